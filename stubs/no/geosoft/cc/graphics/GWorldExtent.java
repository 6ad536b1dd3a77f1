// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

/** Estensione del mondo visibile: 0 = basso-sinistra, 1 = basso-destra, 2 = alto-sinistra. */
public class GWorldExtent {

	private final double[][] punti;

	GWorldExtent(double[][] p) {
		punti = p;
	}

	public double[] get(int i) {
		return new double[] { punti[i][0], punti[i][1], 0 };
	}

	public double getWidth() {
		return Math.hypot(punti[1][0] - punti[0][0], punti[1][1] - punti[0][1]);
	}

	public double getHeight() {
		return Math.hypot(punti[2][0] - punti[0][0], punti[2][1] - punti[0][1]);
	}
}
