package edu.belsavel.roman.apt.model;

import com.google.common.io.Resources;

import edu.belsavel.apt.model.CategoriesAndKeywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A Roman target: a named, numbered element of a given {@link TargetType}, with
 * target categories and descriptions loaded from a resource file.
 */
public interface RomanTarget extends RomanTinaDocumentElement {

    /**
     * The kinds of Roman targets.
     */
    public enum TargetType {
        FIXED,
        GENERIC,
        REGION,
        GROUP
        ;
    }


    // target categories mapped to their valid descriptions
    Map<String, List<String>> sCatsDescriptionsMap =
            CategoriesAndKeywords.loadListsFromResource(
                    Resources.getResource(RomanTarget.class, "TargetCategoriesAndDescriptions.txt"));

    /**
     * Built once when the interface is initialised, in the key order of the loaded map; every
     * target shares this same mutable list.
     */
    List<String> sLegalTargetCategories = new ArrayList<>(sCatsDescriptionsMap.keySet());


    // a default method for returning a constant list of our base target categories
    default List<String> getLegalCategories() {return sLegalTargetCategories;}

    /**
     * An unknown or null category yields an empty list rather than null, so callers can iterate
     * without checking.
     */
    default List<String> getValidDescriptions(String targetCategory) {
            return Optional.ofNullable(sCatsDescriptionsMap.get(targetCategory))
                    .orElse(Collections.emptyList());
    }

    // abstract methods
    // each target will have a name, a target type, and an ID #

    String getName();

    TargetType getType();

    Integer getNumber();

    interface RomanTargetSelection {

        RomanTargetSelection NONE = new RomanTargetSelection() {
            @Override public String toString() { return "NONE";}
        };

        RomanTargetSelection MULTIPLE = new RomanTargetSelection() {
            @Override public String toString() { return "Multiple Fixed Targets";}
        };

        RomanTargetSelection PARALLEL = new RomanTargetSelection() {
            @Override public String toString() { return "PARALLEL";}
        };

    }

}
