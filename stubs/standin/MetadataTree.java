/*
 * Part of the stand-in back end (see StandInServer): metadata as a tree of levels, each holding
 * {key: {field: value}}, held in memory.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * POST walks the path, creating missing levels, and merges the JSON body into the last level's
 * data; GET and DELETE walk without creating, answering 404 at a missing segment.
 */
class MetadataTree {

	private static class Level {
		final Map<String, Level> children = new TreeMap<>();
		final Map<String, Map<String, String>> data = new LinkedHashMap<>();
	}

	private final Level root = new Level();

	void register(Map<String, StandInServer.Handler> routes) {
		routes.put("POST METADATA", r -> {
			Level level = root;
			for (String name : r.path) {
				level = level.children.computeIfAbsent(name, n -> new Level());
			}
			for (Map.Entry<String, JsonElement> key : JsonParser.parseString(r.body).getAsJsonObject().entrySet()) {
				Map<String, String> fields = level.data.computeIfAbsent(key.getKey(), k -> new LinkedHashMap<>());
				for (Map.Entry<String, JsonElement> field : key.getValue().getAsJsonObject().entrySet()) {
					fields.put(field.getKey(), field.getValue().getAsString());
				}
			}
			return StandInServer.ok(String.join("/", r.path));
		});
		routes.put("GET METADATA", r -> {
			Level level = find(r);
			Map<String, Object> reply = new LinkedHashMap<>();
			if (!level.children.isEmpty()) {
				Map<String, String> subLevels = new LinkedHashMap<>();
				for (String child : level.children.keySet()) {
					subLevels.put(child, String.join("/", r.path) + "/" + child);
				}
				reply.put("SubLevels", subLevels);
			}
			reply.putAll(level.data);
			return reply;
		});
		routes.put("DELETE METADATA", r -> StandInServer.removeField(r, find(r).data));
	}

	private Level find(Request r) throws Fail {
		Level level = root;
		for (String name : r.path) {
			level = level.children.get(name);
			if (level == null) {
				throw Fail.notFound("metadata " + String.join("/", r.path));
			}
		}
		return level;
	}
}
