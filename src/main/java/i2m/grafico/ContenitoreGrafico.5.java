package i2m.grafico;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

/**
 * Tabbed container whose tab 0 shows the curves, as one graph, as two stacked graphs, or as one
 * graph per field. elencoGrafici holds index 0 (single or bottom graph), index 1 (top graph in
 * two-graph mode) and index campo+2 for each field's own graph.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener, WindowListener{

	private DefaultListModel elencoGrafici; // gestisce l'elenco dei grafici
	private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png")); 

	private JTable table;
	private JCheckBox bloccaX;
	private JCheckBox bloccaY;
	private JCheckBox stileColoriGrafico;
	
	
	
	/**
	 * 1 = single graph, 2 = top/bottom split, more than 2 = one graph per shown field.
	 */
	private int numeroGrafici = 1;	// numero di grafici in cui sono divisi i campi
	private JSplitPane splitGrafici;		// split pane in caso di più grafici
	private SincronizzatoreGrafico sincro;	
	private boolean modoSpazio = false;		 // true = asse x in spazio, false = asse x in tempo
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();		
	/**
	 * Per-field count of drawn curves; zero marks a field whose next curve triggers vertical
	 * fitting.
	 */
	private Integer[] elencoNumeroCurve = new Integer[NUM_CURVE]; // per ogni campo segna quante curve sono disegnate
	private boolean autofit = true;
	private boolean sessioni = true;
	private DefaultListModel listaSplit;
	
	private int altezzaTab = 32;
	
	
	ContenitoreGrafico contenitore = this; // variabile per riferirsi al contenitore 
	

	/**
	 * Moves every curve into the layout for nGrafici graphs; nothing happens if the count is
	 * unchanged.
	 */
	public void setNumeroGrafici(int nGrafici) {
		if (numeroGrafici == nGrafici) return;
		// Tab 0 is selected first because its component is about to be replaced.
		this.setSelectedIndex(0);
		numeroGrafici = nGrafici;
		limitaAssi();
		// Covers all NUM_CURVE+2 graphs, so elencoGrafici must hold at least that many entries.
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
			// Tab 0 is emptied before its graphs are put into a new split pane, because a Swing
			// component has only one parent.
			this.setComponentAt(0, null);
			// The tab header height is subtracted so the divider starts at half of the visible
			// area.
			int altezza = this.getHeight() - altezzaTab;
			// crea il pannello per l'affiancamento
			splitGrafici = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			Border empty = BorderFactory.createEmptyBorder();		
			splitGrafici.setBorder(empty);
		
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
	 				
	 				if ((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)) {
	 					this.getGraficoCampo(i).setAsseY(new Double(getRealMin(i)), new Double(getRealMax(i)), i, true); // imposto estremi dell'asse
	 					graficoTop.setScenaVisibile(i, true);					
	 				}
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
			setMargineLeft();
			graficoTop.aggiungiSincronizzatore(sincro);
 			graficoBottom.aggiungiSincronizzatore(sincro);
			graficoTop.refresh();
			graficoBottom.refresh();
			sincro.setLarghezza(getWidth()-5);
			sincro.setAggiornaFuturoAsse(true);
			sincro.setAggiornaCursore(true);
			sincro.setAggiornaCursore2(true);

		}
		
		// Single graph: every field goes into graph 0.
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
		
		if (numeroGrafici > 2) {
			this.setComponentAt(0, null);
			// splitGrafici must be rebuilt before getGrafico, which returns it when there is more
			// than one graph.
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
			// Only shown fields get the synchronizer, matching the graphs that getDivisioneMulti
			// placed in the panes.
			for (int i=0; i<NUM_CURVE; i++){
				if (((Boolean)((MyTableModel)table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
					this.getGraficoCampo(i).aggiungiSincronizzatore(sincro);
				}
			}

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
	 * Builds a chain of vertical split panes, one slot per shown field: the last shown field goes
	 * at the bottom of the outer split and the first at the top of the innermost. Example: altezza
	 * 600 and 3 shown fields give numeroSplit 2 and 200-pixel slots; the outer divider is at 400
	 * with weight 400/600, the next at 200 with weight 200/400.
	 */
	private JSplitPane getDivisioneMulti(){
		int i;		
		listaSplit = new DefaultListModel();
		listaSplit.clear();
		
		DefaultListModel listaCampi = new DefaultListModel();
		listaCampi.clear();
		for (int linea=0; linea<NUM_CURVE; linea++) {
			// This reads getValueAt, not getValueAtBase, and maps the row through getIndiceRiga to
			// a field index.
			if ((Boolean)((MyTableModel)table.getModel()).getValueAt(linea, 2)) {
				// se il grafico viene mostrato, allora lo aggiungo al vettore cosi da poterlo usare dopo
				i = MeasuresUtil.getIndiceRiga(linea);
				listaCampi.addElement(i);
				
			}
		}
		int numeroSplit = listaCampi.size() - 1; // serve per calcolare la dimensione
		int altezza = this.getHeight() - altezzaTab - 20;
		// crea il pannello per l'affiancamento
		JSplitPane splitPrincipale = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPrincipale.setBorder(BorderFactory.createEmptyBorder());		
		splitPrincipale.setDividerSize(1);
		splitPrincipale.setBackground(Color.black);
		
		
		listaSplit.addElement(splitPrincipale);
		JSplitPane split = null;
		// With no shown field, only graph 0 is placed at the bottom.
		if (listaCampi.size() == 0){
			splitPrincipale.setBottomComponent(((Grafico2D)elencoGrafici.getElementAt(0)).getGrafico()); 
			
			return splitPrincipale;	
		}
			
		int spazioRimanente = altezza;
		// sistemo il pannello in alto
		splitPrincipale.setDividerLocation(altezza-(altezza/(numeroSplit+1))); 
		splitPrincipale.setResizeWeight(((double)altezza-(altezza/(numeroSplit+1)))/spazioRimanente);
		spazioRimanente = altezza - (altezza/(numeroSplit+1));

		Grafico2D g = (Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.lastElement()).intValue()+2);
		g.setMargini(1, 25, 5, 5);
		splitPrincipale.setBottomComponent(g.getGrafico()); 
		
		
		split = splitPrincipale;
		// With one shown field the loop does not run, split stays the outer pane and no top
		// component is set.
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
		
		if (listaCampi.size()>1){ // aggiungo l'ultimo grafico sopra allo split
			g = (Grafico2D) elencoGrafici.getElementAt(((Integer)listaCampi.getElementAt(0)).intValue()+2);
			g.setMargini(1, 1, 5, 5);
			split.setTopComponent(g.getGrafico()); 
			
		}		
		
		
		return splitPrincipale;
	}
	
	/**
	 * Returns null before the first multi-graph layout or when no split exists.
	 */
	public JSplitPane getLastSplit(){
		if (listaSplit == null || listaSplit.size() == 0) return null;
		return (JSplitPane) listaSplit.getElementAt(listaSplit.size()-1);
	}
	
	private Component getGrafico() {
		// restituisce il grafico o il pannello con i grafici a seconda di quanti ne sono presenti
		if (numeroGrafici == 1) {
			return ((Grafico2D) elencoGrafici.getElementAt(0)).getGrafico();
		} else {
			return splitGrafici;
		}
	}
	
	/**
	 * campo must lie between 0 and NUM_CURVE-1; with more than two graphs the result is the
	 * field's own graph at campo+2.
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

	public Color getColoreCanale(DanasDataStructureConstants.ValueType canale) {
		// restituisce il colore assegnato al canale selezionato
		canale.ordinal();
		// Column 6 of the table holds the field's colour.
		return (Color)(((MyTableModel)table.getModel()).getValueAtBase(MeasuresUtil.getPositionType(canale), 6));
	}

	/**
	 * Rebuilds every field from the selected sessions or laps.
	 */
	public void aggiornaCurve() {
		// aggiorna i campi senza lasciare le vecchie curve (refresh completo)
		boolean fitta = true;
		boolean graficoPieno = false;
		for (int i=0; i<NUM_CURVE; i++) {
			if (elencoNumeroCurve[i] != 0) {
				fitta = false;
			}
		}
		
		
		for (int i=0; i<NUM_CURVE; i++) {
			Grafico2D graph = this.getGraficoCampo(i);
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
					// The table colour overrides the curve's own colour unless the graph colour
					// style is selected.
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
				// A field is fitted vertically only when it goes from zero curves to some, and not
				// when the Y lock is set.
				if (elencoNumeroCurve[i]==0 && autofit && !bloccaY.isSelected()){
					fittaScenaVerticale(i, false);
				}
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
		if (graficoPieno && fitta && !bloccaX.isSelected() ) fittaOrizzontale(true);
		aggiornaLineeIntertempo();
		refreshAll();
	}	
	

	/**
	 * id is a session number, or "session-lap" when it has a dash; both parts go through
	 * Integer.valueOf, so non-numeric text throws NumberFormatException.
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
					curvaAggiunta = DanasDataStructure.getInstance().getCurva(MeasuresUtil.getValueType(i), Integer.valueOf(id));
				} else {
					
					curvaAggiunta = DanasDataStructure.getInstance().getCurvaLap(MeasuresUtil.getValueType(i), Integer.valueOf(sessioniGiri[0]), Integer.valueOf(sessioniGiri[1]));
				}
				// Fields without data for this id are skipped and their counter is left unchanged.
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
					// The DELAY field is fitted again on its second curve as well.
					if (elencoNumeroCurve[i]==1 && autofit && !bloccaY.isSelected() && i==DanasDataStructureConstants.ValueType.DELAY.ordinal()){
						fittaScenaVerticale(i, false);
					}
					// The counter is incremented, not reset, so later calls see the field as
					// already fitted.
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
		aggiungiLineaIntertempo(id);
		refreshAll();
	}
	
	/**
	 * Clears the split-time lines on every graph, then redraws them for each selected session or
	 * lap, in the same id format that aggiungiCurva accepts.
	 */
	public void aggiornaLineeIntertempo(){
		// cancello tutte le linee in tutti i grafici
		for (int j=0; j<elencoGrafici.size();j++){
			((Grafico2D)elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
		}
		if (sessioni) {
			// Sessions and laps are numbered from 1 up to and including the count.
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
	
}
