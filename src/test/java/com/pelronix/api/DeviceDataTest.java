/*
 * Runs the live, history, publish, realtime and project device calls in the project "dev"/"plant",
 * which makeProject creates once for the static LiveAPI and HistoryAPI. Each test writes to its
 * own device, so results do not mix. History values are compared in the map's order, newest first.
 * A server that is no longer running makes the calls throw APIException rather than return an
 * error status.
 */
package com.pelronix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.device.CompanyProjectDevice;
import com.pelronix.api.models.device.DeviceInfo;
import com.pelronix.api.models.history.History;
import com.pelronix.api.models.live.Live;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class DeviceDataTest extends StandInTest {

	/**
	 * Shared by every test and set once by makeProject, which JUnit runs before any of them.
	 */
	private static LiveAPI live;
	private static HistoryAPI history;

	@BeforeClass
	public static void makeProject() throws Exception {
		company("dev", "ops@dev.com");
		project("dev", "plant", "ops@dev.com");
		live = new LiveAPI(url, "dev", "key");
		history = new HistoryAPI(url, "dev", "key");
	}

	/**
	 * Copies the history values in the map's own iteration order, which the list assertions rely
	 * on.
	 */
	private static List<Map<String, String>> values(History found) {
		return new ArrayList<>(found.getHistoryMap().values());
	}

	@Test
	public void liveRecordIsReadBackAndDeleted() throws Exception {
		assertEquals("ok", live.addRecord("dev", "plant", "pump", "p1", "temp", map("c", "21", "f", "70")).getStatus());
		live.addRecord("dev", "plant", "pump", "p1", "note", map("text", "oil & filter"));

		Live read = live.getLive("dev", "plant", "pump", "p1");
		// A field keeps its pairs as a list of one-entry maps, so c=21,f=70 reads back as
		// [{c=21},{f=70}].
		assertEquals(Arrays.asList(map("text", "oil & filter")), read.getSensorMap().get("note"));
		assertEquals("pump", read.getDeviceInfo().getTag());
		assertEquals(Collections.singletonMap("plant", "plant name"), read.getProjects());
		assertEquals(Arrays.asList(map("c", "21"), map("f", "70")), read.getSensorMap().get("temp"));

		// deleteFieldEntry removes one key of a field and deleteField removes the whole field,
		// which then reads as null.
		live.deleteFieldEntry("dev", "plant", "pump", "p1", "temp", "f");
		assertEquals(Arrays.asList(map("c", "21")), live.getLive("dev", "plant", "pump", "p1").getSensorMap().get("temp"));
		live.deleteField("dev", "plant", "pump", "p1", "temp");
		assertNull(live.getLive("dev", "plant", "pump", "p1").getSensorMap().get("temp"));
		assertEquals("error", live.getLive("dev", "plant", "pump", "silent").getStatus());
	}

	@Test
	public void historyIsLimitedFilteredAndPaged() throws Exception {
		for (int i = 1; i <= 3; i++) {
			live.addRecord("dev", "plant", "meter", "m1", "power", map("kw", "" + i, "v", "23" + i));
		}

		// With a limit of 2 on three records, the newest two come back. Passing getLastKey as the
		// start of the next page returns only the oldest record.
		History newest = history.getHistory("dev", "plant", "meter", "m1", "power", 2);
		assertEquals(Arrays.asList(map("kw", "3", "v", "233"), map("kw", "2", "v", "232")), values(newest));
		History older = history.getHistory("dev", "plant", "meter", "m1", "power", 2, newest.getLastKey());
		assertEquals(Arrays.asList(map("kw", "1", "v", "231")), values(older));
		// The String sixth argument keeps only the kw key of each record.
		assertEquals(Arrays.asList(map("kw", "3"), map("kw", "2"), map("kw", "1")),
				values(history.getHistory("dev", "plant", "meter", "m1", "power", "kw")));

		// The last key parses as a time in milliseconds. As the first Date of the ten-argument
		// form it keeps only the older kw=1; as the second Date it keeps only the newer kw=3, so
		// record 2 itself falls outside both.
		Date middle = new Date(Long.parseLong(newest.getLastKey()));
		assertEquals(Arrays.asList(map("kw", "1", "v", "231")),
				values(history.getHistory("dev", "plant", "meter", "m1", "power", null, middle, null, 0, null)));
		assertEquals(Arrays.asList(map("kw", "3", "v", "233")),
				values(history.getHistory("dev", "plant", "meter", "m1", "power", null, null, middle, 0, null)));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void datePartQueryKeepsOnlyEntriesInsideItsRange() throws Exception {
		live.addRecord("dev", "plant", "meter", "m2", "power", map("kw", "5"));
		long now = System.currentTimeMillis();
		Date hourBefore = new Date(now - 3600000L);
		Date hourAfter = new Date(now + 3600000L);
		Date dayBefore = new Date(now - 86400000L);
		Date dayAfter = new Date(now + 86400000L);

		// Each Date is paired with a DateFormat.Field that sets how fine the bound is. A record
		// made just now lies between an hour before and an hour after.
		assertEquals(Arrays.asList(map("kw", "5")), values(history.getHistory("dev", "plant", "meter", "m2", "power",
				null, 10, hourBefore, DateFormat.Field.MINUTE, hourAfter, DateFormat.Field.HOUR0)));
		// A start a day ahead finds nothing, and a range from a day back to a day back holds no
		// record made now.
		assertTrue(history.getHistory("dev", "plant", "meter", "m2", "power", null, 10, dayAfter,
				DateFormat.Field.DAY_OF_MONTH, null, null).getHistoryMap().isEmpty());
		assertTrue(history.getHistory("dev", "plant", "meter", "m2", "power", null, 10, dayBefore,
				DateFormat.Field.MONTH, dayBefore, DateFormat.Field.DAY_OF_MONTH).getHistoryMap().isEmpty());
	}

	@Test
	public void publishedValuesShowInLiveAndHistory() throws Exception {
		assertEquals("ok", new PublishAPI(url, "dev", "key").publish("dev", "plant", "door", "d1", "state",
				map("open", "yes & wide")).getStatus());

		assertEquals(Arrays.asList(map("open", "yes & wide")), live.getLive("dev", "plant", "door", "d1").getSensorMap().get("state"));
		assertEquals(Arrays.asList(map("open", "yes & wide")), values(history.getHistory("dev", "plant", "door", "d1", "state")));
	}

	@Test
	public void realtimeEventsAreCountedPerChannel() throws Exception {
		RealtimeAPI api = new RealtimeAPI(url, "dev", "key");

		// The message counts the events on that channel so far: the first "alarms" gives 1 and the
		// second gives 2, with or without a company and project.
		assertEquals("1", api.postRealtimeEvent("alarms", map("level", "high")).getMessage());
		assertEquals("2", api.postRealtimeEvent("dev", "plant", "pump", null, "alarms", new HashMap<>(map("level", "low"))).getMessage());
		assertEquals("1", api.postRealtimeEvent("dev", "plant", null, null, "status", new HashMap<>(map("up", "1")),
				"http://localhost/hook").getMessage());

		// the stand-in prints each event as it logs it
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			api.postRealtimeEvent("notes", map("text", "fire & smoke"));
		}
		finally {
			// This runs in finally, so System.out is put back even when the post throws.
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("REALTIME notes {text=fire & smoke}"));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void failedRequestsThrow() throws Exception {
		// The server is stopped right after its URL is read, so nothing answers there and each
		// call below is expected to throw.
		StandInServer down = StandInServer.http(0);
		String gone = down.url();
		down.stop();
		HistoryAPI lost = new HistoryAPI(gone, "dev", "key");

		assertThrows(APIException.class, () -> new LiveAPI(gone, "dev", "key").getLive("dev", "plant", "pump", "p1"));
		assertThrows(APIException.class, () -> lost.getHistory("dev", "plant", "meter", "m1", "power"));
		assertThrows(APIException.class, () -> lost.getHistory("dev", "plant", "meter", "m1", "power", 2018, 1, 0, 0, 0,
				0, 0, 0, 0, 0, null, 0));
		assertThrows(APIException.class, () -> new MetadataAPI(gone, "meta", "key").getMetadata("meta", null, null, null));
	}

	@Test
	public void projectDevicesArePagedById() throws Exception {
		project("dev", "fleet", "ops@dev.com");
		for (String truck : new String[] { "t1", "t2", "t3" }) {
			live.addRecord("dev", "fleet", "truck", truck, "gps", map("lat", "59"));
		}
		ProjectAPI api = new ProjectAPI(url, "dev", "key");

		// Paging 2 at a time over 3 trucks, the first page holds 2 devices and the page after
		// getLastDeviceId holds the third, giving 3 in all with no overlap.
		CompanyProjectDevice first = api.getCompanyProjectDevice("dev", "fleet", 2, null);
		CompanyProjectDevice second = api.getCompanyProjectDevice("dev", "fleet", 2, first.getLastDeviceId());
		assertEquals(2, first.getDevices().size());
		assertEquals(1, second.getDevices().size());
		Map<String, DeviceInfo> all = new HashMap<>(first.getDevices());
		all.putAll(second.getDevices());
		assertEquals(3, all.size());
		for (Map.Entry<String, DeviceInfo> device : all.entrySet()) {
			DeviceInfo info = device.getValue();
			assertEquals("truck", info.getNamespace().getTag());
			assertEquals(device.getKey(), info.getDeviceId());
			// Each device id is the upper-case MD5 hex of company/project/tag/asset.
			assertEquals(DigestUtils.md5Hex("dev/fleet/truck/" + info.getAsset()).toUpperCase(), device.getKey());
		}

		String moved = first.getLastDeviceId();
		// Removing a device from fleet and adding it to plant moves it, which leaves 2 devices in
		// fleet.
		assertEquals("ok", api.removeCompanyProjectDevice("dev", "fleet", moved, "ops@dev.com").getStatus());
		assertEquals("ok", api.addCompanyProjectDevice("dev", "plant", moved).getStatus());
		assertEquals(2, api.getCompanyProjectDevice("dev", "fleet").getDevices().size());
		assertTrue(api.getCompanyProjectDevice("dev", "plant").getDevices().containsKey(moved));
	}
}
