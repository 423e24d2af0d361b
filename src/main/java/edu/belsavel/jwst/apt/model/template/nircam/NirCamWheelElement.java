/*
 * Represents a single selected NIRCam wheel as a document element. Its one field offers only
 * wheels that no sibling element has already taken. The legal-value calculator looks at every
 * NirCamWheelElement under the same parent, so adding or changing one element changes the choices
 * the others offer.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamWheel;
import edu.belsavel.jwst.apt.view.DefaultJwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

public class NirCamWheelElement extends AbstractTinaDocumentElement {
    /**
     * Auto-constrained selection whose legal values come from CosiLegalWheelCalculator.
     */
    private AutoConstrainedSelection<NirCamWheel> wheel;

    static {
        // Registers the default JWST form builder once, when the class loads, so the UI can render
        // this element type.
        FormFactory.registerFormBuilder(NirCamWheelElement.class, new DefaultJwstFormBuilder<>());
    }

    public NirCamWheelElement() {
        wheel = CosiConstrainedSelection.<NirCamWheel>builder(this,"Wheel",true)
                .buildAuto(new CosiLegalWheelCalculator(), 10);

        setProperties(new TinaField[]{wheel});
        Cosi.completeInitialization(this, NirCamWheelElement.class);
    }

    public NirCamWheel getWheel() {
        return wheel.get();
    }

    public void setWheel(NirCamWheel nirCamWheel) {
        wheel.set(nirCamWheel);
    }

    @Override
    public String getTypeName() {
        return "NIRCam Wheel Element";
    }

    public Element getDomElement() {
        throw new UnsupportedOperationException("This method has not been implemented.");
    }

    /**
     * The sibling list comes from the parent and includes this element itself. Siblings are
     * scanned in list order.
     */
    private final class CosiLegalWheelCalculator implements Calculator<Collection<? extends NirCamWheel>> {
        @Override
        public Collection<? extends NirCamWheel> calculate() {
            final Vector<NirCamWheel> tmpCol = new Vector<>();
            // Start with every wheel as a legal value, then remove those taken by sibling elements.
            for (NirCamWheel tmpValue : NirCamWheel.values()) {
                tmpCol.add(tmpValue);
            }

            if (NirCamWheelElement.this.getParent() != null) {
                List<NirCamWheelElement> siblings = NirCamWheelElement.this.getParent().getChildren(NirCamWheelElement.class, TinaDocumentElement.ALL);
                // Once there are at least two wheel elements, ALL is no longer offered, because
                // ALL cannot be combined with another wheel.
                if (siblings.size() > 1) {
                    tmpCol.remove(NirCamWheel.ALL);
                }

                for (final NirCamWheelElement nirCamWheelElement : siblings) {
                    // When a sibling holds ALL, the scan stops. If that sibling is this element,
                    // the values collected so far are returned; if it is another element, this
                    // element gets an empty list.
                    if (NirCamWheel.ALL == nirCamWheelElement.getWheel()) {
                        // This wheel is 'allowed' if it was the first 'ALL' wheel encountered.
                        if (nirCamWheelElement != NirCamWheelElement.this) {
                            tmpCol.removeAllElements();
                        }
                        return tmpCol;
                    }
                    // This element's own current wheel stays legal, so re-selecting it is not
                    // rejected.
                    if (nirCamWheelElement != NirCamWheelElement.this) {
                        tmpCol.remove(nirCamWheelElement.getWheel());
                    }
                }
            }

            // With no parent, every wheel value, ALL included, is legal.
            return tmpCol;
        }
    }
}
