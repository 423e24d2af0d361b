/*
 * Holds the tokens shared by both expression parsers, and the scanner that produces them. tokenize
 * walks the text once, skipping whitespace while counting lines and columns. It then classifies
 * the next character to cut one token and links each token to the one before. The parsers follow
 * next until they reach the EOF token.
 */
package edu.belsavel.util.expression;

/**
 * A token of an expression: its kind, its text and where it starts and ends. The tokens of one
 * expression are chained through {@link #next}; kind 0 is the end of the input.
 */
public class Token {

    public static final int EOF = 0;
    public static final int NUMBER = 1;
    public static final int IDENTIFIER = 2;
    public static final int STRING = 3;
    /** Any single-character operator or bracket; its image says which. */
    public static final int SYMBOL = 4;

    public int kind;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public String image;
    public Token next;
    public Token specialToken;

    public Token() {
    }

    public String toString() {
        return image;
    }

    /**
     * Splits the text into tokens: numbers (with fraction and exponent), identifiers (letters,
     * digits, '_', '.' and '$', not starting with a digit), quoted strings ('...' or "...") and
     * single-character symbols. Returns the first token; the chain ends with an EOF token.
     */
    static Token tokenize(String text) throws ParseException {
        // first is a placeholder head, so every real token can be appended the same way; its
        // successor is what is returned.
        Token first = new Token();
        Token last = first;
        int line = 1;
        int column = 1;
        int i = 0;
        while (true) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
                if (text.charAt(i) == '\n') {
                    line++;
                    column = 0;
                }
                i++;
                column++;
            }
            Token token = new Token();
            token.beginLine = line;
            token.beginColumn = column;
            int start = i;
            if (i >= text.length()) {
                token.kind = EOF;
                token.image = "<EOF>";
            } else {
                char c = text.charAt(i);
                // A dot starts a number only when a digit follows, so ".5" is a number and a lone
                // "." is a symbol.
                if (Character.isDigit(c) || (c == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                    // Digits and dots are taken greedily, so "1.2.3" becomes one token.
                    while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                        i++;
                    }
                    if (i < text.length() && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                        int j = i + 1;
                        if (j < text.length() && (text.charAt(j) == '+' || text.charAt(j) == '-')) {
                            j++;
                        }
                        // The exponent is taken only when a digit follows the e and its optional
                        // sign. So "2e" becomes the number 2 and the name e, while "2e-3" stays
                        // one token.
                        if (j < text.length() && Character.isDigit(text.charAt(j))) {
                            i = j;
                            while (i < text.length() && Character.isDigit(text.charAt(i))) {
                                i++;
                            }
                        }
                    }
                    token.kind = NUMBER;
                    token.image = text.substring(start, i);
                } else if (Character.isLetter(c) || c == '_' || c == '$') {
                    // Dots are allowed after the first character, so "a.b" is one name.
                    while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "_.$".indexOf(text.charAt(i)) >= 0)) {
                        i++;
                    }
                    token.kind = IDENTIFIER;
                    token.image = text.substring(start, i);
                } else if (c == '"' || c == '\'') {
                    // The string ends at the next matching quote. There is no escape, and the
                    // image leaves both quotes out.
                    int end = text.indexOf(c, i + 1);
                    if (end < 0) {
                        throw new ParseException("Unterminated string at line " + line + ", column " + column);
                    }
                    token.kind = STRING;
                    token.image = text.substring(i + 1, end);
                    i = end + 1;
                } else {
                    token.kind = SYMBOL;
                    token.image = String.valueOf(c);
                    i++;
                }
            }
            column += i - start;
            token.endLine = line;
            // column now points just past the token, so endColumn is its last character: "abc"
            // starting at column 1 ends at 3.
            token.endColumn = column - 1;
            last.next = token;
            last = token;
            if (token.kind == EOF) {
                return first.next;
            }
        }
    }
}
