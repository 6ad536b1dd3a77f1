package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.StechioDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.onLine.FirmwareUpLoader2;
import i2m.video.Player;
import i2m.wifi.WifiDialog;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/*
 * Main application window. It holds the window's state: the menu bar and its
 * items, the toolbar and status bar buttons, the split panes and floating
 * frames, the map, chart and video components, and the settings, threads and
 * flags that drive them, plus a nested base class for menu actions.
 */
public class MainFrame extends JFrame implements WindowListener,
    InternalFrameListener, ActionListener, ItemListener, KeyListener,
    ChangeListener, ControllerListener, AncestorListener,
    PropertyChangeListener {

    /**
     * Fixed at 1, so serialised forms are treated as compatible even when the fields change.
     */
    private static final long serialVersionUID = 1L;

    JTextArea output;
    JScrollPane scrollPane;
    /**
     * A fixed line separator of "\n" whatever the platform, used for text added to the output
     * area.
     */
    String newline = "\n";
    JToolBar infoBar;
    JLabel infoText;
    JProgressBar progressBar;
    TableWindow tabellaDati;
    JSplitPane splitPaneSuGiu;
    JSplitPane splitPaneSxDx;
    JSplitPane splitPaneInfo;

    JButton mappaB;
    JButton tabellaB;
    JButton graficoB;
    JButton videoB;

    JButton openB;
    JButton saveB;

    JButton mostraVideoB;


    JButton coloreSfondoGrafico;

    JButton nextLapB;
    JButton prevLapB;
    JButton bestLapB;
    JButton cursore2B;
    JButton maxB;

    JButton salvaModoB;

    /**
     * The floating dialogs start as null; code using them must treat null as "not yet created"
     * rather than as hidden.
     */
    JDialog frameMappa = null;
    JDialog frameTabella = null;
    JDialog frameInfo = null;
    Player frameVideo = null;
    Player frameVideoCompare = null;

    JInternalFrame mappa;
    JInternalFrame tabella;
    JInternalFrame info;
    SessionViewer sessionViewr;
    SessionViewerGiri sessionViewrGiri;

    JDesktopPane desktopMappa;
    JDesktopPane desktopTabella;
    JDesktopPane desktopInfo;


    JCheckBoxMenuItem cbMenuItemDefault;
    JCheckBoxMenuItem cbMenuItemAggiorna;

    JCheckBoxMenuItem cbMenuApriPrima;

    JCheckBoxMenuItem cbMenuApriUltima;

    JCheckBoxMenuItem cbMenuTastiUniti;

    JCheckBoxMenuItem cbMenuConfronto;

    JCheckBoxMenuItem cbAbilitaSplitAuto;
    JCheckBoxMenuItem cbMenuAbilitaSplit;
    JCheckBoxMenuItem cbMenuDebug;
    JCheckBoxMenuItem cbMenuGiriAutomatici;
    JCheckBoxMenuItem cbMenuItemChiudiGiro;
    JCheckBoxMenuItem cbInterpola;
    JCheckBoxMenuItem cbBlocca;
    JCheckBoxMenuItem cbMenuItemMappa;
    JCheckBoxMenuItem cbMenuItemTabella;
    JCheckBoxMenuItem cbMenuXY;
    JCheckBoxMenuItem cbMenuStechio;
    JCheckBoxMenuItem cbMenuItemVideoCompare;
    JCheckBoxMenuItem cbMenuItemVideo;
    JCheckBoxMenuItem cbMenuItemInfo;

    JCheckBoxMenuItem cbNascondiWifi;
    JCheckBoxMenuItem cbMenuWifi;

    JCheckBoxMenuItem cbMenuItemInfoSelezionati;
    JCheckBoxMenuItem cbMenuItemStatistiche;
    JCheckBoxMenuItem cbMenuItemBarraStato;
    JCheckBoxMenuItem cbMenuItemIcone;
    JCheckBoxMenuItem loopItem;
    JCheckBoxMenuItem cbMenuItemTraguardo;

    JCheckBoxMenuItem cbSettaggi;
    JCheckBoxMenuItem cbTabPrincipale;
    JCheckBoxMenuItem cbTabMappa;
    JCheckBoxMenuItem cbTabGrafico;
    JCheckBoxMenuItem cbMappaFuori;
    JCheckBoxMenuItem cbTabellaFuori;
    JCheckBoxMenuItem cbFullScreen;
    JCheckBoxMenuItem cbALarmWater;
    JCheckBoxMenuItem cbAlarmBattery;
    JCheckBoxMenuItem cbDatiSuMappa;
    JCheckBoxMenuItem aggiornamentoAutoMenuItem;

    JCheckBoxMenuItem precalcolaMathItem;

    JMenuItem nuovoIstogramma;
    JMenuItem chiudiIstogrammi;

    JMenuItem comMenuItem;
    JMenuItem datiPersonalizzatiItem;
    JMenuItem miniMenuItem;
    JMenuItem downloadMenuItem;

    JMenuItem resetMenuItem;
    JMenuItem salvaModoItem;
    JMenuItem duplicaModoItem;
    JMenuItem rinominaModoItem;
    JMenuItem azzeraPosizioniItem;
    JMenuItem applyAlarmItem;
    JMenuItem configureAlarmItem;
    JMenuItem alarm1Item;
    JMenuItem alarm2Item;
    JMenuItem aggiornamentoMenuItem;
    JMenuItem nomeMenuItem;
    JMenuItem mostraAllarmeItem;
    JMenuItem alarmAperturaItem;
    JMenuItem salvaIstogrammi;
    JMenuItem eliminaIstogrammi;
    JMenuItem x1ZoomItem;
    JMenuItem x05ZoomItem;
    JMenuItem x1rbMenuItem;
    JMenuItem x05rbMenuItem;
    JMenuItem x025rbMenuItem;
    JMenuItem fullMenuItem;
    JMenuItem showBarItem;
    JMenuItem showCtrlItem;
    JMenuItem ritardoMenuItem;
    JMenuItem ritardoMenuItemCompare;
    JMenuItem nextMenuItem;
    JMenuItem prevMenuItem;

    SincronizzatoreMappaGraficoVideo multiSincro;

    ContenitoreGrafico graficoTabbed;
    ContenitoreMappa mappaTabbed;

    JTextField coloreGrafico;

    DanasDataStructure ds;
    DanasParser dp;

    JRadioButtonMenuItem menuItemOpzione1;
    JRadioButtonMenuItem menuItemOpzione2;
    JRadioButtonMenuItem menuItemOpzione3;
    JRadioButtonMenuItem menuItemOpzione4;
    JRadioButtonMenuItem menuItemOpzione5;
    JRadioButtonMenuItem menuItemOpzione6;
    JRadioButtonMenuItem rbMenuItemTest;

    JRadioButtonMenuItem singleRbMenuItem;
    JRadioButtonMenuItem doubleRbMenuItem;
    JRadioButtonMenuItem multiRbMenuItem;

    JRadioButtonMenuItem tempoRbMenuItem;
    JRadioButtonMenuItem spazioRbMenuItem;

    JRadioButtonMenuItem giriGraficorbMenuItem;
    JRadioButtonMenuItem bloccaMenuItem;
    JRadioButtonMenuItem sessioniGraficorbMenuItem;
    JRadioButtonMenuItem giriMapparbMenuItem;
    JRadioButtonMenuItem sessioniMapparbMenuItem;
    JRadioButtonMenuItem customZoomItem;
    JRadioButtonMenuItem menuItem90;
    JRadioButtonMenuItem menuItem180;
    JRadioButtonMenuItem menuItem270;
    JRadioButtonMenuItem menuItem0;
    JRadioButtonMenuItem menuItemInterno;
    JRadioButtonMenuItem menuItemEsterno;
    JRadioButtonMenuItem menuItemDefault;
    JRadioButtonMenuItem menuItemScroll0;
    JRadioButtonMenuItem menuItemScroll1;

    JRadioButtonMenuItem menuItemIsto0;
    JRadioButtonMenuItem menuItemIsto1;
    JRadioButtonMenuItem menuItemIsto2;
    JRadioButtonMenuItem menuItemIsto3;
    JRadioButtonMenuItem menuItemIsto4;
    JRadioButtonMenuItem menuItemIsto5;
    JRadioButtonMenuItem menuItemIsto6;
    JRadioButtonMenuItem v;
    JRadioButtonMenuItem menuItemIsto7;
    JRadioButtonMenuItem menuItemIsto8;
    JRadioButtonMenuItem menuItemIsto9;
    JRadioButtonMenuItem menuItemIsto10;

    JRadioButtonMenuItem principaleMenuItem;
    JRadioButtonMenuItem sessioniAnalisysMenuItem;
    JRadioButtonMenuItem lapAnalisysMenuItem;
    JRadioButtonMenuItem mappaMenuItem;
    JRadioButtonMenuItem opzioniMappaMenuItem;
    JRadioButtonMenuItem graficoMenuItem;
    JRadioButtonMenuItem opzioniGraficoMenuItem;

    JButton singleB;
    JButton doubleB;
    JButton multiB;
    JButton playB;
    JButton pauseB;
    JButton stopB;

    JButton fitAllB;
    JButton fitVertB;
    JButton graficoGiriSessioniB;
    JButton mappaGiriSessioniB;
    JButton bloccaB;
    JButton mappaSelectnodeB;
    JButton mappaFinishB;
    JButton mappaOptionsB;
    JButton graficoOptionsB;
    JButton mappaSplitInB;
    JButton mappaSplitOutB;
    JButton mappaMoveB;
    JButton mappaViewPB;
    JButton mappaViewMB;
    JButton mappaViewFB;
    JButton mappaFitAllB;
    JButton mostraSuMappaB;
    JButton bottone;
    JButton oraB;
    JButton graficoSelectnodeB;
    JButton fastMoveB;
    JButton graficoMoveB;
    JButton graficoViewPB;
    JButton graficoViewMB;
    JButton graficoViewFB;
    JButton graficoFitAllB;
    JButton fitOrizB;

    Mappa2D mappaGPS;

    JToolBar barraIcone;

    JToolBar barraStato;

    JPanel contentPane;

    JTabbedPane tabPrincipale;

    /**
     * These record whether each panel currently sits inside a split pane or in its own frame; they
     * start false, meaning floating.
     */
    boolean mappaNelloSplit = false;
    boolean tabellaNelloSplit = false;
    boolean infoNelloSplit = false;

    InfoNewDialog infoDialogMain;

    /**
     * Default map size in pixels, used separately from the fixed frame constants below and from
     * the larger values kept in memory further down.
     */
    int altezzaMappa = 400;
    int larghezzaMappa = 400;

    String chosenPortName = null;
    private StechioDialog stechio;
    private GraficoXYDialog dialogXY;
    /**
     * Fixed starting sizes in pixels for the floating map, table and video frames. The video size
     * is 320 by 240, a 4:3 ratio.
     */
    final int ALTEZZA_MAPPA_FRAME = 300;
    final int LARGHEZZA_MAPPA_FRAME = 300;
    final int ALTEZZA_TABELLA_FRAME = 300;
    final int LARGHEZZA_TABELLA_FRAME = 400;
    final int ALTEZZA_VIDEO_FRAME = 240;
    final int LARGHEZZA_VIDEO_FRAME = 320;

    /**
     * Shared by the worker threads listed below; it is not volatile, so a thread polling it is not
     * guaranteed by the language to see a change made on another thread.
     */
    private boolean stop;
    private Thread sceltaPortaThread;
    private Thread allarmiMonitorThread;
    private Thread testAlarmThread;
    private Thread precalcoloMonitorThread;
    private Thread precalcoloThread;
    private Thread salvataggioThread;
    private Thread salvataggioMonitorThread;

    /**
     * These threads start as null, so a null reference means no such task has been started yet.
     */
    private Thread aperturaMonitorThread = null;
    private Thread cambioModoThread = null;
    private Thread aggiornaThread = null;
    private Thread apriFile;
    private File fileDaCaricare;
    /**************MENU SET I2M ****************/
    private MyItemAction sceltaCOM;
    private MyItemAction download;
    private MyItemAction configuraMini;
    private MyItemAction configuraDasyX;
    private MyItemAction configuraChrome;
    private MyItemAction listaCircuiti;
    private MyItemAction caricaCircuito;
    private MyItemAction salvaCircuito;
    private MyItemAction impostaSettaggi;
    private MyItemAction settaggiDasy6;
    private MyItemAction nascondiWifi;
    private MyItemAction wifiChrome;
    private MyItemAction aggiornamentoDasyX;
    private MyItemAction settaggiDasyX;
    private MyItemAction opzioniMappa;
    private MyItemAction opzioniGrafico;
    private MyItemAction configuraDae;
    private MyItemAction configuraDasy;
    /*************** MENU File ****************/
    private MyItemAction apriSessione;
    private MyItemAction apriDatabase;
    private MyItemAction apriAllSessioni;
    private MyItemAction salvaSelezionate;

    /*************** MENU Settaggi ****************/
    private MyItemAction configuraMath;
    private MyItemAction configuraSim;

    /**************MENU VIDEO ***********************/
    private MyItemAction caricaVideo;
    private MyItemAction startVideo;
    private MyItemAction pausaVideo;
    private MyItemAction stopVideo;

    private MyItemAction salvaSessioni;
    private MyItemAction cancellaSessioni;
    /**************MENU MAPPA ***********************/
    private MyItemAction mappaCursore;
    private MyItemAction help;
    private MyItemAction setRitardoVideo;
    private MyItemAction setRitardoVideoCompare;
    private MyItemAction mappaZoomIn;
    private MyItemAction mappaZoomOut;
    private MyItemAction mappaZoomFinestra;
    private MyItemAction mappaPan;
    private MyItemAction righello;
    private MyItemAction fittaMappa;
    private MyItemAction mostraGiri;
    private MyItemAction mostraSessioni;
    private MyItemAction rimuoviSplit;
    private MyItemAction aggiungiSplit;
    private MyItemAction aggiungiTraguardo;
    private MyItemAction rimuoviTutto;
    private MyItemAction aggiungiVerso;
    private MyItemAction settaggiDasy4;
    private MyItemAction autocalibrazioneDasy4;
    private MyItemAction settingDds;
    private MyItemAction settingChrome;
    private MyItemAction eliminaPunto;
    private MyItemAction mostraPuntiInfo;
    private MyItemAction cancellaOpzioni;
    /*************MENU GRAFICO*********************/
    private MyItemAction graficoZoomIn;
    private MyItemAction graficoZoomOut;
    private MyItemAction graficoZoomFinestra;
    private MyItemAction graficoPan;
    private MyItemAction graficoTrasla;
    private MyItemAction setOffset;
    private MyItemAction esporta;
    private MyItemAction esci;
    private MyItemAction cancellaSelezionate;
    private MyItemAction setFiltri;
    private MyItemAction importaPreferenze;
    private MyItemAction esportaPreferenze;
    private MyItemAction graficoSemplice;
    private MyItemAction graficoDoppio;
    private MyItemAction graficoMulti;
    private MyItemAction tempoSpazio;
    private MyItemAction spazioTempo;
    private MyItemAction mostraGiriGrafico;
    private MyItemAction mostraSessioniGrafico;
    private MyItemAction graficoCursore;
    private MyItemAction loop;
    private MyItemAction italianoAction;
    private MyItemAction ingleseAction;
    private MyItemAction fittaVerticaleGrafico;
    private MyItemAction fittaGrafico;
    private MyItemAction x1Zoom;
    private MyItemAction customZoom;
    private MyItemAction x05Zoom;
    private MyItemAction fullScreen;
    private MyItemAction showCtrl;
    /****************fine menu***********************/

    int percentualeApertura;
    /**
     * Static, so it is shared by every MainFrame instance, unlike the per-window fields around it.
     */
    static File fileLista;

    /**
     * Map tool codes run from 1 to 8. The chart codes below reuse the same values 1 to 6 with
     * other meanings, so a code is only meaningful together with the component it is sent to, and
     * the two sets must not be compared with each other.
     */
    public final int CURSORE_MAPPA = 1;
    public final int TRAGUARDO = 2;
    public final int SPLIT_PIU = 3;
    public final int SPLIT_MENO = 4;
    public final int MUOVI_MAPPA = 5;
    public final int ZOOM_IN_MAPPA = 6;
    public final int ZOOM_OUT_MAPPA = 7;
    public final int ZOOM_FINESTRA_MAPPA = 8;

    /**
     * Chart tool codes; these overlap numerically with the map codes above, for example 1 is the
     * map cursor there and the chart cursor here.
     */
    public final int CURSORE_GRAFICO = 1;
    public final int ZOOM_IN_GRAFICO = 2;
    public final int ZOOM_OUT_GRAFICO = 3;
    public final int ZOOM_FINESTRA_GRAFICO = 4;
    public final int MUOVI_GRAFICO = 5;
    public final int TRASLA_GRAFICO = 6;

    int sessioniIniziali = 0;

    private static final boolean DEBUG = false;

    private static PrintStream aPrintStream;


    private JMenuBar barraMenu;

    private JMenu menuMappa;

    private JMenu menuFile;

    private JMenu menuOnline;

    private JMenu menuGrafico;

    private JMenu menuOpzioni;


    private JMenu menuSettaggi;

    private JMenu menuVisualizza;

    private JMenu menuFunzioni;

    private JMenu menuAllarmi;

    private JMenu menuVideo;

    private JMenu menuHelp;

    /**
     * Icons load while fields are initialised, before the constructor body runs. getResource
     * returns null when the path is not on the classpath, and the ImageIcon(URL) constructor then
     * throws, so a missing image stops the frame from being built at all.
     */
    ImageIcon iconaUp = new ImageIcon(getClass().getResource(
        "/pix/go-up.png"));

    ImageIcon iconaDn = new ImageIcon(getClass().getResource(
        "/pix/go-down.png"));

    ImageIcon iconaSottile = new ImageIcon(getClass().getResource(
        "/pix/line_normal.gif"));

    ImageIcon iconaMedia = new ImageIcon(getClass().getResource(
        "/pix/line_medium.gif"));

    ImageIcon iconaGrossa = new ImageIcon(getClass().getResource(
        "/pix/line_heavy.gif"));

    ImageIcon iconaPuntini = new ImageIcon(getClass().getResource(
        "/pix/line_dotted.gif"));

    ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource(
        "/pix/line_hatched.gif"));

    ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource(
        "/pix/line_alternate.gif"));

    ImageIcon i2mGrande = new ImageIcon(getClass().getResource(
        "/pix/I2M_bianco.png"));

    /**
     * Read once when the frame is created; later changes to the stored preference do not reach
     * this field unless it is assigned again.
     */
    private String linguaggio = DanasPreferences.getPrefLanguage();

    private MemoryWatcher visoreMemoria = new MemoryWatcher();

    private boolean conversioneFinita = false;
    private String path;

    private OpenSessionDialog d = null;

    private File fileDaAprire;

    private int numeroGrafici = 1;

    private JComboBox comboMode;

    private boolean cursore2Attivo = false;

    private boolean maxAttivo = false;
    private boolean avvio = false;

    /**
     * The mode number starts at 1 and modoImpostato at false, so the starting value of 1 is a
     * default and not yet a choice that has been applied.
     */
    private int modoAttuale = 1;
    private boolean modoImpostato = false;

    DanasSessionSettings settaggiImportati = new DanasSessionSettings();

    boolean caricaSettings = true;
    boolean settaggioEsterno = false;
    boolean ctrlPressed = false;
    boolean altPressed = false;

    int posizioneSplit = 0;

    /**
     * Visibility wishes for the split panes, all shown by default; these differ from the
     * NelloSplit flags, which track where a panel actually is.
     */
    private boolean mostraMappaSplit = true;

    private boolean mostraTabellaSplit = true;

    private boolean mostraInfoSplit = true;

    private boolean aggiornaDimensioniInfo = false;

    private MyItemAction creaGiriManuale;

    private boolean tastiUniti = true;

    private boolean aggiornamentoSettaggiInCorso = false;


    /**
     * Progress and state for the alarm test and the precalculation tasks. They start at zero or
     * false, meaning idle.
     */
    private int percentualeTest = 0;
    private int percentualePrecalcolo = 0;
    private boolean testAllarmiInCorso = false;
    private boolean precalcoloInCorso = false;
    private long tempoTest = 0;
    /**
     * Remembered map size, starting at 650 by 650 and larger than the 400 by 400 default above,
     * together with the position fields that follow it.
     */
    private int larghezzaMappaMemoria = 650;
    private int altezzaMappaMemoria = 650;
    private int posXMappa = 0;
    private int posYMappa = 0;
    private boolean shiftPremuto = false;
    private boolean selected;
    private int sessIniziale;
    private int sessFinale;
    /**
     * Starts true so that, before any save has run, the frame does not appear to be waiting for
     * one. fileSalvataggio stays null until a save target is chosen.
     */
    public boolean salvataggioCompletato = true;
    public File fileSalvataggio = null;

    private boolean videoCompare;

    WifiDialog wifiDialog;

    /**
     * Istogrammi
     **/
    Vector<IstogrammaDialog> elencoIstogrammi =
        new Vector<IstogrammaDialog>();

    MainFrame finestraPrincipale;

    FirmwareUpLoader2 firmUpDialog;


    private boolean showTabsHeader = true;
    private boolean modTrasla = false;
    /**
     * Static, so it is one dialog shared by all MainFrame instances.
     */
    private static JDialog frame;

    /**
     * Base for the frame's menu actions; it is an inner class, so each instance is tied to a
     * MainFrame instance. Subclasses supply actionPerformed, and the name passed in is stored as
     * the action's NAME, which Swing shows as the menu item or button text.
     */
    abstract class MyItemAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Calls setName rather than the AbstractAction(String) constructor; both end in the same
         * NAME value, but keeping one path means a subclass overriding setName also affects the
         * initial label.
         */
        MyItemAction(String name) {
            setName(name);
        }

        /**
         * Stores the label under Action.NAME, so calling it again after the action is bound to a
         * menu item updates the visible text through the action's property change, for example
         * when the language changes.
         */
        void setName(String name) {
            putValue(Action.NAME, name);
        }
    }
}
