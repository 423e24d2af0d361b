/*
 * Builds one science pointing per pure parallel slot, but only when the observation has science
 * exposures. It walks the observation's map from prime visits to slot sets and builds each
 * pointing from the incoming builder with the slot's target, tile and dither numbers and zero
 * offsets. It returns these pointings directly and does not call runNextStage.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.Builder;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * defines pointings for pure parallels -- if any exposures are existing.
 * Note that if an exposure definition occurred prior to being placed in visits, the "correct" exposure will never be used
 */

public class PureParallelStage implements JwstPointingListStage {

	private final JwstObservation fObservation;

	PureParallelStage( JwstObservation observation ) {
	 	fObservation = observation;
		Cosi.completeInitialization( this, PureParallelStage.class );
	}

	@Override
	public List<JwstPointing> runStage(List<JwstPointingListStage> stages, VisitBreakingLevel visitBreakingLevel, JwstPointingListSink sink, Builder builderSoFar) {
		List<JwstPointing> result = new ArrayList<>();
		// With no science exposures, the result stays empty and no slots are read.
		if ( !fObservation.getScienceExposures().isEmpty() ) {

			// The first science exposure is used for every slot's pointing.
			JwstExposureSpecification arbitrary_primary_exposure = fObservation.getScienceExposures().get(0);
			Map< PureParallelSlotServer.PrimeVisit, Set< PureParallelSlotServer.PureParallelSlot > > pp_map = fObservation.getPureParallelVisitSlotMap();

			for ( PureParallelSlotServer.PrimeVisit prime_visit : pp_map.keySet() ) {
				Set< PureParallelSlotServer.PureParallelSlot > slots = pp_map.get( prime_visit );


				// Reset for each prime visit, so only the first slot in a visit breaks at
				// PRIME_VISIT.
				VisitBreakingLevel visitBreakingLevelInPrimeVisit = VisitBreakingLevel.PRIME_VISIT;

				for( PureParallelSlotServer.PureParallelSlot slot : slots ) {
					JwstPointing new_pori = builderSoFar.addExposure( 1,  arbitrary_primary_exposure)
										   .addTarget( slot.target_order_number, null )
										   .addTile( new JwstMosaicTile( new Point2D.Double(0d,0d), slot.mosaic_tile_order_number ) ) //TODO - do tile placeholders even work?
										   .build( slot.dither_point_index, new Point2D.Double(0d, 0d), new Point2D.Double( 0d, 0d), visitBreakingLevelInPrimeVisit, PointingType.SCIENCE, JwstPointing.PointingVisibility.EXPLICIT );


					// The slot is attached only after build, since build returns the finished
					// pointing.
					new_pori.setPureParallelSlot( slot );

					result.add( new_pori );
					// A prime visit with three slots yields the levels PRIME_VISIT, NONE, NONE.
					visitBreakingLevelInPrimeVisit = VisitBreakingLevel.NONE;
				}
			}

		}
		return result;
	}

}
