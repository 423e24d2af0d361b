package edu.belsavel.tina.controller;

import java.util.EventListener;

/**
 *
 * A TinaQuitListener is a listener which is sent messages just before
 * Tina is about to quit, and immediately after Tina had quit.
 *
 */
public interface TinaQuitListener extends EventListener {
    /**
     * Called before quitting begins; tinaDidQuit is called once quitting has completed.
     */
    public void tinaWillQuit();

    public void tinaDidQuit();
}
