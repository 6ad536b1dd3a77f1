/*
 * Sends a text firmware file to a DasyX line by line and waits for the device's acknowledgement.
 * The constructor asks for the file before building any UI. If the user cancels or the read fails,
 * it sets erroreFile and returns, leaving an empty dialog, so the caller has to check
 * getErroreFile before showing it. Each Invia press opens the port stored in the preferences,
 * disables both buttons and runs the transfer on a new thread. That thread updates progress
 * through invokeLater and, success or not, closes the port and re-enables the buttons.
 */
package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Aggiornamento firmware DasyX: il costruttore fa scegliere il file (testo, un record per riga);
 * "Invia" lo manda sulla porta scelta (prefCom) tra "FirmwareInizio" e "FirmwareFine" e aspetta
 * "FirmwareRicevuto".
 */
public class FirmwareUpLoader2 extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private boolean erroreFile = false;
	private List<String> righe;
	private JProgressBar progress = new JProgressBar(0, 100);
	private JButton inviaB, esciB;

	public FirmwareUpLoader2(MainFrame owner) {
		super(owner, Language.string("Aggiorna firmware DasyX"), true);
		JFileChooser fc = new JFileChooser();
		if (fc.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
			erroreFile = true;
			return;
		}
		File f = fc.getSelectedFile();
		try {
			// Files.readAllLines decodes as UTF-8; malformed input raises an IOException and takes
			// the same error path as an unreadable file.
			righe = Files.readAllLines(f.toPath());
		} catch (IOException e) {
			erroreFile = true;
			JOptionPane.showMessageDialog(owner, Language.string("Errore lettura file"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		progress.setStringPainted(true);
		inviaB = new JButton(Language.string("Invia"));
		inviaB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		JPanel bottoni = new JPanel();
		bottoni.add(inviaB);
		bottoni.add(esciB);
		JPanel pannello = new JPanel(new BorderLayout(5, 5));
		pannello.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pannello.add(new JLabel(f.getName()), BorderLayout.NORTH);
		pannello.add(progress, BorderLayout.CENTER);
		pannello.add(bottoni, BorderLayout.SOUTH);
		setContentPane(pannello);
		pack();
	}

	public boolean getErroreFile() {
		return erroreFile;
	}

	private void invia(SerialConnection seriale) {
		try {
			seriale.inviaLinea("FirmwareInizio");
			for (int i = 0; i < righe.size(); i++) {
				seriale.inviaLinea(righe.get(i));
				// Integer percentage after each line: with 200 lines, the 50th gives 25 and the
				// last gives 100. With no lines the loop does not run, so there is no division by
				// zero.
				final int percentuale = (i + 1) * 100 / righe.size();
				SwingUtilities.invokeLater(() -> progress.setValue(percentuale));
			}
			seriale.inviaLinea("FirmwareFine");
			// The lines before FirmwareRicevuto are discarded; if the stream ends first, the catch
			// shows a connection error.
			seriale.leggiFino("FirmwareRicevuto");
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, Language.string("Invio completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE));
		} catch (IOException e) {
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE));
		} finally {
			seriale.chiudi();
			SwingUtilities.invokeLater(() -> {
				inviaB.setEnabled(true);
				esciB.setEnabled(true);
			});
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == esciB) {
			dispose();
			return;
		}
		final SerialConnection seriale;
		try {
			// A fresh connection is opened on every press from the preferences port; if it cannot
			// be opened, nothing is sent and the buttons stay enabled.
			seriale = new SerialConnection(DanasPreferences.getPrefCom());
		} catch (UnknownPortException ex) {
			JOptionPane.showMessageDialog(this, Language.string("Porta seriale inesistente o non selezionata!"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Both buttons stay off until the finally block in invia, so a second transfer or a close
		// cannot overlap a running one.
		inviaB.setEnabled(false);
		esciB.setEnabled(false);
		progress.setValue(0);
		new Thread() {
			public void run() {
				invia(seriale);
			}
		}.start();
	}
}
