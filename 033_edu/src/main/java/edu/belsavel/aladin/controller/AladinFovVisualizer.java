/*
 * Mirrors a tree of field-of-view models and their groups into an Aladin session by turning model
 * changes into Aladin script commands and VOTable uploads. Members come in through add, remove and
 * synchronizeAllFovs. Property changes reach the nested listeners through the dispatcher and the
 * tool options, and each change becomes calls that resend, rename, show or hide planes.
 * fVisualizedFovs holds the Aladin name of every member sent and is shared with the VOApp passed
 * in, so a member without an entry is treated as not yet in Aladin. Outside debug mode, every
 * command goes into one blocking queue that a single background thread drains in order, so the
 * order of exec calls is the order Aladin receives them; an optional wait for a response and a
 * stall check sit on that thread.
 */
package edu.belsavel.aladin.controller;

import cds.tools.VOApp;

import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.ResponseProcessor;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.VoTableContainer;
import edu.belsavel.util.OneToOneMap;
import edu.belsavel.util.propertychange.PropertyChangeDispatcher;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;

/**
 * Implements ResponseProcessor only by delegating to the command thread, which uses the signal to
 * learn when a waited-for response has arrived.
 */
public class AladinFovVisualizer implements ResponseProcessor {

    /**
     * Prefix for the folder that holds a fov's bright-object VOTables. The trailing space means
     * "Bright Objects " + "Visit 1" gives "Bright Objects Visit 1"; the next two prefixes work the
     * same way.
     */
    protected static String BRIGHT_OBJECT_NAME = "Bright Objects ";
    protected static String GUIDE_STARS_NAME = "Guide Stars ";
    protected static String ORIENT_NAME = "Orients ";

    /**
     * Aladin instance the commands go to. When null, ensureAladinFov and ensureAladinFovGroup send
     * nothing and StringCommand skips execution.
     */
    protected VOApp fAladin = null;
    protected VOAppForAladin fOurVOApp = null;

    /**
     * Maps each AllFovMember sent to Aladin to its Aladin folder name, which is its unique label
     * at the time it was sent. getAladinName returning null is the test for "not in Aladin".
     */
    OneToOneMap fVisualizedFovs = new OneToOneMap();
    PropertyChangeDispatcher fChangeDispatcher = new PropertyChangeDispatcher();
    protected AladinToolOptions fToolOptions = null;

    /**
     * Cleared on the first ensureAladinFov, so the garbage-collection setting from the tool
     * options is sent once, before the first fov.
     */
    private boolean fFirstEnsure = true;
    private boolean fAfterFirstFov = true;

    /**
     * Every queued command, taken one at a time by fCommandsThread. Producers are exec,
     * ensureAladinFov, resetVoTables and sendVoTablePlane.
     */
    private final BlockingQueue<Command> fCommands = new LinkedBlockingQueue<>();
    private final AladinCommandsThread fCommandsThread = new AladinCommandsThread();
    /**
     * Non-null while a stall dialog is queued on the Swing thread, so at most one such dialog is
     * pending at a time.
     */
    private Runnable fRequestUserFeedback;

    /**
     * The worker thread starts first, so it is already blocked on the queue before any command is
     * added. The map is then handed to ourVOApp so both sides see the same names.
     */
    public AladinFovVisualizer(VOApp aladin, VOAppForAladin ourVOApp, AladinToolOptions toolOptions) {
        fCommandsThread.start();
        fRequestUserFeedback = null;
        fAladin = aladin;
        fOurVOApp = ourVOApp;
        fToolOptions = toolOptions;
        fOurVOApp.setFovMap(fVisualizedFovs);
        addListeners();
    }

    /**
     * A failure only logs an error; the file write that follows then fails and reports its own
     * error.
     */
    protected static void createDirectory(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            MessageLogger.getInstance().writeError(null, "Cannot create directory " + dir);
        }
    }

    /**
     * Listeners are registered per model class with the dispatcher. Tool options are watched only
     * for ShowGrid and AllowAladinGC.
     */
    void addListeners() {
        fChangeDispatcher.addPropertyChangeListener(FovModel.class, new FovModelListener(), new Vector<>());
        fChangeDispatcher.addPropertyChangeListener(FovGroupModel.class, new FovGroupModelListener(), new Vector<>());
        fChangeDispatcher.addPropertyChangeListener(AllFovModel.class, new AllFovModelListener(), new Vector<>());
        ToolOptionsListener toolOptionsListener = new ToolOptionsListener();
        fToolOptions.addPropertyChangeListener("ShowGrid", toolOptionsListener);
        fToolOptions.addPropertyChangeListener("AllowAladinGC", toolOptionsListener);
    }

    /**
     * Only direct children are checked, so a group whose fovs sit in nested subgroups returns
     * false.
     */
    boolean hasFovChildren(AllFovMember group) {
        boolean hasFov = false;

        int nCount = group.getChildCount();
        for (int i = 0; i < nCount; i++) {
            AllFovMember child = (AllFovMember) group.getChildAt(i);
            if (child instanceof FovModel) {
                hasFov = true;
            }
        }
        return hasFov;
    }

    /**
     * The dispatcher is told about every member, valid or not, but only valid ones are sent. A
     * group without direct fov children is not created here; it gets its folder later, when one of
     * its fovs is ensured. A member that is already mapped sends nothing again.
     */
    public void add(AllFovMember allFovMember) {
        fChangeDispatcher.objectAdded(allFovMember);
        if (allFovMember.isValid()) {

            if (allFovMember instanceof FovModel) {
                ensureAladinFov((FovModel) allFovMember, null);
            } else if (hasFovChildren(allFovMember)) {
                ensureAladinFovGroup(allFovMember);
            }
        }
    }

    public void addAll(Collection allFovMembers) {
        Iterator it = allFovMembers.iterator();
        while (it.hasNext()) {
            AllFovMember aFov = (AllFovMember) it.next();
            add(aFov);
        }
    }

    /**
     * The dispatcher is told about the member and its direct FovModel children before the Aladin
     * folder is removed. Deeper descendants are not visited here.
     */
    public void remove(AllFovMember allFovMember) {
        fChangeDispatcher.objectRemoved(allFovMember);

        int nCount = allFovMember.getChildCount();
        for (int i = 0; i < nCount; i++) {
            AllFovMember child = (AllFovMember) allFovMember.getChildAt(i);
            if (child instanceof FovModel) {
                FovModel fovModelChild = (FovModel) child;
                fChangeDispatcher.objectRemoved(fovModelChild);
            }
        }

        unensureAladinObject(allFovMember);
    }

    /**
     * Does nothing for a member that has no Aladin name. Otherwise the mapping is removed first,
     * then an rm of the folder is queued.
     */
    protected void unensureAladinObject(AllFovMember allFovMember) {
        String aladinName = getAladinName(allFovMember);
        if (aladinName != null) {
            fVisualizedFovs.remove(allFovMember);
            rm(aladinName);
        }
    }

    public void removeAll(Collection allFovMembers) {
        Iterator it = allFovMembers.iterator();
        while (it.hasNext()) {
            AllFovMember aFov = (AllFovMember) it.next();
            remove(aFov);
        }
    }

    /**
     * Group replacement is a full remove and add. The folder is re-created only if the group is
     * valid and has direct fov children.
     */
    protected void replace(FovGroupModel fovGroup) {
        remove(fovGroup);
        add(fovGroup);
    }

    /**
     * Rebuilds a fov under its current unique label. The FoV plane is removed with a "*"-prefixed
     * pattern, the folder is renamed, and the mapping is dropped so ensureAladinFov sees an
     * unknown fov and resends it. Passing newAladinName skips the parent-group step there.
     * Example: mapped as "A" with label now "B", this removes "*A [FOV]", renames "A" to "B", then
     * sends "B [FOV]" into "B". Unmapped fovs are left alone.
     */
    protected void replace(FovModel fovModel) {
        String newAladinName = null;
        String currentAladinName = getAladinName(fovModel);
        if (currentAladinName != null) {
            String existingFovName = getFovName(currentAladinName);
            newAladinName = computeUniqueName(fovModel);
            rm("*" + existingFovName);
            rename(currentAladinName, newAladinName);

            fVisualizedFovs.remove(fovModel);
            ensureAladinFov(fovModel, newAladinName);
        }
    }

    /**
     * Given a desired set of FovModels, sync the fov's shown in Aladin (fVisualizedFovs) with that set.
     *
     * We iterate over a copy of the fVisualizedFovs collection; O/w we run into a ConcurrentModificationError from
     * the removeAll method.
     *
     * @param fovList
     */
    public void synchronizeAllFovs(Collection fovList) {
        Iterator it = fVisualizedFovs.keySet().iterator();
        Vector fovsToRemove = new Vector();
        while (it.hasNext()) {
            AllFovMember currVisualized = (AllFovMember) it.next();
            if (fovList.contains(currVisualized) == false) {
                fovsToRemove.add(currVisualized);
            }
        }
        removeAll(fovsToRemove);

        // Members that are already mapped go through add again but produce no new planes, because
        // ensureAladinFov and ensureAladinFovGroup return early for known names.
        addAll(fovList);
    }

    /**
     * Inform Aladin of the given fov, if it's does not already know about it. Update the hashmap accordingly.
     * Returns true if Aladin already knew about it; false otherwise.
     *
     * @param fov
     * @param aladinFovName
     * @return
     */
    protected boolean ensureAladinFov(FovModel fov, String aladinFovName) {
        // Evaluated before the mapping is added below, so the return value reports the state on
        // entry. A true result means nothing else was done.
        boolean knownFov = (getAladinName(fov) != null);

        if (fFirstEnsure) {
            fFirstEnsure = false;
            setGCEnabled(fToolOptions.getAllowAladinGC());
        }

        // The mapping is stored before anything is sent, so the reset calls below, which look the
        // name up, find it.
        if (!knownFov && fAladin != null && fOurVOApp != null) {
            String theFovName = computeUniqueName(fov);
            // theFovName names the folder; fovName, which is that plus " [FOV]", names the VOTable
            // plane itself.
            String fovName = getFovName(theFovName);
            fVisualizedFovs.put(fov, theFovName);

            Document doc = fov.getDom();
            // documentToBytes returns null on failure, which leads to the error message at the end
            // instead of a send.
            byte[] bytes = documentToBytes(doc);

            // The file copy is written whether or not the bytes were built.
            if (fToolOptions.getWriteFovFiles()) {
                String filename = getOutputFileName(fov);
                writeDocument(doc, filename);
            }

            if (bytes != null) {

                // Only a fresh send places the fov in its parent's folder. The group folder is
                // ensured first, then the fov folder is made and moved into it.
                if (aladinFovName == null) {
                    TreeNode parent = fov.getParent();

                    boolean isMember = parent instanceof AllFovMember;
                    if (isMember) {
                        AllFovMember memParent = (AllFovMember) parent;
                        ensureAladinFovGroup(memParent);
                        String theGroupName = getAladinName(memParent);
                        String newGroupName = theGroupName;

                        exec("md " + theFovName);
                        exec("mv \"" + theFovName + "\" \"" + newGroupName + "\"");
                    }
                } else {
                    theFovName = aladinFovName;
                }

                boolean sendIt = true;
                if (fToolOptions.getDebugAladinCommands()) {
                    // Dialog answers are indexes into sDebugOptions: 0 sends, 1 sends and turns
                    // debug mode off for later commands, and 2 skips this table. Any other result
                    // also sends.
                    int nResult = TinaOptionPane.showOptionDialog(null, "Send FoV VOTable?  " + fovName, "Send FoV VOTable", -1, 3, null, sDebugOptions, sDebugOptions[0]);
                    if (nResult == 1) {
                        fToolOptions.setDebugAladinCommands(false);
                    } else if (nResult == 2) {
                        sendIt = false;
                    }
                }
                if (sendIt) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                    // Queued directly rather than through exec, so the upload keeps its place in
                    // order among the string commands around it; the sync that follows is queued
                    // behind it.
                    fCommands.add(new VOCommand(bais, fovName));
                    sync();
                }

                fAfterFirstFov = true;
                if (fAfterFirstFov) {
                    fAfterFirstFov = false;
                    exec("reticle off");
                    exec("target off");
                }

                // Visibility is set on the "[FOV]" plane before the mv below moves it into its
                // folder.
                resetShowFov(fov);
                resetShowWholeFov(fov);

                // Moves the FoV plane into its folder. When aladinFovName was given, this is the
                // renamed existing folder.
                exec("mv \"" + fovName + "\" \"" + theFovName + "\"");

                boolean show = fov.getShowBotVoTables();
                // Bright-object tables go into "Bright Objects <name>" inside the fov folder. The
                // result gates the COS parallels, which are shown only when tables are requested
                // and at least one exists.
                boolean hasVos = resetVoTables(fov.getBotVoTables(), show, BRIGHT_OBJECT_NAME, theFovName, theFovName);

                show = show && hasVos;
                resetShowCosParallels(theFovName, show);
                // The extent table is recomputed before its VOTables are read on the next line.
                fov.computeExtentTable();
                resetVoTables(fov.getExtentVoTables(), fov.getShowExtentVoTables(), ORIENT_NAME, getAladinName(fov), getAladinName(fov));

                collapse(theFovName);
                exec("md Temp");
                exec("rm Temp");
            } else {
                AladinToolMessage.errorMsg("Unable to send FovsToAladin");
            }
        }

        return knownFov;
    }

    /**
     * Files are named from the fov label, not from the unique label used in Aladin.
     */
    protected String getOutputFileName(FovModel fov) {
        return getOutputFileName(fov.getLabel());
    }

    /**
     * Builds <user.home>/.AladinTool/FoV/<name without spaces>.xml, falling back to the current
     * directory when user.home is unset; "My Fov" gives ".../FoV/MyFov.xml". Only spaces are
     * removed, so any other character in the name reaches the file name unchanged.
     */
    protected String getOutputFileName(String name) {
        String filename = System.getProperty("user.home");
        if (filename == null) {
            filename = ".";
        }
        filename += "/.AladinTool/FoV/" + name.replaceAll(" ", "") + ".xml";
        return filename;
    }

    /**
     * Errors, including a failed directory creation, are reported through AladinToolMessage and
     * printed; none is thrown to the caller.
     */
    protected static void writeDocument(Document doc, String filename) {
        try {
            File file = new File(filename);

            try {
                createDirectory(file.getCanonicalFile().getParentFile());
                XMLOutputter outputter = new XMLOutputter();
                FileOutputStream fos = new FileOutputStream(file);
                outputter.output(doc, fos);

            } catch (Exception ex) {
                AladinToolMessage.errorMsg("Exception writing: " + file);
                ex.printStackTrace();
            }
        } finally {
        }
    }

    /**
     * Same error handling as writeDocument. The parent directory is created first because the
     * output folder may not exist yet.
     */
    protected static void writeBytes(String filename, byte[] bytes) {
        try {
            File file = new File(filename);

            try {
                createDirectory(file.getCanonicalFile().getParentFile());
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.close();
            } catch (Exception ex) {
                AladinToolMessage.errorMsg("Exception writing: " + file);
                ex.printStackTrace();
            }
        } finally {
        }
    }

    /**
     * Creates a top-level folder named after the group's unique label the first time the group is
     * seen. Returns true if the group already had a name, in which case nothing is sent.
     */
    protected boolean ensureAladinFovGroup(AllFovMember fovGroup) {
        boolean knownGroup = (getAladinName(fovGroup) != null);

        if (!knownGroup && fAladin != null && fOurVOApp != null) {
            String theFovGroupName = computeUniqueName(fovGroup);
            fVisualizedFovs.put(fovGroup, theFovGroupName);
            exec("md " + theFovGroupName);
        }

        return knownGroup;
    }

    /**
     * The name is quoted so labels containing spaces stay one argument; the helpers below quote
     * the same way.
     */
    protected void rm(String fovName) {
        exec("rm \"" + fovName + "\"");
    }

    protected void collapse(String fovName) {
        exec("collapse \"" + fovName + "\"");
    }

    protected void expand(String fovName) {
        exec("expand \"" + fovName + "\"");
    }

    protected void showFov(String fovName) {
        exec("show \"" + fovName + "\"");
    }

    protected void hideFov(String fovName) {
        exec("hide \"" + fovName + "\"");
    }

    /**
     * Queues an Aladin sync command. Like every exec, it returns before Aladin acts on it.
     */
    public void sync() {
        exec("sync");
    }

    /**
     * Button labels for the debug dialogs. The chosen index selects send (0), send and stop asking
     * (1), or skip (2).
     */
    final static String[] sDebugOptions = new String[]{"Send This", "Send All", "No"};

    /**
     * Runs on the caller's thread and calls Aladin directly, bypassing the queue and the worker
     * thread. schnase is the default button index, here "Send This".
     */
    private void execAsDebug(String cmd) {
        int schnase = 0;
        int nResult = TinaOptionPane.showOptionDialog(null, "Send command?  " + cmd, "Send Aladin Command", -1, 3, null, sDebugOptions, sDebugOptions[schnase]);
        if (nResult == 1) {
            fToolOptions.setDebugAladinCommands(false);
        } else if (nResult == 2) {
            return;
        }

        AladinToolMessage.debugMsg(cmd);

        fAladin.execCommand(cmd);
    }

    /**
     * Offers only a "Continue" button, and the switch returns false for every result, so the
     * caller never clears the queue through this dialog.
     */
    private boolean doesUserWantToCancelAladinCommands() {
        int nResult = TinaOptionPane.showOptionDialog(null, "An Aladin operation (such as an image or catalog load) is taking a long time.\n\n"
                + "If the Aladin operation appears stalled (no progress on the meter)\nyou can try deleting the plane in Aladin that was trying to load.\n\n"
                + "If this does not work, please save your proposal in APT and quit APT.",
                "Communication problems with Aladin.", -1, 3,
                null, new String[]{"Continue"}, 0);
        switch (nResult) {
            case 0:
            default:
                return false;
        }

    }

    /**
     * Shortcut -- just assume we don't need to wait for the the response from the aladin command execution.
     *
     * @param cmd
     */
    public void exec(String cmd) {
        exec(cmd, false);
    }

    /**
     * Enqueue a command to be sent to Aladin for execution. If an attempt to communicate with Aladin appears to have
     * stalled, we will ask the user for guidance.
     *
     * @param cmd
     * @param waitForResponse
     */
    public void exec(String cmd, boolean waitForResponse) {
        // In debug mode the command is confirmed and sent at once, ignoring waitForResponse and
        // the queue.
        if (fToolOptions.getDebugAladinCommands()) {
            execAsDebug(cmd);
            return;
        }

        // Check if Aladin communication seems to have stalled.
        if (fCommandsThread.isStuck() && fRequestUserFeedback == null) {
            // The dialog runs later on the Swing thread. The field is cleared when it ends, so a
            // later stall can ask again.
            fRequestUserFeedback = new Runnable() {
                @Override
                public void run() {
                    if (doesUserWantToCancelAladinCommands()) {
                        fCommands.clear();
                    }
                    fRequestUserFeedback = null;
                }
            };
            SwingUtilities.invokeLater(fRequestUserFeedback);
        }

        // Queued even while stalled; the user's answer only decides whether the queue is cleared.
        fCommands.add(new StringCommand(cmd, waitForResponse));
    }

    /**
     * A null planeName defaults to the file name; a null fileName sends nothing.
     */
    public void loadFromFile(String fileName, String planeName) {
        if (fileName != null) {
            if (planeName == null) {
                planeName = fileName;
            }
            exec("get File(\"" + fileName + "\",\"" + planeName + "\")");
        }
    }

    /**
     * Queues three commands in order: create a plane named TEMP, move the named folder into it,
     * then remove TEMP.
     */
    public void moveToTop(String theFovName) {
        exec("createplane TEMP");
        exec("mv \"" + theFovName + "\" TEMP");
        rm("TEMP");
    }

    protected void rename(String currentAladinName, String newAladinName) {
        exec("rename " + "\"" + currentAladinName + "\"" + " " + "\"" + newAladinName + "\"");
    }

    /**
     * Each element must be a String, or the cast throws; elements are passed to exec(String) in
     * vector order.
     */
    public void exec(Vector cmds) {
        for (Object stringCmd : cmds) {
            exec((String) stringCmd);
        }
    }

    /**
     * Returns the serialized XML, or null if writing fails.
     */
    protected byte[] documentToBytes(Document doc) {
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLOutputter outputter = new XMLOutputter();

        try {
            outputter.output(doc, baos);
            bytes = baos.toByteArray();
        } catch (IOException ex) {
            AladinToolMessage.errorMsg("Error writing document to bytes " + ex);
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Appends " [FOV]", so "Visit 1" gives "Visit 1 [FOV]", the plane holding the fov outline,
     * while the plain name is its folder.
     */
    public static String getFovName(String odiName) {
        String fovName = odiName + " [FOV]";
        return fovName;
    }

    protected String getVoTableName(String base, String odiName) {
        return base + odiName;
    }

    /**
     * The Aladin name is the member's unique label, so a label change needs the renames in
     * resetLabel.
     */
    public static String computeUniqueName(AllFovMember fov) {
        return fov.getUniqueLabel();
    }

    /**
     * Null means the member has not been sent or has since been removed.
     */
    protected String getAladinName(AllFovMember allFov) {
        return (String) fVisualizedFovs.get(allFov);
    }

    /**
     * resetLabel.
     * <p>
     * This requires:
     * <p>
     * 1) rename the fov in Aladin to the new name 2) rename the fov's vo tables (if any) 3) rename the fov's
     * correlation parallelograms (if any)
     *
     * @param fov
     */
    protected void resetLabel(FovModel fov) {
        // The map entry is replaced before the renames are queued, so later lookups already use
        // the new name. The folder and the FoV plane are renamed separately because both carry the
        // name. The VO folders are rebuilt under the new name: the old-named folder is removed and
        // the tables are resent.
        String oldFovName = null;
        String oldAladinName = getAladinName(fov);

        if (oldAladinName != null) {
            oldFovName = getFovName(oldAladinName);
            String newAladinName = computeUniqueName(fov);
            String newFovName = getFovName(newAladinName);

            fVisualizedFovs.remove(fov);
            fVisualizedFovs.put(fov, newAladinName);

            rename(oldAladinName, newAladinName);

            rename(oldFovName, newFovName);

            boolean showVos = fov.getShowBotVoTables();
            boolean hasVos = resetVoTables(fov.getBotVoTables(), showVos, BRIGHT_OBJECT_NAME, oldAladinName, newAladinName);

            showVos = showVos && hasVos;
            resetShowCosParallels(newAladinName, showVos);
            resetVoTables(fov.getExtentVoTables(), fov.getShowExtentVoTables(), ORIENT_NAME, oldAladinName, newAladinName);
        }
    }

    /**
     * This is a noop if FOV does not exist in Aladin.
     *
     * @return true iff some vo tables exist and were sent.
     *
     * @param newAladinName
     */
    protected boolean resetVoTables(Vector<Vector<VoTableContainer>> botVoTables, boolean showVos, String voType, String theFovName, String newAladinName) {
        // The rm of the old folder is queued even when showVos is false, so turning tables off
        // deletes them. When tables are shown, each VOTable is queued at once as a VOCommand,
        // while the md, mv and set commands collect in cmds. cmds is queued only after a sync, so
        // the tables are ahead of the commands that move and style them. Example: voType "Orients
        // " with name "A" makes folder "Orients A" and moves it into "A".
        boolean sentVoTables = false;

        if (theFovName != null) {
            String oldVoFovName = getVoTableName(voType, theFovName);
            String newVoFovName = getVoTableName(voType, newAladinName);

            rm(oldVoFovName);

            if (showVos) {
                Vector cmds = new Vector();

                // A null or empty outer vector still queues the syncs below but creates no folder.
                if (botVoTables != null && botVoTables.size() > 0) {
                    Vector theVoTables;

                    cmds.add("md " + newVoFovName);
                    cmds.add("mv \"" + newVoFovName + "\" \"" + newAladinName);

                    Iterator it = botVoTables.iterator();
                    while (it.hasNext()) {
                        theVoTables = (Vector) it.next();

                        if (theVoTables != null) {
                            Iterator it2 = theVoTables.iterator();
                            while (it2.hasNext()) {
                                VoTableContainer vo = (VoTableContainer) it2.next();

                                // Set for each container found, including ones skipped in the
                                // debug dialog.
                                sentVoTables = true;
                                String theName = vo.getName();
                                byte[] bytes = vo.getVoTable().getBytes();

                                boolean sendIt = true;
                                if (fToolOptions.getDebugAladinCommands()) {
                                    int nResult = TinaOptionPane.showOptionDialog(null, "Send VOTable?  " + theName, "Send VOTable", -1, 3, null, sDebugOptions, sDebugOptions[0]);
                                    if (nResult == 1) {
                                        fToolOptions.setDebugAladinCommands(false);
                                    } else if (nResult == 2) {
                                        sendIt = false;
                                    }
                                }
                                if (sendIt) {
                                    AladinToolMessage.debugMsg("Sending VOTAble plane:  " + theName);
                                    fCommands.add(new VOCommand(new ByteArrayInputStream(bytes), theName));
                                }

                                //--Write the VO Table to disk.
                                if (fToolOptions.getWriteFovFiles()) {
                                    String filename = getOutputFileName(theName);
                                    writeBytes(filename, bytes);
                                }
                                String color = vo.getColor();
                                if (color != null) {
                                    // Colour and shape are applied by plane name after the upload
                                    // in the queue, then the plane is moved into the VO folder.
                                    cmds.add("set \"" + theName + "\" Color=" + color);
                                }

                                String shape = vo.getShape();
                                if (shape != null) {
                                    cmds.add("set \"" + theName + "\" Shape=" + shape);
                                }

                                cmds.add("mv \"" + theName + "\" \"" + newVoFovName);
                            }

                            // Added once per inner vector, after that vector's tables.
                            cmds.add("collapse \"" + newVoFovName + "\"");
                            // These two are queued immediately, ahead of everything held in cmds.
                            exec("md Temp");
                            exec("rm Temp");

                        }
                    }
                }
                sync();
                exec(cmds);
                sync();

                if (!showVos) {
                    hideFov(newVoFovName);
                }
            }
        }
        return sentVoTables;
    }

    /**
     * Returns true when any non-null inner vector has at least one element. Unlike resetVoTables,
     * it sends nothing.
     */
    protected boolean hasVoTables(Vector<Vector<VoTableContainer>> botVoTables) {
        boolean hasThem = false;

        if (botVoTables != null && botVoTables.size() > 0) {
            Vector theVoTables;

            Iterator it = botVoTables.iterator();
            while (it.hasNext()) {
                theVoTables = (Vector) it.next();

                if (theVoTables != null) {
                    Iterator it2 = theVoTables.iterator();
                    while (it2.hasNext()) {
                        VoTableContainer vo = (VoTableContainer) it2.next();

                        hasThem = true;
                    }
                }
            }
        }
        return hasThem;
    }

    /**
     * Sends the text as a VOTable plane named theName, followed by a sync. Unlike the other
     * VOTable paths, there is no debug dialog.
     */
    public void sendVoTablePlane(String text, String theName) {
        ByteArrayInputStream bais = new ByteArrayInputStream(text.getBytes());
        fCommands.add(new VOCommand(bais, theName));
        sync();
    }

    /**
     * Targets every component under the FoV plane whose name starts with "COS.LAPT".
     */
    protected void resetShowCosParallels(String odiName, boolean show) {
        String fovName = getFovName(odiName);
        setFovComponentShown(fovName + "/COS.LAPT*", show);
    }

    /**
     * resetLabel.
     * <p>
     * This requires:
     * <p>
     * 1) rename the fov group in Aladin to the new name
     *
     * @param fovGroup
     */
    protected void resetLabel(FovGroupModel fovGroup) {
        // Only the folder is renamed; a group has no "[FOV]" plane.
        String oldAladinName = getAladinName(fovGroup);
        if (oldAladinName != null) {
            String newAladinName = computeUniqueName(fovGroup);

            fVisualizedFovs.remove(fovGroup);
            fVisualizedFovs.put(fovGroup, newAladinName);

            exec("rename" + " " + "\"" + oldAladinName + "\"" + " " + "\"" + newAladinName + "\"");
        }
    }

    /**
     * The value comes from getCurrentTarget(true), and the fov is not resent.
     */
    protected void resetTarget(FovModel fov) {
        String oldAladinName = getAladinName(fov);
        if (oldAladinName != null) {
            String oldFovName = getFovName(oldAladinName);

            String target = fov.getCurrentTarget(true);

            exec("set \"" + oldFovName + "\"" + " " + "Target" + "=" + target);
        }
    }

    protected void resetShowFov(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            if (fov.getShow()) {
                showFov(fovName);
            } else {
                hideFov(fovName);
            }
        }
    }

    protected void resetShowWholeFov(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            Vector fovApertures = fov.getFovApertures();
            boolean aperturesExist = (fovApertures != null) && (fovApertures.size() > 0);

            if (fov.getShowWholeFov()) {
                if (aperturesExist) {
                    setFovComponentShown(fovName + "/*", true);
                }
            } else {
                if (aperturesExist) {
                    setFovComponentShown(fovName + "/*", false);
                }
                ApertureIF aperture = fov.getPrimaryAperture();
                if (aperture != null) {
                    setFovComponentShown(fovName + "/" + aperture.getAladinName(), true);
                    setFovComponentShown(fovName + "/" + "OLG:*", true);
                }

                Collection parallelApertures = fov.getParallelApertures();
                for (Iterator it = parallelApertures.iterator(); it.hasNext();) {
                    ApertureIF a = (ApertureIF) it.next();
                    setFovComponentShown(fovName + "/" + a.getAladinName(), true);
                }
            }

            // As in ensureAladinFov, COS parallels are shown only when tables are requested and
            // exist.
            boolean showCos = fov.getShowBotVoTables();
            boolean hasCos = hasVoTables(fov.getBotVoTables());

            showCos = showCos && hasCos;
            resetShowCosParallels(aladinName, showCos);
            resetShowU3(fov);
            resetShowCircles(fov);
            resetShowOffsetLine(fov);
            resetShowOffsetAxes(fov);
        }
    }

    protected void resetShowU3(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            // The U3 component is shown exactly when extent VOTables are shown.
            setFovComponentShown(fovName + "/" + "Orient:U3", fov.getShowExtentVoTables());
        }
    }

    protected void resetShowCircles(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            if (fov.getShowCircles()) {
                setFovComponentShown(fovName + "/" + "Circles:*", true);
            } else {
                setFovComponentShown(fovName + "/" + "Circles:*", false);
            }
        }
    }

    protected void resetShowOffsetLine(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            if (fov.getShowOffsetLine()) {
                setFovComponentShown(fovName + "/" + "OLG:OffsetLine", true);
            } else {
                setFovComponentShown(fovName + "/" + "OLG:OffsetLine", false);
            }
        }
    }

    protected void resetShowOffsetAxes(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            if (fov.getShowOffsetAxes()) {
                setFovComponentShown(fovName + "/" + "OLG:OffsetAxes", true);
            } else {
                setFovComponentShown(fovName + "/" + "OLG:OffsetAxes", false);
            }
        }
    }

    /**
     * Example: ("X [FOV]/Circles:*", false) queues set "X [FOV]/Circles:*" Status=hidden.
     */
    protected void setFovComponentShown(String fovComponentName, boolean show) {
        String status = show ? "shown" : "hidden";
        exec("set \"" + fovComponentName + "\"" + " " + "Status" + "=" + status);
    }

    protected void resetFovRollable(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            boolean rollable = fov.getRollable();
            exec("set \"" + fovName + "\"" + " " + "Rollable" + "=" + rollable);
        }
    }

    protected void resetFovMovable(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            boolean movable = fov.getMovable();
            exec("set \"" + fovName + "\"" + " " + "Movable" + "=" + movable);
        }
    }

    /**
     * A non-empty proposed orient wins over the current orient, so proposed "" with orient "45"
     * gives Roll=45. This is the only command here that waits for Aladin's response, so the worker
     * thread pauses until responseProcessed. getProposedOrient must not return null.
     */
    protected void resetFovOrient(FovModel fov) {
        String aladinName = getAladinName(fov);

        if (aladinName != null) {
            String fovName = getFovName(aladinName);

            String proposedOrient = fov.getProposedOrient();
            String orientToApply = proposedOrient.equals("") ? fov.getOrient() : proposedOrient;
            exec("set \"" + fovName + "\"" + " " + "Roll" + "=" + orientToApply, true);
        }
    }

    protected void setGridEnabled(boolean enableGrid) {
        if (enableGrid) {
            exec("grid on");
        } else {
            exec("grid off");
        }
    }

    /**
     * Called once before the first fov is sent and again whenever AllowAladinGC changes.
     */
    protected void setGCEnabled(boolean enableGC) {
        if (enableGC) {
            exec("gc on");
        } else {
            exec("gc off");
        }
    }

    /**
     * Reacts to FovModel property changes. A fov that is invalid or out of context is removed from
     * Aladin. Otherwise it is ensured first, so any change to a fov not yet sent sends it whole.
     */
    class FovModelListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            String propertyName = pce.getPropertyName();
            FovModel fovModel = (FovModel) pce.getSource();

            boolean validFov = fovModel.isValid();
            boolean inContext = fovModel.getInContext();
            if (validFov && inContext) {

                // A false result here also means the fov was just sent with its current state,
                // which is why the geometry branch below replaces it only when it was already
                // known.
                boolean knownFov = ensureAladinFov(fovModel, null);

                String aladinName = getAladinName(fovModel);

                // These properties change the outline itself, which is rebuilt only by resending
                // the whole plane.
                if (("PrimaryAperture").equals(propertyName) || ("ReferenceAperture").equals(propertyName) || ("ParAps").equals(propertyName)
                        || ("XYOffset").equals(propertyName) || ("UseNicFocus").equals(propertyName) || ("AutoWfc3Fov").equals(propertyName)
                        || ("ProposedXYOffset").equals(propertyName) || ("ApertureMap").equals(propertyName) || ("PatternOffset").equals(propertyName) || ("SecondaryPatternOffset").equals(propertyName)) {

                    //--If any of these properties changed, we need to nuke the whole Aladin plane and
                    //  re-send it to Aladin.
                    if (knownFov) {
                        replace(fovModel);
                    }
                    fovModel.computeExtentTable();
                } else if (("UniqueLabel").equals(propertyName)) {
                    resetLabel(fovModel);
                } else if ("Show".equals(propertyName)) {
                    resetShowFov(fovModel);

                } else if ("ShowWholeFov".equals(propertyName)) {
                    resetShowWholeFov(fovModel);

                } else if ("ShowVoTables".equals(propertyName)) {
                    // Shows, hides or rebuilds the bright-object folder, then shows the COS
                    // parallels only if tables are shown and exist.
                    boolean hasVos = resetVoTables(fovModel.getBotVoTables(), fovModel.getShowBotVoTables(), BRIGHT_OBJECT_NAME, aladinName, aladinName);
                    boolean show = fovModel.getShowBotVoTables() && hasVos;
                    resetShowCosParallels(getAladinName(fovModel), show);

                } else if ("GuideStars".equals(propertyName) || ("ShowGuideStars").equals(propertyName)) {
                    resetVoTables(fovModel.getGuideStarVoTables(), fovModel.getShowGuideStars(), GUIDE_STARS_NAME, aladinName, aladinName);

                } else if ("ShowExtentVoTables".equals(propertyName)) {
                    resetVoTables(fovModel.getExtentVoTables(), fovModel.getShowExtentVoTables(), ORIENT_NAME, aladinName, aladinName);
                    resetShowU3(fovModel);

                } else if ("ShowCircles".equals(propertyName)) {
                    resetShowCircles(fovModel);

                } else if ("ShowOffsetLine".equals(propertyName)) {
                    resetShowOffsetLine(fovModel);
                } else if ("ShowOffsetAxes".equals(propertyName)) {
                    resetShowOffsetAxes(fovModel);

                } else if (("Target").equals(propertyName) || ("ProposedTarget").equals(propertyName)
                        || ("PmBaseTarget").equals(propertyName)) {
                    // With proper motion applied and a base target set, the fov is resent rather
                    // than having only its Target set.
                    if (knownFov) {
                        if (fToolOptions.getApplyProperMotion() && !"".equals(fovModel.getPmBaseTarget())) {
                            replace(fovModel);
                        } else {
                            resetTarget(fovModel);
                        }
                        fovModel.computeExtentTable();
                    }
                } else if ("ScanEndTarget".equals(propertyName)) {
                    replace(fovModel);
                    fovModel.computeExtentTable();

                } else if ("Rollable".equals(propertyName)) {
                    resetFovRollable(fovModel);

                } else if ("Movable".equals(propertyName)) {
                    resetFovMovable(fovModel);

                } else if (("Orient").equals(propertyName) || ("ProposedOrient").equals(propertyName)) {
                    if (knownFov) {
                        if (fToolOptions.getApplyProperMotion() && !"".equals(fovModel.getPmBaseTarget())) {
                            replace(fovModel);
                        } else {
                            resetFovOrient(fovModel);
                        }
                    } else {
                        resetFovOrient(fovModel);
                    }

                } else if ("VoTables".equals(propertyName)) {
                    boolean hasVos = resetVoTables(fovModel.getBotVoTables(), fovModel.getShowBotVoTables(), BRIGHT_OBJECT_NAME, aladinName, aladinName);
                    boolean show = fovModel.getShowBotVoTables() && hasVos;
                    resetShowCosParallels(getAladinName(fovModel), show);
                } else if ("ExtentVoTables".equals(propertyName)) {
                    resetVoTables(fovModel.getExtentVoTables(), fovModel.getShowExtentVoTables(), ORIENT_NAME, aladinName, aladinName);

                } else if ("LoadImageCommand".equals(propertyName)) {
                    // The new value is treated as a complete Aladin command and queued unchanged;
                    // it must be a String.
                    String command = (String) pce.getNewValue();
                    exec(command);

                } else if ("MoveToTop".equals(propertyName)) {

                    // What's the current parent of this fov?
                    TreeNode parent = fovModel.getParent();

                    boolean isMember = parent instanceof AllFovMember;
                    if (isMember) {
                        AllFovMember memParent = (AllFovMember) parent;
                        String groupName = getAladinName(memParent);

                        // The fov's parent group, not the fov itself, is passed to moveToTop.
                        moveToTop(groupName);
                    }
                }
            } else {
                unensureAladinObject(fovModel);
            }
        }
    }

    /**
     * Keeps Aladin's grid and garbage-collection settings in step with the tool options.
     */
    class ToolOptionsListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            String propertyName = pce.getPropertyName();

            if ("ShowGrid".equals(propertyName)) {
                boolean showGrid = fToolOptions.getShowGrid();
                setGridEnabled(showGrid);

            } else if ("AllowAladinGC".equals(propertyName)) {
                boolean allowGC = fToolOptions.getAllowAladinGC();
                setGCEnabled(allowGC);
            }
        }
    }

    /**
     * Groups react only to label and move-to-top changes; other properties are ignored.
     */
    class FovGroupModelListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            String propertyName = pce.getPropertyName();
            FovGroupModel fovGroupModel = (FovGroupModel) pce.getSource();

            if (("UniqueLabel").equals(propertyName)) {
                resetLabel(fovGroupModel);

            } else if ("MoveToTop".equals(propertyName)) {
                String fovGroupName = getAladinName(fovGroupModel);
                moveToTop(fovGroupName);
            }
        }
    }

    class AllFovModelListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            String propertyName = pce.getPropertyName();
            AllFovMember afov = (AllFovMember) pce.getSource();

            if ("MoveToTop".equals(propertyName)) {
                String fovName = getAladinName(afov);
                moveToTop(fovName);
            }
        }
    }

    public VOApp getFAladin() {
        return fAladin;
    }

    /**
     * Delegates to the worker, which returns true while it waits for a response to a command.
     */
    @Override
    public boolean shouldIgnoreResponse() {
        return fCommandsThread.shouldIgnoreResponse();
    }

    @Override
    public void responseProcessed() {
        fCommandsThread.responseProcessed();
    }

    /**
     * Units of work for the worker thread; commandString is used only in messages.
     */
    private interface Command {

        public void execute();

        public boolean shouldWaitForRepsonse();

        public String commandString();
    }

    /**
     * The only kind of command that can ask the worker to wait for a response.
     */
    private class StringCommand implements Command {

        private final String fCommand;
        private final boolean fWaitForResponse;

        public StringCommand(String command, boolean waitForResponse) {
            fCommand = command;
            fWaitForResponse = waitForResponse;
        }

        @Override
        public void execute() {
            // Without an Aladin connection there is nothing to execute.
            if (fAladin == null) {
                return;
            }

            fAladin.execCommand(fCommand);
        }

        @Override
        public boolean shouldWaitForRepsonse() {
            return fWaitForResponse;
        }

        @Override
        public String commandString() {
            return fCommand;
        }
    }

    /**
     * Uploads a VOTable stream under the given plane name and never waits for a response.
     */
    private class VOCommand implements Command {

        private final InputStream fFovInputStream;
        private final String fFovName;

        public VOCommand(InputStream fovInputStream, String fovName) {
            fFovInputStream = fovInputStream;
            fFovName = fovName;
        }

        @Override
        public void execute() {
            // fOurVOApp is passed as the sending application.
            fAladin.putVOTable(fOurVOApp, fFovInputStream, fFovName);
            AladinToolMessage.debugMsg("Sent FOV VO Table for " + fFovName);
        }

        @Override
        public boolean shouldWaitForRepsonse() {
            return false;
        }

        @Override
        public String commandString() {
            return "VOCommand: Put FOV VO Table for " + fFovName;
        }
    }

    /**
     * Drains fCommands in order until it is interrupted.
     */
    @SuppressWarnings("serial")
    private class AladinCommandsThread extends Thread implements ResponseProcessor {

        /**
         * Time the current or last command was taken, read by isStuck; it is accessed under the
         * thread object's lock, like fIdle.
         */
        private long fLastCommandExecutionTime = System.currentTimeMillis();
        /**
         * Stall threshold in milliseconds.
         */
        private final long fStuckDelay = 5000;
        private boolean fIdle = true;
        /**
         * Volatile because responseProcessed clears it on another thread while this thread polls
         * it.
         */
        private volatile boolean fWaitForResonse = false;

        @Override
        public void run() {
            AladinToolMessage.debugMsg("AladinTool CommandsThread started.");

            // Start the stall timer now, so a stall is detected even before the first command is taken.
            setLastCommandExecutionTime();
            while (!Thread.interrupted()) {
                try {
                    Command command = fCommands.take();
                    setLastCommandExecutionTime();
                    setIdle(false);
                    // Set before execute, so a response that arrives during execute clears the
                    // flag afterwards rather than being overwritten.
                    fWaitForResonse = command.shouldWaitForRepsonse();

                    // Send the command, and, if required, wait for the response to be received.
                    // That will be signalled by responseProcessed() clearing fWaitForResonse.
                    command.execute();
                    while (fWaitForResonse && !Thread.interrupted()) {
                        // Only StringCommand can return true from shouldWaitForRepsonse, so this
                        // cast holds.
                        StringCommand stringCmd = (StringCommand) command;
                        AladinToolMessage.debugMsg("Waiting for Aladin response to: " + stringCmd.commandString());
                        // Polls every 50 ms with no timeout, so a response that never comes keeps
                        // this thread here and leaves later commands in the queue.
                        Thread.sleep(50);
                    }

                    // Mark idle so isStuck() knows things are running normally.
                    if (!fWaitForResonse) {
                        setIdle(true);
                    } else {
                        // The flag can still be set here only if the loop ended by interrupt, so
                        // the thread stops.
                        break;
                    }
                } catch (InterruptedException ex) {
                    break;
                }
            }
            AladinToolMessage.debugMsg("AladinTool CommandsThread stopped.");
        }

        /**
         * Stuck means a command has started and not finished, others are queued, and more than
         * 5000 ms have passed since it was taken. Example: taken at t=0 with one more queued, a
         * check at t=5001 reports stuck.
         */
        public synchronized boolean isStuck() {
            return !isIdle() && !fCommands.isEmpty() && (System.currentTimeMillis() - fLastCommandExecutionTime) > fStuckDelay;
        }

        private synchronized void setLastCommandExecutionTime() {
            fLastCommandExecutionTime = System.currentTimeMillis();
        }

        private synchronized void setIdle(boolean idle) {
            fIdle = idle;
        }

        private synchronized boolean isIdle() {
            return fIdle;
        }

        /**
         * True while the thread waits for a response.
         */
        @Override
        public boolean shouldIgnoreResponse() {
            return fWaitForResonse;
        }

        @Override
        public void responseProcessed() {
            fWaitForResonse = false;
        }
    }
}
