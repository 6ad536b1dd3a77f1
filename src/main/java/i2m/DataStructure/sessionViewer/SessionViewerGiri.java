/*
 * Shows, for every lap of every session, the minimum, maximum and average of each enabled chart
 * channel in three stacked tables. The constructor creates the three table models and tables,
 * registers the panel as a change listener on the DanasDataStructure singleton, and places a
 * titled scroll pane for each table in a three-row grid. refreshAll rebuilds all three models from
 * scratch. It reads the chart container's channel on/off state into the shared canaliGiri array,
 * with SIM1 and SIM2 channels always excluded, then adds the header columns and one row per lap.
 * All state is static, so every instance shares it. refreshAll does nothing until a constructor
 * has run, and it reads sessions from the structure given to setDataStructure.
 */
package i2m.DataStructure.sessionViewer;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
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

public class SessionViewerGiri extends JPanel implements ChangeListener {

    
    private static final long serialVersionUID = 1L;

    /**
     * Static and set only through setDataStructure; refreshAll reads the default session and the
     * session list from it.
     */
    private static DanasDataStructure ds;
    private static JScrollPane viewerScrollPaneMinimo ;

    private static JScrollPane viewerScrollPaneMassimo ;

    private static JScrollPane viewerScrollPaneAvg ;
    private static JTable tableMinimo;

    private static JTable tableMassimo;

    private static JTable tableAvg ;

    /**
     * Each constructor call replaces these static models, so refreshAll fills only the tables of
     * the most recently built panel.
     */
    private static MyTableModel modelloMinimo ;
    private static MyTableModel modelloMassimo ;
    private static MyTableModel modelloAvg;

    /**
     * Evaluated at class initialisation through the singleton's main frame, so the chart container
     * must already exist when this class is first used.
     */
    static int NUM_CURVE = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve();
    /**
     * Indexed by channel number; true means the channel gets a column in all three tables.
     */
    static boolean canaliGiri[] = new boolean[DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().getNumCurve()];
    /**
     * Number of channels flagged in canaliGiri; each row array has canaliAttivi+1 cells, with cell
     * 0 holding the lap label.
     */
    static int canaliAttivi = 0;
    
    public SessionViewerGiri() {
        modelloMinimo = new MyTableModel();
        modelloMassimo = new MyTableModel();
        modelloAvg = new MyTableModel();
        tableMinimo = new JTable(modelloMinimo);
        tableMinimo.getTableHeader().setReorderingAllowed(false);
        // All three tables are configured identically: fixed column order, the same renderer
        // setup, and filling the viewport height.
        tableMinimo.setDefaultRenderer(Object.class, new MyDefaultCellRenderer(true));
        tableMinimo.setFillsViewportHeight(true);
        tableMassimo = new JTable(modelloMassimo);
        tableMassimo.getTableHeader().setReorderingAllowed(false);
        tableMassimo.setDefaultRenderer(Object.class, new MyDefaultCellRenderer(true));
        tableMassimo.setFillsViewportHeight(true);
        tableAvg = new JTable(modelloAvg);
        tableAvg.getTableHeader().setReorderingAllowed(false);
        tableAvg.setDefaultRenderer(Object.class, new MyDefaultCellRenderer(true));
        tableAvg.setFillsViewportHeight(true);
        // From here on, every change notification from the singleton reaches stateChanged.
        DanasDataStructure.getInstance().addChangeListener(this);
        
        // Three rows of equal height, filled in the order minimum, maximum, average by the add
        // calls below.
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
        pannelloMinimo.add(labelMinimo, BorderLayout.PAGE_START);
        pannelloMinimo.add(viewerScrollPaneMinimo, BorderLayout.CENTER);

        pannelloMassimo.setLayout(new BorderLayout());
        pannelloMassimo.add(labelMassimo, BorderLayout.PAGE_START);
        pannelloMassimo.add(viewerScrollPaneMassimo, BorderLayout.CENTER);
        
        pannelloAvg.setLayout(new BorderLayout());
        pannelloAvg.add(labelAvg, BorderLayout.PAGE_START);
        pannelloAvg.add(viewerScrollPaneAvg, BorderLayout.CENTER);

        this.add(pannelloMinimo);
        this.add(pannelloMassimo);
        this.add(pannelloAvg);
    }
    
    public static void updateView() {
        
        //controllo se ci sono stati cambiamenti sui canali visualizzati

        System.out.println("SessionViewerGiri: chiamo update");
        boolean refresh = false;
        for (int i = 0 ; i < NUM_CURVE ; i++) {
            if (canaliGiri[i] != DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i)){
                refresh = true;
                break;
            }
        }
        
        System.out.println("SessionViewerGiri: devo fare refresh");
        // The tables are always rebuilt through refreshAll.
        refreshAll();
        
    }
    
    public static void refreshAll() {
        
        //se le tabelle non sono inizializzate esco
        if (modelloMinimo == null) return;
        if (modelloMassimo == null) return;
        if (modelloAvg == null) return;
        
        //svuoto le tabelle
    	modelloMinimo.svuotaTabella();
        modelloMassimo.svuotaTabella();
        modelloAvg.svuotaTabella();

        //se non c'è la default session esco
        if (ds.getDefaultSession() == null) return;
        
        System.out.println("Aggiorno sessionViewer giri");
        
        ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
        
        //leggo lo stato dei canali e scrivo i canali attivi
        //escluso sim
        //estraggo i canali che mi interessano
        for (int i = 0 ; i < NUM_CURVE ; i++) {
            // Takes the current on/off state from the chart; the check below then forces
            // simulation channels off whatever the chart shows.
            canaliGiri[i] = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico().isChannelOnInfo(i);
            if (MeasuresUtil.getValueType(i) == DanasDataStructureConstants.ValueType.SIM1 || MeasuresUtil.getValueType(i) ==  DanasDataStructureConstants.ValueType.SIM2) {
                canaliGiri[i] = false;
            }
        }
        //aggiungo i nomi delle prime colonne
        //nome canale
        
        canaliAttivi = 0;
        
        // Column 0 of every table carries the session-lap label.
        modelloMinimo.addColunmName("Laps");
        modelloMassimo.addColunmName("Laps");
        modelloAvg.addColunmName("Laps");

        // Columns follow ascending channel index, the same order as the value loop below, so
        // values line up with headers. Example: five channels with only 1 and 3 on gives
        // canaliAttivi = 2, headers Laps, name1, name3, and rows of length 3.
        for (int i = 0 ; i < NUM_CURVE ; i++) {
            if (canaliGiri[i]){
            	canaliAttivi++;
            	modelloMinimo.addColunmName(grafico.getNomeAsse(i));
                modelloMassimo.addColunmName(grafico.getNomeAsse(i));
                modelloAvg.addColunmName(grafico.getNomeAsse(i));
            }
         }

        String[] valoriMin = new String[canaliAttivi+1];
        String[] valoriMax = new String[canaliAttivi+1];
        String[] valoriAvg = new String[canaliAttivi+1];
        
        
        //aggiungo i valori
        int colonna = 0;
        for (DanasSession s: ds.getSessions()){
          for(DanasLap dl:s.getLaps()){
                // New arrays for every lap, so no two rows share the same array.
                valoriMin = new String[canaliAttivi+1];
                valoriMax = new String[canaliAttivi+1];
                valoriAvg = new String[canaliAttivi+1];

                // Label is session name, a dash and lap ID; for session "S1", lap 3 this gives
                // "S1-3".
                valoriMin[0] = s.getSessionName()+"-"+dl.getLapID();
                valoriMax[0] = s.getSessionName()+"-"+dl.getLapID();
                valoriAvg[0] = s.getSessionName()+"-"+dl.getLapID();
                
                // Restarts at 1 for each lap, because cell 0 already holds the label.
                colonna = 1;
                for (int i = 0 ; i < NUM_CURVE ; i++) {
                    if (canaliGiri[i]) {
                        // Each statistic is fetched for the channel's ValueType and formatted by
                        // valueToHumanReadable with the same argument 2 in all three tables.
                        valoriMin[colonna] = MeasuresUtil.valueToHumanReadable(dl.getMinGenericData(MeasuresUtil.getValueType(i)), 2);
                        valoriMax[colonna] = MeasuresUtil.valueToHumanReadable(dl.getMaxGenericData(MeasuresUtil.getValueType(i)), 2);
                        valoriAvg[colonna] = MeasuresUtil.valueToHumanReadable(dl.getAvgGenericData(MeasuresUtil.getValueType(i)), 2);
                        
                        colonna++;
                    }
                }

                modelloMinimo.addRow(valoriMin);
                modelloMassimo.addRow(valoriMax);
                modelloAvg.addRow(valoriAvg);
            
          }
          
        }
        // Runs once per model after the last row has been added, so it works on the complete
        // table.
        modelloMinimo.calcolaEstremi();
        modelloMassimo.calcolaEstremi();
        modelloAvg.calcolaEstremi();
    }

    
    
    
    
    

    // data ////////////////////////////////////////////////////////////////
    public void setDataStructure(DanasDataStructure dds) {
        // Writes the static field, so the value applies to every instance and to the static
        // refresh methods.
        this.ds = dds;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Maps the structure's change name onto ChangeType with valueOf; a name with no matching
        // constant throws IllegalArgumentException before the switch is reached.
        DanasDataStructureConstants.ChangeType ct = DanasDataStructureConstants.ChangeType.valueOf(ds.getChange().name());
        switch (ct) {
            case NEW_DATA:
                break;
            case REFRESH_ALL:
            case NEW_SETTINGS:
            case SESSION_COLOR:
            case LAP_COLOR:
            case DESEL_ALL_LAP:
            case SEL_ALL_LAP:
            case DESEL_ALL_SESSION:
            case SEL_ALL_SESSION:
            case DESEL_LAP:
            case SEL_LAP:
            case DESEL_SESSION:
            case SEL_SESSION:
            	break;
            // Only data removal rebuilds the tables here; the other listed change types leave them
            // as they are.
            case REMOVE_DATA:
            	refreshAll();
                break;
            case NOTES:
                break;
            default:
                // Reached only for ChangeType constants not listed above.
                System.err.println("SessionViewer: Unknown ChangeType");
                break;
        }
    }
}
