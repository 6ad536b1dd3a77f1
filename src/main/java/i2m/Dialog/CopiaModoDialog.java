package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modi > Duplica: sceglie il modo (fra i 20, escluso quello attuale) in cui copiare il modo
 * corrente. getIndex() da' il modo scelto contando da 0, -1 se annullato.
 */
public class CopiaModoDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JComboBox<String> comboModi;
	private JButton okButton;
	private JButton annullaButton;

	/** Numero (1..20) del modo di ogni voce del combo. */
	private Vector<Integer> numeriModo = new Vector<Integer>();

	private int indice = -1;

	public CopiaModoDialog(MainFrame padre) {
		super(padre, Language.string("Duplica modo corrente"), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		comboModi = new JComboBox<String>();
		for (int i = 1; i < 21; i++) {
			if (i == padre.getModoAttuale()) continue;
			comboModi.addItem(i + " - " + DanasPreferences.getModoName(i));
			numeriModo.add(i);
		}
		okButton = new JButton(Language.string("OK"));
		okButton.addActionListener(this);
		annullaButton = new JButton(Language.string("Annulla"));
		annullaButton.addActionListener(this);

		JPanel centro = new JPanel(new BorderLayout(5, 5));
		centro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centro.add(new JLabel(Language.string("Copia nel modo:")), BorderLayout.WEST);
		centro.add(comboModi, BorderLayout.CENTER);
		JPanel bottoni = new JPanel();
		bottoni.add(okButton);
		bottoni.add(annullaButton);
		getContentPane().add(centro, BorderLayout.CENTER);
		getContentPane().add(bottoni, BorderLayout.SOUTH);
		pack();
	}

	public int getIndex() {
		return indice;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okButton))
			indice = numeriModo.get(comboModi.getSelectedIndex()) - 1;
		dispose();
	}
}
