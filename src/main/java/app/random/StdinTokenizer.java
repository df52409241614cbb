/*
 * Reads standard input one line at a time, printing a prompt and echoing each line, then splits
 * the line on whitespace into three public fields. After each readNext, callers check the result
 * and fieldCount.
 */
package app.random;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

class StdinTokenizer {

	LineNumberReader reader;

	StringTokenizer tokens;

	public String first;

	public String second;

	public String third;

	String line;

	public int fieldCount;

	public StdinTokenizer() {
		super();
		this.reader = new LineNumberReader(new InputStreamReader(System.in));
	}

	public boolean readNext() {
		// The count is reset first so it stays 0 once input is exhausted.
		this.fieldCount = 0;
		System.out.print(decode(""));
		System.out.flush();
		try {
			this.line = this.reader.readLine();

			// readLine returns null only at end of input, which is the sole case that yields
			// false.
			if (this.line != null) {

				System.out.println(new StringBuffer(decode("")).append(this.line).toString());

				this.tokens = new StringTokenizer(this.line);

				// On a line with fewer than three tokens, nextToken throws and the catch returns
				// true; fieldCount then shows how many fields were set, and later fields keep
				// their previous values.
				this.first = this.tokens.nextToken();
				if (HashIndex.debugLevel > 0) {
					Output.println(new StringBuffer(decode("")).append(this.first).toString());
				}
				this.fieldCount = 1;
				this.second = this.tokens.nextToken();
				if (HashIndex.debugLevel > 0) {
					Output.println(new StringBuffer(decode("")).append(this.second).toString());
				}
				this.fieldCount++;
				this.third = this.tokens.nextToken();
				// The third field is printed whatever HashIndex.debugLevel is.
				Output.println(new StringBuffer(decode("")).append(this.third).toString());
				this.fieldCount++;

				return true;
			}
		} catch (final Exception e) {
			return true;
		}
		return false;
	}

	// DECODE STRINGS
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		final int last = chars.length;
		for (int i = 0; i < last; i++) {
			final int multiplier = 5;
			final int modulator = i % multiplier;
			int deMigration = 51;
			switch (modulator) {
				case 3:
					deMigration = 123;
					break;
				case 2:
					deMigration = 34;
					break;
				case 4:
					deMigration = 51;
					break;
				case 1:
					deMigration = 50;
					break;
				case 0:
					deMigration = 80;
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
