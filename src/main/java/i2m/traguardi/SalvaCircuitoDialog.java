/*
 * Modal dialog that stores the given circuit in the saved circuits list under a name the user
 * types. The name field starts from the current circuit name in DanasDataStructure. Save reads the
 * whole list with Circuit.caricaElenco, drops entries with the same name, appends this circuit and
 * writes the list back with Circuit.salvaElenco. Only after a successful write is the name made
 * the current circuit name and the dialog closed.
 */
package i2m.traguardi;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * "Salva traguardi...": chiede il nome e aggiunge il circuito al file dei circuiti; un circuito con lo
 * stesso nome viene sostituito.
 */
public class SalvaCircuitoDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private Circuit circuito;
	private JTextField nomeTF;
	private JButton salvaB, esciB;

	public SalvaCircuitoDialog(MainFrame f, Circuit c) {
		super(f, Language.string("Salva traguardi"), true);
		circuito = c;

		nomeTF = new JTextField(DanasDataStructure.getInstance().getCircuitName(), 20);
		JPanel pannelloNome = new JPanel();
		pannelloNome.add(new JLabel(Language.string("Nome circuito:")));
		pannelloNome.add(nomeTF);

		salvaB = new JButton(Language.string("Salva"));
		salvaB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(salvaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		pannelloPrincipale.add(pannelloNome, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		setContentPane(pannelloPrincipale);
		// Pressing Enter in the name field acts as Save.
		getRootPane().setDefaultButton(salvaB);
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(salvaB)) {
			// A circuit with no points is refused with a warning. A blank or all-space name just
			// leaves the dialog open, with no message.
			if (circuito.getNumeroPunti() == 0) {
				JOptionPane.showMessageDialog(this, Language.string("Nessun traguardo da salvare"),
						Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			if (nomeTF.getText().trim().isEmpty()) {
				return;
			}
			circuito.setNome(nomeTF.getText().trim());
			Vector<Circuit> elenco = Circuit.caricaElenco();
			// Walks backwards so that remove(i) never shifts an entry not yet checked, and every
			// match is removed. Example: with names [A, B, A], saving A removes index 2 then index
			// 0, giving [B] and then [B, A].
			for (int i = elenco.size() - 1; i >= 0; i--) {
				if (elenco.get(i).getNome().equals(circuito.getNome())) {
					elenco.remove(i);
				}
			}
			elenco.add(circuito);
			try {
				Circuit.salvaElenco(elenco);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			DanasDataStructure.getInstance().setCircuitName(circuito.getNome());
			dispose();
		}
		if (e.getSource().equals(esciB)) {
			dispose();
		}
	}
}
