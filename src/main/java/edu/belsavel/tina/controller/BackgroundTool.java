package edu.belsavel.tina.controller;

/**
 * Marks TinaToolControllers that should be running in the background.
 *
 */
public interface BackgroundTool {

    // This is just a tag, like AnonymousTool.
}
