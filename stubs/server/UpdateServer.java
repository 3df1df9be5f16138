/*
 * Stand-in for the app's update and feedback server: GET serves the files of a folder (404 when
 * missing), POST /feedback appends the body to feedback.txt in that folder and answers 200.
 * Start: java -cp target/classes server.UpdateServer 8086 stubs/server/www
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class UpdateServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("update server on port " + args[0] + ", folder " + args[1]);
	}

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = new byte[0];
				int code = 200;
				if ("POST".equals(exchange.getRequestMethod()) && "/feedback".equals(path)) {
					InputStream in = exchange.getRequestBody();
					byte[] text = (new String(in.readAllBytes(), "UTF-8") + "\n").getBytes("UTF-8");
					Files.write(new File(folder, "feedback.txt").toPath(), text,
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				} else {
					File file = new File(folder, path);
					if (file.isFile()) {
						body = Files.readAllBytes(file.toPath());
					} else {
						code = 404;
					}
				}
				exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
