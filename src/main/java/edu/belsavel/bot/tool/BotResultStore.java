package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class BotResultStore {

    // Keep this object a singleton...
    protected static BotResultStore fBotResultStore = null;

    // Tool Data identifiers for access...
    public final static String BOT_TOOL_DATA        = "BOT_TOOL_DATA";
    public final static String BOT_TOOL_DATA_EXTENTS= "Extents";
    public final static String BOT_TOOL_DATA_EPHEMERIS = "EPHEMERIS";

    // Use a hash map for quick access to all results (current run and prior runs)
    // Note: The hashing identifier is the BotExposureCopy object, and access is
    // synchronized so we don't lose track of an exposure which could cause
    // lost results.
    protected LinkedHashMap fResultSummaryHashMap = new LinkedHashMap();
    // The GALEX results, by exposure copy as well
    protected LinkedHashMap<BotExposureCopy, BotGalexResultSummary> fGalexSummaryHashMap = new LinkedHashMap<BotExposureCopy, BotGalexResultSummary>();
    // The catalogs whose results are left out of the exposures' tool data (not shown in Aladin)
    protected final java.util.EnumSet<BotCatalog> fHiddenToolDataCatalogs = java.util.EnumSet.noneOf(BotCatalog.class);

    // Access to the single instance
    public static BotResultStore getSingleInstance() {
        // override the object creation if multiple threads access the single instance concurrently
        // so we can ensure the above static stays just that...
        synchronized(BotResultStore.class) {
            // Lazy creation happens inside the class lock, so concurrent first callers share one
            // instance; every call takes the lock, not only the first.
            if (fBotResultStore == null) {
                fBotResultStore = new BotResultStore();
            }
            return fBotResultStore;
        }
    }

    // Small Access methods to these column headings
    public static String[] getSummaryColumnHeaders() {
        return BotResultSummary.getColumnHeaders();
    }

    // Hidden constructor...
    protected BotResultStore() {
    }

    /**
     * Retrieve the summary results of an exposure.
     *
     * @param targetExpList - A List of either SpecificExposures or BotExposures
     * @return Vector of BotResultSummary for the input list
     */
    public synchronized Vector<BotResultSummary> getGsc2SummaryResults(List targetExpList) {
        return getSummaryResults(targetExpList);
    }

    public synchronized Vector<BotResultSummary> getSummaryResults(List targetExpList) {
        Vector exposureVector = getAllExposuresFromContext(targetExpList);

        // exposures without stored results get an empty summary...
        Vector returnSummaryVector = new Vector();

        if (exposureVector != null && exposureVector.size() > 0) {
            for (int i=0; i<exposureVector.size(); i++) {
                Object exposureObject = exposureVector.get(i);

                // Check the hash map and buildup a vector of the currently available
                // summary information (ie: If it is null, it isn't in the summary table)
                if (exposureObject instanceof BotExposureCopy) {
                    BotExposureCopy exposure = (BotExposureCopy)exposureObject;
                    Object obj = fResultSummaryHashMap.get(exposure);
                    if (obj != null && obj instanceof BotResultSummary) {
                        BotResultSummary result = (BotResultSummary)obj;
                        returnSummaryVector.add(result);
                    } else
                        returnSummaryVector.add(new BotResultSummary(exposure));
                }
            }
        }
        return returnSummaryVector;
    } // getSummaryResults

    /**
     * The GALEX result of an exposure; one with no stored result gets a new, empty summary.
     */
    public synchronized BotGalexResultSummary getGalexResult(BotExposureCopy exposure) {
        BotGalexResultSummary result = fGalexSummaryHashMap.get(exposure);
        if (result == null) {
            result = new BotGalexResultSummary(false, true, BotResultSummary.STATUS_NEW, Collections.<BotGalexResult>emptySet(),
                    Collections.<GalexFieldResult>emptyList(), Collections.emptyList(), new BotExposureParams(exposure, null));
        }
        return result;
    }

    /**
     * Stores the result of an exposure under the executor's catalog and attaches the results of
     * all catalogs to the exposure as tool data.
     */
    public synchronized <S extends BotCatalogResultSummary> void storeResult(BotComputationExecutor<S, ?> executor, BotExposureCopy exposure, S summary) {
        if (executor.getCatalog() == BotCatalog.GALEX) {
            fGalexSummaryHashMap.put(exposure, (BotGalexResultSummary) summary);
        } else {
            fResultSummaryHashMap.put(exposure, summary);
        }
        attachToolData(exposure);
    }

    /**
     * Add new results to the existing results and attach them as tool data
     * to the matching exposures.
     *
     * @param summaryHashMap - LinkedHashMap with keys and values of type BotExposureCopy and
     *                         BotResultSummary for a one to one correspondance to the map's
     *                         entries.
     */
    public synchronized void storeResults(LinkedHashMap summaryHashMap) {
        // A null or empty map changes nothing, and no tool data is attached.
        if (summaryHashMap == null || summaryHashMap.size() <= 0) {
            return;
        }
        // Summaries already stored for the same exposures are replaced. Stored entries for
        // exposures absent from the incoming map are kept, but tool data is rebuilt only for the
        // incoming ones.
        fResultSummaryHashMap.putAll(summaryHashMap);
        for (Object key : summaryHashMap.keySet()) {
            if (key instanceof BotExposureCopy) {
                attachToolData((BotExposureCopy) key);
            }
        }
    } // StoreResults

    /**
     * Attaches to the exposure, as tool data, the VO tables of every catalog's results, the
     * exposure time, the extents and, for a moving target, its ephemeris.
     */
    protected void attachToolData(BotExposureCopy exposureObj) {
        List<BotCatalogResultSummary> summaries = new ArrayList<BotCatalogResultSummary>();
        if (shouldShowToolData(BotCatalog.GSC2) && fResultSummaryHashMap.get(exposureObj) instanceof BotCatalogResultSummary) {
            summaries.add((BotCatalogResultSummary) fResultSummaryHashMap.get(exposureObj));
        }
        if (shouldShowToolData(BotCatalog.GALEX) && fGalexSummaryHashMap.get(exposureObj) != null) {
            summaries.add(fGalexSummaryHashMap.get(exposureObj));
        }
        // Define the place to hold the extracted contents of the summary objects
        Hashtable toolDataTable   = new Hashtable();
        for (BotCatalogResultSummary summaryObj : summaries) {
            // Store the Exposure Time...
            try {
                // A missing or unparsable exposure time is only logged at debug level.
                toolDataTable.put("EXPOSURE_TIME", Double.parseDouble(summaryObj.getExposureParams().getExposureTime()));
            } catch (Exception exc) { debug("Unable to store EXPOSURE_TIME = "+summaryObj.getExposureParams().getExposureTime()); }

            // A VOTable buffer for each concern that has entries, named by concern and catalog
            toolDataTable.putAll(summaryObj.getVotToolData());

            // - Store the extent info used by the renderer (Hashtable takes no null values)
            if (summaryObj.getExtentVector() != null && !toolDataTable.containsKey(BOT_TOOL_DATA_EXTENTS)) {
                toolDataTable.put(BOT_TOOL_DATA_EXTENTS, summaryObj.getExtentVector());
            }
        }
        if (exposureObj.isMovingTarget() && exposureObj.getBotExposureSpec().getUpdatedEphemeris() != null) {
            toolDataTable.put(BOT_TOOL_DATA_EPHEMERIS, exposureObj.getBotExposureSpec().getUpdatedEphemeris());
        }
        exposureObj.putTemporaryToolData(BOT_TOOL_DATA, toolDataTable);
    }

    /** Whether the results of the catalog go into the exposures' tool data (shown in Aladin). */
    public synchronized boolean shouldShowToolData(BotCatalog catalog) {
        return !fHiddenToolDataCatalogs.contains(catalog);
    }

    /** Shows or hides the catalog's results in the tool data of every exposure with results. */
    public synchronized void setShowToolData(BotCatalog catalog, boolean show) {
        if (show) {
            fHiddenToolDataCatalogs.remove(catalog);
        } else {
            fHiddenToolDataCatalogs.add(catalog);
        }
        java.util.Set<BotExposureCopy> exposures = new java.util.LinkedHashSet<BotExposureCopy>(fGalexSummaryHashMap.keySet());
        exposures.addAll(fResultSummaryHashMap.keySet());
        for (BotExposureCopy exposure : exposures) {
            attachToolData(exposure);
        }
    }

    /**
     * Delete Results for the current exposures from this class
     *
     * @param targetExpList - A List of either SpecificExposures or BotExposures
     */
    public synchronized void deleteResults(List targetExpList) {
        // Only visible exposures come back from the context lookup, so results for hidden
        // exposures stay in the map.
        Vector exposureVector = getAllExposuresFromContext(targetExpList);

        if (exposureVector != null && exposureVector.size() > 0) {

            // process each exposure copy in the exposure vector...
            for (int i=0; i<exposureVector.size(); i++) {
                Object exposureObject = exposureVector.get(i);

                // If the exposure copy has a summary result in the hashmap, then
                // we want to go ahead and remove it from the map...
                if (exposureObject instanceof BotExposureCopy &&
                    fResultSummaryHashMap.containsKey(exposureObject)) {
                    // Only the map entry is removed. Tool data already attached to the exposure
                    // stays in place.
                    fResultSummaryHashMap.remove(exposureObject);
                }
            } // for i
        }		
    } // DeleteResults

    /**
     * Check for null or incomplete results for the set of exposures
     *
     * @param targetExpList - A List of either SpecificExposures or BotExposures
     *
     * @return true if all exposures has completed results, false if any are NULL or not completed.
     */
    public synchronized boolean checkForCompletedExposures(List targetExpList) {
        Vector exposureVector = getAllExposuresFromContext(targetExpList);

        if (exposureVector != null && exposureVector.size() > 0) {
            for (int i=0; i<exposureVector.size(); i++) {
                Object exposureObject = exposureVector.get(i);

                // First check existance, then check for completed status...
                if (exposureObject instanceof BotExposureCopy) {
                    // An exposure with no stored entry counts as not completed. An entry whose
                    // value is null counts as completed.
                    if (!fResultSummaryHashMap.containsKey(exposureObject)) {
                        return false;
                    } else {
                        BotResultSummary summary = (BotResultSummary)fResultSummaryHashMap.get(exposureObject);
                        if (summary != null && !summary.isCompleted()) {
                            return false;
                        }
                    }
                }
            }
        }		
        // An empty or null list, or one with no visible exposures, gives true.
        return true;
    }
        
    /**
    * Utility to set all stored exposures from a given specification to modified.
    * This version is for Copy classes...
    */
    public synchronized void setModifiedExposure(BotExposureSpecification botExpSpec) {
        if (botExpSpec != null) {
            List exposureList = botExpSpec.getChildren(BotExposureCopy.class);
            for (Iterator exposureItr = exposureList.iterator(); exposureItr.hasNext();) {
                setModifiedExposure((BotExposureCopy)exposureItr.next());
            } // for itr
        }
    } // setModifiedExposure

    /**
     * Sets all stored exposures whose target has the name of the given target to modified.
     */
    public synchronized void setModifiedExposure(BotTarget botTarget) {
        if (botTarget != null) {
            // Use the keySet of the hashmap as the Object[] for the copy objects to check...
            Iterator exposureItr = ((Set)fResultSummaryHashMap.keySet()).iterator();
            while (exposureItr.hasNext()) {
                BotExposureCopy botExposureCpy = (BotExposureCopy)exposureItr.next();
                // Targets match by name, ignoring case, so exposures of different targets that
                // share a name are all marked.
                if (botExposureCpy.getBotExposureSpec().getBotTarget().getName().equalsIgnoreCase(botTarget.getName()))
                    setModifiedExposure(botExposureCpy);
            } // while
        }
    } // setModifiedExposure

    /**
     * Utility to set a stored exposure from a given copy to modified, along with
     * its parallel exposures when it is a primary.
     */
    public synchronized void setModifiedExposure(BotExposureCopy exposureCopy) {
        if (exposureCopy != null) {
            if (fGalexSummaryHashMap.containsKey(exposureCopy)) {
                fGalexSummaryHashMap.get(exposureCopy).setModified();
            }
            if (fResultSummaryHashMap.containsKey(exposureCopy)) {
                BotResultSummary resultSummary = (BotResultSummary)fResultSummaryHashMap.get(exposureCopy);
                // Parallels are marked only when this summary changes from unmodified to modified.
                // Repeated calls on an already-modified primary do no further work.
                if (resultSummary.isModified() == false) {
                    resultSummary.setModified();
                    if (exposureCopy.getBotExposureSpec().isPrimaryParallel()) {
                        setModifiedParallels(exposureCopy);
                    }
                }
            }
        }
    } // setModifiedExposure

    /**
     * Sets modified the stored exposures whose fixed target has a proper motion, as applying proper
     * motion or not moves them.
     */
    public synchronized void setAllExposuresWithProperMotionModified() {
        Set<Object> exposures = new java.util.LinkedHashSet<Object>(fResultSummaryHashMap.keySet());
        exposures.addAll(fGalexSummaryHashMap.keySet());
        for (Object exposure : exposures) {
            BotExposureCopy copy = (BotExposureCopy) exposure;
            if (copy.getBotExposureSpec().getBotTarget() instanceof BotFixedTarget
                    && ((BotFixedTarget) copy.getBotExposureSpec().getBotTarget()).hasPM()) {
                setModifiedExposure(copy);
            }
        }
    }

    /**
     * Method used to set modified all parallel exposures compared to a primary that
     * has been modified.
     */
    private void setModifiedParallels(BotExposureCopy exposureCpy) {
        // This method is not synchronized itself. Its only caller is a synchronized method, so the
        // lock is already held. Parallel summaries are marked directly, without checking their own
        // parallels.
        for (Iterator iter = exposureCpy.getBotExposureSpec().getParallelExposures().iterator(); iter.hasNext();) {
            BotExposureSpecification child = (BotExposureSpecification)iter.next();
            List childCopies = child.getChildren(BotExposureCopy.class);
            for (Iterator childsIter = childCopies.iterator(); childsIter.hasNext();) {
                Object childsObj = childsIter.next();
                if (fResultSummaryHashMap.containsKey(childsObj)) {
                    ((BotResultSummary)fResultSummaryHashMap.get(childsObj)).setModified();
                }
            }
        }
    } // setModifiedParallels

    /**
     * Check if the passed in Exposure entry is completed.
     */
    public synchronized boolean isCompleted(BotExposureSpecification botExpSpec) {
        if (botExpSpec != null) {
           List exposureCopyList = botExpSpec.getChildren(BotExposureCopy.class);
           for (int i=0; i<exposureCopyList.size(); i++) {
               Object exposureObject = exposureCopyList.get(i);
               if (fResultSummaryHashMap.containsKey(exposureObject)) {
                   // The answer comes from the first copy found in the map. Any later copies of
                   // the same specification are not consulted.
                   return ((BotResultSummary)fResultSummaryHashMap.get(exposureObject)).isCompleted();
               }
           }
        }
        // A specification with no stored copies, or a null one, is reported as not completed.
        return false;
    } // isCompleted

    /**
     * Retrieves all visible exposure objects from a given passed in list.  The passed in list
     * contains either exposures or bot doms that hold exposures.
     */
    public Vector<BotExposureCopy> getAllExposuresFromContext(List<?> targetExpList) {
        // This method does not touch the result map, so it is not synchronized. The result is
        // never null, and an empty vector is returned for null or empty input.
        Vector<BotExposureCopy> exposureVector = new Vector<BotExposureCopy>();

        if ((targetExpList != null) && (!targetExpList.isEmpty())) {
            for (Object exposureObject: targetExpList) {
                // process each visible targetExp...
                if (exposureObject instanceof TinaDocumentElement) {
                    TinaDocumentElement tde = (TinaDocumentElement)exposureObject;
                    // Visibility is tested only on the listed element. Children gathered through
                    // getChildren are added without their own visibility check. Items that are not
                    // TinaDocumentElement are ignored.
                    if (tde.isActive()) {
                        if (tde instanceof BotExposureCopy) {
                            exposureVector.add((BotExposureCopy)tde);
                        } else {
                            List exposures = tde.getChildren(BotExposureCopy.class);
                            if (exposures != null && exposures.size() > 0) {
                                // Nothing removes duplicates, so listing both a copy and its
                                // parent yields that copy twice.
                                exposureVector.addAll(exposures);
                            }
                        }
                    }
                }
            } // for each
        }

        return exposureVector;
    } // getAllExposuresFromContext

    public Vector getExposuresFromDocument(TinaDocument tde) {
        Vector targetExpList = new Vector();
        targetExpList.add(tde);
        return getAllExposuresFromContext(targetExpList);
    }

    private void dumpExposures(Vector<BotExposureCopy> exposureVector) {
        int i=0;
        for (BotExposureCopy exposureCopy : exposureVector) {
            // Post-increment numbers the printed exposures from 0.
            System.err.println("   Exposure ("+i++ +") = "+exposureCopy.toString());
        }
    }

    /**
     * This method is needed to recognize all possible
     * exposure objects from the list or tree.
     */
    public int getExposureCountFromContext(List targetExpList) {
        // The count includes any duplicates gathered from overlapping list entries.
        return getAllExposuresFromContext(targetExpList).size();
    } // getExposureCountFromContext

    // Small debugging method
    protected void debug(String debugMsg) {
        MessageLogger.getInstance().writeDebug(this,debugMsg);
    }
    // Small error logging method
    protected void error(String error) {
        MessageLogger.getInstance().writeError(this,error);
    }

}//ClassEnd
