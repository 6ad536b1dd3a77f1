package i2m.DataStructure.sessionViewer;

/**
 * Il nome con cui SessionViewerGiri usa il renderer del session viewer.
 */
public class MyDefaultCellRenderer extends MyDefaultCellRendererSess {
	private static final long serialVersionUID = 1L;

	public MyDefaultCellRenderer(boolean isBordered) {
		// Adds nothing: all rendering is in MyDefaultCellRendererSess.
		super(isBordered);
	}
}
