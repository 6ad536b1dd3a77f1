package i2m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 30: Opzioni > Esporta / Importa / Cancella preferenze e le spunte delle opzioni. */
public class PreferenzeTest extends Programma {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** la spunta "Cambia colori in automatico con più giri" portata allo stato dato */
	private static void spunta(boolean si) throws Exception {
		JCheckBoxMenuItem v = (JCheckBoxMenuItem) voce("Cambia colori in automatico con più giri");
		// doClick toggles, so it is clicked only when the state differs.
		if (v.isSelected() != si) edt(v::doClick);
		assertEquals(si, DanasPreferences.getPrefConfronto());
	}

	private static void esporta(File f) throws Exception {
		clicca("Esporta preferenze");
		// Export uses an AWT FileDialog, not a JFileChooser.
		scegliFileAwt(f);
	}

	@Test
	public void esportaEImportaPreferenze() throws Exception {
		spunta(true);
		File f = new File(tmp.getRoot(), "preferenze.xml");
		esporta(f);
		assertEquals(Language.string("Preferenze esportate"), rispondi(JOptionPane.OK_OPTION));
		// Each preference is written as an entry element with key and value attributes.
		assertTrue(new String(Files.readAllBytes(f.toPath())).contains("<entry key=\"prefConfronto\" value=\"true\"/>"));

		spunta(false);
		clicca("Importa preferenze");
		scegliFile(f);
		assertEquals(Language.string("Preferenze importate"), rispondi(JOptionPane.OK_OPTION));
		assertTrue(DanasPreferences.getPrefConfronto());
		DanasPreferences.setPrefConfronto(false); // la spunta resta com'era: le preferenze si leggono all'avvio
	}

	/** Cancella: "No" lascia tutto; il reset (la stessa chiamata, senza l'uscita) riporta i default. */
	@Test
	public void cancellaPreferenze() throws Exception {
		spunta(true);
		DanasPreferences.setModoName(5, "Bagnato");
		clicca("Cancella preferenze");
		rispondi(JOptionPane.NO_OPTION);
		assertTrue(DanasPreferences.getPrefConfronto());

		File salvate = new File(tmp.getRoot(), "prima.xml");
		// Saved first and imported back afterwards, because resetAll would otherwise wipe the
		// shared preferences for later tests.
		DanasPreferences.esporta(salvate);
		DanasPreferences.resetAll();
		assertFalse(DanasPreferences.getPrefConfronto());
		assertEquals("Modo 5", DanasPreferences.getModoName(5));
		DanasPreferences.importa(salvate);
		assertEquals("Bagnato", DanasPreferences.getModoName(5));
		DanasPreferences.setModoName(5, null);
		spunta(false);
	}
}
