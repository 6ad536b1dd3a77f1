/*
 * Tests for File > Esporta... that drive DanasExportDialog and compare the written files with the
 * loaded samples. esporta fills in and confirms the dialog and answers the file chooser and the
 * final message. righe turns CSV lines into rows keyed by time, and attesi builds the expected
 * times from value and GPS samples. confronta checks that both sets of times match and that the
 * RPM and ANALOG1 columns equal the converted values. The 2D test reads the binary channel file
 * directly.
 */
package i2m.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 7: File > Esporta... con i moduli CSV e 2D; i valori scritti confrontati con quelli caricati. */
public class EsportaTest extends Programma {

	/**
	 * A new folder is created for each test and deleted after it, so export files never carry
	 * over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** apre il dialogo, sceglie modulo, modo e canali, esporta in dest e chiude tutto */
	private static void esporta(int modulo, boolean giri, boolean solo, File dest, String... canali) throws Exception {
		clicca("Esporta...");
		DanasExportDialog d = finestra(DanasExportDialog.class);
		// Module by list index (0 for CSV, 1 for 2D in these tests), channel checkboxes by label,
		// then the Giri or Sessioni mode and the "Solo selezionati" flag.
		edt(() -> {
			((JList<?>) componente(d.getContentPane(), JList.class)).setSelectedIndex(modulo);
			for (String c : canali)
				((JCheckBox) bottone(d, c)).setSelected(true);
			((JRadioButton) bottone(d, giri ? "Giri" : "Sessioni")).setSelected(true);
			((JCheckBox) bottone(d, "Solo selezionati")).setSelected(solo);
			bottone(d, "Esporta").doClick();
		});
		scegliFile(dest);
		if (modulo == 1) rispondi(JOptionPane.OK_OPTION); // avviso: campioni non a 100Hz
		// rispondi returns the text of the message it answers, which must be the completion
		// notice.
		assertEquals(i2m.Language.string("Esportazione completata"), rispondi(JOptionPane.OK_OPTION));
		// Disposes the dialog so it is not left open when the next test looks for one.
		edt(d::dispose);
	}

	/** righe del CSV per tempo (colonna 0) */
	private static TreeMap<Double, String[]> righe(List<String> linee, int da, int a) {
		TreeMap<Double, String[]> m = new TreeMap<Double, String[]>();
		for (String l : linee.subList(da, a)) {
			String[] c = l.split(";");
			// Rows are keyed and sorted by the time in column 0; a later line with the same time
			// replaces the earlier one.
			m.put(Double.valueOf(c[0]), c);
		}
		return m;
	}

	/** tempi attesi di una serie di campioni: valori e GPS uniti, relativi al primo valore della sessione */
	private static TreeMap<Double, DanasValueData> attesi(DanasSession s, List<DanasValueData> v, List<DanasGPSData> g) {
		// t0 is always the session's first value sample, even when v holds only a lap's samples,
		// so lap exports are also timed from the session start.
		double t0 = s.getAllValueData().get(0).getTelemetryTime();
		TreeMap<Double, DanasValueData> m = new TreeMap<Double, DanasValueData>();
		// GPS times go in first with null, and value samples then overwrite matching times.
		// Example: t0 = 100 with GPS and a value both at 105 gives key 5 mapped to the value,
		// while a GPS-only time maps to null.
		for (DanasGPSData x : g) m.put(x.getTelemetry_time() - t0, null);
		for (DanasValueData x : v) m.put(x.getTelemetryTime() - t0, x);
		return m;
	}

	private static void confronta(DanasSession s, TreeMap<Double, DanasValueData> att, TreeMap<Double, String[]> csv) {
		// Equal key sets mean one CSV line for each distinct time, with no extra or missing lines.
		assertEquals(att.keySet(), csv.keySet());
		for (Double t : att.keySet()) {
			DanasValueData v = att.get(t);
			// GPS-only times carry no RPM or analog value to compare.
			if (v == null) continue;
			// Columns follow the header order: 1 is RPM and 2 is ANALOG1, both converted with the
			// session's settings.
			assertEquals(MeasuresUtil.GenericDataConverter(v.getRPM(), ValueType.RPM, s.getSessionID()), Double.parseDouble(csv.get(t)[1]), 1e-9);
			assertEquals(MeasuresUtil.GenericDataConverter(v.getAnalogs(1), ValueType.ANALOG1, s.getSessionID()), Double.parseDouble(csv.get(t)[2]), 1e-9);
		}
	}

	@Test
	public void esportaCsvDelleSessioni() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		File f = new File(tmp.getRoot(), "sessioni.csv");
		// The analog channel's label is read from the settings, because the dialog checkbox and
		// the header both use it.
		String analog1 = ds.getDefaultSession().getSessionSettings().getAnalogSetting(0).getName();
		esporta(0, false, false, f, "RPM", analog1);

		List<String> linee = Files.readAllLines(f.toPath());
		assertEquals("Telemetry Time;RPM;" + analog1 + " (ANALOG1);", linee.get(0));
		DanasSession s1 = ds.getSession(1), s2 = ds.getSession(2);
		TreeMap<Double, DanasValueData> a1 = attesi(s1, s1.getAllValueData(), s1.getAllGpsData());
		TreeMap<Double, DanasValueData> a2 = attesi(s2, s2.getAllValueData(), s2.getAllGpsData());
		// One header line plus the distinct times of session 1, then those of session 2, in that
		// order.
		assertEquals(1 + a1.size() + a2.size(), linee.size());
		confronta(s1, a1, righe(linee, 1, 1 + a1.size()));
		confronta(s2, a2, righe(linee, 1 + a1.size(), linee.size()));
	}

	/** Ext-1 ed Ext-2 dai loro analogici 10 e 11 */
	@Test
	public void esportaExtDaiLoroCanali() throws Exception {
		rimuoviTutto();
		File dati = tmp.newFile("ext.txt");
		List<String> campione = new ArrayList<String>();
		for (String l : Files.readAllLines(CAMPIONE.toPath()))
			campione.add(l.startsWith("$VALUE,") ? l + ",0,0,0,300,700" : l);
		Files.write(dati.toPath(), campione);
		apri(dati);
		File f = new File(tmp.getRoot(), "ext.csv");
		esporta(0, false, false, f, "Ext-1", "Ext-2");
		List<String> linee = Files.readAllLines(f.toPath());
		assertEquals("Telemetry Time;EXT1 ;EXT2 ;", linee.get(0));
		DanasSession s = ds.getSession(1);
		String[] riga = linee.get(1).split(";");
		assertEquals(MeasuresUtil.GenericDataConverter(300, ValueType.EXT1, s.getSessionID()), Double.parseDouble(riga[1]), 1e-9);
		assertEquals(MeasuresUtil.GenericDataConverter(700, ValueType.EXT2, s.getSessionID()), Double.parseDouble(riga[2]), 1e-9);
	}

	/** Giri con "solo selezionati": solo i campioni del giro scelto; sessioni: solo le sessioni selezionate. */
	@Test
	public void esportaSoloSelezionati() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		DanasSession s1 = ds.getSession(1), s2 = ds.getSession(2);
		DanasLap giro = s2.getLaps().get(1);
		edt(() -> {
			// Deselects every lap first so only the chosen lap is exported.
			ds.deselectAllLaps();
			giro.setSelected(true);
		});
		File f = new File(tmp.getRoot(), "giro.csv");
		esporta(0, true, true, f, "RPM", "GPS Speed");
		List<String> linee = Files.readAllLines(f.toPath());
		// The expected times come from the lap's own samples but are measured from session 2's
		// first value sample.
		TreeMap<Double, DanasValueData> att = attesi(s2, giro.getAllValueData(), giro.getAllGPSData());
		assertEquals(1 + att.size(), linee.size());
		assertEquals(att.keySet(), righe(linee, 1, linee.size()).keySet());

		edt(() -> {
			ds.deselectAllSessions();
			s1.select();
		});
		f = new File(tmp.getRoot(), "selezionate.csv");
		esporta(0, false, true, f, "RPM");
		linee = Files.readAllLines(f.toPath());
		// With only session 1 selected, the file holds only its lines.
		assertEquals(1 + attesi(s1, s1.getAllValueData(), s1.getAllGpsData()).size(), linee.size());
	}

	/** CSV su un file esistente: rispondendo No alla sovrascrittura il file resta com'era */
	@Test
	public void fileEsistenteNonSovrascritto() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		File f = tmp.newFile("esistente.csv");
		Files.write(f.toPath(), "vecchio\n".getBytes());
		clicca("Esporta...");
		DanasExportDialog d = finestra(DanasExportDialog.class);
		edt(() -> {
			((JList<?>) componente(d.getContentPane(), JList.class)).setSelectedIndex(0);
			((JCheckBox) bottone(d, "RPM")).setSelected(true);
			bottone(d, "Esporta").doClick();
		});
		scegliFile(f);
		// Refusing the overwrite; the re-enabled Esporta button then marks the end of the export.
		rispondi(JOptionPane.NO_OPTION);
		attendi("fine dell'esportazione", () -> bottone(d, "Esporta").isEnabled());
		edt(d::dispose);
		assertEquals("vecchio", Files.readAllLines(f.toPath()).get(0));
	}

	/** 2D: una cartella .MES per sessione selezionata, un float little-endian per centesimo di secondo. */
	@Test
	public void esportaCartella2D() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		DanasSession s = ds.getSession(1);
		edt(() -> {
			ds.deselectAllSessions();
			s.select();
		});
		File dir = tmp.newFolder("2d");
		// Module 1 takes a folder as its destination, and no channels are named.
		esporta(1, false, false, dir);

		// The folder name is the file name without ".txt" plus "-1"; unselected session 2 must not
		// get a "-2" folder.
		String nome = s.getFilename().replaceAll("\\.txt$", "") + "-1";
		File mes = new File(dir, nome + ".MES");
		assertTrue(new File(mes, nome + ".DDD").isFile());
		assertTrue(!new File(dir, nome.replace("-1", "-2") + ".MES").exists());
		List<DanasValueData> v = s.getAllValueData();
		ByteBuffer rpm = ByteBuffer.wrap(Files.readAllBytes(new File(mes, nome + ".A01").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		double t0 = v.get(0).getTelemetryTime(), tn = v.get(v.size() - 1).getTelemetryTime();
		// One 4-byte float for each hundredth from t0 to tn inclusive: for example t0 = 100 and tn
		// = 350 give 251 floats, which is 1004 bytes.
		assertEquals(4 * (int) (tn - t0 + 1), rpm.capacity());
		List<Float> attesi = new ArrayList<Float>();
		for (DanasValueData x : v)
			attesi.add((float) MeasuresUtil.GenericDataConverter(x.getRPM(), ValueType.RPM, s));
		for (int i = 0; i < v.size(); i++)
			assertEquals(attesi.get(i), rpm.getFloat(4 * (int) (v.get(i).getTelemetryTime() - t0)), 1e-3f);
	}
}
