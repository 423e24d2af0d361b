/*
 * A callback interface for group changes; each call passes the group, the affected field or fields
 * of view and its position in the group.
 */
package edu.belsavel.fov.model;

/**
 * Told when a group of fields of view gains, loses or replaces one of its fields of view.
 */
public interface FovGroupListener {

    void fovAdded(FovGroupModel group, FovModel fov, int index);

    void fovRemoved(FovGroupModel group, FovModel fov, int index);

    void fovReplaced(FovGroupModel group, FovModel oldFov, FovModel newFov, int index);
}
