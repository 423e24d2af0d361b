package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.moss.MossPosition;
import edu.belsavel.util.propertychange.PropertyChangeSupporter;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;

/**
 * A single FOV node. A group calls setParent, setApertureMap and the orientation setters on it,
 * and keeps it in step when the group shares an orientation or offset delta.
 */
public interface FovModel extends PropertyChangeSupporter, AllFovMember {

    // PropertyChange constants specific to FovModels.
    public static final String PRIMARY_APERTURE = "PrimaryAperture";
    /**
     * These strings are the property names carried by change events. Listeners compare against
     * them, so changing a value disconnects every listener that tests for it.
     */
    public static final String REFERENCE_APERTURE = "ReferenceAperture";
    public static final String MOSAIC_APERTURE = "MosaicAperture";
    public static final String TARGET = "Target";
    public static final String PROPOSED_TARGET = "ProposedTarget";
    public static final String PM_BASE_TARGET = "PmBaseTarget";
    /**
     * The event name is "ScanEndTarget", which differs from the constant's own name, so listeners
     * must compare against the constant.
     */
    public static final String SCANS = "ScanEndTarget";
    public static final String XY_OFFSET = "XYOffset";
    public static final String PROPOSED_XY_OFFSET = "ProposedXYOffset";
    public static final String INSTRUMENT_OFFSET = "InstrumentOffset";
    public static final String PATTERN_OFFSET = "PatternOffset";
    public static final String SECONDARY_PATTERN_OFFSET = "SecondaryPatternOffset";
    public static final String REPRESENTS_TARGET = "RepresentsTarget";
    public static final String BOT_VOTABLES = "VoTables";
    public static final String SHOW_BOT_VO_TABLES = "ShowVoTables";
    public static final String EXTENT_VOTABLES = "ExtentVoTables";
    public static final String OFF_AXIS_VOTABLES = "OffAxisVoTables";
    public static final String SHOW_EXTENT_VO_TABLES = "ShowExtentVoTables";    
    public static final String SOURCE_VOTABLES = "SourceVoTables";    
    /**
     * None of the names in this interface makes DefaultAllFovTreeModel refresh a tree node. Only
     * Show, InContext, UniqueLabel, UserLabel and Label do that.
     */
    public static final String SHOW_CIRCLES = "ShowCircles";
    public static final String SHOW_OFFSET_LINE = "ShowOffsetLine";
    public static final String SHOW_OFFSET_AXES = "ShowOffsetAxes";
    public static final String OBSERVATORY = "Observatory";
    public static final String SHOW_WHOLE_FOV = "ShowWholeFov";
    public static final String SHOW_SINGLE_APERTURE = "ShowSingleAperture";
    public static final String SHOW_SINGLE_MOSAIC = "ShowSingleMosaic";
    public static final String SHOW_OPACITY = "ShowOpacity";
    public static final String PARALLEL_APERTURES = "ParAps";
    public static final String APERTURES_TO_DRAW = "ApsToDraw";
    public static final String IS_POINTING_FOV = "IsPointingFov";
    public static final String IMAGE_LOCATION = "ImageLocation";
    public static final String NIC_FOCUS = "NicFocus";
    public static final String USE_NIC_FOCUS = "UseNicFocus";
    public static final String AUTO_WFC3_FOV = "AutoWfc3Fov";
    public static final String AUTO_ADAPT_DETAIL = "AutoAdaptDetail";
    /**
     * The event name is "LoadImageCommand", which does not follow from the constant's name.
     */
    public static final String ALADIN_COMMAND = "LoadImageCommand";


    //Code to send commands to aladin. 
    public void sendAladinCommand(String command);


    // Accessors on aperture, scan, and target model parameters.
    public ApertureIF getPrimaryAperture();
    public void setPrimaryAperture (ApertureIF aperture);
    public ApertureIF getReferenceAperture();
    public void setReferenceAperture (ApertureIF aperture);
    public ApertureIF getMosaicAperture();
    public void setMosaicAperture (ApertureIF aperture);
    public List<MossPosition> getEphemeris();
    public void setEphemeris(List<MossPosition> eph);
    public String getTarget();
    public void setTarget (String target);
    public String getPmBaseTarget();
    public void setPmBaseTarget (String pmBaseTarget);
    public String getCurrentTarget(boolean useProposed);
    public String getCurrentTarget(boolean useProposed, boolean distinguishStepways);
    /**
     * DefaultFovGroupModel calls this with both flags false and adds the group delta to the result
     * without a null check. Members of a shared-delta group must therefore return a non-null
     * point.
     */
    public Point2D.Double getCurrentXYOffset(boolean useProposed, boolean adjustInstrument);
    public String getCurrentOrient();
    public Collection<ScanLine> getScanLines();
    public void setScanLines(Collection<ScanLine> scanLines);

    // FovModel interface for extra "state" stored in slew-specific Moss state.
    public String getProposedTarget();
    public void setProposedTarget(String targetString, boolean proposePmBase, boolean changeOffset);

    // FovModel interface for pattern offsets
    public PatternOffset getPatternOffset();
    public void setPatternOffset(PatternOffset offset);
    public PatternOffset getSecondaryPatternOffset();
    public void setSecondaryPatternOffset(PatternOffset offset);

    // FovModel interface for extra "state" stored in alias-specific Moss state.
    public Point2D.Double getXYOffset();
    public void setXYOffset(Point2D.Double offset);
    public Point2D.Double getProposedXYOffset();
    /**
     * DefaultFovGroupModel passes null here to clear the proposal when the group delta is null, so
     * implementations must accept null.
     */
    public void setProposedXYOffset(Point2D.Double proposedOffset);
    public Point2D.Double getInstrumentOffset();
    public void setInstrumentOffset(Point2D.Double offset);
    public CoordinatesOffset getPositionOffset();
    public void setPositionOffset(CoordinatesOffset offset, String landingAlias, boolean resetCoarse);
    public String getBaseTargetName();
    public CoordinatesOffset getProposedPositionOffset ();
    public void setProposedPositionOffset(CoordinatesOffset newProposedOffset, boolean resetFields);

    // FovModel interface for extra state stored in FOV-specific Moss state.
    public boolean getShowWholeFov();
    public void setShowWholeFov(boolean flag);
    public boolean getShowSingleAperture();
    public void setShowSingleAperture(boolean flag);
    public boolean getShowSingleMosaic();
    public void setShowSingleMosaic(boolean flag);
    public boolean getShowOpacity();
    public void setShowOpacity(boolean flag);

    public void setBotVoTables(Vector<Vector<VoTableContainer>> BOTVOTables);
    public Vector<Vector<VoTableContainer>> getBotVoTables();

    public void setShowBotVoTables(boolean newVal);
    public boolean getShowBotVoTables();

    public Vector<Vector<VoTableContainer>> getGuideStarVoTables(Coords targetCoords);

    public void setExtentVoTables(Vector<Vector<VoTableContainer>> extentVoTables);
    public Vector<Vector<VoTableContainer>> getExtentVoTables();

    public Vector<Vector<VoTableContainer>> getEphemerisTables();

    public void setShowExtentVoTables(boolean newVal);
    public boolean getShowExtentVoTables();

    public void computeExtentTable();
    public void computeExtentTable(double inhibitionRadius);

    public void computeOffAxisVoTable();
    public void setOffAxisVoTables(Vector<Vector<VoTableContainer>> newVoTables);
    public Vector<Vector<VoTableContainer>> getOffAxisVoTables();
    public void setShowOffAxisVoTables(boolean newVal);
    public boolean getShowOffAxisVoTables();

    public void computeSourcesVoTables (String name, Collection<? extends Source> sources);
    public void computeSourcesVoTables (String name, Collection<? extends Source> sources, String inheritedPrefix, String inheritedTail);
    public void setSourcesVoTables(Vector<Vector<VoTableContainer>> sourceTables);
    public Vector<Vector<VoTableContainer>> getSourcesVoTables();
	
    public void setShowCircles(boolean newVal);
    public boolean getShowCircles();
    public void setShowOffsetLine(boolean newVal);
    public boolean getShowOffsetLine();
    public void setShowOffsetAxes(boolean newVal);
    public boolean getShowOffsetAxes();

    public void setShowLabels(boolean newVal);

    public void setRepresentsTarget(boolean newVal);
    public boolean getRepresentsTarget();

    // Accessors for the parallel apertures and the apertures to draw.
    public boolean setParallelApertures(Collection<ApertureIF> apertures);
    /**
     * Returns a raw Collection while the setter takes Collection<ApertureIF>, so callers must cast
     * the elements themselves.
     */
    public Collection getParallelApertures();
    
    public boolean setAperturesToDraw(Collection<ApertureIF> apertures);
    /**
     * Also raw, like getParallelApertures.
     */
    public Collection getAperturesToDraw();
    
    // For a specified aperture, get the area on the sky represented by the FOV.
    public ExposureExtent getExposureExtent(ApertureIF curAperture, boolean dithered, double inhibitionRadiusMax, List<OrientRange> orientRanges);
    
    // This indicates whether this uniquely represents a single FOV that is about to be pointed to.
    public boolean isPointingFov();
    public void setIsPointingFov(boolean isPointingFlag);

    // FovModel interface for storing the XmlBlob used to create this FOV.
    public org.jdom2.Document getDom();

    // FovModel interface for storing the name of the Aladin image loaded by this FovModel
    public String getImageLocation();
    public void setImageLocation(String imageLocation);
    
    // FovModel interface for the NIC focus setting of this FOV and whether it is used.
    public String getNicFocus();
    public void setNicFocus(String nicFocus);
    public boolean getUseNicFocus();
    public void setUseNicFocus(boolean useNicFocus);
    
    public boolean getAutoWfc3Fov();
    public void setAutoWfc3Fov(boolean wfc3FovAuto);
    
    public String getObservatory();
    public void setObservatory(String observatory);
    
    // FovModel interface for handling each FOV number of planes.
    public int getNumPlanes();
    public void setNumPlanes(int planes);
    
    


    /////////////////////////////////////////////////////////////
    // Utility methods

    public Vector<ApertureIF> getFovApertures();

    /**
     * In some places we deal with a Pm base target alias and in others with a targetString.
     * These should both be in the form "alias or ra1 dec1 ra2 dec2". Split into the individual
     * fields parsing based on normal white space and the tab character ("\t") used to separate the
     * coordinates.
     */
    public String[] splitTargetString(String input);
    
    /**
     * Plugins may need to store additional info with a FOV - this is the API for doing that.
     * 
     * There is a single String to make handling simpler.
     * 
     * @param extraLabelText
     */
    public void setExtraLabelText(String extraLabelText);
    
    /**
     * Pairs with setExtraLabelText. That single String is everything a plugin stores with the FOV.
     */
    public String getExtraLabelText();
    
    public Point2D.Double getOffsetToTarget(String target);
    
    public void setApertureColor(Color aColor);
    
    public List<STCShape> getSTCSCoverageShapes();
}
