package i2m.Dialog;

import java.util.StringTokenizer;

/**
 * Un settaggio della mappa DDS (o un punto speciale): posizione sul giro e quattro parametri.
 * Riga di file: "DDS_S,spazio,spazioGps,p1,p2,p3,p4,".
 */
public class SettaggioCurva implements Comparable<SettaggioCurva> {

	private int spazio;
	private int spazioGps;
	private int p1, p2, p3, p4;

	public SettaggioCurva(int spazio, int spazioGps, int p1, int p2, int p3, int p4) {
		this.spazio = spazio;
		this.spazioGps = spazioGps;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
	}

	// legge una riga "DDS_S,..." scritta da getStringa
	public SettaggioCurva(String riga) {
		// StringTokenizer skips empty tokens, so the trailing comma is fine. Fewer than seven
		// fields throws NoSuchElementException.
		StringTokenizer st = new StringTokenizer(riga, ",");
		st.nextToken(); // "DDS_S"
		spazio = Integer.parseInt(st.nextToken().trim());
		spazioGps = Integer.parseInt(st.nextToken().trim());
		p1 = Integer.parseInt(st.nextToken().trim());
		p2 = Integer.parseInt(st.nextToken().trim());
		p3 = Integer.parseInt(st.nextToken().trim());
		p4 = Integer.parseInt(st.nextToken().trim());
	}

	public int getSpazio() {
		return spazio;
	}

	public int getSpazioGps() {
		return spazioGps;
	}

	public int getParametroUno() {
		return p1;
	}

	public int getParametroDue() {
		return p2;
	}

	public int getParametroTre() {
		return p3;
	}

	public int getParametroQuattro() {
		return p4;
	}

	public String getStringa() {
		// The trailing comma is kept so the line reads back through the String constructor.
		return "DDS_S," + spazio + "," + spazioGps + "," + p1 + "," + p2 + "," + p3 + "," + p4 + ",";
	}

	// ordine crescente di spazio
	public int compareTo(SettaggioCurva altro) {
		// Integer.compare avoids subtraction overflow. Equal spazio gives 0 even when the
		// parameters differ.
		return Integer.compare(spazio, altro.spazio);
	}
}
