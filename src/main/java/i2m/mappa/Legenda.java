package i2m.mappa;

import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Color;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Scala dei colori dei tracciati colorati per valore: una barra sfumata fissa in alto a sinistra
 * (coordinate dispositivo) con minimo, valore medio e massimo. Possiede la funzione valore -> colore
 * usata da Tracciato.
 */
public class Legenda extends GObject {

	private static final int X0 = 40; // inizio barra in pixel
	private static final int Y0 = 12;
	private static final int LARGHEZZA = 200;
	private static final int ALTEZZA = 14;
	/**
	 * The bar has 40 steps of 200 / 40 = 5 px. If LARGHEZZA is not a multiple of PASSI, the bar
	 * ends short of the last label.
	 */
	private static final int PASSI = 40;

	private float valoreMinimo = 0;
	private float valoreMassimo = 100;

	public Legenda(GScene s) {
		draw();
	}

	/** Colore di v sulla scala da min (blu) a max (rosso); fuori scala prende il colore dell'estremo. */
	public static Color getColore(float v, float min, float max) {
		// When max <= min, every value maps to r = 0 (blue), which avoids dividing by zero.
		// Example: v = 75, min = 50, max = 100 gives r = 0.5 and hue 0.33 (green). Hue 0.66 is
		// blue and hue 0 is red.
		float r = max > min ? (v - min) / (max - min) : 0;
		r = Math.max(0, Math.min(1, r));
		return Color.getHSBColor(0.66f * (1 - r), 1f, 1f);
	}

	public float getValoreMinimo() {
		return valoreMinimo;
	}

	public float getValoreMassimo() {
		return valoreMassimo;
	}

	public void setValoreMinimo(float min) {
		valoreMinimo = min;
	}

	public void setValoreMassimo(float max) {
		valoreMassimo = max;
	}

	@Override
	public void draw() {
		removeSegments();
		int passo = LARGHEZZA / PASSI;
		for (int i = 0; i < PASSI; i++) {
			GStyle stile = new GStyle();
			stile.setLineStyle(5);
			// The bar is drawn on a fixed 0..PASSI scale, taking the middle of each step (0.5 / 40
			// for step 0). Its colours therefore never depend on the minimum and maximum.
			stile.setBackgroundColor(getColore(i + 0.5f, 0, PASSI));
			GSegment s = new GSegment();
			s.setStyle(stile);
			s.setGeometry(Geometry.createRectangle(X0 + i * passo, Y0, passo, ALTEZZA));
			addSegment(s);
		}
		etichetta(X0, valoreMinimo);
		// The middle label sits 100 px along the bar and shows the mean of the minimum and
		// maximum.
		etichetta(X0 + LARGHEZZA / 2, (valoreMinimo + valoreMassimo) / 2);
		etichetta(X0 + LARGHEZZA, valoreMassimo);
	}

	private void etichetta(int x, float valore) {
		GText testo = new GText(MeasuresUtil.valueToHumanReadable(valore, 2), 256);
		testo.setStyle(Mappa2D.textStyle);
		GSegment s = new GSegment();
		s.setText(testo);
		s.setGeometry(x, Y0 + ALTEZZA + 12);
		addSegment(s);
	}
}
