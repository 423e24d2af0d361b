/*
 * Keeps a list of SIAF entries and finds them by aperture name through a lazily built
 * name-to-entry table. The table is filled from the list's contents at the first lookup or
 * validation and is never rebuilt, so entries added later are not found by name. Validation
 * gathers each entry's problems and adds one warning when names repeat.
 */
package edu.belsavel.util.siaf;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SiafEntries extends Vector<SiafEntry> {

    private static final long serialVersionUID = -5226936955923909141L;

    /**
     * Null until first needed; with duplicate names the later entry wins.
     */
    Hashtable<String, SiafEntry> fEntryMap = null;

    public void printEntries() {
        for (SiafEntry lEntry : this) {
            System.err.println(lEntry.AperName);
        }
    }

    private void ensureEntryMap() {
        if (fEntryMap == null) {
            fEntryMap = new Hashtable<String, SiafEntry>();
            for (SiafEntry lEntry : this) {
                fEntryMap.put(lEntry.AperName, lEntry);
            }
        }
    }

    public SiafEntry getByName(String iName) {
        return getByName(iName, null);
    }

    /**
     * A missing name falls back to iDefault, which is looked up without a further default.
     */
    public SiafEntry getByName(String iName, String iDefault) {
        ensureEntryMap();
        SiafEntry lEntry = fEntryMap.get(iName);
        if ((lEntry == null) && (iDefault != null)) {
            return getByName(iDefault);
        }
        return lEntry;
    }

    public SiafEntries getByName(String iNames[]) {
        SiafEntries lNamedEntries = new SiafEntries();
        ensureEntryMap();
        for (String lEntryName : iNames) {
            SiafEntry lEntry = getByName(lEntryName);
            if (lEntry != null) {
                lNamedEntries.add(lEntry);
            }
        }
        return lNamedEntries;
    }

    public List<SiafProblem> validate() {
        Vector<SiafProblem> lProblems = new Vector<SiafProblem>();
        // validate every entry
        for (SiafEntry lEntry : this) {
            lProblems.addAll(lEntry.validate());
        }
        // warn if duplicate names
        ensureEntryMap();
        // Fewer keys than elements means a repeated name, e.g. three entries with only two
        // distinct names.
        if (fEntryMap.size() < size()) {
            lProblems.add(new SiafProblem(null, SiafProblem.Severity.WARNING, "Siaf contains duplicate aperture names.", null));
        }
        return lProblems;
    }
}
