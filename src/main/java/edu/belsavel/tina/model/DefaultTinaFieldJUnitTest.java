/*
 * Concrete test case that binds the inherited AbstractTinaField tests to plain DefaultTinaField
 * instances through its two factory methods.
 */
package edu.belsavel.tina.model;

/**
 * Runs the AbstractTinaField tests against DefaultTinaField. Subclasses for the fields derived
 * from DefaultTinaField override getInstance.
 */
public class DefaultTinaFieldJUnitTest extends AbstractTinaFieldJUnitTest {

    @Override
    public DefaultTinaField getInstance(TinaDocumentElement parent, String name) {
        return new DefaultTinaField(parent, name);
    }

    @Override
    public DefaultTinaField getInstance(TinaDocumentElement parent, String name, boolean isRequired) {
        // Passes the required flag through to the field.
        return new DefaultTinaField(parent, name, isRequired);
    }

}
