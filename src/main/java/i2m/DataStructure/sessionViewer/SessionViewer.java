/*
 * Swing panel that stacks three tables showing, for each session, the minimum, maximum and average
 * of each visible channel. The tables, models and channel mask are static, so the static
 * updateView and refreshAll operate on whichever instance was built last. refreshAll rebuilds all
 * three models from scratch: a "Laps" column plus one column per active channel, then one row per
 * session. updateView rebuilds only when channel visibility in the graph container differs from
 * the cached mask, and stateChanged rebuilds on REMOVE_DATA. setDataStructure must have run before
 * refreshAll reaches ds.
 */
package i2m.DataStructure.sessionViewer;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.grafico.ContenitoreGrafico;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SessionViewer extends JPanel implements ChangeListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by setDataStructure; refreshAll and stateChanged read it.
	 */
	private static DanasDataStructure ds;
	private static JScrollPane viewerScrollPaneMinimo;
	private static JScrollPane viewerScrollPaneMassimo;
	private static JScrollPane viewerScrollPaneAvg;
	private static JTable tableMinimo;
	private static JTable tableMassimo;
	private static JTable tableAvg;
	private static MyTableModelSess modelloMinimo;
	private static MyTableModelSess modelloMassimo;
	private static MyTableModelSess modelloAvg;

	/**
	 * Evaluated once at class initialisation, so the main frame and graph container must already
	 * exist when this class is first used, and the channel count is fixed after that.
	 */
	static int NUM_CURVE = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve();
	/**
	 * Channel mask from the last rebuild; updateView compares it with the graph to decide whether
	 * to rebuild.
	 */
	static boolean[] canali = new boolean[DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve()];
	/**
	 * Count of true entries in canali after the last rebuild, which is each table's column count
	 * minus one.
	 */
	static int canaliAttivi=0;

	/**
	 * Each construction replaces the static models and tables and registers this instance for
	 * change events.
	 */
	public SessionViewer(){
		modelloMinimo = new MyTableModelSess();
		modelloMassimo = new MyTableModelSess();
		modelloAvg = new MyTableModelSess();
		tableMinimo = new JTable(modelloMinimo);
		tableMinimo.getTableHeader().setReorderingAllowed(false);
		tableMinimo.setDefaultRenderer(Object.class, new MyDefaultCellRendererSess(true));
		tableMinimo.setFillsViewportHeight(true);
		tableMassimo = new JTable(modelloMassimo);
		tableMassimo.getTableHeader().setReorderingAllowed(false);
		tableMassimo.setDefaultRenderer(Object.class, new MyDefaultCellRendererSess(true));
		tableMassimo.setFillsViewportHeight(true);
		tableAvg = new JTable(modelloAvg);
		tableAvg.getTableHeader().setReorderingAllowed(false);
		tableAvg.setDefaultRenderer(Object.class, new MyDefaultCellRendererSess(true));
		tableAvg.setFillsViewportHeight(true);
		DanasDataStructure.getInstance().addChangeListener(this);
		setLayout(new GridLayout(3,1));

		JPanel pannelloMinimo = new JPanel();
		JPanel pannelloMassimo = new JPanel();
		JPanel pannelloAvg = new JPanel();
		viewerScrollPaneMinimo = new JScrollPane(tableMinimo);
		viewerScrollPaneMassimo = new JScrollPane(tableMassimo);
		viewerScrollPaneAvg = new JScrollPane(tableAvg);
		Font font = new Font("sansserif", Font.BOLD, 24);
		JLabel labelMinimo = new JLabel(Language.string("Valori minimi"));
		labelMinimo.setFont(font);
		JLabel labelMassimo = new JLabel(Language.string("Valori Massimi"));
		labelMassimo.setFont(font);
		JLabel labelAvg = new JLabel(Language.string("Valori medi"));
		labelAvg.setFont(font);
		pannelloMinimo.setLayout(new BorderLayout());
		pannelloMinimo.add(labelMinimo,BorderLayout.PAGE_START);
		pannelloMinimo.add(viewerScrollPaneMinimo,BorderLayout.CENTER);
		pannelloMassimo.setLayout(new BorderLayout());
		pannelloMassimo.add(labelMassimo,BorderLayout.PAGE_START);
		pannelloMassimo.add(viewerScrollPaneMassimo,BorderLayout.CENTER);
		pannelloAvg.setLayout(new BorderLayout());
		pannelloAvg.add(labelAvg,BorderLayout.PAGE_START);
		pannelloAvg.add(viewerScrollPaneAvg,BorderLayout.CENTER);
		add(pannelloMinimo);
		add(pannelloMassimo);
		add(pannelloAvg);
	}

	/**
	 * Scans channels and stops at the first whose isChannelOnInfo differs from the cached mask,
	 * avoiding a full rebuild when nothing changed.
	 */
	static public void updateView(){
		boolean refresh=false;
		for (int i=0; i<NUM_CURVE;i++)
			if (canali[i] != DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i)){
				refresh=true;
				break;
			}
		if (refresh) refreshAll();
	}

	static public void refreshAll(){
		// Returns quietly if no SessionViewer has been constructed yet.
		if (modelloMinimo == null) return;
		if (modelloMassimo == null) return;
		if (modelloAvg == null) return;
		// The tables are emptied before the default-session check, so with no default session all
		// three views stay empty.
		modelloMinimo.svuotaTabella();
		modelloMassimo.svuotaTabella();
		modelloAvg.svuotaTabella();
		if (ds.getDefaultSession() == null) return;
		System.out.println("Aggiorno sessionViewer");
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		for (int i=0;i<NUM_CURVE;i++){
			// The mask comes from the graph, but SIM1 and SIM2 channels are then forced off, so
			// those value types never get columns.
			canali[i] = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i);
			if (MeasuresUtil.getValueType(i) == DanasDataStructureConstants.ValueType.SIM1 || MeasuresUtil.getValueType(i) == DanasDataStructureConstants.ValueType.SIM2)
				canali[i] = false;
		}

		canaliAttivi = 0;
		// Column 0 holds the session name. For example, if only channels 0 and 3 are active, the
		// columns are Laps, name of 0 and name of 3, and each row array has length 3.
		modelloMinimo.addColunmName("Laps");
		modelloMassimo.addColunmName("Laps");
		modelloAvg.addColunmName("Laps");
		for (int i=0;i<NUM_CURVE;i++){
			if (canali[i]){
				canaliAttivi++;
				modelloMinimo.addColunmName(grafico.getNomeAsse(i));
				modelloMassimo.addColunmName(grafico.getNomeAsse(i));
				modelloAvg.addColunmName(grafico.getNomeAsse(i));
			}
		}

		String valoriMin[] = new String[canaliAttivi+1];
		String valoriMax[] = new String[canaliAttivi+1];
		String valoriAvg[] = new String[canaliAttivi+1];

		int colonna=0;

		for (DanasSession s: ds.getSessions()){
			// Fresh arrays for each session, so the three rows added per session never share an
			// array with another session's rows.
			valoriMin = new String[canaliAttivi+1];
			valoriMax = new String[canaliAttivi+1];
			valoriAvg = new String[canaliAttivi+1];
			valoriMin[0] = s.getSessionName();
			valoriMax[0] = s.getSessionName();
			valoriAvg[0] = s.getSessionName();
			// colonna advances only for active channels, so a table column index differs from the
			// channel index i whenever an earlier channel is off.
			colonna=1;
			for (int i=0;i<NUM_CURVE;i++){
				if (canali[i]){
					valoriMin[colonna] = MeasuresUtil.valueToHumanReadable(s.getMinGenericData(MeasuresUtil.getValueType(i)),2);
					valoriMax[colonna] = MeasuresUtil.valueToHumanReadable(s.getMaxGenericData(MeasuresUtil.getValueType(i)),2);
					valoriAvg[colonna] = MeasuresUtil.valueToHumanReadable(s.getAvgGenericData(MeasuresUtil.getValueType(i)),2);
					colonna++;
				}
			}
			modelloMinimo.addRow(valoriMin);
			modelloMassimo.addRow(valoriMax);
			modelloAvg.addRow(valoriAvg);
		}
		// Runs only after every session's row is in each model.
		modelloMinimo.calcolaEstremi();
		modelloMassimo.calcolaEstremi();
		modelloAvg.calcolaEstremi();

	}

	public void setDataStructure(DanasDataStructure dds){
		ds=dds;
	}

	/**
	 * Only REMOVE_DATA triggers a rebuild; the other listed types are ignored. The type is looked
	 * up by name, so the name from ds.getChange() must match a ChangeType constant or valueOf
	 * throws IllegalArgumentException.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		DanasDataStructureConstants.ChangeType ct = DanasDataStructureConstants.ChangeType.valueOf(ds.getChange().name());
		switch(ct){
		case REFRESH_ALL:
			break;
		case SEL_SESSION:
			break;
		case DESEL_SESSION:
			break;
		case SEL_LAP:
			break;
		case DESEL_LAP:
			break;
		case SEL_ALL_SESSION:
			break;
		case DESEL_ALL_SESSION:
			break;
		case SEL_ALL_LAP:
			break;
		case DESEL_ALL_LAP:
			break;
		case REMOVE_DATA:
			refreshAll();
			break;
		case LAP_COLOR:
			break;
		case SESSION_COLOR:
			break;
		case NEW_SETTINGS:
			break;
		case NEW_DATA:
			break;
		case NOTES:
			break;
		default:
			System.err.println("SessionViewer: Unknown ChangeType");
			break;
		}
	}

}
