/*
 * Checks metadata written at the company level and three nested levels below it, and rule engine
 * data that RuleAPI reads from metadata stored under each model's API_NAME. Each level lists the
 * next level down in getSubLevels as a slash path, and the lowest level lists none. data wraps one
 * key and its fields into the map that addMetadata takes.
 */
package com.pelronix.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelronix.api.connection.StandardAPIConnection;
import com.pelronix.api.models.metadata.Metadata;
import com.pelronix.api.models.rulesengine.Criteria;
import com.pelronix.api.models.rulesengine.Rule;
import com.pelronix.api.models.rulesengine.RuleMappings;
import com.pelronix.api.models.rulesengine.Target;
import com.pelronix.api.models.rulesengine.TopicMapping;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class MetadataRulesTest extends StandInTest {

	private static Map<String, Map<String, String>> data(String key, Map<String, String> fields) {
		return Collections.singletonMap(key, fields);
	}

	@Test
	public void metadataLevelsAreWrittenReadAndDeleted() throws Exception {
		MetadataAPI api = new MetadataAPI(url, "meta", "key");
		api.addMetadata("meta", null, null, null, data("site", map("city", "Oslo")));
		api.addMetadata("meta", "farm", null, null, data("owner", map("name", "Kari")));
		api.addMetadata("meta", "farm", "pump", null, data("maker", map("name", "Flow")));
		api.addMetadata("meta", "farm", "pump", "a1", data("spec", map("kw", "5")));
		// A second write to the same key adds to it, so spec reads back as kw, then v.
		api.addMetadata("meta", "farm", "pump", "a1", data("spec", map("v", "230")));

		Metadata company = api.getMetadata("meta", null, null, null);
		assertEquals(Collections.singletonMap("farm", "meta/farm"), company.getSubLevels());
		assertEquals(Arrays.asList(map("city", "Oslo")), company.getDataMap().get("site"));
		Metadata farm = api.getMetadata("meta", "farm", null, null);
		assertEquals(Collections.singletonMap("pump", "meta/farm/pump"), farm.getSubLevels());
		assertEquals(Arrays.asList(map("name", "Kari")), farm.getDataMap().get("owner"));
		Metadata tag = api.getMetadata("meta", "farm", "pump", null);
		assertEquals(Collections.singletonMap("a1", "meta/farm/pump/a1"), tag.getSubLevels());
		assertEquals(Arrays.asList(map("name", "Flow")), tag.getDataMap().get("maker"));
		api.setSkipCache(true);
		Metadata asset = api.getMetadata("meta", "farm", "pump", "a1");
		// The lowest level has no sub levels, so getSubLevels is null rather than empty.
		assertNull(asset.getSubLevels());
		assertEquals(Arrays.asList(map("kw", "5"), map("v", "230")), asset.getDataMap().get("spec"));

		api.deleteFieldEntry("meta", "farm", "pump", "a1", "spec", "kw");
		assertEquals(Arrays.asList(map("v", "230")), api.getMetadata("meta", "farm", "pump", "a1").getDataMap().get("spec"));
		api.deleteField("meta", "farm", "pump", "a1", "spec");
		assertTrue(api.getMetadata("meta", "farm", "pump", "a1").getDataMap().isEmpty());
		// Deleting a field that is already gone gives "error".
		assertEquals("error", api.deleteField("meta", "farm", "pump", "a1", "spec").getStatus());
	}

	@Test
	public void rulesAreReadThroughBothConstructors() throws Exception {
		String key = "rules-key";
		MetadataAPI metadata = new MetadataAPI(url, "meta", key);
		// The three-argument addMetadata takes the key and a model's API_NAME, the same names that
		// RuleAPI reads from below.
		metadata.addMetadata(key, TopicMapping.API_NAME, data("sensors/temp", map("r1", "on", "r2", "off")));
		// The Criteria value "c1&&c2" splits on && into c1 and c2, though only c1 is written.
		metadata.addMetadata(key, RuleMappings.API_NAME, data("r1", map("Criteria", "c1&&c2", "Target", "t1", "TargetType", "email")));
		metadata.addMetadata(key, Criteria.API_NAME, data("c1", map("Operator", "GT", "Sensor", "SENSOR/temp", "Value", "50")));
		metadata.addMetadata(key, Target.API_NAME, data("t1", map("Type", "email", "Value", "ops@meta.com")));
		metadata.addMetadata(key, Rule.API_NAME, data("r1", map("Name", "Too hot", "Active", "true")));

		// Both constructors must give the same answers, including the one with an explicit
		// StandardAPIConnection and no company.
		for (RuleAPI api : new RuleAPI[] { new RuleAPI(new StandardAPIConnection(), url, key), new RuleAPI(url, "meta", key) }) {
			List<TopicMapping> topics = api.getTopicMappings();
			assertEquals(1, topics.size());
			assertEquals("sensors/temp", topics.get(0).getRuleTopic());
			assertEquals(1, topics.get(0).getRuleList().size());
			// Of r1=on and r2=off, only r1 is listed for the topic.
			assertEquals("r1", topics.get(0).getRuleList().get(0).getRuleId());
			assertArrayEquals(new String[] { "c1", "c2" }, api.getRuleMappings("r1").getAndCriteria());
			Criteria criteria = api.getRuleCriteria("c1");
			assertEquals("c1", criteria.getCriteriaId());
			// With operator GT and value 50, a reading of 51 passes.
			assertTrue(criteria.evaluateCriteria("51"));
			assertEquals("ops@meta.com", api.getTarget("t1").getValue());
			assertEquals("Too hot", api.getRule("r1").getName());
		}
	}
}
