package i2m.DataStructure.sessionViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer delle tabelle del session viewer: sfondo bianco, prima colonna in grassetto, e in ogni
 * colonna la cella del massimo e quella del minimo colorate (da MyTableModelSess.calcolaEstremi).
 */
public class MyDefaultCellRendererSess extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	private static final Color COLORE_MASSIMO = new Color(255, 190, 190);
	private static final Color COLORE_MINIMO = new Color(190, 210, 255);
	boolean isBordered = true;

	public MyDefaultCellRendererSess(boolean isBordered) {
		this.isBordered = isBordered;
		// Opaque, so the background set for each cell is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component original = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Reset for every cell, since a colour left from the previous cell would carry over.
		original.setBackground(isSelected ? table.getSelectionBackground() : Color.WHITE);
		if (!isSelected && table.getModel() instanceof MyTableModelSess) {
			MyTableModelSess modello = (MyTableModelSess) table.getModel();
			// The extremes are stored by model index, so view positions are converted first.
			int riga = table.convertRowIndexToModel(row);
			int colonna = table.convertColumnIndexToModel(column);
			// A row that is both maximum and minimum, as in a column with one number, shows the
			// maximum colour.
			if (modello.isMassimo(riga, colonna))
				original.setBackground(COLORE_MASSIMO);
			else if (modello.isMinimo(riga, colonna))
				original.setBackground(COLORE_MINIMO);
		}
		// il renderer e' condiviso: il font va rimesso per ogni cella
		setFont(column == 0 ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
		return original;
	}
}
