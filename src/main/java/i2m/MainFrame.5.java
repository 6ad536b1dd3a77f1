package i2m;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.Dialog.DatabaseDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.wifi.WifiDialog;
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
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements WindowListener,InternalFrameListener, ActionListener, ItemListener,KeyListener,ChangeListener,ControllerListener,AncestorListener,PropertyChangeListener {

	 JCheckBoxMenuItem cbNascondiWifi;
	 JCheckBoxMenuItem cbMenuWifi;
	 JCheckBoxMenuItem aggiornamentoAutoMenuItem;
	 JMenuItem aggiornamentoMenuItem;
	 JMenuItem nomeMenuItem;
	
	 ContenitoreMappa mappaTabbed;
	
	DanasParser dp;
	
	Mappa2D mappaGPS;
	
	private MyItemAction sceltaCOM;
	private MyItemAction download;
	private MyItemAction configuraMini;
	private MyItemAction configuraDasyX;
	private MyItemAction configuraChrome;
	private MyItemAction wifiChrome;
	private MyItemAction aggiornamentoDasyX;
	private MyItemAction configuraDae;
	private MyItemAction configuraDasy;
	private MyItemAction apriSessione;
	private MyItemAction apriDatabase;
	private MyItemAction apriAllSessioni;
	private MyItemAction salvaSelezionate;
	private MyItemAction salvaSessioni;
	private MyItemAction cancellaSessioni;
	private MyItemAction esporta;
	private MyItemAction esci;
	private MyItemAction cancellaSelezionate;
	private MyItemAction italianoAction;
	private MyItemAction ingleseAction;
	
	
private OpenSessionDialog d=null;

WifiDialog  wifiDialog;

MainFrame finestraPrincipale;



 /**
  * Base for the menu actions: it only stores the label under Action.NAME, so a JMenuItem built
  * from the action takes its text from it.
  */
 abstract class MyItemAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	MyItemAction(String name) {
        super();
        setName(name);
    }

    /**
     * Changing NAME later also relabels every menu item built from this action, because Swing
     * items follow their action's property changes.
     */
    void setName(String name) {
        this.putValue(Action.NAME, name);
    }
}

	
	/**
	 * Builds the File menu and, as a side effect, creates the file actions and the language, name
	 * and update items that this frame keeps in fields. It must run before anything uses those
	 * fields.
	 */
	public JMenu createFileMenu()
	{
		
        // Both open actions call doApriSessioni, and only the first flag differs: true here for
        // "choose", false for "Apri...".
        apriSessione = new MyItemAction(Language.string("Apri e scegli...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doApriSessioni(true, false,null);
            }
        };
        
        
        apriDatabase = new MyItemAction(Language.string("Apri Database...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	
            	final DatabaseDialog d=new DatabaseDialog(MainFrame.this,dp);
            	// Passing null centers the dialog on the screen rather than over this frame.
            	d.setLocationRelativeTo(null);
    			
            	d.setVisible(true);
            	
            }
        };
        
     
        salvaSessioni = new MyItemAction(Language.string("Salva Sessioni...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doSalvaTutto();
            	 
            }
        };
        
         
        salvaSelezionate = new MyItemAction(Language.string("Salva sessioni selezionate...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doSalvaSelezionate();
            	 
            }
        };
        
        cancellaSessioni = new MyItemAction(Language.string("Rimuovi sessioni")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	// The map is cleared only when doRimuoviTutto returns non-zero. On 0 the finish lines,
           	// tab and map stay as they are.
           	int res=doRimuoviTutto();
        	if(res!=0)
        	{
        		  mappaGPS.rimuoviTuttiTraguardi();
	              // Switching back to the map tab before the refresh keeps the user from being
	              // left on a view of sessions that no longer exist.
	              mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
	              mappaGPS.refresh();
        	}
        	
            }
        };
        
        
        cancellaSelezionate = new MyItemAction(Language.string("Rimuovi sessioni selezionate")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	
        	doCancellaSelezionate();
        	
            }
        };
        apriAllSessioni = new MyItemAction(Language.string("Apri...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	
            	doApriSessioni(false, false,null);
            }
        };
        
        
     italianoAction=  new MyItemAction(Language.string("Italiano")) {
            private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        	// Only the stored preference changes here. The strings already built through
        	// Language.string stay until restart, as the message tells the user.
        	DanasPreferences.setPrefLanguage("it");
        	JOptionPane.showMessageDialog(null, Language.string("Lingua cambiata.Il cambiamento sarò attivo al prossimo riavvio"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            }
        };
        
      ingleseAction  =  new MyItemAction(Language.string("Inglese")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	 DanasPreferences.setPrefLanguage("en");
           	 JOptionPane.showMessageDialog(null, Language.string("Lingua cambiata.Il cambiamento sarà attivo al prossimo riavvio"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
            }
        };
        
        
        esporta = new MyItemAction(Language.string("Esporta...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	doEsporta();
 		
            }
        };
        
        esci = new MyItemAction(Language.string("Esci ")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
            	chiudi();
            }
        };
        
       
        	JMenu menu = new JMenu("File");
        	JMenuItem menuItem;
        	menuItem = new JMenuItem(apriAllSessioni);
 
    		menu.add(menuItem);
    		menuItem = new JMenuItem(apriSessione);
    		menu.add(menuItem);
    		
            menuItem = new JMenuItem(apriDatabase);
    		menu.add(menuItem);
    		
    		menuItem = new JMenuItem(cancellaSessioni);
    		menu.add(menuItem);
    		menuItem = new JMenuItem(cancellaSelezionate);
    		menu.add(menuItem);
    		
    		menuItem = new JMenuItem(salvaSelezionate);
    		menu.add(menuItem);
    		menuItem = new JMenuItem(salvaSessioni);
    		menu.add(menuItem);
    		menu.addSeparator();
    		JMenu submenu = new JMenu(Language.string("Importa"));
    		menuItem = new JMenuItem("Excell..");
    		
    	
    		menuItem.addActionListener(this);
    		
    		
    		menuItem = new JMenuItem(esporta);
    		
    		
    		menu.add(menuItem);
    		menu.addSeparator();
    		submenu = new JMenu(Language.string("Lingua"));
    		
    	 JRadioButtonMenuItem rbMenuItem;
    	 // The group keeps the two language items mutually exclusive. If the stored language is
    	 // neither "it" nor "en", neither item starts selected.
    	 ButtonGroup group = new ButtonGroup();
         
         rbMenuItem =  new  JRadioButtonMenuItem(italianoAction);
         
         
         if(DanasPreferences.getPrefLanguage().equals("it"))
         {
        	 rbMenuItem.setSelected(true);
         }
        
         // Besides the action, this frame also gets the event, so a click reaches both handlers.
         rbMenuItem.addActionListener(this);
         group.add(rbMenuItem);
         submenu.add(rbMenuItem);
         rbMenuItem = new  JRadioButtonMenuItem(ingleseAction);
         group.add(rbMenuItem);
         if(DanasPreferences.getPrefLanguage().equals("en"))
         {
        	 rbMenuItem.setSelected(true);
         }
         
         rbMenuItem.addActionListener(this);
         // These items have no action of their own, so their clicks are handled only through this
         // frame's actionPerformed.
         nomeMenuItem = new JMenuItem(Language.string("Nome Danas..."));
         nomeMenuItem.addActionListener(this);
       
        
         aggiornamentoMenuItem = new JMenuItem(Language.string("Controlla aggiornamenti"));
         aggiornamentoMenuItem.addActionListener(this);
         aggiornamentoAutoMenuItem = new JCheckBoxMenuItem(Language.string("Controlla all'accensione"));
        
         // The checkbox starts from the saved auto-check preference. Its clicks go to this frame,
         // which decides what to store.
         aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
         aggiornamentoAutoMenuItem.addActionListener(this);
    		// The English item is added to the language submenu here, after the other items are
    		// built. The Italian one was added earlier.
    		submenu.add(rbMenuItem);
    		menu.add(submenu);
    		menu.addSeparator();
    		menu.add(nomeMenuItem);
    		menu.addSeparator();
    		menu.add(aggiornamentoMenuItem);
    		menu.add(aggiornamentoAutoMenuItem);
    		menu.addSeparator();
    		menuItem= new JMenuItem(esci);
    		menu.add(menuItem);
		return  menu;
	
	
	}
	
	
	
	
	
	/**
	 * Builds the Online menu and creates its actions. As with the File menu, the action fields are
	 * null until this runs.
	 */
	public JMenu createOnLineMenu()
	{
		sceltaCOM =new MyItemAction(Language.string("Scelta COM...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        		doCOM();
            }
        };
               
        download =new MyItemAction(Language.string("Download dati...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        		doDownload();
            }
        };
        
        
        configuraMini=    new MyItemAction(Language.string("Configura circuiti miniLAP...")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
        		doConfiguraMini();
            }
        };
        

    	configuraDasyX=new MyItemAction(Language.string("Configura circuiti DasyX...")) {
    	 
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				doConfiguraDasyX();
        		    
            }
        };
        
  
		 configuraChrome=   new MyItemAction(Language.string("Configura circuiti Chrome...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	        		doConfiguraChrome();
	        		    }
	            
	        };
 
		  configuraDae=     new MyItemAction(Language.string("Configura DAE...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	        		doConfiguraDae();
	        		    }
	            
	        };
	        
	     configuraDasy=new MyItemAction(Language.string("Dasy Online...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	      		doConfiguraDasy();
	        		    }
	            
	        };    
	        
	   aggiornamentoDasyX=    new MyItemAction(Language.string("Aggiorna firmware DasyX...")) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
		        doAggiornaFirmware();
                    }
	            
	        };
	       
	        
	   wifiChrome= new MyItemAction(Language.string("Download WiFi Chrome Plus")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
           	// Only one WiFi download dialog is allowed. A second click does nothing while
           	// wifiDialog is set, so it has to be reset to null elsewhere for the dialog to open
           	// again.
           	if(wifiDialog!=null)
        	return;
        	
        	wifiDialog=new WifiDialog(finestraPrincipale);
        	// The size and location set after showing override this centering, so the dialog
        	// reopens with the saved bounds.
        	wifiDialog.setLocationRelativeTo(finestraPrincipale);
        	wifiDialog.setVisible(true);
        	wifiDialog.setSize(DanasPreferences.getlLarghezzaWifi(), DanasPreferences.getAltezzaWifi());
        	wifiDialog.setLocation(DanasPreferences.getPosizioneWifiX(), DanasPreferences.getPosizioneWifiY());
            }
        };
        
        
	   JMenu menu = new JMenu("Online");
	   
	   JMenuItem menuItem;
	   menuItem = new JMenuItem(sceltaCOM);
    	// Each of these items carries an action and also this frame as a listener, so one click
    	// fires both the action and this frame's actionPerformed.
    	menuItem.addActionListener(this);
		menu.add(menuItem);
	    menuItem = new JMenuItem(download);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
	    menuItem = new JMenuItem(configuraMini);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(configuraChrome);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		
		menuItem = new JMenuItem(configuraDasyX);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(configuraDae);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menuItem = new JMenuItem(configuraDasy);
     	menuItem.addActionListener(this);
		menu.add(menuItem);
		menu.addSeparator();
		// Unlike the items above, the firmware item gets no extra listener, so only its action
		// runs.
		menuItem = new JMenuItem(aggiornamentoDasyX);
		menu.add(menuItem);
		
		
		menu.addSeparator();
		
		
		// This checkbox is separate from the wifiChrome action above. Its state changes reach this
		// frame through itemStateChanged, not actionPerformed.
		cbMenuWifi = new JCheckBoxMenuItem(Language.string("Download WiFi Chrome Plus"));
        cbMenuWifi.addItemListener(this);
        // getKeyStroke(char) gives a typed-key stroke, so 'Y' and 'y' are different keys here. The
        // two WiFi checkboxes differ only by Shift.
        cbMenuWifi.setAccelerator(KeyStroke.getKeyStroke('Y'));
        menu.add(cbMenuWifi);
        
        
        cbNascondiWifi = new JCheckBoxMenuItem(Language.string("Nascondi finestra download"));
        cbNascondiWifi.addItemListener(this);
        cbNascondiWifi.setAccelerator(KeyStroke.getKeyStroke('y'));
        // It starts disabled, so hiding the download window is not offered until something enables
        // it.
        cbNascondiWifi.setEnabled(false);
        menu.add(cbNascondiWifi);
								
        return  menu;
	
						
	}
}
