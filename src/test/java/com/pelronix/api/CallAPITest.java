/*
 * Checks that CallAPI, built from the url alone, lists at least the LIVE and METADATA call types.
 */
package com.pelronix.api;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class CallAPITest extends StandInTest {

	@Test
	public void availableCallsListTheServedTypes() throws Exception {
		List<String> calls = new CallAPI(url).getAvailableCalls();

		assertTrue(calls.contains("LIVE"));
		assertTrue(calls.contains("METADATA"));
	}
}
