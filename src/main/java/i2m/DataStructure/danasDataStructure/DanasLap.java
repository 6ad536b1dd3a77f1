package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import i2m.mappa.TrattinoCurva;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Classe che rappresenta un giro di DANAS.
 */
public class DanasLap {


	private DanasSession session;

	private double startTime = 0;
	private double endTime = 0;
	private boolean selected = false;
	private Color color;
	private int lapID;
	private int GPSistart;
	private int GPSiend;
	private int Valueistart;
	private int Valueiend;

	private double[][] GenericValueAnalisys = new double[DanasDataStructureConstants.ValueType.values().length][3];
	private Vector<DanasSplit> elencoSplit = new Vector<DanasSplit>();

	private double offsetTempo = 0.0;
	private boolean traslabile = false;
	private double[] elencoRitardi;
	private List<Integer> elencoIindiciInizioCurva = new ArrayList<Integer>();
	private List<Integer> elencoIindiciFineCurva = new ArrayList<Integer>();
	private double[] elencoRaggi;

	/**
	 * Valore usato come raggio infinito: limite superiore per il raggio calcolato.
	 * Una curva con un raggio superiore a detto valore e' da considerarsi un rettilineo.
	 */
	private final double INFINITO = 2000.0;

	/**
	 * Flag. Vero quando i raggi della curva sono stati calcolati
	 */
	boolean raggiCalcolati = false;

	/**
	 * Limite superiore per il raggio di una curva
	 */
	int raggioMassimo = 200;

	/**
	 * Numero minimo di punti in successione necessari per individuare una curva o il rettilineo
	 */
	int numeroPuntiMinimo = 5;

	/**
	 * Frazione dei punti del giro in cui il canale gas (ANALOG1) supera il 95%.
	 */
	double percentualeGasAperto = 0.0;

	public double[] getElencoRitardi() {
		return elencoRitardi;
	}

	public List<Integer> getElencoIndiciInizioCurva() {
		return elencoIindiciInizioCurva;
	}

	public List<Integer> getElencoIndiciFineCurva() {
		return elencoIindiciFineCurva;
	}

	public double getPercentualeGasAperto() {
		return percentualeGasAperto;
	}

	public void setPercentualeGasAperto(double percentuale) {
		percentualeGasAperto = percentuale;
	}

	/**
	 * Marks where curves start and end: a curve needs numeroPuntiMinimo consecutive radii below
	 * raggioMassimo with the same sign, and it ends after as many consecutive points that break
	 * that rule. Start and end indices are relative to GPSistart.
	 */
	public void calcolaInizioFineCurve() {

		if (raggiCalcolati == false)
			calcolaRaggi();

		boolean inCurva = false;
		boolean inizioInCorso = false;
		boolean fineInCorso = false;

		int numeroPuntiEsaminati = 0;
		boolean condizione = false;
		int indiceTemporaneo = 0;
		boolean positivo = false;

		elencoIindiciInizioCurva.clear();
		elencoIindiciFineCurva.clear();

		// Troppi pochi punti: nessun raggio calcolato, quindi nessuna curva
		if (elencoRaggi == null)
			return;

		for (int i = 0; i < elencoRaggi.length; i++) {
			// Fase 1: stiamo gia' in curva
			if (inCurva == true) {
				// Fase 1.1: abbiamo visto dei punti che sfociano nel rettilineo
				if (fineInCorso == true) {
					// Fase 1.1.1: il punto e' ancora in curva
					if (Math.abs(elencoRaggi[i]) < raggioMassimo && ((elencoRaggi[i] >= 0 && positivo == true) || (elencoRaggi[i] < 0 && positivo == false))) {
						fineInCorso = false;
						numeroPuntiEsaminati = 0;
					} else {
						// Fase 1.1.2: conseguente al punto che non e' in curva, incremento il numero punti esaminati
						numeroPuntiEsaminati++;
						if (numeroPuntiEsaminati >= numeroPuntiMinimo) {
							fineInCorso = false;
							inCurva = false;
							// The recorded end index is the first point that left the curve, not
							// the point that confirmed the exit.
							elencoIindiciFineCurva.add(indiceTemporaneo);
						}
					}
				} else {
					// Fase 1.2: potenziale ingresso nel rettilineo

					if (!(Math.abs(elencoRaggi[i]) < raggioMassimo && ((elencoRaggi[i] >= 0 && positivo == true) || (elencoRaggi[i] < 0 && positivo == false)))) {
						// Fase 1.2.2: conseguente al punto che non e' in curva, incremento il numero punti esaminati
						fineInCorso = true;
						indiceTemporaneo = i;
						numeroPuntiEsaminati = 1;
					}
				}
			} else {
				// Fase 2: stiamo fuori da una curva
				if (inizioInCorso) {
					// Fase 2.1: abbiamo visto dei punti che sfociano nell'ingresso della curva
					if (Math.abs(elencoRaggi[i]) < raggioMassimo && ((elencoRaggi[i] >= 0 && positivo == true) || (elencoRaggi[i] < 0 && positivo == false))) {
						// Fase 2.1.1: il punto e' ancora in curva.
						numeroPuntiEsaminati++;
						if (numeroPuntiEsaminati >= numeroPuntiMinimo) {
							inizioInCorso = false;
							inCurva = true;
							// The recorded start is the first point of the run, saved in
							// indiceTemporaneo when the run began.
							elencoIindiciInizioCurva.add(indiceTemporaneo);
						}
					} else {
						// Fase 2.1.2: annullo l'evento ed azzero il numero di punti esaminati.
						inizioInCorso = false;
						numeroPuntiEsaminati = 0;
					}
				} else {
					// Fase 2.2: stiamo fuori da una curva; vediamo se il punto esaminato e' un potenziale ingresso in curva.
					if (Math.abs(elencoRaggi[i]) < raggioMassimo) {
						// The sign of the first tight point fixes the turn direction that the
						// following points must keep.
						if (elencoRaggi[i] >= 0)
							positivo = true;
						else
							positivo = false;

						inizioInCorso = true;
						indiceTemporaneo = i;
						numeroPuntiEsaminati = 1;
					}
				}
			}
		}

	}

	/**
	 * Builds the map marker for a point of the lap. The index is clamped to [0, GPSiend -
	 * GPSistart]; the heading comes from the previous point, or from the next one when the point
	 * is the first.
	 */
	public TrattinoCurva getTrattino(int index, boolean inizio, int numero) {

		// Limito l'indice all'intervallo del giro
		if (index < 0)
			index = 0;
		if (index > (GPSiend - GPSistart))
			index = GPSiend - GPSistart;

		DanasGPSData punto = session.getAllGpsData().get(index + GPSistart);

		// Recupero le lat e lon nella maniera giusta
		double y = punto.getLat();
		double x = punto.getLon();

		x = Mappa2D.convertiX(x, y);

		// Calcolo il verso ...
		double verso = 0;
		if (index > 0)
			verso = calcolaVerso(session.getAllGpsData().get(index + GPSistart - 1), punto);
		else
			verso = calcolaVerso(punto, session.getAllGpsData().get(index + GPSistart + 1));

		// ... e istanzio il punto con le caratteristiche giuste
		return new TrattinoCurva(x, y, (long) verso, inizio, numero);

	}

	/**
	 * Heading from start to stop in degrees in [0, 360), measured on the plane produced by
	 * Mappa2D.convertiX, not on raw longitude.
	 */
	public double calcolaVerso(DanasGPSData start, DanasGPSData stop) {

		double y = stop.getLat() - start.getLat();
		double x = Mappa2D.convertiX(stop.getLon(), stop.getLat()) - Mappa2D.convertiX(start.getLon(), start.getLat());

		// Trovo l'angolo in gradi
		double angolo = 360 + 57.324840764331206 * Math.atan2(y, x);

		// Riporto l'angolo nell'intervallo [0, 360)
		angolo = angolo % 360;

		return angolo;
	}

	/**
	 * Computes a signed radius for every point of the lap, using the circle through points i -
	 * filtro, i and i + filtro. The first and last filtro points get INFINITO because they lack a
	 * neighbour on one side.
	 */
	public void calcolaRaggi() {

		double segno = 1.0;
		int filtro = 6;

		List<DanasGPSData> elencoPuntiSessione = session.getAllGpsData();
		List<DanasGPSData> elencoPunti = new ArrayList<DanasGPSData>();

		for (int i = GPSistart; i <= GPSiend; i++)
			elencoPunti.add(elencoPuntiSessione.get(i));

		elencoRaggi = new double[elencoPunti.size()];

		// Needs at least 2 * filtro + 1 = 13 points to form one triangle; with fewer the radii are
		// set to null, which calcolaInizioFineCurve treats as "no curves". raggiCalcolati stays
		// false, so the next call retries.
		if (elencoPunti.size() < (2 * filtro + 1)) {
			elencoIindiciInizioCurva.clear();
			elencoIindiciFineCurva.clear();
			elencoRaggi = null;
			return;

		}

		for (int i = 0; i < filtro; i++) {
			elencoRaggi[i] = INFINITO;
		}

		for (int i = filtro; i < elencoPunti.size() - filtro; i++) {
			double ya, yb, yc, xa, xb, xc;

			ya = elencoPunti.get(i - filtro).getLat();
			yb = elencoPunti.get(i).getLat();
			yc = elencoPunti.get(i + filtro).getLat();

			xa = Mappa2D.convertiX(elencoPunti.get(i - filtro).getLon(), ya);
			xb = Mappa2D.convertiX(elencoPunti.get(i).getLon(), yb);
			xc = Mappa2D.convertiX(elencoPunti.get(i + filtro).getLon(), yc);

			// Trovo i lati del triangolo
			double a = Mappa2D.distanzaGeograficaDouble(xa, ya, xb, yb);
			double b = Mappa2D.distanzaGeograficaDouble(xb, yb, xc, yc);
			double c = Mappa2D.distanzaGeograficaDouble(xa, ya, xc, yc);

			// Trovo le componente geografiche dei vettori rappresentanti i due lati consecutivi del triangolo
			double x0 = xb - xa;
			double y0 = yb - ya;
			double x1 = xc - xb;
			double y1 = yc - yb;

			// Trovo l'angolo in gradi
			double angolo1 = (360 + 57.324840764331206 * Math.atan2(y0, x0)) % 360;
			double angolo2 = (360 + 57.324840764331206 * Math.atan2(y1, x1)) % 360;
			double angoloTemp;

			// The sign says on which side the second segment turns: angolo2 is compared with the
			// half-plane [angolo1 - 180, angolo1] or [angolo1, angolo1 + 180]. Left and right
			// turns thus get opposite signs.
			if (angolo1 >= 180) {
				angoloTemp = angolo1 - 180;

				if (angolo2 > angoloTemp && angolo2 < angolo1) {
					segno = 1.0;
				} else {
					segno = -1.0;
				}

			} else {
				angoloTemp = angolo1 + 180;

				if (angolo2 > angolo1 && angolo2 < angoloTemp) {
					segno = -1.0;
				} else {
					segno = 1.0;
				}

			}

			// Trovo i parametri necessari al calcolo del raggio
			double fattore1 = (0.5 * (a + b + c) - a);
			double fattore2 = (0.5 * (a + b + c) - b);
			double fattore3 = (0.5 * (a + b + c) - c);

			// Gestisco il verificarsi di casi in cui il fattore (valore per la funzione Math.sqrt) risulta
			// minore di zero. Puo' accadere con tre punti colineari, che dovremmo quindi considerare
			// l'ingresso del rettilineo.
			if (fattore1 < 0)
				fattore1 = 0;
			if (fattore2 < 0)
				fattore2 = 0;
			if (fattore3 < 0)
				fattore3 = 0;

			// Assegno il raggio
			double r = (a * b * c) / (4 * Math.sqrt(0.5 * (a + b + c) * fattore1 * fattore2 * fattore3));

			// Limito il raggio al valore INFINITO
			if (r < INFINITO) {
				elencoRaggi[i] = segno * r;
			} else {
				elencoRaggi[i] = segno * INFINITO;
			}
		}
		for (int i = elencoPunti.size() - filtro; i < elencoPunti.size(); i++) {
			elencoRaggi[i] = INFINITO;
		}

		raggiCalcolati = true;
	}

	/**
	 * Gestice il concetto di giro di confronto
	 * @return True se il giro e' di confronto
	 */
	public boolean isDefaultLap() {
		DanasDataStructure.getInstance();
		DanasLap def = DanasDataStructure.getInstance().getDefaultLap();
		if (def == null) {
			return false;
		} else if (def.getSession() == this.getSession() && def.getLapID() == this.getLapID()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Calcola l'elenco dei ritardi dal giro di confronto
	 */
	public void calcolaRitardi() {

		int index = 0;
		DanasLap def = DanasDataStructure.getInstance().getDefaultLap();

		if (def == null) {
			// Nessun giro di confronto
			return;
		}

		List<DanasGPSData> defPuntiGps = def.getAllGPSData();
		List<DanasGPSData> puntiGps = this.getAllGPSData();

		if (defPuntiGps.size() == 0) {
			// Il giro di confronto e' vuoto
			return;
		}

		double[] defDistanze = new double[defPuntiGps.size()];
		double[] defTempi = new double[defPuntiGps.size()];

		// size excludes GPSiend, matching the length of getAllGPSData(), which uses subList(start,
		// end) and so has an exclusive end.
		int size = GPSiend - GPSistart;
		if (size <= 0) {
			return;
		}

		double[] lapDistanze = new double[size];
		double[] lapTempi = new double[size];
		elencoRitardi = new double[size];
		double primoTempo = def.getStart();

		for (int i = 0; i < defPuntiGps.size(); i++) {
			defDistanze[i] = defPuntiGps.get(i).getDistanceLap();
			defTempi[i] = defPuntiGps.get(i).getTelemetry_time() - primoTempo;
		}

		for (int i = 0; i < puntiGps.size(); i++) {
			lapDistanze[i] = puntiGps.get(i).getDistanceLap();
			lapTempi[i] = puntiGps.get(i).getTelemetry_time() - this.startTime;
		}

		for (int i = 0; i < size; i++) {

			// Attenzione: i due array potrebbero avere un diverso numero di punti. Occorre certezza
			// (estremi compresi) sull'indice del punto del giro di riferimento piu' vicino ...

			while (lapDistanze[i] > defDistanze[index] && !(index >= defPuntiGps.size() - 1)) {
				index++;
			}

			// ... poi occorre trattare in maniera chiara i casi limite

			if (index > 0 && index < defPuntiGps.size() - 1) {

				// Interpolo linearmente il tempo del giro di riferimento alla distanza del punto corrente
				double percentuale = (lapDistanze[i] - defDistanze[index - 1]) / (defDistanze[index] - defDistanze[index - 1]);
				elencoRitardi[i] = (lapTempi[i] - (defTempi[index - 1] + percentuale * (defTempi[index] - defTempi[index - 1]))) / 100.0;

			} else {
				// Determiniamo i casi in cui e' necessario calcolare il ritardo relativo ai punti estremi del lap

				if (index == 0) {
					elencoRitardi[0] = 0.0;
				}

				if (index == defPuntiGps.size() - 1) {

					if (lapDistanze[i] <= defDistanze[index]) {

						double percentuale = (lapDistanze[i] - defDistanze[index - 1]) / (defDistanze[index] - defDistanze[index - 1]);
						elencoRitardi[i] = (lapTempi[i] - (defTempi[index - 1] + percentuale * (defTempi[index] - defTempi[index - 1]))) / 100.0;

					} else {
						// Punto oltre la fine del giro di riferimento
						elencoRitardi[i] = (lapTempi[i] - defTempi[index]) / 100.0;

					}
				}
			}

			puntiGps.get(i).setLapDelay(elencoRitardi[i]);

		}

	}

	/**
	 * With null the split position is unknown: the first call creates an empty split at startTime
	 * plus a whole-lap split, and later calls append an empty split at the end of the last one.
	 * With a time, the last non-empty split is cut at that time and a new split runs to the lap
	 * end. Splits are numbered from 1.
	 */
	public void addSplit(Double time) {

		if (time == null) {
			// L'aggiunta dello split avviene senza indicazione della posizione:
			// il risultato dipende dalla presenza o meno di altri split.

			if (this.elencoSplit.size() == 0) {

				// Se non c'e' nessuno split, creo uno split di durata nulla
				// e poi lo split che rappresenta il giro intero.

				DanasSplit split = new DanasSplit(startTime, startTime);
				this.elencoSplit.add(split);
				DanasSplit split2 = new DanasSplit(startTime, this.getEnd());
				this.elencoSplit.add(split2);

			} else {
				// Aggiungo uno split di durata nulla all'end time dell'ultimo split
				int n = this.getNSplit();
				DanasSplit ultimoSplit = this.getSplit(n);

				DanasSplit split = new DanasSplit(ultimoSplit.getEndTime(), ultimoSplit.getEndTime());

				this.elencoSplit.add(split);

			}
		} else {

			if (this.elencoSplit.size() == 0) {
				// Nessuno split presente

				// primo split
				DanasSplit split = new DanasSplit(startTime, time);
				this.elencoSplit.add(split);
				split = new DanasSplit(time, getEnd());
				this.elencoSplit.add(split);

			} else {

				int n = this.getNSplit();
				// prendo l'ultimo split
				DanasSplit ultimoSplit = this.getPreviousSplit(n + 1);
				DanasSplit split;

				// se il time e' dopo il tempo di inizio dell'ultimo split ...
				if (time > ultimoSplit.getStartTime()) {

					// ... trim del suo precedente
					ultimoSplit.setEndTime(time);

					split = new DanasSplit(time, getEnd());

				} else {
					// A time at or before the start of the last split does not divide it: an empty
					// split at the lap end is added instead.
					split = new DanasSplit(getEnd(), getEnd());

				}

				this.elencoSplit.add(split);
			}

		}
	}

	public double getDistanceSplit(int indexSplit) {

		if (indexSplit > 0 && indexSplit <= this.getNSplit()) {

			DanasSplit split = this.getSplit(indexSplit);

			double distanzaStart, distanzaStop;

			if (split.getStartTime() == split.getEndTime())
				return 0;

			distanzaStart = session.calcolaDistanzaInizioSessione(split.getStartTime());
			distanzaStop = session.calcolaDistanzaInizioSessione(split.getEndTime());

			return (distanzaStop - distanzaStart);
		}

		return 0;
	}

	/**
	 * Calcola la nuova distanza a giro o split partendo dalla distanza predefinita.
	 * @param distanze distanza del giro intero (un solo elemento) o di ciascuno split
	 */
	public void normalizzaDistanze(Vector<Double> distanze) {

		if (distanze.size() == 0)
			return; // nessuna distanza

		if (distanze.size() != this.getNSplit() && distanze.size() != 1)
			return; // vettore incongruente

		if (distanze.size() == 1) {

			double distanzaAttuale;
			if (this.getAllGPSData().size() != 0) {
				distanzaAttuale = this.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
			} else {
				distanzaAttuale = this.getDistanceCovered(DanasDataStructureConstants.DataType.VALUE);

			}
			double distanzaDefault = distanze.get(0);

			// E.g. a lap measured at 1980 m with a nominal 2000 m gives a factor of about 1.0101.
			// A measured distance of 0 gives an infinite or NaN factor.
			double fattoreZoom = distanzaDefault / distanzaAttuale;

			double spazioIniziale = this.getDistanzaInizio();

			for (int i = 0; i < this.getAllGPSData().size(); i++) {
				DanasGPSData d = this.getAllGPSData().get(i);
				d.setDistanceLap((d.getDistance() - spazioIniziale) * fattoreZoom);
			}

			for (int i = 0; i < this.getAllValueData().size(); i++) {
				DanasValueData d = this.getAllValueData().get(i);
				d.setDistanceLap((d.getDistance() - spazioIniziale) * fattoreZoom);
			}

			return;
		}

		double spazioIniziale = this.getDistanzaInizio();
		double offSetSpazioSplit = 0;

		for (int i = 1; i <= this.getNSplit(); i++) {

			// Empty splits are skipped; they use no entry of distanze, but their position still
			// counts toward the index i - 1.
			if (this.getSplit(i).getStartTime() != this.getSplit(i).getEndTime()) {
				double distanzaAttuale = this.getDistanceSplit(i);

				double distanzaDefault = distanze.get(i - 1);

				double fattoreZoom = distanzaDefault / distanzaAttuale;

				int primoIndice = session.indexOfNearestGPStoTTime(this.getSplit(i).getStartTime(), DanasDataStructureConstants.BoundLap.NEXT);
				int secondoIndice = session.indexOfNearestGPStoTTime(this.getSplit(i).getEndTime(), DanasDataStructureConstants.BoundLap.PREVIOUS);

				for (int j = primoIndice; j <= secondoIndice; j++) {
					DanasGPSData d = session.getAllGpsData().get(j);
					d.setDistanceLap(((d.getDistance() - spazioIniziale)) * fattoreZoom + offSetSpazioSplit);
				}

				if (this.getAllValueData().size() != 0) {

					primoIndice = session.indexOfNearestValuetoTTime(this.getSplit(i).getStartTime(), DanasDataStructureConstants.BoundLap.NEXT);
					secondoIndice = session.indexOfNearestValuetoTTime(this.getSplit(i).getEndTime(), DanasDataStructureConstants.BoundLap.PREVIOUS);

					for (int j = primoIndice; j <= secondoIndice; j++) {
						DanasValueData d = session.getAllValueData().get(j);
						d.setDistanceLap(((d.getDistance() - spazioIniziale)) * fattoreZoom + offSetSpazioSplit);
					}
				}

				// The next split starts from the cumulative nominal distance, measured from where
				// this split ends in the session.
				offSetSpazioSplit += distanze.get(i - 1);
				spazioIniziale = session.calcolaDistanzaInizioSessione(this.getSplit(i).getEndTime());
			}

		}
	}

	public boolean getTraslabile() {
		return traslabile;
	}

	public void setTraslabile(boolean sblocca) {
		traslabile = sblocca;
	}

	public Vector<String> getTempiSplit() {

		Vector<String> elencoTempi = new Vector<String>();
		for (int i = 0; i < elencoSplit.size(); i++)
			elencoTempi.add(elencoSplit.get(i).toString());

		return elencoTempi;

	}

	/**
	 * Maps a lap distance to an index of getAllGPSData() (relative to GPSistart), clamping values
	 * outside the range. It assumes getDistanceLap() increases along the list.
	 */
	public int indexOfNearestGPStoToSpace(double space, DanasDataStructureConstants.BoundLap t) {

		double dt1;
		double dt2;

		List<DanasGPSData> values = this.getAllGPSData();

		if (values.size() == 0)
			return 0;

		DanasGPSData oldvaluedata = values.get(0);
		DanasGPSData lastvaluedata = values.get(values.size() - 1);

		if (space < oldvaluedata.getDistanceLap())
			return 0;
		if (space > lastvaluedata.getDistanceLap())
			return values.size() - 1;

		for (int i = 1; i < values.size(); i++) {

			DanasGPSData valuedata = values.get(i);

			if (valuedata.getDistanceLap() > space) {
				dt1 = valuedata.getDistanceLap() - space;
				dt2 = space - oldvaluedata.getDistanceLap();

				if (t == DanasDataStructureConstants.BoundLap.NEAREST)
					if (dt1 < dt2) {
						return i;
					} else {
						return i - 1;
					}
				else if (t == DanasDataStructureConstants.BoundLap.PREVIOUS)
					return i - 1;

				else if (t == DanasDataStructureConstants.BoundLap.NEXT)
					return i;

			}
			oldvaluedata = valuedata;
		}
		return values.size() - 1;
	}

	public int indexOfNearestValuetoToSpace(double space, DanasDataStructureConstants.BoundLap t) {

		double dt1;
		double dt2;

		List<DanasValueData> values = this.getAllValueData();

		if (values.size() == 0)
			return 0;

		DanasValueData oldvaluedata = values.get(0);
		DanasValueData lastvaluedata = values.get(values.size() - 1);

		if (space < oldvaluedata.getDistanceLap())
			return 0;
		if (space > lastvaluedata.getDistanceLap())
			return values.size() - 1;

		for (int i = 1; i < values.size(); i++) {

			DanasValueData valuedata = values.get(i);

			if (valuedata.getDistanceLap() > space) {
				dt1 = valuedata.getDistanceLap() - space;
				dt2 = space - oldvaluedata.getDistanceLap();

				if (t == DanasDataStructureConstants.BoundLap.NEAREST)
					if (dt1 < dt2) {
						return i;
					} else {
						return i - 1;
					}
				else if (t == DanasDataStructureConstants.BoundLap.PREVIOUS)
					return i - 1;

				else if (t == DanasDataStructureConstants.BoundLap.NEXT)
					return i;

			}
			oldvaluedata = valuedata;
		}
		return values.size() - 1;
	}

	public DanasSplit getSplit(int ID) {
		if (ID < 1 || ID > getNSplit())
			return null;

		return elencoSplit.get(ID - 1);
	}

	/**
	 * ID is one past the split of interest, so the valid range reaches getNSplit() + 1. The search
	 * goes backwards and returns the first split with a non-zero duration, or null.
	 */
	public DanasSplit getPreviousSplit(int ID) {
		if (ID < 2 || ID > getNSplit() + 1)
			return null;

		for (int i = ID - 1; i > 0; i--) {
			if (elencoSplit.get(i - 1).getDuration() != 0)
				return elencoSplit.get(i - 1);
		}
		return null;

	}

	public Double getSplitTime(int ID) {
		if (ID < 1 || ID > getNSplit())
			return 0.0;

		return elencoSplit.get(ID - 1).getDuration();
	}

	public int getNSplit() {
		return elencoSplit.size();
	}

	public void removeAllSplit() {
		elencoSplit.clear();
	}

	public void removeSplit(int index) {
		// TODO: rimuovere lo split selezionato e aggiornare quelli successivi
	}

	/****************************/
	/** ANALISI DEI DATI GREZZI **/
	/****************************/

	public DanasLap() {
		azzeraCanaliAnalizzati();
	}

	public void azzeraCanaliAnalizzati() {
		for (int i = 0; i < DanasDataStructureConstants.ValueType.values().length; i++) {
			canaliAnalizzati[i] = false;
		}
	}

	public boolean isCanaleAnalizzato(DanasDataStructureConstants.ValueType val) {
		return canaliAnalizzati[val.ordinal()];
	}

	public void setCanaleAnalizzato(DanasDataStructureConstants.ValueType val) {
		canaliAnalizzati[val.ordinal()] = true;
	}

	/**
	 * One flag per ValueType ordinal. The constructor and aggiornaAnalisi rely on it being sized
	 * from ValueType.values().
	 */
	boolean[] canaliAnalizzati = new boolean[DanasDataStructureConstants.ValueType.values().length];

	public DanasLap(DanasSession s, double start, double end, Color c, int lapid, boolean selected) {

		setSession(s);
		setStart(start);
		setEnd(end);
		color = c;
		setLapID(lapid);
		this.selected = selected;
		azzeraCanaliAnalizzati();

		// Without GPS or value data the start and end indices stay 0, which makes getAllGPSData
		// and getAllValueData return empty lists.
		if (session.getAllGpsData().size() > 0) {
			GPSistart = session.indexOfNearestGPStoTTime(startTime, DanasDataStructureConstants.BoundLap.NEXT);
			GPSiend = session.indexOfNearestGPStoTTime(endTime, DanasDataStructureConstants.BoundLap.PREVIOUS);
		}
		if (session.getAllValueData().size() > 0) {
			Valueistart = session.indexOfNearestValuetoTTime(startTime, DanasDataStructureConstants.BoundLap.NEXT);
			Valueiend = session.indexOfNearestValuetoTTime(endTime, DanasDataStructureConstants.BoundLap.PREVIOUS);
		}
	}

	@Override
	public String toString() {
		String d = "LAP ID: " + this.getLapID() + "\n" + "LAP TIME: " + MeasuresUtil.timeToHumanHours((int) this.getDuration()) + "\n" + "SELECTED: "
				+ this.getSelected() + "\n" + "START TIME: " + this.getStart() + "\n" + "END TIME: " + this.getEnd();
		return d;
	}

	/** set Get dei dati temporali **/
	public void setStart(double start) {
		this.startTime = start;
	}

	public void setEnd(double end) {
		this.endTime = end;
	}

	public double getStart() {
		return startTime;
	}

	public double getEnd() {
		return endTime;
	}

	public int getStartIndex() {
		return this.Valueistart;
	}

	public int getEndIndex() {
		return this.Valueiend;
	}

	public int getStartIndexGPS() {
		return this.GPSistart;
	}

	public int getEndIndexGPS() {
		return this.GPSiend;
	}

	public List<DanasGPSData> getAllGPSData() {
		// Returns a view of the session list with GPSiend excluded. When the indices are invalid
		// it returns a new empty list, so a caller must not rely on writes to it.
		if (session.getAllGpsData().size() > 0 && GPSiend != 0 && GPSistart < GPSiend)
			return session.getAllGpsData().subList(GPSistart, GPSiend);
		List<DanasGPSData> dl = new ArrayList<DanasGPSData>();

		return dl;
	}

	public double getDistanzaInizio() {
		return session.calcolaDistanzaInizioSessione(this.startTime);
	}

	public double getDistanzaInizioLap(double time) {
		double distTot = session.calcolaDistanzaInizioSessione(this.startTime + time);
		return distTot - this.getDistanzaInizio();
	}

	public double getDistanceCovered(DanasDataStructureConstants.DataType t) {
		double sessionDistance = 0;
		switch (t) {
			case GPS:
				return session.calcolaDistanzaInizioSessione(this.endTime) - session.calcolaDistanzaInizioSessione(this.startTime);
			case VALUE:
				int beg2 = session.indexOfNearestValuetoTTime(this.startTime, DanasDataStructureConstants.BoundLap.NEXT);
				int end2 = session.indexOfNearestValuetoTTime(this.endTime, DanasDataStructureConstants.BoundLap.PREVIOUS);
				for (int i = beg2; i < end2; i++) {
					double partialDistance = session.calculateDistanceValue(session.getAllValueData().get(i), session.getAllValueData().get(i + 1));
					sessionDistance += partialDistance;
				}
				return sessionDistance;
			default:
				System.err.println("Error: GPS or VALUE");
				return -1;
		}
	}

	/**
	 * True if some channel shown in the chart (or ANALOG1, when requested) has not yet been
	 * analysed. SIM1 and SIM2 are never considered.
	 */
	public boolean isAggiornamentoAnalisiRichiesto(boolean analizzaAn1) {
		// Se ci sono canali Selezionati da analizzare e che non sono stati ancora analizzati
		boolean aggiorna = false;
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		for (DanasDataStructureConstants.ValueType t : DanasDataStructureConstants.ValueType.values()) {

			if (t != DanasDataStructureConstants.ValueType.SIM1 && t != DanasDataStructureConstants.ValueType.SIM2) {
				if ((t == DanasDataStructureConstants.ValueType.ANALOG1 && analizzaAn1 == true)
						|| grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t))) {
					if (isCanaleAnalizzato(t) == false) {
						aggiorna = true;
						break;
					}
				}
			}
		}
		return aggiorna;
	}

	/**
	 * For each channel shown, and always for ANALOG1, computes the filtered max, min and mean and
	 * stores them in GenericValueAnalisys indexed by ordinal. Channels that are not analysed stay
	 * at 0, because gva is rebuilt from scratch.
	 */
	public void aggiornaAnalisi() {

		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		azzeraCanaliAnalizzati();
		double[][] gva = new double[DanasDataStructureConstants.ValueType.values().length][3];
		for (DanasDataStructureConstants.ValueType t : DanasDataStructureConstants.ValueType.values()) {
			if (t != DanasDataStructureConstants.ValueType.SIM1 && t != DanasDataStructureConstants.ValueType.SIM2) {
				if (grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)) || t == DanasDataStructureConstants.ValueType.ANALOG1) {

					double max = Double.NaN;
					double min = Double.NaN;
					long i = 0;
					double sum = 0;
					int u = 0;
					DanasGenericDataIterator gdi = new DanasGenericDataIterator(this, t, true);
					u = gdi.size();
					double val[] = new double[u];
					double out[] = new double[u];
					u = 0;
					gdi = new DanasGenericDataIterator(this, t, true);
					for (double d : gdi) {
						val[u] = (float) d;
						out[u] = val[u];
						u++;
					}
					int elementiFiltro = 1;
					int deltaT = 1;
					double tempoInizio;
					double tempoFine;

					tempoInizio = 1.0;
					tempoFine = 2.0;

					// Calcolo il valore del filtro
					if (val.length > 1) {
						tempoInizio = this.getAllValueData().get(0).getTelemetryTime();
						tempoFine = this.getAllValueData().get(this.getAllValueData().size() - 1).getTelemetryTime();
						// deltaT is the mean interval between value samples, rounded: e.g. 1000
						// time units over 101 samples gives 10.
						deltaT = (int) Math.round((tempoFine - tempoInizio) / (this.getAllValueData().size() - 1));
					}
					elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, t);

					// Filtro i valori con un valore proporzionale al deltaT
					if (elementiFiltro > 1) {
						double valore = 0;
						// Devo essere sicuro che la lunghezza dell'array sia maggiore del filtro
						if (val.length > elementiFiltro) {
							// Devo essere certo che la lunghezza del filtro sia un numero dispari
							if (elementiFiltro % 2 == 1) {
								// Filtro i punti intermedi dell'array con tutti gli elementiFiltro elementi
								for (int h = ((elementiFiltro - 1) / 2); h < (val.length - ((elementiFiltro - 1) / 2)); h++) {
									valore = 0;
									// Faccio la media degli elementiFiltro elementi
									for (int k = 0; k < elementiFiltro; k++) {
										valore += val[h - ((elementiFiltro - 1) / 2) + k];
									}
									// Calcolo il valore medio da scrivere nell'array in uscita
									valore /= elementiFiltro;
									out[h] = valore;
								}
								int lunghezzaFiltroIniziale = 1;
								// Filtro i primi elementi con un filtro che si allarga via via che ci si allontana dallo zero
								for (int h = 0; h < ((elementiFiltro - 1) / 2); h++) {
									lunghezzaFiltroIniziale = (h * 2) + 1;
									valore = 0;
									// Faccio la media degli elementi del filtro
									for (int k = 0; k < lunghezzaFiltroIniziale; k++) {
										valore += val[h - ((lunghezzaFiltroIniziale - 1) / 2) + k];
									}
									// Calcolo il valore medio da scrivere nell'array in uscita
									valore /= lunghezzaFiltroIniziale;
									out[h] = valore;
								}
								// Filtro gli ultimi elementi con un filtro che si restringe via via che ci si avvicina a val.length
								for (int h = (val.length - ((elementiFiltro - 1) / 2)); h < val.length; h++) {
									lunghezzaFiltroIniziale = (((val.length - 1) - h) * 2) + 1;
									valore = 0;
									// Faccio la media degli elementi del filtro
									for (int k = 0; k < lunghezzaFiltroIniziale; k++) {
										valore += val[h - ((lunghezzaFiltroIniziale - 1) / 2) + k];
									}
									// Calcolo il valore medio da scrivere nell'array in uscita
									valore /= lunghezzaFiltroIniziale;
									out[h] = valore;
								}
							}
						}
					}
					// Inizio sostituzione dei valori non passati dal multiplexer di DANAS,
					// con il valore precedente
					double primoValore = -1000;
					double valoreAttuale = -1000;
					int canaleSelezionato = 0;
					switch (t) {
						case MULTI:
							canaleSelezionato = 0;
							break;
						case MULTI2:
							canaleSelezionato = 1;
							break;
						case MULTI3:
							canaleSelezionato = 2;
							break;
						case MULTI4:
							canaleSelezionato = 3;
							break;
						case MULTI5:
							canaleSelezionato = 4;
							break;
						case MULTI6:
							canaleSelezionato = 5;
							break;
						case MULTI7:
							canaleSelezionato = 6;
							break;
						case MULTI8:
							canaleSelezionato = 7;
							break;
						case MULTI9:
							canaleSelezionato = 8;
							break;
						case MULTI10:
							canaleSelezionato = 9;
							break;

						default:
							break;
					}
					if (t == DanasDataStructureConstants.ValueType.MULTI || t == DanasDataStructureConstants.ValueType.MULTI2
							|| t == DanasDataStructureConstants.ValueType.MULTI3 || t == DanasDataStructureConstants.ValueType.MULTI4
							|| t == DanasDataStructureConstants.ValueType.MULTI5 || t == DanasDataStructureConstants.ValueType.MULTI6
							|| t == DanasDataStructureConstants.ValueType.MULTI7 || t == DanasDataStructureConstants.ValueType.MULTI8
							|| t == DanasDataStructureConstants.ValueType.MULTI9 || t == DanasDataStructureConstants.ValueType.MULTI10) {

						for (int i1 = 0; i1 < val.length; i1++) {
							// Multiplexed samples hold the channel number in units of 65535 and
							// the reading in the remainder. Samples of other channels take the
							// last reading of this channel; the leading ones, still at -1000, take
							// the first valid reading.
							int indice = (int) (val[i1] / 65535);
							if (indice != canaleSelezionato) {
								val[i1] = valoreAttuale;
							} else {
								val[i1] -= (65535 * ((int) (val[i1] / 65535)));
								val[i1] = DanasDataStructure.getInstance().getValoreCanaleMulti(canaleSelezionato, getSession().getSessionSettings().getTipoMoto(), val[i1]);
								valoreAttuale = val[i1];
								if (primoValore == -1000) {
									primoValore = val[i1];
								}
							}
						}
						for (int i1 = 0; i1 < val.length; i1++) {
							if (val[i1] == -1000) {
								val[i1] = primoValore;
							}
							out[i1] = val[i1];
						}
					}

					// Fine sostituzione dei valori non passati dal multiplexer di DANAS,
					// con il valore precedente
					int gasAperto = 0;

					for (int k = 0; k < out.length; k++) {

						// A NaN never wins a > or < comparison, so NaN values are skipped, and max
						// and min stay NaN only if every value is NaN.
						if ((Double.isNaN(max) && !Double.isNaN(out[k])) || out[k] > max)
							max = out[k];

						if ((Double.isNaN(min) && !Double.isNaN(out[k])) || out[k] < min)
							min = out[k];

						if (!Double.isNaN(out[k])) {
							i++;
							sum += out[k];
						}

						// Se si tratta del canale gas, andiamo a calcolare la percentuale di punti con gas superiore al 95%
						if (t == DanasDataStructureConstants.ValueType.ANALOG1) {
							if (out[k] > 95)
								gasAperto++;
						}
					}

					gva[t.ordinal()][0] = max;
					gva[t.ordinal()][1] = min;
					// With no valid samples, i is 0 and the mean is NaN (0/0).
					gva[t.ordinal()][2] = (double) sum / (double) i;

					// Setto il fatto che abbiamo analizzato questo canale
					setCanaleAnalizzato(t);

					if (t == DanasDataStructureConstants.ValueType.ANALOG1) {
						// The fraction of ANALOG1 samples above 95. With an empty channel this is
						// 0/0, which gives NaN.
						percentualeGasAperto = (double) gasAperto / out.length;

					}
				}
			}
		}

		// Setto l'array di valori, contenente max, min e media dei canali, in DanasLap
		setGenericValueAnalisys(gva);
	}

	public List<DanasValueData> getAllValueData() {
		if (session.getAllValueData().size() > 0 && Valueiend != 0 && Valueistart < Valueiend)
			return session.getAllValueData().subList(Valueistart, Valueiend);
		List<DanasValueData> dl = new ArrayList<DanasValueData>();
		return dl;
	}

	/****************************/
	/** GESTIONE DELL'OBJ **/
	/****************************/
	public void setSelected(boolean selected) {

		boolean giroSingolo = false;
		boolean giroSingoloAltro = false;
		boolean settatoDefault = false;

		// Controllo se e' un giro singolo che sto selezionando
		if (selected == true && (DanasDataStructure.getInstance().getNumberSelectedLaps() == 0))
			giroSingolo = true;

		// Controllo se e' un giro singolo che sto deselezionando
		if (selected == false && (DanasDataStructure.getInstance().getNumberSelectedLaps() == 2))
			giroSingoloAltro = true;

		this.selected = selected;

		if (!selected) {
			this.traslabile = false;
			this.offsetTempo = 0.0;
		}

		// Setto il giro di default solo se e' attivo il default singolo
		// e non e' attivo il confronto con il default
		if (giroSingolo == true && DanasDataStructure.getInstance().getSingoloDefault() == true
				&& DanasDataStructure.getInstance().getConfrontaDefault() == false) {
			settatoDefault = true;
			DanasDataStructure.getInstance().setDefaultLap(this);
		}

		if (giroSingoloAltro == true && DanasDataStructure.getInstance().getSingoloDefault() == true
				&& DanasDataStructure.getInstance().getConfrontaDefault() == false)
			DanasDataStructure.getInstance().setDefaultLap(DanasDataStructure.getInstance().getfirstLapSelected());

		ChangeType c;
		if (selected)
			c = ChangeType.SEL_LAP;
		else
			c = ChangeType.DESEL_LAP;

		// When this lap has just become the default, no SEL_LAP change is sent here.
		if (settatoDefault == false)
			DanasDataStructure.getInstance().setChange(c, String.valueOf(session.getSessionID()) + "-" + String.valueOf(lapID));

	}

	/**
	 * Same as setSelected, but it never sends a change.
	 */
	public void setSelected2(boolean selected) {

		boolean giroSingolo = false;
		boolean giroSingoloAltro = false;

		// Controllo se e' un giro singolo che sto selezionando
		if (selected == true && (DanasDataStructure.getInstance().getNumberSelectedLaps() == 0))
			giroSingolo = true;

		// Controllo se e' un giro singolo che sto deselezionando
		if (selected == false && (DanasDataStructure.getInstance().getNumberSelectedLaps() == 2))
			giroSingoloAltro = true;

		this.selected = selected;

		if (!selected) {
			this.traslabile = false;
			this.offsetTempo = 0.0;
		}

		// Setto il giro di default solo se e' attivo il default singolo
		// e non e' attivo il confronto con il default
		if (giroSingolo == true && DanasDataStructure.getInstance().getSingoloDefault() == true
				&& DanasDataStructure.getInstance().getConfrontaDefault() == false)
			DanasDataStructure.getInstance().setDefaultLap(this);

		if (giroSingoloAltro == true && DanasDataStructure.getInstance().getSingoloDefault() == true
				&& DanasDataStructure.getInstance().getConfrontaDefault() == false)
			DanasDataStructure.getInstance().setDefaultLap(DanasDataStructure.getInstance().getfirstLapSelected());

	}

	public boolean getSelected() {
		return selected;
	}

	/* Setter e getter per il colore */
	public void setColor(Color color) {
		this.color = color;
		DanasDataStructure.getInstance().setChange(ChangeType.LAP_COLOR, String.valueOf(this.getSession().getSessionID()) + "-" + String.valueOf(lapID));
	}

	public Color getColor() {
		return color;
	}

	/* Setter e getter per lap ID */
	public void setLapID(int lapID) {
		this.lapID = lapID;
	}

	public int getLapID() {
		return lapID;
	}

	// ritorna la durata del giro
	public double getDuration() {
		// The duration is scaled by 10 relative to the start and end times.
		return (this.endTime - this.startTime) * 10;
	}

	public void setSession(DanasSession session) {
		this.session = session;
	}

	public DanasSession getSession() {
		return session;
	}

	public void setOffsetTempo(double offset) {
		this.offsetTempo = offset;
	}

	public double getOffsetTempo() {
		return offsetTempo;
	}

	/**
	 * Searches only this lap's GPS window [GPSistart, GPSiend], so out-of-lap times clamp to the
	 * lap bounds. The first point can never trigger the return because time >= oldtime there, so i
	 * - 1 never goes below GPSistart.
	 */
	public int indexOfNearestGPStoTTime(double time, BoundLap t) {

		double dt1;
		double dt2;

		// Recupero l'array con tutti i GPS punti
		List<DanasGPSData> allGPS = session.getAllGpsData();

		// Recupero il primo e l'ultimo tempo del giro
		double oldtime = allGPS.get(GPSistart).getTelemetry_time();
		double lasttime = allGPS.get(GPSiend).getTelemetry_time();

		// Controllo se il tempo passato non e' tra quelli validi per questo Lap
		if (time < oldtime)
			return GPSistart;
		if (time > lasttime)
			return GPSiend;

		// A questo punto il valore cercato e' compreso nell'intervallo di tempo di questo lap !
		for (int i = GPSistart; i <= GPSiend; i++) {
			double newtime = allGPS.get(i).getTelemetry_time();

			if (newtime > time) {
				dt1 = newtime - time;
				dt2 = time - oldtime;

				if (t == BoundLap.NEAREST)
					if (dt1 < dt2) {
						return i;
					} else {
						return i - 1;
					}
				else if (t == BoundLap.PREVIOUS)
					return i - 1;
				else if (t == BoundLap.NEXT)
					return i;
			}
			oldtime = newtime;
		}
		return GPSiend;
	}

	// cerca l'estremo piu' vicino all'array, rispetto al tempo dato in ingresso
	public int indexOfNearestValuetoTTime(double time, BoundLap t) {

		double dt1;
		double dt2;

		// Recupero l'array con tutti i VALUE punti
		List<DanasValueData> allValue = session.getAllValueData();

		// Recupero il primo e l'ultimo valore del giro
		DanasValueData oldvaluedata = allValue.get(Valueistart);
		DanasValueData lastvaluedata = allValue.get(Valueiend);

		// Controllo se il tempo passato e' tra quelli validi per questo Lap
		if (time < oldvaluedata.getTelemetryTime())
			return Valueistart;

		if (time > lastvaluedata.getTelemetryTime())
			return Valueiend;

		// A questo punto il valore cercato e' compreso nell'intervallo di tempo di questo lap !

		for (int i = Valueistart; i <= Valueiend; i++) {

			DanasValueData valuedata = allValue.get(i);

			if (valuedata.getTelemetryTime() > time) {
				dt1 = valuedata.getTelemetryTime() - time;
				dt2 = time - oldvaluedata.getTelemetryTime();

				if (t == BoundLap.NEAREST)
					if (dt1 < dt2) {
						return i;
					} else {
						return i - 1;
					}
				else if (t == BoundLap.PREVIOUS)
					return i - 1;
				else if (t == BoundLap.NEXT)
					return i;
			}
			oldvaluedata = valuedata;
		}

		return Valueiend;
	}

	public double getMaxGenericData(DanasDataStructureConstants.ValueType t) {
		return GenericValueAnalisys[t.ordinal()][0];
	}

	public double getMinGenericData(DanasDataStructureConstants.ValueType t) {
		return GenericValueAnalisys[t.ordinal()][1];
	}

	public double getAvgGenericData(DanasDataStructureConstants.ValueType t) {
		return GenericValueAnalisys[t.ordinal()][2];
	}

	public double[][] getGenericValueAnalisys() {
		return GenericValueAnalisys;
	}

	public void setGenericValueAnalisys(double[][] GenericValueAnalisys) {
		this.GenericValueAnalisys = GenericValueAnalisys;
	}

}
