/*
 * Serves as the abstract base for the kinds of observing window that can be applied to a solar
 * system target. Subclasses supply DOM reading and writing, a type name, formatted text,
 * completeness and similarity checks, and target binding. A static block registers the default
 * form builder for the class, and getEditorSpec offers all of the element's properties as editor
 * fields.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import org.jdom.Element;

/**
 * The other classes in the submission model which extend ObservingWindowSpec represent
 * kinds of ObservingWindows which may be applied to a Solar System target.
 */

public abstract class ObservingWindowSpec extends AbstractTinaDocumentElement
{
    /**
     * This constant is "EARTH", the same text ObservingWindow uses when no observer is given.
     */
    public static final String DEFAULT_OBSERVER = "EARTH";

	static {
		FormFactory.registerFormBuilder(ObservingWindowSpec.class, new DefaultDocumentModelFormBuilder());     
	}

	public abstract void initializeDomElement(Element element);

	public abstract void initializeFromDom(Element element);

	public Element getDomElement() {
		return null;
	}

    public TinaField[] getEditorSpec()
	{
		return getProperties();
	}

    public abstract void setTargets(Targets targets);

    public abstract String getType();

    public abstract String getFormattedString(boolean mossCapable);

    public abstract boolean isWindowDefinitionFullySpecified();

    public abstract boolean isWindowSimilar(ObservingWindowSpec window);

    /**
     * Returns true only for exactly "MIN" and "MAX" in either order. The match is case-sensitive,
     * and a null in either argument gives false.
     */
    protected static boolean isMinMaxPair(String min, String max)
    {
        if ((min != null) && (max != null))
        {
            if ("MAX".equals(min) && "MIN".equals(max))
            {
                return true;
            }
            if ("MIN".equals(min) && "MAX".equals(max))
            {
                return true;
            }
        }
        return false;
    }

    public String getTypeName() 
	{
		return null;
	}


}
