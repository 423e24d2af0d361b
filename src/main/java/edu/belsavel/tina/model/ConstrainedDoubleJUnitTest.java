package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.tina.table.GetTableCellEditor;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jdom2.Element;

/**
 * Runs the shared field tests from the base class plus the ConstrainedDouble-specific cases below;
 * the two getInstance overrides supply the instances.
 */
public class ConstrainedDoubleJUnitTest extends AbstractTinaFieldJUnitTest {

    // Allows for generation of a (relatively) random sample for use in the tests below
    private Random rand = new Random(System.currentTimeMillis());

    // All values are drawn from these lists
    private Double[] doubleValues = {null, 0.0, rand.nextDouble(), rand.nextDouble() * rand.nextInt(), Double.MIN_VALUE, Double.MAX_VALUE};
    /**
     * The third entry joins two random ints with a dot, so it can be negative and still parse as a
     * double.
     */
    private String[] stringValues = {null, "0.0", String.valueOf(rand.nextInt()) + "." + String.valueOf(Math.abs(rand.nextInt()))};
    /**
     * Min and max are drawn independently, so many combinations have min greater than max; the
     * tests only check that the bounds are stored, not that the value lies inside them.
     */
    private double[] minValues = {Double.MIN_VALUE, rand.nextDouble(), Double.MAX_VALUE};
    private double[] maxValues = {Double.MIN_VALUE, rand.nextDouble(), Double.MAX_VALUE};
    private boolean[] reqValues = {true, false};

    // Internal variable for testing property change events
    private boolean propertyChangeEventReceived = false;

    /**
     * Generates instances of ConstrainedDouble by the TinaDocumentElement-less constructors
     * using the passed in values.  The various methods used to set the double value are also used,
     * to better test for possible errors that may occur.
     *
     * @param value   value assigned to the ConstrainedDoubles
     * @param min     value set as the minimum
     * @param max     value set as the maximum
     * @return        the list of generated ConstrainedDoubles with the passed in values
     */
    private List<ConstrainedDouble> generateByDoubleValue(Double value, double min, double max, boolean required) {
        // Builds six instances that reach the same state by different routes: factory, factory
        // with required, and each value-taking constructor.
        ArrayList<ConstrainedDouble> testList = new ArrayList<ConstrainedDouble>();
        // Uses the one-argument factory, so the required flag is not applied to this instance.
        ConstrainedDouble doubleToAdd = getInstance(null, "CD1A");
        doubleToAdd.setValue(value);
        doubleToAdd.setMin(min);
        doubleToAdd.setMax(max);
        testList.add(doubleToAdd);

        doubleToAdd = getInstance(null, "CD2A", required);
        doubleToAdd.setValue(value);
        doubleToAdd.setMin(min);
        doubleToAdd.setMax(max);
        testList.add(doubleToAdd);

        // Here only the value goes through the constructor; the bounds are set afterwards, after
        // any validity check the constructor makes.
        doubleToAdd = new ConstrainedDouble(null, "CD3", value);
        doubleToAdd.setMin(min);
        doubleToAdd.setMax(max);
        testList.add(doubleToAdd);

        doubleToAdd = new ConstrainedDouble(null, "CD5", value, required);
        doubleToAdd.setMin(min);
        doubleToAdd.setMax(max);
        testList.add(doubleToAdd);

        // Value and bounds are all passed at construction, so no setter runs.
        testList.add(new ConstrainedDouble(null, "CD6", value, min, max));
        testList.add(new ConstrainedDouble(null, "CD7", value, min, max, required));

        return testList;
    }

    /**
     * Similar to generateByDoubleValue, but generates instances of ConstrainedDouble by the TinaDocumentElement-less
     * constructors using the passed in values.  The various methods used to set the double value are also used,
     * to better test for possible errors that may occur.  This time the values are passed in as Strings and the
     * expectation is that they will be parsed into doubles.  Note that testing the equality between a String and a
     * ConstrainedDouble is done through the use of ConstrainedDouble.toString().  Testing the double value is done
     * via ConstrainedDouble.getValue().  Testing for an exception in the parsing is handled in testIllegalNumberFormat().
     *
     * @param value   value assigned to the ConstrainedDoubles
     * @param min     value set as the minimum
     * @param max     value set as the maximum
     * @return        the list of generated ConstrainedDoubles with the passed in values
     */
    private List<ConstrainedDouble> generateByStringValue(String value, double min, double max, boolean required) {
        // Returns four entries, and the last two are the same object, so CD4 is checked twice.
        ArrayList<ConstrainedDouble> testList = new ArrayList<ConstrainedDouble>();
        ConstrainedDouble stringToAdd = new ConstrainedDouble(null, "CD1B");
        stringToAdd.setValue(value);
        stringToAdd.setMin(min);
        stringToAdd.setMax(max);
        testList.add(stringToAdd);

        stringToAdd = new ConstrainedDouble(null, "CD2B", required);
        // The range is set before the value here, unlike the other instances, so the order of
        // setter calls is covered both ways.
        stringToAdd.setRange(min, max);
        stringToAdd.setValue(value);
        testList.add(stringToAdd);

        stringToAdd = new ConstrainedDouble(null, "CD4", value);
        stringToAdd.setMin(min);
        stringToAdd.setMax(max);
        stringToAdd.setRequired(required);
        testList.add(stringToAdd);

        // The last instance built is not added; the previous one is added a second time
        ConstrainedDouble previousToAdd = stringToAdd;
        // This second CD4 is configured but never added to the list.
        stringToAdd = new ConstrainedDouble(null, "CD4", value);
        stringToAdd.setMin(min);
        stringToAdd.setMax(max);
        stringToAdd.setRequired(required);
        testList.add(previousToAdd);

        return testList;
    }

    /**
     * This method tests many values related to ConstrainedDouble.  The idea being to run through most of the possible
     * combinations of properties when constructing a ConstrainedDouble using the constructors without a TinaDocumentElement.
     */
    public void testConstructionValueEquality() {
        // Test for equality when ConstrainedDoubles are constructed with Double values
        for (Double validDouble : doubleValues) {
            for (double validMinimum : minValues) {
                for (double validMaximum : maxValues) {
                    for (boolean validRequired : reqValues) {
                        // 6 values by 3 minimums by 3 maximums by 2 flags gives 108 combinations,
                        // each yielding six instances.
                        List<ConstrainedDouble> testList = generateByDoubleValue(validDouble, validMinimum, validMaximum, validRequired);
                        for (ConstrainedDouble derivative : testList) {
                            // Compares Double objects, so a null value must come back as null and
                            // not as 0.0.
                            assertEquals("Comparing Double values:", validDouble, derivative.getValue());                                   // Test for equality of the double
                            assertEquals("Comparing Minimum values:", Double.valueOf(validMinimum), derivative.getMin());       // Test for equality of the minimum
                            assertEquals("Comparing Maximum values:", Double.valueOf(validMaximum), derivative.getMax());       // Test for equality of the maximum
                        }
                    }
                }
            }
        }

        // Test for equality when ConstrainedDoubles are constructed with String values.  Because Strings are expected to be
        // parsed into double values, most asserts are done based on ConstrainedDouble.toString(), the string representation
        // of the ConstrainedDouble, as well as ConstrainedDouble.getValue(), the actual double value
        for (String validDouble : stringValues) {
            for (double validMinimum : minValues) {
                for (double validMaximum : maxValues) {
                    for (boolean validRequired : reqValues) {
                        List<ConstrainedDouble> testList = generateByStringValue(validDouble, validMinimum, validMaximum, validRequired);
                        for (ConstrainedDouble derivative : testList) {
                            // For a null string this expects toString() to return null. The
                            // empty-string test below expects the same.
                            assertEquals("Comparing String values:", validDouble, derivative.toString());                                   // Test for equality of the string
                            if (validDouble != null) {
                                // Only the non-null strings are parsed here, because
                                // Double.valueOf(null) would throw.
                                assertEquals("Comparing numeric String value:", Double.valueOf(validDouble), derivative.getValue());        // If it's a number, test for equality of its value
                            }
                            assertEquals("Comparing Minimum values:", Double.valueOf(validMinimum), derivative.getMin());       // Test for equality of the minimum
                            assertEquals("Comparing Maximum values:", Double.valueOf(validMaximum), derivative.getMax());       // Test for equality of the maximum
                        }
                    }
                }
            }
        }
    }

    /**
     * Tests the ability to use ConstrainedDouble.setRangeExplanation().  This gives users the ability to explain
     * the range a ConstrainedDouble in their own words, and so it is applies that it is put into the explanation
     * of the range diagnostic.
     */
    public void testRangeExplanation() {
        // Prepare ConstrainedDouble with arbitrary values, particularly with a range which will fail
        ConstrainedDouble cdRangeExplanation = new ConstrainedDouble(null, "cdRangeExplanation", Double.valueOf(100.0), 1000.0, 1001.0);
        // The value 100.0 lies below the range 1000 to 1001, so checkValidity must raise a range
        // diagnostic.
        String explanation = "This is some random string explaining the range";
        cdRangeExplanation.setRangeExplanation(explanation);

        // Check to see if a explanation appears in the list of diagnostics associated with the CD
        cdRangeExplanation.checkValidity();
        boolean explanationFound = false;
        // The cast is unchecked; getDiagnostics is assumed to hold only Diagnostic objects.
        for (Diagnostic diagnostic : (List<Diagnostic>) cdRangeExplanation.getDiagnostics()) {
            if (diagnostic.getExplanation().contains(explanation)) {
                explanationFound = true;
                break;
            }
        }
        assertTrue("Checking if diagnostic contains range explanation:", explanationFound);

        // Set the value within the range, no diagnostics should be present
        cdRangeExplanation.setValue(Double.valueOf(1000.5));
        for (Diagnostic diagnostic : (List<Diagnostic>) cdRangeExplanation.getDiagnostics()) {
            if (diagnostic.getExplanation().contains(explanation)) {
                fail("Diagnostic should not be present, but it is!");
                return;
            }
        }
    }

    /**
     * Tests the ability to handle an empty String being passed into setValue.<br><br>
     *
     * Expected results: ConstrainedDouble.getValue() should return null, ConstrainedDouble.toString() should return null
     */
    public void testSetValueWithEmptyString() {
        ConstrainedDouble emptyString = new ConstrainedDouble(null, "cdSetEmptyString");
        emptyString.setValue("");
        // An empty string is treated as no value, not as a parse failure.
        assertNull("Checking ConstrainedDouble value set with empty string", emptyString.getValue());
        assertNull("Checking ConstrainedDouble string set with empty string", emptyString.toString());
    }

    /**
     * Tests the behavior when an exception should be thrown when a non-parseable String is passed into setValue().<br><br>
     *
     * Expected result: NumberFormatException
     */
    public void testIllegalNumberFormat() {
        ConstrainedDouble illegalNumber = new ConstrainedDouble(null, "cdIllegalNumber");
        try {
            // Unlike ConstrainedInt, which maps bad input to null, a ConstrainedDouble must let
            // the parse error propagate.
            illegalNumber.setValue("notAValidDouble");
            fail("This should have thrown a Number Format Exception!");
        } catch (NumberFormatException e) {
            // Returning here skips the final fail(); it is reached only when setValue completes
            // without throwing.
            return;
        } catch (Exception e) {
            fail("Expected NumberFormatException, but some other exception was thrown!");
            // fail() throws, so this stack trace is never printed.
            e.printStackTrace();
        }
        fail("Command completed succcessfully, but expected a NumberFormatException.");
    }

    /**
     * Tests the behavior when an exception should be thrown when a non-parseable, generic Java object is passed into setValue().
     * <br><br>
     *
     * Expected result: UnsupportedOperationException
     */
    public void testSetWithIllegalObject() {
        ConstrainedDouble illegalObject = new ConstrainedDouble(null, "cdIllegalObject");
        try {
            illegalObject.setValue(new Object());
            fail("This should have thrown an UnsupportedOperationException!");
        } catch (UnsupportedOperationException e) {
            return;
        } catch (Exception e) {
            fail("Expected UnsupportedOperationException, but some other exception was thrown!");
            e.printStackTrace();
        }
        fail("Command completed successfully, but expected an UnsupportedOperationException.");
    }

    /**
     * Tests the ability of ConstrainedDouble to return its associated table cell editor, either for use in a table
     * or a form.  It also checks that the same instance of the table cell editor is always returned, instead of creating
     * new ones for each request.
     */
    public void testGetCellEditor() {
        ConstrainedDouble cdGetCellEditor = new ConstrainedDouble(null, "cdGetCellEditor", Double.valueOf(5.0), 0.0, 10.0, false);
        ConstrainedDoubleEditor tableDoubleEditor = (ConstrainedDoubleEditor) GetTableCellEditor.getTableCellEditor(cdGetCellEditor);
        assertNotNull("Testing getCellEditor for TABLE:", tableDoubleEditor);
        // Reference identity is checked so the editor is created lazily once and then reused.
        assertTrue("Verifying same instance of Editor is returned:", (tableDoubleEditor == GetTableCellEditor.getTableCellEditor(cdGetCellEditor)));
    }

    /**
     * Testing the ability of ConstrainedDoubles to set values and fire property change events, whose listeners are
     * specific to the string value associated with the passed in elements.
     */
    public void testPropertyChangeEvents() {
        String cdPropertyName = "cdPropertyChangeEvent";

        // Prepare a "dummy" document that ConstrainedDouble will use to fire events
        AbstractTinaDocumentElement dummyDocument = new AbstractTinaDocumentElement() {
            @Override
            public String getTypeName() {
                return null;
            }

            public Element getDomElement() {
                return null;
            }
        };
        // Cosi initialization must run on the anonymous element before any field is attached to
        // it.
        Cosi.completeInitialization(dummyDocument, dummyDocument.getClass());

        // Initialize the ConstrainedDouble for testing
        ConstrainedDouble cdDummyDocument = new ConstrainedDouble(dummyDocument, cdPropertyName);

        // Since an actual "Tina" document is used in the test below, it shows some of the internal property
        // change events triggered by the setting of values.  In order to follow up on whether
        // PropertyChangeEvents are firing correctly, listeners are setup to verify behavior. In particular
        // a method in the listener changes propertyChangeEventReceived to "true" if the listener is used, and we assume it
        // is right away, when it's set to "false" in the code surrounding a method call.  If it stays "false", then no event has been generated.
        dummyDocument.addPropertyChangeListener(cdPropertyName, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                propertyChangeEventReceived = true;
            }
        });

        // Test setValue methods; setting String values first, then the Double values

        // Test setValue(String)
        String setDouble = String.valueOf(rand.nextInt()) + "." + String.valueOf(Math.abs(rand.nextInt()));
        propertyChangeEventReceived = false;
        cdDummyDocument.setValue(setDouble);
        assertTrue("Setting String value:", propertyChangeEventReceived);  // A property change event should fire because the string is different

        propertyChangeEventReceived = false;
        // Setting the same string again must fire no event, which shows setValue compares values
        // before notifying.
        cdDummyDocument.setValue(setDouble);
        assertFalse("Not expecting property change as value didn't change:", propertyChangeEventReceived); // No event should be received since it's the same string

        propertyChangeEventReceived = false;
        // The cast selects the String overload; a bare null would be ambiguous among the setValue
        // overloads.
        cdDummyDocument.setValue((String) null);
        assertTrue("Setting String value to null:", propertyChangeEventReceived);  // An event should fire since the String changed back to null from Double value

        // Test setValue(Double)
        Double setDoubleValue = rand.nextDouble();
        propertyChangeEventReceived = false;
        // The field is null at this point, so any non-null Double counts as a change.
        cdDummyDocument.setValue(setDoubleValue);
        assertTrue("Setting Double value:", propertyChangeEventReceived);  // Property Change event is expected

        propertyChangeEventReceived = false;
        cdDummyDocument.setValue(setDoubleValue);
        assertFalse("Not expecting property change as value didn't change:", propertyChangeEventReceived); // Value is the same, no event expected

        propertyChangeEventReceived = false;
        // The null change is expected to fire here as well as for strings, so null is compared
        // like any other value.
        cdDummyDocument.setValue((Double) null);
        assertTrue("Setting Double value to null:", propertyChangeEventReceived);  // A property change is expected
    }

    /**
     * Simply calls ConstrainedDouble.main().
     */
    public void testMain() {
        // Only checks that main runs without throwing when given a null argument array.
        ConstrainedDouble.main(null);
    }

    /**
     *
     * @see edu.belsavel.tina.model.AbstractTinaFieldJUnitTest#getInstance(edu.belsavel.tina.model.TinaDocumentElement, java.lang.String)
     */
    @Override
    public ConstrainedDouble getInstance(TinaDocumentElement element, String name) {
        return new ConstrainedDouble(element, name);
    }

    /**
     *
     * @see edu.belsavel.tina.model.AbstractTinaFieldJUnitTest#getInstance(edu.belsavel.tina.model.TinaDocumentElement, java.lang.String, boolean)
     */
    @Override
    public ConstrainedDouble getInstance(TinaDocumentElement element, String name, boolean required) {
        return new ConstrainedDouble(element, name, required);
    }

}
