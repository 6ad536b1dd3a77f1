// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

/** Stile di linee, riempimento e testo. Un segmento senza stile usa quello del suo oggetto (o antenato). */
public class GStyle {

	static final int LINESTYLE_INVISIBLE = 5;
	static final GStyle BASE = new GStyle();

	Color primoPiano = Color.BLACK;
	Color sfondo = null; // null = nessun riempimento
	int spessore = 1;
	int tipoLinea = 1;
	float[] tratteggio = null;
	Font font = new Font("Dialog", Font.PLAIN, 12);

	public GStyle() {
	}

	public void setForegroundColor(Color c) {
		primoPiano = c;
	}

	public void setBackgroundColor(Color c) {
		sfondo = c;
	}

	public void setLineWidth(int w) {
		spessore = w;
	}

	/** Solo 5 (invisibile: nessun contorno) ha un effetto; gli altri valori danno la linea continua. */
	public void setLineStyle(int stile) {
		tipoLinea = stile;
		tratteggio = null;
	}

	public void setLineStyle(float[] dash) {
		tipoLinea = 1;
		tratteggio = dash;
	}

	public void setFont(Font f) {
		font = f;
	}

	BasicStroke tratto() {
		return new BasicStroke(spessore, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, tratteggio, 0f);
	}
}
