/*
 * Holds the proposal's observing-description text as a single string field and exposes it as a
 * document element with an icon and a type name. The field is registered through setProperties
 * before Cosi.completeInitialization runs. Property changes it receives as a listener are re-fired
 * with this element as their source.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public class ProposalDescription extends AbstractTinaDocumentElement implements PropertyChangeListener {
    protected static ImageIcon sIcon = null;
    public static final String XMLNAME = "Questions";
    public static final String OBSERVING_DESCRIPTION = "Observing Description";

    public final TinaCosiStringField fObservingDescription = new TinaCosiStringField(this, OBSERVING_DESCRIPTION, true);

    static {
        // A missing resource or any failure while building the icon leaves sIcon null, so getIcon
        // can return null.
        try {
            sIcon = new ImageIcon(ProposalDescription.class.getResource("/resources/images/ProposalQuestionsIcon.gif"));
        } catch (Exception exception) {
            sIcon = null;
        }
    }

    /**
     * Default constructor
     */
    public ProposalDescription() {

        setProperties(
                new TinaField[]{
                        fObservingDescription,
                }
        );

        Cosi.completeInitialization(this, ProposalDescription.class);
    }

    public String getObservingDescription() {
        return fObservingDescription.get();
    }

    public void setObservingDescription(String theText) {
        fObservingDescription.set(theText);
    }

    public Icon getIcon() {
        return sIcon;
    }

    public String getTypeName() {
        return "Description";
    }

    public void propagateEditingMode(Object theEditingMode) {
    }

    @Override
    public Element getDomElement() {
        // This element produces no XML of its own, so any caller asking it for a DOM element gets
        // an exception.
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return "Proposal Description";
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Copies the name and the old and new values into a fresh event so listeners see this
        // element, not the original sender, as the source.
        firePropertyChange(new PropertyChangeEvent(
                this,
                evt.getPropertyName(),
                evt.getOldValue(),
                evt.getNewValue()
        ));
    }
}
