package qs.gui;

import app.random.Check;
import app.random.Output;

/************************************************************************
* ThreadSlot.java
************************************************************************/

/** Stores a reference to a Thread object created
* for a separate Java thread for a given group of
* interactively executed Tasks.
*/

class ThreadSlot {

	private final Object lock;
	private WorkerThread thread = null;
	private boolean signaled;
	public boolean isFailed() {
		return failed;
	}

	/** true if the thread terminated with an error condition */
	private boolean failed;
	final Task group;

	public ThreadSlot(Task grp, Task job) {
		super();
		group = grp;
		signaled = false;
		failed = false;
		lock = new Object();
		thread = new WorkerThread(job, lock);
	}

	public WorkerThread getThread() {
		synchronized (lock) {
			return thread;
		}
	}

	/** Wait while the slot is signaled and still holds a thread.
	*
	* @return TRUE if the slot still holds a thread.
	* Otherwise, return FALSE.
	*/
	public boolean await() throws InterruptedException {
		boolean checking = SolverApplet.debugFlag;
		{ 
		if (Task.debugLevel > 1) Output.println(getDescription() + xorDecode(""));
		}
		synchronized (lock) {
			if (thread == null) return logResult(false);
			Thread.sleep(0, 1);
			boolean loop = checking ? false : true;
			while (true) {
				if (loop) { // start or restart at top of loop
					boolean term;
					if (signaled)
					if (checking) term = true;
					else if (thread == null) term = true;
					else term = false;
					else term = true;
					if (term)
					return logResult(thread != null);
				}
				loop = true;
				{
					if (Task.debugLevel > 1)
					Output.println(getDescription() + xorDecode(""));
				}
				lock.wait();
				{
					if (Task.debugLevel > 1)
					Output.println
							(getDescription() + xorDecode(""));
				}
			}
		}
	}

	/** Set the signaled state and start the thread, if any.
	*
	* @param normal the new signaled state.
	*/
	public void start(boolean normal) {
		signaled = normal;
		boolean debugStop = SolverApplet.debugFlag;
		if (thread != null) {
			{
				if (Task.debugLevel > 1)
				Output.println
						(getDescription() + xorDecode("") + normal);
			}
			thread.start();
			if (!debugStop)
			return;
		}
		{
			if (Task.debugLevel > 1)
			Output.println(getDescription() + xorDecode(""));
		}
	}

	/** Finish a thread for a Task, and prepare the new thread, if any.
	*/
	public void finish(String message) {
		boolean checking = SolverApplet.debugFlag;
		{
			if (Task.debugLevel > 1)
			Output.println(getDescription() + xorDecode("") +
					message + xorDecode("") + thread);
		}
		synchronized (lock) {
			if (thread == null) return;
			Check.reportFailure(this == Task.runnerOf
					(thread.job), xorDecode("")
			);
			Task job = thread.job;
			Task next = Task.parentOf(job);
			failed = (message != null);
			job.logProgress(message,
					failed || (next == null));
			lock.notifyAll();

			if ((failed) || (Task.parentOf(job) == null)) {
				thread = null;
				return;
			}

			// prepare a new thread for the parent

			if (next.canRunAfter(job)) {
				Task.setRunner(next, this);
				boolean debugStop = checking;
				thread = new WorkerThread(next, lock);
				next.setAborted(false); // not yet aborted!
				if (Task.debugLevel <= 0)
				return;
				Output.println
						(getDescription() + xorDecode("") +
								next.getName() + "");
				if (!debugStop)
				return;
			}
			job.setMessage(xorDecode(""));
			if (checking)
			thread = null;
		}
	}

	/** Change the "signaled" state. If
	* the state has changed, notify any 
	* thread that is waiting for the group change.
	*
	* @param state (boolean) Signaled state
	*/
	public void setSignaled(boolean state) {
		synchronized (lock) {
			{
				if (Task.debugLevel > 1)
				Output.println
						(getDescription() +
								xorDecode("") + signaled + xorDecode("") + state);
			}
			if (signaled != state) {
				signaled = state;
				lock.notifyAll();
			}
		}
	}

	private boolean logResult(boolean result) {
		if (Task.debugLevel > 1) Output.println
				(getDescription() +
						xorDecode("") + result);
		return result;
	}

	public String describeState() {

		boolean checking = SolverApplet.debugFlag;
		synchronized (lock) {
			String state;
			if (thread == null) {
				state = xorDecode("");
				if (!checking) return state;
			}
			if (signaled) {
				state = xorDecode("");
				if (!checking) return state;
			}
			if (thread != null && thread.isAlive()) {
				state = xorDecode("");
				if (!checking) return state;
			}
			state = xorDecode("");
			return state;
		}
	}

	public String getDescription() {
		if (getThread() != null)
		return getThread().describe();
		else return xorDecode("");
	}

	private static String xorDecode(String s00) {
		char[] ca0 = s00.toCharArray();
		char ck = 0;
		for (int i0 = 0, n0 = ca0.length; i0 < n0; ++i0) {
			switch ((i0 % 5)) {
				case 0 : ck = 79;
					break;
				case 1 : ck = 76;
					break;
				case 2 : ck = 108;
					break;
				case 3 : ck = 94;
					break;
				default: ck = 38;
					break;
			}
			ca0[i0] = ((char) (ca0[i0] ^ ck));
		}
		return new String(ca0);
	}

}

// end of file ThreadSlot.java
