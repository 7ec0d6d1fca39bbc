// Stand-in for the survey web service, which can't be had here (see the README).
package surveyservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the survey web service, which can't be had here: a small server on this machine
 * that keeps the e-mail addresses posted to it. It takes its address, paths, JSON keys and success
 * value from the app's api_survey_* strings. Whether the survey is available is its own setting.
 * Start it with the command in the README; "unavailable" as the second argument turns the survey
 * off.
 */
public class SurveyServer {

	private final HttpServer mServer;
	private final List<String> mEmails = new ArrayList<String>();
	private volatile boolean mAvailable;

	public SurveyServer(Map<String, String> api, boolean available) throws IOException {
		mAvailable = available;
		URI base = URI.create(api.get("api_survey_url_base"));
		final String statusKey = api.get("api_survey_get_status"), emailField = api.get("api_survey_post_email"),
				statusField = api.get("api_survey_post_status"), success = api.get("api_survey_post_success");
		mServer = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
		mServer.createContext(base.getPath() + api.get("api_survey_url_status"), exchange ->
				answer(exchange, 200, "{" + quote(statusKey) + ":" + mAvailable + "}"));
		mServer.createContext(base.getPath() + api.get("api_survey_url_emails"), exchange -> {
			if ("POST".equals(exchange.getRequestMethod())) {
				String email = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						.get(emailField);
				if (email == null || email.isEmpty()) {
					answer(exchange, 400, "{" + quote(statusField) + ":" + quote("missing " + emailField) + "}");
					return;
				}
				synchronized (mEmails) {
					mEmails.add(email);
				}
				answer(exchange, 200, "{" + quote(statusField) + ":" + quote(success) + "}");
			} else {
				StringBuilder list = new StringBuilder("[");
				synchronized (mEmails) {
					for (String email : mEmails)
						list.append(list.length() > 1 ? "," : "").append(quote(email));
				}
				answer(exchange, 200, list.append("]").toString());
			}
		});
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public void setAvailable(boolean available) {
		mAvailable = available;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The api_survey_* strings of the app's strings.xml.
	 */
	public static Map<String, String> apiStrings(File stringsXml) throws Exception {
		Map<String, String> api = new HashMap<String, String>();
		NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stringsXml)
				.getElementsByTagName("string");
		for (int i = 0; i < strings.getLength(); i++) {
			Element string = (Element) strings.item(i);
			if (string.getAttribute("name").startsWith("api_survey_"))
				api.put(string.getAttribute("name"), string.getTextContent());
		}
		return api;
	}

	public static void main(String[] args) throws Exception {
		File strings = new File(args.length > 0 ? args[0] : "src/main/res/values/strings.xml");
		boolean available = args.length < 2 || !"unavailable".equals(args[1]);
		Map<String, String> api = apiStrings(strings);
		new SurveyServer(api, available).start();
		System.out.println("Survey service at " + api.get("api_survey_url_base") + ", survey "
				+ (available ? "available" : "unavailable"));
	}
}
