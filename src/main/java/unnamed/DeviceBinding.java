package unnamed;

/**
 * Binds an item's attribute rows to a device; {@link Device#ALL} binds every channel.
 */
public class DeviceBinding {
	public final Device device;

	public DeviceBinding(Device device) {
		this.device = device;
	}
}
