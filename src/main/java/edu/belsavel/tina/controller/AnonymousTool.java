package edu.belsavel.tina.controller;

/**
 * Marker for a TinaToolController that does not require a user to choose it.
 */
public interface AnonymousTool {
}
