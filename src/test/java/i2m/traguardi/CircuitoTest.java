/*
 * These tests save the finish line and split markers as a named circuit in circuiti.txt, reload
 * it, find the finish automatically when a file is opened, compute marker directions in the list
 * dialog, and handle duplicate names and deletion. The working circuiti.txt is backed up and
 * removed before the class, deleted after each test and restored after the class, so every test
 * starts with no circuits. The class extends ProvaMappa, so markers are placed by clicking GPS
 * points on the map.
 */
package i2m.traguardi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import i2m.Language;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.mappa.ProvaMappa;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 15: Mappa > Salva / Carica / Lista traguardi... e il traguardo trovato all'apertura. */
public class CircuitoTest extends ProvaMappa {

	// il file dei circuiti, accanto a defaultSettings.cfg nella cartella di lavoro
	private static final File CIRCUITI = new File("circuiti.txt");

	// i circuiti già salvati prima dei test, rimessi alla fine
	private static byte[] circuitiPrima;

	/**
	 * Saves the existing file's bytes, then removes it so the tests start empty.
	 */
	@BeforeClass
	public static void salvaCircuiti() throws Exception {
		if (CIRCUITI.exists()) circuitiPrima = Files.readAllBytes(CIRCUITI.toPath());
		CIRCUITI.delete();
	}

	@AfterClass
	public static void rimettiCircuiti() throws Exception {
		// If no file existed before, nothing is written, and the deletion done after each test
		// stands.
		if (circuitiPrima != null) Files.write(CIRCUITI.toPath(), circuitiPrima);
	}

	@After
	public void togliCircuiti() {
		CIRCUITI.delete();
	}

	/** Mappa > Salva traguardi... col nome dato */
	private static void salva(String nome) throws Exception {
		// Opens the save dialog, types the name into its text field and presses Salva.
		clicca("Salva traguardi...");
		SalvaCircuitoDialog d = finestra(SalvaCircuitoDialog.class);
		edt(() -> ((JTextField) componente(d, JTextField.class)).setText(nome));
		premi(bottone(d, "Salva"));
		attendiEdt();
	}

	/** inizio, fine e intertempi di tutti i giri */
	private static List<Double> tempiGiri() {
		// Flattens start, end and every split time of every lap across all sessions, so comparing
		// two lists checks the same laps in the same order.
		List<Double> t = new ArrayList<Double>();
		for (int s = 1; s <= ds.getNSessions(); s++)
			for (DanasLap l : ds.getSession(s).getLaps()) {
				t.add(l.getStart());
				t.add(l.getEnd());
				for (int i = 1; i <= l.getNSplit(); i++) t.add(l.getSplitTime(i));
			}
		return t;
	}

	@Test
	public void circuitoSalvatoERicaricato() throws Exception {
		preparaMappa();
		// Finish at time 300 and split at 1500 of session 1; the lap times are captured before
		// saving.
		strumento("Aggiungi traguardo", punto(1, 300));
		strumento("Aggiungi intertempo", punto(1, 1500));
		List<Double> prima = tempiGiri();
		salva("Pista di prova");
		// Each line of the file starts with the circuit name followed by ';'.
		assertTrue(Files.readAllLines(CIRCUITI.toPath()).get(0).startsWith("Pista di prova;"));
		assertEquals("Pista di prova", ds.getCircuitName());

		// Removing every marker leaves zero laps, so the reload has to rebuild them to within 1e-6
		// of the earlier times.
		clicca("Rimuovi tutti i marker");
		attendiEdt();
		assertEquals(0, ds.getSession(1).getNumberOfLaps());

		clicca("Carica traguardi...");
		SceltaCircuitoDialog d = finestra(SceltaCircuitoDialog.class);
		edt(() -> componente(d, JList.class).setSelectedIndex(0));
		premi(bottone(d, "Carica"));
		attendiEdt();
		assertFalse(d.isShowing());
		assertTrue(mappa().esisteTraguardo());
		assertEquals(1, mappa().getNSplit());
		List<Double> dopo = tempiGiri();
		assertEquals(prima.size(), dopo.size());
		for (int i = 0; i < prima.size(); i++) assertEquals(prima.get(i), dopo.get(i), 1e-6);
	}

	@Test
	public void traguardoTrovatoAllApertura() throws Exception {
		preparaMappa();
		DanasGPSData g = punto(1, 1000);
		strumento("Aggiungi traguardo", g);
		salva("Pista");
		// The option is switched on only for this block, and finally restores its earlier state.
		JCheckBoxMenuItem trova = (JCheckBoxMenuItem) voce("Trova traguardo");
		boolean eraScelto = trova.isSelected();
		edt(() -> trova.setSelected(true));
		try {
			rimuoviTutto();
			edt(() -> mappa().rimuoviTuttiTraguardi());
			// Reopening the sample must give one lap that starts within 20 of 1000, the time of
			// the saved finish point.
			apriCampione();
			// i giri ora partono dal traguardo salvato, non dai passaggi registrati nel file
			assertTrue(mappa().esisteTraguardo());
			assertEquals(1, ds.getSession(1).getNumberOfLaps());
			assertEquals(1000, ds.getSession(1).getLap(1).getStart(), 20);
			assertEquals("Pista", ds.getCircuitName());
		} finally {
			edt(() -> trova.setSelected(eraScelto));
		}
		// un circuito a un grado di latitudine (111 km) non è di questa pista
		assertNotNull(SceltaCircuitoDialog.trovaCircuito(g.getLat(), g.getLon()));
		assertNull(SceltaCircuitoDialog.trovaCircuito(g.getLat() + 600000, g.getLon()));
	}

	@Test
	public void listaTraguardiCalcolaVerso() throws Exception {
		preparaMappa();
		strumento("Aggiungi traguardo", punto(1, 300));
		strumento("Aggiungi intertempo", punto(1, 1500));
		clicca("Lista traguardi...");
		CircuitSplitDialog d = finestra(CircuitSplitDialog.class);
		JTable tabella = componente(d, JTable.class);
		assertEquals(2, tabella.getRowCount());
		// Before anything is computed, the direction column shows "-".
		assertEquals("-", tabella.getValueAt(0, 3));

		// il verso dai passaggi della sessione sopra la velocità minima
		premi(bottone(d, "Calcola verso"));
		attendiEdt();
		long verso = mappa().getPuntoTraguardo(0).getVerso();
		// The expected direction comes from the points at 300 and 320, within 10 degrees; the
		// table shows it with a degree sign, and the split also gets a direction.
		assertEquals(ds.calcolaVerso(punto(1, 300), punto(1, 320)), verso, 10);
		assertEquals(verso + "\u00B0", tabella.getValueAt(0, 3));
		assertTrue(mappa().getPuntoTraguardo(1).getVerso() != -1);
		assertEquals(2, ds.getSession(1).getNumberOfLaps());
		assertEquals(2, ds.getSession(1).getLap(1).getNSplit());
		premi(bottone(d, "Esci"));
		attendiEdt();
		assertFalse(d.isShowing());
	}

	@Test
	public void salvataggiEliminazione() throws Exception {
		preparaMappa();
		// senza traguardo non c'è niente da salvare
		clicca("Salva traguardi...");
		// Saving without a finish line shows the message and creates no file.
		SalvaCircuitoDialog vuoto = finestra(SalvaCircuitoDialog.class);
		premi(bottone(vuoto, "Salva"));
		assertEquals(Language.string("Nessun traguardo da salvare"), rispondi(JOptionPane.OK_OPTION));
		premi(bottone(vuoto, "Esci"));
		attendiEdt();
		assertFalse(CIRCUITI.exists());

		// lo stesso nome sostituisce il circuito; il ';' del nome non rompe il file
		strumento("Aggiungi traguardo", punto(1, 300));
		salva("A;B");
		salva("Altra");
		strumento("Aggiungi intertempo", punto(1, 1500));
		salva("A,B");
		List<String> righe = Files.readAllLines(CIRCUITI.toPath());
		assertEquals(2, righe.size());
		assertTrue(righe.get(1).startsWith("A,B;"));
		assertEquals(2 + 3 * 2, righe.get(1).split(";").length);

		clicca("Carica traguardi...");
		SceltaCircuitoDialog d = finestra(SceltaCircuitoDialog.class);
		edt(() -> componente(d, JList.class).setSelectedIndex(0));
		// Deleting the first entry leaves one circuit in the list; after Esci the file holds only
		// "A,B".
		premi(bottone(d, "Elimina"));
		attendiEdt();
		assertEquals(1, componente(d, JList.class).getModel().getSize());
		premi(bottone(d, "Esci"));
		attendiEdt();
		assertEquals(1, Files.readAllLines(CIRCUITI.toPath()).size());
		assertTrue(Files.readAllLines(CIRCUITI.toPath()).get(0).startsWith("A,B;"));
	}
}
