// Stand-in for the 2D scene-graph library no.geosoft.cc.graphics (served by no registry), written from
// this project's callers (mappa/Mappa2D, grafico/ContenitoreGrafico, Dialog/IstogrammaDialog).
package no.geosoft.cc.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Finestra con una tela Swing; le sue scene la riempiono e sono dipinte nell'ordine di creazione. */
public class GWindow {

	// Codici degli eventi passati a GInteraction.event; trascinamento e rilascio di un tasto sono
	// il suo codice DOWN + 1 e + 2
	public static final int MOTION = 2;
	public static final int BUTTON1_DOWN = 3;
	public static final int BUTTON2_DOWN = 7;
	public static final int BUTTON3_DOWN = 11;
	public static final int FOCUS_IN = 15; // il mouse entra nella tela
	public static final int FOCUS_OUT = 16; // il mouse esce dalla tela

	private final Color sfondo;
	private final List<GScene> scene = new ArrayList<>();
	private GInteraction interazione;
	private int tasto; // codice DOWN del tasto premuto

	private final JComponent tela = new JComponent() {
		@Override
		protected void paintComponent(Graphics g) {
			dipingiTutto((Graphics2D) g, getWidth(), getHeight());
		}
	};

	public GWindow(Color background) {
		sfondo = background;
		tela.setOpaque(true);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				tasto = SwingUtilities.isLeftMouseButton(e) ? BUTTON1_DOWN
						: SwingUtilities.isMiddleMouseButton(e) ? BUTTON2_DOWN : BUTTON3_DOWN;
				evento(tasto, e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				evento(tasto + 1, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				evento(tasto + 2, e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				evento(MOTION, e);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				evento(FOCUS_IN, e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				evento(FOCUS_OUT, e);
			}
		};
		tela.addMouseListener(mouse);
		tela.addMouseMotionListener(mouse);
	}

	public Component getCanvas() {
		return tela;
	}

	/** Da ora gli eventi del mouse vanno a i, con la scena in cima (l'ultima creata). */
	public void startInteraction(GInteraction i) {
		interazione = i;
	}

	/** Scrive come PNG l'immagine della tela. */
	public void saveAsPng(File f) throws IOException {
		int w = Math.max(1, tela.getWidth()), h = Math.max(1, tela.getHeight());
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		dipingiTutto(g, w, h);
		g.dispose();
		ImageIO.write(img, "png", f);
	}

	private void evento(int codice, MouseEvent e) {
		if (interazione != null && !scene.isEmpty()) {
			interazione.event(scene.get(scene.size() - 1), codice, e.getX(), e.getY());
		}
	}

	private void dipingiTutto(Graphics2D g, int w, int h) {
		if (sfondo != null) {
			g.setColor(sfondo);
			g.fillRect(0, 0, w, h);
		}
		synchronized (GObject.LOCK) {
			for (GScene s : scene) {
				s.dipingiScena((Graphics2D) g.create());
			}
		}
	}

	void aggiungiScena(GScene s) {
		synchronized (GObject.LOCK) {
			scene.add(s);
		}
	}

	void ridipingi() {
		tela.repaint();
	}

	int larghezza() {
		return tela.getWidth();
	}

	int altezza() {
		return tela.getHeight();
	}
}
