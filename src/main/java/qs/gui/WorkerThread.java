/*
 * Runs a Task on a thread named after the job. The loop ends when isActive turns false or a step
 * returns false; when step returns false and the job is still active, its message is reset to
 * null. A step that throws does not by itself end the loop, so stepping resumes while the job
 * stays active.
 */
package qs.gui;

import app.random.Output;

class WorkerThread extends Thread {

	public final Task job;
	private Object payload;

	public
	WorkerThread(Task job, Object payload) {
		super(decode("") + job.getName());
		this.job = job;
		this.payload = payload;
		if (Task.debugLevel > 0) {
			Output.println(describe() + decode(""));
		}
	}

	public final
	void run() {
		boolean debug = SolverApplet.debugFlag;
		if (Task.debugLevel > 0) {
			Output.println(describe() + decode(""));
		}
		// Steps the job while it stays active; a failed step is logged and stored as the job's message.
		int proceed = 1;
		try {
			int atTop = debug ? 0 : 1;
			outer: while (true) {
				int state = 0;
				int checked;
				if (atTop != 0) {
					if (proceed != 0) {
						atTop = 0;
						continue;
					}
					state = job.isActive() ? 1 : 0;
					if (!debug) {
						if (state != 0) {
							job.setMessage(null);
						}
						break;
					}
					checked = 1;
				} else {
					// isActive is checked before every step, so a job made inactive elsewhere
					// stops before its next step.
					proceed = job.isActive() ? 1 : 0;
					checked = 0;
				}
				while (true) {
					if (checked != 0) {
						if (state != 0) {
							state = Task.debugLevel;
							if (!debug) {
								String line = null;
								Throwable failure = null;
								int branch;
								// Below Task.debugLevel 2 each step runs inside a handler that
								// catches any Throwable; from 2 upward the default branch steps
								// without it, so an exception there leaves the loop.
								if (state < 2) {
									try {
										proceed = job.step() ? 1 : 0;
										if (Task.debugLevel <= 0) {
											atTop = 1;
											break;
										}
										state = proceed;
										if (state != 0) {
											atTop = 1;
											break;
										}
										line = describe() + decode("");
										branch = 0;
									} catch (Throwable thrown) {
										failure = thrown;
										branch = 1;
									}
								} else {
									branch = 2;
								}
								while (true) {
									switch (branch) {
									case 0:
										try {
											Output.println(line);
											atTop = 1;
											continue outer;
										} catch (Throwable thrown) {
											failure = thrown;
											branch = 1;
											continue;
										}
									case 1: {
										// The report combines the exception's class name and the
										// job name, plus the exception's message when it has one.
										String detail = failure.getMessage();
										String report = decode("") + failure.getClass().getName() 
												+ decode("") + job.getName() 
												+ decode("");
										if (detail != null) {
											report = report + decode("") + detail;
										} else {
											report = report + "";
										}
										System.err.println(report);
										failure.printStackTrace(System.err);
										// Control then returns to the isActive check, so the
										// stored report remains unless a later step returning
										// false clears it.
										job.setMessage(report);
										atTop = 1;
										continue outer;
									}
									default:
										proceed = job.step() ? 1 : 0;
										if (Task.debugLevel > 0) {
											state = proceed;
											if (state == 0) {
												line = describe() + decode("");
												Output.println(line);
											}
										}
										atTop = 1;
										continue outer;
									}
								}
							}
							checked = 1;
							continue;
						}
						atTop = 1;
						break;
					}
					state = proceed;
					checked = 1;
				}
			}
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// here for code that checks it afterwards.
			Thread.currentThread().interrupt();
			if (Task.debugLevel > 0) {
				Output.println(describe() + decode(""));
			}
		}
		if (Task.debugLevel > 0) {
			Output.println(describe() + decode(""));
		}
	}

	public
	String describe() {
		return SwingThreads.threadLabel() + getName();
	}

	private static String decode(String s) {
		char[] b = s.toCharArray();
		for (int i = 0, n = b.length; i < n; i ++) {
			b[i] = (char) (b[i] ^ "\155\010\127\173\100".charAt(i % 5));
		}
		return new String(b);
	}
}
