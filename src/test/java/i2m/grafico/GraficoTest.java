/*
 * Drives the chart container the way a user would, through the helpers in `Grafici`. The tests
 * cover curves built from session data, zoom, pan and fit through the synchroniser's X range, the
 * two cursors, the simple, double and multiple layouts, and time versus distance axes. They also
 * cover the option-table cells, the right-click popup and lap offsets while curves are unlocked.
 * Most tests begin with `sessioneConRpm`, which reopens the sample with only RPM shown, so
 * leftovers from an earlier test do not carry over. Some tests restore table cells or menu modes
 * at the end because the frame is shared.
 */
package i2m.grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import org.junit.Test;

/** Job 11: il grafico delle curve, i suoi strumenti e la tabella delle opzioni. */
public class GraficoTest extends Grafici {

	@Test
	public void curveDaiValoriCaricati() throws Exception {
		// The sample is reopened and every channel hidden, so RPM is the only curve present.
		rimuoviTutto();
		apri(CAMPIONE);
		nascondiTutti();
		DanasSession s = ds.getSession(1);
		edt(s::select);
		mostra(ValueType.RPM, true);
		Curva c = curva(ValueType.RPM, "1");
		assertNotNull(c);
		int n = s.getAllValueData().size();
		// One X sample per value record: the curve has exactly as many points as the session.
		assertEquals(n, c.getAsseT().length);
		// Only every 50th sample is compared. Values go through `doubleToRPM`, the same conversion
		// used for the curve.
		for (int i = 0; i < n; i += 50)
			assertEquals(MeasuresUtil.doubleToRPM(s.getAllValueData().get(i).getRPM()), c.getValore(i), 0.01);
		// l'asse X copre la durata della sessione
		SincronizzatoreGrafico sg = cg().getSincro();
		// After loading, the X axis starts at about 0 and ends near the curve's last time.
		assertEquals(0, sg.getMin(), 1);
		assertEquals(c.getMaxTempo(), sg.getMax(), 10);
	}

	@Test
	public void zoomPanFittaDalSincronizzatore() throws Exception {
		sessioneConRpm();
		SincronizzatoreGrafico sg = cg().getSincro();
		Component t = tela(ValueType.RPM);
		// Taken as the full span because the range starts near 0 right after the sample is opened.
		double durata = sg.getMax();
		int y = t.getHeight() / 2, x = t.getWidth() / 2;

		// zoom in: metà larghezza, il punto cliccato resta sotto il mouse
		menuGrafico("Zoom In");
		// World X under the pixel, read before the zoom. The same pixel must still show it
		// afterwards. Example: with 100 s shown, a click at 40 s gives a 50 s wide range that
		// still has 40 s under x.
		double c = xMondo(ValueType.RPM, x);
		// A press and release with no drag acts as a click.
		trascina(t, x, x, y);
		assertEquals(durata / 2, sg.getMax() - sg.getMin(), durata * 0.01);
		assertEquals(c, xMondo(ValueType.RPM, x), durata * 0.01);
		// zoom out: di nuovo il doppio
		menuGrafico("Zoom out");
		// Zoom out doubles the width, so it returns to the original span.
		trascina(t, x, x, y);
		assertEquals(durata, sg.getMax() - sg.getMin(), durata * 0.01);

		// finestra: l'intervallo tra i due pixel trascinati
		menuGrafico("Zoom finestra");
		// Bounds are read before the drag, because the zoom changes the pixel-to-world mapping.
		double a = xMondo(ValueType.RPM, x - 100), b = xMondo(ValueType.RPM, x + 100);
		// The drag also spans 100 px vertically, which narrows Y; only the X range is asserted.
		mouse(t, MouseEvent.MOUSE_PRESSED, x - 100, y - 50, MouseEvent.BUTTON1);
		mouse(t, MouseEvent.MOUSE_DRAGGED, x + 100, y + 50, MouseEvent.BUTTON1);
		mouse(t, MouseEvent.MOUSE_RELEASED, x + 100, y + 50, MouseEvent.BUTTON1);
		attendiEdt();
		assertEquals(a, sg.getMin(), durata * 0.01);
		assertEquals(b, sg.getMax(), durata * 0.01);
		// Y axis saved after the window zoom, so the vertical-fit check below has a narrowed range
		// to compare against.
		double[] asseY = cg().getGraficoCampo(1).getAsseY(1);

		// muovi: 50 pixel a destra spostano l'intervallo indietro della stessa quantità
		menuGrafico("Muovi");
		// World width of 50 px, measured before panning. Example: if 50 px is 2 s and min is 30 s,
		// min becomes 28 s.
		double delta = xMondo(ValueType.RPM, x + 50) - xMondo(ValueType.RPM, x);
		double min = sg.getMin();
		trascina(t, x, x + 50, y);
		assertEquals(min - delta, sg.getMin(), durata * 0.01);
		// Panning keeps the width chosen by the window zoom.
		assertEquals(b - a, sg.getMax() - sg.getMin(), durata * 0.01);

		// fitta verticale: l'asse Y torna sui valori della curva (più il 5%)
		Curva rpm = curva(ValueType.RPM, "1");
		// Precondition: the window zoom left Y narrower than the curve's full range.
		assertTrue(asseY[1] - asseY[0] < rpm.getMax() - rpm.getMin());
		menuGrafico("Fitta verticale");
		asseY = cg().getGraficoCampo(1).getAsseY(1);
		// Expected lower bound is min minus 5% of the range. Example: min 2000 and max 12000 give
		// 1500, within 1.
		assertEquals(rpm.getMin() - (rpm.getMax() - rpm.getMin()) * 0.05, asseY[0], 1);
		// fitta: tutta la sessione
		menuGrafico("Fitta");
		// Fit brings back the whole session, with a much tighter tolerance than zoom.
		assertEquals(0, sg.getMin(), 0.001);
		assertEquals(rpm.getMaxTempo(), sg.getMax(), 0.001);
	}

	@Test
	public void cursoreESecondoCursore() throws Exception {
		sessioneConRpm();
		SincronizzatoreGrafico sg = cg().getSincro();
		Component t = tela(ValueType.RPM);
		int y = t.getHeight() / 2, x = t.getWidth() / 3;
		menuGrafico("Aggiungi Cursore");
		// Mode numbers are compared as the container reports them: 7 with one cursor, 9 while
		// placing the second.
		assertEquals(7, cg().getMode());
		trascina(t, x, x, y);
		double pos = xMondo(ValueType.RPM, x);
		assertEquals(pos, sg.getPosizioneCursore(), 1);
		// la mappa segue il cursore del grafico (tempo)
		assertEquals(pos, ((i2m.SincronizzatoreMappaGraficoVideo) campo(mf, "multiSincro")).getPosizioneCursore(), 1);

		// The second-cursor button is read from a field of `mf`; clicking it toggles that mode.
		AbstractButton c2 = (AbstractButton) campo(mf, "cursore2B");
		edt(c2::doClick);
		assertEquals(9, cg().getMode());
		// Placed at two thirds of the width; the first cursor must stay where it was.
		trascina(t, 2 * x, 2 * x, y);
		assertEquals(xMondo(ValueType.RPM, 2 * x), sg.getPosizioneCursore2(), 1);
		assertEquals(pos, sg.getPosizioneCursore(), 1);
		edt(c2::doClick);
		assertEquals(7, cg().getMode());
	}

	@Test
	public void semplicDoppioMultiplo() throws Exception {
		sessioneConRpm();
		// A second channel is added so the double and multiple layouts have two curves to split.
		mostra(ValueType.SPEED1, true);
		// doppio: i canali con la freccia in su nel grafico in alto (1), gli altri in basso (0)
		menuGrafico("Grafico doppio");
		// Both curves start in graph 1, the upper one.
		assertNotNull(grafico(1).getCurva(1, "1"));
		assertNotNull(grafico(1).getCurva(2, "1"));
		// Setting column 0 to the down icon moves SPEED1 to graph 0 and removes it from graph 1.
		cella(ValueType.SPEED1, 0, campo(cg(), "iconaDn"));
		assertNotNull(grafico(0).getCurva(2, "1"));
		assertEquals(null, grafico(1).getCurva(2, "1"));
		// multiplo: un grafico per canale
		menuGrafico("Grafico multiplo");
		// In multiple layout, the two curves are found at list indices 3 and 4.
		assertNotNull(grafico(3).getCurva(1, "1"));
		assertNotNull(grafico(4).getCurva(2, "1"));
		menuGrafico("Grafico semplice");
		assertNotNull(grafico(0).getCurva(1, "1"));
		assertNotNull(grafico(0).getCurva(2, "1"));
		// The up arrow is restored for later tests.
		cella(ValueType.SPEED1, 0, campo(cg(), "iconaUp"));
	}

	@Test
	public void tempoESpazio() throws Exception {
		DanasSession s = sessioneConRpm();
		Curva rpm = curva(ValueType.RPM, "1");
		menuGrafico("Spazio");
		assertTrue(cg().getModoSpazio());
		// l'asse X va in metri: da 0 alla distanza percorsa nella sessione
		double metri = s.getAllValueData().get(s.getAllValueData().size() - 1).getDistance();
		assertEquals(metri, cg().getSincro().getMax(), 1);
		assertEquals(metri, rpm.getMaxSpazio(), 1);
		// Checks that the axis really changed: the distance exceeds 500 and differs from the time
		// maximum.
		assertTrue(metri > 500 && metri != rpm.getMaxTempo());
		menuGrafico("Tempo");
		assertEquals(rpm.getMaxTempo(), cg().getSincro().getMax(), 0.001);
	}

	@Test
	public void opzioniDellaTabella() throws Exception {
		sessioneConRpm();
		Curva rpm = curva(ValueType.RPM, "1");
		javax.swing.table.TableModel m = ((javax.swing.JTable) campo(cg(), "table")).getModel();
		// Original colour, axis min and max are saved from columns 6, 9 and 10 so they can be put
		// back at the end.
		Object colore = m.getValueAt(MeasuresUtil.getIndiceBase(1), 6), min = m.getValueAt(MeasuresUtil.getIndiceBase(1), 9),
				max = m.getValueAt(MeasuresUtil.getIndiceBase(1), 10);
		cella(ValueType.RPM, 6, java.awt.Color.GREEN);
		assertEquals(java.awt.Color.GREEN, rpm.colore);
		cella(ValueType.RPM, 7, campo(cg(), "iconaGrossa"));
		// Width, style and reference choices are checked through the curve's own fields.
		assertEquals(4, campo(rpm, "spessore"));
		cella(ValueType.RPM, 8, campo(cg(), "iconaTratteggio"));
		assertEquals(2, campo(rpm, "stile"));
		cella(ValueType.RPM, 13, "Max");
		assertEquals(1, campo(rpm, "tipoRef"));
		// minimo e massimo dell'asse (Sotto 0%, Sopra 100%)
		cella(ValueType.RPM, 9, 1000.0);
		cella(ValueType.RPM, 10, 9000.0);
		assertEquals(1000, cg().getGraficoCampo(1).getAsseY(1)[0], 0.001);
		assertEquals(9000, cg().getGraficoCampo(1).getAsseY(1)[1], 0.001);
		// asse nascosto e poi mostrato
		cella(ValueType.RPM, 1, false);
		// Column 1 shows or hides the Y axis; the axis count goes between 0 and 1.
		assertEquals(0, cg().getGraficoCampo(1).getNumeroAssi());
		cella(ValueType.RPM, 1, true);
		assertEquals(1, cg().getGraficoCampo(1).getNumeroAssi());
		// The original line, reference, colour and bounds are restored because the chart is
		// shared.
		cella(ValueType.RPM, 13, "No Ref.");
		cella(ValueType.RPM, 7, campo(cg(), "iconaSottile"));
		cella(ValueType.RPM, 8, campo(cg(), "iconaMedia"));
		cella(ValueType.RPM, 6, colore);
		cella(ValueType.RPM, 9, min);
		cella(ValueType.RPM, 10, max);
	}

	@Test
	public void menuColTastoDestro() throws Exception {
		sessioneConRpm();
		Component t = tela(ValueType.RPM);
		// il popup prende la y dal puntatore vero: lo porta sulla tela
		java.awt.Point schermo = t.getLocationOnScreen();
		// The popup takes its y from the real pointer, so `Robot` moves it onto the canvas. This
		// needs a real display.
		new java.awt.Robot().mouseMove(schermo.x + 200, schermo.y + 50);
		attendi("puntatore sul grafico", () -> cg().getMousePosition() != null);
		// The `mouse` helper marks a right-button release as popup trigger, which opens the popup.
		mouse(t, MouseEvent.MOUSE_PRESSED, 200, 50, MouseEvent.BUTTON3);
		mouse(t, MouseEvent.MOUSE_RELEASED, 200, 50, MouseEvent.BUTTON3);
		attendiEdt();
		javax.swing.JPopupMenu p = (javax.swing.JPopupMenu) campo(cg(), "popup");
		assertTrue(p.isVisible());
		// Hidden again so the popup does not remain over later tests.
		edt(() -> p.setVisible(false));
	}

	@Test
	public void giriSbloccatiETraslati() throws Exception {
		DanasSession s = sessioneConRpm();
		menuGrafico("Giri");
		// With laps 1 and 2 selected, their joint curve appears under id "1-2".
		edt(() -> { s.getLap(1).setSelected(true); s.getLap(2).setSelected(true); });
		attendiEdt();
		assertNotNull(curva(ValueType.RPM, "1-2"));
		menuGrafico("Blocca/Sblocca curve");
		// Unlocking curves sets the translation flag on `ds`.
		assertTrue(ds.getModTraslazione());
		menuGrafico("Disallinea curve con sx-dx");
		assertEquals(8, cg().getMode());
		Component t = tela(ValueType.RPM);
		int x = t.getWidth() / 2;
		// World width of the 80 px drag, measured first. Lap 2 must move by exactly this amount
		// while lap 1 stays at 0.
		double d = xMondo(ValueType.RPM, x + 80) - xMondo(ValueType.RPM, x);
		trascina(t, x, x + 80, t.getHeight() / 2);
		assertEquals(d, s.getLap(2).getOffsetTempo(), 1);
		assertEquals(0, s.getLap(1).getOffsetTempo(), 0);
		// bloccate di nuovo: gli scostamenti tornano a zero
		menuGrafico("Blocca/Sblocca curve");
		// Locking the curves again resets the offset to zero.
		assertEquals(0, s.getLap(2).getOffsetTempo(), 0);
		// Back to sessions mode, which `sessioneConRpm` also selects.
		menuGrafico("Sessioni");
	}
}
