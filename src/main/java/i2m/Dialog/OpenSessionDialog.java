package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * File > Apri e scegli...: carica il file, poi elenca le sessioni nuove con una spunta; restano
 * caricate solo quelle spuntate (annulla le toglie tutte). Modale: MainFrame esegue le
 * operazioni post apertura quando si chiude.
 */
public class OpenSessionDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private DanasDataStructure ds = DanasDataStructure.getInstance();

	/** Numero di sessioni prima del caricamento: le nuove sono da n0+1 a getNSessions(). */
	private int n0;

	private Vector<JCheckBox> spunte = new Vector<JCheckBox>();

	private JButton okButton;
	private JButton annullaButton;

	private boolean scelto = false;

	public OpenSessionDialog(MainFrame padre, File f, DanasParser dp) {
		super(padre, Language.string("Scegli le sessioni"), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		n0 = ds.getNSessions();
		dp.FillDsFromFile(f);

		JPanel elenco = new JPanel(new GridLayout(0, 1));
		elenco.setBorder(BorderFactory.createTitledBorder(f.getName()));
		for (int i = n0 + 1; i <= ds.getNSessions(); i++) {
			DanasSession s = ds.getSession(i);
			JCheckBox cb = new JCheckBox(s.getSessionName() + "  " + s.getDateString() + "  " + s.getSessionStartHour() + "  "
					+ s.getNumberOfLaps() + " " + Language.string("giri"), true);
			spunte.add(cb);
			elenco.add(cb);
		}

		okButton = new JButton(Language.string("OK"));
		okButton.addActionListener(this);
		annullaButton = new JButton(Language.string("Annulla"));
		annullaButton.addActionListener(this);
		JPanel bottoni = new JPanel();
		bottoni.add(okButton);
		bottoni.add(annullaButton);

		getContentPane().add(new JScrollPane(elenco), BorderLayout.CENTER);
		getContentPane().add(bottoni, BorderLayout.SOUTH);

		// Chiusa dalla X vale come annulla
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (!scelto) rimuovi(false);
			}
		});
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		scelto = true;
		rimuovi(e.getSource().equals(okButton));
		dispose();
	}

	/** Toglie le sessioni nuove non spuntate (tutte se tieniSpuntate e' falso). */
	private void rimuovi(boolean tieniSpuntate) {
		Vector<Integer> daTogliere = new Vector<Integer>();
		for (int i = 0; i < spunte.size(); i++) {
			if (!tieniSpuntate || !spunte.get(i).isSelected())
				daTogliere.add(n0 + 1 + i);
		}
		if (daTogliere.isEmpty()) return;
		ds.removeSession(daTogliere);
		// Come in MainFrame.doCancellaSelezionate: riferimenti spostati se la loro sessione e' stata tolta
		if (!ds.getSessions().contains(ds.getDefaultSession()))
			ds.setDefaultSession(ds.getSession(1));
		if (ds.getDefaultLap() != null && !ds.getSessions().contains(ds.getDefaultLap().getSession())) {
			ds.setDefaultLapNull();
			ds.aggiornaDefaultLap();
		}
	}
}
