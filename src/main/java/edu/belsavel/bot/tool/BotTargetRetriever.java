/*
 * Retrieves catalog targets around an exposure's extent from three cone-search catalog clients,
 * and caches the results by instrument, catalog spec and extent. getRealTargets and getTargets go
 * through the cache. On a miss, getNewTargets walks a comma-separated catalog spec and queries
 * each named client through queryTargets, which trims the cone result to the extent's annulus and
 * orient ranges. APPEND and BACKUP entries in the spec decide whether results from several
 * catalogs are concatenated or the first non-empty one is returned. The client map and the cache
 * are the only state, and both are filled by this object.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.multimagcatalogclients.GalexVoTableClient;
import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagCatalogClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.apt.multimagcatalogclients.TwoMassVoTableClient;
import edu.belsavel.bot.brightobjects.HstBrightObjectExposure;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.database.AbstractGuidestarClient;
import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BotTargetRetriever {

    /**
     * Keyed by the upper-case catalog names the spec must use; getNewTargets looks clients up by
     * name only, so the insertion order does not affect results.
     */
    private final Map<String, MultiMagCatalogClient> fCatalogClients;
    /**
     * Keyed by getTargetsKey text; it holds whatever getNewTargets returned, including null.
     */
    private final Map<String, MultiMagTarget[]> fTargetsCache;


    public BotTargetRetriever() {
        super();
        fCatalogClients = new LinkedHashMap<>();
        fTargetsCache = new HashMap<>();

        Gsc2VoTableClient gsc2TabClient = new Gsc2VoTableClient();
        configureClient(gsc2TabClient, "gsss.belsavel.edu", "/webservices/vo/ConeSearch.aspx", "GSC2");
        fCatalogClients.put("GSC2", gsc2TabClient);

        GalexVoTableClient galexVoTableClient = new GalexVoTableClient();
        configureClient(galexVoTableClient, "galex.belsavel.edu", "/gxWS/ConeSearch/ConeSearch.asmx/ConeSearchToVOTable", "GALEX");
        fCatalogClients.put("GALEX", galexVoTableClient);

        TwoMassVoTableClient twomassClient = new TwoMassVoTableClient();
        // GSC2 and 2MASS share the same server and script and differ only in the short database
        // name given to the client.
        configureClient(twomassClient, "gsss.belsavel.edu", "/webservices/vo/ConeSearch.aspx", "2MASS");
        fCatalogClients.put("2MASS", twomassClient);

    }


    private void configureClient(MultiMagCatalogClient client,
                                 String serverName,
                                 String scriptName,
                                 String shortDbName) {
        // The cast requires every client passed here to be an AbstractGuidestarClient, otherwise
        // it throws ClassCastException.
        AbstractGuidestarClient client2 = (AbstractGuidestarClient) client;
        client2.setServerName(serverName);
        client2.setScriptLocation(scriptName);
        client2.setShortDatabaseName(shortDbName);
    }


    /**
     * @param sCatalog
     * @return An array of MultiMagTargets.
     * @throws Exception if the catalog query produced no result.
     */
    protected MultiMagTarget[] getRealTargets(String sCatalog, HstBrightObjectExposure bexp, final ExposureExtent ee) throws Exception {
        MultiMagTarget[] mmArray = null;

        String instrument = bexp.getDescription().getInstrument();

        // With a null extent no query is made and the method throws; it also throws when
        // getTargets yields null, which happens when no spec entry names a known catalog or none
        // of the queries produced a result.
        if (ee != null)
            mmArray = getTargets(instrument, sCatalog, ee);

        if (mmArray == null) {
            throw new Exception("Catalog Query failed.");
        }

        return mmArray;
    }


    /**
     * Walks the spec left to right with prevTargetArray and currTargetArray as a two-slot window:
     * each known catalog shifts curr into prev and puts its query result in curr, an APPEND merges
     * the pair into curr, and other unknown names, BACKUP included, are skipped.
     */
    private MultiMagTarget[] getNewTargets(String sCatalog, ExposureExtent ee) {
        String[] catalogTypes = sCatalog.split(",");

        // should we automatically append on the APPEND option?
        String lastEntry = catalogTypes[catalogTypes.length - 1];
        boolean lAppendAll = false;
        // Example: "GSC2,2MASS" becomes "GSC2,2MASS,APPEND" with lAppendAll set; GSC2 gives A with
        // prev null, 2MASS moves A to prev and gives B, and the trailing APPEND yields A then B.
        // With three catalogs, the merge before each query folds A and B together before the third
        // query, so the result is A, B, C. A single entry never gets APPEND, and any last entry
        // containing APPEND or BACKUP as a substring prevents it.
        if (catalogTypes.length > 1 && lastEntry.indexOf("APPEND") < 0 && lastEntry.indexOf("BACKUP") < 0) {
            sCatalog += ",APPEND";
            catalogTypes = sCatalog.split(",");
            lAppendAll = true;
        }

        MultiMagTarget[] currTargetArray = null;
        MultiMagTarget[] prevTargetArray = null;

        for (int i = 0; i < catalogTypes.length; ++i) {
            // Entries are trimmed and upper-cased, so " gsc2" selects the GSC2 client.
            String sCatalogType = catalogTypes[i].trim().toUpperCase();
            debug("getNewTargets(): sCatalogType = " + sCatalogType);
            if (fCatalogClients.containsKey(sCatalogType)) {

                final MultiMagCatalogClient client = fCatalogClients.get(sCatalogType);

                // With the added APPEND, a pair not yet merged is merged before the next query, so
                // every catalog's result is kept; APPEND merges the last pair.
                if (lAppendAll && prevTargetArray != null && currTargetArray != null) {
                    currTargetArray = appendTargets(prevTargetArray, currTargetArray);
                }
                prevTargetArray = currTargetArray;

                try {
                    // On failure currTargetArray keeps the previous catalog's result and the pair is
                    // cleared, so an APPEND after it does not merge that result with itself.
                    currTargetArray = queryTargets(client, ee);
                } catch (Exception e) {
                    MessageLogger.getInstance().writeDebug(this, "Couldn't get targets for catalog: " + sCatalogType, false, e);
                    prevTargetArray = null;
                }

                // An empty array counts as no hits: it stays in curr but cannot trigger the BACKUP
                // return.
                if (currTargetArray != null && currTargetArray.length > 0) {
                    debug("getNewTargets(): " + currTargetArray.length + " targets returned for sCatalogType = " + sCatalogType);

                    // BACKUP is honoured only two positions ahead. For "GSC2,2MASS,BACKUP", a
                    // non-empty GSC2 result returns at once; otherwise 2MASS is queried and its
                    // result is returned at the end, or GSC2's empty array is returned if the
                    // 2MASS query throws.
                    if (i + 2 < catalogTypes.length && catalogTypes[i + 2].equalsIgnoreCase("BACKUP")) {
                        debug("getNewTargets(): BACKUP was specified...we're done here.");
                        return currTargetArray;
                    } //else continue - for now look for just one more entry on the list

                } //else do nothing if there were no hits

            } else {
                // allows us to append lists of targets from different catalogs (provided they get the same result when queried)
                if (sCatalogType.equalsIgnoreCase("APPEND")) {
                    // make certain we have something to append
                    if (prevTargetArray != null && currTargetArray != null) {
                        currTargetArray = appendTargets(prevTargetArray, currTargetArray);
                        // Clearing prev means a second APPEND with no new query in between finds
                        // nothing to merge and logs a skip.
                        prevTargetArray = null;
                    } else {
                        error("getNewTargets(): SKIPPING sCatalogType = " + sCatalogType);
                    }
                }
            }

        }

        // Null when no known catalog produced a result; otherwise the latest query result or
        // merge.
        return currTargetArray;
    }


    /**
     * Runs one cone search at the extent center with the maximum extent radius. It then narrows
     * the hits to those outside the minimum radius and to those inside the orient ranges, applying
     * each filter only when the extent defines it.
     */
    protected static MultiMagTarget[] queryTargets(MultiMagCatalogClient mmClient, final ExposureExtent ee) throws Exception {
        // fine, we'll pass the padded extent arcmin even if it's a non-square exposure shape
        MultiMagTarget[] allEntries = mmClient.getCatalogEntries(ee.getExtentCenter(), ee.getMaxExtentArcMin());
        if (ee.validMinExtent() && ee.getMinExtentArcMin() > 0) {
            allEntries = removeInnerTargets(allEntries, ee);
        }

        if (ee.getOrientRanges() != null && ee.getOrientRanges().size() > 0) {
            allEntries = removeOrientRangeTargets(allEntries, ee);
        }

        return allEntries;
    }


    // keeps only the targets at or beyond the minimum extent radius
    protected static MultiMagTarget[] removeInnerTargets(final MultiMagTarget[] allTargets, final ExposureExtent ee) {

        Vector<MultiMagTarget> allTargetList = new Vector<MultiMagTarget>(Arrays.asList(allTargets));
        Vector<MultiMagTarget> donutTargetList = new Vector<MultiMagTarget>();

        final Coords c = ee.getExtentCenter();
        final double minRadArcMin = ee.getMinExtentArcMin();

        for (Iterator<MultiMagTarget> i = allTargetList.iterator(); i.hasNext(); ) {
            final MultiMagTarget currTarget = i.next();
            final double distToCenter = currTarget.getCoords().distanceTo(c).inArcmins();
            // The boundary is inclusive: with a 2 arcmin minimum, a target at exactly 2.0 arcmin
            // is kept and one at 1.9 is dropped.
            if (distToCenter >= minRadArcMin) {
                donutTargetList.add(currTarget);
            }

        }

        return donutTargetList.toArray(new MultiMagTarget[0]);
    }


    // keeps only the targets whose position angle lies in one of the extent's orient ranges
    protected static MultiMagTarget[] removeOrientRangeTargets(final MultiMagTarget[] allTargets, final ExposureExtent ee) {

        Vector<MultiMagTarget> allTargetList = new Vector<MultiMagTarget>(Arrays.asList(allTargets));
        Vector<MultiMagTarget> orientTargets = new Vector<MultiMagTarget>();

        final Vector<OrientRange> orientRangeList = ee.getOrientRanges();

        final Coords c = ee.getExtentCenter();

        for (Iterator<MultiMagTarget> i = allTargetList.iterator(); i.hasNext(); ) {
            final MultiMagTarget currTarget = i.next();
            // Position angle measured from the extent center toward the target, which is the
            // quantity each OrientRange tests.
            final Angle pa = c.angleTo(currTarget.getCoords());
            for (Iterator<OrientRange> j = orientRangeList.iterator(); j.hasNext(); ) {
                final OrientRange or = j.next();
                if (or.inRange(pa)) {
                    // Adding at the first match means a target inside overlapping ranges is kept
                    // only once.
                    orientTargets.add(currTarget);
                    break; //no point in continuing inner loop for this target
                }
            }

        }

        return orientTargets.toArray(new MultiMagTarget[0]);
    }


    /**
     * Concatenates the first array then the second, treating null as empty; no deduplication is
     * done, so a target returned by two catalogs appears twice.
     */
    private static MultiMagTarget[] appendTargets(final MultiMagTarget[] targetArray1, MultiMagTarget[] targetArray2) {
        Vector<MultiMagTarget> v1;
        Vector<MultiMagTarget> v2;

        if (targetArray1 != null) {
            v1 = new Vector<MultiMagTarget>(Arrays.asList(targetArray1));
        } else {
            v1 = new Vector<MultiMagTarget>();
        }

        if (targetArray2 != null) {
            v2 = new Vector<MultiMagTarget>(Arrays.asList(targetArray2));
        } else {
            v2 = new Vector<MultiMagTarget>();
        }

        List<MultiMagTarget> v3 = new Vector<MultiMagTarget>();
        v3.addAll(v1);
        v3.addAll(v2);

        MultiMagTarget[] targetArray3 = v3.toArray(new MultiMagTarget[0]);

        return targetArray3;
    }


    /**
     * The raw spec string is part of the key, so "GSC2,2MASS" and "GSC2, 2MASS" are cached
     * separately although they query the same catalogs. Two extents share an entry exactly when
     * their toString text matches.
     */
    private static String getTargetsKey(String instrument, String sCatalog, ExposureExtent ee) {
        StringBuilder targetsKey = new StringBuilder();
        targetsKey.append(instrument);
        targetsKey.append(":");
        targetsKey.append(sCatalog);
        targetsKey.append(":");
        targetsKey.append(ee.toString());

        return targetsKey.toString();
    }


    protected void debug(String message) {
        MessageLogger.getInstance().writeDebug(this, message);
    }


    protected void error(String message) {
        MessageLogger.getInstance().writeError(this, message);
    }


    /**
     * Hands out the client instance this retriever itself queries.
     */
    public MultiMagCatalogClient getGsc2Client() {
        return fCatalogClients.get("GSC2");
    }


    private MultiMagTarget[] getTargetCache(String instrument, String sCatalog, ExposureExtent ee) {
        String targetsKey = getTargetsKey(instrument, sCatalog, ee);
        return (MultiMagTarget[]) fTargetsCache.get(targetsKey);
    }


    private void putTargetCache(String instrument, String sCatalog, ExposureExtent ee, MultiMagTarget[] targets) {
        String targetsKey = getTargetsKey(instrument, sCatalog, ee);
        fTargetsCache.put(targetsKey, targets);
    }


    // first time this is called it will create targets, thereafter it returns the value already stored
    public MultiMagTarget[] getTargets(String instrument, String sCatalog, ExposureExtent ee) {
        MultiMagTarget[] val = getTargetCache(instrument, sCatalog, ee);
        // A stored null reads back as a miss, so a spec that produced no result is queried again
        // on every call.
        if (val == null) {
            val = getNewTargets(sCatalog, ee);
            putTargetCache(instrument, sCatalog, ee, val);
        }
        return val;
    }


}
