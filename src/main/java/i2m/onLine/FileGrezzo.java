package i2m.onLine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Riconoscimento dei file grezzi dei logger per i convertitori. I formati grezzi dei dispositivi
 * non sono noti: un file nel formato sessione resta identico, un altro file resta com'e'.
 */
final class FileGrezzo {
	private FileGrezzo() {
	}

	// vero se la prima riga non vuota inizia con '$' (formato sessione) o se il file e' vuoto
	static boolean isFileSessione(String path) throws IOException {
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String linea;
			// Blank and whitespace-only lines are skipped; only the first line with text decides.
			// Example: "  $abc" counts as session format.
			while ((linea = br.readLine()) != null)
				if (!linea.trim().isEmpty()) return linea.trim().startsWith("$");
		}
		// An empty or all-blank file counts as a session file.
		return true;
	}

	// conversione in posto del file grezzo di un dispositivo
	static void converti(String path, String dispositivo) throws IOException {
		if (isFileSessione(path)) return;
		// A raw file is never modified; only a console line reports it.
		System.out.println(dispositivo + ": formato grezzo non riconosciuto, file lasciato invariato: " + path);
	}
}
