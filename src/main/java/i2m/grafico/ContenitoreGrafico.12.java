package i2m.grafico;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener, WindowListener {
    
    private DefaultListModel elencoGrafici; //mantiene l'elenco dei vari grafici
    private JTextField minimoAsseX; //campo di testo con il valore minimo asse x
    private JTextField massimoAsseX; //campo di testo con il valore massimo dell'asse x
    private JTable table; //tabella
    private JCheckBox stileColoriGrafico;
    
    private int numeroGrafici=1; //variabile che ricorda il numero delle viste del grafico
    private boolean letturaDatiAssi =false; //prevede che i nuovi valori massimi e minimi per ogni asse siano letti dal form
    private SincronizzatoreGrafico sincro; //oggetto per la sincronizazzione dei grafici
    private boolean inseritiNuoviGrafici=false; //prevede che siano stati inseriti nuovi grafici rispetto all'ultima volta
    private boolean modoSpazio=false; //flag che segnala che l'asse del grafico e' in modo spazio e non tempo
    
    private SincronizzatoreMappaGraficoVideo multiSincro=null; //oggetto per la sincronizzazione tra mappa, grafico e video
    
    private double posizioneCursore=0; //posizione cursore
    
    private boolean sessioni=true;
    
    private DanasDataStructure dati=DanasDataStructure.getInstance(); //struttura dati
    
    private static JDialog frame; //frame per la barra di progressione
    private Thread aggiornaThread=null; //thread di aggiornamento avviato dalle modifiche della tabella
    
    
    
    private boolean aggiornamentoTabella=true; //flag che abilita la gestione delle modifiche della tabella
    
    private static class progressBar1 extends JPanel {
		private static final long serialVersionUID = 1L;

		private progressBar1() {
            super(new BorderLayout());
            
            //Create the components.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            JProgressBar progressBar =
                         new JProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            progressBar.setIndeterminate(true);
            
            JPanel panel = new JPanel(); panel.setLayout(new GridLayout(2,1));
            panel.add(new JLabel(Language.string("Caricamento in corso..")));
            panel.add(progressBar);
            this.add(panel,BorderLayout.PAGE_START);
            
            setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
        }
        /**
         * Imposta la visibilita' del frame.
         */
        public static void setVisibleB(boolean b) {
            frame.setVisible(b);
        }
    }
    
    
    /**
     * se l'evento riguarda la selezione di un tab mostro il grafico o le opzioni
     */
    //indice di riga selezionato per l'attivazione dei grafici
    int rowT;
    MyTableModel model1;
    private boolean graficoInVista;
    public void stateChanged(ChangeEvent ce) {
            this.requestFocus();
            if(ce.getSource().equals(ContenitoreGrafico.this)) {
                DanasDataStructure.getInstance().getMainFrame().setTabGrafico(ContenitoreGrafico.this.getSelectedIndex());
                if(ContenitoreGrafico.this.getSelectedIndex()==1) {
                	DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniGrafico(true);

                	// Leaving the chart tab removes the chart component from tab 0; it is put back
                	// by getGrafico() when tab 0 is selected again.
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
	            	ContenitoreGrafico.this.setComponentAt(0, getGrafico());
	            	refreshAll();	
	            	aggiornaCanaliInfo();
	                aggiornaCanaliInfoNew();
	                aggiornaCanaliStat();
	                aggiornaStat();
	                if(modoSpazio==true) {
	                    // In space mode the X-axis fields hold plain numbers. In time mode they
	                    // hold human-readable times, and the parsed value is divided by 10 to
	                    // reach the units used by sincro.
	                    sincro.setMin(Double.valueOf(minimoAsseX.getText())); sincro.setMax(Double.valueOf(massimoAsseX.getText()));
	                }
	                else {
	                	sincro.setMin(parseHumanTime(minimoAsseX.getText())/10);
	                    sincro.setMax(parseHumanTime(massimoAsseX.getText())/10);
	                }
	                // After new charts are added, the width is passed on and the axis update is
	                // deferred to the next layout; otherwise the axis is updated at once.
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
                		// Space values are shown with two decimals, for example 123.456 becomes
                		// "123.45" or "123.46" depending on rounding, and time values are
                		// formatted by Grafico2D.stampaSpazioTempo.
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
                    // The map and video cursor is always kept in time units, so a space-mode
                    // cursor position is converted to time first.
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
                			// Sessions and laps are indexed from 1 up to and including their
                			// count.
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

            	// A reference-lap change is acted on only when a default lap exists; the other
            	// listed changes always recompute lap distances, split lines and statistics.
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
            	// In session mode only session selection, deselection and data removal change the
            	// curves; the lap-level changes listed below are ignored on purpose, and any other
            	// change rebuilds all curves.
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
	                	// A reference lap set to null ends the handling here, before the curves
	                	// are rebuilt.
	                	if(dati.getChange() == ChangeType.SET_REF_LAP && dati.getDefaultLap()==null) return;

	                    // The video offset is the start of the default lap measured from its
	                    // session's telemetry start.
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
	            	// After a curve is removed, a garbage collection is requested on the event
	            	// thread once the current event has finished.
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
                    // This check pairs with the posizioneCursore saved above: an echo of the
                    // position this chart just sent is dropped.
                    if(posizioneCursore == multiSincro.getPosizioneCursore()) return;
                    // The chart cursor follows the map only when getMode() returns 7.
                    if(this.getMode()==7){
	                    if(modoSpazio==false) sincro.setPosizioneCursore(multiSincro.getPosizioneCursore());
	                    else sincro.setPosizioneCursore(convertiTempoInSpazio(multiSincro.getPosizioneCursore()));
	                    sincro.setAggiornaCursore(true);                    
                    }
            }
    }
    

    ContenitoreGrafico contenitore = this;
    /**
     * A seconda dell'area che il cambiamento nella tabella ha interessato
     * richiamo i vari aggionramenti dei grafico e dei dati
     */
    public void tableChanged(TableModelEvent e) {
        // Clearing aggiornamentoTabella makes the whole handler a no-op, so programmatic table
        // updates do not trigger chart rebuilding.
        if(aggiornamentoTabella==false) return; //se il flag e' a falso mi fermo
        
        int col = e.getColumn(); //identificativo della colonna che e' stata toccata
        int row = e.getFirstRow(); //indica la riga che e' stata modificata (usato per l'identificazione del grafico)

        
        // The raw model row is mapped through MeasuresUtil.getIndiceRiga before use, so every
        // later getValueAtBase and scene index works on the mapped row, not the visible one.
        row=MeasuresUtil.getIndiceRiga(row);

        MyTableModel model = (MyTableModel) e.getSource();
        switch(col){
            //modificato l'attivazione del canale, disattiva il canale nell'altro grafico
            case 0:
                // Moving a channel between views only makes sense with exactly two charts; with
                // one chart the event is ignored.
                if(numeroGrafici!=2) return;
                Object data  = model.getValueAtBase(row,2);
                Object data2 = model.getValueAtBase(row,1);
                if(((Boolean) data).booleanValue()==true && numeroGrafici==2) {
                    DefaultListModel lista = new DefaultListModel();
                    GScene s1;
                    // Index 1 is the upper chart and index 0 the lower one. The curves of this row
                    // are gathered from both scenes, both scenes are emptied and hidden, and then
                    // all curves are added to the chart chosen by getGraficoCampo(row).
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
                    // The axis of the destination chart follows column 1 of the same row, so an
                    // axis hidden by the user stays hidden after the move.
                    if(((Boolean) data2).booleanValue()==true) getGraficoCampo(row).mostraAsse(row, true); else getGraficoCampo(row).mostraAsse(row, false);
                    int numeroTotaleCurve = lista.size();
                    for(int j=0;j<numeroTotaleCurve;j++)
                    	getGraficoCampo(row).getScene(row).add((GObject) lista.getElementAt(j));
                    // The left margin is recomputed before the Y axis is set, because moving a
                    // channel can change which axes are shown.
                    setMargineLeft();
                    getGraficoCampo(row).setAsseY(Double.valueOf(getRealMin(row)).doubleValue(), Double.valueOf(getRealMax(row)).doubleValue(), row,true);
                    
                }
                break;
            case 1:
                Object data3 = model.getValueAtBase(row, col);
                if(((Boolean) data3).booleanValue()==true) {getGraficoCampo(row).mostraAsse(row, true); } else {getGraficoCampo(row).mostraAsse(row, false); }
                if(numeroGrafici!=1) setMargineLeft();
                break;
            //modificato un valore nella tabella dati info
            case 2:
            	graficoInVista=false;
            	if(getSelectedIndex()==0) graficoInVista=true;
            	
                if(aggiornaThread!=null && aggiornaThread.isAlive() ) aggiornaThread.stop();
                // The thread calls Thread.stop() on any previous table-driven update that is still
                // running; the progress dialog is hidden first so it is not left on screen by the
                // interrupted run.
                if(frame != null)
                	frame.setVisible(false);
                rowT=row; model1=model;
                table.setEnabled(false);
                // rowT and model1 hand the edited row and model to aggiornamentoDaTabella(), which
                // runs on this worker thread; a second edit overwrites them before the new thread
                // starts.
                aggiornaThread = new Thread() {
                    public void run() {
                        ContenitoreGrafico.createAndShowGUI();  
                        ContenitoreGrafico.progressBar1.setVisibleB(true);
                        aggiornamentoDaTabella();
                        frame.setVisible(false);
                        // The table is disabled for the whole update and re-enabled only at the
                        // end of the worker, so further edits cannot start while the curves are
                        // rebuilt.
                        table.setEnabled(true);
                    }
                };
                aggiornaThread.start();
                break;
            case 3:
                // If an update thread is already alive, the statistics are recomputed directly on
                // the calling thread instead of queueing a second worker.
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
                // The Y limits from columns 9 to 12 are applied only when letturaDatiAssi is
                // false, so edits made while the axes are being read from the form do not reapply
                // the range.
                if(letturaDatiAssi==false) getGraficoCampo(row).setAsseY( Double.valueOf(getRealMin(row)).doubleValue(), Double.valueOf(getRealMax(row)).doubleValue(), row,true);
                break;
            case 13: 
            case 14: 
            	// Columns 13 and 14 both rebuild the reference line; the value always comes from
            	// column 14 of the table model, whichever of the two columns changed.
            	getGraficoCampo(row).setRef(row, getModoRef(row), ((Double)((MyTableModel) table.getModel()).getValueAtBase(row, 14)).doubleValue());
            break;
        }
    }
    
    public void windowActivated(WindowEvent arg0) { }
    public void windowClosed(WindowEvent arg0) { }
    public void windowClosing(WindowEvent arg0) { }
    public void windowDeactivated(WindowEvent arg0) { }
    public void windowDeiconified(WindowEvent arg0) { }
    public void windowIconified(WindowEvent arg0) { }
    public void windowOpened(WindowEvent arg0) {    }
}
