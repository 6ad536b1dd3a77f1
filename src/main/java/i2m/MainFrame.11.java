package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.GraficoXYDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.media.ControllerListener;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;

public class MainFrame extends JFrame implements  WindowListener,InternalFrameListener,
        ActionListener, ItemListener,KeyListener,ChangeListener,ControllerListener,AncestorListener,PropertyChangeListener {

    TableWindow tabellaDati;
    JSplitPane splitPaneSuGiu,  splitPaneSxDx,  splitPaneInfo;
    JDialog frameMappa = null,
            frameTabella = null;
    JCheckBoxMenuItem cbMenuItemAggiorna,
            cbMenuApriPrima,
            cbMenuApriUltima,
            cbMenuTastiUniti,
            cbMenuConfronto,
            cbAbilitaSplitAuto,
            cbMenuAbilitaSplit,
            cbMenuDebug,
            cbInterpola,
            cbMenuItemMappa,
            cbMenuItemTabella,
            cbMenuXY,
            cbMenuItemVideoCompare,
            cbMenuItemVideo,
            cbMenuItemInfo,
            cbNascondiWifi,
            cbMenuWifi,
            cbMenuItemInfoSelezionati,
            cbMenuItemStatistiche,
            cbMenuItemBarraStato,
            cbMenuItemIcone,
            cbMenuItemTraguardo,
            cbTabPrincipale,
            cbTabMappa,
            cbTabGrafico,
            cbALarmWater,
            cbAlarmBattery,
            aggiornamentoAutoMenuItem,
            precalcolaMathItem;
    JMenuItem alarm1Item,
            alarm2Item,
            mostraAllarmeItem,
            alarmAperturaItem;
    SincronizzatoreMappaGraficoVideo multiSincro;
    ContenitoreGrafico graficoTabbed;
    ContenitoreMappa mappaTabbed;
    JRadioButtonMenuItem menuItemOpzione1,
            menuItemOpzione2,
            menuItemOpzione3,
            menuItemOpzione4,
            menuItemOpzione5,
            menuItemOpzione6,
            sessioniGraficorbMenuItem,
            giriMapparbMenuItem,
            sessioniMapparbMenuItem;
    JButton mappaSelectnodeB,
            mappaFinishB,
            mappaSplitInB,
            mappaSplitOutB,
            mappaMoveB,
            mappaViewPB,
            mappaViewMB,
            mappaViewFB,
            graficoMoveB;
    Mappa2D mappaGPS;
    JToolBar barraIcone,  barraStato;
    JPanel contentPane;
    boolean mappaNelloSplit = false,
            tabellaNelloSplit = false,
            infoNelloSplit = false;
    InfoNewDialog infoDialogMain;
    private GraficoXYDialog dialogXY;
    private int modoAttuale = 1;
    private boolean mostraMappaSplit = true,
            mostraTabellaSplit = true,
            mostraInfoSplit = true,
            aggiornaDimensioniInfo = false,
            tastiUniti = true,
            aggiornamentoSettaggiInCorso = false;


    /**
     * Writes the current window layout, visibility flags, alarm options and curve order into
     * DanasPreferences; ripristinaSettaggi reads most of them back.
     */
    private void salvaPreferenze() {
        DanasPreferences.setPrefVisibleIcone(cbMenuItemIcone.isSelected());
        DanasPreferences.setPrefVisibleBarraStato(cbMenuItemBarraStato.isSelected());
        DanasPreferences.setPrefVisibleMappa(cbMenuItemMappa.isSelected());
        DanasPreferences.setPrefVisibleTabella(cbMenuItemTabella.isSelected());
        DanasPreferences.setPrefMappaFuori(!mappaNelloSplit);
        DanasPreferences.setPrefTabellaFuori(!tabellaNelloSplit);
        DanasPreferences.setPrefVisibleVideo(cbMenuItemVideo.isSelected());
        DanasPreferences.setPrefTrovaTraguardi(cbMenuItemTraguardo.isSelected());
        // Divider positions are stored only while at least one of table or map is selected and
        // docked in the split, so that a layout with both floating or hidden keeps the last docked
        // divider values instead of overwriting them.
        if ((mostraTabellaSplit && cbMenuItemTabella.isSelected()) || (mostraMappaSplit && cbMenuItemMappa.isSelected())) {
            DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
        }
        if ((mostraTabellaSplit && cbMenuItemTabella.isSelected()) || (mostraMappaSplit && cbMenuItemMappa.isSelected())) {
            DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
        }
        DanasPreferences.setOpzioneTipoSettaggi(getTipoSettaggi());
        DanasPreferences.setPrefWidth(getWidth());
        DanasPreferences.setPrefHeight(getHeight());
        DanasPreferences.setInfoVisibile(cbMenuItemInfo.isSelected());
        DanasPreferences.setInfoFuori(!infoNelloSplit);
        DanasPreferences.setInfoSVisibile(cbMenuItemInfoSelezionati.isSelected());
        DanasPreferences.setStatVisibile(cbMenuItemStatistiche.isSelected());
        DanasPreferences.setPrefBatteryAlarm(cbAlarmBattery.isSelected());
        DanasPreferences.setPrefWaterAlarm(cbALarmWater.isSelected());
        DanasPreferences.setPrefAlarm1(alarm1Item.isSelected());
        DanasPreferences.setPrefAlarm2(alarm2Item.isSelected());
        DanasPreferences.setPrefTestApertura(alarmAperturaItem.isSelected());
        DanasPreferences.setPrefMostraAllarme(mostraAllarmeItem.isSelected());
        DanasPreferences.setPrefDisabilitaSplitAuto(cbAbilitaSplitAuto.isSelected());
        DanasPreferences.setPrefInterpolazione(cbInterpola.isSelected());
        // One entry is written per curve, keyed by the curve index, its row index and modoAttuale,
        // so the saved order belongs to the current mode; with zero curves nothing is written.
        for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {
            DanasPreferences.setPrefPosizioneCanale(i, MeasuresUtil.getIndiceRiga(i), modoAttuale);
        }
        if (cbMenuItemStatistiche.isSelected()) {
            DanasPreferences.setPosizioneStatX(graficoTabbed.getPosizioneStat().x);
            DanasPreferences.setPosizioneStatY(graficoTabbed.getPosizioneStat().y);
        }
        if (cbMenuItemInfoSelezionati.isSelected()) {
            DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
            DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
        }
        // Floating window geometry is read with getLocationOnScreen, which requires the dialog to
        // be showing; the checks on the menu items limit this to windows that are selected and not
        // docked.
        if (!mappaNelloSplit && cbMenuItemMappa.isSelected()) {
            DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
            DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
            DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
            DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
        }
        // This repeats the value already set above; both writes store the same negation of
        // tabellaNelloSplit.
        DanasPreferences.setPrefTabellaFuori(!tabellaNelloSplit);
        if (!tabellaNelloSplit && cbMenuItemTabella.isSelected()) {
            DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
            DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
            DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
            DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
        }
        if (!infoNelloSplit && cbMenuItemInfo.isSelected()) {
            DanasPreferences.setPosizioneInfoX(infoDialogMain.getLocationOnScreen().x);
            DanasPreferences.setPosizioneInfoY(infoDialogMain.getLocationOnScreen().y);
        }
        // The XY dialog position is stored only while its menu item is selected, so a closed XY
        // dialog keeps its previously saved geometry.
        if (cbMenuXY.isSelected()) {
            DanasPreferences.setPosizioneXXY(dialogXY.getLocationOnScreen().x);
            DanasPreferences.setPosizioneYXY(dialogXY.getLocationOnScreen().y);
            DanasPreferences.setLarghezzaXY(dialogXY.getWidth());
            DanasPreferences.setAltezzaXY(dialogXY.getHeight());
        }
    }


    /**
     * Rebuilds the interface state from DanasPreferences. aggiornamentoSettaggiInCorso stays true
     * for the whole method so that listeners reacting to the setSelected calls below can tell a
     * restore apart from a user action.
     */
    private void ripristinaSettaggi() {
        aggiornamentoSettaggiInCorso = true;
        // Default selections are applied first and then replaced by the stored values, so any item
        // with no stored counterpart keeps the default given here.
        cbMenuItemMappa.setSelected(true);
        cbMenuItemTabella.setSelected(true);
        cbMenuItemVideo.setSelected(false);
        cbMenuItemVideoCompare.setSelected(false);
        cbMenuItemVideoCompare.setEnabled(false);
        cbMenuItemInfoSelezionati.setSelected(false);
        cbMenuWifi.setSelected(false);
        cbNascondiWifi.setSelected(false);
        cbNascondiWifi.setEnabled(false);
        cbMenuItemStatistiche.setSelected(false);
        cbMenuItemTraguardo.setSelected(true);

        cbMenuItemMappa.setSelected(DanasPreferences.getPrefVisibleMappa());
        cbMenuItemTabella.setSelected(DanasPreferences.getPrefVisibleTabella());
        cbMenuItemVideo.setSelected(DanasPreferences.getPrefVisibleVideo());
        cbMenuItemIcone.setSelected(DanasPreferences.getPrefVisibleIcone());
        cbMenuItemBarraStato.setSelected(DanasPreferences.getPrefVisibleBarraStato());
        cbMenuItemTraguardo.setSelected(DanasPreferences.getPrefTrovaTraguardi());
        cbMenuItemInfo.setSelected(DanasPreferences.getInfoVisibile());
        graficoTabbed.rimuoviPuntiInfo();
        graficoTabbed.refreshGrafici();
        cbAlarmBattery.setSelected(DanasPreferences.getPrefBatteryAlarm());
        cbALarmWater.setSelected(DanasPreferences.getPrefWaterAlarm());
        alarm1Item.setSelected(DanasPreferences.getPrefAlarm1());
        alarm2Item.setSelected(DanasPreferences.getPrefAlarm2());
        alarmAperturaItem.setSelected(DanasPreferences.getPrefTestApertura());
        mostraAllarmeItem.setSelected(DanasPreferences.getPrefMostraAllarme());
        cbInterpola.setSelected(DanasPreferences.getPrefInterpolazione());
        // The interpolation mode of DanasDataStructure follows the menu item, so it must be set
        // after the item has been restored.
        DanasDataStructure.setModInterpolazione(cbInterpola.isSelected());
        aggiornamentoAutoMenuItem.setSelected(DanasPreferences.getVerificaAutomatica());
        precalcolaMathItem.setSelected(DanasPreferences.getPrecalcola());

        // Only stored values from 1 to 6 select an option; any other value leaves the radio group
        // as it was.
        switch (DanasPreferences.getPreferenzaTipoDati()) {
            case 1:
                menuItemOpzione1.setSelected(true);
                break;
            case 2:
                menuItemOpzione2.setSelected(true);
                break;
            case 3:
                menuItemOpzione3.setSelected(true);
                break;
            case 4:
                menuItemOpzione4.setSelected(true);
                break;
            case 5:
                menuItemOpzione5.setSelected(true);
                break;
            case 6:
                menuItemOpzione6.setSelected(true);
                break;
        }

        // The stored box channel is used as an ordinal into ValueType.values(), so it must lie
        // between zero and the number of constants minus one, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(1)], 1);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(2)], 2);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(3)], 3);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(4)], 4);
        mappaGPS.setParametroBox(DanasDataStructureConstants.ValueType.values()[DanasPreferences.getPrefCanaleBox(5)], 5);

        // cbMenuItemInfoSelezionati and cbMenuItemStatistiche were cleared above and are not read
        // back from preferences here, so these two blocks run only if a listener selected them
        // during the restore.
        if (cbMenuItemInfoSelezionati.isSelected()) {
            graficoTabbed.mostraDialogInfo(MainFrame.this, true);
            graficoTabbed.aggiornaCanaliInfo();
            graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
        }
        if (cbMenuItemStatistiche.isSelected()) {
            graficoTabbed.mostraDialogStat(MainFrame.this, true);
            graficoTabbed.aggiornaCanaliStat();
            graficoTabbed.aggiornaStat();
            graficoTabbed.setPosizioneStat(DanasPreferences.getPosizioneStatX(), DanasPreferences.getPosizioneStatY());
        }
        
        // The info panel is taken out of the split before its dialog is shown, and mostraInfoSplit
        // is cleared so later layout code treats it as floating.
        if (cbMenuItemInfo.isSelected() && DanasPreferences.getInfoFuori()) {
            rimuoviInfo(infoDialogMain.getContenuto());
            mostraInfoSplit = false;
            infoDialogMain.setVisible(true);
            aggiornaDimensioniInfo = true;
            infoDialogMain.setLocation(DanasPreferences.getPosizioneInfoX(), DanasPreferences.getPosizioneInfoY());
        }
        if (cbMenuItemMappa.isSelected() && DanasPreferences.getPrefMappaFuori()) {
            rimuoviMappa(mappaTabbed);
            frameMappa.setVisible(true);
            mostraMappaSplit = false;
            frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(), DanasPreferences.getAltezzaMappa());
            frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(), DanasPreferences.getPosizioneMappaY());
        }
        // A floating table forces its menu item to selected, unlike the map and info blocks, which
        // also require their item to be selected.
        if (DanasPreferences.getPrefTabellaFuori()) {
            cbMenuItemTabella.setSelected(true);
            rimuoviTabella(tabellaDati);
            frameTabella.setVisible(true);
            mostraTabellaSplit = false;
            frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(), DanasPreferences.getAltezzaTabella());
            frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(), DanasPreferences.getPosizioneTabellaY());
        }

        // The content pane is removed and set again around each toolbar change so the frame picks
        // up the added or removed bar before repaint.
        if (cbMenuItemIcone.isSelected()) {
            remove(contentPane);
            contentPane.add(barraIcone, BorderLayout.NORTH);
            setContentPane(contentPane);
            repaint();
        } else {
            remove(contentPane);
            contentPane.remove(barraIcone);
            setContentPane(contentPane);
            repaint();
        }
        if (cbMenuItemBarraStato.isSelected()) {
            remove(contentPane);
            contentPane.add(barraStato, BorderLayout.SOUTH);
            setContentPane(contentPane);
            repaint();
        } else {
            remove(contentPane);
            contentPane.remove(barraStato);
            setContentPane(contentPane);
            repaint();
        }
        splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
        splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
        mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
        graficoMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
        // While the info panel is docked, its divider is placed 300 pixels left of the stored
        // frame width; for example a width of 1280 puts the divider at 980.
        if (cbMenuItemInfo.isSelected() && !DanasPreferences.getInfoFuori()) {
            splitPaneInfo.setDividerLocation(DanasPreferences.getPrefWidth() - 300);
        }
        cbMenuItemAggiorna.setSelected(DanasPreferences.getOpzioneAggiornaViewer());
        cbMenuApriPrima.setSelected(DanasPreferences.getOpzioneApriPrima());
        cbMenuApriUltima.setSelected(DanasPreferences.getOpzioneApriUltima());
        cbMenuTastiUniti.setSelected(DanasPreferences.getPrefTastiGiriUniti());
        cbMenuConfronto.setSelected(DanasPreferences.getPrefConfronto());
        cbMenuDebug.setSelected(DanasPreferences.getPrefDebug());
        DanasDataStructure.getInstance().setAggiornaViewerSempre(cbMenuItemAggiorna.isSelected());
        DanasDataStructure.getInstance().setApriPrimaSessione(cbMenuApriPrima.isSelected());
        DanasDataStructure.getInstance().setApriUltimaSessione(cbMenuApriUltima.isSelected());
        cbTabPrincipale.setSelected(DanasPreferences.getTabPrincipaleVisibile());
        cbTabGrafico.setSelected(DanasPreferences.getTabGraficoVisibile());
        cbTabMappa.setSelected(DanasPreferences.getTabMappaVisibile());
        // The value read from cbMenuTastiUniti is overwritten on the next line, so tastiUniti
        // always ends up true after a restore.
        tastiUniti = cbMenuTastiUniti.isSelected();
        tastiUniti = true;
        aggiornamentoSettaggiInCorso = false;
    }

    /**
     * Highlights the toolbar button for the chosen map tool, from 1 to 8, and switches mappaGPS to
     * the matching mode. All buttons are cleared first, so at most one keeps the highlight colour;
     * a value outside 1 to 8 leaves them all cleared.
     */
    public void selezionaTastoMappa(int tasto) {
        requestFocus();
        mappaSelectnodeB.setBackground(null);
        mappaFinishB.setBackground(null);
        mappaSplitInB.setBackground(null);
        mappaSplitOutB.setBackground(null);
        mappaMoveB.setBackground(null);
        mappaViewPB.setBackground(null);
        mappaViewMB.setBackground(null);
        mappaViewFB.setBackground(null);
        // Leaving mode 7 on the map resets the shared cursor to 0.0, unless the chart is also in
        // mode 7.
        if (mappaGPS.getMode() == 7) {
            if (tasto != 1) {
                if (graficoTabbed.getMode() != 7) {
                    multiSincro.setPosizioneCursore(0.0);
                }
            }
        }
        switch (tasto) {
            case 1:
                mappaSelectnodeB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                cbMenuAbilitaSplit.setSelected(false);
                // Selecting tool 1 again while the map is already in mode 7 returns early; the
                // highlight and the split item are updated, but the map is not refreshed.
                if (mappaGPS.getMode() == 7) {
                    return;
                }
                mappaGPS.setMode(7);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                // When both map and chart are in mode 7, the map sessions/laps radio choice is
                // adjusted to match the chart choice through setMappaGiri.
                if (graficoTabbed.getMode() == 7) {
                    if (sessioniGraficorbMenuItem.isSelected()) {
                        if (giriMapparbMenuItem.isSelected()) {
                            sessioniMapparbMenuItem.setSelected(true);
                            setMappaGiri(true);
                            return;
                        }
                    } else {
                        if (!giriMapparbMenuItem.isSelected()) {
                            giriMapparbMenuItem.setSelected(true);
                            setMappaGiri(false);
                        }
                    }
                }
                break;
            case 2:
                // Tools 2, 3 and 4 turn on the split menu item when automatic split calculation is
                // active, while tools 1 and 5 to 8 always turn it off.
                if (DanasDataStructure.getInstance().getCalcolaSplitAuto()) {
                    if (!cbMenuAbilitaSplit.isSelected()) {
                        cbMenuAbilitaSplit.setSelected(true);
                    }
                }
                mappaGPS.setMode(10);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaFinishB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 3:
                if (DanasDataStructure.getInstance().getCalcolaSplitAuto()) {
                    if (!cbMenuAbilitaSplit.isSelected()) {
                        cbMenuAbilitaSplit.setSelected(true);
                    }
                }
                mappaGPS.setMode(1);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitInB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 4:
                if (DanasDataStructure.getInstance().getCalcolaSplitAuto()) {
                    if (!cbMenuAbilitaSplit.isSelected()) {
                        cbMenuAbilitaSplit.setSelected(true);
                    }
                }
                mappaGPS.setMode(6);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaSplitOutB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 5:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(5);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaMoveB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 6:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(3);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewPB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 7:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(4);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewMB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
                break;
            case 8:
                cbMenuAbilitaSplit.setSelected(false);
                mappaGPS.setMode(2);
                mappaTabbed.visualizza(ContenitoreMappa.MAPPA);
                mappaGPS.refresh();
                mappaViewFB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
        }
    }
}
