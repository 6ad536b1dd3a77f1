/*
 * Holds one recorded session's telemetry in memory: value samples, GPS fixes, IR timing marks and
 * the laps built from them, together with per-channel statistics, math-channel formulas and
 * display metadata. Callers read channels mainly through getDato and getDatoGenerico. These
 * dispatch by ValueType to converted raw reads (getDatoSingolo), derivatives, simulated arrays or
 * interpolated sub-samples, and apply a centred moving average whose length comes from
 * DanasPreferences. calcolaDistanze and calcolaRaggi write distance, lean angle and lateral
 * acceleration back into the sample objects, and the lookups by space read those distances.
 * creaArrayMath evaluates a formula over every sample and stores the result in each sample's math
 * slot, while selection, colour and settings changes are reported to the owning DanasDataStructure
 * through setChange.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.DataType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SpeedTypeGear;
import i2m.DataStructure.danasUtils.GearValueTime;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;



public class DanasSession {

	/**
	 * Owning structure that receives change notifications. setColor, selectAllLaps,
	 * deselectAllLaps and setSessionSettings call it without a null check, so
	 * setDanasDataStructure must run before them; select and deselect do check for null.
	 */
	private DanasDataStructure dataStructure;
	
	private int sessionID;
	private String sessionName;
	private String filename;	
	private int filePosition;
	private Color color;	
	private boolean selected;
	private Date date;
	private String videoFilename;	
	private String endHour;
	private String notes = "";	
	/**
	 * Starts as SPEED1; findBestSpeedType and calculateDistanceValue overwrite it.
	 */
	private DanasDataStructureConstants.SpeedType speedType = DanasDataStructureConstants.SpeedType.SPEED1;
	/**
	 * While false, every getDatoSingoloInterpolato call first asks
	 * DanasDataStructure.interpolaDati to build the interpolated arrays; setInterpolazioneCompleta
	 * sets it.
	 */
	private boolean datiInterpolati = false;
	/**
	 * Number of interpolated positions per value sample: flat position p maps to sample p / factor
	 * and sub-position p % factor. The clamp to 3 and the mirror 4 - k in getDatoInterpolato and
	 * getIndiciInterpolati are fixed numbers that equal this default.
	 */
	private int fattoreInterpolazione = 4;
	
	private int tipo = 0;
	
	private String pilota = "---";	
	
	/**
	 * The nearest-time and nearest-space searches scan this list linearly and stop at the first
	 * later entry, so they rely on fixes being in ascending time and distance order.
	 */
	private List<DanasGPSData> gps = new ArrayList<DanasGPSData>();

	private List<DanasValueData> values = new ArrayList<DanasValueData>();	
	
	private List<DanasIRData> irData = new ArrayList<DanasIRData>();	
	
	/**
	 * Filled by createLaps and createLapsNew, both of which append without clearing; removeLaps
	 * empties it.
	 */
	private Vector<DanasLap> laps = new Vector<DanasLap>();

	private List<Double> vel_gps = new ArrayList<Double>();
	private List<Double> time_gps = new ArrayList<Double>();	
	
	/**
	 * Scratch holder that getDatoMath reallocates on every call.
	 */
	double resMath[];	
	
	/**
	 * Copies set through setRpmSimulati and setMarcieSimulate; a null rpmSimulati is what
	 * isArraySimCreated and getDatoMath treat as "no simulation data".
	 */
	Double rpmSimulati[];
	Double marcieSimulate[];
	
	/**
	 * Set true by calcolaRaggi; ACC_LAT and ANGLE_GPS reads call calcolaRaggi only while it is
	 * false. setAllGpsData does not clear it.
	 */
	boolean angoliCalcolati=false;
	
	/**
	 * Copied element by element in both directions, so callers never share this list with the
	 * session.
	 */
	List<Double> listaTempiManuali = new ArrayList<Double>();
	 
	boolean settaggioInterno=false;	
		
	/**
	 * One row per ValueType ordinal with columns max, min and average. All zero until
	 * aggiornaAnalisi replaces the whole table; findBestSpeedType and toString read it.
	 */
	private double[][] GenericValueAnalisys = new double[DanasDataStructureConstants.ValueType.values().length][3];		
	
	/**
	 * Working list that calculateGears rebuilds and findGears fills.
	 */
	private Vector<GearValueTime> gears;
	/**
	 * Six slots left by findBestGears, ordered by decreasing ratio, with trailing nulls when fewer
	 * ratios were found.
	 */
	private GearValueTime[] gears_found = null;
	
	private DanasSessionSettings sessionSettings = new DanasSessionSettings();	
	
	/**
	 * Field initialisers run in textual order before the constructor body, so canaliAnalizzati,
	 * although declared further down, already exists when it is cleared here.
	 */
	public DanasSession() {
		
		azzeraCanaliAnalizzati();
	}
	
    /**
     * Maps MATH_1..MATH_10 to slots 0..9 and rebuilds that channel only when the formula it was
     * last built with differs from the current preference. getDato calls this on every math read,
     * so a changed preference takes effect on the next read. Every other type returns at once.
     * Example: MATH_3 uses slot 2, and because slots start as "0" the first read rebuilds unless
     * the preference is also "0".
     */
    public void verificaCanaleMatematico(DanasDataStructureConstants.ValueType vt){
    	
    	int indice=0;
    	switch(vt){
    	
			case MATH_1:{indice=0;}break;
			case MATH_2:{indice=1;}break;
			case MATH_3:{indice=2;}break;
			case MATH_4:{indice=3;}break;
			case MATH_5:{indice=4;}break;			
			case MATH_6:{indice=5;}break;
			case MATH_7:{indice=6;}break;
			case MATH_8:{indice=7;}break;
			case MATH_9:{indice=8;}break;			
			case MATH_10:{indice=9;}break;
    		default:{return;}    	
    	}
    	
    	// A match means the samples' math slot already holds results for this exact formula, so no
    	// rebuild is needed.
    	if (!formuleMath[indice].equals(DanasPreferences.getFormulaMath(indice))){
    		
    		creaArrayMath(indice);
    	}    	
    }    	
		
    /**
     * Marks every channel as not analysed, which makes isAggiornamentoAnalisiRichiesto report
     * pending work for any channel that is shown.
     */
    public void azzeraCanaliAnalizzati(){
    	
    	for(int i=0;i<DanasDataStructureConstants.ValueType.values().length;i++){
    		
    		canaliAnalizzati[i]=false;
    	}
    }
	
	/**
	 * One flag per ValueType ordinal, set by setCanaleAnalizzato and cleared together by
	 * azzeraCanaliAnalizzati.
	 */
	boolean[] canaliAnalizzati= new boolean[DanasDataStructureConstants.ValueType.values().length];
	
    /**
     * Written by aggiornaAnalisi as a fraction between 0 and 1, not as a percentage.
     */
    double percentualeGasAperto=0;		
		
    /**
     * Formula each of the ten math slots was last built from; creaArrayMath updates it after
     * writing the samples.
     */
    String[] formuleMath={"0","0","0","0","0","0","0","0","0","0"};	
	
		
    public String getFormulaMath(int indice){

    	return formuleMath[indice];
    }
    
    public void setFormulaMath(String formula, int indice){
    	
    	formuleMath[indice]=formula;
    }	
		
	public String getPilota(){
		
		return pilota;
	}
		
	public void setPilota(String pilota){
		
		this.pilota=pilota;
	}
	
	public int getTipo(){
		
		return tipo;
	}
	
	public void setTipo(int tipo){
		
		this.tipo=tipo;
	}
	
	public int getFattoreInterpolazione(){
		
		return fattoreInterpolazione;
	}
	
	public void setFattoreInterpolazione(int fattore){
		
		fattoreInterpolazione=fattore;
	}
	
	public boolean isCanaleAnalizzato(DanasDataStructureConstants.ValueType val){
		
		return canaliAnalizzati[val.ordinal()];
	}
	
	public void setCanaleAnalizzato(DanasDataStructureConstants.ValueType val){
		
		canaliAnalizzati[val.ordinal()]=true;		
	}
	
	public double getPercentualeGasAperto(){
		
		return percentualeGasAperto;
	}
	
    public void setPercentualeGasAperto(double percentuale){
    	    	
    	this.percentualeGasAperto=percentuale;
    }
	
	/**
	 * Copies element by element, so later changes to the caller's array do not show here; a null
	 * argument fails on its length.
	 */
	public void setRpmSimulati(Double[] rpmS){
		
		rpmSimulati=new Double[rpmS.length];
		
		for (int i=0;i<rpmS.length;i++){
			
			rpmSimulati[i]=rpmS[i];
		}
	}	
	
	public void setMarcieSimulate(Double[] marcieS){
		
		marcieSimulate=new Double[marcieS.length];
		
		for (int i=0;i<marcieS.length;i++){
			
			marcieSimulate[i]=marcieS[i];
		}
	}		
	
	/**
	 * Mean spacing between consecutive value samples, rounded to an int. Example: the first sample
	 * is at 1000, the last at 1990 and there are 100 samples, so 990 / 99 = 10. An empty list
	 * throws; with a single sample the division gives NaN and Math.round turns it into 0.
	 */
	public int getTempoCampionamento(){
		
		double tempoInizio = values.get(0).getTelemetryTime();
    	double tempoFine = values.get(getAllValueData().size()-1).getTelemetryTime();
    	
    	int deltaT = (int) Math.round((tempoFine-tempoInizio)/(getAllValueData().size()-1)); 
		
		return deltaT;
	}
	
	public void setDanasDataStructure(DanasDataStructure s) {
		dataStructure = s;
	}

	public void setSettaggioInterno(boolean interno) {
		
		this.settaggioInterno = interno;
	}
	
	public boolean getSettaggioInterno(){
		
		return settaggioInterno;
	}
	
	public void setInterpolazioneCompleta(boolean completa){
		
		this.datiInterpolati = completa;
	}
	
	public boolean getInterpolazioneCompleta(){
		
		return datiInterpolati;
	}	
	
	/**
	 * Only the RPM array is checked; marcieSimulate is not looked at.
	 */
	public boolean isArraySimCreated(){
		
		if(rpmSimulati==null){
			
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a new list on each call, so changes to it do not reach the session.
	 */
	public List<Double> getListaTempiManuali(){
		
		List<Double> esporta = null;
		esporta = new ArrayList<Double>();
		for(int i = 0; i < listaTempiManuali.size(); i++){
			esporta.add(listaTempiManuali.get(i));
		}
		return esporta;
	}

	public void setListaTempiManuali(List<Double> lista){
		
		listaTempiManuali.clear();
		for(int i = 0; i < lista.size(); i++){
			listaTempiManuali.add(lista.get(i));
		}
	}	

	/**
	 * Clears only rpmSimulati, which is enough for getDatoMath to return 0 for both SIM channels.
	 */
	public void setArraySimuNotCreated(){
		
		rpmSimulati=null;
	}	

	public DanasDataStructure getDanasDataStructure() {
		return dataStructure;
	}

	public void setSessionID(int id) {
		this.sessionID = id;
	}
	
	public int getSessionID() {
		return sessionID;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public void setFilePosition(int filePosition) {
		this.filePosition = filePosition;
	}	

	public int getFilePosition() {
		return filePosition;
	}	
	
	/**
	 * Posts SESSION_COLOR with the session id as text, so dataStructure must already be set.
	 */
	public void setColor(Color c) {
		this.color = c;
		dataStructure.setChange(ChangeType.SESSION_COLOR, String.valueOf(sessionID));
	}
	
	public Color getColor() {
		return color;
	}
	
	/**
	 * Random hue, saturation and brightness; unlike setColor, no change is posted.
	 */
	public void setRandomColor() {
		color = Color.getHSBColor((float)Math.random(), (float)Math.random(), (float)Math.random());
	}

	/**
	 * True as soon as one channel that aggiornaAnalisi would cover still lacks its analysed flag.
	 * That means a channel shown in the chart info, or ANALOG1 when analizzaAn1 is set; SIM1 and
	 * SIM2 are never considered. False when every such channel is flagged or none qualifies.
	 */
	public boolean isAggiornamentoAnalisiRichiesto(boolean analizzaAn1){
		
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		
		for(DanasDataStructureConstants.ValueType t:DanasDataStructureConstants.ValueType.values()){
			
			if(t==DanasDataStructureConstants.ValueType.SIM1||
				t==DanasDataStructureConstants.ValueType.SIM2){
				
				continue;
			}
			
			// && binds tighter than ||, so a channel is considered when it is ANALOG1 with
			// analizzaAn1 set, or when it is shown in the chart info.
			if(!(t==DanasDataStructureConstants.ValueType.ANALOG1&&analizzaAn1||grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t)))){
				
				continue;
			}
			
			if(!isCanaleAnalizzato(t)){
				
				return true;				    			
			}
		}
		
		return false;
	}
	
	/**
	 * Recomputes max, min and average for every shown channel plus ANALOG1, always including
	 * ANALOG1, into a fresh table and then swaps it in. Channels not covered get zero rows, so
	 * their earlier statistics are lost. For ANALOG1 it also records the fraction of samples above
	 * 95 in percentualeGasAperto.
	 */
	public void aggiornaAnalisi(){
		
		ContenitoreGrafico grafico = DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico();
		azzeraCanaliAnalizzati();
		
		// Any exception ends the pass silently: flags already set stay set and, because the table
		// is swapped only at the end, the previous statistics remain in place.
		try{
			
		double[][] gva = new double[DanasDataStructureConstants.ValueType.values().length][3];
		
		for(DanasDataStructureConstants.ValueType t:DanasDataStructureConstants.ValueType.values()){
			
			if(t==DanasDataStructureConstants.ValueType.SIM1||
				t==DanasDataStructureConstants.ValueType.SIM2){
				
				continue;
			}

			if(grafico.isChannelOnInfo(MeasuresUtil.getPositionType(t))||
				t==DanasDataStructureConstants.ValueType.ANALOG1){
				
			
				double max = Double.NaN;
				double min = Double.NaN;
				long i = 0;
				double sum = 0;
			
				// This iterator only supplies the count used to size the arrays; a second one is
				// built for the actual walk.
				DanasGenericDataIterator gdi = new DanasGenericDataIterator(this,t,true);
			
			    	
				int u = 0;
				u = gdi.size();
								
				double[] val = new double[u];
				double[] out = new double[u];
			
				u=0;
				gdi = new DanasGenericDataIterator(this,t,true);
				
				for (double d :gdi){
					
					// The cast through float keeps only single precision for every value that
					// feeds the statistics.
					val[u] = (float) d;
					out[u] = val[u];
					u++;
				}				
				
				
				// Same spacing rule as getTempoCampionamento. With one sample or fewer the
				// defaults stay, and the spacing passed on is 1.
				int elementiFiltro = 1; 
		    	int deltaT = 1;
		    	
		    	double tempoInizio = 1;
		    	double tempoFine = 2;            	
		    	if(val.length>1){
		    		
		    		tempoInizio = values.get(0).getTelemetryTime();
		        	tempoFine = values.get(getAllValueData().size()-1).getTelemetryTime();
		        	
		        	deltaT = (int) Math.round((tempoFine-tempoInizio)/(getAllValueData().size()-1));
		    	}            	
		        	 
		    	// Window length depends on both the sample spacing and the channel.
		    	elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, t);         	
		    	
		    	// centred moving average; near the edges a shorter symmetric window is used
		        if (elementiFiltro>1) {
	            	
	            	double valore = 0;           	
	            	// The filter runs only for an odd window shorter than the data; otherwise out
	            	// stays a plain copy of val.
	            	if (val.length>elementiFiltro&&elementiFiltro%2==1) {
	            		
	            		// Full windows. Example: with a window of 5 the half width is 2, and
	            		// out[h] for h from 2 to length-3 is the mean of val[h-2..h+2].
	            		for (int h=(elementiFiltro-1)/2;h<val.length-(elementiFiltro-1)/2;h++){    
	                    	
	                    	valore = 0;
	                    	for (int k=0;k<elementiFiltro;k++) {
	                    		
	                    		valore += val[h-((elementiFiltro-1)/2)+k];
	                    		

	                    	}
	                    	valore/=elementiFiltro;
	                        out[h] = valore;
	            		}
		    	    	
		                // Left edge: position h uses a window of 2h+1 centred on itself, so h=0
		                // keeps val[0] and h=1 averages val[0..2].
		                int lunghezzaFiltroIniziale = 1;
	            		for (int h=0;h<(elementiFiltro-1)/2;h++){

	                    	lunghezzaFiltroIniziale = h*2+1;
	                    	valore = 0;
	                    	for (int k=0;k<lunghezzaFiltroIniziale;k++) {
	 
	                    		valore += val[h-((lunghezzaFiltroIniziale-1)/2)+k];
	                    	}
	                    	valore/=lunghezzaFiltroIniziale;
	                        out[h] = valore;
	            		}


	     	    	
	            		// Right edge, mirrored. Example: with 10 samples and a window of 5, h=8
	            		// averages val[7..9] and h=9 keeps val[9].
	            		for (int h=val.length-(elementiFiltro-1)/2;h<val.length;h++){
	            			
	                    	lunghezzaFiltroIniziale = (val.length-1-h)*2+1;
	                    	valore = 0;
	                    	for (int k=0;k<lunghezzaFiltroIniziale;k++) {
	                    		
	                    		valore += val[h-((lunghezzaFiltroIniziale-1)/2)+k];
	                    	}
	                    	valore/=lunghezzaFiltroIniziale;
	                        out[h] = valore;
	            		}           	            		
	            	}
	            }       
	            
		        // -1000 marks "no decoded sub-channel value seen yet".
		        double primoValore = -1000;
		        double valoreAttuale = -1000;
		        
		        int canaleSelezionato = 0;
		        // MULTI..MULTI10 select sub-channels 0..9. For other types the value is never
		        // used, because the multiplexed block below only runs for MULTI types.
		        switch(t){
		        
		        case MULTI:{canaleSelezionato=0;}break;
		        case MULTI2:{canaleSelezionato=1;}break;
		        case MULTI3:{canaleSelezionato=2;}break;
				case MULTI4:{canaleSelezionato=3;}break;
				case MULTI5:{canaleSelezionato=4;}break;
				case MULTI6:{canaleSelezionato=5;}break;		
				case MULTI7:{canaleSelezionato=6;}break;
				case MULTI8:{canaleSelezionato=7;}break;
				case MULTI9:{canaleSelezionato=8;}break;
				case MULTI10:{canaleSelezionato=9;}break;		        	
		        }    
		        
		        
		        
		    	if(t==DanasDataStructureConstants.ValueType.MULTI||
					   t==DanasDataStructureConstants.ValueType.MULTI2||
					   t==DanasDataStructureConstants.ValueType.MULTI3||
						t==DanasDataStructureConstants.ValueType.MULTI4||
						t==DanasDataStructureConstants.ValueType.MULTI5||
						t==DanasDataStructureConstants.ValueType.MULTI6||		
						t==DanasDataStructureConstants.ValueType.MULTI7||
						t==DanasDataStructureConstants.ValueType.MULTI8||
						t==DanasDataStructureConstants.ValueType.MULTI9||
						t==DanasDataStructureConstants.ValueType.MULTI10){  
		    		
		    		// multiplexed channel: value/65535 gives the sub-channel index, the remainder the raw value
		            for(int ix = 0; ix < val.length; ix++){    
		            	
		            	// Example: a raw 196700 gives sub-channel 196700/65535 = 3 and raw value
		            	// 196700 - 3*65535 = 95, which getValoreCanaleMulti then converts for the
		            	// session's bike type.
		            	int indice = (int)(val[ix]/65535);
		            	
		            	// Samples of other sub-channels repeat the last decoded value, a
		            	// sample-and-hold. Before the first match they hold -1000, and the second
		            	// pass replaces that.
		            	if (indice!= canaleSelezionato) {
		                	
		                	val[ix] = valoreAttuale;
		                	continue;		
		            	}
		            	else{          
		            	
		            		val[ix]-=65535*(int)(val[ix]/65535);
		            		val[ix] = DanasDataStructure.getInstance().getValoreCanaleMulti(canaleSelezionato,getSessionSettings().getTipoMoto(), val[ix]);
			    			valoreAttuale = val[ix];
			    			if(primoValore==-1000){
			    			
			    				primoValore=val[ix];
			    			}
		            	}
		            } 
		            
		            // Back-fills leading samples with the first decoded value and copies val over
		            // out, so MULTI statistics are taken from the held values rather than the
		            // filtered ones.
		            for(int ix = 0; ix < val.length; ix++){    
		            
		            	if(val[ix]==-1000){
		            		
		            		val[ix]=primoValore;
		            	}		
		            	
		            	out[ix]=val[ix];
		            }	            
		        }	        
						
		            
		            
		        
				// NaN samples never become max or min and are left out of the sum and the count.
				// ANALOG1 samples above 95 are counted for the open-throttle fraction.
				int gasAperto = 0;
				for (int k = 0; k < out.length; k++) {
					
					if ((Double.isNaN(max) && !Double.isNaN(out[k])) || out[k] > max) {
						
						max = out[k];
					}
					if ((Double.isNaN(min) && !Double.isNaN(out[k])) || out[k] < min) {
						
						min = out[k];
					}
					if (!Double.isNaN(out[k])) {
						
						i++;
			
						sum += out[k];
					}
		            
					if (t==DanasDataStructureConstants.ValueType.ANALOG1&&out[k] > 95) {
							
						gasAperto+=1;
					}
				}
		
				gva[t.ordinal()][0] = max;	
				gva[t.ordinal()][1] = min;
				// Average over non-NaN samples only; with none, 0/0 stores NaN.
				gva[t.ordinal()][2] = sum/i;
				
				setCanaleAnalizzato(t);
				
				if(t==DanasDataStructureConstants.ValueType.ANALOG1){
					// Divides by all samples, NaN ones included. Example: 30 of 120 samples above
					// 95 gives 0.25; an empty channel gives NaN.
					percentualeGasAperto=((double)gasAperto)/(out.length);
				}
			}
	    }			
		
		
		// Swapping in a new table, rather than editing the old one, leaves rows for channels not
		// analysed in this pass at zero.
		setGenericValueAnalisys(gva);
		
			}	
			catch(Exception ex){
				
			}
	}		
	
	/**
	 * Builds math slot index from the formula in DanasPreferences. Channel names found in the
	 * formula decide which per-sample arrays get filled; derivatives come from consecutive
	 * samples. The formula is then evaluated as SLIP, FRIZIONE(...), TAGLIO(...)/ENGINE_BRAKE(...)
	 * or a JavaScript expression, the result is written to each sample with setMath, and the
	 * formula is recorded so verificaCanaleMatematico sees the slot as current.
	 */
	public void creaArrayMath(int index) {
		
		int size = getAllValueData().size();
		double dimensione = getAllValueData().size();
		double[] mathData = new double[size];
		
		// The previous-sample trackers start as NaN, so the first sample's derivative is always 0.
		double previoustMath = Double.NaN;
		double previousMathRpm = Double.NaN;
		double previousMathSpd1 = Double.NaN;
		double previousMathSpd2 = Double.NaN;
		double previousMathAn1 = Double.NaN;
		double previousMathAn2 = Double.NaN;
		double previousMathAn3 = Double.NaN;
		double previousMathAn4 = Double.NaN;
		double previousMathAn5 = Double.NaN;
		double previousMathAn6 = Double.NaN;	
		double previousMathAn7 = Double.NaN;
		double previousMathAn8 = Double.NaN;	
		double previousMathAn9 = Double.NaN;	
		double previousMathExt1 = Double.NaN;
		double previousMathExt2 = Double.NaN;
		
		double currentt = -1;
		
        String funzione = DanasPreferences.getFormulaMath(index);	
        boolean rpmIn=false;  
        boolean spd1In=false;
        boolean spd2In=false;        
        boolean An1In=false; 
        boolean An2In=false; 
        boolean An3In=false;
        boolean An4In=false;
        boolean An5In=false;
        boolean An6In=false;
        boolean An7In=false;  
        boolean An8In=false;        	               
        
        boolean drpmIn=false;
        boolean dspd1In=false;
        boolean dspd2In=false;
        boolean dAn1In=false; 
        boolean dAn2In=false; 
        boolean dAn3In=false;
        boolean dAn4In=false;
        boolean dAn5In=false;
        boolean dAn6In=false;
        boolean dAn7In=false;
        boolean dAn8In=false;     
        
        boolean mu1In=false;
        
        boolean mu2In=false;
        boolean mu3In=false;
        boolean mu4In=false;
        boolean mu5In=false;
        boolean mu6In=false;
        boolean mu7In=false;
        boolean mu8In=false;
        boolean mu9In=false;
        boolean mu10In=false;
        
        boolean Ext1In=false;
        boolean Ext2In=false;  
        
        boolean dExt1In=false;
        boolean dExt2In=false;              
        
        // Substring tests overlap: "drpm" also contains "rpm", "dAn1" contains "An1" and "dExt1"
        // contains "Ext1", so a derivative always fills its base array, which the derivative step
        // reads. "mu10" also sets mu1In.
        if (funzione.contains("rpm"))  rpmIn  = true;
        if (funzione.contains("spd1")) 
        
        	spd1In =true;
        
        if (funzione.contains("spd2"))  spd2In =true;    
        
        if (funzione.contains("An1"))  An1In =true;   
        if (funzione.contains("An2"))  An2In =true;   
        if (funzione.contains("An3"))  An3In =true; 
        if (funzione.contains("An4"))  An4In =true; 
        if (funzione.contains("An5"))  An5In =true; 
        if (funzione.contains("An6"))  An6In =true; 
        if (funzione.contains("An7"))  An7In =true; 
        if (funzione.contains("An8"))  An8In =true; 
          
        if (funzione.contains("drpm"))  drpmIn  = true;
        
        if (funzione.contains("dspd1")) 
        	dspd1In =true;        
        
        if (funzione.contains("dspd2"))  dspd2In =true;        	          
        
        if (funzione.contains("dAn1"))  dAn1In =true;   
        if (funzione.contains("dAn2"))  dAn2In =true;   
        if (funzione.contains("dAn3"))  dAn3In =true; 
        if (funzione.contains("dAn4"))  dAn4In =true; 
        if (funzione.contains("dAn5"))  dAn5In =true; 
        if (funzione.contains("dAn6"))  dAn6In =true; 
        if (funzione.contains("dAn7"))  dAn7In =true; 
        if (funzione.contains("dAn8"))  dAn8In =true; 
        
        if (funzione.contains("mu1"))  mu1In =true; 
        
        if (funzione.contains("mu2"))  mu2In =true; 
        if (funzione.contains("mu3"))  mu3In =true; 
        if (funzione.contains("mu4"))  mu4In =true; 
        if (funzione.contains("mu5"))  mu5In =true; 
        if (funzione.contains("mu6"))  mu6In =true; 
        if (funzione.contains("mu7"))  mu7In =true; 
        if (funzione.contains("mu8"))  mu8In =true; 
        if (funzione.contains("mu9"))  mu9In =true; 
        if (funzione.contains("mu10"))  mu10In =true;           	
        
        if (funzione.contains("Ext1"))  Ext1In =true;            
        if (funzione.contains("Ext2"))  Ext2In =true;  
        
        if (funzione.contains("dExt1"))  dExt1In =true;       
        if (funzione.contains("dExt2"))  dExt2In =true;         
        
        // SLIP needs an exact match of the whole formula and forces both speed arrays to be
        // filled.
        if (funzione.equals("SLIP")) {
        	
        	spd1In = true;
            spd2In = true;
        }
        
        // FRIZIONE reads RPM and the MULTI7 sub-channel, which picks the gear parameter below.
        if (funzione.startsWith("FRIZIONE(")) {
        	
        	rpmIn = true;
            mu7In = true;
        }        
        
        
        
        
		// Arrays for channels the formula does not mention stay at zero, yet every array is still
		// handed to the script engine.
		double [] rpmb= new double[size];
		double [] spd1b= new double[size];
		double [] spd2b= new double[size];		
		double [] An1b= new double[size];		
		double [] An2b= new double[size];	
		double [] An3b= new double[size];	
		double [] An4b= new double[size];	
		double [] An5b= new double[size];	
		double [] An6b= new double[size];
		double [] An7b= new double[size];
		double [] An8b= new double[size];	
		double [] analog9= new double[size];	
		
		double [] mu1b= new double[size];
		double [] mu2b= new double[size];	
		double [] mu3b= new double[size];	
		double [] mu4b= new double[size];	
		double [] mu5b= new double[size];
		double [] mu6b= new double[size];
		double [] mu7b= new double[size];
		double [] mu8b= new double[size];	
		double [] mu9b= new double[size];
		double [] muXb= new double[size];
		
		double [] drpmb= new double[size];
		double [] dspd1b= new double[size];
		double [] dspd2b= new double[size];		
		double [] dAn1b= new double[size];		
		double [] dAn2b= new double[size];	
		double [] dAn3b= new double[size];	
		double [] dAn4b= new double[size];	
		double [] dAn5b= new double[size];	
		double [] dAn6b= new double[size];		
		double [] dAn7b= new double[size];
		double [] dAn8b= new double[size];

		double [] Ext1b= new double[size];	
		double [] Ext2b= new double[size];
		
		double [] dExt1b= new double[size];
		double [] dExt2b= new double[size];	
		
		Iterator<DanasValueData> vliMath = getAllValueData().iterator();
		int i=0;
		while (vliMath.hasNext()){
			DanasValueData v = vliMath.next();
			
			currentt = v.getTelemetryTime();	
			
			if (rpmIn||drpmIn)  rpmb[i] = MeasuresUtil.GenericDataConverter(v.getRPM(), DanasDataStructureConstants.ValueType.RPM, this);
	        if (spd1In||dspd1In)  spd1b[i] = MeasuresUtil.GenericDataConverter(v.getSpeed1(), DanasDataStructureConstants.ValueType.SPEED1, this);
	        if (spd2In||dspd2In)  spd2b[i] = MeasuresUtil.GenericDataConverter(v.getSpeed2(), DanasDataStructureConstants.ValueType.SPEED2, this);
	        
	        if (An1In||dAn1In)  An1b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(1), DanasDataStructureConstants.ValueType.ANALOG1, this);
	        if (An2In||dAn2In)  An2b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(2), DanasDataStructureConstants.ValueType.ANALOG2, this);	        
	        if (An3In||dAn3In)  An3b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(3), DanasDataStructureConstants.ValueType.ANALOG3, this);	      
	        if (An4In||dAn4In)  An4b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(4), DanasDataStructureConstants.ValueType.ANALOG4, this);
	        if (An5In||dAn5In)  An5b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(5), DanasDataStructureConstants.ValueType.ANALOG5, this);
	        if (An6In||dAn6In)  An6b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(6), DanasDataStructureConstants.ValueType.ANALOG6, this);
	        if (An7In||dAn7In)  An7b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(7), DanasDataStructureConstants.ValueType.ANALOG7, this);
	        if (An8In||dAn8In)  An8b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(8), DanasDataStructureConstants.ValueType.ANALOG8, this);  	        
	        
	        if (Ext1In||dExt1In)  Ext1b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(10), DanasDataStructureConstants.ValueType.EXT1, this);
	        if (Ext2In||dExt2In)  Ext2b[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(11), DanasDataStructureConstants.ValueType.EXT2, this);        
	        
	        // Always filled, since each MULTI sub-channel is extracted from this one array in the
	        // second pass.
	        analog9[i] = 
	        		MeasuresUtil.GenericDataConverter(v.getAnalogs(9), DanasDataStructureConstants.ValueType.MULTI, this);	
	        
	    	// Derivative: value change divided by MeasuresUtil.CentoSec of the time gap. It is 0
	    	// on the first sample, when either value is NaN, or when two samples share a
	    	// timestamp.
	    	if(drpmIn) {
	    		
	        	if (!Double.isNaN(previousMathRpm)&&!Double.isNaN(rpmb[i])&&currentt!=previoustMath){

	        		drpmb[i] = (rpmb[i]-previousMathRpm)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		drpmb[i] = 0;
	        	}
	        	previousMathRpm=rpmb[i];
	    	}		    	
	    	
	    	if(dspd1In) {
	    		
	        	if (!Double.isNaN(previousMathSpd1)&&!Double.isNaN(spd1b[i])&&currentt!=previoustMath){
	        		
	        		dspd1b[i] = (spd1b[i]-previousMathSpd1)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dspd1b[i] = 0;
	        	}
	        	previousMathSpd1=spd1b[i];
	    	}		    	
	    	
	    	if(dspd2In) {
	    		
	        	if (!Double.isNaN(previousMathSpd2)&&!Double.isNaN(spd2b[i])&&currentt!=previoustMath){
	        		
	        		dspd2b[i] = (spd2b[i]-previousMathSpd2)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dspd2b[i] = 0;
	        	}
	        	previousMathSpd2=spd2b[i];
	    	}		    	
	    	
	    	if(dAn1In) {
	    		
	        	if(!Double.isNaN(previousMathAn1)&&!Double.isNaN(An1b[i])&&currentt!=previoustMath){

	        		dAn1b[i] = (An1b[i]-previousMathAn1)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn1b[i] = 0;
	        	}
	        	previousMathAn1=An1b[i];
	    	}		
	    	
	    	if(dAn2In) {
	    		
	        	if(!Double.isNaN(previousMathAn2)&&!Double.isNaN(An2b[i])&&currentt!=previoustMath){

	        		dAn2b[i] = (An2b[i]-previousMathAn2)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn2b[i] = 0;
	        	}
	        	previousMathAn2=An2b[i];
	    	}	  
	    	
	    	if(dAn3In) {
	    		
	        	if(!Double.isNaN(previousMathAn3)&&!Double.isNaN(An3b[i])&&currentt!=previoustMath){

	        		dAn3b[i] = (An3b[i]-previousMathAn3)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn3b[i] = 0;
	        	}
	        	previousMathAn3=An3b[i];
	    	}	    	
	    	
	    	if(dAn4In) {
	    		
	        	if(!Double.isNaN(previousMathAn4)&&!Double.isNaN(An4b[i])&&currentt!=previoustMath){

	        		dAn4b[i] = (An4b[i]-previousMathAn4)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn4b[i] = 0;
	        	}
	        	previousMathAn4=An4b[i];
	    	}	
	    	
	    	if(dAn5In) {
	    		
	        	if(!Double.isNaN(previousMathAn5)&&!Double.isNaN(An5b[i])&&currentt!=previoustMath){

	        		dAn5b[i] = (An5b[i]-previousMathAn5)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn5b[i] = 0;
	        	}
	        	previousMathAn5=An5b[i];
	    	}	  
	    	
	    	if(dAn6In) {
	    		
	        	if(!Double.isNaN(previousMathAn6)&&!Double.isNaN(An6b[i])&&currentt!=previoustMath){

	        		dAn6b[i] = (An6b[i]-previousMathAn6)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn6b[i] = 0;
	        	}
	        	previousMathAn6=An6b[i];
	    	}	 

	    	if(dAn7In) {
	    		
	        	if(!Double.isNaN(previousMathAn7)&&!Double.isNaN(An7b[i])&&currentt!=previoustMath){

	        		dAn7b[i] = (An7b[i]-previousMathAn7)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn7b[i] = 0;
	        	}
	        	previousMathAn7=An7b[i];
	    	}	  
	    	
	    	if(dAn8In) {
	    		
	        	if(!Double.isNaN(previousMathAn8)&&!Double.isNaN(An8b[i])&&currentt!=previoustMath){

	        		dAn8b[i] = (An8b[i]-previousMathAn8)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dAn8b[i] = 0;
	        	}
	        	previousMathAn8=An8b[i];
	    	}	      	    	
	    	
	    	if(dExt1In) {
	    		
	        	if(!Double.isNaN(previousMathExt1)&&!Double.isNaN(Ext1b[i])&&currentt!=previoustMath){

	        		dExt1b[i] = (Ext1b[i]-previousMathExt1)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dExt1b[i] = 0;
	        	}
	        	previousMathExt1=Ext1b[i];
	    	}	 
	    	
	    	if(dExt2In) {
	    		
	        	if(!Double.isNaN(previousMathExt2)&&!Double.isNaN(Ext2b[i])&&currentt!=previoustMath){

	        		dExt2b[i] = (Ext2b[i]-previousMathExt2)/(MeasuresUtil.CentoSec(currentt-previoustMath));		        		
	        	}
	        	else{
	        		
	        		dExt2b[i] = 0;
	        	}
	        	previousMathExt2=Ext2b[i];
	    	}				    	

	        // Updated once per sample, after all derivatives, so every channel uses the same time
	        // gap.
	        previoustMath=currentt;
		
		i++;
		}		
		
    	DanasGenericDataIterator iter;
    	// Only getMultiDato is called on this iterator; it is never advanced.
    	iter = new DanasGenericDataIterator(this,DanasDataStructureConstants.ValueType.SPEED1,false);
    	int ix = 0;
    	    	
    	while(ix<size){
    		
	        if (mu1In) mu1b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI, analog9, ix);	        
	        if (mu2In) mu2b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI2, analog9, ix);
	        if (mu3In) mu3b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI3, analog9, ix);	        
	        if (mu4In) mu4b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI4, analog9, ix);	        
	        if (mu5In) mu5b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI5, analog9, ix);	        
	        if (mu6In) mu6b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI6, analog9, ix);	        
	        if (mu7In) mu7b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI7, analog9, ix);	        
	        if (mu8In) mu8b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI8, analog9, ix);	        
	        if (mu9In) mu9b[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI9, analog9, ix);	  
	        if (mu10In) muXb[ix] = iter.getMultiDato(DanasDataStructureConstants.ValueType.MULTI10, analog9, ix);	 
	        
	        ix++;
		}
	
		// Example: spd1 100 and spd2 90 give 100*(100-90)/100 = 10; spd1 of 0 gives 0 instead of
		// dividing.
		if (funzione.equals("SLIP")) {
			
			for(int iy=0;iy<size;iy++){
				
				if(spd1b[iy]!=0){
					
					mathData[iy] = 100*(spd1b[iy]-spd2b[iy])/spd1b[iy];
				}
				else{
					
					mathData[iy] = 0;
				}


			}
			
		} else if  (funzione.startsWith("FRIZIONE(")) {
			
			// Positions 0..5 hold one parameter per gear and positions 6..9 enter the formula
			// below; the array layout comes from estraiParametriFrizione.
			double[] valori = MeasuresUtil.estraiParametriFrizione(funzione);
			
			double risultato = 0;
			double marcia = 1;
			for(int iy=0;iy<size;iy++){
				
				// The MULTI7 value, truncated to an int, chooses valori[gear-1]. Values outside
				// 1..6 keep the previous sample's choice, which starts at 1.
				switch((int)mu7b[iy]){
				
					case 1:{marcia = valori[0];}break;
					case 2:{marcia = valori[1];}break;
					case 3:{marcia = valori[2];}break;
					case 4:{marcia = valori[3];}break;
					case 5:{marcia = valori[4];}break;
					case 6:{marcia = valori[5];}break;
					default:{}break;
				}				

				// A MULTI7 value of exactly 0 writes -1.
				if (mu7b[iy]==0){
					
					mathData[iy]=-1;
				}
				else{
					
					// Guards the three divisors of the formula and writes 0 when any of them is
					// zero.
					if(marcia==0||valori[6]==0||valori[8]==0){
						
						mathData[iy]=0;
					}
					else{
					
						// Example: rpm 10000, marcia 2 and valori[6..9] all 1 give
						// 10000/1000000*60/1/2 = 0.3.
						mathData[iy] =
								(rpmb[iy]/1000000*60/valori[6]/marcia)*(valori[7]/valori[8])*valori[9];
					}
				}
			}
						
	    }	
		else if  (funzione.startsWith("TAGLIO(")||funzione.startsWith("ENGINE_BRAKE(")) {
			
			boolean brake = funzione.startsWith("ENGINE_BRAKE(");
			
			// Each code picks a source: 1..8 analogs, 9..18 MULTI..MULTI10, 19..20 Ext1/Ext2. Any
			// other code leaves valori[j] holding the previous sample's value, 0 on the first
			// sample.
			int[] canali = MeasuresUtil.estraiParametriTaglioBrake(funzione, brake);
			
			double[] valori = new double[2];
			
			for(int iy=0;iy<size;iy++){
	
				for(int j=0;j<2;j++){

					switch(canali[j]){
		
						case 1:{valori[j]=An1b[iy];}break;
						case 2:{valori[j]=An2b[iy];}break;
						case 3:{valori[j]=An3b[iy];}break;
						case 4:{valori[j]=An4b[iy];}break;
						case 5:{valori[j]=An5b[iy];}break;
						case 6:{valori[j]=An6b[iy];}break;
						case 7:{valori[j]=An7b[iy];}break;
						case 8:{valori[j]=An8b[iy];}break;	
						
						case 9:{valori[j]=mu1b[iy];}break;
						case 10:{valori[j]=mu2b[iy];}break;
						case 11:{valori[j]=mu3b[iy];}break;
						case 12:{valori[j]=mu4b[iy];}break;	
						case 13:{valori[j]=mu5b[iy];}break;
						case 14:{valori[j]=mu6b[iy];}break;
						case 15:{valori[j]=mu7b[iy];}break;
						case 16:{valori[j]=mu8b[iy];}break;
						case 17:{valori[j]=mu9b[iy];}break;		
						case 18:{valori[j]=muXb[iy];}break;	
						
						case 19:{valori[j]=Ext1b[iy];}break;	
						case 20:{valori[j]=Ext2b[iy];}break;						
						
						default:{}break;
					}					
				}				
				
				// ENGINE_BRAKE keeps only positive differences and TAGLIO only negative ones; the
				// other side becomes 0. Example: 5 and 3 give 2 for ENGINE_BRAKE and 0 for TAGLIO.
				if (brake) {
					
					if(valori[0]-valori[1]>0){
						
						mathData[iy]=valori[0]-valori[1];
					}
					else{
						
						mathData[iy]=0;
					}

		        } else {
				
					if(valori[0]-valori[1]<0){
						
						mathData[iy]=valori[0]-valori[1];
					}
					else{
						
						mathData[iy]=0;
					}
		        }
			}
			
	    }		
		else{	
		
			ScriptEngineManager factory = new ScriptEngineManager();
			ScriptEngine engine = factory.getEngineByName("JavaScript");
			// One-slot handoff: the script, or its error handler, puts a token, and this thread
			// blocks in get until it arrives.
			final MyBuffer finito = new MyBuffer();
			
			engine.put("rpmb", rpmb);
			engine.put("spd1b", spd1b); 
			engine.put("spd2b", spd2b);
			engine.put("An1b", An1b); 
			engine.put("An2b", An2b); 
			engine.put("An3b", An3b); 
			engine.put("An4b", An4b); 
			engine.put("An5b", An5b); 
			engine.put("An6b", An6b); 
			engine.put("An7b", An7b); 
			engine.put("An8b", An8b);
		    
			engine.put("drpmb", drpmb); 
			engine.put("dspd1b", dspd1b); 
			engine.put("dspd2b", dspd2b);
			engine.put("Ext1b", Ext1b); 
			engine.put("Ext2b", Ext2b);
		    
			engine.put("dExt1b", dExt1b); 
			engine.put("dExt2b", dExt2b);	
			
			engine.put("mu1b", mu1b); 
			engine.put("mu2b", mu2b); 
			engine.put("mu3b", mu3b); 
			engine.put("mu4b", mu4b); 
			engine.put("mu5b", mu5b);
			engine.put("mu6b", mu6b); 
			engine.put("mu7b", mu7b); 
			engine.put("mu8b", mu8b); 
			engine.put("mu9b", mu9b); 	
			engine.put("muXb", muXb); 
		    
			engine.put("dAn1b", dAn1b); 
			engine.put("dAn2b", dAn2b); 
			engine.put("dAn3b", dAn3b); 
			engine.put("dAn4b", dAn4b); 
			engine.put("dAn5b", dAn5b); 
			engine.put("dAn6b", dAn6b); 
			engine.put("dAn7b", dAn7b); 
			engine.put("dAn8b", dAn8b);
	        
	        engine.put("finito", finito); 
	
	        engine.put("mathData", mathData);
	        
	        // Loop bound for the script, passed as a double.
	        engine.put("dimensione", dimensione); 
	
	        // turn the channel names of the formula into per-sample array accesses
		    String nuovaVersione = funzione.replace("rpm", "rpmb[x]");
		    // Derivative names need no replacement of their own: "drpm" has already become
		    // "drpmb[x]", and "dAn1" becomes "dAn1b[x]" below, both of which match the names put
		    // into the engine.
		    nuovaVersione = nuovaVersione.replace("spd1", "spd1b[x]");
		    nuovaVersione = nuovaVersione.replace("spd2", "spd2b[x]");	 
		    
			nuovaVersione = nuovaVersione.replace("An1", "An1b[x]");
			nuovaVersione = nuovaVersione.replace("An2", "An2b[x]");	
			nuovaVersione = nuovaVersione.replace("An3", "An3b[x]");
			nuovaVersione = nuovaVersione.replace("An4", "An4b[x]");	
			nuovaVersione = nuovaVersione.replace("An5", "An5b[x]");
			nuovaVersione = nuovaVersione.replace("An6", "An6b[x]");	
			nuovaVersione = nuovaVersione.replace("An7", "An7b[x]");
			nuovaVersione = nuovaVersione.replace("An8", "An8b[x]");
			
			// mu10 is replaced before mu1; otherwise "mu10" would turn into "mu1b[x]0".
			nuovaVersione = nuovaVersione.replace("mu10", "muXb[x]");
			nuovaVersione = nuovaVersione.replace("mu1", "mu1b[x]");	
			nuovaVersione = nuovaVersione.replace("mu2", "mu2b[x]");
			nuovaVersione = nuovaVersione.replace("mu3", "mu3b[x]");	
			nuovaVersione = nuovaVersione.replace("mu4", "mu4b[x]");
			nuovaVersione = nuovaVersione.replace("mu5", "mu5b[x]");	
			nuovaVersione = nuovaVersione.replace("mu6", "mu6b[x]");
			nuovaVersione = nuovaVersione.replace("mu7", "mu7b[x]");	
			nuovaVersione = nuovaVersione.replace("mu8", "mu8b[x]");	
			nuovaVersione = nuovaVersione.replace("mu9", "mu9b[x]");
			
			nuovaVersione = nuovaVersione.replace("Ext1", "Ext1b[x]");	
			nuovaVersione = nuovaVersione.replace("Ext2", "Ext2b[x]");
			
			
		   // Defines log10 and IF helpers, evaluates the expression once per sample inside
		   // with(Math) so names such as sqrt or sin resolve, writes each result into the Java
		   // mathData array, and puts the completion token last.
		   final String prog2 =
		    		"function log10(x){return Math.log(x)/Math.log(10);}"+
		    		"function IF(cond,a,b){if (cond){return a;}else{return b;}}"+
		    		"for(x=0;x<dimensione;x++){with (Math){"+
		    				"y="+nuovaVersione+";"+
		    		"} mathData[x]=y;"+
		    		"}"+
		    		"finito.put(1);";
		    
		    
		    // Evaluation runs on its own thread. On a script error the stack trace is printed and
		    // the token is still put, so the waiting caller is released with whatever mathData
		    // holds at that point.
		    Thread t = new Thread(){
		        public void run(){
		            try{	
			            engine.eval(prog2);           
		            }
		            catch(Exception ex){
		            
		            	System.out.println("Errore JavaScript");
		            	ex.printStackTrace();
		            	try{
		            		
		            	finito.put(1);
		            	}
		            	catch(Exception es){
		            		
		            		System.out.println("Errore asegnamento");
		            	}
		            }		               
		        }
		    }; 

		    t.start();            	
		    
		    // wait until the script has filled mathData
			try {
				
				// Blocks until the token arrives; an interruption is swallowed and the code
				// continues.
				finito.get();
			}	
			
			catch (Exception e) {}
			
			// Infinite and NaN results, for example from a division by zero in the formula, become
			// 0. Only the script branch does this.
			for(int iy=0;iy<mathData.length;iy++){
				
				if(Double.isInfinite(mathData[iy])||Double.isInfinite(-mathData[iy])||Double.isNaN(mathData[iy])){
					
					mathData[iy]=0;
				}
			}
		}

        // Writes results in list order, so the sample list must still have the size read at the
        // start.
        Iterator<DanasValueData> iterator = getAllValueData().iterator();
        for(int iy=0;iterator.hasNext(); iy++) {

            DanasValueData d = iterator.next();
            
            d.setMath(mathData[iy],index);            
        } 
        
        // Recorded only after the samples are written, so verificaCanaleMatematico treats the slot
        // as current from here on.
        formuleMath[index]=funzione;
	}	
	
	/**
	 * When no session was selected before this call and the single-default preference is on, this
	 * session becomes the default and no SEL_SESSION change is posted; in every other case the
	 * change is posted.
	 */
	public void select() {
        boolean sessioneSingola = false;
        boolean settatoDefault = false;
        // Counted before selected is set, so the first selection reads 0.
        if(DanasDataStructure.getInstance().getNumberSelectedSessions()==0){

            sessioneSingola = true;
        }	

    	selected = true;
    	if (sessioneSingola&&DanasDataStructure.getInstance().getSingoloDefault()) {

            settatoDefault = true;
    		DanasDataStructure.getInstance().setDefaultSession(this);
    	}

    	if (dataStructure != null && !settatoDefault)
    		dataStructure.setChange(ChangeType.SEL_SESSION, String.valueOf(sessionID));
	}
	
	/**
	 * When exactly two sessions were selected before the call, the single-default preference is on
	 * and the compare-default preference is off, the first selected session becomes the default.
	 * The deselection is then posted and every sample's table position is reset.
	 */
	public void deselect() {
        boolean sessiomeSingoloAltro = false;
        boolean settatoDefault = false;
        if(DanasDataStructure.getInstance().getNumberSelectedSessions()==2){

            sessiomeSingoloAltro = true;
        }		
	    
    	selected = false;
    	if (sessiomeSingoloAltro&&DanasDataStructure.getInstance().getSingoloDefault()&&!DanasDataStructure.getInstance().getConfrontaDefault()) {
    		
    		DanasDataStructure.getInstance().setDefaultSession(DanasDataStructure.getInstance().getfirstSessionSelected());
    	}

    	if (dataStructure != null && !settatoDefault)
    		dataStructure.setChange(ChangeType.DESEL_SESSION, String.valueOf(sessionID));
    	
		// Same reset as azzeraPosizioni: table position 0 and usaInStechio true for every sample.
		for (int i = 0; i < values.size(); i++) {
			values.get(i).setPosizioneTabella(0);
			values.get(i).setUsaInStechio(true);
		}    	
	}
	
	public void azzeraPosizioni() {
		
		for (int i = 0; i < values.size(); i++) {
			values.get(i).setPosizioneTabella(0);
			values.get(i).setUsaInStechio(true);
		}    	
	}	
	
	/**
	 * Resets only the table position and leaves usaInStechio as it is.
	 */
	public void azzeraPosizioniValide() {
		
		for (int i = 0; i < values.size(); i++) {
			values.get(i).setPosizioneTabella(0);
		}    	
	}		
	
	/**
	 * Changes the flag without choosing a default session or posting a change; deselect2 is its
	 * counterpart.
	 */
	public void select2() {	    
    	selected = true;
	}
	
	public void deselect2() {
	    
    	selected = false;
	}	

	public boolean isSelected() {
		return selected;
	}

	public void setDate(Date d) {
		this.date = d;
		System.out.println("Data sessione=" + getDate());
	}
	
	public Date getDate() {
		return date;
	}
	
	/**
	 * Date keeps the year as an offset from 1900 and months from 0, so these are added back; for
	 * example 7 March 2010 gives "2010/03/07".
	 */
	public String getDateString() {
		if (getDate() != null) {
			int annoDanas = (int)getDate().getYear();
			int anno = 1900+annoDanas;
			
			return String.format("%d/%02d/%02d",anno,
					(int)getDate().getMonth()+1,
					(int)getDate().getDate());
		}
		// A fixed placeholder string is returned when no date is set.
		return "010170";
	}

	public void setVideoFilename(String video) {
		videoFilename = video;
	}
	
	public String getVideoFilename() {
		return videoFilename;
	}	

	public boolean hasVideo() {
		if (videoFilename != null)
			return true;
		return false;
	}		
	
	/**
	 * First timestamp times 10, or -1 when the list is empty; toString formats this value with
	 * timeToHumanHours.
	 */
	public double getSessionStartTime(DanasDataStructureConstants.DataType t) {
		
		switch (t) {
		case GPS:
			if (gps.size()>0)
				return 10*gps.get(0).getTelemetry_time();
			return -1;
		case VALUE:
			if (values.size()>0)
				return 10*values.get(0).getTelemetryTime();
			return -1;
		}
		System.err.println("Error: GPS or VALUE");
		return -1;
	}

	/**
	 * Raw timestamp of sample n, without the factor 10 used by the start and end time methods.
	 */
	public double getTelemetryTime(int n) {
		
		return values.get(n).getTelemetryTime();
	}	
	
	public int getNumeroValue() {
		
		return values.size(); 
	}	
	
	public double getSessionEndTime(DanasDataStructureConstants.DataType t) {
		switch (t) {
		case GPS:
			if (gps.size()>0)
				return 10*gps.get(gps.size()-1).getTelemetry_time();
			return -1;
		case VALUE:
			if (values.size()>0)
				return 10*values.get(values.size()-1).getTelemetryTime();
			return -1;
		}
		
		System.err.println("Error: GPS or VALUE");
		return -1;
	}

	/**
	 * Start hour is the time string of the first GPS fix, or empty text when there are no fixes.
	 */
	public String getSessionStartHour() {
		if (gps.size()>0)
			return gps.get(0).getGps_time();
		else
			return "";
	}
	
	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	public String getEndHour() {
		return endHour;
	}		
	
	public String getSessionEndHour() {
		if (gps.size()>0)
			return gps.get(gps.size()-1).getGps_time();
		else
			return "";
	}
	
	public boolean getAngoliCalcolati() {
			
			return this.angoliCalcolati;		
	}		
		
	
	/**
	 * For each GPS fix at least six fixes from both ends, takes the fixes six before and six after
	 * it, gets the three side lengths through Mappa2D, and computes the circumradius with Heron's
	 * formula, r = abc / (4 * area). Lateral acceleration is v*v/r and the lean angle is the
	 * arctangent of that value in degrees, both signed by the turn direction.
	 */
	public void calcolaRaggi() {
				
		
		double segno = 1f;
		
        int filtro = 6;
        
		List<DanasGPSData> elencoPunti;
		double velocita;
		double a,b,c,fattore1,fattore2,fattore3;		
		
		elencoPunti = getAllGpsData();
		// Fewer than 13 fixes (2*6+1) cannot form a single triangle, so every fix gets zero.
		if (elencoPunti.size()<2*filtro+1) {
		
			for (int i=0;i<elencoPunti.size();i++) {
				
				elencoPunti.get(i).setAngle(0);
				elencoPunti.get(i).setAccLat(0);
			}
			
			angoliCalcolati=true;
			return;
		}
		
		// The first six fixes are zeroed; the last six are left as they already were.
		for (int i=0;i<filtro;i++) {
			
			elencoPunti.get(i).setAngle(0);
			elencoPunti.get(i).setAccLat(0);
		}
			
		// radius of the circle through three points 'filtro' samples apart, then lateral acceleration and lean angle
		for (int i=filtro;i<elencoPunti.size()-filtro;i++) {
			
			double ya = elencoPunti.get(i-filtro).getLat();
			double yb = elencoPunti.get(i).getLat();
			double yc = elencoPunti.get(i+filtro).getLat();
			double xa = Mappa2D.convertiX(elencoPunti.get(i-filtro).getLon(), ya);
			double xb = Mappa2D.convertiX(elencoPunti.get(i).getLon(), yb);
			double xc = Mappa2D.convertiX(elencoPunti.get(i+filtro).getLon(), yc);
		
			a = Mappa2D.distanzaGeograficaDouble(xa, ya, xb, yb);
			b = Mappa2D.distanzaGeograficaDouble(xb, yb, xc, yc);
			c = Mappa2D.distanzaGeograficaDouble(xa, ya, xc, yc);
			
			double x0 = xb-xa;
			double y0 = yb-ya;
			double x1 = xc-xb;
			double y1 = yc-yb;			
			
			// Heading of each segment from atan2, scaled and folded into [0, 360).
			double angolo1 = (360+57.324840764331206*Math.atan2(y0, x0))%360;
			double angolo2 = (360+57.324840764331206*Math.atan2(y1, x1))%360;
			
			// Rising heading gives sign -1 and falling heading +1. Example: from 90 to 120 lies in
			// (90, 270), so -1; from 90 to 60, +1; from 270 to 200 lies in (90, 270), so +1.
			if (angolo1>=180) {
				
				double angoloTemp = angolo1-180;
				if(angolo2>angoloTemp&&angolo2<angolo1){
					
					segno = 1;
				}
				else{
					
					segno = -1;
				}
			}
			else{
				
				double angoloTemp = angolo1+180;
				if(angolo2>angolo1&&angolo2<angoloTemp){
					
					segno = -1;
				}
				else{
					
					segno = 1;
				}				
			}
			
			// Clamped at zero so that rounding on near-straight paths cannot take a square root of
			// a negative number. A straight path gives zero area, an infinite radius and zero
			// acceleration.
			fattore1 = (0.5*(a+b+c))-a;
			fattore2 = (0.5*(a+b+c))-b;
			fattore3 = (0.5*(a+b+c))-c;	
			
			if (fattore1<0) fattore1=0;
			if (fattore2<0) fattore2=0;
			if (fattore3<0) fattore3=0;
			
			velocita = elencoPunti.get(i).getSpeed();

			velocita=velocita/1.852*1000/3600;			
			
			// Example: sides 3, 4 and 5 give s = 6 and area sqrt(6*3*2*1) = 6, so r = 60/24 = 2.5.
			double r = (a*b*c)/(4*Math.sqrt((0.5*(a+b+c))*fattore1*fattore2*fattore3));
						
			// The speed from getSpeed is rescaled just above before it is squared here.
			double alat = velocita*velocita/r;
			
			double leanAngle = segno*Math.atan(alat)*180/Math.PI;
			
			elencoPunti.get(i).setAngle(leanAngle);
			
			elencoPunti.get(i).setAccLat(alat*segno);
			
		}

        angoliCalcolati=true;
	}
	
	
	
	public void setNotes(String notes) {
		
		this.notes = notes;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public DanasDataStructureConstants.SpeedType getBestSpeedType() {
		return speedType;
	}
	
	public void setBestSpeedType(DanasDataStructureConstants.SpeedType speedType) {
		this.speedType = speedType;
	}

    public void setAllGpsData(List<DanasGPSData> gps) {
    	this.gps = gps;
    }
    
    public List<DanasGPSData> getAllGpsData() {
    	return gps;
    }

    public void setAllValueData(List<DanasValueData> val) {
    	values = val;
    }
    
    public List<DanasValueData> getAllValueData() {
    	return values;
    }

    public void setAllIRData(List<DanasIRData> ir) {
    	this.irData = ir;
    }
    
    public List<DanasIRData> getAllIRData() {
    	return this.irData;
    }

    /**
     * Distance covered at a given time: the stored distance of the last sample at or before it,
     * plus that sample's speed times the elapsed time. Without GPS fixes the value samples and
     * SPEED1 are used. Example: SPEED1 converting to 36 and 50 time units later gives
     * 36*50/100/3.6 = 5 added to the stored distance.
     */
    public double calcolaDistanzaInizioSessione(double time) {
    	
    	if(getAllGpsData()==null||getAllGpsData().size() == 0)
    	{
    		DanasValueData val = 
    				getAllValueData().get(indexOfNearestValuetoTTime(time, BoundLap.PREVIOUS));
    		
    		double dist = MeasuresUtil.GenericDataConverter
    				(val.getSpeed1(),DanasDataStructureConstants.ValueType.SPEED1,sessionID);
    		
    		dist = dist*(time-val.getTelemetryTime())/100/3.6;
    		
    		dist += val.getDistance();
    		
    		return dist;
    	}
    	DanasGPSData GPSstart=getAllGpsData().get(indexOfNearestGPStoTTime(time, BoundLap.PREVIOUS));
    	        
    	double dist=GPSstart.getSpeed()*0.514444444444*(time-GPSstart.getTelemetry_time())/100;
            
    	dist+=GPSstart.getDistance();
          
    	return dist;
    } 
	

	/**
	 * Without GPS, integrates SPEED1 over the value samples. With GPS, integrates each fix's
	 * predecessor speed over the gap, starting from an offset when GPS begins shortly after the
	 * values. Each value sample then gets the distance of the preceding fix plus extrapolation.
	 * calcolaDistanzaInizioSessione and the space lookups read these distances.
	 */
	public void calcolaDistanze() {
			
		int i;
		double vel,time,spazio;
		double firstTimeGps = 0;
		double firstTimeValue = 0;
		
		double spazioIniziale = 0;
		
		List<DanasGPSData> puntiGPS;		
		
		puntiGPS = getAllGpsData();
		if (puntiGPS == null || puntiGPS.size() == 0) {
			if (getAllValueData() != null && getAllValueData().size() != 0) { 
				getAllValueData().get(0).setDistance(0);
				
				for (i=1;i<getAllValueData().size();i++) {
					
					time = getAllValueData().get(i).getTelemetryTime()-getAllValueData().get(i-1).getTelemetryTime();
					
					// Uses the current sample's speed over the gap that ends at it. Example: gap
					// 10 and speed 36 give 10*(36/3.6)/100 = 1.
					vel = MeasuresUtil.GenericDataConverter(getAllValueData().get(i).getSpeed1(),DanasDataStructureConstants.ValueType.SPEED1,sessionID)/3.6;
					spazio=time*vel/100;
					
					getAllValueData().get(i).setDistance(spazio+getAllValueData().get(i-1).getDistance());
				}
			}
			return;
		}
		
		firstTimeGps =  getAllGpsData().get(0).getTelemetry_time();
		if (getAllValueData() != null && getAllValueData().size() != 0) {
			firstTimeValue = getAllValueData().get(0).getTelemetryTime();
		}
		else{
			firstTimeValue=firstTimeGps;
		}
		
		int sogliaDistanza = 150;
		// The starting offset applies only when GPS starts after the values by at most
		// sogliaDistanza (150) time units; otherwise the first fix is at 0.
		if (firstTimeGps<=firstTimeValue||firstTimeGps>firstTimeValue+sogliaDistanza) {
			
			spazioIniziale = 0;
		}			
		else{	
		
			vel = getAllGpsData().get(0).getSpeed()*0.514444444444;
			spazioIniziale = (firstTimeGps-firstTimeValue)*vel/100;
		}
			
		getAllGpsData().get(0).setDistance(spazioIniziale);
		
        // Each step uses the earlier fix's speed times the gap divided by 100, added to the
        // running distance.
        for (i=1;i<getAllGpsData().size();i++) {
            
            vel = getAllGpsData().get(i-1).getSpeed();
            vel = vel * 0.514444444444;
            time = getAllGpsData().get(i).getTelemetry_time() - getAllGpsData().get(i-1).getTelemetry_time();
            spazio=getAllGpsData().get(i-1).getDistance();
            getAllGpsData().get(i).setDistance(spazio + vel*time/100);
        }
        
        vel = 0;
        double tempoValue = 0;
        
        int indiceGpsPrecedente = 0;
        
        double deltaTempo = 0;
        if (getAllValueData() != null && getAllValueData().size() != 0) {
	        for (i=0;i<getAllValueData().size();i++) {
	        	
	        	tempoValue = getAllValueData().get(i).getTelemetryTime();
	        	
	        	// Samples before the first fix are extrapolated backwards from it when the values
	        	// start less than 150 before GPS; the first value sample then lands exactly on 0,
	        	// because its offset equals spazioIniziale. Otherwise they get 0.
	        	if (tempoValue<=firstTimeGps) {
	        		
	        		if (firstTimeValue>firstTimeGps-sogliaDistanza) {
	        			
	    	            vel = getAllGpsData().get(0).getSpeed();
	    	            vel = vel * 0.514444444444;
	    	            spazio = (firstTimeGps-tempoValue)*vel/100;
	        			getAllValueData().get(i).setDistance(spazioIniziale - spazio);
	        		}
	        		else
	        			getAllValueData().get(i).setDistance(0);
	        	}
	        	else{
		        	
		        	spazio = 0;
		        	// The search resumes from the last fix found, so the whole pass moves forward
		        	// once through the fixes. Past the last fix it returns -1, the index stays
		        	// unchanged, and distances are extrapolated from the last fix used.
		        	int prec = puntoGPSPrecedente(getAllValueData().get(i).getTelemetryTime(), indiceGpsPrecedente);
		        	
		        	
		        	if (prec>indiceGpsPrecedente) {
		        		
		        		indiceGpsPrecedente = prec;
		        	}
		        	
		        	deltaTempo=tempoValue-getAllGpsData().get(indiceGpsPrecedente).getTelemetry_time();
		        	
		            vel = getAllGpsData().get(indiceGpsPrecedente).getSpeed();
		            vel = vel * 0.514444444444;
		        	spazio = deltaTempo * vel/100 + getAllGpsData().get(indiceGpsPrecedente).getDistance(); 
		        	
		        	if (getAllGpsData().size() == 0) {
		        		
						getAllValueData().get(i).setDistance(i);
					}
					else{
						
						getAllValueData().get(i).setDistance(spazio);
					}
	        	}
	        }
        }
        else{
        	
        	return;
        }
        
	}
	
	/**
	 * Index of the fix just before the first fix later than tempo, scanning from indiceIniziale.
	 * Returns -1 when no later fix exists or the list is empty, and indiceIniziale-1 when the
	 * first scanned fix is already later.
	 */
	public int puntoGPSPrecedente(double tempo, int indiceIniziale) {
		
		List<DanasGPSData> puntiGPS;		
		
		puntiGPS = getAllGpsData();		
		if (puntiGPS==null||puntiGPS.size()==0) return -1;
		
		for (int i=indiceIniziale;i<getAllGpsData().size();i++) {
			
			if (puntiGPS.get(i).getTelemetry_time()>tempo) return i-1;
		}

		return -1;
	}
	
	/**
	 * Sums the per-pair distances of the chosen list; the selection flag is not consulted. Returns
	 * 0 for fewer than two entries.
	 */
	public double getDistanceCovered(DanasDataStructureConstants.SelectionFlag f, DanasDataStructureConstants.DataType t) {
		
        double sessionDistance = 0.0;
        
		switch (t) {
		case GPS:
	        for (int i = 1; i < gps.size(); i++) {
	            double partialDistance = calculateDistanceGPS(gps.get(i-1),gps.get(i));
	            sessionDistance += partialDistance;
	        }
			return sessionDistance;
		case VALUE:
	        for (int i = 1; i < values.size(); i++) {
	            double partialDistance = calculateDistanceValue(values.get(i-1),values.get(i));
	            sessionDistance += partialDistance;
	        }
			return sessionDistance;
		}
		System.err.println("Error: GPS or VALUE");
		return -1;
	}

	/**
	 * GPS gives the difference of two extrapolated distances. VALUE sums the pairs from the first
	 * sample at or after from up to the last sample before to, and returns 0 when that end index
	 * is 0.
	 */
	public double getDistanceCoveredFromTo(double from, double to, DanasDataStructureConstants.DataType t) {
		
		 double sessionDistance = 0.0;
			        
			switch (t) {
			case GPS:
				// The result is the distance at 'to' minus the distance at 'from'.
				return calcolaDistanzaInizioSessione(to)-calcolaDistanzaInizioSessione(from);
			case VALUE:
				
			int beg2 = indexOfNearestValuetoTTime(from, BoundLap.NEXT);
			int end2 = indexOfNearestValuetoTTime(to, BoundLap.PREVIOUS);
			
			if (end2==0) return 0;
			
			for (int i=beg2; i<end2; i++) {
				double partialDistance = calculateDistanceValue(values.get(i),values.get(i+1));
	            sessionDistance += partialDistance;
			}
				
				return sessionDistance;		        
			}
			System.err.println("Error: GPS or VALUE");
			return -1;
	}	
	
	/**
	 * Uses only the starting fix's speed over the gap, with the time difference divided by 100.
	 */
	public double calculateDistanceGPS(DanasGPSData from, DanasGPSData to) {
        double speed = from.getSpeed() * 0.514444444444;
        double time = (to.getTelemetry_time()-from.getTelemetry_time())/100;
        return speed*time;
	}
	
	/**
	 * The returned value is always the from sample's SPEED1, converted to m/s, times the gap
	 * divided by 100; each call also sets speedType to SPEED1.
	 */
	public double calculateDistanceValue(DanasValueData from, DanasValueData to) {
        double speed = 0;
        speedType=DanasDataStructureConstants.SpeedType.SPEED1;
        if (speedType == DanasDataStructureConstants.SpeedType.NOSPEED) {
            findBestSpeedType();
        }
        switch (speedType) {
        case SPEED1:
            speed = MeasuresUtil.KphtoMps(MeasuresUtil.doubleToVel1(from.getSpeed1(),getSessionID()));
            break;
        case SPEED2:
            speed = MeasuresUtil.KphtoMps(MeasuresUtil.doubleToVel2(from.getSpeed2(),getSessionID()));
            break;
		default: {
			System.err.println("Error: SPEED1 or SPEED2");
			break;
			}
        }
        speed = MeasuresUtil.KphtoMps(MeasuresUtil.doubleToVel1(from.getSpeed1(),getSessionID()));
        double time = (to.getTelemetryTime()- from.getTelemetryTime())/100;
        return speed*time;
    }
	
	/**
	 * Span between the first and last timestamp, times 10, or -1 for an empty list; the flag is
	 * not used.
	 */
	public long getDuration(DanasDataStructureConstants.SelectionFlag f, DanasDataStructureConstants.DataType t) {
		switch (t) {
		case GPS:
			if (gps.size()>0)
				return (long)(10*(gps.get(gps.size()-1).getTelemetry_time()-gps.get(0).getTelemetry_time()));
			return -1;
		case VALUE:
			if (values.size()>0)
				return (long)(10*(values.get(values.size()-1).getTelemetryTime()-values.get(0).getTelemetryTime()));
			return -1;
		}
		System.err.println("Error: GPS or VALUE");
		return -1;
	}
		
	/**
	 * Reads the table built by aggiornaAnalisi: 0 before any analysis and for channels left out of
	 * the last pass, NaN for an all-NaN channel.
	 */
	public double getMaxGenericData(DanasDataStructureConstants.ValueType t) {
		return GenericValueAnalisys[t.ordinal()][0];
	}

	public double getMinGenericData(DanasDataStructureConstants.ValueType t) {
		return GenericValueAnalisys[t.ordinal()][1];
	}

	public double getAvgGenericData(DanasDataStructureConstants.ValueType t) {
		return GenericValueAnalisys[t.ordinal()][2];
	}
	
	public double[][] getGenericValueAnalisys() {
		return GenericValueAnalisys;
	}

	public void setGenericValueAnalisys(double[][] GenericValueAnalisys) {
		this.GenericValueAnalisys = GenericValueAnalisys;
	}

	public void removeLaps() {
		
		getLaps().clear();
	}

	/**
	 * One lap between each pair of consecutive IR marks, numbered from 1 with a random colour, so
	 * n marks give n-1 laps. Laps are appended to any that already exist.
	 */
	public void createLaps(boolean sel) {
		int i;
		for (i=1;i<getAllIRData().size();i++) {
		
			DanasLap l = new DanasLap(this,getAllIRData().get(i-1).getTelemetry(),getAllIRData().get(i).getTelemetry(),
					new Color((int)(Math.random()*255), (int)(Math.random()*255),(int)(Math.random()*255)),i,sel);
			getLaps().add(l);
			System.out.println(l.toString());
		}		
	}
	
	/**
	 * Same as createLaps, built from a list of times; one time or none adds no lap.
	 */
	public void createLapsNew(Vector<Double> tempi, boolean sel) {
		int i;
		
		if (tempi.size()==0) return;
		
		for (i=1;i<tempi.size();i++) {
		
			DanasLap l = new DanasLap(this,tempi.get(i-1).doubleValue(),tempi.get(i).doubleValue(),
					new Color((int)(Math.random()*255), (int)(Math.random()*255),(int)(Math.random()*255)),i,sel);
			getLaps().add(l);
		}		
	}	
	
	public Vector<DanasLap> getLaps() {
		return laps;
	}					
	
	public int getNumberOfLaps(){
		return laps.size();
	}
	/**
	 * Linear search by lap id; null when no lap matches.
	 */
	public DanasLap getLap(int lapID) {
		for (int i=0;i<laps.size();i++) {
			if (laps.get(i).getLapID() == lapID)
				return laps.get(i);
		}
		return null;
	}
	
	public DanasLap getLap(String name) {
		return null;
	}

	/**
	 * Shortest duration wins and ties keep the earlier lap. SELECTED considers only selected laps,
	 * any other flag returns null, and null is also returned when nothing qualifies.
	 */
	public DanasLap getBestLap(DanasDataStructureConstants.SelectionFlag f) {
		DanasLap d = null;
		if (f.equals(SelectionFlag.ALL)) {
			for (DanasLap dl:getLaps()) {
				if (d==null) {
					d=dl;
					continue;
				}
				if (d!=null && dl.getDuration()<d.getDuration())
					d=dl;
			}
			
			return d;
		} else if (f.equals(SelectionFlag.SELECTED)) {
			for (DanasLap dl:getLaps()) {
				if (d==null && dl.getSelected()) {
					d=dl;
					continue;
				}
				if (d!=null && dl.getDuration()<d.getDuration() && dl.getSelected())
					d=dl;
			}
			
			return d;			
		}
		
		return null;
	}

	/**
	 * Same rule as getBestLap, comparing the time of the given split instead of the whole lap.
	 */
	public DanasLap getBestLapSplit(int numeroSplit,DanasDataStructureConstants.SelectionFlag f) {
		DanasLap d = null;
		if (f.equals(SelectionFlag.ALL)) {
			for (DanasLap dl:getLaps()) {
				if (d==null) {
					d=dl;
					continue;
				}
				if (d!=null&&dl.getSplitTime(numeroSplit)<d.getSplitTime(numeroSplit))
					d=dl;
			}
			
			return d;
		} else if (f.equals(SelectionFlag.SELECTED)) {
			for (DanasLap dl:getLaps()) {
				if (d==null && dl.getSelected()) {
					d=dl;
					continue;
				}
				if (d!=null && dl.getSplitTime(numeroSplit)<d.getSplitTime(numeroSplit) && dl.getSelected())
					d=dl;
			}
			
			return d;			
		}
		
		return null;
	}	
	
	/**
	 * Each lap is changed with setSelected2, followed by one SEL_ALL_LAP notification for the
	 * whole session.
	 */
	public void selectAllLaps() {
		for (DanasLap l: getLaps())
			l.setSelected2(true);
		dataStructure.setChange(ChangeType.SEL_ALL_LAP, String.valueOf(sessionID));
	}
	
	public void deselectAllLaps() {	
		for (DanasLap l: getLaps())
			l.setSelected2(false);
		dataStructure.setChange(ChangeType.DESEL_ALL_LAP, String.valueOf(sessionID));
	}
		
	public double differenceFromBestLap(DanasLap lap) {
		return 0;
	}

	public void setSessionSettings(DanasSessionSettings sessionSettings) {
		this.sessionSettings = sessionSettings;
		dataStructure.setChange(ChangeType.NEW_SETTINGS, String.valueOf(sessionID));
	}	

	public DanasSessionSettings getSessionSettings() {
		return sessionSettings;
	}	
	
	/**
	 * Times and duration in the summary come from the GPS list, so a session without fixes shows
	 * the -1 fallbacks.
	 */
	public String toString() {

		String d = "SESSION ID: "+getSessionID()+"\n"+
				   "SESSION NAME: "+getSessionName()+"\n"+
				   "FILE NAME: "+getFilename()+"\n"+
				   "DATE: "+getDateString()+"\n"+
				   "SELECTED: "+isSelected()+"\n"+
				   "DURATION: "+MeasuresUtil.timeToHumanHours((int)getDuration(null, DataType.GPS))+"\n"+
				   "START TIME: "+MeasuresUtil.timeToHumanHours((int)getSessionStartTime(DataType.GPS))+"\n"+
				   "END TIME: "+MeasuresUtil.timeToHumanHours((int)getSessionEndTime(DataType.GPS))+"\n"+
				   "VIDEO FILE: "+getVideoFilename()+"\n"+
				   "GPS: "+getAllGpsData().size()+"\n"+
				   "VALUE DATA: "+getAllValueData().size()+"\n"+
				   "LAPS: "+getNumberOfLaps()+"\n"+
				   "                            \n"+
			       "\n"+
			       "#######---SETTINGS---#######\n" +
			       "\n"+
			       "                            \n";

		if (getSessionSettings().getSettingsFileName().equals("Default")) {
			       d+="NO SETTINGS FILE --> DEFAULT SETTINGS\n\n";
			}			       
		d+= getSessionSettings().toString();
		
		d+= "\nGLOBAL ANALISYS (selected):\n\n";
		
		
		for (DanasDataStructureConstants.ValueType v:DanasDataStructureConstants.ValueType.values()) {
			d+=v+"\n"+
			   "max: "+getMaxGenericData(v)+"\n"+
			   "min: "+getMinGenericData(v)+"\n"+
			   "average: "+getAvgGenericData(v)+"\n";
			
			d+="\n";
		}
		
		return d;
		
	}

	/**
	 * Linear scan that clamps outside the range and stops at the first fix later than time.
	 * Example: fixes at 100, 110 and 120 with time 113 stop at index 2; dt1 = 7 and dt2 = 3 give
	 * NEAREST 1, PREVIOUS 1 and NEXT 2. Ties go to the earlier fix. An empty list returns 0.
	 */
	public int indexOfNearestGPStoTTime(double time, DanasDataStructureConstants.BoundLap t){
		if (gps.size() == 0)
			return 0;
		else{
			double oldtime = gps.get(0).getTelemetry_time();
			double lasttime = gps.get(gps.size()-1).getTelemetry_time();
			if (time < oldtime)
				return 0;
			if (time > lasttime)
				return gps.size()-1;
			for (int i=1; i<gps.size(); i++){
				double newtime = gps.get(i).getTelemetry_time();
				if (newtime > time){
					double dt1 = newtime-time;
					double dt2 = time-oldtime;
					if (t == BoundLap.NEAREST){
						if (dt1<dt2)
							return i;
						else
							return i-1;
					}
					else if (t==BoundLap.PREVIOUS)
						return i-1;
					else if (t==BoundLap.NEXT)
						return i;
				}
				oldtime = newtime;
			}
			return gps.size()-1;
		}
	}

	/**
	 * Same search over the distances written by calcolaDistanze.
	 */
	public int indexOfNearestGPStoToSpace(double space, DanasDataStructureConstants.BoundLap t) {
		
		if (gps.size() == 0)
			return 0;
		else{
			DanasGPSData oldvaluedata = gps.get(0);
			DanasGPSData lastvaluedata = gps.get(gps.size()-1);
			if (space < oldvaluedata.getDistance())
				return 0;
			if (space > lastvaluedata.getDistance())
				return gps.size()-1;
			for (int i=1; i<gps.size(); i++){
				DanasGPSData valuedata = gps.get(i);
				if (valuedata.getDistance() > space){
					double dt1 = valuedata.getDistance()-space;
					double dt2 = space-oldvaluedata.getDistance();
					if (t == BoundLap.NEAREST){
						if (dt1<dt2)
							return i;
						else
							return i-1;
					}
					else if (t==BoundLap.PREVIOUS)
						return i-1;
					else if (t==BoundLap.NEXT)
						return i;
				}
				oldvaluedata = valuedata;
			}
			return gps.size()-1;
		}
		
	}
	
	/**
	 * Same search over the value samples' distances, so calcolaDistanze must have run first.
	 */
	public int indexOfNearestValuetoToSpace(double space, DanasDataStructureConstants.BoundLap t) {
		
		if (values.size() == 0)
			return 0;
		else{
			DanasValueData oldvaluedata = values.get(0);
			DanasValueData lastvaluedata = values.get(values.size()-1);
			if (space < oldvaluedata.getDistance())
				return 0;
			if (space > lastvaluedata.getDistance())
				return values.size()-1;
			for (int i=1; i<values.size(); i++){
				DanasValueData valuedata = values.get(i);
				if (valuedata.getDistance() > space){
					double dt1 = valuedata.getDistance()-space;
					double dt2 = space-oldvaluedata.getDistance();
					if (t == BoundLap.NEAREST){
						if (dt1<dt2)
							return i;
						else
							return i-1;
					}
					else if (t==BoundLap.PREVIOUS)
						return i-1;
					else if (t==BoundLap.NEXT)
						return i;
				}
				oldvaluedata = valuedata;
			}
			return values.size()-1;
		}	
	}
	
	/**
	 * Earlier of the first value and first GPS timestamps. Equal times fall through to the final
	 * return, which gives the value time; with neither list filled it returns 0.
	 */
	public Double getStartTelemetryTime(){
		
		Double firstTimeGps = new Double(0);
		Double firstTimeValue = new Double(0);
		boolean gpsValido = false;
		boolean valueValido = false;
		
		if (getAllValueData() != null && getAllValueData().size() != 0) {
			
			firstTimeValue = getAllValueData().get(0).getTelemetryTime();
			valueValido = true;
		}
		if (getAllGpsData() != null && getAllGpsData().size() != 0){
		
			firstTimeGps =  getAllGpsData().get(0).getTelemetry_time();
			gpsValido = true;
		}
		
		if (gpsValido && valueValido){
			if (firstTimeGps<firstTimeValue)
				return firstTimeGps;
			else if (firstTimeValue<firstTimeGps)
				return firstTimeValue;
		}
		else if (gpsValido){
			return firstTimeGps;
		}
		else if (valueValido)
			return firstTimeValue;
		
		return firstTimeValue;		
	}	
	
	
	/**
	 * Unfiltered read by type. Derivative types go to getDatoDerivata and SIM channels to
	 * getDatoMath. ACC_LAT and ANGLE_GPS first compute the radii once, the listed raw types read
	 * getDatoSingolo, and any other type gives 0. getDato adds the moving average on top of this.
	 */
	public double getDatoGenerico(DanasDataStructureConstants.ValueType type, int index) {		
		
		switch (type){
		    
		case dVEL_GPS:
		case dRPM:
		case dSPEED1:
		case dSPEED2:			
		case dANALOG1:
		case dANALOG2:
		case dANALOG3:
		case dANALOG4:
		case dANALOG5: 
		case dANALOG6:
		case dANALOG7: 
		case dANALOG8:
			
		case dEXT1:
		case dEXT2:			
			
		 return getDatoDerivata(type, index);    
		 
		case SIM1:
		case SIM2:
			
		 return getDatoMath(type, index);
			 
		case ACC_LAT: 
			if(!angoliCalcolati){

				calcolaRaggi();
			}	
			
			return getDatoSingolo(type,index); 	
			
		case ANGLE_GPS: 
			if(!angoliCalcolati){

				calcolaRaggi();
			}	
			
			return getDatoSingolo(type,index); 		

		case VEL_GPS:
		case RPM:
		case SPEED1:
		case SPEED2:	 
		case ANALOG1:
		case ANALOG2:
		case ANALOG3:
		case ANALOG4: 
		case ANALOG5: 
		case ANALOG6:
		case ANALOG7: 
		case ANALOG8:
		case GEARS: 
		case R_GEARS: 
			
		case MULTI: 
		case MULTI2:
		case MULTI3:
		case MULTI4:
		case MULTI5:
		case MULTI6:
		case MULTI7:
		case MULTI8: 
		case MULTI9:
		case MULTI10:
			
		case ALTITUDE: 	 
		case DELAY: 	 
		case SLIP: 			
			
		case EXT1:
		case EXT2:	
			
		case MATH_1:
		case MATH_2:
		case MATH_3:
		case MATH_4:
		case MATH_5:
		case MATH_6:	
		case MATH_7:
		case MATH_8:
		case MATH_9:
		case MATH_10:
			
		case HEART:			
			
			return getDatoSingolo(type,index);
        	
        default: return 0;
		}			
	}

	/**
	 * Reads a sub-sample position near value sample index for a time or a distance, session-wide
	 * or lap-relative. The resolution is one gap divided by the interpolation factor, and the
	 * offset of the request, in resolution steps, chooses the position. Fewer than two samples
	 * give 0.
	 */
	public double getDatoInterpolato(DanasDataStructureConstants.ValueType type, 
									 int index, 
									 double tempoSpazio,
									 boolean spazio,
									 boolean sessioni) {
		
		if(values.size() < 2){
			
			return 0;
		}
		
		DanasValueData v=values.get(index);	
		double confrontoSpazio;
		double risoluzione;
		
		if(spazio){
	
			if (sessioni){
				
				confrontoSpazio=v.getDistance();
			}
			else{
					
				confrontoSpazio=v.getDistanceLap();
			}
			
			if(index<values.size()-1){
				
				if(sessioni){
					
					risoluzione=(values.get(index+1).getDistance()-values.get(index).getDistance())/fattoreInterpolazione;
				}
				else{
					
					risoluzione=(values.get(index+1).getDistanceLap()-values.get(index).getDistanceLap())/fattoreInterpolazione;				
				}
			}
			else{
				
				if(sessioni){
					
					risoluzione=(values.get(index).getDistance()-values.get(index-1).getDistance())/fattoreInterpolazione;
				}
				else{					
					risoluzione=(values.get(index).getDistanceLap()-values.get(index-1).getDistanceLap())/fattoreInterpolazione;
				}				
			}
		}
		else{
			
			confrontoSpazio=v.getTelemetryTime();
		
			risoluzione=(double)1/fattoreInterpolazione;
		}
		
		// Example in time mode with factor 4: resolution 0.25, a sample at 1000 and a request at
		// 1000.5 give an offset of 2, so position index*4+2 is read.
		if(tempoSpazio>=confrontoSpazio){
			
			double deltaT=tempoSpazio-confrontoSpazio;
			
			int indiceInterpolato=Math.round((float)(deltaT/risoluzione));			

			// An offset of 0 reads the sample's own position index*factor.
			if(indiceInterpolato==0&&
				type!=DanasDataStructureConstants.ValueType.dANALOG2&&
				type!=DanasDataStructureConstants.ValueType.dANALOG3){
				
				return getDatoInterpolatoFiltrato(type, index*fattoreInterpolazione);
			}
			else{
				
				// Offsets beyond 3 are clamped to the last sub-position of this sample.
				if(indiceInterpolato>3){
					
					indiceInterpolato=3;
				}
				
				if(type==DanasDataStructureConstants.ValueType.dANALOG2||
					type==DanasDataStructureConstants.ValueType.dANALOG3){
										
					return getDatoInterpolatoFiltrato(type, index*fattoreInterpolazione+indiceInterpolato);
				}
				else{
					
					return getDatoInterpolatoFiltrato(type, index*fattoreInterpolazione+indiceInterpolato);
				}
			}
		}
		else{
			
			// A request before sample 0 reads the filtered sample 0. Other requests before the
			// sample count back from the previous sample: an offset k gives position
			// (index-1)*factor + 4-k, for example k=1 gives 3; beyond 3 the previous sample's own
			// position is read.
			if (index==0){
				
				return getDato(type,0);
			}
			else{
				
				double deltaT=confrontoSpazio-tempoSpazio;
				
				int indiceInterpolato=Math.round((float)(deltaT/risoluzione));	
				if(indiceInterpolato==0){
					
					if(type!=DanasDataStructureConstants.ValueType.dANALOG2&&
					   type!=DanasDataStructureConstants.ValueType.dANALOG3){
						
						return getDatoInterpolatoFiltrato(type, index*fattoreInterpolazione);
					}
					else{
						
						return getDatoInterpolatoFiltrato(type, index*fattoreInterpolazione);
					}
				}
				if(indiceInterpolato>3){
					
					if(type!=DanasDataStructureConstants.ValueType.dANALOG2&&
					   type!=DanasDataStructureConstants.ValueType.dANALOG3){
						return getDatoInterpolatoFiltrato(type, (index-1)*fattoreInterpolazione);
					}
					else{
						return getDatoInterpolatoFiltrato(type, (index-1)*fattoreInterpolazione);
					}
				}
				
				if(type==DanasDataStructureConstants.ValueType.dANALOG2||
				   type==DanasDataStructureConstants.ValueType.dANALOG3){
					indiceInterpolato=4-indiceInterpolato;				
					
					return getDatoInterpolatoFiltrato(type, (index-1)*fattoreInterpolazione+indiceInterpolato);
				}
				else{
					indiceInterpolato=4-indiceInterpolato;				
									
					return getDatoInterpolatoFiltrato(type, (index-1)*fattoreInterpolazione+indiceInterpolato);
				}
			}
		}
	}	
	
	/**
	 * Same arithmetic as getDatoInterpolato, but returns the pair {sample, sub-position} instead
	 * of a value. {0,0} is returned for short lists and for requests before sample 0.
	 */
	public int[] getIndiciInterpolati(DanasDataStructureConstants.ValueType type, 
			 int index, 
			 double tempoSpazio,
			 boolean spazio,
			 boolean sessioni) {
		
		int[] out = new int[2];
		out[0]=0;
		out[1]=0;
		
		if(values.size()<2){
			
			return out;
		}		
		
		DanasValueData v=values.get(index);	
		double confrontoSpazio;
		double risoluzione;
		
		if(spazio){
	
			if (sessioni){
				
				confrontoSpazio = v.getDistance();
			}
			else{
					
				confrontoSpazio = v.getDistanceLap();
			}
			
			if(index<values.size()-1){
				
				if(sessioni){
					
					risoluzione=(values.get(index+1).getDistance()-values.get(index).getDistance())/fattoreInterpolazione;
				}
				else{
					
					risoluzione=(values.get(index+1).getDistanceLap()-values.get(index).getDistanceLap())/fattoreInterpolazione;				
				}
			}
			else{
				
				if(sessioni){
					
					risoluzione=(values.get(index).getDistance()-values.get(index-1).getDistance())/fattoreInterpolazione;
				}
				else{					
					risoluzione=(values.get(index).getDistanceLap()-values.get(index-1).getDistanceLap())/fattoreInterpolazione;
				}				
			}
		}
		else{
			
			confrontoSpazio=v.getTelemetryTime();
		
			risoluzione=(double)1/fattoreInterpolazione;
		}
		
		// Past the sample: the pair is {index, offset}, with the offset clamped to 3.
		if(tempoSpazio>=confrontoSpazio){
			
			double deltaT=tempoSpazio-confrontoSpazio;
			
			int indiceInterpolato=Math.round((float)(deltaT/risoluzione));

			if(indiceInterpolato>3){
				
				indiceInterpolato=3;
			}			
			
			out[0]=index;
			out[1]=indiceInterpolato;
			
			return out;
		}
		else{
			
			if (index==0){
				
				return out;
			}
			else{
				
				// Before the sample: an offset of 0 yields {index-1, 4}, which is the same flat
				// position as {index, 0} when the factor is 4; beyond 3 it yields {index-1, 0}.
				double deltaT=confrontoSpazio-tempoSpazio;
				
				int indiceInterpolato=Math.round((float)(deltaT/risoluzione));	
				if(indiceInterpolato>3){

					out[0]=index-1;
					out[1]=0;

					return out;
				}
				else{

					out[0]=index-1;
					out[1]=4-indiceInterpolato;
					
					return out;
				}
			}
		}		
	}	
	
	/**
	 * Centred moving average over flat interpolated positions, with the same edge shrinking as
	 * getDato. Example: a window of 5 at position 1 averages positions 0..2. Without filtering, or
	 * when the odd-window condition fails, it reads the single position.
	 */
	public double getDatoInterpolatoFiltrato(DanasDataStructureConstants.ValueType vt, int indiceReale){
		
        int elementiFiltro = 1; 
    	double tempoInizio = 1;
    	double tempoFine = 2;
    	
    	tempoInizio = values.get(0).getTelemetryTime();
    	tempoFine = values.get(getAllValueData().size()-1).getTelemetryTime();
    	
    	// The filter length is looked up with a spacing of factor times 100, not with the measured
    	// sample spacing.
    	int deltaT=fattoreInterpolazione*100;
    	
    	elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);
    	
    	if(elementiFiltro>1){
    		
    		double valore = 0;
    		
    		// Total number of flat positions is the sample count times the factor.
    		if (values.size()*fattoreInterpolazione>elementiFiltro&&elementiFiltro%2==1) {
    
    			if (indiceReale<(elementiFiltro-1)/2){
					
					int lunghezzaFiltroIniziale = 1;
					
					lunghezzaFiltroIniziale = indiceReale*2+1;
					valore = 0;

					for (int j=0;j<lunghezzaFiltroIniziale;j++) {
		        		
		        	valore+=getDatoSingoloInterpolato(indiceReale-((lunghezzaFiltroIniziale-1)/2)+j, vt);
		        	}

					valore = valore/lunghezzaFiltroIniziale;	
					
					return valore;
				}
    			else if(indiceReale>=values.size()*fattoreInterpolazione-(elementiFiltro-1)/2){
        			
        			int lunghezzaFiltroIniziale = 1;
    				lunghezzaFiltroIniziale = (values.size()*fattoreInterpolazione-1-indiceReale)*2+1;
    				valore = 0;

    	        	for (int j = 0; j < lunghezzaFiltroIniziale; j++) {
    	        		
    	        	valore += getDatoSingoloInterpolato(indiceReale - ((lunghezzaFiltroIniziale - 1) / 2) + j, vt);
    	        	}
    	        	
    	        	valore = valore/lunghezzaFiltroIniziale;
    	        	
					return valore;
        		}
    			else{

					for (int j=0;j<elementiFiltro;j++) {
		        		
		        	valore+=getDatoSingoloInterpolato(indiceReale-((elementiFiltro-1)/2)+j, vt);
		        	}  
					
					valore = valore/elementiFiltro;
					
					return valore;
    			}				
    		}
    	}

    	
    	return getDatoSingoloInterpolato(indiceReale,vt);
	}
	
	
	/**
	 * Splits a flat position into sample and sub-position; with factor 4, position 9 is sample 2,
	 * sub-position 1.
	 */
	public double getDatoSingoloInterpolato(int indice, DanasDataStructureConstants.ValueType vt) {
		
		int indiceIntero=0;
		int indiceInterpolato=0;	
		
		indiceIntero=(int)indice/fattoreInterpolazione;
		
		indiceInterpolato=indice%fattoreInterpolazione;
		
		// For ANALOG2 and ANALOG3, sub-position 0 is the raw sample and sub-position k reads
		// interpolated slot k-1, so their slot arrays hold only the points between samples.
		if(vt==DanasDataStructureConstants.ValueType.ANALOG2||vt==DanasDataStructureConstants.ValueType.ANALOG3){
			
			if(indiceInterpolato==0){
				
				return getDatoGenerico(vt,indiceIntero);
			}
			else{
				
			  return getDatoSingoloInterpolato(vt, indiceIntero, indiceInterpolato-1);
			}
		}
		else{
			
			return getDatoSingoloInterpolato(vt, indiceIntero, indiceInterpolato);		
		}
	}	

	/**
	 * Builds the interpolated arrays on first use. Only ANALOG2, ANALOG3 and their derivatives
	 * have interpolated data; every other type gives 0.
	 */
	public double getDatoSingoloInterpolato(DanasDataStructureConstants.ValueType vt,
							  				  int index,
							  				  int indexInterpolato) {
		 
		 if(!datiInterpolati){
			 
			 DanasDataStructure.getInstance().interpolaDati(this);
		 }
		 
		switch (vt) {
			case ANALOG2: 
				
				return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogInterpolati(2)[indexInterpolato],vt,sessionID);
				
			case ANALOG3: 
				return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogInterpolati(3)[indexInterpolato],vt,sessionID);
	    
			case dANALOG2: 
				return MeasuresUtil.GenericDataConverterDerivataInterpolata(values.get(index).getdAnalogInterpolati(2)[indexInterpolato],vt,this);
				
			case dANALOG3: 
				return MeasuresUtil.GenericDataConverterDerivataInterpolata(values.get(index).getdAnalogInterpolati(3)[indexInterpolato],vt,this);
				
			default: return 0;
		}		 		
	}

	/**
	 * Time search over value samples with the same clamping and tie rule as the GPS version.
	 */
	public int indexOfNearestValuetoTTime(double time, DanasDataStructureConstants.BoundLap t){
		if (values.size() == 0)
			return 0;
		else{
			DanasValueData oldvaluedata = values.get(0);
			DanasValueData lastvaluedata = values.get(values.size()-1);
			if (time < oldvaluedata.getTelemetryTime())
				return 0;
			if (time > lastvaluedata.getTelemetryTime())
				return values.size()-1;
			for (int i=1; i<values.size(); i++){
				DanasValueData valuedata = values.get(i);
				if (valuedata.getTelemetryTime() > time){
					double dt1 = valuedata.getTelemetryTime()-time;
					double dt2 = time-oldvaluedata.getTelemetryTime();
					if (t == BoundLap.NEAREST){
						if (dt1<dt2)
							return i;
						else
							return i-1;
					}
					else if (t==BoundLap.PREVIOUS)
						return i-1;
					else if (t==BoundLap.NEXT)
						return i;
				}
				oldvaluedata = valuedata;
			}
			return values.size()-1;
		}
	
	}
	
	/**
	 * Raw last timestamp, without the factor 10 used by getSessionEndTime; value samples are
	 * preferred over GPS, and 0 is returned when both lists are empty.
	 */
	public double getEndTelemetryTime(){
		
		if (values.size() > 0)
			return values.get(values.size()-1).getTelemetryTime();
		else if (gps.size()!=0)
			return gps.get(gps.size()-1).getTelemetry_time();
		else
			return 0;
	}	
	
	/**
	 * Filtered read. Takes the sample spacing as in getTempoCampionamento, looks up the window
	 * length, refreshes a math channel whose formula changed, and averages getDatoGenerico over a
	 * centred window that shrinks at the edges. An empty sample list throws at the first read.
	 */
	public double getDato(DanasDataStructureConstants.ValueType type, int index) {

    	int elementiFiltro = 1; 
    	int deltaT = 1;
    	
    	double tempoInizio = 1;
    	double tempoFine = 2;
    	
    	    	
    	tempoInizio = values.get(0).getTelemetryTime();
    	tempoFine = values.get(getAllValueData().size()-1).getTelemetryTime();
    	
    	deltaT = (int) Math.round((tempoFine-tempoInizio)/(getAllValueData().size()-1)); 	    	
        
        elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT,type);
        
        // Must run before the averaging, so the reads below see math values built from the current
        // formula.
        if (type==DanasDataStructureConstants.ValueType.MATH_1||
		   type==DanasDataStructureConstants.ValueType.MATH_2 ||
		   type==DanasDataStructureConstants.ValueType.MATH_3 ||
		   type==DanasDataStructureConstants.ValueType.MATH_4 ||
		   type==DanasDataStructureConstants.ValueType.MATH_5 ||
		   type==DanasDataStructureConstants.ValueType.MATH_6 ||
		   type==DanasDataStructureConstants.ValueType.MATH_7 ||
		   type==DanasDataStructureConstants.ValueType.MATH_8 ||
		   type==DanasDataStructureConstants.ValueType.MATH_9 ||
		   type==DanasDataStructureConstants.ValueType.MATH_10) {
        	
        	verificaCanaleMatematico(type);
			            
			
        }    
        
    	// Each filtered read calls getDatoGenerico once per window element, so the cost grows with
    	// the window length.
    	if(elementiFiltro>1){
    		
    		double valore = 0;
    		
    		// With a window longer than 1 that is even, or not shorter than the data, the result
    		// is 0 rather than the raw value.
    		if (getAllValueData().size()>elementiFiltro&&elementiFiltro%2==1) {
    			
				
				int lunghezzaFiltroIniziale = 1;
				if (index<(elementiFiltro-1)/2) {
					
					lunghezzaFiltroIniziale = index*2+1;
					valore = 0;

					for (int i=0;i<lunghezzaFiltroIniziale;i++) {
		        		
		        	valore+=getDatoGenerico(type,index-((lunghezzaFiltroIniziale-1)/2)+i);
		        	}    							
					valore = valore/lunghezzaFiltroIniziale;
				}
				else if(index>=getAllValueData().size()-(elementiFiltro-1)/2){
					
					lunghezzaFiltroIniziale = (getAllValueData().size()-1-index)*2+1;
					valore = 0;

    		        	for (int i=0;i<lunghezzaFiltroIniziale;i++) {
    		        		
    		        	valore+=getDatoGenerico(type,index-((lunghezzaFiltroIniziale-1)/2)+i);
    		        }        
					valore = valore/lunghezzaFiltroIniziale;
				}
				else{
				
					for (int i=0;i<elementiFiltro;i++) {
		        		
		        	valore+=getDatoGenerico(type,index-((elementiFiltro-1)/2)+i);
		        	}  
					valore = valore/elementiFiltro;
				}
    		}
    		else 	return 0;
    		
    	return valore;
    	}else{
    		return getDatoGenerico(type,index);    
    	} 
        	
	} 	

	/**
	 * SIM1 reads the RPM array and SIM2 the gear array. The result is 0 unless the simulation is
	 * active in DanasDataStructure and index lies within rpmSimulati.
	 */
	public double getDatoMath(DanasDataStructureConstants.ValueType type, int index) {

		resMath = new double[1];
				
		if(!DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()){
		
			return 0;
		}	
		
		if (rpmSimulati == null||index>=rpmSimulati.length) {
			
			return 0;
		}
		
		if(type==DanasDataStructureConstants.ValueType.SIM1){
		
			resMath[0] = rpmSimulati[index];
		}
		else{
		
			resMath[0] = marcieSimulate[index];
		}
		
		return resMath[0];
	}	
	
	/**
	 * Difference of two converted neighbouring values times 100, divided by their time gap; index
	 * 0 and equal timestamps give 0. Speed derivatives are then divided by 3.6 and RPM by 60.
	 * Example: RPM going from 6000 to 6600 over a gap of 10 gives 100*600/10 = 6000, and 6000/60 =
	 * 100.
	 */
	public double getDatoDerivata(DanasDataStructureConstants.ValueType type, int index) {
		
		double tempo2,tempo1;
		
		if (index == 0){
			
			return 0;
		}
		
		if (type== DanasDataStructureConstants.ValueType.dVEL_GPS){
			
			tempo2=gps.get(index).getTelemetry_time();
			tempo1=gps.get(index-1).getTelemetry_time();
		}
		else{
			
			tempo2=values.get(index).getTelemetryTime();
			tempo1=values.get(index-1).getTelemetryTime();
		}
		
		// each derivative type sits 12 places after its source channel in ValueType
		int numero = type.ordinal();
		// Each derivative type sits 12 ordinals after its source channel in ValueType, so
		// inserting or reordering constants there breaks every derivative silently. For example,
		// dRPM must be exactly 12 places after RPM. dEXT1/dEXT2 sit right after EXT1/EXT2 instead.
		DanasDataStructureConstants.ValueType original = DanasDataStructureConstants.ValueType.values()[numero-12];
		if (type == DanasDataStructureConstants.ValueType.dEXT1 || type == DanasDataStructureConstants.ValueType.dEXT2)
			original = DanasDataStructureConstants.ValueType.values()[numero-2];
		if (tempo2==tempo1){
			
			return 0;
		}
		else{
			
			// dVEL_GPS takes its times from the GPS list, matching getDatoSingolo, which reads
			// VEL_GPS from GPS fixes.
			double res = (double)100*(getDatoSingolo(original,index)-getDatoSingolo(original,index-1))/
			(tempo2-tempo1);
			if (type == DanasDataStructureConstants.ValueType.dVEL_GPS || type == DanasDataStructureConstants.ValueType.dSPEED1 || type == DanasDataStructureConstants.ValueType.dSPEED2) {
				
			  return res/3.6;
			}
			else if (type == DanasDataStructureConstants.ValueType.dRPM){
				
			  return res/(double)60;
			}
			else{
				
			  return res;
			}
		}

	}

    /**
     * Converts one stored sample for the given type with MeasuresUtil and the session id.
     * GPS-based types return 0 when there are no fixes; types not listed return 0.
     */
    public double getDatoSingolo(DanasDataStructureConstants.ValueType type, int index) {

    	    	    	
		switch (type) {		
		        
	    case VEL_GPS: 
	    	if (gps.size()==0) return 0;
	        return MeasuresUtil.GenericDataConverter(gps.get(index).getSpeed(),type,sessionID);
	    case RPM: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getRPM(),type,sessionID);
	    case SPEED1: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getSpeed1(),type,sessionID);
	    case SPEED2: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getSpeed2(),type,sessionID);
	    case ANALOG1: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(1),type,sessionID);
	    case ANALOG2: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(2),type,sessionID);
	    case ANALOG3: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(3),type,sessionID);
	    case ANALOG4: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(4),type,sessionID);
	    case ANALOG5: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(5),type,sessionID);
	    case ANALOG6: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(6),type,sessionID);
	    case ANALOG7: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(7),type,sessionID);
	    case ANALOG8: 
	        return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(8),type,sessionID); 
	        
	    // GEARS passes the negated ratio to InsertedGear, while R_GEARS returns the ratio itself.
	    case GEARS: 
	    	return MeasuresUtil.InsertedGear(-MeasuresUtil.GearRatio(values.get(index),sessionID),sessionID);
	    case R_GEARS: 
	        return MeasuresUtil.GearRatio(values.get(index),sessionID);             	
	
	    case MULTI: 
	    	
	    case MULTI2: 
	    case MULTI3:
	    case MULTI4:	    		    	
	    case MULTI5:
	    case MULTI6:
	    case MULTI7: 
	    case MULTI8:
	    case MULTI9:  
	    case MULTI10:  	    	
	    	
	    		int canaleSelezionato = 0;

	    		switch(type){
	    			case MULTI:{canaleSelezionato=0;}break;
	    			case MULTI2:{canaleSelezionato=1;}break;  
	    			case MULTI3:{canaleSelezionato=2;}break;  
	    			case MULTI4:{canaleSelezionato=3;}break;  
	    			case MULTI5:{canaleSelezionato=4;}break;  
	    			case MULTI6:{canaleSelezionato=5;}break;  
	    			case MULTI7:{canaleSelezionato=6;}break; 
	    			case MULTI8:{canaleSelezionato=7;}break; 
	    			case MULTI9:{canaleSelezionato=8;}break; 
	    			case MULTI10:{canaleSelezionato=9;}break; 
					default:break;
	    		}        
	    	
	    	
	    	// Analog slot 9 carries all the multiplexed sub-channels.
	    	double valore = MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(9),type,sessionID);
	    	int indice = (int)(valore/65535);
	    	
	    	// sample belongs to another sub-channel: take the value from the nearest sample of this one
	    	if (indice!= canaleSelezionato) {
	         	
	    		int indiceInferiore = index;
	    		int indiceSuperiore = index;
	    		
	    		double valorePrima = 0;
	    		double valoreDopo = 0;
	    		
	    		// Scans backwards, then forwards, until a sample of the wanted sub-channel is
	    		// found or the list ends; the candidate nearer by these counters is used, with
	    		// ties going backwards.
	    		while(indiceInferiore>0&&indice!= canaleSelezionato){
	    			
	    			valorePrima = MeasuresUtil.GenericDataConverter(values.get(indiceInferiore).getAnalogs(9),type,sessionID);
	    			
	    			indiceInferiore--;
	    			indice = (int)(valorePrima/65535);
	    		}
	    		
	    		indice = (int)(valore/65535);
	    		while(indiceSuperiore<values.size()-1&&indice!= canaleSelezionato){
	    			
		    		valoreDopo = MeasuresUtil.GenericDataConverter(values.get(indiceSuperiore).getAnalogs(9),type,sessionID);	    				
	    			
	    			indiceSuperiore++;
	    			indice = (int)(valoreDopo/65535);
	    		}

	    		if(indiceSuperiore-index<index-indiceInferiore){
	    			
	    			valore=valoreDopo;
	    		}
	    		else{
	    			
	    			valore=valorePrima;
	    		}
	    		
	    		
	    		indice = (int)(valore/65535);
	    		// When neither direction found the sub-channel, the result is 0.
	    		if(indice!= canaleSelezionato){
	    			
	    			return 0;
	    		}
	    	}
	        
	        
	           	
	    	// Keeps only the remainder below the sub-channel part; for example 196700 leaves 95.
	    	valore-=65535*(int)(valore/65535);
	    	
	    	
	    	
	    	
	    	// The bike type comes from the settings of the session that DanasDataStructure holds
	    	// under this id.
	    	valore = DanasDataStructure.getInstance().getValoreCanaleMulti(canaleSelezionato,DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getTipoMoto(), valore);
	    	return valore;     	
	    case ANGLE_GPS: 
	    	
	    	if (gps.size()==0) return 0;
	    	return gps.get(index).getAngle();  
	    	
	    case ACC_LAT: 
	    	
	    	if (gps.size()==0) return 0;
	    	return gps.get(index).getAccLat();     	
	    	
	    case ALTITUDE: 
	    	if (gps.size()==0) return 0;
	        return gps.get(index).getAltitudine(); 
	    case DELAY: 
	    	if (gps.size()==0) return 0;
	        return gps.get(index).getLapDelay(); 
	        
	    case SLIP: 
	    	
	    	double sp1 = MeasuresUtil.GenericDataConverter(values.get(index).getSpeed1(),
					   DanasDataStructureConstants.ValueType.SPEED1,
					   sessionID);
	    	double sp2 = MeasuresUtil.GenericDataConverter(values.get(index).getSpeed2(),
								   DanasDataStructureConstants.ValueType.SPEED2,
								   sessionID);
	    	if (sp1!=0) {
	     	
	    		return 100*(sp1 - sp2)/sp1;
	    	}
	    	else{
	    	
	    		return 0;
	    	}

	    case EXT1:{
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(10),type,sessionID); 
	    }   	  
	    
	    case EXT2:{

	    	return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(11),type,sessionID); 	    		    	
	    }		    
	    
	    case MATH_1:{	
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(0),type,sessionID); 
	    }	  
	    case MATH_2:{
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(1),type,sessionID); 	    		    	
	    } 
	    case MATH_3:{
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(2),type,sessionID); 
	    }	  
	    case MATH_4:{
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(3),type,sessionID); 	    		    	
	    }  
	    case MATH_5:{
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(4),type,sessionID); 
	    }	  
	    case MATH_6:{	 
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(5),type,sessionID); 	    		    	
	    } 
	    case MATH_7:{	
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(6),type,sessionID); 
	    }	
	    case MATH_8:{
	    	 	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(7),type,sessionID); 	    		    	
	    }
	    case MATH_9:{

	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(8),type,sessionID); 
	    }	  
	    case MATH_10:{
	 	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getMath(9),type,sessionID); 	    		    	
	    }      
	    
	    case HEART:
	    	
	    	return MeasuresUtil.GenericDataConverter(values.get(index).getAnalogs(12),type,sessionID);
	    	
	    default: return 0;
    	    	    		
	    }
    }
    
    /**
     * Rebuilds the ratio list from scratch, copies it into a new Vector and returns up to six
     * ratios, ordered by decreasing value.
     */
    public Vector<Double> calculateGears() {

        gears = new Vector<GearValueTime>();

        
        findGears();

        Vector<GearValueTime> new_gears = new Vector<GearValueTime>();
        
        for (int j=0;j<gears.size();j++) {
        	GearValueTime t = gears.get(j);
        	new_gears.add(t);
        }
        
        gears = new_gears;
        
        
        return findBestGears();
    }
    
    // inserts the gear keeping the array ordered by decreasing time, shifting the others down
    private GearValueTime[] fitGear(GearValueTime[] gears, int index, GearValueTime gear) {
        // Example: with slots [A(50), B(20), null], inserting C(30) passes A, takes B's place and
        // pushes B into the empty slot. When all slots are full, whatever is pushed past the last
        // one is dropped.
        if (gears[index] == null) {
            gears[index] = gear;
        } else {
            if (gears[index].time < gear.time) {
                GearValueTime vt = gears[index];
                gears[index] = gear;
                if (index != gears.length - 1) {
                    gears = fitGear(gears, index + 1, vt);
                }
            } else {
                if (index != gears.length - 1) {
                    gears = fitGear(gears, index + 1, gear);
                }
            }
        }
        return gears;
    }

    /**
     * Keeps the six ratios seen for the most samples, then sorts them by decreasing value. Nulls
     * are skipped, so fewer than six ratios leave trailing nulls that the returned list omits.
     */
    private Vector<Double> findBestGears() {
        GearValueTime best[] = new GearValueTime[6];
        for (int i = 0; i < gears.size(); i++) {
            GearValueTime vt = gears.get(i);
            best = fitGear(best, 0, vt);
        }
        for (int i = 0; i < best.length; i++) {
            if (best[i] != null) {
            }
        }
        // Selection sort: each pass swaps the largest remaining ratio into place.
        for (int i = 0; i < 5; i++) {
            GearValueTime max = best[i];
            int maxidx = i;
            for (int j = i + 1; j < 6; j++) {
                GearValueTime t = best[j];
                if (t == null) continue;
                if (max.value < t.value) {
                    max = t;
                    maxidx = j;
                }
            }
            GearValueTime tmp = best[i];
            best[i] = max;
            best[maxidx] = tmp;
        }
        gears_found = best;
        Vector<Double> marce = new Vector<Double>();
        
        for (int i = 0; i < gears_found.length; i++) {
            if (gears_found[i] != null) {
                System.out.println("marcia: " + gears_found[i].getValue());
               marce.add(gears_found[i].getValue());
               
              
            }
        }
        
        return marce;
    }
    
    /**
     * Per sample, skips speeds below 10 and turns RPM over speed into a ratio truncated to three
     * decimals, skipping ratios above 15. A ratio must repeat before it counts, and counted ratios
     * are merged into gears, where equal entries increase their count.
     */
    private void findGears() {
        GearValueTime old_gear = null;

        
        for (int i = 0; i < values.size(); i++) {
            DanasValueData v = values.get(i);

            double vel = 0;
            
            SpeedTypeGear speedused = getSessionSettings().getSpeedTypeGear();
            if (speedused == SpeedTypeGear.SPEED1) {

                if (MeasuresUtil.doubleToVel1(v.getSpeed1(),sessionID) < 10) {
                    continue;
                }
                vel = 1 / (v.getSpeed1() * 2.56e-05);
            } else 
            
            if (speedused == SpeedTypeGear.SPEED2) {

	        	if (MeasuresUtil.doubleToVel1(v.getSpeed2(),sessionID) < 10) {
	                continue;
	            }
	            vel = 1 / (v.getSpeed2() * 2.56e-05);
            } 
            
            
            
            // This assignment runs after the branches above, so unless SPEED2 is selected the
            // final ratio is built from speed1.
            if (speedused != SpeedTypeGear.SPEED2)
            vel = 1 / (v.getSpeed1() * 2.56e-05);

                

            // A zero result stays only when the chosen speed branch was skipped before it assigned
            // anything, and such samples are ignored.
            if (vel != 0.0) {

                // Revolutions per second divided by the speed term gives the ratio compared across
                // samples.
                double rps = MeasuresUtil.doubleToRPM(v.getRPM()) / 60.0;
                double gear = normalizeGear((rps/vel));
                if( gear>15) {
                	continue;
                }
                
                // a ratio counts only after it has been stable for 10 consecutive samples
                GearValueTime vt = new GearValueTime(gear);
                if (old_gear != null) {
                    if (!old_gear.equals(vt)) {
                        old_gear = vt;
                        continue;
                    } else {
                        old_gear.increase();
                       if (old_gear.time < 10)
                            continue;
                    }
                }
                // Equality between GearValueTime objects decides whether this ratio joins an
                // existing entry.
                int idx = gears.indexOf(vt);
                if (idx == -1) {
                    gears.add(vt);
                } else {
                    GearValueTime tmp = gears.get(idx);
                    tmp.increase();
                    // The stored ratio moves halfway towards the new reading, for example 2.500
                    // and 2.510 give 2.505.
                    tmp.value = normalizeGear((tmp.value + vt.value) / 2.0);
                    gears.set(idx, tmp);
                }
                old_gear = vt;
            }
        }
    }

    /**
     * Truncates towards zero at three decimals: 2.34567 gives 2.345 and -1.2345 gives -1.234.
     */
    private static double normalizeGear(double gear) {
        return (int) (gear * 1000) / (double) 1000;
    }

    
    /**
     * Chooses SPEED1 unless its average lies within 1 of the magnitude of its max or min, as with
     * a constant channel, then tests SPEED2 the same way, falling back to SPEED1. It reads the
     * analysis table, so before aggiornaAnalisi all values are 0 and the fallback applies.
     */
    public void findBestSpeedType() {

    	
    	double delta = 1;
    	
    	
    	double avgmax1 = Math.abs(getAvgGenericData(DanasDataStructureConstants.ValueType.SPEED1))-
    		Math.abs(getMaxGenericData(DanasDataStructureConstants.ValueType.SPEED1));
    	
    	double avgmin1 = Math.abs(getAvgGenericData(DanasDataStructureConstants.ValueType.SPEED1))-
		Math.abs(getMinGenericData(DanasDataStructureConstants.ValueType.SPEED1));    	

    	// Example: SPEED1 with max 0, min 0 and average 0 is rejected, so SPEED2 is tested next.
    	if (!(Math.abs(avgmax1) < delta || Math.abs(avgmin1) < delta)) {

    		speedType = DanasDataStructureConstants.SpeedType.SPEED1;
    		return;
    	}

     	double avgmax2 = Math.abs(getAvgGenericData(DanasDataStructureConstants.ValueType.SPEED2))-
     		Math.abs(getMaxGenericData(DanasDataStructureConstants.ValueType.SPEED2));
     	
     	double avgmin2 = Math.abs(getAvgGenericData(DanasDataStructureConstants.ValueType.SPEED2))-
 		Math.abs(getMinGenericData(DanasDataStructureConstants.ValueType.SPEED2));         	
     	
        if (!(Math.abs(avgmax2) < delta || Math.abs(avgmin2) < delta)) {
            
       	 speedType = DanasDataStructureConstants.SpeedType.SPEED2;
            return;
            
        }
        
        speedType = DanasDataStructureConstants.SpeedType.SPEED1;
    }    

    public List<Double> getVelGPS_I(){
    
    return vel_gps;
    
    }
    
    public List<Double> getTimeGPS_I(){
        
        return time_gps;
        
        }
    
   /**
    * Blocking single-slot handoff between the script thread and creaArrayMath. put waits while the
    * slot is full and get waits while it is empty, and each wakes the other side through
    * notifyAll.
    */
   public class MyBuffer {

		private Double data = null;

		/**
		 * Takes the value and empties the slot, so a later put can proceed.
		 */
		public synchronized double get() throws Exception {

			while (data==null) wait();

			double d = data;
			data=null;

			notifyAll();

			return d;
		}

		/**
		 * Waits until the slot is empty; creaArrayMath relies on exactly one put per run, from
		 * either the script or its error handler.
		 */
		public synchronized void put(double d) throws Exception { 

			while (data!=null) wait();	

			data = d;

			notifyAll();
		}
	}			
}
