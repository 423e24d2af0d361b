package edu.belsavel.tina.model;

import junit.framework.TestCase;

/**
 * Tests the rules of AbstractTinaField through the minimal concrete subclass defined at the end of
 * this file.
 */
public class AbstractTinaFieldJUnitTest extends TestCase {

  public void testEditable() {
    //Check that fields default to editable
    AbstractTinaField instance = this.getInstance(ConcreteAbstractTinaDocumentJUnitTest.getDocument("Editable Container"), "EditibleTestField");
    
    assertTrue(instance.isEditable());
    instance.setEditable(false);
    assertFalse(instance.isEditable());
    instance.setEditable(true);
    assertTrue(instance.isEditable());

    //Check that setting the container to read-only sets all elements in the container to read-only
    instance.getContainer().setEditable(false);
    assertFalse(instance.isEditable());
    instance.getContainer().setEditable(true);
    assertTrue(instance.isEditable());
    
    //Check that disconnecting an instance from a prime container still honors its uneditable status
    instance.setContainer(null);
    assertTrue(instance.isEditable());
    instance.setEditable(false);
    assertFalse(instance.isEditable());
    
    
  }

  public void testRequired() {
    //Check the required characteristic of the field is consistent
    AbstractTinaField<String> instance = this.getInstance(null, "Required Test Field", true);
    assertTrue(instance.isRequired());
    instance = this.getInstance(null, "Required Test Field", false);
    assertFalse(instance.isRequired());
    
    //Fields are not required by default
    instance = this.getInstance(null, "Required Test Field");
    assertFalse(instance.isRequired());
    instance.setRequired(true);
    assertTrue(instance.isRequired());
    instance.setRequired(false);
    assertFalse(instance.isRequired());

    //Check that empty strings and nulls are considered valid when the instance is not required
    assertTrue(instance.valueIsValidRequiredValue(""));
    assertTrue(instance.valueIsValidRequiredValue(null));
    assertTrue(instance.valueIsValidRequiredValue("Allowed"));
    
    //Check that empty strings and nulls are not considered valid when the instance is required
    instance.setRequired(true);
    assertFalse(instance.valueIsValidRequiredValue(""));
    assertFalse(instance.valueIsValidRequiredValue(null));
    assertTrue(instance.valueIsValidRequiredValue("Allowed"));
  }
  
  //
  // Abstract Factory methods to make sure the contract of TinaField is logical
  //  These are to be used within this module so you don't have to specialize the
  //  concrete classes, and other module level tests can make use of the
  //  implementations that are used within this module.
  //

  /**
   * Get a default instance of a TinaField to be used for testing.
   * @param <T> the value type of the field
   * @param pDocumentElement the containing element, may be null
   * @param pName the field name
   * @return a new field
   */
  public <T> AbstractTinaField<T> getInstance(TinaDocumentElement pDocumentElement, String pName) {
    return new ConcreteAbstractTinaField<T>(pDocumentElement, pName);
  }
  
  public <T> AbstractTinaField<T> getInstance(TinaDocumentElement pDocumentElement, String pName, boolean pRequired) {
    return new ConcreteAbstractTinaField<T>(pDocumentElement, pName, pRequired);
  }


  
  //
  // Concrete implementation of the abstract class for testing only
  //
  @SuppressWarnings("unchecked")
  private class ConcreteAbstractTinaField<T> extends AbstractTinaField<T> {
    private T value = null;
    /**
     * @param pDocumentElement
     * @param pName
     */
    public ConcreteAbstractTinaField(TinaDocumentElement pDocumentElement, String pName) {
      super(pDocumentElement, pName);
    }

    /**
     * @param pDocumentElement
     * @param pName
     * @param pRequired
     */
    public ConcreteAbstractTinaField(TinaDocumentElement pDocumentElement, String pName, boolean pRequired) {
      super(pDocumentElement, pName, pRequired);
    }

    public T getValue() {
      return value;
    }

    /**
     * This only stores the value. It fires no events and updates no diagnostics, unlike
     * AbstractTinaField.setValue(T, T).
     */
    public void setValue(T pValue) {
      value = pValue;
    }

    /**
     * The write-through flag is ignored.
     */
    public void setValue(T pT, boolean pWriteThru) {
      setValue(pT);
    }
    
  }
  
}
