package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTargetChooser;
import edu.belsavel.apt.model.SolarSystemTargetsChoice;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Collection;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Encapsulates Observing Window properties.  Each window is either "Within" or
 * "Not Within" and is saved as an embedded element named after its type.
 */
public abstract class ObservingWindowSpec extends AbstractTinaDocumentElement {

  static {
    // A row per field of the window (getEditorSpec), as the window dialog shows them.
    FormFactory.registerFormBuilder(ObservingWindowSpec.class, new DefaultTinaFormBuilder());
  }

    // Defaults to Within.
    private static final String[] sWITHIN_OPTIONS = new String[] { "Within", "Not Within" };

    protected final CosiConstrainedSelection<String> fWithin = CosiConstrainedSelection.<String>builder(this, "Within or without", true).setLegalValues(sWITHIN_OPTIONS).setInitialValue(sWITHIN_OPTIONS[0]).build();

  public ObservingWindowSpec() {
    setEmbedded(true);
    setProperties(new TinaField[]{fWithin});
  }


    /**
     * A null chooser value means a standard choice was made, so the standard choice name is
     * returned. A selected target with no name gives "unnamed target".
     */
    protected static String getObjectName(SolarSystemTargetChooser aChooser, String aStdChoice) {
        // Handle the three cases.  Standard choice, just a name but no specific target selected, or a valid target.
        if (aChooser.get() == null) {
            return aStdChoice;
        } else {
            String name = aChooser.getTargetName();
            if (name == null) {
                return "unnamed target";
            } else {
                return name;
            }
        }
    }


    // ---------------------------------------------------------------------
    // Saveable Methods for encoding in the Document
    // ---------------------------------------------------------------------

    @Override
    public void initializeFromDom(Element anElement) {
        super.initializeFromDom(anElement);
        Attribute att;
        // Files may store Within either as a boolean or as one of the option strings, and both are
        // accepted.
        if ((att = anElement.getAttribute("Within")) != null) {
            try {
                // Parsing as a boolean is tried first; if that fails, the raw value is read as an
                // option string.
                setWithin(att.getBooleanValue());
            } catch (DataConversionException dce) {
                // Not a boolean, so read it as one of the option strings.
                fWithin.setValueFromString(att.getValue());
            }
        }
    }

    @Override
    public void initializeDomElement(Element anElement) {
        // Within is written as "true" or "false" rather than the option string; initializeFromDom
        // reads either form.
        anElement.setAttribute("Within", getWithin() + "");
        super.initializeDomElement(anElement);
    }


  @Override
  public Element getDomElement() {
    // The element is named after the subclass's type, so each window kind saves under its own
    // name.
    Element e = new Element(getType());
    initializeDomElement(e);
    return e;
  }

    public TinaField[] getEditorSpec() {
        return getProperties();
    }

    // ---------------------------------------------------------------------
    // Generic window information
    // ---------------------------------------------------------------------

    public abstract String getType();

    public boolean isDefaultWindow() {
        return false;
    }

    public boolean getWithin() {
        // An unset selection counts as "Within", which is the default option.
        return fWithin.get() == null ? true : fWithin.get().equals(sWITHIN_OPTIONS[0]);
    }

    public String getWithinAsString() {
      return fWithin.getValueAsString();
    }

    public void setWithinFromString(String aWithin) {
      fWithin.setValueFromString(aWithin);
    }

    public void setWithin(boolean aWithin) {
        if (aWithin) {
            fWithin.set(sWITHIN_OPTIONS[0]);
        } else {
            fWithin.set(sWITHIN_OPTIONS[1]);
        }
    }

    @Override
    public String toString() {
        if (isDefaultWindow()) {
            return "DEFAULT WINDOW: " + getFormattedString(true);
        } else {
            return getFormattedString(true);
        }
    }

    /**
     * Only "Not Within" windows get the "NOT " prefix; the formatted string itself carries no such
     * indicator.
     */
    public String getCommandPrefix() {
        if (getWithin()) {
            return "";
        } else {
            return "NOT ";
        }
    }

    // Should only return a string without the COMMAND prefix and WITHIN/NOT indicator.
    protected abstract String getFormattedString(boolean shortFormat);

	public String getFormattedString (boolean aShortFormat, boolean aEditable) {
		return getFormattedString (aShortFormat);
	}

    /**
     * Determines whether another window has the same "values" as this instance.
     *
     * @return true if the two windows have the equal values for all parameters
     */
    public abstract boolean isWindowSimilar(ObservingWindowSpec that);

    public SolarSystemTargetChooser getObserverField() {
        return null;
    }

    // Support function to identify when the conditions are a Min/Max pair rather than equal conditions.
    protected static boolean isMinMaxPair(String aCond1, String aCond2) {
        // A null on either side is never a pair.
        if ((aCond1 == null) || (aCond2 == null)) {
            return false;
        }
        // This holds for MIN/MAX in either order, but not when both conditions are the same.
        if ("MAX".equals(aCond1) && "MIN".equals(aCond2)) {
            return true;
        } else if ("MIN".equals(aCond1) && "MAX".equals(aCond2)) {
            return true;
        } else {
            return false;
        }
    }

    public String getTypeName() {
        return getType() + " Window";
    }

    public abstract Collection<SolarSystemTargetsChoice> getStdTargets();
}
