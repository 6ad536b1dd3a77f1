/*
 * Shows telemetry curves in a two-tab pane: tab 0 holds the charts, and tab 1 holds a channel
 * table whose columns set each channel's graph, axis, visibility, info tick, name, color,
 * thickness, style, axis limits and reference. NUM_CURVE+2 Grafico2D objects live in
 * elencoGrafici. Layout 1 uses graph 0, layout 2 puts graph 1 above graph 0, and larger layouts
 * give channel i graph i+2 inside nested split panes; getGraficoCampo resolves all three. Curves
 * come from DanasDataStructure and are styled from the table; table edits, popup actions and
 * synchronizer or data events then refresh the graphs and dialogs. aggiungiSincronizzazione must
 * precede setModo, setModoSpazio, setMode and ricalcolaTutto.
 */
package i2m.grafico;

import i2m.ColorEditor;
import i2m.ColorRenderer;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.Dialog.TableRowStat;
import i2m.MainFrame;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

/**
 * Contenitore a schede dei grafici.
 */
/**
 * Classe che rappresenta il contenitore dei grafici.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener,
		WindowListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Layout codes for numeroGrafici. The methods below compare the field with the literals 1, 2
	 * and "greater than 2", and in getRealMin, getRealMax, aggiornaValoriMinMax and
	 * fittaScenaVerticale with 3, so these constants only name those values.
	 */
	public  final int GRAFICO_SINGOLO = 1;
	public  final int GRAFICO_DOPPIO = 2;
	public  final int GRAFICO_MULTIPLO = 3;

	/**
	 * Preference mode passed to DanasPreferences.getPrefPosizioneCanale by the constructor, so the
	 * channel order at start-up is the one stored under mode 1.
	 */
	private final int TOP = 1;
	private final int BOTTOM = 0;
 
	// variabili private
	//Lista dei grafici
	// gestisce l'elenco dei grafici
	// elenco dei grafici (NUM_CURVE + 2)
	//mantiene l'elenco dei vari grafici
	private DefaultListModel elencoGrafici;

	// Icone e componenti grafici
	private ImageIcon iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif"));
	/**
	 * Icons double as cell values. The combo editors of columns 0, 7 and 8 hold these same
	 * instances, and getValoreSpessore, getValoreStile, getGraficoCampo, limitaAssi and salvaModo
	 * recognise a cell by calling equals on them. iconaMedia is used in both column 7, where it
	 * means thickness 2, and column 8, where it means style 1.
	 */
	private ImageIcon iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
	private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));
	private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
	private ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));
	private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
	private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
	private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));
	/**
	 * Opens a JColorChooser in actionPerformed. The chosen color is applied to every graph and
	 * kept as the background of coloreGrafico.
	 */
	private JButton coloreSfondoB;
	/**
	 * Read-only swatch whose background is the current chart background. salvaModo saves it as an
	 * RGB int and setModo restores it.
	 */
	private JTextField coloreGrafico; //Colore di sfondo
	/**
	 * Text of the visible X range, written by fittaOrizzontale and by sincro event 0. stateChanged
	 * parses it back when tab 0 is shown again: as a plain number in space mode, or through
	 * parseHumanTime divided by 10 in time mode.
	 */
	private JTextField minimoAsseX; //campo di testo con il valore minimo asse x
	private JTextField massimoAsseX; //campo di testo con il valore massimo dell'asse x

	//Tabella grafici
	//tabella
	private JTable table;
	/**
	 * bloccaX and bloccaY exclude each other: selecting one disables the other. This holds both
	 * here and through the popup copies bloccaXpopup and bloccaYpopup, which actionPerformed keeps
	 * in step.
	 */
	private JCheckBox bloccaX; //Controlli asse X e Y
	private JCheckBox bloccaY;
	/**
	 * When selected, curves keep the colors they already carry instead of being painted with
	 * column 6. The info, info-new and statistics rows then use the session or lap color, or
	 * white, instead of the channel color.
	 */
	private JCheckBox stileColoriGrafico;
	/**
	 * Mirrored into autofit. With bloccaY unselected, autofit decides whether a channel is fitted
	 * vertically when its curves are loaded.
	 */
	private JCheckBox auto;
	private JCheckBox grigliaH; //Controlli griglia
	private JCheckBox grigliaV;
	/**
	 * Its state is pushed to DanasDataStructure.setSottoCampiona, and toggling it reloads every
	 * curve through aggiornaCurve.
	 */
	private JCheckBox decima; //Controllo sottocampionatura telemetria

	// Variabili private
	//Numero dei grafici
	// numero di grafici in cui sono divisi i campi
	//variabile che ricorda il numero delle viste del grafico
	private int numeroGrafici = 1;
	//Lo split pane contenente i grafici
	// split pane in caso di più grafici
	private JSplitPane splitGrafici; 
	/**
	 * True while aggiornaValoriMinMax copies axis limits into columns 9 and 10, so tableChanged
	 * does not turn those writes back into setAsseY calls on the graph.
	 */
	private boolean letturaDatiAssi = false; //prevede che i nuovi valori massimi e minimi per ogni asse siano letti dal form
	//Aggiorna il range di tempo di tutti i grafici
	// sincronizzatore condiviso dai grafici
	//oggetto per la sincronizazzione dei grafici
	private SincronizzatoreGrafico sincro;
	/**
	 * Set when aggiornamentoDaTabella rebuilds the multi layout. On the next return to tab 0,
	 * stateChanged then sets the synchronizer width and requests a future-axis update instead of a
	 * plain axis update.
	 */
	private boolean inseritiNuoviGrafici = false; //prevede che siano stati inseriti nuovi grafici rispetto all'ultima volta
	// true = asse x in spazio, false = asse x in tempo
	//SpazioTempo in memoria
	//flag che segnala che l'asse del grafico e' in modo spazio e non tempo
	private boolean modoSpazio = false;
	//Aggiorna le posizioni del cursore dei grafici
	//Variabili per la sincronizzazione Grafici+Mappa+Riproduttore
	//oggetto per la sincronizzazione tra mappa, grafico e video
	private SincronizzatoreMappaGraficoVideo multiSincro=null;
	//Posizione temporale del cursore
	//posizione cursore
	private double posizioneCursore = 0;

	/**
	 * One channel per table row and per scene index. creaMenuPopup addresses menuItemCanali up to
	 * index 57, so at least 58 channels are expected.
	 */
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve(); // sono tante
	                                                             // quanti i
	                                                             // canali
	                                                             // analogici

	private Integer[] elencoNumeroCurve = new Integer[NUM_CURVE]; // per ogni campo segna quante curve sono disegnate

	/**
	 * Copy of the auto checkbox. While true and with Y not locked, aggiornaCurve, aggiungiCurva,
	 * ricalcolaTutto and aggiornamentoDaTabella call fittaScenaVerticale for channels they fill.
	 */
	private boolean autofit = true; //Indica se il range delle Y viene ridimensionato all onda da visualizzare
	//indica che e' sul grafico con le sessioni
	//variabile che indica se e' in modalita' sessioni (true) oppure set di giri(false)
	private boolean sessioni = true; //se false visualizzo i lap

	/**
	 * Same singleton that other methods fetch again through DanasDataStructure.getInstance(). It
	 * is read mainly for the default session, the default lap and the change kind handled in
	 * stateChanged.
	 */
	private DanasDataStructure dati = DanasDataStructure.getInstance(); //struttura dati

	/**
	 * VEL_GPS curve of the default session in session view, or of the default lap in lap view. Its
	 * X and T arrays are the lookup table for convertiSpazioInTempo and convertiTempoInSpazio,
	 * which both return 0 while it is null.
	 */
	private Curva curvaDefault = null;
 
	/**
	 * Info dialog, or null when closed. aggiornaInfo and aggiornaCanaliInfo return at once while
	 * it is null; the position getters and setters need it open.
	 */
	private InfoDialog infoD=null;

	/**
	 * Statistics dialog, or null when closed. aggiornaStat and aggiornaCanaliStat skip all work
	 * while it is null; getPosizioneStat and setPosizioneStat need it open.
	 */
	private StatisticheDialog statD=null;
	
	/**
	 * Second info dialog, or null when closed. aggiornaInfoNew and aggiornaCanaliInfoNew skip all
	 * work while it is null.
	 */
	private InfoNewDialog infoNewD=null;
	
	/**
	 * Progress dialog shared by createAndShowGUI, monitorAggiornamento and
	 * progressBar1.setVisibleB. Each of the first two replaces it with a new JDialog. It is static
	 * so the static nested panel class can reach it.
	 */
	private static JDialog frame; //frame per la barra di progressione

	/**
	 * Worker started by aggiornaCanaliMatematici or by a column 3 edit in tableChanged.
	 * tableChanged checks isAlive so a column 3 edit does not start a second worker while one
	 * runs.
	 */
	private Thread aggiornaThread = null; //thread di aggiornamento avviato dalle modifiche della tabella
	/**
	 * Cleared by monitorAggiornamento when its polling loop ends.
	 */
	private Thread aggiornaMonitorThread = null;

	/**
	 * When false, tableChanged ignores every table event. setModo clears it while loading
	 * preferences into the table and sets it again after its single ricalcolaTutto.
	 */
	private boolean aggiornamentoTabella = true; //flag che abilita la gestione delle modifiche della tabella

	/**
	 * Target layout and unit stored by ricalcolaTutto. modoSpazio is assigned from localModoSpazio
	 * only after the graphs are rebuilt, just before the horizontal fit of each layout branch.
	 */
	private int localNumeroGrafici;
	private boolean localModoSpazio;

	// Variabili del menu popup
	// menuPopup
	private JPopupMenu popup;

	/**
	 * Submenu holding the ten zeroing items. mostraPopup enables it only while the graphs are in
	 * mode 7.
	 */
	private JMenuItem menuPopup;
	
	/**
	 * Channel submenu. Derivative, multi and math channels go into their own nested submenus,
	 * which creaMenuPopup adds inside it.
	 */
	private JMenuItem menuPopupCanali;
	private JMenuItem menuPopupDerivate;
	private JMenuItem menuPopupMulti;
	private JMenuItem menuPopupMath;
	
	/**
	 * Items that call azzeraCanale with 0 to 9 in actionPerformed. aggiornaNomiCanali renames them
	 * after the analog settings of the default session.
	 */
	private JMenuItem popupMenu1;
	private JMenuItem popupMenu2;
	private JMenuItem popupMenu3;
	private JMenuItem popupMenu4;
	private JMenuItem popupMenu5;
	private JMenuItem popupMenu6;
	private JMenuItem popupMenu7;
	private JMenuItem popupMenu8;
	private JMenuItem popupMenu9;
	private JMenuItem popupMenu10;
	/**
	 * Switches the pane to the options tab, index 1, from actionPerformed.
	 */
	private JMenuItem opzionipopup;
	/**
	 * One check item per channel, indexed like the table's base rows. Ticking one writes its state
	 * into columns 2 and 3 of the same row, and those writes reach tableChanged.
	 */
	private JCheckBoxMenuItem menuItemCanali[]= new JCheckBoxMenuItem[NUM_CURVE];
	private JMenuItem autoscalingpopup;
	/**
	 * Mouse-mode radio items. mostraPopup selects one from getMode(), and a click forwards a pair
	 * of codes to MainFrame.selezionaTastoGrafico and selezionaTastoMappa.
	 */
	private JRadioButtonMenuItem zoomInRadio;
	private JRadioButtonMenuItem zoomOutRadio;
	private JRadioButtonMenuItem muoviRadio;
	private JRadioButtonMenuItem zoomWindowRadio;
	private JRadioButtonMenuItem traslaRadio;
	/**
	 * Lap versus session view. A click calls MainFrame.setGraficoSessioni, and mostraPopup selects
	 * one of the pair from sessioni.
	 */
	private JRadioButtonMenuItem giriRadio;
	private JRadioButtonMenuItem cursoreRadio;
	private JRadioButtonMenuItem sessioniRadio;
	/**
	 * Runs fitta(); fittaVpopup below runs fittaVerticale(true).
	 */
	private JMenuItem fittapopup;
	private JMenuItem fittaHpopup;
	private JMenuItem fittaVpopup;
	private JMenuItem filtriPopup;
	/**
	 * Popup mirrors of the option checkboxes. mostraPopup copies the checkbox state into them
	 * before showing the popup, and actionPerformed copies a click back into the checkbox and the
	 * graphs.
	 */
	private JCheckBoxMenuItem bloccaXpopup;
	private JCheckBoxMenuItem bloccaYpopup;
	private JCheckBoxMenuItem grigliaXpopup;
	private JCheckBoxMenuItem grigliaYpopup;
	private JCheckBoxMenuItem coloriPopup;
	/**
	 * Mirrors MainFrame.getCurveBloccate when the popup opens and forwards clicks to
	 * MainFrame.setBloccaCurve.
	 */
	private JCheckBoxMenuItem sbloccaPopup;
	/**
	 * Split panes built by getDivisioneMulti. Element 0 is the outermost pane, whose bottom holds
	 * the last visible channel; the last element is the innermost pane, whose top holds the first
	 * visible channel.
	 */
	private DefaultListModel listaSplit; //Elenco dei campi attualmente aggiunti al grafico

	/**
	 * One-shot gate for forzaRefreshAssiY. setAbilitaForzaAssi(true) sets it, and
	 * forzaRefreshAssiY clears it once it gets past its early returns.
	 */
	private boolean forzaAssiAbilitato = false;

	/**
	 * Recorded by tableChanged for column 2: true when tab 0 was selected. It makes
	 * aggiornamentoDaTabella rebuild everything in the multi layout and repaint at the end.
	 */
	private boolean graficoInVista;
	/**
	 * Polled by monitorAggiornamento, which keeps waiting while it is false.
	 */
	private boolean aggiornamentoCompletato=true;

	/**
	 * Read by the tab UI installed in mostraTabHeader to decide whether the tab row takes any
	 * height.
	 */
	private boolean showTabsHeader = true;
	// altezza occupata dalle linguette del tabbed pane
	private int altezzaTab = 32;

	/**
	 * Builds the channel table and option controls for tab 1 and creates all NUM_CURVE+2 graphs,
	 * showing graph 0 on tab 0. It registers this object with the table, the data structure, its
	 * own tab selection and sincro. The map/video synchronizer is still null here and is attached
	 * later through aggiungiSincronizzazione.
	 */
	public ContenitoreGrafico() {

		// Sets the default locale of the whole JVM to US. String.format("%.2f") therefore writes a
		// dot as the decimal mark, which Double.valueOf accepts when stateChanged parses the
		// X-range fields back.
		Locale.setDefault(Locale.US);

		// Inizializzo l'array di curve creato
		for(int i=0;i<NUM_CURVE;i++)
			elencoNumeroCurve[i]=0;

		// Bordo vuoto
		Border empty = BorderFactory.createEmptyBorder();
		setBorder(empty);

		// PANNELLO DATI GRAFICO
		JPanel datiGrafico = new JPanel(new BorderLayout());

		// PANNELLO TABELLA
		JPanel tablePanel = new JPanel(new BorderLayout());

		// PANNELLO OPZIONI GRAFICO
		JPanel sottoTabellaPanel = new JPanel();

		// GRAFICO
		sincro = new SincronizzatoreGrafico();
		// Data structure changes arrive in stateChanged with the DanasDataStructure instance as
		// their source.
		DanasDataStructure.getInstance().addChangeListener(this);

		// Recupero la posizione del canale dalle preferenze
		int posizioneCanale[] = new int[MeasuresUtil.getNumeroCurve()];
		// The channel order is read from the preferences of mode TOP and handed to MeasuresUtil
		// before the table model exists, so the table starts in that order.
		for(int i=0;i<MeasuresUtil.getNumeroCurve();i++) 
			posizioneCanale[i] = DanasPreferences.getPrefPosizioneCanale(i, TOP);

		// Inizializza l'ordine in base alle preferenze di prima
		MeasuresUtil.inizializzaOrdine(posizioneCanale);

		// Crea la tabella
		table = new JTable(new MyTableModel());

		// Centrare le celle
		class MyTableCellRenderer extends DefaultTableCellRenderer {
			private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
				setHorizontalAlignment(JLabel.CENTER);
				return this;
			}
		}
		MyTableCellRenderer renderer = new MyTableCellRenderer();
		// Centered rendering applies to every column whose class resolves to Object. Color columns
		// get their own renderer just below.
		table.setDefaultRenderer(Object.class, renderer);
		table.getTableHeader().setReorderingAllowed(false);
		// Every cell edit now reaches tableChanged, which dispatches on the column.
		table.getModel().addTableModelListener(this);
		table.setPreferredSize(new Dimension(220,929));
		table.setFillsViewportHeight(true);

		// Setta i chooser a colori delle cellette
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
		// Color cells, column 6, are drawn as swatches and edited with a color editor.
		table.setDefaultEditor(Color.class, new ColorEditor());

		// Inizializza la larghezza delle prime quattro colonne
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(1).setPreferredWidth(20);
		table.getColumnModel().getColumn(2).setPreferredWidth(20);
		table.getColumnModel().getColumn(3).setPreferredWidth(20);

		// RIGHE CLICCABILI
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Get drag and drop functionality on the JTable component
		table.setDragEnabled(true);
		// Need for the drop operation start and end index of the row
		table.setDropMode(DropMode.INSERT_ROWS);
		// Add the transfer handler to initiate the data import or export
		// operation into the component
		table.setTransferHandler(new TableRowTransferHandler(table));

		// Inizializza nomi multi
		DanasDataStructure.getInstance().setNomiMulti();

		// Aggiorna i nomi dei canali
		aggiornaNomiCanali();

		// Inizializzo le combo delle colonne

		TableColumn colonna = table.getColumnModel().getColumn(7);
		// Column 7 edits thickness. getValoreSpessore maps these three icons to 1, 2 and 4.
		JComboBox comboBox = new JComboBox();
		comboBox.addItem(iconaSottile);
		comboBox.addItem(iconaMedia);
		comboBox.addItem(iconaGrossa);
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		// Column 8 edits line style. getValoreStile maps these icons, in this order, to 1, 3, 2
		// and 4.
		colonna = table.getColumnModel().getColumn(8);
		comboBox = new JComboBox();
		comboBox.addItem(iconaMedia);
		comboBox.addItem(iconaPuntini);
		comboBox.addItem(iconaTratteggio);
		comboBox.addItem(iconaPuntoLinea);
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		// Column 0 chooses the top graph (iconaUp) or the bottom graph (iconaDn) in the two-graph
		// layout.
		colonna = table.getColumnModel().getColumn(0);
		comboBox = new JComboBox();
		comboBox.addItem(iconaUp);
		comboBox.addItem(iconaDn);
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		// Column 13 strings must stay equal to the ones getModoRef and setModo compare against.
		// The last item is translated through Language.string, and getModoRef matches it through
		// the same call.
		colonna = table.getColumnModel().getColumn(13);
		comboBox = new JComboBox();
		comboBox.addItem("No Ref.");
		comboBox.addItem("Max");
		comboBox.addItem("Min");
		comboBox.addItem("Avg.");
		comboBox.addItem(Language.string("Valore"));
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		// Impostazioni colore sfondo grafico, divisi per giro e limiti
		// dell'asse x

		stileColoriGrafico = new JCheckBox(Language.string("Colori divisi per giro  "));
		stileColoriGrafico.addActionListener(this);

		coloreSfondoB = new JButton(Language.string("Colore sfondo"));
		coloreSfondoB.addActionListener(this);

		// The X-range fields start at 0 and 1 until fittaOrizzontale or a sincro event rewrites
		// them.
		minimoAsseX = new JTextField("0",10);
		minimoAsseX.setHorizontalAlignment(JTextField.TRAILING);
		minimoAsseX.setMaximumSize(new Dimension(100, 20));

		JLabel minimoAsseXLabel = new JLabel(Language.string("  min. tempo/spazio : "));
		minimoAsseXLabel.setLabelFor(minimoAsseX);

		massimoAsseX = new JTextField("1", 10);
		massimoAsseX.setHorizontalAlignment(JTextField.TRAILING);
		massimoAsseX.setMaximumSize(new Dimension(100, 20));

		JLabel massimoAsseXLabel = new JLabel(Language.string("  max. tempo/spazio : "));
		massimoAsseXLabel.setLabelFor(massimoAsseX);

		coloreGrafico = new JTextField(10);
		coloreGrafico.setMaximumSize(new Dimension(60, 40));
		// Black is the starting swatch; setModo replaces it with the stored background of the
		// chosen mode.
		coloreGrafico.setBackground(Color.BLACK);
		coloreGrafico.setEditable(false);

		JLabel coloreLabel = new JLabel("      ");
		coloreLabel.setLabelFor(coloreGrafico);

		bloccaX = new JCheckBox(Language.string("Blocca asse x  "));
		bloccaX.addActionListener(this);

		bloccaY = new JCheckBox(Language.string("Blocca asse y  "));
		JLabel spazio = new JLabel("   ");
		JLabel spazio2 = new JLabel("   ");
		bloccaY.addActionListener(this);

		grigliaH = new JCheckBox(Language.string("Griglia Orizz.  "));
		grigliaH.addActionListener(this);
		// Grids and subsampling start enabled; setModo later overwrites them from the preferences
		// of the mode.
		grigliaH.setSelected(true);

		grigliaV = new JCheckBox(Language.string("Griglia Vert.  "));
		grigliaV.addActionListener(this);
		grigliaV.setSelected(true);

		decima = new JCheckBox(Language.string("Sottocampiona grafico"));
		decima.addActionListener(this);
		decima.setSelected(true);

		auto = new JCheckBox(Language.string("Autoscaling"));
		// Autoscaling starts on, in step with the initial value of autofit.
		auto.setSelected(true);
		auto.addActionListener(this);

		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		
		// With a null background the help pane shows its parent's background.
		editorPane.setBackground(null);

		URL testoURL;

		// The help text is Italian only when the preferred language is "it"; any other language
		// gets the English page.
		if (DanasPreferences.getPrefLanguage().equals("it"))
			testoURL = getClass().getResource(
			"/res/SpiegazioneOpzioniGrafico.html");
		else
			testoURL = getClass().getResource(
			"/res/SpiegazioneOpzioniGrafico_en.html");

		// A page that cannot be read is only logged to stderr. The pane stays empty and
		// construction goes on.
		try {
			editorPane.setPage(testoURL);
		} catch (IOException e) {
			System.err.println("Attempted to read a bad URL: " + testoURL);
		}

		JPanel sottoTabellaPanel3 = new JPanel();
		sottoTabellaPanel3.setLayout(new BoxLayout(sottoTabellaPanel3,BoxLayout.X_AXIS));

		// First option row: color style, background button and swatch, and the X range. The second
		// row, sottoTabellaPanel3, holds the locks, autoscaling and grids.
		sottoTabellaPanel.setLayout(new BoxLayout(sottoTabellaPanel,BoxLayout.X_AXIS));
		sottoTabellaPanel.add(spazio);
		sottoTabellaPanel.add(stileColoriGrafico);
		sottoTabellaPanel.add(coloreSfondoB);
		sottoTabellaPanel.add(coloreLabel);
		sottoTabellaPanel.add(coloreGrafico);
		sottoTabellaPanel.add(minimoAsseXLabel);
		sottoTabellaPanel.add(minimoAsseX);
		sottoTabellaPanel.add(massimoAsseXLabel);
		sottoTabellaPanel.add(massimoAsseX);

		sottoTabellaPanel3.add(spazio2);
		sottoTabellaPanel3.add(bloccaX);
		sottoTabellaPanel3.add(bloccaY);
		sottoTabellaPanel3.add(auto);
		sottoTabellaPanel3.add(grigliaH);
		sottoTabellaPanel3.add(grigliaV);

		JPanel sottoTabellaPanelCoppia = new JPanel(new BorderLayout());

		sottoTabellaPanelCoppia.add(sottoTabellaPanel, BorderLayout.NORTH);
		sottoTabellaPanelCoppia.add(new JLabel(" "), BorderLayout.CENTER);
		sottoTabellaPanelCoppia.add(sottoTabellaPanel3, BorderLayout.SOUTH);

		JPanel sottoTabellaPanel2 = new JPanel(new BorderLayout());
		sottoTabellaPanel2.add(sottoTabellaPanelCoppia, BorderLayout.NORTH);

		editorPane.setPreferredSize(new Dimension(10,80));
		sottoTabellaPanel2.add(editorPane, BorderLayout.CENTER);

		// TABELLA
		tablePanel.add(table.getTableHeader(), BorderLayout.NORTH);
		// The header is added on its own because the table sits in a plain panel, not in a
		// JScrollPane. The whole options panel is scrolled instead.
		tablePanel.add(table, BorderLayout.CENTER);
		tablePanel.add(new JLabel("  "), BorderLayout.SOUTH);

		// PANNELLO DATI GRAFICO
		datiGrafico.add(tablePanel, BorderLayout.NORTH);
		datiGrafico.add(sottoTabellaPanel2, BorderLayout.CENTER);
		// Preferred size is fixed at 800 by 1100; the scroll pane below scrolls when the tab is
		// smaller.
		datiGrafico.setPreferredSize(new Dimension(800,1100));

		JScrollPane scrollPane = new JScrollPane(datiGrafico);

		elencoGrafici = new DefaultListModel();
		
		// Crea l'elenco con NUM_CURVE+2 grafici
		elencoGrafici.clear();
		// NUM_CURVE+2 graphs: 0 and 1 serve the single and two-graph layouts, and 2 to NUM_CURVE+1
		// serve one channel each in the multi layout. multiSincro is still null, so each graph is
		// given null until aggiungiSincronizzazione runs.
		for(int i = 0; i<NUM_CURVE+2;i++) {
			Grafico2D graficoTemp = new Grafico2D();
			elencoGrafici.addElement(graficoTemp);
			graficoTemp.setSincronizzatoreMappaGraficoVideo(multiSincro);
		}
		
		// Tab switches come back to stateChanged with this pane as source. There tab 1 removes the
		// chart component and tab 0 puts it back.
		addChangeListener(this);

		// PRIMA SCHEDA
		Grafico2D g = (Grafico2D) elencoGrafici.getElementAt(0);
		
		// Only graph 0 follows sincro at start, matching numeroGrafici = 1.
		g.aggiungiSincronizzatore(sincro);

		// getGrafico returns graph 0's component here because numeroGrafici is 1.
		addTab(Language.string("Mostra grafico curve"), getGrafico());

		// SECONDA SCHEDA
		addTab(Language.string("Opzioni grafico Curve"), scrollPane);

		setSelectedIndex(0);

		// sincro events (axis range, cursor, offsets) are handled in stateChanged. A first axis
		// update is requested right away.
		sincro.addChangeListener(this);
		sincro.setAggiornaAsse(true);

		// The popup is built after the checkboxes and the table, since mostraPopup copies their
		// state into it.
		creaMenuPopup();

		// Disabilitare i tasti freccia destra e sinistra
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("RIGHT"), "none");
		this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("RIGHT"), "none");
		this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("RIGHT"), "none");
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("LEFT"), "none");
		this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("LEFT"), "none");
		this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("LEFT"), "none");
	}

	/**
	 * Sets altezzaTab, used by all height calculations, to 32 with the tab row or 10 without. It
	 * then installs a Metal tab UI whose tab area height becomes -2 when the header is hidden, so
	 * the tab row takes no space.
	 */
	public void mostraTabHeader(boolean mostra) {
		
		if (mostra) altezzaTab = 32;
		else altezzaTab = 10;
		
		showTabsHeader=mostra;
		setUI(new MetalTabbedPaneUI(){
			@Override
			protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
				if (showTabsHeader)
					return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
				else return -2;
			}
		});
		}



	/**
	 * Builds the popup once. Every item registers this object as action listener, and
	 * actionPerformed matches items by identity.
	 */
	private void creaMenuPopup() {

		popup = new JPopupMenu();

		// stile di visualizzazione delle curve
		coloriPopup = new JCheckBoxMenuItem(Language.string("Colori divisi per giro"));
		coloriPopup.addActionListener(this);
		popup.add(coloriPopup);
		popup.addSeparator();

		// Item i stands for channel i. All items are created first and then grouped into menus by
		// index range.
		for (int i = 0; i < NUM_CURVE; i++) {
			menuItemCanali[i] = new JCheckBoxMenuItem(getNomeAsse(i));
			menuItemCanali[i].addActionListener(this);
		}

		menuPopupCanali = new JMenu(Language.string("Canali visualizzati"));
		menuPopupDerivate = new JMenu(Language.string("Canali derivate"));
		menuPopupMulti = new JMenu(Language.string("Canali multi"));
		menuPopupMath = new JMenu(Language.string("Canali math"));
		// Channels 0 to 13, 28 to 31, 42 to 46 and 57 go straight into the channel menu. 14 to 27
		// form the derivative submenu, 32 to 41 the multi submenu and 47 to 56 the math submenu,
		// matching the name ranges in getNomeAsse.
		for (int i = 0; i < 14; i++)
			menuPopupCanali.add(menuItemCanali[i]);

		menuPopupCanali.add(menuItemCanali[28]);
		menuPopupCanali.add(menuItemCanali[29]);
		menuPopupCanali.add(menuItemCanali[30]);
		menuPopupCanali.add(menuItemCanali[31]);
		menuPopupCanali.add(menuItemCanali[42]);
		menuPopupCanali.add(menuItemCanali[43]);
		menuPopupCanali.add(menuItemCanali[44]);
		menuPopupCanali.add(menuItemCanali[45]);
		menuPopupCanali.add(menuItemCanali[46]);
		menuPopupCanali.add(menuItemCanali[57]);
		// canali derivate
		for (int i = 14; i < 28; i++)
			menuPopupDerivate.add(menuItemCanali[i]);
		menuPopupCanali.add(menuPopupDerivate);
		// canali multi
		for (int i = 32; i < 42; i++)
			menuPopupMulti.add(menuItemCanali[i]);
		menuPopupCanali.add(menuPopupMulti);

		// canali math
		for (int i = 47; i < 57; i++)
			menuPopupMath.add(menuItemCanali[i]);
		menuPopupCanali.add(menuPopupMath);

		popup.add(menuPopupCanali);
		popup.addSeparator();
		bloccaXpopup = new JCheckBoxMenuItem(Language.string("Blocca asse X"));
		bloccaXpopup.addActionListener(this);
		popup.add(bloccaXpopup);
		bloccaYpopup = new JCheckBoxMenuItem(Language.string("Blocca asse Y"));
		bloccaYpopup.addActionListener(this);
		popup.add(bloccaYpopup);
		autoscalingpopup = new JCheckBoxMenuItem(Language.string("Autoscaling"));
		autoscalingpopup.addActionListener(this);
		popup.add(autoscalingpopup);
		popup.addSeparator();

		grigliaXpopup = new JCheckBoxMenuItem(Language.string("Griglia orizzontale"));
		grigliaXpopup.addActionListener(this);
		popup.add(grigliaXpopup);
		grigliaYpopup = new JCheckBoxMenuItem(Language.string("Griglia verticale"));
		grigliaYpopup.addActionListener(this);
		popup.add(grigliaYpopup);
		popup.addSeparator();
		ButtonGroup group1 = new ButtonGroup();
		// The mouse-mode items share group1, so only one of them shows as selected.
		zoomInRadio = new JRadioButtonMenuItem(Language.string("Zoom In"));
		zoomOutRadio = new JRadioButtonMenuItem(Language.string("Zoom Out"));
		zoomWindowRadio = new JRadioButtonMenuItem(Language.string("Zoom Window"));
		muoviRadio = new JRadioButtonMenuItem(Language.string("Muovi/Trasla"));
		cursoreRadio = new JRadioButtonMenuItem(Language.string("Cursore"));
		traslaRadio = new JRadioButtonMenuItem(Language.string("Trasla da punto a punto"));

		group1.add(zoomInRadio);
		group1.add(zoomOutRadio);
		group1.add(zoomWindowRadio);
		group1.add(muoviRadio);
		group1.add(cursoreRadio);
		group1.add(traslaRadio);

		zoomInRadio.addActionListener(this);
		zoomOutRadio.addActionListener(this);
		muoviRadio.addActionListener(this);
		grigliaYpopup.addActionListener(this);
		zoomWindowRadio.addActionListener(this);
		cursoreRadio.addActionListener(this);
		traslaRadio.addActionListener(this);
		popup.add(zoomInRadio);
		popup.add(zoomOutRadio);
		popup.add(zoomWindowRadio);
		popup.add(muoviRadio);
		popup.add(cursoreRadio);
		popup.add(traslaRadio);
		popup.addSeparator();

		sbloccaPopup = new JCheckBoxMenuItem(Language.string("Sblocca curve"));
		sbloccaPopup.addActionListener(this);
		popup.add(sbloccaPopup);
		popup.addSeparator();

		ButtonGroup group2 = new ButtonGroup();
		// giriRadio and sessioniRadio share group2; mostraPopup selects one from sessioni.
		giriRadio = new JRadioButtonMenuItem(Language.string("Giri"));
		sessioniRadio = new JRadioButtonMenuItem(Language.string("Sessioni"));
		group2.add(giriRadio);
		group2.add(sessioniRadio);

		giriRadio.addActionListener(this);
		sessioniRadio.addActionListener(this);
		popup.add(giriRadio);
		popup.add(sessioniRadio);

		popup.addSeparator();
		fittapopup = new JMenuItem(Language.string("Fitta tutto"));
		fittapopup.addActionListener(this);
		popup.add(fittapopup);

		fittaVpopup = new JMenuItem(Language.string("Fitta verticale"));
		fittaVpopup.addActionListener(this);
		popup.add(fittaVpopup);

		// Ten zeroing items, one per analog setting. aggiornaNomiCanali replaces their labels with
		// the analog names of the default session.
		menuPopup = new JMenu(Language.string("Azzera analogici"));
		popupMenu1 = new JMenuItem(Language.string("Azzera analog1"));
		popupMenu1.addActionListener(this);
		menuPopup.add(popupMenu1);
		popupMenu2 = new JMenuItem(Language.string("Azzera analog2"));
		popupMenu2.addActionListener(this);
		menuPopup.add(popupMenu2);
		popupMenu3 = new JMenuItem(Language.string("Azzera analog3"));
		popupMenu3.addActionListener(this);
		menuPopup.add(popupMenu3);
		popupMenu4 = new JMenuItem(Language.string("Azzera analog4"));
		popupMenu4.addActionListener(this);
		menuPopup.add(popupMenu4);
		popupMenu5 = new JMenuItem(Language.string("Azzera analog5"));
		popupMenu5.addActionListener(this);
		menuPopup.add(popupMenu5);
		popupMenu6 = new JMenuItem(Language.string("Azzera analog6"));
		popupMenu6.addActionListener(this);
		menuPopup.add(popupMenu6);
		popupMenu7 = new JMenuItem(Language.string("Azzera analog7"));
		popupMenu7.addActionListener(this);
		menuPopup.add(popupMenu7);
		popupMenu8 = new JMenuItem(Language.string("Azzera analog8"));
		popupMenu8.addActionListener(this);
		menuPopup.add(popupMenu8);
		popupMenu9 = new JMenuItem(Language.string("Azzera Ext-1"));
		popupMenu9.addActionListener(this);
		menuPopup.add(popupMenu9);
		popupMenu10 = new JMenuItem(Language.string("Azzera Ext-2"));
		popupMenu10.addActionListener(this);
		menuPopup.add(popupMenu10);
		popup.add(menuPopup);

		// The options item is placed last, after the filter item and a separator.
		opzionipopup = new JMenuItem(Language.string("Opzioni"));
		opzionipopup.addActionListener(this);
		popup.addSeparator();
		filtriPopup = new JMenuItem(Language.string("Configura filtri"));
		filtriPopup.addActionListener(this);
		popup.add(filtriPopup);
		popup.addSeparator();
		popup.add(opzionipopup);
	}

	/**
	 * Copies the state of the checkboxes, the mouse mode and channel visibility into the popup
	 * items before showing it. Mode codes 3, 4, 5, 2 and 7 select zoom in, zoom out, move, zoom
	 * window and cursor.
	 */
	public void mostraPopup(int x, int y) {

		grigliaXpopup.setSelected(grigliaH.isSelected());
		grigliaYpopup.setSelected(grigliaV.isSelected());
		zoomInRadio.setSelected(getMode() == 3);
		zoomOutRadio.setSelected(getMode() == 4);
		muoviRadio.setSelected(getMode() == 5);
		zoomWindowRadio.setSelected(getMode() == 2);
		cursoreRadio.setSelected(getMode() == 7);
		bloccaXpopup.setSelected(bloccaX.isSelected());
		bloccaYpopup.setSelected(bloccaY.isSelected());
		autoscalingpopup.setSelected(auto.isSelected());
		// Zeroing works from the value under the cursor, so the submenu is enabled only in cursor
		// mode 7.
		menuPopup.setEnabled(getMode() == 7);
		coloriPopup.setSelected(stileColoriGrafico.isSelected());
		sbloccaPopup.setSelected(DanasDataStructure.getInstance().getMainFrame().getCurveBloccate());
		giriRadio.setSelected(!sessioni);
		sessioniRadio.setSelected(sessioni);

		if (numeroGrafici > 2)
			menuPopupCanali.setEnabled(true);
		else
			menuPopupCanali.setEnabled(true);

		// Names are refreshed on every call because analog, multi and math names can change with
		// the default session and the preferences. Each tick is read from column 2 of the base
		// row.
		for (int i = 0; i < NUM_CURVE; i++) {
			menuItemCanali[i].setText(getNomeAsse(i));
			menuItemCanali[i].setSelected(((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2)));
		}

		getMousePosition().getY();
		// The popup is placed at the given x and at the mouse's current y inside this pane; the y
		// argument is not used.
		popup.show(this, x, (int) getMousePosition().getY());
	}

	/**
	 * Screen position of the info dialog, which must be open.
	 */
	public Point getPosizioneInfo() {
		return infoD.getLocationOnScreen();
	}

	public Point getPosizioneStat() {
		return statD.getLocationOnScreen();
	}

	/**
	 * Moves the info dialog, which must be open.
	 */
	public void setPosizioneInfo(int x, int y) {
		infoD.setLocation(x, y);
	}

	/**
	 * Moves the statistics dialog, which must be open.
	 */
	public void setPosizioneStat(int x, int y) {
		statD.setLocation(x, y);
	}

	/**
	 * Applies to base rows 26 and 27 while the gear simulation is active. A channel not shown in
	 * the graphs (column 2 false) also loses its info tick (column 3).
	 */
	public void controllaSpuntaCanaliSimulazioni() {
		if (DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()) {
			if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(26, 2)
					&& (Boolean) ((MyTableModel) table.getModel()).getValueAtBase(26, 3))
				((MyTableModel) table.getModel()).setValueAtBase(false, 26, 3);

			if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(27, 2)
					&& (Boolean) ((MyTableModel) table.getModel()).getValueAtBase(27, 3))
				((MyTableModel) table.getModel()).setValueAtBase(false, 27, 3);
		}

	}

	/**
	 * Writes the limits into columns 9 and 10, which also reaches tableChanged. It then applies
	 * the real axis range from getRealMin and getRealMax and repaints the channel's graph.
	 */
	public void cambiaValoriAsse(double min, double max, int indice) {
		((MyTableModel) table.getModel()).setValueAtBase(min, indice, 9);
		((MyTableModel) table.getModel()).setValueAtBase(max, indice, 10);
		getGraficoCampo(indice).setAsseY(Double.valueOf(getRealMin(indice)).doubleValue(),
				Double.valueOf(getRealMax(indice)).doubleValue(), indice, true);
		getGraficoCampo(indice).refresh();
	}

	/**
	 * Switches the X unit. Each graph changes mode, the X axis is refitted, the main cursor
	 * returns to 0 and the second cursor is converted through curvaDefault. multiSincro must be
	 * attached. Calling it with the current unit does nothing.
	 */
	public void setModoSpazio(boolean spazio) {
		if (spazio == modoSpazio)
			return;
		modoSpazio = spazio;
		for (int i = 0; i < NUM_CURVE + 2; i++)
			((Grafico2D) elencoGrafici.elementAt(i)).setModoSpazio(modoSpazio);

		fittaOrizzontale(true);
		sincro.setAggiornaAsse(true);

		posizioneCursore = 0;
		multiSincro.setAggiornaPosizioneCursore(true);

		if (modoSpazio) {
			// The second cursor keeps its place on the track: a time becomes the distance the
			// default curve reached at that time, and a distance becomes the time at which it was
			// reached.
			sincro.setPosizioneCursore2(convertiTempoInSpazio(sincro.getPosizioneCursore2()));
			sincro.setAggiornaCursore2(true);
		} else {
			sincro.setPosizioneCursore2(convertiSpazioInTempo(sincro.getPosizioneCursore2()));
			sincro.setAggiornaCursore2(true);
		}
		// Info rows name the X unit, so both info dialogs are rebuilt.
		aggiornaCanaliInfo();
		aggiornaCanaliInfoNew();
	}

	/**
	 * Fits Y without repainting, then X with repainting, then asks sincro to propagate the axis
	 * and repaints the graphs of the layout.
	 */
	public void fitta() {
		fittaVerticale(false);
		fittaOrizzontale(true);
		sincro.setAggiornaAsse(true);
		refreshAll();
	}

	/**
	 * Only the X fit of fitta, followed by the same axis propagation and repaint.
	 */
	public void fittaAsseOrizzontale() {
		fittaOrizzontale(true);
		sincro.setAggiornaAsse(true);
		refreshAll();
	}

	/**
	 * In lap view, with more than one lap selected and the comparison preference on, it switches
	 * to per-lap colors and reloads the curves. It never switches them off.
	 */
	public void controllaConfronto() {
		if (!sessioni && DanasDataStructure.getInstance().getNumberSelectedLaps() > 1) {
			if (!stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()) {
				stileColoriGrafico.setSelected(true);
				aggiornaCurve();
			}
		}
	}


	/**
	 * Setta un modo del grafico scaricando i parametri dalla struttura
	 * grafica delle preferenze.
	 *
	 * @param modo Il modo di impostazione del grafico
	 * @param spazio FALSE = tempo
	 * 				 TRUE = spazio
	 * @param numeroGrafici Numero di grafici da visualizzare
	 */
	public void setModo(int modo,boolean spazio,int numeroGrafici) {
		// The whole mode load runs in one try. Any exception is printed, and the mode stays as far
		// as it got.
		try {

			//Ordine di lettura
			int posizioneCanale[] = new int[MeasuresUtil.getNumeroCurve()];
			// The stored channel order of this mode is applied before any table row is filled.
			for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){
				posizioneCanale[i] = DanasPreferences.getPrefPosizioneCanale(i, modo);
			}
			MeasuresUtil.inizializzaOrdine(posizioneCanale);

			bloccaY.setEnabled(true);
			bloccaX.setEnabled(true);
			// Both locks come from preferences. If both were stored as selected, each disables the
			// other and both checkboxes end up disabled.
			bloccaX.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_X, modo));
			bloccaY.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_Y, modo));
			//Il blocco dell'asse X e quello dell'asse Y si escludono a vicenda
			if(bloccaX.isSelected()){
				bloccaY.setEnabled(false);
			}
			if(bloccaY.isSelected()){
				bloccaX.setEnabled(false);
			}

			//Autoscala e griglia
			auto.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.AUTOSCALING, modo));
			grigliaH.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_H, modo));
			grigliaV.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_V, modo));

			stileColoriGrafico.setSelected(DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.DIVISI, modo));
			// The comparison preference overrides the stored color style when lap view shows more
			// than one lap.
			if((!sessioni) &&(DanasDataStructure.getInstance().getNumberSelectedLaps()>1 && stileColoriGrafico.isSelected()==false && DanasPreferences.getPrefConfronto() == true))
				stileColoriGrafico.setSelected(true);

			//Il colore di sfondo
			coloreGrafico.setBackground(new Color(DanasPreferences.getOpzioneSfondo(modo)));

			//Li setto anche per il grafico
			autofit = auto.isSelected();

			// Subsampling goes from the same preference to the data structure and to the checkbox.
			DanasDataStructure.getInstance().setSottoCampiona(DanasPreferences.getOpzioneCampionatura(modo));
			decima.setSelected(DanasPreferences.getOpzioneCampionatura(modo));

			//Aggiono i valori anche nel grafico

			if(bloccaX.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaX(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaX(false);

			if(bloccaY.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaY(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaY(false);

			//E il colore
			try{
				// Errors while setting the background are swallowed, so the remaining options
				// still load.
				for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBackgroundColor(new Color(DanasPreferences.getOpzioneSfondo(modo)), false);
			} catch(Exception ex){}

			if(grigliaH.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGrigliaOrizzontale(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGrigliaOrizzontale(false);

			if(grigliaV.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGriliaVerticale(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGriliaVerticale(false);

			// Table writes below would each fire tableChanged. With the flag false they are
			// ignored, and ricalcolaTutto rebuilds everything once at the end.
			aggiornamentoTabella= false;
			for(int i=0;i<NUM_CURVE;i++){
				// Stored combo value 0 means the top graph; any other value means the bottom
				// graph.
				if(DanasPreferences.getOpzioniComboGrafico(0, i, modo)==0) ((MyTableModel)(table.getModel())).setValueAtBase(iconaUp,i, 0);
				else ((MyTableModel)(table.getModel())).setValueAtBase(iconaDn,i, 0);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniGrafico(2, i, modo),i, 2);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniGrafico(1, i, modo),i, 1);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniGrafico(3, i, modo),i, 3);
				// The color is restored only when the stored thickness code is not -1.
				if(DanasPreferences.getOpzioniComboGrafico(7, i, modo)!=-1)((MyTableModel)(table.getModel())).setValueAtBase(new Color(DanasPreferences.getOpzioniComboGrafico(6, i, modo)),i, 6);
				// Thickness codes 1, 2 and 4 select the thin, medium and heavy icons, the same
				// numbers getValoreSpessore returns. Other codes leave the cell as it is.
				switch(DanasPreferences.getOpzioniComboGrafico(7, i, modo)){
					case 1:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaSottile,i, 7);
						break;
					case 2:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaMedia,i, 7);
						break;
					case 4:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaGrossa,i, 7);
						break;
					case 3:
					case 0:
					case -1:
					default:
						break;
				}
				// Style codes 1 to 4 select the icons getValoreStile maps back to the same
				// numbers. 0, -1 and anything else leave the cell unchanged.
				switch(DanasPreferences.getOpzioniComboGrafico(8, i, modo)){
					case 1:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaMedia,i, 8);
						break;
					case 2:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaTratteggio,i, 8);
						break;
					case 3:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaPuntini,i, 8);
						break;
					case 4:
						((MyTableModel)(table.getModel())).setValueAtBase(iconaPuntoLinea,i, 8);
						break;
					case 0:
					case -1:
					default:
						break;
				}

				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniAssiGrafico(9, i, modo),i, 9);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniAssiGrafico(10, i, modo),i, 10);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniAssiGrafico(11, i, modo),i, 11);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniAssiGrafico(12, i, modo),i, 12);

				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniAssiGrafico(14, i, modo),i, 14);
				// Reference codes 0 to 4 select the strings getModoRef turns back into the same
				// numbers. Other codes leave the cell unchanged.
				switch(DanasPreferences.getOpzioniComboGrafico(13, i, modo)){
					case 0:((MyTableModel)(table.getModel())).setValueAtBase("No Ref.",i, 13);
						break;
					case 1:((MyTableModel)(table.getModel())).setValueAtBase("Max",i, 13);
						break;
					case 2:((MyTableModel)(table.getModel())).setValueAtBase("Min",i, 13);
						break;
					case 3:((MyTableModel)(table.getModel())).setValueAtBase("Avg.",i, 13);
						break;
					case 4:((MyTableModel)(table.getModel())).setValueAtBase(Language.string("Valore"),i, 13);
						break;
				}
			}

			// One full rebuild with the new unit and layout, after all table values are in place.
			ricalcolaTutto(spazio,numeroGrafici);
			// With X locked, sincro is asked for a deferred axis update after the rebuild.
			if(bloccaX.isSelected()) sincro.setAggiornaFuturoAsse(true);
			posizioneCursore = 0.0;
			// multiSincro must be attached here; the cursor restarts at 0 and is pushed again.
			multiSincro.setAggiornaPosizioneCursore(true);
			aggiornamentoTabella = true;
		} catch(Exception e){
			System.out.println("Log: Catch del set modo grafico tabbed");
			e.printStackTrace();
		}
	}




	/**
	 * Salva gli attuali valori di tutti i controlli di questo grafico tabellato
	 * nella struttura per le preferenze.
	 *
	 * @param modo In che modo devo salvare i dati?
	 */
	public void salvaModo(int modo) {

		//Salva il modo attuale generale
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_X, modo, bloccaX.isSelected());
		// Mirror of setModo: every value read there is written here, under the same mode and the
		// same option or column index.
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_Y, modo, bloccaY.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.AUTOSCALING, modo, auto.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_H, modo, grigliaH.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_V, modo, grigliaV.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.DIVISI, modo, stileColoriGrafico.isSelected());
		DanasPreferences.setOpzioneSfondo(modo, coloreGrafico.getBackground().getRGB());

		//Campionamento
		DanasPreferences.setOpzioneCampionatura(modo, decima.isSelected());

		for(int i=0;i<NUM_CURVE;i++){
			// Column 0 is saved as 0 for the up icon and 1 otherwise, the codes setModo reads.
			if(((MyTableModel)(table.getModel())).getValueAtBase(i, 0).equals(iconaUp)) DanasPreferences.setOpzioniComboGrafico(0, i, modo, 0);
			else DanasPreferences.setOpzioniComboGrafico(0, i, modo, 1);
			DanasPreferences.setOpzioniGrafico(1, i, modo,  (Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i, 1));
			DanasPreferences.setOpzioniGrafico(2, i, modo,  (Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i, 2));
			DanasPreferences.setOpzioniGrafico(3, i, modo,  (Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i, 3));
			DanasPreferences.setOpzioniComboGrafico(6, i, modo,((Color)(((MyTableModel)(table.getModel())).getValueAtBase(i, 6))).getRGB());
			// Thickness, style and reference are saved as the numeric codes from
			// getValoreSpessore, getValoreStile and getModoRef, the codes setModo switches on.
			DanasPreferences.setOpzioniComboGrafico(7, i, modo,getValoreSpessore(i));
			DanasPreferences.setOpzioniComboGrafico(8, i, modo,getValoreStile(i));
			DanasPreferences.setOpzioniAssiGrafico(9, i, modo,   (Double)((MyTableModel)(table.getModel())).getValueAtBase(i, 9));
			DanasPreferences.setOpzioniAssiGrafico(10, i, modo,   (Double)((MyTableModel)(table.getModel())).getValueAtBase(i, 10));
			DanasPreferences.setOpzioniAssiGrafico(11, i, modo,   (Double)((MyTableModel)(table.getModel())).getValueAtBase(i, 11));
			DanasPreferences.setOpzioniAssiGrafico(12, i, modo,   (Double)((MyTableModel)(table.getModel())).getValueAtBase(i, 12));

			DanasPreferences.setOpzioniComboGrafico(13, i, modo,getModoRef(i));
			DanasPreferences.setOpzioniAssiGrafico(14, i, modo,   (Double)((MyTableModel)(table.getModel())).getValueAtBase(i, 14));
		}
	}


	/**
	 * Setta se visualizzare i dati di sessione di una sessione/confronto
	 * o se visualizzare i dati di uno specifico lap.
	 *
	 * @param modoSessione  TRUE = sessione
	 * 						FALSE = lap
	 */
	public void setModoVisualizzazione(boolean modoSessione) {
		// sessioni changes even when the method returns early below, so later reloads already use
		// the new view.
		sessioni = modoSessione;

		if (dati.getDefaultSession() == null) //Non visualizzare questo dato se non e' presente una sessione di default
			return;

		if (multiSincro == null) //Non visualizzare questo dato se non e' collegato il grafico al sincronizzatore video
			return;

		// Session view: curvaDefault becomes the session's GPS speed curve. The video offset is
		// folded back into the cursor so the absolute instant stays the same. Example: offset 4000
		// and cursor 2000 become offset 0 and cursor 6000.
		if(sessioni){
			curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());
			double offset = multiSincro.getOffsetVideo();
			double posizioneAttuale = multiSincro.getPosizioneCursore();
			aggiornaCanaliInfo();
			aggiornaCanaliInfoNew();
			multiSincro.setOffsetVideo(0.0);
			multiSincro.setPosizioneCursore(posizioneAttuale + offset);
			multiSincro.setAggiornaPosizioneCursore(true);
		}

		if(dati.getDefaultLap() == null) //Non visualizzare il dato di default se non esiste un lap di default
			return;

		// Lap view: the video offset becomes the lap start minus the session's telemetry start,
		// and the cursor is shifted back by it. Example: lap start 5000 and telemetry start 1000
		// give offset 4000, so a cursor at 6000 becomes 2000.
		if(!sessioni){
			 if(DanasDataStructure.getInstance().getNumberSelectedLaps()>1 && stileColoriGrafico.isSelected()==false && DanasPreferences.getPrefConfronto() ==true)
				stileColoriGrafico.setSelected(true);
			 curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
			 double posizioneAttuale = multiSincro.getPosizioneCursore();
			aggiornaCanaliInfo();
			aggiornaCanaliInfoNew();
			multiSincro.setOffsetVideo(dati.getDefaultLap().getStart() - dati.getDefaultLap().getSession().getStartTelemetryTime());
			double offset = multiSincro.getOffsetVideo();
			multiSincro.setPosizioneCursore(posizioneAttuale - offset);
			multiSincro.setAggiornaPosizioneCursore(true);
		}
		// Reached only when a default session, multiSincro and a default lap all exist, because of
		// the early returns above.
		aggiornaStat();
	}

	/**
	 * Aggiorna il valore riferito a questo grafico delle curve di default.
	 * Da utilizzare quando e' cambiata la curva preferenziale dati lap e sessione.
	 * Aggiorna la lista e i singoli grafici.
	 */
	public void aggiornaCurvaDefault() {
		// A missing default session or lap makes curvaDefault null, which turns the space/time
		// conversions into 0. Statistics rows are then rebuilt and refilled.
		if(sessioni){
			if(dati.getDefaultSession() == null) curvaDefault = null;
			else curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());
		} else {
			if (dati.getDefaultLap() == null) curvaDefault = null;
			else curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
		}
		// Statistics rows are rebuilt before their values are filled.
		aggiornaCanaliStat();
		aggiornaStat();
	}

	/**
	 * Ritorna lo stato della visualizzazione delle sessioni
	 *
	 * @return TRUE Gli stat sono delle sessioni
	 *         FALSE Gli stat sono del giro
	 */
	public boolean getModoVisualizzazione(){
		return sessioni;
	}

	/**
	 * Abilita la selezione del min e Max per ogni singolo canale.
	 *
	 * @param abilita se attivarla o no
	 */
	public void setAbilitaForzaAssi(boolean abilita) {
		// Arms forzaRefreshAssiY for a single run.
		forzaAssiAbilitato = abilita;
	}

	/**
	 * Returns the pixel height of each graph for a container of height altezza in the current
	 * layout; ricalcolaTutto passes the entries to setAsseY. The multi layout needs listaSplit
	 * from getDivisioneMulti for the same visible channels. The two-graph branch moves
	 * splitGrafici's divider as a side effect.
	 */
	public int[] getAtltezzeGrafici(int altezza) {
		int numeroTotaleGrafici = 0; //Conto il numero di grafici visualizzabili
		int campoAttuale = 0; //Il campo riempito
		int numeroGrafico = 0; //Numero grafici visualizzati
		int numTot = 1; //Camp che si influenzano fra loro

		int altezzaGrafici = altezza;
		int[] arrayAltezzeGrafici = new int[1];


		//Primi due casi automatici
		if(numeroGrafici == 1){
			//Setto la dimensione del grafico che verra' visualizzato
			numTot = 1;
			// Single layout: 29 pixels are taken off for the tab row when there is room. The same
			// amount appears elsewhere as altezzaTab - 3 with the default tab height.
			if(altezzaGrafici > 29){
				arrayAltezzeGrafici[0] = altezza - 29;
			} else arrayAltezzeGrafici[0] = altezza;

		}

		// Two graphs. Example with altezza 600 and altezzaTab 32: top gets (598 - 32) / 2 = 283
		// and bottom gets 600 - 29 - 1 - 283 = 287. Index 0 holds the bottom graph, index 1 the
		// top.
		if(numeroGrafici == 2){
			//Impostazioni automatiche per 2 grafici

			//Setto la dimensione del grafico che verra' visualizzato
			numTot = 2;
			splitGrafici.setDividerLocation((getHeight() - altezzaTab)/2);
			int altezzaTabbed = altezza-2;


			int graficoSopra = (altezzaTabbed - altezzaTab)/2;
			// Non-positive heights fall back to 10 pixels.
			if (graficoSopra <= 0) graficoSopra = 10;
			int graficoSotto = altezza - (altezzaTab - 3) - (0 + 1) - (graficoSopra); //0 zero e' la posiz e uno la larghezza del divisore
			if (graficoSotto <= 0) graficoSotto = 10;
			arrayAltezzeGrafici = new int[2];
			arrayAltezzeGrafici[0] = graficoSotto;
			arrayAltezzeGrafici[1] = graficoSopra;

		}

		// Multi layout: one height per channel visible in column 2.
		if(numeroGrafici>2){
			numTot = NUM_CURVE + 2;
			for(int numeroScena = 0; numeroScena<NUM_CURVE; numeroScena++){
				if(((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(numeroScena, 2)).equals(true)) numeroTotaleGrafici++;
			}
			// With no visible channel there is one entry: the height below the tab row.
			if(numeroTotaleGrafici == 0){
				//ritorna altezza
				arrayAltezzeGrafici = new int[1];
				arrayAltezzeGrafici[0] = altezza - (altezzaTab - 3);
				return arrayAltezzeGrafici;
			}

			arrayAltezzeGrafici = new int[numeroTotaleGrafici];
			int altezzaResidua;
			int hTabbed = altezza-2;
			// 20 more pixels are reserved, as in getDivisioneMulti, before the rest is split
			// evenly.
			int hAltezza = hTabbed - altezzaTab - 20;
			int hSingolo = hAltezza/(numeroTotaleGrafici);

			altezzaResidua = hAltezza;

			// The first entry also takes the rounding rest and the tab offset. Example with
			// altezza 600, altezzaTab 32 and three channels: hAltezza 546, hSingolo 182, first
			// entry 600 - 29 - 364 - 1 = 206.
			int primaDimensione = altezza  - (altezzaTab - 3) - (altezzaResidua - hSingolo) - (0 + 1); //0 zero e' la posiz e uno la larghezza del divisore

			//settaggio altezza
			for(int j=0;j<listaSplit.size();j++){
				// listaSplit holds one pane fewer than there are visible channels, so this loop
				// fills all entries but the last. In the example the entries become 206 and 181,
				// with 182 still left over.
				if(j == 0){
					arrayAltezzeGrafici[j] = primaDimensione;
				} else arrayAltezzeGrafici[j] = hSingolo-1;
				altezzaResidua = altezzaResidua - hSingolo;
			}
			// The last entry gets what is left, 182 in the example. With a single channel the only
			// entry is the first one.
			if(numeroTotaleGrafici>1)arrayAltezzeGrafici[listaSplit.size()] = altezzaResidua;

			return arrayAltezzeGrafici;

		}

		return arrayAltezzeGrafici;


	}

        /**
     * Forza i valori min e max sull'asse Y dei grafici.
     * La altezza passata come argomento rappresenta l'altezza di un grafico del contenitore
     * @param altezza
     * @param multi true per la modalità a grafici singoli
     */
    public void forzaRefreshAssiY(int altezza, boolean multi) {
        // Does nothing unless setAbilitaForzaAssi(true) came first.
        if (!forzaAssiAbilitato) {return;}
        boolean usaSplit = true;
        int numeroTotaleGrafici = 0;
        int campoAttuale = 0;
        int numeroGrafico = 0;
        int numTot=1;

        int altezzaGrafici = altezza;
        // viene usato solo con modalità differenti dal singolo grafico;
        int[] arrayAltezzeGrafici = new int[1];

        // A non-zero height in multi mode means heights are computed from the caller's value
        // instead of being read from the split panes.
        if (multi && altezza != 0) {
            //la altezza passata è già pronta per l'impostazione
            usaSplit = false;
        }
        // multi true acts only in the multi layout; multi false acts only in the single and
        // two-graph layouts.
        if (multi && numeroGrafici < 3) {return;}
        if (!multi && numeroGrafici>2) {return;}

        if (numeroGrafici == 1) {
            numTot=1;
        }
        if (numeroGrafici == 2) {
            numTot=2;
            splitGrafici.setDividerLocation((getHeight()-altezzaTab)/2);
        }
        if (numeroGrafici>2) {
            numTot = NUM_CURVE + 2;
            // Without split panes there is nothing to measure.
            if (listaSplit.size()==0) {return;}
            for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
                if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) == true) {
                    numeroTotaleGrafici++;
                }
            }
            if(numeroTotaleGrafici==0) {return;}

            // calcolo la arrayAltezzeGrafici.
            arrayAltezzeGrafici = new int[numeroTotaleGrafici];

            //1. altezza totale - altezza della tab / per il numero di curve attive;
            int hTabbed= altezza - 2;
            int hAltezza=hTabbed-altezzaTab-20; // altezza utile dei singoli component.
            int hSingolo=hAltezza/numeroTotaleGrafici; 
            int altezzaResidua=hAltezza;
            //primo grafico ok, i restanti sono 1 in meno.
            int primaDimensione=altezza-(altezzaTab-3)-(altezzaResidua-hSingolo)-1;
            
            for(int j = 0; j < listaSplit.size(); j++) {
                if (j == 0) {
                    arrayAltezzeGrafici[j]=primaDimensione;
                } else {
                    arrayAltezzeGrafici[j]=hSingolo-1;
                }
                altezzaResidua=altezzaResidua-hSingolo;
            }
            if (numeroTotaleGrafici > 1) {
                arrayAltezzeGrafici[listaSplit.size()]=altezzaResidua;
            }
        }
        // The permission is cleared only after the early returns, so a call that exits above keeps
        // it for the next attempt.
        forzaAssiAbilitato = false;
        // For each graph of the layout, altezzaGrafici is chosen first, then every visible
        // channel's axis on that graph is set with it.
        for (int i = 0; i < numTot; i++) {
            Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
            switch (numeroGrafici) {
                case 1:
                    // Single graph: the tab offset is taken off once, since numTot is 1.
                    if (altezzaGrafici > altezzaTab-3) {
                        altezzaGrafici = altezzaGrafici-(altezzaTab-3);
                    }
                    break;
                // Two graphs: graph 0 gets the bottom height and graph 1 the top, as in
                // getAtltezzeGrafici.
                case 2:
                    int altezzaTabbed = altezza - 2;
                    int graficoSopra=(altezzaTabbed-altezzaTab)/2;
                    if (graficoSopra<=0) {graficoSopra=10;}
                    int graficoSotto=altezza-(altezzaTab-3)-1-graficoSopra;
                    if (graficoSotto<=0) {graficoSotto=10;}
                    if (i==0) {altezzaGrafici = graficoSotto;}
                    if (i==1) {altezzaGrafici = graficoSopra;}
                    break;
                default:
                    // Graphs 0 and 1 are not part of the multi layout. continue skips the axis
                    // loop for them and for hidden channels.
                    if (i < 2) {
                        continue;
                    }
                    campoAttuale = i - 2;
                    //check che il campo è attivo
                    if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(campoAttuale, 2) == true){
                        numeroGrafico++;
                        if (usaSplit) {
                            // Reads the real height of the pane getDivisioneMulti gave the n-th
                            // visible channel. That is the top of the innermost pane for the first
                            // channel, or its bottom when only one is visible. For the others it
                            // is the bottom of listaSplit element size - n + 1.
                            if (numeroGrafico == 1) {
                                //quindi primo grafico
                               // se il numeroTotale dei grafici è 1, devo lasciare tutto tutto così
                                if (numeroTotaleGrafici==1) {
                                    altezzaGrafici       = ((JSplitPane) listaSplit.getElementAt(listaSplit.size()-1)).getBottomComponent().getHeight();
                                    break;
                                } else {
                                    altezzaGrafici       = ((JSplitPane) listaSplit.getElementAt(listaSplit.size()-1)).getTopComponent().getHeight();
                                    break;
                                }
                            } else {
                                altezzaGrafici =((JSplitPane) listaSplit.getElementAt(listaSplit.size()-numeroGrafico+1)).getBottomComponent().getHeight();
                                break;
                            }
                        } else {
                            // Without measuring, the precomputed array is read from its end, in
                            // the same order ricalcolaTutto uses.
                            altezzaGrafici= arrayAltezzeGrafici[numeroTotaleGrafici-numeroGrafico];
                            break;
                        }
                    } else {continue;}
            }
            // Every visible channel gets setAsseY on graph g, with the real range from getRealMin
            // and getRealMax and the height chosen above.
            for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
                    if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) == true) {
                       g.setAsseY(
                            Double.valueOf(getRealMin(numeroScena)),
                            Double.valueOf(getRealMax(numeroScena)),
                            numeroScena,altezzaGrafici,true );
                    }
            }
        }
    }


    /**
     * Fitta l'asse verticale per tutti i grafici
     * @param refresh
     */
    public void fittaVerticale(boolean refresh) {
        // min and max are declared once for all graphs and scenes; each scene's loop below
        // overwrites them from its first curve.
        double min=0;
        double max=1;
        int numTot=1;

        if (numeroGrafici == 1) {
        numTot=1;
        }
        if (numeroGrafici == 2) {
            numTot=2;
        }
        if (numeroGrafici>2) {
            numTot = NUM_CURVE + 2;
        }
        for (int i = 0; i < numTot; i++) {
                
                Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
                for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
                    if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) == true) {

                        //Fitto su tutti i grafici. seleziono la scena e cerco il max function ritorna un numero di tipo double. 
                        GScene s = g.getScene(numeroScena);
                        // Range over all curves of the scene, from Curva.getMin and getMax.
                        for (int j=0; j<s.getNChildren();j++){
                            if (j==0) {max =((Curva)s.getChild(j)).getMax();}
                            if (j==0) {min =((Curva)s.getChild(j)).getMin();}
                            if (((Curva)s.getChild(j)).getMax()>max) {max =((Curva)s.getChild(j)).getMax();}
                            if (((Curva)s.getChild(j)).getMin()<min) {min =((Curva)s.getChild(j)).getMin();}
                        }
                        // 5% padding, where the upper pad uses the already lowered min. Example
                        // min 0, max 100: min becomes -5 and max becomes 100 + 105 * 0.05 =
                        // 105.25. A flat curve gets plus and minus 1 instead.
                        min=min-(Math.abs((max-min))*0.05);
                        max=max+(Math.abs((max-min))*0.05);
                        if(max==min) {max=max+1; min=min-1;};

                        //ottenere la proporzione tra valore limite max ed il max asse originali
                        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 12)/100;
                        // Columns 11 and 12 give, in percent, the band of the axis the data should
                        // fill. Only the single-graph layout uses them; the others fill the whole
                        // axis.
                        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 11)/100;

                        if (numeroGrafici!=1) {
                            sopra=1;
                            sotto=0;
                        }
                        
                        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
                        double realMin=(min*sopra-max*sotto)/(sopra-sotto);
                        // Solves the band so that [min, max] lands between sotto and sopra of the
                        // axis. Example min 0, max 60, sotto 0.2, sopra 0.8: realMin (0 - 12) /
                        // 0.6 = -20 and realMax (60 - 0 + 0 - 12) / 0.6 = 80. 0 and 60 then sit at
                        // 20% and 80% of -20..80.
                        double realMax=(max-min+min*sopra-max*sotto)/(sopra-sotto);
                        g.setAsseY(realMin,realMax,numeroScena,false);
                        
                        //metodo per ridare i valori min e max ai campi dati della tabella.
                        aggiornaValoriMinMax();

                    }
                }
                // Each graph repaints once after all its scenes are set, and only when asked.
                if(refresh) {g.refresh();}
        }
    }

    /*
     * Fitta l'asse verticale della scena del canale indicato
     */
    public void fittaScenaVerticale(int numeroCanale,boolean refresh) {
        double min=0;
        double max=1;
        // Same padding and band computation as fittaVerticale, for one channel on the graph that
        // shows it.
        Grafico2D g= getGraficoCampo(numeroCanale);
        //seleziono la scena e cerco il max function ritorna un numero di tipo double.
        GScene s = g.getScene(numeroCanale);
        for (int j=0; j<s.getNChildren();j++){
            if (j==0) {max =((Curva)s.getChild(j)).getMax();}
            if (j==0) {min =((Curva)s.getChild(j)).getMin();}
            if (((Curva)s.getChild(j)).getMax()>max) {max =((Curva)s.getChild(j)).getMax();}
            if (((Curva)s.getChild(j)).getMin()<min) {min =((Curva)s.getChild(j)).getMin();}
        }
        min=min-(Math.abs((max-min))*0.05);
        max=max+(Math.abs((max-min))*0.05);
        if(max==min) {max=max+1; min=min-1;};
        // The height passed to setAsseY is the pane height divided by the number of visible
        // channels when numeroGrafici is 3 (left whole when none is visible), otherwise by
        // numeroGrafici. Example: 600 pixels and 4 visible channels give 150.
        int altezza=getHeight();
        int num=0;
        for (int i=0; i<NUM_CURVE ; i++) {
            if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2) == true) {
                num++;
            }
        }
        if (numeroGrafici==3) {if (num!=0) {altezza=altezza/num;}} else {
        altezza=altezza/numeroGrafici;
        }
        //ottenere la proporzione tra valore limite max ed il max asse originali
        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 12)/100;
        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 11)/100;

        // The band from columns 11 and 12 applies only to the single-graph layout.
        if (numeroGrafici!=1) {
            sopra=1;
            sotto=0;
        }
        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
        double realMin=(min*sopra-max*sotto)/(sopra-sotto);
        double realMax=(max-min+min*sopra-max*sotto)/(sopra-sotto);
        g.setAsseY(realMin,realMax,numeroCanale,altezza,false);
       
        //metodo per ridare i valori min e max ai campi dati della tabella.
        aggiornaValoriMinMax();
        if(refresh) {g.refresh();}
    }

    
    /**
     * metodo che fitta orizzontalmente tutti i grafici.
     * @param refresh
     */
    public void fittaOrizzontale(boolean refresh) {
        double max=0;
        int numeroScena=0;

        //si cerca la prima scena visibile; il suo max determina l'asse X di tutti i grafici.
        while((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2)!=true && numeroScena<NUM_CURVE) {
            // Hidden channels are skipped. Once all are passed the method returns and the axes
            // stay as they are.
            numeroScena++;
            if(numeroScena==NUM_CURVE) { return; }
        }

            // The X range runs from 0 to the largest end among the first visible channel's curves,
            // in distance or in time depending on modoSpazio. Every graph of the layout gets that
            // same range.
            GScene s = getGraficoCampo(numeroScena).getScene(numeroScena);
            for (int j=0; j<s.getNChildren();j++){
                if (j==0) {max =((Curva)s.getChild(j)).getMax();}
                if (modoSpazio) {
                    if (j==0) {max =((Curva)s.getChild(j)).getMaxSpazio();}
                    if (((Curva)s.getChild(j)).getMaxSpazio()>max) {max =((Curva)s.getChild(j)).getMaxSpazio();}
                }
                else {
                    if (j==0) {max =((Curva)s.getChild(j)).getMaxTempo();}
                    if (((Curva)s.getChild(j)).getMaxTempo()>max) {max =((Curva)s.getChild(j)).getMaxTempo();}
                }
            }

        int numTot=1;
        if (numeroGrafici == 1) {
            numTot=1;
        }
        if (numeroGrafici == 2) {
            numTot=2;
        }
        if (numeroGrafici>2) {
            numTot = NUM_CURVE + 2;
        }
        // All graphs of the layout get the same range and repaint if asked.
        for (int i = 0; i < numTot; i++) {
                Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
                g.setAllAsseX(0,max,refresh);
        }
        // sincro keeps the range too. The text fields show it as a number with two decimals in
        // space mode, or as time text from Grafico2D.stampaSpazioTempo.
        sincro.setMin(0.0);
        sincro.setMax(max);
        if (modoSpazio) {
            minimoAsseX.setText(String.format("%.2f", sincro.getMin()));
            massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
        }
        else {
            minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(),0));
            massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(),0));
        }
    }
    public boolean getModoSpazio() {
        return modoSpazio;
    }

   
    public SincronizzatoreGrafico getSincro() {
        return sincro;
    }
    /**
     * Enforces the axis limit on column 1 ticks. In the single layout the first four ticked rows
     * keep their axis and later ones are unticked. In the two-graph layout each graph counts its
     * own rows, and the row that brings its counter to 4 is unticked along with all after it, so
     * three stay per graph. The multi layout is not limited.
     */
    private void limitaAssi() {
        //1)si contano gli assi sopra e gli assi sotto.
        int numeroAssiSopra = 0;
        int numeroAssiSotto = 0;
        int numeroAssi = 0;
        letturaDatiAssi=true;
        for (int i = 0; i < NUM_CURVE; i++) {
                //si verifica se la colonna visibile è selezionata
                if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 1) == true) {
                    if (numeroGrafici == 1) {
                        if (numeroAssi < 4) {
                            numeroAssi++;
                        } else {
                            //disabilita l'asse
                            ((MyTableModel) table.getModel()).setValueAtBase(false, i, 1);
                        }
                    }
                    if (numeroGrafici == 2) {
                        //si verifica se l'icona è UP (e quindi se segnata come sopra)
                        if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp) && numeroAssiSopra < 4) {
                            numeroAssiSopra++;
                        }
                        if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn) && numeroAssiSotto < 4) {
                            numeroAssiSotto++;
                        }
                        //se il numero di assi è raggiunto, scatta il limite
                        if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn) && numeroAssiSotto >= 4
                                || ((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp) && numeroAssiSopra >= 4) {
                            ((MyTableModel) table.getModel()).setValueAtBase(false, i, 1);
                        }
                    }
                }
        }
        letturaDatiAssi=false;
    }

    /**
     * Converte una data stringa in millisecondi.
     * Il formato accettato è HH:mm:ss.SSS
     * HH, mm, SSS sono tutte componenti opzionali.
     * @param str stringa da convertire
     * @return millisecondi a cui corrisponde la stringa
     */
    public static double parseHumanTime(String str) {

        // The result is in milliseconds as a double. Example "1:02.5": the fraction gives 500 and
        // the parts 1 and 2 give 62000, total 62500; "-0.25" gives -250.
        boolean negative = false;
        str = str.trim();
        if(str.startsWith("-")) {
            negative = true;
            str = str.substring(1);
        }
        long time = 0;

        // Fraction digits are weighted 100, 10, 1 and then 0, so only three digits count: ".1239"
        // adds 123. A non-digit throws NumberFormatException.
        int p = str.indexOf(".") + 1;
        if(p > 0) {
            String ms_str = str.substring(p);
            int m = 100;
            for(int i = 0; i < ms_str.length(); i++) {
                int c = Integer.parseInt(ms_str.charAt(i) + "");
                time += m * c;
                m /= 10;
            }

            str = str.substring(0, p - 1);
        }

        int hc = 0;
        int[] tks = new int[3];
        // Up to three colon-separated parts are read as h:m:s, m:s or s. A fourth part overflows
        // tks, and a non-number throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(str, ":");
        while(st.hasMoreTokens()) {
            tks[hc++] = Integer.parseInt(st.nextToken());
        }

        if(hc == 1) {
            time += tks[0] * 1000;
        }

        else if(hc == 2) {
            time += tks[1] * 1000;
            time += tks[0] * 60 * 1000;
        }

        else if(hc == 3) {
            time += tks[2] * 1000;
            time += tks[1] * 60 * 1000;
            time += tks[0] * 60 * 60 * 1000;
        }
        double timeDouble=(double)time;

        if(negative) {return -timeDouble;}
        return timeDouble;
    }




    //collega il sincronizzatore a tutti i grafici e ne ascolta i cambiamenti
    public void aggiungiSincronizzazione (SincronizzatoreMappaGraficoVideo sincro) {
        // Stores the map/video synchronizer, passes it to every graph and listens to it.
        // stateChanged then updates the info dialogs and the chart cursor on each of its changes.
        this.multiSincro = sincro;
        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
        }
        multiSincro.addChangeListener(this);
    }
 
    /**
     * Stops listening to the given synchronizer and clears it from every graph. Methods that use
     * multiSincro need a new one attached before they run again.
     */
    public void rimuoviSincronizzatore (SincronizzatoreMappaGraficoVideo sincro) {
        sincro.removeChangeListener(this);
        multiSincro = null;
        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
        }
    }

    /**
     * Sets the mouse mode on every graph and asks multiSincro, which must be attached, to push its
     * cursor again.
     */
    public void setMode(int mode){
        multiSincro.setAggiornaPosizioneCursore(true);

        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).setMode(mode);
        }
    }


    /**
     * setMode gives every graph the same mode, so graph 1 stands for all of them.
     */
    public int getMode(){
        return ((Grafico2D) elencoGrafici.elementAt(1)).getMode();
    }
    /**
     * Shows or hides the second cursor on every graph, whether or not it belongs to the current
     * layout.
     */
    public void addCursore2(boolean visualizza) {
        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).addCursore2(visualizza);
        }
    }

    /**
     * Legge i valori min e max degli assi Y dei campi visibili e li salva nella tabella
     * con due cifre decimali dopo la virgola
     */
    public void aggiornaValoriMinMax() {
        // Guards the writes to columns 9 and 10 so tableChanged does not apply them back to the
        // axes.
        letturaDatiAssi=true;
        
        for (int i=0;i<NUM_CURVE;i++) {
            //si verifica se la colonna visibile è selezionata
            if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2)==true) {

            Grafico2D g = getGraficoCampo(i);
            double[] asse = g.getAsseY(i);
            double[] asseUtente=new double[2];
            // Outside layout 3 the table shows the band limits, the inverse of getRealMin and
            // getRealMax. Example: axis -20..80 with columns 11 and 12 at 20 and 80 gives 0 and
            // 60.
            if (numeroGrafici!=3) {
                
                asseUtente[0]=(((asse[1]-asse[0])*(Double)((MyTableModel) table.getModel()).getValueAtBase(i, 11)/100)+asse[0]);
                asseUtente[1]=(((asse[1]-asse[0])*(Double)((MyTableModel) table.getModel()).getValueAtBase(i, 12)/100)+asse[0]);
                // Values are rounded to two decimals before they are stored.
                double min = Math.rint(asseUtente[0] * 100) / 100;
                double max = Math.rint(asseUtente[1] * 100) / 100;
                ((MyTableModel) table.getModel()).setValueAtBase(min,i, 9);
                ((MyTableModel) table.getModel()).setValueAtBase(max,i, 10);

            } else {
                // In layout 3 the axis limits are stored as they are.
                double min = Math.rint(asse[0] * 100) / 100;
                double max = Math.rint(asse[1] * 100) / 100;
                ((MyTableModel) table.getModel()).setValueAtBase(min,i, 9);
                ((MyTableModel) table.getModel()).setValueAtBase(max,i, 10);
            }
            
            }
        }
        letturaDatiAssi=false;
    }

    /**
     * Calcola il max reale del campo
     * @param riga
     * @return double real max
     */
    private double getRealMax(int riga) {
        // Reads columns 9 to 12 of a row and widens [min, max] so it fills the band from the
        // column 11 percent to the column 12 percent; numeroGrafici 3 uses the whole axis. Example
        // min 0, max 60, 20 and 80 give 80.
        double max = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 10);
        double min = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 9);
        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 12)/100;
        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 11)/100;
        // Equal percentages would divide by zero, so sopra is moved 0.1 above sotto.
        if (sopra==sotto) {sopra=sotto+0.1;}

        if (numeroGrafici==3) {
                sopra=1;
                sotto=0;
        }
        
        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
        double b=(max-min+min*sopra-max*sotto)/(sopra-sotto);
        return b;

    }
    /**
     * Lower end of the same computation as getRealMax; the example 0, 60, 20 and 80 gives -20.
     */
    private double getRealMin(int riga) {
        double max = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 10);
        double min = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 9);
        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 12)/100;
        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 11)/100;

        if (sopra==sotto) {sopra=sotto+0.1;}

        if (numeroGrafici==3) {
                sopra=1;
                sotto=0;
        }

        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
        double b=(min*sopra-max*sotto)/(sopra-sotto);
        return b;
    }

    /**
     * Setta i margini laterali dei grafici.
     */
    private void setMargineLeft() {
        //CASO 1: un grafico, il suo left viene calcolato normalmente con le dimensioni risultanti del numero di assi.
        if (numeroGrafici==1) {
            Grafico2D g = (Grafico2D) elencoGrafici.getElementAt(0);
            int nBot = g.getNumeroAssi();
            g.setBloccaMargini(false);
            // Each axis takes 55 pixels of left margin: three axes give 165.
            g.setMargineLeft(55*nBot);
            g.ridisegnaSfondo();
            return;
        }
        //quindi se non sono in modalità Single Chart, in ogni caso devo bloccare i margini
        int n1;
        int n2;
        int max=0;
        //CASO 2: modalità due grafici.
        //Il margine dipende dal grafico con più assi.
        if (numeroGrafici==2) {
            Grafico2D gTop = (Grafico2D) elencoGrafici.getElementAt(1);
            Grafico2D gBot = (Grafico2D) elencoGrafici.getElementAt(0);
            n1 = gTop.getNumeroAssi();
            n2 = gBot.getNumeroAssi();
            //cerco il maggiore tra i due.
            if (n1>n2) {max=n1;}
            else {max=n2;}
            
            // Both graphs are locked to the wider margin so their X axes line up.
            gBot.setBloccaMargini(true);
            gTop.setBloccaMargini(true);
            gTop.setMargineLeft(55*max);
            gBot.setMargineLeft(55*max);
            gTop.ridisegnaSfondo();
            gBot.ridisegnaSfondo();
            return;
        }

        //CASO 3: modalità singoli grafici
        //Il margine è quello di un asse se almeno un grafico ha un asse.

        //calcolo il maxLeft;
        for(int i = 2; i< NUM_CURVE+2; i++) {
            Grafico2D g = ((Grafico2D) elencoGrafici.getElementAt(i));
            int n = g.getNumeroAssi();
            // Multi layout: 55 pixels if any channel graph shows an axis, else 0, applied to all
            // of them so their X axes line up.
            if (n>0) {max=1;}
        }
        //Applico quel massimo
        for (int i = 2; i< NUM_CURVE+2; i++) {
            Grafico2D g = ((Grafico2D) elencoGrafici.getElementAt(i));
            g.setMargineLeft(55*max);
            g.setBloccaMargini(true);
            g.ridisegnaSfondo();
        }
    }
	
	
	/**
	 * Alias of this, used where the code names the container explicitly, such as
	 * sincro.setLarghezza(contenitore.getWidth() - 5).
	 */
	ContenitoreGrafico contenitore = this; // variabile per riferirsi al contenitore 
	

	/**
	 * Changes the layout by moving the curve objects already held by the graphs into the graphs of
	 * the new layout, without reading them from the data structure again. ricalcolaTutto is the
	 * variant that reloads them.
	 */
	public void setNumeroGrafici(int nGrafici) {
		if (numeroGrafici == nGrafici) return;
		// Tab 0 is selected first, since the component swaps below target that tab.
		this.setSelectedIndex(0);
		numeroGrafici = nGrafici;
		// Axis ticks are limited for the new layout before any axis is shown.
		limitaAssi();
		// sincro is detached from all graphs and re-added only to the graphs of the new layout.
		for (int i=0; i<NUM_CURVE + 2; i++){
			((Grafico2D) elencoGrafici.getElementAt(i)).rimuoviSincronizzatore();
		}

		DefaultListModel[] campi = new DefaultListModel[NUM_CURVE];
		for (int i=0; i<NUM_CURVE; i++) {
			DefaultListModel lista = new DefaultListModel();
			campi[i] = lista;
		}

		// raccoglie le curve di tutti i grafici e svuota le scene
		for (int i=0; i<NUM_CURVE+2; i++){
			// Curves of every scene of every graph are gathered by channel, so campi[i] holds
			// channel i's curves whichever graph held them before. Axes are removed and scenes
			// hidden and emptied.
			Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
			g.rimuoviAllAssi();
			g.setAllInvisible();
			for (int numeroScena=0; numeroScena<NUM_CURVE; numeroScena++) {
				GScene s = g.getScene(numeroScena);
				int numeroCurve = s.getNChildren();
				for (int j=0; j< numeroCurve; j++) {
					campi[numeroScena].addElement((GObject)  s.getChild(j));
				}
				s.removeAll();
			}
		
		}
		
	

		if (numeroGrafici == 2){
			// The old chart component is removed from tab 0 before the graph components are put
			// into new containers.
			this.setComponentAt(0, null);
			int altezza = this.getHeight() - altezzaTab;
			// crea il pannello per l'affiancamento
			splitGrafici = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			Border empty = BorderFactory.createEmptyBorder();		
			splitGrafici.setBorder(empty);
		
			// The divider starts halfway below the tab row and keeps a 0.5 resize weight; its
			// width is 1 pixel.
			splitGrafici.setDividerLocation(altezza/2);
			splitGrafici.setResizeWeight(0.5);
			splitGrafici.setDividerSize(1);

			Grafico2D graficoTop = (Grafico2D) elencoGrafici.getElementAt(1);
			graficoTop.setMargini(1, 1, 5, 5);
			Grafico2D graficoBottom = (Grafico2D) elencoGrafici.getElementAt(0);
			graficoBottom.setMargini(1, 25, 5, 5);
			splitGrafici.setTopComponent(graficoTop.getGrafico());
			splitGrafici.setBottomComponent(graficoBottom.getGrafico()); 

			this.setComponentAt(0, splitGrafici);
			
			for (int i=0; i<NUM_CURVE; i++){
	 			
				// aggiungo i campi nell'ordine di creazione originale
	 			if(((MyTableModel)table.getModel()).getValueAtBase(i, 0).equals(iconaUp)){ // se è il grafico in alto
	 				
	 				// Visible channels get their axis range and a visible scene. Hidden channels
	 				// still receive their curves; only their scene stays invisible.
	 				if ((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)) {
	 					this.getGraficoCampo(i).setAsseY(new Double(getRealMin(i)), new Double(getRealMax(i)), i, true); // imposto estremi dell'asse
	 					graficoTop.setScenaVisibile(i, true);					
	 				}
	 				// An unticked column 1 hides the axis even for a visible channel.
	 				if (!(Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)) {
	 					graficoTop.mostraAsse(i, false);
							
					}
					
	 				for (int j=0; j<campi[i].size(); j++) {
	 					GObject obj = (GObject) campi[i].getElementAt(j);
						graficoTop.getScene(i).add(obj);
					}
	 							
	 				
	 		 				
	 			}else{
	 				if ((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)) {
	 					this.getGraficoCampo(i).setAsseY(new Double(getRealMin(i)), new Double(getRealMax(i)), i, true); // imposto estremi dell'asse
	 					graficoBottom.setScenaVisibile(i, true);
	 				}
					if (!(Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)) {
						graficoBottom.mostraAsse(i, false);
						
					}
					for (int j=0; j<campi[i].size(); j++) {
						GObject obj = (GObject) campi[i].getElementAt(j);
						graficoBottom.getScene(i).add(obj);
						
					}
	 				
						
	 			}
	 		}
			// Margins are set after the axes exist, since they depend on the number of axes per
			// graph.
			setMargineLeft();
			graficoTop.aggiungiSincronizzatore(sincro);
 			graficoBottom.aggiungiSincronizzatore(sincro);
			graficoTop.refresh();
			graficoBottom.refresh();
			// sincro learns the new width, 5 pixels less than the pane, and is asked to update the
			// axis, the cursor and the second cursor.
			sincro.setLarghezza(getWidth()-5);
			sincro.setAggiornaFuturoAsse(true);
			sincro.setAggiornaCursore(true);
			sincro.setAggiornaCursore2(true);

		}
		
		if (numeroGrafici == 1) {
			this.setComponentAt(0, null);
			Grafico2D graf = (Grafico2D) elencoGrafici.getElementAt(0);
			graf.setMargini(5, 25, 5, 5);
			for (int i=0; i<NUM_CURVE; i++){
				if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
					graf.setAsseY(new Double(getRealMin(i)), new Double(getRealMax(i)), i, true); // imposto estremi dell'asse
					graf.setScenaVisibile(i, true);					
				}
				if (!((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)).booleanValue()) {
					graf.mostraAsse(i, false);
					
				}
				for (int j=0; j<campi[i].size(); j++) {
					GObject obj = (GObject) campi[i].getElementAt(j);
					graf.getScene(i).add(obj);
					
				}
			}
			setMargineLeft();
			graf.aggiungiSincronizzatore(sincro);
			this.setComponentAt(0, graf.getGrafico());
			graf.refresh();
			sincro.setLarghezza(contenitore.getWidth()-5);
			
			sincro.setAggiornaFuturoAsse(true);
			sincro.setAggiornaCursore(true);
			sincro.setAggiornaCursore2(true);
		}
		
		// Multi layout: the nested split panes are built first, then installed on tab 0 through
		// getGrafico.
		if (numeroGrafici > 2) {
			this.setComponentAt(0, null);
			splitGrafici = getDivisioneMulti();
			this.setComponentAt(0, this.getGrafico());
			
			for (int i=0; i<NUM_CURVE; i++){
				if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
					this.getGraficoCampo(i).setAsseY(new Double(getRealMin(i)), new Double(getRealMax(i)), i, true); // imposto estremi dell'asse
					this.getGraficoCampo(i).setScenaVisibile(i, true);
					
				}
				if (!(Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 1)) {
					this.getGraficoCampo(i).mostraAsse(i, false);
					
				}

				for (int j=0; j<campi[i].size(); j++) {
					GObject ob = (GObject) campi[i].getElementAt(j);
					(this.getGraficoCampo(i).getScene(i)).add(ob);
					
				}
				
			}
			setMargineLeft();
			// Only graphs of visible channels follow sincro.
			for (int i=0; i<NUM_CURVE; i++){
				if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
					this.getGraficoCampo(i).aggiungiSincronizzatore(sincro);
				}
			}

			// Every channel graph repaints, visible or not.
			for (int i=0; i<NUM_CURVE; i++){
				this.getGraficoCampo(i).refresh();
			}
			
			sincro.setLarghezza(getWidth()-5);
			
			sincro.setAggiornaFuturoAsse(true);
			sincro.setAggiornaCursore(true);
			sincro.setAggiornaCursore2(true);
			return;
		}	

	}
	
	/**
	 * Builds the multi layout as a chain of vertical split panes with one graph per visible
	 * channel. It records the panes in listaSplit and returns the outermost one.
	 */
	private JSplitPane getDivisioneMulti(){
		int i;		
		listaSplit = new DefaultListModel();
		listaSplit.clear();
		
		DefaultListModel listaCampi = new DefaultListModel();
		listaCampi.clear();
		for (int linea=0; linea<NUM_CURVE; linea++) {
			// Visibility is read in table order through getValueAt and converted with
			// getIndiceRiga, so graphs are stacked top to bottom in the order the table shows.
			if ((Boolean)((MyTableModel)table.getModel()).getValueAt(linea, 2)) {
				// se il grafico viene mostrato, allora lo aggiungo al vettore cosi da poterlo usare dopo
				i = MeasuresUtil.getIndiceRiga(linea);
				listaCampi.addElement(i);
				
			}
		}
		// With N visible channels, each gets altezza / N pixels of the height below the tab row
		// less 20.
		int numeroSplit = listaCampi.size() - 1; // serve per calcolare la dimensione
		int altezza = this.getHeight() - altezzaTab - 20;
		// crea il pannello per l'affiancamento
		JSplitPane splitPrincipale = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPrincipale.setBorder(BorderFactory.createEmptyBorder());		
		splitPrincipale.setDividerSize(1);
		splitPrincipale.setBackground(Color.black);
		
		
		listaSplit.addElement(splitPrincipale);
		JSplitPane split = null;
		// With no visible channel, graph 0 fills the bottom of the outer pane.
		if (listaCampi.size() == 0){
			splitPrincipale.setBottomComponent(((Grafico2D)elencoGrafici.getElementAt(0)).getGrafico()); 
			
			return splitPrincipale;	
		}
			
		int spazioRimanente = altezza;
		// sistemo il pannello in alto
		splitPrincipale.setDividerLocation(altezza-(altezza/(numeroSplit+1))); 
		splitPrincipale.setResizeWeight(((double)altezza-(altezza/(numeroSplit+1)))/spazioRimanente);
		spazioRimanente = altezza - (altezza/(numeroSplit+1));

		// The graph index is channel + 2, as in getGraficoCampo.
		Grafico2D g = (Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.lastElement()).intValue()+2);
		g.setMargini(1, 25, 5, 5);
		splitPrincipale.setBottomComponent(g.getGrafico()); 
		
		
		split = splitPrincipale;
		// Walks from the second-to-last channel down to the second, each time nesting a new pane
		// in the top of the previous one. In the example the inner pane gets divider 182 and
		// weight 0.5.
		for (i=listaCampi.size()-2; i>0; i--){
			JSplitPane splitSuperiore = split;
			split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			
			
			listaSplit.addElement(split);
			
			Border empty = BorderFactory.createEmptyBorder();		
			split.setBorder(empty);
			split.setDividerSize(1);
			split.setDividerLocation(spazioRimanente-(altezza/(numeroSplit+1)));
			split.setResizeWeight(((double)spazioRimanente-(altezza/(numeroSplit+1)))/spazioRimanente);
			
			// aggiorno il valore di spazio rimanente
			spazioRimanente -= altezza/(numeroSplit+1);
			
			g = (Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(i)).intValue()+2);
			g.setMargini(1, 1, 5, 5);
			split.setBottomComponent(g.getGrafico()); 

			splitSuperiore.setTopComponent(split);
			
		}		
		
		((JSplitPane)(listaSplit.get(listaSplit.size()-1))).addPropertyChangeListener(DanasDataStructure.getInstance().getMainFrame());  // assegna ascoltatore ai cambiamenti di proprietà
		
		// With more than one channel, the first one fills the top of the innermost pane. With
		// exactly one, the outer pane has only its bottom set.
		if (listaCampi.size()>1){ // aggiungo l'ultimo grafico sopra allo split
			g = (Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(0)).intValue()+2);
			g.setMargini(1, 1, 5, 5);
			split.setTopComponent(g.getGrafico()); 
			
		}		
		
		
		return splitPrincipale;
	}
	
	/**
	 * Innermost split pane of the multi layout, or null before any was built.
	 */
	public JSplitPane getLastSplit(){
		if (listaSplit == null || listaSplit.size() == 0) return null;
		return (JSplitPane) listaSplit.getElementAt(listaSplit.size()-1);
	}
	
	/**
	 * In any layout other than 1, splitGrafici must already be built.
	 */
	private Component getGrafico() {
		// restituisce il grafico o il pannello con i grafici a seconda di quanti ne sono presenti
		if (numeroGrafici == 1) {
			return ((Grafico2D) elencoGrafici.getElementAt(0)).getGrafico();
		} else {
			return splitGrafici;
		}
	}
	
	/**
	 * The branch for numeroGrafici greater than 1 covers every layout above 2.
	 */
	public Grafico2D getGraficoCampo(int campo){
		// restituisce il grafico che visualizza il campo specificato (valore tra 0 e NUM_CURVE-1)
		if (numeroGrafici ==2) {
			// con due grafici l'icona nella tabella indica se il campo va nel grafico in alto
			if (((MyTableModel)table.getModel()).getValueAtBase(campo, 0).equals(iconaUp)){
					return (Grafico2D) elencoGrafici.elementAt(1);
			} else {
				return (Grafico2D) elencoGrafici.elementAt(0);
			}
		}else if (numeroGrafici > 1){
			return (Grafico2D) elencoGrafici.elementAt(campo+2);
		}else {
			return (Grafico2D) elencoGrafici.elementAt(0);
		}
	}

	public void aggiungiCurva(int tipoCurva, Curva c){
		// delega al grafico 2D la gestione di aggiunta curva. 
		getGraficoCampo(tipoCurva).aggiungiCurva(tipoCurva, c);
	}

	/**
	 * Color from column 6 for the table row of the given channel type.
	 */
	public Color getColoreCanale(DanasDataStructureConstants.ValueType canale) {
		// restituisce il colore assegnato al canale selezionato
		canale.ordinal();
		return (Color)(((MyTableModel)table.getModel()).getValueAtBase(MeasuresUtil.getPositionType(canale), 6));
	}

	/**
	 * Reloads every channel from the selected sessions or laps and restyles each curve from its
	 * table row.
	 */
	public void aggiornaCurve() {
		// aggiorna i campi senza lasciare le vecchie curve (refresh completo)
		boolean fitta = true;
		boolean graficoPieno = false;
		// fitta stays true only if no channel held curves before, i.e. on the first fill. Only
		// then is the X axis fitted below.
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) {
				fitta = false;
			}
		}
		
		
		for (int i=0; i<NUM_CURVE; i++) {
			Grafico2D graph = this.getGraficoCampo(i);
			// Each channel's scene is emptied first, hidden channels included.
			graph.rimuoviTutto(i);			
			if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
				
				Vector<Curva> elencoCurve; 
				if (sessioni) {
					elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(i));
					
				} else {
					elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(i));
				}
				for (int j=0; j<elencoCurve.size(); j++){
					Curva c = elencoCurve.elementAt(j);
					// With per-lap colors the curve keeps its own color; otherwise column 6 paints
					// it.
					if (!stileColoriGrafico.isSelected()) {
						c.setColore((Color)(((MyTableModel)table.getModel()).getValueAtBase(i, 6)));
					}
					c.setSpessore(getValoreSpessore(i));
					c.setStile(getValoreStile(i));
					c.setModoSpazio(modoSpazio, false);
					c.setTipoRef(getModoRef(i));
					c.setValoreRef((Double)((MyTableModel)table.getModel()).getValueAtBase(i, 14));
					graph.aggiungiCurva(i, c);
				}
				// A channel that had no curves before is fitted vertically when autoscaling is on
				// and Y is not locked. Channels that already had curves keep their range.
				if (elencoNumeroCurve[i]==0 && autofit && !bloccaY.isSelected()){
					fittaScenaVerticale(i, false);
				}
				// The stored count is what the next reload compares against.
				elencoNumeroCurve[i] = elencoCurve.size();

			} else {
				elencoNumeroCurve[i] = 0;
			}
		}
		// controllo che sia stato aggiunto almeno un campo
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) {
				graficoPieno = true;
			}
		}
		// Example: the first session is selected while all counts were 0, so after loading the X
		// axis is fitted unless it is locked.
		if (graficoPieno && fitta && !bloccaX.isSelected() ) fittaOrizzontale(true);
		// Split lines are rebuilt from the selection before the layout graphs repaint.
		aggiornaLineeIntertempo();
		refreshAll();
	}	
	

	/**
	 * Adds one session (id "3") or one lap (id "3-2", session then lap) to every visible channel,
	 * styling each curve from the table.
	 */
	public void aggiungiCurva(String id) {
		// il parametro id identifica la sessione, oppure "sessione-giro"
		boolean fitta = true;
		boolean graficoPieno = false;
		boolean aggiuntaSessione = true;
		if (id.contains("-")) {
			aggiuntaSessione = false;
		}
		String[] sessioniGiri = id.split("-");
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) {
				fitta = false;
			}
		}
		for (int i=0; i<NUM_CURVE; i++) {
			Grafico2D graph = this.getGraficoCampo(i);
			if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
				Curva curvaAggiunta;
				if (aggiuntaSessione) {
					// A session id goes to getCurva. A lap id is split on '-' and goes to
					// getCurvaLap with the session and lap numbers.
					curvaAggiunta = DanasDataStructure.getInstance().getCurva(MeasuresUtil.getValueType(i), Integer.valueOf(id));
				} else {
					
					curvaAggiunta = DanasDataStructure.getInstance().getCurvaLap(MeasuresUtil.getValueType(i), Integer.valueOf(sessioniGiri[0]), Integer.valueOf(sessioniGiri[1]));
				}
				// A channel without data for this id gets nothing and keeps its count.
				if (curvaAggiunta != null) {
					// aggiunta la curva alla relativa scena
					if (!stileColoriGrafico.isSelected()){
						curvaAggiunta.setColore((Color)(((MyTableModel)table.getModel()).getValueAtBase(i, 6)));
					}
					curvaAggiunta.setSpessore(getValoreSpessore(i));
					curvaAggiunta.setStile(getValoreStile(i));
					curvaAggiunta.setModoSpazio(modoSpazio, false);
					curvaAggiunta.setTipoRef(getModoRef(i));
					curvaAggiunta.setValoreRef((Double)((MyTableModel)table.getModel()).getValueAtBase(i, 14));
					graph.aggiungiCurva(i, curvaAggiunta);
					if (elencoNumeroCurve[i]==0 && autofit && !bloccaY.isSelected()){
						fittaScenaVerticale(i, false);
					}
					// For the DELAY channel the second curve also triggers a vertical fit.
					if (elencoNumeroCurve[i]==1 && autofit && !bloccaY.isSelected() && i==DanasDataStructureConstants.ValueType.DELAY.ordinal()){
						fittaScenaVerticale(i, false);
					}
					// Counts grow by one per added curve; rimuoviCurva decrements them.
					elencoNumeroCurve[i]++;
				}

			} else {
				elencoNumeroCurve[i] = 0;
			}
		}
		// controllo che sia stata aggiunta almeno una curva
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) {
				graficoPieno = true;
			}
		}
		if (graficoPieno && fitta && !bloccaX.isSelected()) fittaOrizzontale(true);
		// Split lines are added for this id only.
		aggiungiLineaIntertempo(id);
		refreshAll();
	}
	
	/**
	 * Clears all split lines, then adds them again for every selected session (id "i") or for
	 * every selected lap of a selected session (id "i-j"). Sessions and laps are numbered from 1.
	 */
	public void aggiornaLineeIntertempo(){
		// cancello tutte le linee in tutti i grafici
		for (int j=0; j<elencoGrafici.size();j++){
			((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
		}
		if (sessioni) {
			for (int i=1; i<=DanasDataStructure.getInstance().getNSessions(); i++){
				if (DanasDataStructure.getInstance().getSession(i).isSelected()) {
					aggiungiLineaIntertempo(Integer.valueOf(i).toString());
				}
			}
		} else {
			for (int i=1; i<=DanasDataStructure.getInstance().getNSessions(); i++){
				DanasSession sess = DanasDataStructure.getInstance().getSession(i);
				if (sess.isSelected()) {
					for (int j=1; j<=sess.getNumberOfLaps(); j++) {
						if (sess.getLap(j).getSelected()) {
							aggiungiLineaIntertempo(Integer.valueOf(i).toString() + "-" + Integer.valueOf(j));
						}
					}
				}
			}
		}

		
	}


    /** Aggiunge le linee del tempo sul grafico*/
    public void aggiungiLineaIntertempo(String s) {
        // Draws split lines on every graph for a session id or a "session-lap" id.
        boolean completa = true;
        if (s.contains("-")) {
            completa = false;
        }
        String[] idSplit = s.split("-");
        // Lap id: one line per split from 1 to getNSplit() - 1, at the split end time relative to
        // the lap start plus the lap's time offset.
        if (!completa) {
            //inserisco i folati
            DanasLap defLap = DanasDataStructure.getInstance().getDefaultLap();
            DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(idSplit[0]).intValue());
            DanasLap lap = sess.getLap(Integer.valueOf(idSplit[1]).intValue());
            for (int i = 1; i < lap.getNSplit(); i++) {
                double tempo = lap.getSplit(i).getEndTime() + lap.getOffsetTempo() - lap.getStart();
                // A default lap is needed for the distance of each line; without it the method
                // stops at the first split.
                if (defLap == null) {
                    System.out.println("AggiungiLineaIntertempo: defLap è nullo");
                    return;
                }
                //Calcolo il tempo nel folato considerando che so a che tempo assoluto si inizia
                Double tempoTemp = defLap.getSplit(i).getEndTime() - defLap.getStart();
                double spazio = 0;
                try {
                    spazio = defLap.getDistanzaInizioLap(tempoTemp);
                } catch (Exception e) {
                    System.out.println("AggiungiLineaIntertempo: tempoTemp è nullo");
                }

                String scritta = Integer.valueOf(i).toString();
                Color colore = lap.getColor();

                for (int j = 0; j < elencoGrafici.size(); j++) {
                    ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
                }
            }
            //aggiungo ultima linea
            double tempo = (lap.getDuration() / 10.0) + lap.getOffsetTempo();
            // The final line, labelled "F", sits at the GPS distance covered in the default lap.
            double spazio = defLap.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
            String scritta = "F";
            Color colore = lap.getColor();
            for (int j = 0; j < elencoGrafici.size(); j++) {
                ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
            }

        } else {
            // Session id: for every lap, one line per split labelled "lap-split" and a final "F"
            // at the lap end. Times are relative to the session's telemetry start and distances
            // are measured from the session start.
            DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(s).intValue());
            for (int k = 1; k <= sess.getNumberOfLaps(); k++) {
                DanasLap lap = sess.getLap(k);
                for (int i = 1; i < lap.getNSplit(); i++) {
                    //calcolare tempo
                    double tempo = lap.getSplit(i).getEndTime() - sess.getStartTelemetryTime();
                    double spazio = sess.calcolaDistanzaInizioSessione(lap.getSplit(i).getEndTime());
                    String scritta = new StringBuilder(Integer.valueOf(k).toString()).append("-").append(Integer.valueOf(i).toString()).toString();
                    Color colore = sess.getColor();
                    for (int j = 0; j < elencoGrafici.size(); j++) {
                        ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
                    }
                }
                double tempo = lap.getEnd() - sess.getStartTelemetryTime();
                double spazio = sess.calcolaDistanzaInizioSessione(lap.getEnd());
                String scritta = "F";
                Color colore = sess.getColor();
                for (int j = 0; j < elencoGrafici.size(); j++) {
                    ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
                }
            }
        }
    }

    /** Rimuove tutte le curve e tutte le linee intertempo dal grafico*/
    public void rimuoviTutto() {
        // Empties every channel's scene and removes all split lines, then repaints the layout
        // graphs.
        for (int i = 0; i < NUM_CURVE; i++) {
            Grafico2D graf = getGraficoCampo(i);
            graf.rimuoviTutto(i);
        }
        for (int j = 0; j < elencoGrafici.size(); j++) {
            ((Grafico2D) elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
        }
        refreshAll();
    }

    /** Rimuove solo una determinata curva*/
    public void rimuoviCurva(String id) {
        // Removes the curve with this id from every visible channel, along with its split lines.
        // The count of each visible channel drops by one and hidden channels go to 0.
        for (int i = 0; i < NUM_CURVE; i++) {
            Grafico2D graf = getGraficoCampo(i);
            if (((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
                graf.rimuoviCurva(i, id);
                elencoNumeroCurve[i] = Integer.valueOf(elencoNumeroCurve[i].intValue() - 1);
            } else {
                elencoNumeroCurve[i] = 0;
            }
        }
        for (int j = 0; j < elencoGrafici.size(); j++) {
            ((Grafico2D) elencoGrafici.get(j)).rimuoviLineaIntertempo(id);
        }
        refreshAll();
    }

    /** Ritorna il valore di una curva in un punto*/
    public double getValoreCurva(int indice, int valType, String sess) {
        // valType is a ValueType ordinal. It is turned into the table row to find both the graph
        // and the curve of session or lap id sess. Returns 0 when that curve is not loaded.
        Grafico2D graf = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[valType]));
        Curva curva = graf.getCurva(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[valType]), sess);
        if (curva != null) {
            return curva.getValore(indice);
        } else {
            return 0;
        }
    }

    /** aggiorna le curve di un canale con le nuove settings.*/
    public void aggiornaCurveCanale(int familyPos) {
        // Reloads one channel like one step of aggiornaCurve, but without fitting or updating the
        // curve count.
        Grafico2D graf = getGraficoCampo(familyPos);
        graf.rimuoviTutto(familyPos);
        Vector<Curva> elencoCurve;
        if (sessioni) {
            elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(familyPos));
        } else {
            elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(familyPos));
        }
        for (int j = 0; j < elencoCurve.size(); j++) {
            Curva c = elencoCurve.elementAt(j);
            if (!stileColoriGrafico.isSelected()) {
                c.setColore((Color) ((MyTableModel) table.getModel()).getValueAtBase(familyPos, 6));
            }
            c.setSpessore(getValoreSpessore(familyPos));
            c.setStile(getValoreStile(familyPos));
            c.setModoSpazio(modoSpazio, false);
            c.setTipoRef(getModoRef(familyPos));
            c.setValoreRef((Double) ((MyTableModel) table.getModel()).getValueAtBase(familyPos, 14));

            graf.aggiungiCurva(familyPos, c);
        }
    }

    /** Ritorna il tipo di riferimento scelto in tabella: 0 nessuno, 1 max, 2 min, 3 media, 4 valore*/
    private int getModoRef(int indice) {
        // Maps column 13 back to 0 to 4; text matching none of the strings counts as 0.
        Object modo;
        modo = (Object) ((MyTableModel) table.getModel()).getValueAtBase(indice, 13);
        if (modo.equals("No Ref.")) {
            return 0;
        }
        if (modo.equals("Max")) {
            return 1;
        }
        if (modo.equals("Min")) {
            return 2;
        }
        if (modo.equals("Avg.")) {
            return 3;
        }
        if (modo.equals(Language.string("Valore"))) {
            return 4;
        }
        return 0;
    }

    /** aggiorna i nomi dei canali della tabella.*/
    public void aggiornaNomiCanali() {
        // Column 5 gets each channel's name. The ten zeroing items are renamed only when a default
        // session exists, from its analog settings 0 to 9.
        for (int j = 0; j < NUM_CURVE; j++) {
            ((MyTableModel) table.getModel()).setValueAtBase(getNomeAsse(j), j, 5);
        }
        if (DanasDataStructure.getInstance().getDefaultSession() != null) {
            popupMenu1.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(0).getName()).toString());
            popupMenu2.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(1).getName()).toString());
            popupMenu3.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(2).getName()).toString());
            popupMenu4.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(3).getName()).toString());
            popupMenu5.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(4).getName()).toString());
            popupMenu6.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(5).getName()).toString());
            popupMenu7.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(6).getName()).toString());
            popupMenu8.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(7).getName()).toString());
            popupMenu9.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(8).getName()).toString());
            popupMenu10.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(9).getName()).toString());
        }

    }

    /** ritorna il nome dell'asse in base al numero.*/
    public String getNomeAsse(int numCurva, int idSessione) {
        // Name of a channel for a given session. Analog names come from that session's settings
        // (channel 4 is analog setting 0) and derivatives 18 to 27 wrap them in d(...). Multi
        // channels 32 to 41 and math channels 47 to 56 come from the data structure and the
        // preferences. Unknown numbers give "Asse".
        switch (numCurva) {
            case 0:
                return "Vgps";
            case 1:
                return "RPM";
            case 2:
                return "Vel Post";
            case 3:
                return "Vel Ant";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return DanasDataStructure.getInstance().getSession(idSessione).getSessionSettings().getAnalogSetting(numCurva - 4).getName();
            case 14:
                return "d(Vgps)";
            case 15:
                return "d(RPM)";
            case 16:
                return "d(Vel Post)";
            case 17:
                return "d(Vel Ant)";
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new StringBuilder("d(").append(DanasDataStructure.getInstance().getSession(idSessione).getSessionSettings().getAnalogSetting(numCurva - 18).getName()).append(")").toString();
            case 28:
                return Language.string("Marce calc.");
            case 29:
                return Language.string("Rapporto Marce");
            case 30:
                return Language.string("Sim.Rpm");
            case 31:
                return Language.string("Sim.Gear");
            case 32:
                return DanasDataStructure.getInstance().getNomeMulti(0);
            case 33:
                return DanasDataStructure.getInstance().getNomeMulti(1);
            case 34:
                return DanasDataStructure.getInstance().getNomeMulti(2);
            case 35:
                return DanasDataStructure.getInstance().getNomeMulti(3);
            case 36:
                return DanasDataStructure.getInstance().getNomeMulti(4);
            case 37:
                return DanasDataStructure.getInstance().getNomeMulti(5);

            case 38:
                return DanasDataStructure.getInstance().getNomeMulti(6);
            case 39:
                return DanasDataStructure.getInstance().getNomeMulti(7);
            case 40:
                return DanasDataStructure.getInstance().getNomeMulti(8);
            case 41:
                return DanasDataStructure.getInstance().getNomeMulti(9);
            case 42:
                return "GPS Angle";
            case 43:
                return Language.string("ACC_LAT");
            case 44:
                return Language.string("Altitud.");
            case 45:
                return Language.string("Ritardo");
            case 46:
                return Language.string("Slip");
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return DanasPreferences.getNomeMath(numCurva - 47);
            case 57:
                return Language.string("AUX");
            default:
                return "Asse";
        }
    }

    /** ritorna il nome dell'asse in base al numero.*/
    public String getNomeAsse(int numCurva) {
        // Same names as the two-argument version, based on the default session. Without a default
        // session the analog names fall back to fixed labels.
        switch (numCurva) {
            case 0:
                return "Vgps";
            case 1:
                return "RPM";
            case 2:
                return "Vel Post";
            case 3:
                return "Vel Ant";

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                if (DanasDataStructure.getInstance().getDefaultSession() != null) {
                    return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(numCurva - 4).getName();
                } else {

                    // Fallback: 4 to 11 give "Analog1" to "Analog8", and 12 and 13 give "Ext-1"
                    // and "Ext-2".
                    if (numCurva == 12) {
                        return "Ext-1";
                    } else {
                        if (numCurva == 13) {
                            return "Ext-2";
                        }
                    }
                    return new StringBuilder("Analog").append(numCurva - 3).toString();
                }
            case 14:
                return "d(Vgps)";
            case 15:
                return "d(RPM)";
            case 16:
                return "d(Vel Post)";
            case 17:
                return "d(Vel Ant)";
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                if (DanasDataStructure.getInstance().getDefaultSession() != null) {
                    return new StringBuilder("d(").append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(numCurva - 18).getName()).append(")").toString();
                } else {
                    // Fallback: 18 to 25 give "d(An1)" to "d(An8)", and 26 and 27 give the Ext
                    // derivatives.
                    if (numCurva == 26) {
                        return "d(Ext-1)";
                    } else {
                        if (numCurva == 27) {
                            return "d(Ext-2)";
                        } else {
                            return new StringBuilder("d(An").append(numCurva - 17).append(")").toString();
                        }
                    }
                }

            case 28:
                return Language.string("Marce calc.");
            case 29:
                return Language.string("Rapporto Marce");
            case 30:
                return Language.string("Sim.Rpm");
            case 31:
                return Language.string("Sim.Gear");
            case 32:
                return DanasDataStructure.getInstance().getNomeMulti(0);
            case 33:
                return DanasDataStructure.getInstance().getNomeMulti(1);
            case 34:
                return DanasDataStructure.getInstance().getNomeMulti(2);
            case 35:
                return DanasDataStructure.getInstance().getNomeMulti(3);
            case 36:
                return DanasDataStructure.getInstance().getNomeMulti(4);
            case 37:
                return DanasDataStructure.getInstance().getNomeMulti(5);

            case 38:
                return DanasDataStructure.getInstance().getNomeMulti(6);
            case 39:
                return DanasDataStructure.getInstance().getNomeMulti(7);
            case 40:
                return DanasDataStructure.getInstance().getNomeMulti(8);
            case 41:
                return DanasDataStructure.getInstance().getNomeMulti(9);
            case 42:
                return "GPS Angle";
            case 43:
                return Language.string("ACC_LAT");
            case 44:
                return Language.string("Altitud.");
            case 45:
                return Language.string("Ritardo");
            case 46:
                return Language.string("Slip");
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return DanasPreferences.getNomeMath(numCurva - 47);
            case 57:
                return Language.string("AUX");
            default:
                return "Asse";
        }
    }

    /** Ritorna il valore dello spessore della curva*/
    public int getValoreSpessore(int indice) {
        // Maps the column 7 icon to a thickness: thin 1, medium 2, heavy 4. Anything else is 1.
        Object icona = (Object) ((MyTableModel) table.getModel()).getValueAtBase(indice, 7);
        if (icona.equals(iconaSottile)) {
            return 1;
        }
        if (icona.equals(iconaMedia)) {
            return 2;
        }
        if (icona.equals(iconaGrossa)) {
            return 4;
        }
        return 1;
    }

    /** Ritorna il valore dello stile della curva*/
    public int getValoreStile(int indice) {
        // Maps the column 8 icon to a style code: medium 1, hatched 2, dotted 3, alternate 4.
        // Anything else is 1.
        Object icona = (Object) ((MyTableModel) table.getModel()).getValueAtBase(indice, 8);
        if (icona.equals(iconaMedia)) {
            return 1;
        }
        if (icona.equals(iconaTratteggio)) {
            return 2;
        }
        if (icona.equals(iconaPuntini)) {
            return 3;
        }
        if (icona.equals(iconaPuntoLinea)) {
            return 4;
        }
        return 1;
    }

    /**
     * Converts a distance to a time by linear interpolation over curvaDefault's X and T arrays,
     * expecting X to grow along the array.
     */
    public double convertiSpazioInTempo(double spazio) {
        if (curvaDefault == null) {
            return 0;
        }
        double[] spaziArray = curvaDefault.getAsseX();
        double[] tempiArray = curvaDefault.getAsseT();
        double tempoPrec, tempoRet;
        if (spaziArray.length == 0) {
            return 0;
        }
        // The first sample beyond the distance closes the segment. Example X 0, 10, 20 and T 0,
        // 100, 250: distance 15 gives 5 / 10 * 150 + 100 = 175.
        for (int i = 1; i < spaziArray.length; i++) {
            if (spaziArray[i] > spazio) {
                //calcolo tempo
                //calcolo distanza senza dt
                double dist2 = spaziArray[i] - spazio;
                //calcolo distanza senza ds
                double dist3 = spazio - spaziArray[i - 1];
                double tempoSucc = tempiArray[i];
                tempoPrec = tempiArray[i - 1];
                tempoRet = dist3 / (dist3 + dist2) * (tempoSucc - tempoPrec) + tempoPrec;
                return tempoRet;
            }
        }
        // Beyond the last sample, the last time is returned.
        return tempiArray[tempiArray.length - 1];
    }

    /**
     * Inverse of convertiSpazioInTempo: interpolates over T to read X, and beyond the last time
     * returns the last distance.
     */
    public double convertiTempoInSpazio(double tempo) {
        if (curvaDefault == null) {
            return 0;
        }
        double[] spaziArray = curvaDefault.getAsseX();
        double[] tempiArray = curvaDefault.getAsseT();
        double spaziPrec, spaziRet;
        if (tempiArray.length == 0) {
            return 0;
        }
        // Example T 0, 100, 250 and X 0, 10, 20: time 175 gives 75 / 150 * 10 + 10 = 15.
        for (int i = 1; i < tempiArray.length; i++) {
            if (tempiArray[i] > tempo) {
                //calcolo spazio interpolando tra i due campioni
                double dist2 = tempiArray[i] - tempo;
                double dist3 = tempo - tempiArray[i - 1];
                double spaziSucc = spaziArray[i];
                spaziPrec = spaziArray[i - 1];
                spaziRet = dist3 / (dist3 + dist2) * (spaziSucc - spaziPrec) + spaziPrec;

                return spaziRet;
            }
        }
        return spaziArray[spaziArray.length - 1];
    }
    
    public void refreshCampo(int familyPos){
        getGraficoCampo(familyPos).refresh();
    }

    /**
     * Installs an info dialog created elsewhere; mostraDialogInfo then treats it as already open.
     */
    public void setInfoDialog(InfoDialog inD) {
        this.infoD = inD;
    }

    public void setInfoNewDialog(InfoNewDialog inD) {
        this.infoNewD = inD;
    }

    /**
     * Opens the info dialog once, centered, or disposes and forgets it. Repeating a call with the
     * same flag does nothing.
     */
    public void mostraDialogInfo(MainFrame owner, boolean mostra) {
        if (mostra == true) {
            if (infoD != null) {
                return;
            }
            infoD = new InfoDialog(owner);
            infoD.setLocationRelativeTo(null);
            infoD.setVisible(true);
        } else {
            if (infoD == null) {
                return;
            }
            infoD.dispose();
            infoD = null;
        }
    }

    /**
     * Same open and close rules as mostraDialogInfo, for the statistics dialog.
     */
    public void mostraDialogStat(MainFrame owner, boolean mostra) {
        if (mostra == true) {
            if (statD != null) {
                return;
            }
            statD = new StatisticheDialog(owner);
            statD.setLocationRelativeTo(null);
            statD.setVisible(true);
        } else {
            if (statD == null) {
                return;
            }
            statD.dispose();
            statD = null;
        }
    }

    /**
     * The rows of each dialog are rebuilt before their values are filled.
     */
    public void aggiornaFinestre() {
        aggiornaCanaliInfo();
        aggiornaCanaliInfoNew();
        aggiornaCanaliStat();
        aggiornaInfo();
        aggiornaInfoNew();
        aggiornaStat();
        // In multi-chart mode the split pane reference is refreshed after the windows are updated.
        if (numeroGrafici > 2) splitGrafici = getDivisioneMulti();
    }

    /**
     * Same open and close rules as mostraDialogInfo, for the second info dialog.
     */
    public void mostraDialogInfoNew(MainFrame owner, boolean mostra) {
        if (mostra == true) {
            if (infoNewD != null) {
                return;
            }
            infoNewD = new InfoNewDialog(owner);
            infoNewD.setLocationRelativeTo(null);
            infoNewD.setVisible(true);
        } else {
            if (infoNewD == null) {
                return;
            }
            infoNewD.dispose();
            infoNewD = null;
        }
    }

	/**
	 * Fills the info dialog for each row built by aggiornaCanaliInfo: the values at both cursors,
	 * their difference, and the mean, min, max and slope between them. The first cursor comes from
	 * multiSincro and the second from sincro.
	 */
	public void aggiornaInfo(){
		Double valore, valore2, delta, media, derivata;
		double min, max;
		int indice=0,indice2=0,indiceGPS=0,indiceValue=0,indiceGPS2=0,indiceValue2=0;
		String idPrecedente=null;
		double time;
		derivata=0d;
		time=0;
		if(infoD==null)
			return;
		// Needs both the dialog and multiSincro.
		if(multiSincro==null)
			return;
		time=multiSincro.getPosizioneCursore();
		// Distance at the first cursor, used for lap lookups in space mode.
		Double spazio = convertiTempoInSpazio(multiSincro.getPosizioneCursore());
		// First cursor expressed in the same unit as the second cursor.
		double cursore1 = modoSpazio ? sincro.getPosizioneCursore() : multiSincro.getPosizioneCursoreDecimale();
		Vector<TableRowInfo> elencoRighe = infoD.getElencoRighe();
		// An empty row list means aggiornaCanaliInfo has not filled the dialog yet.
		if(elencoRighe.size()==0)
			return;
		//indica il tempo o lo spazio nel caso si sia in modalita' interpolazione
		double tempoSpazioReale1=0,tempoSpazioReale2=0;
		//per ogni riga in arrivo ( ogni riga e' una curva)
		int primo[]=new int[2];
		int secondo[]=new int[2];
		if(sessioni){
			// Channel rows come first. The loop stops two rows before the end, and rows with a
			// negative channel are left to the last loop.
			for(int i=0;i<elencoRighe.size()-2;i++){
				//estraggo la sessione dal nome della riga
				DanasSession sess = DanasDataStructure.getInstance().getSession("Session" 
						+ elencoRighe.get(i).getID());
				//recupero l'indice del canale
				int indiceCampo = elencoRighe.get(i).getNumeroCanale();
				//le righe con canale negativo sono gestite dopo
				if(indiceCampo>=0){
					if(elencoRighe.get(i).getID()!=idPrecedente){
						idPrecedente=elencoRighe.get(i).getID();
					}
					//se non e' GPS faccio in modo di usare solo idx della struttura
					//e non quindi di quelli campionati per gli indici dei puntatori
					if(indiceCampo==ValueType.VEL_GPS.ordinal()||indiceCampo==ValueType.dVEL_GPS.ordinal()||
							indiceCampo==ValueType.ANGLE_GPS.ordinal()||indiceCampo==ValueType.ACC_LAT.ordinal()||
							indiceCampo==ValueType.DELAY.ordinal()||indiceCampo==ValueType.ALTITUDE.ordinal()){
						// GPS-derived channels (GPS speed and its derivative, angle, lateral
						// acceleration, delay, altitude) use indices into the GPS samples. All
						// other channels use the value samples.
						if(modoSpazio){
							indiceGPS = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
							indiceGPS2 = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						}else{	

							// Chart times are relative, so the session's telemetry start is added
							// before the nearest sample is looked up.
							indiceGPS = sess.indexOfNearestGPStoTTime(time + sess.getStartTelemetryTime(), BoundLap.NEAREST);
							indiceGPS2 = sess.indexOfNearestGPStoTTime(sincro.getPosizioneCursore2() + sess.getStartTelemetryTime(), BoundLap.NEAREST);
						}

						indice=indiceGPS;
						indice2=indiceGPS2;
					}else{
						if(modoSpazio){
							indiceValue = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
							//indice massimo di quelli selezionati
							indiceValue2 = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
							tempoSpazioReale1 = sincro.getPosizioneCursore();
							tempoSpazioReale2 = sincro.getPosizioneCursore2();
						}else{
							//indice minimo di quelli selezionati
							indiceValue = sess.indexOfNearestValuetoTTime(time+ sess.getStartTelemetryTime(), BoundLap.NEAREST);
							//indice massimo di quelli selezionati
							indiceValue2 = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore2()+ sess.getStartTelemetryTime(), BoundLap.NEAREST);
							//get tempo reale per interpolare
							tempoSpazioReale1 = multiSincro.getPosizioneCursoreDecimale()+sess.getStartTelemetryTime();
							tempoSpazioReale2 = sincro.getPosizioneCursore2()+sess.getStartTelemetryTime();
						}
						indice=indiceValue;
						indice2=indiceValue2;
					}
						
					// ANALOG2, ANALOG3 and their derivatives are read from interpolated curves
					// when interpolation is on and the sampling time is at most 1.
					if(indiceCampo==ValueType.ANALOG2.ordinal()||indiceCampo==ValueType.ANALOG3.ordinal()||
							indiceCampo==ValueType.dANALOG2.ordinal()||indiceCampo==ValueType.dANALOG3.ordinal()){
						//modInterpolazione mi ricorda se voglio mostrare i dati interpolati oppure no
						if(DanasDataStructure.getModInterpolazione()&&sess.getTempoCampionamento()<=1){
							//e prendo i valori interpolati, piuttosto che dei .dat
							primo=sess.getIndiciInterpolati(
									DanasDataStructureConstants.ValueType.values()[indiceCampo], 
									indiceValue,
									tempoSpazioReale1, modoSpazio, true);
							secondo=sess.getIndiciInterpolati(
									DanasDataStructureConstants.ValueType.values()[indiceCampo], 
									indiceValue2,
									tempoSpazioReale2, modoSpazio, true);
							//trasformo la coppia di indici nell'indice della curva interpolata
							valore=this.getValoreCurva(primo[0]*sess.getFattoreInterpolazione()+primo[1],
									indiceCampo, elencoRighe.get(i).getID());
							valore2=this.getValoreCurva(secondo[0]*sess.getFattoreInterpolazione()+secondo[1],
									indiceCampo,  elencoRighe.get(i).getID());
						}else{
							valore=this.getValoreCurva(indice,
									indiceCampo, elencoRighe.get(i).getID());
							valore2=this.getValoreCurva(indice2,
									indiceCampo, elencoRighe.get(i).getID());
						}
					}else{
						//valori normali
						valore=this.getValoreCurva(indice,
								 indiceCampo, elencoRighe.get(i).getID());
						valore2=this.getValoreCurva(indice2,
								indiceCampo,  elencoRighe.get(i).getID());
					}
					// delta is the first cursor's value minus the second's.
					delta = valore-valore2;
														
					// Mean, min and max cover every sample between the two indices, both ends
					// included. Example indices 10 and 14: five samples, summed and divided by 5.
					media=valore;min=valore; max=valore;
					if((indiceCampo==ValueType.ANALOG2.ordinal()||indiceCampo==ValueType.ANALOG3.ordinal()||
							indiceCampo==ValueType.dANALOG2.ordinal()||indiceCampo==ValueType.dANALOG3.ordinal())
							&&(DanasDataStructure.getModInterpolazione()&&sess.getTempoCampionamento()<2)){
						//trasformo la coppia di indici nell'indice della curva interpolata
						indice=primo[0]*sess.getFattoreInterpolazione()+primo[1];
						indice2=secondo[0]*sess.getFattoreInterpolazione()+secondo[1];
					}
					// The loop adds each v to the mean after the body, so every sample is counted
					// before the division.
					if(indice2>indice){		
						media=0d;
						double v;
						for(int k=indice;k<=indice2;k++, media+=v){
							v=this.getValoreCurva(k, 
									indiceCampo, elencoRighe.get(i).getID());
							if(v>max)
								max=v;
							if(v<min)
								min=v;
						}
						media/=(indice2-indice+1);
					}
					//caso con i cursori invertiti
					if(indice>indice2){
						media=0d;
						// With the cursors reversed, the range runs upward from indice2, and min
						// and max start from the second value.
						min=valore2;max=valore2;
						double v;
						for(int k=indice2;k<=indice;k++,media+=v){
							v=this.getValoreCurva(k,
									indiceCampo, elencoRighe.get(i).getID());
							if(v>max)
								max=v;
							if(v<min)
								min=v;
						}
						media/=(indice-indice2+1);
					}
					String der;
					// The slope is 100 times the value change over the distance between the
					// cursors; equal cursors show "--".
					if(cursore1!=sincro.getPosizioneCursore2()){
						derivata=100*(valore-valore2)/(cursore1-sincro.getPosizioneCursore2());
						der = String.format("%.2f",derivata );
					}else
						der = "--";
					infoD.setValore(i, String.format("%.2f", valore), String.format("%.2f", valore2), String.format("%.2f", delta), 
							String.format("%.2f", media), String.format("%.2f", min), String.format("%.2f", max), der);
				}
			}
		}else{
			//set di giri
			for(int i=0;i<elencoRighe.size()-2;i++){
				//recupero l'indice del canale
				int indiceCampo = elencoRighe.get(i).getNumeroCanale();
				//le righe con canale negativo sono gestite dopo
				if(indiceCampo>=0){
					//in ID ho sessioneID[0]-giroiD[1]
					String ID[]=elencoRighe.get(i).getID().split("-");
					// Lap rows carry "session-lap" ids, which locate the session and the lap.
					DanasSession sess = DanasDataStructure.getInstance().getSession(
							Integer.valueOf(ID[0]));
					DanasLap lap = sess.getLap(Integer.valueOf(ID[1]));

					if(elencoRighe.get(i).getID()!=idPrecedente)
						idPrecedente=elencoRighe.get(i).getID();

					//id del primo punto della sessione di una traccia
					int indiceStart = 0;
					//se non e' GPS faccio in modo di usare solo idx della struttura
					//e non quindi di quelli campionati per gli indici dei puntatori
					if(indiceCampo==ValueType.VEL_GPS.ordinal()||indiceCampo==ValueType.dVEL_GPS.ordinal()||
							indiceCampo==ValueType.ANGLE_GPS.ordinal()||indiceCampo==ValueType.ACC_LAT.ordinal()||
							indiceCampo==ValueType.DELAY.ordinal()||indiceCampo==ValueType.ALTITUDE.ordinal()){
						if(modoSpazio){
							// In space mode the GPS index is looked up in the lap itself, so it is
							// already lap-relative.
							indiceGPS= lap.indexOfNearestGPStoToSpace(spazio, BoundLap.NEAREST);
							indiceGPS2= lap.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						}else{
							// Lap times are shifted back by the lap's translation offset, anchored
							// at the lap start, and then made relative to the lap's first sample
							// so they index the lap curve.
							indiceGPS = sess.indexOfNearestGPStoTTime(time-lap.getOffsetTempo()+ lap.getStart(), BoundLap.NEAREST);
							indiceGPS2 = sess.indexOfNearestGPStoTTime(sincro.getPosizioneCursore2()-lap.getOffsetTempo()+ lap.getStart(), BoundLap.NEAREST);
							//id del primo punto della sessione
							indiceStart = sess.indexOfNearestGPStoTTime(lap.getStart(), BoundLap.NEXT);
							//modifico per rapportarlo al lap
							indiceGPS-=indiceStart;
							indiceGPS2-=indiceStart;
						}
						//indice minimo di quelli selezionati
						indice=indiceGPS;indice2=indiceGPS2;
					}else{
						// Value samples in lap view are made relative to the lap's first value
						// sample, just like the GPS indices.
						indiceStart = sess.indexOfNearestValuetoTTime(lap.getStart(), BoundLap.NEXT);
						if(modoSpazio){
							indiceValue = lap.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);

							indiceValue2 = lap.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
							tempoSpazioReale1 = sincro.getPosizioneCursore();
							tempoSpazioReale2 = sincro.getPosizioneCursore2();
						}else{
							indiceValue = sess.indexOfNearestValuetoTTime(time-lap.getOffsetTempo()+ lap.getStart(), BoundLap.NEAREST);
							indiceValue2 = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore2()-lap.getOffsetTempo()+ lap.getStart(), BoundLap.NEAREST);
							indiceStart = sess.indexOfNearestValuetoTTime(lap.getStart(), BoundLap.NEXT);
							//modifico per rapportarlo al lap
							indiceValue-=indiceStart;
							indiceValue2-=indiceStart;
							tempoSpazioReale1 = multiSincro.getPosizioneCursoreDecimale()-lap.getOffsetTempo()+lap.getStart();
							tempoSpazioReale2 = sincro.getPosizioneCursore2()-lap.getOffsetTempo()+lap.getStart();;
						}
						indice=indiceValue;
						indice2=indiceValue2;
					}

					//interpolo anche qui
					if(indiceCampo==ValueType.ANALOG2.ordinal()||indiceCampo==ValueType.ANALOG3.ordinal()||
							indiceCampo==ValueType.dANALOG2.ordinal()||indiceCampo==ValueType.dANALOG3.ordinal()){
						//modInterpolazione mi ricorda se voglio mostrare i dati interpolati oppure no
						if(DanasDataStructure.getModInterpolazione()&&sess.getTempoCampionamento()<=1){
							//e prendo i valori interpolati, piuttosto che dei .dat
							//NB: qui bisogna sommare al numeratore, l'id del giro in cui è situato il punto che vogliamo
							primo=sess.getIndiciInterpolati(
									DanasDataStructureConstants.ValueType.values()[indiceCampo], 
									indiceValue+indiceStart,
									tempoSpazioReale1, modoSpazio,false);
							
							secondo=sess.getIndiciInterpolati(
									DanasDataStructureConstants.ValueType.values()[indiceCampo], 
									indiceValue2+indiceStart,
									tempoSpazioReale2, modoSpazio,false);
							//trasformo la coppia di indici nell'indice della curva interpolata
							//NB: bisogna sottrarre al numeratore, l'id del giro in cui è situato il punto
							valore=this.getValoreCurva((primo[0]-indiceStart)*sess.getFattoreInterpolazione()+primo[1],
									indiceCampo, elencoRighe.get(i).getID());
							valore2=this.getValoreCurva((secondo[0]-indiceStart)*sess.getFattoreInterpolazione()+secondo[1],
									indiceCampo,  elencoRighe.get(i).getID());
						}else{
							valore=this.getValoreCurva(indice,
									indiceCampo, elencoRighe.get(i).getID());
							valore2=this.getValoreCurva(indice2,
									indiceCampo, elencoRighe.get(i).getID());
						}
					}else{
						//valori normali
						valore=this.getValoreCurva(indice,
								indiceCampo, elencoRighe.get(i).getID());
						valore2=this.getValoreCurva(indice2,
								indiceCampo, elencoRighe.get(i).getID());
					}
					
					delta = valore-valore2;

					media=valore;min=valore; max=valore;

					if((indiceCampo==ValueType.ANALOG2.ordinal()||indiceCampo==ValueType.ANALOG3.ordinal()||
							indiceCampo==ValueType.dANALOG2.ordinal()||indiceCampo==ValueType.dANALOG3.ordinal())
							&&(DanasDataStructure.getModInterpolazione()&&sess.getTempoCampionamento()<2)){
						//trasformo la coppia di indici nell'indice della curva interpolata
						//NB: bisogna sottrarre il numeratore, l'id del giro in cui è situato il punto
						indice=(primo[0]-indiceStart)*sess.getFattoreInterpolazione()+primo[1];
						indice2=(secondo[0]-indiceStart)*sess.getFattoreInterpolazione()+secondo[1];
					}

					if(indice2>indice){		
						media=0d;
						double v;
						for(int k=indice;k<=indice2;k++,media+=v){
							v=this.getValoreCurva(k,
									indiceCampo, elencoRighe.get(i).getID());
							if(v>max)
								max=v;
							if(v<min)
								min=v;
						}
						media/=(indice2-indice+1);
					}			
					if(indice>indice2){

						media=0d;
						double v;
						for(int k=indice2;k<=indice;k++,media+=v){
							v=this.getValoreCurva(k,
									indiceCampo,  elencoRighe.get(i).getID());
							if(v>max)
								max=v;
							if(v<min)
								min=v;
						}
						media/=(indice-indice2+1);
					}
					String der;
					if(cursore1!=sincro.getPosizioneCursore2()){
						derivata=100*(valore-valore2)/(cursore1-sincro.getPosizioneCursore2());
						der = String.format("%.2f",derivata );
					}else
						der = "--";

					infoD.setValore(i, String.format("%.2f", valore), String.format("%.2f", valore2), String.format("%.2f", delta), 
							String.format("%.2f", media), String.format("%.2f", min), String.format("%.2f", max), der);
				}
			}
		}
		// The last loop fills the unit row (-1) and the per-session or per-lap conversion rows
		// (-2).
		for(int i=0;i<elencoRighe.size();i++){
			int indiceCampo = elencoRighe.get(i).getNumeroCanale();
			// Unit row: cursor 1, cursor 2 and their difference. In time mode with interpolation
			// the time text keeps two decimals.
			if(indiceCampo==-1){
				if(modoSpazio){
					Double val = convertiTempoInSpazio(multiSincro.getPosizioneCursoreDecimale());
					infoD.setValore(i, String.format("%.2f", val), String.format("%.2f", sincro.getPosizioneCursore2()), 
							String.format("%.2f", val-sincro.getPosizioneCursore2()));
				}else{
					Double val = multiSincro.getPosizioneCursoreDecimale();
					if(DanasDataStructure.getModInterpolazione()){
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(val,2), Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore2(),2),
								Grafico2D.stampaSpazioTempo(val-sincro.getPosizioneCursore2(),2));
					}else{
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(val,0), Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore2(),0),
								Grafico2D.stampaSpazioTempo(val-sincro.getPosizioneCursore2(),0));

					}
				}
			}
			// Conversion rows show the other unit at both cursors: times in space mode, distances
			// in time mode.
			if(indiceCampo==-2){
				if(sessioni){
					DanasSession sess = DanasDataStructure.getInstance().getSession(
							"Session" + elencoRighe.get(i).getID());
					if(modoSpazio){
						indiceValue = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
						indiceValue2 = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						// Times read from the session's value samples are made relative to the
						// telemetry start.
						Double tempo1 = ((DanasValueData) sess.getAllValueData().get(indiceValue)).getTelemetryTime()-sess.getStartTelemetryTime();
						Double tempo2 = ((DanasValueData) sess.getAllValueData().get(indiceValue2)).getTelemetryTime()-sess.getStartTelemetryTime();
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo1,0), Grafico2D.stampaSpazioTempo(tempo2,0), 
								Grafico2D.stampaSpazioTempo(tempo1-tempo2,0));
					}else{

						indiceValue = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore() + sess.getStartTelemetryTime(), BoundLap.NEAREST);
						indiceValue2 = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore2() + sess.getStartTelemetryTime(), BoundLap.NEAREST);
						Double spazio1 = ((DanasValueData) sess.getAllValueData().get(indiceValue)).getDistance();
						Double spazio2 = ((DanasValueData) sess.getAllValueData().get(indiceValue2)).getDistance();
						infoD.setValore(i, String.format("%.2f", spazio1), String.format("%.2f", spazio2), String.format("%.2f", spazio1-spazio2));
					}
				}else{
					String ID[]=elencoRighe.get(i).getID().split("-");
					DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(ID[0]));
					DanasLap lap = sess.getLap(Integer.valueOf(ID[1]));
					if(modoSpazio){
						indiceValue = lap.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
						indiceValue2 = lap.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						// For laps, times are relative to the lap start and distances are the lap
						// distance of each sample.
						Double tempo1 = ((DanasValueData) lap.getAllValueData().get(indiceValue)).getTelemetryTime()-lap.getStart();
						Double tempo2 = ((DanasValueData) lap.getAllValueData().get(indiceValue2)).getTelemetryTime()-lap.getStart();
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo1,0), Grafico2D.stampaSpazioTempo(tempo2,0), 
								Grafico2D.stampaSpazioTempo(tempo1-tempo2,0));
					}else{
						indiceValue = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore()-lap.getOffsetTempo()+lap.getStart(), BoundLap.NEAREST);
						indiceValue2 = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore2()-lap.getOffsetTempo()+lap.getStart(), BoundLap.NEAREST);
						Double spazio1 = ((DanasValueData) sess.getAllValueData().get(indiceValue)).getDistanceLap();
						Double spazio2 = ((DanasValueData) sess.getAllValueData().get(indiceValue2)).getDistanceLap();
						infoD.setValore(i, String.format("%.2f", spazio1), String.format("%.2f", spazio2), String.format("%.2f", spazio1-spazio2));
					}
				}
			}
		}
		// The dialog redraws once, after all rows are set.
		infoD.aggiorna();
	}



    /**
     * Rebuilds the info dialog rows in a fixed order that aggiornaInfo relies on: channel rows,
     * then one unit row with channel -1, then one conversion row per session or lap with channel
     * -2.
     */
    public void aggiornaCanaliInfo() {
        if (infoD == null) return;

        infoD.rimuoviTutto();

        if(sessioni) {
             for(int linea = 0; linea < NUM_CURVE; linea ++) {
                // Visible channels in table order; campo is the base row.
                if (this.isLineaSelected(linea)) {

                    int campo = MeasuresUtil.getIndiceRiga(linea);

                    for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                        DanasSession sess = DanasDataStructure.getInstance().getSession(i);

                        if(sess.isSelected()) {
                            String nome = "Sess. " + sess.getSessionID();
                            Color colore;
                            if(this.stileColoriGrafico.isSelected()) {
                                colore = sess.getColor();
                            }
                            else {
                                colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(campo,6);
                            }

                            String nomeCampo = getNomeAsse(campo, i); //i rappresenta l'indice della sessione

                            // The row id is the session id as text, and the channel is stored as a
                            // ValueType ordinal.
                            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "", MeasuresUtil.getValueType(campo).ordinal() );
                            infoD.addRiga(riga);
                        }
                    }
                }
            }

        }
        else {
            for(int linea = 0; linea < NUM_CURVE; linea ++) {
                if (this.isLineaSelected(linea)) {

                    int campo = MeasuresUtil.getIndiceRiga(linea);

                    for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                        DanasSession sess = DanasDataStructure.getInstance().getSession(i);

                        if(sess.isSelected()) {
                            for(int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
                                if(sess.getLap(giro).getSelected()) {

                                    // Lap rows get the id "session-lap", which aggiornaInfo splits
                                    // on '-'.
                                    String nome = "Lap " +sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
                                    Color colore;
                                    if(this.stileColoriGrafico.isSelected()) {
                                        colore = sess.getLap(giro).getColor();
                                    }
                                    else {
                                        colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(campo,6);
                                    }
                                    String nomeCampo = getNomeAsse(campo, i); //i rappresenta l'indice della sessione

                                    TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "-" + sess.getLap(giro).getLapID(),  MeasuresUtil.getValueType(campo).ordinal());
                                    infoD.addRiga(riga);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Unit row: label of the current X unit, id "1", channel -1.
        if(modoSpazio == true) {
            String nome = Language.string("Spazio");
            Color colore = Color.BLACK;
            String nomeCampo = Language.string("Spazio");
            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "0", "0", "0", "-", "-", "-", "-", "1", -1);
            infoD.addRiga(riga);
        }
        else {
            String nome = Language.string("Tempo");
            Color colore = Color.BLACK;
            String nomeCampo = Language.string("Tempo");
            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "0", "0", "0", "-", "-", "-", "-", "1", -1);
            infoD.addRiga(riga);
        }

        //scrivo i GPS
        if(sessioni) {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if (sess.isSelected()) {
                    String nome = "Sess. " + sess.getSessionID();
                    Color colore = sess.getColor();
                    String nomeCampo;
                    // Conversion rows are named after the other unit, the one they show.
                    if (modoSpazio == false) {
                        nomeCampo = Language.string("Spazio");
                    } else {
                        nomeCampo = Language.string("Tempo");
                    }


                    TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "", -2);
                    infoD.addRiga(riga);
                }
            }
        }
        else {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if(sess.isSelected()) {
                    for(int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
                        if(sess.getLap(giro).getSelected()) {
                            String nome = "Lap " +sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
                            Color colore = sess.getLap(giro).getColor();
                            String nomeCampo;
                            if (modoSpazio == false) {
                                nomeCampo = Language.string("Spazio");
                            } else {
                                nomeCampo = Language.string("Tempo");
                            }


                            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "-" + sess.getLap(giro).getLapID() , -2);
                            infoD.addRiga(riga);

                        }
                    }

                }
            }
        }

        // Values are filled at once.
        aggiornaInfo();
    }

    /**
     * Fills the statistics dialog from the default session in session view, or from the default
     * lap in lap view. The row list ends with the four fixed rows added by aggiornaCanaliStat.
     */
    public void aggiornaStat(){
        if(statD==null) return;

        Vector<TableRowStat> elencoRighe = statD.getElencoRighe();

        if(elencoRighe.size() == 0)  return;


        //ho + 4 righe extra nell'elenco
        DanasSession s = DanasDataStructure.getInstance().getDefaultSession();
        DanasLap l = DanasDataStructure.getInstance().getDefaultLap();

        if(sessioni) {
            if(s == null) return;
            // The analysis is recomputed before min, max and mean are read.
            s.aggiornaAnalisi();

            // Only the channel rows, not the four fixed ones.
            for(int i = 0; i < elencoRighe.size() - 4; i++) { //EXTRA LINES
                int indiceCampo = elencoRighe.get(i).getNumeroCanale();
                String min = MeasuresUtil.valueToHumanReadable(s.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String max = MeasuresUtil.valueToHumanReadable(s.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String media = MeasuresUtil.valueToHumanReadable(s.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                statD.setValore(i, min, max, media);
            }
            // Fixed rows counted from the end: size - 3 is the name, size - 2 the duration, size -
            // 1 the TPS share. size - 4 is the header and stays as built.
            statD.setValore(elencoRighe.size()-3 , "" +s.getSessionID());

            // Session duration is the end hour minus the start hour, both parsed from GPS time.
            long time = MeasuresUtil.parseGPStime(s.getSessionEndHour()) - MeasuresUtil.parseGPStime(s.getSessionStartHour());
            statD.setValore(elencoRighe.size()-2 , MeasuresUtil.timeToHumanHours(time));
            // Share as a percentage with two decimals: 0.1234 gives "12.34%".
            String percentuale = String.format("%.2f%%", s.getPercentualeGasAperto()*100);
            statD.setValore(elencoRighe.size()-1 , percentuale );

        }
        else {
            if (l==null) return;
            l.aggiornaAnalisi();

            for(int i = 0; i < elencoRighe.size() - 4; i++) { //EXTRA LINES
                int indiceCampo = elencoRighe.get(i).getNumeroCanale();
                String min = MeasuresUtil.valueToHumanReadable(l.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String max = MeasuresUtil.valueToHumanReadable(l.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String media = MeasuresUtil.valueToHumanReadable(l.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                statD.setValore(i, min, max, media);
            }

            statD.setValore(elencoRighe.size()-3 , l.getSession().getSessionID() + "-" + l.getLapID());

            // The lap duration is cast to int before formatting.
            statD.setValore(elencoRighe.size()-2 , MeasuresUtil.timeToHumanReadable((int) l.getDuration() ));
            String percentuale = String.format("%.2f%%", l.getPercentualeGasAperto()*100);
            statD.setValore(elencoRighe.size()-1 , percentuale );
        }
        statD.aggiorna();
    }

    /**
     * Rebuilds the statistics rows: one per info-ticked channel (column 3) except the two
     * simulation channels, then the four fixed rows aggiornaStat addresses from the end.
     */
    public void aggiornaCanaliStat () {
        if(statD == null) return;

        statD.rimuoviTutto();

        //carico i canali...
        for(int linea = 0; linea < NUM_CURVE; linea ++) {

            int campo = MeasuresUtil.getIndiceRiga(linea);

            if(MeasuresUtil.getValueType(campo) == ValueType.SIM1 || MeasuresUtil.getValueType(campo) == ValueType.SIM2 ) continue;

            // isLineaOnInfo reads table order, while campo is the base row used for name and
            // color.
            if (this.isLineaOnInfo(linea)) {

                String nomeCampo = this.getNomeAsse(campo);
                Color colore;
                if(this.stileColoriGrafico.isSelected()) {
                    // With per-lap colors, the channel rows are white.
                    colore = Color.white;
                }
                else {
                    colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(campo,6);
                }

                TableRowStat riga = new TableRowStat(colore, nomeCampo, "-", "-", "-", campo);
                statD.addRiga(riga);
            }
        }

        //aggiungo in fondo 4 righe extra: intestazione, nome, tempo, TPS
        TableRowStat riga = new TableRowStat(new Color(240, 240, 240), Language.string("Funzione"), Language.string("Valore"), " ", " ", 0); //righe esterne
        statD.addRiga(riga);
        riga = new TableRowStat(Color.WHITE, Language.string("Nome"), "-", "-", "-", 0); //righe esterne
        statD.addRiga(riga);
        riga = new TableRowStat(Color.WHITE, Language.string("Tempo"), "-", "-", "-", 0); //righe esterne
        statD.addRiga(riga);
        riga = new TableRowStat(Color.WHITE, "TPS>95%", "-", "-", "-", 0); //righe esterne
        statD.addRiga(riga);
    }


    /**
     * Rebuilds the second info dialog. Its fields are the info-ticked channels; its columns are a
     * color and a name column followed by one per selected session ("Sess.-id") or lap
     * ("Lap-sid-lid"). aggiornaInfoNew parses those column names.
     */
    public void aggiornaCanaliInfoNew() {
        if(infoNewD == null) return;


        // MainFrame's info divider position is saved before the rebuild and restored afterwards,
        // so the rebuild leaves it where it was.
        int posizione = DanasDataStructure.getInstance().getMainFrame().getSplitPaneInfoDividerPosition();

        infoNewD.rimuoviTutto();

        //CREO LE COLONNE IN ALTO: COLORI, SESSION

        //PRIMA I CANALI
        //devo aggiungere la colonna delle grandezze fisiche
        for(int linea = 0; linea < NUM_CURVE; linea ++) {
            // The field list holds ValueType ordinals, in table order.
            if( (Boolean)((MyTableModel)table.getModel()).getValueAt( linea, 3 )) {
                int i = MeasuresUtil.getIndiceRiga(linea);
                infoNewD.addCampo(MeasuresUtil.getValueType(i).ordinal());
            }
        }

        //colore

        infoNewD.addColonna(Language.string("Colore"));
        infoNewD.addColonna(Language.string("Canale"));

        // Field rows start at 3. Row 1 is the file name, row 2 the color, and the row after the
        // last field holds the time or distance.
        for(int i = 0; i < infoNewD.getListaCampi().size(); i++) {
            Color colore;
            if(this.stileColoriGrafico.isSelected()) {
                colore = Color.WHITE;
            }
            else {
                colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(MeasuresUtil.getPositionType(ValueType.values()[(Integer)infoNewD.getListaCampi().get(i)]),6);
            }
            String nomeCampo = (String)((MyTableModel)table.getModel()).getValueAtBase(MeasuresUtil.getPositionType(ValueType.values()[(Integer)infoNewD.getListaCampi().get(i)]),5);
            // setValore takes the column first and the row second.
            infoNewD.setValore(0, i+3, colore);
            infoNewD.setValore(1, i+3, nomeCampo);
        }

        //scrivo il nome Tempo/spazio
        if(modoSpazio == true) {
            infoNewD.setValore(1, infoNewD.getListaCampi().size() + 3, Language.string("Spazio") );
        }
        else {
            infoNewD.setValore(1, infoNewD.getListaCampi().size() +3, Language.string("Tempo") );
        }


        infoNewD.setValore(1, 1, Language.string("Nome file") );
        infoNewD.setValore(1, 2, Language.string("Colore") );


        if(sessioni) {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if (sess.isSelected()) {
                    String nome = "Sess.-" + sess.getSessionID();
                    infoNewD.addColonna(nome);
                }
            }
        }
        else {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if(sess.isSelected()) {
                    for(int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
                        if(sess.getLap(giro).getSelected()) {

                            String nome = "Lap-" +sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
                            infoNewD.addColonna(nome);

                        }
                    }
                }
            }
        }

        infoNewD.aggiorna();
        DanasDataStructure.getInstance().getMainFrame().setSplitPaneInfoDividerPosition(posizione);

        // Values are filled at once.
        aggiornaInfoNew();
    }

    /**
     * Value of analog channel indiceAnalog at the main cursor, for the default session or the
     * default lap. azzeraCanale uses it as the new zero.
     */
    public double getValoreCursore(int indiceAnalog) {
        int indiceGPS = 0;
        int indiceValue = 0;
        Double valore = 0.00;
        double time=0.0;
        Double spazio;

        // Analog 0 to 9 maps to channel 4 to 13, clamped to that range, with 12 and 13 redirected
        // to 44 and 45. Example: analog 0 reads channel 4, analog 8 reads 44.
        int indiceCanale = 2+2+indiceAnalog;

        if(indiceCanale < 4) indiceCanale = 4;
        if(indiceCanale > 13) indiceCanale = 13;
        if(indiceCanale == 12) indiceCanale =44;
        if(indiceCanale == 13) indiceCanale =45;

        // Returns 0 without multiSincro, and below without a default session or lap.
        if(multiSincro == null) return 0;

        time = multiSincro.getPosizioneCursore();
        spazio = convertiTempoInSpazio(multiSincro.getPosizioneCursore());

        if(sessioni) { //prendo la sessione di default
            if(DanasDataStructure.getInstance().getDefaultSession() == null) return 0;

            DanasSession sess  = DanasDataStructure.getInstance().getDefaultSession();

            if(modoSpazio == true) { //spazio
                indiceGPS = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
                indiceValue = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
            }
            else {
                // Time mode: chart time plus the telemetry start finds the nearest sample.
                indiceGPS = sess.indexOfNearestGPStoTTime(time+sess.getStartTelemetryTime(), BoundLap.NEAREST);
                indiceValue = sess.indexOfNearestValuetoTTime(time+sess.getStartTelemetryTime(), BoundLap.NEAREST);
            }

            valore = sess.getDato(ValueType.values()[indiceCanale], indiceValue);
        }
        else {//prendo il giro di default
                if(DanasDataStructure.getInstance().getDefaultLap() == null ) return 0;

                DanasLap lap  = DanasDataStructure.getInstance().getDefaultLap();
                DanasSession sess = lap.getSession();
                // Lap in space mode: lap-relative indices become session indices by adding the
                // lap's first sample.
                if(modoSpazio == true) {

                    int indiceStartGPS = sess.indexOfNearestGPStoTTime(lap.getStart(), BoundLap.NEXT);

                    indiceGPS = lap.indexOfNearestGPStoToSpace(spazio, BoundLap.NEAREST);
                    int indiceStartValue = sess.indexOfNearestValuetoTTime(lap.getStart(), BoundLap.NEXT);
                    indiceValue = lap.indexOfNearestValuetoToSpace(spazio, BoundLap.NEAREST);

                    indiceGPS += indiceStartGPS;
                    indiceValue += indiceStartValue;
                }
                else {

                    indiceGPS = sess.indexOfNearestGPStoTTime(time-lap.getOffsetTempo() + lap.getStart(), BoundLap.NEAREST);
                    indiceValue = sess.indexOfNearestValuetoTTime(time-lap.getOffsetTempo() + lap.getStart(), BoundLap.NEAREST);


                    int indiceEndGPS = sess.indexOfNearestGPStoTTime(lap.getEnd(), BoundLap.NEXT);
                    int indiceStartGPS = sess.indexOfNearestGPStoTTime(lap.getStart(), BoundLap.NEXT);
                    int indiceEndValue = sess.indexOfNearestValuetoTTime(lap.getEnd(), BoundLap.NEXT);
                    int indiceStartValue = sess.indexOfNearestValuetoTTime(lap.getStart(), BoundLap.NEXT);

                    // Time mode keeps the index inside the lap: past end - 1 it becomes end - 2,
                    // and below start it becomes start. Example start 100, end 200: 250 becomes
                    // 198 and 50 becomes 100.
                    if(indiceGPS > indiceEndGPS -1) indiceGPS = indiceEndGPS -2;
                    if(indiceValue > indiceEndValue -1) indiceValue = indiceEndValue -2;

                    if(indiceGPS < indiceStartGPS) indiceGPS = indiceStartGPS;
                    if(indiceValue < indiceStartValue) indiceValue = indiceStartValue;
                }

                valore = sess.getDato(ValueType.values()[indiceCanale], indiceValue);
        }

        return valore;
    }


    /**
     * Removes the cursor markers that aggiornaInfoNew places on every graph.
     */
    public void rimuoviPuntiInfo() {
        for(int i = 0; i < elencoGrafici.size(); i++) {
            ((Grafico2D)elencoGrafici.elementAt(i)).rimuoviPuntiInfo();
        }
    }

    /**
     * Repaints all NUM_CURVE+2 graphs, including those outside the current layout.
     */
    public void refreshGrafici() {
        for(int i = 0; i < elencoGrafici.size(); i++) {
             ((Grafico2D)elencoGrafici.elementAt(i)).refresh();
        }
    }
	
	
	/**
	 * Aggiorna le informazioni  della InfoNewDialog per ogni sessione/giro se aperta  
	 */
	public void aggiornaInfoNew(){
	
		// For each session or lap column, reads every field at the main cursor, writes it into the
		// dialog, and places a colored marker on the graph of that field.
		int indiceGPS = 0;
		int indiceValue = 0;
		double time = 0;
		double tempoSpazioReale = 0;
		
		int Sess = 0;
		int giro = 0;
		
		if(infoNewD == null)return;
		
		if (multiSincro==null) return;
	
		time = multiSincro.getPosizioneCursore();
		//Convertiamo la posizione del cursore (tempo) in spazio
		Double spazio = convertiTempoInSpazio(multiSincro.getPosizioneCursore());
		
		Vector<String> elencoColonne = infoNewD.getElencoColonne();
		
		//se 0 sessioni(solo "punto" e "Pos") o giri disattivati non valorizzo
		if (elencoColonne.size() == 2) return;
		
		// Old markers are removed before new ones are placed.
		rimuoviPuntiInfo();
		
		if (sessioni){
			for(int i=2;i<elencoColonne.size();i++){
				/* i=2 perchè le prime due colonne sono "Punto(Time/Space)" e "Pos";
				*per ogni sessione/giro stampo una tupla */
			
				String[] ID = elencoColonne.get(i).split("-");
			
				// Column names look like "Sess.-3"; a name without a dash stops the whole update.
				if (ID.length < 2) return;
				
				
				// The number after the dash is the session number.
				Sess = Integer.valueOf(ID[1]);
				
				DanasSession sess = DanasDataStructure.getInstance().getSession(Sess);
				
				if(modoSpazio){
					indiceGPS = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore(),
							DanasDataStructureConstants.BoundLap.NEAREST);
							
					indiceValue = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(),
							DanasDataStructureConstants.BoundLap.NEAREST);
							
							tempoSpazioReale = sincro.getPosizioneCursore();
				}else{
					indiceGPS = sess.indexOfNearestGPStoTTime(time+sess.getStartTelemetryTime(),
							DanasDataStructureConstants.BoundLap.NEAREST);
							
					indiceValue = sess.indexOfNearestValuetoTTime(time+sess.getStartTelemetryTime(),
							DanasDataStructureConstants.BoundLap.NEAREST);
						
					// Interpolation uses the exact cursor time, not the time of the nearest
					// sample.
					tempoSpazioReale = multiSincro.getPosizioneCursoreDecimale() + sess.getStartTelemetryTime();
				}
							
				for(int campo=0;campo<infoNewD.getListaCampi().size();campo++){ 
					
					Double valore;
					
					// Fields other than the GPS-derived ones read value samples.
					if ((Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.VEL_GPS.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.dVEL_GPS.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.ANGLE_GPS.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.ACC_LAT.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.DELAY.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.ALTITUDE.ordinal()){
						
						int tipoCampo = (Integer)infoNewD.getListaCampi().get(campo);
						
						if(tipoCampo==DanasDataStructureConstants.ValueType.ANALOG2.ordinal() ||
								tipoCampo==DanasDataStructureConstants.ValueType.ANALOG3.ordinal() ||
								tipoCampo==DanasDataStructureConstants.ValueType.dANALOG2.ordinal() ||
								tipoCampo==DanasDataStructureConstants.ValueType.dANALOG3.ordinal()){
							
							if (DanasDataStructure.getModInterpolazione() && sess.getTempoCampionamento()<=1)
								valore = sess.getDatoInterpolato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
										indiceValue,tempoSpazioReale,modoSpazio,true);
							else
								valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
										indiceValue);
						}else{
							valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
									indiceValue);
						}
					}else{
						//campi legati al gps:velocità,...
						if(sess.getAllGpsData().size() != 0){
							valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
								indiceGPS);
						}else{
							valore = 0d;
						}
					}

					// Decimals depend on the field type and the vehicle type of the default
					// session; see usaDecimali.
					if(usaDecimali((Integer)infoNewD.getListaCampi().get(campo))) 
						infoNewD.setValore(i, campo+3,String.format("%.2f", valore));
					else
						infoNewD.setValore(i, campo+3,String.format("%.0f", valore));
					
					// The graph is looked up by the table row of the field, as in the lap branch.
					Grafico2D graficoPunto = getGraficoCampo(MeasuresUtil.getPositionType(
							DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]));
					Color colorePunto;
					if (!stileColoriGrafico.isSelected()){
						colorePunto = (Color) ((MyTableModel)table.getModel()).getValueAtBase(
								MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]), 6);
					}
					else
						colorePunto= sess.getColor();
				
					// The marker goes on the field's graph at the read value, colored like the
					// channel or, with per-lap colors, like the session.
					graficoPunto.aggiungiPuntoInfo(valore, colorePunto, 
							MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]));
				
				}
				
				//stampa i dati della sessione
				infoNewD.setValore(i, 1, sess.getFilename());
				infoNewD.setValore(i, 2, sess.getColor());
				
				//stampa la distanza o l'ora
				if(modoSpazio){
					Double value = convertiTempoInSpazio(multiSincro.getPosizioneCursore());
					infoNewD.setValore(i,infoNewD.getListaCampi().size()+3,String.format("%.2f",value ));
					
				}else{
					Double value = time;
					
					// With interpolation, the time text keeps two decimals.
					if(DanasDataStructure.getModInterpolazione()){
						double tempoDecimale = multiSincro.getPosizioneCursoreDecimale();
						infoNewD.setValore(i,infoNewD.getListaCampi().size()+3,Grafico2D.stampaSpazioTempo(tempoDecimale,2));
					}else{
						infoNewD.setValore(i,infoNewD.getListaCampi().size()+3,Grafico2D.stampaSpazioTempo(value,0));
					}
				}
			}	
			
			
		}else{//Giri
			for(int i=2;i<elencoColonne.size();i++){
				
				String[] ID = elencoColonne.get(i).split("-");
				
				// Lap column names look like "Lap-3-2", session then lap; shorter names stop the
				// update.
				if (ID.length < 3) return;
				
				Sess = Integer.valueOf(ID[1]);
				giro = Integer.valueOf(ID[2]);
					
				DanasSession sess = DanasDataStructure.getInstance().getSession(Sess);
				DanasLap lap = sess.getLap(giro);	
				
				// Space mode: lap-relative indices become session indices by adding the lap's
				// first GPS and value samples.
				if(modoSpazio){
					int indiceStartGPS = sess.indexOfNearestGPStoTTime(
							lap.getStart(), DanasDataStructureConstants.BoundLap.NEXT);
							
					indiceGPS = lap.indexOfNearestGPStoToSpace(spazio, 
							DanasDataStructureConstants.BoundLap.NEAREST);	
							
					int indiceStartValue = sess.indexOfNearestValuetoTTime(
							lap.getStart(), DanasDataStructureConstants.BoundLap.NEXT);
												
					indiceValue = lap.indexOfNearestValuetoToSpace(spazio, 
							DanasDataStructureConstants.BoundLap.NEAREST);
						
					indiceGPS += indiceStartGPS;	
					indiceValue += indiceStartValue;
				
					tempoSpazioReale = convertiTempoInSpazio(multiSincro.getPosizioneCursoreDecimale());
				}else{
					indiceGPS = sess.indexOfNearestGPStoTTime(
							time-lap.getOffsetTempo()+lap.getStart(), DanasDataStructureConstants.BoundLap.NEAREST);
							
					indiceValue = sess.indexOfNearestValuetoTTime(
							time-lap.getOffsetTempo()+lap.getStart(), DanasDataStructureConstants.BoundLap.NEAREST);					

				
					int indiceEndGPS =sess.indexOfNearestGPStoTTime(lap.getEnd(),
							DanasDataStructureConstants.BoundLap.NEXT);
							
					int indiceStartGPS = sess.indexOfNearestGPStoTTime(lap.getStart(), 
							DanasDataStructureConstants.BoundLap.NEXT);
							
					int indiceEndValue = sess.indexOfNearestValuetoTTime(lap.getEnd(),
							DanasDataStructureConstants.BoundLap.NEXT);
							
					int indiceStartValue = sess.indexOfNearestValuetoTTime(lap.getStart(), 
							DanasDataStructureConstants.BoundLap.NEXT);
	
					// Same clamping to the lap range as in getValoreCursore.
					if(indiceGPS > indiceEndGPS-1)
						indiceGPS = indiceEndGPS -2;
	
					if(indiceValue > indiceEndValue-1)
						indiceValue =indiceEndValue -2;
	
					if(indiceGPS < indiceStartGPS)
						indiceGPS=indiceStartGPS;
					if(indiceValue < indiceStartValue)
						indiceValue = indiceStartValue;
					
					tempoSpazioReale = multiSincro.getPosizioneCursoreDecimale()-lap.getOffsetTempo()+lap.getStart();
				}
			
				for(int campo=0;campo<infoNewD.getListaCampi().size();campo++){
							
					Double valore;
					if ((Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.VEL_GPS.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.dVEL_GPS.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.ANGLE_GPS.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.ACC_LAT.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.DELAY.ordinal() &&
							(Integer)infoNewD.getListaCampi().get(campo)!=DanasDataStructureConstants.ValueType.ALTITUDE.ordinal()){
						
						int tipoCampo = (Integer)infoNewD.getListaCampi().get(campo);
						
						if(tipoCampo==DanasDataStructureConstants.ValueType.ANALOG2.ordinal() ||
								tipoCampo==DanasDataStructureConstants.ValueType.ANALOG3.ordinal() ||
								tipoCampo==DanasDataStructureConstants.ValueType.dANALOG2.ordinal() ||
								tipoCampo==DanasDataStructureConstants.ValueType.dANALOG3.ordinal()){
							
							if (DanasDataStructure.getModInterpolazione() && sess.getTempoCampionamento()<=1)
								valore = sess.getDatoInterpolato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
										indiceValue,tempoSpazioReale,modoSpazio,false);
							else
								valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
										indiceValue);
						}else{
							valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
									indiceValue);
						}
						
					}else{
						//per il ritardo di un giro non di default si aggiunge l'offset di tempo del giro
						if((Integer)infoNewD.getListaCampi().get(campo)==DanasDataStructureConstants.ValueType.DELAY.ordinal() && !lap.isDefaultLap())
							valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
									indiceGPS) + ((double) lap.getOffsetTempo())/100d;
						else
							valore = sess.getDato(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)],
									indiceGPS);
							
					}
					if(usaDecimali((Integer)infoNewD.getListaCampi().get(campo))) {
						infoNewD.setValore(i, campo+3,String.format("%.2f", valore));
					}
					else
						infoNewD.setValore(i, campo+3,String.format("%.0f", valore));
					
					
	
					//Aggancio punto su grafico
					Grafico2D graficoPunto = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]));
					Color colorePunto;
					if (!stileColoriGrafico.isSelected())
						colorePunto = (Color) ((MyTableModel)table.getModel()).getValueAtBase(
								MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]), 6);
					else
						colorePunto= lap.getColor();
					
					graficoPunto.aggiungiPuntoInfo(valore, colorePunto, 
							MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]));
					
				}
				/* Stampo i dati del giro: nome file della sessione e colore del giro */
				infoNewD.setValore(i, 1, lap.getSession().getFilename());
				// Lap columns show the session's file name and the lap color.
				infoNewD.setValore(i, 2, lap.getColor());
				
				//stampa la distanza o l'ora
				if(modoSpazio){
					Double value = convertiTempoInSpazio(multiSincro.getPosizioneCursore());
					infoNewD.setValore(i,infoNewD.getListaCampi().size()+3,String.format("%.2f",value ));
				}else{
					Double value = time;
					infoNewD.setValore(i,infoNewD.getListaCampi().size()+3,Grafico2D.stampaSpazioTempo(value,0));
				}
			}
		}
		infoNewD.aggiorna();
	}
	
	//indica se il valore del campo va mostrato con due decimali
	private boolean usaDecimali(int campo){

		// campo is a ValueType ordinal; ordinal 1 never shows decimals.
		if (campo==1) return false;
					
		boolean response;
		int tipo = 8;
			
		if (DanasDataStructure.getInstance().getDefaultSession()!=null){
			tipo = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getTipoMoto();
			
			// Only vehicle type 44 of the default session drops decimals, for ordinals 32 to 34
			// and 36 to 41. Every other case shows two decimals, including when no default session
			// exists.
			switch(tipo){
			case 44:
				switch(campo){
				case 1:
				case 32:
				case 33:
				case 34:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
					response = false;
					break;
				default:
					response = true;
					break;
				}
				break;
			default :
				response = true;
				break;
			}
		}else {
			response = true;
		}
		return response;
		
	}

	/**
	 * Repaints the graphs of the current layout; in the multi layout, only channels visible in
	 * column 2.
	 */
	private void refreshAll() {

		if (numeroGrafici == 1) {
			((Grafico2D) elencoGrafici.elementAt(0)).refresh();
		}
		else if (numeroGrafici == 2) {
			((Grafico2D) elencoGrafici.elementAt(0)).refresh();
			((Grafico2D) elencoGrafici.elementAt(1)).refresh();
		} else if (numeroGrafici>2){
			for (int i= 2; i<(NUM_CURVE+2); i++){
				if ((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i-2,2))
					((Grafico2D) elencoGrafici.elementAt(i)).refresh();
			}
		}
	}
	

	/**
	 * 
	 * @param campo
	 * @return TRUE se il campo (identificato da questo indice) e' stato 
	 * 			selezionato per la visualizzazione nei diagrammi
	 */
	private boolean isLineaSelected(int campo){
		
		// campo is a row in table order; values below 0 or above NUM_CURVE return false.
		if(campo < 0 | campo > NUM_CURVE)
			return false;
		
		return (Boolean)((MyTableModel)table.getModel()).getValueAt(campo, 2);
	}
	
	
	/**
	 * 
	 * @param index
	 * @return TRUE se il campo (identificato da questo indice) e' stato 
	 * 			selezionato per la visualizzazione nelle info
	 */
	public boolean isLineaOnInfo(int index){
		// Reads column 3 in table order through getValueAt, unlike isChannelOnInfo, which uses the
		// base order.
		if (index>=NUM_CURVE) {
			return false;
		}
		return (Boolean)((MyTableModel)table.getModel()).getValueAt(index, 3);
	}

	/**
	 * 
	 * @param index
	 * @return TRUE se il canale (identificato da questo indice) e' stato 
	 * 			selezionato per la visualizzazione nelle info
	 */
	public boolean isChannelOnInfo(int index){
		// Base-order counterpart of isLineaOnInfo.
		if (index>=NUM_CURVE) {
			return false;
		}
		return (Boolean)((MyTableModel)table.getModel()).getValueAtBase(index, 3);
	}
	
	
	/**
	 * Creates a new, hidden progress dialog over the main frame and stores it in frame;
	 * progressBar1.setVisibleB shows it. The user cannot close it.
	 */
	private static void createAndShowGUI(){

		frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"Data analysis");
		
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		
		frame.setResizable(false);
		//Create and set up the content pane.
		JComponent newContentPane = new progressBar1();
		newContentPane.setOpaque(true); //content panes must be opaque
		frame.setContentPane(newContentPane);
		
		frame.pack();
		frame.setAlwaysOnTop(true);
		frame.setVisible(false);


	}
	
	//********************************
	private static class progressBar1 extends JPanel{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * An indeterminate bar under a loading label, with a wait cursor over the panel.
		 */
		private progressBar1(){
			super(new BorderLayout());
			//Create the components.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressBar.setIndeterminate(true);
		
			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2,1));
			
			panel.add(new JLabel(Language.string("Caricamento in corso..")));
			panel.add(progressBar);
			
			add(panel, BorderLayout.PAGE_START);
			setBorder(BorderFactory.createEmptyBorder(10,20,20,20));
		}

		/**
		 * Shows or hides the dialog created last; createAndShowGUI must have run first.
		 */
		public static void setVisibleB(boolean b){
			frame.setVisible(b);
		}
	}	



	//************************************************	
	
	private void monitorAggiornamento() {
		
		// Shows a progress dialog, then blocks the calling thread, sleeping 500 ms at a time,
		// until aggiornamentoCompletato becomes true. The dialog is not hidden here.
		frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"Data analysis");
		frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);
		JPanel pannelloPrincipale = new JPanel();
		JComponent newContentPane = pannelloPrincipale;
		pannelloPrincipale.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(true);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(2,1));
		
		panel.add(new JLabel(Language.string("Caricamento in corso..")));
		panel.add(progressBar);
		
		pannelloPrincipale.add(panel, BorderLayout.PAGE_START);
		pannelloPrincipale.setBorder(BorderFactory.createEmptyBorder(10,20,20,20));
		
		frame.setContentPane(newContentPane);
		
		//Display the window.
		frame.pack();
		frame.setAlwaysOnTop(true);
		frame.setVisible(true);
		
		
		// Interruptions are printed and the wait goes on.
		while(!aggiornamentoCompletato){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		aggiornaMonitorThread = null;
	}

	/**
	 * Sposta minimo e massimo del canale analogico in modo che il valore sotto
	 * il cursore diventi lo zero, poi salva le impostazioni.
	 * 
	 * @param analog
	 */
	private void azzeraCanale(int analog) {
		// Shifts both limits of analog setting analog by the value under the cursor, so that point
		// reads 0. Example min 0, max 100, value 12: min -12, max 88.
		double zero = 0.0;
		DanasSession sess = null;
		zero = getValoreCursore(analog);
		if (sessioni) {
			if (DanasDataStructure.getInstance().getDefaultSession() == null) {
				return;
			}
			// The settings belong to the default session, or in lap view to the default lap's
			// session.
			sess = DanasDataStructure.getInstance().getDefaultSession();
		} else {
			if (DanasDataStructure.getInstance().getDefaultLap() == null) {
				return;
			}
			sess = DanasDataStructure.getInstance().getDefaultLap().getSession();
		}
		double min = sess.getSessionSettings().getAnalogSetting(analog).getMin();
		double max = sess.getSessionSettings().getAnalogSetting(analog).getMax();
		min -= zero;
		max -= zero;
		sess.getSessionSettings().getAnalogSetting(analog).setMin(min);
		sess.getSessionSettings().getAnalogSetting(analog).setMax(max);
		// The settings are saved and the data structure refreshed, then the statistics are
		// rebuilt.
		sess.getSessionSettings().salvaSettaggiAnalog();
		DanasDataStructure.getInstance().refreshSettings();
		aggiornaCanaliStat();
		aggiornaStat();
	}

	private boolean mostraProgress = false;
	//indice di riga selezionato per l'attivazione dei grafici
	int rowT;
	/**
	 * Handed to aggiornamentoDaTabella together with rowT; tableChanged sets both on the event
	 * thread just before the update runs.
	 */
	MyTableModel model1;

	/**
	 * aggiorna i nomi dei canali e, se la simulazione è attiva, ricalcola le
	 * curve in un thread separato
	 * 
	 * @param mostraFinestra
	 * @param canaliMath
	 */
	public void aggiornaCanaliMatematici(boolean mostraFinestra, boolean canaliMath) {
		// Stored for the worker thread, which shows the progress dialog only when this is true.
		mostraProgress = mostraFinestra;
		aggiornaNomiCanali();
		// Math channels only change names. Simulation curves are recomputed only while the gear
		// simulation is active.
		if (canaliMath) {
			return;
		}
		if (!DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()) {
			return;
		}
		// A previous recalculation still running is stopped before a new one starts, and any
		// progress dialog is hidden.
		if (aggiornaThread != null && aggiornaThread.isAlive()) {
			aggiornaThread.stop();
		}
		if (frame != null) {
			frame.setVisible(false);
		}
		// The worker marks every session's simulation arrays as not created and reloads all
		// curves, then hides the progress dialog.
		aggiornaThread = new Thread() {
			@Override
			public void run() {
				if (ContenitoreGrafico.this.mostraProgress) {
					ContenitoreGrafico.createAndShowGUI();
					progressBar1.setVisibleB(true);
				}
				for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
					DanasDataStructure.getInstance().getSession(i).setArraySimuNotCreated();
				}
				ContenitoreGrafico.this.aggiornaCurve();
				if (ContenitoreGrafico.frame != null) {
					ContenitoreGrafico.frame.setVisible(false);
				}
			}
		};
		aggiornaThread.start();
	}

	/**
	 * ritorna il numero di curve dei grafici
	 * 
	 * @return numero di curve
	 */
	public int getNumCurve() {
		return NUM_CURVE;
	}

	/**
	 * metodo da chiamare quando si vuole forzare il ricalcolo di tutti i canali
	 * visibili in tabella
	 */
	public void ricalcolaTutto() {
		ricalcolaTutto(modoSpazio, numeroGrafici);
	}

	/**
	 * Metodo per creare una scena per ogni canale analogico e riempirla con tutte le sue curve.
	 * Legge le curve dalla struttura dati principale.
	 * @param spazio
	 * @param nGrafici
	 */
	public void ricalcolaTutto(boolean spazio, int nGrafici) {

		// Times relative to MainFrame.getTempoTest are printed at each phase of the rebuild.
		System.out.println("Inizio ricalcola tutto grafico:"
				+ (System.currentTimeMillis() - DanasDataStructure.getInstance()
						.getMainFrame().getTempoTest()));
		localModoSpazio = spazio;
		localNumeroGrafici = nGrafici;

		// The table is disabled during the rebuild so no edit starts meanwhile; it is enabled
		// again at the end.
		table.setEnabled(false); // lo tengo disabilitato mentre stampo le curve

		MyTableModel modelloTabella = ((MyTableModel) table.getModel());
	
		setSelectedIndex(0); // vado ad aggiornare la vista sul tab principale
								// dei grafici

		numeroGrafici = localNumeroGrafici;
		
		// Axis ticks are limited for the new layout before any axis is shown.
		limitaAssi();

		// sincro is detached from all graphs, then re-added to the graphs of the new layout.
		for (int i = 0; i < NUM_CURVE + 2; i++ )
		{
			((Grafico2D)elencoGrafici.getElementAt(i)).rimuoviSincronizzatore();
		}

		DefaultListModel[] campi = new DefaultListModel[NUM_CURVE];
	
		for (int i = 0; i < NUM_CURVE; i++) { // creo ed inizializzo il vettore
			DefaultListModel lista = new DefaultListModel();
			campi[i] = lista;
		}

		//prima rimuovo tutte le curve
		for (int i = 0; i < NUM_CURVE + 2; i++) { //scorro tutti i contenitori grafici
			Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
			g.rimuoviAllAssi(); //rimuove qualsiasi asse ho sullo screen
			g.setAllInvisible(); //li rende tutti invisibili
            
			for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++)
            {
				GScene s = g.getScene(numeroScena);
                s.removeAll();
            }
			g.setModoSpazio(localModoSpazio); //setto il localModoSpazio
		}

		System.out.println("Fine rimozione curve:"
				+ (System.currentTimeMillis() - DanasDataStructure.getInstance()
						.getMainFrame().getTempoTest()));

		// ora elenco tutte le curve presenti nel modo dati che devono essere
		// caricate
		long inizioCurva = System.currentTimeMillis();
		// Curves of each visible channel are read from the selected sessions or laps and styled
		// from the table. They wait in campi until the layout exists.
		for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
			if (((Boolean) modelloTabella.getValueAtBase(numeroScena, 2))) { // se
																	// il
																	// canale
																	// è
																	// visibile
				inizioCurva = System.currentTimeMillis();
				Vector<Curva> elencoCurve;
				if (sessioni) {
					elencoCurve = DanasDataStructure.getInstance()
							.getCurvaSelected(
									MeasuresUtil.getValueType(numeroScena)); // prendo
																				// l'elenco
																				// delle
																				// curve

				} else {
					elencoCurve = DanasDataStructure.getInstance()
							.getCurvaSelectedLap(
									MeasuresUtil.getValueType(numeroScena)); // prendo
																					// l'elenco
																					// delle
																					// curve

				}
				for (int j = 0; j < elencoCurve.size(); j++) {
					Curva c = (Curva) elencoCurve.elementAt(j);

					if (!stileColoriGrafico.isSelected()) { //se "imposta colori a grafici" è deselezionato
						c.setColore((Color) ((MyTableModel)table.getModel()).getValueAtBase(
								numeroScena, 6));
					}
					
					c.setSpessore(getValoreSpessore(numeroScena));
					c.setStile(getValoreStile(numeroScena));
					c.setModoSpazio(localModoSpazio, false);
					c.setTipoRef(getModoRef(numeroScena));
					c.setValoreRef((Double) ((MyTableModel)table.getModel()).getValueAtBase(numeroScena, 14));

	
					campi[numeroScena].addElement(c);
				}
				// Curve counts are reset to what was loaded; hidden channels get 0.
				elencoNumeroCurve[numeroScena] = elencoCurve.size();
			} else {
				elencoNumeroCurve[numeroScena] = 0; // se raggiungo questa parte
				// significa che sto
				// nascondendo questa
				// curva
			}
		}
		System.out.println("Fine creazione curve:"
				+ (System.currentTimeMillis() - DanasDataStructure.getInstance()
						.getMainFrame().getTempoTest()));

		numeroGrafici = localNumeroGrafici;

		/*
		 * ora controllo il numero dei grafici in questo momento: uno, due o
		 * più di due
		 */
		if (numeroGrafici == 2) {
			// Two graphs: the split pane is built first, because getAtltezzeGrafici moves its
			// divider.
			setComponentAt(0, null);
			int altezza = getHeight() - altezzaTab;
			splitGrafici = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			Border empty = BorderFactory.createEmptyBorder();
			splitGrafici.setBorder(empty);
			splitGrafici.setDividerLocation(altezza / 2);
			splitGrafici.setResizeWeight(0.5);
			splitGrafici.setDividerSize(1); // per tenere la dimensione del
											// separatore sempre minima

			/*
			 * ora è necessario allocare le curve sui grafici attuali
			 */
			int[] elencoAltezzeDue = getAtltezzeGrafici(getAltezza()+2);

			// prima di tutto determino quale grafico setto in alto e quale in
			// basso
			Grafico2D graficoTop = (Grafico2D) elencoGrafici.getElementAt(1);
			graficoTop.setMargini(1, 1, 5, 5);
			Grafico2D graficoBottom = (Grafico2D) elencoGrafici.getElementAt(0);
			graficoBottom.setMargini(1, 25, 5, 5);

			splitGrafici.setTopComponent(graficoTop.getGrafico());
			splitGrafici.setBottomComponent(graficoBottom.getGrafico());

			setComponentAt(0, splitGrafici);

			for (int i = 0; i < NUM_CURVE; i++) {
				// Up-icon channels go to graph 1 with the top height (index 1); the others go to
				// graph 0 with the bottom height (index 0).
				if (((MyTableModel)table.getModel()).getValueAtBase(i, 0).equals(iconaUp)) {
					//se è su
					if (((Boolean) ((MyTableModel) table.getModel())
							.getValueAtBase(i, 2))) {
						getGraficoCampo(i).setAsseY(getRealMin(i),
								getRealMax(i), i, elencoAltezzeDue[1], false);
						graficoTop.setScenaVisibile(i, true);
					}
					if (!(Boolean) ((MyTableModel) table.getModel())
							.getValueAtBase(i, 1)) {
						graficoTop.mostraAsse(i, false);
					}
					for (int j = 0; j < campi[i].size(); j++) {
						GObject obj = (GObject) campi[i].getElementAt(j);
						graficoTop.getScene(i).add(obj);
					}
				} else {
					if (((Boolean) ((MyTableModel) table.getModel())
							.getValueAtBase(i, 2))) {
						getGraficoCampo(i).setAsseY(getRealMin(i), getRealMax(i), i, elencoAltezzeDue[0], false);
						graficoBottom.setScenaVisibile(i, true);
					}
					if (!(Boolean) ((MyTableModel) table.getModel())
							.getValueAtBase(i, 1)) {
						graficoBottom.mostraAsse(i, false);
					}
					for (int j = 0; j < campi[i].size(); j++) {
						GObject obj = (GObject) campi[i].getElementAt(j);
						graficoBottom.getScene(i).add(obj);
					}

				}
				// With autoscaling on and Y not locked, each channel is fitted right after its
				// curves are added.
				if (autofit && !bloccaY.isSelected()) {
					fittaScenaVerticale(i, false);
				}
			}
			setMargineLeft();

			graficoTop.aggiungiSincronizzatore(sincro);
			graficoBottom.aggiungiSincronizzatore(sincro);
			// The new unit becomes current only now, so fittaOrizzontale reads distance or time
			// ends to match.
			modoSpazio= localModoSpazio; //assegno finalmente il localModoSpazio
			if (!bloccaX.isSelected()) {
				fittaOrizzontale(false);
			}

			sincro.setLarghezza(getWidth() - 5);
			sincro.setAggiornaModo(true);

		}
		if (numeroGrafici == 1) {
			// Single graph: one height from getAtltezzeGrafici serves all channels.
			int[] elencoAltezze = getAtltezzeGrafici(getAltezza() + 2);
			setComponentAt(0, null);
			Grafico2D graf = (Grafico2D) elencoGrafici.getElementAt(0);
			graf.setMargini(5, 25, 5, 5);
			for (int i = 0; i < NUM_CURVE; i++) {
				if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(
						i, 2)) {
					graf.setAsseY(getRealMin(i), getRealMax(i), i,
							elencoAltezze[0], false);
					graf.setScenaVisibile(i, true);
				}
				if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(
						i, 1)) {
					graf.mostraAsse(i, false);
				}
				for (int j = 0; j < campi[i].size(); j++) {
					GObject obj = (GObject) campi[i].getElementAt(j);
					graf.getScene(i).add(obj);
				}
				if (autofit && !bloccaY.isSelected()) {
					fittaScenaVerticale(i, false);
				}
			}
			setMargineLeft();
			graf.aggiungiSincronizzatore(sincro);
			setComponentAt(0, graf.getGrafico());
			modoSpazio= localModoSpazio;

			if (!bloccaX.isSelected()) {
				fittaOrizzontale(false);
			}

			sincro.setLarghezza(contenitore.getWidth() - 5);
			sincro.setAggiornaModo(true);
		}

		/*
		 * ci troviamo ora nella posizione di spostarci su un grafico multiplo
		 */

		if (numeroGrafici > 2) {
			setComponentAt(0, null);
			// Multi layout: the split panes are built before the heights are computed, since
			// getAtltezzeGrafici reads listaSplit.
			splitGrafici = getDivisioneMulti();
			int[] elencoAltezzeTre = getAtltezzeGrafici(getAltezza()+2);
			int numeroTotale = elencoAltezzeTre.length;
			int numeroGrafico = 0;
			for (int i = 0; i < NUM_CURVE; i++) {
				if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(
						i, 2)) {
					numeroGrafico++;
					// Heights are taken from the end of the array. With 206, 181 and 182, the
					// first visible channel gets 182, the second 181 and the third 206.
					getGraficoCampo(i).setAsseY(
							getRealMin(i),
							getRealMax(i),
							i,
							elencoAltezzeTre[numeroTotale - numeroGrafico],
							true);

					getGraficoCampo(i).setScenaVisibile(i, true);
				}
				if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(
						i, 1)) {
					getGraficoCampo(i).mostraAsse(i, false);
				}
				for (int j = 0; j < campi[i].size(); j++) {
					GObject ob = (GObject) campi[i].getElementAt(j);
                    getGraficoCampo(i).getScene(i).add(ob);
				}
				if (autofit && !bloccaY.isSelected()) {
					fittaScenaVerticale(i, false);
				}

			}

			setMargineLeft();
			setComponentAt(0, getGrafico());

			for (int i = 0; i < NUM_CURVE; i++) {
				if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(
						i, 2)) {
					getGraficoCampo(i).aggiungiSincronizzatore(sincro);
				}
			}
			modoSpazio= localModoSpazio;

			if (!bloccaX.isSelected()) {

				fittaOrizzontale(false);
			}

			sincro.setLarghezza(getWidth() - 5);
			sincro.setAggiornaModo(true);

		}
		// Common tail: the cursor goes back to 0 (multiSincro must be attached), split lines are
		// rebuilt, info rows are rebuilt before their values, the table is enabled, and the
		// statistics are rebuilt.
		posizioneCursore = 0;
		multiSincro.setAggiornaPosizioneCursore(true);
		aggiornaLineeIntertempo();
		aggiornaCanaliInfo();
		aggiornaCanaliInfoNew();
		aggiornaInfo();
		aggiornaInfoNew();
		table.setEnabled(true);
		long fine = System.currentTimeMillis();
		System.out.println("Fine ricalcola tutto grafico:"
				+ (System.currentTimeMillis() - DanasDataStructure.getInstance()
						.getMainFrame().getTempoTest()));
		System.out.println("Aggiorno canali stat");
        aggiornaCanaliStat();
		aggiornaStat();

	}

	/**
	 * Metodo per la restituzione dell'altezza effettiva di questi grafici.
     *
	 * @return altezza del contenitore
	 */
	public int getAltezza() {
		return this.getHeight();
	}

	/**
	 * Metodo per la stampa su console di tutte le dimensioni.
	 */
	public void stampaDimensioniSplit() {
		// Debug print of the pane height and of each split's divider and part heights.
		System.out.println("Grafico Tabbed=" + this.getHeight());
		if (listaSplit == null) {
			return;
		}

		for (int i = 0; i < listaSplit.size(); i++) {
			System.out
					.println("divisione:"
							+ i
							+ " posizione="
							+ ((JSplitPane) listaSplit.getElementAt(i))
									.getDividerLocation()
							+ " altezza="
							+ ((JSplitPane) listaSplit.getElementAt(i))
									.getHeight()
							+ " parte sotto="
							+ ((JSplitPane) listaSplit.getElementAt(i))
									.getBottomComponent().getHeight()
							+ " parte sopra="
							+ ((JSplitPane) listaSplit.getElementAt(i))
									.getTopComponent().getHeight());
		}
	}

	/**
	 * metodo da chiamare quando viene invocata una richiesta di riassetto dati
	 * su un grafico; ridisegna (se necessario) la tabella dei canali e le
	 * scene.
	 */
	public void aggiornamentoDaTabella() {

		// Applies a column 2 edit of row rowT from model1. In the multi layout with tab 0 in view,
		// everything is rebuilt; otherwise only that channel changes.
		if (graficoInVista && numeroGrafici > 2) { // se sono nel tab dei grafici
													// e se c'è una vista
													// multipla, la riapro
			ricalcolaTutto(modoSpazio, numeroGrafici); // mando in output una
														// nuova visualizzazione

		} else {
			// la colonna 3 segue lo stato della colonna 2
			if (((Boolean) model1.getValueAtBase(rowT, 2))) {
				// The info tick follows visibility.
				model1.setValueAtBase(true,rowT, 3);
			}else{
				model1.setValueAtBase(false,rowT, 3);
			}
			Object data = model1.getValueAtBase(rowT, 2);
			Object data2 = model1.getValueAtBase(rowT, 1);

			if (((Boolean) data)) {
				// Showing a channel: axis range, visible scene, curves reloaded, optional vertical
				// fit, and the axis hidden when column 1 is off.
				Grafico2D graph = getGraficoCampo(rowT);
				graph.setAsseY(getRealMin(rowT), getRealMax(rowT), rowT, true);
				graph.setScenaVisibile(rowT, true);
				aggiornaCurveCanale(rowT); // riempie la scena rowT.
		
				if (autofit && !bloccaY.isSelected()) {
					contenitore.fittaScenaVerticale(rowT, false);
				}
				if (!((Boolean) data2)) {
					getGraficoCampo(rowT).mostraAsse(rowT, false);
				}
				int numeroCurve = 0;
				for (int i = 0; i < NUM_CURVE; i++) {
					if ((Boolean) model1.getValueAtBase(i, 2)) {
						numeroCurve++;
					}
				}

				// When this is the only visible channel and X is not locked, the X axis is fitted
				// to it.
				if (numeroCurve == 1 && !bloccaX.isSelected()) {
					contenitore.fittaOrizzontale(true);
				}
			} else { // se tolgo il grafico
				// Hiding keeps the curves in the scene; only the scene is made invisible.
				getGraficoCampo(rowT).setScenaVisibile(rowT, false);
			}

			if (numeroGrafici > 2) {
				// Multi layout: the split panes are rebuilt, margins reset, and sincro attached or
				// detached for this channel's graph, before a one-shot refresh of the axis
				// heights.
				splitGrafici = getDivisioneMulti();
				setMargineLeft();

				if (((Boolean) data)) {

					getGraficoCampo(rowT).aggiungiSincronizzatore(sincro);
				} else {

					getGraficoCampo(rowT).rimuoviSincronizzatore();
				}

				sincro.setLarghezza(contenitore.getWidth() - 5);
				sincro.setAggiornaFuturoAsse(true);
				inseritiNuoviGrafici = true;
				sincro.setAggiornaCursore(true);
				sincro.setAggiornaCursore2(true);
				setAbilitaForzaAssi(true);
				forzaRefreshAssiY(getAltezza()+2, true);
			}

			if (graficoInVista) {
				refreshAll();

			}
		}
	}
	
	
	
	/**
	 * Gestione degli eventi di menu
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		// Every test below runs in turn against the event source. Items 1 to 10 zero analog
		// settings 0 to 9.
		if(e.getSource().equals(popupMenu1)){
			azzeraCanale(0);
		
		}
		
		if(e.getSource().equals(popupMenu2)){
			azzeraCanale(1);
		
		}
		
		if(e.getSource().equals(popupMenu3)){
			azzeraCanale(2);
		
		}
		
		if(e.getSource().equals(popupMenu4)){
			azzeraCanale(3);
		
		}
		
		if(e.getSource().equals(popupMenu5)){
			azzeraCanale(4);
		
		}
		
		if(e.getSource().equals(popupMenu6)){
			azzeraCanale(5);
		
		}
		
		if(e.getSource().equals(popupMenu7)){
			azzeraCanale(6);
		
		}
		
		if(e.getSource().equals(popupMenu8)){
			azzeraCanale(7);
		
		}
		
		if(e.getSource().equals(popupMenu9)){
			azzeraCanale(8);
		
		}
		
		if(e.getSource().equals(popupMenu10)){
			azzeraCanale(9);
		
		}
		
		
		if(e.getSource().equals(opzionipopup)){
            this.setSelectedIndex(1);
		
		}
		
		if(e.getSource().equals(filtriPopup)){
			DanasDataStructure.getInstance().getMainFrame().showFiltriDialog();
		}
		
		if(e.getSource().equals(fittapopup)){
		   fitta();	
		}
		
		if(e.getSource().equals(fittaVpopup)){
			   fittaVerticale(true);	
			}
		
		if(e.getSource().equals(fittaHpopup)){
			   fittaOrizzontale(true);	
			}
		
		if(e.getSource().equals(zoomInRadio)){
			// Each mouse mode forwards one code for the chart buttons and one for the map buttons
			// to MainFrame; the translate mode sends only a chart code.
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(2);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(6);
		}
		
		if(e.getSource().equals(zoomOutRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(3);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(7);
		}
		
		if(e.getSource().equals(zoomWindowRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(4);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(8);
		}
		
		
		if(e.getSource().equals(muoviRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
		}
		
		if(e.getSource().equals(cursoreRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(1);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(1);
		}
		
		if(e.getSource().equals(traslaRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(6);
			
		}
		
		
		if(e.getSource().equals(grigliaYpopup)){
			// Popup grid items set the checkbox first, then all graphs, then repaint.
			grigliaV.setSelected(grigliaYpopup.isSelected());
			 if (grigliaV.isSelected()){
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(true);
				   }else{
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(false);
				   }
			 this.refreshAll();
		}
		
		if(e.getSource().equals(grigliaXpopup)){
			grigliaH.setSelected(grigliaXpopup.isSelected());
			 if (grigliaH.isSelected()){
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(true);
				   }else{
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(false);
				   }
			    this.refreshAll();
		}
	
		
		
		if(e.getSource().equals(bloccaYpopup)){
			// Locking Y disables the X lock and unlocking re-enables it, on all graphs; the X lock
			// mirrors this.
			bloccaY.setSelected(bloccaYpopup.isSelected());
			if (bloccaY.isSelected()){
	             bloccaX.setEnabled(false);
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaY(true);
			}
			else{
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaY(false);
			          bloccaX.setEnabled(true);
			}
		}
		
		
		
		if(e.getSource().equals(bloccaXpopup)){
			bloccaX.setSelected(bloccaXpopup.isSelected());
			if (bloccaX.isSelected()) {
	             bloccaY.setEnabled(false);
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(true);
			}
			   else{
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(false);
			          bloccaY.setEnabled(true);
			}
		}
		
		
		if(e.getSource().equals(autoscalingpopup)){
			// Autoscaling only affects later loads; nothing is refitted now.
			auto.setSelected(autoscalingpopup.isSelected());
			autofit = auto.isSelected();
		}
		
		if(e.getSource().equals(coloriPopup)){
			// Color style change: both dialogs are rebuilt before the curves are reloaded with or
			// without the channel colors.
			stileColoriGrafico.setSelected(coloriPopup.isSelected());
			this.aggiornaCanaliInfoNew();
			this.aggiornaInfoNew();
			this.aggiornaCanaliStat();
			this.aggiornaStat();
			this.aggiornaCurve();
		}
		
		
		
		if (e.getSource().equals(coloreSfondoB)){
			  // showDialog returns null on cancel, which leaves the background unchanged.
			  Color tmp = JColorChooser.showDialog(this,Language.string("Colore sfondo del grafico"),
			              coloreGrafico.getBackground());
			  if (tmp!=null) {
			   for (int i=0;i<NUM_CURVE+2;i++)
			    ((Grafico2D)elencoGrafici.
			     elementAt(i)).setBackgroundColor(tmp,true);
			   coloreGrafico.setBackground(tmp);
			  }
			 }
		
		
		if(e.getSource().equals(stileColoriGrafico)){
			this.aggiornaCurve();
			this.aggiornaCanaliStat();
			this.aggiornaStat();
		}
		
		
		 int i; 
		 // Channel items write both the visibility and the info column; the resulting table events
		 // redraw the channel.
		 for(i=0;i<NUM_CURVE;i++)
		 if(e.getSource().equals(menuItemCanali[i])){
			 ((MyTableModel)table.getModel()).setValueAtBase(menuItemCanali[i].isSelected(),i,2);
			 ((MyTableModel)table.getModel()).setValueAtBase(menuItemCanali[i].isSelected(),i,3);
		
		 }
		
		
		// The grid checkboxes change the graphs without an immediate repaint, unlike the popup
		// items.
		if (e.getSource().equals(grigliaH)){
			 if (grigliaH.isSelected()){
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(true);
				   }else{
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(false);
				   }
			   }
		
		
		if (e.getSource().equals(grigliaV)){
			 if (grigliaV.isSelected()){
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(true);
				   }else{
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(false);
				   }
			   }
		
		if(e.getSource().equals(decima)){
			// Subsampling changes the curve data, so everything is reloaded.
			DanasDataStructure.getInstance().setSottoCampiona(decima.isSelected());
			this.aggiornaCurve();
		}
		

		if(e.getSource().equals(sbloccaPopup)){
			DanasDataStructure.getInstance().getMainFrame().setBloccaCurve(sbloccaPopup.isSelected());
		}
		
		
		if (e.getSource().equals(giriRadio)){
			DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);
		}
		
		
		if (e.getSource().equals(sessioniRadio)){
			DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(true);
		}

		if(e.getSource().equals(bloccaX)){
			if (bloccaX.isSelected()) {
	             bloccaY.setEnabled(false);
	             for (i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(true);
	            }
	            else {
	             for (i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(false);
	             bloccaY.setEnabled(true);
	            }
	            
			}
		
		
		if(e.getSource().equals(bloccaY)){
			if (bloccaY.isSelected()) {
	            bloccaX.setEnabled(false);
	            for (i=0;i<NUM_CURVE+2;i++)
	             ((Grafico2D)elencoGrafici.
	             elementAt(i)).setBloccaY(true);
	           }
	           else {
	            for (i=0;i<NUM_CURVE+2;i++)
	             ((Grafico2D)elencoGrafici.
	             elementAt(i)).setBloccaY(false);
	            bloccaX.setEnabled(true);
	           }
		}
		
		
		 if(e.getSource().equals(auto)){
		    autofit = auto.isSelected();
		   }
		
	}
    /**
     * Dispatches on the event source: this pane for a tab switch, sincro, the data structure, or
     * multiSincro.
     */
    public void stateChanged(ChangeEvent ce) {
            this.requestFocus();
            if(ce.getSource().equals(ContenitoreGrafico.this)) {
                DanasDataStructure.getInstance().getMainFrame().setTabGrafico(ContenitoreGrafico.this.getSelectedIndex());
                if(ContenitoreGrafico.this.getSelectedIndex()==1) {
                	DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(true);

                	// Leaving the charts: tab 0's component is removed and the current axis limits
                	// are copied into the table for editing.
                	ContenitoreGrafico.this.setComponentAt(0, null); 
                	aggiornaValoriMinMax();
	            }
	            if(ContenitoreGrafico.this.getSelectedIndex()==0) {
	                DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(false);
	                //ricalcolo grafici spaziali
	                if(DanasDataStructure.getInstance().getRicalcolaTutto()){
	                	DanasDataStructure.getInstance().setRicalcolaTutto(false);
	                    ricalcolaTutto(modoSpazio, numeroGrafici);
	                }
	            	// Back to the charts: the layout component returns to tab 0, the dialogs are
	            	// rebuilt, and the X range from the fields is applied to sincro. A field that
	            	// does not parse throws.
	            	ContenitoreGrafico.this.setComponentAt(0, getGrafico());
	            	refreshAll();	
	            	aggiornaCanaliInfo();
	                aggiornaCanaliInfoNew();
	                aggiornaCanaliStat();
	                aggiornaStat();
	                if(modoSpazio==true) {
	                    sincro.setMin(Double.valueOf(minimoAsseX.getText())); sincro.setMax(Double.valueOf(massimoAsseX.getText()));
	                }
	                else {
	                	// Time text is parsed to milliseconds and divided by 10 before it goes to
	                	// sincro.
	                	sincro.setMin(parseHumanTime(minimoAsseX.getText())/10);
	                    sincro.setMax(parseHumanTime(massimoAsseX.getText())/10);
	                }
	                if(inseritiNuoviGrafici==true) {
	                    sincro.setLarghezza(ContenitoreGrafico.this.getWidth()); sincro.setAggiornaFuturoAsse(true);
	                } 
	                else {
	                    sincro.setAggiornaAsse(true);
	                }
	            } 
            }
            if(ce.getSource().equals(sincro)) {
                // Provenienza: oggetto per la sincronizazzione dei grafici con la quale sono allineati tutti gli altri
                if(sincro.getTipoEvento()==0) {
                    // Allineamento dell'area visualizzata dei grafici
                	
                	if(modoSpazio){
                		minimoAsseX.setText(String.format("%.2f", sincro.getMin())); 
                		massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
                	}
                	else{
                		minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(), 0)); 
                		massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(), 0));
                	}
                }
                if(sincro.getTipoEvento()==5) {
                    // Aggiornamento delle informazioni sulla deviazione ideale
                    aggiornaInfo();
                }
                if(sincro.getTipoEvento()==1) {
                    // Aggiornamento posizione asse cursore
                	if(multiSincro ==null) return;
                    // Chart cursor to map and video, only when multiSincro accepts chart updates.
                    // In space mode the distance is first converted to time through curvaDefault.
                    if(modoSpazio==false){if(multiSincro.getAggionrnaMappaGrafico()==true) multiSincro.setPosizioneCursore(sincro.getPosizioneCursore());}
                    else  {if(multiSincro.getAggionrnaMappaGrafico()==true) multiSincro.setPosizioneCursore(convertiSpazioInTempo(sincro.getPosizioneCursore()));}
                    //variabile di controllo (altrimenti loop)
                    posizioneCursore = multiSincro.getPosizioneCursore();
                    multiSincro.setAggiornaPosizioneCursore(true);
                }
                if(sincro.getTipoEvento()==3) {
                    // Gestita modifica offset di traslazione accumulato
                	if( (modoSpazio==false) && (sessioni==false) ) {
                		//modalita' traslazione manuale attiva?
                		if(DanasDataStructure.getInstance().getModTraslazione()) {
                			// Manual translation in lap time view: every selected, translatable
                			// lap takes sincro's accumulated offset, then the curves reload.
                			for(int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++) {
		                        DanasSession sess=DanasDataStructure.getInstance().getSession(i);
		                        if(sess.isSelected()){
		                        		for(int giro=1;giro<=sess.getNumberOfLaps();giro++){
			                        	 	if( (sess.getLap(giro).getSelected()) && (sess.getLap(giro).getTraslabile())) {
			                        	 		sess.getLap(giro).setOffsetTempo(sincro.getOffesetAttuale());
			                        	 	}
		                        	}
		                        } 
              		      	}	aggiornaCurve();
                		}
                	}
				
                }
                if(sincro.getTipoEvento()==4) {
                    // Modifica offset di traslazione automatica
                    if( (modoSpazio==false) && (sessioni==false) ) {
                    	if(DanasDataStructure.getInstance().getModTraslazione()) {
	                		
                    		for(int i=1;i<=DanasDataStructure.getInstance().getNSessions();i++) {
		                        DanasSession sess=DanasDataStructure.getInstance().getSession(i);
		                        if(sess.isSelected()) {
	                        		for(int giro=1;giro<=sess.getNumberOfLaps();giro++){
	                        			// Automatic translation adds the quick offset to the
	                        			// current offset of each selected, translatable lap.
	                        			if( (sess.getLap(giro).getSelected()) && (sess.getLap(giro).getTraslabile())) sess.getLap(giro).setOffsetTempo(sess.getLap(giro).getOffsetTempo()+ sincro.getOffesetAttualeRapido());
                        			}
		                        }                                                  		                              
                		    }
                    		aggiornaCurve();
                    	}
                    }
                }
            }
            if(ce.getSource().equals(DanasDataStructure.getInstance())) {
                // Provenienza: struttura dati
            	System.out.println("Contenitore grafico: change listener="+dati.getChange());

            	// Changes that touch laps or splits recompute lap distances and rebuild the split
            	// lines and statistics, in either view.
            	if( (dati.getChange() == ChangeType.SET_REF_LAP && dati.getDefaultLap()!=null) 
                	 || (dati.getChange() == ChangeType.ADD_SPLIT)
                	 || (dati.getChange() == ChangeType.REMOVE_SPLIT)
                 	 || (dati.getChange() == ChangeType.REFRESH_ALL)
                 	 || (dati.getChange() == ChangeType.SET_GOAL)
                 	 || (dati.getChange() == ChangeType.NEW_DATA) ){
            		DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
            		aggiornaLineeIntertempo();
            		aggiornaStat();
            	}
            	if( (dati.getChange() == ChangeType.SET_REF_SESSION && dati.getDefaultSession()!=null)){
            		aggiornaStat();
            	}
            	// Session view: selecting or deselecting a session adds or removes its curve.
            	// Lap-related and note changes are ignored, and any other change reloads names,
            	// the default curve, the curves and the info rows.
            	if(sessioni){
            		if(dati.getChange() == ChangeType.SEL_SESSION) {
    	                // Nuova sessione selezionata, inserisco la curva
                		aggiungiCurva(dati.getChangeParameter());
                		aggiornaCanaliInfo();
    	                aggiornaCanaliInfoNew();
    	            } 
                	else if(dati.getChange() == ChangeType.DESEL_SESSION) 
                	{
                		rimuoviCurva(dati.getChangeParameter());
                		aggiornaCanaliInfo();
    	                aggiornaCanaliInfoNew();
    	            } 
                	else if(dati.getChange() == ChangeType.REMOVE_DATA) 
                	{
                		rimuoviTutto();
                		aggiornaCanaliInfo();
    	                aggiornaCanaliInfoNew();
    	            } 
                	//evitiamo un remove_data ma non per il sessions!!!
                	else if(dati.getChange() == ChangeType.SEL_LAP 
                			|| dati.getChange() == ChangeType.DESEL_LAP 
			                || dati.getChange() == ChangeType.SEL_ALL_LAP 
			                || dati.getChange() == ChangeType.DESEL_ALL_LAP
			                || dati.getChange() == ChangeType.REMOVE_DATA
			                || dati.getChange() == ChangeType.NOTES 
			                || dati.getChange() == ChangeType.SET_REF_LAP
			                || dati.getChange() == ChangeType.LAP_COLOR 
			                ) {
                	
                	
                	}
                	else{
                		DanasDataStructure.getInstance().setNomiMulti();
            		    aggiornaCurvaDefault();
                        aggiornaCurve();
                        aggiornaCanaliInfo();
                        aggiornaCanaliInfoNew();
                        aggiornaNomiCanali(); 
                		
                	}
                	
                	
            	}else{  //Modalita' giri 
	            	// Lap view: selecting or deselecting a lap adds or removes its curve. Under
	            	// the comparison preference, per-lap colors switch on with more than one lap
	            	// and off with fewer than two.
	            	if(dati.getChange() == ChangeType.SEL_LAP ) {
		                // Nuovo giro selezionato
	            		aggiungiCurva(dati.getChangeParameter());
	            		if(!sessioni){
		            		//rileggo il parametro di stile
		            		if(DanasDataStructure.getInstance().getNumberSelectedLaps()>1) {
		            			if(!stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()) {
			            			stileColoriGrafico.setSelected(true);
			            	        aggiornaCurve();
			               		}
		            		}	
	            		}
	            		aggiornaCanaliInfo();
		                aggiornaCanaliInfoNew();
		            } 
	                else if(dati.getChange() == ChangeType.DESEL_LAP) {
	                	rimuoviCurva(dati.getChangeParameter());
	                	//rileggo il parametro di stile
	                	if(!sessioni){
	                		//e' sta la rimozione di una lap
		                	if(DanasDataStructure.getInstance().getNumberSelectedLaps()<2) {
		            			if(stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()){
		            				stileColoriGrafico.setSelected(false);
				                    aggiornaCurve();
		            			}	                		
		            		}
	                	}
	            		aggiornaCanaliInfo();
		                aggiornaCanaliInfoNew();
		            } 
	                else if(dati.getChange() == ChangeType.REMOVE_DATA) {
	                	rimuoviTutto();
	                	aggiornaCanaliInfo();
		                aggiornaCanaliInfoNew();
		            } 
	                else if(dati.getChange() == ChangeType.SEL_SESSION 
		            		|| dati.getChange() == ChangeType.SEL_ALL_SESSION 
		            		|| dati.getChange() == ChangeType.NOTES 
		            		|| dati.getChange() == ChangeType.REMOVE_DATA 
		            		|| dati.getChange() == ChangeType.SESSION_COLOR 
		            		) {
		            
	            	}
	                else {
	                	// A reference-lap change without a default lap is dropped; otherwise the
	                	// video offset follows the default lap start.
	                	if(dati.getChange() == ChangeType.SET_REF_LAP && dati.getDefaultLap()==null) return;

	                    if(dati.getDefaultLap()!=null)
	                        multiSincro.setOffsetVideo(  dati.getDefaultLap().getStart() 
	                    	- dati.getDefaultLap().getSession().getStartTelemetryTime() );

	                    DanasDataStructure.getInstance().setNomiMulti();
		                aggiornaCurvaDefault();
		                aggiornaCurve();
		                aggiornaCanaliInfo();
		                aggiornaCanaliInfoNew();
		                aggiornaInfo();
		                aggiornaInfoNew();
		                aggiornaNomiCanali();
		            }
            	}
            	if(dati.getChange() == ChangeType.DESEL_SESSION
	            		|| dati.getChange() == ChangeType.DESEL_LAP){
	            	// After a deselection, a garbage collection is requested later on the event
	            	// thread, with timestamps printed.
	            	SwingUtilities.invokeLater(new Runnable() {
	            		public void run(){
	            			System.out.println("Forzo svuotamento garbage collector:"+System.currentTimeMillis());
	            			System.gc();
	            			System.out.println("Fine svuotamento garbage collector:"+System.currentTimeMillis());
	            		}
	    			});
	    		}
            }
            if(ce.getSource().equals(multiSincro)) {
                    // Provenienza: oggetto per la sincronizzazione della mappa con il grafico
                    
                    aggiornaInfo();
                    aggiornaInfoNew();
                    // A position equal to the one recorded in posizioneCursore, which this object
                    // set itself, is not echoed back to sincro.
                    if(posizioneCursore == multiSincro.getPosizioneCursore()) return;
                    // Only in cursor mode 7 does the chart cursor follow the map/video position,
                    // converted to a distance in space mode.
                    if(this.getMode()==7){
	                    if(modoSpazio==false) sincro.setPosizioneCursore(multiSincro.getPosizioneCursore());
	                    else sincro.setPosizioneCursore(convertiTempoInSpazio(multiSincro.getPosizioneCursore()));
	                    sincro.setAggiornaCursore(true);                    
                    }
            }
    }
    /**
     * A seconda dell'area che il cambiamento nella tabella ha interessato
     * richiamo i vari aggionramenti dei grafico e dei dati
     */
    public void tableChanged(TableModelEvent e) {
        if(aggiornamentoTabella==false) return; //se il flag e' a falso mi fermo
        
        int col = e.getColumn(); //identificativo della colonna che e' stata toccata
        int row = e.getFirstRow(); //indica la riga che e' stata modificata (usato per l'identificazione del grafico)

        
        // The event row is in table order; it is turned into the base row used by every lookup
        // below.
        row=MeasuresUtil.getIndiceRiga(row);

        MyTableModel model = (MyTableModel) e.getSource();
        switch(col){
            //modificato l'attivazione del canale, disattiva il canale nell'altro grafico
            case 0:
                // Column 0 matters only in the two-graph layout. A visible channel's curves are
                // taken from its scene on both graphs and moved to the graph the new icon selects,
                // with the axis shown according to column 1.
                if(numeroGrafici!=2) return;
                Object data  = model.getValueAtBase(row,2);
                Object data2 = model.getValueAtBase(row,1);
                if(((Boolean) data).booleanValue()==true && numeroGrafici==2) {
                    DefaultListModel lista = new DefaultListModel();
                    GScene s1;
                    Grafico2D gSopra = (Grafico2D) elencoGrafici.elementAt(1); //sopra
                    Grafico2D gSotto = (Grafico2D) elencoGrafici.elementAt(0); //sotto
                    
                    s1  = (GScene) gSopra.getScene(row);
                    
                    lista.clear(); int numeroCurve = s1.getNChildren();
                    for(int j=0;j<numeroCurve;j++) lista.addElement(s1.getChild(j));
                    s1.removeAll(); gSopra.setScenaVisibile(row, false); gSopra.mostraAsse(row, false);
                    
                    s1 = gSotto.getScene(row);
                    numeroCurve = s1.getNChildren(); for(int j=0;j<numeroCurve;j++) lista.addElement(s1.getChild(j));
                    s1.removeAll(); gSotto.setScenaVisibile(row, false); gSotto.mostraAsse(row, false);
                    getGraficoCampo(row).setScenaVisibile(row, true);
                    if(((Boolean) data2).booleanValue()==true) getGraficoCampo(row).mostraAsse(row, true); else getGraficoCampo(row).mostraAsse(row, false);
                    int numeroTotaleCurve = lista.size();
                    for(int j=0;j<numeroTotaleCurve;j++)
                    	getGraficoCampo(row).getScene(row).add((GObject) lista.getElementAt(j));
                    setMargineLeft();
                    getGraficoCampo(row).setAsseY(Double.valueOf(getRealMin(row)).doubleValue(), Double.valueOf(getRealMax(row)).doubleValue(), row,true);
                    
                }
                break;
            case 1:
                Object data3 = model.getValueAtBase(row, col);
                // Axis visibility changes the left margin in the two-graph and multi layouts.
                if(((Boolean) data3).booleanValue()==true) {getGraficoCampo(row).mostraAsse(row, true); } else {getGraficoCampo(row).mostraAsse(row, false); }
                if(numeroGrafici!=1) setMargineLeft();
                break;
            //modificato un valore nella tabella dati info
            case 2:
            	// graficoInVista records whether tab 0 is shown, for aggiornamentoDaTabella.
            	graficoInVista=false;
            	if(getSelectedIndex()==0) graficoInVista=true;
            	
                // Updates run one after another on the event thread; any progress dialog still
                // shown is hidden first so it is not left on screen.
                if(frame != null)
                	frame.setVisible(false);
                final int rigaT=row; final MyTableModel modelloT=model;
                table.setEnabled(false);
                // rowT and model1 hand the edited row and model to aggiornamentoDaTabella(), which
                // runs on the event thread; each queued update sets them just before it runs.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        rowT=rigaT; model1=modelloT;
                        ContenitoreGrafico.createAndShowGUI();  
                        ContenitoreGrafico.progressBar1.setVisibleB(true);
                        aggiornamentoDaTabella();
                        frame.setVisible(false);
                        // The table is disabled for the whole update and re-enabled only at the
                        // end of the update, so further edits cannot start while the curves are
                        // rebuilt.
                        table.setEnabled(true);
                    }
                });
                break;
            case 3:
                // Column 3: the dialogs are rebuilt on a worker thread behind the progress dialog.
                // If a worker is already running, they are rebuilt right away on this thread
                // instead.
                if(aggiornaThread!=null && aggiornaThread.isAlive()) {
                    //sto gia svolgendo le operazioni
                    aggiornaCanaliInfoNew();
                    aggiornaCanaliStat();
                    aggiornaStat();
                }
                else {
                    table.setEnabled(false);
                    if (frame != null) 
                        frame.setVisible(false);
                    
                    aggiornaThread = new Thread() {
                        public void run() {
                            ContenitoreGrafico.createAndShowGUI();  
                            ContenitoreGrafico.progressBar1.setVisibleB(true);
                            aggiornaCanaliInfoNew();
                            aggiornaCanaliStat();
                            aggiornaStat();
                            frame.setVisible(false);
                            table.setEnabled(true);
                        }
                    };
                    aggiornaThread.start();
                }
                break;
            //cambiato colore del grafico
            case 6:
                model = (MyTableModel) e.getSource();
                Object data5 = model.getValueAtBase(row, col);
                // Color, thickness and style edits restyle the channel's curves in place, without
                // reloading them.
                getGraficoCampo(row).setColore(row, (Color) data5);
                break;
            // cambiato settaggio spessore
            case 7:
                getGraficoCampo(row).setSpessore(row, getValoreSpessore(row));
                break;
            case 8:
                getGraficoCampo(row).setStile(row, getValoreStile(row));
                break;
            //modificato il valore min e max di uno dei grafici
            case 9:
            case 10:
            case 11:
            case 12:
                // Axis-limit edits apply the real range at once, unless the code itself is writing
                // those columns.
                if(letturaDatiAssi==false) getGraficoCampo(row).setAsseY( Double.valueOf(getRealMin(row)).doubleValue(), Double.valueOf(getRealMax(row)).doubleValue(), row,true);
                break;
            case 13: 
            case 14: 
            	// Reference type or value edits pass both to the channel's graph.
            	getGraficoCampo(row).setRef(row, getModoRef(row), ((Double)((MyTableModel) table.getModel()).getValueAtBase(row, 14)).doubleValue());
            break;
        }
    }
    
    /**
     * Window events need no handling here.
     */
    public void windowActivated(WindowEvent arg0) { }
    public void windowClosed(WindowEvent arg0) { }
    public void windowClosing(WindowEvent arg0) { }
    public void windowDeactivated(WindowEvent arg0) { }
    public void windowDeiconified(WindowEvent arg0) { }
    public void windowIconified(WindowEvent arg0) { }
    public void windowOpened(WindowEvent arg0) {    }
}
