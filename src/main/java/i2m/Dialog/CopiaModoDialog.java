package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Modi > Duplica: sceglie il modo (fra i 20, escluso quello attuale) in cui copiare il modo
 * corrente. getIndex() da' il modo scelto contando da 0, -1 se annullato.
 */
public class CopiaModoDialog extends DialogoOkAnnulla {

	private static final long serialVersionUID = 1L;

	private JComboBox<String> comboModi;

	/** Numero (1..20) del modo di ogni voce del combo. */
	private Vector<Integer> numeriModo = new Vector<Integer>();

	private int indice = -1;

	public CopiaModoDialog(MainFrame padre) {
		super(padre, Language.string("Duplica modo corrente"));

		comboModi = new JComboBox<String>();
		// Modes are numbered 1 to 20.
		for (int i = 1; i < 21; i++) {
			// Skipping the current mode makes combo positions differ from mode numbers; numeriModo
			// maps one to the other.
			if (i == padre.getModoAttuale()) continue;
			comboModi.addItem(i + " - " + DanasPreferences.getModoName(i));
			numeriModo.add(i);
		}
		componi(new JLabel(Language.string("Copia nel modo:")), comboModi);
	}

	public int getIndex() {
		return indice;
	}

	@Override
	protected boolean conferma() {
		// Current mode 3, third entry chosen: that is mode 4, stored as 3.
		indice = numeriModo.get(comboModi.getSelectedIndex()) - 1;
		return true;
	}
}
