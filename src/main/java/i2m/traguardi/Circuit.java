package i2m.traguardi;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Circuito salvato: nome, dimensione dei traguardi (unità di Mappa2D.dimensioneTraguardo) e i punti,
 * il primo è il traguardo e gli altri gli intertempi, in lat/lon grezzi (1e-4 primi) con il verso
 * in gradi (-1 = nessun verso).
 * I circuiti stanno in un file di testo nella cartella dei settaggi, una riga per circuito:
 * nome;dimensione;lat0;lon0;verso0;lat1;lon1;verso1;...
 */
public class Circuit {

	private static final String NOME_FILE = "circuiti.txt";

	private String nome;
	private double dimensione;
	/**
	 * The verso is stored as a double beside lat and lon; getVerso casts it back to long.
	 */
	private Vector<double[]> punti = new Vector<double[]>(); // {lat, lon, verso}

	public Circuit(String nome, double dimensione) {
		this.nome = nome;
		this.dimensione = dimensione;
	}

	public String getNome() {
		return nome;
	}

	/** Il ';' separa i campi del file, quindi nel nome diventa ','. */
	public void setNome(String nome) {
		this.nome = nome.replace(';', ',');
	}

	public double getDimensione() {
		return dimensione;
	}

	public void aggiungiPunto(double lat, double lon, long verso) {
		punti.add(new double[] { lat, lon, verso });
	}

	public int getNumeroPunti() {
		return punti.size();
	}

	public double getLat(int i) {
		return punti.get(i)[0];
	}

	public double getLon(int i) {
		return punti.get(i)[1];
	}

	public long getVerso(int i) {
		return (long) punti.get(i)[2];
	}

	/** La riga del circuito: nome;dimensione;lat0;lon0;verso0;... (anche quella scambiata coi dispositivi). */
	public String toRiga() {
		// Double.toString writes dimensione 20 as "20.0", which daRiga still parses. The verso is
		// written as a long, so Long.parseLong can read it back.
		StringBuilder riga = new StringBuilder(nome + ";" + dimensione);
		for (int i = 0; i < getNumeroPunti(); i++) {
			riga.append(";" + getLat(i) + ";" + getLon(i) + ";" + getVerso(i));
		}
		return riga.toString();
	}

	/** Il circuito di una riga; null se la riga non e' un circuito. */
	public static Circuit daRiga(String riga) {
		String[] campi = riga.split(";");
		// 2 fields plus 3 per point: "Monza;20.0;1.0;2.0;90" has 5 fields and one point. split
		// drops trailing empty fields, so "Nome;20;" parses as a circuit with no points.
		if (campi.length < 2 || (campi.length - 2) % 3 != 0) {
			return null;
		}
		try {
			Circuit c = new Circuit(campi[0], Double.parseDouble(campi[1]));
			for (int i = 2; i < campi.length; i += 3) {
				// A decimal verso such as "90.0" fails parseLong and rejects the whole row.
				c.aggiungiPunto(Double.parseDouble(campi[i]), Double.parseDouble(campi[i + 1]),
						Long.parseLong(campi[i + 2]));
			}
			return c;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Il file dei circuiti, nella cartella del file dei settaggi di default. */
	private static File getFile() {
		// The file sits next to the default settings file, so that path must already be set.
		File settaggi = new File(DanasDataStructure.getInstance().getDefaultSettingsFile()).getAbsoluteFile();
		return new File(settaggi.getParentFile(), NOME_FILE);
	}

	/** Tutti i circuiti salvati; vuoto se il file non c'è. Le righe illeggibili sono saltate. */
	public static Vector<Circuit> caricaElenco() {
		Vector<Circuit> elenco = new Vector<Circuit>();
		File f = getFile();
		if (!f.exists()) {
			return elenco;
		}
		try (BufferedReader in = new BufferedReader(new FileReader(f))) {
			String riga;
			while ((riga = in.readLine()) != null) {
				Circuit c = daRiga(riga);
				if (c != null) {
					elenco.add(c);
				} else {
					System.out.println("Circuito non valido: " + riga);
				}
			}
		} catch (IOException e) {
			// A read error partway through still returns the circuits read up to that point.
			e.printStackTrace();
		}
		return elenco;
	}

	/** Riscrive il file con l'elenco dato. */
	public static void salvaElenco(Vector<Circuit> elenco) throws IOException {
		// Overwrites the whole file; any circuit missing from elenco is gone afterwards.
		try (PrintWriter out = new PrintWriter(new FileWriter(getFile()))) {
			for (Circuit c : elenco) {
				out.println(c.toRiga());
			}
		}
	}
}
