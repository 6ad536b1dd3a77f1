package i2m;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Finestra senza bordi mostrata all'avvio mentre si costruisce MainFrame: logo e scritta di
 * caricamento, al centro dello schermo. Il costruttore la prepara soltanto; main la mostra e la chiude.
 */
public class Splash extends JWindow {

	private static final long serialVersionUID = 1L;

	public Splash() {
		JPanel pannello = new JPanel(new BorderLayout());
		pannello.setBackground(Color.WHITE);
		pannello.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// The image must be on the classpath; getResource gives null otherwise.
		pannello.add(new JLabel(new ImageIcon(getClass().getResource("/pix/I2M_bianco.png"))), BorderLayout.CENTER);
		// Translated only if setCurrentLanguage() has already run.
		JLabel scritta = new JLabel(Language.string("Loading..."), SwingConstants.CENTER);
		scritta.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pannello.add(scritta, BorderLayout.SOUTH);
		setContentPane(pannello);
		pack();
		// Centred on the screen, after pack() has fixed the size.
		setLocationRelativeTo(null);
	}
}
