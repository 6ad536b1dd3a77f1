/*
 * Tests the Dasy settings tables and Dasy4 autocalibration. The first test edits GEARS1 in the
 * Dasy4 table, exports it, checks the written line, then imports the file into Dasy6. The
 * autocalibration tests save the bytes of defaultSettings.cfg first. One confirms the dialog and
 * expects the first analog channel's opening mean to become 0; the other cancels and expects no
 * change. The calibration dialog is found by polling for a window that holds both a checkbox and a
 * JOptionPane.
 */
package i2m.Dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 38: Settaggi > Settaggi Dasy4/Dasy6/DasyX... (file .cfg) e Autocalibrazione Dasy4... */
public class SettaggiDispositiviTest extends Programma {
	/**
	 * A relative path, resolved against the working directory. Its bytes are read before each
	 * calibration test and compared or written back.
	 */
	private static final File PREDEFINITI = new File("defaultSettings.cfg");

	@BeforeClass
	public static void pronto() throws Exception {
		// Waits up to 10 s while the main frame's `avvio` flag is true, then drains the event
		// queue.
		attendiAvvio();
	}

	// la riga della tabella con questa chiave
	private static int riga(DefaultTableModel t, String chiave) {
		// Compares column 0 exactly. A missing key returns -1, and a later `getValueAt` with -1
		// throws.
		for (int i = 0; i < t.getRowCount(); i++)
			if (chiave.equals(t.getValueAt(i, 0))) return i;
		return -1;
	}

	@Test
	public void settaggiEsportatiEReimportati() throws Exception {
		File cfg = new File("target/dasy/dasy4.cfg").getAbsoluteFile();
		cfg.getParentFile().mkdirs();
		// The old file is deleted so that waiting on `cfg::exists` succeeds only for the new
		// export.
		cfg.delete();
		clicca("Settaggi Dasy4...");
		SettingsDasy4 d4 = finestra(SettingsDasy4.class);
		DefaultTableModel t4 = (DefaultTableModel) campo(d4, "modello");
		int g = riga(t4, "GEARS1");
		assertEquals("12.5", t4.getValueAt(g, 1)); // da defaultSettings.cfg
		edt(() -> t4.setValueAt("13.5", g, 1));
		// Queued without waiting, because Esporta opens a modal file chooser.
		premi(bottone(d4, "Esporta..."));
		scegliFile(new File(cfg.getParent(), "dasy4")); // senza estensione: aggiunge .cfg
		attendi("file esportato", cfg::exists);
		edt(bottone(d4, "Esci")::doClick);
		assertTrue(Files.readAllLines(cfg.toPath()).contains("I,GEARS1=13.5"));

		// Dasy6 e DasyX differiscono solo nel titolo: l'importazione in Dasy6
		clicca("Settaggi Dasy6...");
		SettingsDasy6 d = finestra(SettingsDasy6.class);
		DefaultTableModel t = (DefaultTableModel) campo(d, "modello");
		// Dasy6 still shows 12.5, so the Dasy4 edit went only to the exported file, not to the
		// defaults.
		assertEquals("12.5", t.getValueAt(riga(t, "GEARS1"), 1));
		premi(bottone(d, "Importa..."));
		scegliFile(cfg);
		attendiEdt();
		assertEquals("13.5", t.getValueAt(riga(t, "GEARS1"), 1));
		edt(bottone(d, "Esci")::doClick);
	}

	// media dei primi 10 campioni del canale analogico 1 della sessione di default
	private static double mediaIniziale() {
		DanasSession s = ds.getDefaultSession();
		double somma = 0;
		// Reads samples 0 to 9, so the default session must have at least 10 samples.
		for (int i = 0; i < 10; i++) somma += s.getDato(ValueType.ANALOG1, i);
		return somma / 10;
	}

	// il dialogo di calibrazione (un JOptionPane con le caselle dei canali)
	private static JOptionPane calibrazione() throws Exception {
		// Polls up to 200 x 50 ms (10 s). Requiring a JCheckBox alongside the JOptionPane keeps a
		// plain message from being taken for this dialog.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && componente((Container) w, JCheckBox.class) != null && componente((Container) w, JOptionPane.class) != null)
					return componente((Container) w, JOptionPane.class);
			Thread.sleep(50);
		}
		throw new AssertionError("nessun dialogo di calibrazione");
	}

	@Test
	public void autocalibrazioneAzzeraIlCanale() throws Exception {
		byte[] predefiniti = Files.readAllBytes(PREDEFINITI.toPath());
		try {
			rimuoviTutto();
			apri(CAMPIONE);
			// The mean must differ from 0 by more than 1, so that zeroing can be seen.
			assertNotEquals(0, mediaIniziale(), 1);
			clicca("Autocalibrazione Dasy4...");
			JOptionPane p = calibrazione();
			edt(() -> {
				// `componente` returns the first checkbox in depth-first order.
				componente(p, JCheckBox.class).setSelected(true); // il primo canale
				p.setValue(JOptionPane.OK_OPTION);
			});
			attendiEdt();
			assertEquals(0, mediaIniziale(), 1e-6);
			// After calibration the defaults file must not contain the line `I,ANALOG1_MIN=0.0`.
			assertFalse(Files.readAllLines(PREDEFINITI.toPath()).contains("I,ANALOG1_MIN=0.0"));
		} finally {
			// Restores the defaults file whether or not the asserts passed.
			Files.write(PREDEFINITI.toPath(), predefiniti);
			rimuoviTutto();
		}
	}

	@Test
	public void autocalibrazioneSenzaSessioneOAnnullata() throws Exception {
		byte[] predefiniti = Files.readAllBytes(PREDEFINITI.toPath());
		rimuoviTutto();
		clicca("Autocalibrazione Dasy4...");
		// With no sessions loaded, only the message containing this text is answered. The
		// calibration dialog must not appear here.
		rispondi("Nessuna sessione caricata", JOptionPane.OK_OPTION);

		apri(CAMPIONE);
		double prima = mediaIniziale();
		clicca("Autocalibrazione Dasy4...");
		JOptionPane p = calibrazione();
		edt(() -> {
			componente(p, JCheckBox.class).setSelected(true);
			p.setValue(JOptionPane.CANCEL_OPTION);
		});
		attendiEdt();
		// Cancel must leave the mean exactly equal (delta 0) and the defaults file byte for byte
		// the same.
		assertEquals(prima, mediaIniziale(), 0);
		assertArrayEquals(predefiniti, Files.readAllBytes(PREDEFINITI.toPath()));
		rimuoviTutto();
	}
}
