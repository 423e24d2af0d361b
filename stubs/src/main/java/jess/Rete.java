/*
 * Stand-in for the Jess rule engine (Jess is proprietary and not served by any registry).
 * What it does: keeps the facts asserted with assertString (reset clears them) and the defrule
 * constructs given to executeCommand, so listFacts and listDefrules show them.
 * What it does not do: it has no rule language. It fires no rules (run does nothing), evaluates no
 * other command, and every run-query finds no results (an empty iterator), so callers that infer
 * legal and illegal values from rules get none.
 */
package jess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Rete {
    private final Context fGlobalContext = new Context();
    private final List<Fact> fFacts = new ArrayList<>();
    private final List<Rule> fRules = new ArrayList<>();

    /** A defrule construct, kept as written. */
    private static final class Rule implements Visitable {
        private final String fText;

        Rule(String text) {
            fText = text;
        }

        @Override
        public String toString() {
            return fText;
        }
    }

    public Context getGlobalContext() {
        return fGlobalContext;
    }

    public Value executeCommand(String command) throws JessException {
        String text = command.trim();
        if (text.startsWith("(run-query")) {
            return new Value(Collections.<Token>emptyIterator());
        }
        // A command may hold several constructs; each top-level defrule is kept.
        int depth = 0;
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if (c == ')' && depth > 0 && --depth == 0) {
                String construct = text.substring(start, i + 1);
                if (construct.startsWith("(defrule")) {
                    fRules.add(new Rule(construct));
                }
            }
        }
        return new Value(Boolean.TRUE);
    }

    public void assertString(String fact, Context context) throws JessException {
        fFacts.add(new Fact(fact));
    }

    public void reset() throws JessException {
        fFacts.clear();
    }

    public void run() throws JessException {
    }

    public Iterator listDefrules() {
        return new ArrayList<Object>(fRules).iterator();
    }

    public Iterator listFacts() {
        return new ArrayList<Object>(fFacts).iterator();
    }
}
