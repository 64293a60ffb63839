package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A launch of the program on a project folder: what the folder's launch file says (title, product, version, build,
 * system, work, licence data), the space of the folder's volume, and the process that the launch runs in (host,
 * user, Java, pid, arguments, time). {@link #load(Path, boolean)} reads it; {@link #refresh()} takes the process and
 * volume values again. The opened project is the document the windows work on: its settings.
 */
public class LaunchInfo extends ElementSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The format that launch files are stored in (serialized objects). */
	public static final String FORMAT = "launch";

	/** The name of the launch file in a project folder. */
	public static final String FILE_NAME = "launch.properties";

	private static final long MEGABYTE = 1024L * 1024L;
	private static final String ENTRY = "entry.";

	private final Properties values = new Properties();
	private String host = "";
	private String user = "";
	private String home = "";
	private String javaVersion = "";
	private long pid;
	private String args = "";
	private Instant time;
	private long total;
	private long used;
	private long free;

	public LaunchInfo() {
	}

	/**
	 * Reads the launch of a project folder.
	 *
	 * @param path the project folder, or a file in it
	 * @param refresh take the process and volume values at once
	 */
	public static LaunchInfo load(Path path, boolean refresh) {
		LaunchInfo info = new LaunchInfo();
		Path folder = Files.isRegularFile(path) ? path.getParent() : path;
		info.setPath(folder);
		Path file = folder == null ? null : folder.resolve(FILE_NAME);
		if (file != null && Files.isReadable(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				info.values.load(in);
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
		info.setLabels(info.getName(), info.getVersion());
		if (refresh) {
			info.refresh();
		}
		return info;
	}

	/** Takes the values of the running process and of the folder's volume again. */
	public void refresh() {
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			host = "localhost";
		}
		user = System.getProperty("user.name", "");
		home = System.getProperty("user.home", "");
		javaVersion = System.getProperty("java.version", "");
		ProcessHandle process = ProcessHandle.current();
		pid = process.pid();
		args = String.join(" ", process.info().arguments().orElse(new String[0]));
		time = Instant.now();
		if (hasPath()) {
			try {
				FileStore store = Files.getFileStore(getPath());
				total = store.getTotalSpace() / MEGABYTE;
				free = store.getUsableSpace() / MEGABYTE;
				used = total - store.getUnallocatedSpace() / MEGABYTE;
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
	}

	private String value(String key) {
		return values.getProperty(key, "");
	}

	// ---- the launch file

	public String getName() {
		Path path = getPath();
		String fallback = path == null || path.getFileName() == null ? "" : path.getFileName().toString();
		return values.getProperty("name", fallback);
	}

	public String getTitle() {
		return values.getProperty("title", getName());
	}

	public String getProductName() {
		return value("product");
	}

	public String getVersion() {
		return value("version");
	}

	public String getSource() {
		return value("source");
	}

	public String getSourceUrl() {
		return value("source.url");
	}

	public String getBuildName() {
		return value("build.name");
	}

	public String getBuildDetail() {
		return value("build.detail");
	}

	public String getSystemName() {
		return value("system");
	}

	public String getWorkName() {
		return value("work.name");
	}

	public String getWorkDetail() {
		return value("work.detail");
	}

	/** The identifier of the launch's project: the one in the launch file, else one made from its folder. */
	public UUID getIdentifier() {
		String id = values.getProperty("id");
		if (id != null) {
			return UUID.fromString(id);
		}
		String seed = hasPath() ? getPath().toAbsolutePath().toString() : getName();
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
	}

	/** Whether the project may only be read with the licence feature for protected projects. */
	public boolean isProtected() {
		return Boolean.parseBoolean(value("protected"));
	}

	public boolean isEncrypted() {
		return Boolean.parseBoolean(value("encrypted"));
	}

	/** Who may open the project; null when the folder has no launch file. */
	public ProjectSecurity getSecurity() {
		if (values.isEmpty()) {
			return null;
		}
		return new ProjectSecurity(list("security.environments"), list("security.roles"));
	}

	private List<String> list(String key) {
		String text = value(key).trim();
		return text.isEmpty() ? List.of() : Arrays.asList(text.split("\\s*,\\s*"));
	}

	/** Keeps the identifier of the project's catalogue entry. */
	public void setCatalogId(String id) {
		values.setProperty("catalog.id", id);
	}

	/** The other values of the launch file ("entry." keys), by name. */
	public Map<String, String> getEntries() {
		Map<String, String> entries = new TreeMap<>();
		for (String key : values.stringPropertyNames()) {
			if (key.startsWith(ENTRY)) {
				entries.put(key.substring(ENTRY.length()), values.getProperty(key));
			}
		}
		return entries;
	}

	/** The launch in one line: name and version; with {@code detailed} also its folder and process. */
	public String describe(boolean detailed) {
		StringBuilder text = new StringBuilder(getName()).append(' ').append(getVersion());
		if (detailed) {
			text.append(" (").append(getPath()).append(", ").append(user).append('@').append(host)
					.append(", pid ").append(pid).append(')');
		}
		return text.toString();
	}

	// ---- the folder

	public boolean hasPath() {
		return getPath() != null;
	}

	/** The free space of the folder's volume, in megabytes. */
	public long getCapacity() {
		return free;
	}

	public long getUsed() {
		return used;
	}

	public long getTotal() {
		return total;
	}

	// ---- the process

	public String getHost() {
		return host;
	}

	public int getPort() {
		return Integer.parseInt(values.getProperty("port", "0"));
	}

	public String getUser() {
		return user;
	}

	public String getHome() {
		return home;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public long getPid() {
		return pid;
	}

	public String getArgs() {
		return args;
	}

	public Instant getTime() {
		return time;
	}

	/** The folder the launch reads its data from. */
	public Path getInput() {
		return hasPath() ? getPath().resolve(value("input")) : null;
	}

	/** The folder the launch writes its results to. */
	public Path getOutput() {
		return hasPath() ? getPath().resolve(value("output")) : null;
	}

	// ---- the document

	/** The folder the document works in: the project folder. */
	@Override
	public String getWorkspaceDirectory() {
		return hasPath() ? getPath().toString() : null;
	}

	/** The folder that was published to last; before, the folder the launch writes its results to. */
	@Override
	public String getPublishDirectory() {
		String published = super.getPublishDirectory();
		return published != null || !hasPath() ? published : getOutput().toString();
	}
}
