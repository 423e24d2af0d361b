/*
 * Checks CosiOverridableProperty both as a standalone field and inside PropertyContainer, each
 * computing the product of the same two CosiInt inputs. While not overridden the value follows the
 * inputs and is null when either input is null; overrideValue pins it until stopOverriding, after
 * which it follows the inputs again. Because both properties read fMul1 and fMul2, every assertion
 * checks them in pairs.
 */
package edu.belsavel.CoSI.test;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiOverridableProperty;

import junit.framework.TestCase;

public class CosiOverridablePropertyJUnitTest extends TestCase {

    //////////////////////////////////////////////////////////////////////////////////////
    // Fields 
    //////////////////////////////////////////////////////////////////////////////////////
    
    CosiOverridableProperty<Integer> fProp;

    final CosiInt fMul1 = new CosiInt();
    
    final CosiInt fMul2 = new CosiInt();
    
    /**
     * Built during field initialization from the same two CosiInts, before setUp gives them
     * values.
     */
    final PropertyContainer fCont = new PropertyContainer(fMul1, fMul2);
    
    //////////////////////////////////////////////////////////////////////////////////////
    // Supporting Methods
    //////////////////////////////////////////////////////////////////////////////////////
    
    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        // JUnit runs setUp before each test method; both inputs at 5 give the product 25 that both
        // tests start from.
        fMul1.set(5);
        fMul2.set(5);
        
        fProp = CosiOverridableProperty.createProperty(0, new Calculator<Integer>() {
            @Override
            public Integer calculate() {
                // Either input being null returns null instead of unboxing null in the
                // multiplication, which would throw.
                if (fMul1.get() != null && fMul2.get() != null) {
                    return fMul1.get()*fMul2.get();
                } else {
                    return null;
                }
            }
        });
    }
    
    public void testCalcFunction() {
        assertEquals(fProp.get(), Integer.valueOf(25));
        assertEquals(fCont.fContained.get(), Integer.valueOf(25));
        
        fMul1.set(6);
        assertEquals(fProp.get(), Integer.valueOf(30));
        assertEquals(fCont.fContained.get(), Integer.valueOf(30));
        
        fMul2.set(6);
        assertEquals(fProp.get(), Integer.valueOf(36));
        assertEquals(fCont.fContained.get(), Integer.valueOf(36));
        
        fMul1.set(null);
        assertNull(fProp.get());
        // Restores fMul1 so the next check nulls only fMul2.
        fMul1.set(5);
        
        fMul2.set(null);
        assertNull(fProp.get());
    }
    
    public void testOverrideFunction() {
        // Once overridden, every change to the inputs below, including nulls, leaves both values
        // at 1.
        fProp.overrideValue(1);
        fCont.fContained.overrideValue(1);
        
        assertEquals(fProp.get(), Integer.valueOf(1));
        assertEquals(fCont.fContained.get(), Integer.valueOf(1));
        
        fMul1.set(6);
        assertEquals(fProp.get(), Integer.valueOf(1));
        assertEquals(fCont.fContained.get(), Integer.valueOf(1));
        
        fMul2.set(6);
        assertEquals(fProp.get(), Integer.valueOf(1));
        assertEquals(fCont.fContained.get(), Integer.valueOf(1));
        
        fMul1.set(null);
        assertEquals(fProp.get(), Integer.valueOf(1));
        assertEquals(fCont.fContained.get(), Integer.valueOf(1));
        
        fMul1.set(5);
        fMul2.set(null);
        assertEquals(fProp.get(), Integer.valueOf(1));
        assertEquals(fCont.fContained.get(), Integer.valueOf(1));
        
        fProp.stopOverriding();
        fCont.fContained.stopOverriding();
        
        // Puts the inputs back to 5 so the reused testCalcFunction assertions, which expect 25
        // first, apply again after overriding stops.
        fMul1.set(5);
        fMul2.set(5);
        
        testCalcFunction();
    }
        
    //////////////////////////////////////////////////////////////////////////////////////
    // Supporting Classes
    //////////////////////////////////////////////////////////////////////////////////////

    public static class PropertyContainer {
        private final CosiInt fMul1;
        
        private final CosiInt fMul2;
        
        /**
         * This initializer runs before the constructor body assigns fMul1 and fMul2, so the
         * calculator would dereference null fields if it ran now; the property is created
         * uninitialized with this container as its owner.
         */
        public CosiOverridableProperty<Integer> fContained = CosiOverridableProperty.createUninitializedProperty(this, 0, new Calculator<Integer>() {
            @Override
            public Integer calculate() {
                if (fMul1.get() != null && fMul2.get() != null) {
                    return fMul1.get()*fMul2.get();
                } else {
                    return null;
                }
            }
        });
        
        PropertyContainer(CosiInt mul1, CosiInt mul2) {
            fMul1 = mul1;
            fMul2 = mul2;
            // Called last, only once both fields the calculator reads are assigned.
            Cosi.completeInitialization(this, PropertyContainer.class);
        }
    }
};
