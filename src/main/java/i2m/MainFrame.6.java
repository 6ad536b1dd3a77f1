package i2m;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.Dialog.SpecialPointDialog;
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
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/**
 * <p>
 * Title: MainFrame
 * </p>
 * 
 * <p>
 * Description: Contiene e gestisce il Menu e la Toolbar
 * e le principali operazioni di GUI del programma
 * </p>
 * 
 */
@SuppressWarnings("serial")
public class MainFrame extends JFrame implements WindowListener,
		InternalFrameListener, ActionListener, ItemListener, KeyListener,
		ChangeListener, ControllerListener, AncestorListener,
		PropertyChangeListener {

	JCheckBoxMenuItem		cbMenuItemTraguardo;
	JCheckBoxMenuItem		cbDatiSuMappa;
	JMenuItem				datiPersonalizzatiItem;
	SincronizzatoreMappaGraficoVideo	multiSincro;
	ContenitoreGrafico		graficoTabbed;
	ContenitoreMappa		mappaTabbed;
	JRadioButtonMenuItem	menuItemOpzione1;
	JRadioButtonMenuItem	menuItemOpzione2;
	JRadioButtonMenuItem	menuItemOpzione3;
	JRadioButtonMenuItem	menuItemOpzione4;
	JRadioButtonMenuItem	menuItemOpzione5;
	JRadioButtonMenuItem	menuItemOpzione6;
	JRadioButtonMenuItem	giriGraficorbMenuItem;
	JRadioButtonMenuItem	sessioniGraficorbMenuItem;
	JRadioButtonMenuItem	giriMapparbMenuItem;
	JRadioButtonMenuItem	sessioniMapparbMenuItem;
	JRadioButtonMenuItem	menuItem90;
	JRadioButtonMenuItem	menuItem180;
	JRadioButtonMenuItem	menuItem270;
	JRadioButtonMenuItem	menuItem0;
	JRadioButtonMenuItem	mappaMenuItem;
	JRadioButtonMenuItem	opzioniMappaMenuItem;
	JButton					mostraSuMappaB;
	Mappa2D					mappaGPS;

	/************************************
	 * GESTIONE MENU DELLA MAPPA GPS *
	 ************************************/

	// Azione di menu il cui nome viene impostato alla creazione
	abstract class MyItemAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		MyItemAction(String name)
		{
			// The name goes into Action.NAME, so every menu item built from this action shows it
			// as its label.
			setName(name);
		}

		void setName(String name)
		{
			putValue(Action.NAME,name);
		}
	}

	private MyItemAction	listaCircuiti;
	private MyItemAction	caricaCircuito;
	private MyItemAction	salvaCircuito;
	private MyItemAction	opzioniMappa;
	private MyItemAction	mappaCursore;
	private MyItemAction	mappaZoomIn;
	private MyItemAction	mappaZoomOut;
	private MyItemAction	mappaZoomFinestra;
	private MyItemAction	mappaPan;
	private MyItemAction	righello;
	private MyItemAction	fittaMappa;
	private MyItemAction	mostraGiri;
	private MyItemAction	mostraSessioni;
	private MyItemAction	rimuoviSplit;
	private MyItemAction	aggiungiSplit;
	private MyItemAction	aggiungiTraguardo;
	private MyItemAction	rimuoviTutto;
	private MyItemAction	aggiungiVerso;
	private MyItemAction	creaGiriManuale;

	// Usa un tasto solo per operazioni sia sul grafico sia sulla mappa
	private boolean			tastiUniti	= true;

	public JMenu createMappaMenu()
	{

		listaCircuiti = new MyItemAction(Language.string("Lista traguardi...")) {
			public void actionPerformed(ActionEvent e)
			{
				doLista();
			}
		};

		mappaZoomIn = new MyItemAction("Zoom in") {
			public void actionPerformed(ActionEvent e)
			{
				// Each tool pairs a map button with a grafico button, so one command switches both
				// views to the same tool.
				selezionaTastoMappa(6);
				selezionaTastoGrafico(2);
			}
		};

		mappaZoomOut = new MyItemAction("Zoom out") {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(7);
				selezionaTastoGrafico(3);
			}
		};

		mappaZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) {
			public void actionPerformed(ActionEvent e)
			{
				// Unlike the plain zoom tools, zoom window also forces map mode 2 and brings the
				// map tab forward so the user can drag the window at once.
				selezionaTastoMappa(8);

				// Apre la tabbed
				mappaGPS.setMode(2);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();

				selezionaTastoGrafico(4);
			}
		};

		fittaMappa = new MyItemAction(Language.string("Fitta")) {
			public void actionPerformed(ActionEvent e)
			{
				// The map is centred before it is shown, so the refresh draws the fitted view.
				mappaGPS.centraMappa();
				// Apre la tabbed
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		mappaPan = new MyItemAction(Language.string("Muovi")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(5);
				selezionaTastoGrafico(5);
			}
		};

		aggiungiTraguardo = new MyItemAction(Language
				.string("Aggiungi traguardo")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(2);
			}
		};

		aggiungiSplit = new MyItemAction(Language
				.string("Aggiungi intertempo")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(3);
			}
		};

		rimuoviSplit = new MyItemAction(Language.string("Rimuovi intertempo")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(4);
			}
		};

		rimuoviTutto = new MyItemAction(Language
				.string("Rimuovi tutti i marker")) {
			public void actionPerformed(ActionEvent e)
			{
				// All markers are removed first, then the map tab is shown and repainted so the
				// change is visible even if another tab was open.
				mappaGPS.rimuoviTuttiTraguardi();

				// Apre la tabbed
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		aggiungiVerso = new MyItemAction(Language
				.string("Aggiungi/modifica verso")) {
			public void actionPerformed(ActionEvent e)
			{
				// Cambio visualizzazione
				mappaGPS.setMode(9);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		righello = new MyItemAction(Language.string("Righello")) {
			public void actionPerformed(ActionEvent e)
			{ // Cambio visualizzazione
				mappaGPS.setMode(8);
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
			}
		};

		caricaCircuito = new MyItemAction(Language.string("Carica traguardi...")) {
			public void actionPerformed(ActionEvent e)
			{
				doCaricaCircuito();
			}
		};

		creaGiriManuale = new MyItemAction(Language.string("Crea giri manualmente...")) {
			public void actionPerformed(ActionEvent e)
			{
				doGiriManuale();
			}
		};

		salvaCircuito = new MyItemAction(Language.string("Salva traguardi...")) {
			public void actionPerformed(ActionEvent e)
			{
				doSalvaCircuito();
			}
		};

		mappaCursore = new MyItemAction(Language.string("Aggiungi Cursore")) {
			public void actionPerformed(ActionEvent e)
			{
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
			}
		};

		opzioniMappa = new MyItemAction(Language.string("Opzioni mappa")) {
			public void actionPerformed(ActionEvent e)
			{
				// Tab index 1 of the map container is the options page; this only switches tab and
				// does not change the radio items below.
				mappaTabbed.setSelectedIndex(1);
			}
		};

		mostraGiri = new MyItemAction(Language.string("Giri")) {
			public void actionPerformed(ActionEvent e)
			{
				setMappaGiri(false);

				// Grafico follows the map's laps/sessions choice when both views are in mode 7, or
				// always while tastiUniti is true, which it is by default.
				if (((graficoTabbed.getMode() == 7) && (mappaGPS.getMode() == 7))
						|| tastiUniti)
				{
					giriGraficorbMenuItem.setSelected(true);
					setGraficoGiri(false);
				}
			}
		};

		mostraSessioni = new MyItemAction(Language.string("Sessioni")) {
			public void actionPerformed(ActionEvent e)
			{
				setMappaGiri(true);

				// Same rule as mostraGiri: the grafico's sessions radio is selected and applied
				// only when the two views are linked.
				if (((graficoTabbed.getMode() == 7) && (mappaGPS.getMode() == 7))
						|| tastiUniti)
				{
					sessioniGraficorbMenuItem.setSelected(true);
					setGraficoGiri(true);
				}
			}
		};

		JMenu menu = new JMenu(Language.string("Mappa"));
		JMenuItem menuItem = new JMenuItem(mappaZoomIn);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomOut);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaZoomFinestra);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(menuItem);
		menuItem = new JMenuItem(mappaPan);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(menuItem);

		// This adds the pan item to the menu a second time.
		menu.add(menuItem);
		
		menuItem = new JMenuItem(fittaMappa);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(menuItem);

		menu.addSeparator();
		
		menuItem = new JMenuItem(aggiungiTraguardo);
		menu.add(menuItem);
		menuItem = new JMenuItem(aggiungiSplit);
		menu.add(menuItem);
		menuItem = new JMenuItem(rimuoviSplit);
		menu.add(menuItem);
		menuItem = new JMenuItem(rimuoviTutto);
		menu.add(menuItem);
		menuItem = new JMenuItem(aggiungiVerso);
		menu.add(menuItem);
		menu.addSeparator();
		menuItem = new JMenuItem(caricaCircuito);
		menu.add(menuItem);
		menuItem = new JMenuItem(salvaCircuito);
		menu.add(menuItem);
		menuItem = new JMenuItem(listaCircuiti);
		menu.add(menuItem);
		
		menu.addSeparator();
		menuItem = new JMenuItem(creaGiriManuale);
		menu.add(menuItem);

		menu.addSeparator();
		cbMenuItemTraguardo = new JCheckBoxMenuItem(Language.string("Trova traguardo"));
		cbMenuItemTraguardo.addItemListener(this);
		menu.add(cbMenuItemTraguardo);

		menu.addSeparator();
		
		// Each ButtonGroup keeps one radio item selected within its own set; the variable is
		// reused for four separate groups (laps/sessions, map/options, data type, rotation).
		ButtonGroup bgModeGiri = new ButtonGroup();

		giriMapparbMenuItem = new JRadioButtonMenuItem(mostraGiri);
		bgModeGiri.add(giriMapparbMenuItem);
		menu.add(giriMapparbMenuItem);

		sessioniMapparbMenuItem = new JRadioButtonMenuItem(mostraSessioni);
		bgModeGiri.add(sessioniMapparbMenuItem);
		// Sessions is selected by default on the map, matching setMappaGiri(true).
		sessioniMapparbMenuItem.setSelected(true);

		menu.add(sessioniMapparbMenuItem);

		menu.addSeparator();
		menuItem = new JMenuItem(righello);
		// This item has its action and also this frame as a listener, so it calls both
		// actionPerformed handlers.
		menuItem.addActionListener(this);
		menu.add(menuItem); 

		menu.addSeparator();
		// *******************************************
		menuItem = new JMenuItem(mappaCursore);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(menuItem);

		menu.addSeparator();
		menuItem = new JMenuItem(opzioniMappa);
		// This item is never added to the menu; the map/options radio items below replace it.
		menuItem.addActionListener(this);

		bgModeGiri = new ButtonGroup();
		// Crea i due radioButton in un menu
		mappaMenuItem = new JRadioButtonMenuItem(Language.string("Mappa"));
		bgModeGiri.add(mappaMenuItem);
		mappaMenuItem.setSelected(true);
		mappaMenuItem.addActionListener(this);

		opzioniMappaMenuItem = new JRadioButtonMenuItem(Language.string("Opzioni"));
		bgModeGiri.add(opzioniMappaMenuItem);

		opzioniMappaMenuItem.addActionListener(this);

		menu.add(mappaMenuItem);
		menu.add(opzioniMappaMenuItem);


		menu.addSeparator();
		cbDatiSuMappa = new JCheckBoxMenuItem(Language.string("Mostra dati sulla mappa"));
		cbDatiSuMappa.addActionListener(this);
		menu.add(cbDatiSuMappa);

		bgModeGiri = new ButtonGroup();

		menuItemOpzione1 = new JRadioButtonMenuItem(Language.string("Rpm minimi in curva"));
		// Rpm is the default data type on the map.
		menuItemOpzione1.setSelected(true);
		menuItemOpzione2 = new JRadioButtonMenuItem(Language.string("Velocità Gps minima in curva"));
		menuItemOpzione3 = new JRadioButtonMenuItem(Language.string("Velocità Gps massima in rettilineo"));
		menuItemOpzione4 = new JRadioButtonMenuItem(Language.string("Affondamento forcella (An2) massimo in rettilineo"));
		menuItemOpzione5 = new JRadioButtonMenuItem(Language.string("Spin massimo in curva"));
		menuItemOpzione6 = new JRadioButtonMenuItem(Language.string("Dati personalizzati"));

		bgModeGiri.add(menuItemOpzione1);
		bgModeGiri.add(menuItemOpzione2);
		bgModeGiri.add(menuItemOpzione3);
		bgModeGiri.add(menuItemOpzione4);
		bgModeGiri.add(menuItemOpzione5);
		bgModeGiri.add(menuItemOpzione6);

		menuItemOpzione1.addActionListener(this);
		menuItemOpzione2.addActionListener(this);
		menuItemOpzione3.addActionListener(this);
		menuItemOpzione4.addActionListener(this);
		menuItemOpzione5.addActionListener(this);
		menuItemOpzione6.addActionListener(this);

		JMenu menuItemDati = new JMenu(Language.string("Tipo dati su mappa"));

		menuItemDati.add(menuItemOpzione1);
		menuItemDati.add(menuItemOpzione2);
		menuItemDati.add(menuItemOpzione3);
		menuItemDati.add(menuItemOpzione4);
		menuItemDati.add(menuItemOpzione5);
		menuItemDati.add(menuItemOpzione6);

		menu.add(menuItemDati);
		
		datiPersonalizzatiItem = new JMenuItem(Language.string("Personalizza posizioni"));
		datiPersonalizzatiItem.addActionListener(this);
		menu.add(datiPersonalizzatiItem);
		
		menu.addSeparator();

		bgModeGiri = new ButtonGroup();

		menuItem0 = new JRadioButtonMenuItem(Language.string("Ruota 0 gradi"));
		// 0 degrees is the default rotation; the item labelled "-90" is held in menuItem270.
		menuItem0.setSelected(true);
		menuItem90 = new JRadioButtonMenuItem(Language.string("Ruota 90 gradi"));
		menuItem180 = new JRadioButtonMenuItem(Language.string("Ruota 180 gradi"));
		menuItem270 = new JRadioButtonMenuItem(Language.string("Ruota -90 gradi"));

		bgModeGiri.add(menuItem0);
		bgModeGiri.add(menuItem90);
		bgModeGiri.add(menuItem180);
		bgModeGiri.add(menuItem270);

		menuItem0.addActionListener(this);
		menuItem90.addActionListener(this);
		menuItem180.addActionListener(this);
		menuItem270.addActionListener(this);

		JMenu menuItemRuota = new JMenu(Language.string("Ruota mappa"));

		menuItemRuota.add(menuItem0);
		menuItemRuota.add(menuItem90);
		menuItemRuota.add(menuItem180);
		menuItemRuota.add(menuItem270);

		menu.add(menuItemRuota);

		return menu;
	}
	
	public void controllaSpuntaCanaliSimulazioni()
	{
		graficoTabbed.controllaSpuntaCanaliSimulazioni();
	}
	
	public void aggiornaCurveMappa()
	{
		mappaGPS.aggiornaTracciati();
	}
	
	public void aggiornaDatiPersonalizzati()
	{
		// Only the "Dati personalizzati" option shown on the map turns dotted marks off and
		// special data on; otherwise the map is left unchanged.
		if (cbDatiSuMappa.isSelected() && menuItemOpzione6.isSelected())
		{
			mappaGPS.setVistaTrattini(false);
			mappaGPS.setVistaDatiSpeciali(true);
		}
	}
	
	public void apriSpecialDialog()
	{
		//Attivo anche la spunta di ""Mostra dati sulla mappa"
		cbDatiSuMappa.setSelected(true);
		// The button is tinted to show that map data is on, in step with the check box set above.
		mostraSuMappaB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
		
		// The map view is reconfigured before the mode-specific flags below, so these flags are
		// applied on top of the chosen view.
		configuraVistaSuMappa(getVistaSuMappaImpostata());
				
		//E riconfiguro i dati mappa
		if (menuItemOpzione6.isSelected())
		{
			// Custom data uses the special-data view; every other data type uses dotted marks.
			mappaGPS.setVistaDatiSpeciali(true);
		}
		else
		{
			mappaGPS.setVistaTrattini(true);
		}
		
		SpecialPointDialog d = new SpecialPointDialog(this);
		// Passing null centres the dialog on the screen instead of over this frame.
		d.setLocationRelativeTo(null); // finestra centrata sullo schermo
		d.setVisible(true);
		
		// The multi-synchronizer is set only after setVisible(true) returns; if the dialog is
		// modal that happens once it is closed.
		d.setMultisincro(multiSincro);
	}
	
	public DanasDataStructureConstants.ValueType getValueTypePersonalizzato(int canale)
	{
		int indice=0;
		
		switch (canale)
		{
			case 1:
				indice = DanasPreferences.getPrefCanaleBox(1);
				break;
			case 2:
				indice = DanasPreferences.getPrefCanaleBox(2);
				break;
			case 3:
				indice = DanasPreferences.getPrefCanaleBox(3);
				break;
			case 4:
				indice = DanasPreferences.getPrefCanaleBox(4);
				break;
			case 5:
				indice = DanasPreferences.getPrefCanaleBox(5);
				break;
		}
		
		// Preference index for box channel 1..5; any other channel leaves it 0, so index 0 maps to
		// the first ValueType. Up to 40 the index maps straight onto ValueType.values(); above 40
		// it is shifted by 3, so index 41 reads values()[44]. An index past values().length - 4
		// throws ArrayIndexOutOfBoundsException.
		if (indice<=40)
			return DanasDataStructureConstants.ValueType.values()[indice];
		else
			// Oltre l'indice 40 si saltano tre tipi
			return DanasDataStructureConstants.ValueType.values()[indice+3];
	}

	public void caricaParametriPersonalizzati()
	{
		// Boxes 1..5 each take the value type set for the same-numbered channel in the
		// preferences.
		mappaGPS.setParametroBox(getValueTypePersonalizzato(1),1); //Dal Box1 al Box5
		mappaGPS.setParametroBox(getValueTypePersonalizzato(2),2);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(3),3);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(4),4);
		mappaGPS.setParametroBox(getValueTypePersonalizzato(5),5);
	}
}
