/*
 * A 1-based row and column pair. of() throws IllegalArgumentException for any index below 1, and
 * ONE_ONE is a shared (1, 1) instance.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Preconditions;

public interface RowColumn {
    static final RowColumn ONE_ONE = RowColumn.of(1, 1);

    int getCol();
    int getRow();

    static RowColumn of(int iRow, int iCol) {
        Preconditions.checkArgument((iRow >= 1) && (iCol >= 1), "RowColumn is expected to be used for 1-indexed ranges.");
        // The anonymous class keeps Object equality, so two calls of(2, 3) are not equal; compare
        // getRow and getCol instead.
        return new RowColumn() {
            @Override
            public int getRow() {
                return iRow;
            }

            @Override
            public int getCol() {
                return iCol;
            }
        };
    }
};
