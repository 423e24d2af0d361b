/* Stand-in for a Jess token: the facts matched by one query result, numbered from 0. */
package jess;

import java.util.List;

public class Token {
    private final List<Fact> fFacts;

    public Token(List<Fact> facts) {
        fFacts = facts;
    }

    public Fact fact(int index) {
        return fFacts.get(index);
    }
}
