// STAND-IN for the data loggers (Chrome over Wi-Fi, Dasy/miniLAP/DAE over serial), which can't be
// had here. Written from this project's callers only (i2m.wifi.WifiDialog, i2m.onLine.ChromeSettingsDialog,
// i2m.onLine.ChromeCircuitDialog and the serial dialogs of i2m.onLine): it speaks their reading of the
// protocol, not a real firmware's. JDK only.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sessione: i file della cartella sono la memoria del logger (una cancellazione vale solo in memoria).
 * - annuncio multicast del nome ogni secondo su 230.0.0.1:4446 (TTL 0: resta nell'host);
 * - comandi su TCP 3333 e, se indicato, sul pseudo-terminale (lato logger di una coppia socat);
 * - una riga per comando, risposta in righe fino alla parola di fine:
 *   ListaFile -> "nome,circuito,data,KB" ... FineLista;  DownloadFile,i, -> righe ... FineDownloadFile;
 *   CancellaFile,i, -> FileCancellato;  RiceviSettaggi -> settaggi ... FineSettaggi;
 *   SettaggiInviati -> SettaggiRicevuti;  Traguardi -> circuiti ... FineTraguardi;
 *   CircuitiInizio, Circuito:x ..., CircuitiFine -> nessuna;  FirmwareInizio, righe, FirmwareFine -> FirmwareRicevuto;
 *   ogni altra riga e' un settaggio ("XxxWifiSettings,..." o "I,KEY=valore") e sostituisce quello con la stessa chiave.
 *
 * Uso: java -cp target/classes standin.LoggerFinto <cartella sessioni> [<pseudo-terminale>]
 */
public class LoggerFinto {
	private final List<File> files = new ArrayList<File>();
	private final Map<String, String> settaggi = new LinkedHashMap<String, String>();
	private final List<String> circuiti = new ArrayList<String>();

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("uso: standin.LoggerFinto <cartella sessioni> [<pseudo-terminale>]");
			System.exit(2);
		}
		LoggerFinto logger = new LoggerFinto(new File(args[0]));
		avvia(logger::annuncia);
		if (args.length > 1) avvia(() -> logger.seriale(args[1]));
		try (ServerSocket server = new ServerSocket(3333)) {
			System.out.println("LoggerFinto: " + logger.files.size() + " file, TCP 3333" + (args.length > 1 ? ", seriale " + args[1] : ""));
			while (true) {
				Socket s = server.accept();
				avvia(() -> {
					try (Socket c = s) {
						logger.servi(new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)),
								new PrintStream(c.getOutputStream(), true, "UTF-8"));
					} catch (IOException e) {
						System.out.println("LoggerFinto: " + e);
					}
				});
			}
		}
	}

	LoggerFinto(File cartella) {
		File[] elenco = cartella.listFiles(File::isFile);
		if (elenco == null) throw new IllegalArgumentException("cartella inesistente: " + cartella);
		Arrays.sort(elenco);
		files.addAll(Arrays.asList(elenco));
	}

	private static void avvia(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void annuncia() {
		try (MulticastSocket ms = new MulticastSocket()) {
			ms.setTimeToLive(0);
			byte[] nome = "Chrome LoggerFinto".getBytes(StandardCharsets.US_ASCII);
			DatagramPacket p = new DatagramPacket(nome, nome.length, InetAddress.getByName("230.0.0.1"), 4446);
			while (true) {
				ms.send(p);
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			System.out.println("LoggerFinto: annuncio fermo: " + e);
		}
	}

	// il lato logger del pseudo-terminale; riaperto se il flusso finisce
	private void seriale(String percorso) {
		while (true) {
			try (FileInputStream in = new FileInputStream(percorso); FileOutputStream out = new FileOutputStream(percorso)) {
				servi(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)), new PrintStream(out, true, "UTF-8"));
			} catch (IOException e) {
				System.out.println("LoggerFinto: seriale: " + e);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	// esegue i comandi di una connessione fino alla sua fine
	void servi(BufferedReader in, PrintStream out) throws IOException {
		String linea;
		while ((linea = in.readLine()) != null) {
			linea = linea.trim();
			if (linea.isEmpty()) continue;
			System.out.println("LoggerFinto <- " + linea);
			if (linea.equals("Disconnetti")) return;
			synchronized (this) {
				try {
					esegui(linea, in, out);
				} catch (RuntimeException e) {
					// un indice o un numero sbagliato: il comando non ha effetto e il logger resta in servizio
					System.out.println("LoggerFinto: " + linea + ": " + e);
				}
			}
		}
	}

	private void esegui(String linea, BufferedReader in, PrintStream out) throws IOException {
		String[] campi = linea.split(",");
		switch (campi[0]) {
		case "ListaFile":
			for (File f : files) out.println(rigaLista(f));
			out.println("FineLista");
			break;
		case "DownloadFile":
			for (String r : Files.readAllLines(files.get(Integer.parseInt(campi[1].trim())).toPath(), StandardCharsets.UTF_8))
				out.println(r);
			out.println("FineDownloadFile");
			break;
		case "CancellaFile":
			files.remove(Integer.parseInt(campi[1].trim()));
			out.println("FileCancellato");
			break;
		case "RiceviSettaggi":
			for (String s : settaggi.values()) out.println(s);
			out.println("FineSettaggi");
			break;
		case "SettaggiInviati":
			out.println("SettaggiRicevuti");
			break;
		case "Traguardi":
			for (String c : circuiti) out.println(c);
			out.println("FineTraguardi");
			break;
		case "CircuitiInizio":
			circuiti.clear();
			break;
		case "CircuitiFine":
			break;
		case "FirmwareInizio":
			int righe = 0;
			String r;
			while ((r = in.readLine()) != null && !r.trim().equals("FirmwareFine")) righe++;
			System.out.println("LoggerFinto: firmware di " + righe + " righe");
			out.println("FirmwareRicevuto");
			break;
		default:
			if (linea.startsWith("Circuito:")) circuiti.add(linea.substring("Circuito:".length()));
			else settaggi.put(linea.contains("=") ? linea.substring(0, linea.indexOf('=')) : campi[0], linea);
		}
	}

	// "nome,circuito,data,KB" (data dalla riga $DATE,ddMMyy)
	private static String rigaLista(File f) throws IOException {
		String data = "--";
		for (String r : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (r.startsWith("$DATE,") && r.length() >= 12) {
				String d = r.substring(6, 12);
				data = d.substring(0, 2) + "/" + d.substring(2, 4) + "/" + d.substring(4, 6);
				break;
			}
		}
		String nome = f.getName();
		String circuito = nome.contains(".") ? nome.substring(0, nome.lastIndexOf('.')) : nome;
		return nome + "," + circuito + "," + data + "," + (f.length() + 1023) / 1024;
	}
}
