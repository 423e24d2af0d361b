/*
 * Container element that holds no fields; its only document action creates new MsaShutterOffsetTde
 * children, and it cannot be written as a DOM element.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;

import org.jdom2.Element;

final class SlitletPatternContainterTde extends AbstractTinaDocumentElement {

    /**
     * Each invocation of makeInstance builds a fresh, unconfigured shutter offset element.
     */
    public final CreationAction<MsaShutterOffsetTde> fShutterOffsetCreationAction = new CreationAction<MsaShutterOffsetTde>(MsaShutterOffsetTde.class, this, "New Shutter Offset", null, "Create a new Shutter Offset") {
        @Override
        public MsaShutterOffsetTde makeInstance() {
            return new MsaShutterOffsetTde();
        }
    };

    public SlitletPatternContainterTde() {
        // Actions are set before completeInitialization runs, so they exist once setup is
        // finished.
        this.fActions = CreationAction.listOf(fShutterOffsetCreationAction);

        Cosi.completeInitialization(this, SlitletPatternContainterTde.class);
    }

    @Override
    public Element getDomElement() {
        // Any request for this element's XML fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("Should not be called on this element.");
    }

    @Override
    public String getTypeName() {
        return "SlitletPatternContainer";
    }

    @Override
    public String toString() {
        return getTypeName();
    }

}
