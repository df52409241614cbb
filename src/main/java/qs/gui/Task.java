package qs.gui;

import app.random.Output;

/**
Abstract task with a name, a description and an optional parent task.
*/
public abstract class Task
{
	private static final String empty= "";
	public static int debugLevel= 0;

	protected String name;

	public String getName() { return name; }

	protected String description;

	public String getDescription() { return description; }
	/**
	Execution status associated with a task.
	*/
	private ThreadSlot runner;
	/**
	Parent task, if any.
	*/
	private Task parent;

	public Task(final String name, final String description)
	{
		this.name= name;
		this.description= description;
		this.parent= null;
		this.runner= new ThreadSlot(this, this);
	}

	public Task(final String name, final String description, boolean isSynchronous, Task parent)
	{
		this.name= name;
		this.description= description;
		this.parent= parent;
		if (isSynchronous)
		{
			this.runner= new ThreadSlot(this, this);
		}
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}
	}

	public void setAborted(final boolean aborted)
	{
		if (debugLevel == 1)
		{
			Output.println(describe() + decode(empty) + aborted);
		}
		runner.start(aborted);
	}

	public void setMessage(final String message)
	{
		if (debugLevel == 1)
		{
			Output.println(describe() + decode(empty) + message);
		}
		runner.finish(message);
	}

	public void setBlocked(final boolean blocked)
	{
		if (debugLevel == 1)
		{
			Output.println(describe() + decode(empty) + blocked);
		}
		runner.setSignaled(blocked);
	}
	/**
	Indicate progress toward completion;
	this method is meant to be superseded in deriving classes.
	@return whether the task should continue
	*/
	public boolean step()
		throws InterruptedException
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}
		return false;
	}
	/**
	Report progress; the base implementation only traces.
	@param label progress so far
	@param finished whether the task has succeeded
	*/
	public void logProgress(final String label, final boolean finished)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() +
				decode(empty) + finished +
				" " + label);
		}
	}
	/**
	Determine whether the task is ready.
	The default case is to assume that any number of tasks may run.
	@param sibling previous task
	@return whether the task is clear to run, given the previous task
	*/
	public boolean canRunAfter(final Task sibling)
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty) +
				sibling.getName());
		}
		return true;
	}
	/**
	Wait on the runner.
	@return the runner's result
	*/
	public boolean isActive()
		throws InterruptedException
	{
		return runner.await();
	}
	/**
	@return the runner's state
	*/
	public boolean isFailed()
	{
		return runner.isFailed();
	}
	/**
	Expose the Java thread
	*/
	public Thread getThread()
	{
		return runner.getThread();
	}
	/**
	@return text or <code>null</code>
	*/
	public abstract String getOutputText();
	/**
	Output text of the running thread's task, else name and description.
	*/
	public String getStatus()
	{
		if (debugLevel > 0)
		{
			Output.println(describe() + decode(empty));
		}
		if (runner.getThread() != null)
		{
			return runner.getThread().job.getOutputText();
		}
		return getName() + " " + getDescription();
	}
	/**
	State of the runner, if any.
	*/
	public String getLabel()
	{
		return runner == null? decode(empty): runner.describeState();
	}
	/**
	Trace prefix naming this task and its state.
	*/
	public String describe()
	{
		final String thisName= this.getClass().getName();
		final int lastDot= thisName.lastIndexOf('.');
		return SwingThreads.threadLabel() + thisName.substring(lastDot+1) +
			"" + getName() + decode(empty) + getLabel() + "";
	}

	static ThreadSlot runnerOf(Task that)
	{
		return that.runner;
	}

	static Task parentOf(Task that)
	{
		return that.parent;
	}

	static void setRunner(Task that, ThreadSlot runner)
	{
		that.runner= runner;
	}

	private static String decode(String s)
	{
		char[] c= s.toCharArray();
		final int n= c.length;
		for (int i= 0; i < n; i++) {
			switch (i%5) {
				case    1: c[i]^= 81;
				break;
				case    2: c[i]^= 58;
				break;
				case    3: c[i]^= 89;
				break;
				case    0: c[i]^= 82;
				break;
				default  : c[i]^= 99;
			}
		}
		return new String(c);
	}
}
