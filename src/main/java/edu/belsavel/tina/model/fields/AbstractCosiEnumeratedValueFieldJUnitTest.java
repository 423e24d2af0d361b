/*
 * Abstract JUnit base for tests of enumerated-value fields; it adds one shared check, that setting
 * the legal values to null throws a NullPointerException.
 */
package edu.belsavel.tina.model.fields;

abstract public class AbstractCosiEnumeratedValueFieldJUnitTest<T, V, Q extends CosiEnumeratedValueField<T, V>> extends AbstractTinaCosiFieldJUnitTest<T, Q> {

    abstract public void testCalculateIsIllegalSelection();

    public void testNullLegalValues() {
        final String testFieldName = "Test Get Allows Other";
        Q testField = getInstance(null, testFieldName, false);
        try {
            testField.setLegalValues(null);
            // This line runs only if setLegalValues(null) returned normally, so it fails the test
            // on purpose.
            assertFalse(true);
        } catch (NullPointerException e) {
            assertTrue(true);
        }
    }

    abstract public void testGetSetLegalValues();

}
