package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.StatusChangeListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import org.jdom2.Element;

/**
 * Unit tests to check the functionality of the TinaCosiStringField class.
 */
public class TinaCosiStringFieldJUnitTest extends AbstractTinaCosiFieldJUnitTest<String, TinaCosiStringField> {

    /**
     * Email pattern used by the regular expression tests; "123" and plain sentences fail it, an
     * address with a dotted domain passes.
     */
    private final static String fEmailRegEx = "^(([^<>()\\[\\]\\.,;:@\"]+(\\.[^<>()\\[\\]\\.,;:@\"]+)*)|(\".+\"))@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([-a-zA-Z0-9_]+\\.)+[a-zA-Z]{2,}))$";

    /**
     * Counts the events received by the test listeners.
     */
    public int fEventCounter = 0;


    /**
     * Test method to check if the field name maintains correctly.
     */
    public void testDefaultTinaFieldName() {
        assertEquals("Check that the field name is maintained", getInstance(null, "TestField", false).getName(),
                "TestField");
    }


    /**
     * Test method to check that the default cosi string field returns the given string
     * value for getValue().
     */
    public void testDefaultTinaFieldValue() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "TestField", false);
        tf.setValue("test");
        assertEquals("Simple check that the given value is that returned", tf.getValue(), "test");
    }


    /**
     * Test method to check that the field correctly trims any string value on a setValue() call.
     */
    public void testDefaultTinaFieldStringTrim() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "TestField", false);
        tf.setValue(" test ");
        assertEquals("Check that a string value is correctly trimmed", tf.getValue(), "test");
    }


    /**
     * Test method to check that the field correctly deals with the setUpperCase() call.
     */
    public void testDefaultTinaFieldCase() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "TestField", false);
        tf.setUpperCase(false);
        tf.setValue("Test");
        assertEquals("Check case maintained", tf.getValue(), "Test");
        assertFalse("Check not lower case", "test".equals(tf.getValue()));
        assertFalse("Check not upper case", "TEST".equals(tf.getValue()));

        tf.setUpperCase(true);
        tf.setValue("Test");
        assertEquals("Check upper case", tf.getValue(), "TEST");
        assertFalse("Check not lower case", "test".equals(tf.getValue()));
        assertFalse("Check not maintained case", "Test".equals(tf.getValue()));
    }


    /**
     * Test to make sure the required value parameter functions correctly
     */
    public void testRequiredValue() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "RequiredValueTest", false);
        // Diagnostics are only counted under a current, legal mode, so the mode is set first.
        setModes(tf);

        assertEquals("No diagnostics for a blank field without required value", tf.getDiagnostics().size(), 0);
        tf.setRequired(true);
        assertEquals("1 diagnostic for a blank field with required value", tf.getDiagnostics().size(), 1);
        //Set the field value and make sure we have no diagnostics
        String value = "Value";
        tf.setValue(value);

        assertEquals("No diagnostics for a non-blank field with required value", tf.getDiagnostics().size(), 0);
    }


    /**
     * Test to see if a regular expression is applied correctly
     */
    public void testRegularExpression() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "RegularExpressionTest", false);
        setModes(tf);

        String value;

        //No diagnostics without regular expression
        value = "123";
        tf.setValue(value);

        assertEquals("No diagnostics for a field without a regular expression", tf.getDiagnostics().size(), 0);

        // The earlier value "123" now fails the pattern, so one diagnostic appears without calling
        // setValue again.
        tf.setRE(Pattern.compile(fEmailRegEx), "This does not appear to be a legal email address");
        assertEquals("1 diagnostic for a field with an unmatched regular expression", tf.getDiagnostics().size(), 1);

        //Set value and make sure we have no diagnostics
        value = "tester@mail.example";
        tf.setValue(value);

        assertEquals("No diagnostics for a field with a matched regular expression", tf.getDiagnostics().size(), 0);
    }


    /**
     * Test to make sure that an empty string value returns a null value
     */
    public void testEmptyStringValue() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "EmptyStringValue", false);
        tf.setValue("");
        // The empty string is stored as null rather than as "".
        assertNull("An empty string as field value should return null", tf.getValue());
    }


    /**
     * Test that listeners for status change events are notified appropriately
     */
    public void testStatusChangeEvents() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "EmptyStringValue", false);
        setModes(tf);
        StatusChangeListener l = new StatusChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                fEventCounter++;
            }
        };

        // Counter is an instance field shared with other tests, so it is reset before the listener
        // is attached.
        fEventCounter = 0;
        tf.addStatusChangeListener(l);
        assertEquals("Listener should not have received events yet", fEventCounter, 0);

        // Only a real change notifies; repeating the same setting must leave the count unchanged.
        tf.setEditable(false);
        assertEquals("Listener should have received 1 event", fEventCounter, 1);
        tf.setEditable(false);
        assertEquals("Listener should still have received 1 event", fEventCounter, 1);

        tf.setValue("Wibble");
        assertEquals("Listener should have received 2 events", fEventCounter, 2);
        tf.setValue("Wibble");
        assertEquals("Listener should still have received 2 events", fEventCounter, 2);

        tf.setToolTipText("Wibble");
        assertEquals("Listener should have received 3 events", fEventCounter, 3);
        tf.setToolTipText("Wibble");
        assertEquals("Listener should still have received 3 events", fEventCounter, 3);

        tf.setRequired(true);
        assertEquals("Listener should have received 4 events", fEventCounter, 4);

        // Changes to field values here should count twice
        tf.setValue(null);
        assertEquals("Listener should have received 6 events", fEventCounter, 6);
        tf.setValue("Wibble");
        assertEquals("Listener should have received 8 events", fEventCounter, 8);
    }


    /**
     * Test that listeners for property change events are notified appropriately
     */
    public void testPropertyChangeEvents() {
        AbstractTinaDocumentElement tde = new AbstractTinaDocumentElement() {

            @Override
            public String getTypeName() {
                return null;
            }

            @Override
            public Element getDomElement() {
                return null;
            }
        };
        // Completes Cosi setup of the anonymous element before a field is attached to it.
        Cosi.completeInitialization(tde, tde.getClass());

        TinaCosiStringField tf = getInstance(tde, "EmptyStringValue", false);

        PropertyChangeListener l = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                fEventCounter++;
            }
        };

        fEventCounter = 0;
        // Listens by the field's name on the parent, so only value changes reach it, not
        // editability changes.
        tde.addPropertyChangeListener("EmptyStringValue", l);
        assertEquals("Listener should not have received events yet", fEventCounter, 0);

        tf.setValue("Wibble");
        assertEquals("Listener should have received 1 event", fEventCounter, 1);
        tf.setValue("Wibble");
        assertEquals("Listener should still have received 1 event", fEventCounter, 1);

        tf.setEditable(false);
        // Editability is a status change, not a property change, so the count stays at 1.
        assertEquals("Listener should still have received 1 event", fEventCounter, 1);
        tf.setEditable(true);
        assertEquals("Listener should still have received 1 event", fEventCounter, 1);
    }


    /**
     * Test that (public) constructors behave appropriately
     */
    public void testConstructors() {
        TinaCosiStringField tf1 = new TinaCosiStringField((TinaDocumentElement) null, "ConstructorTest1", "test string", true);
        TinaCosiStringField tf2 = new TinaCosiStringField((TinaDocumentElement) null, "ConstructorTest2", null);

        assertEquals("toString should be equal", "test string", tf1.toString());
        // A null value prints as "" while get() still returns null.
        assertTrue("Field string value should be \"\"", "".equals(tf2.toString()));
        assertNull("Field should have null value", tf2.get());
    }


    /**
     * Test that custom diagnostics for regular expressions behave appropriately.
     */
    public void testRegularExpressionDiagnostics() {
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "REDiagnosticTest", false);
        setModes(tf);
        String failureText = "Illegal email address";

        // Make sure that illegal values result in an error diagnostic
        tf.setRE(Pattern.compile(fEmailRegEx), failureText);
        tf.setValue("not a valid address");
        boolean foundExpectedError = false;
        for (Diagnostic d : tf.getDiagnostics()) {
            if ((d.getSeverity() == Diagnostic.ERROR) && (d.getText().contains(failureText))) {
                foundExpectedError = true;
                break;
            }
        }
        if (!foundExpectedError) {
            fail("Did not find an expected ERROR diagnostic");
        }

        // Now do the same with a warning
        boolean foundExpectedWarning = false;
        // Passing a severity replaces the default ERROR level used by the two-argument setRE.
        tf.setRE(Pattern.compile(fEmailRegEx), failureText, Diagnostic.WARNING);
        tf.setValue("still not valid");
        for (Diagnostic d : tf.getDiagnostics()) {
            if ((d.getSeverity() == Diagnostic.WARNING) && (d.getText().contains(failureText))) {
                foundExpectedWarning = true;
                break;
            }
        }
        if (!foundExpectedWarning) {
            fail("Did not find an expected WARNING diagnostic");
        }
    }


    @Override
    public TinaCosiStringField getInstance(TinaDocumentElement parent, String fieldName, boolean flag) {
        return new TinaCosiStringField(parent, fieldName, flag);
    }


    /**
     * Makes the test proposal mode current and legal for the given field.
     */
    public void setModes(TinaField<?> tc) {
        // Both calls are needed: the mode must be current and also legal for the field.
        tc.addCurrentMode(TestProposalMode.AVAILABLE);
        tc.setLegalMode(TestProposalMode.AVAILABLE);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String specifyField(TinaCosiStringField field) {
        // Any non-null string counts as specified for the shared base tests.
        String result = "I am Specified";
        field.set(result);
        return result;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String unspecifyField(TinaCosiStringField field) {
        field.set(null);
        return null;
    }


    @Override
    public void testValueFromString() {

        /**
         * Create an instance of the field
         */
        TinaCosiStringField tf = getInstance((TinaDocumentElement) null, "Tina Cosi String Field", false);
        super.assertNamedDiagsPresent(tf);

        /**
         * Field should show true for it's value being null
         */
        assertNull(tf.get());
        assertFalse(tf.isBrokenLink());

        /**
         * Set the field value to some valid String
         */
        String goodString = "This should succeed";
        tf.setValueFromString(goodString);
        // Identity checks: the field keeps the very same String object passed in, with no copy or
        // trim making a new instance.
        assertTrue(goodString == tf.get());
        assertTrue(tf.getValueAsString() == goodString);

        /**
         * Set another valid String and check that the field holds it
         */
        String otherGoodString = "This different string should succeed";
        tf.setValueFromString(otherGoodString);
        assertTrue(tf.get() == otherGoodString);
        assertTrue(tf.getValueAsString() == otherGoodString);
        assertFalse(tf.isBrokenLink());

        /**
         * Set back to a null value and check that the field is cleared
         */
        tf.setValueFromString(null);
        // Clearing gives "" as the string form while the stored value is null.
        assertTrue("".equals(tf.getValueAsString()));
        assertNull(tf.get());
        assertFalse(tf.isBrokenLink());
    }
}
