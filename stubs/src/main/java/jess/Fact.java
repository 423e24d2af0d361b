/*
 * Stand-in for a Jess fact: an ordered fact "(head slot1 slot2 ...)" read from its text.
 * get(0) is the head; quoted strings and nested lists are not split further.
 */
package jess;

import java.util.ArrayList;
import java.util.List;

public class Fact {
    private final String fText;
    private final List<Value> fFields = new ArrayList<>();

    public Fact(String text) {
        fText = text.trim();
        String body = fText.startsWith("(") && fText.endsWith(")") ? fText.substring(1, fText.length() - 1) : fText;
        for (String field : body.trim().split("\\s+")) {
            if (!field.isEmpty()) {
                fFields.add(new Value(field));
            }
        }
    }

    public Value get(int index) throws JessException {
        if (index < 0 || index >= fFields.size()) {
            throw new JessException("Fact.get", "No field " + index + " in", fText);
        }
        return fFields.get(index);
    }

    @Override
    public String toString() {
        return fText;
    }
}
