package unnamed;

/** A message whose text is given as it is, not looked up by a key. */
public class PlainMessage extends Messages {

	public PlainMessage(String text) {
		super(null, text);
	}
}
