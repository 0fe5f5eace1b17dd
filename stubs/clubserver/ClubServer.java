/*
 * Stand-in for the club server (http://<host>/interface/interface.php?service=...), which cannot
 * be had here. JDK only. The app reaches it through the HTTP proxy setting (http.proxyHost,
 * http.proxyPort), so it takes absolute request URIs and answers for whatever host they name.
 * It also serves the placeholder images (/images/<name>.png) and pages (/pages/<name>.html) whose
 * URLs it hands out. Users, sessions and comments live in memory, starting from seed.txt like the rest.
 *
 * Start from the project's root:  java stubs/clubserver/ClubServer.java <port> [seed file]
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class ClubServer implements HttpHandler {
	// email -> {password, name}
	public final Map<String, String[]> users = new LinkedHashMap<>();
	// session id -> email
	public final Map<String, String> sessions = new HashMap<>();
	// email -> language of its last login
	public final Map<String, String> languages = new HashMap<>();
	// {id, text, author, date}, oldest first
	public final List<String[]> comments = new ArrayList<>();
	// {date, home, away, location, channel, home goals, away goals}
	final List<String[]> matches = new ArrayList<>();
	// {title, description, source, date}
	final List<String[]> news = new ArrayList<>();
	String competition = "", ad = "", banner = "", bannerTitle = "";
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		ClubServer club = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/clubserver/seed.txt");
		System.out.println("Club server stand-in on port " + club.port());
	}

	public static ClubServer start(int port, String seedFile) throws IOException {
		ClubServer club = new ClubServer();
		for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user": club.users.put(f[1], new String[] {f[2], f[3]}); break;
			case "competition": club.competition = f[1]; break;
			case "match": club.matches.add(Arrays.copyOfRange(f, 1, 8)); break;
			case "news": club.news.add(Arrays.copyOfRange(f, 1, 5)); break;
			case "comment": club.comments.add(Arrays.copyOfRange(f, 1, 5)); break;
			case "ad": club.ad = f[1]; break;
			case "banner": club.banner = f[1]; club.bannerTitle = f[2]; break;
			default: break;
			}
		}
		club.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		club.server.createContext("/", club);
		club.server.start();
		return club;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		byte[] body = null;
		String type = "text/html; charset=utf-8";
		if (path.equals("/interface/interface.php")) {
			body = (service(query(ex.getRequestURI().getRawQuery()), base) + "\n").getBytes(StandardCharsets.UTF_8);
			type = "application/json";
		} else if (path.matches("/images/[\\w-]+\\.png")) {
			body = png(path.substring(8, path.length() - 4));
			type = "image/png";
		} else if (path.matches("/pages/[\\w-]+\\.html")) {
			body = page(path.substring(7, path.length() - 5));
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	String service(Map<String, String> q, String base) {
		String service = q.getOrDefault("service", "");
		String email = q.getOrDefault("email", "");
		switch (service) {
		case "login":
			String[] user = users.get(email);
			if (user == null || !user[0].equals(q.get("password")))
				return fail("Invalid email or password");
			if (email.equals(sessions.get(q.get("lastsession"))))
				sessions.remove(q.get("lastsession"));
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, email);
			languages.put(email, q.getOrDefault("language", "eng"));
			return ok("session_id", session, "message", "Welcome " + user[1]);
		case "registration":
			String name = q.getOrDefault("name", ""), password = q.getOrDefault("password", "");
			if (email.isEmpty() || name.isEmpty() || password.isEmpty())
				return fail("Email, name and password are needed");
			if (users.containsKey(email))
				return fail("This email is already registered");
			users.put(email, new String[] {password, name});
			return ok("message", "Registration successful, welcome " + name);
		case "forgot":
			if (!users.containsKey(email))
				return fail("This email is not registered");
			// no mail server here: the mail that would go out is printed
			System.out.println("To: " + email + "\nSubject: Your password\n\nYour password is " + users.get(email)[0] + "\n");
			return ok("message", "Your password was sent to " + email);
		default:
			break;
		}
		String owner = sessions.get(q.get("session_id"));
		if (owner == null)
			return fail("Invalid session");
		List<String> rows = new ArrayList<>();
		switch (service) {
		case "advertisement":
			return ok("ad_image_url", base + "/images/" + ad + ".png");
		case "banner":
			return ok("banner_image_url", base + "/images/" + banner + ".png", "banner_url", base + "/pages/" + banner + ".html");
		case "news":
			for (int i = 0; i < news.size(); i++) {
				String[] n = news.get(i);
				rows.add(object("success", "1", "news_title", n[0], "short_description", n[1], "source_name", n[2],
						"date", n[3], "source_icon_url", base + "/images/" + slug(n[2]) + ".png",
						"news_url", base + "/pages/news-" + i + ".html"));
			}
			return list(rows, "No news");
		case "schedule":
			for (String[] m : matches)
				if (m[5].isEmpty())
					rows.add(object("success", "1", "team1_name", m[1], "team2_name", m[2], "location_name", m[3],
							"channel_name", m[4], "date", m[0]));
			return list(rows, "No fixtures");
		case "standings":
			return standings();
		case "comments":
			for (int i = comments.size() - 1; i >= 0; i--) {
				String[] c = comments.get(i);
				rows.add(object("success", "1", "comment_id", c[0], "comment_text", c[1], "comment_author", c[2],
						"comment_date", c[3]));
			}
			return list(rows, "No comments");
		case "postcomment":
			String text = q.getOrDefault("comment", "").trim();
			if (text.isEmpty())
				return fail("Empty comment");
			comments.add(new String[] {String.valueOf(comments.size() + 1), text, users.get(owner)[1], LocalDate.now().toString()});
			return ok("message", "Comment posted");
		default:
			return fail("Unknown service");
		}
	}

	// points 3/1/0 from the played matches; ordered by points, goal difference, goals for, name
	String standings() {
		// team -> {points, played, won, drawn, lost, goals for, goals against}
		Map<String, int[]> table = new HashMap<>();
		for (String[] m : matches) {
			int[] home = table.computeIfAbsent(m[1], t -> new int[7]);
			int[] away = table.computeIfAbsent(m[2], t -> new int[7]);
			if (!m[5].isEmpty()) {
				tally(home, Integer.parseInt(m[5]), Integer.parseInt(m[6]));
				tally(away, Integer.parseInt(m[6]), Integer.parseInt(m[5]));
			}
		}
		List<String> teams = new ArrayList<>(table.keySet());
		teams.sort((a, b) -> {
			int[] x = table.get(a), y = table.get(b);
			if (x[0] != y[0])
				return y[0] - x[0];
			if (x[5] - x[6] != y[5] - y[6])
				return (y[5] - y[6]) - (x[5] - x[6]);
			return x[5] != y[5] ? y[5] - x[5] : a.compareTo(b);
		});
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < teams.size(); i++) {
			int[] t = table.get(teams.get(i));
			String row = object("success", "1", "position", String.valueOf(i + 1), "team_name", teams.get(i),
					"score1", "" + t[0], "score2", "" + t[1], "score3", "" + t[2], "score4", "" + t[3],
					"score5", "" + t[4], "score6", "" + (t[5] - t[6]), "score7", "" + t[5], "score8", "" + t[6]);
			rows.add(i == 0 ? row.substring(0, row.length() - 1) + ",\"competition\":" + quote(competition) + "}" : row);
		}
		return list(rows, "No standings");
	}

	static void tally(int[] team, int scored, int conceded) {
		int result = Integer.compare(scored, conceded);
		team[0] += result > 0 ? 3 : result == 0 ? 1 : 0;
		team[1]++;
		team[result > 0 ? 2 : result == 0 ? 3 : 4]++;
		team[5] += scored;
		team[6] += conceded;
	}

	byte[] page(String name) {
		String title, text;
		if (name.equals(banner)) {
			title = bannerTitle;
			text = "Offer of the club";
		} else if (name.matches("news-\\d+") && Integer.parseInt(name.substring(5)) < news.size()) {
			String[] n = news.get(Integer.parseInt(name.substring(5)));
			title = n[0];
			text = n[1];
		} else {
			return null;
		}
		return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
				+ "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// a plain placeholder in a colour of its own for each name
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
		g.fillRect(0, 0, 120, 90);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static String slug(String s) {
		return s.toLowerCase().replaceAll("[^a-z0-9]+", "-");
	}

	static String list(List<String> rows, String none) {
		return rows.isEmpty() ? fail(none) : "[" + String.join(",", rows) + "]";
	}

	static String ok(String... pairs) {
		String[] all = new String[pairs.length + 2];
		all[0] = "success";
		all[1] = "1";
		System.arraycopy(pairs, 0, all, 2, pairs.length);
		return "[" + object(all) + "]";
	}

	static String fail(String message) {
		return "[" + object("success", "0", "message", message) + "]";
	}

	static String object(String... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2)
			sb.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
		return sb.append('}').toString();
	}

	// JSON string, non-ASCII as \\u escapes so that any reader's charset gets it right
	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}
}
