/*
 * Defines a template with an optional aperture override, a required integer duration and one
 * embedded PointingOnlyExpSpec child. Its aperture list contains only the override, and only when
 * the override is specified; otherwise the list is empty.
 */
package edu.belsavel.jwst.apt.model.template.sc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.sc.PointingOnlyTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Collections;
import java.util.List;

public class PointingOnlyTemplate extends ScTemplate {
    /**
     * Created with this template as its parent, then added as an embedded child in the
     * constructor.
     */
    private final PointingOnlyExpSpec exposure = new PointingOnlyExpSpec(this);
    private final CosiConstrainedSelection<String> fApertureOverride = ScTemplateFieldFactory.makeApertureOverrideField(this);

    protected final CosiConstrainedInt duration = new CosiConstrainedInt(this, "Duration", true, 0, null);

    public PointingOnlyTemplate(String uniqueId) {
        super(uniqueId);

        // The legal override values are the full list of SIAF names from the PRD manager.
        fApertureOverride.setLegalValues(PrdManager.getInstance().getSiafNames(false));

        setProperties(
                fApertureOverride,
                duration);

        // The exposure is added as a child first and then marked embedded.
        add(exposure, true);
        exposure.setEmbedded(true);

        Cosi.completeInitialization(this, PointingOnlyTemplate.class);
    }

    public PointingOnlyExpSpec getExposure() {
        return exposure;
    }

    public String getApertureOverride() {
        return fApertureOverride.get();
    }

    public void setApertureOverride(String s) {
        fApertureOverride.set(s);
    }

    public Integer getDuration() {
        return duration.get();
    }

    public String getDurationAsString() {
        return duration.getValueAsString();
    }

    public void setDuration(Integer s) {
        duration.set(s);
    }

    public void setDurationFromString(String s) {
        duration.setValueFromString(s);
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // An unspecified override gives an empty list; otherwise the single entry is looked up by
        // the override's name.
        if (fApertureOverride.isSpecified()) {
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName(getApertureOverride()));
        } else {
            return Collections.emptyList();
        }
    }

    static {
        FormFactory.registerFormBuilder(PointingOnlyTemplate.class, new PointingOnlyTemplateFormBuilder());
    }

}
