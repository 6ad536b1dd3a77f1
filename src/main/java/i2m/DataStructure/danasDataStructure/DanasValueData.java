package i2m.DataStructure.danasDataStructure;

/**
 * Struttura compatta dei valori di Danas.
 * Contiene tutti i valori di Danas, quindi:
 * 
 * - I dati della Weather station 
 * - i dati dei sensori analogici
 */
public class DanasValueData 
{
	//tempo di telemetria
	private double TelemetryTime, Front, Rear, Speed1, Speed2, RPM, Env_temp, Thermocouple_temp; 
	/**
	 * Twelve slots, NaN until set, so an unread channel is distinguishable from a zero reading.
	 */
	private double[] analogs = {Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
								Double.NaN, Double.NaN, Double.NaN, Double.NaN};
	/**
	 * Ten multi slots, also NaN until set; index is one-based through setMulti and getMulti.
	 */
	private double[] multi = {Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
								Double.NaN, Double.NaN};
	//distanza totale dalla partenza del file (con partenza al primo valore di speed 1)
	private double distance = 0;
	//distanza totale da start lap
	private double distanceLap = 0;
	//distanza totale dalla partenza del file (con partenza al primo valore di speed 1)
	private double distanceSpd1 = 0;
	//distanza totale da start lap
	private double distanceSpd1Lap = 0;
	//valore discreto della posizione in tabella del riempimento di questo oggetto (le tabelle sono limitate...)
	private int posizioneTabella = 0;
	//Utilizzato su di un riempimento di un file di Danas, indica se i valori sono stati riempiti con analog in stechiometrico
	private boolean usaInStechio = true;
	//vettori con i dati dell'analogico 2 e 3 interpolati, utilizziamo questi per dati lambda
	private double[] analog2Interpolati, analog3Interpolati;
	/**
	 * Derived arrays of analogs 2 and 3; they stay null until the matching setter is called.
	 */
	private double[] dAnalog2Interpolati, dAnalog3Interpolati;
	
	//array per i valori dei canali di Math (10 canali)
	private double[] canaliMath = {0, 0, 0, 0, 0, 0, 0, 0, 
												0, 0};
	
	
	//setta se usare in stechiometrico
	public void setUsaInStechio(boolean usa){ usaInStechio = usa; }
	public boolean getUsaInStechio(){ return usaInStechio; }
	
	/**
	 * Per il setting del tempo di telemetria (time di danas)
	 * @param telemetryTime 
	 * */
	public void setTelemetryTime(double telemetryTime) {
	
			TelemetryTime = telemetryTime;
		
	}
	/**
	 * Setta l'analogico interpolato di questa riga
	 * @param valori
	 * @param analog da settare
	 * **/
	public void setAnalogInterpolati(double[] valori, int analog)
	{
		if(analog == 2)
		{
			// The values are copied, so later changes to the caller's array do not affect this
			// row.
			analog2Interpolati = new double[valori.length];
			for(int i=0; i<valori.length; i++)
				analog2Interpolati[i] = valori[i];
		}
		if(analog == 3)
		{
			analog3Interpolati = new double[valori.length];
			for(int i=0; i<valori.length; i++)
				analog3Interpolati[i] = valori[i];
		}
		
	}
	/**
	 * RItorna l'array dei dati interpolati dell'analogico
	 * @param analog da cui ritornare l'array
	 * **/
	public double[] getAnalogInterpolati(int analog)
	{
		// Any analog number other than 2 returns the analog 3 array, possibly null.
		if(analog == 2)
			return analog2Interpolati;
		else
			return analog3Interpolati;
	}
	
	/**
	 * Setta l'analogico interpolato di questa riga
	 * @param valori
	 * @param analog da settare
	 * **/
	public void setdAnalogInterpolati(double[] valori, int analog) {
		// Analogs other than 2 or 3 are silently ignored.
		if(analog == 2)
		{
			dAnalog2Interpolati = new double[valori.length];
			for(int i=0; i<valori.length; i++)
				dAnalog2Interpolati[i] = valori[i];
		}
		if(analog == 3)
		{
			dAnalog3Interpolati = new double[valori.length];
			for(int i=0; i<valori.length; i++)
				dAnalog3Interpolati[i] = valori[i];
		}
		
	}
	/**
	 * RItorna l'array dei dati interpolati dell'analogico
	 * @param analog da cui ritornare l'array differenziato
	 * **/
	public double[] getdAnalogInterpolati(int analog)
	{
		// As with getAnalogInterpolati, any number other than 2 falls through to analog 3.
		if(analog == 2)
			return dAnalog2Interpolati;
		else
			return dAnalog3Interpolati;
	}
	
	/**
	 * Setta la distanza da inizio file (quando parte speed1)
	 */
	public double getDistanceSpd1(){ return distanceSpd1; }
	public void setDistanceSpd1(double dist){ distanceSpd1 = dist; }
	
	/**
	 * Setta la distanza totale da start lap
	 */
	public double getDistanceSpd1Lap(){ return distanceSpd1Lap; }
	public void setDistanceSpd1Lap(double dist){ distanceSpd1Lap = dist; }
	
	/**
	 * Setta la distanza da inizio file (quando parte speed1corretta o media)
	 */
	public double getDistance(){ return distance; }
	public void setDistance(double dist){ distance = dist; }
	
	/**
	 * Setta la distanza totale da start lap
	 */
	public double getDistanceLap(){ return distanceLap; }
	public void setDistanceLap(double dist){ distanceLap = dist; }
	
	/**
	 * per il get del tempo di telemetria
	 * */
	public double getTelemetryTime() {

			return TelemetryTime;
	}

	/**
	 * Setta la posizione in tabella dell'eventoDanas rappresentato da questo oggetto, nel caso sia inserito in un contenitore limitato.
	 * @param posizione
	 */
	public void setPosizioneTabella(int posizione){ posizioneTabella = posizione; }
	public int getPosizioneTabella(){ return posizioneTabella; }
	public void setFront(double front) {

			Front = front;
	}

	public double getFront() 
	{
	
			return Front;
   	}

	public void setRear(double rear)
	{
	
			Rear = rear;
	}

	public double getRear() 
	{
	
			return Rear;
	}

	public void setSpeed1(double speed1)
	{

			Speed1 = speed1;
	}

	public double getSpeed1()
	{

			return Speed1;
	}

	public void setSpeed2(double speed2) 
	{

			Speed2 = speed2;
	}

	public double getSpeed2() 
	{

			return Speed2;
	}

	public void setRPM(double rPM) 
	{

			RPM = rPM;
	}

	public double getRPM() 
	{

			return RPM;
	}

	public void setEnv_temp(double env_temp) 
	{

			Env_temp = env_temp;
	}

	public double getEnv_temp() 
	{

			return Env_temp;
	}

	public void setThermocouple_temp(double thermocouple_temp) 
	{

			Thermocouple_temp = thermocouple_temp;
	}

	public double getThermocouple_temp()
	{

			return Thermocouple_temp;
	}


	
	public void setAnalogs(double analog, int index) {
		
			// index is one-based: setAnalogs(v, 1) stores into analogs[0]; valid range 1..12.
			analogs[index-1] = analog;
	}

	/**
	 * Gestisce i casi in cui gli analogici mettono 10, 11
	 */
	public double getAnalogs(int i){  
		
			// These branches give the same result as analogs[i-1], so every index maps one-based:
			// 10 to slot 9, 11 to slot 10.
			if(i == 10)
				return analogs[9];
			else
				if(i == 11)
					return analogs[10];
				else
					return analogs[i-1];
		
	}

	public void setMulti(double valore, int index) {
		
		multi[index-1] = valore;
}
	public double getMulti(int i) { return multi[i-1]; }
	
	public void setMath(double valore, int index) {

		
			// Unlike analogs and multi, Math channels are zero-based: valid index 0..9, and they
			// default to 0 rather than NaN.
			canaliMath[index] = valore;
	}
		
	/** Per il prendi math **/
	public double getMath(int i) { return canaliMath[i]; }
	
}
