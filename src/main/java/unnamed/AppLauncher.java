/*
 * Starts the desktop application: main hands a new launcher to the inherited start method, and
 * this class supplies the createHandler, run and handleResult overrides. run reads build
 * information and two early arguments, then launch walks a fixed sequence of steps: remote
 * hand-off, marker file, install marker, language, licence, project security, lock file and
 * application start. It returns a LaunchResult at the first step that fails. The steps share
 * static state: parseOptions sets remoteMode before handleRemote reads it, prepareWorkDir sets
 * workDir for deleteWorkDir to remove, and all messages and keys come from the strings table built
 * by the static initializer.
 */
package unnamed;

import annotations.Nullable;
import annotations.NonNull;
import benchmark.ClContext;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

/**
 * Concrete launcher. Constructing it records the instance in current, so the static hooks
 * handleController and shutdown can forward to it.
 */
public class AppLauncher extends LauncherBase {
    /**
     * Each key constant is read from a fixed slot of the decoded strings table. Several slots
     * double as option-map keys: licenceKey is slot 15 (used by licenceFromOptions and
     * parseOptions), projectKey is slot 144, fileKey is slot 87, keyI is slot 82
     * (registerAssociation) and keyH is slot 6 (applyOptions).
     */
    public static final String keyE;
    public static final String keyD;
    public static final String keyL;
    public static final String keyG;
    public static final String keyB;
    public static final String licenceKey;
    public static final String keyH;
    public static final String keyJ;
    public static final String keyN;
    public static final String keyK;
    public static final String projectKey;
    public static final String keyF;
    public static final String keyM;
    public static final String keyC;
    public static final String keyI;
    public static final String fileKey;

    /**
     * Install marker name that checkInstallFile appends to the install path. It is set once, from
     * AppResources, in the static initializer.
     */
    private static String fileSuffix;
    /**
     * Read by exportOutput to skip the archive step. It starts false and only launch can change it
     * from the parsed options.
     */
    private static boolean skipExport;
    /**
     * Created lazily by getSession. It is used to detect a running instance and hand arguments to
     * it, and it is closed by shutdown.
     */
    protected static InstanceChannel session;
    /**
     * Most recently constructed launcher; the static handleController and shutdown forward to it.
     */
    private static AppLauncher current;
    /**
     * Set only by parseOptions when its option is present. handleRemote reads it, so the arguments
     * must be parsed before the remote check.
     */
    private static boolean remoteMode;
    /**
     * Supplies the file suffix used both to name this instance's marker file and to find other
     * instances' marker files in the work directory.
     */
    public static final FileMatcher licenceFileType;
    /**
     * Holds this instance's marker file inside the work directory, not the directory itself.
     * prepareWorkDir sets it and deleteWorkDir removes the file.
     */
    protected static File workDir;
    /**
     * Text table indexed by fixed positions throughout the class. The static initializer fills it
     * once, before any other code runs.
     */
    private static final String[] strings;

    static {
        // Builds the 176-entry table. The encoded data is read in chunks, each preceded by one
        // character that gives its length. Every character of a chunk is XOR-ed with key ^ mask,
        // where mask cycles through seven values by position within the chunk.
        String[] table = new String[176];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the very first chunk; every later length is read from the data itself.
        int chunkLength = '\b';
        int position = -1;
        // Decodes the string table in two passes over the encoded data.
        decode:
        while (true) {
            // The first segment of data uses key 100. Restarting the labelled loop resets the key
            // for each new chunk of that segment.
            int key = 100;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // index % 7 picks the mask, so the mask pattern repeats every seven characters
                    // of a chunk.
                    switch (index % 7) {
                        case 0:
                            mask = 73;
                            break;
                        case 1:
                            mask = 106;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 29;
                            break;
                        case 4:
                            mask = 109;
                            break;
                        case 5:
                            mask = 108;
                            break;
                        default:
                            mask = 97;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Entries are stored in decode order and interned, so equal entries share one
                // String instance.
                table[count++] = new String(chars).intern();
                position += chunkLength;
                // pass is -1 while decoding the first segment and 0 in the second. The table is
                // published and the constants assigned only once the second segment is exhausted.
                if (pass == 0) {
                    if (position >= dataLength) {
                        strings = table;
                        // The constants are final, so they must be assigned here in the
                        // initializer, after the table exists.
                        keyE = strings[168];
                        keyD = strings[131];
                        keyL = strings[90];
                        keyG = strings[9];
                        keyB = strings[58];
                        licenceKey = strings[15];
                        keyH = strings[6];
                        keyJ = strings[156];
                        keyN = strings[155];
                        keyK = strings[109];
                        projectKey = strings[144];
                        keyF = strings[120];
                        keyM = strings[14];
                        keyC = strings[165];
                        keyI = strings[82];
                        fileKey = strings[87];
                        // fileSuffix and licenceFileType are set here because checkInstallFile and
                        // the marker-file methods depend on them.
                        fileSuffix = AppResources.getInstallMarker();
                        skipExport = false;
                        licenceFileType = new AppSettings(strings[94]);
                        break decode;
                    }
                    // In the second segment, the character right after a chunk gives the next
                    // chunk's length.
                    chunkLength = data.charAt(position);
                } else {
                    // Still in the first segment: the loop reads the next length and restarts the
                    // outer loop, which resets key to 100 and advances past the length character.
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decode;
                    }
                    // First segment finished: the loop switches to the second segment with its own
                    // first chunk length, then continues below with key 108.
                    data = "";
                    dataLength = ""
                            .length();
                    chunkLength = 'P';
                    position = -1;
                }
                key = 108;
                position++;
                chunk = data.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Creates the shared channel on first use and returns the same object afterwards. shutdown
     * closes it but does not clear the field, so a later call returns the closed channel.
     */
    protected static InstanceChannel getSession() {
        if (session == null) {
            session = new InstanceChannel();
        }
        return session;
    }

    /**
     * Registers this instance as current, so a later launcher replaces an earlier one.
     */
    protected AppLauncher() {
        current = this;
    }

    public static void main(String[] args) {
        // Hands control to the inherited start method, which uses this launcher's overrides.
        start(new AppLauncher(), args);
    }

    /**
     * On success it returns without exiting. Any other result ends the JVM with the result's
     * ordinal as exit code, so reordering the LaunchResult constants changes the exit codes. For
     * user aborts, licence rejections and admin refusals, the marker file is deleted before
     * exiting.
     */
    @Override
    protected void handleResult(LaunchResult result) {
        if (result != LaunchResult.SUCCESS) {
            if (result == LaunchResult.USER_ABORT || result == LaunchResult.LICENCE_REJECTED || result == LaunchResult.NOTALLOAWED_BYADMIN) {
                deleteWorkDir();
            }
            System.exit(result.ordinal());
        }
    }

    /**
     * Picks the application object in priority order: command-line mode if requested, then the
     * supplier AppFactory returns for these arguments, then a plain App2 when the factory returns
     * null.
     */
    @Override
    protected App2 createHandler(String[] args) {
        if (CommandLineApp.isRequested(args)) {
            return new CommandLineApp();
        }

        Supplier<App2> ifFalse = App2::new;
        Supplier<? extends App2> trigger = AppFactory.forArguments(args);
        if (trigger != null) {
            return trigger.get();
        }
        return ifFalse.get();
    }

    /**
     * Prepares build information and scans the early arguments, then delegates to launch. Any
     * exception from launch is logged, shown to the user in an error dialog and turned into
     * FAILED.
     */
    @Override
    protected LaunchResult run(ClientApp app, String[] args) {
        app.initialize();
        Path mscPath = null;
        // In dev mode, build information comes from three properties resources on the class path.
        // Otherwise it comes from the manifest of the jar this class was loaded from.
        if (Flags.isDevMode()) {
            try {
                Properties architecture = new Properties();
                ClassLoader loader = getClass().getClassLoader();

                architecture.load(loader.getResourceAsStream(strings[154]));
                Properties properties = new Properties();
                properties.load(ClientApp.class.getClassLoader().getResourceAsStream(strings[163]));
                Properties properties1 = new Properties();
                properties1.load(getClass().getClassLoader().getResourceAsStream(strings[7]));
                // An IOException while loading only means build information is skipped; the launch
                // continues.
                BuildInfo.readProperties(properties, architecture, properties1);
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        } else {
            try {
                // The code source location is converted from a URI to a File so it can be opened
                // as a jar.
                URI codeLocation = AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(strings[99] + codeLocation);
                File codeFile = Paths.get(codeLocation).toFile();
                System.out.println(strings[118] + codeFile + "");
                // try-with-resources closes the jar once its manifest has been read.
                try (JarFile jar = new JarFile(codeFile)) {
                    BuildInfo.readManifest(jar.getManifest());
                } catch (IOException prepare) {
                    Log.logger.debug(Log.stackTrace(prepare));
                }
            } catch (URISyntaxException syntax) {
                Log.logger.debug(Log.stackTrace(syntax));
            }
        }

        System.out.println(strings[40] + String.join(strings[86], args));
        // Scans the raw arguments before any parsing. One option takes the next argument as the
        // project path. Another prints build information and returns SUCCESS without launching
        // anything.
        if (!(args == null || args.length <= 0))
            for (int i = 0; i < args.length; ++i) {
                String arg = args[i].toLowerCase();
                if (arg.equals(strings[36])) {
                    System.out.println(strings[170]);
                    // Steps past the path argument so it is not examined as an option.
                    i += 1;
                    // Made absolute so applyProjectPath can take its parent directory.
                    mscPath = Paths.get(args[i]).toAbsolutePath();
                } else if (arg.equals(strings[102])) {
                    System.out.println(
                            strings[107]
                                    + BuildInfo.getBuildInfo()
                                    + strings[43]
                                    + BuildInfo.buildId
                    );
                    return LaunchResult.SUCCESS;
                }
            }
        System.out.println(strings[30]);
        // Restarts the timer, so the later timing log covers only the launch phase.
        Log.startTime = Log.now();
        try {
            return launch(app, args, mscPath);
        } catch (Exception switchCase) {
            // Log.logger may not be set up this early, so the trace falls back to standard error.
            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(switchCase));
            } else {
                System.err.println(Log.stackTrace(switchCase));
            }
            app.showMessage(new Messages(strings[150], Log.stackTrace(switchCase)), new Messages(strings[173]), MessageType.ERROR, null);
        }
        return LaunchResult.FAILED;
    }

    /**
     * Runs the launch steps in order and returns at the first failure. Once a licence object
     * exists, every exit goes through finish so the licence is released.
     */
    private LaunchResult launch(ClientApp app, String[] args, Path mscPath) {
        // Every later step reads this map. Parsing also sets static flags such as remoteMode and
        // SafeMode, so it has to come before handleRemote and prepareWorkDir.
        Map<String, String> launchSteps = parseArguments(args);
        InstallContext config = InstallContext.getInstance();
        if (launchSteps.containsKey(strings[23])) {
            config.setName(launchSteps.get(strings[144]));
        }
        Labels.init();
        // false means another running instance accepted these options, so this process reports
        // success without opening anything.
        if (!handleRemote(launchSteps)) {
            Log.logger.info(strings[142]);
            return LaunchResult.SUCCESS;
        }
        // Creates this instance's marker file. If stale markers from other instances were found,
        // it may first offer to turn on safe mode.
        prepareWorkDir(config, app);
        // Applies the default theme now; prepareProject switches to the configured theme later.
        LookAndFeelManager.selectTheme(LookAndFeelManager.defaultKey);
        InstallContext.getPreferences().setShowTooltips(PathSanitizer.getInstance().isShowTooltips());
        // Records the main class and, when a project path was given, the project directory that
        // checkProjectFolder then verifies.
        applyProjectPath(mscPath, config);

        config.registerDirectory(config.getHomeDir(), strings[56]);
        if (Flags.isDevMode()) config.registerDirectory(config.getHomeDir(), strings[2]);

        // A missing project folder maps to NOTALLOAWED_BYADMIN, which handleResult treats like an
        // abort by deleting the marker file.
        if (!checkProjectFolder(app, config)) {
            return LaunchResult.NOTALLOAWED_BYADMIN;
        }
        if (!checkInstallFile(app, config)) {
            return LaunchResult.FAILED;
        }

        // Settings must be loaded before the saved language is read below.
        config.loadSettings();
        // With no saved language, interactive runs open a dialog preset to the system language; if
        // the user declines, no language is stored. Non-interactive runs ask LanguageSelector,
        // with the system language as its default, and store its answer.
        if (CollectionUtil.isBlank(Defaults.getLanguage())) {
            String detection = Locale.getDefault().getLanguage();
            if (config.isInteractive()) {
                MainWindow2 detect = new MainWindow2(null, null, detection);
                detect.setVisible(true);

                if (detect.accepted) {
                    Defaults.setLanguage(detect.language);
                }
            } else {
                LanguageSelector detect = new LanguageSelector();
                detect.setDefaultLanguage(detection);
                detection = detect.select();
                Defaults.setLanguage(detection);
            }
        }

        // The chosen language becomes the JVM default locale and is also applied to the labels,
        // number formats and text handling.
        Locale deviceAdministratorFactory = new Locale(InstallContext.getLanguage());
        Locale.setDefault(deviceAdministratorFactory);
        Labels.setLocale(deviceAdministratorFactory);

        LocaleSupport.applyFormatLocale(deviceAdministratorFactory);
        LocaleSupport.applyTextLocale(deviceAdministratorFactory);

        System.out.println(strings[31] + deviceAdministratorFactory.getLanguage());
        String importPath = config.getDataPath(null);
        System.out.println(strings[145] + importPath);
        System.out.println(strings[111] + config.getInstallDir());
        String logDir = config.getLogDir();
        System.out.println(strings[26] + logDir);
        System.out.println(strings[157] + System.getenv(strings[11]));
        System.out.println(strings[138] + config.getLogDir());

        String environmentKey = config.getCatalogKey();
        // Catalog of known projects, keyed by the data path and the catalog key from the
        // configuration.
        Catalog project = new Catalog(importPath, environmentKey);

        bindProject(config, project);

        // The lookup order is in resolveLicence. A null or non-activated licence skips this whole
        // block and returns LICENCE_REJECTED.
        Environment environment = resolveLicence(config, launchSteps);
        if (environment != null && environment.isActivated()) {
            // A null document means the user backed out of choosing a project; the licence is
            // released and USER_ABORT returned.
            ProjectSource document = app.openProject(launchSteps, config, project);
            if (document == null) {
                Log.logger.warn(strings[95]);
                return finish(LaunchResult.USER_ABORT, environment);
            }

            if (launchSteps.containsKey(strings[0])) {
                skipExport = Boolean.valueOf(launchSteps.get(strings[109]));
            }

            // Pattern match: any result that is not a LaunchInfo counts as no project and binds
            // target otherwise.
            if (!(AppContext3.open(document, config, project) instanceof LaunchInfo target)) {
                Log.logger.info(strings[53]);
                Log.logger.error(strings[137]);
                app.showMessage(new Messages(strings[71]), new Messages(strings[112]), MessageType.ERROR, null);
                return finish(LaunchResult.NO_PROJECT, environment);
            }
            ProjectSecurity projectSecurity = target.getSecurity();
            // Projects without security data, or whose security does not allow this catalog key,
            // are refused with PROJECT_SECURITY.
            if (projectSecurity == null) {
                app.showMessage(new Messages(strings[47]), new Messages(strings[83]), MessageType.ERROR, AppResources.getErrorIcon());
                return finish(LaunchResult.PROJECT_SECURITY, environment);
            }
            if (!projectSecurity.allows(config.getCatalogKey())) {
                app.showMessage(new Messages(strings[77]), new Messages(strings[48]), MessageType.ERROR, AppResources.getLockIcon());
                return finish(LaunchResult.PROJECT_SECURITY, environment);
            }
            // The security object and its roles are stored as config attributes, where code beyond
            // this class can read them.
            config.putAttribute(strings[4], projectSecurity);
            List<?> source = projectSecurity.getRoles();
            config.putAttribute(strings[128], source);
            config.registerDirectory(target.getPath(), strings[16]);
            // The catalog entry is created if needed, updated with the project's version, and its
            // id is written back to the project.
            CatalogEntry catalogEntry = project.getOrCreateEntry(config, target);
            catalogEntry.setVersion(target.getVersion());
            catalogEntry.update();
            target.setCatalogId(catalogEntry.getCatalogId());
            Level loggingLevel = Level.INFO;
            // The option defaults to one table value. Debug mode and DEBUG logging are switched on
            // only when it equals another specific value; everything else keeps INFO.
            if (launchSteps.getOrDefault(strings[85], strings[35]).equals(strings[19])) {
                ClientApp.debugMode = true;
                loggingLevel = Level.DEBUG;
            }

            ClientApp.setLogLevel(loggingLevel);
            // The report is written after the log level is set. Its path becomes the error file in
            // prepareProject.
            Path errorFile = SystemInfoReporter.writeReport(project, config, target, loggingLevel);

            Logger arguments = Log.logger;

            String data = strings[115];
            String lines = String.join(strings[88], args);
            arguments.info(data + lines);

            Logger process = Log.logger;
            String info = strings[132];
            lines = ClientApp.getRuntimeInfo().toString();
            process.info(info + lines);

            // Options, file association, project preparation, XML export and archive export all
            // run before the lock check below.
            applyOptions(launchSteps);
            registerAssociation(launchSteps);
            prepareProject(config, project, target, errorFile);
            Path workPath = config.getWorkDir();
            project.exportXml(target, false, config.getDefaultName(), workPath);
            FileDialogs.setStartDirectory(config.resolvePath(target, false).toFile());
            exportOutput(args, config, project, target);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            symbols.setDecimalSeparator('.');

            boolean machine;
            symbols.setGroupingSeparator(' ');
            // A lock file already held means the project is open elsewhere, so this launch stops
            // with DUPLICATE_PROJECT.
            machine = InstallContext.isAlreadyOpen(config.getLockFile(false));
            if (machine) {
                app.showMessage(new Messages(strings[151]), new Messages(strings[122]), MessageType.ERROR, AppResources.getErrorIcon());
                return finish(LaunchResult.DUPLICATE_PROJECT, environment);
            }

            LaunchResult licensed;
            // Feature checks against the licence; the first one that fails decides the result.
            licensed = checkLicence(app, config, environment, target);
            if (licensed != LaunchResult.SUCCESS) {
                return finish(licensed, environment);
            }
            Log.logger.info(strings[159]);
            Log.timing(strings[44], Log.startTime);
            // Restarts the timer again, so later timings measure only the application start.
            Log.startTime = Log.now();
            LaunchResult result1;
            // Only after a successful start does an App2 register its remote handle with the
            // session. This is the handle that later launches in remote mode forward their options
            // to.
            result1 = app.startApplication(config, document, launchSteps);
            if (result1 == LaunchResult.SUCCESS) {
                if (app instanceof App2) {
                    getSession().register(((App2) app).getRemoteHandle());
                }
            }
            return result1;
        }
        return LaunchResult.LICENCE_REJECTED;
    }

    /**
     * Tries licence sources in order: text from a settings file in the home directory, then a key
     * from the options or a key file, then the default licence. A later source is consulted only
     * while no activated licence exists. For example, if the settings file holds an inactive
     * licence and no key is given, loadDefaultLicence decides.
     */
    private Environment resolveLicence(InstallContext config, Map<String, String> system) {
        Environment options;
        String system2;
        options = null;
        system2 = readSettingsFile(config);
        if (!CollectionUtil.isBlank(system2)) {
            options = new Environment(config, system2);
            // The licence is registered on the config even if it turns out to be inactive.
            config.setLicence(options);
        }

        if (options == null || !options.isActivated()) {
            system2 = licenceFromOptions(config, system);
            if (system2 != null) {
                options = createLicenceFromKey(config, system2);
            } else {
                options = loadDefaultLicence(config);
            }
        }
        return options;
    }

    /**
     * Returns the file's text, or null when config is null or the file cannot be read. A read
     * failure is logged only at debug level.
     */
    private String readSettingsFile(InstallContext configX) {
        if (configX != null) {
            Path asura = configX.getHomeDir().resolve(strings[32]);
            try {
                String iapo = FileUtils2.readString(asura);
                Log.logger.info(strings[29], iapo);
                return iapo;
            } catch (IOException e) {
                Log.logger.debug(e.getMessage());
            }
        }

        return null;
    }

    /**
     * Releases the licence, if there is one, and passes the result through unchanged, so every
     * exit after licence resolution frees it.
     */
    private LaunchResult finish(LaunchResult off, Environment system) {
        if (system != null) {
            system.release();
        }

        return off;
    }

    /**
     * The option value wins over a key file in the home directory. Returns null when neither
     * exists or the file cannot be read.
     */
    private String licenceFromOptions(InstallContext configX, Map<String, String> system) {
        if (system.containsKey(strings[15]))
            return system.get(strings[15]);
        Path aktion = configX.getHomeDir().resolve(strings[50]);
        try {
            String cmd = FileUtils2.readString(aktion);
            Log.logger.info(strings[148]);
            return cmd;
        } catch (IOException e) {
            Log.logger.debug(e.getMessage());
        }
        return null;
    }

    /**
     * The project directory is taken as the parent of the given path, so the path should name an
     * entry inside it. For example, /data/p/survey gives /data/p.
     */
    private void applyProjectPath(@Nullable Path mscPath, @NonNull InstallContext config) {
        config.setMainClass(AppLauncher.class);

        if (mscPath != null) {
            config.setProjectDir(mscPath.getParent().toString());
        }
    }

    /**
     * Looks for the install marker at the install path plus fileSuffix. If it is absent, a second
     * candidate is built from a system property whose text is cut just before the suffix, with the
     * suffix appended again. The dialog shows whichever candidate was tried last.
     */
    private boolean checkInstallFile(ClientApp app, InstallContext config) {
        String installPath = new StringBuilder(String.valueOf(config.getInstallPath())).append(fileSuffix).toString();
        File install = new File(installPath);
        boolean success = install.exists();

        if (!success) {
            System.err.println(strings[80] + installPath);

            // The fallback applies only when that property's text, after the replacement, contains
            // the suffix.
            String modelPath = System.getProperty(strings[125]).replace(strings[108], " ");
            if (modelPath.contains(fileSuffix)) {
                modelPath = modelPath.substring(0, modelPath.indexOf(fileSuffix) - 1);
                modelPath = new StringBuilder(String.valueOf(modelPath)).append("").append(fileSuffix).toString();
                install = new File(modelPath);
                success = install.exists();
            }
        }
        if (!success) {
            app.showMessage(new Messages(strings[113], install.getAbsolutePath()), new Messages(strings[62]), MessageType.ERROR, null);
            return false;
        }

        return true;
    }

    /**
     * Resets the ClContext singleton whenever the option holds any value other than the default
     * string.
     */
    private void applyOptions(Map<String, String> system) {
        String res14 = system.getOrDefault(strings[6], strings[61]);
        if (!res14.equals(strings[61]))
            ClContext.getInstance().reset();
    }

    /**
     * Returns an empty Optional when the platform does not report the executable path of this
     * process.
     */
    public static Optional<String> currentProcessCommand() {
        return ProcessHandle.current().info().command();
    }

    /**
     * Writes an association for the current executable only when none is stored yet and the option
     * was left at its default. An existing association is only logged. Errors from the store are
     * logged, not thrown, so launching continues.
     */
    private void registerAssociation(Map<String, String> system) {
        boolean statIsBlank = system.getOrDefault(strings[82], strings[61]).equals(strings[61]);
        String processCommand = currentProcessCommand().get();
        Log.logger.info(strings[114], processCommand);

        try {
            String currentAssociation = SystemStore.read(strings[25], processCommand);
            if (CollectionUtil.isBlank(currentAssociation)) {
                Log.logger.info(strings[172]);
                if (statIsBlank) {
                    Log.logger.info(strings[140]);
                    SystemStore.write(strings[164], processCommand, strings[149]);
                    Log.logger.info(strings[64], processCommand);
                }
            } else {
                Log.logger.info(strings[93], currentAssociation);
            }
        } catch (Exception switchCase) {
            Log.logger.error(strings[98], Log.stackTrace(switchCase));
        }
    }

    /**
     * Order matters. Paths from the catalog come first, then one-time initialization from the
     * project, defaults and preferences, theme, error file and document; save then persists the
     * result.
     */
    private void prepareProject(InstallContext config, Catalog projectAgain, LaunchInfo documentAgain, Path errorFile) {
        config.setPaths(projectAgain);

        if (!config.isInitialized()) {
            config.initialize(documentAgain);
        }

        config.applyDefaults();
        config.loadPreferences();

        LookAndFeelManager.selectTheme(config.getLookAndFeel());

        config.setErrorFile(errorFile);
        config.setDocument(documentAgain);
        config.save();
    }

    /**
     * Shows a message and returns LICENCE_REJECTED for the first failing check. The checks are: no
     * licence; smart-only mode on; a protected or encrypted project without the protected-reading
     * feature; an app needing the creator feature without it. SUCCESS means all checks passed.
     */
    private LaunchResult checkLicence(ClientApp app, InstallContext config, Environment system, LaunchInfo system2) {
        Log.logger.info(strings[124]);

        if (CheckItem.EVAL.isEnabled()) {
            CheckItem.EVAL.setEnabled(true);
        }

        if (!isLicenced(system, system2, config)) {
            app.showMessage(new Messages(strings[117]), new Messages(strings[21]), MessageType.ERROR, null);
            return LaunchResult.LICENCE_REJECTED;
        }
        if (CheckItem.SMART_ONLY.isEnabled()) {
            app.showMessage(new Messages(strings[134]), new Messages(strings[62]), MessageType.ERROR, null);
            return LaunchResult.LICENCE_REJECTED;
        }
        if (!CheckItem.ProtectedProjectReading.isEnabled() && system2.isProtected()) {
            app.showMessage(new Messages(strings[1]), new Messages(strings[65]), MessageType.ERROR, AppResources.getLockIcon());
            return LaunchResult.LICENCE_REJECTED;
        }
        if (!CheckItem.ProtectedProjectReading.isEnabled() && system2.isEncrypted()) {
            app.showMessage(new Messages(strings[97]), new Messages(strings[76]), MessageType.ERROR, AppResources.getLockIcon());
            return LaunchResult.LICENCE_REJECTED;
        }
        if (!CheckItem.MSCREATOR.isEnabled()) {
            if (app.requiresCreator()) {
                app.showMessage(new Messages(strings[171]), new Messages(strings[123]), MessageType.ERROR, AppResources.getLockIcon());
                return LaunchResult.LICENCE_REJECTED;
            }
        }
        return LaunchResult.SUCCESS;
    }

    /**
     * Overridable hook; here only the licence's own state decides, and the project and config are
     * ignored.
     */
    protected boolean isLicenced(Environment env, LaunchInfo docum, InstallContext configX) {
        return env.isLicensed();
    }

    /**
     * Checks the default licence once. If it is unlicensed and of one particular licence type, the
     * activation dialog is shown and the state read again. Returns null when it is still
     * unlicensed.
     */
    protected Environment loadDefaultLicence(InstallContext config) {
        Environment system = new Environment(config, Product.MYSURVEYAPPLICATION);
        config.setLicence(system);
        system.check(false);
        if (system.isLicensed()) {
            return system;
        }

        if (system.getType() == LicenseType.CRYPTLEX) {
            DialogHelper.showActivation(null, config);
        }

        if (system.isLicensed()) {
            return system;
        }
        return null;
    }

    /**
     * Builds a licence from the given key without checking it. resolveLicence returns it even when
     * inactive, and launch then refuses it.
     */
    private Environment createLicenceFromKey(InstallContext config, String system) {
        Environment system2 = new Environment(config, Product.MYSURVEYAPPLICATION,
                system);
        config.setLicence(system2);

        return system2;
    }

    /**
     * Overridable hook that fills the catalog from the configuration.
     */
    protected void bindProject(InstallContext config, Catalog project) {
        project.loadFrom(config);
    }

    /**
     * Fails only when a project directory is set and does not exist. An unset directory passes
     * silently, and an existing one is logged.
     */
    private boolean checkProjectFolder(ClientApp app, InstallContext config) {
        Path projectPath = config.getProjectDir();
        if (!CollectionUtil.isMissing(projectPath) && !projectPath.toFile().exists()) {
            Log.logger.info(strings[174] + projectPath);
            app.showMessage(new PlainMessage(config.getProjectDirTitle()), new PlainMessage(config.getProjectDirText()), MessageType.WARNING, null);
            Log.logger.info(strings[84]);

            return false;
        }

        if (!CollectionUtil.isMissing(projectPath)) {
            Log.logger.info(strings[59] + projectPath);
        }
        return true;
    }

    /**
     * Skipped in dev mode, when skipExport is set or when export is disabled. Otherwise it packs
     * the export source file into an archive in the export directory. When that directory is
     * unusable, it falls back to a fixed folder under a system-property path. Failures are only
     * logged and never stop the launch.
     */
    private void exportOutput(String[] args, InstallContext config, Catalog project, LaunchInfo document) {
        if (Flags.isDevMode()) {
            return;
        }
        if (skipExport) {
            Log.logger.info(strings[161]);
            return;
        }
        if (!config.isExportEnabled()) {
            Log.logger.info(strings[72]);
            return;
        }
        String namePattern = config.getExportFileName();
        // The default source file is the export file name under the install path; an argument
        // below can replace it.
        Path tempFile = Paths.get(config.getInstallPath(), namePattern);
        try {
            String nameInZip = new StringBuilder(strings[143]).append(document.getName()).append(strings[127]).toString();
            Path log = Paths.get(System.getProperty(strings[135]), strings[166]);
            Path baseDir = null;
            boolean dirOk = false;
            // getExportDir may throw; baseDir then stays null and the fallback folder is used.
            try {
                baseDir = Paths.get(config.getExportDir(document));
            } catch (Exception e) {
                Log.logger.error(new StringBuilder(strings[153]).append(config.getExportDir(document)).toString());
            }
            // The directory counts as usable if it exists or mkdirs succeeds in creating it.
            if (!CollectionUtil.isMissing(baseDir)) {
                dirOk = true;
                if (!baseDir.toFile().exists()) dirOk = baseDir.toFile().mkdirs();
            }

            if (!dirOk) {
                Log.logger.error(new StringBuilder(strings[91]).append(baseDir).append(strings[74]).toString());
                baseDir = log;
            }

            // A matching argument followed by a value replaces the source file. With repeated
            // occurrences, the last one wins.
            for (int i = 0; i < args.length; ++i) {
                if (strings[46].equals(args[i])) {
                    if (i < args.length - 1) {
                        i++;
                        tempFile = Paths.get(args[i]);
                    }
                }
            }
            Log.logger.info(strings[63] + tempFile + strings[89] + baseDir);
            Path zipPartPath = baseDir.resolve(nameInZip);

            ProjectArchive cls = ProjectArchive.fromDirectory(tempFile.toFile());
            cls.setBaseDir(tempFile.getParent());
            cls.setProperty(strings[162], document.getVersion().toString());

            cls.addFile(tempFile);
            // An archive already at the target path is read only to log its version and date
            // before writeTo runs.
            ProjectArchive existing = ProjectArchive.read(zipPartPath);
            Log.logger.info(new StringBuilder(strings[139]).append(tempFile).append(strings[49]).append(zipPartPath)
                    .toString());
            if (existing != null) {
                Log.logger.info(new StringBuilder(strings[27]).append(existing.getVersion()).append(strings[3]).append(existing.getDate())
                        .toString());
            }
            // writeTo's result is only logged; a failure here does not change the launch result.
            if (!cls.writeTo(zipPartPath)) {
                Log.logger.error(strings[121]);
            } else {
                Log.logger.info(strings[45]);
            }
        } catch (IOException e) {
            Log.logger.error(strings[75]);
            Log.logger.error(Log.stackTrace(e));
            return;
        }

    }

    /**
     * The marker name is this instance's id plus the licence file suffix, resolved inside the
     * given directory. For example, id 42 with suffix .x gives dir/42.x.
     */
    public static File licenceFileFor(Path workDirX) {
        return workDirX
                .resolve(new StringBuilder(String.valueOf(InstanceId.current())).append(licenceFileType.getSuffix()).toString())
                .toFile();
    }

    /**
     * Returns true when marker files from other instances were found. Each such file is deleted,
     * and failed deletions are logged. This instance's own marker is kept. A missing or unlistable
     * directory returns false, and in dev mode finding foreign markers also returns false.
     */
    public static boolean hasLicenceFiles(Path workDirX) {
        if (CollectionUtil.isMissing(workDirX) || !workDirX.toFile().exists()) {
            Log.logger.warn(strings[22]);
            return false;
        }
        // The file name is lower-cased before the suffix test, so the match ignores case only if
        // the suffix itself is lower case.
        File[] foundDone = workDirX.toFile().listFiles((dir, name) -> name.toLowerCase()
                .endsWith(licenceFileType.getSuffix()));
        // listFiles returns null when the directory cannot be read.
        if (foundDone == null) {
            Log.logger.warn(strings[41]);
            return false;
        }
        boolean workDirDeinit = false;
        for (File deleteMe : foundDone) {
            if (!InstanceId.isCurrent(FilenameUtils.getBaseName(deleteMe.getName()))) {
                Log.logger.warn(strings[52] + deleteMe);

                if (!deleteMe.delete()) {
                    Log.logger.error(new StringBuilder(strings[133]).append(deleteMe).toString());
                }
                workDirDeinit = true;
            }
        }

        if (Flags.isDevMode() && workDirDeinit) {
            Log.logger.error(strings[8]);
            return false;
        }
        return workDirDeinit;
    }

    /**
     * If foreign markers were found and safe mode is off, the user may switch safe mode on. Then
     * it creates this instance's marker and registers its deletion as a shutdown task. Returns
     * false when the file cannot be created.
     */
    private static boolean prepareWorkDir(InstallContext config, ClientApp app) {
        Path workDirX = config.getWorkDir();
        if (hasLicenceFiles(workDirX) && !CheckItem.SafeMode.isEnabled()) {
            if (app.ask(new Messages(strings[158]),
                    new Messages(strings[55]), MessageType.QUESTION)) {
                CheckItem.SafeMode.setEnabled(true);
            }
        }
        workDir = licenceFileFor(workDirX);
        Log.logger.debug(new StringBuilder(strings[10]).append(workDir).toString());
        if (!FileUtils2.createFile(workDir)) {
            Log.logger.error(strings[37]);
            return false;
        }
        ClientApp.addShutdownTask(app2 -> deleteWorkDir(), new TaskName(strings[152]));
        return true;
    }

    /**
     * Returns true when the marker is gone, either already missing or just deleted, and false when
     * it was never set or deletion failed. A second call after deletion returns true.
     */
    public static boolean deleteWorkDir() {
        Log.logger.info(new StringBuilder(strings[101]).append(workDir).toString());
        if (workDir == null) {
            return false;
        }
        if (!workDir.exists()) {
            return true;

        }
        return workDir.delete();
    }

    /**
     * true means keep launching: always when not in remote mode, otherwise whatever connectRemote
     * returns.
     */
    protected boolean handleRemote(Map<String, String> system) {
        return !remoteMode || connectRemote(system);
    }

    /**
     * When another instance is running, the options are forwarded to it; if it accepts, false
     * stops this launch. If it declines, this method polls every 500 ms until that instance ends,
     * then lets this launch go on. A RemoteException also lets the launch go on, while an
     * interruption restores the flag and stops it.
     */
    private boolean connectRemote(Map<String, String> system) {
        try {
            if (getSession().isRunning()) {
                System.out.println(strings[129]);
                if (getSession().call(system)) return false;
                do {
                    Thread.sleep(500L);
                } while (getSession().isRunning());
            } else {
                System.out.println(strings[81]);
            }

        } catch (RemoteException re) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.logger.error(strings[79]);
            return false;
        }

        return true;
    }

    /**
     * Null or empty arguments give an empty map. A single argument naming an existing path becomes
     * the file entry, so opening a file directly works. For example, ["/x/p.dat"] gives
     * {fileKey=/x/p.dat}. Anything else is parsed as options.
     */
    private static Map<String, String> parseArguments(String[] args) {
        Map<String, String> result = new HashMap<>();
        if (CollectionUtil.isEmpty(args)) {
            return result;
        }

        if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
            result.put(fileKey, args[0]);
            return result;
        }

        return parseOptions(args);
    }

    /**
     * Options are matched case-insensitively, while their values keep their case. An option that
     * needs a value is ignored when it is the last argument. Several options only set static flags
     * instead of map entries, and unknown arguments are skipped.
     */
    private static Map<String, String> parseOptions(String[] params) {
        Map<String, String> out = new HashMap<>();

        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            String option = param.toLowerCase();
            if (option.equals(strings[12]) || option.equals(strings[175]) || option.equals(strings[110])
                    || option.equals(strings[68]) || option.equals(strings[38])) {
                // This option family stores its value under fileKey and also sets the keyK entry.
                if (i < params.length - 1) {
                    String key = params[++i];

                    out.put(strings[87], key);
                    out.put(strings[109], strings[67]);
                }
            } else if (option.equals(strings[24])) {
                out.put(strings[109], strings[67]);
            } else if (option.equals(strings[70]) || option.equals(strings[167]) || option.equals(strings[5])
                    || option.equals(strings[146]) || option.equals(strings[92])) {
                if (i < params.length - 1) {
                    String key = params[++i];
                    out.put(strings[42], key);
                }
            } else if (option.equals(strings[28])) {
                if (i < params.length - 1) {
                    out.put(strings[57], params[++i]);
                }
            } else if (option.equals(strings[13])) {
                remoteMode = true;
            } else if (option.equals(strings[17])) {
                CheckItem.POCFeatures.setEnabled(true);
            } else if (option.equals(strings[96])) {
                CheckItem.SafeMode.setEnabled(true);
            } else if (option.equals(strings[136])) {
                TraceMode.setEnabled(true);
            } else if (option.equals(strings[119])) {
                try {
                    // Needs two more arguments (i < length - 2). With i = 3 and six arguments,
                    // positions 4 and 5 are read. Both numbers are rounded to five decimals and
                    // formatted into one entry. Parse errors are printed, and the index may
                    // already have moved past the values.
                    if (i < params.length - 2) {
                        double lat2;
                        double lon2;
                        String s2;

                        lat2 = NumberParser.parse(params[++i].replace("", "")).doubleValue();
                        lon2 = NumberParser.parse(params[++i].replace("", "")).doubleValue();

                        s2 = String.format(strings[160],
                                CollectionUtil.round(lat2, 5), CollectionUtil.round(lon2, 5));

                        out.put(strings[147], s2);
                    }
                } catch (Throwable e) {
                    System.err.print(Log.stackTrace(e));
                    System.err.println();
                }
            } else if (option.equals(strings[116])) {
                out.put(strings[51], strings[67]);
            } else if (option.equals(strings[103])) {
                out.put(strings[100], strings[67]);
            } else if (option.equals(strings[54])) {
                out.put(strings[90], strings[67]);
            } else if (option.equals(strings[126])) {
                try {
                    // Same as above with three numbers, so it needs i < length - 3.
                    if (i < params.length - 3) {
                        double lat;
                        double lon;
                        double alt;
                        String version;

                        lat = NumberParser.parse(params[++i].replace("", "")).doubleValue();
                        lon = NumberParser.parse(params[++i].replace("", "")).doubleValue();
                        alt = NumberParser.parse(params[++i].replace("", "")).doubleValue();

                        version = String.format(strings[69],
                                CollectionUtil.round(lat, 5), CollectionUtil.round(lon, 5), CollectionUtil.round(alt, 5));

                        out.put(strings[169], version);
                    }
                } catch (Throwable e) {
                    System.err.print(Log.stackTrace(e));
                    System.err.println();
                }
            } else if (option.equals(strings[33]) || option.equals(strings[18])) {
                // Without a value, a formatted hint naming the option is printed and nothing is
                // stored.
                if (i < params.length - 1) {
                    String options = params[++i];
                    out.put(strings[144], "" + options);
                } else {
                    System.out.println(CollectionUtil.format(strings[130], new Object[]{param}));
                }
            } else if (option.equals(strings[105]) || option.equals(strings[39])) {
                if (i < params.length - 1) {
                    String key = params[++i];
                    out.put(strings[144], key);
                } else {
                    System.out.println(CollectionUtil.format(strings[60], new Object[]{param}));
                }
            } else if (option.equals(strings[78]) || option.equals(strings[34])) {
                out.put(strings[73], strings[67]);
            } else if (option.equals(strings[66]) || option.equals(strings[141]) || option.equals(strings[106])) {
                out.put(strings[14], strings[67]);
            } else if (option.equals(strings[104]) || option.equals(strings[20])) {
                // Without a value, the licence key is stored as an empty string, so
                // licenceFromOptions still finds the key present and does not read the key file.
                if (i < params.length - 1) {
                    out.put(strings[15], params[++i]);
                } else {
                    out.put(strings[15], "");
                }
            }
        }
        return out;
    }

    /**
     * Forwards to the current launcher's overridable hook, which does nothing in this class.
     */
    public static void handleController(App2 handler) {
        current.onController(handler);

    }

    protected void onController(App2 handler) {
    }

    /**
     * Closes the session, creating one first if none exists yet, then calls the instance hook when
     * a launcher was constructed.
     */
    public static void shutdown() {
        getSession().close();

        if (current != null) {
            current.onShutdown();
        }
    }

    /**
     * Empty hook that subclasses can override to add their own shutdown work.
     */
    protected void onShutdown() {
    }

}
