/*
 * Declares a date window bounded by an after date and a before date.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import java.util.Date;

/**
 * Interface wrapping between constraints
 *
 */
public interface RpcgVpBetween {

    public Date getAfter();

    public Date getBefore();

}
