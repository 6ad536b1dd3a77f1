package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.StechioDialog;
import i2m.grafico.ContenitoreGrafico;
import i2m.grafico.InfoNewDialog;
import i2m.mappa.ContenitoreMappa;
import i2m.mappa.Mappa2D;
import i2m.wifi.WifiDialog;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import javax.media.ControllerListener;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Main application window. Menu and toolbar checkboxes are handled in
 * {@link #itemStateChanged(ItemEvent)}, and the internal frame events keep
 * those checkboxes in step with the layout.
 */
public class MainFrame extends JFrame implements
        WindowListener, InternalFrameListener, ActionListener, ItemListener,
        KeyListener, ChangeListener, ControllerListener, AncestorListener,
        PropertyChangeListener {

    TableWindow tabellaDati;

    JSplitPane splitPaneSuGiu;

    JSplitPane splitPaneSxDx;

    JButton videoB;

    JDialog frameMappa = null;

    JDialog frameTabella = null;

    JInternalFrame mappa;

    JInternalFrame tabella;

    JInternalFrame info;

    JCheckBoxMenuItem cbMenuItemDefault;

    JCheckBoxMenuItem cbMenuItemAggiorna;

    JCheckBoxMenuItem cbMenuApriPrima;

    JCheckBoxMenuItem cbMenuApriUltima;

    JCheckBoxMenuItem cbMenuTastiUniti;

    JCheckBoxMenuItem cbMenuConfronto;

    JCheckBoxMenuItem cbAbilitaSplitAuto;

    JCheckBoxMenuItem cbMenuAbilitaSplit;

    JCheckBoxMenuItem cbMenuDebug;

    JCheckBoxMenuItem cbMenuGiriAutomatici;

    JCheckBoxMenuItem cbMenuItemChiudiGiro;

    JCheckBoxMenuItem cbMenuItemMappa;

    JCheckBoxMenuItem cbMenuItemTabella;

    JCheckBoxMenuItem cbMenuXY;

    JCheckBoxMenuItem cbMenuStechio;

    JCheckBoxMenuItem cbMenuItemVideoCompare;

    JCheckBoxMenuItem cbMenuItemVideo;

    JCheckBoxMenuItem cbMenuItemInfo;

    JCheckBoxMenuItem cbNascondiWifi;

    JCheckBoxMenuItem cbMenuWifi;

    JCheckBoxMenuItem cbMenuItemInfoSelezionati;

    JCheckBoxMenuItem cbMenuItemStatistiche;

    JCheckBoxMenuItem cbMenuItemBarraStato;

    JCheckBoxMenuItem cbMenuItemIcone;

    JCheckBoxMenuItem cbTabPrincipale;

    JCheckBoxMenuItem cbTabMappa;

    JCheckBoxMenuItem cbTabGrafico;

    JCheckBoxMenuItem cbMappaFuori;

    JCheckBoxMenuItem cbTabellaFuori;

    JCheckBoxMenuItem cbFullScreen;

    SincronizzatoreMappaGraficoVideo multiSincro;

    ContenitoreGrafico graficoTabbed;

    ContenitoreMappa mappaTabbed;

    Mappa2D mappaGPS;

    JToolBar barraIcone;

    JToolBar barraStato;

    JPanel contentPane;

    boolean mappaNelloSplit = false;

    boolean tabellaNelloSplit = false;

    boolean infoNelloSplit = false;

    InfoNewDialog infoDialogMain;

    private StechioDialog stechio;

    private GraficoXYDialog dialogXY;

    private JMenu menuVideo;

    private int modoAttuale = 1;

    private boolean mostraMappaSplit = true;

    private boolean mostraTabellaSplit = true;

    private boolean mostraInfoSplit = true;

    private boolean tastiUniti = true;

    private boolean aggiornamentoSettaggiInCorso = false;

    WifiDialog wifiDialog;

    MainFrame finestraPrincipale;

    /**
     * Every branch compares the item by equals, not else-if, so each checkbox is tested in turn;
     * an early return inside one branch skips all later checks for that event.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getItem().equals(cbMenuItemDefault)) {
            if (cbMenuItemDefault.isSelected()) {
                DanasDataStructure.getInstance().setSingoloDefault(true);
            } else {
                DanasDataStructure.getInstance().setSingoloDefault(false);
            }
        }
        if (e.getItem().equals(cbMenuItemChiudiGiro)) {
            if (cbMenuItemChiudiGiro.isSelected()) {
                DanasDataStructure.getInstance().setChiudiGiro(true);
            } else {
                DanasDataStructure.getInstance().setChiudiGiro(false);
            }
            // Changing whether the last lap is closed alters the lap boundaries, so laps are
            // rebuilt first, then lap distances, then lap values; this order must hold because
            // each step uses the previous result.
            calcolaNuoviGiri(0);
            DanasDataStructure.getInstance().calcolaSpaziPercorsiLap();
            System.out.println("Ricalcola valorigiri 3");
            DanasDataStructure.getInstance().ricalcolaValoriGiri();
        }
        if (e.getItem().equals(cbMenuItemAggiorna)) {
            if (cbMenuItemAggiorna.isSelected()) {
                DanasDataStructure.getInstance().setAggiornaViewerSempre(true);
                DanasPreferences.setOpzioneAggiornaViewer(true);

            } else {
                DanasDataStructure.getInstance().setAggiornaViewerSempre(false);
                DanasPreferences.setOpzioneAggiornaViewer(false);

            }
        }

        if (e.getItem().equals(cbMenuApriPrima)) {
            if (cbMenuApriPrima.isSelected()) {
                DanasPreferences.setOpzioneApriPrima(true);
                DanasDataStructure.getInstance().setApriPrimaSessione(true);
            } else {
                DanasDataStructure.getInstance().setApriPrimaSessione(false);
                DanasPreferences.setOpzioneApriPrima(false);

            }
        }

        if (e.getItem().equals(cbMenuApriUltima)) {
            if (cbMenuApriUltima.isSelected()) {
                DanasPreferences.setOpzioneApriUltima(true);
                DanasDataStructure.getInstance().setApriUltimaSessione(true);
            } else {
                DanasDataStructure.getInstance().setApriUltimaSessione(false);
                DanasPreferences.setOpzioneApriUltima(false);

            }
        }

        if (e.getItem().equals(cbMenuTastiUniti)) {
            tastiUniti = cbMenuTastiUniti.isSelected();
            DanasPreferences.setPrefTastiGiriUniti(tastiUniti);
            // tastiUniti is forced back to true after the preference is saved, so the field stays
            // true whatever the checkbox says; only the stored preference follows the selection.
            tastiUniti = true;
        }

        if (e.getItem().equals(cbMenuConfronto)) {
            DanasPreferences.setPrefConfronto(cbMenuConfronto.isSelected());
            graficoTabbed.controllaConfronto();
        }

        if (e.getItem().equals(cbMenuDebug)) {
            DanasPreferences.setPrefDebug(cbMenuDebug.isSelected());
        }

        if (e.getItem().equals(cbMenuGiriAutomatici)) {
            DanasDataStructure.getInstance();
            DanasDataStructure.setSalvaGiriAutomatici(cbMenuGiriAutomatici.isSelected());
        }

        if (e.getItem().equals(cbMenuAbilitaSplit)) {
            DanasDataStructure.getInstance();
            // The flag is stored inverted: a checked item sets calcolaSplit to false, and only
            // then are the lap values recalculated.
            DanasDataStructure.setCalcolaSplit(!cbMenuAbilitaSplit.isSelected());
            if (!cbMenuAbilitaSplit.isSelected()) {
                DanasDataStructure.getInstance().ricalcolaValoriGiri();
            }

        }

        if (e.getItem().equals(cbAbilitaSplitAuto)) {
            DanasDataStructure.getInstance();
            DanasDataStructure.setCalcolaSplitAuto(cbAbilitaSplitAuto.isSelected());
        }

        if (e.getItem().equals(cbTabPrincipale)) {
            mostraTabHeader(cbTabPrincipale.isSelected());
            DanasPreferences.setTabPrincipaleVisibile(cbTabPrincipale.isSelected());
        }

        if (e.getItem().equals(cbTabMappa)) {
            mappaTabbed.mostraTabHeader(cbTabMappa.isSelected());
            DanasPreferences.setTabMappaVisibile(cbTabMappa.isSelected());
        }

        if (e.getItem().equals(cbTabGrafico)) {
            graficoTabbed.mostraTabHeader(cbTabGrafico.isSelected());
            DanasPreferences.setTabGraficoVisibile(cbTabGrafico.isSelected());
        }

        if (e.getItem().equals(cbMappaFuori)) {
            if (cbMappaFuori.isSelected()) {
                // Divider locations are saved before the map leaves the split, because removing it
                // changes the layout and the positions would be lost.
                DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
                DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                rimuoviMappa(mappaTabbed);
                mostraMappaSplit = false;
                frameMappa.setVisible(true);
                requestFocus();
                frameMappa.setSize(DanasPreferences.getlLarghezzaMappa(), DanasPreferences.getAltezzaMappa());
                frameMappa.setLocation(DanasPreferences.getPosizioneMappaX(), DanasPreferences.getPosizioneMappaY());
            } else {
                // Unchecking before the detached dialog exists returns at once, so no later
                // checkbox in this event is handled.
                if (frameMappa == null) {
                    return;
                }

                // Screen position and size of the detached dialog are saved before dispose, since
                // getLocationOnScreen needs the window still showing.
                DanasPreferences.setPosizioneMappaX(frameMappa.getLocationOnScreen().x);
                DanasPreferences.setPosizioneMappaY(frameMappa.getLocationOnScreen().y);
                DanasPreferences.setLarghezzaMappa(frameMappa.getWidth());
                DanasPreferences.setAltezzaMappa(frameMappa.getHeight());
                inserisciMappa(mappaTabbed);
                mostraMappaSplit = true;
                frameMappa.dispose();

                // Dividers are restored after the map is back in the split, so the saved locations
                // apply to the rebuilt layout.
                splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
            }

        }
        if (e.getItem().equals(cbTabellaFuori)) {
            if (cbTabellaFuori.isSelected()) {
                DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                rimuoviTabella(tabellaDati);
                mostraTabellaSplit = false;
                frameTabella.setVisible(true);
                requestFocus();
                frameTabella.setSize(DanasPreferences.getlLarghezzaTabella(), DanasPreferences.getAltezzaTabella());
                frameTabella.setLocation(DanasPreferences.getPosizioneTabellaX(), DanasPreferences.getPosizioneTabellaY());
            } else {
                // Unlike the map branch there is no null check here, so frameTabella must exist
                // whenever this item is unchecked.
                DanasPreferences.setPosizioneTabellaX(frameTabella.getLocationOnScreen().x);
                DanasPreferences.setPosizioneTabellaY(frameTabella.getLocationOnScreen().y);
                DanasPreferences.setLarghezzaTabella(frameTabella.getWidth());
                DanasPreferences.setAltezzaTabella(frameTabella.getHeight());
                inserisciTabella(tabellaDati);
                mostraTabellaSplit = true;
                frameTabella.dispose();

                splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
            }
        }

        if (e.getItem().equals(cbFullScreen)) {
            setFullScreen(cbFullScreen.isSelected());
        }

        if (e.getItem().equals(cbMenuItemMappa)) {
            if (cbMenuItemMappa.isSelected()) {
                if (mostraMappaSplit) {
                    inserisciMappa(mappaTabbed);
                    if (mostraTabellaSplit) {
                        // Restore the saved divider only if it leaves room on both sides
                        if (DanasPreferences.getPrefSxDxSize() > 75 && DanasPreferences.getPrefSxDxSize() < getWidth() - 75) {
                            splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                        } else {
                            splitPaneSxDx.setDividerLocation(300);
                        }
                    } else {
                        // With only one side shown in the split the saved value is used unchecked.
                        splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                    }
                    // A saved vertical divider of 75 or less is treated as unusable and replaced
                    // by 300.
                    if (DanasPreferences.getPrefSuGiuSize() > 75) {
                        splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
                    } else {
                        splitPaneSuGiu.setDividerLocation(300);
                    }
                } else {
                    frameMappa.setVisible(true);
                    mappaGPS.aggiungiSincronizzazione(multiSincro);
                }
            } else {
                if (mappaNelloSplit) {
                    // The horizontal divider is saved only while both map and table are in the
                    // split, since otherwise its location does not reflect a two-sided layout.
                    if (mostraTabellaSplit && cbMenuItemTabella.isSelected()) {
                        DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
                    }
                    DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                    rimuoviMappa(mappaTabbed);
                    // After the map is removed from the split the flag returns to true, so the
                    // next time it is shown it goes back into the split rather than a separate
                    // window.
                    mostraMappaSplit = true;
                    frameMappa.dispose();
                } else {
                    frameMappa.setVisible(false);
                    mostraMappaSplit = false;
                }
                // The map stops following the synchronizer whenever it is hidden, in either
                // placement; it is added back only in the detached branch above.
                mappaGPS.rimuoviSincronizzatore(multiSincro);
            }
        }
        if (e.getItem().equals(cbMenuItemTabella)) {
            if (cbMenuItemTabella.isSelected()) {
                if (mostraTabellaSplit) {
                    inserisciTabella(tabellaDati);
                    if (mostraMappaSplit) {
                        if (DanasPreferences.getPrefSxDxSize() > 75 && DanasPreferences.getPrefSxDxSize() < getWidth() - 75) {
                            splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                        } else {
                            splitPaneSxDx.setDividerLocation(300);
                        }
                    } else {
                        splitPaneSxDx.setDividerLocation(DanasPreferences.getPrefSxDxSize());
                    }
                    if (DanasPreferences.getPrefSuGiuSize() > 75) {
                        splitPaneSuGiu.setDividerLocation(DanasPreferences.getPrefSuGiuSize());
                    } else {
                        splitPaneSuGiu.setDividerLocation(300);
                    }
                } else {
                    frameTabella.setVisible(true);
                    graficoTabbed.requestFocus();
                }
            } else {
                if (tabellaNelloSplit) {
                    // Mirrors the map branch: the shared horizontal divider is saved only when the
                    // map is also shown in the split.
                    if (mostraMappaSplit && cbMenuItemMappa.isSelected()) {
                        DanasPreferences.setPrefSxDxSize(splitPaneSxDx.getDividerLocation());
                    }
                    DanasPreferences.setPrefSuGiuSize(splitPaneSuGiu.getDividerLocation());
                    rimuoviTabella(tabellaDati);
                    mostraTabellaSplit = true;
                    frameTabella.dispose();
                } else {
                    frameTabella.setVisible(false);
                    mostraTabellaSplit = false;
                }

                graficoTabbed.requestFocus();
            }
        }
        if (e.getItem().equals(cbMenuItemInfo)) {
            if (cbMenuItemInfo.isSelected()) {
                if (mostraInfoSplit) {
                    inserisciInfo(infoDialogMain.getContenuto());
                    graficoTabbed.setInfoNewDialog(infoDialogMain);
                    graficoTabbed.aggiornaCanaliInfoNew();
                } else {
                    infoDialogMain.setVisible(true);
                }
                graficoTabbed.refreshGrafici();
            } else {
                // Hiding the info panel also clears its points from the charts and the data flag,
                // so the charts do not keep drawing info markers.
                if (infoNelloSplit) {
                    rimuoviInfo(infoDialogMain.getContenuto());
                    mostraInfoSplit = true;
                    // The chart container drops its reference to the info dialog before it is
                    // disposed.
                    graficoTabbed.setInfoNewDialog(null);

                    infoDialogMain.dispose();
                } else {
                    infoDialogMain.setVisible(false);
                    mostraInfoSplit = false;
                }
                graficoTabbed.rimuoviPuntiInfo();
                graficoTabbed.refreshGrafici();
                DanasDataStructure.getInstance().setMostraPuntiInfo(false);
            }
        }

        if (e.getItem().equals(cbMenuWifi)) {
            if (cbMenuWifi.isSelected()) {
                // Only one wifi dialog is created; a second selection while one exists returns
                // without changes.
                if (wifiDialog != null) {
                    return;
                }
                wifiDialog = new WifiDialog(finestraPrincipale);
                wifiDialog.setLocationRelativeTo(finestraPrincipale);
                wifiDialog.setVisible(true);
                // Size and location are applied after setVisible and after centring, so the saved
                // preferences override the centred placement.
                wifiDialog.setSize(DanasPreferences.getlLarghezzaWifi(), DanasPreferences.getAltezzaWifi());
                wifiDialog.setLocation(DanasPreferences.getPosizioneWifiX(), DanasPreferences.getPosizioneWifiY());
                cbNascondiWifi.setEnabled(true);
            } else {
                if (wifiDialog != null) {
                    wifiDialog.chiudiDialog();
                }
                // The hide item is enabled only while the wifi option is on, since it acts on the
                // wifi dialog.
                cbNascondiWifi.setEnabled(false);
            }
        }

        if (e.getItem().equals(cbNascondiWifi)) {
            if (cbNascondiWifi.isSelected()) {
                if (wifiDialog == null) {
                    return;
                }
                wifiDialog.setVisible(false);
            } else {
                if (wifiDialog != null) {
                    wifiDialog.setVisible(true);

                }
            }
        }

        if (e.getItem().equals(cbMenuItemInfoSelezionati)) {
            if (cbMenuItemInfoSelezionati.isSelected()) {
                graficoTabbed.mostraDialogInfo(this, true);
                graficoTabbed.aggiornaCanaliInfo();
                graficoTabbed.setPosizioneInfo(DanasPreferences.getPosizioneInfoSX(), DanasPreferences.getPosizioneInfoSY());
            } else {
                // The info window position is saved before it is hidden so it can be restored on
                // the next selection.
                DanasPreferences.setPosizioneInfoSX(graficoTabbed.getPosizioneInfo().x);
                DanasPreferences.setPosizioneInfoSY(graficoTabbed.getPosizioneInfo().y);
                graficoTabbed.mostraDialogInfo(this, false);
            }
        }
        if (e.getItem().equals(cbMenuItemStatistiche)) {
            if (cbMenuItemStatistiche.isSelected()) {
                graficoTabbed.mostraDialogStat(this, true);
                graficoTabbed.aggiornaCanaliStat();
                graficoTabbed.aggiornaStat();
                graficoTabbed.setPosizioneStat(DanasPreferences.getPosizioneStatX(), DanasPreferences.getPosizioneStatY());
            } else {
                DanasPreferences.setPosizioneStatX(graficoTabbed.getPosizioneStat().x);
                DanasPreferences.setPosizioneStatY(graficoTabbed.getPosizioneStat().y);
                graficoTabbed.mostraDialogStat(this, false);
            }
        }
        if (e.getItem().equals(cbMenuItemVideo)) {
            requestFocus();
            if (cbMenuItemVideo.isSelected()) {
                visualizzaVideo(true, videoB);
                menuVideo.setEnabled(true);
                cbMenuItemVideoCompare.setEnabled(true);
            } else {
                // Turning off video also turns off and disables the compare view, since comparison
                // depends on the main video.
                if (cbMenuItemVideoCompare.isSelected()) {
                    cbMenuItemVideoCompare.setSelected(false);
                    cbMenuItemVideoCompare.setEnabled(false);
                    visualizzaVideoCompare(false);
                }
                visualizzaVideo(false, videoB);
                menuVideo.setEnabled(false);
            }
        }

        if (e.getItem().equals(cbMenuItemVideoCompare)) {
            requestFocus();
            if (cbMenuItemVideoCompare.isSelected()) {
                visualizzaVideoCompare(true);
            } else {
                visualizzaVideoCompare(false);
                // Clearing the compare lap when comparison is turned off so no stale lap stays
                // selected.
                DanasDataStructure.getInstance().setVideoCompareLap(null);
            }
        }

        if (e.getItem().equals(cbMenuItemIcone)) {
            if (cbMenuItemIcone.isSelected()) {
                // The content pane is removed and set again so the frame relayouts with the
                // toolbar added or taken out.
                this.remove(contentPane);
                contentPane.add(barraIcone, BorderLayout.NORTH);
                setContentPane(contentPane);
                repaint();
            } else {
                this.remove(contentPane);
                contentPane.remove(barraIcone);
                setContentPane(contentPane);
                repaint();
            }
        }

        if (e.getItem().equals(cbMenuItemBarraStato)) {
            // While settings are being applied programmatically, status bar changes are ignored so
            // the layout is not rebuilt during the update.
            if (aggiornamentoSettaggiInCorso) {
                return;
            }
            if (cbMenuItemBarraStato.isSelected()) {
                this.remove(contentPane);
                contentPane.add(barraStato, BorderLayout.SOUTH);
                setContentPane(contentPane);
                repaint();
            } else {
                this.remove(contentPane);
                contentPane.remove(barraStato);
                setContentPane(contentPane);
                repaint();
            }
        }

        if (e.getItem().equals(cbMenuXY)) {
            // The XY dialog is toggled on every change; the saved mode for modoAttuale is applied
            // only when it is shown.
            mostraDialogXy();
            if (cbMenuXY.isSelected()) {
                dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
            }
        }

        if (e.getItem().equals(cbMenuStechio)) {
            if (cbMenuStechio.isSelected()) {
                // The dialog is built once and kept; later selections only show it again and
                // refresh its names.
                if (stechio == null) {
                    stechio = new StechioDialog(this);
                    stechio.addWindowListener(this);
                    stechio.setVisible(true);
                    stechio.setLocation(DanasPreferences.getPosizioneStechioX(), DanasPreferences.getPosizioneStechioY());
                    stechio.setMultiSincro(multiSincro);
                    stechio.setSincro(graficoTabbed.getSincro());
                    stechio.setContenitoreGrafico(graficoTabbed);

                } else {
                    stechio.setVisible(true);
                    stechio.aggiornaNomi();
                }
            } else {
                // Assumes the dialog was created by an earlier selection; its screen position is
                // saved before hiding.
                DanasPreferences.setPosizioneStechioX(stechio.getLocationOnScreen().x);
                DanasPreferences.setPosizioneStechioY(stechio.getLocationOnScreen().y);
                stechio.setVisible(false);
            }
        }


    }

    @Override
    public void internalFrameActivated(InternalFrameEvent arg0) {
    }

    /**
     * Closing an internal frame resets its placement flag to the split and, if it was in the
     * split, unchecks the menu item so the menu matches the layout.
     */
    @Override
    public void internalFrameClosed(InternalFrameEvent arg0) {
        if (arg0.getInternalFrame().equals(mappa)) {
            mostraMappaSplit = true;
            if (mappaNelloSplit) {
                cbMenuItemMappa.setSelected(false);
            }
        }
        if (arg0.getInternalFrame().equals(tabella)) {
            mostraTabellaSplit = true;
            if (tabellaNelloSplit) {
                cbMenuItemTabella.setSelected(false);
            }
        }

        if (arg0.getInternalFrame().equals(info)) {
            mostraInfoSplit = true;
            if (infoNelloSplit) {
                cbMenuItemInfo.setSelected(false);
                // Same cleanup as unchecking the info item: info points are removed and no longer
                // shown.
                graficoTabbed.rimuoviPuntiInfo();
                graficoTabbed.refreshGrafici();
                DanasDataStructure.getInstance().setMostraPuntiInfo(false);
            }

        }
    }

    @Override
    public void internalFrameClosing(InternalFrameEvent arg0) {
    }

    @Override
    public void internalFrameDeactivated(InternalFrameEvent arg0) {
    }

    @Override
    public void internalFrameDeiconified(InternalFrameEvent arg0) {
    }


}
