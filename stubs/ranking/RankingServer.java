/*
 * Stand-in for the game's ranking server, which can't be had here: a small HTTP server on this
 * machine that serves the two pages the game posts to.
 *   POST .../ranking.php           stagenum=N                      -> the stage's five best rows
 *   POST .../register_ranking.php  stagenum, name, time, star      -> stores the entry, then the same
 * A row is "name,time,star", time in whole milliseconds, fastest first, one per line. Each stage
 * starts with five placeholder rows (aaaaa, 30000 to 150000 ms, stars 3, 3, 2, 2, 1).
 * Run it by itself with: java stubs/ranking/RankingServer.java PORT
 */
package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {

	private static final int ROWS = 5;

	private record Entry(String name, long time, int star) {}

	private final Map<Integer, List<Entry>> stages = new HashMap<>();
	private final HttpServer server;

	/** Listens on 127.0.0.1 at the given port (0 picks a free one). */
	public RankingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/apps/10-208/php/ranking.php", exchange -> answer(exchange, false));
		server.createContext("/apps/10-208/php/register_ranking.php", exchange -> answer(exchange, true));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean register) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			int stage = Integer.parseInt(form.get("stagenum"));
			synchronized (stages) {
				List<Entry> entries = stages.computeIfAbsent(stage, s -> seed());
				if (register) {
					entries.add(new Entry(form.get("name"), Math.round(Double.parseDouble(form.get("time"))),
							Integer.parseInt(form.get("star"))));
					entries.sort(Comparator.comparingLong(Entry::time));
				}
				StringBuilder rows = new StringBuilder();
				for (Entry e : entries.subList(0, ROWS)) {
					rows.append(e.name()).append(',').append(e.time()).append(',').append(e.star()).append('\n');
				}
				body = rows.toString();
			}
		} catch (RuntimeException e) {
			status = 400;
			body = "bad request\n";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static List<Entry> seed() {
		List<Entry> entries = new ArrayList<>();
		int[] stars = {3, 3, 2, 2, 1};
		for (int i = 0; i < ROWS; i++) {
			entries.add(new Entry("aaaaa", 30000L * (i + 1), stars[i]));
		}
		return entries;
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> form = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		RankingServer server = new RankingServer(Integer.parseInt(args[0]));
		System.out.println("ranking server on http://127.0.0.1:" + server.port());
	}
}
