package edu.belsavel.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerOperations;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit_Tie;
import edu.belsavel.tina.controller.TinaContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Iterator;

import org.jdom2.Element;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * This represents the CORBA interface to the tool.
 * <P>
 * Interface OrbitPlannerServant.
 * <P>
 * One or more visits are made for this servant and planned on.
 */

public class OrbitPlannerServantImpl implements OrbitPlannerContainer, OrbitPlannerOperations {
	/**
	 * Keys are OrbitPlannerVisitImpl objects and values are their OrbitPlannerVisit_Tie wrappers;
	 * writeTVDesc and toString rely on the keys being the impls.
	 */
	private Hashtable fVisits = null;
	private String fId = null;
	private OpVisitSpecification fVisitSpec = null;
	private TinaContext fContext = null;
	/**
	 * The CORBA servant through which Trans reaches this planner; released by cleanup.
	 */
	private ObjectImpl fTie = null;

	public static final String VISITS = "visits".intern();

	protected PropertyChangeSupport fChangeSupport = new PropertyChangeSupport(this);

	public OrbitPlannerServantImpl(String id, OpVisitSpecification spec, TinaContext context) {
		this.fId = id;
		this.fVisitSpec = spec;
		this.fContext = context;
		TdfProcessor.verbosePrintln("Creating OrbitPlannerServant with id: " + fId);
		fVisits = new Hashtable();
	}

	/** Get the visits */

	public Hashtable getVisits() {
		return fVisits;
	}

	/** Get visit spec that contains orient and apertures */

	public OpVisitSpecification getVisitSpec() {
		return fVisitSpec;
	}

	/** Get the proposal number for this orbit planner */

	public String getProposalNumber() {
		return fId;
	}

	/** Print message to standard output */

	public void printMessage(String s) {
		System.out.println(s);
	}

	/** Make visit */

	public OrbitPlannerVisit makeOrbitPlannerVisit(String visitId) {

		OrbitPlannerVisitImpl deep_m = null;
		OrbitPlannerVisit_Tie m = null;

		// If either constructor throws, the error is printed and the returned visit may be null,
		// so callers get no exception.
		try {

			deep_m = new OrbitPlannerVisitImpl(visitId, this);
			m = new OrbitPlannerVisit_Tie(deep_m);

			fVisits.put(deep_m, m);
			// Listeners receive the impl as the new value when a visit is added, and as the old
			// value when removeFromContainer removes it.
			fChangeSupport.firePropertyChange(VISITS, null, deep_m);

		} catch (Exception e) {
			System.out.println("Exception making visit");
			e.printStackTrace();
		}

		return m;
	}

	/**
	 * Makes a visit from its saved display, with its members and diagnostics.
	 */
	public OrbitPlannerVisit makeOrbitPlannerVisit(String visitId, Element domVisit) {

		OrbitPlannerVisitImpl deep_m = null;
		OrbitPlannerVisit_Tie m = null;

		try {

			deep_m = new OrbitPlannerVisitImpl(visitId, this, domVisit);
			m = new OrbitPlannerVisit_Tie(deep_m);

			fVisits.put(deep_m, m);
			fChangeSupport.firePropertyChange(VISITS, null, deep_m);

		} catch (Exception e) {
			System.out.println("Exception making visit");
			e.printStackTrace();
		}

		return m;
	}

	/**
	 * The visit planned for this servant's visit specification, or null before Trans made one.
	 */
	public OrbitPlannerVisitImpl getVisitImpl() {
		Iterator i = fVisits.keySet().iterator();
		return i.hasNext() ? (OrbitPlannerVisitImpl) i.next() : null;
	}

	public void setTie(ObjectImpl tie) {
		fTie = tie;
	}

	/**
	 * Cleans up every visit and releases the servant, for a planner that is no longer used.
	 */
	public void cleanup() {
		for (Iterator i = fVisits.keySet().iterator(); i.hasNext();) {
			((OrbitPlannerVisitImpl) i.next()).cleanup();
		}
		fTie = null;
	}

	/** Remove visit */

	public void removeFromContainer(Object obj) {
		// obj must be the impl key; removing an unknown key fires no event.
		Object removed = fVisits.remove(obj);
		if (removed != null) {
			fChangeSupport.firePropertyChange(VISITS, obj, null);
		}
	}

	public void deleteOrbitPlannerVisit(OrbitPlannerVisit visit) {
		// This removes by value, so it takes the tie wrapper and removes only the first matching
		// entry.
		for (Iterator i = fVisits.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			if (fVisits.get(key).equals(visit)) {
				i.remove();
				fChangeSupport.firePropertyChange(VISITS, key, null);
				return;
			}
		}
	}

	public String toString() {
		String output = "";

		output += "OrbitPlannerServant.  Visits:\n";
		// The visits' toString outputs are joined with no separator between them.
		for (Iterator i = fVisits.keySet().iterator(); i.hasNext();)
			output += i.next();
		return output;
	}

	/**
	 * Write out the TV description for each visit to the given file.
	 */
	public void writeTVDesc(String theFileName) {
		// Every visit writes to the same file name, in Hashtable order rather than creation order.
		Iterator visit_it = fVisits.keySet().iterator();
		OrbitPlannerVisitImpl deep_m = null;

		while (visit_it.hasNext()) {
			deep_m = (OrbitPlannerVisitImpl) visit_it.next();
			deep_m.writeTvDesc(theFileName);
		}
	}

	/** Property Change Support */

	public void addPropertyChangeListener(String listenerName, PropertyChangeListener plController) {
		fChangeSupport.addPropertyChangeListener(listenerName, plController);
	}

	public void removePropertyChangeListener(String listenerName, PropertyChangeListener plController) {
		fChangeSupport.removePropertyChangeListener(listenerName, plController);
	}

	public TinaContext getContext() {
		return fContext;
	}
}
