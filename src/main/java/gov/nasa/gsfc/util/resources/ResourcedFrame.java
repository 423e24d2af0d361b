/*
 * Ties a JFrame to the preferences group named by its title. The constructor fetches that group's
 * Resources, and initFrameWithResource reads the stored bounds through stored. It then installs a
 * component listener that writes the new bounds back on every move or resize. Subclasses reach the
 * same container through getFrameResource. Only a call to initFrameWithResource reads or records
 * the bounds.
 */
package gov.nasa.gsfc.util.resources;

import gov.nasa.gsfc.util.PreferenceManager;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

/**
 * A frame that keeps its settings in a resource container, the preferences group named after the
 * frame's title: at least its position and size ("X", "Y", "Width", "Height"), which it takes up
 * again when it is next set up, and whatever else a subclass stores there.
 */
public class ResourcedFrame extends JFrame {

    private static final String X = "X";
    private static final String Y = "Y";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";

    private final DataContainer fFrameResource;

    public ResourcedFrame(String title) {
        super(title);
        // PreferenceManager returns one Resources per name, so frames with the same title share
        // these settings.
        fFrameResource = PreferenceManager.getInstance().getPreferences(title);
    }

    /** The settings of this frame. */
    public DataContainer getFrameResource() {
        return fFrameResource;
    }

    /**
     * Places the frame where it was last (or at the given defaults) and from now on records its
     * position and size whenever they change.
     */
    public void initFrameWithResource(int defaultX, int defaultY, int defaultWidth, int defaultHeight) {
        // Each bound is looked up separately, so a group holding only Width falls back to the
        // defaults for the other three.
        setBounds(stored(X, defaultX), stored(Y, defaultY), stored(WIDTH, defaultWidth), stored(HEIGHT, defaultHeight));
        // Each call adds one more listener that records the same values.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                // Stored as boxed Integers, which stored reads back through getDataValueAsInteger.
                fFrameResource.setDataValue(X, getX());
                fFrameResource.setDataValue(Y, getY());
            }

            @Override
            public void componentResized(ComponentEvent e) {
                fFrameResource.setDataValue(WIDTH, getWidth());
                fFrameResource.setDataValue(HEIGHT, getHeight());
            }
        });
    }

    private int stored(String key, int defaultValue) {
        try {
            // Checked first because getDataValue is documented to throw IllegalArgumentException
            // for an absent key, which this catch does not cover. Text such as "120" read from a
            // file converts to 120, while "wide" leaves the default.
            if (fFrameResource.containsDataKey(key)) {
                Integer value = fFrameResource.getDataValueAsInteger(key);
                if (value != null) {
                    return value;
                }
            }
        } catch (InvalidTypeConversionException e) {
            // a stored value that is not a number is ignored
        }
        return defaultValue;
    }
}
