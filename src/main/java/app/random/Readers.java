/*
 * Builds a LineNumberReader over a byte stream or a character reader, adding buffering so lines
 * can be read and counted.
 */
package app.random;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;

public class Readers {

	public static LineNumberReader lineReader(final InputStream in) {
		// Bytes are decoded with the platform default charset.
		final InputStreamReader inputReader = new InputStreamReader(in);
		final BufferedReader br = new BufferedReader(inputReader);
		final LineNumberReader lnr = new LineNumberReader(br);
		return lnr;
	}

	public static LineNumberReader lineReader(final Reader in) {
		final BufferedReader br = new BufferedReader(in);
		final LineNumberReader lnr = new LineNumberReader(br);
		return lnr;
	}

}
