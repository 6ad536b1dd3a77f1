/*
 * Table cell renderer that paints unselected cells white and selected cells in the table's
 * selection colour, makes the first column bold, and shades the fourth row from the bottom light
 * grey whether or not it is selected.
 */
package i2m.Dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class MyDefaultCellRendererStat extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
    Border unselectedBorder = null;
    Border selectedBorder = null;
    boolean isBordered = true;

    public MyDefaultCellRendererStat(boolean isBordered) {
        this.isBordered = isBordered;
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        // The superclass resets the font to the table font on each call, so the bold set below
        // stays on column 0.
        Component original = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected) {
            original.setBackground(table.getSelectionBackground());
        } else {
            original.setBackground(Color.WHITE);
        }

        if (column == 0) {
            Font font = new Font("sansserif", Font.BOLD, 12);
            setFont(font);
        }

        // Checked after the selection colour, so it overrides it: in a 10-row table, row 6 is
        // always grey.
        if (row == table.getRowCount() - 4) {
            original.setBackground(new Color(240, 240, 240));
        }

        return original;
    }
}
