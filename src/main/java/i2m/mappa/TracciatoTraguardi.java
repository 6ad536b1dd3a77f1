package i2m.mappa;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.traguardi.Circuit;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Traguardo (indice 0) e intertempi (1..getNSplit()) sulla mappa, in coordinate geometriche. Ogni
 * traguardo è un cerchio di raggio Mappa2D.dimensioneTraguardo, o una barra di traverso al verso se il
 * verso è impostato. Dopo ogni modifica ricalcola giri e intertempi e lo segnala alla struttura dati.
 */
public class TracciatoTraguardi extends GObject {

	// Indice 0 = traguardo, null se non c'è (gli intertempi possono esistere anche senza)
	private Vector<PuntoTraguardo> punti = new Vector<PuntoTraguardo>();

	public TracciatoTraguardi() {
	}

	public int getNSplit() {
		// A list holding only the finish gives 0 splits. Splits are numbered from 1.
		return punti.isEmpty() ? 0 : punti.size() - 1;
	}

	public boolean esisteTraguardo() {
		return !punti.isEmpty() && punti.get(0) != null;
	}

	public PuntoTraguardo getPuntoTraguardo(int i) {
		return punti.get(i);
	}

	public double[] getTraguardo(int i) {
		return new double[] { punti.get(i).getX(), punti.get(i).getY() };
	}

	public long getVersoTraguardo(int i) {
		// Also -1 when slot 0 is empty because there is no finish line.
		return punti.get(i) == null ? -1 : punti.get(i).getVerso();
	}

	public void setVersoTraguardo(int i, long verso) {
		// Throws NullPointerException for index 0 when there is no finish line.
		punti.get(i).setVerso(verso);
		aggiorna(ChangeType.ADD_SPLIT, false);
	}

	/** Imposta o sostituisce il traguardo. */
	public void aggiungiTraguardo(GScene s, double x, double y) {
		if (punti.isEmpty()) {
			// Slot 0 is reserved first, so splits always start at index 1.
			punti.add(null);
		}
		punti.set(0, new PuntoTraguardo(x, y));
		aggiorna(ChangeType.ADD_SPLIT, false);
	}

	public void aggiungiSplit(GScene s, double x, double y) {
		if (punti.isEmpty()) {
			punti.add(null);
		}
		punti.add(new PuntoTraguardo(x, y));
		// A split added without a finish line drops the laps instead of computing them.
		aggiorna(ChangeType.ADD_SPLIT, !esisteTraguardo());
	}

	/** Rimuove il traguardo o l'intertempo più vicino entro dimensioneTraguardo, se c'è. */
	public void rimuoviTraguardo(GScene s, double x, double y) {
		int i = traguardoVicino(x, y, Mappa2D.dimensioneTraguardo);
		if (i == -1) {
			return;
		}
		if (i == 0) {
			// Removing the finish leaves its slot null, so split numbers stay the same. Removing a
			// split shifts the later ones down, for example S3 becomes S2.
			punti.set(0, null);
		} else {
			punti.remove(i);
		}
		aggiorna(ChangeType.REMOVE_SPLIT, !esisteTraguardo());
	}

	/** Indice del traguardo più vicino a (x,y) entro raggio, -1 se nessuno. */
	public int traguardoVicino(double x, double y, double raggio) {
		int vicino = -1;
		// Starting from the radius keeps only points within it. Because of <=, a later point at
		// equal distance wins.
		double minimo = raggio;
		for (int i = 0; i < punti.size(); i++) {
			PuntoTraguardo p = punti.get(i);
			if (p != null && Mappa2D.distanza(x, y, p.getX(), p.getY()) <= minimo) {
				minimo = Mappa2D.distanza(x, y, p.getX(), p.getY());
				vicino = i;
			}
		}
		return vicino;
	}

	public void rimuoviTutti(GScene s) {
		punti.clear();
		aggiorna(ChangeType.REMOVE_SPLIT, true);
	}

	/** La geometria è in coordinate mondo: basta ricalcolarla. */
	public void setScene(GScene s) {
		draw();
	}

	/** Sostituisce tutti i traguardi con quelli del circuito (lat/lon grezzi) e ne prende il nome. */
	public void importaCircuito(GScene s, Circuit c) {
		punti.clear();
		for (int i = 0; i < c.getNumeroPunti(); i++) {
			PuntoTraguardo p = new PuntoTraguardo(Mappa2D.convertiX(c.getLon(i), c.getLat(i)), c.getLat(i));
			p.setVerso(c.getVerso(i));
			punti.add(p);
		}
		// Overwrites the shared size used by every map and by rimuoviTraguardo.
		Mappa2D.dimensioneTraguardo = c.getDimensione();
		DanasDataStructure.getInstance().setCircuitName(c.getNome());
		// The circuit's first point becomes the finish line. A circuit with no points leaves the
		// list empty, and the laps are removed.
		aggiorna(ChangeType.ADD_SPLIT, !esisteTraguardo());
	}

	/** Circuito con traguardo e intertempi in lat/lon grezzi; vuoto se manca il traguardo. */
	public Circuit esportaTraguardi(String nome) {
		Circuit c = new Circuit(nome, Mappa2D.dimensioneTraguardo);
		if (esisteTraguardo()) {
			for (PuntoTraguardo p : punti) {
				// getY is the latitude, and the longitude is recovered from x. Only slot 0 can be
				// null, and it is filled here, so p is never null.
				c.aggiungiPunto(p.getY(), Mappa2D.GeometricaToLatitudine(p.getX(), p.getY()), p.getVerso());
			}
		}
		return c;
	}

	/**
	 * Ridisegna e ricalcola giri e intertempi. Senza traguardo (rimosso o mai messo dopo rimuoviTutti)
	 * i giri calcolati non valgono più e vengono tolti.
	 */
	private void aggiorna(ChangeType tipo, boolean rimuoviGiri) {
		draw();
		DanasDataStructure ds = DanasDataStructure.getInstance();
		// Splits are always cleared first. After that, laps are either dropped or recomputed in
		// the order laps, distances, values.
		ds.rimuoviAllSplit();
		if (rimuoviGiri) {
			ds.removeAllLaps();
		} else {
			ds.getMainFrame().calcolaNuoviGiri(0);
			ds.calcolaSpaziPercorsiLap();
			ds.ricalcolaValoriGiri();
		}
		ds.setChange(tipo);
	}

	@Override
	public void draw() {
		removeSegments();
		double r = Mappa2D.dimensioneTraguardo;
		for (int i = 0; i < punti.size(); i++) {
			PuntoTraguardo p = punti.get(i);
			if (p == null) {
				continue;
			}
			GStyle stile = new GStyle();
			stile.setForegroundColor(i == 0 ? Color.RED : Color.YELLOW);
			stile.setLineWidth(3);
			stile.setFont(new Font("Dialog", Font.BOLD, 12));

			GSegment forma = new GSegment();
			forma.setStyle(stile);
			if (p.getVerso() == -1) {
				// Nessun verso: cerchio, vale in ogni direzione
				double[] x = new double[25];
				double[] y = new double[25];
				for (int k = 0; k < x.length; k++) {
					x[k] = p.getX() + r * Math.cos(2 * Math.PI * k / 24);
					y[k] = p.getY() + r * Math.sin(2 * Math.PI * k / 24);
				}
				forma.setGeometry(x, y);
			} else {
				// Barra lunga 2 * dimensioneTraguardo di traverso al verso
				double a = Math.toRadians(p.getVerso() + 90);
				forma.setGeometry(p.getX() - r * Math.cos(a), p.getY() - r * Math.sin(a), p.getX() + r * Math.cos(a),
						p.getY() + r * Math.sin(a));
			}
			addSegment(forma);

			GSegment etichetta = new GSegment();
			etichetta.setStyle(stile);
			// The label is "F" for the finish and "S1", "S2", ... for the splits.
			etichetta.setText(new GText(i == 0 ? "F" : "S" + i, 1152));
			etichetta.setGeometry(new double[] { p.getX() }, new double[] { p.getY() });
			addSegment(etichetta);
		}
	}
}
