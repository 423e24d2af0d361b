package edu.belsavel.util.DnDJTree;

/**
 * Defines the how a node acts as a drag source.
 */
public interface TreeDragSource
{
    /**
     * Decides whether or not the node is draggable.
     */
    public boolean isDragAcceptable ();
}
