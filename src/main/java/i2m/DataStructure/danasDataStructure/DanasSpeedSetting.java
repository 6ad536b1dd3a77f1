package i2m.DataStructure.danasDataStructure;

/**
 * Dati ruota/trasmissione di un canale velocita' (in lista: indice 0 = SPEED1, 1 = SPEED2). Con i
 * valori di default un settaggio mancante da' velocita' 0, mai una divisione per zero.
 */
public class DanasSpeedSetting
{
	/** record identifier */
	private int		Id					= 0;

	/** circonferenza ruota in mm */
	private int		WheelCirconference	= 0;

	/** denti pignone */
	private int		PinionTeeth			= 1;

	/** denti corona */
	private int		RingGearTeeth		= 1;

	/**
	 * The field defaults are the neutral values: a 0 mm wheel and 1:1 gearing.
	 */
	public DanasSpeedSetting()
	{

	}

	public void setId(int id)
	{
		Id = id;
	}

	public int getId()
	{
		return Id;
	}

	public void setWheelCirconference(int wheelCirconference)
	{
		WheelCirconference = wheelCirconference;
	}

	public int getWheelCirconference()
	{
		return WheelCirconference;
	}

	public void setPinionTeeth(int pinionTeeth)
	{
		PinionTeeth = pinionTeeth;
	}

	public int getPinionTeeth()
	{
		return PinionTeeth;
	}

	public void setRingGearTeeth(int ringGearTeeth)
	{
		RingGearTeeth = ringGearTeeth;
	}

	public int getRingGearTeeth()
	{
		return RingGearTeeth;
	}

	@Override
	public String toString()
	{
		// One labelled line per field, then a blank line to separate one channel from the next.
		String d = "\t\tSPEED ID: " + this.getId() + "\n" + "\t\tWHEEL CIRCONFERENCE: " + this.getWheelCirconference() + "\n" + "\t\tPINION TEETH: "
				+ this.getPinionTeeth() + "\n" + "\t\tRING GEAR TEETH: " + this.getRingGearTeeth() + "\n\n";

		return d;
	}

}
