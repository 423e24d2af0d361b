// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a request to place a source in the
// MSA, as the planner asks its wavelength checkers about it (it stands for the source it wraps).
// The planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.MsaWavelengthPoint;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.util.coords.Coords;

import java.util.List;

public class Request implements Source {

    private final Source fSource;

    public Request(Source source) {
        fSource = source;
    }

    public Source getSource() {
        return fSource;
    }

    @Override
    public int getId() {
        return fSource.getId();
    }

    @Override
    public String getName() {
        return fSource.getName();
    }

    @Override
    public MsaCoords getCoords() {
        return fSource.getCoords();
    }

    @Override
    public Coords position() {
        return fSource.position();
    }

    @Override
    public long getWeight() {
        return fSource.getWeight();
    }

    @Override
    public Double getStellarity() {
        return fSource.getStellarity();
    }

    @Override
    public List<MsaWavelengthPoint> getWavelengthStartPoints() {
        return fSource.getWavelengthStartPoints();
    }

    @Override
    public List<MsaWavelengthPoint> getWavelengthEndPoints() {
        return fSource.getWavelengthEndPoints();
    }

    @Override
    public Double getWavelengthRangeStart(String range) {
        return fSource.getWavelengthRangeStart(range);
    }

    @Override
    public Double getWavelengthRangeEnd(String range) {
        return fSource.getWavelengthRangeEnd(range);
    }
}
