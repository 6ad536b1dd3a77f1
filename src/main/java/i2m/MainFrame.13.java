package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasSessionSettings;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.mappa.Mappa2D;
import i2m.mappa.PuntoTraguardo;
import i2m.onLine.convertiDasy6;
import i2m.traguardi.Circuit;
import i2m.traguardi.SceltaCircuitoDialog;
import i2m.video.Player;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;
import javax.media.ControllerListener;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame extends javax.swing.JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener,
		ChangeListener, ControllerListener, AncestorListener, PropertyChangeListener {

	Player frameVideo = null;
	JCheckBoxMenuItem cbMenuItemMappa;
	JCheckBoxMenuItem cbMenuItemTabella;
	JCheckBoxMenuItem cbMenuXY;
	JCheckBoxMenuItem cbMenuStechio;
	JCheckBoxMenuItem cbMenuItemVideoCompare;
	JCheckBoxMenuItem cbMenuItemVideo;
	JCheckBoxMenuItem cbMenuItemInfo;
	JCheckBoxMenuItem cbMenuWifi;
	JCheckBoxMenuItem cbMenuItemInfoSelezionati;
	JCheckBoxMenuItem cbMenuItemStatistiche;
	JCheckBoxMenuItem cbMenuItemIcone;
	JCheckBoxMenuItem cbMenuItemTraguardo;
	JCheckBoxMenuItem cbMappaFuori;
	JCheckBoxMenuItem cbTabellaFuori;
	JCheckBoxMenuItem precalcolaMathItem;
	JMenuItem alarmAperturaItem;
	ContenitoreGrafico graficoTabbed;
	DanasDataStructure ds;
	DanasParser dp;
	JRadioButtonMenuItem menuItemOpzione1;
	JRadioButtonMenuItem menuItemOpzione2;
	JRadioButtonMenuItem menuItemOpzione3;
	JRadioButtonMenuItem menuItemOpzione4;
	JRadioButtonMenuItem menuItemOpzione5;
	JRadioButtonMenuItem menuItemOpzione6;
	JRadioButtonMenuItem spazioRbMenuItem;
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

	Mappa2D mappaGPS;

	private GraficoXYDialog dialogXY;

	private void setFullScreen(boolean full) {
		// spegne le finestre secondarie
		if (cbMenuXY.isSelected())
			cbMenuXY.setSelected(false);
		if (cbMenuStechio.isSelected())
			cbMenuStechio.setSelected(false);
		if (cbMenuItemVideoCompare.isSelected())
			cbMenuItemVideoCompare.setSelected(false);
		if (cbMenuWifi.isSelected())
			cbMenuWifi.setSelected(false);

		if (cbMenuItemInfoSelezionati.isSelected())
			cbMenuItemInfoSelezionati.setSelected(false);
		if (cbMenuItemStatistiche.isSelected())
			cbMenuItemStatistiche.setSelected(false);
		if (cbMenuItemVideo.isSelected())
			cbMenuItemVideo.setSelected(false);

		// Undecorated can be changed only on a non-displayable frame, hence dispose() before
		// setUndecorated and setVisible(true) after.
		this.dispose();
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		this.setUndecorated(full);

		this.setVisible(true);

		// Eseguo il controllo se mappa,xy,parametri... erano fuori dalla
		// finestra principale

		if (cbMenuItemMappa.isSelected() && cbMappaFuori.isSelected()) {
			cbMenuItemMappa.setSelected(false);
			cbMenuItemMappa.setSelected(true);
		}
		if (cbMenuItemTabella.isSelected() && cbTabellaFuori.isSelected()) {
			cbMenuItemTabella.setSelected(false);
		}

		if (cbMenuItemIcone.isSelected()) {
			cbMenuItemIcone.setSelected(false);
			cbMenuItemIcone.setSelected(true);
		}

		if (cbMenuItemInfo.isSelected() && DanasPreferences.getInfoFuori()) {
			cbMenuItemInfo.setSelected(false);
			cbMenuItemInfo.setSelected(true);
		}

	}

	int sessioniIniziali = 0;
	boolean caricaSettings = true;
	boolean settaggioEsterno = false;
	private boolean conversioneFinita = false;
	private String path;

	private OpenSessionDialog d = null;

	private void eseguiOperazioniPostApertura() {
		/* Se ci sono nuove sessioni applico i settaggi e ricalcolo giri e valori */
		if (DanasDataStructure.getInstance().getNSessions() != sessioniIniziali) {

			// Sessions are numbered from 1, so the new ones are sessioniIniziali+1 up to
			// getNSessions(); the loop index is 0-based and the session id is always numSess + 1.
			// Example: 3 sessions before and 5 after give the ids 4 and 5.
			for (int numSess = sessioniIniziali; numSess < DanasDataStructure
					.getInstance().getNSessions(); numSess++) {

				// External settings are applied only when a settings file was found next to the
				// opened file. With getTipoSettaggi() == 1 they always override; with 0 they apply
				// only to sessions that carry no internal settings.
				if (caricaSettings
						&& settaggioEsterno
						&& ((getTipoSettaggi() == 0 && !DanasDataStructure
								.getInstance().getSession(numSess + 1)
								.getSettaggioInterno()) || getTipoSettaggi() == 1)) {

					settaggiImportati.setSessionID(numSess + 1);
					settaggiImportati.refreshSettings();
				}
			}

			// Distances are computed first, then laps from the finish line, and lap distances only
			// after a finish line may have been imported, so calcolaSpaziPercorsiLap and
			// ricalcolaValoriGiri see the final laps.
			DanasDataStructure.getInstance().calcolaSpaziPercorsiSessioni(
					sessioniIniziali);
			calcolaNuoviGiri(sessioniIniziali);

			// se manca il traguardo, importa quello del circuito in cui cade
			// il primo punto GPS
			if (cbMenuItemTraguardo.isSelected()
					&& !mappaGPS.esisteTraguardo()) {

				DanasDataStructure dati = DanasDataStructure.getInstance();

				if (dati.getPrimoPuntoGPS() != null) {

					Circuit c = SceltaCircuitoDialog.trovaCircuito(
							dati.getPrimoPuntoGPS().getLat(), dati
									.getPrimoPuntoGPS().getLon());

					if (c != null) {
						mappaGPS.importaTraguardi(c);
					}

				}
			}

			DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();

			System.out.println("Ricalcola valorigiri 1");
			DanasDataStructure.getInstance().ricalcolaValoriGiri();

		}
		// riabilita il notifier e segnala il change type NEW_DATA
		DanasDataStructure.getInstance().enableNotifier();
		DanasDataStructure.getInstance().setChange(
				DanasDataStructureConstants.ChangeType.NEW_DATA);

		if (alarmAperturaItem.isSelected()) {

			// Alarms and math channels run only on the sessions added by this load,
			// sessioniIniziali+1 through the current count.
			eseguiTestAllarmi(sessioniIniziali + 1, DanasDataStructure
					.getInstance().getNSessions(), false);
		}

		if (precalcolaMathItem.isSelected()) {
			precalcolaMatematici(sessioniIniziali + 1, DanasDataStructure
					.getInstance().getNSessions());

		}
	}

	private File fileDaCaricare;
	private File fileDaAprire;

	public void doApriSessioni(boolean openAll, boolean downloadData,
			File fileDownlaod) {

		// imposta il modo di visualizzazione dei grafici
		if (!modoImpostato) {
			graficoTabbed.setModo(modoAttuale, spazioRbMenuItem.isSelected(),
					numeroGrafici);
			modoImpostato = true;
		}
		sessioniIniziali = 0;
		JFileChooser fileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Sessioni", "txt", "dat");
		fileChooser.setFileFilter(filter);

		String s = DanasPreferences.getPrefDirectory("openSessioni");
		if (s != null) {
			fileChooser.setCurrentDirectory(new File(s));
		}
		caricaSettings = true;
		settaggioEsterno = false;

		File f;
		int res = 0;

		// A downloaded file skips the chooser and counts as approved; only a chooser pick updates
		// the remembered directory.
		if (!downloadData)
			res = fileChooser.showOpenDialog(this);
		else
			res = JFileChooser.APPROVE_OPTION;

		if (!downloadData)
			DanasPreferences.setPrefDirectory("openSessioni", fileChooser
					.getCurrentDirectory().toString());

		if (res == JFileChooser.APPROVE_OPTION || downloadData) {
			f = null;

			if (!downloadData) {

				f = fileChooser.getSelectedFile();
				path = f.getAbsolutePath();
				s = DanasPreferences.getPrefDirectory("openSessioni");

				// The settings file is looked for in the remembered directory, under a name
				// derived from the data file's name; without it caricaSettings is false and no
				// settings are imported.
				File fileSettaggi = new File(s + File.separator
						+ getNomeSettaggi(f.getName()));

				System.out.println("file=" + s + File.separator
						+ getNomeSettaggi(f.getName()));
				try {
					f.setReadable(true);
				} catch (Exception e) {
				}

				if (fileSettaggi.exists()) {

					settaggioEsterno = true;
					settaggiImportati.setSettingsFileName(fileSettaggi
							.getAbsolutePath());

				} else {
					caricaSettings = false;
				}
				fileDaAprire = f;

			} else {
				caricaSettings = false;
				f = fileDownlaod;
				fileDaAprire = f;
				path = f.getAbsolutePath();

				// Downloaded data is always loaded directly, never through the session dialog.
				openAll = false;

			}

			// Taken before any loading starts; eseguiOperazioniPostApertura compares the new count
			// with this one to find the sessions just added.
			sessioniIniziali = DanasDataStructure.getInstance().getNSessions();
			try {
				// If the check throws IOException, the file is opened without asking.
				if (convertiDasy6.isFileDasy6(f.getAbsolutePath())) {
					int risposta1 = JOptionPane
							.showConfirmDialog(
									this,
									Language.string("ATTENZIONE: Se il file è su chiavetta USB la conversione lo " +
											"renderà illegibile alla Dasy6.Continuare?"),
									Language.string("Conferma"),
									JOptionPane.YES_NO_OPTION);

					// Closing the confirmation dialog counts as a refusal, so nothing is converted
					// or loaded.
					if (risposta1 == JOptionPane.CLOSED_OPTION
							|| risposta1 == JOptionPane.NO_OPTION) {
						return;
					}
				}
			} catch (IOException e1) {
			}
			conversioneFinita = false;

			// Runs before the load thread is started, so monitorConversione is already polling
			// while eseguoConversioni runs; conversioneFinita was reset to false just above, so
			// the monitor waits until that thread sets it back to true.
			new Thread() {
				public void run() {

					monitorConversione();

				}
			}.start();

			// With openAll the user picks sessions in OpenSessionDialog inside the thread;
			// otherwise the whole file is parsed by caricaFile. Both then run the same post-open
			// steps.
			if (openAll) {

				setEnabled(false);

				apriFile = new Thread() {
					public void run() {

						DanasDataStructure.getInstance().disableNotifier();
						eseguoConversioni();
						conversioneFinita = true;

						d = new OpenSessionDialog(MainFrame.this, fileDaAprire,
								dp);
						d.setLocationRelativeTo(null);
						d.setVisible(true);

						// statistiche e giri
						eseguiOperazioniPostApertura();

					}
				};

				this.fileDaCaricare = f;
				apriFile.start();
				// The frame is re-enabled right after the thread starts, not when loading ends.
				setEnabled(true);
			}

			else {

				apriFile = new Thread() {
					public void run() {

						DanasDataStructure.getInstance().disableNotifier();
						eseguoConversioni();
						conversioneFinita = true;

						caricaFile();

						eseguiOperazioniPostApertura();

					}
				};

				this.fileDaCaricare = f;
				apriFile.start();

				setEnabled(true);

			}

		}
		System.out.println("Fine caricamento dati");

	}

	public void refreshStruttura() {

		System.out.println("refresh all table 7");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		SessionViewerGiri.refreshAll();

	}

	public void bloccaCurve(boolean blocca) {

		// Locking curves turns off translation; for selected sessions every lap's time offset is
		// reset to 0 and made non-translatable.
		DanasDataStructure.getInstance().setModTraslazione(!blocca);

		if (blocca) {
			for (int i = 1; i <= DanasDataStructure.getInstance()
					.getNSessions(); i++) {
				DanasSession sess = DanasDataStructure.getInstance()
						.getSession(i);
				if (sess.isSelected()) {
					for (int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {

						sess.getLap(giro).setOffsetTempo(0);
						sess.getLap(giro).setTraslabile(false);
					}
				}
			}
		} else {

			// On unlock only the default lap, when present, is selected and kept fixed as the
			// reference.
			if (DanasDataStructure.getInstance().getDefaultLap() != null) {
				DanasDataStructure.getInstance().getDefaultLap()
						.setSelected(true);
				DanasDataStructure.getInstance().getDefaultLap()
						.setTraslabile(false);
			}

		}

		graficoTabbed.aggiornaCurve();
		System.out.println("refresh all table 8");
		TableWindow.refreshAll();
	}

	// indica il modo di visualizzazione attuale
	private int modoAttuale = 1;
	private boolean modoImpostato = false;

	private int numeroGrafici = 1;

	DanasSessionSettings settaggiImportati = new DanasSessionSettings();

	Vector<IstogrammaDialog> elencoIstogrammi = new Vector<IstogrammaDialog>();

	/**
	 * Returns the index of the selected histogram set; 0 means none and is also the fallback.
	 */
	private int getSelectedSetIstogrammi() {
		if (menuItemIsto0.isSelected()) {
			return 0;
		} else if (menuItemIsto1.isSelected()) {
			return 1;
		} else if (menuItemIsto2.isSelected()) {
			return 2;
		} else if (menuItemIsto3.isSelected()) {
			return 3;
		} else if (menuItemIsto4.isSelected()) {
			return 4;
		} else if (menuItemIsto5.isSelected()) {
			return 5;
		} else if (menuItemIsto6.isSelected()) {
			return 6;
		} else if (menuItemIsto7.isSelected()) {
			return 7;
		} else if (menuItemIsto8.isSelected()) {
			return 8;
		} else if (menuItemIsto9.isSelected()) {
			return 9;
		} else if (menuItemIsto10.isSelected()) {
			return 10;
		} else {
			return 0;
		}
	}

	private void aggiornaNomiSetIstogrammi() {
		menuItemIsto0.setText(Language.string("Nessuno"));
		menuItemIsto1.setText(DanasPreferences.getNomeSetIstogrammi(1));
		menuItemIsto2.setText(DanasPreferences.getNomeSetIstogrammi(2));
		menuItemIsto3.setText(DanasPreferences.getNomeSetIstogrammi(3));
		menuItemIsto4.setText(DanasPreferences.getNomeSetIstogrammi(4));
		menuItemIsto5.setText(DanasPreferences.getNomeSetIstogrammi(5));
		menuItemIsto6.setText(DanasPreferences.getNomeSetIstogrammi(6));
		menuItemIsto7.setText(DanasPreferences.getNomeSetIstogrammi(7));
		menuItemIsto8.setText(DanasPreferences.getNomeSetIstogrammi(8));
		menuItemIsto9.setText(DanasPreferences.getNomeSetIstogrammi(9));
		menuItemIsto10.setText(DanasPreferences.getNomeSetIstogrammi(10));
	}

	private void aggiungiFinestraIstogramma() {
		IstogrammaDialog istogramma = new IstogrammaDialog(this);
		istogramma.setVisible(true);
		elencoIstogrammi.add(istogramma);
	}

	/**
	 * Hides every histogram dialog and forgets them; a new one must be added with
	 * aggiungiFinestraIstogramma.
	 */
	public void chiudiTuttiIstogrammi() {
		for (int i = 0; i < elencoIstogrammi.size(); i++) {
			if (elencoIstogrammi.get(i) != null) {
				elencoIstogrammi.get(i).setVisible(false);
			}
		}
		elencoIstogrammi.clear();
	}

	public void aggiornaCurveIstogrammi() {
		for (int i = 0; i < elencoIstogrammi.size(); i++) {
			if (elencoIstogrammi.get(i) != null
					&& elencoIstogrammi.get(i).isVisible()) {
				elencoIstogrammi.get(i).aggiornaCurve();
			}
		}
	}

	private void mostraDialogXy() {
		if (cbMenuXY.isSelected()) {
			// The XY dialog is created once and reused; size and position are reapplied from
			// preferences each time it is shown.
			if (dialogXY == null) {
				dialogXY = new GraficoXYDialog(this);
				dialogXY.addWindowListener(this);
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(),
						DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(),
						DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				dialogXY.aggiornaNomi();
				dialogXY.setSincronizzazione(true);
				dialogXY.caricaPreferenze(0);
				dialogXY.aggiornaCurve();
			} else {
				dialogXY.setSize(DanasPreferences.getlLarghezzaXY(),
						DanasPreferences.getAltezzaXY());
				dialogXY.setLocation(DanasPreferences.getPosizioneXXY(),
						DanasPreferences.getPosizioneYXY());
				dialogXY.setVisible(true);
				dialogXY.setSincronizzazione(true);
				dialogXY.aggiornaNomi();
				dialogXY.caricaPreferenze(0);
				dialogXY.aggiornaCurve();
			}
			dialogXY.setMode(graficoTabbed.getMode());
		} else if (dialogXY != null) {
			dialogXY.setVisible(false);
			dialogXY.setSincronizzazione(false);
		}
	}

	/**
	 * Point 0 is the main finish line, points 1..getNSplit() are splits; each crossing uses y0 and
	 * the latitude derived from (x0, y0). The frame stays disabled during the calculation.
	 */
	public void calcolaNuoviGiri(int startingSession) {
		setEnabled(false);
		// traguardo principale (punto 0)
		if (mappaGPS.esisteTraguardo()) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(0);
			double x0 = p.getX();
			double y0 = p.getY();
			long verso = p.getVerso();
			DanasDataStructure.getInstance().calcolaGiri(y0,
					Mappa2D.GeometricaToLatitudine(x0, y0),
					Mappa2D.dimensioneTraguardo, verso, startingSession);
		}
		// split intermedi (punti da 1 a numeroSplit)
		int numeroSplit = mappaGPS.getNSplit();
		for (int i = 1; i <= numeroSplit; i++) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(i);
			double x0 = p.getX();
			double y0 = p.getY();
			long verso = p.getVerso();
			DanasDataStructure.getInstance().calcolaSplit(y0,
					Mappa2D.GeometricaToLatitudine(x0, y0),
					Mappa2D.dimensioneTraguardo, verso, startingSession);
		}
		setEnabled(true);
	}

	public void aggiornaTabellaTempi() {
		System.out.println("refresh all table 10");
		TableWindow.refreshAll();
	}

	/**
	 * Calcola automaticamente il verso dei traguardi che non ne hanno uno
	 * impostato (-1).
	 * 
	 * @return true se per almeno un traguardo il verso non è stato trovato
	 */
	public boolean calcolaVersoAttraversamenti(int numeroSessione,
			int velocitaMinima) {
		double verso = 0.0;
		boolean versoNonTrovato = false;
		if (mappaGPS.esisteTraguardo()) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(0);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine == -1.0) {
				verso = ds.calcolaVersoAutomatico(y0,
						Mappa2D.GeometricaToLatitudine(x0, y0),
						Mappa2D.dimensioneTraguardo, velocitaMinima,
						numeroSessione);
				if (verso == -1.0) {
					versoNonTrovato = true;
				}
				p.setVerso((long) verso);
			}
			// Prints the last computed direction, or 0.0 when this line already had one.
			System.out.println("verso traguardo=" + verso);
		}
		int numeroSplit = mappaGPS.getNSplit();
		for (int i = 1; i <= numeroSplit; i++) {
			PuntoTraguardo p = mappaGPS.getPuntoTraguardo(i);
			double x0 = p.getX();
			double y0 = p.getY();
			double versoOrigine = p.getVerso();
			if (versoOrigine == -1.0) {
				verso = ds.calcolaVersoAutomatico(y0,
						Mappa2D.GeometricaToLatitudine(x0, y0),
						Mappa2D.dimensioneTraguardo, velocitaMinima,
						numeroSessione);
				if (verso == -1.0) {
					versoNonTrovato = true;
				}
				p.setVerso((long) verso);
			}
			System.out.println("verso split" + i + "=" + verso);
		}
		return versoNonTrovato;
	}

	/**
	 * Runs on the loading thread; the daemon monitor reports parse progress starting from 0% and
	 * cannot keep the JVM alive.
	 */
	public void caricaFile() {

		setVisible(true);
		setEnabled(false);

		ds.setPercentualeApertura(0);

		aperturaMonitorThread = new Thread() {
			public void run() {
				monitorApertura();
			}
		};

		aperturaMonitorThread.setDaemon(true);
		aperturaMonitorThread.start();

		dp.FillDsFromFile(fileDaCaricare);

		setEnabled(true);
		setVisible(true);

	}

	private Thread aperturaMonitorThread = null;

	private Thread apriFile;

	public void doMostraHelp() {

		HelpDialog d = new HelpDialog(this);
		d.setAlwaysOnTop(true);
		d.setLocationRelativeTo(null);
		d.setVisible(true);
	}

	public void doCaricaVideo() {
		if (null != frameVideo) {
			frameVideo.apriVideo();
		}
	}

	public void doStartVideo() {
		if (null != frameVideo) {
			frameVideo.playVideo();
		}
	}

	public void doPausaVideo() {
		if (null != frameVideo) {
			frameVideo.pausaVideo();
		}
	}

	public void doStopVideo() {
		if (null != frameVideo) {
			frameVideo.stopVideo();
		}
	}

	public void doFullVideo() {
		if (null != frameVideo) {
			frameVideo.setZoom("full");
		}
	}

	/**
	 * Returns 1..6 for the chosen map view, 1 when none is selected.
	 */
	public int getVistaSuMappaImpostata() {
		if (menuItemOpzione1.isSelected()) {
			return 1;
		} else if (menuItemOpzione2.isSelected()) {
			return 2;
		} else if (menuItemOpzione3.isSelected()) {
			return 3;
		} else if (menuItemOpzione4.isSelected()) {
			return 4;
		} else if (menuItemOpzione5.isSelected()) {
			return 5;
		} else if (menuItemOpzione6.isSelected()) {
			return 6;
		} else {
			return 1;
		}

	}
}
