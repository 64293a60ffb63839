/*
 * Static factory methods that wrap java.nio Paths in PathWrapper and java.io Files in FileImpl,
 * forwarding each argument form (existing object, URI, name, parent plus child) to the matching
 * constructor. Each method ending in Alt builds the same object as its counterpart without the
 * suffix. A shared logger takes the formatted output of log.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class PathFactory {
    public static Path wrapPath(Path containedPath) {
        return new PathWrapper(containedPath);
    }

    public static Path uriPath(URI uri) {
        return new PathWrapper(uri);
    }

    public static Path namedPath(String path) {
        return new PathWrapper(path);
    }

    public static File wrapFile(File containedFile) {
        return new FileImpl(containedFile);
    }
    public static File uriFile(URI uri) {
        return new FileImpl(uri);
    }

    public static File childFile(File parent, String child) {
        return new FileImpl(parent, child);
    }

    public static File namedFile(String named) {
        return new FileImpl(named);
    }
    public static File childFileNamed(String parent, String child) {
        return new FileImpl(parent, child);
    }

    public static File wrapFileAlt(File containedFile) {
        return new FileImpl(containedFile);
    }
    public static File uriFileAlt(URI uri) {
        return new FileImpl(uri);
    }

    public static File childFileAlt(File parent, String child) {
        return new FileImpl(parent, child);
    }

    public static File namedFileAlt(String named) {
        return new FileImpl(named);
    }
    public static File childFileNamedAlt(String parent, String child) {
        return new FileImpl(parent, child);
    }

    /**
     * Starts as LogSink.NOP; code in the package may assign another sink.
     */
    static LogSink logger = LogSink.NOP;

    /**
     * Formats before the sink is called, so a mismatched format string throws from log itself.
     */
    static void log(String s, Object... objects) {
        logger.accept(String.format(s, objects));
    }
}
