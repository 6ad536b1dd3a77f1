package i2m;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Traduzione dei testi dell'interfaccia. La chiave e' il testo italiano come scritto nel codice.
 * Per una lingua diversa dall'italiano le traduzioni si leggono una volta da ./lang/language.<codice>
 * (scaricato dall'aggiornamento) o, se manca, dalla risorsa /lang/language.<codice>: UTF-8, una riga
 * per testo, chiave TAB traduzione, con le sequenze di escape di Java scritte nel codice. Un testo senza
 * traduzione (o prima di setCurrentLanguage) resta com'e'.
 */
public class Language {

	/**
	 * The whole map is swapped in one assignment, so readers see either the old map or the new
	 * one.
	 */
	private static volatile Map<String, String> traduzioni = new HashMap<String, String>();

	public static void setCurrentLanguage(String codice) {
		Map<String, String> mappa = new HashMap<String, String>();
		if (codice != null && !codice.equals("it")) {
			try (InputStream in = apri(codice)) {
				if (in != null) {
					BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String riga;
					while ((riga = br.readLine()) != null) {
						int tab = riga.indexOf('\t');
						// Lines without a TAB, or with an empty key, are skipped.
						if (tab > 0)
							mappa.put(decodifica(riga.substring(0, tab)), decodifica(riga.substring(tab + 1)));
					}
				} else {
					System.out.println("File di lingua non trovato: language." + codice);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Assigned even on failure or for "it", leaving only untranslated text.
		traduzioni = mappa;
	}

	public static String string(String testoItaliano) {
		String testo = traduzioni.get(testoItaliano);
		return testo != null ? testo : testoItaliano;
	}

	private static InputStream apri(String codice) throws IOException {
		File file = new File("lang", "language." + codice);
		// A file in ./lang takes precedence over the bundled resource.
		if (file.isFile())
			return new FileInputStream(file);
		return Language.class.getResourceAsStream("/lang/language." + codice);
	}

	/** Toglie le sequenze di escape di Java (\n, \t, \r, la u con 4 cifre esadecimali, \\, \"). */
	private static String decodifica(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A lone backslash at the end of the line is kept as it is.
			if (c != '\\' || i + 1 == s.length()) {
				sb.append(c);
				continue;
			}
			c = s.charAt(++i);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'u':
				// The four characters after the u are read as hex, e.g. 00e8 gives è.
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
				i += 4;
				break;
			// Any other escaped character is kept without its backslash, which covers \\ and \".
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
