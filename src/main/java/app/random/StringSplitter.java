/*
 * Splits a string at each occurrence of a character. Every delimiter ends a field, so "a,,b,"
 * gives "a", "", "b", because a trailing empty field is dropped.
 */
package app.random;

import java.util.Vector;

public class StringSplitter {
	public static String[] split(String s, char c) {

		Vector vSplit = new Vector(20);

		String sWord = "";
		for (int i = 0; i < s.length(); ++i) {
			int ch = s.charAt(i);
			if (ch == c) {
				vSplit.addElement(sWord);
				sWord = "";
			} else {
				sWord += s.charAt(i);
			}
		}
		int n = sWord.length();
		if (n > 0)
			vSplit.addElement(sWord);
		String[] sSplit = new String[vSplit.size()];
		for (int j = 0; j < vSplit.size(); ++j)
			sSplit[j] = (String) vSplit.elementAt(j);

		return sSplit;
	}

}
