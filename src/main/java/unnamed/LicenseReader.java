package unnamed;

import com.license4j.License;
import com.license4j.LicenseValidator;

/**
 * Reads a licence text for a product through the licence library (license4j), which checks it. The library is a
 * stand-in here that refuses every licence.
 */
public class LicenseReader {

	/** The validation key of the licences: this build has none. */
	public static final String DEFAULT_OPTIONS = null;

	private final String text;
	private final int version;
	private final String publicKey;
	private final Product product;

	public LicenseReader(String text, Product product) {
		this(text, 0, DEFAULT_OPTIONS, product);
	}

	/**
	 * @param version the product version the licence must be for; 0 for any
	 * @param publicKey the key that the licence is checked with
	 */
	public LicenseReader(String text, int version, String publicKey, Product product) {
		this.text = text;
		this.version = version;
		this.publicKey = publicKey;
		this.product = product;
	}

	/** The licence as the library checked it. */
	public License read() {
		return read(false);
	}

	/** @param activate whether the library also activates the licence */
	public License read(boolean activate) {
		String productId = version > 0 ? product.name() + "-" + version : product.name();
		License license = LicenseValidator.validate(text, publicKey, productId);
		return activate ? LicenseValidator.autoActivate(license) : license;
	}

	/** The edition that the licence's text names, or null without a licence. */
	public static DistributionType getDistributionType(License license) {
		return license == null ? null : DistributionType.fromHeader(license.getLicenseString());
	}

	/**
	 * Whether the licence's activation is completed (or needs none); if not, and {@code autoActivate} is set, the
	 * library is asked to activate it.
	 */
	public static boolean checkActivation(License license, boolean autoActivate) {
		if (license.isActivationCompleted() || !license.isActivationRequired()) {
			return true;
		}
		if (autoActivate) {
			License activated = LicenseValidator.autoActivate(license);
			Log.logger.info("licence activation: " + activated.getActivationStatus());
			return activated.isActivationCompleted();
		}
		return false;
	}
}
