/*
 * Models a MIRI MRS dither that lives under an external-flat dither parent. It keeps its own
 * primary-channel field, restricted to NO_IMAGER, and takes its direction and optimization setting
 * from the parent. Offsets come from the inherited per-channel calculation once the exposure has a
 * template. A CoSI constraint makes the channel required and editable only while a dither type is
 * selected.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.LinkedList;

public class MiriExternalFlatMrsDither extends MiriMrsDither {

    // Primary channel
    public final CosiConstrainedSelection<MiriInstrument.MiriChannel> fChannel = MiriTemplateFieldFactory.makePrimaryChannelField(this);

    private MiriExternalFlatDither fParent;

    public MiriExternalFlatMrsDither(MiriExternalFlatDither e) {

        super();
        // The parent is kept for the two delegating getters below; if it is null, getDirection and
        // getOptimizedFor throw a NullPointerException.
        fParent = e;

        // External flats use the NO_IMAGER channel.
        fChannel.setLegalValues(MiriInstrument.MiriChannel.NO_IMAGER);
        // Called as the last constructor step, after the channel's legal values are narrowed.
        Cosi.completeInitialization(this, MiriExternalFlatMrsDither.class);

    }

    public MiriInstrument.MiriChannel getPrimaryChannel() {
        return fChannel.get();
    }

    @Override
    public String getDitherTypeAsString() {
        // A missing dither type gives an empty string rather than the text "null".
        return getDitherType() == null ? "" : getDitherType().toString();
    }

    // Maps the "MRS"-prefixed dither names onto the base dither type names.
    @Override
    public void setDitherTypeFromString(String value) {
        // For example "MRS 4-Point" reaches the base class as "4-Point"; any other text, including
        // null, is passed through unchanged.
        if ("MRS 2-Point".equals(value)) {
            super.setDitherTypeFromString("2-Point");
        } else if ("MRS 4-Point".equals(value)) {
            super.setDitherTypeFromString("4-Point");
        } else {
            super.setDitherTypeFromString(value);
        }
    }

    @Override
    public MiriDitherDirection getDirection() {
        return fParent.getDirection();
    }

    @Override
    public OptimizedFor getOptimizedFor() {
        return fParent.getOptimizedFor();
    }

    public void setPrimaryChannelFromString(String s) {
        fChannel.setValueFromString(s);
    }

    public String getPrimaryChannelAsString() {
        return fChannel.getValueAsString();
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.jwst.apt.model.dithers.MiriMrsDither#getNumPrimaryDithers()
     */
    @Override
    public int getNumPrimaryDithers() {
        // With no dither type selected, a single position is counted.
        if (getDitherType() == null) {
            return 1;
        } else {
            return getDitherType().getNumPoints();
        }
    }

    /*
     * (non-Javadoc)
     * @see edu.belsavel.jwst.apt.model.dithers.MiriMrsDither#getOffsets(edu.belsavel.jwst.apt.model.template.JwstExposureSpecification)
     */
    @Override
    public java.util.List<Point2D.Double> getOffsets(JwstExposureSpecification exp) {
        // exp must not be null, because its template is read below.
        java.util.List<Point2D.Double> dithers = new LinkedList<>();

        // Add a dummy point for when no template is assigned yet.
        dithers.add(new Point2D.Double(0, 0));

        // Calculate dithers as a function of channel and dither type for a real template.
        if (exp.getTemplate() != null) {
            // With a template, the whole list is replaced by the channel's offsets, so the (0,0)
            // placeholder survives only while the template is null.
            dithers = getOffsetsForChannel(getPrimaryChannel());
        }
        return dithers;
    }

    @CosiConstraint
    private void togglePrimaryChannel() {
        MiriMrsDitherType dither = getDitherType();
        // Required and editable follow the same test, so clearing the dither type makes the
        // channel both optional and read-only.
        fChannel.setRequired((dither != null));
        fChannel.setEditable((dither != null));
    }

}
