// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Una polilinea (o poligono, se lo stile ha uno sfondo) con un'etichetta facoltativa. Le forme int sono in
 * coordinate dispositivo (ricalcolate da draw() dell'oggetto); le forme double sono nel mondo e vengono
 * trasformate a ogni disegno.
 */
public class GSegment {

	private int[] dx, dy; // dispositivo
	private double[] wx, wy; // mondo
	private GStyle stile;
	private GText testo;

	public GSegment() {
	}

	public void setStyle(GStyle s) {
		stile = s;
	}

	public GStyle getStyle() {
		return stile;
	}

	public void setText(GText t) {
		testo = t;
	}

	/** Un solo punto dispositivo (ancora di un testo). */
	public void setGeometry(int x, int y) {
		imposta(new int[] { x }, new int[] { y }, null, null);
	}

	/** Linea in coordinate dispositivo. */
	public void setGeometry(int x0, int y0, int x1, int y1) {
		imposta(new int[] { x0, x1 }, new int[] { y0, y1 }, null, null);
	}

	/** Linea in coordinate mondo. */
	public void setGeometry(double x0, double y0, double x1, double y1) {
		imposta(null, null, new double[] { x0, x1 }, new double[] { y0, y1 });
	}

	/** Polilinea in coordinate dispositivo. */
	public void setGeometry(int[] x, int[] y) {
		imposta(x.clone(), y.clone(), null, null);
	}

	/** Poligono dispositivo [x,y,x,y,...] come lo danno i metodi di Geometry. */
	public void setGeometry(int[] xy) {
		int[] x = new int[xy.length / 2], y = new int[xy.length / 2];
		for (int i = 0; i < x.length; i++) {
			x[i] = xy[2 * i];
			y[i] = xy[2 * i + 1];
		}
		imposta(x, y, null, null);
	}

	/** Polilinea in coordinate mondo. */
	public void setGeometry(double[] x, double[] y) {
		imposta(null, null, x.clone(), y.clone());
	}

	private void imposta(int[] x, int[] y, double[] mx, double[] my) {
		synchronized (GObject.LOCK) {
			dx = x;
			dy = y;
			wx = mx;
			wy = my;
		}
	}

	void dipingi(Graphics2D g, GScene scena, GStyle ereditato) {
		int[] x = dx, y = dy;
		if (wx != null) {
			x = new int[wx.length];
			y = new int[wx.length];
			scena.versoDispositivo(wx, wy, x, y);
		}
		if (x == null || x.length == 0) {
			return;
		}
		GStyle s = stile != null ? stile : ereditato != null ? ereditato : GStyle.BASE;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (x.length > 2 && s.sfondo != null) {
			g.setColor(s.sfondo);
			g.fillPolygon(x, y, x.length);
		}
		if (x.length > 1 && s.tipoLinea != GStyle.LINESTYLE_INVISIBLE && s.primoPiano != null) {
			g.setColor(s.primoPiano);
			g.setStroke(s.tratto());
			g.drawPolyline(x, y, x.length);
		}
		if (testo != null) {
			testo.dipingi(g, x, y, s);
		}
	}
}
