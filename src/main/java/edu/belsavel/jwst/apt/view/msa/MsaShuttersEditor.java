/*
 * Table cell editor that shows an MSA shutter field in a visualization panel and writes the
 * shutter configuration built for it back into that field. getTableCellEditorComponent stores the
 * incoming field in fShuttersField. The constraint-annotated methods read that holder to rebuild
 * fShutterBuilder, to pass it and the field's metadata to the panel, and to add cone-filtered
 * candidate sources. Editing stops either when asked to or when the panel loses focus on an
 * editable field. stopCellEditing then calls pushValue, and commitValue stores fShutterBuilder in
 * the field and records a string-based undo.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaArrayConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.angle.Angle;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;

public class MsaShuttersEditor extends TinaFieldEditor {

	/**
	 * One physical-parameter instance is shared by the panel and by the corner computation in
	 * updateTargetsUsingAreaFilter.
	 */
	final private DocumentDescription fVisTransformation = MsaPhysicalParameters.getInstance();
	final private MsaShuttersVisualizationPanel fVisPanel = new MsaShuttersVisualizationPanel(fVisTransformation, null);
	/**
	 * Holds the field being edited, which stays null until an MsaShuttersField arrives in
	 * getTableCellEditorComponent; the constraint methods and stopCellEditing return early while
	 * it is null.
	 */
	final private CosiObject<MsaShuttersField> fShuttersField;

	/**
	 * Working configuration rebuilt by updateShutters; getCellEditorValue returns it and
	 * commitValue stores it, so it is null until updateShutters has run with a field set.
	 */
	private MsaArrayConfiguration fShutterBuilder;

	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////     Constructors     /////////////////////////
	//////////////////////////////////////////////////////////////////////////////


	public MsaShuttersEditor() {
		// Losing focus ends editing only for an editable field, so a read-only field never pushes
		// a value. The listener reads fShuttersField only when an event fires, so it can be
		// registered before that field is assigned below.
		fVisPanel.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {
			}
			@Override
			public void focusLost(final FocusEvent e) {
				if((fShuttersField.get() != null) && fShuttersField.get().isEditable()){
					stopCellEditing();
				}
			}
		});

		fShuttersField = new CosiObject<MsaShuttersField>();
		// Called after fShuttersField is assigned, passing this class as the type being
		// initialized.
		Cosi.completeInitialization(this, MsaShuttersEditor.class);
	}


	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {

		// Any other value keeps the previously stored field and still returns the same panel.
		if (!(value instanceof MsaShuttersField)) {
			return fVisPanel;
		}
		final MsaShuttersField field = (MsaShuttersField) value;

		fShuttersField.set(field);

		return fVisPanel;
	}

	@Override
	public MsaShutterConfiguration getCellEditorValue() {
		// Returns the working configuration from updateShutters, not the field's stored value.
		return fShutterBuilder;
	}

	@Override
	public void update() {
	}

	@Override
	public void stopFieldEditing() {
		stopCellEditing();
	}

	@Override
	public boolean stopCellEditing() {
		// With no field ever set there is nothing to commit, so editing ends successfully without
		// pushing.
		if (fShuttersField.get() == null) {
			return true;
		}
		pushValue();
		return super.stopCellEditing();
	}
	@CosiConstraint(priority=40)
	private void updateBackdrop() {
		if ((fShuttersField.get() == null) || (fShuttersField.get().getCandidates() == null)) {
			return;
		}
	}

	@CosiConstraint(priority=40)
	private void updateShutters() {
		if (fShuttersField.get() == null) {
			return;
		}

		if (fShuttersField.get().isBrokenLink()) {
		}

		// A field with no stored configuration starts from the current MSA state reported by
		// PrdManager; otherwise the builder is constructed from the field's own configuration.
		if (fShuttersField.get().get() == null) {
			fShutterBuilder = new MsaArrayConfiguration(PrdManager.getInstance().getCurrentMsaState());
		} else {
			fShutterBuilder = new MsaArrayConfiguration(fShuttersField.get().get());
		}

		// An editable field gives the panel the builder through setShuttersBuilder; a read-only
		// one goes through setShutters.
		if (fShuttersField.get().isEditable()) {
			fVisPanel.setShuttersBuilder(fShutterBuilder);
		} else {
			fVisPanel.setShutters(fShutterBuilder);
		}
	}

	@CosiConstraint(priority=40)
	private void updateShuttersMetaData() {
		if (fShuttersField.get() == null) {
			return;
		}
		fVisPanel.setMetaData(fShuttersField.get().getMetaData());
	}

	private void updateTargetsUsingAreaFilter(final MsaShuttersField shuttersField, final MsaCoords center_coordinates, final Angle roll_angle) {
		List<MsaCoords> coorners = fVisTransformation.getCoorners(center_coordinates, roll_angle);
		assert(coorners.size() == 4);
		List<MsaCoords> lowLeftTopRight = new ArrayList<MsaCoords>(coorners);
		Collections.sort(lowLeftTopRight, new Comparator<MsaCoords>() {
			@Override
			public int compare(final MsaCoords o1, final MsaCoords o2) {
				return Double.compare(o1.ra(), o2.ra());
			}});
		List<MsaCoords> lowRightTopLeft = new ArrayList<MsaCoords>(coorners);
		Collections.sort(lowLeftTopRight, new Comparator<MsaCoords>() {
			@Override
			public int compare(final MsaCoords o1, final MsaCoords o2) {
				return Double.compare(o1.dec(), o2.dec());
			}});

		MsaCoords lowerLeft = MsaCoords.arcsecs(lowLeftTopRight.get(0).ra(), lowRightTopLeft.get(0).dec());
		MsaCoords upperRight = MsaCoords.arcsecs(lowLeftTopRight.get(3).ra(), lowRightTopLeft.get(3).dec());

		// Iterables.filter returns a lazy view, so the predicate runs while the panel iterates the
		// candidates; the field's targets are marked afterwards.
		final Iterable<PlannerSource> sourceSet = Iterables.filter(shuttersField.getCandidates(), new AreaFilter(lowerLeft, upperRight));
		fVisPanel.addCandidates(sourceSet, center_coordinates, roll_angle);
		fVisPanel.markTargets(shuttersField.getTargets());
	}

	private void updateTargetsUsingConeFilter(final MsaShuttersField shuttersField, final MsaCoords center_coordinates, final Angle roll_angle) {
		// The cone is centred on the field position with radius 170 in the units of
		// MsaCoords.distanceTo; ConeFilter's strict test excludes a source at exactly that
		// distance.
		final Iterable<PlannerSource> sourceSet = Iterables.filter(shuttersField.getCandidates(), new ConeFilter(shuttersField.getPosition(), 170)); // search radius around the field position
		fVisPanel.addCandidates(sourceSet, center_coordinates, roll_angle);
		fVisPanel.markTargets(shuttersField.getTargets());
	}

	@CosiConstraint(priority=40)
	private void updateSourceSet() {
		final MsaShuttersField shuttersField = fShuttersField.get();
		// Needs a field with a container and candidates, plus a position and a roll; if any of
		// these is missing, addCandidates is not called.
		if ((shuttersField == null) || (shuttersField.getContainer() == null) ||
				(shuttersField.getCandidates() == null)) {
			return;
		}

		final MsaCoords center_coordinates = shuttersField.getPosition();
		final Angle roll_angle = shuttersField.getRoll();
		if ((center_coordinates == null) || (roll_angle == null)) {
			return;
		}

		// Only the cone filter is applied here, and the centre and roll are still passed so the
		// panel can place the sources.
		updateTargetsUsingConeFilter(shuttersField, center_coordinates, roll_angle);
	}

	@Override
	protected void commitValue() {
		final MsaShuttersField field = fShuttersField.get();
		// The string form is captured before set so that the undo entry gets both the old and the
		// new string.
		final String undoString = field.getValueAsString();
		field.set(getCellEditorValue());
		createThroughStringUndo(field, undoString, field.getValueAsString(), getToolName());
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////  Source Filter class /////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	public interface SourceFilter extends Predicate<PlannerSource> {
		/**
		 * Follows the Guava Predicate contract: returning true keeps the source when the filter is
		 * used with Iterables.filter.
		 */
		@Override
		boolean apply(PlannerSource source);

		/**
		 * Human-readable summary of the filter's criteria.
		 */
		String getDescription();
	}

	/**
	 *  Return whether the target is within a certain radius of a position.
	 */
	public static class ConeFilter implements SourceFilter {

		private final MsaCoords fCenter;
		private final double fRadius;

		public ConeFilter(final MsaCoords center, final double radius) {
			super();
			fCenter = Preconditions.checkNotNull(center);
			fRadius = radius;
		}

		@Override
		public boolean apply(final PlannerSource source) {
			// Strict comparison: with radius 170, a source at distance 170 is rejected and one at
			// 169.9 is accepted.
			return source.getCoords().distanceTo(fCenter) < fRadius;
		}

		@Override
		public String getDescription() {
			return "within " + fRadius + " of " + fCenter;
		}
	}

	public static class AreaFilter implements SourceFilter  {

		private final MsaCoords fMaximum;
		private final MsaCoords fMinimum;

		public AreaFilter(final MsaCoords maximum, final MsaCoords minimum) {
			super();
			fMaximum = Preconditions.checkNotNull(maximum);
			fMinimum = Preconditions.checkNotNull(minimum);

			// Maximum must have strictly larger ra and strictly larger dec than minimum, otherwise
			// IllegalArgumentException is thrown; equal bounds on either axis are refused.
			Preconditions.checkArgument(Double.compare(maximum.ra(), minimum.ra()) > 0);
			Preconditions.checkArgument(Double.compare(maximum.dec(), minimum.dec()) > 0);
		}

		@Override
		public boolean apply(final PlannerSource source) {
			// Inclusive box test on both axes: with minimum (0,0) and maximum (10,5), (10,5) is
			// accepted and (10.1,5) rejected. Double.compare orders NaN above every number, so a
			// NaN coordinate fails the upper-bound check.
			return  (Double.compare(source.getCoords().ra(),  fMinimum.ra()) >= 0) &&
					(Double.compare(source.getCoords().dec(), fMinimum.dec()) >= 0) &&
					(Double.compare(source.getCoords().ra(),  fMaximum.ra()) <= 0) &&
					(Double.compare(source.getCoords().dec(), fMaximum.dec()) <= 0);
		}

		@Override
		public String getDescription() {
			return "area between " + fMaximum + " and " + fMinimum;
		}
	}

}
