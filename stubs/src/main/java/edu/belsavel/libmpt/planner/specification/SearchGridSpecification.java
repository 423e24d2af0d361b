// Stand-in for the outside MSA planning library edu.belsavel.libmpt: the grid of pointings the planner tries
// - its step (arcsec), and the center, height and width (arcsec) of the area searched.
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.specification;

import edu.belsavel.libmpt.planner.strategy.SearchArea;
import edu.belsavel.util.coords.Coords;

public class SearchGridSpecification {

    private final Double fSearchStepSize;
    private final Coords fSearchAreaCenter;
    private final Double fSearchAreaHeight;
    private final Double fSearchAreaWidth;

    public SearchGridSpecification(Double searchStepSize, Coords searchAreaCenter, Double searchAreaHeight, Double searchAreaWidth) {
        fSearchStepSize = searchStepSize;
        fSearchAreaCenter = searchAreaCenter;
        fSearchAreaHeight = searchAreaHeight;
        fSearchAreaWidth = searchAreaWidth;
    }

    public Double getSearchStepSize() {
        return fSearchStepSize;
    }

    public Coords getSearchAreaCenter() {
        return fSearchAreaCenter;
    }

    public Double getSearchAreaHeight() {
        return fSearchAreaHeight;
    }

    public Double getSearchAreaWidth() {
        return fSearchAreaWidth;
    }

    /** The area searched, null unless center, width and height are all given. */
    public SearchArea getSearchArea() {
        if (fSearchAreaCenter == null || fSearchAreaHeight == null || fSearchAreaWidth == null) {
            return null;
        }
        return new SearchArea(fSearchAreaCenter, fSearchAreaWidth, fSearchAreaHeight);
    }
}
