/*
 * Covers the settings dialog, the source of session settings, and the dynamic DDS settings.
 * Helpers build a copy of defaultSettings.cfg with a renamed and rescaled Analog1 plus one extra
 * line, and a session that holds each of six gear ratios for 40 samples. The first test opens the
 * copy, applies and saves it, then computes the gears. The second test loads a data file next to a
 * matching settings file under each settings source. The third adds, exports, removes and imports
 * two DDS sectors.
 */
package i2m.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.Language;
import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasLap;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 29: Settaggi > Imposta settaggi..., Usa settaggi, Settaggio dinamico DDS...: file letti e scritti, marce trovate. */
public class SettaggiTest extends Programma {

	/**
	 * A fresh folder for each test, removed afterwards, holds every file these tests write.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File DEFAULT = new File("defaultSettings.cfg");

	/** il DDS passa ai giri: gli altri test partono dalle sessioni */
	@After
	public void sessioni() throws Exception {
		// Runs after each test and clicks Sessioni, restoring the view that the DDS test changed.
		edt(() -> voce("Sessioni").doClick());
	}

	/** copia di defaultSettings.cfg con il canale Analog1 rinominato e con un altro massimo */
	private File settaggi(String nome, String canale, String massimo) throws Exception {
		// Replaces exact text. If the defaults file lacks these lines, nothing changes and the
		// later asserts fail. The extra `X,RIGA_ALTRA=1` line shows whether a save keeps lines it
		// does not know.
		String testo = new String(Files.readAllBytes(DEFAULT.toPath()))
				.replace("I,ANALOG1_NAM=Throttle", "I,ANALOG1_NAM=" + canale)
				.replace("I,ANALOG1_MAX=100.0", "I,ANALOG1_MAX=" + massimo);
		File f = new File(tmp.getRoot(), nome);
		Files.write(f.toPath(), (testo + "X,RIGA_ALTRA=1\n").getBytes());
		return f;
	}

	/** una sessione che passa per le sei marce di defaultSettings.cfg, 40 campioni per marcia a 5000 rpm (marcia = 16 * vel1 / rpm) */
	private File seiMarce() throws Exception {
		// Session header lines written before the GPS and value lines.
		StringBuilder b = new StringBuilder("$NEW SESSION\n$PILOTA,Prova,\n$TIPO,0,\n$DATE,150623\n$SESSION_COLOR,200030030\n$NOTE,sei marce\n");
		int t = 0;
		for (double marcia : MARCE)
			for (int i = 0; i < 40; i++, t += 10) {
				// A GPS line is written every 20 time units, which is every other value sample,
				// with latitude rising by t/100000.
				if (t % 20 == 0)
					b.append(String.format(java.util.Locale.US, "$GPS,%d,A,%.4f,N,01102.2571,E,40.00,1430%02d.000,116.5%n", t, 4407.4722 + t / 100000.0, t / 100 % 60));
				// Speed = marcia * 5000 / 16, so that 16 * speed / 5000 returns the ratio. For
				// example, 12.5 gives 3906.25 and 5.9 gives 1843.75, both written as both speed
				// channels.
				double vel = marcia * 5000 / 16;
				b.append(String.format(java.util.Locale.US, "$VALUE,%d,285,442,%.2f,%.2f,5000,24.6,85.2,690,470,0,518%n", t, vel, vel));
			}
		File f = new File(tmp.getRoot(), "marce.txt");
		Files.write(f.toPath(), b.toString().getBytes());
		return f;
	}

	/**
	 * The six ratios in gear order, which `impostaSettaggiApreSalvaECalcolaMarce` expects to find
	 * again in the fields `gears1TF` to `gears6TF`.
	 */
	private static final double[] MARCE = { 12.5, 10.0, 8.4, 7.3, 6.5, 5.9 };

	/**
	 * Clicks synchronously on the event thread, unlike `Programma.premi`. Use it only for buttons
	 * that open no modal dialog.
	 */
	private static void premi(java.awt.Container c, String testo) throws Exception {
		edt(() -> bottone(c, testo).doClick());
	}

	@Test
	public void impostaSettaggiApreSalvaECalcolaMarce() throws Exception {
		rimuoviTutto();
		apri(seiMarce());
		File origine = settaggi("pista.cfg", "Gas", "80.0");
		clicca("Imposta settaggi...");
		SettingsDialog d = finestra(SettingsDialog.class);
		// Queued without waiting, because the button opens a modal file chooser. The label is
		// matched with its leading space.
		javax.swing.SwingUtilities.invokeLater(() -> bottone(d, " Apri settaggio").doClick());
		scegliFile(origine);
		attendiEdt();
		edt(() -> d.list.setSelectedIndex(2)); // Analog1
		assertEquals("Gas", d.nomeAnalogTF.getText());
		assertEquals("80.0", d.massimoAnalogTF.getText());

		// Applica riscrive il file aperto: i settaggi nuovi, le altre righe conservate
		edt(() -> d.nomeAnalogTF.setText("Farfalla"));
		premi(d, "Applica");
		List<String> aperto = Files.readAllLines(origine.toPath());
		// The copy had 43 lines plus the appended one: Applica rewrites the known settings and
		// keeps the extra line last, at index 43.
		assertEquals(44, aperto.size());
		assertTrue(aperto.contains("I,ANALOG1_NAM=Farfalla"));
		assertEquals("X,RIGA_ALTRA=1", aperto.get(43));

		File salvato = new File(tmp.getRoot(), "nuovo");
		javax.swing.SwingUtilities.invokeLater(() -> bottone(d, "Salva con nome...").doClick());
		scegliFile(salvato);
		attendiEdt();
		// A name without extension is saved with `.cfg` added, and this file has only the 43 known
		// lines.
		List<String> righe = Files.readAllLines(new File(tmp.getRoot(), "nuovo.cfg").toPath());
		assertEquals(43, righe.size());
		assertTrue(righe.contains("I,ANALOG1_NAM=Farfalla"));
		assertTrue(righe.contains("I,ANALOG1_MAX=80.0"));
		assertTrue(righe.contains("I,VELOC1_CIRC=1800"));

		// marce calcolate sulla sessione di default
		edt(() -> d.list.setSelectedIndex(12));
		javax.swing.SwingUtilities.invokeLater(() -> bottone(d, "Calcola").doClick());
		// Calcola asks a question, answered YES. The six fields must then match `MARCE` within
		// 0.002.
		rispondi(JOptionPane.YES_OPTION);
		attendiEdt();
		JTextField[] campi = { d.gears1TF, d.gears2TF, d.gears3TF, d.gears4TF, d.gears5TF, d.gears6TF };
		for (int i = 0; i < 6; i++)
			assertEquals(MARCE[i], Double.parseDouble(campi[i].getText()), 0.002);
		premi(d, "Esci");
	}

	/** Il file <nome>_Settaggi_<data>Danas.cfg accanto ai dati: usato con "Esportati dal Chrome" e "Interni", non con "Default". */
	@Test
	public void usaSettaggiDelFileAccanto() throws Exception {
		File dati = new File(tmp.getRoot(), "prova_a_0412.txt");
		Files.copy(CAMPIONE.toPath(), dati.toPath());
		// The settings file shares the data file's leading name and its 0412 part, matching the
		// pattern in the comment above.
		settaggi("prova_Settaggi_0412Danas.cfg", "Gas", "50.0");
		try {
			for (String tipo : new String[] { "Esportati dal Chrome", "Interni al file", "Default" }) {
				edt(() -> voce(tipo).doClick());
				rimuoviTutto();
				apri(dati);
				boolean esterni = !tipo.equals("Default");
				// The name was written as "Gas" but is read back as "gas", so loading stores
				// analog names lower-cased.
				assertEquals(tipo, esterni ? "gas" : "throttle", ds.getSession(1).getSessionSettings().getAnalogSetting(0).getName());
				assertEquals(tipo, esterni ? 50.0 : 100.0, ds.getSession(2).getSessionSettings().getAnalogSetting(0).getMax(), 1e-9);
			}
		} finally {
			// Puts the settings source back to Interni al file for later tests.
			edt(() -> voce("Interni al file").doClick());
			rimuoviTutto();
		}
	}

	/** DDS: due settori aggiunti, esportati in dynamicMap.dds, tolti e importati di nuovo. */
	@Test
	public void settaggioDinamicoEsportaImporta() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		DanasLap giro = ds.getSession(1).getLaps().get(0);
		// Switches to the Giri view and leaves only the first lap of session 1 selected before
		// opening the DDS dialog.
		edt(() -> {
			voce("Giri").doClick();
			ds.deselectAllLaps();
			giro.setSelected(true);
		});
		attendiEdt();
		clicca("Settaggio dinamico DDS...");
		CurvaCurvaDialog d = finestra(CurvaCurvaDialog.class);
		attendiEdt();
		assertTrue(d.isShowing());
		JTextField spazio = (JTextField) campo(d, "spazioTF");
		// Added as 300 and then 100, yet read back as 100 and then 300, so the list keeps sectors
		// ordered by distance.
		for (String metri : new String[] { "300", "100" }) {
			edt(() -> spazio.setText(metri));
			premi(d, "Aggiungi/Modifica");
		}
		@SuppressWarnings("unchecked")
		Vector<SettaggioCurva> elenco = (Vector<SettaggioCurva>) campo(d, "elencoSettaggi");
		assertEquals(100, elenco.get(0).getSpazio());
		assertEquals(300, elenco.get(1).getSpazio());

		javax.swing.SwingUtilities.invokeLater(() -> bottone(d, "Esporta").doClick());
		scegliFile(tmp.getRoot());
		// A folder is chosen, and the file is written there as dynamicMap.dds, followed by a
		// confirmation message.
		assertEquals(Language.string("Mappa dinamica salvata correttamente"), rispondi(JOptionPane.OK_OPTION));
		List<String> righe = Files.readAllLines(new File(tmp.getRoot(), "dynamicMap.dds").toPath());
		assertEquals("DDS_N,nome,", righe.get(0));
		assertEquals(elenco.get(0).getStringa(), righe.get(2));
		// Four lines: a header, one more line, then one line per sector, at indexes 2 and 3.
		assertEquals(4, righe.size());

		JList<?> lista = componente(d.getContentPane(), JList.class);
		for (int i = 0; i < 2; i++) {
			// Index 0 is selected each time, since removing the first entry shifts the next one
			// up.
			edt(() -> lista.setSelectedIndex(0));
			premi(d, "Rimuovi");
		}
		assertEquals(0, ((DefaultListModel<?>) lista.getModel()).size());
		javax.swing.SwingUtilities.invokeLater(() -> bottone(d, "Importa").doClick());
		scegliFile(new File(tmp.getRoot(), "dynamicMap.dds"));
		attendiEdt();
		assertEquals(2, ((DefaultListModel<?>) lista.getModel()).size());
		// `elenco` was read before the removal and still matches after the import, so the dialog
		// refills that same vector.
		assertEquals(righe.get(3), elenco.get(1).getStringa());
		premi(d, "Esci");
	}
}
