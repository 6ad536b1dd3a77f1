package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.DataStructure.sessionViewer.SessionViewerGiri;
import i2m.Dialog.StechioDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.video.Player;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DeallocateEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements
		WindowListener, InternalFrameListener,
		ActionListener, ItemListener, KeyListener, ChangeListener,
		ControllerListener, AncestorListener, PropertyChangeListener {

	TableWindow tabellaDati;
	JSplitPane splitPaneSuGiu; // contiene: splitPaneSxDx e tabella
	JSplitPane splitPaneSxDx; // contiene:contenitoreGraficiTabbed e contenitoreMappaTabbed
	JDialog frameMappa = null;
	JDialog frameTabella = null;
	Player frameVideo = null;
	Player frameVideoCompare = null;
	JInternalFrame mappa;
	JInternalFrame tabella;
	JInternalFrame info;
	JCheckBoxMenuItem cbMenuStechio;
	JCheckBoxMenuItem cbMenuItemVideoCompare;
	JCheckBoxMenuItem cbMenuItemVideo;

	SincronizzatoreMappaGraficoVideo multiSincro;

	ContenitoreGrafico graficoTabbed;
	ContenitoreMappa mappaTabbed;

	DanasDataStructure ds;
	JRadioButtonMenuItem sessioniGraficorbMenuItem;

	Mappa2D mappaGPS;

	JTabbedPane tabPrincipale; // 1: session viewer, 2: lap viewer

	InfoNewDialog infoDialogMain;
	private StechioDialog stechio;
	private boolean stop;
	private JComboBox comboMode;

	boolean ctrlPressed = false;
	boolean altPressed = false;

	private boolean mostraMappaSplit = true; // true: in split, false: in finestra separata
	private boolean mostraTabellaSplit = true; // true: in split, false: in finestra separata
	private boolean mostraInfoSplit = true; // true: in split, false: in finestra separata

	private boolean aggiornaDimensioniInfo = false;

	@Override
	public void internalFrameIconified(InternalFrameEvent arg0) {
		// Divider positions are saved before the map leaves the split, because removing it changes
		// the layout. windowClosing restores these values when the map comes back.
		if (arg0.getInternalFrame().equals(mappa)) {
			DanasPreferences.setPrefSxDxSize(splitPaneSxDx
					.getDividerLocation());
			DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu
					.getDividerLocation());
			rimuoviMappa(mappaTabbed);
			mostraMappaSplit = false;
			frameMappa.setVisible(true);
			// Focus goes back to the main frame so the keyboard shortcuts in keyPressed keep
			// working while the detached window is shown.
			requestFocus();
			frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(),
					DanasPreferences.getAltezzaMappa());
			frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(),
					DanasPreferences.getPosizioneMappaY());
		}
		if (arg0.getInternalFrame().equals(tabella)) {
			DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu
					.getDividerLocation());
			rimuoviTabella(tabellaDati);
			mostraTabellaSplit = false;
			frameTabella.setVisible(true);
			requestFocus();
			frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(),
					DanasPreferences.getAltezzaTabella());
			frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(),
					DanasPreferences.getPosizioneTabellaY());
		}

		if (arg0.getInternalFrame().equals(info)) {
			rimuoviInfo(infoDialogMain.getContenuto());
			mostraInfoSplit = false;
			infoDialogMain.setVisible(true);
			infoDialogMain.setLocation(DanasPreferences.getPosizioneInfoX(),
					DanasPreferences.getPosizioneInfoY());
			// Marks that the info dialog is now detached and its size must be updated.
			aggiornaDimensioniInfo = true;
		}

	}

	@Override
	public void internalFrameOpened(InternalFrameEvent arg0) {
		;
	}

	@Override
	public void windowActivated(WindowEvent arg0) {
		;
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		;
	}

	/**
	 * One listener serves the main frame and all detached dialogs and players, so each branch
	 * tests the event source.
	 */
	@Override
	public void windowClosing(WindowEvent arg0) {
		if (arg0.getComponent().equals(stechio)) {
			cbMenuStechio.setSelected(false);
		}
		if (arg0.getComponent().equals(infoDialogMain)) {
			if (infoDialogMain.isVisible()) {
				DanasPreferences.setPosizioneInfoX(infoDialogMain
						.getLocationOnScreen().x);
				DanasPreferences.setPosizioneInfoY(infoDialogMain
						.getLocationOnScreen().y);
				inserisciInfo(infoDialogMain.getContenuto());
				infoDialogMain.dispose();
			}
		}
		// Geometry of the detached map is stored first, so the next detach reopens it at the same
		// size and place. The split dividers are set again only after the map is back inside them.
		if (arg0.getComponent().equals(frameMappa)) {
			DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
			DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
			DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
			DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
			inserisciMappa(mappaTabbed);
			mostraMappaSplit = true;
			frameMappa.dispose();
			splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
			setCbMappaFuori(false);
		}
		if (arg0.getComponent().equals(frameTabella)) {
			DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
			DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
			DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
			DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
			inserisciTabella(tabellaDati);
			mostraTabellaSplit = true;
			frameTabella.dispose();
			splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
			setCbTabellaFuori(false);
		}
		// With the video window closed, map and chart go back to updating on their own.
		if (arg0.getComponent().equals(frameVideo)) {
			cbMenuItemVideo.setSelected(false);
			multiSincro.setAggionrnaMappaGrafico(true);
		}
		if (arg0.getComponent().equals(frameVideoCompare)) {
			cbMenuItemVideoCompare.setSelected(false);
		}

		if (arg0.getComponent().equals(this)) {
			int conferma = JOptionPane.showConfirmDialog(this, Language.string("Sei sicuro di voler uscire ?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
			// Closing the confirm dialog counts as "no", so the application keeps running.
			if (conferma == JOptionPane.CLOSED_OPTION || conferma == JOptionPane.NO_OPTION)
				return;
			// Preferences are saved before System.exit, which ends the process right away.
			salvaPreferenze();
			System.exit(0);
		}
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		;
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		;
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		;
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// The Caps Lock warning shows on every key press while the lock is on, before the key is
		// handled.
		if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
			JOptionPane.showMessageDialog(null,
				Language.string("Tasto maiuscole attivato. Disabilitarlo per continuare."),
				Language.string("Attenzione"),
				JOptionPane.WARNING_MESSAGE);
		}
		switch (e.getKeyCode()) {
			// Digits 1 to 9 pick combo entries 0 to 8, and 0 picks the tenth entry (index 9).
			// setSelectedIndex throws if the combo has fewer entries.
			case KeyEvent.VK_1:
				comboMode.setSelectedIndex(0);
				break;
			case KeyEvent.VK_2:
				comboMode.setSelectedIndex(1);
				break;
			case KeyEvent.VK_3:
				comboMode.setSelectedIndex(2);
				break;
			case KeyEvent.VK_4:
				comboMode.setSelectedIndex(3);
				break;
			case KeyEvent.VK_5:
				comboMode.setSelectedIndex(4);
				break;
			case KeyEvent.VK_6:
				comboMode.setSelectedIndex(5);
				break;
			case KeyEvent.VK_7:
				comboMode.setSelectedIndex(6);
				break;
			case KeyEvent.VK_8:
				comboMode.setSelectedIndex(7);
				break;
			case KeyEvent.VK_9:
				comboMode.setSelectedIndex(8);
				break;
			case KeyEvent.VK_0:
				comboMode.setSelectedIndex(9);
				break;
			// Each letter picks a matching tool on the map and on the chart, so both views stay in
			// the same mode.
			case KeyEvent.VK_C:
				selezionaTastoMappa(1);
				selezionaTastoGrafico(1);
				break;
			case KeyEvent.VK_F:
				graficoTabbed.fitta();
				mappaGPS.centraMappa();
				mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
				mappaGPS.refresh();
				break;
			case KeyEvent.VK_I:
				selezionaTastoMappa(6);
				selezionaTastoGrafico(2);
				break;
			case KeyEvent.VK_M:
				selezionaTastoMappa(5);
				selezionaTastoGrafico(5);
				break;
			case KeyEvent.VK_O:
				selezionaTastoMappa(7);
				selezionaTastoGrafico(3);
				break;
			case KeyEvent.VK_W:
				selezionaTastoMappa(8);
				selezionaTastoGrafico(4);
				break;
			// The arrow keys move the shared cursor by one unit. The update flag makes the
			// synchronizer push the new position to the views.
			case KeyEvent.VK_LEFT:
				double pos = multiSincro.getPosizioneCursore();
				pos--;
				
				multiSincro.setPosizioneCursore(pos);
				multiSincro.setAggiornaPosizioneCursore(true);
				break;
			case KeyEvent.VK_RIGHT:
				pos = multiSincro.getPosizioneCursore();
				pos++;

				multiSincro.setPosizioneCursore(pos);
				multiSincro.setAggiornaPosizioneCursore(true);
				break;
			case KeyEvent.VK_T:
				doFullVideo();
				break;
			case KeyEvent.VK_UP:
				// Table rows step only while Shift is held. Plain up and down arrows do nothing
				// here.
				if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0)
					tabellaDati.prevPremuto();
				break;
			case KeyEvent.VK_DOWN:
				if ((e.getModifiers() & KeyEvent.SHIFT_MASK) != 0)
					tabellaDati.nextPremuto();
				break;
			case KeyEvent.VK_SHIFT:
				altPressed = true;
				break;
			case KeyEvent.VK_CONTROL:
				ctrlPressed = true;
				break;
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		if (arg0.getKeyCode() == KeyEvent.VK_CONTROL)
			ctrlPressed = false;
		if (arg0.getKeyCode() == KeyEvent.VK_SHIFT)
			altPressed = false;

	}

	@Override
	public void keyTyped(KeyEvent arg0) {

	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		// Tab index 1 is the session viewer and index 2 is the lap viewer. Switching forces the
		// data structure to refresh that viewer.
		if (arg0.getSource().equals(tabPrincipale)) {
			setTabPrincipale(tabPrincipale.getSelectedIndex());
			if (tabPrincipale.getSelectedIndex() == 1) {
				DanasDataStructure.getInstance().forzaAggiornamentoSessionViewer();

				System.out.println("Devo aggiornare session viewer");

				// The view update is queued after this event. The 200 ms sleep runs on the event
				// thread, so the UI is blocked for that time before the view redraws.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SessionViewer.updateView();
					}
				});
			}
			if (tabPrincipale.getSelectedIndex() == 2) {
				DanasDataStructure.getInstance().forzaAggiornamentoLapViewer();

				System.out.println("Devo aggiornare lap viewer");

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SessionViewerGiri.updateView();
					}
				});
			}
		} else {
			// Any other change source is the data structure. The video file is reloaded only when
			// the new reference matches the mode chosen in the menu: a session in session mode, or
			// a lap in lap mode.
			if ((ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_SESSION
					&& sessioniGraficorbMenuItem.isSelected())
					||
					(ds.getChange() == DanasDataStructureConstants.ChangeType.SET_REF_LAP
					&& !sessioniGraficorbMenuItem.isSelected())) {
				aggiornaFileVideo();
			}
		}

	}

	/**
	 * Player events drive the video controls. Realize enables opening, start shows play, and
	 * deallocate shows closed.
	 */
	@Override
	public void controllerUpdate(ControllerEvent ce) {
		boolean isRateChange = ce instanceof RateChangeEvent;

		if (ce instanceof RealizeCompleteEvent) {
			setApri();
		}

		if (ce instanceof StartEvent) {
			setPlay();
		}

		if (ce instanceof StopByRequestEvent) {
			// A stop by request is the same player event for both stop and pause. The stop flag
			// tells them apart and is cleared afterwards, so the next request counts as a pause
			// unless the flag is set again.
			if (stop)
				setStop();
			else
				setPausa();
			stop = false;
		}

		if (ce instanceof DeallocateEvent) {
			setChiuso();
		}
	}

	/**
	 * A modal help window that shows the bundled HTML manual in a read-only pane, with 20-pixel
	 * margins at the sides.
	 */
	public class HelpDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		JButton okB;

		public HelpDialog(MainFrame padre) {
			super(padre, "Help", true);

			JPanel pannelloPrincipaleHelp = new JPanel(new BorderLayout());
			setContentPane(pannelloPrincipaleHelp);
			setSize(new Dimension(800, 500));

			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,
					30)), BorderLayout.EAST);
			pannelloPrincipaleHelp.add(Box.createRigidArea(new Dimension(20,
					30)), BorderLayout.WEST);

			JEditorPane editorPane = new JEditorPane();
			editorPane.setEditable(false);
			editorPane.setBackground(Color.WHITE);

			// The manual is loaded from the classpath. A read failure is only logged, and the
			// dialog still opens with an empty pane.
			URL testoURL = getClass().getResource("/res/manuale.html");
			try {
				editorPane.setPage(testoURL);
			} catch (IOException e) {
				System.err.println("Attempted to read a bad URL: " + testoURL);
			}

			JScrollPane editorScrollPane = new JScrollPane(editorPane);

			editorScrollPane.setBorder(BorderFactory.createEmptyBorder());

			pannelloPrincipaleHelp.add(editorScrollPane, BorderLayout.CENTER);

		}

	}

	@Override
	public void ancestorAdded(AncestorEvent arg0) {
	}

	@Override
	public void ancestorMoved(AncestorEvent arg0) {
	}

	@Override
	public void ancestorRemoved(AncestorEvent arg0) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only divider moves are handled. Every other property change from the registered split
		// panes returns here.
		if ("dividerLocation" != evt.getPropertyName())
			return;

		// A divider move inside the chart container re-enables forced axis refresh. The redraw is
		// queued with invokeLater so it runs after the split pane has laid out its new sizes.
		if (graficoTabbed.getLastSplit() != null
				&& evt.getSource().equals(graficoTabbed.getLastSplit())) {
			graficoTabbed.setAbilitaForzaAssi(true);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					graficoTabbed.forzaRefreshAssiY(0, true);
				}
			});

		}

		if (evt.getSource().equals(splitPaneSuGiu)) {
			if ("dividerLocation" != evt.getPropertyName())
				return;
			graficoTabbed.setAbilitaForzaAssi(true);
			// Height left under the divider: total height, minus the new divider position, minus
			// 1, minus the divider thickness. Example: 800 - 500 - 1 - 5 = 294 pixels passed to
			// the chart axes.
			int altezzaSotto = splitPaneSuGiu.getHeight()
					- ((Integer) evt.getNewValue()).intValue() - 1
					- splitPaneSuGiu.getDividerSize();
			graficoTabbed.forzaRefreshAssiY(altezzaSotto, false);
			// The info frame is repacked so it fits the height the divider move leaves it.
			if (info != null)
				info.pack();
		}

	}

}
