/*
 * Draws a framed list of up to five channel names, each in its own colour, placed from the device
 * position of the first world-extent point of the view. Each setter stores its value and redraws.
 * draw does nothing until a scene is known, either the one the object is attached to or the one
 * given through setScene.
 */
package i2m.mappa;

import java.awt.Color;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;

/**
 * Riquadro fisso in basso a sinistra con i nomi dei 5 canali dei BoxDati, ognuno nel colore del canale.
 */
public class LegendaBox extends GObject {

	private static final int LARGHEZZA = 140;
	private static final int RIGA = 16;
	/**
	 * Five rows of 16 pixels plus 4, i.e. 84 pixels.
	 */
	private static final int ALTEZZA = 5 * RIGA + 4;

	private GScene scena;
	private Color coloreSfondo = Color.BLACK;
	private Color[] coloriRighe = new Color[5];
	private String[] nomiRighe = new String[5];

	public LegendaBox() {
	}

	public void setColoreSfondo(Color c) {
		coloreSfondo = c;
		draw();
	}

	public void setScene(GScene s) {
		scena = s;
		draw();
	}

	public void setTextLinea(int riga, Color c, String nomeCanale) {
		// Rows are numbered 1..5 and stored at index riga - 1.
		coloriRighe[riga - 1] = c;
		nomiRighe[riga - 1] = nomeCanale;
		draw();
	}

	@Override
	public void draw() {
		GScene s = getScene() != null ? getScene() : scena;
		if (s == null) {
			return;
		}
		removeSegments();
		// Angolo in basso a sinistra della vista
		int[] angolo = s.getTransformer().worldToDevice(s.getWorldExtent().get(0)[0], s.getWorldExtent().get(0)[1]);
		// The box starts 10 pixels right of the corner and ends 10 pixels above it: y0 = corner y
		// - 10 - 84.
		int x0 = angolo[0] + 10;
		int y0 = angolo[1] - 10 - ALTEZZA;

		GStyle stileBox = new GStyle();
		stileBox.setForegroundColor(Color.GRAY);
		stileBox.setBackgroundColor(coloreSfondo);
		GSegment box = new GSegment();
		box.setStyle(stileBox);
		box.setGeometry(Geometry.createRectangle(x0, y0, LARGHEZZA, ALTEZZA));
		addSegment(box);

		for (int i = 0; i < 5; i++) {
			// Rows without a name are skipped, but the box keeps its full five-row height.
			if (nomiRighe[i] == null) {
				continue;
			}
			// Each row is placed at the box's horizontal middle (x0 + 70), starting 10 pixels
			// below the top and moving down 16 pixels per row.
			addSegment(BoxDati.riga(nomiRighe[i], coloriRighe[i], x0 + LARGHEZZA / 2, y0 + 10 + RIGA * i));
		}
	}
}
