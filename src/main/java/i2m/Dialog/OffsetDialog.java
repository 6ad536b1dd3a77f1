package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Opzioni > Offset GPS...: un numero intero in centesimi di secondo, sommato al tempo di
 * telemetria di ogni punto GPS. RitardoVideo usa la stessa finestra per i ritardi del video.
 */
public class OffsetDialog extends DialogoOkAnnulla {

	private static final long serialVersionUID = 1L;

	protected MainFrame padre;

	protected JLabel etichetta;

	protected JSpinner campoValore;

	public OffsetDialog(MainFrame padre) {
		super(padre, Language.string("Offset GPS"));
		this.padre = padre;

		etichetta = new JLabel(Language.string("Offset GPS (centesimi di secondo):"));
		// Range ±1,000,000 hundredths, i.e. ±10,000 s. The current offset must fall inside it, or
		// SpinnerNumberModel throws.
		campoValore = new JSpinner(new SpinnerNumberModel(DanasDataStructure.getOffsetGps(), -1000000, 1000000, 1));
		getRootPane().setDefaultButton(okButton);
		componi(etichetta, campoValore);
	}

	/** Nuovo offset GPS: tempi GPS spostati, poi distanze e giri ricalcolati. */
	protected void applica(int valore) {
		DanasDataStructure ds = DanasDataStructure.getInstance();
		// Order matters: the offset is stored before aggiornaOffset shifts the GPS times. Laps and
		// distances are then rebuilt from the shifted times.
		DanasDataStructure.setOffsetGps(valore);
		DanasPreferences.setPrefOffsetGPS(valore);
		ds.aggiornaOffset();
		padre.calcolaNuoviGiri(0);
		ds.calcolaSpaziPercorsiLap();
		ds.ricalcolaValoriGiri();
	}

	@Override
	protected boolean conferma() {
		try {
			// Text that does not parse keeps the dialog open and applies nothing.
			campoValore.commitEdit();
		} catch (ParseException ex) {
			return false;
		}
		applica(((Number) campoValore.getValue()).intValue());
		return true;
	}
}
