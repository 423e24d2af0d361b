/*
 * Wraps one JwstVisit as a visit-planner visit. Identity, target coordinates, timing, phase and
 * duration are read from the visit and converted for the planner: durations become milliseconds,
 * and absent values fall back to defaults instead of null. Tool data and diagnostics pass straight
 * through to the visit. The adapter also listens to the timing requirements of the visit's
 * observation and re-fires each change with itself as the source, so switching visits must go
 * through setDelegate to keep that subscription in step.
 */
package edu.belsavel.jwst.apt.adapter;

import edu.belsavel.apt.model.EquatorialPosition;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetPosition;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.schedulability.model.StDataUnavailableException;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.Converter;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class PcgVisitAdapter extends AbstractTinaAdapter<JwstVisit> implements PcgVpVisit, PropertyChangeListener {

	/**
	 * Holds the planner-side listeners, which receive events with this adapter as their source.
	 */
	private PropertyChangeSupport fPropertyChangeSupport;


	public PcgVisitAdapter() {
		super();
		fPropertyChangeSupport = new PropertyChangeSupport(this);
	}

	public void setDelegate(JwstVisit pDelegate) {
		// The listener must come off the old visit before super.setDelegate replaces it, because
		// after that the old visit can no longer be reached and would keep notifying this adapter.
		if (getDelegate() != null) {
			getDelegate().getObservation().getTimingRequirements().removePropertyChangeListener(this);
		}
		super.setDelegate(pDelegate);
		if (getDelegate() != null) {
			getDelegate().getObservation().getTimingRequirements().addPropertyChangeListener(this);
		}
	}

	public PcgVpProposal getProposal() {
		return TinaAdapterFactory.adaptTo(getDelegate().getTinaDocument(), PcgVpProposal.class);
	}


	public Vector getComponentPcfs() {
		return null;
	}


	public String getID() {
		PcgVpProposal proposal = getProposal();
		JwstObservation observation = getDelegate().getObservation();
		// Zero-pads the proposal, observation and visit numbers to widths 5, 3 and 3. For example,
		// proposal 1234, observation 5 and visit 2 give "01234:005:002". A missing proposal or
		// observation is written as 0.
		String ret = String.format("%05d:%03d:%03d",proposal != null ? proposal.getProposalNumber().intValue() : 0, observation != null ? observation.getNumber().intValue() : 0, getDelegate().getNumber());
		return ret;
	}


	public StDoubleSchedulingWindows getNorthPoint() {
		return null;
	}


	public JPopupMenu getPopup() {
		return null;
	}


	public StDoubleSchedulingWindows getPlanWindows() {
		return null;
	}


	public StDoubleSchedulingWindows getPropagatedPlanWindows() {
		return null;
	}

	public StDoubleSchedulingWindows getSaaCvzSuitability() {
		return null;
	}

	public Date getStartDate() {
		return null;
	}

	public Date getEndDate() {
		return null;
	}


	public Vector getStVisitComments() {
		Vector ret = new Vector();
		return ret;
	}


	public Vector getStVisitDiagnostics() {
		Vector ret = new Vector();
		return ret;
	}


	public String getStNamePropertyName() {
		return null;
	}


	public String getStIdPropertyName() {
		return null;
	}


	public String getStPreferredVisitInterfacePropertyName() {
		return null;
	}

	/**
	 * Returns the same formatted string as getID.
	 */
	public String getStId() throws StDataUnavailableException {
		return getID();
	}

	public String getStName() throws StDataUnavailableException {
		return getDelegate().toString();
	}

	public Class getStPreferredVisitInterface() throws StDataUnavailableException {
		return PcgVpVisit.class;
	}

	public Collection<PcgVpLink> getLinkedEdges() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}


	/**
	 * Only a fixed target with an equatorial position has coordinates here. A moving target, any
	 * other position type or a null target gives 0, which looks the same as a real coordinate of
	 * 0. The double is narrowed to float.
	 */
	public float getRa() {
		Target target = getDelegate().getTarget();
		if (target instanceof FixedTarget) {
			TargetPosition position = ((FixedTarget)target).getPosition();
			if (position instanceof EquatorialPosition) {
				return (float) ((EquatorialPosition)position).getCoordinates().getRa();
			}
		} 
		return 0;
	}


	/**
	 * Follows the same rules as getRa, but reads the declination.
	 */
	public float getDec() {
		Target target = getDelegate().getTarget();
		if (target instanceof FixedTarget) {
			TargetPosition position = ((FixedTarget)target).getPosition();
			if (position instanceof EquatorialPosition) {
				return (float) ((EquatorialPosition)position).getCoordinates().getDec();
			}
		} 
		return 0;
	}


	public Date getAfter() {
		return getDelegate().getAfter();
	}


	public Date getBefore() {
		return getDelegate().getBefore();
	}


	public PcgVpVisit getAfterObservation() {
		return TinaAdapterFactory.adaptTo(getDelegate().getAfterObservation(), PcgVpVisit.class);
	}


	public long getAfterBy() {
		Duration afterby = getDelegate().getAfterBy();
		// The value is cut to whole seconds before being scaled to milliseconds, so 90.7 s becomes
		// 90000 ms. A missing duration or value gives 0.
		long retVal = (afterby != null && afterby.getValue() != null) ? afterby.getValueInUnits("Secs").longValue()*1000 : 0;
		return retVal;
	}


	public long getAfterTo() {
		Duration afterTo = getDelegate().getAfterTo();
		// Unlike getAfterBy, a missing upper bound gives Long.MAX_VALUE, which leaves the interval
		// open-ended instead of closing it at zero.
		long retVal = (afterTo != null && afterTo.getValue() != null) ? afterTo.getValueInUnits("Secs").longValue()*1000 : Long.MAX_VALUE;
		return retVal;
	}


	public boolean isPhaseSpecified() {
		return getDelegate().isPhaseSpecified();
	}


	public long getZeroPhase() {
		// The zero phase is a Julian date converted to epoch milliseconds, with 0 returned when
		// the conversion yields null.
		Date zeroPhase = Converter.convertJDToDate(getDelegate().getZeroPhase());
		return (zeroPhase == null) ? 0 : zeroPhase.getTime();
	}


	public long getPeriod() {
		Duration period = getDelegate().getPeriod();
		// Converted like the other durations: whole seconds times 1000, or 0 when no period is
		// set.
		long retPeriod = (period != null && period.getValue() != null) ? period.getValueInUnits("Secs").longValue()*1000 : 0;
		return retPeriod;
	}


	public float getPhaseStart() {
		Double ret = getDelegate().getPhaseStart();
		// A missing phase bound becomes 0, the same as an explicit bound of 0.
		return ret == null ? 0 : ret.floatValue();
	}


	public float getPhaseEnd() {
		Double ret = getDelegate().getPhaseEnd();
		return ret == null ? 0 : ret.floatValue();
	}


	public long getDuration() {
		Duration duration = getDelegate().getDuration();
		// Uses the same whole-second truncation as getAfterBy, so a visit without a duration
		// reports 0 ms.
		long retVal = (duration != null && duration.getValue() != null) ? duration.getValueInUnits("Secs").longValue()*1000 : 0;
		return retVal;
	}


	public boolean doesPropertyAffectVp(String pPropertyName) {
		// Every property name is reported as affecting the visit planner.
		return true;
	}

	public JdomBinding getToolData(String pToolName) {
		// Tool data is kept on the wrapped visit; this adapter stores none of it.
		return getDelegate().getToolData(pToolName);
	}

	public void putToolData(String pToolName, JdomBinding pToolData) {
		getDelegate().putToolData(pToolName, pToolData);
	}

	public void diagnosticChange(Diagnostic pDiagnostic, Diagnostic pDiagnostic2) {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	public List<Diagnostic> getDiagnostics() {
		// Diagnostic queries are answered entirely by the wrapped visit.
		return getDelegate().getDiagnostics();
	}

	public Severity getMaximumDiagnosticSeverity() {
		return getDelegate().getMaximumDiagnosticSeverity();
	}

	public String getNameForDiagnostic() {
		return getDelegate().getNameForDiagnostic();
	}

	public boolean hasErrors() {
		return getDelegate().hasErrors();
	}

	public int numberOfDiagnosticsOfSeverity(Severity pSeverity) {
		return getDelegate().numberOfDiagnosticsOfSeverity(pSeverity);
	}

	public int numberOfDiagnosticsOfSeverity(Severity pSeverity, boolean pTreverseHierarchy) {
		return getDelegate().numberOfDiagnosticsOfSeverity(pSeverity, pTreverseHierarchy);
	}

	public void propertyChange(PropertyChangeEvent pEvt) {
		// Keeps the property name and the old and new values but swaps in this adapter as the
		// source. As with any PropertyChangeSupport event, a change whose old and new values are
		// equal and non-null is not passed on.
		this.firePropertyChange(new PropertyChangeEvent(this, pEvt.getPropertyName(), pEvt.getOldValue(), pEvt.getNewValue()));
	}

	public void addPropertyChangeListener(PropertyChangeListener pListener) {
		this.fPropertyChangeSupport.addPropertyChangeListener(pListener);
	}

	public void addPropertyChangeListener(String pPropertyName, PropertyChangeListener pListener) {
		// A listener added with a property name receives only events for that name.
		this.fPropertyChangeSupport.addPropertyChangeListener(pPropertyName, pListener);
	}

	public void firePropertyChange(PropertyChangeEvent pPropertyChange) {
		this.fPropertyChangeSupport.firePropertyChange(pPropertyChange);
	}

	public void removePropertyChangeListener(PropertyChangeListener pListener) {
		this.fPropertyChangeSupport.removePropertyChangeListener(pListener);
	}

	public void removePropertyChangeListener(String pPropertyName, PropertyChangeListener pListener) {
		this.fPropertyChangeSupport.removePropertyChangeListener(pPropertyName, pListener);
	}

	public String toString() {
		return getDelegate().toString();
	}

}
