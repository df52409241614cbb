/*
 * Reads characters from a Reader through a fixed-size buffer and parses single characters and
 * signed decimal integers, counting lines as it goes. fill loads the next chunk, and advance moves
 * the cursor and refills once the chunk is used up. The parsing methods build on skipWhitespace
 * and advance. position, bytesRead and eof form the shared state: position indexes the current
 * character among the bytesRead valid ones, and once eof is set nothing more is read.
 */
package app.random;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class TokenReader {
	private static final String EMPTY = "";
	public static int debugLevel = 0;

	public boolean isEof() {
		return eof;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	private Reader reader;
	private char[] buffer;
	private int bytesRead;
	private int position;
	private int lineNumber;
	private boolean skipWhitespace;
	private boolean eof;

	/**
	 * Loads the first chunk and counts a line break at the first character, since advance only
	 * counts characters it moves onto.
	 */
	public TokenReader(Reader reader, int bufSize, boolean skipWhitespace) {
		this.reader = reader;
		if (debugLevel > 1)
			Output.println(decode(EMPTY) + bufSize);

		buffer = new char[bufSize];
		this.skipWhitespace = skipWhitespace;
		eof = false;
		lineNumber = 1;

		fill();
		if (!eof) {
			char c = buffer[position];
			if (debugLevel > 0)
				Output.print(decode(EMPTY) + lineNumber + decode(EMPTY) + c);
			if (c == '\n' || c == '\r') {
				lineNumber++;
				if (debugLevel > 0)
					Output.print(decode(EMPTY) + lineNumber + decode(EMPTY));
			}
		}
		if (debugLevel > 1)
			Output.println(decode(EMPTY) + bufSize);
	}

	private void fill() {
		if (!eof) {
			try {
				bytesRead = reader.read(buffer);
			} catch (IOException ex) {
				// A read error is reported on standard error and then treated like end of input.
				System.err.println(ex);
				bytesRead = -1;
			}
			position = 0;
			eof = (bytesRead == -1);
		}
	}

	/**
	 * Moves n characters forward, refilling as needed; each '\n' or '\r' moved onto adds a line,
	 * so "\r\n" counts as two.
	 */
	public void advance(int n) {
		if (eof)
			return;
		int count = 0;
		boolean cont = true;

		while (cont) {
			if (count >= n) {
				return;
			} else {
				position++;
				// refill the buffer once it is used up
				if (position >= bytesRead) {
					fill();
					if (eof)
						return;
				}
			}
			char c = buffer[position];
			if (debugLevel > 0)
				Output.print("" + c + "");
			if (c == '\n' || c == '\r') {
				lineNumber++;
				if (debugLevel > 0)
					Output.print(decode(EMPTY) + lineNumber + decode(EMPTY));
			}
			count++;
		}
	}

	public void skipWhitespace() {
		if (debugLevel > 2)
			Output.print(decode(EMPTY) + position);
		advance(0);

		char c = 0;
		boolean cont = true;
		while (cont) {
			if (!eof) {
				c = buffer[position];
			} else {
				break;
			}
			if (debugLevel > 1)
				Output.print("" + c + "");
			int type = Character.getType(buffer[position]);
			if (!Character.isWhitespace(c))
				break;
			advance(1);
			cont = true;
		}

		if (debugLevel > 2) {
			Output.print(decode(EMPTY) + position);
			if (position >= 0 && position < bytesRead) {
				Output.print(decode(EMPTY) + buffer[position]);
			}

			Output.println("\n");
		}
	}

	/**
	 * Consumes one leading '+' or '-' and returns the matching factor; with no sign nothing is
	 * consumed and the result is 1.
	 */
	private int readSign() {
		if (buffer[position] == '+') {
			advance(1);
			return 1;
		}
		if (buffer[position] == '-') {
			advance(1);
			return -1;
		}
		return 1;
	}

	public char nextChar() throws EOFException {
		if (debugLevel > 2) {
			Output.print(decode(EMPTY));
		}
		// Skipping is set per instance in the constructor; at end of input an EOFException
		// carrying the line number is thrown.
		if (skipWhitespace)
			skipWhitespace();
		if (eof)
			throw new EOFException(decode(EMPTY) + lineNumber);

		char c = buffer[position];
		advance(1);
		if (debugLevel > 1) {
			Output.println(decode(EMPTY) + c);
		}
		return c;
	}

	/**
	 * Parses an optional sign and then Unicode decimal digits: "-42x" returns -42 with the cursor
	 * left on 'x'. Digits accumulate in int arithmetic, so overflow wraps. With no digits, a
	 * NumberFormatException names the line, and any sign already read stays consumed.
	 */
	public int nextInt() throws NumberFormatException {
		boolean isNumber = false;
		int result = 0;
		int radix = 10;
		if (debugLevel > 2)
			Output.print(decode(EMPTY));
		skipWhitespace();
		int sign = readSign();

		boolean cont = true;
		while (cont) {
			int type;
			if (!eof)
				type = Character.getType(buffer[position]);
			else
				break;
			if (type != Character.DECIMAL_DIGIT_NUMBER)
				break;
			isNumber = true;
			result = result * radix + Character.digit(buffer[position], radix);
			advance(1);
			cont = true;
		}
		if (!isNumber) {
			String s = EMPTY;
			if (position < bytesRead) {
				s = decode(EMPTY) + buffer[position] + "";
			}
			throw new NumberFormatException(decode(EMPTY) + lineNumber + s);
		}
		if (debugLevel > 1)
			Output.println(decode(EMPTY) + result);
		return sign * result;
	}

	public static void main(String[] args) throws FileNotFoundException, EOFException {
		Reader reader = new FileReader(args[0]);

		int bufSize = 15;

		TokenReader tokenReader = new TokenReader(reader, bufSize, true);
		boolean cont = true;
		while (cont) {
			if (tokenReader.isEof()) {
				// at end of input this throws an EOFException
				tokenReader.nextChar();
				break;
			}

			try {
				System.out.print(decode(EMPTY) + tokenReader.getLineNumber() + decode(EMPTY) + tokenReader.nextInt() + decode(EMPTY));
			} catch (NumberFormatException nfe) {
				// Skipping one character after a failed parse lets the loop resume at the next
				// token; the loop ends when nextChar throws at end of input.
				tokenReader.advance(1);

			}
		}
	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for (int i = 0, n = c.length; i < n; ++i)
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 25);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 66);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 22);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 33);
				break;
			default:
				c[i] = (char) (c[i] ^ 120);
				break;
			}
		return new String(c);
	}

}
