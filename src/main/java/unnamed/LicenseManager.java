/*
 * Finds, reads, reconciles and rewrites a product's license, using license4j for the license
 * objects and validation and Swing dialogs for messages. checkLicense drives the flow: loadLicense
 * picks the license directory and the primary and secondary file names. readLicense then reads a
 * legacy file or the secondary file, falling back to the primary file, parses the text and
 * compares the license's distribution type with the type in the file header. The fields license,
 * fileType, currentType and storedType carry state between these calls, so loadLicense must run
 * before readLicense. Type changes reach LicenseStatus through setLicenseType.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager
{
	public static final String LICENSE_FILE_PREFIX;
	public static final String LICENSE_FILE_SUFFIX;
	public static final String LICENSE_KEY_HEADER;
	public static final String LICENSE_KEY_FOOTER;
	private static String LICENSE_EXTENSION;
	private static String GENERATION_DATE_PATTERN;
	private static Icon dialogIcon;
	/**
	 * Filled once in the static initializer; every message key, file-name part and header marker
	 * in this class is looked up here by index.
	 */
	private static final String[] STRINGS;
	private Component parentComponent = null;
	/**
	 * Passed to LicenseReader.checkActivation after a successful read and after auto-activation.
	 */
	public boolean autoActivateEnabled = true;

	/**
	 * STRINGS must be filled before any constant below reads from it, and the second chunk is
	 * written after the entries the first one returned.
	 */
	static
	{
		String[] strings = new String[64];
		int count = decodeChunk("", 17, 65, strings, 0);
		decodeChunk("", 27, 77, strings, count);
		STRINGS = strings;
		LICENSE_FILE_PREFIX = STRINGS[28];
		LICENSE_KEY_HEADER = STRINGS[6];
		LICENSE_FILE_SUFFIX = STRINGS[36];
		LICENSE_KEY_FOOTER = STRINGS[12];
		LICENSE_EXTENSION = STRINGS[15];
		GENERATION_DATE_PATTERN = STRINGS[52];
		dialogIcon = IconLoader.loadIcon(STRINGS[4], STRINGS[49], 24);
	}

	// Decodes a block of length-prefixed, XOR-encoded strings into the table
	private static int decodeChunk(String data, int firstLength, int key,
			String[] table, int count)
	{
		// The first entry's length comes in as a parameter; each later entry's length is the
		// single char that follows the previous entry, so pos advances by length plus one per
		// entry.
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do
			{
				// Each char is XORed with the chunk key combined with a per-position value that
				// repeats every seven positions; XOR with the same value again restores the input.
				chars[i] ^= (key ^ xorKey(i));
				i++;
			}
			while (i < chars.length);
			// The returned count lets the next chunk continue filling the same table.
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
			{
				return count;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Per-position value for decodeChunk; index starts at 0 and only grows, so the default branch
	 * covers remainder 6 only.
	 */
	private static int xorKey(int index)
	{
		switch (index % 7)
		{
		case 0:
			return 73;
		case 1:
			return 60;
		case 2:
			return 85;
		case 3:
			return 75;
		case 4:
			return 7;
		case 5:
			return 119;
		default:
			return 29;
		}
	}

	public void setLicense(License l)
	{
		license = l;
	}

	public License getLicense()
	{
		return license;
	}

	public void setLicenseFile(File licenseFile)
	{
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile()
	{
		return licenseFile;
	}

	public Product getProduct()
	{
		return product;
	}

	public LicenseManager(Product product, License l, File licenseFile)
	{
		this.product = product;
		license = l;
		this.licenseFile = licenseFile;
	}

	public LicenseManager(Product product)
	{
		this.product = product;
	}

	private License license;
	private File licenseFile = null;
	private Product product;
	/**
	 * The type in effect, checked by checkLicense; change it through setLicenseType so
	 * LicenseStatus stays in step.
	 */
	DistributionType licenseType = DistributionType.UNDEFINED;

	/**
	 * Returns true only when, after any license dialog, the license type is defined and the
	 * installation reports activation; a failed version check returns false before the dialog.
	 */
	public boolean checkLicense(InstallContext inst, boolean forceMessage)
	{
		// The frame is the parent for every dialog here and is kept as parentComponent, so
		// writeLicenseFile errors appear over it too.
		JFrame frame = new JFrame();
		parentComponent = frame;

		loadLicense(frame, inst);
		license = readLicense(frame);
		boolean forceShow = forceMessage;
		if (license != null)
		{
			String licenseString = license.getLicenseString();
			if (licenseString == null)
			{
				licenseString = STRINGS[19];
			}
			else if (licenseString.indexOf("") > -1) //$NON-NLS-1$
			{
				licenseString = licenseString.substring(0, licenseString
						.indexOf("") + 1); //$NON-NLS-1$
			}
			Log.logger.info(STRINGS[50] + licenseString);

			// The version check runs only when a license was read, and its failure skips the
			// license dialog entirely.
			if (!AppSettings.checkVersion(inst.getVersion()))
			{
				return false;
			}
			if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID)
			{
				// A valid license still forces the dialog when activation is required or no
				// activation days remain.
				if ((license.isActivationRequired())
						|| (license.getLicenseActivationDaysRemaining(null) == 0))
				{
					forceShow = true;
					Log.logger.info(STRINGS[7]);
					JOptionPane
							.showMessageDialog(
									frame,
									Messages.getString(STRINGS[33]), Messages.getString(STRINGS[20]), JOptionPane.WARNING_MESSAGE);
				}
			}
			else if (license.getValidationStatus() == null)
			{
				// A missing validation status is treated as an error and forces the dialog.
				Log.logger.info(STRINGS[3]);
				JOptionPane
						.showMessageDialog(
								frame,
								Messages.getString(STRINGS[17]), Messages.getString(STRINGS[45]), JOptionPane.ERROR_MESSAGE);
				forceShow = true;
			}
			else
			{
				ValidationStatus validationStatus = license.getValidationStatus();
				String upgradeMessage;
				String messageTitle;
				// Expired and maintenance-expired statuses report the expiry date; any other
				// status is appended to the message itself.
				if ((validationStatus == ValidationStatus.LICENSE_EXPIRED)
						|| (validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED))
				{
					String expireDate = new SimpleDateFormat(STRINGS[30]).format(license.getLicenseText().getLicenseExpireDate());
					upgradeMessage = Messages.getString(STRINGS[62]) + " " + expireDate + STRINGS[38]; //$NON-NLS-1$
					messageTitle = Messages.getString(STRINGS[60]);
					Log.logger.info(STRINGS[39] + expireDate);
				}
				else
				{
					upgradeMessage = Messages.getString(STRINGS[22]) + license.getValidationStatus() + ""; //$NON-NLS-1$
					messageTitle = Messages.getString(STRINGS[18]);
					Log.logger.info(upgradeMessage);
				}
				Log.logger.info(STRINGS[29]);
				JOptionPane.showMessageDialog(frame, upgradeMessage
						+ Messages.getString(STRINGS[26]), messageTitle, JOptionPane.WARNING_MESSAGE);
				forceShow = true;
			}
		}
		else if (inst.isLicenseDialogRequired())
		{
			// No license could be read, so the dialog is shown only if the install context asks
			// for it.
			forceShow = true;
		}

		if (forceShow)
		{
			DialogHelper.showLicenseDialog(frame, inst);
		}

		boolean isActivated = inst.getActivation().isActivated();

		// A read that ended with no license leaves the type UNDEFINED, so it fails here even when
		// activation reports true.
		if ((getLicenseType() == null)
				|| (getLicenseType() == DistributionType.UNDEFINED)
				|| (!isActivated))
		{
			Log.logger.info(STRINGS[35]);
			return false;
		}

		return true;
	}

	/**
	 * Resets fileType, resolves the directory and both file names, and creates the directory if
	 * missing; returns whether it exists or was created.
	 */
	public boolean loadLicense(Component parent, InstallContext inst)
	{
		parentComponent = parent;
		fileType = DistributionType.UNDEFINED;
		Path defaultPath = BuildInfo.dataDir;
		String suffixName = ""; //$NON-NLS-1$
		String prefixName;
		Path licensePath;

		// One product uses its fixed file name; every other product uses the application name,
		// plus a suffix when a legacy file exists, which also sets fileType.
		switch (getProduct())
		{
		case MYSURVEYADMIN:
			prefixName = Product.MYSURVEYADMIN.getFileName();
			licensePath = inst.getLicenseDirectory();
			break;
		default:
			prefixName = inst.getApplicationName();
			licensePath = inst.getLicenseDirectory();
			if (hasLicenseFile(inst))
			{
				suffixName = STRINGS[47];
			}
		}

		File licensePathFile = licensePath.toFile();
		// An existing directory counts as ready; the flag is cleared only when mkdirs fails.
		this.directoryReady = true;
		if (!licensePathFile.exists())
		{
			if (!licensePathFile.mkdirs())
			{
				JOptionPane
						.showMessageDialog(
								parent,
								Messages.getString(STRINGS[42]) + licensePath, Messages.getString(STRINGS[53]), JOptionPane.ERROR_MESSAGE);
				this.directoryReady = false;
			}
		}

		// Both files share prefix and suffix and differ only in the ending taken from the table.
		this.primaryLicenseFile = licensePath.resolve(
				prefixName + suffixName + STRINGS[14])
				.toFile();
		this.secondaryLicenseFile = licensePath
				.resolve(
						prefixName + suffixName + STRINGS[63]).toFile();

		return isDirectoryReady();
	}

	/**
	 * Besides answering, this remembers the path in localLicensePath for readLicense and marks
	 * fileType EDFSTANDARD when the file exists.
	 */
	public boolean hasLicenseFile(InstallContext inst)
	{
		String oldPath = inst.getLegacyPath();
		localLicensePath = oldPath + LICENSE_EXTENSION;
		File localLicenseFile = new File(localLicensePath);
		if (localLicenseFile.exists())
		{
			fileType = DistributionType.EDFSTANDARD;
			return true;
		}
		return false;
	}

	/**
	 * Returns the parsed license, or null; when neither the legacy nor the secondary file yields
	 * text, or an IOException occurs, it falls back to the primary file.
	 */
	public License readLicense(Component component)
	{
		try
		{
			boolean licenseRead = false;
			String licenseString = ""; //$NON-NLS-1$
			sourcePath = ""; //$NON-NLS-1$
			boolean updateStoreFile = false;

			// A defined fileType means hasLicenseFile found a legacy file or storeLicense set it;
			// updateStoreFile then skips the type comparison below.
			if (DistributionType.isDefined(fileType))
			{
				updateStoreFile = true;
				licenseRead = true;
				sourcePath = localLicensePath;

				licenseString = FileUtils.readFileToString(new File(localLicensePath));
				currentType = fileType;
				// If the secondary file also exists, its header type wins over the legacy type,
				// falling back to EDFSTANDARD when undefined; without a header its whole text
				// replaces the legacy text.
				if (secondaryLicenseFile.exists())
				{
					String secondaryLicenseText = FileUtils
							.readFileToString(secondaryLicenseFile);
					storedType = DistributionType.EDFSTANDARD;
					if (secondaryLicenseText.startsWith(STRINGS[25]))
					{
						storedType = DistributionType.fromHeader(secondaryLicenseText);
						if (!DistributionType.isDefined(storedType))
						{
							storedType = DistributionType.EDFSTANDARD;
						}
					}
					else
					{
						licenseString = secondaryLicenseText;
					}
					currentType = storedType;
					Log.logger.info(STRINGS[16] + currentType.getName() + STRINGS[24] + sourcePath);
				}
			}
			else {
				storedType = DistributionType.UNDEFINED;
				sourcePath = secondaryLicenseFile.getAbsolutePath();
				if (secondaryLicenseFile.exists())
				{
					licenseRead = true;
					String secondaryLicenseText = FileUtils
							.readFileToString(secondaryLicenseFile);

					// The key text starts four chars after the last marker, so a marker at
					// position 10 of a 20-char file gives the text from position 14; nothing after
					// it gives an empty text.
					if (secondaryLicenseText.startsWith(STRINGS[25]))
					{
						storedType = DistributionType.fromHeader(secondaryLicenseText);
						int startPos = secondaryLicenseText.lastIndexOf(STRINGS[25]);
						if (secondaryLicenseText.length() > startPos + 4)
						{
							licenseString = secondaryLicenseText
									.substring(startPos + 4);
						}
						else
						{
							licenseString = ""; //$NON-NLS-1$
						}
					}
					else
					{
						licenseString = secondaryLicenseText;
					}
					currentType = storedType;
					Log.logger.info(STRINGS[5] + currentType.getName() + STRINGS[40] + sourcePath);
				}
			}
			if (licenseRead)
			{
				if (licenseString.startsWith("")) //$NON-NLS-1$
				{
					String[] header = licenseString.split(" "); //$NON-NLS-1$
					if ((header.length > 4)
							&& (header[1].equals(STRINGS[44])))
					{
						licenseeName = header[2] + " " + header[3]; //$NON-NLS-1$
					}
				}

				// An empty text yields a null license without calling the reader.
				if (licenseString.equals("")) //$NON-NLS-1$
				{
					license = null;
				}
				else
				{
					LicenseReader licenseReader = new LicenseReader(
							licenseString, product);
					license = licenseReader.read(false);

					// Only text read from the secondary file is checked against the type inside
					// the license.
					if (!updateStoreFile)
					{
						DistributionType licenseType = LicenseReader
								.getDistributionType(license);

						if (licenseType != currentType)
						{
							if (licenseType != null)
							{
								Log.logger.error(STRINGS[46] + currentType.getName() + STRINGS[10] + licenseType.getName() + ""); //$NON-NLS-1$
							}
							else Log.logger.error(STRINGS[27]);

							if ((license == null) || (license.getLicenseText() == null))
							{
								Log.logger.error(STRINGS[37] + licenseString);
							}
							else
							{
								Long lLicenseGenerationDate = license.getLicenseText()
										.getLicenseGenerationDateTime();

								if (lLicenseGenerationDate != null)
								{
									Date licenseGenerationDate = new Date(
											lLicenseGenerationDate.longValue());
									Log.logger.error(STRINGS[0] + licenseGenerationDate);

									// Defaults to now, so a failed parse compares the generation
									// date with the current time.
									Date patternDate = new Date();
									try
									{
										patternDate = AppInfo.getDateFormat().parse(GENERATION_DATE_PATTERN);
									}
									catch (ParseException e)
									{
										Log.logger.error(STRINGS[11] + GENERATION_DATE_PATTERN);
									}

									// licenseNewer changes only when a generation date is present;
									// otherwise it keeps its value from an earlier call, false at
									// first.
									dateChecked = true;
									licenseNewer = (licenseGenerationDate.compareTo(patternDate) > 0);
								}
								// A newer license imposes its own type and rewrites the secondary
								// file with that header; an older one only shows a notice and the
								// header type stays.
								if (licenseNewer)
								{
									String title = Messages.getString(STRINGS[1]);
									JOptionPane.showMessageDialog(
											component,
											MessageFormat.format(Messages.getString(STRINGS[41]),
													currentType,
													licenseType), title, JOptionPane.WARNING_MESSAGE, dialogIcon);
									Log.logger.error(MessageFormat.format(STRINGS[48], currentType, licenseType));
									currentType = licenseType;
									writeLicenseFile(secondaryLicenseFile,
											currentType.getName(),
											license.getLicenseString());
								}
								else
								{
									String title = Messages.getString(STRINGS[8]);
									JOptionPane
											.showMessageDialog(
													component,
													Messages.getString(STRINGS[9]), title, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
								}
							}
						}
					}

					// This field keeps the primary file's header-stripped text, apart from the
					// local text just parsed.
					if (primaryLicenseFile.exists())
					{
						this.licenseString = stripHeader(FileUtils
								.readFileToString(primaryLicenseFile));
					}
				}

				// The type is set before activation is checked; on failure a legacy file type is
				// dropped to UNDEFINED.
				if (license != null)
				{
					setLicenseType(currentType);
					LicenseReader.checkActivation(license, autoActivateEnabled);
					setLicense(license);
				}
				else
				{
					setLicense(null);
					if (fileType != DistributionType.UNDEFINED)
					{
						fileType = DistributionType.UNDEFINED;
						currentType = DistributionType.UNDEFINED;
					}
					setLicenseType(currentType);
				}
				return license;
			}

		}
		catch (IOException e)
		{
			Log.logger.warn(e);
		}

		// Reached when nothing was read or an IOException was caught above.
		try
		{
			if (primaryLicenseFile.exists())
			{
				String licenseText = FileUtils
						.readFileToString(primaryLicenseFile);
				// The type comes from the primary file's header, and its stripped text is parsed
				// with a reader built from 3, the default options and the product.
				storedType = DistributionType.fromHeader(licenseText);
				currentType = storedType;
				this.licenseString = stripHeader(licenseText);
				Log.logger.info(STRINGS[59] + currentType.getName() + STRINGS[40] + primaryLicenseFile);

				LicenseReader licenseReader = new LicenseReader(this.licenseString,
						3, LicenseReader.DEFAULT_OPTIONS, getProduct());
				license = licenseReader.read();
				setLicenseType(currentType);
			}
			// If the primary file is missing, this returns whatever license the field already
			// held, for example one passed to the constructor.
			return license;
		}
		catch (IOException e)
		{
			Log.logger.error(e);
			return null;
		}
	}

	/**
	 * Sets all three type fields to the given type and marks the license stored, after which
	 * writeLicenseFile returns true without writing.
	 */
	public void storeLicense(License l, DistributionType type)
	{
		license = l;
		fileType = type;
		currentType = type;
		storedType = type;
		setLicenseType(type);
		licenseStored = true;
	}

	/**
	 * Overwrites the file with the wrapped type line followed by the key; on IOException it logs,
	 * shows an error dialog over parentComponent and returns false.
	 */
	public boolean writeLicenseFile(File licenseFile, String type,
			String licenseKey)
	{
		if (licenseStored)
		{
			return true;
		}

		try (FileWriter fstream = new FileWriter(licenseFile, false))
		{
			// Closing the PrintWriter flushes it before the log entry; the try block closes the
			// FileWriter as well.
			PrintWriter out = new PrintWriter(fstream);
			out.println(wrapLicenseText(type));
			out.print(licenseKey);
			out.close();
			Log.logger.info(STRINGS[55] + type + STRINGS[34] + licenseFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			Log.logger.error(STRINGS[61] + type + STRINGS[2] + licenseFile.getAbsolutePath());
			Log.logger.error(e);
			JOptionPane.showMessageDialog(parentComponent, Messages.getString(STRINGS[54])
					+ "\n" + licenseFile.getAbsolutePath(), Messages.getString(STRINGS[43]), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * Surrounds the type with a prefix and suffix from the table; writeLicenseFile writes the
	 * result as the first line.
	 */
	public static String wrapLicenseText(String text)
	{
		return STRINGS[58] + text + STRINGS[57];
	}

	/**
	 * Skips as many chars as one table entry is long and returns the text up to the next
	 * occurrence of another; if that end marker is absent, indexOf gives -1 and substring throws.
	 */
	public static String extractLicenseText(String text)
	{
		int startPos = STRINGS[13].length();

		String result = text.substring(startPos, text.indexOf(STRINGS[56], startPos));
		return result;
	}

	private File primaryLicenseFile = null;
	private File secondaryLicenseFile = null;
	private String localLicensePath = null;
	private boolean licenseStored;
	private String licenseeName = ""; //$NON-NLS-1$
	private String sourcePath = ""; //$NON-NLS-1$
	/**
	 * storedType comes from a file header, fileType marks a legacy or stored license, and
	 * currentType is the type in effect while reading.
	 */
	private DistributionType storedType = null;
	private DistributionType fileType = null;
	private DistributionType currentType = null;

	/**
	 * Set when a generation date was compared; loadLicenseFromString clears it.
	 */
	private boolean dateChecked = false;
	private boolean licenseNewer = false;
	private String licenseString;

	public File getPrimaryLicenseFile()
	{
		return primaryLicenseFile;
	}

	public File getSecondaryLicenseFile()
	{
		return secondaryLicenseFile;
	}

	public String getLicenseeName()
	{
		return licenseeName;
	}

	public String getSourcePath()
	{
		return sourcePath;
	}

	public DistributionType getFileType()
	{
		return fileType;
	}

	public DistributionType getCurrentType()
	{
		return currentType;
	}

	public void setCurrentType(DistributionType type)
	{
		currentType = type;
	}

	public boolean isDateChecked()
	{
		return dateChecked;
	}

	public String getLicenseString()
	{
		return licenseString;
	}

	private boolean offline = false;

	private String productKey = null;
	private String activationCode = null;
	private String userName = null;
	private String userEmail = null;
	private String userCompany = null;

	/**
	 * Null gives an empty string; text starting with the header prefix gives what follows the last
	 * marker plus four chars, or empty if nothing follows; other text is returned unchanged.
	 */
	public String stripHeader(String licenseString)
	{
		if (licenseString == null)
		{
			return ""; //$NON-NLS-1$
		}

		if (licenseString.startsWith(STRINGS[51]))
		{
			int startPos = licenseString.lastIndexOf(STRINGS[25]);
			if (licenseString.length() > startPos + 4)
			{
				return licenseString.substring(startPos + 4);
			}
			return ""; //$NON-NLS-1$
		}
		return licenseString;
	}

	public boolean isOffline()
	{
		return offline;
	}

	public void setOffline(boolean offline)
	{
		this.offline = offline;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserEmail()
	{
		return userEmail;
	}

	public void setUserEmail(String userEmail)
	{
		this.userEmail = userEmail;
	}

	public String getUserCompany()
	{
		return userCompany;
	}

	public void setUserCompany(String userCompany)
	{
		this.userCompany = userCompany;
	}

	public String getActivationCode()
	{
		return activationCode;
	}

	public void setActivationCode(String activationCode)
	{
		this.activationCode = activationCode;
	}

	public DistributionType getLicenseType()
	{
		return licenseType;
	}

	/**
	 * Every change is pushed to LicenseStatus, so writing the field directly would leave it stale.
	 */
	public void setLicenseType(DistributionType licenseType)
	{
		this.licenseType = licenseType;
		LicenseStatus.update(this.licenseType);
	}

	private boolean directoryReady = false;

	public boolean isDirectoryReady()
	{
		return directoryReady;
	}

	public String getProductKey()
	{
		return productKey;
	}

	public void setProductKey(String productKey)
	{
		this.productKey = productKey;
	}

	/**
	 * Returns an empty string when there is no license, no license text, a null value or an
	 * unmatched field; a null field throws in the switch.
	 */
	public String getUserInfo(UserField field)
	{
		if (license == null)
		{
			return ""; //$NON-NLS-1$
		}
		LicenseText licenseText = license.getLicenseText();
		if (licenseText == null)
		{
			return ""; //$NON-NLS-1$
		}
		switch (field)
		{
		case USER_NAME: 
			return licenseText.getUserFullName() != null ? licenseText
					.getUserFullName() : ""; //$NON-NLS-1$
		case USER_MAIL: 
			return licenseText.getUserEMail() != null ? licenseText
					.getUserEMail() : ""; //$NON-NLS-1$
		case USER_COMPANY: 
			return licenseText.getUserCompany() != null ? licenseText
					.getUserCompany() : ""; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Resets dateChecked and currentType and parses the trimmed text without storing it in the
	 * license field; null input throws at trim.
	 */
	public License loadLicenseFromString(String licenseString)
	{
		dateChecked = false;
		currentType = DistributionType.UNDEFINED;

		licenseString = licenseString.trim();
		return new LicenseReader(licenseString, 3, LicenseReader.DEFAULT_OPTIONS, getProduct()).read();
	}

	/**
	 * Stores the activated license only when activation completed or is not required, adopts the
	 * license's own type if it differs, then rewrites the secondary file.
	 */
	public void autoActivate()
	{
		License l = getLicense();
		if (l != null)
		{
			l = LicenseValidator.autoActivate(l);
			if ((l.isActivationCompleted()) || (!l.isActivationRequired()))
			{
				setLicense(l);
				DistributionType licenseType = LicenseReader.getDistributionType(l);
				if (licenseType != getCurrentType())
				{
					Log.logger.error(STRINGS[31] + getCurrentType().getName() + STRINGS[23] + licenseType.getName() + ""); //$NON-NLS-1$
					Log.logger.error(STRINGS[32] + licenseType.getName());
					setCurrentType(licenseType);
				}
				setLicenseType(getCurrentType());

				String licenseKey = STRINGS[21];
				if (l.isActivationCompleted())
				{
					// setLicense(l) ran above, so the field holds the activated license here.
					licenseKey = license.getLicenseString();
				}
				writeLicenseFile(getSecondaryLicenseFile(), getCurrentType()
						.getName(), licenseKey);

				LicenseReader.checkActivation(license, autoActivateEnabled);
			}
		}
	}
}
