package edu.belsavel.util.lisp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Vector;

/**
 * Lisp parser: just build a list of expressions.
 */

public class LispParser {
  private LispTokenizer tokenizer;      // Reader from which we're pulling tokens.



	/**
	 * Tokens come from a LispTokenizer wrapping the given reader.
	 */
	public LispParser(Reader reader) {
		tokenizer = new LispTokenizer(reader);
	}

	/**
	 * Reads the whole file with line ends turned into spaces and returns every top-level
	 * expression in one unquoted list; the reader is not closed if parsing throws.
	 */
	public static final LispList parseNoEOL(File file) throws FileNotFoundException, Exception, IOException {
		NoEOLReader fr = new NoEOLReader(file);
		LispParser lp = new LispParser(fr);
		LispList list = lp.parse();
		fr.close();
		return list;
	}
	
	
	/** Parses Lisp expressions. */
	
	public LispList parse() throws Exception {
		Vector list = new Vector();
		Object exp;
		try {
			while ((exp = parseExp()) != null) list.addElement(exp);
			// The outer list holds top-level expressions until parseExp returns null at end of
			// input or on any token it does not handle.
			return new LispList(list, false);
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/** Parse a top-level lisp expression:
	 *  list, symbol, number, or string.
	 */
	
	Object parseExp() throws Exception {
		try {
			int token = tokenAfterCommentBlock();
			boolean quoted = false;
			// A leading quote marks the next expression as quoted.
			if (token == '\'') {
				quoted = true;
				// The quote is an ordinary character, so the quoted expression starts at the next
				// token.
				token = tokenizer.nextToken();
			}
			Object exp = null;
			switch (token) {
				case '(':
					Vector list = new Vector();
					try {
						while ((exp = parseExp()) != null) list.addElement(exp);
					} catch (EndOfListException ex) {
						exp = new LispList(list, quoted);
					}
					// If input ends before ')', the loop sees null, exp stays null and the
					// unfinished list is dropped.
					return exp;
				case ')':
					throw new EndOfListException();
				case '"':
					return new LispString(tokenizer.sval, quoted);
				case StreamTokenizer.TT_NUMBER:
					System.out.println ("Unexpected NUMBER found at input line: " + tokenizer.lineno ());
					// Unreachable with this tokenizer, since numbers are not parsed; it would give
					// a plain String rather than a LispToken.
					return String.valueOf(tokenizer.nval);
				case StreamTokenizer.TT_WORD:
					return new LispSymbol(tokenizer.sval, quoted);
				default:
					return null;	
			}
		} catch (Exception ex) {
			throw ex;
		}
	}


    /** Skip CL style comment blocks: <#|comment|>
     *  Return the first token after the comment block.
     */
	 
	public int tokenAfterCommentBlock () throws NoEndOfCommentException, IOException {
		// A quote before a comment block applies to the token that follows the block.
		int token = tokenizer.nextToken ();
		if (token == '#') {
			token = tokenizer.nextToken ();
			if (token == '|') {
				try {
					int lastToken = ' ';
					while (lastToken != '|') {
						// Scans to each '#' and stops only when the token just before it was '|',
						// so "|#" ends the block.
						while ((token = tokenizer.nextToken ()) != '#') {
							if (token == StreamTokenizer.TT_EOF) throw new NoEndOfCommentException ();
							lastToken = token;
						}
					}
				} catch (IOException ex) { throw new NoEndOfCommentException (); }
				
				// Only the token right after a comment block is returned, so two blocks in a row
				// leave the second one unskipped.
				return tokenizer.nextToken ();
			} else if (token == StreamTokenizer.TT_WORD &&
				   (tokenizer.sval.startsWith ("+") ||
				    tokenizer.sval.startsWith ("-"))) {
				// Handle processor dependent, +/- conditionals.  Assume our
				// architecture is true so pass over this token, and return
				// the next.
				return tokenizer.nextToken ();
			}
			else {tokenizer.pushBack (); return '#'; }
		} else return token;
	}       
	
    public static void main (String[] args) throws Exception {
	LispList list = parseNoEOL (new File ("OP-input/bad.cv-desc"));
	System.out.println (list);
    }
    
}
