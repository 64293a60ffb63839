package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class PathFactory {
    public static Path wrapPath(Path containedPath) {
        Path x = new PathWrapper(containedPath);
        return x;
    }

    public static Path uriPath(URI uri) {
        Path x = new PathWrapper(uri);
        return x;
    }

    public static Path namedPath(String path) {
        Path x = new PathWrapper(path);
        return x;
    }

    public static File wrapFile(File containedFile) {
        File x = new FileImpl(containedFile);
        return x;
    }
    public static File uriFile(URI uri) {
        File x = new FileImpl(uri);
        return x;
    }

    public static File childFile(File parent, String child) {
        File x = new FileImpl(parent, child);
        return x;
    }

    public static File namedFile(String named) {
        File x = new FileImpl(named);
        return x;
    }
    public static File childFileNamed(String parent, String child) {
        File x = new FileImpl(parent, child);
        return x;
    }

    public static File wrapFileAlt(File containedFile) {
        File x = new FileImpl(containedFile);
        return x;
    }
    public static File uriFileAlt(URI uri) {
        File x = new FileImpl(uri);
        return x;
    }

    public static File childFileAlt(File parent, String child) {
        File x = new FileImpl(parent, child);
        return x;
    }

    public static File namedFileAlt(String named) {
        File x = new FileImpl(named);
        return x;
    }
    public static File childFileNamedAlt(String parent, String child) {
        File x = new FileImpl(parent, child);
        return x;
    }

    static LogSink logger = LogSink.NOP;

    static void log(String s, Object... objects) {
        logger.accept(String.format(s, objects));
    }
}
