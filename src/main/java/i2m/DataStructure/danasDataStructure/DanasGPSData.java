/*
 * Holds one GPS sample: position, speed, elevation, the source line and GPS time string, plus
 * values set from outside such as total and per-lap distance, heading angle, lateral acceleration,
 * lap delay, DDS and finish-line, split-point and selection flags. Nearly every member is a plain
 * accessor. Two getters return derived results: getCentesimiGps reads a number from the GPS time
 * string, and getTelemetry_time shifts the stored time by the global GPS offset kept in
 * DanasDataStructure.
 */
package i2m.DataStructure.danasDataStructure;

import java.util.StringTokenizer;

public class DanasGPSData
{
	private double lat = 0.0;
	private double lon = 0.0;
	private String orig_gps_line = "";
	private double elev = 0.0;
	private double speed = 0.0;
	
	// questo valore e' calcolato sommando i millisecondi del file
	private double telemetry_time = 0.0;

	// questo volore e' preso dall header del file
	private String gps_time = null;

	/**
	 * All three flags start false; only their setters change them.
	 */
	private boolean finishLine = false;
	private boolean splitPoint = false;
	private boolean selected = false;

	private double distance = 0.0;
	private double distanceLap = 0.0;
	private double angle = 0.0;
	private double accLat = 0.0;
	private double lapDelay = 0.0;
	private double dds = 0.0;

	
	
	 private double altitudine = 0.0;

	/**
	 * @param val the dds to set
	 */
	public void setDds(double val)
	{
		dds = val;
	}

	/**
	 * @return the dds
	 */
	public double getDds()
	{
		return dds;
	}

	public void setLat(double lat){ this.lat = lat;}

	public void setLapDelay(double delay)
	{
		lapDelay = delay;
	}

	public double getLapDelay()
	{
		return lapDelay;
	}

	public void setAngle(double angolo){ angle = angolo; }

	public double getAngle(){ return angle; }

	
	public void setAltitudine(double altezza){ altitudine = altezza; }
	
	public double getAltitudine(){ return elev; }
	
	
	public void setAccLat(double accelerazione){ accLat = accelerazione; }

	public double getAccLat(){ return accLat; }

	public double getLat()
	{
		return lat;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double dist)
	{

		distance = dist;

	}

	public double getDistanceLap()
	{
		return distanceLap;
	}

	public void setDistanceLap(double dist)
	{
		distanceLap = dist;
	}

	public void setLon(double lon){ this.lon = lon; }

	public double getLon(){ return lon; }

	public void setFinishLine(boolean finishLine){ this.finishLine = finishLine; }

	public boolean isFinishLine(){ return finishLine; }

	public void setSplitPoint(boolean splitPoint){ this.splitPoint = splitPoint; }

	public boolean isSplitPoint(){ return splitPoint; }

	public void setSelected(boolean selected){ this.selected = selected; }

	public boolean isSelected(){ return selected; }

	public void setElev(double elev){ this.elev = elev; }

	public double getElev(){ return elev; }

	public void setSpeed(double speed){ this.speed = speed; }

	public double getSpeed(){ return speed; }

	public void setGps_time(String gps_time){ this.gps_time = gps_time; }

	/**
	 * Takes the text before the first '.' of gps_time, parses it as an int and divides by 10 with
	 * integer division, so "12345.67" gives 1234; a missing time or non-numeric text throws.
	 */
	public int getCentesimiGps(){ StringTokenizer st = new StringTokenizer(gps_time, ".");

		String centesimi = st.nextToken();

		return (Integer.parseInt(centesimi) / 10);
	}

	public String getGps_time(){ return gps_time; }

	public void setTelemetry_time (double tel){ telemetry_time = tel; }

	/**
	 * Returns the stored time plus the current offset, so stored 1500.0 with offset 200 gives
	 * 1700.0. The setter stores its argument unchanged, so passing this result back to
	 * setTelemetry_time adds the offset a second time.
	 */
	public double getTelemetry_time()
	{

		DanasDataStructure.getInstance();
		int off = DanasDataStructure.getOffsetGps();

		return (telemetry_time + off);

	}

	@Override
	public String toString()
	{

		// Prints the raw stored telemetry time, without the GPS offset that getTelemetry_time
		// adds.
		return "teltime: " + telemetry_time + " lat: " + lat + " lon: " + lon + " gpstime: " + gps_time + " speed: " + speed + " elev: " + elev;
	}

	public void setOrig_gps_line(String orig_gps_line)
	{
		this.orig_gps_line = orig_gps_line;
	}

	public String getOrig_gps_line()
	{
		return orig_gps_line;
	}
}
