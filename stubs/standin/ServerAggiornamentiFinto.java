// STAND-IN for the vendor's update web server, which can't be had here. Written from this
// project's caller only (i2m.DataStructure.danasUtils.Internet). JDK only (com.sun.net.httpserver).
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Serves the files of a folder by their path, e.g. /download/versione.txt (first line: the version
 * number), /download/Danas.jar, /download/language.en.
 *
 * Uso: java -cp target/classes standin.ServerAggiornamentiFinto <cartella> [porta, 80]
 * (su 127.0.0.1; il programma vi arriva con -Djdk.net.hosts.file=<file con "127.0.0.1 www.vendor.example">)
 */
public class ServerAggiornamentiFinto {

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("uso: standin.ServerAggiornamentiFinto <cartella> [porta]");
			System.exit(2);
		}
		File radice = new File(args[0]).getCanonicalFile();
		int porta = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		server.createContext("/", scambio -> {
			File f = new File(radice, scambio.getRequestURI().getPath()).getCanonicalFile();
			System.out.println("ServerAggiornamentiFinto: " + scambio.getRequestMethod() + " " + scambio.getRequestURI());
			if (!f.isFile() || !f.toPath().startsWith(radice.toPath())) {
				scambio.sendResponseHeaders(404, -1);
			} else {
				byte[] dati = Files.readAllBytes(f.toPath());
				scambio.sendResponseHeaders(200, dati.length);
				try (OutputStream out = scambio.getResponseBody()) {
					out.write(dati);
				}
			}
			scambio.close();
		});
		server.start();
		System.out.println("ServerAggiornamentiFinto: " + radice + " su 127.0.0.1:" + porta);
	}
}
