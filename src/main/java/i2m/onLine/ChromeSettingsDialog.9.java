package i2m.onLine;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

/**
 * Settings dialog that moves the same options between .cfg files of "key=value" lines and
 * comma-separated Wifi strings; the field order must match between writer and readers.
 */
public class ChromeSettingsDialog extends JDialog implements ActionListener,ChangeListener  {
	
	JComboBox sfondoCB, upCortoCB, upLungoCB, dnLungoCB, linguaCB, standCB, fusoCB, luminositaCB;
	JRadioButton bottoneKm,bottoneMph;
	int indiciPosizioniSelezionatePista[];
	int indiciPosizioniSelezionateStrada[];
	int minimoRpmStrada;
	int massimoRpmStrada;
	int minimoRpmPista;
	int massimoRpmPista;
	int indicePosizioneVelStrada;
	int indicePosizioneVelPista;
	boolean salvataggioFallito=false;

	public void importaOpzioni(String Directorypath){
		File f = new File(Directorypath, "opzioniSettings.cfg");
		if(!f.exists()) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			while((line = in.readLine()) != null) {
				// A line without '=' has no second token and is skipped.
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if(st.hasMoreTokens()) {
					String valore = st.nextToken();
					
					//Procedura di estrapolazione della selezione dell'utente
					int numero=Integer.valueOf(valore);
					if (campo.startsWith("contrast")) {luminositaCB.setSelectedIndex(numero);}
					// The stored time zone is an offset and the combo box starts at -12, so 12 is
					// added: 0 becomes index 12 and -5 becomes index 7.
					if (campo.startsWith("fuso")) {fusoCB.setSelectedIndex(numero + 12);}
					if (campo.startsWith("language")) linguaCB.setSelectedIndex(numero);
					if (campo.startsWith("standByTime")) standCB.setSelectedIndex(numero);
					if (campo.startsWith("tastoDnLungo")) dnLungoCB.setSelectedIndex(numero);
					if (campo.startsWith("tastoUpCorto")) upCortoCB.setSelectedIndex(numero);
					if (campo.startsWith("tastoUpLungo")) {upLungoCB.setSelectedIndex(numero); }
				}
			}
			in.close();
		} catch(IOException ex) {
			ex.printStackTrace();
		}
		// If the file is missing, every combo box keeps its current selection.
		return;
	}
	
	public void importaOpzioniWifi(String line) {
		try {
			// The first token is the message name and is skipped; the seven values after it must
			// arrive in the order contrast, fuso, language, standByTime, tastoDnLungo,
			// tastoUpCorto, tastoUpLungo.
			StringTokenizer st =new StringTokenizer(line, ",");
			String campo=st.nextToken();
			campo=st.nextToken();
			int numero=Integer.valueOf(campo);
			luminositaCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			// Same +12 shift as the file import: a value of 3 selects index 15.
			fusoCB.setSelectedIndex(numero+12);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			linguaCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			standCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			dnLungoCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			upCortoCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			upLungoCB.setSelectedIndex(numero);
		} catch (Exception e) {
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes visualSettingsPista.cfg, or a temp file when temporaneo, and builds a matching Wifi
	 * string such as "VisualPistaWifiSettings,0,9000,3000,1,0,2,5,1,4,". It returns early with
	 * that string only when both temporaneo and pista are set. Otherwise the strada file in
	 * Directorypath is also written, even when temporaneo, and the strada string is returned.
	 */
	public String saveVisualizzaFile(String Directorypath, boolean temporaneo, boolean pista) {

		String visualPistaWifi="VisualPistaWifiSettings";
		File f = null;
		if (temporaneo)
			try {
				f = File.createTempFile("temp", ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
			else
				f = new File(Directorypath, "visualSettingsPista.cfg");
			
			try {
				int unitaVel = 0;
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));

				out.println("cambio=0");
				//salvataggio del colore di sfondo
				out.println("coloreSfondo=" + sfondoCB.getSelectedIndex());
				visualPistaWifi+=","+sfondoCB.getSelectedIndex();

				//salvataggio del range di rpm
				out.println("rpmMax=" + massimoRpmPista);
				visualPistaWifi+=","+massimoRpmPista;
				out.println("rpmMin=" + minimoRpmPista);
				visualPistaWifi+=","+minimoRpmPista;

				//salvataggio dell'unita di misura (0=km/h, 1=mph)
				if (bottoneKm.isSelected())	unitaVel=0;
				else unitaVel=1;

				out.println("tipoVel=" + indicePosizioneVelPista);
				visualPistaWifi+=","+indicePosizioneVelPista;
				out.println("unitaVel=" + unitaVel);
				visualPistaWifi+=","+unitaVel;

				//Salvataggio della selezione degli item di visualizzazione
				out.println("visualItem_area1=" + indiciPosizioniSelezionatePista[0]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[0];
				out.println("visualItem_area2=" + indiciPosizioniSelezionatePista[1]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[1];
				out.println("visualItem_area3=" + indiciPosizioniSelezionatePista[2]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[2];
				out.println("visualItem_area4=" + indiciPosizioniSelezionatePista[3]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[3];

				// The trailing comma adds no field, because StringTokenizer skips empty tokens.
				visualPistaWifi+=",";
				System.out.println("Wifi visualPista="+visualPistaWifi);

				out.close();

			} catch(IOException ex) {
				salvataggioFallito=true;
				ex.printStackTrace();
			}
			// Returning here skips the strada file and its string entirely.
			if (temporaneo && pista) return visualPistaWifi;
		
		String visualStradaWifi="VisualStradaWifiSettings";
		File f1 = new File(Directorypath, "visualSettingsStrada.cfg");

		try {
			int unitaVel = 0;
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f1)));

			out.println("cambio=0");
			//salvataggio del colore di sfondo
			out.println("coloreSfondo=" + sfondoCB.getSelectedIndex());
			visualStradaWifi+=","+sfondoCB.getSelectedIndex();

			//salvataggio del range di rpm
			out.println("rpmMax=" + massimoRpmStrada);
			visualStradaWifi+=","+massimoRpmStrada;
			out.println("rpmMin=" + minimoRpmStrada);
			visualStradaWifi+=","+minimoRpmStrada;

			//salvataggio dell'unita di misura (0=km/h, 1=mph)
			if (bottoneKm.isSelected())	unitaVel=0;
			else unitaVel=1;

			out.println("tipoVel=" + indicePosizioneVelStrada);
			visualStradaWifi+=","+indicePosizioneVelStrada;
			out.println("unitaVel=" + unitaVel);
			visualStradaWifi+=","+unitaVel;

			//Salvataggio della selezione degli item di visualizzazione
			out.println("visualItem_area1=" + indiciPosizioniSelezionateStrada[0]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[0];
			out.println("visualItem_area2=" + indiciPosizioniSelezionateStrada[1]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[1];
			out.println("visualItem_area3=" + indiciPosizioniSelezionateStrada[2]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[2];
			out.println("visualItem_area4=" + indiciPosizioniSelezionateStrada[3]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[3];
			
			visualStradaWifi+=",";
			System.out.println("Wifi visualStrada="+visualStradaWifi);
			
			out.close();

		} catch(IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		// Both branches return the strada string.
		if (temporaneo && !pista) return visualStradaWifi;
		return visualStradaWifi;
	}
	
	/**
	 * Reads the string built by saveVisualizzaFile for the track: background, rpmMax, rpmMin,
	 * tipoVel, unitaVel, then the four area indices, after the leading name token.
	 */
	public void importaVisualPistaWifi(String line){
		try
		{
			StringTokenizer st=new StringTokenizer(line, ",");
			String campo=st.nextToken();
			campo=st.nextToken();
			int numero=Integer.valueOf(campo);
			sfondoCB.setSelectedIndex(numero);
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			massimoRpmPista=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			minimoRpmPista=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			indicePosizioneVelPista=numero;
			
			 campo = st.nextToken();
			 numero=Integer.valueOf(campo);
			 // Any value other than 0 selects mph.
			 if (numero==0) bottoneKm.setSelected(true);
			 else bottoneMph.setSelected(true);
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[0]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[1]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[2]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[3]=numero;
			 
		} catch (Exception e) {
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Same layout as importaVisualPistaWifi, but the values go to the strada fields; sfondoCB and
	 * the unit buttons are shared by both.
	 */
	public void importaVisualStradaWifi(String line){
		try {
			
			StringTokenizer st=new StringTokenizer(line, ",");
			String campo=st.nextToken();
			campo=st.nextToken();
			int numero=Integer.valueOf(campo);
			sfondoCB.setSelectedIndex(numero);
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			massimoRpmStrada=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			minimoRpmStrada=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			indicePosizioneVelStrada=numero;
			
			 campo = st.nextToken();
			 numero=Integer.valueOf(campo);
			 if (numero==0) bottoneKm.setSelected(true);
			 else bottoneMph.setSelected(true);
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[0]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[1]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[2]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[3]=numero;
		}
		catch (Exception e)
		{
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}

	/**
	 * The track file is read first and the road file second, so the shared background and unit
	 * selections end up with the road values when both files exist.
	 */
	public void importaVisualizzazione(String Directorypath) {
		File f = new File(Directorypath, "visualSettingsPista.cfg");
		if(f.exists()) {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(f)));
				String line;
				while((line = in.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line, "=");
					String campo = st.nextToken();
					if(st.hasMoreTokens()) {
						String valore = st.nextToken();
						// As in importaOpzioni, a non-integer value throws out of the method, and
						// the road file is then not read.
						int numero=Integer.valueOf(valore);
						
						// Keys are matched by prefix; each written key starts with a different
						// name, so no line sets two fields.
						if (campo.startsWith("coloreSfondo")) sfondoCB.setSelectedIndex(numero);
						if (campo.startsWith("rpmMax")) massimoRpmPista=numero;
						if (campo.startsWith("rpmMin")) minimoRpmPista=numero;
						if (campo.startsWith("tipoVel")) indicePosizioneVelPista=numero;
						if (campo.startsWith("unitaVel")) 
						{
							if (numero==0) bottoneKm.setSelected(true);
							else bottoneMph.setSelected(true);
						}
						if (campo.startsWith("visualItem_area1")) indiciPosizioniSelezionatePista[0]=numero;
						if (campo.startsWith("visualItem_area2")) indiciPosizioniSelezionatePista[1]=numero;
						if (campo.startsWith("visualItem_area3")) indiciPosizioniSelezionatePista[2]=numero;
						if (campo.startsWith("visualItem_area4")) indiciPosizioniSelezionatePista[3]=numero;
					}
				}
				in.close();
			} catch(IOException ex) {
				ex.printStackTrace();
			}
		}
		f = new File(Directorypath, "visualSettingsStrada.cfg");
		
		if(!f.exists()) return;

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			while((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if(st.hasMoreTokens()) {
					String valore = st.nextToken();
					int numero=Integer.valueOf(valore);
					
					if (campo.startsWith("coloreSfondo")) sfondoCB.setSelectedIndex(numero);
					if (campo.startsWith("rpmMax")) massimoRpmStrada=numero;
					if (campo.startsWith("rpmMin")) minimoRpmStrada=numero;
					if (campo.startsWith("tipoVel")) indicePosizioneVelStrada=numero;
					if (campo.startsWith("unitaVel")) 
					{
						if (numero==0) bottoneKm.setSelected(true);
						else bottoneMph.setSelected(true);
					}
					if (campo.startsWith("visualItem_area1")) indiciPosizioniSelezionateStrada[0]=numero;
					if (campo.startsWith("visualItem_area2")) indiciPosizioniSelezionateStrada[1]=numero;
					if (campo.startsWith("visualItem_area3")) indiciPosizioniSelezionateStrada[2]=numero;
					if (campo.startsWith("visualItem_area4")) indiciPosizioniSelezionateStrada[3]=numero;
				}
			}
			in.close();
		} catch(IOException ex) {
			ex.printStackTrace();
		}
		return;
	}

}
