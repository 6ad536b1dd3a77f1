package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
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
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

/**
 * Classe che rappresenta il contenitore dei grafici.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener 
, TableModelListener, WindowListener {

	/**elenco di grafici con relativa opzione*/ 
	private DefaultListModel elencoGrafici;
	private JTable table;
	/** num grafici presenti	 */
	private int numeroGrafici = 1;
	/** sincronizzatore asse x grafici	 */
	private SincronizzatoreGrafico sincro;
	/** checkbox stile colori grafico	 */
	private JCheckBox stileColoriGrafico;

	//SpazioTempo in memoria
	private boolean modoSpazio = false;

	//Variabili per la sincronizzazione Grafici+Mappa+Riproduttore
	private SincronizzatoreMappaGraficoVideo multiSincro = null;

	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
	
	private boolean sessioni = true;
	
	private InfoNewDialog infoNewD = null;
	
	/**
	 * Shared by every instance and by the static helpers: each call to createAndShowGUI or
	 * monitorAggiornamento replaces it with a new dialog, so setVisibleB acts only on the most
	 * recently built one.
	 */
	private static JDialog frame;
	
	private Thread aggiornaMonitorThread = null;
	private boolean aggiornamentoCompletato = true;
	
	
	/**
	 * Aggiorna le informazioni  della InfoNewDialog per ogni sessione/giro se aperta  
	 */
	public void aggiornaInfoNew(){
	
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
		
		// Clears the points from the previous cursor position before new ones are added for each
		// column.
		rimuoviPuntiInfo();
		
		if (sessioni){
			// Columns 0 and 1 are "Punto" and "Pos"; from index 2 on, each column is one session
			// whose name has the form "x-<session>". Columns are split on "-".
			for(int i=2;i<elencoColonne.size();i++){
				/* i=2 perchè le prime due colonne sono "Punto(Time/Space)" e "Pos";
				*per ogni sessione/giro stampo una tupla */
			
				String[] ID = elencoColonne.get(i).split("-");
			
				// A malformed column name stops the whole update rather than skipping that column,
				// so the later columns, the cursor value and infoNewD.aggiorna() are all left
				// unchanged.
				if (ID.length < 2) return;
				
				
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
						
					tempoSpazioReale = multiSincro.getPosizioneCursoreDecimale() + sess.getStartTelemetryTime();
				}
							
				for(int campo=0;campo<infoNewD.getListaCampi().size();campo++){ 
					
					Double valore;
					
					// Fields tied to GPS are read with the GPS sample index; every other field
					// uses the value sample index. The two series are sampled separately.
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
							
							// Only the ANALOG2/3 channels and their d variants are interpolated,
							// and only when interpolation mode is on and the sampling time is at
							// most 1. The last argument is true for sessions and false for laps.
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

					// Value columns start at index 3, after "Punto", "Pos" and the colour column.
					// After the last field comes the time or distance column, at
					// listaCampi.size()+3.
					if(usaDecimali((Integer)infoNewD.getListaCampi().get(campo))) 
						infoNewD.setValore(i, campo+3,String.format("%.2f", valore));
					else
						infoNewD.setValore(i, campo+3,String.format("%.0f", valore));
					
					// Here the graph is looked up by the raw field type, while the lap branch
					// looks it up by MeasuresUtil.getPositionType of that field.
					Grafico2D graficoPunto = getGraficoCampo((Integer)infoNewD.getListaCampi().get(campo));
					Color colorePunto;
					// When the colour-style box is not selected, the point takes the curve colour
					// from column 6 of the channel table. When it is selected, the point takes the
					// session colour, or the lap colour in lap mode.
					if (!stileColoriGrafico.isSelected()){
						colorePunto = (Color) ((MyTableModel)table.getModel()).getValueAtBase(
								MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[(Integer)infoNewD.getListaCampi().get(campo)]), 6);
					}
					else
						colorePunto= sess.getColor();
				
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
					
					// With interpolation on, the fractional cursor position is shown with 2
					// decimals; otherwise the integer time is shown with 0 decimals. The lap
					// branch always uses the integer time.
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
				
				// In lap mode the column name has the form "x-<session>-<lap>", so at least three
				// parts are needed. As in session mode, a short name ends the whole update.
				if (ID.length < 3) return;
				
				Sess = Integer.valueOf(ID[1]);
				giro = Integer.valueOf(ID[2]);
					
				DanasSession sess = DanasDataStructure.getInstance().getSession(Sess);
				DanasLap lap = sess.getLap(giro);	
				
				if(modoSpazio){
					int indiceStartGPS = sess.indexOfNearestGPStoTTime(
							lap.getStart(), DanasDataStructureConstants.BoundLap.NEXT);
							
					indiceGPS = lap.indexOfNearestGPStoToSpace(spazio, 
							DanasDataStructureConstants.BoundLap.NEAREST);	
							
					int indiceStartValue = sess.indexOfNearestValuetoTTime(
							lap.getStart(), DanasDataStructureConstants.BoundLap.NEXT);
												
					indiceValue = lap.indexOfNearestValuetoToSpace(spazio, 
							DanasDataStructureConstants.BoundLap.NEAREST);
						
					// The lap's own lookups return indexes counted from the lap start. Adding the
					// session index of the first sample at or after lap.getStart() turns them into
					// session-wide indexes for getDato. For example, a start at 120 plus a lap
					// index of 15 gives 135.
					indiceGPS += indiceStartGPS;	
					indiceValue += indiceStartValue;
				
					tempoSpazioReale = convertiTempoInSpazio(multiSincro.getPosizioneCursoreDecimale());
				}else{
					// The cursor time is relative to the lap, shifted by the lap's time offset.
					// The absolute session time is time - offset + start. For example, with time
					// 500, offset 20 and start 10000, the lookup time is 10480.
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
	
					// Keeps the index inside the lap. Anything past end-1 is pulled back to end-2,
					// and anything before the lap start is raised to the start index. The upper
					// clamp runs first, so for a lap of only one or two samples the lower clamp
					// decides.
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

		// Field 1 is always shown without decimals, whatever the bike type.
		if (campo==1) return false;
					
		boolean response;
		// Default type used when there is no default session. In that case every field except 1 is
		// shown with two decimals.
		int tipo = 8;
			
		if (DanasDataStructure.getInstance().getDefaultSession()!=null){
			tipo = DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getTipoMoto();
			
			switch(tipo){
			// For bike type 44 only, fields 32-34 and 36-41 are integers. Every other bike type
			// uses two decimals for all fields except 1.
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

	private void refreshAll() {

		if (numeroGrafici == 1) {
			((Grafico2D) elencoGrafici.elementAt(0)).refresh();
		}
		else if (numeroGrafici == 2) {
			((Grafico2D) elencoGrafici.elementAt(0)).refresh();
			((Grafico2D) elencoGrafici.elementAt(1)).refresh();
		} else if (numeroGrafici>2){
			// Graph indexes 2 to NUM_CURVE+1 match table rows 0 to NUM_CURVE-1. A graph is
			// refreshed only when its row is ticked in column 2.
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
		
		// The bound is inclusive, so campo == NUM_CURVE still reaches the table. This check also
		// uses getValueAt, unlike isChannelOnInfo, which uses getValueAtBase.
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
		// Indexes at or above NUM_CURVE count as not selected, so the table is not read. Negative
		// indexes are not checked.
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
		if (index>=NUM_CURVE) {
			return false;
		}
		return (Boolean)((MyTableModel)table.getModel()).getValueAtBase(index, 3);
	}
	
	
	private static void createAndShowGUI(){

		frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"Data analysis");
		
		// The user cannot close the dialog; only code can hide it, through setVisibleB or
		// setVisible.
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
		// The dialog is built hidden and shown later through progressBar1.setVisibleB.
		frame.setVisible(false);


	}
	
	//********************************
	private static class progressBar1 extends JPanel{
		
		private static final long serialVersionUID = 1L;
		
		private progressBar1(){
			super(new BorderLayout());
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			JProgressBar progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			// In indeterminate mode the bar animates without a value, so the 0-100 range and the
			// value set above are not shown.
			progressBar.setIndeterminate(true);
		
			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2,1));
			
			panel.add(new JLabel(Language.string("Caricamento in corso..")));
			panel.add(progressBar);
			
			add(panel, BorderLayout.PAGE_START);
			setBorder(BorderFactory.createEmptyBorder(10,20,20,20));
		}

		public static void setVisibleB(boolean b){
			frame.setVisible(b);
		}
	}	



	//************************************************	
	
	private void monitorAggiornamento() {
		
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
		
		
		// Polls every 500 ms until another thread sets aggiornamentoCompletato to true. If this
		// runs on the event dispatch thread, the dialog shown just above cannot repaint while the
		// loop runs.
		while(!aggiornamentoCompletato){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Clearing the reference marks the monitor as finished once the wait ends, so a later
		// update can start a new monitor thread.
		aggiornaMonitorThread = null;
	}
	
}
