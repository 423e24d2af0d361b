/*
 * Base model for a tiled pattern document element: it holds the shared fields (display number,
 * label, chosen tile, preview, tile cap) and keeps an AbstractPattern, supplied by each subclass,
 * in step with them. A property-change listener forwards tile and tile-cap edits to that pattern,
 * and it keeps a tile wrapper of this pattern renamed to match the label. Subclasses must assign
 * pattern and fill preview in their constructors. They then add their own fields to the base field
 * lists. The DOM methods write and read the number, label and tile name as attributes.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaJComponentField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.pattern.AbstractPattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;

/**
 * Pattern data model atop the generic pattern infrastructure
 */
public abstract class AbstractAptPattern extends AbstractTinaDocumentElement {

    public static final String TILE = "Tile";
    public static final String NUMBER = "Number";
    public static final String PATTERN_NAME = "Mosaic Label";
    public static final String PREVIEW = "Preview";
    public static final String MAX_TILES = "Max Tiles";
    public static final String RENDER_ALL_TILES = "Render All Tiles";

    /**
     * Shown number of the pattern. It is set through setIndexNumber and made read-only in the
     * constructor.
     */
    protected ConstrainedInt number = new ConstrainedInt(this, NUMBER);
    protected DefaultTinaField name;
    /**
     * Selection of the tile the pattern repeats. Entries are identified by toString, which for
     * AptPatternTile is its name, so the DOM stores and restores the tile by name.
     */
    protected final AutoConstrainedSelection<AptPatternTile> tileChooser;
    /**
     * Assigned by each subclass constructor. The listener and the delegating methods below all
     * dereference it, so it must be set before any of these properties change.
     */
    AbstractPattern pattern;
    /**
     * This pattern wrapped as a tile. It is created only when a non-null tile is chosen, and it is
     * renamed whenever the label changes.
     */
    AptPatternTile patternAsTile;

    /* pattern preview */
    protected TinaJComponentField preview;

    protected ConstrainedInt maxTiles;
    protected TinaBooleanField renderAllTiles;

    public AbstractAptPattern() {
        number.setEditable(false);
        this.name = new DefaultTinaField(this, PATTERN_NAME);
        tileChooser = CosiConstrainedSelection.<AptPatternTile>builder(this, TILE, true)
                .setUIdGenerator(tile -> tile.toString())
                .buildAuto(new EmptyCalculator());

        // Registered before subclasses assign pattern, and it only runs on later property changes.
        // A null tile clears the pattern's tile but keeps any earlier patternAsTile.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (TILE.equals(evt.getPropertyName())) {
                    if (evt.getNewValue() == null) {
                        pattern.setTile(null);
                    } else {
                        pattern.setTile(((AptPatternTile) evt.getNewValue()).getTile());
                        // Each new tile rebuilds the wrapper around the current pattern and label.
                        patternAsTile = new AptPatternTile(getName(), AbstractAptPattern.this);
                    }
                } else if (PATTERN_NAME.equals(evt.getPropertyName())) {
                    if (patternAsTile != null) {
                        patternAsTile.setName(getName());
                    }
                } else if (MAX_TILES.equals(evt.getPropertyName())) {
                    // Both cap properties lead to the same method because the effective cap
                    // depends on both values.
                    updateMaxTiles();
                } else if (RENDER_ALL_TILES.equals(evt.getPropertyName())) {
                    updateMaxTiles();
                }
            }
        });

        // Starts empty. Subclasses store their PatternJPanel here, and repaintPreview needs it.
        preview = new TinaJComponentField(this, PREVIEW, null);

        // Tile cap used when renderAllTiles is off; it is created with 3000.
        maxTiles = new ConstrainedInt(this, MAX_TILES, 3000);
        renderAllTiles = new TinaBooleanField(this, RENDER_ALL_TILES);
    }

    /**
     * Base fields for the property list; subclasses add their own after these. The form list below
     * is the same plus the preview, placed after the tile chooser.
     */
    public TinaField<?>[] getAbstractProperties() {
        return new TinaField[] {number, name, tileChooser, renderAllTiles, maxTiles};
    }

    public TinaField<?>[] getAbstractFormProperties() {
        return new TinaField[] {number, name, tileChooser, preview, renderAllTiles, maxTiles};
    }

    public String getName() {
        // A missing label falls back to a fixed placeholder, which then also serves as toString
        // and as the tile wrapper's name.
        return (name.getValue() == null) ? "unlabeled mosaic" : (String) name.getValue();
    }

    public AbstractPattern getPattern() {
        return pattern;
    }

    public AptPatternTile getPatternAsTile() {
        return patternAsTile;
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    /* refresh the custom pattern view */
    public void repaintPreview() {
        preview.getValue().repaint();
    }

    @Override
    public String toString() {
        return getName();
    }

    /* stores the given number as the displayed and index numbers; returns the given number plus one */
    public int setIndexNumber(int fIndexNumber) {
        this.number.setValue(fIndexNumber);
        super.fIndexNumber = fIndexNumber;
        super.fFinalIndexNumber = fIndexNumber;
        // Example: passing 5 stores 5 in all three places and returns 6, the next number for a
        // caller numbering patterns in sequence.
        fIndexNumber++;

        return fIndexNumber;
    }

    @Override
    public Element getDomElement() {
        Element me = new Element("AbstractAptPattern");
        initializeDomElement(me);
        return me;
    }

    @Override
    protected void initializeDomElement(Element me) {
        super.initializeDomElement(me);

        // Number is always written; Name and Tile are written only when set.
        String fNumber = Integer.toString(this.number.getValue());

        if (fNumber != null) {
            me.setAttribute("Number", fNumber);
        }

        String fName = (String) this.name.getValue();

        if (fName != null) {
            me.setAttribute("Name", fName);
        }

        if (this.tileChooser.getValue() != null) {
            // The tile is saved by name, which matches the toString-based ids the chooser uses
            // when reading it back.
            String gTile = ((AptPatternTile) this.tileChooser.getValue()).getName();

            if (gTile != null) {
                me.setAttribute("Tile", gTile);
            }
        }
    }

    @Override
    public void initializeFromDom(Element me) {
        try {
            Attribute a = me.getAttribute("Number");

            if (a != null) {
                // Goes through setIndexNumber so the displayed number and both index numbers are
                // restored together.
                this.setIndexNumber(a.getIntValue());
            }

            a = me.getAttribute("Name");

            if (a != null) {
                this.setName(a.getValue());
            }

            a = me.getAttribute("Tile");

            if (a != null) {
                // Matched by name against the chooser's entries. Name is restored first, so a
                // wrapper built on this tile change takes the saved label.
                this.tileChooser.setValueFromString(a.getValue());
            }
        } catch (DataConversionException e) {
            e.printStackTrace();
            // A non-integer Number attribute is printed and reported as InvalidParameterException,
            // and the attributes after it are not read.
            throw new InvalidParameterException("Could not parse element.");
        }
    }

    public void visualizePattern() {
        this.pattern.visualizePattern();
    }

    /**
     * Example: with renderAllTiles off and maxTiles 3000, the pattern gets 3000. With it on, the
     * pattern gets Integer.MAX_VALUE and maxTiles is ignored.
     */
    private void updateMaxTiles() {
        if (!renderAllTiles.getValue()) {
            pattern.setMaxTiles(maxTiles.getValue());
        } else {
            pattern.setMaxTiles(Integer.MAX_VALUE);
        }
    }

    /**
     * Candidate supplier for the tile chooser; each call returns a new empty Vector.
     */
    private final class EmptyCalculator implements Calculator<Collection<? extends AptPatternTile>> {

        @Override
        public Collection<? extends AptPatternTile> calculate() {
            return new Vector<AptPatternTile>();
        }
    }
}
