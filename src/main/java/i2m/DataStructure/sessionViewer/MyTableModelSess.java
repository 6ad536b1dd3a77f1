package i2m.DataStructure.sessionViewer;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Tabella di sola lettura del session viewer: una riga per sessione (o giro), la colonna 0 e' il
 * nome, le altre i valori dei canali come testo. calcolaEstremi trova per ogni colonna le righe
 * del minimo e del massimo, che il renderer colora.
 */
public class MyTableModelSess extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private Vector<String> nomiColonne = new Vector<String>();
	private Vector<String[]> righe = new Vector<String[]>();
	/**
	 * Indexed by column; empty before calcolaEstremi, so no cell is highlighted.
	 */
	private int[] rigaMinimo = new int[0];
	private int[] rigaMassimo = new int[0];

	public MyTableModelSess() {

	}

	public void svuotaTabella() {
		nomiColonne.clear();
		righe.clear();
		rigaMinimo = new int[0];
		rigaMassimo = new int[0];
		// A structure change, so the table drops its old columns.
		fireTableStructureChanged();
	}

	public void addColunmName(String nome) {
		nomiColonne.add(nome);
		// Add the columns before the rows: getValueAt reads riga[colonna], so each row needs
		// getColumnCount() entries.
		fireTableStructureChanged();
	}

	public void addRow(String[] riga) {
		righe.add(riga);
		// The extremes are not updated here; call calcolaEstremi after the last row.
		fireTableRowsInserted(righe.size() - 1, righe.size() - 1);
	}

	/** Per ogni colonna dei valori: righe del minimo e del massimo (-1 se nessun numero). */
	public void calcolaEstremi() {
		int colonne = getColumnCount();
		rigaMinimo = new int[colonne];
		rigaMassimo = new int[colonne];
		// Column 0 holds the names and is never compared.
		for (int c = 1; c < colonne; c++) {
			rigaMinimo[c] = -1;
			rigaMassimo[c] = -1;
			double min = Double.NaN, max = Double.NaN;
			for (int r = 0; r < righe.size(); r++) {
				double v;
				try {
					v = Double.parseDouble(righe.get(r)[c]);
				} catch (RuntimeException e) {
					continue;
				}
				// The text "NaN" parses, but it can be neither minimum nor maximum.
				if (Double.isNaN(v))
					continue;
				// The comparison is strict, so ties keep the first row: for 3, 1, 1 the minimum is
				// row 1.
				if (rigaMinimo[c] == -1 || v < min) {
					min = v;
					rigaMinimo[c] = r;
				}
				if (rigaMassimo[c] == -1 || v > max) {
					max = v;
					rigaMassimo[c] = r;
				}
			}
		}
		fireTableDataChanged();
	}

	public boolean isMinimo(int riga, int colonna) {
		// The bounds check covers the empty arrays before calcolaEstremi and after svuotaTabella.
		return colonna > 0 && colonna < rigaMinimo.length && rigaMinimo[colonna] == riga;
	}

	public boolean isMassimo(int riga, int colonna) {
		return colonna > 0 && colonna < rigaMassimo.length && rigaMassimo[colonna] == riga;
	}

	@Override
	public int getRowCount() {
		return righe.size();
	}

	@Override
	public int getColumnCount() {
		return nomiColonne.size();
	}

	@Override
	public String getColumnName(int colonna) {
		return nomiColonne.get(colonna);
	}

	@Override
	public Object getValueAt(int riga, int colonna) {
		return righe.get(riga)[colonna];
	}

	@Override
	public boolean isCellEditable(int riga, int colonna) {
		return false;
	}
}
