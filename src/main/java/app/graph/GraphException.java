/*
 * Checked exception for graph errors; the message constructor also prints its stack trace whenever
 * debugEnabled is positive.
 */
package app.graph;

public class GraphException extends Exception
{
  public static  int debugEnabled = 0;

  public GraphException(String details)
  {
    super(details);

	if (debugEnabled > 0) 	printStackTrace();
	}

    public GraphException(Exception eChain) {

        super(eChain.toString());
        }
}
