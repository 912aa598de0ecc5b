package com.pelronix.api;

import com.pelronix.api.exception.APIException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/**
 * Starts the stand-in back end on a free port for the tests of a class.
 */
public abstract class StandInTest {

	protected static StandInServer server;
	protected static String url;

	@BeforeClass
	public static void startStandIn() throws IOException {
		server = StandInServer.http(0);
		url = server.url();
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop();
	}

	/**
	 * Makes a company whose first user is email.
	 */
	protected static void company(String companyId, String email) throws APIException {
		new CompanyAPI(url, companyId, "key").addNewCompany(email, companyId, companyId + " Inc", companyId);
	}

	protected static void project(String companyId, String projectId, String email) throws APIException {
		new ProjectAPI(url, companyId, "key").addCompanyProject(companyId, projectId, projectId + " name",
				projectId + " description", email);
	}

	/**
	 * An ordered map of the given keys and values.
	 */
	protected static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
