package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

/**
 * Tab container for the charts; one listener handles the popup menu items, option checkboxes and
 * colour button, keeping each popup item and its matching control in step.
 */
public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener,WindowListener{

	private DefaultListModel elencoGrafici;
	private JButton coloreSfondoB;
	private JTextField coloreGrafico;
	private JTable table;
	private JCheckBox bloccaX,bloccaY,stileColoriGrafico,auto,grigliaH,grigliaV,decima;
	private final int NUM_CURVE= MeasuresUtil.getNumeroCurve();
	
	
	
	/**
	 * true se l'autofit è abilitato 
	 */
	 
	private boolean autofit=true;
	
	private JMenuItem popupMenu1, popupMenu2, popupMenu3, popupMenu4, popupMenu5, popupMenu6, popupMenu7, popupMenu8, 
	popupMenu9, popupMenu10;
	
	private JMenuItem opzionipopup,autoscalingpopup,fittapopup,fittaHpopup,fittaVpopup,filtriPopup;
	
	
	private JCheckBoxMenuItem[] menuItemCanali= new JCheckBoxMenuItem[NUM_CURVE];
	
	private JCheckBoxMenuItem sbloccaPopup,bloccaXpopup,bloccaYpopup,grigliaXpopup,grigliaYpopup,coloriPopup;
	
	private JRadioButtonMenuItem zoomInRadio,zoomOutRadio,zoomWindowRadio,muoviRadio,cursoreRadio,traslaRadio,giriRadio,sessioniRadio;
	
	
	
	/**
	 * Gestione degli eventi di menu
	 */
	@Override
	public void actionPerformed(ActionEvent e){
		// Items 1 to 10 clear channels 0 to 9 by fixed index, independent of NUM_CURVE; channels
		// past the tenth get no clear item here.
		if(e.getSource().equals(popupMenu1)){
			azzeraCanale(0);
		
		}
		
		if(e.getSource().equals(popupMenu2)){
			azzeraCanale(1);
		
		}
		
		if(e.getSource().equals(popupMenu3)){
			azzeraCanale(2);
		
		}
		
		if(e.getSource().equals(popupMenu4)){
			azzeraCanale(3);
		
		}
		
		if(e.getSource().equals(popupMenu5)){
			azzeraCanale(4);
		
		}
		
		if(e.getSource().equals(popupMenu6)){
			azzeraCanale(5);
		
		}
		
		if(e.getSource().equals(popupMenu7)){
			azzeraCanale(6);
		
		}
		
		if(e.getSource().equals(popupMenu8)){
			azzeraCanale(7);
		
		}
		
		if(e.getSource().equals(popupMenu9)){
			azzeraCanale(8);
		
		}
		
		if(e.getSource().equals(popupMenu10)){
			azzeraCanale(9);
		
		}
		
		
		if(e.getSource().equals(opzionipopup)){
            this.setSelectedIndex(1);
		
		}
		
		if(e.getSource().equals(filtriPopup)){
			DanasDataStructure.getInstance().getMainFrame().showFiltriDialog();
		}
		
		if(e.getSource().equals(fittapopup)){
		   fitta();	
		}
		
		if(e.getSource().equals(fittaVpopup)){
			   fittaVerticale(true);	
			}
		
		if(e.getSource().equals(fittaHpopup)){
			   fittaOrizzontale(true);	
			}
		
		// Each tool selects its chart button and the matching map button; the map code does not
		// always equal the chart code (zoom in is 2 on the chart, 6 on the map).
		if(e.getSource().equals(zoomInRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(2);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(6);
		}
		
		if(e.getSource().equals(zoomOutRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(3);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(7);
		}
		
		if(e.getSource().equals(zoomWindowRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(4);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(8);
		}
		
		
		if(e.getSource().equals(muoviRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(5);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(5);
		}
		
		if(e.getSource().equals(cursoreRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(1);
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoMappa(1);
		}
		
		// Translation sets only the chart tool; the map selection stays as it was.
		if(e.getSource().equals(traslaRadio)){
			DanasDataStructure.getInstance().getMainFrame().selezionaTastoGrafico(6);
			
		}
		
		
		if(e.getSource().equals(grigliaYpopup)){
			grigliaV.setSelected(grigliaYpopup.isSelected());
			 if (grigliaV.isSelected()){
				    // Every chart-wide loop runs to NUM_CURVE+2, so elencoGrafici must hold at
				    // least that many Grafico2D entries (one per curve plus two more), or
				    // elementAt throws.
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(true);
				   }else{
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(false);
				   }
			 // Grid popups refresh every chart here, while the grigliaH and grigliaV checkbox
			 // branches further down do not call refreshAll.
			 this.refreshAll();
		}
		
		if(e.getSource().equals(grigliaXpopup)){
			grigliaH.setSelected(grigliaXpopup.isSelected());
			 if (grigliaH.isSelected()){
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(true);
				   }else{
				    for (int i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(false);
				   }
			    this.refreshAll();
		}
	
		
		
		// The popup copies its state to the checkbox first, because the branch below reads bloccaY
		// rather than the popup item.
		if(e.getSource().equals(bloccaYpopup)){
			bloccaY.setSelected(bloccaYpopup.isSelected());
			if (bloccaY.isSelected()){
	             // X and Y lock exclude each other: while Y is locked the X checkbox is disabled,
	             // and it is re-enabled only when Y is released.
	             bloccaX.setEnabled(false);
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaY(true);
			}
			else{
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaY(false);
			          bloccaX.setEnabled(true);
			}
		}
		
		
		
		if(e.getSource().equals(bloccaXpopup)){
			bloccaX.setSelected(bloccaXpopup.isSelected());
			if (bloccaX.isSelected()) {
	             // Same mutual exclusion as for Y: locking X disables the Y checkbox until X is
	             // released.
	             bloccaY.setEnabled(false);
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(true);
			}
			   else{
	             for (int i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(false);
			          bloccaY.setEnabled(true);
			}
		}
		
		
		// Autofit follows the checkbox, which was just aligned with the popup, so both paths set
		// the same flag.
		if(e.getSource().equals(autoscalingpopup)){
			auto.setSelected(autoscalingpopup.isSelected());
			autofit = auto.isSelected();
		}
		
		if(e.getSource().equals(coloriPopup)){
			stileColoriGrafico.setSelected(coloriPopup.isSelected());
			// A colour-style change redraws channel info, info, statistics and curves; the toggle
			// from the checkbox itself refreshes only curves and statistics.
			this.aggiornaCanaliInfoNew();
			this.aggiornaInfoNew();
			this.aggiornaCanaliStat();
			this.aggiornaStat();
			this.aggiornaCurve();
		}
		
		
		
		if (e.getSource().equals(coloreSfondoB)){
			  // The chooser returns null when cancelled; then no chart and no swatch is changed.
			  Color tmp = JColorChooser.showDialog(this,Language.string("Colore sfondo del grafico"),
			              coloreGrafico.getBackground());
			  if (tmp!=null) {
			   for (int i=0;i<NUM_CURVE+2;i++)
			    ((Grafico2D)elencoGrafici.
			     elementAt(i)).setBackgroundColor(tmp,true);
			   // The swatch field's background stores the current colour and is the chooser's
			   // starting value next time.
			   coloreGrafico.setBackground(tmp);
			  }
			 }
		
		
		if(e.getSource().equals(stileColoriGrafico)){
			this.aggiornaCurve();
			this.aggiornaCanaliStat();
			this.aggiornaStat();
		}
		
		
		 // Per-channel toggles: menu item i drives columns 2 and 3 of table row i, so row order
		 // must match the channel order of menuItemCanali.
		 int i; 
		 for(i=0;i<NUM_CURVE;i++)
		 if(e.getSource().equals(menuItemCanali[i])){
			 ((MyTableModel)table.getModel()).setValueAtBase(menuItemCanali[i].isSelected(),i,2);
			 ((MyTableModel)table.getModel()).setValueAtBase(menuItemCanali[i].isSelected(),i,3);
		
		 }
		
		
		if (e.getSource().equals(grigliaH)){
			 if (grigliaH.isSelected()){
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(true);
				   }else{
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGrigliaOrizzontale(false);
				   }
			   }
		
		
		if (e.getSource().equals(grigliaV)){
			 if (grigliaV.isSelected()){
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(true);
				   }else{
				    for (i=0;i<NUM_CURVE+2;i++)
				     ((Grafico2D)elencoGrafici.
				     elementAt(i)).setGriliaVerticale(false);
				   }
			   }
		
		// Toggling decimation changes the shared data setting first, so aggiornaCurve rebuilds
		// using the new sampling.
		if(e.getSource().equals(decima)){
			DanasDataStructure.getInstance().setSottoCampiona(decima.isSelected());
			this.aggiornaCurve();
		}
		

		if(e.getSource().equals(sbloccaPopup)){
			DanasDataStructure.getInstance().getMainFrame().setBloccaCurve(sbloccaPopup.isSelected());
		}
		
		
		// The two radios choose between the laps view (false) and the sessions view (true).
		if (e.getSource().equals(giriRadio)){
			DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(false);
		}
		
		
		if (e.getSource().equals(sessioniRadio)){
			DanasDataStructure.getInstance().getMainFrame().setGraficoSessioni(true);
		}

		if(e.getSource().equals(bloccaX)){
			if (bloccaX.isSelected()) {
	             bloccaY.setEnabled(false);
	             for (i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(true);
	            }
	            else {
	             for (i=0;i<NUM_CURVE+2;i++)
	              ((Grafico2D)elencoGrafici.
	              elementAt(i)).setBloccaX(false);
	             bloccaY.setEnabled(true);
	            }
	            
			}
		
		
		if(e.getSource().equals(bloccaY)){
			if (bloccaY.isSelected()) {
	            bloccaX.setEnabled(false);
	            for (i=0;i<NUM_CURVE+2;i++)
	             ((Grafico2D)elencoGrafici.
	             elementAt(i)).setBloccaY(true);
	           }
	           else {
	            for (i=0;i<NUM_CURVE+2;i++)
	             ((Grafico2D)elencoGrafici.
	             elementAt(i)).setBloccaY(false);
	            bloccaX.setEnabled(true);
	           }
		}
		
		
		 if(e.getSource().equals(auto)){
		    autofit = auto.isSelected();
		   }
		
	}

}
