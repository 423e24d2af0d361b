/*
 * Sets up the NIRCam WFSS dither, which replaces the inherited subpixel field with its own
 * selection of SubpixelOffsets. The legal values are the four WFSS positions. When the parent
 * template is a coordinated parallel prime, the compromise dithers for its parallels are added.
 * Subpixel offsets come from a WFSS table keyed by position count. Direct-image exposures get a
 * single offset, the last one in the inherited dither path; other exposures get the full inherited
 * list. A warning is raised when total dithers fall below 2.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamWfssDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class NirCamWfssDither extends NirCamDither {

    /**
     * Name given to the subpixel selection field.
     */
    public static String SUBPIXEL_SELECTION = "Subpixel Positions";
    /**
     * Refers to this class's nested SubpixelPositions enum, not the inherited one.
     */
    private static final List<SubpixelPositions> LEGAL_SUBPIXEL_POSITIONS = ImmutableList.of(SubpixelPositions.S_2POINT, SubpixelPositions.S_4POINT, SubpixelPositions.S_9POINT, SubpixelPositions.NONE);

    static {
        FormFactory.registerFormBuilder(NirCamWfssDither.class, new NirCamWfssDitherFormBuilder());
    }

    /**
     * Replaces the inherited subpixelPositions field in the registered properties.
     */
    final CosiConstrainedSelection<SubpixelOffsets> fSubpixelPositions;

    public NirCamWfssDither() {
        // Created here rather than at declaration so that it exists before setProperties registers
        // it.
        fSubpixelPositions = CosiConstrainedSelection.builder(this, SUBPIXEL_SELECTION, true)
                .setLegalValues(LEGAL_SUBPIXEL_POSITIONS)
                .build();
        // Neither subpixel dither type nor dither size is exposed, which matches the fixed "WFSS"
        // label.
        setProperties(new TinaField[]{primaryDitherType, primaryDithers, fSubpixelPositions});
        primaryDitherType.setLegalValues(ImmutableList.of(NirCamImagingDitherType.INTRAMODULE, //
                NirCamImagingDitherType.INTRAMODULEBOX, //
                NirCamImagingDitherType.INTRAMODULEX, //
                NirCamImagingDitherType.NONE));
        primaryDitherType.setHelpInfo(JwstHelpInfo.NIRCAM_WFSS_DITHER);
        Cosi.completeInitialization(this, NirCamWfssDither.class);
    }

    public enum SubpixelPositions implements SubpixelOffsets {

        /**
         * NONE skips the table and returns a fresh, mutable list holding only the origin.
         */
        NONE("NONE", 1) {
            @Override
            public List<Point2D.Double> getOffsets() {
                List<Point2D.Double> offsets = new LinkedList<>();
                offsets.add(new Point2D.Double(0, 0));
                return offsets;
            }
        },
        S_2POINT("2-Point", 2),
        S_4POINT("4-Point", 4),
        S_9POINT("9-Point", 9);

        private final String stringValue;
        private final int intValue;
        /**
         * Shared by every constant and loaded when the enum is first initialized.
         */
        private static final NircamImagingOffsetTable lOffsets = new NircamImagingOffsetTable(
                JwstPrdManager.getNirCamDitherPath(JwstDitherTable.JwstDitherFilePath.NIRCAM_WFSS_SUBPIXEL));

        SubpixelPositions(String aName, int aIntValue) {
            stringValue = aName;
            intValue = aIntValue;
        }

        public static SubpixelPositions getSubpixelEnum(String aText) {
            // Only "2-Point", "4-Point" and "9-Point" are matched; any other text maps to NONE.
            // A null aText throws NullPointerException.
            switch (aText) {
                case "2-Point":
                    return S_2POINT;
                case "4-Point":
                    return S_4POINT;
                case "9-Point":
                    return S_9POINT;
                default:
                    return NONE;
            }
        }

        @Override
        public List<Point2D.Double> getOffsets() {
            // The table key is the position count as text; for example, S_4POINT looks up "4".
            return lOffsets.getOffsets(Integer.toString(intValue));
        }

        public String toString() {
            return stringValue;
        }

        @Override
        public int numberOfPositions() {
            // The count given at construction, so NONE reports 1.
            return intValue;
        }

    }

    @Override
    public Integer getNumSubpixelPositions() {
        // No selection counts as 1, the same as NONE.
        return fSubpixelPositions.get() != null ? fSubpixelPositions.get().numberOfPositions() : 1;
    }

    @Override
    public String getSubpixelPositionsAsString() {
        // Display form; the setter below parses the same form.
        return fSubpixelPositions.getValueAsString();
    }

    @Override
    public void setSubpixelPositionsFromString(String aValue) {
        fSubpixelPositions.setValueFromString(aValue);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
        if (aExposure instanceof NirCamWfssDirectImageExposureSpecification) {
            // For example, inherited offsets [a, b, c] give [c] for a direct image, wrapped in a
            // mutable LinkedList.
            return new LinkedList<>(Collections.singletonList(getLastOffset(aExposure)));
        } else {
            return super.getOffsets(aExposure);
        }
    }

    private Point2D.Double getLastOffset(JwstExposureSpecification aExposure) {
        List<Point2D.Double> superOffsets = super.getOffsets(aExposure);
        // A null or empty inherited list gives the origin.
        return (superOffsets == null || superOffsets.isEmpty()) ? new Point2D.Double(0, 0) : superOffsets.get(superOffsets.size() - 1);
    }

    @Override
    protected List<Point2D.Double> getSubpixelOffsets() {
        // No selection falls back to NONE, that is, the single origin point.
        SubpixelOffsets settings = Optional.ofNullable(fSubpixelPositions.get()).orElse(SubpixelPositions.NONE);
        return settings.getOffsets();
    }

    @Override
    List<Point2D.Double> getSubsetSubpixelOffsets(List<Point2D.Double> aOffsets) {
        // Every subpixel offset is kept: the list passed in is returned as it is.
        return aOffsets;
    }

    @Override
    public String getSubpixelDitherTypeAsString() {
        return "WFSS";
    }

    @CosiConstraint
    protected void configureLegalSubpixelDithers() {
        // Assumes the parent is a JwstTemplate; any other parent throws ClassCastException.
        JwstTemplate<?> parentTemplate = (JwstTemplate<?>) getParent();
        if (parentTemplate.isCoordinatedParallelAndPrime()) {
            // The parallel templates come from the template's own parent.
            List<JwstTemplate<? extends JwstInstrument>> parallelTemplates = parentTemplate.getParent().getOnlyParallelTemplates();
            // WFSS positions come first, followed by the compromise sets for the parallels.
            fSubpixelPositions.setLegalValues(ImmutableList.<SubpixelOffsets>builder()
                    .addAll(LEGAL_SUBPIXEL_POSITIONS)
                    .addAll(NircamCoordinatedParallelSubpixelPositions.getCompromiseDithersForParallel(parallelTemplates))
                    .build());
        } else {
            // The raw Collection cast is needed because List<SubpixelPositions> is not a
            // List<SubpixelOffsets> under Java generics.
            fSubpixelPositions.setLegalValues((Collection) LEGAL_SUBPIXEL_POSITIONS);
        }
    }

    @CosiConstraint(priority = 20)
    private void noDitherWarning() {
        // Same check as the imaging dither; this one passes extra text into the diagnostic.
        DiagnosticManager.ensureDiagnostic(primaryDitherType, //
                JwstDiagnosticText.NIRCAM_NO_DITHERING, //
                this, Severity.WARNING, //
                getTotalDithers() < 2, //
                " lower spectral resolution than possible at the shorter wavelengths,");
    }
}
