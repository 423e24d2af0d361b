package edu.belsavel.tina.controller;

/**
 *
 * A TinaScriptingConsole controls communication between Tina and a scripting engine.  This includes importing and/or
 * exporting document properties using that engine's scripting language.  If supported it also includes launching a
 * console window that can accept commands in that engine's scripting language.
 *
 *
 */
public interface TinaScriptingConsole {
    /**
     * Must be called before launchConsole so that the console can reach the document controller.
     */
    public void setController(TinaController iController);

    /**
     * May do nothing if the engine does not support an interactive console.
     */
    public void launchConsole();
}
