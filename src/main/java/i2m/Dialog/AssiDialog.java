/*
 * Modal dialog that edits the minimum and maximum of one chart axis. A caller sets the axis number
 * with setIndice and can preload the limits with setMin and setMax. Applica passes getMin, getMax
 * and that number to cambiaValoriAsse on the main frame's chart container and then disposes the
 * dialog, while Esci clears the valida flag and disposes. Both fields use a US-locale format with
 * up to two decimals and no grouping.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class AssiDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * openB is labelled "Applica" and sends the limits; esciB closes without sending anything.
     */
    JButton openB, esciB;
    JTextField nomeTF;
    private JFormattedTextField minimo;
    private JFormattedTextField massimo;

    /**
     * Within this class it changes only through setValida and the Esci branch of actionPerformed,
     * which clears it.
     */
    boolean valida = false;
	/**
	 * Axis number passed to cambiaValoriAsse; it stays 0 unless setIndice is called first.
	 */
	private int indice;

    public AssiDialog(MainFrame padre) {
        super(padre, Language.string("Valori asse"), true);

        NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
        TFormat.setMaximumIntegerDigits(10);
        TFormat.setMaximumFractionDigits(2);
        TFormat.setGroupingUsed(false);

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        setContentPane(pannelloPrincipale);

        openB = new JButton(Language.string("Applica"));
        openB.addActionListener(this);
        esciB = new JButton(Language.string("Esci"));
        esciB.addActionListener(this);

        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(openB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

        minimo = new JFormattedTextField(TFormat);
        minimo.setValue(0);
        minimo.setHorizontalAlignment(JFormattedTextField.RIGHT);
        minimo.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        minimo.setMinimumSize(new Dimension(80, 10));
        
        massimo = new JFormattedTextField(TFormat);
        massimo.setValue(0);
        massimo.setHorizontalAlignment(JFormattedTextField.RIGHT);
        massimo.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        massimo.setMinimumSize(new Dimension(80, 10));
        
        JLabel minLabel = new JLabel(Language.string("  Min:  "));
        minLabel.setLabelFor(minimo);
        JLabel maxLabel = new JLabel(Language.string("  Max:  "));
        maxLabel.setLabelFor(massimo);
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(minLabel);
        panel.add(minimo);
        panel.add(maxLabel);
        panel.add(massimo);
        
        pannelloPrincipale.add(panel, BorderLayout.CENTER);

        // setSize after pack replaces the packed size with a fixed 300 by 100.
        pack();
        setResizable(false);
        setSize(new Dimension(300, 100));

    }

    public void setIndice(int index)
    {
    	indice = index;
    }

    public double getMin() {
        // The stored value may be an Integer (the initial 0), a Float from setMin, or a number
        // parsed from typing; its text form is parsed, so setMin(1.5f) gives "1.5" and then 1.5.
        return Double.valueOf(minimo.getValue().toString());
    }

    public double getMax() {
        return Double.valueOf(massimo.getValue().toString());
    }

    /**
     * Stores a Float, which the field shows with at most two decimals.
     */
    public void setMin(float min) {
        minimo.setValue(min);
    }

    public void setMax(float max) {
        massimo.setValue(max);
    }

    public boolean getValida() {
        return valida;
    }

    public void setValida(boolean valida) {
        this.valida = valida;
    }

    public void actionPerformed(ActionEvent e) {
        // The cast holds because only the two buttons register this listener.
        JButton jb = (JButton) e.getSource();
        if (jb.equals(esciB)) {
        	valida = false;
            dispose();
        }
        // The limits are read when the button is pressed, so a value still being typed counts only
        // once the field has committed it.
        if (jb.equals(openB)) {
            DanasDataStructure.getInstance().getMainFrame().getContenitoreGrafico()
                    .cambiaValoriAsse(getMin(),getMax(), indice);
            dispose();
        }
    }

    /**
     * Funzione di test
     */
    public static void main(String[] arg) {
        AssiDialog test = new AssiDialog(null);
        test.setVisible(true);
    }

}
