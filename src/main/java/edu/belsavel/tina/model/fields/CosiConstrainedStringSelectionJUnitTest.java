/*
 * Runs the shared enumerated-value field tests against a single-choice String selection whose
 * legal values are the four entries of BASE_SELECTIONS. Extra tests drive the table cell editor's
 * combo box through its none-selected, broken-link and chosen states, check how required and
 * illegal-selection diagnostics combine, and confirm that null and empty strings clear the field.
 * Here null, not an empty collection, is the unspecified value.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentJUnitTest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFieldEditorFromStringSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

 public class CosiConstrainedStringSelectionJUnitTest
        extends AbstractCosiEnumeratedValueFieldJUnitTest<String, 
                                                          String, 
                                                          CosiConstrainedSelection<String>> {

     @Override
     public CosiConstrainedSelection<String> getInstance(TinaDocumentElement aContainer, 
                                                                  String aName,
                                                                  boolean aRequired) {
         // Every instance starts with the shared BASE_SELECTIONS list as its legal values, and the
         // builder's default gives it a null value.
         return new CosiConstrainedSelectionBuilder<String>(aContainer, aName, aRequired)
                 .setLegalValues(BASE_SELECTIONS)
                 .build();
     }

    @Override
    public String specifyField(CosiConstrainedSelection<String> aField) {
        // Legal values are restored only when the list is empty, so a field whose legal list a
        // test has changed keeps it; the second entry, "Value 2", is then selected.
        if (aField.getLegalValues().isEmpty()) {
            aField.setLegalValues(BASE_SELECTIONS);
        }
        aField.set(BASE_SELECTIONS.get(1));
        return BASE_SELECTIONS.get(1);
    }
    
    @Override
    public String unspecifyField(CosiConstrainedSelection<String> aField) {
        aField.set(null);
        return null;  // null is always the "unspecified" value
    }    

    public void testEditor() {
        String lBrokenLinkVal = "TESTING BROKEN LINK START: ";
        CosiConstrainedSelection<String> lSelection = getInstance(null, "Test Legal Values", false);
        // The third argument is the prefix the editor shows for broken links, checked below with
        // startsWith.
        CosiConstrainedSelectionEditor editor = new CosiConstrainedSelectionEditor<>(lSelection, false, lBrokenLinkVal);
        //i know, this is a hideous way to make a table!!!  in a test too... ugh.
        editor.getTableCellEditorComponent(null, lSelection, false, 0, 0);  // Hideous!  Hideous!  Hideous!
        editor.update();  // watch out, we don't have a direct handle to the table in this test and we have to assume the table's null object interface is good.
        // While the field is null, the combo box's selected item is the none-selected entry
        // showing "None Selected".
        assertEquals("None Selected", ((CosiFieldEditorFromStringSelection.NoneSelectedListValue)editor.fBox.getSelectedItem()).fDisplayString);
        assertNamedDiagsPresent(lSelection);
                
        lSelection.set(fVal1);
        assertNamedDiagsPresent(lSelection);
        lSelection.set(null);
        editor.update();
        assertEquals("None Selected", ((CosiFieldEditorFromStringSelection.NoneSelectedListValue)editor.fBox.getSelectedItem()).fDisplayString);
        assertNamedDiagsPresent(lSelection);
        
        // "Broken Link Value" matches no legal value's UID, so stringToValue throws a
        // BrokenLinkException carrying ILLEGAL_SELECTION_BROKENLINK, and after update the editor
        // shows the broken-link entry.
        lSelection.setValueFromString("Broken Link Value");
        assertNamedDiagsPresent(lSelection, CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK);
        assertTrue(lSelection.isBrokenLink());
        editor.update();
        assertTrue(((CosiFieldEditorFromStringSelection.BrokenLinkListValue)editor.fBox.getSelectedItem()).fDisplayString.startsWith(lBrokenLinkVal));
        
        lSelection.set(fVal1);
        assertNamedDiagsPresent(lSelection);
        
        // The test works on a copy so the shared static BASE_SELECTIONS keeps all four entries;
        // dropping fVal1 while it is selected turns the current value into a broken link.
        List<String> lNewSelections = new ArrayList<>(BASE_SELECTIONS);
        lNewSelections.remove(fVal1);
        lSelection.setLegalValues(lNewSelections);
        editor.update();
        assertTrue(lSelection.isBrokenLink());
        assertNamedDiagsPresent(lSelection, CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK);
        assertTrue(((CosiFieldEditorFromStringSelection.BrokenLinkListValue)editor.fBox.getSelectedItem()).fDisplayString.startsWith(lBrokenLinkVal));
        
        lSelection.set(null);
        assertNamedDiagsPresent(lSelection);
        editor.update();
        // With the field null and "Value 1" removed, the test expects index 1 of the box to hold
        // "Value 2", and choosing it writes "Value 2" into the field.
        editor.fBox.setSelectedIndex(1);
        CosiFieldEditorFromStringSelection.ListEntry lSelectedOne = (CosiFieldEditorFromStringSelection.StringValueListEntry)editor.fBox.getSelectedItem();
        assertEquals(fVal2, lSelectedOne.fDisplayString);
        assertEquals(fVal2, lSelection.get());
        assertNamedDiagsPresent(lSelection);
    }
    
    /**
     * This is shared, mutable static state: getInstance and specifyField pass this list on every
     * call, so a change to it would reach every later test that uses it; testEditor copies it
     * first.
     */
    protected static List<String> BASE_SELECTIONS = new ArrayList<>();

    protected static String fVal1 = "Value 1";
    protected static String fVal2 = "Value 2";
    private static String fVal3 = "Value 3";
    static {
        // The list is filled in order, so index 0 is "Value 1" and index 1 is "Value 2", the value
        // specifyField picks.
        BASE_SELECTIONS.add(fVal1);
        BASE_SELECTIONS.add(fVal2);
        BASE_SELECTIONS.add(fVal3);
        BASE_SELECTIONS.add("Value 4");
    }

    public void testLegalValuesDiagnostic() {
        CosiConstrainedSelection<String> lField = getInstance(null, "Test Legal Values", false);
        
        assertNamedDiagsPresent(lField);
        
        lField.setRequired(true);
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED);
        
        lField.set(BASE_SELECTIONS.get(0));
        assertNamedDiagsPresent(lField);

        lField.set(null);
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED); // Setting null makes a required field "unspecified"
        
        // getting the not-a-legal-value should fail because it is not a legal value
        lField.set("Not a legal Value");
        // An illegal value raises both REQUIRED and ILLEGAL_SELECTION_BROKENLINK, and get()
        // returns null rather than the rejected string.
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED, CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK);
        assertNull(lField.get());

        lField.set(BASE_SELECTIONS.get(0));
        assertNamedDiagsPresent(lField);

        lField.setRequired(false);
        assertNamedDiagsPresent(lField);

        lField.set(null);
        assertNamedDiagsPresent(lField);
        
        lField.setRequired(true);
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED);

        // New legal values that include null still leave only REQUIRED, because the value is null
        // and isIllegalSelection counts only a specified value.
        lField.setLegalValues(Arrays.<String>asList("Doesn't Match1", "Doesn't Match 2",null));
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED);
    }
    
    public void testGetAllowsOther() {
        try {
            CosiConstrainedSelection<String> lField = getInstance(null, "Test Get Allows Other", false);
            // In CosiConstrainedSelection, getAllowsOther always throws
            // UnsupportedOperationException, so reaching the next line fails the test.
            lField.getAllowsOther();
            assertFalse(true);//shouldnt get here;
        } catch (UnsupportedOperationException UCE){
            assertTrue(true); //we got here so a UnsupportedOperational exception was thrown.
        }
    }


    @Override
    public void testStringMeansNull() {
        CosiConstrainedSelection<String> lSelection = 
                                getInstance(ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container"), 
                                        "EditibleTestField",
                                        false);
        specifyField(lSelection);
        assertNamedDiagsPresent(lSelection);
        // stringToValue returns null when isEmpty holds, and valueToString maps null to "". Each
        // clearing path is therefore expected to give a null value and an empty string.
        lSelection.setValueFromString(null);
        assertNamedDiagsPresent(lSelection);
        assertNull(lSelection.get());
        assertTrue("".equals(lSelection.getValueAsString()));

        specifyField(lSelection);
        assertNamedDiagsPresent(lSelection);
        lSelection.setValueFromString("");
        assertNamedDiagsPresent(lSelection);
        assertNull(lSelection.get());
        assertTrue("".equals(lSelection.getValueAsString()));
        
        specifyField(lSelection);
        assertNamedDiagsPresent(lSelection);
        lSelection.setValue(null);
        assertNamedDiagsPresent(lSelection);
        assertNull(lSelection.get());
        assertTrue("".equals(lSelection.getValueAsString()));
    }


    /**
     * This empty override replaces the inherited test, so nothing is checked for it here.
     */
    @Override
    public void testCalculateIsIllegalSelection() {
    }

    
    /**
     * Overridden to do nothing.
     */
    @Override
    public void testGetSetLegalValues() {
    }

    /**
     * Also empty, so the inherited string-parsing test does not run for this field.
     */
    @Override
    public void testValueFromString() {
        //TODO: test that setting the value from a Java string still validates as a legal value.
    }



}
