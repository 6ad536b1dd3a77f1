package i2m.DataStructure.danasDataStructure;

/**
 * Un passaggio dal traguardo a infrarossi: tempo di telemetria (1/100 s). N passaggi danno N-1
 * giri (DanasSession.createLaps).
 */
public class DanasIRData {

	/**
	 * Time of this crossing in hundredths of a second; stays 0 until set.
	 */
	private double telemetry = 0;

	public DanasIRData() {

	}

	public void setTelemetry(double telemetry) {
		this.telemetry = telemetry;
	}

	public double getTelemetry() {
		return telemetry;
	}
}
