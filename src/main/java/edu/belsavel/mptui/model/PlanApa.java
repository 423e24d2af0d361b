/*
 * Aperture PA model for planning that follows the selected context. A context supplies the angle
 * service and the planned angle, while no context disables the service and clears the angle. A
 * constraint keeps the pointing set from the primary candidate set's reference pointing.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.AperturePaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.util.angle.Angle;

public class PlanApa extends AperturePA implements MptUIModel {

	static {
		FormFactory.registerFormBuilder(PlanApa.class, new AperturePaFormBuilder<>());
	}

	private final CosiObject<MptUIContext> fCurrentContext = new CosiObject<>();
	private final CandidateSets fCandidates;

	public PlanApa(CandidateSets candidates) {
		super(AngleAvailabilityService.DISABLED);
		fCandidates  = candidates;
		Cosi.completeInitialization(this, PlanApa.class);
	}

	@Override
	public void updateFromContext(MptUIContext newContext) {
		// The service comes from the context's action provider and replaces the DISABLED service
		// set at construction or by a null context.
		setAngleService(newContext.getActionProvider().getAngleService());
		fPlannedApa.set(newContext.getPlannerState().getPlanAngle());
	}

	@Override
	public final void contextSelected(MptUIContext context) {
		// Follows the same order as MptUIModelImpl.contextSelected, so getContext() is null while
		// the update hook runs.
		fCurrentContext.set(null);
		if (context != null) {
			updateFromContext(context);
		} else {
			updateOnNullContext();
		}
		fCurrentContext.set(context);
	}

	@Override
	public MptUIContext getContext() {
		return fCurrentContext.get();
	}

	@Override
	public void updateOnNullContext() {
		setAngleService(AngleAvailabilityService.DISABLED);
		fPlannedApa.setEditable(false);
		fPlannedApa.set(null);
	}

	public Angle getPlannedApa() {
		return fPlannedApa.get();
	}

	@CosiConstraint
	private void updatePointing() {
		SourceCatalog catalog = fCandidates.getPrimaryCandidateSet();
		// With no primary candidate set, the previous pointing is kept.
		if (catalog != null) {
			setPointing(catalog.getReferencePointing());
		}
	}

}
