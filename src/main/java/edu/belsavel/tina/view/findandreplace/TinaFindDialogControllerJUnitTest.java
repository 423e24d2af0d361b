/*
 * A JUnit 3 test checks one thing per step: for each of several field types built against a single
 * container element, ReplaceSupportUtils.getReplaceSupport returns a support object of exactly the
 * expected class. The same local variable is reassigned to each new field, and every step is an
 * independent lookup and assertion, so the order of steps does not matter.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentElementJUnitTest;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.ConcreteTinaCosiFieldJUnitTest;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelectionBuilder;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.view.findandreplace.helpers.CosiMultiFieldReplaceSupport;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;
import edu.belsavel.tina.view.findandreplace.helpers.TinaBooleanFieldReplaceSupport;
import edu.belsavel.tina.view.findandreplace.helpers.TinaCosiFieldReplaceSupport;

import junit.framework.TestCase;

/**
 * Checks which replace support class ReplaceSupportUtils picks for each concrete field type.
 */
public class TinaFindDialogControllerJUnitTest extends TestCase {

  /**
   * TestCase finds this method by reflection because its name starts with "test", so renaming it
   * would silently drop the check.
   */
  public void testGetReplaceSupport() {
    // Every field below is attached to this one container, so none of the lookups depends on a
    // distinct parent.
    ConcreteAbstractTinaDocumentElementJUnitTest.ConcreteAbstractTinaDocumentElement container =
        new ConcreteAbstractTinaDocumentElementJUnitTest.ConcreteAbstractTinaDocumentElement("Test Find Replace");
    
    // Comparing getClass() values requires an exact class match, so a subclass of the expected
    // support would still fail the assertion.
    TinaField field = new TinaBooleanField(container, "Boolean");
    // A plain boolean field gets its own true/false support.
    assertEquals(TinaBooleanFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    field = new ConcreteTinaCosiFieldJUnitTest.JUnitTinaCosiField(container, "Test", false);
    // COSI fields, including the COSI boolean, fall back to the generic string based support.
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    field = new CosiBooleanField(container, "CBoolean", false);
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    // Both trailing constructor arguments are null here and for the int and date fields, so these
    // lookups succeed without them being set.
    field = new CosiConstrainedDouble(container, "Double", false, null, null);
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    field = new CosiConstrainedInt(container, "Int", false, null, null);
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    field = new TinaCosiDate(container, "Date", false, null, null);
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    // The explicit String type argument is needed because nothing else in this statement fixes the
    // builder's element type.
    field = CosiConstrainedMultiSelection.<String>builder(container, "Multi", false).build();
    // Multi selections are matched by their more specific registration before the generic COSI
    // one.
    assertEquals(CosiMultiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    // A single selection field expects the generic support, unlike the multi-selection field just
    // before it.
    field = new CosiConstrainedSelectionBuilder<>(container, "Select", false).build();
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
    
    field = new TinaCosiStringField(container, "String Field", false);
    assertEquals(TinaCosiFieldReplaceSupport.class, ReplaceSupportUtils.getReplaceSupport(field).getClass());
  }

}
