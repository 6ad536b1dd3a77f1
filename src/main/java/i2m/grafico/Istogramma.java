/*
 * Small XY chart on a GWindow canvas with three scenes: background and grid, the data, and an
 * overlay that covers the margins and draws axes, labels and the zoom rectangle. The ranges
 * xMin..xMax and yMin..yMax fill a plot area inside fixed pixel margins. refresh turns these
 * ranges into the world extent of the data scene, while Sfondo and Assi draw in pixels with the
 * same pxX and pxY scales. Mouse events reach event, which zooms or pans according to modo by
 * changing the ranges.
 */
package i2m.grafico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GInteraction;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GWindow;

/**
 * Piccolo grafico XY di una finestra: una scena di dati (barre d'istogramma, punti XY, linee)
 * sopra una scena con sfondo, griglia e assi. Zoom e spostamento con gli strumenti del grafico
 * principale (2 finestra, 3 avvicina, 4 allontana, 5 muovi).
 */
public class Istogramma implements GInteraction {

	/**
	 * Pixel margins around the plot area: left for the Y labels, right, top, and bottom for the X
	 * labels.
	 */
	private static final int SX = 50, DX = 10, ALTO = 10, BASSO = 25;

	private final GWindow window;
	private final Component canvas;
	private final JPanel pannello;
	private final GScene scenaSfondo;
	private final GScene scena;
	private final GScene scenaSopra;
	private double xMin = 0, xMax = 100, yMin = 0, yMax = 100;
	private Color coloreSfondo = Color.BLACK;
	private int modo = 0;
	/**
	 * Drag positions in pixels: the press, the previous event and the latest event.
	 */
	private int xInizio, yInizio, xPrec, yPrec, xAttuale, yAttuale;
	private boolean trascina = false;

	public Istogramma(JDialog finestra) {
		window = new GWindow(coloreSfondo);
		scenaSfondo = new GScene(window);
		scena = new GScene(window);
		scenaSopra = new GScene(window);
		scenaSfondo.add(new Sfondo());
		scenaSopra.add(new Assi());
		canvas = window.getCanvas();
		// A resize changes the pixel scales, so the world extent has to be recomputed.
		canvas.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				refresh();
			}
		});
		pannello = new JPanel(new BorderLayout());
		pannello.add(canvas, BorderLayout.CENTER);
		pannello.setPreferredSize(new Dimension(400, 300));
		window.startInteraction(this);
	}

	public Component getGrafico() {
		return pannello;
	}

	/** La scena dei dati. */
	public GScene getScene() {
		return scena;
	}

	public void aggiungiCurva(GObject curva) {
		scena.add(curva);
	}

	public void rimuoviTutto() {
		scena.removeAll();
	}

	/** Colore di tutte le barre. */
	public void setColore(Color colore) {
		for (int i = 0; i < scena.getNChildren(); i++)
			if (scena.getChild(i) instanceof CurvaIstogramma)
				((CurvaIstogramma) scena.getChild(i)).setColore(colore);
		scena.refresh();
	}

	public void setBackgroundColor(Color colore) {
		coloreSfondo = colore;
		ridisegnaSfondo();
	}

	public void setAsseX(double min, double max, boolean refresh) {
		xMin = min;
		xMax = max;
		if (refresh)
			refresh();
	}

	public void setAsseY(double min, double max, boolean refresh) {
		yMin = min;
		yMax = max;
		if (refresh)
			refresh();
	}

	/** Adatta gli assi alle curve XY presenti (5% di margine). */
	public void fitta() {
		// The bounds start inverted; if no CurvaXY has points they stay that way and the axes are
		// left unchanged.
		double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, y0 = Double.MAX_VALUE, y1 = -Double.MAX_VALUE;
		for (int i = 0; i < scena.getNChildren(); i++) {
			if (!(scena.getChild(i) instanceof CurvaXY))
				continue;
			CurvaXY c = (CurvaXY) scena.getChild(i);
			for (double v : c.getX()) {
				x0 = Math.min(x0, v);
				x1 = Math.max(x1, v);
			}
			for (double v : c.getY()) {
				y0 = Math.min(y0, v);
				y1 = Math.max(y1, v);
			}
		}
		if (x0 > x1 || y0 > y1)
			return;
		// The margin is 5% of the span but at least 0.5: x 10..30 gives 9..31, and a flat y of 5
		// gives 4.5..5.5 instead of an empty range.
		double mx = Math.max((x1 - x0) * 0.05, 0.5), my = Math.max((y1 - y0) * 0.05, 0.5);
		xMin = x0 - mx;
		xMax = x1 + mx;
		yMin = y0 - my;
		yMax = y1 + my;
		refresh();
	}

	/** Strumento del mouse (codici del grafico principale). */
	public void setMode(int m) {
		modo = m;
	}

	public void ridisegnaSfondo() {
		scenaSfondo.redraw();
		scenaSopra.redraw();
	}

	public void refresh() {
		int w = larghezza(), h = altezza();
		double sx = pxX(), sy = pxY();
		// The world origin is moved left and down by the margins, in world units, so that xMin and
		// yMin land on the plot corner. A 400x300 canvas with x 0..100 gives 3.4 px per unit, an
		// origin x of about -14.7 and a width of about 117.6, so 0 falls at pixel 50.
		scena.setWorldExtent(xMin - SX / sx, yMin - BASSO / sy, w / sx, h / sy);
		scenaSfondo.redraw();
		scena.redraw();
		scenaSopra.redraw();
	}

	private int larghezza() {
		// Before layout the canvas size is 0, so the preferred size is used instead.
		return canvas.getWidth() > 0 ? canvas.getWidth() : 400;
	}

	private int altezza() {
		return canvas.getHeight() > 0 ? canvas.getHeight() : 300;
	}

	private double pxX() {
		// Pixels per world unit; the floor of 2 pixels and the range of 1 when xMax <= xMin keep
		// the scale positive and finite.
		return Math.max(2, larghezza() - SX - DX) / (xMax > xMin ? xMax - xMin : 1);
	}

	private double pxY() {
		return Math.max(2, altezza() - ALTO - BASSO) / (yMax > yMin ? yMax - yMin : 1);
	}

	private double xMondo(int px) {
		return xMin + (px - SX) / pxX();
	}

	private double yMondo(int py) {
		// Device y grows downward, so it is measured up from the bottom axis line.
		return yMin + (altezza() - BASSO - py) / pxY();
	}

	private Color coloreTesto() {
		// Weighted brightness 3R+6G+B, at most 2550; above half it gives black text, so a black
		// background gets white text.
		int luce = coloreSfondo.getRed() * 3 + coloreSfondo.getGreen() * 6 + coloreSfondo.getBlue();
		return luce > 1275 ? Color.BLACK : Color.WHITE;
	}

	// tacche di un asse: valore e posizione in pixel
	private double[] tacche(double min, double max, int pixel, int spazio) {
		if (max <= min)
			return new double[0];
		// The step comes from Grafico2D.passo for about pixel/spazio ticks. The first tick is the
		// smallest multiple of the step that is not below min, and at most 1000 ticks are made:
		// with step 20 on 0..100 the ticks are 0, 20, ..., 100.
		double p = Grafico2D.passo(max - min, Math.max(1, pixel / spazio));
		double primo = Math.ceil(min / p) * p;
		int n = (int) Math.min(1000, Math.floor((max - primo) / p) + 1);
		double[] t = new double[Math.max(0, n)];
		for (int i = 0; i < t.length; i++)
			t[i] = primo + i * p;
		return t;
	}

	/** Sfondo e griglia. */
	private class Sfondo extends GObject {
		@Override
		public void draw() {
			removeSegments();
			int w = larghezza(), h = altezza(), basso = h - BASSO, dx = w - DX;
			Color testo = coloreTesto();
			addSegment(Grafico2D.rettangolo(0, 0, w, h, coloreSfondo));
			GStyle griglia = new GStyle();
			griglia.setForegroundColor(new Color(testo.getRed(), testo.getGreen(), testo.getBlue(), 60));
			griglia.setLineStyle(new float[] { 2f, 3f });
			for (double v : tacche(xMin, xMax, dx - SX, 70)) {
				int x = (int) Math.round(SX + (v - xMin) * pxX());
				addSegment(Grafico2D.linea(x, ALTO, x, basso, griglia));
			}
			for (double v : tacche(yMin, yMax, basso - ALTO, 30)) {
				int y = (int) Math.round(basso - (v - yMin) * pxY());
				addSegment(Grafico2D.linea(SX, y, dx, y, griglia));
			}
		}
	}

	/** Copre i margini, poi assi, scritte e finestra di zoom. */
	private class Assi extends GObject {
		@Override
		public void draw() {
			removeSegments();
			int w = larghezza(), h = altezza(), basso = h - BASSO, dx = w - DX;
			Color testo = coloreTesto();
			// These rectangles cover the margins, hiding any part of the data drawn outside the
			// plot area.
			addSegment(Grafico2D.rettangolo(0, 0, SX, h, coloreSfondo));
			addSegment(Grafico2D.rettangolo(dx, 0, DX, h, coloreSfondo));
			addSegment(Grafico2D.rettangolo(0, 0, w, ALTO, coloreSfondo));
			addSegment(Grafico2D.rettangolo(0, basso, w, BASSO, coloreSfondo));
			GStyle bordo = new GStyle();
			bordo.setForegroundColor(testo);
			addSegment(Grafico2D.linea(SX, basso, dx, basso, bordo));
			addSegment(Grafico2D.linea(SX, ALTO, SX, basso, bordo));
			for (double v : tacche(xMin, xMax, dx - SX, 70)) {
				int x = (int) Math.round(SX + (v - xMin) * pxX());
				addSegment(Grafico2D.testo(x, basso + 12, String.format("%.1f", v), testo));
			}
			for (double v : tacche(yMin, yMax, basso - ALTO, 30)) {
				int y = (int) Math.round(basso - (v - yMin) * pxY());
				addSegment(Grafico2D.testo(SX / 2, y, String.format("%.1f", v), testo));
			}
			if (trascina && modo == 2) {
				GSegment r = new GSegment();
				GStyle s = new GStyle();
				s.setForegroundColor(testo);
				s.setLineStyle(new float[] { 5f, 5f });
				r.setStyle(s);
				r.setGeometry(Geometry.createRectangle(Math.min(xInizio, xAttuale), Math.min(yInizio, yAttuale),
						Math.abs(xAttuale - xInizio), Math.abs(yAttuale - yInizio)));
				addSegment(r);
			}
		}
	}

	public void event(GScene s, int evento, int x, int y) {
		// Code 3 starts a drag, 4 moves it and 5 ends it; other codes, and moves with no drag in
		// progress, are ignored.
		if (evento == 3) {
			trascina = true;
			xInizio = xPrec = xAttuale = x;
			yInizio = yPrec = yAttuale = y;
		}
		if (!trascina || evento < 3 || evento > 5)
			return;
		xAttuale = x;
		yAttuale = y;
		if ((modo == 3 || modo == 4) && evento == 3) {
			// Zooms about the clicked point, which keeps its place on screen: mode 3 halves the
			// ranges and mode 4 doubles them. In mode 3, x 0..100 clicked at 40 becomes 20..70.
			double f = modo == 3 ? 0.5 : 2, cx = xMondo(x), cy = yMondo(y);
			setAsseX(cx - (cx - xMin) * f, cx + (xMax - cx) * f, false);
			setAsseY(cy - (cy - yMin) * f, cy + (yMax - cy) * f, true);
		}
		if (modo == 5 && evento == 4) {
			// Deltas since the previous event, in world units; y is added because pixel y runs
			// opposite to world y.
			double ddx = (x - xPrec) / pxX(), ddy = (y - yPrec) / pxY();
			setAsseX(xMin - ddx, xMax - ddx, false);
			setAsseY(yMin + ddy, yMax + ddy, true);
		}
		if (modo == 2) {
			// A window with zero width or height is not applied, only redrawn; the larger pixel y
			// gives the lower world value.
			if (evento == 5 && x != xInizio && y != yInizio) {
				double x0 = xMondo(Math.min(x, xInizio)), x1 = xMondo(Math.max(x, xInizio));
				double y0 = yMondo(Math.max(y, yInizio)), y1 = yMondo(Math.min(y, yInizio));
				// Cleared before the refresh so that the overlay redraw no longer shows the
				// rectangle.
				trascina = false;
				setAsseX(x0, x1, false);
				setAsseY(y0, y1, true);
			} else
				scenaSopra.redraw();
		}
		// Stored on every event so that panning moves by increments, not by the distance from the
		// press.
		xPrec = x;
		yPrec = y;
		if (evento == 5) {
			trascina = false;
			scenaSopra.redraw();
		}
	}
}
