/*
 * Runs a live terminal with a logger over the serial port in a non-modal window. A daemon thread
 * started in the constructor reads lines and appends them to the text area through invokeLater. It
 * stops when the window closes, the stream ends or a read error other than a timeout occurs.
 * Pressing Enter or Invia sends the field's text as one line. dispose clears the shared flag
 * before closing the port, so the reader can stop without reporting the read failure that closing
 * causes.
 */
package i2m.onLine;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Collegamento diretto con una Dasy sulla porta seriale: mostra le righe che il logger manda
 * finche' la finestra e' aperta; una riga scritta nel campo viene inviata al logger.
 */
public class OnLineDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private SerialConnection seriale;
	private JTextArea ricevute = new JTextArea(20, 60);
	private JTextField comando = new JTextField();
	private JButton inviaB, esciB;
	/**
	 * Written by the event thread in dispose and read by the reader thread; volatile makes the
	 * change visible to that loop.
	 */
	private volatile boolean aperta = true;

	public OnLineDialog(MainFrame owner, String porta) throws IOException {
		super(owner, Language.string("Dasy Online"), false);
		seriale = new SerialConnection(porta);
		ricevute.setEditable(false);
		ricevute.setFont(new Font("Courier", Font.PLAIN, 12));
		inviaB = new JButton(Language.string("Invia"));
		esciB = new JButton(Language.string("Esci"));
		// Enter in the field fires the same handler as Invia.
		comando.addActionListener(this);
		inviaB.addActionListener(this);
		esciB.addActionListener(this);
		JPanel sud = new JPanel(new BorderLayout());
		sud.add(comando, BorderLayout.CENTER);
		JPanel bottoni = new JPanel();
		bottoni.add(inviaB);
		bottoni.add(esciB);
		sud.add(bottoni, BorderLayout.EAST);
		JPanel pannello = new JPanel(new BorderLayout());
		pannello.add(new JScrollPane(ricevute), BorderLayout.CENTER);
		pannello.add(sud, BorderLayout.SOUTH);
		setContentPane(pannello);
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		Thread lettura = new Thread() {
			public void run() {
				leggi();
			}
		};
		// As a daemon, the reader thread does not keep the JVM alive if it is still blocked in a
		// read.
		lettura.setDaemon(true);
		lettura.start();
	}

	// riceve le righe fino alla chiusura della finestra
	private void leggi() {
		while (aperta) {
			try {
				String linea = seriale.leggiLinea();
				// End of stream stops the reader for good; the window stays open but shows nothing
				// more.
				if (linea == null) return;
				SwingUtilities.invokeLater(() -> ricevute.append(linea + "\n"));
			} catch (InterruptedIOException e) {
				// nessun dato entro il tempo di attesa
			} catch (IOException e) {
				// Once the window has been closed, the error caused by closing the port is not
				// reported.
				if (aperta) SwingUtilities.invokeLater(() -> ricevute.append(Language.string("Errore connessione") + "\n"));
				return;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == esciB) {
			dispose();
			return;
		}
		try {
			// An empty field still sends a bare newline.
			seriale.inviaLinea(comando.getText());
			comando.setText("");
		} catch (IOException ex) {
			// This handler already runs on the event thread, so it appends directly without
			// invokeLater.
			ricevute.append(Language.string("Errore connessione") + "\n");
		}
	}

	// chiude anche la porta
	public void dispose() {
		// The flag goes false first, so the read error triggered by chiudi is seen after the
		// window is marked closed.
		aperta = false;
		seriale.chiudi();
		super.dispose();
	}
}
