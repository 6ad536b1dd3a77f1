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
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

	/**
	 * This dialog has all settings for conversion and for alarm.
	 * It also reads and saves them.
	 */
	public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener  {
		
		JFormattedTextField primaTF;
		JFormattedTextField secondaTF;
		JFormattedTextField terzaTF; 
		JFormattedTextField quartaTF;
		JFormattedTextField quintaTF;
		JFormattedTextField sestaTF;
		
		JComboBox  motoCB;
		JComboBox  rilevamentoCB;
		JComboBox  tpsCB;
		JComboBox  lambdaCB;
		JComboBox  internaCB;
	     
		JRadioButton bottoneMph;
		JRadioButton carburazioneON;
		JRadioButton carburazioneOFF;
	
		JRadioButton  potenzaAlta;
		JRadioButton  potenzaBassa;
		JRadioButton  potenzaMedia;
		JRadioButton  singoloON;

		JRadioButton  fuorigiriON;
		
		String[] nomeCanali;
		Float[] valoriMinimiCanali;
		Float[] valoriMassimiCanali;
		int[] indicedecimali;
		int pignone1;
		int pignone2;
		int corona1;
		int corona2;
		int circonferenza1;
		int circonferenza2;
		int impulsi1;
		int impulsi2;
		int impulsiRpm;
		
		int[] indiceCanaleAllarme;
		int[] indiceVersoAllarme;
		float[] sogliaAllarme; 
		int[] lampeggioAllarme;
		
		private boolean ripristinoInCorso=false;
		
		Vector<String> frasiNonUtilizzate= new Vector<String>();
		boolean salvataggioFallito = false;
		 
		
		 /**
		  * This reads one comma-separated line in a fixed order: one leading field that is
		  * skipped, 10 channels as min,max,name, 10 decimal indexes, 6 gear ratios, engine pulses,
		  * the two speed sensors, the model flags, carburation, internal lambda, 4 alarm
		  * thresholds, transponder, two alarm directions, lambda and TPS. Adding or removing a
		  * field shifts every field after it.
		  */
		 public void importaConversionWifi(String line) {

			boolean pedercini=false;
		 	    	try{	    		
		 	    		
		 	    		StringTokenizer st = new StringTokenizer(line,",");
		 	    		//skip the first value
		 	    		String campo = st.nextToken() ;
		 	    		//now read all 10 values for the channel name range
		 	    		for  (int i=0; i<10; i++) {
		 	    			campo = st.nextToken() ;
		 	    			Float numeroFloat = Float.valueOf(campo);
		 	    			valoriMinimiCanali[i]=numeroFloat;
		 	    			campo = st.nextToken() ;
		 	    			numeroFloat = Float.valueOf(campo);
		 	    			valoriMassimiCanali[i]=numeroFloat;
		 	    			campo = st.nextToken() ;
		 	    			nomeCanali[i]=getStringImportata(campo);
		 	    		}
		 	    		
		 	    		// The decimal indexes come in the order 4,9,1,8,7,3,5,6,2,0, not in
		 	    		// channel order.
		 	    		campo = st.nextToken() ;
		 	    		int numero = Integer.valueOf(campo);
		 	    		indicedecimali[4]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[9]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[1]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[8]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[7]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[3]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[5]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[6]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[2]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[0]= numero;
		 	    		
		 	    		  //preparo tutto per la conversione
		 	    		 campo = st.nextToken() ;
		 	 		    Float numeroFloat = Float.valueOf(campo);
		 	 		    primaTF.setValue(numeroFloat);
		 	 		    campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    secondaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    terzaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    quartaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    quintaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    sestaTF.setValue(numeroFloat);
		 	 		 //impulsi motore
		 	 		 campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		 if (numeroFloat==0.5) {
		 	    			numeroFloat = new Float(1);
		 	    		}
		 	 		impulsiRpm = (int) numeroFloat.floatValue()-1;
		 	 		
		 	 		// Unlike the cfg file, the values on this line are stored as they arrive,
		 	 		// without the minus one.
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo).intValue();
		 	 		circonferenza1=numero;
		 	 		
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 		corona1=numero;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    impulsi1=numero;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    pignone1=numero;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 		circonferenza2=numero;
		 	 		
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 		corona2=numero;
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    impulsi2=numero;
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    pignone2=numero;
		 	 		//flag Pedercini, poi tipo sensore
		 	 		campo = st.nextToken() ;
		 	 		    numero = Integer.valueOf(campo).intValue();
		 	 		    // This makes the listeners treat the combo changes below as a restore.
		 	 		    ripristinoInCorso=true;
		 	 		    
		 	 		if (numero==1) {
		 	 		    motoCB.setSelectedIndex(12);
		 	 		    pedercini=true;  //non utilizzate TIPO_SENSORE_ACQUA da lì in avanti        			
		 	 		}
		 	 		    
		 	 		    campo = st.nextToken() ;
		 	 		   numero = Integer.valueOf(campo).intValue();
		 	 		   if (!pedercini) {
		 	 		  ripristinoInCorso=true;
		 	 		  motoCB.setSelectedIndex(getIndiceMoto(numero));
		 	 		   }
		 	 		   campo = st.nextToken() ;
		 	 		   numero = Integer.valueOf(campo).intValue();
		 	 		   if (numero==1) {
		 	 		 	carburazioneON.setSelected(true);
		 	 		   } else
		 	 		carburazioneOFF.setSelected(true);
		 	 		  campo = st.nextToken() ;
			 	 	  numero = Integer.valueOf(campo);
			 	 	  internaCB.setSelectedIndex(numero);
			 	  	 //soglie allarme
			 	 	  campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	 	 sogliaAllarme[23]=numeroFloat;
				 	 	campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	 	sogliaAllarme[20]=numeroFloat;
				 	 	campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	 	sogliaAllarme[21]=numeroFloat;
				 	 	campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	    if (bottoneMph.isSelected()) {  
				 	     numeroFloat=new Float((numeroFloat.floatValue()*1.8f)+32);
				 	    }
				 	 	sogliaAllarme[22]=numeroFloat;
				 	 //rileva trasponder
				 	campo = st.nextToken() ;
			 	 	  numero = Integer.valueOf(campo);
			 	 	rilevamentoCB.setSelectedIndex(numero);
			 	 //verso di dove rilevare l'allarme
				 	  campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	indiceVersoAllarme[20]=numero;
				 	campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	indiceVersoAllarme[21]=numero;	 	  
				    //wideband settings
					 	campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	lambdaCB.setSelectedIndex(numero);
					 	campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	tpsCB.setSelectedIndex(numero);
				 	 	
					ripristinoInCorso=false;
		 	

		 	    	} catch (Exception e) {
		 	    		salvataggioFallito = true;
		 	    		ripristinoInCorso=false;
		 	    		e.printStackTrace();
		 	    	}
		 	    	
		 }
		 
		 public void importaConversion(String Directorypath) {
		 	    //importo le impostazioni
		 	    File f = new File(Directorypath, "conversionSettings.cfg");

		 	    // If there is no settings file, the current values are left as they are.
		 	    if (!f.exists()) {
		 	    	return;
		 	    }
		 	    try {
		 	      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

		 	 	 String line;
		 	 	 boolean pedercini=false;
		 	 	
		 	    	while( (line = in.readLine()) != null) {
		 	    		// Each line has the form KEY=VALUE. A line with no "=" part is skipped.
		 	    		// Keys are matched by prefix, so a new key must not begin with the text of
		 	    		// a key tested before it.
		 	    		StringTokenizer st = new StringTokenizer(line,"=");
		 	    		String campo = st.nextToken() ;
		 	    	
		 	    		if (st.hasMoreTokens()) {
		 	    		    String valore = st.nextToken() ;
		 	    		  
		 	    		    if (campo.startsWith("I,CANALE_TPS")) {
		 	    		    	int numero = Integer.valueOf(valore).intValue();
		 	    		       tpsCB.setSelectedIndex(numero);
		 	    		    } else 
		 	    		    	if (campo.startsWith("I,CANALE_LAMBDA")) {
		 	    		    		int numero = Integer.valueOf(valore).intValue();
		 	    		    		lambdaCB.setSelectedIndex(numero);
		 	    		    	}else 
			 	 		    	if (campo.startsWith("I,VERSO_OLIO")) {
			 	 		    		int numero = Integer.valueOf(valore).intValue();
			 	 		    		indiceVersoAllarme[21]=numero;
			 	 		    	}  else
				 		    	if (campo.startsWith("I,VERSO_BENZINA")) {
				 		    		int numero = Integer.valueOf(valore).intValue();
				 		    		indiceVersoAllarme[20]=numero;
				 		    	}   else
					 		    	if (campo.startsWith("I,TRANSPONDER")) {
					 		    		int numero = Integer.valueOf(valore).intValue();
					 		    		rilevamentoCB.setSelectedIndex(numero);
					 		    	}    else
						 		    	if (campo.startsWith("I,LAMBDA_INTERNA")) {
						 		    		int numero = Integer.valueOf(valore).intValue();
						 		    		internaCB.setSelectedIndex(numero);
						 		    	}   else
						 		    		if (campo.startsWith("I,SOGLIA_TEMP")) {
						 		    			Float numero = Float.valueOf(valore);
						 		    		    // The threshold is read in Celsius and turned into
						 		    		    // Fahrenheit when the mph button is selected, so 100
						 		    		    // becomes 212. This depends on bottoneMph being set
						 		    		    // before the import.
						 		    		    if (bottoneMph.isSelected()) {  
						 		    		     numero=new Float((numero.floatValue()*1.8f)+32);
						 		    		   }
						 		    			sogliaAllarme[22]=numero;
								 		    	} else
								 		    		
							 		    		if (campo.startsWith("I,SOGLIA_OLIO")) {
							 		    			Float numero = Float.valueOf(valore);
							 		    			sogliaAllarme[21]=numero;
									 		    	} else
									 		    		if (campo.startsWith("I,SOGLIA_BENZINA")) {
									 		    			Float numero = Float.valueOf(valore);
									 		    			sogliaAllarme[20]=numero;
											 		    	} else
											 		    		if (campo.startsWith("I,SOGLIA_BATT")) {
											 		    			Float numero = Float.valueOf(valore);
											 		    			sogliaAllarme[23]=numero;
													 		    	} else
											 		    			
		 	    		    if (campo.startsWith("I,STECHIO_ATTIVA")) {
		 	    		    	int numero = Integer.valueOf(valore).intValue();
		 	    		    	if (numero==1) {
		 	    		    	carburazioneON.setSelected(true);
		 	    		    	}  else
		 	    		    	carburazioneOFF.setSelected(true);
		 	    		    	}
		 	    		    else 
		 	    		    	if (campo.startsWith("I,VELOC2_PIGN")) {
		 	    		    		// In the file the speed-sensor values (gear, pulses, crown)
		 	    		    		// are 1-based and are stored 0-based here, so 15 becomes 14.
		 	    		    		// The circumferences are stored unchanged.
		 	    		    		int numero = Integer.valueOf(valore).intValue();
		 	    		    		pignone2=numero-1;
		 	    		    	}  else
		 	    		    		if (campo.startsWith("I,VELOC2_IMPU")) {
		 	    		    			int numero = Integer.valueOf(valore).intValue();
		 	    		    			impulsi2=numero-1;
		 	    		    		}  else
		 	    		    			if (campo.startsWith("I,VELOC2_CORO")) {
		 	    		    				int numero = Integer.valueOf(valore).intValue();
		 	    		    				corona2=numero-1;
		 	    		    		}  else
		 	    		    				if (campo.startsWith("I,VELOC2_CIRC")) {
		 	    		    					int numero = Integer.valueOf(valore).intValue();
		 	    		    					circonferenza2=numero;
		 	    		    		}  else		
		 	    		    					if (campo.startsWith("I,VELOC1_PIGN")) {
		 	    		    						int numero = Integer.valueOf(valore).intValue();
		 	    		    						pignone1=numero-1;
		 	    		    					}  else
		 	    		    						if (campo.startsWith("I,VELOC1_IMPU")) {
		 	    		    							int numero = Integer.valueOf(valore).intValue();
		 	    		    							impulsi1=numero-1;
		 	    		    					}  else
		 	    		    							if (campo.startsWith("I,VELOC1_CORO")) {
		 	    		    								int numero = Integer.valueOf(valore).intValue();
		 	    		    								corona1=numero-1;
		 	    		    							}  else
		 	    		    								if (campo.startsWith("I,VELOC1_CIRC")) {
		 	    		    									int numero = Integer.valueOf(valore).intValue();
		 	    		    									circonferenza1=numero;
		 	    		    					}  else		
		 	    		    									if (campo.startsWith("I,MOTORE_IMPU")) {
		 	    		    										Float numero =Float.valueOf(valore);
		 	    		    										// The value 0.5 is handled as 1 pulse. The result is
		 	    		    										// stored 0-based, so 0.5 or 1 gives 0 and 4 gives 3.
		 	    		    										// Other fractions are cut off, so 2.5 gives 1.
		 	    		    										if (numero==0.5) {
		 	    		    											numero = new Float(1);
		 	    		    										}
		 	    		    										impulsiRpm=(int) numero.floatValue()-1;
		 	    		    									}   else
		 	 	    		    									if (campo.startsWith("I,GEARS1")) {
		 	 	    		    										Float numero = Float.valueOf(valore);
		 	 	    		    										primaTF.setValue(numero);
		 	 	    		    									}      else
		 	 	    		    										if (campo.startsWith("I,GEARS2")) {
		 	 	    		    											Float numero = Float.valueOf(valore);
		 	 	    		    											secondaTF.setValue(numero);
		 	 	    		    										}  else
		 	 	    		    											if (campo.startsWith("I,GEARS3")) {
		 	 	    		    												Float numero = Float.valueOf(valore);
		 	 	    		    												terzaTF.setValue(numero);
		 	 	    		    											}   else
		 	 	    		    												if (campo.startsWith("I,GEARS4")) {
		 	 	    		    													Float numero = Float.valueOf(valore);
		 	 	    		    													quartaTF.setValue(numero);
		 	 	    		    												}   else 
		 	 	    		    													if (campo.startsWith("I,GEARS5")) {
		 	 	    		    														Float numero = Float.valueOf(valore);
		 	 	    		    														quintaTF.setValue(numero);
		 	 	    		    													}   else
		 	 	    		    														if (campo.startsWith("I,GEARS6")) {
		 	 	    		    															Float numero = Float.valueOf(valore);
		 	 	    		    															sestaTF.setValue(numero);
		 	 	    		    														}  else
		 	 	    		    															if (campo.startsWith("I,DECIMALI_TRE")) {
		 	 	    		    																int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																indicedecimali[2]=numero;
		 	 	    		    															}  else
		 	 	    		    																if (campo.startsWith("I,DECIMALI_SETTE")) {
		 	 	    		    																	int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																	indicedecimali[6]=numero;
		 	 	    		    																}  else
		 	 	    		    																	if (campo.startsWith("I,DECIMALI_SEI")) {
		 	 	    		    																		int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																		indicedecimali[5]=numero;
		 	 	    		    																	}  else
		 	 	    		    																		if (campo.startsWith("I,DECIMALI_QUATTRO")) {
		 	 	    		    																			int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																			indicedecimali[3]=numero;
		 	 	    		    																		}  else
		 	 	    		    																			if (campo.startsWith("I,DECIMALI_OTTO")) {
		 	 	    		    																				int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																				indicedecimali[7]=numero;
		 	 	    		    																			}  else
		 	 	    		    																				if (campo.startsWith("I,DECIMALI_NOVE")) {
		 	 	    		    																					int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																					indicedecimali[8]=numero;
		 	 	    		    																				}  else
		 	 	    		    				    														if (campo.startsWith("I,DECIMALI_DUE")) {
		 	 	    		    				    															int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    															indicedecimali[1]=numero;
		 	 	    		    				    														}  else
		 	 	    		    				    															if (campo.startsWith("I,DECIMALI_DIECI")) {
		 	 	    		    				    																int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																indicedecimali[9]=numero;
		 	 	    		    				    															}  else
		 	 	    		    				    																if (campo.startsWith("I,DECIMALI_UNO")) {
		 	 	    		    				    																	int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																	indicedecimali[0]=numero;
		 	 	    		    				    																}  else
		 	 	    		    				    																	if (campo.startsWith("I,DECIMALI_CINQUE")) {
		 	 	    		    				    																		int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																		indicedecimali[4]=numero;
		 	 	    		    				    																	}  else
		 	 	    		    				    																		if (campo.startsWith("I,TIPO_SENSORE_ACQUA")) {
		 	 	    		    				    																			int numero= Integer.valueOf(valore).intValue();
		 	 	    		    				    																			// The sensor type is ignored only if an
		 	 	    		    				    																			// I,PEDERCINI=1 line came earlier in the file,
		 	 	    		    				    																			// because pedercini starts false and is set while
		 	 	    		    				    																			// reading. If the lines come the other way round,
		 	 	    		    				    																			// the model chosen here can be replaced by index 12
		 	 	    		    				    																			// later.
		 	 	    		    				    																			if(!pedercini) {
		 	 	    		    				    																				// While ripristinoInCorso is true, the motoCB
		 	 	    		    				    																				// selection is being restored from a file and does
		 	 	    		    				    																				// not come from the user.
		 	 	    		    				    																				ripristinoInCorso=true;
		 	 	    		    				    																				motoCB.setSelectedIndex(getIndiceMoto(numero));
		 	 	    		    				    																			}
		 	 	    		    				    																		}  else
		 	 	    		    				    																		if (campo.startsWith("I,PEDERCINI")) {
		 	 	    		    				    																			int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																			System.out.println("Pedercini"+numero);
		 	 	    		    				    																			ripristinoInCorso=true;
		 	 	    		    				    																			if (numero==1) {
		 	 	    		    				    																				motoCB.setSelectedIndex(12);
		 	 	    		    				    																				pedercini=true;
		 	 	    		    				    																			}
		 	 	    		    				    																		}  else
		 	 	    		    				    																		if (campo.startsWith("I,ANALOG")) {
		 	 	    		    				    																			// The key looks like "I,ANALOG3_MAX": splitting on
		 	 	    		    				    																			// "_" gives "I,ANALOG3", cutting the 8 characters of
		 	 	    		    				    																			// "I,ANALOG" leaves "3", and the channel is stored
		 	 	    		    				    																			// at index 2, so keys are 1-based while the arrays
		 	 	    		    				    																			// are 0-based.
		 	 	    		    				    																			StringTokenizer st2 = new StringTokenizer(campo,"_");
		 	 	    		    				    																			String funzione = st2.nextToken();
		 	 	    		    				    																			//taglia la parte "I,ANALOG"
		 	 	    		    				    																			funzione= funzione.substring(8,funzione.length());
		 	 	    		    				    																			int numeroCanale= Integer.valueOf(funzione);
		 	 	    		    				    																			String canale = st2.nextToken();
		 	 	    		    				    																			if(canale.startsWith("MAX")) {
		 	 	    		    				    																				Float numero = Float.valueOf(valore);
		 	 	    		    				    																				valoriMassimiCanali[numeroCanale-1]=numero;
		 	 	    		    				    																			}
		 	 	    		    				    																			if 	(canale.startsWith("MIN")) {
		 	 	    		    				    																				Float numero = Float.valueOf(valore);
		 	 	    		    				    																				valoriMinimiCanali[numeroCanale-1]=numero;
		 	 	    		    				    																			}
		 	 	    		    				    																			if (canale.startsWith("NAM")) {
		 	 	    		    				    																				nomeCanali[numeroCanale-1]=getStringImportata(valore);
		 	 	    		    				    																			}
		 	 	    		    				    																		} else { //frase non utilizzata
		 	 	    		    				    																			frasiNonUtilizzate.addElement(line);
		 	 	    		    				    																		}
		 	    		}
		 	 	    	}   // fine del loop while
		 	        
		 	 	// The flag is reset only after the whole file has been read. The same reset on the
		 	 	// IOException path keeps the flag from staying true.
		 	 	ripristinoInCorso=false;
		 	    in.close();
		 	    } catch (IOException ex) {
		 	    	ripristinoInCorso=false;
		 	    	ex.printStackTrace();
		 	    }
		 	   		 	 }
		 
		 /**
		  * This writes the 24 alarms and the LED options as key=value lines. With temporaneo set,
		  * they go to a new temp file instead of alarmSettings.cfg. It also builds the
		  * comma-separated Wifi string: "AlarmWifiSettings", then
		  * channel,threshold,direction,effect for each alarm, then fuorigiri, power and single,
		  * with a trailing comma. That string is returned even if writing the file fails.
		  */
		 public String saveAllarmiFile(String Directorypath, boolean temporaneo) {
				
					
				String allarmiWifi="AlarmWifiSettings";
		 	    File f=null;
		 	    if (temporaneo) {
		 	    	
		 	    	try {
						f = File.createTempFile("temp", ".tmp");
					} catch (IOException e) {
						e.printStackTrace();
					}
		 	           
		 	    } else {
		 	    	f = new File(Directorypath, "alarmSettings.cfg");
		 	    }

		 	    try {
		 	    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
		 	    for (int i=0; i<24;i++){
		 	    	int versoReale=0;
		 	    	versoReale=indiceVersoAllarme[i];
		 	       	// Direction 0 is kept and other directions go up by one when written, so the
		 	       	// stored 1..3 become 2..4.
		 	       	if (versoReale!=0) {
		 	       	versoReale++;
		 	       	}
		 	       	out.println("canaleAssociato_"+i+"="+ indiceCanaleAllarme[i]);
		 	      allarmiWifi=allarmiWifi+","+ indiceCanaleAllarme[i];
		 	    	
		 	    	// With direction 4 the threshold is cut to an integer in the file (3.7 becomes
		 	    	// 3), while the Wifi string keeps the float value.
		 	    	if(versoReale==4) {
		 	   		    out.println("soglia_"+i+"="+ (int)sogliaAllarme[i]);	 	    		
		 	    	} else {
		 	    		out.println("soglia_"+i+"="+ sogliaAllarme[i]);
		 	    	}
		 	    	allarmiWifi= allarmiWifi+","+  sogliaAllarme[i];
		 	       	out.println("dirSoglia_"+i+"="+ versoReale);
		 	      allarmiWifi=allarmiWifi+","+versoReale;
		 	       	out.println("ledEffect_"+i+"="+ lampeggioAllarme[i]);
		 	      allarmiWifi=allarmiWifi+","+lampeggioAllarme[i];
		 	       	 	 
		 	    }
		 	    // This value is inverted: a selected fuorigiriON is written as 0 and an unselected
		 	    // one as 1.
		 	    int fuorigiri;
		 	    if (fuorigiriON.isSelected()) {
		 	    	fuorigiri=0;
		 	    	
		 	    } else {
		 	    	fuorigiri=1;
		 	    }
		 	   out.println("fuorigiri="+fuorigiri);
		 	   allarmiWifi= allarmiWifi+","+fuorigiri;
		 	   // The value defaults to 1 (medium). The checks are not chained with else, so if
		 	   // more than one button is selected the last selected one wins.
		 	   int power=1;
		 	   if (potenzaBassa.isSelected()) {
		 		  power=0; 
		 	   } if (potenzaMedia.isSelected()) {
		 		  power=1;
		 	   } if (potenzaAlta.isSelected()) {
		 		  power=2;
		 	   }
			 	   out.println("ledPower="+power);
			 	  allarmiWifi= allarmiWifi+","+power;
			 	  // modRpm is always written to the file as 0 and is not part of the Wifi string.
			 	  out.println("modRpm="+0);
			 	 int singolo;
			 	   if (singoloON.isSelected()) {
			 	   singolo=1;
			 	   }
			 	   else  {
			 		   singolo=0;
			 	   }
			 	   out.println("singleLed="+singolo);
			 	  allarmiWifi= allarmiWifi+","+singolo+",";
			 	  
		 	    System.out.println("Wifi Alarm="+allarmiWifi);
		 	    
		 	    out.close();
		 	    
		 	    } catch (IOException ex) {
		 	    	salvataggioFallito =true;
		 	    	ex.printStackTrace();
		 	    }
		 	    return allarmiWifi;
		 }

}
