/*
 * Stand-in for the Aladin sky atlas (a host program, not served by any registry).
 * launch gives a VOApp with no window and no sky images: it keeps the planes put into it (VOTables
 * and FITS by label, handed back by getVOTable/getFITS) and runs the script commands that manage
 * planes (md/createplane, mv, rename, rm, sync). A "set <plane> <property>=<value>" command, as
 * Aladin sends when the user moves or rolls a field of view, goes to the VOApp that put the plane
 * in. Other commands (get, load, zoom, ...) draw and fetch nothing; observers are never called.
 * main runs a script file as "java -jar Aladin.jar -nogui -nosamp file" does; its "save WxH file"
 * writes a blank WxH PNG view, with the reticle cross at the centre when "reticle on" was given.
 */
package cds.aladin;

import cds.tools.VOApp;
import cds.tools.VOObserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Aladin implements VOApp {

    /** A plane: its data (null for a folder), the VOApp that put it in, the folder it is in. */
    private static final class Plane {
        byte[] fData;
        VOApp fOwner;
        String fFolder;
    }

    private final Map<String, Plane> fPlanes = new LinkedHashMap<>();

    protected Aladin() {
    }

    /** Starts an Aladin with the given command-line options. */
    public static Aladin launch(String options) {
        // The options string is not read in this stub, and nothing is started, unlike Aladin's
        // launch, which starts the atlas with those options.
        return new Aladin();
    }

    private synchronized String put(VOApp owner, InputStream in, String label) {
        Plane plane = new Plane();
        try {
            plane.fData = in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        plane.fOwner = owner;
        fPlanes.put(label, plane);
        return label;
    }

    private synchronized InputStream get(String id) {
        Plane plane = fPlanes.get(id);
        return plane == null || plane.fData == null ? null : new ByteArrayInputStream(plane.fData);
    }

    @Override
    public String putVOTable(InputStream in, String label) {
        return put(null, in, label);
    }

    @Override
    public String putVOTable(VOApp app, InputStream in, String label) {
        return put(app, in, label);
    }

    @Override
    public InputStream getVOTable(String id) {
        return get(id);
    }

    @Override
    public String putFITS(InputStream in, String label) {
        return put(null, in, label);
    }

    @Override
    public InputStream getFITS(String id) {
        return get(id);
    }

    /**
     * Nothing is shown in this stub, where Aladin would show the given objects.
     */
    @Override
    public void showVOTableObject(String[] ids) {
    }

    /**
     * Nothing is selected in this stub, where Aladin would select the given objects.
     */
    @Override
    public void selectVOTableObject(String[] ids) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void addObserver(VOObserver observer, int eventMask) {
    }

    /** The words of a script command; double quotes group words with spaces. */
    private static List<String> words(String command) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    words.add(word.toString());
                }
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }

    /** Removes the plane and everything in it. */
    private void remove(String name) {
        fPlanes.remove(name);
        for (String other : new ArrayList<>(fPlanes.keySet())) {
            Plane plane = fPlanes.get(other);
            if (plane != null && name.equals(plane.fFolder)) {
                remove(other);
            }
        }
    }

    /** The plane a "set" names: the plane itself or, for a holder plane, its "[FOV]" plane. */
    private Plane named(String name) {
        Plane plane = fPlanes.get(name);
        return plane != null && plane.fOwner != null ? plane : fPlanes.get(name + " [FOV]");
    }

    @Override
    public String execCommand(String command) {
        VOApp owner = null;
        synchronized (this) {
            for (String line : command.split("\n")) {
                List<String> words = words(line);
                if (words.isEmpty()) {
                    continue;
                }
                String name = words.size() > 1 ? words.get(1) : null;
                switch (words.get(0)) {
                    case "md":
                    case "createplane":
                        fPlanes.putIfAbsent(name, new Plane());
                        break;
                    case "mv":
                        if (words.size() > 2 && fPlanes.containsKey(name)) {
                            fPlanes.putIfAbsent(words.get(2), new Plane());
                            fPlanes.get(name).fFolder = words.get(2);
                        }
                        break;
                    case "rename":
                        if (words.size() > 2 && fPlanes.containsKey(name)) {
                            fPlanes.put(words.get(2), fPlanes.remove(name));
                            for (Plane plane : fPlanes.values()) {
                                if (name.equals(plane.fFolder)) {
                                    plane.fFolder = words.get(2);
                                }
                            }
                        }
                        break;
                    case "rm":
                        if (name != null) {
                            remove(name.startsWith("*") ? name.substring(1) : name);
                        }
                        break;
                    case "set":
                        Plane plane = name == null ? null : named(name.replaceAll("\\[.*\\]", "").trim());
                        if (plane == null && name != null) {
                            plane = fPlanes.get(name);
                        }
                        owner = plane == null ? null : plane.fOwner;
                        break;
                    default:
                        break;
                }
            }
        }
        // The owner hears of the change as Aladin tells it, outside this Aladin's lock.
        if (owner != null) {
            owner.execCommand(command);
        }
        return "";
    }

    /** Runs the script file, the last argument, with no window. */
    public static void main(String[] args) throws IOException {
        Aladin aladin = new Aladin();
        boolean reticle = false;
        for (String line : Files.readAllLines(Path.of(args[args.length - 1]))) {
            List<String> words = words(line);
            if (words.isEmpty()) {
                continue;
            } else if (words.get(0).equals("quit")) {
                break;
            } else if (words.get(0).equals("reticle")) {
                reticle = words.size() > 1 && words.get(1).equals("on");
            } else if (words.get(0).equals("save") && words.size() > 2) {
                String[] size = words.get(1).split("x");
                BufferedImage view = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
                if (reticle) {
                    Graphics2D g = view.createGraphics();
                    g.setColor(Color.RED);
                    g.drawLine(view.getWidth() / 2, 0, view.getWidth() / 2, view.getHeight());
                    g.drawLine(0, view.getHeight() / 2, view.getWidth(), view.getHeight() / 2);
                    g.dispose();
                }
                ImageIO.write(view, "png", new File(words.get(2)));
            } else {
                aladin.execCommand(line);
            }
        }
    }
}
