package i2m.Dialog;

import i2m.ColorRenderer;
import i2m.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Base comune di InfoDialog e StatisticheDialog: finestra non modale con una tabella su un elenco
 * di righe. La colonna 0 è il colore della riga. Alla chiusura avvisa la finestra principale.
 */
public abstract class TabellaDialog<R> extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final MainFrame padre;
	protected final JTable tabella;
	/**
	 * Vector synchronizes each call, because rows can be added and cleared from threads other than
	 * the one painting the table.
	 */
	private final Vector<R> elencoRighe = new Vector<R>();
	private final AbstractTableModel modello;

	protected TabellaDialog(MainFrame owner, String titolo, final String[] colonne) {
		super(owner, titolo, false);
		padre = owner;
		modello = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return elencoRighe.size();
			}

			public int getColumnCount() {
				return colonne.length;
			}

			public String getColumnName(int c) {
				return colonne[c];
			}

			public Class<?> getColumnClass(int c) {
				// The Color class on column 0 routes it to the ColorRenderer set below.
				return c == 0 ? Color.class : Object.class;
			}

			public Object getValueAt(int r, int c) {
				// l'elenco può essere svuotato da un altro thread mentre la tabella si ridisegna
				if (r >= elencoRighe.size())
					return null;
				return getCella(elencoRighe.get(r), c);
			}
		};
		tabella = new JTable(modello);
		tabella.setDefaultRenderer(Color.class, new ColorRenderer(true));
		tabella.getColumnModel().getColumn(0).setPreferredWidth(20);
		tabella.getTableHeader().setReorderingAllowed(false);
		JScrollPane scroll = new JScrollPane(tabella);
		// About 70 pixels per column, 200 pixels high.
		scroll.setPreferredSize(new Dimension(70 * colonne.length, 200));
		add(scroll);
		pack();

		// la finestra è ancora visibile quando la principale ne legge la posizione
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				chiusa();
			}
		});
	}

	/** Il valore della colonna indicata di una riga. */
	protected abstract Object getCella(R riga, int colonna);

	/** Avvisa la finestra principale della chiusura. */
	protected abstract void chiusa();

	/**
	 * Returns the live list, not a copy.
	 */
	public Vector<R> getElencoRighe() {
		return elencoRighe;
	}

	/**
	 * Adding or clearing rows does not notify the table; call aggiorna() afterwards.
	 */
	public void addRiga(R riga) {
		elencoRighe.add(riga);
	}

	public void rimuoviTutto() {
		elencoRighe.clear();
	}

	public void aggiorna() {
		modello.fireTableDataChanged();
	}
}
