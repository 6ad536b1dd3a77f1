package i2m.wifi;

/**
 * Una riga della risposta a "ListaFile": nomeFile,circuito,data,dimensione in KB.
 */
public class FileDati {
	private String nome = "", circuito = "", data = "";
	private int dimensione = 0; // KB

	public FileDati(String riga) {
		// split drops trailing empty fields. Any missing field keeps "" or 0, so "a.txt,Monza"
		// gives an empty date and a size of 0.
		String[] campi = riga.split(",");
		if (campi.length > 0) nome = campi[0].trim();
		if (campi.length > 1) circuito = campi[1].trim();
		if (campi.length > 2) data = campi[2].trim();
		if (campi.length > 3) {
			try {
				dimensione = Integer.parseInt(campi[3].trim());
			} catch (NumberFormatException e) {
				// A size that is not an integer is shown as 0 KB.
				dimensione = 0;
			}
		}
	}

	// nome proposto per il salvataggio
	public String getNome() {
		return nome;
	}

	public int getDimensione() {
		return dimensione;
	}

	// riga della tabella: Circuito / Data / Dimensione
	public String getStringaTabella() {
		// The size is right-aligned in 8 columns so the KB values line up.
		return String.format("%-20s %-10s %8d KB", circuito, data, dimensione);
	}
}
