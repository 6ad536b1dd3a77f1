package i2m.mappa;

import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.Programma;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import no.geosoft.cc.graphics.GScene;

import org.junit.After;

/**
 * Base dei test di mappa e traguardi: le sessioni di esempio sulla mappa, i clic sulla tela nei loro
 * punti GPS; dopo ogni test la mappa torna com'era all'avvio.
 */
public abstract class ProvaMappa extends Programma {

	protected static Mappa2D mappa() {
		return mf.getMappa();
	}

	/** File di esempio aperto senza traguardi, le due sessioni scelte e la mappa fittata su di loro */
	protected static void preparaMappa() throws Exception {
		attendiAvvio();
		// la dimensione di default dei traguardi (importare un circuito la cambia per tutti)
		Mappa2D.dimensioneTraguardo = 200.0;
		// Everything open is removed before the sample file is loaded, so every test starts from
		// the same two sessions.
		rimuoviTutto();
		edt(() -> mappa().rimuoviTuttiTraguardi());
		apriCampione();
		edt(() -> {
			for (int s = 1; s <= 2; s++)
				if (!ds.getSession(s).isSelected()) ds.getSession(s).select();
			// Centring happens in the same EDT task, after the selection, so the fit covers both
			// sessions.
			mappa().centraMappa();
		});
		attendiEdt();
	}

	/** File > Apri... del file di esempio, atteso finché il thread di caricamento (quello nuovo) ha finito */
	protected static void apriCampione() throws Exception {
		apri(CAMPIONE);
		attendi("caricamento", () -> {
			try {
				// Waits until both sessions exist and the loader thread has ended. The checked
				// exception from campo is rethrown unchecked because the lambda cannot throw it.
				return ds.getNSessions() == 2 && !((Thread) campo(mf, "apriFile")).isAlive();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		attendiEdt();
	}

	@After
	public void ripristinaMappa() throws Exception {
		rimuoviTutto();
		edt(() -> {
			mappa().rimuoviTuttiTraguardi();
			mf.getContenitoreMappa().setModoColore();
			if (mf.getDatiSuMappa()) mf.setVistaDatiMappa(false);
			mf.getContenitoreMappa().visualizza(ContenitoreMappa.MAPPA);
		});
		// Laps mode and rotation are reset only when they differ from the default. Adding the
		// cursor afterwards leaves the cursor tool active.
		if (mappa().getModoVisualizzazioni() != Mappa2D.VISUALIZZA_SESSIONI) clicca("Sessioni");
		if (((Number) campo(mappa(), "angoloRotazione")).intValue() != 0) clicca("Ruota 0 gradi");
		clicca("Aggiungi Cursore");
		attendiEdt();
	}

	/** il punto GPS della sessione al tempo di telemetria dato (centesimi) */
	protected static DanasGPSData punto(int sessione, double tempo) {
		for (DanasGPSData g : ds.getSession(sessione).getAllGpsData())
			if (g.getTelemetry_time() >= tempo) return g;
		throw new AssertionError("nessun punto a " + tempo);
	}

	/** posizione sulla tela (pixel) di un punto GPS */
	protected static int[] pixel(DanasGPSData g) throws Exception {
		GScene scena = (GScene) campo(mappa(), "scene");
		// World X comes from convertiX(lon, lat). World Y is the latitude unchanged.
		return scena.getTransformer().worldToDevice(Mappa2D.convertiX(g.getLon(), g.getLat()), g.getLat());
	}

	/** un evento del mouse sulla tela della mappa, come lo genera l'utente */
	protected static void mouse(int id, int tasto, int[] p) throws Exception {
		Component tela = mappa().getMappa();
		// Any button other than BUTTON1 gets the right-button mask.
		int mod = tasto == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		// Dispatched on the EDT with a click count of 1 and no popup trigger.
		edt(() -> tela.dispatchEvent(new MouseEvent(tela, id, System.currentTimeMillis(), mod, p[0], p[1], 1, false, tasto)));
	}

	/** clic sinistro (premi e rilascia) sul punto GPS */
	protected static void clic(DanasGPSData g) throws Exception {
		int[] p = pixel(g);
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, p);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, p);
		attendiEdt();
	}

	/** sceglie lo strumento dal menu Mappa e clicca sul punto GPS (traguardo, intertempo, rimozione) */
	protected static void strumento(String voce, DanasGPSData g) throws Exception {
		clicca(voce);
		attendiEdt();
		clic(g);
	}
}
