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

/**
 * The tabbed container holds the chart tab and the options tab. It listens to its own controls, to
 * the shared data structure, to the table model and to the synchronizer.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener,
		WindowListener {

	private static final long serialVersionUID = 1L;
	/**
	 * These mode constants are instance fields, so reading them needs an instance.
	 */
	public  final int GRAFICO_SINGOLO = 1;
	public  final int GRAFICO_DOPPIO = 2;
	public  final int GRAFICO_MULTIPLO = 3;

	/**
	 * TOP is used as the fallback when a channel's saved position is read from the preferences.
	 */
	private final int TOP = 1;
	private final int BOTTOM = 0;
 
	private DefaultListModel elencoGrafici;

	// Icone e componenti grafici
	private ImageIcon iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif"));
	private ImageIcon iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
	private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));
	private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
	private ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));
	private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
	private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
	private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));
	private JButton coloreSfondoB;
	private JTextField coloreGrafico;
	private JTextField minimoAsseX;
	private JTextField massimoAsseX;

	private JTable table;
	private JCheckBox bloccaX;
	private JCheckBox bloccaY;
	private JCheckBox stileColoriGrafico;
	private JCheckBox auto;
	private JCheckBox grigliaH;
	private JCheckBox grigliaV;
	private JCheckBox decima;

	// Variabili private
	private int numeroGrafici = 1;
	private JSplitPane splitGrafici; 
	private boolean letturaDatiAssi = false;
	private SincronizzatoreGrafico sincro;
	private boolean inseritiNuoviGrafici = false;
	private boolean modoSpazio = false;
	private SincronizzatoreMappaGraficoVideo multiSincro=null;
	private double posizioneCursore = 0;

	/**
	 * NUM_CURVE is read once when the object is created; the arrays sized from it stay at that
	 * length even if the curve count later changes.
	 */
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();

	private Integer[] elencoNumeroCurve = new Integer[NUM_CURVE];

	private boolean autofit = true;
	private boolean sessioni = true;

	private DanasDataStructure dati = DanasDataStructure.getInstance();

	private Curva curvaDefault = null;
 
	private InfoDialog infoD=null;

	private StatisticheDialog statD=null;
	
	private InfoNewDialog infoNewD=null;
	
	private static JDialog frame;

	private Thread aggiornaThread = null;
	private Thread aggiornaMonitorThread = null;

	private boolean aggiornamentoTabella = true; 

	private int localNumeroGrafici;
	private boolean localModoSpazio;

	// Variabili del menu popup
	private JPopupMenu popup;

	private JMenuItem menuPopup;
	
	private JMenuItem menuPopupCanali;
	private JMenuItem menuPopupDerivate;
	private JMenuItem menuPopupMulti;
	private JMenuItem menuPopupMath;
	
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
	private JMenuItem opzionipopup;
	private JCheckBoxMenuItem menuItemCanali[]= new JCheckBoxMenuItem[NUM_CURVE];
	private JMenuItem autoscalingpopup;
	private JRadioButtonMenuItem zoomInRadio;
	private JRadioButtonMenuItem zoomOutRadio;
	private JRadioButtonMenuItem muoviRadio;
	private JRadioButtonMenuItem zoomWindowRadio;
	private JRadioButtonMenuItem traslaRadio;
	private JRadioButtonMenuItem giriRadio;
	private JRadioButtonMenuItem cursoreRadio;
	private JRadioButtonMenuItem sessioniRadio;
	private JMenuItem fittapopup;
	private JMenuItem fittaHpopup;
	private JMenuItem fittaVpopup;
	private JMenuItem filtriPopup;
	private JCheckBoxMenuItem bloccaXpopup;
	private JCheckBoxMenuItem bloccaYpopup;
	private JCheckBoxMenuItem grigliaXpopup;
	private JCheckBoxMenuItem grigliaYpopup;
	private JCheckBoxMenuItem coloriPopup;
	private JCheckBoxMenuItem sbloccaPopup;
	private DefaultListModel listaSplit;

	private boolean forzaAssiAbilitato = false;

	private boolean graficoInVista;
	private boolean aggiornamentoCompletato=true;

	private boolean showTabsHeader = true;
	private int altezzaTab = 32;

	public ContenitoreGrafico() {

		// The default locale is forced to US for the whole JVM, not just this component, so
		// decimal formatting and parsing use a dot everywhere after construction.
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
		// The listener is registered with the shared data singleton, so data changes reach this
		// panel from the start, including during the rest of construction.
		DanasDataStructure.getInstance().addChangeListener(this);

		// Recupero la posizione del canale dalle preferenze
		int posizioneCanale[] = new int[MeasuresUtil.getNumeroCurve()];
		// One stored position per curve is read, with TOP as the fallback value, and handed to
		// inizializzaOrdine so the channel order matches the saved preferences before the table
		// model is built.
		for(int i=0;i<MeasuresUtil.getNumeroCurve();i++) 
			posizioneCanale[i] = DanasPreferences.getPrefPosizioneCanale(i, TOP);

		// Inizializza l'ordine in base alle preferenze di prima
		MeasuresUtil.inizializzaOrdine(posizioneCanale);

		// Crea la tabella
		table = new JTable(new MyTableModel());

		// Centrare le celle
		class MyTableCellRenderer extends DefaultTableCellRenderer {
			/**
			 * The renderer is installed for Object.class, so every cell without a more specific
			 * renderer is centered. The Color renderer set next overrides it for color columns.
			 */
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
		table.setDefaultRenderer(Object.class, renderer);
		// Column reordering is turned off because the editors above are tied to fixed column
		// indices.
		table.getTableHeader().setReorderingAllowed(false);
		table.getModel().addTableModelListener(this);
		// A fixed preferred height is set because the table sits directly in a panel rather than
		// its own scroll pane, and the outer scroll pane sizes from it.
		table.setPreferredSize(new Dimension(220,929));
		table.setFillsViewportHeight(true);

		// Setta i chooser a colori delle cellette
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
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
		JComboBox comboBox = new JComboBox();
		comboBox.addItem(iconaSottile);
		comboBox.addItem(iconaMedia);
		comboBox.addItem(iconaGrossa);
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		colonna = table.getColumnModel().getColumn(8);
		comboBox = new JComboBox();
		comboBox.addItem(iconaMedia);
		comboBox.addItem(iconaPuntini);
		comboBox.addItem(iconaTratteggio);
		comboBox.addItem(iconaPuntoLinea);
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		colonna = table.getColumnModel().getColumn(0);
		comboBox = new JComboBox();
		comboBox.addItem(iconaUp);
		comboBox.addItem(iconaDn);
		colonna.setCellEditor(new DefaultCellEditor(comboBox));

		colonna = table.getColumnModel().getColumn(13);
		comboBox = new JComboBox();
		// The last choice comes from Language while the first four are fixed strings, so code that
		// compares the chosen text must allow for the localized entry.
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
		grigliaH.setSelected(true);

		grigliaV = new JCheckBox(Language.string("Griglia Vert.  "));
		grigliaV.addActionListener(this);
		grigliaV.setSelected(true);

		decima = new JCheckBox(Language.string("Sottocampiona grafico"));
		decima.addActionListener(this);
		decima.setSelected(true);

		auto = new JCheckBox(Language.string("Autoscaling"));
		auto.setSelected(true);
		auto.addActionListener(this);

		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		
		// A null background lets the help pane take on its parent panel's color.
		editorPane.setBackground(null);

		URL testoURL;

		// Only "it" selects the Italian help page; any other language code falls back to the
		// English page.
		if (DanasPreferences.getPrefLanguage().equals("it"))
			testoURL = getClass().getResource(
			"/res/SpiegazioneOpzioniGrafico.html");
		else
			testoURL = getClass().getResource(
			"/res/SpiegazioneOpzioniGrafico_en.html");

		// A page that cannot be read is only reported on stderr; the editor stays empty and
		// construction continues.
		try {
			editorPane.setPage(testoURL);
		} catch (IOException e) {
			System.err.println("Attempted to read a bad URL: " + testoURL);
		}

		JPanel sottoTabellaPanel3 = new JPanel();
		sottoTabellaPanel3.setLayout(new BoxLayout(sottoTabellaPanel3,BoxLayout.X_AXIS));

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
		tablePanel.add(table, BorderLayout.CENTER);
		tablePanel.add(new JLabel("  "), BorderLayout.SOUTH);

		// PANNELLO DATI GRAFICO
		datiGrafico.add(tablePanel, BorderLayout.NORTH);
		datiGrafico.add(sottoTabellaPanel2, BorderLayout.CENTER);
		datiGrafico.setPreferredSize(new Dimension(800,1100));

		JScrollPane scrollPane = new JScrollPane(datiGrafico);

		elencoGrafici = new DefaultListModel();
		
		// Crea l'elenco con NUM_CURVE+2 grafici
		elencoGrafici.clear();
		// The list holds NUM_CURVE+2 charts, one more than each curve plus two; with 8 curves that
		// is 10 Grafico2D instances. Index 0 is the one shown in the first tab.
		for(int i = 0; i<NUM_CURVE+2;i++) {
			Grafico2D graficoTemp = new Grafico2D();
			elencoGrafici.addElement(graficoTemp);
			// multiSincro is still null at this point, so every chart receives a null synchronizer
			// until it is set later.
			graficoTemp.setSincronizzatoreMappaGraficoVideo(multiSincro);
		}
		
		// Registering as its own ChangeListener before the tabs are added means the addTab and
		// setSelectedIndex calls below already raise stateChanged on this object.
		addChangeListener(this);

		// PRIMA SCHEDA
		Grafico2D g = (Grafico2D) elencoGrafici.getElementAt(0);
		
		g.aggiungiSincronizzatore(sincro);

		addTab(Language.string("Mostra grafico curve"), getGrafico());

		// SECONDA SCHEDA
		addTab(Language.string("Opzioni grafico Curve"), scrollPane);

		setSelectedIndex(0);

		// The synchronizer's listener is attached only after both tabs exist, so its events never
		// find the tab set half built.
		sincro.addChangeListener(this);
		sincro.setAggiornaAsse(true);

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
	 * Swaps the tab area UI so the header can be hidden; the anonymous UI reads showTabsHeader
	 * each layout, so the flag must be set before setUI installs it.
	 */
	public void mostraTabHeader(boolean mostra) {
		
		// altezzaTab is only recorded here, 32 when shown and 10 when hidden; the actual strip
		// height comes from calculateTabAreaHeight below.
		if (mostra) altezzaTab = 32;
		else altezzaTab = 10;
		
		showTabsHeader=mostra;
		setUI(new MetalTabbedPaneUI(){
			@Override
			protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
				// When hidden, -2 is returned instead of a real height so the tab strip collapses
				// and the chart takes the space; only this override keeps the header hidden.
				if (showTabsHeader)
					return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
				else return -2;
			}
		});
		}

}
