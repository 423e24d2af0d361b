/*
 * Computes one aperture's footprint for a target, a V2/V3 point and an orient, and exposes each
 * value as a string for export. The constructor stores its inputs and immediately resolves the
 * named aperture, first in the JWST SIAF held by the PRD manager and then in the HST aperture map,
 * through an ApertureIF adapter. The resolved reference point, vertices and STC region are cached
 * in fields, which the string getters read.
 */
package edu.belsavel.util;

import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.SiafApertureAdapter;

import java.awt.geom.Point2D;

public class ApertureFootprint {
	
	/**
	 * Shared HST aperture lookup, used only when the JWST SIAF has no entry with that name.
	 */
	private static final ApertureMap sHstSiafManager = ApertureMap.getInstance();

	private static final PrdManager sPrdManager = PrdManager.getInstance();


	private Coords fTarget;
	private Point2D.Double fV2V3;
	private Angle fOrient;
	private String fApertureName;

	private String fSiafVersion;
	private double fV2Ref;
	private double fV3Ref;
	private Point2D.Double[] fApertureVertices;
	private String fSTCShapes;


	/**
	 * All derived fields are filled before the constructor returns. If the HST lookup yields null,
	 * the call made on it throws NullPointerException, and the exporter reports this as an
	 * aperture it cannot load.
	 */
	ApertureFootprint(Coords pTarget, Point2D.Double pV2V3, Angle pOrient, String pApertureName) {
		fTarget = pTarget;
		fV2V3 = pV2V3;
		fOrient = pOrient;
		fApertureName = pApertureName;

		loadApertureFootprint();
	}


	private Coords getTarget() {
		return fTarget;
	}

	public String getTargetRaAsString() {
		return Coords.raToString(Coords.COLON_SEPARATOR_STYLE, getTarget().lon());
	}

	public String getTargetDecAsString() {
		return Coords.decToString(Coords.COLON_SEPARATOR_STYLE, getTarget().lat());
	}

	private Point2D.Double getV2V3() {
		return fV2V3;
	}

	private double getV2() {
		return fV2V3.getX();
	}

	public String getV2AsString() {
		return Double.toString(getV2());
	}

	private double getV3() {
		return fV2V3.getY();
	}

	public String getV3AsString() {
		return Double.toString(getV3());
	}

	private Angle getOrient() {
		return fOrient;
	}

	public String getOrientAsString() {
		return Double.toString(getOrient().getValue());
	}

	public String getApertureNameAsString() {
		return fApertureName;
	}

	public String getSiafVersionAsString() {
		return fSiafVersion;
	}

	private double getV2Ref() {
		return fV2Ref;
	}

	public String getV2RefAsString() {
		return Double.toString(getV2Ref());
	}

	private double getV3Ref() {
		return fV3Ref;
	}

	public String getV3RefAsString() {
		return Double.toString(getV3Ref());
	}

	private Point2D.Double[] getApertureVertices() {
		return fApertureVertices;
	}

	/**
	 * Flattens the vertices into space-separated x y pairs: (1,2),(3,4) gives "1.0 2.0 3.0 4.0",
	 * and trim drops the final space. With no vertices the result is an empty string.
	 */
	public String getApertureVerticesAsString() {
		if(getApertureVertices() != null) {
			StringBuilder apertureVerticesString = new StringBuilder();
			for(Point2D.Double IVertex : getApertureVertices()) {
				apertureVerticesString.append(IVertex.getX());
				apertureVerticesString.append(" ");
				apertureVerticesString.append(IVertex.getY());
				apertureVerticesString.append(" ");
			}
			return apertureVerticesString.toString().trim();
		} else {
			return "";
		}
	}

	public String getSTCShapesAsString() {
		return fSTCShapes.trim();
	}


	/**
	 * Offset from the given V2/V3 point to the aperture reference point, computed as reference
	 * minus point: reference (10,5) and point (8,2) give (2,3).
	 */
	private Point2D.Double getVOffset() {
		return new Point2D.Double(getV2Ref() - getV2(), getV3Ref() - getV3());
	}

	private void loadApertureFootprint() {

		// Registers the SIAF-entry adapter before any adaptTo call, so that JWST entries can be
		// viewed as ApertureIF.
		TinaAdapterFactory.registerTinaAdapter(SiafApertureAdapter.class, SiafEntry.class, new Class[] { ApertureIF.class });
		// Look in JWST SIAF.
		SiafEntry jwstSiafEntry = sPrdManager.getSiaf().getByName(getApertureNameAsString());

		ApertureIF apertureIF;
		if (jwstSiafEntry == null) {
			// Look in HST SIAF.
			Aperture hstAperture = sHstSiafManager.getApertureFromSiafName(getApertureNameAsString()); 
			// For HST apertures, the version field holds the name of the parent focal plane rather
			// than a PRD version.
			fSiafVersion = hstAperture.getParentFocalPlane().getName();
			apertureIF = (ApertureIF) TinaAdapterFactory.adaptTo(hstAperture, ApertureIF.class);
		} else {
			fSiafVersion = PrdManager.getInstance().getCurrentVersion();
			apertureIF = (ApertureIF) TinaAdapterFactory.adaptTo(jwstSiafEntry, ApertureIF.class);
		}

		// If no adapter applies, the reference point, vertices and region keep their default
		// values.
		if(apertureIF != null) {
			fV2Ref = apertureIF.getReferenceOffset().getX();
			fV3Ref = apertureIF.getReferenceOffset().getY();

			// Vertices are taken relative to the origin, independent of the given V2/V3 point.
			fApertureVertices = apertureIF.getRelativeVPosition(new Point2D.Double(0,0), false);

			// The region combines the target, the orient and the reference offset, and is joined
			// into one compound STC string.
			fSTCShapes = STCShape.getCompoundSTCString(
					apertureIF.getSTCShapes(null, apertureIF, getVOffset(), true, getTarget(), getOrient()));	
		}
	}
}
