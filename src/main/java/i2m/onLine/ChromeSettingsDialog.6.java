package i2m.onLine;
import i2m.Language;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener{			

	JFormattedTextField primaTF,secondaTF,terzaTF,quartaTF,quintaTF,sestaTF,prefisso,rete,password,mac;

	JComboBox qualitaCB,motoCB,rilevamentoCB,tpsCB,lambdaCB,internaCB;

	JRadioButton bottoneMph,videoON,videoOFF,wifiON,wifiOFF,goproON,goproOFF,carburazioneON,specchiataON,specchiataOFF;

	String[] nomeCanali;
	
	Float[] valoriMinimiCanali,valoriMassimiCanali;
	
	int minimoRpmStrada,massimoRpmStrada,minimoRpmPista,massimoRpmPista;
	
	int[] indicedecimali;
	
	int pignone1,pignone2,corona1,corona2,circonferenza1,circonferenza2,impulsi1,impulsi2,impulsiRpm;
	
	int indiceVersoAllarme[];
	
	float sogliaAllarme[];

	Vector<String> frasiNonUtilizzate=new Vector<String>(); //le stringhe non riconosciute vengono riscritte inalterate nel file di conversione

	/**
	 * Set by the save methods on an IOException and never cleared here, so one failure stays
	 * recorded for later saves.
	 */
	boolean salvataggioFallito=false;

	/**
	 * Maps a motoCB index to the code written as TIPO_SENSORE_ACQUA. Several indices share one
	 * code, for example 13 through 19 all give 10, and 4 gives 44. Any index outside 0..40 falls
	 * back to 8, the same code as index 0.
	 */
	private int getTipoMoto (int i) {
		int retorno=8;
		switch (i) {
		case 0:
			retorno=8;
			break;
		case 1:
			retorno=13;
			break;
		case 2:
			retorno=13;
			break;
		case 3:
			retorno=8;
			break;
		case 4:
			retorno=44;
			break;
		case 5:
			retorno=45;
			break;
		case 6:
			retorno=9;
			break;
		case 7:
			retorno=9;
			break;
		case 8:
			retorno=9;
			break;
		case 9:
			retorno=14;
			break;
		case 10:
			retorno=22;
			break;
		case 11:
			retorno=47;
			break;
		case 12:
			retorno=47;
			break;
		case 13:
			retorno=10;
			break;
		case 14:
			retorno=10;
			break;
		case 15:
			retorno=10;
			break;
		case 16:
			retorno=10;
			break;
		case 17:
			retorno=10;
			break;
		case 18:
			retorno=10;
			break;
		case 19:
			retorno=10;
			break;
		case 20:
			retorno=11;
			break;
		case 21:
			retorno=11;
			break;
		case 22:
			retorno=11;
			break;
		case 23:
			retorno=11;
			break;
		case 24:
			retorno=12;
			break;
		case 25:
			retorno=17;
			break;
		case 26:
			retorno=18;
			break;
		case 27:
			retorno=38;
			break;
		case 28:
			retorno=39;
			break;
		case 29:
			retorno=16;
			break;
		case 30:
			retorno=19;
			break;
		case 31:
			retorno=20;
			break;
		case 32:
			retorno=43;
			break;
		case 33:
			retorno=29;
			break;
		case 34:
			retorno=36;
			break;
		case 35:
			retorno=37;
			break;
		case 36:
			retorno=46;
			break;
		case 37:
			retorno=41;
			break;
		case 38:
			retorno=40;
			break;
		case 39:
			retorno=49;
			break;
		case 40:
			retorno=50;
			break;
		default:
			retorno=8;
			break;
		}
		return retorno;
	}

	/**
	 * Turns a code back into a motoCB index. Where several indices share a code, only the first of
	 * them is returned, so code 10 gives 13 and code 47 gives 11. A round trip through getTipoMoto
	 * therefore does not always restore the original index. Unlisted codes give index 8.
	 */
	private int getIndiceMoto (int c) {
		int retorno=8;
		switch (c) {
		case 8:
			retorno= 0;
			break;
		case 9:
			retorno= 6;
			break;
		case 10:
			retorno= 13;
			break;
		case 11:
			retorno= 20;
			break;
		case 12:
			retorno= 24;
			break;
		case 13:
			retorno= 1;
			break;
		case 14:
			retorno= 9;
			break;
		case 16:
			retorno= 29;
			break;
		case 17:
			retorno= 25;
			break;
		case 18:
			retorno= 26;
			break;
		case 19:
			retorno= 30;
			break;
		case 20:
			retorno= 31;
			break;
		case 22:
			retorno= 10;
			break;
		case 29:
			retorno= 33;
			break;
		case 36:
			retorno= 34;
			break;
		case 37:
			retorno= 35;
			break;
		case 38:
			retorno= 27;
			break;
		case 39:
			retorno= 28;
			break;
		case 40:
			retorno= 38;
			break;
		case 41:
			retorno= 37;
			break;
		case 43:
			retorno= 32;
			break;
		case 44:
			retorno= 4;
			break;
		case 45:
			retorno= 5;
			break;
		case 46:
			retorno= 36;
			break;
		case 47:
			retorno= 11;
			break;
		case 49:
			retorno= 39;
			break;
		case 50:
			retorno= 40;
			break;
		default:
			retorno= 8;
			break;
		}
		return retorno;
	}

	/**
	 * Removes only leading and trailing space characters; tabs and other whitespace stay. Text
	 * made only of spaces becomes empty.
	 */
	public String getStringaPulita (String origine) {
		String finale=origine;
		while (finale.endsWith(" ")) {
			finale = finale.substring(0, finale.length()-1);
		}
		while (finale.startsWith(" ")) {
			finale = finale.substring(1, finale.length());
		}
		return finale;
	}

	/**
	 * Left-pads with spaces to 10 characters, so "ab" becomes 8 spaces followed by "ab". Text
	 * longer than 10 characters is returned unchanged.
	 */
	public String getStringImportata (String origine) {
		String iniziale=origine;
		if (iniziale=="") {
			return "          "; //10 spazi
		}else {
			if (iniziale.length()==10) {
				return iniziale;
			}else {
				while (iniziale.length()<10) {
					iniziale=" "+iniziale; //aggiungi spazio
				}
				return iniziale;
			}
		}
	}

	/**
	 * The RPM ranges must be strictly increasing, so equal minimum and maximum values are
	 * rejected. Only when both ranges pass are the circumferences clamped into 1500..2500, for
	 * example 1200 becomes 1500.
	 */
	public boolean controllaValori() {
		if ((minimoRpmStrada<massimoRpmStrada)&&(minimoRpmPista<massimoRpmPista)) {
			if (circonferenza1<1500) {
				circonferenza1=1500;
			}
			if (circonferenza1>2500) {
				circonferenza1=2500;
			}
			if (circonferenza2<1500) {
				circonferenza2=1500;
			}
			if (circonferenza2>2500) {
				circonferenza2=2500;
			}
			return true;
		}else {
			JOptionPane.showMessageDialog(this,Language.string("Gli RPM minimi visualizzati sono maggiori o uguali a quelli massimi"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Stops at the first check that fails and shows a single message. The prefix must be one word
	 * and not empty. The network name and password only fail when they contain an inner space, so
	 * empty values pass. The first 10 entries of nomeCanali must each have text after trimming.
	 */
	public boolean controllaStringhe () {
		if (getStringaPulita(prefisso.getText()).contains(" ")||(getStringaPulita(prefisso.getText()).length()==0)) {
			JOptionPane.showMessageDialog(this,Language.string("Il prefisso è composto da più parole o vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return false;
		}else {
			if (getStringaPulita(rete.getText()).contains(" ")) {
				JOptionPane.showMessageDialog(this,Language.string("Il nome di rete è composto da più parole o vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				return false;
			}else {
				if (getStringaPulita(password.getText()).contains(" ")) {
					JOptionPane.showMessageDialog(this,Language.string("La password di rete è composta da più parole o vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return false;
				}else {
					for (int a=0;a<10;a++) {
						if (getStringaPulita(nomeCanali[a]).length()==0) {
							JOptionPane.showMessageDialog(this,Language.string("Almeno uno dei nomi degli ingressi è vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
							return false;
						}

					}
				}
			}
		}
		return true;
	}

	/**
	 * Enables or disables the same controls in both branches; a control added to one list needs
	 * adding to the other too.
	 */
	public void setChromeLite (boolean lite) {
		if (lite) {
			videoON.setEnabled(false);
			videoOFF.setEnabled(false);
			qualitaCB.setEnabled(false);
			specchiataON.setEnabled(false);
			specchiataOFF.setEnabled(false);
			rete.setEnabled(false);
			password.setEnabled(false);
			goproON.setEnabled(false);
			goproOFF.setEnabled(false);
			mac.setEnabled(false);
			wifiON.setEnabled(false);
			wifiOFF.setEnabled(false);
			internaCB.setEnabled(false);
		}else {
			videoON.setEnabled(true);
			videoOFF.setEnabled(true);
			qualitaCB.setEnabled(true);
			specchiataON.setEnabled(true);
			specchiataOFF.setEnabled(true);
			rete.setEnabled(true);
			password.setEnabled(true);
			goproON.setEnabled(true);
			goproOFF.setEnabled(true);
			mac.setEnabled(true);
			wifiON.setEnabled(true);
			wifiOFF.setEnabled(true);
			internaCB.setEnabled(true);
		}
	}

	/**
	 * Always overwrites the file with fixed starting values, whatever was in it before. On an
	 * IOException only salvataggioFallito is set and the stack trace is printed.
	 */
	public void saveContatoriFile (String Directorypath) {
		File f = new File(Directorypath,"contatoriSettings.cfg");
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f))); 
			out.println("contA=0");
			out.println("contB=0");
			out.println("contBmw=0");
			out.println("contC=0");
			out.println("contNR=0");
			out.println("contR=0");
			out.println("kawaPower=5");
			out.println("lap=0");
			out.println("mot1Time=0");
			out.println("mot2Time=0");
			out.close();
		}catch (IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
	}

	/**
	 * Writes each setting to the file and appends the same value to the comma-separated return
	 * string, in matching order. The string starts with the ConversionWifiSettings tag. The lines
	 * in frasiNonUtilizzate go only to the file. The string is returned even when writing fails,
	 * and in that case salvataggioFallito is set.
	 */
	public String saveConversionFile (String Directorypath,boolean temporaneo) {
		String conversionWifi="ConversionWifiSettings";
		File f=null;
		// A temporary file is used instead of the settings file in the directory when temporaneo
		// is set.
		if (temporaneo) {
			try {
				f=File.createTempFile("temp", ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			f= new File(Directorypath,"conversionSettings.cfg");
		}
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f))); 
			for (int a=0;a<10;a++) {
				out.println("I,ANALOG"+(a+1)+"_MIN="+valoriMinimiCanali[a]);
				conversionWifi=conversionWifi+","+valoriMinimiCanali[a];
				out.println("I,ANALOG"+(a+1)+"_MAX="+valoriMassimiCanali[a]);
				conversionWifi=conversionWifi+","+valoriMassimiCanali[a];
				out.println("I,ANALOG"+(a+1)+"_NAM="+getStringaPulita(nomeCanali[a]));
				conversionWifi=conversionWifi+","+getStringaPulita(nomeCanali[a]);
			}
			// The DECIMALI keys are written in alphabetical order of their Italian names, so the
			// array indices jump, for example CINQUE uses [4] and DIECI uses [9]. Keep each key
			// paired with its index.
			out.println("I,DECIMALI_CINQUE="+indicedecimali[4]);
			conversionWifi=conversionWifi+","+indicedecimali[4];
			out.println("I,DECIMALI_DIECI="+indicedecimali[9]);
			conversionWifi=conversionWifi+","+indicedecimali[9];
			out.println("I,DECIMALI_DUE="+indicedecimali[1]);
			conversionWifi=conversionWifi+","+indicedecimali[1];
			out.println("I,DECIMALI_NOVE="+indicedecimali[8]);
			conversionWifi=conversionWifi+","+indicedecimali[8];
			out.println("I,DECIMALI_OTTO="+indicedecimali[7]);
			conversionWifi=conversionWifi+","+indicedecimali[7];
			out.println("I,DECIMALI_QUATTRO="+indicedecimali[3]);
			conversionWifi=conversionWifi+","+indicedecimali[3];
			out.println("I,DECIMALI_SEI="+indicedecimali[5]);
			conversionWifi=conversionWifi+","+indicedecimali[5];
			out.println("I,DECIMALI_SETTE="+indicedecimali[6]);
			conversionWifi=conversionWifi+","+indicedecimali[6];
			out.println("I,DECIMALI_TRE="+indicedecimali[2]);
			conversionWifi=conversionWifi+","+indicedecimali[2];
			out.println("I,DECIMALI_UNO="+indicedecimali[0]);
			conversionWifi=conversionWifi+","+indicedecimali[0];
			out.println("I,GEARS1="+primaTF.getValue());
			conversionWifi=conversionWifi+","+primaTF.getValue();
			out.println("I,GEARS2="+secondaTF.getValue());
			conversionWifi=conversionWifi+","+secondaTF.getValue();
			out.println("I,GEARS3="+terzaTF.getValue());
			conversionWifi=conversionWifi+","+terzaTF.getValue();
			out.println("I,GEARS4="+quartaTF.getValue());
			conversionWifi=conversionWifi+","+quartaTF.getValue();
			out.println("I,GEARS5="+quintaTF.getValue());
			conversionWifi=conversionWifi+","+quintaTF.getValue();
			out.println("I,GEARS6="+sestaTF.getValue());
			conversionWifi=conversionWifi+","+sestaTF.getValue();
			// The stored counts are zero-based selections, so the file gets the value plus one.
			// For example, impulsiRpm 0 is written as 1.
			out.println("I,MOTORE_IMPU="+(impulsiRpm+1));
			conversionWifi=conversionWifi+","+(impulsiRpm+1);
			out.println("I,VELOC1_CIRC="+circonferenza1);
			conversionWifi=conversionWifi+","+circonferenza1;
			out.println("I,VELOC1_CORO="+(corona1+1));
			conversionWifi=conversionWifi+","+corona1;
			out.println("I,VELOC1_IMPU="+(impulsi1+1));
			conversionWifi=conversionWifi+","+impulsi1;
			out.println("I,VELOC1_PIGN="+(pignone1+1));
			conversionWifi=conversionWifi+","+pignone1;
			out.println("I,VELOC2_CIRC="+circonferenza2);
			conversionWifi=conversionWifi+","+circonferenza2;
			out.println("I,VELOC2_CORO="+(corona2+1));
			conversionWifi=conversionWifi+","+corona2;
			out.println("I,VELOC2_IMPU="+(impulsi2+1));
			conversionWifi=conversionWifi+","+impulsi2;
			out.println("I,VELOC2_PIGN="+(pignone2+1));
			conversionWifi=conversionWifi+","+pignone2;
			// The combo index is mapped to a code here; indices 11 and 12 both give 47, so the
			// PEDERCINI flag below is the only thing in the output that tells them apart.
			int tipoMoto=getTipoMoto(motoCB.getSelectedIndex());
			if (motoCB.getSelectedIndex()==12) {
				out.println("I,PEDERCINI=1");
				conversionWifi=conversionWifi+",1";
			}else {
				out.println("I,PEDERCINI=0");
				conversionWifi=conversionWifi+",0";
			}
			out.println("I,TIPO_SENSORE_ACQUA="+tipoMoto);
			conversionWifi=conversionWifi+","+tipoMoto;

			if (carburazioneON.isSelected()) {
				out.println("I,STECHIO_ATTIVA=1");
				conversionWifi=conversionWifi+","+"1";
			}else {
				out.println("I,STECHIO_ATTIVA=0");
				conversionWifi=conversionWifi+","+"0";
			}
			out.println("I,LAMBDA_INTERNA="+internaCB.getSelectedIndex());
			conversionWifi=conversionWifi+","+internaCB.getSelectedIndex();
			out.println("I,SOGLIA_BATT="+(sogliaAllarme[23]));
			conversionWifi=conversionWifi+","+sogliaAllarme[23];
			out.println("I,SOGLIA_BENZINA="+sogliaAllarme[20]);
			conversionWifi=conversionWifi+","+sogliaAllarme[20];
			out.println("I,SOGLIA_OLIO="+sogliaAllarme[21]);
			conversionWifi=conversionWifi+","+sogliaAllarme[21];
			float temperatura=sogliaAllarme[22];
			// In mph mode the threshold is taken as Fahrenheit and stored in Celsius, for example
			// 212 becomes (212-32)/1.8 = 100.
			if (bottoneMph.isSelected()) {
				temperatura=(temperatura-32)/1.8f; //da Fahrenheit a Celsius
			}
			out.println("I,SOGLIA_TEMP="+temperatura);
			conversionWifi=conversionWifi+","+temperatura;
			out.println("I,TRANSPONDER="+rilevamentoCB.getSelectedIndex());
			conversionWifi=conversionWifi+","+rilevamentoCB.getSelectedIndex();
			int versoReale=0;
			versoReale=indiceVersoAllarme[20];
			out.println("I,VERSO_BENZINA="+versoReale);
			conversionWifi=conversionWifi+","+versoReale;
			versoReale=indiceVersoAllarme[21];
			out.println("I,VERSO_OLIO="+versoReale);
			conversionWifi=conversionWifi+","+versoReale;
			out.println("I,CANALE_LAMBDA="+lambdaCB.getSelectedIndex());
			conversionWifi=conversionWifi+","+lambdaCB.getSelectedIndex();
			out.println("I,CANALE_TPS="+tpsCB.getSelectedIndex());
			// The trailing comma after the TPS channel ends the wifi string.
			conversionWifi=conversionWifi+","+tpsCB.getSelectedIndex()+",";
			// The lines in frasiNonUtilizzate come after all the known keys, so they are kept in
			// the file.
			for (int a=0;a<frasiNonUtilizzate.size();a++) {
				out.println(frasiNonUtilizzate.get(a));
			}
			System.out.println("Wifi Conversion="+conversionWifi);
			out.close();
		}catch (IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		return conversionWifi;
	}

}
