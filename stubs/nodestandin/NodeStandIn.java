/*
 * Stand-in for a node's firmware-update server (the node is a device). It serves HTTP on the
 * address and port it is given, with the chip it is given:
 *   GET  /selneren/system/firmware  answers <firmware><chip>CHIP</chip></firmware>
 *   POST /selneren/system/fwuploc   reads the multipart upload and answers <div id="fwupmsg">...</div>
 *                                   naming the backup flag and each part with its size; an empty
 *                                   image part is one it cannot flash, answered with 500.
 * Started with a user name and password, it answers 401 to any request without them.
 * Given an mDNS name, it advertises itself with jmDNS on its address as an _http._tcp.local. service
 * of that name whose "api" TXT record is gs_sys_otafu, and withdraws it when it stops: start it so
 * only inside a network namespace of its own (../shared/in-netns), never on the machine's network.
 * Run: mvn -q exec:java -Dexec.mainClass=nodestandin.NodeStandIn -Dexec.args="port=8080 chip=gs1500"
 *      (options: address=127.0.0.1 port=0 chip=gs1500 user= password= mdns=)
 */
package nodestandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.apache.commons.fileupload.MultipartStream;

public class NodeStandIn {
	private final HttpServer mServer;
	private final String mChip;
	private final String mAuthorization;
	private JmDNS mJmdns;

	public NodeStandIn(String address, int port, String chip, String user, String password) throws IOException {
		mChip = chip;
		mAuthorization = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
		mServer.createContext("/selneren/system/firmware", this::firmwareInfo);
		mServer.createContext("/selneren/system/fwuploc", this::upload);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Advertises this node over mDNS under the given name, on the address it serves.
	 */
	public void advertise(String name) throws IOException {
		mJmdns = JmDNS.create(mServer.getAddress().getAddress());
		mJmdns.registerService(ServiceInfo.create("_http._tcp.local.", name, getPort(), 0, 0,
				Collections.singletonMap("api", "gs_sys_otafu:1")));
	}

	public void stop() throws IOException {
		if (mJmdns != null) {
			mJmdns.unregisterAllServices();
			mJmdns.close();
		}
		mServer.stop(0);
	}

	private boolean authorized(HttpExchange exchange) throws IOException {
		if (mAuthorization == null || mAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			return true;
		}
		exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"node\"");
		answer(exchange, 401, "");
		return false;
	}

	private void firmwareInfo(HttpExchange exchange) throws IOException {
		if (authorized(exchange)) {
			answer(exchange, 200, "<firmware><chip>" + mChip + "</chip></firmware>");
		}
	}

	private void upload(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = contentType.replaceAll(".*boundary=([^;]+).*", "$1").getBytes(StandardCharsets.ISO_8859_1);
		MultipartStream multipart = new MultipartStream(exchange.getRequestBody(), boundary, 4096, null);
		StringBuilder message = new StringBuilder();
		String empty = null;
		for (boolean more = multipart.skipPreamble(); more; more = multipart.readBoundary()) {
			String headers = multipart.readHeaders();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			multipart.readBodyData(body);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (!headers.contains("filename=")) {
				message.append(name).append(' ').append(body.toString("UTF-8"));
			} else {
				message.append("; ").append(name).append(' ').append(body.size()).append(" bytes");
				if (body.size() == 0 && empty == null) {
					empty = name;
				}
			}
		}
		if (empty != null) {
			answer(exchange, 500, "<div id=\"fwupmsg\">" + empty + " is empty and cannot be flashed</div>");
		} else {
			answer(exchange, 200, "<html><body><div id=\"fwupmsg\">Received " + message + "</div></body></html>");
		}
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		for (String arg : args) {
			options.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		}
		NodeStandIn node = new NodeStandIn(options.getOrDefault("address", "127.0.0.1"),
				Integer.parseInt(options.getOrDefault("port", "0")), options.getOrDefault("chip", "gs1500"),
				options.get("user"), options.get("password"));
		if (options.containsKey("mdns")) {
			node.advertise(options.get("mdns"));
		}
		System.out.println("Node stand-in serving chip " + options.getOrDefault("chip", "gs1500") + " on port " + node.getPort());
	}
}
