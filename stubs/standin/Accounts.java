/*
 * Part of the stand-in back end (see StandInServer): companies, users, projects and their members,
 * sessions, API keys and their permissions, held in memory.
 */
package standin;

import com.pelronix.api.models.company.Company;
import com.pelronix.api.models.company.CompanySummary;
import com.pelronix.api.models.project.CompanyProject;
import com.pelronix.api.models.project.ProjectInfo;
import com.pelronix.api.models.project.ProjectSummary;
import com.pelronix.api.models.user.ApiKeys;
import com.pelronix.api.models.user.User;
import com.pelronix.api.models.user.UserInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Holds companies, users, projects, API keys and sessions in maps, and binds each "METHOD TYPE"
 * route to a handler that reads ids from path segments through at and fields through need. Lookups
 * go through Fail.found or project, so an unknown id answers 404, while writes create a missing
 * user record through computeIfAbsent. DeviceData shares the project records through project and
 * projectNames, adding device ids to their sorted sets. Replies such as Company, User and
 * ProjectSummary are built anew from these records on each call.
 */
class Accounts {

	private static class CompanyRecord {
		final CompanySummary summary = new CompanySummary();
		final Set<String> users = new LinkedHashSet<>();
		String parent;
	}

	static class ProjectRecord {
		final String company;
		final ProjectInfo info = new ProjectInfo();
		/**
		 * email: read-only
		 */
		final Map<String, Boolean> users = new LinkedHashMap<>();
		final TreeSet<String> devices = new TreeSet<>();

		ProjectRecord(String company) {
			this.company = company;
		}
	}

	private static class KeyRecord {
		final String email;
		final String company;
		final Map<String, String> apiUrl = new TreeMap<>();
		final Map<String, String> mqttTopic = new TreeMap<>();

		KeyRecord(String email, String company) {
			this.email = email;
			this.company = company;
		}
	}

	private final Map<String, CompanyRecord> companies = new LinkedHashMap<>();
	private final Map<String, UserInfo> users = new LinkedHashMap<>();
	/**
	 * Keyed by project id.
	 */
	private final Map<String, ProjectRecord> projects = new LinkedHashMap<>();
	private final Map<String, KeyRecord> keys = new LinkedHashMap<>();
	/**
	 * session: email
	 */
	private final Map<String, String> sessions = new HashMap<>();

	void register(Map<String, StandInServer.Handler> routes) {
		routes.put("POST COMPANY", this::addCompany);
		routes.put("GET COMPANY", r -> company(r.at(0)));
		routes.put("POST USER", r -> {
			CompanyRecord company = companyRecord(r.at(0));
			String email = r.need("email");
			UserInfo info = users.computeIfAbsent(email, e -> new UserInfo());
			info.setFirstname(r.need("firstname"));
			info.setLastname(r.need("lastname"));
			info.setScreenname(r.need("screenname"));
			company.users.add(email);
			return StandInServer.ok(email);
		});
		routes.put("GET USER", r -> user(r.at(0)));
		routes.put("DELETE USER", this::deleteUser);
		routes.put("POST COMPANYPROJECT", r -> {
			companyRecord(r.at(0));
			String email = r.need("email");
			String name = r.need("name");
			String description = r.need("description");
			String id = givenOrNewId(r, "projectId");
			ProjectRecord project = projects.computeIfAbsent(id, k -> new ProjectRecord(r.path.get(0)));
			project.info.setName(name);
			project.info.setDescription(description);
			grant(project, email, false);
			return StandInServer.ok(id);
		});
		routes.put("GET COMPANYPROJECT", r -> companyProject(project(r.at(0), r.at(1))));
		routes.put("DELETE COMPANYPROJECT", r -> {
			project(r.at(0), r.at(1));
			projects.remove(r.at(1));
			return StandInServer.ok(r.at(1));
		});
		routes.put("POST COMPANYPROJECTUSER", r -> {
			String email = r.need("email");
			grant(project(r.at(0), r.at(1)), email, Boolean.parseBoolean(r.need("readOnly")));
			return StandInServer.ok(email);
		});
		routes.put("GET COMPANYPROJECTUSER", r -> user(member(r)));
		routes.put("DELETE COMPANYPROJECTUSER", r -> {
			project(r.at(0), r.at(1)).users.remove(member(r));
			return StandInServer.ok(r.at(2));
		});
		routes.put("POST LOOKUP", r -> {
			if (!r.at(0).equals("sessions")) {
				throw Fail.notFound("lookup " + r.at(0));
			}
			sessions.put(r.need("name"), r.need("value"));
			return StandInServer.ok(r.need("name"));
		});
		routes.put("GET SESSIONBYUSER", r -> {
			if (!r.at(1).equals(sessions.get(r.at(0)))) {
				throw Fail.notFound("session " + r.at(0) + " of " + r.at(1));
			}
			return user(r.at(1));
		});
		routes.put("POST APIKEY", r -> {
			String email = r.need("email");
			String company = r.need("companyId");
			companyRecord(company);
			userInfo(email);
			String key = UUID.randomUUID().toString();
			keys.put(key, new KeyRecord(email, company));
			return StandInServer.ok(key);
		});
		routes.put("DELETE APIKEY", r -> {
			KeyRecord key = key(r.need("apiKey"));
			String acl = r.need("acl");
			Map<String, String> entries = acl.equals("ApiUrl") ? key.apiUrl
					: acl.equals("MqttTopic") ? key.mqttTopic : null;
			if (entries == null) {
				throw new Fail(400, "no acl " + acl);
			}
			String entry = String.join("/", r.path) + "/" + r.need("namespace");
			if (entries.remove(entry) == null) {
				throw Fail.notFound(acl + " " + entry);
			}
			return StandInServer.ok(entry);
		});
		routes.put("GET LOGIN", r -> {
			KeyRecord key = keys.get(r.key);
			if (key == null) {
				throw new Fail(401, "unknown key");
			}
			return apiKeys(key);
		});
		routes.put("POST APIKEYURL", r -> {
			String path = r.form.get("path");
			String entry = String.join("/", r.path) + "/" + r.need("call")
					+ (path == null || path.isEmpty() ? "" : "/" + path);
			key(r.need("apiKey")).apiUrl.put(entry, granted(r, "get", "post", "delete").toUpperCase());
			return StandInServer.ok(entry);
		});
		routes.put("POST APIKEYTOPIC", r -> {
			String entry = String.join("/", r.path) + "/" + r.need("topic");
			key(r.need("apiKey")).mqttTopic.put(entry, granted(r, "sub", "pub"));
			return StandInServer.ok(entry);
		});
		routes.put("POST INTERNAL", this::internal);
	}

	private Object addCompany(Request r) throws Fail {
		String email = r.need("email");
		String fullname = r.need("fullname");
		String name = r.need("name");
		String id = givenOrNewId(r, "companyId");
		CompanyRecord company = companies.computeIfAbsent(id, k -> new CompanyRecord());
		company.summary.setFullname(fullname);
		company.summary.setName(name);
		users.computeIfAbsent(email, e -> new UserInfo());
		company.users.add(email);
		return StandInServer.ok(id);
	}

	/**
	 * Removes the user from the company given before its email, or everywhere.
	 */
	private Object deleteUser(Request r) throws Fail {
		String admin = r.query.get("adminEmail");
		if (admin == null || !users.containsKey(admin)) {
			throw new Fail(403, "adminEmail is no known user");
		}
		// The last path segment is the email; with a company segment before it, only that company
		// and its projects lose the user, else every company and project does and the user record
		// is dropped as well.
		String email = r.at(r.path.size() - 1);
		String company = r.path.size() > 1 ? r.at(0) : null;
		userInfo(email);
		if (company != null && !companyRecord(company).users.contains(email)) {
			throw Fail.notFound("user " + email + " of " + company);
		}
		companies.forEach((id, record) -> {
			if (company == null || id.equals(company)) {
				record.users.remove(email);
			}
		});
		for (ProjectRecord project : projects.values()) {
			if (company == null || project.company.equals(company)) {
				project.users.remove(email);
			}
		}
		if (company == null) {
			users.remove(email);
		}
		return StandInServer.ok(email);
	}

	private Object internal(Request r) throws Fail {
		switch (r.at(0)) {
		case "subCompany":
			companyRecord(r.at(1));
			companyRecord(r.need("subCompId")).parent = r.at(1);
			return StandInServer.ok(r.need("subCompId"));
		case "companyAdminAcl":
			companyRecord(r.at(2));
			key(r.at(1)).apiUrl.put(r.at(2) + "/*", "GET POST DELETE");
			return StandInServer.ok(r.at(2) + "/*");
		case "projectAccessAcl":
			ProjectRecord project = project(r.at(2), r.at(3));
			boolean readOnly = Boolean.parseBoolean(r.need("readOnly"));
			String entry = r.at(2) + "/" + r.at(3) + "/*";
			key(r.at(1)).apiUrl.put(entry, readOnly ? "GET" : "GET POST DELETE");
			if (r.form.containsKey("email")) {
				grant(project, r.form.get("email"), readOnly);
			}
			return StandInServer.ok(entry);
		default:
			throw Fail.notFound("internal call " + r.at(0));
		}
	}

	/**
	 * The id given in the form field name, else a new one.
	 */
	private static String givenOrNewId(Request r, String name) {
		return r.form.containsKey(name) ? r.form.get(name) : UUID.randomUUID().toString();
	}

	/**
	 * Names of the true flags among names, joined by spaces: "sub pub".
	 */
	private static String granted(Request r, String... names) throws Fail {
		StringBuilder methods = new StringBuilder();
		for (String name : names) {
			if (Boolean.parseBoolean(r.need(name))) {
				methods.append(methods.length() == 0 ? "" : " ").append(name);
			}
		}
		return methods.toString();
	}

	private void grant(ProjectRecord project, String email, boolean readOnly) {
		users.computeIfAbsent(email, e -> new UserInfo());
		project.users.put(email, readOnly);
	}

	private CompanyRecord companyRecord(String id) throws Fail {
		return Fail.found(companies, id, "company");
	}

	private UserInfo userInfo(String email) throws Fail {
		return Fail.found(users, email, "user");
	}

	/**
	 * Projects are keyed by id alone, so an id held by another company answers 404 here.
	 */
	ProjectRecord project(String company, String id) throws Fail {
		ProjectRecord project = projects.get(id);
		if (project == null || !project.company.equals(company)) {
			throw Fail.notFound("project " + company + "/" + id);
		}
		return project;
	}

	private KeyRecord key(String key) throws Fail {
		return Fail.found(keys, key, "key");
	}

	/**
	 * The email of the member named after company/project; 404 if it is none.
	 */
	private String member(Request r) throws Fail {
		if (!project(r.at(0), r.at(1)).users.containsKey(r.at(2))) {
			throw Fail.notFound("member " + r.at(2));
		}
		return r.at(2);
	}

	/**
	 * id: name of each project that holds the device.
	 */
	Map<String, String> projectNames(String deviceId) {
		Map<String, String> names = new LinkedHashMap<>();
		projects.forEach((id, project) -> {
			if (project.devices.contains(deviceId)) {
				names.put(id, project.info.getName());
			}
		});
		return names;
	}

	private Company company(String id) throws Fail {
		CompanyRecord record = companyRecord(id);
		Company company = new Company();
		Map<String, UserInfo> members = new LinkedHashMap<>();
		for (String email : record.users) {
			members.put(email, users.get(email));
		}
		company.setUsers(members);
		company.setProjects(summaries(project -> project.company.equals(id)));
		Map<String, String> apiKeys = new LinkedHashMap<>();
		keys.forEach((key, owner) -> {
			if (owner.company.equals(id)) {
				apiKeys.put(key, owner.email);
			}
		});
		company.setApiKeys(apiKeys);
		return company;
	}

	private User user(String email) throws Fail {
		User user = new User();
		user.setInfo(userInfo(email));
		Map<String, CompanySummary> memberOf = new LinkedHashMap<>();
		companies.forEach((id, company) -> {
			if (company.users.contains(email)) {
				memberOf.put(id, company.summary);
			}
		});
		user.setCompany(memberOf);
		user.setProjects(summaries(project -> project.users.containsKey(email)));
		Map<String, ApiKeys> own = new LinkedHashMap<>();
		keys.forEach((key, record) -> {
			if (record.email.equals(email)) {
				own.put(key, apiKeys(record));
			}
		});
		user.setApiKeys(own);
		return user;
	}

	private Map<String, ProjectSummary> summaries(Predicate<ProjectRecord> which) {
		Map<String, ProjectSummary> summaries = new LinkedHashMap<>();
		projects.forEach((id, project) -> {
			if (which.test(project)) {
				ProjectSummary summary = new ProjectSummary();
				summary.setInfo(project.info);
				summary.setUserCnt(String.valueOf(project.users.size()));
				summary.setDeviceCnt(String.valueOf(project.devices.size()));
				summary.setCompany(project.company);
				summaries.put(id, summary);
			}
		});
		return summaries;
	}

	private static CompanyProject companyProject(ProjectRecord project) {
		CompanyProject reply = new CompanyProject();
		Map<String, String> members = new LinkedHashMap<>();
		project.users.forEach((email, readOnly) -> members.put(email, readOnly ? "readOnly" : "readWrite"));
		reply.setUsers(members);
		reply.setInfo(project.info);
		reply.setDeviceCnt(String.valueOf(project.devices.size()));
		reply.setCompany(project.company);
		return reply;
	}

	private ApiKeys apiKeys(KeyRecord key) {
		ApiKeys reply = new ApiKeys();
		reply.setCompany(companies.get(key.company).summary);
		reply.setApiUrl(key.apiUrl);
		reply.setMqttTopic(key.mqttTopic);
		return reply;
	}
}
