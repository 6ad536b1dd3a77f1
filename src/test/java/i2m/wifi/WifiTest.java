/*
 * Exercises the WiFi download dialog against a fake logger started once for the class. It covers
 * the first layout with no saved size, listing, downloading and opening a session file, deleting a
 * file, the network test and disconnecting. Each test closes the dialog in a finally block, and
 * file rows are found through riga by their circuit-name prefix.
 */
package i2m.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.onLine.LoggerProva;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 33: Online > Download WiFi Chrome Plus, col logger finto su loopback. */
public class WifiTest extends Programma {

	@BeforeClass
	public static void logger() throws Exception {
		// Waits for the program to finish starting, then starts the fake logger that every test in
		// this class connects to.
		attendiAvvio();
		LoggerProva.avvia();
	}

	// indice della riga della lista file che comincia col circuito dato
	private static int riga(WifiDialog w, String circuito) throws Exception {
		DefaultListModel<?> file = (DefaultListModel<?>) campo(w, "elencoFileLM");
		// A row matches only if it starts with the circuit name followed by a space, so a name
		// that is just a prefix of a longer one does not match. The result is -1 when no row
		// matches.
		for (int i = 0; i < file.size(); i++)
			if (file.get(i).toString().startsWith(circuito + " ")) return i;
		return -1;
	}

	/** al primo uso, senza misure salvate, la finestra mostra anche la seconda fila di bottoni */
	@Test
	public void primoUsoMostraTuttiIBottoni() throws Exception {
		LoggerProva.chiudiWifi();
		java.util.prefs.Preferences p = java.util.prefs.Preferences.userRoot().node("i2m/danas");
		// Removing the saved width and height makes the dialog open at its default size, as on
		// first use.
		p.remove("larghezzaWifi");
		p.remove("altezzaWifi");
		clicca("Download WiFi Chrome Plus");
		WifiDialog w = finestra(WifiDialog.class);
		try {
			attendiEdt();
			AbstractButton b = bottone(w, "Cancella tutti");
			// The bottom edge of Cancella tutti, mapped into the content pane, must not lie below
			// the pane's height, which means the second row is visible.
			assertTrue(SwingUtilities.convertPoint(b, 0, b.getHeight(), w.getContentPane()).y <= w.getContentPane().getHeight());
		} finally {
			LoggerProva.chiudiWifi();
		}
	}

	@Test
	public void fileElencatoScaricatoEAperto() throws Exception {
		// Clearing all sessions first lets the wait below count exactly the two sessions of the
		// downloaded file.
		rimuoviTutto();
		WifiDialog w = LoggerProva.connettiWifi();
		try {
			int i = riga(w, "sample_sessions");
			assertTrue(i >= 0);
			assertTrue(((DefaultListModel<?>) campo(w, "elencoFileLM")).get(i).toString().contains("15/06/23"));
			File scaricato = new File("target/scaricati/wifi.txt").getAbsoluteFile();
			scaricato.getParentFile().mkdirs();
			// Any earlier download is deleted, so the line comparison below only passes on a fresh
			// copy.
			scaricato.delete();
			JList<?> lista = (JList<?>) campo(w, "listFile");
			edt(() -> lista.setSelectedIndex(i));
			premi(bottone(w, "Download e apri"));
			scegliFileAwt(scaricato);
			rispondi("File scaricato correttamente", JOptionPane.OK_OPTION);
			attendi("sessioni aperte", () -> ds.getNSessions() == 2);
			attendiCaricamento();
			assertEquals(Files.readAllLines(new File(LoggerProva.CARTELLA, "sample_sessions.txt").toPath()), Files.readAllLines(scaricato.toPath()));
			assertEquals(2, ds.getSession(2).getNumberOfLaps());
		} finally {
			LoggerProva.chiudiWifi();
		}
	}

	@Test
	public void cancellazioneETestRete() throws Exception {
		WifiDialog w = LoggerProva.connettiWifi();
		try {
			int i = riga(w, "da_cancellare");
			assertTrue(i >= 0);
			JList<?> lista = (JList<?>) campo(w, "listFile");
			edt(() -> lista.setSelectedIndex(i));
			premi(bottone(w, "Cancella"));
			rispondi("Cancellare il file selezionato?", JOptionPane.YES_OPTION);
			rispondi("File cancellato", JOptionPane.OK_OPTION);
			assertEquals(-1, riga(w, "da_cancellare"));
			assertTrue(riga(w, "sample_sessions") >= 0);

			// il test manda "Test" al gruppo e attende un dispositivo con l'indirizzo di questo host
			premi(bottone(w, "Test rete"));
			// rispondi returns the message text, which must contain the loopback address of the
			// device that answered.
			assertTrue(rispondi("Connettersi alla rete prima di aprire Danas", JOptionPane.OK_OPTION).contains("127.0.0.1"));
			rispondi("Test superato", JOptionPane.OK_OPTION);

			// Disconnetti svuota la lista dei file
			edt(bottone(w, "Disconnetti")::doClick);
			assertFalse(w.isConnesso());
			assertEquals(0, ((DefaultListModel<?>) campo(w, "elencoFileLM")).size());
		} finally {
			LoggerProva.chiudiWifi();
		}
	}
}
