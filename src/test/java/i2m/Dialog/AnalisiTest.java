/*
 * Checks four analysis views against values recomputed from session 1 of the sample: the
 * statistics dialog, histograms and their saved sets, the XY chart and the carburation table.
 * sessioneConRpm leaves only RPM visible in the chart and selects session 1. Each test then opens
 * its view through the menus, reads the drawn objects or table cells through campo, and closes its
 * windows in a finally block so later tests start without them.
 */
package i2m.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.CurvaIstogramma;
import i2m.grafico.CurvaXY;
import i2m.grafico.Istogramma;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import no.geosoft.cc.graphics.GScene;

import org.junit.Test;

/** Job 12 (statistiche), 20 (istogrammi), 21 (grafico XY), 22 (carburazione). */
public class AnalisiTest extends Programma {

	static ContenitoreGrafico cg() {
		return mf.getContenitoreGrafico();
	}

	static double rpm(DanasSession s, int i) {
		// Converts the stored raw value to RPM the same way the views do.
		return MeasuresUtil.doubleToRPM(s.getAllValueData().get(i).getRPM());
	}

	/** apre il campione, mostra solo RPM (come l'utente nella tabella opzioni) e seleziona la sessione 1 */
	static DanasSession sessioneConRpm() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		JTable t = (JTable) campo(cg(), "table");
		// Column 2 is visibility; only rows that differ from the wanted state are clicked, and
		// after each click the chart's update thread is joined (up to 30 s) so redraws do not pile
		// up.
		for (int i = 0; i < t.getRowCount(); i++)
			if ((Boolean) t.getValueAt(i, 2) != (MeasuresUtil.getIndiceRiga(i) == 1)) {
				int r = i;
				edt(() -> t.setValueAt(MeasuresUtil.getIndiceRiga(r) == 1, r, 2));
				Thread th = (Thread) campo(cg(), "aggiornaThread");
				if (th != null) th.join(30000);
			}
		DanasSession s = ds.getSession(1);
		edt(s::select);
		attendiEdt();
		return s;
	}

	static void scrivi(JFormattedTextField f, double v) {
		// postActionEvent fires the field's action listeners as Enter would, so the dialog applies
		// the value.
		f.setValue(v);
		f.postActionEvent();
	}

	@Test
	public void statisticheMinMaxMedia() throws Exception {
		DanasSession s = sessioneConRpm();
		spunta("Mostra statistiche", true);
		try {
			StatisticheDialog d = finestra(StatisticheDialog.class);
			// The first statistics row is channel 1, RPM, and its min, max and mean are text
			// parsed to within 0.01.
			TableRowStat r = d.getElencoRighe().get(0);
			assertEquals(1, r.getNumeroCanale());
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, somma = 0;
			int n = s.getAllValueData().size();
			for (int i = 0; i < n; i++) {
				min = Math.min(min, rpm(s, i));
				max = Math.max(max, rpm(s, i));
				somma += rpm(s, i);
			}
			assertEquals(min, Double.parseDouble(r.min), 0.01);
			assertEquals(max, Double.parseDouble(r.max), 0.01);
			assertEquals(somma / n, Double.parseDouble(r.media), 0.01);
			// righe in fondo: intestazione, nome (sessione), tempo, TPS
			List<TableRowStat> righe = d.getElencoRighe();
			assertEquals("1", righe.get(righe.size() - 3).min);
		} finally {
			spunta("Mostra statistiche", false);
		}
	}

	/** un nuovo istogramma sul canale RPM da 2000 a 12000 in 10 barre */
	static IstogrammaDialog istogrammaRpm() throws Exception {
		clicca("Apri nuovo istogramma");
		IstogrammaDialog d = finestra(IstogrammaDialog.class);
		edt(() -> {
			d.contenitore.setSelectedIndex(1);
			d.canaleXCB.setSelectedIndex(1);
			try {
				// Turns automatic X range off so the typed 2000 to 12000 limits are used.
				AbstractButton auto = (AbstractButton) campo(d, "autoX");
				if (auto.isSelected()) auto.doClick();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			scrivi(d.minimoX, 2000);
			scrivi(d.massimoX, 12000);
			scrivi(d.step, 10);
			d.contenitore.setSelectedIndex(0);
		});
		attendiEdt();
		return d;
	}

	@Test
	public void istogrammaDistribuzione() throws Exception {
		DanasSession s = sessioneConRpm();
		IstogrammaDialog d = istogrammaRpm();
		try {
			GScene scena = ((Istogramma) campo(d, "isto")).getScene();
			assertEquals(1, scena.getNChildren());
			CurvaIstogramma c = (CurvaIstogramma) scena.getChild(0);
			int n = s.getAllValueData().size();
			double[] attese = new double[10];
			for (int i = 0; i < n; i++) {
				double v = rpm(s, i);
				// Each bar is 1000 rpm wide: 5350 rpm gives (5350-2000)/1000 = 3, the 5000 to 6000
				// bar. Exactly 2000 and anything at or above 12000 are left out. Each sample adds
				// 100/n percent.
				int k = (int) ((v - 2000) / 1000);
				if (v > 2000 && k < 10) attese[k] += 100.0 / n;
			}
			assertEquals(10, c.getNSegments());
			double totale = 0;
			for (int k = 0; k < 10; k++) {
				// The third y coordinate of each segment is compared as the bar height.
				double[] y = (double[]) campo(c.getSegment(k), "wy");
				assertEquals("barra " + k, attese[k], y[2], 1e-6);
				totale += y[2];
			}
			// More than half of the samples must fall within the histogram range.
			assertTrue(totale > 50);
		} finally {
			edt(() -> voce("Chiudi tutti gli istogrammi").doClick());
		}
	}

	/** chiuso col bottone della sua finestra non segue piu' i cambi dei dati */
	@Test
	public void istogrammaChiusoNonSegueIDati() throws Exception {
		clicca("Apri nuovo istogramma");
		IstogrammaDialog d = finestra(IstogrammaDialog.class);
		// WINDOW_CLOSING imitates the title-bar close button; the dialog must then leave both the
		// data listeners and the frame's histogram list.
		edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		attendiEdt();
		assertFalse(((List<?>) campo(ds, "listeners")).contains(d));
		assertFalse(mf.elencoIstogrammi.contains(d));
	}

	@Test
	public void istogrammiPreconfiguratiSalvatiERiletti() throws Exception {
		sessioneConRpm();
		AbstractButton set3 = (AbstractButton) campo(mf, "menuItemIsto3");
		edt(set3::doClick);
		istogrammaRpm();
		clicca("Salva configurazione corrente");
		setNomeDialog nome = finestra(setNomeDialog.class);
		// The saved set takes the name typed in the naming dialog, and its menu item shows that
		// name.
		edt(() -> {
			componente(nome.getContentPane(), JTextField.class).setText("Giri motore");
			bottone(nome, "OK").doClick();
		});
		attendiEdt();
		assertEquals("Giri motore", set3.getText());
		edt(() -> voce("Chiudi tutti gli istogrammi").doClick());
		// scegliere il set lo riapre con lo stesso canale
		edt(set3::doClick);
		attendiEdt();
		IstogrammaDialog d = finestra(IstogrammaDialog.class);
		assertEquals(1, d.canaleXCB.getSelectedIndex());
		assertEquals(10, ((Number) d.step.getValue()).intValue());
		// elimina il set (con la conferma) e torna a nessuno
		clicca("Elimina configurazione corrente");
		JOptionPane p = null;
		// Waits up to 100 × 50 ms for the confirmation dialog of the delete.
		for (int i = 0; i < 100 && p == null; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog)
					p = componente(((javax.swing.JDialog) w).getContentPane(), JOptionPane.class);
			Thread.sleep(50);
		}
		JOptionPane conferma = p;
		edt(() -> conferma.setValue(JOptionPane.YES_OPTION));
		attendiEdt();
		// A deleted set falls back to the placeholder name.
		assertEquals("-----", i2m.DanasPreferences.getNomeSetIstogrammi(3));
		edt(() -> voce("Nessuno").doClick());
	}

	@Test
	public void graficoXYDeiGiriSelezionati() throws Exception {
		DanasSession s = sessioneConRpm();
		// Two selected laps give one XY curve each; the first curve belongs to lap 1.
		edt(() -> { s.getLap(1).setSelected(true); s.getLap(2).setSelected(true); });
		spunta("Mostra grafico XY", true);
		try {
			GraficoXYDialog d = finestra(GraficoXYDialog.class);
			edt(() -> {
				try {
					((JComboBox<?>) campo(d, "canaleX")).setSelectedIndex(1);
					((JComboBox<?>) campo(d, "canaleY")).setSelectedIndex(2);
					((AbstractButton) campo(d, "aggiornaB")).doClick();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			GScene scena = ((Istogramma) campo(d, "grafico")).getScene();
			assertEquals(2, scena.getNChildren());
			CurvaXY c = (CurvaXY) scena.getChild(0);
			DanasLap giro = s.getLap(1);
			double[] x = (double[]) campo(c, "x"), y = (double[]) campo(c, "y");
			List<DanasValueData> valori = giro.getAllValueData();
			assertEquals(valori.size(), x.length);
			// Every 40th point is checked: x is RPM and y is speed 1 converted for this session.
			for (int i = 0; i < x.length; i += 40) {
				assertEquals(MeasuresUtil.doubleToRPM(valori.get(i).getRPM()), x[i], 0.01);
				assertEquals(MeasuresUtil.doubleToVel1(valori.get(i).getSpeed1(), s), y[i], 0.01);
			}
		} finally {
			spunta("Mostra grafico XY", false);
		}
	}

	@Test
	public void carburazioneEPuntoEliminato() throws Exception {
		DanasSession s = sessioneConRpm();
		spunta("Mostra analisi carburazione", true);
		try {
			StechioDialog d = finestra(StechioDialog.class);
			JTable t = componente(d.getContentPane(), JTable.class);
			// il cursore del grafico su un campione (in tempo dall'inizio della sessione)
			int i = 300;
			// The cursor position is a time from the session start, so the start telemetry time is
			// subtracted.
			double tempo = s.getAllValueData().get(i).getTelemetryTime() - s.getStartTelemetryTime();
			i2m.SincronizzatoreMappaGraficoVideo ms = (i2m.SincronizzatoreMappaGraficoVideo) campo(mf, "multiSincro");
			edt(() -> {
				mf.selezionaTastoGrafico(1);
				ms.setPosizioneCursore(tempo);
			});
			// la cella del campione: righe da 1000 rpm dal minimo, colonne da 10% di gas
			ValueType tps = MeasuresUtil.getValueType(4 + i2m.DanasPreferences.getCanaleTpsSimulazione());
			int n = s.getAllValueData().size();
			int rpmMin = Integer.MAX_VALUE;
			for (int k = 0; k < n; k++) rpmMin = Math.min(rpmMin, (int) s.getDato(ValueType.RPM, k));
			// Rows start at the minimum RPM rounded down to 1000: a minimum of 2840 gives 2000,
			// and 7350 rpm then falls in row (7350-2000)/1000 = 5.
			rpmMin = rpmMin / 1000 * 1000;
			int r = ((int) s.getDato(ValueType.RPM, i) - rpmMin) / 1000;
			// Gas is clamped to 0..99.999, so 100 % lands in column 9 rather than 10.
			int c = (int) (Math.max(0, Math.min(99.999, s.getDato(tps, i))) / 10);
			double somma = 0;
			int conta = 0;
			for (int k = 0; k < n; k++)
				if (((int) s.getDato(ValueType.RPM, k) - rpmMin) / 1000 == r
						&& (int) (Math.max(0, Math.min(99.999, s.getDato(tps, k))) / 10) == c) {
					somma += s.getDato(ValueType.ANALOG2, k);
					conta++;
				}
			// Gas bucket c sits in table column c+1. The cell shows the ANALOG2 average with three
			// decimals and the sample count in brackets.
			assertEquals(String.format("%.3f (%d)", somma / conta, conta), t.getValueAt(r, c + 1));
			// The sample records its cell as r*10 + c + 1; for example row 5 and column 3 give 54.
			assertEquals(r * 10 + c + 1, s.getAllValueData().get(i).getPosizioneTabella(), 0);
			// Grafico > Elimina punto selezionato: il campione al cursore non conta più
			edt(() -> voce("Elimina punto selezionato").doClick());
			attendiEdt();
			double senza = somma - s.getDato(ValueType.ANALOG2, i);
			// Without the deleted sample the average is taken over the rest; if it was the only
			// sample the cell becomes empty.
			assertEquals(conta == 1 ? "" : String.format("%.3f (%d)", senza / (conta - 1), conta - 1), t.getValueAt(r, c + 1));
		} finally {
			spunta("Mostra analisi carburazione", false);
		}
	}
}
