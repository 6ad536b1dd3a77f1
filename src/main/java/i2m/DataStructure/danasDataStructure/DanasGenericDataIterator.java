/*
 * Walks one telemetry channel as a stream of doubles, over a whole session or one lap. The
 * constructor calls init(), which picks the GPS or value-data list for the channel type, records
 * its size and sets whether values are derivatives. Each next() pulls one record in getData(),
 * reads the channel and passes it through der(). der() converts the value, or, for derivative
 * types, divides the change by the time step using the previous sample it keeps in fields. The
 * SIM1 and SIM2 channels are computed up front into mathData by creaArrayMath() and then read by
 * position.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DanasGenericDataIterator implements Iterator<Double>, Iterable<Double>{
	
	/**
	 * Chosen channel; it selects the source list in init(), the test in hasNext() and the
	 * extraction in getData().
	 */
	ValueType type;
	DanasSession session;
	DanasLap lap;
	/**
	 * Raw value and telemetry time of the last sample seen by der(); NaN until the first sample,
	 * which makes the first derivative 0.
	 */
	double previous = Double.NaN;
	double previoust = Double.NaN;
	/**
	 * Cursor over GPS records, set by init() only for GPS-based types; it stays null for value
	 * types.
	 */
	Iterator<DanasGPSData> gli=null;
	/**
	 * Cursor over value records, set by init() for value-based types including SIM1 and SIM2.
	 */
	Iterator<DanasValueData> vli =null;
	/**
	 * Second cursor over the same value list, consumed entirely by creaArrayMath() so that vli
	 * stays at the start for normal iteration.
	 */
	Iterator<DanasValueData> vliMath =null;

	boolean init=false;
	/**
	 * Overwritten with true inside der(), so der() converts values whatever the constructor
	 * received.
	 */
	private boolean conversion=false;
	/**
	 * True for the d-types and DELAY; tells der() to return a rate of change instead of a value.
	 */
	private boolean deriv = false;
	/**
	 * True when built from a lap, so init() reads the lap's lists instead of the session's.
	 */
	boolean lapscope=false;
	int sessionID;
	private int size=0;

	/**
	 * Position in mathData; it starts at -1 so the first SIM read returns element 0.
	 */
	private int index=-1;
	double[] mathData; //array che contiene i dati sui canali simulati
	
	double previoustMath=Double.NaN;
	
	double previousMathRpm=Double.NaN;
	double previousMathSpd1=Double.NaN;
	double previousMathSpd2=Double.NaN;
	double previousMathAn1=Double.NaN;
	double previousMathAn2=Double.NaN;
	double previousMathAn3=Double.NaN;
	double previousMathAn4=Double.NaN;
	double previousMathAn5=Double.NaN;
	double previousMathAn6=Double.NaN;
	double previousMathAn7=Double.NaN;
	double previousMathAn8=Double.NaN;
	double previousMathAn9=Double.NaN;
	double previousMathExt1=Double.NaN;
	double previousMathExt2=Double.NaN;
	
	
	/**
	 * Single-slot handoff between threads: put blocks while a value is held, get blocks while
	 * empty, and each wakes the other through notifyAll.
	 */
	public class MyBuffer {   
		private Double data = null;     

		/**
		 * Waits until a value is present, takes it, empties the slot and wakes waiting writers.
		 */
		public synchronized double get() throws Exception{   

			while(data==null)     
				wait();    

			double d = data;     
			data = null;     
			notifyAll();     
			return d;   
		}    

		/**
		 * Waits until the slot is empty before storing, so a value is never overwritten before it
		 * is read.
		 */
		public synchronized void put(double d) throws Exception{    

			while(data!=null)       
				wait();         
			data=d;       
			notifyAll();   
		} 
	}


	/**
	 * Session scope: iterates all GPS or value records of the session; init() runs here so size()
	 * is valid right away.
	 */
	public DanasGenericDataIterator(DanasSession session, ValueType t, boolean conversion) {
		this.type=t;
		this.session=session;
		this.conversion = conversion;
		this.sessionID=session.getSessionID();
		init();
	}
	
	/**
	 * Lap scope: iterates only the lap's records, but the session and its ID still come from the
	 * lap's session for conversion and simulation.
	 */
	public DanasGenericDataIterator(DanasLap lap, ValueType t, boolean conversion) {
		this.type=t;
		this.lap=lap;
		this.conversion = conversion;
		this.lapscope=true;
		this.sessionID=lap.getSession().getSessionID();
		this.session=lap.getSession();
		init();	
	}
	
	/**
	 * Returns the same object, so a for-each loop consumes this cursor and a second loop over it
	 * yields nothing.
	 */
	@Override
	public Iterator<Double> iterator() {
		return this;
	}


	/**
	 * Delegates to whichever list cursor init() set for the type; unknown types report no
	 * elements.
	 */
	@Override
	public boolean hasNext() {
		if(!init)
			init();
		switch(type){
		case VEL_GPS:case dVEL_GPS:case ANGLE_GPS:case ACC_LAT:case ALTITUDE:case DELAY:case DDS:
			return gli.hasNext();
		case RPM: case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: 
		case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8:
		case dRPM:case dSPEED1:case dSPEED2:case dANALOG1:case dANALOG2:case dANALOG3:
		case dANALOG4:case dANALOG5:case dANALOG6:case dANALOG7:case dANALOG8:
		case GEARS:case R_GEARS: case SIM1: case SIM2:case MULTI:case MULTI2:case MULTI3:
		case MULTI4:case MULTI5: case MULTI6:case MULTI7:case MULTI8:case MULTI9:case MULTI10:
		case SLIP:case EXT1:case EXT2:case dEXT1:case dEXT2:
		case MATH_1:case MATH_2:case MATH_3:case MATH_4:case MATH_5:case MATH_6:case MATH_7:
		case MATH_8:case MATH_9:case MATH_10:case HEART:
			return vli.hasNext();
		default:
			return false;
		}
	}

	/**
	 * Throws NoSuchElementException at the end as the Iterator contract requires; otherwise it
	 * advances exactly one record.
	 */
	@Override
	public Double next() {
		if(!init)
			init();
		if (!hasNext())
			throw new NoSuchElementException();
		return getData();
	}

	/**
	 * Every branch advances its cursor by exactly one record, which keeps hasNext() and the
	 * derivative state in step with the data.
	 */
	private double getData(){
		switch(type){
		// The plain and derivative variants share a branch; the deriv flag set in init() makes
		// der() return either the value or its rate.
		case VEL_GPS: case dVEL_GPS:
			DanasGPSData g= gli.next();
			return der(g.getSpeed(),g.getTelemetry_time());
		case RPM: case dRPM:
			DanasValueData v=vli.next();
			return der(v.getRPM(),v.getTelemetryTime());
		case SPEED1: case dSPEED1: 
			v=vli.next();
			return der(v.getSpeed1(),v.getTelemetryTime());
		case SPEED2: case dSPEED2:
			v=vli.next();
			return der(v.getSpeed2(),v.getTelemetryTime());
		case ANALOG1: case dANALOG1:
			v=vli.next();
			return der(v.getAnalogs(1),v.getTelemetryTime());
		case ANALOG2: case dANALOG2: 
			v=vli.next();
			return der(v.getAnalogs(2),v.getTelemetryTime());
		case ANALOG3: case dANALOG3:
			v=vli.next();
			return der(v.getAnalogs(3),v.getTelemetryTime());
		case ANALOG4: case dANALOG4: 
			v=vli.next();
			return der(v.getAnalogs(4),v.getTelemetryTime());
		case ANALOG5: case dANALOG5:
			v=vli.next();
			return der(v.getAnalogs(5),v.getTelemetryTime());
		case ANALOG6: case dANALOG6: 
			v=vli.next();
			return der(v.getAnalogs(6),v.getTelemetryTime());
		case ANALOG7: case dANALOG7:
			v=vli.next();
			return der(v.getAnalogs(7),v.getTelemetryTime());
		case ANALOG8: case dANALOG8: 
			v=vli.next();
			return der(v.getAnalogs(8),v.getTelemetryTime());
		// InsertedGear is fed the negated gear ratio of the record, as in creaArrayMath().
		case GEARS: 
			v=vli.next();
			return MeasuresUtil.InsertedGear(-MeasuresUtil.GearRatio(v,sessionID),sessionID);
		case R_GEARS: 
			v=vli.next();
			return MeasuresUtil.GearRatio(v,sessionID);
		// vli is still advanced so hasNext() ends after size elements, matching the length of
		// mathData.
		case SIM1: 
			v=vli.next();
			index++;
			return mathData[index];
		case SIM2: 
			v=vli.next();
			index++;
			return mathData[index];
		// All ten MULTI types read the same raw analog 9 value here; the per-channel split is done
		// only in getMultiDato().
		case MULTI: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI2: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI3: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI4: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI5: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI6: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI7: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI8: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI9: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case MULTI10: 
			v=vli.next();
			return der(v.getAnalogs(9),v.getTelemetryTime());
		case ANGLE_GPS:
			g= gli.next();
			return g.getAngle();
		case ACC_LAT:
			g= gli.next();
			return g.getAccLat();
		case ALTITUDE:
			g= gli.next();
			return g.getAltitudine();
		// Consumes a GPS record but always yields 0; the deriv flag set in init() is not used on
		// this path.
		case DELAY:
			g= gli.next();
			return 0;
		// Percentage difference of the two converted speeds, e.g. sp1=50 and sp2=45 give
		// 100*(50-45)/50 = 10.
		case SLIP:
			v=vli.next();
			double sp1= MeasuresUtil.GenericDataConverter(v.getSpeed1(),ValueType.SPEED1,sessionID);
			double sp2= MeasuresUtil.GenericDataConverter(v.getSpeed2(),ValueType.SPEED2,sessionID);
			
			// Guards the division; a zero first speed gives 0 slip.
			if(sp1!=0)
				return 100*(sp1-sp2)/sp1;
			else
				return 0;
		case EXT1: case dEXT1:
			v=vli.next();
			return der(v.getAnalogs(10),v.getTelemetryTime());
		case EXT2: case dEXT2:
			v=vli.next();
			return der(v.getAnalogs(11),v.getTelemetryTime());
		case MATH_1: 
			v=vli.next();
			return der(v.getMath(0),v.getTelemetryTime());
		case MATH_2: 
			v=vli.next();
			return der(v.getMath(1),v.getTelemetryTime());
		case MATH_3: 
			v=vli.next();
			return der(v.getMath(2),v.getTelemetryTime());
		case MATH_4: 
			v=vli.next();
			return der(v.getMath(3),v.getTelemetryTime());
		case MATH_5: 
			v=vli.next();
			return der(v.getMath(4),v.getTelemetryTime());
		case MATH_6: 
			v=vli.next();
			return der(v.getMath(5),v.getTelemetryTime());
		case MATH_7: 
			v=vli.next();
			return der(v.getMath(6),v.getTelemetryTime());
		case MATH_8: 
			v=vli.next();
			return der(v.getMath(7),v.getTelemetryTime());
		case MATH_9: 
			v=vli.next();
			return der(v.getMath(8),v.getTelemetryTime());
		case MATH_10: 
			v=vli.next();
			return der(v.getMath(9),v.getTelemetryTime());
		case HEART: 
			v=vli.next();
			return der(v.getAnalogs(12),v.getTelemetryTime());
		case DDS:
			g= gli.next();
			return g.getDds();
		default:
			return Double.NaN;
		}
	}

	/**
	 * Does not remove anything or throw; it only logs to standard error.
	 */
	@Override
	public void remove() {
		System.err.println("Unable to remove GenericData from iterator");
	}

	/**
	 * Runs once from the constructor; each branch picks the lap or session list, takes a fresh
	 * cursor and records the list size.
	 */
	private void init(){
		switch(type){
		case VEL_GPS:
			if(!lapscope){
				gli=session.getAllGpsData().iterator();
				size=session.getAllGpsData().size();
			}
			else{
				gli=lap.getAllGPSData().iterator();
				size=lap.getAllGPSData().size();
			}
			deriv=false;
			break;
		case RPM:case SPEED1 :case SPEED2 :
		case ANALOG1 :case ANALOG2 :case ANALOG3 : case ANALOG4 : case ANALOG5 :case ANALOG6 : case ANALOG7 : case ANALOG8 :
		case GEARS :	case R_GEARS :	case MULTI : case MULTI2 : case MULTI3 : case MULTI4 : case MULTI5 : case MULTI6 : case MULTI7 : case MULTI8 : case MULTI9 : case MULTI10 :
		case SLIP: case EXT1: case EXT2 :case MATH_1 : case MATH_2 : case MATH_3 : case MATH_4 : case MATH_5 : case MATH_6 : case MATH_7 : case MATH_8 : case MATH_9 : case MATH_10 : case HEART:
			// Called only for non-derivative value channels, before their list is read.
			session.verificaCanaleMatematico(type);
			if(!lapscope){
				vli=session.getAllValueData().iterator();
				size=session.getAllValueData().size();
			}
			else{
				vli=lap.getAllValueData().iterator();
				size=lap.getAllValueData().size();
			}
			deriv=false;
			break;
		case dVEL_GPS:
			if(!lapscope){
				gli=session.getAllGpsData().iterator();
				size=session.getAllGpsData().size();
			}
			else{
				gli=lap.getAllGPSData().iterator();
				size=lap.getAllGPSData().size();

			}
			deriv=true;
			break;
		case dRPM:case dSPEED1 :case dSPEED2 :case dANALOG1 :
		case dANALOG2 :case dANALOG3 :case dANALOG4 :case dANALOG5 :case dANALOG6 :case dANALOG7 :case dANALOG8 :
		case dEXT1: case dEXT2:
			if(!lapscope){
				vli=session.getAllValueData().iterator();
				size=session.getAllValueData().size();
			}
			else{
				vli=lap.getAllValueData().iterator();
				size=lap.getAllValueData().size();

			}
			deriv=true;
			break;
		// SIM channels need mathData filled before the first next(), so creaArrayMath() runs here
		// over vliMath.
		case SIM1:case SIM2:
			if(!lapscope){
				vli=session.getAllValueData().iterator();
				vliMath=session.getAllValueData().iterator();
				size=session.getAllValueData().size();
				mathData=new double[size];
						
			}
			else{
				// With simulation active and the session's simulated arrays not yet built, it
				// first runs creaArrayMath() over the whole session, which stores those arrays on
				// the session.
				if(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()&&!DanasDataStructure.getInstance().getSession(sessionID).isArraySimCreated()) {
					session=lap.getSession();
					
					vli=session.getAllValueData().iterator();
					vliMath=session.getAllValueData().iterator();
					size=session.getAllValueData().size();
					mathData=new double[size]; 
					creaArrayMath();
				}
				
				// The cursors and mathData are then replaced by the lap's own, and creaArrayMath()
				// runs again for the lap's samples.
				vli=lap.getAllValueData().iterator();
				vliMath=lap.getAllValueData().iterator();
				size=lap.getAllValueData().size();
				mathData=new double[size];
			}
			

			// Returns at once when simulation is off, leaving mathData as zeros of length size.
			creaArrayMath();
			
			break;
		// Angles and lateral acceleration are filled by calcolaRaggi(), so it runs first if the
		// session says they are not computed.
		case ANGLE_GPS:case ACC_LAT:
			if (!session.getAngoliCalcolati()){
				session.calcolaRaggi();
			}
			if(!lapscope){
				gli=session.getAllGpsData().iterator();
				size=session.getAllGpsData().size();
			}
			else{
				gli=lap.getAllGPSData().iterator();
				size=lap.getAllGPSData().size();
			}
			deriv=false;
			break;
		case ALTITUDE: case DDS:
			if(!lapscope){
				gli=session.getAllGpsData().iterator();
				size=session.getAllGpsData().size();
			}
			else{
				gli=lap.getAllGPSData().iterator();
				size=lap.getAllGPSData().size();
			}
			deriv=false;
			break;
		case DELAY:
			if(!lapscope){
				gli=session.getAllGpsData().iterator();
				size=session.getAllGpsData().size();
			}
			else{
				gli=lap.getAllGPSData().iterator();
				size=lap.getAllGPSData().size();
			}
			deriv=true;
			break;
		default:break;
		}
		// Set last so hasNext() and next() skip init() from now on.
		init=true;
	}

	
	/**
	 * Decodes one sample of the multiplexed analog 9 stream for the MULTI channel given, using
	 * neighbouring samples when that index holds another channel; non-MULTI types return 0.
	 */
	public double getMultiDato(ValueType type, double[] analog9, int index){
		
		switch(type){
		case MULTI:case MULTI2:case MULTI3:case MULTI4:case MULTI5:case MULTI6:case MULTI7:case MULTI8:case MULTI9:case MULTI10:
		// MULTI to MULTI10 map to channel numbers 0 to 9, the factor of 65535 in the encoding.
		int canaleSelezionato=0;
		
		switch (type){
		case MULTI:
			canaleSelezionato=0;
			break;
		case MULTI2:
			canaleSelezionato=1;
			break;
		case MULTI3:
			canaleSelezionato=2;
			break;
		case MULTI4:
			canaleSelezionato=3;
			break;
		case MULTI5:
			canaleSelezionato=4;
			break;
		case MULTI6:
			canaleSelezionato=5;
			break;
		case MULTI7:
			canaleSelezionato=6;
			break;
		case MULTI8:
			canaleSelezionato=7;
			break;
		case MULTI9:
			canaleSelezionato=8;
			break;
		case MULTI10:
			canaleSelezionato=9;
			break;
		}
		// il dato multiplexato vale indice_canale*65535 + valore: se il campione
		// appartiene a un altro canale si usa il campione più vicino del canale scelto
		double valore=analog9[index];
		// Integer division recovers the channel number, e.g. 197805/65535 gives 3.
		int indice=(int)(valore/65535);
		if(indice!=canaleSelezionato){
			double valorePrima=0;
			double valoreDopo=0;
			int indiceInferiore=index;
			int indiceSuperiore=index;
			// Scans backward; each pass reads the current slot and then steps, so on exit
			// valorePrima holds the first earlier sample of the chosen channel, if one exists.
			while(indiceInferiore>0&&indice!=canaleSelezionato){
				valorePrima=analog9[indiceInferiore];
				indiceInferiore--;
				indice=(int)(valorePrima/65535);
			}
			
			indice=(int)(valore/65535);
			// Same scan forward, starting again from the channel of the original sample.
			while(indiceSuperiore<analog9.length-1&&indice!=canaleSelezionato){
				valoreDopo=analog9[indiceSuperiore];
				indiceSuperiore++;
				indice=(int)(valoreDopo/65535);
			}
			// Example: index 10 with matches at 8 and 12 ends the scans at 7 and 13; 13-1-10=2 is
			// less than 10-7+1=4, so the later sample is used.
			if(indiceSuperiore-1-index<index-indiceInferiore+1)
				valore=valoreDopo;
			else
				valore=valorePrima;
			
			// A side whose scan hit the array bound without a match is overridden by the other
			// side.
			if(canaleSelezionato!=(int)(valorePrima/65535))
				valore=valoreDopo;
			if(canaleSelezionato!=(int)(valoreDopo/65535))
				valore=valorePrima;
			indice=(int)(valore/65535);
			// Neither side held the chosen channel, so the result is 0.
			if(indice!=canaleSelezionato)
				return 0;
		}
		// Strips the channel offset, e.g. 197805-3*65535 leaves 1200.
		valore-=(65535*((int)(valore/65535)));
		// The raw value is mapped through getValoreCanaleMulti using the channel and the session's
		// getTipoMoto setting.
		valore=DanasDataStructure.getInstance().getValoreCanaleMulti(canaleSelezionato,DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getTipoMoto(), valore);
		return valore;
		}
		return 0;
		
		
	}
	
	/**
	 * Fills mathData with simulated output, element [0] of getValoriSimulati for SIM1 and [1] for
	 * SIM2, one per record, and stores both series on the session if not yet created.
	 */
	private void creaArrayMath() {
		double dimensione = size;
		if (!DanasDataStructure.getInstance().getSimulazioneMarcieAttiva())
			return;

		double[] rpmb = new double[size];
		double[] spd1b = new double[size];
		double[] tps = new double[size];
		double[] gear = new double[size];
		double[] multi = new double[size];
		double[] ratio = new double[size];

		DanasDataStructureConstants.ValueType canaleTps;

		// Preference 0 to 7 selects ANALOG1 to ANALOG8, 8 selects EXT1, 9 selects EXT2; any other
		// value falls back to ANALOG1.
		switch (DanasPreferences.getCanaleTpsSimulazione()) {
		case 0:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG1;
			break;
		case 1:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG2;
			break;
		case 2:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG3;
			break;
		case 3:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG4;
			break;
		case 4:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG5;
			break;
		case 5:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG6;
			break;
		case 6:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG7;
			break;
		case 7:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG8;
			break;
		case 8:
			canaleTps = DanasDataStructureConstants.ValueType.EXT1;
			break;
		case 9:
			canaleTps = DanasDataStructureConstants.ValueType.EXT2;
			break;
		default:
			canaleTps = DanasDataStructureConstants.ValueType.ANALOG1;
		}
		int prefTps = DanasPreferences.getCanaleTpsSimulazione();
		// Analog index matching canaleTps, the same indices getData() uses: 0 to 7 give 1 to 8, 8
		// gives 10, 9 gives 11, otherwise 1.
		int indiceTps = (prefTps >= 0 && prefTps <= 7) ? prefTps + 1 : (prefTps == 8 ? 10 : (prefTps == 9 ? 11 : 1));
		DanasDataStructureConstants.ValueType canaleMarce;
		// Preference 1 takes the gear from multiplexed channel MULTI7; anything else uses the gear
		// derived from the gear ratio.
		if (DanasPreferences.getCanaleMarceSimulazione() == 1)
			canaleMarce = DanasDataStructureConstants.ValueType.MULTI7;
		else
			canaleMarce = DanasDataStructureConstants.ValueType.GEARS;

		// Takes exactly size records from vliMath, so it must still be fresh; a second call on the
		// same cursor would run past its end.
		for (int i = 0; i < size; i++) {
			DanasValueData v = vliMath.next();
			v.getTelemetryTime();
			rpmb[i] = MeasuresUtil.GenericDataConverter(v.getRPM(), DanasDataStructureConstants.ValueType.RPM, session);
			spd1b[i] = MeasuresUtil.GenericDataConverter(v.getSpeed1(),
					DanasDataStructureConstants.ValueType.SPEED1, session);
			tps[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(indiceTps), canaleTps, session);
			multi[i] = MeasuresUtil.GenericDataConverter(v.getAnalogs(9), DanasDataStructureConstants.ValueType.MULTI,
					session);
			ratio[i] = MeasuresUtil.InsertedGear(-MeasuresUtil.GearRatio(v, sessionID), sessionID);
		}

		// Runs after the inputs are converted and before the per-sample simulation below.
		DanasDataStructure.getInstance().calcolaParametriSimulazione();
		// Previous gear fed to the first sample is 1; after that each step feeds back the gear the
		// simulation returned.
		double marciaPrecedente = 1;
		Double[] rs=new Double[size];
		Double[] ms=new Double[size];
		// Gears are cast to int for getValoriSimulati, so fractional gear values are truncated.
		for (int i = 0; i < size; i++) {
			if (canaleMarce == DanasDataStructureConstants.ValueType.MULTI7)
				gear[i] = getMultiDato(DanasDataStructureConstants.ValueType.MULTI7, multi, i);
			else
				gear[i] = ratio[i];
			Double[] risultato = new Double[2];
			risultato = DanasDataStructure.getInstance().getValoriSimulati(rpmb[i],tps[i],(int)gear[i],(int)marciaPrecedente);
			rs[i]=risultato[0];
			ms[i]=risultato[1];
			if (type == DanasDataStructureConstants.ValueType.SIM1) {
				mathData[i] = risultato[0];
			} else
				mathData[i] = risultato[1];
			marciaPrecedente=risultato[1];
		}
		// Only the first run for a session stores the series; later runs, such as the lap pass
		// after a session pass, only fill mathData.
		if(!DanasDataStructure.getInstance().getSession(sessionID).isArraySimCreated()){
			DanasDataStructure.getInstance().getSession(sessionID).setRpmSimulati(rs);
			DanasDataStructure.getInstance().getSession(sessionID).setMarcieSimulate(ms);
			
		}
		
			
	
	}
	
	/**
	 * Returns the converted value or, when deriv is set, the rate of change since the previous
	 * call; it updates shared state, so samples must arrive in order.
	 */
	private Double der(double val, double currentt){
		conversion=true;
		double t;
		// Value channels return the converted sample directly and leave previous untouched.
		if(!deriv){
			if(conversion)
				return MeasuresUtil.GenericDataConverter(val, type,session);
			else
				return val;
		}
		else{
			// First sample, or a NaN sample, gives a rate of 0; a NaN is still stored below, so
			// the next sample also yields 0.
			if(Double.isNaN(previous))
				t=0;
			else if(Double.isNaN(val))
				t=0;
			else{
				if(conversion){
					// Equal timestamps would divide by zero, so 0 is returned; otherwise e.g. 100
					// at time 1000 then 130 at 1050 gives converted(130) minus converted(100),
					// divided by CentoSec(50).
					if((currentt!=previoust))
						t=(MeasuresUtil.GenericDataConverter(val,type,session)-MeasuresUtil.GenericDataConverter(previous,type,session))/(MeasuresUtil.CentoSec(currentt-previoust));
					else
						t=0;
				}
				else{
					if(currentt!=previoust)
						t=(val-previous)/(currentt-previoust);
					else
						t=0;
				}
			}
			// Stores the raw value and time, not converted ones, since conversion is reapplied on
			// each use.
			previoust=currentt;
			previous=val;
			return t;
		}
	}

	/**
	 * Record count of the chosen list as set by init(), not the number still left to read; 0 for
	 * types init() does not handle.
	 */
	public int size() {
		return size;
	}
}
