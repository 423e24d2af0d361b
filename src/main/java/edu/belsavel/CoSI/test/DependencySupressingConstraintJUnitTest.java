package edu.belsavel.CoSI.test;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.CoSI.CosiPropertyChangeSupport;
import edu.belsavel.CoSI.DependencySupressingConstraint;
import edu.belsavel.CoSI.Propagator;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;

import junit.framework.Assert;
import junit.framework.TestCase;

public class DependencySupressingConstraintJUnitTest extends TestCase {

  private int fSuppressedRunCount = 0;
  private int fDesiredRunCount = 0;

  int fSupressionRunCount = 0;
  int fNormalRunCount = 0;

  private final CosiInt fGCInt = new CosiInt(0);
  private WeakReference<DependencySupressingConstraint> fShouldGC = null;

  public void testSupressionWorks() {
    final CosiInt lAccessMe = new CosiInt(0);
    final CosiInt lChangeMe = new CosiInt(0);

    DependencySupressingConstraint constraint = new DependencySupressingConstraint(this, "Shouldn't ever rerun.") {
      @Override
      protected void runWithoutDependencyTracking() {
        System.out.println("Running Supressing Constraint");
        // Reads inside runWithoutDependencyTracking are not tracked, so later changes to lAccessMe
        // never rerun this constraint; only explicit run() calls update lChangeMe.
        lChangeMe.set(lAccessMe.get() + 1);
        lChangeMe.set(lAccessMe.get() + 2);
      }
    };
    assertEquals(0, lAccessMe.get().intValue());
    assertEquals(0, lChangeMe.get().intValue());

    constraint.run();
    assertEquals(0, lAccessMe.get().intValue());
    // The second set wins, so lChangeMe ends at lAccessMe + 2, here 0 + 2.
    assertEquals(2, lChangeMe.get().intValue());

    lAccessMe.set(30);
    assertEquals(30, lAccessMe.get().intValue());
    assertEquals(2, lChangeMe.get().intValue());

    // Changing lAccessMe alone left lChangeMe at 2; this explicit run gives 30 + 2 = 32.
    constraint.run();
    assertEquals(30, lAccessMe.get().intValue());
    assertEquals(32, lChangeMe.get().intValue());
  }

  public void testSupressionWorksWithDependenciesDisabled() {
    final CosiInt lSupressedDependency = new CosiInt(0);
    final CosiInt lDesiredDependeny = new CosiInt(0);
    final CosiPropertyChangeSupport lPCSupport = new CosiPropertyChangeSupport(this);
    lPCSupport.addPropertyChangeListener(new DependencySupressingConstraint(this, "I would normally depend on lSuppressedDependency") {
      @Override
      protected void runWithoutDependencyTracking() {
        lSupressedDependency.get();
        fSuppressedRunCount++;
      }
    });

    assertEquals(0, fSuppressedRunCount);

    Propagator.addConstraint(new Constraint(this, "I should only depend on lDesiredDependency") {
      public void run() {
        lDesiredDependeny.get();
        lPCSupport.firePropertyChange(new PropertyChangeEvent(this, "bob", null, null));
        fDesiredRunCount++;
      }
    });

    // This is only one because the DependencySupressingConstraint supresses it's own reruns.
    assertEquals(1, fSuppressedRunCount);
    assertEquals(1, fDesiredRunCount);

    // Neither constraint recorded lSupressedDependency, so this set must trigger no reruns and
    // both counters stay at 1.
    lSupressedDependency.set(1);
    // These should not rerun.
    assertEquals(1, fSuppressedRunCount);
    assertEquals(1, fDesiredRunCount);
  }


  /**
   * DependencySupressingConstraint should run differently than the base Constraint
   * in the case of objects and properties that it depends upon being fired.  The
   * code that calls supressedFireXXX methods should NOT be immediately rerun, but
   * instead wait until the the next draining of the Propagator has started.
   */

  public void testPropagationIsDeferred() {
    final CosiInt lAccessMe = new CosiInt(0);
    final CosiInt lChangeMe = new CosiInt(0);

    DependencySupressingConstraint constraint = new DependencySupressingConstraint(this, "Shouldn't ever rerun.") {
      @Override
      protected void runWithoutDependencyTracking() {
        System.out.println("Running Supressing Constraint");
        fSupressionRunCount++;
        lChangeMe.set(lAccessMe.get() + 1);
        lChangeMe.set(lAccessMe.get() + 2);
      }
    };
    assertEquals(0, lAccessMe.get().intValue());
    assertEquals(0, lChangeMe.get().intValue());
    assertEquals("Instantiation shouldn't cause a run.", 0, fSupressionRunCount);

    constraint.run();
    assertEquals("Running should cause a run.", 1, fSupressionRunCount);
    assertEquals(0, lAccessMe.get().intValue());
    assertEquals(2, lChangeMe.get().intValue());

    // Add a constraint that should depend on lChangeMe, and increment normal run count.
    Propagator.addConstraint(new Constraint(this, "Run once each time supressing constraint runs.") {
      public void run() {
        fNormalRunCount++;
        System.out.println("Change Me is: " + lChangeMe.get());
      }
    });
    // The normal Constraint should only run once
    assertEquals(1, fNormalRunCount);

    lAccessMe.set(3);
    constraint.run();
    // lChangeMe should have changed twice as much, but because the second
    // get/set was suppressed, it should have only changed 3 instead of 6.
    assertEquals(5, lChangeMe.get().intValue());

    // This shows that the normal Constraint is only run when the Propgator is
    // draining, when it is idle waiting for other constraints and objects to
    // add themselves to the Propagator.
    assertEquals(2, fNormalRunCount);
  }

  /**
   * DependencySupressingConstraints should run after all normal Constraints are
   * completed while the Propagator is draining.
   */
  public void testPropagationIsDeferredWhenDependenciesAreSuppressed() {
    final CosiInt fInt = new CosiInt(0);

    final Runnable lRunDependencySuppressingConstraint = new Runnable() {
      public void run() {
        Propagator.addConstraint(new DependencySupressingConstraint(this, "I should be run outside all other constraints") {
          @Override
          protected void runWithoutDependencyTracking() {
            fInt.set(10);
          }
        });
      }
    };

    // This constraint should finish before the DependencySuppressingConstraint
    Propagator.addConstraint(new Constraint(this, "I should complete before the DependencySuppressingConstraint is Run") {
      public void run() {

        // The suppressing constraint is added while dependency tracking is off, so it is queued
        // and must wait until this enclosing constraint finishes.
        Propagator.runWithoutDependencies(lRunDependencySuppressingConstraint);

        // The Propagator should not have been drained yet, so fInt should not have been changed
        Assert.assertEquals(0, ((Integer) fInt.getWithoutDependencies()).intValue());
      }
    });

    // If the Propagator was not being drained while dependencies were supressed, then fInt here will be 0
    assertEquals(10, fInt.get().intValue());
  }

  public void testPropagationIsDeferredWhenDependenciesAreSuppressed2() {
    final CosiInt fInt = new CosiInt(0);

    // This constraint should finish before the DependencySuppressingConstraint
    Propagator.addConstraint(new Constraint(this, "I should complete before the DependencySuppressingConstraint is Run") {
      public void run() {

        // Calling run() directly inside a running constraint must still defer the body, so fInt
        // stays 0 until the outer constraint returns.
        new DependencySupressingConstraint(this, "I should be run outside all other constraints") {
          @Override
          protected void runWithoutDependencyTracking() {
            fInt.set(10);
          }
        }.run();

        // The Propagator should not have been drained yet, so fInt should not have been changed
        Assert.assertEquals(0, ((Integer) fInt.getWithoutDependencies()).intValue());
      }
    });

    // If the Propagator was not being drained while dependencies were supressed, then fInt here will be 0
    assertEquals(10, fInt.get().intValue());
  }

  /**
   * Checks that an anonymous DependencySupressingConstraint added to the
   * Propagator runs and can afterwards be garbage collected.
   */
  public void testGarbageCollection() {
    Propagator.addConstraint(getConstraint());
    // The constraint ran exactly once on being added, raising fGCInt from 0 to 1.
    assertEquals(1, fGCInt.get().intValue());
    // The only strong reference was the one passed to addConstraint; the Propagator must not keep
    // it after the run, or the weak reference below stays set.
    System.gc();
    assertNull("Garbage collection didn't get the supressing constraint", fShouldGC.get());
  }

  /**
   * Built in a separate method so no local variable in the test keeps the constraint reachable
   * while the collector runs.
   */
  private DependencySupressingConstraint getConstraint() {
    DependencySupressingConstraint o = new DependencySupressingConstraint(this, "I should be garbage collected") {
      @Override
      protected void runWithoutDependencyTracking() {
        fGCInt.set(fGCInt.get() + 1);
      }
    };
    // A weak reference lets the test see whether the constraint was collected without itself
    // keeping it alive.
    fShouldGC = new WeakReference<>(o);
    return o;
  }

}
