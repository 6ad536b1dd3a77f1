/*
 * Draws a lap as 3-pixel squares. Their device positions are recomputed from the scene transformer
 * on every draw(), taking one sample every riduzione. zMin and zMax are computed once, over the
 * common length of the three arrays, and set the hue of each square.
 */
package i2m.grafico;

import java.awt.Color;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

/**
 * Punti (x, y) di un giro, uno ogni "riduzione" campioni. Il colore segue z dal blu (minimo) al
 * rosso (massimo); con z costante (monocolore) i punti hanno il colore del giro.
 */
public class CurvaXY extends GObject {

	private final double[] x, y, z;
	private final Color colore;
	private final int riduzione;
	private double zMin, zMax;

	public CurvaXY(double[] x, double[] y, double[] z, Color col, String name, int riduzione) {
		this.x = x;
		this.y = y;
		this.z = z;
		colore = col;
		// Values below 1 become 1, so the step of the draw loop is always positive.
		this.riduzione = Math.max(1, riduzione);
		int n = Math.min(x.length, Math.min(y.length, z.length));
		zMin = n > 0 ? z[0] : 0;
		zMax = zMin;
		for (int i = 0; i < n; i++) {
			zMin = Math.min(zMin, z[i]);
			zMax = Math.max(zMax, z[i]);
		}
	}

	double[] getX() {
		return x;
	}

	double[] getY() {
		return y;
	}

	@Override
	public void draw() {
		removeSegments();
		GScene scena = getScene();
		if (scena == null)
			return;
		int n = Math.min(x.length, Math.min(y.length, z.length));
		for (int i = 0; i < n; i += riduzione) {
			int[] d = scena.getTransformer().worldToDevice(x[i], y[i]);
			GStyle s = new GStyle();
			Color c = colore;
			if (zMax > zMin)
				c = Color.getHSBColor((float) (0.66 * (zMax - z[i]) / (zMax - zMin)), 1f, 1f);
			s.setForegroundColor(c);
			s.setBackgroundColor(c);
			GSegment punto = new GSegment();
			punto.setStyle(s);
			punto.setGeometry(new int[] { d[0] - 1, d[0] + 1, d[0] + 1, d[0] - 1, d[0] - 1 },
					new int[] { d[1] - 1, d[1] - 1, d[1] + 1, d[1] + 1, d[1] - 1 });
			addSegment(punto);
		}
	}
}
