/*
 * Shows a video in a dialog through an embedded vlcj media player, with a controls panel below it,
 * and keeps the video time in step with the telemetry cursor of a
 * SincronizzatoreMappaGraficoVideo. Opening a file prepares and plays it; the first video output
 * reads the frame size, fits the window and pauses, and the resulting paused event marks the video
 * as fitted and lets the synchronizer take over. While the video plays, updateMultiSincro pushes
 * its time to the cursor; while it is paused, stateChanged seeks the video to the cursor. Times
 * exchanged with the synchronizer are in hundredths of a second, the player's milliseconds divided
 * by 10. Window size and position go to DanasPreferences, and resizing keeps the frame's aspect
 * ratio with 55 pixels reserved for the controls.
 */
package i2m.video;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.caprica.vlcj.binding.internal.libvlc_media_t;
import uk.co.caprica.vlcj.component.EmbeddedMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventListener;

public class Player extends JDialog implements ChangeListener, WindowListener, ComponentListener, MediaPlayerEventListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The same media player is handed to the controls panel, so playback commands from either side
	 * act on one player.
	 */
	private final EmbeddedMediaPlayerComponent mediaPlayerComponent;

	JPanel contentPane;

	/**
	 * Null while no synchronizer is attached; every method that uses it checks for null first,
	 * except stateChanged, which only acts on events from it.
	 */
	private SincronizzatoreMappaGraficoVideo multiSincro = null;

	private File f = null;

	/**
	 * Name of the last opened file, kept so the mkv warning appears only when a different mkv file
	 * is opened.
	 */
	private String nomeFile = null;

	/**
	 * Last video time, in hundredths, sent to the cursor while paused; it is volatile because the
	 * player's event callbacks also write it.
	 */
	private volatile long posizione = 0;

	private MainFrame padre;

	/**
	 * Width over height of the video area, excluding the 55 pixel controls strip.
	 */
	private float ratio = 1.0f;

	/**
	 * Frame width stored by adattaDimesnioniVideo; adattaAspectRatio compares the window width
	 * with it to tell whether the user changed the width or the height.
	 */
	private int larghezza;

	/**
	 * Set before a programmatic resize so the next componentResized skips it instead of refitting
	 * the size just set.
	 */
	boolean inRidimensionamento = false;

	boolean readyToPlay = false;

	PlayerControlsPanel controlli;

	boolean videoCompare = false;

	DanasDataStructure dati;

	/**
	 * Stays true until a file is opened; while true, stateChanged does not seek. chiudiVideo does
	 * not set it back.
	 */
	boolean videoChiuso = true;

	/**
	 * Cleared on each file open and set by the first paused event, so the fit in videoOutput runs
	 * once per file.
	 */
	volatile boolean videoAdattato = false;

	public Player(final boolean oldCompatibility, final MainFrame owner)
	{
		super(owner, "Video");
		this.inRidimensionamento = true;
		this.padre = owner;
		// Native libVLC must be found before the embedded player component is created.
		new NativeDiscovery().discover();
		this.contentPane = new JPanel();
		this.contentPane.setLayout(new BorderLayout());
		this.mediaPlayerComponent = new EmbeddedMediaPlayerComponent();
		new ImageIcon(this.getClass().getResource("/pix/dvrSystem.png"));

		this.contentPane.add(this.mediaPlayerComponent, BorderLayout.CENTER);

		this.controlli = new PlayerControlsPanel(this.mediaPlayerComponent.getMediaPlayer(), this);
		this.contentPane.add(this.controlli, BorderLayout.SOUTH);

		this.setContentPane(this.contentPane);

		this.addComponentListener(this);
		this.mediaPlayerComponent.getMediaPlayer().addMediaPlayerEventListener(this);

		// Provisional value; leggiAspectRatio replaces it once the video's frame size is known.
		this.ratio = this.getWidth()/(this.getHeight()-55f);

		this.dati = DanasDataStructure.getInstance();
	}

	public void playVideoCompare()
	{
		this.padre.playVideoCompare();
	}

	public void setMute()
	{
		this.mediaPlayerComponent.getMediaPlayer().mute(true);
	}

	public void pauseVideoCompare()
	{
		this.padre.pauseVideoCompare();
	}

	public void setCompare()
	{
		this.setTitle("Video Cconfronto Giri");
		this.videoCompare = true;
		this.controlli.setVideoCompare();
		this.setResizable(false);

	}

	public void setRatio()
	{
		this.ratio = this.getWidth()/(this.getHeight()-55f);
	}

	/**
	 * Sizes the window to the frame plus 55 pixels, or to half the frame when zoom is active: a
	 * 1280x720 video gives 1280x775, or 640x415 with zoom.
	 */
	public void adattaDimesnioniVideo()
	{

		final Dimension d = this.mediaPlayerComponent.getMediaPlayer().getVideoDimension();
		if (d != null)
		{
			this.ratio = d.width/(float)d.height;
			this.larghezza = d.width;

			if (this.padre.isZoomVideoActivated() == false)
			{
				this.setSize(d.width, d.height+55);
			}
			else
			{
				this.setSize(d.width/2, d.height/2+55);
			}
			// Marks the resize just made so componentResized does not treat it as a user drag.
			this.inRidimensionamento = true;
			DanasPreferences.setVideoWidth(this.getSize().getWidth());
			DanasPreferences.setVideoHeight(this.getSize().getHeight());

		}
	}

	public void inizializzaVideo()
	{
		this.mediaPlayerComponent.getMediaPlayer().setPause(true);
	}

	public void leggiAspectRatio()
	{
		final Dimension d = this.mediaPlayerComponent.getMediaPlayer().getVideoDimension();
		if (d != null)
		{
			this.ratio = d.width/(float)d.height;
		}
	}

	/**
	 * Whichever dimension the user changed drives the other. With ratio 16/9 and a new width of
	 * 800, the height becomes 55+450=505. With an unchanged width and a height of 775, the video
	 * height is 720 and the width becomes 1280.
	 */
	public void adattaAspectRatio()
	{

		// 55 pixels are reserved for the controls panel below the video
		if (this.getWidth() != this.larghezza)
		{
			final int w = this.getWidth();
			final int h = 55+ (int) (w/this.ratio);
			this.setSize(w, h);
		}
		else
		{
			final int h = this.getHeight()-55;
			final int w = (int) (h* this.ratio);
			this.setSize(w, h+55);
		}
		DanasPreferences.setVideoWidth(this.getSize().getWidth());
		DanasPreferences.setVideoHeight(this.getSize().getHeight());
	}

	public boolean isReadyToPlay()
	{
		return this.readyToPlay;
	}

	public void aggiungiSincronizzazione(final SincronizzatoreMappaGraficoVideo sincro)
	{
		this.multiSincro = sincro;
		this.multiSincro.addChangeListener(this);
	}

	public void rimuoviSincronizzatore(final SincronizzatoreMappaGraficoVideo sincro)
	{
		sincro.removeChangeListener(this);
		this.multiSincro = null;
	}

	public void apriVideo(final File file)
	{

		// Later code uses only the copy in this.f.
		this.f = new File(file.getAbsolutePath());

		System.out.println("Video nuovo:"+this.f.getName()+" Video attuale:"+this.nomeFile);
		if (this.f.getName().endsWith("mkv"))
		{
			if (this.f.getName().equalsIgnoreCase(this.nomeFile) == false)
			{
				JOptionPane.showMessageDialog(this.padre, Language.string("Convertire il video in m4v con VLC per ottenere la sincronizzazione corretta con il cursore."), "Info", JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// Updated even when the file does not exist, so a later mkv with the same name shows no
		// warning.
		this.nomeFile = this.f.getName();

		this.f.setReadable(true);
		if (this.f.exists())
		{
			try
			{

				// prepareMedia reports whether the media could be prepared; play is started only
				// if it could.
				this.readyToPlay = this.mediaPlayerComponent.getMediaPlayer().prepareMedia(this.f.getAbsolutePath());
				this.controlli.setNuovoVideo();

				if (this.readyToPlay)
				{
					this.mediaPlayerComponent.getMediaPlayer().play();
				}

				// Both flags are reset even when preparation failed, so the next video output
				// refits the window and pauses.
				this.videoChiuso = false;
				this.videoAdattato = false;

			}
			catch(final Exception e)
			{

				e.printStackTrace();
			}
		}
		else if (this.f.exists() == false)
		{
			JOptionPane.showMessageDialog(null, "Errore, il file video selezionato non esiste!", "Attenzione!", JOptionPane.ERROR_MESSAGE);
		}

	}

	public void abilitaMultiSincro(final boolean abilita)
	{
		if (this.multiSincro != null)
		{
			this.multiSincro.setAggionrnaMappaGrafico(abilita);
		}
	}

	/**
	 * Stops the synchronizer from updating the map and graph itself while the video plays, so the
	 * video drives the cursor.
	 */
	public void playVideo()
	{
		this.abilitaMultiSincro(false);
		this.mediaPlayerComponent.getMediaPlayer().play();

	}

	public void chiudiVideo()
	{
		this.mediaPlayerComponent.getMediaPlayer().stop();
	}

	/**
	 * Stopping re-enables the synchronizer's own updates and places the cursor at the player's
	 * time, without the offsets that updateMultiSincro subtracts.
	 */
	public void stopVideo()
	{
		this.abilitaMultiSincro(true);
		this.mediaPlayerComponent.getMediaPlayer().stop();
		if (this.multiSincro != null)
		{
			try
			{
				this.multiSincro.setPosizioneCursore(this.mediaPlayerComponent.getMediaPlayer().getTime()/10);
				this.multiSincro.setAggiornaPosizioneCursore(true);
			}
			catch(final Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void pausaVideo()
	{
		this.mediaPlayerComponent.getMediaPlayer().pause();
		this.abilitaMultiSincro(true);
	}

	/**
	 * The player's milliseconds divided by 10: a 90,000 ms video gives 9000.
	 */
	public long getVideoLength()
	{
		final long cents = this.mediaPlayerComponent.getMediaPlayer().getLength()/10;
		return cents;
	}

	public long getPosition()
	{
		final long cents = this.mediaPlayerComponent.getMediaPlayer().getTime()/10;
		return cents;
	}

	/**
	 * pos is in hundredths. The cast comes before the multiplication, so 123.7 becomes 123 and
	 * then 1230 ms. Any time at or past the length pauses the video and warns instead of seeking.
	 */
	public void setPosition(final float pos)
	{
		if (pos<this.mediaPlayerComponent.getMediaPlayer().getLength()/10)
		{
			this.mediaPlayerComponent.getMediaPlayer().setTime((long)pos*10);
		}
		else
		{
			this.pausaVideo();
			JOptionPane.showMessageDialog(this, "Tempo inserito superiore alla durata del video!", "Attenzione!", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Releases the native player before disposing of the dialog; this Player must not be used
	 * afterwards.
	 */
	public void chiudi()
	{
		this.mediaPlayerComponent.release();
		this.dispose();
	}

	/**
	 * "1:1" gives full frame size; any other string gives half size. Nothing happens until the
	 * frame size is known.
	 */
	public void setZoom(final String s)
	{
		final Dimension d = this.mediaPlayerComponent.getMediaPlayer().getVideoDimension();
		if (d == null)
		{
			return;
		}
		if (s.compareTo("1:1") == 0)
		{
			this.setSize(d.width, d.height+55);

		}
		else
		{
			this.setSize(d.width/2, d.height/2+55);
		}
		this.inRidimensionamento = true;

	}

	public void apriVideo()
	{

		Boolean annulla = false;
		// Pausing first keeps the video still while the file dialog is open.
		this.pausaVideo();
		try
		{
			final FileDialog fd = new FileDialog(this, "Apri Video", FileDialog.LOAD);
			fd.setFile("*.au;*.wav;*.mid;*.avi;*.mpg");
			fd.setVisible(true);
			// getFile returns null when the user cancels the dialog.
			if (fd.getFile() == null)
			{
				annulla = true;
			}
			if (!annulla)
			{

				this.f = new File(fd.getDirectory(), fd.getFile());
				if (this.f.exists())
				{
					DanasPreferences.setVideoWidth(this.getSize().getWidth());
					DanasPreferences.setVideoHeight(this.getSize().getHeight());
					// Stops the current media before the new file is prepared; apriVideo(File)
					// then resets the fit flags for it.
					this.chiudiVideo();
					this.apriVideo(this.f);
					// Il video resta legato alla sessione di riferimento (in modo giri a quella del
					// giro di riferimento), cosi' un cambio di riferimento e il salvataggio ($VIDEO)
					// lo ritrovano.
					final DanasSession sessione = this.padre.isGraficoSessioni() ? this.dati.getDefaultSession()
							: (this.dati.getDefaultLap() == null ? null : this.dati.getDefaultLap().getSession());
					// No session is bound when the lap chart has no default lap.
					if (sessione != null)
					{
						sessione.setVideoFilename(this.f.getAbsolutePath());
					}
				}
				else if (this.f.exists() == false)
				{
					JOptionPane.showMessageDialog(null, "Errore, il file video selezionato non esiste!", "Attenzione!", JOptionPane.ERROR_MESSAGE);
				}
			}

		}
		catch(final NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Video to cursor while the video plays. Example: 125,000 ms gives 12500, and with a lap
	 * offset of 250 and a delay of 50 the cursor goes to 12200. When the video is not playing, the
	 * synchronizer's own map and graph updates are turned back on.
	 */
	public void updateMultiSincro()
	{

		if (this.videoCompare)
		{
			return;
		}

		if (this.multiSincro != null)
		{

			if (this.mediaPlayerComponent.getMediaPlayer().isPlaying())
			{

				this.multiSincro.setAggionrnaMappaGrafico(false);
				try
				{
					// Con l'offset del giro conta anche il ritardo impostato con "Offset Video...".
					final double offset = this.multiSincro.getOffsetVideo() + DanasPreferences.getRitardoVideo();
					this.multiSincro.setPosizioneCursore((this.mediaPlayerComponent.getMediaPlayer().getTime()/10)-offset);
					this.multiSincro.setAggiornaPosizioneCursore(true);
				}
				catch(final Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				this.multiSincro.setAggionrnaMappaGrafico(true);
			}
		}
	}

	/**
	 * Paused counterpart of updateMultiSincro: it sends the video time, minus the same offsets,
	 * only when that time has changed since the last send. This avoids repeated cursor updates for
	 * a still frame.
	 */
	public void settaMultiSincro()
	{

		if (this.videoCompare)
		{
			return;
		}

		if (this.mediaPlayerComponent.getMediaPlayer().isPlaying())
		{
			return;
		}
		if (this.multiSincro == null)
		{
			return;
		}
		if (this.mediaPlayerComponent.getMediaPlayer().getTime()/10 == this.posizione)
		{
			return;
		}
		this.posizione = this.mediaPlayerComponent.getMediaPlayer().getTime()/10;
		this.multiSincro.setPosizioneCursore(this.posizione-this.multiSincro.getOffsetVideo()-DanasPreferences.getRitardoVideo());
		this.multiSincro.setAggiornaPosizioneCursore(true);

	}

	@Override
	public void stateChanged(final ChangeEvent e)
	{
		// Cursor to video, the reverse of updateMultiSincro: the offsets are added instead of
		// subtracted.
		if (e.getSource().equals(this.multiSincro))
		{

			// Nothing is done while the synchronizer asks not to move the video, or while the
			// video plays and is driving the cursor itself.
			if (!this.multiSincro.getAggiornaVideo())
			{
				return;
			}
			if (this.mediaPlayerComponent.getMediaPlayer().isPlaying())
			{
				return;
			}

			double letturaMultisincro = this.multiSincro.getPosizioneCursore();

			// Ritardato allineo le acquisizioni della telemetria al video
			if (!this.videoCompare)
			{
				// Example: cursor 12200 plus lap offset 250 plus delay 50 gives 12500, a seek to
				// 125,000 ms.
				letturaMultisincro += this.multiSincro.getOffsetVideo() + DanasPreferences.getRitardoVideo();
			}
			else
			{
				// Se sono un video compare l'offset deve essere calcolato rispetto alla sessione corrente del giro che si vede nel video

				double offset = 0;

				if (this.dati.getVideoCompareLap() != null)
				{

					// Offset video compare con delta, quando abbiamo comparazione

					offset = this.dati.getVideoCompareLap().getStart() -
							this.dati.getVideoCompareLap().getSession().getStartTelemetryTime() -
							this.dati.getVideoCompareLap().getOffsetTempo();
				}
				else
				// Senza delta resta solo il ritardo impostato per il video compare
				{

					// With no compare lap, the compare video is stopped and only the compare delay
					// is applied.
					if (this.videoChiuso == false)
					{
						this.chiudiVideo();
					}
				}
				letturaMultisincro = letturaMultisincro+offset + DanasPreferences.getRitardoVideoCompare();

			}

			// Targets before zero or past the length in hundredths are ignored and the video is
			// left where it is.
			if ((letturaMultisincro) < 0 || (letturaMultisincro) > this.getVideoLength())
			{
				return;
			}
			this.posizione = this.getPosition();

			if (this.videoChiuso)
			{
				return;
			}

			// The cast comes before the multiplication, so fractions of a hundredth are dropped
			// before converting to milliseconds.
			this.mediaPlayerComponent.getMediaPlayer().setTime((long) (letturaMultisincro)*10);

		}
	}

	/**
	 * Opens a bare player with no owner. Calls that reach padre, such as componentMoved, would
	 * fail here.
	 */
	public static void main(final String[] args) {

		new NativeDiscovery().discover();
		final Player t = new Player(false, null);
		t.setVisible(true);

	}

	@Override
	public void windowActivated(final WindowEvent evento) {
	}

	@Override
	public void windowClosed(final WindowEvent evento) {

	}

	/**
	 * Releases the native player together with the dialog.
	 */
	@Override
	public void windowClosing(final WindowEvent evento) {
		this.mediaPlayerComponent.release();
		this.dispose();
	}

	@Override
	public void windowDeactivated(final WindowEvent evento) {

	}

	@Override
	public void windowDeiconified(final WindowEvent evento) {

	}

	@Override
	public void windowIconified(final WindowEvent evento) {

	}

	@Override
	public void windowOpened(final WindowEvent evento) {

	}

	@Override
	public void componentHidden(final ComponentEvent evento) {

	}

	@Override
	public void componentMoved(final ComponentEvent evento) {

		// Only the main video keeps its place: the compare window, always beside it, would move the
		// main video one width to the right at each opening.
		if (!this.videoCompare)
		{
			DanasPreferences.setVideoPositionX(this.getLocationOnScreen().x);
			DanasPreferences.setVideoPositionY(this.getLocationOnScreen().y);
		}

		// The compare window is repositioned after every move, in either mode.
		this.padre.riposizionaVideoCompare();

	}

	@Override
	public void componentResized(final ComponentEvent evento) {

		// Ignore resize for video in compare mode
		if (this.videoCompare)
		{
			return;
		}

		// The flag is consumed by one event only; the next resize is treated as a user change.
		if (this.inRidimensionamento)
		{
			this.inRidimensionamento = false;
			return;
		}

		// After the refit, the compare window is resized to follow.
		this.adattaAspectRatio();

		this.padre.ridimensionaVideoCompare();
	}

	@Override
	public void componentShown(final ComponentEvent evento) {

	}

	@Override
	public void backward(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void buffering(final MediaPlayer mediaPlayer, final float percentuale) {

	}

	@Override
	public void elementaryStreamAdded(final MediaPlayer mediaPlayer, final int tipo, final int id) {

	}

	@Override
	public void elementaryStreamDeleted(final MediaPlayer mediaPlayer, final int tipo, final int id) {

	}

	@Override
	public void elementaryStreamSelected(final MediaPlayer mediaPlayer, final int tipo, final int id) {

	}

	@Override
	public void endOfSubItems(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void error(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void finished(final MediaPlayer mediaPlayer) {
		// At the end of the media, the controls' button is switched to the pause state.
		this.controlli.setPauseButton();

	}

	@Override
	public void forward(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void lengthChanged(final MediaPlayer mediaPlayer, final long lunghezza) {
	}

	@Override
	public void mediaChanged(final MediaPlayer mediaPlayer, final libvlc_media_t media, final String mrl) {

	}

	@Override
	public void mediaDurationChanged(final MediaPlayer mediaPlayer, final long durata) {

	}

	@Override
	public void mediaFreed(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void mediaMetaChanged(final MediaPlayer mediaPlayer, final int meta) {

	}

	@Override
	public void mediaParsedChanged(final MediaPlayer mediaPlayer, final int parsed) {

	}

	@Override
	public void mediaStateChanged(final MediaPlayer mediaPlayer, final int stato) {

	}

	@Override
	public void mediaSubItemAdded(final MediaPlayer mediaPlayer, final libvlc_media_t subItem) {

	}

	@Override
	public void mediaSubItemTreeAdded(final MediaPlayer mediaPlayer, final libvlc_media_t subItem) {

	}

	@Override
	public void newMedia(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void opening(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void pausableChanged(final MediaPlayer mediaPlayer, final int pausable) {

	}

	@Override
	public void paused(final MediaPlayer mediaPlayer) {
		// This happens once per opened file, on the pause issued by inizializzaVideo through
		// videoOutput.
		if (this.videoAdattato == false)
		{
			// The paused time is not a move of the video, and the cursor first moves the video:
			// only then may the controls' timer, which waits for videoAdattato, follow the video.
			this.posizione = this.getPosition();

			if (this.multiSincro != null)
			{
				this.multiSincro.setAggiornaVideo(true);
				this.multiSincro.setAggiornaPosizioneCursore(true);
			}
			this.videoAdattato = true;
		}
	}

	@Override
	public void playing(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void positionChanged(final MediaPlayer mediaPlayer, final float posizione) {
	}

	@Override
	public void scrambledChanged(final MediaPlayer mediaPlayer, final int scrambled) {

	}

	@Override
	public void seekableChanged(final MediaPlayer mediaPlayer, final int seekable) {

	}

	@Override
	public void snapshotTaken(final MediaPlayer mediaPlayer, final String file) {

	}

	@Override
	public void stopped(final MediaPlayer mediaPlayer) {

	}

	@Override
	public void subItemFinished(final MediaPlayer mediaPlayer, final int indice) {

	}

	@Override
	public void subItemPlayed(final MediaPlayer mediaPlayer, final int indice) {

	}

	@Override
	public void timeChanged(final MediaPlayer mediaPlayer, final long tempo) {

	}

	@Override
	public void titleChanged(final MediaPlayer mediaPlayer, final int titolo) {

	}

	@Override
	public void corked(final MediaPlayer mediaPlayer, final boolean corked) {
	}

	@Override
	public void muted(final MediaPlayer mediaPlayer, final boolean muted) {
	}

	@Override
	public void volumeChanged(final MediaPlayer mediaPlayer, final float volume) {
	}

	@Override
	public void audioDeviceChanged(final MediaPlayer mediaPlayer, final String dispositivo) {
	}

	@Override
	public void chapterChanged(final MediaPlayer mediaPlayer, final int capitolo) {
	}

	@Override
	public void mediaParsedStatus(final MediaPlayer mediaPlayer, final int stato) {
	}

	@Override
	public void mediaPlayerReady(final MediaPlayer mediaPlayer) {
	}

	/**
	 * The first video output (numero > 0) after a file opens reads the real frame size, fits the
	 * window to it and pauses (never resumes), so the video waits for the cursor.
	 */
	@Override
	public void videoOutput(final MediaPlayer mediaPlayer, final int numero) {
		if (numero > 0 && this.videoAdattato == false)
		{
			this.leggiAspectRatio();
			this.adattaAspectRatio();
			// The pause fires paused(), which sets videoAdattato, so later video outputs skip this
			// block.
			this.inizializzaVideo();
		}
	}
}
