/*
 * Models one embedded mosaic tile: an offset, a fixed tile number from 1 to 999, an include or
 * remove state, a list of pointings and a read-only derived "Visits" text. The tile's parent is a
 * JwstMosaic whose own parent is the JwstObservation. The visits text is derived from that
 * observation's map from visit number to pointings. Diff matching compares label and offset, and
 * diffs do not descend into the tile.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.differences.Diffable;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class JwstMosaicTile extends AbstractTinaDocumentElement {

	public static final String MOSAICTILE = "Mosaic Tile";
	public static final String TILENUMBER = "Tile Number";
	public static final String STATE = "Tile State";
	public static final String VISITS = "Visits";
	public static final String SPLIT = "Split";
	public static final String INCLUDE = "Tile Included";
	public static final String REMOVE = "Tile Removed";
	
	/**
	 * A plain field, not a Cosi property; null is allowed, and matches treats it as the origin.
	 */
	private Point2D.Double fOffset;

	private final CosiConstrainedInt fTileNumber = new CosiConstrainedInt(this, TILENUMBER, true, 1, 999);
	/**
	 * Only INCLUDE and REMOVE are legal, starting as INCLUDE; isIncluded tests for INCLUDE.
	 */
	private final CosiTinaField<String> fState = CosiConstrainedSelection.<String>builder(this, STATE, true)
	                                                .setLegalValues(ImmutableList.of(INCLUDE, REMOVE))
	                                                .setInitialValue(INCLUDE)
	                                                .build();
	
	/**
	 * Shows "[]" until calculateTileVisitsString produces a value.
	 */
	private final TinaCosiDerivedField<String> fVisitsString = new TinaCosiDerivedField<>(this, VISITS, "[]", this::calculateTileVisitsString);
	
	/**
	 * getPointings returns this list itself, so callers' changes affect the tile.
	 */
	private final CosiList<JwstPointing> fPointings = CosiList.arrayList();

	/**
	 * Initializes a new MosaicTile
	 * @param offset Tile Offset
	 * @param tileNumber Tile Number
	 */
	public JwstMosaicTile(Point2D.Double offset, int tileNumber) {
		super();
		setProperties(new TinaField[] {fTileNumber, fState, fVisitsString});
		setEmbedded(true);

		fOffset = offset;
		
		// The number is set before editing is turned off; setTileNumber can still change it from
		// code.
		fTileNumber.set(tileNumber);
		fTileNumber.setEditable(false);
		
		fVisitsString.setEditable(false);

		Cosi.completeInitialization(this, JwstMosaicTile.class);
	}

	public Point2D.Double getOffset() {
		return fOffset;
	}

	public void setOffset(Point2D.Double offset) {
		fOffset = offset;
	}

	public List<JwstPointing> getPointings() {
		return fPointings;
	}
	
	public void addPointing(JwstPointing pointing) {
		fPointings.add(pointing);
	}
	
	public void clearPointings() {
		fPointings.clear();
	}
	
	public void setTileNumber(int tileNumber) {
		fTileNumber.set(tileNumber);
	}

	public int getTileNumber() {
		return fTileNumber.get();
	}

	public String getState() {
		return fState.get();
	}

	public void setState(String state) {
		fState.set(state);
	}

	public boolean isIncluded() {
		return INCLUDE.equals(fState.get());
	}

	@Override
	public JwstMosaic getParent() {
		return (JwstMosaic)super.getParent();
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTypeName() {
		return "JwstMosaicTile";
	}

	@Override
	public String toString() {
		return "Tile-" + fTileNumber;
	}
	
	@Override
	public boolean matches(Diffable diffable) {
		if (diffable instanceof JwstMosaicTile) {

			String myLabel = getLabel();
			if (myLabel == null) {
				myLabel = "";
			}

			String theirLabel = ((JwstMosaicTile)diffable).getLabel();
			if (theirLabel == null) {
				theirLabel = "";
			}

			// Missing offsets become (0, 0), so a tile with no offset matches one at the origin
			// with the same label.
			Point2D.Double myOffset = getOffset();
			if (myOffset == null) {
				myOffset = new Point2D.Double();
			}

			Point2D.Double theirOffset = ((JwstMosaicTile)diffable).getOffset();
			if (theirOffset == null) {
				theirOffset = new Point2D.Double();
			}

			return myOffset.equals(theirOffset) && myLabel.equals(theirLabel);
		} else {
			return super.matches(diffable);
		}
	}
	
	/**
	 * An empty list keeps diffs from comparing the tile's pointings.
	 */
	public List<Diffable> getChildrenForDiff(){
		return List.of();
	}
	
	/**
	 * Lists each visit that has at least one pointing with this tile number, formatted as
	 * observation:visit. Example: observation 5 with visit 1 holding tiles 1 and 2 and visit 3
	 * holding tile 1 gives "[5:1, 5:3]" for tile 1 and "[5:1]" for tile 2. The order follows the
	 * map's iteration order.
	 */
	private String calculateTileVisitsString() {
		String visitsString = "[]";
		
        var parent = getParent();
        if (parent != null && parent.getParent() != null) {
        	JwstObservation observation = parent.getParent();
            // Without a parent chain or a visit map, the result stays "[]".
            if (observation.getVisitPointingsMap() == null) {
            	return visitsString;
            }
            
            // An unnumbered observation yields entries such as ":3".
            String encodedObsNumber = (observation.getNumber() == null) ? "" : Integer.toString(observation.getNumber());
            int tileNumber = getTileNumber();
        	
            visitsString = observation.getVisitPointingsMap().entrySet().stream()
            		.filter(nvpsEntry -> nvpsEntry.getValue().stream().anyMatch(jwstPointing -> jwstPointing.getTileNumber() == tileNumber))
            		.map(nvpsEntry -> nvpsEntry.getKey())
            		.map(visitNum -> String.format("%s:%d", encodedObsNumber, visitNum))
            		.collect(Collectors.joining(", ", "[", "]"));
       }
        return visitsString;
	}
}
