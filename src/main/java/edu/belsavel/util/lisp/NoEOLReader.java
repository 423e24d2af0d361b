package edu.belsavel.util.lisp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * File reader that turns line ends outside of ';' comments into spaces.
 */
class NoEOLReader extends FileReader {
	protected boolean inString = false;
	protected boolean inComment = false;
	private boolean escaped = false;
	
	public NoEOLReader(File file) throws FileNotFoundException { super(file); }

	public int read() throws IOException {
		int curCh = super.read();
		// Each unescaped double quote outside a comment toggles string state, so a ';' inside a
		// string does not start a comment.
		if (curCh == '"' && !inComment && !escaped) inString = !inString;
		else if (curCh == ';') inComment = !inString;
		else if (curCh == '\n' || curCh == '\r') {
			// Outside comments a line end becomes a space; the line end that closes a comment is
			// kept so the tokenizer ends the comment.
			if (!inComment) curCh = ' ';
			else inComment = false;
		}
		escaped = inString && !escaped && curCh == '\\';
		return curCh;
	}
}
