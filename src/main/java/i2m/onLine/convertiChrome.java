package i2m.onLine;

import java.io.IOException;

/**
 * Converte in posto un file grezzo del Chrome nel formato sessione; un file di sessione resta identico.
 */
public class convertiChrome {

	public convertiChrome(String path) throws IOException {
		// All the work is in the constructor; a file not in session format is left untouched.
		FileGrezzo.converti(path, "Chrome");
	}
}
