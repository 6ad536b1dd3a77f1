// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** Etichetta disegnata sul suo segmento: colore del testo = primo piano, riquadro = sfondo dello stile. */
public class GText {

	static final int NORTH = 128; // sopra il punto di riferimento
	static final int CENTER = 256; // centrata sul punto
	static final int MIDDLE = 1024; // riferita al centro della linea invece che al primo punto

	private final String testo;
	private final int posizione;
	private GStyle stile;

	public GText(String text, int positionHint) {
		testo = text;
		posizione = positionHint;
	}

	public void setStyle(GStyle s) {
		stile = s;
	}

	void dipingi(Graphics2D g, int[] x, int[] y, GStyle stileSegmento) {
		GStyle s = stile != null ? stile : stileSegmento;
		int n = x.length;
		int ax = x[0], ay = y[0];
		if ((posizione & MIDDLE) != 0 && n > 1) {
			ax = (x[0] + x[n - 1]) / 2;
			ay = (y[0] + y[n - 1]) / 2;
		}
		g.setFont(s.font);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(testo), h = fm.getHeight();
		int sx = ax - w / 2;
		int alto = (posizione & NORTH) != 0 ? ay - h - 2 : ay - h / 2;
		if (s.sfondo != null) {
			g.setColor(s.sfondo);
			g.fillRect(sx - 2, alto, w + 4, h);
		}
		if (s.primoPiano != null) {
			g.setColor(s.primoPiano);
			g.drawString(testo, sx, alto + fm.getAscent());
		}
	}
}
