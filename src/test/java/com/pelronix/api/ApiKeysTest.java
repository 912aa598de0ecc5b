/*
 * Checks that a key made by ApiKeyAPI.addNewApiKey logs in to its company, that URL and MQTT topic
 * permissions on the key are added, listed and removed, and that InternalAPI grants show up on the
 * key. newKey sets up a company and returns the new key, which the later calls pass as their api
 * key.
 */
package com.pelronix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelronix.api.models.user.ApiKeys;

import java.util.Map;

import org.junit.Test;

public class ApiKeysTest extends StandInTest {

	private static String newKey(String companyId, String email) throws Exception {
		company(companyId, email);
		return new ApiKeyAPI(url, companyId, "key").addNewApiKey(email, companyId).getMessage();
	}

	@Test
	public void newKeyLogsInToItsCompany() throws Exception {
		String key = newKey("keys", "kim@keys.com");

		ApiKeys keys = new ApiKeyAPI(url, "keys", key).getApiKeys();

		assertEquals("keys Inc", keys.getCompany().getFullname());
		// A fresh key has no URL permissions yet.
		assertTrue(keys.getApiUrl().isEmpty());
		assertEquals("kim@keys.com", new CompanyAPI(url, "keys", key).getCompany("keys").getApiKeys().get(key));
		assertTrue(new UserAPI(url, "keys", key).getUser("kim@keys.com").getApiKeys().containsKey(key));
		assertEquals("error", new ApiKeyAPI(url, "keys", "no-such-key").getApiKeys().getStatus());
		// login() builds its URL on the versioned base and sends a GET of its own
		assertEquals("keys Inc", new PelronixAPI(url + "/v1/", "keys", key).login()
				.getAsJsonObject("company").get("fullname").getAsString());
	}

	@Test
	public void keyPermissionsAreAddedAndDeleted() throws Exception {
		String key = newKey("perm", "pat@perm.com");
		ApiKeyAPI api = new ApiKeyAPI(url, "perm", key);

		// The three booleans stand for GET, POST and DELETE, so true, false, true lists as "GET
		// DELETE" under the path company/project/type/name.
		api.addApiUrl(key, "perm", "pp", "LIVE", "pump", true, false, true);
		// A null project leaves the project out of the topic path, so "alerts" lists as
		// "perm/alerts", and the flags true, false give "sub".
		api.addMqttTopic(key, "perm", null, "alerts", true, false);

		ApiKeys keys = api.getApiKeys();
		assertEquals("GET DELETE", keys.getApiUrl().get("perm/pp/LIVE/pump"));
		assertEquals("sub", keys.getMqttTopic().get("perm/alerts"));

		assertEquals("ok", api.deleteApiUrl(key, "perm", "pp", "LIVE/pump").getStatus());
		assertEquals("ok", api.deleteMqttTopic(key, "perm", null, "alerts").getStatus());
		keys = api.getApiKeys();
		assertTrue(keys.getApiUrl().isEmpty());
		assertTrue(keys.getMqttTopic().isEmpty());
		// Deleting a topic that is already gone gives "error".
		assertEquals("error", api.deleteMqttTopic(key, "perm", null, "alerts").getStatus());

		// MQTT wildcards such as + and a ? in a name pass into the topic key unchanged.
		api.addMqttTopic(key, "perm", null, "sensors/+/temp", true, true);
		assertEquals("sub pub", api.getApiKeys().getMqttTopic().get("perm/sensors/+/temp"));
		api.addMqttTopic(key, "perm", null, "help?", false, true);
		assertEquals("ok", api.deleteMqttTopic(key, "perm", null, "help?").getStatus());
	}

	@Test
	public void internalGrantsReachTheKey() throws Exception {
		String key = newKey("parent", "pia@parent.com");
		company("child", "chad@child.com");
		project("parent", "pp1", "pia@parent.com");
		InternalAPI api = new InternalAPI(url, "parent", key);

		assertEquals("ok", api.addSubCompanyToParentCompany("parent", "child").getStatus());
		assertEquals("error", api.addSubCompanyToParentCompany("parent", "no-such-company").getStatus());
		assertEquals("ok", api.addCompanyAdminAcl(key, "child").getStatus());
		assertEquals("ok", api.addProjectAccessAcl("guest@parent.com", key, "parent", "pp1", true).getStatus());

		Map<String, String> urls = new ApiKeyAPI(url, "parent", key).getApiKeys().getApiUrl();
		assertEquals("GET POST DELETE", urls.get("child/*"));
		assertEquals("GET", urls.get("parent/pp1/*"));
		assertEquals("readOnly", new ProjectAPI(url, "parent", key).getCompanyProject("parent", "pp1").getUsers()
				.get("guest@parent.com"));
	}
}
