/*
 * Holds the search-grid inputs for a UI form (center, width, height and step size) and bundles
 * them into a SearchGridSpecification. Values arrive either from the planner state through
 * setSearchGrid or from a Cosi constraint that fits the area to the primary candidate set, the
 * aperture position angle and a strategy padding. A second constraint multiplies the grid's x and
 * y step counts into fNumberOfPointings, which numberOfPointings reads. The constructor registers
 * the editable fields with setProperties and then completes Cosi initialization.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.planner.specification.SearchGridSpecification;
import edu.belsavel.libmpt.planner.strategy.FieldAssesmentStrategy;
import edu.belsavel.libmpt.planner.strategy.HeatMapExtent;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.view.SearchGridFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;

public class SearchGridModel extends MptUIModelImpl {
    public static final String SEARCH_AREA_CENTER = "Center";
    public static final String SEARCH_AREA_WIDTH = "Width";
    public static final String SEARCH_WIDTH_ARCSECONDS = "Arcseconds in Dispersion";
    public static final String SEARCH_AREA_HEIGHT = "Height";
    public static final String SEARCH_HEIGHT_ARCSECONDS = "Arcseconds in Cross-Dispersion";
    public static final String SEARCH_STEP_SIZE = "Search Step Size";

    private final CosiCoordinatesField fSearchAreaCenter = new CosiCoordinatesField(this, SEARCH_AREA_CENTER, false);
    /**
     * Width and height are bounded from 0 to 360 * 3600 = 1,296,000, a full circle in arcseconds.
     */
    private final CosiTinaField<Double> fSearchAreaWidth = new CosiConstrainedDouble(this, SEARCH_AREA_WIDTH, true, 0.0, 360 * 3600.0);
    private final CosiTinaField<Double> fSearchAreaHeight = new CosiConstrainedDouble(this, SEARCH_AREA_HEIGHT, true, 0.0, 360 * 3600.0);
    /**
     * The step size has a lower bound of 0 and no upper bound. Unlike the other fields, it is
     * package-private.
     */
    final CosiTinaField<Double> fSearchStepSize = new CosiConstrainedDouble(this, SEARCH_STEP_SIZE, true, 0.0, null);
    /**
     * The pointing count is derived and is not passed to setProperties. It stays null until the
     * pointing constraint has both a search area and a step size.
     */
    private final CosiObject<Integer> fNumberOfPointings = new CosiObject<>();

    private final CandidateSets fCandidates;
    private final PlanApa fApa;

    public SearchGridModel(CandidateSets aCandidatesModel, PlanApa aApaModel) {
        fCandidates = aCandidatesModel;
        fApa = aApaModel;

        setProperties(fSearchAreaCenter, fSearchAreaHeight, fSearchAreaWidth, fSearchStepSize);
        Cosi.completeInitialization(this, SearchGridModel.class);
    }

    static {
        FormFactory.registerFormBuilder(SearchGridModel.class, new SearchGridFormBuilder());
    }

    public int numberOfPointings() {
        Integer numPointings = fNumberOfPointings.get();

        // Returns 0 while no count has been computed.
        return numPointings == null ? 0 : numPointings;
    }

    public SearchGridSpecification getSpecification() {
        Double searchStepArcsecs = fSearchStepSize.get();
        Coords searchAreaCenter = fSearchAreaCenter.get();
        Double searchAreaHeight = fSearchAreaHeight.get();
        Double searchAreaWidth = fSearchAreaWidth.get();
        // Any of these values may be null and is passed on as is. Note the constructor order:
        // step, center, height, then width.
        return new SearchGridSpecification(searchStepArcsecs, searchAreaCenter, searchAreaHeight, searchAreaWidth);
    }

    @Override
    public void updateFromContext(MptUIContext aContext) {
        fSearchStepSize.setEditable(true);
        fSearchAreaCenter.setEditable(true);
        fSearchAreaHeight.setEditable(true);
        fSearchAreaWidth.setEditable(true);
        // With no stored specification, the fields keep their current values but still become
        // editable.
        SearchGridSpecification searchGridSpecification = aContext.getPlannerState().getSearchGridSpecification();
        if (searchGridSpecification != null) {
            setSearchGrid(searchGridSpecification);
        }
    }

    /**
     * The argument must be non-null. Each value is copied straight into its field, nulls included.
     */
    public void setSearchGrid(SearchGridSpecification searchGridSpecification) {
        fSearchStepSize.set(searchGridSpecification.getSearchStepSize());
        fSearchAreaCenter.set(searchGridSpecification.getSearchAreaCenter());
        fSearchAreaHeight.set(searchGridSpecification.getSearchAreaHeight());
        fSearchAreaWidth.set(searchGridSpecification.getSearchAreaWidth());
    }

    @Override
    public void updateOnNullContext() {
        fSearchStepSize.setEditable(false);
        fSearchAreaCenter.setEditable(false);
        fSearchAreaHeight.setEditable(false);
        fSearchAreaWidth.setEditable(false);

        // Without a context, all four fields are locked and only the step size is reset, to 30.0.
        // Center, width and height keep their last values.
        fSearchStepSize.set( 30.00 );
    }

    private HeatMapExtent calculateExtent() {
        SourceCatalog candidateSet = fCandidates.getPrimaryCandidateSet();
        var padding = getPadding();
        var apa = fApa.getAperturePA();

        // If any input is missing, the method returns null, and
        // constraintUpdateSearchAreaParameters then leaves the area fields untouched.
        if (candidateSet == null || padding == null || !apa.isPresent()) {
            return null;
        }

        return HeatMapExtent.calculateExtent(candidateSet.getCandidates(), apa.get(), padding, null);
    }

    private Point2D.Double getPadding() {
        // A new strategy is created on every call, only to read its padding.
        var strategy = (FieldAssesmentStrategy) MsaSearchEngine.createStrategy(MsaInstrumentModel.getInstance(), "name");
        return strategy.getPadding();
    }

    public SearchArea getSearchArea() {
        // The specification is rebuilt from the current field values on each call.
        return getSpecification().getSearchArea();
    }

    public SourceCatalog getPrimaries() {
        return fCandidates.getPrimaryCandidateSet();
    }

    @CosiConstraint
    private void constraintUpdateNumberOfPointings() {
        Double searchStepSize = fSearchStepSize.get();
        SearchArea searchArea = getSearchArea();
        if (searchArea != null && searchStepSize != null) {
            // Example: an area giving 10 x-steps and 4 y-steps yields 40 pointings. If the area or
            // step size is null, the previous count is kept.
            int vXSteps = searchArea.getXSteps(searchStepSize);
            int vYSteps = searchArea.getYSteps(searchStepSize);
            fNumberOfPointings.set(vXSteps * vYSteps);
        }
    }

    @CosiConstraint
    private void constraintUpdateSearchAreaParameters() {
        HeatMapExtent extent = calculateExtent();
        if (extent == null) {
            return;
        }

        // The extent's center is treated as arcsecond MSA coordinates and converted to Coords.
        Coords searchAreaCenter = MsaCoords.arcsecs(extent.getCenter()).getCoords();

        // Whenever an extent can be computed, these calls overwrite the center, width and height,
        // mapping X length to width and Y length to height.
        fSearchAreaCenter.set(searchAreaCenter);
        fSearchAreaWidth.set(extent.getXLength());
        fSearchAreaHeight.set(extent.getYLength());
    }
}
