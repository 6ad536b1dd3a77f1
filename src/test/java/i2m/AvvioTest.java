package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1 e 2: l'avvio senza sessioni, poi File > Apri... del file di esempio. */
public class AvvioTest extends Programma {

	@Test
	public void apreSessioniEGiri() throws Exception {
		rimuoviTutto();
		assertTrue(mf.isShowing());
		apri(CAMPIONE);
		assertEquals(2, ds.getNSessions());
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
	}
}
