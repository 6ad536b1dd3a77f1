package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasParserTask;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.video.Player;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import javax.media.ControllerListener;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ProgressMonitor;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame
extends JFrame 
implements WindowListener, InternalFrameListener, ActionListener,ItemListener, KeyListener, ChangeListener ,ControllerListener, AncestorListener, PropertyChangeListener{
	
	Player frameVideo = null;
	Player frameVideoCompare = null;

	//MENU
	JCheckBoxMenuItem cbBlocca;
	JCheckBoxMenuItem cbMenuXY;	
	JCheckBoxMenuItem cbMenuStechio;	
	JCheckBoxMenuItem cbMenuItemVideoCompare;
	JCheckBoxMenuItem cbMenuItemVideo;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem cbMenuItemInfoSelezionati;
	JCheckBoxMenuItem cbMenuItemStatistiche;
	JCheckBoxMenuItem cbDatiSuMappa;
	ContenitoreGrafico graficoTabbed;
	ContenitoreMappa mappaTabbed;
	DanasDataStructure ds;
	JRadioButtonMenuItem menuItemOpzione1;
	JRadioButtonMenuItem menuItemOpzione2;
	JRadioButtonMenuItem menuItemOpzione3;
	JRadioButtonMenuItem menuItemOpzione4;
	JRadioButtonMenuItem menuItemOpzione5;
	JRadioButtonMenuItem menuItemOpzione6;
	JRadioButtonMenuItem spazioRbMenuItem;
	JRadioButtonMenuItem giriGraficorbMenuItem;
	JRadioButtonMenuItem sessioniGraficorbMenuItem;
	JRadioButtonMenuItem giriMapparbMenuItem;
	JRadioButtonMenuItem sessioniMapparbMenuItem;
	
	JRadioButtonMenuItem principaleMenuItem;
	JRadioButtonMenuItem sessioniAnalisysMenuItem;
	JRadioButtonMenuItem lapAnalisysMenuItem;
	
	JRadioButtonMenuItem mappaMenuItem;
	JRadioButtonMenuItem opzioniMappaMenuItem;
	
	JRadioButtonMenuItem graficoMenuItem;
	JRadioButtonMenuItem opzioniGraficoMenuItem;
	
	//buttonBar:
	JButton graficoGiriSessioniB;
	JButton mappaGiriSessioniB;
	


	 JButton bloccaB;
		 JButton mappaOptionsB;
		JButton graficoOptionsB;
		JButton mostraSuMappaB;

	//MAPPA...
	Mappa2D mappaGPS;
	
	private Thread allarmiMonitorThread;
	private Thread testAlarmThread;
	private Thread precalcoloMonitorThread;
	private Thread precalcoloThread;
	private Thread salvataggioMonitorThread;
	
	private Thread aperturaMonitorThread = null;
	private boolean conversioneFinita = false; 
	private int numeroGrafici = 1;
	
	boolean ctrlPressed = false;
	boolean altPressed = false;
	
	private boolean tastiUniti = true;
	
	private int percentualeTest = 0; // percentuale di completamento del test allarmi
	private int percentualePrecalcolo = 0;
	
	private boolean testAllarmiInCorso = false;
	private boolean precalcoloInCorso = false;
	private boolean selected;
	private int sessIniziale;
	private int sessFinale;
	
	public boolean salvataggioCompletato = true;

	/**
	 * Configura la vista di trattini sulla mappa
	 * @param configurazione
	 */
	public void configuraVistaSuMappa(int configurazione){
		// GEARS is the default gear channel; when a default lap exists, the gear channel
		// configured for its session is used instead.
		DanasDataStructureConstants.ValueType marce = DanasDataStructureConstants.ValueType.GEARS;
		if (DanasDataStructure.getInstance().getDefaultLap() != null){
			marce = DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionSettings().getCanaleMarce();
		}
		// Cases 1 to 5 are fixed channel layouts for the dashes on the map; case 6 loads the
		// custom parameters. Any other value changes nothing on the map but is still saved as the
		// preference.
		switch (configurazione) {
		case 1:
			mappaGPS
			.setParametriVistaTrattini(true, true,DanasDataStructureConstants.ValueType.RPM,DanasDataStructureConstants.ValueType.VEL_GPS,marce,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione1.setSelected(true);
			break;
		case 2:
			mappaGPS
			.setParametriVistaTrattini(true, true,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione2.setSelected(true);
			break;
		case 3:
			mappaGPS
			.setParametriVistaTrattini(false, false,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3);
			menuItemOpzione3.setSelected(true);
			break;
		case 4:
			mappaGPS
			.setParametriVistaTrattini(false, false,DanasDataStructureConstants.ValueType.ANALOG2,DanasDataStructureConstants.ValueType.ANALOG3,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce);
			menuItemOpzione4.setSelected(true);
			break;
		case 5:
			mappaGPS
			.setParametriVistaTrattini(false, true,DanasDataStructureConstants.ValueType.SLIP,DanasDataStructureConstants.ValueType.ANALOG1,DanasDataStructureConstants.ValueType.VEL_GPS,DanasDataStructureConstants.ValueType.RPM,marce);
			menuItemOpzione5.setSelected(true);
			break;
		case 6:
			caricaParametriPersonalizzati();
			menuItemOpzione6.setSelected(true);
			break;
		default:
			break;
		}
		// The configuration is saved even when it matched no case, so it can be restored later.
		i2m.DanasPreferences.setPreferenzaTipoDati(configurazione);
	}

	/**
	 * seleziona la modalita grafico dei giri
	 * @param sessioni vero se il grafico deve visualizzare i dati delle sessioni, falso se i dati dei giri
	 */
	public void setGraficoGiri(boolean sessioni){
		graficoTabbed.setModoVisualizzazione(sessioni);
		graficoTabbed.aggiornaCurve();
		graficoTabbed.fittaOrizzontale (true);
		// Changing the chart mode clears the video comparison lap and reloads the main video to
		// fit the new mode.
		DanasDataStructure.getInstance().setVideoCompareLap(null); //reset del confronto video
		aggiornaFileVideo();
		if (sessioni){
			graficoGiriSessioniB.setBackground(null);
		}
		else graficoGiriSessioniB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		aggiornaCurveIstogrammi();
	}

	public void setStechioChiusa(){
		cbMenuStechio.setSelected(false);
	}
	public void setXYChiusa(){
		cbMenuXY.setSelected(false);
	}
	/**
	 * seleziona la modalita mappa dei giri
	 * @param sessioni vero se la mappa deve visualizzare i dati delle sessioni, falso se i dati dei giri
	 */
	public void setMappaGiri(boolean sessioni){
		mappaTabbed.setSelectedIndex(0);
		if (sessioni){
			mappaGiriSessioniB.setBackground(null);
			// In sessions mode each lap's colour is reset before switching the map to mode 1; laps
			// mode uses mode 2.
			mappaTabbed.setModoColore();			//resetta il colore di ogni giro
			mappaGPS.setModoVisualizzazione(1);
		}
		else {
			mappaGiriSessioniB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
			mappaGPS.setModoVisualizzazione(2);

		}
		mappaGPS.aggiornaTracciati();
		mappaGPS.refresh();	//repaint
	}
	
	public void aggiornaMassimiMinimi(){
		graficoTabbed.aggiornaValoriMinMax();
	}
	
	public void ricalcolaGrafici(){
		graficoTabbed.ricalcolaTutto(spazioRbMenuItem.isSelected(), numeroGrafici);
	}

	public void aggiornaCurveGrafici(){
		graficoTabbed.aggiornaCurve();
	}
	
	public void chiusaInfoDialog(){
		cbMenuItemInfoSelezionati.setSelected(false);
	}
	public void chiusaStatDialog(){
		cbMenuItemStatistiche.setSelected(false);
	}
	public void chiusaInfoNewDialog(){
		cbMenuItemInfo.setSelected(false);
		graficoTabbed.rimuoviPuntiInfo();
		graficoTabbed.refreshGrafici();	//ridisegna
		DanasDataStructure.getInstance().setMostraPuntiInfo(false);
	}

	public void bloccaCurve() {
		// Takes focus back so the key listener keeps receiving Ctrl and Alt after a button click.
		this.requestFocus();
		// The icon and the flag passed to bloccaCurve(boolean) are the inverse of the checkbox
		// state.
		if (cbBlocca.isSelected()){
			URL ImgUrl = this.getClass().getResource("/pix/decrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(false);
		}
		else {
			URL ImgUrl = this.getClass().getResource("/pix/encrypted.png");
			bloccaB.setIcon(new ImageIcon(ImgUrl));
			bloccaCurve(true); 
		}
	}

	public void centraMappa(){
		mappaGPS.centraMappa();
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		mappaGPS.refresh();	//repaint
	}
		public boolean getCurveBloccate(){
		return cbBlocca.isSelected();
	}
	public void setBloccaCurve(boolean blocca){
		cbBlocca.setSelected(blocca);
		bloccaCurve();
	}
	
	public void aggiornaFileVideo(){
		// When the video window is hidden or not created, the file is not closed or reopened.
		if (!cbMenuItemVideo.isSelected()) return;	//non esegue nulla se il video non è visibile
		if (frameVideo == null) return;
		frameVideo.chiudiVideo();
		
		// In sessions mode the video comes from the default session; in laps mode it comes from
		// the session of the default lap. With no session or lap the current video stays closed.
		if (sessioniGraficorbMenuItem.isSelected()){
			if (ds.getDefaultSession() == null) return;
			String s=  ds.getDefaultSession().getVideoFilename();
			if (s!=null){
				frameVideo.apriVideo(new File(s));
			}
		}
		else {
			if (ds.getDefaultLap() == null) return;
			String s=  ds.getDefaultLap().getSession().getVideoFilename();
			if (s!=null){
				frameVideo.apriVideo(new File(s));
			}
		}
	}

	public void aggiornaFileVideoCompare(){
		if (!cbMenuItemVideoCompare.isSelected()) return;	//non esegue nulla se il video non è visibile
		if (frameVideoCompare == null) return;
		frameVideoCompare.chiudiVideo();
		// The compare video is closed first, so it stays closed when no compare lap is set.
		if (ds.getVideoCompareLap() == null) return;

			String s=  ds.getVideoCompareLap().getSession().getVideoFilename();
			if (s!=null){
				frameVideoCompare.apriVideo(new File(s));
			}

	}
	
	public boolean isVideoCompareActive(){
		return cbMenuItemVideoCompare.isSelected();
	}
	/**
	 * Restituisce il colore assegnato ad un canale
	 * @param canale
	 * @return Color
	 */
	public Color getColoreCanale(DanasDataStructureConstants.ValueType canale){
		// A null channel and SLIP both get white, because SLIP is handled here and not looked up
		// in the chart.
		if (canale == null) return Color.white;
		if (canale == DanasDataStructureConstants.ValueType.SLIP)
			return Color.white;
		return graficoTabbed.getColoreCanale(canale);
	}
	
	/**
	 * Restituisce il nome assegnato ad un canale
	 * @param canale
	 * @return
	 */
	public String getNomeAsse(DanasDataStructureConstants.ValueType canale){
		// A null channel returns a single space, not an empty string, so label layout keeps its
		// height.
		if (canale == null) return " ";
		if (canale==DanasDataStructureConstants.ValueType.SLIP)
			return "Slip";
		return graficoTabbed.getNomeAsse (MeasuresUtil.getPositionType (canale));
	}
	
	public boolean getCtrlPressed(){
		return ctrlPressed;
	}
	public boolean getAltPressed(){
		return altPressed;
	}
	
	/**
	 * Funzione aggiornamento progress bar
	 */
	private void monitorApertura() {
		ProgressMonitor mon = new ProgressMonitor(this, Language.string("Loading..."), "", 0, 100);
		// Polls every 200 ms and stops as soon as the parser reports 99% or more, so the monitor
		// never waits for an exact 100 that may not be reached.
		while(!mon.isCanceled() && ds.getPercentualeApertura() < 99)
		{
			
			percentualeTest = ds.getPercentualeApertura();
			mon.setProgress(percentualeTest);
			mon.setNote(Language.string("Completato: ") + percentualeTest + "%     ");
			try {
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
		if(mon.isCanceled()){
			// On cancel, a static flag is set that the parser task reads; the monitor does not
			// stop the parsing thread directly.
			DanasParserTask.terminate = true;
		}
		else{

			mon.setProgress(100);
		}
		// Clearing the field marks the monitor as finished, so a new one can be started for the
		// next file.
		aperturaMonitorThread = null;
	}
	
	
	/**
	 * Funzione aggiornamento progress bar durante conversione
	 */
	private void monitorConversione() {
		JDialog f1 = new JDialog(this, Language.string("ATTENZIONE!"));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("      "));
		panel.add(new JLabel("<html>" + Language.string("Il sistema sta convertendo i dati..") +"." +
																"<br>" + Language.string("L'operazione potrebbe richiedere qualche minuto") +
															 "<br></html>"));
		panel.add(new JLabel("      "));
		JPanel pannelloCentrale = new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale, BoxLayout.Y_AXIS ) );
				f1.setContentPane(pannelloCentrale);		
		pannelloCentrale.add(new JLabel("    "));		
		pannelloCentrale.add(panel);	
		pannelloCentrale.add(new JLabel("    "));
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new Dimension(330,40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
			
		f1.pack();
		f1.setLocationRelativeTo(null);
		f1.setAlwaysOnTop(true);
		f1.setVisible(true);
		f1.setResizable(false);

		// Busy-waits until conversioneFinita is set by another thread; if the flag is never set,
		// the dialog stays open and this thread spins forever.
		while(!conversioneFinita)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			}

		}
		
		// The dialog is disposed only after the loop, so it stays visible for the whole
		// conversion.
		f1.dispose();
		
	}
	
	/**
	 * Funzione aggiornamento progress bar
	 */
	private void monitorAllarmi() {
		// Disables the main frame while the alarm test runs, so the user cannot start other
		// operations; it is enabled again on both the cancel and the completion path.
		setEnabled(false);
		ProgressMonitor mon = new ProgressMonitor(this, Language.string("Analisi allarmi in corso"), "", 0, 100);
		// Progress comes from percentualeTest, written by the test thread; the loop ends at 99% or
		// on cancel and checks every 500 ms.
		while(!mon.isCanceled() && percentualeTest < 99)
		{
			mon.setProgress(percentualeTest);
			mon.setNote(Language.string("Completato: ") + percentualeTest + "%");
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
		if(mon.isCanceled()){
			// Clearing testAllarmiInCorso on cancel is how the running test is told to stop; the
			// test thread itself is not interrupted.
			testAllarmiInCorso = false;
			System.out.println("Premuto annulla monitor allarmi");
			JOptionPane.showMessageDialog(this, Language.string("Test allarmi annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);
		}
		else{
			mon.setProgress(100);
		}
		setEnabled(true);
		this.requestFocus();
		allarmiMonitorThread = null;
	}
	
	/**
	 * Shows a non-modal indeterminate dialog and blocks this thread until salvataggioCompletato
	 * becomes true; the frame stays disabled until then.
	 */
	private void monitorSalvataggio(){
		
		setEnabled(false);
		final JDialog dlg = new JDialog (DanasDataStructure.getInstance().getMainFrame(), "Progress Dialog", false);
	    JProgressBar progressBar = new JProgressBar(0,500);
	    progressBar.setIndeterminate(true);
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(2, 1));
	    panel.add(new JLabel(Language.string("Salvataggio in corso..")));
	    panel.add(progressBar);
	    dlg.add(panel,"First");
		panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));

		dlg.setLocationRelativeTo(null);

	    
	    dlg.setSize(300,75);
	    dlg.setVisible(true);
		//Continua ad attivare la progress bar del salvataggio
		while (!salvataggioCompletato){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		dlg.setVisible(false);
		setEnabled(true);
		this.requestFocus();
		salvataggioMonitorThread = null;
		
	}
	
	/**
	 * Monitor precalcolo
	 */
	private void monitorPrecalcolo() {
		setEnabled(false);
		ProgressMonitor mon = new ProgressMonitor(this, Language.string(" Precalcolo canali matematici in corso.. "), "", 0, 100);
		// The exit condition reads percentualeTest, while the bar shows percentualePrecalcolo;
		// precalcolaMatematici resets percentualeTest to 0 before starting this monitor.
		while(!mon.isCanceled() && percentualeTest < 99)
		{
			mon.setProgress(percentualePrecalcolo);
			mon.setNote(Language.string("Completato: ") + percentualePrecalcolo + "%");
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

		}
		if(mon.isCanceled()){
			// On cancel, precalcoloInCorso is cleared so the precalculation can see the request to
			// stop.
			precalcoloInCorso = false;
			System.out.println("Premuto annulla monitor precalcola");
			JOptionPane.showMessageDialog(this, Language.string("Precalcolo annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);
		}
		else{
			mon.setProgress(100);
		}
		setEnabled(true);
		this.requestFocus();
		precalcoloMonitorThread = null;
	}
	
	public void setTastoOpzioniMappa(boolean attivo){
		if (attivo)
			mappaOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		else mappaOptionsB.setBackground(null);
	}

	public void setTastoOpzioniGrafico(boolean attivo){
		if (attivo)
			graficoOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		else graficoOptionsB.setBackground(null);
	}

	public void setTabPrincipale(int index){
		switch(index){

		case 0:
			// The listener is removed while the item is selected, so syncing the menu from the tab
			// does not fire actionPerformed and switch the tab back.
			principaleMenuItem.removeActionListener(this);
			principaleMenuItem.setSelected(true);
			principaleMenuItem.addActionListener(this);
			break;
		case 1:
			sessioniAnalisysMenuItem.removeActionListener(this);
			sessioniAnalisysMenuItem.setSelected(true);
			sessioniAnalisysMenuItem.addActionListener(this);
			break;
		case 2:
			lapAnalisysMenuItem.removeActionListener(this);
			lapAnalisysMenuItem.setSelected(true);
			lapAnalisysMenuItem.addActionListener(this);
			break;
		default:	break;
		}

	}
	public void setTabMappa(int index){
		switch(index){

		case 0:
			mappaMenuItem.removeActionListener(this);
			mappaMenuItem.setSelected(true);
			mappaMenuItem.addActionListener(this);
			break;
		case 1:
			opzioniMappaMenuItem.removeActionListener(this);
			opzioniMappaMenuItem.setSelected(true);
			opzioniMappaMenuItem.addActionListener(this);
			break;
		default:	break;
		}

	}
	
	public void setTabGrafico(int index){
		switch(index){

		case 0:
			graficoMenuItem.removeActionListener(this);
			graficoMenuItem.setSelected(true);
			graficoMenuItem.addActionListener(this);
			break;
		case 1:
			opzioniGraficoMenuItem.removeActionListener(this);
			opzioniGraficoMenuItem.setSelected(true);
			opzioniGraficoMenuItem.addActionListener(this);
			break;
		default:	break;
		}

	}
	
	public void setVistaDatiMappa(boolean attiva){
		if (attiva){
			mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
			cbDatiSuMappa.setSelected(true);
			configuraVistaSuMappa(getVistaSuMappaImpostata());
			// Option 6, the custom view, uses the special data view; every other option uses the
			// dash view.
			if (this.menuItemOpzione6.isSelected()){
				//visualizza la vista personalizzata
				mappaGPS.setVistaDatiSpeciali(true);	
			}
			else {mappaGPS.setVistaTrattini(true);}
		}
		else { 
			mostraSuMappaB.setBackground(null);
			cbDatiSuMappa.setSelected(false);
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(false);	
		}
	}
	
	public boolean getDatiSuMappa(){
		return cbDatiSuMappa.isSelected();
	}
	
	/**
	 * Starts two daemon threads: one shows progress and one runs the test. The arguments are
	 * copied into fields first, because the anonymous threads read them from there. A second call
	 * before the first ends overwrites those shared fields.
	 */
	public void eseguiTestAllarmi(int sessioneIniziale, int sessioneFinale, boolean selezionate) {
		selected = selezionate;
		sessIniziale = sessioneIniziale;
		sessFinale = sessioneFinale;
		// The percentage is reset before the monitor starts; otherwise a value of 99 or more left
		// from a previous run would close the monitor at once.
		this.percentualeTest = 0;
		this.allarmiMonitorThread = new Thread() {
			public void run() {
				monitorAllarmi();
			}
		};
		// Daemon threads do not keep the JVM alive if the window is closed during the test.
		this.allarmiMonitorThread.setDaemon(true);
		this.allarmiMonitorThread.start();
		testAlarmThread = new Thread() {
			public void run() {
				controllaAllarmi(sessIniziale, sessFinale, selected);
			}
		};
		testAlarmThread.setDaemon(true);
		testAlarmThread.start();
	}
	
	/**
	 * Same two-thread pattern as eseguiTestAllarmi: one monitor thread and one worker thread,
	 * sharing sessIniziale and sessFinale through fields.
	 */
	public void precalcolaMatematici(int sessioneIniziale, int sessioneFinale){
		sessIniziale = sessioneIniziale;
		sessFinale = sessioneFinale;
		// Resets percentualeTest because monitorPrecalcolo uses it to decide when to stop.
		this.percentualeTest = 0;
		this.precalcoloMonitorThread = new Thread() {
			public void run() {
				monitorPrecalcolo();
			}
		};
		this.precalcoloMonitorThread.setDaemon(true);
		this.precalcoloMonitorThread.start();
		this.precalcoloThread = new Thread() {
			public void run() {
				precalcola(sessIniziale, sessFinale);
			}
		};
		this.precalcoloThread.setDaemon(true);
		this.precalcoloThread.start();
	}

	public boolean isGraficoSessioni(){
		return sessioniGraficorbMenuItem.isSelected();
	}
	
	public void setGraficoSessioni(boolean modSess ){
		if (modSess) {
			sessioniGraficorbMenuItem.setSelected(true); setGraficoGiri (true);
			 // && binds tighter than ||, so the map follows the chart when both are in mode 7 or
			 // whenever tastiUniti is true.
			 if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7 || tastiUniti){ 
 				sessioniMapparbMenuItem.setSelected(true); 
 				setMappaGiri (true);
			}
		}
		else {
			giriGraficorbMenuItem.setSelected(true); setGraficoGiri(false);
			if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7|| tastiUniti){
				giriMapparbMenuItem.setSelected(true); 
				setMappaGiri (false);
			}
		}
	}
	
	public void setMappaSessioni(boolean modSess ){
		if (modSess) {sessioniMapparbMenuItem.setSelected(true); setMappaGiri(true);
							// This mirrors setGraficoSessioni: the chart follows the map under the
							// same condition.
							if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7|| tastiUniti){
								sessioniGraficorbMenuItem.setSelected(true); setGraficoGiri (true);
							}
							}
		else {giriMapparbMenuItem.setSelected(true); setMappaGiri(false);
		 if (graficoTabbed.getMode() == 7 && mappaGPS.getMode() == 7 || tastiUniti){
			 giriGraficorbMenuItem.setSelected(true); setGraficoGiri(false);
		 }
		}
	}

}
