package edu.belsavel.jwst.apt.io;
import edu.belsavel.jwst.apt.jaxb.JaxbAfterObsRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbBetweenType;
import edu.belsavel.jwst.apt.jaxb.JaxbGroupWithinRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbGuideStarIDType;
import edu.belsavel.jwst.apt.jaxb.JaxbLinkingRequirementsType;
import edu.belsavel.jwst.apt.jaxb.JaxbMosaicParametersType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientFromRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbOrientRangeType;
import edu.belsavel.jwst.apt.jaxb.JaxbSameOrientRequirementType;
import edu.belsavel.jwst.apt.jaxb.JaxbSimpleSRType;
import edu.belsavel.jwst.apt.jaxb.JaxbSpecialRequirementsType;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundNoiseRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.NoParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.NonInterruptibleRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SequenceVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import gov.nasa.gsfc.util.MessageLogger;
import java.util.ArrayList;
import java.util.List;

/**
 * Static converters between the JAXB proposal-file types and the JWST data model. The
 * convertToJaxb methods build file elements for writing, and the convertToDm methods fill model
 * objects when reading. Each pair must map the same fields in the same direction, or a save
 * followed by a load will not give back the same model.
 */
public class JwstProposalFile {

  /**
   * A null source adds no links. Each link element in the file becomes its own requirement added
   * to the target container.
   */
  public static void convertToDm(JaxbLinkingRequirementsType source, JwstLinkContainer target) {
    if (source != null) {
      // On Hold For links are never converted. One warning is logged however many such links there
      // are.
      if (!source.getOnHoldFor().isEmpty()) {
        MessageLogger.getInstance().writeWarning(null, "Deprecated On Hold For link found in the proposal file: it will be ignored");
      }
      for (JaxbGroupWithinRequirementType jaxbGroupWithin : source.getGroupWithin()) {
        GroupWithinLinkRequirement groupWithinLink = new GroupWithinLinkRequirement();
        convertToDm(jaxbGroupWithin, groupWithinLink);
        target.addLink(groupWithinLink);
      }
      for (JaxbAfterObsRequirementType jaxbAfterObs : source.getAfterObservation()) {
        AfterObservationLinkRequirement afterLink = new AfterObservationLinkRequirement();
        convertToDm(jaxbAfterObs, afterLink);
        target.addLink(afterLink);
      }
      for (JaxbOrientFromRequirementType jaxbOrientFrom : source.getOrientFrom()) {
        OrientFromLinkRequirement orientFromLink = new OrientFromLinkRequirement();
        convertToDm(jaxbOrientFrom, orientFromLink);
        target.addLink(orientFromLink);
      }
      for (JaxbSameOrientRequirementType sameOrient : source.getSameOrient()) {
        SameOrientLinkRequirement sameOrientLink = new SameOrientLinkRequirement();
        convertToDm(sameOrient, sameOrientLink);
        target.addLink(sameOrientLink);
      }
    }
  }

  public static JaxbGroupWithinRequirementType convertToJaxb(GroupWithinLinkRequirement source) {
    JaxbGroupWithinRequirementType target = new JaxbGroupWithinRequirementType();
    target.setTime(source.getIntervalAsString());
    target.setMode(source.getModeAsString());
    // When the model has no observation list, no observation element is written at all, rather
    // than an empty one.
    if (source.getObservations() != null) {
      List<String> observationsList = new ArrayList<>();
      for (JwstObservation so : source.getObservations()) {
        observationsList.add(so.toString());
      }
      target.setObservation(observationsList);
    }
    return target;
  }

  public static void convertToDm(JaxbGroupWithinRequirementType source, GroupWithinLinkRequirement target) {
    if (source != null) {
      String modeString = source.getMode();
      // A file without a mode attribute is read as "Group".
      target.setModeFromString(modeString == null ? "Group" : modeString);
      target.setIntervalFromString(source.getTime());
      for (String obsString : source.getObservation()) {
        target.addObservationFromString(obsString);
      }
    }
  }

  public static JaxbAfterObsRequirementType convertToJaxb(AfterObservationLinkRequirement source) {
    JaxbAfterObsRequirementType target = new JaxbAfterObsRequirementType();
    target.setMinInterval(source.getMinIntervalAsString());
    target.setMaxInterval(source.getMaxIntervalAsString());
    // The names are swapped on purpose: the file's primaryObs is the model's second observation,
    // and afterObs is the first observation it must follow. The reader at 124-128 applies the same
    // mapping, so the two must be changed together.
    target.setPrimaryObs(source.getSecondObsAsString());
    target.setAfterObs(source.getFirstObsAsString());
    return target;
  }

  public static void convertToDm(JaxbAfterObsRequirementType source, AfterObservationLinkRequirement target) {
    if (source != null) {
      // An attribute missing from the file leaves the target's current value in place instead of
      // setting it to null.
      if (source.getMinInterval() != null) {
        target.setMinInterval(source.getMinInterval());
      }
      if (source.getMaxInterval() != null) {
        target.setMaxInterval(source.getMaxInterval());
      }
      // The mapping is mirrored from convertToJaxb: primaryObs becomes the second observation and
      // afterObs the first.
      if (source.getPrimaryObs() != null) {
        target.setSecondObs(source.getPrimaryObs());
      }
      if (source.getAfterObs() != null) {
        target.setFirstObs(source.getAfterObs());
      }
    }
  }

  public static JaxbOrientFromRequirementType convertToJaxb(OrientFromLinkRequirement source) {
    JaxbOrientFromRequirementType target = new JaxbOrientFromRequirementType();
    target.setMinAngle(source.getMinAngleAsString());
    target.setMaxAngle(source.getMaxAngleAsString());
    target.setMode(source.getMode());
    // The oriented observation is written as primaryObs and the reference observation as
    // orientFromObs. The reader at 152-156 reverses this.
    target.setPrimaryObs(source.getOrientedObsAsString());
    target.setOrientFromObs(source.getReferenceObsAsString());
    return target;
  }

  public static void convertToDm(JaxbOrientFromRequirementType source, OrientFromLinkRequirement target) {
    if (source != null) {
      if (source.getMinAngle() != null) {
        target.setMinAngle(source.getMinAngle());
      }
      if (source.getMaxAngle() != null) {
        target.setMaxAngle(source.getMaxAngle());
      }
      // Unlike the fields around it, mode is copied even when null.
      target.setMode(source.getMode());
      if (source.getPrimaryObs() != null) {
        target.setOrientedObs(source.getPrimaryObs());
      }
      if (source.getOrientFromObs() != null) {
        target.setReferenceObs(source.getOrientFromObs());
      }
    }
  }

  public static JaxbSameOrientRequirementType convertToJaxb(SameOrientLinkRequirement source) {
    JaxbSameOrientRequirementType target = new JaxbSameOrientRequirementType();
    target.setMode(source.getMode());
    List<String> listObservations = new ArrayList<>();
    for (JwstObservation obs : source.getObservations()) {
      listObservations.add(obs.toString());
    }
    target.setObservation(listObservations);
    return target;
  }

  public static void convertToDm(JaxbSameOrientRequirementType source, SameOrientLinkRequirement target) {
    if (source != null) {
      target.setMode(source.getMode());
      target.setObservationsFromStrings(source.getObservation());
    }
  }

  public static JaxbSpecialRequirementsType convertToJaxb(JwstSpecialRequirementContainer source) {
    JaxbSpecialRequirementsType target = new JaxbSpecialRequirementsType();
    // One shared empty element serves as the presence marker for every flag-style requirement. The
    // reader only checks these elements for non-null, so they carry no content.
    JaxbSimpleSRType emptyTypeInstance = new JaxbSimpleSRType();
    // Betweens and PA ranges may occur more than once, so they are gathered here as lists. The
    // loop below skips them so they are not written twice.
    List<BetweenRequirement> betweens = source.getChildren(BetweenRequirement.class);
    if (!betweens.isEmpty()) {
      List<JaxbBetweenType> targetBetweens = new ArrayList<>();
      for (BetweenRequirement sourceBetween : betweens) {
        targetBetweens.add(convertToJaxb(sourceBetween));
      }
      target.setBetween(targetBetweens);
    }
    List<JwstPaRangeRequirement> paRanges = source.getChildren(JwstPaRangeRequirement.class);
    if (!paRanges.isEmpty()) {
      List<JaxbOrientRangeType> targetPaRanges = new ArrayList<>();
      for (JwstPaRangeRequirement sourcePaRange : paRanges) {
        targetPaRanges.add(convertToJaxb(sourcePaRange));
      }
      target.setOrientRange(targetPaRanges);
    }
    // This returns every special requirement, including the betweens and ranges handled above.
    // Each single-valued type uses a setter, so if one type appears twice, the last one wins.
    List<JwstSpecialRequirement> specialRequirements = source.getChildren(JwstSpecialRequirement.class);
    for (JwstSpecialRequirement sr : specialRequirements) {
      if (sr instanceof AfterRequirement) {
        target.setAfter(((AfterRequirement) sr).getValueAsString());
      } else if (sr instanceof BeforeRequirement) {
        target.setBefore(((BeforeRequirement) sr).getValueAsString());
      } else if (sr instanceof BetweenRequirement) {
        // Do nothing, because betweens have been converted previously
      } else if (sr instanceof PhaseRequirement) {
        JaxbSpecialRequirementsType.PeriodZeroPhase periodZeroPhase = convertToJaxb((PhaseRequirement)sr);
        target.setPeriodZeroPhase(periodZeroPhase);
      } else if (sr instanceof JwstPaRangeRequirement) {
        // Do nothing, because ranges have been converted previously
      } else if (sr instanceof PcsModeRequirement) {
        target.setPcsMode(((PcsModeRequirement) sr).getValueAsString());
      } else if (sr instanceof OffsetRequirement) {
        OffsetRequirement osr = (OffsetRequirement) sr;
        JaxbSpecialRequirementsType.Offset jaxbOffset = new JaxbSpecialRequirementsType.Offset();
        // An axis with no value is left out of the offset element. The reader at 308-312 turns a
        // missing axis back into null.
        if (osr.getX() != null) {
          jaxbOffset.setXvalue(osr.getXAsString());
        }
        if (osr.getY() != null) {
          jaxbOffset.setYvalue(osr.getYAsString());
        }
        target.setOffset(jaxbOffset);
      } else if (sr instanceof NonInterruptibleRequirement) {
        target.setNonInterruptible(emptyTypeInstance);
      } else if (sr instanceof NoParallelRequirement) {
        target.setNoParallel(emptyTypeInstance);
      } else if (sr instanceof ParallelRequirement) {
        ParallelRequirement psr = (ParallelRequirement) sr;
        JaxbSpecialRequirementsType.Parallel jaxbParallel = new JaxbSpecialRequirementsType.Parallel();
        jaxbParallel.setMinIterations(psr.getMinIterationsAsString());
        jaxbParallel.setMaxIterations(psr.getMaxIterationsAsString());
        jaxbParallel.setMinSeparation(psr.getMinSeparationAsString());
        target.setParallel(jaxbParallel);
      } else if (sr instanceof RealtimeRequirement) {
        target.setRealtime(emptyTypeInstance);
      } else if (sr instanceof OnHoldRequirement) {
        target.setOnHold(((OnHoldRequirement) sr).getValueAsString());
      } else if (sr instanceof SequenceVisitsRequirement) {
        target.setSequenceVisits(emptyTypeInstance);
      } else if (sr instanceof WavefrontSensingRequirement) {
        target.setWavefrontSensing(emptyTypeInstance);
      } else if (sr instanceof GuideStarIdRequirement) {
        GuideStarIdRequirement gsir = (GuideStarIdRequirement) sr;
        JaxbGuideStarIDType jaxbGuideStar = new JaxbGuideStarIDType();
        jaxbGuideStar.setGuideStar(gsir.getGuideStarAsString());
        if (gsir.getGuider() != null) {
          jaxbGuideStar.setGuider(gsir.getGuiderAsString());
        }
        target.setGuideStarID(jaxbGuideStar);
      } else if (sr instanceof TargetOfOpportunityRequirement) {
        target.setTargetOfOpportunity(((TargetOfOpportunityRequirement) sr).getTimeAsString());
      } else if (sr instanceof BackgroundNoiseRequirement) {
        target.setBackgroundNoise(((BackgroundNoiseRequirement) sr).getValueAsString());
      } else if (sr instanceof GroupVisitsWithinRequirement) {
        target.setGroupVisitsWithin(((GroupVisitsWithinRequirement) sr).getValueAsString());
      } else if (sr instanceof SamePAVisitsRequirement) {
        target.setSamePAVisits(emptyTypeInstance);
      } else if (sr instanceof SpecialCommandingRequirement) {
        target.setSpecialCommanding(((SpecialCommandingRequirement) sr).getValueAsString());
      } else if (sr instanceof DmsPriorityRequirement) {
        target.setDmsPriority(((DmsPriorityRequirement) sr).getValueAsString());
      } else if (sr instanceof RequiredObservationRequirement) {
        target.setRequired(emptyTypeInstance);
      } else {
        // This only fires when assertions are enabled. Without them, an unhandled requirement type
        // is quietly left out of the file.
        assert false : "Add implementation to JwstProposalFile.convertToJaxb(JwstSpecialRequirementContainer) for " + sr.getClass();
      }
    }
    return target;
  }

  public static void convertToDm(JaxbSpecialRequirementsType source, JwstSpecialRequirementContainer target) {
    if (source != null) {
      if (source.getAfter() != null) {
        target.addRequirement(new AfterRequirement(source.getAfter()));
      }
      if (source.getBefore() != null) {
        target.addRequirement(new BeforeRequirement(source.getBefore()));
      }
      if (source.getBetween() != null) {
        for (JaxbBetweenType jaxbBetween : source.getBetween()) {
          BetweenRequirement between = new BetweenRequirement();
          convertToDm(jaxbBetween, between);
          // The between is filled in before it is added. The PA range below is added first and
          // filled in afterwards.
          target.add(between, true);
        }
      }
      if (source.getPeriodZeroPhase() != null){
    	    PhaseRequirement phaseRequirement = new PhaseRequirement();
    	    convertToDm(source.getPeriodZeroPhase(), phaseRequirement);
    	    target.addRequirement(phaseRequirement);
      }
      if (source.getOrientRange() != null) {
        for (JaxbOrientRangeType jaxbPaRange : source.getOrientRange()) {
          JwstPaRangeRequirement paRange = new JwstPaRangeRequirement();
          target.add(paRange, true);
          convertToDm(jaxbPaRange, paRange);
        }
      }
      if (source.getPcsMode() != null) {
        PcsModeRequirement pcsModeRequirement = new PcsModeRequirement();
        pcsModeRequirement.setValueFromString(source.getPcsMode());
        target.addRequirement(pcsModeRequirement);
      }
      if (source.getOffset() != null) {
        String xval = source.getOffset().getXvalue();
        String yval = source.getOffset().getYvalue();
        Angle xAngle = null;
        Angle yAngle = null;
        if (xval != null) {
          // Offsets are stored in the file as plain arcsecond numbers. A value that is not a
          // number makes Double.valueOf throw NumberFormatException, which ends the whole
          // conversion.
          xAngle = new Angle(Double.valueOf(xval), AngleUnits.ARCSECS);
        }
        if (yval != null) {
          yAngle = new Angle(Double.valueOf(yval), AngleUnits.ARCSECS);
        }
        target.addRequirement(new OffsetRequirement(xAngle, yAngle));
      }
      if (source.getNonInterruptible() != null) {
        target.addRequirement(new NonInterruptibleRequirement());
      }
      if (source.getNoParallel() != null) {
        target.addRequirement(new NoParallelRequirement());
      }
      if (source.getParallel() != null) {
        JaxbSpecialRequirementsType.Parallel parallel = source.getParallel();
        target.addRequirement(new ParallelRequirement(parallel.getMinIterations(), parallel.getMaxIterations(), parallel.getMinSeparation()));
      }
      if (source.getRealtime() != null) {
        target.addRequirement(new RealtimeRequirement());
      }
      if (source.getOnHold() != null) {
        target.addRequirement(new OnHoldRequirement(source.getOnHold()));
      }
      if (source.getSequenceVisits() != null) {
        target.addRequirement(new SequenceVisitsRequirement());
      }
      if (source.getWavefrontSensing() != null) {
        target.addRequirement(new WavefrontSensingRequirement());
      }
      if (source.getRequired() != null) {
        target.addRequirement(new RequiredObservationRequirement());
      }
      if (source.getGuideStarID() != null) {
        String guider = source.getGuideStarID().getGuider();
        String guideStar = source.getGuideStarID().getGuideStar();
    	  // The guider is optional. The two-argument constructor is used only when the file names
    	  // one.
    	  if (guider == null) {
    		  target.addRequirement(new GuideStarIdRequirement(guideStar));
    	  } else { 
    		  target.addRequirement(new GuideStarIdRequirement(guideStar, guider));
    	  }
      }
      if (source.getTargetOfOpportunity() != null) {
        target.addRequirement(new TargetOfOpportunityRequirement(source.getTargetOfOpportunity()));
      }
      if (source.getBackgroundNoise() != null) {
        target.addRequirement(new BackgroundNoiseRequirement(source.getBackgroundNoise()));
      }
      if (source.getGroupVisitsWithin() != null) {
        // On reading, group-visits-within is stored as a duration on the container instead of
        // being added as a requirement. The writer at 255 still expects to find a
        // GroupVisitsWithinRequirement child.
        target.setGroupVisitsWithinDuration(source.getGroupVisitsWithin());
      }
      if (source.getSpecialCommanding() != null) {
        target.addRequirement(new SpecialCommandingRequirement(source.getSpecialCommanding()));
      }
      if (source.getDmsPriority() != null) {
        target.addRequirement(new DmsPriorityRequirement(source.getDmsPriority()));
      }
    }
  }

  public static JaxbSpecialRequirementsType.PeriodZeroPhase convertToJaxb(PhaseRequirement source) {
	JaxbSpecialRequirementsType.PeriodZeroPhase target = new JaxbSpecialRequirementsType.PeriodZeroPhase();
    target.setPeriod(source.getPeriodAsString());
    target.setPhaseStart(source.getPhaseStartAsString());
    target.setPhaseEnd(source.getPhaseEndAsString());
    target.setZeroPhase(source.getZeroPhaseAsString());
    return target;
  }

  /**
   * Unlike the other readers, this method does not check for a null source. The call at 288 is
   * guarded by the null check at 286.
   */
  public static void convertToDm(JaxbSpecialRequirementsType.PeriodZeroPhase source, PhaseRequirement target) {
	    target.setPeriod(source.getPeriod());
	    target.setPhaseStart(source.getPhaseStart());
	    target.setPhaseEnd(source.getPhaseEnd());
	    target.setZeroPhase(source.getZeroPhase());
  }
  
  /**
   * Each mosaic field is written through its serialization-string getter, not its display form.
   */
  public static JaxbMosaicParametersType convertToJaxb(JwstMosaic mosaic) {
    JaxbMosaicParametersType target = new JaxbMosaicParametersType();
    target.setRows(mosaic.getRowsAsSerializationString());
    target.setColumns(mosaic.getColsAsSerializationString());
    target.setRowOverlapPercent(mosaic.getRowOverlapAsSerializationString());
    target.setColumnOverlapPercent(mosaic.getColOverlapAsSerializationString());
    target.setSkewDegreesX(mosaic.getSkewXAsSerializationString());
    target.setSkewDegreesY(mosaic.getSkewYAsSerializationString());
    return target;
}
}
