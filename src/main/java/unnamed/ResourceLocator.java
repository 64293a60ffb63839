package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * ResourceLocator - A service class providing access to internal application resources
 * through the class loader, relative to a configurable base path.
 *
 * @see Application
 * @see FileFinder
 * @see ArrayUtil2
 */
public class ResourceLocator {
    private static final String resourceName18;

    /** Base directory path for locating resources */
    private static String basePath;

    private static final String resourceName19;
    private static final String resourceName5;
    private static final String resourceName26;
    private static final String resourceName16;
    private static final String resourceName6;
    private static final String resourceName20;
    private static final String resourceName7;

    /** Resource name used when a requested resource has to be replaced */
    private static final String fallbackResourceName;

    /** Configuration flags */
    private static boolean debugEnabled;

    private static final String[] strings;

    static {
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        ResourceLocator.setDebugEnabled(true);
        char chunkLength = '\f';
        int position = -1;
        int key = 32;
        boolean lastPart = false;
        // Each chunk is followed by the length of the next one; the second part uses another key
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0018';
            position = -1;
            key = 125;
            lastPart = true;
        }
        strings = decoded;
        resourceName5 = strings[5];
        resourceName6 = strings[6];
        resourceName7 = strings[7];
        resourceName19 = strings[19];
        resourceName26 = strings[26];
        resourceName18 = strings[18];
        resourceName20 = strings[20];
        fallbackResourceName = strings[0];
        resourceName16 = strings[16];
        basePath = strings[2];
    }

    public ResourceLocator() {
    }

    /**
     * Get the base path for resources.
     *
     * @return The base path
     */
    public static String getBasePath() {
        return basePath;
    }

    /**
     * Configure the base path for resources.
     *
     * @param basePath The new base path for resources
     */
    public static void setBasePath(String basePath) {
        ResourceLocator.basePath = basePath;
    }

    /**
     * Get the URL for the appropriate icon image based on the application state.
     *
     * @return URL to the standard icon image
     */
    public static URL getIconUrl() {
        Application app = Application.getInstance();

        if (app == null) {
            return findBaseResource(strings[12]);
        }

        if (app.isAdvancedMode()) {
            return findBaseResource(strings[1]);
        } else {
            return findBaseResource(strings[4]);
        }
    }

    /**
     * Get an Icon representation of the standard application icon.
     *
     * @return Icon instance for the standard application icon
     */
    public static Icon getIcon() {
        return new ImageIcon(getIconUrl());
    }

    /**
     * Get the URL for one of two icon variants, depending on the application state.
     *
     * @param alternate selects the alternate variant
     * @return URL to the selected icon
     */
    public static URL getIconUrl(boolean alternate) {
        Application app = Application.getInstance();

        if (app != null && app.isAdvancedMode()) {
            return alternate ? findBaseResource(strings[14]) :
                    findBaseResource(strings[27]);
        } else {
            return alternate ? findBaseResource(strings[8]) :
                    findBaseResource(strings[22]);
        }
    }

    /**
     * Get an Icon representation of one of two icon variants.
     *
     * @param alternate selects the alternate variant
     * @return Icon instance for the selected icon
     */
    public static Icon getIcon(boolean alternate) {
        return new ImageIcon(getIconUrl(alternate));
    }

    /**
     * Get the URL to a fixed image resource.
     *
     * @return URL to the image
     */
    public static URL getImageUrl() {
        return findBaseResource(strings[34]);
    }

    /**
     * Get an Icon representation of the fixed image resource.
     *
     * @return Icon instance for the image
     */
    public static Icon getImageIcon() {
        return new ImageIcon(getImageUrl());
    }

    /**
     * Get the standard resource suffix.
     *
     * @return The fallback resource name
     */
    public static final String getResourceSuffix() {
        return strings[0];
    }

    /**
     * Get this class as a Class instance.
     *
     * @return This class (ResourceLocator.class)
     */
    public static Class<ResourceLocator> getOwnClass() {
        return ResourceLocator.class;
    }

    /**
     * Get the URL for a file resource in a folder below the base path.
     *
     * @param thisFolder Name of the specific resource subfolder
     * @param thisFile   Name of the resource file
     * @return URL to the resource file or null if it is not found
     */
    public static URL resolveUrl(String thisFolder, String thisFile) {
        return ResourceLocator.findBaseResource(thisFolder + thisFile);
    }

    /**
     * Find a resource at the specified path using the class loader of this class.
     *
     * @param path Resource path
     * @return URL for the specified resource
     */
    @Nullable
    public static URL findResource(String path) {
        if (path == null) {
            return null;
        }
        if (Flags.isDebug()) {
            if (path.contains(strings[29])) {
                Log.logger.error(strings[24] + path);
            }
        }

        if (path.startsWith("")) {
            path = path.substring(1);
        }
        return getOwnClass().getClassLoader().getResource(path);
    }

    /**
     * Find a resource anchored to the base path.
     *
     * @param thisFile Resource to locate
     * @return URL for the specified resource or null if not found
     */
    @Nullable
    public static URL findBaseResource(String thisFile) {
        if (thisFile == null) {
            return null;
        }
        return findResource(basePath + thisFile);
    }

    /**
     * Converts a Path object to a URL of a resource below the base path.
     *
     * @param path Path object pointing to a resource
     * @return URL object representing the resource location
     */
    @Nullable
    public static URL pathToUrl(Path path) {
        return findBaseResource(FileFinder.toResourcePath(path));
    }

    /**
     * Attempts to locate a resource using a Path object.
     *
     * @param path Path object pointing to a resource
     * @return URL to the resource if found, null otherwise
     */
    @Nullable
    public static URL findPathResource(Path path) {
        return findResource(FileFinder.toResourcePath(path));
    }

    /**
     * Locate a resource URL, logging when the fallback resource is used.
     *
     * @param resourcePath Path to the resource
     * @return URL for the resource
     */
    @Deprecated
    public static URL findUrl(String resourcePath) {
        return locateUrl(resourcePath, true);
    }

    /**
     * Locate a resource URL based on the provided path. If the requested resource cannot be
     * found, the default resource is used instead.
     *
     * @param resourcePath Path to the resource
     * @param useFallback  whether to log when the default URL is used
     * @return the resource URL, possibly the default one
     */
    @Deprecated
    public static URL locateUrl(String resourcePath, boolean useFallback) {
        boolean debug = isDebugDisabled();
        URL url = findBaseResource(resourcePath);
        resolve:
        {
            if (url != null) {
                url = resolveCanonical(basePath, resourcePath, url, useFallback);
                if (!debug) {
                    break resolve;
                }
            }
            try {
                if (resourcePath != null)
                    url = new File(resourcePath).toURI().toURL();
            } catch (java.net.MalformedURLException e) {
                Log.logger.debug(Log.describe(e));
            }
            if (url != null) {
                if (!strings[32].equals(url.getProtocol())) {
                    break resolve;
                }
                url = resolveCanonical(basePath, resourcePath, url, true);
                if (!debug) {
                    break resolve;
                }
            }
            url = getDefaultResourceUrl();
            if (useFallback) {
                if (resourcePath != null) {
                    Log.logger.error(strings[33] + basePath + resourcePath);
                    if (debug) {
                        Log.logger.error(strings[3] + basePath);
                    }
                } else {
                    Log.logger.error(strings[3] + basePath);
                }
            }
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                String s;
                if ((s = stackTrace[i].toString()).indexOf("") > -1) {
                    s = s.substring(s.indexOf(""), s.length());
                }
                if (Log.logger != null) {
                    Log.logger.log(Log.traceLevel, strings[9] + s);
                    if (!debug) {
                        continue;
                    }
                }
                System.err.println(strings[13] + s);
            }
        }
        if (ArrayUtil2.current() != null) {
            return url;
        }
        setDebugEnabled(!debug);
        return url;
    }

    /**
     * Validates a resource URL so that the file name matches the canonical file name,
     * which matters for case-sensitive lookups. On a mismatch or an error the fallback
     * resource below the given base is returned.
     *
     * @param base         the base path of the resource
     * @param resourcePath the requested resource path
     * @param url          the URL to validate
     * @param andLog       whether to log validation results
     * @return the validated URL or the fallback if needed
     */
    @Deprecated
    private static URL resolveCanonical(String base, String resourcePath, URL url, boolean andLog) {
        try {
            File fileLoc = new File(url.getFile());
            File canonicalFile = new File(url.getFile()).getCanonicalFile();
            if (fileLoc.getName().equals(canonicalFile.getName())) {
                return url;
            } else if (andLog) {
                Log.logger.error(strings[17] + base + resourcePath + strings[28] + canonicalFile.getName());
            }
        } catch (IOException e) {
            if (andLog) {
                Log.logger.error(strings[25] + base + resourcePath + strings[35] + e.getMessage());
            }
        }

        ClassLoader classLoader = ResourceLocator.getOwnClass().getClassLoader();
        return classLoader.getResource(base + strings[0]);
    }

    /**
     * Return the default resource URL
     *
     * @return the default resource URL. If not found return null;
     */
    public static URL getDefaultResourceUrl() {
        return ResourceLocator.getOwnClass().getClassLoader().getResource(basePath + strings[23]);
    }

    /**
     * Resolves a file path to a URL. If the file name does not match its canonical name,
     * or the path cannot be used, the fallback resource is returned.
     *
     * @param thisFile Path of the file
     * @return URL representation of the specified resource
     */
    @Deprecated
    public static URL locateFileUrl(String thisFile) {
        boolean rDebug = isDebugEnabled();

        URL url = null;
        try {
            if (thisFile != null) {
                url = new File(thisFile).toURI().toURL();
            }
        } catch (java.net.MalformedURLException t) {
            Log.logger.debug(Log.describe(t));
        }
        if (url != null) {
            if (!strings[10].equals(url.getProtocol())) {
                return url;
            }
            try {
                File fileLoc = new File(url.getFile());
                File canonicalFile = new File(url.getFile()).getCanonicalFile();
                if (!fileLoc.getName().equals(canonicalFile.getName())) {
                    Log.logger.error(strings[15] + thisFile + strings[30] + canonicalFile.getName());
                    url = findBaseResource(strings[0]);
                }
                return url;
            } catch (IOException t4) {
                Log.logger.error(strings[11] + thisFile + strings[21] + t4.getMessage());
                url = findBaseResource(strings[0]);
                if (rDebug) {
                    return url;
                }
                int[] buffer = new int[5];
                ArrayUtil2.process(buffer);
            }
        }
        url = findBaseResource(strings[0]);
        if (thisFile != null) {
            Log.logger.error(strings[31] + basePath + thisFile);
        }
        return url;
    }

    /**
     * Configure if debug mode should be enabled.
     *
     * @param enabled Whether debug mode is enabled
     */
    public static void setDebugEnabled(boolean enabled) {
        ResourceLocator.debugEnabled = enabled;
    }

    /**
     * Check if debug mode is currently enabled.
     *
     * @return Whether debug mode is enabled
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Check if debug mode is currently disabled.
     *
     * @return Whether debug mode is disabled
     */
    public static boolean isDebugDisabled() {
        return !isDebugEnabled();
    }
}
