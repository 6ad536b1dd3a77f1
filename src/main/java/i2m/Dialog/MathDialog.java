/*
 * Shows ten rows, each with a name field and a formula field preloaded from DanasPreferences by
 * index 0..9, and on confirm saves both back under the same index. Text is trimmed before saving,
 * and an empty formula becomes "0". The saved values then drive the main frame's rebuild of the
 * math channels and the redraw of the curves.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Grafico > Configura canali matematici: nome e formula JavaScript dei 10 canali MATH_1..MATH_10.
 * Le formule sono valutate per campione da DanasSession.creaArrayMath, che ricostruisce un canale
 * quando la formula nelle preferenze cambia.
 */
public class MathDialog extends DialogoOkAnnulla {

	private static final long serialVersionUID = 1L;

	/**
	 * Sets both array sizes and the loop bounds; preference index i is labelled Math i+1.
	 */
	private static final int NUM_MATH = 10;

	private MainFrame padre;

	private JTextField[] nomi = new JTextField[NUM_MATH];
	private JTextField[] formule = new JTextField[NUM_MATH];

	public MathDialog(MainFrame padre) {
		super(padre, Language.string("Configura canali matematici"));
		this.padre = padre;

		JPanel righe = new JPanel(new GridBagLayout());
		righe.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		// Row 0 holds the two headers over columns 1 and 2; from row 1 on, column 0 carries the
		// Math label.
		c.gridy = 0;
		c.gridx = 1;
		righe.add(new JLabel(Language.string("Nome")), c);
		c.gridx = 2;
		righe.add(new JLabel(Language.string("Formula")), c);
		for (int i = 0; i < NUM_MATH; i++) {
			nomi[i] = new JTextField(DanasPreferences.getNomeMath(i), 10);
			formule[i] = new JTextField(DanasPreferences.getFormulaMath(i), 40);
			c.gridy = i + 1;
			c.gridx = 0;
			// The same constraints object is reused for every cell, so weightx is reset to 0 at
			// each row; otherwise the label and name would inherit the 1 set for the previous
			// formula, instead of only the formula column stretching.
			c.weightx = 0;
			righe.add(new JLabel("Math " + (i + 1)), c);
			c.gridx = 1;
			righe.add(nomi[i], c);
			c.gridx = 2;
			c.weightx = 1;
			righe.add(formule[i], c);
		}

		// Le variabili e le funzioni che creaArrayMath mette a disposizione delle formule
		JLabel aiuto = new JLabel("<html>" + Language.string("Variabili") + ": rpm spd1 spd2 An1..An8 Ext1 Ext2 mu1..mu10 drpm dspd1 dspd2 dAn1..dAn8 dExt1 dExt2<br>"
				+ Language.string("Funzioni") + ": Math.* (sin, abs, ...), log10, IF(c,a,b), SLIP, FRIZIONE(p1..p11), TAGLIO(chA,chB), ENGINE_BRAKE(chA,chB)<br>"
				+ Language.string("Formula 0 = canale non usato") + "</html>");
		aiuto.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		JPanel sud = new JPanel(new BorderLayout());
		sud.add(aiuto, BorderLayout.CENTER);
		sud.add(bottoni(), BorderLayout.SOUTH);
		getContentPane().add(righe, BorderLayout.CENTER);
		getContentPane().add(sud, BorderLayout.SOUTH);
		pack();
	}

	@Override
	protected boolean conferma() {
		for (int i = 0; i < NUM_MATH; i++) {
			String formula = formule[i].getText().trim();
			DanasPreferences.setNomeMath(i, nomi[i].getText().trim());
			// A blank field is stored as "0", which the help text marks as an unused channel: "  "
			// is saved as "0".
			DanasPreferences.setFormulaMath(i, formula.length() == 0 ? "0" : formula);
		}
		// I canali ricalcolano statistiche e curve con le nuove formule
		DanasDataStructure ds = DanasDataStructure.getInstance();
		// Both caches are cleared before the math channels are rebuilt, so the lap and session
		// values are recomputed from the new formulas.
		ds.azzeraCanaliAnalizzatiGiriSessioni();
		ds.azzeraCanaliAnalizzatiGiri();
		padre.aggiornaCanaliMatematici(false, true);
		padre.aggiornaCurveGrafici();
		return true;
	}
}
