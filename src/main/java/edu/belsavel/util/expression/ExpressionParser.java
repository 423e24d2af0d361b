/*
 * Turns the text of a numeric expression into a tree of operator, constant, parameter and function
 * elements by recursive descent. ReInit reads the whole reader and tokenizes it at once, keeping
 * any tokenizer error until one_line is called. Each grammar rule consumes tokens through next and
 * looks ahead through isSymbol. The shared state is the current token, which every rule leaves on
 * the first token it did not use.
 */
package edu.belsavel.util.expression;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Parses a numeric expression into a tree of expression elements. The grammar, loosest binding
 * first:
 * <pre>
 *   expression := term (("+" | "-") term)*
 *   term       := unary (("*" | "/") unary)*
 *   unary      := "-" unary | power
 *   power      := primary ("^" unary)?          (right associative)
 *   primary    := number | name | name "(" expression ("," expression)* ")" | "(" expression ")"
 * </pre>
 * A name is a blackboard parameter, a name followed by brackets a numeric function (min, ceil).
 * For example "2 * (x + 1)^2" gives the product of 2 and the square of the sum of parameter x and 1.
 */
public class ExpressionParser {

    /**
     * Once tokenizing succeeds this is never null, because the chain always ends in an EOF token
     * that next does not move past.
     */
    private Token token;
    private ParseException tokenError;

    public ExpressionParser(Reader reader) {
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
        // The old error is cleared first so that a reader that tokenizes cleanly can be parsed
        // after a failed one. Keeping the error instead of throwing means the constructor never
        // fails on bad text.
        tokenError = null;
        try {
            token = Token.tokenize(text.toString());
        } catch (ParseException e) {
            tokenError = e;
        }
    }

    /** Parses the whole input as one expression. */
    public NumericExpressionElement one_line() throws ParseException {
        if (tokenError != null) {
            throw tokenError;
        }
        NumericExpressionElement result = expression();
        // Requiring EOF rejects trailing input: "1 2" parses 1 and then fails on "2".
        expect(Token.EOF, null);
        return result;
    }

    private NumericExpressionElement expression() throws ParseException {
        NumericExpressionElement left = term();
        while (isSymbol("+") || isSymbol("-")) {
            String op = next().image;
            NumericExpressionElement right = term();
            // Looping and folding into left makes the operators left associative: "8 - 3 - 2"
            // becomes (8 - 3) - 2 = 3.
            left = op.equals("+") ? new AdditionOperator(left, right) : new SubtractionOperator(left, right);
        }
        return left;
    }

    private NumericExpressionElement term() throws ParseException {
        NumericExpressionElement left = unary();
        while (isSymbol("*") || isSymbol("/")) {
            String op = next().image;
            NumericExpressionElement right = unary();
            left = op.equals("*") ? new MultiplicationOperator(left, right) : new DivisionOperator(left, right);
        }
        return left;
    }

    private NumericExpressionElement unary() throws ParseException {
        if (isSymbol("-")) {
            next();
            // A literal after the minus is folded into a negative constant, except when a "^"
            // follows it. So "-2^2" becomes 0 - (2^2) = -4, keeping power tighter than negation.
            // token.next exists here because a NUMBER token is always followed by at least the EOF
            // token.
            if (token.kind == Token.NUMBER
                    && !(token.next.kind == Token.SYMBOL && token.next.image.equals("^"))) {
                return new DoubleElement(-number(next()));
            }
            // Any other operand is negated as 0 minus the operand, and the recursion lets "--x"
            // parse.
            return new SubtractionOperator(new DoubleElement(0.0), unary());
        }
        return power();
    }

    private NumericExpressionElement power() throws ParseException {
        NumericExpressionElement base = primary();
        if (isSymbol("^")) {
            next();
            // The exponent is parsed by unary, which can reach power again. So "2^3^2" is 2^(3^2)
            // = 512, and "2^-1" is allowed.
            return new PowerOperator(base, unary());
        }
        return base;
    }

    private NumericExpressionElement primary() throws ParseException {
        if (token.kind == Token.NUMBER) {
            return new DoubleElement(number(next()));
        }
        if (token.kind == Token.IDENTIFIER) {
            String name = next().image;
            if (!isSymbol("(")) {
                return new NumericParameter(name);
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
            expect(Token.SYMBOL, ")");
            return new NumericFunction(name, parameters);
        }
        if (isSymbol("(")) {
            next();
            NumericExpressionElement inner = expression();
            expect(Token.SYMBOL, ")");
            return inner;
        }
        throw unexpected("a number, a name or \"(\"");
    }

    private static double number(Token t) throws ParseException {
        try {
            return Double.parseDouble(t.image);
        } catch (NumberFormatException e) {
            // The tokenizer accepts any run of digits and dots, so text such as "1.2.3" reaches
            // here and is reported with its position.
            throw new ParseException("Bad number \"" + t.image + "\" at line " + t.beginLine + ", column " + t.beginColumn);
        }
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

    private void expect(int kind, String image) throws ParseException {
        if (token.kind != kind || (image != null && !token.image.equals(image))) {
            throw unexpected(image == null ? "the end of the expression" : "\"" + image + "\"");
        }
        next();
    }

    private ParseException unexpected(String expected) {
        return new ParseException("Encountered \"" + token.image + "\" at line " + token.beginLine + ", column "
                + token.beginColumn + ". Was expecting " + expected + ".");
    }
}
