package i2m.grafico;

import i2m.DataStructure.danasUtils.MeasuresUtil;

/**
 * Ricampionamento dei canali sospensioni (ANALOG2/3) a una frequenza fattore volte maggiore.
 */
public class Interpolatore {

	/**
	 * Interpolazione cubica (Catmull-Rom) tra campioni successivi.
	 */
	public static class Complex {

		/**
		 * Il risultato ha campioni.length*fattore valori: out[i*fattore] = campioni[i], poi
		 * fattore-1 sotto-campioni verso campioni[i+1]; dopo l'ultimo campione si tiene l'ultimo
		 * valore. I sotto-campioni sono arrotondati a numeroDecimali decimali; NaN resta NaN.
		 */
		public static double[] interpola(double[] campioni, int fattore, int numeroDecimali) {
			int n = campioni.length;
			// An empty input or fattore 0 gives an empty array.
			double[] out = new double[n * fattore];
			for (int i = 0; i < n; i++) {
				double p1 = campioni[i];
				// The last sample pairs with itself, so its segment is flat.
				double p2 = campioni[Math.min(i + 1, n - 1)];
				// un vicino esterno mancante (NaN) si tratta come un estremo
				double p0 = i > 0 && !Double.isNaN(campioni[i - 1]) ? campioni[i - 1] : p1;
				double p3 = i + 2 < n && !Double.isNaN(campioni[i + 2]) ? campioni[i + 2] : p2;
				for (int j = 0; j < fattore; j++) {
					// t goes from 0 to (fattore-1)/fattore; with fattore 4 it takes 0, 0.25, 0.5,
					// 0.75, so t = 1 is never reached.
					double t = j / (double) fattore;
					double v = 0.5 * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t
							+ (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
					// il campione stesso, e dopo l'ultimo si tiene l'ultimo valore
					if (j == 0 || i == n - 1)
						out[i * fattore + j] = p1;
					else
						out[i * fattore + j] = Double.isNaN(v) ? v : MeasuresUtil.valueToHumanReadableDouble(v, numeroDecimali);
				}
			}
			return out;
		}
	}
}
