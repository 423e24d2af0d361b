/*
 * Generates candidate telescope pointings by scoring a grid of offsets over the requests' field.
 * Each grid point becomes a heat-map entry that counts the requests observable from it, and the
 * entries are sorted by that count. calculatePointings builds a coarse grid over an extent from
 * HeatMapExtent and can refine around the top coarse entries with fine grids over several orients;
 * it queues the results in fPointings, best first. generatePointing refills that queue when it is
 * empty or when the request list has shrunk, then hands out one pointing per call.
 * fLastHeatMapExtent, fLastRaSteps and fLastDecSteps carry state from the latest grid to image
 * saving and to configGenerated.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;

import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

class FieldAssesmentStrategy extends AbstractStrategy {

    /**
     * In FieldAssesmentStrategy, pointings are generated on a rectangular grid.
     * The following members are in "arcseconds".
     */
    public Double searchStepSize = 30.;

    /**
     * Step of the fine grid, used only when fSkipFineSearch is false.
     */
    public Double fFineStepSize = 0.03;

    /**
     * Half-width of the square searched around each coarse pointing; see
     * calculateFineExtentForHeatMapPointing.
     */
    public Double fFineSearchRadius = 0.66;

    /**
     * Upper bound of the random shift added to each coarse grid offset on each axis; 0 gives an
     * exact grid.
     */
    public Double fCoarseJitter = 0.;

    public Double fFineJitter = 0.;

    /**
     * Step between orients in the fine search, added to OrientRange.minOrient and read as
     * arcseconds.
     */
    public Double fOrientStepSize = 36.;

    /**
     * once we have the coarse heat map how many pointings should we analyze
     */
    public int fCoarsePointingsToAnalyze = 1;

    /**
     * If set, the fine search will be skipped and the pointings resulting from
     * the coarse search will be returned.
     */
    public boolean fSkipFineSearch = true;

    /**
     * Selects which observable-source routine calculateHeatMap uses: one across all slitlets, or
     * one using masks from the current MSA state.
     */
    public boolean fAccountForSlitletPatternInHeatMapCalculations = true;

    public final double fExtentBufferFraction = 0.99;

    /**
     * Passed to HeatMapExtent.calculateExtent for the coarse search area.
     */
    protected Point2D.Double extentPadding = new Point2D.Double(30, 30);

    /**
     * Filled best first by calculatePointings and drained one pointing per call by
     * generatePointing.
     */
    protected final Deque<PointingAndOrient> fPointings = new ArrayDeque<>();

    /**
     * Request count at the last queue fill; a later call with fewer requests forces a refill.
     */
    private int fLastNumberOfRequest = 0;

    /**
     * Grid size of the latest calculatePointingsForHeatMap call; saveHeatMap sizes its image from
     * these.
     */
    private int fLastRaSteps = 0;
    private int fLastDecSteps = 0;

    /**
     * Extent of the latest coarse heat map. saveHeatMap measures offsets from its median, and
     * configGenerated copies it onto each configuration.
     */
    public HeatMapExtent fLastHeatMapExtent = null;

    /**
     * File-name prefix for heat-map images; null disables saving.
     */
    public String fSaveHeatMapLocation = null;

    /**
     * Passed to HeatMapExtent.calculateExtent; null unless setClusterMedian has been called.
     */
    protected Point2D.Double clusterMedian = null;

    public void setClusterMedian(double iMedianX, double iMedianY) {
        clusterMedian = new Point2D.Double(iMedianX, iMedianY);
    }

    public void setPadding(double extentPaddingX, double extentPaddingY) {
        extentPadding = new Point2D.Double(extentPaddingX, extentPaddingY);
    }

    public Point2D.Double getPadding() {
        return extentPadding;
    }

    /**
     * @param iJitter in arcsecs
     * @param iStepSize in arcsecs
     */
    public Collection<PointingAndOrient> calculatePointingsForHeatMap(
            HeatMapExtent iExtent, Set<OrientRange> iOrientRanges, double iJitter,
            double iStepSize) {
        ImmutableList.Builder<PointingAndOrient> vBuilder = ImmutableList.builder();

        // Each axis gets ceil(span / step) + 1 points, so the grid reaches or passes the far edge.
        // A 100 arcsec span at step 30 gives ceil(3.33) + 1 = 5 points, at offsets 0, 30, 60, 90
        // and 120 from the minimum.
        int vexTotalXSteps = (int) Math
                .ceil((iExtent.getMsaFrameMax().x - iExtent.getMsaFrameMin().x)
                        / iStepSize) + 1;
        int vexTotalZSteps = (int) Math
                .ceil((iExtent.getMsaFrameMax().y - iExtent.getMsaFrameMin().y)
                        / iStepSize) + 1;

        fLastRaSteps = vexTotalXSteps;
        fLastDecSteps = vexTotalZSteps;

        // The fixed seed makes the jitter identical on every call, so equal inputs give equal
        // grids.
        Random vRandom = new Random(0);
        // Only the minOrient of the first range from the set's iterator is used, so every grid
        // point shares that one orient.
        Angle vOrient = Angle.arcsecs(iOrientRanges.iterator().next().minOrient);
        for (int i = 0; i < vexTotalXSteps; i++) {
            for (int j = 0; j < vexTotalZSteps; j++) {
                // The offset from the extent minimum gets a jitter in [0, iJitter) on each axis,
                // and is then turned into a sky pointing about the extent's median.
                Point2D.Double vOffset = new Point2D.Double(iExtent.getMsaFrameMin().x
                        + iStepSize * i + vRandom.nextDouble() * iJitter,
                        iExtent.getMsaFrameMin().y + iStepSize * j
                                + vRandom.nextDouble() * iJitter);

                MsaCoords vPointing = MsaCoords.arcsecs(MsaPhysicalParameters.MsaSkyConverter
                        .offsetSkyPoint(vOrient.inDegrees(), iExtent.fMedian,
                                vOffset));
                PointingAndOrient vPointingandOrient = new PointingAndOrient(vPointing, vOrient);
                // The grid indices place the entry's pixel in saveHeatMap and label log lines.
                vPointingandOrient.raStep = i;
                vPointingandOrient.decStep = j;
                vPointingandOrient.offset = MsaCoords.arcsecs(vOffset.x, vOffset.y);

                vBuilder.add(vPointingandOrient);
            }
        }

        return vBuilder.build();
    }

    /**
     * count is fixed at construction from the request collection's size; the comparator and the
     * strategies read count, not the collection.
     */
    protected static class HeatMapEntry {
        final public PointingAndOrient pointingAndOrient;
        final public int count;
        final Collection<Request> requests;

        public HeatMapEntry(PointingAndOrient iPointingAndOrient,
                            Collection<Request> iRequests) {
            pointingAndOrient = Preconditions.checkNotNull(iPointingAndOrient);
            requests = Preconditions.checkNotNull(iRequests);
            count = iRequests.size();
        }
    }

    /*
     * Finds the observable sources for every entry in the pointings list and
     * creates a corresponding HeatMap entry
     */
    private Collection<HeatMapEntry> calculateHeatMap(List<Request> iRequests,
            Collection<PointingAndOrient> iPointings,
            ProgressReporter iReporter, Collection<HeatMapEntry> vHeatMap,
            String iId) {
        // Appends to the caller's vHeatMap and returns that same collection, so the fine search
        // can gather entries from several grids into one.
        final ProgressReporter vReporter = iReporter.newReporter(
                "Processing pointing ", iPointings.size(), 1);

        // The open mask is built once from the current MSA state, and each pointing gets a fresh
        // copy as its closed mask, so every pointing starts from the same mask state.
        MsaMask vOpenMask = MsaMask.makeMaskFromAGivenState(PrdManager
                .getInstance().getCurrentMsaState());
        for (PointingAndOrient vPoint : iPointings) {
            MsaMask vClosedMask = MsaMask.copyMask(vOpenMask);
            Collection<Request> vRequests = fAccountForSlitletPatternInHeatMapCalculations ?
                    findObservalbeSourcesInAllSlitlets(iRequests, vPoint, iReporter) :
                    findObservableSources(
                            iRequests, vClosedMask, vOpenMask, vPoint, iReporter, iId + "ra"
                            + vPoint.raStep + "dec" + vPoint.decStep);
            vHeatMap.add(new HeatMapEntry(vPoint, vRequests));
            logln("heatmap ", iId + " " + vPoint.raStep + "," + vPoint.decStep,
                    " has ", vRequests.size(), " sources.");
            // On cancellation the entry just added stays in the map; the loop can stop either
            // before or after advancing the reporter.
            if (vReporter.isCanceled())
                break;
            vReporter.next();
            if (vReporter.isCanceled())
                break;
        }

        // The file name is fSaveHeatMapLocation plus iId plus ".png", e.g. prefix "out_" and id
        // "coarse1" give "out_coarse1.png". The image size comes from the latest
        // calculatePointingsForHeatMap call.
        if (fSaveHeatMapLocation != null)
            saveHeatMap(vHeatMap, fLastRaSteps, fLastDecSteps,
                    fSaveHeatMapLocation + iId + ".png");

        vReporter.done();

        return vHeatMap;
    }

    /**
     * Returns 0 for an empty heat map.
     */
    private int maxHeatMapValue(Collection<HeatMapEntry> vHeatMap) {
        int iMax = 0;

        for (HeatMapEntry heatMapEntry : vHeatMap) {
            iMax = Math.max(iMax, heatMapEntry.count);
        }

        return iMax;
    }

    /**
     * Draws one grey pixel per entry at (raStep, decStep) in an image one pixel larger than the
     * step counts on each side. For each entry it logs the sky position, count, grid indices and
     * the offset from the last coarse extent's median.
     */
    private void saveHeatMap(Collection<HeatMapEntry> vHeatMap, int raStepCount, int decStepCount,
            String iFileName) {
        BufferedImage vBufferedImage = new java.awt.image.BufferedImage(
                raStepCount + 1, decStepCount + 1, BufferedImage.TYPE_INT_ARGB);

        logln(iFileName);
        logln("Steps in ra and dec: " + raStepCount + " " + decStepCount);

        int vMax = maxHeatMapValue(vHeatMap);

        for (HeatMapEntry heatMapEntry : vHeatMap) {

            // When the maximum is 255 or more, the grey level is count / max, so the busiest
            // pointing is white. Otherwise the raw count is the grey level from 0 to 254, e.g.
            // counts 3 and 12 give near-black levels 3 and 12.
            if (vMax >= 255)
                vBufferedImage.setRGB(
                        heatMapEntry.pointingAndOrient.raStep,
                        heatMapEntry.pointingAndOrient.decStep,
                        new Color((float) heatMapEntry.count / vMax,
                                (float) heatMapEntry.count / vMax,
                                (float) heatMapEntry.count / vMax).getRGB());
            else
                vBufferedImage.setRGB(heatMapEntry.pointingAndOrient.raStep,
                        heatMapEntry.pointingAndOrient.decStep, new Color(
                                heatMapEntry.count, heatMapEntry.count,
                                heatMapEntry.count).getRGB());

            // Reads fLastHeatMapExtent, which createSortedCarseHeatMap sets before it calculates
            // any heat map.
            Point2D.Double offset = MsaPhysicalParameters.MsaSkyConverter.offsetBetweenSkyPoints(fLastHeatMapExtent.getMedian(),
                    heatMapEntry.pointingAndOrient.pointing.asPoint(),
                    heatMapEntry.pointingAndOrient.orient.inDegrees());

            logln(String.format("%10.10f\t%10.10f\t%5d\t%5d\t%5d\t(%10.10f\t%10.10f)",
                    heatMapEntry.pointingAndOrient.pointing.ra(),
                    heatMapEntry.pointingAndOrient.pointing.dec(),
                    heatMapEntry.count,
                    heatMapEntry.pointingAndOrient.raStep,
                    heatMapEntry.pointingAndOrient.decStep,
                    offset.x,
                    offset.y));
        }

        File file = new File(iFileName);

        // A failed write is printed and otherwise ignored, so the search continues.
        try {
            ImageIO.write(vBufferedImage, "png", file);
            MsaStrategyFactory.log("Saved heatmap as " + file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an immutable set ordered by HeatMapEntryByCountComparator, best pointing first.
     * Entries the comparator finds equal, with the same count, ra and dec, collapse into one.
     */
    protected Collection<HeatMapEntry> createSortedCarseHeatMap(List<Request> iRequests,
            Set<OrientRange> iOrientRanges, ProgressReporter iReporter,
            String iId) {
        Collection<HeatMapEntry> vHeatMap = new Vector<HeatMapEntry>();

        HeatMapExtent vExtent = HeatMapExtent.calculateExtent(iRequests, iOrientRanges,
                extentPadding, clusterMedian);

        logln("Heat map extent: " + vExtent.toString());
        // Set before the heat map is calculated, so saveHeatMap and later configGenerated calls
        // see this extent.
        fLastHeatMapExtent = vExtent;

        Collection<PointingAndOrient> vPoints = calculatePointingsForHeatMap(
                vExtent, iOrientRanges, fCoarseJitter, searchStepSize);
        calculateHeatMap(iRequests, vPoints, iReporter,
                vHeatMap, iId);

        final Comparator<HeatMapEntry> vComparator = new HeatMapEntryByCountComparator();
        return ImmutableSortedSet.copyOf(vComparator, vHeatMap);
    }

    /**
     * Builds a small extent centred on a coarse pointing, with r = fFineSearchRadius. Its three
     * corners are offsets (-r, -r), (r, -r) and (-r, r), rotated by iOrient in degrees; its median
     * is the pointing itself and its padding is zero.
     */
    private HeatMapExtent calculateFineExtentForHeatMapPointing(MsaCoords iCenter, double iOrient) {
        Point2D.Double vCenter = iCenter.asPoint();

        Point2D.Double fOffsetMin = new Point2D.Double(-1 * fFineSearchRadius, -1 * fFineSearchRadius);
        Point2D.Double fOffsetMax = new Point2D.Double(fFineSearchRadius, -1 * fFineSearchRadius);
        Point2D.Double fOffsetPivot = new Point2D.Double(-1 * fFineSearchRadius, fFineSearchRadius);

        return new HeatMapExtent(MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(iOrient, vCenter, fOffsetMin),
                MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(iOrient, vCenter, fOffsetMax),
                MsaPhysicalParameters.MsaSkyConverter.offsetSkyPoint(iOrient, vCenter, fOffsetPivot),
                vCenter, new Point2D.Double(), new Point2D.Double());
    }

    /**
     * Fills fPointings best first, either from the coarse heat map or, when fSkipFineSearch is
     * false, from fine heat maps built around the top coarse entries at each orient step. Requires
     * non-null, non-empty orient ranges and a non-empty request list.
     */
    protected void calculatePointings(List<Request> iRequests,
            Set<OrientRange> iOrientRanges, ProgressReporter iReporter,
            String iId) {
        Preconditions.checkNotNull(iOrientRanges);
        Preconditions.checkArgument(!iOrientRanges.isEmpty());

        Preconditions.checkArgument(!iRequests.isEmpty());

        final ProgressReporter vReporter = iReporter.newReporter(
                "Generating pointings for " + iRequests.size() + " requests", 1,
                0.5);

        final Collection<HeatMapEntry> coarseHeatMap = createSortedCarseHeatMap(
                iRequests, iOrientRanges, vReporter, "coarse" + iId);

        vReporter.done();

        // An empty coarse map leaves fPointings empty, so generatePointing then returns null.
        if (coarseHeatMap.isEmpty())
            return;

        if (fSkipFineSearch) {
            if (!coarseHeatMap.isEmpty())
                MsaStrategyFactory.log("Most sources found in coarse heat map: "
                        + coarseHeatMap.iterator().next().count
                        + " at this location: "
                        + coarseHeatMap.iterator().next().pointingAndOrient.pointing);
            // Every coarse entry is queued as a copy, in descending count order.
            for (HeatMapEntry heatMapEntry : coarseHeatMap) {
                PointingAndOrient vPointing = new PointingAndOrient(
                        heatMapEntry.pointingAndOrient);
                fPointings.add(vPointing);
            }
            return;
        }

        final ProgressReporter vFineReporter = iReporter.newReporter(
                "Generating fine pointings", 2, 0.3);

        final ProgressReporter vOrientRangeReporter = vFineReporter
                .newReporter("Searching orient ranges", iOrientRanges.size(), 1);

        final Collection<HeatMapEntry> fineHeatMap = new Vector<HeatMapEntry>();
        for (OrientRange vOrientRange : iOrientRanges) {
            assert vOrientRange.maxOrient >= vOrientRange.minOrient;

            // Orients run from minOrient in fOrientStepSize steps, up to the first step at or past
            // maxOrient. For 0 to 100 arcsec at step 36, ceil(2.78) = 3, giving orients 0, 36, 72
            // and 108.
            int vTotalOrientSteps = (int) Math
                    .ceil((vOrientRange.maxOrient - vOrientRange.minOrient)
                            / fOrientStepSize);

            final ProgressReporter vOrientReporter = vFineReporter
                    .newReporter("Searching orient range", vTotalOrientSteps + 1, 1);

            for (int vCurrentOrientStep = 0; vCurrentOrientStep <= vTotalOrientSteps; vCurrentOrientStep++) {
                // Runs a fine search around each of the best coarse pointings for this orient.
                Iterator<HeatMapEntry> vHeatMapEntryIterator = coarseHeatMap
                        .iterator();
                // The coarse map was checked to be non-empty above, so this first next() always
                // has an entry.
                HeatMapEntry vHeatMapEntry = vHeatMapEntryIterator.next();
                int vIndex = 0;
                // At most fCoarsePointingsToAnalyze coarse entries are searched, and the loop also
                // needs a following entry, so a one-entry coarse map builds no fine grid.
                while (vIndex < fCoarsePointingsToAnalyze
                        && vHeatMapEntryIterator.hasNext()) {
                    Angle vOrient;
                    // A zero-width range has a single step and keeps the coarse entry's own
                    // orient.
                    if (vTotalOrientSteps != 0)
                        vOrient = Angle
                                .arcsecs(vOrientRange.minOrient
                                        + vCurrentOrientStep * fOrientStepSize);
                    else
                        vOrient = vHeatMapEntry.pointingAndOrient.orient;

                    vIndex++;
                    HeatMapExtent vExtent = calculateFineExtentForHeatMapPointing(
                            vHeatMapEntry.pointingAndOrient.pointing, vOrient.inDegrees());
                    // Converted to arcseconds because calculatePointingsForHeatMap reads minOrient
                    // through Angle.arcsecs.
                    double vOrientArcsecs = vOrient.inDegrees() * 3600.;
                    Collection<PointingAndOrient> vPoints = calculatePointingsForHeatMap(
                            vExtent, ImmutableSet.of(new OrientRange(vOrientArcsecs, vOrientArcsecs)),
                            fFineJitter, fFineStepSize);
                    // Every orient and coarse entry adds to the one fineHeatMap, so the later sort
                    // ranks all of them together.
                    calculateHeatMap(iRequests, vPoints, vOrientReporter,
                            fineHeatMap, "fine_orient" + vIndex + "_" + iId);
                    vHeatMapEntry = vHeatMapEntryIterator.next();
                }

                vOrientReporter.next();

                if (vOrientReporter.isCanceled())
                    break;
            }

            vOrientReporter.done();

            vOrientRangeReporter.next();
            if (vOrientRangeReporter.isCanceled())
                break;
        }

        vOrientRangeReporter.done();
        vFineReporter.next();

        final Comparator<HeatMapEntry> vComparator = new HeatMapEntryByCountComparator();
        final Collection<HeatMapEntry> vFineHeatMapSorted = ImmutableSortedSet.copyOf(
                vComparator, fineHeatMap);

        vFineReporter.done();

        MsaStrategyFactory
                .log("Most requests observed in a fine heat map is "
                        + (vFineHeatMapSorted.isEmpty() ? 0 : vFineHeatMapSorted.iterator().next().count)
                        + ".");

        if (vFineHeatMapSorted.isEmpty())
            return;

        // In this branch only fine pointings are queued; coarse entries are used just to centre
        // the fine grids.
        for (HeatMapEntry heatMapEntry : vFineHeatMapSorted) {
            PointingAndOrient vPointing = new PointingAndOrient(
                    heatMapEntry.pointingAndOrient.pointing,
                    heatMapEntry.pointingAndOrient.orient);
            fPointings.add(vPointing);
        }

    }

    /**
     * Refills the queue when it is empty or the request list is shorter than at the last fill,
     * then removes and returns its head, the best remaining pointing. Returns null when the search
     * found nothing.
     */
    @Override
    public PointingAndOrient generatePointing(List<Request> starsAndFixedTargets,
            Set<OrientRange> iOrientRanges, ProgressReporter iReporter, String iId) {
        if (fPointings.isEmpty() || fLastNumberOfRequest > starsAndFixedTargets.size()) {
            fLastNumberOfRequest = starsAndFixedTargets.size();
            fPointings.clear();

            if (iOrientRanges.isEmpty())
                iOrientRanges = ImmutableSet.of(new OrientRange(0., 0.));

            calculatePointings(starsAndFixedTargets, iOrientRanges, iReporter, iId);
        }

        if (fPointings.isEmpty())
            return null;

        return fPointings.poll();
    }

    /**
     * Nothing is reset between iterations; the queue persists until generatePointing refills it.
     */
    @Override
    public void nextIteration() {
        return;
    }

    @Override
    public String getNotes() {
        // Each setting is appended as a "strategy.name=value" line or a setter-call line, with
        // doubles printed to six significant digits.
        if (fOutputInternalInformation) {
            fNotes.append(String.format("strategy.searchStepSize=%.6g\n", searchStepSize));
            fNotes.append(String.format("strategy.fFineStepSize=%.6g\n", fFineStepSize));
            fNotes.append(String.format("strategy.fFineSearchRadius=%.6g\n", fFineSearchRadius));
            fNotes.append(String.format("strategy.fCoarseJitter=%.6g\n", fCoarseJitter));
            fNotes.append(String.format("strategy.fFineJitter=%.6g\n", fFineJitter));
            fNotes.append(String.format("strategy.fOrientStepSize=%.6g\n", fOrientStepSize));
            if (extentPadding != null) {
                fNotes.append(String.format("strategy.setPadding(%.6g,%.6g)\n",
                        extentPadding.x, extentPadding.y));
            }
            fNotes.append(String.format("strategy.fCoarsePointingsToAnalyze=%d\n",
                    this.fCoarsePointingsToAnalyze));
            fNotes.append(String.format("strategy.fSkipFineSearch=%b\n", this.fSkipFineSearch));
            fNotes.append(String.format("strategy.fAccountForSlitletPatternInHeatMapCalculations=%b\n",
                    this.fAccountForSlitletPatternInHeatMapCalculations));
            fNotes.append(String.format("strategy.fSaveHeatMapLocation=%s\n", this.fSaveHeatMapLocation));
            if(clusterMedian != null)
            fNotes.append(String.format("strategy.setClusterMedian(%.6g,%.6g)\n", clusterMedian.x,
                    clusterMedian.y));
        }

        return super.getNotes();
    }

    @Override
    public void configGenerated(Configuration iConfig) {
        // Tags each configuration with the latest coarse extent, which is null before any heat map
        // has been built.
        iConfig.setHeatMapExtent(fLastHeatMapExtent);
    }

    /**
     * Orders entries by count descending, then ra descending, then dec ascending, because the dec
     * arguments are passed swapped. ImmutableSortedSet treats a zero result as a duplicate.
     */
    private static final class HeatMapEntryByCountComparator implements
            Comparator<HeatMapEntry> {
        /**
         * Reversing compareTo gives descending order.
         */
        private <T extends Comparable<T>> int compareNums(T a, T b) {
            return b.compareTo(a);
        }

        @Override
        public int compare(HeatMapEntry arg0, HeatMapEntry arg1) {
            int vResult = compareNums(arg0.count, arg1.count);

            if (vResult == 0) {
                vResult = compareNums(arg0.pointingAndOrient.pointing.ra(),
                        arg1.pointingAndOrient.pointing.ra());
                if (vResult == 0)
                    vResult = compareNums(arg1.pointingAndOrient.pointing.dec(),
                            arg0.pointingAndOrient.pointing.dec());
            }

            return vResult;
        }
    }

}
