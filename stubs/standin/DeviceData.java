/*
 * Part of the stand-in back end (see StandInServer): live data and history of devices, publish,
 * realtime channels and the devices of projects, held in memory.
 */
package standin;

import com.pelronix.api.models.device.CompanyProjectDevice;
import com.pelronix.api.models.device.DeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

class DeviceData {

	private final Accounts accounts;
	/**
	 * Keyed by device id.
	 */
	private final Map<String, DeviceInfo> devices = new HashMap<>();
	/**
	 * device id: field: key: value
	 */
	private final Map<String, Map<String, Map<String, String>>> live = new HashMap<>();
	/**
	 * device id: field: epoch milliseconds: key: value
	 */
	private final Map<String, Map<String, TreeMap<Long, Map<String, String>>>> history = new HashMap<>();
	private final Map<String, List<Map<String, String>>> channels = new HashMap<>();

	DeviceData(Accounts accounts) {
		this.accounts = accounts;
	}

	void register(Map<String, StandInServer.Handler> routes) {
		routes.put("POST LIVE", r -> record(r, r.at(4), r.form));
		routes.put("GET LIVE", r -> {
			String id = deviceId(r);
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("DeviceInfo", device(id));
			reply.put("Projects", accounts.projectNames(id));
			reply.putAll(live.get(id));
			return reply;
		});
		routes.put("DELETE LIVE", r -> {
			String id = deviceId(r);
			device(id);
			return StandInServer.removeField(r, live.get(id));
		});
		routes.put("GET HISTORY", this::history);
		routes.put("POST PUBLISH", r -> {
			Map<String, String> values = new LinkedHashMap<>(r.form);
			values.remove("field");
			return record(r, r.need("field"), values);
		});
		routes.put("POST REALTIME", r -> {
			String channel = r.form.containsKey("channel") ? r.form.get("channel") : String.join("/", r.path);
			List<Map<String, String>> events = channels.computeIfAbsent(channel, c -> new ArrayList<>());
			events.add(r.form);
			System.out.println("REALTIME " + channel + " " + r.form);
			return StandInServer.ok(String.valueOf(events.size()));
		});
		routes.put("GET COMPANYPROJECTDEVICE", r -> {
			Accounts.ProjectRecord project = accounts.project(r.at(0), r.at(1));
			int limit = Integer.parseInt(r.need("limit"));
			String prevKey = r.query.get("prevKey");
			Map<String, DeviceInfo> page = new LinkedHashMap<>();
			for (String id : prevKey == null ? project.devices : project.devices.tailSet(prevKey, false)) {
				if (page.size() >= limit) {
					break;
				}
				page.put(id, devices.get(id));
			}
			CompanyProjectDevice reply = new CompanyProjectDevice();
			reply.setInfo(project.info);
			reply.setDevices(page);
			return reply;
		});
		routes.put("POST COMPANYPROJECTDEVICE", r -> {
			String id = r.need("deviceId");
			device(id);
			accounts.project(r.at(0), r.at(1)).devices.add(id);
			return StandInServer.ok(id);
		});
		routes.put("DELETE COMPANYPROJECTDEVICE", r -> {
			if (!accounts.project(r.at(0), r.at(1)).devices.remove(r.at(2))) {
				throw Fail.notFound("device " + r.at(2) + " of project " + r.at(1));
			}
			return StandInServer.ok(r.at(2));
		});
	}

	/**
	 * Merges values into the field of the device at company/project/tag/asset, which joins the
	 * project, and adds them to the field's history.
	 */
	private Object record(Request r, String field, Map<String, String> values) throws Fail {
		Accounts.ProjectRecord project = accounts.project(r.at(0), r.at(1));
		DeviceInfo named = deviceAt(r);
		String id = named.getDeviceId();
		DeviceInfo device = devices.computeIfAbsent(id, d -> named);
		device.setTag(r.at(2));
		device.setAsset(r.at(3));
		device.setHeartbeat_time(String.valueOf(System.currentTimeMillis()));
		project.devices.add(id);
		live.computeIfAbsent(id, d -> new LinkedHashMap<>()).computeIfAbsent(field, f -> new LinkedHashMap<>())
				.putAll(values);
		TreeMap<Long, Map<String, String>> times = history.computeIfAbsent(id, d -> new HashMap<>())
				.computeIfAbsent(field, f -> new TreeMap<>());
		// one key per record, even when two come in the same millisecond
		long now = Math.max(System.currentTimeMillis(), times.isEmpty() ? 0 : times.lastKey() + 1);
		times.put(now, new LinkedHashMap<>(values));
		return StandInServer.ok(id);
	}

	/**
	 * A DeviceInfo of the namespace company/project/tag/asset that the path starts with.
	 */
	private static DeviceInfo deviceAt(Request r) throws Fail {
		DeviceInfo device = new DeviceInfo();
		device.setNamespaceString(r.at(0) + "/" + r.at(1) + "/" + r.at(2) + "/" + r.at(3));
		return device;
	}

	/**
	 * Upper-case hex MD5 of company/project/tag/asset, as DeviceInfo computes it.
	 */
	private static String deviceId(Request r) throws Fail {
		return deviceAt(r).getDeviceId();
	}

	private DeviceInfo device(String id) throws Fail {
		return Fail.found(devices, id, "device");
	}

	/**
	 * Newest first, at most limit, inside the bounds the query gives; with an entry after the
	 * field, only that key of each record.
	 */
	private Object history(Request r) throws Fail {
		String field = r.at(4);
		TreeMap<Long, Map<String, String>> times = history.getOrDefault(deviceId(r), Collections.emptyMap())
				.get(field);
		if (times == null) {
			throw Fail.notFound("history of " + String.join("/", r.path));
		}
		String entry = r.path.size() > 5 ? r.at(5) : null;
		long from = bound(r, "from_", false);
		long to = bound(r, "to_", true);
		if (r.query.containsKey("newerEpoch")) {
			from = Math.max(from, Long.parseLong(r.query.get("newerEpoch")) + 1);
		}
		for (String older : new String[] { "olderEpoch", "prevKey" }) {
			if (r.query.containsKey(older)) {
				to = Math.min(to, Long.parseLong(r.query.get(older)) - 1);
			}
		}
		int limit = Integer.parseInt(r.need("limit"));
		Map<String, Map<String, String>> reply = new LinkedHashMap<>();
		NavigableMap<Long, Map<String, String>> inside = from > to ? Collections.<Long, Map<String, String>>emptyNavigableMap()
				: times.subMap(from, true, to, true);
		for (Map.Entry<Long, Map<String, String>> time : inside.descendingMap().entrySet()) {
			if (reply.size() >= limit) {
				break;
			}
			Map<String, String> values = time.getValue();
			if (entry == null) {
				reply.put(String.valueOf(time.getKey()), values);
			}
			else if (values.containsKey(entry)) {
				reply.put(String.valueOf(time.getKey()), Collections.singletonMap(entry, values.get(entry)));
			}
		}
		return reply;
	}

	/**
	 * The epoch milliseconds of the date parts yyyy, MM, d, h and mm after side; a missing part
	 * counts lowest, or highest for the upper bound, and without a year there is no bound.
	 */
	private static long bound(Request r, String side, boolean upper) {
		if (!r.query.containsKey(side + "yyyy")) {
			return upper ? Long.MAX_VALUE : Long.MIN_VALUE;
		}
		Calendar date = new GregorianCalendar(Integer.parseInt(r.query.get(side + "yyyy")), 0, 1);
		date.set(Calendar.MONTH, part(r, side + "MM", upper ? 12 : 1) - 1);
		date.set(Calendar.DAY_OF_MONTH, part(r, side + "d", upper ? date.getActualMaximum(Calendar.DAY_OF_MONTH) : 1));
		date.set(Calendar.HOUR_OF_DAY, part(r, side + "h", upper ? 23 : 0));
		date.set(Calendar.MINUTE, part(r, side + "mm", upper ? 59 : 0));
		if (upper) {
			date.set(Calendar.SECOND, 59);
			date.set(Calendar.MILLISECOND, 999);
		}
		return date.getTimeInMillis();
	}

	private static int part(Request r, String name, int missing) {
		return r.query.containsKey(name) ? Integer.parseInt(r.query.get(name)) : missing;
	}
}
