package i2m.onLine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import i2m.Programma;
import i2m.wifi.WifiDialog;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Il logger finto (stubs/standin/LoggerFinto) avviato una volta per i test: la sua memoria e'
 * target/logger (due sessioni), in TCP 3333 con l'annuncio multicast, e sulla seriale attraverso una
 * coppia di pseudo-terminali fatta da socat (target/ttyDanas per il programma, target/ttyLogger per lui).
 * Anche la connessione Wi-Fi col logger dal menu, che serve ai test del Wi-Fi e dei settaggi Chrome.
 */
public class LoggerProva extends Programma {
	public static final File CARTELLA = new File("target/logger").getAbsoluteFile();
	public static final File PORTA = new File("target/ttyDanas").getAbsoluteFile();
	private static final File LATO_LOGGER = new File("target/ttyLogger").getAbsoluteFile();
	private static boolean avviato = false;

	/**
	 * Called from every test class that needs the logger. It is synchronized and guarded by
	 * avviato, so only the first call starts socat and the logger thread. avviato is set only at
	 * the end, so a call that throws runs the whole setup again next time.
	 */
	public static synchronized void avvia() throws Exception {
		if (avviato) return;
		CARTELLA.mkdirs();
		// Both files get the same example content and are overwritten on every start, so changes
		// left by an earlier run do not carry over into the logger's memory.
		for (String nome : new String[] { "sample_sessions.txt", "da_cancellare.txt" })
			Files.copy(new File("examples/sample_sessions.txt").toPath(), new File(CARTELLA, nome).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Links left by an earlier run are removed first, so the wait below sees only the ones
		// this socat creates.
		PORTA.delete();
		LATO_LOGGER.delete();
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORTA, "pty,raw,echo=0,link=" + LATO_LOGGER)
				.redirectErrorStream(true).redirectOutput(new File("target/socat.log")).start();
		// socat is an external process, so it is destroyed when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
		// Waits at most 100 × 50 ms = 5 s for both pseudo-terminal links. It goes on even if they
		// never appear.
		for (int i = 0; i < 100 && !(PORTA.exists() && LATO_LOGGER.exists()); i++) Thread.sleep(50);

		Thread logger = new Thread(() -> {
			try {
				standin.LoggerFinto.main(new String[] { CARTELLA.getPath(), LATO_LOGGER.getPath() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// A daemon thread, so the JVM can exit while LoggerFinto.main is still serving.
		logger.setDaemon(true);
		logger.start();
		// Polls TCP 3333 for up to 5 s. The first connection that succeeds is closed at once and
		// ends the wait. After the timeout it goes on without failing.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 3333)) {
				break;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		avviato = true;
	}

	/** Online > Download WiFi Chrome Plus: attende l'annuncio del logger e si connette (la lista dei file si riempie) */
	public static WifiDialog connettiWifi() throws Exception {
		if (mf.isWifiOpen()) return mf.getWifiDialog();
		clicca("Download WiFi Chrome Plus");
		WifiDialog w = finestra(WifiDialog.class);
		DefaultListModel<?> dispositivi = (DefaultListModel<?>) campo(w, "elencoChormeLM");
		JList<?> lista = (JList<?>) campo(w, "listChrome");
		// The device list fills only once the multicast announcement arrives; index 0 can be
		// selected only after that.
		attendi("annuncio del logger", () -> dispositivi.size() > 0);
		edt(() -> {
			lista.setSelectedIndex(0);
			bottone(w, "Connetti").doClick();
		});
		assertTrue(w.isConnesso());
		return w;
	}

	/** chiude la finestra Wi-Fi, se aperta */
	public static void chiudiWifi() throws Exception {
		if (mf.isWifiOpen()) edt(mf.getWifiDialog()::chiudiDialog);
		assertFalse(mf.isWifiOpen());
	}
}
