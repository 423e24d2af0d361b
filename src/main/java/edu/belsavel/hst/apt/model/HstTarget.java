/*
 * Gives every HST target kind one shared table of target categories and the descriptions allowed
 * in each, read from a text resource. The interface's constants hold the table and its list of
 * categories, and the default methods look categories and descriptions up in them.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.io.Resources;

import edu.belsavel.apt.model.CategoriesAndKeywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The HST target categories and the descriptions legal in each, shared by the HST target kinds.
 */
public interface HstTarget {

    /**
     * Loaded once when the interface is first used, from the resource beside this interface.
     */
    Map<String, List<String>> sCatsDescriptionsMap = CategoriesAndKeywords.loadListsFromResource(Resources.getResource(HstTarget.class, "TargetCategoriesAndDescriptions.txt"));

    /**
     * Keeps the order of the resource, which is the order categories are offered in.
     */
    List<String> sLegalTargetCategories = new ArrayList<>(sCatsDescriptionsMap.keySet());

    default List<String> getLegalCategories() {
        return sLegalTargetCategories;
    }

    /**
     * An unknown or null category has no descriptions (an empty list, never null).
     */
    default List<String> getValidDescriptions(String category) {
        // Optional.ofNullable turns a missing key into the empty list, so callers can loop over
        // the result without a null check.
        return Optional.ofNullable(sCatsDescriptionsMap.get(category)).orElse(Collections.emptyList());
    }
}
