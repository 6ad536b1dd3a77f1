/*
 * JUnit tests run against the main window set up by Programma: the menu bar and main panels,
 * opening a sample file, the language switch, the Danas name dialog and the log file option. Tests
 * that change a preference, the current Language or a chart option put it back in a finally block,
 * so later tests start from the same state. barraAlNuovoAvvio shows the menus the next start would
 * build without replacing the running ones. fileDiLog checks a real next start by running
 * MainFrame.main in a child JVM.
 */
package i2m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.Dialog.InserisciNomeDanas;
import i2m.grafico.Grafici;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 1, 2, 8, 9 e 40: l'avvio, File > Apri..., la lingua, il nome, il file di log; le regole di Language. */
public class AvvioTest extends Programma {

	@Test
	public void finestraPrincipale() throws Exception {
		assertTrue(mf.isShowing());
		// Eleven menus, the same count as the eleven English titles expected in linguaInglese.
		assertEquals(11, mf.getJMenuBar().getMenuCount());
		assertEquals("File", mf.getJMenuBar().getMenu(0).getText());
		// Each part is a MainFrame field read through campo by its name, so renaming one of these
		// fields breaks this loop.
		for (String parte : new String[] { "barraIcone", "graficoTabbed", "mappaTabbed", "tabellaDati", "barraStato" })
			assertTrue(parte, ((Component) campo(mf, parte)).isShowing());
	}

	@Test
	public void apreSessioniEGiri() throws Exception {
		rimuoviTutto();
		assertTrue(mf.isShowing());
		apri(CAMPIONE);
		assertEquals(2, ds.getNSessions());
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(6, SessioniTest.tabellaGiri().getRowCount());
		// la sessione spuntata nella tabella tempi e RPM spuntato nelle opzioni del grafico
		SessioniTest.selezionaSolo(ds.getSession(1));
		assertEquals(1, SessioniTest.tracciati());
		Grafici.mostra(ValueType.RPM, true);
		// The finally hides RPM again even when the assertion fails, so other tests do not see an
		// extra curve.
		try {
			assertTrue(SessioniTest.curve() > 0);
		} finally {
			Grafici.mostra(ValueType.RPM, false);
		}
	}

	@Test
	public void linguaInglese() throws Exception {
		clicca("Inglese");
		rispondi(JOptionPane.OK_OPTION); // attiva al prossimo avvio
		try {
			// Only the stored preference changes and the open window stays Italian, which is why
			// the English menus are read from barraAlNuovoAvvio.
			assertEquals("en", DanasPreferences.getPrefLanguage());
			JMenuBar barra = barraAlNuovoAvvio();
			String[] menu = new String[barra.getMenuCount()];
			for (int i = 0; i < menu.length; i++)
				menu[i] = barra.getMenu(i).getText();
			assertArrayEquals(new String[] { "File", "Online", "Map", "Chart", "Options", "Settings", "Video", "Alarms",
					"Modes", "Functions", "View" }, menu);
			JMenu file = barra.getMenu(0);
			assertEquals("Open...", file.getItem(0).getText());
			assertEquals("Open and choose...", file.getItem(1).getText());
			assertEquals("Save Sessions...", file.getItem(6).getText());
		} finally {
			// Switching back also answers the restart prompt. The check after the finally confirms
			// that the preference is Italian again.
			clicca("Italiano");
			rispondi(JOptionPane.OK_OPTION);
		}
		assertEquals("it", DanasPreferences.getPrefLanguage());
	}

	/**
	 * Il nuovo avvio come lo fa il costruttore: la lingua dalle preferenze, poi createMenuBar. I campi
	 * che createMenuBar riassegna tornano com'erano, cosi' il programma in prova resta intatto.
	 */
	private static JMenuBar barraAlNuovoAvvio() throws Exception {
		// Snapshots every instance field of mf, private ones included, before createMenuBar can
		// reassign any of them.
		Map<Field, Object> campi = new HashMap<Field, Object>();
		for (Field f : MainFrame.class.getDeclaredFields())
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				campi.put(f, f.get(mf));
			}
		// A one-element array lets the lambda passed to edt hand the bar back, since a lambda
		// cannot assign a local variable.
		JMenuBar[] barra = new JMenuBar[1];
		try {
			Language.setCurrentLanguage(DanasPreferences.getPrefLanguage());
			edt(() -> barra[0] = mf.createMenuBar());
		} finally {
			for (Map.Entry<Field, Object> e : campi.entrySet())
				if (e.getKey().get(mf) != e.getValue()) e.getKey().set(mf, e.getValue());
			// Language goes back to the running frame's linguaggio field, undoing the switch to
			// the preferred language.
			Language.setCurrentLanguage((String) campo(mf, "linguaggio"));
		}
		return barra[0];
	}

	@Test
	public void linguaRicadute() throws Exception {
		try {
			Language.setCurrentLanguage("en");
			assertEquals("Open...", Language.string("Apri..."));
			// sequenze di escape e UTF-8 del file
			assertEquals("Test result: \n", Language.string("Esito test: \n"));
			assertEquals("At least one of the parameters is zero", Language.string("Almeno uno deinparametri \u00e8 a zero"));
			assertEquals("Language changed. The change will take effect at the next restart",
					Language.string("Lingua cambiata.Il cambiamento sar\u00e0 attivo al prossimo riavvio"));
			// un testo senza traduzione resta in italiano
			assertEquals("Testo senza traduzione", Language.string("Testo senza traduzione"));
			// A code with no translation file makes string return its Italian key.
			Language.setCurrentLanguage("xx"); // lingua senza file
			assertEquals("Apri...", Language.string("Apri..."));
			Language.setCurrentLanguage("en");
			// Switching to it after en must not leave English texts behind.
			Language.setCurrentLanguage("it");
			assertEquals("Apri...", Language.string("Apri..."));
		} finally {
			Language.setCurrentLanguage((String) campo(mf, "linguaggio"));
		}
	}

	@Test
	public void nomeDanas() throws Exception {
		// Kept so that the finally can restore the name stored before the test.
		String prima = DanasPreferences.getNomeDanas();
		try {
			clicca("Nome Danas...");
			InserisciNomeDanas d = finestra(InserisciNomeDanas.class);
			edt(() -> {
				componente(d.getContentPane(), JTextField.class).setText("Box 7");
				bottone(d, "OK").doClick();
			});
			assertEquals("Box 7", DanasPreferences.getNomeDanas());
			// riaperto propone il nome tenuto; un nome vuoto non chiude, annulla non cambia
			clicca("Nome Danas...");
			InserisciNomeDanas d2 = finestra(InserisciNomeDanas.class);
			JTextField campo = componente(d2.getContentPane(), JTextField.class);
			assertEquals("Box 7", campo.getText());
			edt(() -> {
				campo.setText("  ");
				bottone(d2, "OK").doClick();
			});
			// A name made only of spaces is not accepted, and the dialog stays open.
			assertTrue(d2.isShowing());
			edt(() -> {
				campo.setText("Altro");
				bottone(d2, "Annulla").doClick();
			});
			// Cancel closes the dialog, and the stored name remains the one set with OK.
			assertFalse(d2.isShowing());
			assertEquals("Box 7", DanasPreferences.getNomeDanas());
		} finally {
			DanasPreferences.setNomeDanas(prima);
		}
	}

	@Test
	public void fileDiLog() throws Exception {
		JCheckBoxMenuItem voce = (JCheckBoxMenuItem) voce("Scrivi file di log");
		boolean prima = voce.isSelected();
		Path dir = Files.createTempDirectory("avvio");
		File log = dir.resolve("danas2.log").toFile();
		File console = dir.resolve("console.txt").toFile();
		Process p = null;
		try {
			// Turns logging on only if it was off; the click sets the debug preference checked
			// next.
			if (!prima) edt(voce::doClick);
			assertTrue(DanasPreferences.getPrefDebug());
			// The flush writes the preferences out so that the child JVM started below can read
			// them.
			Preferences.userRoot().node("i2m/danas").flush();
			// il prossimo avvio: MainFrame.main in un altro processo, con le stesse preferenze
			List<String> comando = new ArrayList<String>();
			comando.add(System.getProperty("java.home") + "/bin/java");
			comando.add("-cp");
			comando.add(System.getProperty("java.class.path"));
			String radice = System.getProperty("java.util.prefs.userRoot");
			// When this JVM has a prefs root set, the child gets the same one and so reads the
			// preference just written.
			if (radice != null) comando.add("-Djava.util.prefs.userRoot=" + radice);
			comando.add("i2m.MainFrame");
			// The working directory is the temporary folder, where the test looks for danas2.log;
			// console output goes to console.txt.
			p = new ProcessBuilder(comando).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(console).start();
			String testo = "";
			// Polls the log every 100 ms for up to 600 rounds, about 60 seconds, and stops once
			// the end-of-startup line appears.
			for (int i = 0; i < 600 && !testo.contains("Log:fine avvio"); i++) {
				Thread.sleep(100);
				if (log.exists()) testo = new String(Files.readAllBytes(log.toPath()));
			}
			assertTrue(testo, testo.contains("Apertura Danas2"));
			assertTrue(testo, testo.contains("Log:fine avvio"));
			assertFalse(testo, testo.contains("Exception"));
			// prima della redirezione la console, dopo solo il file
			String testoConsole = new String(Files.readAllBytes(console.toPath()));
			assertTrue(testoConsole.contains("Test console"));
			assertFalse(testoConsole.contains("Apertura Danas2"));
		} finally {
			// The child process is stopped and waited for before its files are deleted.
			if (p != null) {
				p.destroy();
				p.waitFor();
			}
			if (voce.isSelected() != prima) edt(voce::doClick);
			Preferences.userRoot().node("i2m/danas").flush();
			// The files are deleted first because File.delete removes a directory only when it is
			// empty.
			for (File x : dir.toFile().listFiles())
				x.delete();
			dir.toFile().delete();
		}
	}
}
