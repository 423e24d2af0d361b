/*
 * Checks that maps from CosiMap re-run Propagator constraints only when a mutation changes
 * something a constraint read, and that reads never re-run them. Each test registers a Constraint
 * whose run() reads the map and records results in CosiInt or CosiString holders, then mutates or
 * queries the map and asserts those holders after each step. Registering a constraint runs it once
 * at once, so run counters start at 1. Further tests cover equal but distinct keys in hash and
 * identity maps, weak references showing the map keeps no dropped key reachable, and a derived
 * property built on values().
 */
package edu.belsavel.CoSI.test;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.TestCase;

public class CosiMapJUnitTest extends TestCase
    {

    /**
     * The constraint reads only size(), so each call that adds or removes entries, whether
     * directly or through keySet(), its iterator, values() or entrySet(), must re-run it, while
     * contains, get and view creation must not.
     */
    public void testSize()
    {
        final Map lM = getInstance();
        {
            assertEquals(0, lM.size());

            final CosiInt fSize = new CosiInt( 1 );
            assertEquals( 1, fSize.get().intValue() );

            final CosiInt fRunCount = new CosiInt( 0 );
            assertEquals( 0, fRunCount.get().intValue() );

            /* register a constraint */
            Propagator.addConstraint( new Constraint( this, "Size Modified" ) {
                @Override
                public void run()
                {
                    fSize.set( lM.size() );
                    // The counter is read with getWithoutDependencies, unlike the tracked
                    // lM.size() read, so the constraint's dependency stays on the map's size.
                    fRunCount.set( ((Integer)fRunCount.getWithoutDependencies()).intValue() + 1 );
                }
            } );
            // Registering the constraint runs it straight away, before any put, which is why the
            // count is already 1.
            assertEquals( 1, fRunCount.get().intValue() );  // should have run once
            assertEquals( 0, fSize.get().intValue() );  // should have run before Map had any contents.

            lM.put( 1, "Bob" );
            assertEquals( 2, fRunCount.get().intValue() );  // should have run again
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint fired


            lM.clear();
            assertEquals( 3, fRunCount.get().intValue() );  // should have run again
            assertEquals( 0, fSize.get().intValue() );  // Ensure constraint fired

            // isEmpty on the already empty map is a pure read and changes nothing.
            lM.isEmpty();
            assertEquals( 3, fRunCount.get().intValue() );  // should not have run
            assertEquals( 0, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.put( 1, "Bob" );
            assertEquals( 4, fRunCount.get().intValue() );  // should have run again
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint fired

            lM.containsKey( 1 );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.containsKey( 5 );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.containsValue( "Bob" );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.containsValue( "Not There" );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.get( 1 );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.get( 5 );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint did not fire

            lM.remove( 1 );
            assertEquals( 5, fRunCount.get().intValue() );  // should have run again
            assertEquals( 0, fSize.get().intValue() );  // Ensure constraint fired

            Map map = new HashMap();
            map.put( 2, "2" );
            map.put( 3, "3" );

            // A putAll of two new keys raises the count by one, 5 to 6, while size goes 0 to 2, so
            // a bulk insert re-runs the constraint once rather than once per entry.
            lM.putAll( map );
            assertEquals( 6, fRunCount.get().intValue() );  // should have run again
            assertEquals( 2, fSize.get().intValue() );  // Ensure constraint fired

            map.put( 1, "Bob" );

            // The source now holds keys 1, 2 and 3; keys 2 and 3 already map to equal values, so
            // only key 1 is new: size 2 to 3 and one more run.
            lM.putAll( map );
            assertEquals( 7, fRunCount.get().intValue() );  // should have run again
            assertEquals( 3, fSize.get().intValue() );  // Ensure constraint fired

            lM.keySet();
            assertEquals( 7, fRunCount.get().intValue() );  // should not have run
            assertEquals( 3, fSize.get().intValue() );  // Ensure constraint did not fire

            // Removing through the key-set view has to reach the backing map: size 3 to 2.
            lM.keySet().remove( 2 );
            assertEquals( 8, fRunCount.get().intValue() );  // should have run again
            assertEquals( 2, fSize.get().intValue() );  // Ensure constraint fired

            Iterator iterator = lM.keySet().iterator();
            assertEquals( 8, fRunCount.get().intValue() );  // should not have run
            assertEquals( 2, fSize.get().intValue() );  // Ensure constraint did not fire

            // This removes whichever key the iterator yields first; the drop from 2 to 1 holds
            // either way.
            iterator.next();
            iterator.remove();
            assertEquals( 9, fRunCount.get().intValue() );  // should have run again
            assertEquals( 1, fSize.get().intValue() );  // Ensure constraint fired

            lM.keySet().clear();
            assertEquals( 10, fRunCount.get().intValue() );  // should have run again
            assertEquals( 0, fSize.get().intValue() );  // Ensure constraint fired

            lM.putAll( map );
            assertEquals( 11, fRunCount.get().intValue() );  // should have run again
            assertEquals( 3, fSize.get().intValue() );  // Ensure constraint fired

            // size() on the values view is a read through the view, not a change.
            lM.values().size();
            assertEquals( 11, fRunCount.get().intValue() );  // should not have run
            assertEquals( 3, fSize.get().intValue() );  // Ensure constraint did not fire

            // Clearing the values view, and below the entry-set view, empties the backing map and
            // counts as one run each.
            lM.values().clear();
            assertEquals( 12, fRunCount.get().intValue() );  // should have run again
            assertEquals( 0, fSize.get().intValue() );  // Ensure constraint fired

            lM.putAll( map );
            assertEquals( 13, fRunCount.get().intValue() );  // should have run again
            assertEquals( 3, fSize.get().intValue() );  // Ensure constraint fired

            lM.entrySet().clear();
            assertEquals( 14, fRunCount.get().intValue() );  // should have run again
            assertEquals( 0, fSize.get().intValue() );  // Ensure constraint fired
        }
    }

    /**
     * The constraint reads only get(1), so it should re-run only when the value seen for key 1
     * changes.
     */
    public void testPutSameObjectDoesntRunConstraints()
    {
        final Map lC = getInstance();
        {
            final CosiInt fRunCount = new CosiInt( 0 );
            assertEquals( 0, fRunCount.get().intValue() );

            Propagator.addConstraint( new Constraint( this, "Size Modified" ) {
                @Override
                public void run()
                {
                    lC.get( 1 );
                    fRunCount.set( ((Integer)fRunCount.getWithoutDependencies()).intValue() + 1 );
                }
            } );
            assertEquals( 1, fRunCount.get().intValue() );  // should have run once

            // Key 1 is absent, so get(1) gives null both before and after putting null; the count
            // stays at 1.
            lC.put( 1, null );
            assertEquals( 1, fRunCount.get().intValue() );

            String s = "Value";
            lC.put( 1, s );
            assertEquals( 2, fRunCount.get().intValue() );

            // Putting the same String instance again for the same key leaves the read value
            // unchanged, so no run.
            lC.put( 1, s );
            assertEquals( 2, fRunCount.get().intValue() );  // should not have run.  same object.
        }
    }

    /**
     * The constraint reads containsKey(1), so it depends on the entry for key 1 and nothing else.
     */
    public void testContainsKey()
    {
        final Map lC = getInstance();
        {
            assertEquals(0, lC.size());

            final CosiBoolean fContains1 = new CosiBoolean(false);
            assertEquals(false, fContains1.get().booleanValue());

            final CosiInt fRunCount = new CosiInt( 0 );
            assertEquals( 0, fRunCount.get().intValue() );

            /* register a constraint */
            Propagator.addConstraint( new Constraint( this, "Size Modified" ) {
                @Override
                public void run()
                {
                    fContains1.set( lC.containsKey( 1 ) );
                    fRunCount.set( ((Integer)fRunCount.getWithoutDependencies()).intValue() + 1 );
                }
            } );
            assertEquals( 1, fRunCount.get().intValue() );  // should have run once
            assertEquals( false, fContains1.get().booleanValue() );  // should have run before Map had any contents.

            lC.put(1, "bob" );
            assertEquals( 2, fRunCount.get().intValue() );  // should have run again
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint fired

            lC.remove(1);
            assertEquals( 3, fRunCount.get().intValue() );  // should have run again
            assertEquals( false, fContains1.get().booleanValue() );  // Ensure constraint fired

            lC.put(1, "bob" );
            assertEquals( 4, fRunCount.get().intValue() );  // should have run again
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint fired

            // A put on key 2, which the constraint never queried, leaves it alone.
            lC.put(2, "another val" );
            assertEquals( 4, fRunCount.get().intValue() );  // should not have run
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint did not fire

            // containsKey(1) stays true, yet the count rises 4 to 5: replacing the value of a read
            // key re-runs the constraint even when its result is the same.
            lC.put(1, "different bob" );
            assertEquals( 5, fRunCount.get().intValue() );  // should have run again
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint fired

            lC.remove(2);
            assertEquals( 5, fRunCount.get().intValue() );  // should not have run
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint did not fire

            Map map = new HashMap();
            map.put( 2, "2" );
            map.put( 3, "3" );

            // Key 2 was removed earlier and key 3 is new; neither is key 1, so no run.
            lC.putAll( map );
            assertEquals( 5, fRunCount.get().intValue() );  // should not have run.
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint did not fire

            map.put( 1, "bob" );

            // The source's "bob" differs from the current "different bob" for key 1, and that
            // change alone triggers the run.
            lC.putAll( map );
            assertEquals( 6, fRunCount.get().intValue() );  // should have run. Value for key 1 is changed.
            assertEquals( true, fContains1.get().booleanValue() );  // Ensure constraint fired
        }
    }

    /**
     * i1 and i2 are equal Integers but distinct objects; because a hash map matches keys by
     * equals, putting with i2 replaces i1's entry and re-runs the constraint that read get(i1):
     * count 3 to 4.
     */
    public void testHashMapIdentityIssue()
    {
        Map lMap = CosiMap.hashMap();
        // new Integer always makes a new object, so i1 != i2 although i1.equals(i2).
        final Integer i1 = new Integer( "1" );
        Integer i2 = new Integer( "1" );
        String value1 = "I1 Contained Secondly";
        String value2 = "I2 Contained";
        String value3 = "I1 Contained";
        final CosiInt lRunCount = new CosiInt( 0 );
        final CosiString lKeyValue = new CosiString();
        final Map fMap = lMap;
        Propagator.addConstraint( new Constraint( this, "register when '1' changes" )
        {
            @Override
            public void run()
            {
                lKeyValue.set( (String)fMap.get( i1 ) );
                lRunCount.set( lRunCount.get() + 1 );
            }
        } );

        assertEquals( lKeyValue.get(), null );
        assertEquals( 1, lRunCount.get().intValue() );

        lMap.put( i1, value3 );
        assertEquals( 2, lRunCount.get().intValue() );
        assertEquals( value3, (String)lMap.get( i1 ) );
        assertEquals( value3, (String)lMap.get( i2 ) );

        assertEquals( lKeyValue.get(), value3 );

        lMap.put( i1, value1 );
        assertEquals( 3 , lRunCount.get().intValue() );

        assertEquals( value1, (String)lMap.get( i1 ) );
        assertEquals( value1, (String)lMap.get( i2 ) );
        assertEquals( lKeyValue.get(), value1 );

        lMap.put( i2, value2 );
        assertEquals( 4 , lRunCount.get().intValue() );

        assertEquals( value2, (String)lMap.get( i1 ) );
        assertEquals( value2, (String)lMap.get( i2 ) );
        assertEquals( lKeyValue.get(), value2 );
    }

    /**
     * The identity map compares keys with ==, so i2 is a separate key from i1 even though they are
     * equal.
     */
    public void testIdentityHashMapIdentityIssue()
    {
        Map lMap = CosiMap.identityHashMap();
        final Integer i1 = new Integer( "1" );
        Integer i2 = new Integer( "1" );
        String value1 = "I1 Contained";
        String value2 = "I1 Contained Secondly";
        String value3 = "I2 Contained";
        final CosiInt lRunCount = new CosiInt( 0 );
        final CosiString lKeyValue = new CosiString();
        final Map fMap = lMap;
        Propagator.addConstraint( new Constraint( this, "register when '1' changes" )
        {
            @Override
            public void run()
            {
                lKeyValue.set( (String)fMap.get( i1 ) );
                lRunCount.set( lRunCount.get() + 1 );
            }
        } );

        assertEquals( lKeyValue.get(), null );
        assertEquals( 1, lRunCount.get().intValue() );

        lMap.put( i1, value1 );
        assertEquals( 2, lRunCount.get().intValue() );
        assertEquals( value1, (String)lMap.get( i1 ) );
        // No entry was ever stored under the i2 object, so get(i2) finds nothing.
        assertEquals( null, (String)lMap.get( i2 ) );

        assertEquals( lKeyValue.get(), value1 );

        lMap.put( i1, value2 );
        assertEquals( 3 , lRunCount.get().intValue() );
        assertEquals( value2, (String)lMap.get( i1 ) );
        assertEquals( null, (String)lMap.get( i2 ) );
        assertEquals( lKeyValue.get(), value2 );

        // This adds a second entry the constraint never read, so the count stays at 3 and get(i1)
        // still returns value2.
        lMap.put( i2, value3 );
        assertEquals( 3 , lRunCount.get().intValue() );

        assertEquals( value2, (String)lMap.get( i1 ) );
        assertEquals( value3, (String)lMap.get( i2 ) );
        assertEquals( lKeyValue.get(), value2 );
    }

    /**
     * Weak reference to the last object handed to a map by causeMemoryLeak or changeValueInMap;
     * tests call System.gc() and assert it is cleared to show nothing keeps that object strongly
     * reachable.
     */
    private WeakReference<Object> fRecentMemoryLeak;

    public void testMemoryLeak()
    {
        // Baseline: an Object held only weakly should be cleared by gc, so a later null reflects
        // the map's behaviour and not the test.
        fRecentMemoryLeak = new WeakReference<Object>( new Object() );
        assertNotNull( fRecentMemoryLeak.get() );

        System.gc();
        assertNull( fRecentMemoryLeak.get() );

        // causeMemoryLeak puts and then removes a key, after which only the weak reference should
        // point at it.
        causeMemoryLeak( CosiMap.hashMap() );

        System.gc();
        assertNull( "GC should clear the weak reference because it's not in the map anymore.", fRecentMemoryLeak.get() );
    }

    /**
     * A derived property computes the map's values() view and a constraint caches that view's
     * size; the put must reach the constraint through the derived property, moving the cached size
     * from 0 to 1.
     */
    public void testDerivedPropertyPlaysNiceWithValues()
    {
        final Map lMapWithValues = CosiMap.hashMap();
        final CosiInt lMapValuesSize = new CosiInt();

        CosiDerivedProperty<Collection<Integer>> lValues = CosiDerivedProperty.createProperty( null,
                new Calculator<Collection<Integer>>() {
            public Collection<Integer> calculate() {
                return lMapWithValues.values();
            }
        });

        Propagator.addConstraint( new Constraint( this, "Cache Size of Values" ) {
            @Override
            public void run() {
                lMapValuesSize.set( lValues.get().size() );
            }
        });

        assertEquals( "Map Has size 0", 0, lMapValuesSize.get().intValue() );
        assertTrue( lValues.get().isEmpty() );

        lMapWithValues.put( "First Value", 1 );

        assertEquals( "Map Has size 1", 1, lMapValuesSize.get().intValue() );
        assertEquals( "Values size is 1", 1, lValues.get().size() );
    }

    /**
     * The constraint calls get with a fresh Integer("1") on every run, so its dependency must be
     * matched by key equality, not by the object it passed.
     */
    public void testGcDoesntBreakNotification()
    {
        final Map lMap = CosiMap.hashMap();
        final CosiInt lRunCount = new CosiInt( 0 );
        final CosiString lKeyValue = new CosiString();

        Propagator.addConstraint( new Constraint( this, "register when '1' changes" ) {
            @Override
            public void run() {
                lKeyValue.set( (String) lMap.get( new Integer("1"))) ;
                lRunCount.set( lRunCount.get() + 1 );
            }
        } );

        String value0 = "preload the map";

        // changeValueInMap keeps only a weak reference to the key it put, dropping its strong one
        // on return.
        changeValueInMap( lMap, "1", value0 );

        Integer i1 = new Integer("1");
        Integer i2 = new Integer("1");
        String value1 = "i1 is in map";
        String value2 = "i2 is in map";

        // Guard that the two keys really are distinct objects, which the rest of the test relies
        // on.
        if( i1 == i2 ) { fail(); } // Make sure. Identity shouldn't be true.

        assertEquals( value0, (String)lMap.get( i1 ) );
        assertEquals( i1, i2 );

        lMap.put( i1, value1 );
        assertEquals( value1, (String)lMap.get( i2 ));

        String value3 = "collected object in map";

        // run() reads lRunCount with get(), so writing it makes the constraint run again and
        // increment from 0.
        lRunCount.set(0); // Reset so that "collected object in map" is recorded

        assertEquals( 1, lRunCount.get().intValue() ); // constraint reran once after the reset
        assertEquals( value1, lKeyValue.get() );

        // After this the new key object is reachable only through fRecentMemoryLeak; the gc
        // assertion shows neither the map nor dependency tracking holds it, and the following
        // checks show the change still reached the constraint, count 1 to 2.
        changeValueInMap( lMap, "1", value3 );

        System.gc();
        assertNull( fRecentMemoryLeak.get() );

        assertEquals( value3, (String)lMap.get( i1 ) );
        assertEquals( value3, lKeyValue.get() );
        assertEquals( 2, lRunCount.get().intValue() );

        // i2 equals the stored key, so this replaces the value and re-runs the constraint: count 2
        // to 3.
        lMap.put( i2, value2 );

        assertEquals( value2, (String)lMap.get( i1 ) );
        assertEquals( value2, lKeyValue.get() );
        assertEquals( 3, lRunCount.get().intValue() );
    }

    /**
     * Builds a fresh Integer on every call, so each put uses a new key object, and records it only
     * weakly for a later gc check.
     */
    private void changeValueInMap( Map<Integer,String> map, String key, String newValue )
    {
        Integer i = new Integer(key);
        map.put(i, newValue);
        fRecentMemoryLeak = new WeakReference<Object>( i );
    }

    /**
     * Puts a fresh Object and removes it again, so after return only fRecentMemoryLeak refers to
     * it unless the map kept it.
     */
    private void causeMemoryLeak( Map<Object,String> map )
    {
        Object o = new Object();
        map.put( o, "String" );
        fRecentMemoryLeak = new WeakReference<Object>(o);
        map.remove(o);
    }

    /**
     * Map factory used by testSize, testPutSameObjectDoesntRunConstraints and testContainsKey;
     * returning another map here runs those checks against it.
     */
    public Map<Integer,String> getInstance()
    {
        return CosiMap.hashMap();
    }
}
