/*
 * Checks how a DefaultTinaContext tracks visible elements as a small element tree changes. The
 * root element's tree node feeds a TinaDocumentTreeModel, and a TinaContextTreeModelListener
 * passes that model's events to the context. The instrumented listener registered on the context
 * counts each kind of notification and records the sizes of the latest added and removed sets. The
 * test adds and removes children in a fixed order, each on the Swing event thread. After each step
 * it compares the listener's tallies with the context's visible element list, so the order of
 * steps sets the expected numbers.
 */
package edu.belsavel.tina.controller;

import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConcreteAbstractTinaDocumentElementJUnitTest;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeModel;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.TinaContextTreeModelListener;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the listener events for the allElements list
 */

public class DefaultTinaContextJUnitTest {

    /**
     * Root of the element tree; its tree node is taken as fRootNode and becomes the root of
     * fTreeModel.
     */
    AbstractTinaDocumentElement fRootElement = make("Parent of all");
    AbstractTinaDocumentElement fVisibleChild = make("Visible Child");
    /**
     * Always added with visibility false, so the test expects it never to enter the visible list
     * and never to fire an allElements event.
     */
    AbstractTinaDocumentElement fInVisibleChild = make("Invisible child");

    AbstractTinaDocumentElement fSecondVisibleChild = make("Second Visible child");
    /**
     * Attached to fSecondVisibleChild before that parent joins the root, so the test expects
     * parent and child to enter the visible list together in one event.
     */
    AbstractTinaDocumentElement fSecondVisibleChildChild = make("Child of Second Visible child");

    /**
     * Context under test, built with a null argument; it learns of tree changes only through the
     * listener chain set up in setUp.
     */
    protected TinaContext fContext = new DefaultTinaContext(null);
    protected TinaDocumentTreeNode fRootNode = (TinaDocumentTreeNode) fRootElement.getTreeNode();
    protected TinaDocumentTreeModel fTreeModel = new TinaDocumentTreeModel(fRootNode, "DefaultTinaContextJUnitTest");
    /**
     * The listener is given the context it listens to.
     */
    protected InstrumentedContextListener fListener = new InstrumentedContextListener(fContext);

    /**
     * Builds a concrete element labelled v by delegating to the element test class's factory
     * method.
     */
    private static AbstractTinaDocumentElement make(String v) {
        return ConcreteAbstractTinaDocumentElementJUnitTest.makeInstance(v);
    }

    /**
     * JUnit creates a new test instance for each test method, so the field initializers rebuild
     * the elements, tree and context each time and setUp only has to connect listeners.
     */
    @Before
    public void setUp() throws Exception {
        // initialize the tree
        fRootNode.addListener(fTreeModel);
        // Routes tree model events into the context; without this link the context would not see
        // the additions and removals made below.
        fTreeModel.addTreeModelListener(new TinaContextTreeModelListener(fContext));

        // add a listener to the context to pick up allElements events
        fContext.addContextListener(fListener);
    }

    /**
     * Each step changes the tree inside invokeAndWait, which runs the change on the Swing event
     * thread and blocks until it ends, so the assertions that follow read the listener state that
     * change produced.
     */
    @Test
    public void testGetAllDocumentElements() throws InterruptedException, InvocationTargetException {
        // start by making sure that the elements list is empty.
        Assert.assertTrue("All Elements Should be Empty", fContext.getAllDocumentElements(true).isEmpty());

        // add a new visible child to the root. this should trigger an allElements event
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                fRootElement.add(fVisibleChild, true);
            }
        });

        Assert.assertEquals("Should have one AllElements fired", 1, fListener.allElementsCounter);
        Assert.assertEquals("Listener should have seen added: ", 1, fListener.addedElementsSize);
        Assert.assertEquals("Listener should have seen removed:", 0, fListener.removedElementsSize);
        Assert.assertTrue("All Elements should contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fVisibleChild));
        Assert.assertEquals("All Elements should contain one item", 1, fContext.getAllDocumentElements(true).size());

        // add one invisible child. since the element is not visible, no allElements event fires
        // and it should not appear in the list
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                fRootElement.add(fInVisibleChild, false);
            }
        });
        // No event fires for an invisible child, so the counter stays at 1 and the size fields
        // still hold the values left by the first event.
        Assert.assertEquals("Should have one AllElements fired", 1, fListener.allElementsCounter);
        Assert.assertEquals("Listener should have seen added: ", 1, fListener.addedElementsSize);
        Assert.assertEquals("Listener should have seen removed:", 0, fListener.removedElementsSize);

        Assert.assertTrue("All Elements should contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fVisibleChild));
        Assert.assertFalse("All Elements should not contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fInVisibleChild));
        Assert.assertEquals("All Elements should contain one item", 1, fContext.getAllDocumentElements(true).size());

        // now add a second parent that has children
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                fSecondVisibleChild.add(fSecondVisibleChildChild, true);
                // The expected tally is counter 1 to 2 and added size 2, because the child and its
                // already attached grandchild arrive in a single event.
                fRootElement.add(fSecondVisibleChild, true);
            }
        });
        Assert.assertEquals("Should have one AllElements fired", 2, fListener.allElementsCounter);
        Assert.assertEquals("Listener should have seen added: ", 2, fListener.addedElementsSize);
        Assert.assertEquals("Listener should have seen removed:", 0, fListener.removedElementsSize);

        Assert.assertTrue("All Elements should contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fVisibleChild));
        Assert.assertFalse("All Elements should not contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fInVisibleChild));
        Assert.assertTrue("All Elements should contain fSecondVisibleChild", fContext.getAllDocumentElements(true).contains(fSecondVisibleChild));
        Assert.assertTrue("All Elements should contain fSecondVisibleChildChild", fContext.getAllDocumentElements(true).contains(fSecondVisibleChildChild));

        Assert.assertEquals("All Elements should contain one item", 3, fContext.getAllDocumentElements(true).size());

        // now remove the second visible child and all of its children who should no longer be visible
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Detaching the parent also takes its child out of view: counter 3, removed size
                // 2, and the visible list shrinks back to fVisibleChild alone.
                fRootElement.remove(fSecondVisibleChild);
            }
        });

        Assert.assertEquals("Should have one AllElements fired", 3, fListener.allElementsCounter);
        Assert.assertEquals("Listener should have seen added: ", 0, fListener.addedElementsSize);
        Assert.assertEquals("Listener should have seen removed:", 2, fListener.removedElementsSize);

        Assert.assertTrue("All Elements should contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fVisibleChild));
        Assert.assertFalse("All Elements should not contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fInVisibleChild));
        Assert.assertFalse("All Elements should not contain fSecondVisibleChild", fContext.getAllDocumentElements(true).contains(fSecondVisibleChild));
        Assert.assertFalse("All Elements should not contain fSecondVisibleChildChild", fContext.getAllDocumentElements(true).contains(fSecondVisibleChildChild));

        Assert.assertEquals("All Elements should contain one item", 1, fContext.getAllDocumentElements(true).size());

        // now add the second visible child back. this should add itself and its child back to the list
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Re-attaching brings back the parent and its still attached child: counter 4,
                // added size 2, list size 3.
                fRootElement.add(fSecondVisibleChild, true);
            }
        });

        Assert.assertEquals("Should have one AllElements fired", 4, fListener.allElementsCounter);
        Assert.assertEquals("Listener should have seen added: ", 2, fListener.addedElementsSize);
        Assert.assertEquals("Listener should have seen removed:", 0, fListener.removedElementsSize);

        Assert.assertTrue("All Elements should contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fVisibleChild));
        Assert.assertFalse("All Elements should not contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fInVisibleChild));
        Assert.assertTrue("All Elements should contain fSecondVisibleChild", fContext.getAllDocumentElements(true).contains(fSecondVisibleChild));
        Assert.assertTrue("All Elements should contain fSecondVisibleChildChild", fContext.getAllDocumentElements(true).contains(fSecondVisibleChildChild));

        Assert.assertEquals("All Elements should contain one item", 3, fContext.getAllDocumentElements(true).size());


        // finally remove the first visible child. this should fire an allElements event with only one removed
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Removing a leaf gives counter 5 and removed size 1; the list drops from 3 to 2,
                // keeping the second child and its child.
                fRootElement.remove(fVisibleChild);
            }
        });

        Assert.assertEquals("Should have one AllElements fired", 5, fListener.allElementsCounter);
        Assert.assertEquals("Listener should have seen added: ", 0, fListener.addedElementsSize);
        Assert.assertEquals("Listener should have seen removed:", 1, fListener.removedElementsSize);

        Assert.assertFalse("All Elements should not contain fVisibleChild", fContext.getAllDocumentElements(true).contains(fVisibleChild));
        Assert.assertEquals("All Elements should contain one item", 2, fContext.getAllDocumentElements(true).size());
    }


    /**
     * Counts how often each notification arrives; because it implements all five listener
     * interfaces, one object can be registered through addContextListener, which takes the generic
     * EventListener type.
     */
    private static class InstrumentedContextListener
            implements TinaContextListener, TinaInferredContextListener, TinaCurrentDocumentListener, TinaLeadElementListener, TinaAllElementsListener {

        TinaContext fContext = null;

        int contextCounter = 0;
        int inferredContextCounter = 0;
        int currentDocumentCounter = 0;
        int leadElementCounter = 0;
        int allElementsCounter = 0;

        /**
         * Overwritten rather than summed on each allElements event, so after a removal event
         * addedElementsSize reads 0 even if the previous event added elements.
         */
        int addedElementsSize = 0;
        int removedElementsSize = 0;

        private InstrumentedContextListener(TinaContext context) {
            fContext = context;
        }

        @Override
        public void contextChanged(Set<TinaDocumentElement> iNoLongerSelected, Set<TinaDocumentElement> iSelected) {
            contextCounter++;
        }

        @Override
        public void inferredContextChanged(List<TinaDocumentElement> iOldElements, List<TinaDocumentElement> iNewElements) {
            inferredContextCounter++;
        }

        @Override
        public void currentDocumentChanged(TinaDocument oldDocument, TinaDocument newDocument) {
            currentDocumentCounter++;
        }

        @Override
        public void leadElementChanged(TinaDocumentElement oldLeadElement, TinaDocumentElement newLeadElement) {
            leadElementCounter++;
        }

        // DefaultTinaContext passes the removed elements first, then the added ones.
        @Override
        public void allElementsChanged(Set<TinaDocumentElement> iRemovedElements, Set<TinaDocumentElement> iAddedElements) {
            allElementsCounter++;
            // The sets describe only the change now being delivered.
            addedElementsSize = iAddedElements.size();
            removedElementsSize = iRemovedElements.size();
        }
    }
}
