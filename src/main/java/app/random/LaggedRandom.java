/*
 * Produces pseudo-random ints in [0, MODULUS) from a 55-slot table. seed fills and stirs the
 * table, and each next call then subtracts two entries a fixed distance apart and stores the
 * result. seed must run before next, because the table starts all zero.
 */
package app.random;

/**
 * Lagged subtractive random number generator.
 */
public class LaggedRandom {
	private static final String empty = "";

	public static final int MODULUS = 1000000007; // large prime

	public static final double modulusDouble = new Integer(MODULUS).doubleValue();

	public static final double PI = 3.1415926535897932384626433832795;

	public int indexA;

	public int indexB;

	public int[] state = new int[55];

	public LaggedRandom() {

	}

	public void seed(final int seed) {

		int term = 1;
		// floorMod keeps the start value in [0, MODULUS) even for negative seeds; for example, -1
		// becomes 1000000006.
		int sanityCheck = Math.floorMod(seed, MODULUS);

		state[0] = sanityCheck;

		for (int index = 1; index < 55; index++) {
			// Since 21 and 55 share no factor, index 1..54 reaches every slot except 0 exactly
			// once.
			final int slot = (index * 21) % 55;
			state[slot] = term;

			term = sanityCheck - term;
			if (term < 0) {
				term += MODULUS;
			}
			sanityCheck = state[slot];
		}

		// With these starting values, the first next call reads slots 54 and 23, and the two
		// indices then stay 31 apart modulo 55.
		indexA = 0;
		indexB = 24;

		// discard the first outputs to mix the state
		for (int i = 0; i < 165; i++) {
			next();
		}

	}

	public int next() {

		int term;

		if (indexA-- == 0) {
			indexA = 54;
		}
		if (indexB-- == 0) {
			indexB = 54;
		}
		// Both entries are below MODULUS, so the difference lies in (-MODULUS, MODULUS) and a
		// single addition brings it into range.
		term = state[indexA] - state[indexB];

		if (term < 0) {
			term += MODULUS;
		}
		state[indexA] = term;
		return term;
	}

	// Box-Muller transform of two uniform values
	public double nextGaussian() {

		// Each uniform value lies in [0, 1) because next never reaches MODULUS; only the cosine
		// half of the transform is returned.
		final Double u0 = new Double(next() / modulusDouble);
		final Double u1 = new Double(next() / modulusDouble);

		return Math.sqrt(-2.0 * Math.log(u0.doubleValue())) * Math.cos(2.0 * PI * u1.doubleValue());
	}

	public static void main(final String[] args) {

		try {
			// args[0] is the number of values to skip, args[1] the number to print and args[2] the
			// seed.
			final Integer size = new Integer(args[0]);

			StringBuffer buf = new StringBuffer(decode(""));
			buf.append(size);
			System.out.println(buf.toString());

			final Integer size2 = new Integer(args[1]);

			buf = new StringBuffer(decode(""));
			buf.append(size2);
			System.out.println(buf.toString());

			final Integer seed = new Integer(args[2]);
			buf = new StringBuffer(decode(""));
			buf.append(seed);
			System.out.println(buf.toString());
			final LaggedRandom rand = new LaggedRandom();
			rand.seed(seed.intValue());

			// skip the first values
			for (int i = 0; i < size.intValue(); i++) {
				rand.next();
			}

			for (int i = 0; i < size2.intValue(); i++) {
				int oneRandom = 0;
				oneRandom = rand.next();

				System.out.println(oneRandom);
			}

		} catch (final Exception e) {

			// A missing or non-numeric argument lands here.
			System.err.println(decode(""));

		}

	}

	// DECODE STRINGS
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		final int last = chars.length;
		for (int i = 0; i < last; i++) {
			int deMigration = 61;
			final int multiplier = 5;
			final int modulator = i % multiplier;
			switch (modulator) {
				case 3:
					deMigration = 1;
					break;
				case 2:
					deMigration = 12;
					break;
				case 4:
					deMigration = 61;
					break;
				case 1:
					deMigration = 87;
					break;
				case 0:
					deMigration = 11;
					break;
			}
			final char c_text = chars[i];
			final char c_key = (char) deMigration;
			final char c_decoded = (char) (c_text ^ c_key);
			chars[i] = (char) c_decoded;
		}
		final String result = new String(chars);
		return result;
	}
}
