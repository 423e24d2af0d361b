/*
 * Builds the view of an existing smart candidate set, with its Name field, its description as a
 * label, and the source table from MsaCatalogFormBuilder. The table is tied to the nearest
 * ancestor's source context, so selecting rows updates that shared selection.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.TinaDocumentElement;

import javax.swing.JLabel;

public class MsaSmartCandidateSetFormBuilder extends JwstFormBuilder<MsaSmartCandidateSet> {

    @Override
    protected String getColumnSpec() {
        return "right:max(10dlu;pref), 5dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Name", -1000);

        JLabel label = new JLabel(getFormModel().getDescription());
        append(label, -1000);
        nextLine(1);

        append(MsaCatalogFormBuilder.getComponentForSourceSet((MsaCandidateSet) getFormModel(),
                MsaCatalogFormBuilder.getSourceContext((TinaDocumentElement) getFormModel())), -1000);

        nextLine(1);
    }

}
