/*
 * Abstract JUnit 3 test case for the behaviour every TinaCosiField subclass must share. This
 * covers the initial empty state, clearing by null or empty input, editability through the
 * container, legal and current mode checks, the required flag, self-diff and the get/set round
 * trip. Each concrete subclass supplies three hooks: getInstance builds a field, specifyField puts
 * a non-null value into it and unspecifyField clears it. After each change, the tests call
 * assertNamedDiagsPresent, which requires the field's diagnostic text sources to match the
 * expected list exactly. An empty list means no diagnostics at all.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.util.differences.DifferenceManager;

import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentJUnitTest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

/**
 * Needed for the unchecked (F) casts on fields typed as TinaCosiField<T>, and for the raw
 * TinaCosiField parameters of the print helpers.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
abstract public class AbstractTinaCosiFieldJUnitTest<T, F extends TinaCosiField<T>> extends TestCase {

    // The field is not required, so a fresh field must report a null value, an empty string and no
    // diagnostics.
    public void testInitialState() {
        final String testFieldName = "EditibleTestField";
        TinaDocumentElement container = ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container");
        TinaCosiField<T> testField = getInstance(container, testFieldName, false);
        assertTrue(testField.getValue() == null);
        assertTrue("".equals(testField.getValueAsString()));
        assertNamedDiagsPresent(testField);
    }

    // Each block first calls specifyField so that the field holds a value to drop. The blocks then
    // clear it three ways: a null string, an empty string and a null value. Each way must leave a
    // null value, an empty string and no diagnostics.
    public void testStringMeansNull() {
        final String testFieldName = "EditibleTestField";
        TinaDocumentElement container = ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container");
        TinaCosiField<T> testField = getInstance(container, testFieldName, false);
        {
            specifyField((F) testField);
            assertNamedDiagsPresent(testField);
            testField.setValueFromString(null);
            assertNamedDiagsPresent(testField);
            assertNull(testField.get());
            assertTrue("".equals(testField.getValueAsString()));
        }
        {
            specifyField((F) testField);
            assertNamedDiagsPresent(testField);
            testField.setValueFromString("");
            assertNamedDiagsPresent(testField);
            assertNull(testField.get());
            assertTrue("".equals(testField.getValueAsString()));
        }
        {
            specifyField((F) testField);
            assertNamedDiagsPresent(testField);
            testField.setValue(null);
            assertNamedDiagsPresent(testField);
            assertNull(testField.get());
            assertTrue("".equals(testField.getValueAsString()));
        }
    }

    // The field starts editable and counts as editable only while both its own flag and its
    // container's flag are true.
    public void testEditable() {
        final String testFieldName = "EditibleTestField";
        TinaDocumentElement container = ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container");
        TinaCosiField<T> testField = getInstance(container, testFieldName, true);
        specifyField((F) testField);
        assertNamedDiagsPresent(testField);
        assertTrue(testField.isEditable());
        testField.setEditable(false);
        assertFalse(testField.isEditable());
        testField.setEditable(true);
        assertTrue(testField.isEditable());
        // The field's own flag is still true here, so the false result can only come from the
        // container.
        testField.getContainer().setEditable(false);
        assertFalse(testField.isEditable());
        testField.getContainer().setEditable(true);
        assertTrue(testField.isEditable());
        testField.setEditable(false);
        assertFalse(testField.isEditable());
    }

    // All three blocks reuse one field, so the modes added in earlier blocks are still in place in
    // later ones. LEGALMODES is expected while the field holds a value and no current mode is
    // legal. For example, current {AVAILABLE} with legal {RESTRICTED} raises it, and clearing the
    // value removes it.
    public void testAvailableModes() {
        final String testFieldName = "Required Test Field";
        TinaCosiField<T> testField = getInstance(null, testFieldName, false);

        {
            specifyField((F) testField);
            assertNamedDiagsPresent(testField);
            testField.addCurrentMode(TestProposalMode.AVAILABLE);
            testField.addLegalMode(TestProposalMode.RESTRICTED);
            assertNamedDiagsPresent(testField, CosiFieldDiagnosticText.LEGALMODES);
            unspecifyField((F) testField);
            assertNamedDiagsPresent(testField);

            specifyField((F) testField);
            // This adds AVAILABLE to the legal set, so current {AVAILABLE} is legal again and no
            // diagnostic is expected. The set call on the next line then replaces the legal set
            // with {PC_ONLY}.
            testField.addLegalMode(TestProposalMode.AVAILABLE);
            assertNamedDiagsPresent(testField);
            testField.setLegalMode(TestProposalMode.PC_ONLY);
            assertNamedDiagsPresent(testField, CosiFieldDiagnosticText.LEGALMODES);
            unspecifyField((F) testField);
            assertNamedDiagsPresent(testField);

            specifyField((F) testField);
            // Current becomes {AVAILABLE, PC_ONLY}, which is legal against {PC_ONLY}.
            // setCurrentMode(RESTRICTED) then replaces it with a mode that is not legal.
            testField.addCurrentMode(TestProposalMode.PC_ONLY);
            assertNamedDiagsPresent(testField);
            testField.setCurrentMode(TestProposalMode.RESTRICTED);
            assertNamedDiagsPresent(testField, CosiFieldDiagnosticText.LEGALMODES);
            unspecifyField((F) testField);
            assertNamedDiagsPresent(testField);
        }
    }

    // Must store a non-null value in the field and return that same instance; testGetSet compares
    // it with get() by reference.
    abstract public T specifyField(F field);

    // Must clear the field and return exactly what get() then reports, since testGetSet checks it
    // with ==.
    abstract public T unspecifyField(F field);

    public void testRequired() {
        final String field1Name = "Required Test Field";
        TinaCosiField<T> testField = getInstance(null, field1Name, true);
        assertTrue(testField.isRequired());

        TinaCosiField<T> field2 = getInstance(null, field1Name, false);
        assertFalse(field2.isRequired());

        TinaCosiField<T> field3 = getInstance(null, field1Name, false);
        // Making AVAILABLE both current and legal keeps LEGALMODES from appearing when the field
        // is specified below. As a result, REQUIRED is the only diagnostic that can come and go in
        // this test.
        field3.addCurrentMode(TestProposalMode.AVAILABLE);
        field3.addLegalMode(TestProposalMode.AVAILABLE);
        assertFalse(field3.isRequired());
        assertNamedDiagsPresent(field3);
        field3.setRequired(true);
        assertTrue(field3.isRequired());
        assertNamedDiagsPresent(field3, CosiFieldDiagnosticText.REQUIRED);

        // Make sure that this shows up in diagnosis even when the container doesn't dictate a required status
        assertNotNull(DiagnosticManager.getObjectDiagnostics(field3).get(CosiFieldDiagnosticText.REQUIRED));

        // Specifying field value 3
        specifyField((F) field3);
        // A value is present, so REQUIRED disappears.
        assertNamedDiagsPresent(field3);

        unspecifyField((F) field3);
        assertNamedDiagsPresent(field3, CosiFieldDiagnosticText.REQUIRED);
        field3.setRequired(false);
        assertFalse(field3.isRequired());
    }

    /**
     * A field should not differ from itself.
     */
    public void testDiffAgainstSelf() {
        final String testFieldName = "Test Diff against self";
        TinaCosiField<T> testField = getInstance(null, testFieldName, false);
        // diff returns false when no difference is found.
        assertFalse(testField.diff(new DifferenceManager(true), testField));
    }

    /**
     * This test exercise basic field functionality.
     */
    public void testGetSet() {
        final String testFieldName = "Required Test Field";
        TinaCosiField<T> testField = getInstance(null, testFieldName, false);
        assertNull(testField.get());

        // Setting to some non-null value
        T nonNullValue = specifyField((F) testField);
        testField.set(nonNullValue);
        // The check uses reference equality, so the field must keep the very object passed to set.
        assertTrue(nonNullValue == testField.get());
        assertEquals(testField.getValueAsString(), testField.valueToString(testField.get()));

        // Setting back to null
        T nullValue = unspecifyField((F) testField);
        assertTrue(testField.get() == nullValue);
        String calculatedNullString = testField.valueToString(testField.get());
        String actualNullString = testField.getValueAsString();
        // Null-tolerant comparison, because getValueAsString may return null for an empty field.
        assertTrue(actualNullString == null ? calculatedNullString == null : actualNullString.equals(calculatedNullString));
    }

    abstract public void testValueFromString();

    // Subclasses may narrow the return type; the concrete test does so to reach its test hooks
    // without casts.
    abstract public F getInstance(final TinaDocumentElement container, final String testFieldName, final boolean isRequired);

    // Utility Methods & classes

    public static void assertNamedDiagsPresent(Diagnosable diagnosable, DiagnosticConstraintTextSource... diags) {
        assertNamedDiagsPresent(diagnosable.getDiagnostics(), diags);
    }

    // The actual diagnostics are reduced to a Set of text sources, so several diagnostics from one
    // source count once. For example, expected [REQUIRED] against found {REQUIRED} passes, while
    // found {REQUIRED, LEGALMODES} prints the mismatch and fails the final size check.
    static public void assertNamedDiagsPresent(List<Diagnostic> diagnostics, DiagnosticConstraintTextSource... diags) {
        // Collecting all of the diagnostic text sources
        Set<DiagnosticConstraintTextSource> actualTextSource = DiagnosticViews.getDiagnosticTextSources(diagnostics);
        String failure = "Expected: (" + diags.length + ")" + Arrays.deepToString(diags) + ". Found: (" + actualTextSource.size() + ") " + actualTextSource;
        // Dumps every raw diagnostic before any assertion fails, because the assertion messages
        // list only the text sources.
        if (actualTextSource.size() != diags.length) {
            System.out.println(failure);
            for (Diagnostic diagnostic : diagnostics) {
                System.out.println(diagnostic);
            }
        }
        // Making sure that each of the specified diagnostics shows up.
        for (DiagnosticConstraintTextSource diag : diags) {
            // A NullPointerException thrown inside this check is printed and not rethrown, so the
            // final size comparison still runs.
            try {
                assertTrue("Couldn't find Diagnostic: " + diag + " did find " + actualTextSource, actualTextSource.contains(diag));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        assertEquals(failure, diags.length, actualTextSource.size());
    }

    static public void print(String pre, TinaCosiField testField) {
        System.out.print(pre + ": ");
        print(testField);
    }

    // A null string value prints as <null> and any other value prints in quotes, so null and ""
    // can be told apart.
    static public void print(TinaCosiField testField) {
        System.out.println("Field Name: " + testField.getName()
                           + ". Value: <" + testField.get()
                           + ">. String Value: "
                           + (testField.getValueAsString() == null ? "<null>" : "\"" + testField.getValueAsString() + "\"")
                           + ".");
    }

    // Plain tokens to put into the legal and current mode sets; they carry no other meaning here.
    enum TestProposalMode {
        AVAILABLE, RESTRICTED, PC_ONLY
    };

}
