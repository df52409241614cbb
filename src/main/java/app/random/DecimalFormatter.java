/*
 * Formats a double to a fixed number of decimals by editing the digit string from Double.toString,
 * rounding the magnitude up when the dropped digits are at least one half, and padding with zeros.
 * An exponent part is cut off and reattached after the mantissa, and strings with no '.' are
 * returned unchanged. main parses a value and a decimal count from its arguments and prints the
 * result with tracing on.
 */
package app.random;

public class DecimalFormatter {
	private static final String EMPTY = "";
	public static int debugLevel = 0;

	public static String formatFixed(double d, int nDecimals) {
		if (debugLevel > 0) {
			Output.print(decode(EMPTY) + d);
		}
		if (nDecimals < 0)
			throw new IllegalArgumentException(decode(EMPTY));
		String s = Double.toString(d);
		int dPos = s.indexOf('.');

		if (dPos >= 0) {
			// After this step dPos points at the first fraction digit, so dPos + nDecimals is
			// where the cut falls.
			dPos++;
			String exp;
			int ePos = s.lastIndexOf('E');
			if (ePos != -1) {
				exp = s.substring(ePos, s.length());
			} else {
				exp = EMPTY;
				ePos = s.length();
			}
			if (ePos - dPos > nDecimals) {
				String prefix = s.substring(0, dPos + nDecimals);
				// The dropped digits are read back as a fraction: "2.675" with 2 decimals gives
				// prefix "2.67" and rem 0.5, which rounds to "2.68".
				double rem = Double.parseDouble("0." + s.substring(dPos + nDecimals, ePos));
				if (debugLevel > 0)
					Output.print(decode(EMPTY) + prefix + decode(EMPTY) + rem + decode(EMPTY) + exp);

				if (rem >= .5d) {

					boolean roundedToZero = true;
					String roundVal = "";

					// Walks left adding one with carry and collects the digits in reverse: "9.96"
					// to 1 decimal yields roundVal "0.0" and p -1, so "1" is prepended, giving
					// "10.0".
					int p;
					for (p = prefix.length() - 1; p >= 0; --p) {
						char c = s.charAt(p);
						if (c == '.') {
							roundVal += ".";
						} else if (c >= '0' && c <= '9') {
							int z = Character.digit(prefix.charAt(p), 10);
							if (z + 1 > 9) {
								roundVal += "0";
							} else {
								roundVal += Character.forDigit(z + 1, 10);
								roundedToZero = false;
								break;
							}
						} else {
							// keep a leading sign in the prefix
							++p;
							break;
						}
					}
					if (debugLevel > 0)
						Output.print(decode(EMPTY) + roundVal + decode(EMPTY) + p);
					if (p >= 0)
						prefix = prefix.substring(0, p);
					else
						prefix = EMPTY;
					if (roundedToZero)
						prefix += "1";
					for (int i = roundVal.length() - 1; i >= 0; --i) {
						char c = roundVal.charAt(i);
						prefix += c;
					}
				}

				s = prefix;
			} else {
				s = s.substring(0, ePos);
			}
			int len = s.length();
			// Pads a short fraction: "1.5" with 3 decimals gains two zeros and becomes "1.500".
			for (int p = 0; p < nDecimals - (len - dPos); ++p) {
				s += "0";
			}
			s += exp;
		}
		if (debugLevel > 0)
			Output.println(decode(EMPTY) + s);

		return s;
	}

	public static void main(String[] args) throws Exception {
		debugLevel = 1;
		Output.println(decode(EMPTY) + args[0]);
		Output.println(decode(EMPTY) + args[1]);

		double d = Double.parseDouble(args[0]);
		int nDecimals = Integer.parseInt(args[1]);
		Output.println(decode(EMPTY) + DecimalFormatter.formatFixed(d, nDecimals));
	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, n = c.length; i < n; ++i)
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 82);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 106);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 70);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 106);
				break;
			default:
				c[i] = (char) (c[i] ^ 76);
				break;
			}
		return new String(c);
	}
}
