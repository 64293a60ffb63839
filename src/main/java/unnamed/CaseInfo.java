package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.EnumSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The record of a file brought into a project (a "case"): where it lies, its kind, its names,
 * notes, status, revision and who made and changed it, and the group that holds its content.
 * The cases made are kept by path; a case's record is written to its file and read back from it.
 */
public class CaseInfo {

	private static final Map<Path, CaseInfo> CASES = new ConcurrentHashMap<>();

	private final Path path;
	private final CharsetHolder kind;
	private final ElementSettings settings;
	private CaseInfo parent;
	private String shortName;
	private String notes = "";
	private String status = "";
	private String createdBy;
	private String modifiedBy;
	private String origin;
	private Date stamp;
	private int revision;
	private Bone document;
	private ItemState state = ItemState.NEW;
	private final Set<CaseFlag> flags = EnumSet.noneOf(CaseFlag.class);

	private CaseInfo(Path path, CharsetHolder kind, ElementSettings settings) {
		this.path = path;
		this.kind = kind;
		this.settings = settings;
	}

	/** Makes the case of a file and keeps it. */
	public static CaseInfo create(Path path, CharsetHolder kind, ElementSettings settings) {
		CaseInfo info = new CaseInfo(path.toAbsolutePath().normalize(), kind, settings);
		Path folder = info.path.getParent();
		info.parent = folder != null ? CASES.get(folder) : null;
		CASES.put(info.path, info);
		return info;
	}

	/** The case whose record the file holds, made and kept; null when the file holds no record. */
	public static CaseInfo read(Path file) {
		Properties record = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			record.load(in);
			String kind = record.getProperty("kind", "");
			String date = record.getProperty("date", "");
			ItemState state = ItemState.valueOf(record.getProperty("state"));
			int revision = Integer.parseInt(record.getProperty("revision"));
			Date stamp = date.isEmpty() ? null : new Date(Long.parseLong(date));
			CaseInfo info = create(file, kind.isEmpty() ? null : CharsetHolder.valueOf(kind), ActiveSession.getSettings());
			info.state = state;
			info.revision = revision;
			info.stamp = stamp;
			info.shortName = record.getProperty("name");
			info.notes = record.getProperty("notes", "");
			info.status = record.getProperty("status", "");
			info.setFlag(CaseFlag.PENDING, record.getProperty("flags", "").contains(CaseFlag.PENDING.name()));
			info.createdBy = record.getProperty("createdBy");
			info.modifiedBy = record.getProperty("modifiedBy");
			info.origin = record.getProperty("origin");
			return info;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** The case kept for a file of the given kind; null when there is none. */
	public static CaseInfo find(Path path, CharsetHolder kind) {
		CaseInfo info = CASES.get(path.toAbsolutePath().normalize());
		return info != null && (kind == null || info.kind == kind) ? info : null;
	}

	public Path getPath() {
		return this.path;
	}

	/** The name of the case: its short name, else the name of its file. */
	public String getName() {
		if (this.shortName != null) {
			return this.shortName;
		}
		return this.path.getFileName() != null ? this.path.getFileName().toString() : this.path.toString();
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/** The case of the folder that holds this one's file; null at the top. */
	public CaseInfo getParent() {
		return this.parent;
	}

	public String getNotes() {
		return this.notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
		if (this.document != null) {
			this.document.setProperty(DocumentKey.STATUS, status);
		}
	}

	public ItemState getState() {
		return this.state;
	}

	public void setState(ItemState state) {
		this.state = state;
	}

	public void setFlag(CaseFlag flag, boolean set) {
		if (set) {
			this.flags.add(flag);
		} else {
			this.flags.remove(flag);
		}
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/** Where the file came from. */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/** Dates the case; every new date is a new revision. */
	public void stamp(Date date) {
		if (date != null && !date.equals(this.stamp)) {
			this.stamp = date;
			this.revision++;
		}
	}

	public int getRevision() {
		return this.revision;
	}

	public boolean exists() {
		return Files.exists(this.path);
	}

	/** Writes the record of the case (names, notes, status, state, flags, authors, date, revision) to its file. */
	public boolean write() {
		Properties record = new Properties();
		record.setProperty("name", getName());
		record.setProperty("kind", this.kind != null ? this.kind.name() : "");
		record.setProperty("notes", String.valueOf(this.notes));
		record.setProperty("status", String.valueOf(this.status));
		record.setProperty("state", this.state.name());
		record.setProperty("flags", this.flags.toString());
		putIfSet(record, "createdBy", this.createdBy);
		putIfSet(record, "modifiedBy", this.modifiedBy);
		putIfSet(record, "origin", this.origin);
		record.setProperty("date", this.stamp != null ? String.valueOf(this.stamp.getTime()) : "");
		record.setProperty("revision", String.valueOf(this.revision));
		try {
			Files.createDirectories(this.path.getParent());
			try (OutputStream out = Files.newOutputStream(this.path)) {
				record.store(out, null);
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	private static void putIfSet(Properties record, String key, String value) {
		if (value != null) {
			record.setProperty(key, value);
		}
	}

	/**
	 * The group that holds the content of the case, which knows the case's file and status.
	 *
	 * @param create make it when there is none yet
	 */
	public Bone getDocument(boolean create) {
		if (this.document == null && create) {
			Project project = this.settings != null ? this.settings.getProject() : null;
			this.document = new Bone(project, project != null ? project.getRootFolder() : null, getName());
			this.document.setProperty(DocumentKey.FILE_PATH, this.path.toString());
			this.document.setProperty(DocumentKey.STATUS, this.status);
		}
		return this.document;
	}
}
