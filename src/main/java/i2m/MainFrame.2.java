package i2m;

import com.apple.eawt.Application;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.Internet;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.DanasInternalFrame;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import javax.media.ControllerListener;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Main application window: builds the menu bar, toolbars and the tabbed Overview/Session
 * viewer/Laps view, and registers itself as listener for window, internal frame, key, change,
 * split pane and media events.
 */
public class MainFrame
	extends
		JFrame
	implements
		WindowListener,
		InternalFrameListener,
		ActionListener,
		ItemListener,
		KeyListener,
		ChangeListener,
		ControllerListener,
		AncestorListener,
		PropertyChangeListener {
	TableWindow tabellaDati;
	JSplitPane splitPaneSuGiu;
	JSplitPane splitPaneSxDx;
	JSplitPane splitPaneInfo;
	JButton tabellaB, videoB;
	SessionViewer sessionViewr;
	SessionViewerGiri sessionViewrGiri;
	JDesktopPane desktopMappa;
	JDesktopPane desktopTabella;
	JDesktopPane desktopInfo;
	JCheckBoxMenuItem cbAbilitaSplitAuto;

	JCheckBoxMenuItem cbMenuItemMappa;
	JCheckBoxMenuItem cbMenuItemTabella;
	JCheckBoxMenuItem cbMenuXY;
	JCheckBoxMenuItem cbMenuStechio;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem cbMenuItemInfoSelezionati;
	JCheckBoxMenuItem cbMenuItemStatistiche;
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;
	ContenitoreMappa mappaTabbed;
	DanasDataStructure ds;
	DanasParser dp;
	JRadioButtonMenuItem rbMenuItemTest, singleRbMenuItem, spazioRbMenuItem,
			menuItem90, menuItem180, menuItem270, menuItem0, menuItemScroll0;
	JButton singleB, doubleB, multiB;
	Mappa2D mappaGPS;
	JToolBar barraIcone, barraStato;
	JPanel contentPane;
	JTabbedPane tabPrincipale;
	InfoNewDialog infoDialogMain;

	/**
	 * Initial size in pixels of the map area, used for the split pane dividers.
	 */
	int altezzaMappa = 400, larghezzaMappa = 400;
	private static PrintStream aPrintStream;

	private JMenuBar barraMenu;
	private JMenu menuMappa, menuFile, menuOnline, menuGrafico, menuOpzioni,
			menuSettaggi, menuVisualizza, menuFunzioni, menuAllarmi, menuVideo,
			menuHelp;
	private String linguaggio = DanasPreferences.getPrefLanguage();
	/**
	 * Number of charts shown: 1 is the space mode, 2 is two charts and 3 is three charts.
	 */
	private int numeroGrafici = 1; // 1->spazio 2-> 2 grafici 2dx -3sx 3-> 3
									// grafici
	private boolean avvio = false;
	private boolean modoImpostato = false;
	MainFrame finestraPrincipale; //scorciatoia alla finestra principale

	public MainFrame() {
		URL ImgUrl = getClass().getResource("/pix/danasx2.png");
		Image image = Toolkit.getDefaultToolkit().getImage(ImgUrl);

		String thisOS = System.getProperty("os.name", "none").toLowerCase();
		// On macOS the icon goes to the Dock through the Apple extension; elsewhere it becomes the
		// frame icon. The os.name default "none" sends unknown systems to the else branch.
		if (thisOS.indexOf("mac") != -1) {
			Application application = Application.getApplication();
			application.setDockIconImage(image);
		} else {
			setIconImage(image);
		}

		System.out.println("Test console");
		finestraPrincipale = this; //si può usare this al posto di finestraPrincipale
		// The flag is the inverse of the debug preference: with debug off, debug is true and
		// console output stays as is; with debug on, stdout and stderr are redirected into the
		// filtered stream writing danas2.log.
		boolean debug = !DanasPreferences.getPrefDebug();
		// The stream is created in both cases and kept in a static field, so only the redirection
		// depends on the flag.
		aPrintStream = new PrintStream(new FilteredStream(
				new ByteArrayOutputStream(), "danas2.log",debug));
		// Redirect output/error streams
		if (debug == false) {
			System.setOut(aPrintStream);
			System.setErr(aPrintStream);
		}

		System.out.println("Apertura Danas2");
		Language.setCurrentLanguage(linguaggio);
		ds = DanasDataStructure.getInstance();
		ds.setMainFrame(this);
		dp = new DanasParser(ds);
		ds.addChangeListener(this);
		DanasDataStructure.setOffsetGps(DanasPreferences.getPrefOffsetGPS());
		tabellaDati = new TableWindow();
		tabellaDati.addKeyListener(this);
		TableWindow.setDataStructure(ds);
		System.out.println("Log:Creata tabella");

		// Closing the window does nothing by default; closing is left to the WindowListener
		// methods of this class.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		setTitle(getTitolo());

		barraMenu = createMenuBar();
		setJMenuBar(barraMenu);
		setContentPane(createContentPane());
		setSize(new Dimension(DanasPreferences.getPrefWidth(), DanasPreferences
				.getPrefHeight()));
		addKeyListener(this);
		setFocusable(true);
		requestFocus();
		System.out.println("Log:richiesta fuoco");

		// The single-chart mode is marked as active both in the menu and by highlighting its
		// toolbar button, while the other two mode buttons are reset to the default background.
		singleRbMenuItem.setSelected(true);
		singleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
		doubleB.setBackground(null);
		multiB.setBackground(null);

		addWindowListener(this);
		// Replaces any earlier instance with a fresh, unattached item before impostaModo runs.
		rbMenuItemTest = new JRadioButtonMenuItem();
		impostaModo(1);
		// spazioRbMenuItem may not exist yet, so the log line is guarded and a failure only prints
		// a message.
		try {
			System.out
					.println("Log:Inizio set modo con numero grafici="
							+ numeroGrafici + " spazio selezionato="
							+ spazioRbMenuItem.isSelected());
		} catch (Exception e) {
			System.out.println("Errore setting modo iniziale 1");

		}

		System.out.println("Log:Creo thread");

		// Background loop that never exits: it polls the avvio flag every 100 ms and, once set,
		// runs the delayed startup steps a single time, then clears the flag. Swing components are
		// touched from this thread, not the event dispatch thread.
		new Thread() {
			public void run() {
				int posizione = 0;
				int posizioneOld = 0;
				while (true) {

					try {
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

								// Shrinking the frame by one pixel from the saved size forces a
								// relayout once the window is shown; only done when both saved
								// dimensions exceed 1, so the result stays at least 1x1.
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
							cbMenuItemInfoSelezionati
									.setSelected(DanasPreferences
											.getInfoSVisibile());

							cbMenuItemStatistiche
									.setSelected(DanasPreferences
											.getStatVisibile());
							System.out.println("Log:selezionato CB");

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
							// Cleared before the map and chart selections so that a later pass of
							// the loop skips the whole startup block.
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
		// Set only after the thread is started; the loop tolerates this because it keeps polling
		// until avvio becomes true.
		avvio = true;
		modoImpostato = false;
		System.out.println("Log:parte l'avvio");
	}

	/**
	 * Opens a separate undecorated, transparent, always-on-top 100x100 window with two text
	 * fields; pack() runs after setSize, so the final size is the packed size.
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

	public void disabilito() {
		this.setEnabled(false);
	}

	public boolean getModTrasla() {
		return menuItemScroll0.isSelected();
	}

	private boolean showTabsHeader = true;

	public void mostraTabHeader(boolean mostra) {

		showTabsHeader = mostra;
		// A new UI delegate is installed on every call; when the header is hidden the tab area
		// height is forced to -2, collapsing the tab strip.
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
	private Container createContentPane() {
		contentPane = new JPanel(new BorderLayout());
		contentPane.setOpaque(true);

		// === barra icone ===
		barraIcone = createIconToolBar();
		contentPane.add(barraIcone, BorderLayout.NORTH);

		// === barra centrale divisa in grafico e tabella 1
		tabPrincipale = new JTabbedPane();
		tabPrincipale.addChangeListener(this);

		tabellaB = new JButton(Language.string(" Tabella Tempi"));
		videoB = new JButton("Video");

		desktopTabella = new JDesktopPane();
		desktopTabella.addKeyListener(this);
		desktopMappa = new JDesktopPane();
		desktopInfo = new JDesktopPane();

		multiSincro = new SincronizzatoreMappaGraficoVideo();
		graficoTabbed = new ContenitoreGrafico();
		graficoTabbed.addKeyListener(this);
		graficoTabbed.aggiungiSincronizzazione(multiSincro);

		splitPaneSxDx = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPaneSxDx.setResizeWeight(0.4);

		DanasInternalFrame finestraGrafico = new DanasInternalFrame();
		finestraGrafico.setContentPane(graficoTabbed);
		finestraGrafico.setBorder(BorderFactory.createEmptyBorder());

		JDesktopPane desktop = new JDesktopPane();
		desktop.add(finestraGrafico);

		desktop.setBackground(new Color(238, 238, 238));
		desktop.setForeground(new Color(238, 238, 238));
		finestraGrafico.setBackground(new Color(238, 238, 238));
		finestraGrafico.setForeground(new Color(238, 238, 238));

		splitPaneInfo = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, desktop,
				null);
		splitPaneInfo.setOneTouchExpandable(true);
		splitPaneInfo.setFocusable(true);

		splitPaneSuGiu = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				splitPaneSxDx, splitPaneInfo);
		splitPaneSuGiu.setResizeWeight(0.5);
		splitPaneSuGiu.setOneTouchExpandable(true);
		splitPaneSxDx.setOneTouchExpandable(true);
		// Initial divider positions come from larghezzaMappa and altezzaMappa, both 400 pixels.
		splitPaneSxDx.setDividerLocation(larghezzaMappa);
		splitPaneSuGiu.setDividerLocation(altezzaMappa);
		try {
			// The chart internal frame is maximized so it fills its desktop; a veto is only
			// printed and the frame stays at its current size.
			finestraGrafico.setMaximum(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		finestraGrafico.setVisible(true);

		splitPaneSuGiu.setFocusable(false);
		// Divider moves of the vertical split are reported to propertyChange on this frame.
		splitPaneSuGiu.addPropertyChangeListener(
				JSplitPane.DIVIDER_LOCATION_PROPERTY, this);

		splitPaneSxDx.setFocusable(false);

		mappaGPS = new Mappa2D(ds, this);
		mappaGPS.aggiungiSincronizzazione(multiSincro);
		mappaTabbed = new ContenitoreMappa(mappaGPS);
		mappaTabbed.addKeyListener(this);
		inserisciMappa(mappaTabbed);
		inserisciTabella(tabellaDati);
		// A saved rotation of 270 is passed to the map as -90, the same angle; other values are
		// passed unchanged.
		if (DanasPreferences.getPrefRuotaMappa() != 270) {
			mappaGPS.ruotaMappa(DanasPreferences.getPrefRuotaMappa());
		} else {
			mappaGPS.ruotaMappa(-90);
		}

		// Only 0, 90, 180 and 270 select a menu item; any other saved value leaves all rotation
		// items unselected.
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

		sessionViewr = new SessionViewer();
		sessionViewrGiri = new SessionViewerGiri();

		sessionViewr.setDataStructure(ds);
		sessionViewrGiri.setDataStructure(ds);

		tabPrincipale.addTab("Overview", splitPaneSuGiu);
		tabPrincipale.addTab("Session viewer", sessionViewr);
		tabPrincipale.addTab("Laps Analisys", sessionViewrGiri);
		contentPane.add(tabPrincipale, BorderLayout.CENTER);

		barraStato = createInfoBar();

		contentPane.add(barraStato, BorderLayout.SOUTH);

		infoDialogMain = new InfoNewDialog(this);
		infoDialogMain.setLocationRelativeTo(null);
		infoDialogMain.setVisible(false);
		// cbAbilitaSplitAuto is created by one of the menu builders, so createMenuBar must run
		// before createContentPane, as the constructor does.
		cbAbilitaSplitAuto.setSelected(DanasPreferences
				.getPrefDisabilitaSplitAuto());

		return contentPane;
	}

	
	/**
	 * Returns true if any of the ten listed top-level menus is currently open; menuFunzioni and
	 * the unnamed mode menu are not checked.
	 */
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
		return false;
		
	}
	/**
	 * The popup is shifted 10 pixels right of the requested point, e.g. a request at (100, 50)
	 * opens at (110, 50).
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
	 * Binds single-key accelerators to the view checkboxes. Called from the startup thread after a
	 * one-second delay rather than during construction.
	 */
	public void generaShortCut() {
		cbMenuItemMappa.setAccelerator(KeyStroke.getKeyStroke('g'));
		cbMenuItemTabella.setAccelerator(KeyStroke.getKeyStroke('l'));
		cbMenuItemInfo.setAccelerator(KeyStroke.getKeyStroke('n'));
		cbMenuItemInfoSelezionati.setAccelerator(KeyStroke.getKeyStroke('s'));
		cbMenuStechio.setAccelerator(KeyStroke.getKeyStroke('d'));
		cbMenuXY.setAccelerator(KeyStroke.getKeyStroke('x'));

	}

}
