package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Stand-in for the site's servers, not part of the app. On each port it answers /systime.htm with
 * the current time in ms, /hosts.htm with "1" and the hosts it was given, comma-separated, and /
 * with a small page.
 * Run: java -cp target/classes site.SiteServer PORT[,PORT...] [HOST...]
 */
public class SiteServer {

	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Site</title></head>"
			+ "<body><h1>Site</h1><input type=\"file\" accept=\"image/*\"></body></html>";

	public static HttpServer start(int port, String... hosts) throws IOException {
		final String hostList = "1" + (hosts.length > 0 ? "," + String.join(",", hosts) : "");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				int status = 200;
				String body;
				if ("/systime.htm".equals(path)) {
					body = String.valueOf(System.currentTimeMillis());
				} else if ("/hosts.htm".equals(path)) {
					body = hostList;
				} else if ("/".equals(path)) {
					body = PAGE;
					exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				} else {
					status = 404;
					body = "not found";
				}
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(status, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		String[] hosts = Arrays.copyOfRange(args, 1, args.length);
		for (String port : args[0].split(",")) {
			start(Integer.parseInt(port), hosts);
			System.out.println("site stand-in on port " + port);
		}
	}
}
