/*
 * Wraps a PureParallelOpportunity as a Tina document element so it can appear as a table row. Its
 * property list is the opportunity's own properties followed by a read-only Status field and a
 * boolean Selected field. ID and description are read from the wrapped opportunity, while the
 * selection lives in the Selected field. The element serialises as a
 * PureParallelOpportunitySelection XML element filled by initializeDomElement.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.hst.apt.model.VisitGroup;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * OpportunitySelection which gives a user-friendly display for a Phase2 Opportunity object.
 */

public class OpportunitySelection
        extends AbstractTinaDocumentElement {
    //=========================================================================

    public static final String XMLNAME = "PureParallelOpportunitySelection";
    public static final String OPPORTUNITIES = "Opportunity";

    /**
     * The current icon for opportunity selections
     */
    static public ImageIcon ICON = null;

    static {
        try {
            // The icon is looked up from the classpath root through VisitGroup's class. A missing
            // resource or any other exception is swallowed, which leaves ICON null, so getIcon may
            // return null.
            ICON = new ImageIcon(VisitGroup.class.getResource("/resources/images/OpportunityIcon.gif"));
        } catch (Exception ex) {
        }
        FormFactory.registerFormBuilder(OpportunitySelection.class, new DefaultHstFormBuilder());
    }


    //=========================================================================
    public static final String STATUS = "Status";
    public static final String SELECTED = "Selected";
    private PureParallelOpportunity fOpportunity = null;
    /**
     * Both fields are created during instance initialization, before the constructor body runs, so
     * the constructor can configure them.
     */
    private TinaField fStatus = new DefaultTinaField(this, STATUS);
    private TinaField fSelected = new TinaBooleanField(this, SELECTED, false);

    /**
     * Creates a new OpportunitySelection from the opportunity.
     */
    public OpportunitySelection(PureParallelOpportunity iOpportunity, boolean iSelection, boolean invalidSelection) {

        fOpportunity = iOpportunity;
        // Status is display-only; it is set to "Assigned" only for an invalid selection and
        // otherwise keeps the field's default.
        fStatus.setEditable(false);
        if (invalidSelection) fStatus.setValue("Assigned");
        fSelected.setValue(iSelection);

        // Show the opportunity's own properties followed by status and selection
        setProperties((TinaField[]) ArrayUtils.addArrays(fOpportunity.getProperties(),
                new TinaField[]{fStatus, fSelected}));

        // Called last, once the property list is in place.
        Cosi.completeInitialization(this, OpportunitySelection.class);
    }

    public String getID() {
        // Delegates to the wrapped opportunity, so a null opportunity fails here with a
        // NullPointerException.
        return fOpportunity.getID();
    }

    public String getDescription() {
        return fOpportunity.getDescription();
    }

    public boolean getSelected() {
        // The unboxing cast relies on the field holding a Boolean, which it does from its false
        // initial value onward unless set to null.
        return (Boolean) fSelected.getValue();
    }

    public void setSelected(boolean iFlag) {
        // OpportunitySelectionEditor listens for SELECTED changes on each row to keep its field's
        // values in step.
        fSelected.setValue(iFlag);
    }

    public PureParallelOpportunity getOpportunity() {
        return fOpportunity;
    }


    //=========================================================================

    @Override
    public String toString() {
        // A set label wins; otherwise the ID is used, so an ID of "12" shows as "Opportunity 12".
        if (this.getLabel() != null)
            return getLabel();
        else
            return "Opportunity " + this.getID();
    }

    public String getTypeName() {return OPPORTUNITIES;}

    public Icon getIcon() {
        return ICON;
    }

    public Element getDomElement() {
        // The element name is the XMLNAME constant; initializeDomElement adds this element's
        // content.
        Element elem = new Element(XMLNAME);
        initializeDomElement(elem);
        return elem;
    }

}//End OpportunitySelection Class Definition
