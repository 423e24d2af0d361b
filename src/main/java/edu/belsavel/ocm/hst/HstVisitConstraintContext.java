/*
 * Visit-level constraint context that adds no fields or methods to ConstraintContext.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.ConstraintContext;

public class HstVisitConstraintContext extends ConstraintContext {
}
