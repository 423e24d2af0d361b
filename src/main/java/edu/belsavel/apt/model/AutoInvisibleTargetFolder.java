package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.vtt.VTTTargetGroup;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Base TDE class for automatically created and maintained data objects
 * <p>
 * Serves as the basis for predefined data objects that are automatically created and maintained.<p>
 *
 */
public abstract class AutoInvisibleTargetFolder extends AbstractTinaDocumentElement implements VTTTargetGroup {

    /* Stuff associated with this element's appearance in the PDT. */
    public static ImageIcon ICON = null;

    static {
        try {
            // The image is located through FixedTarget's class loader. If loading fails, ICON
            // stays null and getIcon() returns null.
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/TargetFolderIcon.gif"));
        } catch (Exception e) {

        }
    }

    public Icon getIcon() {
        return ICON;
    }

    /* Stuff associated with this element's appearance in Moss */

    public static final String XMLNAME = "Targets";

    public static final String EDITINGPHASE = "Editing Phase";

    protected ProposalPhase fPhase = null;

    public AutoInvisibleTargetFolder() {
        setConsumesMultipleIndeces(true);
        Cosi.completeInitialization(this, AutoInvisibleTargetFolder.class);
    }


    @CosiConstraint
    public void folderVisibilityConstraint() {
        // folder should be active only if there are entities in it
        setActiveCheckParallel(!getAllChildren(false, TinaDocumentElement.ALL).isEmpty());
    }

    @Override
    public Element getDomElement() {
        Element domElement = new Element(XMLNAME);
        initializeDomElement(domElement);
        return domElement;
    }


    @Override
    public void add(TinaDocumentElement child, boolean ordered) {
        if (ordered) {
            // Only ordered adds activate the folder at once; other adds leave activity to
            // folderVisibilityConstraint.
            setActiveCheckParallel(true); // activate if adding first row
        }
        super.add(child, ordered);
    }

    protected boolean activeForParallelProp() {
        // Returning false in a subclass keeps that folder inactive in pure parallel proposals.
        return true;
    }

    @Override
    public ProposalSpecification getTinaDocument() {
        return (ProposalSpecification) super.getTinaDocument();
    }

    /*
     * Sets active as requested, except that a pure parallel proposal stays inactive unless activeForParallelProp().
     */
    protected void setActiveCheckParallel(boolean active) {
        // With no document attached yet, the active state is left unchanged.
        if (getTinaDocument() != null) {
            boolean parallel = getTinaDocument().getProposalInformation().getPureParallelProposal();
            setActive(active && (activeForParallelProp() || !parallel));
        }
    }

    /**
     * Propagates the Editing Phase to the numbered targets in this folder.
     *
     * @param ep Editing Phase to assign to children of TargetFolder
     */
    public void propagateEditingMode(ProposalPhase ep) {
        fPhase = ep;
        for (TinaDocumentElement tmpChild : (List<TinaDocumentElement>) (List) getChildren(TinaDocumentElement.ALL)) {
            if (tmpChild instanceof NumberedTarget) {
                ((NumberedTarget) tmpChild).propagateEditingMode(ep);
            }
        }
        // Fired after all children are updated. The old value is null, so listeners always see a
        // change.
        firePropertyChange(new PropertyChangeEvent(this, EDITINGPHASE, null, fPhase), false);
    }

    @Override
    public String getTypeName() {
        return null;
    }
}
