/*
 * Runs the inherited DefaultTinaField tests against BigString through the getInstance overrides,
 * and checks that a maximum line count that is set can be read back.
 */
package edu.belsavel.tina.model;

public class BigStringJUnitTest extends DefaultTinaFieldJUnitTest {

    public void testBigStringMaxLines() {
        BigString bigString = getInstance(null, "TestBigString");
        bigString.setMaxLines(22);
        assertEquals(bigString.getMaxLines(), 22);
    }
    
    @Override
    public BigString getInstance(TinaDocumentElement parent, String name) {
        return new BigString(parent, name);
    }

    @Override
    public BigString getInstance(TinaDocumentElement parent, String name, boolean isRequired) {
        return new BigString(parent, name, isRequired);
    }

}
