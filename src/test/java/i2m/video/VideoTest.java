package i2m.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.Dialog.RitardoVideo;
import i2m.Programma;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.Grafico2D;
import i2m.mappa.Mappa2D;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.player.MediaPlayer;

/** Job 32: il video (libvlc) con il cursore di grafico e mappa, i ritardi e il video confronto. */
public class VideoTest extends Programma {

	/** 60 s di testsrc fatti da ffmpeg: 6000 centesimi, piu' dei giri del campione. */
	private static final File CLIP = new File("target/video/prova.mp4");

	private SincronizzatoreMappaGraficoVideo cursore;

	@BeforeClass
	public static void creaClip() throws Exception {
		if (CLIP.length() > 0) return;
		CLIP.getParentFile().mkdirs();
		Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=60:size=320x240:rate=10", "-pix_fmt", "yuv420p", CLIP.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	@Before
	public void prepara() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		cursore = (SincronizzatoreMappaGraficoVideo) campo(mf, "multiSincro");
		// strumento "Cursore grafico" della barra: grafico e mappa seguono il cursore
		edt(comando("graficoSelectnodeB")::doClick);
	}

	@After
	public void chiudi() throws Exception {
		if (comando("cbMenuItemVideoCompare").isSelected()) clicca("Mostra video confronto");
		if (comando("cbMenuItemVideo").isSelected()) clicca("Mostra video");
		attendiEdt();
		if (!comando("sessioniGraficorbMenuItem").isSelected()) edt(comando("sessioniGraficorbMenuItem")::doClick);
		DanasPreferences.setRitardoVideo(0);
		DanasPreferences.setRitardoVideoCompare(0);
		attendiEdt();
	}

	@Test
	public void ilVideoMuoveIlCursoreEIlCursoreMuoveIlVideo() throws Exception {
		Player pl = mostraVideo();
		assertEquals(CLIP.getAbsolutePath(), ds.getDefaultSession().getVideoFilename());
		assertEquals(6000, pl.getVideoLength());
		PlayerControlsPanel c = componente(pl, PlayerControlsPanel.class);

		// play: mappa e grafico fermi, il timer porta il tempo del video sul cursore
		MediaPlayer mp = lettore(pl);
		long inizio = pl.getPosition();
		edt(bottone(c, "Play")::doClick);
		attendi("il video parte", () -> mp.isPlaying() && pl.getPosition() > inizio + 100);
		attendi("il cursore segue il video", () -> !cursore.getAggionrnaMappaGrafico() && cursore.getPosizioneCursore() > inizio + 100);
		edt(bottone(c, "Pausa")::doClick);
		attendi("il video in pausa", () -> !mp.isPlaying());
		attendi("il cursore sul video", () -> cursore.getPosizioneCursore() == pl.getPosition());
		// la pausa di libvlc si assesta dopo qualche fotogramma: si attende che il tempo resti fermo
		long t = -1;
		for (int i = 0; i < 20 && (t != pl.getPosition() || cursore.getPosizioneCursore() != t); i++) {
			t = pl.getPosition();
			Thread.sleep(300);
		}
		Mappa2D mappa = (Mappa2D) campo(mf, "mappaGPS");
		assertEquals(t / 100.0, mappa.getPosizioneCursore(), 0.011);

		// un clic sul grafico sposta il video
		cliccaGrafico(200);
		double p = cursore.getPosizioneCursore();
		assertTrue(p != t);
		attendi("il video sul cursore", () -> Math.abs(pl.getPosition() - p) <= 1);

		// Video > Zoom 50% / 100%: il video a meta' o a misura piena, la striscia dei comandi resta alta 55
		clicca("Zoom 50%");
		attendiEdt();
		assertEquals(240 / 2 + 55, pl.getHeight());
		clicca("Zoom 100%");
		attendiEdt();
		assertEquals(240 + 55, pl.getHeight());

		// Stop: il video si ferma e il cursore torna all'inizio
		edt(bottone(c, "Play")::doClick);
		attendi("di nuovo in play", mp::isPlaying);
		edt(bottone(c, "Stop")::doClick);
		attendi("fermo con il cursore a 0", () -> !mp.isPlaying() && cursore.getPosizioneCursore() == 0);
	}

	@Test
	public void ritardoEOffsetDelGiroNeiDueVersi() throws Exception {
		Player pl = mostraVideo();
		ritardo("Offset Video...", 150);
		assertEquals(150, DanasPreferences.getRitardoVideo(), 0);

		// cursore -> video: video = cursore + ritardo; video -> cursore: cursore = video - ritardo
		sposta(1000);
		attendi("video a 1150", () -> Math.abs(pl.getPosition() - 1150) <= 1);
		seekSlider(pl, 2000);
		attendi("cursore a 1850", () -> cursore.getPosizioneCursore() == 1850);

		// in modo giri il cursore conta dall'inizio del giro di riferimento: stesso istante, stesso fotogramma
		edt(comando("giriGraficorbMenuItem")::doClick);
		MediaPlayer mp = lettore(pl);
		attendi("il video riaperto e in pausa", () -> pl.videoAdattato && !mp.isPlaying());
		DanasLap giro = ds.getDefaultLap();
		double inizio = giro.getStart() - giro.getSession().getStartTelemetryTime();
		assertEquals(inizio, cursore.getOffsetVideo(), 0);
		assertEquals(1850 - inizio, cursore.getPosizioneCursore(), 0);
		attendi("video ancora a 2000", () -> Math.abs(pl.getPosition() - 2000) <= 1);
		sposta(500);
		attendi("video a 500 + inizio + 150", () -> Math.abs(pl.getPosition() - (500 + inizio + 150)) <= 1);
		seekSlider(pl, 4000);
		attendi("cursore a 4000 - inizio - 150", () -> cursore.getPosizioneCursore() == 4000 - inizio - 150);

		// un cursore fuori dal video lascia il fotogramma dov'e'
		long prima = pl.getPosition();
		sposta(6000);
		Thread.sleep(300);
		assertEquals(prima, pl.getPosition());
	}

	@Test
	public void videoConfrontoSegueIlGiroScelto() throws Exception {
		Player pl = mostraVideo();
		edt(comando("giriGraficorbMenuItem")::doClick);
		clicca("Mostra video confronto");
		attendiEdt();
		Player confronto = (Player) campo(mf, "frameVideoCompare");
		assertEquals(pl.getX() + pl.getWidth(), confronto.getX());
		// la posizione salvata resta quella del video principale
		assertEquals(pl.getLocationOnScreen().x, DanasPreferences.getVideoPositionX());

		// il giro 2 della sessione del video, scelto nella colonna "Video confronto" della tabella tempi
		DanasLap giro2 = ds.getSession(1).getLap(2);
		JTable tabella = componente((java.awt.Container) campo(mf, "tabellaDati"), JTable.class);
		int colonna = ((javax.swing.table.AbstractTableModel) tabella.getModel()).findColumn(Language.string("Video confronto"));
		List<?> righe = (List<?>) campo(tabella.getModel(), "righe");
		edt(() -> tabella.getModel().setValueAt(true, righe.indexOf(giro2), colonna));
		assertTrue(ds.getVideoCompareLap() == giro2);
		MediaPlayer mp = lettore(confronto);
		attendi("il confronto pronto", () -> confronto.videoAdattato && !mp.isPlaying());

		// Video > Offset Video confronto...: il ritardo vale solo per il confronto
		ritardo("Offset Video confronto...", 20);
		assertEquals(20, DanasPreferences.getRitardoVideoCompare(), 0);
		double inizio2 = giro2.getStart() - giro2.getSession().getStartTelemetryTime() - giro2.getOffsetTempo();
		sposta(300);
		attendi("confronto a 300 + inizio giro 2 + 20", () -> Math.abs(confronto.getPosition() - (300 + inizio2 + 20)) <= 1);
		attendi("video principale a 300 + inizio del giro", () -> Math.abs(pl.getPosition() - (300 + cursore.getOffsetVideo())) <= 1);

		// Play del video principale: parte anche il confronto, muto; il cursore segue solo il principale
		PlayerControlsPanel c = componente(pl, PlayerControlsPanel.class);
		MediaPlayer principale = lettore(pl);
		edt(bottone(c, "Play")::doClick);
		attendi("i due video partono", () -> mp.isPlaying() && pl.getPosition() > 700);
		assertTrue(mp.isMute());
		edt(bottone(c, "Pausa")::doClick);
		attendi("i due video fermi", () -> !mp.isPlaying() && !principale.isPlaying());
		attendi("il cursore sul video principale", () -> cursore.getPosizioneCursore() == pl.getPosition() - cursore.getOffsetVideo());

		// chiusi con il tasto della finestra: il menu si spegne e ogni lettore nativo e' rilasciato
		for (Player p : new Player[] { confronto, pl }) {
			MediaPlayer m = lettore(p);
			edt(() -> p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)));
			assertTrue(((AtomicBoolean) campo(m, "released")).get());
		}
		assertTrue(!comando("cbMenuItemVideo").isSelected());
	}

	/** Funzioni > Mostra video, poi Video > Carica video... con il clip; attende il primo fotogramma in pausa. */
	private Player mostraVideo() throws Exception {
		clicca("Mostra video");
		attendiEdt();
		clicca("Carica video...");
		scegliFileAwt(CLIP);
		Player pl = (Player) campo(mf, "frameVideo");
		MediaPlayer mp = lettore(pl);
		attendi("il video pronto", () -> pl.videoAdattato && !mp.isPlaying());
		return pl;
	}

	private static MediaPlayer lettore(Player pl) throws Exception {
		return ((EmbeddedMediaPlayerComponent) campo(pl, "mediaPlayerComponent")).getMediaPlayer();
	}

	/** Video > Offset Video... (o confronto): il ritardo scritto nel dialogo e confermato. */
	private static void ritardo(String voce, int centesimi) throws Exception {
		clicca(voce);
		RitardoVideo d = finestra(RitardoVideo.class);
		edt(() -> {
			componente(d, JSpinner.class).setValue(centesimi);
			bottone(d, "OK").doClick();
		});
	}

	/** Il cursore condiviso spostato come fanno grafico e mappa. */
	private void sposta(double centesimi) throws Exception {
		edt(() -> {
			cursore.setPosizioneCursore(centesimi);
			cursore.setAggiornaPosizioneCursore(true);
		});
	}

	/** Lo slider dei comandi spostato dall'utente; il timer porta poi il tempo sul cursore. */
	private static void seekSlider(Player pl, int centesimi) throws Exception {
		JSlider s = componente(componente(pl, PlayerControlsPanel.class), JSlider.class);
		edt(() -> s.setValue(centesimi));
	}

	/** Un clic (premi e rilascia) alla x data sul grafico della prima scheda, in modo cursore. */
	private static void cliccaGrafico(int x) throws Exception {
		ContenitoreGrafico cg = (ContenitoreGrafico) campo(mf, "graficoTabbed");
		Grafico2D g = (Grafico2D) ((DefaultListModel<?>) campo(cg, "elencoGrafici")).get(0);
		edt(() -> {
			g.event(null, 3, x, 20);
			g.event(null, 5, x, 20);
		});
	}

	/** un bottone o una voce del MainFrame per nome del campo */
	private static AbstractButton comando(String nome) throws Exception {
		return (AbstractButton) campo(mf, nome);
	}
}
