package i2m.export;

import javax.swing.JPanel;

/**
 * Un modulo di esportazione elencato da DanasExportDialog. getPanel() viene chiamato prima di
 * export(), perche' il modulo vi costruisce le proprie opzioni.
 */
public interface DanasExportModule {

	/**
	 * @param data_mode 0 = sessioni, 1 = giri
	 * @return 0 se riuscita, -1 su errore o annullamento
	 */
	int export(DanasExportDialog parent, int data_mode, boolean only_selected_stuff);

	String getAuthor();

	String getDescription();

	String getName();

	String getVersion();

	/**
	 * Called before export(): the module builds its options on this panel, and export() reads them
	 * from it.
	 */
	JPanel getPanel();
}
