/*
 * Builds a carburetion table from the selected sessions, or from the selected laps in laps mode.
 * Each counted sample falls into a row per 1000 rpm and a column per 10% of the throttle channel,
 * adding its Analog2 value to that cell's sum and count. aggiorna makes two passes over the data:
 * the first finds the rpm range that sizes the arrays, the second fills the sums and stamps each
 * sample with its cell. Selecting a cell publishes that cell to DanasDataStructure, switches
 * highlighting on and moves the graph and shared cursors to the first matching sample. Closing the
 * window switches highlighting off and reports to the main frame.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.SincronizzatoreGrafico;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Analisi carburazione: i campioni delle sessioni (o dei giri) selezionati divisi per giri motore
 * (righe da 1000 rpm) e apertura del gas (colonne da 10%), con la lambda media (Analog2) e il
 * numero di campioni di ogni cella. I campioni esclusi con "Elimina punto selezionato" non
 * contano. Ogni campione ricorda la sua cella (posizione tabella = riga*10+colonna+1); scegliendo
 * una cella i suoi campioni sono evidenziati sul grafico e il cursore va sul primo.
 */
public class StechioDialog extends JDialog implements ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Throttle values are clamped below 100 before dividing, so 100% still lands in the last
	 * column, index 9. The table model adds a leading label column, giving 11 columns in all.
	 */
	private static final int COLONNE = 10; // gas 0-100% a passi di 10
	/**
	 * Row height; row 0 starts at rpmMinimo, which is always a multiple of this step.
	 */
	private static final int PASSO_RPM = 1000;

	private final MainFrame padre;
	private SincronizzatoreMappaGraficoVideo multiSincro;
	private SincronizzatoreGrafico sincro;
	private ContenitoreGrafico contenitore;

	/**
	 * Lower edge of row 0 and the row count, both set by aggiorna; while righe is 0 the previous
	 * rpmMinimo is left in place but never read.
	 */
	private int rpmMinimo = 0;
	private int righe = 0;
	/**
	 * Zero-row arrays let the table model be queried before the first aggiorna; each recompute
	 * replaces them with fresh arrays, discarding the old sums.
	 */
	private double[][] somma = new double[0][COLONNE];
	private int[][] numero = new int[0][COLONNE];

	private final AbstractTableModel modello;
	private final JTable tabella;
	private final JLabel descrizione = new JLabel(" ");
	private final JButton aggiornaB;

	public StechioDialog(MainFrame owner) {
		super(owner, Language.string("Analisi carburazione"), false);
		padre = owner;
		modello = new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return righe;
			}

			public int getColumnCount() {
				return COLONNE + 1;
			}

			public String getColumnName(int c) {
				if (c == 0)
					return "RPM \\ TPS";
				// Model column c covers throttle (c-1)*10 to c*10: c=1 gives "0-10%", c=10 gives
				// "90-100%".
				return (c - 1) * 10 + "-" + c * 10 + "%";
			}

			public Object getValueAt(int r, int c) {
				// Row label from rpmMinimo, e.g. rpmMinimo 3000 and r=2 give "5000-6000".
				if (c == 0)
					return (rpmMinimo + r * PASSO_RPM) + "-" + (rpmMinimo + (r + 1) * PASSO_RPM);
				int n = numero[r][c - 1];
				// An empty cell shows nothing; otherwise the mean and the count, e.g. sum 2.7 over
				// 3 samples shows "0.900 (3)", with the decimal separator of the default locale.
				return n == 0 ? "" : String.format("%.3f (%d)", somma[r][c - 1] / n, n);
			}
		};
		tabella = new JTable(modello);
		tabella.setCellSelectionEnabled(true);
		tabella.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabella.getSelectionModel().addListSelectionListener(this);
		// With cell selection on, moving to another column in the same row changes only the column
		// selection model. Listening to both models lets valueChanged see every change of cell.
		tabella.getColumnModel().getSelectionModel().addListSelectionListener(this);
		tabella.getTableHeader().setReorderingAllowed(false);

		aggiornaB = new JButton(Language.string("Aggiorna"));
		aggiornaB.addActionListener(this);
		JScrollPane scroll = new JScrollPane(tabella);
		add(descrizione, BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(aggiornaB, BorderLayout.SOUTH);
		setSize(750, 400);

		// Swing does not hide the window by itself; closing only runs the listener below, which
		// clears the highlight flag, repaints the graphs and reports to padre.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				DanasDataStructure.getInstance().setMostraPosizioniTabella(false);
				if (contenitore != null)
					contenitore.refreshGrafici();
				padre.setStechioChiusa();
			}
		});
	}

	public void setMultiSincro(SincronizzatoreMappaGraficoVideo s) {
		multiSincro = s;
	}

	public void setSincro(SincronizzatoreGrafico s) {
		sincro = s;
	}

	/** L'ultimo collegamento fatto all'apertura: da qui la tabella si riempie. */
	public void setContenitoreGrafico(ContenitoreGrafico c) {
		contenitore = c;
		aggiornaNomi();
	}

	/** Nomi dei canali usati e ricalcolo della tabella. */
	public void aggiornaNomi() {
		// The header uses the axis names currently shown by the graph container, and aggiorna then
		// rebuilds the table.
		descrizione.setText(Language.string("  Righe: RPM   Colonne: ") + nomeCanale(canaleTps())
				+ Language.string("   Valori: media di ") + nomeCanale(ValueType.ANALOG2)
				+ Language.string(" (campioni)"));
		aggiorna();
	}

	private String nomeCanale(ValueType vt) {
		if (contenitore == null)
			return vt.toString();
		// Without a container the enum name of the channel is shown instead.
		return contenitore.getNomeAsse(MeasuresUtil.getPositionType(vt));
	}

	// canale del gas: quello scelto per le marce simulate (Analog1..8, Ext-1, Ext-2)
	private ValueType canaleTps() {
		// The throttle channel is read from the preferences on every call, so a changed preference
		// is picked up at the next aggiorna or aggiornaNomi.
		return MeasuresUtil.getValueType(4 + DanasPreferences.getCanaleTpsSimulazione());
	}

	/** Ricalcola la tabella dai campioni selezionati. */
	public void aggiorna() {
		DanasDataStructure dati = DanasDataStructure.getInstance();
		// The mode is read once per recompute; it decides both which samples count and how
		// spostaCursore computes times.
		boolean sessioni = padre.isGraficoSessioni();
		ValueType tps = canaleTps();

		// prima passata: intervallo dei giri motore
		int rpmMin = Integer.MAX_VALUE, rpmMax = Integer.MIN_VALUE;
		// The first pass uses the same usato filter as the second, so every sample placed later
		// lies inside the rpm range found here; rpm is truncated to an int.
		for (int s = 1; s <= dati.getNSessions(); s++) {
			DanasSession sess = dati.getSession(s);
			if (sess == null || !sess.isSelected())
				continue;
			List<DanasValueData> valori = sess.getAllValueData();
			for (int i = 0; i < valori.size(); i++) {
				if (!usato(sess, valori.get(i), sessioni))
					continue;
				int rpm = (int) sess.getDato(ValueType.RPM, i);
				rpmMin = Math.min(rpmMin, rpm);
				rpmMax = Math.max(rpmMax, rpm);
			}
		}
		// No counted sample leaves rpmMin above rpmMax, giving an empty table.
		if (rpmMin > rpmMax) {
			righe = 0;
		} else {
			// floorDiv rounds negative values down too. Example: rpmMin 2350 and rpmMax 11980 give
			// rpmMinimo 2000 and righe = 11 - 2 + 1 = 10 rows, covering 2000 to 12000.
			rpmMinimo = Math.floorDiv(rpmMin, PASSO_RPM) * PASSO_RPM;
			righe = Math.floorDiv(rpmMax, PASSO_RPM) - rpmMinimo / PASSO_RPM + 1;
		}
		somma = new double[righe][COLONNE];
		numero = new int[righe][COLONNE];

		// seconda passata: medie e cella di ogni campione
		for (int s = 1; s <= dati.getNSessions(); s++) {
			DanasSession sess = dati.getSession(s);
			// azzeraPosizioniValide runs on each non-null session before the selection test, so
			// deselected sessions go through it too, though their samples get no new cell.
			if (sess == null)
				continue;
			sess.azzeraPosizioniValide();
			if (!sess.isSelected())
				continue;
			List<DanasValueData> valori = sess.getAllValueData();
			for (int i = 0; i < valori.size(); i++) {
				DanasValueData v = valori.get(i);
				if (!usato(sess, v, sessioni))
					continue;
				// Since rpm lies between rpmMin and rpmMax, r runs from 0 to righe-1. Example: rpm
				// 5400 with rpmMinimo 2000 gives r = 3.
				int r = ((int) sess.getDato(ValueType.RPM, i) - rpmMinimo) / PASSO_RPM;
				// Throttle is clamped to [0, 99.999] and truncated: 37.2 gives column 3, 100 gives
				// 9, and -5 gives 0.
				int c = (int) (Math.max(0, Math.min(99.999, sess.getDato(tps, i))) / 10);
				somma[r][c] += sess.getDato(ValueType.ANALOG2, i);
				numero[r][c]++;
				// The stamp is 1-based: r=2, c=3 gives 24. valueChanged rebuilds the same number
				// from the table coordinates.
				v.setPosizioneTabella(r * COLONNE + c + 1);
			}
		}
		// This makes the JTable re-read the row count and all cells from the new arrays.
		modello.fireTableDataChanged();
		// le curve copiano le posizioni quando sono create
		if (contenitore != null)
			contenitore.aggiornaCurve();
	}

	// campione da contare: non escluso e, in modalità giri, dentro un giro selezionato
	private boolean usato(DanasSession sess, DanasValueData v, boolean sessioni) {
		// Samples excluded by the user are skipped in both modes.
		if (!v.getUsaInStechio())
			return false;
		if (sessioni)
			return true;
		// In laps mode a sample counts only while it lies inside some selected lap.
		return giroDi(sess, v) != null;
	}

	private DanasLap giroDi(DanasSession sess, DanasValueData v) {
		// Returns the first selected lap whose inclusive [start, end] range holds the sample's
		// telemetry time; with overlapping laps, list order decides.
		for (DanasLap l : sess.getLaps())
			if (l.getSelected() && v.getTelemetryTime() >= l.getStart() && v.getTelemetryTime() <= l.getEnd())
				return l;
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == aggiornaB)
			aggiorna();
	}

	/** Cella scelta: ne evidenzia i campioni e porta il cursore sul primo. */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a mouse drag are ignored; only the final selection is
		// handled.
		if (e.getValueIsAdjusting())
			return;
		int r = tabella.getSelectedRow(), c = tabella.getSelectedColumn();
		// Column 0 holds the rpm labels, and -1 means nothing is selected.
		if (r < 0 || c < 1)
			return;
		// Table column c already includes the +1 of the label column, so r*COLONNE + c equals the
		// stamp r*COLONNE + (c-1) + 1 written by aggiorna; e.g. row 2, column "30-40%" (c=4) gives
		// 24.
		int cella = r * COLONNE + c;
		DanasDataStructure dati = DanasDataStructure.getInstance();
		dati.setPosizioneTabellaAttuale(cella);
		dati.setMostraPosizioniTabella(true);
		spostaCursore(cella);
		if (contenitore != null)
			contenitore.refreshGrafici();
	}

	private void spostaCursore(int cella) {
		// Without both the graph sync and the container, a selection only highlights and the
		// cursor stays put.
		if (sincro == null || contenitore == null)
			return;
		boolean sessioni = padre.isGraficoSessioni();
		boolean spazio = contenitore.getModoSpazio();
		DanasDataStructure dati = DanasDataStructure.getInstance();
		for (int s = 1; s <= dati.getNSessions(); s++) {
			DanasSession sess = dati.getSession(s);
			if (sess == null || !sess.isSelected())
				continue;
			for (DanasValueData v : sess.getAllValueData()) {
				if (v.getPosizioneTabella() != cella || !v.getUsaInStechio())
					continue;
				double tempo, posizione;
				if (sessioni) {
					// In sessions mode the time is measured from the session start; the graph
					// position is either that time or the distance, depending on the space mode.
					tempo = v.getTelemetryTime() - sess.getStartTelemetryTime();
					posizione = spazio ? v.getDistance() : tempo;
				} else {
					// In laps mode a sample outside every selected lap is passed over. Its time is
					// measured from the lap start plus the lap's time offset, and the position
					// uses the lap distance.
					DanasLap l = giroDi(sess, v);
					if (l == null)
						continue;
					tempo = v.getTelemetryTime() - l.getStart() + l.getOffsetTempo();
					posizione = spazio ? v.getDistanceLap() : tempo;
				}
				// The graph cursor gets the position (time or distance), while the shared cursor
				// always gets the time and then notifies its listeners.
				sincro.setPosizioneCursore(posizione);
				sincro.setAggiornaCursore(true);
				if (multiSincro != null) {
					multiSincro.setPosizioneCursore(tempo);
					multiSincro.setAggiornaPosizioneCursore(true);
				}
				// Stops at the first match, in session order and then sample order.
				return;
			}
		}
	}
}
