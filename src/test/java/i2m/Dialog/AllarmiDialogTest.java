/*
 * Drives the alarm configuration dialog and the Esegui test command and reads the outcome from the
 * message dialog it shows. Alarm settings live in DanasPreferences. There are four channel slots,
 * and alarm n uses slot 2n for its first channel. Each alarm is active only while its menu item is
 * checked. After each test the slots, names, AND mode, minimum time and menu items are reset. The
 * tests vary threshold, direction, minimum time, session selection and the combined AND mode on
 * the two sample sessions, and also use a file with an extra short session.
 */
package i2m.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.Programma;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Job 27: Allarmi > Configura allarmi ed Esegui test sulle sessioni selezionate. */
public class AllarmiDialogTest extends Programma {

	/**
	 * Index of RPM both in the channel combo and in the stored channel preference.
	 */
	private static final int RPM = 1;

	@After
	public void ripristina() throws Exception {
		for (int k = 0; k < 4; k++) {
			DanasPreferences.setPrefCanaleAllarme(k, 0);
			DanasPreferences.setPrefValoreAllarme(k, 0);
			DanasPreferences.setPrefversoAllarme(k, 0);
		}
		DanasPreferences.setPrefNomeAllarme(0, "Allarme1");
		DanasPreferences.setPrefNomeAllarme(1, "Allarme2");
		DanasPreferences.setPrefAndAllarmi(false);
		DanasPreferences.setTempoAllarme(110);
		// Menu items are changed on the event thread; the checked exceptions from campo are
		// rethrown unchecked because the lambda cannot throw them.
		edt(() -> {
			try {
				for (String v : new String[] { "alarm1Item", "alarm2Item", "cbALarmWater", "cbAlarmBattery", "mostraAllarmeItem" })
					((JMenuItem) campo(mf, v)).setSelected(false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			mf.aggiornaNomiAllarmi();
		});
	}

	/** apre il campione con le due sessioni spuntate nella tabella tempi */
	private static void apriESeleziona() throws Exception {
		attendiAvvio();
		rimuoviTutto();
		apri(CAMPIONE);
		JTable t = componente((Container) campo(mf, "tabellaDati"), JTable.class);
		edt(() -> {
			// Rows 0 and 3 are the two session rows of the table, so both sessions take part in
			// the test.
			t.setValueAt(true, 0, 0);
			t.setValueAt(true, 3, 0);
		});
		attendiEdt();
	}

	/** imposta un allarme (0 o 1) come dal dialogo: canale, verso (0 = >, 1 = <) e soglia del primo canale */
	private static void allarme(int n, int canale, int verso, double soglia, boolean attivo) throws Exception {
		// Alarm 0 writes slot 0 and alarm 1 writes slot 2.
		DanasPreferences.setPrefCanaleAllarme(2 * n, canale);
		DanasPreferences.setPrefversoAllarme(2 * n, verso);
		DanasPreferences.setPrefValoreAllarme(2 * n, (float) soglia);
		JMenuItem v = (JMenuItem) campo(mf, n == 0 ? "alarm1Item" : "alarm2Item");
		edt(() -> v.setSelected(attivo));
	}

	/** Allarmi > Esegui test: il messaggio dell'esito, chiuso dopo averlo letto */
	private static String esegui() throws Exception {
		clicca("Esegui test");
		// Polls every showing dialog for up to 600 × 50 ms, 30 s, and takes the first option pane
		// whose message is a String.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane op = w instanceof JDialog && w.isShowing() ? componente((Container) w, JOptionPane.class) : null;
				if (op != null && op.getMessage() instanceof String) {
					String m = (String) op.getMessage();
					edt(() -> op.setValue(JOptionPane.OK_OPTION));
					// After closing the message it waits up to 200 × 50 ms for both alarm thread
					// fields to clear, so the next run starts from idle.
					for (int k = 0; k < 200 && (campo(mf, "testAlarmThread") != null || campo(mf, "allarmiMonitorThread") != null); k++)
						Thread.sleep(50);
					attendiEdt();
					return m;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nessun esito del test allarmi");
	}

	@Test
	public void configuraEdEseguiTest() throws Exception {
		apriESeleziona();
		clicca("Configura allarmi");
		AllarmiDialog d = finestra(AllarmiDialog.class);
		JComboBox<?> canale = (JComboBox<?>) campo(d, "canale1");
		JComboBox<?> verso = (JComboBox<?>) campo(d, "verso1");
		JFormattedTextField soglia = (JFormattedTextField) campo(d, "sogliaAllarme1ch1");
		JFormattedTextField tempo = (JFormattedTextField) campo(d, "sogliaTempo");
		JTextField nome = (JTextField) campo(d, "allarme1");
		edt(() -> {
			canale.setSelectedIndex(RPM);
			verso.setSelectedIndex(0);
			soglia.setValue(9000);
			// un decimale scritto nel tempo minimo vale la sua parte intera
			tempo.setText("10.5");
			try {
				tempo.commitEdit();
			} catch (java.text.ParseException e) {
				throw new RuntimeException(e);
			}
			nome.setText("Fuorigiri");
			bottone(d, "Applica").doClick();
			bottone(d, "Esci").doClick();
		});
		attendiEdt();
		// The text "10.5" was committed, yet the stored minimum time is 10.
		assertEquals(10, DanasPreferences.getTempoAllarme());
		assertEquals(RPM, DanasPreferences.getPrefCanaleAllarme(0));
		JMenuItem voce = (JMenuItem) campo(mf, "alarm1Item");
		assertEquals("Fuorigiri", voce.getText());
		edt(() -> voce.setSelected(true));

		String esito = esegui();
		// The result names the failed alarm and carries the translated failure text; trim drops
		// the padding and newline around that text.
		assertTrue(esito, esito.contains("Fuorigiri") && esito.contains(Language.string(" non superato   \n").trim()));
		// With a 20000 threshold the same alarm no longer fires.
		DanasPreferences.setPrefValoreAllarme(0, 20000);
		assertEquals(Language.string("Test superato"), esegui());
	}

	/** una sessione con meno di 22 punti viene saltata e il test arriva comunque all'esito */
	@Test
	public void sessioneCortaSaltata() throws Exception {
		attendiAvvio();
		rimuoviTutto();
		// The first 20 lines placed ahead of the whole sample make a short extra session before
		// the two full ones, as the session count of 3 confirms.
		List<String> righe = Files.readAllLines(CAMPIONE.toPath());
		List<String> file = new ArrayList<String>(righe.subList(0, 20));
		file.addAll(righe);
		File f = File.createTempFile("corta", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), file);
		apri(f);
		assertEquals(3, ds.getNSessions());
		// Alarm 0 fires when RPM stays below 2700.
		allarme(0, RPM, 1, 2700, true);
		assertEquals(Language.string("Test superato"), esegui());
	}

	@Test
	public void sogliaVersoTempoSelezioneECombinato() throws Exception {
		apriESeleziona();
		String superato = Language.string("Test superato");
		// nel campione i giri scendono sotto 2820 solo nella prima sessione, per 20 centesimi due volte
		DanasPreferences.setTempoAllarme(20);
		allarme(0, RPM, 1, 2700, true);
		assertEquals(superato, esegui());
		// Below 2820 fires, and above 2820 fires as well.
		allarme(0, RPM, 1, 2820, true);
		assertTrue(esegui().contains("Allarme1"));
		allarme(0, RPM, 0, 2820, true);
		assertTrue(esegui().contains("Allarme1"));
		// tempo: la condizione deve durare almeno il tempo minimo
		allarme(0, RPM, 1, 2820, true);
		// 21 hundredths is longer than the 20 the dips last, so nothing fires.
		DanasPreferences.setTempoAllarme(21);
		assertEquals(superato, esegui());
		DanasPreferences.setTempoAllarme(20);
		// solo le sessioni selezionate
		JTable t = componente((Container) campo(mf, "tabellaDati"), JTable.class);
		// Unticking session 1, the only one with the dips, makes the test pass.
		edt(() -> t.setValueAt(false, 0, 0));
		assertEquals(superato, esegui());
		edt(() -> t.setValueAt(true, 0, 0));
		// AND: conta solo l'allarme combinato, sullo stesso punto
		DanasPreferences.setPrefAndAllarmi(true);
		// In AND mode, alarm 1 above 20000 is never true, so the combined alarm cannot fire.
		allarme(1, RPM, 0, 20000, true);
		assertEquals(superato, esegui());
		// Below 20000 is always true, so the combined result follows alarm 0. It fails and reports
		// only the combined alarm.
		allarme(1, RPM, 1, 20000, true);
		String esito = esegui();
		assertTrue(esito, esito.contains(Language.string("- ATTENZIONE test allarmi combinati non superato   \n").trim()));
		assertTrue(esito, !esito.contains("Allarme1"));
	}
}
