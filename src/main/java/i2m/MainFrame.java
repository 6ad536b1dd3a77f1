/*
 * Builds and runs the main window of a session and lap analysis program that shows recorded data
 * on a GPS map, on charts, in a time table and alongside video. The constructor creates the shared
 * DanasDataStructure, a parser, the menus, the toolbar and the split panes, then starts a
 * background loop that restores saved preferences once the window is ready. Menu actions, toolbar
 * buttons, checkboxes and key presses all lead into a few helpers (selezionaTastoMappa,
 * selezionaTastoGrafico, setGraficoGiri, setMappaGiri), which keep map, chart and buttons in step
 * through one shared SincronizzatoreMappaGraficoVideo. Long jobs such as opening, saving, alarm
 * tests and math precalculation each run on a worker thread paired with a monitor thread that
 * polls a shared progress field or flag. Panels move between the split panes and separate dialogs
 * through the inserisci and rimuovi methods, whose NelloSplit flags must stay in step with the
 * visibility checkboxes.
 */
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
import com.apple.eawt.Application;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasParserTask;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.Internet;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.AllarmiDialog;
import i2m.Dialog.CopiaModoDialog;
import i2m.Dialog.CurvaCurvaDialog;
import i2m.Dialog.DanasCalibration;
import i2m.Dialog.DatabaseDialog;
import i2m.Dialog.FilterDialog;
import i2m.Dialog.GearDialog;
import i2m.Dialog.InserisciNomeDanas;
import i2m.Dialog.MathDialog;
import i2m.Dialog.ModoNomeDialog;
import i2m.Dialog.OffsetDialog;
import i2m.Dialog.RitardoVideo;
import i2m.Dialog.SettingsDasy4;
import i2m.Dialog.SettingsDasy6;
import i2m.Dialog.SettingsDasyX;
import i2m.Dialog.SettingsDialog;
import i2m.Dialog.SpecialPointDialog;
import i2m.Dialog.TraguardiManualiDialog;
import i2m.Dialog.setNomeDialog;
import i2m.export.DanasExportDialog;
import i2m.grafico.DanasInternalFrame;
import i2m.mappa.PuntoTraguardo;
import i2m.onLine.COMDialog;
import i2m.onLine.ChromeCircuitDialog;
import i2m.onLine.ChromeSettingsDialog;
import i2m.onLine.CircuitDialog;
import i2m.onLine.CircuitDialogDasyX;
import i2m.onLine.ConvertiDasyX;
import i2m.onLine.DaeDialog;
import i2m.onLine.DownloadDialog;
import i2m.onLine.OnLineDialog;
import i2m.onLine.SerialConnection;
import i2m.onLine.UnknownPortException;
import i2m.onLine.convertiChrome;
import i2m.onLine.convertiDasy6;
import i2m.traguardi.Circuit;
import i2m.traguardi.CircuitSplitDialog;
import i2m.traguardi.SalvaCircuitoDialog;
import i2m.traguardi.SceltaCircuitoDialog;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;
import javax.media.ControllerEvent;
import javax.media.DeallocateEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * <p>
 * Title: MainFrame
 * </p>
 * 
 * <p>
 * Description: Contiene e gestisce il Menu e la Toolbar
 * e le principali operazioni di GUI del programma
 * </p>
 * 
 */
/**
 * Main application window. Menu and toolbar checkboxes are handled in
 * {@link #itemStateChanged(ItemEvent)}, and the internal frame events keep
 * those checkboxes in step with the layout.
 */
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

    private static final long serialVersionUID = 1L;

    JTextArea output;
    JScrollPane scrollPane;
    String newline = "\n";
    JToolBar infoBar;
    JLabel infoText;
    JProgressBar progressBar;
    /**
     * Time table shared by the whole window: the constructor creates it once, and inserisciTabella
     * or rimuoviTabella then moves it between the right side of splitPaneSxDx and the frameTabella
     * dialog.
     */
    TableWindow tabellaDati;
    // pannelli dello splitpane
    JSplitPane splitPaneSuGiu; // contiene: splitPaneSxDx e tabella
    JSplitPane splitPaneSxDx; // contiene:contenitoreGraficiTabbed e contenitoreMappaTabbed
    /**
     * Lower half of splitPaneSuGiu: the left side is a desktop pane holding the chart frame, and
     * the right side takes the info internal frame when inserisciInfo puts it there.
     */
    JSplitPane splitPaneInfo;

    JButton mappaB;
    JButton tabellaB;
    JButton graficoB;
    JButton videoB;

    JButton openB; //bottone apertura sessione
    JButton saveB; //bottone di salvataggio sessioni

    JButton mostraVideoB; //bottone per aprire il video


    JButton coloreSfondoGrafico;

    JButton nextLapB;
    JButton prevLapB;
    JButton bestLapB;
    JButton cursore2B;
    JButton maxB;

    JButton salvaModoB;

    /**
     * Null until rimuoviMappa first moves the map out. Every later move out builds a new dialog
     * into this field, and the way back disposes it.
     */
    JDialog frameMappa = null; //finestra usata per mostrare la mappa da sola
    JDialog frameTabella = null;
    JDialog frameInfo = null;
    /**
     * Both players stay null until visualizzaVideo or visualizzaVideoCompare creates them, so the
     * doXxxVideo commands and the compare helpers check for null first.
     */
    Player frameVideo = null;
    Player frameVideoCompare = null;

    /**
     * Internal frames that are rebuilt on every move back into a split. internalFrameClosed and
     * internalFrameIconified compare the event's frame against these references to tell which
     * panel fired.
     */
    JInternalFrame mappa;
    JInternalFrame tabella;
    JInternalFrame info;
    SessionViewer sessionViewr;
    SessionViewerGiri sessionViewrGiri;

    /**
     * The map and the table each sit in their own desktop pane, so their internal frame can be
     * maximised to fill one side of splitPaneSxDx.
     */
    JDesktopPane desktopMappa;
    JDesktopPane desktopTabella;
    JDesktopPane desktopInfo;


    /**
     * Option toggles from the Opzioni menu; itemStateChanged forwards each new state to
     * DanasDataStructure and, for several of them, also to DanasPreferences.
     */
    JCheckBoxMenuItem cbMenuItemDefault;
    JCheckBoxMenuItem cbMenuItemAggiorna;

    JCheckBoxMenuItem cbMenuApriPrima;

    JCheckBoxMenuItem cbMenuApriUltima;

    JCheckBoxMenuItem cbMenuTastiUniti;

    JCheckBoxMenuItem cbMenuConfronto;

    JCheckBoxMenuItem cbAbilitaSplitAuto;
    /**
     * When cbMenuItemAbilitaSplit is selected, split calculation is off, because itemStateChanged
     * passes the negated state to setCalcolaSplit. selezionaTastoMappa ticks it while finish or
     * split markers are being edited.
     */
    JCheckBoxMenuItem cbMenuAbilitaSplit;
    JCheckBoxMenuItem cbMenuDebug;
    JCheckBoxMenuItem cbMenuGiriAutomatici;
    JCheckBoxMenuItem cbMenuItemChiudiGiro;
    JCheckBoxMenuItem cbInterpola;
    //MENU
    JCheckBoxMenuItem cbBlocca;
    /**
     * The visibility checkboxes hold the true state of what is shown. Any setSelected on them,
     * whether from the menu, a shortcut, a button or code, runs itemStateChanged, which does the
     * actual showing and hiding.
     */
    JCheckBoxMenuItem cbMenuItemMappa;
    JCheckBoxMenuItem cbMenuItemTabella;
    JCheckBoxMenuItem cbMenuXY;
    JCheckBoxMenuItem cbMenuStechio;
    JCheckBoxMenuItem cbMenuItemVideoCompare;
    JCheckBoxMenuItem cbMenuItemVideo;
    JCheckBoxMenuItem cbMenuItemInfo;

    JCheckBoxMenuItem cbNascondiWifi; //checkbox per nascondere il Wifi
    JCheckBoxMenuItem cbMenuWifi; //checkbox per mostrare il Wifi

    JCheckBoxMenuItem cbMenuItemInfoSelezionati;
    JCheckBoxMenuItem cbMenuItemStatistiche;
    JCheckBoxMenuItem cbMenuItemBarraStato;
    JCheckBoxMenuItem cbMenuItemIcone;
    // menu opzioni
    JCheckBoxMenuItem loopItem;
    JCheckBoxMenuItem cbMenuItemTraguardo;

    JCheckBoxMenuItem cbSettaggi;
    JCheckBoxMenuItem cbTabPrincipale;
    JCheckBoxMenuItem cbTabMappa;
    JCheckBoxMenuItem cbTabGrafico;
    /**
     * Ticked means the map or the table lives in its own dialog. setCbMappaFuori and
     * setCbTabellaFuori change the tick without running itemStateChanged.
     */
    JCheckBoxMenuItem cbMappaFuori;
    JCheckBoxMenuItem cbTabellaFuori;
    JCheckBoxMenuItem cbFullScreen;
    JCheckBoxMenuItem cbALarmWater;
    JCheckBoxMenuItem cbAlarmBattery;
    JCheckBoxMenuItem cbDatiSuMappa;
    JCheckBoxMenuItem aggiornamentoAutoMenuItem;

    /**
     * When ticked, eseguiOperazioniPostApertura starts precalcolaMatematici on the sessions added
     * by each open.
     */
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

    // widget
    SincronizzatoreMappaGraficoVideo multiSincro;

    ContenitoreGrafico graficoTabbed; //contenitore dei tab dei grafici
    /**
     * Tabbed container around mappaGPS. Map actions call visualizza(ContenitoreMappa.MAPPA) to
     * bring the map tab forward before they redraw.
     */
    ContenitoreMappa mappaTabbed;

    JTextField coloreGrafico;

    /**
     * The same singleton that DanasDataStructure.getInstance() returns. The constructor registers
     * this frame as its change listener, so stateChanged also receives data changes such as a new
     * reference session or lap.
     */
    DanasDataStructure ds;
    /**
     * Parser bound to ds; caricaFile and the database and open dialogs use it to fill the data
     * store.
     */
    DanasParser dp;

    /**
     * Radio group for the data that mappaGPS draws along the track. getVistaSuMappaImpostata turns
     * the selection into 1 to 6, and configuraVistaSuMappa applies it.
     */
    JRadioButtonMenuItem menuItemOpzione1;
    JRadioButtonMenuItem menuItemOpzione2;
    JRadioButtonMenuItem menuItemOpzione3;
    JRadioButtonMenuItem menuItemOpzione4;
    JRadioButtonMenuItem menuItemOpzione5;
    JRadioButtonMenuItem menuItemOpzione6;
    JRadioButtonMenuItem rbMenuItemTest;

    /**
     * Chart layout radios, kept in step with the singleB, doubleB and multiB highlights and with
     * numeroGrafici set to 1, 2 or 3.
     */
    JRadioButtonMenuItem singleRbMenuItem;
    JRadioButtonMenuItem doubleRbMenuItem;
    JRadioButtonMenuItem multiRbMenuItem;

    /**
     * Chart x axis radios: when spazio is selected, the axis is distance. salvaModo stores the
     * negation of tempo as the TEMPO_SPAZIO option.
     */
    JRadioButtonMenuItem tempoRbMenuItem;
    JRadioButtonMenuItem spazioRbMenuItem;

    /**
     * Laps or sessions radios for the chart and for the map. When tastiUniti is set, or both views
     * are in cursor mode 7, choosing one side also switches the other.
     */
    JRadioButtonMenuItem giriGraficorbMenuItem;
    JRadioButtonMenuItem bloccaMenuItem;
    JRadioButtonMenuItem sessioniGraficorbMenuItem;
    JRadioButtonMenuItem giriMapparbMenuItem;
    JRadioButtonMenuItem sessioniMapparbMenuItem;
    JRadioButtonMenuItem customZoomItem;
    /**
     * Map rotation radios. menuItem270 rotates the map by -90 but stores 270 in preferences, and
     * createContentPane maps a stored 270 back to -90.
     */
    JRadioButtonMenuItem menuItem90;
    JRadioButtonMenuItem menuItem180;
    JRadioButtonMenuItem menuItem270;
    JRadioButtonMenuItem menuItem0;
    /**
     * Source of the settings applied to new sessions; getTipoSettaggi reports these radios as 0, 1
     * and 2 in this order.
     */
    JRadioButtonMenuItem menuItemInterno;
    JRadioButtonMenuItem menuItemEsterno;
    JRadioButtonMenuItem menuItemDefault;
    /**
     * When menuItemScroll0 is selected, the mouse wheel translates the chart. Either radio stores
     * the choice with setPrefScroll and updates modTrasla.
     */
    JRadioButtonMenuItem menuItemScroll0;
    JRadioButtonMenuItem menuItemScroll1;

    /**
     * Preconfigured histogram sets, where 0 means none and 1 to 10 take their names from
     * preferences; getSelectedSetIstogrammi turns the selection into that number.
     */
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

    /**
     * These radios mirror the three tabs of tabPrincipale. setTabPrincipale selects them with the
     * listener removed, so the tab does not get switched a second time.
     */
    JRadioButtonMenuItem principaleMenuItem;
    JRadioButtonMenuItem sessioniAnalisysMenuItem;
    JRadioButtonMenuItem lapAnalisysMenuItem;
    /**
     * These radios mirror the two tabs of the map container (0 is the map, 1 the options);
     * setTabMappa keeps them in step.
     */
    JRadioButtonMenuItem mappaMenuItem;
    JRadioButtonMenuItem opzioniMappaMenuItem;
    JRadioButtonMenuItem graficoMenuItem;
    JRadioButtonMenuItem opzioniGraficoMenuItem;

    JButton singleB; //bottone grafico singolo
    JButton doubleB; //bottone grafico doppio
    JButton multiB; //bottone grafico multiplo
    JButton playB; //bottone di play per il video
    JButton pauseB; //bottoni di pausa per il video
    JButton stopB; //bottone di stop per il video

    JButton fitAllB;
    JButton fitVertB; //bottone fitta verticale
    //buttonBar:
    JButton graficoGiriSessioniB; //bottone per aprire il grafico dei giri/sessioni
    JButton mappaGiriSessioniB;
    JButton bloccaB;
    JButton mappaSelectnodeB; //bottone cursore della mappa
    JButton mappaFinishB; //bottone che imposta la linea del traguardo
    JButton mappaOptionsB; //bottone apri finestra opzioni
    JButton graficoOptionsB;
    JButton mappaSplitInB; //bottone per permettere di aggiungere split
    JButton mappaSplitOutB; //bottone per permettere di rimuovere split
    JButton mappaMoveB; //bottone che permette di muovere la mappa
    JButton mappaViewPB; //bottone che permette di zoommare la mappa
    JButton mappaViewMB; //bottone che permette di zoommare la mappa
    JButton mappaViewFB; //bottone per lo zoom a finestra
    JButton mappaFitAllB; //bottone fit_all della mappa
    JButton mostraSuMappaB; //bottone per mostrare i valori sulla mappa
    JButton bottone;
    JButton oraB; //bottone per cambiare l'asse tempo/spazio del grafico
    /**
     * selezionaTastoGrafico uses this button only as the highlight target for chart cursor mode.
     */
    JButton graficoSelectnodeB;
    JButton fastMoveB;
    JButton graficoMoveB;
    JButton graficoViewPB; //bottone che permette di zoommare il grafico
    JButton graficoViewMB; //bottone che permette di zoommare il grafico
    JButton graficoViewFB; //bottone per lo zoom a finestra di graficoTabbed
    JButton graficoFitAllB; //bottone fit_all di grafico tabbed
    JButton fitOrizB; //bottone fit orizzontale del grafico

    //MAPPA...
    Mappa2D mappaGPS;

    /**
     * Top toolbar. cbMenuItemIcone adds it to contentPane or removes it, and ripristinaSettaggi
     * does the same from preferences.
     */
    JToolBar barraIcone;

    /**
     * Bottom status bar built by createInfoBar; cbMenuItemBarraStato adds or removes it.
     */
    JToolBar barraStato;

    JPanel contentPane;

    /**
     * Index 0 holds splitPaneSuGiu with the map, table, chart and info.
     */
    JTabbedPane tabPrincipale; // 1: session viewer, 2: lap viewer

    /**
     * These record whether each panel currently sits inside a split pane or in its own frame; they
     * start false, meaning floating.
     */
    // indica se la mappa è attualmente integrata nello splitpane della finestra principale (vero)
    // o in una finestra indipendente (falso)
    boolean mappaNelloSplit = false;
    boolean tabellaNelloSplit = false;
    boolean infoNelloSplit = false;

    /**
     * Dialog that holds the info content whenever it is not in splitPaneInfo; its getContenuto
     * panel is passed back and forth between the two places.
     */
    InfoNewDialog infoDialogMain;

    /**
     * Starting divider positions in pixels for splitPaneSxDx and splitPaneSuGiu, used before
     * preferences apply and again as the vertical divider in inserisciMappa.
     */
    int altezzaMappa = 400;
    int larghezzaMappa = 400;

    /**
     * Serial port name that the device actions read from preferences just before opening their
     * dialog; showComDialog resets it to null.
     */
    String chosenPortName = null;
    /**
     * The carburation analysis dialog. It is created the first time cbMenuStechio is ticked and
     * after that only hidden and shown again.
     */
    private StechioDialog stechio;
    /**
     * XY chart dialog created on demand by mostraDialogXy. It is null until first shown, so the
     * tool-selection code checks it before use.
     */
    private GraficoXYDialog dialogXY;
    /**
     * Fixed sizes in pixels for the floating windows.
     */
    final int ALTEZZA_MAPPA_FRAME = 300;
    final int LARGHEZZA_MAPPA_FRAME = 300;
    final int ALTEZZA_TABELLA_FRAME = 300;
    final int LARGHEZZA_TABELLA_FRAME = 400;
    final int ALTEZZA_VIDEO_FRAME = 240;
    final int LARGHEZZA_VIDEO_FRAME = 320;

    /**
     * controllerUpdate reads this to choose between setStop and setPausa on a StopByRequestEvent,
     * then resets it to false.
     */
    private boolean stop;
    /**
     * References to worker and monitor threads. Most of them set their own field back to null when
     * they finish.
     */
    private Thread sceltaPortaThread;
    private Thread allarmiMonitorThread;
    private Thread testAlarmThread;
    private Thread precalcoloMonitorThread;
    private Thread precalcoloThread;
    private Thread salvataggioThread;
    private Thread salvataggioMonitorThread;

    private Thread aperturaMonitorThread = null;
    private Thread cambioModoThread = null;
    private Thread aggiornaThread = null;
    /**
     * The thread that converts and parses a file chosen in doApriSessioni; it reads fileDaCaricare
     * for caricaFile.
     */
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
    static File fileLista;

    /**
     * Tool numbers accepted by selezionaTastoMappa. Callers pass the plain int literals, and each
     * number picks the switch case of the same value.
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
     * Tool numbers accepted by selezionaTastoGrafico, matched one to one with its switch cases.
     */
    public final int CURSORE_GRAFICO = 1;
    public final int ZOOM_IN_GRAFICO = 2;
    public final int ZOOM_OUT_GRAFICO = 3;
    public final int ZOOM_FINESTRA_GRAFICO = 4;
    public final int MUOVI_GRAFICO = 5;
    public final int TRASLA_GRAFICO = 6;

    /**
     * Number of sessions before an open. eseguiOperazioniPostApertura processes only the sessions
     * after this index; for example, a value of 3 means sessions 4 and up.
     */
    int sessioniIniziali = 0;

    private static final boolean DEBUG = false;

    /**
     * Static stream that the constructor may set as System.out and System.err, depending on the
     * debug preference.
     */
    private static PrintStream aPrintStream;


    private JMenuBar barraMenu;

    /**
     * Kept as fields so that isMenuSelected can ask whether any of them is currently open.
     */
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
     * Line-style icons loaded from the classpath when the frame is built; each image must be
     * present as a resource, or getResource returns null.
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
     * Read once when the frame is built. A language picked from the menu is stored and only takes
     * effect at the next start.
     */
    private String linguaggio = DanasPreferences.getPrefLanguage();

    /**
     * Memory usage panel placed in the status bar by createInfoBar.
     */
    private MemoryWatcher visoreMemoria = new MemoryWatcher();

    /**
     * Polled by monitorConversione; the apriFile thread sets it once the format converters have
     * finished.
     */
    private boolean conversioneFinita = false;
    /**
     * Absolute path of the file being opened; eseguoConversioni hands it to each converter.
     */
    private String path;

    private OpenSessionDialog d = null;

    /**
     * File chosen for the current open; the OpenSessionDialog is built around it when sessions are
     * picked by hand.
     */
    private File fileDaAprire;

    private int numeroGrafici = 1; // 1->spazio 2-> 2 grafici 2dx -3sx 3-> 3
                                   // grafici

    private JComboBox comboMode; //Menu a tendina con l'elenco dei grafici

    /**
     * True while the reference cursor button is on. selezionaTastoGrafico clears it on every tool
     * change.
     */
    private boolean cursore2Attivo = false;

    private boolean maxAttivo = false;
    /**
     * The constructor sets this last. The startup thread waits for it, runs the restore sequence
     * once and then clears it.
     */
    private boolean avvio = false;

    /**
     * The mode number starts at 1 and modoImpostato at false, so the starting value of 1 is a
     * default and not yet a choice that has been applied.
     */
    // indica il modo di visualizzazione attuale
    private int modoAttuale = 1;
    private boolean modoImpostato = false;

    /**
     * Settings loaded from a settings file found next to an opened session file.
     * eseguiOperazioniPostApertura applies them to each new session that qualifies.
     */
    DanasSessionSettings settaggiImportati = new DanasSessionSettings();

    /**
     * doApriSessioni resets both flags on every open. Imported settings are applied only when both
     * are still true afterwards.
     */
    boolean caricaSettings = true;
    boolean settaggioEsterno = false;
    /**
     * Modifier state kept by keyPressed and keyReleased; altPressed follows the VK_SHIFT key.
     */
    boolean ctrlPressed = false;
    boolean altPressed = false;

    int posizioneSplit = 0;

    /**
     * Visibility wishes for the split panes, all shown by default; these differ from the
     * NelloSplit flags, which track where a panel actually is.
     */
    //a true visualizzo la mappa come split, a false da sola (insieme alla progress bar)
    // true: in split, false: in finestra separata
    private boolean mostraMappaSplit = true;

    private boolean mostraTabellaSplit = true; // true: in split, false: in finestra separata

    private boolean mostraInfoSplit = true; // true: in split, false: in finestra separata

    /**
     * Set when the info panel moves into its own dialog.
     */
    private boolean aggiornaDimensioniInfo = false;

    private MyItemAction creaGiriManuale;

    // Usa un tasto solo per operazioni sia sul grafico sia sulla mappa
    private boolean tastiUniti = true;

    /**
     * True while ripristinaSettaggi runs. During that time the status-bar branch of
     * itemStateChanged returns at once, because ripristinaSettaggi adds or removes the bar itself.
     */
    private boolean aggiornamentoSettaggiInCorso = false;


    private int percentualeTest = 0; // percentuale di completamento del test allarmi
    /**
     * Progress from 0 to 100, written by precalcola and polled by monitorPrecalcolo.
     */
    private int percentualePrecalcolo = 0;
    /**
     * Run and cancel flag for the alarm scan: monitorAllarmi clears it on cancel, and
     * controllaAllarmi checks it before each point.
     */
    private boolean testAllarmiInCorso = false;
    /**
     * Run and cancel flag for precalcola, checked before each math channel; monitorPrecalcolo
     * clears it on cancel.
     */
    private boolean precalcoloInCorso = false;
    private long tempoTest = 0; //tempo del test
    private int larghezzaMappaMemoria = 650; //mantengo le dimensioni della mappa altrimenti
    private int altezzaMappaMemoria = 650; //quando tolgo la mappa da sola, perdo le sue info
    private int posXMappa = 0; //mantengo le posizioni della mappa
    private int posYMappa = 0;
    private boolean shiftPremuto = false;
    /**
     * Arguments stored for the worker threads started by eseguiTestAllarmi and
     * precalcolaMatematici, whose anonymous run methods read them as fields.
     */
    private boolean selected;
    private int sessIniziale;
    private int sessFinale;
    /**
     * Starts true, meaning no save is pending. The save methods clear it before starting their
     * threads, the save thread sets it again, and monitorSalvataggio waits for it.
     */
    public boolean salvataggioCompletato = true;
    public File fileSalvataggio = null;

    private boolean videoCompare;

    /**
     * Non-null while a WifiDialog is open, so no second one gets created. setWifiChiusa resets it.
     */
    WifiDialog wifiDialog;

    /**
     * Istogrammi
     **/
    public Vector<IstogrammaDialog> elencoIstogrammi =
        new Vector<IstogrammaDialog>();

    /**
     * Set to this in the constructor. Anonymous classes use it where their own this would refer to
     * the inner object.
     */
    MainFrame finestraPrincipale;

    FirmwareUpLoader2 firmUpDialog;


    /**
     * The custom tab UI in mostraTabHeader reads this every time it measures the tab area, so a
     * change shows up at the next layout.
     */
    private boolean showTabsHeader = true;
    /**
     * Copy of the menuItemScroll0 state; getModTrasla reads the radio itself instead.
     */
    private boolean modTrasla = false;
    /**
     * Static, so it is one dialog shared by all MainFrame instances.
     */
    //////////////////////////////////////////////
    //Finestra di attesa durante l'elaborazione //
    //////////////////////////////////////////////
    private static JDialog frame;

    /**
     * Base for the frame's menu actions; it is an inner class, so each instance is tied to a
     * MainFrame instance. Subclasses supply actionPerformed, and the name passed in is stored as
     * the action's NAME, which Swing shows as the menu item or button text.
     */
    // Azione di menu il cui nome viene impostato alla creazione
    abstract class MyItemAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * The name is stored through setName, so the text shown by menus or buttons built from
         * this action comes from here.
         */
        MyItemAction(String name) {
            setName(name);
        }

        /**
         * Because Swing components listen to action property changes, calling this later also
         * renames every item or button already built from the action.
         */
        void setName(String name) {
            putValue(Action.NAME, name);
        }
    }
 //scorciatoia alla finestra principale

	public MainFrame() {
		// Application icon. On macOS it goes to the dock through the Application extension; on
		// other systems it becomes the window icon.
		URL ImgUrl = getClass().getResource("/pix/danasx2.png");
		Image image = Toolkit.getDefaultToolkit().getImage(ImgUrl);

		String thisOS = System.getProperty("os.name", "none").toLowerCase();
		if (thisOS.indexOf("mac") != -1) {
			Application application = Application.getApplication();
			application.setDockIconImage(image);
		} else {
			setIconImage(image);
		}

		System.out.println("Test console");
		finestraPrincipale = this; //si può usare this al posto di finestraPrincipale
		// debug is the negation of the stored debug preference. When that preference is on, debug
		// is false and both standard streams are redirected into aPrintStream below.
		boolean debug = !DanasPreferences.getPrefDebug();
		aPrintStream = new PrintStream(new FilteredStream(
				new ByteArrayOutputStream(), "danas2.log",debug));
		// Redirect output/error streams
		if (debug == false) {
			System.setOut(aPrintStream);
			System.setErr(aPrintStream);
		}

		System.out.println("Apertura Danas2");
		// Set before any menu is built, because every label passes through Language.string while
		// it is created.
		Language.setCurrentLanguage(linguaggio);
		// Registers the frame in the singleton so that other classes, the wait dialog and the
		// startup thread can reach it through getMainFrame().
		ds = DanasDataStructure.getInstance();
		ds.setMainFrame(this);
		dp = new DanasParser(ds);
		// Data changes from ds now reach stateChanged, which reloads the video when the reference
		// session or lap changes.
		ds.addChangeListener(this);
		DanasDataStructure.setOffsetGps(DanasPreferences.getPrefOffsetGPS());
		// The table also forwards key presses here, so the shortcuts in keyPressed still work
		// while it has focus.
		tabellaDati = new TableWindow();
		tabellaDati.addKeyListener(this);
		TableWindow.setDataStructure(ds);
		System.out.println("Log:Creata tabella");

		// Closing is handled in windowClosing, which asks for confirmation and saves preferences
		// before it exits; declining leaves the window open.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		setTitle(getTitolo());

		// The menu bar must exist before the content pane: createContentPane selects rotation
		// radios and cbAbilitaSplitAuto, which the menu builders create.
		barraMenu = createMenuBar();
		setJMenuBar(barraMenu);
		setContentPane(createContentPane());
		setSize(new Dimension(DanasPreferences.getPrefWidth(), DanasPreferences
				.getPrefHeight()));
		addKeyListener(this);
		setFocusable(true);
		requestFocus();
		System.out.println("Log:richiesta fuoco");

		// Marks single-chart layout as active before impostaModo(1) applies whatever mode 1 has
		// stored.
		singleRbMenuItem.setSelected(true);
		singleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
		doubleB.setBackground(null);
		multiB.setBackground(null);

		addWindowListener(this);
		rbMenuItemTest = new JRadioButtonMenuItem();
		// Applies the options stored for mode 1. modoImpostato is cleared again at the end of the
		// constructor, so the first open also calls graficoTabbed.setModo.
		impostaModo(1);
		try {
			System.out
					.println("Log:Inizio set modo con numero grafici="
							+ numeroGrafici + " spazio selezionato="
							+ spazioRbMenuItem.isSelected());
		} catch (Exception e) {
			System.out.println("Errore setting modo iniziale 1");

		}

		System.out.println("Log:Creo thread");

		// Startup thread: it loops for the whole session, sleeping 100 ms between checks, and runs
		// the restore sequence once after avvio turns true.
		new Thread() {
			public void run() {
				int posizione = 0;
				int posizioneOld = 0;
				while (true) {

					try {
						// Sequence: wait 1 s, set the accelerators, restore settings, wait 1 s,
						// resize, wait 0.5 s, reopen the info and statistics dialogs, clear avvio,
						// select the cursor tools, and check for updates if enabled.
						if (avvio) {
							System.out.println("Log:sono in avvio");

							// 1) attende che il programma sia pronto
							Thread.sleep(1000);
							// 2) genera gli shortcut
							generaShortCut();
							System.out.println("Log:genero shortcut");

							// 3) ripristina i settaggi
							ripristinaSettaggi();
							System.out.println("Log:ripristinato settaggi");

							System.out.println("Log:impostato modo1");

							try {
								System.out
										.println("Log:set modo con numero grafici="
												+ numeroGrafici
												+ " spazio selezionato="
												+ spazioRbMenuItem
														.isSelected());
							} catch (Exception e) {
								System.out
										.println("Errore setting modo iniziale");

							}
							System.out.println("Log:settato grafico");

							// 4) attende
							Thread.sleep(1000);
							System.out.println("Log:fine attesa due secondi");

							// 4a) Corregge i bordi
							if ((DanasPreferences.getPrefWidth() > 1)
									&& (DanasPreferences.getPrefHeight() > 1)) {
								System.out.println("Log:ridisegno");

								// Sets the window one pixel smaller than the stored size, which
								// makes Swing lay out the borders again; the stored preference
								// itself is not changed.
								DanasDataStructure.getInstance().getMainFrame()
										.setSize(
												new Dimension(DanasPreferences
														.getPrefWidth() - 1,
														DanasPreferences
																.getPrefHeight() - 1));
								System.out.println("Log:ridisegnato");

							}
							// 5) richiama finestre opzionali (info e statistiche)
							Thread.sleep(500);
							System.out
									.println("Log:fine seconda attesa due secondi");
							// Restores the info and statistics dialogs from preferences.
							// setSelected also fires itemStateChanged for these boxes.
							cbMenuItemInfoSelezionati
									.setSelected(DanasPreferences
											.getInfoSVisibile());

							cbMenuItemStatistiche
									.setSelected(DanasPreferences
											.getStatVisibile());
							System.out.println("Log:selezionato CB");

							// When ticked, the info dialog is shown, its channels reloaded and the
							// stored position applied.
							if (cbMenuItemInfoSelezionati.isSelected()) {
								System.out.println("Log:verifico selezione CB");

								graficoTabbed.mostraDialogInfo(
										finestraPrincipale, true);
								graficoTabbed.aggiornaCanaliInfo();
								graficoTabbed.setPosizioneInfo(
										DanasPreferences.getPosizioneInfoSX(),
										DanasPreferences.getPosizioneInfoSY());

							}
							if (cbMenuItemStatistiche.isSelected()) {
								System.out.println("Log:verifico statistiche CB");

								graficoTabbed.mostraDialogStat(
										finestraPrincipale, true);
								graficoTabbed.aggiornaCanaliStat();
								graficoTabbed.aggiornaStat();
								graficoTabbed.setPosizioneStat(
										DanasPreferences.getPosizioneStatX(),
										DanasPreferences.getPosizioneStatY());

							}
							// Cleared before the tools are chosen, so the restore block never runs
							// a second time.
							avvio = false;
							System.out.println("Log:fine avvio");
							selezionaTastoMappa(1);
							Thread.sleep(100);
							selezionaTastoGrafico(1);

							// verifica gli aggiornamenti se attivato nelle preferenze
							if (DanasPreferences.getVerificaAutomatica()) {
								Internet.gestisciAggiornamentoSoftware(true);

							}

						}
						Thread.sleep(100);
					} catch (InterruptedException e) {
						System.out.println("Errore thread iniziale");
						e.printStackTrace();
					}
				}

			}
		}.start();
		// Set after every field is ready, so the startup thread begins restoring only after
		// construction has finished.
		avvio = true;
		modoImpostato = false;
		System.out.println("Log:parte l'avvio");
	}

	/**
	 * Opens a separate window that is undecorated, transparent and always on top, with text fields
	 * at north and south.
	 */
	public void test() {
		JFrame frame = new JFrame("Transparent Window");

		frame.setUndecorated(true); // get rid of title and traffic lights

		frame.setBackground(new Color(0, 0, 0, 0)); // make it transparent

		frame.setAlwaysOnTop(true); // give it some usefulness

		frame.getRootPane().putClientProperty(
				"apple.awt.draggableWindowBackground", false); // make the
																// background
																// draggable

		frame.getContentPane().setLayout(new BorderLayout()); // "hint" to make
																// text fields
																// usable:

		frame.getContentPane().add(new JTextField("text field north"),
				BorderLayout.NORTH); // add some text fields

		frame.getContentPane()
				.add(new JTextField("text field south"), BorderLayout.SOUTH);

		frame.setVisible(true);
		frame.setSize(100, 100);
		frame.pack();
	}

	public String getTitolo() {
		return "Data ANAlisys Software 2.42";
	}

	public int getVersioneSofware() {
		return 242;
	}

	/**
	 * Calls the overridden setEnabled, so only the mode combo gets disabled, not the whole frame.
	 */
	public void disabilito() {
		this.setEnabled(false);
	}

	/**
	 * Reads the menuItemScroll0 radio directly rather than the modTrasla field.
	 */
	public boolean getModTrasla() {
		return menuItemScroll0.isSelected();
	}

	public void mostraTabHeader(boolean mostra) {

		showTabsHeader = mostra;
		// A new Metal tab UI whose tab area height becomes -2 when headers are hidden, which
		// collapses the tab strip. showTabsHeader is set first so that the next layout sees the
		// new value.
		tabPrincipale.setUI(new MetalTabbedPaneUI() {
			protected int calculateTabAreaHeight(int tabPlacement,
					int horizRunCount, int maxTabHeight) {
				if (showTabsHeader)
					return super.calculateTabAreaHeight(tabPlacement,
							horizRunCount, maxTabHeight);

				return -2;
			}
		});
	}
	/**
	 * Builds the window body: the toolbar at north, tabPrincipale in the centre and the status bar
	 * at south. splitPaneSuGiu holds splitPaneSxDx (map left, table right) above splitPaneInfo
	 * (chart left, info right).
	 */
	private Container createContentPane() {
		contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(true);

		// === barra icone ===
		barraIcone = createIconToolBar();
		contentPane.add(barraIcone, BorderLayout.NORTH);

		// === barra centrale divisa in grafico e tabella 1
		tabPrincipale = new JTabbedPane();
		// Tab changes go to stateChanged, which updates the matching radios and refreshes the
		// viewers.
		tabPrincipale.addChangeListener(this);

		tabellaB = new JButton(Language.string(" Tabella Tempi"));
		videoB = new JButton("Video");

		// The table desktop also forwards key presses to this frame.
		desktopTabella = new JDesktopPane();
		desktopTabella.addKeyListener(this);
		desktopMappa = new JDesktopPane();
		desktopInfo = new JDesktopPane();

		// A single synchroniser is shared by the chart, the map, the video players and several
		// dialogs, so a cursor move in one reaches all the others.
		multiSincro = new SincronizzatoreMappaGraficoVideo();
		graficoTabbed = new ContenitoreGrafico();
		graficoTabbed.addKeyListener(this);
		graficoTabbed.aggiungiSincronizzazione(multiSincro);

		splitPaneSxDx = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPaneSxDx.setResizeWeight(0.4);

		// The chart container sits in an internal frame inside its own desktop pane; setMaximum
		// below makes it fill that desktop.
		DanasInternalFrame finestraGrafico = new DanasInternalFrame();
		finestraGrafico.setContentPane(graficoTabbed);
		finestraGrafico.setBorder(BorderFactory.createEmptyBorder());

		// The chart desktop and frame get the same light grey as the background.
		JDesktopPane desktop = new JDesktopPane();
		desktop.add(finestraGrafico);

		desktop.setBackground(new Color(238, 238, 238));
		desktop.setForeground(new Color(238, 238, 238));
		finestraGrafico.setBackground(new Color(238, 238, 238));
		finestraGrafico.setForeground(new Color(238, 238, 238));

		// The right side stays empty until inserisciInfo adds the info frame.
		splitPaneInfo = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, desktop,
				null);
		splitPaneInfo.setOneTouchExpandable(true);
		splitPaneInfo.setFocusable(true);

		// A resize weight of 0.5 shares extra height equally between the upper and the lower half.
		splitPaneSuGiu = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				splitPaneSxDx, splitPaneInfo);
		splitPaneSuGiu.setResizeWeight(0.5);
		splitPaneSuGiu.setOneTouchExpandable(true);
		splitPaneSxDx.setOneTouchExpandable(true);
		// Starting divider positions taken from larghezzaMappa and altezzaMappa; inserisciMappa
		// later replaces them with stored values.
		splitPaneSxDx.setDividerLocation(larghezzaMappa);
		splitPaneSuGiu.setDividerLocation(altezzaMappa);
		// A PropertyVetoException arises only if a listener vetoes maximising, and it is just
		// printed.
		try {
			finestraGrafico.setMaximum(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		finestraGrafico.setVisible(true);

		// Split panes are kept out of the focus cycle so that keys stay with the frame and its
		// panels.
		splitPaneSuGiu.setFocusable(false);
		// propertyChange resizes the chart axes every time this divider moves.
		splitPaneSuGiu.addPropertyChangeListener(
				JSplitPane.DIVIDER_LOCATION_PROPERTY, this);

		splitPaneSxDx.setFocusable(false);

		// The map gets ds and this frame, and joins the shared synchroniser.
		mappaGPS = new Mappa2D(ds, this);
		mappaGPS.aggiungiSincronizzazione(multiSincro);
		mappaTabbed = new ContenitoreMappa(mappaGPS);
		mappaTabbed.addKeyListener(this);
		// Both calls add splitPaneSxDx on top and set mappaNelloSplit and tabellaNelloSplit to
		// true.
		inserisciMappa(mappaTabbed);
		inserisciTabella(tabellaDati);
		// A stored 270 is applied as -90, matching the "Ruota -90 gradi" item; the values 0, 90
		// and 180 pass through unchanged.
		if (DanasPreferences.getPrefRuotaMappa() != 270) {
			mappaGPS.ruotaMappa(DanasPreferences.getPrefRuotaMappa());
		} else {
			mappaGPS.ruotaMappa(-90);
		}

		// Selects the radio that matches the stored rotation. Any other stored value leaves
		// menuItem0, which createMappaMenu preselected.
		switch (DanasPreferences.getPrefRuotaMappa()) {
		case 0: {
			menuItem0.setSelected(true);
			break;
		}
		case 90: {
			menuItem90.setSelected(true);

			break;
		}
		case 180: {
			menuItem180.setSelected(true);

			break;
		}
		case 270: {
			menuItem270.setSelected(true);

			break;
		}
		default: {
			// nulla
		}
		}
		mappaGPS.refresh();

		// Session and lap viewers read the same data store.
		sessionViewr = new SessionViewer();
		sessionViewrGiri = new SessionViewerGiri();

		sessionViewr.setDataStructure(ds);
		sessionViewrGiri.setDataStructure(ds);

		// The tab order fixes the indices used by setTabPrincipale and stateChanged: 0 is the
		// overview, 1 the session viewer, 2 the lap viewer.
		tabPrincipale.addTab("Overview", splitPaneSuGiu);
		tabPrincipale.addTab("Session viewer", sessionViewr);
		tabPrincipale.addTab("Laps Analisys", sessionViewrGiri);
		contentPane.add(tabPrincipale, BorderLayout.CENTER);

		// The status bar is created here, after the memory watcher field already exists.
		barraStato = createInfoBar();

		contentPane.add(barraStato, BorderLayout.SOUTH);

		// The info dialog is built hidden and centred; its content moves into splitPaneInfo
		// whenever the info panel is shown in the split.
		infoDialogMain = new InfoNewDialog(this);
		infoDialogMain.setLocationRelativeTo(null);
		infoDialogMain.setVisible(false);
		// cbAbilitaSplitAuto comes from createOpzioniMenu; setting it here fires itemStateChanged,
		// which passes the stored choice on to DanasDataStructure.
		cbAbilitaSplitAuto.setSelected(DanasPreferences
				.getPrefDisabilitaSplitAuto());

		return contentPane;
	}

	
	public boolean isMenuSelected(){ // true se uno dei menu è selezionato
		if (menuFile.isSelected()){
			return true;
		}
		if (menuOnline.isSelected()){
			return true;
		}
		if (menuMappa.isSelected()){
			return true;
		}
		if (menuGrafico.isSelected()){
			return true;
		}
		if (menuOpzioni.isSelected()){
			return true;
		}
		if (menuSettaggi.isSelected()){
			return true;
		}
		if (menuVideo.isSelected()){
			return true;
		}
		if (menuVisualizza.isSelected()){
			return true;
		}
		if (menuHelp.isSelected()){
			return true;
		}
		if (menuAllarmi.isSelected()){
			return true;
		}
		// Returns false when none of the menus checked above is open.
		return false;
		
	}
	/**
	 * Shows the chart popup 10 pixels to the right of the given point.
	 */
	public void mostraPopup(int x, int y) {
		graficoTabbed.mostraPopup(x + 10, y);
	}

	public void mostraPopupMappa(int x, int y) {
		mappaTabbed.mostraPopup(x + 10, y);
	}

	public ContenitoreMappa getContenitoreMappa() {
		return mappaTabbed;
	}

	// Create the menu bar.
	public JMenuBar createMenuBar() {
		JMenuBar menuBar;

		// Each createXxxMenu call also creates the checkboxes, radios and actions that later code
		// reads, so this has to run before createContentPane and impostaModo.
		menuBar = new JMenuBar();

		// File menu
		menuFile = createFileMenu();
		menuBar.add(menuFile);

		menuOnline = createOnLineMenu();
		menuBar.add(menuOnline);

		// Map menu
		menuMappa = createMappaMenu();
		menuBar.add(menuMappa);

		// Chart menu
		menuGrafico = createGraficoMenu();
		menuBar.add(menuGrafico);

		// Options menu
		menuOpzioni = createOpzioniMenu();
		menuBar.add(menuOpzioni);

		// Settgs menu
		menuSettaggi = createSettaggiMenu();
		menuBar.add(menuSettaggi);

		// Video menu
		menuVideo = createVideoMenu();
		menuBar.add(menuVideo);
		// The video menu stays disabled until cbMenuItemVideo opens a player.
		menuVideo.setEnabled(false);

		// Allarmi menu
		menuAllarmi = createAllarmiMenu();
		menuBar.add(menuAllarmi);

		// Mode menu
		menuBar.add(createModeMenu());

		// funzioni menu
		menuFunzioni = createFunzioniMenu();
		menuBar.add(menuFunzioni);

		// Visualizza menu
		menuVisualizza = createVisualizzaMenu();
		menuBar.add(menuVisualizza);

		// Help menu (creato ma non aggiunto alla barra)
		menuHelp = createHelpMenu();

		return menuBar;
	}

	/**
	 * Single-letter accelerators for the view checkboxes, set by the startup thread. Pressing the
	 * letter toggles the checkbox, which in turn runs itemStateChanged.
	 */
	public void generaShortCut() {
		cbMenuItemMappa.setAccelerator(KeyStroke.getKeyStroke('g'));
		cbMenuItemTabella.setAccelerator(KeyStroke.getKeyStroke('l'));
		cbMenuItemInfo.setAccelerator(KeyStroke.getKeyStroke('n'));
		cbMenuItemInfoSelezionati.setAccelerator(KeyStroke.getKeyStroke('s'));
		cbMenuStechio.setAccelerator(KeyStroke.getKeyStroke('d'));
		cbMenuXY.setAccelerator(KeyStroke.getKeyStroke('x'));

	}					//finestra di dialogo Wifi
	
	
	

	//crea e collega la tool dei bottoni per le 
	//funzionalità di accesso veloce
	public JToolBar createIconToolBar() {
		// Creates the toolbar buttons and registers this frame as the action listener of each;
		// actionPerformed tells them apart by comparing the event source with the fields.
		JToolBar topToolBar =new JToolBar(Language.string("Barra icone"));
   


		//BARRA CON I BOTTONI DI ACCESSO AI FILE


		URL ImgUrl = getClass().getResource("/pix/open.png");
		// Toolbar icons come from the /pix classpath folder; each image must be present for
		// getResource to return a URL.
		openB = new JButton(new ImageIcon(ImgUrl));
		openB.addActionListener(this);
		openB.setToolTipText(Language.string("Apri sessione..."));
		topToolBar.add(openB);


		ImgUrl = getClass().getResource("/pix/filesave.png");
		saveB = new JButton(new ImageIcon(ImgUrl));
		saveB.addActionListener(this);
		saveB.setToolTipText(Language.string("Salva sessioni..."));


		//PERSONALIZZO LA MAPPA
		ImgUrl = getClass().getResource("/pix/selectnodes.png");
		// Map tools: each button reaches selezionaTastoMappa with its tool number, and for most of
		// them also the matching chart tool.
		mappaSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		mappaSelectnodeB.addActionListener(this);
		mappaSelectnodeB.setToolTipText(Language.string("Cursore mappa"));
		topToolBar.add(mappaSelectnodeB);


		ImgUrl = getClass().getResource("/pix/move.png");
		mappaMoveB = new JButton(new ImageIcon(ImgUrl));
		mappaMoveB.addActionListener(this);
		mappaMoveB.setToolTipText(Language.string("Muovi"));
		topToolBar.add(mappaMoveB);

		ImgUrl = getClass().getResource("/pix/viewmag+.png");
		mappaViewPB = new JButton(new ImageIcon(ImgUrl));
		mappaViewPB.addActionListener(this);
		mappaViewPB.setToolTipText(Language.string("Zoom In"));
		topToolBar.add(mappaViewPB);


		ImgUrl = getClass().getResource("/pix/viewmag-.png");
		mappaViewMB = new JButton(new ImageIcon(ImgUrl));
		mappaViewMB.addActionListener(this);
		mappaViewMB.setToolTipText(Language.string("Zoom Out"));
		topToolBar.add(mappaViewMB);


		ImgUrl = getClass().getResource("/pix/viewmagfit.png");
		mappaViewFB = new JButton(new ImageIcon(ImgUrl));
		mappaViewFB.addActionListener(this);
		mappaViewFB.setToolTipText(Language.string("Zoom a finestra"));
		topToolBar.add(mappaViewFB);
		
		// Toggles the map between laps and sessions; actionPerformed flips the radios and may
		// switch the chart as well.
		ImgUrl = getClass().getResource("/pix/giriSessioni.png");
		mappaGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		mappaGiriSessioniB.addActionListener(this);
		mappaGiriSessioniB.setToolTipText(Language.string("Mappa Giri/Sessioni"));
		topToolBar.add(mappaGiriSessioniB);		//mappa Giri/Sessioni

		topToolBar.addSeparator();

		topToolBar.addSeparator();
		
		ImgUrl = getClass().getResource("/pix/gear.png");
		// Toggles the map container between its map and options tabs, but only while the overview
		// tab is showing.
		mappaOptionsB = new JButton(new ImageIcon(ImgUrl));
		mappaOptionsB.addActionListener(this);
		mappaOptionsB.setToolTipText(Language.string("Opzioni mappa"));
		topToolBar.add(mappaOptionsB);	//settaggi mappa

		
		ImgUrl = getClass().getResource("/pix/traguardo.png");
		// Finish, add split and remove split select map tools 2, 3 and 4.
		mappaFinishB = new JButton(new ImageIcon(ImgUrl));
		mappaFinishB.addActionListener(this);
		mappaFinishB.setToolTipText(Language.string("Aggiungi traguardo"));
		topToolBar.add(mappaFinishB);
		
		ImgUrl = getClass().getResource("/pix/splitAggiungi.png");
		mappaSplitInB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitInB.addActionListener(this);
		mappaSplitInB.setToolTipText(Language.string("Aggiungi split"));
		topToolBar.add(mappaSplitInB);
		
		ImgUrl = getClass().getResource("/pix/splitRimuovi.png");
		mappaSplitOutB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitOutB.addActionListener(this);
		mappaSplitOutB.setToolTipText(Language.string("Rimuovi split"));
		topToolBar.add(mappaSplitOutB);

		ImgUrl = getClass().getResource("/pix/fit_all.png");
		mappaFitAllB = new JButton(new ImageIcon(ImgUrl));
		mappaFitAllB.addActionListener(this);
		mappaFitAllB.setToolTipText(Language.string("Fitta mappa"));
		topToolBar.add(mappaFitAllB);
		
		ImgUrl = getClass().getResource("/pix/fumetto.png");
		mostraSuMappaB = new JButton(new ImageIcon(ImgUrl));
		mostraSuMappaB.addActionListener(this);
		mostraSuMappaB.setToolTipText(Language.string("Mostra sulla mappa"));
		topToolBar.add(mostraSuMappaB);
		
		topToolBar.addSeparator();

		topToolBar.addSeparator();


		//PERSONALIZZO IL GRAFICO

		ImgUrl = getClass().getResource("/pix/gear.png");
		graficoOptionsB = new JButton(new ImageIcon(ImgUrl));
		graficoOptionsB.addActionListener(this);
		graficoOptionsB.setToolTipText(Language.string("Opzioni grafico"));
		topToolBar.add(graficoOptionsB);
		
		ImgUrl = getClass().getResource("/pix/kalarm.png");
		// Highlighted while the chart x axis shows distance.
		oraB = new JButton(new ImageIcon(ImgUrl));
		oraB.addActionListener(this);
		oraB.setToolTipText(Language.string("Asse tempo/Spazio"));
		topToolBar.add(oraB);	//per cambiare l'asse x dei grafici
		
		
		ImgUrl = getClass().getResource("/pix/single.png");
		// Single, double and multiple chart layouts; exactly one of the three carries the
		// highlight colour.
		singleB = new JButton(new ImageIcon(ImgUrl));
		singleB.addActionListener(this);
		singleB.setToolTipText(Language.string("Singolo grafico"));
		topToolBar.add(singleB);



		ImgUrl = getClass().getResource("/pix/double.png");
		doubleB = new JButton(new ImageIcon(ImgUrl));
		doubleB.addActionListener(this);
		doubleB.setToolTipText(Language.string("Grafico doppio"));
		topToolBar.add(doubleB);


		ImgUrl = getClass().getResource("/pix/multi.png");
		multiB = new JButton(new ImageIcon(ImgUrl));
		multiB.addActionListener(this);
		multiB.setToolTipText(Language.string("Grafico multiplo"));
		topToolBar.add(multiB);

		
		//bottone grafico tab da percorrere con il mouse
		ImgUrl = getClass().getResource("/pix/selectnodes.png");
		graficoSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		graficoSelectnodeB.addActionListener(this);
		graficoSelectnodeB.setToolTipText(Language.string("Cursore grafico"));

		ImgUrl = getClass().getResource("/pix/cursore_2.png");
		// Turns the reference cursor on or off; while on, the chart is in mode 9.
		cursore2B = new JButton(new ImageIcon(ImgUrl));
		cursore2B.addActionListener(this);
		cursore2B.setToolTipText(Language.string("Cursore riferimento"));
		topToolBar.add(cursore2B);
		
		
		//bottone muovi grafico
		ImgUrl = getClass().getResource("/pix/move.png");
		graficoMoveB = new JButton(new ImageIcon(ImgUrl));
		graficoMoveB.addActionListener(this);
		graficoMoveB.setToolTipText(Language.string("Muovi grafico"));

		

		ImgUrl = getClass().getResource("/pix/max.png");
		// Toggles the display of maxima and minima through DanasDataStructure, then redraws the
		// curves.
		maxB = new JButton(new ImageIcon(ImgUrl));
		maxB.addActionListener(this);
		maxB.setToolTipText(Language.string("Mostra massimi minimi"));
		topToolBar.add(maxB);		
		

		ImgUrl = getClass().getResource("/pix/viewmag+.png");
		graficoViewPB = new JButton(new ImageIcon(ImgUrl));
		graficoViewPB.addActionListener(this);
		graficoViewPB.setToolTipText(Language.string("Zoom In grafico"));

		ImgUrl = getClass().getResource("/pix/viewmag-.png");
		graficoViewMB = new JButton(new ImageIcon(ImgUrl));
		graficoViewMB.addActionListener(this);
		graficoViewMB.setToolTipText(Language.string("Zoom Out grafico"));

		ImgUrl = getClass().getResource("/pix/viewmagfit.png");
		graficoViewFB = new JButton(new ImageIcon(ImgUrl));
		graficoViewFB.addActionListener(this);
		graficoViewFB.setToolTipText(Language.string("Zoom a finestra grafico"));

		ImgUrl = getClass().getResource("/pix/fit_all.png");
		graficoFitAllB = new JButton(new ImageIcon(ImgUrl));
		graficoFitAllB.addActionListener(this);
		graficoFitAllB.setToolTipText(Language.string("Fitta grafico"));
		topToolBar.add(graficoFitAllB);


		ImgUrl = getClass().getResource("/pix/fit_vert.png");
		fitVertB = new JButton(new ImageIcon(ImgUrl));
		fitVertB.addActionListener(this);
		fitVertB.setToolTipText(Language.string("Fit verticale grafico"));
		topToolBar.add(fitVertB);
		
		//grafico fit orizzontale
		ImgUrl = getClass().getResource("/pix/fit_oriz.png");
		fitOrizB = new JButton(new ImageIcon(ImgUrl));
		fitOrizB.addActionListener(this);
		fitOrizB.setToolTipText(Language.string("Fit orizzontale grafico"));
		topToolBar.add(fitOrizB);

		



		// Toggles the chart between laps and sessions.
		ImgUrl = getClass().getResource("/pix/giriSessioni.png");
		graficoGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		graficoGiriSessioniB.addActionListener(this);
		graficoGiriSessioniB.setToolTipText(Language.string("Grafico Giri/Sessioni"));

		topToolBar.addSeparator();
		
		
		// Previous, best and next lap are passed to the time table.
		ImgUrl = getClass().getResource("/pix/sx.png");
		prevLapB = new JButton(new ImageIcon(ImgUrl));
		prevLapB.addActionListener(this);
		prevLapB.setToolTipText(Language.string("Giro precedente"));
		topToolBar.add(prevLapB);
		
		
		ImgUrl = getClass().getResource("/pix/best.png");
		bestLapB = new JButton(new ImageIcon(ImgUrl));
		bestLapB.addActionListener(this);
		bestLapB.setToolTipText(Language.string("Best Lap"));
		topToolBar.add(bestLapB);
		
		ImgUrl = getClass().getResource("/pix/dx.png");
		nextLapB = new JButton(new ImageIcon(ImgUrl));
		nextLapB.addActionListener(this);
		nextLapB.setToolTipText(Language.string("Giro successivo"));
		topToolBar.add(nextLapB);
		
		topToolBar.addSeparator();
		
		
		ImgUrl = getClass().getResource("/pix/copy.png");
		// Picks chart tool 6, which sets chart mode 8.
		fastMoveB = new JButton(new ImageIcon(ImgUrl));
		fastMoveB.addActionListener(this);
		fastMoveB.setToolTipText(Language.string("Disallinea con tasto sx-dx"));
		topToolBar.add(fastMoveB);

		ImgUrl = getClass().getResource("/pix/encrypted.png");
		// The icon shows the lock state: encrypted.png while curves are locked, decrypted.png
		// while they can be shifted.
		bloccaB = new JButton(new ImageIcon(ImgUrl));
		bloccaB.addActionListener(this);
		bloccaB.setToolTipText(Language.string("Blocca/Sblocca curve"));
		topToolBar.add(bloccaB);	//blocca le curve del grafico
		


		//PER IL VIDEO

		ImgUrl = getClass().getResource("/pix/player_play.png");
		// Video transport buttons; actionPerformed sends them to the doXxxVideo methods, which do
		// nothing until a player exists.
		playB = new JButton(new ImageIcon(ImgUrl));
		playB.addActionListener(this);
		playB.setToolTipText("Play");

		ImgUrl = getClass().getResource("/pix/player_pause.png");
		pauseB = new JButton(new ImageIcon(ImgUrl));
		pauseB.addActionListener(this);
		pauseB.setToolTipText(Language.string("Pausa"));

		ImgUrl = getClass().getResource("/pix/player_stop.png");
		stopB = new JButton(new ImageIcon(ImgUrl));
		stopB.addActionListener(this);
		stopB.setToolTipText(Language.string("Stop"));

		ImgUrl = getClass().getResource("/pix/video.png");
		mostraVideoB = new JButton(new ImageIcon(ImgUrl));
		mostraVideoB.addActionListener(this);
		mostraVideoB.setToolTipText(Language.string("Apri video..."));



		topToolBar.addSeparator();

		topToolBar.addSeparator();



		//BOTTONI PER GRAFICI

		//combobox con l'elenco dei grafici
		comboMode = new JComboBox();
		
		//riempio la comboBox con i modi dei grafici
		aggiornaComboModo();
		
		
		// A fixed 140x33 size keeps the combo from stretching across the toolbar.
		comboMode.setEditable(false);
		comboMode.setPreferredSize(new Dimension (140, 33));
		comboMode.setMinimumSize(new Dimension (140, 33));
		comboMode.setMaximumSize(new Dimension (140, 33));
		// Picking an entry fires actionPerformed, which switches mode; code that refills the combo
		// takes this listener off first.
		comboMode.addActionListener(this);
		topToolBar.add(comboMode);

		topToolBar.addSeparator();

		//bottone di salvataggio
		salvaModoB = new JButton(Language.string("Salva opzioni"));		
		salvaModoB.setPreferredSize(new Dimension (90,33));
		salvaModoB.setMinimumSize(new Dimension (120,33));
		salvaModoB.setMaximumSize(new Dimension (120,33));
		salvaModoB.addActionListener(this);
		salvaModoB.setToolTipText(Language.string("Salva modo grafico")); 
		topToolBar.addSeparator();
		
		
	

		return  topToolBar;
}
	
	
	
	/**
	 * Stores the floating map's size and screen position, then parks the map at 650x650 centred on
	 * the frame; ripristinaPosizioneMappa puts the stored values back. Does nothing while the map
	 * is in the split or hidden.
	 */
	public void storePosizioneMappa() {
		if(frameMappa== null) return;
		//salvo il size della mappa
		if(mostraMappaSplit==false && frameMappa.isVisible()) {
			larghezzaMappaMemoria=frameMappa.getWidth();
			altezzaMappaMemoria=frameMappa.getHeight();
			
			posXMappa=frameMappa.getLocationOnScreen().x;
			posYMappa=frameMappa.getLocationOnScreen().y;
			
			frameMappa.setSize(650,650);
			frameMappa.setLocationRelativeTo(this);
			
			return;
		}
	}
	
	/**
	 * Counterpart of storePosizioneMappa; it restores the values that were stored there, under the
	 * same conditions.
	 */
	public void ripristinaPosizioneMappa() {
		if (frameMappa== null) return;
		if(mostraMappaSplit==false && frameMappa.isVisible()) {
			frameMappa.setSize(larghezzaMappaMemoria,altezzaMappaMemoria);
			frameMappa.setLocation(posXMappa, posYMappa);
			return;
		}
	}

	//abilita o disabilita solo la combo dei modi
	@Override
	public void setEnabled(boolean abilita) {
		// This override replaces JFrame.setEnabled, so every setEnabled(false) in this class,
		// during loads, saves and tests, only locks the mode combo while the rest of the window
		// stays usable.
		comboMode.setEnabled(abilita);
	}
	
	
	
	/**
	 * Called when the Wi-Fi dialog goes away. Clearing wifiDialog first means the deselect event
	 * from cbMenuWifi finds no dialog to close, and the hide option is disabled again.
	 */
	public void setWifiChiusa() {
		wifiDialog=null;
		cbMenuWifi.setSelected(false);
		cbNascondiWifi.setSelected(false);
		cbNascondiWifi.setEnabled(false);
	}
	
	public boolean isWifiOpen() {
		if(wifiDialog==null) return false;
		return true;
	}
	
	public WifiDialog getWifiDialog() {
		return wifiDialog;
	}
	
	/**
	 * Time stamp in ms taken when a mode change starts.
	 */
	public long getTempoTest() {
		return tempoTest;
	}

	/**
	 * Current pixel width of the chart container.
	 */
	public int getLarghezzaGrafico() {
		return graficoTabbed.getWidth();
	}
  
  
  
  /*************************************************************************
   * Controllo allarmi
   *************************************************************************/
  public void controllaAllarmi(int sessInizio, int sessFine, boolean selected) {
    // Runs on testAlarmThread. It scans sessions sessInizio to sessFine (only the selected ones
    // when selected is true) and raises an alarm when a condition holds without a break for at
    // least tempoAllarme units of telemetry time. Water and battery use fixed channels and limits;
    // alarms 1 and 2 each combine up to two configured channel and threshold pairs. Progress goes
    // to percentualeTest, and clearing testAllarmiInCorso stops the scan.
    System.out.println("Inizio controllo Allarmi");
    long inizio = System.currentTimeMillis();
    
    /**
     * VARIABILI GENERALI:
     * tempoAllarme = tempo per cui deve essere sopra soglia/sotto soglia
     * sessFine/sessInizio = range di sessioni da controllare
     * selected = se può controllare solo le sessioni attive
     */

    /**
     * VARIABILI DI ALLARME:
     * testWater = se deve controllare se c'è stato un allarme Acqua
     * testBattery = se deve controllare allarme batteria
     * testAlarm1 = se deve controllare allarme 1
     * testAlarm2 = se deve controllare allarme 2
     * numeroTotalePunti = il numero totale di punti che dovrà valutare
     * numeroPuntiEsaminati = il valore per calcolare la percentuale
     * alarmWater/Battery/1/2 = per conoscere che tipo di allarme è
     */
    boolean error = false;
    boolean alarmWater = false;
    boolean alarmBattery = false;
    boolean alarm1 = false;
    boolean alarm2 = false;
    boolean allarmeCombinato = false;
    // Which tests run is taken from the Allarmi menu checkboxes at the moment the test starts.
    boolean testWater = cbALarmWater.isSelected();
    boolean testBattery = cbAlarmBattery.isSelected();
    boolean testAlarm1 = alarm1Item.isSelected();
    boolean testAlarm2 = alarm2Item.isSelected();
    // Water and battery limits come from preferences and are compared against the MULTI and MULTI3
    // channels.
    double limitWater = DanasPreferences.getPrefAllarmeAcqua();
    double limitBattery = DanasPreferences.getPrefAllarmeBatteria();

    int numeroTotalePunti = 0;
    int numeroPuntiEsaminati = 0;
    
    boolean alarm1Temp = false;
    boolean alarm2Temp = false;

    
    boolean allarmeWaterInCorso = false;
    double tempoAllarmeWater = 0;
    
    boolean allarmeBatteryInCorso = false;
    double tempoAllarmeBattery = 0;

    boolean allarme1InCorso = false;
    double tempoAllarme1 = 0;

    boolean allarme2InCorso = false;
    double tempoAllarme2 = 0;
    
    double tempoAllarme = 0;
    
    // Channel numbers from preferences are converted to ValueType; a stored channel of 0 or less
    // marks that half of a condition as unused through the valido flags below.
    ValueType canale1 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(0));
    ValueType canale2 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(1));
    ValueType canale3 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(2));
    ValueType canale4 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(3));
    
    boolean valido1;
    if(DanasPreferences.getPrefCanaleAllarme(0) > 0) {
      valido1 = true;
    } else {
      valido1 = false;
    }
    boolean valido2;
    if(DanasPreferences.getPrefCanaleAllarme(1) > 0) {
      valido2 = true;
    } else {
      valido2 = false;
    }
    boolean valido3;
    if(DanasPreferences.getPrefCanaleAllarme(2) > 0) {
      valido3 = true;
    } else {
      valido3 = false;
    }
    boolean valido4;
    if(DanasPreferences.getPrefCanaleAllarme(3) > 0) {
      valido4 = true;
    } else {
      valido4 = false;
    }
    
    double soglia1 = DanasPreferences.getPrefValoreAllarme(0);
    double soglia2 = DanasPreferences.getPrefValoreAllarme(1);
    double soglia3 = DanasPreferences.getPrefValoreAllarme(2);
    double soglia4 = DanasPreferences.getPrefValoreAllarme(3);
    
    boolean usaEntrambi = DanasPreferences.getPrefAndAllarmi();
    
    // A stored direction of 0 means the alarm fires above the threshold; any other value means
    // below.
    boolean maggiore1;
    if(DanasPreferences.getPrefVersoAllarme(0) == 0) {
      maggiore1 = true;
    } else {
      maggiore1 = false;
    }
    boolean maggiore2;
    if(DanasPreferences.getPrefVersoAllarme(1) == 0) {
      maggiore2 = true;
    } else {
      maggiore2 = false;
    }
    boolean maggiore3;
    if(DanasPreferences.getPrefVersoAllarme(2) == 0) {
      maggiore3 = true;
    } else {
      maggiore3 = false;
    }
    boolean maggiore4;
    if(DanasPreferences.getPrefVersoAllarme(3) == 0) {
      maggiore4 = true;
    } else {
      maggiore4 = false;
    }
    // The hold time shared by all four conditions, in the same units as getTelemetryTime.
    tempoAllarme = DanasPreferences.getTempoAllarme();
     
    // AND mode counts only when both alarm tests are on; otherwise each alarm is judged on its
    // own.
    if(testAlarm1 == false || testAlarm2 == false) {
      usaEntrambi = false;
    }
    // Set before the scan so that the loop condition holds until the monitor cancels.
    testAllarmiInCorso = true;

    System.out.println("Fine caricamento preferenze:"+(System.currentTimeMillis()-inizio));
    // The first pass counts the points of the sessions to be tested, for the percentage; sessions
    // later skipped for having fewer than 22 points still add to this total.
    for(int i=sessInizio; i<=sessFine; i++) {
      DanasSession sess = DanasDataStructure.getInstance().getSession(i);
      if(sess.isSelected() || selected == false) {
        numeroTotalePunti = numeroTotalePunti + sess.getAllValueData().size();
      }
    }
    
    System.out.println("Fine valutazione punti:"+(System.currentTimeMillis()-inizio));
    
    // The run state is reset for every session, so a condition never carries over from one session
    // into the next.
    for(int i=sessInizio; i<=sessFine; i++) {
      allarmeWaterInCorso = false;
      tempoAllarmeWater = 0;
    
      allarmeBatteryInCorso = false;
      tempoAllarmeBattery = 0;

      allarme1InCorso = false;
      tempoAllarme1 = 0;
    
      allarme2InCorso = false;
      tempoAllarme2 = 0;
      
      DanasSession sess = DanasDataStructure.getInstance().getSession(i);

      // una sessione con meno di 22 punti viene saltata
    if(sess.getAllValueData().size() < 22) {
      continue;
    }
    
    // Full list of samples of the session; indices into it match those given to sess.getDato.
    List<DanasValueData> elementi = sess.getAllValueData();
    // With selected false, every session in the range is tested.
    if(sess.isSelected() || selected == false) {
      boolean continuaValutazione = testAllarmiInCorso;
      if(continuaValutazione) {
        // TEST ALLARMI
        
        
        //Scarto i primi dieci punti per non far partire l'allarme in fase di partenza
        for(int index = 10; index < elementi.size()-10 && testAllarmiInCorso; index++) {
          // Only indices 10 to size-11 are examined, which with the 22-point minimum always leaves
          // at least two points.
          DanasValueData val = (DanasValueData)elementi.get(index);
          // Points under 1000 RPM are skipped without resetting any running condition, so a
          // low-RPM gap does not break a streak.
          if(MeasuresUtil.GenericDataConverter(val.getRPM(),ValueType.RPM,i) < 1000.0) {
            continue;
          }
          // Example with tempoAllarme 2: water above the limit at times 10, 11 and 12 starts a run
          // at 10 and raises the alarm at 12, because 12 - 10 >= 2. A reading at or below the
          // limit in between resets the run.
          if(testWater) {
            if(sess.getDato(ValueType.MULTI,index) > limitWater) {
              double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
              if(allarmeWaterInCorso) {
                if(tempoDato - tempoAllarmeWater >= tempoAllarme) {
                  alarmWater = true;
                }
              } else {
                tempoAllarmeWater = tempoDato;
                allarmeWaterInCorso = true;
              }
            } else {
              allarmeWaterInCorso = false;
            }
          }
          // Same run logic as water, but here the battery alarm fires when MULTI3 drops below
          // limitBattery.
          if(testBattery) {
             if(sess.getDato(ValueType.MULTI3,index) < limitBattery) {
               double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
               if(allarmeBatteryInCorso) {
                 if(tempoDato - tempoAllarmeBattery >= tempoAllarme) {
                   alarmBattery = true;
                 }
               } else {
                 tempoAllarmeBattery = tempoDato;
                 allarmeBatteryInCorso = true;
               }
             } else {
                 allarmeBatteryInCorso = false;
             }

           }
           
           // Flags for this point only; they let the combined alarm require both alarms to be past
           // their hold time on the same sample.
           alarm1Temp = false;
           alarm2Temp = false;
           
           
           // parziale2 starts true, so a condition with only its first channel set depends on that
           // channel alone; with no first channel set the condition never holds.
           if(testAlarm1) {
             boolean parziale1 = false;
             boolean parziale2 = true;
             
             // Example: channel 1 above 100 and channel 2 below 50, with values 120 and 40 on a
             // point, make both halves true.
             if(valido1) {
               double valore1 = sess.getDato(canale1, index);
               if(maggiore1) {
                 if(valore1 > soglia1) {
                   parziale1 = true;
                 }
               } else {
                 if(valore1 < soglia1) {
                   parziale1 = true;
                 }
               }
               
               // The second channel is read only when the first one already matched.
               if(valido2) {
                 if(parziale1) {
                   double valore2 = sess.getDato(canale2, index);
                   if(maggiore2) {
                     if(valore2 > soglia2) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   } else {
                     if(valore2 < soglia2) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   }
                 }
               }
             }
             // Same run and hold logic as water, applied to the combined result of both halves.
             if(parziale1 && parziale2) {
               double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
               if(allarme1InCorso) {
                 if(tempoDato - tempoAllarme1 >= tempoAllarme) {
                     alarm1 = true;
                     alarm1Temp = true;
                 }
               } else {
                 tempoAllarme1 = tempoDato;
                 allarme1InCorso = true;
               }
             } else {
               allarme1InCorso = false;
             }
           }
           
           // Alarm 2 mirrors alarm 1, using the third and fourth configured channels.
           if(testAlarm2) {
             boolean parziale1 = false;
             boolean parziale2 = true;
                          
             if(valido3) {
               double valore1 = sess.getDato(canale3, index);
               if(maggiore3) {
                 if(valore1 > soglia3) {
                   parziale1 = true;
                 }
               } else {
                 if(valore1 < soglia3) {
                   parziale1 = true;
                 }
               }

               if(valido4) {
                 if(parziale1) {
                   double valore2 = sess.getDato(canale4, index);
                   if(maggiore4) {
                     if(valore2 > soglia4) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   } else {
                     if(valore2 < soglia4) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   }
                 }
               }
             }
             if(parziale1 && parziale2) {
               double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
               if(allarme2InCorso) {
                 if(tempoDato - tempoAllarme2 >= tempoAllarme) {
                     alarm2 = true;
                     alarm2Temp = true;
                 }
               } else {
                 tempoAllarme2 = tempoDato;
                 allarme2InCorso = true;
               }
             } else {
               allarme2InCorso = false;
             }
           }

           // The combined alarm needs both alarms past their hold time on the same point.
           if(alarm1Temp && alarm2Temp) {
             allarmeCombinato = true;
           }
        
          // Counts only the points that passed the RPM filter.
          numeroPuntiEsaminati++;
          // Integer percent; for example, 350 points out of 1000 gives 35.
          percentualeTest = (numeroPuntiEsaminati*100)/numeroTotalePunti;

        }
      } else {
        break;
      }
    }
    }
    // Forced to 100 at the end, because the examined points can be fewer than the counted total;
    // monitorAllarmi leaves its loop once the value reaches 99.
    percentualeTest = 100;
    // In AND mode single alarms do not count, only the combined one; water and battery count in
    // every mode.
    if(alarmWater || alarmBattery || (alarm2 && usaEntrambi == false) || (alarm1 && usaEntrambi == false) || (allarmeCombinato && usaEntrambi)) {
      error = true;
    }
    // Clears whichever flags the chosen mode ignores, so the message lists only the alarms that
    // counted.
    if(usaEntrambi == false) {
      allarmeCombinato = false;
    }
    if(usaEntrambi == true) {
      alarm1 = false;
      alarm2 = false;    
    }
    // Every triggered alarm gets one line in a single error dialog.
    if(error) {
      String line = "";
      if(alarmWater) {
        line += Language.string("- ATTENZIONE acqua    sopra il limite    \n");
      }
      if(alarmBattery) {
        line += Language.string("- ATTENZIONE batteria sotto il limite   \n");
      }
      if(alarm1) {
        line += Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(0) + Language.string(" non superato   \n");
      }
      if(alarm2) {
        line += Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(1) + Language.string(" non superato   \n");
      }
      if(allarmeCombinato) {
        line += Language.string("- ATTENZIONE test allarmi combinati non superato   \n");
      }
      JOptionPane.showMessageDialog(this,Language.string("Esito test: \n")+line,"Error",JOptionPane.ERROR_MESSAGE);
    } else {
      // A pass is announced only if the run was not cancelled and the option to show results only
      // on failure is off.
      if((testAllarmiInCorso && !mostraAllarmeItem.isSelected())) {
        JOptionPane.showMessageDialog(this,Language.string("Test superato"),"Info",JOptionPane.INFORMATION_MESSAGE);
      }
    }
    // Clears its own thread reference and running flag, so a new test can start.
    testAlarmThread = null;
    testAllarmiInCorso = false;
  }
  
  // calcola i dieci canali matematici di ogni sessione, interrompibile tramite precalcoloInCorso
  public void precalcola(int sessInizio, int sessFine) {
    // Runs on precalcoloThread. For each session it calls verificaCanaleMatematico on MATH_1 to
    // MATH_10, checking precalcoloInCorso before each call, so a cancel from monitorPrecalcolo
    // stops it between channels.
    System.out.println("Inizio precalcolo canali matematici");
    precalcoloInCorso = true;
    // Ten steps per session. When start equals end the product is 0, and it is forced to 1 so the
    // percentage never divides by zero.
    int calcolitotali = (sessFine - sessInizio)*10;
    if(calcolitotali == 0) calcolitotali = 1;
    int calcoliAttuali = 0;
    DanasSession sess;
    // Sessions are numbered from 1 and the range includes both ends.
    for(int i=sessInizio; i<=sessFine; i++) {
      sess = DanasDataStructure.getInstance().getSession(i);
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_1);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_2);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_3);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_4);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_5);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_6);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_7);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_8);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_9);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_10);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
    }
    // A cancel ends the loop early; the progress reached so far is logged.
    if(!precalcoloInCorso) System.out.println("precalcolo annullato, percentuale fatta:"+percentualePrecalcolo);
    // Set to 100 so the monitor leaves its wait loop.
    percentualePrecalcolo = 100;
    precalcoloThread = null;
    precalcoloInCorso = false;
  }
    
  public void aggiornaComboModo() {
    // Refills the combo with the names of modes 1 to 20 and reselects the current mode at index
    // modoAttuale-1. Clearing and adding items fires action events, so callers that must not
    // switch mode remove this listener first.
    comboMode.removeAllItems();
    for(int i=1; i<21; i++) {
      comboMode.addItem(DanasPreferences.getModoName(i));
    }
    // Example: modoAttuale 4 selects index 3.
    comboMode.setSelectedIndex(modoAttuale-1);
  }
  
  public boolean isNomeModoEsistente(String nome) {
    for(int i=0; i<20; i++) {
      // The scan covers combo indices 0 to 19 (modes 1 to 20) and compares with equals on nome,
      // so nome must be non-null.
      if(nome.equals((String) comboMode.getItemAt(i))) {
        return true;
      }
    }
    return false;
  }
  
  public int getModoAttuale() {
    return modoAttuale;
  }

  /**
   * Create the workbench's infobar.
   *
   * @return a panel at the bottom of the workbench containing its status bar
   */
  public JToolBar createInfoBar()
  {
    // Status bar with the info text on the left and the memory watcher panel after it.
    infoBar = new JToolBar();
    infoBar.setLayout(new BoxLayout(infoBar, BoxLayout.X_AXIS));
    infoBar.setFloatable(false);
    infoBar.setOrientation(JToolBar.HORIZONTAL);
    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BorderLayout());
    infoText = new JLabel();
    infoText.setText(" www.maker.example");
    infoPanel.add(infoText,BorderLayout.CENTER);
    infoBar.add(infoPanel);
    JPanel progressPanel = new JPanel();
    progressPanel.setLayout(new BorderLayout());
    progressPanel.setMaximumSize(new java.awt.Dimension(200,20));
    progressPanel.setMinimumSize(new java.awt.Dimension(50,20));
    progressPanel.setPreferredSize(new java.awt.Dimension(200,20));
    progressBar = new JProgressBar();
    progressBar.setValue(100);
    progressBar.setStringPainted(true);
    progressPanel.add(progressBar,BorderLayout.CENTER);
    
    // The memory panel is supplied by visoreMemoria.
    infoBar.add(visoreMemoria.getPanel());

    return infoBar;
  }
  
  public void setStatusInfo(String text) {
    infoText.setText(text);
  }


  public void setStatusBar(int value) {
    progressBar.setValue(value);
  }

	
	public JMenu createFileMenu()
	{
		
        // Passes true as openAll, so the parsed file is followed by a dialog for choosing
        // sessions.
        apriSessione = new MyItemAction(Language.string("Apri e scegli...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doApriSessioni(true, false,null);
            }
        };
        
        
        // The database dialog gets the shared parser, so the sessions it loads go into ds.
        apriDatabase = new MyItemAction(Language.string("Apri Database...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	
            	final DatabaseDialog d=new DatabaseDialog(MainFrame.this,dp);
            	d.setLocationRelativeTo(null);
    			
            	d.setVisible(true);
            	
            }
        };
        
     
        // Saves every session through doSalvaTutto; the variant below saves only the selected
        // ones.
        salvaSessioni = new MyItemAction(Language.string("Salva Sessioni...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doSalvaTutto();
            	 
            }
        };
        
         
        salvaSelezionate = new MyItemAction(Language.string("Salva sessioni selezionate...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doSalvaSelezionate();
            	 
            }
        };
        
        // When the user confirms (doRimuoviTutto returns 1), the finish and split markers are also
        // removed and the map is redrawn.
        cancellaSessioni = new MyItemAction(Language.string("Rimuovi sessioni")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	int res=doRimuoviTutto();
        	// A result of 0 means the user declined, and the markers stay.
        	if(res!=0)
        	{
        		  mappaGPS.rimuoviTuttiTraguardi();
	              mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
	              mappaGPS.refresh();
        	}
        	
            }
        };
        
        
        cancellaSelezionate = new MyItemAction(Language.string("Rimuovi sessioni selezionate")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	
        	doCancellaSelezionate();
        	
            }
        };
        // Passes false as openAll, so the whole file is loaded through caricaFile without the
        // selection dialog.
        apriAllSessioni = new MyItemAction(Language.string("Apri...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	
            	doApriSessioni(false, false,null);
            }
        };
        
        
     // Stores the language code; every label was translated when the frame was built, so the
     // change only appears after a restart.
     italianoAction=  new MyItemAction(Language.string("Italiano")) {
            private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        	DanasPreferences.setPrefLanguage("it");
        	JOptionPane.showMessageDialog(null, Language.string("Lingua cambiata.Il cambiamento sarò attivo al prossimo riavvio"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            }
        };
        
      ingleseAction  =  new MyItemAction(Language.string("Inglese")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	 DanasPreferences.setPrefLanguage("en");
           	 JOptionPane.showMessageDialog(null, Language.string("Lingua cambiata.Il cambiamento sarà attivo al prossimo riavvio"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            }
        };
        
        
        // Opens the export dialog.
        esporta = new MyItemAction(Language.string("Esporta...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doEsporta();
 		
            }
        };
        
        // Exit goes through chiudi, which asks for confirmation and saves preferences.
        esci = new MyItemAction(Language.string("Esci ")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	chiudi();
            }
        };
        
       
        	JMenu menu = new JMenu("File");
        	JMenuItem menuItem;
        	menuItem = new JMenuItem(apriAllSessioni);
 
    		menu.add(menuItem);
    		menuItem = new JMenuItem(apriSessione);
    		menu.add(menuItem);
    		
            menuItem = new JMenuItem(apriDatabase);
    		menu.add(menuItem);
    		
    		menuItem = new JMenuItem(cancellaSessioni);
    		menu.add(menuItem);
    		menuItem = new JMenuItem(cancellaSelezionate);
    		menu.add(menuItem);
    		
    		menuItem = new JMenuItem(salvaSelezionate);
    		menu.add(menuItem);
    		menuItem = new JMenuItem(salvaSessioni);
    		menu.add(menuItem);
    		menu.addSeparator();
    		JMenu submenu = new JMenu(Language.string("Importa"));
    		menuItem = new JMenuItem("Excell..");
    		
    	
    		menuItem.addActionListener(this);
    		
    		
    		menuItem = new JMenuItem(esporta);
    		
    		
    		menu.add(menuItem);
    		menu.addSeparator();
    		submenu = new JMenu(Language.string("Lingua"));
    		
    	 JRadioButtonMenuItem rbMenuItem;
    	 // The two language radios share a group, and the stored code decides which one is
    	 // preselected.
    	 ButtonGroup group = new ButtonGroup();
         
         rbMenuItem =  new  JRadioButtonMenuItem(italianoAction);
         
         
         if(DanasPreferences.getPrefLanguage().equals("it"))
         {
        	 rbMenuItem.setSelected(true);
         }
        
         rbMenuItem.addActionListener(this);
         group.add(rbMenuItem);
         submenu.add(rbMenuItem);
         rbMenuItem = new  JRadioButtonMenuItem(ingleseAction);
         group.add(rbMenuItem);
         if(DanasPreferences.getPrefLanguage().equals("en"))
         {
        	 rbMenuItem.setSelected(true);
         }
         
         rbMenuItem.addActionListener(this);
         // Opens the dialog that sets a name, handled in actionPerformed.
         nomeMenuItem = new JMenuItem(Language.string("Nome Danas..."));
         nomeMenuItem.addActionListener(this);
       
        
         // The manual update check, plus a checkbox that stores whether the check runs at startup.
         aggiornamentoMenuItem = new JMenuItem(Language.string("Controlla aggiornamenti"));
         aggiornamentoMenuItem.addActionListener(this);
         aggiornamentoAutoMenuItem = new JCheckBoxMenuItem(Language.string("Controlla all'accensione"));
        
         aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
         aggiornamentoAutoMenuItem.addActionListener(this);
    		// The second language radio joins the submenu here, after the update items have been
    		// created.
    		submenu.add(rbMenuItem);
    		menu.add(submenu);
    		menu.addSeparator();
    		menu.add(nomeMenuItem);
    		menu.addSeparator();
    		menu.add(aggiornamentoMenuItem);
    		menu.add(aggiornamentoAutoMenuItem);
    		menu.addSeparator();
    		menuItem= new JMenuItem(esci);
    		menu.add(menuItem);
		return  menu;
	
	
	}
	
	
	
	
	
	public JMenu createOnLineMenu()
	{
		// Device actions. Most of them read the port from preferences and show an error if their
		// dialog throws UnknownPortException.
		sceltaCOM =new MyItemAction(Language.string("Scelta COM...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        		doCOM();
            }
        };
               
        // Download dialog; after a successful download, doDownload offers to open the file.
        download =new MyItemAction(Language.string("Download dati...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        		doDownload();
            }
        };
        
        
        configuraMini=    new MyItemAction(Language.string("Configura circuiti miniLAP...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        		doConfiguraMini();
            }
        };
        

    	configuraDasyX=new MyItemAction(Language.string("Configura circuiti DasyX...")) {
    	 
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doConfiguraDasyX();
        		    
            }
        };
        
  
		 configuraChrome=   new MyItemAction(Language.string("Configura circuiti Chrome...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	        		doConfiguraChrome();
	        		    }
	            
	        };
 
		  configuraDae=     new MyItemAction(Language.string("Configura DAE...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	        		doConfiguraDae();
	        		    }
	            
	        };
	        
	     configuraDasy=new MyItemAction(Language.string("Dasy Online...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	      		doConfiguraDasy();
	        		    }
	            
	        };    
	        
	   aggiornamentoDasyX=    new MyItemAction(Language.string("Aggiorna firmware DasyX...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
		        doAggiornaFirmware();
                    }
	            
	        };
	       
	        
	   // Opens at most one WifiDialog at a time; the stored size and position are applied after
	   // setVisible.
	   wifiChrome= new MyItemAction(Language.string("Download WiFi Chrome Plus")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	if(wifiDialog!=null)
        	return;
        	
        	wifiDialog=new WifiDialog(finestraPrincipale);
        	wifiDialog.setLocationRelativeTo(finestraPrincipale);
        	wifiDialog.setVisible(true);
        	wifiDialog.setSize(DanasPreferences.getlLarghezzaWifi(), DanasPreferences.getAltezzaWifi());
        	wifiDialog.setLocation(DanasPreferences.getPosizioneWifiX(), DanasPreferences.getPosizioneWifiY());
            }
        };
        
        
	   JMenu menu = new JMenu("Online");
	   
	   JMenuItem menuItem;
	   // These items also get this frame as a listener, but actionPerformed has no branch for
	   // their sources, so only the action itself runs.
	   menuItem = new JMenuItem(sceltaCOM);
    	menuItem.addActionListener(this);
		menu.add(menuItem);
	    menuItem = new JMenuItem(download);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
	    menuItem = new JMenuItem(configuraMini);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(configuraChrome);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(configuraDasyX);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(configuraDae);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(configuraDasy);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem(aggiornamentoDasyX);
		menu.add(menuItem);
		
		
		menu.addSeparator();
		
		
		// Upper-case Y toggles the download window and lower-case y hides it; they are separate
		// accelerators.
		cbMenuWifi = new JCheckBoxMenuItem(Language.string("Download WiFi Chrome Plus"));
        cbMenuWifi.addItemListener(this);
        cbMenuWifi.setAccelerator(KeyStroke.getKeyStroke('Y'));
        menu.add(cbMenuWifi);
        
        
        // Enabled only while a Wi-Fi dialog exists; see itemStateChanged.
        cbNascondiWifi = new JCheckBoxMenuItem(Language.string("Nascondi finestra download"));
        cbNascondiWifi.addItemListener(this);
        cbNascondiWifi.setAccelerator(KeyStroke.getKeyStroke('y'));
        cbNascondiWifi.setEnabled(false);
        menu.add(cbNascondiWifi);
								
        return  menu;
	
						
	}

	public JMenu createMappaMenu()
	{

		// Opens the list of finish lines and splits.
		listaCircuiti = new MyItemAction(Language.string("Lista traguardi...")) {
			public void actionPerformed(ActionEvent e)
			{
				doLista();
			}
		};

		// Zooming the map in also selects chart zoom in (tool 2), keeping both views on matching
		// tools; the zoom out, window zoom and pan actions pair up the same way.
		mappaZoomIn = new MyItemAction("Zoom in") {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(6);
				selezionaTastoGrafico(2);
			}
		};

		mappaZoomOut = new MyItemAction("Zoom out") {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(7);
				selezionaTastoGrafico(3);
			}
		};

		// Besides choosing tool 8, it sets map mode 2 directly and brings the map tab forward.
		mappaZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(8);

				// Apre la tabbed
				mappaGPS.setMode(2);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();

				selezionaTastoGrafico(4);
			}
		};

		// Centres the map on its data and redraws it, without changing the tool.
		fittaMappa = new MyItemAction(Language.string("Fitta")) {
			public void actionPerformed(ActionEvent e)
			{
				mappaGPS.centraMappa();
				// Apre la tabbed
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		mappaPan = new MyItemAction(Language.string("Muovi")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(5);
				selezionaTastoGrafico(5);
			}
		};

		// Finish, add split and remove split pick map tools 2, 3 and 4, which set map modes 10, 1
		// and 6.
		aggiungiTraguardo = new MyItemAction(Language
				.string("Aggiungi traguardo")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(2);
			}
		};

		aggiungiSplit = new MyItemAction(Language
				.string("Aggiungi intertempo")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(3);
			}
		};

		rimuoviSplit = new MyItemAction(Language.string("Rimuovi intertempo")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(4);
			}
		};

		rimuoviTutto = new MyItemAction(Language
				.string("Rimuovi tutti i marker")) {
			public void actionPerformed(ActionEvent e)
			{
				mappaGPS.rimuoviTuttiTraguardi();

				// Apre la tabbed
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		// Sets map mode 9 directly, without changing any button highlight.
		aggiungiVerso = new MyItemAction(Language
				.string("Aggiungi/modifica verso")) {
			public void actionPerformed(ActionEvent e)
			{
				// Cambio visualizzazione
				mappaGPS.setMode(9);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		// Sets map mode 8 directly, without changing any button highlight.
		righello = new MyItemAction(Language.string("Righello")) {
			public void actionPerformed(ActionEvent e)
			{ // Cambio visualizzazione
				mappaGPS.setMode(8);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		// Loads stored finish lines into mappaGPS through a chooser dialog.
		caricaCircuito = new MyItemAction(Language.string("Carica traguardi...")) {
			public void actionPerformed(ActionEvent e)
			{
				doCaricaCircuito();
			}
		};

		// Opens the dialog for creating laps by hand and then hands it the synchroniser.
		creaGiriManuale = new MyItemAction(Language.string("Crea giri manualmente...")) {
			public void actionPerformed(ActionEvent e)
			{
				doGiriManuale();
			}
		};

		salvaCircuito = new MyItemAction(Language.string("Salva traguardi...")) {
			public void actionPerformed(ActionEvent e)
			{
				doSalvaCircuito();
			}
		};

		// Selects the cursor tool on both views.
		mappaCursore = new MyItemAction(Language.string("Aggiungi Cursore")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		};

		// Switches the map container to its options tab, index 1.
		opzioniMappa = new MyItemAction(Language.string("Opzioni mappa")) {
			public void actionPerformed(ActionEvent e)
			{
				mappaTabbed.setSelectedIndex(1);
			}
		};

		// Shows laps on the map. When both views are in cursor mode 7, or tastiUniti is set, the
		// chart switches to laps as well, which also reloads the video and the histograms.
		mostraGiri = new MyItemAction(Language.string("Giri")) {
			public void actionPerformed(ActionEvent e)
			{
				setMappaGiri(false);

				if (((graficoTabbed.getMode() == 7) && (mappaGPS.getMode() == 7))
						|| tastiUniti)
				{
					giriGraficorbMenuItem.setSelected(true);
					setGraficoGiri(false);
				}
			}
		};

		mostraSessioni = new MyItemAction(Language.string("Sessioni")) {
			public void actionPerformed(ActionEvent e)
			{
				setMappaGiri(true);

				if (((graficoTabbed.getMode() == 7) && (mappaGPS.getMode() == 7))
						|| tastiUniti)
				{
					sessioniGraficorbMenuItem.setSelected(true);
					setGraficoGiri(true);
				}
			}
		};

		// The i, o, w, m, f and c keys are also handled directly in keyPressed for both views.
		JMenu menu = new JMenu(Language.string("Mappa"));
		JMenuItem menuItem = new JMenuItem(mappaZoomIn);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomOut);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomFinestra);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaPan);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(menuItem);

		menu.add(menuItem);
		
		menuItem = new JMenuItem(fittaMappa);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(menuItem);

		menu.addSeparator();
		
		menuItem = new JMenuItem(aggiungiTraguardo);
		menu.add(menuItem);
		menuItem = new JMenuItem(aggiungiSplit);
		menu.add(menuItem);
		menuItem = new JMenuItem(rimuoviSplit);
		menu.add(menuItem);
		menuItem = new JMenuItem(rimuoviTutto);
		menu.add(menuItem);
		menuItem = new JMenuItem(aggiungiVerso);
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem(caricaCircuito);
		menu.add(menuItem);
		menuItem = new JMenuItem(salvaCircuito);
		menu.add(menuItem);
		menuItem = new JMenuItem(listaCircuiti);
		menu.add(menuItem);
		
		menu.addSeparator();
		menuItem = new JMenuItem(creaGiriManuale);
		menu.add(menuItem);

		menu.addSeparator();
		// When ticked, opening sessions without a finish line imports one from a stored circuit
		// that contains the first GPS point.
		cbMenuItemTraguardo = new JCheckBoxMenuItem(Language.string("Trova traguardo"));
		cbMenuItemTraguardo.addItemListener(this);
		menu.add(cbMenuItemTraguardo);

		menu.addSeparator();
		
		// Laps or sessions radios for the map; sessions is the default.
		ButtonGroup bgModeGiri = new ButtonGroup();

		giriMapparbMenuItem = new JRadioButtonMenuItem(mostraGiri);
		bgModeGiri.add(giriMapparbMenuItem);
		menu.add(giriMapparbMenuItem);

		sessioniMapparbMenuItem = new JRadioButtonMenuItem(mostraSessioni);
		bgModeGiri.add(sessioniMapparbMenuItem);
		sessioniMapparbMenuItem.setSelected(true);

		menu.add(sessioniMapparbMenuItem);

		menu.addSeparator();
		menuItem = new JMenuItem(righello);
		menuItem.addActionListener(this);
		menu.add(menuItem); 

		menu.addSeparator();
		// *******************************************
		menuItem = new JMenuItem(mappaCursore);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(menuItem);

		menu.addSeparator();
		menuItem = new JMenuItem(opzioniMappa);
		menuItem.addActionListener(this);

		// The group variable is reused for each independent set of radios.
		bgModeGiri = new ButtonGroup();
		// Crea i due radioButton in un menu
		mappaMenuItem = new JRadioButtonMenuItem(Language.string("Mappa"));
		bgModeGiri.add(mappaMenuItem);
		mappaMenuItem.setSelected(true);
		mappaMenuItem.addActionListener(this);

		opzioniMappaMenuItem = new JRadioButtonMenuItem(Language.string("Opzioni"));
		bgModeGiri.add(opzioniMappaMenuItem);

		opzioniMappaMenuItem.addActionListener(this);

		menu.add(mappaMenuItem);
		menu.add(opzioniMappaMenuItem);


		menu.addSeparator();
		// Toggles data drawn on the map; actionPerformed applies the chosen view or turns both
		// views off.
		cbDatiSuMappa = new JCheckBoxMenuItem(Language.string("Mostra dati sulla mappa"));
		cbDatiSuMappa.addActionListener(this);
		menu.add(cbDatiSuMappa);

		bgModeGiri = new ButtonGroup();

		// Six data views; option 1 is preselected and ripristinaSettaggi later applies the stored
		// choice.
		menuItemOpzione1 = new JRadioButtonMenuItem(Language.string("Rpm minimi in curva"));
		menuItemOpzione1.setSelected(true);
		menuItemOpzione2 = new JRadioButtonMenuItem(Language.string("Velocità Gps minima in curva"));
		menuItemOpzione3 = new JRadioButtonMenuItem(Language.string("Velocità Gps massima in rettilineo"));
		menuItemOpzione4 = new JRadioButtonMenuItem(Language.string("Affondamento forcella (An2) massimo in rettilineo"));
		menuItemOpzione5 = new JRadioButtonMenuItem(Language.string("Spin massimo in curva"));
		menuItemOpzione6 = new JRadioButtonMenuItem(Language.string("Dati personalizzati"));

		bgModeGiri.add(menuItemOpzione1);
		bgModeGiri.add(menuItemOpzione2);
		bgModeGiri.add(menuItemOpzione3);
		bgModeGiri.add(menuItemOpzione4);
		bgModeGiri.add(menuItemOpzione5);
		bgModeGiri.add(menuItemOpzione6);

		menuItemOpzione1.addActionListener(this);
		menuItemOpzione2.addActionListener(this);
		menuItemOpzione3.addActionListener(this);
		menuItemOpzione4.addActionListener(this);
		menuItemOpzione5.addActionListener(this);
		menuItemOpzione6.addActionListener(this);

		JMenu menuItemDati = new JMenu(Language.string("Tipo dati su mappa"));

		menuItemDati.add(menuItemOpzione1);
		menuItemDati.add(menuItemOpzione2);
		menuItemDati.add(menuItemOpzione3);
		menuItemDati.add(menuItemOpzione4);
		menuItemDati.add(menuItemOpzione5);
		menuItemDati.add(menuItemOpzione6);

		menu.add(menuItemDati);
		
		// Opens SpecialPointDialog through apriSpecialDialog.
		datiPersonalizzatiItem = new JMenuItem(Language.string("Personalizza posizioni"));
		datiPersonalizzatiItem.addActionListener(this);
		menu.add(datiPersonalizzatiItem);
		
		menu.addSeparator();

		bgModeGiri = new ButtonGroup();

		// Rotation radios; actionPerformed stores the angle and rotates the map.
		menuItem0 = new JRadioButtonMenuItem(Language.string("Ruota 0 gradi"));
		menuItem0.setSelected(true);
		menuItem90 = new JRadioButtonMenuItem(Language.string("Ruota 90 gradi"));
		menuItem180 = new JRadioButtonMenuItem(Language.string("Ruota 180 gradi"));
		menuItem270 = new JRadioButtonMenuItem(Language.string("Ruota -90 gradi"));

		bgModeGiri.add(menuItem0);
		bgModeGiri.add(menuItem90);
		bgModeGiri.add(menuItem180);
		bgModeGiri.add(menuItem270);

		menuItem0.addActionListener(this);
		menuItem90.addActionListener(this);
		menuItem180.addActionListener(this);
		menuItem270.addActionListener(this);

		JMenu menuItemRuota = new JMenu(Language.string("Ruota mappa"));

		menuItemRuota.add(menuItem0);
		menuItemRuota.add(menuItem90);
		menuItemRuota.add(menuItem180);
		menuItemRuota.add(menuItem270);

		menu.add(menuItemRuota);

		return menu;
	}
	
	public void controllaSpuntaCanaliSimulazioni()
	{
		graficoTabbed.controllaSpuntaCanaliSimulazioni();
	}
	
	public void aggiornaCurveMappa()
	{
		mappaGPS.aggiornaTracciati();
	}
	
	/**
	 * Acts only when data on the map is on and the custom view (option 6) is chosen; it then
	 * switches the map from dashes to the special data view.
	 */
	public void aggiornaDatiPersonalizzati()
	{
		if (cbDatiSuMappa.isSelected() && menuItemOpzione6.isSelected())
		{
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(true);
		}
	}
	
	/**
	 * Turns on data on the map, reapplies the chosen view, and then opens the custom point dialog;
	 * the synchroniser is handed over after setVisible returns.
	 */
	public void apriSpecialDialog()
	{
		//Attivo anche la spunta di ""Mostra dati sulla mappa"
		cbDatiSuMappa.setSelected(true);
		mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		
		configuraVistaSuMappa(getVistaSuMappaImpostata());
				
		//E riconfiguro i dati mappa
		if (menuItemOpzione6.isSelected())
		{
			mappaGPS.setVistaDatiSpeciali(true);
		}
		else
		{
			mappaGPS.setVistaTrattini(true);
		}
		
		SpecialPointDialog d = new SpecialPointDialog(this);
		d.setLocationRelativeTo(null); // finestra centrata sullo schermo
		d.setVisible(true);
		
		d.setMultisincro(multiSincro);
	}
	
	/**
	 * Maps box 1 to 5 to a ValueType from its stored channel index; any other box number leaves
	 * the index at 0. The index must fit the enum once shifted, or values() throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DanasDataStructureConstants.ValueType getValueTypePersonalizzato(int canale)
	{
		int indice=0;
		
		switch (canale)
		{
			case 1:
				indice = DanasPreferences.getPrefCanaleBox(1);
				break;
			case 2:
				indice = DanasPreferences.getPrefCanaleBox(2);
				break;
			case 3:
				indice = DanasPreferences.getPrefCanaleBox(3);
				break;
			case 4:
				indice = DanasPreferences.getPrefCanaleBox(4);
				break;
			case 5:
				indice = DanasPreferences.getPrefCanaleBox(5);
				break;
		}
		
		// Example: a stored index of 41 yields values()[44], while 40 yields values()[40].
		if (indice<=40)
			return DanasDataStructureConstants.ValueType.values()[indice];
		else
			// Oltre l'indice 40 si saltano tre tipi
			return DanasDataStructureConstants.ValueType.values()[indice+3];
	}

	/**
	 * Sends the five custom channels to the map's boxes 1 to 5.
	 */
	public void caricaParametriPersonalizzati()
	{
		mappaGPS.setParametroBox(getValueTypePersonalizzato(1),1); //Dal Box1 al Box5
		mappaGPS.setParametroBox(getValueTypePersonalizzato(2),2);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(3),3);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(4),4);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(5),5);
	}
	public JMenu createGraficoMenu()

	{


		// Chart zoom in also selects map zoom in (tool 6); the zoom out, window zoom and pan
		// actions below pair up the same way.
		graficoZoomIn = new MyItemAction("Zoom In") 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(2 );
				MainFrame.this.selezionaTastoMappa(6); 
			}
		};
		graficoZoomOut = new MyItemAction("Zoom out") 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(3 );
				MainFrame.this.selezionaTastoMappa(7);
			}
		};

		graficoZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(4);
				MainFrame.this.selezionaTastoMappa(8);
			}
		};

		graficoPan = new MyItemAction(Language.string("Muovi")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				MainFrame.this.selezionaTastoGrafico(5);
				MainFrame.this.selezionaTastoMappa(5);
			}
		};

		// Chart-only tool 6, which sets chart mode 8 for shifting curves with the left and right
		// keys.
		graficoTrasla = new MyItemAction(Language.string("Disallinea curve con sx-dx")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(6);
			}
		};

		opzioniGrafico = new MyItemAction(Language.string("Opzioni Grafico"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.setSelectedIndex(1);
			}
		};

		// Sets one chart and its highlight. The axis refresh is deferred until Swing has laid out
		// the new layout, and then uses the current height of the lower split.
		graficoSemplice = new MyItemAction(Language.string("Grafico semplice"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				graficoTabbed.setNumeroGrafici(1);
				singleB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
				doubleB.setBackground(null);
				multiB.setBackground(null);
				numeroGrafici =1;

				// Enables forced axis sizing before the deferred refresh below.
				MainFrame.this.graficoTabbed.setAbilitaForzaAssi(true);
				SwingUtilities.invokeLater(new Runnable() 
				{
					public  void run() 
					{
						graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);

					}
				});

			}
		};

		graficoDoppio = new MyItemAction(Language.string("Grafico doppio"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				
				graficoTabbed.setNumeroGrafici(2);
				singleB.setBackground(null);
				doubleB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
				multiB.setBackground(null);
				numeroGrafici =2;

				MainFrame.this.graficoTabbed.setAbilitaForzaAssi(true);
				SwingUtilities.invokeLater(new Runnable()
				{
					public  void run() 
					{
						graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);

					}
				});
			}
		};

		// The multiple layout refreshes its axes with 0 and true rather than a height.
		graficoMulti = new MyItemAction(Language.string("Grafico multiplo"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				graficoTabbed.setNumeroGrafici(3);
				singleB.setBackground(null);
				doubleB.setBackground(null);
				multiB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
				numeroGrafici = 3;

				MainFrame.this.graficoTabbed.setAbilitaForzaAssi(true);
				SwingUtilities.invokeLater(new Runnable() 
				{
					public  void run() 
					{
						graficoTabbed.forzaRefreshAssiY(0, true);
					}
				});
			}
		};

		// Shows laps on the chart and, when linked, on the map too.
		mostraGiriGrafico = new MyItemAction( Language.string("Giri"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				setGraficoGiri(false);

				if ((graficoTabbed.getMode()==7 && mappaGPS.getMode() ==7 )
						||tastiUniti)
				{
					giriMapparbMenuItem.setSelected(true);
					setMappaGiri(false);
				}

			}
		};

		mostraSessioniGrafico = new MyItemAction(Language.string("Sessioni"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				setGraficoGiri(true);

				if ((graficoTabbed.getMode()==7 && mappaGPS.getMode() ==7 )
						||tastiUniti)
				{
					sessioniMapparbMenuItem.setSelected(true);
					setMappaGiri(true);
				}

			}
		};

		// Switches the chart x axis to distance and highlights oraB.
		tempoSpazio = new MyItemAction(Language.string("Spazio"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.setModoSpazio(true);
				oraB.setBackground((new Color(0.72f,0.81f,0.89f,1.0f)));

			}
		};

		// Switches the chart x axis back to time and clears the oraB highlight.
		spazioTempo = new MyItemAction(Language.string("Tempo"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				graficoTabbed.setModoSpazio(false);
				oraB.setBackground(null);

			}
		};

		graficoCursore = new MyItemAction(Language.string("Aggiungi Cursore"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(1 );
				MainFrame.this.selezionaTastoMappa(1);
			}
		};

		// Fits the chart to all data.
		fittaGrafico = new MyItemAction(Language.string("Fitta")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.fitta();
			}
		};

		// Fits the chart vertically only.
		fittaVerticaleGrafico = new MyItemAction(Language.string("Fitta verticale")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.fittaVerticale(true);
			}
		};

		setFiltri = new MyItemAction(Language.string("Configura filtri.."))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				showFiltriDialog();
			}
		};

		// Toggles info points on the cursor. Turning them on requires the info panel
		// (cbMenuItemInfo) to be visible; otherwise a warning appears and nothing changes.
		mostraPuntiInfo = new MyItemAction(Language.string("Mostra info sul cursore")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				if (DanasDataStructure.getInstance().getMostraPuntiInfo())
				{
					DanasDataStructure.getInstance().setMostraPuntiInfo(false);
					graficoTabbed.refreshGrafici();

				}
				else
				{
					// Without the info panel there is nowhere to show the points, so the action
					// stops after the warning.
					if (!cbMenuItemInfo.isSelected())
					{
						JOptionPane.showMessageDialog(null, Language.string("Funzione disponibile solo con info visibili"), Language
								.string("Attenzione"), JOptionPane.WARNING_MESSAGE
						);
						return;
					}
					DanasDataStructure.getInstance().setMostraPuntiInfo(true);
					graficoTabbed.refreshGrafici();
				}
			}
		};



		// Works only in chart cursor mode 7. For every selected session it finds the sample
		// nearest the cursor and marks it setUsaInStechio(false); in lap view it does the same for
		// each selected lap.
		eliminaPunto = new MyItemAction(Language.string("Elimina punto selezionato"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				if (graficoTabbed.getMode() != 7) return;
				// The cursor position read from the synchroniser, together with its conversion to
				// distance for space mode.
				double time = MainFrame.this.multiSincro.getPosizioneCursore();
				double spazio = MainFrame.this.graficoTabbed.convertiTempoInSpazio(MainFrame.this.multiSincro.getPosizioneCursore());

				for (int i =1; i<=DanasDataStructure.getInstance().getNSessions(); i++)
				{

					if (DanasDataStructure.getInstance().getSession(i).isSelected())
					{

						DanasSession s = DanasDataStructure.getInstance().getSession(i);

						// In lap view the cursor is relative to each lap, so the search goes lap
						// by lap.
						if (giriGraficorbMenuItem.isSelected())
						{

							Vector<DanasLap> laps = s.getLaps();	
							for (int j =0; j<laps.size(); j++)
							{
								DanasLap l = laps.get(j);

								if (!l.getSelected()) continue;

								int indiceValue=0;
								// In space mode the lap-relative distance index is shifted by the
								// lap's start index into session indices.
								if (spazioRbMenuItem.isSelected())
								{
									indiceValue = l.getStartIndex()+ l.indexOfNearestValuetoToSpace(spazio, DanasDataStructureConstants.BoundLap.NEAREST);
								}
								else
								{
									// Example: cursor 5.0, lap offset 0.5 and lap start 120.0 give
									// a search time of 124.5 in session telemetry time.
									indiceValue = s.indexOfNearestValuetoTTime(time-l.getOffsetTempo()+l.getStart(),DanasDataStructureConstants.BoundLap.NEAREST);
								}
								((DanasValueData) s.getAllValueData().get(indiceValue)).setUsaInStechio(false);

							}

						}
						else
						{

							int indiceValue=0;
							if (spazioRbMenuItem.isSelected())
							{
								indiceValue = s.indexOfNearestValuetoToSpace(spazio, DanasDataStructureConstants.BoundLap.NEAREST);
							}
							else
							{
								// In session view the cursor time is made absolute by adding the
								// session's start telemetry time.
								indiceValue = s.indexOfNearestValuetoTTime(time+s.getStartTelemetryTime(),DanasDataStructureConstants.BoundLap.NEAREST);
							}
							System.out.println("spazio="+spazio+" tempo="+time+" indice="+indiceValue+" valore RPM="+((DanasValueData) s.getAllValueData().get(indiceValue)).getAnalogs(1));
							((DanasValueData) s.getAllValueData().get(indiceValue)).setUsaInStechio(false);


						}
					}
				}
				// Refreshes the analysis dialog if it exists, then the curves.
				if (stechio!=null)
				{
					stechio.aggiorna();
				}
				graficoTabbed.aggiornaCurve();
			}
		};


		// Math and gear dialogs; the checkbox below stores whether math channels are computed when
		// files are opened.
		configuraMath = new MyItemAction(Language.string("Configura canali matematici"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				showMathDialog();
			}
		};

		configuraSim = new MyItemAction(Language.string("Configura marce simulate"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				showGearDialog();
			}
		};

		// actionPerformed stores the new state with setPrecalcola.
		precalcolaMathItem = new JCheckBoxMenuItem(Language.string("Precalcola canali Math all'apertura"));
		precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());
		precalcolaMathItem.addActionListener(this);

		JMenuItem menuItem;
		JMenu menu = new JMenu(Language.string("Grafico"));


		menuItem = new JMenuItem(graficoZoomIn);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(menuItem);

		menuItem = new JMenuItem(graficoZoomOut);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);

		menuItem = new JMenuItem(graficoZoomFinestra);

		menuItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(menuItem);

		menuItem = new JMenuItem(graficoPan);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(menuItem);
		
		menuItem = new JMenuItem(graficoTrasla);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('t'));
		menu.add(menuItem);

		menuItem = new JMenuItem(fittaGrafico);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(menuItem);
		
		menuItem = new JMenuItem(fittaVerticaleGrafico);
		menu.add(menuItem);


	// Mouse wheel radios: translation or horizontal zoom, with the stored choice preselected.
	ButtonGroup group = new ButtonGroup();
	
	menuItemScroll0 = new JRadioButtonMenuItem(Language.string("Traslazione (usa anche SHIFT e CTRL)"));
	menuItemScroll1 = new JRadioButtonMenuItem(Language.string("Zoom Oriz.  (usa anche SHIFT e CTRL)"));
		
	
	menuItemScroll0.addActionListener(this);
	menuItemScroll1.addActionListener(this);
	group.add(menuItemScroll0);
	group.add(menuItemScroll1);

	
	// A stored true means translation.
	if (DanasPreferences.getPrefScroll())
	{
		menuItemScroll0.setSelected(true);
		modTrasla = true;
	}
	else
	{
		modTrasla = false;
		menuItemScroll1.setSelected(true);
	}
	
	JMenu setScroll = new JMenu(Language.string("Configura rotella mouse "));
	
	setScroll.add(menuItemScroll0);
	setScroll.add(menuItemScroll1);

	
	menu.add(setScroll);

	
	
	menu.addSeparator();
		
		// gestisco i grafici multipli
		group = new ButtonGroup();

		// These radios are built from actions and also get this frame as a listener;
		// actionPerformed has no branch for them, so the action does the work.
		singleRbMenuItem = new JRadioButtonMenuItem(graficoSemplice);

		singleRbMenuItem.setSelected(true);
		group.add(singleRbMenuItem);
		singleRbMenuItem.addActionListener( this);

		menu.add(singleRbMenuItem);

		doubleRbMenuItem = new JRadioButtonMenuItem(graficoDoppio);
		group.add(doubleRbMenuItem);
		doubleRbMenuItem.addActionListener(this);
		menu.add(doubleRbMenuItem);

		multiRbMenuItem = new JRadioButtonMenuItem(graficoMulti);
		group.add(multiRbMenuItem);
		multiRbMenuItem.addActionListener(this);
		menu.add(multiRbMenuItem);
		
		// gestisco spazio e ora
		menu.addSeparator();

		// The time radio is built from spazioTempo (label "Tempo") and the space radio from
		// tempoSpazio.
		group = new ButtonGroup();
		tempoRbMenuItem = new JRadioButtonMenuItem(spazioTempo);
		tempoRbMenuItem.setSelected(true);
		group.add(tempoRbMenuItem);
		menu.add(tempoRbMenuItem);

		spazioRbMenuItem = new JRadioButtonMenuItem(tempoSpazio);
		group.add(spazioRbMenuItem);

		menu.add(spazioRbMenuItem);
		
		menu.addSeparator();

		// blocca sblocca curve

	
		cbBlocca = new JCheckBoxMenuItem(Language.string("Blocca/Sblocca curve"));
		// Starts unticked, so curves are locked; actionPerformed swaps the toolbar icon and calls
		// bloccaCurve.
		cbBlocca.setSelected(false);
		cbBlocca.addActionListener(this);
		menu.add(cbBlocca);
		
		
		menu.addSeparator();

		// mostra sessioni o giri
		group = new ButtonGroup();
		// Laps or sessions radios for the chart; sessions is the default.
		giriGraficorbMenuItem = new JRadioButtonMenuItem(mostraGiriGrafico);
		group.add(giriGraficorbMenuItem);
		menu.add(giriGraficorbMenuItem);

		sessioniGraficorbMenuItem = new JRadioButtonMenuItem(mostraSessioniGrafico);
		group.add(sessioniGraficorbMenuItem);
		sessioniGraficorbMenuItem.setSelected(true);
		menu.add(sessioniGraficorbMenuItem);

		menu.addSeparator();

		menuItem = new JMenuItem(graficoCursore);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(menuItem);
		menu.addSeparator();

		menuItem = new JMenuItem( opzioniGrafico);
		menuItem.addActionListener(this);

		group = new ButtonGroup();
		graficoMenuItem = new JRadioButtonMenuItem(Language.string("Grafico"));
		group.add(graficoMenuItem);
		graficoMenuItem.setSelected(true);
		graficoMenuItem.addActionListener(this);

		opzioniGraficoMenuItem = new JRadioButtonMenuItem(Language.string("Opzioni"));
		group.add(opzioniGraficoMenuItem);
		opzioniGraficoMenuItem.addActionListener(this);

		menu.add(graficoMenuItem);
		menu.add(opzioniGraficoMenuItem);
		menu.addSeparator();

		menuItem = new JMenuItem( setFiltri);
		menu.add(menuItem);

		menu.addSeparator();



		menuItem = new JMenuItem( configuraMath);
		menu.add(menuItem);

		menuItem = new JMenuItem( configuraSim);
		menu.add(menuItem);

		menu.add(precalcolaMathItem);
		menu.addSeparator();

		// Removes the sample under the cursor from the carburation analysis (key r).
		menuItem = new JMenuItem(eliminaPunto);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('r'));

		menu.add(menuItem);
		menu.addSeparator();
		// Mostra il messaggio negli appositi riquadri

		menuItem = new JMenuItem(mostraPuntiInfo);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('p'));
		menu.add(menuItem);
		
		menu.addSeparator();
		// Interpolation checkbox taken from preferences.
		cbInterpola = new JCheckBoxMenuItem(Language.string("Canali sospensioni a 400Hz"));
		cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
		// Applies the stored interpolation setting to DanasDataStructure at once, before any data
		// is opened.
		DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());

		cbInterpola.addActionListener(this);
		menu.add(cbInterpola);

		return menu;
	}

	public void impostaModo(final int modo) {
		// Applies the stored options of a mode (1 to 20): time or space axis, chart count and XY
		// dialog, plus the gear simulation flag, then refreshes the math channels. If none of
		// SINGLE, DOUBLLE or MULTI is stored, the previous layout stays; if several are, the last
		// one checked wins.
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.TEMPO_SPAZIO, modo)) {
			oraB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			tempoRbMenuItem.setSelected(false);
			spazioRbMenuItem.setSelected(true);
		} else {
			tempoRbMenuItem.setSelected(true);
			spazioRbMenuItem.setSelected(false);
			oraB.setBackground(null);
		}
		// Each layout check overwrites numeroGrafici and the button highlights.
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.SINGLE, modo)) {
			singleRbMenuItem.setSelected(true);
			singleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			doubleB.setBackground(null);
			multiB.setBackground(null);
			numeroGrafici = 1;
		}
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.DOUBLLE, modo)) {
			doubleRbMenuItem.setSelected(true);
			doubleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			singleB.setBackground(null);
			multiB.setBackground(null);
			numeroGrafici = 2;
		}
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.MULTI, modo)) {
			multiRbMenuItem.setSelected(true);
			multiB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			doubleB.setBackground(null);
			singleB.setBackground(null);
			numeroGrafici = 3;
		}

		// Deferred to the event queue. It reads modoAttuale rather than modo, so it uses whichever
		// mode is current when it runs.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (DanasPreferences.getPrefXyVisibile(modoAttuale)) {
					cbMenuXY.setSelected(true);
					mostraDialogXy();
					dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
				} else {
					cbMenuXY.setSelected(false);
					mostraDialogXy();
				}
			}
		});

		// The gear simulation flag is stored per mode.
		DanasDataStructure.getInstance().setSimulazioneMarcieAttiva(DanasPreferences.getPreferenzaSimulazione(modo));
		// Refreshes the math channels with no dialog shown.
		aggiornaCanaliMatematici(false, false);
		controllaSpuntaCanaliSimulazioni();
		requestFocus();

	}

	/**
	 * Ticking the checkbox fires itemStateChanged, which passes the negated value to
	 * setCalcolaSplit.
	 */
	public void setAbilitaCalcoloSplit(final boolean abilita) {
		cbMenuAbilitaSplit.setSelected(abilita);

	}


	/**
	 * Renames both alarm items after the alarm dialog changes their names.
	 */
	public void aggiornaNomiAllarmi() {
		alarm1Item.setText(DanasPreferences.getPrefNomeAllarme(0));
		alarm2Item.setText(DanasPreferences.getPrefNomeAllarme(1));
	}


	public JMenu createAllarmiMenu() {
		JMenu menu = new JMenu(Language.string("Allarmi"));
		// These checkboxes are read when a test starts and saved by salvaPreferenze.
		cbALarmWater = new JCheckBoxMenuItem(Language.string("Allarme acqua"));
		cbALarmWater.addItemListener(this);
		menu.add(cbALarmWater);
		cbAlarmBattery = new JCheckBoxMenuItem(Language.string("Allarme batteria"));
		cbAlarmBattery.addItemListener(this);
		menu.add(cbAlarmBattery);
		// Declared as JMenuItem but built as checkboxes, so isSelected reports the tick.
		alarm1Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(0));
		alarm1Item.addItemListener(this);
		menu.add(alarm1Item);
		alarm2Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(1));
		alarm2Item.addItemListener(this);
		menu.add(alarm2Item);
		menu.addSeparator();
		// When ticked, eseguiOperazioniPostApertura tests the newly opened sessions.
		alarmAperturaItem = new JCheckBoxMenuItem(Language.string("Esegui all'apertura"));
		alarmAperturaItem.addItemListener(this);
		menu.add(alarmAperturaItem);
		// When ticked, a passed test shows no message.
		mostraAllarmeItem = new JCheckBoxMenuItem(Language.string("Mostra solo se fallito"));
		mostraAllarmeItem.addItemListener(this);
		menu.add(mostraAllarmeItem);
		menu.addSeparator();
		configureAlarmItem = new JMenuItem(Language.string("Configura allarmi"));
		configureAlarmItem.addActionListener(this);
		menu.add(configureAlarmItem);
		menu.addSeparator();
		// Runs the test over all sessions, examining only the selected ones.
		applyAlarmItem = new JMenuItem(Language.string("Esegui test"));
		applyAlarmItem.addActionListener(this);
		menu.add(applyAlarmItem);

		return menu;
	}


	public JMenu createModeMenu() {
		JMenu menu = new JMenu(Language.string("Modi"));
		// Mode menu: save, rename and duplicate the current mode, and reset window positions.
		salvaModoItem = new JMenuItem(Language.string("Salva modo corrente"));
		salvaModoItem.addActionListener(this);
		menu.add(salvaModoItem);

		rinominaModoItem = new JMenuItem(Language.string("Rinomina modo corrente"));
		rinominaModoItem.addActionListener(this);
		menu.add(rinominaModoItem);

		duplicaModoItem = new JMenuItem(Language.string("Duplica modo corrente"));
		duplicaModoItem.addActionListener(this);
		menu.add(duplicaModoItem);

		menu.addSeparator();
		// Resetting positions also closes the program; see actionPerformed.
		azzeraPosizioniItem  = new JMenuItem(Language.string("Azzera posizioni finestre"));
		azzeraPosizioniItem.addActionListener(this);
		menu.add(azzeraPosizioniItem);

		return menu;
	}

	public void azzeraPosizioni(){
		// Sets every stored window position to 0,0; the caller then exits the program.
		DanasPreferences.setPosizioneXXY(0);
		DanasPreferences.setPosizioneYXY(0);

		DanasPreferences.setPosizioneMappaX(0);
		DanasPreferences.setPosizioneMappaY(0);


		DanasPreferences.setPosizioneTabellaX(0);
		DanasPreferences.setPosizioneTabellaY(0);

		DanasPreferences.setPosizioneDettagliX(0);
		DanasPreferences.setPosizioneDettagliY(0);

		DanasPreferences.setPosizioneStechioX(0);
		DanasPreferences.setPosizioneStechioY(0);

		DanasPreferences.setPosizioneInfoX(0);
		DanasPreferences.setPosizioneInfoY(0);

		DanasPreferences.setPosizioneInfoSX(0);
		DanasPreferences.setPosizioneInfoSY(0);

		DanasPreferences.setPosizioneStatX(0);
		DanasPreferences.setPosizioneStatY(0);

		DanasPreferences.setPosizioneWifiX(0);
		DanasPreferences.setPosizioneWifiY(0);
	}
	public void salvaModo(int modo) {
		// Stores the current layout under mode number modo: axis, chart count, math names, gear
		// simulation, XY dialog, the chart's own settings, channel rows and open histograms.
		System.out.println("Modo=" + modo);
		// TEMPO_SPAZIO is stored true when the space axis is selected.
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.TEMPO_SPAZIO, modo, !tempoRbMenuItem.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.SINGLE, modo, singleRbMenuItem.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.DOUBLLE, modo, doubleRbMenuItem.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.MULTI, modo, multiRbMenuItem.isSelected());

		DanasPreferences.setMathName(modo, 1, ds.getMath1Name());
		DanasPreferences.setMathName(modo, 2, ds.getMath2Name());
		DanasPreferences.setPreferenzaSimulazione(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva(),modo);

		// dialogXY exists whenever cbMenuXY is ticked, because ticking it runs mostraDialogXy.
		if (cbMenuXY.isSelected()) {
			DanasPreferences.setPrefXyVisibile(true, modo);
			DanasPreferences.setPrefModoXy(dialogXY.getModoVisibile(), modo);
		} else {
			DanasPreferences.setPrefXyVisibile(false, modo);
		}

		// The chart container stores its own options for the mode.
		graficoTabbed.salvaModo(modo);

		// The listener is removed while refilling, so the refill does not switch mode.
		comboMode.removeActionListener(this);
		aggiornaComboModo();
		comboMode.addActionListener(this);

		//salvo posizioni canali
		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {
			DanasPreferences.setPrefPosizioneCanale(i, MeasuresUtil.getIndiceRiga(i), modo);
		}

		// Open histograms are stored as a ';'-separated description string.
		DanasPreferences.setRiassuntoIstogrammi(modo,getStringaDescrittivaIstogrammi());

	}

	private String getStringaDescrittivaIstogrammi(){
		// Joins the descriptions of visible histograms, each followed by ';'; for example, two
		// open dialogs with descriptions A and B give "A;B;". Hidden ones are left out.
		String s="";
		for(int i=0;i<elencoIstogrammi.size();i++){
			IstogrammaDialog d=elencoIstogrammi.get(i);
			if(d!=null && d.isVisible()){
				s+=d.getStringaDescrittiva()+";";
			}
		}
		System.out.println("isto:"+s);
		return s;
	}
	private void generaIstogrammi(String s){
		// Closes all histograms, then opens one for each ';'-separated token and loads its
		// description into it. A null string only closes them; StringTokenizer skips empty tokens,
		// so "" or a trailing ';' adds nothing.
		System.out.println("genero:"+s);
		try{
			// Closing first means a mode or set change replaces the open histograms rather than
			// adding to them.
			chiudiTuttiIstogrammi();
			if(s==null)
				return;
			// Each token is one histogram description in the form produced by
			// getStringaDescrittiva.
			StringTokenizer st=new StringTokenizer(s, ";");
			while(st.hasMoreTokens()){
				
				String t=st.nextToken();
				IstogrammaDialog d=new IstogrammaDialog(this);
				d.setVisible(true);
				elencoIstogrammi.add(d);
				d.importaStringaDescrittiva(t);
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("Errore genera istogrammi");
		}
	}
	public JMenu createOpzioniMenu() {
		// Opens the GPS offset dialog.
		setOffset = new MyItemAction("Offset GPS...") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				showOffsetDialog();
			}
		};

		

		// Deletes every preference after confirmation and then exits the program.
		cancellaOpzioni = new MyItemAction(Language.string("Cancella preferenze")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				final int res = JOptionPane.showConfirmDialog(null,
						Language.string("Tutte e preferenze verranno cancellate.Danas verrà chiuso. Proseguire?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
				// -1 is returned when the dialog is closed; both that and NO keep the preferences.
				if (res == -1 || res == JOptionPane.NO_OPTION) {
					return;
				} else {
					DanasPreferences.resetAll();
					JOptionPane.showMessageDialog(null, Language.string("Preferenze cancellate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
					System.exit(0);
				}
			}
		};

		esportaPreferenze = new MyItemAction(Language.string("Esporta preferenze")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				esportaPref();
			}

		};

		// Imports preferences from an XML file chosen by the user.
		importaPreferenze = new MyItemAction(Language.string("Importa preferenze")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				FileFilter fileFilter = new FileNameExtensionFilter("Preferenze", "xml");
				fileChooser.setFileFilter(fileFilter);
				int res = fileChooser.showOpenDialog(null);
				// The chosen folder is stored as the openSessioni directory even when the chooser
				// is cancelled.
				DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());

				if (res == JFileChooser.APPROVE_OPTION) {
					File f = fileChooser.getSelectedFile();
					try {
						f.setReadable(true);
					} catch (Exception e1) {
					}
					DanasPreferences.importa(f);
					JOptionPane.showMessageDialog(null, Language.string("Preferenze importate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};

		JMenu menu = new JMenu(Language.string("Opzioni"));
		JMenuItem menuItem = new JMenuItem(setOffset);
		resetMenuItem = new JMenuItem(cancellaOpzioni);

		menu.add(menuItem);
		menu.addSeparator();
		menu.add(resetMenuItem);

		// The defaults set here are overwritten by ripristinaSettaggi for the options it restores.
		cbMenuItemDefault = new JCheckBoxMenuItem(Language.string("Setta giro singolo come Default"));
		cbMenuItemDefault.setSelected(true);
		cbMenuItemDefault.addItemListener(this);

		cbMenuItemChiudiGiro = new JCheckBoxMenuItem(Language.string("Chiudi giro incompleto"));
		cbMenuItemChiudiGiro.setSelected(false);
		cbMenuItemChiudiGiro.addItemListener(this);

		cbMenuItemAggiorna = new JCheckBoxMenuItem(Language.string("Aggiorna Viewer in automatico"));
		cbMenuItemAggiorna.setSelected(true);
		cbMenuItemAggiorna.addItemListener(this);

		cbMenuApriPrima = new JCheckBoxMenuItem(Language.string("Seleziona prima sessione all'apertura"));
		cbMenuApriPrima.setSelected(true);
		cbMenuApriPrima.addItemListener(this);

		cbMenuApriUltima = new JCheckBoxMenuItem(Language.string("Seleziona ultima sessione all'apertura"));
		cbMenuApriUltima.setSelected(false);
		cbMenuApriUltima.addItemListener(this);

		cbMenuTastiUniti = new JCheckBoxMenuItem(Language.string("Usa un solo tasto giri e cursori"));
		cbMenuTastiUniti.setSelected(true);
		cbMenuTastiUniti.addItemListener(this);

		cbMenuConfronto = new JCheckBoxMenuItem(Language.string("Cambia colori in automatico con più giri"));
		cbMenuConfronto.setSelected(false);
		cbMenuConfronto.addItemListener(this);

		cbMenuDebug = new JCheckBoxMenuItem(Language.string("Scrivi file di log"));
		cbMenuDebug.setSelected(false);
		cbMenuDebug.addItemListener(this);

		cbMenuGiriAutomatici = new JCheckBoxMenuItem(Language.string("Salva giri automatici"));
		cbMenuGiriAutomatici.setSelected(false);
		cbMenuGiriAutomatici.addItemListener(this);

		// Ticking this turns split calculation off; see itemStateChanged.
		cbMenuAbilitaSplit = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split"));
		cbMenuAbilitaSplit.setSelected(false);
		cbMenuAbilitaSplit.addItemListener(this);

		// itemStateChanged passes this straight to setCalcolaSplitAuto, which decides whether
		// editing markers also disables splits.
		cbAbilitaSplitAuto = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split in automatico"));
		cbAbilitaSplitAuto.setSelected(false);
		cbAbilitaSplitAuto.addItemListener(this);

		JMenuItem exportMenuItem = new JMenuItem(esportaPreferenze);
		JMenuItem importMenuItem = new JMenuItem(importaPreferenze);
		menu.add(exportMenuItem);
		menu.add(importMenuItem);
		menu.addSeparator();

		menu.add(cbMenuItemDefault);
		menu.add(cbMenuItemChiudiGiro);

		menu.addSeparator();
		menu.add(cbMenuItemAggiorna);
		menu.add(cbMenuApriPrima);
		menu.add(cbMenuApriUltima);

		menu.addSeparator();
		menu.add(cbMenuConfronto);

		menu.addSeparator();
		menu.add(cbMenuDebug);
		menu.add(cbMenuGiriAutomatici);
		
		
		menu.addSeparator();
		menu.add(cbMenuAbilitaSplit);
		menu.add(cbAbilitaSplitAuto);

		return menu;
	}
	public JMenu createFunzioniMenu(){
		final JMenu menu = new JMenu(Language.string( "Funzioni" ) );
		
		// Showing the video opens a player and enables the video menu and the compare option.
		cbMenuItemVideo = new JCheckBoxMenuItem( Language.string("Mostra video" ));
		cbMenuItemVideo.addItemListener(this);
		menu.add(cbMenuItemVideo);
		
		// The compare video stays disabled until the main video is shown.
		cbMenuItemVideoCompare = new JCheckBoxMenuItem( Language.string("Mostra video confronto" ));
		cbMenuItemVideoCompare.addItemListener(this);
		cbMenuItemVideoCompare.setSelected(false);
		cbMenuItemVideoCompare.setEnabled(false);
		menu.add(cbMenuItemVideoCompare);
		menu.addSeparator();
		
		cbMenuItemInfo = new JCheckBoxMenuItem( Language.string("Mostra info" ));
		cbMenuItemInfo.addItemListener(this);
		cbMenuItemInfoSelezionati = new JCheckBoxMenuItem( Language.string("Mostra info selezionate" ));
		cbMenuItemInfoSelezionati.addItemListener(this);
		menu.add(cbMenuItemInfo);
		menu.add(cbMenuItemInfoSelezionati);

		// Statistics toggle, key v.
		cbMenuItemStatistiche = new JCheckBoxMenuItem( Language.string("Mostra statistiche" ));
		cbMenuItemStatistiche.setAccelerator(KeyStroke.getKeyStroke('v'));
		cbMenuItemStatistiche.addItemListener(this);
		menu.add(cbMenuItemStatistiche);
		menu.addSeparator();
		
		// The analysis dialog is created on first use.
		cbMenuStechio = new JCheckBoxMenuItem( Language.string("Mostra analisi carburazione" ));
		cbMenuStechio.setSelected(false);
		cbMenuStechio.addItemListener(this);
		menu.add(cbMenuStechio);
		menu.addSeparator();
		
		cbMenuXY = new JCheckBoxMenuItem( Language.string("Mostra grafico XY" ));
		cbMenuXY.setSelected(false);
		cbMenuXY.addItemListener(this);
		menu.add(cbMenuXY);
		
		menu.addSeparator();
		// Each click opens one more histogram window and adds it to elencoIstogrammi.
		nuovoIstogramma = new JMenuItem(Language.string("Apri nuovo istogramma"));	
		nuovoIstogramma.addActionListener(this);
		menu.add(nuovoIstogramma);
		
		chiudiIstogrammi = new JMenuItem(Language.string("Chiudi tutti gli istogrammi"));
		chiudiIstogrammi.addActionListener(this);
		menu.add(chiudiIstogrammi);
		
		ButtonGroup group=new ButtonGroup();
		// Set 0 is "Nessuno"; sets 1 to 10 take their names from preferences and are renamed by
		// aggiornaNomiSetIstogrammi after a save or delete.
		menuItemIsto0 = new JRadioButtonMenuItem(Language.string("Nessuno"));
		menuItemIsto1 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(1));
		menuItemIsto2 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(2));
		menuItemIsto3 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(3));
		menuItemIsto4 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(4));
		menuItemIsto5 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(5));
		menuItemIsto6 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(6));
		menuItemIsto7 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(7));
		menuItemIsto8 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(8));
		menuItemIsto9 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(9));
		menuItemIsto10 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(10));

		menuItemIsto0.addActionListener(this);
		menuItemIsto1.addActionListener(this);
		menuItemIsto2.addActionListener(this);
		menuItemIsto3.addActionListener(this);
		menuItemIsto4.addActionListener(this);
		menuItemIsto5.addActionListener(this);
		menuItemIsto6.addActionListener(this);
		menuItemIsto7.addActionListener(this);
		menuItemIsto8.addActionListener(this);
		menuItemIsto9.addActionListener(this);
		menuItemIsto10.addActionListener(this);

		group.add(menuItemIsto0);
		group.add(menuItemIsto1);
		group.add(menuItemIsto2);
		group.add(menuItemIsto3);
		group.add(menuItemIsto4);
		group.add(menuItemIsto5);
		group.add(menuItemIsto6);
		group.add(menuItemIsto7);
		group.add(menuItemIsto8);
		group.add(menuItemIsto9);
		group.add(menuItemIsto10);

		JMenu setIstogrammi = new JMenu(Language.string("Istogrammi preconfigurati.."));
		setIstogrammi.add(menuItemIsto0);
		setIstogrammi.add(menuItemIsto1);
		setIstogrammi.add(menuItemIsto2);
		setIstogrammi.add(menuItemIsto3);
		setIstogrammi.add(menuItemIsto4);
		setIstogrammi.add(menuItemIsto5);
		setIstogrammi.add(menuItemIsto6);
		setIstogrammi.add(menuItemIsto7);
		setIstogrammi.add(menuItemIsto8);
		setIstogrammi.add(menuItemIsto9);
		setIstogrammi.add(menuItemIsto10);
		setIstogrammi.addSeparator();
		salvaIstogrammi = new JMenuItem(Language.string("Salva configurazione corrente"));
		salvaIstogrammi.addActionListener(this);
		setIstogrammi.add(salvaIstogrammi);
		
		eliminaIstogrammi = new JMenuItem(Language.string("Elimina configurazione corrente"));
		eliminaIstogrammi.addActionListener(this);
		setIstogrammi.add(eliminaIstogrammi);
		
		menu.add(setIstogrammi);
		// Saving and deleting stay disabled while set 0 is selected.
		menuItemIsto0.setSelected(true);
		salvaIstogrammi.setEnabled(false);
		eliminaIstogrammi.setEnabled(false);
		
		group=new ButtonGroup();
		// Radios mirroring the three main tabs; actionPerformed selects the matching tab.
		principaleMenuItem=new JRadioButtonMenuItem(Language.string("Vista principale"));
		group.add(principaleMenuItem);
		principaleMenuItem.setSelected(true);
		principaleMenuItem.addActionListener(this);
		sessioniAnalisysMenuItem=new JRadioButtonMenuItem(Language.string("Session analisys"));
		sessioniAnalisysMenuItem.addActionListener(this);
		group.add(sessioniAnalisysMenuItem);
		lapAnalisysMenuItem=new JRadioButtonMenuItem(Language.string("Lap analisys"));
		lapAnalisysMenuItem.addActionListener(this);
		group.add(lapAnalisysMenuItem);

		menu.addSeparator();
		menu.add(principaleMenuItem);
		menu.add(sessioniAnalisysMenuItem);
		menu.add(lapAnalisysMenuItem);
		
		return menu;
	}
	public JMenu createVisualizzaMenu(){
		final ButtonGroup buttonGroup = new ButtonGroup();
		final JMenu menu = new JMenu(Language.string("Visualizza"));
		
		// Map and table visibility; itemStateChanged places each one in the split or in its
		// dialog.
		cbMenuItemMappa = new JCheckBoxMenuItem( Language.string("Mostra mappa"  ));
		cbMenuItemMappa.addItemListener(this);
		menu.add(cbMenuItemMappa);
		
		cbMenuItemTabella = new JCheckBoxMenuItem( Language.string("Mostra tabella tempi"  ));
		cbMenuItemTabella.addItemListener(this);
		
		cbMenuItemIcone = new JCheckBoxMenuItem( Language.string("Mostra barra icone"  ));
		cbMenuItemIcone.setSelected(true);
		cbMenuItemIcone.addItemListener(this);

		cbMenuItemBarraStato = new JCheckBoxMenuItem( Language.string("Mostra barra di stato"  ));
		cbMenuItemBarraStato.setSelected(true);
		cbMenuItemBarraStato.addItemListener(this);
		
		menu.add(cbMenuItemTabella);
		menu.add(cbMenuItemBarraStato);
		menu.add(cbMenuItemIcone);
		menu.addSeparator();
		
		// Tab header toggles; when one is unticked, that container's tab strip is collapsed.
		cbTabGrafico = new JCheckBoxMenuItem( Language.string("Mostra Tab grafico"  ));
		cbTabGrafico.setSelected(true);
		cbTabGrafico.addItemListener(this);
		
		cbTabMappa = new JCheckBoxMenuItem( Language.string("Mostra Tab mappa"  ));
		cbTabMappa.setSelected(true);
		cbTabMappa.addItemListener(this);
		
		cbTabPrincipale = new JCheckBoxMenuItem( Language.string("Mostra Tab analisys"  ));
		cbTabPrincipale.setSelected(true);
		cbTabPrincipale.addItemListener(this);

		// Initial states come from preferences; ticking moves the panel into its own dialog.
		cbMappaFuori = new JCheckBoxMenuItem( Language.string("Mostra Mappa in finestra"  ));
		cbMappaFuori.setSelected(DanasPreferences.getPrefMappaFuori());
		cbMappaFuori.addItemListener(this);
		
		cbTabellaFuori = new JCheckBoxMenuItem( Language.string("Mostra Tabella tempi in finestra"  ));
		cbTabellaFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
		cbTabellaFuori.addItemListener(this);
		
		// Full screen rebuilds the frame through setFullScreen.
		cbFullScreen = new JCheckBoxMenuItem( Language.string("Full screen"  ));
		cbFullScreen.setSelected(false);
		cbFullScreen.addItemListener(this);
		
		menu.addSeparator();
		menu.add(cbTabPrincipale);
		menu.add(cbTabMappa);
		menu.add(cbTabGrafico);
		menu.addSeparator();
		menu.add(cbMappaFuori);
		menu.add(cbTabellaFuori);

		menu.addSeparator();
		menu.add(cbFullScreen);
				
		return menu;
	}
	/**
	 * Changes the tick without running itemStateChanged, which is used when the map window closes
	 * and the map has already gone back into the split.
	 */
	public void setCbMappaFuori(boolean fuori) {
		cbMappaFuori.removeItemListener(this);
		cbMappaFuori.setSelected(fuori);
		cbMappaFuori.addItemListener(this);
	}
	
	/**
	 * Same as setCbMappaFuori, for the table.
	 */
	public void setCbTabellaFuori(boolean fuori) {
		cbTabellaFuori.removeItemListener(this);
		cbTabellaFuori.setSelected( fuori  );
		cbTabellaFuori.addItemListener(this);
	}	


	public JMenu createHelpMenu(){
		// Opens the help dialog.
		help=new MyItemAction(Language.string("Mostra istruzioni")){
			private static final long serialVersionUID = 1L;
			   public void actionPerformed(ActionEvent e){doMostraHelp();}
		};

		JMenu menu = new JMenu("?");
		final JMenuItem menuItem = new JMenuItem(help);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		return menu;
	}
		
	public JMenu createSettaggiMenu(){
		// Settings dialogs for the supported devices.
		impostaSettaggi = new MyItemAction(Language.string("Imposta settaggi..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doImpostaSettaggi();}
		};
		settaggiDasy4 = new MyItemAction(Language.string("Settaggi Dasy4..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettaggiDasy4();}
		};		
		settaggiDasy6 = new MyItemAction(Language.string( "Settaggi Dasy6..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettaggiDasy6();}
		};
		settaggiDasyX = new MyItemAction(Language.string("Settaggi DasyX..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettaggiDasyX();}
		};
		
		autocalibrazioneDasy4 = new MyItemAction(Language.string("Autocalibrazione Dasy4..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doCalibrazione();}
		};		
		
		settingDds = new MyItemAction(Language.string("Settaggio dinamico DDS..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doDds();}
		};
		
		settingChrome = new MyItemAction(Language.string("Settaggio parametri Chrome..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettingChrome();}
		};

		JMenu menu = new JMenu(Language.string("Settaggi" ));
		
		JMenuItem menuItem = new JMenuItem(impostaSettaggi);
		menu.add(menuItem);
		menuItem = new JMenuItem(settaggiDasy4);
		menu.add(menuItem);
		menuItem = new JMenuItem(settaggiDasy6);
		menu.add(menuItem);
		menuItem = new JMenuItem(settaggiDasyX);
		menu.add(menuItem);
		menuItem = new JMenuItem(autocalibrazioneDasy4);
		menu.add(menuItem);		

		menuItem = new JMenuItem(settingDds);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(settingChrome);
		menu.add(menuItem);

		
		menu.addSeparator();
		
		// The settings source radios form one group; setTipoSettaggi selects the stored choice.
		ButtonGroup group=new ButtonGroup();
		menuItemInterno=new JRadioButtonMenuItem(Language.string("Interni al file"));
		menuItemEsterno=new JRadioButtonMenuItem(Language.string("Esportati dal Chrome"));
		menuItemDefault=new JRadioButtonMenuItem(Language.string("Default"));
		group.add(menuItemInterno);
		group.add(menuItemEsterno);
		group.add(menuItemDefault);

		JMenu usaSettaggi= new JMenu(Language.string("Usa settaggi:" ) );
		usaSettaggi.add(menuItemInterno);	
		usaSettaggi.add(menuItemEsterno);	
		usaSettaggi.add(menuItemDefault);	
		
		menu.add( usaSettaggi );

		setTipoSettaggi(DanasPreferences.getOpzioneTipoSettaggi());
				
		return menu;
	}
	// 0 = settings inside the file, 1 = exported from the Chrome, 2 = default
	public int getTipoSettaggi(){
		if(menuItemInterno.isSelected()) return 0;
		if(menuItemEsterno.isSelected()) return 1;
		if(menuItemDefault.isSelected()) return 2;
		
		// Returns 0 when no radio is selected.
		return 0;
	}
	public void setTipoSettaggi(int tipo){
		// Values other than 0, 1 and 2 leave the selection unchanged.
		if (tipo==0)menuItemInterno.setSelected(true);
		if (tipo==1)menuItemEsterno.setSelected(true);
		if (tipo==2)menuItemDefault.setSelected(true);

	}
	

	public JMenu createVideoMenu() {
		
		// Video actions; all of them do nothing until a player exists.
		caricaVideo = new MyItemAction(Language.string("Carica video...")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doCaricaVideo();
			}
		};
		startVideo = new MyItemAction("Play") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doStartVideo();
			}
		};
		pausaVideo = new MyItemAction(Language.string("Pausa")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doPausaVideo();
			}
		};
		stopVideo = new MyItemAction("Stop") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doStopVideo();
			}
		};
		// Both custom and 100% zoom send "1:1" to the player.
		customZoom = new MyItemAction(Language.string("Dimensioni custom")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				if(frameVideo!=null) frameVideo.setZoom("1:1");
			}
		};
		x1Zoom = new MyItemAction(Language.string("Zoom 100%")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				if(frameVideo!=null) frameVideo.setZoom("1:1");
			} 
		};
		x05Zoom = new MyItemAction(Language.string("Zoom 50%")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				if(frameVideo!=null)frameVideo.setZoom("1:2");
			}
		};
		fullScreen = new MyItemAction(Language.string("FullScreen")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				doFullVideo();
			}
		};
		showCtrl = new MyItemAction(Language.string("Mostra Controlli")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {}
		};
		loop = new MyItemAction(Language.string("Loop")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {}
		};
		// Video offset dialogs; the compare variant sets the dialog to work on the compare video.
		setRitardoVideo = new MyItemAction("Offset Video...") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				showRitardoDialog(false);
			}
		};
		setRitardoVideoCompare = new MyItemAction("Offset Video confronto...") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				showRitardoDialog(true);
			}
		};
		
		JMenu menu = new JMenu("Video");
		JMenuItem menuItem = new JMenuItem(caricaVideo);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(startVideo);
		menuItem.addActionListener(this);
		menuItem = new JMenuItem(pausaVideo);
		menuItem.addActionListener(this);
		menuItem = new JMenuItem(stopVideo);
		menuItem.addActionListener(this);
		menuItem = new JMenuItem(fullScreen);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('t'));
		menuItem.addActionListener(this);
		menu.addSeparator();
		
		x1ZoomItem = new JMenuItem(x1Zoom);
		menu.add(x1ZoomItem);
		x05ZoomItem = new JMenuItem(x05Zoom);
		menu.add(x05ZoomItem);
		menu.addSeparator();
		
		// Starts disabled; setApri at the end of this method enables it.
		ritardoMenuItem = new JMenuItem(setRitardoVideo);
		ritardoMenuItem.setEnabled(false);
		menu.add(ritardoMenuItem);
		
		ritardoMenuItemCompare = new JMenuItem(setRitardoVideoCompare);
		ritardoMenuItemCompare.setEnabled(true);
		menu.add(ritardoMenuItemCompare);
		
		
		
		showCtrlItem = new JMenuItem(showCtrl);
		
		showCtrlItem.setEnabled(false);
		
		// Loop starts ticked but disabled until setApri runs.
		loopItem = new JCheckBoxMenuItem(loop);
		loopItem.setEnabled(false);
		loopItem.setSelected(true);
		// Enables every video item at creation; controllerUpdate calls it again once a player
		// finishes realizing.
		setApri();
		
		return menu;
	}
	public  boolean isZoomVideoActivated(){
		return !x1ZoomItem.isSelected();
	}
	
	/**
	 * Enables all video controls.
	 */
	private void setApri() {
		startVideo.setEnabled(true);		
		pausaVideo.setEnabled(true);	
		stopVideo.setEnabled(true);			
		x1ZoomItem.setEnabled(true);	
		x05ZoomItem.setEnabled(true);
		fullScreen.setEnabled(true);
		ritardoMenuItem.setEnabled(true);
		showCtrlItem.setEnabled(true);
		loopItem.setEnabled(true);
	}

	private void setPausa() {
	}
	
	
	private void setStop() {
				
	}
	
	
	private void setPlay() {
	}
	
	private void setChiuso() {
		}
	
	
	
	public void visualizzaVideo(boolean vis, Container cont ){
		// Showing opens a player, links it to the synchroniser, loads the video of the current
		// default, and applies the stored size and position. Hiding unlinks it, closes the video
		// and disposes the window.
		if(vis){
			setChiuso();
			// A new player is created on every show; the previous one was disposed when it was
			// hidden.
			frameVideo=new Player (false, this);
			frameVideo.addWindowListener(this);
			// The player's own handler, which releases the native player, runs after this frame's
			// handler has stopped it.
			frameVideo.addWindowListener(frameVideo);
			//sincronizzatore
			frameVideo.aggiungiSincronizzazione(multiSincro);
			// Made visible before sizing so that the stored geometry applies to the displayed
			// window.
			frameVideo.setVisible(true);
			// Loads the video of the default session or lap; this needs cbMenuItemVideo already
			// ticked, which holds when this call comes from itemStateChanged.
			aggiornaFileVideo();
			frameVideo.setSize((int)DanasPreferences.getVideoWidth(),(int)DanasPreferences.getVideoHeight() );
			frameVideo.setLocation((int)DanasPreferences.getVideoPositionX(), (int) DanasPreferences.getVideoPositionY() );
			frameVideo.setRatio();
		}
		else{
			// Unlinked before closing, so the synchroniser stops updating a disposed player.
			frameVideo.rimuoviSincronizzatore(multiSincro);
			frameVideo.chiudiVideo();
			frameVideo.dispose();
			// The synchroniser goes back to driving the map and chart itself.
			multiSincro.setAggionrnaMappaGrafico(true);
		}
		// Saved either way, so the next start restores the same state.
		DanasPreferences.setPrefVisibleVideo(vis);
	}
	
	public void visualizzaVideoCompare(boolean vis){
		// The compare player needs frameVideo, which exists because the compare option is enabled
		// only while the main video is shown.
		if(vis){	
			frameVideoCompare=new Player (false,this);
			frameVideoCompare.addWindowListener(this);
			frameVideoCompare.addWindowListener(frameVideoCompare);
			//sincronizzatore
			frameVideoCompare.aggiungiSincronizzazione(multiSincro);
			frameVideoCompare.setVisible(true);
			// Marks the player as the compare instance before it is sized and placed.
			frameVideoCompare.setCompare();
			// Placed next to the main player at the same size.
			ridimensionaVideoCompare();
			riposizionaVideoCompare();
			aggiornaFileVideoCompare();
		}else{
			frameVideoCompare.rimuoviSincronizzatore(multiSincro);
			frameVideoCompare.chiudiVideo();
			frameVideoCompare.dispose();
		}
	}
	
	/**
	 * Gives the compare player the same size as the main player.
	 */
	public void ridimensionaVideoCompare(){
		if(frameVideoCompare != null){
			frameVideoCompare.setSize(frameVideo.getWidth(),frameVideo.getHeight());
		}
	}
	
	/**
	 * Puts the compare player just to the right of the main one; for example, a main player at x
	 * 100 and 320 wide puts it at x 420 on the same y.
	 */
	public void riposizionaVideoCompare(){
		if(frameVideoCompare != null){
			frameVideoCompare.setLocation(frameVideo.getLocation().x+frameVideo.getWidth(),frameVideo.getLocation().y);
		}
	}
	
	/**
	 * The compare player plays muted, so only the main video is heard.
	 */
	public void playVideoCompare(){
		if(frameVideoCompare==null) return;
		frameVideoCompare.playVideo();
		frameVideoCompare.setMute();
	}
	
	public void pauseVideoCompare(){
		if(frameVideoCompare==null) return;
		frameVideoCompare.pausaVideo();
	}
	
	public Mappa2D getMappa() {
		return mappaGPS;
	}
	
	
	/**
	 * Channel currently shown in the map container.
	 */
	public int getCanaleMappaVisualizzato() {
		return mappaTabbed.getCanaleVisualizzato();
	}
	
	public void inserisciMappa(Component comp){
		// Does nothing when the map is already in the split. Otherwise it re-adds splitPaneSxDx on
		// top (rimuoviMappa may have removed it), wraps comp in a new internal frame, places it on
		// the left and restores the dividers.
		if(!mappaNelloSplit){
			// Adding an existing child again just keeps it in the top slot.
			splitPaneSuGiu.add(splitPaneSxDx,"top");
			mappaNelloSplit = true;
			// Title "[g]" names the shortcut key; the frame can be closed and iconified.
			mappa = new JInternalFrame(Language.string("Mappa GPS [g]"),false, true, false, true);
			// Removing the north pane takes the title bar off the internal frame.
			BasicInternalFrameUI bi = (BasicInternalFrameUI) mappa.getUI();
			bi.setNorthPane(null);
			mappa.add(comp);
			mappa.addInternalFrameListener(this);
			mappaGPS.aggiungiSincronizzazione(multiSincro);
			mappa.setBorder(BorderFactory.createEmptyBorder());
			mappa.setVisible(true);	
			
			desktopMappa.add(mappa);
			splitPaneSxDx.add(desktopMappa,"left");
			
			// Dividers come from preferences; the vertical one is then set to altezzaMappa.
			splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());	
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
			try {
				// Maximising makes the internal frame fill its desktop pane.
				mappa.setMaximum(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
			
			splitPaneSuGiu.setDividerLocation(altezzaMappa);

		}
	}
	public void doAggiornaFirmware(){
		
		// The dialog is shown only if it reports no file error after it is built.
		firmUpDialog = new FirmwareUpLoader2(this);
		firmUpDialog.setLocationRelativeTo(this);
		if(!firmUpDialog.getErroreFile())firmUpDialog.setVisible(true);
	}
	
	/**
	 * Divider position of the chart and info split.
	 */
	public int getSplitPaneInfoDividerPosition(){
		return splitPaneInfo.getDividerLocation();
	}
	
	public void setSplitPaneInfoDividerPosition(int posizione){
		splitPaneInfo.setDividerLocation(posizione);
	}
	
	public void inserisciInfo(Component comp){
		// Puts comp into a new internal frame on the right of splitPaneInfo, 300 pixels from the
		// right edge; for example, a width of 1200 puts the divider at 900.
		if(!infoNelloSplit){
			infoNelloSplit = true;

			info = new JInternalFrame(Language.string("Info dati [n]"),false, true, false, true);
			info.add(comp);
			info.addInternalFrameListener(this);
			info.setBorder(BorderFactory.createEmptyBorder());
			info.setVisible(true);
			splitPaneInfo.add(info,"right");
			splitPaneInfo.setDividerLocation(splitPaneInfo.getWidth()-300);
			try {
				info.setMaximum(true);
			} catch (PropertyVetoException e) {
			
				e.printStackTrace();
			}		
			// Packing sizes the frame to its content; propertyChange packs it again when the
			// vertical divider moves.
			info.pack();
		}
	}
	
	public void rimuoviInfo(Container cont){
		// Clears infoNelloSplit before closing the frame, so the internalFrameClosed event leaves
		// cbMenuItemInfo ticked. That event still sets mostraInfoSplit to true, so callers that
		// float the info set it back to false afterwards.
		if(infoNelloSplit){			
			infoNelloSplit = false;
			splitPaneInfo.remove(info);

			// The content goes to infoDialogMain, which is shown by the caller.
			infoDialogMain.setContentPane(cont);
			infoDialogMain.addWindowListener(this);
			try {
				info.setClosed(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}	
		}
	}
	
	
	/**
	 * Asks the synchroniser to update the video and the cursor position at the next pass.
	 */
	public void aggiornaPosizioneVideo(){
		multiSincro.setAggiornaVideo(true);
		multiSincro.setAggiornaPosizioneCursore(true);
		
	}
	
	public void rimuoviMappa(Container cont){
		// Clears mappaNelloSplit first, so the internalFrameClosed event fired by setClosed keeps
		// the checkbox. Then it removes the desktop from the split, builds a new 300x300 dialog
		// around cont, and closes the internal frame.
		if(mappaNelloSplit){
			mappaNelloSplit = false;
			splitPaneSxDx.remove(desktopMappa);
			// The dialog is owned by this frame; windowClosing puts the map back into the split.
			frameMappa = new JDialog(this, Language.string("Mappa GPS [g]"));			
			frameMappa.setContentPane(cont);
			frameMappa.setSize(300,300);
			frameMappa.setLocationRelativeTo(null);
			frameMappa.addWindowListener(this);
			try {
				mappa.setClosed(true);
			} catch (PropertyVetoException e) {				
				e.printStackTrace();
			}		
			// With both map and table out, the whole upper split is removed and its divider set to
			// 0, so the lower half fills the overview.
			if(!tabellaNelloSplit){
				splitPaneSuGiu.setDividerLocation(0);
				splitPaneSuGiu.remove(splitPaneSxDx);
			}
		}
	}	
	
	public void inserisciTabella(Component comp){
		
		// Same pattern as inserisciMappa, but the table goes on the right of splitPaneSxDx.
		if(!tabellaNelloSplit){
			splitPaneSuGiu.add(splitPaneSxDx,"top");
			tabellaNelloSplit = true;
			tabella = new JInternalFrame(Language.string("Tabella tempi/sessioni [l]"),false, true, false, true);
			tabella.add(comp);
			tabella.addInternalFrameListener(this);
			tabella.setBorder(BorderFactory.createEmptyBorder());
			tabella.setVisible(true);
			desktopTabella.add(tabella);
			splitPaneSxDx.add(desktopTabella,"right");
			// The title bar is removed after the frame joins its desktop.
			BasicInternalFrameUI bi = (BasicInternalFrameUI) tabella.getUI();
			bi.setNorthPane(null);
			try {
				tabella.setMaximum(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
		}
	}
	
	public void rimuoviTabella(Container cont){
		// Same pattern as rimuoviMappa, with a 400x300 dialog whose window can take focus.
		if(tabellaNelloSplit){
			tabellaNelloSplit = false;
			splitPaneSxDx.remove(desktopTabella);
			frameTabella = new JDialog(this,Language.string("Tabella tempi/sessioni [l]"));
			frameTabella.setContentPane(cont);
			frameTabella.setSize(400,300);
			frameTabella.setLocationRelativeTo(null);
			frameTabella.addWindowListener(this);
			frameTabella.setFocusableWindowState(true);
			try {
				tabella.setClosed(true);
			} catch (PropertyVetoException e) {		
				e.printStackTrace();
			}
			// When the map is out as well, the upper split is removed.
			if(!mappaNelloSplit){
				splitPaneSuGiu.setDividerLocation(0);
				splitPaneSuGiu.remove(splitPaneSxDx);
			}
		}
	}

	/**
	 * Tells whether the chart shows sessions or laps.
	 */
	public boolean getVisualizzazioneGrafico() {
		return graficoTabbed.getModoVisualizzazione();
	}
	
	/*--------------------------------INPUT DATA FROM PORT--------------------------------*/
	
	public void showComDialog(){
		
		// Runs on sceltaPortaThread. It shows a waiting dialog while the ports are listed, then a
		// driver reminder, then either an error when no port exists or COMDialog with the port
		// names.
		chosenPortName=null;
		
		JDialog f1=new JDialog(this,Language.string("ATTENZIONE!"));
	
		URL ImgUrl = getClass().getResource("/pix/icon_warning.png");
		
		
		new JButton(new ImageIcon(ImgUrl));
		
		
		JPanel panel=new JPanel();
		
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		
		panel.add(new JLabel("      "));
		panel.add(new JLabel(new ImageIcon(ImgUrl)));
		panel.add(new JLabel("      "));
		
		panel.add(new JLabel(
				"<html>"+
				Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+
				Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br>"+
				"</html>"
				));
		
		panel.add(new JLabel("      "));
		
		JPanel pannelloCentrale=new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		
		pannelloCentrale.add(new JLabel("    "));	
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
		
		
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new Dimension(330, 40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		f1.pack();
		f1.setLocationRelativeTo(null);		
		f1.setVisible(true);
		f1.setResizable(false);
		
		// Blocks this worker thread until the port list is ready; the waiting dialog is disposed
		// right after.
		String[]portNames=SerialConnection.getAvailablePorts().toArray(new String[0]);
		f1.dispose();
		
		
		// The driver reminder appears whether or not any port was found.
		JOptionPane.showMessageDialog(
										this,
										Language.string(" Se si sta usando uncollegamento USB o USB/Seriale controllare che i driver siano stati installati "),
										Language.string("ATTENZIONE"),
										JOptionPane.INFORMATION_MESSAGE);
		
		
		// An empty list ends with an error and no selection dialog.
		if(portNames.length==0){
			JOptionPane.showMessageDialog(this,
										Language.string("Nessuna porta disponibile"),
										Language.string("Errore"), 
										JOptionPane.ERROR_MESSAGE);
		}else{
			
			COMDialog comD = new COMDialog(this, portNames);
			comD.setLocationRelativeTo(null);
			comD.setVisible(true);
	
		}
		
		
	}
	
	
	
	/**
	 * Uses the same os.name test as the constructor's dock icon choice.
	 */
	public static boolean isMacintosh() {
	      String name = System.getProperty("os.name", "none");

	      if (name.toLowerCase().indexOf("mac") != -1) {
	         return true;
	      }
	      else {
	         return false;
	      }
	   }
	
	public static void main(String args[]) {
	
		// The Metal look and feel is set before any component exists; on failure the default
		// stays.
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		 } catch (UnsupportedLookAndFeelException e) {
			 
		} catch (ClassNotFoundException e) {
			
		} catch (InstantiationException e) {
			
		} catch (IllegalAccessException e) {
			
		}
		
		
		// The splash stays up while the frame is built and 1.5 s more, then the centred frame is
		// shown.
		Splash splash = new Splash();
		splash.setVisible(true);			
		MainFrame f = null;
		f = new MainFrame();
		f.setLocationRelativeTo(null);
		
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {		
			e.printStackTrace();
		}
		splash.dispose();
		f.setVisible(true);
		
	}
	    /**
	     * Builds a new wait dialog in the static frame field on each call and leaves it hidden.
	     * The mode-change branch of actionPerformed shows it, and the deferred mode task hides it.
	     */
	    static private void createAndShowGUI() {
	        //Create and set up the window.
	        frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"  Attendere.. ");
	        // The user cannot close it; only setVisible(false) from code removes it.
	        frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        frame.setResizable(false);
	        
	        
	        frame.setLocationRelativeTo(DanasDataStructure.getInstance().getMainFrame());
	        frame.setResizable(false);
	        frame.setAlwaysOnTop(true);
	        //Create and set up the content pane.
	        JComponent newContentPane = new progressBar1();
	        newContentPane.setOpaque(true); //content panes must be opaque
	        frame.setContentPane(newContentPane);

	        frame.pack();
	        
	        frame.setAlwaysOnTop(true);
	        // la finestra resta nascosta finché non viene richiesta con setVisibleB
	        frame.setVisible(false);
	        
	        
	    }
	   
	   
	    /**
	     * Content of the wait dialog: two lines of text with a wait cursor.
	     */
	    static private class progressBar1 extends JPanel {
	        private static final long serialVersionUID= 1L;
	       	            

	        private progressBar1() {
	            super(new BorderLayout());
	            // The wait cursor appears while the pointer is over the dialog.
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    
	            JProgressBar progressBar = new JProgressBar(0,100);
	            progressBar.setValue(0);
	            progressBar.setStringPainted(true);
	           
	            progressBar.setIndeterminate(true);
	           
	            JPanel panel = new JPanel();
	            panel.setLayout(new GridLayout(2,1));
	            panel.add(new JLabel(Language.string("      Il sistema sta elaborando i dati..    ")));
	            panel.add(new JLabel(Language.string("(L'operazione potrebbe richiedere un minuto)")));
	            add(panel, BorderLayout.PAGE_START);
	            setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
	         
	        }

	        /**
	         * Works on the shared static frame, which exists only after createAndShowGUI has run.
	         */
	        public static void setVisibleB(boolean b){
	        	frame.setVisible(b);
	        }
	    }
	    
	   
	
	public ContenitoreGrafico getContenitoreGrafico(){
		return graficoTabbed;		
	}


    private void salvaPreferenze() {
        // Writes layout, visible panels, alarm choices and channel positions to DanasPreferences;
        // it is called only on a confirmed exit. Positions of floating windows are read with
        // getLocationOnScreen, which needs the window to be showing.
        DanasPreferences.setPrefVisibleIcone(cbMenuItemIcone.isSelected());
        DanasPreferences.setPrefVisibleBarraStato(cbMenuItemBarraStato.isSelected());
        DanasPreferences.setPrefVisibleMappa(cbMenuItemMappa.isSelected());
        DanasPreferences.setPrefVisibleTabella(cbMenuItemTabella.isSelected());
        DanasPreferences.setPrefMappaFuori(!mappaNelloSplit);
        DanasPreferences.setPrefTabellaFuori(!tabellaNelloSplit);
        DanasPreferences.setPrefVisibleVideo(cbMenuItemVideo.isSelected());
        DanasPreferences.setPrefTrovaTraguardi(cbMenuItemTraguardo.isSelected());
        // Divider positions are stored only while the map or table is shown in the split, so
        // hidden panels do not store collapsed values.
        if ((mostraTabellaSplit && cbMenuItemTabella.isSelected()) || (mostraMappaSplit && cbMenuItemMappa.isSelected())) {
            DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
        }
        if ((mostraTabellaSplit && cbMenuItemTabella.isSelected()) || (mostraMappaSplit && cbMenuItemMappa.isSelected())) {
            DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
        }
        DanasPreferences.setOpzioneTipoSettaggi(getTipoSettaggi());
        DanasPreferences.setPrefWidth(getWidth());
        DanasPreferences.setPrefHeight(getHeight());
        DanasPreferences.setInfoVisibile(cbMenuItemInfo.isSelected());
        DanasPreferences.setInfoFuori(!infoNelloSplit);
        DanasPreferences.setInfoSVisibile(cbMenuItemInfoSelezionati.isSelected());
        DanasPreferences.setStatVisibile(cbMenuItemStatistiche.isSelected());
        DanasPreferences.setPrefBatteryAlarm(cbAlarmBattery.isSelected());
        DanasPreferences.setPrefWaterAlarm(cbALarmWater.isSelected());
        DanasPreferences.setPrefAlarm1(alarm1Item.isSelected());
        DanasPreferences.setPrefAlarm2(alarm2Item.isSelected());
        DanasPreferences.setPrefTestApertura(alarmAperturaItem.isSelected());
        DanasPreferences.setPrefMostraAllarme(mostraAllarmeItem.isSelected());
        DanasPreferences.setPrefDisabilitaSplitAuto(cbAbilitaSplitAuto.isSelected());
        DanasPreferences.setPrefInterpolazione(cbInterpola.isSelected());
        // Channel positions are stored under modoAttuale, so the current mode keeps the last
        // arrangement even without "Salva modo".
        for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {
            DanasPreferences.setPrefPosizioneCanale(i, MeasuresUtil.getIndiceRiga(i), modoAttuale);
        }
        // Dialog positions are stored only for dialogs that are open.
        if (cbMenuItemStatistiche.isSelected()) {
            DanasPreferences.setPosizioneStatX(graficoTabbed.getPosizioneStat().x);
            DanasPreferences.setPosizioneStatY(graficoTabbed.getPosizioneStat().y);
        }
        if (cbMenuItemInfoSelezionati.isSelected()) {
            DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
            DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
        }
        // frameMappa exists here, because the map is ticked and out of the split.
        if (!mappaNelloSplit && cbMenuItemMappa.isSelected()) {
            DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
            DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
            DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
            DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
        }
        DanasPreferences.setPrefTabellaFuori(!tabellaNelloSplit);
        if (!tabellaNelloSplit && cbMenuItemTabella.isSelected()) {
            DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
            DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
            DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
            DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
        }
        // The info position is stored only when info floats and is shown.
        if (!infoNelloSplit && cbMenuItemInfo.isSelected()) {
            DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
            DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
        }
        // The XY dialog's geometry is stored while it is ticked.
        if (cbMenuXY.isSelected()) {
            DanasPreferences.setPosizioneXXY(dialogXY.getLocationOnScreen().x);
            DanasPreferences.setPosizioneYXY(dialogXY.getLocationOnScreen().y);
            DanasPreferences.setLarghezzaXY(dialogXY.getWidth());
            DanasPreferences.setAltezzaXY(dialogXY.getHeight());
        }
    }


    private void ripristinaSettaggi() {
        // Runs once from the startup thread. It first resets the checkboxes to a known state and
        // then applies stored values; each setSelected fires itemStateChanged, which does the real
        // showing and hiding.
        aggiornamentoSettaggiInCorso = true;
        // Setting map and table to true first means that a stored false then produces a real
        // deselect event, which hides them.
        cbMenuItemMappa.setSelected(true);
        cbMenuItemTabella.setSelected(true);
        cbMenuItemVideo.setSelected(false);
        cbMenuItemVideoCompare.setSelected(false);
        cbMenuItemVideoCompare.setEnabled(false);
        cbMenuItemInfoSelezionati.setSelected(false);
        cbMenuWifi.setSelected(false);
        cbNascondiWifi.setSelected(false);
        cbNascondiWifi.setEnabled(false);
        cbMenuItemStatistiche.setSelected(false);
        cbMenuItemTraguardo.setSelected(true);

        // Stored visibility replaces the reset values; only actual changes fire events.
        cbMenuItemMappa.setSelected(DanasPreferences.getPrefVisibleMappa());
        cbMenuItemTabella.setSelected(DanasPreferences.getPrefVisibleTabella());
        cbMenuItemVideo.setSelected(DanasPreferences.getPrefVisibleVideo());
        cbMenuItemIcone.setSelected(DanasPreferences.getPrefVisibleIcone());
        cbMenuItemBarraStato.setSelected(DanasPreferences.getPrefVisibleBarraStato());
        cbMenuItemTraguardo.setSelected(DanasPreferences.getPrefTrovaTraguardi());
        cbMenuItemInfo.setSelected(DanasPreferences.getInfoVisibile());
        // Info points are cleared and the charts redrawn, so no leftover points stay on screen.
        graficoTabbed.rimuoviPuntiInfo();
        graficoTabbed.refreshGrafici();
        cbAlarmBattery.setSelected(DanasPreferences.getPrefBatteryAlarm());
        cbALarmWater.setSelected(DanasPreferences.getPrefWaterAlarm());
        alarm1Item.setSelected(DanasPreferences.getPrefAlarm1());
        alarm2Item.setSelected(DanasPreferences.getPrefAlarm2());
        alarmAperturaItem.setSelected(DanasPreferences.getPrefTestApertura());
        mostraAllarmeItem.setSelected(DanasPreferences.getPrefMostraAllarme());
        cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
        // The data store gets the restored interpolation flag.
        DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
        aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
        precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());

        // Stored data view from 1 to 6; any other value leaves option 1 selected.
        switch (DanasPreferences.getPreferenzaTipoDati()) {
            case 1:
                menuItemOpzione1.setSelected(true);
                break;
            case 2:
                menuItemOpzione2.setSelected(true);
                break;
            case 3:
                menuItemOpzione3.setSelected(true);
                break;
            case 4:
                menuItemOpzione4.setSelected(true);
                break;
            case 5:
                menuItemOpzione5.setSelected(true);
                break;
            case 6:
                menuItemOpzione6.setSelected(true);
                break;
        }

        // The map boxes take their channels straight from the stored indices.
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(1)], 1);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(2)], 2);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(3)], 3);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(4)], 4);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(5)], 5);

        // The two checkboxes were reset to false above, so these blocks run only if something
        // ticked them in between.
        if (cbMenuItemInfoSelezionati.isSelected()) {
            graficoTabbed.mostraDialogInfo(MainFrame.this, true);
            graficoTabbed.aggiornaCanaliInfo();
            graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
        }
        if (cbMenuItemStatistiche.isSelected()) {
            graficoTabbed.mostraDialogStat(MainFrame.this, true);
            graficoTabbed.aggiornaCanaliStat();
            graficoTabbed.aggiornaStat();
            graficoTabbed.setPosizioneStat(DanasPreferences.getPosizioneStatX(), DanasPreferences.getPosizioneStatY());
        }
        
        // Info, map and table move to their own windows when stored that way; rimuoviXxx builds
        // the dialog, then the stored size and position are applied.
        if (cbMenuItemInfo.isSelected() && DanasPreferences.getInfoFuori()) {
            rimuoviInfo(infoDialogMain.getContenuto());
            mostraInfoSplit = false;
            infoDialogMain.setVisible(true);
            aggiornaDimensioniInfo = true;
            infoDialogMain.setLocation(DanasPreferences.getPosizioneInfoX(), DanasPreferences.getPosizioneInfoY());
        }
        // mostraMappaSplit is set to false after rimuoviMappa, because the close event inside it
        // sets the flag to true.
        if (cbMenuItemMappa.isSelected() && DanasPreferences.getPrefMappaFuori()) {
            rimuoviMappa(mappaTabbed);
            frameMappa.setVisible(true);
            mostraMappaSplit = false;
            frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(), DanasPreferences.getAltezzaMappa());
            frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(), DanasPreferences.getPosizioneMappaY());
        }
        // The table is forced visible before moving out, so a stored floating table always shows
        // up.
        if (DanasPreferences.getPrefTabellaFuori()) {
            cbMenuItemTabella.setSelected(true);
            rimuoviTabella(tabellaDati);
            frameTabella.setVisible(true);
            mostraTabellaSplit = false;
            frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(), DanasPreferences.getAltezzaTabella());
            frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(), DanasPreferences.getPosizioneTabellaY());
        }

        // The icon and status bars are added or removed here directly, because the status-bar
        // branch of itemStateChanged is skipped during restore.
        if (cbMenuItemIcone.isSelected()) {
            remove(contentPane);
            contentPane.add(barraIcone, BorderLayout.NORTH);
            setContentPane(contentPane);
            repaint();
        } else {
            remove(contentPane);
            contentPane.remove(barraIcone);
            setContentPane(contentPane);
            repaint();
        }
        if (cbMenuItemBarraStato.isSelected()) {
            remove(contentPane);
            contentPane.add(barraStato, BorderLayout.SOUTH);
            setContentPane(contentPane);
            repaint();
        } else {
            remove(contentPane);
            contentPane.remove(barraStato);
            setContentPane(contentPane);
            repaint();
        }
        // Dividers are restored after all panels are placed.
        splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
        splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
        // Marks the move tools as active; the startup thread switches to the cursor tools after
        // the restore.
        mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
        graficoMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
        // Info in the split gets a 300-pixel strip from the stored frame width.
        if (cbMenuItemInfo.isSelected() && !DanasPreferences.getInfoFuori()) {
            splitPaneInfo.setDividerLocation(DanasPreferences.getPrefWidth() - 300);
        }
        cbMenuItemAggiorna.setSelected(DanasPreferences.getOpzioneAggiornaViewer());
        cbMenuApriPrima.setSelected(DanasPreferences.getOpzioneApriPrima());
        cbMenuApriUltima.setSelected(DanasPreferences.getOpzioneApriUltima());
        cbMenuTastiUniti.setSelected(DanasPreferences.getPrefTastiGiriUniti());
        cbMenuConfronto.setSelected(DanasPreferences.getPrefConfronto());
        cbMenuDebug.setSelected(DanasPreferences.getPrefDebug());
        // Viewer and open options are passed on to the data store.
        DanasDataStructure.getInstance().setAggiornaViewerSempre(cbMenuItemAggiorna.isSelected());
        DanasDataStructure.getInstance().setApriPrimaSessione(cbMenuApriPrima.isSelected());
        DanasDataStructure.getInstance().setApriUltimaSessione(cbMenuApriUltima.isSelected());
        // Tab header states are restored; each change fires itemStateChanged.
        cbTabPrincipale.setSelected(DanasPreferences.getTabPrincipaleVisibile());
        cbTabGrafico.setSelected(DanasPreferences.getTabGraficoVisibile());
        cbTabMappa.setSelected(DanasPreferences.getTabMappaVisibile());
        tastiUniti = cbMenuTastiUniti.isSelected();
        tastiUniti = true;
        aggiornamentoSettaggiInCorso = false;
    }

    public void selezionaTastoMappa(int tasto) {
        // Selects a map tool by number: it clears all map tool highlights, sets the matching
        // mappaGPS mode, shows the map tab and highlights the button. Tool to mode: 1→7, 2→10,
        // 3→1, 4→6, 5→5, 6→3, 7→4, 8→2.
        requestFocus();
        mappaSelectnodeB.setBackground(null);
        mappaFinishB.setBackground(null);
        mappaSplitInB.setBackground(null);
        mappaSplitOutB.setBackground(null);
        mappaMoveB.setBackground(null);
        mappaViewPB.setBackground(null);
        mappaViewMB.setBackground(null);
        mappaViewFB.setBackground(null);
        // Leaving map cursor mode resets the shared cursor to 0, unless the chart is still in
        // cursor mode 7.
        if (mappaGPS.getMode() == 7) {
            if (tasto != 1) {
                if (graficoTabbed.getMode() != 7) {
                    multiSincro.setPosizioneCursore(0.0);
                }
            }
        }
        // Each case sets its own mode; for tools 1 and 5 to 8, the split disable box is unticked.
        switch (tasto) {
            case 1:
                mappaSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                cbMenuAbilitaSplit.setSelected(false);
                // Already in cursor mode: only the highlight changes.
                if (mappaGPS.getMode() == 7) {
                    return;
                }
                mappaGPS.setMode(7);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                // Entering map cursor mode while the chart is already in it makes the map's laps
                // or sessions choice follow the chart's.
                if (graficoTabbed.getMode() == 7) {
                    if (sessioniGraficorbMenuItem.isSelected()) {
                        if (giriMapparbMenuItem.isSelected()) {
                            sessioniMapparbMenuItem.setSelected(true);
                            setMappaGiri(true);
                            return;
                        }
                    } else {
                        if (!giriMapparbMenuItem.isSelected()) {
                            giriMapparbMenuItem.setSelected(true);
                            setMappaGiri(false);
                        }
                    }
                }
                break;
            case 2:
                // Marker tools (finish, add split, remove split) tick cbMenuAbilitaSplit when
                // automatic disabling is on, which turns split calculation off while markers are
                // edited.
                if (DanasDataStructure.getInstance().getCalcolaSplitAuto()) {
                    if (!cbMenuAbilitaSplit.isSelected()) {
                        cbMenuAbilitaSplit.setSelected(true);
                    }
                }
                // Mode 10 is the finish tool.
                mappaGPS.setMode(10);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaFinishB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 3:
                if (DanasDataStructure.getInstance().getCalcolaSplitAuto()) {
                    if (!cbMenuAbilitaSplit.isSelected()) {
                        cbMenuAbilitaSplit.setSelected(true);
                    }
                }
                mappaGPS.setMode(1);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitInB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 4:
                if (DanasDataStructure.getInstance().getCalcolaSplitAuto()) {
                    if (!cbMenuAbilitaSplit.isSelected()) {
                        cbMenuAbilitaSplit.setSelected(true);
                    }
                }
                mappaGPS.setMode(6);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitOutB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 5:
                // Moving and zooming untick the split disable box, so splits are calculated again.
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(5);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 6:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(3);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 7:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(4);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 8:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(2);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewFB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
        }
    }

	public void selezionaTastoGrafico(int tasto){
		// Chart counterpart: it clears highlights and the reference cursor, sets the graficoTabbed
		// mode (and the XY dialog's, if open) and highlights the button. Tool to mode: 1→7, 2→3,
		// 3→4, 4→2, 5→5, 6→8.
		requestFocus();
		graficoSelectnodeB.setBackground(null);
		graficoMoveB.setBackground(null);
		fastMoveB.setBackground(null);
		graficoViewPB.setBackground(null);
		graficoViewMB.setBackground(null);
		graficoViewFB.setBackground(null);
		// 7 = modo selezione
		if(graficoTabbed.getMode()==7&&tasto!=1){
			// Leaving chart cursor mode stops the video from following the cursor; the cursor
			// resets to 0 unless the map is still in mode 7.
			multiSincro.setAggiornaVideo(false);
			if(mappaGPS.getMode()!=7)
				multiSincro.setPosizioneCursore(0.0);
		}
		// Any tool choice turns off the reference cursor.
		cursore2B.setBackground(null);
		cursore2Attivo = false;
		graficoTabbed.addCursore2(false);
		switch(tasto){
			case 1:
				// Already in cursor mode: only the highlight.
				if(graficoTabbed.getMode()==7)
					graficoSelectnodeB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				else{
					// Entering cursor mode lets the video follow the cursor again and aligns the
					// map's laps or sessions choice with the chart's.
					multiSincro.setAggiornaVideo(true);
					if((mappaGPS.getMode()==7)){
						if(sessioniGraficorbMenuItem.isSelected()){
							if(giriMapparbMenuItem.isSelected()){
								sessioniMapparbMenuItem.setSelected(true);
								setMappaGiri(true);
							}
						}else{
							if(!giriMapparbMenuItem.isSelected()){
								giriMapparbMenuItem.setSelected(true);
								setMappaGiri(false);
							}
						}
					}
					graficoTabbed.setMode(7);
					graficoSelectnodeB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				}
				break;
			case 2:
				// The XY dialog follows the chart's tool whenever it exists.
				if(dialogXY!=null)
					dialogXY.setMode(3);
				graficoTabbed.setMode(3);
				graficoViewPB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 3:
				if(dialogXY!=null)
					dialogXY.setMode(4);
				graficoTabbed.setMode(4);
				graficoViewMB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 4:
				if(dialogXY!=null)
					dialogXY.setMode(2);
				graficoTabbed.setMode(2);
				graficoViewFB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 5:
				if(dialogXY!=null)
					dialogXY.setMode(5);
				graficoTabbed.setMode(5);
				graficoMoveB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 6:
				if(dialogXY!=null)
					dialogXY.setMode(8);
				graficoTabbed.setMode(8);
				fastMoveB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;

		} 
	}



	public  void doCOM(){
		// The port scan runs off the event thread, so the waiting dialog can paint while ports are
		// listed.
		sceltaPortaThread = new Thread(){
			public void run(){
				showComDialog();
			}
		};
		sceltaPortaThread.start();
	}

	public void showOffsetDialog(){
		// Opens the GPS offset dialog centred on the screen.
		OffsetDialog d = new OffsetDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showMathDialog(){
		MathDialog d= new MathDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showGearDialog(){
		GearDialog d= new GearDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showFiltriDialog(){
		FilterDialog d = new FilterDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showRitardoDialog(boolean confronto){
		// The same dialog sets the main or the compare video's offset.
		RitardoVideo d = new RitardoVideo(this);
		if(confronto)
			d.setVideoConfronto(true);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void apriFile(File fileDownlaod){
		// doApriSessioni recomputes sessioniIniziali before loading.
		sessioniIniziali = DanasDataStructure.getInstance().getNSessions();
		// downloadData true skips the chooser and loads the file directly.
		doApriSessioni(false,true,fileDownlaod);
	}

	public void doDownload(){

		// Uses the stored port; an UnknownPortException from the dialog becomes an error message.
		chosenPortName = DanasPreferences.getPrefCom();

		try{
			DownloadDialog d = new DownloadDialog(this,chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			// Nothing is opened when no data was downloaded.
			if(d.isDataDownloaded())
			{
				// A download saved to a file is opened only after the user agrees; otherwise it
				// opens straight away.
				if(d.isSavedOnFile())
				{
					int risposta = JOptionPane.showConfirmDialog(this, Language.string("Vuoi caricare i nuovi dati?"),Language.string("Info"),JOptionPane.YES_NO_OPTION);
					// OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so either reads
					// as yes.
					if(risposta==JOptionPane.OK_OPTION ||risposta==JOptionPane.YES_OPTION)
					{
						OpenSessionDialog d1 = null;
						sessioniIniziali = DanasDataStructure.getInstance().getNSessions();					
						doApriSessioni(false,true,new File(d.getFileName()));
					}
				}else
				{
					OpenSessionDialog d1 = null;
					sessioniIniziali = DanasDataStructure.getInstance().getNSessions();
					doApriSessioni(false,true,new File(d.getFileName()));
				}
			}
		}catch(UnknownPortException e1){
			// The exception comes from the dialog constructor, before anything is shown.
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraMini(){
		// Each device dialog takes the stored port; UnknownPortException from its constructor
		// means the port is missing or was never chosen.
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			CircuitDialog d = new CircuitDialog(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraDasyX(){
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			CircuitDialogDasyX d = new CircuitDialogDasyX(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraChrome(){
		// This dialog needs no port.
		ChromeCircuitDialog d = new ChromeCircuitDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doConfiguraDae(){
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			DaeDialog d = new DaeDialog(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraDasy(){
		// This dialog reports a port problem as an IOException.
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			OnLineDialog d = new OnLineDialog(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(IOException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!."),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doLista(){
		// Opens the finish and split list centred.
		CircuitSplitDialog d = new CircuitSplitDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doGiriManuale(){
		// The synchroniser is handed to the dialog after setVisible returns.
		TraguardiManualiDialog d = new TraguardiManualiDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		d.setMultisincro(multiSincro);
	}

	public void doDds(){
		CurvaCurvaDialog d = new CurvaCurvaDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		d.setMultisincro(multiSincro);
	}

	public void doSettingChrome(){
		ChromeSettingsDialog d = new ChromeSettingsDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doCaricaCircuito(){
		// The map tab is brought forward before the circuit chooser opens.
		SceltaCircuitoDialog d = new SceltaCircuitoDialog(this, mappaGPS);
		d.setLocationRelativeTo(null);
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setVisible(true);
	}

	public void doSalvaCircuito(){
		// Exports the current markers as a Circuit, which the save dialog receives.
		Circuit circuito = mappaGPS.esportaTraguardi();
		SalvaCircuitoDialog d = new SalvaCircuitoDialog(this,circuito);
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doImpostaSettaggi(){
		SettingsDialog d = new SettingsDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void apriModificaSettaggi(File f){
		// A file named "Default" is replaced by defaultSettings.cfg in the working directory.
		SettingsDialog d = new SettingsDialog(this);
		d.setLocationRelativeTo(null);
		if(f.getName().equals("Default"))
			d.caricaSettaggi(new File("./defaultSettings.cfg"));
		else
			d.caricaSettaggi(f);
		d.setVisible(true);
	}

	public void doCalibrazione(){
		// Calibration runs through the dialog's own showDialog.
		DanasCalibration dc = new DanasCalibration(this);
		dc.showDialog();
	}
	public void doSettaggiDasy4(){
		SettingsDasy4 sett = new SettingsDasy4(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);
	}
	public void doSettaggiDasy6(){
		SettingsDasy6 sett = new SettingsDasy6(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);
	}
	public void doSettaggiDasyX(){
		SettingsDasyX sett = new SettingsDasyX(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);
	}

	public int doRimuoviTutto(){
		// Returns 0 when the user declines or closes the dialog, and 1 after removing every
		// session and refreshing the table and viewer.
		int risposta = JOptionPane.showConfirmDialog(this,Language.string("Rimuovere tutte le sessioni?"),Language.string("Conferma"),JOptionPane.YES_NO_OPTION);
		if((risposta==JOptionPane.CLOSED_OPTION)||(risposta==JOptionPane.NO_OPTION))return 0;
		ds.removeAllSessions();
		System.out.println("refresh all table 5");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		return 1;

	}

	public void chiudi(){
		// A closed dialog counts as no.
		int conferma = JOptionPane.showConfirmDialog(this,Language.string("Sei sicuro di voler uscire ?"),Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION);
		if( (conferma==JOptionPane.CLOSED_OPTION) || (conferma==JOptionPane.NO_OPTION) ) return;
		// Preferences are saved only after confirmation.
		salvaPreferenze();
		dispose();
		System.exit(0);
	}

	public void doCancellaSelezionate(){
		// Collects the IDs of selected sessions with notifications off, removes them, refreshes
		// the views, and then signals REMOVE_SESSION once.
		int risposta = JOptionPane.showConfirmDialog(this,Language.string("Rimuovere le sessioni selezionate?"),Language.string("Conferma"),JOptionPane.YES_NO_OPTION);

		if((risposta==JOptionPane.CLOSED_OPTION)||(risposta==JOptionPane.NO_OPTION)) return;
		Vector<Integer> elencoSessioniSelezionate = new Vector<Integer>();
		
		DanasDataStructure.getInstance().disableNotifier();
		// Session numbers run from 1 to getNSessions.
		for(int i=1; i <= ds.getNSessions();i++){
			if(ds.getSession(i).isSelected()){
				elencoSessioniSelezionate.add(i);
			}
		}
		// Removal also moves the default session and lap when they were among the removed ones.
		rimuoviSessioni(elencoSessioniSelezionate);
			
		// Notifications resume before the refresh calls below.
		DanasDataStructure.getInstance().enableNotifier();
		System.out.println("refresh all table 6");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();
		DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REMOVE_SESSION);
	}

	/**
	 * Removes the sessions with these IDs; the default session and lap that went with them are
	 * reassigned.
	 */
	public void rimuoviSessioni(Vector<Integer> elencoSessioniSelezionate){
		// Reads the default session's ID before removal, since afterwards the session is gone;
		// getDefaultSession must not be null here.
		Integer defaultId = ds.getDefaultSession().getSessionID();
		ds.removeSession(elencoSessioniSelezionate);
		// If the default was removed, session 1 of what remains becomes the default.
		if(elencoSessioniSelezionate.contains(defaultId)){
			ds.setDefaultSession(ds.getSession(1));
		}
		// A default lap from a removed session is cleared and a new one chosen.
		if(ds.getDefaultLap()!=null){
			if(elencoSessioniSelezionate.contains(ds.getDefaultLap().getSession().getSessionID())){
				ds.setDefaultLapNull();
				ds.aggiornaDefaultLap();
			}
		}
	}

	public void doSalvaTutto(){

		// Asks for a file, adds .dat if missing, creates the file when its folder is writable, and
		// rejects an existing read-only file. It then starts a monitor thread and a save thread
		// for all sessions.
		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"),FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null) return;
		String nome = fd.getFile();
		// Example: "run1" becomes "run1.dat".
		if(!nome.endsWith(".dat"))
			nome = nome + ".dat";
		File f = new File(fd.getDirectory(),nome);
		
		// Relative paths are turned into absolute ones so the parent-folder checks work.
		if(!f.isAbsolute())
			f = new File(f.getAbsolutePath());

		// A new file is created only in an existing, writable folder; an existing writable file is
		// overwritten by the save.
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try{
				f.createNewFile();
			}catch(IOException e){e.printStackTrace();}
		}else if(f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Cleared before either thread starts, so the monitor does not stop at once.
		salvataggioCompletato = false;
		fileSalvataggio = f;
		
		/**
		 * Faccio partire il thread di controllo del salvataggio
		 */
		salvataggioMonitorThread = new Thread(){
			public void run(){
				monitorSalvataggio();
			}
		};
		// Both threads are daemons, so neither keeps the JVM alive after exit.
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		/**
		 * Faccio partire il thread del salvataggio
		 */
		salvataggioThread = new Thread() {
			public void run() {
				// Passes false here, while doSalvaSelezionate passes true.
				ds.saveDataStructure(fileSalvataggio,false);
				salvataggioCompletato = true;
				System.out.println("salavataggio completato");
				// The save thread clears its own reference once it has finished.
				salvataggioThread = null;
			}
		};
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();		
	}

	public void esportaPref(){
		
		// Same file checks as the save methods, but without forcing an extension.
		FileDialog fd = new FileDialog(this,Language.string("Esporta preferenze"),FileDialog.SAVE);
		fd.setFile("*.xml");
		fd.setVisible(true);
		if(fd.getFile()==null) return;
		File f = new File(fd.getDirectory(),fd.getFile());
		if(!f.isAbsolute())
			f = new File(f.getAbsolutePath());

		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try{
				f.createNewFile();
			}catch(IOException ex){ex.printStackTrace();}
		}else if(f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(null,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Writes the preferences once the file checks pass.
		DanasPreferences.esporta(f);
		JOptionPane.showMessageDialog(null,Language.string("Preferenze esportate"),Language.string("Info"),JOptionPane.INFORMATION_MESSAGE);
	}

	public void doSalvaSelezionate(){

		// Same flow as doSalvaTutto; only the save call's flag differs.
		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"),FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null) return;
		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome = nome + ".dat";
		File f = new File(fd.getDirectory(),nome);
		
		if(!f.isAbsolute())
			f = new File(f.getAbsolutePath());

		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try{
				f.createNewFile();
			}catch(IOException e){e.printStackTrace();}
		}else if(f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
		}

		salvataggioCompletato = false;
		fileSalvataggio = f;
		
		/**
		 * Faccio partire il thread di controllo del salvataggio
		 */
		salvataggioMonitorThread = new Thread(){
			public void run(){
				monitorSalvataggio();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		/**
		 * Faccio partire il thread del salvataggio
		 */
		salvataggioThread = new Thread() {
			public void run() {
				// Passes true, where doSalvaTutto passes false.
				ds.saveDataStructure(fileSalvataggio,true);
				salvataggioCompletato = true;
				System.out.println("salavataggio completato");
				salvataggioThread = null;
			}
		};
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();			
	}

	/**
	 * Delegates to the chart container with the same two flags.
	 */
	public void aggiornaCanaliMatematici(boolean mostraFinestrella,boolean canaliMath){
		graficoTabbed.aggiornaCanaliMatematici(mostraFinestrella,canaliMath);
	}

	public void doEsporta(){
		DanasExportDialog d = new DanasExportDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}


	public String getNomeSettaggi(String nomeFile){
		// Builds a settings file name from a session file name split on '_': the first token is
		// the name, and the third token up to its first '.' is the date. Names with fewer than
		// three tokens give "noSettaggiFile.tst".
		String nome ="nome";
		String data ="data";
		String settaggi;

		String data1="data";
		// An empty name throws NoSuchElementException from the first nextToken.
		StringTokenizer st = new StringTokenizer(nomeFile,"_");
		String t=st.nextToken();
		if(t!=null)
			nome=t;
		// Example: "kart_x_abc.txt" gives "kart_Settaggi_abcDanas.cfg".
		if(st.hasMoreTokens()){
			t=st.nextToken();
			if(st.hasMoreTokens()){
				t=st.nextToken();
				if(t!=null)
					data1=t;
				// The part before the first '.' of the third token is kept.
				st=new StringTokenizer(data1,".");
				if(st.hasMoreTokens()){
					data=st.nextToken();

				}
				settaggi = nome+"_Settaggi_"+data+"Danas.cfg";
			}else{
				return "noSettaggiFile.tst";
			}

		}else{
			return "noSettaggiFile.tst";
		}
		return settaggi;

	}
	
	private void eseguoConversioni()
	{
		// Builds each converter with path in turn; a failure is printed and the next converter
		// still runs. This runs on the apriFile thread before parsing.
		try
		{
			new convertiDasy6(path);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			new convertiChrome(path);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			new ConvertiDasyX(path);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setFullScreen(boolean full) {
		// spegne le finestre secondarie
		if (cbMenuXY.isSelected())
			cbMenuXY.setSelected(false);
		// Floating windows are closed through their checkboxes before the frame is rebuilt.
		if (cbMenuStechio.isSelected())
			cbMenuStechio.setSelected(false);
		if (cbMenuItemVideoCompare.isSelected())
			cbMenuItemVideoCompare.setSelected(false);
		if (cbMenuWifi.isSelected())
			cbMenuWifi.setSelected(false);

		if (cbMenuItemInfoSelezionati.isSelected())
			cbMenuItemInfoSelezionati.setSelected(false);
		if (cbMenuItemStatistiche.isSelected())
			cbMenuItemStatistiche.setSelected(false);
		if (cbMenuItemVideo.isSelected())
			cbMenuItemVideo.setSelected(false);

		// A frame has to be disposed before setUndecorated can change it; it is then maximised and
		// shown again.
		this.dispose();
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		this.setUndecorated(full);

		this.setVisible(true);

		// Eseguo il controllo se mappa,xy,parametri... erano fuori dalla
		// finestra principale

		if (cbMenuItemMappa.isSelected() && cbMappaFuori.isSelected()) {
			// Unticking and ticking again runs itemStateChanged twice, which hides the floating
			// map and then shows it again.
			cbMenuItemMappa.setSelected(false);
			cbMenuItemMappa.setSelected(true);
		}
		// A floating table is unticked and stays hidden.
		if (cbMenuItemTabella.isSelected() && cbTabellaFuori.isSelected()) {
			cbMenuItemTabella.setSelected(false);
		}

		// Re-ticking the icon bar puts it back into the content pane.
		if (cbMenuItemIcone.isSelected()) {
			cbMenuItemIcone.setSelected(false);
			cbMenuItemIcone.setSelected(true);
		}

		// Floating info is toggled off and on like the map.
		if (cbMenuItemInfo.isSelected() && DanasPreferences.getInfoFuori()) {
			cbMenuItemInfo.setSelected(false);
			cbMenuItemInfo.setSelected(true);
		}

	}

	/**
	 * Runs on the apriFile thread after parsing. For the sessions added since sessioniIniziali it
	 * applies imported settings, computes distances, laps and splits, may import a finish line,
	 * recomputes lap values, then re-enables the notifier and signals NEW_DATA. The alarm test and
	 * math precalculation follow if their options are on.
	 */
	private void eseguiOperazioniPostApertura() {
		/* Se ci sono nuove sessioni applico i settaggi e ricalcolo giri e valori */
		if (DanasDataStructure.getInstance().getNSessions() != sessioniIniziali) {

			// The loop index starts at 0 but session numbers start at 1, hence numSess + 1; for
			// example, 3 sessions before and 5 after handles sessions 4 and 5.
			for (int numSess = sessioniIniziali; numSess < DanasDataStructure
					.getInstance().getNSessions(); numSess++) {

				// Imported settings apply only when a settings file was found and either the
				// source is "exported" (1), or it is "inside the file" (0) and the session has no
				// internal settings.
				if (caricaSettings
						&& settaggioEsterno
						&& ((getTipoSettaggi() == 0 && !DanasDataStructure
								.getInstance().getSession(numSess + 1)
								.getSettaggioInterno()) || getTipoSettaggi() == 1)) {

					// The same DanasSessionSettings object is pointed at each session in turn.
					settaggiImportati.setSessionID(numSess + 1);
					settaggiImportati.refreshSettings();
				}
			}

			// Distances of the new sessions are computed before laps, which use them.
			DanasDataStructure.getInstance().calcolaSpaziPercorsiSessioni(
					sessioniIniziali);
			// Laps and splits come from the current finish and split markers.
			calcolaNuoviGiri(sessioniIniziali);

			// se manca il traguardo, importa quello del circuito in cui cade
			// il primo punto GPS
			if (cbMenuItemTraguardo.isSelected()
					&& !mappaGPS.esisteTraguardo()) {

				DanasDataStructure dati = DanasDataStructure.getInstance();

				// Without any GPS point there is nothing to match against a circuit.
				if (dati.getPrimoPuntoGPS() != null) {

					Circuit c = SceltaCircuitoDialog.trovaCircuito(
							dati.getPrimoPuntoGPS().getLat(), dati
									.getPrimoPuntoGPS().getLon());

					// trovaCircuito returns null when no stored circuit matches, and then nothing
					// is imported.
					if (c != null) {
						mappaGPS.importaTraguardi(c);
					}

				}
			}

			// Lap distances and values are recomputed for all sessions.
			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();

			System.out.println("Ricalcola valorigiri 1");
			DanasDataStructure.getInstance().ricalcolaValoriGiri();

		}
		// riabilita il notifier e segnala il change type NEW_DATA
		DanasDataStructure.getInstance().enableNotifier();
		// Listeners see one NEW_DATA change after the whole open.
		DanasDataStructure.getInstance().setChange(
				DanasDataStructureConstants.ChangeType.NEW_DATA);

		// The test covers only the new sessions, selected or not.
		if (alarmAperturaItem.isSelected()) {

			eseguiTestAllarmi(sessioniIniziali + 1, DanasDataStructure
					.getInstance().getNSessions(), false);
		}

		// Precalculation also covers only the new sessions.
		if (precalcolaMathItem.isSelected()) {
			precalcolaMatematici(sessioniIniziali + 1, DanasDataStructure
					.getInstance().getNSessions());

		}
	}

	/**
	 * Opens session data. When openAll is true, OpenSessionDialog picks sessions; otherwise
	 * caricaFile loads the whole file. When downloadData is true, the chooser is skipped and
	 * fileDownlaod is opened with openAll forced off. The work runs on the apriFile thread, while
	 * monitorConversione shows a dialog.
	 */
	public void doApriSessioni(boolean openAll, boolean downloadData,
			File fileDownlaod) {

		// imposta il modo di visualizzazione dei grafici
		if (!modoImpostato) {
			graficoTabbed.setModo(modoAttuale, spazioRbMenuItem.isSelected(),
					numeroGrafici);
			modoImpostato = true;
		}
		// Reset here and set again from the session count just before loading.
		sessioniIniziali = 0;
		// The chooser accepts .txt and .dat files.
		JFileChooser fileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Sessioni", "txt", "dat");
		fileChooser.setFileFilter(filter);

		// The chooser starts in the folder used last; after every chooser, even a cancelled one,
		// that folder is stored again.
		String s = DanasPreferences.getPrefDirectory("openSessioni");
		if (s != null) {
			fileChooser.setCurrentDirectory(new File(s));
		}
		// Both flags are reset for each open; the settings-file lookup below sets them.
		caricaSettings = true;
		settaggioEsterno = false;

		File f;
		int res = 0;

		// A download needs no chooser and counts as approved.
		if (!downloadData)
			res = fileChooser.showOpenDialog(this);
		else
			res = JFileChooser.APPROVE_OPTION;

		if (!downloadData)
			DanasPreferences.setPrefDirectory("openSessioni", fileChooser
					.getCurrentDirectory().toString());

		if (res == JFileChooser.APPROVE_OPTION || downloadData) {
			f = null;

			if (!downloadData) {

				// path is set for the converters.
				f = fileChooser.getSelectedFile();
				path = f.getAbsolutePath();
				s = DanasPreferences.getPrefDirectory("openSessioni");

				// The settings file is looked for in the stored folder, which was just updated to
				// the chooser's current directory.
				File fileSettaggi = new File(s + File.separator
						+ getNomeSettaggi(f.getName()));

				System.out.println("file=" + s + File.separator
						+ getNomeSettaggi(f.getName()));
				try {
					f.setReadable(true);
				} catch (Exception e) {
				}

				// Settings found next to the file are remembered for eseguiOperazioniPostApertura;
				// otherwise caricaSettings turns off.
				if (fileSettaggi.exists()) {

					settaggioEsterno = true;
					settaggiImportati.setSettingsFileName(fileSettaggi
							.getAbsolutePath());

				} else {
					caricaSettings = false;
				}
				fileDaAprire = f;

			} else {
				// Downloaded files never load external settings.
				caricaSettings = false;
				f = fileDownlaod;
				fileDaAprire = f;
				path = f.getAbsolutePath();

				openAll = false;

			}

			// Sessions after this count are the ones the open adds.
			sessioniIniziali = DanasDataStructure.getInstance().getNSessions();
			try {
				// Asks for confirmation before a conversion that may change the original file;
				// declining ends the open. An IOException from the check is ignored and the open
				// goes on.
				if (convertiDasy6.isFileDasy6(f.getAbsolutePath())) {
					int risposta1 = JOptionPane
							.showConfirmDialog(
									this,
									Language.string("ATTENZIONE: Se il file è su chiavetta USB la conversione lo " +
											"renderà illegibile alla Dasy6.Continuare?"),
									Language.string("Conferma"),
									JOptionPane.YES_NO_OPTION);

					if (risposta1 == JOptionPane.CLOSED_OPTION
							|| risposta1 == JOptionPane.NO_OPTION) {
						return;
					}
				}
			} catch (IOException e1) {
			}
			// Reset before the monitor starts, so it waits for this open's conversions.
			conversioneFinita = false;

			// The conversion monitor runs on its own thread and disposes its dialog once
			// conversioneFinita turns true.
			new Thread() {
				public void run() {

					monitorConversione();

				}
			}.start();

			if (openAll) {

				// Only the mode combo is locked; the thread keeps running, so the combo is enabled
				// again right after start.
				setEnabled(false);

				apriFile = new Thread() {
					public void run() {

						// Notifications stay off through conversion and parsing;
						// eseguiOperazioniPostApertura turns them back on.
						DanasDataStructure.getInstance().disableNotifier();
						eseguoConversioni();
						conversioneFinita = true;

						// The selection dialog is built on this worker thread after conversion.
						d = new OpenSessionDialog(MainFrame.this, fileDaAprire,
								dp);
						d.setLocationRelativeTo(null);
						d.setVisible(true);

						// statistiche e giri
						eseguiOperazioniPostApertura();

					}
				};

				// fileDaCaricare is stored before the thread starts.
				this.fileDaCaricare = f;
				apriFile.start();
				setEnabled(true);
			}

			else {

				apriFile = new Thread() {
					public void run() {

						DanasDataStructure.getInstance().disableNotifier();
						eseguoConversioni();
						conversioneFinita = true;

						// Loads the whole file and returns once parsing has ended.
						caricaFile();

						eseguiOperazioniPostApertura();

					}
				};

				this.fileDaCaricare = f;
				apriFile.start();

				setEnabled(true);

			}

		}
		System.out.println("Fine caricamento dati");

	}

	/**
	 * Refreshes the table and both viewers.
	 */
	public void refreshStruttura() {

		System.out.println("refresh all table 7");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();

	}

	public void bloccaCurve(boolean blocca) {

		// Locking (true) resets every lap offset of the selected sessions to 0 and fixes them;
		// setModTraslazione receives the opposite flag.
		DanasDataStructure.getInstance().setModTraslazione(!blocca);

		// Example: a selected session with three laps gets offset 0 and a fixed state on laps 1 to
		// 3.
		if (blocca) {
			for (int i = 1; i <= DanasDataStructure.getInstance()
					.getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance()
						.getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {

						sess.getLap(giro).setOffsetTempo(0);
						sess.getLap(giro).setTraslabile(false);
					}
				}
			}
		} else {

			// On unlock the selected laps become shiftable; only the default lap, when present, is
			// selected and kept fixed as the reference.
			for (DanasSession sess : DanasDataStructure.getInstance().getSessions())
				for (DanasLap giro : sess.getLaps())
					giro.setTraslabile(giro.getSelected());
			// The default lap is the reference and stays fixed.
			if (DanasDataStructure.getInstance().getDefaultLap() != null) {
				DanasDataStructure.getInstance().getDefaultLap()
						.setSelected(true);
				DanasDataStructure.getInstance().getDefaultLap()
						.setTraslabile(false);
			}

		}

		graficoTabbed.aggiornaCurve();
		System.out.println("refresh all table 8");
		TableWindow.refreshAll();
	}

	private int getSelectedSetIstogrammi() {
		// Returns 0 to 10 for the selected radio, and 0 also when none is selected.
		if (menuItemIsto0.isSelected()) {
			return 0;
		} else if (menuItemIsto1.isSelected()) {
			return 1;
		} else if (menuItemIsto2.isSelected()) {
			return 2;
		} else if (menuItemIsto3.isSelected()) {
			return 3;
		} else if (menuItemIsto4.isSelected()) {
			return 4;
		} else if (menuItemIsto5.isSelected()) {
			return 5;
		} else if (menuItemIsto6.isSelected()) {
			return 6;
		} else if (menuItemIsto7.isSelected()) {
			return 7;
		} else if (menuItemIsto8.isSelected()) {
			return 8;
		} else if (menuItemIsto9.isSelected()) {
			return 9;
		} else if (menuItemIsto10.isSelected()) {
			return 10;
		} else {
			return 0;
		}
	}

	private void aggiornaNomiSetIstogrammi() {
		// Reloads the labels after a set is saved or deleted.
		menuItemIsto0.setText(Language.string("Nessuno"));
		menuItemIsto1.setText(DanasPreferences.getNomeSetIstogrammi(1));
		menuItemIsto2.setText(DanasPreferences.getNomeSetIstogrammi(2));
		menuItemIsto3.setText(DanasPreferences.getNomeSetIstogrammi(3));
		menuItemIsto4.setText(DanasPreferences.getNomeSetIstogrammi(4));
		menuItemIsto5.setText(DanasPreferences.getNomeSetIstogrammi(5));
		menuItemIsto6.setText(DanasPreferences.getNomeSetIstogrammi(6));
		menuItemIsto7.setText(DanasPreferences.getNomeSetIstogrammi(7));
		menuItemIsto8.setText(DanasPreferences.getNomeSetIstogrammi(8));
		menuItemIsto9.setText(DanasPreferences.getNomeSetIstogrammi(9));
		menuItemIsto10.setText(DanasPreferences.getNomeSetIstogrammi(10));
	}

	private void aggiungiFinestraIstogramma() {
		// The new histogram is added to the list so that mode saving and closing can find it.
		IstogrammaDialog istogramma = new IstogrammaDialog(this);
		istogramma.setVisible(true);
		elencoIstogrammi.add(istogramma);
	}

	public void chiudiTuttiIstogrammi() {
		// Hides each dialog and unregisters it from data changes, then empties the list.
		for (int i = 0; i < elencoIstogrammi.size(); i++) {
			if (elencoIstogrammi.get(i) != null) {
				elencoIstogrammi.get(i).setVisible(false);
				// chiuso, non segue più i cambi dei dati
				DanasDataStructure.getInstance().removeChangeListener(elencoIstogrammi.get(i));
			}
		}
		// After clearing, getStringaDescrittivaIstogrammi returns "".
		elencoIstogrammi.clear();
	}

	public void aggiornaCurveIstogrammi() {
		// Only visible histograms are redrawn.
		for (int i = 0; i < elencoIstogrammi.size(); i++) {
			if (elencoIstogrammi.get(i) != null
					&& elencoIstogrammi.get(i).isVisible()) {
				elencoIstogrammi.get(i).aggiornaCurve();
			}
		}
	}

	private void mostraDialogXy() {
		// Creates the XY dialog on first show and otherwise reuses it. Either way it reapplies the
		// stored size and position, turns syncing on, reloads names, preferences and curves, and
		// copies the chart's current tool mode.
		if (cbMenuXY.isSelected()) {
			// The dialog also reports its closing to windowClosing.
			if (dialogXY == null) {
				dialogXY = new GraficoXYDialog(this);
				dialogXY.addWindowListener(this);
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(),
						DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(),
						DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				dialogXY.aggiornaNomi();
				dialogXY.setSincronizzazione(true);
				dialogXY.caricaPreferenze(0);
				dialogXY.aggiornaCurve();
			} else {
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(),
						DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(),
						DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				dialogXY.setSincronizzazione(true);
				dialogXY.aggiornaNomi();
				dialogXY.caricaPreferenze(0);
				dialogXY.aggiornaCurve();
			}
			// The XY dialog starts on the same tool as the chart.
			dialogXY.setMode(graficoTabbed.getMode());
		} else if (dialogXY != null) {
			// Unticked, the dialog is only hidden and unsynced, so its state survives.
			dialogXY.setVisible(false);
			dialogXY.setSincronizzazione(false);
		}
	}

	public void calcolaNuoviGiri(int startingSession) {
		// Recomputes laps from the finish marker (index 0) and splits from markers 1 to getNSplit,
		// starting at startingSession. Each marker passes y, GeometricaToLatitudine(x, y), the
		// marker size and its direction.
		setEnabled(false);
		// traguardo principale (punto 0)
		if (mappaGPS.esisteTraguardo()) {
			// Marker 0 is the finish line.
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(0);
			double x0 = p.getX();
			double y0 = p.getY();
			long verso = p.getVerso();
			// Laps come from finish crossings.
			DanasDataStructure.getInstance().calcolaGiri(y0,
					Mappa2D.GeometricaToLatitudine(x0, y0),
					Mappa2D.dimensioneTraguardo, verso, startingSession);
		}
		// split intermedi (punti da 1 a numeroSplit)
		int numeroSplit = mappaGPS.getNSplit();
		// Split markers are numbered from 1.
		for (int i = 1; i <= numeroSplit; i++) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(i);
			double x0 = p.getX();
			double y0 = p.getY();
			long verso = p.getVerso();
			DanasDataStructure.getInstance().calcolaSplit(y0,
					Mappa2D.GeometricaToLatitudine(x0, y0),
					Mappa2D.dimensioneTraguardo, verso, startingSession);
		}
		// The mode combo is unlocked again.
		setEnabled(true);
	}

	/**
	 * Refreshes every time table.
	 */
	public void aggiornaTabellaTempi() {
		System.out.println("refresh all table 10");
		TableWindow.refreshAll();
	}

	/**
	 * Calcola automaticamente il verso dei traguardi che non ne hanno uno
	 * impostato (-1).
	 * 
	 * @return true se per almeno un traguardo il verso non è stato trovato
	 */
	public boolean calcolaVersoAttraversamenti(int numeroSessione,
			int velocitaMinima) {
		// Only markers with a stored direction of -1 are computed, using numeroSessione and
		// velocitaMinima. A result of -1 sets the flag and is stored back, so the next call tries
		// again.
		double verso = 0.0;
		boolean versoNonTrovato = false;
		if (mappaGPS.esisteTraguardo()) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(0);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			// A marker that already has a direction is left unchanged.
			if (versoOrigine == -1.0) {
				verso = ds.calcolaVersoAutomatico(y0,
						Mappa2D.GeometricaToLatitudine(x0, y0),
						Mappa2D.dimensioneTraguardo, velocitaMinima,
						numeroSessione);
				// -1 means no direction could be found.
				if (verso == -1.0) {
					versoNonTrovato = true;
				}
				// The computed value is stored on the marker as a long.
				p.setVerso((long) verso);
			}
			System.out.println("verso traguardo=" + verso);
		}
		// Splits are handled the same way as the finish.
		int numeroSplit = mappaGPS.getNSplit();
		for (int i = 1; i <= numeroSplit; i++) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(i);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine == -1.0) {
				verso = ds.calcolaVersoAutomatico(y0,
						Mappa2D.GeometricaToLatitudine(x0, y0),
						Mappa2D.dimensioneTraguardo, velocitaMinima,
						numeroSessione);
				if (verso == -1.0) {
					versoNonTrovato = true;
				}
				p.setVerso((long) verso);
			}
			System.out.println("verso split" + i + "=" + verso);
		}
		return versoNonTrovato;
	}

	public void caricaFile() {

		// Runs on the apriFile thread. The open percentage is reset before the monitor starts, so
		// the monitor does not see a finished value from an earlier load; FillDsFromFile returns
		// once parsing ends.
		setVisible(true);
		setEnabled(false);

		// The monitor leaves its loop at 99, so the reset must happen first.
		ds.setPercentualeApertura(0);

		// The daemon monitor shows progress while this thread parses.
		aperturaMonitorThread = new Thread() {
			public void run() {
				monitorApertura();
			}
		};

		aperturaMonitorThread.setDaemon(true);
		aperturaMonitorThread.start();

		// Parses fileDaCaricare into ds.
		dp.FillDsFromFile(fileDaCaricare);

		// The combo is unlocked once parsing is done.
		setEnabled(true);
		setVisible(true);

	}

	public void doMostraHelp() {

		// The help dialog is modal and stays on top.
		HelpDialog d = new HelpDialog(this);
		d.setAlwaysOnTop(true);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doCaricaVideo() {
		// Does nothing until a player exists.
		if (null != frameVideo) {
			frameVideo.apriVideo();
		}
	}

	public void doStartVideo() {
		if (null != frameVideo) {
			frameVideo.playVideo();
		}
	}

	public void doPausaVideo() {
		if (null != frameVideo) {
			frameVideo.pausaVideo();
		}
	}

	public void doStopVideo() {
		if (null != frameVideo) {
			frameVideo.stopVideo();
		}
	}

	public void doFullVideo() {
		if (null != frameVideo) {
			frameVideo.setZoom("full");
		}
	}

	public int getVistaSuMappaImpostata() {
		// Returns the selected data view from 1 to 6.
		if (menuItemOpzione1.isSelected()) {
			return 1;
		} else if (menuItemOpzione2.isSelected()) {
			return 2;
		} else if (menuItemOpzione3.isSelected()) {
			return 3;
		} else if (menuItemOpzione4.isSelected()) {
			return 4;
		} else if (menuItemOpzione5.isSelected()) {
			return 5;
		} else if (menuItemOpzione6.isSelected()) {
			return 6;
		} else {
			// Falls back to 1 when none is selected.
			return 1;
		}

	}

	/**
	 * Configura la vista di trattini sulla mappa
	 * @param configurazione
	 */
	public void configuraVistaSuMappa(int configurazione){
		// Chooses which channels mappaGPS draws for view 1 to 6, and stores the choice. View 6
		// loads the five custom boxes; any other number changes nothing but is still stored.
		DanasDataStructureConstants.ValueType marce = DanasDataStructureConstants.ValueType.GEARS;
		// The gear channel comes from the default lap's session settings when there is a default
		// lap, otherwise GEARS.
		if (DanasDataStructure.getInstance().getDefaultLap() != null){
			marce = DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionSettings().getCanaleMarce();
		}
		// Each case also selects its radio, so programmatic calls keep the menu in step.
		switch (configurazione) {
		case 1:
			mappaGPS
			.setParametriVistaTrattini(true, true,DanasDataStructureConstants.ValueType.RPM,DanasDataStructureConstants.ValueType.VEL_GPS,marce,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione1.setSelected(true);
			break;
		case 2:
			mappaGPS
			.setParametriVistaTrattini(true, true,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione2.setSelected(true);
			break;
		case 3:
			mappaGPS
			.setParametriVistaTrattini(false, false,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione3.setSelected(true);
			break;
		case 4:
			mappaGPS
			.setParametriVistaTrattini(false, false,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce);
			menuItemOpzione4.setSelected(true);
			break;
		case 5:
			mappaGPS
			.setParametriVistaTrattini(false, true,DanasDataStructureConstants.ValueType.SLIP,DanasDataStructureConstants.ValueType.ANALOG1,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce);
			menuItemOpzione5.setSelected(true);
			break;
		case 6:
			// View 6 takes its channels from the stored box settings.
			caricaParametriPersonalizzati();
			menuItemOpzione6.setSelected(true);
			break;
		default:
			break;
		}
		// Stored for restore at the next start.
		i2m.DanasPreferences.setPreferenzaTipoDati(configurazione);
	}

	/**
	 * seleziona la modalita grafico dei giri
	 * @param sessioni vero se il grafico deve visualizzare i dati delle sessioni, falso se i dati dei giri
	 */
	public void setGraficoGiri(boolean sessioni){
		// Switching between laps and sessions resets the compare lap, reloads the video of the new
		// default, fits horizontally and refreshes the histograms.
		graficoTabbed.setModoVisualizzazione(sessioni);
		graficoTabbed.aggiornaCurve();
		graficoTabbed.fittaOrizzontale (true);
		DanasDataStructure.getInstance().setVideoCompareLap(null); //reset del confronto video
		aggiornaFileVideo();
		// The toolbar button is highlighted in lap mode.
		if (sessioni){
			graficoGiriSessioniB.setBackground(null);
		}
		else graficoGiriSessioniB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		aggiornaCurveIstogrammi();
	}

	public void setStechioChiusa(){
		cbMenuStechio.setSelected(false);
	}
	public void setXYChiusa(){
		cbMenuXY.setSelected(false);
	}
	/**
	 * seleziona la modalita mappa dei giri
	 * @param sessioni vero se la mappa deve visualizzare i dati delle sessioni, falso se i dati dei giri
	 */
	public void setMappaGiri(boolean sessioni){
		// Shows the map tab, sets map display mode 1 for sessions or 2 for laps, and then rebuilds
		// the tracks.
		mappaTabbed.setSelectedIndex(0);
		if (sessioni){
			mappaGiriSessioniB.setBackground(null);
			mappaTabbed.setModoColore();			//resetta il colore di ogni giro
			mappaGPS.setModoVisualizzazione(1);
		}
		else {
			mappaGiriSessioniB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
			mappaGPS.setModoVisualizzazione(2);

		}
		// Tracks are rebuilt for the new mode before repainting.
		mappaGPS.aggiornaTracciati();
		mappaGPS.refresh();	//repaint
	}
	
	/**
	 * Recomputes the chart's maxima and minima.
	 */
	public void aggiornaMassimiMinimi(){
		graficoTabbed.aggiornaValoriMinMax();
	}
	
	/**
	 * Rebuilds the charts with the current axis and chart count.
	 */
	public void ricalcolaGrafici(){
		graficoTabbed.ricalcolaTutto(spazioRbMenuItem.isSelected(), numeroGrafici);
	}

	public void aggiornaCurveGrafici(){
		graficoTabbed.aggiornaCurve();
	}
	
	/**
	 * Called when the info dialog closes; unticking keeps the menu in step.
	 */
	public void chiusaInfoDialog(){
		cbMenuItemInfoSelezionati.setSelected(false);
	}
	public void chiusaStatDialog(){
		cbMenuItemStatistiche.setSelected(false);
	}
	public void chiusaInfoNewDialog(){
		// Called when the new info dialog closes; it also removes the info points from the charts.
		cbMenuItemInfo.setSelected(false);
		graficoTabbed.rimuoviPuntiInfo();
		graficoTabbed.refreshGrafici();	//ridisegna
		DanasDataStructure.getInstance().setMostraPuntiInfo(false);
	}

	public void bloccaCurve() {
		// Applies cbBlocca: ticked means unlocked, so the icon shows decrypted.png and
		// bloccaCurve(false) runs.
		this.requestFocus();
		if (cbBlocca.isSelected()){
			URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(false);
		}
		else {
			URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(true); 
		}
	}

	/**
	 * Centres the map and redraws it.
	 */
	public void centraMappa(){
		mappaGPS.centraMappa();
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		mappaGPS.refresh();	//repaint
	}
		public boolean getCurveBloccate(){
		return cbBlocca.isSelected();
	}
	/**
	 * Sets the checkbox and applies it; setSelected fires no action event, so only this call does
	 * the work.
	 */
	public void setBloccaCurve(boolean blocca){
		cbBlocca.setSelected(blocca);
		bloccaCurve();
	}
	
	public void aggiornaFileVideo(){
		// Reloads the player with the video of the default session (session mode) or of the
		// default lap's session (lap mode). The old video is closed first, so the player stays
		// empty when the new reference has no video.
		if (!cbMenuItemVideo.isSelected()) return;	//non esegue nulla se il video non è visibile
		if (frameVideo == null) return;
		frameVideo.chiudiVideo();
		
		// The video source follows the chart's laps or sessions mode.
		if (sessioniGraficorbMenuItem.isSelected()){
			if (ds.getDefaultSession() == null) return;
			String s=  ds.getDefaultSession().getVideoFilename();
			if (s!=null){
				frameVideo.apriVideo(new File(s));
			}
		}
		else {
			if (ds.getDefaultLap() == null) return;
			String s=  ds.getDefaultLap().getSession().getVideoFilename();
			if (s!=null){
				frameVideo.apriVideo(new File(s));
			}
		}
	}

	public void aggiornaFileVideoCompare(){
		// Same as aggiornaFileVideo for the compare player, using the compare lap's session.
		if (!cbMenuItemVideoCompare.isSelected()) return;	//non esegue nulla se il video non è visibile
		if (frameVideoCompare == null) return;
		frameVideoCompare.chiudiVideo();
		if (ds.getVideoCompareLap() == null) return;

			String s=  ds.getVideoCompareLap().getSession().getVideoFilename();
			if (s!=null){
				frameVideoCompare.apriVideo(new File(s));
			}

	}
	
	/**
	 * True while the compare video option is ticked.
	 */
	public boolean isVideoCompareActive(){
		return cbMenuItemVideoCompare.isSelected();
	}
	/**
	 * Restituisce il colore assegnato ad un canale
	 * @param canale
	 * @return Color
	 */
	public Color getColoreCanale(DanasDataStructureConstants.ValueType canale){
		// null and SLIP are answered here without asking the chart.
		if (canale == null) return Color.white;
		if (canale == DanasDataStructureConstants.ValueType.SLIP)
			return Color.white;
		return graficoTabbed.getColoreCanale(canale);
	}
	
	/**
	 * Restituisce il nome assegnato ad un canale
	 * @param canale
	 * @return
	 */
	public String getNomeAsse(DanasDataStructureConstants.ValueType canale){
		// null gives a blank name and SLIP a fixed one; other channels come from the chart axes.
		if (canale == null) return " ";
		if (canale==DanasDataStructureConstants.ValueType.SLIP)
			return "Slip";
		return graficoTabbed.getNomeAsse (MeasuresUtil.getPositionType (canale));
	}
	
	/**
	 * State kept by keyPressed and keyReleased.
	 */
	public boolean getCtrlPressed(){
		return ctrlPressed;
	}
	public boolean getAltPressed(){
		return altPressed;
	}
	
	/**
	 * Funzione aggiornamento progress bar
	 */
	private void monitorApertura() {
		// Copies ds's open percentage into a ProgressMonitor every 200 ms until it reaches 99 or
		// the user cancels. The value is written to percentualeTest, which the alarm monitor also
		// uses.
		ProgressMonitor mon = new ProgressMonitor(this, Language.string("Loading..."), "", 0, 100);
		while(!mon.isCanceled() && ds.getPercentualeApertura() < 99)
		{
			
			percentualeTest = ds.getPercentualeApertura();
			mon.setProgress(percentualeTest);
			mon.setNote(Language.string("Completato: ") + percentualeTest + "%     ");
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
		// A cancel sets DanasParserTask.terminate, so the parser stops.
		if(mon.isCanceled()){
			DanasParserTask.terminate = true;
		}
		else{

			mon.setProgress(100);
		}
		// The monitor clears its own reference.
		aperturaMonitorThread = null;
	}
	
	
	/**
	 * Funzione aggiornamento progress bar durante conversione
	 */
	private void monitorConversione() {
		// Shows a wait dialog and polls conversioneFinita every 100 ms; the dialog goes away once
		// conversions end.
		JDialog f1 = new JDialog(this, Language.string("ATTENZIONE!"));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("<html>" + Language.string("Il sistema sta convertendo i dati..") +"." +
																"<br>" + Language.string("L'operazione potrebbe richiedere qualche minuto") +
															 "<br></html>"));
		panel.add(new JLabel("      "));
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS ) );
				f1.setContentPane(pannelloCentrale);		
		pannelloCentrale.add(new JLabel("    "));		
		pannelloCentrale.add(panel);	
		pannelloCentrale.add(new JLabel("    "));
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new Dimension(330,40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
			
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setAlwaysOnTop(true);
		f1.setVisible(true);
		f1.setResizable(false);

		// The flag is set by the apriFile thread after eseguoConversioni.
		while(!conversioneFinita)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}

		}
		
		f1.dispose();
		
	}
	
	/**
	 * Funzione aggiornamento progress bar
	 */
	private void monitorAllarmi() {
		// Shows alarm progress every 500 ms. The loop ends when percentualeTest reaches 99
		// (controllaAllarmi sets 100 at the end) or on cancel.
		setEnabled(false);
		ProgressMonitor mon = new ProgressMonitor(this, Language.string("Analisi allarmi in corso"), "", 0, 100);
		while(!mon.isCanceled() && percentualeTest < 99)
		{
			mon.setProgress(percentualeTest);
			mon.setNote(Language.string("Completato: ") + percentualeTest + "%");
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
		// A cancel clears testAllarmiInCorso, so the scan stops at the next point.
		if(mon.isCanceled()){
			testAllarmiInCorso = false;
			System.out.println("Premuto annulla monitor allarmi");
			JOptionPane.showMessageDialog(this, Language.string("Test allarmi annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);
		}
		else{
			mon.setProgress(100);
		}
		// The mode combo is unlocked after the test.
		setEnabled(true);
		this.requestFocus();
		allarmiMonitorThread = null;
	}
	
	private void monitorSalvataggio(){
		
		// Non-modal dialog with an indeterminate bar, kept up until the save thread sets
		// salvataggioCompletato.
		setEnabled(false);
		final JDialog dlg = new JDialog (DanasDataStructure.getInstance().getMainFrame(), "Progress Dialog", false);
	    JProgressBar progressBar = new JProgressBar(0,500);
	    progressBar.setIndeterminate(true);
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(2, 1));
	    panel.add(new JLabel(Language.string("Salvataggio in corso..")));
	    panel.add(progressBar);
	    dlg.add(panel,"First");
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

		dlg.setLocationRelativeTo(null);

	    
	    dlg.setSize(300,75);
	    dlg.setVisible(true);
		//Continua ad attivare la progress bar del salvataggio
		while (!salvataggioCompletato){
			// Checks every 500 ms; interruptions are ignored.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		// The dialog is hidden, and the combo unlocked.
		dlg.setVisible(false);
		setEnabled(true);
		this.requestFocus();
		salvataggioMonitorThread = null;
		
	}
	
	/**
	 * Monitor precalcolo
	 */
	private void monitorPrecalcolo() {
		// Same pattern as monitorAllarmi, for precalculation.
		setEnabled(false);
		ProgressMonitor mon = new ProgressMonitor(this, Language.string(" Precalcolo canali matematici in corso.. "), "", 0, 100);
		// The exit condition and the bar both read percentualePrecalcolo; precalcolaMatematici
		// resets it to 0 before starting this monitor.
		while(!mon.isCanceled() && percentualePrecalcolo < 99)
		{
			mon.setProgress(percentualePrecalcolo);
			mon.setNote(Language.string("Completato: ") + percentualePrecalcolo + "%");
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
		// A cancel clears precalcoloInCorso, so precalcola stops before its next channel.
		if(mon.isCanceled()){
			precalcoloInCorso = false;
			System.out.println("Premuto annulla monitor precalcola");
			JOptionPane.showMessageDialog(this, Language.string("Precalcolo annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);
		}
		else{
			mon.setProgress(100);
		}
		setEnabled(true);
		this.requestFocus();
		precalcoloMonitorThread = null;
	}
	
	/**
	 * The highlight tells whether the map options tab is showing.
	 */
	public void setTastoOpzioniMappa(boolean attivo){
		if (attivo)
			mappaOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		else mappaOptionsB.setBackground(null);
	}

	public void setTastoOpzioniGrafico(boolean attivo){
		if (attivo)
			graficoOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		else graficoOptionsB.setBackground(null);
	}

	public void setTabPrincipale(int index){
		// Selects the radio for tab index 0 to 2 with this listener removed, so actionPerformed
		// does not act on it; other indices change nothing.
		switch(index){

		case 0:
			principaleMenuItem.removeActionListener(this);
			principaleMenuItem.setSelected(true);
			principaleMenuItem.addActionListener(this);
			break;
		case 1:
			sessioniAnalisysMenuItem.removeActionListener(this);
			sessioniAnalisysMenuItem.setSelected(true);
			sessioniAnalisysMenuItem.addActionListener(this);
			break;
		case 2:
			lapAnalisysMenuItem.removeActionListener(this);
			lapAnalisysMenuItem.setSelected(true);
			lapAnalisysMenuItem.addActionListener(this);
			break;
		default:	break;
		}

	}
	/**
	 * Same as setTabPrincipale, for the two map tabs.
	 */
	public void setTabMappa(int index){
		switch(index){

		case 0:
			mappaMenuItem.removeActionListener(this);
			mappaMenuItem.setSelected(true);
			mappaMenuItem.addActionListener(this);
			break;
		case 1:
			opzioniMappaMenuItem.removeActionListener(this);
			opzioniMappaMenuItem.setSelected(true);
			opzioniMappaMenuItem.addActionListener(this);
			break;
		default:	break;
		}

	}
	
	/**
	 * Same as setTabPrincipale, for the two chart tabs.
	 */
	public void setTabGrafico(int index){
		switch(index){

		case 0:
			graficoMenuItem.removeActionListener(this);
			graficoMenuItem.setSelected(true);
			graficoMenuItem.addActionListener(this);
			break;
		case 1:
			opzioniGraficoMenuItem.removeActionListener(this);
			opzioniGraficoMenuItem.setSelected(true);
			opzioniGraficoMenuItem.addActionListener(this);
			break;
		default:	break;
		}

	}
	
	public void setVistaDatiMappa(boolean attiva){
		// Turns data on the map on or off in step with the toolbar button and the checkbox.
		if (attiva){
			mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
			cbDatiSuMappa.setSelected(true);
			configuraVistaSuMappa(getVistaSuMappaImpostata());
			if (this.menuItemOpzione6.isSelected()){
				//visualizza la vista personalizzata
				mappaGPS.setVistaDatiSpeciali(true);	
			}
			else {mappaGPS.setVistaTrattini(true);}
		}
		else { 
			mostraSuMappaB.setBackground(null);
			cbDatiSuMappa.setSelected(false);
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(false);	
		}
	}
	
	/**
	 * True while data is drawn on the map.
	 */
	public boolean getDatiSuMappa(){
		return cbDatiSuMappa.isSelected();
	}
	
	public void eseguiTestAllarmi(int sessioneIniziale, int sessioneFinale, boolean selezionate) {
		// Stores the range in fields for the worker, resets the progress, and starts the monitor
		// and then the scan, both as daemons.
		selected = selezionate;
		sessIniziale = sessioneIniziale;
		sessFinale = sessioneFinale;
		// Reset first, so the monitor does not exit at once on a leftover 100.
		this.percentualeTest = 0;
		this.allarmiMonitorThread = new Thread() {
			public void run() {
				monitorAllarmi();
			}
		};
		this.allarmiMonitorThread.setDaemon(true);
		this.allarmiMonitorThread.start();
		testAlarmThread = new Thread() {
			public void run() {
				controllaAllarmi(sessIniziale, sessFinale, selected);
			}
		};
		testAlarmThread.setDaemon(true);
		testAlarmThread.start();
	}
	
	/**
	 * Same pattern as eseguiTestAllarmi, for math precalculation.
	 */
	public void precalcolaMatematici(int sessioneIniziale, int sessioneFinale){
		sessIniziale = sessioneIniziale;
		sessFinale = sessioneFinale;
		// Resets percentualePrecalcolo because monitorPrecalcolo uses it to decide when to stop.
		this.percentualePrecalcolo = 0;
		// Monitor first, worker second, both daemons.
		this.precalcoloMonitorThread = new Thread() {
			public void run() {
				monitorPrecalcolo();
			}
		};
		this.precalcoloMonitorThread.setDaemon(true);
		this.precalcoloMonitorThread.start();
		this.precalcoloThread = new Thread() {
			public void run() {
				precalcola(sessIniziale, sessFinale);
			}
		};
		this.precalcoloThread.setDaemon(true);
		this.precalcoloThread.start();
	}

	/**
	 * True while the chart shows sessions.
	 */
	public boolean isGraficoSessioni(){
		return sessioniGraficorbMenuItem.isSelected();
	}
	
	public void setGraficoSessioni(boolean modSess ){
		// Sets the chart to sessions or laps and, when linked, the map too.
		if (modSess) {
			sessioniGraficorbMenuItem.setSelected(true); setGraficoGiri (true);
			 if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7 || tastiUniti){ 
 				sessioniMapparbMenuItem.setSelected(true); 
 				setMappaGiri (true);
			}
		}
		else {
			giriGraficorbMenuItem.setSelected(true); setGraficoGiri(false);
			if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7|| tastiUniti){
				giriMapparbMenuItem.setSelected(true); 
				setMappaGiri (false);
			}
		}
	}
	
	/**
	 * Sets the map to sessions or laps and, when linked, the chart too.
	 */
	public void setMappaSessioni(boolean modSess ){
		if (modSess) {sessioniMapparbMenuItem.setSelected(true); setMappaGiri(true);
							if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7|| tastiUniti){
								sessioniGraficorbMenuItem.setSelected(true); setGraficoGiri (true);
							}
							}
		else {giriMapparbMenuItem.setSelected(true); setMappaGiri(false);
		 if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7 || tastiUniti){
			 giriGraficorbMenuItem.setSelected(true); setGraficoGiri(false);
		 }
		}
	}
	
	
	
	public void actionPerformed(ActionEvent e) {
        	// Single handler for buttons, menu items and the mode combo: each branch compares the
        	// event source with a field. A few branches return early, which skips the rest.
        	if (e.getSource().equals(nextMenuItem)) tabellaDati.nextPremuto();
		/* menu */
		if (e.getSource().equals(nuovoIstogramma)) aggiungiFinestraIstogramma();

		// Picking a histogram set replaces the open histograms with the stored set; set 0 opens
		// none.
		if (e.getSource().equals(menuItemIsto0) ||
				e.getSource().equals(menuItemIsto1) ||
				e.getSource().equals(menuItemIsto2) ||
				e.getSource().equals(menuItemIsto3) ||
				e.getSource().equals(menuItemIsto4) ||
				e.getSource().equals(menuItemIsto5) ||
				e.getSource().equals(menuItemIsto6) ||
				e.getSource().equals(menuItemIsto7) ||
				e.getSource().equals(menuItemIsto8) ||
				e.getSource().equals(menuItemIsto9) ||
				e.getSource().equals(menuItemIsto10)
		){
			String s = DanasPreferences.getIstogrammiPreconfigurati(getSelectedSetIstogrammi());
			generaIstogrammi(s);
			// Saving and deleting are allowed only for sets 1 to 10.
			if (getSelectedSetIstogrammi()==0){
				salvaIstogrammi.setEnabled(false);
				eliminaIstogrammi.setEnabled(false);
			}else{
				salvaIstogrammi.setEnabled(true);
				eliminaIstogrammi.setEnabled(true);
			}
		}



		// Both radios store the translate choice in the same preference.
		if (e.getSource().equals(menuItemScroll0)) {
			modTrasla = menuItemScroll0.isSelected();
			DanasPreferences.setPrefScroll(menuItemScroll0.isSelected());
		}
		if (e.getSource().equals(menuItemScroll1)) {
			modTrasla = !menuItemScroll1.isSelected();
			DanasPreferences.setPrefScroll(!menuItemScroll1.isSelected());
		}
		
		// The options toggles work only while the overview tab is showing.
		if (e.getSource().equals(graficoOptionsB)) {
			if (tabPrincipale.getSelectedIndex()!=0) {
				return;
			}
			if (graficoTabbed.getSelectedIndex() == 0) {
				graficoTabbed.setSelectedIndex(1);
				graficoOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				opzioniGraficoMenuItem.setSelected(true);
			}
			else {
				graficoTabbed.setSelectedIndex(0);
				graficoOptionsB.setBackground(null);
				graficoMenuItem.setSelected(true);
			}
		}
		
		// Same toggle as above, for the map container.
		if (e.getSource().equals(mappaOptionsB)) {
			if (tabPrincipale.getSelectedIndex()!=0) {
				return;
			}
			if (mappaTabbed.getSelectedIndex() == 0) {
				mappaTabbed.setSelectedIndex(1);
				mappaOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				opzioniMappaMenuItem.setSelected(true);
			}
			else {
				mappaTabbed.setSelectedIndex(0);
				mappaOptionsB.setBackground(null);
				mappaMenuItem.setSelected(true);
			}
		}
		// The tab radios select the matching container tab; the options tabs are refused outside
		// the overview.
		if (e.getSource().equals(graficoMenuItem)) graficoTabbed.setSelectedIndex(0);
		if (e.getSource().equals(opzioniGraficoMenuItem)) {
			if (tabPrincipale.getSelectedIndex()==0) {
					graficoTabbed.setSelectedIndex(1);
			}
			else graficoMenuItem.setSelected(true);
		}
		if (e.getSource().equals(mappaMenuItem)) mappaTabbed.setSelectedIndex(0);
		if (e.getSource().equals(opzioniMappaMenuItem)) {
			if (tabPrincipale.getSelectedIndex()==0) {
				mappaTabbed.setSelectedIndex(1);
			}
			else mappaMenuItem.setSelected(true);
		}
		
		// Main tab radios switch tabPrincipale, which calls stateChanged.
		if (e.getSource().equals(principaleMenuItem)) tabPrincipale.setSelectedIndex(0);
		if (e.getSource().equals(sessioniAnalisysMenuItem)) tabPrincipale.setSelectedIndex(1);
		if (e.getSource().equals(lapAnalisysMenuItem)) tabPrincipale.setSelectedIndex(2);
		
		// Saves the open histograms into the selected set under a new name.
		if (e.getSource().equals(salvaIstogrammi)){
			setNomeDialog d = new setNomeDialog(MainFrame.this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			String nome= d.getNome();
			// A null name means the dialog was cancelled.
			if (nome==null) return;
			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), nome);
			String s = getStringaDescrittivaIstogrammi();
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(),s);
			aggiornaNomiSetIstogrammi();
		}
		
		// Deleting closes the histograms, empties the stored set and renames it "-----".
		if (e.getSource().equals(eliminaIstogrammi)){
			int res = JOptionPane.showConfirmDialog(MainFrame.this,Language.string("Eliminare la configurazione corrente. Conferma?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			if (res== JOptionPane.CLOSED_OPTION) return;
			if (res== JOptionPane.NO_OPTION) return;
			chiudiTuttiIstogrammi();
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(), "");
			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), "-----");
			aggiornaNomiSetIstogrammi();
		}
		
		if (e.getSource().equals(chiudiIstogrammi)) chiudiTuttiIstogrammi();
		
		// Saves the current layout under the current mode, after asking for a name.
		if (e.getSource().equals(salvaModoItem)){
			ModoNomeDialog d= new ModoNomeDialog(MainFrame.this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getNome()!=null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				salvaModo(modoAttuale);
			}
		}
		
		// Renames the current mode and refreshes the combo.
		if (e.getSource().equals(rinominaModoItem)){
			ModoNomeDialog d= new ModoNomeDialog(MainFrame.this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);

			if (d.getNome()!=null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				comboMode.removeActionListener(this) ; //parte importantissima: altrimenti il listener del combo modo viene triggerato!!!
				aggiornaComboModo();
				comboMode.addActionListener(this);
			}
		}
		
		// The dialog index starts at 0 and modes at 1; for example, index 2 saves the current
		// layout as mode 3. -1 means cancelled.
		if (e.getSource().equals(duplicaModoItem)){
			CopiaModoDialog d= new CopiaModoDialog(MainFrame.this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getIndex()!=-1) {
				salvaModo(d.getIndex()+1);
			}

		}

		// After confirmation, resets the window positions and exits.
		if (e.getSource().equals(azzeraPosizioniItem)){
			int res = JOptionPane.showConfirmDialog(null,Language.string("Tutte e posizioni verranno azzerate.Danas verrà chiuso. Proseguire?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			if (res== JOptionPane.CLOSED_OPTION) return;
			if (res== JOptionPane.NO_OPTION) return;
			azzeraPosizioni();
			System.exit(0);
		}

		// Tests every session but examines only the selected ones.
		if (e.getSource().equals(applyAlarmItem)){
			eseguiTestAllarmi(1,DanasDataStructure.getInstance().getNSessions(),true);
		}

		// Opens the alarm configuration dialog.
		if (e.getSource().equals(configureAlarmItem)) {
			AllarmiDialog d = new AllarmiDialog(MainFrame.this);
			d.setLocationRelativeTo(null);
    		d.setVisible(true);
		}
		
		if (e.getSource().equals(nomeMenuItem)) {
			InserisciNomeDanas d = new InserisciNomeDanas(MainFrame.this);
			d.setLocationRelativeTo(null);
    		d.setVisible(true);
		}

		// Manual update check; it passes false, where the startup check passes true.
		if (e.getSource().equals(aggiornamentoMenuItem)) Internet.gestisciAggiornamentoSoftware(false);
		if (e.getSource().equals(aggiornamentoAutoMenuItem)) DanasPreferences.setVerificaAutomatica(aggiornamentoAutoMenuItem.isSelected());
		if (e.getSource().equals(precalcolaMathItem)) DanasPreferences.setPrecalcola(precalcolaMathItem.isSelected());

    	// Mode switch. The selected index plus 1 becomes modoAttuale; for example, the fourth
    	// entry (index 3) selects mode 4.
    	if (e.getSource().equals(comboMode)) {
    		// -1 appears while the combo is being refilled.
    		if (comboMode.getSelectedIndex()==-1) return;
    		modoAttuale=comboMode.getSelectedIndex()+1;

    		System.out.println("Modo selezioanto="+modoAttuale);

    		// Records when the mode change began.
    		tempoTest=System.currentTimeMillis();
    		// A previous wait dialog is hidden before a new one replaces it in the static field.
    		if (frame!=null) frame.setVisible(false);
    		createAndShowGUI();

    		frame.setVisible(true);

    		// The thread only posts the work to the event queue, so the wait dialog can appear
    		// first; filters, mode options, histograms and the chart mode are then applied there.
    		cambioModoThread = new Thread() {
    			public void run() {
    				// l'impostazione del modo avviene sul thread della GUI
    				SwingUtilities.invokeLater(new Runnable() {
    					public void run() {
    						// Order inside the task: filters, mode options, histograms, then the
    						// chart's own mode, and finally the dialog is hidden.
    						DanasPreferences.aggiornaFiltri(modoAttuale);
    						impostaModo(modoAttuale);
    						generaIstogrammi(DanasPreferences.getRiassuntoIstogrammi(modoAttuale));
    						graficoTabbed.setModo(modoAttuale,spazioRbMenuItem.isSelected(),numeroGrafici);

        				    	frame.setVisible(false);
    					}
    				});

    				// The thread clears its reference right after posting, before the work has
    				// run.
    				cambioModoThread = null;
    			}
    		};
    		cambioModoThread.setDaemon(true);
    		cambioModoThread.start();
    	}



		/* RADIO BUTTONS */
		/* opzioni mappa */
		if (e.getSource().equals(menuItemOpzione1)) {
    		// Each data-view radio applies its view and, when data on the map is on, forces the
    		// dash view to redraw.
    		configuraVistaSuMappa(1);
    		if (cbDatiSuMappa.isSelected()) { // se colorazione attiva, ricolora tutto secondo opz. impostata
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista  mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(1);
    	}
    	if (e.getSource().equals(menuItemOpzione2)) {
    		configuraVistaSuMappa(2);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(2);
    	}
    	if (e.getSource().equals(menuItemOpzione3)) {
    		configuraVistaSuMappa(3);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(3);
    	}
    	if (e.getSource().equals(menuItemOpzione4)) {
    		configuraVistaSuMappa(4);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(4);
    	}
    	if (e.getSource().equals(menuItemOpzione5)) {
    		configuraVistaSuMappa(5);
    		if (cbDatiSuMappa.isSelected()) { // se colorazione attiva, ricolora tutto secondo opz. impostata
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista  mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(5);
    	}
    	if (e.getSource().equals(menuItemOpzione6)) {
    		configuraVistaSuMappa(6);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaTrattini(false);
        		mappaGPS.setVistaDatiSpeciali(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(6);
    	}
    	// Each rotation radio stores its angle and rotates the map; 270 is applied as -90.
    	if (e.getSource().equals(menuItem0)) {
    		DanasPreferences.setRuotaMappa(0);
    		mappaGPS.ruotaMappa(0);
    		mappaGPS.refresh();
    	}
    	if (e.getSource().equals(menuItem90)) {
    		DanasPreferences.setRuotaMappa(90);
    		mappaGPS.ruotaMappa(90);
    		mappaGPS.refresh();
    	}
    	if (e.getSource().equals(menuItem180)) {
    		DanasPreferences.setRuotaMappa(180);
    		mappaGPS.ruotaMappa(180);
    		mappaGPS.refresh();
    	}
    	if (e.getSource().equals(menuItem270)) {
    		DanasPreferences.setRuotaMappa(270);
    		mappaGPS.ruotaMappa(-90);
    		mappaGPS.refresh();
    	}
		
		/* BUTTONS */
		
    	if (e.getSource().equals(openB)) doApriSessioni(false,false,null);

    	// The save button saves every session.
    	if (e.getSource().equals(saveB)) doSalvaTutto();

		/* opzioni mappa */
		if (e.getSource().equals(mappaSelectnodeB)) {
			// The map cursor button selects the cursor tool on both views.
			selezionaTastoMappa(1);
			selezionaTastoGrafico(1);
		}
    	// The marker tools act on the map only.
    	if (e.getSource().equals(mappaFinishB)) selezionaTastoMappa(2);
    	if (e.getSource().equals(mappaSplitInB)) selezionaTastoMappa(3);
    	if (e.getSource().equals(mappaSplitOutB)) selezionaTastoMappa(4);
    	if (e.getSource().equals(mappaMoveB)) {
    		selezionaTastoMappa(5);
    		selezionaTastoGrafico(5);
    	}
		if (e.getSource().equals(mappaViewPB)) {
			selezionaTastoMappa(6);
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(mappaViewMB)) {
			selezionaTastoMappa(7);
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(mappaViewFB)) {
			selezionaTastoMappa(8);
			selezionaTastoGrafico(4);
		}
    	// Fits the map and redraws it.
    	if (e.getSource().equals(mappaFitAllB)) {
    		mappaGPS.centraMappa();
    		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
            mappaGPS.refresh();
    	}
		/* fine opzioni mappa */

		/* opzioni grafico */
		if (e.getSource().equals(graficoSelectnodeB)) {
			// The chart cursor button selects the cursor on both views.
			selezionaTastoGrafico(1);
			selezionaTastoMappa(1);
		}
		if (e.getSource().equals(graficoMoveB)) {
			selezionaTastoGrafico(5);
		}
		if (e.getSource().equals(fastMoveB)) {
			selezionaTastoGrafico(6);
		}
		// Fits the chart's horizontal axis.
		if (e.getSource().equals(fitOrizB)) {
			graficoTabbed.fittaAsseOrizzontale();
		}
		if (e.getSource().equals(graficoViewPB)) {
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(graficoViewMB)) {
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(graficoViewFB)) {
			selezionaTastoGrafico(4);
		}
    	if (e.getSource().equals(graficoFitAllB)) {
    		graficoTabbed.fitta();
    	}
    	// Toggles the chart axis between time and space, keeping the radios and the highlight in
    	// step.
    	if (e.getSource().equals(oraB)) {
    		if (spazioRbMenuItem.isSelected()) {
    			tempoRbMenuItem.setSelected(true);
    			oraB.setBackground(null);
    			graficoTabbed.setModoSpazio(false);
    		}
    		else {
    			graficoTabbed.setModoSpazio(true);
    			spazioRbMenuItem.setSelected(true);
    			oraB.setBackground(new Color(0.72f,0.81f,0.89f,1));
    		}
    	}
    	// Flips the chart between laps and sessions and, when linked or when both views are in
    	// cursor mode, the map too.
    	if (e.getSource().equals(graficoGiriSessioniB)) {
    		if (giriGraficorbMenuItem.isSelected()) {
    			sessioniGraficorbMenuItem.setSelected(true);
    			setGraficoGiri(true);
    			if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti ) {
        			sessioniMapparbMenuItem.setSelected(true);
        			setMappaGiri(true);
        		}
    		}
    		else {
    			giriGraficorbMenuItem.setSelected(true);
    			setGraficoGiri(false);
        		if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti ) {
        			giriMapparbMenuItem.setSelected(true);
        			setMappaGiri(false);
        		}    			
    		}

    	}
    	// Map counterpart of the button above.
    	if (e.getSource().equals(mappaGiriSessioniB)) {			
    		if (giriMapparbMenuItem.isSelected()) {
    			sessioniMapparbMenuItem.setSelected(true);
    			setMappaGiri(true);
    			if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti) {
    				sessioniGraficorbMenuItem.setSelected(true);
    				setGraficoGiri(true);
    			}    
    		}
    		else {
    			giriMapparbMenuItem.setSelected(true);
    			setMappaGiri(false);
    			if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti) {
    				giriGraficorbMenuItem.setSelected(true);
    				setGraficoGiri(false);
    			}    			
    		}
    	}
		/* fine opzioni grafico */

		/* menu impostazioni */
		if (e.getSource().equals(salvaModoB)) salvaModo(modoAttuale);
		// Layout buttons mirror the graficoSemplice, graficoDoppio and graficoMulti actions,
		// including the deferred axis refresh.
		if (e.getSource().equals(singleB)) {
			singleRbMenuItem.setSelected(true);
			singleB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			doubleB.setBackground(null);
			multiB.setBackground(null);
			graficoTabbed.setNumeroGrafici(1);
			numeroGrafici = 1;
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);
				}
			});

		}
		if (e.getSource().equals(doubleB)) {
			doubleRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			multiB.setBackground(null);
			graficoTabbed.setNumeroGrafici(2);
			numeroGrafici = 2;
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);
				}
			});
		}

		if (e.getSource().equals(multiB)) {
			multiRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(null);
			multiB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			graficoTabbed.setNumeroGrafici(3);
			numeroGrafici = 3;
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {		
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0, true);
				}
			});
		}
		/* fine menu impostazioni */
		
		if (e.getSource().equals(prevLapB)) {	
			// Lap navigation is passed on to the time table.
			tabellaDati.prevPremuto();
		}
		if (e.getSource().equals(nextLapB)) {
			tabellaDati.nextPremuto();
		}
		if (e.getSource().equals(bestLapB)) {
			tabellaDati.bestPremuto();
		}
		
		// The first press turns the reference cursor on in chart mode 9 and clears the other chart
		// highlights; the second press turns it off and goes back to the cursor tool on both
		// views.
		if (e.getSource().equals(cursore2B)) {
			if (!cursore2Attivo) {
				cursore2B.setBackground(new Color(0.72f,0.81f,0.89f,1));
				cursore2Attivo=true;
				graficoTabbed.addCursore2(true);
				graficoTabbed.setMode(9);
				graficoMoveB.setBackground(null);
				fastMoveB.setBackground(null);
				graficoViewPB.setBackground(null);
				graficoViewMB.setBackground(null);
				graficoViewFB.setBackground(null);
			}
			else {
				cursore2B.setBackground(null);
				cursore2Attivo=false;
				graficoTabbed.addCursore2(false);
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		}
		// Same toggle as the cbDatiSuMappa branch, also ticking or unticking the checkbox.
		if (e.getSource().equals(mostraSuMappaB)) {
			if (!cbDatiSuMappa.isSelected()) {
				mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				cbDatiSuMappa.setSelected(true);
				configuraVistaSuMappa(getVistaSuMappaImpostata());
				if (menuItemOpzione6.isSelected()) {
		    		mappaGPS.setVistaDatiSpeciali(true); // forza aggiornamento vista mappa
				}
				else mappaGPS.setVistaTrattini(true);
			}
			else {
				mostraSuMappaB.setBackground(null);
				cbDatiSuMappa.setSelected(false);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}
		// Toggles display of maxima and minima in the data store and redraws the curves.
		if (e.getSource().equals(maxB)) {
			if (!maxAttivo) {
				maxB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				maxAttivo=true;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(true);
				graficoTabbed.aggiornaCurve();
			}
			else {
				maxB.setBackground(null);
				maxAttivo=false;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(false);
				graficoTabbed.aggiornaCurve();
			}
		}

		if (e.getSource().equals(fitVertB)) {
	        graficoTabbed.fittaVerticale(true);
		}
    	
		// The video buttons do nothing until a player exists.
		if (e.getSource().equals(playB)) {
			doStartVideo();
		}
    	if (e.getSource().equals(pauseB)) {
    		doPausaVideo();
    	}
    	if (e.getSource().equals(stopB)) {
    		doStopVideo();
    	}
    	// Toggles cbMenuItemVideo, whose itemStateChanged opens or closes the player.
    	if (e.getSource().equals(mostraVideoB)) {
    		if (cbMenuItemVideo.isSelected()) {
    			cbMenuItemVideo.setSelected(false);
    		}
    		else cbMenuItemVideo.setSelected(true);
    	}
    	// Ticked means unlocked; bloccaCurve(false) makes the selected laps shiftable.
    	if (e.getSource().equals(cbBlocca)) {
    		requestFocus();
    		if (cbBlocca.isSelected()) {
    			URL ImgUrl = getClass().getResource("/pix/decrypted.png");
    			bloccaB.setIcon(new ImageIcon(ImgUrl));
    			bloccaCurve(false);
    		} else {
                URL ImgUrl2 = getClass().getResource("/pix/encrypted.png");
                bloccaB.setIcon(new ImageIcon(ImgUrl2));
                bloccaCurve(true);
    		}
    	}
		// Changing interpolation recomputes every chart.
		if (e.getSource().equals(cbInterpola)) {
			requestFocus();
			DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
			graficoTabbed.ricalcolaTutto();
		}
	
		// Handles the user ticking the checkbox directly.
		if (e.getSource().equals(cbDatiSuMappa)) {
			if (cbDatiSuMappa.isSelected()) {
				mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				configuraVistaSuMappa(getVistaSuMappaImpostata());
				if (menuItemOpzione6.isSelected()) {
		    		mappaGPS.setVistaDatiSpeciali(true); // forza aggiornamento vista mappa
				}
				else mappaGPS.setVistaTrattini(true);
			}
			else {
				mostraSuMappaB.setBackground(null);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}
		
		// Opens the custom point dialog.
		if (e.getSource().equals(datiPersonalizzatiItem)) {
			apriSpecialDialog();
		}
		
		/* pulsante grande blocca */
    	if (e.getSource().equals(bloccaB)) {
    		// The toolbar lock flips cbBlocca itself. setSelected on a JCheckBoxMenuItem fires no
    		// action event, so the cbBlocca branch above does not run again.
    		requestFocus();
    		if (cbBlocca.isSelected()) {
    			URL ImgUrl = getClass().getResource("/pix/encrypted.png");
    			bloccaB.setIcon(new ImageIcon(ImgUrl));
    			cbBlocca.setSelected(false);
    			bloccaCurve(true);
    		} else {
                URL ImgUrl2 = getClass().getResource("/pix/decrypted.png");
                bloccaB.setIcon(new ImageIcon(ImgUrl2));
                cbBlocca.setSelected(true);
                bloccaCurve(false);
    		}
    	}
       }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Handles checkbox changes from the user or from setSelected in code; each branch compares
        // e.getItem() with a checkbox and applies its new state.
        if (e.getItem().equals(cbMenuItemDefault)) {
            if (cbMenuItemDefault.isSelected()) {
                DanasDataStructure.getInstance().setSingoloDefault(true);
            } else {
                DanasDataStructure.getInstance().setSingoloDefault(false);
            }
        }
        // Changing whether incomplete laps are closed recomputes laps and splits from session 0,
        // then distances and lap values.
        if (e.getItem().equals(cbMenuItemChiudiGiro)) {
            if (cbMenuItemChiudiGiro.isSelected()) {
                DanasDataStructure.getInstance().setChiudiGiro(true);
            } else {
                DanasDataStructure.getInstance().setChiudiGiro(false);
            }
            calcolaNuoviGiri(0);
            DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
            System.out.println("Ricalcola valorigiri 3");
            DanasDataStructure.getInstance().ricalcolaValoriGiri();
        }
        // The viewer update option goes to both the data store and preferences.
        if (e.getItem().equals(cbMenuItemAggiorna)) {
            if (cbMenuItemAggiorna.isSelected()) {
                DanasDataStructure.getInstance().setAggiornaViewerSempre(true);
                DanasPreferences.setOpzioneAggiornaViewer(true);

            } else {
                DanasDataStructure.getInstance().setAggiornaViewerSempre(false);
                DanasPreferences.setOpzioneAggiornaViewer(false);

            }
        }

        // The open options go to both the data store and preferences.
        if (e.getItem().equals(cbMenuApriPrima)) {
            if (cbMenuApriPrima.isSelected()) {
                DanasPreferences.setOpzioneApriPrima(true);
                DanasDataStructure.getInstance().setApriPrimaSessione(true);
            } else {
                DanasDataStructure.getInstance().setApriPrimaSessione(false);
                DanasPreferences.setOpzioneApriPrima(false);

            }
        }

        if (e.getItem().equals(cbMenuApriUltima)) {
            if (cbMenuApriUltima.isSelected()) {
                DanasPreferences.setOpzioneApriUltima(true);
                DanasDataStructure.getInstance().setApriUltimaSessione(true);
            } else {
                DanasDataStructure.getInstance().setApriUltimaSessione(false);
                DanasPreferences.setOpzioneApriUltima(false);

            }
        }

        // Stores the linked-buttons choice in preferences.
        if (e.getItem().equals(cbMenuTastiUniti)) {
            tastiUniti = cbMenuTastiUniti.isSelected();
            DanasPreferences.setPrefTastiGiriUniti(tastiUniti);
            tastiUniti = true;
        }

        // Changing automatic colours makes the chart check its comparison colours again.
        if (e.getItem().equals(cbMenuConfronto)) {
            DanasPreferences.setPrefConfronto(cbMenuConfronto.isSelected());
            graficoTabbed.controllaConfronto();
        }

        if (e.getItem().equals(cbMenuDebug)) {
            DanasPreferences.setPrefDebug(cbMenuDebug.isSelected());
        }

        if (e.getItem().equals(cbMenuGiriAutomatici)) {
            DanasDataStructure.getInstance();
            DanasDataStructure.setSalvaGiriAutomatici(cbMenuGiriAutomatici.isSelected());
        }

        // Unticking this box turns splits back on and recomputes lap values.
        if (e.getItem().equals(cbMenuAbilitaSplit)) {
            DanasDataStructure.getInstance();
            DanasDataStructure.setCalcolaSplit(!cbMenuAbilitaSplit.isSelected());
            if (!cbMenuAbilitaSplit.isSelected()) {
                DanasDataStructure.getInstance().ricalcolaValoriGiri();
            }

        }

        if (e.getItem().equals(cbAbilitaSplitAuto)) {
            DanasDataStructure.getInstance();
            DanasDataStructure.setCalcolaSplitAuto(cbAbilitaSplitAuto.isSelected());
        }

        // Tab header toggles collapse or restore each container's tab strip and store the choice.
        if (e.getItem().equals(cbTabPrincipale)) {
            mostraTabHeader(cbTabPrincipale.isSelected());
            DanasPreferences.setTabPrincipaleVisibile(cbTabPrincipale.isSelected());
        }

        if (e.getItem().equals(cbTabMappa)) {
            mappaTabbed.mostraTabHeader(cbTabMappa.isSelected());
            DanasPreferences.setTabMappaVisibile(cbTabMappa.isSelected());
        }

        if (e.getItem().equals(cbTabGrafico)) {
            graficoTabbed.mostraTabHeader(cbTabGrafico.isSelected());
            DanasPreferences.setTabGraficoVisibile(cbTabGrafico.isSelected());
        }

        // Moving out stores the dividers, moves the map into a dialog and applies the stored
        // dialog geometry. Moving back stores that geometry, re-inserts the map and restores the
        // dividers.
        if (e.getItem().equals(cbMappaFuori)) {
            if (cbMappaFuori.isSelected()) {
                DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
                DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                rimuoviMappa(mappaTabbed);
                mostraMappaSplit = false;
                frameMappa.setVisible(true);
                requestFocus();
                frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(), DanasPreferences.getAltezzaMappa());
                frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(), DanasPreferences.getPosizioneMappaY());
            } else {
                // Returns when no map dialog was ever built.
                if (frameMappa == null) {
                    return;
                }

                DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
                DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
                DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
                DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
                inserisciMappa(mappaTabbed);
                mostraMappaSplit = true;
                frameMappa.dispose();

                splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
            }

        }
        // Same pattern as cbMappaFuori, for the table.
        if (e.getItem().equals(cbTabellaFuori)) {
            if (cbTabellaFuori.isSelected()) {
                DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                rimuoviTabella(tabellaDati);
                mostraTabellaSplit = false;
                frameTabella.setVisible(true);
                requestFocus();
                frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(), DanasPreferences.getAltezzaTabella());
                frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(), DanasPreferences.getPosizioneTabellaY());
            } else {
                DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
                DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
                DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
                DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
                inserisciTabella(tabellaDati);
                mostraTabellaSplit = true;
                frameTabella.dispose();

                splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
            }
        }

        // Rebuilds the frame with or without decorations.
        if (e.getItem().equals(cbFullScreen)) {
            setFullScreen(cbFullScreen.isSelected());
        }

        // Showing puts the map into the split or back in its dialog, depending on
        // mostraMappaSplit. Hiding a map that is in the split moves it out and disposes the new
        // dialog, keeping mostraMappaSplit true so the next show goes back into the split.
        if (e.getItem().equals(cbMenuItemMappa)) {
            if (cbMenuItemMappa.isSelected()) {
                if (mostraMappaSplit) {
                    inserisciMappa(mappaTabbed);
                    if (mostraTabellaSplit) {
                        // Restore the saved divider only if it leaves room on both sides
                        if (DanasPreferences.getPrefSxDxSize() > 75 && DanasPreferences.getPrefSxDxSize() < getWidth() - 75) {
                            // Example: with a width of 1000, a stored divider from 76 to 924 is
                            // used; anything else falls back to 300.
                            splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                        } else {
                            splitPaneSxDx.setDividerLocation(300);
                        }
                    } else {
                        splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                    }
                    // A stored vertical divider of 75 or less falls back to 300.
                    if (DanasPreferences.getPrefSuGiuSize() > 75) {
                        splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
                    } else {
                        splitPaneSuGiu.setDividerLocation(300);
                    }
                } else {
                    // A floating map rejoins the synchroniser when shown again.
                    frameMappa.setVisible(true);
                    mappaGPS.aggiungiSincronizzazione(multiSincro);
                }
            } else {
                if (mappaNelloSplit) {
                    // The horizontal divider is stored only while the table shares the split.
                    if (mostraTabellaSplit && cbMenuItemTabella.isSelected()) {
                        DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
                    }
                    DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                    rimuoviMappa(mappaTabbed);
                    mostraMappaSplit = true;
                    frameMappa.dispose();
                } else {
                    // A floating map is only hidden, and keeps its dialog.
                    frameMappa.setVisible(false);
                    mostraMappaSplit = false;
                }
                // A hidden map stops following the synchroniser.
                mappaGPS.rimuoviSincronizzatore(multiSincro);
            }
        }
        // Same pattern as the map branch, for the table.
        if (e.getItem().equals(cbMenuItemTabella)) {
            if (cbMenuItemTabella.isSelected()) {
                if (mostraTabellaSplit) {
                    inserisciTabella(tabellaDati);
                    if (mostraMappaSplit) {
                        if (DanasPreferences.getPrefSxDxSize() > 75 && DanasPreferences.getPrefSxDxSize() < getWidth() - 75) {
                            splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                        } else {
                            splitPaneSxDx.setDividerLocation(300);
                        }
                    } else {
                        splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                    }
                    if (DanasPreferences.getPrefSuGiuSize() > 75) {
                        splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
                    } else {
                        splitPaneSuGiu.setDividerLocation(300);
                    }
                } else {
                    // Focus moves to the chart so that the shortcuts keep working.
                    frameTabella.setVisible(true);
                    graficoTabbed.requestFocus();
                }
            } else {
                if (tabellaNelloSplit) {
                    if (mostraMappaSplit && cbMenuItemMappa.isSelected()) {
                        DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
                    }
                    DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                    rimuoviTabella(tabellaDati);
                    mostraTabellaSplit = true;
                    frameTabella.dispose();
                } else {
                    frameTabella.setVisible(false);
                    mostraTabellaSplit = false;
                }

                graficoTabbed.requestFocus();
            }
        }
        // Showing in the split hands the content to inserisciInfo and connects the chart to the
        // info dialog; hiding also clears the info points.
        if (e.getItem().equals(cbMenuItemInfo)) {
            if (cbMenuItemInfo.isSelected()) {
                if (mostraInfoSplit) {
                    inserisciInfo(infoDialogMain.getContenuto());
                    graficoTabbed.setInfoNewDialog(infoDialogMain);
                    graficoTabbed.aggiornaCanaliInfoNew();
                } else {
                    infoDialogMain.setVisible(true);
                }
                graficoTabbed.refreshGrafici();
            } else {
                if (infoNelloSplit) {
                    // The content is moved out and the dialog disposed, leaving mostraInfoSplit
                    // true for the next show.
                    rimuoviInfo(infoDialogMain.getContenuto());
                    mostraInfoSplit = true;
                    graficoTabbed.setInfoNewDialog(null);

                    infoDialogMain.dispose();
                } else {
                    infoDialogMain.setVisible(false);
                    mostraInfoSplit = false;
                }
                graficoTabbed.rimuoviPuntiInfo();
                graficoTabbed.refreshGrafici();
                DanasDataStructure.getInstance().setMostraPuntiInfo(false);
            }
        }

        // Opens at most one Wi-Fi dialog and enables the hide option.
        if (e.getItem().equals(cbMenuWifi)) {
            if (cbMenuWifi.isSelected()) {
                if (wifiDialog != null) {
                    return;
                }
                wifiDialog = new WifiDialog(finestraPrincipale);
                wifiDialog.setLocationRelativeTo(finestraPrincipale);
                wifiDialog.setVisible(true);
                wifiDialog.setSize(DanasPreferences.getlLarghezzaWifi(), DanasPreferences.getAltezzaWifi());
                wifiDialog.setLocation(DanasPreferences.getPosizioneWifiX(), DanasPreferences.getPosizioneWifiY());
                cbNascondiWifi.setEnabled(true);
            } else {
                // Closing goes through the dialog, which ends by calling setWifiChiusa.
                if (wifiDialog != null) {
                    wifiDialog.chiudiDialog();
                }
                cbNascondiWifi.setEnabled(false);
            }
        }

        // Hides or shows the existing Wi-Fi dialog without closing it.
        if (e.getItem().equals(cbNascondiWifi)) {
            if (cbNascondiWifi.isSelected()) {
                if (wifiDialog == null) {
                    return;
                }
                wifiDialog.setVisible(false);
            } else {
                if (wifiDialog != null) {
                    wifiDialog.setVisible(true);

                }
            }
        }

        // Hiding stores the dialog position first, so the next show reuses it.
        if (e.getItem().equals(cbMenuItemInfoSelezionati)) {
            if (cbMenuItemInfoSelezionati.isSelected()) {
                graficoTabbed.mostraDialogInfo(this, true);
                graficoTabbed.aggiornaCanaliInfo();
                graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
            } else {
                DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
                DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
                graficoTabbed.mostraDialogInfo(this, false);
            }
        }
        // Same pattern as the info dialog, for statistics.
        if (e.getItem().equals(cbMenuItemStatistiche)) {
            if (cbMenuItemStatistiche.isSelected()) {
                graficoTabbed.mostraDialogStat(this, true);
                graficoTabbed.aggiornaCanaliStat();
                graficoTabbed.aggiornaStat();
                graficoTabbed.setPosizioneStat(DanasPreferences.getPosizioneStatX(), DanasPreferences.getPosizioneStatY());
            } else {
                DanasPreferences.setPosizioneStatX(graficoTabbed.getPosizioneStat().x);
                DanasPreferences.setPosizioneStatY(graficoTabbed.getPosizioneStat().y);
                graficoTabbed.mostraDialogStat(this, false);
            }
        }
        // Showing creates the player and enables the video menu and the compare option. Hiding
        // first closes the compare video and disables its checkbox.
        if (e.getItem().equals(cbMenuItemVideo)) {
            requestFocus();
            if (cbMenuItemVideo.isSelected()) {
                visualizzaVideo(true, videoB);
                menuVideo.setEnabled(true);
                cbMenuItemVideoCompare.setEnabled(true);
            } else {
                if (cbMenuItemVideoCompare.isSelected()) {
                    cbMenuItemVideoCompare.setSelected(false);
                    cbMenuItemVideoCompare.setEnabled(false);
                    visualizzaVideoCompare(false);
                }
                visualizzaVideo(false, videoB);
                menuVideo.setEnabled(false);
            }
        }

        // Hiding the compare video also clears the compare lap.
        if (e.getItem().equals(cbMenuItemVideoCompare)) {
            requestFocus();
            if (cbMenuItemVideoCompare.isSelected()) {
                visualizzaVideoCompare(true);
            } else {
                visualizzaVideoCompare(false);
                DanasDataStructure.getInstance().setVideoCompareLap(null);
            }
        }

        // Adds or removes the top toolbar; removing and re-setting contentPane makes the layout
        // refresh.
        if (e.getItem().equals(cbMenuItemIcone)) {
            if (cbMenuItemIcone.isSelected()) {
                this.remove(contentPane);
                contentPane.add(barraIcone, BorderLayout.NORTH);
                setContentPane(contentPane);
                repaint();
            } else {
                this.remove(contentPane);
                contentPane.remove(barraIcone);
                setContentPane(contentPane);
                repaint();
            }
        }

        if (e.getItem().equals(cbMenuItemBarraStato)) {
            // Ignored during ripristinaSettaggi, which adds or removes the bar itself.
            if (aggiornamentoSettaggiInCorso) {
                return;
            }
            if (cbMenuItemBarraStato.isSelected()) {
                this.remove(contentPane);
                contentPane.add(barraStato, BorderLayout.SOUTH);
                setContentPane(contentPane);
                repaint();
            } else {
                this.remove(contentPane);
                contentPane.remove(barraStato);
                setContentPane(contentPane);
                repaint();
            }
        }

        // Shows or hides the XY dialog and, when shown, applies the stored XY mode for the current
        // mode.
        if (e.getItem().equals(cbMenuXY)) {
            mostraDialogXy();
            if (cbMenuXY.isSelected()) {
                dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
            }
        }

        if (e.getItem().equals(cbMenuStechio)) {
            if (cbMenuStechio.isSelected()) {
                // Created once with a link to the synchroniser and the chart, and afterwards only
                // shown again.
                if (stechio == null) {
                    stechio = new StechioDialog(this);
                    stechio.addWindowListener(this);
                    stechio.setVisible(true);
                    stechio.setLocation(DanasPreferences.getPosizioneStechioX(), DanasPreferences.getPosizioneStechioY());
                    stechio.setMultiSincro(multiSincro);
                    stechio.setSincro(graficoTabbed.getSincro());
                    stechio.setContenitoreGrafico(graficoTabbed);

                } else {
                    stechio.setVisible(true);
                    stechio.aggiornaNomi();
                }
            } else {
                // Hiding stores the dialog's screen position.
                DanasPreferences.setPosizioneStechioX(stechio.getLocationOnScreen().x);
                DanasPreferences.setPosizioneStechioY(stechio.getLocationOnScreen().y);
                stechio.setVisible(false);
            }
        }


    }

    @Override
    public void internalFrameActivated(InternalFrameEvent arg0) {
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent arg0) {
        // Fires when an internal frame closes, both from rimuoviXxx (flag already false, so only
        // mostraXxxSplit is reset) and from the user closing a frame that is still in the split
        // (its checkbox is then unticked).
        if (arg0.getInternalFrame().equals(mappa)) {
            mostraMappaSplit = true;
            if (mappaNelloSplit) {
                cbMenuItemMappa.setSelected(false);
            }
        }
        // Table counterpart of the map branch above.
        if (arg0.getInternalFrame().equals(tabella)) {
            mostraTabellaSplit = true;
            if (tabellaNelloSplit) {
                cbMenuItemTabella.setSelected(false);
            }
        }

        // Closing the info frame in the split also clears the info points.
        if (arg0.getInternalFrame().equals(info)) {
            mostraInfoSplit = true;
            if (infoNelloSplit) {
                cbMenuItemInfo.setSelected(false);
                graficoTabbed.rimuoviPuntiInfo();
                graficoTabbed.refreshGrafici();
                DanasDataStructure.getInstance().setMostraPuntiInfo(false);
            }

        }
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent arg0) {
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent arg0) {
    }

    @Override
    public void internalFrameDeiconified(InternalFrameEvent arg0) {
    }

	@Override
	public void internalFrameIconified(InternalFrameEvent arg0) {
		// Iconifying a panel moves it into its own window rather than shrinking it to an icon.
		if (arg0.getInternalFrame().equals(mappa)) {
			DanasPreferences.setPrefSxDxSize(splitPaneSxDx
					.getDividerLocation());
			DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu
					.getDividerLocation());
			rimuoviMappa(mappaTabbed);
			mostraMappaSplit = false;
			frameMappa.setVisible(true);
			requestFocus();
			frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(),
					DanasPreferences.getAltezzaMappa());
			frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(),
					DanasPreferences.getPosizioneMappaY());
		}
		// The table is handled the same way.
		if (arg0.getInternalFrame().equals(tabella)) {
			DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu
					.getDividerLocation());
			rimuoviTabella(tabellaDati);
			mostraTabellaSplit = false;
			frameTabella.setVisible(true);
			requestFocus();
			frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(),
					DanasPreferences.getAltezzaTabella());
			frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(),
					DanasPreferences.getPosizioneTabellaY());
		}

		// The info panel goes to infoDialogMain at its stored position.
		if (arg0.getInternalFrame().equals(info)) {
			rimuoviInfo(infoDialogMain.getContenuto());
			mostraInfoSplit = false;
			infoDialogMain.setVisible(true);
			infoDialogMain.setLocation(DanasPreferences.getPosizioneInfoX(),
					DanasPreferences.getPosizioneInfoY());
			// Marks that the info dialog's size has to be updated.
			aggiornaDimensioniInfo = true;
		}

	}

	@Override
	public void internalFrameOpened(InternalFrameEvent arg0) {
		;
	}

	@Override
	public void windowActivated(WindowEvent arg0) {
		;
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		;
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		// Shared by the main frame and every dialog that registered this frame; each branch checks
		// which window is closing.
		if (arg0.getComponent().equals(stechio)) {
			cbMenuStechio.setSelected(false);
		}
		// The info dialog goes back into the split only if it was visible, after its position is
		// stored.
		if (arg0.getComponent().equals(infoDialogMain)) {
			if (infoDialogMain.isVisible()) {
				DanasPreferences.setPosizioneInfoX(infoDialogMain
						.getLocationOnScreen().x);
				DanasPreferences.setPosizioneInfoY(infoDialogMain
						.getLocationOnScreen().y);
				inserisciInfo(infoDialogMain.getContenuto());
				infoDialogMain.dispose();
			}
		}
		// A floating map goes back into the split, and its "in finestra" box is cleared without
		// running itemStateChanged.
		if (arg0.getComponent().equals(frameMappa)) {
			DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
			DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
			DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
			DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
			inserisciMappa(mappaTabbed);
			mostraMappaSplit = true;
			frameMappa.dispose();
			splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
			setCbMappaFuori(false);
		}
		// The table is handled the same way.
		if (arg0.getComponent().equals(frameTabella)) {
			DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
			DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
			DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
			DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
			inserisciTabella(tabellaDati);
			mostraTabellaSplit = true;
			frameTabella.dispose();
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
			setCbTabellaFuori(false);
		}
		// Unticking the video box runs itemStateChanged, which closes the player; the synchroniser
		// then drives the map and chart again.
		if (arg0.getComponent().equals(frameVideo)) {
			cbMenuItemVideo.setSelected(false);
			multiSincro.setAggionrnaMappaGrafico(true);
		}
		// Unticking the compare box closes the compare player.
		if (arg0.getComponent().equals(frameVideoCompare)) {
			cbMenuItemVideoCompare.setSelected(false);
		}

		// The main window exits only after confirmation; declining leaves it open, because the
		// close operation is DO_NOTHING_ON_CLOSE.
		if (arg0.getComponent().equals(this)) {
			int conferma = JOptionPane.showConfirmDialog(this, Language.string("Sei sicuro di voler uscire ?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
			if (conferma == JOptionPane.CLOSED_OPTION || conferma == JOptionPane.NO_OPTION)
				return;
			// Preferences are saved before exit.
			salvaPreferenze();
			System.exit(0);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		;
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		;
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		;
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Warns on every key press while Caps Lock is on; the character accelerators set with
		// KeyStroke.getKeyStroke(char) are lower-case.
		if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
			JOptionPane.showMessageDialog(null,
				Language.string("Tasto maiuscole attivato. Disabilitarlo per continuare."),
				Language.string("Attenzione"),
				JOptionPane.WARNING_MESSAGE);
		}
		// Keys 1 to 9 and 0 pick modes 1 to 10 through the combo, which fires actionPerformed and
		// switches mode. The letter keys mirror the menu tools for both views.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_1:
				comboMode.setSelectedIndex(0);
				break;
			case KeyEvent.VK_2:
				comboMode.setSelectedIndex(1);
				break;
			case KeyEvent.VK_3:
				comboMode.setSelectedIndex(2);
				break;
			case KeyEvent.VK_4:
				comboMode.setSelectedIndex(3);
				break;
			case KeyEvent.VK_5:
				comboMode.setSelectedIndex(4);
				break;
			case KeyEvent.VK_6:
				comboMode.setSelectedIndex(5);
				break;
			case KeyEvent.VK_7:
				comboMode.setSelectedIndex(6);
				break;
			case KeyEvent.VK_8:
				comboMode.setSelectedIndex(7);
				break;
			case KeyEvent.VK_9:
				comboMode.setSelectedIndex(8);
				break;
			case KeyEvent.VK_0:
				comboMode.setSelectedIndex(9);
				break;
			// c selects the cursor on both views.
			case KeyEvent.VK_C:
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
				break;
			// f fits both the chart and the map.
			case KeyEvent.VK_F:
				graficoTabbed.fitta();
				mappaGPS.centraMappa();
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
				break;
			case KeyEvent.VK_I:
				selezionaTastoMappa(6);
				selezionaTastoGrafico(2);
				break;
			case KeyEvent.VK_M:
				selezionaTastoMappa(5);
				selezionaTastoGrafico(5);
				break;
			case KeyEvent.VK_O:
				selezionaTastoMappa(7);
				selezionaTastoGrafico(3);
				break;
			case KeyEvent.VK_W:
				selezionaTastoMappa(8);
				selezionaTastoGrafico(4);
				break;
			// Arrow keys move the shared cursor by 1 in its own units and ask the views to follow.
			case KeyEvent.VK_LEFT:
				double pos = multiSincro.getPosizioneCursore();
				pos--;
				
				multiSincro.setPosizioneCursore(pos);
				multiSincro.setAggiornaPosizioneCursore(true);
				break;
			case KeyEvent.VK_RIGHT:
				pos = multiSincro.getPosizioneCursore();
				pos++;

				multiSincro.setPosizioneCursore(pos);
				multiSincro.setAggiornaPosizioneCursore(true);
				break;
			// t sets the video to full zoom.
			case KeyEvent.VK_T:
				doFullVideo();
				break;
			// Shift+Up and Shift+Down step through laps in the table.
			case KeyEvent.VK_UP:
				if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0)
					tabellaDati.prevPremuto();
				break;
			case KeyEvent.VK_DOWN:
				if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0)
					tabellaDati.nextPremuto();
				break;
			// Shift sets altPressed, and Ctrl sets ctrlPressed.
			case KeyEvent.VK_SHIFT:
				altPressed = true;
				break;
			case KeyEvent.VK_CONTROL:
				ctrlPressed = true;
				break;
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		// Releasing the keys clears the same flags.
		if (arg0.getKeyCode() == KeyEvent.VK_CONTROL)
			ctrlPressed = false;
		if (arg0.getKeyCode() == KeyEvent.VK_SHIFT)
			altPressed = false;

	}

	@Override
	public void keyTyped(KeyEvent arg0) {

	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		// Receives both tab changes and data-store changes (registered in the constructor).
		if (arg0.getSource().equals(tabPrincipale)) {
			setTabPrincipale(tabPrincipale.getSelectedIndex());
			// Switching to a viewer tab forces it to update, then refreshes its view later on the
			// event thread.
			if (tabPrincipale.getSelectedIndex() == 1) {
				DanasDataStructure.getInstance().forzaAggiornamentoSessionViewer();

				System.out.println("Devo aggiornare session viewer");

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// The deferred task sleeps 200 ms on the event thread before updateView,
						// holding up other events meanwhile.
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SessionViewer.updateView();
					}
				});
			}
			if (tabPrincipale.getSelectedIndex() == 2) {
				DanasDataStructure.getInstance().forzaAggiornamentoLapViewer();

				System.out.println("Devo aggiornare lap viewer");

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SessionViewerGiri.updateView();
					}
				});
			}
		} else {
			// For data changes, a new reference session in session view, or a new reference lap in
			// lap view, reloads the video.
			if ((ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_SESSION
					&& sessioniGraficorbMenuItem.isSelected())
					||
					(ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_LAP
					&& !sessioniGraficorbMenuItem.isSelected())) {
				aggiornaFileVideo();
			}
		}

	}

	@Override
	public void controllerUpdate(ControllerEvent ce) {
		// Media player events drive the video controls: a finished realize enables them, and a
		// requested stop ends in stop or pause depending on the stop flag.
		boolean isRateChange = ce instanceof RateChangeEvent;

		if (ce instanceof RealizeCompleteEvent) {
			setApri();
		}

		if (ce instanceof StartEvent) {
			setPlay();
		}

		// stop is reset after each requested stop.
		if (ce instanceof StopByRequestEvent) {
			if (stop)
				setStop();
			else
				setPausa();
			stop = false;
		}

		if (ce instanceof DeallocateEvent) {
			setChiuso();
		}
	}

	/**
	 * Modal help dialog with the manual in a read-only editor.
	 */
	public class HelpDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		JButton okB;

		public HelpDialog(MainFrame padre) {
			// Owned by the main frame and modal, so the main window waits until it closes.
			super(padre, "Help", true);

			JPanel pannelloPrincipaleHelp = new JPanel(new BorderLayout());
			setContentPane(pannelloPrincipaleHelp);
			setSize(new Dimension(800, 500));

			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,
					30)), BorderLayout.EAST);
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,
					30)), BorderLayout.WEST);

			JEditorPane editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setBackground(Color.WHITE);

			// The manual is loaded from /res/manuale.html; a load error only prints a message and
			// leaves the pane empty.
			URL testoURL = getClass().getResource("/res/manuale.html");
			try {
				editorPane.setPage(testoURL);
			} catch (IOException e) {
				System.err.println("Attempted to read a bad URL: " + testoURL);
			}

			// The editor scrolls inside a borderless pane.
			JScrollPane editorScrollPane = new JScrollPane(editorPane);

			editorScrollPane.setBorder(BorderFactory.createEmptyBorder());

			pannelloPrincipaleHelp.add(editorScrollPane, BorderLayout.CENTER);

		}

	}

	@Override
	public void ancestorAdded(AncestorEvent arg0) {
	}

	@Override
	public void ancestorMoved(AncestorEvent arg0) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent arg0) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts only to divider moves.
		if ("dividerLocation" != evt.getPropertyName())
			return;

		// A divider move in the chart container's last split makes the axes refresh later with 0
		// and true.
		if (graficoTabbed.getLastSplit() != null
				&& evt.getSource().equals(graficoTabbed.getLastSplit())) {
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0, true);
				}
			});

		}

		// For the vertical split, the height below the divider is computed directly and passed to
		// the chart.
		if (evt.getSource().equals(splitPaneSuGiu)) {
			if ("dividerLocation" != evt.getPropertyName())
				return;
			graficoTabbed.setAbilitaForzaAssi(true);
			// Example: split height 800, new divider at 300 and divider size 10 give 800 - 300 - 1
			// - 10 = 489.
			int altezzaSotto = splitPaneSuGiu.getHeight()
					- ((Integer) evt.getNewValue()).intValue() - 1
					- splitPaneSuGiu.getDividerSize();
			graficoTabbed.forzaRefreshAssiY(altezzaSotto, false);
			// The info frame is packed again to fit the new height.
			if (info != null)
				info.pack();
		}

	}
}
