/*
 * Abstract JUnit 3 test case: concrete subclasses supply elements through getInstance and inherit
 * checks on parent links, on the property count and on icon identity.
 */
package edu.belsavel.tina.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import junit.framework.TestCase;

/**
 * The AbstractTinaDocumentElement tests every element and document test inherits. Subclasses
 * supply the element under test through getInstance.
 */
public abstract class AbstractTinaDocumentElementJUnitTest extends TestCase {

  public abstract AbstractTinaDocumentElement getInstance(String pName);

  public void testParentAndContainer() {
    InstrumentedPCL lParentPCL = new InstrumentedPCL();
    AbstractTinaDocumentElement lParent = getInstance("Parent");
    AbstractTinaDocumentElement lChild = getInstance("Child");
    // The listener is registered for "Parent" only, so the count reflects parent changes alone.
    lChild.addPropertyChangeListener("Parent", lParentPCL);

    lChild.setParent(lParent);
    lParentPCL.count(1);
    // Setting the same parent again fires nothing.
    lChild.setParent(lParent);
    lParentPCL.count(1);

    assertEquals(lParent, lChild.getParent());
    // getInstance must return a fresh element without a parent.
    assertNull(lParent.getParent());
  }

  public void testProperties() {
    AbstractTinaDocumentElement lElement = getInstance("Test Properties");
    // Holds only if every property maps to exactly one column.
    assertEquals(lElement.getProperties().length, lElement.getColumnCount());
  }

  public void testIcon() {
    AbstractTinaDocumentElement lElement = getInstance("Test Icon");
    // Repeated calls must return the same instance, so getIcon cannot build a new icon each time.
    assertSame(lElement.getIcon(), lElement.getIcon());
  }

  /**
   * Counts the property change events it receives; count checks the running total.
   */
  public static class InstrumentedPCL implements PropertyChangeListener {

    private int fCount = 0;

    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
      // The count is cumulative, so each check compares against the total since the listener was
      // created.
      fCount++;
    }

    public void count(int pExpected) {
      assertEquals(pExpected, fCount);
    }
  }
}
