/*
 * Lays out the NIRSpec IFU dither subform as a label row and an editor row whose fields depend on
 * the dither type. CYCLING adds size, starting point and number of points, SPARSE_CYCLING adds
 * size and points, and any other type shows only the type field. Both rows branch on one dither
 * type read at the start, so each label stays paired with its editor. shouldRebuildForm reads the
 * type so that changing it rebuilds the form with the matching fields.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirSpecIfuDitherFormBuilder extends JwstFormBuilder<NirSpecIfuDither> {

    public NirSpecIfuDitherFormBuilder() {
        Cosi.completeInitialization(this, NirSpecIfuDitherFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Twelve columns: a label column and its 5dlu gap, then five fill columns, each followed
        // by a 3dlu gap, where the last three are at least 30dlu wide.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:max(pref;30dlu), 3dlu, fill:max(pref;30dlu), 3dlu, fill:max(pref;30dlu), 3dlu";
    }

    @Override
    public void appendEditors() {

        // Read once and used for both rows; this assumes a model is attached, unlike
        // shouldRebuildForm, which checks for null.
        NirSpecIfuDither.DitherType ditherType = getFormModel().getDitherType();

        setLeadingColumnOffset(2);
        appendFieldLabel(NirSpecIfuDither.DITHER_TYPE);
        if (ditherType == NirSpecIfuDither.DitherType.CYCLING) {
            appendFieldLabel(NirSpecIfuDither.DITHER_SIZE);
            appendFieldLabel(NirSpecIfuDither.STARTING_POINT);
            appendFieldLabel(NirSpecIfuDither.NUMBER_OF_POINTS);
        }
        else if (ditherType == NirSpecIfuDither.DitherType.SPARSE_CYCLING) {
            appendFieldLabel(NirSpecIfuDither.DITHER_SIZE);
            appendFieldLabel(NirSpecIfuDither.POINTS);
        }
        nextLine();

        setLeadingColumnOffset(0);
        appendFieldLabel("Dither Parameters");
        appendFieldEditor(NirSpecIfuDither.DITHER_TYPE, 1);
        if (ditherType == NirSpecIfuDither.DitherType.CYCLING) {
            appendFieldEditor(NirSpecIfuDither.DITHER_SIZE, 1);
            appendFieldEditor(NirSpecIfuDither.STARTING_POINT, 1);
            appendFieldEditor(NirSpecIfuDither.NUMBER_OF_POINTS, 1);
        }
        else if (ditherType == NirSpecIfuDither.DitherType.SPARSE_CYCLING) {
            appendFieldEditor(NirSpecIfuDither.DITHER_SIZE, 1);
            // POINTS gets a span of 5 where every other editor gets 1.
            appendFieldEditor(NirSpecIfuDither.POINTS, 5);
        }

        nextLine();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Skips the read when no model is attached and then defers to the parent's decision.
        if (getFormModel() != null) {
            // Read the dither type so the form is rebuilt when it changes
            getFormModel().getDitherType();
        }
        return super.shouldRebuildForm();
    }

}
