package i2m.wifi;

/**
 * Un dispositivo Chrome che si annuncia sul gruppo multicast: il testo del datagramma
 * (il nome del dispositivo) e l'indirizzo IP del mittente, che ne e' la chiave.
 */
public class DispositivoChrome {
	private String nome;
	private String indirizzo;
	private long tempo; // ultimo annuncio ricevuto (ms)

	public DispositivoChrome(String testoDatagramma, String indirizzoMittente) {
		// il buffer di ricezione e' letto per intero: il testo finisce al primo carattere nullo
		int fine = testoDatagramma.indexOf('\0');
		// Without a NUL the whole text is kept. For example, "Name\0\0\0" becomes "Name".
		if (fine >= 0) testoDatagramma = testoDatagramma.substring(0, fine);
		nome = testoDatagramma.trim();
		indirizzo = indirizzoMittente;
		tempo = System.currentTimeMillis();
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	// riga della lista dispositivi: sempre uguale per lo stesso dispositivo
	public String getStringaTabella() {
		return String.format("%-16s %s", indirizzo, nome);
	}

	// testo dell'etichetta di connessione (sostituisce " Connected: ----")
	public String getStringaConnessione() {
		return " Connected: " + nome + " (" + indirizzo + ")";
	}

	public long getTempo() {
		return tempo;
	}

	public void setTempo(long tempo) {
		this.tempo = tempo;
	}
}
