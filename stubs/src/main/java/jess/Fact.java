/*
 * Stand-in for a Jess fact. An ordered fact "(head f1 f2 ...)" holds its fields; a fact of a
 * deftemplate holds one value per slot, in the template's slot order, so get(i) is slot i.
 */
package jess;

import java.util.List;

public class Fact {
    private final String fHead;
    private final List<String> fSlots;
    private final List<Value> fFields;
    int fId = -1;

    Fact(String head, List<String> slots, List<Value> fields) {
        fHead = head;
        fSlots = slots;
        fFields = fields;
    }

    /**
     * Bare head here; Jess qualifies names with the module, as MAIN::head.
     */
    public String getName() {
        return fHead;
    }

    List<Value> fields() {
        return fFields;
    }

    boolean isOrdered() {
        return fSlots == null;
    }

    public Value get(int index) throws JessException {
        if (index < 0 || index >= fFields.size()) {
            throw new JessException("Fact.get", "No field " + index + " in", toString());
        }
        return fFields.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(").append(fHead);
        for (int i = 0; i < fFields.size(); i++) {
            text.append(fSlots == null ? " " + fFields.get(i) : " (" + fSlots.get(i) + " " + fFields.get(i) + ")");
        }
        return text.append(")").toString();
    }
}
