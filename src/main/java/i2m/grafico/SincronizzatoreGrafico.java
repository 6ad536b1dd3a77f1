package i2m.grafico;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tiene allineati i grafici del contenitore: intervallo X visibile, cursore, secondo cursore e
 * traslazione dei giri. Ogni setAggiornaX(true) imposta il tipo di evento e avvisa gli ascoltatori.
 * Tipi: 0 asse X cambiato, 1 cursore mosso da un grafico, 2 cursore impostato da fuori,
 * 3 traslazione assoluta (letta dal contenitore, non usata dai grafici), 4 traslazione a incremento, 5 secondo cursore, 6 ridisegno completo.
 */
public class SincronizzatoreGrafico {

	/**
	 * Type 3 has no constant here.
	 */
	static final int ASSE = 0;
	static final int CURSORE = 1;
	static final int CURSORE_ESTERNO = 2;
	static final int TRASLA_RAPIDO = 4;
	static final int CURSORE2 = 5;
	static final int MODO = 6;

	/**
	 * Listeners may add or remove themselves during avvisa; iteration runs on a snapshot.
	 */
	private final CopyOnWriteArrayList<ChangeListener> ascoltatori = new CopyOnWriteArrayList<ChangeListener>();
	private double min = 0;
	private double max = 1000;
	private double posizioneCursore = 0;
	private double posizioneCursore2 = 0;
	private int larghezza = 0;
	private int tipoEvento = ASSE;
	private double offsetAttuale = 0;
	private double offsetAttualeRapido = 0;

	public void addChangeListener(ChangeListener l) {
		// Duplicates are ignored, so each listener is told once per event.
		if (!ascoltatori.contains(l))
			ascoltatori.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		ascoltatori.remove(l);
	}

	private void avvisa(int tipo) {
		tipoEvento = tipo;
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener l : ascoltatori) {
			// un ascoltatore può cambiare il tipo: lo ripristino per ognuno
			tipoEvento = tipo;
			l.stateChanged(ce);
		}
	}

	public double getMin() {
		return min;
	}

	/**
	 * Setters do not notify; follow them with the matching setAggiorna call.
	 */
	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getPosizioneCursore() {
		return posizioneCursore;
	}

	public void setPosizioneCursore(double posizione) {
		posizioneCursore = posizione;
	}

	public double getPosizioneCursore2() {
		return posizioneCursore2;
	}

	public void setPosizioneCursore2(double posizione) {
		posizioneCursore2 = posizione;
	}

	/** Larghezza comune dei grafici in pixel. */
	public void setLarghezza(int px) {
		larghezza = px;
	}

	int getLarghezza() {
		return larghezza;
	}

	/**
	 * Meaningful only inside stateChanged, where avvisa has just set it.
	 */
	public int getTipoEvento() {
		return tipoEvento;
	}

	public double getOffesetAttuale() {
		return offsetAttuale;
	}

	public double getOffesetAttualeRapido() {
		return offsetAttualeRapido;
	}

	public void setAggiornaAsse(boolean aggiorna) {
		if (aggiorna)
			avvisa(ASSE);
	}

	/** L'asse viene applicato dopo il prossimo layout (grafici appena inseriti). */
	public void setAggiornaFuturoAsse(boolean aggiorna) {
		if (aggiorna)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					avvisa(ASSE);
				}
			});
	}

	/** Il cursore è stato impostato da fuori (mappa, video): i grafici lo ridisegnano. */
	public void setAggiornaCursore(boolean aggiorna) {
		if (aggiorna)
			avvisa(CURSORE_ESTERNO);
	}

	public void setAggiornaCursore2(boolean aggiorna) {
		if (aggiorna)
			avvisa(CURSORE2);
	}

	public void setAggiornaModo(boolean aggiorna) {
		if (aggiorna)
			avvisa(MODO);
	}

	/** Cursore mosso da un grafico. */
	void cursoreMosso(double posizione) {
		posizioneCursore = posizione;
		avvisa(CURSORE);
	}

	/** Secondo cursore mosso da un grafico. */
	void cursore2Mosso(double posizione) {
		posizioneCursore2 = posizione;
		avvisa(CURSORE2);
	}

	/** Intervallo X cambiato da un grafico (zoom, pan). */
	void asseCambiato(double min, double max) {
		this.min = min;
		this.max = max;
		avvisa(ASSE);
	}

	/** Traslazione dei giri di un incremento (4); getOffesetAttuale tiene il totale accumulato. */
	void trasla(double incremento) {
		// rapido holds only the latest step, offsetAttuale the sum: steps 2 then -0.5 leave -0.5
		// and 1.5.
		offsetAttualeRapido = incremento;
		offsetAttuale += incremento;
		avvisa(TRASLA_RAPIDO);
	}
}
