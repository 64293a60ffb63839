package unnamed;

/** The user data that a licence holds. */
public enum UserField {
	USER_NAME,
	USER_MAIL,
	USER_COMPANY
}
