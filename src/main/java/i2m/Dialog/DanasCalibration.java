package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Autocalibrazione dei canali analogici: come "Azzera" del grafico, ma il valore portato a zero e'
 * la media dei primi campioni della sessione di default (veicolo fermo all'accensione); min e max
 * spostati vengono salvati nel file dei settaggi.
 */
public class DanasCalibration {
	/**
	 * Up to this many leading samples are averaged per channel.
	 */
	private static final int CAMPIONI = 10; // campioni iniziali mediati
	private MainFrame owner;

	public DanasCalibration(MainFrame owner) {
		this.owner = owner;
	}

	public void showDialog() {
		DanasSession sess = DanasDataStructure.getInstance().getDefaultSession();
		// dopo "Rimuovi sessioni" la sessione di default resta quella rimossa
		if (DanasDataStructure.getInstance().getNSessions() == 0 || sess == null || sess.getNumeroValue() == 0) {
			JOptionPane.showMessageDialog(owner, Language.string("Nessuna sessione caricata"), Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		DanasSessionSettings settaggi = sess.getSessionSettings();
		// At most 10 channels: ANALOG1..8 plus EXT1 and EXT2, as mediaIniziale maps them.
		int n = Math.min(10, settaggi.getNAnalogSettings());
		double[] zeri = new double[n];
		JCheckBox[] canali = new JCheckBox[n];
		JPanel pannello = new JPanel(new GridLayout(n, 1));
		for (int i = 0; i < n; i++) {
			zeri[i] = mediaIniziale(sess, i);
			canali[i] = new JCheckBox(settaggi.getAnalogSetting(i).getName() + "  (" + String.format("%.2f", zeri[i]) + ")");
			canali[i].setEnabled(!Double.isNaN(zeri[i])); // canale senza dati nella sessione
			pannello.add(canali[i]);
		}
		int risposta = JOptionPane.showConfirmDialog(owner, pannello, Language.string("Autocalibrazione Dasy4"), JOptionPane.OK_CANCEL_OPTION);
		if (risposta != JOptionPane.OK_OPTION) return;
		boolean cambiato = false;
		for (int i = 0; i < n; i++) {
			// A checked box that is disabled is still skipped.
			if (!canali[i].isSelected() || !canali[i].isEnabled()) continue;
			// Min and max move by the same amount, so the width of the range is unchanged: min 0
			// and max 5 with an average of 0.4 become -0.4 and 4.6.
			settaggi.getAnalogSetting(i).setMin(settaggi.getAnalogSetting(i).getMin() - zeri[i]);
			settaggi.getAnalogSetting(i).setMax(settaggi.getAnalogSetting(i).getMax() - zeri[i]);
			cambiato = true;
		}
		// Nothing is saved when no channel was chosen.
		if (!cambiato) return;
		settaggi.salvaSettaggiAnalog();
		DanasDataStructure.getInstance().refreshSettings();
	}

	// media dei primi campioni del canale analogico (indice 0..9, 8 e 9 = EXT1 e EXT2 come nel grafico)
	private static double mediaIniziale(DanasSession sess, int analog) {
		// Indices 0..7 rely on ANALOG1..ANALOG8 being consecutive in ValueType.
		ValueType tipo = analog < 8 ? ValueType.values()[ValueType.ANALOG1.ordinal() + analog] : (analog == 8 ? ValueType.EXT1 : ValueType.EXT2);
		// A session with fewer than 10 samples averages the ones it has.
		int n = Math.min(CAMPIONI, sess.getNumeroValue());
		double somma = 0;
		for (int i = 0; i < n; i++) somma += sess.getDato(tipo, i);
		// n is at least 1 here, because showDialog rejects sessions with no values.
		return somma / n;
	}
}
