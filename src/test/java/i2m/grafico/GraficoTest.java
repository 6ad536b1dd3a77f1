package i2m.grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import javax.swing.JTable;

import org.junit.Test;

/** Job 11: il grafico delle curve, i suoi strumenti e la tabella delle opzioni. */
public class GraficoTest extends Programma {

	static ContenitoreGrafico cg() {
		return mf.getContenitoreGrafico();
	}

	/** spunta o toglie "Visualizza" del canale nella tabella delle opzioni, come l'utente */
	static void mostra(ValueType vt, boolean si) throws Exception {
		JTable t = (JTable) campo(cg(), "table");
		int riga = MeasuresUtil.getIndiceBase(MeasuresUtil.getPositionType(vt));
		edt(() -> t.setValueAt(si, riga, 2));
		Thread th = (Thread) campo(cg(), "aggiornaThread");
		if (th != null) th.join(30000);
		attendiEdt();
	}

	/** toglie tutti i canali visualizzati */
	static void nascondiTutti() throws Exception {
		JTable t = (JTable) campo(cg(), "table");
		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++)
			if ((Boolean) t.getModel().getValueAt(i, 2))
				mostra(MeasuresUtil.getValueType(MeasuresUtil.getIndiceRiga(i)), false);
	}

	static Curva curva(ValueType vt, String id) {
		int riga = MeasuresUtil.getPositionType(vt);
		return cg().getGraficoCampo(riga).getCurva(riga, id);
	}

	@Test
	public void curveDaiValoriCaricati() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		nascondiTutti();
		mostra(ValueType.RPM, true);
		DanasSession s = ds.getSession(1);
		Curva c = curva(ValueType.RPM, "1");
		System.out.println("DIAG sessioni=" + cg().getModoVisualizzazione() + " sel=" + s.isSelected() + " nsel=" + ds.getNumberSelectedLaps() + " figli=" + cg().getGraficoCampo(1).getScene(1).getNChildren()+" vis="+((JTable) campo(cg(), "table")).getModel().getValueAt(1,2));
		for (int i = 0; i < cg().getGraficoCampo(1).getScene(1).getNChildren(); i++) System.out.println("DIAG " + ((Curva) cg().getGraficoCampo(1).getScene(1).getChild(i)).getNome());
		assertNotNull(c);
		int n = s.getAllValueData().size();
		assertEquals(n, c.getAsseT().length);
		for (int i = 0; i < n; i += 50)
			assertEquals(MeasuresUtil.doubleToRPM(s.getAllValueData().get(i).getRPM()), c.getValore(i), 0.01);
		// l'asse X copre la durata della sessione
		SincronizzatoreGrafico sg = cg().getSincro();
		assertEquals(0, sg.getMin(), 1);
		assertEquals(c.getMaxTempo(), sg.getMax(), 10);
		Thread.sleep(Long.getLong("attesa", 0));
	}
}
