package edu.belsavel.util.lisp;

/**
 * This is the representation for Lisp numbers, held as their string text.
 */
public class LispNumber extends LispToken {
	/**
	 * Holds the number text unparsed; the parser shown never builds one, because the tokenizer
	 * reads digits as words.
	 */
	LispNumber (String stringVal, boolean quoted) { super (stringVal, quoted); }
	public String toString () { return super.toString () + value ().toString (); }	
}
