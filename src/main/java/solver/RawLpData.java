package solver;

import app.random.HashIndex;
import app.random.Output;

// Raw LP model data, collected while a model text is read.
public class RawLpData {

	private static final String versionTag =
		"$Id: rawlpdata.java,v 4.1 2002/05/03 18:27:56 jdoe Exp $";

	public static int debugLevel = 0;

	public int sectionState;
	public String problemName;

	public String objectiveName;

	public int columnStart;

	public int[] columnIndices;
	public double[] coefficients;

	public int rowCount;
	int[] rowIndices;
	public ListNode[] rowEntries;
	public ListNode firstRow;

	public int constraintCount;
	public boolean[] equalityFlags;

	public int rhsCount;
	public HashIndex rhsRange;

	public int variableCount;
	public String boundsText;
	public String rhsText;
	public HashIndex lowerBounds;

	public boolean[] boundedFlags;

	public boolean[] freeFlags;

	public double[] lowerValues;
	public double[] upperValues;

	public int columnCount;

	public int nonzeroCount;

	int slackCount;

	public char[] rawChars;

	public boolean[] negatedFlags;
	public boolean[] integerFlags;

	int sparseCount;
	int pivotCount;
	int basisCount;

	public String commentText;

	public int lastIndex = -1;

	int maxLength;

	double[] scaleFactors;

	Column[] columnEntries;

	public String sourceLabel;
	public int errorLine;
	public int sourceRow = -1;

	public FormatErrorMemory errorMemory;

	public RawLpData(FormatErrorMemory errorMem){

		sectionState = 1;
		errorLine = -1;

		errorMemory = errorMem;

		if(debugLevel > 0){
			Output.println(decodeLiteral("") +
			                 errorMemory);
		}
	}
	static private String decodeLiteral(String inString){
		char[] s = inString.toCharArray();
		int sLen = s.length;

		for(int i=0;i < sLen;i++){
			switch (i % 5) {
			case 0:
				s[i] = (char)(s[i]^'E');
				break;
			case 1:
				s[i] = (char)(s[i]^'+');
				break;
			case 2:
				s[i] = (char)(s[i]^'6');
				break;
			case 3:
				s[i] = (char)(s[i]^'\u0005');
				break;
			default:
				s[i] = (char)(s[i]^'m');
			}
		}
		return new String(s);
	}
}
