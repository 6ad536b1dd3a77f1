package i2m.mappa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.Dialog.SpecialPointDialog;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFormattedTextField;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

import org.junit.Test;

/** Job 17: Mappa > Mostra dati sulla mappa, Tipo dati su mappa, Personalizza posizioni. */
public class DatiSuMappaTest extends ProvaMappa {

	private static BoxDati[] box() throws Exception {
		return (BoxDati[]) campo(mappa(), "elencoBoxDati");
	}

	/** il numero scritto nella riga 1 del box */
	private static double riga1(BoxDati b) throws Exception {
		// Only the first text line of the box is read. Its decimal comma becomes a dot so
		// Double.parseDouble accepts it.
		return Double.parseDouble(((String[]) campo(b, "testiRighe"))[0].replace(',', '.'));
	}

	/**
	 * Compares by identity, so only this exact object counts as being in the scene.
	 */
	private static boolean inScena(GObject o) throws Exception {
		GScene s = (GScene) campo(mappa(), "scene");
		for (int i = 0; i < s.getNChildren(); i++)
			if (s.getChild(i) == o) return true;
		return false;
	}

	@Test
	public void boxDiCurveERettilinei() throws Exception {
		preparaMappa();
		clicca("Rpm minimi in curva");
		clicca("Mostra dati sulla mappa");
		attendiEdt();
		assertTrue(mf.getDatiSuMappa());

		// un trattino a inizio e fine di ogni curva del giro di riferimento, un box per curva
		DanasLap rif = ds.getDefaultLap();
		DanasSession sess = rif.getSession();
		List<Integer> inizio = rif.getElencoIndiciInizioCurva(), fine = rif.getElencoIndiciFineCurva();
		// At least three curves are needed so that the straight-line checks below cover more than
		// one stretch.
		assertTrue(fine.size() > 2);
		assertEquals(inizio.size(), ((TrattinoCurva[]) campo(mappa(), "elencoTrattiniInizio")).length);
		assertEquals(fine.size(), box().length);
		assertTrue(inScena((GObject) campo(mappa(), "legendaCanaliBox")));

		// riga 1: gli rpm minimi tra inizio e fine della curva
		for (int c = 0; c < fine.size(); c++) {
			double t0 = rif.getAllGPSData().get(inizio.get(c)).getTelemetry_time();
			double t1 = rif.getAllGPSData().get(fine.get(c)).getTelemetry_time();
			double minimo = Double.MAX_VALUE;
			for (int j = 0; j < sess.getAllValueData().size(); j++) {
				double t = sess.getAllValueData().get(j).getTelemetryTime();
				// The window opens 10 time units before the curve start and excludes both ends.
				if (t > t0 - 10 && t < t1) minimo = Math.min(minimo, sess.getDato(ValueType.RPM, j));
			}
			assertEquals("curva " + (c + 1), minimo, riga1(box()[c]), 0.1);
		}

		// velocità GPS massima nei rettilinei tra una curva e la successiva
		clicca("Velocità Gps massima in rettilineo");
		attendiEdt();
		assertEquals(fine.size(), box().length);
		// Curve start and end indices count from the lap's first GPS sample. Adding this base
		// turns them into session indices for getDato.
		int base = rif.getStartIndexGPS();
		// The last curve has no following curve, so there is one straight fewer than there are
		// boxes. The last box is not checked here.
		for (int r = 0; r < fine.size() - 1; r++) {
			double massimo = -Double.MAX_VALUE;
			for (int j = base + fine.get(r); j < base + inizio.get(r + 1); j++)
				massimo = Math.max(massimo, sess.getDato(ValueType.VEL_GPS, j));
			assertEquals("rettilineo " + (r + 1), massimo, riga1(box()[r]), 0.01);
		}
		// Restore the default data type before the panning check.
		clicca("Rpm minimi in curva");

		// spenti i dati, dove c'era un box il trascinamento muove la mappa
		GScene scena = (GScene) campo(mappa(), "scene");
		// The box position is taken while the box is still drawn. Once data are hidden, the box is
		// no longer in the scene.
		int[] p = scena.getTransformer().worldToDevice(box()[0].getFineX(), box()[0].getFineY());
		clicca("Mostra dati sulla mappa");
		clicca("Muovi");
		attendiEdt();
		assertFalse(inScena(box()[0]));
		double x0 = scena.getWorldExtent().get(0)[0];
		// The drag starts 10 px from the box end, on the spot the box covered. A 50 px horizontal
		// drag must shift the world extent.
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, new int[] { p[0] + 10, p[1] + 10 });
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, new int[] { p[0] + 60, p[1] + 10 });
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, new int[] { p[0] + 60, p[1] + 10 });
		assertNotEquals(x0, scena.getWorldExtent().get(0)[0], 1e-9);
	}

	@Test
	public void boxAlleDistanzeScelte() throws Exception {
		preparaMappa();
		// The distance list is static and the dialog adds to it. It is put back in the finally
		// block so other tests see the same list.
		int[] distanzePrima = DanasDataStructure.getElencoDistanze();
		try {
			// il dialogo vuole il modo giri col solo giro di riferimento sulla mappa
			clicca("Giri");
			attendiEdt();
			edt(() -> ds.getDefaultLap().setSelected(true));
			assertEquals(1, mappa().getNumeroTracciati());
			clicca("Dati personalizzati");
			clicca("Personalizza posizioni");
			SpecialPointDialog d = finestra(SpecialPointDialog.class);
			JFormattedTextField spazio = (JFormattedTextField) campo(d, "spazioTF");
			// The distances are entered as 400 then 100, but the boxes are checked as 100 then
			// 400, so box order follows distance, not entry order.
			for (String metri : new String[] { "400", "100" }) {
				edt(() -> spazio.setText(metri));
				edt(bottone(d, "Aggiungi")::doClick);
			}
			attendiEdt();
			// un box per distanza, nel punto del giro di riferimento a quella distanza dal traguardo
			DanasLap rif = ds.getDefaultLap();
			assertEquals(2, box().length);
			int[] metri = { 100, 400 };
			for (int i = 0; i < 2; i++) {
				DanasGPSData vicino = rif.getAllGPSData().get(0);
				for (DanasGPSData x : rif.getAllGPSData())
					if (Math.abs(x.getDistanceLap() - metri[i]) < Math.abs(vicino.getDistanceLap() - metri[i])) vicino = x;
				// The 10 m tolerance asserts that the lap really has a sample near the requested
				// distance.
				assertEquals(metri[i], vicino.getDistanceLap(), 10);
				// Map X comes from convertiX(lon, lat). Map Y is the latitude unchanged.
				assertEquals(Mappa2D.convertiX(vicino.getLon(), vicino.getLat()), (Double) campo(box()[i], "xPunto"), 1e-6);
				assertEquals(vicino.getLat(), (Double) campo(box()[i], "yPunto"), 1e-6);
			}
			edt(bottone(d, "Esci")::doClick);
			// chiuso, non segue più il cursore, che ora si muove senza giri
			SincronizzatoreMappaGraficoVideo sincro = (SincronizzatoreMappaGraficoVideo) campo(mf, "multiSincro");
			clicca("Rimuovi tutti i marker");
			attendiEdt();
			// Turn cursor following back on, so later tests see the shared cursor move the map
			// again.
			edt(() -> sincro.setAggiornaPosizioneCursore(true));
		} finally {
			DanasDataStructure.setElencoDistanze(distanzePrima);
			clicca("Rpm minimi in curva");
			attendiEdt();
		}
	}
}
