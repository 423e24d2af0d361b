/*
 * Co-investigator chooser limited to co-investigators whose address country is "USA". Choosing or
 * dropping one sets or clears that person's admin USPI flag. The current selection is rebuilt from
 * whichever legal value has the flag set, so the choice is stored on the co-investigators
 * themselves.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.Vector;

public class AdminCoInvestigatorChooser extends CoInvestigatorChooser {
 
    public AdminCoInvestigatorChooser(TinaDocumentElement container, String fieldName) {
        super(container, fieldName);
   }
    
    /**
     * Walks the whole list without stopping at the first match; if several co-investigators carry
     * the flag, the last one in list order ends up selected.
     */
    protected void setSelectionFromUID() {
	Vector legalValues = fLegalValues;
	Iterator i = legalValues.iterator();
	
	while (i.hasNext()) {
	    Object o = i.next();
	    if (o instanceof HstCoInvestigator && ((HstCoInvestigator)o).getAdminUSPI()) {
		setValue(o);
	    }
	}
    }

    protected Vector getLegalValuesFromContainer() {
	Vector legalValues = new Vector();
	Iterator i =  fObjectContainer.getChildren().iterator();
	
	while (i.hasNext()) {
	    Object o = i.next();
	    if (o instanceof HstCoInvestigator) {
		
		HstCoInvestigator st = (HstCoInvestigator) o;
		
		// Removing the listener before adding it keeps repeated refreshes from registering
		// fRefreshListener twice on the same co-investigator.
		st.removePropertyChangeListener("Employer Institution", fRefreshListener);
		st.addPropertyChangeListener("Employer Institution", fRefreshListener);
		st.removePropertyChangeListener("Country", fRefreshListener);
		st.addPropertyChangeListener("Country", fRefreshListener);
		
                // The constant is compared first, so a null country is simply left out rather than
                // causing an exception.
                if ("USA".equals(st.getAddress().getCountry())) {
                    legalValues.add(o);
                }
	    }
	}
	return legalValues;
    }

    /**
     * Clears the flag on the co-investigator that was dropped from the selection.
     */
    protected void coIDeselected(HstCoInvestigator o) {
	o.setAdminUSPI(Boolean.FALSE);
    }    
        
    /**
     * Sets the flag on the chosen co-investigator; setSelectionFromUID reads it back.
     */
    protected void coISelected(HstCoInvestigator o) {
	o.setAdminUSPI(Boolean.TRUE);
    }

}
