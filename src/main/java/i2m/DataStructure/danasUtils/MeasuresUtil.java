/*
 * Converts raw logger readings into display units, converts speeds and RPM between real values and
 * the period counts used on CAN, and parses and formats times and angles. GenericDataConverter is
 * the main entry: it switches on a ValueType and hands the raw value to the matching converter.
 * The calibration it needs (pinion and ring teeth, wheel circumference, analog min and max) comes
 * from session settings, either from a DanasSession passed in or by looking up a session id in the
 * DanasDataStructure singleton on every access. getValueType and getPositionType map table indices
 * 0 to 58 to a ValueType and back. A static permutation, ordineRighe, is shared by every caller
 * and holds all zeros until one of the inizializzaOrdine methods runs.
 */
package i2m.DataStructure.danasUtils;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SpeedTypeGear;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.StringTokenizer;

/**
 * Classe che si occupa di convertire e gestire le misure dei dati.
 *
 */
public class MeasuresUtil
{
	/**
	 * Row count used to size ordineRighe and to bound every loop and clamp over it;
	 * inizializzaOrdine(int[]) accepts only arrays of exactly this length.
	 */
	private static int NUM_CURVE= 58;
	/**
	 * Permutation of row indices with one slot per curve. Being static it is shared program-wide,
	 * and it starts filled with zeros, so getIndiceRiga returns 0 for every in-range index until
	 * inizializzaOrdine is called.
	 */
	private static int[] ordineRighe= new int[NUM_CURVE];

	public static int getNumeroCurve()
	{
		return NUM_CURVE;
	}

	/**
	 * Dato l'indice di una riga (Le righe sono gli indici delle variabili)
	 * restituisce la sua posizione nella tabella (con il suo ordine grafico)
	 */
	public static int getIndiceRiga(int indice)
	{
		// Out-of-range indices are clamped, and the clamped index itself is returned rather than
		// the slot contents: -3 gives 0 and 100 gives 57, without reading the array.
		if(indice<0)
			return 0;
		if(indice>NUM_CURVE-1)
			return NUM_CURVE-1;
		return ordineRighe[indice];
	}

	/**
	 * Dato l'indice di una riga della lista data dall'ordine grafico, restituisce la sua base (es se hai RPM in basso come 4-esima riga, ti dice 1 perchè quello era il suo ordine naturale)
	 */
	public static int getIndiceBase(int indice)
	{
		// Reverse lookup by a linear scan over all slots, where the first slot whose value equals
		// indice wins. When no slot holds indice, 0 is returned, the same result as a match in
		// slot 0.
		for(int i=0;i<NUM_CURVE;i++)
			if(getIndiceRiga(i)==indice)
				return i;
		return 0;
	}
	public static void inizializzaOrdine()
	{
		// Resets to the identity order, so slot i holds i and both getIndiceRiga and getIndiceBase
		// return their argument.
		for(int i=0;i<NUM_CURVE;i++)
			ordineRighe[i]=i;
	}
	public static void inizializzaOrdine(int[] ordine)
	{
		// An array of any other length is ignored silently and the current order is kept. Values
		// are copied element by element, so later changes to the caller's array do not reach
		// ordineRighe, and they are not checked to form a permutation.
		if(ordine.length!=NUM_CURVE)
			return;
		for(int i=0;i<NUM_CURVE;i++)
			ordineRighe[i]=ordine[i];
	}
	/**
	 * Moves one slot's value as in a list drag: the saved value is taken out and the slots in
	 * between shift by one. Neither index is bounds-checked, so values outside 0 to 57 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void spostaRiga(int partenza ,int arrivo)
	{
		if(partenza==arrivo)
			return;
		int indicePartenza=ordineRighe[partenza];
		// Moving back, for example from 3 to 1 on [0,1,2,3,4]: slots 3 and 2 take their left
		// neighbours, then slot 1 gets 3, giving [0,3,1,2,4].
		if(arrivo<partenza)
		{
			for(int i=partenza;i>arrivo;i--)
				ordineRighe[i]=ordineRighe[i-1];
			ordineRighe[arrivo]=indicePartenza;
		}
		// Moving forward, the value lands at arrivo-1, just before the element that sat at arrivo.
		// For example, moving 1 to 3 on [0,1,2,3,4] shifts slots 1 and 2 left and writes 1 into
		// slot 2, giving [0,2,1,3,4].
		if(arrivo>partenza)
		{
			for(int i=partenza;i<arrivo;i++)
				ordineRighe[i]=ordineRighe[i+1];
			ordineRighe[arrivo-1]=indicePartenza;
		}
	}

	/**
	 * Converte una stringa nel tempo in formato human readable nel formato long standard
	 *
	 * @param timeText human readable, in formato (-)HH:MM:SS.HH
	 *
	 * @return il parametro specificato nel formato long standard in millisecondi
	 */
	public static long parseHumanTime(String timeText) throws Exception
	{
		boolean negative=false;
		// The sign is stripped first so the rest parses as an unsigned time, which is negated only
		// at the end.
		timeText=timeText.trim();
		if(timeText.startsWith("-"))
		{
			negative=true;
			timeText=timeText.substring(1);
		}

		long time=0;
		// indexOf returns -1 when there is no dot, so adding 1 makes dotIndex 0 and skips the
		// fraction branch; otherwise dotIndex points just past the dot.
		int dotIndex = timeText.indexOf(".")+1;

		if( dotIndex>0 )
		{
			String ms_str= timeText.substring(dotIndex);
			// Fraction digits are weighted 100, 10, 1 and then 0, so they are read as
			// milliseconds: ".5" gives 500, ".45" gives 450 and ".123" gives 123, while any fourth
			// digit adds nothing. A non-digit throws NumberFormatException from parseInt.
			int factor= 100;

			for(int i=0; i< ms_str.length(); i++ )
			{
				int digit= Integer.parseInt(""+ms_str.charAt(i));
				time+= factor * digit;
				factor/=10;
			}
			// Cuts off the dot and the fraction so only the colon-separated part is tokenised.
			timeText= timeText.substring( 0, dotIndex-1 );
		}

		int tokenCount=0;
		// Holds at most three parts; a fourth colon-separated part throws
		// ArrayIndexOutOfBoundsException, which reaches the caller through the throws clause.
		int[] tokens= new int[3];
		StringTokenizer tokenizer = new StringTokenizer( timeText, ":" );
		while( tokenizer.hasMoreTokens() )
			tokens[tokenCount++]= Integer.parseInt(tokenizer.nextToken());

		// The last part is always seconds, so the count of parts decides the units. Tracing
		// "-01:02:03.45": 450 ms from the fraction plus 3*1000, 2*60000 and 1*3600000 sum to
		// 3723450, returned as -3723450. Text with no parts, such as ".5", keeps only the
		// fraction, giving 500.
		if( tokenCount==1 ) //S
			time+= tokens[0] * 1000;
		else if( tokenCount==2 )
		{
			time+= tokens[1] * 1000; //S
			time+= tokens[0] * 60000; //min
		}
		else if( tokenCount==3 )
		{
			time+= tokens[2] * 1000; //s
			time+= tokens[1] * 60000; //min
			time+= tokens[0] * 60*60000; //h
		}


		if(negative)
			return -time;
		return time;
	}

	/**
	 * Reads ten comma-separated numbers from a line into an eleven-slot array; number format
	 * errors are absorbed and leave defaults in place.
	 */
	public static double[] estraiParametriFrizione(String line)
	{
		// Eleven slots are prefilled with 1 to 11 as defaults, and parsing overwrites the first
		// ten.
		double[] parametri=new double[11];
		try
		{
			// The first nine characters are cut off as a prefix before the numbers; a line of nine
			// characters or fewer is tokenised whole.
			if(line.length()>9)
				line=line.substring(9);//qui ho la stringa dei parametri
			for(int i=0;i<11;i++)
				parametri[i]=i+1;
			StringTokenizer st=new StringTokenizer(line,",");
			String t=st.nextToken();//legge an1
			// Each pass parses the current token and then reads the next one. A
			// NumberFormatException at token k therefore leaves slots 0 to k-1 parsed and slots k
			// to 9 at their defaults k+1 to 10.
			for(int i=0;i<10;i++)
			{
				parametri[i]=Double.valueOf(t);
				t=st.nextToken();
			}
			// Reached only when all ten values parsed, so slot 10 is 0 after success and keeps its
			// default 11 after a number format error.
			parametri[10]=0;
		}
		catch(NumberFormatException e)
		{

		}
		return parametri;
	}
	public static int[] estraiParametriTaglioBrake(String line,boolean brake)
	{
		// Slots 0 and 1 receive the codes of two channel names, and slot 2 is a flag set when
		// either code is 0.
		int[] parametri=new int[3];
		try
		{
			// brake selects the prefix length cut before the names: 13 characters instead of 7.
			if(!brake)
			{
				if(line.length()>7)
					line=line.substring(7);//qui ho la stringa dei parametri
			}
			else
			{
				if(line.length()>13)
					line=line.substring(13);//qui ho la stringa dei parametri
			}
			parametri[0]=0;
			parametri[1]=0;
			parametri[2]=0;
			// Any exception here, including a missing token, is swallowed. Codes already set are
			// kept and the rest stay 0. The closing ")" also separates, so the second name is clean.
			StringTokenizer st=new StringTokenizer(line,",)");
			// Names map to codes 1 to 8 for An1 to An8, 9 to 18 for mu1 to mu10, and 19 and 20 for
			// Ext1 and Ext2. Matching is exact and case-sensitive, and an unknown name leaves its
			// slot at 0. For example, "An2,mu1)" gives codes 2 and 9.
			for(int i=0;i<2;i++)
			{
				String t=st.nextToken();
				if(t.equals("An1"))
					parametri[i]=1;
				if(t.equals("An2"))
					parametri[i]=2;
				if(t.equals("An3"))
					parametri[i]=3;
				if(t.equals("An4"))
					parametri[i]=4;
				if(t.equals("An5"))
					parametri[i]=5;
				if(t.equals("An6"))
					parametri[i]=6;
				if(t.equals("An7"))
					parametri[i]=7;
				if(t.equals("An8"))
					parametri[i]=8;
				if(t.equals("mu1"))
					parametri[i]=9;
				if(t.equals("mu2"))
					parametri[i]=10;
				if(t.equals("mu3"))
					parametri[i]=11;
				if(t.equals("mu4"))
					parametri[i]=12;
				if(t.equals("mu5"))
					parametri[i]=13;
				if(t.equals("mu6"))
					parametri[i]=14;
				if(t.equals("mu7"))
					parametri[i]=15;
				if(t.equals("mu8"))
					parametri[i]=16;
				if(t.equals("mu9"))
					parametri[i]=17;
				if(t.equals("mu10"))
					parametri[i]=18;
				if(t.equals("Ext1"))
					parametri[i]=19;
				if(t.equals("Ext2"))
					parametri[i]=20;
			}
		}
		catch(Exception e)
		{

		}
		// Slot 2 becomes 1 whenever either code is 0, whether from an unknown name, a missing
		// token or an earlier exception. The example above returns [2,9,0]; any line with an
		// unusable name returns 1 in slot 2.
		if(parametri[0]==0||parametri[1]==0)
		{
			parametri[2]=1;
		}

		return parametri;
	}

	/**
	 * Calcola il punto dove posizionare la finestra
	 * @param width Larghezza finestra
	 * @param height Altezza finestra
	 * @return Point indicante il punto in alto a sinistra in cui posizionare la finestra
	 */
	public static Point centerWindow(int width,int height)
	{
		Point p=new Point();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Shifts the local graphics environment's centre point by half the window size, so a
		// centre of (960,540) and a 400 by 300 window give (760,390). In a headless environment
		// getCenterPoint throws HeadlessException.
		p=ge.getCenterPoint();
		p.x-=(width/2);
		p.y-=(height/2);
		// A window larger than the space around the centre would get a negative corner, so each
		// coordinate is clamped to 0 on its own.
		if(p.x<0)
			p.x=0;
		if(p.y<0)
			p.y=0;
		return p;
	}

	/**
	 * Formats a signed millisecond count as hours, minutes and seconds, always printing all three
	 * fields.
	 */
	public static String timeToHumanHours(long millis)
	{
		boolean neg=false;
		// Works on the magnitude and puts the minus sign back in front of the text at the end.
		if(millis<0)
		{
			neg=true;
			millis=-millis;
		}
		long longtime = millis;

		// Integer division truncates, so milliseconds are dropped rather than rounded: 3723450
		// gives 3723 s, 62 min and 1 h.
		long seconds = longtime / 1000;
		long minutes = seconds / 60;
		long hours= minutes /60;

		// Removing the whole minutes and hours leaves 3 s and 2 min, so the example prints
		// "01:02:03". Hours are never wrapped or limited, so 100 hours prints "100:00:00"; padding
		// only brings shorter fields up to two digits.
		seconds -= minutes*60;
		minutes -= hours*60;

		String secs_str= ""+seconds;
		String mins_str= ""+minutes;
		String hours_str= hours+"";

		while( secs_str.length() < 2 )
			secs_str= "0" + secs_str;
		while( mins_str.length() < 2 )
			mins_str= "0" + mins_str;
		while( hours_str.length() < 2 )
			hours_str= "0" + hours_str;
		if(neg)
			return new String("-"+hours_str+":"+mins_str+":"+secs_str);


		return new String(hours_str+":"+mins_str+":"+secs_str);
	}
	/**
	 * Formats a signed millisecond count including milliseconds, and shows an hours field only
	 * when there is at least one full hour.
	 */
	public static String timeToHumanReadable(long millis)
	{
		boolean neg=false;
		if(millis<0)
		{
			neg=true;
			millis=-millis;
		}
		long longtime = millis;

		long seconds = longtime / 1000;
		// The sub-second remainder is taken before seconds are reduced; for 3723450 it is 450 ms.
		long milliseconds= longtime - seconds*1000;
		long minutes = seconds / 60;
		long hours= minutes /60;

		seconds -= minutes*60;
		minutes -= hours*60;

		// The millisecond part is formatted through a double: 450 gives "0.45", 5 gives "0.005"
		// and 0 gives "0.0". Skipping the leading "0." and keeping at most three digits then
		// yields "45", "005" and "0".
		String millis_str= (milliseconds/1000.0)+"";
		String secs_str= ""+seconds;
		String mins_str= ""+minutes;

		millis_str= millis_str.substring( 2, Math.min(millis_str.length(), 5) );

		// Right-padding restores the trailing zeros that the double form drops, so "45" becomes
		// "450" and "0" becomes "000".
		while( millis_str.length() < 3 )
			millis_str= millis_str + "0";
		while( secs_str.length() < 2 )
			secs_str= "0" + secs_str;
		// Minutes are zero-padded only when an hours field will precede them.
		while( mins_str.length() < 2 && hours>0)
			mins_str= "0" + mins_str;

		// With hours, 3723450 prints "1:02:03.450", and the hours field is not padded. Without
		// hours, 65000 prints "1:05.000".
		if (hours>0)
		{
			if(neg)
				return new String("-"+hours+":"+mins_str+":"+secs_str+"."+millis_str);
			return new String(hours+":"+mins_str+":"+secs_str+"."+millis_str);
		}
		if(neg)
			return new String("-"+mins_str+":"+secs_str+"."+millis_str);

		return new String(mins_str+":"+secs_str+"."+millis_str);
	}

	public static double degreesToMeters(double degrees)
	{
		// Linear scaling along the equator, at 20037508.342789244/180 metres per degree (about
		// 111319.49). metersToDegrees divides by 6378137*PI, which matches that constant to the
		// shown precision, so the two methods invert each other numerically.
		double mtrs=20037508.342789244*degrees/180;
		return mtrs;
	}

	public static double metersToDegrees(double meters)
	{
		double degs=180*meters/(6378137*Math.PI);
		return degs;
	}

	public static String valueToDegrees(double value)
	{

		// Casting to int truncates toward zero. For example, 45.5125 gives 45 degrees, 30 whole
		// minutes out of 30.75, and 0.75*60 = 45 seconds rounded to two decimals, printed as
		// 45°30'45.0".
		int degrees=(int)value;
		int mins=(int)((value-degrees)*60);
		double free_mins=(value-degrees)*60;
		double secs= (free_mins-mins)*60;
		String secs_str= valueToHumanReadable(secs,2);
		String str=degrees+"\u00B0"+mins+"\'"+secs_str+"\"";

		return str;
	}

	public static String valueToHumanReadable(double value, int decimals)
	{
		// With no decimals the value is rounded to a long by Math.round, which rounds halves up:
		// 2.5 gives "3" and -2.5 gives "-2".
		if( decimals==0 )
			return Math.round(value)+"";

		// Rounds at the requested place by scaling, so 3.14159 with 2 decimals becomes 314 and
		// then 3.14. The text comes from the double, so trailing zeros vanish (2.5 gives "2.5",
		// not "2.50"), and very large or very small results may print in exponent form.
		int fact= (int)Math.pow( 10, decimals );
		long rounded= Math.round( value * fact );
		return (double)((double)rounded/fact)+"";
	}

	public static double valueToHumanReadableDouble(double value, int decimals)
	{
		if( decimals==0 )
			return Math.round(value);

		// Same rounding as valueToHumanReadable, but the result is returned as a double, so
		// 3.14159 with 2 decimals gives 3.14.
		int fact= (int)Math.pow( 10, decimals );
		long rounded= Math.round( value * fact );
		return (double)rounded/fact;
	}

	public static long parseGPStime(String gps_time)
	{
		long l = -1;
		// Only strings of exactly ten characters are read; any other length, empty included,
		// returns -1. Characters 0-1, 2-3 and 4-5 are hours, minutes and seconds, character 6 is
		// skipped, and characters 7 to 9 are the fraction.
		if( gps_time.equals("") || gps_time.length()!=10 ) return -1;

		int lt = gps_time.length();

		int h = Integer.parseInt( ""+gps_time.charAt(0) + gps_time.charAt(1) );
		int m = Integer.parseInt( ""+gps_time.charAt(2) + gps_time.charAt(3) );
		int s = Integer.parseInt( ""+gps_time.charAt(4) + gps_time.charAt(5) );
		// With the length fixed at ten, lt-7 is always 3, so u is 3, eu is 1, and the three
		// fraction digits are taken as milliseconds.
		int u = (lt-7>3) ? 3 : lt-7;
		int eu = (int)Math.pow( 10, 3-u );
		int ms = Integer.parseInt( (gps_time.substring(7,7+u))) * eu;

		// "123456.789" gives (12*3600 + 34*60 + 56)*1000 + 789 = 45296789. A non-digit character
		// throws NumberFormatException, which is not caught here.
		l = ( (h*3600) + (m*60) + s ) * 1000 + ms;

		return l;
	}

	public static double CentoSec(double cen)
	{
		return cen/100;
	}

	/**
	 * Torna i nodi nautici in metri al secondo
	 */
	public static double nauticNodesToMetersPerSeconds( double val)
	{
		 // 10 knots give about 5.144 m/s; the VEL_GPS path then multiplies by 3.6 for about 18.52
		 // km/h.
		 double mps=val*0.514444444444;
        return mps;
	}

	public static double MpsToKph(double mps)
	{
		return mps*3.6;
	}

	public static double KphtoMps(double kph)
	{
		return kph/3.6;
	}

	/**
	 * Trasforma il valore grezzo (periodo di un giro in passi da 1.6 us) in giri al minuto
	 */
	public static double doubleToRPM (double value )
	{
		double rpm = 0;
		// 65535 is what convertiValoreRpmCan writes for zero RPM, and it maps back to 0 here.
		// Otherwise the raw count times 1.6 gives microseconds per revolution, and 60000000
		// divided by that gives RPM: 3750 gives 60000000/6000 = 10000. A raw 0 divides by zero and
		// yields Infinity.
		if( value == 65535 ) return 0;
		rpm = 60000000 / ((value) * 1.6);
		return rpm;
	}

	public static double doubleToVel1( double value,int sessionID )
	{
		double vel1 = 0;
		// 65535 gives a speed of 0. Otherwise the raw count times 25.6 microseconds is the period,
		// and speed is 3.6*pinion*circumference/(period*ringTeeth*1000), using speed settings
		// entry 0. With one tooth on each gear, a circumference of 1980 and a raw 2000, this is
		// 3.6*1980/51.2, about 139.2. Each factor fetches the session from the singleton by id
		// again.
		if( value == 65535 ) return 0;

		vel1 = 3.6 * (DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 0 ).getPinionTeeth()
				* DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 0 ).getWheelCirconference() / ((value) *
				0.000025600*DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 0 ).getRingGearTeeth()*1000));

		return vel1;
	}

	/**
	 * Same formula as the id overload, but the settings are read from the given session.
	 */
	public static double doubleToVel1( double value,DanasSession session )
	{
		double vel1 = 0;
		if( value == 65535 ) return 0;

		vel1 = 3.6 * (session.getSessionSettings().getSpeedsSettings().get( 0 ).getPinionTeeth() *
				session.getSessionSettings().getSpeedsSettings().get( 0 ).getWheelCirconference() / ((value) *
				0.000025600*session.getSessionSettings().getSpeedsSettings().get( 0 ).getRingGearTeeth()*1000));

		return vel1;
	}


	/**
	 * Same formula as doubleToVel1, but using speed settings entry 1.
	 */
	public static double doubleToVel2( double value,int sessionID )
	{
		double vel2 = 0;
		if( value == 65535 ) return 0;

		vel2 = 3.6 * (DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getSpeedsSettings().get( 1 ).getPinionTeeth() *
				DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 1 ).getWheelCirconference() /
				((value) * 0.000025600*DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 1 ).getRingGearTeeth()*1000));

		return vel2;
	}

	/**
	 * Session form of doubleToVel2, reading speed settings entry 1.
	 */
	public static double doubleToVel2( double value,DanasSession session )
	{
		double vel2 = 0;
		if( value == 65535 ) return 0;

		vel2 = 3.6 * (session.getSessionSettings().getSpeedsSettings().get( 1 ).getPinionTeeth() *
				session.getSessionSettings().getSpeedsSettings().get( 1 ).getWheelCirconference() /
				((value) * 0.000025600*session.getSessionSettings().getSpeedsSettings().get( 1 ).getRingGearTeeth()*1000));

		return vel2;
	}

	/**converti un RpM reale il valore CAN*/
		public static int convertiRealtoCanRpm (int valore,int moto){
		// Scales real RPM to the CAN value by moto code. Codes 2, 3, 6, 7 and 16 multiply by 4,
		// and code 17 multiplies by 2.5641025... and truncates (1000 gives 2564). Any other code
		// returns the input, and despite the variable's name the result is the CAN value.
		int realRpm;
		switch (moto) {
		case 2:
		case 3:	
		case 6:	
		case 7:	
		case 16:	
		realRpm=valore *4;
		break;
		
		case 17:
			realRpm=(int) (valore*2.5641025641025641025641025641026);
			break;
		
		default:realRpm=valore;
			break;
		}
		return realRpm;			
	}
	
	/**converti un valore can il rpm reale*/
	public static int convertiCantoRealRpm (int valore,int moto){
		// Inverse of convertiRealtoCanRpm, with truncation, so fractions are lost. For example,
		// 4003 with code 2 gives 1000, and 2564 with code 17 gives 999, because 2564/2.5641025...
		// is 999.96 before truncation.
		int realRpm;
		switch (moto) {
		case 2:
		case 3:	
		case 6:	
		case 7:	
		case 16:	
		realRpm=valore/4;
		break;
		
		case 17:
			realRpm=(int) (valore/2.5641025641025641025641025641026);
			break;
		
		default:realRpm=valore;
			break;
		}
		return realRpm;			
	}
	
/**metodo che converte i valori reali della velocita in valori can**/
public static int convertiRealToCanSpeed (int valore,int moto){
	// Multiplies the real speed by a factor chosen by moto and truncates the result to int. Codes
	// without a case, 0 included, return the input. Code 1 instead divides by 0.8769999742507935,
	// so 100 gives 114.
	double parziale=0;
	switch (moto) {
	case 1:
		parziale=(valore/(double) 0.8769999742507935);
		break;
	case 2:
	case 3:
	case 6:
	case 7:
	case 16:
			parziale=valore*16.0;
			break;
	case 8:
				parziale=valore*85.0;
				break;
	case 13:
	case 10:
	case 14:
		parziale=valore*16.0;
			break;	
	case 15:	
		parziale=valore*96.0;
		break;
	case 4:
	case 5:
		parziale=valore*64.0;
	break;
	case 17:
	case 18:
		parziale=valore*96.0;
	break;
	default:parziale=valore;
		break;
	}
	return (int) parziale;
	}


/**metodo che converte i valori can della velocita in valori reali**/
public static int convertiCanToRealSpeed (int valore,int moto){
	// Applies the inverse divisions of convertiRealToCanSpeed, truncated to int, so a round trip
	// can lose a unit. Code 1 takes 100 to 114 and back to 99, because 114*0.877 is 99.98, while
	// code 8 takes 100 to 8500 and back to exactly 100.
	double parziale=0;
	switch (moto) {
	case 1:
		parziale=(valore*(double) 0.8769999742507935);
		break;
	case 2:
	case 3:
	case 6:
	case 7:
	case 16:
			parziale=valore/16.0;
			break;
	case 8:
				parziale=valore/85.0;
				break;
	case 13:
	case 10:
	case 14:
		parziale=valore/16.0;
			break;
	case 15:	
		parziale=valore/96.0;
		break;
	case 4:
	case 5:
		parziale=valore/64.0;
	break;
	case 17:
	case 18:
		parziale=valore/96.0;
	break;
	default:parziale=valore;
		break;
	}
	return (int) parziale;
	}

/**metodo che converte i valori reali (Kph) di velocita nei formati speed canbus compatibili con l'elettronica**/
public static int convertiValoreSpeedCan (int valore, int speed, int moto)
{
	// First applies the same per-moto division as convertiCanToRealSpeed, then turns the resulting
	// speed into a wheel period count in 25.6 microsecond steps.
	double parziale=0;
	int finale=0xFFFF;

		switch (moto) {
		case 1:
			parziale=(valore*(double) 0.8769999742507935);
			break;
		case 2:
		case 3:
		case 6:
		case 7:
		case 16:
				parziale=valore/16.0;
				break;
		case 8:
					parziale=valore/85.0;
					break;
		case 13:
		case 10:
		case 14:
			parziale=valore/16.0;
				break;
		case 15:
			parziale=valore/96.0;
			break;
		case 4:
		case 5:
			parziale=valore/64.0;
			break;
		case 17:
		case 18:
			parziale=valore/96.0;
		break;
		default:parziale=valore;
			break;
		}

	// These cases skip the period conversion and return valore itself, not the scaled value.
	if (moto==0||((moto==4||moto==5)&&speed==2))
		{
		return valore;
		}
	// Speeds above 350 are capped, so the count never drops below the one for 350.
	if (parziale>350) parziale=350;
	double circonferenza; //mm
		// speed 1 uses a circumference of 1980; every other speed value uses 1950.
		if (speed==1) circonferenza=1980;
		else
			circonferenza=1950;
		// The test uses the truncated value, so any speed below 1 also returns 0xFFFF.
		if((int) parziale==0)
		{
			// velocita nulla: si restituisce il periodo massimo
			return 0xFFFF;
		}
		else
		{
			// periodo di un giro della ruota in passi da 25.6 us
			double calcolo=1/(parziale*1000/circonferenza/3.6f)/0.000025600f;
			// For moto 8 with valore 8500 the speed is 100, which gives 100*1000/1980/3.6, about
			// 14.03 revolutions per second, and about 2784 counts. Very low speeds pass 0xFFFF and
			// are capped (speed 1 would need about 278000), and a negative speed gives a negative
			// count that is clamped to 0.
			finale = (int) calcolo;
			if(finale>0xFFFF)
				finale=0xFFFF;
			if(finale<0)
				finale=0;
				return finale;
		}
	}

	/**metodo che converte i valori rpm convertiti da reali in formato can**/
	public static int convertiValoreRpmCan (int valore, int moto)
	{
		// As in convertiCantoRealRpm, moto 16 is divided by 4 here.
		int realRpm=valore;
		switch (moto) {
		case 2:
		case 3:
		case 6:
		case 7:
		case 16:
			realRpm=valore/4;
			break;
		case 17:
			realRpm=(int) (valore/2.5641025641025641025641025641026);
			break;
		default:realRpm=valore;
			break;
		}

		// Moto 0 falls to the default, so it returns valore unchanged with no period conversion.
		if (moto==0) return realRpm;
		// Zero RPM gives 0xFFFF, which doubleToRPM maps back to 0. This includes inputs that the
		// division truncates to 0, such as 1 to 3 with code 2.
		if(realRpm==0)return 0xFFFF;
		else
		{
			// periodo di un giro in passi da 1.6 us
			double calcolo=(double)1/((double)realRpm/(double)60.0000f)/(double)0.0000016000f;
			// The count is 60/rpm/0.0000016, so 40000 with code 2 becomes 10000 RPM and 3750
			// counts, and doubleToRPM turns 3750 back into 10000. At 572 RPM or less the count
			// passes 0xFFFF and is capped, and negative RPM is clamped to 0.
			int r=(int) calcolo;
			if(r>0xFFFF)r=0xFFFF;
			if(r<0)r=0;
			return r;
			}
	}

	/**
	 * Equals doubleToVel1 divided by 3.6 for every raw value except 65535. Here 65535 is converted
	 * like any other count instead of giving 0.
	 */
	public static double doubleToDerVel1( double value,int sessionID )
	{
		double dvel1 = 0;
		dvel1 = DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 0 ).getPinionTeeth() *
				DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 0 ).getWheelCirconference() /
				((value) * 0.000025600*DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 0 ).getRingGearTeeth()*1000);
		return dvel1;
	}


	/**
	 * Same as doubleToDerVel1 but with speed settings entry 1; the leading factor 1 changes
	 * nothing.
	 */
	public static double doubleToDerVel2( double value,int sessionID )
	{
		double dvel2 = 0;

		dvel2 = 1 * DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 1 ).getPinionTeeth() *
				DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 1 ).getWheelCirconference() /
				((value) * 0.000025600*DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedsSettings().get( 1 ).getRingGearTeeth()*1000);

		return dvel2;
	}

	/**
	 * Maps a 10-bit reading 0..1023 linearly onto min..max. Both branches reduce to min +
	 * analog*(max-min)/1023, so 0 gives min and 1023 gives max whether the range rises or falls:
	 * with min 5 and max 1, a reading of 1023 gives 1. Equal bounds take the second branch and
	 * return max, and readings outside 0..1023 extrapolate.
	 */
	public static double fitAnalog( double analog, double min, double max )
	{
		double real_analog;
		if( min < max )
			real_analog = (double)(analog * (max-min) / 1023.0) + min;
		else
			real_analog = (double)((1023.0-analog) * (min-max) / 1023.0) + max;
		return real_analog;
	}

	/**
	 * Same arithmetic as fitAnalog; GenericDataConverter uses it for the derivative analog types.
	 */
	public static double fitDerAnalog( double analog, double min, double max )
	{
		double real_danalog;
		if( min < max )
			real_danalog = (double)(analog * (max-min) / 1023.0) + min;
		else
			real_danalog = (double)((1023.0-analog) * (min-max) / 1023.0) + max;
		return real_danalog;
	}

	/**
	 * Scales by the range width only, with no offset, so min 2, max 5 and a reading of 1023 give
	 * 3, not 5. A difference of two readings therefore maps to the difference of their fitAnalog
	 * results, because the offset cancels.
	 */
	public static double fitDerAnalogInterpolata( double analog, double min, double max )
	{
		double real_danalog;
		real_danalog = (double)(analog * (max-min) / 1023.0) ;
		return real_danalog;
	}

	public static double GearRatio(DanasValueData v,int sessionID)
	{
	    // Reads the session's selected speed channel. If the converted speed is below 3 the ratio
	    // is 0. Otherwise vel is 1/(raw*0.0000256) and the ratio is engine revolutions per second
	    // over vel: a speed raw of 2000 gives 19.53, an RPM raw of 3750 gives 10000/60 = 166.67,
	    // and the ratio 8.53 is returned as -8.53. Ratios above 20, and selections other than
	    // SPEED1 or SPEED2, give 0.
	    SpeedTypeGear speedused=DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getSpeedTypeGear();
	    double vel=0;
	        if(speedused==SpeedTypeGear.SPEED1)
	        {
	            if(doubleToVel1( v.getSpeed1(),sessionID)<3) return 0;
	            vel = 1 / ((v.getSpeed1()) * 0.000025600);
	            if(vel==0) return 0;
	        }
	        else if(speedused==SpeedTypeGear.SPEED2)
	        {
	            if(doubleToVel2( v.getSpeed2(),sessionID)<3) return 0;
	            vel = 1 / ((v.getSpeed2()) *0.000025600);
	            if(vel==0) return 0;
	        }
	    if(vel==0) return 0;
		double rps=(MeasuresUtil.doubleToRPM( v.getRPM())/60);
	    double gear=rps/vel;
		if(gear>20) return 0;
		return -gear;
	}

	/**
	 * Restituisce la marcia (a partire da 1) con il rapporto piu vicino a quello dato, 0 se non ce ne sono
	 */
	public static int InsertedGear(double gear,int sessionID)
	{
		// Scans the settings gears for the entry nearest to gear by absolute difference, skipping
		// zero entries; ties keep the earlier gear. With gears {8.0, 6.0, 0, 4.5} and a ratio of
		// 5.0 the differences are 3, 1 and 0.5, so it returns 4. When every entry is 0, best stays
		// -1 and 0 is returned.
		double[] gs = new double[ 6 ];
		gs = DanasDataStructure.getInstance().getSession(sessionID ).getSessionSettings().getGears();
	    double diff=-1;
	    int best=-1;
	    for(int i=0;i<gs.length;i++)
	    {
	        if(gs[i]==0) continue;
	        else
	        {
	            if(diff<0)
	            {
	                diff=Math.abs(gear-gs[i]);
	                best=i;
	            }
	            else
	            {
	                double dtmp=Math.abs(gear-gs[i]);
	                if(diff > dtmp )
	                {
	                    diff=dtmp;
	                    best=i;
	                }
	            }
	        }
	    }

	    return best+1 ;
	}

	/**
	 * Maps a table index 0..58 to its ValueType; any other index, negative included, gives
	 * ANALOG1. For every index from 0 to 58, getPositionType(getValueType(i)) returns i.
	 */
	public static ValueType getValueType(int index) {
		switch (index) {
			case 0:	return ValueType.VEL_GPS;
			case 1:	return ValueType.RPM;
			case 2:	return ValueType.SPEED1;
			case 3:	return ValueType.SPEED2;
			case 4:	return ValueType.ANALOG1;
			case 5:	return ValueType.ANALOG2;
			case 6:	return ValueType.ANALOG3;
			case 7:	return ValueType.ANALOG4;
			case 8:	return ValueType.ANALOG5;
			case 9:	return ValueType.ANALOG6;
			case 10:return ValueType.ANALOG7;
			case 11:return ValueType.ANALOG8;
			case 12:return ValueType.EXT1;
			case 13:return ValueType.EXT2;
			case 14:return ValueType.dVEL_GPS;
			case 15:return ValueType.dRPM;
			case 16:return ValueType.dSPEED1;
			case 17:return ValueType.dSPEED2;
			case 18:return ValueType.dANALOG1;
			case 19:return ValueType.dANALOG2;
			case 20:return ValueType.dANALOG3;
			case 21:return ValueType.dANALOG4;
			case 22:return ValueType.dANALOG5;
			case 23:return ValueType.dANALOG6;
			case 24:return ValueType.dANALOG7;
			case 25:return ValueType.dANALOG8;
			case 26:return ValueType.dEXT1;
			case 27:return ValueType.dEXT2;
			case 28:return ValueType.GEARS;
			case 29:return ValueType.R_GEARS;
			case 30:return ValueType.SIM1;
			case 31:return ValueType.SIM2;
			case 32:return ValueType.MULTI;
			case 33:return ValueType.MULTI2;
			case 34:return ValueType.MULTI3;
			case 35:return ValueType.MULTI4;
			case 36:return ValueType.MULTI5;
			case 37:return ValueType.MULTI6;
			case 38:return ValueType.MULTI7;
			case 39:return ValueType.MULTI8;
			case 40:return ValueType.MULTI9;
			case 41:return ValueType.MULTI10;
			case 42:return ValueType.ANGLE_GPS;
			case 43:return ValueType.ACC_LAT;
			case 44:return ValueType.ALTITUDE;
			case 45:return ValueType.DELAY;
			case 46:return ValueType.SLIP;
			case 47:return ValueType.MATH_1;
			case 48:return ValueType.MATH_2;
			case 49:return ValueType.MATH_3;
			case 50:return ValueType.MATH_4;
			case 51:return ValueType.MATH_5;
			case 52:return ValueType.MATH_6;
			case 53:return ValueType.MATH_7;
			case 54:return ValueType.MATH_8;
			case 55:return ValueType.MATH_9;
			case 56:return ValueType.MATH_10;
			case 57:return ValueType.HEART;
			case 58:return ValueType.DDS;
			default:	return ValueType.ANALOG1;
		}
	}

	/**
	 * Questo metodo restituisce la posizione nella tabella in base al tipo di valore copiato dall'enum
	 */
	public static int getPositionType(ValueType type) {
		// Inverse of getValueType, listed in a different order (EXT1 and EXT2 are 12 and 13). A
		// constant with no case returns 0, the same as VEL_GPS.
		int posizione=0;
		switch (type) {
		case VEL_GPS: posizione=0;
			break;

		case RPM: posizione=1;
			break;

		case SPEED1: posizione=2;
			break;

		case SPEED2: posizione=3;
			break;

		case ANALOG1: posizione=4;
			break;

		case ANALOG2: posizione=5;
			break;

		case ANALOG3: posizione=6;
			break;

		case ANALOG4: posizione=7;
			break;

		case ANALOG5: posizione=8;
			break;

		case ANALOG6: posizione=9;
			break;

		case ANALOG7: posizione=10;
			break;

		case ANALOG8: posizione=11;
			break;

		case dVEL_GPS: posizione=14;
			break;

		case dRPM: posizione=15;
			break;

		case dSPEED1: posizione=16;
			break;

		case dSPEED2: posizione=17;
			break;

		case dANALOG1: posizione=18;
			break;

		case dANALOG2: posizione=19;
			break;

		case dANALOG3: posizione=20;
			break;

		case dANALOG4: posizione=21;
			break;

		case dANALOG5: posizione=22;
			break;

		case dANALOG6: posizione=23;
			break;

		case dANALOG7: posizione=24;
			break;

		case dANALOG8: posizione=25;
			break;

		case GEARS: posizione=28;
			break;

		case R_GEARS: posizione=29;
			break;

		case SIM1 : posizione=30;
			break;

		case SIM2 : posizione=31;
			break;

		case MULTI: posizione=32;
			break;

		case MULTI2: posizione=33;
			break;

		case MULTI3: posizione=34;
			break;

		case MULTI4: posizione=35;
			break;

		case MULTI5: posizione=36;
			break;

		case MULTI6: posizione=37;
			break;

		case MULTI7: posizione=38;
			break;

		case MULTI8: posizione=39;
			break;

		case MULTI9: posizione=40;
			break;

		case MULTI10: posizione=41;
			break;

		case ANGLE_GPS: posizione=42;
			break;

		case ACC_LAT: posizione=43;
			break;

		case ALTITUDE: posizione=44;
			break;

		case DELAY: posizione=45;
			break;

		case SLIP: posizione=46;
			break;

		case EXT1: posizione=12;
			break;

		case EXT2: posizione=13;
			break;

		case dEXT1: posizione=26;
			break;

		case dEXT2: posizione=27;
			break;


		case MATH_1: posizione=47;
			break;

		case MATH_2: posizione=48;
			break;

		case MATH_3: posizione=49;
			break;

		case MATH_4: posizione=50;
			break;

		case MATH_5: posizione=51;
			break;

		case MATH_6: posizione=52;
			break;

		case MATH_7: posizione=53;
			break;

		case MATH_8: posizione=54;
			break;

		case MATH_9: posizione=55;
			break;

		case MATH_10: posizione=56;
			break;

		case HEART: posizione=57;
			break;

		case DDS: posizione=58;
			break;

		default:
			break;
		}
		return posizione;
	}

	/**
	 * Handles only dANALOG2 and dANALOG3, through fitDerAnalogInterpolata with analog settings
	 * entries 1 and 2; every other type returns 0.
	 */
	public static double GenericDataConverterDerivataInterpolata( double val, ValueType t, DanasSession session )
	{
		switch(t)
		{
			case dANALOG2:
			{
				return MeasuresUtil.fitDerAnalogInterpolata( val, session.getSessionSettings().getAnalogSettings().get( 1 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 1 ).getMax() );
			}
			case dANALOG3:
			{
				return MeasuresUtil.fitDerAnalogInterpolata( val, session.getSessionSettings().getAnalogSettings().get( 2 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 2 ).getMax() );
			}
			default: return 0;
		}
	}

    /**
     * Dispatches on the type to the raw-value converter, taking calibration from the given
     * session, and returns NaN unchanged. Base types give display units (VEL_GPS in km/h). The
     * derivative types give per-second forms: dVEL_GPS in m/s, dRPM in revolutions per second, and
     * dSPEED divided by 3.6. Types without a case, such as SIM1, SIM2 and DDS, print to standard
     * error and return -1.
     */
    public static double GenericDataConverter( double val, ValueType t, DanasSession session )
    {
       if( Double.isNaN(val) ) return Double.NaN;
  		switch(t)
  		{
  			case VEL_GPS: return MpsToKph(MeasuresUtil.nauticNodesToMetersPerSeconds( val ));
			case RPM: return MeasuresUtil.doubleToRPM( val );

  			case SPEED1:
                {
  							return MeasuresUtil.doubleToVel1( val, session );
  				}
  			case SPEED2:
  			{
  				return MeasuresUtil.doubleToVel2( val, session );
  			}
  			case ANALOG1:
  			{
  				// Analog channels 1 to 8 take their min and max from analog settings entries 0 to
  				// 7.
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 0 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 0 ).getMax() );
  			}
  			case ANALOG2:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 1 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 1 ).getMax() );
  			}
  			case ANALOG3:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 2 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 2 ).getMax() );
  			}
  			case ANALOG4:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 3 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 3 ).getMax() );
  			}
  			case ANALOG5:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 4 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 4 ).getMax() );
  			}
  			case ANALOG6:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 5 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 5 ).getMax() );
  			}
  			case ANALOG7:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 6 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 6 ).getMax() );
  			}
  			case ANALOG8:
  			{
  				return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 7 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 7 ).getMax() );
  			}
			case dVEL_GPS: return MeasuresUtil.nauticNodesToMetersPerSeconds( val );
  			// Raw 3750 gives 10000 RPM, so 166.67 here.
  			case dRPM: return MeasuresUtil.doubleToRPM( val )/60.0;
				case dSPEED1: return KphtoMps(MeasuresUtil.doubleToVel1( val, session ));
				case dSPEED2: return KphtoMps(MeasuresUtil.doubleToVel2( val, session ));
				case dANALOG1: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 0 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 0 ).getMax() );
				case dANALOG2: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 1 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 1 ).getMax() );
				case dANALOG3: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 2 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 2 ).getMax() );
				case dANALOG4: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 3 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 3 ).getMax() );
				case dANALOG5: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 4 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 4 ).getMax() );
  			case dANALOG6: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 5 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 5 ).getMax() );
				case dANALOG7: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 6 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 6 ).getMax() );
				case dANALOG8: return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 7 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 7 ).getMax() );
            // GEARS, R_GEARS and SLIP pass through, since multiplying by 1.000 leaves the value
            // unchanged.
            case GEARS:return (double) (1.000*val);
            case R_GEARS:return (double) (1.000*val);
				// fitAnalog with bounds 0 and 1023 returns the reading itself, so the MULTI types
				// stay raw.
				case MULTI: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI2: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI3: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI4: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI5: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI6: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI7: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI8: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI9: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case MULTI10: return MeasuresUtil.fitAnalog( val, 0, 1023 );
				case ANGLE_GPS: return val;
  			case ALTITUDE: return val;
  			case ACC_LAT: return val;
  			case DELAY: return val;
            case SLIP:return (double) (1.000*val);
  			case EXT1:
  			{
  		    	// EXT1 uses analog settings entry 8 when the list has more than eight entries, and
  		    	// the raw reading otherwise.
  		    	if(session.getSessionSettings().getAnalogSettings().size()>8)
  					return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 8 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 8 ).getMax() );
  		    	return MeasuresUtil.fitAnalog( val, 0, 1023 );
  			}
			
  			case EXT2:
  			{
  		    	// EXT2 reads entry 9 under the same more-than-eight test.
  		    	if(session.getSessionSettings().getAnalogSettings().size()>8)
  		    	return MeasuresUtil.fitAnalog( val, session.getSessionSettings().getAnalogSettings().get( 9 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 9 ).getMax() );
  		    	return MeasuresUtil.fitAnalog( val, 0, 1023 );
  			}
  			case dEXT1:
  			{
  		    	// The fallback is fitAnalog with 0 and 1023, which gives the raw reading, just as
  		    	// fitDerAnalog would.
  		    	if(session.getSessionSettings().getAnalogSettings().size()>8)
  					return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 8 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 8 ).getMax() );
  		    	else
  		    		return MeasuresUtil.fitAnalog( val, 0, 1023 );
  			}
			
  			case dEXT2:
  			{
  		    	if(session.getSessionSettings().getAnalogSettings().size()>8)
  		    	return MeasuresUtil.fitDerAnalog( val, session.getSessionSettings().getAnalogSettings().get( 9 ).getMin(), session.getSessionSettings().getAnalogSettings().get( 9 ).getMax() );
  		    	return MeasuresUtil.fitAnalog( val, 0, 1023 );
  			}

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
				// MATH and HEART values are returned as read, through the identity fit.
				return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case HEART:
				return MeasuresUtil.fitAnalog( val, 0, 1023 );

			default:
			{
				System.err.println("Errore in GenericDataConverter\n");
				return -1;
			}
		}
    }

	/**
	 * Same dispatch and results as the session overload, but the session is looked up in the
	 * DanasDataStructure singleton by id at every settings access. The speed cases use the id
	 * overloads of doubleToVel1 and doubleToVel2.
	 */
	public static double GenericDataConverter( double val, ValueType t, int sessionID )
	{
		if( Double.isNaN(val) ) return Double.NaN;
		switch(t)
		{
			case VEL_GPS: return MpsToKph(MeasuresUtil.nauticNodesToMetersPerSeconds( val ));
			case RPM: return MeasuresUtil.doubleToRPM( val );

			case SPEED1:
			{
				return MeasuresUtil.doubleToVel1( val, sessionID );
			}
			case SPEED2:
			{
				return MeasuresUtil.doubleToVel2( val, sessionID );
			}
			case ANALOG1:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 0 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 0 ).getMax() );
			}
			case ANALOG2:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 1 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 1 ).getMax() );
			}
			case ANALOG3:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 2 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 2 ).getMax() );
			}
			case ANALOG4:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 3 ).getMin(),DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 3 ).getMax() );
			}
			case ANALOG5:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 4 ).getMin(),DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 4 ).getMax() );
			}
			case ANALOG6:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 5 ).getMin(),DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 5 ).getMax() );
			}
			case ANALOG7:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 6 ).getMin(),DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 6 ).getMax() );
			}
			case ANALOG8:
			{
				return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 7 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 7 ).getMax() );
			}
			case dVEL_GPS: return MeasuresUtil.nauticNodesToMetersPerSeconds( val );
			case dRPM: return MeasuresUtil.doubleToRPM( val )/60.0;
			case dSPEED1: return KphtoMps(MeasuresUtil.doubleToVel1( val, sessionID ));
			case dSPEED2: return KphtoMps(MeasuresUtil.doubleToVel2( val, sessionID ));
			case dANALOG1: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 0 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 0 ).getMax() );
			case dANALOG2: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 1 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 1 ).getMax() );
			case dANALOG3: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 2 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 2 ).getMax() );
			case dANALOG4: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 3 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 3 ).getMax() );
			case dANALOG5: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 4 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 4 ).getMax() );
			case dANALOG6: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 5 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 5 ).getMax() );
			case dANALOG7: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 6 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 6 ).getMax() );
			case dANALOG8: return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 7 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 7 ).getMax() );
			case GEARS:return (double) (1.000*val);
			case R_GEARS:return (double) (1.000*val);
			case MULTI: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI2: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI3: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI4: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI5: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI6: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI7: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI8: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI9: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case MULTI10: return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case ANGLE_GPS: return val;
			case ALTITUDE: return val;
			case ACC_LAT: return val;
			case DELAY: return val;
			case SLIP:return (double) (1.000*val);
			case EXT1:
			{
				if(DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().size()>8)
					return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 8 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 8 ).getMax() );
				return MeasuresUtil.fitAnalog( val, 0, 1023 );
			}

			case EXT2:
			{
				if(DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().size()>8)
					return MeasuresUtil.fitAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 9 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 9 ).getMax() );
				return MeasuresUtil.fitAnalog( val, 0, 1023 );
			}
			case dEXT1:
			{
				if(DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().size()>8)
					return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 8 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 8 ).getMax() );
				else
					return MeasuresUtil.fitAnalog( val, 0, 1023 );
			}

			case dEXT2:
			{
				if(DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().size()>8)
					return MeasuresUtil.fitDerAnalog( val, DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 9 ).getMin(), DanasDataStructure.getInstance().getSession(sessionID).getSessionSettings().getAnalogSettings().get( 9 ).getMax() );
				return MeasuresUtil.fitAnalog( val, 0, 1023 );
			}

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
				return MeasuresUtil.fitAnalog( val, 0, 1023 );
			case HEART:
				return MeasuresUtil.fitAnalog( val, 0, 1023 );

			default:
			{
				System.err.println("Errore in GenericDataConverter\n");
				return -1;
			}
		}
	}

}
