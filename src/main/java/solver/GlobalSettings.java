/*
 * Static and instance entry points that hand LP text reading, heading parsing and value parsing to
 * TextParser and usage printing to UsagePrinter, with trace output through Output when debugLevel
 * is raised. Each instance owns one TextParser, so readProblem, writeProblem and getName all work
 * on the same parser object. The static methods share only debugLevel.
 */
package solver;

import java.io.LineNumberReader;

import app.random.Check;
import app.random.Output;

public class GlobalSettings {
    private static final String EMPTY = "";
    /**
     * Public and mutable. Above 0 the methods print trace lines, and parseProblem prints its
     * status only above 1.
     */
    public static int debugLevel   = 0;
    public static final int STATUS_OK    = 0;
    public static final int STATUS_WARN  = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_FATAL = 3;
    public static final int STATUS_SKIP  = 4;
    public static final int STATUS_DONE  = 5;


    /**
     * Created in the constructor and never replaced, so every instance call reaches the same
     * parser.
     */
    private TextParser         engine;

    public GlobalSettings() {
        super();
        engine = new TextParser();
    }
    public static int lookupIndex(String name)   {
        // The non-null test on name goes to Check.reportFailure before the keyword lookup runs.
        Check.reportFailure( null != name, decrypt(""));
        return TextParser.findKeywordOffset(name);
    }

    public static int solveProblem( Reporter w, LpProblem lp, FormatErrorMemory  dData )
            throws InterruptedException {
        int errorCount = 0;
        if (debugLevel>0) Output.println(decrypt(""));
        // Usage is printed only when the problem has at least one column or row. An empty problem
        // returns 0 without touching the reporter.
        if (0 < lp.columnCount || 0 < lp.rowNum) {
            final UsagePrinter printer = new UsagePrinter(dData);
            errorCount = printer.printUsage(w,lp);
        }
        return errorCount;
    }

    public int readProblem( LineNumberReader reader, String origin, RawLpData sharedData)
            throws InterruptedException {
        if (debugLevel>0) Output.println(new StringBuffer(decrypt("")).append
                (origin).toString());
        // The result is whatever status parseStream returns. The parse runs on this instance's
        // engine, whose name field getName reads afterwards.
        return engine.parseStream(reader, origin, sharedData);
    }

    public int writeProblem(Tokenizer    tokens) throws InterruptedException {
        return engine.parseHeading(tokens);
    }

    public String getName() {
        return engine.name;
    }

    public static boolean  isDelimiter(char ch, int charNum) {
        return UsagePrinter.isNameChar(ch,charNum);
    }

    public static int parseProblem(Tokenizer tokens, String inpt , RawLpData sharedData,int flags)
            throws InterruptedException {
        // The status comes straight from TextParser.parseValue and is returned unchanged. Tracing
        // only reports it.
        int status = TextParser.parseValue(tokens,inpt,sharedData,flags);
        if (debugLevel>1)
            Output.println(new StringBuffer(decrypt("")).append
                    (status).toString());
        return status;
    }

    // decodes the scrambled string constants of this class
    private static String  decrypt(String   input){char chars[] = input.toCharArray();int length = chars.length;for (int i = 0;i<length ;i++) {int index = i;char c = chars[index];int result;switch (i%5){case 0:result=127;break;case 1:result=17;break;case 2:result=107;break;case 3:result=69;break;default:result=91;}chars[index]= (char)(c^result);}return new String( chars);}
}
