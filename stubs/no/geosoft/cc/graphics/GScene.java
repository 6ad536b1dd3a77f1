// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

import java.awt.Graphics2D;

/**
 * Radice degli oggetti di una finestra; riempie tutta la tela e possiede la trasformazione mondo -> dispositivo.
 * L'estensione del mondo è data da tre punti (basso-sinistra, basso-destra, alto-sinistra), quindi può
 * essere ruotata.
 */
public class GScene extends GObject {

	private final GWindow finestra;
	private final GTransformer trasformatore = new GTransformer(this);
	private boolean adattaVista = true; // true: l'estensione riempie la tela anche con scale x/y diverse
	private boolean zoomSuResize = true; // true: al ridimensionamento si rimostra la stessa estensione
	private double[][] richiesta = { { 0, 0 }, { 1, 0 }, { 0, 1 } }; // estensione chiesta
	private double[][] vista = richiesta; // estensione che corrisponde esattamente alla tela
	private int larghezza, altezza; // dimensione della tela usata per vista; 0 = non ancora disposta
	private boolean daRicalcolare;

	public GScene(GWindow window) {
		finestra = window;
		window.aggiungiScena(this);
	}

	/** false: scala uniforme; il lato corto dell'estensione cresce fino al rapporto della tela, centrato. */
	public void shouldWorldExtentFitViewport(boolean b) {
		adattaVista = b;
	}

	/** false: al ridimensionamento la scala resta e si mostra più (o meno) mondo attorno al centro. */
	public void shouldZoomOnResize(boolean b) {
		zoomSuResize = b;
	}

	public void setWorldExtent(double x0, double y0, double w, double h) {
		setWorldExtent(new double[] { x0, y0 }, new double[] { x0 + w, y0 }, new double[] { x0, y0 + h });
	}

	public void setWorldExtent(double[] w0, double[] w1, double[] w2) {
		synchronized (LOCK) {
			adatta();
			richiesta = new double[][] { { w0[0], w0[1] }, { w1[0], w1[1] }, { w2[0], w2[1] } };
			vista = larghezza > 0 ? cresci(richiesta) : richiesta;
			daRicalcolare = true;
		}
	}

	public GWorldExtent getWorldExtent() {
		synchronized (LOCK) {
			adatta();
			return new GWorldExtent(vista);
		}
	}

	public GTransformer getTransformer() {
		return trasformatore;
	}

	/** Zoom attorno a un punto dispositivo fisso; factor < 1 avvicina. */
	public void zoom(int x, int y, double factor) {
		synchronized (LOCK) {
			double[] p = versoMondo(x, y);
			double[][] n = new double[3][];
			for (int i = 0; i < 3; i++) {
				n[i] = new double[] { p[0] + factor * (vista[i][0] - p[0]), p[1] + factor * (vista[i][1] - p[1]) };
			}
			richiesta = vista = n;
		}
		redraw();
	}

	/** Zoom sul rettangolo dispositivo tra due angoli opposti qualsiasi. */
	public void zoom(int x0, int y0, int x1, int y1) {
		if (x0 == x1 || y0 == y1) {
			return;
		}
		synchronized (LOCK) {
			int sx = Math.min(x0, x1), dx = Math.max(x0, x1), alto = Math.min(y0, y1), basso = Math.max(y0, y1);
			setWorldExtent(versoMondo(sx, basso), versoMondo(dx, basso), versoMondo(sx, alto));
		}
		redraw();
	}

	/** Sposta di dx,dy pixel: il contenuto segue il mouse. */
	public void pan(int dx, int dy) {
		synchronized (LOCK) {
			double[] a = versoMondo(0, 0), b = versoMondo(dx, dy);
			double[][] n = new double[3][];
			for (int i = 0; i < 3; i++) {
				n[i] = new double[] { vista[i][0] + a[0] - b[0], vista[i][1] + a[1] - b[1] };
			}
			richiesta = vista = n;
		}
		redraw();
	}

	/** Chiama draw() su tutti gli oggetti (ricalcolo della geometria) e ridipinge. */
	public void redraw() {
		synchronized (LOCK) {
			adatta();
			daRicalcolare = false;
			ricalcola();
		}
		refresh();
	}

	/** Solo ridipinge, con la geometria che gli oggetti hanno già. */
	public void refresh() {
		finestra.ridipingi();
	}

	void dipingiScena(Graphics2D g) {
		adatta();
		if (daRicalcolare) {
			daRicalcolare = false;
			ricalcola();
		}
		dipingi(g, this, null);
	}

	/** Allinea vista alla dimensione attuale della tela. */
	private void adatta() {
		int w = finestra.larghezza(), h = finestra.altezza();
		if (w <= 0 || h <= 0) {
			w = h = 0;
		}
		if (w == larghezza && h == altezza) {
			return;
		}
		if (w == 0) {
			vista = richiesta;
		} else if (larghezza == 0 || zoomSuResize) {
			vista = cresci(richiesta);
		} else {
			vista = scala(vista, (double) w / larghezza, (double) h / altezza);
		}
		larghezza = w;
		altezza = h;
		daRicalcolare = true;
	}

	/** Con scala uniforme allarga l'estensione al rapporto della tela (larghezza, altezza già impostate). */
	private double[][] cresci(double[][] r) {
		double lu = Math.hypot(r[1][0] - r[0][0], r[1][1] - r[0][1]);
		double lv = Math.hypot(r[2][0] - r[0][0], r[2][1] - r[0][1]);
		int w = finestra.larghezza(), h = finestra.altezza();
		if (adattaVista || lu == 0 || lv == 0) {
			return r;
		}
		double s = Math.min(w / lu, h / lv);
		return scala(r, w / s / lu, h / s / lv);
	}

	/** Scala l'estensione attorno al suo centro: fu lungo il lato 0-1, fv lungo il lato 0-2. */
	private static double[][] scala(double[][] r, double fu, double fv) {
		double ux = r[1][0] - r[0][0], uy = r[1][1] - r[0][1], vx = r[2][0] - r[0][0], vy = r[2][1] - r[0][1];
		double x0 = r[0][0] + (ux * (1 - fu) + vx * (1 - fv)) / 2, y0 = r[0][1] + (uy * (1 - fu) + vy * (1 - fv)) / 2;
		return new double[][] { { x0, y0 }, { x0 + fu * ux, y0 + fu * uy }, { x0 + fv * vx, y0 + fv * vy } };
	}

	// Prima che la tela sia disposta si usa una tela nominale di 100x100.
	private int w() {
		return larghezza > 0 ? larghezza : 100;
	}

	private int h() {
		return altezza > 0 ? altezza : 100;
	}

	void versoDispositivo(double[] wx, double[] wy, int[] x, int[] y) {
		synchronized (LOCK) {
			adatta();
			double[][] r = vista;
			double ux = r[1][0] - r[0][0], uy = r[1][1] - r[0][1], vx = r[2][0] - r[0][0], vy = r[2][1] - r[0][1];
			double det = ux * vy - uy * vx;
			for (int i = 0; i < wx.length; i++) {
				double px = wx[i] - r[0][0], py = wy[i] - r[0][1];
				x[i] = (int) Math.round((px * vy - py * vx) / det * w());
				y[i] = (int) Math.round(h() - (ux * py - uy * px) / det * h());
			}
		}
	}

	double[] versoMondo(int x, int y) {
		synchronized (LOCK) {
			adatta();
			double[][] r = vista;
			double a = (double) x / w(), b = (double) (h() - y) / h();
			return new double[] { r[0][0] + a * (r[1][0] - r[0][0]) + b * (r[2][0] - r[0][0]),
					r[0][1] + a * (r[1][1] - r[0][1]) + b * (r[2][1] - r[0][1]) };
		}
	}
}
