/*
 * Collects display and run settings for the tour program into public fields that callers read
 * directly. The settings come either from applet parameters or from command-line arguments. Both
 * public constructors first call the private one to record which source is used, then fill in only
 * the values that are supplied. Any other value keeps its default: a 400 by 400 display, -1 for
 * the city counts and rounds, mode 0, and null texts and colors. A parse failure goes to
 * exitWithError, and when TSP.debugLevel is positive each constructor prints its toString result
 * through Output.
 */
package app.graph;

import java.awt.Color;

import javax.swing.JApplet;

import solver.Console;
import solver.TSP;
import app.random.Output;

public class AppletConfig {

/**
 * Set once by the private constructor: true for the applet constructor and false for the argument
 * constructor. It chooses the branch taken in toString and in exitWithError.
 */
public boolean fromApplet  	= false;

public int width       	    	= 400; 		//default width / height for display
public int height      	    	= 400;	
/**
 * -1 is kept for minCities, maxCities and rounds when no value is supplied for them.
 */
public int minCities           = -1;       //minimum number of cities
public int maxCities           = -1;       //maximum number of cities
public int rounds              = -1;       //number of rounds
/**
 * Becomes 1 only when the matching parameter or option is present; otherwise it stays 0.
 */
public int mode               	= 0;
public boolean flag     		   = false;

public String source  			= null;		//applet source 
public String title				= null;		// title 
public String fileName       	= null; 		// file name given as the last command line argument
public Color backColor			= null;   	//the background color
public Color textColor			= null;		//the foreground color

/**
 * Private, so each public constructor sets the source flag through this(...) before reading any
 * input.
 */
private AppletConfig (boolean fromApplet) {
	this.fromApplet = fromApplet;
}


/*************************************************************************************************
* public getParameterInfo()
***********************************************(*************************************************/
	
public static String[][] getParameterInfo() 
{
  // Nine rows of three strings each, and a new array is built on every call.
  String[][] info = 
  {
     {decode(""), decode(""), decode("")},
	  {decode(""), decode(""), decode("")},
     {decode(""), decode(""), decode("")},
     {decode(""), decode(""), decode("")},
     {decode(""), decode(""), decode("")},
     {decode(""), decode(""), decode("")},
     {decode(""), "",         decode("")},
     {decode(""), decode(""), decode("")}, 		 
     {decode(""), decode(""), decode("")}
  };
  return info;
}

/*************************************************************************************************
* public String toString()
***********************************************(*************************************************/

public String toString () {
	String result;
	// The leading text depends on the source, so the output shows which constructor built this
	// object.
	if (fromApplet) 
		result = decode("");
	else
		result = decode("");
	// Fields are joined in a fixed order: size, city range, rounds, mode, flag, colors, then
	// title, file name and source. Null colors or texts appear as "null" through string
	// concatenation.
	result = result + decode("")      + width  + "" + height + " ";
	result = result + decode("")     + minCities + "" + maxCities + " ";
	result = result + rounds + " ";
	result = result + decode("")       + mode + decode("") + flag + decode("")+ backColor;
	result = result + decode("") + textColor;
	result = result + decode("") + title + "" + fileName + decode("") + source;
	return result;
}


/*************************************************************************************************
* private static void exitWithError (boolean fromApplet)
***********************************************(*************************************************/

private static void exitWithError (boolean fromApplet) {

	String msg;
	// For command-line use the message goes to standard error and the process exits with status 0.
	if (!fromApplet) {
		msg = decode("");
		System.err.println(msg);	
		System.exit(0);
		if (!City.fillBoxes)
			return;
	}
	// In the applet path the process keeps running; the message is only printed and the caller
	// continues with whatever fields were already set.
	msg =  decode("");
	msg = msg + getParameterInfo().toString();
	System.err.println(msg);
	return;
}

/*************************************************************************************************
* public AppletConfig (JApplet theApplet)
***********************************************(*************************************************/

public AppletConfig (JApplet theApplet) {
	this(true);
		
	// Each parameter is read and parsed only when present. The first exception, such as new
	// Integer on a non-numeric value, jumps to the catch, so later parameters keep their defaults.
	try {
	
		if ((theApplet.getParameter(decode(""))) != null)       {
			source  = theApplet.getParameter(decode(""));
		}
		if ((theApplet.getParameter(decode(""))) != null)      {
			title  = theApplet.getParameter(decode(""));
		}
		// Gives the title a fixed text when no parameter supplies one.
		if (title == null)
			title = decode("");

		if ((theApplet.getParameter(decode(""))) != null)      {
			Integer i =   new Integer(theApplet.getParameter(decode("")));
			minCities = i.intValue();
		}
		if ((theApplet.getParameter(decode(""))) != null)      {
			Integer i =   new Integer(theApplet.getParameter(decode("")));
			maxCities = i.intValue();
		}
		
		if ((theApplet.getParameter(decode(""))) != null)      {
			Integer i =   new Integer(theApplet.getParameter(decode("")));
			rounds = i.intValue();
		}
		
		String i_str =   theApplet.getParameter(decode(""));
		// The value is compared with one fixed text, ignoring case; any other value leaves mode at
		// 0.
		if ((i_str != null) && (i_str.compareToIgnoreCase(decode("")) == 0)) {
			mode = 1;
		}
				
		if ((theApplet.getParameter(decode(""))) != null)                         {
			Integer i =  new Integer(theApplet.getParameter(decode("")));
			// new Color(int) reads the value as packed 0xRRGGBB; for example 16711680 gives pure
			// red.
			backColor = new Color(i.intValue());
		}

		if ((theApplet.getParameter(decode(""))) != null)                         {
			Integer i =  new Integer(theApplet.getParameter(decode("")));
			textColor = new Color(i.intValue());
		}
				
		if ((theApplet.getParameter(decode(""))) != null)      	  {
			Integer i =   new Integer(theApplet.getParameter(decode("")));
			// Only the exact value 1 sets the flag; 0, 2 or any other number leaves it false.
			flag = (1 == i.intValue());
		}
		
		// Width and height come from the applet's actual size, replacing the 400 defaults, and not
		// from a parameter.
		width  = theApplet.getWidth();						      //current applet width in pixels
		height = theApplet.getHeight();
		
	}

	catch (Exception e)
	{
		// Applet path: the error is only reported and construction finishes normally.
		exitWithError (true);
	}
	if (TSP.debugLevel > 0)
		Output.println(this.toString());
}


/*************************************************************************************************
* public AppletConfig (String[] args)
***********************************************(*************************************************/

public AppletConfig (String[] args) {
	this(false);
	boolean rejectAll = City.fillBoxes;   // when set, all option tests run one after another and the arguments are rejected
	boolean inError = false;
	int i = 0;
	// The last argument is reserved for the file name, so options are read only before it. With 5
	// arguments, options come from indices 0 to 3 and index 4 is the file name.
	final int argc = 1;
	try {
	// Each branch consumes the option name and, for valued options, the next argument, then
	// continue restarts matching at the new index. Options may come in any order, and a repeated
	// option overwrites the earlier value.
	while (rejectAll || (i < args.length-argc)) {				
	
		if (args[i].equals(decode(""))) {				
	 		// After this step args[i] holds the value. With args {opt, file}, the file name is
	 		// read as the number; if it is not numeric, parsing throws, and if it is, i becomes 2
	 		// and the final check fails.
	 		i++;
			Integer val = new Integer(args[i]);
			width = val.intValue();
			i++;
			if (!rejectAll) continue;
		}
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			Integer val = new Integer(args[i]);
			height = val.intValue();
			i++;
			if (!rejectAll) continue;
		}
		
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			Integer val = new Integer(args[i]);
			minCities = val.intValue();
			i++;
			if (!rejectAll) continue;
		}
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			Integer val = new Integer(args[i]);
			maxCities = val.intValue();
			i++;
			if (!rejectAll) continue;
		}
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			Integer val = new Integer(args[i]);
			rounds = val.intValue();
			i++;
			if (!rejectAll) continue;
		}
		
		// Switch-style options take no value, so the index moves by one only.
		if (args[i].equals(decode(""))) {				
	 		i++;
			mode = 1;
			if (!rejectAll) continue;
		}
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			flag = true;
			if (!rejectAll) continue;
		}
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			Integer val = new Integer(args[i]);
			textColor = new Color(val.intValue());
			i++;
			if (!rejectAll) continue;
		}
		
		if (args[i].equals(decode(""))) {				
	 		i++;
			Integer val = new Integer(args[i]);
			backColor = new Color(val.intValue());
			i++;
			if (!rejectAll) continue;
		}
		
		
		if (args[i].equals(decode(""))) {				
			i++;
			// The next argument is passed to Console.addToStaticField together with a fixed name
			// and 1; nothing is stored in this object.
			Console.addToStaticField(args[i], decode(""), 1);
			i++;
			if (!rejectAll) continue;
		}

		// Reached when no branch matched the current argument, or when rejectAll lets the tests
		// fall through; parsing ends with an error.
		inError = true; 				// unknown option
		break;
	}
	
	// If the options consumed the last argument too, i ends beyond this value. For example, with 3
	// arguments i reaches 3 instead of 2, and the input is rejected.
	if (i == (args.length - argc))                                 // exactly one argument left: the file name
		fileName = args[i];			
	else
		inError = true;
	}
	catch (Exception e) {inError = true;} 
	
	// An index past the end of args and an unparsable number are both caught above, so both reach
	// this single report.
	if (inError) {
		exitWithError (false);
	}
	if (TSP.debugLevel > 0)
		Output.println(this.toString());
}


/*************************************************************************************************
* private  Color  getBackColor()
***********************************************(*************************************************/

private  Color  getBackColor() {
	// Returns the field as is: null unless a color was supplied.
	return backColor;
}


// the texts of this class are stored xor-masked
private static String decode(String s) {
	// Position n uses one of five keys that cycle with n % 5, so the sixth character reuses the
	// first one's key. Because XOR undoes itself, the same routine both masks and unmasks.
	char[] chars = s.toCharArray();
	for (int n = 0; n < chars.length; n++) {
		int key;
		switch (n % 5) {
			case 0:  key = 107; break;
			case 1:  key = 84;  break;
			case 2:  key = 23;  break;
			case 3:  key = 40;  break;
			default: key = 2;   break;
		}
		chars[n] = (char) (chars[n] ^ key);
	}
	return new String(chars);
}

}
