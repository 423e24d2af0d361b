/*
 * Steps one multi-selection with bounds 1 to 2 and legal values 1 to 5 from no items through one,
 * two and three, expecting the diagnostic count to go one, zero, zero, one.
 */
package edu.belsavel.tina.model;

import junit.framework.TestCase;

public class ConstrainedMultiSelectionJUnitTest extends TestCase {
    
    public ConstrainedMultiSelectionJUnitTest() {
    }
    
    public void testConstrainedSelection() {
        ConstrainedMultiSelection ms = new ConstrainedMultiSelection(null, "ConstrainedMultiSelection", 1, 2);
        
        assertEquals("Verify name", ms.getName(), "ConstrainedMultiSelection");
        
        ms.setLegalValues(new String[] {"1", "2", "3", "4", "5"});
        
        // The empty selection is below the minimum of 1, so one error is expected.
        assertEquals("No selections should be 1 diagnostic", 1, ms.getDiagnostics().size());
        
        ms.addValue("1");
        
        assertEquals("1 selections should be 0 diagnostic", 0, ms.getDiagnostics().size());
        
        ms.addValue("4");
        
        assertEquals("2 selections should be 0 diagnostic", 0, ms.getDiagnostics().size());
        
        // A third item exceeds the maximum of 2, so the count error returns.
        ms.addValue("2");
        
        assertEquals("3 selections should be 1 diagnostic", 1, ms.getDiagnostics().size());
    }

}
