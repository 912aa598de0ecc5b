/*
 * Example caller of the library. Run it while the stand-in back end (stubs/) runs, with the
 * stand-in's URL as its argument: it makes a company and a project, posts a live record to a
 * device field and prints the live data and the history read back.
 */
package example;

import com.pelronix.api.CompanyAPI;
import com.pelronix.api.HistoryAPI;
import com.pelronix.api.LiveAPI;
import com.pelronix.api.ProjectAPI;
import com.pelronix.api.exception.APIException;
import com.pelronix.api.models.history.History;
import com.pelronix.api.models.live.Live;

import java.util.LinkedHashMap;
import java.util.Map;

public class LiveDataExample {

	public static void main(String[] args) throws APIException {
		String apiUrl = args[0];
		String companyId = "growers";
		String projectId = "greenhouse";
		String apiKey = "example-key";

		new CompanyAPI(apiUrl, companyId, apiKey).addNewCompany("grower@example.com", companyId, "Example Growers", "Growers");
		new ProjectAPI(apiUrl, companyId, apiKey).addCompanyProject(companyId, projectId, "Greenhouse",
				"Sensors of the greenhouse", "grower@example.com");

		Map<String, String> reading = new LinkedHashMap<>();
		reading.put("celsius", "24");
		reading.put("humidity", "61");
		LiveAPI liveApi = new LiveAPI(apiUrl, companyId, apiKey);
		liveApi.addRecord(companyId, projectId, "sensor", "north", "climate", reading);

		Live live = liveApi.getLive(companyId, projectId, "sensor", "north");
		System.out.println("Device " + live.getDeviceInfo().getDeviceId() + " at "
				+ live.getDeviceInfo().getNamespaceString() + " in projects " + live.getProjects());
		System.out.println("Live data: " + live.getSensorMap());

		History history = new HistoryAPI(apiUrl, companyId, apiKey).getHistory(companyId, projectId, "sensor", "north", "climate", 10);
		System.out.println("History: " + history.getHistoryMap());
	}
}
