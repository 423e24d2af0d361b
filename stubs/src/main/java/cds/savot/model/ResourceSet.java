/* Stand-in for the SAVOT VOTable library (not served by Maven): the SavotResource items of one element. */
package cds.savot.model;

public class ResourceSet extends SavotSet<SavotResource> {
}
