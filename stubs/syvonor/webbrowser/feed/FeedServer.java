package syvonor.webbrowser.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app wall's gift feed server: serves the files under stubs/feed (gifts.xml and
 * its icons and pictures) at http://127.0.0.1:8642/appwall/, on the loopback address only. Run
 * from the project's root.
 */
public class FeedServer implements HttpHandler {

	public static final int PORT = 8642;
	private static final File ROOT = new File("stubs/feed");
	private static HttpServer server;

	/**
	 * Does nothing when already started, here or by another process on this machine.
	 */
	public static synchronized void start() throws IOException {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (BindException e) {
				return;
			}
			server.createContext("/appwall/", new FeedServer());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(ROOT, exchange.getRequestURI().getPath().substring("/appwall/".length()));
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".xml") ? "text/xml" : "image/png");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Feed stand-in on http://127.0.0.1:" + PORT + "/appwall/gifts.xml");
	}
}
