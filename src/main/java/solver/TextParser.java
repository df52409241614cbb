/*
 * Reads a linear-programming model in a keyword-driven text format into a RawLpData, one token at
 * a time through a Tokenizer. parseStream runs the sections in a fixed order: title, entry
 * keyword, the first named record, the keyword-led body of named records with a relation and a
 * number, then an optional bounds section, an optional flags section and a required closing
 * keyword. Names of the terms inside records are collected in data.rhsRange, and record names in
 * data.lowerBounds, so later sections can resolve them. Each step returns 0 on success or the code
 * from SyntaxError, and a non-zero Reporter.debugFlag keeps several steps running past points
 * where they would otherwise stop. findKeywordOffset is a separate static helper that locates the
 * first line starting with a section keyword.
 */
package solver;

import java.io.LineNumberReader;

import app.random.Check;
import app.random.HashIndex;
import app.random.Output;

class TextParser
{
  /**
   * Keyword lists handed to Tokenizer.matchAny for the two optional sections and the closing
   * keyword; they are filled lazily by initTables, and each array's last slot is null.
   */
  private static String[] primaryKeywords= new String[3],
      secondaryKeywords= new String[3],
      tertiaryKeywords= new String[2];

  private static final String defaultPrefix= "",
      defaultSuffix= "",

      nullToken=
        "",
      separatorToken=
        "",
      blankToken=
        "";

  /**
   * Lengths of the five keywords that findKeywordOffset compares at each line start, in the order
   * it tries them.
   */
  private static final int longKeywordLength= 6,
      midKeywordLength= 5,
      wideKeywordLength= 7,
      shortKeywordLength= 3,
      tinyKeywordLength= 3;

  /**
   * Label read by the latest parseHeading call, or null when that record had none; parseBody reads
   * it straight after each call, so the two share this instance state.
   */
  public String name= null;


  /**
   * Filled only once: primaryKeywords[0] stays null until the first call, so later calls return at
   * once. Every public entry point calls this before any keyword list is used.
   */
  private static void initTables()
  {
    if (primaryKeywords[0] == null)
    { primaryKeywords[0]= decodeString("");
      primaryKeywords[1]= decodeString("");
      primaryKeywords[2]= null;

      secondaryKeywords[0]= decodeString("");
      secondaryKeywords[1]= decodeString("");
      secondaryKeywords[2]= null;

      tertiaryKeywords[0]= decodeString("");
      tertiaryKeywords[1]= null;
    }
    return;
  } /* initTables() */

  /**** Scan the text for the first line that starts with one of the
    * section keywords (in any mixture of cases) followed by whitespace
    * or a terminator character, and return its offset.  Returns the
    * length of the text when no such line is found. */
  public static int findKeywordOffset(String line)
  { int debug= Reporter.debugFlag,
        offset= 0,
        lineLength= line.length();
    boolean pending;
    initTables();
    // Each pass starts at a line start: offset is 0 first, then one past each newline found.
    for (pending= (debug != 0); (pending || (offset < lineLength)); )
    { pending= false;
      int keywordLength= -1;
      do
      { if (line.regionMatches(true,offset,decodeString(""),0,longKeywordLength))
        { keywordLength= longKeywordLength;
          if (debug == 0)
            break;
        }

        if (line.regionMatches(true,offset,decodeString(""),0,midKeywordLength))
        { keywordLength= midKeywordLength;
	  if (debug == 0)
	    break;
        }

        if (line.regionMatches(true,offset,decodeString(""),0,wideKeywordLength))
        { keywordLength= wideKeywordLength;
          if (debug == 0)
            break;
        }

        if (line.regionMatches(true,offset,decodeString(""),0,shortKeywordLength))
        { keywordLength= shortKeywordLength;
          if (debug == 0)
            break;
        }

        if (line.regionMatches(true,offset,decodeString(""),0,tinyKeywordLength))
        { keywordLength= tinyKeywordLength;
        }
      } while (false);
      // A match counts only when it is followed by whitespace or a tokenizer terminator; at the
      // end of the text ch keeps its ' ' default, so a keyword that ends the text counts too.
      if (keywordLength > 0)
      { char ch= ' ';
        if ((offset+keywordLength) < lineLength)
          ch= line.charAt(offset+keywordLength);
        if (TextUtil.isWhitespace(ch)
               ||  (Tokenizer.isTerminator(ch) && (debug == 0)))
        { return offset;
        }
      }
      // indexOf returns -1 when no newline follows, so offset becomes 0 and the check below ends
      // the scan with offset set to the text length. Example: with a 20-character text and no
      // match, 20 is returned.
      offset= line.indexOf('\n',offset)+1;
      if (offset == 0)
      { offset= line.length();
        if (debug == 0)
          break;
        pending= true;
      }
    }
    return offset;
  } /* findKeywordOffset */


 /**
  * Main function for debugging - prints keyword offset into line passed
  * as command-line argument.
  */
  public static void main(String[] args)
  { Output.println(new StringBuffer(decodeString("")).append(findKeywordOffset(args[0])).toString());
  }


  /**
   * Returns 0 when the whole model was read, otherwise the first error code. Both HashIndex tables
   * are replaced here, so any name sets already in data are dropped before parsing.
   */
  public int parseStream(LineNumberReader infile, String name, RawLpData data)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag,
        counter;
    Tokenizer stream;
    initTables();
    int code= 0;
    stream= new Tokenizer(infile,name,false,data.errorMemory);
    data.lowerBounds= new HashIndex(100,decodeString(""));
    data.rhsRange= new HashIndex(100,decodeString(""));
    // Primes the tokenizer with the first token, because parseTitle inspects infile.token without
    // reading.
    counter= Tokenizer.nextTokenStrict(stream);
    if (counter != 0)
      code= SyntaxError.reportChecked(stream,decodeString(""));
    if (code == 0)
      code= parseTitle(stream,data);
    if (code == 0)
      code= parseEntry(stream,data);
    if (code == 0)
      code= parseSection(stream,data);
    if (code == 0)
      code= parseBody(stream,data,1);
    // A model with no term names stored or no records is rejected even when each section parsed
    // cleanly.
    if ((code == 0) && ((data.rhsCount == 0) || (data.columnCount == 0)))
      code= SyntaxError.reportChecked(stream,decodeString(""));
    if ((code == 0) || (debug != 0))
    {
      // A counter of 0 means the current token matched one of the listed keywords; the bounds
      // section is optional and is skipped when no keyword matches.
      counter= Tokenizer.matchAny(stream,primaryKeywords);
      if (counter == 0)
      { code= parseOptions(stream,data);
      }
      if ((code == 0) || (debug != 0))
      {
	counter= Tokenizer.matchAny(stream,secondaryKeywords);
        if (counter == 0)
        { code= parseFlags(stream,data);
        }
        if ((code == 0) || (debug != 0))
        { code= Tokenizer.matchAny(stream,tertiaryKeywords);
          if (code != 0)
          do
          { if (stream.endOfInput)
            { code= SyntaxError.reportChecked(stream,decodeString(""));
              if (debug == 0)
                break;
            }
            code= SyntaxError.reportChecked(stream,
                      new StringBuffer("").append(stream.token).append(decodeString("")).toString());
          } while (false);
          // Column names and bounds are completed only after a successful parse, so a failed model
          // is left unfinished.
          if (code == 0)
          { SimplexSolver.fillColumnNames(data);
            SimplexSolver.fixBounds(data);
          }
        }
      }
    }
    if (GlobalSettings.debugLevel > 1)
    { Output.println(new StringBuffer(decodeString("")).append(code).toString());
    }
    if (GlobalSettings.debugLevel > 1)
    { SimplexSolver.dumpModel(data,Output.getStream());
    }
    return code;
  } /* parseStream(LineNumberReader,String,RawLpData) */


  /**
   * Reads an optional title line: when the current token is one of two keywords, the next token is
   * stored as place.problemName and one further token is read, so the caller sees the token after
   * the title. Any other token is left in place for parseEntry.
   */
  private static int parseTitle(Tokenizer infile, RawLpData place)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag,
        code= 0;
    if (GlobalSettings.debugLevel > 0) Output.println(decodeString(""));
    // The title keyword must open a line; otherwise an error is reported, but the keyword check
    // still runs.
    if (!infile.atLineStart)
    { code= SyntaxError.reportChecked(infile,
                new StringBuffer(decodeString("")).append(infile.token)
                               .append(decodeString(""))
                    .toString());
    }
    do
    {
      if (infile.token.compareToIgnoreCase(decodeString("")) != 0)
        if (infile.token.compareToIgnoreCase(decodeString("")) != 0)
          break;
      if (Tokenizer.nextTokenStrict(infile) != 0)
      { code= SyntaxError.reportChecked(infile,decodeString(""));
	if (debug == 0)
	  break;
      }
      place.problemName= null;
      place.problemName= infile.token;
      if (GlobalSettings.debugLevel > 1)
        Output.println(new StringBuffer(decodeString("")).append(infile.token).toString());
      Tokenizer.nextTokenStrict(infile);
    } while (false);
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseTitle */


  /**
   * Sets place.sectionState to -1 or 1, depending on which of two keyword groups the current token
   * belongs to. A matched keyword is consumed; an unmatched token is pushed back with unread and
   * reported as an error.
   */
  private static int parseEntry(Tokenizer infile, RawLpData place)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag,
        code= 0;
    if (GlobalSettings.debugLevel > 0) Output.println(decodeString(""));
    if (!infile.atLineStart)
    { code= SyntaxError.reportChecked(infile,
                                      new StringBuffer(decodeString("")).append(infile.token)
                                      .append(decodeString(""))
                                      .toString());
    }
    do
    { if ((infile.token.compareToIgnoreCase(decodeString("")) == 0)
          || (infile.token.compareToIgnoreCase(decodeString("")) == 0)
          || (infile.token.compareToIgnoreCase(decodeString(""))
                  == 0))
      { place.sectionState= -1;
	if (debug == 0)
	  break;
      }
      if ((infile.token.compareToIgnoreCase(decodeString("")) == 0)
          || (infile.token.compareToIgnoreCase(decodeString("")) == 0)
          || (infile.token.compareToIgnoreCase(decodeString(""))
                  == 0))
      { place.sectionState= 1;
	if (debug == 0)
	  break;
        Tokenizer.unread(infile);
      }
      else
      { Tokenizer.unread(infile);
      }
      code= SyntaxError.reportChecked(infile,decodeString(""));
    } while (false);
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseEntry */


  /**
   * Reads a run of signed terms, each an optional number followed by a word, and stores each
   * through storeValue in column lineIndex. Example: a sign of -1 and a number 2 before a word
   * store -2.0 for that word. The loop ends at the first sign that readSign rejects once a term
   * has been stored.
   */
  public static int parseRecord(Tokenizer infile, RawLpData model,
                                int lineIndex, int weight)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag;
    // Stays true until a term is stored, so the loop makes at least one attempt even when no
    // leading sign is read.
    boolean pending= true;   /* Nothing stored yet. */
    int counter,
        code= 0;
    double fieldValue;
    while ((Tokenizer.readSign(infile) == 0)
           || pending)
    { double sign= infile.sign;
      counter= Tokenizer.readValue(infile,1.0);
      fieldValue= infile.numberValue;
      if (Tokenizer.readWord(infile) == 0)
      { code= storeValue(model,infile,sign*fieldValue,lineIndex,weight);
	if (code == 0)
	{ pending= false;
	  if (debug == 0)
	    continue;
	}
      }
      else
      if (counter == 0)
        return SyntaxError.reportChecked(infile,decodeString(""));
      break;
    }
    // An empty record only warns, naming its column when it has one, and still returns 0.
    if ((code == 0) && pending)
    { String fieldName= SimplexSolver.getColumnName(model,lineIndex);
      if (fieldName != null)
      { SyntaxError.warnChecked(infile,
              new StringBuffer(decodeString("")).append(fieldName)
                             .append(decodeString("")).toString());
	if (debug != 0)
	  SyntaxError.warnChecked(infile,decodeString(""));
      }
      else
      { SyntaxError.warnChecked(infile,decodeString(""));
      }
    }
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseRecord */


  /**
   * Reads the first record of the model: an optional label ending in a colon, then its terms. The
   * two Check calls require that no column and no named record exists yet, so this must run before
   * parseBody.
   */
  private static int parseSection(Tokenizer infile, RawLpData place)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag,
        code= 0;
    if (GlobalSettings.debugLevel > 0) Output.println(decodeString(""));
    Check.reportFailure(place.columnCount == 0,decodeString(""));
    String name;
    Tokenizer.skipBlanks(infile,true);
    // A label is read only when a colon follows the next word, so a record that starts with a term
    // is not taken for a label.
    if (Tokenizer.peekColon(infile))
    { if (Tokenizer.readWord(infile) != 0)
      { code= SyntaxError.reportChecked(infile,decodeString(""));
      }
      name= infile.token;
      if (code == 0)
        if (Tokenizer.readColon(infile) != 0)
        { code= SyntaxError.reportChecked(infile,decodeString(""));
	  if (debug != 0)
	    name= null;
        }
    }
    else
    { name= null;
    }
    if (code == 0)
    { Check.reportFailure(place.lowerBounds.size() == 0,decodeString(""));
      // An unlabeled record gets a fixed default name, and failChecked is called with a message
      // that includes it.
      if (name == null)
      { name= decodeString("");
        SyntaxError.failChecked(infile,
                     new StringBuffer(decodeString("")).append(name)
                            .append(decodeString("")).toString());
	if (debug != 0)
	  name= null;
      }
      // The record becomes a new column with type 'N' and value 0.0; errorLine keeps its index,
      // which is columnCount-1 right after the add.
      SimplexSolver.addVariable(place,name,'N',0.0);
      place.errorLine= place.columnCount-1;
      code= parseRecord(infile,place,place.errorLine,1);
    }
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseSection */


  public TextParser()
  {
  } /* TextParser */


  /**** Read a variable name from the input stream. ****/
  public int parseHeading(Tokenizer infile)
      throws java.lang.InterruptedException
  { int code= 0;
    String text= null;
    if (Tokenizer.peekColon(infile))
    do
    { if (Tokenizer.readWord(infile) != 0)
      { code= SyntaxError.reportChecked(infile,decodeString(""));
        if (Reporter.debugFlag == 0)
          break;
      }
      text= infile.token;
      if (Tokenizer.readColon(infile) != 0)
        code= SyntaxError.reportChecked(infile,decodeString(""));
    } while (false);
    name= text;
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseHeading */



  /**** Parse a named entry with its record, comparison and value. ****/
  public static int parseValue(Tokenizer infile, String name, RawLpData place,
                               int rhsLine)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag,
        code= 0;
    double fieldValue= 0.0;
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(name)
                     .append(decodeString("")).append(rhsLine)
                     .toString());
    do
    { if (name == null)
	break;
      // A -1 from insert marks a label not yet in lowerBounds; any other result means the label
      // was seen before and is reported. A null label skips this check, so unlabeled records are
      // never flagged.
      if (place.lowerBounds.insert(name) == -1)
        break;
      code= SyntaxError.reportChecked(infile,
                    new StringBuffer(decodeString("")).append(name)
                                        .append(decodeString(""))
                        .toString());
    } while (false);
    if ((code == 0) || (debug != 0))
    { int columnIndex= place.columnCount;
      SimplexSolver.addVariable(place,name,'N',0.0);
      if (code == 0)
        code= parseRecord(infile,place,columnIndex,rhsLine);
      if (code == 0)
        code= Tokenizer.expectRelation(infile);
      char comparison= infile.comparison;
      if (code == 0)
      { code= Tokenizer.readNumber(infile);
        fieldValue= infile.numberValue;
        if (code != 0)
          SyntaxError.reportChecked(infile,decodeString(""));
      }
      if (code == 0)
      { place.rawChars[columnIndex]= comparison;
        place.coefficients[columnIndex]= fieldValue;
        if (GlobalSettings.debugLevel > 1)
          Output.println(new StringBuffer(decodeString("")).append(SimplexSolver.getColumnName(place,columnIndex))
                         .append(decodeString("")).append(place.rawChars[columnIndex]).append(" ")
                         .append(fieldValue).append("\n")
                         .toString());
      }
    }
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseValue */



  /**
   * Reads the record list after the keyword that readTo expects. Records repeat until one fails or
   * readItem reports no further item, and the final nextTokenStrict moves past the token that
   * ended the list.
   */
  private int parseBody(Tokenizer infile, RawLpData limits, int rhsLine)
      throws java.lang.InterruptedException
  { int code= 0,
        counter;
    String name= null;
    if (GlobalSettings.debugLevel > 0) Output.println(decodeString(""));
    if (Tokenizer.readTo(infile) != 0)
      return SyntaxError.reportChecked(infile,decodeString(""));
    while (code == 0)
    { code= parseHeading(infile);
      name= this.name;
      if (code == 0)
        code= parseValue(infile,name,limits,rhsLine);
      if (code != 0)
        break;
      counter= Tokenizer.readItem(infile);
      if (counter != 0)
        break;
    }
    Tokenizer.nextTokenStrict(infile);
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseBody */


  /**** Look up the current token in the given index and store its position
    * in the tokenizer.  Returns -1 or -2 for a missing token when not
    * required. */
  private static int resolveIndex(Tokenizer infile, HashIndex section, int create)
      throws java.lang.InterruptedException
  { boolean required= create == 1;
    int code,
        index;
    int error= Tokenizer.readWord(infile);
    if (required && (error != 0))
      return SyntaxError.reportChecked(infile,decodeString(""));
    if (error != 0)
    { code= ((error == -1) ? error : -2);
      if (GlobalSettings.debugLevel > 1)
        Output.println(new StringBuffer(decodeString("")).append(code).toString());
      return code;
    }
    index= section.insert(infile.token);
    // A -1 from insert means the word is not a known name: the token is pushed back and reported,
    // so the caller gets an error code instead of an index.
    if (index == -1)
    {
      Tokenizer.unread(infile);
      return SyntaxError.reportChecked(infile,
                         new StringBuffer("").append(infile.token)
                         .append(decodeString("")).toString());
    }
    infile.tokenCount= index;
    if (GlobalSettings.debugLevel > 1)
      Output.println(decodeString(""));
    return 0;
  } /* resolveIndex */


  /**
   * Reads names already in rhsRange and sets boundedFlags at each of their indexes. A -1 from
   * resolveIndex, meaning no further word, ends the section with success; every other stop is
   * reported as an error.
   */
  private static int parseFlags(Tokenizer infile, RawLpData place)
      throws java.lang.InterruptedException
  { int code;
    HashIndex section= place.rhsRange;
    if (GlobalSettings.debugLevel > 0) Output.println(decodeString(""));
    Check.reportFailure(place.boundedFlags != null,decodeString(""));
    while ((code= resolveIndex(infile,section,0)) == 0)
    { Check.reportFailure(infile.tokenCount != -1,decodeString(""));
      place.boundedFlags[infile.tokenCount]= true;
    }
    if (code == -1)
      code= 0;
    else
      code= SyntaxError.reportChecked(infile,decodeString(""));
    Tokenizer.nextTokenStrict(infile);
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseFlags */


  /**
   * Reads bound lines for named terms until resolveIndex finds no further word. A line holds an
   * optional value and relation before the name and an optional relation and value after it.
   * Example: 2 L x L 8 sets the lower bound of x to 2 and its upper bound to 8, since a leading
   * 'L' sets the lower bound and a trailing 'L' the upper. Each setter's message is passed to
   * warnChecked.
   */
  private static int parseOptions(Tokenizer infile, RawLpData limits)
      throws java.lang.InterruptedException
  { int code= 0,
        rhsIndex;
    String logText= null;
    if (GlobalSettings.debugLevel > 0) Output.println(decodeString(""));
    char initialComparison;
    // The bound arrays are allocated before any setter writes to them.
    SimplexSolver.allocBounds(limits);
    HashIndex section= limits.rhsRange;
    while (true)
    { rhsIndex= -1;
      initialComparison= ' ';
      if (Tokenizer.readScaled(infile))
      { double value= infile.scaledValue;
        Tokenizer.readRelation(infile,true);
        initialComparison= infile.comparison;
        // A leading value may only be followed by 'L' or 'G'; 'E' and a missing relation are
        // rejected here.
        if ((initialComparison != 'L') && (infile.comparison != 'G'))
        { code= SyntaxError.reportChecked(infile,decodeString(""));
          break;
        }
        code= resolveIndex(infile,section,1);
        if (code != 0)
          break;
        rhsIndex= infile.tokenCount;
        if (initialComparison == 'L')
        { logText= SimplexSolver.setLowerBound(limits,rhsIndex,value);
        }
        else
        { Check.reportFailure(initialComparison == 'G',decodeString(""));
          logText= SimplexSolver.setUpperBound(limits,rhsIndex,value);
        }
        SyntaxError.warnChecked(infile,logText);
      }
      // Without a leading value the name is still optional: -1 ends the section with success, -2
      // is reported, and any other non-zero code is passed through as it stands.
      if (rhsIndex == -1)
      { code= resolveIndex(infile,section,0);
        rhsIndex= infile.tokenCount;
        if (code != 0)
        { if (code == -1)
	    { code= 0;
	      break;
	    }
          if (code != -2)
                break;
          code= SyntaxError.reportChecked(infile,decodeString(""));
	  break;
        }
      }
      Check.reportFailure(rhsIndex != -1,decodeString(""));
      Tokenizer.readRelation(infile,true);
      if (infile.comparison != ' ')
      { char comparison= infile.comparison;
	// When both sides have a relation they must be the same character, so a lower bound on one
	// side and an upper bound on the other is rejected.
	if ((initialComparison != ' ') && (initialComparison != comparison))
	{ code= SyntaxError.reportChecked(infile,
                           new StringBuffer(decodeString(""))
                           .append(initialComparison == 'L' ? decodeString("")
                               : decodeString("")).append(decodeString(""))
                           .toString());
	  break;
	}
        double value;
        if (Tokenizer.readScaled(infile))
          value= infile.scaledValue;
        else
        { code= SyntaxError.reportChecked(infile,decodeString(""));
          break;
        }
        // A trailing 'E' sets both bounds to the value, 'L' the upper bound and 'G' the lower
        // bound.
        if (comparison == 'E')
          logText= SimplexSolver.setBounds(limits,rhsIndex,value);
	else
        if (comparison == 'L')
          logText= SimplexSolver.setUpperBound(limits,rhsIndex,value);
	else
        if (comparison == 'G')
          logText= SimplexSolver.setLowerBound(limits,rhsIndex,value);
        SyntaxError.warnChecked(infile,logText);
      }
      else
      { if (Tokenizer.matchesWord(infile,decodeString("")))
        { logText= SimplexSolver.setFreeBounds(limits,rhsIndex);
          SyntaxError.warnChecked(infile,logText);
          initialComparison= (char)1;
        }
        // A line that has neither a leading bound, a trailing relation nor the keyword sets
        // nothing and is an error.
        if (initialComparison == ' ')
        { code= SyntaxError.reportChecked(infile,decodeString(""));
          break;
        }
      }
      if (GlobalSettings.debugLevel > 1)
        Output.println(new StringBuffer(decodeString("")).append(limits.lowerValues[rhsIndex])
                       .append(decodeString("")).append(SimplexSolver.getRowName(limits,rhsIndex))
                       .append(decodeString(""))
                       .append(limits.upperValues[rhsIndex])
                       .toString());
    }
    Tokenizer.nextTokenStrict(infile);
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* parseOptions */


  /**** Store one record entry, adding its row when the name is new. ****/
  private static int storeValue(RawLpData place, Tokenizer infile,
                                double fieldValue, int fieldNumber, int rhsNumber)
      throws java.lang.InterruptedException
  { int debug= Reporter.debugFlag,
        rhsIndex;
    int code= 0;
    String rhsName= infile.token;
    rhsIndex= place.rhsRange.insert(rhsName);
    do
    {
      if (rhsIndex == -1)
      { if (rhsNumber == 0)
        { code= SyntaxError.reportChecked(infile,
			       new StringBuffer(decodeString("")).append(rhsName)
			       .append(decodeString(""))
			       .toString());
        }
        if ((code != 0) && (debug == 0))
	  break;
        SimplexSolver.addRow(place,rhsName,0);
        rhsIndex= place.rhsCount-1;
        if ((code != 0) && (debug == 0))
	  break;
      }
      if (GlobalSettings.debugLevel > 1)
        Output.println(new StringBuffer(decodeString("")).append(rhsName)
                       .append(decodeString("")).append(fieldValue)
                       .append(decodeString(""))
                       .append(SimplexSolver.getColumnName(place,fieldNumber)).toString());
      SimplexSolver.addEntry(place,rhsIndex,fieldNumber,fieldValue);
    } while (false);
    if (GlobalSettings.debugLevel > 1)
      Output.println(new StringBuffer(decodeString("")).append(code).toString());
    return code;
  } /* storeValue */



  /**
   * Builds a string by XOR-ing each character with one of five constants, picked by its position
   * mod 5; XOR-ing twice with the same constants gives back the input.
   */
  private static String decodeString(String enc)
  { char s[] = enc.toCharArray();
    for (int i = 0, n = s.length; i < n; ++i)
    { 
      s[i] ^= (i%5 == 0 ? 54 : i%5 == 1 ? 43 : i%5 == 2 ? 83 : i%5 == 3 ? 116 : 17);
    }
    return new String(s);
  }

} /* TextParser */
