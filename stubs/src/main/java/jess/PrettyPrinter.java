/*
 * Stand-in for Jess's construct printer. It prints the construct's own text (toString), without
 * re-indenting it.
 */
package jess;

public class PrettyPrinter {
    private final Visitable fVisitable;

    public PrettyPrinter(Visitable visitable) {
        fVisitable = visitable;
    }

    @Override
    public String toString() {
        return String.valueOf(fVisitable);
    }
}
