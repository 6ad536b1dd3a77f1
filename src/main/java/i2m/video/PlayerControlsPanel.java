package i2m.video;

import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

/**
 * Comandi del video sotto il Player (striscia alta 55 pixel): play/pausa, stop, cursore di
 * posizione e tempo. Il timer porta la posizione del video sul cursore di grafico e mappa.
 */
public class PlayerControlsPanel extends JPanel implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	private final EmbeddedMediaPlayer mediaPlayer;

	private final Player player;

	private JButton playPausaButton;

	private JButton stopButton;

	private JSlider posizioneSlider;

	private JLabel tempoLabel;

	private Timer timer;

	/** Vero mentre il timer sposta lo slider, cosi' il movimento non diventa una ricerca. */
	private boolean aggiornamentoSlider = false;

	public PlayerControlsPanel(EmbeddedMediaPlayer mediaPlayer, Player player) {
		this.mediaPlayer = mediaPlayer;
		this.player = player;
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(320, 55));

		// The range 0..0 holds until the timer sets the maximum from the video length.
		posizioneSlider = new JSlider(0, 0, 0);
		posizioneSlider.addChangeListener(this);

		playPausaButton = new JButton(Language.string("Play"));
		playPausaButton.addActionListener(this);
		stopButton = new JButton(Language.string("Stop"));
		stopButton.addActionListener(this);
		tempoLabel = new JLabel(MeasuresUtil.timeToHumanReadable(0));

		JPanel comandi = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		comandi.add(playPausaButton);
		comandi.add(stopButton);
		comandi.add(tempoLabel);
		add(posizioneSlider, BorderLayout.NORTH);
		add(comandi, BorderLayout.CENTER);

		// Unico chiamante di updateMultiSincro/settaMultiSincro: il video muove il cursore
		timer = new Timer(100, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aggiorna();
			}
		});
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The 100 ms timer runs only while the panel is displayable; it starts here rather than in
		// the constructor.
		timer.start();
	}

	@Override
	public void removeNotify() {
		// Il player nativo viene rilasciato con la finestra: il timer non deve piu' interrogarlo
		timer.stop();
		super.removeNotify();
	}

	private void aggiorna() {
		// Un video appena (ri)aperto muove il cursore solo dalla prima pausa (Player.paused): prima il
		// suo tempo 0 toglierebbe il cursore dal punto che grafico e mappa tengono
		if (player.videoAdattato) {
			player.updateMultiSincro();
			player.settaMultiSincro();
		}
		// Negative length or position values are clamped to 0. Both are in hundredths of a second,
		// so 6000 means one minute, shown as 60000 ms.
		long durata = Math.max(player.getVideoLength(), 0);
		long posizione = Math.max(player.getPosition(), 0);
		// Mentre l'utente trascina lo slider il timer non lo sposta
		if (!posizioneSlider.getValueIsAdjusting()) {
			// setMaximum and setValue can both fire stateChanged. Without the flag each tick would
			// seek the video to where it already is.
			aggiornamentoSlider = true;
			// Il massimo resta sotto la durata: setPosition rifiuta un tempo pari alla durata
			posizioneSlider.setMaximum((int) Math.max(durata - 1, 0));
			posizioneSlider.setValue((int) posizione);
			aggiornamentoSlider = false;
		}
		// posizione e durata in centesimi, timeToHumanReadable vuole millisecondi
		tempoLabel.setText(MeasuresUtil.timeToHumanReadable(posizione * 10) + " / " + MeasuresUtil.timeToHumanReadable(durata * 10));
	}

	/** Il video confronto segue il video principale: niente comandi propri. */
	public void setVideoCompare() {
		playPausaButton.setVisible(false);
		stopButton.setVisible(false);
		posizioneSlider.setEnabled(false);
	}

	/** Nuovo file: slider a zero, comandi attivi solo se il video e' pronto. */
	public void setNuovoVideo() {
		// The same flag keeps the reset to zero from becoming a seek.
		aggiornamentoSlider = true;
		posizioneSlider.setMaximum(0);
		posizioneSlider.setValue(0);
		aggiornamentoSlider = false;
		playPausaButton.setText(Language.string("Play"));
		// Play and Stop are enabled only when the player reports it is ready.
		playPausaButton.setEnabled(player.isReadyToPlay());
		stopButton.setEnabled(player.isReadyToPlay());
	}

	/** Fine del file: il tasto torna su "Play". Chiamato dal thread di vlcj. */
	public void setPauseButton() {
		// Called from the vlcj thread, so the button text is changed on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				playPausaButton.setText(Language.string("Play"));
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Stop is handled first and returns. Every other event here comes from the play/pause
		// button.
		if (e.getSource().equals(stopButton)) {
			player.stopVideo();
			playPausaButton.setText(Language.string("Play"));
			return;
		}
		// The toggle follows the real player state rather than the button text, and the compare
		// video receives the same command.
		if (mediaPlayer.isPlaying()) {
			player.pausaVideo();
			player.pauseVideoCompare();
			playPausaButton.setText(Language.string("Play"));
		} else {
			player.playVideo();
			player.playVideoCompare();
			playPausaButton.setText(Language.string("Pausa"));
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Solo lo spostamento fatto dall'utente cerca nel video
		if (aggiornamentoSlider || posizioneSlider.getValueIsAdjusting()) {
			return;
		}
		// While dragging, getValueIsAdjusting is true. JSlider fires one more change on release,
		// so the seek happens once, at the drop point.
		player.setPosition(posizioneSlider.getValue());
	}
}
