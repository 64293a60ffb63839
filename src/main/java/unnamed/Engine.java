package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

/**
 * The server of the remote commands. It listens on a port of this machine only (the loopback address); each
 * connection sends one command a line, as {@code key=value} pairs joined by {@code &} (URL-encoded). The engine
 * hands the command to its handler and answers with a line of the same form: what the handler put in its log and
 * {@code result=true|false}. The engine can also push a line to every connection ({@link #send}), or push one and
 * hand the next line marked {@code reply} that comes back to a consumer ({@link #request}).
 */
public class Engine {

	static final String RESULT = "result";
	static final String REPLY = "reply";

	private final BiPredicate<Map<String, String>, ActionLog> handler;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final Queue<Consumer<Map<String, String>>> waiting = new ConcurrentLinkedQueue<>();
	private volatile ServerSocket server;

	/**
	 * @param handler runs a command, puts its answer in the log and tells whether it succeeded
	 */
	public Engine(BiPredicate<Map<String, String>, ActionLog> handler) {
		this.handler = handler;
	}

	public boolean isRunning() {
		ServerSocket socket = server;
		return socket != null && !socket.isClosed();
	}

	/**
	 * Listens on the port of the loopback address and serves each connection on a thread of its own; returns when
	 * the server socket is closed.
	 */
	public void start(int port) throws IOException {
		ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		server = socket;
		try {
			while (!socket.isClosed()) {
				Socket client = socket.accept();
				Thread thread = new Thread(() -> serve(client), "engine-client");
				thread.setDaemon(true);
				thread.start();
			}
		} catch (SocketException e) {
			Log.logger.debug("engine closed: {}", e.getMessage());
		}
	}

	/** Closes the connections and forgets the requests that wait for an answer; the server goes on listening. */
	public void reset() {
		for (Socket client : clients) {
			close(client);
		}
		waiting.clear();
	}

	/** Pushes the map to every connection. */
	public void send(Map<String, String> message) {
		String line = encode(message);
		for (Socket client : clients) {
			write(client, line);
		}
	}

	/** Pushes the map to every connection; the next answer marked {@code reply} goes to the consumer. */
	public void request(Map<String, String> message, Consumer<Map<String, String>> consumer) {
		waiting.add(consumer);
		send(message);
	}

	private void serve(Socket client) {
		clients.add(client);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				Map<String, String> message;
				try {
					message = decode(line);
				} catch (IllegalArgumentException e) {
					Log.logger.debug("engine malformed line: {}", e.getMessage());
					Map<String, String> answer = new LinkedHashMap<>();
					answer.put(RESULT, String.valueOf(false));
					write(client, encode(answer));
					continue;
				}
				if (message.containsKey(REPLY)) {
					Consumer<Map<String, String>> consumer = waiting.poll();
					if (consumer != null) {
						consumer.accept(message);
					}
					continue;
				}
				ActionLog log = new ActionLog();
				boolean ok;
				try {
					ok = handler.test(message, log);
				} catch (RuntimeException e) {
					Log.logger.error(Log.describe(e));
					ok = false;
				}
				Map<String, String> answer = log.toMap();
				answer.put(RESULT, String.valueOf(ok));
				write(client, encode(answer));
			}
		} catch (IOException e) {
			Log.logger.debug("engine connection ended: {}", e.getMessage());
		} finally {
			close(client);
		}
	}

	/** Writes a line to the connection, one writer at a time; a connection that fails is closed. */
	private void write(Socket client, String line) {
		synchronized (client) {
			try {
				PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8));
				out.println(line);
				out.flush();
				if (out.checkError()) {
					close(client);
				}
			} catch (IOException e) {
				close(client);
			}
		}
	}

	private void close(Socket client) {
		clients.remove(client);
		try {
			client.close();
		} catch (IOException e) {
			Log.logger.debug(e.getMessage());
		}
	}

	static String encode(Map<String, String> message) {
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> entry : message.entrySet()) {
			if (line.length() > 0) {
				line.append('&');
			}
			line.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
		}
		return line.toString();
	}

	static Map<String, String> decode(String line) {
		Map<String, String> message = new LinkedHashMap<>();
		for (String pair : line.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			message.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return message;
	}
}
