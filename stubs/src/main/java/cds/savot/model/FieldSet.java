/* Stand-in for the SAVOT VOTable library (not served by Maven): the SavotField items of one element. */
package cds.savot.model;

public class FieldSet extends SavotSet<SavotField> {
}
