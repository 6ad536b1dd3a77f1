/*
 * Checks whether the network is reachable and reads a single integer version number published
 * remotely. It compares that number with the version reported by the main frame and, if the remote
 * one is higher and the user agrees, downloads a replacement jar and a language file. The
 * downloads run on a background thread while a progress dialog is shown.
 * gestisciAggiornamentoSoftware drives the sequence: testConnessioneInternet, then
 * getVersioneInternet, then downloadFile and copy, which both stream bytes in 1024-byte chunks.
 */
package i2m.DataStructure.danasUtils;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class Internet {

	/**
	 * Reports failure through the boolean instead of throwing: a malformed URL or any I/O error
	 * during open, read or write is caught and returns false, so callers must check the result.
	 */
	public static boolean downloadFile(String remoteFile, String localFile) throws IOException {
		try {
			URL url = new URL(remoteFile);
			BufferedInputStream in = new BufferedInputStream(url.openStream());
			FileOutputStream fos = new FileOutputStream(localFile);
			BufferedOutputStream bout = new BufferedOutputStream(fos,1024);
			byte[] data = new byte[1024];
			int count = 0;
			// read returns -1 at end of stream, so any non-positive count ends the loop.
			while ((count = in.read(data, 0, 1024)) > 0) {
				bout.write(data, 0, count);
			}
			bout.close();
			in.close();
			System.out.println(remoteFile + " - Download Successful.");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			System.out.println("The file " + remoteFile + " doesn't exist.");
			return false;
		}
		return true;
	}

	/**
	 * Downloads the version file into a temp file and parses only its first line, so later lines
	 * are ignored; for example, a first line of "12" returns 12. A failed download, an empty file
	 * or an I/O error all return 0, which callers treat as an error value.
	 */
	public static int getVersioneInternet(){
		int versione = 0;

		File temp;
		try {
			temp = File.createTempFile("tempfileVersione", ".tmp");
			boolean res = downloadFile("http://www.vendor.example/download/versione.txt", temp.getAbsolutePath());
			if (res==false) return 0;
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(temp)));
			String line;
			while (true) {
				line = in.readLine();
				if (line == null) {
					break;
				} else {
					versione = Integer.valueOf(line);
					System.out.println("linea="+line+" versione="+versione);
					break;
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return(versione);
	}

	/**
	 * Short-circuits, so it returns true as soon as one host accepts a connection; with all three
	 * unreachable the call can wait through three 3-second connect timeouts.
	 */
	public static boolean testConnessioneInternet(){
		if (testInet("www.vendor.example") || testInet("www.google.com") || testInet("www.amazon.com"))
			return true;
		else
			return false;
	}

	/**
	 * Reachability means a TCP connect to port 80 that succeeds within 3000 ms; an unresolvable
	 * host also surfaces as an IOException and returns false. The socket is closed in both
	 * outcomes, and errors from close are ignored.
	 */
	public static boolean testInet(String site) {
		Socket sock = new Socket();
		InetSocketAddress addr = new InetSocketAddress(site, 80);
		try {
			sock.connect(addr, 3000);
		} catch (IOException e) {
			return false;
		} finally {
			try {sock.close();} 
			catch (IOException e) {}
		}
		return true;
	}


	/**
	 * background only suppresses the warning and "already up to date" messages; the confirmation
	 * prompt still appears whenever a newer version is found.
	 */
	public static void gestisciAggiornamentoSoftware(boolean background){
		if (testConnessioneInternet()==false){
			if (background == false) JOptionPane.showMessageDialog(null, Language.string("Connessione a internet non rilevata."), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		int versione = getVersioneInternet();

		// 0 is the failure value from getVersioneInternet, so no comparison is attempted.
		if (versione == 0){
			if (background == false) JOptionPane.showMessageDialog(null, Language.string("Errore durante la lettura della versione software"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		System.out.println("Versione attuale="+DanasDataStructure.getInstance().getMainFrame().getVersioneSofware());

		// Strictly greater: an equal remote version falls to the "already up to date" branch.
		if (versione > DanasDataStructure.getInstance().getMainFrame().getVersioneSofware()){
			int res = JOptionPane.showConfirmDialog(null, Language.string("E'disponibile una versione più recente. Aggiornare?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);

			if (res==JOptionPane.CLOSED_OPTION || res == JOptionPane.NO_OPTION) return;

			// Non-modal, so setVisible returns at once and the download thread can start;
			// DO_NOTHING_ON_CLOSE keeps the user from dismissing it, so only the thread hides it.
			final JDialog dlg = new JDialog(DanasDataStructure.getInstance().getMainFrame(), "Download", false);
			dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dlg.setResizable(false);
			JProgressBar progressBar = new JProgressBar(0, 500);
			// Indeterminate because downloadFile reports no progress, so the 0–500 range has no
			// visible effect.
			progressBar.setIndeterminate(true);
			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(2, 1));
			panel.add(new JLabel(Language.string("Download in corso..")));
			panel.add(progressBar);
			dlg.add(panel,BorderLayout.PAGE_START);
			panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
			dlg.setLocationRelativeTo(null);
			dlg.setSize(300,75);
			dlg.setVisible(true);

			// The jar is first fetched into a temp file and copied over ./Danas.jar only after the
			// download succeeds, so a failed download leaves the existing jar in place.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					File temp;
					System.out.println("INIZIO DOWNLOAD aggiornamenti");
					try {
						temp = File.createTempFile("tempDownloadDanas", ".tmp");
						// Turns the false result into an exception so the catch block hides the
						// dialog and skips the copy.
						if (!downloadFile("http://www.vendor.example/download/Danas.jar",temp.getAbsolutePath())) throw new IOException("Download failed");
						copy(temp, new File("./Danas.jar"));
						File tempLingua = File.createTempFile("tempDownloadLingua", ".tmp");
						// The language file is optional: if its download fails, the update still
						// completes and the success message is shown.
						if (downloadFile("http://www.vendor.example/download/language.en",tempLingua.getAbsolutePath()))
							copy(tempLingua, new File("./lang/language.en"));
					} catch (IOException e) {
						e.printStackTrace();
						dlg.setVisible(false);
						return;
					}
					System.out.println("FINE DOWNLOAD");
					dlg.setVisible(false);
					JOptionPane.showMessageDialog(null, Language.string("Riavviare Danas per rendere operativi gli aggiornamenti."), Language.string("Attenzione"), JOptionPane.INFORMATION_MESSAGE);
				}
			});
			t.start();

		}else{
			if (background == false) JOptionPane.showMessageDialog(null, Language.string("Il software è già aggiornato."), Language.string("Attenzione"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Overwrites dst with src byte for byte through a 1024-byte buffer.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

}
