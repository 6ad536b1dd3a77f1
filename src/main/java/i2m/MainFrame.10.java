package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.onLine.COMDialog;
import i2m.onLine.FirmwareUpLoader2;
import i2m.onLine.SerialConnection;
import i2m.video.Player;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.net.URL;
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class MainFrame extends JFrame implements 
					WindowListener,
					InternalFrameListener,
					ActionListener,
					ItemListener,
					KeyListener,
					ChangeListener,
					ControllerListener,
					AncestorListener,
					PropertyChangeListener {

	JProgressBar progressBar;
	JDialog frameMappa = null;
	JDialog frameTabella = null;
	Player frameVideo = null;
	Player frameVideoCompare = null;
	
	
	// pannelli dello splitpane
	JSplitPane splitPaneSuGiu;
	JSplitPane splitPaneSxDx;
	JSplitPane splitPaneInfo;
	
	JInternalFrame mappa;
	JInternalFrame tabella;
	JInternalFrame info;
	JDesktopPane desktopMappa;
	JDesktopPane desktopTabella;
	
	// menu opzioni
	JCheckBoxMenuItem loopItem;
	JMenuItem x1ZoomItem;
	JMenuItem x05ZoomItem;
	JMenuItem showCtrlItem;
	JMenuItem ritardoMenuItem;
	JMenuItem ritardoMenuItemCompare;
	
	
	// widget
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;
	ContenitoreMappa mappaTabbed;
	Mappa2D mappaGPS;
	// indica se la mappa è attualmente integrata nello splitpane della finestra principale (vero)
	// o in una finestra indipendente (falso)
	boolean mappaNelloSplit = false;
	boolean tabellaNelloSplit = false;
	boolean infoNelloSplit = false;
	InfoNewDialog infoDialogMain;
	
	/**
	 * Height in pixels given to the top split area when the map is docked.
	 */
	int altezzaMappa=400;
	
	String chosenPortName=null;

	/**
	 * Base for menu actions. The label is stored as Action.NAME, so a menu item built from the
	 * action shows it as its text.
	 */
	abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		MyItemAction(String s) {
			setName(s);
		}

		void setName(String s) {
			putValue(Action.NAME, s);
		}
	}
	
	/*
	 * menu video
	 */
	private MyItemAction caricaVideo;
	private MyItemAction startVideo;	
	private MyItemAction pausaVideo;
	private MyItemAction stopVideo;
	private MyItemAction setRitardoVideo;
	private MyItemAction setRitardoVideoCompare;
	private MyItemAction loop;
	private MyItemAction x1Zoom;
	private MyItemAction customZoom;
	private MyItemAction x05Zoom;
	private MyItemAction fullScreen;
	private MyItemAction showCtrl;
	

	public JMenu createVideoMenu() {
		
		caricaVideo = new MyItemAction(Language.string("Carica video...")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doCaricaVideo();
			}
		};
		startVideo = new MyItemAction("Play") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doStartVideo();
			}
		};
		pausaVideo = new MyItemAction(Language.string("Pausa")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doPausaVideo();
			}
		};
		stopVideo = new MyItemAction("Stop") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent actionEvent) {
				doStopVideo();
			}
		};
		customZoom = new MyItemAction(Language.string("Dimensioni custom")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				if(frameVideo!=null) frameVideo.setZoom("1:1");
			}
		};
		x1Zoom = new MyItemAction(Language.string("Zoom 100%")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				if(frameVideo!=null) frameVideo.setZoom("1:1");
			} 
		};
		x05Zoom = new MyItemAction(Language.string("Zoom 50%")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				if(frameVideo!=null)frameVideo.setZoom("1:2");
			}
		};
		fullScreen = new MyItemAction(Language.string("FullScreen")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {
				doFullVideo();
			}
		};
		showCtrl = new MyItemAction(Language.string("Mostra Controlli")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {}
		};
		loop = new MyItemAction(Language.string("Loop")) {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent arg0) {}
		};
		setRitardoVideo = new MyItemAction("Offset Video...") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				showRitardoDialog(false);
			}
		};
		setRitardoVideoCompare = new MyItemAction("Offset Video confronto...") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				showRitardoDialog(true);
			}
		};
		
		JMenu menu = new JMenu("Video");
		JMenuItem menuItem = new JMenuItem(caricaVideo);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(startVideo);
		menuItem.addActionListener(this);
		menuItem = new JMenuItem(pausaVideo);
		menuItem.addActionListener(this);
		menuItem = new JMenuItem(stopVideo);
		menuItem.addActionListener(this);
		menuItem = new JMenuItem(fullScreen);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('t'));
		menuItem.addActionListener(this);
		menu.addSeparator();
		
		x1ZoomItem = new JMenuItem(x1Zoom);
		menu.add(x1ZoomItem);
		x05ZoomItem = new JMenuItem(x05Zoom);
		menu.add(x05ZoomItem);
		menu.addSeparator();
		
		// This starts disabled and is enabled by setApri at the end of menu creation.
		ritardoMenuItem = new JMenuItem(setRitardoVideo);
		ritardoMenuItem.setEnabled(false);
		menu.add(ritardoMenuItem);
		
		ritardoMenuItemCompare = new JMenuItem(setRitardoVideoCompare);
		ritardoMenuItemCompare.setEnabled(true);
		menu.add(ritardoMenuItemCompare);
		
		
		
		showCtrlItem = new JMenuItem(showCtrl);
		
		showCtrlItem.setEnabled(false);
		
		loopItem = new JCheckBoxMenuItem(loop);
		loopItem.setEnabled(false);
		loopItem.setSelected(true);
		// setApri needs the menu item fields created above, so it must stay after them.
		setApri();
		
		return menu;
	}
	/**
	 * Zoom counts as active whenever the 100% item is not selected.
	 */
	public  boolean isZoomVideoActivated(){
		return !x1ZoomItem.isSelected();
	}
	
	private void setApri() {
		startVideo.setEnabled(true);		
		pausaVideo.setEnabled(true);	
		stopVideo.setEnabled(true);			
		x1ZoomItem.setEnabled(true);	
		x05ZoomItem.setEnabled(true);
		fullScreen.setEnabled(true);
		ritardoMenuItem.setEnabled(true);
		showCtrlItem.setEnabled(true);
		loopItem.setEnabled(true);
	}

	private void setPausa() {
	}
	
	
	private void setStop() {
				
	}
	
	
	private void setPlay() {
	}
	
	private void setChiuso() {
		}
	
	
	
	/**
	 * When vis is true, a new Player is created and registered with the synchronizer. Size and
	 * position come from preferences after the file is loaded. When vis is false, frameVideo must
	 * be non-null. Map and graph updates are switched back on once the video is gone. The
	 * visibility preference is saved in both cases.
	 */
	public void visualizzaVideo(boolean vis, Container cont ){
		if(vis){
			setChiuso();
			frameVideo=new Player (false, this);
			frameVideo.addWindowListener(this);
			//sincronizzatore
			frameVideo.aggiungiSincronizzazione(multiSincro);
			frameVideo.setVisible(true);
			aggiornaFileVideo();
			frameVideo.setSize((int)DanasPreferences.getVideoWidth(),(int)DanasPreferences.getVideoHeight() );
			frameVideo.setLocation((int)DanasPreferences.getVideoPositionX(), (int) DanasPreferences.getVideoPositionY() );
			frameVideo.setRatio();
		}
		else{
			frameVideo.rimuoviSincronizzatore(multiSincro);
			frameVideo.chiudiVideo();
			frameVideo.dispose();
			multiSincro.setAggionrnaMappaGrafico(true);
		}
		DanasPreferences.setPrefVisibleVideo(vis);
	}
	
	/**
	 * When vis is false, frameVideoCompare must be non-null. When vis is true, the compare player
	 * is sized and placed from frameVideo, so the main video must be open.
	 */
	public void visualizzaVideoCompare(boolean vis){
		if(vis){	
			frameVideoCompare=new Player (false,this);
			frameVideoCompare.addWindowListener(this);
			//sincronizzatore
			frameVideoCompare.aggiungiSincronizzazione(multiSincro);
			frameVideoCompare.setVisible(true);
			frameVideoCompare.setCompare();
			ridimensionaVideoCompare();
			riposizionaVideoCompare();
			aggiornaFileVideoCompare();
		}else{
			frameVideoCompare.rimuoviSincronizzatore(multiSincro);
			frameVideoCompare.chiudiVideo();
			frameVideoCompare.dispose();
		}
	}
	
	/**
	 * Gives the compare video the same size as the main video. frameVideo must be non-null
	 * whenever a compare video exists.
	 */
	public void ridimensionaVideoCompare(){
		if(frameVideoCompare != null){
			frameVideoCompare.setSize(frameVideo.getWidth(),frameVideo.getHeight());
		}
	}
	
	/**
	 * Places the compare video directly to the right of the main one, with the top edges aligned.
	 * For example, a main video at x=100 with width 640 gives the compare video x=740.
	 */
	public void riposizionaVideoCompare(){
		if(frameVideoCompare != null){
			frameVideoCompare.setLocation(frameVideo.getLocation().x+frameVideo.getWidth(),frameVideo.getLocation().y);
		}
	}
	
	/**
	 * The compare video always plays muted, so only the main video's audio is heard.
	 */
	public void playVideoCompare(){
		if(frameVideoCompare==null) return;
		frameVideoCompare.playVideo();
		frameVideoCompare.setMute();
	}
	
	public void pauseVideoCompare(){
		if(frameVideoCompare==null) return;
		frameVideoCompare.pausaVideo();
	}
	
	public Mappa2D getMappa() {
		return mappaGPS;
	}
	
	
	public int getCanaleMappaVisualizzato() {
		return mappaTabbed.getCanaleVisualizzato();
	}
	
	/**
	 * Moves the map into the main window's split layout. The flag makes repeated calls no-ops
	 * until rimuoviMappa clears it. splitPaneSxDx is put back in the top slot because rimuoviMappa
	 * or rimuoviTabella may have removed it.
	 */
	public void inserisciMappa(Component comp){
		if(!mappaNelloSplit){
			splitPaneSuGiu.add(splitPaneSxDx,"top");
			mappaNelloSplit = true;
			mappa = new JInternalFrame(Language.string("Mappa GPS [g]"),false, true, false, true);
			BasicInternalFrameUI bi = (BasicInternalFrameUI) mappa.getUI();
			// Removing the north pane hides the internal frame's title bar, so the map fills its
			// slot without a caption.
			bi.setNorthPane(null);
			mappa.add(comp);
			mappa.addInternalFrameListener(this);
			mappaGPS.aggiungiSincronizzazione(multiSincro);
			mappa.setBorder(BorderFactory.createEmptyBorder());
			mappa.setVisible(true);	
			
			desktopMappa.add(mappa);
			splitPaneSxDx.add(desktopMappa,"left");
			
			// The divider positions come from preferences. setMaximum must run after the frame is
			// in desktopMappa so it fills that desktop.
			splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());	
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
			try {
				mappa.setMaximum(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
			
			// This overrides the preferred top/bottom divider set a few lines above. The top area
			// ends up altezzaMappa pixels high, 400 by default.
			splitPaneSuGiu.setDividerLocation(altezzaMappa);

		}
	}
	
	FirmwareUpLoader2 firmUpDialog ;
	/**
	 * The uploader dialog is shown only if it reported no error loading its file. Otherwise it is
	 * created but never made visible.
	 */
	public void doAggiornaFirmware(){
		
		firmUpDialog = new FirmwareUpLoader2(this);
		firmUpDialog.setLocationRelativeTo(this);
		if(!firmUpDialog.getErroreFile())firmUpDialog.setVisible(true);
	}
	
	public int getSplitPaneInfoDividerPosition(){
		return splitPaneInfo.getDividerLocation();
	}
	
	public void setSplitPaneInfoDividerPosition(int posizione){
		splitPaneInfo.setDividerLocation(posizione);
	}
	
	/**
	 * Docks the info panel in the right side of splitPaneInfo. The divider is set to the current
	 * width minus 300, which leaves about 300 pixels for info. For example, with a width of 1200
	 * the divider sits at 900. If the pane is not laid out yet, its width is 0 and the position is
	 * negative.
	 */
	public void inserisciInfo(Component comp){
		if(!infoNelloSplit){
			infoNelloSplit = true;

			info = new JInternalFrame(Language.string("Info dati [n]"),false, true, false, true);
			info.add(comp);
			info.addInternalFrameListener(this);
			info.setBorder(BorderFactory.createEmptyBorder());
			info.setVisible(true);
			splitPaneInfo.add(info,"right");
			splitPaneInfo.setDividerLocation(splitPaneInfo.getWidth()-300);
			try {
				info.setMaximum(true);
			} catch (PropertyVetoException e) {
			
				e.printStackTrace();
			}		
			info.pack();
		}
	}
	
	/**
	 * Hands cont to infoDialogMain and closes the internal frame. infoDialogMain must already
	 * exist when this is called.
	 */
	public void rimuoviInfo(Container cont){
		if(infoNelloSplit){			
			infoNelloSplit = false;
			splitPaneInfo.remove(info);

			infoDialogMain.setContentPane(cont);
			infoDialogMain.addWindowListener(this);
			try {
				info.setClosed(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}	
		}
	}
	
	
	public void aggiornaPosizioneVideo(){
		multiSincro.setAggiornaVideo(true);
		multiSincro.setAggiornaPosizioneCursore(true);
		
	}
	
	/**
	 * Detaches the map into its own dialog, which uses cont as its content pane. The top split
	 * area is collapsed and removed only when the table is also out of the split. Otherwise the
	 * table keeps the top area.
	 */
	public void rimuoviMappa(Container cont){
		if(mappaNelloSplit){
			mappaNelloSplit = false;
			splitPaneSxDx.remove(desktopMappa);
			frameMappa = new JDialog(this, Language.string("Mappa GPS [g]"));			
			frameMappa.setContentPane(cont);
			frameMappa.setSize(300,300);
			frameMappa.setLocationRelativeTo(null);
			frameMappa.addWindowListener(this);
			try {
				mappa.setClosed(true);
			} catch (PropertyVetoException e) {				
				e.printStackTrace();
			}		
			// The map and the table share splitPaneSxDx. It may only be dropped when both flags
			// are false.
			if(!tabellaNelloSplit){
				splitPaneSuGiu.setDividerLocation(0);
				splitPaneSuGiu.remove(splitPaneSxDx);
			}
		}
	}	
	
	/**
	 * The table always goes in the right slot of splitPaneSxDx and the map in the left, so either
	 * one can be inserted first.
	 */
	public void inserisciTabella(Component comp){
		
		if(!tabellaNelloSplit){
			splitPaneSuGiu.add(splitPaneSxDx,"top");
			tabellaNelloSplit = true;
			tabella = new JInternalFrame(Language.string("Tabella tempi/sessioni [l]"),false, true, false, true);
			tabella.add(comp);
			tabella.addInternalFrameListener(this);
			tabella.setBorder(BorderFactory.createEmptyBorder());
			tabella.setVisible(true);
			desktopTabella.add(tabella);
			splitPaneSxDx.add(desktopTabella,"right");
			BasicInternalFrameUI bi = (BasicInternalFrameUI) tabella.getUI();
			bi.setNorthPane(null);
			try {
				tabella.setMaximum(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
		}
	}
	
	/**
	 * Mirror of rimuoviMappa for the table. The top area is collapsed only when the map is also
	 * detached.
	 */
	public void rimuoviTabella(Container cont){
		if(tabellaNelloSplit){
			tabellaNelloSplit = false;
			splitPaneSxDx.remove(desktopTabella);
			frameTabella = new JDialog(this,Language.string("Tabella tempi/sessioni [l]"));
			frameTabella.setContentPane(cont);
			frameTabella.setSize(400,300);
			frameTabella.setLocationRelativeTo(null);
			frameTabella.addWindowListener(this);
			frameTabella.setFocusableWindowState(true);
			try {
				tabella.setClosed(true);
			} catch (PropertyVetoException e) {		
				e.printStackTrace();
			}
			if(!mappaNelloSplit){
				splitPaneSuGiu.setDividerLocation(0);
				splitPaneSuGiu.remove(splitPaneSxDx);
			}
		}
	}

	public boolean getVisualizzazioneGrafico() {
		return graficoTabbed.getModoVisualizzazione();
	}
	
	/*--------------------------------INPUT DATA FROM PORT--------------------------------*/
	
	public void showComDialog(){
		
		// This is reset on every call, so a port picked in an earlier session is never reused.
		chosenPortName=null;
		
		JDialog f1=new JDialog(this,Language.string("ATTENZIONE!"));
	
		URL ImgUrl = getClass().getResource("/pix/icon_warning.png");
		
		
		new JButton(new ImageIcon(ImgUrl));
		
		
		JPanel panel=new JPanel();
		
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		
		panel.add(new JLabel("      "));
		panel.add(new JLabel(new ImageIcon(ImgUrl)));
		panel.add(new JLabel("      "));
		
		panel.add(new JLabel(
				"<html>"+
				Language.string("Il sistema sta verificando le porte COM disponibili")+".<br>"+
				Language.string("L'operazione potrebbe richiedere qualche minuto")+"<br>"+
				"</html>"
				));
		
		panel.add(new JLabel("      "));
		
		JPanel pannelloCentrale=new JPanel();
		pannelloCentrale.setLayout(new BoxLayout(pannelloCentrale,BoxLayout.Y_AXIS));
		f1.setContentPane(pannelloCentrale);
		
		pannelloCentrale.add(new JLabel("    "));	
		pannelloCentrale.add(panel);
		pannelloCentrale.add(new JLabel("    "));
		
		
		JProgressBar progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new Dimension(330, 40));
		pannelloCentrale.add(progressBar);
		pannelloCentrale.add(new JLabel("    "));
		f1.pack();
		f1.setLocationRelativeTo(null);		
		// The dialog is non-modal, so setVisible returns at once and the scan below runs while the
		// dialog is on screen.
		f1.setVisible(true);
		f1.setResizable(false);
		
		// This call blocks until the port scan finishes. The wait dialog is shown just before it
		// and disposed just after it, so it covers exactly the scan.
		String[]portNames=SerialConnection.getAvailablePorts().toArray(new String[0]);
		f1.dispose();
		
		
		JOptionPane.showMessageDialog(
										this,
										Language.string(" Se si sta usando uncollegamento USB o USB/Seriale controllare che i driver siano stati installati "),
										Language.string("ATTENZIONE"),
										JOptionPane.INFORMATION_MESSAGE);
		
		
		// An empty port list ends the flow with an error message, and COMDialog is never opened.
		if(portNames.length==0){
			JOptionPane.showMessageDialog(this,
										Language.string("Nessuna porta disponibile"),
										Language.string("Errore"), 
										JOptionPane.ERROR_MESSAGE);
		}else{
			
			COMDialog comD = new COMDialog(this, portNames);
			comD.setLocationRelativeTo(null);
			comD.setVisible(true);
	
		}
		
		
	}
	
	
	
	/**
	 * This is a case-insensitive substring test on os.name. If the property is missing, the
	 * fallback "none" gives false.
	 */
	public static boolean isMacintosh() {
	      String name = System.getProperty("os.name", "none");

	      if (name.toLowerCase().indexOf("mac") != -1) {
	         return true;
	      }
	      else {
	         return false;
	      }
	   }
	
	/**
	 * Entry point. If the Metal look and feel cannot be set, every failure is ignored and the
	 * default look and feel stays in use. The splash stays up while the main frame is built, then
	 * for another 1.5 seconds, so it is always seen briefly even when construction is fast.
	 */
	public static void main(String args[]) {
	
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

		 } catch (UnsupportedLookAndFeelException e) {
			 
		} catch (ClassNotFoundException e) {
			
		} catch (InstantiationException e) {
			
		} catch (IllegalAccessException e) {
			
		}
		
		
		Splash splash = new Splash();
		splash.setVisible(true);			
		MainFrame f = null;
		f = new MainFrame();
		f.setLocationRelativeTo(null);
		
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {		
			e.printStackTrace();
		}
		splash.dispose();
		f.setVisible(true);
		
	}
	
	//////////////////////////////////////////////
	//Finestra di attesa durante l'elaborazione //
	//////////////////////////////////////////////
	 private static JDialog frame;
	    /**
	     * Builds the shared wait dialog once and leaves it hidden. Closing it by the user is
	     * disabled, so it only goes away through setVisibleB(false). This must run before
	     * setVisibleB, because frame starts null.
	     */
	    static private void createAndShowGUI() {
	        //Create and set up the window.
	        frame = new JDialog(DanasDataStructure.getInstance().getMainFrame(),"  Attendere.. ");
	        frame.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	        frame.setResizable(false);
	        
	        
	        frame.setLocationRelativeTo(DanasDataStructure.getInstance().getMainFrame());
	        frame.setResizable(false);
	        frame.setAlwaysOnTop(true);
	        //Create and set up the content pane.
	        JComponent newContentPane = new progressBar1();
	        newContentPane.setOpaque(true); //content panes must be opaque
	        frame.setContentPane(newContentPane);

	        frame.pack();
	        
	        frame.setAlwaysOnTop(true);
	        // la finestra resta nascosta finché non viene richiesta con setVisibleB
	        frame.setVisible(false);
	        
	        
	    }
	   
	   
	    /**
	     * The bar is indeterminate, so the value 0 is never shown as progress. The wait cursor
	     * applies over the whole panel.
	     */
	    static private class progressBar1 extends JPanel {
	        private static final long serialVersionUID= 1L;
	       	            

	        private progressBar1() {
	            super(new BorderLayout());
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    
	            JProgressBar progressBar = new JProgressBar(0,100);
	            progressBar.setValue(0);
	            progressBar.setStringPainted(true);
	           
	            progressBar.setIndeterminate(true);
	           
	            JPanel panel = new JPanel();
	            panel.setLayout(new GridLayout(2,1));
	            panel.add(new JLabel(Language.string("      Il sistema sta elaborando i dati..    ")));
	            panel.add(new JLabel(Language.string("(L'operazione potrebbe richiedere un minuto)")));
	            add(panel, BorderLayout.PAGE_START);
	            setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
	         
	        }

	        public static void setVisibleB(boolean b){
	        	frame.setVisible(b);
	        }
	    }
	    
	   
	
	public ContenitoreGrafico getContenitoreGrafico(){
		return graficoTabbed;		
	}
	
	
	
}
