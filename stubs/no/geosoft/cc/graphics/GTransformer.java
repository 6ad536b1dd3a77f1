// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

/** Conversioni mondo <-> dispositivo secondo l'estensione attuale della scena. */
public class GTransformer {

	private final GScene scena;

	GTransformer(GScene s) {
		scena = s;
	}

	public int[] worldToDevice(double x, double y) {
		int[] dx = new int[1], dy = new int[1];
		scena.versoDispositivo(new double[] { x }, new double[] { y }, dx, dy);
		return new int[] { dx[0], dy[0] };
	}

	public double[] deviceToWorld(int x, int y) {
		return scena.versoMondo(x, y);
	}
}
