package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This is the superclass of all the different classes that represent
 * Moving Target positions defined by users.  
 * 
 * Each specification has a level of specificity (1, 2 or 3) that decides the
 * icon shown for it in the tree, and an optional epoch with its time scale.
 * The time scale must be given when an epoch is given.
 */
public abstract class MovingTargetSpecification extends AbstractTinaDocumentElement {
    
	// Graphics for decorating the tree in the model tree pane
	public ImageIcon ICON;
	/**
	 * These icons stay null if loading fails in the static block; callers of the getters must
	 * allow for that.
	 */
	private static ImageIcon LEVEL1ICON;
	private static ImageIcon LEVEL2ICON;
	private static ImageIcon LEVEL3ICON;

	/* All of the different moving target specification types can define and use a generic,
	 * intial-state Epoch field in a standard way.
	 */
	protected final TinaCosiDate fEpoch = new TinaCosiDate(this, "Epoch (Osculation Date)", false, null, null);

	/* 
     * Time scale for the epoch; required when an epoch is defined.
     */
	protected final TinaCosiField<String> fEpochTimeScale =
        CosiConstrainedSelection.<String>builder(this, "Epoch time scale", false)
          .setLegalValues(new String[]{null, "TDB", "TDT", "UTC"}).build();

    /**
	 * Name of the position type property.
	 */
	public static final String sTYPE =  "Position Type";
    
    /**
     * What level is this motion object?
     */
    protected int fLevel = 1;

	static {
		// Every subclass shares this single form builder, which is registered once when the class
		// loads.
		FormFactory.registerFormBuilder(MovingTargetSpecification.class, new DefaultDocumentModelFormBuilder());

		// ------ The icons that are used 
		try {
			LEVEL1ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level1Icon.gif"));
			LEVEL2ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level2Icon.gif"));
			LEVEL3ICON = new ImageIcon(MovingTargetSpecification.class.getResource("/resources/images/Level3Icon.gif"));
		} catch (Exception e) {
			System.err.println("ERROR: Unable to load Moving Target Icons");
			e.printStackTrace();
		}
	}

	/**
	 * Static accessor to the Level 1 icon.
	 */
	public static final Icon getLevel1Icon() {
		return LEVEL1ICON;
	}

	/**
	 * Static accessor to the Level 2 icon.
	 */
	public static final Icon getLevel2Icon() {
		return LEVEL2ICON;
	}

	/**
	 * Static accessor to the Level 3 icon.
	 */
	public static final Icon getLevel3Icon() {
		return LEVEL3ICON;
	}


	/**
     * Creates a new instance of MovingTargetSpecification
     */
    public MovingTargetSpecification() {
		// ------ The icon starts as the level 1 icon
		ICON = LEVEL1ICON;
    }
 
	/**
	 * Accessor the decoration icon used in the ui tree
	 */
	public Icon getIcon() {
		return (ICON);
	}

    /**
     * Returns the level of specificity of this target position spec.
     */
    public int getLevel() {
        return (fLevel);
    }

	/**
     * Method to set the level of the object.  As the level changes,
     * this method handles changing the Icon shown in the tree pane.
	 */
	public void setLevel(int aLevel) {
        fLevel = aLevel;
		// Levels other than 1, 2 or 3 are stored, but the icon is left unchanged.
		switch (aLevel) {
			case 1:
				ICON = LEVEL1ICON;
				break;
			case 2:
				ICON = LEVEL2ICON;
				break;
			case 3:
				ICON = LEVEL3ICON;
				break;
		}
	}


    // --------------------------------------------------------
    //                Generic Properties
    // --------------------------------------------------------
  
    /* Epoch */
    public Date getEpoch() {
        return (Date) fEpoch.get();
    }

    public String getEpochAsString() {
        return fEpoch.getValueAsString();
    }

    public void setEpoch(Date anEpoch) {
      fEpoch.set(anEpoch);
    }

    public void setEpoch(String anEpoch) {
        fEpoch.setValueFromString(anEpoch);
    }

    
    public void setEpochTimeScale(String aTimeScale) {
        fEpochTimeScale.setValueFromString(aTimeScale);
    }    
    /**
     * This returns the formatted string, not the raw selection, unlike most getters here.
     */
    public String getEpochTimeScale() {
        return fEpochTimeScale.getValueAsString();
    }

    
    // --------------------------------------------------------
    //        toXYZString and toXYZFormat Methods
    // --------------------------------------------------------

    /**
     * Provide the string description of just the epoch field.
     */
	public String toRPS2StringFromDate(Date anEpoch) {
		if (anEpoch != null) {
			// The date is formatted with the shared full date format and uppercased to match RPS2
			// text. A null epoch gives the empty string.
			return (TinaConstants.sDateFormatFull.format(anEpoch).toUpperCase());

		} else {
			return ("");
		}
	}

	/**
	 * Method to return the type and param setting as a RPS2 string
	 * Must be implemented by each sub-class to handle completely.
	 */
	public abstract String toRPS2StringFormat(boolean rps2Format);

	@Override
	public String toString() {
        if (getParent() != null) {
            return ("Level " + fLevel + " for " + getParent().toString());
        } else {
            return ("Level " + fLevel);
        }
	}
    
   
    @CosiConstraint(priority = 20)
    private void timeScaleMustBeSpecifiedIfEpochIsSpecified ()
    {
        // This is an error only when an epoch is set, no time scale is set, and the time scale is
        // not already required.
        boolean resultError = fEpoch.isSpecified() && !fEpochTimeScale.isSpecified() &&!fEpochTimeScale.isRequired();

        // The diagnostic is attached to the time-scale field and is cleared when resultError is
        // false.
        DiagnosticManager.ensureDiagnostic (fEpochTimeScale,
                                                    "Time Scale is Required",
                                                    fEpochTimeScale,
                                                    Diagnostic.ERROR,
                                                    "Time scale must be specified",
                                                    null,
                                                    resultError);
    }
}
