/*
 * Presents a Roman survey step as a visit-planner visit. Most readable values sit in
 * property-change fields. Private @CosiConstraint methods recompute those fields from the delegate
 * step, and nearly all of them return early while the delegate is null. Values owned by the pass
 * plan are read through its adapter, found with getPassPlan; these are pointing area, reference
 * coordinates, targets, optical elements and segment counts. Diagnostic keys live in a local map,
 * while diagnostic notifications and queries are forwarded to the delegate. The typed link getters
 * filter one cached link set by class.
 */
package edu.belsavel.roman.apt.adapter;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgAfterLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgOrientFromLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgSameOrientLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgSequenceLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgTimeSeriesLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpLink;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpVisit;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.links.RomanAfterLink;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.links.RomanOrientFromLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.model.links.RomanSequenceLink;
import edu.belsavel.roman.apt.model.links.RomanTimeSeriesLink;
import edu.belsavel.roman.apt.model.requirements.RomanNonInterruptibleRequirement;
import edu.belsavel.schedulability.model.StDataUnavailableException;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.tina.adapter.AbstractPropertyChangeTinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBinding;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class RpcgSurveyStepAdapter extends AbstractPropertyChangeTinaAdapter<RomanSurveyStep> implements RpcgVpVisit {

	/**
	 * Default for fLinks until a scan finds links. It is static, so every instance starts from
	 * this same collection.
	 */
	public static final Collection<RomanLink> EMPTY_LINK_COLLECTION = new ArrayList<>();

	/**
	 * Local store mapping objects to their diagnostics, used by addDiagnostic, removeDiagnostic
	 * and getDiagnosticKey.
	 */
	private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Rpcg Survey Step Adapter");

	/**
	 * Starts true and changes only through setWindowsUpToDate.
	 */
	private final CosiBoolean windowsUpToDate = CosiBoolean.make(true);

	/**
	 * Each field is created with its label and starting value. The constraint methods below
	 * overwrite it when the delegate, or its pass plan, can supply a value.
	 */
	private final PCEField<String> fID = newPceField("ID", null);
	private final PCEField<List<? extends RpcgPointing>> fPointingAreaPoints = newPceField("Pointing area", null);
	/**
	 * Stays 1 until setNumberOfRepeats reads the delegate's repeat count.
	 */
	private final PCEField<Integer> fNumberOfRepeats = newPceField("Repeat", 1);
	private final PCEField<Integer> fNumberOfSegmentsPerPass = newPceField("Segments PerPass", null);
	private final PCEField<Coords> fReferenceCoords = newPceField("Reference Point", null);

	private final PCEField<Boolean> fNonInterruptiblePasses = newPceField("NonInterruptible Passes", false);
	/**
	 * Each entry is [step number, start Date, end Date], built by setBetweens.
	 */
	private final PCEField<List<List<Object>>> fBetweens = newPceField("Between", null);
	/**
	 * Each entry is [step number, start Double, end Double], built by setOrientRanges.
	 */
	private final PCEField<List<List<Object>>> fOrientRanges = newPceField("Orient Ranges", null);
	private final PCEField<Boolean> fIsBackgroundLimited = newPceField("Background Limited", false);
	/**
	 * Segment execution time in milliseconds; 0 until a pass plan exists.
	 */
	private final PCEField<Long> fDuration = newPceField("Duration", 0L);
	/**
	 * After a scan, holds only the container links whose survey steps include this step.
	 */
	private final PCEField<Collection<RomanLink>> fLinks = newPceField("Links", EMPTY_LINK_COLLECTION);

	@Override
	public void setDelegate(RomanSurveyStep adaptedSurveyStep) {
		// The delegate is stored before Cosi.completeInitialization runs, because the constraint
		// methods read it through getDelegate.
		super.setDelegate(adaptedSurveyStep);
		Cosi.completeInitialization(this, RpcgSurveyStepAdapter.class);
	}

	@Override
	public Diagnostic addDiagnostic(Object object, Diagnostic d) {
		return fDiagnosticMap.addDiagnostic(object, d);
	}

	@Override
	public void removeDiagnostic(Object object) {
		fDiagnosticMap.removeDiagnostic(object);
	}

	@Override
	public Object getDiagnosticKey(Diagnostic d) {
		return fDiagnosticMap.getKey(d);
	}

	/**
	 * Unlike addDiagnostic, which records in the local map, change notifications go to the
	 * delegate step.
	 */
	@Override
	public void diagnosticAdded(Object key, Diagnostic diagnostic) {
		getDelegate().diagnosticAdded(key, diagnostic);
	}

	@Override
	public void diagnosticRemoved(Object key, Diagnostic diagnostic) {
		getDelegate().diagnosticRemoved(key, diagnostic);
	}

	@Override
	public String getDiagnosticSourceName() {
		return "PcgVisitAdapter";
	}

	@Override
	public DiagnosticConstraintTextSource getIdentifier() {
		return null;
	}

	public void removeDiagnostic(Object object, Diagnostic diagnostic) {
		System.out.println("Huh?");
	}

	public String getID() {
		return fID.get();
	}

	@CosiConstraint
	private void setID() {
		if (getDelegate() == null) {
			return;
		}
		// Joins the execution plan number and the step number with a colon. For example, plan 2,
		// step 5 gives "2:5".
		java.lang.String ID =
				getDelegate().getExecutionPlanNumber() +
						":" +
						getDelegate().getNumber();

		fID.set(ID);
	}

	public int getSurveyStepNumber() {
		if (getDelegate() == null) {
			return 0;
		}
		return getDelegate().getNumber();
	}

	public int getFirstPassNumber() {
		if (getDelegate() == null) {
			return 0;
		}
		return getDelegate().getFirstPassNumber();
	}

	public int getNumberOfRepeats() {
		return fNumberOfRepeats.get();
	}

	@CosiConstraint
	private void setNumberOfRepeats() {
		if (getDelegate() == null) {
			return;
		}

		int number = getDelegate().getRepeatCount();
		fNumberOfRepeats.set(number);
	}

	public Boolean isNonInterruptiblePasses() {
		return fNonInterruptiblePasses.get();
	}

	@CosiConstraint
	private void setNonInterruptiblePasses() {
		if (getDelegate() == null) {
			return;
		}
		// The passes count as non-interruptible if the step carries the non-interruptible
		// requirement.
		boolean isNonInterruptible = getDelegate().getRequirementsContainer().hasRequirement(RomanNonInterruptibleRequirement.class);

		if (!isNonInterruptible) {
			// Failing that, they count as non-interruptible if any sequence link in the link
			// container names this step. A missing container counts as false.
			isNonInterruptible = getDelegate().getLinkContainer().map(linkContainer -> !linkContainer.getSequenceLinksFor(getDelegate()).isEmpty()).orElse(false);
		}

		fNonInterruptiblePasses.set(isNonInterruptible);
	}

	public RpcgVpProposal getProposal() {
		if (getDelegate() == null) {
			return null;
		}
		// Adapts the whole document the step belongs to, not the step itself.
		return TinaAdapterFactory.adaptTo(getDelegate().getTinaDocument(), RpcgVpProposal.class);
	}

	public RpcgVpVisit getPassPlan() {
		if (getDelegate() == null || getDelegate().getPassPlan() == null) {
			return null;
		}
		// Null when there is no pass plan. Every pass-plan-derived getter and constraint below
		// checks this first.
		return TinaAdapterFactory.adaptTo(getDelegate().getPassPlan(), RpcgVpVisit.class);
	}

	@Override
	public Diagnosable getDiagnosable() {
		return getDelegate();
	}

	public List<? extends RpcgPointing> getPointingAreaPoints() {
		return fPointingAreaPoints.get();
	}

	@CosiConstraint(priority = 30)
	private void setPointingAreaPoints() {
		// With no pass plan the field keeps its previous value rather than being cleared.
		if (getPassPlan() == null) {
			return;
		}
		fPointingAreaPoints.set(getDelegate().getPassPlan().getTotalPointingArea());
	}

	/**
	 * A missing delegate or a missing plan provider both count as draft, which makes getStId use
	 * the "D" prefix.
	 */
	private boolean isInDraftPlan() {
		if (getDelegate() == null) {
			return true;
		}

		Optional<RomanPlanProvider> schedulingPlan = getDelegate().getPlanProvider();
		return schedulingPlan.isPresent() ? schedulingPlan.get().isDraft() : true;
	}

	private boolean doesProgramContainGeneratedExecutionPlan() {
		if (getDelegate() == null) {
			return false;
		}
		return getDelegate().getTinaDocument().containsGeneratedExecutionPlan();
	}

	@Override
	public Collection<RpcgVpLink> getVisitLinks() {
		// Adapts every cached link, whatever its type.
		return TinaAdapterFactory.adaptAll(fLinks.get(),RpcgVpLink.class);
	}

	@Override
	public Collection<RpcgAfterLink> getVisitAfterLinks() {
		// The typed getters all follow one pattern: they keep the cached links of one Roman link
		// class, then adapt each kept link to the matching Rpcg interface.
		return TinaAdapterFactory.adaptAll(((Collection<RomanLink>) fLinks.get()).stream().filter(link -> link instanceof RomanAfterLink).toList(),RpcgAfterLink.class);
	}

	@Override
	public Collection<RpcgOrientFromLink> getVisitOrientFromLinks() {
		return TinaAdapterFactory.adaptAll(((Collection<RomanLink>) fLinks.get()).stream().filter(link -> link instanceof RomanOrientFromLink).toList(),RpcgOrientFromLink.class);

	}

	@Override
	public Collection<RpcgSameOrientLink> getVisitSameOrientLinks() {
		return TinaAdapterFactory.adaptAll(((Collection<RomanLink>) fLinks.get()).stream().filter(link ->link instanceof RomanSameOrientLink).toList(),RpcgSameOrientLink.class);
	}

	@Override
	public Collection<RpcgTimeSeriesLink> getVisitTimeSeriesLinks() {
		return TinaAdapterFactory.adaptAll(((Collection<RomanLink>) fLinks.get()).stream().filter(link -> link instanceof RomanTimeSeriesLink).toList(),RpcgTimeSeriesLink.class);
	}

	@Override
	public Collection<RpcgSequenceLink> getVisitSequenceLinks() {
		return TinaAdapterFactory.adaptAll(((Collection<RomanLink>) fLinks.get()).stream().filter(link ->link instanceof RomanSequenceLink).toList(),RpcgSequenceLink.class);
	}

	@Override
	public Collection<RpcgVpLink> getLinkedEdges() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	@CosiConstraint(priority = 30)
	private void updateLinksAndFirePropChange() {
		RomanSurveyStep surveyStep = getDelegate();

		if (surveyStep == null) {
			return;
		}

		RomanSurveyPlan executionPlan = surveyStep.getParent();

		if (executionPlan == null) {
			return;
		}
		RomanLinkContainer container = executionPlan.getLinkContainer();

		if (container == null) {
			return;
		}

		//need to iterate over all container links and see which ones include me
		Set<RomanLink> links = new HashSet<>();
		for (RomanLink link : container.getLinks()) {
			if (link.getSurveySteps().contains(surveyStep)) {
				links.add(link);
			}
		}

		// Stores only on a real difference, so an equal set does not replace the value. The
		// default is a list, which never equals a set, so the first completed scan always stores a
		// set, even an empty one.
		if (!Objects.equals(links, fLinks.get())) {
			fLinks.set(links);
		}

	}

	public List<List<Object>> getBetweens() {
		return fBetweens.get();
	}

	@CosiConstraint
	private void setBetweens() {
		List<List<Object>> betweens = new ArrayList<>();

		RomanSurveyStep surveyStep = getDelegate();

		// Each range is read as a pair: element 0 is the start and element 1 is the end.
		for (List<Date> dateRange : surveyStep.getBetweenDateRanges()) {
			Date start = dateRange.get(0);
			Date end = dateRange.get(1);

			// For example, step 4 with one range gives [[4, start, end]].
			List<Object> between = new ArrayList<Object>(Arrays.asList(surveyStep.getNumber(),start,end));
			betweens.add(between);
		}
		fBetweens.set(betweens);
	}

	public List<List<Object>> getOrientRanges() {
		return fOrientRanges.get();
	}

	@CosiConstraint
	private void setOrientRanges() {
		List<List<Object>> orientRanges = new ArrayList<>();
		RomanSurveyStep surveyStep = getDelegate();
		Integer number = surveyStep.getNumber();
		// A NullPointerException while reading the ranges ends the loop. Ranges gathered before it
		// are still stored, and none at all gives an empty list.
		try {
			for (List<Double> doubleList : surveyStep.getOrientRanges()) {
				Double start = doubleList.get(0);
				Double end = doubleList.get(1);
				List<Object> range = new ArrayList<Object>(Arrays.asList(number, start, end));
				orientRanges.add(range);
			}
		} catch (NullPointerException e) {
			//do nothing for now.
		}
		fOrientRanges.set(orientRanges);
	}

	public Boolean isBackgroundLimited() {
		return fIsBackgroundLimited.get();
	}

	@CosiConstraint
	private void setBackgroundLimited() {

		RomanSurveyStep surveyStep = getDelegate();

		fIsBackgroundLimited.set(surveyStep.isBackgroundLimited());

	}

	@Override
	public Map<Integer, List<Coords>> getBncTargetCoords() {
		// Taken from the pass plan adapter; null without a pass plan.
		if (getPassPlan() == null) {
			return null;
		}
		return getPassPlan().getBncTargetCoords();
	}

	@Override
	@Nullable
	public Integer getRegionTargetId() {
		if (getPassPlan() == null) {
			return null;
		}
		return getPassPlan().getRegionTargetId();
	}


	@Nullable
	public Double getRegionTargetPlannedAngle() {
		RomanSurveyStep surveyStep = getDelegate();
		
		if (surveyStep == null) {
			return null;
		}

		// The planned angle is returned only when an assigned V3pa is present; otherwise the
		// result is null.
		if (surveyStep.getAssignedRegionV3pa() != null) {
			return surveyStep.getPlannedRegionV3pa();
		}

		return null;
	}

	public List<String> getOpticalElements() {
		if (getPassPlan() == null) {
			return null;
		}

		return getPassPlan().getOpticalElements();
	}

	public long getDuration() {
		return fDuration.get();
	}

	@CosiConstraint
	private void setDuration() {
		if (getDelegate() == null || getDelegate().getPassPlan() == null) {
			return;
		}

		double segmentTimeSecs = getDelegate().getPassPlan().getSegmentExecutionTimeSecs();
		// Rounds up to whole milliseconds. For example, 12.3456 s gives 12345.6, which becomes
		// 12346 ms.
		long segmentTimeMilliSecs = (long)Math.ceil(segmentTimeSecs * 1000);
		fDuration.set(segmentTimeMilliSecs);
	}

	@Override
	public boolean hasExternalTarget() {
		// False when there is no pass plan; otherwise the pass plan's answer.
		return Optional.ofNullable(getPassPlan()).map(RpcgVpVisit::hasExternalTarget).orElse(false);
	}

	@Override
	public String getTargetTypeString() {
		// Reads the type string from the Roman pass plan itself rather than its adapter. Null when
		// there is no pass plan.
		RomanPassPlan passPlan = getDelegate().getPassPlan();
		return passPlan != null ? passPlan.getVpTargetTypeString() : null;
	}

	@Override
	public boolean isPassPlan() {
		// Marks this visit as a survey step, as opposed to a pass plan.
		return false;
	}

	public Coords getReferenceCoordinates() {
		return fReferenceCoords.get();
	}

	@CosiConstraint(priority = 30)
	private void setReferenceCoordinates() {
		if (getPassPlan() == null) {
			return;
		}

		// The coordinates come from the pass plan adapter's computation, not from this class's
		// computeReferenceCoordinates.
		fReferenceCoords.set(getPassPlan().computeReferenceCoordinates());
	}

	@Override
	public Coords computeReferenceCoordinates() {
		// Survey steps take their reference coordinates from the pass plan.
		assert false;
		return null;
	}

	public Integer getNumberOfSegmentsPerFixedTargetPass() {
		return fNumberOfSegmentsPerPass.get();
	}

	@CosiConstraint
	private void setNumberOfSegmentsPerPass() {
		// The cast requires the adapted pass plan to be an RpcgPassPlanAdapter. Without a pass
		// plan the field keeps its previous value.
		RpcgPassPlanAdapter passPlan = (RpcgPassPlanAdapter) getPassPlan();
		if (passPlan != null) {
			fNumberOfSegmentsPerPass.set(passPlan.getNumberOfSegmentsPerFixedTargetPass());
		}
	}

	public int getMaximumLinkSetSize() {
		return 0;
	}

	@Override
	public boolean doesPropertyAffectVp(String property) {
		// Every property is reported as affecting the visit planner.
		return true;
	}

	@Override
	public JdomBinding getToolData(String string) {

		// Tool data, like the diagnostic queries below, is forwarded to the delegate. With no
		// delegate, these calls return null or false, or do nothing.
		if (getDelegate() == null) {
			return null;
		}
		return getDelegate().getToolData(string);
	}

	@Override
	public ToolData getToolToolData() {
		if (getDelegate() == null) {
			return null;
		}
		return getDelegate().getToolToolData();
	}

	@Override
	public void putToolData(String string, JdomBinding jdomBinding) {
		if (getDelegate() == null) {
			return;
		}
		getDelegate().putToolData(string, jdomBinding);
	}

	@Override
	public void diagnosticChange(Diagnostic oldDiagnostic, Diagnostic newDiagnostic) {
		if (getDelegate() != null) {
			getDelegate().diagnosticChange(oldDiagnostic, newDiagnostic);
		}
	}

	@Override
	public List<Diagnostic> getDiagnostics() {
		if (getDelegate() == null) {
			return null;
		}
		return getDelegate().getDiagnostics();
	}

	@Override
	public boolean shouldDisplay(Diagnostic diagnostic) {
		if (getDelegate() == null) {
			return false;
		}
		return getDelegate().shouldDisplay(diagnostic);
	}

	@Override
	public Severity getMaximumDiagnosticSeverity() {
		if (getDelegate() == null) {
			return null;
		}
		return getDelegate().getMaximumDiagnosticSeverity();
	}

	@Override
	public String getNameForDiagnostic() {
		if (getDelegate() == null) {
			return null;
		}
		return getDelegate().getNameForDiagnostic();
	}

	@Override
	public boolean hasErrors() {
		if (getDelegate() == null) {
			return false;
		}
		return getDelegate().hasErrors();
	}

	@Override
	public Vector getComponentPcfs() {
		return null;
	}

	public int getIntNumber() {
		return 0;
	}

	@Override
	public StVisitGroup getVisitGroup() {
		return null;
	}

	@Override
	public Date getEndDate() {
		return null;
	}

	public void setSchedulableWindows(List<VpSchedulableWindow> list) {
		// The windows are stored on the delegate step. Without a delegate the call does nothing.
		if (getDelegate() != null) {
			getDelegate().setSchedulableWindows(list);
		}
	}

	@Override
	public StDoubleSchedulingWindows getSpacecraftWindows() {
		return null;
	}

	public void setMaximumSchedulingWindowDuration(long l) {
		//DO NOTHING
	}

	@Override
	public StDoubleSchedulingWindows getPlanWindows() {
		return null;
	}

	public boolean isUnschedulabilityExplained() {
		return false;
	}

	@Override
	public JPopupMenu getPopup() {
		return null;
	}

	public boolean getWindowsUpToDate() {
		return windowsUpToDate.get();
	}

	public void setWindowsUpToDate(boolean upToDate) {
		windowsUpToDate.set(upToDate);
	}

	public void setSchedulable(boolean bool) {
		if (getDelegate() != null) {
			getDelegate().setSchedulable(bool);
		}
	}

	@Override
	public StDoubleSchedulingWindows getPropagatedPlanWindows() {
		return null;
	}

	@Override
	public StDoubleSchedulingWindows getColorMapWindows() {
		return null;
	}

	@Override
	public String getStId() throws StDataUnavailableException {
		if (getDelegate() == null) {
			return "";
		}
		int pNum = getDelegate().getExecutionPlanNumber();
		int vNum = getDelegate().getNumber();
		// Builds "D" or "E", the plan number as at least two digits, "S", then the step number as
		// at least three digits. For example, draft plan 3, step 7 gives "D03S007".
		return String.format("%s%02dS%03d", isInDraftPlan() ? "D" : "E", pNum, vNum);
	}

	@Override
	public String getStIdPropertyName() {
		return null;
	}

	@Override
	public String getStName() throws StDataUnavailableException {
		if (getDelegate() == null) {
			return null;
		}
		int pNum = getDelegate().getExecutionPlanNumber();
		String name = "";
		// The execution plan prefix appears only when the program contains a generated execution
		// plan.
		if (doesProgramContainGeneratedExecutionPlan()) {
			name = name + (isInDraftPlan() ? "Draft " : "") + "ExecPlan " + pNum + ": ";
		}
		name += "Survey Step";
		// The step number is padded to three characters. For example, draft plan 3, step 7 gives
		// "Draft ExecPlan 3: Survey Step  7", and without the prefix "Survey Step  7".
		name += String.format("%3d", getDelegate().getNumber());
		return name;
	}

	@Override
	public String getStNamePropertyName() {
		return null;
	}

	@Override
	public Class getStPreferredVisitInterface() throws StDataUnavailableException {
		return RpcgVpVisit.class;
	}

	@Override
	public String getStPreferredVisitInterfacePropertyName() {
		return null;
	}

	@Override
	public Vector getStVisitComments() {
		// Each call returns a new empty vector.
		return new Vector<>();
	}

	@Override
	public Vector getStVisitDiagnostics() {
		return new Vector<>();
	}

	@Override
	public Date getStartDate() {
		return null;
	}

	public String toString() {
		// Uses the delegate's text, or null when there is no delegate.
		if (getDelegate() == null) {
			return null;
		}
		return getDelegate().toString();
	}

}
