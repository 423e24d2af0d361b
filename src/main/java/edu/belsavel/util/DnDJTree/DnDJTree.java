package edu.belsavel.util.DnDJTree;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * DnDJTree: Drag and drop feature to JTree, making the following features
 * available:<br>
 * 
 * <blockquote>scrolling, nodes can be dropped onto nodes, above them and
 * directly below them.</blockquote>
 * 
 * <p>
 * Drop operations are implemented by the {@link TreeDropTarget} interface.
 */
public class DnDJTree extends JTree implements
                                   DragSourceListener,
                                   DragGestureListener,
                                   Autoscroll
{
    /** Drag and drop: The treepath that is being dragged. */
    private TreePath fPathSource;
    /** Drag and drop: A BufferedImage to represent the drag image. */
    private BufferedImage fImgGhost;
    /**
     * Drag and drop: The offset location of the mouse cursor relative to the
     * wrapped drag component's origin.
     */
    private Point fPtOffset = new Point();

    /** Drag and drop: The transferable tree path that the Drag all about. */
    private TransferableTreePath fTransTreePath;

    /**
     * Margin (inner hot scroll spot) on the scroll viewport that should cause
     * scrolling to occur
     */
    private final static int AUTOSCROLL_MARGIN = 12;

    /**
     * Constructs a DnDJTree object.
     */
    public DnDJTree ()
    {
        // The tree is both drag source and drop target, so nodes move within one tree; the gesture
        // recognizer calls dragGestureRecognized on this object.
        DragSource dragSource = DragSource.getDefaultDragSource ();
        dragSource.createDefaultDragGestureRecognizer (this,
                                                       DnDConstants.ACTION_COPY_OR_MOVE,
                                                       this);
        // Drop handling lives in an inner listener so its drag-under feedback rectangles stay
        // separate from the source-side state held in this class.
        DropTarget dropTarget = new DropTarget (this,
                                                new DnDJTreeDropTargetListener ());
        dropTarget.setDefaultActions (DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /**
     * dragGestureRecognized: (documented in interface)
     */
    public void dragGestureRecognized (DragGestureEvent e)
    {
        // The drag origin is in tree coordinates, which is what getPathForLocation expects; a
        // press on empty space yields a null path and no drag.
        Point ptDragOrigin = e.getDragOrigin ();
        TreePath path = getPathForLocation (ptDragOrigin.x, ptDragOrigin.y);
        if (path == null || isRootPath (path))
        {
            // No drag for bad paths, and
            // do not allow dnd to root path
            return;
        }

        //
        // If the node is set as a TreeDragSource and it isn't currently
        // draggable then don't start the drag.
        //
        if ((path.getLastPathComponent () instanceof TreeDragSource)
            && !((TreeDragSource)path.getLastPathComponent ()).isDragAcceptable ())
        {
            return;
        }

        // We'll need the path bounds for a couple of things below
        Rectangle pathBounds = getPathBounds (path);

        // Get the offset of the cursor to the node
        // This will be used to orient the drag point
        fPtOffset.setLocation (ptDragOrigin.x - pathBounds.x,
                               ptDragOrigin.y - pathBounds.y);
        // Get an image of the node to display whilst dragging
        JLabel renderer =
            (JLabel)this.getCellRenderer ().
                getTreeCellRendererComponent (this,
                                              path.getLastPathComponent (),
                                              false, isExpanded (path),
                                              this.getModel ().isLeaf (path.getLastPathComponent ()),
                                              0, false);
        // The renderer has no size of its own outside the tree, so it must be sized to the row
        // bounds before painting into the image or nothing is drawn.
        renderer.setSize ((int)pathBounds.getWidth (), (int)pathBounds.getHeight ());

        //
        // Create a buffered image of the selected node (already scaled
        // correctly by the renderer)
        //
        fImgGhost = new BufferedImage ((int)pathBounds.getWidth (),
                                       (int)pathBounds.getHeight (),
                                       BufferedImage.TYPE_INT_ARGB_PRE);
        // Ask the cell renderer to paint itself into the BufferedImage
        Graphics2D g2 = fImgGhost.createGraphics ();
        // A nearly transparent background (alpha 1 of 255) clears the premultiplied image so the
        // ghost shows the node without an opaque box behind it.
        g2.setBackground (new Color (255, 255, 255, 1));
        g2.clearRect (0, 0, (int)pathBounds.getWidth (), (int)pathBounds.getHeight ());
        renderer.paint (g2);
        g2.dispose ();

        // Source path and transferable are kept in fields so the drop listener can refuse drops
        // onto the source and dragDropEnd can clear them.
        fTransTreePath = new TransferableTreePath (path);
        fPathSource = path; // Source for dragging

        // Start dragging
        e.startDrag (null, // cursor
                     fImgGhost, // drag image
                     new Point (-fPtOffset.x, -fPtOffset.y), fTransTreePath, // transferable
                     this);
    }

    /**
     * dragEnter: (documented in interface)
     */
    public void dragEnter (DragSourceDragEvent e)
    {}

    /**
     * dragOver: (documented in interface)
     */
    public void dragOver (DragSourceDragEvent e)
    {}

    /**
     * dragExit: (documented in interface)
     */
    public void dragExit (DragSourceEvent e)
    {}

    /**
     * dropActionChanged: (documented in interface)
     */
    public void dropActionChanged (DragSourceDragEvent e)
    {}

    /**
     * dragDropEnd: (documented in interface)
     */
    public void dragDropEnd (DragSourceDropEvent e)
    {
        // Cleanup drag dependants
        fTransTreePath.clearPath ();
        // Reset after every drag ends, successful or not, so later drag-over checks no longer
        // compare against a stale source path.
        fPathSource = null;
    }

    /**
     * Convenience method to determine if drag image support is supported.
     */
    public boolean isDragImageSupported ()
    {
        return DragSource.isDragImageSupported ();
    }

    /**
     * Returns where in the INNER bounds of the specified treepath a point at y
     * represents. The results are one of ABOVE, ONTO or BELOW.
     */
    public int
        getInnerLocationForPath (final TreePath path, int y)
    {
        // Callers pass paths from getClosestPathForLocation, which is null only when the tree has
        // no rows; they check for null before calling.
        Preconditions.checkNotNull (path, "Path should not be null.");

        // The row is split by height into 25% / 50% / 25% bands. For a 16-pixel row at y=32: y<36
        // is ABOVE, y<44 is ONTO, otherwise BELOW.
        Rectangle pathBounds = getPathBounds (path);
        if (y < (pathBounds.y + pathBounds.getHeight () * 0.25))
        {
            return TreeDropTarget.ABOVE;
        }
        else if (y < (pathBounds.y + pathBounds.getHeight () * 0.75))
        {
            return TreeDropTarget.ONTO;
        }
        else
        {
            return TreeDropTarget.BELOW;
        }
    }

    /**
     * Ensures the tree component has focus.
     */
    public void setSelectionPath (TreePath path)
    {
        // Drops reselect the moved node through this method, so focus also returns to the tree
        // after a drop.
        super.setSelectionPath (path);
        requestFocus ();
    }

    /**
     * Optional method that may be overloaded to provide feedback to an
     * implementor.
     */
    protected void beforeDrop ()
    {}

    /**
     * Optional method that may be overloaded to provide feedback to an
     * implementor.
     */
    protected void afterDrop ()
    {}

    /**
     * autoscroll: (documented in interface)
     */
    public void autoscroll (Point p)
    {
        // A point between or past rows gives -1, and no scrolling is done then.
        int nRow = getRowForLocation (p.x, p.y);
        if (nRow < 0)
        {
            return;
        }
        // The tree sits inside a viewport, so its bounds y is zero or negative once scrolled; p.y
        // + y is then the distance from the visible top edge.
        Rectangle rcOuter = getBounds ();

        // build in a one row cushion
        //
        nRow = ((p.y + rcOuter.y) <= AUTOSCROLL_MARGIN)
                ? ((nRow <= 0)
                        ? 0
                        : nRow - 1)
                : (nRow < (this.getRowCount () - 1))
                        ? nRow + 1
                        : nRow;
        // Near the top edge the row above is brought into view, elsewhere the row below, clamped
        // to the first and last rows, so the view moves one row ahead of the cursor.
        this.scrollRowToVisible (nRow);
    }

    /**
     * getAutoscrollInsets: (documented in interface)
     */
    public Insets getAutoscrollInsets ()
    {
        // The parent is taken to be the scroll viewport; the insets mark a band AUTOSCROLL_MARGIN
        // pixels wide inside its visible area, measured in tree coordinates.
        Rectangle rcOuter = getBounds ();
        Rectangle rcInner = getParent ().getBounds ();

        // Example: tree at y=-100, height 500 in a viewport with y=0, height 200 gives top
        // 100+12=112 and bottom 300-0-100+12=212, both 12 pixels inside the visible edges.
        Insets i = new Insets ((rcInner.y - rcOuter.y) + AUTOSCROLL_MARGIN,
                               (rcInner.x - rcOuter.x) + AUTOSCROLL_MARGIN,
                               (rcOuter.height - rcInner.height) -
                                       rcInner.y + rcOuter.y + AUTOSCROLL_MARGIN,
                               (rcOuter.width - rcInner.width) -
                                       rcInner.x + rcOuter.x + AUTOSCROLL_MARGIN);
        return i;
    }

    /**
     * Utility function to test whether the specified treepath points to the
     * current tree root. This test is done based upon the value of
     * JTree.isRootVisible() as this implies the root is a 'real' node. If it is
     * not, then the tree is assumed to have no actual root (top level nodes are
     * siblings).
     */
    private boolean isRootPath (TreePath path)
    {
        // Is the tree root visible?
        if (isRootVisible ())
        {
            // Assume top row is root
            return (getRowForPath (path) == 0);
        }
        else
        {
            // There may be multiple roots
            // No 1 treepath has to be the root
            return false;
        }
    }

    /**
     * Simple test of DnD over a JTree.
     */
    public static void main (String[] args)
    {
        // The preferred size is fixed, so the scroll pane only scrolls when the window is made
        // smaller than 300 by 300.
        DnDJTree tree = new DnDJTree ();
        tree.setPreferredSize (new Dimension (300, 300));

        JScrollPane sp = new JScrollPane (tree);

        MutableTreeNode root = new DefaultMutableTreeNode ("Root", true);
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel ();

        DefaultMutableTreeNode chSelection =
            new DefaultMutableTreeNode ("Colour", true);
        root.insert (chSelection, 0);
        chSelection.insert (new DefaultMutableTreeNode ("Red", false), 0);
        chSelection.insert (new DefaultMutableTreeNode ("Green", false), 0);
        chSelection.insert (new DefaultMutableTreeNode ("Blue", false), 0);

        DefaultMutableTreeNode tsSelection =
            new DefaultMutableTreeNode ("Flavour", true);
        root.insert (tsSelection, 1);
        tsSelection.insert (new DefaultMutableTreeNode ("Vanilla", false), 0);
        tsSelection.insert (new DefaultMutableTreeNode ("Chocolate", false), 0);
        tsSelection
                .insert (new DefaultMutableTreeNode ("Strawberry", false), 0);

        DefaultMutableTreeNode dpSelection =
            new DefaultMutableTreeNode ("Behaviour", true);
        root.insert (dpSelection, 2);
        DefaultMutableTreeNode opt1 =
            new DefaultMutableTreeNode ("Naughty ;)", true);
        dpSelection.insert (opt1, 0);
        DefaultMutableTreeNode opt2 =
            new DefaultMutableTreeNode ("Nice :)", false);
        opt1.insert (opt2, 0);

        // The model root is replaced only after all children are inserted, so the tree is built
        // once without per-node model events.
        model.setRoot (root);

        final JFrame frame = new JFrame ("Drag Images");
        frame.getContentPane ().add (sp, BorderLayout.CENTER);
        frame.pack ();
        Dimension dim = Toolkit.getDefaultToolkit ().getScreenSize ();
        Dimension frameSize = frame.getSize ();
        frame.setLocation ((dim.width - frameSize.width) / 2,
                           (dim.height - frameSize.height) / 2);

        frame.addWindowListener (new WindowAdapter ()
        {
            public void windowClosing (WindowEvent e)
            {
                System.exit (0);
            }
        });
        frame.show ();
    }

    /**
     * DnDJTreeDropTargetListener implementation.
     */
    private class DnDJTreeDropTargetListener implements DropTargetListener
    {
        // Drag under feedback
        private Rectangle2D fRaCueTop = new Rectangle2D.Float ();
        private Rectangle2D fRaCueBot = new Rectangle2D.Float ();
        private Rectangle2D fRaCueLft = new Rectangle2D.Float ();
        private Rectangle2D fRaCueRht = new Rectangle2D.Float ();
        private Rectangle2D fRaGhost = new Rectangle2D.Float ();

        public DnDJTreeDropTargetListener ()
        {}

        /**
         * dragEnter: (documented in interface)
         */
        public void dragEnter (DropTargetDragEvent e)
        {
            // Acceptance depends on the pointer position, so the same check runs again on every
            // dragOver and dropActionChanged.
            if (!isDragAcceptable (e))
            {
                e.rejectDrag ();
            }
            else
            {
                e.acceptDrag (e.getDropAction ());
            }
        }

        /**
         * dragExit: (documented in interface)
         */
        public void dragExit (DropTargetEvent e)
        {
            // Remove ghost image trail
            if (!isDragImageSupported ())
            {
                // Only when the platform cannot show drag images does this tree paint its own
                // ghost, which must be erased on exit.
                repaint (fRaGhost.getBounds ());
            }
        }

        /**
         * dragOver: (documented in interface)
         */
        public void dragOver (DropTargetDragEvent e)
        {
            // Where are we
            Point ptDragOver = e.getLocation ();
            // Get drop path
            Graphics2D g2 = (Graphics2D)DnDJTree.this.getGraphics ();
            // The closest path is used so that drops below the last row still target that row.
            TreePath path = getClosestPathForLocation (ptDragOver.x, ptDragOver.y);

            if (path == null)
            {
                return;
            }

            // ABOVE, ONTO or BELOW chooses which cue is painted and must agree with the position
            // used later by drop.
            int nInPos = getInnerLocationForPath (path, ptDragOver.y);

            // Calculate ghost location
            int x = ptDragOver.x - fPtOffset.x;
            // Subtracting the grab offset puts the ghost image where the node was grabbed relative
            // to the cursor.
            int y = ptDragOver.y - fPtOffset.y;

            // Erase the ghost at its previous location
            paintImmediately (fRaGhost.getBounds ());

            // The old ghost and cue area has already been erased, so an early return leaves no
            // stale trail behind.
            if (fImgGhost == null)
            {
                return;
            }

            // Cache location
            fRaGhost.setRect (x, y, fImgGhost.getWidth (), fImgGhost.getHeight ());

            // Paint drop cue?
            g2.setClip (DnDJTree.this.getVisibleRect ());
            // Cues are only drawn for acceptable positions, so their absence tells the user a drop
            // there would be refused.
            if (isDragAcceptable (e))
            {
                // Paint drop locator
                //
                // Bounds are calculated for both of the rendering locations
                // even though both might not be used
                Rectangle bNode = getPathBounds (path);
                g2.setColor (Color.darkGray);
                switch (nInPos)
                {
                    // ABOVE and BELOW draw a line across the tree width plus a small mark at its
                    // left end; the bottom and right rectangles are emptied so union and fill
                    // ignore them.
                    case TreeDropTarget.ABOVE:
                        // top
                        fRaCueTop.setRect (bNode.x - 3,
                                           bNode.y - 1,
                                           getWidth (),
                                           2);
                        // bot
                        fRaCueBot.setRect (0, 0, 0, 0);
                        // lft
                        fRaCueLft.setRect (bNode.x - 5,
                                           bNode.y - 3,
                                           2,
                                           2 + 4);
                        // rht
                        fRaCueRht.setRect (0, 0, 0, 0);
                        break;
                    // ONTO draws a full frame around the target row.
                    case TreeDropTarget.ONTO:
                        // top
                        fRaCueTop.setRect (bNode.x - 1, bNode.y - 1, bNode.width + 2, 2);
                        // bot
                        fRaCueBot.setRect (bNode.x - 1,
                                           bNode.y - 1 + bNode.height,
                                           bNode.width + 2,
                                           2);
                        // lft
                        fRaCueLft.setRect (bNode.x - 3, bNode.y - 1, 2,
                                           bNode.height + 2);
                        // rht
                        fRaCueRht.setRect (bNode.x + bNode.width + 1,
                                           bNode.y - 1,
                                           2,
                                           bNode.height + 2);
                        break;
                    case TreeDropTarget.BELOW:
                        // top
                        fRaCueTop.setRect (bNode.x - 3,
                                           bNode.y - 1 + bNode.height,
                                           getWidth (),
                                           2);
                        // bot
                        fRaCueBot.setRect (0, 0, 0, 0);
                        // lft
                        fRaCueLft.setRect (bNode.x - 5,
                                           bNode.y - 1 + bNode.height - 2,
                                           2,
                                           2 + 4);
                        // rht
                        fRaCueRht.setRect (0, 0, 0, 0);
                        break;
                    default:
                        break;
                }
                g2.fill (fRaCueTop); // top cue
                g2.fill (fRaCueLft); // left cue
                if (nInPos == TreeDropTarget.ONTO)
                {
                    g2.fill (fRaCueBot); // bottom cue
                    g2.fill (fRaCueRht); // right cue
                }
                // Refresh the drag cursor trail
                fRaGhost = fRaGhost.createUnion (fRaCueTop);
                fRaGhost = fRaGhost.createUnion (fRaCueLft);
                if (nInPos == TreeDropTarget.ONTO)
                {
                    fRaGhost = fRaGhost.createUnion (fRaCueBot);
                    fRaGhost = fRaGhost.createUnion (fRaCueRht);
                }
            }

            // If drag image is not supported by the platform then
            // draw own image
            if (!isDragImageSupported ())
            {
                // When the platform draws the drag image itself, painting it here as well would
                // show it twice.
                g2.drawImage (fImgGhost,
                              AffineTransform.getTranslateInstance (x, y),
                              null);
            }
            // show valid, invalid
            if (!isDragAcceptable (e))
            {
                e.rejectDrag ();
            }
            else
            {
                e.acceptDrag (e.getDropAction ());
            }
        }

        /**
         * dropActionChanged: (documented in interface)
         */
        public void dropActionChanged (DropTargetDragEvent e)
        {
            if (!isDragAcceptable (e))
            {
                e.rejectDrag ();
            }
            else
            {
                e.acceptDrag (e.getDropAction ());
            }
        }

        /**
         * drop: (documented in interface)
         * 
         * This is the one we worry about. The method needs to extract the
         * transferable object (a treepath) from the event. In accepting the
         * drop we also need to notify the drop target (DropTargetDropEvent) and
         * that the drop is complete (DropTargetDropEvent.dropComplete(...)).
         */
        public void drop (DropTargetDropEvent e)
        {
            // Is the drop acceptable?
            if (!isDropAcceptable (e))
            {
                e.rejectDrop ();
                // The cue and ghost area is repainted on rejection too, otherwise the last
                // feedback stays on screen.
                DnDJTree.this.paintImmediately (fRaGhost.getBounds ());
                return;
            }

            // The drop must be accepted before getTransferData is called, as the DnD protocol
            // requires.
            e.acceptDrop (e.getDropAction ());

            // Get the transfer which can provide the dropped path
            Transferable transferable = e.getTransferable ();
            DataFlavor[] flavors = transferable.getTransferDataFlavors ();
            for (int i = 0; i < flavors.length; i++)
            {
                DataFlavor flavor = flavors[i];
                // Only the JVM-local MIME type is handled; the transfer data is the same TreePath
                // object held by the source, not a copy.
                if (flavor.isMimeTypeEqual (DataFlavor.javaJVMLocalObjectMimeType))
                {
                    // Assuming either move or copy
                    try
                    {
                        // Get drop location info
                        Point loc = e.getLocation ();
                        TreePath targetPath =
                            getClosestPathForLocation (loc.x, loc.y);
                        // If no target path is found, the loop continues and the drop is still
                        // reported complete.
                        if (targetPath != null)
                        {
                            int innerLocation =
                                getInnerLocationForPath (targetPath, loc.y);

                            // Forward to an easier handler
                            handleDrop ((TreePath)transferable.getTransferData (flavor),
                                        targetPath,
                                        innerLocation);
                            DnDJTree.this.paintImmediately (fRaGhost.getBounds ());
                            // Stops after the first matching flavor so the node is moved only
                            // once.
                            break;
                        }
                    }
                    catch (UnsupportedFlavorException ufe)
                    {
                        System.out.println (ufe);
                        e.dropComplete (false);
                        return;
                    }
                    catch (IOException ioe)
                    {
                        System.out.println (ioe);
                        e.dropComplete (false);
                        return;
                    }
                }
            }
            // Each early return above has already reported failure, so reaching this point counts
            // as success.
            e.dropComplete (true); // success

        }

        /**
         * handleDrop: Removes the source and inserts it at the specified
         * location in the target treepath.
         */
        private void handleDrop (final TreePath sourcePath,
                                 final TreePath targetPath,
                                 int innerLocation)
        {
            // Save reference to actual object used
            TreeNode source = (TreeNode)sourcePath.getLastPathComponent ();
            // Nodes that implement TreeDropTarget handle the drop themselves; other mutable nodes
            // are moved here directly.
            TreeNode target = (TreeNode)targetPath.getLastPathComponent ();

            //
            // Are the source and the target nodes willing to give and receive
            // drops?
            //
            if ((source instanceof MutableTreeNode)
                && (target instanceof TreeDropTarget))
            {
                // Source is cast to DefaultMutableTreeNode here although only MutableTreeNode was
                // checked; other node types would throw ClassCastException.
                beforeDrop ();

                ((TreeDropTarget)target).drop ((DefaultMutableTreeNode)source,
                                               innerLocation);
                // Reselect the source
                setSelectionPath (new TreePath (((DefaultMutableTreeNode)source).getPath ()));
                // afterDrop runs only when the target handled the drop itself, not after a direct
                // move.
                afterDrop ();
            }
            //
            // Migrate the nodes if they're not willing to do their own
            // migration.
            //
            else if ((source instanceof MutableTreeNode)
                     && (target instanceof MutableTreeNode)
                     && (!isRootPath (targetPath))
                     && (!sourcePath.isDescendant (targetPath)))
            {
                // Remove source from its current location
                MutableTreeNode parent =
                    (MutableTreeNode)((MutableTreeNode)source).getParent ();
                // The index must be read before removal, because the model event for the removal
                // needs it.
                int nRemovedIndex = parent.getIndex ((MutableTreeNode)source);
                // Remove child
                ((MutableTreeNode)source).removeFromParent ();
                // Notify model!
                ((DefaultTreeModel)DnDJTree.this.getModel ()).nodesWereRemoved (parent, new int[]
                    { nRemovedIndex }, new Object[]
                    { source });

                // Insert the node into the target's parent at the target's position
                parent = (MutableTreeNode)((MutableTreeNode)target).getParent ();
                // Read after the source is removed, so when source and target share a parent the
                // index already accounts for the removal.
                int nInsertedIndex = parent.getIndex ((MutableTreeNode)target);
                // Inner insert?
                switch (innerLocation)
                {
                    case TreeDropTarget.BELOW:
                        // The parent hasn't changed so we simply
                        // +1 to the node above's index to get our
                        // index.
                        nInsertedIndex++;
                        break;
                    case TreeDropTarget.ONTO:
                        // ONTO makes the target the new parent and adds the node as its last
                        // child; ABOVE keeps the target's index and pushes the target down by one.
                        parent = (MutableTreeNode)target;
                        // Inserted at end of child list
                        nInsertedIndex = parent.getChildCount ();
                        break;
                    default:
                        break;
                }
                // Insert child
                parent.insert ((MutableTreeNode)source, nInsertedIndex);
                // Notify model!
                ((DefaultTreeModel)DnDJTree.this.getModel ()).nodesWereInserted (parent, new int[]
                    { nInsertedIndex });
            }
        }

        /**
         * isDragAcceptable: Checks whether the drag can be dropped at the
         * current tree location.
         */
        public boolean isDragAcceptable (DropTargetDragEvent e)
        {
            //
            // Null DnD event? This should never happen
            //
            if (e == null)
            {
                // Each check returns false at once, so the cheapest tests run before path lookup.
                return false;
            }

            //
            // Any action supported?
            //
            if ((e.getDropAction () & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
            {
                return false;
            }
            //
            // Valid flavor? We use transferable treepath flavor so a drop event
            // can support any object wrapped as a treepath. This flexibility
            // allows a more complex tree to be supported.
            //
            if (!e.isDataFlavorSupported (TransferableTreePath.TREEPATH_FLAVOR))
            {
                return false;
            }

            //
            // Get the drop path and do testing against valid drop targets and
            // sources.
            //
            Point ptDragOver = e.getLocation ();
            if (ptDragOver == null)
            {
                return false;
            }
            TreePath path = getClosestPathForLocation (ptDragOver.x, ptDragOver.y);
            if (path == null)
            {
                return false;
            }
            // The position is computed here because both TreeDropTarget and the ONTO rule depend
            // on it.
            int nInPos = getInnerLocationForPath (path, ptDragOver.y);

            //
            // Disallow dropping on drag source or root
            //
            if ((path.equals (fPathSource)) || (isRootPath (path)))
            {
                return false;
            }

            //
            // Target path component is null? No test to be applied.
            //
            TreeNode target = (TreeNode)path.getLastPathComponent ();
            if (target == null)
            {
                return false;
            }

            //
            // If the target node is a drop target, then we will defer to its
            // willingness to let us interact with it.
            //
            if (target instanceof TreeDropTarget && fPathSource != null)
            {
                TreeDropTarget dropTarget = (TreeDropTarget)target;
                // Assert only runs with -ea; without it a different node type fails at the cast.
                assert (fPathSource.getLastPathComponent () instanceof DefaultMutableTreeNode);
                return dropTarget
                        .isDropAcceptable ((DefaultMutableTreeNode)fPathSource.getLastPathComponent (),
                                           nInPos);
            }

            //
            // We are willing to let the source drop immediately above or below
            // us if we are willing to allow node migration.
            //
            if (!target.getAllowsChildren ()
                && nInPos == TreeDropTarget.ONTO)
            {
                // Leaf nodes may take drops above or below them but not onto them.
                return false;
            }
            return true;
        }

        /**
         * isDropAcceptable: Checks to see if the drop can be accepted by the
         * current tree locaton.
         */
        public boolean isDropAcceptable (DropTargetDropEvent e)
        {
            // Supported actions?
            if ((e.getDropAction () & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
            {
                return false;
            }
            // Valid flavor? We use transferable treepath flavor so a drop
            // event
            // can support any object wrapped as a treepath. This flexibility
            // allows a more complex tree to be supported.
            if (!e.isDataFlavorSupported (TransferableTreePath.TREEPATH_FLAVOR))
            {
                return false;
            }
            // Get drop path
            Point ptDragOver = e.getLocation ();
            // The same rules as isDragAcceptable, run again at drop time because the pointer can
            // have moved since the last dragOver.
            TreePath path = getClosestPathForLocation (ptDragOver.x, ptDragOver.y);
            if (path == null)
            {
                return false;
            }
            // Fall above (or below?) the drop path?
            int nInPos = getInnerLocationForPath (path, ptDragOver.y);
            // Disallow dropping on drag source or root
            if ((path.equals (fPathSource)) || (isRootPath (path)))
            {
                return false;
            }
            TreeNode target = (TreeNode)path.getLastPathComponent ();
            // If the target node is a drop target, its willingness to drop
            // will be assessed
            if (target instanceof TreeDropTarget && fPathSource != null)
            {
                TreeDropTarget dropTarget = (TreeDropTarget)target;
                return dropTarget
                        .isDropAcceptable (((DefaultMutableTreeNode)fPathSource.getLastPathComponent ()),
                                           nInPos);
            }
            // Migration!
            // Drop onto a node is only allowed if it accepts children
            if (!target.getAllowsChildren ()
                && nInPos == TreeDropTarget.ONTO)
            {
                return false;
            }
            return true;
        }
    }
}
