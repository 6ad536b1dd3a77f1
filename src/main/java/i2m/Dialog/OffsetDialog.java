package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Opzioni > Offset GPS...: un numero intero in centesimi di secondo, sommato al tempo di
 * telemetria di ogni punto GPS. RitardoVideo usa la stessa finestra per i ritardi del video.
 */
public class OffsetDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected MainFrame padre;

	protected JLabel etichetta;

	protected JSpinner campoValore;

	private JButton okButton;
	private JButton annullaButton;

	public OffsetDialog(MainFrame padre) {
		super(padre, Language.string("Offset GPS"), true);
		this.padre = padre;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		etichetta = new JLabel(Language.string("Offset GPS (centesimi di secondo):"));
		campoValore = new JSpinner(new SpinnerNumberModel(DanasDataStructure.getOffsetGps(), -1000000, 1000000, 1));
		okButton = new JButton(Language.string("OK"));
		okButton.addActionListener(this);
		annullaButton = new JButton(Language.string("Annulla"));
		annullaButton.addActionListener(this);

		JPanel centro = new JPanel(new BorderLayout(5, 5));
		centro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centro.add(etichetta, BorderLayout.WEST);
		centro.add(campoValore, BorderLayout.CENTER);
		JPanel bottoni = new JPanel();
		bottoni.add(okButton);
		bottoni.add(annullaButton);
		getContentPane().add(centro, BorderLayout.CENTER);
		getContentPane().add(bottoni, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/** Nuovo offset GPS: tempi GPS spostati, poi distanze e giri ricalcolati. */
	protected void applica(int valore) {
		DanasDataStructure ds = DanasDataStructure.getInstance();
		DanasDataStructure.setOffsetGps(valore);
		DanasPreferences.setPrefOffsetGPS(valore);
		ds.aggiornaOffset();
		padre.calcolaNuoviGiri(0);
		ds.calcolaSpaziPercorsiLap();
		ds.ricalcolaValoriGiri();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okButton)) {
			try {
				campoValore.commitEdit();
			} catch (ParseException ex) {
				return;
			}
			applica(((Number) campoValore.getValue()).intValue());
		}
		dispose();
	}
}
