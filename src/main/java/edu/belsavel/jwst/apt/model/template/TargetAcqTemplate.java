/*
 * Supplies the default behaviour of a target-acquisition template: it resolves which numbered
 * target the acquisition uses, builds the acquisition pointings that go ahead of the science
 * pointings, estimates the SAM time needed for centering, and registers three warning diagnostics
 * on the acquisition-target field. Implementers supply the observation, the user's target, the
 * exposure, the aperture and whether acquisition is enabled. getTargetAcqPointings resolves the
 * target, picks an edge pointing, looks up the aperture and turns each acquisition dither into a
 * pointing through createAcqPointing. The diagnostics are constraints handed to addConstraint, and
 * each recomputes its state from the current observation whenever isDiagNeeded is asked.
 */
package edu.belsavel.jwst.apt.model.template;

import static com.google.common.base.Preconditions.checkNotNull;
import static edu.belsavel.CoSI.Propagator.addConstraint;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.ACQ_TO_BACKGROUND;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.TARGET_ACQ_DISTANCE;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.TARGET_GROUP_ACQ_TO_NONFIRST;
import static edu.belsavel.jwst.apt.model.PredefinedTarget.NONE;
import static edu.belsavel.jwst.apt.model.PredefinedTarget.PARALLELTARGET;
import static edu.belsavel.jwst.apt.model.PredefinedTarget.SAME;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility.EXPLICIT;
import static edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility.IMPLICIT;
import static edu.belsavel.jwst.apt.model.pointing.PointingDistances.ALL_ANGLES;
import static edu.belsavel.jwst.apt.model.timing.SAMModel.samTimeBetweenPointings;
import static java.util.stream.Collectors.toList;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstTarget;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.CoordsDistanceCache;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingVisibility;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D.Double;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public interface TargetAcqTemplate extends FormModel, Diagnosable {

  public JwstObservation getObservation();

  Target getUserAcqTarget();
  public String getAcqTargetAsSerializationString();

  public void setAcqTargetFromSerializationString(String target);

  // Actual target
  default NumberedTarget getActualAcqTarget() {
    return calculateActualAcqTarget(getUserAcqTarget());
  }

  /**
   * Returns null for null or NONE. SAME is replaced by the observation's target and gives null
   * unless that target is a NumberedTarget. A TargetGroup becomes the first of its expanded
   * targets, or null if it has none. Anything still not a NumberedTarget, such as PARALLELTARGET,
   * gives null.
   */
  default NumberedTarget calculateActualAcqTarget(Target target) {
    if ((target == null) || (target == NONE)) {
      return null;
    }
    if (target == SAME) {
      target = getObservationTarget();
      if (!(target instanceof NumberedTarget)) {
        return null;
      }
      assert (target != SAME);
    }
    if (target instanceof TargetGroup) {
      target = target.getTargetsExpandingTargetGroups().stream().findFirst().orElse(null);
    }
    if (target instanceof NumberedTarget) {
      return (NumberedTarget) target;
    }
    assert (target == null) || (target == PARALLELTARGET);
    return null;
  }

  /**
   * Null when the template has no observation yet, so callers need not check the observation
   * first.
   */
  default Target getObservationTarget() {
    if (getObservation() == null) {
      return null;
    }
    return getObservation().getTarget();
  }

  public JwstTargetAcqExposure getAcqExposure();
  public List<TinaField> getAcqProperties();

  @SuppressWarnings("rawtypes")
  JwstFilter getAcqFilter();

  /**
   * Returns an empty list when no target resolves, when acquisition is disabled, or when the
   * implementer has no aperture for the edge pointing. By default the edge pointing is null, so
   * the pointings are built from the acquisition offset alone.
   */
  default List<JwstPointing> getTargetAcqPointings(List<JwstPointing> junk) {
    if (getActualAcqTarget() == null || !hasTargetAcqEnabled()) {
      return Collections.emptyList();
    }

    JwstPointing edgePointing = getAcqSciencePointing(junk);
    SiafEntry exposureAperture = getAcqAperture(edgePointing);
    if (exposureAperture == null) {
      return Collections.emptyList();
    }

    JwstTargetAcqExposure mainExp = getAcqExposure();

    if (mainExp instanceof NirSpecTargetAcqExposure) {
      ((NirSpecTargetAcqExposure) mainExp).getAcqMsaConfiguration();
    }
    // getAcqDithers is called twice and must give the same list each time, with at least one
    // entry. The first dither becomes the single EXPLICIT pointing, and the rest become IMPLICIT
    // pointings in list order.
    return Stream.concat(
        Stream.of(createAcqPointing(edgePointing, getAcqDithers(exposureAperture).get(0), EXPLICIT)),
        getAcqDithers(exposureAperture).stream()
            .skip(1)
            .map(d -> createAcqPointing(edgePointing, d, IMPLICIT)))
        .collect(toList());
  }



  /**
   * Uses a zero dither, and looks up the aperture from the edge pointing through the overload
   * below.
   */
  public default JwstPointing createAcqPointing(JwstPointing edgePointing, PointingVisibility visibility) {
    return createAcqPointing(edgePointing, new Double(), visibility);
  }

  public default JwstPointing createAcqPointing(JwstPointing edgePointing, SiafEntry exposureAperture, PointingVisibility visibility) {
    return createAcqPointing(edgePointing, exposureAperture, new Double(), visibility);
  }

  /**
   * checkNotNull throws NullPointerException when the implementer returns no aperture for this
   * edge pointing.
   */
  public default JwstPointing createAcqPointing(JwstPointing edgePointing, Double dither, PointingVisibility visibility) {
    SiafEntry exposureAperture = getAcqAperture(edgePointing);
    checkNotNull(exposureAperture);
    return createAcqPointing(edgePointing, exposureAperture, dither, visibility);
  }

  /**
   * Create a target acquisition pointing using the given aperture and science pointing, with the dither added to
   * the pointing's slider offset.
   */
  public default JwstPointing createAcqPointing(JwstPointing edgePointing, SiafEntry exposureAperture, Double dither, PointingVisibility visibility) {
    // getAcqExposure must return a JwstExposureSpecification, or this cast throws
    // ClassCastException.
    JwstExposureSpecification mainExp = (JwstExposureSpecification) getAcqExposure();

    checkNotNull(exposureAperture);
    NumberedTarget target;
    Double baseOffset;
    Double sliderOffset;
    if (edgePointing == null) {
      // This is handling the situation where we are looking for the implicit acq pointing
      // without an edge pointing to couple with.
      target = getActualAcqTarget();
      baseOffset = getAcqOffset();
      sliderOffset = new Double();
    } else {
      target = edgePointing.getTarget();
      // This is a reference comparison. When the apertures differ, the edge aperture's reference
      // point is converted into the acquisition aperture's ideal frame and the edge base offset is
      // added, so both aim at the same place. The edge pointing's dither is dropped. Example:
      // vToIdl giving (1.5, -0.5) with an edge offset of (0.2, 0.1) yields a base offset of (1.7,
      // -0.4).
      if (exposureAperture != edgePointing.getAperture()) {
        SiafEntry edgeAperture = edgePointing.getAperture();
        Coords acqCoords = new Coords(edgeAperture.V2Ref, edgeAperture.V3Ref);
        Double baseOffsetTmp = exposureAperture.vToIdl(acqCoords);
        Double edgeOffset = edgePointing.getBaseOffset();
        baseOffset = new Double(baseOffsetTmp.x + edgeOffset.x, baseOffsetTmp.y + edgeOffset.y);
        sliderOffset = new Double(0, 0);
      } else {
        // With the same aperture, both offsets are copied, so the acquisition lands exactly where
        // the edge pointing does before the dither is added.
        baseOffset = edgePointing.getBaseOffset();
        sliderOffset = edgePointing.getDitherOffset();
      }
    }

    JwstPointing acqPointing = new JwstPointing(mainExp,
        0, 0, 0, 0,
        exposureAperture, target,
        baseOffset,
        new Double(sliderOffset.x + dither.x, sliderOffset.y + dither.y),
        VisitBreakingLevel.TARGET, PointingType.TARGET_ACQUISITION, visibility);

    // don't try to add an acquisition pointing to a non-visit
    if (edgePointing != null && edgePointing.getVisit() != null) {
      // The visit is attached before customizePointingForVisit, so the customization can see it.
      JwstVisit visit = edgePointing.getVisit();
      acqPointing.setVisit(visit);
      visit.customizePointingForVisit(acqPointing);
    }
    return acqPointing;
  }


  default JwstPointing getFirstTargetAcqPointing(List<JwstPointing> edgePointings) {
    List<JwstPointing> pointings = getTargetAcqPointings(edgePointings);
    return pointings.isEmpty() ? null : pointings.get(0);
  }

  /**
   * The result is immutable and holds the acquisition pointings first, then every edge pointing in
   * its original order.
   */
  default List<JwstPointing> interleaveAcqAndSciencePointings(List<JwstPointing> edgePointings) {
    ImmutableList.Builder<JwstPointing> builder = ImmutableList.builder();
    builder.addAll(getTargetAcqPointings(edgePointings));
    builder.addAll(edgePointings);
    return builder.build();
  }

  /**
   * Only the first science pointing is used, and only when the implementer opts in through
   * acqAtFirstSciencePointing(); otherwise this returns null.
   */
  default JwstPointing getAcqSciencePointing(List<JwstPointing> junk) {
    if (acqAtFirstSciencePointing() && junk != null && !junk.isEmpty()) {
      return junk.get(0);
    }
    return null;
  }

  // By default a single, zero dither.
  default List<Double> getAcqDithers(SiafEntry aperture) {
    return ImmutableList.of(new Double());
  }

  SiafEntry getAcqAperture(JwstPointing edgePointing);

  /**
   * Used as the base offset whenever no edge pointing is available.
   */
  default Double getAcqOffset() {
    return new Double(0, 0);
  }

  public default boolean acqAtFirstSciencePointing() {
    return false;
  }

  public boolean hasTargetAcqEnabled();

  public int getTargetLocateTime(JwstVisit visit, List<JwstPointing> junk);

  /** get the rounded SAM time needed to center the target. */
  public default int getCenteringSamTime() {
    // Because the edge pointing is null, this uses the actual acquisition target and
    // getAcqOffset(), and getAcqAperture(null) must return an aperture.
    JwstPointing acqPointing = createAcqPointing(null, EXPLICIT);
    // The ideal coordinates of the acq pointing less its base offset, so adding to x gives a dither
    // that far away in the same frame.
    Double centeringOverhead = acqPointing.getAperture().vToIdlPrecise(acqPointing.getV2V3());
    Double acqOffset = getAcqOffset();
    // The second pointing below adds the acquisition offset back as its base offset, so only the
    // dither moves it. Example: an ideal position of (0.5, 0) with an offset of (0.5, 0) leaves
    // (0, 0), and an FSM distance of 0.3 then makes the dither (3.0, 0).
    centeringOverhead.setLocation(centeringOverhead.x - acqOffset.x, centeringOverhead.y - acqOffset.y);
    centeringOverhead.x += JwstPrdManager.getInstance().getCurrentFSMDistance() * 10d;
    JwstPointing centeringOverheadPointing = createAcqPointing(null, centeringOverhead, EXPLICIT);
    // Math.round rounds to the nearest whole value before narrowing to int.
    return (int) Math.round(samTimeBetweenPointings(acqPointing, centeringOverheadPointing));
  }

  default void addTAcqTemplateDiagnostics(TinaField<? extends Target> tAcqTarget) {
    // Warns when the user picked a target that is not the first of the observation's expanded
    // targets. The match is by reference identity.
    addConstraint(new DiagnosticConstraint(TARGET_GROUP_ACQ_TO_NONFIRST, (Diagnosable) tAcqTarget) {
      @Override
      public boolean isDiagNeeded() {
        if (getObservation() == null) {
          return false;
        }
        return getObservation().getTargetsExpandingTargetGroups().stream().skip(1)
            .anyMatch(t -> t == getUserAcqTarget());
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    // Uses the resolved target, so a SAME or group choice that resolves to a background JwstTarget
    // also warns.
    addConstraint(new DiagnosticConstraint(ACQ_TO_BACKGROUND, (Diagnosable) tAcqTarget) {
      @Override
      public boolean isDiagNeeded() {
        NumberedTarget acqTarget = getActualAcqTarget();
        return acqTarget instanceof JwstTarget && ((JwstTarget) acqTarget).isBackgroundTarget();
      }

      @Override
      public Object[] getDiagStringArgs() {
        return null;
      }

      @Override
      public Severity getSeverity() {
        return Severity.WARNING;
      }
    });

    // The fields store the results of the last isDiagNeeded call, and getDiagStringArgs reads
    // them. That method is only meaningful after isDiagNeeded returned true, which also guarantees
    // that the observation is not null.
    addConstraint(new DiagnosticConstraint(TARGET_ACQ_DISTANCE, (Diagnosable) tAcqTarget, Severity.WARNING) {

      private Angle fWorstDistance;
      private Angle fApertureDistance;
      private Angle fTargetDistance;
      private List<Angle> fOkV3PAIntersect;
      private String fOkV3paMsg;

      @Override
      public Object[] getDiagStringArgs() {
        return new Object[]{
            fWorstDistance.inArcsecs(),
            getObservation().getSplittingDistance().inArcsecs(),
            fTargetDistance.inArcsecs(),
            fApertureDistance.inArcsecs(),
            fOkV3paMsg};
      }

      // Clears the previous evaluation so that stale distances or advice never carry over when a
      // check exits early.
      private void reset() {
        fWorstDistance = Angle.ZERO;
        fTargetDistance = Angle.ZERO;
        fApertureDistance = Angle.ZERO;
        fOkV3PAIntersect = ALL_ANGLES;
        fOkV3paMsg = "";
      }

      @Override
      public boolean isDiagNeeded() {
        reset();
        JwstObservation observation = getObservation();
        if (observation == null) {
          return false;
        }
        // we only care about the first target acq pointing.
        // MIRI observations are only checked when they use the MRS template.
        if ((observation.getInstrument() == MiriInstrument.getInstance())
            && !(observation.getTemplate() instanceof MiriMrsTemplate)) {
          return false;
        }
        // Only the first visit's first acquisition pointing is compared against the science
        // pointings.
        JwstVisit visit = observation.getFirstVisit();
        if (visit == null) {
          return false;
        }
        JwstPointing targetAcqPointing = visit.getFirstTargetAcqPointing();

        JwstPointing worstPointing = null;
        fWorstDistance = Angle.ZERO;
        if (targetAcqPointing == null) {
          return false;
        }
        Angle maxSplittingDistance = observation.getSplittingDistance();
        // Keeps the farthest science pointing at or beyond the splitting distance. Because the
        // test uses >=, a tie goes to the later pointing. Example: with a 10" limit and distances
        // of 8", 12" and 12", the third pointing is kept.
        for (JwstPointing pointing : observation.getPointings(JwstVisit::getSciencePointingsWithoutParallels)) {
          if (pointing == null) {
            continue;
          }
          Angle slewDistance = targetAcqPointing.getPointingDistance(pointing);
          if (slewDistance.isGreaterThanOrEqual(maxSplittingDistance) && slewDistance.isGreaterThanOrEqual(fWorstDistance)) {
            fWorstDistance = slewDistance;
            worstPointing = pointing;
          }
        }
        if (worstPointing == null) {
          return false;
        }

        // A null distance from the cache is shown as zero instead of failing.
        fTargetDistance = Optional.ofNullable(
            CoordsDistanceCache.distanceBetween(targetAcqPointing.getCoordsAtCommonEpoch(), worstPointing.getCoordsAtCommonEpoch()))
            .orElse(Angle.ZERO);
        fApertureDistance = Optional.ofNullable(
            CoordsDistanceCache.distanceBetween(targetAcqPointing.getV2V3(), worstPointing.getV2V3()))
            .orElse(Angle.ZERO);

        // now for the position advice.
        // no advice is given if any science pointing has no usable position angle range.
        for (JwstPointing science : observation.getPointings(JwstVisit::getSciencePointingsWithoutParallels)) {
          if (science == null) {
            continue;
          }
          List<Angle> intersectingRange = targetAcqPointing.distance().v3paRangeWithinDistanceLimit(science, maxSplittingDistance);
          if (intersectingRange == null) {
            fOkV3PAIntersect = null;
            break;
          }
          // simpleIntersection() is not intended to handle the full problem, but it's good enough for here.
          fOkV3PAIntersect = simpleIntersection(fOkV3PAIntersect, intersectingRange);
        }
        fOkV3paMsg = orientsHelpMessage(fOkV3PAIntersect);
        return true;
      }

      // Returns an empty message when there is no range or when the range is still ALL_ANGLES.
      // Otherwise the low end is rounded up and the high end down at three decimals, so 12.34561
      // becomes 12.346 and 45.6789 becomes 45.678.
      private String orientsHelpMessage(List<Angle> intersectingOrients) {
        String message = "";
        if (intersectingOrients == null) {
          return message;
        }

        if (ALL_ANGLES.equals(intersectingOrients)) {
          return message;
        }

        // we'll take the conservative route and round the PA values down and up for a PA range so that we don't
        // over advise to the point of having the advice create another diagnostic since it falls outside the range
        // we're advising about.
        BigDecimal.valueOf(5.5).setScale(3, RoundingMode.CEILING).doubleValue();
        double orientLow = intersectingOrients.get(0).inDegrees();
        double orientHigh = intersectingOrients.get(1).inDegrees();

        message = String.format("Setting a position angle for the observation will reduce the worst case slew.  If this observation " +
            "is restricted to %.3f to %.3f degrees V3PA, then all activities will be within the limit.  " +
            "APT requires you to specify this explicitly with the special requirement on this observation, " +
            "not via orient links with other observations.", round(orientLow, 3, RoundingMode.CEILING), round(orientHigh, 3, RoundingMode.FLOOR));

        return message;
      }

      // currently only used in the constraint where the position angles are determined.
      @Deprecated
      List<Angle> simpleIntersection(List<Angle> firstOrientRange, List<Angle> secondOrientRange) {
        // Takes the larger of the two lows and the smaller of the two highs. For example, [10, 80]
        // and [30, 120] give [30, 80]. Non-overlapping inputs give a low that is above the high.
        Angle low = Angle.max(firstOrientRange.get(0), secondOrientRange.get(0));
        Angle high = Angle.min(firstOrientRange.get(1), secondOrientRange.get(1));

        return Arrays.asList(low, high);
      }


      // BigDecimal.valueOf uses the double's shortest decimal form, so the rounding works on the
      // printed digits.
      double round(double initialValue, int decimalPlaces, RoundingMode roundingMethod) {
        return BigDecimal.valueOf(initialValue).setScale(decimalPlaces, roundingMethod).doubleValue();
      }
    });
  }
}
