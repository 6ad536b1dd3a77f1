package i2m;
import i2m.grafico.ContenitoreGrafico;
import i2m.wifi.WifiDialog;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.net.URL;
import javax.media.ControllerListener;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/**
 * Main application window. It implements every listener interface itself, so toolbar and menu
 * components register this single instance.
 */
public class MainFrame extends JFrame	implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, ControllerListener, AncestorListener, PropertyChangeListener  {
	JButton openB;						//bottone apertura sessione
	JButton saveB;						//bottone di salvataggio sessioni

	JButton mostraVideoB;					//bottone per aprire il video

   
	JButton nextLapB;
	JButton prevLapB;
	JButton bestLapB;
	
	JButton cursore2B;
	JButton maxB;
	JButton salvaModoB;
	


	/**
	 * Stays null until the map is shown in its own window. Both position methods return early
	 * while it is null.
	 */
	JDialog frameMappa = null;			//finestra usata per mostrare la mappa da sola

	JCheckBoxMenuItem cbNascondiWifi;		//checkbox per nascondere il Wifi
	JCheckBoxMenuItem cbMenuWifi;			//checkbox per mostrare il Wifi
	




	ContenitoreGrafico graficoTabbed;		//contenitore dei tab dei grafici


	JButton singleB;					//bottone grafico singolo
	JButton doubleB;					//bottone grafico doppio
	JButton multiB;					//bottone grafico multiplo
	
	
	
	JButton playB;					//bottone di play per il video
	JButton pauseB;					//bottoni di pausa per il video
	JButton stopB;						//bottone di stop per il video  

	JButton fitVertB;					//bottone fitta verticale
	
	JButton graficoGiriSessioniB;	//bottone per aprire il grafico dei giri/sessioni
	JButton mappaGiriSessioniB;
	JButton bloccaB;
	
	JButton mappaSelectnodeB;	//bottone cursore della mappa
	JButton mappaFinishB;		//bottone che imposta la linea del traguardo
	
	JButton mappaOptionsB;		//bottone apri finestra opzioni
	JButton graficoOptionsB;
	
	JButton mappaSplitInB;		//bottone per permettere di aggiungere split
	JButton mappaSplitOutB;		//bottone per permettere di rimuovere split
	
	
	JButton mappaMoveB;			//bottone che permette di muovere la mappa
	
	JButton mappaViewPB;		//bottone che permette di zoommare la mappa
	JButton mappaViewMB;		//bottone che permette di zoommare la mappa
	JButton mappaViewFB;		//bottone per lo zoom a finestra
	JButton mappaFitAllB;		//bottone fit_all della mappa
	
	JButton mostraSuMappaB;		//bottone per mostrare i valori sulla mappa
	JButton oraB;				//bottone per cambiare l'asse tempo/spazio del grafico
	
	
	JButton graficoSelectnodeB;
	JButton fastMoveB;
	JButton graficoMoveB;

	JButton graficoViewPB;		//bottone che permette di zoommare il grafico
	JButton graficoViewMB;		//bottone che permette di zoommare il grafico
	JButton graficoViewFB;		//bottone per lo zoom a finestra di graficoTabbed
	JButton graficoFitAllB;		//bottone fit_all di grafico tabbed
	JButton fitOrizB;			//bottone fit orizzontale del grafico
	
	private JComboBox comboMode;				//Menu a tendina con l'elenco dei grafici
		
	/**
	 * Decides whether storePosizioneMappa and ripristinaPosizioneMappa act: they only touch the
	 * map window when this is false.
	 */
	private boolean mostraMappaSplit=true;			//a true visualizzo la mappa come split, a false da sola (insieme alla progress bar)

	

	private long tempoTest=0;			//tempo del test
	
	/**
	 * These start at the same 650x650 that storePosizioneMappa resets the window to.
	 */
	private int larghezzaMappaMemoria=650;	//mantengo le dimensioni della mappa altrimenti
	private int altezzaMappaMemoria=650;		//quando tolgo la mappa da sola, perdo le sue info
	
	/**
	 * Screen coordinates taken from getLocationOnScreen. They are used only while the map is shown
	 * alone.
	 */
	private int posXMappa=0;				//mantengo le posizioni della mappa
	private int posYMappa=0;

	/**
	 * Null whenever the Wifi dialog is closed. isWifiOpen relies on this.
	 */
	WifiDialog wifiDialog;					//finestra di dialogo Wifi
	
	
	

	//crea e collega la tool dei bottoni per le 
	//funzionalità di accesso veloce
	public JToolBar createIconToolBar() {
		JToolBar topToolBar =new JToolBar(Language.string("Barra icone"));
   


		//BARRA CON I BOTTONI DI ACCESSO AI FILE


		URL ImgUrl = getClass().getResource("/pix/open.png");
		openB = new JButton(new ImageIcon(ImgUrl));
		openB.addActionListener(this);
		openB.setToolTipText(Language.string("Apri sessione..."));
		topToolBar.add(openB);


		ImgUrl = getClass().getResource("/pix/filesave.png");
		saveB = new JButton(new ImageIcon(ImgUrl));
		saveB.addActionListener(this);
		saveB.setToolTipText(Language.string("Salva sessioni..."));


		//PERSONALIZZO LA MAPPA
		ImgUrl = getClass().getResource("/pix/selectnodes.png");
		mappaSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		mappaSelectnodeB.addActionListener(this);
		mappaSelectnodeB.setToolTipText(Language.string("Cursore mappa"));
		topToolBar.add(mappaSelectnodeB);


		ImgUrl = getClass().getResource("/pix/move.png");
		mappaMoveB = new JButton(new ImageIcon(ImgUrl));
		mappaMoveB.addActionListener(this);
		mappaMoveB.setToolTipText(Language.string("Muovi"));
		topToolBar.add(mappaMoveB);

		ImgUrl = getClass().getResource("/pix/viewmag+.png");
		mappaViewPB = new JButton(new ImageIcon(ImgUrl));
		mappaViewPB.addActionListener(this);
		mappaViewPB.setToolTipText(Language.string("Zoom In"));
		topToolBar.add(mappaViewPB);


		ImgUrl = getClass().getResource("/pix/viewmag-.png");
		mappaViewMB = new JButton(new ImageIcon(ImgUrl));
		mappaViewMB.addActionListener(this);
		mappaViewMB.setToolTipText(Language.string("Zoom Out"));
		topToolBar.add(mappaViewMB);


		ImgUrl = getClass().getResource("/pix/viewmagfit.png");
		mappaViewFB = new JButton(new ImageIcon(ImgUrl));
		mappaViewFB.addActionListener(this);
		mappaViewFB.setToolTipText(Language.string("Zoom a finestra"));
		topToolBar.add(mappaViewFB);
		
		ImgUrl = getClass().getResource("/pix/giriSessioni.png");
		mappaGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		mappaGiriSessioniB.addActionListener(this);
		mappaGiriSessioniB.setToolTipText(Language.string("Mappa Giri/Sessioni"));
		topToolBar.add(mappaGiriSessioniB);		//mappa Giri/Sessioni

		// Two separators in a row give a wider gap between groups.
		topToolBar.addSeparator();

		topToolBar.addSeparator();
		
		ImgUrl = getClass().getResource("/pix/gear.png");
		mappaOptionsB = new JButton(new ImageIcon(ImgUrl));
		mappaOptionsB.addActionListener(this);
		mappaOptionsB.setToolTipText(Language.string("Opzioni mappa"));
		topToolBar.add(mappaOptionsB);	//settaggi mappa

		
		ImgUrl = getClass().getResource("/pix/traguardo.png");
		mappaFinishB = new JButton(new ImageIcon(ImgUrl));
		mappaFinishB.addActionListener(this);
		mappaFinishB.setToolTipText(Language.string("Aggiungi traguardo"));
		topToolBar.add(mappaFinishB);
		
		ImgUrl = getClass().getResource("/pix/splitAggiungi.png");
		mappaSplitInB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitInB.addActionListener(this);
		mappaSplitInB.setToolTipText(Language.string("Aggiungi split"));
		topToolBar.add(mappaSplitInB);
		
		ImgUrl = getClass().getResource("/pix/splitRimuovi.png");
		mappaSplitOutB = new JButton(new ImageIcon(ImgUrl));
		mappaSplitOutB.addActionListener(this);
		mappaSplitOutB.setToolTipText(Language.string("Rimuovi split"));
		topToolBar.add(mappaSplitOutB);

		ImgUrl = getClass().getResource("/pix/fit_all.png");
		mappaFitAllB = new JButton(new ImageIcon(ImgUrl));
		mappaFitAllB.addActionListener(this);
		mappaFitAllB.setToolTipText(Language.string("Fitta mappa"));
		topToolBar.add(mappaFitAllB);
		
		ImgUrl = getClass().getResource("/pix/fumetto.png");
		mostraSuMappaB = new JButton(new ImageIcon(ImgUrl));
		mostraSuMappaB.addActionListener(this);
		mostraSuMappaB.setToolTipText(Language.string("Mostra sulla mappa"));
		topToolBar.add(mostraSuMappaB);
		
		topToolBar.addSeparator();

		topToolBar.addSeparator();


		//PERSONALIZZO IL GRAFICO

		ImgUrl = getClass().getResource("/pix/gear.png");
		graficoOptionsB = new JButton(new ImageIcon(ImgUrl));
		graficoOptionsB.addActionListener(this);
		graficoOptionsB.setToolTipText(Language.string("Opzioni grafico"));
		topToolBar.add(graficoOptionsB);
		
		ImgUrl = getClass().getResource("/pix/kalarm.png");
		oraB = new JButton(new ImageIcon(ImgUrl));
		oraB.addActionListener(this);
		oraB.setToolTipText(Language.string("Asse tempo/Spazio"));
		topToolBar.add(oraB);	//per cambiare l'asse x dei grafici
		
		
		ImgUrl = getClass().getResource("/pix/single.png");
		singleB = new JButton(new ImageIcon(ImgUrl));
		singleB.addActionListener(this);
		singleB.setToolTipText(Language.string("Singolo grafico"));
		topToolBar.add(singleB);



		ImgUrl = getClass().getResource("/pix/double.png");
		doubleB = new JButton(new ImageIcon(ImgUrl));
		doubleB.addActionListener(this);
		doubleB.setToolTipText(Language.string("Grafico doppio"));
		topToolBar.add(doubleB);


		ImgUrl = getClass().getResource("/pix/multi.png");
		multiB = new JButton(new ImageIcon(ImgUrl));
		multiB.addActionListener(this);
		multiB.setToolTipText(Language.string("Grafico multiplo"));
		topToolBar.add(multiB);

		
		//bottone grafico tab da percorrere con il mouse
		ImgUrl = getClass().getResource("/pix/selectnodes.png");
		graficoSelectnodeB = new JButton(new ImageIcon(ImgUrl));
		graficoSelectnodeB.addActionListener(this);
		graficoSelectnodeB.setToolTipText(Language.string("Cursore grafico"));

		ImgUrl = getClass().getResource("/pix/cursore_2.png");
		cursore2B = new JButton(new ImageIcon(ImgUrl));
		cursore2B.addActionListener(this);
		cursore2B.setToolTipText(Language.string("Cursore riferimento"));
		topToolBar.add(cursore2B);
		
		
		//bottone muovi grafico
		ImgUrl = getClass().getResource("/pix/move.png");
		graficoMoveB = new JButton(new ImageIcon(ImgUrl));
		graficoMoveB.addActionListener(this);
		graficoMoveB.setToolTipText(Language.string("Muovi grafico"));

		

		ImgUrl = getClass().getResource("/pix/max.png");
		maxB = new JButton(new ImageIcon(ImgUrl));
		maxB.addActionListener(this);
		maxB.setToolTipText(Language.string("Mostra massimi minimi"));
		topToolBar.add(maxB);		
		

		ImgUrl = getClass().getResource("/pix/viewmag+.png");
		graficoViewPB = new JButton(new ImageIcon(ImgUrl));
		graficoViewPB.addActionListener(this);
		graficoViewPB.setToolTipText(Language.string("Zoom In grafico"));

		ImgUrl = getClass().getResource("/pix/viewmag-.png");
		graficoViewMB = new JButton(new ImageIcon(ImgUrl));
		graficoViewMB.addActionListener(this);
		graficoViewMB.setToolTipText(Language.string("Zoom Out grafico"));

		ImgUrl = getClass().getResource("/pix/viewmagfit.png");
		graficoViewFB = new JButton(new ImageIcon(ImgUrl));
		graficoViewFB.addActionListener(this);
		graficoViewFB.setToolTipText(Language.string("Zoom a finestra grafico"));

		ImgUrl = getClass().getResource("/pix/fit_all.png");
		graficoFitAllB = new JButton(new ImageIcon(ImgUrl));
		graficoFitAllB.addActionListener(this);
		graficoFitAllB.setToolTipText(Language.string("Fitta grafico"));
		topToolBar.add(graficoFitAllB);


		ImgUrl = getClass().getResource("/pix/fit_vert.png");
		fitVertB = new JButton(new ImageIcon(ImgUrl));
		fitVertB.addActionListener(this);
		fitVertB.setToolTipText(Language.string("Fit verticale grafico"));
		topToolBar.add(fitVertB);
		
		//grafico fit orizzontale
		ImgUrl = getClass().getResource("/pix/fit_oriz.png");
		fitOrizB = new JButton(new ImageIcon(ImgUrl));
		fitOrizB.addActionListener(this);
		fitOrizB.setToolTipText(Language.string("Fit orizzontale grafico"));
		topToolBar.add(fitOrizB);

		



		ImgUrl = getClass().getResource("/pix/giriSessioni.png");
		graficoGiriSessioniB = new JButton(new ImageIcon(ImgUrl));
		graficoGiriSessioniB.addActionListener(this);
		graficoGiriSessioniB.setToolTipText(Language.string("Grafico Giri/Sessioni"));

		topToolBar.addSeparator();
		
		
		// Previous, best and next lap sit together between separators, in that order.
		ImgUrl = getClass().getResource("/pix/sx.png");
		prevLapB = new JButton(new ImageIcon(ImgUrl));
		prevLapB.addActionListener(this);
		prevLapB.setToolTipText(Language.string("Giro precedente"));
		topToolBar.add(prevLapB);
		
		
		ImgUrl = getClass().getResource("/pix/best.png");
		bestLapB = new JButton(new ImageIcon(ImgUrl));
		bestLapB.addActionListener(this);
		bestLapB.setToolTipText(Language.string("Best Lap"));
		topToolBar.add(bestLapB);
		
		ImgUrl = getClass().getResource("/pix/dx.png");
		nextLapB = new JButton(new ImageIcon(ImgUrl));
		nextLapB.addActionListener(this);
		nextLapB.setToolTipText(Language.string("Giro successivo"));
		topToolBar.add(nextLapB);
		
		topToolBar.addSeparator();
		
		
		ImgUrl = getClass().getResource("/pix/copy.png");
		fastMoveB = new JButton(new ImageIcon(ImgUrl));
		fastMoveB.addActionListener(this);
		fastMoveB.setToolTipText(Language.string("Disallinea con tasto sx-dx"));
		topToolBar.add(fastMoveB);

		ImgUrl = getClass().getResource("/pix/encrypted.png");
		bloccaB = new JButton(new ImageIcon(ImgUrl));
		bloccaB.addActionListener(this);
		bloccaB.setToolTipText(Language.string("Blocca/Sblocca curve"));
		topToolBar.add(bloccaB);	//blocca le curve del grafico
		


		//PER IL VIDEO

		ImgUrl = getClass().getResource("/pix/player_play.png");
		playB = new JButton(new ImageIcon(ImgUrl));
		playB.addActionListener(this);
		// This tooltip is the only one not passed through Language.string.
		playB.setToolTipText("Play");

		ImgUrl = getClass().getResource("/pix/player_pause.png");
		pauseB = new JButton(new ImageIcon(ImgUrl));
		pauseB.addActionListener(this);
		pauseB.setToolTipText(Language.string("Pausa"));

		ImgUrl = getClass().getResource("/pix/player_stop.png");
		stopB = new JButton(new ImageIcon(ImgUrl));
		stopB.addActionListener(this);
		stopB.setToolTipText(Language.string("Stop"));

		ImgUrl = getClass().getResource("/pix/video.png");
		mostraVideoB = new JButton(new ImageIcon(ImgUrl));
		mostraVideoB.addActionListener(this);
		mostraVideoB.setToolTipText(Language.string("Apri video..."));



		topToolBar.addSeparator();

		topToolBar.addSeparator();



		//BOTTONI PER GRAFICI

		//combobox con l'elenco dei grafici
		comboMode = new JComboBox();
		
		//riempio la comboBox con i modi dei grafici
		aggiornaComboModo();
		
		
		comboMode.setEditable(false);
		// Preferred, minimum and maximum are all 140x33, so the toolbar's layout cannot stretch or
		// squeeze the combo.
		comboMode.setPreferredSize(new Dimension (140, 33));
		comboMode.setMinimumSize(new Dimension (140, 33));
		comboMode.setMaximumSize(new Dimension (140, 33));
		comboMode.addActionListener(this);
		topToolBar.add(comboMode);

		topToolBar.addSeparator();

		//bottone di salvataggio
		salvaModoB = new JButton(Language.string("Salva opzioni"));		
		// This preferred width (90) is smaller than the minimum and maximum (120). The layout
		// works within these bounds.
		salvaModoB.setPreferredSize(new Dimension (90,33));
		salvaModoB.setMinimumSize(new Dimension (120,33));
		salvaModoB.setMaximumSize(new Dimension (120,33));
		salvaModoB.addActionListener(this);
		salvaModoB.setToolTipText(Language.string("Salva modo grafico")); 
		topToolBar.addSeparator();
		
		
	

		return  topToolBar;
}
	
	
	
	/**
	 * Saves the size and on-screen position of the stand-alone map window so that
	 * ripristinaPosizioneMappa can put them back. It does nothing when the frame was never
	 * created, or when the map is shown as a split (mostraMappaSplit true).
	 */
	public void storePosizioneMappa() {
		if(frameMappa== null) return;
		//salvo il size della mappa
		if(mostraMappaSplit==false && frameMappa.isVisible()) {
			larghezzaMappaMemoria=frameMappa.getWidth();
			altezzaMappaMemoria=frameMappa.getHeight();
			
			posXMappa=frameMappa.getLocationOnScreen().x;
			posYMappa=frameMappa.getLocationOnScreen().y;
			
			// After saving, the window shrinks to the default 650x650 and is centred on the main
			// frame. This matches the initial values of larghezzaMappaMemoria and
			// altezzaMappaMemoria.
			frameMappa.setSize(650,650);
			frameMappa.setLocationRelativeTo(this);
			
			return;
		}
	}
	
	/**
	 * Mirror of storePosizioneMappa. It applies the saved size and position under the same
	 * conditions. If no store happened in the meantime, it restores the defaults 650x650 at (0,0).
	 */
	public void ripristinaPosizioneMappa() {
		if (frameMappa== null) return;
		if(mostraMappaSplit==false && frameMappa.isVisible()) {
			frameMappa.setSize(larghezzaMappaMemoria,altezzaMappaMemoria);
			frameMappa.setLocation(posXMappa, posYMappa);
			return;
		}
	}

	//abilita o disabilita solo la combo dei modi
	@Override
	public void setEnabled(boolean abilita) {
		comboMode.setEnabled(abilita);
	}
	
	
	
	/**
	 * Called when the Wifi dialog is closed. Clearing wifiDialog is what makes isWifiOpen return
	 * false. Both menu checkboxes are unticked, and the hide checkbox is disabled because there is
	 * no dialog left to hide.
	 */
	public void setWifiChiusa() {
		wifiDialog=null;
		cbMenuWifi.setSelected(false);
		cbNascondiWifi.setSelected(false);
		cbNascondiWifi.setEnabled(false);
	}
	
	/**
	 * The dialog counts as open exactly while wifiDialog is non-null. Open and close therefore
	 * depend on setWifiChiusa resetting the field.
	 */
	public boolean isWifiOpen() {
		if(wifiDialog==null) return false;
		return true;
	}
	
	public WifiDialog getWifiDialog() {
		return wifiDialog;
	}
	
	public long getTempoTest() {
		return tempoTest;
	}

	/**
	 * Reads the live width of the chart container. It is 0 before the container is laid out, and
	 * it throws NullPointerException if graficoTabbed is not set.
	 */
	public int getLarghezzaGrafico() {
		return graficoTabbed.getWidth();
	}
}
