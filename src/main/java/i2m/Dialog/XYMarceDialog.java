/*
 * Plots gear lines on an rpm (X) versus speed (Y) chart, each gear a straight segment from (rpmDa,
 * rpmDa/rapporto) to (rpmA, rpmA/rapporto), labelled with its number at the high-rpm end. Real and
 * simulated gears are kept in two separate 10-slot arrays, so adding a gear again replaces its old
 * segment in the scene. Callers set the axis limits with setEstremi, add gears, and call refresh
 * to redraw.
 */
package i2m.Dialog;

import i2m.Language;
import i2m.grafico.Istogramma;

import java.awt.Color;

import javax.swing.JDialog;

import no.geosoft.cc.graphics.GObject;
import no.geosoft.cc.graphics.GScene;
import no.geosoft.cc.graphics.GSegment;
import no.geosoft.cc.graphics.GStyle;
import no.geosoft.cc.graphics.GText;

/**
 * Grafico giri (X) / velocità (Y) delle marce: un segmento per marcia da rpmDa a rpmA con
 * velocità = giri/rapporto; marce vere in blu, simulate in arancione. Non modale, sopra GearDialog.
 */
public class XYMarceDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final Istogramma grafico = new Istogramma(this);
	/**
	 * Slots are indexed by gear number 0 to 9; other numbers are ignored by aggiungi.
	 */
	private final GObject[] vere = new GObject[10];
	private final GObject[] simulate = new GObject[10];

	public XYMarceDialog(GearDialog owner) {
		super(owner, Language.string("Grafico marce"), false);
		grafico.setBackgroundColor(Color.WHITE);
		add(grafico.getGrafico());
		setSize(500, 400);
		setLocationRelativeTo(owner);
	}

	public void setEstremi(double rpmMin, double rpmMax, double velMin, double velMax) {
		grafico.setAsseX(rpmMin, rpmMax, false);
		grafico.setAsseY(velMin, velMax, false);
	}

	public void aggiungiMarciaVera(int marcia, double rapporto, double rpmDa, double rpmA) {
		aggiungi(vere, marcia, rapporto, rpmDa, rpmA, Color.BLUE);
	}

	public void aggiungiMarciaSimulata(int marcia, double rapporto, double rpmDa, double rpmA) {
		aggiungi(simulate, marcia, rapporto, rpmDa, rpmA, Color.ORANGE);
	}

	// una marcia sostituisce il suo segmento precedente
	private void aggiungi(GObject[] elenco, int marcia, double rapporto, double rpmDa, double rpmA, Color colore) {
		if (marcia < 0 || marcia >= elenco.length)
			return;
		if (elenco[marcia] != null)
			grafico.getScene().remove(elenco[marcia]);
		// Speed is rpm divided by the ratio: ratio 100 from 3000 to 12000 rpm gives a segment from
		// (3000, 30) to (12000, 120).
		elenco[marcia] = new Marcia(marcia, rpmDa, rpmDa / rapporto, rpmA, rpmA / rapporto, colore);
		grafico.aggiungiCurva(elenco[marcia]);
	}

	public void refresh() {
		grafico.refresh();
	}

	/** Segmento di una marcia con il suo numero in fondo. */
	private static class Marcia extends GObject {
		private final int numero;
		private final double x0, y0, x1, y1;
		private final Color colore;

		Marcia(int numero, double x0, double y0, double x1, double y1, Color colore) {
			this.numero = numero;
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
			this.colore = colore;
		}

		@Override
		public void draw() {
			// Old segments are removed first so that repeated draws do not pile up lines and
			// labels.
			removeSegments();
			GScene scena = getScene();
			if (scena == null)
				return;
			GStyle s = new GStyle();
			s.setForegroundColor(colore);
			s.setLineWidth(2);
			GSegment linea = new GSegment();
			linea.setStyle(s);
			linea.setGeometry(x0, y0, x1, y1);
			addSegment(linea);
			// The label is placed in device pixels at the segment end, 4 pixels above it, so it
			// stays the same size at any zoom.
			int[] d = scena.getTransformer().worldToDevice(x1, y1);
			GSegment etichetta = new GSegment();
			etichetta.setStyle(s);
			etichetta.setGeometry(d[0], d[1] - 4);
			etichetta.setText(new GText(String.valueOf(numero), 128));
			addSegment(etichetta);
		}
	}
}
