/*
 * Runnable that prints the position and the editor character found there when debugLevel is
 * positive, and then moves the editor's caret to that position.
 */
package qs.gui;

import app.random.Output;

/**
    Logs the character that is at the given position
    before moving the caret there.
*/
final class CharLogger implements Runnable
{
    final EditorReporter owner;
    private final int position;

    CharLogger(EditorReporter self, int position) {
        owner = self; this.position = position;
    }

    public void run()
    {
        if (EditorReporter.debugLevel > 0)
            Output.println(decrypt("") + position +
                decrypt("") +
                EditorReporter.editorOf(owner).getText().charAt(position) + "");

        EditorReporter.editorOf(owner).setCaretPosition(position);
    }

    /**
     * XORs each character with one of five key values, chosen by its index modulo 5, so running it
     * twice returns the input.
     */
    private static String decrypt(String text)
	{
		char[] chars = text.toCharArray();
		int n = chars.length;
		for (int i = 0; i < n; ++i)
		{
			chars[i] = (char)(chars[i] ^ (i%5==0?71:
			(i%5==1?46:(i%5==2?32:
			(i%5==3?90:
			90)))));
		}
		return new String(chars);
	}
}
