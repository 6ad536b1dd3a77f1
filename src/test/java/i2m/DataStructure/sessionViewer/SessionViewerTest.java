/*
 * Checks the minimum, maximum and average tables of the Session viewer tab (one row per session)
 * and of the Laps Analisys tab (one row per lap), recomputing each value from the session data. A
 * channel enters the tables only after its info tick is set in the chart options table. scheda
 * switches tabs and then waits for the background analysis thread and the event thread before the
 * models are read. The second test adds an RPM filter, a channel with no valid data, the
 * full-throttle share and the highlighted minimum and maximum cells.
 */
package i2m.DataStructure.sessionViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.MyTableModel;
import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

/** Job 19: le schede "Session viewer" e "Laps Analisys", minimo/massimo/media per sessione e per giro. */
public class SessionViewerTest extends Programma {

	/**
	 * Row indices of the channels in the chart options table.
	 */
	private static final int RPM = 1, MULTI = 32;

	/** spunta (o toglie) la colonna info di un canale nella tabella opzioni del grafico */
	private static void info(int canale, boolean si) throws Exception {
		JTable t = (JTable) campo(mf.getContenitoreGrafico(), "table");
		edt(() -> ((MyTableModel) t.getModel()).setValueAtBase(si, canale, 3));
	}

	/** apre la scheda e attende l'analisi in background e il ridisegno */
	private static void scheda(int indice) throws Exception {
		JTabbedPane tp = (JTabbedPane) campo(mf, "tabPrincipale");
		// Going through tab 0 first makes the target selection a real change even when that tab is
		// already open.
		edt(() -> tp.setSelectedIndex(0));
		edt(() -> tp.setSelectedIndex(indice));
		// The pause lets the analysis thread start before its field is read; join waits up to 30 s
		// and skips when no thread is set.
		Thread.sleep(300);
		Thread t = (Thread) campo(campo(ds, "gda"), "lavoratore");
		if (t != null) t.join(30000);
		attendiEdt();
	}

	/** minimo, massimo e media dei valori del canale tra i campioni da..a-1, come float */
	private static double[] estremi(DanasSession s, ValueType t, int da, int a) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, somma = 0;
		for (int i = da; i < a; i++) {
			// Cast to float, the precision the tables are compared at.
			double v = (float) s.getDato(t, i);
			min = Math.min(min, v);
			max = Math.max(max, v);
			somma += v;
		}
		// An empty range (a equal to da) gives 0.0/0, so the average is NaN.
		return new double[] { min, max, somma / (a - da) };
	}

	private static void verifica(MyTableModelSess[] m, int riga, int colonna, double[] atteso) {
		for (int k = 0; k < 3; k++)
			assertEquals(atteso[k], Double.parseDouble((String) m[k].getValueAt(riga, colonna)), 0.006);
	}

	@Test
	public void minimiMassimiMediePerSessioneEGiro() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		info(RPM, true);
		try {
			scheda(1);
			SessionViewer sv = (SessionViewer) campo(mf, "sessionViewr");
			MyTableModelSess[] m = { (MyTableModelSess) campo(sv, "modelloMinimo"), (MyTableModelSess) campo(sv, "modelloMassimo"),
					(MyTableModelSess) campo(sv, "modelloAvg") };
			// Two sessions give two rows, and column 1 is titled with the RPM axis name.
			assertEquals(2, m[0].getRowCount());
			assertEquals(mf.getContenitoreGrafico().getNomeAsse(RPM), m[1].getColumnName(1));
			for (int r = 0; r < 2; r++) {
				DanasSession s = ds.getSession(r + 1);
				assertEquals(s.getSessionName(), m[0].getValueAt(r, 0));
				verifica(m, r, 1, estremi(s, ValueType.RPM, 0, s.getAllValueData().size()));
			}

			scheda(2);
			SessionViewerGiri sg = (SessionViewerGiri) campo(mf, "sessionViewrGiri");
			MyTableModelSess[] g = { (MyTableModelSess) campo(sg, "modelloMinimo"), (MyTableModelSess) campo(sg, "modelloMassimo"),
					(MyTableModelSess) campo(sg, "modelloAvg") };
			// Two sessions of two laps give four rows, named session name, dash, lap ID.
			assertEquals(4, g[0].getRowCount());
			int riga = 0;
			for (DanasSession s : ds.getSessions())
				for (DanasLap l : s.getLaps()) {
					assertEquals(s.getSessionName() + "-" + l.getLapID(), g[2].getValueAt(riga, 0));
					// A lap covers samples from its start index up to, but not including, its end
					// index.
					verifica(g, riga++, 1, estremi(s, ValueType.RPM, l.getStartIndex(), l.getEndIndex()));
				}
		} finally {
			info(RPM, false);
			JTabbedPane tp = (JTabbedPane) campo(mf, "tabPrincipale");
			edt(() -> tp.setSelectedIndex(0));
		}
	}

	@Test
	public void analisiFiltrataCanaleVuotoEGasAperto() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		info(RPM, true);
		info(MULTI, true);
		// A filter length of 50 for RPM in the current mode, made effective by aggiornaFiltri.
		DanasPreferences.setLunghezzaFiltro(mf.getModoAttuale(), ValueType.RPM, 50);
		DanasPreferences.aggiornaFiltri(mf.getModoAttuale());
		try {
			scheda(1);
			SessionViewer sv = (SessionViewer) campo(mf, "sessionViewr");
			MyTableModelSess[] m = { (MyTableModelSess) campo(sv, "modelloMinimo"), (MyTableModelSess) campo(sv, "modelloMassimo"),
					(MyTableModelSess) campo(sv, "modelloAvg") };
			double massimoGrezzo = 0;
			for (int r = 0; r < 2; r++) {
				DanasSession s = ds.getSession(r + 1);
				int n = s.getAllValueData().size();
				// getDato applica lo stesso filtro (5 campioni): l'analisi ne da' gli estremi
				verifica(m, r, 1, estremi(s, ValueType.RPM, 0, n));
				// canale senza dati validi: estremi e media NaN
				assertTrue(Double.isNaN(s.getMinGenericData(ValueType.MULTI)));
				assertTrue(Double.isNaN(s.getAvgGenericData(ValueType.MULTI)));
				int gas = 0;
				for (int i = 0; i < n; i++) {
					// Full throttle means ANALOG1 above 95; the share is a fraction, not a
					// percent, so 30 such samples out of 600 give 0.05.
					if (s.getDato(ValueType.ANALOG1, i) > 95) gas++;
					massimoGrezzo = Math.max(massimoGrezzo, s.getDatoGenerico(ValueType.RPM, i));
				}
				assertEquals(gas / (double) n, s.getPercentualeGasAperto(), 1e-9);
			}
			double massimoFiltrato = Math.max(s(m[1], 0), s(m[1], 1));
			// Averaging cuts the peaks, so the filtered maximum stays below the raw one.
			assertTrue(massimoFiltrato < massimoGrezzo);
			// la cella del massimo delle colonne e' quella della riga con il valore piu' alto
			assertTrue(m[1].isMassimo(s(m[1], 0) > s(m[1], 1) ? 0 : 1, 1));
			assertTrue(m[0].isMinimo(s(m[0], 0) < s(m[0], 1) ? 0 : 1, 1));
		} finally {
			JTabbedPane tp = (JTabbedPane) campo(mf, "tabPrincipale");
			edt(() -> tp.setSelectedIndex(0));
			// Filter length 0 turns the RPM filter off again for the other tests.
			DanasPreferences.setLunghezzaFiltro(mf.getModoAttuale(), ValueType.RPM, 0);
			DanasPreferences.aggiornaFiltri(mf.getModoAttuale());
			info(RPM, false);
			info(MULTI, false);
		}
	}

	private static double s(MyTableModelSess m, int riga) {
		// Reads column 1 of a row as a number.
		return Double.parseDouble((String) m.getValueAt(riga, 1));
	}
}
