/*
 * Holds one channel's samples as parallel arrays (space, time, value, table cell, use flag) and
 * rebuilds its GSegment geometry from scratch on each draw(), using the owning scene's world
 * extent. draw() picks the abscissa array through modoSpazio and keeps the samples inside the
 * visible X range plus one neighbour on each side. When DanasDataStructure asks for subsampling,
 * it reduces each pixel column to that column's minimum and maximum. The setters only store style
 * and reference state, and the next redraw of the scene applies it; setModoSpazio can also redraw
 * by itself. The whole-curve max and min are fixed at construction, while the markers use the
 * visible range.
 */
package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;
import no.geosoft.cc.graphics.GWorldExtent;

/**
 * Curva di un canale per una sessione ("sid") o un giro ("sid-lid"): valori contro tempo
 * (centesimi) o spazio (metri), nella scena del canale con la sua scala Y. Disegna la linea di
 * riferimento, i massimi e minimi visibili e i campioni della cella scelta nell'analisi
 * carburazione.
 */
public class Curva extends GObject {

	/**
	 * Indexed together by sample: draw() reads val, p and usa at the same index as the chosen
	 * abscissa (x or t), so these arrays must be at least as long as that abscissa.
	 */
	private final double[] x, t, val, p;
	private final boolean[] usa;
	private final String nome;
	Color colore;
	private int spessore = 1;
	private int stile = 1;
	private boolean modoSpazio = false;
	private int tipoRef = 0;
	private double valoreRef = 0;
	private double max, min;

	public Curva(double[] x, double[] t, double[] val, Color col, String name, double[] p, boolean[] usa) {
		this.x = x;
		this.t = t;
		this.val = val;
		this.p = p;
		this.usa = usa;
		colore = col;
		nome = name;
		// The arrays are kept by reference, so max and min describe the values as they were at
		// construction. An empty val leaves both at 0.
		max = val.length > 0 ? val[0] : 0;
		min = max;
		for (double v : val) {
			if (v > max)
				max = v;
			if (v < min)
				min = v;
		}
	}

	String getNome() {
		return nome;
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	public double getMaxSpazio() {
		return massimo(x);
	}

	public double getMaxTempo() {
		return massimo(t);
	}

	private static double massimo(double[] a) {
		// Starting from the first element keeps the true maximum for all-negative arrays. An empty
		// array gives 0.
		double m = a.length > 0 ? a[0] : 0;
		for (double v : a)
			if (v > m)
				m = v;
		return m;
	}

	public double getValore(int i) {
		return val[i];
	}

	public double[] getAsseX() {
		return x;
	}

	public double[] getAsseT() {
		return t;
	}

	public void setColore(Color c) {
		colore = c;
	}

	/** Spessore in pixel (1, 2, 4). */
	public void setSpessore(int s) {
		spessore = s;
	}

	/** 1 continua, 2 tratteggiata, 3 punteggiata, 4 tratto-punto. */
	public void setStile(int s) {
		stile = s;
	}

	public void setModoSpazio(boolean spazio, boolean ridisegna) {
		// Passing ridisegna false lets a caller switch many curves and then redraw once, as
		// Grafico2D.setModoSpazio does.
		modoSpazio = spazio;
		if (ridisegna && getScene() != null)
			getScene().redraw();
	}

	/** 0 nessuno, 1 massimo, 2 minimo, 3 media, 4 valore. */
	public void setTipoRef(int tipo) {
		tipoRef = tipo;
	}

	public void setValoreRef(double valore) {
		valoreRef = valore;
	}

	/** Ricalcola la geometria per l'estensione attuale della scena. */
	@Override
	public void draw() {
		// Old segments go first, so every early return below leaves the curve with nothing drawn,
		// for example when its channel scene is hidden.
		removeSegments();
		GScene scena = getScene();
		if (scena == null || val.length == 0)
			return;
		if (scena instanceof Grafico2D.Scena && !((Grafico2D.Scena) scena).visibile)
			return;
		double[] asse = modoSpazio ? x : t;
		GWorldExtent e = scena.getWorldExtent();
		double xSx = e.get(0)[0], xDx = e.get(1)[0];
		// Grafico2D sets the extent over the whole canvas, so the left edge maps to device x 0.
		// The right edge's device x is therefore the pixel width of the extent.
		int larghezzaPx = scena.getTransformer().worldToDevice(xDx, e.get(0)[1])[0];
		if (xDx <= xSx || larghezzaPx <= 0)
			return;
		boolean sottoCampiona = DanasDataStructure.getInstance().getSottoCampiona();
		// For example, an extent from 0 to 2000 drawn on 800 px gives 0.4 px per unit, so samples
		// less than 2.5 units apart can share a pixel column.
		double pxPerUnita = larghezzaPx / (xDx - xSx);

		// campioni visibili (più uno per lato); con sottocampionamento al più min e max per colonna
		double[] lx = new double[asse.length], ly = new double[asse.length];
		int n = 0, iMax = -1, iMin = -1;
		int colonna = Integer.MIN_VALUE, iColMin = -1, iColMax = -1;
		for (int i = 0; i < asse.length; i++) {
			boolean dentro = asse[i] >= xSx && asse[i] <= xDx;
			// Assuming ascending abscissas, this keeps the last sample before the left edge and
			// the first sample after the right edge, so the polyline reaches both borders.
			boolean vicino = (i + 1 < asse.length && asse[i + 1] >= xSx && asse[i] < xSx)
					|| (i > 0 && asse[i - 1] <= xDx && asse[i] > xDx);
			if (!dentro && !vicino)
				continue;
			// The markers' extremes come only from samples strictly inside the range, never from
			// the two neighbours.
			if (dentro) {
				if (iMax < 0 || val[i] > val[iMax])
					iMax = i;
				if (iMin < 0 || val[i] < val[iMin])
					iMin = i;
			}
			if (!sottoCampiona) {
				lx[n] = asse[i];
				ly[n++] = val[i];
				continue;
			}
			// The column is counted from the left edge. For example, abscissa 12.4 with xSx 10 at
			// 0.4 px per unit gives floor(0.96) = 0. The left neighbour gets a negative column of
			// its own.
			int c = (int) Math.floor((asse[i] - xSx) * pxPerUnita);
			// Entering a new column flushes the previous column's min and max. On the first kept
			// sample iColMin is -1, so nothing is written.
			if (c != colonna) {
				n = scriviColonna(asse, lx, ly, n, iColMin, iColMax);
				colonna = c;
				iColMin = iColMax = i;
			} else {
				if (val[i] < val[iColMin])
					iColMin = i;
				if (val[i] > val[iColMax])
					iColMax = i;
			}
		}
		// The last column is still pending when the loop ends and is flushed here.
		if (sottoCampiona)
			n = scriviColonna(asse, lx, ly, n, iColMin, iColMax);

		if (n > 0) {
			GSegment linea = new GSegment();
			linea.setStyle(stileLinea(colore, spessore, stile));
			// lx and ly were sized for every sample, but only the first n entries are filled.
			linea.setGeometry(Arrays.copyOf(lx, n), Arrays.copyOf(ly, n));
			addSegment(linea);
		}

		// linea di riferimento
		if (tipoRef != 0) {
			// Type 4 uses the stored valoreRef as is. Types 1 to 3 replace it with the max, min or
			// mean of the whole curve, not of the visible range.
			double rif = valoreRef;
			if (tipoRef == 1)
				rif = max;
			if (tipoRef == 2)
				rif = min;
			if (tipoRef == 3) {
				rif = 0;
				for (double v : val)
					rif += v;
				rif /= val.length;
			}
			GSegment ref = new GSegment();
			ref.setStyle(stileLinea(colore, 1, 2));
			ref.setGeometry(xSx, rif, xDx, rif);
			addSegment(ref);
		}

		// campioni della cella selezionata nella tabella carburazione
		if (DanasDataStructure.getInstance().getMostraPosizioniTabella()) {
			int cella = DanasDataStructure.getInstance().getPosizioneTabellaAttuale();
			GStyle evidenziato = new GStyle();
			evidenziato.setForegroundColor(Color.YELLOW);
			evidenziato.setBackgroundColor(Color.YELLOW);
			for (int i = 0; i < asse.length; i++) {
				// The cell value is truncated with an int cast. Only samples flagged in usa whose
				// abscissa is inside the visible X range get a 3 px yellow circle.
				if ((int) p[i] != cella || !usa[i] || asse[i] < xSx || asse[i] > xDx)
					continue;
				int[] d = scena.getTransformer().worldToDevice(asse[i], val[i]);
				GSegment punto = new GSegment();
				punto.setStyle(evidenziato);
				punto.setGeometry(Geometry.createCircle(d[0], d[1], 3));
				addSegment(punto);
			}
		}

		// massimo e minimo del tratto visibile
		if (DanasDataStructure.getInstance().getMostramassimiMinimi() && iMax >= 0) {
			marcatore(scena, asse[iMax], val[iMax]);
			marcatore(scena, asse[iMin], val[iMin]);
		}
	}

	// aggiunge il minimo e il massimo di una colonna di pixel nell'ordine in cui compaiono
	private int scriviColonna(double[] asse, double[] lx, double[] ly, int n, int iMin, int iMax) {
		if (iMin < 0)
			return n;
		// Writing the two samples in index order keeps the polyline moving forward in X. When one
		// sample is both minimum and maximum, it is written once, so a column adds 0, 1 or 2
		// points.
		int a = Math.min(iMin, iMax), b = Math.max(iMin, iMax);
		lx[n] = asse[a];
		ly[n++] = val[a];
		if (b != a) {
			lx[n] = asse[b];
			ly[n++] = val[b];
		}
		return n;
	}

	private void marcatore(GScene scena, double ascissa, double valore) {
		// Circle and label use device pixels from worldToDevice, so they keep the same size at any
		// zoom.
		int[] d = scena.getTransformer().worldToDevice(ascissa, valore);
		GStyle s = new GStyle();
		s.setForegroundColor(colore);
		s.setBackgroundColor(colore);
		s.setFont(new Font("Dialog", Font.BOLD, 11));
		GSegment cerchio = new GSegment();
		cerchio.setStyle(s);
		cerchio.setGeometry(Geometry.createCircle(d[0], d[1], 4));
		addSegment(cerchio);
		GSegment etichetta = new GSegment();
		GStyle st = new GStyle();
		st.setForegroundColor(colore);
		st.setFont(new Font("Dialog", Font.BOLD, 11));
		etichetta.setStyle(st);
		etichetta.setGeometry(d[0], d[1] - 6);
		etichetta.setText(new GText(String.format("%.2f", valore), 128));
		addSegment(etichetta);
	}

	/** Stile di linea: 1 continua, 2 tratteggiata, 3 punteggiata, 4 tratto-punto. */
	static GStyle stileLinea(Color colore, int spessore, int stile) {
		GStyle s = new GStyle();
		s.setForegroundColor(colore);
		s.setLineWidth(spessore);
		// Dash arrays alternate the lengths drawn and skipped. Any value other than 2, 3 or 4
		// takes the default branch.
		switch (stile) {
		case 2:
			s.setLineStyle(new float[] { 10f, 6f });
			break;
		case 3:
			s.setLineStyle(new float[] { 2f, 4f });
			break;
		case 4:
			s.setLineStyle(new float[] { 10f, 4f, 2f, 4f });
			break;
		default:
			s.setLineStyle(1);
		}
		return s;
	}
}
