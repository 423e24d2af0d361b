package edu.belsavel.util.DnDJTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.TreePath;

/**
 * Transferable path for use in a drag and drop.
 */
public class TransferableTreePath implements Transferable
{
    /** Flavor for transferable tree paths. */
    public static final DataFlavor TREEPATH_FLAVOR =
        new DataFlavor (DataFlavor.javaJVMLocalObjectMimeType, "TreePath");

    // Fields
    /** The treepath that is being dragged. */
    private TreePath fPath;
    /** List of DataFlavors. */
    private DataFlavor[] fFlavors = { TREEPATH_FLAVOR };

    /**
     * Constructs a TransferableTreePath object for use with the specified
     * treepath.
     * 
     * @param path the tree path for an object being dragged
     */
    public TransferableTreePath (TreePath path)
    {
        fPath = path;
    }

    /**
     * getTransferDataFlavors: (documented in interface)
     */
    public DataFlavor[] getTransferDataFlavors ()
    {
        return fFlavors;
    }

    /**
     * isDataFlavorSupported: (documented in interface)
     */
    public boolean isDataFlavorSupported (DataFlavor flavor)
    {
        // Uses DataFlavor.equals, which compares MIME type and representation class.
        return Arrays.asList (fFlavors).contains (flavor);
    }

    /**
     * getTransferData: (documented in interface) Returns the reference to a
     * TreePath in the JVM where the data was extracted (i.e. DnDJTree). If
     * the flavor's MIME type does not match TREEPATH_FLAVOR, an
     * UnsupportedFlavorException is thrown.
     */
    public synchronized Object
        getTransferData (DataFlavor flavor) throws UnsupportedFlavorException
    {
        // Only the MIME type is compared, so any javaJVMLocalObject flavor returns the path.
        if (flavor.isMimeTypeEqual (TREEPATH_FLAVOR.getMimeType ()))
        {
            return fPath;
        }
        else
        {
            throw new UnsupportedFlavorException (flavor);
        }
    }

    /**
     * Clears the path from the Transferable object.
     */
    public void clearPath ()
    {
        // After clearing, getTransferData returns null for this transferable.
        fPath = null;
    }
}
