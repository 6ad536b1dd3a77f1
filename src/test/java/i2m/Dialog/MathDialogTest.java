package i2m.Dialog;

import static org.junit.Assert.assertEquals;

import i2m.DanasPreferences;
import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Job 24: Grafico > Configura canali matematici, il canale calcolato dalla formula JavaScript. */
public class MathDialogTest extends Programma {

	/**
	 * Preferences and the frame outlive each test. The first channel is put back to "Math1" with
	 * formula "0" and the channels are rebuilt.
	 */
	@After
	public void ripristina() throws Exception {
		DanasPreferences.setNomeMath(0, "Math1");
		DanasPreferences.setFormulaMath(0, "0");
		edt(() -> mf.aggiornaCanaliMatematici(false, true));
	}

	/** apre il dialogo dal menu, scrive nome e formula del primo canale e preme OK */
	private static void configura(String nome, String formula) throws Exception {
		clicca("Configura canali matematici");
		MathDialog d = finestra(MathDialog.class);
		JTextField n = ((JTextField[]) campo(d, "nomi"))[0];
		JTextField f = ((JTextField[]) campo(d, "formule"))[0];
		// Name, formula and OK go in one EDT task, so OK never sees half-filled fields.
		edt(() -> {
			n.setText(nome);
			f.setText(formula);
			bottone(d, "OK").doClick();
		});
		attendiEdt();
	}

	/** con il precalcolo all'apertura il monitor si chiude da solo e la finestra torna utilizzabile */
	@Test
	public void precalcoloAllAperturaSiChiude() throws Exception {
		rimuoviTutto();
		spunta("Precalcola canali Math all'apertura", true);
		try {
			apri(CAMPIONE);
			// Waits up to 30 s for the monitor thread field to clear and the frame to be
			// re-enabled. Reflection errors are rethrown unchecked because BooleanSupplier cannot
			// throw checked ones.
			attendi("fine del precalcolo", () -> {
				try {
					return campo(mf, "precalcoloMonitorThread") == null && mf.isEnabled();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			// Unchecked in finally so later opens do not precalculate.
			spunta("Precalcola canali Math all'apertura", false);
		}
	}

	@Test
	public void canaleDallaFormula() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		configura("Somma", "rpm/1000+An1");
		assertEquals("rpm/1000+An1", DanasPreferences.getFormulaMath(0));
		assertEquals("Somma", mf.getContenitoreGrafico().getNomeAsse(47));
		// Checks every 50th sample of every session. Later tests set the formula straight in
		// preferences and expect getDato to follow it without reopening the file.
		for (DanasSession s : ds.getSessions())
			for (int i = 0; i < s.getAllValueData().size(); i += 50)
				assertEquals(s.getDato(ValueType.RPM, i) / 1000 + s.getDato(ValueType.ANALOG1, i), s.getDato(ValueType.MATH_1, i), 1e-6);
	}

	/**
	 * A formula that hangs evaluation fails here after 60 s instead of stalling the suite.
	 */
	@Test(timeout = 60000)
	public void funzioniErroriEFormulaVuota() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		DanasSession s = ds.getSession(2);
		int n = s.getAllValueData().size();
		// Math senza prefisso, log10 e IF aggiunti dal programma
		DanasPreferences.setFormulaMath(0, "IF(rpm>8000,1,0)+log10(100)+sqrt(4)");
		// log10(100) = 2 plus sqrt(4) = 2 gives 4. IF adds 1 only above 8000 rpm, so 9000 rpm
		// expects 5.
		for (int i = 0; i < n; i += 25)
			assertEquals((s.getDato(ValueType.RPM, i) > 8000 ? 1 : 0) + 4, s.getDato(ValueType.MATH_1, i), 1e-9);
		// una formula sbagliata non blocca il calcolo: il canale resta a 0
		DanasPreferences.setFormulaMath(0, "rpm+*2");
		for (int i = 0; i < n; i += 25)
			assertEquals(0, s.getDato(ValueType.MATH_1, i), 0);
		// risultati infiniti o NaN diventano 0
		DanasPreferences.setFormulaMath(0, "An1/0");
		assertEquals(0, s.getDato(ValueType.MATH_1, 100), 0);
		// dal dialogo una formula vuota vale "0", canale non usato
		configura("Vuoto", "  ");
		// A blank formula is stored as the string "0".
		assertEquals("0", DanasPreferences.getFormulaMath(0));
		assertEquals(0, s.getDato(ValueType.MATH_1, 100), 0);
	}

	@Test
	public void formeSpeciali() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		DanasSession s = ds.getSession(1);
		int n = s.getAllValueData().size();
		DanasPreferences.setFormulaMath(0, "SLIP");
		for (int i = 0; i < n; i += 25) {
			double v1 = s.getDato(ValueType.SPEED1, i), v2 = s.getDato(ValueType.SPEED2, i);
			// Example: v1 = 50, v2 = 45 gives 10. v1 = 0 must give 0 rather than a division by
			// zero.
			assertEquals(v1 == 0 ? 0 : 100 * (v1 - v2) / v1, s.getDato(ValueType.MATH_1, i), 1e-9);
		}
		// TAGLIO tiene le differenze negative dei due canali, ENGINE_BRAKE le positive
		DanasPreferences.setFormulaMath(0, "TAGLIO(An2,An1)");
		DanasPreferences.setFormulaMath(1, "ENGINE_BRAKE(An1,An2)");
		try {
			for (int i = 0; i < n; i += 25) {
				// Example: An2 = 3, An1 = 5 gives d = -2, so TAGLIO is -2 and ENGINE_BRAKE, with
				// its arguments swapped, is 2. With d = 1 both are 0.
				double d = s.getDato(ValueType.ANALOG2, i) - s.getDato(ValueType.ANALOG1, i);
				assertEquals(Math.min(d, 0), s.getDato(ValueType.MATH_1, i), 1e-9);
				assertEquals(Math.max(-d, 0), s.getDato(ValueType.MATH_2, i), 1e-9);
			}
		} finally {
			// The @After method resets only the first channel, so the second is reset here.
			DanasPreferences.setFormulaMath(1, "0");
		}
	}
}
