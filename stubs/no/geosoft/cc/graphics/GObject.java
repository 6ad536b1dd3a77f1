// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Nodo della scena: segmenti propri e figli, disegnati in ordine di lista (l'ultimo sopra). Le sottoclassi
 * ricalcolano la geometria in draw(), chiamato dalla scena dopo ogni cambio di trasformazione.
 */
public class GObject {

	/** Un solo lucchetto per modello e disegno: zoom e draw() possono arrivare da thread fuori dall'EDT. */
	static final Object LOCK = new Object();

	private final List<GObject> figli = new ArrayList<>();
	private final List<GSegment> segmenti = new ArrayList<>();
	private GObject padre;
	private GStyle stile;

	public GObject() {
	}

	/** Ricalcola la geometria; non fa nulla se non ridefinito. */
	public void draw() {
	}

	public void setStyle(GStyle s) {
		stile = s;
	}

	/** Aggiunge in cima; se l'oggetto è già figlio non fa nulla, se è figlio di un altro lo sposta. */
	public void add(GObject o) {
		synchronized (LOCK) {
			if (o.padre == this) {
				return;
			}
			if (o.padre != null) {
				o.padre.remove(o);
			}
			figli.add(o);
			o.padre = this;
		}
	}

	/** Toglie un figlio; non fa nulla se o non è figlio. */
	public void remove(GObject o) {
		synchronized (LOCK) {
			if (figli.remove(o)) {
				o.padre = null;
			}
		}
	}

	public void removeAll() {
		synchronized (LOCK) {
			for (GObject o : figli) {
				o.padre = null;
			}
			figli.clear();
		}
	}

	public int getNChildren() {
		synchronized (LOCK) {
			return figli.size();
		}
	}

	public GObject getChild(int i) {
		synchronized (LOCK) {
			return figli.get(i);
		}
	}

	/** Porta l'oggetto in cima alla lista del padre; senza padre non fa nulla. */
	public void toFront() {
		synchronized (LOCK) {
			if (padre != null) {
				padre.figli.remove(this);
				padre.figli.add(this);
			}
		}
	}

	/** La scena che contiene l'oggetto, o null se non è (ancora) in una scena. */
	public GScene getScene() {
		GObject o = this;
		while (o != null && !(o instanceof GScene)) {
			o = o.padre;
		}
		return (GScene) o;
	}

	public void addSegment(GSegment s) {
		synchronized (LOCK) {
			segmenti.add(s);
		}
	}

	public GSegment getSegment() {
		return getSegment(0);
	}

	public GSegment getSegment(int i) {
		synchronized (LOCK) {
			return segmenti.get(i);
		}
	}

	public int getNSegments() {
		synchronized (LOCK) {
			return segmenti.size();
		}
	}

	public void removeSegments() {
		synchronized (LOCK) {
			segmenti.clear();
		}
	}

	/** draw() su questo oggetto e poi, ricorsivamente, sui figli. */
	void ricalcola() {
		draw();
		for (GObject o : new ArrayList<>(figli)) {
			o.ricalcola();
		}
	}

	void dipingi(Graphics2D g, GScene scena, GStyle ereditato) {
		GStyle s = stile != null ? stile : ereditato;
		for (GSegment seg : segmenti) {
			seg.dipingi(g, scena, s);
		}
		for (GObject o : figli) {
			o.dipingi(g, scena, s);
		}
	}
}
