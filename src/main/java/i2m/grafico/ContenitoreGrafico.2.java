package i2m.grafico;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener,
		WindowListener {

	// variabili private
	private DefaultListModel elencoGrafici;
	private JTable table;
	private JCheckBox bloccaX, bloccaY;
	private JCheckBox stileColoriGrafico;
	private JCheckBox auto;
	private JCheckBox grigliaH;
	private JCheckBox grigliaV;
	private int numeroGrafici = 1;
	private SincronizzatoreGrafico sincro;

	private boolean modoSpazio = false;
	private SincronizzatoreMappaGraficoVideo multiSincro = null;
	private double posizioneCursore = 0;
	private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
	private boolean sessioni = true;
	private InfoDialog infoD = null;
	private StatisticheDialog statD = null;

	// menuPopup
	private JPopupMenu popup;
	private JMenuItem menuPopup, menuPopupCanali, menuPopupDerivate, menuPopupMulti, menuPopupMath, popupMenu1,
			popupMenu2, popupMenu3, popupMenu4, popupMenu5, popupMenu6, popupMenu7, popupMenu8, popupMenu9, popupMenu10,
			opzionipopup;
	private JCheckBoxMenuItem[] menuItemCanali = new JCheckBoxMenuItem[NUM_CURVE];
	private JMenuItem autoscalingpopup;
	private JRadioButtonMenuItem zoomInRadio, zoomOutRadio, zoomWindowRadio, muoviRadio, cursoreRadio, traslaRadio,
			giriRadio, sessioniRadio;
	private JMenuItem fittapopup, fittaVpopup, filtriPopup;
	private JCheckBoxMenuItem bloccaXpopup, bloccaYpopup, grigliaXpopup, grigliaYpopup, coloriPopup, sbloccaPopup;

	/**
	 * Builds the chart popup once; mostraPopup brings its check and radio states into line with
	 * the toolbar controls before each showing.
	 */
	private void creaMenuPopup() {

		popup = new JPopupMenu();

		// stile di visualizzazione delle curve
		coloriPopup = new JCheckBoxMenuItem(Language.string("Colori divisi per giro"));
		coloriPopup.addActionListener(this);
		popup.add(coloriPopup);
		popup.addSeparator();

		// One check item per curve, indexed the same as the table rows, so index i in
		// menuItemCanali is row i of the model.
		for (int i = 0; i < NUM_CURVE; i++) {
			menuItemCanali[i] = new JCheckBoxMenuItem(getNomeAsse(i));
			menuItemCanali[i].addActionListener(this);
		}

		menuPopupCanali = new JMenu(Language.string("Canali visualizzati"));
		menuPopupDerivate = new JMenu(Language.string("Canali derivate"));
		menuPopupMulti = new JMenu(Language.string("Canali multi"));
		menuPopupMath = new JMenu(Language.string("Canali math"));
		for (int i = 0; i < 14; i++)
			menuPopupCanali.add(menuItemCanali[i]);

		// Channel items 28-31, 42-46 and 57 sit directly in the channels menu; 14-27, 32-41 and
		// 47-56 go into the derivate, multi and math submenus, so each index from 0 to 57 is added
		// to exactly one menu and NUM_CURVE must be at least 58.
		menuPopupCanali.add(menuItemCanali[28]);
		menuPopupCanali.add(menuItemCanali[29]);
		menuPopupCanali.add(menuItemCanali[30]);
		menuPopupCanali.add(menuItemCanali[31]);
		menuPopupCanali.add(menuItemCanali[42]);
		menuPopupCanali.add(menuItemCanali[43]);
		menuPopupCanali.add(menuItemCanali[44]);
		menuPopupCanali.add(menuItemCanali[45]);
		menuPopupCanali.add(menuItemCanali[46]);
		menuPopupCanali.add(menuItemCanali[57]);
		// canali derivate
		for (int i = 14; i < 28; i++)
			menuPopupDerivate.add(menuItemCanali[i]);
		menuPopupCanali.add(menuPopupDerivate);
		// canali multi
		for (int i = 32; i < 42; i++)
			menuPopupMulti.add(menuItemCanali[i]);
		menuPopupCanali.add(menuPopupMulti);

		// canali math
		for (int i = 47; i < 57; i++)
			menuPopupMath.add(menuItemCanali[i]);
		menuPopupCanali.add(menuPopupMath);

		popup.add(menuPopupCanali);
		popup.addSeparator();
		bloccaXpopup = new JCheckBoxMenuItem(Language.string("Blocca asse X"));
		bloccaXpopup.addActionListener(this);
		popup.add(bloccaXpopup);
		bloccaYpopup = new JCheckBoxMenuItem(Language.string("Blocca asse Y"));
		bloccaYpopup.addActionListener(this);
		popup.add(bloccaYpopup);
		autoscalingpopup = new JCheckBoxMenuItem(Language.string("Autoscaling"));
		autoscalingpopup.addActionListener(this);
		popup.add(autoscalingpopup);
		popup.addSeparator();

		grigliaXpopup = new JCheckBoxMenuItem(Language.string("Griglia orizzontale"));
		grigliaXpopup.addActionListener(this);
		popup.add(grigliaXpopup);
		grigliaYpopup = new JCheckBoxMenuItem(Language.string("Griglia verticale"));
		grigliaYpopup.addActionListener(this);
		popup.add(grigliaYpopup);
		popup.addSeparator();
		ButtonGroup group1 = new ButtonGroup();
		zoomInRadio = new JRadioButtonMenuItem(Language.string("Zoom In"));
		zoomOutRadio = new JRadioButtonMenuItem(Language.string("Zoom Out"));
		zoomWindowRadio = new JRadioButtonMenuItem(Language.string("Zoom Window"));
		muoviRadio = new JRadioButtonMenuItem(Language.string("Muovi/Trasla"));
		cursoreRadio = new JRadioButtonMenuItem(Language.string("Cursore"));
		traslaRadio = new JRadioButtonMenuItem(Language.string("Trasla da punto a punto"));

		group1.add(zoomInRadio);
		group1.add(zoomOutRadio);
		group1.add(zoomWindowRadio);
		group1.add(muoviRadio);
		group1.add(cursoreRadio);
		group1.add(traslaRadio);

		zoomInRadio.addActionListener(this);
		zoomOutRadio.addActionListener(this);
		muoviRadio.addActionListener(this);
		grigliaYpopup.addActionListener(this);
		zoomWindowRadio.addActionListener(this);
		cursoreRadio.addActionListener(this);
		traslaRadio.addActionListener(this);
		popup.add(zoomInRadio);
		popup.add(zoomOutRadio);
		popup.add(zoomWindowRadio);
		popup.add(muoviRadio);
		popup.add(cursoreRadio);
		popup.add(traslaRadio);
		popup.addSeparator();

		sbloccaPopup = new JCheckBoxMenuItem(Language.string("Sblocca curve"));
		sbloccaPopup.addActionListener(this);
		popup.add(sbloccaPopup);
		popup.addSeparator();

		ButtonGroup group2 = new ButtonGroup();
		giriRadio = new JRadioButtonMenuItem(Language.string("Giri"));
		sessioniRadio = new JRadioButtonMenuItem(Language.string("Sessioni"));
		group2.add(giriRadio);
		group2.add(sessioniRadio);

		giriRadio.addActionListener(this);
		sessioniRadio.addActionListener(this);
		popup.add(giriRadio);
		popup.add(sessioniRadio);

		popup.addSeparator();
		fittapopup = new JMenuItem(Language.string("Fitta tutto"));
		fittapopup.addActionListener(this);
		popup.add(fittapopup);

		fittaVpopup = new JMenuItem(Language.string("Fitta verticale"));
		fittaVpopup.addActionListener(this);
		popup.add(fittaVpopup);

		menuPopup = new JMenu(Language.string("Azzera analogici"));
		popupMenu1 = new JMenuItem(Language.string("Azzera analog1"));
		popupMenu1.addActionListener(this);
		menuPopup.add(popupMenu1);
		popupMenu2 = new JMenuItem(Language.string("Azzera analog2"));
		popupMenu2.addActionListener(this);
		menuPopup.add(popupMenu2);
		popupMenu3 = new JMenuItem(Language.string("Azzera analog3"));
		popupMenu3.addActionListener(this);
		menuPopup.add(popupMenu3);
		popupMenu4 = new JMenuItem(Language.string("Azzera analog4"));
		popupMenu4.addActionListener(this);
		menuPopup.add(popupMenu4);
		popupMenu5 = new JMenuItem(Language.string("Azzera analog5"));
		popupMenu5.addActionListener(this);
		menuPopup.add(popupMenu5);
		popupMenu6 = new JMenuItem(Language.string("Azzera analog6"));
		popupMenu6.addActionListener(this);
		menuPopup.add(popupMenu6);
		popupMenu7 = new JMenuItem(Language.string("Azzera analog7"));
		popupMenu7.addActionListener(this);
		menuPopup.add(popupMenu7);
		popupMenu8 = new JMenuItem(Language.string("Azzera analog8"));
		popupMenu8.addActionListener(this);
		menuPopup.add(popupMenu8);
		popupMenu9 = new JMenuItem(Language.string("Azzera Ext-1"));
		popupMenu9.addActionListener(this);
		menuPopup.add(popupMenu9);
		popupMenu10 = new JMenuItem(Language.string("Azzera Ext-2"));
		popupMenu10.addActionListener(this);
		menuPopup.add(popupMenu10);
		popup.add(menuPopup);

		opzionipopup = new JMenuItem(Language.string("Opzioni"));
		opzionipopup.addActionListener(this);
		popup.addSeparator();
		filtriPopup = new JMenuItem(Language.string("Configura filtri"));
		filtriPopup.addActionListener(this);
		popup.add(filtriPopup);
		popup.addSeparator();
		popup.add(opzionipopup);
	}

	public void mostraPopup(int x, int y) {

		grigliaXpopup.setSelected(grigliaH.isSelected());
		grigliaYpopup.setSelected(grigliaV.isSelected());
		// Maps the current mode code to its radio item: 2 zoom window, 3 zoom in, 4 zoom out, 5
		// move, 7 cursor. No code is checked for traslaRadio, so it is left as it was.
		zoomInRadio.setSelected(getMode() == 3);
		zoomOutRadio.setSelected(getMode() == 4);
		muoviRadio.setSelected(getMode() == 5);
		zoomWindowRadio.setSelected(getMode() == 2);
		cursoreRadio.setSelected(getMode() == 7);
		bloccaXpopup.setSelected(bloccaX.isSelected());
		bloccaYpopup.setSelected(bloccaY.isSelected());
		autoscalingpopup.setSelected(auto.isSelected());
		// The analog zeroing submenu is enabled only in cursor mode (7).
		menuPopup.setEnabled(getMode() == 7);
		coloriPopup.setSelected(stileColoriGrafico.isSelected());
		sbloccaPopup.setSelected(DanasDataStructure.getInstance().getMainFrame().getCurveBloccate());
		// Lap and session radio items always mirror the sessioni flag, which starts in session
		// mode.
		giriRadio.setSelected(!sessioni);
		sessioniRadio.setSelected(sessioni);

		if (numeroGrafici > 2)
			menuPopupCanali.setEnabled(true);
		else
			menuPopupCanali.setEnabled(true);

		for (int i = 0; i < NUM_CURVE; i++) {
			menuItemCanali[i].setText(getNomeAsse(i));
			// Column 2 of the table model holds the visibility flag of each curve, so the check
			// marks are rebuilt from the table each time the popup opens rather than kept in step
			// by listeners.
			menuItemCanali[i].setSelected(((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2)));
		}

		getMousePosition().getY();
		// The popup takes x from the caller but y from the current mouse position inside this
		// component.
		popup.show(this, x, (int) getMousePosition().getY());
	}

	public Point getPosizioneInfo() {
		// infoD must already exist; it starts as null, so calling before it is created throws.
		return infoD.getLocationOnScreen();
	}

	public Point getPosizioneStat() {
		// statD must already exist; it starts as null, so calling before it is created throws.
		return statD.getLocationOnScreen();
	}

	public void setPosizioneInfo(int x, int y) {
		infoD.setLocation(x, y);
	}

	public void setPosizioneStat(int x, int y) {
		statD.setLocation(x, y);
	}

	public void controllaSpuntaCanaliSimulazioni() {
		if (DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()) {
			// While a gait simulation is active, curves 26 and 27 lose their column 3 flag
			// whenever their column 2 flag is off, so column 3 is never left set for a channel
			// that is not checked.
			if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(26, 2)
					&& (Boolean) ((MyTableModel) table.getModel()).getValueAtBase(26, 3))
				((MyTableModel) table.getModel()).setValueAtBase(false, 26, 3);

			if (!(Boolean) ((MyTableModel) table.getModel()).getValueAtBase(27, 2)
					&& (Boolean) ((MyTableModel) table.getModel()).getValueAtBase(27, 3))
				((MyTableModel) table.getModel()).setValueAtBase(false, 27, 3);
		}

	}

	public void cambiaValoriAsse(double min, double max, int indice) {
		((MyTableModel) table.getModel()).setValueAtBase(min, indice, 9);
		((MyTableModel) table.getModel()).setValueAtBase(max, indice, 10);
		getGraficoCampo(indice).setAsseY(Double.valueOf(getRealMin(indice)).doubleValue(),
				Double.valueOf(getRealMax(indice)).doubleValue(), indice, true);
		getGraficoCampo(indice).refresh();
	}

	public void setModoSpazio(boolean spazio) {
		// Returns early when the mode is unchanged, so the axis refit and the cursor reset only
		// happen on a real switch.
		if (spazio == modoSpazio)
			return;
		modoSpazio = spazio;
		// Loops over NUM_CURVE + 2 charts, so elencoGrafici must hold at least two more entries
		// than there are curves.
		for (int i = 0; i < NUM_CURVE + 2; i++)
			((Grafico2D) elencoGrafici.elementAt(i)).setModoSpazio(modoSpazio);

		// Fitting the horizontal axis comes after every chart has changed mode, so the new range
		// is computed in the new unit; the axis sync flag then pushes it to the other charts.
		fittaOrizzontale(true);
		sincro.setAggiornaAsse(true);

		posizioneCursore = 0;
		multiSincro.setAggiornaPosizioneCursore(true);

		if (modoSpazio) {
			// The second cursor keeps the same point on the track across the switch: its position
			// is converted into the new unit instead of being reset to zero like posizioneCursore.
			sincro.setPosizioneCursore2(convertiTempoInSpazio(sincro.getPosizioneCursore2()));
			sincro.setAggiornaCursore2(true);
		} else {
			sincro.setPosizioneCursore2(convertiSpazioInTempo(sincro.getPosizioneCursore2()));
			sincro.setAggiornaCursore2(true);
		}
		aggiornaCanaliInfo();
		aggiornaCanaliInfoNew();
	}

	public void fitta() {
		// The vertical fit runs before the horizontal one and the axis sync; refreshAll then
		// repaints once at the end.
		fittaVerticale(false);
		fittaOrizzontale(true);
		sincro.setAggiornaAsse(true);
		refreshAll();
	}

	public void fittaAsseOrizzontale() {
		fittaOrizzontale(true);
		sincro.setAggiornaAsse(true);
		refreshAll();
	}

	public void controllaConfronto() {
		// Only in lap mode (not sessions) with more than one lap selected, and only when the
		// comparison preference is on, colours are switched to one colour per lap; an existing
		// choice is not overwritten.
		if (!sessioni && DanasDataStructure.getInstance().getNumberSelectedLaps() > 1) {
			if (!stileColoriGrafico.isSelected() && DanasPreferences.getPrefConfronto()) {
				stileColoriGrafico.setSelected(true);
				aggiornaCurve();
			}
		}
	}

}
