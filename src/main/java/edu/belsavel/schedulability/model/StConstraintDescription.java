package edu.belsavel.schedulability.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/*
 * Implementations of objects of this interface are holders of descriptions of constraints. Note
 *  that no actual schedulability information is contained by these objects, or implied by any
 *  relationship to any object that contains schedulability information.<br>
 * <br>
 * An object of this type is composed of the following:
 * <ul>
 * <li>A descriptive name.</li>
 * <li>Collections of observer and observatory requirements.</li>
 * </ul>
 */

public class StConstraintDescription implements Comparable {

    private String fName = null;
	private Collection fObservatoryRestrictions = null;
    private Collection fObserverRequirements = null;
    private String fType = null;
    private String fToolTipText = null;

    /**
     * @param name A descriptive name for the constraint. This name will be displayed as
     * 		necessary to identify the constraint.
     * @param observerRequirements A collection of objects representing requirements for
     * 		observations of the desired object which are based upon the object's characteristics
     * 		and that of the visit.
     * @param observatoryConstraints A collection of objects representing restrictions for
	 * 		observations of the desired object which are based upon observatory operational
     * 		characteristics. These will typically vary based upon the type of the desired
     * 		object (e.g., Target) and the characteristics of the subunit of which the desired
     * 		object is a part (e.g., GroupInstance).
     * @throws StModelException If any of the observer or observatory requirements do not implement
     * 		the proper interface.
     */
    public
        StConstraintDescription(
        	String name,
            Collection observerRequirements,
            Collection observatoryConstraints
        )
    throws
    	StModelException {
        // Setter order matters. If the observer requirements check throws, the observatory
        // restrictions are never set.
        super();
        setName(name);
        setObserverRequirements(observerRequirements);
        setObservatoryRestrictions(observatoryConstraints);
    }

    /**
     * @param name A descriptive name for the constraint. This name will be displayed as
     * 		necessary to identify the constraint.
     * @param observerRequirementsStrings An array of object representing requirements for
     * 		observations of the desired object which are based upon the object's characteristics
     * 		and that of the visit.
     * @param observatoryConstraintsStrings An array of objects representing restrictions for
     * 		observations of the desired object which are based upon observatory operational
     * 		characteristics. These will typically vary based upon the type of the desired
     * 		object (e.g., Target) and the characteristics of the subunit of which the desired
     * 		object is a part (e.g., GroupInstance).
     */
    public
        StConstraintDescription(
        	String name,
            String[] observerRequirementsStrings,
            String[] observatoryConstraintsStrings
        ){
        super();
        setName(name);
        setObserverRequirements(observerRequirementsStrings);
        setObservatoryRestrictions(observatoryConstraintsStrings);
    }

    /**
     * @param type The type of the constraint (the kind of restriction it stands for), by which
     *      the windows of one constraint are found among a visit's results.
     */
    public StConstraintDescription(String name, String type, String[] observerRequirementsStrings,
            String[] observatoryConstraintsStrings) {
        this(name, observerRequirementsStrings, observatoryConstraintsStrings);
        fType = type;
    }

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object object) throws ClassCastException {
		// The object must be an instance of this object's runtime class. A null or unrelated
		// object throws ClassCastException. A base-class instance compared against a subclass
		// instance also throws, while the reverse comparison is allowed.
		if (!(this.getClass().isInstance(object))) {
			throw new ClassCastException("Input object must be of type " + this.getClass().getName() + "!");
		}
		StConstraintDescription comparisonObject = (StConstraintDescription)object;
		// Ordering uses only the name, so two descriptions with the same name compare as 0 even
		// when their requirements differ. A null name on either side throws.
		return this.getName().compareTo(comparisonObject.getName());
	}

    /**
     * @return The descriptive name of the constraint. This name will be displayed as
     * 		necessary to identify the constraint.
     */
    public final String getName() {
		return fName;
	}

    /**
     * @param string The descriptive name of the constraint. This name will be displayed as
     * 		necessary to identify the constraint.
     */
    protected final void setName(String string) {
		fName = string;
	}

    public final String getType() {
        return fType;
    }

    /** The text shown over the constraint's name in the display; null shows none. */
    public final void setToolTipText(String text) {
        fToolTipText = text;
    }

    /**
     * @return A copy of a collection of objects representing restrictions for observations of the
     * 		desired object which are based upon observatory operational characteristics. These
     * 		will typically vary based upon the type of the desired object (e.g., Target) and
     * 		the characteristics of the subunit of which the desired object is a part (e.g., GroupInstance).
     */
    public final Collection getObservatoryRestrictions() {
    	// Returns a new Vector on each call. Unlike getObserverRequirements, which returns the
    	// stored vector itself, changes to this result do not reach this object.
    	return new Vector(getObservatoryRestrictionsObject());
    }

    /**
     * @return A collection of objects representing restrictions for observations of the
     * 		desired object which are based upon observatory operational characteristics. These
     * 		will typically vary based upon the type of the desired object (e.g., Target) and
     * 		the characteristics of the subunit of which the desired object is a part (e.g., GroupInstance).
     */
    private final Collection getObservatoryRestrictionsObject() {
		return fObservatoryRestrictions;
	}

    /**
     * @param collection A collection of objects representing restrictions for observations of
     * 		the desired object which are based upon observatory operational characteristics.
     * 		These will typically vary based upon the type of the desired object (e.g., Target)
     * 		and the characteristics of the subunit of which the desired object is a part (e.g.,
     * 		GroupInstance).
     * @throws StModelException If any of the collection does not implement the proper interface.
     */
    protected final void setObservatoryRestrictions(Collection collection)
	throws StModelException {
        // Every entry is checked before anything is assigned. A rejected collection leaves the
        // previous value unchanged. A null entry fails the instanceof test and is rejected. A null
        // collection throws.
        Iterator i = collection.iterator();
		while (i.hasNext()) {
			if (!(i.next() instanceof StObservatoryRestrictionDescription)) {
				throw new StModelException("All entries must be of type " + StObservatoryRestrictionDescription.class.getName());
			}
		}
        // The collection is copied, so later changes to the caller's collection are not seen here.
        fObservatoryRestrictions = new Vector(collection);
	}

    /**
     * @param strings An array of objects representing restrictions for observations of
     * 		the desired object which are based upon observatory operational characteristics.
     * 		These will typically vary based upon the type of the desired object (e.g., Target)
     * 		and the characteristics of the subunit of which the desired object is a part (e.g.,
     * 		GroupInstance).
     */
    protected final void setObservatoryRestrictions(String[] strings) {
        // strings must not be null. An empty array leaves an empty restrictions vector.
        fObservatoryRestrictions = new Vector();
        for (int i=0; i<strings.length; i++) {
        	getObservatoryRestrictionsObject().add(new StObservatoryRestrictionDescription(strings[i]));
        }
    }

    /**
     * @return A collection of objects representing requirements for observations of the desired
     * 	object which are based upon the object's characteristics and that of the visit.
     */
    public final Collection getObserverRequirements() {
		// This returns the stored vector itself, so callers can change this description's
		// requirements through it.
		return fObserverRequirements;
	}

    /**
     * @param collection A collection of objects representing requirements for observations of
     * 		the desired object which are based upon the object's characteristics and that of the visit.
     * @throws StModelException If any of the collection does not implement the proper interface.
     */
    protected final void setObserverRequirements(Collection collection)
	throws
		StModelException {
        // All entries are checked before assignment, so a rejected collection leaves the previous
        // requirements unchanged.
        Iterator i = collection.iterator();
		while (i.hasNext()) {
			if (!(i.next() instanceof StObserverRequirementDescription)) {
				throw new StModelException("All entries must be of type " + StObserverRequirementDescription.class.getName());
			}
		}
        fObserverRequirements = new Vector(collection);
	}

    /**
     * @param strings An array of objects representing requirements for observations of
     * 		the desired object which are based upon the object's characteristics and that of the visit.
     */
    protected final void setObserverRequirements(String[] strings) {
        // Each string is wrapped in an StObserverRequirementDescription. An empty array yields an
        // empty vector.
        fObserverRequirements = new Vector();
        for (int i=0; i<strings.length; i++) {
        	getObserverRequirements().add(new StObserverRequirementDescription(strings[i]));
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
		// The private getter is used, so no copy is made. For example, name "Sun" with one
		// requirement "a" and no restrictions prints as "Sun: [a]/[]".
		return getName() + ": " + getObserverRequirements() + "/" + getObservatoryRestrictionsObject();
	}

}
