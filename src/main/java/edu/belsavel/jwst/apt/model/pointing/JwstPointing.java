/*
 * Models one telescope pointing: an exposure, a target, a tile number, order indices, an aperture
 * and two ideal-frame offsets. The constructor adds the two offsets and turns the sum into a fixed
 * V2/V3 position, and all sky transforms start from that position. Sky coordinates come from the
 * target only when it is a FixedTarget. The visit, break-point flag, dark-parallel duration,
 * parallel pointings and pure-parallel slot stay mutable and are set by callers after
 * construction. Builder carries target, tile and exposure context as a pipeline descends, while
 * BuilderFromPointing copies an existing pointing so that chosen fields can be changed.
 */
package edu.belsavel.jwst.apt.model.pointing;

import Jama.Matrix;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.Transform;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * This class relies on the context an instance is created in to define its
 * association to an exposure and a target, tile, etc.
 */
public final class JwstPointing implements PointingProvider {

  public enum VisitBreakingLevel {
      FORCED,
      PRIME_VISIT,
      REPEAT,
      TARGET,
      APERTURE,
      TILE,
      MSA_CONFIG,
      FILTER,
      DITHER,
      SUBDITHER,
      MAX_BREAKING_LEVEL,
      NONE
  }

  public enum PointingType {
      BASE,
      TARGET_ACQUISITION,
      SETUP,
      SCIENCE,
      PARALLEL;
  }

  public enum PointingVisibility{
      EXPLICIT,
      IMPLICIT;
  }

  /**
   * Not final because overrideExposure can replace it. Every assignment goes through
   * requireNonNull, so a constructed pointing always has an exposure.
   */
  private JwstExposureSpecification exposure;

  // The following fields help define the rule set for visit breaking.
  private final int targetOrderNumber;
  private final int tileNumber;
  private final int exposureOrderNumber;
  private final int ditherIndexNumber;

  private final SiafEntry aperture;
  /**
   * Starts as an empty CosiObject holder and is filled later through setVisit. getVisit returns
   * whatever the holder currently contains.
   */
  private CosiObject<JwstVisit> visit = new CosiObject<>();

  private final NumberedTarget target;
  /**
   * The constructor copies the x and y values into these final points instead of keeping the
   * caller's objects, so later changes to the caller's points cannot move this pointing or make it
   * disagree with v2v3.
   */
  private final Point2D.Double baseOffset = new Point2D.Double();
  private final Point2D.Double ditherOffset = new Point2D.Double();

  private final VisitBreakingLevel visitBreakingLevel;
  private final PointingType pointingType;
  private final PointingVisibility fPointingVisibility;
  /**
   * Null means no duration has been assigned, and getDarkParallelSlotDuration then reports 0.
   */
  private Integer fDarkParallelSlotDuration = null;
  private final CosiBoolean fIsBreakPoint;
  /**
   * Computed once in the constructor from the two offsets and the aperture. Those fields are final
   * and only the constructor calls their setters, so v2v3 stays consistent with them.
   */
  private final Coords v2v3;

  /**
   * Replaced as a whole by clearAndAddParallelPointings. The getter hands out this live set, not a
   * copy.
   */
  private Set<JwstPointing> fParallelPointings = new HashSet<>();

  /**
   * Distance queries such as getPointingDistance are delegated to this object, which is bound to
   * this pointing.
   */
  private final PointingDistances fDistances = new PointingDistances(this);
  private PureParallelSlotServer.PureParallelSlot fPureParallelSlot = null;

  public JwstPointing(JwstExposureSpecification exposure, int targetOrderNumber, int tileNumber, int exposureOrderNumber, int ditherIndexNumber,
                      SiafEntry aperture, NumberedTarget target, Point2D.Double baseOffset, Point2D.Double visitSpecificOffset, VisitBreakingLevel visitBreakingLevel, PointingType pointingType) {
    // Defaults the visibility to EXPLICIT.
    this(exposure, targetOrderNumber, tileNumber, exposureOrderNumber, ditherIndexNumber, aperture, target, baseOffset, visitSpecificOffset, visitBreakingLevel, pointingType, PointingVisibility.EXPLICIT);
  }

  public JwstPointing(JwstExposureSpecification exposure, int targetOrderNumber, int tileNumber, int exposureOrderNumber, int ditherIndexNumber,
                      SiafEntry aperture, NumberedTarget target, Point2D.Double baseOffset, Point2D.Double visitSpecificOffset, VisitBreakingLevel visitBreakingLevel) {
    // Defaults to a SCIENCE pointing with EXPLICIT visibility.
    this(exposure, targetOrderNumber, tileNumber, exposureOrderNumber, ditherIndexNumber, aperture, target, baseOffset, visitSpecificOffset, visitBreakingLevel, PointingType.SCIENCE, PointingVisibility.EXPLICIT);
  }

  /**
   * The exposure and the aperture must be non-null or construction throws a NullPointerException.
   * The target may be null, and the coordinate getters then return null.
   */
  public JwstPointing(JwstExposureSpecification exposure, int targetOrderNumber, int tileNumber, int exposureOrderNumber, int ditherIndexNumber,
                      SiafEntry aperture, NumberedTarget target, Point2D.Double baseOffset, Point2D.Double visitSpecificOffset, VisitBreakingLevel visitBreakingLevel, PointingType pointingType, PointingVisibility pointingVisibility) {
    this.fIsBreakPoint = CosiBoolean.make(false);
    this.exposure = Objects.requireNonNull(exposure);
    this.targetOrderNumber = targetOrderNumber;
    this.tileNumber = tileNumber;
    this.exposureOrderNumber = exposureOrderNumber;
    this.ditherIndexNumber = ditherIndexNumber;
    this.aperture = Preconditions.checkNotNull(aperture);
    this.target = target;
    // Both offsets must be stored before calculateV2V3 runs, because it reads them back through
    // the getters.
    setBaseOffset(baseOffset);
    setDitherOffset(visitSpecificOffset);
    this.visitBreakingLevel = visitBreakingLevel;
    this.pointingType = pointingType;
    this.fPointingVisibility = pointingVisibility;
    v2v3 = calculateV2V3(getBaseOffset(), getDitherOffset(), getAperture());
  }

  public JwstExposureSpecification getExposure() {
    return Objects.requireNonNull(exposure);
  }

  public void overrideExposure(JwstExposureSpecification exposure) {
    this.exposure = Objects.requireNonNull(exposure);
  }

  /**
   * For a SubordinateExposureSpec this returns the parent science exposure; any other exposure is
   * returned as it is.
   */
  public JwstExposureSpecification getPrimaryExposure() {
    if (getExposure() instanceof SubordinateExposureSpec) {
      return ((SubordinateExposureSpec) getExposure()).getParentScienceExposure();
    }

    return getExposure();
  }

  public JwstVisit getVisit() {
    return visit.get();
  }

  public void setVisit(JwstVisit visit) {
    this.visit.set(visit);
  }

  public int getTargetOrderNumber() {
    return targetOrderNumber;
  }

  public int getTileNumber() {
    return tileNumber;
  }

  public int getExposureOrderNumber() {
    return exposureOrderNumber;
  }

  public int getDitherIndexNumber() {
    return ditherIndexNumber;
  }

  public SiafEntry getAperture() {
    return aperture;
  }

  public NumberedTarget getTarget() {
    return target;
  }

  public Coords getV2V3() {
    return v2v3;
  }

  public double getRA() {
    return getRA(getCoords());
  }

  public double getRAAtCommonEpoch() {
    return getRA(getCoordsAtCommonEpoch());
  }

  /**
   * A null position, for example for a target that is not fixed, gives 0 rather than failing.
   * getDec does the same.
   */
  private double getRA(Coords coords) {
    return Optional.ofNullable(coords).map(Coords::ra).map(Angle::getValue).orElse(0D);
  }

  public double getDec() {
    return getDec(getCoords());
  }

  public double getDecAtCommonEpoch() {
    return getDec(getCoordsAtCommonEpoch());
  }

  private double getDec(Coords coords) {
    return Optional.ofNullable(coords).map(Coords::dec).map(Angle::getValue).orElse(0D);
  }

  public Point2D.Double getIdl() {
    return getAperture().vToIdl(v2v3);
  }

  /**
   * Adds the two offsets in the aperture's ideal frame and converts only the sum. For example,
   * base (1.0, 2.0) plus dither (0.5, -0.5) gives ideal (1.5, 1.5), which is then passed to
   * idlToVPrecise.
   */
  public static Coords calculateV2V3(Point2D.Double baseOffset, Point2D.Double ditherPosition, SiafEntry aperture) {
    Point2D.Double totalIdl = new Point2D.Double();
    totalIdl.x = baseOffset.x + ditherPosition.x;
    totalIdl.y = baseOffset.y + ditherPosition.y;

    return aperture.idlToVPrecise(totalIdl);
  }

  public Point2D.Double getBaseOffset() {
    // This defensive copy prevents the underlying data being changed
    return new Point2D.Double(baseOffset.x, baseOffset.y);
  }

  private void setBaseOffset(Point2D.Double offset) {
    this.baseOffset.x = offset.x;
    this.baseOffset.y = offset.y;
  }

  public Point2D.Double getDitherOffset() {
    // This defensive copy prevents the underlying data being changed
    return new Point2D.Double(ditherOffset.x, ditherOffset.y);
  }

  private void setDitherOffset(Point2D.Double offset) {
    this.ditherOffset.x = offset.x;
    this.ditherOffset.y = offset.y;
  }

  /**
   * Gives the same sum that calculateV2V3 converts into v2v3.
   */
  public Point2D.Double getTotalOffset() {
    return new Point2D.Double(baseOffset.x + ditherOffset.x, baseOffset.y + ditherOffset.y);
  }

  public VisitBreakingLevel getVisitBreakingLevel() {
    return visitBreakingLevel;
  }

  public PointingType getPointingType() {
    return pointingType;
  }

  public Angle getPointingDistance(JwstPointing that) {
    return distance().getPointingDistance(that);
  }

  public PointingDistances distance() {
    return fDistances;
  }

  /**
   * True when the observation's requirements forbid parallel attachments or the observation is
   * itself pure parallel. It is false when the exposure has no observation.
   */
  private boolean hasSrRequiringNoParallels() {
    JwstExposureSpecification exp = getExposure();
    if (exp != null && exp.getObservation() != null) {
      JwstObservation obs = exp.getObservation();
      return obs.getRequirements().hasNoParallelAttachments() || obs.isPureParallel();
    }

    return false;
  }


  /**
   * Returns 0 for any pointing that is not SCIENCE, that has no-parallel requirements, whose
   * exposure disallows parallels, that is implicit, or whose target is a moving target. Otherwise
   * it returns the parallel duration plus the durations of the remaining exposures. For example, 3
   * exposures of 100 each with a parallel duration of 150 give 150 + 2*100 = 350.
   */
  public Integer getExternalParallelSlotDuration(){
    JwstExposureSpecification exp = getExposure();
    if(getPointingType() != PointingType.SCIENCE || exp == null || hasSrRequiringNoParallels() || !exp.allowsParallels()
        || isImplicit() || getTarget() instanceof JwstMovingTarget){
      return 0;
    }
    else{
      Integer exposureNumber = exp.getNumberOfExposures() - 1;
      Integer exposureDuration = exp.getExposureDurationAsInteger(false);
      return exp.getParallelDuration() + (exposureNumber * exposureDuration);
    }
  }


  /**
   * Uses the same gate as the external slot duration, except that it does not check for implicit
   * pointings or moving targets. It also returns 0 while no duration has been set.
   */
  public Integer getDarkParallelSlotDuration(){
    JwstExposureSpecification exp = getExposure();
    if(getPointingType() != PointingType.SCIENCE || exp == null || hasSrRequiringNoParallels() || !exp.allowsParallels()
    || fDarkParallelSlotDuration == null){
      return 0;
    }
    else{
      return fDarkParallelSlotDuration;
    }
  }

  public void setDarkParallelSlotDuration(Integer dur){
    fDarkParallelSlotDuration = dur;
  }

  /**
   * Only a FixedTarget yields a position. Any other target, or no target at all, gives null.
   */
  public Coords getCoords() {
    if (getTarget() != null && getTarget() instanceof FixedTarget) {
      FixedTarget fixedTarget = (FixedTarget) getTarget();
      return fixedTarget.getComputedPosition();
    }

    return null;
  }

  /**
   * Uses the observation's common epoch when there is one. Without it, this falls back to the same
   * computed position that getCoords returns.
   */
  public Coords getCoordsAtCommonEpoch() {
    if (getTarget() != null && getTarget() instanceof FixedTarget) {
      FixedTarget fixedTarget = (FixedTarget) getTarget();
      Optional<Date> possibleEpoch = getCommonEpoch();

      return (possibleEpoch.isPresent())
              ? fixedTarget.getCoordinatesAtEpoch(possibleEpoch.get())
              : fixedTarget.getComputedPosition();
    }

    return null;
  }

  /**
   * Empty when the exposure has no observation or the observation has no common epoch.
   */
  public Optional<Date> getCommonEpoch() {
    return Optional.ofNullable(getExposure())
            .map(JwstExposureSpecification::getObservation)
            .map(JwstObservation::getCommonEpoch);
  }

  public boolean isImplicit() {
    return fPointingVisibility == PointingVisibility.IMPLICIT;
  }

  public boolean isTargetAcq() {
    return getPointingType() == PointingType.TARGET_ACQUISITION;
  }

  public boolean countExposureTiming() {
    return getExposure() != null && getExposure().countTiming();
  }

  public Coords vCoordAtSkyPosition(Coords skyPos, Angle positionAngle) {
    return vCoordAtSkyPosition(v2v3, getCoords(), positionAngle, skyPos);
  }

  /**
   * Builds the telescope attitude from the V2/V3 reference, the target position and the position
   * angle, then maps the sky position into V coordinates.
   */
  protected static Coords vCoordAtSkyPosition(Coords v2v3, Coords targetPos, Angle positionAngle, Coords skyPos) {
    return Transform.vCoordAtSkyPosition(skyPos, Transform.createTelescopeAttitudeMatrix(v2v3, targetPos, positionAngle));
  }

  /**
   * Inverse of vCoordAtSkyPosition. When there are no fixed-target coordinates, the attitude is
   * built as if the target sat at RA 0 and Dec 0.
   */
  public Coords skyPositionatVCoord(Coords vCoord, Angle positionAngle) {
    Matrix attitude;
    if(getCoords() != null) {
      attitude = Transform.createTelescopeAttitudeMatrix(getV2V3(), getCoords(), positionAngle);
    }
    else {
      attitude = Transform.createTelescopeAttitudeMatrix(getV2V3(), new Coords(Angle.arcsecs(0), Angle.arcsecs(0)), positionAngle);

    }
    return Transform.skyPositionAtVCoord(vCoord, attitude);
  }

  public Boolean isBreakPoint() {
    return fIsBreakPoint.get();
  }

  public void setBreakPoint(Boolean val) {
    fIsBreakPoint.set(val);
  }

  /**
   * A dither sequence starts at a break point, at dither index 0, or at index 1 when the pointing
   * is explicit. An implicit pointing at index 1 therefore starts a sequence only if it is a break
   * point.
   */
  public boolean isExposureSequenceStartPoint() {
    return isBreakPoint() || getDitherIndexNumber() == 0 || ((getDitherIndexNumber() == 1) && (!isImplicit()));
  }

  /**
   * Clears first, so the set holds exactly the given list. This class does not override equals, so
   * the HashSet collapses only repeated references to the same pointing.
   */
  public void clearAndAddParallelPointings(List<JwstPointing> pointings) {
    fParallelPointings.clear();
    fParallelPointings.addAll(pointings);
  }

  public Set<JwstPointing> getParallelPointings() {
    return fParallelPointings;
  }

  public void setPureParallelSlot(PureParallelSlotServer.PureParallelSlot slot) {
    fPureParallelSlot = slot;
  }

  public PureParallelSlotServer.PureParallelSlot getPureParallelSlot() {
    return fPureParallelSlot;
  }

  /**
   * Tests whether this pointing's own V2/V3 position, in arcseconds, lies inside its aperture's
   * V-space polygon.
   */
  public boolean isInAperture() {
    Point2D.Double v2v3 = getV2V3().asArcsecPoint();
    return Transform.polygonContains(v2v3.x, v2v3.y, aperture.getVSpaceVerteces());
  }

  /**
   * Prime when the exposure has no observation, or when the exposure's template is the same
   * instance as the observation's template.
   */
  public boolean isPrime() {
    final JwstObservation observation = getExposure().getObservation();
    return (observation == null) || (getExposure().getTemplate() == observation.getTemplate());
  }

  public Enum getDmsNote() {
    return getExposure().getDmsNote();
  }

  public final long getDataVolume() {
    return getExposure().getPointingDataVolume();
  }

  public String toShortString() {
    return PointingFormat.getShortString(this);
  }

  @Override
  public String toString() {
    return PointingFormat.getPointingsReportFormat(this, null, "");
  }

  /**
   * Checks only this pointing's level: a PRIME_VISIT pointing is atomic with nothing but itself.
   * Otherwise the dither index, exposure order and tile must match, and the target must be the
   * same instance.
   */
  public boolean isAtomicWith(JwstPointing that) {
    if (this == that) {
      return true;
    }

    if (this.getVisitBreakingLevel().equals(VisitBreakingLevel.PRIME_VISIT)) {
      return false;
    }

    return (this.getDitherIndexNumber() == that.getDitherIndexNumber())
            && (this.getExposureOrderNumber() == that.getExposureOrderNumber())
            && (this.getTileNumber() == that.getTileNumber())
            && (this.getTarget() == that.getTarget());
  }

  /**
   * Matches by reference against either the exposure itself or its primary, so a pointing of a
   * subordinate exposure also counts for the parent.
   */
  public boolean containsExposure(JwstExposureSpecification exp) {
    return getExposure() == exp || getPrimaryExposure() == exp;
  }

  /**
   * Expresses both positions in the given aperture's ideal frame. The first value is the reference
   * built from the base offset alone in this pointing's aperture, and the second is the
   * displacement of the full pointing from it. For example, pointing (3, 4) and reference (1, 1)
   * give offset (2, 3).
   */
  public Tuple2<Point2D.Double, Point2D.Double> getOffsetForPositionInAperture(SiafEntry aperture) {
    Point2D.Double pointingIdl = aperture.vToIdlPrecise(getV2V3());
    // Reference position: this pointing's base offset without the dither offset
    Point2D.Double apertureIdl = aperture.vToIdlPrecise(calculateV2V3(getBaseOffset(), new Point2D.Double(), getAperture()));
    Point2D.Double offsetIdl = new Point2D.Double(pointingIdl.getX() - apertureIdl.getX(), pointingIdl.getY() - apertureIdl.getY());

    return new Tuple2<>(apertureIdl, offsetIdl);
  }

  /**
   * Pairs the exposure number with the combined base and dither offset.
   */
  public Tuple2<Integer, Offset> getExposureAndOffset() {
    return Tuple2.of(exposure.getNumber(), Offset.from(getTotalOffset()));
  }

  /**
   * Immutable: each add method returns a new Builder that changes one value, so a stage can branch
   * per target, tile or exposure without affecting sibling branches. Fresh from the template
   * constructor, it holds a zero exposure number and no exposure or tile, so build throws until
   * addExposure with a number of at least 1 and addTile have been applied.
   */
  public static class Builder {
    final JwstTemplate<?> fTemplate;
    final JwstExposureSpecification fExposure;
    private final int fTargetNumber;
    final NumberedTarget fTarget;
    final JwstMosaicTile fTile;
    final int fExposureNumber;

    public Builder(JwstTemplate<?> template) {
      fTemplate = template;
      fTargetNumber = 0;
      fTarget = null;
      fTile = null;
      fExposureNumber = 0;
      fExposure = null;
    }

    private Builder(JwstTemplate<?> template, int targetNumber, NumberedTarget target, JwstMosaicTile tile, int exposureNumber, JwstExposureSpecification exposure) {
      fTemplate = template;
      fTargetNumber = targetNumber;
      fTarget = target;
      fTile = tile;
      fExposureNumber = exposureNumber;
      fExposure = exposure;
    }

    /**
     * Requires the builder's own exposure to be set, but the pointing is given the exposure passed
     * in. The tile number is read from the tile, and the target number may stay 0 with a null
     * target.
     */
    public JwstPointing build(JwstExposureSpecification exposure, int ditherIndexNumber, SiafEntry aperture, Point2D.Double baseOffset, Point2D.Double visitSpecificOffset, VisitBreakingLevel visitBreakingLevel, PointingType pointingType, PointingVisibility pointingVisibility) {
      Preconditions.checkNotNull(fTemplate);
      Preconditions.checkNotNull(fExposure);
      Preconditions.checkArgument(fExposureNumber > 0, "Exposure number may not be less than 1.");
      Preconditions.checkArgument(fTargetNumber >= 0, "Target number may not be less than 0.");
      Preconditions.checkNotNull(fTile);
      return new JwstPointing(exposure, fTargetNumber, fTile.getTileNumber(), fExposureNumber, ditherIndexNumber, aperture, fTarget, baseOffset, visitSpecificOffset, visitBreakingLevel, pointingType, pointingVisibility);
    }

    /**
     * Uses the builder's exposure and takes the aperture from that exposure.
     */
    public JwstPointing build(int ditherIndexNumber, Point2D.Double baseOffset, Point2D.Double visitSpecificOffset, VisitBreakingLevel visitBreakingLevel, PointingType pointingType, PointingVisibility pointingVisibility) {
      Preconditions.checkNotNull(fExposure);
      return build(fExposure, ditherIndexNumber, fExposure.getAperture(), baseOffset, visitSpecificOffset, visitBreakingLevel, pointingType, pointingVisibility);
    }

    public Builder addTarget(int targetNumber, NumberedTarget target) {
      return new Builder(fTemplate, targetNumber, target, fTile, fExposureNumber, fExposure);
    }

    public Builder addExposure(int exposureNumber, JwstExposureSpecification exposure) {
      return new Builder(fTemplate, fTargetNumber, fTarget, fTile, exposureNumber, exposure);
    }

    public Builder addTile(JwstMosaicTile tile) {
      return new Builder(fTemplate, fTargetNumber, fTarget, tile, fExposureNumber, fExposure);
    }
  }

  /**
   * Starts from every value of an existing pointing. Only the exposure, offsets, exposure order,
   * aperture and visibility can be changed; the target, tile, dither index, breaking level and
   * type carry over unchanged.
   */
  public static class BuilderFromPointing {
    private JwstExposureSpecification fExposure;
    private final int fTargetOrderNumber;
    private final int fTileNumber;
    private int fExposureOrderNumber;
    private final int fDitherIndexNumber;
    private SiafEntry fAperture;
    private final NumberedTarget fTarget;
    private Point2D.Double fBaseOffset = new Point2D.Double();
    private Point2D.Double fDitherOffset = new Point2D.Double();
    private final VisitBreakingLevel fVisitBreakingLevel;
    private final PointingType fPointingType;
    private PointingVisibility fPointingVisibility;

    public BuilderFromPointing(JwstPointing pointing) {
      fTargetOrderNumber = pointing.targetOrderNumber;
      fTileNumber = pointing.tileNumber;
      fDitherIndexNumber = pointing.ditherIndexNumber;
      fTarget = pointing.target;
      fVisitBreakingLevel = pointing.visitBreakingLevel;
      fPointingType = pointing.pointingType;
      fExposure = pointing.exposure;
      // These start as the source pointing's own point objects. The constructor copies their
      // values, so the new pointing does not share them.
      fBaseOffset = pointing.baseOffset;
      fDitherOffset = pointing.ditherOffset;
      fExposureOrderNumber = pointing.exposureOrderNumber;
      fAperture = pointing.aperture;
      fPointingVisibility = pointing.fPointingVisibility;
    }

    public BuilderFromPointing exposure(JwstExposureSpecification exposure) {
      fExposure = exposure;
      return this;
    }

    public BuilderFromPointing baseOffset(Point2D.Double baseOffset) {
      fBaseOffset = baseOffset;
      return this;
    }

    /**
     * Creates a new point instead of adding in place, so the source pointing's base offset is
     * never changed. For example, (2, 3) with delta (1, -1) becomes (3, 2).
     */
    public BuilderFromPointing baseOffsetDelta(Point2D.Double baseOffsetDelta) {
      fBaseOffset = new Point2D.Double(fBaseOffset.x + baseOffsetDelta.x, fBaseOffset.y + baseOffsetDelta.y);
      return this;
    }

    public BuilderFromPointing ditherOffset(Point2D.Double ditherOffset) {
      fDitherOffset = ditherOffset;
      return this;
    }

    public BuilderFromPointing exposureOrderNumber(int exposureOrderNumber){
      fExposureOrderNumber = exposureOrderNumber;
      return this;
    }

    public BuilderFromPointing aperture(SiafEntry aperture){
      fAperture = aperture;
      return this;
    }

    public BuilderFromPointing pointingVisibility(PointingVisibility pointingVisibility){
      fPointingVisibility = pointingVisibility;
      return this;
    }

    /**
     * The new pointing recomputes its V2/V3 position from the possibly changed offsets and
     * aperture.
     */
    public JwstPointing build() {
      return new JwstPointing(fExposure, fTargetOrderNumber, fTileNumber, fExposureOrderNumber, fDitherIndexNumber, fAperture,
              fTarget, fBaseOffset, fDitherOffset, fVisitBreakingLevel, fPointingType, fPointingVisibility);
    }
  }
}
