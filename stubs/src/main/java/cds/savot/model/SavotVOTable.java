/* Stand-in for the SAVOT VOTable library (not served by Maven): a VOTABLE document. */
package cds.savot.model;

public class SavotVOTable {
    private final ResourceSet fResources = new ResourceSet();

    /** The resources in document order, nested ones after their parent. */
    public ResourceSet getResources() {
        return fResources;
    }
}
