// Stand-in for the 2D scene-graph library no.geosoft.cc.geometry (served by no registry), written from
// this project's callers (mappa/Mappa2D).
package no.geosoft.cc.geometry;

/** Poligoni chiusi in coordinate dispositivo, come [x,y,x,y,...]. */
public final class Geometry {

	private Geometry() {
	}

	public static int[] createCircle(int x0, int y0, int r) {
		int n = 36;
		int[] xy = new int[2 * (n + 1)];
		for (int i = 0; i <= n; i++) {
			double a = 2 * Math.PI * i / n;
			xy[2 * i] = x0 + (int) Math.round(r * Math.cos(a));
			xy[2 * i + 1] = y0 + (int) Math.round(r * Math.sin(a));
		}
		return xy;
	}

	public static int[] createRectangle(int x0, int y0, int w, int h) {
		return new int[] { x0, y0, x0 + w, y0, x0 + w, y0 + h, x0, y0 + h, x0, y0 };
	}

	/**
	 * Solo la punta della freccia da (x0,y0) a (x1,y1): vertice in (x1,y1), lati lunghi length a
	 * +/- angle (radianti) dall'asse; inset 0 = triangolo pieno, 1 = base rientrata fino al vertice.
	 */
	public static int[] createArrow(int x0, int y0, int x1, int y1, double length, double angle, double inset) {
		double l = Math.hypot(x1 - x0, y1 - y0);
		if (l == 0) {
			return new int[] { x1, y1 };
		}
		double ux = (x1 - x0) / l, uy = (y1 - y0) / l; // direzione
		double c = Math.cos(angle) * length, s = Math.sin(angle) * length;
		double b = c * (1 - inset); // distanza del centro della base dal vertice
		return new int[] { x1, y1, (int) Math.round(x1 - c * ux + s * uy), (int) Math.round(y1 - c * uy - s * ux),
				(int) Math.round(x1 - b * ux), (int) Math.round(y1 - b * uy), (int) Math.round(x1 - c * ux - s * uy),
				(int) Math.round(y1 - c * uy + s * ux), x1, y1 };
	}
}
