package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemote;

import java.rmi.RemoteException;

/**
 * Rows are String arrays of twelve fields. OpportunityServerImpl fills them in exactly the index
 * order documented below.
 */
public interface OpportunityServer extends AptRemote {
    
    /**
     * This matches the display name that OpportunityClient passes to setServerIDandName.
     */
    public static final String SERVERNAME   = "Parallel Opportunities";

    /**
     * Returns a list of available opportunities as a list of objects (arrays of strings).
     * The element structure of each object is:
     *  0. Opportunity ID
     *  1. Opportunity name
     *  2. Base (RA)
     *  3. Base (DEC)
     *  4. Maximum Pointing Change
     *  5. Number of available orbits
     *  6. Minimum orbit (the minimum value of the available orbits) 
     *  7. The SI name (acronym)
     *  8. The SI's aperture name
     *  9. A delta_RA offset -- always 0.0
     * 10. A delta_DEC offset -- always 0.0
     * 11. The available visibility durations, separated by ':'
     * 
     * @throws RemoteException
     */
    public String[][] findOpportunities() throws RemoteException;
    
    
    /**
     * Returns a list of available opportunities matching the given Observation ID as a list of 
     * objects (arrays of strings). 
     * The element structure of each object is the same as that for findOpportunities().
     * 
     * @throws RemoteException
     */
    public String[][] findOpportunities(String obsID) throws RemoteException;
}
