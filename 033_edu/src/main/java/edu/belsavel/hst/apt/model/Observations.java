/*
 * Holds the proposal's observations as Phase1Observation children, building them from Observation
 * XML elements and writing them back under an Observations element. It also answers folder-wide
 * queries over the children: distinct instruments, OCM runs, sequential links and severe link
 * diagnostics. Static blocks register a form builder and load the folder icon. The constructor
 * installs the creation action and an at-least-one-observation validator before loading any DOM
 * content. Every Phase1Observation that is added or inserted gets setEditingProperties called on
 * it after the inherited placement.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links.SpikeSequentialLink;
import edu.belsavel.hst.apt.view.DefaultHstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Validater;
import edu.belsavel.util.progress.ProgressMonitor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

/**
 * Contains a list of all observations in the proposal
 */

public class Observations extends AbstractTinaDocumentElement
{
    //******************************************************************************
    //
    // STATIC FIELDS
    //
    //******************************************************************************
    static {
        // Runs once when the class loads, so every Observations element uses the same
        // DefaultHstFormBuilder instance.
        FormFactory.registerFormBuilder(Observations.class, new DefaultHstFormBuilder());
    }

    public static ImageIcon ICON = null;
    static
    {
        try {
            // If the resource is missing, getResource returns null and the ImageIcon constructor
            // throws. The catch then leaves ICON null, which getIcon returns as is.
            ICON = new ImageIcon(Observations.class.getResource("/resources/images/ObservationFolderIcon.gif"));
        } catch (Exception xcpt) {
            // Caught just to be safe...so not to really throw an exception if the icon is not found.
            // DO NOTHING
        }
    }
    
    /**
     * Used as the root element name in getDomElement.
     */
    public static final String XMLNAME = "Observations";
    
    public static final String OBSERVATION_DELETED = "Observation Deleted";
    
    /**
     *  Action for adding a new Observation to the Observations.
     */
    public CreationAction<Phase1Observation> newObservationAction =
            new CreationAction<Phase1Observation>(Phase1Observation.class,
                                       this, 
                                       "New Observation", 
                                       Phase1Observation.ICON, 
                                       "Create a new Observation")
        {
            // Each invocation returns a fresh, empty Phase1Observation, which the CreationAction
            // adds under this folder.
            public Phase1Observation makeInstance() { return new Phase1Observation(); }
        };
    // end newObservationAction
    
    /**
     * List of new targets; reset on each initializeFromDom.
     */
    static public List<String> fNewTargets;
    
    /**
     * Passed to every Phase1Observation built in initializeFromDom. The DOM constructor loads with
     * true, so setConvertCycle12 only affects later initializeFromDom calls.
     */
    protected boolean fConvertCycle12;
    
    private static Validater sObservationCheck = new Validater(new String[]{"Elements"},
            "At least one observation must be specified", Validater.ERROR) {
        public boolean requiresDiagnostic(Diagnosable diagnosable) {
            // An empty folder is an error, so a proposal must contain at least one observation.
            return ((Observations)diagnosable).getChildren().isEmpty();
        }
    };
    
    //******************************************************************************
    //
    // CONSTRUCTORS
    //
    //******************************************************************************
    public Observations()
    {
        // Passing null skips DOM loading and yields an empty folder.
        this(null);
    }
    
    public Observations(Element domElement)
    {
        fActions = CreationAction.listOf(newObservationAction);
        
        fConvertCycle12 = true;
        
        // Sends the validator an Elements property-change event with this folder as its source,
        // before the validator is registered and before any children are loaded.
        sObservationCheck.propertyChange(new PropertyChangeEvent(this, "Elements", null, null));
        addValidater(sObservationCheck);
        
        if (domElement != null)
        {
            initializeFromDom(domElement);
        }
        
        // Called last, after the children have been loaded.
        Cosi.completeInitialization(this, Observations.class);
    }

    //******************************************************************************
    //
    // METHODS
    //
    //******************************************************************************
    public Icon getIcon()
    {
        return ICON;
    }
    
    public void add(TinaDocumentElement child, boolean renumber)
    {
        // The child is placed by the superclass first, so setEditingProperties runs on a child
        // already in the folder.
        super.add(child, renumber);
        if (child instanceof Phase1Observation)
        {
            ((Phase1Observation)child).setEditingProperties();
        }
    }
    
    
    public void insert(TinaDocumentElement child, int index, boolean renumber)
    {
        super.insert(child, index, renumber);
        if (child instanceof Phase1Observation)
        {
            ((Phase1Observation)child).setEditingProperties();
        }
    }
    
    public void setConvertCycle12(boolean value) { fConvertCycle12 = value; }
    
    @SuppressWarnings("unchecked")
    public void initializeFromDom(Element domElement)
    {
        super.initializeFromDom(domElement);
                
        List<Element> observationElements = domElement.getChildren("Observation");
        
        // Each observation adds 30/count to a base of 10, so loading moves the bar from 10 to 40.
        // With three elements it reports about 20, 30 and 40. With none, the loop never divides.
        double progressTotal = observationElements.size();
        double progressCurrent = 0.0;
        
        // The list is static, so each load replaces it for every Observations instance.
        fNewTargets = new LinkedList<String>();

        // Create and add a observation for each element
        for (Element element : observationElements)
        {
            Phase1Observation newObs = new Phase1Observation(element, fConvertCycle12);
            // Goes through the add override above, so each loaded observation also gets
            // setEditingProperties.
            add(newObs, true);
            
            double progress = ((progressCurrent += 1.0) / progressTotal) * 30.0;
            ProgressMonitor.setProgress("Loading", progress + 10.0);
        }
    }
    
    @SuppressWarnings("unchecked")
    protected void initializeDomElement(Element domElement)
    {
        super.initializeDomElement(domElement);
        // The raw double cast lets the untyped child list be iterated as document elements. ALL
        // requests every child.
        for (TinaDocumentElement observation : (List<TinaDocumentElement>) (List) getChildren(ALL))
        {
            domElement.addContent(observation.getDomElement());
        }
    }
    
    /**
     * Return a JDOM Element which represents in XML format all the data
     * stored in this model.  Since each element in this model fully
     * implements this method, this element alone accomplishes it.
     */
    public Element getDomElement()
    {
        Element element = new Element(XMLNAME);
        initializeDomElement(element);
        return element;
    }
    
    public String getInstruments()
    {
        // Builds a comma-separated list of distinct instruments in first-seen order. For example,
        // children with instruments A, B, A give "A, B". The seen list doubles as the test for
        // whether a separator is needed. Every child is cast to Phase1Observation.
        StringBuffer instructs = new StringBuffer();
        
        Iterator iterator = getChildren().iterator();
        List list = new Vector();
        while(iterator.hasNext())
        {
            Phase1Observation obs = (Phase1Observation)iterator.next();
            String next = obs.getInstrument();

            if(!list.contains(next))
            {
                if (!list.isEmpty()) instructs.append(", ");
                instructs.append(next);
                list.add(next);
            }
        }
        
        return instructs.toString();
    }
    
    public void runOcm()
    {
        // Reports 1 at the start, then 100 × done/count after each observation, so four children
        // give 25, 50, 75 and 100. With no children the loop is skipped and only 1 and then 100
        // are reported.
        final List children = getChildren();
        final String message = "Checking Observations";
        final double observationCount = children.size();
        double counter = 0.0;
        
        ProgressMonitor.setProgress(message, 1.0);
        for (Iterator iterator = children.iterator(); iterator.hasNext(); )
        {
            ((Phase1Observation)iterator.next()).runOcm();
            
            counter += 1.0;
            ProgressMonitor.setProgress(message, 100.0 * (counter / observationCount));
        }
        ProgressMonitor.setProgress(message, 100.0);
    }
    
    public String toString()
    {
        return "Observations";
    }

    //----- Linking
    
    /**
     * Returns an array of all sequential relationships within these observations.
     */
    public SpikeSequentialLink[] getSpikeSequentialLinks()
    {
        // Observations without a sequential link are skipped, so the array can be shorter than the
        // child count.
        ArrayList<SpikeSequentialLink> linksList = new ArrayList<SpikeSequentialLink>();
        for (Phase1Observation visit : getChildren(Phase1Observation.class)) {
            SpikeSequentialLink link;
            if ((link = visit.getSequentialLink()) != null) {
                linksList.add(link);
            }
        }
        SpikeSequentialLink[] links = new SpikeSequentialLink[linksList.size()];
        return linksList.toArray(links);
    }
    
    public List<Diagnostic> getSevereLinkDiagnostics()
    {
        // Concatenates each observation's severe link diagnostics in child order, keeping any
        // duplicates.
        List<Diagnostic> severeLinkDiagnostics = new LinkedList<Diagnostic>();
        for (Phase1Observation observation : getChildren(Phase1Observation.class))
        {
            severeLinkDiagnostics.addAll(observation.getSevereLinkDiagnostics());
        }
        return severeLinkDiagnostics;
    }
    
    public String getTypeName() {
        return null;
    }
}
