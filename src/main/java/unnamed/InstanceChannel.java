package unnamed;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

/**
 * The channel between runs of the program on this machine (RMI, on the loopback address only): the first run registers
 * its handle, a later run finds it and hands it its start options instead of opening a second window.
 */
public class InstanceChannel {

	/** What a running program offers to later runs. */
	public interface Handle extends Remote {

		/** Takes the start options of a later run; whether this run handles them. */
		boolean open(Map<String, String> options) throws RemoteException;
	}

	private static final int PORT = 49231;
	private static final String NAME = "unnamed.instance";
	private static final InetAddress HOST = InetAddress.getLoopbackAddress();
	private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, HOST);

	private Registry registry;
	private Handle exported;

	/** Whether another run has registered its handle. */
	public boolean isRunning() {
		return lookup() != null;
	}

	/** Hands the options to the running program; whether it handles them. */
	public boolean call(Map<String, String> options) throws RemoteException {
		Handle handle = lookup();
		return handle != null && handle.open(options);
	}

	/** Offers this run's handle to later runs. */
	public void register(Handle handle) {
		if (handle == null) {
			return;
		}
		try {
			System.setProperty("java.rmi.server.hostname", HOST.getHostAddress());
			registry = LocateRegistry.createRegistry(PORT, null, LOOPBACK);
			exported = handle;
			registry.rebind(NAME, UnicastRemoteObject.exportObject(handle, 0, null, LOOPBACK));
		} catch (RemoteException e) {
			Log.logger.warn(e.getMessage());
		}
	}

	/** Withdraws this run's handle. */
	public void close() {
		if (registry == null) {
			return;
		}
		try {
			registry.unbind(NAME);
			UnicastRemoteObject.unexportObject(exported, true);
			UnicastRemoteObject.unexportObject(registry, true);
		} catch (RemoteException | NotBoundException e) {
			Log.logger.debug(e.getMessage());
		}
		registry = null;
	}

	private Handle lookup() {
		try {
			return (Handle) LocateRegistry.getRegistry(HOST.getHostAddress(), PORT).lookup(NAME);
		} catch (RemoteException | NotBoundException e) {
			return null;
		}
	}
}
