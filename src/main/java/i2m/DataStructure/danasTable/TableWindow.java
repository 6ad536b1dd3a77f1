/*
 * Shows every session as one row, followed by one row per lap, in one or more tables. All of them
 * share a static data structure and a single listener on it. Any change to the structure, and
 * every edit made in a cell, ends in refreshAll(). refreshAll() queues one rebuild on the event
 * thread for every open table. The model works out its columns from the largest split count. The
 * renderer reads the model's rows and best lap to choose each row's font and background.
 */
package i2m.DataStructure.danasTable;

import i2m.ColorEditor;
import i2m.ColorRenderer;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Tabella tempi/sessioni [l]: le sessioni con i loro giri, tempi giro e split, distacco dal giro
 * migliore, selezione, colore, riferimento, giro del video confronto e note. Come SessionViewer
 * il modello dati e' statico; refreshAll() passa il lavoro all'EDT.
 */
public class TableWindow extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every table and by the static methods; while it is null, the constructor and
	 * refreshAll() do nothing.
	 */
	private static DanasDataStructure ds;

	/** Le tabelle aperte (quella di MainFrame e quella di createAndShowGUI). */
	private static final Vector<TableWindow> finestre = new Vector<TableWindow>();

	/** Un solo aggiornamento in coda alla volta. */
	private static boolean refreshInCoda = false;

	/** Segue i cambi della struttura dati fatti da grafico, mappa e menu. */
	private static final ChangeListener ascoltatore = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			refreshAll();
		}
	};

	private final ModelloTabella modello = new ModelloTabella();

	private final JTable tabella;

	private final JLabel riepilogo = new JLabel(" ");

	public TableWindow() {
		setLayout(new BorderLayout());
		tabella = new JTable(modello);
		tabella.getTableHeader().setReorderingAllowed(false);
		// I tasti vanno a MainFrame (l, Shift+frecce): scrivere non apre una cella
		tabella.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		tabella.setDefaultRenderer(Color.class, new ColorRenderer(true));
		tabella.setDefaultEditor(Color.class, new ColorEditor());
		tabella.setDefaultRenderer(String.class, new RendererRighe());
		add(new JScrollPane(tabella), BorderLayout.CENTER);
		add(riepilogo, BorderLayout.SOUTH);
		// Registering here means later refreshes reach this table; when ds is already set, the
		// table fills at once instead of waiting for the next change.
		finestre.add(this);
		if (ds != null) aggiorna();
	}

	/** I tasti arrivano anche quando il fuoco e' sulla tabella. */
	@Override
	public synchronized void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		// Also registered on the JTable, because key events go to the focused component, which is
		// usually the table rather than this panel.
		tabella.addKeyListener(l);
	}

	public static void setDataStructure(DanasDataStructure d) {
		if (ds == d) return;
		// The one static listener moves from the old structure to the new one, so a table never
		// follows two structures at once.
		if (ds != null) ds.removeChangeListener(ascoltatore);
		ds = d;
		ds.addChangeListener(ascoltatore);
		refreshAll();
	}

	/** Chiamato anche dai thread di caricamento: il lavoro va sull'EDT. */
	public static void refreshAll() {
		if (ds == null) return;
		synchronized (finestre) {
			// Calls that arrive while a refresh is already queued return here, so a burst of
			// changes from loading threads becomes a single rebuild.
			if (refreshInCoda) return;
			refreshInCoda = true;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (finestre) {
					refreshInCoda = false;
				}
				for (TableWindow t : finestre)
					t.aggiorna();
			}
		});
	}

	/** Finestra a se' con una tabella (TestClass). */
	public static void createAndShowGUI(DanasDataStructure d) {
		setDataStructure(d);
		JFrame frame = new JFrame(Language.string("Tabella tempi/sessioni [l]"));
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(new TableWindow());
		frame.setSize(600, 400);
		frame.setVisible(true);
	}

	public void nextPremuto() {
		Vector<DanasLap> giri = tuttiIGiri();
		// indexOf gives -1 when there is no reference lap. Next then goes to the first lap, and
		// prev does nothing. Example with laps A, B, C and B as reference: i is 1, so next goes to
		// C and prev goes to A.
		int i = giri.indexOf(ds.getDefaultLap());
		if (i + 1 < giri.size()) vaiAlGiro(giri.get(i + 1));
	}

	public void prevPremuto() {
		Vector<DanasLap> giri = tuttiIGiri();
		int i = giri.indexOf(ds.getDefaultLap());
		if (i > 0) vaiAlGiro(giri.get(i - 1));
	}

	public void bestPremuto() {
		vaiAlGiro(ds.getBestLap(SelectionFlag.ALL));
	}

	/** I giri di tutte le sessioni, nell'ordine della tabella. */
	private static Vector<DanasLap> tuttiIGiri() {
		Vector<DanasLap> giri = new Vector<DanasLap>();
		// Sessions in order, each followed by its laps, matching the row order that ricarica
		// builds, minus the session rows.
		for (DanasSession s : ds.getSessions())
			giri.addAll(s.getLaps());
		return giri;
	}

	/** Sposta selezione e riferimento dal giro di riferimento attuale al giro dato. */
	private static void vaiAlGiro(DanasLap giro) {
		if (giro == null) return;
		DanasLap vecchio = ds.getDefaultLap();
		if (vecchio == giro) return;
		// The lap's session is selected first because a lap is shown only when its session is
		// selected.
		if (!giro.getSession().isSelected()) giro.getSession().select();
		if (vecchio != null) vecchio.setSelected(false);
		giro.setSelected(true);
		ds.setDefaultLap(giro);
	}

	/** Ricostruisce righe e riepilogo dalla struttura dati (sull'EDT). */
	private void aggiorna() {
		// An edit still open would write into a row index that may hold a different session or lap
		// after the reload.
		if (tabella.isEditing()) tabella.getCellEditor().cancelCellEditing();
		modello.ricarica();
		DanasLap migliore = ds.getBestLap(SelectionFlag.ALL);
		if (migliore == null) {
			riepilogo.setText(" ");
			return;
		}
		riepilogo.setText(Language.string("Giro migliore") + ": " + migliore.getSession().getSessionName() + " / " + migliore.getLapID() + "  "
				+ tempo(migliore.getDuration()) + "    " + Language.string("Giro ideale") + ": " + tempo(ds.getIdealTime(SelectionFlag.ALL))
				+ "    " + Language.string("Media") + ": " + tempo(ds.getAvgLap(SelectionFlag.ALL)));
	}

	/** Millisecondi in m:ss.mmm */
	private static String tempo(double ms) {
		// The fraction of a millisecond is dropped by the cast to long.
		return MeasuresUtil.timeToHumanReadable((long) ms);
	}

	/** Righe: una DanasSession seguita dai suoi DanasLap. */
	private static class ModelloTabella extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		/**
		 * Fixed columns 0 to 5. Then comes one column per split from SPLIT on, then the
		 * comparison-video column, then notes. Example: with 3 splits they are columns 6 to 8,
		 * video is 9, notes is 10, and getColumnCount is 11.
		 */
		private static final int SEL = 0, RIF = 1, COLORE = 2, NOME = 3, TEMPO = 4, DISTACCO = 5, SPLIT = 6;

		private Vector<Object> righe = new Vector<Object>();

		/**
		 * The largest split count of any lap, so every lap fits; laps with fewer splits show empty
		 * text in the extra columns.
		 */
		private int numeroSplit = 0;

		private DanasLap migliore = null;

		void ricarica() {
			righe.clear();
			numeroSplit = 0;
			for (DanasSession s : ds.getSessions()) {
				righe.add(s);
				for (DanasLap l : s.getLaps()) {
					righe.add(l);
					numeroSplit = Math.max(numeroSplit, l.getNSplit());
				}
			}
			// Kept here so that the gap column and the renderer use the same best lap as this
			// reload.
			migliore = ds.getBestLap(SelectionFlag.ALL);
			// A structure change rather than a data change, because the number of split columns
			// can differ between reloads.
			fireTableStructureChanged();
		}

		/** Colonna del giro video confronto, dopo gli split. */
		private int colVideo() {
			return SPLIT + numeroSplit;
		}

		private int colNote() {
			return SPLIT + numeroSplit + 1;
		}

		@Override
		public int getRowCount() {
			return righe.size();
		}

		@Override
		public int getColumnCount() {
			return colNote() + 1;
		}

		@Override
		public String getColumnName(int c) {
			switch (c) {
			case SEL: return Language.string("Sel");
			case RIF: return Language.string("Rif");
			case COLORE: return Language.string("Colore");
			case NOME: return Language.string("Sessione/Giro");
			case TEMPO: return Language.string("Tempo");
			case DISTACCO: return Language.string("Distacco");
			}
			if (c == colVideo()) return Language.string("Video confronto");
			if (c == colNote()) return Language.string("Note");
			// Only split columns reach this line. Column 6 is named "Split 1".
			return "Split " + (c - SPLIT + 1);
		}

		@Override
		public Class<?> getColumnClass(int c) {
			// Boolean columns get the table's own checkbox renderer and editor, so RendererRighe
			// does not style them. Color uses the renderer and editor registered in the
			// constructor.
			if (c == SEL || c == RIF || c == colVideo()) return Boolean.class;
			if (c == COLORE) return Color.class;
			return String.class;
		}

		@Override
		public boolean isCellEditable(int r, int c) {
			Object o = righe.get(r);
			if (c == SEL || c == RIF || c == COLORE) return true;
			// Il giro del video confronto si sceglie solo con il video confronto aperto
			if (c == colVideo()) return o instanceof DanasLap && ds.getMainFrame() != null && ds.getMainFrame().isVideoCompareActive();
			return c == colNote() && o instanceof DanasSession;
		}

		@Override
		public Object getValueAt(int r, int c) {
			Object o = righe.get(r);
			if (o instanceof DanasSession) {
				DanasSession s = (DanasSession) o;
				if (c == SEL) return s.isSelected();
				if (c == RIF) return s == ds.getDefaultSession();
				if (c == COLORE) return s.getColor();
				if (c == NOME) return s.getSessionName() + "  " + s.getDateString() + "  " + s.getSessionStartHour()
						+ (s.getPilota() == null ? "" : "  " + s.getPilota());
				if (c == colVideo()) return null;
				if (c == colNote()) return s.getNotes();
				// Session rows leave time, gap and split cells empty.
				return "";
			}
			DanasLap l = (DanasLap) o;
			if (c == SEL) return l.getSelected();
			if (c == RIF) return l == ds.getDefaultLap();
			if (c == COLORE) return l.getColor();
			if (c == NOME) return Language.string("Giro") + " " + l.getLapID();
			if (c == TEMPO) return tempo(l.getDuration());
			// The best lap itself shows "+" followed by zero time.
			if (c == DISTACCO) return migliore == null ? "" : "+" + tempo(l.getDuration() - migliore.getDuration());
			if (c == colVideo()) return l == ds.getVideoCompareLap();
			if (c == colNote()) return "";
			int split = c - SPLIT;
			// Split positions past this lap's split count give empty text.
			return split < l.getNSplit() ? l.getTempiSplit().get(split) : "";
		}

		@Override
		public void setValueAt(Object v, int r, int c) {
			Object o = righe.get(r);
			if (o instanceof DanasSession) {
				DanasSession s = (DanasSession) o;
				if (c == SEL) {
					if ((Boolean) v) s.select();
					else s.deselect();
				} else if (c == RIF && (Boolean) v) {
					ds.setDefaultSession(s);
				} else if (c == COLORE) {
					s.setColor((Color) v);
				} else if (c == colNote()) {
					s.setNotes((String) v);
					ds.setChange(ChangeType.NOTES);
				}
			} else {
				DanasLap l = (DanasLap) o;
				if (c == SEL) {
					// un giro si vede solo con la sua sessione selezionata
					if ((Boolean) v && !l.getSession().isSelected()) l.getSession().select();
					l.setSelected((Boolean) v);
				} else if (c == RIF && (Boolean) v) {
					ds.setDefaultLap(l);
				} else if (c == COLORE) {
					l.setColor((Color) v);
				} else if (c == colVideo()) {
					// Unchecking clears the comparison lap altogether instead of moving it to
					// another lap.
					ds.setVideoCompareLap((Boolean) v ? l : null);
				}
			}
			// Rebuilds every open table, not only this one, so the other reference and video
			// checkboxes are redrawn unchecked.
			refreshAll();
		}
	}

	/** Righe di sessione in grassetto, giro migliore evidenziato. */
	private static class RendererRighe extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			ModelloTabella m = (ModelloTabella) table.getModel();
			// The view row is used directly as the model row; this works because no row sorter is
			// set on the table.
			Object o = m.righe.get(row);
			setFont(getFont().deriveFont(o instanceof DanasSession ? Font.BOLD : Font.PLAIN));
			// Rows that are not the best lap are set back to white because the same component
			// draws every cell. Selected rows keep the selection color.
			if (!isSelected) setBackground(o == m.migliore ? new Color(200, 255, 200) : Color.WHITE);
			return this;
		}
	}
}
