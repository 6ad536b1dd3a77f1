package i2m.grafico;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

/**
 * Tabbed container for the charts. It listens to actions, tab changes, table edits and window
 * events, and fills the info dialog with values read at the two cursors.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener,
		TableModelListener, WindowListener{
	
	private SincronizzatoreGrafico sincro;
	private boolean modoSpazio = false;
	private SincronizzatoreMappaGraficoVideo multiSincro = null;
	//variabile che indica se e' in modalita' sessioni (true) oppure set di giri(false) 
	private boolean sessioni = true;
	private InfoDialog infoD = null;

	/**
	 * Fills each info dialog row with the values at both cursors: each value, their difference,
	 * the mean, min and max between them, and the slope. Rows with a non-negative channel are
	 * curves. Channel -1 shows the cursor positions and channel -2 shows the opposite axis.
	 */
	public void aggiornaInfo(){
		Double valore, valore2, delta, media, derivata;
		double min, max;
		int indice=0,indice2=0,indiceGPS=0,indiceValue=0,indiceGPS2=0,indiceValue2=0;
		String idPrecedente=null;
		double time;
		derivata=0d;
		time=0;
		// Without a dialog or a multi-chart synchronizer there is nothing to read or write.
		if(infoD==null)
			return;
		if(multiSincro==null)
			return;
		time=multiSincro.getPosizioneCursore();
		// Only used in lap-set mode for GPS channels in space mode, where the first cursor is
		// given as a distance.
		Double spazio = convertiTempoInSpazio(multiSincro.getPosizioneCursore());
		Vector<TableRowInfo> elencoRighe = infoD.getElencoRighe();
		if(elencoRighe.size()==0)
			return;
		//indica il tempo o lo spazio nel caso si sia in modalita' interpolazione
		double tempoSpazioReale1=0,tempoSpazioReale2=0;
		//per ogni riga in arrivo ( ogni riga e' una curva)
		int primo[]=new int[2];
		int secondo[]=new int[2];
		if(sessioni){
			// Rows with a negative channel are skipped here and filled by the loop at the end.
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
						if(modoSpazio){
							indiceGPS = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
							indiceGPS2 = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						}else{	

							// The cursor time is relative to session start, so the session start
							// telemetry time is added to get the absolute time the lookup expects.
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
					delta = valore-valore2;
														
					// When both cursors hit the same index, the mean, min and max all stay equal
					// to the first value.
					media=valore;min=valore; max=valore;
					// The indexes are rebuilt from the interpolated pairs so the mean, min and max
					// range uses the same curve scale as the two values read above.
					if((indiceCampo==ValueType.ANALOG2.ordinal()||indiceCampo==ValueType.ANALOG3.ordinal()||
							indiceCampo==ValueType.dANALOG2.ordinal()||indiceCampo==ValueType.dANALOG3.ordinal())
							&&(DanasDataStructure.getModInterpolazione()&&sess.getTempoCampionamento()<2)){
						//trasformo la coppia di indici nell'indice della curva interpolata
						indice=primo[0]*sess.getFattoreInterpolazione()+primo[1];
						indice2=secondo[0]*sess.getFattoreInterpolazione()+secondo[1];
					}
					// The range includes both ends, and the update clause adds v after each read.
					// Indexes 3 to 6 therefore average 4 samples.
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
					// With equal cursors the slope would divide by zero, so "--" is shown instead.
					if(multiSincro.getPosizioneCursore()!=sincro.getPosizioneCursore2()){
						// Slope is 100 times the value change over the cursor distance. For
						// example, values 12 and 10 at cursors 5.0 and 4.0 give 200.
						derivata=100*(valore-valore2)/(multiSincro.getPosizioneCursoreDecimale()-sincro.getPosizioneCursore2());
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
							indiceGPS= lap.indexOfNearestGPStoToSpace(spazio, BoundLap.NEAREST);
							indiceGPS2= lap.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						}else{
							// Graph time is aligned per lap, so the lap offset is removed and the
							// lap start is added to get absolute session time.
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
						// Computed before the mode branch so that the interpolation below can add
						// it back in space mode too.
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
					
					// Difference is first cursor minus second cursor, as in session mode.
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

					// Same inclusive mean, min and max scan as in session mode, now on
					// lap-relative indexes.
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
					if(multiSincro.getPosizioneCursore()!=sincro.getPosizioneCursore2()){
						derivata=100*(valore-valore2)/(multiSincro.getPosizioneCursoreDecimale()-sincro.getPosizioneCursore2());
						der = String.format("%.2f",derivata );
					}else
						der = "--";

					infoD.setValore(i, String.format("%.2f", valore), String.format("%.2f", valore2), String.format("%.2f", delta), 
							String.format("%.2f", media), String.format("%.2f", min), String.format("%.2f", max), der);
				}
			}
		}
		for(int i=0;i<elencoRighe.size();i++){
			int indiceCampo = elencoRighe.get(i).getNumeroCanale();
			// Row showing the cursor positions themselves. In space mode the first cursor is
			// converted from time to distance.
			if(indiceCampo==-1){
				if(modoSpazio){
					Double val = convertiTempoInSpazio(multiSincro.getPosizioneCursoreDecimale());
					infoD.setValore(i, String.format("%.2f", val), String.format("%.2f", sincro.getPosizioneCursore2()), 
							String.format("%.2f", val-sincro.getPosizioneCursore2()));
				}else{
					Double val = multiSincro.getPosizioneCursoreDecimale();
					// With interpolation the times are shown with two decimals, otherwise with
					// none.
					if(DanasDataStructure.getModInterpolazione()){
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(val,2), Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore2(),2),
								Grafico2D.stampaSpazioTempo(val-sincro.getPosizioneCursore2(),2));
					}else{
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(val,0), Grafico2D.stampaSpazioTempo(sincro.getPosizioneCursore2(),0),
								Grafico2D.stampaSpazioTempo(val-sincro.getPosizioneCursore2(),0));

					}
				}
			}
			// Row showing the other axis: time when the chart is in space mode, distance when it
			// is in time mode.
			if(indiceCampo==-2){
				if(sessioni){
					DanasSession sess = DanasDataStructure.getInstance().getSession(
							"Session" + elencoRighe.get(i).getID());
					if(modoSpazio){
						indiceValue = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
						indiceValue2 = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore2(), BoundLap.NEAREST);
						// Time is shown relative to session start.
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
						// Time is shown relative to lap start, since lap indexes come from the
						// lap's own data.
						Double tempo1 = ((DanasValueData) lap.getAllValueData().get(indiceValue)).getTelemetryTime()-lap.getStart();
						Double tempo2 = ((DanasValueData) lap.getAllValueData().get(indiceValue2)).getTelemetryTime()-lap.getStart();
						infoD.setValore(i, Grafico2D.stampaSpazioTempo(tempo1,0), Grafico2D.stampaSpazioTempo(tempo2,0), 
								Grafico2D.stampaSpazioTempo(tempo1-tempo2,0));
					}else{
						indiceValue = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore()-lap.getOffsetTempo()+lap.getStart(), BoundLap.NEAREST);
						indiceValue2 = sess.indexOfNearestValuetoTTime(sincro.getPosizioneCursore2()-lap.getOffsetTempo()+lap.getStart(), BoundLap.NEAREST);
						// In lap mode the distance is the one measured within the lap.
						Double spazio1 = ((DanasValueData) sess.getAllValueData().get(indiceValue)).getDistanceLap();
						Double spazio2 = ((DanasValueData) sess.getAllValueData().get(indiceValue2)).getDistanceLap();
						infoD.setValore(i, String.format("%.2f", spazio1), String.format("%.2f", spazio2), String.format("%.2f", spazio1-spazio2));
					}
				}
			}
		}
		// The dialog is refreshed once, after every row has been set.
		infoD.aggiorna();
	}
}
