/*
 * Lists the files on a logger over the serial port and downloads one of them to a local file. The
 * constructor opens the port and requests the list. A download button picks the destination,
 * disables every button and starts a background thread. That thread sends the file index, writes
 * each line it receives and updates the progress bar through invokeLater. On the end word it
 * records the result and disposes the modal dialog, so the caller's setVisible returns and it can
 * read isDataDownloaded, isSavedOnFile and getFileName.
 */
package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;
import i2m.wifi.FileDati;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Download di una sessione dal logger sulla porta seriale (comandi come WifiDialog:
 * "ListaFile" ... "FineLista", "DownloadFile,i," ... "FineDownloadFile").
 * Modale: il chiamante legge il risultato dopo setVisible.
 */
public class DownloadDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private SerialConnection seriale;
	/**
	 * Kept index-aligned with elencoFileLM; the selected row index is used both to look up the
	 * entry here and as the number sent in DownloadFile.
	 */
	private Vector<FileDati> elencoFileDati = new Vector<FileDati>();
	private DefaultListModel<String> elencoFileLM = new DefaultListModel<String>();
	private JList<String> listFile;
	private JProgressBar progress;
	private JButton aggiornaB, scaricaApriB, scaricaB, esciB;
	/**
	 * dataDownloaded becomes true only after the end word has arrived; savedOnFile records which
	 * button started the last download, even one that later failed.
	 */
	private boolean dataDownloaded = false, savedOnFile = false;
	private String fileName = null;

	public DownloadDialog(MainFrame owner, String porta) throws UnknownPortException {
		super(owner, Language.string("Download dati"), true);
		seriale = new SerialConnection(porta);

		listFile = new JList<String>(elencoFileLM);
		listFile.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listFile.setFont(new Font("Courier", Font.PLAIN, 13));
		progress = new JProgressBar(0, 100);
		progress.setStringPainted(true);
		aggiornaB = new JButton(Language.string("Aggiorna"));
		scaricaApriB = new JButton(Language.string("Download e apri"));
		scaricaB = new JButton(Language.string("Download"));
		esciB = new JButton(Language.string("Esci"));
		JPanel bottoni = new JPanel();
		for (JButton b : new JButton[] { aggiornaB, scaricaApriB, scaricaB, esciB }) {
			b.addActionListener(this);
			bottoni.add(b);
		}
		JPanel sud = new JPanel(new BorderLayout());
		sud.add(progress, BorderLayout.NORTH);
		sud.add(bottoni, BorderLayout.SOUTH);
		JPanel pannello = new JPanel(new BorderLayout());
		pannello.add(new JLabel(Language.string("            Circuito               Data                Dimensione")), BorderLayout.NORTH);
		pannello.add(new JScrollPane(listFile), BorderLayout.CENTER);
		pannello.add(sud, BorderLayout.SOUTH);
		setContentPane(pannello);
		setSize(600, 350);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// If the list request fails, the error is shown and the list stays empty; Aggiorna retries
		// it.
		aggiornaLista();
	}

	// lista dei file presenti nel logger
	private void aggiornaLista() {
		// Both lists are cleared before the request, so a failure partway through leaves only the
		// entries that arrived.
		elencoFileLM.clear();
		elencoFileDati.removeAllElements();
		try {
			seriale.inviaLinea("ListaFile");
			for (String linea : seriale.leggiFino("FineLista")) {
				FileDati dato = new FileDati(linea);
				elencoFileDati.addElement(dato);
				elencoFileLM.addElement(dato.getStringaTabella());
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	// scarica il file selezionato; se salva chiede dove, altrimenti lo mette nella cartella dei download
	private void scarica(boolean salva) {
		final int indice = listFile.getSelectedIndex();
		// -1 means no row is selected, so nothing happens.
		if (indice == -1) return;
		String cartella = DanasPreferences.getPrefDirectory("downloadedfiledirectory");
		// Without a stored preference the home directory is used, both as the default folder and
		// as the dialog's starting folder.
		if (cartella == null) cartella = System.getProperty("user.home");
		File f = new File(cartella, elencoFileDati.get(indice).getNome());
		if (salva) {
			FileDialog fd = new FileDialog(this, Language.string("Salva sessioni"), FileDialog.SAVE);
			fd.setFile(f.getName());
			fd.setDirectory(cartella);
			fd.setVisible(true);
			// getFile is null when the save dialog is cancelled; nothing is downloaded and the
			// preference is left unchanged.
			if (fd.getFile() == null) return;
			DanasPreferences.setPrefDirectory("downloadedfiledirectory", fd.getDirectory());
			f = new File(fd.getDirectory(), fd.getFile());
		}
		final File destinazione = f.getAbsoluteFile();
		savedOnFile = salva;
		// Esci is disabled too, so the port cannot be closed while the thread is still reading
		// from it.
		abilitaBottoni(false);
		new Thread() {
			public void run() {
				eseguiDownload(indice, destinazione);
			}
		}.start();
	}

	private void eseguiDownload(int indice, File destinazione) {
		// The estimated byte count is the entry's size, at least 1 so the division below never
		// uses zero, times 1024. With size 10 it is 10240, and 5120 counted bytes give 50%.
		float dimensione = Math.max(1, elencoFileDati.get(indice).getDimensione()) * 1024f;
		int scaricati = 0;
		// try-with-resources closes the file on every path; after a failure the partly written
		// file stays on disk.
		try (PrintStream ps = new PrintStream(destinazione)) {
			seriale.inviaLinea(String.format("DownloadFile,%d,", indice));
			String linea;
			while ((linea = seriale.leggiLinea()) != null && !linea.equals("FineDownloadFile")) {
				ps.println(linea);
				// The +1 counts the newline that leggiLinea strips. The value is capped at 99, so
				// 100% appears only once the end word is seen.
				scaricati += linea.length() + 1;
				final int percentuale = (int) Math.min(99, scaricati * 100 / dimensione);
				// This runs on the download thread, so the Swing update is queued for the event
				// thread.
				SwingUtilities.invokeLater(() -> progress.setValue(percentuale));
			}
			// A null line means the stream ended before the end word, which is treated as a
			// connection error.
			if (linea == null) throw new IOException("Connessione interrotta");
			dataDownloaded = true;
			// These fields are set before the dispose below is queued; dispose ends the modal
			// setVisible in the caller.
			fileName = destinazione.getPath();
			SwingUtilities.invokeLater(() -> {
				progress.setValue(100);
				JOptionPane.showMessageDialog(this, Language.string("File scaricato correttamente"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
				dispose();
			});
		} catch (IOException e) {
			SwingUtilities.invokeLater(() -> {
				// The buttons are enabled again only on failure so the user can retry; on success
				// the dialog closes instead.
				abilitaBottoni(true);
				JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
			});
		}
	}

	private void abilitaBottoni(boolean attivi) {
		aggiornaB.setEnabled(attivi);
		scaricaApriB.setEnabled(attivi);
		scaricaB.setEnabled(attivi);
		esciB.setEnabled(attivi);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == aggiornaB) aggiornaLista();
		// Download e apri saves to the downloads folder without asking; Download opens a save
		// dialog first.
		if (e.getSource() == scaricaApriB) scarica(false);
		if (e.getSource() == scaricaB) scarica(true);
		if (e.getSource() == esciB) dispose();
	}

	// chiude anche la porta
	public void dispose() {
		// The port always exists here, because a constructor that failed to open it produced no
		// dialog.
		seriale.chiudi();
		super.dispose();
	}

	public boolean isDataDownloaded() {
		return dataDownloaded;
	}

	public boolean isSavedOnFile() {
		return savedOnFile;
	}

	public String getFileName() {
		return fileName;
	}
}
