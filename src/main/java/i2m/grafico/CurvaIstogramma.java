/*
 * Builds a fixed histogram once, in the constructor: one closed rectangle per percentage, side by
 * side from min to max, and it records the tallest bar for the Y scale. All bars share one GStyle,
 * so setColore recolours every bar at once.
 */
package i2m.grafico;

import java.awt.Color;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

/** Barre di un istogramma: n barre larghe (max-min)/n da min, alte quanto le percentuali. */
public class CurvaIstogramma extends GObject {

	private final double min, max, maxY;
	private final GStyle stile = new GStyle();

	public CurvaIstogramma(double min, double max, double[] percentuali, Color colore) {
		this.min = min;
		this.max = max;
		setColore(colore);
		setStyle(stile);
		// Math.max(1, ...) avoids division by zero when the array is empty. For example, min 0,
		// max 100 and four values give bars 25 wide.
		double larghezza = (max - min) / Math.max(1, percentuali.length);
		double m = 0;
		for (int i = 0; i < percentuali.length; i++) {
			double x0 = min + i * larghezza, x1 = x0 + larghezza, h = percentuali[i];
			GSegment barra = new GSegment();
			barra.setGeometry(new double[] { x0, x1, x1, x0, x0 }, new double[] { 0, 0, h, h, 0 });
			addSegment(barra);
			m = Math.max(m, h);
		}
		maxY = m;
	}

	void setColore(Color colore) {
		stile.setBackgroundColor(colore);
		stile.setForegroundColor(colore.darker());
	}

	public double getMinX() {
		return min;
	}

	public double getMaxX() {
		return max;
	}

	public double getMaxY() {
		return maxY;
	}
}
