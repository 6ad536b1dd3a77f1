/*
 * Shows a two-column table with one row per curve index from MeasuresUtil, holding the axis name
 * and the filter time stored for the current mode. On confirm it writes each row's time back to
 * DanasPreferences for that mode. Row i is both the table row and the curve index passed to
 * MeasuresUtil.getValueType, so rows stay in curve order from load to save. After saving, the
 * analysed-channel data of laps and sessions is reset and the main frame recomputes graphs,
 * min/max values and its structure view.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Grafico > Configura filtri..: per ogni canale il tempo della media mobile centrata, in
 * centesimi di secondo (0 = nessun filtro). I filtri valgono per il modo attuale.
 */
public class FilterDialog extends DialogoOkAnnulla {

	private static final long serialVersionUID = 1L;

	private MainFrame padre;

	private DefaultTableModel modello;
	private JTable tabella;

	public FilterDialog(MainFrame padre) {
		super(padre, Language.string("Configura filtri"));
		this.padre = padre;

		// Colonna 0 nome del canale, colonna 1 tempo del filtro (la sola modificabile)
		modello = new DefaultTableModel(new Object[] { Language.string("Canale"), Language.string("Filtro (centesimi)") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int riga, int colonna) {
				// Only the filter column accepts edits, so channel names cannot be changed from
				// the table.
				return colonna == 1;
			}

			@Override
			public Class<?> getColumnClass(int colonna) {
				// Declaring Integer for column 1 makes JTable use its numeric editor, so the
				// values conferma reads back can be cast to Integer.
				return colonna == 1 ? Integer.class : String.class;
			}
		};
		int modo = padre.getModoAttuale();
		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {
			modello.addRow(new Object[] { padre.getContenitoreGrafico().getNomeAsse(i),
					DanasPreferences.getTempoFiltro(modo, MeasuresUtil.getValueType(i)) });
		}
		tabella = new JTable(modello);
		tabella.getTableHeader().setReorderingAllowed(false);
		JScrollPane scroll = new JScrollPane(tabella);
		scroll.setPreferredSize(new Dimension(350, 400));

		getContentPane().add(new JLabel(Language.string("Modo") + " " + modo + ": " + DanasPreferences.getModoName(modo)), BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(bottoni(), BorderLayout.SOUTH);
		pack();
	}

	@Override
	protected boolean conferma() {
		// A cell still open in its editor is committed first; otherwise the last value typed would
		// not yet be in the model when the loop reads it.
		if (tabella.isEditing()) tabella.getCellEditor().stopCellEditing();
		int modo = padre.getModoAttuale();
		for (int i = 0; i < modello.getRowCount(); i++) {
			Object v = modello.getValueAt(i, 1);
			// An empty cell is stored as 0 (no filter) and negative times are clamped to 0: -5 is
			// saved as 0, while 12 stays 12.
			DanasPreferences.setLunghezzaFiltro(modo, MeasuresUtil.getValueType(i), v == null ? 0 : Math.max(0, ((Integer) v).intValue()));
		}
		// Called once, after every channel's length for this mode has been stored.
		DanasPreferences.aggiornaFiltri(modo);
		// Statistiche e curve ricalcolate con i nuovi filtri
		DanasDataStructure ds = DanasDataStructure.getInstance();
		ds.azzeraCanaliAnalizzatiGiriSessioni();
		ds.azzeraCanaliAnalizzatiGiri();
		padre.ricalcolaGrafici();
		padre.aggiornaMassimiMinimi();
		padre.refreshStruttura();
		return true;
	}
}
