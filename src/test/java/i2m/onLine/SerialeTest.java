/*
 * These tests drive the serial-port dialogs against the fake logger that LoggerProva runs behind a
 * pseudo-terminal pair. They cover port choice kept in preferences, download and open, circuit
 * send and receive in two dialogs, a settings table round trip, the online command console,
 * firmware upload, and the error shown for a missing port. Most tests first set the port
 * preference to LoggerProva.PORTA, because the dialogs read the port from there. Tests that change
 * circuiti.txt put it back in finally.
 */
package i2m.onLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.Programma;
import i2m.traguardi.Circuit;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 35-37: la porta seriale e i dialoghi che la usano, col logger finto su un pseudo-terminale. */
public class SerialeTest extends Programma {
	/**
	 * The saved-circuits file that Circuit.salvaElenco and caricaElenco work on.
	 */
	private static final File CIRCUITI = new File("circuiti.txt"); // accanto a defaultSettings.cfg

	@BeforeClass
	public static void logger() throws Exception {
		attendiAvvio();
		LoggerProva.avvia();
	}

	@Test
	public void portaSceltaRestaNellePreferenze() throws Exception {
		// A marker value: cancelling the dialog must leave it untouched.
		DanasPreferences.setPrefCom("nessuna");
		clicca("Scelta COM...");
		// A driver warning comes before the port dialog and must be dismissed first.
		rispondi("controllare che i driver siano stati installati", JOptionPane.OK_OPTION);
		COMDialog d = finestra(COMDialog.class);
		edt(bottone(d, "Annulla")::doClick);
		assertEquals("nessuna", DanasPreferences.getPrefCom());

		clicca("Scelta COM...");
		rispondi("controllare che i driver siano stati installati", JOptionPane.OK_OPTION);
		COMDialog d2 = finestra(COMDialog.class);
		edt(() -> {
			// il pseudo-terminale non e' elencato: si scrive il suo nome nel campo e si preme subito OK
			JTextField campo = (JTextField) componente(d2, JComboBox.class).getEditor().getEditorComponent();
			campo.setText(LoggerProva.PORTA.getPath());
			bottone(d2, "OK").doClick();
		});
		assertEquals(LoggerProva.PORTA.getPath(), DanasPreferences.getPrefCom());
	}

	@Test
	public void downloadSerialeScaricaEApre() throws Exception {
		rimuoviTutto();
		// The download folder comes from a preference; the old copy is deleted so the comparison
		// proves a fresh download.
		File cartella = new File("target/scaricati/seriale").getAbsoluteFile();
		cartella.mkdirs();
		new File(cartella, "sample_sessions.txt").delete();
		DanasPreferences.setPrefCom(LoggerProva.PORTA.getPath());
		DanasPreferences.setPrefDirectory("downloadedfiledirectory", cartella.getPath());
		clicca("Download dati...");
		DownloadDialog d = finestra(DownloadDialog.class);
		DefaultListModel<?> righe = (DefaultListModel<?>) campo(d, "elencoFileLM");
		int i = 0;
		while (i < righe.size() && !righe.get(i).toString().startsWith("sample_sessions ")) i++;
		assertTrue(i < righe.size());
		int riga = i;
		edt(() -> {
			componente(d, JList.class).setSelectedIndex(riga);
			bottone(d, "Download e apri").doClick();
		});
		// After confirming, wait until both sessions are open and loading ends, then compare the
		// downloaded file line by line with the logger's copy.
		rispondi("File scaricato correttamente", JOptionPane.OK_OPTION);
		attendi("sessioni aperte", () -> ds.getNSessions() == 2);
		attendiCaricamento();
		assertEquals(Files.readAllLines(new File(LoggerProva.CARTELLA, "sample_sessions.txt").toPath()),
				Files.readAllLines(new File(cartella, "sample_sessions.txt").toPath()));
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
	}

	@Test
	public void circuitiInviatiERicevuti() throws Exception {
		DanasPreferences.setPrefCom(LoggerProva.PORTA.getPath());
		// Keeps the original circuits file so that finally can restore it, or delete it if it was
		// absent.
		byte[] salvati = CIRCUITI.exists() ? Files.readAllBytes(CIRCUITI.toPath()) : null;
		try {
			Circuit c = new Circuit("Prova seriale", 2.5);
			// Two points, the second with direction -1; the saved list is what Invia sends.
			c.aggiungiPunto(44074722, 11022571, 90);
			c.aggiungiPunto(44074800, 11022600, -1);
			Circuit.salvaElenco(new Vector<Circuit>(Arrays.asList(c)));
			// miniLAP: invia i circuiti salvati e li riceve indietro
			clicca("Configura circuiti miniLAP...");
			CircuitDialog mini = finestra(CircuitDialog.class);
			premi(bottone(mini, "Invia"));
			rispondi("Invio completato", JOptionPane.OK_OPTION);
			edt(bottone(mini, "Ricevi")::doClick);
			assertEquals("[Prova seriale]", campo(mini, "ricevutiLM").toString());
			edt(bottone(mini, "Esci")::doClick);

			// DasyX: riceve gli stessi e li importa tra i salvati, che erano vuoti
			Circuit.salvaElenco(new Vector<Circuit>());
			clicca("Configura circuiti DasyX...");
			CircuitDialogDasyX dasy = finestra(CircuitDialogDasyX.class);
			edt(() -> {
				bottone(dasy, "Ricevi").doClick();
				bottone(dasy, "Importa").doClick();
				bottone(dasy, "Esci").doClick();
			});
			Vector<Circuit> importati = Circuit.caricaElenco();
			assertEquals(1, importati.size());
			assertEquals("Prova seriale", importati.get(0).getNome());
			assertEquals(2, importati.get(0).getNumeroPunti());
			assertEquals(11022600, importati.get(0).getLon(1), 0);
			assertEquals(90, importati.get(0).getVerso(0));
		} finally {
			if (salvati != null) Files.write(CIRCUITI.toPath(), salvati);
			else CIRCUITI.delete();
		}
	}

	@Test
	public void settaggiDaeInviatiERicevuti() throws Exception {
		DanasPreferences.setPrefCom(LoggerProva.PORTA.getPath());
		clicca("Configura DAE...");
		DaeDialog d = finestra(DaeDialog.class);
		DefaultTableModel tabella = (DefaultTableModel) campo(d, "modello");
		int i = 0;
		while (!"GEARS1".equals(tabella.getValueAt(i, 0))) i++; // da defaultSettings.cfg
		int riga = i;
		// 13.5 is sent, overwritten locally with 1.0, and Ricevi must bring 13.5 back.
		edt(() -> tabella.setValueAt("13.5", riga, 1));
		premi(bottone(d, "Invia"));
		rispondi("Invio completato", JOptionPane.OK_OPTION);
		edt(() -> tabella.setValueAt("1.0", riga, 1));
		premi(bottone(d, "Ricevi"));
		rispondi("Ricezione completata", JOptionPane.OK_OPTION);
		assertEquals("13.5", tabella.getValueAt(riga, 1));
		edt(bottone(d, "Esci")::doClick);
	}

	@Test
	public void dasyOnlineMostraLeRisposte() throws Exception {
		DanasPreferences.setPrefCom(LoggerProva.PORTA.getPath());
		clicca("Dasy Online...");
		OnLineDialog d = finestra(OnLineDialog.class);
		JTextArea ricevute = componente(d, JTextArea.class);
		edt(() -> {
			// Sends the ListaFile command and waits for FineLista, then checks the listed line for
			// sample_sessions.txt.
			componente(d, JTextField.class).setText("ListaFile");
			bottone(d, "Invia").doClick();
		});
		attendi("risposta del logger", () -> ricevute.getText().contains("FineLista"));
		assertTrue(ricevute.getText().contains("sample_sessions.txt,sample_sessions,15/06/23,"));
		edt(bottone(d, "Esci")::doClick);
		assertFalse(d.isShowing());
	}

	@Test
	public void firmwareInviato() throws Exception {
		DanasPreferences.setPrefCom(LoggerProva.PORTA.getPath());
		File firmware = new File("target/firmware.txt");
		// A two-record firmware file; after sending, the progress bar must stand at 100.
		Files.write(firmware.toPath(), Arrays.asList(":100000000C945C000C946E000C946E000C946E00CA", ":00000001FF"));
		clicca("Aggiorna firmware DasyX...");
		scegliFile(firmware);
		FirmwareUpLoader2 d = finestra(FirmwareUpLoader2.class);
		premi(bottone(d, "Invia"));
		rispondi("Invio completato", JOptionPane.OK_OPTION);
		assertEquals(100, componente(d, JProgressBar.class).getValue());
		edt(bottone(d, "Esci")::doClick);
	}

	@Test
	public void portaInesistenteONessunFile() throws Exception {
		// A path that does not exist: each of the three menu items shows the same error; Dasy
		// Online's message ends with an extra period, so it is checked on its own.
		DanasPreferences.setPrefCom(new File("target/nessuna-porta").getAbsolutePath());
		for (String voce : new String[] { "Download dati...", "Configura circuiti miniLAP...", "Configura DAE..." }) {
			clicca(voce);
			rispondi("Porta seriale inesistente o non selezionata!", JOptionPane.OK_OPTION);
		}
		clicca("Dasy Online...");
		rispondi("Porta seriale inesistente o non selezionata!.", JOptionPane.OK_OPTION);

		// firmware: il file scelto c'e', la porta no
		File firmware = new File("target/firmware.txt");
		Files.write(firmware.toPath(), Arrays.asList(":00000001FF"));
		clicca("Aggiorna firmware DasyX...");
		scegliFile(firmware);
		FirmwareUpLoader2 d = finestra(FirmwareUpLoader2.class);
		premi(bottone(d, "Invia"));
		rispondi("Porta seriale inesistente o non selezionata!", JOptionPane.OK_OPTION);
		edt(bottone(d, "Esci")::doClick);
	}
}
