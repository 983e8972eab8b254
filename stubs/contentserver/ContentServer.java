// Stand-in for the app's content server, which can't be had here: www.server.example:8789/server.ashx,
// www.photoserver.example:8789/server.ashx (likes), www.server.example:8789/data/ and media.example:8789/data/
// (images), photos.example:86/photo.ashx (the ad flag); stubs/hosts points those names at 127.0.0.1.
// It answers the actions that the app's PhotoLoader requests send (the panels in com.obronor.lib.effects, the
// likes in FavoriteStore, the ad flag in StartActivity) from the data folder stubs/serverdata: a catalogue's
// types are its sub-folders ("<id>_<Name>"), its items the files "s<id>.png" in them, frame and cover templates
// and page layouts are "<id>.json" files; likes and template opens are counted in memory.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ContentServer
{
	/** Read from the project root, where the tests and the start command run. */
	static final File DATA = new File("stubs/serverdata");

	/** The catalogue folder of each type-list action and of each item-list action. */
	static final Map<String, String> TYPES = Map.of("MYARTBGTYPES", "backgrounds", "MYARTBORDERSTYPES", "borders",
			"MYARTEFFECTSTYPES", "effects", "MYARTPATTERNTYPES", "patterns", "MYARTSTICKERTYPES", "stickers",
			"MYARTMASKPHOTOTYPES", "maskphotos", "MYARTMASKFRAMETYPES", "maskframes", "MYARTSTORETYPES", "myflayout",
			"MYARTFRAMELAYOUTSTYPES", "frames");
	static final Map<String, String> ITEMS = Map.of("MYARTBG", "backgrounds", "MYARTBORDERS", "borders",
			"MYARTEFFECTS", "effects", "MYARTPATTERNS", "patterns", "MYARTSTICKERS", "stickers",
			"MYARTMASKPHOTO", "maskphotos", "MYARTMASKFRAME", "maskframes", "MYARTSTORE", "myflayout");
	/**
	 * The catalogues whose lists start with a "none" item (id -1, no file): the app draws it with
	 * its own picture and hands on "no border" / "no effect" for it.
	 */
	static final List<String> NONE_FIRST = List.of("borders", "effects");

	static final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** Like count of each store layout, by layout id; opens of each frame or cover template, by id. */
	static final Map<Integer, Integer> likes = new HashMap<Integer, Integer>();
	static final Map<Integer, Integer> opens = new HashMap<Integer, Integer>();

	/** Listens on 127.0.0.1 at 8789 and 86; the like counts start from likes.properties. */
	public static synchronized void start() throws IOException
	{
		if (!servers.isEmpty())
			return;
		Properties initial = new Properties();
		try (FileReader reader = new FileReader(new File(DATA, "likes.properties")))
		{
			initial.load(reader);
		}
		likes.clear();
		opens.clear();
		for (String id : initial.stringPropertyNames())
			likes.put(Integer.parseInt(id), Integer.parseInt(initial.getProperty(id).trim()));
		for (int port : new int[] { 8789, 86 })
		{
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", ContentServer::handle);
			server.start();
			servers.add(server);
		}
	}

	public static synchronized void stop()
	{
		for (HttpServer server : servers)
			server.stop(0);
		servers.clear();
	}

	/** Files under /data/, actions on /server.ashx and /photo.ashx. */
	static void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.startsWith("/data/"))
		{
			File file = new File(DATA, path.substring(6));
			if (file.isFile())
				body = Files.readAllBytes(file.toPath());
		}
		else if (path.equals("/server.ashx") || path.equals("/photo.ashx"))
		{
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/data/";
			JsonObject answer;
			try
			{
				answer = answer(query(exchange.getRequestURI().getRawQuery()), base);
			}
			catch (Exception e)
			{
				answer = new JsonObject();
				answer.addProperty("status", 1);
				answer.addProperty("error", e.toString());
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null)
		{
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		}
		exchange.close();
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (raw == null ? "" : raw).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The answer to one action; an unknown action or id throws, which handle reports as status 1. */
	static synchronized JsonObject answer(Map<String, String> params, String base) throws IOException
	{
		String action = params.getOrDefault("action", "");
		JsonObject out = new JsonObject();
		out.addProperty("status", 0);
		if (TYPES.containsKey(action))
		{
			String folder = TYPES.get(action);
			out.addProperty("path", base + folder + "/");
			JsonArray list = new JsonArray();
			for (File type : listed(new File(DATA, folder), true))
			{
				JsonObject item = new JsonObject();
				item.addProperty("id", number(type.getName()));
				item.addProperty("name", type.getName().substring(type.getName().indexOf('_') + 1));
				list.add(item);
			}
			out.add("item", list);
		}
		else if (ITEMS.containsKey(action))
		{
			String folder = ITEMS.get(action);
			File type = type(folder, params.get("typeid"));
			String name = type.getName().substring(type.getName().indexOf('_') + 1);
			out.addProperty("id", number(type.getName()));
			out.addProperty("path", base + folder + "/" + type.getName() + "/");
			JsonArray list = new JsonArray();
			if (NONE_FIRST.contains(folder))
			{
				JsonObject none = new JsonObject();
				none.addProperty("id", -1);
				none.addProperty("name", "None");
				none.addProperty("path", "");
				list.add(none);
			}
			for (File file : listed(type, false))
			{
				if (!file.getName().matches("s\\d+\\.png"))
					continue;
				int id = number(file.getName());
				JsonObject item = new JsonObject();
				item.addProperty("id", id);
				item.addProperty("name", name + " " + id);
				item.addProperty("count", likes.getOrDefault(id, 0));
				item.addProperty("liked", 0);
				item.addProperty("path", file.getName());
				list.add(item);
			}
			out.add("item", list);
		}
		else if (action.equals("MYARTFRAMESLAYOUTS") || action.equals("MYARTCOVERLAYOUTS"))
		{
			String folder = action.equals("MYARTCOVERLAYOUTS") ? "covers" : "frames/" + type("frames", params.get("groupid")).getName();
			File dir = new File(DATA, folder);
			int photos = Integer.parseInt(params.get("npic"));
			boolean landscape = Boolean.parseBoolean(params.get("landscape"));
			out.addProperty("path", base + folder + "/");
			JsonArray list = new JsonArray();
			for (File file : listed(dir, false))
			{
				if (!file.getName().endsWith(".json"))
					continue;
				JsonObject template = read(new JsonObject(), file);
				boolean wide = template.get("widthImage").getAsInt() > template.get("heighImage").getAsInt();
				// npic 0 is the "New" tab: every template of the orientation.
				if (wide == landscape && (photos == 0 || template.getAsJsonArray("pathdata").size() == photos))
				{
					template.addProperty("down", opens.getOrDefault(number(file.getName()), 0));
					list.add(template);
				}
			}
			out.add("data", list);
		}
		else if (action.equals("MYARTFRAMESLAYOUTOPEN") || action.equals("MYARTCOVERLAYOUTOPEN"))
		{
			int id = Integer.parseInt(params.get("id"));
			List<File> dirs = new ArrayList<File>(listed(new File(DATA, "frames"), true));
			dirs.add(new File(DATA, "covers"));
			if (dirs.stream().noneMatch(dir -> new File(dir, id + ".json").isFile()))
				throw new IOException("no template " + id);
			out.addProperty("down", opens.merge(id, 1, Integer::sum));
		}
		else if (action.equals("MYARTGETMFLAYOUT"))
		{
			read(out, layout(params));
		}
		else if (action.equals("MYARTLIKEMFLAYOUT") || action.equals("MYARTUNLIKEMFLAYOUT"))
		{
			int id = number(layout(params).getName());
			int count = likes.getOrDefault(id, 0) + (action.equals("MYARTLIKEMFLAYOUT") ? 1 : -1);
			likes.put(id, Math.max(count, 0));
			out.addProperty("count", likes.get(id));
		}
		else if (action.equals("SHOWADSFULL"))
		{
			out.addProperty("show", Files.readString(new File(DATA, "showads.txt").toPath()).trim());
		}
		else
		{
			throw new IOException("unknown action " + action);
		}
		return out;
	}

	/** Sub-folders (or files) of dir, sorted by name. */
	static List<File> listed(File dir, boolean folders)
	{
		File[] files = dir.listFiles(file -> file.isDirectory() == folders);
		if (files == null)
			return new ArrayList<File>();
		Arrays.sort(files);
		return Arrays.asList(files);
	}

	/** The type folder "<id>_<Name>" of a catalogue. */
	static File type(String folder, String id) throws IOException
	{
		for (File type : listed(new File(DATA, folder), true))
		{
			if (String.valueOf(number(type.getName())).equals(id))
				return type;
		}
		throw new IOException("no type " + id + " in " + folder);
	}

	static File layout(Map<String, String> params) throws IOException
	{
		File file = new File(DATA, "myflayout/" + Integer.parseInt(params.get("layoutid")) + ".json");
		if (!file.isFile())
			throw new IOException("no layout " + params.get("layoutid"));
		return file;
	}

	/** The number in a file or folder name: 12 for "s12.png", "12.json" or "12_Name". */
	static int number(String name)
	{
		return Integer.parseInt(name.replaceAll("^\\D*(\\d+).*$", "$1"));
	}

	/** Adds "id" (the file's number) and then the keys of the JSON file to obj. */
	static JsonObject read(JsonObject obj, File file) throws IOException
	{
		obj.addProperty("id", number(file.getName()));
		JsonObject data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
		data.entrySet().forEach(entry -> obj.add(entry.getKey(), entry.getValue()));
		return obj;
	}
}
