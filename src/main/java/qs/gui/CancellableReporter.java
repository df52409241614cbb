/*
 * Sends reporter output into an EditorReporter's text and turns cancellation of the associated
 * Task into an InterruptedException, so a long-running caller stops at its next print.
 */
package qs.gui;

import solver.Reporter;
import app.random.Output;

class
CancellableReporter extends Reporter {

	private static final String VERSION_ID = "$Id: ProbReporter.java,v 1.1 2002/05/06 15:10:20 devuser Exp $";

	public static int debugLevel = 0;

	final EditorReporter owner;
	final Task job;

	public
	CancellableReporter(EditorReporter source, Task job) {
		owner = source;
		this.job = job;
	}

	public
	void print(String s) throws InterruptedException {
		owner.appendText(s);
		// The text is appended before the check, so the last output still appears; a null job
		// never cancels.
		if (job != null && ! job.isActive()) {
			if (debugLevel > 1) {
				Output.println(job.describe() + decode(""));
			}
			throw new InterruptedException();
		}
	}

	private static String decode(String s) {
		char[] b = s.toCharArray();
		for (int i = 0, n = b.length; i < n; i ++) {
			b[i] = (char) (b[i] ^ "\047\175\157\071\116".charAt(i % 5));
		}
		return new String(b);
	}
}
