package edu.belsavel.jwst.apt.io;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheStats;
import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.utilities.Either;
import edu.belsavel.jwst.PCG;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.msa.model.MsaPointingAndOrient;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGDvaResult;
import edu.belsavel.pcg.model.PCGOrientationWindow;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingAngleList;
import edu.belsavel.pcg.model.PCGPointingStarListResult;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A cache-enabled client for calls to the PCG.
 * <p>
 * The PCG is invoked for a set of "Pointings" (really Pointing + Orient pairs).
 * <p>
 * The guide star list returned by the PCG for each pointing is cached.
 * <p>
 * Uses the Guava Cache.
 */
public class PcgCachingClient {
	
	/**
	 * Shared by all proposals in the process and keyed only by pointing and orient, so a cached
	 * list is reused even when the proposal or scheduling window differs. Beyond 1000 entries
	 * Guava evicts older entries.
	 */
	private static final Cache<PointingAndOrient, PCGStarList> cache = CacheBuilder.newBuilder()
			.recordStats()
			.maximumSize(1000)
			.build(); // TODO figure out what the eviction of the cache looks like.
	
	
	public static CacheStats cacheStats() { return cache.stats(); }
	

	/**
	 * Returns false if the Orient has zero guidestars available per PCG.
	 *
	 * If the orient exists in the current guidestar cache, immediately
	 * returns based on that state.  Otherwise, triggers a PCG recalculation to determine
	 * the guide star availability for this Orient.
	 */
	public static boolean hasGuideStars(Integer aProposalId, Date aSchedulingStart, Date aSchedulingEnd, PointingAndOrient aOrient) {
		// Wraps the single orient in a list so it goes through the same cache-fill-then-filter
		// path as the list overload.
		return !PcgCachingClient.removePointingsWithoutGuideStars(aProposalId, aSchedulingStart, aSchedulingEnd, ImmutableList.of(aOrient)).isEmpty();
	}

	/**
	 * Returns the subset of input Pointings that all have guide stars.
	 * <p>
	 * Ensures all pointings have already had their guide stars calculated before calling {@link #hasGuideStars(PointingAndOrient)}.
	 */
	public static List<PointingAndOrient> hasGuideStars(Integer aProposalId, Date aSchedulingStart, Date aSchedulingEnd, List<PointingAndOrient> aOrients) {
		return PcgCachingClient.removePointingsWithoutGuideStars(aProposalId, aSchedulingStart, aSchedulingEnd, aOrients);
	}

	/**
	 * Populate the guide star cache for the supplied Orients by calling PCG, then return the subset of orients that
	 * have 1 or more guide stars.
	 */
	static List<PointingAndOrient> removePointingsWithoutGuideStars(Integer aProposalId, Date aSchedulingStart, Date aSchedulingEnd, List<PointingAndOrient> aOrients) {
		
		// Get all the guide star lists for each pointing in the list
		computeGuideStarsForPointingsRev2(aProposalId, aSchedulingStart, aSchedulingEnd, aOrients.stream().filter((o) -> cache.getIfPresent(o) == null).collect(Collectors.toList()));
		
		// Actually filter on the lists
		return aOrients
				.stream()
				.filter(PcgCachingClient::hasGuideStars)
				.toList();
	}

	/**
	 * Returns true if aOrient is not in the guide star cache,
	 * or if its cached list has a non-zero number of guide stars.
	 */
	private static boolean hasGuideStars(PointingAndOrient aOrient) {
		// Absence from the cache counts as having guide stars. Only a cached empty list removes an
		// orient.
		PCGStarList cachedList = cache.getIfPresent(aOrient);
		return cachedList == null || !cachedList.getStar().isEmpty();
	}
	
	/**
	 * Call PCG Rev2 with a list of pointing and orients and cache the resulting guide star lists.
	 */
	private static void computeGuideStarsForPointingsRev2(Integer aProposalId, Date aScheduleStart, Date aScheduleEnd, List<PointingAndOrient> aOrients) {
		// With PCG disabled nothing is cached, so every orient passes the guide star check.
		if (PCG.isEnabled()) {
			PCGPointingAngleList pointings = PcgFactory.makePCGPointingAngleList(aOrients.stream().map(o -> new MsaPointingAndOrientAdapter(o)).collect(Collectors.toList()));
			PCGParameters params = PcgFactory.makePCGParameters(aProposalId, aScheduleStart, aScheduleEnd, false);
			try {
				PCGPointingStarListResult result = PcgNetworkClient.computeGuideStarsForPointingsRev2(pointings, params);
				if (result != null) {
					final var stars = result.getStars();
					if (stars != null) {
						for (PCGPointing pcgPointing : stars.getPointing()) {
							int i = pcgPointing.getPointingSequenceNumber();
							// The returned sequence number indexes both aOrients and the result's
							// star lists, so results must come back in the same order the
							// pointings were sent.
							cache.put(aOrients.get(i), stars.getStars().get(i));
						}
					}
					else if (result.getDiagnostic() != null) {
						// A diagnostic without stars is raised as an unchecked exception to the
						// caller, while a PcgException below is only printed and the call returns
						// normally.
						throw new RuntimeException(result.getDiagnostic().getBody());
					}
				}
			}
			catch (PcgException ex) {
				ex.printStackTrace(); // TODO Figure out how we want to log and/or display errors
			}
		}
	}

	private static Either<Angle, Exception> calculateTheta(JwstProposalSpecification aProp, Coords aCoords, Angle angleRange) {
		// theta is the DVA component used to compute the angle availability.
		if (PCG.isEnabled() && (aCoords != null) && (angleRange != null)) {
			try {
				PCGAngle rangeAngle = PcgFactory.makePCGAngle(angleRange.inDegrees());

				// Generate a planning window with a single point centered at the given coordinate.
				PCGParameters params = PcgFactory.makePCGParameters(aProp.getProposalIDAsInteger(), aProp.getSchedulingStart(), aProp.getSchedulingEnd(), false);
				PCGPointing pointing = new PCGPointing();
				// A fixed ID and V2/V3 of zero make this a single pointing used only to get the
				// DVA orientation window for the coordinate.
				pointing.setID("00001:001");
				pointing.setRa(PcgFactory.makePCGAngle(aCoords.ra().inDegrees()));
				pointing.setDec(PcgFactory.makePCGAngle(aCoords.dec().inDegrees()));
				pointing.setV2(PcgFactory.makePCGAngle(0.));
				pointing.setV3(PcgFactory.makePCGAngle(0.));

				PCGDvaResult result = PcgNetworkClient.computeDvaComponentsRev2(pointing, params, rangeAngle);
				if (result != null) {

					var components = result.getDva();
					if (components != null) {

						List<PCGOrientationWindow> orients = components.getWindow();
						// Only the first orientation window is used. Its result is the midpoint
						// of the shorter arc between the start and end angles, e.g. 10 and 30 (or
						// 30 and 10) give 20 degrees, and 350 and 10 give 0, wrapping at 360.
						if (!orients.isEmpty()) {
							final PCGAngle startOrient = orients.get(0).getStart().getJwstTargetAngle();
							final PCGAngle endOrient = orients.get(0).getEnd().getJwstTargetAngle();
							double startValue = startOrient.getValue();
							double endValue = endOrient.getValue();
							if (Math.abs(endValue - startValue) > 180.) {
								if (endValue < startValue) {
									endValue += 360.;
								} else {
									startValue += 360.;
								}
							}
							final Angle midOrient = Angle.degrees(((startValue + endValue) / 2) % 360.);
							return Either.left(midOrient);
						}
					} else if (result.getDiagnostic() != null) {
						return Either.right(new Exception(result.getDiagnostic().getBody()));
					}
				}
			} catch (PcgException ex) {
				return Either.right(ex);
			}
		}

		// A disabled PCG, missing inputs, an empty window list or a null result all return a left
		// null, not an error.
		return Either.left(null);
	}

	public static AngleAvailabilityService newService (JwstProposalSpecification aProp) {
		assert(aProp != null);
		return new AngleAvailabilityService() {

			@Override
			public boolean isEnabled() {
				return PCG.isThetaEnabled();
			}

			@Override
			public Either<Angle, Exception> calculateTheta(Coords aCoords, Angle aAngleRange) {
				return PcgCachingClient.calculateTheta(aProp, aCoords, aAngleRange);
			}
		};
	}

	
	private static class MsaPointingAndOrientAdapter implements MsaPointingAndOrient {
		final PointingAndOrient delegate;
		private MsaPointingAndOrientAdapter(final PointingAndOrient aPao) {
			delegate = aPao;
		}
		@Override public Angle getRa() { return delegate.getRa(); }
		@Override public Angle getDec() { return delegate.getDec();	}
		/**
		 * V2, V3 and aperture name always come from the MSA reference, whatever instrument the
		 * wrapped pointing belongs to. Only RA, Dec and V3PA come from it.
		 */
		@Override public Angle getV2() { return MSA.getInstance().getReferenceCoords().v2(); }
		@Override public Angle getV3() { return MSA.getInstance().getReferenceCoords().v3(); }
		@Override public Angle getV3Pa() { return delegate.getV3Pa(); }
		@Override public String getApertureName() { return MSA.getInstance().getAperture().getApertureName(); }
	}
	
}
