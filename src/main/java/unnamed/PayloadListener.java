/*
 * Callback interface whose implementations receive an EventPayload through onPayload.
 */
package unnamed;

import java.util.EventListener;

public interface PayloadListener extends EventListener {
	
	public void onPayload(EventPayload ep);

}
