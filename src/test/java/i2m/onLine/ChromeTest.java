/*
 * These tests cover the logger settings dialog, which exports and imports its .cfg files and sends
 * and receives them over Wi-Fi, and the circuit dialog over Wi-Fi. Both use the fake logger that
 * LoggerProva starts once per class. The time zone combo is the marker value: it is set,
 * transferred, changed locally, then brought back, and the restored index proves the round trip.
 * Tests that open the Wi-Fi window close it in finally. The last test checks the error message
 * shown when no logger is reachable.
 */
package i2m.onLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.traguardi.Circuit;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 34: Settaggi > Settaggio parametri Chrome... (file .cfg e Wi-Fi) e Online > Configura circuiti Chrome... */
public class ChromeTest extends Programma {
	/**
	 * The six files that every export must write; contatoriSettings.cfg is checked on its own
	 * because it appears only after a factory reset.
	 */
	private static final String[] FILE_CFG = { "opzioniSettings.cfg", "visualSettingsPista.cfg", "visualSettingsStrada.cfg",
			"acquisitionSettings.cfg", "alarmSettings.cfg", "conversionSettings.cfg" };

	/**
	 * avvia returns at once if the logger is already running, so sharing it with other test
	 * classes costs nothing.
	 */
	@BeforeClass
	public static void logger() throws Exception {
		attendiAvvio();
		LoggerProva.avvia();
	}

	private static ChromeSettingsDialog apriSettaggi() throws Exception {
		clicca("Settaggio parametri Chrome...");
		return finestra(ChromeSettingsDialog.class);
	}

	// il fuso orario del pannello opzioni (indice 12 = ora 0)
	private static JComboBox<?> fuso(ChromeSettingsDialog d) throws Exception {
		return (JComboBox<?>) campo(d, "fusoCB");
	}

	@Test
	public void settaggiEsportatiEReimportati() throws Exception {
		// Old files are deleted first, so the exists assertions prove that this export wrote them.
		File cartella = new File("target/chrome").getAbsoluteFile();
		cartella.mkdirs();
		for (String nome : FILE_CFG) new File(cartella, nome).delete();
		File contatori = new File(cartella, "contatoriSettings.cfg");
		contatori.delete();
		ChromeSettingsDialog d = apriSettaggi();
		// dopo il ripristino di fabbrica l'esportazione azzera anche i contatori
		premi(bottone(d, "RIpristina condizioni di fabbrica"));
		rispondi("Confermi il ripristino alle condizioni di fabbrica?", JOptionPane.YES_OPTION);
		attendiEdt();
		JComboBox<?> fuso = fuso(d);
		// Index 15 is three steps past index 12, which is hour 0, so the exported options file
		// must contain "fuso=3".
		edt(() -> fuso.setSelectedIndex(15));
		premi(bottone(d, "Esporta"));
		scegliFile(cartella);
		rispondi("Esportazione completata", JOptionPane.OK_OPTION);
		for (String nome : FILE_CFG) assertTrue(nome, new File(cartella, nome).exists());
		assertTrue(contatori.exists());
		assertTrue(Files.readAllLines(new File(cartella, "opzioniSettings.cfg").toPath()).contains("fuso=3"));

		// Moving the zone back to 12 before importing shows that the value 15 really comes from
		// the file.
		edt(() -> fuso.setSelectedIndex(12));
		premi(bottone(d, "Importa"));
		scegliFile(cartella);
		attendiEdt();
		assertEquals(15, fuso.getSelectedIndex());
		edt(bottone(d, "Esci")::doClick);
	}

	@Test
	public void settaggiInviatiERicevutiViaWifi() throws Exception {
		LoggerProva.connettiWifi();
		try {
			ChromeSettingsDialog d = apriSettaggi();
			JComboBox<?> fuso = fuso(d);
			// Same round trip as the file test, but through the logger over Wi-Fi.
			edt(() -> fuso.setSelectedIndex(15));
			premi(bottone(d, "Invia con WiFi"));
			rispondi("Invio completato", JOptionPane.OK_OPTION);
			edt(() -> fuso.setSelectedIndex(12));
			premi(bottone(d, "Ricevi via WiFi"));
			rispondi("Ricezione completata", JOptionPane.OK_OPTION);
			assertEquals(15, fuso.getSelectedIndex());
			edt(bottone(d, "Esci")::doClick);
			// l'invio non lascia file nella cartella di lavoro
			assertFalse(new File("visualSettingsStrada.cfg").exists());
		} finally {
			LoggerProva.chiudiWifi();
		}
	}

	@Test
	public void circuitiChromeViaWifi() throws Exception {
		File circuiti = new File("circuiti.txt");
		// The current circuiti.txt is kept as bytes and written back in finally, or deleted if it
		// did not exist.
		byte[] salvati = circuiti.exists() ? Files.readAllBytes(circuiti.toPath()) : null;
		LoggerProva.connettiWifi();
		try {
			// A one-point circuit saved as the only entry, so after Invia and Ricevi the received
			// list must hold just its name.
			Circuit c = new Circuit("Prova wifi", 3.0);
			c.aggiungiPunto(44074722, 11022571, 45);
			Circuit.salvaElenco(new Vector<Circuit>(Arrays.asList(c)));
			clicca("Configura circuiti Chrome...");
			ChromeCircuitDialog d = finestra(ChromeCircuitDialog.class);
			premi(bottone(d, "Invia"));
			rispondi("Invio completato", JOptionPane.OK_OPTION);
			edt(bottone(d, "Ricevi")::doClick);
			assertEquals("[Prova wifi]", campo(d, "ricevutiLM").toString());
			edt(bottone(d, "Esci")::doClick);
		} finally {
			LoggerProva.chiudiWifi();
			if (salvati != null) Files.write(circuiti.toPath(), salvati);
			else circuiti.delete();
		}
	}

	@Test
	public void senzaChromeConnessoNienteScambio() throws Exception {
		// With the Wi-Fi window closed, both transfer buttons must report that the download window
		// is closed.
		LoggerProva.chiudiWifi();
		ChromeSettingsDialog d = apriSettaggi();
		premi(bottone(d, "Ricevi via WiFi"));
		rispondi("Impossibile trasmettere: finestra download wifi chiusa", JOptionPane.OK_OPTION);
		premi(bottone(d, "Invia con WiFi"));
		rispondi("Impossibile trasmettere: finestra download wifi chiusa", JOptionPane.OK_OPTION);
		edt(bottone(d, "Esci")::doClick);

		// finestra Wi-Fi aperta ma nessun logger connesso
		clicca("Download WiFi Chrome Plus");
		finestra(i2m.wifi.WifiDialog.class);
		try {
			clicca("Configura circuiti Chrome...");
			ChromeCircuitDialog c = finestra(ChromeCircuitDialog.class);
			premi(bottone(c, "Ricevi"));
			rispondi("Impossibile trasmettere: nessun Chrome attualmente connesso", JOptionPane.OK_OPTION);
			premi(bottone(c, "Invia"));
			rispondi("Impossibile trasmettere: nessun Chrome attualmente connesso", JOptionPane.OK_OPTION);
			assertEquals(0, ((javax.swing.DefaultListModel<?>) campo(c, "ricevutiLM")).size());
			edt(bottone(c, "Esci")::doClick);
		} finally {
			LoggerProva.chiudiWifi();
		}
	}
}
