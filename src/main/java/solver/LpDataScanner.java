package solver;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

import app.random.Check;
import app.random.Output;
import app.random.Readers;

// Locates the section markers of an LP text. A marker is only recognized
// at the start of a line and must be followed by whitespace or a terminator.
public class LpDataScanner {

	private static final String versionTag = "";

	public static int debugLevel = 0;

	public int startOffset;
	public int midOffset;
	public int endOffset;

	private int state;
	private int position;

	// Records the offset of the section just left and enters the next one;
	// scanning may stop once the end offset is known.
	private boolean transition(int next){

		if(state == 3){
			startOffset = position;
		}
		if(state == 5){
			endOffset = position;
		}
		if(state == 4){
			midOffset = position;
		}

		state = next;

		return endOffset >= 0;
	}

	public LpDataScanner(String text){

		startOffset = -1;
		midOffset = -1;
		endOffset = -1;

		int[] lengths = new int[10];
		for(int index = 0; index < 10; index++){
			lengths[index] = FormatValidator.MESSAGES[index].length();
		}

		int textLength = text.length();
		state = -1;

		while(position < textLength){
			int bestId = -1;
			int bestLen = -1;

			// The first marker matching at the line start wins.
			for(int i2 = 0; i2 < 10; i2++){
				if(text.regionMatches(true,
						position,
						FormatValidator.
							MESSAGES[i2],
						0,
						lengths[i2])){
					bestId = i2;
					bestLen = lengths[i2];
					break;
				}
			}

			if(bestLen > 0){
				int chType = ' ';

				if(position + bestLen < textLength){
					chType = text.charAt(position + bestLen);
				}

				if((TextUtil.isWhitespace((char)chType) ||
						Tokenizer.isTerminator((char)chType)) &&
						transition(bestId)){
					break;
				}
			}

			position = text.indexOf('\n', position) + 1;
			if(position == 0){
				position = text.length();
				break;
			}
		}

		Check.reportFailure(midOffset > startOffset, decodeLiteral(""));
		Check.reportFailure(endOffset == -1 ||
		              endOffset > midOffset, decodeLiteral(""));

	}

	public static void main(String[] argv) throws Exception {

		LineNumberReader reader =
			Readers.lineReader(new FileReader(new File(argv[0])));

		String data = "";

		do{
			String newData = null;
			String line = reader.readLine();

			if(line == null){
				Output.println(data);
				LpDataScanner ds = new LpDataScanner(data);
				Output.println(decodeLiteral("") +
				                 ds.startOffset);
				Output.println(decodeLiteral("") +
				                 ds.midOffset);
				Output.println(decodeLiteral("") +
				                 ds.endOffset);
				break;
			} else { newData = data + line + "\n"; }
			data = newData;
		} while(true);

	}

	static private String decodeLiteral(String inString){
		char[] s = inString.toCharArray();
		int sLen = s.length;

		for(int i=0;i < sLen;i++){
			switch (i % 5) {
			case 0:
				s[i] = (char)(s[i]^'\b');
				break;
			case 1:
				s[i] = (char)(s[i]^'H');
				break;
			case 2:
				s[i] = (char)(s[i]^'f');
				break;
			case 3:
				s[i] = (char)(s[i]^'7');
				break;
			default:
				s[i] = (char)(s[i]^']');
			}
		}
		return new String(s);
	}
}
