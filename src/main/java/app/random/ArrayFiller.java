/*
 * Builds num labels, each the letter followed by its index: ('A', 3) gives A0, A1, A2, while num 0
 * gives null.
 */
package app.random;

public class ArrayFiller {
	public static String[] createLabels(char letter, int num) {

		if (num == 0)
			return null;
		String[] labels = new String[num];

		boolean cont = true;
		int i = 0;
		while (cont) {

			if (!(i < num)) {
				return labels;
			}

			labels[i] = new Character(letter).toString();
			labels[i] += i;

			cont = true;

			++i;

		}
		return labels;
	}

}
