/*
 * Moves a JTable row by drag and drop within the same table. The drag exports the selected row
 * index; the drop hands source and target to MeasuresUtil.spostaRiga, tells the model that all
 * data changed and selects the moved row.
 */
package i2m.grafico;

import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

/**
 * Trascina una riga della tabella dei canali in un'altra posizione (DropMode.INSERT_ROWS):
 * l'ordine delle righe è quello di MeasuresUtil.
 */
public class TableRowTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;
	private static final DataFlavor FLAVOR_RIGA = new DataFlavor(Integer.class, "Indice riga");
	private final JTable table;

	public TableRowTransferHandler(JTable table) {
		this.table = table;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		// Read when the drag starts; with no selection this is -1, which importData refuses.
		final Integer riga = Integer.valueOf(table.getSelectedRow());
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { FLAVOR_RIGA };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return FLAVOR_RIGA.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return riga;
			}
		};
	}

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	public boolean canImport(TransferSupport info) {
		// Only drops onto this same table are accepted.
		return info.getComponent() == table && info.isDrop() && info.isDataFlavorSupported(FLAVOR_RIGA);
	}

	@Override
	public boolean importData(TransferSupport info) {
		if (!canImport(info))
			return false;
		int a = ((JTable.DropLocation) info.getDropLocation()).getRow();
		int max = table.getModel().getRowCount();
		// A target outside 0..rowCount is treated as a drop at the end.
		if (a < 0 || a > max)
			a = max;
		try {
			int da = (Integer) info.getTransferable().getTransferData(FLAVOR_RIGA);
			if (da < 0 || da == a)
				return false;
			// spostando in giù la riga finisce in a-1 (semantica di INSERT_ROWS; a=max è il fondo)
			MeasuresUtil.spostaRiga(da, a);
			((AbstractTableModel) table.getModel()).fireTableDataChanged();
			// Moving down, the row ends one above the insertion index: from 1 to 4 it lands at 3.
			// Moving up, from 4 to 1, it lands at 1.
			if (a > da)
				a--;
			table.getSelectionModel().setSelectionInterval(a, a);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
