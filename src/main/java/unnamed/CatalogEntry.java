package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An entry of the project catalogue ({@link Catalog}): a project of a launch, with its folder (chosen automatically
 * or a custom one), its description, date, version, status and notes.
 */
public class CatalogEntry {

	/** How {@link Date#toString()} writes a date, as the catalogue files hold it. */
	private static final String DATE_PATTERN = "EEE MMM dd HH:mm:ss zzz yyyy";

	private String name;
	private LaunchInfo launchInfo;
	private String id = UUID.randomUUID().toString();
	private String label = "";
	private String title = "";
	private String description = "";
	private Date date = new Date();
	private String version = "";
	private String status = "";
	private String notes = "";
	private String subfolder = "";
	private Path path;
	private String customPath;
	private boolean automatic = true;

	public CatalogEntry(String name, LaunchInfo launchInfo) {
		this.name = name;
		this.launchInfo = launchInfo;
		this.label = name;
	}

	/**
	 * Reads the entries of a catalogue file as {@link Catalog#exportXml} writes it: one element per entry under the
	 * root, with the id and the label as its attributes (in that order in the document) and, in this order, the
	 * elements of the catalogue title, description, date, version, status and notes. An entry read back is known by
	 * its id, so that it stands beside the entry that the catalogue makes for the running launch.
	 *
	 * @param launchInfo the launch the entries belong to, or null
	 */
	public static List<CatalogEntry> parseFile(File file, LaunchInfo launchInfo)
			throws SAXException, IOException, ParserConfigurationException {
		List<CatalogEntry> entries = new ArrayList<>();
		// SAX gives the attributes in the document's order (a DOM element's attributes come sorted by name)
		SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
			private final List<String> attributes = new ArrayList<>();
			private final List<String> texts = new ArrayList<>();
			private final StringBuilder text = new StringBuilder();
			private int depth;

			@Override
			public void startElement(String uri, String localName, String name, Attributes values) {
				if (++depth == 2) {
					attributes.clear();
					texts.clear();
					for (int i = 0; i < values.getLength(); i++) {
						attributes.add(values.getValue(i));
					}
				}
				text.setLength(0);
			}

			@Override
			public void characters(char[] chars, int start, int length) {
				text.append(chars, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String name) {
				if (depth == 3) {
					texts.add(text.toString());
				} else if (depth == 2) {
					entries.add(parseEntry(attributes, texts, launchInfo));
				}
				depth--;
			}
		});
		return entries;
	}

	private static CatalogEntry parseEntry(List<String> attributes, List<String> texts, LaunchInfo launchInfo) {
		String id = text(attributes, 0);
		CatalogEntry entry = new CatalogEntry(id, launchInfo);
		entry.id = id;
		entry.label = text(attributes, 1);
		entry.title = text(texts, 0);
		entry.description = text(texts, 1);
		try {
			entry.date = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).parse(text(texts, 2));
		} catch (ParseException e) {
			Log.logger.debug(e.getMessage());
		}
		entry.version = text(texts, 3);
		entry.status = text(texts, 4);
		entry.notes = text(texts, 5);
		return entry;
	}

	private static String text(List<String> texts, int index) {
		return index < texts.size() ? texts.get(index) : "";
	}

	/** Marks the entry as used now. */
	public void update() {
		date = new Date();
	}

	/** Newer entries sort after older ones. */
	public Long getSortKey() {
		return date.getTime();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLaunchInfo(LaunchInfo launchInfo) {
		this.launchInfo = launchInfo;
	}

	public String getId() {
		return id;
	}

	/** The id that the catalogue knows the entry by. */
	public String getCatalogId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	/** The title of the catalogue the entry was read from. */
	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(Object version) {
		this.version = String.valueOf(version);
	}

	public String getStatus() {
		return status;
	}

	public String getNotes() {
		return notes;
	}

	public void setSubfolder(String subfolder) {
		this.subfolder = subfolder;
	}

	/** The label of the entry's launch, else the entry's label. */
	public String getPrimaryLabel() {
		return launchInfo != null ? launchInfo.getPrimaryLabel() : label;
	}

	/** The second label of the entry's launch, else the entry's subfolder. */
	public String getSecondaryLabel() {
		return launchInfo != null ? launchInfo.getSecondaryLabel() : subfolder;
	}

	public Path getPath() {
		return path;
	}

	/** The folder of the entry's project. */
	public Path getDirectory() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public String getCustomPath() {
		return customPath;
	}

	public void setCustomPath(String customPath) {
		this.customPath = customPath;
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public void setAutomatic(boolean automatic) {
		this.automatic = automatic;
	}

	public void setIdentifier(UUID identifier) {
		if (identifier != null) {
			this.id = identifier.toString();
		}
	}

	/** The entry as the catalogue's combo box shows it: its label. */
	@Override
	public String toString() {
		return label;
	}
}
