/*
 * Holds orientation ranges as child elements, uses type-restricting tree rules keyed on
 * OrientRange, and offers a creation action that adds a new, unset OrientRangeImpl. The ranges are
 * read back through getChildren, printed as a comma-separated list, and checked pairwise for
 * overlap. The container itself refuses to produce a DOM element.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.tree.TinaTreeRulesUtil;

import java.util.Collection;
import java.util.List;

import org.jdom2.Element;

public class OrientRanges extends AbstractTinaDocumentElement implements OrientRangeContainer {

    private final TinaTreeRules fRules = new TinaTreeRulesUtil.TypeRestrictingTreeRules(this, OrientRange.class, new Class[0]);

    public final CreationAction<OrientRange> fOrientRangeCreationAction
            = new CreationAction<OrientRange>(OrientRange.class, this, "New Orient Range", null, "Constrains the Orient of this observation") {

        @Override
        public OrientRange makeInstance() {
            return new OrientRangeImpl();
        }

    };

    public OrientRanges() {
        // The creation action is the only action offered, and List.of makes the list immutable.
        fActions = List.of(fOrientRangeCreationAction);

        Cosi.completeInitialization(this, OrientRanges.class);
    }

    @Override
    public String getTypeName() { return null; }

    @Override
    public Element getDomElement() {
        throw new UnsupportedOperationException("Can't create document element for OrientRanges.");
    }

    @Override
    public List<OrientRange> getOrientRangeList() {
        return getChildren(OrientRange.class);
    }

    @Override
    public void clearOrientRanges() {
        // Only children of type OrientRange are removed; any other children stay.
        for (TinaDocumentElement element : getChildren(OrientRange.class)) {
            remove(element);
        }
    }

    // Sets both the index number and the final index number.
    public int setIndexNumber(int index) {
        return fFinalIndexNumber = fIndexNumber = index;
    }

    @Override
    public String toString() {
        // Comma-separated list of the ranges.
        StringBuffer formattedBuffer = new StringBuffer();
        String separator = "";
        for(OrientRange range : getChildren(OrientRange.class))
        {
            formattedBuffer.append(separator);
            formattedBuffer.append(range.toString());
            separator = ", ";
        }

        return formattedBuffer.toString();
    }

    @Override
    public boolean anyOverlap() {
        return anyOverlap(getOrientRangeList());
    }

    /**
     * Tests each ordered pair of distinct objects, so every pair is checked in both directions.
     * Identity (==), not equality, decides when a range is skipped against itself. An empty or
     * one-element collection gives false.
     */
    public static boolean anyOverlap(Collection<OrientRange> ranges) {
        // check for range overlaps
        for (OrientRange r : ranges) {
            for (OrientRange s : ranges) {
                if (r == s) { continue; }
                if (r.overlaps(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public TinaTreeRules getTreeRules() {
        return fRules;
    }

}
