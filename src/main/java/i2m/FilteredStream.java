package i2m;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Flusso che accoda al file di log nomeFile (nella cartella di lavoro) tutto quello che riceve,
 * scrivendolo subito; con debug vero lo ripete anche sulla console di partenza.
 */
public class FilteredStream extends FilterOutputStream {

	private final String nomeFile;
	private final boolean debug;
	// la console presente prima della redirezione di System.out
	private final PrintStream console = System.out;

	public FilteredStream(OutputStream out, String nomeFile, boolean debug) {
		super(out);
		this.nomeFile = nomeFile;
		this.debug = debug;
	}

	@Override
	public void write(int b) throws IOException {
		// A single byte goes through the array path, so it reaches both the file and the console.
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// The file is opened in append mode and closed on each write, so every write is on disk at
		// once. The stream passed to super is not written by these methods.
		try (FileOutputStream file = new FileOutputStream(nomeFile, true)) {
			file.write(b, off, len);
		}
		if (debug)
			console.write(b, off, len);
	}
}
