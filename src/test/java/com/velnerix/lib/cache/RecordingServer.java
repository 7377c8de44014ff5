/*
 * A test HTTP server on the loopback address, built on the JDK's com.sun.net.httpserver. Its one
 * context "/" catches every path: the handler reads the whole request body, records the method,
 * URI and body in request and the X-Token header in token, then answers with the current status
 * and body as UTF-8. The fields are volatile because the handler runs on the server's threads
 * while tests set and read them.
 */
package com.velnerix.lib.cache;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * An HTTP server on this machine that answers every request with the status and body set, and
 * keeps what the last request sent.
 */
public class RecordingServer implements AutoCloseable {

	private final HttpServer server;
	public volatile int status = 200;
	public volatile String body = "";
	public volatile String request;
	public volatile String token;

	public RecordingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1; ) {
				sent.write(b);
			}
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + sent.toString("UTF-8");
			token = exchange.getRequestHeaders().getFirst("X-Token");
			byte[] bytes = body.getBytes("UTF-8");
			// Sending the exact byte count gives a fixed-length response body.
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
