/*
 * Shows the saved circuits and those read from a device side by side, and moves circuit lines
 * between them in both directions. Each button press runs on the event thread: Ricevi asks the
 * device through scaricaCircuiti and fills the right list; Invia turns the chosen saved circuits
 * into lines and passes them to inviaCircuiti; Importa merges the received circuits into the saved
 * file and reloads it. The two device methods are the only place that touches the port, so a
 * subclass can reach the device another way by overriding both and passing a null port.
 */
package i2m.onLine;

import i2m.Language;
import i2m.MainFrame;
import i2m.traguardi.Circuit;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Circuiti di un miniLAP sulla porta seriale: riceve quelli del dispositivo ("Traguardi" ...
 * "FineTraguardi"), invia quelli salvati ("CircuitiInizio", "Circuito:<riga>" ..., "CircuitiFine")
 * e importa tra i salvati quelli ricevuti. Una riga e' un circuito nella forma del file dei
 * circuiti: nome;dimensione;lat0;lon0;verso0;lat1;lon1;verso1;...
 */
public class CircuitDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private SerialConnection seriale; // null quando il dispositivo e' raggiunto altrimenti
	/**
	 * Index i of salvati is row i of listSalvati, because aggiornaSalvati fills both in the same
	 * order; Invia relies on this to map selected rows back to circuits.
	 */
	private Vector<Circuit> salvati;
	/**
	 * Raw lines from the device, index-aligned with listRicevuti; a line that does not parse is
	 * still kept and listed as its own text.
	 */
	private Vector<String> ricevuti = new Vector<String>();
	private DefaultListModel<String> salvatiLM = new DefaultListModel<String>(), ricevutiLM = new DefaultListModel<String>();
	private JList<String> listSalvati = new JList<String>(salvatiLM), listRicevuti = new JList<String>(ricevutiLM);
	private JButton riceviB, inviaB, importaB, esciB;

	/**
	 * SerialConnection opens the port here, so an empty or unknown port name throws
	 * UnknownPortException before any window is built.
	 */
	public CircuitDialog(MainFrame owner, String porta) throws UnknownPortException {
		this(owner, Language.string("Configura circuiti miniLAP"), new SerialConnection(porta));
	}

	/**
	 * A null port is accepted only when the subclass overrides scaricaCircuiti and inviaCircuiti,
	 * since the base versions use it directly.
	 */
	protected CircuitDialog(MainFrame owner, String titolo, SerialConnection seriale) {
		super(owner, titolo, true);
		this.seriale = seriale;
		JScrollPane scrollSalvati = new JScrollPane(listSalvati);
		scrollSalvati.setBorder(BorderFactory.createTitledBorder(Language.string("Circuiti salvati")));
		JScrollPane scrollRicevuti = new JScrollPane(listRicevuti);
		scrollRicevuti.setBorder(BorderFactory.createTitledBorder(Language.string("Circuiti nel dispositivo")));
		JPanel liste = new JPanel(new GridLayout(1, 2, 5, 5));
		liste.add(scrollSalvati);
		liste.add(scrollRicevuti);
		JPanel bottoni = new JPanel();
		riceviB = new JButton(Language.string("Ricevi"));
		inviaB = new JButton(Language.string("Invia"));
		importaB = new JButton(Language.string("Importa"));
		esciB = new JButton(Language.string("Esci"));
		for (JButton b : new JButton[] { riceviB, inviaB, importaB, esciB }) {
			b.addActionListener(this);
			bottoni.add(b);
		}
		JPanel pannello = new JPanel(new BorderLayout());
		pannello.add(liste, BorderLayout.CENTER);
		pannello.add(bottoni, BorderLayout.SOUTH);
		setContentPane(pannello);
		setSize(600, 350);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The saved list is loaded from file right away, so Invia works without a prior Ricevi.
		aggiornaSalvati();
	}

	// righe dei circuiti del dispositivo; null se non raggiungibile
	protected Vector<String> scaricaCircuiti() throws IOException {
		// leggiFino drops the end word and throws IOException if the stream ends first; that
		// exception is caught in actionPerformed and shown as a connection error.
		seriale.inviaLinea("Traguardi");
		return seriale.leggiFino("FineTraguardi");
	}

	// invia le righe dei circuiti al dispositivo
	protected boolean inviaCircuiti(Vector<String> righe) throws IOException {
		seriale.inviaLinea("CircuitiInizio");
		for (String riga : righe) seriale.inviaLinea("Circuito:" + riga);
		seriale.inviaLinea("CircuitiFine");
		// This version has no failure result other than an exception; a subclass returns false to
		// suppress the completion message.
		return true;
	}

	/**
	 * Reloading from disk replaces salvati completely, so in-memory edits that were not saved are
	 * lost and the index alignment with the list is restored.
	 */
	private void aggiornaSalvati() {
		salvati = Circuit.caricaElenco();
		salvatiLM.clear();
		for (Circuit c : salvati) salvatiLM.addElement(c.getNome());
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == riceviB) {
				Vector<String> righe = scaricaCircuiti();
				// null means the device could not be reached and a message has already been shown;
				// the previous received list is kept unchanged.
				if (righe == null) return;
				ricevuti = righe;
				ricevutiLM.clear();
				for (String r : ricevuti) {
					Circuit c = Circuit.daRiga(r);
					ricevutiLM.addElement(c != null ? c.getNome() : r);
				}
			}
			if (e.getSource() == inviaB) {
				// i circuiti selezionati, o tutti se nessuno e' selezionato
				Vector<String> righe = new Vector<String>();
				// With no selection every saved circuit is sent; with rows 0 and 2 of three
				// selected, only those two lines are sent, in list order.
				for (int i = 0; i < salvati.size(); i++)
					if (listSalvati.isSelectionEmpty() || listSalvati.isSelectedIndex(i)) righe.add(salvati.get(i).toRiga());
				if (inviaCircuiti(righe))
					JOptionPane.showMessageDialog(this, Language.string("Invio completato"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
			}
			if (e.getSource() == importaB) {
				// i circuiti ricevuti selezionati (o tutti) sostituiscono i salvati con lo stesso nome
				for (int i = 0; i < ricevuti.size(); i++) {
					Circuit c = Circuit.daRiga(ricevuti.get(i));
					// Lines that do not parse are skipped even when selected, since there is no
					// circuit to save.
					if (c == null || !(listRicevuti.isSelectionEmpty() || listRicevuti.isSelectedIndex(i))) continue;
					// Going backward keeps remove(j) from shifting entries not yet checked; two
					// saved circuits with the same name are both removed. If two received lines
					// share a name, the later one remains.
					for (int j = salvati.size() - 1; j >= 0; j--)
						if (salvati.get(j).getNome().equals(c.getNome())) salvati.remove(j);
					salvati.add(c);
				}
				// If writing fails, the IOException reaches the catch below and shows the same
				// connection error, and the list is not reloaded from disk.
				Circuit.salvaElenco(salvati);
				aggiornaSalvati();
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		if (e.getSource() == esciB) dispose();
	}

	// chiude anche la porta
	public void dispose() {
		// The null check covers subclasses that have no serial port.
		if (seriale != null) seriale.chiudi();
		super.dispose();
	}
}
