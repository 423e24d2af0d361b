package edu.belsavel.aladin.controller;

class Tok {
	private char[] chars = null;
	private int position = 0;
	/**
	 * Remembers which quote opened the current quoted section, so only the same kind closes it.
	 */
	private char quoteChar;
	
	Tok(String s) {
		chars = s.toCharArray();
	}

	/**
	 * If s contains any white space, wrap it in double quotes; otherwise,
	 * return it as is.
	 */
	protected static String quote(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (Character.isSpace(chars[i])) {
				return "\"" + s + "\"";
			}
		}
		return s;
	}

	protected boolean hasMoreTokens() {
		return position < chars.length;
	}

	/**
	 * Returns the next space-separated word, dropping the quote marks that group spaces into it.
	 * Afterwards position is past all the spaces that follow, which SetCommand relies on.
	 */
	protected String nextToken() {
		StringBuffer buffer = new StringBuffer();
		boolean inQuotes = false;
		while (position < chars.length) {
			// A quote of the other kind inside a quoted section is kept as text
			if ((chars[position] == '"'  ||
				chars[position] == '\'') &&
				(!inQuotes || chars[position] == quoteChar)) {
				if (!inQuotes) {
					quoteChar = chars[position];
					inQuotes = true;
				} else {
					inQuotes = false;
				}
			} else {
				if (!inQuotes && Character.isSpace(chars[position])) {
					++position;
					while (position < chars.length && Character.isSpace(chars[position])) {
						++position;
					}
					return buffer.toString();
				}
				buffer.append(chars[position]);
			}
			++position;
		}
		return buffer.toString();
	}
	
	protected int getCurrentPos() {
		return position;
	}
}
