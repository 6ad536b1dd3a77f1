package i2m.DataStructure.danasDataStructure;

public final class DanasDataStructureConstants
{

	// nodi to metri/secondo
	public static final double	nauticNodesToMetersPerSecond	= 0.514444444444;

	// numero di metri/secondo rappresentato da un bit VEL
	public static final double	velFactor						= 2.56e-05;

	// numero di rpm rappresentato da un bit 10bit RPM
	public static final double	rpmFactor						= 1.6;

	public static enum DataType
	{
		GPS, VALUE
	}

	public static enum SpeedType
	{
		SPEED1, SPEED2, NOSPEED
	}

	public static enum SpeedTypeGear
	{
		SPEED1, SPEED2
	}

	public static enum SelectionFlag
	{
		ALL, SELECTED
	}

	/**
	 * Each derived "d" constant sits at the same offset after dRPM as its base after RPM, so keep
	 * the two blocks in step when adding channels.
	 */
	public static enum ValueType
	{
		VEL_GPS, RPM, SPEED1, SPEED2, 
		ANALOG1, ANALOG2, ANALOG3, ANALOG4, ANALOG5, ANALOG6, ANALOG7, ANALOG8,
		dVEL_GPS, dRPM, dSPEED1, dSPEED2, 
		dANALOG1, dANALOG2, dANALOG3, dANALOG4, dANALOG5, dANALOG6, dANALOG7, dANALOG8, 
		GEARS, R_GEARS, 
		SIM1, SIM2, 
		MULTI, MULTI2, MULTI3, MULTI4, MULTI5, MULTI6, MULTI7, MULTI8, MULTI9, MULTI10, 
		ANGLE_GPS, ACC_LAT, ALTITUDE,DELAY,SLIP, 
		EXT1,EXT2,dEXT1,dEXT2,
		MATH_1,MATH_2,MATH_3,MATH_4,MATH_5,MATH_6,MATH_7,MATH_8,MATH_9,MATH_10,
		HEART, 
		DDS
	}

	// identifica il tipo di cambiamento eseguito sulla struttura dati per
	// risolvere eventualmente gli eventi di sincronizzazione della gui
	public static enum ChangeType
	{
		NEW_DATA, REMOVE_DATA ,  SEL_SESSION, DESEL_SESSION, SEL_LAP, DESEL_LAP, SEL_ALL_SESSION, DESEL_ALL_SESSION , SEL_ALL_LAP, DESEL_ALL_LAP, 
		SET_GOAL ,  ADD_SPLIT, REMOVE_SPLIT , LAP_COLOR, SESSION_COLOR, NEW_SETTINGS, SET_REF_SESSION , SET_REF_LAP, REFRESH_ALL , 
		NOTES, REMOVE_SESSION, NEW_MULTI;
	}

	
	
	public static enum BoundLap 
	{
		NEXT,PREVIOUS,NEAREST;
	}
	
	/**
	 * A relative path, resolved against the process working directory rather than the program
	 * location.
	 */
	public static final String DEFAULTSETTINGSFILEPATH = "./defaultSettings.cfg";
}
