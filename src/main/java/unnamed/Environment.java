package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence state of the program for one product: the key it was given, and what the licence code says of it.
 * Whether the program is licensed and activated is only ever answered by the licence code; no key, setting, flag,
 * date or argument passes the check on its own.
 * <p>
 * For now the key is checked here the way LicenseManager checks a licence string, through
 * {@link LicenseValidator}; LicenseManager is to take this over.
 */
public class Environment extends Settings2 {

	/** Flag holder: a non-null table keeps the callers on their plain path. */
	private static final String[] FLAGS = {};

	private static volatile Environment instance;

	private final InstallContext context;
	private final Product product;
	private final String key;
	private License license;

	/** The licence of the application product, with a key. */
	public Environment(InstallContext context, String key) {
		this(context, Product.MYSURVEYAPPLICATION, key);
	}

	/** The licence of the product, without a key yet: {@link #check(boolean)} reads none. */
	public Environment(InstallContext context, Product product) {
		this(context, product, null);
	}

	public Environment(InstallContext context, Product product, String key) {
		this.context = context;
		this.product = product;
		this.key = key == null ? null : key.trim();
		instance = this;
		check(false);
	}

	/** The licence state made last. */
	public static Environment getInstance() {
		return instance;
	}

	public static String[] getFlags() {
		return FLAGS;
	}

	/**
	 * Has the licence code validate the key again.
	 *
	 * @param force validate even if a licence was read before
	 */
	public void check(boolean force) {
		if (license != null && !force) {
			return;
		}
		license = (key == null || key.isEmpty()) ? null : LicenseValidator.validate(key, null, product.name());
	}

	/** Whether the licence code found the licence valid. */
	public boolean isLicensed() {
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
	}

	/** Whether the licence is valid and, where it must be activated, its activation is completed. */
	public boolean isActivated() {
		return isLicensed() && (license.isActivationCompleted() || !license.isActivationRequired());
	}

	/** The kind of licence: the keys here are read by the license4j code. */
	public LicenseType getType() {
		return LicenseType.LICENSE4J;
	}

	/** Gives the licence up: the state no longer holds one, and the install forgets it. */
	public void release() {
		license = null;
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
