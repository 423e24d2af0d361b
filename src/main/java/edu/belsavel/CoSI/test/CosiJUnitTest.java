/*
 * Exercises the Cosi constraint engine with JUnit 3 tests. Each test builds Cosi properties and
 * constraints registered with Propagator, changes the properties, then asserts the values left
 * behind and how many times constraints ran. The inner helper classes create their properties and
 * install constraints in their constructors, so creating one already runs its constraint once.
 * Other tests drive the engine from several threads, from property change listeners fired inside
 * constraints, or through the garbage collector via weak references. The six DepthCounter fields
 * are rebuilt for each test method and linked into a tree by setUp.
 */
package edu.belsavel.CoSI.test;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CosiJUnitTest extends TestCase
{
	/**
	 * Tree nodes used by testDepthExample; JUnit 3 makes a fresh test instance per test method, so
	 * the nodes start unlinked and setUp links them again each time.
	 */
	DepthCounter d1 = new DepthCounter();
	DepthCounter d2 = new DepthCounter();
	DepthCounter d3 = new DepthCounter();
	DepthCounter d4 = new DepthCounter();
	DepthCounter d5 = new DepthCounter();
	DepthCounter d6 = new DepthCounter();

	@Override
	public void setUp()
	{
		// d1 ----d2
		//        d3
		//        d4 --- d5
		//           --- d6

		d1.addChild(d2);
		// d4 receives its children before it is attached under d2, so the depths asserted later
		// also rely on propagation reaching a subtree that was built first and attached
		// afterwards.
		d4.addChild(d6);
		d4.addChild(d5);
		d2.addChild(d3);
		d2.addChild(d4);
	}

	/**
	 * Tests a basic example of Cosi in action.
	 */
	public void testDepthExample()
	{
		// Every node starts at 1 and each parent's constraint sets its children to its own depth
		// plus one: d1 stays 1, d2 becomes 2, d3 and d4 become 3, d5 and d6 become 4.
		assertEquals(1, d1.getDepth());
		assertEquals(2, d2.getDepth());
		assertEquals(3, d3.getDepth());
		assertEquals(3, d4.getDepth());
		assertEquals(4, d5.getDepth());
		assertEquals(4, d6.getDepth());

		// Changing only the root cascades one level per constraint, so every descendant shifts by
		// the same 100.
		d1.setDepth(101);
		assertEquals(101, d1.getDepth());
		assertEquals(102, d2.getDepth());
		assertEquals(103, d3.getDepth());
		assertEquals(103, d4.getDepth());
		assertEquals(104, d5.getDepth());
		assertEquals(104, d6.getDepth());

		// Moving d6 under d5 changes no depth directly; the expected 105 (d5's 104 + 1) relies on
		// d5's constraint rerunning once its children list changes.
		d4.removeChild(d6);
		d5.addChild(d6);

		assertEquals(101, d1.getDepth());
		assertEquals(102, d2.getDepth());
		assertEquals(103, d3.getDepth());
		assertEquals(103, d4.getDepth());
		assertEquals(104, d5.getDepth());
		assertEquals(105, d6.getDepth());
	}

	public void testRunCounter()
	{
		// Construction runs the Run Counter constraint once, so the counter already reads 1 before
		// any input is set.
		RunCounter counter = new RunCounter();
		assertEquals(1, counter.getCounter());
		counter.setInput(1);
		assertEquals(2, counter.getCounter());
		assertEquals(1, counter.getOutput());
		// Three more distinct inputs add three runs, giving 2 + 3 = 5, and output mirrors the last
		// input, 29.
		counter.setInput(9);
		counter.setInput(19);
		counter.setInput(29);
		assertEquals(5, counter.getCounter());
		assertEquals(29, counter.getOutput());

	}

	/**
	 * Tests multiple threads accessing a cosi based object.
	 */
	public void testCosiThreading()
	{
		// Five independent objects, each with its own properties and constraints, run
		// concurrently; what they share is the static Propagator.
		ThreadingTest tt1 = new ThreadingTest("TT1");
		ThreadingTest tt2 = new ThreadingTest("TT2");
		ThreadingTest tt3 = new ThreadingTest("TT3");
		ThreadingTest tt4 = new ThreadingTest("TT4");
		ThreadingTest tt5 = new ThreadingTest("TT5");

		Thread threadTwo = new Thread(tt1);
		Thread threadThree = new Thread(tt2);
		Thread threadFour = new Thread(tt3);
		Thread threadFive = new Thread(tt4);
		Thread threadSix = new Thread(tt5);

		threadTwo.start();
		threadThree.start();
		threadFour.start();
		threadFive.start();
		threadSix.start();

		// Polls once a second until all five threads have finished; an interrupt only prints its
		// stack trace and the wait continues.
		while (threadTwo.isAlive() || threadThree.isAlive() || threadFour.isAlive() || threadFive.isAlive() || threadSix.isAlive())
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// 4500 = 100+200+300 ... 900
		assertEquals(4500, tt1.getTotal());
		assertEquals(4500, tt2.getTotal());
		assertEquals(4500, tt3.getTotal());
		assertEquals(4500, tt4.getTotal());
		assertEquals(4500, tt5.getTotal());


	}

	public void testCosiPropertyThreading()
	{
		final CosiPropertyThreadTest cptt = new CosiPropertyThreadTest();
		// t1 writes 0 through 100000, and t2 writes 200000 down through 100000, so whichever
		// thread writes last, the final number is 100000.
		Thread t1 = new Thread(new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < 100001; i++)
				{
					cptt.setNumber(i);
				}
				System.out.println(this + " is done");
			}
		}, "Sets from 0 upto 100001");
		Thread t2 = new Thread(new Runnable()
		{
			public void run()
			{
				for (int i = 200000; i > 99999; i--)
				{
					cptt.setNumber(i);
				}
				System.out.println(this + " is done");
			}
		}, "Sets from 200000 downto 99999");

		t1.start();
		t2.start();

		while (t1.isAlive() || t2.isAlive())
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// Passes only if the Set result constraint's final run saw that last number, whatever the
		// interleaving of the two threads.
		assertEquals(100000, cptt.getResult());
	}

	public void testPropertyChangeDoesntDisableCosi()
	{
		final CosiInt lInt = new CosiInt(0);
		assertEquals(lInt.get(), new Integer(0));
		// The constraint reads lInt and writes lInt + 1, so an outside set(n) is expected to
		// settle at n + 1; adding it runs it once, turning 0 into 1.
		Propagator.addConstraint(new Constraint(this, "Property Change JUnit Test")
		{
			@Override
			public void run()
			{
				lInt.set(lInt.get() + 1);
			}
		});
		assertEquals(lInt.get(), new Integer(1));

		final CosiPropertyChangeSupport lSupport1 = new CosiPropertyChangeSupport(this);
		final CosiPropertyChangeSupport lSupport2 = new CosiPropertyChangeSupport(this);

		// Inside this listener propagation must still work: set(2) settles at 3, the nested fire
		// reaches listener two, whose set(30) settles at 31, and afterwards set(7) settles at 8,
		// so a nested listener does not leave propagation switched off.
		lSupport1.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				lInt.set(2);
				Assert.assertEquals(lInt.get(), new Integer(3));
				lSupport2.firePropertyChange(new PropertyChangeEvent(this, "cng", true, false));
				lInt.set(7);
				Assert.assertEquals(lInt.get(), new Integer(8));
			}

		});
		lSupport2.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				lInt.set(30);
				Assert.assertEquals(lInt.get(), new Integer(31));
			}
		});
		// Fired outside any constraint, so both listeners run while propagation is active.
		lSupport1.firePropertyChange(new PropertyChangeEvent(this, "cng", true, false));
	}

	public void testPropertyChangeDisablesCosiWhenPropagating()
	{
		final CosiInt lShouldDepend = new CosiInt(0);
		final CosiInt lShouldNotDepend1 = new CosiInt(0);
		final CosiInt lShouldNotDepend2 = new CosiInt(0);
		Assert.assertEquals(lShouldDepend.get(), new Integer(0));
		final CosiPropertyChangeSupport lSupport1 = new CosiPropertyChangeSupport(this);
		final CosiPropertyChangeSupport lSupport2 = new CosiPropertyChangeSupport(this);
		lSupport1.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				// When this listener runs inside a constraint, the test expects this read not to
				// become a dependency of that constraint.
				lShouldNotDepend1.get();
				lSupport2.firePropertyChange(evt);
			}
		});
		lSupport2.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				lShouldNotDepend2.get();
			}
		});

		Assert.assertEquals(new Integer(0), lShouldDepend.get());
		// Running this constraint fires lSupport1, which reads lShouldNotDepend1 and fires
		// lSupport2, which reads lShouldNotDepend2, all while the constraint is running; only
		// lShouldDepend is read by the constraint itself.
		Propagator.addConstraint(new Constraint(this, "Property Change JUnit Test")
		{
			@Override
			public void run()
			{
				lShouldDepend.set(lShouldDepend.get() + 1);
				lSupport1.firePropertyChange(new PropertyChangeEvent(this, "cng", true, false));
			}
		});
		Assert.assertEquals(new Integer(1), lShouldDepend.get());

		// If either listener read had been recorded as a dependency, this set would rerun the
		// constraint and raise lShouldDepend to 2.
		lShouldNotDepend1.set(1);
		Assert.assertEquals(new Integer(1), lShouldDepend.get());

		lShouldNotDepend2.set(1);
		Assert.assertEquals(new Integer(1), lShouldDepend.get());

	}

	/**
	 * This test checks that constraints that explicitly keep a value current in the odd 
	 * case make sure that those constraints are allowed to run.
	 */
	public void testKeepCurrentConstraint()
	{
		// The object's constraint moves any odd number up to the next even one: 7 becomes 8, 10
		// stays 10, 11 becomes 12.
		final KeepCurrentConstraintTest shouldBeLegal = new KeepCurrentConstraintTest();
		shouldBeLegal.setNumber(7);
		Assert.assertEquals(8, shouldBeLegal.getNumber());
		shouldBeLegal.setNumber(10);
		Assert.assertEquals(10, shouldBeLegal.getNumber());
		shouldBeLegal.setNumber(11);
		Assert.assertEquals(12, shouldBeLegal.getNumber());
	}

	/**
	 * This test covers how nested constraints interact when the top level object
	 * is in a state where it lies about it's equality. and the child lies about it's
	 * equality though in a different way.
	 */
	public void testNestedEqualsObjectsGetConstraints()
	{
		// The parent's constructor builds a child; both are equal to anything and hash to 0, so
		// any lookup keyed on equality sees them as the same object.
		AlwaysEqualsSameHash test = new AlwaysEqualsSameHash();
		Assert.assertTrue("If this fails then the child of AlwaysEqualsSameHash has eaten the constraint that the parent should get." , test.fConstraintInitialized);
		Assert.assertTrue("If this fails then the child of AlwaysEqualsSameHash has eaten the constraint that the parent should get." , test.fChild.fConstraintInitialized);
	}

	/**
	 * Checks that an object whose hash code changes during initialization
	 * isn't left behind among the uninitialized objects.
	 */
	public void testHashCodeChangeMemoryLeak()
	{
		// The constructor calls completeInitialization twice while hashCode returns a new value on
		// every call, so any hash-keyed entry for this object keeps moving; the assert expects
		// Cosi's uninitialized set to be empty afterwards.
		new IncrementingHashCode();
		Assert.assertTrue("The changing hashcode doesn't create an orphan in the Cosi Hashmap.",Cosi.getUnitializedObjects().isEmpty());
	}

	/**
	 * Make sure that we can suppress priorities in property change listeners that happen during
	 * the suppression.
	 */
	public void testSuppressPriorityDuringCompleteSuppression()
	{
		final CosiString lValToPrint = new CosiString("First Invocation");
		Propagator.addConstraint(new Constraint(this, "Print Value")
		{
			@Override
			public void run()
			{
				System.out.println(lValToPrint.get());
				suppressingPriorityCount++;
			}

			// Places this constraint at priority 5, the level the listener below disables and
			// re-enables.
			@Override
			protected int getPriority()
			{
				return 5;
			}
		});
		// This doubles as a test for constraints whose priorities aren't suppressed during the priority run
		// They should run once during the addition.
		Assert.assertEquals(1, suppressingPriorityCount);
		final CosiPropertyChangeSupport lSupport = new CosiPropertyChangeSupport(this);
		lSupport.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				// While priority 5 is disabled, changing lValToPrint must not run Print Value, and
				// the test expects re-enabling inside the listener not to run it yet either, so
				// the count stays 1 at both checks.
				Propagator.disablePriority(5);
				lValToPrint.set("Set during priority disablement and property change.");
				Assert.assertEquals(1, suppressingPriorityCount);
				Propagator.enablePriority(5);
				Assert.assertEquals(1, suppressingPriorityCount);
			}
		});
		// We test the suppress on property changes here
		Propagator.addConstraint(new Constraint(this, "Fires Property Change")
		{
			@Override
			public void run()
			{
				// Adding this constraint runs it, which fires the listener from inside a
				// constraint; the expected count of 2 means the deferred Print Value run happens
				// exactly once by the time addConstraint returns.
				lSupport.firePropertyChange(new PropertyChangeEvent(this, "pc", null, new Object()));
			}
		});
		Assert.assertEquals(2, suppressingPriorityCount);
	}

	public void testSuppressingDoesntBreakInitializingConstraints()
	{
		final CosiString lValToPrint = new CosiString("First Invocation");
		final CosiInt lRunCount = new CosiInt(0);
		final CosiPropertyChangeSupport lSupport = new CosiPropertyChangeSupport(this);
		// Each firing of this listener adds a new constraint; one firing outside any constraint
		// should run it on addition (count 1), and changing lValToPrint, which it read, should
		// rerun it (count 2).
		lSupport.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				System.out.println("PC fired");
				Propagator.addConstraint(new Constraint(this, "Print Value")
				{
					@Override
					public void run()
					{
						System.out.println(lValToPrint.get());
						// The expected counts rely on this getWithoutDependencies read not making
						// lRunCount a dependency, otherwise the constraint's own increment could
						// make it run again.
						lRunCount.set(lRunCount.getWithoutDependencies() + 1);
					}
				});
				System.out.println("Constraint Added");
			}
		});
		Assert.assertEquals(0, lRunCount.get().intValue());
		lSupport.firePropertyChange(new PropertyChangeEvent(this, "pc", null, new Object()));
		Assert.assertEquals(1, lRunCount.get().intValue());
		lValToPrint.set("Should Cause PC");
		Assert.assertEquals(2, lRunCount.get().intValue());
	}

	/**
	 * This is similar to the previous test, only this one fires the property change
	 * from inside a constraint.
	 */
	public void testSuppressingDoesntBreakInitializingConstraints2()
	{
		final CosiString lValToPrint = new CosiString("First Invocation");
		final CosiInt lRunCount = new CosiInt(0);
		final CosiPropertyChangeSupport lSupport = new CosiPropertyChangeSupport(this);
		lSupport.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				System.out.println("PC fired");
				Propagator.addConstraint(new Constraint(this, "Print Value")
				{
					@Override
					public void run()
					{
						System.out.println(lValToPrint.get());
						lRunCount.set(lRunCount.getWithoutDependencies() + 1);
					}
				});
				System.out.println("Constraint Added");
			}
		});
		Assert.assertEquals(0, lRunCount.get().intValue());
		// Here the listener, and so the nested addConstraint, runs while this outer constraint is
		// still running; haverun makes any second run of the outer constraint throw, since the
		// test expects it to record no dependencies.
		Propagator.addConstraint(new Constraint(this, "Fire PC during constraint")
		{
			boolean haverun = false;
			@Override
			public void run()
			{
				if (haverun)
				{
					throw new IllegalStateException("I should have no dependencies, so I should only run once.");
				}
				lSupport.firePropertyChange(new PropertyChangeEvent(this, "pc", null, new Object()));
				haverun = true;
			}
		});
		// The inner constraint must still run when added from inside the outer one, and the later
		// change to lValToPrint must reach it without rerunning the outer constraint.
		Assert.assertEquals(1, lRunCount.get().intValue());
		lValToPrint.set("Should Cause PC");
		Assert.assertEquals(2, lRunCount.get().intValue());
	}

	/**
	 * In this test you'll be able to see what happens when a stale
	 * dependency is created and the state of the dependency changes.
	 */
	public void testStaleDependenciesAreRemoved()
	{
		final CosiInt fRunCount = new CosiInt(0);
		final CosiInt fStaleInt = new CosiInt(1);
		final CosiInt fSecondInt = new CosiInt(10);
		final CosiBoolean fAccessStale = new CosiBoolean(true);
		Propagator.addConstraint(new Constraint(this, "Create a Stale Dependency")
		{
			@Override
			public void run()
			{
				fRunCount.set(fRunCount.getWithoutDependencies() + 1);
				// Which property is read depends on fAccessStale: the first run reads fAccessStale
				// and fStaleInt, the second reads fAccessStale and fSecondInt.
				if (fAccessStale.get())
				{
					fStaleInt.get();
				}
				else
				{
					fSecondInt.get();
				}
			}
		});
		Assert.assertEquals("Adding the constraint should run it.", 1, fRunCount.get().intValue());
		fAccessStale.set(false);
		Assert.assertEquals("Changing the boolean should cause the constraint to run.", 2, fRunCount.get().intValue());
		// fStaleInt was read only in the first run; the unchanged count of 2 expects dependencies
		// to be rebuilt from the latest run.
		fStaleInt.set(5);
		Assert.assertEquals("The stale dependency recorded the first run shouldn't cause a new run.", 2, fRunCount.get().intValue());
	}

	public void testConstraintDoesntRetainProperty()
	{
		final CosiInt lRunCount = new CosiInt(0);
		Assert.assertEquals("Make sure wierdness isn't happening.", 0, lRunCount.get().intValue());
		// A property holding another property; the constraint reads both the outer CosiObject and
		// the inner CosiBoolean, a two-level dependency.
		final CosiObject<CosiBoolean> lContainsCollectable = new CosiObject<CosiBoolean>(new CosiBoolean(false));
		// Tracks the first inner CosiBoolean; apart from this weak reference it is held only
		// through lContainsCollectable and whatever Cosi records about it.
		WeakReference<CosiBoolean> lTmpReference = new WeakReference<CosiBoolean>(lContainsCollectable.get());
		Propagator.addConstraint(new Constraint(this, "Shouldn't retain fShouldBeCollectable")
		{
			@Override
			public void run()
			{
				lRunCount.set(lRunCount.getWithoutDependencies() + 1);
				lContainsCollectable.get().get();
			}

		});
		Assert.assertEquals("We've run once when we added the constraint.", 1, lRunCount.get().intValue());
		// Now we'll make sure the property hasn't become uncollectable
		System.gc();
		// The inner boolean is still held by lContainsCollectable, so it must survive this
		// collection.
		Assert.assertFalse("Garbage Collected the weak reference prematurely.", lTmpReference.get() == null);
		// Now we'll make sure that the property we created hasn't gone changed yet.
		Assert.assertFalse("Just makin' sure the state is as expected.", lContainsCollectable.get().get());
		lContainsCollectable.get().set(true);
		Assert.assertEquals("Changing the second level dependency caused propagation.", 2, lRunCount.get().intValue());
		Assert.assertTrue("The changed property has the expected value.", lContainsCollectable.get().get());

		// Replacing the inner boolean reruns the constraint, which now reads the new one; the
		// first boolean then stays reachable only if the constraint's dependency records still
		// hold it strongly.
		lContainsCollectable.set(new CosiBoolean(false));

		Assert.assertEquals("Changing the first level dependency caused a run.", 3, lRunCount.get().intValue());
		System.gc();
		Assert.assertNull("A constraint retained a reference to a property that it no longer depends on.", lTmpReference.get());

	}

	/**
	 * Checks that a constraint can be collected once nothing but the Cosi
	 * engine refers to it.
	 */
	public void testConstraintCollectableWhenPropertiesCollectable()
	{
		Constraint fTemp = new Constraint(this, "Should be collected once properties are collectable")
		{
			private final CosiBoolean bool = new CosiBoolean(false);

			@Override
			public void run()
			{
				bool.get();
			}
		};
		WeakReference<Constraint> lTmpReference = new WeakReference<Constraint>(fTemp);
		Propagator.addConstraint(fTemp);
		System.gc();
		Assert.assertTrue("Can't collect yet.", lTmpReference.get() != null);
		// Clearing the only local reference leaves the constraint reachable only through Cosi's
		// own records, which the next assert expects not to keep it alive.
		fTemp = null;
		System.gc();
		Assert.assertNull("The Constraint shouldn't be retained by the Cosi at all.", lTmpReference.get());
	}

	/**
	 * Checks that two threads updating interdependent constraints don't
	 * deadlock the propagator.
	 */
	public void testCosiDeadlock()
	{
		final CosiInt i1 = new CosiInt(0);
		final CosiInt i2 = new CosiInt(0);
		final CosiInt ci2 = new CosiInt(1);
		final CosiInt ci3 = new CosiInt(1);
		// Both constraints compute i1 + i2, one into ci2 and one into ci3, reading the inputs in
		// opposite orders; adding them replaces the initial 1s with 0.
		Propagator.addConstraint(new SumConstraint(this, ci2, i1, i2));
		Propagator.addConstraint(new SumConstraint(this, ci3, i2, i1));
		Assert.assertEquals("Constraints weren't bootstrapped.", 0, i1.get().intValue());
		Assert.assertEquals("Constraints weren't bootstrapped.", 0, i2.get().intValue());
		Thread thread1 = new Thread("i1 Incrementer Thread")
		{
			@Override
			public void run()
			{
				for (int i = 0; i < 1000; i++)
				{
					i1.increment();
					System.out.println(this + " " + i1);
				}
				System.out.println(this + " done.");
			}
		};
		Thread thread2 = new Thread("i2 Incrementer Thread")
		{
			@Override
			public void run()
			{
				for (int i = 0; i < 1000; i++)
				{
					i2.increment();
				}
				System.out.println(this + " done.");
			}
		};
		thread1.start();
		thread2.start();
		// Each join waits up to 10000 ms, so the worst total wait is 20000 ms, the figure reported
		// in the failure message.
		int lTmpTimeout = 10000;
		try
		{
			thread1.join(lTmpTimeout);
			thread2.join(lTmpTimeout);
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
			Assert.fail("Main Thread Inturrupted.");
		}
		if (thread1.isAlive() || thread2.isAlive())
		{
			Assert.fail("Encountered a Deadlock in the Core Cosi. Timeout was " + (lTmpTimeout * 2) +
					"[ms] increase this if the failure appears supurflous.");
		}
		// Each thread is the only writer of its own property and increments it 1000 times, so both
		// sums must end at 1000 + 1000 = 2000.
		Assert.assertEquals("i1 wasn't what we expected.", 1000, i1.get().intValue());
		Assert.assertEquals("i2 wasn't what we expected.", 1000, i2.get().intValue());
		Assert.assertEquals("o1 wasn't what we expected.", 2000, ci2.get().intValue());
		Assert.assertEquals("o2 wasn't what we expected.", 2000, ci3.get().intValue());
		System.out.println("All done");
	}

	/**
	 * Writes the sum of its inputs into fo1; each input is read with get, so the tests expect a
	 * change to any input to rerun it.
	 */
	private static class SumConstraint extends Constraint
	{
		private final CosiInt fo1;
		private final CosiInt[] fInts;

		/**
		 * An empty ints array makes the sum, and so fo1, 0.
		 */
		public SumConstraint(Object constrainer, CosiInt o1, CosiInt... ints)
		{
			super(constrainer, "Sums a bunch of ints");
			fo1 = o1;
			fInts = ints;
		}

		@Override
		public void run()
		{
			int sum = 0;
			for (CosiInt i : fInts)
			{
				sum +=i.get();
			}
			fo1.set(sum);

		}
	}

	private static class IncrementingHashCode
	{
		int hash = 0;
		public IncrementingHashCode()
		{
			Cosi.completeInitialization(this, Object.class);
			Cosi.completeInitialization(this, IncrementingHashCode.class);
		}
		@Override
		public int hashCode()
		{
			// Pre-increments, so the first call returns 1 and each later call a larger value; no
			// two calls return the same hash.
			return ++hash;
		}
		@Override
		public String toString()
		{
			return "HashCode: " + hash;
		}
	}
	
	
	/**
	 * Counts Print Value runs; a field rather than a local so the anonymous constraint can change
	 * it, and per instance, so it starts at 0 in each test method.
	 */
	private int suppressingPriorityCount = 0;


	/**
	 * This class is to test what happens when a child has
	 * the same hashcode and equality as it's parent
	 */
	public class AlwaysEqualsSameHash
	{
		public boolean fConstraintInitialized = false;
		public AlwaysEqualsSameHash fChild = null;

		public AlwaysEqualsSameHash()
		{
			// The public constructor builds a parent; the private one called with false builds the
			// leaf child, so nesting stops after one level.
			this(true);
		}

		/**
		 * The constraint is registered through Cosi.delayInitialization and must not run until
		 * completeInitialization is called for this object; the asserts check it stays false
		 * before that call, including across the child's whole construction in between.
		 */
		private AlwaysEqualsSameHash(boolean create)
		{
			Assert.assertFalse("Constraint starts off unitialized", fConstraintInitialized);
			Constraint someTemp = new Constraint(this, "Set Constraint Initialized to True")
			{
				@Override
				public void run()
				{
					fConstraintInitialized = true;
				}
			};
			Cosi.delayInitialization(someTemp);
			Assert.assertFalse("Constraint still unitialized", fConstraintInitialized);

			if (create)
			{
				// The child completes its own initialization here; because equals and hashCode
				// make parent and child indistinguishable, the following check verifies the child
				// did not run the parent's delayed constraint.
				fChild = new AlwaysEqualsSameHash(false);
				Assert.assertTrue("Child initializes it's constraints", fChild.fConstraintInitialized);
			}

			Assert.assertFalse("Constraint not initialized by initializing the child", fConstraintInitialized);
			Cosi.completeInitialization(this, AlwaysEqualsSameHash.class);
			Assert.assertTrue("Initialized constraint finally", fConstraintInitialized);
		}

		@Override
		public boolean equals(Object obj)
		{
			return true;
		}

		@Override
		public int hashCode()
		{
			return 0;
		}
	}


	/**
	 * This is the test class that sets the number field and keeps it current
	 * so that we can make sure that keepCurrent constraints get run.
	 */
	public class KeepCurrentConstraintTest
	{
		/**
		 * Holds the value the constraint keeps even; the test reads and writes it only through
		 * getNumber and setNumber.
		 */
		private CosiInt number = new CosiInt(0);
		public KeepCurrentConstraintTest()
		{
			Propagator.addConstraint(new Constraint(this, "Set number to even")
			{
				@Override
				public void run()
				{
					int i = KeepCurrentConstraintTest.this.number.get();
					// For a negative odd number i % 2 is -1, so such values are left unchanged;
					// otherwise the write of ++i leaves an even value, which needs no further
					// change.
					if (i % 2 == 1)
					{
						KeepCurrentConstraintTest.this.setNumber(++i);
					}
				}
			});
		}

		public int getNumber()
		{
			return number.get();
		}

		public void setNumber(int num)
		{
			number.set(num);
		}
	}

	/**
	 * Copies number into result through a single constraint; the two threads of
	 * testCosiPropertyThreading write through setNumber and the test reads through getResult.
	 */
	private class CosiPropertyThreadTest
	{
		private CosiInt number = new CosiInt(0);
		private CosiInt result = new CosiInt(0);
		private CosiPropertyThreadTest()
		{
			Propagator.addConstraint(new Constraint(this, "Set result")
			{
				@Override
				public void run()
				{
					result.set(number.get());
				}
			});
		}
		public void setNumber(int num)
		{
			number.set(num);
		}
		public int getResult()
		{
			return result.get();
		}

	}

	/**
	 * Keeps track of some set values. These are kept consistent.
	 */
	public class ThreadingTest implements Runnable
	{
		private String name;
		private CosiInt value1 = new CosiInt(0);
		private CosiInt value2 = new CosiInt(0);
		private CosiInt value3 = new CosiInt(0);
		private CosiInt total = new CosiInt(0);


		/**
		 * Chains value1 into value2 and value2 into value3 through two constraints, so after a set
		 * on value1 all three are expected to be equal.
		 */
		public ThreadingTest(String name)
		{
			Propagator.addConstraint(new Constraint(this, "Set value2")
			{
				@Override
				public void run()
				{
					value2.set(value1.get());
				}
			});

			Propagator.addConstraint(new Constraint(this, "Set value3")
			{
				@Override
				public void run()
				{
					value3.set(value2.get());
				}
			});

			this.name = name;
		}

		/**
		 * Exercises the threads by changing the values a bunch of times.  The
		 * three consistent values should never conflict.
		 */
		public void run()
		{
			for (int i = 1; i < 1000; i++)
			{
				// The one-millisecond sleep after each set gives the other ThreadingTest threads a
				// chance to interleave.
				value1.set(i);

				try
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				// every hundred numbers, add value3 to the total.

				if(i % 100 == 0){
					//get the current value of the total
					int currentTotal = total.get();
					//get the value of value3
					int currentValue = value3.get();
					// Runs at i = 100, 200, ..., 900; the total reaches 4500 only if value3
					// already equals i here, meaning propagation finished before set returned.
					// Only this thread writes total, so the read-then-set is not raced.
					total.set(currentTotal + currentValue);
				}
			}
		}


		public int getCount()
		{
			return value1.get();
		}

		public int getTotal()
		{
			return total.get();
		}

		@Override
		public String toString(){
			return name;
		}
	}

	/**
	 * This code is here to show setting the value of three consistent
	 * variables, and keeping count of when the values were reset.
	 */
	public class RunCounter
	{
		private CosiInt input = new CosiInt(0);
		private CosiInt output = new CosiInt(0);
		private CosiInt counter = new CosiInt(0);

		public RunCounter()
		{
			Propagator.addConstraint(new Constraint(this, "Run Counter")
			{
				@Override
				public void run()
				{
					output.set(input.get());
					// The constraint reads and writes counter; the expected counts show that this
					// write to its own dependency does not make it run again.
					counter.set(counter.get() + 1);
				}
			});
		}

		public void setInput(int num)
		{
			input.set(num);
		}

		public int getOutput()
		{
			return output.get();
		}

		public int getCounter()
		{
			return counter.get();
		}
	}

	/**
	 * This code shows that when a CosiInt is changed the other parts
	 * of the constraint are updated.
	 */
	public class DepthCounter
	{
		/**
		 * Starts at 1, so a node never given a parent keeps depth 1 unless setDepth is called.
		 */
		private final CosiInt depth = new CosiInt(1);

		/**
		 * The Depth Count constraint iterates this list; the test expects children added or
		 * removed later to be reached, which depends on the constraint noticing changes to this
		 * CosiList.
		 */
		private final List<DepthCounter> children = CosiList.vector();

		public DepthCounter()
		{
			// immediately add a constraint to look after our children
			Propagator.addConstraint(new Constraint(this, "Depth Count")
			{
				@Override
				public void run()
				{
					for (Iterator<DepthCounter> iter = children.iterator(); iter.hasNext();)
					{
						DepthCounter counter = iter.next();
						// Each parent pushes its own depth plus one into every child and reads its
						// depth as it does so, so a change to a parent cascades down the tree one
						// level per constraint.
						counter.setDepth(getDepth() + 1);
					}
				}
			});
		}

		public void addChild(DepthCounter counter)
		{
			children.add(counter);
		}
		public void removeChild(DepthCounter counter)
		{
			// A removed child keeps the depth it last received; nothing here resets it.
			children.remove(counter);
		}

		public int getDepth()
		{
			return depth.get();
		}

		public void setDepth(int newDepth)
		{
			depth.set(newDepth);
		}
	}
}
