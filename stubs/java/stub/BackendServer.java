package stub;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back end (not part of the app): every web service the app calls, Registration,
 * ForgotPassword, News, NewsDetails and FranchiseEnquiry included,
 * served on 127.0.0.1:80 (http) and 127.0.0.1:443 (https) for every host name; the app reaches it through a hosts
 * file (-Djdk.net.hosts.file=stubs/hosts) and a truststore. Every reply is computed from the request and the data
 * file (system property stub.data); accounts, newsletter flags, device tokens and enquiries change in memory.
 * Also answers /images/... and /items/images/... with a generated picture, and /?page=NAME with an HTML page.
 * Plain JDK only (com.sun.net.httpserver, javax.imageio, and a small JSON reader/writer that keeps key order).
 */
@SuppressWarnings("unchecked")
public final class BackendServer {
	private static final String ARTICLE = "article_id article_title content";
	private static final String CASE_STUDY = "case_study_id case_study content";
	private static final String PROFILE = "profile_id username join_date title first_name surname address1 address2 town city"
			+ " postcode email age telephone mobile topic_id1 topic_id2 topic_id3 quest_newsletter quest_enewsletter elc_c4f_magazine";
	private static final String FLAGS = "quest_newsletter quest_enewsletter elc_c4f_magazine";

	/** Objects read as LinkedHashMaps (key order kept); non-ASCII written as \\uXXXX, whatever charset the client decodes with. */
	private static final JsonMapper JSON = JsonMapper.builder().enable(JsonWriteFeature.ESCAPE_NON_ASCII).build();
	private static boolean started;
	private static Map<String, Object> db;
	private static final Map<String, String> devices = new LinkedHashMap<>();
	private static final List<Map<String, String>> enquiries = new ArrayList<>();

	private BackendServer() {
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Starts both servers once per JVM; returns quietly when the ports are already served (e.g. from another class loader). */
	public static synchronized void start() {
		if (started) {
			return;
		}
		HttpServer http = null;
		try {
			db = JSON.readValue(new File(System.getProperty("stub.data", "stubs/backend-data.json")), Map.class);
			InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
			http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			HttpServer[] servers = {http, https};
			for (HttpServer s : servers) {
				s.createContext("/", BackendServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(BackendServer::daemon));
			}
			// the servers' dispatcher threads inherit daemon status from the thread that starts them
			Thread starter = daemon(() -> {
				for (HttpServer s : servers) {
					s.start();
				}
			});
			starter.start();
			starter.join();
			started = true;
		} catch (BindException e) {
			started = true;
			if (http != null) {
				http.stop(0);
			}
		} catch (Exception e) {
			throw new IllegalStateException("back-end stand-in did not start", e);
		}
	}

	/** Server threads never keep the JVM alive: a test run ends when its tests end. */
	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-backend");
		t.setDaemon(true);
		return t;
	}

	/** Device id -> push token, as recorded by Install/Login and dropped by Logout. */
	public static synchronized Map<String, String> devices() {
		return new LinkedHashMap<>(devices);
	}

	/** The franchise enquiries received, one map of form fields each. */
	public static synchronized List<Map<String, String>> enquiries() {
		return new ArrayList<>(enquiries);
	}

	/**
	 * TLS with the JDK's key store and key manager. The engine: Conscrypt's when it is installed (Robolectric puts it
	 * first among providers, and the JDK's own server engine then fails its handshakes), else the JDK's SunJSSE.
	 */
	private static SSLContext tls() throws Exception {
		char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls/server.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pw);
		Provider conscrypt = Security.getProvider("Conscrypt");
		SSLContext ctx = SSLContext.getInstance("TLS", conscrypt != null ? conscrypt : Security.getProvider("SunJSSE"));
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type;
		byte[] body;
		try {
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/Webservices/")) {
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				Map<String, Object> reply;
				synchronized (BackendServer.class) {
					try {
						reply = service(path.substring(13).replaceFirst("\\.php$", ""), p);
					} catch (RuntimeException e) {
						reply = reply(0, "message", "Server error: " + e);
					}
					body = JSON.writeValueAsBytes(reply);
				}
				type = "application/json; charset=utf-8";
			} else if (path.startsWith("/images/") || path.startsWith("/items/images/")) {
				String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
				type = "image/" + (ext.equals("gif") ? "gif" : ext.startsWith("jp") ? "jpeg" : "png");
				body = image(path, type.substring(6));
			} else {
				Object page = path.equals("/") ? ((Map<String, Object>) db.get("pages")).get(p.get("page")) : null;
				type = (page == null ? "text/plain" : "text/html") + "; charset=utf-8";
				status = page == null ? 404 : 200;
				body = (page == null ? "Not found: " + ex.getRequestURI() : page.toString()).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			type = "text/plain; charset=utf-8";
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> service(String name, Map<String, String> p) {
		switch (name) {
		case "Topics":
			return reply(1, "topics", pick(t("topics"), "topic_id topic_name"));
		case "Emp_Topics":
			return reply(1, "topics", pick(t("emp_topics"), "topic_id topic_name"));
		case "QCFFilterCategory":
			return reply(1, "topics", pick(t("qcf_categories"), "topic_id topic_name"));
		case "Counties":
			return reply(1, "counties", pick(t("counties"), "county_id county"));
		case "Regions":
		case "Regions_Filter":
			return reply(1, "regions", pick(t("regions"), "region_id region"));
		case "BannersByPage":
			return reply(1, "Banners", pick(where(t("banners"), "page", p.get("page")), "banner_id image url job_id"));
		case "Jobs":
			return reply(1, "Jobs", grouped("topics", t("jobs"), BackendServer::jobRow));
		case "TrainingProviders":
			return reply(1, "TrainingProviders", grouped("topics", courses(), BackendServer::courseRow));
		case "QuickCourseFinder":
			return reply(1, "QuickCourseFinder", grouped("qcf_categories", t("quick_courses"),
					r -> pick(r, "qualification_offered company_name phone_no url regions")));
		case "EmployersDirectory":
			return reply(1, "EmployersDirectory", grouped("emp_topics", t("employers"),
					r -> pick(r, "company_name region phone_no url")));
		case "Franchises": {
			List<Map<String, Object>> all = new ArrayList<>(t("franchises"));
			all.sort(Comparator.comparing(r -> s(r.get("name")), String.CASE_INSENSITIVE_ORDER));
			return reply(1, "franchise", pick(all, "franchise_id name min_investment"));
		}
		case "FranchisesDetails":
			return found("franchise", pick(where(t("franchises"), "franchise_id", p.get("franchise_id")), "franchise_id name"
					+ " admin_end_date min_investment banner_file email earnings profile looking_for description benefits"
					+ " training_support start_costs territories last_update banner_url"));
		case "JobDetails":
			return found("jobDetails", each(where(t("jobs"), "job_id", p.get("job_id")), r -> pictures(located(pick(r,
					"company_id job_title admin_end_date job_type job_time salary closing_date $nationwide job_description"
					+ " company_overview company_name banner_file banner_url"), r, "county town"), r)));
		case "TrainingProvidersDetails":
			return found("CompanyDetails", companyDetails(p.get("company_id"), p.get("course_id")));
		case "CareerDetails": {
			String id = p.get("topic_id");
			if (where(t("topics"), "topic_id", id).isEmpty()) {
				return reply(0);
			}
			return reply(1, "Articles", pick(where(t("articles"), "topic_id", id), ARTICLE),
					"CaseStudies", pick(where(t("case_studies"), "topic_id", id), CASE_STUDY),
					"TrainingProvider", each(where(courses(), "topic_id", id), BackendServer::courseRow),
					"Jobs", each(where(t("jobs"), "topic_id", id), r -> {
						Map<String, Object> m = pick(r, "job_id job_title salary $nationwide company_name");
						m.put("county", t(r, "Locations").stream().map(l -> s(l.get("county"))).collect(Collectors.joining(",")));
						return m;
					}));
		}
		case "CaseStudiesDetails":
			return reply(1, "CaseStudies", pick(where(t("case_studies"), "topic_id", p.get("topic_id")), CASE_STUDY));
		case "ArticleDetails":
			return reply(1, "ArticleDetails", pick(where(t("articles"), "article_id", p.get("article_id")), ARTICLE));
		case "News":
			return reply(1, "News", pick(t("news"), "news_id title image"));
		case "NewsDetails":
			return reply(1, "NewsDetails", pick(where(t("news"), "news_id", p.get("news_id")), "news_id title content"));
		case "Search":
			return search(s(p.get("search_text")).trim().toLowerCase(Locale.ROOT));
		case "Login": {
			Map<String, Object> u = account(p.get("email"));
			if (u == null || !s(u.get("password")).equals(p.get("password"))) {
				return reply(0);
			}
			device(p);
			return reply(1, "profile", List.of(pick(u, PROFILE)));
		}
		case "Registration": {
			String email = s(p.get("email")).trim();
			if (email.isEmpty() || s(p.get("password")).isEmpty()) {
				return reply(0, "message", "Please enter an e-mail address and a password");
			}
			if (account(email) != null) {
				return reply(0, "message", "This e-mail address is already registered");
			}
			Map<String, Object> u = new LinkedHashMap<>(p);
			u.put("profile_id", String.valueOf(1 + t("profiles").stream()
					.mapToLong(r -> Long.parseLong(s(r.get("profile_id")))).max().orElse(0)));
			u.put("username", email);
			u.put("email", email);
			u.put("join_date", LocalDate.now().toString());
			for (String f : FLAGS.split(" ")) {
				u.put(f, "1".equals(s(p.get(f)).trim()) ? "1" : "0");
			}
			t("profiles").add(u);
			return reply(1, "message", "Registration successful. Please log in.");
		}
		case "ForgotPassword": {
			String email = s(p.get("email")).trim();
			return account(email) == null ? reply(0, "message", "No account found for " + email)
					: reply(1, "message", "Your password has been sent to " + email);
		}
		case "UpdateNewsletter": {
			Map<String, Object> u = first(where(t("profiles"), "profile_id", p.get("profile_id")));
			if (u == null) {
				return reply(0);
			}
			for (String f : "quest_newsletter quest_enewsletter".split(" ")) {
				u.put(f, "1".equals(s(p.get(f)).trim()) ? "1" : "0");
			}
			return reply(1);
		}
		case "Install":
			return reply(device(p) ? 1 : 0);
		case "Logout":
			devices.remove(s(p.get("device_id")));
			devices.values().removeIf(s(p.get("pn_id"))::equals);
			return reply(1);
		case "ThreeChoices": {
			Map<String, Object> u = first(where(t("profiles"), "profile_id", p.get("profile_id")));
			List<Map<String, Object>> choices = new ArrayList<>();
			for (String k : "topic_id1 topic_id2 topic_id3".split(" ")) {
				choices.addAll(u == null ? List.of() : where(t("topics"), "topic_id", s(u.get(k))));
			}
			return reply(u == null ? 0 : 1, "choices", pick(choices, "topic_id topic_name image"));
		}
		case "FranchiseEnquiry": {
			Map<String, Object> f = first(where(t("franchises"), "franchise_id", p.get("franchise_id")));
			if (f == null) {
				return reply(0, "message", "Unknown franchise");
			}
			for (String k : "name email message".split(" ")) {
				if (s(p.get(k)).trim().isEmpty()) {
					return reply(0, "message", "Please fill in the " + k);
				}
			}
			enquiries.add(new LinkedHashMap<>(p));
			return reply(1, "message", "Thank you, your enquiry has been sent to " + f.get("name"));
		}
		default:
			return reply(0, "message", "Unknown service " + name);
		}
	}

	/** Records device id -> push token; false when there is no token. */
	private static boolean device(Map<String, String> p) {
		String pn = s(p.get("pn_id"));
		if (!pn.isEmpty()) {
			devices.put(s(p.get("device_id")), pn);
		}
		return !pn.isEmpty();
	}

	private static Map<String, Object> account(String email) {
		for (Map<String, Object> u : t("profiles")) {
			if (s(u.get("email")).equalsIgnoreCase(s(email).trim())) {
				return u;
			}
		}
		return null;
	}

	/** Keyed-category list: [{category name: [items]}], categories in the data's order, empty ones left out. */
	private static List<Object> grouped(String categories, List<Map<String, Object>> rows,
			Function<Map<String, Object>, Object> item) {
		Map<String, Object> g = new LinkedHashMap<>();
		for (Map<String, Object> c : t(categories)) {
			List<Object> items = each(where(rows, "topic_id", s(c.get("topic_id"))), item);
			if (!items.isEmpty()) {
				g.put(s(c.get("topic_name")), items);
			}
		}
		return List.of(g);
	}

	/** Jobs.php reads nationwide with getInt: it stays a number there. */
	private static Object jobRow(Map<String, Object> r) {
		return located(pick(r, "company_name job_id salary job_title nationwide"), r, "county");
	}

	private static Object courseRow(Map<String, Object> c) {
		return located(pick(c, "company_id course_id company_name $nationwide qualifications"), c, "county");
	}

	/**
	 * The company's courses, one row each (rows 1..5 are its "further information" links), the asked course
	 * last: the app lets each later row overwrite the course's fields.
	 */
	private static List<Object> companyDetails(String companyId, String courseId) {
		List<Map<String, Object>> rows = where(courses(), "company_id", companyId);
		rows.sort(Comparator.comparing(c -> s(c.get("course_id")).equals(s(courseId).trim())));
		if (rows.isEmpty() || !s(rows.get(rows.size() - 1).get("course_id")).equals(s(courseId).trim())) {
			return List.of();
		}
		return each(rows.subList(Math.max(0, rows.size() - 5), rows.size()), c -> {
			Map<String, Object> m = pictures(located(pick(c, "company_id title first_name surname company_name address1 address2"
					+ " address3 $county_id $nationwide postcode email phone fax course_title web banner_file banner_url"
					+ " company_overview course_description qualifications county"), c, "county town"), c);
			m.put("cal", c.get("cal"));
			return m;
		});
	}

	/** Training courses flattened: the company's fields, the course's fields and the county name. */
	private static List<Map<String, Object>> courses() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> co : t("companies")) {
			Map<String, Object> county = first(where(t("counties"), "county_id", s(co.get("county_id"))));
			for (Map<String, Object> c : t(co, "courses")) {
				Map<String, Object> m = new LinkedHashMap<>(co);
				m.remove("courses");
				m.putAll(c);
				m.put("county", county == null ? "" : county.get("county"));
				out.add(m);
			}
		}
		return out;
	}

	/** Adds Locations (with the given keys) unless the row is nationwide. */
	private static Map<String, Object> located(Map<String, Object> out, Map<String, Object> row, String keys) {
		if (!"1".equals(s(row.get("nationwide")))) {
			out.put("Locations", pick(t(row, "Locations"), keys));
		}
		return out;
	}

	private static Map<String, Object> pictures(Map<String, Object> out, Map<String, Object> row) {
		out.put("cmpny_pictures", ((List<Object>) row.getOrDefault("cmpny_pictures", List.of())).stream()
				.map(f -> obj("filename", f)).collect(Collectors.toList()));
		return out;
	}

	private static Map<String, Object> search(String q) {
		Map<String, Object> res = new LinkedHashMap<>();
		if (!q.isEmpty()) {
			hits(res, "Articles", 1, t("articles"), q, "article_title content", "article_title article_id");
			hits(res, "Case Studies", 2, t("case_studies"), q, "case_study content", "case_study topic_id");
			hits(res, "Training Centres", 3, courses(), q, "course_title company_name qualifications course_description",
					"course_title company_id company_name course_id");
			hits(res, "Civilian Vacancies", 5, t("jobs"), q, "job_title company_name job_description", "job_title job_id");
			hits(res, "Resettlement Guide", 4, t("resettlement_guide"), q, "name qualification", "name qualification web");
			hits(res, "News", 6, t("news"), q, "title content", "title news_id");
		}
		return reply(res.isEmpty() ? 0 : 1, "results", res);
	}

	/** One search section: rows whose searched fields (HTML tags left out) contain q, case-insensitively. */
	private static void hits(Map<String, Object> res, String section, int type, List<Map<String, Object>> rows, String q,
			String searched, String keys) {
		List<Object> found = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			for (String k : searched.split(" ")) {
				if (s(r.get(k)).replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT).contains(q)) {
					Map<String, Object> m = obj("type", type);
					m.putAll(pick(r, keys));
					found.add(m);
					break;
				}
			}
		}
		if (!found.isEmpty()) {
			res.put(section, found);
		}
	}

	// ---- small data helpers ----

	private static Map<String, Object> reply(int sucess, Object... keyValues) {
		Map<String, Object> m = obj("Sucess", sucess);
		m.putAll(obj(keyValues));
		return m;
	}

	/** A reply whose list is Sucess 0 when empty (details by id). */
	private static Map<String, Object> found(String key, List<Object> rows) {
		return rows.isEmpty() ? reply(0) : reply(1, key, rows);
	}

	private static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** The given keys of a row, in that order; "$key" writes the value as a string; a missing key gives "". */
	private static Map<String, Object> pick(Map<String, Object> row, String keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys.split(" ")) {
			boolean asString = k.startsWith("$");
			String key = asString ? k.substring(1) : k;
			Object v = row.containsKey(key) ? row.get(key) : "";
			m.put(key, asString && v != null ? s(v) : v);
		}
		return m;
	}

	private static List<Object> pick(List<Map<String, Object>> rows, String keys) {
		return each(rows, r -> pick(r, keys));
	}

	private static List<Object> each(List<Map<String, Object>> rows, Function<Map<String, Object>, Object> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, Object value) {
		return rows.stream().filter(r -> s(r.get(key)).equals(s(value).trim())).collect(Collectors.toList());
	}

	private static Map<String, Object> first(List<Map<String, Object>> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static List<Map<String, Object>> t(String table) {
		return t(db, table);
	}

	private static List<Map<String, Object>> t(Map<String, Object> row, String key) {
		return (List<Map<String, Object>>) row.getOrDefault(key, new ArrayList<>());
	}

	private static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s == null ? new String[0] : s.split("&")) {
			int eq = kv.indexOf('=');
			if (!kv.isEmpty()) {
				m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	// ---- placeholder images ----

	/** A picture of the asked kind (png, jpeg, or a 2-frame looping gif), coloured from the path. */
	private static byte[] image(String path, String kind) throws IOException {
		boolean banner = path.contains("banner");
		int w = banner ? 600 : 320;
		int h = banner ? 150 : 200;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!kind.equals("gif")) {
			ImageIO.write(picture(w, h, path.hashCode()), kind, out);
			return out.toByteArray();
		}
		ImageWriter gif = ImageIO.getImageWritersByFormatName("gif").next();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			gif.setOutput(ios);
			gif.prepareWriteSequence(null);
			for (int f = 0; f < 2; f++) {
				BufferedImage img = picture(w, h, path.hashCode() + f * 1111);
				IIOMetadata md = gif.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
				String format = md.getNativeMetadataFormatName();
				IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(format);
				IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
				gce.setAttribute("disposalMethod", "none");
				gce.setAttribute("userInputFlag", "FALSE");
				gce.setAttribute("transparentColorFlag", "FALSE");
				gce.setAttribute("delayTime", "50");
				gce.setAttribute("transparentColorIndex", "0");
				root.appendChild(gce);
				if (f == 0) {
					IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
					loop.setAttribute("applicationID", "NETSCAPE");
					loop.setAttribute("authenticationCode", "2.0");
					loop.setUserObject(new byte[] {1, 0, 0});
					IIOMetadataNode exts = new IIOMetadataNode("ApplicationExtensions");
					exts.appendChild(loop);
					root.appendChild(exts);
				}
				md.setFromTree(format, root);
				gif.writeToSequence(new IIOImage(img, null, md), null);
			}
			gif.endWriteSequence();
		} finally {
			gif.dispose();
		}
		return out.toByteArray();
	}

	private static BufferedImage picture(int w, int h, int seed) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		float hue = (seed & 0xfff) / 4096f;
		g.setColor(Color.getHSBColor(hue, 0.4f, 0.95f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(hue + 0.5f, 0.6f, 0.7f));
		for (int x = -h; x < w; x += 48) {
			g.fillPolygon(new int[] {x, x + 20, x + 20 + h, x + h}, new int[] {0, 0, h, h}, 4);
		}
		g.setColor(Color.WHITE);
		g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
		g.dispose();
		return img;
	}
}
