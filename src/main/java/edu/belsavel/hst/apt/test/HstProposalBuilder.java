/*
 * Drives a running APT controller from tests to build, initialize, duplicate, load and close HST
 * proposals. The application is started through HstAptController.main, and the static STARTUP_ARGS
 * lets that happen once per JVM. Each builder keeps a ProposalBuildingContext that holds the head
 * element, the proposal and the controller. add creates elements through a TDE_TYPE. Other methods
 * set the tree selection and then fire the controller's edit actions, which act on that selection.
 */
package edu.belsavel.hst.apt.test;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import junit.framework.Assert;

public class HstProposalBuilder
{
    static AbstractTinaController.DocumentModel HST_MODEL = new AbstractTinaController.DocumentModel(HstProposalSpecification.class, "HST Proposal Spec", null);
    /**
     * Records the arguments the application was started with; null means it has not been started
     * yet.
     */
    private static AptStartupArgs STARTUP_ARGS = null;

    final ProposalBuildingContext context = new ProposalBuildingContext();
    private boolean autoInitialize = false;

    static
    {
        // Runs when the class loads, so the flag is cleared before any start method calls
        // HstAptController.main.
        HstAptController.exitAfterBatchRun = false;
    }

    public static HstProposalBuilder newBuilder()
    {
        if(STARTUP_ARGS == null)
        {
            STARTUP_ARGS = new AptStartupArgs();
            HstAptController.main(STARTUP_ARGS.asStringArray());
        }
        return new HstProposalBuilder();
    }

    public static HstProposalBuilder startWithArgs(AptStartupArgs args)
    {
        // The argument arrays are compared by their string form. Repeating the same arguments
        // reuses the running application, while different ones throw.
        String current = (STARTUP_ARGS==null ? "Not Started" : Arrays.deepToString(STARTUP_ARGS.asStringArray()));
        String next = Arrays.deepToString(args.asStringArray());
        if(STARTUP_ARGS != null && !current.equals(next))
        {
            throw new IllegalStateException("APT was already started with args: " + Arrays.deepToString(STARTUP_ARGS.asStringArray()));
        }
        if(STARTUP_ARGS == null)
        {
            STARTUP_ARGS = args;
            HstAptController.main(args.asStringArray());
        }
        return new HstProposalBuilder();
    }

    /**
     * This overload calls main on every call and does not record STARTUP_ARGS, so a later
     * startWithArgs(AptStartupArgs) call will start the application again.
     */
    public static HstProposalBuilder startWithArgs(String[] args)
    {
        HstAptController.main(args);
        return new HstProposalBuilder();
    }

    /**
     * Sets the property and reads it back. A mismatch fails through assertEquals, whose failure is
     * an Error and is not caught below, while an exception thrown during the read becomes a fail.
     */
    static void set(TinaDocumentElement tina, String property, Object object)
    {
        tina.setNamedProperty(property, object);
        try
        {
            Object property2 = tina.getNamedProperty(property);
            Assert.assertEquals("Failed to set " + property + " to " + object + " after set the value was " + property2,
                                object,
                                property2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Assert.fail("Tried to set " + property + " on " + tina + " to " + object + " and got exception " + e);
        }
    }

    public void initialize(TinaDocumentElement element)
    {
        // Also makes the element the context's head, so later set(String, Object) calls apply to
        // it.
        TDE_TYPE.findMatch(element).initialize(element);
        context.setHeadElement(element);
    }

    private HstProposalBuilder()
    {

    }

    void set(String property, Object object)
    {
        set(context.getHeadElement(), property, object);
    }

    public <T extends TinaDocumentElement> T add(TDE_TYPE<T> type)
    {
        // The cast on return is unchecked and relies on make producing an instance of T.
        TinaDocumentElement make = type.make(context);
        if(autoInitialize)
        {
            // Initializes the context's head element and each element from getAllChildren.
            initializeIncludingChildren();
        }
        return (T) make;
    }

    public void initialize()
    {
        context.getHeadType().initialize(context.getHeadType().extract(context));
    }

    public void initializeIncludingChildren()
    {
        TinaDocumentElement headElement = context.getHeadType().extract(context);
        context.getHeadType().initialize(headElement);
        for(TinaDocumentElement childElement : (Vector<TinaDocumentElement>) (Vector) headElement.getAllChildren())
        {
            // Each call resets the head element, so after the loop the head is the last child
            // visited.
            initialize(childElement);
        }
    }

    public void setTreeSelection(TinaDocumentElement... elements)
    {
        // Replaces the controller's selection, which the delete and duplicate actions then act on.
        context.getController().getContext().setSelections(elements);
    }


    public void setTreeSelection(List<? extends TinaDocumentElement> toDelete)
    {
        setTreeSelection(toDelete.toArray(new TinaDocumentElement[0]));
    }

    public void setAutoInitialize(boolean autoInitialize)
    {
        this.autoInitialize = autoInitialize;
    }

    public void loadProposal(String fileToLoad)
    {
        File propFile = new File(fileToLoad);
        Assert.assertTrue("Couldn't find file "+propFile, propFile.exists());
        // Requires both that the file exists and that openFile reports success before the current
        // document is read.
        Assert.assertTrue("Proposal "+fileToLoad+" didn't load correctly",context.getController().openFile(propFile));
        TinaDocument document = context.getController().getContext().getCurrentDocument();
        Assert.assertNotNull("Current Document was null after load! (that's bad)",document);
        Assert.assertTrue(document+"(class="+document.getClass().getSimpleName()+") wasn't an HST Proposal!",document instanceof HstProposalSpecification);
        context.setProposal((HstProposalSpecification) document);
    }

    public void multipleDuplicate(TinaDocumentElement template, int numDups)
    {
        // The selection and the count must be set before the action fires, because the action
        // works on the template that is currently selected.
        setTreeSelection(template);
        context.getController().getHierarchicalEditor().setMultipleDuplicateCount(numDups);
        context.getController().fEditSupport.multipleDuplicateActionPerformed();
    }

    public void close()
    {
        // Makes the builder's proposal the current document first, so that closeCurrentDocument
        // acts on it.
        context.getController().getContext().setCurrentDocument(context.getProp());
        context.getController().closeCurrentDocument(false);
    }

    public HstProposalSpecification getProposal()
    {
        return context.getProp();
    }
}
