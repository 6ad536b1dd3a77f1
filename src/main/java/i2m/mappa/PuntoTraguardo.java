package i2m.mappa;

/**
 * Punto sulla mappa in coordinate geometriche (x = convertiX(lon), y = lat) con il verso di
 * attraversamento in gradi, -1 se non c'è verso. Usato per traguardo, intertempi e posizioni dei box.
 */
public class PuntoTraguardo {

	private double x;
	private double y;
	/**
	 * -1 means no direction, and the point is drawn as a circle. Any other value is an angle in
	 * degrees.
	 */
	private long verso = -1;

	public PuntoTraguardo(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public long getVerso() {
		return verso;
	}

	public void setVerso(long verso) {
		this.verso = verso;
	}
}
