/*
 * These tests drive the map window through its menus and its canvas, using helpers inherited from
 * ProvaMappa, and read private fields by reflection with campo to check the scene, the tracks, the
 * legend and the cursor. Each test starts with preparaMappa, which opens the sample file, selects
 * both sessions and fits the map on them. The inherited @After method then restores the view mode,
 * the rotation, the colour mode and the default tool. Every change to Swing objects goes through
 * edt, and attendiEdt drains queued events before anything is asserted.
 */
package i2m.mappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

import org.junit.Test;

/** Job 13: la mappa dei tracciati, colorati per canale con la legenda; strumenti di vista, cursore, righello, finestra. */
public class MappaTest extends ProvaMappa {

	/**
	 * Reads the map's private scene field; the tests use its world extent for zoom widths and its
	 * transformer for converting between pixels and world coordinates.
	 */
	private static GScene scena() throws Exception {
		return (GScene) campo(mappa(), "scene");
	}

	/**
	 * Compares by identity over the direct children only, so it tells whether this exact object is
	 * attached to the scene, for example whether the legend is showing.
	 */
	private static boolean inScena(GObject o) throws Exception {
		GScene s = scena();
		for (int i = 0; i < s.getNChildren(); i++)
			if (s.getChild(i) == o) return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	private static Vector<Tracciato> tracciati() throws Exception {
		// Reads the map's internal track list; its order matters, because the test takes element 0
		// as the track of session "1".
		return (Vector<Tracciato>) campo(mappa(), "elencoTracciati");
	}

	@Test
	public void tracciatiColoratiPerCanale() throws Exception {
		preparaMappa();
		// In session mode there is one track for each selected session: two sessions give two
		// tracks, and the first one has id "1".
		assertEquals(2, mappa().getNumeroTracciati());
		assertEquals("1", tracciati().get(0).getId());

		// modo giri: un tracciato per giro scelto
		clicca("Giri");
		attendiEdt();
		edt(() -> {
			ds.getSession(1).getLap(1).setSelected(true);
			ds.getSession(2).getLap(2).setSelected(true);
		});
		attendiEdt();
		assertEquals(Mappa2D.VISUALIZZA_GIRI, mappa().getModoVisualizzazioni());
		assertEquals(2, mappa().getNumeroTracciati());

		// scheda opzioni: canale RPM, scala automatica, colori dai dati
		ContenitoreMappa cm = mf.getContenitoreMappa();
		int rpm = 0;
		while (MeasuresUtil.getValueType(rpm) != ValueType.RPM) rpm++;
		int canale = rpm;
		JComboBox<?> canali = (JComboBox<?>) campo(cm, "canaleCB");
		JCheckBox auto = (JCheckBox) campo(cm, "autoscalingCB"), colora = (JCheckBox) campo(cm, "coloraDatiCB");
		edt(() -> {
			// Tab 1 holds the options; the two checkbox clicks toggle autoscaling and data
			// colouring, and switching back to the MAPPA view is what puts the legend into the
			// scene.
			cm.setSelectedIndex(1);
			canali.setSelectedIndex(canale);
			auto.doClick();
			colora.doClick();
			cm.visualizza(ContenitoreMappa.MAPPA);
		});
		attendiEdt();
		assertEquals(canale, cm.getCanaleVisualizzato());
		assertEquals(Mappa2D.MODO_COLORE_DATI, mappa().getModoColore());
		Legenda legenda = (Legenda) campo(mappa(), "legendaColore");
		assertTrue(inScena(legenda));

		// la legenda va dal minimo al massimo dei giri mostrati
		double minimo = Double.MAX_VALUE, massimo = -Double.MAX_VALUE;
		for (DanasLap l : new DanasLap[] { ds.getSession(1).getLap(1), ds.getSession(2).getLap(2) }) {
			DanasSession s = l.getSession();
			for (int i = 0; i < s.getAllValueData().size(); i++)
				if (s.getAllValueData().get(i).getTelemetryTime() >= l.getStart() && s.getAllValueData().get(i).getTelemetryTime() <= l.getEnd()) {
					minimo = Math.min(minimo, s.getDato(ValueType.RPM, i));
					massimo = Math.max(massimo, s.getDato(ValueType.RPM, i));
				}
		}
		assertEquals(minimo, legenda.getValoreMinimo(), (massimo - minimo) * 0.05);
		assertEquals(massimo, legenda.getValoreMassimo(), (massimo - minimo) * 0.05);
		// i tratti prendono colori diversi dal valore
		Tracciato t = tracciati().get(0);
		// With mono false, the track is coloured segment by segment from the data, not drawn in
		// one colour.
		assertFalse((Boolean) campo(t, "mono"));
		// The colours at the two ends of the legend scale must differ, otherwise data colouring
		// would show nothing.
		assertNotEquals(Legenda.getColore(legenda.getValoreMinimo(), legenda.getValoreMinimo(), legenda.getValoreMassimo()),
				Legenda.getColore(legenda.getValoreMassimo(), legenda.getValoreMinimo(), legenda.getValoreMassimo()));

		// il canale resta quello scelto quando cambia il giro di riferimento
		edt(() -> ds.setDefaultLap(ds.getSession(2).getLap(2)));
		assertEquals(canale, cm.getCanaleVisualizzato());

		// Applica senza toccare la dimensione dei traguardi (un decimale nel campo) la lascia com'era
		double dimensione = Mappa2D.dimensioneTraguardo;
		edt(((AbstractButton) campo(cm, "applicaB"))::doClick);
		assertEquals(dimensione, Mappa2D.dimensioneTraguardo, 0);
	}

	@Test
	public void zoomMuoviFittaRuota() throws Exception {
		preparaMappa();
		// Fitting first gives the baseline world width that the zoom steps are measured against.
		clicca("Fitta");
		attendiEdt();
		double larghezza = scena().getWorldExtent().getWidth();
		Component tela = mappa().getMappa();
		int[] centro = { tela.getWidth() / 2, tela.getHeight() / 2 };

		// Zoom in scales the width by 0.7 and zoom out by 1.3, so the pair does not cancel: a
		// width of 1000 becomes 700 and then 910.
		strumento("Zoom in", punto(1, 0));
		assertEquals(larghezza * 0.7, scena().getWorldExtent().getWidth(), larghezza * 1e-6);
		strumento("Zoom out", punto(1, 0));
		assertEquals(larghezza * 0.7 * 1.3, scena().getWorldExtent().getWidth(), larghezza * 1e-6);

		// muovi: il punto sotto il mouse lo segue
		clicca("Muovi");
		attendiEdt();
		// Panning must keep the world point that was under the mouse at press under the release
		// point, 40 px right and 30 px down; the tolerance adds one world unit for pixel rounding.
		double[] prima = scena().getTransformer().deviceToWorld(centro[0], centro[1]);
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, centro);
		int[] dopo = { centro[0] + 40, centro[1] + 30 };
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, dopo);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, dopo);
		double[] ora = scena().getTransformer().deviceToWorld(dopo[0], dopo[1]);
		assertEquals(prima[0], ora[0], 1e-6 * larghezza + 1);
		assertEquals(prima[1], ora[1], 1e-6 * larghezza + 1);

		// Fitting again must give back the original width, whatever zooming and panning came
		// before.
		clicca("Fitta");
		attendiEdt();
		assertEquals(larghezza, scena().getWorldExtent().getWidth(), larghezza * 1e-6);

		// ruotata di 90 gradi la pista, larga da est a ovest, si allunga in verticale sulla tela
		DanasGPSData[] estremi = ds.getGPSBound();
		int[] est = pixel(estremi[1]), ovest = pixel(estremi[3]);
		assertTrue(Math.abs(est[0] - ovest[0]) > Math.abs(est[1] - ovest[1]));
		clicca("Ruota 90 gradi");
		attendiEdt();
		est = pixel(estremi[1]);
		ovest = pixel(estremi[3]);
		assertTrue(Math.abs(est[0] - ovest[0]) < Math.abs(est[1] - ovest[1]));
	}

	@Test
	public void cursoreSeguitoERighello() throws Exception {
		preparaMappa();
		// The cursor synchroniser shared by map, graph and video, taken from the main frame's
		// private field.
		SincronizzatoreMappaGraficoVideo sincro = (SincronizzatoreMappaGraficoVideo) campo(mf, "multiSincro");
		DanasSession rif = ds.getDefaultSession();
		// Cursor positions are offsets from the reference session's start telemetry time, in
		// hundredths, so 1000 means 10 s in.
		double inizio = rif.getStartTelemetryTime();
		clicca("Aggiungi Cursore");
		attendiEdt();
		assertEquals(Mappa2D.CURSORE, mappa().getMode());

		// il grafico sposta il cursore condiviso: la mappa lo porta sul punto GPS di quel tempo
		edt(() -> {
			// The position is set first and then the update is flagged; the map must move its
			// cursor to the first GPS point at or after start plus 1000.
			sincro.setPosizioneCursore(1000);
			sincro.setAggiornaPosizioneCursore(true);
		});
		DanasGPSData g = punto(rif.getSessionID(), inizio + 1000);
		assertEquals(g.getLon(), (Double) campo(mappa(), "posizioneCursoreAttualeX"), 1e-9);
		assertEquals(g.getLat(), (Double) campo(mappa(), "posizioneCursoreAttualeY"), 1e-9);

		// trascinato in avanti sulla mappa, il cursore avanza di un secondo per tutti
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, pixel(g));
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, pixel(punto(rif.getSessionID(), inizio + 1200)));
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, pixel(punto(rif.getSessionID(), inizio + 1200)));
		assertEquals(1100, sincro.getPosizioneCursore(), 0);
		assertEquals(punto(rif.getSessionID(), inizio + 1100).getLon(), (Double) campo(mappa(), "posizioneCursoreAttualeX"), 1e-9);
		// Puts the shared cursor back to 0 so later tests start from the beginning.
		edt(() -> sincro.setPosizioneCursore(0));

		// righello: la distanza tra due punti in metri (1e-4 primi di grado = 0,1852 m)
		DanasGPSData a = punto(1, 0), b = punto(1, 400);
		clicca("Righello");
		attendiEdt();
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, pixel(a));
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, pixel(b));
		attendiEdt();
		// Coordinates are in ten-thousandths of a minute, so a latitude difference of 1000 units
		// is 185.2 m north; the east part is scaled by the cosine of the latitude in degrees
		// (value / 600000). Their hypotenuse must match the ruler's figure within 2 m.
		double nord = (b.getLat() - a.getLat()) * 0.1852;
		double est = (b.getLon() - a.getLon()) * 0.1852 * Math.cos(Math.toRadians(a.getLat() / 600000));
		Object righello = campo(mappa(), "metro");
		// The ruler text sits at metro.segmento.testo.testo and has the form "<number>m".
		String testo = (String) campo(campo(campo(righello, "segmento"), "testo"), "testo");
		assertTrue(testo.endsWith("m"));
		assertEquals(Math.hypot(nord, est), Double.parseDouble(testo.replace("m", "")), 2);
		// The text is read while the button is still down, so the release comes only after the
		// check.
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, pixel(b));
	}
}
