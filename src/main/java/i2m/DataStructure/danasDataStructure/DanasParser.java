package i2m.DataStructure.danasDataStructure;

import java.io.File;

/**
 * Carica un file di sessioni nella struttura dati. Il parsing vero e' in DanasParserTask, qui
 * eseguito sul thread del chiamante, cosi' la struttura e' completa quando la chiamata ritorna.
 */
public class DanasParser {

	private DanasDataStructure ds;

	public DanasParser(DanasDataStructure ds) {
		this.ds = ds;
	}

	public void FillDsFromFile(File f) {
		// run() is called directly, not on a new thread, so ds is filled before this method
		// returns.
		new DanasParserTask(f, "Fill", ds).run();
	}
}
