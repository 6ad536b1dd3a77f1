package i2m.onLine;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.fazecast.jSerialComm.SerialPort;

/**
 * Collegamento seriale con un logger: un comando per riga, risposta in righe fino a una parola
 * di fine (stessa convenzione e stesse parole di WifiDialog).
 */
public class SerialConnection {
	private static final int VELOCITA = 115200;
	private static final int TIMEOUT = 5000; // ms di attesa per una risposta

	private SerialPort porta;
	private InputStream in;
	private OutputStream out;
	/**
	 * Kept across calls so bytes read before a timeout still begin the next line.
	 */
	private ByteArrayOutputStream riga = new ByteArrayOutputStream(); // riga in arrivo non ancora finita

	// elenco delle porte seriali presenti
	public static List<String> getAvailablePorts() {
		List<String> nomi = new ArrayList<String>();
		for (SerialPort p : SerialPort.getCommPorts())
			nomi.add(p.getSystemPortName());
		return nomi;
	}

	// apre la porta indicata
	SerialConnection(String nome) throws UnknownPortException {
		if (nome == null || nome.trim().isEmpty()) throw new UnknownPortException("Porta seriale non selezionata");
		try {
			porta = SerialPort.getCommPort(nome.trim());
		} catch (RuntimeException e) {
			// Any runtime failure of the lookup is reported as UnknownPortException, so callers
			// catch one type only.
			throw new UnknownPortException("Porta seriale inesistente: " + nome);
		}
		// 8 data bits, one stop bit, no parity.
		porta.setComPortParameters(VELOCITA, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		// Semi-blocking: a read returns as soon as a byte is available, or after waiting TIMEOUT
		// ms.
		porta.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, TIMEOUT, 0);
		if (!porta.openPort()) throw new UnknownPortException("Porta seriale inesistente: " + nome);
		in = new BufferedInputStream(porta.getInputStream());
		out = porta.getOutputStream();
	}

	// invia una riga
	void inviaLinea(String linea) throws IOException {
		// getBytes encodes with the platform default charset, the same one riga.toString uses to
		// decode.
		out.write((linea + "\n").getBytes());
		out.flush();
	}

	// legge una riga (senza fine riga); null a fine flusso, eccezione se scade il tempo
	String leggiLinea() throws IOException {
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				String s = riga.toString();
				riga.reset();
				// Both LF and CRLF endings are accepted: "OK\r\n" gives "OK".
				return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
			}
			riga.write(c);
		}
		return null;
	}

	// legge le righe fino alla parola di fine (esclusa)
	Vector<String> leggiFino(String fine) throws IOException {
		Vector<String> righe = new Vector<String>();
		String linea;
		while ((linea = leggiLinea()) != null && !linea.equals(fine))
			righe.add(linea);
		// End of stream before the end word is an error, not a short list.
		if (linea == null) throw new IOException("Connessione interrotta");
		return righe;
	}

	void chiudi() {
		porta.closePort();
	}
}
