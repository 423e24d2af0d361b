/*
 * Pairs a display name with a PatternTile so that tiles taken from patterns can be chosen and
 * compared by name and tile. The name serves as toString and is part of equality, so renaming a
 * tile changes how it compares.
 */
package edu.belsavel.apt.model.pattern;

import edu.belsavel.util.pattern.PatternTile;

/**
 * This class lets us mask the fact that tiles may come from patterns.
 */
public class AptPatternTile {

    private PatternTile tile;
    private String name;

    /* Note that this doesn't allow you to recreate an AptPattern from a PatternTile */
    public AptPatternTile(String name, PatternTile tile) {
        this.name = name;
        this.tile = tile;
    }

    public AptPatternTile(String name, AbstractAptPattern pattern) {
        this.name = name;
        // Wraps the pattern's current AbstractPattern, so that pattern must already have one
        // assigned.
        this.tile = new PatternTile(pattern.getPattern());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PatternTile getTile() {
        return tile;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object that) {

        if (this == that) {
            return true;
        }

        if (!(that instanceof AptPatternTile)) {
            return false;
        }

        AptPatternTile thatPatternTile = (AptPatternTile) that;

        return this.name.equals(thatPatternTile.getName()) && this.tile.equals(thatPatternTile.getTile());
    }

    @Override
    public int hashCode() {
        // Null parts are skipped; for example, a tile with both parts null hashes to 17.
        int result = 17;

        if (name != null) {
            result = 37 * result + name.hashCode();
        }

        if (tile != null) {
            result = 37 * result + tile.hashCode();
        }

        return result;
    }
}
