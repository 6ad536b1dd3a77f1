/*
 * Tests for opening, saving and removing sessions, run through the program's menus and dialogs
 * using helpers inherited from Programma. Each test starts with rimuoviTutto and then checks the
 * shared data structure ds and the main frame mf. impronta reduces every loaded session to one
 * text line, so the state before and after a cancel, a save or a reopen can be compared as a
 * single string. The save helpers wait for the frame's saving threads before any assertion.
 * Temporary files and the database folder preference are put back in finally blocks.
 */
package i2m;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.Dialog.DatabaseDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.Grafici;
import i2m.mappa.Mappa2D;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 3-6 e 39: apri e scegli, database, salva, rimuovi, conversione dei file aperti. */
public class SessioniTest extends Programma {

	/** sessione per sessione: pilota, data, colore, note, punti, valori e giri */
	static String impronta() {
		// Builds one line per session, in the order returned by getSessions, so two snapshots are
		// equal only when sessions, order and laps all match.
		StringBuilder sb = new StringBuilder();
		for (DanasSession s : ds.getSessions()) {
			// Newlines in the notes become '#' so each session stays on exactly one line;
			// salvaSoloSelezionate depends on this when it splits the result on "\n".
			sb.append(s.getPilota()).append('|').append(s.getDate()).append('|').append(s.getColor()).append('|')
					.append(s.getNotes().replace('\n', '#')).append('|').append(s.getAllGpsData().size()).append('|')
					.append(s.getAllValueData().size());
			// Every lap adds "id:start-end", so a moved lap boundary alone is enough to change the
			// fingerprint.
			for (DanasLap l : s.getLaps())
				sb.append('|').append(l.getLapID()).append(':').append(l.getStart()).append('-').append(l.getEnd());
			sb.append('\n');
		}
		return sb.toString();
	}

	static JTable tabellaGiri() throws Exception {
		// The laps table is the JTable inside the TableWindow held in mf's field tabellaDati.
		return componente((TableWindow) campo(mf, "tabellaDati"), JTable.class);
	}

	/** le curve di tutti i campi del grafico */
	static int curve() {
		ContenitoreGrafico g = mf.getContenitoreGrafico();
		int n = 0;
		// Adds up the child nodes of every curve's scene, so a zero result means nothing is drawn
		// in the graph.
		for (int c = 0; c < g.getNumCurve(); c++)
			n += g.getGraficoCampo(c).getScene(c).getNChildren();
		return n;
	}

	static int tracciati() throws Exception {
		// Number of tracks currently drawn on the GPS map.
		return ((Mappa2D) campo(mf, "mappaGPS")).getNumeroTracciati();
	}

	/** nella tabella tempi clicca "Sel" dove serve perche' resti spuntata solo questa sessione */
	static void selezionaSolo(DanasSession s) throws Exception {
		// The table is edited on the EDT because it is a Swing component; the checked exception is
		// wrapped because the lambda cannot throw it.
		edt(() -> {
			try {
				JTable t = tabellaGiri();
				for (DanasSession x : ds.getSessions())
					for (int r = 0; r < t.getRowCount(); r++)
						if (String.valueOf(t.getValueAt(r, 3)).startsWith(x.getSessionName() + " ") && !t.getValueAt(r, 0).equals(x == s))
							t.setValueAt(x == s, r, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Lets the events fired by setValueAt run before the caller reads the selection.
		attendiEdt();
	}

	/** File > Salva...: risponde al FileDialog e attende i thread del salvataggio */
	static void salva(String voce, File f) throws Exception {
		clicca(voce);
		scegliFileAwt(f);
		attendiSalvataggio();
	}

	static void attendiSalvataggio() throws Exception {
		// Processes the events queued by the file dialog before the thread fields are read.
		attendiEdt();
		for (String nome : new String[] { "salvataggioThread", "salvataggioMonitorThread" }) {
			Thread t = (Thread) campo(mf, nome);
			// A null field means that thread was never started; each join is capped at 30 s so a
			// stuck save cannot hang the suite.
			if (t != null) t.join(30000);
		}
		// Runs the updates the saving threads posted back to the EDT before assertions look at the
		// frame.
		attendiEdt();
	}

	static File copia(File f, Path dir, String nome) throws Exception {
		return Files.copy(f.toPath(), dir.resolve(nome)).toFile();
	}

	@Test
	public void apriEScegli() throws Exception {
		rimuoviTutto();
		clicca("Apri e scegli...");
		scegliFile(CAMPIONE);
		OpenSessionDialog d = finestra(OpenSessionDialog.class);
		edt(() -> {
			// Clearing the dialog's first checkbox is expected to load only one of the sample's
			// two sessions, the one with the two-line notes.
			componente(d.getContentPane(), JCheckBox.class).setSelected(false);
			bottone(d, "OK").doClick();
		});
		attendiCaricamento();
		assertEquals(1, ds.getNSessions());
		assertEquals("Prove libere\nturno 2", ds.getSession(1).getNotes());
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(3, tabellaGiri().getRowCount());
	}

	@Test
	public void apriEScegliAnnullato() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		String prima = impronta();
		clicca("Apri e scegli...");
		scegliFile(CAMPIONE);
		OpenSessionDialog d = finestra(OpenSessionDialog.class);
		// Cancelling must drop only the sessions read from the new file: the fingerprint, the
		// count of 2 and the default session stay as they were.
		edt(() -> bottone(d, "Annulla").doClick());
		attendiCaricamento();
		// annulla toglie solo le sessioni del nuovo file
		assertEquals(prima, impronta());
		assertEquals(2, ds.getNSessions());
		assertTrue(ds.getSessions().contains(ds.getDefaultSession()));
	}

	@Test
	public void apriDalDatabase() throws Exception {
		rimuoviTutto();
		// Saved because choosing a folder in the dialog may store it in this preference; it is
		// restored in finally.
		String vecchia = DanasPreferences.getPrefDirectory("database");
		Path dir = Files.createTempDirectory("database");
		File f = copia(CAMPIONE, dir, "rossi_prove.txt");
		try {
			clicca("Apri Database...");
			DatabaseDialog d = finestra(DatabaseDialog.class);
			// invokeLater does not wait, so the test thread is free to answer the file chooser
			// that the Cartella... button opens.
			SwingUtilities.invokeLater(bottone(d, "Cartella...")::doClick);
			scegliFile(dir.toFile());
			JTable t = componente(d.getContentPane(), JTable.class);
			// Polls up to 100 × 50 ms = 5 s for the folder scan to fill the table.
			for (int i = 0; i < 100 && t.getRowCount() == 0; i++) Thread.sleep(50);
			assertEquals(1, t.getRowCount());
			assertEquals("150623", t.getValueAt(0, 1));
			assertEquals("Rossi", t.getValueAt(0, 2));
			edt(() -> {
				t.setRowSelectionInterval(0, 0);
				bottone(d, "Apri").doClick();
			});
			attendiCaricamento();
			// Opening from the database loads the whole file: 2 sessions and 6 rows, against 1
			// session and 3 rows in apriEScegli.
			assertEquals(2, ds.getNSessions());
			assertEquals(f.getName(), ds.getSession(1).getFilename());
			assertEquals(6, tabellaGiri().getRowCount());
		} finally {
			DanasPreferences.setPrefDirectory("database", vecchia);
			// The file is deleted first, because File.delete removes a directory only when it is
			// empty.
			f.delete();
			dir.toFile().delete();
		}
	}

	@Test
	public void salvaERiapre() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		String prima = impronta();
		File f = File.createTempFile("salvate", ".dat");
		try {
			// in /proc nessun file si crea, neanche da root: un avviso, non un salvataggio muto
			File manca = new File("/proc/sessioni.dat");
			clicca("Salva Sessioni...");
			scegliFileAwt(manca);
			// The expected text goes through Language.string, so the check holds in any UI
			// language.
			assertEquals(Language.string("Nome del file o percorso non valido"), rispondi(JOptionPane.OK_OPTION));
			attendiSalvataggio();
			// After the failed save the frame must be enabled again, and nothing may have been
			// created.
			assertTrue(mf.isEnabled() && !manca.exists());
			salva("Salva Sessioni...", f);
			rimuoviTutto();
			apri(f);
			assertEquals(prima, impronta());
			assertEquals(2, ds.getNSessions());
		} finally {
			f.delete();
		}
	}

	@Test
	public void salvaSoloSelezionate() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		selezionaSolo(ds.getSession(2));
		// Keeps only the second session's line and restores the newline that split removed, so it
		// can be compared with a one-session fingerprint.
		String seconda = impronta().split("\n")[1] + "\n";
		File f = File.createTempFile("selezionate", ".dat");
		try {
			salva("Salva sessioni selezionate...", f);
			rimuoviTutto();
			apri(f);
			assertEquals(seconda, impronta());
		} finally {
			f.delete();
		}
	}

	@Test
	public void rimuoveTutto() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		selezionaSolo(ds.getSession(1));
		// Shows RPM so curve() has something to count; the finally block hides it again so later
		// tests start without it.
		Grafici.mostra(ValueType.RPM, true);
		try {
			assertTrue(curve() > 0);
			assertEquals(1, tracciati());
			// rispondere no lascia tutto com'e'
			clicca("Rimuovi sessioni");
			rispondi(JOptionPane.NO_OPTION);
			attendiEdt();
			assertEquals(2, ds.getNSessions());
			clicca("Rimuovi sessioni");
			rispondi(JOptionPane.YES_OPTION);
			attendiEdt();
			assertEquals(0, ds.getNSessions());
			assertEquals(0, tabellaGiri().getRowCount());
			assertEquals(0, curve());
			assertEquals(0, tracciati());
		} finally {
			Grafici.mostra(ValueType.RPM, false);
		}
	}

	@Test
	public void rimuoveSelezionate() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		selezionaSolo(ds.getSession(1));
		clicca("Rimuovi sessioni selezionate");
		rispondi(JOptionPane.YES_OPTION);
		attendiEdt();
		// resta la seconda, rinumerata 1 e di riferimento
		assertEquals(1, ds.getNSessions());
		assertEquals("Prove libere\nturno 2", ds.getSession(1).getNotes());
		assertEquals("Session1", ds.getSession(1).getSessionName());
		// anche i suoi settaggi: rilette, vanno a lei
		assertEquals(1, ds.getSession(1).getSessionSettings().getSessionID());
		assertEquals(ds.getSession(1), ds.getDefaultSession());
		assertEquals(ds.getSession(1), ds.getDefaultLap().getSession());
		assertEquals(3, tabellaGiri().getRowCount());
		// No tracks remain, because the removed session was the one selected for the map.
		assertEquals(0, tracciati());
	}

	@Test
	public void conversioneLasciaIntatto() throws Exception {
		rimuoviTutto();
		Path dir = Files.createTempDirectory("conversione");
		File f = copia(CAMPIONE, dir, "sessioni.txt");
		try {
			apri(f);
			// Opening a sample with a .txt name must not rewrite it: the bytes must stay identical
			// to CAMPIONE.
			assertArrayEquals(Files.readAllBytes(CAMPIONE.toPath()), Files.readAllBytes(f.toPath()));
			assertEquals(2, ds.getNSessions());
		} finally {
			f.delete();
			dir.toFile().delete();
		}
	}

	@Test
	public void fileGrezzoChiedeConferma() throws Exception {
		rimuoviTutto();
		File f = File.createTempFile("grezzo", ".dat");
		// Control bytes followed by a short text line, not a session file.
		byte[] grezzo = { 0x01, 0x7f, 0x10, '\n', 'A', 'B', '\n' };
		Files.write(f.toPath(), grezzo);
		try {
			// un file non di sessione e' preso per grezzo: no = non si apre
			clicca("Apri...");
			scegliFile(f);
			rispondi(JOptionPane.NO_OPTION);
			attendiEdt();
			assertEquals(0, ds.getNSessions());
			// si' = i convertitori lo lasciano com'e' e non ne esce nessuna sessione
			clicca("Apri...");
			scegliFile(f);
			rispondi(JOptionPane.YES_OPTION);
			attendiCaricamento();
			assertEquals(0, ds.getNSessions());
			// Even after the YES answer, the raw file must be left byte for byte unchanged.
			assertArrayEquals(grezzo, Files.readAllBytes(f.toPath()));
		} finally {
			f.delete();
		}
	}
}
