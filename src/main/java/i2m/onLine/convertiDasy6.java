package i2m.onLine;

import java.io.IOException;

/**
 * Converte in posto un file grezzo della Dasy6 nel formato sessione; un file di sessione resta identico.
 */
public class convertiDasy6 {

	public convertiDasy6(String path) throws IOException {
		FileGrezzo.converti(path, "Dasy6");
	}

	// vero se il file non e' nel formato sessione, quindi verrebbe trattato come grezzo della Dasy6
	public static boolean isFileDasy6(String path) throws IOException {
		// True for any file not in session format, even one from another device. An empty file
		// gives false.
		return !FileGrezzo.isFileSessione(path);
	}
}
