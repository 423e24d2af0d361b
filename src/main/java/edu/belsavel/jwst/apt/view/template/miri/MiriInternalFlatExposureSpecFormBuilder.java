/*
 * Lays out the exposure part of a MIRI internal flat: an optional Filter row, a
 * number-of-integrations row, and readout pattern, groups and calculated duration as embedded
 * cells. The drawFilter flag, fixed at construction, puts Filter either in its own row or among
 * the embedded cells, never both.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import com.google.common.collect.Lists;

import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;

import java.util.Collection;
import java.util.List;

public class MiriInternalFlatExposureSpecFormBuilder extends JwstExposureSpecificationFormBuilder<MiriExposureSpecification> {

    private final boolean fDrawFilter;

    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,FILL:MAX(42dlu;PREF), 3dlu, 3dlu:GROW";
    }

    /**
     * If <tt>drawFilter</tt> is <tt>true</tt>, then this form builder will add a "Filter" row. Otherwise, Filter will be excluded.
     */
    public MiriInternalFlatExposureSpecFormBuilder(boolean drawFilter) {
        fDrawFilter = drawFilter;
    }

    @Override
    public void appendEditors() {
        if (fDrawFilter) {
            appendFieldRow("Filter", 1);
        }

        // Field names come from the exposure's own type, so the same builder serves whichever type
        // the model holds.
        appendFieldRow(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 2);
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // A mutable list is needed because Filter may be added below.
        List<String> embeddedEditors = Lists.newArrayList(
                getFormModel().getExposureType().getReadoutPatternFieldName(),
                getFormModel().getExposureType().getNumberOfGroupsFieldName(),
                getFormModel().getExposureType().getCalculatedExpDurationFieldName());

        if (!fDrawFilter) {
            embeddedEditors.add("Filter");
        }

        return embeddedEditors;
    }

}
