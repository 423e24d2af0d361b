/*
 * Embedded document element holding two constrained selections, a primary and a subpixel WFI
 * dither. Each starts at NONE and takes its allowed values from the WfiDitherProvider given to the
 * constructor. Values can be read and written directly or through serialized strings. getOffsets
 * combines the two patterns into every pairwise sum of a primary offset and a subpixel offset.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanWfiDither extends AbstractTinaDocumentElement implements RomanDitherProvider.RomanDither, RomanTinaDocumentElement {

    public static final String DITHER = "Dither";
    public static final String SUBPIXEL_DITHER = "Subpixel Dither";

    protected final AutoConstrainedSelection<WfiDitherProvider.RomanPrimaryDither>  fPrimaryDither;
    protected final AutoConstrainedSelection<WfiDitherProvider.RomanSubpixelDither> fSubpixelDither;

    public RomanWfiDither(WfiDitherProvider ditherProvider) {
        fPrimaryDither = CosiConstrainedSelection.<WfiDitherProvider.RomanPrimaryDither>builder(this, DITHER, true)
                                                 .setInitialValue(WfiDitherProvider.RomanPrimaryDither.NONE)
                                                 .buildAuto(ditherProvider::availableDithers);
        fSubpixelDither = CosiConstrainedSelection.<WfiDitherProvider.RomanSubpixelDither>builder(this, SUBPIXEL_DITHER, true)
                                                  .setInitialValue(WfiDitherProvider.RomanSubpixelDither.NONE)
                                                  .buildAuto(ditherProvider::availableSubpixelDithers);

        setEmbedded(true);

        // Runs after both selections are built and the element is marked embedded, so
        // initialization sees the complete element.
        Cosi.completeInitialization(this, RomanWfiDither.class);
    }

    public WfiDitherProvider.RomanPrimaryDither getPrimaryDither() {
        return fPrimaryDither.get();
    }

    public void setPrimaryDither(WfiDitherProvider.RomanPrimaryDither dither) {
        fPrimaryDither.set(dither);
    }

    public WfiDitherProvider.RomanSubpixelDither getSubpixelDither() {
        return fSubpixelDither.get();
    }

    public void setSubpixelDither(WfiDitherProvider.RomanSubpixelDither dither) {
        fSubpixelDither.set(dither);
    }

    public String getTypeName() {
       return null;
    }

    public String getPrimaryDitherAsString() {
        return fPrimaryDither.getValueAsString();
    }

    public void setPrimaryDitherFromString(String serializedValue) {
        fPrimaryDither.setValueFromSerializationString(serializedValue);
    }

    public String getSubpixelDitherAsString() {
        return fSubpixelDither.getValueAsString();
    }

    public void setSubpixelDitherFromString(String serializedValue) {
        fSubpixelDither.setValueFromSerializationString(serializedValue);
    }

    /**
     * A null selection is treated as NONE. For each primary offset, every subpixel offset is added
     * to it, so the result size is the product of the two counts, grouped by primary offset. For
     * example, 4 primary and 3 subpixel offsets give 12, the first three all built from the first
     * primary offset. If either list is empty, the result is empty.
     */
    @Override
    public List<Offset> getOffsets() {
        return Optional.ofNullable(getPrimaryDither())
                       .orElse(WfiDitherProvider.RomanPrimaryDither.NONE)
                       .getOffsets()
                       .stream()
                       .flatMap(pd -> Optional.ofNullable(getSubpixelDither())
                                              .orElse(WfiDitherProvider.RomanSubpixelDither.NONE)
                                              .getOffsets()
                                              .stream()
                                              .map(pd::sum))
                       .collect(Collectors.toList());
    }

    @Override
    public String toString() {
        // Uses the raw getters without the NONE fallback, so an unset selection prints as "null".
        return String.format("WFI Dither: %s/%s", getPrimaryDither(), getSubpixelDither());
    }
}
