/*
 * Stand-in for the La Conserve web services (not to be had): a small HTTP server on loopback
 * (127.0.0.1:8642) answering /news, /recipes, /recipe, /favorites, /mpns, /localisation and the
 * pictures under /img/, each answer computed from the request form fields and /backend/data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves the La Conserve web services from a small data file.
 *
 * Time codes (prep and cook minutes): 0 all, 1 m &lt;= 10, 2 10 &lt; m &lt;= 30,
 * 3 30 &lt; m &lt;= 60, 4 m &gt; 60. Sort: 0 date (newest first), 1 preparation,
 * 2 cooking (shortest first, then newest first).
 */
public class WebServicesStub {

	/** The loopback port the service URLs point at. */
	public static final int PORT = 8642;

	/** The services' empty answer. */
	private static final String EMPTY = "{\"data\":[]}";

	private static boolean mStarted;

	private static final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

	private static JsonObject mData;

	/** Device ids handed out, by token. */
	private static final Map<String, String> mDevices = new HashMap<String, String>();

	/**
	 * Starts the server once per JVM, on daemon threads. If the port is already bound, it is
	 * assumed served by another process.
	 */
	public static synchronized void ensureStarted() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		try {
			final HttpServer lServer = createServer();
			// Threads inherit the daemon flag of the thread starting the server
			Thread lStarter = new Thread(new Runnable() {
				@Override
				public void run() {
					lServer.start();
				}
			});
			lStarter.setDaemon(true);
			lStarter.start();
			lStarter.join();
		} catch (BindException pException) {
			System.out.println("WebServicesStub: port " + PORT + " already bound, assumed served");
		} catch (Exception pException) {
			throw new RuntimeException(pException);
		}
	}

	/**
	 * Runs the server alone, until the process is killed.
	 *
	 * @param pArgs unused
	 * @throws Exception if the server cannot start
	 */
	public static void main(String[] pArgs) throws Exception {
		createServer().start();
		System.out.println("WebServicesStub: listening on http://127.0.0.1:" + PORT);
	}

	/**
	 * Binds the server and registers its handler.
	 *
	 * @return the server, not started
	 * @throws IOException if the port cannot be bound
	 */
	private static HttpServer createServer() throws IOException {
		HttpServer lServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		lServer.setExecutor(Executors.newCachedThreadPool(pRunnable -> {
			Thread lThread = new Thread(pRunnable, "WebServicesStub");
			lThread.setDaemon(true);
			return lThread;
		}));
		lServer.createContext("/", WebServicesStub::handle);
		return lServer;
	}

	/**
	 * Answers one request.
	 *
	 * @param pExchange the exchange
	 * @throws IOException if the answer cannot be written
	 */
	private static void handle(HttpExchange pExchange) throws IOException {
		try {
			String lPath = pExchange.getRequestURI().getPath();
			String lHost = pExchange.getRequestHeaders().getFirst("Host");
			String lImg = "http://" + (lHost == null ? "127.0.0.1:" + PORT : lHost) + "/img/";
			if (lPath.startsWith("/img/") && lPath.endsWith(".png")) {
				send(pExchange, 200, "image/png", png(lPath.substring(5, lPath.length() - 4)));
				return;
			}
			Map<String, String> lParams = readParams(pExchange);
			String lAnswer;
			String lType = "application/json; charset=utf-8";
			if ("/news".equals(lPath)) {
				lAnswer = news(lImg);
				lType = "text/xml; charset=utf-8";
			} else if ("/recipes".equals(lPath)) {
				lAnswer = recipes(lParams, lImg);
			} else if ("/recipe".equals(lPath)) {
				lAnswer = recipe(lParams, lImg);
			} else if ("/favorites".equals(lPath)) {
				lAnswer = answer(pick(ids(lParams.get("ids")), toInt(lParams.get("type"))), lImg, false);
			} else if ("/mpns".equals(lPath)) {
				lAnswer = mpns(lParams.get("token"));
			} else if ("/localisation".equals(lPath)) {
				lAnswer = EMPTY;
			} else {
				send(pExchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] lBytes = lAnswer.getBytes(StandardCharsets.UTF_8);
			String lEncoding = pExchange.getRequestHeaders().getFirst("Accept-Encoding");
			if (lEncoding != null && lEncoding.toLowerCase().contains("gzip")) {
				ByteArrayOutputStream lOut = new ByteArrayOutputStream();
				GZIPOutputStream lGzip = new GZIPOutputStream(lOut);
				lGzip.write(lBytes);
				lGzip.close();
				lBytes = lOut.toByteArray();
				pExchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			send(pExchange, 200, lType, lBytes);
		} catch (Exception pException) {
			pException.printStackTrace();
			send(pExchange, 500, "text/plain", String.valueOf(pException).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Writes an answer and closes the exchange and its connection: the app's client keeps no stale check,
	 * so an idle connection closed by the server would fail its next request.
	 */
	private static void send(HttpExchange pExchange, int pCode, String pType, byte[] pBytes) throws IOException {
		pExchange.getResponseHeaders().set("Content-Type", pType);
		pExchange.getResponseHeaders().set("Connection", "close");
		pExchange.sendResponseHeaders(pCode, pBytes.length);
		OutputStream lOut = pExchange.getResponseBody();
		lOut.write(pBytes);
		lOut.close();
	}

	/**
	 * Reads the form fields of the body and the query string.
	 */
	private static Map<String, String> readParams(HttpExchange pExchange) throws IOException {
		Map<String, String> lParams = new HashMap<String, String>();
		String lBody = new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String lQuery = pExchange.getRequestURI().getRawQuery();
		for (String lPair : ((lQuery == null ? "" : lQuery) + "&" + lBody).split("&")) {
			int lIndex = lPair.indexOf('=');
			if (lIndex > 0) {
				lParams.put(URLDecoder.decode(lPair.substring(0, lIndex), StandardCharsets.UTF_8),
						URLDecoder.decode(lPair.substring(lIndex + 1), StandardCharsets.UTF_8));
			}
		}
		return lParams;
	}

	/**
	 * The data file, loaded once.
	 */
	private static synchronized JsonObject data() {
		if (mData == null) {
			mData = mGson.fromJson(new InputStreamReader(WebServicesStub.class
					.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8), JsonObject.class);
		}
		return mData;
	}

	/**
	 * The news: &lt;news&gt;&lt;article&gt;&lt;titre/&gt;&lt;intro/&gt;&lt;txt&gt;CDATA&lt;/txt&gt;&lt;image/&gt;&lt;/article&gt;...&lt;/news&gt;.
	 */
	private static String news(String pImg) {
		StringBuilder lXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><news>");
		for (JsonElement lElement : data().getAsJsonArray("articles")) {
			JsonObject lArticle = lElement.getAsJsonObject();
			lXml.append("<article><titre>").append(escape(lArticle.get("titre").getAsString()))
					.append("</titre><intro>").append(escape(lArticle.get("intro").getAsString()))
					.append("</intro><txt><![CDATA[").append(lArticle.get("txt").getAsString().replace("{img}", pImg))
					.append("]]></txt><image>").append(escape(pImg + lArticle.get("image").getAsString() + ".png"))
					.append("</image></article>");
		}
		return lXml.append("</news>").toString();
	}

	/**
	 * The recipes matching type, prep and cook time codes, sorted.
	 */
	private static String recipes(Map<String, String> pParams, String pImg) {
		int lType = toInt(pParams.get("type"));
		int lTimeP = toInt(pParams.get("timeP"));
		int lTimeC = toInt(pParams.get("timeC"));
		List<JsonObject> lRecipes = new ArrayList<JsonObject>();
		for (JsonObject lRecipe : pick(null, lType)) {
			if (inBand(lRecipe.get("prepMinutes").getAsInt(), lTimeP)
					&& inBand(lRecipe.get("cookMinutes").getAsInt(), lTimeC)) {
				lRecipes.add(lRecipe);
			}
		}
		int lSort = toInt(pParams.get("sort"));
		if (lSort == 1 || lSort == 2) {
			final String lKey = lSort == 1 ? "prepMinutes" : "cookMinutes";
			lRecipes.sort(Comparator.comparingInt(pRecipe -> pRecipe.get(lKey).getAsInt()));
		}
		return answer(lRecipes, pImg, false);
	}

	/**
	 * The recipe of the given id (or those of ids), with ingredients and preparation.
	 */
	private static String recipe(Map<String, String> pParams, String pImg) {
		List<Integer> lIds = pParams.containsKey("id") ? ids(pParams.get("id")) : ids(pParams.get("ids"));
		return answer(pick(lIds, toInt(pParams.get("type"))), pImg, true);
	}

	/**
	 * The device id registered for the token: a new one for a new token.
	 */
	private static synchronized String mpns(String pToken) {
		if (pToken == null || pToken.length() == 0) {
			return EMPTY;
		}
		if (!mDevices.containsKey(pToken)) {
			mDevices.put(pToken, String.valueOf(1001 + mDevices.size()));
		}
		JsonObject lData = new JsonObject();
		lData.addProperty("device_id", mDevices.get(pToken));
		JsonObject lAnswer = new JsonObject();
		lAnswer.add("data", lData);
		return mGson.toJson(lAnswer);
	}

	/**
	 * The recipes of the data file, newest first, with the given ids (all if null) and type (0 all).
	 */
	private static List<JsonObject> pick(List<Integer> pIds, int pType) {
		List<JsonObject> lRecipes = new ArrayList<JsonObject>();
		for (JsonElement lElement : data().getAsJsonArray("recipes")) {
			JsonObject lRecipe = lElement.getAsJsonObject();
			if ((pIds == null || pIds.contains(lRecipe.get("id").getAsInt()))
					&& (pType == 0 || pType == lRecipe.get("type").getAsInt())) {
				lRecipes.add(lRecipe);
			}
		}
		lRecipes.sort(Comparator.comparing((JsonObject pRecipe) -> pRecipe.get("date").getAsString()).reversed());
		return lRecipes;
	}

	/**
	 * {"data":{"recipes":[{id,title,resume,nbPeople,timeP,timeC,picture[,ingr,prep]}]}}, or the
	 * empty answer when there is no recipe.
	 */
	private static String answer(List<JsonObject> pRecipes, String pImg, boolean pDetail) {
		if (pRecipes.isEmpty()) {
			return EMPTY;
		}
		JsonArray lArray = new JsonArray();
		for (JsonObject lRecipe : pRecipes) {
			JsonObject lItem = new JsonObject();
			lItem.add("id", lRecipe.get("id"));
			for (String lKey : new String[] { "title", "resume", "nbPeople", "timeP", "timeC" }) {
				lItem.add(lKey, lRecipe.get(lKey));
			}
			lItem.addProperty("picture", pImg + lRecipe.get("picture").getAsString() + ".png");
			if (pDetail) {
				lItem.add("ingr", lRecipe.get("ingr"));
				lItem.add("prep", lRecipe.get("prep"));
			}
			lArray.add(lItem);
		}
		JsonObject lData = new JsonObject();
		lData.add("recipes", lArray);
		JsonObject lAnswer = new JsonObject();
		lAnswer.add("data", lData);
		return mGson.toJson(lAnswer);
	}

	/**
	 * Whether minutes fall in the time code's band.
	 */
	private static boolean inBand(int pMinutes, int pCode) {
		switch (pCode) {
		case 1:
			return pMinutes <= 10;
		case 2:
			return pMinutes > 10 && pMinutes <= 30;
		case 3:
			return pMinutes > 30 && pMinutes <= 60;
		case 4:
			return pMinutes > 60;
		default:
			return true;
		}
	}

	/**
	 * Parses an id list "1;4;7" (a missing list gives no id).
	 */
	private static List<Integer> ids(String pIds) {
		List<Integer> lIds = new ArrayList<Integer>();
		for (String lId : (pIds == null ? "" : pIds).split(";")) {
			if (lId.trim().length() > 0) {
				lIds.add(toInt(lId));
			}
		}
		return lIds;
	}

	/**
	 * Parses a number, 0 when missing or malformed.
	 */
	private static int toInt(String pValue) {
		try {
			return pValue == null ? 0 : Integer.parseInt(pValue.trim());
		} catch (NumberFormatException pException) {
			return 0;
		}
	}

	/**
	 * Escapes XML text.
	 */
	private static String escape(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * A small PNG of one colour derived from the name (64x48).
	 */
	private static byte[] png(String pName) throws IOException {
		BufferedImage lImage = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int lY = 0; lY < lImage.getHeight(); lY++) {
			for (int lX = 0; lX < lImage.getWidth(); lX++) {
				lImage.setRGB(lX, lY, pName.hashCode());
			}
		}
		ByteArrayOutputStream lPng = new ByteArrayOutputStream();
		ImageIO.write(lImage, "png", lPng);
		return lPng.toByteArray();
	}

}
