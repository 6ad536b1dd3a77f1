package i2m;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Pannello della barra di stato con la memoria usata dalla JVM rispetto a quella allocata,
 * aggiornato ogni 2 secondi. Un click chiede la garbage collection.
 */
public class MemoryWatcher {

	private static final int MB = 1024 * 1024;

	private final JPanel pannello = new JPanel(new BorderLayout());
	private final JProgressBar barra = new JProgressBar();

	public MemoryWatcher() {
		barra.setStringPainted(true);
		pannello.add(barra, BorderLayout.CENTER);
		pannello.setPreferredSize(new Dimension(150, 20));
		pannello.setMaximumSize(new Dimension(150, 20));
		barra.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a request; the JVM may not collect.
				System.gc();
				aggiorna();
			}
		});
		aggiorna();
		// The Swing Timer fires on the event thread, like the click, and is never stopped.
		new Timer(2000, e -> aggiorna()).start();
	}

	public JPanel getPanel() {
		return pannello;
	}

	private void aggiorna() {
		Runtime rt = Runtime.getRuntime();
		// Whole MB, truncated. For example, 256.9 MB allocated reads as 256, and used is that
		// minus the truncated free memory.
		int totale = (int) (rt.totalMemory() / MB);
		int usata = totale - (int) (rt.freeMemory() / MB);
		barra.setMaximum(totale);
		barra.setValue(usata);
		barra.setString(usata + " / " + totale + " MB");
	}
}
