package i2m;

import static org.junit.Assert.assertNotNull;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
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
	protected static MainFrame mf;
	protected static DanasDataStructure ds;
	protected static final File CAMPIONE = new File("examples/sample_sessions.txt");

	@BeforeClass
	public static void avvia() throws Exception {
		if (mf != null) return;
		SwingUtilities.invokeAndWait(() -> {
			mf = new MainFrame();
			mf.setVisible(true);
		});
		ds = DanasDataStructure.getInstance();
		DanasDataStructure.setOffsetGps(0);
		attendiEdt();
	}

	/** esegue sul thread degli eventi e attende */
	protected static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** attende che la coda degli eventi sia vuota */
	protected static void attendiEdt() throws Exception {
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

	/** attende una finestra visibile di quella classe */
	protected static <T extends Window> T finestra(Class<T> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing()) return c.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("nessuna finestra " + c.getSimpleName());
	}

	/** un componente di quella classe dentro un contenitore (in profondità) */
	protected static <T extends Component> T componente(Container c, Class<T> tipo) {
		for (Component x : c.getComponents()) {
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
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() && w instanceof Container ? componente((Container) w, JFileChooser.class) : null;
				if (fc != null) {
					edt(() -> {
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
		if (t != null) t.join(30000);
		attendiEdt();
	}

	/** File > Rimuovi sessioni, con la conferma */
	protected static void rimuoviTutto() throws Exception {
		if (ds.getNSessions() == 0) return;
		edt(() -> ds.removeAllSessions());
		attendiEdt();
	}

	/** legge un campo privato (per i thread e i dialoghi che il programma tiene per sé) */
	protected static Object campo(Object o, String nome) throws Exception {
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
