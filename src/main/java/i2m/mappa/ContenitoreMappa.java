/*
 * Wraps a Mappa2D in two tabs: tab 0 shows the map's own component, and tab 1 holds a two-column
 * grid of option controls. Option controls push their values into the map through actionPerformed
 * and stateChanged. Most of them then rebuild the traces, repaint, and read the map's values back
 * into the controls with leggiOpzioni. A popup menu, shown through mostraPopup, forwards tool,
 * view, data and fit choices to the main frame taken from the DanasDataStructure singleton. The
 * constructor fills the channel list before leggiOpzioni and before the button, checkbox and
 * spinner listeners are attached.
 */
package i2m.mappa;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Contenitore a schede della mappa, gemello di ContenitoreGrafico: scheda 0 la mappa, scheda 1 le
 * opzioni della mappa. Mostra anche il menu contestuale della mappa.
 */
public class ContenitoreMappa extends JTabbedPane implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Index of the map tab; setComponentAt uses it to swap in a new map canvas.
	 */
	public static final int MAPPA = 0;

	private Mappa2D mappa;
	/**
	 * Read by the UI delegate from mostraTabHeader every time it computes the tab area height, so
	 * changing it takes effect on the next layout.
	 */
	private boolean showTabsHeader = true;
	/**
	 * Tracks whether the map currently shows the finish-line arrows. versiCB is reset to this
	 * value, and mostraVersi(false) is called only when the arrows were on.
	 */
	private boolean versiMostrati = false;

	// Opzioni
	private JComboBox<String> canaleCB = new JComboBox<String>();
	private JCheckBox coloraDatiCB = new JCheckBox(Language.string("Colora il tracciato con i dati (giri)"));
	private JCheckBox autoscalingCB = new JCheckBox(Language.string("Autoscaling"));
	private JCheckBox legendaCB = new JCheckBox(Language.string("Mostra legenda"), true);
	private JCheckBox versiCB = new JCheckBox(Language.string("Mostra versi traguardi"));
	private JTextField minimoTF = new JTextField(8);
	private JTextField massimoTF = new JTextField(8);
	private JTextField dimensioneTraguardoTF = new JTextField(8);
	/**
	 * Starts from the map's current line width and is limited to 1..10.
	 */
	private JSpinner spessoreS = new JSpinner(new SpinnerNumberModel(Mappa2D.spessoreLinea, 1, 10, 1));
	/**
	 * Font size starts at 14 and is limited to 6..40; the integer arguments make the spinner
	 * values Integer, which stateChanged casts.
	 */
	private JSpinner carattereS = new JSpinner(new SpinnerNumberModel(14, 6, 40, 1));
	private JButton applicaB = new JButton(Language.string("Applica"));
	private JButton coloreSfondoB = new JButton(Language.string("Colore sfondo"));
	private JButton coloreTestoB = new JButton(Language.string("Colore testo"));
	private JButton stampaB = new JButton(Language.string("Salva immagine"));

	// Menu contestuale
	private JPopupMenu popup = new JPopupMenu();
	/**
	 * Popup items are kept as fields so mostraPopup can set their selection and actionPerformed
	 * can identify the source by identity.
	 */
	private JRadioButtonMenuItem zoomInRadio, zoomOutRadio, zoomWindowRadio, muoviRadio, cursoreRadio;
	private JRadioButtonMenuItem giriRadio, sessioniRadio;
	private JCheckBoxMenuItem datiPopup;
	private JMenuItem fittaPopup, opzioniPopup;

	public ContenitoreMappa(Mappa2D m) {
		mappa = m;
		setBorder(BorderFactory.createEmptyBorder());

		// Zero rows and two columns lets the grid grow by rows, so the order of the adds sets the
		// layout; for example coloraDatiCB and autoscalingCB share a row.
		JPanel opzioni = new JPanel(new GridLayout(0, 2, 5, 5));
		opzioni.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		opzioni.add(new JLabel(Language.string("Canale")));
		opzioni.add(canaleCB);
		opzioni.add(coloraDatiCB);
		opzioni.add(autoscalingCB);
		opzioni.add(new JLabel(Language.string("Minimo legenda")));
		opzioni.add(minimoTF);
		opzioni.add(new JLabel(Language.string("Massimo legenda")));
		opzioni.add(massimoTF);
		opzioni.add(new JLabel(Language.string("Larghezza traguardo [m]")));
		opzioni.add(dimensioneTraguardoTF);
		opzioni.add(legendaCB);
		opzioni.add(applicaB);
		opzioni.add(new JLabel(Language.string("Spessore linea")));
		opzioni.add(spessoreS);
		opzioni.add(new JLabel(Language.string("Dimensione carattere")));
		opzioni.add(carattereS);
		opzioni.add(coloreSfondoB);
		opzioni.add(coloreTestoB);
		opzioni.add(versiCB);
		opzioni.add(stampaB);
		// Placing the grid at NORTH keeps it at its preferred height instead of stretching it over
		// the scroll area.
		JPanel pannelloOpzioni = new JPanel(new BorderLayout());
		pannelloOpzioni.add(opzioni, BorderLayout.NORTH);

		// aggiornaNomi registra già l'ascoltatore del canale: una seconda volta resterebbe attivo mentre
		// aggiornaNomi riempie la lista, e il canale scelto tornerebbe al primo
		aggiornaNomi();
		// Runs after aggiornaNomi so the combo already has items; with an empty combo the bounds
		// check in leggiOpzioni would skip selecting the channel.
		leggiOpzioni();
		// Registers this object for every button, checkbox and spinner in the grid; labels, text
		// fields and the combo are skipped, and the text fields are read only when Applica is
		// pressed.
		for (Component c : opzioni.getComponents()) {
			if (c instanceof JButton) {
				((JButton) c).addActionListener(this);
			}
			if (c instanceof JCheckBox) {
				((JCheckBox) c).addActionListener(this);
			}
			if (c instanceof JSpinner) {
				((JSpinner) c).addChangeListener(this);
			}
		}

		addTab(Language.string("Mostra mappa"), mappa.getMappa());
		addTab(Language.string("Opzioni mappa"), new JScrollPane(pannelloOpzioni));
		// The tab is selected before this object listens to its own changes, so building the pane
		// does not notify the main frame.
		setSelectedIndex(MAPPA);
		addChangeListener(this);

		creaMenuPopup();
	}

	public void visualizza(int tab) {
		setSelectedIndex(tab);
	}

	public int getCanaleVisualizzato() {
		return mappa.getCanale();
	}

	/** Torna ai colori di sessioni e giri (i colori per dato esistono solo nel modo giri). */
	public void setModoColore() {
		mappa.setModoColore(Mappa2D.MODO_COLORE_COLORE);
		coloraDatiCB.setSelected(false);
	}

	public void mostraTabHeader(boolean mostra) {
		showTabsHeader = mostra;
		// Installs a new Metal UI delegate on each call; when the header is hidden, the tab row
		// height is replaced by a fixed -2 instead of the computed value.
		setUI(new MetalTabbedPaneUI() {
			@Override
			protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
				if (showTabsHeader)
					return super.calculateTabAreaHeight(tabPlacement, horizRunCount, maxTabHeight);
				else
					return -2;
			}
		});
	}

	/** Nomi dei canali (dalla sessione di default per analogici e canali configurabili). */
	public String[] getNomiDaSettare() {
		// With no main frame, the names fall back to the channel indices as text, e.g. "0", "1";
		// the array length always equals MeasuresUtil.getNumeroCurve().
		MainFrame padre = DanasDataStructure.getInstance().getMainFrame();
		String[] nomi = new String[MeasuresUtil.getNumeroCurve()];
		for (int i = 0; i < nomi.length; i++) {
			nomi[i] = padre != null ? padre.getNomeAsse(MeasuresUtil.getValueType(i)) : "" + i;
		}
		return nomi;
	}

	/** Ricostruisce l'elenco dei canali mantenendo quello della mappa. */
	public void aggiornaNomi() {
		canaleCB.removeActionListener(this);
		canaleCB.removeAllItems();
		for (String nome : getNomiDaSettare()) {
			canaleCB.addItem(nome);
		}
		// If the new list is shorter than the map's channel index, the combo keeps the first item
		// selected while the map keeps its own channel.
		if (mappa.getCanale() < canaleCB.getItemCount()) {
			canaleCB.setSelectedIndex(mappa.getCanale());
		}
		canaleCB.addActionListener(this);
	}

	/** Porta nei controlli delle opzioni i valori attuali della mappa. */
	private void leggiOpzioni() {
		// Minimum and maximum use the plain float text, e.g. "12.5". The finish-line size uses one
		// decimal, the same format that Applica compares against.
		coloraDatiCB.setSelected(mappa.getModoColore() == Mappa2D.MODO_COLORE_DATI);
		minimoTF.setText("" + mappa.getMinimoLegenda());
		massimoTF.setText("" + mappa.getMassimoLegenda());
		dimensioneTraguardoTF.setText(MeasuresUtil.valueToHumanReadable(mappa.getDimensioneTraguardo(), 1));
		if (mappa.getCanale() < canaleCB.getItemCount()) {
			canaleCB.setSelectedIndex(mappa.getCanale());
		}
	}

	/**
	 * Two separate ButtonGroups make the five tools mutually exclusive and the two views mutually
	 * exclusive; items appear in the popup in creation order.
	 */
	private void creaMenuPopup() {
		ButtonGroup strumenti = new ButtonGroup();
		zoomInRadio = voceRadio(Language.string("Zoom In"), strumenti);
		zoomOutRadio = voceRadio(Language.string("Zoom Out"), strumenti);
		zoomWindowRadio = voceRadio(Language.string("Zoom Window"), strumenti);
		muoviRadio = voceRadio(Language.string("Muovi/Trasla"), strumenti);
		cursoreRadio = voceRadio(Language.string("Cursore"), strumenti);
		popup.addSeparator();
		ButtonGroup vista = new ButtonGroup();
		giriRadio = voceRadio(Language.string("Giri"), vista);
		sessioniRadio = voceRadio(Language.string("Sessioni"), vista);
		popup.addSeparator();
		datiPopup = new JCheckBoxMenuItem(Language.string("Mostra dati sulla mappa"));
		datiPopup.addActionListener(this);
		popup.add(datiPopup);
		fittaPopup = new JMenuItem(Language.string("Fitta"));
		fittaPopup.addActionListener(this);
		popup.add(fittaPopup);
		popup.addSeparator();
		opzioniPopup = new JMenuItem(Language.string("Opzioni"));
		opzioniPopup.addActionListener(this);
		popup.add(opzioniPopup);
	}

	private JRadioButtonMenuItem voceRadio(String testo, ButtonGroup gruppo) {
		JRadioButtonMenuItem voce = new JRadioButtonMenuItem(testo);
		voce.addActionListener(this);
		gruppo.add(voce);
		popup.add(voce);
		return voce;
	}

	/**
	 * Selections are recomputed from the map and main frame each time the menu opens, so the menu
	 * shows the current state however it was reached.
	 */
	public void mostraPopup(int x, int y) {
		zoomInRadio.setSelected(mappa.getMode() == Mappa2D.ZOOM_IN);
		zoomOutRadio.setSelected(mappa.getMode() == Mappa2D.ZOOM_OUT);
		zoomWindowRadio.setSelected(mappa.getMode() == Mappa2D.ZOOM_WINDOW);
		muoviRadio.setSelected(mappa.getMode() == Mappa2D.MUOVI);
		cursoreRadio.setSelected(mappa.getMode() == Mappa2D.CURSORE);
		giriRadio.setSelected(mappa.getModoVisualizzazioni() == Mappa2D.VISUALIZZA_GIRI);
		sessioniRadio.setSelected(mappa.getModoVisualizzazioni() == Mappa2D.VISUALIZZA_SESSIONI);
		datiPopup.setSelected(DanasDataStructure.getInstance().getMainFrame().getDatiSuMappa());
		// Like the chart popup: x from the caller, y from the mouse over this component (the tab
		// header shifts it), or the caller's y when the mouse is elsewhere
		Point p = getMousePosition();
		popup.show(this, x, p != null ? p.y : y);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame padre = DanasDataStructure.getInstance().getMainFrame();
		Object s = e.getSource();

		// Menu contestuale: ogni voce toglie il flag del popup, altrimenti il prossimo clic va perso
		if (s instanceof JMenuItem) {
			mappa.setPopUFalse();
			// Strumenti: tasto della mappa e tasto del grafico corrispondente, come nel popup del grafico
			if (s == zoomInRadio) {
				padre.selezionaTastoGrafico(2);
				padre.selezionaTastoMappa(6);
			}
			if (s == zoomOutRadio) {
				padre.selezionaTastoGrafico(3);
				padre.selezionaTastoMappa(7);
			}
			if (s == zoomWindowRadio) {
				padre.selezionaTastoGrafico(4);
				padre.selezionaTastoMappa(8);
			}
			if (s == muoviRadio) {
				padre.selezionaTastoGrafico(5);
				padre.selezionaTastoMappa(5);
			}
			if (s == cursoreRadio) {
				padre.selezionaTastoGrafico(1);
				padre.selezionaTastoMappa(1);
			}
			if (s == giriRadio) {
				padre.setMappaSessioni(false);
			}
			if (s == sessioniRadio) {
				padre.setMappaSessioni(true);
			}
			if (s == datiPopup) {
				padre.setVistaDatiMappa(datiPopup.isSelected());
			}
			if (s == fittaPopup) {
				padre.centraMappa();
			}
			if (s == opzioniPopup) {
				// Selecting tab 1 fires stateChanged on this pane, which rereads the options into
				// the controls.
				setSelectedIndex(1);
			}
			// Popup actions end here, so they never reach the trace rebuild and refresh at the end
			// of the method.
			return;
		}

		// Opzioni
		if (s == canaleCB && canaleCB.getSelectedIndex() != -1) {
			mappa.setCanale(canaleCB.getSelectedIndex());
		}
		if (s == coloraDatiCB) {
			// Outside lap view the checkbox is cleared before the mode is computed, so the next
			// line sets MODO_COLORE_COLORE.
			if (coloraDatiCB.isSelected() && mappa.getModoVisualizzazioni() != Mappa2D.VISUALIZZA_GIRI) {
				JOptionPane.showMessageDialog(this, Language.string("Colorazione con i dati disponibile solo in modalit\u00e0 giri"),
						Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				coloraDatiCB.setSelected(false);
			}
			mappa.setModoColore(coloraDatiCB.isSelected() ? Mappa2D.MODO_COLORE_DATI : Mappa2D.MODO_COLORE_COLORE);
		}
		if (s == autoscalingCB) {
			mappa.setAutoscaling(autoscalingCB.isSelected());
		}
		if (s == legendaCB) {
			mappa.setLegendaVisibile(legendaCB.isSelected());
		}
		// Commas are turned into dots, so "12,5" parses as 12.5. The minimum is applied before the
		// maximum is parsed. The size changes only if its text changed: with 12.34 stored and
		// "12.3" shown, pressing Applica without editing keeps 12.34.
		if (s == applicaB) {
			try {
				mappa.setMinimoLegenda(Float.parseFloat(minimoTF.getText().replace(',', '.')));
				mappa.setMassimoLegenda(Float.parseFloat(massimoTF.getText().replace(',', '.')));
				// il campo mostra un decimale: la dimensione cambia solo se il suo testo e' cambiato
				if (!dimensioneTraguardoTF.getText().equals(MeasuresUtil.valueToHumanReadable(mappa.getDimensioneTraguardo(), 1)))
					mappa.setDimensioneTraguardo(Double.valueOf(dimensioneTraguardoTF.getText().replace(',', '.')));
			} catch (NumberFormatException ex) {
				// After the warning, execution continues to the tail of the method, where
				// leggiOpzioni rewrites the fields with the map's values.
				JOptionPane.showMessageDialog(this, Language.string("Valore non valido"), Language.string("Attenzione"),
						JOptionPane.WARNING_MESSAGE);
			}
		}
		if (s == coloreSfondoB) {
			// showDialog returns null on cancel, which leaves the colour unchanged.
			Color c = JColorChooser.showDialog(this, Language.string("Colore sfondo"), mappa.getBackgroundColor());
			if (c != null) {
				// La mappa ricrea la finestra grafica: la nuova tela va nella scheda 0
				mappa.setBackgroundColor(c);
				setComponentAt(MAPPA, mappa.getMappa());
			}
		}
		if (s == coloreTestoB) {
			Color c = JColorChooser.showDialog(this, Language.string("Colore testo"), mappa.getColoreTesto());
			if (c != null) {
				mappa.setColoreTesto(c);
			}
		}
		if (s == versiCB) {
			// Le frecce esistono solo per traguardi presenti
			if (versiCB.isSelected() && mappa.esisteTraguardo()) {
				mappa.mostraVersi(true);
				versiMostrati = true;
			} else if (versiMostrati) {
				mappa.mostraVersi(false);
				versiMostrati = false;
			}
			// Forces the checkbox to the real state: checking it with no finish line present
			// leaves it unchecked.
			versiCB.setSelected(versiMostrati);
			// Arrows and image saving return early, skipping the trace rebuild, refresh and reread
			// that the other options share.
			return;
		}
		if (s == stampaB) {
			mappa.stampa();
			return;
		}
		// Shared tail for channel, colouring, autoscaling, legend, Applica and colours: rebuild
		// traces, repaint, then show the values the map kept.
		mappa.aggiornaTracciati();
		mappa.refresh();
		leggiOpzioni();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// When the pane's own tab changes, the main frame gets the index and whether the options
		// tab is open; opening the options tab reloads the controls.
		if (e.getSource() == this) {
			DanasDataStructure.getInstance().getMainFrame().setTabMappa(getSelectedIndex());
			DanasDataStructure.getInstance().getMainFrame().setTastoOpzioniMappa(getSelectedIndex() == 1);
			if (getSelectedIndex() == 1) {
				leggiOpzioni();
			}
			return;
		}
		if (e.getSource() == spessoreS) {
			mappa.setLineWidth((Integer) spessoreS.getValue());
		}
		if (e.getSource() == carattereS) {
			mappa.setDimensioneCarattere((Integer) carattereS.getValue());
		}
		// Spinner changes rebuild and repaint but do not call leggiOpzioni.
		mappa.aggiornaTracciati();
		mappa.refresh();
	}
}
