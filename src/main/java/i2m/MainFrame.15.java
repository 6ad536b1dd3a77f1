package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.Internet;
import i2m.Dialog.AllarmiDialog;
import i2m.Dialog.CopiaModoDialog;
import i2m.Dialog.InserisciNomeDanas;
import i2m.Dialog.ModoNomeDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.setNomeDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import java.awt.Color;
import java.awt.event.ActionEvent;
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
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener,
	InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, ControllerListener,AncestorListener,PropertyChangeListener{

    TableWindow tabellaDati;

	JSplitPane splitPaneSuGiu;

    JButton openB, saveB,mostraVideoB,nextLapB,prevLapB,bestLapB,cursore2B,maxB,salvaModoB;
    JCheckBoxMenuItem cbInterpola,cbBlocca,cbMenuItemVideo,cbDatiSuMappa,aggiornamentoAutoMenuItem,precalcolaMathItem;
    JMenuItem nuovoIstogramma,chiudiIstogrammi,datiPersonalizzatiItem,salvaModoItem,
    duplicaModoItem,rinominaModoItem,azzeraPosizioniItem,applyAlarmItem, configureAlarmItem,aggiornamentoMenuItem,
    nomeMenuItem,salvaIstogrammi,eliminaIstogrammi,nextMenuItem;

    ContenitoreGrafico graficoTabbed;
    ContenitoreMappa mappaTabbed;

    JRadioButtonMenuItem menuItemOpzione1,menuItemOpzione2,menuItemOpzione3,menuItemOpzione4,
    menuItemOpzione5,menuItemOpzione6,singleRbMenuItem,doubleRbMenuItem,multiRbMenuItem,tempoRbMenuItem,
    spazioRbMenuItem,giriGraficorbMenuItem,sessioniGraficorbMenuItem,giriMapparbMenuItem,sessioniMapparbMenuItem,menuItem90,
    menuItem180,menuItem270,menuItem0,menuItemScroll0,menuItemScroll1,menuItemIsto0,menuItemIsto1,menuItemIsto2,
	menuItemIsto3,menuItemIsto4,menuItemIsto5,menuItemIsto6,menuItemIsto7,menuItemIsto8,menuItemIsto9,
	menuItemIsto10,
	principaleMenuItem,sessioniAnalisysMenuItem,lapAnalisysMenuItem,mappaMenuItem,opzioniMappaMenuItem,graficoMenuItem,opzioniGraficoMenuItem;


    JButton singleB,doubleB,multiB,playB,graficoGiriSessioniB;
    JButton pauseB,stopB,fitVertB,fitOrizB,mappaGiriSessioniB,
    bloccaB,mappaSelectnodeB,mappaFinishB,
    mappaOptionsB,graficoOptionsB,mappaSplitInB,mappaSplitOutB,mappaMoveB,mappaViewPB,mappaViewMB,
    mappaViewFB,mappaFitAllB,mostraSuMappaB,oraB,graficoSelectnodeB,
    fastMoveB,graficoMoveB,graficoViewPB,graficoViewMB,graficoViewFB,graficoFitAllB;

    Mappa2D mappaGPS;
    JTabbedPane tabPrincipale;

    private Thread cambioModoThread = null;

    /* area dialogs */
    private OpenSessionDialog d=null;
    
  
    
    private int numeroGrafici = 1;

	private JComboBox comboMode;
	
	
	
	/**
	 * Single dispatcher for every registered button, menu item and combo: each branch compares the
	 * event source and they are checked in sequence, so one event can match several tests only if
	 * the same component appears twice. Branches that return early end the whole handler, skipping
	 * every later test.
	 */
	public void actionPerformed(ActionEvent e) {
        	if (e.getSource().equals(nextMenuItem)) tabellaDati.nextPremuto();
		/* menu */
		if (e.getSource().equals(nuovoIstogramma)) aggiungiFinestraIstogramma();

		if (e.getSource().equals(menuItemIsto0) ||
				e.getSource().equals(menuItemIsto1) ||
				e.getSource().equals(menuItemIsto2) ||
				e.getSource().equals(menuItemIsto3) ||
				e.getSource().equals(menuItemIsto4) ||
				e.getSource().equals(menuItemIsto5) ||
				e.getSource().equals(menuItemIsto6) ||
				e.getSource().equals(menuItemIsto7) ||
				e.getSource().equals(menuItemIsto8) ||
				e.getSource().equals(menuItemIsto9) ||
				e.getSource().equals(menuItemIsto10)
		){
			// Any preset histogram entry loads the set returned by getSelectedSetIstogrammi(). Set
			// 0 cannot be saved over or deleted, so both actions are disabled while it is
			// selected.
			String s = DanasPreferences.getIstogrammiPreconfigurati(getSelectedSetIstogrammi());
			generaIstogrammi(s);
			if (getSelectedSetIstogrammi()==0){
				salvaIstogrammi.setEnabled(false);
				eliminaIstogrammi.setEnabled(false);
			}else{
				salvaIstogrammi.setEnabled(true);
				eliminaIstogrammi.setEnabled(true);
			}
		}



		// The two scroll radio items are complementary: modTrasla is true when item 0 is selected
		// and false when item 1 is, and the same value is persisted.
		if (e.getSource().equals(menuItemScroll0)) {
			modTrasla = menuItemScroll0.isSelected();
			DanasPreferences.setPrefScroll(menuItemScroll0.isSelected());
		}
		if (e.getSource().equals(menuItemScroll1)) {
			modTrasla = !menuItemScroll1.isSelected();
			DanasPreferences.setPrefScroll(!menuItemScroll1.isSelected());
		}
		
		// The options toggle works only while the main tab (index 0) is shown; elsewhere the click
		// is ignored. Inner tab 0 is the chart, tab 1 its options page, and the button colour and
		// menu radio item follow the page shown.
		if (e.getSource().equals(graficoOptionsB)) {
			if (tabPrincipale.getSelectedIndex()!=0) {
				return;
			}
			if (graficoTabbed.getSelectedIndex() == 0) {
				graficoTabbed.setSelectedIndex(1);
				graficoOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				opzioniGraficoMenuItem.setSelected(true);
			}
			else {
				graficoTabbed.setSelectedIndex(0);
				graficoOptionsB.setBackground(null);
				graficoMenuItem.setSelected(true);
			}
		}
		
		if (e.getSource().equals(mappaOptionsB)) {
			if (tabPrincipale.getSelectedIndex()!=0) {
				return;
			}
			if (mappaTabbed.getSelectedIndex() == 0) {
				mappaTabbed.setSelectedIndex(1);
				mappaOptionsB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				opzioniMappaMenuItem.setSelected(true);
			}
			else {
				mappaTabbed.setSelectedIndex(0);
				mappaOptionsB.setBackground(null);
				mappaMenuItem.setSelected(true);
			}
		}
		if (e.getSource().equals(graficoMenuItem)) graficoTabbed.setSelectedIndex(0);
		// Outside the main tab the options page is not opened, and the radio selection is reverted
		// to the chart item so the menu still matches what is visible.
		if (e.getSource().equals(opzioniGraficoMenuItem)) {
			if (tabPrincipale.getSelectedIndex()==0) {
					graficoTabbed.setSelectedIndex(1);
			}
			else graficoMenuItem.setSelected(true);
		}
		if (e.getSource().equals(mappaMenuItem)) mappaTabbed.setSelectedIndex(0);
		if (e.getSource().equals(opzioniMappaMenuItem)) {
			if (tabPrincipale.getSelectedIndex()==0) {
				mappaTabbed.setSelectedIndex(1);
			}
			else mappaMenuItem.setSelected(true);
		}
		
		if (e.getSource().equals(principaleMenuItem)) tabPrincipale.setSelectedIndex(0);
		if (e.getSource().equals(sessioniAnalisysMenuItem)) tabPrincipale.setSelectedIndex(1);
		if (e.getSource().equals(lapAnalisysMenuItem)) tabPrincipale.setSelectedIndex(2);
		
		// A null name means the dialog was dismissed; nothing is stored then. Name and description
		// are saved under the same set index before the menu labels are refreshed.
		if (e.getSource().equals(salvaIstogrammi)){
			setNomeDialog d = new setNomeDialog(MainFrame.this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			String nome= d.getNome();
			if (nome==null) return;
			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), nome);
			String s = getStringaDescrittivaIstogrammi();
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(),s);
			aggiornaNomiSetIstogrammi();
		}
		
		if (e.getSource().equals(eliminaIstogrammi)){
			int res = JOptionPane.showConfirmDialog(MainFrame.this,Language.string("Eliminare la configurazione corrente. Conferma?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			// Both a closed dialog and NO leave the current configuration untouched. On YES the
			// set is emptied and its name reset to the "-----" placeholder.
			if (res== JOptionPane.CLOSED_OPTION) return;
			if (res== JOptionPane.NO_OPTION) return;
			chiudiTuttiIstogrammi();
			DanasPreferences.setIstogrammiPreconfigurati(getSelectedSetIstogrammi(), "");
			DanasPreferences.setNomeSetIstogrammi(getSelectedSetIstogrammi(), "-----");
			aggiornaNomiSetIstogrammi();
		}
		
		if (e.getSource().equals(chiudiIstogrammi)) chiudiTuttiIstogrammi();
		
		if (e.getSource().equals(salvaModoItem)){
			ModoNomeDialog d= new ModoNomeDialog(MainFrame.this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getNome()!=null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				salvaModo(modoAttuale);
			}
		}
		
		if (e.getSource().equals(rinominaModoItem)){
			ModoNomeDialog d= new ModoNomeDialog(MainFrame.this);
			d.setNome((String) comboMode.getSelectedItem());
			d.setLocationRelativeTo(null);
			d.setVisible(true);

			if (d.getNome()!=null) {
				DanasPreferences.setModoName(modoAttuale, d.getNome());
				// The listener is detached while the combo is rebuilt because refilling it fires
				// action events; with the listener attached, each refill would reach the comboMode
				// branch and reload the whole mode.
				comboMode.removeActionListener(this) ; //parte importantissima: altrimenti il listener del combo modo viene triggerato!!!
				aggiornaComboModo();
				comboMode.addActionListener(this);
			}
		}
		
		if (e.getSource().equals(duplicaModoItem)){
			CopiaModoDialog d= new CopiaModoDialog(MainFrame.this);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if (d.getIndex()!=-1) {
				// CopiaModoDialog returns a zero-based index, -1 when cancelled; salvaModo takes a
				// one-based mode number, so index 0 saves into mode 1.
				salvaModo(d.getIndex()+1);
			}

		}

		// After the positions are reset the application exits at once, without asking to save open
		// data.
		if (e.getSource().equals(azzeraPosizioniItem)){
			int res = JOptionPane.showConfirmDialog(null,Language.string("Tutte e posizioni verranno azzerate.Danas verrà chiuso. Proseguire?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			if (res== JOptionPane.CLOSED_OPTION) return;
			if (res== JOptionPane.NO_OPTION) return;
			azzeraPosizioni();
			System.exit(0);
		}

		if (e.getSource().equals(applyAlarmItem)){
			// The alarm test runs over sessions 1 through getNSessions(), one-based and inclusive.
			eseguiTestAllarmi(1,DanasDataStructure.getInstance().getNSessions(),true);
		}

		if (e.getSource().equals(configureAlarmItem)) {
			AllarmiDialog d = new AllarmiDialog(MainFrame.this);
			d.setLocationRelativeTo(null);
    		d.setVisible(true);
		}
		
		if (e.getSource().equals(nomeMenuItem)) {
			InserisciNomeDanas d = new InserisciNomeDanas(MainFrame.this);
			d.setLocationRelativeTo(null);
    		d.setVisible(true);
		}

		if (e.getSource().equals(aggiornamentoMenuItem)) Internet.gestisciAggiornamentoSoftware(false);
		if (e.getSource().equals(aggiornamentoAutoMenuItem)) DanasPreferences.setVerificaAutomatica(aggiornamentoAutoMenuItem.isSelected());
		if (e.getSource().equals(precalcolaMathItem)) DanasPreferences.setPrecalcola(precalcolaMathItem.isSelected());

    	// Mode indices in the combo are zero-based while modoAttuale is one-based: selecting the
    	// third entry (index 2) makes modoAttuale 3. Index -1 means nothing is selected, which
    	// happens while the combo is being refilled, so it is ignored.
    	if (e.getSource().equals(comboMode)) {
    		if (comboMode.getSelectedIndex()==-1) return;
    		modoAttuale=comboMode.getSelectedIndex()+1;

    		System.out.println("Modo selezioanto="+modoAttuale);

    		tempoTest=System.currentTimeMillis();
    		if (frame!=null) frame.setVisible(false);
    		createAndShowGUI();

    		frame.setVisible(true);

    		// The worker thread only posts a Runnable to the event thread and clears its own
    		// reference; filters, mode, histograms and charts are therefore applied after the
    		// current event finishes, once frame has been shown. The thread is a daemon so it
    		// never keeps the JVM alive on exit.
    		cambioModoThread = new Thread() {
    			public void run() {
    				// l'impostazione del modo avviene sul thread della GUI
    				SwingUtilities.invokeLater(new Runnable() {
    					public void run() {
    						DanasPreferences.aggiornaFiltri(modoAttuale);
    						impostaModo(modoAttuale);
    						generaIstogrammi(DanasPreferences.getRiassuntoIstogrammi(modoAttuale));
    						graficoTabbed.setModo(modoAttuale,spazioRbMenuItem.isSelected(),numeroGrafici);

        				    	// Hides frame again only after the mode has been applied, so it
        				    	// stays visible for the whole time the queued work runs.
        				    	frame.setVisible(false);
    					}
    				});

    				cambioModoThread = null;
    			}
    		};
    		cambioModoThread.setDaemon(true);
    		cambioModoThread.start();
    	}



		/* RADIO BUTTONS */
		/* opzioni mappa */
		if (e.getSource().equals(menuItemOpzione1)) {
    		configuraVistaSuMappa(1);
    		// When data colouring is on, special-data view is turned off and the dashed view
    		// re-set, which forces the map to redraw using the newly chosen option.
    		if (cbDatiSuMappa.isSelected()) { // se colorazione attiva, ricolora tutto secondo opz. impostata
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista  mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(1);
    	}
    	if (e.getSource().equals(menuItemOpzione2)) {
    		configuraVistaSuMappa(2);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(2);
    	}
    	if (e.getSource().equals(menuItemOpzione3)) {
    		configuraVistaSuMappa(3);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(3);
    	}
    	if (e.getSource().equals(menuItemOpzione4)) {
    		configuraVistaSuMappa(4);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(4);
    	}
    	if (e.getSource().equals(menuItemOpzione5)) {
    		configuraVistaSuMappa(5);
    		if (cbDatiSuMappa.isSelected()) { // se colorazione attiva, ricolora tutto secondo opz. impostata
    			mappaGPS.setVistaDatiSpeciali(false);
    			mappaGPS.setVistaTrattini(true); // forza aggiornamento vista  mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(5);
    	}
    	// Option 6 is the reverse case: the dashed view goes off and the special-data view on.
    	if (e.getSource().equals(menuItemOpzione6)) {
    		configuraVistaSuMappa(6);
    		if (cbDatiSuMappa.isSelected()) {
    			mappaGPS.setVistaTrattini(false);
        		mappaGPS.setVistaDatiSpeciali(true); // forza aggiornamento vista mappa
    		}
    		DanasPreferences.setPreferenzaTipoDati(6);
    	}
    	if (e.getSource().equals(menuItem0)) {
    		DanasPreferences.setRuotaMappa(0);
    		mappaGPS.ruotaMappa(0);
    		mappaGPS.refresh();
    	}
    	if (e.getSource().equals(menuItem90)) {
    		DanasPreferences.setRuotaMappa(90);
    		mappaGPS.ruotaMappa(90);
    		mappaGPS.refresh();
    	}
    	if (e.getSource().equals(menuItem180)) {
    		DanasPreferences.setRuotaMappa(180);
    		mappaGPS.ruotaMappa(180);
    		mappaGPS.refresh();
    	}
    	// The stored preference is 270, but the map is rotated by -90, which is the same angle
    	// measured the other way.
    	if (e.getSource().equals(menuItem270)) {
    		DanasPreferences.setRuotaMappa(270);
    		mappaGPS.ruotaMappa(-90);
    		mappaGPS.refresh();
    	}
		
		/* BUTTONS */
		
    	if (e.getSource().equals(openB)) doApriSessioni(false,false,null);

    	if (e.getSource().equals(saveB)) doSalvaTutto();

		/* opzioni mappa */
		if (e.getSource().equals(mappaSelectnodeB)) {
			selezionaTastoMappa(1);
			selezionaTastoGrafico(1);
		}
    	if (e.getSource().equals(mappaFinishB)) selezionaTastoMappa(2);
    	if (e.getSource().equals(mappaSplitInB)) selezionaTastoMappa(3);
    	if (e.getSource().equals(mappaSplitOutB)) selezionaTastoMappa(4);
    	if (e.getSource().equals(mappaMoveB)) {
    		selezionaTastoMappa(5);
    		selezionaTastoGrafico(5);
    	}
		if (e.getSource().equals(mappaViewPB)) {
			selezionaTastoMappa(6);
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(mappaViewMB)) {
			selezionaTastoMappa(7);
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(mappaViewFB)) {
			selezionaTastoMappa(8);
			selezionaTastoGrafico(4);
		}
    	if (e.getSource().equals(mappaFitAllB)) {
    		mappaGPS.centraMappa();
    		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
            mappaGPS.refresh();
    	}
		/* fine opzioni mappa */

		/* opzioni grafico */
		if (e.getSource().equals(graficoSelectnodeB)) {
			selezionaTastoGrafico(1);
			selezionaTastoMappa(1);
		}
		if (e.getSource().equals(graficoMoveB)) {
			selezionaTastoGrafico(5);
		}
		if (e.getSource().equals(fastMoveB)) {
			selezionaTastoGrafico(6);
		}
		if (e.getSource().equals(fitOrizB)) {
			graficoTabbed.fittaAsseOrizzontale();
		}
		if (e.getSource().equals(graficoViewPB)) {
			selezionaTastoGrafico(2);
		}
		if (e.getSource().equals(graficoViewMB)) {
			selezionaTastoGrafico(3);
		}
		if (e.getSource().equals(graficoViewFB)) {
			selezionaTastoGrafico(4);
		}
    	if (e.getSource().equals(graficoFitAllB)) {
    		graficoTabbed.fitta();
    	}
    	if (e.getSource().equals(oraB)) {
    		if (spazioRbMenuItem.isSelected()) {
    			tempoRbMenuItem.setSelected(true);
    			oraB.setBackground(null);
    			graficoTabbed.setModoSpazio(false);
    		}
    		else {
    			graficoTabbed.setModoSpazio(true);
    			spazioRbMenuItem.setSelected(true);
    			oraB.setBackground(new Color(0.72f,0.81f,0.89f,1));
    		}
    	}
    	// Mode 7 on both chart and map, or tastiUniti, links the two laps/sessions toggles:
    	// switching one also switches the other to the same state.
    	if (e.getSource().equals(graficoGiriSessioniB)) {
    		if (giriGraficorbMenuItem.isSelected()) {
    			sessioniGraficorbMenuItem.setSelected(true);
    			setGraficoGiri(true);
    			if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti ) {
        			sessioniMapparbMenuItem.setSelected(true);
        			setMappaGiri(true);
        		}
    		}
    		else {
    			giriGraficorbMenuItem.setSelected(true);
    			setGraficoGiri(false);
        		if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti ) {
        			giriMapparbMenuItem.setSelected(true);
        			setMappaGiri(false);
        		}    			
    		}

    	}
    	if (e.getSource().equals(mappaGiriSessioniB)) {			
    		if (giriMapparbMenuItem.isSelected()) {
    			sessioniMapparbMenuItem.setSelected(true);
    			setMappaGiri(true);
    			if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti) {
    				sessioniGraficorbMenuItem.setSelected(true);
    				setGraficoGiri(true);
    			}    
    		}
    		else {
    			giriMapparbMenuItem.setSelected(true);
    			setMappaGiri(false);
    			if ((graficoTabbed.getMode()==7 && mappaGPS.getMode()==7) ||tastiUniti) {
    				giriGraficorbMenuItem.setSelected(true);
    				setGraficoGiri(false);
    			}    			
    		}
    	}
		/* fine opzioni grafico */

		/* menu impostazioni */
		if (e.getSource().equals(salvaModoB)) salvaModo(modoAttuale);
		// The Y axes are refreshed later on the event thread so the split pane's bottom component
		// already has its new height when it is read. The multi layout passes 0 with the flag set
		// instead of a height.
		if (e.getSource().equals(singleB)) {
			singleRbMenuItem.setSelected(true);
			singleB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			doubleB.setBackground(null);
			multiB.setBackground(null);
			graficoTabbed.setNumeroGrafici(1);
			numeroGrafici = 1;
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);
				}
			});

		}
		if (e.getSource().equals(doubleB)) {
			doubleRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			multiB.setBackground(null);
			graficoTabbed.setNumeroGrafici(2);
			numeroGrafici = 2;
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);
				}
			});
		}

		if (e.getSource().equals(multiB)) {
			multiRbMenuItem.setSelected(true);
			singleB.setBackground(null);
			doubleB.setBackground(null);
			multiB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			graficoTabbed.setNumeroGrafici(3);
			numeroGrafici = 3;
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {		
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0, true);
				}
			});
		}
		/* fine menu impostazioni */
		
		if (e.getSource().equals(prevLapB)) {	
			tabellaDati.prevPremuto();
		}
		if (e.getSource().equals(nextLapB)) {
			tabellaDati.nextPremuto();
		}
		if (e.getSource().equals(bestLapB)) {
			tabellaDati.bestPremuto();
		}
		
		// Turning the second cursor on puts the chart in mode 9 and clears the highlight of the
		// other chart tools; turning it off returns map and chart to tool 1.
		if (e.getSource().equals(cursore2B)) {
			if (!cursore2Attivo) {
				cursore2B.setBackground(new Color(0.72f,0.81f,0.89f,1));
				cursore2Attivo=true;
				graficoTabbed.addCursore2(true);
				graficoTabbed.setMode(9);
				graficoMoveB.setBackground(null);
				fastMoveB.setBackground(null);
				graficoViewPB.setBackground(null);
				graficoViewMB.setBackground(null);
				graficoViewFB.setBackground(null);
			}
			else {
				cursore2B.setBackground(null);
				cursore2Attivo=false;
				graficoTabbed.addCursore2(false);
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		}
		// Keeps the button colour and the cbDatiSuMappa check item in step. On enable, option 6
		// uses the special-data view and every other option the dashed view; on disable both views
		// are cleared.
		if (e.getSource().equals(mostraSuMappaB)) {
			if (!cbDatiSuMappa.isSelected()) {
				mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				cbDatiSuMappa.setSelected(true);
				configuraVistaSuMappa(getVistaSuMappaImpostata());
				if (menuItemOpzione6.isSelected()) {
		    		mappaGPS.setVistaDatiSpeciali(true); // forza aggiornamento vista mappa
				}
				else mappaGPS.setVistaTrattini(true);
			}
			else {
				mostraSuMappaB.setBackground(null);
				cbDatiSuMappa.setSelected(false);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}
		if (e.getSource().equals(maxB)) {
			if (!maxAttivo) {
				maxB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				maxAttivo=true;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(true);
				graficoTabbed.aggiornaCurve();
			}
			else {
				maxB.setBackground(null);
				maxAttivo=false;
				DanasDataStructure.getInstance().setMostraMassimiMinimi(false);
				graficoTabbed.aggiornaCurve();
			}
		}

		if (e.getSource().equals(fitVertB)) {
	        graficoTabbed.fittaVerticale(true);
		}
    	
		if (e.getSource().equals(playB)) {
			doStartVideo();
		}
    	if (e.getSource().equals(pauseB)) {
    		doPausaVideo();
    	}
    	if (e.getSource().equals(stopB)) {
    		doStopVideo();
    	}
    	if (e.getSource().equals(mostraVideoB)) {
    		if (cbMenuItemVideo.isSelected()) {
    			cbMenuItemVideo.setSelected(false);
    		}
    		else cbMenuItemVideo.setSelected(true);
    	}
    	// The menu check item and the large lock button drive the same state in opposite
    	// directions: checked shows the decrypted icon and unlocks curves (bloccaCurve(false)),
    	// unchecked shows the encrypted icon and locks them.
    	if (e.getSource().equals(cbBlocca)) {
    		requestFocus();
    		if (cbBlocca.isSelected()) {
    			URL ImgUrl = getClass().getResource("/pix/decrypted.png");
    			bloccaB.setIcon(new ImageIcon(ImgUrl));
    			bloccaCurve(false);
    		} else {
                URL ImgUrl2 = getClass().getResource("/pix/encrypted.png");
                bloccaB.setIcon(new ImageIcon(ImgUrl2));
                bloccaCurve(true);
    		}
    	}
		// Changing interpolation makes the charts recompute all their curves.
		if (e.getSource().equals(cbInterpola)) {
			requestFocus();
			DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
			graficoTabbed.ricalcolaTutto();
		}
	
		if (e.getSource().equals(cbDatiSuMappa)) {
			if (cbDatiSuMappa.isSelected()) {
				mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				configuraVistaSuMappa(getVistaSuMappaImpostata());
				if (menuItemOpzione6.isSelected()) {
		    		mappaGPS.setVistaDatiSpeciali(true); // forza aggiornamento vista mappa
				}
				else mappaGPS.setVistaTrattini(true);
			}
			else {
				mostraSuMappaB.setBackground(null);
				mappaGPS.setVistaTrattini(false);
				mappaGPS.setVistaDatiSpeciali(false);
			}
		}
		
		if (e.getSource().equals(datiPersonalizzatiItem)) {
			apriSpecialDialog();
		}
		
		/* pulsante grande blocca */
    	if (e.getSource().equals(bloccaB)) {
    		requestFocus();
    		if (cbBlocca.isSelected()) {
    			URL ImgUrl = getClass().getResource("/pix/encrypted.png");
    			bloccaB.setIcon(new ImageIcon(ImgUrl));
    			cbBlocca.setSelected(false);
    			bloccaCurve(true);
    		} else {
                URL ImgUrl2 = getClass().getResource("/pix/decrypted.png");
                bloccaB.setIcon(new ImageIcon(ImgUrl2));
                cbBlocca.setSelected(true);
                bloccaCurve(false);
    		}
    	}
       }

}
