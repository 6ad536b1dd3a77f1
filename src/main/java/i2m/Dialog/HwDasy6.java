package i2m.Dialog;

import java.util.StringTokenizer;

/**
 * Impostazioni hardware del Dasy6, lette dalla riga $IMPOS del file sessioni: dopo il tag, un
 * valore intero per impostazione, nell'ordine (l'impostazione 17 e' il tipo di canale moto).
 * Solo il modello, senza interfaccia: DanasParserTask lo crea sul suo thread.
 */
public class HwDasy6 {

	/**
	 * Empty until parsing, so getSetting then throws ArrayIndexOutOfBoundsException.
	 */
	private int[] impostazioni = new int[0];

	public HwDasy6() {

	}

	/** La riga intera, "$IMPOS,v0,v1,...". */
	public void parseImposString6(String line) {
		StringTokenizer st = new StringTokenizer(line, ",");
		st.nextToken(); // $IMPOS
		// Counted after the tag, so "$IMPOS,5,7" gives two settings.
		impostazioni = new int[st.countTokens()];
		// A non-integer value throws NumberFormatException.
		for (int i = 0; i < impostazioni.length; i++)
			impostazioni[i] = Integer.parseInt(st.nextToken().trim());
	}

	public int getSetting(int idx) {
		return impostazioni[idx];
	}
}
