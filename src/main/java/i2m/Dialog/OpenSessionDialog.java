package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * File > Apri e scegli...: carica il file, poi elenca le sessioni nuove con una spunta; restano
 * caricate solo quelle spuntate (annulla le toglie tutte). Modale: MainFrame esegue le
 * operazioni post apertura quando si chiude.
 */
public class OpenSessionDialog extends DialogoOkAnnulla {

	private static final long serialVersionUID = 1L;

	private DanasDataStructure ds = DanasDataStructure.getInstance();

	private MainFrame padre;

	/** Numero di sessioni prima del caricamento: le nuove sono da n0+1 a getNSessions(). */
	private int n0;

	private Vector<JCheckBox> spunte = new Vector<JCheckBox>();

	private boolean scelto = false;

	public OpenSessionDialog(MainFrame padre, File f, DanasParser dp) {
		super(padre, Language.string("Scegli le sessioni"));
		this.padre = padre;

		// Count taken before loading. Sessions are 1-based, so with n0 = 3 and two sessions in the
		// file the new ones are 4 and 5.
		n0 = ds.getNSessions();
		dp.FillDsFromFile(f);

		JPanel elenco = new JPanel(new GridLayout(0, 1));
		elenco.setBorder(BorderFactory.createTitledBorder(f.getName()));
		// Checkbox i stands for session n0 + 1 + i; each one starts checked.
		for (int i = n0 + 1; i <= ds.getNSessions(); i++) {
			DanasSession s = ds.getSession(i);
			JCheckBox cb = new JCheckBox(s.getSessionName() + "  " + s.getDateString() + "  " + s.getSessionStartHour() + "  "
					+ s.getNumberOfLaps() + " " + Language.string("giri"), true);
			spunte.add(cb);
			elenco.add(cb);
		}

		getContentPane().add(new JScrollPane(elenco), BorderLayout.CENTER);
		getContentPane().add(bottoni(), BorderLayout.SOUTH);

		// Chiusa dalla X vale come annulla
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Fires on dispose. Unless OK was confirmed, every new session is removed.
				if (!scelto) rimuovi(false);
			}
		});
		pack();
	}

	@Override
	protected boolean conferma() {
		// Set before removing, so the close handler does not remove the checked sessions too.
		scelto = true;
		rimuovi(true);
		return true;
	}

	/** Toglie le sessioni nuove non spuntate (tutte se tieniSpuntate e' falso). */
	private void rimuovi(boolean tieniSpuntate) {
		Vector<Integer> daTogliere = new Vector<Integer>();
		for (int i = 0; i < spunte.size(); i++) {
			if (!tieniSpuntate || !spunte.get(i).isSelected())
				daTogliere.add(n0 + 1 + i);
		}
		// Nothing to remove when every new session was kept.
		if (daTogliere.isEmpty()) return;
		padre.rimuoviSessioni(daTogliere);
	}
}
