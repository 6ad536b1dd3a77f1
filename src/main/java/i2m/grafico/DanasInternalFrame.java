package i2m.grafico;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Finestra interna senza barra del titolo, non ridimensionabile ne' chiudibile, che riempie il
 * desktop del grafico una volta massimizzata.
 */
public class DanasInternalFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	public DanasInternalFrame() {
		super();
	}

	/** Il cambio di look and feel rimette la barra del titolo: qui la si toglie di nuovo. */
	@Override
	public void updateUI() {
		super.updateUI();
		// Only the basic UI exposes setNorthPane. Other UIs keep their title bar.
		if (getUI() instanceof BasicInternalFrameUI)
			((BasicInternalFrameUI) getUI()).setNorthPane(null);
	}
}
