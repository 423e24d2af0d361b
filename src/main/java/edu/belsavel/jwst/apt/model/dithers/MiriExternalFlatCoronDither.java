/*
 * Describes one coronagraphic external-flat dither whose offsets come from a table read from a
 * dither file into a static map when the class loads. The selected type's constant name is the
 * lookup key, and any missing case falls back to a single zero offset. Direction and Optimized For
 * are switched off. The primary count equals the number of offsets, and the secondary count is
 * fixed at 1.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither.MiriExternalFlatDitherType;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class MiriExternalFlatCoronDither extends MiriAbstractDither {

    /**
     * Loaded once and shared by every instance. Keys are matched against toKeyString(), which is
     * the enum constant name such as LFLAT_CORON1065, not the display name.
     */
    protected static final Map<String, List<Point2D.Double>> DITHER_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_CORON_FLAT);

    public final CosiConstrainedSelection<MiriExternalFlatDitherType> ditherType = CosiConstrainedSelection.builder(this, MiriExternalFlatDither.DITHER_TYPE, false)
            .setLegalValues(MiriExternalFlatDitherType.values()).build();

    public MiriExternalFlatCoronDither() {
        fDirection.setRequired(false);
        fDirection.setEditable(false);

        fOptimizedFor.setRequired(false);
        fOptimizedFor.setEditable(false);

        // Re-applies the full list of enum constants as legal values, so any of the sixteen
        // external-flat types can be pushed in by the parent dither.
        ditherType.setLegalValues(List.of(MiriExternalFlatDitherType.values()));
        Cosi.completeInitialization(this, MiriExternalFlatCoronDither.class);
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public void setDitherTypeFromString(String pDitherTypeString) {
        ditherType.setValueFromString(pDitherTypeString);
    }

    @Override
    public String getDitherTypeAsString() {
        return ditherType.getValueAsString();
    }

    private MiriExternalFlatDitherType getDitherType() {
        return ditherType.get();
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification pEspec) {
        // With no type chosen, or with a type that has no entry in the table (for example an
        // imaging type), the result is a single (0,0) offset.
        if (getDitherType() == null) return List.of(new Point2D.Double(0, 0));

        return DITHER_OFFSETS.getOrDefault(getDitherType().toKeyString()
                , List.of(new Point2D.Double(0, 0)));
    }

    @Override
    public int getNumPrimaryDithers() {
        // Passes null because getOffsets never reads the exposure specification. A table entry
        // with four points gives 4, and an unknown type gives 1.
        return getOffsets(null).size();
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "MIRI External Flat Coron Dither";
    }
}
