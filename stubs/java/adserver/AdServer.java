// Stand-in (stubs/) for the ad server: not the real one. Serves the container and the images from
// a folder, answers every other address with an empty 200, and prints each request line.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer
{
	public static final int PORT = 3000;

	private final HttpServer m_server;
	private final File m_folder;
	private final List<String> m_requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Listens on loopback, port 3000: the hosts file in stubs/ maps the server's names there.
	 * A request for /name serves the folder's file name, else name.json.
	 */
	public AdServer(File folder) throws IOException
	{
		m_folder = folder;
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		m_server.createContext("/", this::handle);
		m_server.start();
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String uri = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
		System.out.println("[ad server] " + exchange.getRequestMethod() + " " + uri);
		m_requests.add(uri);
		String path = exchange.getRequestURI().getPath();
		File file = new File(m_folder, path);
		if (!file.isFile())
		{
			file = new File(m_folder, path + ".json");
		}
		byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/**
	 * The addresses requested so far.
	 */
	public List<String> getRequests()
	{
		synchronized (m_requests)
		{
			return new ArrayList<String>(m_requests);
		}
	}

	public void stop()
	{
		m_server.stop(0);
	}
}
