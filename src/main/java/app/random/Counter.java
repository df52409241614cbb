/*
 * Gives each instance a sequence number taken from a class-wide count, and renders it as text
 * after a prefix built by decode.
 */
package app.random;

class Counter {

	// number of instances created before this one
	int tag;

	static int instances = 0;

	public Counter() {
		// The tag takes the count before the increment, so the first instance gets 0 and the
		// second gets 1.
		this.tag = Counter.instances;
		Counter.instances++;
	}

	public String toString() {
		final StringBuffer buffer_1 = new StringBuffer(decode(""));
		buffer_1.append(this.tag);

		return buffer_1.toString();
	}

	// DECODE STRINGS
	private static String decode(final String value) {
		// XORs each char with a key picked by its index mod 5, so passing the result through again
		// restores the input.
		final char[] chars = value.toCharArray();
		final int last = chars.length;
		for (int i = 0; i < last; i++) {
			final int multiplier = 5;
			final int modulator = i % multiplier;
			int deMigration = 21;
			switch (modulator) {
				case 3:
					deMigration = 20;
					break;
				case 2:
					deMigration = 57;
					break;
				case 4:
					deMigration = 21;
					break;
				case 1:
					deMigration = 28;
					break;
				case 0:
					deMigration = 69;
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
