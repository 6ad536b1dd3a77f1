/*
 * Holds the settings of one analog data channel: display name, allowed value range, moving-average
 * setting and record id, with defaults "--", 0 to 1023, 0 and 0 until a setter or the constructor
 * changes them.
 */
package i2m.DataStructure.danasDataStructure;

public class DanasAnalogSetting
{
	/** name of the Data */
	private String	Name				= "--";

	/** Minimal Allowed Value for the Data */
	private double	Min					= 0;

	/** Maximum Allowed Value for the Data */
	private double	Max					= 1023;

	/** Mobile Average filter setting for the Data */
	private int Mobile_Average = 0;

	/** record identifier */
	private int		Id					= 0;

	public DanasAnalogSetting()
	{

	}

	/**
	 * The int bounds widen to the double fields; Id and Mobile_Average keep their defaults.
	 */
	public DanasAnalogSetting(String name, int min, int max)
	{
		Name = name;
		Min = min;
		Max = max;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getName()
	{
		return Name;
	}

	public void setMin(double min)
	{
		Min = min;
	}

	public double getMin()
	{
		return Min;
	}

	public void setMax(double max)
	{
		Max = max;
	}

	public double getMax()
	{
		return Max;
	}

	public void setMobileAverage(int mobileAverage)
	{
		Mobile_Average = mobileAverage;
	}

	public int getMobileAverage()
	{
		return Mobile_Average;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public int getId()
	{
		return Id;
	}

	@Override
	public String toString()
	{

		// Each field goes on its own line indented by two tabs, and the text ends with a blank
		// line so that several settings printed one after another stay separate.
		String d = "\t\tANALOG ID: " + this.getId() + "\n" + "\t\tANALOG NAME: " + this.getName() + "\n" + "\t\tMIN: " + this.getMin() + "\n" + "\t\tMAX: "
				+ this.getMax() + "\n" + "\t\tMOBILE AVERAGE: " + this.getMobileAverage() + "\n\n";

		return d;

	}

}
