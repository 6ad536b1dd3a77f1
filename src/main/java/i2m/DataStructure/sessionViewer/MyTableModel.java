package i2m.DataStructure.sessionViewer;

/**
 * Il nome con cui SessionViewerGiri usa il modello del session viewer.
 */
public class MyTableModel extends MyTableModelSess {
	/**
	 * Adds no behaviour over MyTableModelSess.
	 */
	private static final long serialVersionUID = 1L;
}
