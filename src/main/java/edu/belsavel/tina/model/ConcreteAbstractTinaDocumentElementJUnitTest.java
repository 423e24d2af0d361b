/*
 * Tests that adding an AbstractTinaDocumentElement under a parent links both directions, both
 * directly and from inside a CoSI Constraint that swaps one child for another.
 */
package edu.belsavel.tina.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;

import org.jdom2.Element;

public class ConcreteAbstractTinaDocumentElementJUnitTest
        extends AbstractTinaDocumentElementJUnitTest {
    
    public void testRemoveConstraint() {
    	final AbstractTinaDocumentElement lParent = makeInstance("Parent");
    	final CosiObject<TinaDocumentElement> lNewChild = new CosiObject<TinaDocumentElement>();
    	
    	// The constraint keeps the child it last added in its own CosiObject, removes that child
    	// before adding the new one, and so never leaves more than one child in place.
    	Propagator.addConstraint(new Constraint(this, "Remove a child") {
			final CosiObject<TinaDocumentElement> lCurrentChild = new CosiObject<TinaDocumentElement>();
			
			public void run() {
				if (lCurrentChild.get() != null) {
					lParent.remove(lCurrentChild.get());
				}
				lCurrentChild.set(lNewChild.get());
				if (lCurrentChild.get() != null) {
					lParent.add(lCurrentChild.get(), true);
				}
			}
		});
    	// lNewChild starts empty, so registering the constraint adds no child.
    	assertEquals(0, lParent.getChildren().size());
    	
    	// Adding a child to lNewChild works immediately; the Constraint runs before returning
    	// from the set, ensuring that the added child is linked into the graph before
    	// the set returns.
    	lNewChild.set(makeInstance("Child 2"));
    	assertEquals(lNewChild.get(), lParent.getChildren().get(0));
    	assertEquals(lParent, lNewChild.get().getParent());
    	assertFalse(lNewChild.get().isEmbedded());

    	// Clearing lNewChild makes the constraint remove the previous child and add nothing.
    	lNewChild.set(null);
    	assertEquals(0, lParent.getChildren().size());
    }
    
    public void testAddRemove() {
        AbstractTinaDocumentElement tde1 = makeInstance("Parent");
        AbstractTinaDocumentElement tde2 = makeInstance("Child");

        tde1.add(tde2, true);

        assertEquals(1, tde1.getChildren().size());
        assertEquals(tde2, tde1.getChildren().get(0));
        assertEquals(tde1, tde2.getParent());
        assertFalse(tde2.isEmbedded());
    }


    /**
     * Static so that other tests can build a concrete element without a test instance.
     */
    public static AbstractTinaDocumentElement makeInstance(String name) {
        return new ConcreteAbstractTinaDocumentElement(name);
    }

    public AbstractTinaDocumentElement getInstance(String name) {
        return makeInstance(name);
    }

    /**
     * A minimal concrete element whose type name is the name it was given, letting the abstract
     * class be tested directly.
     */
    public static class ConcreteAbstractTinaDocumentElement
            extends AbstractTinaDocumentElement {

        private final String fName;

        public ConcreteAbstractTinaDocumentElement(String name) {
            fName = name;
            // Called last in the constructor, after fName is set.
            Cosi.completeInitialization(this,
                    ConcreteAbstractTinaDocumentElement.class);
        }

        @Override
        public String getTypeName() {
            return fName;
        }
        
        public Element getDomElement() {
			return new Element("ConcreteAbstractTinaDocumentElement");
		}

        @Override
        public String toString() {
            return "ConcreteATDE: " + fName;
        }
    }

    // The AbstractTinaDocumentElement JUnit test covers these
    public void testProperties() { }
    public void testIcon() { }

}
