package unnamed;

import javax.swing.JDialog;

/**
 * The request for a Cryptlex activation: the request dialog, whose details carry the licence key and the machine
 * identifier that such an activation is made for.
 */
public class CryptlexActivationRequest extends FeedbackDialog {

	private static final long serialVersionUID = 1L;

	public CryptlexActivationRequest(JDialog owner, boolean newActivation, String installId, String hostName,
			Environment licence) {
		super(owner, newActivation, installId, hostName, licence);
		detail = hostName + "\n" + licence.getKey() + "\n" + licence.getMachineId();
	}
}
