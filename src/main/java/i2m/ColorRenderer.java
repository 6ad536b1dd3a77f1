package i2m;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Cella di tabella che mostra un Color come riquadro pieno, con il valore RGB nel suggerimento. */
public class ColorRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final boolean bordato;

	public ColorRenderer(boolean bordato) {
		this.bordato = bordato;
		// JLabel is transparent by default, and without this the background colour would not be
		// painted.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object valore, boolean selezionato,
			boolean fuoco, int riga, int colonna) {
		// Cell values must be Color or null. A null colour gives no tooltip.
		Color colore = (Color) valore;
		setBackground(colore);
		// il bordo prende il colore della riga, cosi' la selezione resta visibile attorno al riquadro
		if (bordato)
			setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5,
					selezionato ? table.getSelectionBackground() : table.getBackground()));
		setToolTipText(colore == null ? null
				: "RGB " + colore.getRed() + ", " + colore.getGreen() + ", " + colore.getBlue());
		return this;
	}
}
