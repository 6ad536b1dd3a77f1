package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Scelta della porta seriale; la porta scelta resta nelle preferenze (prefCom).
 * Il campo accetta anche un nome scritto a mano (i pseudo-terminali non sono elencati).
 */
public class COMDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private JComboBox<String> porte;
	private JButton okB, annullaB;

	public COMDialog(MainFrame owner, String[] nomiPorte) {
		super(owner, Language.string("Scelta COM"), true);
		porte = new JComboBox<String>(nomiPorte);
		porte.setEditable(true);
		if (DanasPreferences.getPrefCom() != null) porte.setSelectedItem(DanasPreferences.getPrefCom());

		okB = new JButton(Language.string("OK"));
		okB.addActionListener(this);
		annullaB = new JButton(Language.string("Annulla"));
		annullaB.addActionListener(this);

		JPanel pannello = new JPanel(new BorderLayout(5, 5));
		pannello.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pannello.add(new JLabel(Language.string("Porta seriale:")), BorderLayout.WEST);
		pannello.add(porte, BorderLayout.CENTER);
		JPanel bottoni = new JPanel();
		bottoni.add(okB);
		bottoni.add(annullaB);
		pannello.add(bottoni, BorderLayout.SOUTH);
		setContentPane(pannello);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okB) {
			Object scelta = porte.getSelectedItem();
			if (scelta == null || scelta.toString().trim().isEmpty()) return;
			DanasPreferences.setPrefCom(scelta.toString().trim());
		}
		dispose();
	}
}
