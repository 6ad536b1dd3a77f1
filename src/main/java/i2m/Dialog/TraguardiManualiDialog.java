/*
 * Edits, for one session, the list of lap-start times in hundredths of a second from the session
 * start. The list is kept sorted in tempi and mirrored as text in the list model. Times come from
 * the shared cursor or from the text field. Applica stores the list on the session, rebuilds its
 * laps through DanasDataStructure, recomputes lap distances and values, and refreshes the main
 * frame. Picking another session reloads that session's saved times and drops unapplied edits. The
 * cursor label follows the shared cursor only after setMultisincro, and the listener is removed
 * when the dialog is disposed.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mappa > Crea giri manualmente...: per una sessione, l'elenco dei tempi di inizio giro in
 * centesimi dall'inizio della sessione (N tempi danno N-1 giri). Un tempo si aggiunge dal cursore
 * o scritto a mano; Applica ricrea i giri della sessione. Non modale: segue il cursore.
 */
public class TraguardiManualiDialog extends JDialog implements ChangeListener, ActionListener {

	private static final long serialVersionUID = 1L;

	private MainFrame padre;

	private DanasDataStructure ds = DanasDataStructure.getInstance();

	/**
	 * Stays null until setMultisincro; while it is null the cursor button does nothing and the
	 * label stays empty.
	 */
	private SincronizzatoreMappaGraficoVideo multiSincro = null;

	/** Tempi in centesimi dall'inizio della sessione, in ordine. */
	private List<Double> tempi = new ArrayList<Double>();

	private JComboBox<String> comboSessioni;
	private DefaultListModel<String> modelloTempi = new DefaultListModel<String>();
	private JList<String> listaTempi;
	private JLabel cursoreLabel;
	private JTextField campoTempo;

	private JButton cursoreButton;
	private JButton aggiungiButton;
	private JButton rimuoviButton;
	private JButton applicaButton;
	private JButton chiudiButton;

	public TraguardiManualiDialog(MainFrame padre) {
		super(padre, Language.string("Crea giri manualmente"), false);
		this.padre = padre;
		// Disposing, whether from the close box or from Chiudi, fires windowClosed, which removes
		// the cursor listener.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		comboSessioni = new JComboBox<String>();
		// Combo index i-1 holds session i; sessioneScelta undoes this with +1.
		for (int i = 1; i <= ds.getNSessions(); i++)
			comboSessioni.addItem(ds.getSession(i).getSessionName());
		// The listener is added after the items, so filling the combo does not trigger
		// caricaSessione.
		comboSessioni.addActionListener(this);

		listaTempi = new JList<String>(modelloTempi);
		cursoreLabel = new JLabel();
		campoTempo = new JTextField(10);
		// The field accepts the [h:]m:s.cc form that parseHumanTime reads.
		campoTempo.setToolTipText("[h:]m:s.cc");
		cursoreButton = new JButton(Language.string("Aggiungi al cursore"));
		aggiungiButton = new JButton(Language.string("Aggiungi"));
		rimuoviButton = new JButton(Language.string("Rimuovi"));
		applicaButton = new JButton(Language.string("Applica"));
		chiudiButton = new JButton(Language.string("Chiudi"));
		for (JButton b : new JButton[] { cursoreButton, aggiungiButton, rimuoviButton, applicaButton, chiudiButton })
			b.addActionListener(this);

		JPanel nord = new JPanel(new BorderLayout(5, 5));
		nord.add(new JLabel(Language.string("Sessione:")), BorderLayout.WEST);
		nord.add(comboSessioni, BorderLayout.CENTER);

		JPanel comandi = new JPanel(new GridLayout(0, 1, 2, 2));
		comandi.add(cursoreLabel);
		comandi.add(cursoreButton);
		comandi.add(campoTempo);
		comandi.add(aggiungiButton);
		comandi.add(rimuoviButton);

		JScrollPane scroll = new JScrollPane(listaTempi);
		scroll.setBorder(BorderFactory.createTitledBorder(Language.string("Inizio giri")));
		JPanel bottoni = new JPanel();
		bottoni.add(applicaButton);
		bottoni.add(chiudiButton);

		JPanel contenuto = new JPanel(new BorderLayout(5, 5));
		contenuto.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contenuto.add(nord, BorderLayout.NORTH);
		contenuto.add(scroll, BorderLayout.CENTER);
		contenuto.add(comandi, BorderLayout.EAST);
		contenuto.add(bottoni, BorderLayout.SOUTH);
		setContentPane(contenuto);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Without this, the disposed dialog would keep receiving every cursor change.
				if (multiSincro != null) multiSincro.removeChangeListener(TraguardiManualiDialog.this);
			}
		});
		// Filling the list before pack lets the initial size fit the loaded times.
		caricaSessione();
		pack();
	}

	public void setMultisincro(SincronizzatoreMappaGraficoVideo multi) {
		multiSincro = multi;
		// Registers for cursor changes and shows the current cursor at once instead of waiting for
		// the next move.
		multiSincro.addChangeListener(this);
		mostraCursore();
	}

	/** Tempo del cursore dall'inizio della sessione: in modo giri l'offset e' l'inizio del giro. */
	private double tempoCursore() {
		// getPosizioneCursore floors to whole hundredths before the video offset is added; both
		// values are in hundredths.
		return multiSincro.getPosizioneCursore() + multiSincro.getOffsetVideo();
	}

	private void mostraCursore() {
		// Multiplying by 10 turns hundredths into the milliseconds used by parseHumanTime, e.g.
		// 6530 hundredths gives 65300; the cast drops any fraction.
		cursoreLabel.setText(Language.string("Cursore") + ": " + MeasuresUtil.timeToHumanReadable((long) (tempoCursore() * 10)));
	}

	private DanasSession sessioneScelta() {
		return ds.getSession(comboSessioni.getSelectedIndex() + 1);
	}

	/** Riparte dai tempi manuali gia' dati alla sessione. */
	private void caricaSessione() {
		// addAll copies the session's elements into the working list, so edits stay local until
		// Applica; with no session the list is left empty.
		tempi.clear();
		DanasSession s = sessioneScelta();
		if (s != null) tempi.addAll(s.getListaTempiManuali());
		aggiornaLista();
	}

	private void aggiornaLista() {
		// Sorting on every refresh keeps the times ascending whatever order they were added in;
		// duplicates are kept.
		Collections.sort(tempi);
		modelloTempi.clear();
		for (Double t : tempi)
			modelloTempi.addElement(MeasuresUtil.timeToHumanReadable((long) (t * 10)));
	}

	private void applica() {
		DanasSession s = sessioneScelta();
		if (s == null) return;
		// The laps are inserted from a Vector copy of the times, and only then are lap distances
		// and lap values recomputed, before the main frame refreshes.
		s.setListaTempiManuali(tempi);
		ds.inserisciTempi(s.getSessionID(), new Vector<Double>(tempi));
		ds.calcolaSpaziPercorsiLap();
		ds.ricalcolaValoriGiri();
		padre.refreshStruttura();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		// A session change reloads from that session's stored times, losing unapplied edits.
		if (o.equals(comboSessioni)) {
			caricaSessione();
		} else if (o.equals(cursoreButton)) {
			if (multiSincro == null) return;
			// The cursor time is added as it is, even if it equals an existing time.
			tempi.add(tempoCursore());
			aggiornaLista();
		} else if (o.equals(aggiungiButton)) {
			try {
				// parseHumanTime da' millisecondi, i tempi sono in centesimi; per un campo vuoto da' 0, che non e' un tempo
				if (campoTempo.getText().trim().isEmpty()) throw new NumberFormatException();
				// Milliseconds divided by 10 give hundredths, e.g. "1:05.30" is 65300 ms and
				// becomes 6530. The field is cleared only on success.
				tempi.add(MeasuresUtil.parseHumanTime(campoTempo.getText()) / 10.0);
				aggiornaLista();
				campoTempo.setText("");
			} catch (Exception ex) {
				// Any failure, whether a parse error or an empty field, leaves the text in place
				// for correction.
				JOptionPane.showMessageDialog(this, Language.string("Tempo non valido"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			}
		} else if (o.equals(rimuoviButton)) {
			// Indices come in ascending order and are removed from the last one back, so earlier
			// indices stay valid. The list rows match tempi because aggiornaLista sorts before
			// filling, and remove(int) removes by index.
			int[] scelti = listaTempi.getSelectedIndices();
			for (int i = scelti.length - 1; i >= 0; i--)
				tempi.remove(scelti[i]);
			aggiornaLista();
		} else if (o.equals(applicaButton)) {
			applica();
		} else if (o.equals(chiudiButton)) {
			dispose();
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Only events from the connected sync update the label.
		if (e.getSource().equals(multiSincro)) mostraCursore();
	}
}
