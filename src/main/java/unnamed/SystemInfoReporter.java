/*
 * Writes a diagnostic report into a log opened inside the catalog entry's directory and returns
 * that log's path. writeReport gathers build details, the current time, TimeUtils timings, JVM
 * memory figures, system properties, an environment variable, install and catalog details and the
 * launch fields, each as a labelled log line. The labels, property keys, file names and command
 * come from stringTable, which the static initializer fills when the class is initialized, before
 * either method can run. readAdapterInfo runs an external command that writes a file, then
 * extracts selected blocks of lines from it. Failures while writing the report are logged rather
 * than thrown.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemInfoReporter {

    /**
     * Shared table indexed by fixed positions throughout the class; it serves as log labels, keys
     * for System.getProperty and getenv, the date pattern, the output file name and the command
     * arguments.
     */
    private static final String[] stringTable;

    private SystemInfoReporter() {}

    /**
     * Writes system info to log file and returns the log file path.
     */
    public static Path writeReport(Catalog catalog, InstallContext installContext, LaunchInfo launchInfo, Level logLevel) {

        // Returned unchanged if anything in the try block throws before openLog returns, so
        // callers always get a path.
        Path logFilePath = FileFinder.fallback;

        // Called outside the try, so an exception from the catalog entry lookup propagates to the
        // caller instead of being logged.
        Path logFileDir = catalog.getOrCreateEntry(installContext, launchInfo).getDirectory();

        String pgmVersion = BuildInfo.getBuildInfo();
        String buildDate = BuildInfo.getBuildDate();
        String buildId = BuildInfo.getEmptyValue();

        try {

            Date dateNow = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(stringTable[28]);
            String currDateTimeSpacer = dateFormat.format(dateNow).replace("", "");
            String currDateTime = currDateTimeSpacer.replace("", "");

            // The path openLog returns replaces the fallback only when it completes normally; the
            // report lines below follow this call.
            logFilePath = Log.openLog(logFileDir.resolve(stringTable[95]), logLevel);

            Log.logger.info(stringTable[34]);
            Log.logger.info(stringTable[36] + currDateTime);
            Log.logger.info(stringTable[63] + pgmVersion + stringTable[30] + buildDate);
            Log.logger.info(stringTable[55] + buildId);
            Log.logger.info(stringTable[33]);
            Log.logger.info(stringTable[87]);

            long time = TimeUtils.startTime();
            Log.logger.info(stringTable[51] + TimeUtils.formatTime(time) + stringTable[69]);
            time = TimeUtils.endTime();
            Log.logger.info(stringTable[79] + TimeUtils.formatTime(time) + stringTable[53]);

            // Runtime reports bytes, and integer division by 1048576 gives whole MiB, truncating:
            // 1572864 bytes free is logged as 1.
            String jvmMax = stringTable[97] + stringTable[45] + (Runtime.getRuntime().freeMemory() / 1048576);
            long maxMem = Runtime.getRuntime().maxMemory() / 1048576;
            jvmMax += stringTable[21];
            if (maxMem == Long.MAX_VALUE) {
                jvmMax += stringTable[11];
            } else {
                jvmMax += maxMem;
            }
            long totalMem = Runtime.getRuntime().totalMemory() / 1048576;
            jvmMax += stringTable[77] + totalMem;
            Log.logger.info(jvmMax);
            Log.logger.info(stringTable[43]);
            Log.logger.info(stringTable[44]);
            // System.getProperty returns null for an absent key, and string concatenation then
            // logs the text "null" rather than failing; the getenv line behaves the same way.
            Log.logger.info(stringTable[67] + System.getProperty(stringTable[74]));
            Log.logger.info(stringTable[20] + System.getProperty(stringTable[84]));
            Log.logger.info(stringTable[40] + System.getProperty(stringTable[41]));
            Log.logger.info(stringTable[88] + System.getProperty(stringTable[58]));
            Log.logger.info(stringTable[68] + System.getProperty(stringTable[46]));
            Log.logger.info(stringTable[59] + System.getProperty(stringTable[13]));
            Log.logger.info(stringTable[5] + System.getProperty(stringTable[73]));
            Log.logger.info(stringTable[65] + System.getProperty(stringTable[3]));
            Log.logger.info(stringTable[29] + System.getProperty(stringTable[7]));
            Log.logger.info(stringTable[80] + System.getProperty(stringTable[83]));
            Log.logger.info(stringTable[70] + System.getenv(stringTable[27]));
            Log.logger.info(stringTable[4] + installContext.getRootDir());
            Log.logger.info(stringTable[43]);
            Log.logger.info(stringTable[24]);
            Log.logger.info(stringTable[6] + System.getProperty(stringTable[16]));
            Log.logger.info(stringTable[22] + System.getProperty(stringTable[49]));
            Log.logger.info(stringTable[56] + System.getProperty(stringTable[31]));
            Log.logger.info(stringTable[85] + System.getProperty(stringTable[61]));
            Log.logger.info(stringTable[93] + System.getProperty(stringTable[75]));
            Log.logger.info(stringTable[35] + System.getProperty(stringTable[57]));
            Log.logger.info(stringTable[26] + System.getProperty(stringTable[90]));
            Log.logger.info(stringTable[38] + System.getProperty(stringTable[17]));
            Log.logger.info(stringTable[96] + System.getProperty(stringTable[8]));
            Log.logger.info(stringTable[1] + System.getProperty(stringTable[9]));

            if (false) {
                String adapterInfo = readAdapterInfo();
                Log.logger.info(stringTable[43]);
                Log.logger.info(stringTable[10]);
                Log.logger.info(stringTable[39]);
                Log.logger.info(adapterInfo);
                Log.logger.info(stringTable[43]);
            }

            // Portable installs get one extra section of fixed lines.
            if (installContext.isPortable()) {
                Log.logger.info(stringTable[43]);
                Log.logger.info(stringTable[82]);
                Log.logger.info(stringTable[2]);
                Log.logger.info(stringTable[72]);
            }

            // Resolves the configuration file from the install directory and the file name the
            // catalog builds for this launch; only its absolute path is logged.
            File configFile = FileUtils2.resolveFile(installContext.getInstallDir(), catalog.buildFileName(launchInfo));
            Log.logger.info(stringTable[43]);
            Log.logger.info(stringTable[0]);
            Log.logger.info(stringTable[66] + configFile.getAbsolutePath());
            // The line prefix depends on whether the catalog is shared; the file name and title
            // follow it.
            String shareable = (catalog.isShared() ? stringTable[71] : stringTable[64]);
            Log.logger.info(shareable + catalog.getFileName() + stringTable[52] + catalog.getTitle() + "");

            // With no launch info a single fixed line replaces the ten launch fields.
            if (launchInfo != null) {
                Log.logger.info(stringTable[25] + launchInfo.getHost());
                Log.logger.info(stringTable[12] + launchInfo.getPort());
                Log.logger.info(stringTable[18] + launchInfo.getUser());
                Log.logger.info(stringTable[81] + launchInfo.getHome());
                Log.logger.info(stringTable[60] + launchInfo.getJavaVersion());
                Log.logger.info(stringTable[23] + launchInfo.getPid());

                Log.logger.info(stringTable[94] + launchInfo.getArgs());
                Log.logger.info(stringTable[54] + launchInfo.getTime());
                Log.logger.info(stringTable[32] + launchInfo.getInput());
                Log.logger.info(stringTable[15] + launchInfo.getOutput());
            } else {
                Log.logger.info(stringTable[89]);
            }

            Log.logger.info(stringTable[43]);
            Log.logger.info(stringTable[42]);

        } catch (Exception ex) {
            // Any exception after the fallback is set ends the report early; it is logged and the
            // method still returns a path.
            Log.logger.error(Log.formatException(ex));
        }

        return logFilePath;
    }

    /**
     * Returns null when the command cannot start, is interrupted, or the output file cannot be
     * read, and an empty string when the file has no matching line.
     */
    public static String readAdapterInfo() {
        String result = "";

        String outputFileName = stringTable[76];

        Process process;
        try {
            // The command writes its output to outputFileName; waitFor blocks until it exits, and
            // its exit code is not checked before the file is read.
            ProcessBuilder pb = new ProcessBuilder(stringTable[92], stringTable[47], stringTable[78], stringTable[50], outputFileName);
            System.out.println(stringTable[19]);

            process = pb.start();
            process.waitFor();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException ex) {
            Log.logger.debug(Log.formatException(ex));
            return null;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(outputFileName))) {
            String line;

            System.out.println(String.format(stringTable[37], outputFileName));

            while ((line = reader.readLine()) != null) {
                // A matching line starts a block: it and the next line are kept, and reading then
                // continues inside the block.
                if (line.trim().startsWith(stringTable[14])) {
                    result += line + "\n";
                    // If the file ends here, readLine returns null and the text "null" is
                    // appended.
                    result += reader.readLine() + "\n";
                    // the line after these two is skipped
                    String line2 = reader.readLine();
                    // Copies lines until one starting with stringTable[62] or end of file; that
                    // terminating line is consumed, not kept, and the outer loop resumes after it.
                    while ((line2 = reader.readLine()) != null && !line2.trim().startsWith(stringTable[62])) {
                        // Lines starting with either of two prefixes are dropped from inside a
                        // block.
                        if (!line2.trim().startsWith(stringTable[86]) && !line2.trim().startsWith(stringTable[48])) {
                            result += line2 + "\n";
                        }
                    }
                    System.out.println(stringTable[91]);
                }
            }
        } catch (IOException ex) {
            Log.logger.debug(Log.formatException(ex));
            return null;
        }

        return result;
    }

    // Decodes the string table: the first block with key 91, the second with key 119.
    static {
        // Holds all 98 entries; count advances once per chunk across both blocks.
        String[] table = new String[98];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = 26;
        // Starting at -1 lets the pre-increment at the top of the loop begin the first chunk at
        // index 0.
        int position = -1;
        int key = 91;
        while (true) {
            position++;
            // Trace: the first chunk covers 0 to 25, position then becomes 26, the char there
            // gives the next length L, and the next pass's increment skips that char so the chunk
            // covers 27 to 27+L-1.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // Each char is XORed with the block key combined with one of seven masks chosen by
                // its index modulo 7, so the pattern repeats every seven chars.
                switch (charIndex % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // intern makes equal entries share one instance.
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                // A char is used directly as its numeric value to give the next chunk length.
                chunkLength = packed.charAt(position);
                continue;
            }
            // The block with key 119 is the second and last, so finishing it ends the loop.
            if (key == 119) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = 20;
            position = -1;
            key = 119;
        }
        // Assigned only after both blocks are filled.
        stringTable = table;
    }
}
