/*
 * Serves as the VOApp that Aladin calls back: a VOTable stream sent with a source app goes to the
 * AladinTool for target import, and "set" commands are applied to field-of-view models. Each
 * remaining VOApp method does nothing or returns null. execCommand hands "set" commands to the
 * Swing event thread. There, processSetCommand uses SetCommand to split out object name, property
 * and value, strips any bracketed suffix from the name, and finds the FovModel in the map
 * installed by setFovMap. Roll responses are checked against and reported to the
 * ResponseProcessor.
 */
package edu.belsavel.aladin.controller;

import cds.tools.VOApp;
import cds.tools.VOObserver;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.aladin.ResponseProcessor;
import edu.belsavel.apt.controller.jwst.JwstVisitAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.util.OneToOneMap;

import java.io.InputStream;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class VOAppForAladin implements VOApp {

    VOApp fAladin = null;

    /**
     * Holds FovModel keys mapped to the names Aladin uses; getFovByName looks up in reverse, from
     * name to model. While null, every lookup yields null and set commands are dropped.
     */
    OneToOneMap fFovMap = null;

    /**
     * Its drag-changes-target option, negated, becomes the second argument of setProposedTarget
     * when a Target value arrives.
     */
    AladinToolOptions fToolOptions = null;

    AladinTool fAladinTool = null;

    private final ResponseProcessor fResponseProcessor;

    public VOAppForAladin(AladinTool aAladinTool, VOApp theAladin, AladinToolOptions theToolOptions,
            ResponseProcessor aResponseProcessor) {
        fAladinTool = aAladinTool;
        fAladin = theAladin;
        fToolOptions = theToolOptions;
        fResponseProcessor = aResponseProcessor;
    }

    @Override
    public String putVOTable(InputStream theInputstream, String theName) {
        return null;
    }

    @Override
    public String putVOTable(VOApp theApp, InputStream theInputStream, String theName) {
        AladinToolMessage.debugMsg("Reading VO Table <" + theName + "> from " + theApp);
        // theApp appears only in the debug message; the stream itself is consumed by
        // importTargets.
        fAladinTool.importTargets(theInputStream);
        return null;
    }

    @Override
    public InputStream getVOTable(String theName) {
        return null;
    }

    @Override
    public String putFITS(InputStream theInputstream, String theName) {
        return null;
    }

    @Override
    public InputStream getFITS(String theName) {
        return null;
    }

    @Override
    public void showVOTableObject(String[] theNames) {
    }

    @Override
    public void selectVOTableObject(String[] theNames) {
    }

    @Override
    public void setVisible(boolean theWhen) {
    }

    @Override
    public void addObserver(VOObserver theObserver, int theType) {
    }

    @Override
    public String execCommand(String theCommand) {
        // The processSetCommand() method can change the current undo/redo state, which
        // updates user interface components, so it is run on the event dispatch thread.
        // The command is captured here for use by the Runnable instance.

        final String lCommand = theCommand;

        // Commands that do not start with "set" are ignored, and null is still returned.
        if (theCommand.startsWith("set")) {

            // invokeLater returns at once, so the change is applied after execCommand has already
            // returned null to Aladin.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    processSetCommand(lCommand);
                }
            });
        }

        // Always return null to Aladin
        return null;
    }

    void processSetCommand(String theCommand) {

        SetCommand setCommand = new SetCommand(theCommand);

        if (setCommand.fValid) {

            if ("Target".equals(setCommand.fPropertyName)) {

                FovModel fov = getFovByName(getBaseFovName(setCommand.fObjectName));
                // A value that ended in " ..." leaves fComplete false, so a partial Target is
                // discarded rather than applied.
                if (setCommand.fComplete && fov != null) {
                    fov.setProposedTarget(setCommand.fValue, !fToolOptions.getDragChangesTarget(), true);
                }

            } else if ("Roll".equals(setCommand.fPropertyName)) {

                FovModel fov = getFovByName(getBaseFovName(setCommand.fObjectName));

                // Even with no matching FOV, the processor is told the response was handled, so
                // every valid Roll command ends in exactly one responseProcessed call.
                if (fov == null) {
                    fResponseProcessor.responseProcessed();
                    return;
                }

                TreeNode parent = fov.getParent();

                // An incomplete Roll value is not applied but is still reported at the end of this
                // branch.
                if (setCommand.fComplete) {
                    if (!fResponseProcessor.shouldIgnoreResponse()) {
                        // For a FOV inside a FovGroupModel the group's orient is set first;
                        // otherwise a JwstVisitAdapter gets the call through its own type. The FOV
                        // itself is then set as well.
                        if (fov != null && parent instanceof FovGroupModel) {
                            ((FovGroupModel) parent).setProposedOrient(setCommand.fValue);
                        } else if (fov instanceof JwstVisitAdapter) {
                            ((JwstVisitAdapter) fov).setProposedOrient(setCommand.fValue);
                        }
                        
                        if (fov != null) {
                            fov.setProposedOrient(setCommand.fValue);
                        } else {
                            AladinToolMessage
                                .errorMsg("Fov " + setCommand.fObjectName + " not found while setting Orient.");
                        }
                    }
                }
                fResponseProcessor.responseProcessed();
            } else if ("Status".equals(setCommand.fPropertyName)) {
                // Not implemented at this time
            }
        }
    }

    /**
     * Replaces any earlier map; set commands can resolve only after this has been called.
     */
    public void setFovMap(OneToOneMap theMap) {
        fFovMap = theMap;
    }

    /**
     * Look up the FovModel registered under the given name, or null if none.
     */
    FovModel getFovByName(String theTarget) {
        FovModel fov = null;
        if (fFovMap != null) {
            fov = (FovModel) fFovMap.getKeyForValue(theTarget);
        }
        return fov;
    }

    String getBaseFovName(String theName) {
        // The regex is greedy, so everything from the first '[' to the last ']' goes: "FOV1 [2]"
        // becomes "FOV1", and "A[1]B[2]" becomes "A".
        return theName.replaceAll("\\[.*\\]", "").trim();
    }

    /**
     * Bundles the arguments of FovModel.setProposedTarget so the call can run later as a Runnable,
     * for example on the event thread.
     */
    class SetProposedTarget implements Runnable {

        FovModel fFov;

        String fValue;

        boolean fAsXYOffset;

        boolean fCorrectForPatternOffset;

        public SetProposedTarget(FovModel theFov, String theValue, boolean theAsXYOffset,
                boolean theCorrectForPatternOffset) {
            fFov = theFov;
            fValue = theValue;
            fAsXYOffset = theAsXYOffset;
            fCorrectForPatternOffset = theCorrectForPatternOffset;
        }

        @Override
        public void run() {
            fFov.setProposedTarget(fValue, fAsXYOffset, fCorrectForPatternOffset);
        }
    }
}
