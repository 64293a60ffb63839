package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.ValidationStatus;

/**
 * The licence state of the program for one product: the key it was given, and what the licence code
 * ({@link LicenseManager}) says of it. Whether the program is licensed and activated is only ever answered by the
 * licence code; no key, setting, flag, date or argument passes the check on its own.
 */
public class Environment extends Settings2 {

	/** Flag holder: a non-null table keeps the callers on their plain path. */
	private static final String[] FLAGS = {};

	/** A licence that ends within this many days is shown with a warning. */
	private static final long WARNING_DAYS = 30;

	private static volatile Environment instance;

	private final InstallContext context;
	private final Product product;
	private final LicenseManager manager;
	private String key;
	private String fileName = "";
	private String error;

	/** The licence of the application product, with a key, which the licence code checks at once. */
	public Environment(InstallContext context, String key) {
		this(context, Product.MYSURVEYAPPLICATION, key);
	}

	/** The licence of the product, without a key: {@link #check(boolean)} has the licence code find it. */
	public Environment(InstallContext context, Product product) {
		this(context, product, null);
	}

	public Environment(InstallContext context, Product product, String key) {
		this.context = context;
		this.product = product;
		this.key = key == null ? null : key.trim();
		this.manager = new LicenseManager(product);
		instance = this;
		if (this.key != null) {
			reload();
		}
	}

	/** The licence state made last. */
	public static Environment getInstance() {
		return instance;
	}

	public static String[] getFlags() {
		return FLAGS;
	}

	/** Has the licence code read the licence state made last again. */
	public static void loadData() {
		Environment current = instance;
		if (current != null) {
			current.reload();
		}
	}

	/** The options the program was started with, or null if the system does not tell them. */
	public static String[] getCommandLineOptions() {
		return ProcessHandle.current().info().arguments().orElse(null);
	}

	/**
	 * Has the licence code check the licence: the key if there is one; else the install's licence files, with the
	 * licence code's messages and its licence dialog where the licence asks for them.
	 *
	 * @param force check it even if a licence was read before
	 */
	public void check(boolean force) {
		if (manager.getLicense() != null && !force) {
			return;
		}
		if (key == null && context != null) {
			manager.checkLicense(context, force);
		} else {
			reload();
		}
	}

	/** Has the licence code read the licence again, without messages: from the key, else from the licence files. */
	public void reload() {
		if (context != null) {
			manager.loadLicense(null, context);
		}
		if (key != null && !key.isEmpty()) {
			manager.setLicense(manager.loadLicenseFromString(key));
		} else if (context != null) {
			manager.readLicense(null);
		}
	}

	public LicenseManager getLicenseManager() {
		return manager;
	}

	/** Whether the licence code found the licence valid. */
	public boolean isLicensed() {
		License license = manager.getLicense();
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
	}

	/** Whether the licence is valid and, where it must be activated, its activation is completed. */
	public boolean isActivated() {
		License license = manager.getLicense();
		return isLicensed() && (license.isActivationCompleted() || !license.isActivationRequired());
	}

	/** Whether the licence is valid and still in the days it may run before its activation. */
	public boolean isTrial() {
		return isLicensed() && !isActivated() && manager.getLicense().getLicenseActivationDaysRemaining(null) > 0;
	}

	/** Whether a licence was read. */
	public boolean isActive() {
		return manager.getLicense() != null;
	}

	/** Whether the licence dialog must be shown: the licence is not activated. */
	public boolean shouldShowDialog() {
		return !isActivated();
	}

	/** The kind of licence: the keys here are read by the license4j code. */
	public LicenseType getType() {
		return LicenseType.LICENSE4J;
	}

	/** The edition of the running program, as the licence code read it last. */
	public DistributionType getState() {
		return LicenseStatus.getEdition();
	}

	public DistributionType getDistributionType() {
		return manager.getLicenseType();
	}

	/** Whether the user must choose the edition: the licence names none. */
	public boolean needsModeSelection() {
		return !DistributionType.isDefined(getDistributionType());
	}

	/** The edition the user chose; it grants nothing without a licence that the licence code accepts. */
	public void setMode(DistributionType mode) {
		manager.setLicenseType(mode);
	}

	/** Has the licence code check a key that the user entered; whether it accepted it. */
	public boolean checkKey(String newKey) {
		key = newKey.trim();
		error = null;
		manager.setLicense(manager.loadLicenseFromString(key));
		return isLicensed();
	}

	/** Has the licence code check the licence in a file. */
	public void loadLicenseFile(File file) {
		fileName = file.getName();
		try {
			checkKey(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			error = e.getMessage();
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The name of the licence file read last. */
	public String getFileName() {
		return fileName;
	}

	/** The install's licence file: the one written first, or the activated one. */
	public File getLicenseFile(boolean primary) {
		return primary ? manager.getPrimaryLicenseFile() : manager.getSecondaryLicenseFile();
	}

	public String getKey() {
		License license = manager.getLicense();
		return license == null ? key : license.getLicenseString();
	}

	public String getMachineId() {
		return HardwareID.getHardwareIDFromHostName();
	}

	public String getProductName() {
		return Messages2.get(product.name());
	}

	/** What the licence code says of the licence. */
	public String getMessage() {
		License license = manager.getLicense();
		String status = license == null || license.getValidationStatus() == null ? "none"
				: license.getValidationStatus().name();
		return Messages2.get("licence.status." + status.toLowerCase());
	}

	/** Why the licence is not valid. */
	public String getError() {
		return error != null ? error : getMessage();
	}

	/** Where the licence was read from. */
	public String getDetail() {
		return manager.getSourcePath();
	}

	public String getUserField(UserField field) {
		return manager.getUserInfo(field);
	}

	private Date getExpiryDate() {
		License license = manager.getLicense();
		LicenseText text = license == null ? null : license.getLicenseText();
		return text == null ? null : text.getLicenseExpireDate();
	}

	public String getExpiry() {
		return formatExpiry(null);
	}

	/** The date as text; with null, the licence's end date (empty if it has none). */
	public String formatExpiry(Date date) {
		Date expiry = date != null ? date : getExpiryDate();
		return expiry == null ? "" : DateFormat.getDateInstance().format(expiry);
	}

	public boolean isExpired() {
		License license = manager.getLicense();
		Date expiry = getExpiryDate();
		return (license != null && license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED)
				|| (expiry != null && expiry.before(new Date()));
	}

	/** Whether the licence is valid and ends soon. */
	public boolean hasWarning() {
		Date expiry = getExpiryDate();
		return isLicensed() && expiry != null
				&& expiry.getTime() - System.currentTimeMillis() < TimeUnit.DAYS.toMillis(WARNING_DAYS);
	}

	/** Whether the licence is activated over the network (rather than with files). */
	public boolean isOnlineMode() {
		return !manager.isOffline();
	}

	/** Whether an activation request can be sent: there is a licence to activate. */
	public boolean canSubmit() {
		return isActive();
	}

	/** Whether a deactivation request can be sent: the licence is activated. */
	public boolean canSubmitRequest() {
		return isActivated();
	}

	/** Whether licence files can be imported: the licence folder is there. */
	public boolean canImport() {
		return manager.isDirectoryReady();
	}

	public String getApplicationName() {
		return context.getApplicationName();
	}

	/**
	 * The page that a request is made on. No licence server serves this build, so it is the install's folder; the
	 * request itself goes to the clipboard ({@link #getClipboardText(boolean)}).
	 */
	public URL getReportUrl(boolean newActivation) {
		try {
			return context.getHomeDir().toUri().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of a licence request: an activation request, or else a deactivation request. */
	public String getClipboardText(boolean newActivation) {
		return (newActivation ? "activation " : "deactivation ") + getProductName() + "\n" + getKey() + "\n"
				+ getMachineId() + "\n" + context.getInstallId();
	}

	public String getSystemInfo() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch") + ", Java " + System.getProperty("java.version");
	}

	/** The install the program runs from. */
	public String getEnvironmentInfo() {
		return context.getDetails();
	}

	/** Gives the licence up: the state no longer holds one, and the install forgets it. */
	public void release() {
		manager.setLicense(null);
		if (context != null && context.getActivation() == this) {
			context.setLicence(null);
		}
		if (instance == this) {
			instance = null;
		}
	}

	/** The second screen of the machine, or null if there is only one. */
	public GraphicsDevice getSecondaryScreen() {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice primary = environment.getDefaultScreenDevice();
		for (GraphicsDevice device : environment.getScreenDevices()) {
			if (device != primary) {
				return device;
			}
		}
		return null;
	}
}
