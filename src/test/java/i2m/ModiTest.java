package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences.OpzioniGenerali;
import i2m.Dialog.CopiaModoDialog;
import i2m.Dialog.ModoNomeDialog;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 28: Modi > Salva / Rinomina / Duplica, tasti 1..0 e combo: un modo salvato ripristina la sua vista. */
public class ModiTest extends Programma {

	/** il tasto del modo n (1..9, 10 = tasto 0), poi attende che il modo sia applicato */
	private static void tasto(int n) throws Exception {
		// VK_1 to VK_9 follow VK_0, so VK_0 + n works. Mode 10 uses the 0 key. The key char equals
		// the key code, an ASCII digit.
		int k = n == 10 ? KeyEvent.VK_0 : KeyEvent.VK_0 + n;
		edt(() -> mf.dispatchEvent(new KeyEvent(mf, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, k, (char) k)));
		attendiEdt();
		// Waits twice because applying a mode queues further events.
		attendiEdt();
	}

	/** scrive il nome (null: lascia quello proposto) nel dialogo del nome del modo e preme OK */
	private static void nomina(String nome) throws Exception {
		ModoNomeDialog d = finestra(ModoNomeDialog.class);
		edt(() -> {
			if (nome != null) componente(d.getContentPane(), JTextField.class).setText(nome);
			bottone(d, "OK").doClick();
		});
	}

	private static int grafici() throws Exception {
		return (Integer) campo(campo(mf, "graficoTabbed"), "numeroGrafici");
	}

	/** Salva il modo 4 (doppio, spazio), lo duplica nel 5, salva il 6 (semplice, tempo); tasti e combo li ripristinano. */
	@Test
	public void salvaDuplicaERipristina() throws Exception {
		JComboBox<?> combo = (JComboBox<?>) campo(mf, "comboMode");
		tasto(4);
		assertEquals(4, mf.getModoAttuale());
		edt(() -> {
			voce("Grafico doppio").doClick();
			voce("Spazio").doClick();
		});
		clicca("Salva modo corrente");
		nomina("Pista");
		attendiEdt();
		assertEquals("Pista", DanasPreferences.getModoName(4));
		// Combo index = mode - 1, so mode 4 is index 3.
		assertEquals("Pista", combo.getItemAt(3));
		assertTrue(DanasPreferences.getOpzioniGenerali(OpzioniGenerali.DOUBLLE, 4));

		clicca("Duplica modo corrente");
		CopiaModoDialog c = finestra(CopiaModoDialog.class);
		edt(() -> {
			JComboBox<?> modi = componente(c.getContentPane(), JComboBox.class);
			for (int i = 0; i < modi.getItemCount(); i++)
				if (modi.getItemAt(i).toString().startsWith("5 - ")) modi.setSelectedIndex(i);
			bottone(c, "OK").doClick();
		});
		attendiEdt();
		assertTrue(DanasPreferences.getOpzioniGenerali(OpzioniGenerali.DOUBLLE, 5));
		assertTrue(DanasPreferences.getOpzioniGenerali(OpzioniGenerali.TEMPO_SPAZIO, 5));

		tasto(6);
		edt(() -> {
			voce("Grafico semplice").doClick();
			voce("Tempo").doClick();
		});
		clicca("Salva modo corrente");
		// null keeps the proposed name.
		nomina(null);
		attendiEdt();
		assertEquals(1, grafici());

		tasto(5);
		assertEquals(5, mf.getModoAttuale());
		assertEquals(2, grafici());
		assertTrue(voce("Spazio").isSelected());
		assertTrue(voce("Grafico doppio").isSelected());

		// Index 5 is mode 6, and it must switch mode like the key does.
		edt(() -> combo.setSelectedIndex(5));
		attendiEdt();
		attendiEdt();
		assertEquals(6, mf.getModoAttuale());
		assertEquals(1, grafici());
		assertFalse(voce("Spazio").isSelected());
		// Back to mode 1 so later tests start there.
		tasto(1);
	}

	/** Rinomina: un nome di un altro modo (anche del modo 1) e' rifiutato, Annulla non cambia nulla, un nome nuovo va nel combo. */
	@Test
	public void rinominaRifiutaNomeEsistente() throws Exception {
		tasto(4);
		String prima = DanasPreferences.getModoName(4);
		clicca("Rinomina modo corrente");
		ModoNomeDialog d = finestra(ModoNomeDialog.class);
		assertEquals(prima, componente(d.getContentPane(), JTextField.class).getText());
		clicca0(d, DanasPreferences.getModoName(1));
		assertEquals(Language.string("Nome gia' esistente"), rispondi(JOptionPane.OK_OPTION));
		// A rejected name keeps the dialog open.
		assertTrue(d.isShowing());
		edt(() -> bottone(d, "Annulla").doClick());
		attendiEdt();
		// Cancel leaves getNome null.
		assertNull(d.getNome());
		assertEquals(prima, DanasPreferences.getModoName(4));

		clicca("Rinomina modo corrente");
		nomina("Qualifica");
		attendiEdt();
		assertEquals("Qualifica", DanasPreferences.getModoName(4));
		assertEquals("Qualifica", ((JComboBox<?>) campo(mf, "comboMode")).getItemAt(3));
		assertEquals(4, mf.getModoAttuale());
		tasto(1);
	}

	/** scrive il nome e preme OK senza attendere (il messaggio di rifiuto e' modale) */
	private static void clicca0(ModoNomeDialog d, String nome) throws Exception {
		edt(() -> componente(d.getContentPane(), JTextField.class).setText(nome));
		javax.swing.SwingUtilities.invokeLater(() -> bottone(d, "OK").doClick());
	}

}
