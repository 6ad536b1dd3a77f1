/*
 * Draws recorded GPS tracks of sessions or laps on a pannable, zoomable geosoft GScene, with
 * interactive overlays on top: finish and split markers, direction arrows, a ruler, a time cursor,
 * a colour legend and per-curve data boxes. Tracks come from DanasDataStructure, and stateChanged
 * rebuilds or patches the scene whenever that structure or the attached
 * SincronizzatoreMappaGraficoVideo reports a change. Pointer input reaches event(), which
 * dispatches on the mode field, while wheel input is handled in mouseWheelMoved on a short-lived
 * thread. Longitude passes through convertiX before it becomes a scene x, using a latitude band
 * cached in the static latitudineAttuale that all instances share. scene.removeAll() drops every
 * overlay, so each rebuild re-adds the overlays that the current mode and view flags need.
 */
package i2m.mappa;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.traguardi.Circuit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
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
 * startInteraction(this) makes this object the GInteraction whose event() gets the window's
 * pointer events; the same object also listens for wheel events on the canvas and for ChangeEvents
 * from the data structure and the synchroniser.
 */
public class Mappa2D implements GInteraction, MouseWheelListener, ChangeListener, Printable {

	/**
	 * setBackgroundColor compares this by reference, and boxes and the channel legend take it as
	 * their fill colour.
	 */
	private Color coloreBackground = Color.black;
	private Color coloreTesto = Color.WHITE;
	/**
	 * Static, so a width set through setLineWidth on any instance is seen by every map.
	 */
	public static int spessoreLinea = 2;
	private GWindow window;
	private Component canvas;
	private GScene scene;
	/**
	 * Stays in the scene only in POSIZIONA_SPLIT, RIMUOVI_SPLIT and POSIZIONA_TRAGUARDO modes;
	 * setMode and the rebuild methods drop it otherwise.
	 */
	private GObject cerchioPuntamento;
	private GObject selezione;
	private GSegment cerchioPuntamentoSegment;
	private GObject testo;
	private Legenda legendaColore;
	private LegendaBox legendaCanaliBox;
	/**
	 * Static and replaced by every constructor call, so all instances and TestoAiuto share the
	 * style built by the last one; setDimensioneCarattere and setColoreTesto change it for all of
	 * them.
	 */
	public static GStyle textStyle;
	private Font fontCarattere;
	private TracciatoTraguardi traguardi;

	/**
	 * Starts as MUOVI, so a drag pans the map until setMode picks another tool.
	 */
	private int mode = 5;
	/**
	 * Index that MeasuresUtil.getValueType turns into the ValueType drawn on lap tracks; the DELAY
	 * channel triggers the extra legend rescaling in stateChanged.
	 */
	private int canale = 1;
	/**
	 * aggiornaTracciati treats 1 (VISUALIZZA_SESSIONI) as sessions and any other value as laps.
	 */
	private int visualizza = 1;
	private int modoColore = 0;
	/**
	 * Read only by scegliGiriVisibili, and only in data colour mode, where it recomputes the
	 * legend range from the tracks.
	 */
	private boolean autoscaling = false;

	public static final int VISUALIZZA_SESSIONI = 1;
	public static final int VISUALIZZA_GIRI = 2;

	public static final int MODO_COLORE_COLORE = 0;
	public static final int MODO_COLORE_DATI = 1;

	public static final int CANALE_VELOCITA_GPS = 0;
	public static final int CANALE_RPM = 1;
	public static final int CANALE_VEL1 = 2;
	public static final int CANALE_VEL2 = 3;
	public static final int CANALE_ANALOG1 = 4;
	public static final int CANALE_ANALOG2 = 5;
	public static final int CANALE_ANALOG3 = 6;
	public static final int CANALE_ANALOG4 = 7;
	public static final int CANALE_ANALOG5 = 8;
	public static final int CANALE_ANALOG6 = 9;
	public static final int CANALE_DVELOCITA_GPS = 10;
	public static final int CANALE_DRPM = 11;
	public static final int CANALE_DVEL1 = 12;
	public static final int CANALE_DVEL2 = 13;
	public static final int CANALE_DANALOG1 = 14;
	public static final int CANALE_DANALOG2 = 15;
	public static final int CANALE_DANALOG3 = 16;
	public static final int CANALE_DANALOG4 = 17;
	public static final int CANALE_DANALOG5 = 18;
	public static final int CANALE_DANALOG6 = 19;
	public static final int CANALE_MARCE = 20;
	public static final int CANALE_RATIO_MARCE = 21;

	public static final int POSIZIONA_SPLIT = 1;
	public static final int POSIZIONA_TRAGUARDO = 10;

	public static final int ZOOM_WINDOW = 2;
	public static final int ZOOM_IN = 3;
	public static final int ZOOM_OUT = 4;
	public static final int MUOVI = 5;
	public static final int RIMUOVI_SPLIT = 6;
	public static final int CURSORE = 7;
	public static final int RIGHELLO = 8;
	public static final int VERSO = 9;

	/**
	 * Holds 2.7 times the value passed to setDimensioneTraguardo, in world units; it sizes marker
	 * circles, direction arrows and the hit radii in CURSORE and VERSO modes.
	 */
	public static Double dimensioneTraguardo = 200.0;
	/**
	 * Device coordinates of the last press or drag step; pan deltas, the zoom rectangle and box
	 * drags are measured from them.
	 */
	private int x0;
	private int y0;
	private double xRighello0;
	private double yRighello0;
	private Vector<Tracciato> elencoTracciati;
	private DanasDataStructure dati;
	/**
	 * These hold raw longitude (X) and latitude (Y) from GPS records, not convertiX output;
	 * Cursore applies convertiX itself, and event() undoes it on the pointer with
	 * GeometricaToLatitudine before comparing.
	 */
	private double posizioneCursoreAttualeX = 0;// in coordinate geometriche
	private double posizioneCursoreAttualeY = 0;// in coordinate geometriche
	private double posizioneCursoreProssimoX = 0;// in coordinate geometriche
	private double posizioneCursoreProssimoY = 0;// in coordinate geometriche
	/**
	 * The time last accepted by setPosizioneCursore, after clamping; it equals the synchroniser
	 * position divided by 100, which stateChanged uses to skip redundant updates.
	 */
	private double tempoAttualeCursore = 0;
	private double angoloCursore = 0;
	private Cursore cursor;
	private Righello metro;
	private float minimoLegenda = 0;
	private float massimoLegenda = 100;
	private FrecciaVerso freccia = new FrecciaVerso(0, 0, 0);
	private TestoAiuto aiutoVerso = new TestoAiuto(Language.string("Tasto dx per aggiungere/rimuovere"));
	private boolean mostraLegenda = true;
	private SincronizzatoreMappaGraficoVideo multiSincro = null;
	/**
	 * Degrees of the arrow currently shown in VERSO mode; -1 means none is shown. The release
	 * event copies it into traguardi and then resets it.
	 */
	long angoloVisualizzatoVerso = -1;
	private MainFrame padre;
	private int angoloRotazione = 0;
	/**
	 * Set when the map popup opens; the next event 3 only clears it and is otherwise ignored, and
	 * while it is set, events 2 and 16 do not draw or remove the pointer marker.
	 */
	boolean popupAttivo = false;
	/**
	 * Both flags persist across rebuilds: scegliSessioniVisibili and scegliGiriVisibili re-run the
	 * matching overlay whenever they are set.
	 */
	boolean vistaTrattini = false;
	boolean vistaTrattiniSpeciali = false;
	private ZoomBuffer zb;
	public int i = 0;
	public int tempo = 0;
	public int lastTime = 0;
	public boolean isRunning = false;
	private ZoomTimer timer;

	/**
	 * Filled only by mostraVersi(true) and reused by mostraVersi(false) to remove the same arrows.
	 */
	private FrecciaVerso[] elencoFrecce;
	private TrattinoCurva[] elencoTrattiniInizio;
	private TrattinoCurva[] elencoTrattiniFine;
	private BoxDati[] elencoBoxDati;
	/**
	 * Box positions remembered across recalculations; posizionaBoxDati reapplies them while the
	 * box count stays the same, and a MUOVI drag updates the dragged entry.
	 */
	private PuntoTraguardo coordinateBox[];// una coordinata per ogni box
	/**
	 * Index of the box being dragged in MUOVI mode, or -1 when a drag pans the map.
	 */
	private int boxVicino = -1;
	/**
	 * Row 1 is the key channel: calcolaBoxDati searches its minimum or maximum to place each box,
	 * and rows 2 to 5 only show values at that same spot.
	 */
	private ValueType canaleRiga1 = ValueType.RPM;
	private ValueType canaleRiga2 = ValueType.VEL_GPS;
	private ValueType canaleRiga3 = ValueType.GEARS;
	private ValueType canaleRiga4 = ValueType.ANALOG2;
	private ValueType canaleRiga5 = ValueType.ANALOG3;
	/**
	 * analizzaCurve chooses whether boxes sit on curves or on the straights between them;
	 * cercaMinimi chooses minimum or maximum of the key channel.
	 */
	private boolean analizzaCurve = true;
	private boolean cercaMinimi = true;
	private Tracciato rangeEvidenziato;

	/**
	 * Builds the window and scene first, then the overlay objects, then loads tracks, and
	 * registers with the data structure last, so no change event can arrive before the scene
	 * exists.
	 */
	public Mappa2D(DanasDataStructure ds, MainFrame o) {
		padre = o;
		window = new GWindow(coloreBackground);
		scene = new GScene(window);
		scene.shouldWorldExtentFitViewport(false);
		scene.shouldZoomOnResize(false);
		canvas = window.getCanvas();
		canvas.addMouseWheelListener(this);
		dati = ds;
		// Provisional track list; aggiornaTracciati replaces it a few lines below with the list
		// for the current view.
		elencoTracciati = dati.getTracciatoSelected(ValueType.SPEED2, modoColore == 0);

		// Aggiungi segmento cerchio
		cerchioPuntamento = new GObject();
		GStyle interaction = new GStyle();
		interaction.setLineStyle(5);
		interaction.setBackgroundColor(new Color(1f, 0f, 0f, 0.7f));
		cerchioPuntamento.setStyle(interaction);
		cerchioPuntamentoSegment = new GSegment();
		cerchioPuntamento.addSegment(cerchioPuntamentoSegment);
		scene.add(cerchioPuntamento);
		cerchioPuntamento.toFront();

		// Aggiungi finestra selezione
		selezione = new GObject();
		GStyle selezioneStyle = new GStyle();
		selezioneStyle.setLineStyle(new float[] { 10.0f, 10.0f });
		selezioneStyle.setForegroundColor(Color.WHITE);
		selezioneStyle.setBackgroundColor(new Color(1f, 1f, 1f, 0.4f));
		selezione.setStyle(selezioneStyle);
		scene.add(selezione);
		selezione.toFront();

		// Aggiungi oggetto testo
		textStyle = new GStyle();
		textStyle.setForegroundColor(coloreTesto);
		textStyle.setBackgroundColor(null);
		fontCarattere = new Font("Dialog", Font.BOLD, 14);
		textStyle.setFont(fontCarattere);
		testo = new GObject();
		scene.add(testo);

		// Aggiungi traguardi
		traguardi = new TracciatoTraguardi();
		scene.add(traguardi);
		traguardi.toFront();

		cursor = new Cursore(posizioneCursoreAttualeX, posizioneCursoreAttualeY, angoloCursore);

		legendaColore = new Legenda(scene);
		minimoLegenda = legendaColore.getValoreMinimo();
		massimoLegenda = legendaColore.getValoreMassimo();
		// modoColore starts at MODO_COLORE_COLORE, so the legend is created here but not added to
		// the scene.
		if (modoColore == MODO_COLORE_DATI && mostraLegenda) {
			scene.add(legendaColore);
		}

		// Aggiungi metro
		metro = new Righello(0, 0, 0, 0);
		metro.toFront();

		// Placeholder extent; centraMappa replaces it once there is at least one track to fit.
		scene.setWorldExtent(0, 0, 1000, 1000);

		// This clears the scene, so the pointer marker added above is dropped again because the
		// starting mode is MUOVI.
		aggiornaTracciati(); // scelgo le sessioni da scrivere

		window.startInteraction(this);
		refresh();

		// Timer and buffer are created after registration; the wheel path in mouseWheelMoved does
		// not use them.
		dati.addChangeListener(this);
		timer = new ZoomTimer();
		zb = new ZoomBuffer();
	}

	/*** SINCRONIZZAZIONE ***/
	public void aggiungiSincronizzazione(SincronizzatoreMappaGraficoVideo sincro) {
		// Keeps a single synchroniser: a second call replaces the reference without unregistering
		// the earlier one.
		multiSincro = sincro;
		multiSincro.addChangeListener(this);
	}

	/**
	 * Unregisters the argument but clears the field whichever synchroniser it held; CURSORE-mode
	 * code that dereferences multiSincro then fails until a new one is attached.
	 */
	public void rimuoviSincronizzatore(SincronizzatoreMappaGraficoVideo sincro) {
		sincro.removeChangeListener(this);
		multiSincro = null;
	}

	/*** CONTENUTO MAPPA ***/

	/* Chiama un metodo che aggiorna la scena in base a quello che voglio vedere */
	public void aggiornaTracciati() {
		// Any value other than 1 is treated as lap view.
		if (visualizza == 1) {
			scegliSessioniVisibili();
		} else {
			scegliGiriVisibili();
		}
	}

	/*** TRACCIATI ***/
	public int getNumeroTracciati() {
		return elencoTracciati.size();
	}

	/**
	 * Full rebuild for session view: fetch the selected tracks, clear the scene, re-add tracks and
	 * then every overlay the current state needs.
	 */
	public void scegliSessioniVisibili() {
		// Controllo se la mappa è vuota in modo da fittarla
		boolean fitta = false;
		// Measured before the list is replaced, so the map is fitted only when it goes from no
		// tracks to some, and a user zoom is kept on later rebuilds.
		if (elencoTracciati.size() == 0) {
			fitta = true;
		}

		// Removes overlays too, which is why each of them is added back below according to mode
		// and flags.
		scene.removeAll();
		elencoTracciati.clear();
		elencoTracciati = dati.getTracciatoSelected(0);
		for (int i = 0; i < elencoTracciati.size(); i++) {
			scene.add(elencoTracciati.elementAt(i));
		}

		if (getMode() == POSIZIONA_SPLIT || getMode() == RIMUOVI_SPLIT || getMode() == POSIZIONA_TRAGUARDO) {
			scene.add(cerchioPuntamento);
		}
		scene.add(selezione);
		scene.add(testo);
		scene.add(traguardi);
		// 7 is CURSORE; the cursor is shown only in that mode.
		if (mode == 7) {
			scene.add(cursor);
		}
		if (modoColore == MODO_COLORE_DATI && mostraLegenda) {
			scene.add(legendaColore);
		}
		if (vistaTrattini) {
			mostraTrattiniCurve(true);
		}
		if (vistaTrattiniSpeciali) {
			mostraDatiSpeciali(true);
		}
		// Both operands are evaluated here, but the result is the same as a short-circuit test on
		// two booleans.
		if (elencoTracciati.size() != 0 & fitta) {
			centraMappa();
		}

		refresh();
	}

	public boolean getVistaTrattini() {
		return vistaTrattini;
	}

	/**
	 * id must parse as an integer session number; the new track is drawn with VEL_GPS and added on
	 * top of the current ones without a rebuild.
	 */
	public void aggiungiTracciatoSessione(String id) {
		boolean fitta = false;
		if (elencoTracciati.size() == 0) {
			fitta = true;
		}

		Tracciato newSess = dati.getTracciato(ValueType.VEL_GPS, Integer.valueOf(id), true);
		elencoTracciati.add(newSess);
		scene.add(newSess);
		if (elencoTracciati.size() != 0 & fitta) {
			centraMappa();
		}
		refresh();
	}

	/**
	 * Draws one arrow per finish or split, indices 0 to getNSplit() inclusive, each from its
	 * stored direction; with false it removes the arrows of the earlier true call, so a true call
	 * must come first or elencoFrecce is null.
	 */
	public void mostraVersi(boolean mostra) {
		if (mostra) {
			elencoFrecce = new FrecciaVerso[traguardi.getNSplit() + 1];
			for (int i = 0; i <= traguardi.getNSplit(); i++) {
				long angoloGradi = traguardi.getVersoTraguardo(i);
				double[] xyVerso = traguardi.getTraguardo(i);
				elencoFrecce[i] = new FrecciaVerso(xyVerso[0], xyVerso[1], angoloGradi);
				scene.add(elencoFrecce[i]);
				elencoFrecce[i].toFront();
				elencoFrecce[i].draw();
			}
		} else {
			for (int i = 0; i < elencoFrecce.length; i++) {
				scene.remove(elencoFrecce[i]);
			}
		}
		refresh();
	}

	public void setVistaTrattini(boolean attiva) {
		vistaTrattini = attiva;
		mostraTrattiniCurve(attiva);
	}

	public void setVistaDatiSpeciali(boolean attiva) {
		vistaTrattiniSpeciali = attiva;
		mostraDatiSpeciali(attiva);
	}

	public boolean getTrattiniSpeciali() {
		return vistaTrattiniSpeciali;
	}

	/**
	 * Only stores the settings; nothing is recalculated until mostraTrattiniCurve or
	 * mostraDatiSpeciali runs again.
	 */
	public void setParametriVistaTrattini(boolean analizzaMinimi, boolean analizzaCurva, ValueType chiave,
			ValueType linea2, ValueType linea3, ValueType linea4, ValueType linea5) {
		canaleRiga1 = chiave;
		canaleRiga2 = linea2;
		canaleRiga3 = linea3;
		canaleRiga4 = linea4;
		canaleRiga5 = linea5;
		analizzaCurve = analizzaCurva;
		cercaMinimi = analizzaMinimi;
	}

	/**
	 * Positions 1 to 5 select a row and others change no row, yet the preference is still saved
	 * under that position; the channel is stored by enum ordinal, so reordering ValueType changes
	 * what saved preferences mean.
	 */
	public void setParametroBox(ValueType canale, int posizione) {
		switch (posizione) {
		case 1:
			canaleRiga1 = canale;
			break;
		case 2:
			canaleRiga2 = canale;
			break;
		case 3:
			canaleRiga3 = canale;
			break;
		case 4:
			canaleRiga4 = canale;
			break;
		case 5:
			canaleRiga5 = canale;
			break;
		default:
			break;
		}

		// Salvo canale
		DanasPreferences.setPrefCanaleBox(posizione, canale.ordinal());
	}

	/**
	 * Marks where curves start and end on the default lap and places the data boxes; with false it
	 * removes them and restores the finish markers that aggiornaLegendaBox took out.
	 */
	public void mostraTrattiniCurve(boolean mostra) {
		// Without a default lap the method returns before refresh, leaving the scene as it was.
		DanasLap ref = DanasDataStructure.getInstance().getDefaultLap();
		if (ref == null) {
			return;
		}

		// Must run before the index lists are read and before calcolaBoxDati, which reads them
		// without recomputing.
		ref.calcolaInizioFineCurve();
		List<Integer> inizio = ref.getElencoIndiciInizioCurva();
		List<Integer> fine = ref.getElencoIndiciFineCurva();

		if (mostra) {
			rimuoviTrattiniBox();

			elencoTrattiniInizio = new TrattinoCurva[inizio.size()];
			elencoTrattiniFine = new TrattinoCurva[fine.size()];

			for (int i = 0; i < elencoTrattiniInizio.length; i++) {
				// The last argument numbers the marks from 1 in curve order; start and end marks
				// of the same curve share a number.
				elencoTrattiniInizio[i] = ref.getTrattino(inizio.get(i), true, i + 1);
				elencoTrattiniInizio[i].setScene(scene);
				scene.add(elencoTrattiniInizio[i]);
				elencoTrattiniInizio[i].toFront();
				elencoTrattiniInizio[i].draw();
			}
			for (int i = 0; i < elencoTrattiniFine.length; i++) {
				elencoTrattiniFine[i] = ref.getTrattino(fine.get(i), false, i + 1);
				elencoTrattiniFine[i].setScene(scene);
				scene.add(elencoTrattiniFine[i]);
				elencoTrattiniFine[i].toFront();
				elencoTrattiniFine[i].draw();
			}
			// Order matters: the boxes must exist before posizionaBoxDati moves them, and the
			// legend is built last.
			calcolaBoxDati();
			posizionaBoxDati();
			aggiornaLegendaBox();
		} else {
			// rimuoviTrattiniBox leaves the arrays filled, so the MUOVI hit test also checks the
			// view flags.
			rimuoviTrattiniBox();
			scene.add(traguardi);
			traguardi.toFront();
		}

		refresh();
	}

	/**
	 * Rebuilds the five-row channel legend from the current canaleRiga values with colours and
	 * axis names from MainFrame, replacing any previous legend.
	 */
	public void aggiornaLegendaBox() {
		if (legendaCanaliBox != null) {
			scene.remove(legendaCanaliBox);
		}
		legendaCanaliBox = new LegendaBox();
		legendaCanaliBox.setColoreSfondo(coloreBackground);
		legendaCanaliBox.setScene(scene);
		legendaCanaliBox.setTextLinea(1, padre.getColoreCanale(canaleRiga1), padre.getNomeAsse(canaleRiga1));
		legendaCanaliBox.setTextLinea(2, padre.getColoreCanale(canaleRiga2), padre.getNomeAsse(canaleRiga2));
		legendaCanaliBox.setTextLinea(3, padre.getColoreCanale(canaleRiga3), padre.getNomeAsse(canaleRiga3));
		legendaCanaliBox.setTextLinea(4, padre.getColoreCanale(canaleRiga4), padre.getNomeAsse(canaleRiga4));
		legendaCanaliBox.setTextLinea(5, padre.getColoreCanale(canaleRiga5), padre.getNomeAsse(canaleRiga5));
		scene.add(legendaCanaliBox);

		// The finish markers are taken out while the boxes are shown; the hide branches of the two
		// view methods add them back.
		scene.remove(traguardi);
	}

	/**
	 * Places one box per distance from DanasDataStructure.getElencoDistanze instead of per curve;
	 * with no default lap or a null list it returns without refreshing.
	 */
	public void mostraDatiSpeciali(boolean mostra) {
		DanasLap ref = DanasDataStructure.getInstance().getDefaultLap();
		if (ref == null) {
			return;
		}

		if (mostra) {
			int[] elenco = DanasDataStructure.getElencoDistanze();
			if (elenco == null) {
				return;
			}

			// calcolaBoxSpeciali removes the previous boxes itself; curve marks from
			// mostraTrattiniCurve stay in the scene.
			calcolaBoxSpeciali(elenco);
			posizionaBoxDati();
			aggiornaLegendaBox();
		} else {
			rimuoviTrattiniBox();
			scene.add(traguardi);
			traguardi.toFront();
		}

		refresh();
	}

	/**
	 * Sets every top-level scene segment to a black outline with no fill, by writing into the
	 * style each segment already has; nothing is redrawn here.
	 */
	public void sbiancaMappa() {
		System.out.println("biaaaaaaanco");
		// Rimuovi background da tracciati

		for (int i = 0; i < scene.getNSegments(); i++) {
			GStyle stile = scene.getSegment(i).getStyle();
			stile.setForegroundColor(Color.BLACK);
			stile.setBackgroundColor(null);
			scene.getSegment(i).setStyle(stile);
		}
	}

	/**
	 * Removes marks, boxes and the channel legend from the scene only; the arrays keep their
	 * objects, so posizionaBoxDati and the MUOVI hit test can still see them.
	 */
	public void rimuoviTrattiniBox() {

		if (elencoTrattiniInizio != null) {
			for (int i = 0; i < elencoTrattiniInizio.length; i++) {
				scene.remove(elencoTrattiniInizio[i]);
			}
		}

		if (elencoTrattiniFine != null) {
			for (int i = 0; i < elencoTrattiniFine.length; i++) {
				scene.remove(elencoTrattiniFine[i]);
			}
		}

		if (elencoBoxDati != null) {
			for (int i = 0; i < elencoBoxDati.length; i++) {
				scene.remove(elencoBoxDati[i]);
			}
		}

		if (legendaCanaliBox != null) {
			scene.remove(legendaCanaliBox);
		}

	}

	/**
	 * Keeps user-placed boxes in place across recalculations by matching positions by index.
	 */
	public void posizionaBoxDati() {
		if (elencoBoxDati == null) {
			return;
		}

		// Se esiste un array di coordinate proverà a posizionarle
		if (coordinateBox != null && coordinateBox.length == elencoBoxDati.length) {
			for (int i = 0; i < elencoBoxDati.length; i++) {
				elencoBoxDati[i].setPosizioneBox(coordinateBox[i].getX(), coordinateBox[i].getY());
			}
        } else {
            // Otherwise the current end points become the new saved positions, so the next
            // recalculation with the same count keeps them.
            coordinateBox = new PuntoTraguardo[elencoBoxDati.length];
            for (int i = 0; i < elencoBoxDati.length; i++) {
                coordinateBox[i] = new PuntoTraguardo(elencoBoxDati[i].getFineX(), elencoBoxDati[i].getFineY());
            }
        }
    }

    /**
     * Fills elencoBoxDati with one box per curve or straight of the default lap, each at the
     * sample where the key channel reaches its minimum or maximum; inizio and fine must come from
     * calcolaInizioFineCurve and pair up by index.
     */
    public void calcolaBoxDati() {
        DanasLap ref = DanasDataStructure.getInstance().getDefaultLap();
		if (ref == null) {
			return;
		}
        // DELAY or a missing key channel leaves the old boxes in both the array and the scene.
        if (canaleRiga1 == ValueType.DELAY) {
            return;
        }
		if (canaleRiga1 == null) {
			return;
		}

		int indiceGpsTrovato = 0;
		int indicevalueTrovato = 0;
		DanasSession sess = ref.getSession();

		// The old boxes leave the scene before the array is replaced, or they would stay drawn
		// with no reference left.
		if (elencoBoxDati != null) {
			for (int i = 0; i < elencoBoxDati.length; i++) {
				scene.remove(elencoBoxDati[i]);
			}
	}

        // These indices count from the lap's first GPS point: they index ref.getAllGPSData()
        // directly and need getStartIndexGPS() added to index the session's GPS list.
        List<Integer> inizio = ref.getElencoIndiciInizioCurva();
        List<Integer> fine = ref.getElencoIndiciFineCurva();
        List<DanasGPSData> puntiGps = ref.getAllGPSData();
        // Curve mode searches each curve from its start index to its end index, one box per curve.
        if (analizzaCurve) {
            elencoBoxDati = new BoxDati[fine.size()];
            for (int i = 0; i < fine.size(); i++) {
                // Trovo il tempo di telemetria del valore preso in mano
                DanasGPSData dataGps = puntiGps.get(inizio.get(i));
                int indiceValueStart = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);
                dataGps = ref.getAllGPSData().get(fine.get(i));
                int indiceValueEnd = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);

                // Offset into session GPS indices, the index space getIndiceGpsRicerca and
                // sess.getDato use for GPS channels.
                int indiceGpsStart = ref.getStartIndexGPS() + inizio.get(i);
                int indiceGpsEnd = ref.getStartIndexGPS() + fine.get(i);

                // These channels are read at GPS samples; every other channel is read at value
                // samples. Either way the extreme is found in its own index space and then mapped
                // to the other by nearest telemetry time.
                if (canaleRiga1 == ValueType.VEL_GPS || canaleRiga1 == ValueType.dVEL_GPS
                        || canaleRiga1 == ValueType.ANGLE_GPS || canaleRiga1 == ValueType.ACC_LAT
                        || canaleRiga1 == ValueType.ALTITUDE) {
                    indiceGpsTrovato = getIndiceGpsRicerca(indiceGpsStart, indiceGpsEnd, sess);
                    // ricerco value dal tempo di gps corretto
                    dataGps = sess.getAllGpsData().get(indiceGpsTrovato);
                    indicevalueTrovato = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(),
                            BoundLap.NEAREST);
                } else {
                    indicevalueTrovato = getIndiceValueRicerca(indiceValueStart, indiceValueEnd, sess);
                    DanasValueData dataValue = sess.getAllValueData().get(indicevalueTrovato);
                    indiceGpsTrovato = sess.indexOfNearestGPStoTTime(dataValue.getTelemetryTime(), BoundLap.NEAREST);
                }

                aggiungiBox(i, indiceGpsTrovato, indicevalueTrovato, sess);
            }
        } else {
            // Straight mode keeps fine.size() slots: the straights between curves fill 0 to
            // fine.size()-2, and the last slot takes the straight that crosses the lap boundary.
            elencoBoxDati = new BoxDati[fine.size()];

            // Prima dell'ultimo rettilineo
            if (fine.size() >= 2) {
                for (int i = 0; i < fine.size() - 1; i++) {
                    // Trovo il tempo di telemetria del valore preso in mano
                    DanasGPSData dataGps = puntiGps.get(fine.get(i));
                    int indiceValueStart = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(),
                            BoundLap.PREVIOUS);
                    // Straight i runs from the end of curve i to the start of curve i+1.
                    dataGps = ref.getAllGPSData().get(inizio.get(i + 1));
                    int indiceValueEnd = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);
                    int indiceGpsStart = ref.getStartIndexGPS() + fine.get(i);
                    int indiceGpsEnd = ref.getStartIndexGPS() + inizio.get(i + 1);

                    if (canaleRiga1 == ValueType.VEL_GPS || canaleRiga1 == ValueType.dVEL_GPS
                            || canaleRiga1 == ValueType.ANGLE_GPS || canaleRiga1 == ValueType.ACC_LAT
                            || canaleRiga1 == ValueType.ALTITUDE) {
                        indiceGpsTrovato = getIndiceGpsRicerca(indiceGpsStart, indiceGpsEnd, sess);
                        // ricerco value dal tempo di gps corretto
                        dataGps = sess.getAllGpsData().get(indiceGpsTrovato);
                        indicevalueTrovato = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(),
                                BoundLap.NEAREST);
                    } else {
                        indicevalueTrovato = getIndiceValueRicerca(indiceValueStart, indiceValueEnd, sess);
                        DanasValueData dataValue = sess.getAllValueData().get(indicevalueTrovato);
                        indiceGpsTrovato = sess.indexOfNearestGPStoTTime(dataValue.getTelemetryTime(), BoundLap.NEAREST);
                    }

                    aggiungiBox(i, indiceGpsTrovato, indicevalueTrovato, sess);
                }
            }

            // Primo rettilineo
            if (inizio.isEmpty() || fine.isEmpty()) {
                return;
            }

            // First part of the wrapped straight: from the lap's first GPS point to the start of
            // the first curve.
            DanasGPSData dataGps = puntiGps.get(0);
            int indiceValueStart = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);
            dataGps = ref.getAllGPSData().get(inizio.get(0));
            int indiceValueEnd = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);
            int indiceGpsStart = ref.getStartIndexGPS();
            int indiceGpsEnd = ref.getStartIndexGPS() + inizio.get(0);
            int indiceGpsTrovato1, indicevalueTrovato1;

            if (canaleRiga1 == ValueType.VEL_GPS || canaleRiga1 == ValueType.dVEL_GPS
                    || canaleRiga1 == ValueType.ANGLE_GPS || canaleRiga1 == ValueType.ACC_LAT
                    || canaleRiga1 == ValueType.ALTITUDE) {
                indiceGpsTrovato1 = getIndiceGpsRicerca(indiceGpsStart, indiceGpsEnd, sess);
                // ricerco value dal tempo di gps corretto
                dataGps = sess.getAllGpsData().get(indiceGpsTrovato1);
                indicevalueTrovato1 = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.NEAREST);
            } else {
                indicevalueTrovato1 = getIndiceValueRicerca(indiceValueStart, indiceValueEnd, sess);
                DanasValueData dataValue = sess.getAllValueData().get(indicevalueTrovato1);
                indiceGpsTrovato1 = sess.indexOfNearestGPStoTTime(dataValue.getTelemetryTime(), BoundLap.NEAREST);
            }

            // Ultimo rettilineo

            dataGps = puntiGps.get(fine.get(fine.size() - 1));
            // Second part: from the end of the last curve to the lap's last GPS point, whose
            // session index is getEndIndexGPS().
            indiceValueStart = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);
            dataGps = ref.getAllGPSData().get(ref.getAllGPSData().size() - 1);
            indiceValueEnd = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.PREVIOUS);
            indiceGpsStart = ref.getStartIndexGPS() + fine.get(fine.size() - 1);
            indiceGpsEnd = ref.getEndIndexGPS();
            int indiceGpsTrovato2, indicevalueTrovato2;

            if (canaleRiga1 == ValueType.VEL_GPS || canaleRiga1 == ValueType.dVEL_GPS
                    || canaleRiga1 == ValueType.ANGLE_GPS || canaleRiga1 == ValueType.ACC_LAT
                    || canaleRiga1 == ValueType.ALTITUDE) {
                indiceGpsTrovato2 = getIndiceGpsRicerca(indiceGpsStart, indiceGpsEnd, sess);
                // ricerco value dal tempo di gps corretto
                dataGps = sess.getAllGpsData().get(indiceGpsTrovato2);
                indicevalueTrovato2 = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.NEAREST);
            } else {
                indicevalueTrovato2 = getIndiceValueRicerca(indiceValueStart, indiceValueEnd, sess);
                DanasValueData dataValue = sess.getAllValueData().get(indicevalueTrovato2);
                indiceGpsTrovato2 = sess.indexOfNearestGPStoTTime(dataValue.getTelemetryTime(), BoundLap.NEAREST);
            }

            // Confronto i rettilinei estremi
            if (canaleRiga1 == ValueType.VEL_GPS || canaleRiga1 == ValueType.dVEL_GPS
                    || canaleRiga1 == ValueType.ANGLE_GPS || canaleRiga1 == ValueType.ACC_LAT
                    || canaleRiga1 == ValueType.ALTITUDE) {
                // The two parts are treated as one segment: the more extreme candidate wins, and
                // on a tie the part before the first curve is kept.
                double val1 = sess.getDato(canaleRiga1, indiceGpsTrovato1);
                double val2 = sess.getDato(canaleRiga1, indiceGpsTrovato2);
                if (cercaMinimi) {
                    if (val1 <= val2) {
                        indiceGpsTrovato = indiceGpsTrovato1;
                    } else {
                        indiceGpsTrovato = indiceGpsTrovato2;
                    }
                } else {
                    if (val1 >= val2) {
                        indiceGpsTrovato = indiceGpsTrovato1;
                    } else {
                        indiceGpsTrovato = indiceGpsTrovato2;
                    }
                }
                dataGps = sess.getAllGpsData().get(indiceGpsTrovato);
                indicevalueTrovato = sess.indexOfNearestValuetoTTime(dataGps.getTelemetry_time(), BoundLap.NEAREST);
            } else {
                double val1 = sess.getDato(canaleRiga1, indicevalueTrovato1);
                double val2 = sess.getDato(canaleRiga1, indicevalueTrovato2);
                if (cercaMinimi) {
                    if (val1 <= val2) {
                        indicevalueTrovato = indicevalueTrovato1;
                    } else {
                        indicevalueTrovato = indicevalueTrovato2;
                    }
                } else {
                    if (val1 >= val2) {
                        indicevalueTrovato = indicevalueTrovato1;
                    } else {
                        indicevalueTrovato = indicevalueTrovato2;
                    }
                }
                DanasValueData dataValue = sess.getAllValueData().get(indicevalueTrovato);
                indiceGpsTrovato = sess.indexOfNearestGPStoTTime(dataValue.getTelemetryTime(), BoundLap.NEAREST);

            }

            // The wrapped straight always takes the last slot, after the straights between curves.
            aggiungiBox(elencoBoxDati.length - 1, indiceGpsTrovato, indicevalueTrovato, sess);
        }
    }

    /**
     * For each distance the lap-relative nearest sample is added to the session index of the first
     * sample at or after the lap start, giving session indices for both GPS and value lists.
     */
    public void calcolaBoxSpeciali(int[] distanze) {
        DanasLap ref = DanasDataStructure.getInstance().getDefaultLap();
        if (ref == null)
            return;

        if (canaleRiga1 == ValueType.DELAY)
            return;

        if (canaleRiga1 == null)
            return;

        int indiceGpsTrovato = 0;
        int indicevalueTrovato = 0;
        DanasSession sess = ref.getSession();

        if (elencoBoxDati != null) {
            for (int i = 0; i < elencoBoxDati.length; i++) {
                scene.remove(elencoBoxDati[i]);
            }
        }

        elencoBoxDati = new BoxDati[distanze.length];
        for (int i = 0; i < distanze.length; i++) {
            // Example: if the lap starts at session GPS index 500 and the distance falls on lap
            // point 40, the box uses session GPS index 540.
            indiceGpsTrovato = ref.indexOfNearestGPStoToSpace(distanze[i], BoundLap.NEAREST)
                    + sess.indexOfNearestGPStoTTime(ref.getStart(), BoundLap.NEXT);
            indicevalueTrovato = ref.indexOfNearestValuetoToSpace(distanze[i], BoundLap.NEAREST)
                    + sess.indexOfNearestValuetoTTime(ref.getStart(), BoundLap.NEXT);
            aggiungiBox(i, indiceGpsTrovato, indicevalueTrovato, sess);
        }

    }

    /**
     * indiceGPS and indiceValue are session indices; the box is anchored at the GPS point and its
     * rows read each channel at whichever index fits that channel.
     */
    private void aggiungiBox(int indice, int indiceGPS, int indiceValue, DanasSession sess) {

        DanasGPSData dataG = sess.getAllGpsData().get(indiceGPS);
        double y = dataG.getLat();
        double x = dataG.getLon();
        // Latitude stays as scene y and only longitude is scaled, the same mapping tracks and the
        // cursor use.
        x = convertiX(x, y);// Calculate x

        elencoBoxDati[indice] = new BoxDati(x, y);
        elencoBoxDati[indice].setScene(scene);
        scene.add(elencoBoxDati[indice]);
        elencoBoxDati[indice].toFront();
        elencoBoxDati[indice].draw();
        // Rows follow canaleRiga1 to canaleRiga5 in order, so they line up with the channel legend
        // built by aggiornaLegendaBox.
        elencoBoxDati[indice].setTextLinea(1, padre.getColoreCanale(canaleRiga1),
                getStringaBox(sess, indiceGPS, indiceValue, canaleRiga1));
        elencoBoxDati[indice].setTextLinea(2, padre.getColoreCanale(canaleRiga2),
                getStringaBox(sess, indiceGPS, indiceValue, canaleRiga2));
        elencoBoxDati[indice].setTextLinea(3, padre.getColoreCanale(canaleRiga3),
                getStringaBox(sess, indiceGPS, indiceValue, canaleRiga3));
        elencoBoxDati[indice].setTextLinea(4, padre.getColoreCanale(canaleRiga4),
                getStringaBox(sess, indiceGPS, indiceValue, canaleRiga4));
        elencoBoxDati[indice].setTextLinea(5, padre.getColoreCanale(canaleRiga5),
                getStringaBox(sess, indiceGPS, indiceValue, canaleRiga5));
        elencoBoxDati[indice].setColoreSfondo(coloreBackground);
        elencoBoxDati[indice].setColore(coloreTesto);
    }

    /**
     * Linear scan of GPS indices from start up to end (end excluded) for the extreme of the key
     * channel; strict comparisons keep the earliest sample on ties, so values 5, 3, 3, 7 searched
     * for a minimum give the first 3, and an empty range returns start.
     */
    public int getIndiceGpsRicerca(int indiceGpsStart, int indiceGpsEnd, DanasSession sess) {
        int indiceGpsTrovato = indiceGpsStart;
        double valoreRiferimento = sess.getDato(canaleRiga1, indiceGpsStart);
        for (int j = indiceGpsStart; j < indiceGpsEnd; j++) {
            double valore = sess.getDato(canaleRiga1, j);
            if (cercaMinimi) {
                if (valore < valoreRiferimento) {
                    valoreRiferimento = valore;
                    indiceGpsTrovato = j;
                }
            } else {
                if (valore > valoreRiferimento) {
                    valoreRiferimento = valore;
                    indiceGpsTrovato = j;
                }
            }
        }
		return indiceGpsTrovato;
	}

	/**
	 * Same scan over value indices; start is read even when the range is empty, so it must be a
	 * valid index.
	 */
	public int getIndiceValueRicerca(int indiceValueStart, int indiceValueEnd, DanasSession sess) {
		int indicevalueTrovato = indiceValueStart;
		double valoreRiferimento = sess.getDato(canaleRiga1, indiceValueStart);
		for (int j = indiceValueStart; j < indiceValueEnd; j++) {
			double valore = sess.getDato(canaleRiga1, j);
			if (cercaMinimi) {
				if (valore < valoreRiferimento) {
					valoreRiferimento = valore;
					indicevalueTrovato = j;
				}
			} else {
				if (valore > valoreRiferimento) {
					valoreRiferimento = valore;
					indicevalueTrovato = j;
				}
			}
		}
		return indicevalueTrovato;
	}

	public String getStringaBox(DanasSession sess, int indiceGPS, int indiceValue, ValueType canale) {
		// A null channel shows as "0".
		String s = "0";

		if (canale == null) {
			return s;
		}

		double valore;
		// Unlike the key-channel search, DELAY is read at the GPS index here.
		if (canale == ValueType.VEL_GPS || canale == ValueType.dVEL_GPS || canale == ValueType.ANGLE_GPS
				|| canale == ValueType.ACC_LAT || canale == ValueType.DELAY || canale == ValueType.ALTITUDE) {
			valore = sess.getDato(canale, indiceGPS);
		} else {
			valore = sess.getDato(canale, indiceValue);
		}
		// Larger values get fewer decimals: 12345.6 gives "12346", 1234.56 gives "1234.6", and
		// 12.3 gives "12.30"; negatives always take two, and String.format uses the default
		// locale, so the decimal separator may be a comma.
		if (valore > 10000) {
			s = String.format("%.0f", valore);
		} else if (valore > 1000) {
			s = String.format("%.1f", valore);
		} else {
			s = String.format("%.2f", valore);
		}

		return s;
	}

	/**
	 * Adds one lap track without a full rebuild; id has the form "session-lap", and a value
	 * without a dash or with non-numeric parts throws.
	 */
	public void aggiungiTracciatoGiri(String id) {

		boolean fitta = false;
		String[] sessioniGiri = id.split("-");

		if (elencoTracciati.size() == 0) {
			fitta = true;
		}
		// The track is coloured by the channel currently chosen in canale.
		Tracciato newSess = dati.getTracciatoLap(MeasuresUtil.getValueType(canale), Integer.valueOf(sessioniGiri[0]),
				Integer.valueOf(sessioniGiri[1]));
		elencoTracciati.add(newSess);
		scene.add(newSess);

		if (modoColore == MODO_COLORE_DATI) {
			// In data colour mode up to five tracks share the legend range; adding a sixth
			// switches to plain colours and rebuilds every track.
			if (elencoTracciati.size() < 6) {
				newSess.setModoColore(false);
				newSess.setMinimo(minimoLegenda);
				newSess.setMassimo(massimoLegenda);
			} else {
				setModoColore(MODO_COLORE_COLORE);
				aggiornaTracciati();
			}
		}

		if (elencoTracciati.size() != 0 & fitta) {
			centraMappa();
		}
		refresh();
	}

	/**
	 * Removes every listed track whose getId() equals id, taking each out of the scene as well.
	 */
	public void rimuoviTracciato(String id) {
		Tracciato oldSess = null;

		for (int i = 0; i < elencoTracciati.size(); i++) {

			if (elencoTracciati.elementAt(i).getId().equals(id)) {
				oldSess = elencoTracciati.elementAt(i);
				scene.remove(oldSess);
				elencoTracciati.remove(i);
			}
		}
		refresh();
	}

	public float getMinimoLegenda() {
		return minimoLegenda;
	}

	public float getMassimoLegenda() {
		return massimoLegenda;
	}

	/**
	 * Sets the legend range to the lowest minimum and highest maximum over all tracks, each
	 * trimmed by getNumeroPulito; with no tracks the range stays as it was.
	 */
	public void calcolaMinMaxLegenda() {
		if (elencoTracciati.size() == 0) {
			return;
		}

		float min = elencoTracciati.firstElement().getValoreMinimo();
		float max = elencoTracciati.firstElement().getValoreMassimo();

		for (int i = 0; i < elencoTracciati.size(); i++) {
			if (elencoTracciati.elementAt(i).getValoreMinimo() < min) {
				min = elencoTracciati.elementAt(i).getValoreMinimo();
			}
			if (elencoTracciati.elementAt(i).getValoreMassimo() > max) {
				max = elencoTracciati.elementAt(i).getValoreMassimo();
			}
		}

		minimoLegenda = Mappa2D.getNumeroPulito(min);
		massimoLegenda = Mappa2D.getNumeroPulito(max);
	}

	/**
	 * Truncates toward zero to four significant digits: 98765.4 has nz 4, scales to 9876.54,
	 * truncates to 9876 and returns 98760; 0.0123456 has nz -1, scales by 10^5 to 1234.56 and
	 * returns 0.01234.
	 */
	public static float getNumeroPulito(float valore) {
		int numeroZeri = 3; // Quanti zeri ci dovrebbero essere

		if (valore == 0) {
			return 0;
		}

		// The cast truncates toward zero, so for values under 1 nz is 0 or negative, e.g. 0.5
		// gives 0 and 0.0123 gives -1.
		int nz = (int) Math.log10(Math.abs(valore));

		if (Math.abs(valore) >= 1) {
			float value = valore * (float) Math.pow(10, numeroZeri - nz);

			int valInt = (int) value;
			value = (float) (valInt * Math.pow(10, nz - numeroZeri));
			return value;
		} else {
			// For magnitudes under 1 the exponent gains one, so 0.5 becomes 5000 and returns 0.5
			// unchanged.
			float value = valore * (float) Math.pow(10, numeroZeri + 1 - nz);

			int valInt = (int) value;
			value = (float) (valInt / Math.pow(10, numeroZeri + 1 - nz));
			return value;
		}
	}

	/*** SPLITS ***/

	public boolean esisteTraguardo() {
		return traguardi.esisteTraguardo();
	}

	public PuntoTraguardo getPuntoTraguardo(int index) {
		return traguardi.getPuntoTraguardo(index);
	}

	public int getNSplit() {
		return traguardi.getNSplit();
	}

	/**
	 * Lap-view counterpart of scegliSessioniVisibili; tracks use the selected channel, and the
	 * data colour range is applied to each track.
	 */
	public void scegliGiriVisibili() {
		boolean fitta = false;

		if (elencoTracciati.size() == 0) {
			fitta = true;
		}

		scene.removeAll();
		elencoTracciati.clear();
		elencoTracciati = dati.getTracciatoSelectedLap(canale);

		// The range is computed before the tracks are added, so the loop below passes the new
		// bounds to each track.
		if (autoscaling && modoColore == MODO_COLORE_DATI) {
			calcolaMinMaxLegenda();
			legendaColore.setValoreMinimo(minimoLegenda);
			legendaColore.setValoreMassimo(massimoLegenda);
			legendaColore.draw();
		}

		for (int i = 0; i < elencoTracciati.size(); i++) {
			scene.add(elencoTracciati.elementAt(i));
			if (modoColore == MODO_COLORE_DATI) {
				// Six or more tracks switch the map to plain colours, while the tracks already
				// processed keep the gradient settings they were given.
				if (elencoTracciati.size() < 6) {
					elencoTracciati.elementAt(i).setModoColore(false);
					elencoTracciati.elementAt(i).setMinimo(minimoLegenda);
					elencoTracciati.elementAt(i).setMassimo(massimoLegenda);
				} else {
					setModoColore(MODO_COLORE_COLORE);
				}
			}
		}

		if (getMode() == POSIZIONA_SPLIT || getMode() == RIMUOVI_SPLIT || getMode() == POSIZIONA_TRAGUARDO) {
			scene.add(cerchioPuntamento);
		}
		scene.add(selezione);
		scene.add(testo);
		scene.add(traguardi);
		if (mode == 7) {
			scene.add(cursor);
		}
		if (modoColore == MODO_COLORE_DATI && mostraLegenda) {
			scene.add(legendaColore);
		}
		if (vistaTrattini) {
			mostraTrattiniCurve(true);
		}
		if (vistaTrattiniSpeciali) {
			mostraDatiSpeciali(true);
		}
		if (elencoTracciati.size() != 0 && fitta) {
			centraMappa();
		}

		refresh();
	}

	/**
	 * Pushes only the bound that differs from the stored one, so callers must call it before
	 * saving the new min or max.
	 */
	public void aggiornaGradazioneColore(float min, float max) {
		if (elencoTracciati.size() == 0) {
			return;
		}
		if (minimoLegenda != min) {
			for (int i = 0; i < elencoTracciati.size(); i++) {
				elencoTracciati.elementAt(i).setMinimo(min);
			}
		}
		if (massimoLegenda != max) {
			for (int i = 0; i < elencoTracciati.size(); i++) {
				elencoTracciati.elementAt(i).setMassimo(max);
			}
		}
	}

	public int getNumeroOggetti() {
		return elencoTracciati.size();
	}

	/*** CALCOLI GEOMETRICI ***/
	public double calcolaAngolo(double x1, double y1, double x2, double y2) {

		// Direction from the first point to the second in radians, within [0, 2π): (0,0) to (0,-1)
		// gives 3π/2, (0,0) to (-1,-1) gives 5π/4, and identical points give 0.
		if (x1 == x2 && y1 == y2)
			return 0.0;

		if (x1 == x2) {
			if (y2 > y1) {
				return Math.PI / 2;
			} else {
				return 3 * Math.PI / 2;
			}

		}
		double res = Math.atan2(y2 - y1, x2 - x1);

		if (res >= 0) {
			return res;
		}

		return (res + 2 * Math.PI);

	}

	/**
	 * Plain Euclidean distance in whatever units the caller's coordinates use.
	 */
	public static double distanza(double x1, double y1, double x2, double y2) {
		// Geometrica
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static double convertiX(double x, double y) {
		double conversioneGradiRad = 2.908882086657216e-08;
		// Latitude band is the integer part of y / 600000.
		int latiIntera = (int) (y / 600000);// Parte intera
		// The cached band changes only when the new one differs by more than 2, so points near a
		// band edge keep using the same factor; the field is static and shared with
		// GeometricaToLatitudine.
		if (Math.abs(latiIntera - latitudineAttuale) > 2) {
			latitudineAttuale = latiIntera;
		}

		// Longitude is multiplied by the cosine of the cached band times 600000 times the
		// conversion constant, so every point in a band gets the same factor.
		return x * Math.cos(latitudineAttuale * 600000 * conversioneGradiRad);
	}

	/**
	 * Inverse of convertiX with the same cached band: it divides by the cosine, turning a scene x
	 * back into raw longitude.
	 */
	public static double GeometricaToLatitudine(double x, double y) {
		double conversioneGradiRad = 2.908882086657216e-08;
		int latiIntera = (int) (y / 600000);// Parte intera
		if (Math.abs(latiIntera - latitudineAttuale) > 2) {
			latitudineAttuale = latiIntera;
		}

		return x / Math.cos(latitudineAttuale * 600000 * conversioneGradiRad);
	}

	/**
	 * Scales both coordinate differences by raggioTerra and the conversion constant, with no
	 * cosine factor on x, and rounds the Euclidean length to a whole number; the ruler labels it
	 * in metres.
	 */
	public static long distanzaGeografica(double x1, double y1, double x2, double y2) {// In coordinate geografiche
																						// Primo punto,a seguire
																						// secondo
		double raggioTerra = 6371010;
		double conversioneGradiRad = 2.908882086657216e-08;

		double y = (y2 - y1) * raggioTerra * conversioneGradiRad;// Converte latitudine
		double x = (x2 - x1) * conversioneGradiRad * raggioTerra;

		double d = Math.sqrt(x * x + y * y);
		return Math.round(d);
	}

	/**
	 * Same computation as distanzaGeografica without rounding.
	 */
	public static double distanzaGeograficaDouble(double x1, double y1, double x2, double y2) {// In coordinate
																								// geografiche Primo
																								// punto,a seguire
																								// secondo
		double raggioTerra = 6371010;
		double conversioneGradiRad = 2.908882086657216e-08;

		double y = (y2 - y1) * raggioTerra * conversioneGradiRad;// Converte latitudine
		double x = (x2 - x1) * raggioTerra * conversioneGradiRad;

		double d = Math.sqrt(x * x + y * y);
		return d;
	}

	/*** CURSORE ***/
	public void setPosizioneCursore(double tempo) {// Converted time
		// Maps a time to the nearest GPS sample of the default session or lap and points the
		// cursor toward the next sample at a different position; with no default session or lap it
		// returns before the cursor or tempoAttualeCursore changes.
		angoloCursore = 0;

		// Controllo se ho un lap
		if (getModoVisualizzazioni() == VISUALIZZA_GIRI) {

			if (dati.getDefaultLap() == null)
				return;
		}

		if (getModoVisualizzazioni() == VISUALIZZA_SESSIONI) {
			if (dati.getDefaultSession() == null) {
				return;
			}

		}

		// Negative times are treated as the start.
		if (tempo < 0) {
			tempo = 0;
		}

		// The input is scaled by 100 before it is compared with telemetry-time limits.
		double TempoSessione = tempo * 100;

		if (getModoVisualizzazioni() == VISUALIZZA_GIRI) {
			// Lap view caps at getDuration() / 10.0, and tempo is recomputed so
			// tempoAttualeCursore matches the capped value.
			if (TempoSessione >= dati.getDefaultLap().getDuration() / 10.0) {
				TempoSessione = dati.getDefaultLap().getDuration() / 10.0;
				tempo = TempoSessione / 100.0;
			}
		}

		if (getModoVisualizzazioni() == VISUALIZZA_SESSIONI) {
			// Session view caps at the session length in telemetry time.
			if (TempoSessione >= dati.getDefaultSession().getEndTelemetryTime()
					- dati.getDefaultSession().getStartTelemetryTime()) {
				TempoSessione = dati.getDefaultSession().getEndTelemetryTime()
						- dati.getDefaultSession().getStartTelemetryTime();
				tempo = TempoSessione / 100.0;
			}
		}

		if (getModoVisualizzazioni() == VISUALIZZA_SESSIONI) {
			if (dati.getDefaultSession().getAllGpsData().size() == 0) {
				return;
			}
			// Converts the offset from session start into absolute telemetry time before the
			// nearest-sample lookup.
			TempoSessione += dati.getDefaultSession().getStartTelemetryTime();
			int indiceUltimoPunto = dati.getDefaultSession().getAllGpsData().size() - 1;
			int puntoAttualeCursore = dati.getDefaultSession().indexOfNearestGPStoTTime(TempoSessione,
					BoundLap.NEAREST);
			DanasGPSData d = dati.getDefaultSession().getAllGpsData().get(puntoAttualeCursore);
			posizioneCursoreAttualeX = d.getLon();
			posizioneCursoreAttualeY = d.getLat();
			// Starts at -1 so the first pass checks the current point itself; the loop then walks
			// forward past samples at the same position, and the angle stays 0 when the track
			// never moves again.
			int j = -1;

			// Cerco il primo punto successivo in una posizione diversa
			do {
				j++;
			} while ((puntoAttualeCursore + j) <= indiceUltimoPunto
					&& distanza(posizioneCursoreAttualeX, posizioneCursoreAttualeY,
							dati.getDefaultSession().getAllGpsData().get(puntoAttualeCursore + j).getLon(),
							dati.getDefaultSession().getAllGpsData().get(puntoAttualeCursore + j).getLat()) == 0);

			if ((puntoAttualeCursore + j) <= indiceUltimoPunto) {
				posizioneCursoreProssimoX = dati.getDefaultSession().getAllGpsData().get(puntoAttualeCursore + j)
						.getLon();
				posizioneCursoreProssimoY = dati.getDefaultSession().getAllGpsData().get(puntoAttualeCursore + j)
						.getLat();

				angoloCursore = calcolaAngolo(posizioneCursoreAttualeX, posizioneCursoreAttualeY,
						posizioneCursoreProssimoX, posizioneCursoreProssimoY);
			}
		}

		if (getModoVisualizzazioni() == VISUALIZZA_GIRI) {
			if (dati.getDefaultLap().getAllGPSData().size() == 0) {
				return;
			}
			// Lap view adds the lap start and then clamps to the lap's first and last GPS times,
			// because the lookup below searches the whole session.
			TempoSessione += dati.getDefaultLap().getStart();

			// Change to telemetry time
			double tempoUltimoPunto = dati.getDefaultLap().getAllGPSData()
					.get(dati.getDefaultLap().getAllGPSData().size() - 1).getTelemetry_time();
			double tempoPrimoPunto = dati.getDefaultLap().getAllGPSData().get(0).getTelemetry_time();

			if (TempoSessione > tempoUltimoPunto) {
				TempoSessione = tempoUltimoPunto;
			}
			if (TempoSessione < tempoPrimoPunto) {
				TempoSessione = tempoPrimoPunto;
			}

			// Calcola angolo e modifica cursore: trova il punto successivo in una posizione diversa

			int puntoAttualeCursore = dati.getDefaultLap().getSession().indexOfNearestGPStoTTime(TempoSessione,
					BoundLap.NEAREST);
			// The walk forward stops at the lap's last sample so the direction is not taken from
			// the next lap.
			int indiceUltimoPunto = dati.getDefaultLap().getSession().indexOfNearestGPStoTTime(tempoUltimoPunto,
					BoundLap.NEAREST);
			DanasGPSData d = dati.getDefaultLap().getSession().getAllGpsData().get(puntoAttualeCursore);
			posizioneCursoreAttualeX = d.getLon();
			posizioneCursoreAttualeY = d.getLat();
			int j = -1;

			do {
				j++;
			} while ((puntoAttualeCursore + j) <= indiceUltimoPunto
					&& distanza(posizioneCursoreAttualeX, posizioneCursoreAttualeY,
							dati.getDefaultLap().getSession().getAllGpsData().get(puntoAttualeCursore + j).getLon(),
							dati.getDefaultLap().getSession().getAllGpsData().get(puntoAttualeCursore + j).getLat()) == 0);

			if ((puntoAttualeCursore + j) <= indiceUltimoPunto) {
				posizioneCursoreProssimoX = dati.getDefaultLap().getSession().getAllGpsData()
						.get(puntoAttualeCursore + j).getLon();
				posizioneCursoreProssimoY = dati.getDefaultLap().getSession().getAllGpsData()
						.get(puntoAttualeCursore + j).getLat();

				angoloCursore = calcolaAngolo(posizioneCursoreAttualeX, posizioneCursoreAttualeY,
						posizioneCursoreProssimoX, posizioneCursoreProssimoY);
			}

		}
		// Cursore receives raw longitude and applies convertiX itself.
		cursor.setCursore(posizioneCursoreAttualeX, posizioneCursoreAttualeY, angoloCursore);
		tempoAttualeCursore = tempo;
	}

	/**
	 * Clamps t to zero and to the same limits setPosizioneCursore uses, but compares t directly
	 * with no scaling by 100; without a default session or lap only the zero clamp applies.
	 */
	public double controllaTempo(double t) {// Time in centiseconds

		if (t < 0) {
			t = 0;
		}

		// Controllo se ho un lap
		if (getModoVisualizzazioni() == VISUALIZZA_GIRI) {

			if (dati.getDefaultLap() == null)
				return t;
		}

		if (getModoVisualizzazioni() == VISUALIZZA_SESSIONI) {
			if (dati.getDefaultSession() == null) {
				return t;
			}

		}

		if (getModoVisualizzazioni() == VISUALIZZA_GIRI) {
			if (t >= dati.getDefaultLap().getDuration() / 10.0) {
				t = dati.getDefaultLap().getDuration() / 10.0;
			}
		}

		if (getModoVisualizzazioni() == VISUALIZZA_SESSIONI) {
			if (t >= (dati.getDefaultSession().getEndTelemetryTime()
					- dati.getDefaultSession().getStartTelemetryTime())) {
				t = dati.getDefaultSession().getEndTelemetryTime() - dati.getDefaultSession().getStartTelemetryTime();
			}
		}

		return t;
	}

	/**
	 * Returns the clamped time from the last successful setPosizioneCursore, or 0 after a switch
	 * to CURSORE mode.
	 */
	public double getPosizioneCursore() {// Torna tempo
		return tempoAttualeCursore;
	}

	/*** EVENTI AUSILIARI ***/

	public void centraMappa() {
		// Fits the world extent to the GPS bounds of the data with a 2% margin on each side;
		// estremi holds north, east, south and west records in that order, and nothing changes if
		// any is null.
		if (elencoTracciati.size() == 0) {
			return;
		}
		/* Trovo i punti estremi del tracciato */
		DanasGPSData[] estremi = dati.getGPSBound();

		if ((estremi[0] != null) && (estremi[1] != null) && (estremi[2] != null) && (estremi[3] != null)) {

			DanasGPSData north = estremi[0];// y maggiore
			DanasGPSData east = estremi[1];// x maggiore
			DanasGPSData south = estremi[2];// y minore
			DanasGPSData west = estremi[3];// x minore

			double miny = south.getLat();
			double maxy = north.getLat();
			double minx = convertiX(west.getLon(), west.getLat());
			double maxx = convertiX(east.getLon(), east.getLat());

			double[] w0 = new double[3];
			double[] w1 = new double[3];
			double[] w2 = new double[3];

			w0[2] = 0;
			w1[2] = 0;
			w2[2] = 0;

			// Rotation works only through the three extent corners passed to setWorldExtent;
			// angles other than -90, 90 and 180 use the unrotated default.
			switch (angoloRotazione) {
			case -90:
				// Example for these cases: minx 0, maxx 100, miny 0, maxy 50 gives margins of 2 in
				// x and 1 in y, so here the corners are (-2,51), (-2,-1) and (102,51).
				w0[0] = minx - 0.02 * (maxx - minx);
				w0[1] = maxy + 0.02 * (maxy - miny);

				w1[0] = w0[0];
				w1[1] = miny - 0.02 * (maxy - miny);

				w2[0] = maxx + 0.02 * (maxx - minx);
				w2[1] = maxy + 0.02 * (maxy - miny);

				scene.setWorldExtent(w0, w1, w2);
				break;
			// Here the first corner is (102,-1), the second is 104% of the height above it at
			// (102,51), and the third is (-2,-1).
			case 90:
				w0[0] = maxx + 0.02 * (maxx - minx);
				w0[1] = miny - 0.02 * (maxy - miny);

				w1[0] = w0[0];
				w1[1] = w0[1] + 1.04 * (maxy - miny);

				w2[0] = minx - 0.02 * (maxx - minx);
				w2[1] = miny - 0.02 * (maxy - miny);

				scene.setWorldExtent(w0, w1, w2);
				break;
			// Both axes are reversed: corners (102,51), (-2,51) and (102,-1).
			case 180:
				w0[0] = maxx + 0.02 * (maxx - minx);
				w0[1] = maxy + 0.02 * (maxy - miny);

				w1[0] = minx - 0.02 * (maxx - minx);
				w1[1] = maxy + 0.02 * (maxy - miny);

				w2[0] = maxx + 0.02 * (maxx - minx);
				w2[1] = miny - 0.02 * (maxy - miny);

				scene.setWorldExtent(w0, w1, w2);
				break;
			// Origin (-2,-1) with width and height each 104% of the span, i.e. 104 by 52.
			default:
				scene.setWorldExtent(minx - 0.02 * (maxx - minx), miny - 0.02 * (maxy - miny), 1.04 * (maxx - minx),
						1.04 * (maxy - miny));
				break;
			}
		}

	}

	public void setCanale(int can) {
		canale = can;
	}

	public int getCanale() {
		return canale;
	}

	public void setMinimoLegenda(float min) {
		if (min == minimoLegenda) {
			return;
		}
		legendaColore.setValoreMinimo(min);
		// The tracks are updated while minimoLegenda still holds the old value, so
		// aggiornaGradazioneColore sees that the minimum changed.
		aggiornaGradazioneColore(min, massimoLegenda);
		minimoLegenda = min;
		if (modoColore == MODO_COLORE_DATI && mostraLegenda) {
			legendaColore.draw();
		}
	}

	public void setMassimoLegenda(float max) {
		if (max == massimoLegenda) {
			return;
		}
		legendaColore.setValoreMassimo(max);
		aggiornaGradazioneColore(minimoLegenda, max);
		massimoLegenda = max;
		if (modoColore == MODO_COLORE_DATI && mostraLegenda) {
			legendaColore.draw();
		}
	}

	/**
	 * The circuit's markers go into the current scene; a later setBackgroundColor carries them
	 * over to the new scene.
	 */
	public void importaTraguardi(Circuit circuito) {
		traguardi.importaCircuito(scene, circuito);
	}

	public Circuit esportaTraguardi() {
		return traguardi.esportaTraguardi("circuito");
	}

	/*** ELEMENTI GRAFICI ***/
	public void refresh() {
		// Skipped while a MainFrame menu is selected; refresh also calls scene.redraw() before
		// scene.refresh(), whereas refreshScene calls only the latter.
		if (!padre.isMenuSelected()) {
			scene.redraw();
			scene.refresh();
		}
	}

	private void refreshScene() {
		if (!padre.isMenuSelected()) {
			scene.refresh();
		}
	}

	public Component getMappa() {
		return window.getCanvas();
	}

	public GWindow getWindow() {
		return window;
	}

	/**
	 * Writes a PNG to a fixed file name relative to the working directory; an IOException is only
	 * printed.
	 */
	public void stampa() {
		try {
			window.saveAsPng(new File("testStampa3Java.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*** CONTROLLI ESTERNI ***/
	public void setModoColore(int modocolore) {
		// Only adds or removes the legend; tracks are recoloured only by the next
		// aggiornaTracciati.
		modoColore = modocolore;
		if (modoColore == MODO_COLORE_DATI) {
			if (mostraLegenda) {
				scene.add(legendaColore);
			}
		} else {
			scene.remove(legendaColore);
		}
	}

	public int getModoColore() {
		return modoColore;
	}

	/**
	 * Sets the tool and adds or removes the overlays that belong to it; no refresh is done here.
	 */
	public void setMode(int modo) {
		mode = modo;
		if (mode == CURSORE) {
			scene.add(cursor);
			// Resets the time before syncing, so without a synchroniser the cursor reports 0 while
			// still drawn at its last position.
			tempoAttualeCursore = 0;
			if (multiSincro != null) {
				// The synchroniser position is divided by 100, the same scale stateChanged uses.
				setPosizioneCursore(multiSincro.getPosizioneCursore() / 100.0);
			}
		} else {
			scene.remove(cursor);
		}
		if (mode != POSIZIONA_SPLIT && mode != RIMUOVI_SPLIT && mode != POSIZIONA_TRAGUARDO) {
			scene.remove(cerchioPuntamento);
		}
		if (mode != RIGHELLO) {
			scene.remove(metro);
		}
		if (mode != VERSO) {
			scene.remove(freccia);
			scene.remove(aiutoVerso);
		} else {
			scene.add(aiutoVerso);
		}
	}

	public int getMode() {
		return mode;
	}

	public int getModoVisualizzazioni() {
		return visualizza;
	}

	public void setAutoscaling(boolean auto) {
		autoscaling = auto;
	}

	/**
	 * Stores the flag in every colour mode, but the scene changes only in data colour mode.
	 */
	public void setLegendaVisibile(boolean visibile) {
		mostraLegenda = visibile;
		if (modoColore != MODO_COLORE_DATI)
			return;
		if (visibile) {
			scene.add(legendaColore);
		} else {
			scene.remove(legendaColore);
		}
		refreshScene();
	}

	/**
	 * Factors below 1 zoom in, as ZOOM_IN's 0.7 does, and factors above 1 zoom out, about device
	 * point (x, y).
	 */
	public void zoomPoint(int x, int y, double zoom) {
		scene.zoom(x, y, zoom);
		refreshScene();
	}

	public void setModoVisualizzazione(int modoVisualizzazione) {
		visualizza = modoVisualizzazione;

		if (getMode() == 7) { // Modo cursore
			// Requires an attached synchroniser whenever the mode is CURSORE.
			setPosizioneCursore(multiSincro.getPosizioneCursore() / 100.0);
			refresh();
		}
	}

	public void setDimensioneTraguardo(Double dim) {
		// Example: setting 100 stores 270, and getDimensioneTraguardo returns 100 again.
		dimensioneTraguardo = 2.7 * dim;
	}

	public double getDimensioneTraguardo() {
		return dimensioneTraguardo / 2.7;
	}

	/**
	 * Changes the shared static style, so text on every map changes; a Righello copies the font
	 * when it is built, so an existing ruler keeps its old size.
	 */
	public void setDimensioneCarattere(int dim) {
		fontCarattere = new Font("Dialog", Font.BOLD, dim);
		textStyle.setFont(fontCarattere);
	}

	public int getDimensioneCarattere() {
		return fontCarattere.getSize();
	}

	public void rimuoviTuttiTraguardi() {
		traguardi.rimuoviTutti(scene);
	}

	// Ricostruisce scena con nuovi parametri preservando tutto quello che sta nella
	// mappa
	public void setBackgroundColor(Color backColor) {
		// Colours are compared by reference, so a new Color with the same value still rebuilds;
		// the window and canvas are replaced, so callers holding an old getMappa() component must
		// fetch it again.
		if (backColor != coloreBackground) {
			// Top-level objects are copied out before removeAll so they can be re-added, in the
			// same order, to the new scene.
			DefaultListModel elencoOggettiLM = new DefaultListModel();
			elencoOggettiLM.clear();
			if (scene.getNChildren() != 0) {
				for (int i = 0; i < scene.getNChildren(); i++) {
					elencoOggettiLM.addElement(scene.getChild(i));
				}
			}
			// The three extent corners are saved so the new scene keeps the same view and
			// rotation.
			double[] w0 = scene.getWorldExtent().get(0);
			double[] w1 = scene.getWorldExtent().get(1);
			double[] w2 = scene.getWorldExtent().get(2);

			scene.removeAll();

			coloreBackground = backColor;
			window = new GWindow(coloreBackground);
			canvas = window.getCanvas();
			canvas.addMouseWheelListener(this);
			scene = new GScene(window);
			scene.shouldWorldExtentFitViewport(false);
			scene.shouldZoomOnResize(false);

			if (elencoOggettiLM.size() != 0) {
				for (int i = 0; i < elencoOggettiLM.size(); i++) {
					scene.add((GObject) elencoOggettiLM.elementAt(i));
				}
			}
			scene.setWorldExtent(w0, w1, w2);
			// traguardi holds a scene reference, so it must be pointed at the new scene or later
			// marker edits would go to the old one.
			traguardi.setScene(scene);

			scene.redraw();
			// The new window has no interaction until this call, so pointer events would stop
			// without it.
			window.startInteraction(this);
		}
	}

	/**
	 * Accepts only -90, 90, 180 and 0, maps anything else to 0, and recentres because rotation is
	 * applied through the world extent.
	 */
	public void ruotaMappa(int gradi) {
		switch (gradi) {
		case -90:
			angoloRotazione = -90;
			break;
		case 90:
			angoloRotazione = 90;
			break;
		case 180:
			angoloRotazione = 180;
			break;
		case 0:
			angoloRotazione = 0;
			break;
		default:
			angoloRotazione = 0;
		}

		centraMappa();
	}

	public void setPopUFalse() {
		popupAttivo = false;
	}

	public Color getBackgroundColor() {
		return coloreBackground;
	}

	public void setLineWidth(int spessore) {
		spessoreLinea = spessore;
	}

	public int getLineWidth() {
		return spessoreLinea;
	}

	/**
	 * Colours are compared by reference; arrows built earlier keep the colour they read when
	 * constructed.
	 */
	public void setColoreTesto(Color textColor) {
		if (textColor != coloreTesto) {
			coloreTesto = textColor;
			textStyle.setForegroundColor(coloreTesto);
			scene.redraw();
		}
	}

	public Color getColoreTesto() {
		return coloreTesto;
	}

	/**
	 * Global gestures are handled first, then the event is dispatched on mode; coordinates arrive
	 * in device pixels and are turned into world coordinates through the scene transformer.
	 */
	@Override
	public void event(GScene sceneRef, int event, int x, int y) {

		// Events are ignored while a wheel-zoom thread runs; Thread.interrupted() also clears the
		// calling thread's interrupt flag.
		if (zoomThread != null && zoomThread.isAlive() && !Thread.interrupted()) {
			return;
		}

		// Cancella cerchio con doppio click
		if (event == 16 && !popupAttivo) {
			// Removed without checking the mode, so the marker returns on the next event 2 in
			// split modes.
			scene.remove(cerchioPuntamento);
			refreshScene();
			return;
		}

		// The press that closes the popup is used up here and reaches no tool.
		if (event == 3 && popupAttivo) {
			popupAttivo = false;
			return;
		}

		// Mostra il menu contestuale se non si stava traslando la mappa
		if (event == 13) {
			// Only CURSORE drags and VERSO event 11 set traslazioneInCorso; the flag is cleared
			// after each event 13 either way.
			if (!traslazioneInCorso) {
				DanasDataStructure.getInstance().getMainFrame().mostraPopupMappa(x, y);
				popupAttivo = true;
			}
			traslazioneInCorso = false;
		}

		switch (mode) {

		case CURSORE:// Traslazione + spostamento cursore
			// Event 11 records the drag start and event 12 pans by the difference, then moves the
			// start point so each step pans only its own delta.
			if (event == 11) {
				x0 = x;
				y0 = y;
			}

			if (event == 12) {
				scene.pan(x - x0, y - y0);
				refreshScene();
				x0 = x;
				y0 = y;
				traslazioneInCorso = true;

			}

			if (event == 4) {
				// Converto la posizione dei pixel nella posizione geografica
				double[] w2 = scene.getTransformer().deviceToWorld(x, y);
				// The pointer's scene x is turned back into raw longitude so it can be compared
				// with the stored cursor positions.
				w2[0] = GeometricaToLatitudine(w2[0], w2[1]);
				double distanzaPuntoAttuale = distanza(w2[0], w2[1], posizioneCursoreAttualeX,
						posizioneCursoreAttualeY);
				double distanzaPuntoProssimo = distanza(w2[0], w2[1], posizioneCursoreProssimoX,
						posizioneCursoreProssimoY);
				double distanzaDuePunti = distanza(posizioneCursoreAttualeX, posizioneCursoreAttualeY,
						posizioneCursoreProssimoX, posizioneCursoreProssimoY);

				// Determino se il punto è in prossimità del puntatore
				if (distanzaPuntoAttuale < 6 * dimensioneTraguardo && distanzaPuntoAttuale > distanzaDuePunti) {

					// A press farther than one sample spacing from the cursor but within 6 *
					// dimensioneTraguardo of it (1200 with the default size) steps the time by one
					// unit toward the side where the pointer is; this dereferences multiSincro, so
					// CURSORE mode needs one attached.
					if (distanzaPuntoProssimo < distanzaPuntoAttuale) {
						if (multiSincro.getAggionrnaMappaGrafico()) {
							// The step is made in tempoAttualeCursore units and multiplied by 100
							// to match the synchroniser's scale.
							multiSincro.setPosizioneCursore(controllaTempo((tempoAttualeCursore + 1) * 100));
							multiSincro.setAggiornaPosizioneCursore(true);
						}
					} else { // E' minore uguale
						if (multiSincro.getAggionrnaMappaGrafico()) {
							multiSincro.setPosizioneCursore(controllaTempo((tempoAttualeCursore - 1) * 100));
							multiSincro.setAggiornaPosizioneCursore(true);
						}
					}
					refreshScene();
				}
			}
			break;

		case MUOVI:
			if (event == 3) {
				x0 = x;
				y0 = y;

				// Controlla se sei dentro un box (solo se i box sono mostrati: tolti dalla scena restano
				// nell'elenco)
				if (elencoBoxDati != null && (vistaTrattini || vistaTrattiniSpeciali)) {
					// A press grabs a box when it falls within 0 to 50 pixels to the right of and
					// 0 to 75 pixels below the box end point, in device coordinates; the first
					// match wins.
					for (int i = 0; i < elencoBoxDati.length; i++) {
						int[] d = scene.getTransformer().worldToDevice(elencoBoxDati[i].getFineX(),
								elencoBoxDati[i].getFineY());
						if ((x - d[0]) > 0 && (x - d[0]) < 50 && (y - d[1] > 0 && (y - d[1] < 75))) {
							// Puoi traslare box
							x0 = x;
							y0 = y;
							boxVicino = i;
							return;
						}
					}

				}
				// Non si sta spostando nessun box
				boxVicino = -1;
				// No box is grabbed, so the following drag pans the map.
				x0 = x;
				y0 = y;

			}

			if (event == 4) {
				if (boxVicino == -1) {
					scene.pan(x - x0, y - y0);// x0 tiene memoria di dove si era
					refreshScene();
					x0 = x;
					y0 = y;
					return;
				}

				// Si sta spostando box
				double[] w = scene.getTransformer().deviceToWorld(x, y);
				// x0 and y0 are not updated during a box drag, so each step passes trasla the
				// total offset from the press point.
				double[] w1 = scene.getTransformer().deviceToWorld(x0, y0);
				elencoBoxDati[boxVicino].trasla(w[0] - w1[0], w[1] - w1[1]);
				refreshScene();
			}

			if (event == 5) {
				// Confermo posizione dati del box
				if (boxVicino == -1) {
					return;
				}

				// Release fixes the box and stores its end point in coordinateBox, so
				// recalculations with the same box count keep it.
				elencoBoxDati[boxVicino].consolidaPosizioneBox();
				coordinateBox[boxVicino] = new PuntoTraguardo(elencoBoxDati[boxVicino].getFineX(),
						elencoBoxDati[boxVicino].getFineY());
				refreshScene();
			}
			break;

		case POSIZIONA_SPLIT:
		case POSIZIONA_TRAGUARDO:

			switch (event) {

			// Crea cerchio per puntamento split
			case 2:
				// Event 2 redraws the pointer circle unless the popup is open; its radius is
				// dimensioneTraguardo converted to pixels.
				if (popupAttivo) {
					break;
				}
				scene.add(cerchioPuntamento);

				// Ottengo raggio cerchio in punti rettangolo
				double[] w1 = scene.getTransformer().deviceToWorld(x, y);
				int d[] = scene.getTransformer().worldToDevice(w1[0] + dimensioneTraguardo,
						w1[1] + dimensioneTraguardo);
				int dimensionePixelTraguardo = 1;
				// The pixel size is the x difference of the offset point, or the y difference when
				// that is zero, taken as an absolute value; if 200 world units span 40 pixels, the
				// radius is 40.
				if ((d[0] - x) != 0) {
					dimensionePixelTraguardo = d[0] - x;
				} else {
					dimensionePixelTraguardo = d[1] - y;
				}
				if (dimensionePixelTraguardo < 0)
					dimensionePixelTraguardo = -dimensionePixelTraguardo;
				cerchioPuntamentoSegment.setGeometry(Geometry.createCircle(x, y, dimensionePixelTraguardo));

				refreshScene();
				break;

			// Inserisci split
			case 3:
				// A NullPointerException from adding the marker is caught and ignored.
				try {
					// Ottengo centro in coordinate
					double[] w = sceneRef.getTransformer().deviceToWorld(x, y);
					// The marker is placed at the world point under the pointer; the mode chooses
					// finish line or split.
					if (mode == POSIZIONA_TRAGUARDO) {
						traguardi.aggiungiTraguardo(scene, w[0], w[1]);
					}

					if (mode == POSIZIONA_SPLIT) {
						traguardi.aggiungiSplit(scene, w[0], w[1]);
					}
					refreshScene();
				} catch (NullPointerException npe) {
				}
				break;
			}

			break;

		case RIMUOVI_SPLIT:
			switch (event) {
			// Rimuove split se esiste
			case 3:
				// traguardi decides, from the world point, which marker if any to remove.
				double[] w = scene.getTransformer().deviceToWorld(x, y);
				traguardi.rimuoviTraguardo(scene, w[0], w[1]);
				refreshScene();
				break;

			// Crea quadrato per puntamento split
			case 2:
				if (popupAttivo) {
					break;
				}
				// Ottengo raggio cerchio in punti rettangolo
				scene.add(cerchioPuntamento);
				// Same pixel-size conversion as the circle, drawn as a square twice that size
				// centred on the pointer.
				double[] w1 = scene.getTransformer().deviceToWorld(x, y);
				int[] d = scene.getTransformer().worldToDevice(w1[0] + dimensioneTraguardo,
						w1[1] + dimensioneTraguardo);

				int dimensioneInteraTraguardo = 1;

				if ((d[0] - x) != 0) {
					dimensioneInteraTraguardo = d[0] - x;
				} else {
					dimensioneInteraTraguardo = d[1] - y;
				}

				if (dimensioneInteraTraguardo < 0) {
					dimensioneInteraTraguardo = -dimensioneInteraTraguardo;
				}

				cerchioPuntamentoSegment.setGeometry(Geometry.createRectangle(x - dimensioneInteraTraguardo,
						y - dimensioneInteraTraguardo, 2 * dimensioneInteraTraguardo, 2 * dimensioneInteraTraguardo));

				refreshScene();
				break;
			}

			break;

		case VERSO:
			scene.remove(cerchioPuntamento);
			long angoloGradi;

			// The release event keeps the angle shown on the previous event instead of reading the
			// stored direction.
			angoloGradi = angoloVisualizzatoVerso;

			double[] w5 = scene.getTransformer().deviceToWorld(x, y);
			// Looks for a finish or split within twice dimensioneTraguardo of the pointer; -1
			// means none, and then no arrow is shown and nothing is stored.
			int res = traguardi.traguardoVicino(w5[0], w5[1], 2.0 * dimensioneTraguardo);

			scene.remove(freccia);
			if (res != -1) {

				// Every other event starts from the stored direction, where -1 means the marker
				// has none.
				if (event != 5) {
					angoloGradi = traguardi.getVersoTraguardo(res);
				}

				double[] xyVerso = traguardi.getTraguardo(res);

				// Event 11 toggles the marker between no direction (-1) and a placeholder of 0
				// that the next event 4 replaces.
				if (event == 11) {
					traslazioneInCorso = true;
					if (traguardi.getVersoTraguardo(res) == -1) {
						traguardi.setVersoTraguardo(res, 0);// Imposto fittizio angolo 0, a breve verrà aggiornato
					} else {
						traguardi.setVersoTraguardo(res, -1);// Imposta l'angolo a -1, non c'è verso
					}
				}

				// Dragging aims the arrow from the marker toward the pointer, rounded to whole
				// degrees; a pointer straight above the marker gives 90.
				if (event == 4 && traguardi.getVersoTraguardo(res) != -1) {
					double angolo = calcolaAngolo(xyVerso[0], xyVerso[1], w5[0], w5[1]);
					angoloGradi = Math.round(angolo * 180 / Math.PI);
				}
				// A new arrow is built on every event because FrecciaVerso fixes its end points in
				// the constructor.
				freccia = new FrecciaVerso(xyVerso[0], xyVerso[1], angoloGradi);
				angoloVisualizzatoVerso = angoloGradi;
				scene.add(freccia);
				freccia.toFront();
				freccia.draw();
			} else {
				angoloVisualizzatoVerso = -1;
			}

			refreshScene();
			// The shown angle is stored on release, after the redraw, and then cleared.
			if (event == 5) {
				if (angoloVisualizzatoVerso != -1) {
					traguardi.setVersoTraguardo(res, angoloVisualizzatoVerso);
					angoloVisualizzatoVerso = -1;
				}
			}
			break;

		case ZOOM_WINDOW:// Disegna rettangolo di selezione e zooma
			// Press adds an empty segment to the selection object, which the drag updates and the
			// release removes.
			if (event == 3) {// Inizio selezione
				x0 = x;
				y0 = y;
				selezione.addSegment(new GSegment());
			}

			// Five points close the rectangle between the press point and the current pointer.
			if (event == 4) {// Aggiorna rettangolo di selezione
				int[] xSelezione = { x0, x, x, x0, x0 };
				int[] ySelezione = { y0, y0, y, y, y0 };
				GSegment segmentoSelezione = selezione.getSegment();
				segmentoSelezione.setGeometry(xSelezione, ySelezione);
				refreshScene();
			}

			// The scene zooms to the rectangle between the press and release points.
			if (event == 5) {// Zoom sulla finestra selezionata
				selezione.removeSegments();
				scene.zoom(x0, y0, x, y);
				refreshScene();
			}

			break;

		case RIGHELLO:

			switch (event) {

			// The press fixes the ruler's start; the ruler is drawn only once a drag event
			// rebuilds it.
			case 3:
				double[] w3 = sceneRef.getTransformer().deviceToWorld(x, y);
				xRighello0 = w3[0];
				yRighello0 = w3[1];
				scene.add(metro);
				break;

			// Rebuilt on every drag because the distance label is computed only in the Righello
			// constructor.
			case 4:
				double[] w4 = sceneRef.getTransformer().deviceToWorld(x, y);
				scene.remove(metro);
				metro = new Righello(xRighello0, yRighello0, w4[0], w4[1]);
				scene.add(metro);
				metro.draw();
				refreshScene();
				break;

			}

			break;

		case ZOOM_IN:
			// Each press zooms by a fixed 0.7 about the press point; ZOOM_OUT below uses 1.3.
			if (event == 3) {// Zoom in
				scene.zoom(x, y, 0.7);
				refreshScene();
			}
			break;

		case ZOOM_OUT:
			if (event == 3) {// Zoom out
				scene.zoom(x, y, 1.3);
				refreshScene();
			}
			break;
		}
	}

	/************ Classi Interne ***************/
	public class Cursore extends GObject {
		/**
		 * x is stored already passed through convertiX and y as latitude, so draw can hand both
		 * straight to the scene transformer.
		 */
		double x, y;
		GSegment segmento, segmento2;
		double angolo = Math.PI / 2;
		int inizioX, inizioY, fineX, fineY;
		int raggio = 15;

		public Cursore(double x0, double y0, double teta) {
			// Converts the longitude once here; setCursore repeats this on every position change.
			x = convertiX(x0, y0);
			y = y0;
			angolo = teta;

			GStyle stile = new GStyle();
			stile.setBackgroundColor(new Color(1f, 1f, 1f, 1f));
			stile.setForegroundColor(Color.BLACK);
			GStyle stile2 = new GStyle();
			stile2.setBackgroundColor(Color.BLACK);
			stile2.setForegroundColor(Color.BLACK);

			segmento = new GSegment();
			segmento.setStyle(stile);
			segmento2 = new GSegment();
			segmento2.setStyle(stile2);
			addSegment(segmento);
			addSegment(segmento2);
		}

		public void setCursore(double x0, double y0, double teta) {
			x = convertiX(x0, y0);
			y = y0;
			angolo = teta;

			draw();
		}

		/**
		 * Keeps the cursor a fixed 15 pixels whatever the zoom by turning that pixel radius into a
		 * world length before building the arrow.
		 */
		@Override
		public void draw() {

			int[] w = scene.getTransformer().worldToDevice(x, y);
			double[] d = scene.getTransformer().deviceToWorld(w[0] + raggio, w[1] + raggio);
			double dimensioneDoubleRaggio;

			// Same rule as the marker sizing: the x difference, or the y difference when that is
			// zero, taken as an absolute value.
			if ((d[0] - x) != 0)
				dimensioneDoubleRaggio = d[0] - x;
			else
				dimensioneDoubleRaggio = d[1] - y;

			if (dimensioneDoubleRaggio < 0)
				dimensioneDoubleRaggio = -dimensioneDoubleRaggio;

			// The arrow tip is 0.7 radii ahead along angolo and the tail 7 radii behind; if 15
			// pixels span 30 world units, the tip is 21 units ahead and the tail 210 behind.
			int fine[] = scene.getTransformer().worldToDevice(
					x + dimensioneDoubleRaggio * (Math.cos(angolo) * 0.7),
					y + dimensioneDoubleRaggio * (Math.sin(angolo) * 0.7));
			int inizio[] = scene.getTransformer().worldToDevice(
					x - 10 * dimensioneDoubleRaggio * (Math.cos(angolo) * 0.7),
					y - 10 * dimensioneDoubleRaggio * (Math.sin(angolo) * 0.7));

			// The circle and arrow are built in device coordinates, so they must be rebuilt after
			// any pan or zoom.
			segmento.setGeometry(Geometry.createCircle(w[0], w[1], raggio));
			segmento2.setGeometry(Geometry.createArrow(inizio[0], inizio[1], fine[0], fine[1], 15, 60, 1));
		}

	}

	/**
	 * Draws a straight line between two world points with an arrowhead at each end, labelled with
	 * the result of distanzaGeografica.
	 */
	public class Righello extends GObject {
		double x1, y1, x2, y2;
		GSegment segmento, start, end;

		public Righello(double xi, double yi, double xf, double yf) {

			x1 = xi;
			y1 = yi;
			x2 = xf;
			y2 = yf;
			segmento = new GSegment();
			start = new GSegment();
			end = new GSegment();
			// Segment order decides drawing order, so the line and its label go on top of the two
			// heads.
			addSegment(start);
			addSegment(end);

			GStyle stile = new GStyle();
			stile.setLineWidth(2);
			stile.setForegroundColor(Color.RED);
			segmento.setStyle(stile);
			end.setStyle(stile);
			start.setStyle(stile);
			addSegment(segmento);

			GStyle stileTesto = new GStyle();
			stileTesto.setBackgroundColor(Color.WHITE);
			stileTesto.setForegroundColor(Color.BLACK);
			stileTesto.setFont(fontCarattere);
			// The label is fixed when the object is built, which is why RIGHELLO mode builds a new
			// ruler for each drag step.
			GText text = new GText("" + distanzaGeografica(x1, y1, x2, y2) + "m", 1152);
			text.setStyle(stileTesto);
			segmento.setText(text);
		}

		@Override
		public void draw() {
			int d1[] = scene.getTransformer().worldToDevice(x1, y1);

			int d2[] = scene.getTransformer().worldToDevice(x2, y2);
			// Each head points outward: end points from start to end, start the other way.
			end.setGeometry(Geometry.createArrow(d1[0], d1[1], d2[0], d2[1], 10, 0.3, 0));
			start.setGeometry(Geometry.createArrow(d2[0], d2[1], d1[0], d1[1], 10, 0.3, 0));
			// The line is given in world coordinates while the heads use device coordinates.
			segmento.setGeometry(x1, y1, x2, y2);
		}

	}

	/**
	 * Arrow for a finish or split direction, centred on the marker; its end points are fixed in
	 * world units by the constructor.
	 */
	public class FrecciaVerso extends GObject {
		double x, y, inizioX, inizioY, fineX, fineY;
		/**
		 * -1 means no direction, and draw then leaves both segments without geometry.
		 */
		long angolo;// in gradi, -1 se non c'è verso

		int[] i;
		int[] f;

		GSegment segmento, punta;

		public FrecciaVerso(double x0, double y0, long angolo0) {
			x = x0;
			y = y0;
			angolo = angolo0;

			GStyle stile = new GStyle();
			stile.setBackgroundColor(null);
			stile.setForegroundColor(coloreTesto);
			stile.setLineWidth(4);
			GStyle stile2 = new GStyle();
			stile2.setBackgroundColor(coloreTesto);
			stile2.setForegroundColor(coloreTesto);
			stile2.setLineWidth(4);

			segmento = new GSegment();
			segmento.setStyle(stile);

			punta = new GSegment();
			punta.setStyle(stile2);

			double angoloRad = angolo;
			angoloRad = angoloRad * Math.PI / 180;

			// The arrow runs 1.5 * dimensioneTraguardo either side of the centre, so with the
			// default 200 it is 600 world units long.
			inizioX = x - 1.5 * dimensioneTraguardo * Math.cos(angoloRad);
			inizioY = y - 1.5 * dimensioneTraguardo * Math.sin(angoloRad);
			fineX = x + 1.5 * dimensioneTraguardo * Math.cos(angoloRad);
			fineY = y + 1.5 * dimensioneTraguardo * Math.sin(angoloRad);

			addSegment(segmento);
			addSegment(punta);

		}

		@Override
		public void draw() {
			i = scene.getTransformer().worldToDevice(inizioX, inizioY);
			f = scene.getTransformer().worldToDevice(fineX, fineY);

			// The head width is dimensioneTraguardo converted to pixels at the arrow tip, so it
			// scales with zoom.
			int d[] = scene.getTransformer().worldToDevice(fineX + dimensioneTraguardo, fineY + dimensioneTraguardo);

			int larghezza = 1;
			if ((d[0] - f[0]) != 0) {
				larghezza = d[0] - f[0];
			} else {
				larghezza = d[1] - f[1];
			}

			if (larghezza < 0) {
				larghezza = -larghezza;
			}

			if (angolo != -1) {
				segmento.setGeometry(i[0], i[1], f[0], f[1]);
				punta.setGeometry(Geometry.createArrow(i[0], i[1], f[0], f[1], larghezza, 0.4, 1));
			}
		}

	}

	/**
	 * Help text kept near the edge of the view that holds the world extent's first corner,
	 * horizontally centred.
	 */
	public class TestoAiuto extends GObject {
		GSegment segmento = null;
		GText testo;
		GStyle stile;

		public TestoAiuto(String text) {
			segmento = new GSegment();
			testo = new GText(text, 256);

			segmento.setText(testo);
			addSegment(segmento);

			toFront();
		}

		@Override
		public void draw() {
			// Uses the shared static textStyle at draw time, so font and colour changes apply on
			// the next redraw.
			testo.setStyle(textStyle);
			scene.getWorldExtent().getHeight();
			double larghezza = scene.getWorldExtent().getWidth();

			double[] w0 = scene.getWorldExtent().get(0);
			// The anchor is the middle of the edge starting at the extent's first corner, lifted
			// 10 pixels on screen.
			int d[] = scene.getTransformer().worldToDevice(w0[0] + larghezza / 2.0, w0[1]);
			segmento.setGeometry(d[0], d[1] - 10);
		}

	}

	/*** ZOOM BUFFER ***/
	boolean traslazioneInCorso = false;

	/**
	 * Wheel direction and pointer position of the wheel event that started the current zoom
	 * thread.
	 */
	int Xzoom = 0;
	int Yzoom = 0;
	int notchesZoom = 0;

	/**
	 * Wheel events that arrive while a zoom thread runs are counted here and applied by that
	 * thread in one step.
	 */
	boolean zoomBufferPieno = false;
	int bufferZoomValue = 0;
	int bufferZoomNotches = 0;
	/**
	 * Checked by event() and mouseWheelMoved to tell whether a wheel zoom is still running.
	 */
	Thread zoomThread = null;

	/**
	 * Shared latitude band used by convertiX and GeometricaToLatitudine; it starts at 0 and
	 * changes only when a point lies more than two bands away.
	 */
	public static int latitudineAttuale = 0;

	/**
	 * Runs on the wheel thread: in MUOVI mode it zooms once for the starting notch and once more
	 * for any buffered notches, and in CURSORE mode it moves the cursor time instead.
	 */
	public void zoomWheel() {
		if (getMode() == MUOVI) {
			// A negative rotation zooms in by 0.85; a zero or positive one zooms out by 1.15.
			if (notchesZoom < 0) {
				zoomPoint(Xzoom, Yzoom, 0.85);
			} else {
				zoomPoint(Xzoom, Yzoom, 1.15);
			}

			// The buffered step depends on the sign of the summed rotations and the count of
			// events: three buffered events summing to -3 zoom by 0.9^3 = 0.729.
			if (zoomBufferPieno) {
				if (bufferZoomNotches < 0) {
					zoomPoint(Xzoom, Yzoom, Math.pow(0.9, bufferZoomValue));

				} else {
					zoomPoint(Xzoom, Yzoom, Math.pow(1.1, bufferZoomValue));
				}
			}
			// The buffer is cleared once the buffered zoom is applied.
			zoomBufferPieno = false;

			bufferZoomValue = 0;
			bufferZoomNotches = 0;
		}

		// Needs an attached synchroniser; a negative rotation moves the time forward by two units,
		// a positive one backward by two.
		if (getMode() == CURSORE) {
			if (notchesZoom < 0) {
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore + 2) * 100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			} else {
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore - 2) * 100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			}
		}
	}

	/**
	 * Only MUOVI and CURSORE react to the wheel; the work runs on a new thread so that events
	 * arriving during a zoom only grow the buffer.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {

		// Gestione evento mousewheel
		if (getMode() == MUOVI || getMode() == CURSORE) {
			try {
				// While the previous thread is alive, the event is counted and its rotation added
				// to the running sum.
				if (zoomThread != null && zoomThread.isAlive() && !Thread.interrupted()) {
					bufferZoomNotches += event.getWheelRotation();
					bufferZoomValue++;

					zoomBufferPieno = true;
				} else {
					// Otherwise the buffer is cleared and this event's rotation and position seed
					// the next thread.
					zoomBufferPieno = false;

					bufferZoomValue = 0;
					bufferZoomNotches = 0;
					notchesZoom = event.getWheelRotation();
					Xzoom = event.getX();
					Yzoom = event.getY();

					// Each idle wheel event starts its own thread; any exception inside zoomWheel
					// is only printed.
					zoomThread = new Thread() {

						@Override
						public void run() {
							try {
								zoomWheel();
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					};

					zoomThread.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles two sources: cursor moves from the synchroniser, and data changes from the
	 * DanasDataStructure singleton, which rebuild or patch the tracks depending on the change type
	 * and view.
	 */
	@Override
	public void stateChanged(ChangeEvent changeEvent) {

		// Synchroniser changes are used only in CURSORE mode; in other modes the event falls
		// through to the data-structure checks.
		if ((changeEvent.getSource().equals(multiSincro)) && getMode() == CURSORE) { // Nuovo puntatore dal
																						// sincronizzatore
			if (tempoAttualeCursore * 100 == multiSincro.getPosizioneCursore()) {
				// Skips the redraw when the synchroniser already shows the time this map is at,
				// such as the update this map itself just sent.
				return;
			}

			// The synchroniser position is divided by 100 to get the cursor time.
			setPosizioneCursore(multiSincro.getPosizioneCursore() / 100.0);
			refresh();
			return;
		}

		if (changeEvent.getSource().equals(DanasDataStructure.getInstance())) { // Elementi cambiati dalla struttura dati
			// A new reference session or lap moves the cursor onto the new reference before the
			// tracks are rebuilt.
			if (dati.getChange() == ChangeType.SET_REF_SESSION || dati.getChange() == ChangeType.SET_REF_LAP) {
				if (multiSincro != null) {
					setPosizioneCursore(multiSincro.getPosizioneCursore() / 100.0);
				}
				aggiornaTracciati();
				DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().aggiornaNomi();
				refresh();
				return;
			}

			// Names are refreshed here, but the view logic below still runs for NEW_DATA.
			if (dati.getChange() == ChangeType.NEW_DATA) {
				DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().getNomiDaSettare();
				DanasDataStructure.getInstance().getMainFrame().getContenitoreMappa().aggiornaNomi();
			}

			// Session view adds or removes a single track when a session is selected or
			// deselected, and rebuilds for every change type not in the list below.
			if (visualizza == VISUALIZZA_SESSIONI) {
				if (dati.getChange() == ChangeType.SEL_SESSION) {
					aggiungiTracciatoSessione(dati.getChangeParameter());
				} else if (dati.getChange() == ChangeType.DESEL_SESSION) {
					rimuoviTracciato(dati.getChangeParameter());
				} else {
					// Lap, split, note, reference, goal and lap-colour changes do not change
					// session tracks, so they do not rebuild.
					if (dati.getChange() != ChangeType.SEL_LAP && dati.getChange() != ChangeType.DESEL_LAP
							&& dati.getChange() != ChangeType.SEL_ALL_LAP
							&& dati.getChange() != ChangeType.DESEL_ALL_LAP
							&& dati.getChange() != ChangeType.ADD_SPLIT
							&& dati.getChange() != ChangeType.REMOVE_SPLIT && dati.getChange() != ChangeType.NOTES
							&& dati.getChange() != ChangeType.SET_REF_SESSION
							&& dati.getChange() != ChangeType.SET_REF_LAP && dati.getChange() != ChangeType.SET_GOAL
							&& dati.getChange() != ChangeType.LAP_COLOR) {
						aggiornaTracciati();
					}
				}
			} else {
				// Lap view mirrors this with lap selection, skipping the session, note, reference
				// and session-colour changes.
				if (dati.getChange() == ChangeType.SEL_LAP) {
					aggiungiTracciatoGiri(dati.getChangeParameter());
				} else if (dati.getChange() == ChangeType.DESEL_LAP) {
					rimuoviTracciato(dati.getChangeParameter());
				} else {
					if (dati.getChange() != ChangeType.SEL_SESSION && dati.getChange() != ChangeType.SEL_ALL_SESSION
							&& dati.getChange() != ChangeType.NOTES && dati.getChange() != ChangeType.SET_REF_SESSION
							&& dati.getChange() != ChangeType.SET_REF_LAP
							&& dati.getChange() != ChangeType.SESSION_COLOR) {
						aggiornaTracciati();
						System.out.println("Aggiorno tracciati mappa dopo");
					}
				}

				// With the DELAY channel the tracks are rebuilt and the legend range recomputed
				// after every data change, even just after a single lap was added.
				if (MeasuresUtil.getValueType(canale) == ValueType.DELAY) {
					aggiornaTracciati();
					calcolaMinMaxLegenda();
					// Rounds the legend bounds to two decimals: 12.3456 becomes 1234.56, rint
					// gives 1235, and the result is 12.35.
					minimoLegenda = (float) (Math.rint(minimoLegenda * 100) / 100.0);
					massimoLegenda = (float) (Math.rint(massimoLegenda * 100) / 100.0);
					legendaColore.setValoreMinimo(minimoLegenda);
					legendaColore.setValoreMassimo(massimoLegenda);
					legendaColore.draw();
					refresh();
				}
			}
		}
	}

	/**
	 * Counter of pending zoom or cursor steps with a fixed direction and pointer position;
	 * ZoomTimer reads and applies it.
	 */
	private class ZoomBuffer {
		private int zoomCount = 0;
		private int notches;
		private int X;
		private int Y;
		/**
		 * Snapshot of zoomCount taken by ZoomTimer before it applies steps, so reset can keep
		 * increments that arrived meanwhile.
		 */
		private int oldCount = 0;

		public ZoomBuffer() {
		}

		public synchronized void setZoomCount(int count) {
			zoomCount = count;
		}

		public synchronized int getZoomCount() {
			return zoomCount;
		}

		public synchronized void incrementa() {
			zoomCount++;
		}

		public void init(int X, int Y, int notches) {
			this.X = X;
			this.Y = Y;
			this.notches = notches;
		}

		/**
		 * With no new increments the count and position are cleared; otherwise only the snapshot
		 * is subtracted, so a snapshot of 3 against a count of 5 leaves 2 for the next tick.
		 */
		public synchronized void reset() {
			if (oldCount == zoomCount) {
				zoomCount = 0;
				X = 0;
				Y = 0;
			} else {
				zoomCount -= oldCount;
			}
		}

		/**
		 * Applies all pending steps in one zoom: 0.8^count toward a negative direction, 1.2^count
		 * otherwise, so two steps give 0.64.
		 */
		public synchronized void zoom() {
			if (notches < 0) {
				zoomPoint(X, Y, Math.pow(0.8, zoomCount));
			} else {
				zoomPoint(X, Y, Math.pow(1.2, zoomCount));
			}
			reset();
		}

		/**
		 * Moves the cursor time by the pending count in units of tempoAttualeCursore, forward for
		 * a negative direction, and needs an attached synchroniser.
		 */
		public synchronized void avanzaCursore() {
			if (notches < 0) {
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore + zoomCount) * 100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			} else {
				if (multiSincro.getAggionrnaMappaGrafico()) {
					multiSincro.setPosizioneCursore(controllaTempo(tempoAttualeCursore - zoomCount) * 100);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
			}
			reset();
		}
	}

	/**
	 * Polling loop: every 200 milliseconds it applies pending buffer steps as a zoom in MUOVI mode
	 * or a cursor move in CURSORE mode, and it never exits.
	 */
	private class ZoomTimer extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					// An interrupt is only printed, and the loop continues.
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (getMode() == MUOVI) {
					if (zb.getZoomCount() != 0) {
						// The snapshot is taken just before applying, so increments that arrive
						// during the zoom survive the reset.
						zb.oldCount = zb.getZoomCount();
						try {
							zb.zoom();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					if (getMode() == CURSORE) {
						if (zb.getZoomCount() != 0) {
							zb.oldCount = zb.getZoomCount();

							zb.avanzaCursore();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0, the value Printable defines as PAGE_EXISTS, and does not use the Graphics or page
	 * arguments.
	 */
	@Override
	public int print(Graphics arg0, PageFormat arg1, int arg2) throws PrinterException {
		return 0;
	}

}
