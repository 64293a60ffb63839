package unnamed;

/** The licensed products; a licence is read and checked for one of them. */
public enum Product {
	MYSURVEYAPPLICATION,
	MYSURVEYADMIN;

	/** The name that the product's licence files start with. */
	public String getFileName() {
		return name().toLowerCase();
	}
}
