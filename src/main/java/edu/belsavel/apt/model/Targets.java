package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.apt.model.toolinterfaces.vtt.VTTTargetGroup;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.apt.view.targetselector.AptTargetSelectorModule;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.util.diagnostics.AbstractMultiObjectValidator;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectValidater;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.differences.Diffable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public abstract class Targets extends AbstractTinaDocumentElement implements VTTTargetGroup
{
    public static ImageIcon ICON = null;
    public static final String XMLNAME = "Targets";

    public static final String EDITINGPHASE = "Editing Phase";
    
    protected ProposalPhase fProposalPhase = null;
    
    protected final FixedTargetFolder fFixedTargetFolder;
    protected final SolarSystemTargetFolder fSolarSystemTargetFolder;
    
    /**
     * Forwards folder element changes as an "Elements" change on this container, which is one of
     * the triggers of the uniqueness validator.
     */
    protected PropertyChangeListener fElementsListener = new PropertyChangeListener()
    {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            firePropertyChange(new PropertyChangeEvent(Targets.this, "Elements", evt.getOldValue(), evt.getNewValue()));
        }
    };
    
    static    
    {
        try
        {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/TargetFolderIcon.gif"));
        } catch (Exception ex) {}
        
        FormFactory.registerFormBuilder(Targets.class, new DefaultDocumentModelFormBuilder<Targets>());
    }//static

    /**
     * Constructor for a Targets instance.  This adds the supplied target folders to the Targets instance.
     *
     */
    public Targets(FixedTargetFolder fixedTargetFolder, SolarSystemTargetFolder solarSystemTargetFolder)
    {
        addMultiObjectValidater(
                new MultiObjectValidater(DocumentModelDiagnosticText.TARGET_NAME_AND_NUMBER_UNIQUENESS,
                        new AbstractMultiObjectValidator.ValidatorFilter[]{
                        validatorFilter(Targets.class, new String[]{"Elements"}),
                        validatorFilter(NumberedTarget.class, new String[]{"Number"}),
                        validatorFilter(Target.class, new String[]{"Name"})}) {
                    @Override
                    public void runAllValidation() {
                        // A full run uses the same check as a single change; the source and field
                        // are ignored because uniqueness depends on all targets together.
                        runValidation(null, null);
                    }
                    @Override
                    public void runValidation(Object source, String changedField) {
                        // Each map records whether a key was seen more than once: the first put
                        // stores false, any later put stores true, so duplicates are known before
                        // any diagnostic is set.
                        Map<String, Boolean> namesUsed = new HashMap<>();
                        Map<Integer, Boolean> numbersUsed = new HashMap<>();
                        for (NumberedTarget target : Targets.this.getNumberedTargets()) {
                            // Skip null entries.
                            if(target == null) {
                                continue;
                            }
                            if (target.getName() != null) {
                                // Names are compared upper-cased, so "m31" and "M31" count as
                                // duplicates.
                                String name = target.getName().toUpperCase();
                                namesUsed.put(name, namesUsed.containsKey(name));
                            }
                            if (target.getNumber() != null) {
                                numbersUsed.put(target.getNumber(), numbersUsed.containsKey(target.getNumber()));
                            }
                        }
                        // A second pass is needed because the first target with a shared name or
                        // number only learns it is a duplicate after the later one has been seen.
                        for (NumberedTarget target : Targets.this.getNumberedTargets()) {
                            // Skip null entries.
                            if(target == null) {
                                continue;
                            }
                            // The final argument turns the diagnostic on or off, so a target whose
                            // duplicate was renamed or removed has its error cleared on the next
                            // run.
                            DiagnosticManager.ensureDiagnostic(target.fName, this, this, Severity.ERROR,
                                    getText(new Object[]{"names", target.getName()}),
                                    getExplaination(new Object[]{"names", target.getName(), "ID name"}),
                                    target.getName() != null && namesUsed.get(target.getName().toUpperCase()));
                            DiagnosticManager.ensureDiagnostic(target.fNumber, this, this, Severity.ERROR,
                                    getText(new Object[]{"numbers", target.getNumber()}),
                                    getExplaination(new Object[]{"numbers", target.getNumber(), "Target Number"}),
                                    target.getNumber() != null && numbersUsed.get(target.getNumber()));
                        }
                    }
        });

        // Add the contained fixed target folder, and add ourselves to the change notification chain
        fFixedTargetFolder = fixedTargetFolder;
        // The fixed target folder is required: a null here fails at once, while the solar system
        // folder may be null.
        fFixedTargetFolder.addPropertyChangeListener("Elements", fElementsListener);
        fSolarSystemTargetFolder = solarSystemTargetFolder;
        add(fFixedTargetFolder, false);
        if (fSolarSystemTargetFolder != null) {
            add(fSolarSystemTargetFolder, false);
            fSolarSystemTargetFolder.addPropertyChangeListener("Elements", fElementsListener);        
        }
        
        // Runs after both folders are added so constraints start from the complete child list.
        Cosi.completeInitialization(this, Targets.class);
    }

    public Icon getIcon()
    {
        return ICON;
    }

    @Override
    public void clear() {
        // No op.
    }


    /**
     * Return the fixed target folder.
     *
     * @return  The fixed target folder.
     */
    public FixedTargetFolder getFixedTargetFolder()
    {
        return fFixedTargetFolder;
    }

    
    /**
     * Create a new fixed target in the fixed target folder.
     *
     * @return  The newly-created fixed target.
     */
    public FixedTarget createNewFixedTarget()
    {
        return fFixedTargetFolder.createNewTarget();
    }
    
    protected SolarSystemTarget createNewSolarSystemTarget()
    {
        // Fails with a null pointer when this instance was built without a solar system folder.
        return fSolarSystemTargetFolder.createNewTarget();
    }
    
    /**
     * Subclasses must use this method to pass the correct instance of column data importer to the Target Selector.
     * 
     * @return the column data importer
     */
    public abstract ColumnatedDataImporter getColumnarDataImporter();
    
    /**
     * Sets the proposal phase from the editing mode.
     * @param phase
     */
    public void propagateEditingMode(ProposalPhase phase)
    {
        setProposalPhase(phase);
    }//propagateEditingMode
    
    /**
     * Removes the template target if no other targets have been defined.
     */
    public void removeTemplateTargetIfNecessary()
    {
        
        // Only a single child is considered a template; with more targets nothing is removed.
        List targets = getChildren();
        if (targets.size() == 1)
        {
            Target target = (Target) targets.get(0);
            if (target instanceof FixedTarget && target.getName() == null)
            {
                // An unnamed fixed target with no coordinates, or with RA and Dec both exactly 0
                // degrees, is treated as an untouched placeholder.
                if (((FixedTarget)target).getCoordinates() == null || ((((FixedTarget)target).getCoordinates().ra().inDegrees() == 0) && (((FixedTarget)target).getCoordinates().dec().inDegrees()==0)))
                {
                    remove(target);
                }
            }
        }
    }
    
    /**
     * Sets the warn on edit enabled flag on all numbered targets
     * @param enabled
     */
    public void setWarnOnEditEnabled(boolean enabled)
    {
        for( NumberedTarget target : getNumberedTargets() ) {
            target.setWarnOnEditEnabled(enabled);
        }
    }//setWarnOnEditEnabled
    
    public String toString() 
    {
        return "Targets";
    }
    
    /**
     * The fixed targets of this folder; missions narrow the type.
     */
    public List<? extends FixedTarget> getFixedTargets() {
        return getChildren(FixedTarget.class);
    }

    /**
     * Returns the last target having the supplied name, or null if not found.
     * @param name
     * @return the matching target, or null
     */
    public Target getTargetByName(String name)
    {
        Target target = null;
        
        // Later matches overwrite earlier ones, so the last target with the name wins; a null name
        // throws.
        for (Target aTarget : getChildren(Target.class))
        {
            if (name.equals(aTarget.getName()))
            {
                target = aTarget;
            }
        }
        return target;
    }//getTargetByName
    
    /**
     * Returns a list of all FixedTargets having an "Offset" position type.
     * @return the offset targets
     */
    public List<FixedTarget> getOffsetTargets()
    {
        List<FixedTarget> targets = new ArrayList<FixedTarget>();
        for (FixedTarget target : getChildren(FixedTarget.class))
        {
            // This compares the text, so it matches any position type equal to the literal.
            if ("Offset".equals(target.getPositionType()))
            {
                targets.add(target);
            }
        }
        return targets;
    }//getOffsetTargets
    
    /**
     * Sets the Proposal Phase and notifies listeners when it changes.
     * 
     * @param proposalPhase	The Proposal Phase.
     */
    public void setProposalPhase(ProposalPhase proposalPhase)
    {
    	// Reference comparison; setting the same phase again fires no event.
    	if (fProposalPhase != proposalPhase) {
    	    ProposalPhase oldPhase = fProposalPhase;
    	    fProposalPhase = proposalPhase;
    	    firePropertyChange(new PropertyChangeEvent(this, EDITINGPHASE, oldPhase, fProposalPhase));
    	}
    }

	// If the name is a duplicate, change the target name to have a unique sequential copy number appended.
    protected void renameCopyIfNecessary(NumberedTarget fNumberedTarget) {
		// Add copy to name if name already in use
		boolean foundDuplicate = false;
		
		fNumberedTarget.parseName();
		String baseTargetName = fNumberedTarget.getBaseName();
		int copyNumber = fNumberedTarget.getCopyNumber();
		int maxCopyNumber = copyNumber;
		
		for (NumberedTarget aTarget : getNumberedTargets()) {
			aTarget.parseName();
			String aTargetName = aTarget.getBaseName();
			int aCopyNumber = aTarget.getCopyNumber();
			// Only other targets with the same base name count; the target itself is excluded.
			if (aTarget != fNumberedTarget && aTargetName != null && aTargetName.equals(baseTargetName)) {
			    if (aCopyNumber == copyNumber) {
			        foundDuplicate = true;
			    }
			    // Tracks one past the highest copy number in use, e.g. copies 1 and 3 present
			    // gives 4, so a renamed copy never collides.
			    maxCopyNumber = Math.max(maxCopyNumber, aCopyNumber + 1);
			}
		}
		
		// The name is left alone when no other target has the same base name and copy number.
		if (foundDuplicate) {
		    fNumberedTarget.setCopyName(baseTargetName, maxCopyNumber);
		}

	}//renameCopyIfNecessary

    // This sets the indexNumbers on targets.  The input parameter is the first index number
    // to use.  The return value is the next index number to be used for another target.
	public int setIndexNumber(int firstIndexNumber) {
	    fIndexNumber = firstIndexNumber;
	    fFinalIndexNumber =firstIndexNumber;
	    
	    Integer highestNumber = 0;
	    Collection<NumberedTarget> noNumberTargets = new ArrayList<>();
	    
	    // Find the largest index number (or zero if there are no indexes), plus the list of targets without an index number
	    for (NumberedTarget target : getNumberedTargets()) {
	        Integer targetNumber = target.getNumber();
	        // Targets with an unparsable number string are neither renumbered nor counted toward
	        // the highest number.
	        if (targetNumber == null && (target.getNumberAsString() == null || target.getNumberAsString().equals(""))) {
	            noNumberTargets.add(target);
	        } else if (targetNumber != null) {
	            highestNumber = Math.max(targetNumber, highestNumber);
	        }
	    }
	    
	    // For each target that needs an index number, assign a number greater than all other indexes,
	    // capped at 999.
	    for (NumberedTarget target : noNumberTargets) {
                // New numbers continue above the highest in use, e.g. highest 12 gives 13, 14,
                // ...; once 999 is reached every further target also gets 999 and will be flagged
                // as duplicate.
                ++highestNumber;
                highestNumber = Math.min(999, highestNumber);
                
	        target.setNumberFieldValue(highestNumber);
	    }
	    // The returned value depends only on the argument, not on how many targets were numbered.
	    return fIndexNumber + 1;
	}//setIndexNumber

	    public List<NumberedTarget> getNumberedTargets() {
	        return getChildren(NumberedTarget.class);
	    }
	    
        @Override
        public List<Diffable> getChildrenForDiff() {
            // Only numbered targets take part in differencing; other children are left out.
            return new ArrayList(getNumberedTargets());
        }

        public String getTypeName()
        {
            return null;
        }

    /**
     * 
     * An abstract Action class that implements behavior common to the actions that bring up
     * a target resolver tool for both fixed and solar system targets.
     *
     */
    protected abstract static class TargetResolverAction extends AbstractAction
    {
        protected TargetResolverAction()
        {
            super("Fixed Target Resolver", FixedTarget.ICON);
            putValue(Action.SHORT_DESCRIPTION, "Resolve a target name or position");
        }
        
        abstract protected AptTargetSelectorModule createModule();
    
        public void actionPerformed(ActionEvent e)
        {
            JFrame resolverFrame = new JFrame ("APT Fixed Target Resolver");
            resolverFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            resolverFrame.getContentPane().setLayout(new BorderLayout());
            
            AptTargetSelectorModule module = createModule();
            resolverFrame.getContentPane().add(module, BorderLayout.CENTER);
            
            JLabel note = getHeaderLabel();
            resolverFrame.getContentPane().add(note, BorderLayout.NORTH);
            // Lets the standard window-closing keys dispose the frame, matching the close button.
            TinaDialog.registerWindowClosingKeys(resolverFrame, event -> resolverFrame.dispose());
    
            resolverFrame.setSize(1000, 650);
            resolverFrame.setVisible(true);
            
            // Make sure focus is on name field not the table where it defaults to.
            module.focusNameField();
            
        }//actionPerformed
        
        @SuppressWarnings("FontName")
        private static JLabel getHeaderLabel() 
        {
            JLabel note = new JLabel("<html>"
                                    + "<body style='text-align:center'>"
                                    + "Observers must ensure that target coordinates (including epoch and \n"
                                    + "proper motion) are sufficiently accurate for their observations.<br>\n"
                                    + "The target resolver lists coordinates as provided by the external catalogs.<br>\n"
                                    + "Observers must ensure that all coordinates are in the ICRS reference system."
                                    + "</body></html>");
            note.setFont(new Font("SansSerif", Font.ITALIC, 14));
            note.setHorizontalAlignment(JLabel.CENTER);                                                          
            return note;                
        }/*getHeaderLabel*/
    }/*TargetResolverAction*/

}
