package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseValidator2 {
	private final long graceDays = 10;
	private static final Product PRODUCT = Product.MYSURVEYPROJECT;
	public static final boolean DEBUG = false;
	private static final String[] STRINGS;

	// Decodes the class's string table: two blocks of length-prefixed segments,
	// each character masked with the block key and a 7-step pattern.
	static {
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0002';
		int position = -1;
		int key = 116;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 20;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u0011';
			position = -1;
			key = 88;
			secondBlock = true;
		}
		STRINGS = decoded;
		LICENSE_FILTER = new PatternFileMatcher(STRINGS[8]);
	}

	private boolean licensed = false;

	public boolean isLicensed() {
		return this.licensed;
	}

	private void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	private LicenseManager licenseData;

	public LicenseManager getLicenseData() {
		return this.licenseData;
	}

	public void setLicenseData(LicenseManager licenseData) {
		this.licenseData = licenseData;
	}

	public LicenseValidator2(Window parent,
			PathSanitizer pathSanitizer, LaunchInfo launchInfo) {

		String[] flags = AppSettings2.getFlags();
		if (parent == null) {
			parent = new JFrame();
		}

		setLicensed(false);

		if (launchInfo.hasPath()) {
			Path licensePath = launchInfo.getLicensePath();
			File licenseFile = findLicenseFile(licensePath.toFile());
			if (licenseFile == null) {
				JOptionPane.showMessageDialog(
						parent,
						STRINGS[43] + STRINGS[24] + licensePath
								+ STRINGS[40]
								+ STRINGS[33],
						STRINGS[13], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getSplashIcon());
				return;
			}

			this.licenseData = loadLicense(parent, licenseFile);
			if (this.licenseData == null) {
				return;
			}

			if (this.licenseData.getActivationCode() == null
					|| !this.licenseData.getActivationCode().equals(
							launchInfo.getActivationCode())) {
				String message = STRINGS[17]
						+ STRINGS[36];

				if (this.licenseData.getActivationCode() == null) {
					message += STRINGS[46];
					if (flags != null) {
						JOptionPane.showMessageDialog(
								parent,
								message,
								STRINGS[12], JOptionPane.ERROR_MESSAGE,
								ResourceLocator.getSplashIcon());
						return;
					}
				}

				message += this.licenseData.getActivationCode() + STRINGS[0];
				JOptionPane.showMessageDialog(
						parent,
						message,
						STRINGS[12], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getSplashIcon());
				return;
			}

			String message;
			License licenseText = this.licenseData.getLicense();
			if ((licenseText.getLicenseText() == null)
					|| (licenseText.getLicenseText().getLicenseExpireDate() == null)) {
				message = STRINGS[35] + STRINGS[27];
				JOptionPane.showMessageDialog(
						parent,
						message,
						STRINGS[15], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getSplashIcon());
				return;
			}

			long id = licenseText.getLicenseText().getLicenseID();
			if (!licenseText.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {

				message = STRINGS[21] + id
						+ STRINGS[31] + STRINGS[23]
						+ STRINGS[23];
				JOptionPane.showMessageDialog(
						parent,
						message + STRINGS[37],
						STRINGS[3], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getSplashIcon());
				return;
			}

			Date expiresOn = licenseText.getLicenseText().getLicenseExpireDate();

			int daysRemaining = daysBetween(new Date(), expiresOn);
			if (daysRemaining <= this.graceDays) {
				if (daysRemaining >= 0) {
					message = STRINGS[41] + id + STRINGS[9]
							+ STRINGS[23] + STRINGS[23];

					if (daysRemaining == 1) {
						message = message + STRINGS[19];
					}
					if (daysRemaining != 1 || flags == null) {
						message = message + STRINGS[1] + daysRemaining + STRINGS[42] + STRINGS[23];
					}

					JOptionPane.showMessageDialog(
							parent,
							message,
							STRINGS[10], JOptionPane.WARNING_MESSAGE,
							ResourceLocator.getSplashIcon());
				}
				if (daysRemaining < 0 || flags == null) {
					message = STRINGS[7] + id + STRINGS[26]
							+ STRINGS[23] + STRINGS[23];
					JOptionPane.showMessageDialog(
							parent,
							message + STRINGS[16],
							STRINGS[11], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getSplashIcon());
					return;
				}
			}

			if ((this.licenseData.getUserName() != null)
					&& (!this.licenseData.getUserName().equals(""))
					&& (!this.licenseData.getUserName().equals(STRINGS[39]))) {
				launchInfo.getLocale().substring(0, 2);
				String hardwareId = getVolumeSerial(launchInfo.getHardwareId());
				if ((hardwareId == null)
						|| (!this.licenseData.getUserName().equals(hardwareId))) {
					JOptionPane.showMessageDialog(
							parent,
							STRINGS[29] + STRINGS[18],
							STRINGS[5], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getSplashIcon());
					return;
				}
			}

			if ((this.licenseData.getUserEmail() != null)
					&& (!this.licenseData.getUserEmail().equals(""))
					&& (!this.licenseData.getUserEmail().equals(STRINGS[4]))) {
				String currentPath = pathSanitizer.getPath();
				if (currentPath == null) {
					currentPath = "";
				}
				if (!this.licenseData.getUserEmail().equalsIgnoreCase(currentPath)) {
					message = STRINGS[28] + STRINGS[30];
					JOptionPane.showMessageDialog(
							parent,
							message,
							STRINGS[34], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getSplashIcon());
					return;
				}
			}

			if (this.licenseData.isOffline()) {
				String product_key = new InputDialog(parent).getInput();
				if ((product_key == null) || (product_key.equals(""))) {
					return;
				}
				this.licenseData.setProductKey(product_key);
			}
		}
		setLicensed(true);
	}

	public LicenseValidator2(File path) {
		this.licenseData = loadLicense(null, path);
	}

	public int daysBetween(Date d1, Date d2) {
		return (int) Math.ceil((d2.getTime() - d1.getTime()) / 86400000.0D);
	}

	private static File findLicenseFile(File parent) {
		List<File> results = FileFinder.find(parent, LICENSE_FILTER,
				false);

		return results.isEmpty() ? null : (File) results.get(0);
	}

	public static final FileMatcher LICENSE_FILTER;

	public static LicenseManager loadLicense(Component parent, File pathj) {
		File path = pathj;

		License license = null;

		LicenseManager ret = null;
		if (path != null) {
			try {
				String stringStatus = STRINGS[20];
				String text = null;
				text = FileUtils.readFileToString(path);
				license = new LicenseReader(text, PRODUCT).read();
				if (license != null) {
					stringStatus = license.getActivationStatus().toString();
				}

				if ((stringStatus.equals(ActivationStatus.ACTIVATION_COMPLETED
						.toString()))
						|| (stringStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED
								.toString())))
					;
				else {
					JOptionPane.showMessageDialog(
							parent,
							STRINGS[38]
									+ stringStatus + STRINGS[23],
							STRINGS[44], JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(
						parent,
						STRINGS[14],
						STRINGS[45], JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(
						parent,
						STRINGS[22]
								+ Log.getStackTrace(e),
						STRINGS[6], JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		String projectId = LicenseReader.getField(license,
				LicenseField.PROJECTID.name());

		String licCode = LicenseReader.getField(license,
				LicenseField.LICCODE.name());
		String dns = LicenseReader.getField(license,
				LicenseField.LICDNS.name());
		String hardwareId = LicenseReader.getField(license,
				LicenseField.LICHWID.name());

		String productKey = LicenseReader.getField(license,
				LicenseField.KEYSTRING.name());

		license.getValidationStatus().toString();

		if (license.getLicenseText() != null) {
			ret = new LicenseManager(PRODUCT, license, path);
			ret.setActivationCode(projectId);
			boolean offline = (licCode.equalsIgnoreCase(STRINGS[25]))
					|| (licCode.equalsIgnoreCase(STRINGS[2]));

			ret.setOffline(offline);

			if (hardwareId != null)
				ret.setUserName(hardwareId);

			if (dns != null)
				ret.setUserEmail(dns);

			ret.setUserCompany(padKey(productKey));
		}

		LicenseReader.setChecked(license, false);

		return ret;
	}

	public static String padKey(String text) {
		if (text == null) {
			return null;
		}

		while (text.length() < 44) {
			text = text + "";
		}
		return text;
	}

	@Nullable
	public static String getVolumeSerial(Path path) {

		String[] flags = AppSettings2.getFlags();

		if (CollectionUtil.isEmpty(path)) {
			return null;
		}
		try {
			FileStore fs = Files.getFileStore(path.getRoot());
			if (fs == null) {
				return null;
			}
			String serial = fs.getAttribute(STRINGS[32]).toString();
			if (serial == null) {
				return null;
			}
			String hex = Integer.toHexString(Integer.parseInt(serial.trim()))
					.toUpperCase();
			boolean checkLength = flags != null;
			while (true) {
				if (checkLength) {
					if (hex.length() >= 8)
						return hex;
					checkLength = false;
				} else {
					hex = "" + hex;
					checkLength = true;
				}
			}
		} catch (IOException e) {
			Log.logger.error(e);
			return null;
		}
	}
}
