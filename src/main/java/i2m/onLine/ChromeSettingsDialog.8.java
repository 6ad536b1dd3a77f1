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
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener { 
	
	JFormattedTextField prefisso;
	JFormattedTextField rete;
	JFormattedTextField password;
	JFormattedTextField mac;
	JComboBox upCortoCB;
	JComboBox upLungoCB;
	JComboBox dnLungoCB;
	JComboBox velMinCB;
	JComboBox canaleStartCB;
	JComboBox frequenzaCB;
	JComboBox qualitaCB;
	JComboBox linguaCB;
	JComboBox standCB;
	JComboBox fusoCB;
	JComboBox luminositaCB;
	JRadioButton acquisizioneON;
	JRadioButton acquisizioneOFF;
	JRadioButton videoON;
	JRadioButton videoOFF;
	JRadioButton wifiON;
	JRadioButton wifiOFF;
	JRadioButton goproON;
	JRadioButton goproOFF;
	JRadioButton potenzaAlta;
	JRadioButton potenzaBassa;
	JRadioButton potenzaMedia;
	JRadioButton singoloON;
	JRadioButton singoloOFF;
	JRadioButton fuorigiriON;
	JRadioButton fuorigiriOFF;
	JRadioButton specchiataON;
	JRadioButton specchiataOFF;
	
	int[] indiceCanaleAllarme;						// canale associato a ciascun allarme
	int[] indiceVersoAllarme;						// verso della soglia di ciascun allarme
	float[] sogliaAllarme;							// soglia di ciascun allarme
	int[] lampeggioAllarme;							// Codice che stabilisce il tipo di lampeggio del led
	boolean salvataggioFallito=false;				// Indica se ci sono stati problemi nel salvataggio o nell'importazione
	
    /**
     * Parses the comma-separated alarm string received over wifi. The first token is a header and
     * is skipped, then 24 alarms of four fields each (channel, threshold, direction, flash code)
     * follow, then the out-of-rev, LED power and single-LED flags, in exactly that order. Any
     * parse error or a missing token sets salvataggioFallito and leaves the fields read so far
     * already applied.
     */
    public void importaAllarmiWifi(String line) {  // importa dalla stringa wifi APP
       try {  
       StringTokenizer st = new StringTokenizer(line,",");
       String campo=st.nextToken();
       int numero=0;
       for(int i=0;i<24;i++) {
         campo=st.nextToken();         // canale
         numero=Integer.valueOf(campo);
         indiceCanaleAllarme[i]=numero;
    	 campo=st.nextToken();         // soglia
    	 Float numeroFloat=Float.valueOf(campo);
    	 sogliaAllarme[i]=numeroFloat;
    	 campo=st.nextToken();         // verso
    	 numero=Integer.valueOf(campo);
    	 // The incoming direction is one-based but the stored index is zero-based. For example, 2
    	 // becomes 1. A received 0 is kept as 0, so 0 and 1 both end up as index 0.
    	 if(numero!=0)numero--;
    	 indiceVersoAllarme[i]=numero;
    	 campo=st.nextToken();         // lampeggio
    	 numero=Integer.valueOf(campo);
    	 lampeggioAllarme[i]=numero;
       }//for i
       campo=st.nextToken();         // FuoG
       numero=Integer.valueOf(campo);
       // The flag is inverted: 0 selects ON and any other value selects OFF.
       if(numero==0)fuorigiriON.setSelected(true);
       else fuorigiriOFF.setSelected(true);
       campo=st.nextToken();         // Powe
       numero=Integer.valueOf(campo);
       // Only 0, 1 and 2 change the selection. Any other value leaves the current power button as
       // it was.
       if(numero==0)potenzaBassa.setSelected(true);
       if(numero==1)potenzaMedia.setSelected(true);
       if(numero==2)potenzaAlta.setSelected(true);
       campo=st.nextToken();         // Singl
       numero=Integer.valueOf(campo);
       if(numero==1)singoloON.setSelected(true);
       else singoloOFF.setSelected(true);
       }catch (Exception e) {  
    	   salvataggioFallito=true;
       	   e.printStackTrace();
       	 }
    }

    /**
     * Reads alarmSettings.cfg as key=value lines. If the file does not exist, the current fields
     * stay untouched. Lines without a value are ignored.
     */
    public void importaAllarmi(String Directorypath) {
		File f = new File(Directorypath, "alarmSettings.cfg");
		if(!f.exists())return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line,"=");
				String campo=st.nextToken();		// esempio canaleAssociato_3
				if(st.hasMoreTokens()) {
					String valore=st.nextToken();	// esempio 9
				    if(campo.startsWith("fuorigiri")) {
						  int numero=Integer.valueOf(valore);
						  if(numero==0)fuorigiriON.setSelected(true);
						  else fuorigiriOFF.setSelected(true);
					    }
				    if(campo.startsWith("singleLed")) {
						  int numero=Integer.valueOf(valore);
						  if(numero==1)singoloON.setSelected(true);
						  else singoloOFF.setSelected(true);
					    }
				    if(campo.startsWith("ledPower")) {
						  int numero=Integer.valueOf(valore);
						  if(numero==0)potenzaBassa.setSelected(true);
						  if(numero==1)potenzaMedia.setSelected(true);
						  if(numero==2)potenzaAlta.setSelected(true);
					    }
			    
				    // Per-alarm keys carry the alarm number after the underscore. For example,
				    // soglia_3=12.5 sets sogliaAllarme[3]. That number is used directly as the
				    // array index.
				    if(campo.startsWith("canaleAssociato_")||campo.startsWith("soglia_")||campo.startsWith("dirSoglia_")||campo.startsWith("ledEffect_")) {
				      StringTokenizer st2 = new StringTokenizer(campo,"_");
				      st2.nextToken();	
				      String canale=st2.nextToken();	
				      int numeroCanale=Integer.valueOf(canale);
				      if(campo.startsWith("canaleAssociato_")) {
						  int numero=Integer.valueOf(valore);
						  indiceCanaleAllarme[numeroCanale]=numero;
					    }
				      if(campo.startsWith("dirSoglia_")) {
						  int numero=Integer.valueOf(valore);
						  // Same direction conversion as the wifi import, so the two sources
						  // agree: 1 or 0 becomes 0, and 2 becomes 1.
						  if(numero!=0)numero--;
						  indiceVersoAllarme[numeroCanale]=numero;
					    }
				      if(campo.startsWith("ledEffect_")) {
						  int numero=Integer.valueOf(valore);
						  lampeggioAllarme[numeroCanale]=numero;
					    }
				      if(campo.startsWith("soglia_")) {
				    	  Float numero=Float.valueOf(valore);
						  sogliaAllarme[numeroCanale]=numero;
					    }
				    }//if allarme
				}//if has more tokens
			}//while
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}    
    
//*********************************************************************************************************************************
	public String saveAcquisitionFile(String Directorypath,boolean temporaneo) {
		String acquisizioneWifi="AcquisitionWifiSettings";
		File f=null;
		if(temporaneo) {
	         try { f=File.createTempFile("temp", ".tmp"); }
	         catch (IOException e) { e.printStackTrace(); }
		}
		else f=new File(Directorypath, "acquisitionSettings.cfg");
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
			out.println("MAC_address=" + mac.getValue());
			acquisizioneWifi+=","+ mac.getValue();
			int frequency = 1;
			// The combo index maps to acquisition frequency values 1, 5, 10, 20, 50 and 100. The
			// reverse mapping in both import methods must stay in step with this one.
			switch (frequenzaCB.getSelectedIndex()) {
			case 0: frequency = 1; break;
			case 1: frequency = 5; break;
			case 2: frequency = 10; break;
			case 3: frequency = 20; break;
			case 4: frequency = 50; break;
			case 5: frequency = 100; break;	
			}
			out.println("acquisitionFrequency=" + frequency);
			acquisizioneWifi+=","+ frequency;
			out.println("autoStartCriteria=" + canaleStartCB.getSelectedIndex());
			acquisizioneWifi+=","+ canaleStartCB.getSelectedIndex();
			out.println("calibrazione=0");
			out.println("compresso=0");
			int specchio=0;
			if (specchiataON.isSelected()) {specchio=1;}
			out.println("flipVideoActive=" + specchio);
			acquisizioneWifi+=","+ specchio;
			int gopro=0;
			if (goproON.isSelected()) {gopro=1;}
			out.println("goProActive=" + gopro);
			acquisizioneWifi+=","+ gopro;
			out.println("goProPeriodico=0");
			// The minimum speed is derived from the combo index as index*5+10. For example, index
			// 3 gives 25. The imports invert it with (value-10)/5.
			out.println("minSpeed=" + ((velMinCB.getSelectedIndex() * 5) + 10));
			acquisizioneWifi+=","+ ((velMinCB.getSelectedIndex() * 5) + 10);
			// An empty network name is sent as a single space. StringTokenizer skips empty tokens
			// between consecutive commas, so an empty field would shift every following field on
			// the receiving side.
			if(getStringaPulita(rete.getText()).equals(""))acquisizioneWifi+=", ";
			else acquisizioneWifi+="," + getStringaPulita(rete.getText());
			out.println("nomeRete=" + getStringaPulita(rete.getText()));
			out.println("password=" + getStringaPulita(password.getText()));
			// Same single-space placeholder for an empty password, for the same reason.
			if(getStringaPulita(password.getText()).equals(""))acquisizioneWifi+=", ";
			else acquisizioneWifi+="," + getStringaPulita(password.getText());
			out.println("prefisso=" + getStringaPulita(prefisso.getText()));
			acquisizioneWifi+="," + getStringaPulita(prefisso.getText());
			// Video quality is stored one-based, so the imports subtract 1 to get the combo index
			// back.
			out.println("qualitaVideo=" + (qualitaCB.getSelectedIndex()+1));
			acquisizioneWifi+="," + (qualitaCB.getSelectedIndex()+1);
			int record=0;
			if (acquisizioneON.isSelected()) {record=1;}
			out.println("recordingActive=" + record);
			acquisizioneWifi+="," + record;
			int video=0;
			if (videoON.isSelected()) {video=1;}
			out.println("recordingVideoActive=" + video);
			acquisizioneWifi+="," + video;
			int wifi=0;
			if (wifiON.isSelected()) {wifi=1;}
			out.println("wifiActive=" + wifi);
			acquisizioneWifi+="," + wifi;
			// The trailing comma closes the last field of the wifi string.
			acquisizioneWifi+=",";
			// la stringa contiene la password della rete: non viene stampata
			System.out.println("Wifi acquisition settings built");
			out.close();
		} catch (IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		return acquisizioneWifi;
	}

    /**
     * Reads the wifi acquisition string in the same field order saveAcquisitionFile writes it. A
     * frequency that is not in the list leaves the combo unchanged. Any parse error, missing token
     * or out-of-range index sets salvataggioFallito.
     */
    public void importaAcquisizioniWifi(String line) {
	 // la stringa contiene la password della rete: non viene stampata
	 System.out.println("Strina Acquisizione ricevuta");
	 try {
      StringTokenizer st = new StringTokenizer(line,",");
      String campo=st.nextToken();         // intestazione
      int numero=0;
      campo=st.nextToken();                // nome device
	  // The second token is written to the mac field. It is the same field the save method writes
	  // first.
	  mac.setValue(campo);
      campo=st.nextToken();                //Freq acquisizione
  	  numero=Integer.valueOf(campo);
  	  switch (numero) {
  	    case 1: frequenzaCB.setSelectedIndex(0); break;
  	    case 5: frequenzaCB.setSelectedIndex(1); break;
  	    case 10: frequenzaCB.setSelectedIndex(2); break;
  	    case 20: frequenzaCB.setSelectedIndex(3); break;
  	    case 50: frequenzaCB.setSelectedIndex(4); break;
  	    case 100: frequenzaCB.setSelectedIndex(5); break;	
  	  }
      campo=st.nextToken();                //canale start
    	numero=Integer.valueOf(campo);
    	canaleStartCB.setSelectedIndex(numero);
   	  campo=st.nextToken();                //specchio
      numero=Integer.valueOf(campo);
      if(numero==1)specchiataON.setSelected(true);
      else specchiataOFF.setSelected(true);
   	  campo=st.nextToken();                //gopro
      numero=Integer.valueOf(campo);
      if(numero==1)goproON.setSelected(true);
      else goproOFF.setSelected(true);    
   	  campo=st.nextToken();                //velocità minima
      numero=Integer.valueOf(campo);
      // Inverse of index*5+10. For example, 25 gives index 3.
      velMinCB.setSelectedIndex((numero-10)/5);
      campo=st.nextToken();                //rete
      // Text fields go through getStringImportata, which handles the space placeholders sent for
      // empty values.
      rete.setValue(getStringImportata(campo));
   	  campo=st.nextToken();                //password
      password.setValue(getStringImportata(campo));
   	  campo=st.nextToken();                //prefisso file
      prefisso.setValue(getStringImportata(campo));
   	  campo=st.nextToken();                //qualità video
      numero=Integer.valueOf(campo);  
      qualitaCB.setSelectedIndex(numero-1);
   	  campo=st.nextToken();                //registra
      numero=Integer.valueOf(campo);
      if(numero==1)acquisizioneON.setSelected(true);
      else acquisizioneOFF.setSelected(true);
   	  campo=st.nextToken();                //trasmetti il video
      numero=Integer.valueOf(campo);
      if(numero==1)videoON.setSelected(true);
      else videoOFF.setSelected(true);
   	  campo=st.nextToken();                //Wifi è attivo
      numero=Integer.valueOf(campo);
      if(numero==1)wifiON.setSelected(true);
      else wifiOFF.setSelected(true);
      }catch (Exception e) {  
      	   salvataggioFallito=true;
         e.printStackTrace();
      	 }
   }
//*****************************************************************************
    public void importaAcquisizione(String Directorypath) {
		File f = new File(Directorypath, "acquisitionSettings.cfg");
		if(!f.exists())return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line,"=");
				String campo=st.nextToken();		// esempio MAC_address
				if(st.hasMoreTokens()) {
				 String valore=st.nextToken();	// esempio 00:11:22:33:44:55
				  if(campo.startsWith("MAC_address")) {mac.setValue(valore);}
				  if(campo.startsWith("acquisitionFrequency")) {
					  int numero=Integer.valueOf(valore);
					  switch (numero) {
					  	 case 1: frequenzaCB.setSelectedIndex(0); break;
					  	 case 5: frequenzaCB.setSelectedIndex(1); break;
					  	 case 10: frequenzaCB.setSelectedIndex(2); break;
					  	 case 20: frequenzaCB.setSelectedIndex(3); break;
					  	 case 50: frequenzaCB.setSelectedIndex(4); break;
					  	 case 100: frequenzaCB.setSelectedIndex(5); break;	
					   	}
				   }
				  if(campo.startsWith("autoStartCriteria")) {
					  int numero=Integer.valueOf(valore);
					  canaleStartCB.setSelectedIndex(numero);
				   }
				  if(campo.startsWith("flipVideoActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)specchiataON.setSelected(true);
					  else specchiataOFF.setSelected(true);
					}
				  if(campo.startsWith("goProActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)goproON.setSelected(true);
					  else goproOFF.setSelected(true);
					}
				  if(campo.startsWith("wifiActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)wifiON.setSelected(true);
					  else wifiOFF.setSelected(true);
					}
				  if(campo.startsWith("recordingVideoActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)videoON.setSelected(true);
					  else videoOFF.setSelected(true);
					}
				  // recordingVideoActive does not start with "recordingActive", so the two checks
				  // cannot both match the same line.
				  if(campo.startsWith("recordingActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)acquisizioneON.setSelected(true);
					  else acquisizioneOFF.setSelected(true);
					}
				  if(campo.startsWith("qualitaVideo")) {
					  int numero=Integer.valueOf(valore);
					  qualitaCB.setSelectedIndex(numero-1);
				   }
				  if(campo.startsWith("minSpeed")) {
					  int numero=Integer.valueOf(valore);
					  velMinCB.setSelectedIndex((numero-10)/5);
				   }
				  if(campo.startsWith("nomeRete")) {
					  rete.setValue(getStringImportata(valore));
				   }
				  if(campo.startsWith("prefisso")) {
					  prefisso.setValue(getStringImportata(valore));
				   }
				  if(campo.startsWith("password")) {
					  password.setValue(getStringImportata(valore));
				   }
				 }// if has more tokens
				else {
					  // A line such as "nomeRete=" has no second token. The empty network name and
					  // password are then set to blank placeholders instead of being skipped.
					  if(campo.startsWith("nomeRete")) {
						 rete.setValue("  ");
					  }
					  if(campo.startsWith("password")) {
						  password.setValue(" ");
					  }
				}
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
 //**********************************************************************************************************************
    public String saveOpzioniFile(String Directorypath,boolean temporaneo) {
    	String opzioniWifi="OptionWifiSettings";	
    	File f=null;
    	if(temporaneo) {
   	     try {
   			f=File.createTempFile("temp",".tmp");
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
    	}
    	else f=new File(Directorypath,"opzioniSettings.cfg");
    	try {
    		PrintWriter out=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
 			out.println("contrast=" + (luminositaCB.getSelectedIndex()));
 			opzioniWifi+=","+  luminositaCB.getSelectedIndex();
 			// The time-zone combo index is offset by 12, so index 0 gives -12 and index 13 gives
 			// +1.
 			out.println("fuso=" + (fusoCB.getSelectedIndex()-12));
 			opzioniWifi+=","+ (fusoCB.getSelectedIndex()-12);
 			out.println("language=" + linguaCB.getSelectedIndex());
 			opzioniWifi+=","+ linguaCB.getSelectedIndex();
 			out.println("standByTime=" + standCB.getSelectedIndex());
 			opzioniWifi+=","+ standCB.getSelectedIndex();
 			out.println("tastoDnLungo=" + dnLungoCB.getSelectedIndex());
 			opzioniWifi+=","+ dnLungoCB.getSelectedIndex();
 			out.println("tastoUpCorto=" + upCortoCB.getSelectedIndex());
 			opzioniWifi+=","+ upCortoCB.getSelectedIndex();
 			out.println("tastoUpLungo=" + upLungoCB.getSelectedIndex());
 			// The trailing comma closes the last field, as in the acquisition string.
 			opzioniWifi+=","+ upLungoCB.getSelectedIndex()+","; 
 			out.close();
 			// The option string holds no password, so unlike the acquisition string it is printed
 			// in full.
 			System.out.println("Wifi option="+opzioniWifi);
    	}catch (IOException ex) {
			salvataggioFallito=true;
    		ex.printStackTrace();
   	    }
    	return opzioniWifi;
 	}
}
