/*
 * Checks that the GPS offset dialog shifts GPS times and moves the laps with them. The test makes
 * a one-point finish line from the GPS sample nearest time 290 and imports it, so laps are cut at
 * that line. It records a GPS time and lap 1's start and duration, then sets the offset through
 * the dialog with Annulla and then with OK. The finally block clears the offset in both places and
 * removes the markers.
 */
package i2m.Dialog;

import static org.junit.Assert.assertEquals;

import i2m.DanasPreferences;
import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.mappa.Mappa2D;
import i2m.traguardi.Circuit;

import javax.swing.JSpinner;

import org.junit.Test;

/** Job 26: Opzioni > Offset GPS..., tempi GPS spostati e giri ricalcolati dal traguardo. */
public class OffsetDialogTest extends Programma {

	/**
	 * Asserts the spinner opens showing the current offset, then sets the value and clicks the
	 * named button in one event-thread task.
	 */
	private static void offset(int valore, String bottone) throws Exception {
		clicca("Offset GPS...");
		OffsetDialog d = finestra(OffsetDialog.class);
		JSpinner campo = (JSpinner) campo(d, "campoValore");
		assertEquals(DanasDataStructure.getOffsetGps(), ((Number) campo.getValue()).intValue());
		edt(() -> {
			campo.setValue(valore);
			bottone(d, bottone).doClick();
		});
		attendiEdt();
	}

	@Test
	public void tempiGpsSpostatiEGiriRicalcolati() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		// traguardo sul punto GPS del passaggio a 2,9 s, come da Mappa > Carica traguardi
		DanasSession s = ds.getSession(1);
		DanasGPSData p = s.getAllGpsData().get(s.indexOfNearestGPStoTTime(290, BoundLap.NEAREST));
		Circuit c = new Circuit("prova", 15);
		c.aggiungiPunto(p.getLat(), p.getLon(), -1);
		Mappa2D mappa = (Mappa2D) campo(mf, "mappaGPS");
		try {
			edt(() -> mappa.importaTraguardi(c));
			attendiEdt();
			double gps = s.getAllGpsData().get(5).getTelemetry_time();
			DanasLap giro = s.getLap(1);
			double inizio = giro.getStart(), durata = giro.getDuration();

			// Annulla must leave the offset at 0 and lap 1's start unchanged.
			offset(100, "Annulla");
			assertEquals(0, DanasDataStructure.getOffsetGps());
			assertEquals(inizio, s.getLap(1).getStart(), 1e-9);

			offset(100, "OK");
			assertEquals(100, DanasPreferences.getPrefOffsetGPS());
			assertEquals(gps + 100, s.getAllGpsData().get(5).getTelemetry_time(), 1e-9);
			// With offset 100, a start of 290 becomes 390 while the duration is the same and there
			// are still 2 laps: the laps are shifted, not recut.
			assertEquals(inizio + 100, s.getLap(1).getStart(), 1e-6);
			assertEquals(durata, s.getLap(1).getDuration(), 1e-6);
			assertEquals(2, s.getNumberOfLaps());
		} finally {
			// Resets both the static offset and the stored preference, otherwise later tests would
			// read shifted times.
			DanasDataStructure.setOffsetGps(0);
			DanasPreferences.setPrefOffsetGPS(0);
			edt(() -> voce("Rimuovi tutti i marker").doClick());
			attendiEdt();
		}
	}
}
