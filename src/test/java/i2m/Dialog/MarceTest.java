/*
 * Checks the simulated gears and gear recognition. The first test opens the sample file, opens
 * GearDialog from the menu and turns simulation on, which shows an XYMarceDialog. It compares that
 * dialog's first real gear line with a ratio rebuilt from the GearDialog fields and the wheel
 * circumference. It then applies the settings and reads the simulated gear curve from the chart;
 * its finally block turns simulation off again. The second test loads a prepared file and checks
 * which ratios `calculateGears` keeps.
 */
package i2m.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasSpeedSetting;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.Curva;
import i2m.grafico.Grafici;

import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.Test;

/** Job 23: marce simulate (GearDialog + XYMarceDialog) e il riconoscimento delle marce. */
public class MarceTest extends Programma {

	/**
	 * Parses the field's text as shown; text that is not a number makes `Double.valueOf` throw, so
	 * the test fails.
	 */
	static double numero(javax.swing.JFormattedTextField f) {
		return Double.valueOf(f.getText());
	}

	/**
	 * The button is found by its private field name through reflection and clicked synchronously
	 * on the event thread. Use this only for buttons that open no modal dialog, since `edt` blocks
	 * until the click returns.
	 */
	static void premi(GearDialog d, String bottone) throws Exception {
		AbstractButton b = (AbstractButton) campo(d, bottone);
		edt(b::doClick);
		attendiEdt();
	}

	/** Applica; l'avviso sui parametri a zero (le caselle 19 e 20 non si scrivono mai) si chiude con OK */
	static void applica(GearDialog d) throws Exception {
		AbstractButton b = (AbstractButton) campo(d, "applicaB");
		// The click is queued without waiting, because it may open a modal warning that would
		// block `invokeAndWait`.
		javax.swing.SwingUtilities.invokeLater(b::doClick);
		// Polls for the full 40 x 50 ms (about 2 s) without stopping early, so every showing
		// JDialog that holds a JOptionPane is answered with OK, including a second warning.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog) {
					javax.swing.JOptionPane p = componente(((javax.swing.JDialog) w).getContentPane(), javax.swing.JOptionPane.class);
					if (p != null) edt(() -> p.setValue(javax.swing.JOptionPane.OK_OPTION));
				}
		}
		attendiEdt();
	}

	@Test
	public void simulazioneConLeRetteDelleMarce() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		DanasSession s = ds.getSession(1);
		edt(s::select);
		clicca("Configura marce simulate");
		GearDialog d = finestra(GearDialog.class);
		try {
			premi(d, "simulazioneB");
			XYMarceDialog m = finestra(XYMarceDialog.class);
			// la prima marcia vera: da 4000 giri alla cambiata, velocità = giri / rapporto
			double circonferenza = ((DanasSpeedSetting) s.getSessionSettings().getSpeedsSettings().get(0)).getWheelCirconference() / 1000.0;
			// Dividing engine rpm by this value gives the speed of the first gear line. For
			// example, y0 must equal 4000 / rapporto.
			double rapporto = numero(d.primariaOld) * numero(d.marcia1Old) / numero(d.pignoneOld) * numero(d.coronaOld)
					/ circonferenza * 1000 / 60;
			// Index 1 of `vere` is the entry checked as the first gear, starting at x0 = 4000 and
			// ending at the speed for `rpmMax1`.
			Object prima = ((Object[]) campo(m, "vere"))[1];
			assertEquals(4000, (Double) campo(prima, "x0"), 1e-9);
			assertEquals(4000 / rapporto, (Double) campo(prima, "y0"), 1e-9);
			assertEquals(numero(d.rpmMax1) / rapporto, (Double) campo(prima, "y1"), 1e-9);
			assertTrue(((Object[]) campo(m, "simulate"))[6] != null);
			// Applica: i canali simulati (giri e marcia) calcolati per la sessione
			applica(d);
			assertTrue(ds.getSimulazioneMarcieAttiva());
			// la marcia simulata mostrata sul grafico (riga "Sim.Gear" della tabella opzioni)
			int riga = MeasuresUtil.getPositionType(ValueType.SIM2);
			Grafici.mostra(ValueType.SIM2, true);
			Curva c = mf.getContenitoreGrafico().getGraficoCampo(riga).getCurva(riga, "1");
			Grafici.mostra(ValueType.SIM2, false);
			double marciaMax = 0;
			// Takes the maximum over every sample of the curve. An empty curve leaves 0 and fails
			// the range check.
			for (int i = 0; i < c.getAsseT().length; i++)
				marciaMax = Math.max(marciaMax, c.getValore(i));
			assertTrue(marciaMax >= 1 && marciaMax <= 6);
		} finally {
			// Turns simulation off again and applies, so later tests do not start with simulated
			// channels; `esciB` then closes the dialog.
			if (d.simAttiva) {
				premi(d, "simulazioneB");
				applica(d);
			}
			premi(d, "esciB");
		}
	}

	@Test
	public void marceDaiRapportiStabili() throws Exception {
		rimuoviTutto();
		apri(new File("src/test/resources/marce.txt"));
		// rapporti 4.0, 3.2 (solo 5 campioni), 2.5, 16 (oltre 15), 2.0, poi fermo
		Vector<Double> marce = ds.getSession(1).calculateGears();
		// The short 3.2 run and the 16 ratio are absent. The three kept ratios come in the order
		// they occur, each within 0.002.
		assertEquals(3, marce.size());
		assertEquals(4.0, marce.get(0), 0.002);
		assertEquals(2.5, marce.get(1), 0.002);
		assertEquals(2.0, marce.get(2), 0.002);
	}
}
