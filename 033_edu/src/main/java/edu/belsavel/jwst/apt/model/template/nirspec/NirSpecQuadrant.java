package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.Vector;

import org.jdom2.Element;

/**
 * This class represents a quadrant entry for a masked MOS template managed by the proposal editor/user interface.
 *
 */

@SuppressWarnings("boxing")
public class NirSpecQuadrant extends AbstractTinaDocumentElement {

    /* Fields */
    private AutoConstrainedSelection<Integer> quadrant =
        CosiConstrainedSelection.builder(this, "Quadrant", true)
        .buildAuto( new CosiLegalQuadrantCalculator(), 10);

    /* Register the default form builder */
    static {
        FormFactory.registerFormBuilder(NirSpecQuadrant.class, new DefaultJwstFormBuilder<NirSpecQuadrant>());
    }

    /**
     * Create an instance of a NirSpecQuadrant.
     */
    public NirSpecQuadrant() {
        setProperties(quadrant);

        /* Internal fields */
        Cosi.completeInitialization(this, NirSpecQuadrant.class);
    }

    /**
     * Return the quadrant entry.
     * @return Integer (1-4).
     */
    public Integer getQuadrant() {
        return quadrant.get();
    }

    /**
     * Return the quadrant entry as a string.
     * @return String
     */
    public String getQuadrantAsString() {
        return quadrant.getValueAsString();
    }

    /**
     * Set the quadrant entry as an Integer.
     * @param newQuad (1-4)
     */
    public void setQuadrant(Integer newQuad) {
        quadrant.set(newQuad);
    }

    /**
     * Set the quadrant entry as a String.
     * @param newQuad (1-4)
     */
    public void setQuadrantFromString(String newQuad) {
        quadrant.setValueFromString(newQuad);
    }

    /**
     * Return the type of this object.
     * @return String
     */
    @Override
    public String getTypeName() {
        return "NIRSpec Quadrant";
    }

    /**
     *  Return the element's DOM element
     */
    public Element getDomElement() {
        // Always throws, so this element cannot be written through this method.
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * A calculator that calculates what quadrants are allowed on this NirSpecQuadrant based on
     * the other quadrants that are already a part of the same parent.
     *
     */
    private final class CosiLegalQuadrantCalculator implements Calculator<Collection<? extends Integer>> {

        /**
         * Calculate what quadrants are available to be selected.  This will be the subset of
         * 1-2-3-4 that are not already used by sibling quadrants.
         */
        public Collection<? extends Integer> calculate() {
            Vector<Integer> legalValues = new Vector<Integer>();

            legalValues.add(1);
            legalValues.add(2);
            legalValues.add(3);
            legalValues.add(4);
            


           // A quadrant not yet attached to a parent sees all four values as legal.
           if (NirSpecQuadrant.this.getParent() != null) {
            // Siblings are all quadrants under the same parent, so each value 1 to 4 can be chosen
            // by at most one entry.
            for (NirSpecQuadrant quad : NirSpecQuadrant.this.getParent().getChildren(NirSpecQuadrant.class, TinaDocumentElement.ALL)) {
                if (quad != NirSpecQuadrant.this) {
                    // Removing a sibling's null value, or one already removed, leaves the list
                    // unchanged.
                    legalValues.remove(quad.getQuadrant());
                }
             }
           }
            return legalValues;
        }
    }
}
