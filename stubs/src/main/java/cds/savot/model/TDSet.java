/* Stand-in for the SAVOT VOTable library (not served by Maven): the String items of one element. */
package cds.savot.model;

public class TDSet extends SavotSet<String> {

    /** The text of the cell at the index (TD element), or null if the row has no such cell. */
    public String getContent(int index) {
        return getItemAt(index);
    }
}
