package i2m.mappa;

import java.awt.Color;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

/**
 * Traccia GPS di una sessione o di un giro, in coordinate geometriche (x = convertiX(lon, lat), y = lat).
 * In modo mono è una linea del colore della sessione/giro; altrimenti ogni tratto prende il colore del suo
 * valore sulla scala della Legenda tra minimo e massimo.
 */
public class Tracciato extends GObject {

	private double[] x;
	private double[] y;
	private float[] valori;
	private float minimo;
	private float massimo;
	private Color colore;
	private boolean mono;
	private String id;

	/**
	 * I chiamanti (DanasDataStructure.getTracciato*) passano la latitudine come primo array e la
	 * longitudine come secondo. t (tempi di telemetria) non serve al disegno.
	 */
	public Tracciato(double[] lat, double[] lon, double[] t, float[] val, float min, float max, Color col,
			boolean mono, String id) {
		// lon must be at least as long as lat, or the loop throws.
		x = new double[lat.length];
		y = new double[lat.length];
		for (int i = 0; i < lat.length; i++) {
			x[i] = Mappa2D.convertiX(lon[i], lat[i]);
			y[i] = lat[i];
		}
		valori = val;
		minimo = min;
		massimo = max;
		colore = col;
		this.id = id;
		// Must come last: it builds the segments from all the fields set above.
		setModoColore(mono);
	}

	public void setModoColore(boolean mono) {
		this.mono = mono;
		colora();
	}

	public void setMinimo(float min) {
		minimo = min;
		colora();
	}

	public void setMassimo(float max) {
		massimo = max;
		colora();
	}

	public String getId() {
		return id;
	}

	public float getValoreMinimo() {
		// Gives 0 for an empty array.
		float min = valori.length > 0 ? valori[0] : 0;
		for (float v : valori) {
			min = Math.min(min, v);
		}
		return min;
	}

	public float getValoreMassimo() {
		float max = valori.length > 0 ? valori[0] : 0;
		for (float v : valori) {
			max = Math.max(max, v);
		}
		return max;
	}

	/** Ricrea i segmenti: una polilinea sola in mono, un tratto per punto nel modo a colori. */
	private void colora() {
		removeSegments();
		// With fewer than two points there is nothing to draw.
		if (x.length < 2) {
			return;
		}
		if (mono) {
			GSegment s = new GSegment();
			s.setStyle(stile(colore));
			s.setGeometry(x, y);
			addSegment(s);
			return;
		}
		// Segment i goes from point i to point i+1 and takes the colour of valori[i]. For example,
		// 100 points give 99 segments, so valori needs at least x.length - 1 entries and the last
		// value is never used.
		for (int i = 0; i < x.length - 1; i++) {
			GSegment s = new GSegment();
			s.setStyle(stile(Legenda.getColore(valori[i], minimo, massimo)));
			s.setGeometry(x[i], y[i], x[i + 1], y[i + 1]);
			addSegment(s);
		}
	}

	private GStyle stile(Color c) {
		GStyle stile = new GStyle();
		stile.setForegroundColor(c);
		// The width is read at build time. A width change shows only after the segments are
		// rebuilt.
		stile.setLineWidth(Mappa2D.spessoreLinea);
		return stile;
	}
}
