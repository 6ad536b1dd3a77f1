package i2m.Dialog;

import java.awt.Color;

/** Una riga della finestra statistiche: colore, nome, minimo, massimo, media. */
public class TableRowStat {

	/**
	 * Package-private so dialogs in this package can read them. The values arrive already
	 * formatted as text.
	 */
	Color colore;
	String nome, min, max, media;
	private int numeroCanale;

	public TableRowStat(Color colore, String nome, String min, String max, String media, int canale) {
		this.colore = colore;
		this.nome = nome;
		this.min = min;
		this.max = max;
		this.media = media;
		numeroCanale = canale;
	}

	/** Riga base del canale nella tabella delle curve. */
	public int getNumeroCanale() {
		return numeroCanale;
	}
}
