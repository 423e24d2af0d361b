/*
 * Turns the text of a string expression into a tree of concatenations, constants, parameters and
 * functions by recursive descent over the chain from Token.tokenize. ReInit reads and tokenizes
 * the whole input, keeping any tokenizer error until one_line. one_line parses one expression and
 * demands that the input end there. The shared state is the current token, which each rule leaves
 * on the first token it did not use.
 */
package edu.belsavel.util.expression;

import edu.belsavel.util.BlackboardIndex;
import edu.belsavel.util.BlackboardLocation;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Parses a string expression into a tree of expression elements. The grammar:
 * <pre>
 *   expression := item (("+" | "&amp;") item)*
 *   item       := string | number | name | name "(" expression ("," expression)* ")" | "(" expression ")"
 * </pre>
 * A string is quoted ('...' or "..."), a number is taken as its text, a name is a blackboard
 * parameter read as text, and a name followed by brackets a string function (choose, round).
 * For example round(x, 2) + " arcsec" is the value of x with two decimals followed by " arcsec".
 */
public class StringExpressionParser {

    private Token token;
    private ParseException tokenError;

    public StringExpressionParser(Reader reader) {
        ReInit(reader);
    }

    /** Makes the parser read the next expression from the reader. */
    public void ReInit(Reader reader) {
        StringBuilder text = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            int n;
            while ((n = reader.read(buffer)) >= 0) {
                text.append(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read the expression", e);
        }
        // The old error is cleared first so the parser can be reused after a bad expression.
        // Keeping the error instead of throwing keeps the constructor from failing on bad text.
        tokenError = null;
        try {
            token = Token.tokenize(text.toString());
        } catch (ParseException e) {
            tokenError = e;
        }
    }

    /** Parses the whole input as one expression. */
    public StringExpressionElement one_line() throws ParseException {
        if (tokenError != null) {
            throw tokenError;
        }
        StringExpressionElement result = expression();
        // Any leftover token fails here, including operators the grammar lacks: for "a - b" the
        // expression stops after a, and "-" is reported.
        if (token.kind != Token.EOF) {
            throw unexpected("the end of the expression");
        }
        return result;
    }

    private StringExpressionElement expression() throws ParseException {
        StringExpressionElement left = item();
        while (isSymbol("+") || isSymbol("&")) {
            next();
            // Folding into left makes concatenation left associative, and "+" and "&" mean the
            // same: a + b & c becomes (a + b) & c.
            left = new ConcatenationOperator(left, item());
        }
        return left;
    }

    private StringExpressionElement item() throws ParseException {
        if (token.kind == Token.STRING || token.kind == Token.NUMBER) {
            // A quoted string arrives without its quotes, and a number keeps its exact text, so
            // 1e3 stays "1e3" rather than becoming 1000.
            return new StringElement(next().image);
        }
        if (token.kind == Token.IDENTIFIER) {
            String name = next().image;
            if (!isSymbol("(")) {
                return new StringParameter(name);
            }
            next();
            // Empty brackets, as in f(), pass an empty list on.
            ArrayList parameters = new ArrayList();
            if (!isSymbol(")")) {
                parameters.add(expression());
                while (isSymbol(",")) {
                    next();
                    parameters.add(expression());
                }
            }
            if (!isSymbol(")")) {
                throw unexpected("\")\"");
            }
            next();
            return new StringFunction(name, parameters);
        }
        if (isSymbol("(")) {
            next();
            StringExpressionElement inner = expression();
            if (!isSymbol(")")) {
                throw unexpected("\")\"");
            }
            next();
            return inner;
        }
        throw unexpected("a string, a number, a name or \"(\"");
    }

    private boolean isSymbol(String symbol) {
        return token.kind == Token.SYMBOL && token.image.equals(symbol);
    }

    private Token next() {
        Token current = token;
        if (token.kind != Token.EOF) {
            token = token.next;
        }
        return current;
    }

    private ParseException unexpected(String expected) {
        return new ParseException("Encountered \"" + token.image + "\" at line " + token.beginLine + ", column "
                + token.beginColumn + ". Was expecting " + expected + ".");
    }

    /** A blackboard parameter read as text. */
    static class StringParameter extends Parameter implements StringExpressionElement {

        StringParameter(String name) {
            super(name);
        }

        public String getStringValue(BlackboardIndex index) {
            // The location is looked up at every read, so the text follows the blackboard. A
            // missing name is reported and yields null.
            BlackboardLocation location = this.board.getLocation(this.parameterName);
            if (location == null) {
                System.out.println("[StringParameter.getStringValue] did not find '" + this.parameterName + "'.");
                return null;
            }
            return location.getStringValue(index);
        }

        public ExpressionElement getValue(BlackboardIndex index) {
            // A new constant holding the current text is returned on every call.
            return new StringElement(getStringValue(index));
        }
    }
}
