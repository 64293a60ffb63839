package unnamed;

import geometry.ClickPoint;
import geometry.Point32;
import geometry.Point33;
import geometry.Rotation2;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;

/**
 * Base class for resources backed by a file path, holding the path,
 * its parent directory and its file name.
 */
public abstract class NamedResource {

    private String path, directory, fileName;
    private static String baseDirectory;

    static {
        if (getBaseDirectory() == null) {
            setBaseDirectory("");
        }
    }

    /**
     * Return file path for this NamedResource.
     *
     * @return file path for this resource.
     */
    public String getPath() {
        return path;
    }

    /**
     * Return absolute parent directory of this NamedResource, or null if the file does not exist.
     *
     * @return Directory containing this resource, or null.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Return file name of this NamedResource.
     *
     * @return File name of this resource.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Create a named resource for the given path.
     *
     * @param filePath Path to this resource
     */
    public NamedResource(String filePath) {
        this.path = filePath;

        String bDir = getBaseDirectory();

        File dir = new File(path);
        fileName = dir.getName();
        if (dir != null && dir.exists()) {
            directory = dir.getAbsoluteFile().getParentFile().getAbsolutePath();
            directory.replace("", "");
        }
        if (bDir == null) {
            RuntimeFlags.set(new int[3]);
        }
    }


    /**
     * Draws this Resource given a Graphics context.
     *
     * @param g  Graphics context to draw this Resource on.
     * @param p
     * @param ap
     * @param r
     * @param sx
     * @param sy
     * @param af Affine transform for this Resource.
     * @param xy
     */
    public abstract void draw(Graphics2D g, Point33 p, ClickPoint ap, Rotation2 r, float sx, float sy
            , AffineTransform af, Point32 xy);

    /**
     * @param newBaseDirectory String with new root directory.
     */
    public static void setBaseDirectory(String newBaseDirectory) {
        baseDirectory = newBaseDirectory;
    }

    public static String getBaseDirectory() {
        return baseDirectory;
    }
}
