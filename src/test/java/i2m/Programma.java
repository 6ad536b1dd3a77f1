package i2m;

import static org.junit.Assert.assertNotNull;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Base dei test: il programma avviato una volta (sotto Xvfb) come lo avvia MainFrame.main, e i modi
 * in cui un utente lo usa: voci di menu, bottoni, file chooser e dialoghi.
 */
public abstract class Programma {
	/**
	 * Static: one frame per JVM, shared by every test class. State carries over between tests,
	 * hence the resets in each test.
	 */
	protected static MainFrame mf;
	protected static DanasDataStructure ds;
	protected static final File CAMPIONE = new File("examples/sample_sessions.txt");

	// i FileDialog di AWT con i loro componenti Java invece di quelli nativi GTK, che un test non raggiunge
	static {
		// Set in a static block so it is in place before the frame or any FileDialog is created.
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
	}

	@BeforeClass
	public static void avvia() throws Exception {
		// Started only once. Later test classes reuse the same frame.
		if (mf != null) return;
		SwingUtilities.invokeAndWait(() -> {
			mf = new MainFrame();
			mf.setVisible(true);
		});
		ds = DanasDataStructure.getInstance();
		// Forced to 0 so GPS times start unshifted whatever the stored preference.
		DanasDataStructure.setOffsetGps(0);
		attendiEdt();
	}

	/** esegue sul thread degli eventi e attende */
	protected static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** attende che la coda degli eventi sia vuota */
	protected static void attendiEdt() throws Exception {
		// Three rounds of a 50 ms sleep and an empty invokeAndWait. Events queued by events are
		// drained up to about three levels; longer chains are not guaranteed.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(50);
			edt(() -> {});
		}
	}

	/** la voce di menu della barra con questo testo (italiano, tradotto con Language) */
	protected static JMenuItem voce(String testo) {
		JMenuItem v = cercaVoce(mf.getJMenuBar(), Language.string(testo));
		assertNotNull("voce di menu " + testo, v);
		return v;
	}

	private static JMenuItem cercaVoce(MenuElement e, String testo) {
		for (MenuElement s : e.getSubElements()) {
			// JMenu is skipped so a submenu with the same text is not returned. The search is
			// depth-first, the first match wins, and it returns null if nothing matches.
			if (s instanceof JMenuItem && !(s instanceof JMenu) && testo.equals(((JMenuItem) s).getText()))
				return (JMenuItem) s;
			JMenuItem v = cercaVoce(s, testo);
			if (v != null) return v;
		}
		return null;
	}

	/** clicca la voce senza attendere: le voci che aprono un dialogo modale lo terrebbero fermo */
	protected static void clicca(String testo) {
		JMenuItem v = voce(testo);
		SwingUtilities.invokeLater(v::doClick);
	}

	/**
	 * Un dialogo modale aperto da un altro thread (export, download) e' visibile poco prima di
	 * mettersi in attesa: chiuso in quell'istante, il suo thread resterebbe fermo per sempre.
	 */
	private static void assesta() throws InterruptedException {
		// A fixed 200 ms with no check of the dialog's state.
		Thread.sleep(200);
	}

	/** attende una finestra visibile di quella classe */
	protected static <T extends Window> T finestra(Class<T> c) throws Exception {
		// 600 rounds of 50 ms, up to 30 s. Returns the first visible match in getWindows order.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing()) return c.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("nessuna finestra " + c.getSimpleName());
	}

	/** un componente di quella classe dentro un contenitore (in profondità) */
	protected static <T extends Component> T componente(Container c, Class<T> tipo) {
		for (Component x : c.getComponents()) {
			// Depth-first over the children only. The container itself is never matched.
			if (tipo.isInstance(x)) return tipo.cast(x);
			if (x instanceof Container) {
				T t = componente((Container) x, tipo);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** il bottone con questo testo (italiano, tradotto) dentro un contenitore */
	protected static AbstractButton bottone(Container c, String testo) {
		// Translated here and again at each level of the recursion, since the untranslated text is
		// passed down.
		String t = Language.string(testo);
		for (Component x : c.getComponents()) {
			if (x instanceof AbstractButton && t.equals(((AbstractButton) x).getText())) return (AbstractButton) x;
			if (x instanceof Container) {
				AbstractButton b = bottone((Container) x, testo);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** risponde al file chooser che si apre: sceglie il file e conferma */
	protected static void scegliFile(File f) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() && w instanceof Container ? componente((Container) w, JFileChooser.class) : null;
				if (fc != null) {
					assesta();
					edt(() -> {
						// Absolute path, so the chooser's current directory does not matter.
						fc.setSelectedFile(f.getAbsoluteFile());
						fc.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nessun file chooser");
	}

	/** risponde al FileDialog di AWT che si apre: scrive il percorso nel campo del file e conferma */
	protected static void scegliFileAwt(File f) throws Exception {
		java.awt.FileDialog fd = null;
		for (int i = 0; i < 600; i++) {
			// The dialog is looked up only until found. After that the method returns as soon as
			// it closes.
			if (fd == null)
				for (Window w : Window.getWindows())
					if (w instanceof java.awt.FileDialog && w.isShowing()) fd = (java.awt.FileDialog) w;
			if (fd != null) {
				if (!fd.isShowing()) return;
				// riprova ogni mezzo secondo: appena aperto, il dialogo riempie ancora i suoi campi
				if (i % 10 == 0) {
					java.awt.TextField campo = null;
					for (Component x : fd.getComponents())
						if (x instanceof java.awt.TextField) campo = (java.awt.TextField) x; // l'ultimo e' il file
					java.awt.TextField tf = campo;
					if (tf != null)
						edt(() -> {
							tf.setText(f.getAbsolutePath());
							// The ActionEvent stands for Enter in the field, which confirms the
							// dialog.
							tf.dispatchEvent(new java.awt.event.ActionEvent(tf, java.awt.event.ActionEvent.ACTION_PERFORMED, tf.getText()));
						});
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nessun FileDialog confermato");
	}

	/** File > Apri...: sceglie il file e attende la fine del caricamento */
	protected static void apri(File f) throws Exception {
		clicca("Apri...");
		scegliFile(f);
		attendiCaricamento();
	}

	/** attende il thread di caricamento del MainFrame e poi gli eventi che lascia */
	protected static void attendiCaricamento() throws Exception {
		attendiEdt();
		Thread t = (Thread) campo(mf, "apriFile");
		// apriFile may be null. join is capped at 30 s and does not fail if loading is still
		// running.
		if (t != null) t.join(30000);
		attendiEdt();
	}

	/** spunta (o toglie la spunta a) una voce di menu, cliccandola solo se serve */
	protected static void spunta(String testo, boolean si) throws Exception {
		JCheckBoxMenuItem v = (JCheckBoxMenuItem) voce(testo);
		if (v.isSelected() != si) edt(v::doClick);
		attendiEdt();
	}

	/** toglie tutte le sessioni dalla struttura dati (ds.removeAllSessions), senza il menu */
	protected static void rimuoviTutto() throws Exception {
		// Nothing to do when there are no sessions, so no events are queued.
		if (ds.getNSessions() == 0) return;
		edt(() -> ds.removeAllSessions());
		attendiEdt();
	}

	/** attende un messaggio (JOptionPane), lo chiude con la risposta data (JOptionPane.OK_OPTION, YES_OPTION...) e ne rende il testo */
	protected static String rispondi(int risposta) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				javax.swing.JOptionPane op = w.isShowing() && w instanceof Container ? componente((Container) w, javax.swing.JOptionPane.class) : null;
				if (op != null) {
					assesta();
					// Setting the pane's value closes the dialog shown through JOptionPane. The
					// message is read afterwards from the same pane.
					edt(() -> op.setValue(risposta));
					return String.valueOf(op.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nessun messaggio");
	}

	/** come rispondi, ma solo al messaggio che contiene questo testo (italiano, tradotto): altri dialoghi restano */
	protected static String rispondi(String testo, int risposta) throws Exception {
		String t = Language.string(testo);
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				javax.swing.JOptionPane op = w.isShowing() && w instanceof Container ? componente((Container) w, javax.swing.JOptionPane.class) : null;
				// Non-string messages are matched through their toString.
				if (op != null && String.valueOf(op.getMessage()).contains(t)) {
					assesta();
					edt(() -> op.setValue(risposta));
					return String.valueOf(op.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nessun messaggio: " + testo);
	}

	/** clic su un bottone senza attendere (può aprire un dialogo modale) */
	protected static void premi(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** attende la fine dei passi ritardati dell'avvio (che rimettono a posto le spunte dei menu e chiudono le finestre) */
	protected static void attendiAvvio() throws Exception {
		// Waits up to 10 s while avvio is true, then continues without failing.
		for (int i = 0; i < 200 && (Boolean) campo(mf, "avvio"); i++) Thread.sleep(50);
		attendiEdt();
	}

	/** attende che la condizione sia vera (fino a 30 s) */
	protected static void attendi(String cosa, java.util.function.BooleanSupplier condizione) throws Exception {
		for (int i = 0; i < 600 && !condizione.getAsBoolean(); i++) Thread.sleep(50);
		// Checked once more after the loop, so a condition that turns true during the last sleep
		// still counts.
		if (!condizione.getAsBoolean()) throw new AssertionError("non avvenuto: " + cosa);
	}

	/** legge un campo privato (per i thread e i dialoghi che il programma tiene per sé) */
	protected static Object campo(Object o, String nome) throws Exception {
		// Walks up the superclasses so inherited private fields are found. With a shadowed name,
		// the most derived class wins.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nome);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(nome);
	}
}
