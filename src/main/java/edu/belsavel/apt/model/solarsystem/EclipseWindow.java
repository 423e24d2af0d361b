package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;

/**
 * Abstract base class for eclipse window specifications.
 */
public abstract class EclipseWindow extends ObservingWindowSpec {
    
    /**
	 * Type selection field.
	 */
	private final CosiConstrainedSelection<String> fEclType = 
		CosiConstrainedSelection.<String>builder(this, "Type (Penumbra/Umbra)", true).
			setLegalValues(SolarSystemConstants.sECLIPSE_TYPES).
			build();

	/**
	 * Completeness selection field.
	 */
	private final CosiConstrainedSelection<String> fEclCompleteness =
		CosiConstrainedSelection.<String>builder(this, "Completeness", true).
			setLegalValues(SolarSystemConstants.sECLIPSE_COMPLETENESS).
			setInitialStringValue("Full").
			build();

	/**
	 * Object 1(eclipsed/occulted) chooser field.
	 */
    protected SolarSystemTargetChooser fObject1 = SolarSystemTargetChooser.builder(this, "Eclipsed Object", true)
    		.build();
    
	/**
	 * Object 2(eclipsing/occulting) chooser field.
	 */
    protected SolarSystemTargetChooser fObject2 = SolarSystemTargetChooser.builder(this, "Eclipsing Object", true)
    		.build();
    
	/**
	 * Observer chooser field.
	 */
    protected SolarSystemTargetChooser fObserver = SolarSystemTargetChooser.builder(this, "Observer", true)
    		.build();
    
    /**
     * Default constructor.
     */
    public EclipseWindow() {
		// Eclipse fields are appended after the properties the superclass already registered, so
		// the inherited fields keep their order.
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][] { new TinaField[] { fEclType, fEclCompleteness, fObject1, fObject2, fObserver } }));
		Cosi.completeInitialization(this, EclipseWindow.class);    	
    }

    /**
     * Constructor that takes strings for the eclipse type and both objects.
     *
     * @param pTypeString
     * @param pObject1Name
     * @param pObject2Name
     */
    public EclipseWindow(String pTypeString, String pObject1Name, String pObject2Name) {
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][] { new TinaField[] { fEclType, fEclCompleteness, fObject1, fObject2, fObserver } }));
        // Type and objects are set before completeInitialization, so the constraints start from
        // these values.
        fEclType.setValue(pTypeString);
        fObject1.setValueFromString(pObject1Name);
        fObject2.setValueFromString(pObject2Name);
		Cosi.completeInitialization(this, EclipseWindow.class);    	
    }

    /**
     * Constructor that takes a string as a value for the eclipse type, a SolarSystemTarget for the first object,
     * and a string representing the second object.
     * 
     * @param pTypeString
     * @param pObject1Target
     * @param pObject2Name
     */
    public EclipseWindow(String pTypeString, SolarSystemTarget pObject1Target, String pObject2Name) {
		setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[][] { new TinaField[] { fEclType, fEclCompleteness, fObject1, fObject2, fObserver } }));
        fEclType.setValue(pTypeString);
        fObject1.setValue(pObject1Target);
        fObject2.setValueFromString(pObject2Name);
		Cosi.completeInitialization(this, EclipseWindow.class);    	
    }
    
	/**
	 * @return "Eclipse"
	 */
	@Override
	public String getType()
	{
		return("Eclipse");
	}

	/**
	 * @return the ecliptype
	 */
	public String getEclType() {
		return (String) fEclType.getValue();
	}

	/**
	 * @param completeness the completeness to set
	 */
	public void setCompleteness(String completeness) {
		this.fEclCompleteness.setValue(completeness);
	}
	
	/**
	 * @return the eclipsed/occulted object as a string (null if not specified)
	 */
	public String getObject1(boolean pMossString) {
		if (!fObject1.isSpecified()) return null;
		return (pMossString) ? fObject1.getMossTargetName():fObject1.getTargetName();
	}

	/**
	 * @return the eclipsing/occulting object as a string (null if not specified)
	 */
	public String getObject2(boolean pMossString) {
		if (!fObject2.isSpecified()) return null;
		return (pMossString) ? fObject2.getMossTargetName():fObject2.getTargetName();
	}
	
	/**
	 * getObject1AsString
	 * @return
	 */
	public String getObject1AsString() {
		return fObject1.getValueAsString();
	}
	
	
    /**
     * setObject1FromString
     * @param pObjectName1
     */
    public void setObject1FromString(String pObjectName1) {
    	fObject1.setValueFromString(pObjectName1);
    }
	
	/**
	 * getObject2AsString
	 * @return
	 */
	public String getObject2AsString() {
		return fObject2.getValueAsString();
	}
    
    /**
     * setObject2FromString
     * @param pObjectName2
     */
    public void setObject2FromString(String pObjectName2) {
    	fObject2.setValueFromString(pObjectName2);
    }

	/**
	 * getEclipseTypeAsString
	 * @return
	 */
	public String getEclipseTypeAsString() {
		return fEclType.getValueAsString();
	}
	
	/**
	 * getEclipseCompletenessAsString
	 * @return
	 */
	public String getEclipseCompletenessAsString() {
		return fEclCompleteness.getValueAsString();
	}
	
	/**
	 * getObserverAsString
	 * @return
	 */
	public String getObserverAsString() {
		return fObserver.getValueAsString();
	}
    
    /**
     * setEclipseTypeFromString
     * @param pEclipseType
     */
    public void setEclipseTypeFromString(String pEclipseType) {
        // Any value starting with "U" or "P" is normalised to "Umbral" or "Penumbral"; e.g.
        // "UMBRA" becomes "Umbral". Anything else, including null, is passed through unchanged.
        if (pEclipseType!=null && pEclipseType.startsWith("U"))
            fEclType.setValueFromString("Umbral");
        else if (pEclipseType!=null && pEclipseType.startsWith("P"))
            fEclType.setValueFromString("Penumbral");
        else
            fEclType.setValueFromString(pEclipseType);
    }
    
    /**
     * setEclipseCompletenessFromString
     * @param pEclipseCompleteness
     */
    public void setEclipseCompletenessFromString(String pEclipseCompleteness) {
    	fEclCompleteness.setValueFromString(pEclipseCompleteness);
    }

    /**
     * setObserverFromString
     * @param pObserver
     */
    public void setObserverFromString(String pObserver) {
    	fObserver.setValueFromString(pObserver);
    }


	/**
	 * @return a string representation of all the constituent window elements formatted as a command
	 */
	protected String getFormattedCommand(String windowType, boolean htmlCapable)
	{
		// Builds e.g. "<prefix>Eclipse UMBRAL FULL OF A BY B FROM C", with angle-bracket
		// placeholders for unset parts.
		StringBuffer buff = new StringBuffer(getCommandPrefix() + windowType);
		buff.append(" ");
		buff.append((fEclType.getValue() == null) ? "<Type>" : getEclTypeForCommand());
		buff.append(" ");
		buff.append((fEclCompleteness.getValue() == null) ? "<Completeness>" : ((String)fEclCompleteness.getValue()).toUpperCase());
		buff.append(" OF ");
		buff.append(getObjectName(fObject1, "<Eclipsed>"));
		buff.append(" BY ");
		buff.append(getObjectName(fObject2, "<Eclipsing>"));
		buff.append(" FROM ");
		buff.append(getObjectName(fObserver, "<Observer>"));

		return buff.toString();
	}
	
	/**
	 * Subclasses may override this to change how the type appears in the command.
	 */
	protected String getEclTypeForCommand()
	{
		return getEclType().toUpperCase();
	}

	@Override
	public boolean isWindowSimilar(ObservingWindowSpec pWindowSpec)
	{
		// Eclipse windows are never treated as similar to another window.
		return false;
	}

}
