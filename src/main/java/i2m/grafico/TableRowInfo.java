package i2m.grafico;

import java.awt.Color;

/**
 * Una riga della finestra info: una curva (sessione o giro) di un canale, oppure la riga dell'asse
 * (canale -1) o della grandezza opposta (canale -2).
 */
public class TableRowInfo {

	Color colore;
	/**
	 * Package-visible so InfoDialog can overwrite the values in place; all hold already formatted
	 * text.
	 */
	String nome, nomeCampo, v1, v2, delta, media, min, max, derivata;
	private String id;
	private int numeroCanale;

	/**
	 * id and numeroCanale are fixed at construction; the shown values can be changed later.
	 */
	public TableRowInfo(Color colore, String nome, String nomeCampo, String v1, String v2, String delta,
			String media, String min, String max, String derivata, String id, int numeroCanale) {
		this.colore = colore;
		this.nome = nome;
		this.nomeCampo = nomeCampo;
		this.v1 = v1;
		this.v2 = v2;
		this.delta = delta;
		this.media = media;
		this.min = min;
		this.max = max;
		this.derivata = derivata;
		this.id = id;
		this.numeroCanale = numeroCanale;
	}

	/** "sid" oppure "sid-lid". */
	public String getID() {
		return id;
	}

	/** Ordinale del ValueType, -1 riga asse, -2 riga dell'altra grandezza. */
	public int getNumeroCanale() {
		return numeroCanale;
	}
}
