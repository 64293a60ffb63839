package unnamed;

/** The licensed products; a licence is read and checked for one of them. */
public enum Product {
	MYSURVEYAPPLICATION,
	MYSURVEYADMIN,
	MYSURVEYPROJECT
}
