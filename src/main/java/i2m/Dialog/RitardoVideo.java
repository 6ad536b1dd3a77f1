package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

/**
 * Video > Offset Video... / Offset Video confronto...: il ritardo del video sulla telemetria, in
 * centesimi di secondo. Stessa finestra di OffsetDialog.
 */
public class RitardoVideo extends OffsetDialog {

	private static final long serialVersionUID = 1L;

	private boolean confronto;

	public RitardoVideo(MainFrame padre) {
		super(padre);
		// Starts on the main video; callers switch with setVideoConfronto before showing.
		setVideoConfronto(false);
	}

	/** Sceglie il video (principale o confronto): titolo e valore caricato. */
	public void setVideoConfronto(boolean confronto) {
		this.confronto = confronto;
		setTitle(Language.string(confronto ? "Offset Video confronto" : "Offset Video"));
		etichetta.setText(Language.string("Ritardo video (centesimi di secondo):"));
		// Cast so the spinner gets an Integer, like its model.
		campoValore.setValue((int) (confronto ? DanasPreferences.getRitardoVideoCompare() : DanasPreferences.getRitardoVideo()));
		pack();
	}

	/** Salva il ritardo e riporta il video sul cursore. */
	@Override
	protected void applica(int valore) {
		// Unlike OffsetDialog, only the delay is stored; no GPS times or laps are recomputed.
		if (confronto)
			DanasPreferences.setRitardoVideoCompare(valore);
		else
			DanasPreferences.setRitardoVideo(valore);
		padre.aggiornaPosizioneVideo();
	}
}
