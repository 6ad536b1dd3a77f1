package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener,
		ChangeListener, TableModelListener, WindowListener {

	private DefaultListModel elencoGrafici; // elenco dei grafici (NUM_CURVE + 2)
	private ImageIcon iconaUp = new ImageIcon(getClass().getResource(
			"/pix/go-up.png"));
	private JTable table;
	private JCheckBox bloccaX;
	private JCheckBox bloccaY;
	private JCheckBox stileColoriGrafico;
	private int numeroGrafici = 1;
	private JSplitPane splitGrafici;
	private SincronizzatoreGrafico sincro; // sincronizzatore condiviso dai grafici
	private boolean inseritiNuoviGrafici = false;
	private boolean modoSpazio = false;
	private SincronizzatoreMappaGraficoVideo multiSincro = null;
	private double posizioneCursore = 0;
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve(); // sono tante
																	// quanti i
																	// canali
																	// analogici
	private Integer[] elencoNumeroCurve = new Integer[NUM_CURVE];

	private boolean autofit = true;
	private boolean sessioni = true;

	private static JDialog frame;

	private Thread aggiornaThread = null;

	private int localNumeroGrafici;
	private boolean localModoSpazio;

	private DefaultListModel listaSplit;

	private boolean graficoInVista;

	// altezza occupata dalle linguette del tabbed pane
	private int altezzaTab = 32;

	/**
	 * Pannello con una barra di avanzamento indeterminata mostrata durante il
	 * caricamento delle curve.
	 */
	private static class progressBar1 extends JPanel {

		private static final long serialVersionUID = 1L;

		private progressBar1() {
			super(new BorderLayout());
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			progressBar.setIndeterminate(true);

			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2, 1));
			panel.add(new JLabel(Language
					.string("Caricamento in corso..")));
			panel.add(progressBar);

			add(panel, BorderLayout.PAGE_START);

			setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

		}

		public static void setVisibleB(boolean b) {
			ContenitoreGrafico.frame.setVisible(b);
		}

	}

	ContenitoreGrafico contenitore = this;

	/**
	 * Sposta minimo e massimo del canale analogico in modo che il valore sotto
	 * il cursore diventi lo zero, poi salva le impostazioni.
	 * 
	 * @param analog
	 */
	private void azzeraCanale(int analog) {
		double zero = 0.0;
		DanasSession sess = null;
		zero = getValoreCursore(analog);
		// The session comes from the default session or from the default lap's session, depending
		// on sessioni; if that one is missing nothing is changed or saved.
		if (sessioni) {
			if (DanasDataStructure.getInstance().getDefaultSession() == null) {
				return;
			}
			sess = DanasDataStructure.getInstance().getDefaultSession();
		} else {
			if (DanasDataStructure.getInstance().getDefaultLap() == null) {
				return;
			}
			sess = DanasDataStructure.getInstance().getDefaultLap().getSession();
		}
		double min = sess.getSessionSettings().getAnalogSetting(analog).getMin();
		double max = sess.getSessionSettings().getAnalogSetting(analog).getMax();
		// Subtracting the same value from both limits moves the range without changing its width;
		// with min 0, max 100 and 20 under the cursor the range becomes -20..80, so the cursor
		// point reads zero.
		min -= zero;
		max -= zero;
		sess.getSessionSettings().getAnalogSetting(analog).setMin(min);
		sess.getSessionSettings().getAnalogSetting(analog).setMax(max);
		sess.getSessionSettings().salvaSettaggiAnalog();
		DanasDataStructure.getInstance().refreshSettings();
		aggiornaCanaliStat();
		aggiornaStat();
	}

	private boolean mostraProgress = false;
	int rowT;
	MyTableModel model1;

	/**
	 * aggiorna i nomi dei canali e, se la simulazione è attiva, ricalcola le
	 * curve in un thread separato
	 * 
	 * @param mostraFinestra
	 * @param canaliMath
	 */
	public void aggiornaCanaliMatematici(boolean mostraFinestra, boolean canaliMath) {
		mostraProgress = mostraFinestra;
		aggiornaNomiCanali();
		if (canaliMath) {
			return;
		}
		if (!DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()) {
			return;
		}
		// An update already running is stopped before a new one starts, so two threads never
		// rebuild the simulated curves at the same time.
		if (aggiornaThread != null && aggiornaThread.isAlive()) {
			aggiornaThread.stop();
		}
		if (frame != null) {
			frame.setVisible(false);
		}
		aggiornaThread = new Thread() {
			@Override
			public void run() {
				// The progress dialog is created and shown from inside the worker thread, before
				// the work starts, and hidden again once aggiornaCurve returns.
				if (ContenitoreGrafico.this.mostraProgress) {
					ContenitoreGrafico.createAndShowGUI();
					progressBar1.setVisibleB(true);
				}
				// Sessions are numbered from 1 to getNSessions(), both ends included; each one is
				// marked to rebuild its simulation array before aggiornaCurve runs.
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

		System.out.println("Inizio ricalcola tutto grafico:"
				+ (System.currentTimeMillis() - DanasDataStructure.getInstance()
						.getMainFrame().getTempoTest()));
		localModoSpazio = spazio;
		localNumeroGrafici = nGrafici;

		// The table stays disabled while the scenes are rebuilt and is enabled again only at the
		// end; if an exception is thrown in between, it stays disabled.
		table.setEnabled(false); // lo tengo disabilitato mentre stampo le curve

		MyTableModel modelloTabella = ((MyTableModel) table.getModel());
	
		// Tab 0 always holds the graph view; each layout branch below replaces its content.
		setSelectedIndex(0); // vado ad aggiornare la vista sul tab principale
								// dei grafici

		numeroGrafici = localNumeroGrafici;
		
		limitaAssi();

		// The list holds NUM_CURVE + 2 graphs, so every loop over it runs to NUM_CURVE + 2; the
		// synchronizer is detached from all of them before the scenes are emptied, and only the
		// graphs laid out below get it back.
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
            
			// Each graph keeps one scene per analog channel, indexed by channel number, so the
			// scene index is the same as the row index in the channel table.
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
		// A channel is loaded only when column 2 of its table row is true; for a hidden channel
		// the count is set to 0 and its list in campi stays empty, so the layout loops below add
		// nothing to its scene.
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

					// The table colour in column 6 overrides the curve colour only while the
					// "colours by graph" box is unchecked; when it is checked each curve keeps its
					// own colour.
					if (!stileColoriGrafico.isSelected()) { //se "imposta colori a grafici" è deselezionato
						c.setColore((Color) ((MyTableModel)table.getModel()).getValueAtBase(
								numeroScena, 6));
					}
					
					c.setSpessore(getValoreSpessore(numeroScena));
					c.setStile(getValoreStile(numeroScena));
					c.setModoSpazio(localModoSpazio, false);
					c.setTipoRef(getModoRef(numeroScena));
					// Column 14 of the row is cast straight to Double, so a null or non-numeric
					// cell in that column stops the whole recalculation.
					c.setValoreRef((Double) ((MyTableModel)table.getModel()).getValueAtBase(numeroScena, 14));

	
					campi[numeroScena].addElement(c);
				}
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
			setComponentAt(0, null);
			int altezza = getHeight() - altezzaTab;
			splitGrafici = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			Border empty = BorderFactory.createEmptyBorder();
			splitGrafici.setBorder(empty);
			// The divider starts halfway down the space left under the tabs; with a height of 432
			// and 32 for the tabs it is placed at 200.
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

			// A row whose column 0 holds the up icon goes to the top graph (list index 1); every
			// other row goes to the bottom graph (index 0), which has the wider bottom margin.
			for (int i = 0; i < NUM_CURVE; i++) {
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
				if (autofit && !bloccaY.isSelected()) {
					fittaScenaVerticale(i, false);
				}
			}
			setMargineLeft();

			graficoTop.aggiungiSincronizzatore(sincro);
			graficoBottom.aggiungiSincronizzatore(sincro);
			// modoSpazio is updated only after the curves are placed, and before fittaOrizzontale,
			// which runs after it.
			modoSpazio= localModoSpazio; //assegno finalmente il localModoSpazio
			if (!bloccaX.isSelected()) {
				fittaOrizzontale(false);
			}

			// The synchronizer width is the container width minus 5 pixels; the same offset is
			// used in every layout branch and in aggiornamentoDaTabella.
			sincro.setLarghezza(getWidth() - 5);
			sincro.setAggiornaModo(true);

		}
		if (numeroGrafici == 1) {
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
			splitGrafici = getDivisioneMulti();
			int[] elencoAltezzeTre = getAtltezzeGrafici(getAltezza()+2);
			int numeroTotale = elencoAltezzeTre.length;
			int numeroGrafico = 0;
			for (int i = 0; i < NUM_CURVE; i++) {
				if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(
						i, 2)) {
					// Visible channels take their heights from the end of the array, so the first
					// visible channel gets the last entry; this assumes the array has at least as
					// many entries as there are visible channels.
					numeroGrafico++;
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
					// In the multiple layout the synchronizer goes back only on the graphs of
					// visible channels.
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
		posizioneCursore = 0;
		// multiSincro starts out null and is used here without a check, so it has to be set before
		// this method is called.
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

		// With more than two graphs on view, any change to the table rebuilds the whole layout;
		// otherwise only row rowT is updated in place.
		if (graficoInVista && numeroGrafici > 2) { // se sono nel tab dei grafici
													// e se c'è una vista
													// multipla, la riapro
			ricalcolaTutto(modoSpazio, numeroGrafici); // mando in output una
														// nuova visualizzazione

		} else {
			// la colonna 3 segue lo stato della colonna 2
			if (((Boolean) model1.getValueAtBase(rowT, 2))) {
				// rowT and model1 must already point to the changed row and to its model before
				// this method is called.
				model1.setValueAtBase(true,rowT, 3);
			}else{
				model1.setValueAtBase(false,rowT, 3);
			}
			Object data = model1.getValueAtBase(rowT, 2);
			Object data2 = model1.getValueAtBase(rowT, 1);

			if (((Boolean) data)) {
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
				// The horizontal fit runs only when the channel just turned on is the only visible
				// one, so adding a channel does not change an X range that is already showing.
				int numeroCurve = 0;
				for (int i = 0; i < NUM_CURVE; i++) {
					if ((Boolean) model1.getValueAtBase(i, 2)) {
						numeroCurve++;
					}
				}

				if (numeroCurve == 1 && !bloccaX.isSelected()) {
					contenitore.fittaOrizzontale(true);
				}
			} else { // se tolgo il grafico
				getGraficoCampo(rowT).setScenaVisibile(rowT, false);
			}

			// In the multiple layout the split panes are built again and this channel's
			// synchronizer is added or removed to match its visibility, then the Y axes are forced
			// to refresh.
			if (numeroGrafici > 2) {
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

}
