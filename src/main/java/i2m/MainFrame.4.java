package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import javax.media.ControllerListener;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements 
                                         WindowListener,
                                         InternalFrameListener,
                                         ActionListener,
                                         ItemListener,
                                         KeyListener,
                                         ChangeListener,
                                         ControllerListener,
                                         AncestorListener,
                                         PropertyChangeListener {

  /* Window Vars */  

  JToolBar         infoBar;
  JLabel           infoText;
  JProgressBar     progressBar;

  /* Menu CheckBox  */
  JCheckBoxMenuItem cbALarmWater;
  JCheckBoxMenuItem cbAlarmBattery;

  /* Menu Test Alarm */
  JMenuItem alarm1Item;
  JMenuItem alarm2Item;

  /* Menu View */
  JMenuItem mostraAllarmeItem;

  private Thread     testAlarmThread;
  private Thread     precalcoloThread;
  private MemoryWatcher visoreMemoria = new MemoryWatcher();
  
  private JComboBox comboMode;
 
  
  private int modoAttuale = 1;

  private int percentualeTest       = 0;
  private int percentualePrecalcolo = 0;
  
  private boolean testAllarmiInCorso = false;
  private boolean precalcoloInCorso  = false;
  
  
  
  /*************************************************************************
   * Controllo allarmi
   *************************************************************************/
  public void controllaAllarmi(int sessInizio, int sessFine, boolean selected) {
    System.out.println("Inizio controllo Allarmi");
    long inizio = System.currentTimeMillis();
    
    /**
     * VARIABILI GENERALI:
     * tempoAllarme = tempo per cui deve essere sopra soglia/sotto soglia
     * sessFine/sessInizio = range di sessioni da controllare
     * selected = se può controllare solo le sessioni attive
     */

    /**
     * VARIABILI DI ALLARME:
     * testWater = se deve controllare se c'è stato un allarme Acqua
     * testBattery = se deve controllare allarme batteria
     * testAlarm1 = se deve controllare allarme 1
     * testAlarm2 = se deve controllare allarme 2
     * numeroTotalePunti = il numero totale di punti che dovrà valutare
     * numeroPuntiEsaminati = il valore per calcolare la percentuale
     * alarmWater/Battery/1/2 = per conoscere che tipo di allarme è
     */
    boolean error = false;
    boolean alarmWater = false;
    boolean alarmBattery = false;
    boolean alarm1 = false;
    boolean alarm2 = false;
    boolean allarmeCombinato = false;
    boolean testWater = cbALarmWater.isSelected();
    boolean testBattery = cbAlarmBattery.isSelected();
    boolean testAlarm1 = alarm1Item.isSelected();
    boolean testAlarm2 = alarm2Item.isSelected();
    double limitWater = DanasPreferences.getPrefAllarmeAcqua();
    double limitBattery = DanasPreferences.getPrefAllarmeBatteria();

    int numeroTotalePunti = 0;
    int numeroPuntiEsaminati = 0;
    
    boolean alarm1Temp = false;
    boolean alarm2Temp = false;

    
    boolean allarmeWaterInCorso = false;
    double tempoAllarmeWater = 0;
    
    boolean allarmeBatteryInCorso = false;
    double tempoAllarmeBattery = 0;

    boolean allarme1InCorso = false;
    double tempoAllarme1 = 0;

    boolean allarme2InCorso = false;
    double tempoAllarme2 = 0;
    
    double tempoAllarme = 0;
    
    // Alarm channels are configured as four slots: slots 0 and 1 belong to alarm 1, and slots 2
    // and 3 belong to alarm 2. A channel index of 0 or less means the slot is unused, as the
    // valido flags below show.
    ValueType canale1 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(0));
    ValueType canale2 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(1));
    ValueType canale3 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(2));
    ValueType canale4 = MeasuresUtil.getValueType(DanasPreferences.getPrefCanaleAllarme(3));
    
    boolean valido1;
    if(DanasPreferences.getPrefCanaleAllarme(0) > 0) {
      valido1 = true;
    } else {
      valido1 = false;
    }
    boolean valido2;
    if(DanasPreferences.getPrefCanaleAllarme(1) > 0) {
      valido2 = true;
    } else {
      valido2 = false;
    }
    boolean valido3;
    if(DanasPreferences.getPrefCanaleAllarme(2) > 0) {
      valido3 = true;
    } else {
      valido3 = false;
    }
    boolean valido4;
    if(DanasPreferences.getPrefCanaleAllarme(3) > 0) {
      valido4 = true;
    } else {
      valido4 = false;
    }
    
    double soglia1 = DanasPreferences.getPrefValoreAllarme(0);
    double soglia2 = DanasPreferences.getPrefValoreAllarme(1);
    double soglia3 = DanasPreferences.getPrefValoreAllarme(2);
    double soglia4 = DanasPreferences.getPrefValoreAllarme(3);
    
    boolean usaEntrambi = DanasPreferences.getPrefAndAllarmi();
    
    boolean maggiore1;
    // A direction of 0 means the alarm fires when the value is above the threshold. Any other
    // value means it fires when the value is below it.
    if(DanasPreferences.getPrefVersoAllarme(0) == 0) {
      maggiore1 = true;
    } else {
      maggiore1 = false;
    }
    boolean maggiore2;
    if(DanasPreferences.getPrefVersoAllarme(1) == 0) {
      maggiore2 = true;
    } else {
      maggiore2 = false;
    }
    boolean maggiore3;
    if(DanasPreferences.getPrefVersoAllarme(2) == 0) {
      maggiore3 = true;
    } else {
      maggiore3 = false;
    }
    boolean maggiore4;
    if(DanasPreferences.getPrefVersoAllarme(3) == 0) {
      maggiore4 = true;
    } else {
      maggiore4 = false;
    }
    tempoAllarme = DanasPreferences.getTempoAllarme();
     
    // The combined alarm only makes sense when both test alarms are enabled, so the "and"
    // preference is dropped if either one is off.
    if(testAlarm1 == false || testAlarm2 == false) {
      usaEntrambi = false;
    }
    testAllarmiInCorso = true;

    System.out.println("Fine caricamento preferenze:"+(System.currentTimeMillis()-inizio));
    // This first pass only sizes the progress denominator, counting every point of the sessions
    // that will be examined.
    for(int i=sessInizio; i<=sessFine; i++) {
      DanasSession sess = DanasDataStructure.getInstance().getSession(i);
      // When selected is false, every session in the range is included. When it is true, only
      // sessions marked selected are included.
      if(sess.isSelected() || selected == false) {
        numeroTotalePunti = numeroTotalePunti + sess.getAllValueData().size();
      }
    }
    
    System.out.println("Fine valutazione punti:"+(System.currentTimeMillis()-inizio));
    
    for(int i=sessInizio; i<=sessFine; i++) {
      // Alarm windows are reset for each session, so a condition never carries over from one
      // session into the next.
      allarmeWaterInCorso = false;
      tempoAllarmeWater = 0;
    
      allarmeBatteryInCorso = false;
      tempoAllarmeBattery = 0;

      allarme1InCorso = false;
      tempoAllarme1 = 0;
    
      allarme2InCorso = false;
      tempoAllarme2 = 0;
      
      DanasSession sess = DanasDataStructure.getInstance().getSession(i);

      // una sessione con meno di 22 punti interrompe il controllo
    if(sess.getAllValueData().size() < 22) {
      return;
    }
    
    List<DanasValueData> elementi = sess.getAllValueData();
    if(sess.isSelected() || selected == false) {
      // testAllarmiInCorso can be cleared from outside to cancel the test. Once it is false, the
      // outer loop breaks at the next session.
      boolean continuaValutazione = testAllarmiInCorso;
      if(continuaValutazione) {
        // TEST ALLARMI
        
        
        //Scarto i primi dieci punti per non far partire l'allarme in fase di partenza
        for(int index = 10; index < elementi.size()-10 && testAllarmiInCorso; index++) {
          DanasValueData val = (DanasValueData)elementi.get(index);
          // Points below 1000 RPM, after conversion for session i, are skipped entirely. They do
          // not reset any running alarm window and are not counted in numeroPuntiEsaminati.
          if(MeasuresUtil.GenericDataConverter(val.getRPM(),ValueType.RPM,i) < 1000.0) {
            continue;
          }
          if(testWater) {
            // A condition must hold continuously for at least tempoAllarme, measured in telemetry
            // time, before it counts as an alarm. The first point over the limit records the start
            // time, later points compare against it, and any point back within the limit resets
            // the window. For example, with tempoAllarme 2, a start at 10.0 and a point at 12.0
            // sets the alarm, but a point at 11.5 does not.
            if(sess.getDato(ValueType.MULTI,index) > limitWater) {
              double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
              if(allarmeWaterInCorso) {
                if(tempoDato - tempoAllarmeWater >= tempoAllarme) {
                  alarmWater = true;
                }
              } else {
                tempoAllarmeWater = tempoDato;
                allarmeWaterInCorso = true;
              }
            } else {
              allarmeWaterInCorso = false;
            }
          }
          if(testBattery) {
             // The battery check is the mirror of the water check: the MULTI3 value must stay
             // below limitBattery for tempoAllarme.
             if(sess.getDato(ValueType.MULTI3,index) < limitBattery) {
               double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
               if(allarmeBatteryInCorso) {
                 if(tempoDato - tempoAllarmeBattery >= tempoAllarme) {
                   alarmBattery = true;
                 }
               } else {
                 tempoAllarmeBattery = tempoDato;
                 allarmeBatteryInCorso = true;
               }
             } else {
                 allarmeBatteryInCorso = false;
             }

           }
           
           // These flags only record whether alarm 1 and alarm 2 fired on this same point. The
           // combined alarm needs both on one point, not just both at some time in the session.
           alarm1Temp = false;
           alarm2Temp = false;
           
           
           if(testAlarm1) {
             // parziale2 starts true, so when the second channel is not configured (valido2 false)
             // the first condition alone decides the alarm. When valido1 is false the alarm can
             // never trigger.
             boolean parziale1 = false;
             boolean parziale2 = true;
             
             if(valido1) {
               double valore1 = sess.getDato(canale1, index);
               if(maggiore1) {
                 if(valore1 > soglia1) {
                   parziale1 = true;
                 }
               } else {
                 if(valore1 < soglia1) {
                   parziale1 = true;
                 }
               }
               
               if(valido2) {
                 // The second channel is read only when the first condition already holds, because
                 // a false parziale1 decides the outcome anyway.
                 if(parziale1) {
                   double valore2 = sess.getDato(canale2, index);
                   if(maggiore2) {
                     if(valore2 > soglia2) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   } else {
                     if(valore2 < soglia2) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   }
                 }
               }
             }
             if(parziale1 && parziale2) {
               double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
               if(allarme1InCorso) {
                 if(tempoDato - tempoAllarme1 >= tempoAllarme) {
                     alarm1 = true;
                     alarm1Temp = true;
                 }
               } else {
                 tempoAllarme1 = tempoDato;
                 allarme1InCorso = true;
               }
             } else {
               allarme1InCorso = false;
             }
           }
           
           if(testAlarm2) {
             // Alarm 2 uses channels and thresholds 3 and 4 with the same rules as alarm 1.
             boolean parziale1 = false;
             boolean parziale2 = true;
                          
             if(valido3) {
               double valore1 = sess.getDato(canale3, index);
               if(maggiore3) {
                 if(valore1 > soglia3) {
                   parziale1 = true;
                 }
               } else {
                 if(valore1 < soglia3) {
                   parziale1 = true;
                 }
               }

               if(valido4) {
                 if(parziale1) {
                   double valore2 = sess.getDato(canale4, index);
                   if(maggiore4) {
                     if(valore2 > soglia4) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   } else {
                     if(valore2 < soglia4) {
                       parziale2 = true;
                     } else {
                       parziale2 = false;
                     }
                   }
                 }
               }
             }
             if(parziale1 && parziale2) {
               double tempoDato = ((DanasValueData)elementi.get(index)).getTelemetryTime();
               if(allarme2InCorso) {
                 if(tempoDato - tempoAllarme2 >= tempoAllarme) {
                     alarm2 = true;
                     alarm2Temp = true;
                 }
               } else {
                 tempoAllarme2 = tempoDato;
                 allarme2InCorso = true;
               }
             } else {
               allarme2InCorso = false;
             }
           }

           if(alarm1Temp && alarm2Temp) {
             allarmeCombinato = true;
           }
        
          numeroPuntiEsaminati++;
          // This is integer percentage progress across every counted point of the selected
          // sessions, for example 250 of 1000 gives 25. The denominator also includes points this
          // loop skips, so the value may stay below 100 until it is forced to 100 after the loop.
          percentualeTest = (numeroPuntiEsaminati*100)/numeroTotalePunti;

        }
      } else {
        break;
      }
    }
    }
    percentualeTest = 100;
    // In "and" mode only the combined alarm counts as a failure. Otherwise alarm 1 and alarm 2
    // count individually and the combined flag is ignored. Water and battery alarms count in both
    // modes.
    if(alarmWater || alarmBattery || (alarm2 && usaEntrambi == false) || (alarm1 && usaEntrambi == false) || (allarmeCombinato && usaEntrambi)) {
      error = true;
    }
    // The flags are cleared to match the mode, so the message below lists only the alarms that
    // actually decided the result.
    if(usaEntrambi == false) {
      allarmeCombinato = false;
    }
    if(usaEntrambi == true) {
      alarm1 = false;
      alarm2 = false;    
    }
    if(error) {
      String line = "";
      if(alarmWater) {
        line += Language.string("- ATTENZIONE acqua    sopra il limite    \n");
      }
      if(alarmBattery) {
        line += Language.string("- ATTENZIONE batteria sotto il limite   \n");
      }
      if(alarm1) {
        line += Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(0) + Language.string(" non superato   \n");
      }
      if(alarm2) {
        line += Language.string("- ATTENZIONE test ") + DanasPreferences.getPrefNomeAllarme(1) + Language.string(" non superato   \n");
      }
      if(allarmeCombinato) {
        line += Language.string("- ATTENZIONE test allarmi combinati non superato   \n");
      }
      JOptionPane.showMessageDialog(this,Language.string("Esito test: \n")+line,"Error",JOptionPane.ERROR_MESSAGE);
    } else {
      // Success is shown only if the test was not stopped from outside (testAllarmiInCorso still
      // true) and the view option mostraAllarmeItem is not selected.
      if((testAllarmiInCorso && !mostraAllarmeItem.isSelected())) {
        JOptionPane.showMessageDialog(this,Language.string("Test superato"),"Info",JOptionPane.INFORMATION_MESSAGE);
      }
    }
    // The thread reference and running flag are cleared last, which marks the test as finished for
    // whoever polls them.
    testAlarmThread = null;
    testAllarmiInCorso = false;
  }
  
  // calcola i dieci canali matematici di ogni sessione, interrompibile tramite precalcoloInCorso
  public void precalcola(int sessInizio, int sessFine) {
    System.out.println("Inizio precalcolo canali matematici");
    precalcoloInCorso = true;
    // The progress budget is ten math channels per session over sessFine minus sessInizio. For
    // example, sessions 2 to 5 give 30. The value is forced to at least 1 so the division below
    // cannot be by zero.
    int calcolitotali = (sessFine - sessInizio)*10;
    if(calcolitotali == 0) calcolitotali = 1;
    int calcoliAttuali = 0;
    DanasSession sess;
    for(int i=sessInizio; i<=sessFine; i++) {
      sess = DanasDataStructure.getInstance().getSession(i);
      // Cancellation is checked before each channel, so clearing precalcoloInCorso stops the work
      // within one channel computation.
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_1);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_2);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_3);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_4);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_5);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_6);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_7);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_8);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_9);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
      if(precalcoloInCorso) {
        sess.verificaCanaleMatematico(ValueType.MATH_10);
      } else {
        break;
      }
      calcoliAttuali++;
      percentualePrecalcolo = (calcoliAttuali*100)/calcolitotali;
    }
    // Only a cancelled run still has the flag false at this point, so the partial percentage is
    // logged before progress is forced to 100.
    if(!precalcoloInCorso) System.out.println("precalcolo annullato, percentuale fatta:"+percentualePrecalcolo);
    percentualePrecalcolo = 100;
    precalcoloThread = null;
    precalcoloInCorso = false;
  }
    
  public void aggiornaComboModo() {
    comboMode.removeAllItems();
    // The combo holds modes 1 to 20, so combo index = mode minus 1. modoAttuale must stay within 1
    // to 20 for setSelectedIndex.
    for(int i=1; i<21; i++) {
      comboMode.addItem(DanasPreferences.getModoName(i));
    }
    comboMode.setSelectedIndex(modoAttuale-1);
  }
  
  public boolean isNomeModoEsistente(String nome) {
    for(int i=1; i<21; i++) {
      // The scan covers combo indices 1 to 20 and compares with equals on nome, so nome must be
      // non-null.
      if(nome.equals((String) comboMode.getItemAt(i))) {
        return true;
      }
    }
    return false;
  }
  
  public int getModoAttuale() {
    return modoAttuale;
  }

  /**
   * Create the workbench's infobar.
   *
   * @return a panel at the bottom of the workbench containing its status bar
   */
  public JToolBar createInfoBar()
  {
    infoBar = new JToolBar();
    infoBar.setLayout(new BoxLayout(infoBar, BoxLayout.X_AXIS));
    infoBar.setFloatable(false);
    infoBar.setOrientation(JToolBar.HORIZONTAL);
    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new BorderLayout());
    infoText = new JLabel();
    infoText.setText(" www.maker.example");
    infoPanel.add(infoText,BorderLayout.CENTER);
    infoBar.add(infoPanel);
    JPanel progressPanel = new JPanel();
    progressPanel.setLayout(new BorderLayout());
    progressPanel.setMaximumSize(new java.awt.Dimension(200,20));
    progressPanel.setMinimumSize(new java.awt.Dimension(50,20));
    progressPanel.setPreferredSize(new java.awt.Dimension(200,20));
    progressBar = new JProgressBar();
    // The bar starts full, which matches the idle state used when no task is running.
    progressBar.setValue(100);
    progressBar.setStringPainted(true);
    progressPanel.add(progressBar,BorderLayout.CENTER);
    
    // The memory watcher panel sits to the right of the status text in the horizontal box layout.
    infoBar.add(visoreMemoria.getPanel());

    return infoBar;
  }
  
  public void setStatusInfo(String text) {
    infoText.setText(text);
  }


  public void setStatusBar(int value) {
    progressBar.setValue(value);
  }
  
}
