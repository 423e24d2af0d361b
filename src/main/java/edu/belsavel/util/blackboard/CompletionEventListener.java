/*
 * Callback that CompletionEventSupport runs when the holder of its lock releases it.
 */
package edu.belsavel.util.blackboard;

public interface CompletionEventListener {
    void eventComplete(CompletionEvent ev);
}
