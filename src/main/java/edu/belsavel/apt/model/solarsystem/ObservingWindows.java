/*
 * Holds an ordered list of ObservingWindow entries and shows it as a one-column table whose cells
 * are edited with ObservingWindowEditor. It reads and writes the list as a Windows XML element.
 * Targets given to setTargets go to every existing window, and newField passes them to each new
 * one. newField also takes the default observer from the container's getEphemCenter when the
 * container is a SolarSystemTarget. Writing puts a Text child with the joined window descriptions
 * ahead of the window elements, and reading skips it.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.view.DocumentModelFormCellEditorSource;
import edu.belsavel.apt.view.solarsystem.ObservingWindowEditor;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

import org.jdom.Element;

/**
 * ObservingWindows is a multi-field of ObservingWindow entries.
 */
public class ObservingWindows extends AbstractTinaMultiField<ObservingWindow> implements JdomBinding
{
    protected Targets fTargets = null;

    public ObservingWindows(TinaDocumentElement container, String name)
    {
        super(container, name);
    }

    public String getText(boolean includeFullText)
    {
        // The single argument is passed on as includeNewlines, while includeFullText is always
        // true.
        return getText(true, includeFullText);
    }
    
    public String getText(boolean includeFullText, boolean includeNewlines)
    {
        // An empty list gives null rather than an empty string. Two windows A and B give "A,\nB"
        // with newlines, or "A,B" without.
        if (this.fFields.isEmpty()) return null;
        StringBuffer buffer = new StringBuffer();
        Iterator iter = this.fFields.iterator();
        while (iter.hasNext())
        {
            ObservingWindow window = (ObservingWindow)iter.next();
            buffer.append(window.getFormattedString(includeFullText));
            if (iter.hasNext())
            {
                buffer.append(",");
                if (includeNewlines)
                {
                    buffer.append("\n");
                }
            }
        }
        return buffer.toString();
    }
    
    public void setTargets(Targets targets)
    {
        fTargets = targets;
        Iterator iter = this.fFields.iterator();
        while (iter.hasNext())
        {
            ObservingWindow window = (ObservingWindow)iter.next();
            window.setTargets(targets);
        }
    }

    protected ObservingWindow newField()
    {
        String defaultObserver = null;
        if (getContainer() instanceof SolarSystemTarget)
        {
            // Any other container leaves the observer null, so the new window keeps "EARTH".
            defaultObserver = ((SolarSystemTarget)getContainer()).getEphemCenter();
        }
        ObservingWindow window = new ObservingWindow(defaultObserver);
        // New rows get the current targets here, because setTargets only reaches windows already
        // in the list.
        window.setTargets(fTargets);
        return window;
    }

	public int getColumnCount()
	{
		return 1;
	}

	public void configureDefaultEditors(JTable table)
	{
		table.setDefaultEditor(ObservingWindow.class,
			new ObservingWindowEditor(new DocumentModelFormCellEditorSource()));
	}


	public String getColumnName(int columnIndex)
	{
		return "Observing Window";
	}

	public Class getColumnClass(int columnIndex)
	{
		return ObservingWindow.class;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The column index is ignored; the cell value is the window object itself, which the
		// registered editor handles.
		return this.fFields.get(rowIndex);
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
	}
	
    public void initializeFromDom(Element element)
	{
        List windows = element.getChildren();
        Iterator iter = windows.iterator();
        while (iter.hasNext())
        {
            Element windowElement = (Element)iter.next();
            // The Text child holds the joined descriptions written by getDomElement and carries no
            // window data.
            if (windowElement.getName().equals("Text")) continue; // ignore the description

            // Windows read here get no targets until setTargets is called.
            ObservingWindow observingWindow = new ObservingWindow();

            observingWindow.initializeFromDom(windowElement);
            this.addField(observingWindow);
        }
	}
	
	public Element getDomElement()
	{
		Element result = new Element("Windows");
		// getText(true) joins the windows with commas and newlines.
		result.addContent(new Element("Text").setText(getText(true)));
        Iterator iter = this.fFields.iterator();
        while (iter.hasNext())
        {
            ObservingWindow window = (ObservingWindow)iter.next();
            result.addContent(window.getDomElement());
        }

		return result;
	}
	
    public boolean diff(TinaField from) {
        if (!(from instanceof ObservingWindows))
        {
            return true;
        }
        ObservingWindows other = (ObservingWindows)from;
        if ((this.fFields == null) || (other.fFields == null))
        {
            return true;
        }
        List thisList = this.fFields;
        List thatList = other.fFields;
        // Lists of different length differ at once; otherwise windows are compared pairwise by
        // position, so the same windows in a different order count as different.
        if (thisList.size() != thatList.size())
        {
            return true;
        }
        boolean result = false;
        // The loop does not stop at the first difference; it just records that one was found.
        for (int i = 0; i < thisList.size(); i++)
        {
            ObservingWindow thisWindow = (ObservingWindow)thisList.get(i);
            ObservingWindow thatWindow = (ObservingWindow)thatList.get(i);
            if (thisWindow.isDifferent(thatWindow))
            {
                result = true;
            }
        }
        return result;
    }
}
