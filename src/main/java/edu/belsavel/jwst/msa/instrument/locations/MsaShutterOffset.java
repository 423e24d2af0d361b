/*
 * Immutable pair of integer shutter steps, one along dispersion and one along the spatial
 * direction, used to move between shutter locations. plus and minus build a new offset component
 * by component from any ShutterOffset, so results never alias their inputs. Equality and hashing
 * depend only on the two integers.
 */
package edu.belsavel.jwst.msa.instrument.locations;

import com.google.common.base.Objects;

import edu.belsavel.libmpt.instrument.InstrumentModel;

public final class MsaShutterOffset implements InstrumentModel.ShutterOffset {

    /**
     * Shared zero offset that zero() returns instead of allocating; isZero is true for it and for
     * any other (0, 0) instance.
     */
    public static MsaShutterOffset ZERO = new MsaShutterOffset(0, 0);

    private final int fDispersionOffset;

    private final int fSpatialOffset;

    public MsaShutterOffset(int dispersion, int spatial) {
        fDispersionOffset = dispersion;
        fSpatialOffset = spatial;
    }

    public InstrumentModel.ShutterOffset zero() {
        return ZERO;
    }

    @Override
    public int getDispersionOffset() {
        return fDispersionOffset;
    }

    @Override
    public int getSpatialOffset() {
        return fSpatialOffset;
    }

    @Override
    public MsaShutterOffset plus(InstrumentModel.ShutterOffset obj) {
        // Component-wise sum, e.g. (2, -1) plus (1, 3) gives (3, 2); the argument may be any
        // ShutterOffset implementation.
        return new MsaShutterOffset(getDispersionOffset() + obj.getDispersionOffset(), getSpatialOffset() + obj.getSpatialOffset());
    }

    @Override
    public MsaShutterOffset minus(InstrumentModel.ShutterOffset obj) {
        return new MsaShutterOffset(getDispersionOffset() - obj.getDispersionOffset(), getSpatialOffset() - obj.getSpatialOffset());
    }

    @Override
    public boolean isZero() {
        return fDispersionOffset == 0 && fSpatialOffset == 0;
    }

    @Override
    public String toString() {
        return "MsaOffset: dispersion="+fDispersionOffset+" spatial="+fSpatialOffset;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fSpatialOffset, fDispersionOffset);
    }

    @Override
    public boolean equals(Object obj) {
        // Only another MsaShutterOffset can be equal, even if some other ShutterOffset holds the
        // same two values.
        if (obj instanceof MsaShutterOffset) {
            final MsaShutterOffset that = (MsaShutterOffset) obj;
            return Objects.equal(this.fSpatialOffset, that.fSpatialOffset) &&
                   Objects.equal(this.fDispersionOffset, that.fDispersionOffset);
        }
        return false;
    }

}
