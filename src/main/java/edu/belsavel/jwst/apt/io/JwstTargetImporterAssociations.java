/*
 * Links observations created during a JWST target import to their targets, and chooses the
 * observation group that receives those observations. The link stores the target's name on the
 * observation rather than a reference to the target object.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.io.ColumnatedImporterAssociations;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

public class JwstTargetImporterAssociations extends ColumnatedImporterAssociations<JwstFixedTarget, JwstObservation> {

	public JwstTargetImporterAssociations(ColumnatedDataImporter<JwstFixedTarget> importer) {
		super(importer);
	}

	@Override
	protected JwstObservationGroup ensureAssociatedElementDestinationFolder(TinaActionPerformer actionPerformer) {
		JwstProposalSpecification propSpec = getImporter().getTinaDocument();
		if (propSpec == null) {
			return null;
		}

		JwstDataRequestFolder dataRequest = propSpec.getDataRequestFolder();
		List<JwstObservationGroup> obsGroups = dataRequest.getChildren(JwstObservationGroup.class);
		if (obsGroups.isEmpty()) {
			return dataRequest.fNewObsGroupAction.performCreation(actionPerformer);
		} else {
			return obsGroups.get(obsGroups.size() - 1);
		}
	}

	@Override
	protected JwstTargetImporter getImporter() {
		return (JwstTargetImporter) super.getImporter();
	}

	@Override
	public void assignAssociation(JwstObservation observation, JwstFixedTarget target) {
		// Only the target's current name string is copied onto the observation.
		observation.setTarget(target.getName());
	}
}
