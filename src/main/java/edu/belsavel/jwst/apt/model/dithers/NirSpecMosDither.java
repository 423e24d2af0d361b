/*
 * Models a NIRSpec MOS dither as two lists of 2-D points. The nod positions start as a single
 * origin and are replaced through setNods. The dither points are looked up in a table by the
 * selected NirspecMosDitherType. The constraint method cosiOffsets adds every dither point to
 * every nod and stores the sums in fOffsets, which getOffsets hands out read-only. The nod count
 * is reported as the primary dither count and the dither point count as the secondary count.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMosDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.model.MsaSlitlet;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jdom2.Element;

public class NirSpecMosDither extends AbstractTinaDocumentElement implements NirSpecDitherSpecification {

	private static final Map<String, List<Point2D.Double>> sDITHER_POINTS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRSPEC_MOS);
	public static final String DITHER_TYPE = "Dither Type";
	/**
	 * A single point at (0, 0), used as the default nod list and as the fallback dither list, so
	 * with the defaults the combined offsets hold one zero offset.
	 */
	public static final ImmutableList<Point2D.Double> NON_DITHER = ImmutableList.of(new Point2D.Double());
	private int fDitherID =1;

	private final CosiList<Point2D.Double> fOffsets = CosiList.arrayList();
	private final CosiList<Point2D.Double> fNods = CosiList.arrayList(NON_DITHER);
	private final CosiConstrainedSelection<NirspecMosDitherType> fDither = CosiConstrainedSelection.<NirspecMosDitherType>builder(this, DITHER_TYPE, true)
			.setInitialValue(NirspecMosDitherType.NONE).setLegalValues(NirspecMosDitherType.values()).build();
	private MsaSlitlet fNodType = null;
	{
		 // The field initializers above run before this block, so fDither is already built when it
		 // is registered as a property.
		 addProperty(fDither);
		 Cosi.completeInitialization(this, NirSpecMosDither.class);

	}

	public NirSpecMosDither(MsaSlitlet aNodType){
		super();
        setNodType(aNodType);
	}

	public NirSpecMosDither(){
		super();
	}

	public void setNodType(MsaSlitlet aNodType){
		fNodType=aNodType;
    }
    public void setNods(List<Point2D.Double> offsets) {
        fNods.clearAndAddAll(offsets);
    }

    /**
     * The exposure argument is not used; the returned read-only view shows fOffsets as last filled
     * by cosiOffsets.
     */
    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposure) {
        return Collections.unmodifiableList(fOffsets);
    }

	/**
	 * A null selection and a type whose string has no table entry both give NON_DITHER, because
	 * Map.get returns null and the Optional becomes empty.
	 */
	private List<Point2D.Double> getDitherOffsets() {
		return Optional.ofNullable(fDither.get())
					.map(type -> sDITHER_POINTS.get(type.toString()))
					.orElse(NON_DITHER);
		}

	private List<Point2D.Double> getNodOffsets() {
		return fNods;
	}

    @Override
    public int getNumPrimaryDithers() {
		return getNodOffsets().size();
	}

	public void setDitherID(int ditherID) {
		this.fDitherID= ditherID;
	}

	@Override
	public Integer getNumber() {
		return fDitherID;
	}

	@Override
    public int getNumSecondaryDithers() {
		return  getDitherOffsets().size();
	}

	@Override
	public String getTypeName() {
		return "NIRSpec MOS Dither";
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}


	public String getDitherTypeAsString() {
		return fDither.getValueAsString();
	}

	public NirspecMosDitherType getDitherType() {
		return (NirspecMosDitherType) fDither.get();
	}

	public void setDitherTypeFromString(String aDither){
		fDither.setValueFromString(aDither);
	}

    /**
     * Null is rejected with a NullPointerException before the selection is touched.
     */
    public void setDitherType(NirspecMosDitherType aDither) {
        fDither.set(Preconditions.checkNotNull(aDither));
    }

    /**
     * A set slitlet wins; otherwise more than one nod gives a count label, e.g. three nods give "3
     * Point Nod", and one or zero nods give null.
     */
    public String getNodTypeAsString() {
        return fNodType!= null ? fNodType.toString() : getNumPrimaryDithers() > 1 ? getNumPrimaryDithers() + " Point Nod" : null;
	}

	@Override
	public String toString(){
		return "Nirspec MOS Dither";
	}

    /**
     * Nod-major order: with nods A and B and dither points d1 and d2 the list becomes A+d1, A+d2,
     * B+d1, B+d2, so its size is nods times dither points. Clearing first keeps earlier results
     * from piling up.
     */
    @CosiConstraint
    private void cosiOffsets() {
        fOffsets.clear();
        for (Point2D.Double nod : getNodOffsets()) {
            for (Point2D.Double offset : getDitherOffsets()) {
                Point2D.Double ditherAndNod = new Point2D.Double(nod.getX() + offset.getX(), nod.getY() + offset.getY());
                fOffsets.add(ditherAndNod);
            }
        }
    }

	static {
		// Runs once at class initialization, after sDITHER_POINTS above has been loaded.
		FormFactory.registerFormBuilder(NirSpecMosDither.class, new NirSpecMosDitherFormBuilder());
	}

	/**
	 * Each constant's string is both what toString returns and the key looked up in
	 * sDITHER_POINTS.
	 */
	public enum NirspecMosDitherType {
		NONE("NONE"),
		TWO_POINT_WITH_NIRCAM_SIZE1("2-POINT-WITH-NIRCam-SIZE1"),
		TWO_POINT_WITH_NIRCAM_SIZE2("2-POINT-WITH-NIRCam-SIZE2"),
		TWO_POINT_WITH_NIRCAM_SIZE3("2-POINT-WITH-NIRCam-SIZE3"),
		THREE_POINT_WITH_NIRCAM_SIZE1("3-POINT-WITH-NIRCam-SIZE1"),
		THREE_POINT_WITH_NIRCAM_SIZE2("3-POINT-WITH-NIRCam-SIZE2"),
		THREE_POINT_WITH_NIRCAM_SIZE3("3-POINT-WITH-NIRCam-SIZE3");

		private final String fName;

		NirspecMosDitherType (String aName){
			fName = aName;
		}

		@Override
		public String toString(){
			return fName;
		}
	}

}
