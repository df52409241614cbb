package solver;

class SolutionStats {

	private static final String versionTag = "";

	public int rowCount;
	public int columnCount;
	public int nonzeroCount;
	
	public double scaleFactor;
	public double tolerance;

	public int iterationLimit;

	public int phaseIndex;
	public int status;

	public double pivotValue;
	public double objectiveValue;

	public String toString(){
		return decodeLiteral("") +
		       rowCount +
		       decodeLiteral("") +
		       scaleFactor +
		       decodeLiteral("") +
		       columnCount +
		       decodeLiteral("") +
		       nonzeroCount +
		       decodeLiteral("") +
		       tolerance +
		       decodeLiteral("") +
		       iterationLimit +
		       decodeLiteral("") +
		       pivotValue +
		       decodeLiteral("") +
		       objectiveValue +
		       decodeLiteral("") +
		       phaseIndex +
		       decodeLiteral("") +
		       status + "";
	}

	static private String decodeLiteral(String inString){
		char[] s = inString.toCharArray();
		int sLen = s.length;

		for(int i=0;i < sLen;i++){
			switch (i % 5) {
			case 0:
				s[i] = (char)(s[i]^'/');
				break;
			case 1:
				s[i] = (char)(s[i]^'\u000f');
				break;
			case 2:
				s[i] = (char)(s[i]^'q');
				break;
			case 3:
				s[i] = (char)(s[i]^'o');
				break;
			default:
				s[i] = (char)(s[i]^'r');
			}
		}
		return new String(s);
	}
}
