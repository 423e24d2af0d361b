package edu.belsavel.orbitplanner;

import edu.belsavel.cobra.Tie;
import edu.belsavel.hst.orbitplanner.trans.TransClient;

/**
 * The base class for an implementation of the OrbitPlanner CORBA server.
 *
 */

public abstract class OrbitPlannerCobraImpl {
    /* Communications stuff */

    protected Tie fTie = null; // used to interact with the framework
    protected boolean fCobraAlive = false;

    /**
     * Sets the <code>Tie</code> instance for use in finding out what other
     * services have registered with the <code>FrameWork</code>.
     *
     * @param tie a Tie instance
     */
    public void setTie(Tie tie) {
        fTie = tie;
        // The connection is reported alive only if an ORB already exists when the Tie is set.
        // Setting a Tie before the ORB leaves the flag false.
        if (TransClient.sStaticOrb != null) {
            fCobraAlive = true;
        }
    }

    /**
     * Gets the <code>Tie</code> instance used in finding out what other services
     * have registered with the <code>FrameWork</code>.
     *
     * @return the Tie instance for this orbit planner
     */
    public Tie getTie() {
        return fTie;
    }

    /**
     * query to see if we are still connected to COBRA through an ORB.
     *
     * @return TRUE if the ORB is still active, FALSE if it is dead
     */
    public boolean isCobraAlive() {
        return fCobraAlive;
    }

    /**
     * Marks the connection dead only while an ORB exists. Once released, the Tie is cleared, and
     * later calls do nothing.
     */
    protected void releaseTie() {
        if (fTie != null) {
            if (TransClient.sStaticOrb != null) {
                fCobraAlive = false;
            }
            fTie = null;
        }
    }

    /**
     * Releasing the Tie here means that after cleanup, getTie returns null until setTie is called
     * again.
     */
    public void cleanup() {
        releaseTie();
    }
}
