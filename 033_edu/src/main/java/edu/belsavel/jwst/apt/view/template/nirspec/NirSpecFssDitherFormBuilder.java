package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Dither form for fixed-slit dithers: a line of header labels above a line of matching editors.
 */
public class NirSpecFssDitherFormBuilder extends JwstFormBuilder<NirSpecFssDither> {

    public NirSpecFssDitherFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecFssDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // A label column and gap, then three editor columns each followed by a gap, one for each
        // possible dither field.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu";
    }

    @Override
    public void appendEditors() {
        // Offset 2 skips the label column and its gap so each header sits over its editor.
        setLeadingColumnOffset(2);
        appendFieldLabel(NirSpecFssDither.PRIMARY_POSITIONS);
        appendFieldLabel(NirSpecFssDither.SUBPIXEL_PATTERN);
        // Header and editor use the same test so the columns stay aligned when the wavelength-gap
        // field is absent.
        if (includeFillWaveGap()) {
            appendFieldLabel(NirSpecFssDither.FILL_WAVELENGTH_GAP);
        }
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(NirSpecFssDither.PRIMARY_POSITIONS, 1);
        appendFieldEditor(NirSpecFssDither.SUBPIXEL_PATTERN, 1);
        if (includeFillWaveGap()) {
            appendFieldEditor(NirSpecFssDither.FILL_WAVELENGTH_GAP, 1);
        }
    }

    private boolean includeFillWaveGap() {
        // False while there is no model or no template yet.
        return getFormModel() != null && getFormModel().getTemplate() != null && getFormModel().getTemplate().isFillWavelengthGapAllowed();
    }

    @Override
    protected boolean shouldRebuildForm() {

        // Called only for its side effects; the result is not needed here.
        includeFillWaveGap();

        return super.shouldRebuildForm();
    }

    @Override
    protected void appendMissingEditors() {
        // Intentionally empty: no editors beyond the ones laid out above.
    }
}
