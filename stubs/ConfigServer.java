/*
 * Stand-in for the app's config server, which can't be had here: a plain JDK HttpServer that
 * answers GET /common/m_set.php as MainActivity asks it.
 *   java stubs/ConfigServer.java CONFIG_JSON ID:PW [PORT]   (port 80 by default)
 * 401 unless the Authorization header is Basic of ID:PW, 400 when app_version or device_type is
 * missing, otherwise 200 with the bytes of CONFIG_JSON, read at each request (500 when it can't
 * be read). It prints one line a request: query, User-Agent, status.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

public class ConfigServer
{
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
		start(port, Paths.get(args[0]), args[1], System.out);
		System.out.println("config server on port " + port);
	}

	public static HttpServer start(int port, final Path config, String idpw, final PrintStream log) throws IOException
	{
		final String auth = "Basic " + Base64.getEncoder().encodeToString(idpw.getBytes("UTF-8"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/common/m_set.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				byte[] body = new byte[0];
				int status;

				if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					status = 401;
				}
				else if (!hasValue(query, "app_version") || !hasValue(query, "device_type")) {
					status = 400;
				}
				else {
					try {
						body = Files.readAllBytes(config);
						status = 200;
					} catch (IOException e) {
						status = 500;
					}
				}

				log.println(query + " | " + exchange.getRequestHeaders().getFirst("User-Agent") + " | " + status);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	static boolean hasValue(String query, String name)
	{
		if (query == null) return false;
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=") && pair.length() > name.length() + 1) return true;
		}
		return false;
	}
}
