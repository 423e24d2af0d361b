package edu.belsavel.util.lisp;

import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * StreamTokenizer tuned to parsing Lisp: digits, signs and some punctuation
 * are read as word characters, strings are delimited by double quotes,
 * the quote character is returned on its own, and ';' starts a comment.
 */

public class LispTokenizer extends StreamTokenizer {
	public LispTokenizer (Reader rdr) {
		super (rdr);
		// Because ';' comments run to line end, NoEOLReader keeps line ends inside comments so
		// they still close.
		commentChar (';');
		// Digits and signs read as words, so "12", "-3" and "1.5" become symbols rather than
		// numbers.
		dontParseNumbers ();
		quoteChar ('"');
		// Returns the quote mark alone so the parser can mark the next expression as quoted.
		ordinaryChar ('\'');
		wordChars ('_', '_');
		wordChars (':', ':');
		wordChars ('?', '?');
		slashStarComments (true);
	}
	
	public void dontParseNumbers () {
		// Turn off parsing numbers
		ordinaryChars ('0','9');
		wordChars ('0','9');
		ordinaryChar ('-'); wordChars ('-','-');
		ordinaryChar ('+'); wordChars ('+','+');
		ordinaryChar ('.'); wordChars ('.','.');
		ordinaryChar ('*'); wordChars ('*','*');
		// '/' stays out of the word characters: a word is read before a comment is looked for,
		// so "/*" would start a symbol instead of a comment.
		ordinaryChar ('/');
	}
}
