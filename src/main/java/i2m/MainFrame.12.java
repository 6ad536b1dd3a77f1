package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.CurvaCurvaDialog;
import i2m.Dialog.DanasCalibration;
import i2m.Dialog.FilterDialog;
import i2m.Dialog.GearDialog;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.MathDialog;
import i2m.Dialog.OffsetDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.Dialog.RitardoVideo;
import i2m.Dialog.SettingsDasy4;
import i2m.Dialog.SettingsDasy6;
import i2m.Dialog.SettingsDasyX;
import i2m.Dialog.SettingsDialog;
import i2m.Dialog.TraguardiManualiDialog;
import i2m.export.DanasExportDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.onLine.ChromeCircuitDialog;
import i2m.onLine.ChromeSettingsDialog;
import i2m.onLine.CircuitDialog;
import i2m.onLine.CircuitDialogDasyX;
import i2m.onLine.ConvertiDasyX;
import i2m.onLine.DaeDialog;
import i2m.onLine.DownloadDialog;
import i2m.onLine.OnLineDialog;
import i2m.onLine.UnknownPortException;
import i2m.onLine.convertiChrome;
import i2m.onLine.convertiDasy6;
import i2m.traguardi.Circuit;
import i2m.traguardi.CircuitSplitDialog;
import i2m.traguardi.SalvaCircuitoDialog;
import i2m.traguardi.SceltaCircuitoDialog;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

/**
 * Main application window; it registers itself as the listener for window, internal-frame, action,
 * item, key, change, media-controller, ancestor and property-change events, so every handler for
 * those events lives in this class.
 */
public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, ControllerListener, AncestorListener, PropertyChangeListener {
	JButton cursore2B;
	SincronizzatoreMappaGraficoVideo multiSincro;
	ContenitoreGrafico graficoTabbed;
	ContenitoreMappa mappaTabbed;
	DanasDataStructure ds;
	JRadioButtonMenuItem sessioniGraficorbMenuItem;
	JRadioButtonMenuItem giriMapparbMenuItem;
	JRadioButtonMenuItem sessioniMapparbMenuItem;
	JButton graficoSelectnodeB;
	JButton fastMoveB;
	JButton graficoMoveB;
	JButton graficoViewPB;
	JButton graficoViewMB;
	JButton graficoViewFB;
	Mappa2D mappaGPS;
	String chosenPortName = null;
	private GraficoXYDialog dialogXY;
	/**
	 * Thread selezione porta
	 */
	private Thread sceltaPortaThread;
	/**
	 * Thread di salvataggio
	 */
	private Thread salvataggioThread;

	/**
	 * Thread del monitoraggio del salvataggio
	 */
	private Thread salvataggioMonitorThread;
	/**
	 * Thread dell'apertura del file
	 */
	private Thread apriFile;
	
	int sessioniIniziali = 0;
	private String path;
	private OpenSessionDialog d = null;
	private boolean cursore2Attivo = false;
	
	/**
	 * Indica se il salvataggio è completo oppure no
	 */
	public boolean salvataggioCompletato = true;
	
	/**
	 * File di salvataggio
	 */
	public File fileSalvataggio = null;

	/**
	 * tasto values and the chart mode each sets: 1 → selection (7), 2 → 3, 3 → 4, 4 → 2, 5 → 5, 6
	 * → 8. The XY dialog, if open, is given the same mode.
	 */
	public void selezionaTastoGrafico(int tasto){
		requestFocus();
		graficoSelectnodeB.setBackground(null);
		graficoMoveB.setBackground(null);
		fastMoveB.setBackground(null);
		graficoViewPB.setBackground(null);
		graficoViewMB.setBackground(null);
		graficoViewFB.setBackground(null);
		// 7 = modo selezione
		if(graficoTabbed.getMode()==7&&tasto!=1){
			multiSincro.setAggiornaVideo(false);
			if(mappaGPS.getMode()!=7)
				multiSincro.setPosizioneCursore(0.0);
		}
		cursore2B.setBackground(null);
		// Every tool change turns off the second cursor and resets its button, whichever tool is
		// chosen.
		cursore2Attivo = false;
		graficoTabbed.addCursore2(false);
		switch(tasto){
			case 1:
				if(graficoTabbed.getMode()==7)
					graficoSelectnodeB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				else{
					multiSincro.setAggiornaVideo(true);
					// When the map is also in selection mode, the map's sessions/laps choice is
					// aligned with the chart's before entering mode 7: sessions on the chart gives
					// sessions on the map, otherwise laps.
					if((mappaGPS.getMode()==7)){
						if(sessioniGraficorbMenuItem.isSelected()){
							if(giriMapparbMenuItem.isSelected()){
								sessioniMapparbMenuItem.setSelected(true);
								setMappaGiri(true);
							}
						}else{
							if(!giriMapparbMenuItem.isSelected()){
								giriMapparbMenuItem.setSelected(true);
								setMappaGiri(false);
							}
						}
					}
					graficoTabbed.setMode(7);
					graficoSelectnodeB.setBackground(new Color(0.72f,0.81f,0.89f,1));
				}
				break;
			case 2:
				if(dialogXY!=null)
					dialogXY.setMode(3);
				graficoTabbed.setMode(3);
				graficoViewPB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 3:
				if(dialogXY!=null)
					dialogXY.setMode(4);
				graficoTabbed.setMode(4);
				graficoViewMB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 4:
				if(dialogXY!=null)
					dialogXY.setMode(2);
				graficoTabbed.setMode(2);
				graficoViewFB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 5:
				if(dialogXY!=null)
					dialogXY.setMode(5);
				graficoTabbed.setMode(5);
				graficoMoveB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;
			case 6:
				if(dialogXY!=null)
					dialogXY.setMode(8);
				graficoTabbed.setMode(8);
				fastMoveB.setBackground(new Color(0.72f,0.81f,0.89f,1));
			break;

		} 
	}

	abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		MyItemAction(String name){
			setName(name);
		}

		void setName(String name){
			putValue("Name",name);
		}
	}



	public  void doCOM(){
		// The port choice runs on a separate thread, so showComDialog is not called on the event
		// thread.
		sceltaPortaThread = new Thread(){
			public void run(){
				showComDialog();
			}
		};
		sceltaPortaThread.start();
	}

	public void showOffsetDialog(){
		OffsetDialog d = new OffsetDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showMathDialog(){
		MathDialog d= new MathDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showGearDialog(){
		GearDialog d= new GearDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showFiltriDialog(){
		FilterDialog d = new FilterDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void showRitardoDialog(boolean confronto){
		RitardoVideo d = new RitardoVideo(this);
		if(confronto)
			d.setVideoConfronto(true);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void apriFile(File fileDownlaod){
		// The session count before loading is recorded so sessions added by the load can be told
		// apart from the ones already present.
		sessioniIniziali = DanasDataStructure.getInstance().getNSessions();
		doApriSessioni(false,true,fileDownlaod);
	}

	public void doDownload(){

		chosenPortName = DanasPreferences.getPrefCom();

		try{
			DownloadDialog d = new DownloadDialog(this,chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
			if(d.isDataDownloaded())
			{
				if(d.isSavedOnFile())
				{
					int risposta = JOptionPane.showConfirmDialog(this, Language.string("Vuoi caricare i nuovi dati?"),Language.string("Info"),JOptionPane.YES_NO_OPTION);
					// A downloaded file already saved on disk is loaded only if the user agrees.
					// Otherwise the downloaded file is always loaded.
					if(risposta==JOptionPane.OK_OPTION ||risposta==JOptionPane.YES_OPTION)
					{
						OpenSessionDialog d1 = null;
						sessioniIniziali = DanasDataStructure.getInstance().getNSessions();					
						doApriSessioni(false,true,new File(d.getFileName()));
					}
				}else
				{
					OpenSessionDialog d1 = null;
					sessioniIniziali = DanasDataStructure.getInstance().getNSessions();
					doApriSessioni(false,true,new File(d.getFileName()));
				}
			}
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraMini(){
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			CircuitDialog d = new CircuitDialog(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraDasyX(){
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			CircuitDialogDasyX d = new CircuitDialogDasyX(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraChrome(){
		ChromeCircuitDialog d = new ChromeCircuitDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doConfiguraDae(){
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			DaeDialog d = new DaeDialog(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(UnknownPortException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doConfiguraDasy(){
		chosenPortName = DanasPreferences.getPrefCom();
		try{
			OnLineDialog d = new OnLineDialog(this, chosenPortName);
			d.setLocationRelativeTo(null);
			d.setVisible(true);
		}catch(IOException e1){
			JOptionPane.showMessageDialog(this,Language.string("Porta seriale inesistente o non selezionata!."),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
	}

	public void doLista(){
		CircuitSplitDialog d = new CircuitSplitDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doGiriManuale(){
		TraguardiManualiDialog d = new TraguardiManualiDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		// The dialog gets the synchronizer only after setVisible returns; if the dialog is modal,
		// it is not set while the dialog is showing. The same applies in doDds.
		d.setMultisincro(multiSincro);
	}

	public void doDds(){
		CurvaCurvaDialog d = new CurvaCurvaDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
		d.setMultisincro(multiSincro);
	}

	public void doSettingChrome(){
		ChromeSettingsDialog d = new ChromeSettingsDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doCaricaCircuito(){
		SceltaCircuitoDialog d = new SceltaCircuitoDialog(this, mappaGPS);
		d.setLocationRelativeTo(null);
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setVisible(true);
	}

	public void doSalvaCircuito(){
		Circuit circuito = mappaGPS.esportaTraguardi();
		SalvaCircuitoDialog d = new SalvaCircuitoDialog(this,circuito);
		mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doImpostaSettaggi(){
		SettingsDialog d = new SettingsDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void apriModificaSettaggi(File f){
		SettingsDialog d = new SettingsDialog(this);
		d.setLocationRelativeTo(null);
		// A file named exactly "Default" is read from ./defaultSettings.cfg in the working
		// directory instead of from its own path.
		if(f.getName().equals("Default"))
			d.caricaSettaggi(new File("./defaultSettings.cfg"));
		else
			d.caricaSettaggi(f);
		d.setVisible(true);
	}

	public void doCalibrazione(){
		DanasCalibration dc = new DanasCalibration(this);
		dc.showDialog();
	}
	public void doSettaggiDasy4(){
		SettingsDasy4 sett = new SettingsDasy4(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);
	}
	public void doSettaggiDasy6(){
		SettingsDasy6 sett = new SettingsDasy6(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);
	}
	public void doSettaggiDasyX(){
		SettingsDasyX sett = new SettingsDasyX(this);
		sett.setLocationRelativeTo(null);
		sett.setVisible(true);
	}

	public int doRimuoviTutto(){
		int risposta = JOptionPane.showConfirmDialog(this,Language.string("Rimuovere tutte le sessioni?"),Language.string("Conferma"),JOptionPane.YES_NO_OPTION);
		// Returns 0 if the user cancels and 1 if all sessions are removed, so callers can tell
		// whether anything changed.
		if((risposta==JOptionPane.CLOSED_OPTION)||(risposta==JOptionPane.NO_OPTION))return 0;
		ds.removeAllSessions();
		System.out.println("refresh all table 5");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		return 1;

	}

	public void chiudi(){
		int conferma = JOptionPane.showConfirmDialog(this,Language.string("Sei sicuro di voler uscire ?"),Language.string("ATTENZIONE"),JOptionPane.YES_NO_OPTION);
		// Closing the confirm dialog counts as No. Preferences are saved before dispose and
		// System.exit.
		if( (conferma==JOptionPane.CLOSED_OPTION) || (conferma==JOptionPane.NO_OPTION) ) return;
		salvaPreferenze();
		dispose();
		System.exit(0);
	}

	public void doCancellaSelezionate(){
		int risposta = JOptionPane.showConfirmDialog(this,Language.string("Rimuovere le sessioni selezionate?"),Language.string("Conferma"),JOptionPane.YES_NO_OPTION);

		if((risposta==JOptionPane.CLOSED_OPTION)||(risposta==JOptionPane.NO_OPTION)) return;
		Vector<Integer> elencoSessioniSelezionate = new Vector<Integer>();
		
		// The default session's ID is read before removal, because afterwards the default session
		// may no longer exist. The IDs collected below are loop indices, so this check assumes a
		// session's ID equals its 1-based position.
		Integer defaultId = ds.getDefaultSession().getSessionID();
		// Notifications stay off while several sessions are removed and the default session and
		// lap are reassigned. They are turned back on before setChange, so listeners receive a
		// single REMOVE_SESSION event.
		DanasDataStructure.getInstance().disableNotifier();
		// Session indices start at 1 and the upper bound is inclusive, matching getSession(1) used
		// below.
		for(int i=1; i <= ds.getNSessions();i++){
			if(ds.getSession(i).isSelected()){
				elencoSessioniSelezionate.add(i);
			}
		}
		ds.removeSession(elencoSessioniSelezionate);
		if(elencoSessioniSelezionate.contains(defaultId)){
			// If the default session was among those removed, session 1 of the remaining list
			// becomes the new default.
			ds.setDefaultSession(ds.getSession(1));
		}
		if(ds.getDefaultLap()!=null){
			// The default lap is cleared and recomputed only when its session was removed.
			if(elencoSessioniSelezionate.contains(ds.getDefaultLap().getSession().getSessionID())){
				ds.setDefaultLapNull();
				ds.aggiornaDefaultLap();
			}
		}
			
		DanasDataStructure.getInstance().enableNotifier();
		System.out.println("refresh all table 6");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();
		DanasDataStructure.getInstance().setChange(DanasDataStructureConstants.ChangeType.REMOVE_SESSION);
	}

	public void doSalvaTutto(){

		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"),FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null) return;
		String nome = fd.getFile();
		// Adds ".dat" when missing, so "run1" becomes "run1.dat".
		if(!nome.endsWith(".dat"))
			nome = nome + ".dat";
		File f = new File(fd.getDirectory(),nome);
		
		if(!f.isAbsolute())
			f = new File(f.getAbsolutePath());

		// The file is created only when it is new and its parent directory is writable. An
		// existing read-only file stops the save with an error. In any other case the method goes
		// on without creating the file.
		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try{
				f.createNewFile();
			}catch(IOException e){e.printStackTrace();}
		}else if(f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The flag is cleared before either thread starts, so the monitor thread never reads a
		// stale true from an earlier save. fileSalvataggio must also be set before the save thread
		// reads it.
		salvataggioCompletato = false;
		fileSalvataggio = f;
		
		/**
		 * Faccio partire il thread di controllo del salvataggio
		 */
		salvataggioMonitorThread = new Thread(){
			public void run(){
				monitorSalvataggio();
			}
		};
		// Both the monitor and the save thread are daemons, so the JVM can exit (for example
		// through chiudi) while a save is still writing.
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		/**
		 * Faccio partire il thread del salvataggio
		 */
		salvataggioThread = new Thread() {
			public void run() {
				// Runs off the event thread. salvataggioCompletato is set to true only after
				// saveDataStructure returns, and it is set even if that method fails internally
				// without throwing.
				ds.saveDataStructure(fileSalvataggio,false);
				salvataggioCompletato = true;
				System.out.println("salavataggio completato");
				salvataggioThread = null;
			}
		};
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();		
	}

	public void esportaPref(){
		
		FileDialog fd = new FileDialog(this,Language.string("Esporta preferenze"),FileDialog.SAVE);
		fd.setFile("*.xml");
		fd.setVisible(true);
		if(fd.getFile()==null) return;
		File f = new File(fd.getDirectory(),fd.getFile());
		if(!f.isAbsolute())
			f = new File(f.getAbsolutePath());

		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try{
				f.createNewFile();
			}catch(IOException ex){ex.printStackTrace();}
		}else if(f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(null,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
		}
		DanasPreferences.esporta(f);
		JOptionPane.showMessageDialog(null,Language.string("Preferenze esportate"),Language.string("Info"),JOptionPane.INFORMATION_MESSAGE);
	}

	public void doSalvaSelezionate(){

		FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"),FileDialog.SAVE);
		fd.setFile("*.dat");
		fd.setVisible(true);
		if(fd.getFile()==null) return;
		String nome = fd.getFile();
		if(!nome.endsWith(".dat"))
			nome = nome + ".dat";
		File f = new File(fd.getDirectory(),nome);
		
		if(!f.isAbsolute())
			f = new File(f.getAbsolutePath());

		if(!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try{
				f.createNewFile();
			}catch(IOException e){e.printStackTrace();}
		}else if(f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
		}

		salvataggioCompletato = false;
		fileSalvataggio = f;
		
		/**
		 * Faccio partire il thread di controllo del salvataggio
		 */
		salvataggioMonitorThread = new Thread(){
			public void run(){
				monitorSalvataggio();
			}
		};
		salvataggioMonitorThread.setDaemon(true);
		salvataggioMonitorThread.start();
		
		/**
		 * Faccio partire il thread del salvataggio
		 */
		salvataggioThread = new Thread() {
			public void run() {
				// The second argument is true here and false in doSalvaTutto; it is the only
				// difference between saving the selected sessions and saving all of them.
				ds.saveDataStructure(fileSalvataggio,true);
				salvataggioCompletato = true;
				System.out.println("salavataggio completato");
				salvataggioThread = null;
			}
		};
		salvataggioThread.setDaemon(true);
		salvataggioThread.start();			
	}

	public void aggiornaCanaliMatematici(boolean mostraFinestrella,boolean canaliMath){
		graficoTabbed.aggiornaCanaliMatematici(mostraFinestrella,canaliMath);
	}

	public void doEsporta(){
		DanasExportDialog d = new DanasExportDialog(this);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}


	/**
	 * Builds the settings file name from a name with "_"-separated fields: the first field and the
	 * part of the third field before the first ".". For example, "abc_x_0412.dat" gives
	 * "abc_Settaggi_0412Danas.cfg". With fewer than three fields it returns "noSettaggiFile.tst".
	 * An empty name makes nextToken throw NoSuchElementException.
	 */
	public String getNomeSettaggi(String nomeFile){
		String nome ="nome";
		String data ="data";
		String settaggi;

		String data1="data";
		StringTokenizer st = new StringTokenizer(nomeFile,"_");
		String t=st.nextToken();
		if(t!=null)
			nome=t;
		if(st.hasMoreTokens()){
			t=st.nextToken();
			if(st.hasMoreTokens()){
				t=st.nextToken();
				if(t!=null)
					data1=t;
				st=new StringTokenizer(data1,".");
				if(st.hasMoreTokens()){
					data=st.nextToken();

				}
				settaggi = nome+"_Settaggi_"+data+"Danas.cfg";
			}else{
				return "noSettaggiFile.tst";
			}

		}else{
			return "noSettaggiFile.tst";
		}
		return settaggi;

	}
	
	/**
	 * Each converter runs in its own try block, so a failure in one still lets the others run on
	 * the same path.
	 */
	private void eseguoConversioni()
	{
		try
		{
			new convertiDasy6(path);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			new convertiChrome(path);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			new ConvertiDasyX(path);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
