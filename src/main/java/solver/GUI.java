package solver;

import qs.gui.EditorWindow;

/** The GUI class extends the EditorWindow class (almost, but not quite empty).
*/

public class GUI extends EditorWindow{

	
	   /** The init applet method.
	* Calls init of the superclass, EditorWindow.
	*/
	
	public void init(){
		super.init();
	}
	
	    /** The main application method.
	* Calls the EditorWindow main method, without making 
	* a new instance of GUI.
	* @param args A String array of arguments.
	*/
	
	public static void main(String args[]) { 
			EditorWindow.main(args);
		}
	
	/** Returns a simple String describing GUI.
	*/
	
	public String getAppletInfo(){
		return decodeText("") + getAppInfo();
	}
	
	/** Returns an array describing parameter types.
	*/
	
	public String[][] getParameterInfo(){
		return super.getParameterInfo();
	}
	private static String decodeText(String encodedText) {
		char[] charSequence = encodedText.toCharArray();
		int length = charSequence.length;
		for (int i = 0; i < length; i++) {
			char encryptedChar = charSequence[i];
			switch (i % 5) {
			case 0:
				charSequence[i] = (char) (encryptedChar ^ 39);
				break;
			case 1:
				charSequence[i] = (char) (encryptedChar ^ 58);
				break;
			case 2:
				charSequence[i] = (char) (encryptedChar ^ 38);
				break;
			case 3:
				charSequence[i] = (char) (encryptedChar ^ 4);
				break;
			default:
				charSequence[i] = (char) (encryptedChar ^ 120);
				break;
			}
		}
		return new String(charSequence);
	}
}
