/*
 * Checks Criteria and RuleMappings on their own, with no server. evaluate builds a Criteria from
 * an operator and a bound, then tests one sensor value against it. Number operators compare as
 * decimals and throw NumberFormatException on text, CONTAINS tests for a substring, and an unknown
 * operator gives false.
 */
package com.pelronix.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelronix.api.models.rulesengine.Criteria;
import com.pelronix.api.models.rulesengine.RuleMappings;

import org.junit.Test;

public class RulesTest {

	private static boolean evaluate(String operator, String value, String sensorValue) {
		Criteria criteria = new Criteria();
		criteria.setOperator(operator);
		criteria.setValue(value);
		return criteria.evaluateCriteria(sensorValue);
	}

	@Test
	public void operatorsHoldOnlyOnTheirSideOfTheBound() {
		assertTrue(evaluate("EQ", "50", "50"));
		assertFalse(evaluate("EQ", "50", "51"));
		assertTrue(evaluate("NEQ", "50", "51"));
		assertFalse(evaluate("NEQ", "50", "50"));
		assertTrue(evaluate("GT", "50", "51"));
		assertFalse(evaluate("GT", "50", "50"));
		assertTrue(evaluate("GTE", "50", "50"));
		assertFalse(evaluate("GTE", "50", "49"));
		assertTrue(evaluate("LT", "50", "49"));
		assertFalse(evaluate("LT", "50", "50"));
		assertTrue(evaluate("LTE", "50", "50"));
		assertFalse(evaluate("LTE", "50", "51"));
		// Decimals compare by value: 10.8 is above 10.75, and 59.91 is not below 59.9.
		assertTrue(evaluate("GT", "10.75", "10.8"));
		assertFalse(evaluate("LT", "59.9", "59.91"));
		assertTrue(evaluate("CONTAINS", "fix", "GPS fix"));
		assertFalse(evaluate("CONTAINS", "fix", "GPS lost"));
		assertTrue(evaluate("DOES NOT CONTAIN", "fix", "GPS lost"));
		assertFalse(evaluate("DOES NOT CONTAIN", "fix", "GPS fix"));
		assertFalse(evaluate("ABOUT", "50", "50"));
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumberUnderGreaterThanThrows() {
		evaluate("GT", "50", "warm");
	}

	@Test
	public void sensorSplitsIntoNameAndField() {
		Criteria criteria = new Criteria();
		// The sensor splits at the slash into name and field; with no slash, both are the whole
		// string.
		criteria.setSensor("GPS/longitude");
		assertEquals("GPS", criteria.getSensorName());
		assertEquals("longitude", criteria.getSensorField());
		criteria.setSensor("GPS");
		assertEquals("GPS", criteria.getSensorName());
		assertEquals("GPS", criteria.getSensorField());
	}

	@Test
	public void mappingsSplitTargetsAndCriteria() {
		RuleMappings mappings = new RuleMappings();
		// Targets split on && as well: "t1&&t2" gives two targets and "t1" gives one.
		mappings.setTarget("t1&&t2");
		mappings.setCriteria("a&&b");
		assertArrayEquals(new String[] { "t1", "t2" }, mappings.getTargets());
		assertArrayEquals(new String[] { "a", "b" }, mappings.getAndCriteria());
		// Only the joiner that is present gets split, and the other getter returns null: "a&&b"
		// fills the and list, while "a||b" fills the or list.
		assertNull(mappings.getOrCriteria());

		mappings.setTarget("t1");
		mappings.setCriteria("a||b");
		assertArrayEquals(new String[] { "t1" }, mappings.getTargets());
		assertArrayEquals(new String[] { "a", "b" }, mappings.getOrCriteria());
		assertNull(mappings.getAndCriteria());
	}
}
