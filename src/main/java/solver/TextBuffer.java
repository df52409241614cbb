package solver;

import app.random.Check;

/**
 * The instances of the <code>TextBuffer</code> class makes possible to
 * dynamically build output strings. The <code>TextBuffer</code> class wraps a
 * <code>StringBuffer</code>.
 * 
 * @see java.lang.String
 * @see java.lang.StringBuffer
 */

class TextBuffer {

	/**
	 * An instance of the <code>StringBuffer</code> that keeps the text.
	 */
	public StringBuffer buffer;

	/**
	 * The field stores the value that is set using the
	 * <code>markLength(TextBuffer)</code> method. The
	 * <code>resetToIndent(TextBuffer)</code> method refills the buffer with
	 * this many white space characters.
	 * 
	 * @see #getLength(TextBuffer)
	 * @see #markLength(TextBuffer)
	 * @see #resetToIndent(TextBuffer)
	 */
	public int indent;

	/**
	 * Public counter field; this class does not update it.
	 */
	public static int instanceCount = 0;

	/**
	 * The compiler replaces all the occurrences of the constant in the object
	 * code.
	 */
	private static final String emptyText = ""; // zero length string

	/**
	 * Obtains the number of characters in the buffer.
	 * 
	 * @param buf
	 *            the source object.
	 * @return the number of characters.
	 * @throw throws the <code>NullPointerException</code> exception if the
	 *        <code>buf</code> is <code>null</code> or not pointing to a buffer.
	 */
	public static int getLength(TextBuffer buf) {
		return buf.buffer.length();
	}

	/**
	 * Deletes the existing content of the buffer and places the specified text.
	 * The procedure checks for <code>null</code> condition; a
	 * <code>null</code> text leaves the buffer empty.
	 * 
	 * @param buf
	 *            the specified buffer.
	 * @param str
	 *            the string that is to be placed in the buffer.
	 * @throws throws
	 *             <code>NullPointerException</code> exception if
	 *             <code>buf</code> is <code>null</code>.
	 */
	public static void setText(final TextBuffer buf, final String str) {
		buf.buffer = new StringBuffer(emptyText);
		if (str != null) {
			appendText(buf, str);
		}
	}

	/**
	 * Appends the specified string instance to the buffer.
	 * 
	 * @param buf
	 *            the specified text buffer.
	 * @param str
	 *            the source object.
	 * @throws throws
	 *             <code>NullPointerException</code> exception if
	 *             <code>buf</code> is <code>null</code> or not pointing to a
	 *             buffer.
	 * @throws throws
	 *             the <code>Check</code> failure
	 *             if the <code>str</code> value is <code>null</code>.
	 */
	public static void appendText(final TextBuffer buf, final String str) {
		Check.reportFailure(str != null, decode(""));
		buf.buffer.append(str);
	}

	/**
	 * The method is used to print coefficients with a sign. If the
	 * <code>num</code> is less then zero a sign text is appended and the sign
	 * of the <code>num</code> is changed. Otherwise, if the <code>sign</code>
	 * is positive another sign text is appended, else a white space is
	 * appended. Finally, the <code>num</code> is appended unless it is equal
	 * to <code>1.0</code>.
	 * 
	 * @param buf
	 *            the specified text buffer.
	 * @param num
	 *            the number that is to be appended.
	 * @param sign
	 *            indicates if the number is positive.
	 * @throws throws
	 *             <code>NullPointerException</code> exception if
	 *             the <code>buf</code> pointer is <code>null</code> or not
	 *             pointing to a valid buffer.
	 */
	public static void appendLabeledNumber(final TextBuffer buf,
			double num, final int sign) {

		if (num < 0) {
			buf.buffer.append(decode(""));
			num = -num;
		} else if (sign > 0) {
			buf.buffer.append(decode(""));
		} else {
			buf.buffer.append(" ");
		}

		// Append the absolute value of the coefficient
		if (num != 1.0) {
			appendNumber(buf, num);
		}
	}

	/**
	 * Appends the string representation of <code>number</code> at the end of
	 * the buffer. The infinity values <code>1E30</code> and
	 * <code>-1E30</code> are written as texts of their own instead of the
	 * number.
	 * 
	 * @param buf
	 *            the specified text buffer.
	 * @param num
	 *            the number that is to be appended.
	 * @throws throws
	 *             <code>NullPointerException</code> exception if
	 *             the <code>buf</code> pointer is <code>null</code> or not
	 *             pointing to a valid buffer.
	 */
	public static void appendNumber(final TextBuffer buf, final double num) {

		if (num == 1E30) {
			appendText(buf, decode(""));
			return;
		}
		if (num == -1E30) {
			appendText(buf, decode(""));
			return;
		}
		buf.buffer.append(Double.toString(num));
	}

	/**
	 * Sets the <code>indent</code> attribute of <code>buf</code> to the
	 * <code>getLength(TextBuffer)</code> value.
	 * 
	 * @param buf
	 *            the specified text buffer.
	 * @see #getLength (TextBuffer)
	 * @see #resetToIndent(TextBuffer)
	 */
	public static void markLength(final TextBuffer buf) {
		buf.indent = getLength(buf);
	}

	/**
	 * Clears the buffer and inserts <code>indent</code> white space ('\40')
	 * characters.
	 * 
	 * @param buf
	 *            the specified text buffer.
	 * @see #markLength(TextBuffer)
	 */
	public static void resetToIndent(final TextBuffer buf) {

		buf.buffer.replace(0, buf.buffer.length(), emptyText);
		for (int i = 0; i < buf.indent; i++)
			buf.buffer.append('\40');
	}

	public static void main(String[] args) {

		// Make indentation
		TextBuffer buffer = new TextBuffer();
		setText(buffer, decode(""));
		markLength(buffer);

		TextBuffer lengths = new TextBuffer();
		setText(lengths, decode(""));

		for (int i = 0; i < args.length; i++) {

			appendText(buffer, new StringBuffer(String.valueOf(args[i])).append("\40")
					.toString());
			appendText(lengths, new StringBuffer(emptyText).append(
					getLength(buffer)).append(emptyText).toString());
		}

		System.out.println(buffer.buffer);
		System.out.println(lengths.buffer);

		resetToIndent(buffer);
		setText(lengths, decode(""));

		for (int i = 0; i < args.length; i++) {

			appendText(buffer, new StringBuffer(String.valueOf(args[i])).append(emptyText)
					.toString());
		}

		System.out.println(buffer.buffer);
		System.out.println(lengths.buffer);
	}

	/**
	 * The method decodes the argument.
	 * 
	 * @param str
	 *            string to be decoded.
	 * @return the decoded string.
	 */
	private static String decode(final String str) {
		final char[] chrs = str.toCharArray();
		for (int i = 0, n = chrs.length; i < n; i++) {
			final int key;
			switch (i % 5) {
			case 0: key = 0x51; break;
			case 1: key = 0x10; break;
			case 2: key = 0x26; break;
			case 3: key = 0x39; break;
			default: key = 0x04; break;
			}
			chrs[i] = (char) (chrs[i] ^ key);
		}
		return(new String(chrs));
	}
}
