/*
 * An input button that reads city numbers from a text component. format marks those cities in a
 * GraphPanel and builds a line-wrapped text of the labels of the edges that cross the boundary of
 * that set. submit instead passes the raw text to the TSP's add_subtour. The marks live in each
 * City's state, so format first resets every city; an unknown or non-numeric number is reported
 * through TSP.reportError and yields null.
 */
package app.graph;

import java.util.StringTokenizer;

import javax.swing.text.JTextComponent;

import solver.TSP;
import qs.gui.InputButton;
import app.random.Output;

public class SubtourInput extends InputButton {
	
	public static int debugLevel = 0;
	
	TSP tour;
	int lineWidth;
	
	public SubtourInput(String theTitle, TSP tourInput, 
			JTextComponent io, int theLineWidth)
	{
		super(theTitle, io);
		if (SubtourInput.debugLevel > 0) {
			Output.println(decode(""));	
		}
		
		lineWidth = theLineWidth;
		tour = tourInput;	
	}
	public void submit()
	{
		if (SubtourInput.debugLevel > 0) {
			Output.println(decode(""));
		}
		
		// The raw text is passed on without parsing.
		String number = textComponent.getText();
		tour.add_subtour(number);
	}
	public String format(GraphPanel nodes)
	{
		textComponent.getText();
		String text = textComponent.getText();
		return buildText(text, nodes);
	}
	
	private String reportError(String token)
	{
		tour.reportError(decode("") + token 
			+ decode(""), null);
		return null;
	}
	
	private String buildText(String text, GraphPanel nodes)
	{
		if (SubtourInput.debugLevel > 0) {
			Output.println(decode("") + text);
		}
		int i=0;
		String hope=null;
		City c;
		
		// Cities are fetched by index from 0 until getNode returns null, which clears marks left
		// by earlier calls. A number listed twice just sets state 1 again.
		while ((c=nodes.getNode(i)) != null) {
			c.setState(0);
			i++;
		}
		
		StringTokenizer st = new StringTokenizer(text, decode(""));
		while (true)
		{
			try
			{
				if (!st.hasMoreTokens())
					break;
				hope = st.nextToken();
				// Each token is used directly as a node index; for example "3 7" marks nodes 3 and
				// 7.
				c = (City)nodes.getNode(new Integer(hope).intValue());
				if (c==null) {
					return reportError(hope);
				}
				else
					c.setState(1);
			}
			catch (NumberFormatException e)
			{
				// they typed something invalid
				return reportError(hope);
			}
		}
		String finalRes = ""; 
		int currentLength = 0;
		i = 0;
		boolean initial = true;
		Edge e;
		while (true)
		{
			if ((e=nodes.getEdge(i)) == null) {
				if (!initial) {
					finalRes += decode("");
					if (SubtourInput.debugLevel > 0) {
						Output.println(decode("") + finalRes);
					}
					return finalRes;
				}
				// When no edge crosses the set, including for empty input, null is returned rather
				// than an empty text.
				return null;

			}
			else {
				// edges with exactly one end in the subtour
				int state = e.node1.getState() + e.node2.getState();
				// The sum is 2 when both ends are in the set and 0 when neither is, so only 1
				// means the edge leaves the set. For edge 3–5 with only 3 listed, the sum is 1 and
				// the label is added.
				if (state == 1)
				{
					if (!initial)
					{
						finalRes += decode("");
						currentLength += 3;
					}
					// The width check runs before the label is appended, so a line can exceed
					// lineWidth by one label. After a break the count restarts at 5.
					if (currentLength > lineWidth)
					{
						finalRes += decode("");
						currentLength = 5;
					}
					finalRes += e.label;
					currentLength += e.label.length();
					initial = false;
				}
			}
			i++;
		}
	}

	// the texts of this class are stored xor-masked
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0:  key = 88; break;
				case 1:  key = 4;  break;
				case 2:  key = 84; break;
				case 3:  key = 50; break;
				default: key = 93; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars);
	}
}
