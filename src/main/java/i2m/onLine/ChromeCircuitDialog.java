package i2m.onLine;

import i2m.Language;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.wifi.WifiDialog;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Circuiti del Chrome via WiFi (come CircuitDialog), attraverso la connessione aperta nella
 * finestra di download WiFi.
 */
public class ChromeCircuitDialog extends CircuitDialog {
	private static final long serialVersionUID = 1L;

	public ChromeCircuitDialog(MainFrame owner) {
		// No serial port is opened: both transfers are overridden to go through the WiFi window,
		// and dispose skips the null port.
		super(owner, Language.string("Configura circuiti Chrome"), null);
	}

	// la finestra WiFi connessa a un Chrome, come in ChromeSettingsDialog; altrimenti null
	private WifiDialog getWifi() {
		// Each call checks again, so the user gets the reason on every button press.
		MainFrame mf = DanasDataStructure.getInstance().getMainFrame();
		if (!mf.isWifiOpen()) {
			JOptionPane.showMessageDialog(this, Language.string("Impossibile trasmettere: finestra download wifi chiusa"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		if (!mf.getWifiDialog().isConnesso()) {
			JOptionPane.showMessageDialog(this, Language.string("Impossibile trasmettere: nessun Chrome attualmente connesso"),
					Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return mf.getWifiDialog();
	}

	protected Vector<String> scaricaCircuiti() {
		WifiDialog wifi = getWifi();
		// Null makes actionPerformed leave the received list as it was; getWifi has already shown
		// why.
		return wifi == null ? null : wifi.scaricaCircuiti();
	}

	protected boolean inviaCircuiti(Vector<String> righe) {
		WifiDialog wifi = getWifi();
		// False when there is no window or no connection, so no completion message appears.
		return wifi != null && wifi.inviacircuiti(righe);
	}
}
