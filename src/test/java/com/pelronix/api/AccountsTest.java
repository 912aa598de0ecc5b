/*
 * Runs the company, user, project and session calls against the server at url and checks the
 * replies. Each test uses its own company id, so the tests can share one server without clashing.
 * Writes are checked by reading them back, often through another API class, as when a user added
 * with addNewUser must then show in getCompany. An unknown id is expected to come back as a reply
 * with status "error", not as an exception.
 */
package com.pelronix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelronix.api.models.StatusMessage;
import com.pelronix.api.models.company.Company;
import com.pelronix.api.models.project.CompanyProject;
import com.pelronix.api.models.user.User;

import java.util.Collections;

import org.junit.Test;

public class AccountsTest extends StandInTest {

	@Test
	public void companiesAreMadeWithAndWithoutId() throws Exception {
		CompanyAPI api = new CompanyAPI(url, "acme", "key");

		// The four-argument addNewCompany takes the id and echoes it as the message. The
		// three-argument form below leaves the id out, and the id the server made comes back as
		// the message, which the test then uses to read the company.
		StatusMessage given = api.addNewCompany("boss@acme.com", "acme", "Acme Corp", "Acme");
		String made = api.addNewCompany("owner@other.com", "Other Corp", "Other").getMessage();

		assertEquals("ok", given.getStatus());
		assertEquals("acme", given.getMessage());
		Company acme = api.getCompany("acme");
		assertEquals(Collections.singleton("boss@acme.com"), acme.getUsers().keySet());
		assertEquals("acme", acme.getCompanyId());
		assertNotNull(made);
		assertEquals(Collections.singleton("owner@other.com"), api.getCompany(made).getUsers().keySet());
		assertEquals("error", api.getCompany("no-such-company").getStatus());
	}

	@Test
	public void usersAreAddedReadAndDeletedInBothUrlSchemes() throws Exception {
		company("users", "admin@users.com");
		UserAPI api = new UserAPI(url, "users", "key");

		assertEquals("ok", api.addNewUser("ann@users.com", "users", "Ann", "Lee", "ann").getStatus());
		User ann = api.getUser("ann@users.com");
		assertEquals("Ann", ann.getInfo().getFirstname());
		assertEquals("users Inc", ann.getCompany().get("users").getFullname());
		// After setSkipCache(true) the read must still give the same screen name as the data
		// written.
		api.setSkipCache(true);
		assertEquals("ann", api.getUser("ann@users.com").getInfo().getScreenname());
		assertTrue(new CompanyAPI(url, "users", "key").getCompany("users").getUsers().containsKey("ann@users.com"));

		// deleteUser takes the company, the user and the acting admin. An email that is not the
		// company's admin is expected to get "error" and leave Ann in place.
		assertEquals("error", api.deleteUser("users", "ann@users.com", "stranger@users.com").getStatus());
		assertEquals("ok", api.deleteUser("users", "ann@users.com", "admin@users.com").getStatus());
		// After a company-scoped delete the user can still be read, but with an empty company map.
		assertTrue(api.getUser("ann@users.com").getCompany().isEmpty());

		// the key goes into the URL beside the adminEmail query
		UserAPI keyInUrl = new UserAPI(url, "key");
		// The two-argument constructor has no company id, and after this delete Ann cannot be read
		// at all, unlike after the company-scoped delete above.
		assertEquals("ok", keyInUrl.deleteUser("ann@users.com", "admin@users.com").getStatus());
		assertEquals("error", keyInUrl.getUser("ann@users.com").getStatus());
	}

	@Test
	public void projectsAreAddedReadAndRemoved() throws Exception {
		company("works", "owner@works.com");
		ProjectAPI api = new ProjectAPI(url, "works", "key");

		// A given project id is echoed as the message. The four-argument form returns a made id,
		// and the read below checks that the name keeps its ampersand.
		assertEquals("plant", api.addCompanyProject("works", "plant", "Plant", "Main plant", "owner@works.com").getMessage());
		String made = api.addCompanyProject("works", "Depot & Yard", "Spare parts", "owner@works.com").getMessage();

		CompanyProject plant = api.getCompanyProject("works", "plant");
		assertEquals("Plant", plant.getInfo().getName());
		assertEquals("Main plant", plant.getInfo().getDescription());
		assertEquals(Collections.singletonMap("owner@works.com", "readWrite"), plant.getUsers());
		assertEquals("Depot & Yard", api.getCompanyProject("works", made).getInfo().getName());
		// userCnt is a string: with only the owner it reads "1", seen from the company side and
		// from the user side alike.
		assertEquals("1", new CompanyAPI(url, "works", "key").getCompany("works").getProjects().get("plant").getUserCnt());
		assertEquals("1", new UserAPI(url, "works", "key").getUser("owner@works.com").getProjects().get(made).getUserCnt());

		assertEquals("ok", api.removeCompanyProject("works", "plant", "owner@works.com").getStatus());
		assertEquals("error", api.getCompanyProject("works", "plant").getStatus());
		assertEquals("error", api.getCompanyProject("no-such-company", made).getStatus());
	}

	@Test
	public void projectUsersAreGrantedReadAndRevoked() throws Exception {
		company("team", "lead@team.com");
		project("team", "tp", "lead@team.com");
		UserAPI api = new UserAPI(url, "team", "key");
		api.addNewUser("rita@team.com", "team", "Rita", "Ray", "rita");

		// The boolean true grants readOnly, while the three-argument form grants readWrite, as the
		// asserts below expect.
		api.addUserToProject("rita@team.com", "team", "tp", true);
		api.addUserToProject("will@team.com", "team", "tp");

		CompanyProject tp = new ProjectAPI(url, "team", "key").getCompanyProject("team", "tp");
		assertEquals("readOnly", tp.getUsers().get("rita@team.com"));
		assertEquals("readWrite", tp.getUsers().get("will@team.com"));
		User rita = api.getCompanyProjectUser("team", "tp", "rita@team.com");
		assertEquals("Rita", rita.getInfo().getFirstname());
		// The count is 3: the lead from project(), plus Rita and Will.
		assertEquals("3", rita.getProjects().get("tp").getUserCnt());

		assertEquals("ok", api.removeProjectUser("team", "tp", "rita@team.com").getStatus());
		assertEquals("error", api.getCompanyProjectUser("team", "tp", "rita@team.com").getStatus());
	}

	@Test
	public void sessionFindsItsUser() throws Exception {
		company("sess", "sam@sess.com");

		// postSession ties session id s-123 to the user, and getUserFromSession finds the user
		// only with that session id.
		assertEquals("ok", new LookupAPI(url, "sess", "key").postSession("sam@sess.com", "s-123").getStatus());

		UserAPI api = new UserAPI(url, "sess", "key");
		assertTrue(api.getUserFromSession("sam@sess.com", "s-123").getCompany().containsKey("sess"));
		assertEquals("error", api.getUserFromSession("sam@sess.com", "s-999").getStatus());
	}
}
