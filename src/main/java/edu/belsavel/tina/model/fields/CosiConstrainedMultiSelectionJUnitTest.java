/*
 * Exercises the multi-selection field, built by getInstance with the default UID generator, whose
 * value is a set of strings and whose string form is two bracketed lists, the second holding the
 * selected values. Tests take the field through legal values, required status, selection-count
 * ranges and string parsing, and check named diagnostics after each step. The overridden
 * specifyField and unspecifyField let the inherited base tests fill and clear the field: filling
 * sets legal values and then adds a value, and clearing sets an empty set.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentJUnitTest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The type arguments fix the base test's value type to Set<String> and its field type to a String
 * multi-selection, so the inherited tests run through getInstance, specifyField and unspecifyField
 * below.
 */
public class CosiConstrainedMultiSelectionJUnitTest
       extends AbstractTinaCosiFieldJUnitTest<Set<String>, 
                                              CosiConstrainedMultiSelection<String>> {

    @Override
    public void testInitialState() {
        CosiConstrainedMultiSelection<String> lSelection = 
                getInstance(ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container"), 
                            "EditibleTestField",
                            false);
        // A new field holds an empty set rather than null, and its string form is the pair of
        // empty brackets "[][]".
        assertTrue(lSelection.getValue().isEmpty());
        assertTrue("[][]".equals(lSelection.getValueAsString()));
        assertNamedDiagsPresent(lSelection);
    }
    
    @Override
    public Set<String> unspecifyField(CosiConstrainedMultiSelection<String> aField) {
        // A field is considered unspecified if its values is set to the empty set.
        Set<String> lValue = new HashSet<>();
        // An empty set, not null, is the unspecified value here, and the set is returned so the
        // base test can compare it with get().
        aField.set(lValue);
        return lValue;
    }
    
    @Override
    public void testRequired() {
        CosiConstrainedMultiSelection<String> lRequiredField = getInstance(null, "Required Test Field", true);
        lRequiredField.setLegalValues(Arrays.asList("BOB"));
        assertTrue("a multifield which is required and has legal values is required",
                   lRequiredField.isRequired());

        assertFalse("An unrequired field is unrequired.",
                    getInstance(null, "Required Test Field", false).isRequired());
        // Without legal values, isRequired stays false even when the field was built with
        // aRequired true.
        assertFalse("If legal values aren't specified then a multifield isn't required",
                    getInstance(null, "Required Test Field", true).isRequired());
        CosiConstrainedMultiSelection<String> lField = getInstance(null, "Required Test Field", false);
        // Adding AVAILABLE as both a current and a legal mode does not make the field required,
        // and the diagnostic check that follows lists no diagnostic names.
        lField.addCurrentMode(TestProposalMode.AVAILABLE);
        lField.addLegalMode(TestProposalMode.AVAILABLE);
        assertFalse("Field isn't required when in legal mode", lField.isRequired());
        assertNamedDiagsPresent(lField);
        // setRequired(true) alone leaves isRequired false until legal values exist. Adding "BOB"
        // turns it true and raises REQUIRED, which specifying the field clears and unspecifying
        // brings back.
        lField.setRequired(true);
        assertFalse(lField.isRequired());
        lField.setLegalValues(Arrays.asList("BOB"));
        assertTrue(lField.isRequired());
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED);
        assertNotNull(DiagnosticManager.getObjectDiagnostics(lField).get(CosiFieldDiagnosticText.REQUIRED));
        specifyField(lField); 
        assertNamedDiagsPresent(lField);

        unspecifyField(lField);
        assertNamedDiagsPresent(lField, CosiFieldDiagnosticText.REQUIRED);
        lField.setRequired(false);
        assertFalse(lField.isRequired());
    }

    @Override
    public void testStringMeansNull() {
        CosiConstrainedMultiSelection<String> lSelection = 
                                getInstance(ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container"), 
                                        "EditibleTestField",
                                        false);
        specifyField(lSelection);
        assertNamedDiagsPresent(lSelection);
        // Each of the three clearing paths (a null string, an empty string and setValue(null))
        // should leave an empty set and the "[][]" string, and the field is specified again before
        // each one.
        lSelection.setValueFromString(null);
        assertNamedDiagsPresent(lSelection);
        assertTrue(lSelection.get().isEmpty());
        assertTrue("[][]".equals(lSelection.getValueAsString()));

        specifyField(lSelection);
        assertNamedDiagsPresent(lSelection);
        lSelection.setValueFromString("");
        assertNamedDiagsPresent(lSelection);
        assertTrue(lSelection.get().isEmpty());
        assertTrue("[][]".equals(lSelection.getValueAsString()));
        
        specifyField(lSelection);
        assertNamedDiagsPresent(lSelection);
        lSelection.setValue(null);
        assertNamedDiagsPresent(lSelection);
        assertTrue(lSelection.get().isEmpty());
        assertTrue("[][]".equals(lSelection.getValueAsString()));
    }
    
    //Make sure we've implemented GetFromUniqueID
    public void testGetFromUniqueID() {
        CosiConstrainedMultiSelection<String> lMulti = getInstance(null, "Required Test Field", false);
        lMulti.setLegalValues(Arrays.asList("1"));

        String lValue = getSingleValue(1);
        
        try {
            // findMatchInLegalValues maps a UID back to a legal value. "1" matches the legal value
            // "1", so any BrokenLinkException here fails the test through assertTrue(false).
            assertEquals(lMulti.findMatchInLegalValues("1", getUIdGenerator()), lValue);
        } catch (TinaCosiField.BrokenLinkException e) {
            assertTrue(false);
        }
        try {
            // "2" is not a legal value, so the call must throw; reaching the next line fails the
            // test.
            assertEquals(lMulti.findMatchInLegalValues("2", getUIdGenerator()), lValue);
            assertTrue(false); //An exception should have been thrown
        } catch (TinaCosiField.BrokenLinkException e) {
        }
    }

    public void testGetBackingInstance() {
        CosiConstrainedMultiSelection<String> lMulti = getInstance(null, "empty", false);
        Set<String> lSet = lMulti.getNewBackingSetInstance();
        // The backing set is expected to be a LinkedHashSet, which keeps selections in insertion
        // order.
        assertTrue(lSet instanceof LinkedHashSet);
    }

    public void testTokenizeString() throws TinaCosiField.BrokenLinkException {
        // Null and empty input both tokenize to an empty list rather than throwing.
        assertTrue(CosiConstrainedMultiSelection.tokenizeString(null).isEmpty());
        assertTrue(CosiConstrainedMultiSelection.tokenizeString("").isEmpty());

        // Each malformed input below must throw BrokenLinkException; if parsing returns normally,
        // assertFalse(true) fails the test.
        try {
            String lStuff = "[ no close bracket";
            CosiConstrainedMultiSelection.tokenizeString(lStuff);
            assertFalse(true);
        }
        catch (TinaCosiField.BrokenLinkException e) {
            System.out.println(e.getMessage());
        }
        try {
            String lStuff = "a[ open bracket isn't first.";
            CosiConstrainedMultiSelection.tokenizeString(lStuff);
            assertFalse(true);
        }
        catch (TinaCosiField.BrokenLinkException e) {
            System.out.println(e.getMessage());
        }
        try {
            String lStuff = "[][asdasd";
            CosiConstrainedMultiSelection.tokenizeString(lStuff);
            assertFalse(true);
        }
        catch (TinaCosiField.BrokenLinkException e) {
            System.out.println(e.getMessage());
        }
        try {
            String lStuff = "[]]qwers";
            CosiConstrainedMultiSelection.tokenizeString(lStuff);
            assertFalse(true);
        }
        catch (TinaCosiField.BrokenLinkException e) {
            System.out.println(e.getMessage());
        }
        assertTrue(CosiConstrainedMultiSelection.tokenizeString("[]").isEmpty());

        assertTrue(CosiConstrainedMultiSelection.tokenizeString("[][]").isEmpty());

        // Only the second bracketed list supplies tokens: "[3][123]" yields the single token
        // "123", and "[3, 7][123, 56]" yields "123" and "56".
        List<String> lSingle = CosiConstrainedMultiSelection.tokenizeString("[3][123]");
        assertTrue(lSingle.contains("123"));
        assertEquals(lSingle.size(), 1);

        List<String> lResult = CosiConstrainedMultiSelection.tokenizeString("[3, 7][123, 56]");
        assertTrue(lResult.contains("123"));
        assertTrue(lResult.contains("56"));
        assertEquals(lResult.size(), 2);

        try {
            // A first list with two entries followed by an empty second list must also throw.
            String lStuff = "[235, 5][]";
            CosiConstrainedMultiSelection.tokenizeString(lStuff);
            assertFalse(true);
        }
        catch (TinaCosiField.BrokenLinkException e) {
            System.out.println(e.getMessage());
        }
        try {
            String lStuff = "badly formed string";
            CosiConstrainedMultiSelection.tokenizeString(lStuff);
            assertFalse(true);
        }
        catch (TinaCosiField.BrokenLinkException e) {
            System.out.println(e.getMessage());
        }
    }
    
    public void testStringToValue() {
        CosiConstrainedMultiSelection<String> lField = getInstance(null, "Required Test Field", false);
        
        Set<String> lValue = new TreeSet<>();
        lValue.add("Bob");
        lValue.add("Joe");
        lField.setLegalValues(lValue);
        
        // After these two adds, the expected string lists Bob and then Jeckle. Replacing the value
        // with the TreeSet then gives Bob and Joe.
        lField.addValue("Bob");
        lField.addValue("Jeckle");
                
        assertEquals("[3, 11][Bob, Jeckle]", lField.getValueAsString());
        
        lField.setValue(lValue);
        
        assertEquals("[3, 8][Bob, Joe]", lField.getValueAsString());
        
        lField.setValue(new TreeSet<String>()); //This is to clear out the values
        
        // The result of adding null is only printed, not asserted, so this step checks only that
        // addValue(null) does not throw.
        lField.addValue(null);
        
        System.out.println(lField.getValueAsString());        
    }
    
    public void testAddRemoveValue() {
        CosiConstrainedMultiSelection<String> lMulti =getInstance(null, "Required Test Field", false);
        assertFalse(lMulti.get().contains(getSingleValue(1)));
        
        //For a value to actually be added it also has to be in the legal set.
        lMulti.addValue(getSingleValue(1));
        
        // The test expects the value that was added before any legal values existed to appear once
        // "1" becomes legal, and removeValue to take it out again.
        lMulti.setLegalValues(Arrays.asList(getSingleValue(1)));
        
        assertTrue(lMulti.get().contains(getSingleValue(1)));
        lMulti.removeValue(getSingleValue(1));
        assertFalse(lMulti.get().contains(getSingleValue(1)));
    }
    
    @Override
    public Set<String> specifyField(CosiConstrainedMultiSelection<String> aField) {
        // setLegal values and set and addValue and all friends should guarantee that a multi is 'required'
        aField.setLegalValues(Arrays.asList(getSingleValue(1)));
        // Legal values are set first so that adding "1" leaves the field specified; the get()
        // result is returned for the base test to compare.
        aField.addValue(getSingleValue(1));
        return aField.get();
    }

    /**
     * Overridden because Multiselection is somewhat muddled in the meaning of "set" vs "set vs we are
     * using String for generic, encoded inside the string there is "tokenized" data in addition to 
     * the actual String value.
     */
    @Override
    public void testGetSet() {
        CosiConstrainedMultiSelection<String> multi = getInstance(null, "Required Test Field", false);
        // A fresh field's value may be either null or empty; both are accepted.
        assertTrue(multi.get() == null || multi.get().isEmpty());

        // Test setting and getting values
        Set<String> lValue1 = specifyField(multi);
        multi.set(lValue1);
        assertTrue(lValue1.equals(multi.get()));
        // Can't compare alue1 to the String because it includes the UId's in it and our multifields
        // can cannot find/guarantee them.
        assertEquals(multi.getValueAsString(), multi.valueToString(multi.get()));

        Set<String> lValue2 = unspecifyField(multi);
        assertTrue(multi.get().equals(lValue2));

        // Test that the current value of the field set by the string, and
        // the converted value string of the field's current value are the same.
        String lValue1ToValueString = multi.valueToString(multi.get());
        // After unspecifying, the stored string and a fresh conversion of the current set must
        // agree, and the comparison also handles null.
        String lFieldToString = multi.getValueAsString();

        assertTrue(lFieldToString == null ? lValue1ToValueString == null : lFieldToString.equals(lValue1ToValueString));        
    }

    public void testGetUniqueID() {
        CosiConstrainedMultiSelection<String> lMulti = getInstance(null, "Required Test Field", false);
        
        // With the default UID generator, converting "100" is expected to give "100" unchanged.
        assertEquals(lMulti.convertToString(getSingleValue(100)), "100");
    }
    
    public void testQtySelected() {
        CosiConstrainedMultiSelection<String> lMulti = getInstance(null, "Required Test Field", false);
        assertNamedDiagsPresent(lMulti);
        // Worked example for the range 3 to 5: one value added before legal values exist raises
        // ENOUGHSELECTED_RANGE once the six legal values arrive. Adding "2" and "3" brings the
        // count to 3 and clears it. Adding "3" again leaves the set at 3. Adding "4", "5" and "6"
        // raises the count to 6, above 5, so the diagnostic returns.
        lMulti.setSelectionsRange(3, 5);
        lMulti.addValue(getSingleValue(1));
       
        lMulti.setLegalValues(Arrays.asList("1", "2","3","4", "5", "6"));
        assertNamedDiagsPresent(lMulti, CosiFieldDiagnosticText.ENOUGHSELECTED_RANGE);
        lMulti.addValue(getSingleValue(2));
        lMulti.addValue(getSingleValue(3));

        assertNamedDiagsPresent(lMulti);
        
        lMulti.addValue(getSingleValue(3));
        
        assertNamedDiagsPresent(lMulti);
        
        lMulti.addValue(getSingleValue(4));
        lMulti.addValue(getSingleValue(5));
        lMulti.addValue(getSingleValue(6));
        
        assertNamedDiagsPresent(lMulti, CosiFieldDiagnosticText.ENOUGHSELECTED_RANGE);
    }

    @Override
    public void testValueFromString() {
        CosiConstrainedMultiSelection<String> lField = getInstance(null, "Required Test Field", false);
        
        Set<String> lExpected = new HashSet<>();
        lExpected.add(getSingleValue(1));
        lExpected.add(getSingleValue(2));
        lExpected.add(getSingleValue(12));
        lExpected.add(getSingleValue(100));
        
        lField.setLegalValues(lExpected);

        // Well-formed input selects all four values, and because the expected set is also the
        // legal set, every parsed token matches.
        lField.setValueFromString("[1, 4, 8, 13][1, 2, 12, 100]");
        System.out.println("lExpected: "+lExpected+". actual: "+lField.get());
        assertEquals(lExpected, lField.get());
        // Empty input clears the field to an empty, non-null set.
        lField.setValueFromString("");
        assertTrue(lField.get() != null);
        assertTrue(lField.get().isEmpty());

        lField.setValueFromString("[1, 4, 8, 13][1, 2, 12, 100]");
        assertEquals(lExpected, lField.get());

        lField.setValueFromString("[1, 4, 8, 13][1, 2, 12, 100]");
        assertEquals(lExpected, lField.get());

        //Try a badly formed value - make sure the raw string is kept
        lField.setValueFromString("badly formed string");
        // A malformed string leaves an empty set, but getValueAsString still returns the raw text.
        assertTrue(lField.get() != null);
        assertTrue(lField.get().isEmpty());
        assertTrue(lField.getValueAsString().equals("badly formed string"));

        //add in a value that is *not* valid - make sure the valid values have been added.
        lField.setValueFromString("[1, 4, 8, 13][1, 2, 12, 150]");

        // "150" is not legal: the three matching tokens are still selected, "150" is dropped, and
        // the field reports a broken link.
        assertTrue(lField.get() != null);
        assertTrue(lField.get().contains("1"));
        assertTrue(lField.get().contains("2"));
        assertTrue(lField.get().contains("12"));
        assertTrue(!lField.get().contains("150"));

        assertTrue(lField.isBrokenLink());
    }

    public void testSingleValueToString() {
        CosiConstrainedMultiSelection<String> lMulti = getInstance(null, "Required Test Field", false);
        // A single value converts without the bracketed lists, so "1" stays "1".
        assertEquals("1", lMulti.singleValueToString(getSingleValue(1)));
    }

    UIdGenerator<? super String> getUIdGenerator() {
        // getInstance and testGetFromUniqueID share this default generator, so UIDs match between
        // building a field and looking values up.
        return UIdGenerator.DEFAULT_UIDGENERATOR;
    }

    private String getSingleValue(int aNumber) {
        // Builds each value as a decimal string, e.g. 12 becomes "12", matching the legal values
        // the tests set.
        return "" + aNumber;
    }   
    
    /**
     * Most tests pass a null container; only the initial-state and null-string tests use the
     * "Editable Container" document.
     */
    @Override
    public CosiConstrainedMultiSelection<String> getInstance(TinaDocumentElement aContainer, String aName, boolean aRequired) {
        // Minimum and maximum selections stay unset; the UID generator is the default.
        return CosiConstrainedMultiSelection.<String>builder(aContainer, aName, aRequired).setUIdGenerator(getUIdGenerator()).build();
    }


}
