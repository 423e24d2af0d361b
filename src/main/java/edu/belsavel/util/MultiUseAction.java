package edu.belsavel.util;

import javax.swing.AbstractAction;

/**
 * This is a simple extension of AbstractAction that saves the value
 * of the "hidden" flag.
 */
public abstract class MultiUseAction extends AbstractAction
  {
    /**
     * Only stored and returned here; this class does not act on the flag.
     */
    boolean fHidden = false;

    public MultiUseAction(boolean _hidden)
        { fHidden = _hidden; }
    public MultiUseAction(String _name, boolean _hidden)
        { super (_name); fHidden = _hidden; }

    public boolean isHidden()
        { return fHidden; }

    public void setHidden(boolean _hidden)
        { fHidden = _hidden; }
  }
