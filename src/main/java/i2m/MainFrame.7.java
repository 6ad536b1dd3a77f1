package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.Dialog.StechioDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener, 
InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, ControllerListener, 
AncestorListener, PropertyChangeListener
{
	
	
	JSplitPane splitPaneSuGiu;
	JCheckBoxMenuItem cbInterpola;
	JCheckBoxMenuItem cbBlocca;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem precalcolaMathItem;
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;
	
	JRadioButtonMenuItem singleRbMenuItem, doubleRbMenuItem, multiRbMenuItem;
	JRadioButtonMenuItem tempoRbMenuItem, spazioRbMenuItem;
	JRadioButtonMenuItem giriGraficorbMenuItem, sessioniGraficorbMenuItem;
	JRadioButtonMenuItem giriMapparbMenuItem, sessioniMapparbMenuItem;
	JRadioButtonMenuItem menuItemScroll0,menuItemScroll1,graficoMenuItem, opzioniGraficoMenuItem;
	JButton singleB, doubleB, multiB, oraB;
	
	Mappa2D mappaGPS;
	private StechioDialog stechio;
	
	private MyItemAction
	opzioniGrafico,
	configuraMath,
	configuraSim,
	eliminaPunto,
	mostraPuntiInfo,
	graficoZoomIn,
	graficoZoomOut,
	graficoZoomFinestra,
	graficoPan,
	graficoTrasla,
	setFiltri,
	graficoSemplice,
	graficoDoppio,
	graficoMulti,
	tempoSpazio,
	spazioTempo,
	mostraGiriGrafico,
	mostraSessioniGrafico,
	graficoCursore,
	fittaVerticaleGrafico,
	fittaGrafico
	;
	private int numeroGrafici = 1;
	private boolean tastiUniti=true;
	private boolean modTrasla = false;

	/**
	 * Base class for the menu actions. It only sets the display name, and subclasses supply
	 * actionPerformed.
	 */
	abstract class MyItemAction extends AbstractAction 
	{

		private static final long serialVersionUID = 1L;

		/**
		 * Standard constructor.
		 * @param name Name of menu item.
		 */
		MyItemAction(final String name) 
		{
			setName(name);
		}

		/**
		 * Sets name of action.
		 * @param name menu item name
		 */
		void setName(final String name) 
		{
			putValue(NAME, name);
		}
	}
	/**
	 * Builds the Grafico menu. It creates every action and radio group and stores them in fields,
	 * so it must run before anything reads those fields. Calling it again replaces them.
	 */
	public JMenu createGraficoMenu()

	{


		graficoZoomIn = new MyItemAction("Zoom In") 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				// Each graph tool number pairs with a map tool number: zoom in 2/6, zoom out 3/7,
				// window 4/8, pan 5/5, cursor 1/1.
				MainFrame.this.selezionaTastoGrafico(2 );
				MainFrame.this.selezionaTastoMappa(6); 
			}
		};
		graficoZoomOut = new MyItemAction("Zoom out") 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(3 );
				MainFrame.this.selezionaTastoMappa(7);
			}
		};

		graficoZoomFinestra = new MyItemAction(Language.string("Zoom finestra")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(4);
				MainFrame.this.selezionaTastoMappa(8);
			}
		};

		graficoPan = new MyItemAction(Language.string("Muovi")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				MainFrame.this.selezionaTastoGrafico(5);
				MainFrame.this.selezionaTastoMappa(5);
			}
		};

		graficoTrasla = new MyItemAction(Language.string("Disallinea curve con sx-dx")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				// Shifting curves with left and right has no map counterpart, so only the graph
				// tool is selected.
				MainFrame.this.selezionaTastoGrafico(6);
			}
		};

		opzioniGrafico = new MyItemAction(Language.string("Opzioni Grafico"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				// Tab index 1 of graficoTabbed is the options tab.
				graficoTabbed.setSelectedIndex(1);
			}
		};

		graficoSemplice = new MyItemAction(Language.string("Grafico semplice"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				graficoTabbed.setNumeroGrafici(1);
				// The highlighted toolbar button has to match numeroGrafici. Each of the three
				// actions sets one button and clears the other two.
				singleB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
				doubleB.setBackground(null);
				multiB.setBackground(null);
				numeroGrafici =1;

				MainFrame.this.graficoTabbed.setAbilitaForzaAssi(true);
				// The Y axis refresh is deferred with invokeLater so it runs after Swing has laid
				// out the new number of graphs. The split pane's bottom height should then match
				// the new layout.
				SwingUtilities.invokeLater(new Runnable() 
				{
					public  void run() 
					{
						graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);

					}
				});

			}
		};

		graficoDoppio = new MyItemAction(Language.string("Grafico doppio"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				
				graficoTabbed.setNumeroGrafici(2);
				singleB.setBackground(null);
				doubleB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
				multiB.setBackground(null);
				numeroGrafici =2;

				MainFrame.this.graficoTabbed.setAbilitaForzaAssi(true);
				SwingUtilities.invokeLater(new Runnable()
				{
					public  void run() 
					{
						graficoTabbed.forzaRefreshAssiY(splitPaneSuGiu.getBottomComponent().getHeight(), false);

					}
				});
			}
		};

		graficoMulti = new MyItemAction(Language.string("Grafico multiplo"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				graficoTabbed.setNumeroGrafici(3);
				singleB.setBackground(null);
				doubleB.setBackground(null);
				multiB.setBackground(new Color(0.72f,0.81f,0.89f,1.0f));
				numeroGrafici = 3;

				MainFrame.this.graficoTabbed.setAbilitaForzaAssi(true);
				SwingUtilities.invokeLater(new Runnable() 
				{
					public  void run() 
					{
						// In multiple mode the refresh is called with height 0 and the flag set to
						// true, instead of the bottom pane's height used in single and double
						// mode.
						graficoTabbed.forzaRefreshAssiY(0, true);
					}
				});
			}
		};

		mostraGiriGrafico = new MyItemAction( Language.string("Giri"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				setGraficoGiri(false);

				// The map follows the graph's lap/session choice when the buttons are linked, or
				// when both views are in mode 7. The map radio item is selected by hand because it
				// has its own action.
				if ((graficoTabbed.getMode()==7 && mappaGPS.getMode() ==7 )
						||tastiUniti)
				{
					giriMapparbMenuItem.setSelected(true);
					setMappaGiri(false);
				}

			}
		};

		mostraSessioniGrafico = new MyItemAction(Language.string("Sessioni"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				setGraficoGiri(true);

				// This follows the same linking rule as the Giri action, but switches the map to
				// sessions.
				if ((graficoTabbed.getMode()==7 && mappaGPS.getMode() ==7 )
						||tastiUniti)
				{
					sessioniMapparbMenuItem.setSelected(true);
					setMappaGiri(true);
				}

			}
		};

		tempoSpazio = new MyItemAction(Language.string("Spazio"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.setModoSpazio(true);
				// The oraB highlight shows space mode. The Tempo action clears it.
				oraB.setBackground((new Color(0.72f,0.81f,0.89f,1.0f)));

			}
		};

		spazioTempo = new MyItemAction(Language.string("Tempo"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				graficoTabbed.setModoSpazio(false);
				oraB.setBackground(null);

			}
		};

		graficoCursore = new MyItemAction(Language.string("Aggiungi Cursore"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				MainFrame.this.selezionaTastoGrafico(1 );
				MainFrame.this.selezionaTastoMappa(1);
			}
		};

		fittaGrafico = new MyItemAction(Language.string("Fitta")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.fitta();
			}
		};

		fittaVerticaleGrafico = new MyItemAction(Language.string("Fitta verticale")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				graficoTabbed.fittaVerticale(true);
			}
		};

		setFiltri = new MyItemAction(Language.string("Configura filtri.."))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				showFiltriDialog();
			}
		};

		mostraPuntiInfo = new MyItemAction(Language.string("Mostra info sul cursore")) 
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				if (DanasDataStructure.getInstance().getMostraPuntiInfo())
				{
					DanasDataStructure.getInstance().setMostraPuntiInfo(false);
					graficoTabbed.refreshGrafici();

				}
				else
				{
					// Point info can only be turned on while the info check item is selected.
					// Otherwise a warning is shown and the flag stays off. Turning it off has no
					// such check.
					if (!cbMenuItemInfo.isSelected())
					{
						JOptionPane.showMessageDialog(null, Language.string("Funzione disponibile solo con info visibili"), Language
								.string("Attenzione"), JOptionPane.WARNING_MESSAGE
						);
						return;
					}
					DanasDataStructure.getInstance().setMostraPuntiInfo(true);
					graficoTabbed.refreshGrafici();
				}
			}
		};



		eliminaPunto = new MyItemAction(Language.string("Elimina punto selezionato"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{

				// Deleting a point only works in graphic mode 7. In any other mode the action does
				// nothing, not even refresh the curves.
				if (graficoTabbed.getMode() != 7) return;
				// Both lookups read the same cursor position. The space value is that position
				// converted through the graph, so the time and space searches point at the same
				// moment.
				double time = MainFrame.this.multiSincro.getPosizioneCursore();
				double spazio = MainFrame.this.graficoTabbed.convertiTempoInSpazio(MainFrame.this.multiSincro.getPosizioneCursore());

				// Sessions are numbered from 1 to getNSessions() inclusive. Only selected sessions
				// are touched.
				for (int i =1; i<=DanasDataStructure.getInstance().getNSessions(); i++)
				{

					if (DanasDataStructure.getInstance().getSession(i).isSelected())
					{

						DanasSession s = DanasDataStructure.getInstance().getSession(i);

						// The radio item decides how the target sample is found. In lap view it is
						// found per selected lap. In session view one sample per session is found
						// from the start of the telemetry.
						if (giriGraficorbMenuItem.isSelected())
						{

							Vector<DanasLap> laps = s.getLaps();	
							for (int j =0; j<laps.size(); j++)
							{
								DanasLap l = laps.get(j);

								if (!l.getSelected()) continue;

								int indiceValue=0;
								if (spazioRbMenuItem.isSelected())
								{
									// The lap search returns an index relative to the lap, so the
									// lap's start index is added to reach the session-wide value
									// list. For example, start 1200 plus lap index 35 gives
									// session index 1235.
									indiceValue = l.getStartIndex()+ l.indexOfNearestValuetoToSpace(spazio, DanasDataStructureConstants.BoundLap.NEAREST);
								}
								else
								{
									// The cursor time is on the lap's own shifted axis.
									// Subtracting the lap time offset and adding the lap start
									// turns it into session time. For example, cursor 10.0 with
									// offset 2.0 and start 95.0 looks up 103.0.
									indiceValue = s.indexOfNearestValuetoTTime(time-l.getOffsetTempo()+l.getStart(),DanasDataStructureConstants.BoundLap.NEAREST);
								}
								((DanasValueData) s.getAllValueData().get(indiceValue)).setUsaInStechio(false);

							}

						}
						else
						{

							int indiceValue=0;
							if (spazioRbMenuItem.isSelected())
							{
								indiceValue = s.indexOfNearestValuetoToSpace(spazio, DanasDataStructureConstants.BoundLap.NEAREST);
							}
							else
							{
								// In session view the cursor time counts from the start of the
								// telemetry, so that start is added before the search.
								indiceValue = s.indexOfNearestValuetoTTime(time+s.getStartTelemetryTime(),DanasDataStructureConstants.BoundLap.NEAREST);
							}
							// The sample is only flagged with setUsaInStechio(false), not removed.
							// The indices of the values list stay the same.
							System.out.println("spazio="+spazio+" tempo="+time+" indice="+indiceValue+" valore RPM="+((DanasValueData) s.getAllValueData().get(indiceValue)).getAnalogs(1));
							((DanasValueData) s.getAllValueData().get(indiceValue)).setUsaInStechio(false);


						}
					}
				}
				// The stechio dialog exists only once it has been opened. When it is open it is
				// refreshed so it picks up the excluded points.
				if (stechio!=null)
				{
					stechio.aggiorna();
				}
				graficoTabbed.aggiornaCurve();
			}
		};


		configuraMath = new MyItemAction(Language.string("Configura canali matematici"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				showMathDialog();
			}
		};

		configuraSim = new MyItemAction(Language.string("Configura marce simulate"))
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(final ActionEvent e) 
			{
				showGearDialog();
			}
		};

		precalcolaMathItem = new JCheckBoxMenuItem(Language.string("Precalcola canali Math all'apertura"));
		precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());
		precalcolaMathItem.addActionListener(this);

		JMenuItem menuItem;
		JMenu menu = new JMenu(Language.string("Grafico"));


		menuItem = new JMenuItem(graficoZoomIn);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('i'));
		menu.add(menuItem);

		menuItem = new JMenuItem(graficoZoomOut);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('o'));
		menu.add(menuItem);

		menuItem = new JMenuItem(graficoZoomFinestra);

		menuItem.setAccelerator(KeyStroke.getKeyStroke('w'));
		menu.add(menuItem);

		menuItem = new JMenuItem(graficoPan);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('m'));
		menu.add(menuItem);
		
		menuItem = new JMenuItem(graficoTrasla);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('t'));
		menu.add(menuItem);

		menuItem = new JMenuItem(fittaGrafico);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('f'));
		menu.add(menuItem);
		
		menuItem = new JMenuItem(fittaVerticaleGrafico);
		menu.add(menuItem);


	// The mouse wheel mode is read from preferences. modTrasla is set to match, so the field and
	// the selected radio item always start in agreement.
	ButtonGroup group = new ButtonGroup();
	
	menuItemScroll0 = new JRadioButtonMenuItem(Language.string("Traslazione (usa anche SHIFT e CTRL)"));
	menuItemScroll1 = new JRadioButtonMenuItem(Language.string("Zoom Oriz.  (usa anche SHIFT e CTRL)"));
		
	
	menuItemScroll0.addActionListener(this);
	menuItemScroll1.addActionListener(this);
	group.add(menuItemScroll0);
	group.add(menuItemScroll1);

	
	if (DanasPreferences.getPrefScroll())
	{
		menuItemScroll0.setSelected(true);
		modTrasla = true;
	}
	else
	{
		modTrasla = false;
		menuItemScroll1.setSelected(true);
	}
	
	JMenu setScroll = new JMenu(Language.string("Configura rotella mouse "));
	
	setScroll.add(menuItemScroll0);
	setScroll.add(menuItemScroll1);

	
	menu.add(setScroll);

	
	
	menu.addSeparator();
		
		// gestisco i grafici multipli
		group = new ButtonGroup();

		// Single graph is selected at start without running its action, so the toolbar backgrounds
		// are not set here.
		singleRbMenuItem = new JRadioButtonMenuItem(graficoSemplice);

		singleRbMenuItem.setSelected(true);
		group.add(singleRbMenuItem);
		singleRbMenuItem.addActionListener( this);

		menu.add(singleRbMenuItem);

		doubleRbMenuItem = new JRadioButtonMenuItem(graficoDoppio);
		group.add(doubleRbMenuItem);
		doubleRbMenuItem.addActionListener(this);
		menu.add(doubleRbMenuItem);

		multiRbMenuItem = new JRadioButtonMenuItem(graficoMulti);
		group.add(multiRbMenuItem);
		multiRbMenuItem.addActionListener(this);
		menu.add(multiRbMenuItem);
		
		// gestisco spazio e ora
		menu.addSeparator();

		group = new ButtonGroup();
		// The items are crossed over on purpose: the Tempo item carries spazioTempo and the Spazio
		// item carries tempoSpazio. The field names are the opposite of the labels.
		tempoRbMenuItem = new JRadioButtonMenuItem(spazioTempo);
		tempoRbMenuItem.setSelected(true);
		group.add(tempoRbMenuItem);
		menu.add(tempoRbMenuItem);

		spazioRbMenuItem = new JRadioButtonMenuItem(tempoSpazio);
		group.add(spazioRbMenuItem);

		menu.add(spazioRbMenuItem);
		
		menu.addSeparator();

		// blocca sblocca curve

	
		cbBlocca = new JCheckBoxMenuItem(Language.string("Blocca/Sblocca curve"));
		cbBlocca.setSelected(false);
		cbBlocca.addActionListener(this);
		menu.add(cbBlocca);
		
		
		menu.addSeparator();

		// mostra sessioni o giri
		group = new ButtonGroup();
		giriGraficorbMenuItem = new JRadioButtonMenuItem(mostraGiriGrafico);
		group.add(giriGraficorbMenuItem);
		menu.add(giriGraficorbMenuItem);

		sessioniGraficorbMenuItem = new JRadioButtonMenuItem(mostraSessioniGrafico);
		group.add(sessioniGraficorbMenuItem);
		sessioniGraficorbMenuItem.setSelected(true);
		menu.add(sessioniGraficorbMenuItem);

		menu.addSeparator();

		menuItem = new JMenuItem(graficoCursore);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('c'));
		menu.add(menuItem);
		menu.addSeparator();

		// This item is built and given a listener but is never added to the menu.
		menuItem = new JMenuItem( opzioniGrafico);
		menuItem.addActionListener(this);

		group = new ButtonGroup();
		graficoMenuItem = new JRadioButtonMenuItem(Language.string("Grafico"));
		group.add(graficoMenuItem);
		graficoMenuItem.setSelected(true);
		graficoMenuItem.addActionListener(this);

		opzioniGraficoMenuItem = new JRadioButtonMenuItem(Language.string("Opzioni"));
		group.add(opzioniGraficoMenuItem);
		opzioniGraficoMenuItem.addActionListener(this);

		menu.add(graficoMenuItem);
		menu.add(opzioniGraficoMenuItem);
		menu.addSeparator();

		menuItem = new JMenuItem( setFiltri);
		menu.add(menuItem);

		menu.addSeparator();



		menuItem = new JMenuItem( configuraMath);
		menu.add(menuItem);

		menuItem = new JMenuItem( configuraSim);
		menu.add(menuItem);

		menu.add(precalcolaMathItem);
		menu.addSeparator();

		menuItem = new JMenuItem(eliminaPunto);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('r'));

		menu.add(menuItem);
		menu.addSeparator();
		// Mostra il messaggio negli appositi riquadri

		menuItem = new JMenuItem(mostraPuntiInfo);
		menuItem.setAccelerator(KeyStroke.getKeyStroke('p'));
		menu.add(menuItem);
		
		menu.addSeparator();
		cbInterpola = new JCheckBoxMenuItem(Language.string("Canali sospensioni a 400Hz"));
		cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
		// The static interpolation mode is set from the saved preference when the menu is built,
		// before any user action.
		DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());

		cbInterpola.addActionListener(this);
		menu.add(cbInterpola);

		return menu;
	}

}
