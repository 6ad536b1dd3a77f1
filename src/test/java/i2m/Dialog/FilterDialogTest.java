package i2m.Dialog;

import static org.junit.Assert.assertEquals;

import i2m.DanasPreferences;
import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

/** Job 25: Grafico > Configura filtri.., il canale filtrato con la media mobile centrata. */
public class FilterDialogTest extends Programma {

	private static final ValueType CANALE = ValueType.ANALOG2;

	/**
	 * Filters are stored per mode, so both modes are reset and the loaded one refreshed.
	 */
	@After
	public void ripristina() {
		for (int modo = 1; modo <= 2; modo++)
			DanasPreferences.setLunghezzaFiltro(modo, CANALE, 0);
		DanasPreferences.aggiornaFiltri(mf.getModoAttuale());
	}

	/** media dei valori grezzi tra i campioni da..a compresi */
	private static double media(DanasSession s, int da, int a) {
		double somma = 0;
		for (int i = da; i <= a; i++) somma += s.getDatoGenerico(CANALE, i);
		// The range is inclusive, hence a - da + 1 samples.
		return somma / (a - da + 1);
	}

	@Test
	public void canaleFiltrato() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		clicca("Configura filtri..");
		FilterDialog d = finestra(FilterDialog.class);
		DefaultTableModel m = (DefaultTableModel) campo(d, "modello");
		int riga = MeasuresUtil.getPositionType(CANALE);
		assertEquals(mf.getContenitoreGrafico().getNomeAsse(riga), m.getValueAt(riga, 0));
		// 30 centesimi con un campione ogni 10: media di 3 campioni
		edt(() -> {
			// Column 1 is the filter time in hundredths; 30 at one sample every 10 means 3
			// samples.
			m.setValueAt(30, riga, 1);
			bottone(d, "OK").doClick();
		});
		attendiEdt();
		assertEquals(30, DanasPreferences.getTempoFiltro(mf.getModoAttuale(), CANALE));
		DanasSession s = ds.getSession(1);
		int n = s.getAllValueData().size();
		// Interior samples only, every 37th, stay clear of the ends where the window shrinks.
		for (int i = 1; i < n - 1; i += 37)
			assertEquals(media(s, i - 1, i + 1), s.getDato(CANALE, i), 1e-9);
		// agli estremi la finestra si accorcia fino al solo campione
		assertEquals(s.getDatoGenerico(CANALE, 0), s.getDato(CANALE, 0), 1e-9);
		assertEquals(s.getDatoGenerico(CANALE, n - 1), s.getDato(CANALE, n - 1), 1e-9);
	}

	@Test
	public void lunghezzeDispariEPerModo() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		int modo = mf.getModoAttuale();
		int altro = modo == 1 ? 2 : 1;
		// Pairs of {time, samples} at one sample every 10: time/10 is rounded, and an even result
		// is raised to the next odd number, e.g. 14 gives 1, 15 gives 3 and 40 gives 5.
		int[][] tempiCampioni = { { 0, 1 }, { 10, 1 }, { 14, 1 }, { 15, 3 }, { 20, 3 }, { 30, 3 }, { 40, 5 }, { 50, 5 } };
		for (int[] tc : tempiCampioni) {
			DanasPreferences.setLunghezzaFiltro(modo, CANALE, tc[0]);
			DanasPreferences.aggiornaFiltri(modo);
			// The first argument is the sampling interval, not the mode.
			assertEquals("tempo " + tc[0], tc[1], DanasPreferences.getLunghezzaFiltro(10, CANALE));
		}
		// campioni ogni 0 (deltaT nullo) contano come 1
		assertEquals(51, DanasPreferences.getLunghezzaFiltro(0, CANALE));

		// 50 centesimi = 5 campioni; un filtro piu' lungo dei dati da' 0
		DanasSession s = ds.getSession(1);
		// Five samples centred on 100 span 98..102; near the start the window stays symmetric, so
		// sample 1 averages 0..2.
		assertEquals(media(s, 98, 102), s.getDato(CANALE, 100), 1e-9);
		assertEquals(media(s, 0, 2), s.getDato(CANALE, 1), 1e-9);
		DanasPreferences.setLunghezzaFiltro(modo, CANALE, 100000);
		DanasPreferences.aggiornaFiltri(modo);
		assertEquals(0, s.getDato(CANALE, 100), 0);

		// il filtro di un altro modo vale solo quando quel modo e' caricato
		DanasPreferences.setLunghezzaFiltro(modo, CANALE, 0);
		DanasPreferences.setLunghezzaFiltro(altro, CANALE, 30);
		// Refreshing only the loaded mode ignores the other mode's setting until that mode is
		// refreshed.
		DanasPreferences.aggiornaFiltri(modo);
		assertEquals(1, DanasPreferences.getLunghezzaFiltro(10, CANALE));
		DanasPreferences.aggiornaFiltri(altro);
		assertEquals(3, DanasPreferences.getLunghezzaFiltro(10, CANALE));
	}
}
