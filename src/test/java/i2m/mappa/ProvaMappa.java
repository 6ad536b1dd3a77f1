package i2m.mappa;

import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.Programma;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import no.geosoft.cc.graphics.GScene;

/** Base dei test di mappa e traguardi: i clic sulla tela della mappa nei punti GPS delle sessioni. */
public abstract class ProvaMappa extends Programma {

	protected static Mappa2D mappa() {
		return mf.getMappa();
	}

	/** il punto GPS della sessione al tempo di telemetria dato (centesimi) */
	protected static DanasGPSData punto(int sessione, double tempo) {
		for (DanasGPSData g : ds.getSession(sessione).getAllGpsData())
			if (g.getTelemetry_time() >= tempo) return g;
		throw new AssertionError("nessun punto a " + tempo);
	}

	/** posizione sulla tela (pixel) di un punto lat/lon grezzo */
	protected static int[] pixel(double lat, double lon) throws Exception {
		GScene scena = (GScene) campo(mappa(), "scene");
		return scena.getTransformer().worldToDevice(Mappa2D.convertiX(lon, lat), lat);
	}

	/** un evento del mouse sulla tela della mappa, come lo genera l'utente */
	protected static void mouse(int id, int tasto, int[] p) throws Exception {
		Component tela = mappa().getMappa();
		int mod = tasto == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		edt(() -> tela.dispatchEvent(new MouseEvent(tela, id, System.currentTimeMillis(), mod, p[0], p[1], 1,
				id == MouseEvent.MOUSE_RELEASED && tasto == MouseEvent.BUTTON3, tasto)));
	}

	/** clic sinistro (premi e rilascia) sul punto GPS */
	protected static void clic(DanasGPSData g) throws Exception {
		int[] p = pixel(g.getLat(), g.getLon());
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, p);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, p);
		attendiEdt();
	}
}
