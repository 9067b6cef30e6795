// Stand-in for the ad server: answers /adinfo with the ad data file that it is given and prints
// each statistic that /statistics receives. Alone: java stubs/adserver/AdServer.java PORT FILE
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
	
	public final List<String> statistics = new CopyOnWriteArrayList<>();
	final HttpServer mServer;
	
	/** Port 0 takes a free port of this machine. */
	public AdServer(int port, Path file) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/adinfo", exchange -> answer(exchange, Files.readAllBytes(file)));
		mServer.createContext("/statistics", exchange -> {
			String statistic = exchange.getRequestURI().getQuery();
			System.out.println("ad server: statistic " + statistic);
			statistics.add(statistic);
			answer(exchange, "OK".getBytes());
		});
		mServer.start();
	}
	
	static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
	
	public String getDomain(){
		return "localhost:" + mServer.getAddress().getPort();
	}
	
	public void stop(){
		mServer.stop(0);
	}
	
	public static void main(String[] args) throws IOException {
		new AdServer(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("ad server: listening on port " + args[0]);
	}
}
