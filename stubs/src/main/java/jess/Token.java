/*
 * Stand-in for a Jess token: the facts matched by one query result, numbered from 0 (fact 0 is
 * the query's trigger fact, then one fact per pattern of the query).
 */
package jess;

import java.util.List;

public class Token {
    private final List<Fact> fFacts;

    Token(List<Fact> facts) {
        fFacts = facts;
    }

    public Fact fact(int index) {
        return fFacts.get(index);
    }
}
