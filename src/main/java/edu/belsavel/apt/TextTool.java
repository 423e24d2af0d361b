/*
 * Builds an HTML report of the document elements that the current context infers, keeping one
 * cached HTML fragment per element in a map and joining those fragments in context order when a
 * view asks for the report. Context changes and element property changes refresh the cache. They
 * then notify the registered views, which pull the whole report again. While the tool is inactive,
 * notification is deferred through two flags, and activate later sends a single combined event.
 */
package edu.belsavel.apt;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.TableRow;
import edu.belsavel.tina.view.TinaToolView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class TextTool
    extends AbstractTinaToolController
    implements PropertyChangeListener, TinaContextListener
{
    protected static String DEFAULT_TEXT = "<center><h1>Text Tool</h1>"
                                            + "<p><i>Version 0.2</i><p>"
                                            + "\u00a9 Space Telescope Science Institute</center>";
    protected static String fTextReport = DEFAULT_TEXT;

    protected Set fTextToolListeners = new HashSet();
    /**
     * This flag and the next are set when a change arrives while the tool is inactive. activate
     * fires one event for both and clears them.
     */
    protected boolean fContextChanged = false;
    protected boolean fPropertyChanged = false;
    
    /**
     * Maps each element to its HTML fragment. computeTextForDocumentElement fills or replaces an
     * entry, and removeElementsFromReport drops it.
     */
    protected Map fDocumentElementTextMap = new HashMap();

    /**
     * Holds the previous context's inferred elements, so contextChanged can find the elements that
     * have left the context.
     */
    protected List fOldContext = new Vector();


    /**
     *  interface TextToolListener
     *
     *  You can register a listener with the text tool to hear about changes in the model.
     */
    public interface TextToolListener
        extends TinaToolView
    {

        public void textToolChanged();
    }


    /**
     *  TextToolView
     *
     *  This is a listener and viewer for the TextTool
     */
    public static class TextToolView
        extends JEditorPane
        implements TextToolListener
    {
        protected JComponent fJComponent;
        
        private final TextTool tool;


        /**
         * The view wraps itself in a scroll pane that callers embed, and it fills its text at once
         * so the current report shows before any change event.
         */
        public TextToolView(TextTool iTool)
        {
            tool = iTool;

            fJComponent = new JScrollPane(this);
            // The content type must be HTML so that setText renders the report's tags instead of
            // showing them literally.
            this.setContentType("text/html");

            this.setEditable(false);
            textToolChanged();
        }


        public JComponent getJComponent()
        {
            return fJComponent;
        }


        /**
         * Respond to a change in the model.
         */
        public void textToolChanged()
        {
            // Pulls the full report from the tool on each notification, because events carry no
            // text.
            this.setText(tool.getTextReport());
        }

    }


    public TextTool()
    {
        super.fToolName = "Reports";
        super.fToolShortName = "Report";
        super.fToolTipText = "A textual report of proposal objects";
        try
        {
            // Any exception while loading the icon is swallowed, so the tool is still built, only
            // without an icon.
            super.fToolIcon
                            = new ImageIcon(getClass().getResource("/resources/images/TextTool.gif"));
        }
        catch (Exception ex)
        {
            // NOP
        }
    }



    public void activate()
    {
        super.activate();
        if (fContextChanged || fPropertyChanged)
        {
            fireTextToolChangedEvent();
            fContextChanged = false;
            fPropertyChanged = false;
        }
    }


    protected void addTextToolListener(TextToolListener iListener)
    {
        fTextToolListeners.add(iListener);
    }

    protected void removeTextToolListener(TextToolListener iListener)
    {
        fTextToolListeners.remove(iListener);
    }


    public void setContext(TinaContext iContext)
    {
        super.setContext(iContext);

        // Every inferred element gets its fragment computed before the event fires, so
        // getTextReport finds an entry for each one.
        List lInferredDocumentElements = iContext.getInferredDocumentElements();
        addElementsToReport(lInferredDocumentElements);

        fireTextToolChangedEvent();
    }


    protected void addElementsToReport(List iElements)
    {
        Iterator lIter = iElements.iterator();
        while (lIter.hasNext())
        {
            TinaDocumentElement lElement = (TinaDocumentElement)lIter.next();
            computeTextForDocumentElement(lElement);

            // Subscribing here makes propertyChange recompute this element's fragment whenever it
            // changes.
            lElement.addPropertyChangeListener(this);
        }
    }


    protected void removeElementsFromReport(List iElements)
    {
        Iterator lIter = iElements.iterator();
        while (lIter.hasNext())
        {
            TinaDocumentElement lElement = (TinaDocumentElement)lIter.next();
            lElement.removePropertyChangeListener(this);
            // The cached fragment is dropped along with the listener, so elements that left the
            // context keep no stale text.
            fDocumentElementTextMap.remove(lElement);
        }
    }


    protected void computeTextForDocumentElement(TinaDocumentElement iElement)
    {
        StringBuffer lText = new StringBuffer();

        lText.append("<h1>" + iElement.toString() + "</h1>" + "<ul>");

        TinaField[] lProperties = iElement.getProperties();

        for (int i = 0; i < lProperties.length; i++)
        {
            // The element is cast to TableRow, and property index i is reused as its column index.
            // For properties name and x, this yields "<li>name:     v0" then "<li>x:     v1".
            lText.append("<li>" + lProperties[i].getName() + ":     "
                                    + ((TableRow)iElement).getValueAt(i) + "\n");
        }

        lText.append("</ul>");

        // Replaces any earlier fragment for the same element.
        fDocumentElementTextMap.put(iElement, lText.toString());
    }


    protected String getTextReport()
    {
        // A null context or an empty inferred list falls back to the default banner text.
        if ((fContext == null)
                                    || fContext.getInferredDocumentElements().isEmpty())
        {
            return DEFAULT_TEXT;
        }

        StringBuffer lReport = new StringBuffer();
        List lElements = fContext.getInferredDocumentElements();
        
        Iterator lIter = lElements.iterator();
        while (lIter.hasNext())
        {
            // Fragments join in context order. An element with no cached entry makes StringBuffer
            // append the text null.
            lReport.append(fDocumentElementTextMap.get(lIter.next()));
        }

        return lReport.toString();
    }



    public JComponent getNewView(int iLocation)
    {
        return getNewToolView(iLocation).getJComponent();
    }
    
    public TinaToolView getNewToolView(int iLocation)
    {
        // Each call creates a fresh view and registers it as a listener, so several views can show
        // the same report.
        TextToolView lView = new TextToolView(this);
        addTextToolListener(lView);
        return lView;
    }


    protected void fireTextToolChangedEvent()
    {
        // The listeners sit in a HashSet, so the order of notification is not defined.
        Iterator lIter = fTextToolListeners.iterator();
        while (lIter.hasNext())
        {
            ((TextToolListener)lIter.next()).textToolChanged();
        }
    }



    public void contextChanged(Set<TinaDocumentElement> iNoLongerSelected, Set<TinaDocumentElement> iSelected)
    {
        // Report changes.

        List lNewContext = fContext.getInferredDocumentElements();

        Vector lAdded = new Vector(lNewContext);
        lAdded.removeAll(fOldContext);

        // After removing the new elements, the old list holds only the elements that left the
        // context.
        fOldContext.removeAll(lNewContext);
        removeElementsFromReport(fOldContext);
        // Fragments are recomputed for every element now in the context, not just the new ones.
        addElementsToReport(lNewContext);

        // Keeps the current list for the next comparison.
        fOldContext = lNewContext;

        if (isActive())
        {
            fireTextToolChangedEvent();
        }
        else
        {
            fContextChanged = true;
        }
    }


    /**
     *  Called by the document elements in the current context when
     *   their properties are changed.  Computes the new text
     *   representation of that element.
     */
    public void propertyChange(PropertyChangeEvent iEvent)
    {
        // Only the element that fired the event is recomputed. Other cached fragments stay as they
        // were.
        computeTextForDocumentElement((TinaDocumentElement)iEvent.getSource());
        if (isActive())
        {
            fireTextToolChangedEvent();
        }
        else
        {
            fPropertyChanged = true;
        }
    }



    public static void main(String args[])
    {
        // Creates a controller and registers this tool with it through the AbstractTinaController
        // cast.
        final HstAptController lController = new HstAptController();
        final TextTool lTool = new TextTool();
        ((AbstractTinaController)lController).addTool(lTool);
    }
}
