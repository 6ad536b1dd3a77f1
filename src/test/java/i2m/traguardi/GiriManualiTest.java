/*
 * Drives the manual-laps dialog on one session: three typed times, two rejected entries and the
 * cursor time are entered, one entry is removed, and after Applica the remaining three times must
 * become two consecutive laps of session 2, while session 1 keeps its own laps.
 */
package i2m.traguardi;

import static org.junit.Assert.assertEquals;

import i2m.Dialog.TraguardiManualiDialog;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.mappa.ProvaMappa;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

/** Job 16: Mappa > Crea giri manualmente...: i giri di una sessione dai tempi dati. */
public class GiriManualiTest extends ProvaMappa {

	@Test
	public void giriDaiTempiDati() throws Exception {
		preparaMappa();
		clicca("Crea giri manualmente...");
		TraguardiManualiDialog d = finestra(TraguardiManualiDialog.class);
		JTextField tempo = (JTextField) campo(d, "campoTempo");
		JComboBox<?> sessioni = (JComboBox<?>) campo(d, "comboSessioni");
		// Index 1 selects the session that the assertions later read as ds.getSession(2).
		edt(() -> sessioni.setSelectedIndex(1));
		for (String t : new String[] { "0:03.00", "0:59.00", "0:31.00" }) {
			edt(() -> tempo.setText(t));
			edt(bottone(d, "Aggiungi")::doClick);
		}
		// un tempo illeggibile o vuoto è rifiutato con un avviso
		for (String t : new String[] { "tre", " " }) {
			edt(() -> tempo.setText(t));
			premi(bottone(d, "Aggiungi"));
			rispondi("Tempo non valido", JOptionPane.OK_OPTION);
		}
		// il tempo del cursore si aggiunge e poi si toglie
		SincronizzatoreMappaGraficoVideo sincro = (SincronizzatoreMappaGraficoVideo) campo(mf, "multiSincro");
		sincro.setPosizioneCursore(4000);
		edt(bottone(d, "Aggiungi al cursore")::doClick);
		JList<?> lista = (JList<?>) campo(d, "listaTempi");
		assertEquals(4, lista.getModel().getSize());
		// The list sizes (4, then 3) and the laps at 3-31 and 31-59 s below only fit a list kept
		// in time order: 3, 31, 40, 59 s, where 4000 hundredths is 40 s. Index 2 is therefore the
		// cursor's 40 s entry.
		edt(() -> lista.setSelectedIndex(2));
		edt(bottone(d, "Rimuovi")::doClick);
		assertEquals(3, lista.getModel().getSize());

		edt(bottone(d, "Applica")::doClick);
		DanasSession s = ds.getSession(2);
		double inizio = s.getStartTelemetryTime();
		assertEquals(2, s.getNumberOfLaps());
		// Times count in hundredths from the session's telemetry start, so 0:03.00 gives inizio +
		// 300 and 0:31.00 gives inizio + 3100.
		assertEquals(inizio + 300, s.getLap(1).getStart(), 1e-6);
		assertEquals(inizio + 3100, s.getLap(1).getEnd(), 1e-6);
		assertEquals(inizio + 5900, s.getLap(2).getEnd(), 1e-6);
		// l'altra sessione tiene i suoi giri
		assertEquals(288, ds.getSession(1).getLap(1).getStart(), 1e-6);
		edt(bottone(d, "Chiudi")::doClick);
		sincro.setPosizioneCursore(0);
	}
}
