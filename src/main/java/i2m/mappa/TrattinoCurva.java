package i2m.mappa;

import java.awt.Color;
import java.awt.Font;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Trattino di pochi pixel di traverso al tracciato all'inizio (verde) o alla fine (rosso) di una curva,
 * con il numero della curva. La geometria è in coordinate dispositivo e si ricalcola in draw().
 */
public class TrattinoCurva extends GObject {

	private static final int MEZZA_LUNGHEZZA = 10; // pixel per lato

	private double x;
	private double y;
	private long verso; // direzione del tracciato in gradi
	private GScene scena;
	/**
	 * The segments are created once. draw() only moves their geometry.
	 */
	private GSegment linea = new GSegment();
	private GSegment etichetta = new GSegment();

	public TrattinoCurva(double x, double y, long verso, boolean inizio, int numero) {
		this.x = x;
		this.y = y;
		this.verso = verso;

		GStyle stile = new GStyle();
		stile.setForegroundColor(inizio ? Color.GREEN : Color.RED);
		stile.setLineWidth(3);
		stile.setFont(new Font("Dialog", Font.BOLD, 11));
		setStyle(stile);
		etichetta.setText(new GText("" + numero, 256));
		addSegment(linea);
		addSegment(etichetta);
	}

	public void setScene(GScene s) {
		scena = s;
	}

	@Override
	public void draw() {
		GScene s = getScene() != null ? getScene() : scena;
		if (s == null) {
			return;
		}
		// Direzione del tracciato sullo schermo (vale anche con la mappa ruotata)
		double angolo = Math.toRadians(verso);
		int[] p = s.getTransformer().worldToDevice(x, y);
		// Mapping a second point 1000 world units along the direction gives the on-screen
		// direction, including rotation and axis flips.
		int[] q = s.getTransformer().worldToDevice(x + 1000 * Math.cos(angolo), y + 1000 * Math.sin(angolo));
		double dx = q[0] - p[0], dy = q[1] - p[1];
		double l = Math.hypot(dx, dy);
		// When both points land on the same pixel, a horizontal direction is used so the division
		// below cannot fail.
		if (l == 0) {
			dx = 1;
			l = 1;
		}
		// Perpendicolare al tracciato
		int px = (int) Math.round(-dy / l * MEZZA_LUNGHEZZA);
		int py = (int) Math.round(dx / l * MEZZA_LUNGHEZZA);
		linea.setGeometry(p[0] - px, p[1] - py, p[0] + px, p[1] + py);
		// The number sits past one end of the dash, 20 px from the point.
		etichetta.setGeometry(p[0] + 2 * px, p[1] + 2 * py);
	}
}
