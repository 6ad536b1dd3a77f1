package i2m;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Cursore condiviso tra grafico, mappa, video e dialoghi. La posizione e' un tempo in centesimi di
 * secondo; chi la cambia chiama setAggiornaPosizioneCursore(true) per avvisare gli ascoltatori
 * (l'evento ha come sorgente questo oggetto e parte nel thread di chi chiama: EDT, vlcj o avvio).
 */
public class SincronizzatoreMappaGraficoVideo {

	/**
	 * Iteration runs over a snapshot, so a listener may add or remove itself while being notified.
	 */
	private final CopyOnWriteArrayList<ChangeListener> ascoltatori = new CopyOnWriteArrayList<ChangeListener>();
	private volatile double posizioneCursore = 0;
	// mappa e grafico possono spostare il cursore (falso mentre il video va in play)
	private volatile boolean aggiornaMappaGrafico = true;
	// il video segue il cursore
	private volatile boolean aggiornaVideo = true;
	// ritardo del video rispetto alla telemetria, in centesimi
	private volatile double offsetVideo = 0;

	public void addChangeListener(ChangeListener l) {
		ascoltatori.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		ascoltatori.remove(l);
	}

	/** Posizione del cursore in centesimi interi (parte decimale tolta). */
	public double getPosizioneCursore() {
		// For example, 1234.7 gives 1234.
		return Math.floor(posizioneCursore);
	}

	/** Posizione del cursore con la parte decimale (modalita' interpolazione). */
	public double getPosizioneCursoreDecimale() {
		return posizioneCursore;
	}

	public void setPosizioneCursore(double posizione) {
		// Does not notify anyone; call setAggiornaPosizioneCursore(true) for that.
		posizioneCursore = posizione;
	}

	/** Con true avvisa tutti gli ascoltatori che il cursore e' cambiato. */
	public void setAggiornaPosizioneCursore(boolean aggiorna) {
		if (!aggiorna)
			return;
		ChangeEvent evento = new ChangeEvent(this);
		// Listeners run synchronously in the caller's thread, in the order they were added.
		for (ChangeListener l : ascoltatori)
			l.stateChanged(evento);
	}

	public boolean getAggionrnaMappaGrafico() {
		return aggiornaMappaGrafico;
	}

	public void setAggionrnaMappaGrafico(boolean aggiorna) {
		aggiornaMappaGrafico = aggiorna;
	}

	public boolean getAggiornaVideo() {
		return aggiornaVideo;
	}

	public void setAggiornaVideo(boolean aggiorna) {
		aggiornaVideo = aggiorna;
	}

	public double getOffsetVideo() {
		return offsetVideo;
	}

	public void setOffsetVideo(double offset) {
		offsetVideo = offset;
	}
}
