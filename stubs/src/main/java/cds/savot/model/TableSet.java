/* Stand-in for the SAVOT VOTable library (not served by Maven): the SavotTable items of one element. */
package cds.savot.model;

public class TableSet extends SavotSet<SavotTable> {
}
