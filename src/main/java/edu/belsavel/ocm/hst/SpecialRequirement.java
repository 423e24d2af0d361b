/*
 * Abstract base for special requirements, adding private level, single and syntax strings and
 * integer label, list, expression and message fields to BaseRelativeConstraintObject.
 */
package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.BaseRelativeConstraintObject;

public abstract class SpecialRequirement extends BaseRelativeConstraintObject {

    private String fLevel;

    private String fSingle;

    private String fSyntax;

    private int fCurrentLabel;

    private int fPrimitiveList;

    private int fRegularExpression;

    private int fBeforeMessage;

    private int fAfterMessage;

}
