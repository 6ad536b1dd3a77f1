package i2m.traguardi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.mappa.Mappa2D;
import i2m.mappa.ProvaMappa;

import java.awt.Container;

import javax.swing.JTable;

import org.junit.Test;

/** Job 14: traguardo, intertempi e verso posti sulla mappa dal menu Mappa; giri e intertempi dagli attraversamenti. */
public class TraguardoTest extends ProvaMappa {

	@Test
	public void traguardoEIntertempoDalMenu() throws Exception {
		preparaMappa();
		strumento("Aggiungi traguardo", punto(1, 300));
		assertTrue(mappa().esisteTraguardo());
		for (int s = 1; s <= 2; s++) {
			DanasSession sess = ds.getSession(s);
			assertEquals(2, sess.getNumberOfLaps());
			// Both sessions get two laps. Consecutive laps share their boundary exactly (tolerance
			// 0).
			assertEquals(300, sess.getLap(1).getStart(), 15);
			assertEquals(sess.getLap(1).getEnd(), sess.getLap(2).getStart(), 0);
		}
		assertEquals(3100, ds.getSession(1).getLap(1).getEnd(), 30);

		strumento("Aggiungi intertempo", punto(1, 1500));
		assertEquals(1, mappa().getNSplit());
		for (int s = 1; s <= 2; s++)
			for (DanasLap l : ds.getSession(s).getLaps()) {
				assertEquals(2, l.getNSplit());
				// Split 1 is about 1500 - 300 = 1200 hundredths. The two splits always add up to
				// the lap's length.
				assertEquals(1500 - 300, l.getSplitTime(1), 60);
				assertEquals(l.getEnd() - l.getStart(), l.getSplitTime(1) + l.getSplitTime(2), 1e-6);
			}
	}

	@Test
	public void rimuovereIlTraguardoTogliGiri() throws Exception {
		preparaMappa();
		strumento("Aggiungi traguardo", punto(1, 300));
		strumento("Aggiungi intertempo", punto(1, 1500));

		// un clic lontano dai traguardi non toglie niente
		strumento("Rimuovi intertempo", punto(1, 800));
		assertEquals(1, mappa().getNSplit());
		// via l'intertempo: restano i giri, senza intertempi
		clic(punto(1, 1500));
		assertEquals(0, mappa().getNSplit());
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(0, ds.getSession(1).getLap(1).getNSplit());
		// via il traguardo: via i giri e il giro di riferimento
		clic(punto(1, 300));
		assertFalse(mappa().esisteTraguardo());
		assertEquals(0, ds.getSession(1).getNumberOfLaps() + ds.getSession(2).getNumberOfLaps());
		// Removing the finish line also clears the reference lap.
		assertNull(ds.getDefaultLap());

		strumento("Aggiungi traguardo", punto(1, 300));
		assertEquals(2, ds.getSession(2).getNumberOfLaps());
		clicca("Rimuovi tutti i marker");
		attendiEdt();
		assertFalse(mappa().esisteTraguardo());
		assertEquals(0, ds.getSession(2).getNumberOfLaps());
	}

	/** il giro di riferimento spuntato nella tabella tempi resta, col suo numero, tra i giri del traguardo */
	@Test
	public void giroDiRiferimentoTraIGiriNuovi() throws Exception {
		preparaMappa();
		JTable t = componente((Container) campo(mf, "tabellaDati"), JTable.class);
		int rif = t.getColumnModel().getColumnIndex("Rif");
		// riga 5: sessione 2, giro 2
		edt(() -> t.setValueAt(true, 5, rif));
		attendiEdt();
		assertSame(ds.getSession(2).getLap(2), ds.getDefaultLap());
		strumento("Aggiungi traguardo", punto(1, 300));
		// The very same lap object stays the reference after the laps are recomputed.
		assertSame(ds.getSession(2).getLap(2), ds.getDefaultLap());
		assertEquals(true, t.getValueAt(5, rif));
	}

	@Test
	public void attraversamentiEVerso() throws Exception {
		preparaMappa();
		DanasGPSData a = punto(1, 300), b = punto(1, 320);
		// Midpoint of the points at 300 and 320, so the crossing interpolates to about 310.
		double lat = (a.getLat() + b.getLat()) / 2, lon = (a.getLon() + b.getLon()) / 2;
		long marcia = Math.round(ds.calcolaVerso(a, b));

		// il passaggio è interpolato sul tratto che attraversa la linea
		edt(() -> ds.calcolaGiri(lat, lon, 200, -1, 0));
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(310, ds.getSession(1).getLap(1).getStart(), 0.5);

		// verso entro 45 gradi da quello di marcia, anche a cavallo di 0
		assertEquals(2, giri(lat, lon, 200, (marcia + 35) % 360));
		assertEquals(2, giri(lat, lon, 200, (marcia + 325) % 360));
		assertEquals(0, giri(lat, lon, 200, (marcia + 55) % 360));
		assertEquals(0, giri(lat, lon, 200, (marcia + 305) % 360));
		assertEquals(0, giri(lat, lon, 200, (marcia + 180) % 360));

		// linea spostata di 300 unità di traverso: serve un traguardo più largo di 300
		double t = Math.toRadians(marcia - 90);
		double latS = lat + 300 * Math.sin(t);
		// The longitude offset is scaled by lon / convertiX, so that 300 units across is the same
		// distance as 300 units of latitude.
		double lonS = lon + 300 * Math.cos(t) * (lon / Mappa2D.convertiX(lon, lat));
		assertEquals(0, giri(latS, lonS, 200, -1));
		assertEquals(2, giri(latS, lonS, 400, -1));
	}

	/** giri della sessione 1 con un traguardo calcolato dalla struttura dati */
	private static int giri(double lat, double lon, double dimensione, long verso) throws Exception {
		edt(() -> ds.calcolaGiri(lat, lon, dimensione, verso, 0));
		return ds.getSession(1).getNumberOfLaps();
	}

	@Test
	public void intertempiGiroMiglioreEIdeale() throws Exception {
		preparaMappa();
		strumento("Aggiungi traguardo", punto(1, 300));
		strumento("Aggiungi intertempo", punto(1, 1500));

		DanasLap migliore = null;
		double minimo1 = Double.MAX_VALUE, minimo2 = Double.MAX_VALUE;
		for (DanasSession s : ds.getSessions())
			for (DanasLap l : s.getLaps()) {
				// The best lap is the shortest one over all sessions; minimo1 and minimo2 are the
				// best splits, which may come from different laps.
				if (migliore == null || l.getDuration() < migliore.getDuration()) migliore = l;
				minimo1 = Math.min(minimo1, l.getSplitTime(1));
				minimo2 = Math.min(minimo2, l.getSplitTime(2));
			}
		assertSame(migliore, ds.getBestLap(SelectionFlag.ALL));
		// il giro ideale somma i settori migliori (in ms come la durata dei giri)
		double ideale = ds.getIdealTime(SelectionFlag.ALL);
		// Split times ×10 give ms. For example, splits of 1200 and 1600 give an ideal of 28000.
		assertEquals((minimo1 + minimo2) * 10, ideale, 1e-6);
		assertTrue(ideale <= migliore.getDuration());

		// tra i soli giri scelti
		DanasLap scelto = ds.getSession(1).getLap(1);
		edt(() -> {
			// Only session 1 lap 1 stays selected, so the best and the ideal time both reduce to
			// that lap.
			ds.getSession(2).deselect();
			scelto.setSelected(true);
		});
		assertSame(scelto, ds.getBestLap(SelectionFlag.SELECTED));
		assertEquals(scelto.getDuration(), ds.getIdealTime(SelectionFlag.SELECTED), 1e-6);
	}
}
