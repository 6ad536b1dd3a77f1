/*
 * Non-modal dialog whose JTable reads from a sparse map of cells keyed by Point(column, row)
 * instead of holding rows. Callers clear it with rimuoviTutto, add channels and column names,
 * write cells with setValore and then call aggiorna so the table re-reads its structure. Cell rows
 * are 1-based, because the model shifts every table row by one when reading. The window does not
 * close itself; closing is passed to the owner frame.
 */
package i2m.grafico;

import i2m.ColorRenderer;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Valori al cursore di ogni canale in info, una colonna per sessione o giro. Colonne 0 "Colore" e
 * 1 "Canale"; righe 1 nome file, 2 colore, 3..n+2 canali, n+3 tempo o spazio. Il contenuto può
 * stare nella finestra principale (getContenuto) o in questa finestra.
 */
public class InfoNewDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final Vector<Integer> listaCampi = new Vector<Integer>();
	private final Vector<String> elencoColonne = new Vector<String>();
	// scritta dai thread di aggiornamento, letta dalla tabella
	private final Map<Point, Object> celle = Collections.synchronizedMap(new HashMap<Point, Object>());
	private final AbstractTableModel modello;
	private final JPanel contenuto;

	public InfoNewDialog(final MainFrame owner) {
		super(owner, Language.string("Info dati [n]"), false);
		modello = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				// n channels plus three rows: with 2 channels the table has 5 rows, read from cell
				// rows 1 to 5.
				return listaCampi.size() + 3;
			}

			public int getColumnCount() {
				return elencoColonne.size();
			}

			public String getColumnName(int c) {
				return c < elencoColonne.size() ? elencoColonne.get(c) : "";
			}

			public Object getValueAt(int r, int c) {
				// Table row 0 reads cell row 1, and a cell that was never set returns null and
				// shows empty.
				return celle.get(new Point(c, r + 1));
			}
		};
		final TableCellRenderer rendererColore = new ColorRenderer(true);
		JTable tabella = new JTable(modello) {
			private static final long serialVersionUID = 1L;

			public TableCellRenderer getCellRenderer(int r, int c) {
				// The renderer is picked per cell by the class of its value: Color cells go to the
				// ColorRenderer, all others to the default renderer.
				if (getValueAt(r, c) instanceof Color)
					return rendererColore;
				return super.getCellRenderer(r, c);
			}
		};
		tabella.getTableHeader().setReorderingAllowed(false);
		contenuto = new JPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(tabella);
		scroll.setPreferredSize(new Dimension(300, 300));
		contenuto.add(scroll, BorderLayout.CENTER);
		setContentPane(contenuto);
		pack();

		// The close button does not hide the window; the owner decides what happens in
		// chiusaInfoNewDialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				owner.chiusaInfoNewDialog();
			}
		});
	}

	public Container getContenuto() {
		return contenuto;
	}

	/**
	 * Fires no model event, so call aggiorna afterwards for the table to drop its old columns.
	 */
	public void rimuoviTutto() {
		listaCampi.clear();
		elencoColonne.clear();
		celle.clear();
	}

	/** Aggiunge un canale (ordinale del ValueType). */
	public void addCampo(int valueType) {
		listaCampi.add(valueType);
	}

	public Vector<Integer> getListaCampi() {
		return listaCampi;
	}

	public void addColonna(String nome) {
		elencoColonne.add(nome);
	}

	public Vector<String> getElencoColonne() {
		return elencoColonne;
	}

	public void setValore(int colonna, int riga, String valore) {
		celle.put(new Point(colonna, riga), valore);
	}

	public void setValore(int colonna, int riga, Color colore) {
		celle.put(new Point(colonna, riga), colore);
	}

	/**
	 * A structure change makes the table rebuild its columns from elencoColonne and re-read every
	 * cell.
	 */
	public void aggiorna() {
		modello.fireTableStructureChanged();
	}
}
