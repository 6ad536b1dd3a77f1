package i2m.grafico;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener, WindowListener {
	private DefaultListModel elencoGrafici; //Lista dei grafici
	private ImageIcon iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif"));

	private ImageIcon iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
	private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));
	private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
	private ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));
	private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
	private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
	private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));
	private JTextField coloreGrafico; //Colore di sfondo
	private JTable table; //Tabella grafici
	private JCheckBox bloccaX; //Controlli asse X e Y
	private JCheckBox bloccaY;
	private JCheckBox stileColoriGrafico;
	private JCheckBox auto;

	private JCheckBox grigliaH; //Controlli griglia
	private JCheckBox grigliaV;
	private JCheckBox decima; //Controllo sottocampionatura telemetria

	private int numeroGrafici = 1; //Numero dei grafici
	private JSplitPane splitGrafici; //Lo split pane contenente i grafici

	private SincronizzatoreGrafico sincro; //Aggiorna il range di tempo di tutti i grafici
	private SincronizzatoreMappaGraficoVideo multiSincro = null; //Aggiorna le posizioni del cursore dei grafici
	private double posizioneCursore = 0; //Posizione temporale del cursore
	private final int NUM_CURVE =  MeasuresUtil.getNumeroCurve();

	private boolean autofit = true; //Indica se il range delle Y viene ridimensionato all onda da visualizzare
	private boolean sessioni = true;
	private DanasDataStructure dati = DanasDataStructure.getInstance();
	private Curva curvaDefault = null;

	private boolean aggiornamentoTabella= true;

	private DefaultListModel listaSplit; //Elenco dei campi attualmente aggiunti al grafico
	private boolean forzaAssiAbilitato = false;



	private int altezzaTab = 32;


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
		// Any exception is only printed, so a partly failing preference load leaves the mode half
		// applied.
		try {

			//Ordine di lettura
			int posizioneCanale[] = new int[MeasuresUtil.getNumeroCurve()];
			for (int i=0;i<MeasuresUtil.getNumeroCurve();i++){
				posizioneCanale[i] = DanasPreferences.getPrefPosizioneCanale(i, modo);
			}
			// The channel reading order must be set before the table rows are filled, since rows
			// are indexed by channel.
			MeasuresUtil.inizializzaOrdine(posizioneCanale);

			bloccaY.setEnabled(true);
			bloccaX.setEnabled(true);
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
			// In lap view, when comparing more than one lap, separate colours are forced on even
			// if the saved preference is off.
			if((!sessioni) &&(DanasDataStructure.getInstance().getNumberSelectedLaps()>1 && stileColoriGrafico.isSelected()==false && DanasPreferences.getPrefConfronto() == true))
				stileColoriGrafico.setSelected(true);

			//Il colore di sfondo
			coloreGrafico.setBackground(new Color(DanasPreferences.getOpzioneSfondo(modo)));

			//Li setto anche per il grafico
			autofit = auto.isSelected();

			// The sampling choice is pushed to the shared data structure as well as to the
			// checkbox, so it also affects other views.
			DanasDataStructure.getInstance().setSottoCampiona(DanasPreferences.getOpzioneCampionatura(modo));
			decima.setSelected(DanasPreferences.getOpzioneCampionatura(modo));

			//Aggiono i valori anche nel grafico

			if(bloccaX.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaX(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaX(false);

			if(bloccaY.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaY(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBloccaY(false);

			//E il colore
			try{
				// A failure while setting the background is ignored, so the grid settings below
				// are still applied.
				for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setBackgroundColor(new Color(DanasPreferences.getOpzioneSfondo(modo)), false);
			} catch(Exception ex){}

			if(grigliaH.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGrigliaOrizzontale(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGrigliaOrizzontale(false);

			if(grigliaV.isSelected()) for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGriliaVerticale(true);
			else for(int i=0;i<NUM_CURVE+2;i++) ((Grafico2D)(elencoGrafici.elementAt(i))).setGriliaVerticale(false);

			// Table updates are suppressed while the preferences are written into the model, so
			// that listeners do not react to each cell. The flag is set back only at the end of
			// the try block; if an exception occurs, it stays false.
			aggiornamentoTabella= false;
			for(int i=0;i<NUM_CURVE;i++){
				if(DanasPreferences.getOpzioniComboGrafico(0, i, modo)==0) ((MyTableModel)(table.getModel())).setValueAtBase(iconaUp,i, 0);
				else ((MyTableModel)(table.getModel())).setValueAtBase(iconaDn,i, 0);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniGrafico(2, i, modo),i, 2);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniGrafico(1, i, modo),i, 1);
				((MyTableModel)(table.getModel())).setValueAtBase(DanasPreferences.getOpzioniGrafico(3, i, modo),i, 3);
				// The color is restored only when a thickness is stored; -1 means nothing was
				// saved for that channel.
				if(DanasPreferences.getOpzioniComboGrafico(7, i, modo)!=-1)((MyTableModel)(table.getModel())).setValueAtBase(new Color(DanasPreferences.getOpzioniComboGrafico(6, i, modo)),i, 6);
				// Thickness codes 1, 2 and 4 map to icons. Code 3 and any other value leave the
				// cell unchanged, so it keeps its previous icon.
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
				// Style code 1 shows the medium line icon, not a plain solid icon. Any other code
				// leaves the cell unchanged.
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
				// Reference-mode codes 0 to 4 become the labels that getModoRef reads back;
				// unknown codes leave the cell as it was.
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

			// The layout is recalculated only after all the controls and the table hold the new
			// mode.
			ricalcolaTutto(spazio,numeroGrafici);
			if(bloccaX.isSelected()) sincro.setAggiornaFuturoAsse(true);
			posizioneCursore = 0.0;
			// The cursor is reset to the start, and the synchronizer is told to redraw it at that
			// position.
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
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.ASSE_Y, modo, bloccaY.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.AUTOSCALING, modo, auto.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_H, modo, grigliaH.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.GRIGLIA_V, modo, grigliaV.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.DIVISI, modo, stileColoriGrafico.isSelected());
		DanasPreferences.setOpzioneSfondo(modo, coloreGrafico.getBackground().getRGB());

		//Campionamento
		DanasPreferences.setOpzioneCampionatura(modo, decima.isSelected());

		for(int i=0;i<NUM_CURVE;i++){
			// The first column is saved as 0 only when it holds the up icon; any other value is
			// saved as 1.
			if(((MyTableModel)(table.getModel())).getValueAtBase(i, 0).equals(iconaUp)) DanasPreferences.setOpzioniComboGrafico(0, i, modo, 0);
			else DanasPreferences.setOpzioniComboGrafico(0, i, modo, 1);
			DanasPreferences.setOpzioniGrafico(1, i, modo,  (Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i, 1));
			DanasPreferences.setOpzioniGrafico(2, i, modo,  (Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i, 2));
			DanasPreferences.setOpzioniGrafico(3, i, modo,  (Boolean)((MyTableModel)(table.getModel())).getValueAtBase(i, 3));
			// The color cell must hold a Color, and the axis columns must hold Double; any other
			// type fails the cast here.
			DanasPreferences.setOpzioniComboGrafico(6, i, modo,((Color)(((MyTableModel)(table.getModel())).getValueAtBase(i, 6))).getRGB());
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
		// The mode is stored even when the early returns below skip the update.
		sessioni = modoSessione;

		if (dati.getDefaultSession() == null) //Non visualizzare questo dato se non e' presente una sessione di default
			return;

		if (multiSincro == null) //Non visualizzare questo dato se non e' collegato il grafico al sincronizzatore video
			return;

		if(sessioni){
			curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());
			// Switching to session view folds the lap offset back into the cursor, so the cursor
			// stays at the same moment and the offset becomes 0.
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

		// The forced separate colours for a lap comparison match the rule applied in setModo.
		if(!sessioni){
			 if(DanasDataStructure.getInstance().getNumberSelectedLaps()>1 && stileColoriGrafico.isSelected()==false && DanasPreferences.getPrefConfronto() ==true)
				stileColoriGrafico.setSelected(true);
			 curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
			 double posizioneAttuale = multiSincro.getPosizioneCursore();
			aggiornaCanaliInfo();
			aggiornaCanaliInfoNew();
			// In lap view the offset is the lap start relative to the session telemetry start. The
			// cursor is moved back by that offset, so that cursor plus offset is unchanged.
			multiSincro.setOffsetVideo(dati.getDefaultLap().getStart() - dati.getDefaultLap().getSession().getStartTelemetryTime());
			double offset = multiSincro.getOffsetVideo();
			multiSincro.setPosizioneCursore(posizioneAttuale - offset);
			multiSincro.setAggiornaPosizioneCursore(true);
		}
		aggiornaStat();
	}

	/**
	 * Aggiorna il valore riferito a questo grafico delle curve di default.
	 * Da utilizzare quando e' cambiata la curva preferenziale dati lap e sessione.
	 * Aggiorna la lista e i singoli grafici.
	 */
	public void aggiornaCurvaDefault() {
		// When the default session or lap is missing, curvaDefault is cleared rather than left
		// pointing at an old curve.
		if(sessioni){
			if(dati.getDefaultSession() == null) curvaDefault = null;
			else curvaDefault = dati.getCurva(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultSession().getSessionID());
		} else {
			if (dati.getDefaultLap() == null) curvaDefault = null;
			else curvaDefault = dati.getCurvaLap(DanasDataStructureConstants.ValueType.VEL_GPS, dati.getDefaultLap().getSession().getSessionID(), dati.getDefaultLap().getLapID());
		}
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
		forzaAssiAbilitato = abilita;
	}

	/**
	 * Returns the pixel height of each visible graph for a total height; the array length depends
	 * on the graph count. With one graph, 29 pixels are taken off only when there is room;
	 * otherwise the full height is used.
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
			if(altezzaGrafici > 29){
				arrayAltezzeGrafici[0] = altezza - 29;
			} else arrayAltezzeGrafici[0] = altezza;

		}

		if(numeroGrafici == 2){
			//Impostazioni automatiche per 2 grafici

			//Setto la dimensione del grafico che verra' visualizzato
			numTot = 2;
			// The divider is placed at half the height of this component minus the tab strip, not
			// at half of altezza.
			splitGrafici.setDividerLocation((getHeight() - altezzaTab)/2);
			int altezzaTabbed = altezza-2;


			int graficoSopra = (altezzaTabbed - altezzaTab)/2;
			// When the area is too small, both heights fall back to 10 pixels so that a split is
			// never given a zero or negative size.
			if (graficoSopra <= 0) graficoSopra = 10;
			// The lower graph takes what is left after the tab strip, the divider width of 1, and
			// the upper graph. For example, with altezza 400 this is 400 - 29 - 1 - 183 = 187.
			int graficoSotto = altezza - (altezzaTab - 3) - (0 + 1) - (graficoSopra); //0 zero e' la posiz e uno la larghezza del divisore
			if (graficoSotto <= 0) graficoSotto = 10;
			arrayAltezzeGrafici = new int[2];
			arrayAltezzeGrafici[0] = graficoSotto;
			arrayAltezzeGrafici[1] = graficoSopra;

		}

		if(numeroGrafici>2){
			numTot = NUM_CURVE + 2;
			for(int numeroScena = 0; numeroScena<NUM_CURVE; numeroScena++){
				// Column 2 of the table decides whether a channel gets its own graph; only those
				// channels are counted.
				if(((Boolean)((MyTableModel)(table.getModel())).getValueAtBase(numeroScena, 2)).equals(true)) numeroTotaleGrafici++;
			}
			// When no channel has column 2 checked, a single height is returned: the tab strip is
			// subtracted and 3 pixels are added back.
			if(numeroTotaleGrafici == 0){
				//ritorna altezza
				arrayAltezzeGrafici = new int[1];
				arrayAltezzeGrafici[0] = altezza - (altezzaTab - 3);
				return arrayAltezzeGrafici;
			}

			arrayAltezzeGrafici = new int[numeroTotaleGrafici];
			int altezzaResidua;
			int hTabbed = altezza-2;
			int hAltezza = hTabbed - altezzaTab - 20;
			int hSingolo = hAltezza/(numeroTotaleGrafici);

			altezzaResidua = hAltezza;

			// The first graph absorbs the rounding remainder of the integer division. For example,
			// with altezza 500 and 3 visible graphs, hAltezza is 446 and hSingolo is 148, so this
			// gives 500 - 29 - 298 - 1 = 172.
			int primaDimensione = altezza  - (altezzaTab - 3) - (altezzaResidua - hSingolo) - (0 + 1); //0 zero e' la posiz e uno la larghezza del divisore

			//settaggio altezza
			for(int j=0;j<listaSplit.size();j++){
				if(j == 0){
					arrayAltezzeGrafici[j] = primaDimensione;
				} else arrayAltezzeGrafici[j] = hSingolo-1;
				altezzaResidua = altezzaResidua - hSingolo;
			}
			// This index equals listaSplit.size(), so listaSplit must hold fewer entries than the
			// visible graphs, or the write goes past the end of the array.
			if(numeroTotaleGrafici>1)arrayAltezzeGrafici[listaSplit.size()] = altezzaResidua;

			return arrayAltezzeGrafici;

		}

		return arrayAltezzeGrafici;


	}
}
