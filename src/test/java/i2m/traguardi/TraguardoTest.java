package i2m.traguardi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.mappa.ProvaMappa;

import org.junit.Test;

/** Job 14: traguardo e intertempi posti sulla mappa dal menu Mappa; i giri dagli attraversamenti. */
public class TraguardoTest extends ProvaMappa {

	@Test
	public void giriDalTraguardo() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		edt(() -> mappa().rimuoviTuttiTraguardi());
		assertEquals(0, ds.getSession(1).getNumberOfLaps());
		clicca("Aggiungi traguardo");
		attendiEdt();
		clic(punto(1, 300));
		assertTrue(mappa().esisteTraguardo());
		System.out.println("GIRI " + ds.getSession(1).getNumberOfLaps() + " " + ds.getSession(2).getNumberOfLaps());
		for (int s = 1; s <= 2; s++)
			for (int l = 1; l <= ds.getSession(s).getNumberOfLaps(); l++)
				System.out.println("GIRO " + s + " " + ds.getSession(s).getLap(l).getStart() + " " + ds.getSession(s).getLap(l).getEnd());
		Runtime.getRuntime().exec(new String[] { "import", "-window", "root", "/tmp/mapcopy_1.png" }).waitFor();
	}
}
