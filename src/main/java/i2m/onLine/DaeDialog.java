/*
 * Adds device transfer to a settings dialog: Ricevi sends RiceviSettaggi and passes the lines up
 * to FineSettaggi to caricaRighe. Invia writes each line from getRighe, then SettaggiInviati, and
 * waits for SettaggiRicevuti. Both exchanges run on the event thread, so the window waits until
 * the end word arrives or the read fails. Any other event goes to the parent class. The port
 * opened in the constructor stays open until dispose.
 */
package i2m.onLine;

import i2m.Dialog.SettaggiDispositivoDialog;
import i2m.Language;
import i2m.MainFrame;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Settaggi del DAE: come i settaggi delle Dasy, in piu' ricevuti e inviati sulla porta seriale
 * ("RiceviSettaggi" ... "FineSettaggi"; le righe, poi "SettaggiInviati" ... "SettaggiRicevuti").
 */
public class DaeDialog extends SettaggiDispositivoDialog {
	private static final long serialVersionUID = 1L;
	private SerialConnection seriale;
	private JButton riceviB, inviaB;

	public DaeDialog(MainFrame owner, String porta) throws UnknownPortException {
		super(owner, Language.string("Configura DAE"));
		// The port is opened after the parent dialog is built; an unknown port throws and no
		// dialog is returned.
		seriale = new SerialConnection(porta);
		riceviB = aggiungiBottone(Language.string("Ricevi"));
		inviaB = aggiungiBottone(Language.string("Invia"));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == riceviB) {
				seriale.inviaLinea("RiceviSettaggi");
				caricaRighe(seriale.leggiFino("FineSettaggi"));
				JOptionPane.showMessageDialog(this, Language.string("Ricezione completata"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
			} else if (e.getSource() == inviaB) {
				for (String riga : getRighe()) seriale.inviaLinea(riga);
				seriale.inviaLinea("SettaggiInviati");
				// The lines before the acknowledgement are read and discarded; if the stream ends
				// first, an IOException shows the connection error instead of the completion
				// message.
				seriale.leggiFino("SettaggiRicevuti");
				JOptionPane.showMessageDialog(this, Language.string("Invio completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
			} else super.actionPerformed(e);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	// chiude anche la porta
	public void dispose() {
		if (seriale != null) seriale.chiudi();
		super.dispose();
	}
}
