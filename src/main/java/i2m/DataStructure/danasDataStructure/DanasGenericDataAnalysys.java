package i2m.DataStructure.danasDataStructure;

import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Calcola in background massimo/minimo/media dei canali per sessione o per giro, poi aggiorna il
 * relativo viewer. Costruito nell'init statico di DanasDataStructure: il costruttore non deve
 * chiamare getInstance().
 */
public class DanasGenericDataAnalysys {

	// il calcolo in corso; un calcolo che non e' piu' quello corrente si ferma
	private volatile Thread lavoratore = null;

	// vero se il calcolo corrente comprende l'analisi delle sessioni
	private boolean sessioniInCorso = false;

	public DanasGenericDataAnalysys() {

	}

	/** Ferma il calcolo in corso e ne attende la fine (prima di rimuovere sessioni). */
	public void stop() {
		// Clearing lavoratore first makes the running loop see at its next check that it is no
		// longer current, and return.
		Thread t = lavoratore;
		lavoratore = null;
		// A worker stopping itself must not join itself, since that would wait forever.
		if (t == null || t == Thread.currentThread())
			return;
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void forzaAggiornamentoSess() {
		avvia(true);
	}

	public void forzaAggiornamentoLap() {
		avvia(false);
	}

	private synchronized void avvia(final boolean sessioni) {
		Thread prec = lavoratore;
		// A lap request arriving while a session pass still runs would cancel that pass, so the
		// new thread redoes the sessions first.
		final boolean rifaiSessioni = !sessioni && prec != null && prec.isAlive() && sessioniInCorso;
		stop();
		sessioniInCorso = sessioni || rifaiSessioni;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (rifaiSessioni)
					analizza(true);
				if (lavoratore == Thread.currentThread())
					analizza(sessioni);
			}
		}, sessioni ? "Analisi sessioni" : "Analisi giri");
		// As a daemon it does not keep the JVM alive at exit.
		t.setDaemon(true);
		// Set before start so the thread's own checks find itself current.
		lavoratore = t;
		t.start();
	}

	private void analizza(boolean sessioni) {
		DanasDataStructure ds = DanasDataStructure.getInstance();
		try {
			if (sessioni) {
				ds.azzeraCanaliAnalizzatiGiriSessioni();
				// Iterates a copy, so sessions added or removed meanwhile do not disturb the loop.
				for (DanasSession s : new ArrayList<DanasSession>(ds.getSessions())) {
					if (lavoratore != Thread.currentThread())
						return;
					s.aggiornaAnalisi();
				}
			} else {
				ds.azzeraCanaliAnalizzatiGiri();
				for (DanasSession s : new ArrayList<DanasSession>(ds.getSessions()))
					for (DanasLap l : new ArrayList<DanasLap>(s.getLaps())) {
						if (lavoratore != Thread.currentThread())
							return;
						l.aggiornaAnalisi();
					}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// A stopped or replaced calculation skips the refresh, while one that failed with a
		// RuntimeException still refreshes.
		if (lavoratore != Thread.currentThread())
			return;
		// i viewer si ridisegnano da soli solo se cambia l'insieme dei canali
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (sessioni)
					SessionViewer.refreshAll();
				else
					SessionViewerGiri.refreshAll();
			}
		});
	}
}
