package solver;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.LineNumberReader;

import app.random.Check;
import app.random.HashIndex;
import app.random.Output;

public class Tokenizer {
	// access to text and position information
	
	public String source;         // source description
	public boolean interactive;   // true if interactive input
	public int lineNumber;        // current line number
	
	public String rawLine;        // current raw line just read in
	private int position;         // position in current line
	public boolean atLineStart;   // true if current token starts a line

	public String token;          // current token
	public boolean endOfInput;    // true if at input end

	public double sign;           // sign read by readSign
	
	public double numberValue;    // value of current token, if a number
	public double scaledValue;    // scaled value, if applicable
	public char comparison;       // relation E, G, L
	
	public int tokenCount;
	
	// find the various indicated tokens in the input
	//
    // each routine leaves its output in the fields;
    // the current line always ends with '\n'
    
    public String getLineBuffer()
    {
        String echo;
        echo = lineBuffer;
        return echo;
    }

    // true for the characters that end the usable part of a line
    public static boolean isTerminator(char c)
    {
        return (c == '\\') || (c == '\n') || (c == '\0');
    }

    public String toString()
    {
        String text;

        if (source != null)
        {
            text = source + " ";
        }
        else
        {
            text = Tokenizer.decodeString("");
        }

        text = text + lineNumber + Tokenizer.decodeString("");

        text = text + Tokenizer.decodeString("") + errorMemory + " ";

        if (endOfInput)
        {
            text = text + Tokenizer.decodeString("");
        }
        else
        {
            text = text + Tokenizer.decodeString("") + token + "";

            int length = lineBuffer.length();

            if (length > position)
            {
                text = text + Tokenizer.decodeString("")
                        + lineBuffer.substring(position, length - 1) + "";
            }
        }

        if (Tokenizer.debugLevel > 1)
        {
            text = text + Tokenizer.decodeString("") + lineBuffer;
        }

        return text;
    }

    // caret line pointing at the current position, or null at end of input
    public static String caretOf(Tokenizer tokenIn)
    {
        if (tokenIn.endOfInput)
        {
            return null;
        }
        char[] pad = new char[tokenIn.position];
        java.util.Arrays.fill(pad, ' ');
        return new String(pad) + "^";
    }

    // rest of the current line from the current position, without the newline
    public String getRemainingText()
    {
        int length = lineBuffer.length();

        if (length > position)
        {
            return lineBuffer.substring(position, length - 1);
        }

        return "";
    }

    private LineNumberReader reader; // source and status
    private String lineBuffer;       // current line, cut at backslash and ending in newline

    static final String[] keywords = { 
    	Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), 
		Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), Tokenizer.decodeString(""), null 
        	}; 

    static int[] keywordLengths = new int[keywords.length];

    static
    {
        for (int k = 0; keywords[k] != null; k++)
        {
            keywordLengths[k] = keywords[k].length();
        }
    }

    // records memory of format errors
    public FormatErrorMemory errorMemory;

    private static final String EMPTY_TEXT = ""; 

    public Tokenizer(LineNumberReader input_reader, String source_info,
                     boolean console_input, FormatErrorMemory memory_
                     )     
    	throws InterruptedException
    {
        Tokenizer.initialize(this, input_reader, source_info, console_input, memory_);
    }


	private int lineLength;
    
    private TextUtil numberScanner;

	public static void initialize(
	   Tokenizer input,          // text reader & location info to initialize
	   LineNumberReader input_reader,   // source for new input
       String source_info,              // text string identifying source 
	   boolean console_input,           // true if reading console input
	   FormatErrorMemory memory_
	) throws InterruptedException
	{
		// set up the reader state

        Check.require(input_reader != null, Tokenizer.decodeString(""));

        input.endOfInput = false;
        
        input.source = source_info;
		input.interactive = console_input;
        
        input.reader = input_reader;
		input.lineNumber = 0;
        
        input.position = 0;
        input.lineBuffer = "\n";
        input.rawLine = "\n";
        input.token = Tokenizer.EMPTY_TEXT;
        input.atLineStart = false;

        input.numberScanner = new TextUtil();

        input.errorMemory = memory_;
        
        Tokenizer.skipBlanks(input, true);
	}

	// read next input line from source, skipping blank and comment lines
	//
	// return 1 if at end of source, 0 if a line was read
	
	public static int readLine(Tokenizer tokenIn) 
		throws InterruptedException
	{
		if (tokenIn.endOfInput)
		{
			return 1;
		}
		
		tokenIn.lineBuffer = "\n";

		// send prompt if interactive

		if (tokenIn.interactive) 
		{
			System.out.print(Tokenizer.decodeString(""));
			
			System.out.flush();
		} 

		try {
			while ((tokenIn.rawLine = tokenIn.reader.readLine()) != null) 
			{
				tokenIn.position = 0;
				tokenIn.lineNumber ++;
				tokenIn.lineBuffer = tokenIn.rawLine;

				// suppress data after \ on comment line

				if (tokenIn.lineBuffer.toString().indexOf('\\') != -1)
				{
					tokenIn.lineBuffer 
							= tokenIn.rawLine.substring(0, tokenIn.lineBuffer.toString().indexOf('\\'));
				}

				tokenIn.lineLength = tokenIn.lineBuffer.length();

				tokenIn.lineBuffer = tokenIn.lineBuffer + "\n"; // insert newline at end
				
				boolean line_end = false;

				// skip leading blanks
				
				while (!line_end) 
				{
					if (
						(tokenIn.position < tokenIn.lineLength) &&
                        TextUtil.isWhitespace(tokenIn.lineBuffer.charAt(tokenIn.position))
							)
					{
						tokenIn.position ++;
					} 
					else 
					{
						line_end = true;
					} // end ifelse 

				} // end while 

				
				// a line holding only blanks or a comment is skipped
				
				if (!Tokenizer.isTerminator(tokenIn.lineBuffer.charAt(tokenIn.position))) 
				{
			        if (Tokenizer.debugLevel > 0) 	// echo if requested
					{
			            Output.println(
			                Tokenizer.decodeString("") + tokenIn.source + " " + tokenIn.lineNumber + Tokenizer.decodeString("")  + tokenIn.lineBuffer
			            );
			        }

					return 0;
				}

				if (tokenIn.interactive) 
				{
					System.out.print(Tokenizer.decodeString(""));
					
					System.out.flush();
				}
					
				FormatErrorMemory list = tokenIn.errorMemory;

				if (list != null) 
				{
					list.line(tokenIn.lineNumber);
				}

			} // end while

		} // end try

		catch (IOException ioe) {
            SyntaxError.wrap(ioe, null);
            return 1;
		}

		// at end of source

		tokenIn.endOfInput = true;
		tokenIn.lineNumber ++;
		tokenIn.token = Tokenizer.EMPTY_TEXT;
		tokenIn.lineBuffer = "\n";
		tokenIn.rawLine = "\n";
		tokenIn.position = 0;
		tokenIn.atLineStart = false;

		return 1;

	} // end readLine

	
	// advance to start of next non-blank token
	// or to first terminator
	//   line no. and line buffer altered if any lines are read

	public static int skipBlanks(Tokenizer tokenIn, boolean next_line) 
		throws InterruptedException
	{
		int status = 0;

		boolean at_non_blank = false;

		while (!at_non_blank) {

			if (TextUtil.isWhitespace(tokenIn.lineBuffer.charAt(tokenIn.position))) 
			{
				tokenIn.position ++;
			} else if (Tokenizer.isTerminator(tokenIn.lineBuffer.charAt(tokenIn.position))
					   ) 
			{
				if (next_line)
				{
					if (Tokenizer.readLine(tokenIn) != 0) {
						at_non_blank = true; // at eof
						status = 1;
					}
				} else {
					at_non_blank = true; // terminator encountered
				}	
			} else {
				at_non_blank = true;
			} // end ifelseif

		} // end while
		
		return status;
		
	} // end skipBlanks


	private static int scanToken(Tokenizer tokenIn, boolean next_line)
		throws InterruptedException
	{
		// skip blanks
		
		Tokenizer.skipBlanks(tokenIn, next_line);
		
		if (tokenIn.endOfInput) 
		{
			return 1;
		}
		else
		{
			// set position data

			tokenIn.atLineStart = (tokenIn.position == 0);

			// scan to next blank or terminator character

			tokenIn.token = TextUtil.scanToken(tokenIn.lineBuffer, tokenIn.position);
			if (tokenIn.token != null)
			{
				tokenIn.position += tokenIn.token.length();
				
                if (Tokenizer.debugLevel > 0) 
			    {
				    Output.println(Tokenizer.decodeString("") + tokenIn.token);
		    	}

			    return 0; // return status 0 => success
			}
			else
			{
				return 1; // return status 1 => failure
			}
		}
	}
	
	// advance position past the next token on the current line
	//
	// return status  0-okay
	//                1-end of file or no token
	//
	// leave data for token in the fields
	
	public static int nextToken(Tokenizer tokenIn)
		throws InterruptedException
	{
		return Tokenizer.scanToken(tokenIn, false);
	}

	// as nextToken, but may read further lines
	
	public static int nextTokenStrict(Tokenizer tokenIn)
		throws InterruptedException
	{
		return Tokenizer.scanToken(tokenIn, true);
	}

	
	// move current position back over blanks and the preceding token;
	// this cannot back up across a line change
	
	public static void unread(Tokenizer tokenIn) {

		boolean previous_white;

		if (tokenIn.position > 0) 
		{
			tokenIn.position -= 1;
		}

		boolean backup = true;

		// back over blanks

		while (backup) 
		{
			if (TextUtil.isWhitespace(tokenIn.lineBuffer.charAt(tokenIn.position))
								 )
			{
				previous_white = TextUtil.isWhitespace(
						tokenIn.lineBuffer.charAt(tokenIn.position));

				if (!previous_white) 
				{
					backup = false;
				}
				else if (tokenIn.position > 0) 
				{
					tokenIn.position -= 1;
				} else {
					backup = false;
				}

			} else {
				backup = false;
			}
		}

		// back over the token up to the blank before it

		backup = true;

		while (backup)
		{
			previous_white = TextUtil.isWhitespace(
					tokenIn.lineBuffer.charAt(tokenIn.position));

			if (!previous_white && (tokenIn.position > 0))
			{
				tokenIn.position -= 1;
			} else {
				backup = false;
			}
		}

		tokenIn.atLineStart = (tokenIn.position == 0);

	} // end unread


	public static int readWord(Tokenizer tokenIn) 
		throws InterruptedException
	{
		// returns 0 on success, 1 on failure,
        //  -1 if a keyword is encountered

        // skip to token, if any

        if (Tokenizer.skipBlanks(tokenIn, true

            ) != 0) 
        {
            return 1;
        }

        // check if at line start

        tokenIn.atLineStart = (tokenIn.position == 0);

        // scan next word

        int length = 0;

        int p = tokenIn.position;

        boolean done = false;

        while (!done)
        {
            if (GlobalSettings.isDelimiter(tokenIn.lineBuffer.charAt(p), length))
            {
                p += 1; length += 1;

            }
            else
            {
                if (length == 0)
                {
                    return 1;
                } else {
                    done = true;
                } // ifelse

            } // end ifelse

        } // end while

        String word = TextUtil.safeSubstring(tokenIn.lineBuffer, tokenIn.position, length);

        // check if a keyword

        if (tokenIn.atLineStart)
        {
            int k = 0;

            boolean scanning_keywords = true;

            while (scanning_keywords)
            {
                if (Tokenizer.keywords[k] != null)
                {
                    if (length == Tokenizer.keywordLengths[k])
                    {
                        if (Tokenizer.keywords[k].compareToIgnoreCase(word) == 0)
                        {
                            return -1;
                        }
                    }
                    k ++;
                } else {
                    scanning_keywords = false;
                } // end ifelse

            } // end while

        } // end if

        tokenIn.token = word;

        // advance position
        tokenIn.position = p;

        if (Tokenizer.debugLevel > 0)
        {
            Output.println(Tokenizer.decodeString("")
                + tokenIn.token + "");

            if (Tokenizer.debugLevel > 1)
            {
                Output.println(Tokenizer.decodeString("") + tokenIn.toString());
            } // end if


        } // end if

        // success
        return 0;

        } // end readWord

  	// confirm that the current token is at the start of the line
	// if so, return 0,
	// if not, signal error and return its status
	
	public static int expectEnd(Tokenizer tokenIn)
		throws InterruptedException
	{
		if (!tokenIn.atLineStart)
		{
			return SyntaxError.reportChecked(tokenIn, Tokenizer.decodeString("") 
							+ tokenIn.token + Tokenizer.decodeString("")
			              );
		}
		else
		{
            if (Tokenizer.debugLevel > 0) 
			  { Output.println(Tokenizer.decodeString("")); }
			return 0;
		}
	}

	// look for match with alternatives at start of line
	// return 0 if found, 1 if not

	public static int matchAny(Tokenizer tokenIn,
			String[] alternatives
	)
	{
		int index = 0;

		boolean done = false;

		if ((tokenIn.endOfInput) || !tokenIn.atLineStart)
		{
			done = true;
		} // end if

		while (!done)
		{
			if (alternatives[index] != null)
			{
				if (tokenIn.token.compareToIgnoreCase(alternatives[index])
                        == 0)
				{
			        if (Tokenizer.debugLevel > 0)
					{
			            Output.println(Tokenizer.decodeString(""));
					}

					return 0;
				}

				index++;
			}
			else
			{
				done = true; // not found
			}

		} // end while

		return 1;

	} // end matchAny

	
	public static int expectOneOf(
		Tokenizer tokenIn,               // text reader
		String[] alternatives         // string constants, compared case blind
	) throws InterruptedException     // return 0 => success, 1 => match error
	{
		// token must start a line

		if (!tokenIn.endOfInput && (Tokenizer.expectEnd(tokenIn) == 0))
		{
			return Tokenizer.matchAny(tokenIn, alternatives);
		}
		else
		{
			return 1;
		}

	} // end expectOneOf

	// read a colon at the next non-blank character
	// if there is none, signal failure
	
	public static int readColon(Tokenizer tokenIn)
		throws InterruptedException
	{
	    int status = 1;
	    
	    if (Tokenizer.skipBlanks(tokenIn, true) == 0)
	    {
        if (
            tokenIn.lineBuffer.charAt(tokenIn.position) == ':')
        {
		    tokenIn.position ++;
		    status = 0;
		}
		}
	    
        return status;
	}

	// look ahead to see if there is a colon before the end of the current line
	// the position is left at the next non-blank character

    public static boolean peekColon(Tokenizer tokenIn)
		throws InterruptedException
	{
	    Tokenizer.skipBlanks(tokenIn, false);

		int p = tokenIn.position;
		boolean found = false;

		boolean looking = true;

		while (looking)
		{
		    if (tokenIn.lineBuffer.charAt(p) != '\n')
		    {
		        if (tokenIn.lineBuffer.charAt(p) == ':')
		        {
		            found = true;
		            looking = false;
		        }
		        else
		        {
		            p ++;
				}
			}
		    else
		    {
				looking = false; // at end of line
			}

		} // end while

		return found;
	}


	// find next data item, which must start on a new line
	//
	// return 0 -> item found and ready for reading
	// return 1 -> end of data, or at a section name
	// otherwise the status of the reported error
	
	public static int readItem(Tokenizer tokenIn)
		throws InterruptedException
	{
		int element_line, token_line;

		// save current line number

		element_line = tokenIn.lineNumber;

		// get next token

		Tokenizer.skipBlanks(tokenIn, true); // set line and buffer for possible error msg

		if (tokenIn.endOfInput)  			//  check for data end
		{
			return 1;
		}
		else
		{
			token_line = tokenIn.lineNumber; // prepare compare

			if (element_line == token_line)  // item must be on a new line
			{
				return SyntaxError.reportChecked(tokenIn, 
				        Tokenizer.decodeString("")
			        );
			}
			else 	// get read data item
			{
				if (Tokenizer.nextTokenStrict(tokenIn) == 0)
				{
					// check if a section token

					int k = Tokenizer.matchAny(tokenIn, keywords);

                    // reset position

					Tokenizer.unread(tokenIn);

					return 1 - k; // k = 0 if a keyword matched
				}
				else
				{
					return 0;
				}
			}
					
		}

	}

	// scan a sign if present
	// return 0 if a sign was read, 1 if not
	
	public static int readSign(Tokenizer tokenIn)
		throws InterruptedException
	{
	    // default is plus sign
		tokenIn.sign  = 1.0;
		
		int status = 1;
		
		if (Tokenizer.skipBlanks(tokenIn, true) == 0)
		{
	        if (
					(
					 (
						tokenIn.lineBuffer.charAt(tokenIn.position) == '+'
						) ||
					  (
						tokenIn.lineBuffer.charAt(tokenIn.position) == '-'
						) 
					)
				)
			{
				tokenIn.sign = ( (tokenIn.lineBuffer.charAt(tokenIn.position) == '+')
								 ? 1.0 : -1.0);
				
				tokenIn.position ++;
				status = 0;
			}
		}
        
        return status;
	}
	
	
	
	// test if current token matches parameter
	//
	// if it does, advance position and return true
	// if not, return false, leaving position unchanged
	
	public static boolean matchesWord(Tokenizer tokenIn, String stringIn)
	 throws InterruptedException
	{
        Tokenizer.skipBlanks(tokenIn, false); // get to token to be checked
		
		String current = TextUtil.safeSubstring(tokenIn.lineBuffer, tokenIn.position, stringIn.length());
		
        boolean found = false;
        
        if ( (current != null) &&
              (current.compareToIgnoreCase(stringIn) == 0)
		   )
		{
			tokenIn.position += stringIn.length();
			found = true;
		}
		
		return found;
        
	}

    // scan to next number 
	
	public static int readNumber(Tokenizer tokenIn)
		throws InterruptedException
	{
		int length = 0;
		
		// skip to next non-blank, if any
		
		if (Tokenizer.skipBlanks(tokenIn, true) != 0)
		{
			return 1;
		}

		// get length of number, if any, returning failure if not found

		tokenIn.atLineStart = (tokenIn.position == 0);

		length = tokenIn.numberScanner.parseNumber(tokenIn.lineBuffer, tokenIn.position);
		
		if (length > 0)
		{
		    tokenIn.position += length;
		    tokenIn.numberValue = tokenIn.numberScanner.parsedValue;
		    
		    return 0; // return value in the fields
		}
		else
		{
	        return 1;
		}
	}

	public static int readValue(Tokenizer tokenIn, double x)
		throws InterruptedException
	{
        tokenIn.numberValue = x;
        return Tokenizer.readNumber(tokenIn);
	}

	// read an optional sign followed by either a special word,
	// giving a value of 1E30, or a number

	public static boolean readScaled(Tokenizer tokenIn)
		throws InterruptedException
	{
		int status_ok = 0;
		int status = 1;

		int len = 0;

		int saved_position;

		Tokenizer.readSign(tokenIn);
		double sign = tokenIn.sign;
		
		if (TextUtil.compareRegion(tokenIn.lineBuffer, tokenIn.position, 8, Tokenizer.decodeString("")) == 0)
		{
           len = 8;
		} // end if

       else if (TextUtil.compareRegion(tokenIn.lineBuffer, tokenIn.position, 3, Tokenizer.decodeString("")) == 0)
		{
           len = 3;
		} // end if

        if (len > 0) // special word found
		{
           tokenIn.position += len;

            saved_position = tokenIn.position;

            Tokenizer.skipBlanks(tokenIn, false);

            boolean terminator;

            terminator = Tokenizer.isTerminator(tokenIn.lineBuffer.charAt(saved_position)
            );

            if (terminator || (saved_position != tokenIn.position))
			{
               
               tokenIn.scaledValue = sign * 1E30;
			   
               return true;
			   
			}

            tokenIn.position -= len; // restore position

            return false;

		} // end if

        if (
				(Tokenizer.readNumber(tokenIn) == 0)
			  )
		{
		   tokenIn.scaledValue = tokenIn.numberValue;
		   tokenIn.scaledValue *= sign;
		   status = 0;
		}
		
		return (status == status_ok);
		
	}
	
	// read a relation and set comparison to E, L or G
	// requireEquals false: only = and <= are accepted
	// requireEquals true: <, <=, >, >=, =, =<, => are accepted
	
	public static boolean readRelation(Tokenizer tokenIn, boolean requireEquals) 
		throws InterruptedException
	    {
		tokenIn.comparison = ' ';
		
		if (Tokenizer.skipBlanks(tokenIn, true) == 0)
		{
			char c = tokenIn.lineBuffer.charAt(tokenIn.position);
		
			if (!requireEquals)
			{
				if (c == '=') 
		        {
					tokenIn.position ++;
            
					tokenIn.comparison = 'E';
				} 
			    else if ( (c == '<') && (tokenIn.lineBuffer.charAt(tokenIn.position + 1) == '=')) 
        	    {
			 		tokenIn.position += 2;
                
			 		tokenIn.comparison = 'L';
				} 
            }
            else if ( (c == '<') || (c == '>'))
        	{
			   tokenIn.comparison = ((c == '<') ? 'L' : 'G');
			  
               tokenIn.position ++;

			   c = tokenIn.lineBuffer.charAt(tokenIn.position);
			   
			   // check for following equals
			  
			   if (tokenIn.lineBuffer.charAt(tokenIn.position) == '=')
			   {
				  tokenIn.position ++;
        	   }

           }
           else if (c == '=')
		   {
               tokenIn.position ++;

			   c = tokenIn.lineBuffer.charAt(tokenIn.position);

               if ((c == '<') || (c == '>'))
			   {
				   tokenIn.comparison = ((c == '<') ? 'L' : 'G');

				   tokenIn.position ++;
			     }
               else
			     {
                 tokenIn.comparison = 'E';
			     }

           } // end if

		}
		
		return tokenIn.comparison != ' ';

	    }

	
    public static int expectRelation(Tokenizer tokenIn)
    	throws InterruptedException
    {
        if (!Tokenizer.readRelation(tokenIn, true))
        {
			if (Tokenizer.isTerminator(tokenIn.lineBuffer.charAt(tokenIn.position)))
			{
				return SyntaxError.reportChecked(tokenIn, Tokenizer.decodeString(""));
			}
			else if (tokenIn.lineBuffer.charAt(tokenIn.position) != '\0')
				{
					return SyntaxError.reportChecked(tokenIn, "" + tokenIn.lineBuffer.charAt(tokenIn.position) 
				            + Tokenizer.decodeString(""));
				}
				else
				{
					return SyntaxError.reportChecked(tokenIn, Tokenizer.decodeString(""));
				}
        }
        else
        {
            return 0;
        }
	} 

    // return the next word on the line followed by a quote,
    // without advancing the position

    public static String readQuoted(Tokenizer tokenIn)
    	throws InterruptedException
    {
        Tokenizer.skipBlanks(tokenIn, false);

        if (tokenIn.endOfInput)
        {
            return Tokenizer.decodeString("");
        }

        if (Tokenizer.isTerminator(tokenIn.lineBuffer.charAt(tokenIn.position)))
        {
            return Tokenizer.decodeString("");
        }

        int p = tokenIn.position;

        while (TextUtil.isWhitespace(tokenIn.lineBuffer.charAt(p)))
        {
            p ++;
        }

        String text = "";

        char c = tokenIn.lineBuffer.charAt(p);

        while (!TextUtil.isWhitespace(c) && !Tokenizer.isTerminator(c))
        {
            text = text + c;
            p ++;
            c = tokenIn.lineBuffer.charAt(p);
        }

    	return text + '"';
    	
    }

	public static int readTo(Tokenizer tokenIn)
		throws InterruptedException
	{
        // compare case blind
		
		int status = Tokenizer.nextTokenStrict(tokenIn);
		
		if (status == 0)
		{
            c: {
				if (tokenIn.token.compareToIgnoreCase(Tokenizer.decodeString("")) == 0)
			{
               status = Tokenizer.expectEnd(tokenIn);
			   break c;
			} // end if
			   
			if (tokenIn.token.compareToIgnoreCase(Tokenizer.decodeString("")) == 0)
			{
				// next should be blank, then to
			   
				int p = tokenIn.position;
            
				boolean scanning = true;
				
				while (scanning)
				{
					if (TextUtil.isWhitespace(tokenIn.lineBuffer.charAt(p)))
					{
						p ++;
					}
					else
					{
						scanning = false;
					}
					
				} // end 
			   
				// check for to
				status = 1;
				if (p + 1 < tokenIn.lineBuffer.length())
				{
					char t = tokenIn.lineBuffer.charAt(p);
				
					char o = tokenIn.lineBuffer.charAt(p + 1);

					if (((t == 't') || (t == 'T')) && ((o == 'o') || (o == 'O')))
					{
						status = Tokenizer.expectEnd(tokenIn);
						
						if (status == 0)
						{                  
						    tokenIn.position = p + 2; // skip "to" 
						}
						
					}	// end if
				}

				break c;
				  
            } // end if
			   
            status = 1;
            
         } // end c: if
        
			if (status != 0)
			{
				Tokenizer.unread(tokenIn);
				return status;
			}
			
			// skip white space so colons can tell if found

			Tokenizer.skipBlanks(tokenIn, true);
	        
	        if (Tokenizer.debugLevel > 0)
	    		{ Output.println(Tokenizer.decodeString("")); }
         
		} // end if

       return status;
       
	   } // end readTo

    	public static void main(String[] argv)
			throws InterruptedException
		{

			GlobalSettings sc = new GlobalSettings();

			CharArrayReader cr = new CharArrayReader(argv[0].toCharArray());

			LineNumberReader ir = new LineNumberReader(cr);

			FormatErrorMemory errors = new FormatErrorMemory();

			RawLpData raw = new RawLpData(errors);

			raw.lowerBounds 		= new HashIndex(100, Tokenizer.decodeString(""));

			raw.rhsRange   		    = new HashIndex(100, Tokenizer.decodeString(""));

			Tokenizer in = new Tokenizer(ir, null, false, errors);

			int status = sc.writeProblem(in);

			String cname = sc.getName();

			if (status == 0) // 0 => success
			{
				GlobalSettings.parseProblem(in, cname, raw, 0);

			}

			Output.println(Tokenizer.decodeString(""));

			errors.print(Output.getStream());


    } // end main

    private static String decodeString(String data)
    {
        char[] chars = data.toCharArray();

        char[] keys = "_v\\\u0011U".toCharArray();

        int keyCount = keys.length;

        for (int i = 0, len = chars.length; i < len; ++i)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keyCount]);

        } //endfor

        return new String(chars);

    }

    public static int debugLevel 		= 0;

} // end Tokenizer
