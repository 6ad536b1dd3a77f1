/*
 * Checks the two info dialogs against values read straight from the session data. `campione` maps
 * a cursor X to the nearest sample index, and `rpm` converts that record the same way the curve
 * does. The single-cursor dialog must show the rounded RPM in one cell. The two-cursor dialog must
 * show the values at both ends, their difference, and the minimum, maximum and mean over the
 * samples between them. Each test switches its info option off in `finally`, so a failure does not
 * leave the dialog on.
 */
package i2m.grafico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Component;
import java.awt.Point;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;

import org.junit.Test;

/** Job 12: info al cursore (InfoNewDialog), info fra i due cursori (InfoDialog). */
public class InfoTest extends Grafici {

	/** l'indice del campione della curva più vicino alla posizione X */
	static int campione(Curva c, double x) {
		// Linear scan with strict `<`, so a tie keeps the earlier index. Example: t={0,10,20},
		// x=14 gives k=1 (4 < 6). An empty array returns 0 without reading t[0].
		double[] t = c.getAsseT();
		int k = 0;
		for (int i = 0; i < t.length; i++)
			if (Math.abs(t[i] - x) < Math.abs(t[k] - x)) k = i;
		return k;
	}

	static double rpm(DanasSession s, int i) {
		// Uses the same conversion as the curve, so values compare directly with what the dialogs
		// show.
		return MeasuresUtil.doubleToRPM(s.getAllValueData().get(i).getRPM());
	}

	@Test
	public void valoriAlCursore() throws Exception {
		DanasSession s = sessioneConRpm();
		Curva c = curva(ValueType.RPM, "1");
		spunta("Mostra info", true);
		try {
			// The dialog is read from a field; it must exist once the option is on.
			InfoNewDialog info = (InfoNewDialog) campo(cg(), "infoNewD");
			assertNotNull(info);
			menuGrafico("Aggiungi Cursore");
			Component t = tela(ValueType.RPM);
			int x = t.getWidth() / 3;
			trascina(t, x, x, t.getHeight() / 2);
			// The expected sample is the one nearest the cursor's X, not the clicked pixel.
			int i = campione(c, cg().getSincro().getPosizioneCursore());
			Map<?, ?> celle = (Map<?, ?>) campo(info, "celle");
			assertEquals("Sess.-1", info.getElencoColonne().get(2));
			// The cell text uses `%.0f`, which rounds to whole RPM: 7432.6 becomes "7433".
			assertEquals(String.format("%.0f", rpm(s, i)), celle.get(new Point(2, 3)));
		} finally {
			spunta("Mostra info", false);
		}
	}

	@Test
	public void valoriFraIDueCursori() throws Exception {
		DanasSession s = sessioneConRpm();
		Curva c = curva(ValueType.RPM, "1");
		menuGrafico("Aggiungi Cursore");
		Component t = tela(ValueType.RPM);
		int y = t.getHeight() / 2;
		// The first cursor is at half width and the second at a quarter, so the second lies to the
		// left and i2 < i1.
		trascina(t, t.getWidth() / 2, t.getWidth() / 2, y);
		AbstractButton c2 = (AbstractButton) campo(mf, "cursore2B");
		edt(c2::doClick);
		trascina(t, t.getWidth() / 4, t.getWidth() / 4, y);
		edt(c2::doClick);
		spunta("Mostra info selezionate", true);
		try {
			InfoDialog info = (InfoDialog) campo(cg(), "infoD");
			assertTrue(info.isShowing());
			TableRowInfo r = null;
			// Picks the row for the RPM channel ordinal and curve id "1"; the last match wins.
			for (TableRowInfo x : info.getElencoRighe())
				if (x.getNumeroCanale() == ValueType.RPM.ordinal() && "1".equals(x.getID())) r = x;
			assertNotNull(r);
			int i1 = campione(c, cg().getSincro().getPosizioneCursore());
			int i2 = campione(c, cg().getSincro().getPosizioneCursore2());
			assertTrue(i2 < i1);
			// Max starts from `-Double.MAX_VALUE` because `Double.MIN_VALUE` is positive.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, somma = 0;
			// Both ends included: the range runs from the second cursor's sample to the first's.
			for (int k = i2; k <= i1; k++) {
				min = Math.min(min, rpm(s, k));
				max = Math.max(max, rpm(s, k));
				somma += rpm(s, k);
			}
			assertEquals(rpm(s, i1), Double.parseDouble(r.v1), 0.01);
			assertEquals(rpm(s, i2), Double.parseDouble(r.v2), 0.01);
			// Delta is first cursor minus second, so it may be negative.
			assertEquals(rpm(s, i1) - rpm(s, i2), Double.parseDouble(r.delta), 0.01);
			assertEquals(min, Double.parseDouble(r.min), 0.01);
			assertEquals(max, Double.parseDouble(r.max), 0.01);
			// The mean divides by the inclusive count. Example: i2=10 and i1=14 give 5 samples.
			assertEquals(somma / (i1 - i2 + 1), Double.parseDouble(r.media), 0.01);
		} finally {
			spunta("Mostra info selezionate", false);
		}
	}

	@Test
	public void puntiInfoNelGraficoDelCanale() throws Exception {
		sessioneConRpm();
		// dRPM is added so each of the two channels gets its own chart in multiple layout.
		mostra(ValueType.dRPM, true);
		menuGrafico("Grafico multiplo");
		spunta("Mostra info", true);
		try {
			menuGrafico("Mostra info sul cursore");
			menuGrafico("Aggiungi Cursore");
			Component t = tela(ValueType.RPM);
			trascina(t, t.getWidth() / 2, t.getWidth() / 2, t.getHeight() / 2);
			// ogni canale ha il suo punto nel suo grafico (dRPM: riga 15, ordinale 13)
			int riga = MeasuresUtil.getPositionType(ValueType.dRPM);
			// After one cursor click, each channel's chart holds exactly one info point.
			assertEquals(1, ((List<?>) campo(cg().getGraficoCampo(riga), "punti")).size());
			assertEquals(1, ((List<?>) campo(cg().getGraficoCampo(1), "punti")).size());
		} finally {
			// The menu item toggles, so it is clicked only while the option is still on.
			if (ds.getMostraPuntiInfo()) menuGrafico("Mostra info sul cursore");
			spunta("Mostra info", false);
			menuGrafico("Grafico semplice");
		}
	}
}
