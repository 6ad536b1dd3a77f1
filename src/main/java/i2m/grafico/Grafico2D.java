/*
 * Draws one chart on a GWindow made of a background scene, one Scena per channel and a foreground
 * scene. refresh() first recomputes the world extents, so each channel scene maps the common X
 * range and its own Y range onto the same data area, and only then redraws the three layers.
 * Margins, axis strips and the data area are recomputed in pixels on each call; when the canvas is
 * not laid out yet, they fall back to known sizes. Mouse events from the GWindow drive zoom, pan,
 * cursor and shift tools. X changes go to the SincronizzatoreGrafico when one is attached, and are
 * applied locally otherwise.
 */
package i2m.grafico;

import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.AssiDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GInteraction;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;
import no.geosoft.cc.graphics.GWindow;

/**
 * Un grafico del contenitore: una scena per canale, ognuna con la propria scala Y, sopra una scena
 * di sfondo (colore, griglie, assi) e sotto una scena in primo piano (cursori, linee intertempo,
 * punti info, finestra di zoom). L'asse X (tempo in centesimi o spazio in metri) è comune a tutti
 * i grafici attraverso il SincronizzatoreGrafico.
 */
public class Grafico2D implements GInteraction, ChangeListener, MouseWheelListener {

	// strumenti (codici di MainFrame)
	private static final int ZOOM_FINESTRA = 2;
	private static final int ZOOM_IN = 3;
	private static final int ZOOM_OUT = 4;
	private static final int MUOVI = 5;
	private static final int CURSORE = 7;
	private static final int TRASLA = 8;
	private static final int CURSORE2 = 9;

	/**
	 * Pixel width reserved for each shown Y axis left of the data area. apriAssiDialog also uses
	 * it to find which axis a click hit.
	 */
	private static final int LARGHEZZA_ASSE = 55;
	private static final Font FONT = new Font("Dialog", Font.PLAIN, 10);

	/** Scena di un canale: scala Y, visibilità, asse. */
	static class Scena extends GScene {
		/**
		 * visibile hides the curves (Curva.draw checks it) and the axis, while asse hides only the
		 * axis. An axis is drawn and counted only when both are true.
		 */
		boolean visibile = false;
		boolean asse = false;
		double min = 0, max = 100;
		Color colore = null;

		Scena(GWindow w) {
			super(w);
		}
	}

	/** Linea verticale di un intertempo o di fine giro. */
	private static class Linea {
		double spazio, tempo;
		String scritta, id;
		Color colore;
	}

	/** Punto info: valore del canale al cursore. */
	private static class Punto {
		double valore;
		Color colore;
		int canale;
	}

	private final GWindow window;
	private final Component canvas;
	private final JPanel pannello;
	private final GScene scenaSfondo;
	/**
	 * One scene per curve slot. Every canale argument indexes this array directly, with no range
	 * check.
	 */
	private final Scena[] scene = new Scena[MeasuresUtil.getNumeroCurve()];
	private final GScene scenaSopra;
	private final GObject sfondo;
	private final GObject sopra;

	private SincronizzatoreGrafico sincro = null;
	private SincronizzatoreMappaGraficoVideo multiSincro = null;

	private double xMin = 0, xMax = 1000;
	private double cursore = 0, cursore2 = 0;
	private boolean cursore2Visibile = false;
	private int margineAlto = 5, margineBasso = 25, margineSx = 5, margineDx = 5;
	private int margineLeft = 0;
	private boolean bloccaMargini = false;
	private int altezzaNota = 0;
	private int modo = CURSORE;
	private boolean modoSpazio = false;
	private boolean bloccaX = false, bloccaY = false;
	private boolean grigliaH = true, grigliaV = true;
	private Color coloreSfondo = Color.BLACK;
	/**
	 * Copy-on-write iterators work on a snapshot, so Sopra.draw can iterate while lines or points
	 * change, and rimuoviLineaIntertempo can remove inside its own loop.
	 */
	private final List<Linea> linee = new CopyOnWriteArrayList<Linea>();
	private final List<Punto> punti = new CopyOnWriteArrayList<Punto>();

	// stato del trascinamento
	private int xInizio, yInizio, xPrec, yPrec, xAttuale, yAttuale;
	private boolean trascina = false;

	public Grafico2D() {
		window = new GWindow(coloreSfondo);
		scenaSfondo = new GScene(window);
		for (int i = 0; i < scene.length; i++)
			scene[i] = new Scena(window);
		scenaSopra = new GScene(window);
		sfondo = new Sfondo();
		scenaSfondo.add(sfondo);
		sopra = new Sopra();
		scenaSopra.add(sopra);

		canvas = window.getCanvas();
		canvas.addMouseWheelListener(this);
		canvas.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				refresh();
			}
		});
		pannello = new JPanel(new BorderLayout());
		pannello.add(canvas, BorderLayout.CENTER);
		pannello.setMinimumSize(new Dimension(10, 10));
		pannello.setPreferredSize(new Dimension(400, 200));

		// From here on, the GWindow passes its mouse events to event().
		window.startInteraction(this);
	}

	/*** SINCRONIZZAZIONE ***/

	public void setSincronizzatoreMappaGraficoVideo(SincronizzatoreMappaGraficoVideo s) {
		multiSincro = s;
	}

	public void aggiungiSincronizzatore(SincronizzatoreGrafico s) {
		// Any previous synchroniser is detached first, so this chart never listens to two of them.
		rimuoviSincronizzatore();
		sincro = s;
		sincro.addChangeListener(this);
		cursore = sincro.getPosizioneCursore();
		cursore2 = sincro.getPosizioneCursore2();
	}

	public void rimuoviSincronizzatore() {
		if (sincro != null)
			sincro.removeChangeListener(this);
		sincro = null;
	}

	public void stateChanged(ChangeEvent e) {
		// Events from other sources, or arriving after rimuoviSincronizzatore, are ignored.
		if (sincro == null || e.getSource() != sincro)
			return;
		switch (sincro.getTipoEvento()) {
		case SincronizzatoreGrafico.ASSE:
			// A new shared X range needs new extents, so a full refresh is done. Cursor moves only
			// touch the foreground scene.
			xMin = sincro.getMin();
			xMax = sincro.getMax();
			refresh();
			break;
		case SincronizzatoreGrafico.CURSORE:
		case SincronizzatoreGrafico.CURSORE_ESTERNO:
			cursore = sincro.getPosizioneCursore();
			scenaSopra.redraw();
			break;
		case SincronizzatoreGrafico.CURSORE2:
			cursore2 = sincro.getPosizioneCursore2();
			scenaSopra.redraw();
			break;
		case SincronizzatoreGrafico.MODO:
			refresh();
			break;
		}
	}

	/*** COMPONENTE E MARGINI ***/

	public Component getGrafico() {
		return pannello;
	}

	/** Margini in pixel; il basso lascia spazio alle scritte dell'asse X. */
	public void setMargini(int alto, int basso, int sx, int dx) {
		margineAlto = alto;
		margineBasso = basso;
		margineSx = sx;
		margineDx = dx;
	}

	/** Spazio per gli assi Y, usato quando i margini sono bloccati. */
	public void setMargineLeft(int px) {
		margineLeft = px;
	}

	public void setBloccaMargini(boolean blocca) {
		bloccaMargini = blocca;
	}

	public void ridisegnaSfondo() {
		refresh();
	}

	/** Ricalcola le estensioni di tutte le scene e ridisegna. */
	public void refresh() {
		aggiornaEstensioni();
		scenaSfondo.redraw();
		for (Scena s : scene)
			s.redraw();
		scenaSopra.redraw();
	}

	/*** SCENE E ASSI ***/

	public GScene getScene(int canale) {
		return scene[canale];
	}

	public void setScenaVisibile(int canale, boolean visibile) {
		scene[canale].visibile = visibile;
		scene[canale].asse = visibile;
		// With free margins, a changed axis count moves the data area, so all extents must be
		// recomputed. With locked margins the layout stays fixed, so redrawing the channel and the
		// foreground is enough.
		if (!bloccaMargini)
			refresh();
		else {
			scene[canale].redraw();
			scenaSopra.redraw();
		}
	}

	public void mostraAsse(int canale, boolean mostra) {
		scene[canale].asse = mostra;
		if (!bloccaMargini)
			refresh();
		else
			scenaSopra.redraw();
	}

	public int getNumeroAssi() {
		int n = 0;
		for (Scena s : scene)
			if (s.visibile && s.asse)
				n++;
		return n;
	}

	public void rimuoviAllAssi() {
		for (Scena s : scene)
			s.asse = false;
	}

	public void setAllInvisible() {
		for (Scena s : scene) {
			s.visibile = false;
			s.redraw();
		}
	}

	public void setAsseY(double min, double max, int canale, boolean refresh) {
		scene[canale].min = min;
		scene[canale].max = max;
		if (refresh)
			refresh();
	}

	/** Come l'altro, con l'altezza del grafico nota prima che sia disposto. */
	public void setAsseY(double min, double max, int canale, int altezzaPx, boolean refresh) {
		// Kept for altezza() while the canvas still reports height 0.
		altezzaNota = altezzaPx;
		setAsseY(min, max, canale, refresh);
	}

	public double[] getAsseY(int canale) {
		return new double[] { scene[canale].min, scene[canale].max };
	}

	public void setAllAsseX(double min, double max, boolean refresh) {
		xMin = min;
		xMax = max;
		if (refresh)
			refresh();
	}

	/*** CURVE ***/

	public void aggiungiCurva(int canale, Curva c) {
		scene[canale].add(c);
		scene[canale].redraw();
	}

	public void rimuoviTutto(int canale) {
		scene[canale].removeAll();
		scene[canale].redraw();
	}

	public void rimuoviCurva(int canale, String id) {
		Curva c = getCurva(canale, id);
		if (c != null) {
			scene[canale].remove(c);
			scene[canale].redraw();
		}
	}

	/** La curva con nome id ("sid" o "sid-lid"), o null. */
	public Curva getCurva(int canale, String id) {
		// Returns the first curve whose name equals id, or null.
		for (Curva c : curve(canale))
			if (c.getNome().equals(id))
				return c;
		return null;
	}

	private Curva[] curve(int canale) {
		GScene s = scene[canale];
		int n = s.getNChildren();
		Curva[] c = new Curva[n];
		for (int i = 0; i < n; i++)
			c[i] = (Curva) s.getChild(i);
		return c;
	}

	public void setColore(int canale, Color colore) {
		// Stored on the scene so the axis keeps this colour even when the channel has no curves.
		scene[canale].colore = colore;
		for (Curva c : curve(canale))
			c.setColore(colore);
		scene[canale].redraw();
		scenaSopra.redraw();
	}

	public void setSpessore(int canale, int px) {
		for (Curva c : curve(canale))
			c.setSpessore(px);
		scene[canale].redraw();
	}

	public void setStile(int canale, int stile) {
		for (Curva c : curve(canale))
			c.setStile(stile);
		scene[canale].redraw();
	}

	public void setRef(int canale, int tipoRef, double valore) {
		for (Curva c : curve(canale)) {
			c.setTipoRef(tipoRef);
			c.setValoreRef(valore);
		}
		scene[canale].redraw();
	}

	/*** LINEE, PUNTI, CURSORI ***/

	public void aggiungiLineaIntertempo(double spazio, double tempo, String scritta, String id, Color colore) {
		Linea l = new Linea();
		l.spazio = spazio;
		l.tempo = tempo;
		l.scritta = scritta;
		l.id = id;
		l.colore = colore;
		linee.add(l);
	}

	public void rimuoviLineaIntertempo(String id) {
		// Removes every line carrying this id, not just the first.
		for (Linea l : linee)
			if (l.id.equals(id))
				linee.remove(l);
	}

	public void rimuoviAllLineeIntertempo() {
		linee.clear();
	}

	public void aggiungiPuntoInfo(double valore, Color colore, int canale) {
		Punto p = new Punto();
		p.valore = valore;
		p.colore = colore;
		p.canale = canale;
		punti.add(p);
		scenaSopra.redraw();
	}

	public void rimuoviPuntiInfo() {
		punti.clear();
		scenaSopra.redraw();
	}

	public void addCursore2(boolean visibile) {
		cursore2Visibile = visibile;
		scenaSopra.redraw();
	}

	/*** OPZIONI ***/

	public void setMode(int m) {
		modo = m;
	}

	public int getMode() {
		return modo;
	}

	public void setModoSpazio(boolean spazio) {
		// The curves switch without redrawing, and nothing is redrawn here.
		modoSpazio = spazio;
		for (int i = 0; i < scene.length; i++)
			for (Curva c : curve(i))
				c.setModoSpazio(spazio, false);
	}

	public void setBloccaX(boolean blocca) {
		bloccaX = blocca;
	}

	public void setBloccaY(boolean blocca) {
		bloccaY = blocca;
	}

	public void setGrigliaOrizzontale(boolean griglia) {
		grigliaH = griglia;
		scenaSfondo.redraw();
	}

	public void setGriliaVerticale(boolean griglia) {
		grigliaV = griglia;
		scenaSfondo.redraw();
	}

	public void setBackgroundColor(Color colore, boolean refresh) {
		coloreSfondo = colore;
		if (refresh) {
			scenaSfondo.redraw();
			scenaSopra.redraw();
		}
	}

	/** Tempo in centesimi come m:ss.mmm, con decimali cifre in più dopo i millesimi. */
	public static String stampaSpazioTempo(double centesimi, int decimali) {
		// Centesimi times 10 gives milliseconds. For example, 6543.21 with decimali 2 gives ms
		// 65432.1, intero 65432, scala 100 and frazione 10, so "10" is appended to the text for
		// 65432 ms.
		double ms = centesimi * 10;
		if (decimali <= 0)
			return MeasuresUtil.timeToHumanReadable(Math.round(ms));
		long intero = (long) ms;
		long scala = (long) Math.pow(10, decimali);
		long frazione = Math.round(Math.abs(ms - intero) * scala);
		// Rounding can reach scala; for example, a fraction of .996 with 2 decimals gives 100. The
		// carry then goes into the integer part, away from zero.
		if (frazione >= scala) {
			intero += ms < 0 ? -1 : 1;
			frazione = 0;
		}
		String s = MeasuresUtil.timeToHumanReadable(intero);
		// The cast truncates toward zero, so a value between -1 and 0 ms gives intero 0 and loses
		// its sign, which is added back here.
		if (intero == 0 && ms < 0)
			s = "-" + s;
		return s + String.format("%0" + decimali + "d", frazione);
	}

	/*** GEOMETRIA ***/

	private int larghezza() {
		// Before layout the canvas width is 0. The synchroniser's width is used first, then 800.
		if (canvas.getWidth() > 0)
			return canvas.getWidth();
		if (sincro != null && sincro.getLarghezza() > 0)
			return sincro.getLarghezza();
		return 800;
	}

	private int altezza() {
		if (canvas.getHeight() > 0)
			return canvas.getHeight();
		return altezzaNota > 0 ? altezzaNota : 300;
	}

	// bordi dell'area dei dati in pixel
	private int sinistra() {
		// The left edge is the outer margin plus one strip per shown axis, or the fixed
		// margineLeft when margins are locked. For example, two axes give 5 + 2 * 55 = 115 px.
		return margineSx + (bloccaMargini ? margineLeft : LARGHEZZA_ASSE * getNumeroAssi());
	}

	private int destra() {
		// The data area is kept at least 2 px wide and tall, so the scales below stay positive.
		return Math.max(sinistra() + 2, larghezza() - margineDx);
	}

	private int alto() {
		return margineAlto;
	}

	private int basso() {
		return Math.max(alto() + 2, altezza() - margineBasso);
	}

	private double pxX() {
		// Pixels per X unit. An empty or inverted range counts as 1 unit, to avoid dividing by
		// zero.
		return (destra() - sinistra()) / (xMax > xMin ? xMax - xMin : 1);
	}

	private double pxY(Scena s) {
		return (basso() - alto()) / (s.max > s.min ? s.max - s.min : 1);
	}

	private int xDispositivo(double v) {
		return (int) Math.round(sinistra() + (v - xMin) * pxX());
	}

	private double xMondo(int px) {
		return xMin + (px - sinistra()) / pxX();
	}

	private int yDispositivo(Scena s, double v) {
		return (int) Math.round(basso() - (v - s.min) * pxY(s));
	}

	private double yMondo(Scena s, int py) {
		return s.min + (basso() - py) / pxY(s);
	}

	/** Ogni scena porta l'area dei dati sull'intervallo X comune e sulla sua scala Y. */
	private void aggiornaEstensioni() {
		int w = larghezza(), h = altezza();
		double sx = pxX();
		// World x at device 0. The extent spans the whole canvas, so curves extend into the
		// margins, where disegnaAssi paints over them. In Y, with h 300, margins 5 and 25 and a
		// range of 0 to 100, sy is 2.7 and the extent starts at -9.26 with height 111.1.
		double x0 = xMin - sinistra() / sx;
		for (Scena s : scene) {
			double sy = pxY(s);
			s.setWorldExtent(x0, s.min - (h - basso()) / sy, w / sx, h / sy);
		}
	}

	/** Passo "tondo" (1, 2, 5 per potenze di 10) per circa n divisioni. */
	static double passo(double intervallo, int n) {
		// For example, intervallo 1000 with n 7 gives a raw step of 142.9, power 100 and ratio
		// 1.43, so the step is 200.
		double grezzo = intervallo / Math.max(1, n);
		double p = Math.pow(10, Math.floor(Math.log10(grezzo)));
		if (grezzo / p > 5)
			return 10 * p;
		if (grezzo / p > 2)
			return 5 * p;
		if (grezzo / p > 1)
			return 2 * p;
		return p;
	}

	private static GStyle stileTesto(Color colore) {
		GStyle s = new GStyle();
		s.setForegroundColor(colore);
		s.setFont(FONT);
		return s;
	}

	static GSegment testo(int x, int y, String t, Color colore) {
		GSegment s = new GSegment();
		s.setStyle(stileTesto(colore));
		s.setGeometry(x, y);
		s.setText(new GText(t, 256));
		return s;
	}

	static GSegment linea(int x0, int y0, int x1, int y1, GStyle stile) {
		GSegment s = new GSegment();
		s.setStyle(stile);
		s.setGeometry(x0, y0, x1, y1);
		return s;
	}

	private Color coloreAsse(int canale) {
		Scena s = scene[canale];
		if (s.colore != null)
			return s.colore;
		Curva[] c = curve(canale);
		// Without a channel colour, the axis takes the first curve's colour, or light gray when
		// there are no curves.
		return c.length > 0 ? c[0].colore : Color.LIGHT_GRAY;
	}

	// colore delle scritte e delle griglie, leggibile sullo sfondo
	private Color coloreTesto() {
		// Weighted brightness 3R + 6G + B, with a maximum of 2550; above half of that the text is
		// black. Mid gray 128 gives 1280, so black.
		int luce = coloreSfondo.getRed() * 3 + coloreSfondo.getGreen() * 6 + coloreSfondo.getBlue();
		return luce > 1275 ? Color.BLACK : Color.WHITE;
	}

	/** Sfondo e griglie. */
	private class Sfondo extends GObject {
		@Override
		public void draw() {
			removeSegments();
			int sx = sinistra(), dx = destra(), alto = alto(), basso = basso();
			// The first segment fills the whole canvas, so the background colour also shows under
			// the margins.
			addSegment(rettangolo(0, 0, larghezza(), altezza(), coloreSfondo));
			Color testo = coloreTesto();
			GStyle griglia = new GStyle();
			// The grid uses the text colour at alpha 60, so it stays faint on a light or dark
			// background.
			griglia.setForegroundColor(new Color(testo.getRed(), testo.getGreen(), testo.getBlue(), 60));
			griglia.setLineStyle(new float[] { 2f, 3f });
			if (grigliaH)
				for (int i = 0; i <= divisioni(); i++) {
					// Spaced evenly in pixels with the same divisioni() as the Y axis ticks in
					// disegnaAssi, so the grid lines match the axis labels.
					int y = basso - (basso - alto) * i / divisioni();
					addSegment(linea(sx, y, dx, y, griglia));
				}
			if (grigliaV && xMax > xMin)
				for (double v : tacche())
					addSegment(linea(xDispositivo(v), alto, xDispositivo(v), basso, griglia));
		}
	}

	// divisioni orizzontali comuni a tutti gli assi Y
	private int divisioni() {
		// One division per 30 px of data height, kept between 1 and 10; for example, 270 px gives
		// 9.
		return Math.max(1, Math.min(10, (basso() - alto()) / 30));
	}

	// valori delle tacche dell'asse X
	private double[] tacche() {
		// About one tick per 90 px. The first tick is the first multiple of the step at or after
		// xMin; for example, xMin 130 with step 200 gives 200.
		double p = passo(xMax - xMin, Math.max(1, (destra() - sinistra()) / 90));
		double primo = Math.ceil(xMin / p) * p;
		int n = (int) Math.max(0, Math.floor((xMax - primo) / p) + 1);
		// At most 1000 ticks are generated, whatever the range.
		double[] t = new double[Math.min(n, 1000)];
		for (int i = 0; i < t.length; i++)
			t[i] = primo + i * p;
		return t;
	}

	static GSegment rettangolo(int x, int y, int w, int h, Color colore) {
		GSegment r = new GSegment();
		GStyle s = new GStyle();
		s.setBackgroundColor(colore);
		s.setLineStyle(5);
		r.setStyle(s);
		r.setGeometry(Geometry.createRectangle(x, y, w, h));
		return r;
	}

	/** Copre i margini (le curve non vi escono), poi assi Y e scritte dell'asse X. */
	private void disegnaAssi(GObject o) {
		int w = larghezza(), h = altezza();
		int sx = sinistra(), dx = destra(), alto = alto(), basso = basso();
		Color testo = coloreTesto();
		// The four rectangles mask the margins, where curves drawn over the full canvas would
		// otherwise show. They belong to the foreground object.
		o.addSegment(rettangolo(0, 0, sx, h, coloreSfondo));
		o.addSegment(rettangolo(dx, 0, w - dx, h, coloreSfondo));
		o.addSegment(rettangolo(0, 0, w, alto, coloreSfondo));
		o.addSegment(rettangolo(0, basso, w, h - basso, coloreSfondo));
		GStyle bordo = new GStyle();
		bordo.setForegroundColor(testo);
		o.addSegment(linea(sx, basso, dx, basso, bordo));
		// X labels need at least 20 px of bottom margin. In space mode they show metres with two
		// decimals; otherwise time, through stampaSpazioTempo.
		if (margineBasso >= 20 && xMax > xMin)
			for (double v : tacche()) {
				int x = xDispositivo(v);
				o.addSegment(linea(x, basso, x, basso + 4, bordo));
				String t = modoSpazio ? String.format("%.2f", v) : stampaSpazioTempo(v, 0);
				o.addSegment(testo(x, basso + 12, t, testo));
			}

		// assi Y, da destra verso sinistra nell'ordine dei canali
		int k = 0;
		for (int c = 0; c < scene.length; c++) {
			Scena s = scene[c];
			if (!s.visibile || !s.asse)
				continue;
			// The k-th shown axis sits k strips left of the data edge, so the lowest shown channel
			// is nearest the data. apriAssiDialog inverts this mapping.
			int x = sx - k * LARGHEZZA_ASSE;
			Color colore = coloreAsse(c);
			GStyle stileAsse = new GStyle();
			stileAsse.setForegroundColor(colore);
			o.addSegment(linea(x, alto, x, basso, stileAsse));
			for (int i = 0; i <= divisioni(); i++) {
				int y = basso - (basso - alto) * i / divisioni();
				double v = s.min + (s.max - s.min) * i / divisioni();
				o.addSegment(linea(x - 3, y, x, y, stileAsse));
				o.addSegment(testo(x - LARGHEZZA_ASSE / 2, y, MeasuresUtil.valueToHumanReadable(v, 1), colore));
			}
			k++;
		}
	}

	/** Cursori, linee intertempo, punti info e finestra di zoom. */
	private class Sopra extends GObject {
		@Override
		public void draw() {
			removeSegments();
			disegnaAssi(this);
			int sx = sinistra(), dx = destra(), alto = alto(), basso = basso();
			Color testo = coloreTesto();

			for (Linea l : linee) {
				// Each line takes its space or time position according to the current mode. Lines
				// outside the data area are skipped.
				int x = xDispositivo(modoSpazio ? l.spazio : l.tempo);
				if (x < sx || x > dx)
					continue;
				GStyle s = new GStyle();
				s.setForegroundColor(l.colore);
				s.setLineStyle(new float[] { 6f, 4f });
				addSegment(linea(x, alto, x, basso, s));
				addSegment(testo(x, alto + 8, l.scritta, l.colore));
			}

			if (cursore2Visibile) {
				int x = xDispositivo(cursore2);
				if (x >= sx && x <= dx) {
					GStyle s = new GStyle();
					s.setForegroundColor(Color.ORANGE);
					s.setLineStyle(new float[] { 4f, 4f });
					addSegment(linea(x, alto, x, basso, s));
				}
			}

			int xc = xDispositivo(cursore);
			if (xc >= sx && xc <= dx) {
				GStyle s = new GStyle();
				s.setForegroundColor(testo);
				addSegment(linea(xc, alto, xc, basso, s));
				// Info points lie on the cursor line, each at its own channel's Y scale. Points of
				// hidden channels are skipped.
				if (DanasDataStructure.getInstance().getMostraPuntiInfo())
					for (Punto p : punti) {
						Scena sc = scene[p.canale];
						if (!sc.visibile)
							continue;
						GStyle sp = new GStyle();
						sp.setForegroundColor(testo);
						sp.setBackgroundColor(p.colore);
						GSegment cerchio = new GSegment();
						cerchio.setStyle(sp);
						cerchio.setGeometry(Geometry.createCircle(xc, yDispositivo(sc, p.valore), 4));
						addSegment(cerchio);
					}
			}

			// The zoom window exists only while a ZOOM_FINESTRA drag is in progress, so it
			// disappears on the redraw after release.
			if (trascina && modo == ZOOM_FINESTRA) {
				GStyle s = new GStyle();
				s.setForegroundColor(testo);
				s.setBackgroundColor(new Color(testo.getRed(), testo.getGreen(), testo.getBlue(), 50));
				s.setLineStyle(new float[] { 5f, 5f });
				GSegment r = new GSegment();
				r.setStyle(s);
				// A locked axis makes the window span the full data width or height.
				int x0 = bloccaX ? sx : Math.min(xInizio, xAttuale);
				int x1 = bloccaX ? dx : Math.max(xInizio, xAttuale);
				int y0 = bloccaY ? alto : Math.min(yInizio, yAttuale);
				int y1 = bloccaY ? basso : Math.max(yInizio, yAttuale);
				r.setGeometry(Geometry.createRectangle(x0, y0, x1 - x0, y1 - y0));
				addSegment(r);
			}
			if (trascina && modo == TRASLA) {
				GStyle s = new GStyle();
				s.setForegroundColor(testo);
				s.setLineStyle(new float[] { 3f, 3f });
				addSegment(linea(xInizio, alto, xInizio, basso, s));
				addSegment(linea(xAttuale, alto, xAttuale, basso, s));
			}
		}
	}

	/*** INTERAZIONE ***/

	private MainFrame mainFrame() {
		return DanasDataStructure.getInstance().getMainFrame();
	}

	public void event(GScene scena, int evento, int x, int y) {
		// Code 13 only opens the popup menu. Code 3 starts a drag, 4 continues it, and 5 ends it
		// at the bottom of this method.
		if (evento == 13) {
			if (mainFrame() != null)
				mainFrame().mostraPopup(x, y);
			return;
		}
		if (evento == 3) {
			trascina = true;
			xInizio = xPrec = xAttuale = x;
			yInizio = yPrec = yAttuale = y;
			// A press left of the data area that lands on a shown axis strip opens its dialog and
			// cancels the drag.
			if (x < sinistra() && apriAssiDialog(x)) {
				trascina = false;
				return;
			}
		}
		// Only codes 3, 4 and 5 go further, and only while a drag is active.
		if (!trascina || (evento != 3 && evento != 4 && evento != 5))
			return;
		xAttuale = x;
		yAttuale = y;
		switch (modo) {
		case ZOOM_FINESTRA:
			// The window zoom is applied on release; before that, each event only redraws the
			// rectangle.
			if (evento == 5)
				zoomFinestra();
			scenaSopra.redraw();
			break;
		case ZOOM_IN:
		case ZOOM_OUT:
			// Zoom in halves the ranges around the pointer and zoom out doubles them, once per
			// press.
			if (evento == 3)
				zoom(x, y, modo == ZOOM_IN ? 0.5 : 2);
			break;
		case MUOVI:
			if (evento == 4)
				sposta(x - xPrec, y - yPrec);
			// After a vertical move, MainFrame's max and min are updated once, on release.
			if (evento == 5 && !bloccaY && y != yInizio && mainFrame() != null)
				mainFrame().aggiornaMassimiMinimi();
			break;
		case CURSORE:
			// The cursor follows the press and every move. With a multiSincro, it moves only when
			// getAggionrnaMappaGrafico() is true.
			if (sincro != null && (multiSincro == null || multiSincro.getAggionrnaMappaGrafico()))
				sincro.cursoreMosso(xMondo(x));
			break;
		case CURSORE2:
			if (sincro != null)
				sincro.cursore2Mosso(xMondo(x));
			break;
		case TRASLA:
			// The shift is applied once, on release, as the world distance dragged; for example,
			// 90 px at 0.5 px per unit shifts by 180.
			if (evento == 5 && sincro != null && x != xInizio)
				sincro.trasla(xMondo(x) - xMondo(xInizio));
			scenaSopra.redraw();
			break;
		}
		// Updated after the tool runs, so MUOVI receives the delta since the last event.
		xPrec = x;
		yPrec = y;
		if (evento == 5)
			trascina = false;
	}

	/** Un clic sulla fascia di un asse Y apre la finestra per i suoi valori. */
	private boolean apriAssiDialog(int x) {
		// Strip index counted leftwards from the data edge; for example, with sinistra 115, a
		// click at x 50 gives k 1, the second shown axis in channel order.
		int k = (sinistra() - x) / LARGHEZZA_ASSE;
		for (int c = 0; c < scene.length; c++) {
			if (!scene[c].visibile || !scene[c].asse)
				continue;
			if (k-- > 0)
				continue;
			AssiDialog d = new AssiDialog(mainFrame());
			d.setIndice(c);
			d.setMin((float) scene[c].min);
			d.setMax((float) scene[c].max);
			d.setLocationRelativeTo(canvas);
			d.setVisible(true);
			return true;
		}
		return false;
	}

	/** Nuovo intervallo X: a tutti i grafici attraverso il sincronizzatore. */
	private void nuovoAsseX(double min, double max) {
		// Empty or inverted ranges are dropped.
		if (max <= min)
			return;
		if (sincro != null)
			sincro.asseCambiato(min, max);
		else
			setAllAsseX(min, max, true);
	}

	private void zoom(int x, int y, double fattore) {
		if (!bloccaY) {
			for (Scena s : scene) {
				if (!s.visibile)
					continue;
				double c = yMondo(s, y);
				// The value under the pointer stays fixed; for example, c 50 on a range of 0 to
				// 100 with factor 0.5 gives 25 to 75.
				s.min = c - (c - s.min) * fattore;
				s.max = c + (s.max - c) * fattore;
			}
		}
		if (!bloccaX) {
			double c = xMondo(x);
			nuovoAsseX(c - (c - xMin) * fattore, c + (xMax - c) * fattore);
		} else
			refresh();
		if (!bloccaY && mainFrame() != null)
			mainFrame().aggiornaMassimiMinimi();
	}

	private void zoomFinestra() {
		// The drag ends here, even if the window turns out too small.
		trascina = false;
		// A drag with zero width or zero height on an unlocked axis changes nothing.
		if ((xAttuale == xInizio && !bloccaX) || (yAttuale == yInizio && !bloccaY))
			return;
		if (!bloccaY) {
			// Screen y grows downward, so the larger pixel y becomes the new minimum.
			int y0 = Math.max(yInizio, yAttuale), y1 = Math.min(yInizio, yAttuale);
			for (Scena s : scene) {
				if (!s.visibile)
					continue;
				double min = yMondo(s, y0), max = yMondo(s, y1);
				s.min = min;
				s.max = max;
			}
		}
		if (!bloccaX)
			nuovoAsseX(xMondo(Math.min(xInizio, xAttuale)), xMondo(Math.max(xInizio, xAttuale)));
		else
			refresh();
		if (!bloccaY && mainFrame() != null)
			mainFrame().aggiornaMassimiMinimi();
	}

	private void sposta(int dxPx, int dyPx) {
		if (!bloccaY && dyPx != 0) {
			for (Scena s : scene) {
				// Every channel scene shifts, visible or not. Dragging down (positive dy) raises
				// min and max, so the curves move down with the pointer.
				double d = dyPx / pxY(s);
				s.min += d;
				s.max += d;
			}
		}
		if (!bloccaX && dxPx != 0) {
			// Dragging right lowers both ends, so the curves follow the pointer.
			double d = dxPx / pxX();
			nuovoAsseX(xMin - d, xMax - d);
		} else
			refresh();
	}

	/** Rotella: traslazione o zoom dell'asse X (SHIFT trasla, CTRL zooma). */
	public void mouseWheelMoved(MouseWheelEvent e) {
		MainFrame mf = mainFrame();
		if (mf == null || bloccaX)
			return;
		// Ctrl forces zoom and Alt forces shifting. Alt wins when both are held, since it is
		// checked last.
		boolean trasla = mf.getModTrasla();
		if (mf.getCtrlPressed())
			trasla = false;
		if (mf.getAltPressed())
			trasla = true;
		int giri = e.getWheelRotation();
		if (trasla) {
			// Each wheel step shifts by a tenth of the range. Zoom scales by 1.25 per step around
			// the pointer, so 2 steps give 1.5625 and -1 gives 0.8.
			double d = (xMax - xMin) * 0.1 * giri;
			nuovoAsseX(xMin + d, xMax + d);
		} else {
			double c = xMondo(e.getX());
			double f = Math.pow(1.25, giri);
			nuovoAsseX(c - (c - xMin) * f, c + (xMax - c) * f);
		}
	}
}
