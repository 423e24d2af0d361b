/*
 * Mirrors a tree of FOV members into Aladin planes by sending script commands and VOTables through
 * a VOApp. add, remove and synchronizeAllFovs decide which members are drawn. ensureAladinFov and
 * ensureAladinFovGroup create the planes and record each member's plane name in fVisualizedFovs;
 * every later rename, show/hide or table update looks the name up there. Property changes on FOVs,
 * groups and tool options arrive through listeners and become either targeted set commands or a
 * full redraw via replace. Commands and VOTables pass through performExecution, unless debug
 * confirmation is on; it probes Aladin under a timeout and skips commands for a while after a
 * timeout.
 */
package edu.belsavel.aladin.controller;

import cds.tools.VOApp;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.io.JarUtils;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.util.propertychange.PropertyChangeDispatcher;
import edu.belsavel.util.threads.TimeoutController;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.util.MessageLogger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;

import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;

/**
 * An AladinFovVisualizer converts FovModels into FovPages
 * which display the FovModels on Aladin.  In Aladin, a FovPage
 * is a plane; this plane is referred to inside the code as
 * an "Aladin" object.
 * <p>
 * For each FovModel, there is an associated Aladin object.
 * Since there is a one-to-one relationship between FovModels and Aladin
 * identifiers, this information is maintained in a OneToOneMap.
 * <p>
 * FovModels exist in a hierarchy.  FovPages do not exist
 * in a hierarchy, they are always planes.  To create
 * a hierarchy, the planes are "ordered".  This is done by creating
 * a plane, and then moving the children planes into the parent plane.
 */
public class AladinFovVisualizer
{

    /**
     * Optionally show status messages/progress for Aladin commands (useful for debugging)
     * This is set via the property aladin.show.commands=true.
     */
    private static final String ALADIN_SHOW_COMMANDS = "aladin.show.commands";

    /**
     * Aladin endpoint that receives script commands and VOTables; when it is null, ensureAladinFov
     * draws nothing and StringCommand returns an empty status.
     */
    protected VOApp fAladin = null;
    /**
     * The VOApp handed to Aladin with each VOTable; the constructor also gives it fVisualizedFovs.
     */
    protected VOAppForAladin fOurVOApp = null;

    /**
     * Maps each drawn member to its Aladin name, which is its group plane; a FOV's own plane is
     * that name plus " [FOV]". A member with no entry is treated as not drawn.
     */
    OneToOneMap fVisualizedFovs = new OneToOneMap();
    PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();
    protected AladinToolOptions fToolOptions = null;
    /**
     * Cleared by the first ensureAladinFov call, which then pushes the AllowAladinGC option to
     * Aladin once; later changes arrive through ToolOptionsListener.
     */
    private boolean fFirstEnsure = true;

    private boolean fAfterFirstFov = true;


    /**
     * Set when a probe times out; while set and less than RESPONSE_TIMEOUT ms past
     * fStuckStartTime, performExecution sends nothing.
     */
    private boolean fIsAladinStuck = false;
    private long fStuckStartTime = 0L;

    /**
     * Prefixes joined directly to a member's Aladin name to name its VOTable planes, e.g. "Bright
     * Objects " + "Fov 1" gives "Bright Objects Fov 1".
     */
    protected static String BRIGHT_OBJECT_NAME = "Bright Objects ";
    protected static String GUIDE_STARS_NAME = "Guide Stars";
    protected static String ORIENT_NAME = "Orients ";
    protected static String OFF_AXIS_NAME = "Off Axis ";
    protected static String EPHEMERIS_NAME = "Epemeris ";
    protected static String SOURCES_NAME = "Sources ";

    // This is the absolute minimum plane opacity that Aladin shows in a way that is reasonably perceivable.
    // We set 2 as the minimum because Aladin only pays attention to value changes if the difference between
    // the new value and the old value is 2 or more.
    private static float DEFAULT_ALADIN_OPACITY = (float) 0.250111;
    /**
     * Used by setFovOpacity whenever the computed per-plane opacity is 2 or less.
     */
    private static float MINIMUM_PLANE_OPACITY = (float) 2.000001;

    /**
     * Probe sent under the timeout before each command that does not wait for a response.
     */
    private StringCommand fResonseCheckCommand = new StringCommand("sync", false);
    /**
     * True while performExecution runs; isVisualizerAvailable reports its inverse.
     */
    private boolean fResponseCheckInProgress = false;
    /**
     * Limit in milliseconds, both for the probe and for how long commands are skipped after a
     * timeout.
     */
    private static final int RESPONSE_TIMEOUT = 5000; // 5 seconds

    /**
     * Text of the connectivity dialog, read from the classpath once when the class loads.
     */
    private static final String CONNECTIVITY_PROBLEM_TEXT =
            JarUtils.getStringByBufferedReader(AladinFovVisualizer.class.getResourceAsStream("/resources/ConnectivityProblem.html"));



    /**
     * Shown by FovModelListener each time the ShowOpacity property changes.
     */
    private static final String OPACITY_BUTTON_NOTIFICATION = "This button will toggle between the default opacity and complete transparency for all apertures.\n\n" +
            "Aladin's new global opacity slider (below the aperture stack) can be used to adjust \n" +
            "the opacity for all apertures or for the selected aperture.";


    /**
     * Flag indicating if Aladin status and commands should be shown.
     * See ALADIN_SHOW_COMMANDS
     */
    protected static boolean fShowCommandsAndStatus = Boolean.valueOf(System.getProperty(ALADIN_SHOW_COMMANDS, "false"));

    /**
     * Hands the shared name map to the VOApp and subscribes to model and option changes; iOurApp
     * and iToolOptions must be non-null because both are used here.
     */
    public AladinFovVisualizer(VOApp iAladin, VOAppForAladin iOurApp, AladinToolOptions iToolOptions)
    {
        fAladin = iAladin;

        fOurVOApp = iOurApp;
        fToolOptions = iToolOptions;
        fOurVOApp.setFovMap(fVisualizedFovs);
        addListeners();
    }

    /**
     * Creates the directory and any missing parents; a failure is only logged, so the following
     * file write reports its own error.
     */
    protected static void createDirectory(File iFile)
    {
        if (!iFile.isDirectory())
        {
            if (!iFile.mkdirs())
            {
                MessageLogger.getInstance().writeError(null, "Cannot create directory " + iFile);
            }
        }
    }

    void addListeners()
    {
        fChangeDispatcher.addPropertyChangeListener(FovModel.class, new FovModelListener(), new Vector());
        fChangeDispatcher.addPropertyChangeListener(FovGroupModel.class, new FovGroupModelListener(), new Vector());
        fChangeDispatcher.addPropertyChangeListener(AllFovModel.class, new AllFovModelListener(), new Vector());
        // ShowGrid and AllowAladinGC changes are both subscribed to with one listener.
        ToolOptionsListener toolOptionsListener = new ToolOptionsListener();
        fToolOptions.addPropertyChangeListener("ShowGrid", toolOptionsListener);
        fToolOptions.addPropertyChangeListener("AllowAladinGC", toolOptionsListener);
    }

    /**
     * True when at least one direct child is a FovModel; grandchildren are not looked at, so add
     * does not draw a group whose children are only groups.
     */
    boolean hasFovChildren(AllFovMember iMember)
    {
        boolean result = false;
        int childCount = iMember.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            AllFovMember child = (AllFovMember) iMember.getChildAt(i);
            if (child instanceof FovModel)
            {
                result = true;
            }
        }
        return result;
    }

    public void add(AllFovMember iMember)
    {
        // The member reaches the dispatcher whether or not it is valid; only valid members are
        // drawn below.
        fChangeDispatcher.objectAdded(iMember);

        if (iMember.isValid())
        {
            if (iMember instanceof FovModel)
            {
                // A null plane name makes ensureAladinFov create the parent's group plane and the
                // FOV's own group plane.
                ensureAladinFov((FovModel) iMember, null);
            }
            else if (hasFovChildren(iMember))
            {
                ensureAladinFovGroup(iMember);
            }
        }
    }

    /**
     * Each element must be an AllFovMember; each one goes through add in iteration order.
     */
    public void addAll(Collection iMembers)
    {
        Iterator iter = iMembers.iterator();
        while (iter.hasNext())
        {
            AllFovMember member = (AllFovMember) iter.next();
            add(member);
        }
    }

    public void remove(AllFovMember iMember)
    {
        // Unlike add, removal reaches the dispatcher for the member and for each direct FovModel
        // child, but only the member's own plane is removed from Aladin.
        fChangeDispatcher.objectRemoved(iMember);

        int childCount = iMember.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            AllFovMember child = (AllFovMember) iMember.getChildAt(i);
            if (child instanceof FovModel)
            {
                FovModel childfov = (FovModel) child;
                fChangeDispatcher.objectRemoved(childfov);
            }
        }
        unensureAladinObject(iMember);
    }

    /**
     * If the specified object is currently contained in Aladin, then
     * remove it.
     *
     * @param iMember
     */
    protected void unensureAladinObject(AllFovMember iMember)
    {
        String aladinName = getAladinName(iMember);
        if (aladinName != null)
        {
            // The mapping is dropped before the plane is removed, so later lookups treat the
            // member as not drawn.
            fVisualizedFovs.remove(iMember);
            rm(aladinName);
        }
    }

    public void removeAll(Collection iMembers)
    {
        Iterator iter = iMembers.iterator();
        while (iter.hasNext())
        {
            AllFovMember mem = (AllFovMember) iter.next();
            remove(mem);
        }
    }

    protected void replace(FovGroupModel iFovGroup)
    {
        // Removing first clears the group's mapping, so add creates a fresh group plane under its
        // current unique name, provided the group has FovModel children.
        remove(iFovGroup);
        add(iFovGroup);
    }

    /**
     * Removes the FOV plane of a FovModel together with its sub-planes,
     * renames the FovModel's plane to its current unique name and
     * sends the FovModel to Aladin again under that name.
     */

    protected void replace(FovModel iFov)
    {
        // A FOV that has not been drawn is left alone.
        String oldAladinName = getAladinName(iFov);
        if (oldAladinName != null)
        {
            String oldPlaneName = getFovName(oldAladinName);
            String propUniqueName = computeUniqueName(iFov);
            // Delete a plane and its subplanes by deleting the *name [FOV] plane
            rm("*" + oldPlaneName);
            // The group plane keeps its place in Aladin and takes the current unique name, e.g.
            // "Fov 1" becomes "Fov 1b".
            rename(oldAladinName, propUniqueName);

            fVisualizedFovs.remove(iFov);
            // Dropping the mapping makes ensureAladinFov treat the FOV as new; passing the renamed
            // group as voPlaneName makes it reuse that plane instead of creating and moving
            // another one.
            ensureAladinFov(iFov, propUniqueName);
        }
    }

    /**
     * Synchronize the values in the tree with the objects in Aladin.
     *
     */
    public void synchronizeAllFovs(Collection iFovGroups)
    {
        // Drawn members absent from iFovGroups are collected first and removed after the loop,
        // because removal changes fVisualizedFovs while its keys would still be iterated.
        Iterator iter = fVisualizedFovs.keySet().iterator();
        Vector removeObjects = new Vector();
        while (iter.hasNext())
        {
            AllFovMember aFov = (AllFovMember) iter.next();
            if (!iFovGroups.contains(aFov))
            {
                removeObjects.add(aFov);
            }
        }

        removeAll(removeObjects);
        // Members already drawn are skipped inside ensureAladinFov and ensureAladinFovGroup, so
        // only new ones are sent to Aladin.
        addAll(iFovGroups);
    }

    /**
     * Draws a FOV once. It returns true if the FOV was already mapped, in which case nothing is
     * sent, and false otherwise. The name goes into fVisualizedFovs before any command is sent, so
     * the reset helpers called below can find it. With voPlaneName null, a group plane for the FOV
     * is made and moved into its parent's group; otherwise the existing voPlaneName plane is used.
     */
    protected boolean ensureAladinFov(FovModel iFov, String voPlaneName)
    {
        boolean visualizedBefore = true;

        String name = computeUniqueName(iFov);
        String fovPlaneName = getFovName(name);

        visualizedBefore = (getAladinName(iFov) != null);

        // The GC setting is sent only on the first call, across all FOVs.
        if (fFirstEnsure)
        {
            fFirstEnsure = false;
            setGCEnabled(fToolOptions.getAllowAladinGC());
        }

        if (!visualizedBefore && (fAladin != null) && (fOurVOApp != null))
        {
            fVisualizedFovs.put(iFov, name);
            Document fovDOM = iFov.getDom();
            byte[] bytes = documentToBytes(fovDOM);

            // Optionally keeps a copy of the FOV XML under the user's home; see getOutputFileName.
            if (fToolOptions.getWriteFovFiles())
            {
                writeDocument(fovDOM, getOutputFileName(iFov));
            }

            if (bytes != null)
            {
                String group;
                if (voPlaneName == null)
                {
                    // The parent's group plane is ensured first, so the FOV's new group plane can
                    // be moved into it.
                    TreeNode parentNode = iFov.getParent();
                    if (parentNode instanceof AllFovMember)
                    {
                        AllFovMember parent = (AllFovMember) parentNode;
                        ensureAladinFovGroup(parent);
                        group = getAladinName(parent);

                        exec("md " + name);
                        exec("mv \"" + name + "\" \"" + group + "\"");
                    }
                }
                else
                {
                    // The caller's plane name replaces the unique name for the moves below, while
                    // fVisualizedFovs keeps the unique name.
                    name = voPlaneName;
                }
                boolean doIt = true;
                // Debug confirmation: answer 1 sends this table and turns confirmation off; answer
                // 2 skips the send, but the plane setup below still runs.
                if (fToolOptions.getDebugAladinCommands())
                {
                    int response = TinaOptionPane.showOptionDialog(null, "Send FoV VOTable?  " + fovPlaneName, "Send FoV VOTable",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, sDebugOptions, sDebugOptions[0]);
                    if (response == 1)
                    {
                        fToolOptions.setDebugAladinCommands(false);
                    }
                    else if (response == 2)
                    {
                        doIt = false;
                    }
                }
                if (doIt)
                {
                    InputStream is = new ByteArrayInputStream(bytes);
                    // The FOV plane is created from the VOTable under the name "<name> [FOV]" and
                    // is followed by a sync command.
                    performExecution(new VOCommand(is, fovPlaneName));
                    sync();
                }

                fAfterFirstFov = true;
                // The flag is set just before its test, so reticle and target are turned off for
                // every FOV drawn here, and the flag ends false.
                if (fAfterFirstFov)
                {
                    fAfterFirstFov = false;
                    exec("reticle off");
                    exec("target off");
                }
                // Show and whole-FOV states are applied while the FOV plane is still at top level;
                // only then is it moved into its group plane.
                resetShowFov(iFov);
                resetShowWholeFov(iFov);
                exec("mv \"" + fovPlaneName + "\" \"" + name + "\"");
                boolean shouldComputeTables = iFov.getShowBotVoTables();
                boolean vosex = true;
                // Bright object tables go into "Bright Objects <name>". The COS parallel apertures
                // are shown only when those tables are requested and at least one table was sent.
                boolean notEmpty = resetVoTables(iFov.getBotVoTables(), shouldComputeTables, BRIGHT_OBJECT_NAME, name, name);
                // Reset the parallels.
                vosex = shouldComputeTables && notEmpty;
                resetShowCosParallels(name, vosex);
                // Extent and off-axis tables are recomputed from the FOV before they are sent.
                // They are filed under getAladinName, which holds the unique name even when
                // voPlaneName was given.
                iFov.computeExtentTable();
                resetVoTables(iFov.getExtentVoTables(), iFov.getShowExtentVoTables(), ORIENT_NAME, getAladinName(iFov),
                        getAladinName(iFov));
                iFov.computeOffAxisVoTable();
                resetVoTables(iFov.getOffAxisVoTables(), iFov.getShowOffAxisVoTables(), OFF_AXIS_NAME, getAladinName(iFov),
                        getAladinName(iFov));
                resetShowOffAxisU3(iFov);
                // Source tables are always sent; ephemeris tables are sent only when the FOV has a
                // non-empty ephemeris.
                resetVoTables(iFov.getSourcesVoTables(), true, SOURCES_NAME, getAladinName(iFov), getAladinName(iFov));
                if (iFov.getEphemeris()!=null && !iFov.getEphemeris().isEmpty())
                {
                    resetVoTables(iFov.getEphemerisTables(), true, EPHEMERIS_NAME, getAladinName(iFov), getAladinName(iFov));
                }
                // Collapses the group plane that now holds the FOV plane and its table planes.
                collapse(name);
                exec("md Temp");
                exec("rm Temp");
            }
            else
            {
                // Reached when the DOM could not be serialized to bytes.
                AladinToolMessage.errorMsg("Unable to send FovsToAladin");
            }
        }
        return visualizedBefore;
    }

    public static String getOutputFileName(FovModel iFov)
    {
        return getOutputFileName(iFov.getLabel());
    }

    /**
     * Builds <user.home>/.AladinTool/FoV/<name without spaces>.xml, e.g. the label "My Fov 1"
     * gives .../MyFov1.xml. Only spaces are stripped, and "." is used when user.home is not set.
     */
    public static String getOutputFileName(String iFile)
    {
        String userDir = System.getProperty("user.home");
        if (userDir == null)
        {
            userDir = ".";
        }
        return userDir + "/.AladinTool/FoV/" + iFile.replaceAll(" ", "") + ".xml";
    }

    /**
     * Writes the document as XML to the given file, creating its directory if needed.
     */
    protected static void writeDocument(Document iDom, String iFile)
    {
        // Every Exception, including directory and stream failures, is reported and printed rather
        // than thrown.
        File f = new File(iFile);
        try
        {
            // The name is resolved to a canonical path first, because getParentFile of a bare file
            // name such as "a.xml" is null.
            createDirectory(f.getCanonicalFile().getParentFile());
            XMLOutputter out = new XMLOutputter();
            try (FileOutputStream fos = new FileOutputStream(f))
            {
                out.output(iDom, fos);
            }
        }
        catch (Exception e)
        {
            AladinToolMessage.errorMsg("Exception writing: " + f);
            e.printStackTrace();
        }
    }

    /**
     * Works like writeDocument but writes raw VOTable bytes.
     */
    public static void writeBytes(String iFile, byte[] iBytes)
    {
        File f = new File(iFile);
        try
        {
            createDirectory(f.getCanonicalFile().getParentFile());
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(iBytes);
            fos.close();
        }
        catch (Exception e)
        {
            AladinToolMessage.errorMsg("Exception writing: " + f);
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty plane under the member's unique name and maps it, once only. It returns
     * true if a mapping already existed, so callers can call it repeatedly.
     */
    protected boolean ensureAladinFovGroup(AllFovMember iMember)
    {
        boolean visualizedBefore = true;

        visualizedBefore = (getAladinName(iMember) != null);

        if (!visualizedBefore && (fAladin != null) && (fOurVOApp != null))
        {
            String group = computeUniqueName(iMember);
            fVisualizedFovs.put(iMember, group);
            exec("md " + group);
        }
        return visualizedBefore;
    }

    /**
     * The name is quoted so that it may contain spaces; callers also pass patterns such as "*Fov 1
     * [FOV]".
     */
    protected void rm(String iString)
    {
        exec("rm \"" + iString + "\"");
    }

    protected void collapse(String iString)
    {
        exec("collapse \"" + iString + "\"");
    }
    
    protected void expand(String iString)
    {
        exec("expand \"" + iString + "\"");
    }
    

    protected void showFov(String iString)
    {
        exec("show \"" + iString + "\"");
    }

    protected void hideFov(String iString)
    {
        exec("hide \"" + iString + "\"");
    }

    public void sync()
    {
        exec("sync");
    }

    /**
     * Button labels for the debug confirmation dialogs: index 1 sends and turns confirmation off,
     * index 2 skips.
     */
    static final String sDebugOptions[] = { "Send This", "Send All", "No" };

    /**
     * Asks before each command while debug confirmation is on; a command that is sent goes
     * straight to Aladin, without the timeout probe in performExecution.
     */
    private void execAsDebug(final String command)
    {
        int response = TinaOptionPane.showOptionDialog(null, "Send command?  " + command, "Send Aladin Command",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, sDebugOptions, sDebugOptions[0]);
        if (response == 1)
        {
            fToolOptions.setDebugAladinCommands(false);
        }
        else if (response == 2)
        {
            return;
        }
        AladinToolMessage.debugMsg(command);
        fAladin.execCommand(command);
    }

    public void exec(String iString)
    {
        exec(iString, false);
    }

    /**
     * With debug confirmation on, the waitForResponse flag is ignored.
     */
    public void exec(final String command, boolean waitForResponse)
    {
        if (fToolOptions.getDebugAladinCommands())
        {
            execAsDebug(command);
            return;
        }
        performExecution(new StringCommand(command, waitForResponse));
    }

    /**
     * Builds get File("cmd","file"); with iFile null the command string serves for both, e.g.
     * "img" gives get File("img","img"). A null command sends nothing.
     */
    public void loadFromFile(String iCommand, String iFile)
    {
        if (iCommand != null)
        {
            if (iFile == null)
            {
                iFile = iCommand;
            }

            StringBuffer command = new StringBuffer();
            command.append("get File(\"").append(iCommand).append("\"");
            command.append(",\"").append(iFile);
            command.append("\"");
            command.append(")");
            exec(command.toString());
        }
    }

    public void moveToTop(String iAladinName)
    {
        exec("createplane TEMP");
        exec("mv \"" + iAladinName + "\" TEMP");
        rm("TEMP");
    }

    protected void rename(String iOldAladinName, String iNewAladinName)
    {
        exec("rename \"" + iOldAladinName + "\" \"" + iNewAladinName + "\"");
    }

    /**
     * Each element must be a String; the elements are sent one by one through exec.
     */
    public void exec(Vector iCommand)
    {
        Iterator iter = iCommand.iterator();
        while (iter.hasNext())
        {
            String cmd = (String) iter.next();
            exec(cmd);
        }
    }

    /**
     * Returns null after reporting when serialization fails; ensureAladinFov tests for that null.
     */
    protected byte[] documentToBytes(Document iDocument)
    {
        byte[] result = null;

        ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
        XMLOutputter out = new XMLOutputter();

        try
        {
            out.output(iDocument, outputBytes);
            result = outputBytes.toByteArray();
        }
        catch (IOException e)
        {
            AladinToolMessage.errorMsg("Error writing document to bytes " + e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * E.g. "Fov 1" gives "Fov 1 [FOV]", the plane holding the FOV's VOTable inside its group plane
     * "Fov 1".
     */
    public static String getFovName(String iName)
    {
        return iName + " [FOV]";
    }

    protected String getVoTableName(String iNotFovName, String iName)
    {
        return iNotFovName + iName;
    }

    public static String computeUniqueName(AllFovMember iMember)
    {
        return iMember.getUniqueLabel();
    }

    protected String getAladinName(AllFovMember iMember)
    {
        return (String) fVisualizedFovs.get(iMember);
    }

    /**
     * Updates the map first so that getAladinName returns the new name, then renames both planes,
     * e.g. "A" and "A [FOV]" become "B" and "B [FOV]".
     */
    protected void resetLabel(FovModel iFov)
    {
        String oldAladinName = getAladinName(iFov);
        if (oldAladinName != null)
        {
            String oldPlaneName = getFovName(oldAladinName);
            String newAladinName = computeUniqueName(iFov);
            String newPlaneName = getFovName(newAladinName);

            fVisualizedFovs.remove(iFov);
            fVisualizedFovs.put(iFov, newAladinName);

            rename(oldAladinName, newAladinName);
            rename(oldPlaneName, newPlaneName);
            // Move the bright object tables and the parallels over to the new label.
            boolean shouldComputeTables = iFov.getShowBotVoTables();
            boolean vosex = true;
            boolean notEmpty = resetVoTables(iFov.getBotVoTables(), shouldComputeTables, BRIGHT_OBJECT_NAME, oldAladinName, newAladinName);
            vosex = shouldComputeTables && notEmpty;
            resetShowCosParallels(newAladinName, vosex);

            // Extent and off-axis planes are rebuilt under the new name; source and ephemeris
            // planes are not touched here.
            resetVoTables(iFov.getExtentVoTables(), iFov.getShowExtentVoTables(), ORIENT_NAME, oldAladinName, newAladinName);
            resetVoTables(iFov.getOffAxisVoTables(), iFov.getShowOffAxisVoTables(), OFF_AXIS_NAME, oldAladinName, newAladinName);
        }
    }

    /**
     * Removes the old plane of VOTables and, if requested, sends the VOTables
     * into a new plane named after the new name.
     *
     * @param iVector
     * @param iCheckEmptyFlag
     * @param iPlaneName
     * @param iOldName
     * @param iNewName
     * @return true if any VOTable was sent
     */
    protected boolean resetVoTables(Vector<Vector<VoTableContainer>> iVector, boolean iCheckEmptyFlag, String iPlaneName, String iOldName,
            String iNewName)
    {
        boolean result = false;
        // A member with no Aladin name changes nothing, and the method returns false.
        if (iOldName != null)
        {
            String oldPlaneName = getVoTableName(iPlaneName, iOldName);
            String newPlaneName = getVoTableName(iPlaneName, iNewName);

            // The old plane is removed even when nothing new is sent, so switching the flag off
            // clears the tables from Aladin.
            rm(oldPlaneName);
            if (iCheckEmptyFlag)
            {
                // An empty outer vector sends nothing, and null inner vectors are skipped.
                if ((iVector != null) && (iVector.size() > 0))
                {
                    exec("md " + newPlaneName);
                    // An empty new name, as in the guide-star check, leaves the table plane at top
                    // level instead of moving it into a group.
                    if (!iNewName.isEmpty())
                    {
                        exec("mv \"" + newPlaneName + "\" \"" + iNewName + "\"");
                    }
                    Iterator<Vector<VoTableContainer>> iterator = iVector.iterator();

                    while (iterator.hasNext())
                    {
                        Vector<VoTableContainer> aVector = iterator.next();
                        if (aVector != null)
                        {
                            Iterator<VoTableContainer> iterator2 = aVector.iterator();
                            while (iterator2.hasNext())
                            {
                                // Set for every container reached, including one that the debug
                                // dialog then skips.
                                result = true;
                                VoTableContainer votableContainer = iterator2.next();
                                String votableName = votableContainer.getName();
                                byte[] bytes = votableContainer.getVoTable().getBytes();
                                String filename = votableName;

                                boolean doIt = true;
                                if (fToolOptions.getDebugAladinCommands())
                                {
                                    int response = TinaOptionPane.showOptionDialog(null, "Send VOTable?  " + votableName, "Send VOTable",
                                            JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, sDebugOptions,
                                            sDebugOptions[0]);
                                    if (response == 1)
                                    {
                                        fToolOptions.setDebugAladinCommands(false);
                                    }
                                    else if (response == 2)
                                    {
                                        doIt = false;
                                    }
                                }
                                if (doIt)
                                {
                                    InputStream is = new ByteArrayInputStream(bytes);
                                    // The status returned for the VOTable is taken as the plane
                                    // name for that table, and the set and mv commands below use
                                    // it.
                                    filename = performExecution(new VOCommand(is, filename));
                                }

                                if (fToolOptions.getWriteFovFiles())
                                {
                                    // The file is named after that plane name, in the same
                                    // directory as the FOV XML files.
                                    String fullOutFileName = getOutputFileName(filename);
                                    writeBytes(fullOutFileName, bytes);
                                }

                                // change the color, and the shape
                                String color = votableContainer.getColor();
                                if (color != null)
                                {
                                    // E.g. the color red gives set "<plane>" Color=red; a null
                                    // color or shape sends no command.
                                    exec("set \"" + filename + "\" " + "Color" + "=" + color);
                                }
                                String shape = votableContainer.getShape();
                                if (shape != null)
                                {
                                    exec("set \"" + filename + "\" " + "Shape" + "=" + shape);
                                }

                                // Each table plane is moved into the shared newPlaneName plane,
                                // which is collapsed after each inner vector.
                                exec("mv \"" + filename + "\" \"" + newPlaneName + "\"");
                            }
                            exec("collapse \"" + newPlaneName + "\"");
                        }
                    }
                }
                // Sent only when the flag is set, since this line is inside the flag test.
                sync();
                if (!iCheckEmptyFlag)
                {
                    hideFov(newPlaneName);
                }
            }
        }
        return result;
    }

    // Returns true if there are any VOTables present.
    protected boolean hasVoTables(Vector<Vector<VoTableContainer>> iVector)
    {
        // Walks the tables the same way resetVoTables does but sends nothing; it is true once any
        // non-null inner vector holds an element.
        boolean result = false;
        if ((iVector != null) && (iVector.size() > 0))
        {
            Iterator<Vector<VoTableContainer>> iterator = iVector.iterator();
            while (iterator.hasNext())
            {
                Vector<VoTableContainer> aVector = iterator.next();
                if (aVector != null)
                {
                    Iterator<VoTableContainer> iterator2 = aVector.iterator();
                    while (iterator2.hasNext())
                    {
                        VoTableContainer votableContainer = iterator2.next();
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends a VOTable given as text, encoded with the platform default charset, as a plane named
     * iFovName, then syncs.
     */
    public void sendVoTablePlane( String iVotables, String iFovName )
    {
        InputStream is = new ByteArrayInputStream(iVotables.getBytes());
        performExecution(new VOCommand(is, iFovName));
        sync();
    }

    /**
     * False while a command is inside performExecution, including while the timeout dialog is
     * open.
     */
    public boolean isVisualizerAvailable()
    {
        return !fResponseCheckInProgress;
    }

    /**
     * There are a number of possible exceptions that can occur when communicating with Aladin.  So let's centralize them
     * and catch them in one place.
     * <p>
     * A command that waits for a response is run under a timeout of <code>RESPONSE_TIMEOUT</code> ms and an empty status
     * is returned.  For any other command a "sync" command is first run under that timeout, then the command itself is
     * executed and its status is returned.
     * <p>
     * After a timeout, commands are skipped until <code>RESPONSE_TIMEOUT</code> ms have passed.
     *
     * @param iCommand
     * @return Status message
     */
    public String performExecution(final Command iCommand)
    {
        // E.g. after a timeout at time t, a call at t+3000 ms returns "" without sending, while a
        // call at t+6000 ms clears the flag and tries again.
        if (fIsAladinStuck)
        {
            long now = System.currentTimeMillis();
            if (now - fStuckStartTime < RESPONSE_TIMEOUT)
            {
                return "";
            }
            else
            {
                // See if things are ok now
                fIsAladinStuck = false;
            }
        }

        try
        {
            fResponseCheckInProgress = true;

            // Only the work run here is bounded by the timeout: the command itself for waiting
            // commands, or the sync probe for all others.
            TimeoutController.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (iCommand.shouldWaitForRepsonse())
                    {
                        iCommand.execute();
                    }
                    else
                    {
                        fResonseCheckCommand.execute();
                    }
                }
            }, RESPONSE_TIMEOUT);
            // Waiting commands have already run inside the timeout, so they are not run a second
            // time; their status is not kept.
            if (iCommand.shouldWaitForRepsonse())
            {
                return "";
            }
            // The command runs on the calling thread once the probe has answered, with no timeout
            // of its own.
            return iCommand.execute();
        }
        catch (TimeoutController.TimeoutException e)
        {
            // Choosing Pause keeps commands skipped for RESPONSE_TIMEOUT ms; choosing Ignore,
            // answer 0, clears the flag so the next command is tried at once.
            fIsAladinStuck = true;
            fStuckStartTime = System.currentTimeMillis();
            String[] options = new String[] { "Ignore", "Pause" };
            int answer = TinaOptionPane.showOptionDialog(null, CONNECTIVITY_PROBLEM_TEXT, "Communication problems with Aladin.",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, 1);
            if (answer == 0)
            {
                fIsAladinStuck = false;
            }
        }
        finally
        {
            // Reset on every exit path, so availability is reported again after a timeout as well.
            fResponseCheckInProgress = false;
        }
        return "";
    }
    
    /**
     * Shows or hides every COS.LAPT component of the FOV plane, e.g. set "Fov 1 [FOV]"/COS.LAPT*
     * Status=shown.
     */
    protected void resetShowCosParallels(String newAladinName, boolean iShowParallels)
    {
        setFovComponentShown("\"" + getFovName(newAladinName) + "\"/COS.LAPT*", iShowParallels);
    }

    /**
     * A group has only one plane, so only its map entry and that plane are renamed.
     */
    protected void resetLabel(FovGroupModel iFovGroup)
    {
        String oldAladinName = getAladinName(iFovGroup);
        if (oldAladinName != null)
        {
            String newAladinName = computeUniqueName(iFovGroup);
            fVisualizedFovs.remove(iFovGroup);
            fVisualizedFovs.put(iFovGroup, newAladinName);
            exec("rename " + "\"" + oldAladinName + "\"" + " " + "\"" + newAladinName + "\"");
        }
    }

    /**
     * Sets Target on the FOV plane to the FOV's current target, without redrawing it; a FOV that
     * is not drawn gets nothing.
     */
    protected void resetTarget(FovModel iFov)
    {

        String aladinName = getAladinName(iFov);
        if (aladinName != null)
        {
            String fovName = getFovName(aladinName);
            exec("set " + '"' + fovName + '"' + " Target=" + iFov.getCurrentTarget(true));
        }

    }

    protected void resetShowFov(FovModel iFov)
    {
        String aladinName = getAladinName(iFov);
        if ((aladinName != null))
        {
            String fovName = getFovName(aladinName);
            if (iFov.getShow())
            {
                showFov(fovName);
            }
            else
            {
                hideFov(fovName);
            }
        }
    }

    /**
     * Applies the FOV's display choices to the components of its [FOV] plane; each step is a set
     * command addressed by component path.
     */
    protected void resetShowWholeFov(FovModel iFov)
    {
        String aladinName = getAladinName(iFov);
        if ((aladinName != null))
        {
            String fovName = getFovName(aladinName);

            // We don't want to hide all fov components if there is no
            // "show whole fov" members, otherwise the "show aperture/mosaic"
            // buttons are broken (everything aperture related is hidden).
            Vector fovApertures = iFov.getFovApertures();
            boolean hideFovAps = fovApertures != null && fovApertures.size() > 0;
            if (iFov.getShowWholeFov())
            {
                if (hideFovAps)
                {
                    setFovComponentShown("\"" + fovName + "\"/*", true);
                }
            }
            else
            {
                if (hideFovAps)
                {
                    setFovComponentShown("\"" + fovName + "\"/*", false);
                }
                // Show the mosaic aperture if the FOV wants it shown, otherwise the
                // single aperture with its parallels, otherwise all apertures to draw.
                if (iFov.getShowSingleMosaic() && iFov.getMosaicAperture() != null)
                {
                    ApertureIF mosaicAperture = iFov.getMosaicAperture();
                    if (mosaicAperture != null)
                    {
                        setFovComponentShown("\"" + fovName + "\"/" + mosaicAperture.getAladinName(), true);
                        setFovComponentShown("\"" + fovName + "\"/OLG:*", true);
                        // Opacity is divided across getNumPlanes; see setFovOpacity.
                        setFovOpacity("\"" + fovName + "\"/" + mosaicAperture.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity() );
                    }
                }
                else if (iFov.getShowSingleAperture() || iFov.getAperturesToDraw().isEmpty())
                {
                    ApertureIF primaryAperture = iFov.getPrimaryAperture();
                    if (primaryAperture != null)
                    {
                        setFovComponentShown("\"" + fovName + "\"/" + primaryAperture.getAladinName(), true);
                        setFovComponentShown("\"" + fovName + "\"/OLG:*", true);
                        setFovOpacity("\"" + fovName + "\"/" + primaryAperture.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity() );
                    }
                    // Parallel apertures are shown along with the primary one, without a further
                    // OLG:* command.
                    for (ApertureIF aperture : (Collection<ApertureIF>) iFov.getParallelApertures())
                    {
                        setFovComponentShown("\"" + fovName + "\"/" + aperture.getAladinName(), true);
                        setFovOpacity("\"" + fovName + "\"/" + aperture.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity() );
                    }
                }
                else
                // "show all"
                {
                    for (ApertureIF aperture : (Collection<ApertureIF>) iFov.getAperturesToDraw())
                    {
                        setFovComponentShown("\"" + fovName + "\"/" + aperture.getAladinName(), true);
                        setFovComponentShown("\"" + fovName + "\"/OLG:*", true);
                        setFovOpacity("\"" + fovName + "\"/" + aperture.getAladinName(), iFov.getNumPlanes(), iFov.getShowOpacity() );                    }
                }
            }
            // Here the parallels follow whether bright object tables exist, not whether they were
            // sent, since no tables are sent in this method.
            boolean shouldComputeTables = iFov.getShowBotVoTables();
            boolean vosex = hasVoTables(iFov.getBotVoTables());
            resetShowCosParallels(aladinName, shouldComputeTables && vosex);
            resetShowU3(iFov);
            resetShowCircles(iFov);
            resetShowOffsetLine(iFov);
            resetShowOffsetAxes(iFov);
        }
    }

    /**
     * The Orient:U3 component follows the ShowExtentVoTables flag.
     */
    protected void resetShowU3(FovModel iFovModel)
    {
        String iFovPlaneName = getAladinName(iFovModel);
        if ((iFovPlaneName != null))
        {
            setFovComponentShown("\"" + getFovName(iFovPlaneName) + "\"/Orient:U3", iFovModel.getShowExtentVoTables());
        }
    }

    protected void resetShowOffAxisU3(FovModel iFovModel)
    {
        String iFovPlaneName = getAladinName(iFovModel);
        if ((iFovPlaneName != null))
        {
            // always show the box for off-axis.
            setFovComponentShown("\"" + getFovName(iFovPlaneName) + "\"/OffAxis:U3", true);
        }
    }

    protected void resetShowCircles(FovModel iFovModel)
    {
        String iFovPlaneName = getAladinName(iFovModel);
        if ((iFovPlaneName != null))
        {
            String fovName = getFovName(iFovPlaneName);
            if (iFovModel.getShowCircles())
            {
                setFovComponentShown("\"" + fovName + "\"/Circles:*", true);
            }
            else
            {
                setFovComponentShown("\"" + fovName + "\"/Circles:*", false);
            }
        }
    }

    protected void resetShowOffsetLine(FovModel iFovModel)
    {
        String iFovPlaneName = getAladinName(iFovModel);
        if ((iFovPlaneName != null))
        {
            String fovName = getFovName(iFovPlaneName);
            if (iFovModel.getShowOffsetLine())
            {
                setFovComponentShown("\"" + fovName + "\"/OLG:OffsetLine", true);
            }
            else
            {
                setFovComponentShown("\"" + fovName + "\"/OLG:OffsetLine", false);
            }
        }
    }

    protected void resetShowOffsetAxes(FovModel iFovModel)
    {
        String iFovPlaneName = getAladinName(iFovModel);
        if ((iFovPlaneName != null))
        {
            String fovName = getFovName(iFovPlaneName);
            if (iFovModel.getShowOffsetAxes())
            {
                setFovComponentShown("\"" + fovName + "\"/OLG:OffsetAxes", true);
            }
            else
            {
                setFovComponentShown("\"" + fovName + "\"/OLG:OffsetAxes", false);
            }
        }
    }

    /**
     * aladinName is already quoted and may end in a pattern, e.g. set "Fov 1 [FOV]"/Circles:*
     * Status=hidden.
     */
    protected void setFovComponentShown(String aladinName, boolean show)
    {
        exec("set " + aladinName + " Status=" + (show ? "shown" : "hidden"));
    }
    
    /**
     * calculate an opacity apropriate to the number of planes and set it.
     * About aladin's opacity:  The per-plane opacity is determined by the selected global 
     * opacity and by the number of shown planes.  The global opacity is done by a factor 
     * (global/100) ... yes, 2 different scales of 'opacity'.
     * 
     * @param aladinName
     * @param numPlanes
     * @param showOpacity
     */
    private void setFovOpacity(String aladinName, int numPlanes, boolean showOpacity)
    {
        float opacity;
        if ( !showOpacity) {
            // A hidden FOV gets opacity 0, whatever its plane count.
            opacity = 0;
        } else {
            // E.g. 4 planes give 0.250111/4*100 = 6.252775, while 13 planes give about 1.924,
            // which is 2 or less and is raised to 2.000001.
            opacity = (DEFAULT_ALADIN_OPACITY / numPlanes) * 100 ;
            if (opacity <=2) { // smallest change Aladin reacts to
                opacity = MINIMUM_PLANE_OPACITY ;
            }
        }
        exec("set " + aladinName + " Opacity=" + Float.toString(opacity));
    }

    protected void resetFovRollable(FovModel iFov)
    {
        String aladinName = getAladinName(iFov);
        if ((aladinName != null))
        {
            // Sends the FOV's rollable flag to its [FOV] plane; a FOV that is not drawn gets
            // nothing.
            exec("set " + '"' + getFovName(aladinName) + '"' + " Rollable=" + iFov.getRollable());
        }
    }

    protected void resetFovMovable(FovModel iFov)
    {
        String aladinName = getAladinName(iFov);
        if ((aladinName != null))
        {
            exec("set " + '"' + getFovName(aladinName) + '"' + " Movable=" + iFov.getMovable());
        }
    }

    protected void resetFovOrient(FovModel iFov)
    {
        String aladinName = getAladinName(iFov);
        if ((aladinName != null))
        {
            String name = getFovName(aladinName);
            // A non-empty proposed orient takes precedence over the FOV's own orient, e.g. a
            // proposed "45" sends Roll=45.
            String proposed = iFov.getProposedOrient();
            String orientation;
            if (proposed.equals(""))
            {
                orientation = iFov.getOrient();
            }
            else
            {
                orientation = proposed;
            }
            exec("set " + '"' + name + '"' + " Roll=" + orientation);
        }
    }

    protected void setGridEnabled(boolean iEnable)
    {
        if (iEnable)
        {
            exec("grid on");
        }
        else
        {
            exec("grid off");
        }
    }

    /**
     * First called from ensureAladinFov, then on each AllowAladinGC change.
     */
    protected void setGCEnabled(boolean iEnable)
    {
        if (iEnable)
        {
            exec("gc on");
        }
        else
        {
            exec("gc off");
        }
    }

    class ToolOptionsListener implements PropertyChangeListener
    {
        /**
         * Reacts only to the two options subscribed in addListeners, and reads the current value
         * from the options rather than from the event.
         */
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            String property = iEvent.getPropertyName();

            if ("ShowGrid".equals(property))
            {
                boolean showGrid = fToolOptions.getShowGrid();
                setGridEnabled(showGrid);
            }
            else if ("AllowAladinGC".equals(property))
            {
                boolean allowGC = fToolOptions.getAllowAladinGC();
                setGCEnabled(allowGC);
            }
        }
    }

    /**
     * Turns FOV property changes into Aladin updates. A valid FOV in context is drawn first if
     * needed. The boolean from ensureAladinFov tells whether the FOV was drawn before this event,
     * so a FOV drawn just now is not redrawn by the branches that test it. An invalid FOV, or one
     * out of context, has its plane removed.
     */
    class FovModelListener implements PropertyChangeListener

    {

        public void propertyChange(PropertyChangeEvent iEvent)
        {
            String property = iEvent.getPropertyName();
            FovModel sourceFov = (FovModel) iEvent.getSource();
            if (sourceFov.isValid() && sourceFov.getInContext())
            {
                boolean isAladinFov = ensureAladinFov(sourceFov, null);
                String aladinName = getAladinName(sourceFov);

                // Geometry changes need the whole FOV VOTable sent again, so a FOV drawn before is
                // replaced, and its extent and off-axis tables are recomputed.
                if ("PrimaryAperture".equals(property) || "ReferenceAperture".equals(property)
                        || "ParAps".equals(property) || "PatternOffset".equals(property)
                        || "ProposedXYOffset".equals(property) || "ApertureMap".equals(property)
                        || "UseNicFocus".equals(property) || "AutoWfc3Fov".equals(property)
                        || "XYOffset".equals(property) || "SecondaryPatternOffset".equals(property))
                {
                    if (isAladinFov)
                    {
                        replace(sourceFov);
                    }
                    sourceFov.computeExtentTable();
                    sourceFov.computeOffAxisVoTable();
                }
                else if ("UniqueLabel".equals(property))
                {
                    resetLabel(sourceFov);
                }
                else if ("Show".equals(property))
                {
                    resetShowFov(sourceFov);
                }
                else if ("ShowWholeFov".equals(property))
                {
                    resetShowWholeFov(sourceFov);
                }
                else if ("ShowVoTables".equals(property))
                {
                    boolean shouldComputeTables = sourceFov.getShowBotVoTables();
                    boolean vosex = true;
                    // Here the parallels follow whether any bright object table was actually sent.
                    vosex = resetVoTables(sourceFov.getBotVoTables(), shouldComputeTables, BRIGHT_OBJECT_NAME, aladinName, aladinName);
                    resetShowCosParallels(getAladinName(sourceFov), shouldComputeTables && vosex);
                }
                else if ("ShowExtentVoTables".equals(property))
                {
                    resetVoTables(sourceFov.getExtentVoTables(), sourceFov.getShowExtentVoTables(), ORIENT_NAME, aladinName, aladinName);
                    resetShowU3(sourceFov);
                }
                else if ("ShowSingleAperture".equals(property)
                        || "ShowSingleMosaic".equals(property))
                {
                    resetShowWholeFov(sourceFov);
                }
                else if ("ShowOpacity".equals(property) )
                {
                    // The notification appears on every ShowOpacity change, before opacity is
                    // reapplied through resetShowWholeFov.
                    TinaOptionPane.showMessageDialog(null, OPACITY_BUTTON_NOTIFICATION, "OPACITY_BUTTON_NOTIFICATION");
                    resetShowWholeFov(sourceFov);
                }
                else if ("ShowCircles".equals(property))
                {
                    resetShowCircles(sourceFov);
                }
                else if ("ShowOffsetLine".equals(property))
                {
                    resetShowOffsetLine(sourceFov);
                }
                else if ("ShowOffsetAxes".equals(property))
                {
                    resetShowOffsetAxes(sourceFov);
                }
                else if ("Target".equals(property)
                        || "ProposedTarget".equals(property)
                        || "PmBaseTarget".equals(property))
                {
                    if (isAladinFov)
                    {
                        // Don't replace if we just want to move the pm vector
                        if (fToolOptions.getApplyProperMotion() && !"".equals(sourceFov.getPmBaseTarget()))
                        {
                            replace(sourceFov);

                        }
                        else
                        {
                            // Without proper motion, only the Target property of the existing
                            // plane is set.
                            resetTarget(sourceFov);
                        }
                        sourceFov.computeExtentTable();
                        sourceFov.computeOffAxisVoTable();
                    }
                }
                else if ("ScanEndTarget".equals(property))
                {
                    // Unlike the target case, this does not test isAladinFov, so even a FOV drawn
                    // just above is redrawn at once.
                    replace(sourceFov);
                    sourceFov.computeExtentTable();
                    sourceFov.computeOffAxisVoTable();
                }
                else if ("Rollable".equals(property))
                {
                    resetFovRollable(sourceFov);
                }
                else if ("Movable".equals(property))
                {
                    resetFovMovable(sourceFov);
                }
                else if ("Orient".equals(property)
                        || "ProposedOrient".equals(property))
                {
                    // A FOV drawn before is redrawn; one drawn just now only has its Roll set.
                    if (isAladinFov)
                    {
                        replace(sourceFov);
                    }
                    else
                    {
                        resetFovOrient(sourceFov);
                    }

                }
                else if ("VoTables".equals(property))
                {
                    // Same handling as ShowVoTables, triggered here by new bright object table
                    // contents.
                    boolean notEmpty = resetVoTables(sourceFov.getBotVoTables(), sourceFov.getShowBotVoTables(), BRIGHT_OBJECT_NAME, aladinName,
                            aladinName);
                    resetShowCosParallels(getAladinName(sourceFov), sourceFov.getShowBotVoTables() && notEmpty);
                }
                else if ("ExtentVoTables".equals(property))
                {
                    resetVoTables(sourceFov.getExtentVoTables(), sourceFov.getShowExtentVoTables(), ORIENT_NAME, aladinName, aladinName);
                }
                else if ("OffAxisVoTables".equals(property))
                {
                    resetVoTables(sourceFov.getOffAxisVoTables(), sourceFov.getShowOffAxisVoTables(), OFF_AXIS_NAME, aladinName, aladinName);
                }
                else if ("SourceVoTables".equals(property))
                {
                    resetVoTables(sourceFov.getSourcesVoTables(), true, SOURCES_NAME, aladinName, aladinName);
                }
                else if ("LoadImageCommand".equals(property))
                {
                    // The event's new value is the command text; it runs as a waiting command
                    // inside the timeout.
                    String command = (String) iEvent.getNewValue();
                    exec(command, true);
                }
                else if ("MoveToTop".equals(property))
                {
                    // The parent should be a group.
                    TreeNode parent = sourceFov.getParent();
                    // moveToTop acts on the parent group's plane, not on the FOV itself.
                    if (parent instanceof AllFovMember)
                    {
                        String parentName = getAladinName((AllFovMember) parent);
                        moveToTop(parentName);
                    }
                }
            }
            else
            {
                unensureAladinObject(sourceFov);
            }
        }
    }

    /**
     * Groups react only to renames and MoveToTop; other group properties change nothing in Aladin.
     */
    class FovGroupModelListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            String property = iEvent.getPropertyName();
            FovGroupModel sourceFov = (FovGroupModel) iEvent.getSource();
            if ("UniqueLabel".equals(property))
            {
                resetLabel(sourceFov);
            }
            else if ("MoveToTop".equals(property))
            {
                // Unlike the FOV listener, this moves the group's own plane.
                String parentName = getAladinName(sourceFov);
                moveToTop(parentName);
            }
        }

    }

    class AllFovModelListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent iEvent)
        {
            String property = iEvent.getPropertyName();
            AllFovMember sourceFov = (AllFovMember) iEvent.getSource();
            if ("MoveToTop".equals(property))
            {
                String parentName = getAladinName(sourceFov);
                moveToTop(parentName);
            }

        }
    }

    /**
     * With coords null, the tables go into "Guide Stars <name>" inside the FOV's group plane, and
     * a FOV that is not drawn gets nothing. With coords set, they go into a top-level plane "Guide
     * Stars Check", because the empty plane name skips the move. Progress is -1 while searching
     * and 100 at the end.
     */
    public void showGuideStars(FovModel iFovModel, Coords coords)
    {
        if (iFovModel == null)
        {
            return;
        }

        String progressLabel = coords != null ? "Potential Guide Stars" : iFovModel + " Guide Stars";
        String planeName = coords != null ? "" : getAladinName(iFovModel);
        String objectPrefix = coords != null ? GUIDE_STARS_NAME + " Check" : GUIDE_STARS_NAME + " ";
        ProgressMonitor.setProgress(progressLabel, -1);
        Vector guideStarVoTables = iFovModel.getGuideStarVoTables(coords);
        if (guideStarVoTables == null || guideStarVoTables.isEmpty())
        {
            TinaOptionPane.showMessageDialog(null, "No Guide Stars Found");
        }
        else
        {
            resetVoTables(guideStarVoTables, true, objectPrefix, planeName, planeName);
        }
        ProgressMonitor.setProgress(progressLabel, 100);
    }
    
    public VOApp getFAladin() {
    	return fAladin;
    }

    /**
     * A unit of work for performExecution; shouldWaitForRepsonse decides whether it runs inside
     * the timeout or after a sync probe.
     */
    private interface Command
    {
        String execute();

        boolean shouldWaitForRepsonse();

        String commandString(); // For debugging.
    }

    /**
     * A script command that returns Aladin's status text, or "" when there is no Aladin endpoint.
     */
    private class StringCommand implements Command
    {
        private final String fCommand;
        private final boolean fWaitForResponse;

        public StringCommand(String iCommand, boolean iWaitForResponse)
        {
            fCommand = iCommand;
            fWaitForResponse = iWaitForResponse;
        }

        @Override
        public String execute()
        {
            if (fAladin == null)
            {
                return "";
            }

            if (fShowCommandsAndStatus)
            {
                AladinToolMessage.debugMsg("Executing command: " + fCommand);
            }

            String status = fAladin.execCommand(fCommand);

            if (fShowCommandsAndStatus)
            {
                AladinToolMessage.debugMsg("Status: " + status);
            }
            return status;
        }

        @Override
        public boolean shouldWaitForRepsonse()
        {
            return fWaitForResponse;
        }

        @Override
        public String commandString()
        {
            return fCommand;
        }

    }

    /**
     * Sends one VOTable stream as a named plane. It never waits, so performExecution probes with
     * sync first and then runs it; each send creates a new instance around a new stream.
     */
    private class VOCommand implements Command
    {

        private final InputStream fFovInputStream;
        private final String fFovName;

        public VOCommand(InputStream iInputStream, String iFovName)
        {
            fFovInputStream = iInputStream;
            fFovName = iFovName;
        }

        @Override
        public String execute()
        {
            if (fShowCommandsAndStatus)
            {
                AladinToolMessage.debugMsg("Sending FOV VO Table: " + fFovName);
            }

            String status = fAladin.putVOTable(fOurVOApp, fFovInputStream, fFovName);

            if (fShowCommandsAndStatus)
            {
                AladinToolMessage.debugMsg("Status: " + status);
            }
            return status;
        }

        @Override
        public boolean shouldWaitForRepsonse()
        {
            return false;
        }

        @Override
        public String commandString()
        {
            return "VOCommand: Put FOV VO Table for " + fFovName;
        }

    }
}
