/*
 * Declares a remote service that returns, for a parallel program, the pure parallel slots left
 * free by prime visits, along with the two serializable value types it sends. Each
 * PureParallelSlot points back to its PrimeVisit. The visit gathers slots through addSlot into its
 * own list, so a client can rebuild the grouping of slots by visit after receiving them. A
 * PrimeVisit's identity rests on its visit id alone. A slot's identity covers every value it holds
 * plus its visit's id. Neither equality looks at the visit's slot list.
 */
package edu.belsavel.apt.jwst;

import edu.belsavel.apt.AptRemote;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Server of the pure parallel slots that the visits of prime programs leave free for a parallel
 * program.
 */
public interface PureParallelSlotServer extends AptRemote {

    /**
     * The slots open to the given program; null when the lookup failed.
     */
    Collection<PureParallelSlot> findPureParallelSlots(int iProgramId) throws RemoteException;

    /**
     * A prime visit that offers pure parallel slots. Two prime visits are equal when they have the
     * same visit id.
     */
    class PrimeVisit implements Serializable {

        /**
         * Both ends of a remote call must agree on this value to deserialize a visit.
         */
        private static final long serialVersionUID = 1L;

        public final int program;
        public final int observation;
        public final int visit;
        public final String visit_id;
        public final String prime_si;
        public final String serial_si;
        public final String parallel_si;
        public final int number_of_scas;
        /** Data volume of the prime visit (MB). */
        public final double data_volume;
        public final int scheduling_duration;
        public final int slew_duration;
        public final StatusServer.JwstVisitStatus status;
        /** Ids of the visits that must have the same orient as this one. */
        public final Set<String> sameOrientWith;
        /** The slots of this visit, as the client received them. */
        public final List<PureParallelSlot> slots = new ArrayList<>();
        /**
         * The pointing is kept as float. latitude() widens it to double before the trigonometry,
         * so its results carry only the precision of the float input.
         */
        private final float fRa;
        private final float fDec;

        public PrimeVisit(int program, int observation, int visit, String visit_id, String prime_si, String serial_si,
                          String parallel_si, int number_of_scas, double data_volume, int scheduling_duration,
                          int slew_duration, StatusServer.JwstVisitStatus status, Set<String> sameOrientWith,
                          float ra, float dec) {
            this.program = program;
            this.observation = observation;
            this.visit = visit;
            this.visit_id = visit_id;
            this.prime_si = prime_si;
            this.serial_si = serial_si;
            this.parallel_si = parallel_si;
            this.number_of_scas = number_of_scas;
            this.data_volume = data_volume;
            this.scheduling_duration = scheduling_duration;
            this.slew_duration = slew_duration;
            this.status = status;
            this.sameOrientWith = sameOrientWith;
            fRa = ra;
            fDec = dec;
        }

        /**
         * Only appends. A slot added twice appears twice, and the slot's own visit field is not
         * checked against this visit.
         */
        public void addSlot(PureParallelSlot slot) {
            slots.add(slot);
        }

        /** J2000 right ascension of the prime pointing (degrees). */
        public float getRa() {
            return fRa;
        }

        /** J2000 declination of the prime pointing (degrees). */
        public float getDec() {
            return fDec;
        }

        /** Galactic latitude of the prime pointing (degrees). */
        public float getGalacticLatitude() {
            // J2000 direction of the north galactic pole and the pole's RA/Dec (degrees)
            return latitude(192.85948, 27.12825);
        }

        /** Ecliptic latitude of the prime pointing (degrees), J2000 mean obliquity. */
        public float getEclipticLatitude() {
            return latitude(270.0, 90.0 - 23.4392911);
        }

        /** Latitude in the frame whose pole lies at the given J2000 RA and Dec. */
        private float latitude(double poleRa, double poleDec) {
            double ra = Math.toRadians(fRa);
            double dec = Math.toRadians(fDec);
            double pRa = Math.toRadians(poleRa);
            double pDec = Math.toRadians(poleDec);
            // This is the spherical law of cosines: the sine of the latitude is the cosine of the
            // angle between the pointing and the pole. For example, a pointing at Dec 90 gives
            // sinLat = sin(poleDec), so its galactic latitude is 27.12825. A pointing at the pole
            // itself gives sin² + cos² = 1, which is 90.
            double sinLat = Math.sin(dec) * Math.sin(pDec) + Math.cos(dec) * Math.cos(pDec) * Math.cos(ra - pRa);
            // Rounding can push sinLat slightly past ±1, where asin would return NaN. Clamping
            // keeps a pointing exactly at a pole at ±90.
            return (float) Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, sinLat))));
        }

        @Override
        public boolean equals(Object other) {
            // A null visit id equals another null visit id. Slots, status and coordinates play no
            // part, so a newly received copy of a visit still finds the old one in sets and maps.
            return other instanceof PrimeVisit that && Objects.equals(visit_id, that.visit_id);
        }

        @Override
        public int hashCode() {
            // Kept in step with equals: only the visit id feeds the hash.
            return Objects.hashCode(visit_id);
        }

        @Override
        public String toString() {
            return visit_id;
        }
    }

    /**
     * A slot of a prime visit in which a pure parallel exposure can be taken. Slots are equal when
     * all their values and their visit's id are equal.
     */
    class PureParallelSlot implements Serializable {

        /**
         * Both ends of a remote call must agree on this value to deserialize a slot.
         */
        private static final long serialVersionUID = 1L;

        public enum PureParallelSlotStatus {
            AVAILABLE,
            UNAVAILABLE
        }

        /**
         * The owning visit. It must be non-null before equals or hashCode is called, because both
         * read its id.
         */
        public final PrimeVisit visit;
        public final String slot_id;
        public final int target_order_number;
        public final int mosaic_tile_order_number;
        public final int exposure_spec_order_number;
        public final int dither_point_index;
        public final int pointing_sequence_number;
        /** Length of the slot (seconds). */
        public final int external_parallel_slot_duration;
        public final float max_data_rate;
        /** Latitude of the slot's parallel pointing (degrees). */
        public final double lat;
        /** Aperture position of the slot (arcsec). */
        public final double v2;
        public final double v3;
        /** Ideal dither offset of the slot (arcsec). */
        public final double idealX;
        public final double idealY;
        public final PureParallelSlotStatus status;

        public PureParallelSlot(PrimeVisit visit, String slot_id, int target_order_number, int mosaic_tile_order_number,
                                int exposure_spec_order_number, int dither_point_index, int pointing_sequence_number,
                                int external_parallel_slot_duration, float max_data_rate, double lat, double v2, double v3,
                                double idealX, double idealY, PureParallelSlotStatus status) {
            this.visit = visit;
            this.slot_id = slot_id;
            this.target_order_number = target_order_number;
            this.mosaic_tile_order_number = mosaic_tile_order_number;
            this.exposure_spec_order_number = exposure_spec_order_number;
            this.dither_point_index = dither_point_index;
            this.pointing_sequence_number = pointing_sequence_number;
            this.external_parallel_slot_duration = external_parallel_slot_duration;
            this.max_data_rate = max_data_rate;
            this.lat = lat;
            this.v2 = v2;
            this.v3 = v3;
            this.idealX = idealX;
            this.idealY = idealY;
            this.status = status;
        }

        private List<Object> values() {
            // List.of rejects null elements, so the visit id, slot_id and status must all be
            // non-null here. The visit enters only through its id, which keeps the comparison from
            // walking into the visit's slot list and back into its slots.
            return List.of(visit.visit_id, slot_id, target_order_number, mosaic_tile_order_number, exposure_spec_order_number,
                    dither_point_index, pointing_sequence_number, external_parallel_slot_duration, max_data_rate, lat, v2, v3,
                    idealX, idealY, status);
        }

        @Override
        public boolean equals(Object other) {
            // Boxed numbers compare with Float.equals and Double.equals, so 0.0 and -0.0 differ
            // and NaN equals NaN.
            return other instanceof PureParallelSlot that && values().equals(that.values());
        }

        @Override
        public int hashCode() {
            // Built from the same list as equals, so equal slots always hash alike.
            return values().hashCode();
        }

        @Override
        public String toString() {
            return slot_id;
        }
    }
}
