package i2m.DataStructure.danasUtils;

/**
 * Un rapporto candidato (giri motore / giri del sensore velocita') e per quanti campioni stabili
 * e' stato visto. Due candidati sono uguali se hanno lo stesso rapporto.
 */
public class GearValueTime {

	public double value;
	/**
	 * Starts at 1: the first sighting counts.
	 */
	public int time = 1;

	public GearValueTime(double value) {
		this.value = value;
	}

	public void increase() {
		time++;
	}

	public double getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		// Exact double equality; hashCode uses the same value, as equals requires.
		return o instanceof GearValueTime && ((GearValueTime) o).value == value;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}
}
