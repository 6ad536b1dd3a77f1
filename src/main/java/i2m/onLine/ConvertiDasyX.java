package i2m.onLine;

import java.io.IOException;

/**
 * Converte in posto un file grezzo della DasyX nel formato sessione; un file di sessione resta identico.
 */
public class ConvertiDasyX {

	public ConvertiDasyX(String path) throws IOException {
		// All the work is in the constructor. A file not in session format is only reported, never
		// changed.
		FileGrezzo.converti(path, "DasyX");
	}
}
