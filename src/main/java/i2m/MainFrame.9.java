package i2m;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame 
	implements WindowListener, InternalFrameListener,
		ActionListener, ItemListener, KeyListener,
		ChangeListener, ControllerListener, AncestorListener, PropertyChangeListener

{
	
	JCheckBoxMenuItem cbMenuItemMappa;
	JCheckBoxMenuItem cbMenuItemTabella;
	JCheckBoxMenuItem cbMenuXY;
	JCheckBoxMenuItem cbMenuStechio;
	JCheckBoxMenuItem cbMenuItemVideoCompare;
	JCheckBoxMenuItem cbMenuItemVideo;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem cbMenuItemInfoSelezionati;
	JCheckBoxMenuItem cbMenuItemStatistiche;
	JCheckBoxMenuItem cbMenuItemBarraStato;
	JCheckBoxMenuItem cbMenuItemIcone;	
	JCheckBoxMenuItem cbTabPrincipale;
	JCheckBoxMenuItem cbTabMappa;
	JCheckBoxMenuItem cbTabGrafico;
	JCheckBoxMenuItem cbMappaFuori;
	JCheckBoxMenuItem cbTabellaFuori;
	JCheckBoxMenuItem cbFullScreen;
	
	JMenuItem nuovoIstogramma;
	JMenuItem chiudiIstogrammi;
	JMenuItem salvaIstogrammi;
	JMenuItem eliminaIstogrammi;
	
	JRadioButtonMenuItem menuItemInterno;
	JRadioButtonMenuItem menuItemEsterno;
	JRadioButtonMenuItem menuItemDefault;
	
	JRadioButtonMenuItem menuItemIsto0;
	JRadioButtonMenuItem menuItemIsto1;
	JRadioButtonMenuItem menuItemIsto2;
	JRadioButtonMenuItem menuItemIsto3;
	JRadioButtonMenuItem menuItemIsto4;
	JRadioButtonMenuItem menuItemIsto5;
	JRadioButtonMenuItem menuItemIsto6;
	JRadioButtonMenuItem menuItemIsto7;
	JRadioButtonMenuItem menuItemIsto8;
	JRadioButtonMenuItem menuItemIsto9;
	JRadioButtonMenuItem menuItemIsto10;
	
	JRadioButtonMenuItem principaleMenuItem;
	JRadioButtonMenuItem sessioniAnalisysMenuItem;
	JRadioButtonMenuItem lapAnalisysMenuItem;
	
	private MyItemAction impostaSettaggi;
	private MyItemAction settaggiDasy6;
	private MyItemAction settaggiDasyX;
	private MyItemAction help;
	private MyItemAction settaggiDasy4;
	private MyItemAction autocalibrazioneDasy4;
	private MyItemAction settingDds;
	private MyItemAction settingChrome;


	/**
	 * Base for the menu actions: the name given to the constructor becomes Action.NAME, which a
	 * JMenuItem built from the action shows as its label. Subclasses supply only actionPerformed.
	 */
	abstract class MyItemAction extends AbstractAction{
		
		private static final long serialVersionUID = 1L;

		MyItemAction(String name){
			setName(name);
		}
		void setName(String name){
			this.putValue(Action.NAME,name);
		}
	}
	/**
	 * Builds the Functions menu and stores each item in a field so the item and action handlers in
	 * this frame can tell sources apart by identity. Calling it again replaces the fields with new
	 * items.
	 */
	public JMenu createFunzioniMenu(){
		final JMenu menu = new JMenu(Language.string( "Funzioni" ) );
		
		cbMenuItemVideo = new JCheckBoxMenuItem( Language.string("Mostra video" ));
		cbMenuItemVideo.addItemListener(this);
		menu.add(cbMenuItemVideo);
		
		// Starts unchecked and disabled; it stays unusable until something else enables it.
		cbMenuItemVideoCompare = new JCheckBoxMenuItem( Language.string("Mostra video confronto" ));
		cbMenuItemVideoCompare.addItemListener(this);
		cbMenuItemVideoCompare.setSelected(false);
		cbMenuItemVideoCompare.setEnabled(false);
		menu.add(cbMenuItemVideoCompare);
		menu.addSeparator();
		
		cbMenuItemInfo = new JCheckBoxMenuItem( Language.string("Mostra info" ));
		cbMenuItemInfo.addItemListener(this);
		cbMenuItemInfoSelezionati = new JCheckBoxMenuItem( Language.string("Mostra info selezionate" ));
		cbMenuItemInfoSelezionati.addItemListener(this);
		menu.add(cbMenuItemInfo);
		menu.add(cbMenuItemInfoSelezionati);

		cbMenuItemStatistiche = new JCheckBoxMenuItem( Language.string("Mostra statistiche" ));
		// A plain-character accelerator with no modifier, so the keystroke 'v' toggles statistics.
		cbMenuItemStatistiche.setAccelerator(KeyStroke.getKeyStroke('v'));
		cbMenuItemStatistiche.addItemListener(this);
		menu.add(cbMenuItemStatistiche);
		menu.addSeparator();
		
		cbMenuStechio = new JCheckBoxMenuItem( Language.string("Mostra analisi carburazione" ));
		cbMenuStechio.setSelected(false);
		cbMenuStechio.addItemListener(this);
		menu.add(cbMenuStechio);
		menu.addSeparator();
		
		cbMenuXY = new JCheckBoxMenuItem( Language.string("Mostra grafico XY" ));
		cbMenuXY.setSelected(false);
		cbMenuXY.addItemListener(this);
		menu.add(cbMenuXY);
		
		menu.addSeparator();
		nuovoIstogramma = new JMenuItem(Language.string("Apri nuovo istogramma"));	
		nuovoIstogramma.addActionListener(this);
		menu.add(nuovoIstogramma);
		
		chiudiIstogrammi = new JMenuItem(Language.string("Chiudi tutti gli istogrammi"));
		chiudiIstogrammi.addActionListener(this);
		menu.add(chiudiIstogrammi);
		
		// Items 1 to 10 are labelled from the saved histogram set names by index; index 0 is the
		// fixed "none" entry. All eleven share one ButtonGroup, so exactly one preset is selected
		// at a time.
		ButtonGroup group=new ButtonGroup();
		menuItemIsto0 = new JRadioButtonMenuItem(Language.string("Nessuno"));
		menuItemIsto1 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(1));
		menuItemIsto2 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(2));
		menuItemIsto3 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(3));
		menuItemIsto4 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(4));
		menuItemIsto5 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(5));
		menuItemIsto6 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(6));
		menuItemIsto7 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(7));
		menuItemIsto8 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(8));
		menuItemIsto9 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(9));
		menuItemIsto10 = new JRadioButtonMenuItem(DanasPreferences.getNomeSetIstogrammi(10));

		menuItemIsto0.addActionListener(this);
		menuItemIsto1.addActionListener(this);
		menuItemIsto2.addActionListener(this);
		menuItemIsto3.addActionListener(this);
		menuItemIsto4.addActionListener(this);
		menuItemIsto5.addActionListener(this);
		menuItemIsto6.addActionListener(this);
		menuItemIsto7.addActionListener(this);
		menuItemIsto8.addActionListener(this);
		menuItemIsto9.addActionListener(this);
		menuItemIsto10.addActionListener(this);

		group.add(menuItemIsto0);
		group.add(menuItemIsto1);
		group.add(menuItemIsto2);
		group.add(menuItemIsto3);
		group.add(menuItemIsto4);
		group.add(menuItemIsto5);
		group.add(menuItemIsto6);
		group.add(menuItemIsto7);
		group.add(menuItemIsto8);
		group.add(menuItemIsto9);
		group.add(menuItemIsto10);

		JMenu setIstogrammi = new JMenu(Language.string("Istogrammi preconfigurati.."));
		setIstogrammi.add(menuItemIsto0);
		setIstogrammi.add(menuItemIsto1);
		setIstogrammi.add(menuItemIsto2);
		setIstogrammi.add(menuItemIsto3);
		setIstogrammi.add(menuItemIsto4);
		setIstogrammi.add(menuItemIsto5);
		setIstogrammi.add(menuItemIsto6);
		setIstogrammi.add(menuItemIsto7);
		setIstogrammi.add(menuItemIsto8);
		setIstogrammi.add(menuItemIsto9);
		setIstogrammi.add(menuItemIsto10);
		setIstogrammi.addSeparator();
		salvaIstogrammi = new JMenuItem(Language.string("Salva configurazione corrente"));
		salvaIstogrammi.addActionListener(this);
		setIstogrammi.add(salvaIstogrammi);
		
		eliminaIstogrammi = new JMenuItem(Language.string("Elimina configurazione corrente"));
		eliminaIstogrammi.addActionListener(this);
		setIstogrammi.add(eliminaIstogrammi);
		
		menu.add(setIstogrammi);
		// Starts with no preset active, so saving or deleting "the current configuration" is
		// disabled until a real set is chosen.
		menuItemIsto0.setSelected(true);
		salvaIstogrammi.setEnabled(false);
		eliminaIstogrammi.setEnabled(false);
		
		// A new ButtonGroup is needed here; reusing the previous one would make the view modes
		// mutually exclusive with the histogram presets.
		group=new ButtonGroup();
		principaleMenuItem=new JRadioButtonMenuItem(Language.string("Vista principale"));
		group.add(principaleMenuItem);
		principaleMenuItem.setSelected(true);
		principaleMenuItem.addActionListener(this);
		sessioniAnalisysMenuItem=new JRadioButtonMenuItem(Language.string("Session analisys"));
		sessioniAnalisysMenuItem.addActionListener(this);
		group.add(sessioniAnalisysMenuItem);
		lapAnalisysMenuItem=new JRadioButtonMenuItem(Language.string("Lap analisys"));
		lapAnalisysMenuItem.addActionListener(this);
		group.add(lapAnalisysMenuItem);

		menu.addSeparator();
		menu.add(principaleMenuItem);
		menu.add(sessioniAnalisysMenuItem);
		menu.add(lapAnalisysMenuItem);
		
		return menu;
	}
	/**
	 * The map and table windows start from the saved preferences. Tabs, icon bar and status bar
	 * start checked, and full screen starts unchecked.
	 */
	public JMenu createVisualizzaMenu(){
		final ButtonGroup buttonGroup = new ButtonGroup();
		final JMenu menu = new JMenu(Language.string("Visualizza"));
		
		cbMenuItemMappa = new JCheckBoxMenuItem( Language.string("Mostra mappa"  ));
		cbMenuItemMappa.addItemListener(this);
		menu.add(cbMenuItemMappa);
		
		cbMenuItemTabella = new JCheckBoxMenuItem( Language.string("Mostra tabella tempi"  ));
		cbMenuItemTabella.addItemListener(this);
		
		cbMenuItemIcone = new JCheckBoxMenuItem( Language.string("Mostra barra icone"  ));
		cbMenuItemIcone.setSelected(true);
		cbMenuItemIcone.addItemListener(this);

		cbMenuItemBarraStato = new JCheckBoxMenuItem( Language.string("Mostra barra di stato"  ));
		cbMenuItemBarraStato.setSelected(true);
		cbMenuItemBarraStato.addItemListener(this);
		
		menu.add(cbMenuItemTabella);
		menu.add(cbMenuItemBarraStato);
		menu.add(cbMenuItemIcone);
		menu.addSeparator();
		
		cbTabGrafico = new JCheckBoxMenuItem( Language.string("Mostra Tab grafico"  ));
		cbTabGrafico.setSelected(true);
		cbTabGrafico.addItemListener(this);
		
		cbTabMappa = new JCheckBoxMenuItem( Language.string("Mostra Tab mappa"  ));
		cbTabMappa.setSelected(true);
		cbTabMappa.addItemListener(this);
		
		cbTabPrincipale = new JCheckBoxMenuItem( Language.string("Mostra Tab analisys"  ));
		cbTabPrincipale.setSelected(true);
		cbTabPrincipale.addItemListener(this);

		// Registering the listener after setSelected keeps the initial preference value from
		// triggering the handler.
		cbMappaFuori = new JCheckBoxMenuItem( Language.string("Mostra Mappa in finestra"  ));
		cbMappaFuori.setSelected(DanasPreferences.getPrefMappaFuori());
		cbMappaFuori.addItemListener(this);
		
		cbTabellaFuori = new JCheckBoxMenuItem( Language.string("Mostra Tabella tempi in finestra"  ));
		cbTabellaFuori.setSelected(DanasPreferences.getPrefTabellaFuori());
		cbTabellaFuori.addItemListener(this);
		
		cbFullScreen = new JCheckBoxMenuItem( Language.string("Full screen"  ));
		cbFullScreen.setSelected(false);
		cbFullScreen.addItemListener(this);
		
		menu.addSeparator();
		menu.add(cbTabPrincipale);
		menu.add(cbTabMappa);
		menu.add(cbTabGrafico);
		menu.addSeparator();
		menu.add(cbMappaFuori);
		menu.add(cbTabellaFuori);

		menu.addSeparator();
		menu.add(cbFullScreen);
				
		return menu;
	}
	/**
	 * Syncs the checkbox with a window state changed elsewhere. The item listener is removed
	 * around setSelected because setSelected fires an ItemEvent when the state changes, and this
	 * frame's handler would otherwise treat the sync as a user toggle. Removal must come first and
	 * re-adding last; swapping the order leaves the listener firing or detached.
	 */
	public void setCbMappaFuori(boolean fuori) {
		cbMappaFuori.removeItemListener(this);
		cbMappaFuori.setSelected(fuori);
		cbMappaFuori.addItemListener(this);
	}
	
	/**
	 * Mirrors setCbMappaFuori: the listener is detached while the state is set, so an external
	 * update of the table window state does not re-enter itemStateChanged.
	 */
	public void setCbTabellaFuori(boolean fuori) {
		cbTabellaFuori.removeItemListener(this);
		cbTabellaFuori.setSelected( fuori  );
		cbTabellaFuori.addItemListener(this);
	}	


	/**
	 * The item gets the action and also has this frame as an extra action listener, so one click
	 * reaches both doMostraHelp and actionPerformed.
	 */
	public JMenu createHelpMenu(){
		help=new MyItemAction(Language.string("Mostra istruzioni")){
			private static final long serialVersionUID = 1L;
			   public void actionPerformed(ActionEvent e){doMostraHelp();}
		};

		JMenu menu = new JMenu("?");
		final JMenuItem menuItem = new JMenuItem(help);
		menuItem.addActionListener(this);
		menu.add(menuItem);
		return menu;
	}
		
	/**
	 * The settings actions are created fresh on each call and bound to their menu items; the
	 * labels come from Language.string.
	 */
	public JMenu createSettaggiMenu(){
		impostaSettaggi = new MyItemAction(Language.string("Imposta settaggi..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doImpostaSettaggi();}
		};
		settaggiDasy4 = new MyItemAction(Language.string("Settaggi Dasy4..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettaggiDasy4();}
		};		
		settaggiDasy6 = new MyItemAction(Language.string( "Settaggi Dasy6..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettaggiDasy6();}
		};
		settaggiDasyX = new MyItemAction(Language.string("Settaggi DasyX..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettaggiDasyX();}
		};
		
		autocalibrazioneDasy4 = new MyItemAction(Language.string("Autocalibrazione Dasy4..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doCalibrazione();}
		};		
		
		settingDds = new MyItemAction(Language.string("Settaggio dinamico DDS..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doDds();}
		};
		
		settingChrome = new MyItemAction(Language.string("Settaggio parametri Chrome..." )){
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e){doSettingChrome();}
		};

		JMenu menu = new JMenu(Language.string("Settaggi" ));
		
		JMenuItem menuItem = new JMenuItem(impostaSettaggi);
		menu.add(menuItem);
		menuItem = new JMenuItem(settaggiDasy4);
		menu.add(menuItem);
		menuItem = new JMenuItem(settaggiDasy6);
		menu.add(menuItem);
		menuItem = new JMenuItem(settaggiDasyX);
		menu.add(menuItem);
		menuItem = new JMenuItem(autocalibrazioneDasy4);
		menu.add(menuItem);		

		menuItem = new JMenuItem(settingDds);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(settingChrome);
		menu.add(menuItem);

		
		menu.addSeparator();
		
		// Sets which settings source is used: 0 means inside the file, 1 means exported from the
		// Chrome, 2 means default. The codes must stay in step with getTipoSettaggi,
		// setTipoSettaggi and the stored preference.
		ButtonGroup group=new ButtonGroup();
		menuItemInterno=new JRadioButtonMenuItem(Language.string("Interni al file"));
		menuItemEsterno=new JRadioButtonMenuItem(Language.string("Esportati dal Chrome"));
		menuItemDefault=new JRadioButtonMenuItem(Language.string("Default"));
		group.add(menuItemInterno);
		group.add(menuItemEsterno);
		group.add(menuItemDefault);

		JMenu usaSettaggi= new JMenu(Language.string("Usa settaggi:" ) );
		usaSettaggi.add(menuItemInterno);	
		usaSettaggi.add(menuItemEsterno);	
		usaSettaggi.add(menuItemDefault);	
		
		menu.add( usaSettaggi );

		// Restores the saved choice only after the three items exist and are grouped, so that
		// selecting one clears the others.
		setTipoSettaggi(DanasPreferences.getOpzioneTipoSettaggi());
				
		return menu;
	}
	// 0 = settings inside the file, 1 = exported from the Chrome, 2 = default
	public int getTipoSettaggi(){
		if(menuItemInterno.isSelected()) return 0;
		if(menuItemEsterno.isSelected()) return 1;
		if(menuItemDefault.isSelected()) return 2;
		
		return 0;
	}
	/**
	 * Only 0, 1 and 2 change the selection; any other value leaves the previous choice in place.
	 * Must run after createSettaggiMenu has created the three items.
	 */
	public void setTipoSettaggi(int tipo){
		if (tipo==0)menuItemInterno.setSelected(true);
		if (tipo==1)menuItemEsterno.setSelected(true);
		if (tipo==2)menuItemDefault.setSelected(true);

	}

}
