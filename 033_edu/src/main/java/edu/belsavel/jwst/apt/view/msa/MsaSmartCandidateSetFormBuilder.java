/*
 * Builds the form for a smart candidate set: a Name field, a label showing the set's description,
 * and below it the source-set component that MsaCatalogFormBuilder makes for this set.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class MsaSmartCandidateSetFormBuilder extends JwstFormBuilder<MsaSmartCandidateSet> {

    @Override
    protected String getColumnSpec() {
        return "right:max(50dlu;pref), 5dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Name", -1000);
        append(new JLabel(getFormModel().getDescription()), -1000);
        nextLine(1);
        // The source context comes from the plans of the nearest enclosing MsaObservationFolder,
        // so the component works on that folder's planner-source selection.
        append(MsaCatalogFormBuilder.getComponentForSourceSet((MsaCandidateSet) getFormModel(),
                ((MsaObservationFolder) getFormModel().getFirstAncestor(MsaObservationFolder.class)).getPlans().getSourceContext()), -1000);
        nextLine(1);
    }

}
