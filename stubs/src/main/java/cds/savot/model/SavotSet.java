/* Stand-in for the SAVOT VOTable library (not served by Maven): an ordered list of VOTable items. */
package cds.savot.model;

import java.util.ArrayList;
import java.util.List;

public class SavotSet<T> {
    private final List<T> fItems = new ArrayList<>();

    public void addItem(T item) {
        fItems.add(item);
    }

    /** The item at the index, or null if there is none. */
    public T getItemAt(int index) {
        return index >= 0 && index < fItems.size() ? fItems.get(index) : null;
    }

    public int getItemCount() {
        return fItems.size();
    }
}
