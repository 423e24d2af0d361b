/*
 * Carries one change notice for a blackboard location: the origin is fixed at construction, while
 * the index starts as the scalar index and can be replaced with setIndex before the event is sent.
 */
package edu.belsavel.util;

/**
 * A value of a blackboard location changed: where the change came from (the user, EXTERNAL, or a
 * calculation, INTERNAL) and which index changed (the scalar index for a whole location).
 */
public class BlackboardEvent {

    private final OriginType fOrigin;
    /**
     * Defaults to the scalar index, so an event about a whole location needs no setIndex call.
     */
    private BlackboardIndex fIndex = ScalarIndex.INSTANCE;

    public BlackboardEvent(OriginType origin) {
        fOrigin = origin;
    }

    public OriginType getOrigin() {
        return fOrigin;
    }

    public BlackboardIndex getIndex() {
        return fIndex;
    }

    public void setIndex(BlackboardIndex index) {
        fIndex = index;
    }
}
