package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class Catalog implements CatalogSource {
    private static final Comparator<CatalogEntry> reversedComparator;
    private boolean flagged = false;
    private UUID uuid = null;
    private String title = "";
    private String fileName = "";
    private String folder = "";
    private String author = "";
    private String summary = "";
    private String category = "";
    private boolean visible = false;
    private DistributionType level;
    private boolean shared;
    private boolean locked;
    private Map<String, CatalogEntry> entries;
    public static final FileMatcher xmlLog;
    private static final String[] strings;

    /**
     * Returns the entries sorted by their sort key in descending order.
     *
     * @return new list of entries
     */
    public List<CatalogEntry> sortedEntries() {
        List<CatalogEntry> list = new ArrayList<>(this.entries.values());
        list.sort(reversedComparator);
        return list;
    }
    private static Catalog[] createDefaults() {
        Catalog[] catalogs = new Catalog[15];
		String[] values=Catalog.strings;
		catalogs[0] = new Catalog(values[3], values[30], values[51], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[1] = new Catalog(values[8], values[19], values[31], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[2] = new Catalog(values[48], values[2], values[41], "", "", true, DistributionType.EDFAVANCEE);
		catalogs[3] = new Catalog(values[47], values[16], values[0], "", "", false, DistributionType.EDFAVANCEE);
		catalogs[4] = new Catalog(values[23], values[44], values[33], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[5] = new Catalog(values[24], values[38], values[42], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[6] = new Catalog(values[37], values[15], values[1], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[7] = new Catalog(values[43], values[29], values[4], "", "", true, DistributionType.EDFAVANCEE);
		catalogs[8] = new Catalog(values[49], values[9], values[34], "", "", false, DistributionType.EDFAVANCEE);
		catalogs[9] = new Catalog(values[26], values[50], values[32], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[10] = new Catalog(values[24], values[38], values[42], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[11] = new Catalog(values[37], values[15], values[1], "", "", false, DistributionType.EDFSTANDARD);
		catalogs[12] = new Catalog(values[43], values[29], values[4], "", "", true, DistributionType.EDFAVANCEE);
		catalogs[13] = new Catalog(values[49], values[9], values[34], "", "", false, DistributionType.EDFAVANCEE);
		catalogs[14] = new Catalog(values[26], values[50], values[32], "", "", false, DistributionType.EDFSTANDARD);
        return catalogs;
    }

    public Catalog(String title, String fileName) {
		this (title,fileName,fileName,"","","",false,DistributionType.UNDEFINED);
    }

    private Catalog(String title, String folder, String author, String summary, String category, boolean visible, DistributionType distributionType) {
        this(title, title, folder, author, summary, category, visible, distributionType);
    }

    private Catalog(String title, String fileName, String folder, String author, String summary, String category, boolean visible, DistributionType distributionType) {
        this.setFileName(fileName);
        this.setTitle(title);
        this.setFolder(folder);
        this.setAuthor(author);
        this.setSummary(summary);
        this.setCategory(category);
        this.setVisible(visible);
        this.setLevel(distributionType);
        this.uuid = UUID.randomUUID();
        this.entries = new HashMap<>();
    }
    public void setShared(boolean shared) {
        this.shared = shared;
    }



    public boolean isShared() {
        return this.shared;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    public boolean isLocked() {
        return this.locked;
    }
    public String getTitle() {
        return this.title;
    }
	@Override
    public void setTitle(String title) {
        this.title = title;
    }

	@Override
    public String getFileName() {
        return this.fileName;
    }

	@Override
    public void setFileName(String fileName) {
        this.fileName = InstallContext.normalize(fileName);
    }

	@Override
    public String getFolder() {
        return this.folder;
    }

	@Override
    public void setFolder(String folder) {
        this.folder = folder;
    }
    public String getAuthor() {
        return this.author;
    }
	
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getSummary() {
        return this.summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public String getCategory() {
        return this.category;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isVisible() {
        return this.visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
	
    public DistributionType getLevel() {
        return this.level;
    }
    public void setLevel(DistributionType distributionType) {
        this.level = distributionType;
    }
    public boolean isFlagged() {
        return this.flagged;
    }
	@Override
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
    
	@Override
    public UUID getUuid() {
        return this.uuid;
    }
	@Override
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
	@Override
    public String buildFileName(CameraModel cameraModel) {
        return Catalog.buildFileName(this.title, cameraModel);
    }
	
    public static String buildFileName(String name, CameraModel cameraModel) {
        String normalizedName = InstallContext.normalize(name);
        return new StringBuilder(String.valueOf(normalizedName)).append("").append(cameraModel.getSuffix(true)).append(strings[28]).toString();
    }

    public static boolean fileExists(Path p,String filename, CameraModel cameraModel) {
        return p.resolve(buildFileName(filename, cameraModel)).toFile().exists();
    }

	@Override
    public CatalogEntry getOrCreateEntry(String name, LaunchInfo launchInfo) {
        if (launchInfo != null) {
            return this.findEntry(name, launchInfo.getSuffix(true));
        }
        return this.findEntry(name, "");
    }

	@Override
	public CatalogEntry findEntry(String name, String modelNumber) {
        String uStr = name.toUpperCase();
        if (!CollectionUtil.isNullOrEmpty(modelNumber))
			uStr = new StringBuilder(String.valueOf(uStr)).append("").append(modelNumber).toString();
        CatalogEntry entry = entries.get(name.toUpperCase());
        return entries.getOrDefault(uStr, entry);
    }

	@Override
    public CatalogEntry getOrCreateEntry(InstallContext installContext, LaunchInfo launchInfo) {
		CatalogEntry catalogEntry = getOrCreateEntry(installContext.getDefaultName(), launchInfo);
        if (catalogEntry == null) {
            String normalizedName = installContext.getDefaultName();
            catalogEntry = new CatalogEntry(normalizedName, launchInfo);
			catalogEntry.setSubfolder(installContext.getFolderFor(launchInfo, true));
            catalogEntry.setDescription(installContext.getDescriptionFor(launchInfo));
            catalogEntry.setName(normalizedName);
            catalogEntry.setPath(installContext.getPath(launchInfo));
			this.putEntry(catalogEntry);
        }
        return catalogEntry;
    }
    public CatalogEntry putEntry(CatalogEntry catalogEntry) {
        this.entries.put(catalogEntry.getName().toUpperCase(), catalogEntry);
        return catalogEntry;
    }

	@Override
    public void loadFrom(InstallContext installContext) {
        this.loadDirectory(installContext.getDirectory(), false);
    }
    public void loadDirectory(Path path,boolean recursive) {

        if (CollectionUtil.isEmpty(path))
			return;
        for (File file : FileFinder.find(path.toFile(),xmlLog,recursive))
			this.loadFile(file);
    }

    public void loadFile(File file) {
        this.loadFileFor(file, null);
    }
    public void loadFileFor(File file, LaunchInfo launchInfo) {
		List<CatalogEntry> list = null;
		try {
			list = CatalogEntry.parseFile(file, null);
		} catch (SAXException | IOException | ParserConfigurationException exception) {
			Log.logger.debug(Log.format(exception));
		}
		if (!CollectionUtil.isEmpty(list))
			this.setFileName(list.get(0).getTitle());
		
		if (list == null)
			return;
		for (CatalogEntry r : list) {
			r.setLaunchInfo(launchInfo);
			this.putEntry(r);
		}
    }

	@Override
    public void exportXml(LaunchInfo launchInfo, boolean all, String userName, Path outputPath) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element eltCatalog = document.createElement(strings[12]);
			document.appendChild(eltCatalog);
            eltCatalog.setAttribute(strings[27], BuildInfo.getBuildInfo());
            eltCatalog.setAttribute(strings[25], BuildInfo.getBuildDate());
            CatalogEntry entry;
            if (all) {
                for (CatalogEntry i : this.sortedEntries()) {
                    this.appendEntryElement(document, eltCatalog, i, "");
				}
            } else if ((entry = this.getOrCreateEntry(userName, launchInfo)) != null) {
                this.appendEntryElement(document, eltCatalog, entry, "");
            } else if (Log.logger != null) {
                Log.logger.error(new StringBuilder(strings[14]).append(launchInfo.getSuffix(true)).append(strings[10]).toString());
            } else {
                System.err.println(new StringBuilder(strings[21]).append(launchInfo.getSuffix(true)).append(strings[36]).toString());
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
			String[] values=Catalog.strings;
            transformer.setOutputProperty(values[11], values[46]);
            transformer.setOutputProperty(values[18], "");
            DOMSource source = new DOMSource(document);
            File outputFile = FileUtils2.resolveFile(outputPath, this.buildFileName(launchInfo));
            transformer.transform(source, new StreamResult(outputFile));
        }
        catch (ParserConfigurationException parserConfigurationException) {
            Log.logger.debug(Log.format(parserConfigurationException));
        } catch (TransformerException transformerException) {
            Log.logger.debug(Log.format(transformerException));
        }
    }

    private void appendTextElement(Document document, Element parent, String tagName, String text) {
        Element child = document.createElement(tagName);
        child.appendChild(document.createTextNode(text));
        parent.appendChild(child);
    }

    protected void appendEntryElement(Document document, Element parent, CatalogEntry catalogEntry, String userName) {
        Element entryElement = document.createElement(strings[45]);
        parent.appendChild(entryElement);
        entryElement.setAttribute(strings[22], catalogEntry.getId());
        entryElement.setAttribute(strings[6], catalogEntry.getLabel());
        this.appendTextElement(document, entryElement, strings[13], this.getFileName());
        this.appendTextElement(document, entryElement, strings[7], catalogEntry.getDescription());
        this.appendTextElement(document, entryElement, strings[39], catalogEntry.getDate().toString());
        this.appendTextElement(document, entryElement, strings[20], String.valueOf(catalogEntry.getVersion()));
        this.appendTextElement(document, entryElement, strings[35], catalogEntry.getStatus().toString());
        this.appendTextElement(document, entryElement, strings[5], catalogEntry.getNotes());
        if (userName == null || userName.equals("")) {
            userName = InstallContext.getCurrent().getUserName();
        }
        this.appendTextElement(document, entryElement, strings[40], userName);
    }

    // Decodes the string table, then initializes the remaining static fields.
    static {
		String[] decoded = new String[52];
        int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		outer: while (true) {
			int key = 103;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd && charCount <= index) {
						break;
					}
					int mask;
					switch (index % 7) {
						case 0: mask = 87; break;
						case 1: mask = 31; break;
						case 2: mask = 110; break;
						case 3: mask = 35; break;
						case 4: mask = 110; break;
						case 5: mask = 123; break;
						default: mask = 69; break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkEnd = true;
				}
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							break;
						}
						strings = decoded;
						reversedComparator = Comparator.comparing(CatalogEntry::getSortKey).reversed();
						xmlLog = new AppSettings(Catalog.strings[17]);
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < packedLength) {
							chunkLength = packed.charAt(position);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0006';
						position = -1;
						break;
				}
				key = 115;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				stage = 0;
			}
		}
    }
}
