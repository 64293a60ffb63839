package unnamed;

/**
 * Kind of a message: the severity of a notice or dialog (ERROR, WARNING, QUESTION) or the kind
 * of a message card (MESSAGE, MESSAGEWITHACTION, SUBSCRIPTIONNOTIFICATION).
 */
public enum MessageType {
	ERROR,
	WARNING,
	QUESTION,
	MESSAGE,
	MESSAGEWITHACTION,
	SUBSCRIPTIONNOTIFICATION
}
