/*
 * Holds one free-text "Team Expertise and Background" field as a document element, registered as
 * the element's only property. An annotated constraint method sets the field's required flag from
 * the owning document's proposal phase. Any property change events this element receives are fired
 * again with this element as the source. A 16-pixel icon is loaded once, when the class is
 * initialized.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Container for the "Team Expertise and Background" field.
 * 
 *
 */
public class TeamExpertise extends AbstractTinaDocumentElement implements PropertyChangeListener
{
    protected static ImageIcon sIcon;

    public static final String XMLNAME = "TeamExpertise";

    public static final String TEAM_EXPERTISE = "Team Expertise and Background";

    // Team Expertise and Background
    public final TinaCosiStringField fTeamExpertise = new TinaCosiStringField(this, TEAM_EXPERTISE, true);

    static
    {
        try
        {
            ImageIcon icon = new ImageIcon(TeamExpertise.class.getResource("/resources/images/TeamIcon.png"));
            Image image = icon.getImage();
            // Scales the image to 16 by 16 pixels. If any step throws, the exception is swallowed
            // and sIcon stays null, so getIcon returns null.
            image = image.getScaledInstance(16,16,Image.SCALE_SMOOTH);
            sIcon = new ImageIcon(image);
        }
        catch(Exception e)
        {
        }
    }/*static*/

    public TeamExpertise()
    {
        setProperties(new TinaField[] {fTeamExpertise});

        Cosi.completeInitialization(this, TeamExpertise.class);
    }

    public String getTeamExpertise()
    {
        return fTeamExpertise.get();
    }

    public void setTeamExpertise(String input)
    {
        fTeamExpertise.set(input);
    }

    public Icon getIcon()
    {
        return sIcon;
    }

    public String getTypeName()
    {
        return "Team Expertise";
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
    	// Keeps the original property name and old and new values but makes this element the
    	// source, so its own listeners see relayed changes as coming from it.
    	firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    }

    /**
     * The editing mode is not used by this element.
     * 
     * @param editingMode
     */
    public void propagateEditingMode(Object editingMode)
    {
        // No op.
    }//propagateEditingMode
    
	@Override
	@SuppressWarnings("override.return.invalid")
	public Element getDomElement()
	{
		throw new UnsupportedOperationException();
	}//getDomElement
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	
    /**
     * Makes this field required unless the proposal phase is approved.
     */
    @CosiConstraint
    private void cosiMakeRequired()
    {
        // With no owning document the field is not required. The null check comes first so
        // getProposalPhase is never called when there is no document.
        boolean isRequired = getTinaDocument() != null && !getTinaDocument().getProposalPhase().isApproved();
        fTeamExpertise.setRequired(isRequired);
    }
  
    @Override
    public String toString()
    {
        return "Team Expertise";
    }

}//class TeamExpertise
