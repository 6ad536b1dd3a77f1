/*
 * Drives the lap-times table of the main frame through Swing and checks the rows, the columns and
 * the reference-lap selection that buttons, Shift+arrow keys and tick edits produce. Private
 * fields are reached with campo. Actions run on the event thread through edt, and attendiEdt waits
 * until the events they queue are handled before anything is asserted. The first test reads the
 * formatted times and gaps and walks the reference lap across laps and sessions. The second checks
 * the ends of that walk, that ticking a lap also selects its session, and that an imported finish
 * and split line add split columns whose ideal lap is the sum of the best sectors.
 */
package i2m.DataStructure.danasTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.mappa.Mappa2D;
import i2m.traguardi.Circuit;

import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/** Job 18: Visualizza > Mostra tabella tempi, i bottoni giro precedente/migliore/successivo e Shift+frecce. */
public class TableWindowTest extends Programma {

	private static TableWindow tabella() throws Exception {
		return (TableWindow) campo(mf, "tabellaDati");
	}

	private static JTable jtable() throws Exception {
		return componente(tabella(), JTable.class);
	}

	private static Object cella(int riga, String colonna) throws Exception {
		JTable t = jtable();
		// Looks the column up by its header text, so the tests do not depend on column order;
		// getColumnIndex throws IllegalArgumentException when no column has that header.
		return t.getValueAt(riga, t.getColumnModel().getColumnIndex(colonna));
	}

	private static void premi(String bottone) throws Exception {
		AbstractButton b = (AbstractButton) campo(mf, bottone);
		edt(b::doClick);
		attendiEdt();
	}

	private static void shift(int tasto) throws Exception {
		JTable t = jtable();
		// The synthetic event goes straight to the frame's keyPressed rather than through the
		// event queue, so only the frame's own Shift+arrow handling is exercised.
		edt(() -> mf.keyPressed(new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.SHIFT_DOWN_MASK, tasto, KeyEvent.CHAR_UNDEFINED)));
		attendiEdt();
	}

	private static DanasLap giro(int sessione, int giro) {
		return ds.getSession(sessione).getLap(giro);
	}

	@Test
	public void tabellaTempiEGiroMigliore() throws Exception {
		attendiAvvio();
		rimuoviTutto();
		apri(CAMPIONE);
		JCheckBoxMenuItem voce = (JCheckBoxMenuItem) voce("Mostra tabella tempi");
		// Toggles only when the item is unchecked, because clicking a checked item would hide the
		// table instead.
		if (!voce.isSelected()) edt(voce::doClick);
		attendiEdt();
		assertTrue(tabella().isShowing());

		// una riga per sessione seguita dai suoi giri, tempi dai $IR/$NEW_LAP del file
		assertEquals(6, jtable().getRowCount());
		// Rows are session 1, its two laps, session 2, its two laps. The gap is measured from the
		// best lap: 0:28.040 - 0:27.710 = +0:00.330, and the best lap itself shows +0:00.000.
		assertEquals("0:28.040", cella(1, "Tempo"));
		assertEquals("0:27.830", cella(2, "Tempo"));
		assertEquals("0:27.710", cella(5, "Tempo"));
		assertEquals("+0:00.330", cella(1, "Distacco"));
		assertEquals("+0:00.000", cella(5, "Distacco"));
		String riepilogo = componente(tabella(), JLabel.class).getText();
		assertTrue(riepilogo, riepilogo.contains("Session2 / 2"));

		// The best lap is lap 2 of session 2 (row 5, 0:27.710); it becomes the default lap and
		// gets the Rif tick.
		premi("bestLapB");
		assertSame(giro(2, 2), ds.getDefaultLap());
		assertTrue(giro(2, 2).getSelected());
		assertEquals(true, cella(5, "Rif"));
		// Moving back deselects the lap that was the reference.
		premi("prevLapB");
		assertSame(giro(2, 1), ds.getDefaultLap());
		assertFalse(giro(2, 2).getSelected());
		// Shift+Up crosses the session boundary: from the first lap of session 2 to the last lap
		// of session 1.
		shift(KeyEvent.VK_UP);
		assertSame(giro(1, 2), ds.getDefaultLap());
		// Shift+Down returns to lap 1 of session 2, then the next-lap button reaches lap 2 of
		// session 2.
		shift(KeyEvent.VK_DOWN);
		premi("nextLapB");
		assertSame(giro(2, 2), ds.getDefaultLap());
		assertEquals(true, cella(5, "Rif"));
		assertEquals(false, cella(4, "Rif"));
	}

	@Test
	public void limitiSelezioneEIntertempi() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		// i tasti non vanno oltre il primo e l'ultimo giro; un tasto senza Shift non muove
		JTable t = jtable();
		// Ticking Rif on row 1 makes lap 1 of session 1 the reference, the first lap of all.
		edt(() -> t.setValueAt(true, 1, t.getColumnModel().getColumnIndex("Rif")));
		attendiEdt();
		assertSame(giro(1, 1), ds.getDefaultLap());
		premi("prevLapB");
		assertSame(giro(1, 1), ds.getDefaultLap());
		// No Shift modifier here, so the default lap must stay put.
		edt(() -> mf.keyPressed(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
		assertSame(giro(1, 1), ds.getDefaultLap());
		premi("bestLapB");
		// From the last lap, next-lap has nowhere to go.
		premi("nextLapB");
		assertSame(giro(2, 2), ds.getDefaultLap());

		// la spunta di un giro seleziona anche la sua sessione
		edt(() -> ds.getSession(1).deselect());
		edt(() -> t.setValueAt(true, 2, 0));
		attendiEdt();
		assertTrue(giro(1, 2).getSelected());
		assertTrue(ds.getSession(1).isSelected());

		// traguardo e intertempo: colonne degli split, giro ideale = somma dei settori migliori
		Mappa2D mappa = (Mappa2D) campo(mf, "mappaGPS");
		DanasSession s = ds.getSession(1);
		// GPS points nearest to telemetry times 290 and 1500 of session 1 become the two points of
		// the circuit, giving a finish and one split line.
		DanasGPSData a = s.getAllGpsData().get(s.indexOfNearestGPStoTTime(290, BoundLap.NEAREST));
		DanasGPSData b = s.getAllGpsData().get(s.indexOfNearestGPStoTTime(1500, BoundLap.NEAREST));
		Circuit c = new Circuit("prova", 15);
		c.aggiungiPunto(a.getLat(), a.getLon(), -1);
		c.aggiungiPunto(b.getLat(), b.getLon(), -1);
		try {
			edt(() -> mappa.importaTraguardi(c));
			attendiEdt();
			double ideale = 0;
			// For each split the ideal time adds the smallest time of that split over every lap of
			// every session, scaled by 10 to the unit getIdealTime returns.
			for (int i = 1; i <= giro(1, 1).getNSplit(); i++) {
				double settore = Double.MAX_VALUE;
				for (DanasSession x : ds.getSessions())
					for (DanasLap l : x.getLaps())
						settore = Math.min(settore, l.getSplitTime(i));
				ideale += settore * 10;
				assertEquals(giro(2, 2).getTempiSplit().get(i - 1), cella(5, "Split " + i));
			}
			assertTrue(giro(1, 1).getNSplit() > 0);
			assertEquals(ideale, ds.getIdealTime(SelectionFlag.ALL), 1e-6);
			// Each best sector is no longer than the best lap's own sector, so their sum cannot
			// exceed that lap.
			assertTrue(ideale <= ds.getBestLap(SelectionFlag.ALL).getDuration());
		} finally {
			// Removes the imported markers even on failure, so later tests start without a finish
			// line.
			edt(() -> voce("Rimuovi tutti i marker").doClick());
			attendiEdt();
		}
	}
}
