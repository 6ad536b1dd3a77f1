package i2m.mappa;

import java.awt.Color;
import java.awt.Font;

import no.geosoft.cc.geometry.Geometry;
import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Box con 5 righe di dati colorate, legato da una linea al suo punto GPS. L'angolo in alto a sinistra
 * del box è un punto del mondo (spostabile col mouse); il box ha dimensione fissa in pixel.
 */
public class BoxDati extends GObject {

	private static final int LARGHEZZA = 70;
	private static final int ALTEZZA = 82;
	private static final int RIGA = 16;
	private static final Font FONT = new Font("Dialog", Font.BOLD, 11);

	private double xPunto, yPunto; // punto GPS
	private double fineX, fineY; // angolo del box, posizione confermata
	private double traslaX, traslaY; // spostamento provvisorio durante il trascinamento
	private GScene scena;
	private Color coloreSfondo = Color.BLACK;
	private Color colore = Color.WHITE;
	private Color[] coloriRighe = new Color[5];
	private String[] testiRighe = new String[5];

	public BoxDati(double x, double y) {
		xPunto = x;
		yPunto = y;
		// Posizione iniziale: in alto a destra del punto
		fineX = x + 2 * Mappa2D.dimensioneTraguardo;
		fineY = y + 2 * Mappa2D.dimensioneTraguardo;
	}

	public void setScene(GScene s) {
		scena = s;
	}

	public void setTextLinea(int riga, Color c, String testo) {
		// riga runs from 1 to 5; other values throw.
		coloriRighe[riga - 1] = c;
		testiRighe[riga - 1] = testo;
		draw();
	}

	public void setColoreSfondo(Color c) {
		coloreSfondo = c;
		draw();
	}

	public void setColore(Color c) {
		colore = c;
		draw();
	}

	public double getFineX() {
		return fineX;
	}

	public double getFineY() {
		return fineY;
	}

	public void setPosizioneBox(double x, double y) {
		fineX = x;
		fineY = y;
		traslaX = 0;
		traslaY = 0;
		draw();
	}

	/**
	 * Replaces the pending shift rather than adding to it: offsets are measured from the confirmed
	 * corner.
	 */
	public void trasla(double dx, double dy) {
		traslaX = dx;
		traslaY = dy;
		draw();
	}

	public void consolidaPosizioneBox() {
		// Adds the pending shift to the corner, then setPosizioneBox sets it back to zero.
		setPosizioneBox(fineX + traslaX, fineY + traslaY);
	}

	@Override
	public void draw() {
		// Uses the scene from setScene until the box has a scene of its own; with neither it draws
		// nothing.
		GScene s = getScene() != null ? getScene() : scena;
		if (s == null) {
			return;
		}
		removeSegments();
		// Pixel positions are redone on every draw because the box keeps a fixed pixel size while
		// the world scale changes.
		int[] a = s.getTransformer().worldToDevice(xPunto, yPunto);
		int[] b = s.getTransformer().worldToDevice(fineX + traslaX, fineY + traslaY);

		GStyle stileLinea = new GStyle();
		stileLinea.setForegroundColor(colore);
		stileLinea.setBackgroundColor(colore);
		GSegment linea = new GSegment();
		linea.setStyle(stileLinea);
		linea.setGeometry(a[0], a[1], b[0], b[1]);
		addSegment(linea);
		GSegment punto = new GSegment();
		punto.setStyle(stileLinea);
		punto.setGeometry(Geometry.createCircle(a[0], a[1], 3));
		addSegment(punto);

		GStyle stileBox = new GStyle();
		stileBox.setForegroundColor(colore);
		stileBox.setBackgroundColor(coloreSfondo);
		GSegment box = new GSegment();
		box.setStyle(stileBox);
		box.setGeometry(Geometry.createRectangle(b[0], b[1], LARGHEZZA, ALTEZZA));
		addSegment(box);

		for (int i = 0; i < 5; i++) {
			if (testiRighe[i] == null) {
				continue;
			}
			// Rows sit 16 pixels apart starting 9 below the top: row 5 is at 73, inside the
			// 82-pixel box.
			addSegment(riga(testiRighe[i], coloriRighe[i], b[0] + LARGHEZZA / 2, b[1] + 9 + RIGA * i));
		}
	}

	/** Riga di testo centrata nel punto dispositivo (x,y), usata anche da LegendaBox. */
	static GSegment riga(String testo, Color c, int x, int y) {
		GStyle stile = new GStyle();
		stile.setForegroundColor(c);
		stile.setFont(FONT);
		GText t = new GText(testo, 256);
		t.setStyle(stile);
		GSegment s = new GSegment();
		s.setText(t);
		s.setGeometry(x, y);
		return s;
	}
}
