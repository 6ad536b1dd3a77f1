package i2m;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor di celle Color: un bottone senza bordo che al click apre la scelta del colore; con OK la
 * cella prende il colore scelto, con Annulla resta com'era.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = 1L;
	private static final String MODIFICA = "modifica";

	private final JButton bottone = new JButton();
	private final JColorChooser sceltaColore = new JColorChooser();
	private final JDialog dialogo;
	private Color coloreCorrente;

	public ColorEditor() {
		bottone.setActionCommand(MODIFICA);
		bottone.addActionListener(this);
		bottone.setBorderPainted(false);
		// this ascolta il tasto OK del dialogo
		dialogo = JColorChooser.createDialog(bottone, Language.string("Colore"), true, sceltaColore, this, null);
	}

	/**
	 * Handles two sources: the cell button (command MODIFICA) and the dialog's OK button, since
	 * this is the dialog's OK listener. Cancel has no listener.
	 */
	public void actionPerformed(ActionEvent e) {
		if (MODIFICA.equals(e.getActionCommand())) {
			bottone.setBackground(coloreCorrente);
			sceltaColore.setColor(coloreCorrente);
			// The dialog is modal, so this returns only after it closes. With OK the else branch
			// has already stored the new colour. With Cancel the cell's own value is written back
			// unchanged.
			dialogo.setVisible(true);
			fireEditingStopped();
		} else {
			coloreCorrente = sceltaColore.getColor();
		}
	}

	public Object getCellEditorValue() {
		return coloreCorrente;
	}

	public Component getTableCellEditorComponent(JTable table, Object valore, boolean selezionato, int riga,
			int colonna) {
		// Cell values must be Color or null; anything else throws ClassCastException.
		coloreCorrente = (Color) valore;
		return bottone;
	}
}
