/*
 * Enumerates the slitlet shapes as lists of shutter offsets, each with a display description and
 * an icon loaded from the classpath. Each constant also keeps a map from shutter count to the
 * slitlet used as the nod pattern of that size, filled in its constructor from itself and any
 * extra slitlets passed in. A static converter turns legacy aperture strings into constant names.
 */
package edu.belsavel.jwst.msa.instrument;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.msa.instrument.locations.MsaShutterOffset;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaSlitlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Specification of a MSA slitlet configuration.
 */
public enum MSA_SLITLET implements MsaSlitlet {

    /**
     * Offsets are (dispersion, spatial) in shutters, relative to the central shutter.
     */
    ONE_SHUTTER("1 Shutter Slitlet", ImmutableList.of(new MsaShutterOffset(0, 0))),
    TWO_SHUTTER("2 Shutter Slitlet", ImmutableList.of(new MsaShutterOffset(0, 0), new MsaShutterOffset(0, 1))),
    THREE_SHUTTER("3 Shutter Slitlet", ImmutableList.of(new MsaShutterOffset(0, 0), new MsaShutterOffset(0, -1), new MsaShutterOffset(0, 1))),
    /**
     * Three shutters spaced two apart, leaving one-shutter gaps between them.
     */
    FIVE_SHUTTER_GAPPED("5 Shutter Slitlet With Gaps",
            ImmutableList.of(new MsaShutterOffset(0, 0), new MsaShutterOffset(0, -2), new MsaShutterOffset(0, 2))),
    /**
     * FIVE_SHUTTER_GAPPED must stay declared above this constant, since this constructor reads its
     * shutter list to register a 3-shutter nod pattern.
     */
    FIVE_SHUTTER("5 Shutter Slitlet",
            ImmutableList.of(new MsaShutterOffset(0, 0),
                    new MsaShutterOffset(0, -1), new MsaShutterOffset(0, -2), new MsaShutterOffset(0, 1), new MsaShutterOffset(0, 2)),
            FIVE_SHUTTER_GAPPED);

    private final String description;
    private final List<InstrumentModel.ShutterOffset> shutters;
    private final Icon icon;
    private final Map<Integer, MsaSlitlet> nodPatterns = new HashMap<>();

    MSA_SLITLET(String description, List<InstrumentModel.ShutterOffset> shutters, MsaSlitlet... slitlets) {
        this.description = description;
        this.shutters = shutters;
        // The slitlet's own size maps to itself; an extra slitlet with the same size would replace
        // that entry.
        nodPatterns.put(shutters.size(), this);
        for (MsaSlitlet slitlet : slitlets) {
            nodPatterns.put(slitlet.getShutters().size(), slitlet);
        }
        // Icon path is /images/ plus the constant name, for example /images/TWO_SHUTTER.png.
        icon = new ImageIcon(getClass().getResource("/images/" + name() + ".png"));
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public List<InstrumentModel.ShutterOffset> getShutters() {
        return shutters;
    }

    public int size() {
        return shutters.size();
    }

    public Set<Integer> getNods() {
        return nodPatterns.keySet();
    }

    public MsaSlitlet getNodPattern(Integer nodCount) {
        // Falls back to this slitlet for an unknown count: FIVE_SHUTTER given 3 returns
        // FIVE_SHUTTER_GAPPED, and given 2 returns itself.
        return Optional.ofNullable(nodPatterns.get(nodCount)).orElse(this);
    }

    public static MSA_SLITLET[] mosLegalValues() {
        // ONE_SHUTTER is left out, and a new array is built on each call.
        return new MSA_SLITLET[]{TWO_SHUTTER, THREE_SHUTTER, FIVE_SHUTTER, FIVE_SHUTTER_GAPPED};
    }

    public List<MsaSlitlet> nodPatterns() {
        // A new list in the map's iteration order, so changes to it do not reach the map.
        return new ArrayList<>(nodPatterns.values());
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * Maps a legacy aperture string to the enum name; any other string is returned unchanged.
     */
    public static String convert(String aperture) {
        // A null aperture throws NullPointerException from the string switch.
        switch (aperture) {
            case "[0],[0]":
                return ONE_SHUTTER.name();

            case "[0,0],[0,1]":
                return TWO_SHUTTER.name();

            case "[0,0,0],[-1,0,1]":
                return THREE_SHUTTER.name();

            case "[0,0,0,0,0],[0,1,2,3,4]":
                return FIVE_SHUTTER.name();

            case "[0,0,0],[0,2,4]":
                return FIVE_SHUTTER_GAPPED.name();

            default:
                return aperture;
        }
    }

}
