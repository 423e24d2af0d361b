/*
 * Holds the dither choice for a MIRI coronagraphy template and turns it into a list of offset
 * points. Grid types read fixed offsets from the MIRI_CORON dither table, keyed by the type's
 * display string. BACKGROUND instead converts each background ROI aperture's V2/V3 reference into
 * ideal coordinates of the exposure's aperture. A CoSI constraint switches the legal types between
 * the target list and the NONE/BACKGROUND pair, based on the template's background flag. The
 * primary dither count is the size of the offset list; the secondary count and getNumber are fixed
 * at 1.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class MiriCoronDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

    static {
        FormFactory.registerFormBuilder(MiriCoronDither.class, new MiriCoronDitherFormBuilder());
    }

    public enum MiriCoronDitherType {
        NONE("NONE"),
        FIVE_POINT_SMALL_GRID("5-POINT-SMALL-GRID"),
        NINE_POINT_SMALL_GRID("9-POINT-SMALL-GRID"),
        BACKGROUND("BACKGROUND");

        /**
         * The display string, which is also the key looked up in OFFSET_TABLE.
         */
        private final String fName;

        MiriCoronDitherType(String name) {
            this.fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /**
     * Every type except BACKGROUND, which leaves NONE and the two small grids.
     */
    private static final List<MiriCoronDitherType> TA_DITHER_VALUES = Arrays.stream(MiriCoronDitherType.values())
            .filter(i -> !MiriCoronDitherType.BACKGROUND.equals(i))
            .collect(Collectors.toList());
    private static final List<MiriCoronDitherType> BACKGROUND_DITHER_VALUES = ImmutableList.of(
            MiriCoronDitherType.NONE, MiriCoronDitherType.BACKGROUND);
    public static final String MIRI_CORON_DITHER = "Dither Type";
    /**
     * Loaded once at class initialization; grid lookups use the enum's fName strings as keys.
     */
    public static final Map<String, List<Point2D.Double>> OFFSET_TABLE = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.MIRI_CORON);

    /**
     * Field initializers run before the constructor body, so this field exists before its help
     * info is set and before fTemplate is assigned.
     */
    private final CosiConstrainedSelection<MiriCoronDitherType> fDitherType = CosiConstrainedSelection.builder(this, MIRI_CORON_DITHER, true)
            .setLegalValues(MiriCoronDither.TA_DITHER_VALUES)
            .setInitialValue(MiriCoronDitherType.NONE)
            .build();
    private final MiriCoronTemplate fTemplate;

    public MiriCoronDither(MiriCoronTemplate template) {
        fDitherType.setHelpInfo(JwstHelpInfo.MIRI_CORON_DITHER_TYPE);
        // fTemplate must be set before completeInitialization, because the legal-value constraint
        // and the BACKGROUND offsets both read it.
        fTemplate = template;

        setProperties(new TinaField[]{fDitherType});
        Cosi.completeInitialization(this, MiriCoronDither.class);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpec) {
        // The exposure argument is ignored; BACKGROUND offsets use the template's own exposure
        // instead.
        return getOffsets();
    }


    private List<Point2D.Double> getOffsets() {
        var enumValue = fDitherType.get();
        // With no selection the list is empty, so getNumPrimaryDithers returns 0.
        if (enumValue == null) {
            return ImmutableList.of();
        }
        if (getDitherType() == MiriCoronDitherType.BACKGROUND) {
            // Produces one point per background ROI aperture, converted with the exposure
            // aperture's precise V-to-ideal transform.
            return fTemplate.getBackgroundRoiApertures().stream().map(b -> fTemplate.getExposure().getAperture().vToIdlPrecise(new Coords(b.V2Ref, b.V3Ref))).collect(Collectors.toList());
        }
        // NONE also goes through the table. checkNotNull throws NullPointerException when the
        // table has no entry for the type's string.
        return Preconditions.checkNotNull(OFFSET_TABLE.get(enumValue.fName));
    }

    @Override
    public Integer getNumber() {
        return 1;
    }

    @Override
    public int getNumPrimaryDithers() {
        // Recomputes the offsets on each call, repeating the coordinate conversions for
        // BACKGROUND.
        return getOffsets().size();
    }

    @Override
    public int getNumSecondaryDithers() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "MIRI Coronagraphy Dither";
    }

    @Override
    public String toString() {
        return MIRI_CORON_DITHER + ": " + fDitherType.toString();
    }

    @Override
    public String getDitherTypeAsString() {
        return fDitherType.getValueAsString();
    }

    public void setDitherTypeFromString(String enumAsString) {
        fDitherType.setValueFromString(enumAsString);
    }

    public MiriCoronDitherType getDitherType() {
        return fDitherType.get();
    }

    @CosiConstraint
    private void configureLegalValues() {
        if (!fTemplate.isBackgroundObservation()) {
            fDitherType.setLegalValues(TA_DITHER_VALUES);
        } else {
            fDitherType.setLegalValues(BACKGROUND_DITHER_VALUES);
        }
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("Method not implemented.");
    }

}
