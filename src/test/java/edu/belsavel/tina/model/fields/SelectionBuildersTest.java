package edu.belsavel.tina.model.fields;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The older part's selection builders (044) make the framework's selection fields. */
class SelectionBuildersTest {

    @Test
    void selectionBuilderKeepsLegalValuesAndInitialValue() {
        CosiConstrainedSelection<String> selection = new CosiConstrainedSelectionBuilder<String>(null, "Filter", true)
                .setLegalValues(new String[] {"F110W", "F160W"}).setInitialValue("F160W").build();
        assertEquals(Arrays.asList("F110W", "F160W"), selection.getLegalValues());
        assertEquals("F160W", selection.get());
        // An initial value taken from the legal values is not an illegal selection.
        assertTrue(!selection.isIllegalSelection());
    }

    @Test
    void multiSelectionBuilderKeepsItsLegalValues() {
        CosiConstrainedMultiSelection<String> selection = new CosiConstrainedMultiSelectionBuilder<String>(null, "Filters", false)
                .setLegalValues(new String[] {"A", "B", "C"}).setMaxSelections(2).build();
        assertEquals(Arrays.asList("A", "B", "C"), selection.getLegalValues());
    }

    @Test
    void autoSelectionFollowsItsCalculator() {
        CosiConstrainedInt count = new CosiConstrainedInt(null, "Count", false, 0, 10);
        count.set(2);
        AutoConstrainedSelection<Integer> selection = new CosiAutoConstrainedSelectionBuilder<Integer>(null, "Pick", false,
                () -> List.of(1, 2, 3, 4).subList(0, count.get())).build();
        assertEquals(Arrays.asList(1, 2), selection.getLegalValues());
        count.set(3);
        assertEquals(Arrays.asList(1, 2, 3), selection.getLegalValues());
        // The legal values of an auto selection come only from its calculator, so setting them
        // throws.
        assertThrows(UnsupportedOperationException.class, () -> ((CosiAutoConstrainedSelectionField<Integer>) selection).setLegalValues(List.of(9)));
        // A null calculator is rejected when the builder is constructed.
        assertThrows(NullPointerException.class, () -> new CosiAutoConstrainedSelectionBuilder<Integer>(null, "Pick", false, null));
    }

    @Test
    void autoMultiSelectionBuildsWithLegalValuesGiven() {
        AutoConstrainedMultiSelection<String> selection = CosiConstrainedMultiSelection.<String>builder(null, "Filters", false)
                .setLegalValues(new String[] {"A", "B"}).buildAuto(() -> List.of("A", "B", "C"));
        assertEquals(Arrays.asList("A", "B", "C"), selection.getLegalValues());
    }
}
