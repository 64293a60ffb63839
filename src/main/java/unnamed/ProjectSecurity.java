package unnamed;

import java.util.List;

/** Who may open a project: the environments (catalogue keys) it is open to, and the roles it gives. */
public class ProjectSecurity {

	private final List<String> environments;
	private final List<String> roles;

	/** @param environments the environments that may open the project; none means every one */
	public ProjectSecurity(List<String> environments, List<String> roles) {
		this.environments = environments;
		this.roles = roles;
	}

	public boolean allows(String environment) {
		return environments.isEmpty() || environments.contains(environment);
	}

	public List<String> getRoles() {
		return roles;
	}
}
