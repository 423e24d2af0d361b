package edu.belsavel.tina.model;

/**
 * Subclasses supply the document under test through getInstance; the tests here add plain concrete
 * elements beneath it.
 */
public abstract class AbstractTinaDocumentJUnitTest extends AbstractTinaDocumentElementJUnitTest {

  @Override
  public abstract AbstractTinaDocument getInstance(String pName);

  @Override
  public void testParentAndContainer() {
    InstrumentedPCL PrimeContainerPCL = new InstrumentedPCL();
    InstrumentedPCL ParentPCL = new InstrumentedPCL();

    AbstractTinaDocument Document0 = getInstance("Parent");
    AbstractTinaDocumentElement Document1 = new ConcreteAbstractTinaDocumentElementJUnitTest.ConcreteAbstractTinaDocumentElement("Child 1");
    AbstractTinaDocumentElement Document2 = new ConcreteAbstractTinaDocumentElementJUnitTest.ConcreteAbstractTinaDocumentElement("Child 2");
    AbstractTinaDocumentElement Document3 = new ConcreteAbstractTinaDocumentElementJUnitTest.ConcreteAbstractTinaDocumentElement("Child 3");

    // Ensure that the ParentPCL gets notified when the parent changes.
    Document1.addPropertyChangeListener("Parent", ParentPCL);
    Document2.addPropertyChangeListener("Parent", ParentPCL);
    Document3.addPropertyChangeListener("Parent", ParentPCL);

    // Ensure that the PrimeContainerPCL gets notified if anything happens to the top-
    // level document, including when the parent changes.
    Document1.addPropertyChangeListener(PrimeContainerPCL);
    Document2.addPropertyChangeListener(PrimeContainerPCL);
    Document3.addPropertyChangeListener(PrimeContainerPCL);

    // Ensure that the Document is unchanged at test start
    assertFalse(Document0.getTinaDocument().isChanged());
    
    // Attaching a child to the document is expected to mark the document as changed.
    Document1.setParent(Document0);
    // Ensure that the Document is now flagged as changed
    assertTrue(Document0.getTinaDocument().isChanged());
    
    // The expected counts add up across the test, one more event per setParent call for each
    // listener.
    PrimeContainerPCL.count(1);
    ParentPCL.count(1);

    // Document3 is attached to Document1, not to the document, so it sits two levels down. It
    // still produces exactly one event per listener.
    Document3.setParent(Document1);
    PrimeContainerPCL.count(2);
    ParentPCL.count(2);

    Document2.setParent(Document0);
    PrimeContainerPCL.count(3);
    ParentPCL.count(3);

    // Set the parent to the same value again.
    Document2.setParent(Document0);

    assertEquals(Document0, Document2.getParent());
    assertEquals(Document0, Document1.getParent());
    assertEquals(Document0, Document3.getParent().getParent());

    assertEquals(Document0, Document2.getPrimeContainer());
    assertEquals(Document0, Document1.getPrimeContainer());
    // The expected prime container of Document3 is the element whose parent is the document, which
    // is Document1.
    assertEquals(Document0, Document3.getPrimeContainer().getParent());

    // The top-level document has no parent.
    assertNull(Document0.getParent());
  }

  public void testChanged() {
    // Create the document under test
    AbstractTinaDocument Document = getInstance("Changed Test");

    // Create a couple listener to ensure that when a top-level document gets
    // flagged as changed, the PropertyChangeEvent gets fired
    InstrumentedPCL PCL1 = new InstrumentedPCL();
    InstrumentedPCL PCL2 = new InstrumentedPCL();
    InstrumentedPCL PCL3 = new InstrumentedPCL();
    Document.addPropertyChangeListener(PCL1);
    Document.addPropertyChangeListener("IsChanged", PCL2);
    // This listener is registered on a property that is never fired, so its count must stay at
    // zero throughout.
    Document.addPropertyChangeListener("Shouldn't get Events", PCL3);

    // Ensure that the Document is unchanged
    assertFalse(Document.isChanged());

    // Attempt to set the document to be "unchanged"
    Document.setChanged(false);
    // Setting false while already unchanged must fire nothing, even to the listener on all
    // properties.
    PCL1.count(0);
    PCL2.count(0);
    PCL3.count(0);
    // Check to ensure that nothing was done, and no event was fired
    assertFalse(Document.isChanged());

    // Flag the document as changed.
    Document.setChanged(true);
    PCL1.count(1);
    PCL2.count(1);
    PCL3.count(0);
    // Ensure that the document is now marked as "changed",
    assertTrue(Document.isChanged());

  }

  /**
   * Every concrete document test must supply these two checks.
   */
  public abstract void testRemoveNonCloneableData();
  public abstract void testRemoveNonCloneableProposalData();

}
