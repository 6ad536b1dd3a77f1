package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.danasUtils.MeasuresUtil;

/**
 * Un settore del giro tra due attraversamenti; tempi in telemetria (1/100 s). Uno split vuoto ha
 * inizio uguale alla fine.
 */
public class DanasSplit {

	private double startTime;
	private double endTime;

	public DanasSplit(double startTime, double endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public double getStartTime() {
		return startTime;
	}

	public double getEndTime() {
		return endTime;
	}

	/**
	 * Only the end can change; the start is fixed at construction.
	 */
	public void setEndTime(double endTime) {
		this.endTime = endTime;
	}

	/**
	 * In telemetry units: 1234.0 to 1456.5 gives 222.5, which toString shows as 2225 ms.
	 */
	public double getDuration() {
		return endTime - startTime;
	}

	@Override
	public String toString() {
		// durata in ms (1/100 s * 10)
		return MeasuresUtil.timeToHumanReadable((long) (getDuration() * 10));
	}
}
