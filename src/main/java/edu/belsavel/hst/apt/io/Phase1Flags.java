package edu.belsavel.hst.apt.io;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.hst.apt.model.Phase1Observation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Phase1Flags { 
    
	/**
	 * ImmutableMap keeps insertion order, so returned flag lists follow this order, and build()
	 * rejects duplicate keys. The target-of-opportunity tests compare with the literal on the
	 * left, so a null getTargetOfOpportunity value yields false.
	 */
	private static final Map<String, Predicate<Phase1Observation>> FLAG_PREDICATE_MAP =
			ImmutableMap.<String, Predicate<Phase1Observation>> builder()
			.put(Phase2RequirementsNames.ON_HOLD_FOR, wrapPredicate(Phase1Observation::getOnHold))
			.put(Phase2RequirementsNames.GROUP_WITHIN, wrapPredicate(Phase1Observation::getObservationsGroupedInTime))
			.put(Phase2RequirementsNames.SEQUENTIAL_WITHIN, wrapPredicate(Phase1Observation::getSequentialObservationsInTime))
			.put(Phase2RequirementsNames.ORIENT_FROM, wrapPredicate(Phase1Observation::getRelativeOrientLink))
			.put(Phase2RequirementsNames.SEQ_NON_INT, wrapPredicate(Phase1Observation::getNonInterruptibleSequentialObservations))
			.put(Phase2RequirementsNames.TOO_FLEX_DAY, wrapPredicate(obs -> "Yes (Flex Day)".equals(obs.getTargetOfOpportunity())))
			.put(Phase2RequirementsNames.TOO_NON_DISRUPTIVE, wrapPredicate(obs -> "Yes (Non Disruptive)".equals(obs.getTargetOfOpportunity())))
			.put(Phase2RequirementsNames.TOO_DISRUPTIVE, wrapPredicate(obs -> "Yes (Disruptive)".equals(obs.getTargetOfOpportunity())))
			.put(Phase2RequirementsNames.TOO_ULTRA_DISRUPTIVE, wrapPredicate(obs -> "Yes (Ultra Disruptive)".equals(obs.getTargetOfOpportunity())))
			.put(Phase2RequirementsNames.TOO_CARRY_OVER, wrapPredicate(Phase1Observation::isLongTermToo))
			.put(Phase2RequirementsNames.ORIENT, wrapPredicate(obs -> obs.getOrientRanges() != null && !obs.getOrientRanges().isEmpty()))
			.put(Phase2RequirementsNames.SAME_ORIENT, wrapPredicate(obs -> obs.getRequirements().getSameOrient()))
			.put(Phase2RequirementsNames.AFTER_BY, wrapPredicate(obs -> obs.getRequirements().getAfterObservation() != null))
			.put(Phase2RequirementsNames.BETWEEN, wrapPredicate(obs -> !obs.getRequirements().getBetweens().isEmpty()))
			.put(Phase2RequirementsNames.LOW_SKY, wrapPredicate(Phase1Observation::getSpikeLowSky))
			.put(Phase2RequirementsNames.SHADOW, wrapPredicate(obs -> obs.getRequirements().getShadow()))
			.put(Phase2RequirementsNames.PHASE, wrapPredicate(obs -> obs.getRequirements().getPhaseStart() != null && obs.getRequirements().getPhaseEnd() != null))
			.put(Phase2RequirementsNames.PAR_WITH, wrapPredicate(Phase1Observation::getCoordinatedParallel))
			.put(Phase2RequirementsNames.PURE_PARALLEL, wrapPredicate(Phase1Observation::getPureParallel))
			.put(Phase2RequirementsNames.CVZ, wrapPredicate(Phase1Observation::getCVZ))
			.build();

    // Returns SR flags that are turned on for at least one observation.
	static List<String> getActivePhase1SRFlags(final List<Phase1Observation> observations) {
		// Keeps a flag if any observation passes its test, so an empty list gives an empty result.
		// For example, if one observation has getCVZ true and all other tests return false or
		// null, the result is ["CVZ"].
		return FLAG_PREDICATE_MAP.entrySet()
				.stream()
				.filter(entry -> observations.stream().anyMatch(entry.getValue()))
				.map(Map.Entry::getKey)
				.collect(Collectors.toList());
	}

    public static boolean hasFlag(final Phase1Observation observation, final String flag) {
        // The assert runs only with assertions enabled; otherwise an unknown name makes get return
        // null and the test call throws NullPointerException.
        assert FLAG_PREDICATE_MAP.containsKey(flag);
        return FLAG_PREDICATE_MAP.get(flag).test(observation);
    }    

    private static <T> Predicate<T> wrapPredicate(final Function<T, Boolean> predicate) {
        // Only the final Boolean is guarded; a null met inside a lambda, such as from
        // getRequirements, still throws.
        return observation -> Optional.ofNullable(predicate.apply(observation)).orElse(false);
   }

}
