/*
 * Checks that a project counts as changed only when a setter gets a value other than its current
 * one, and that clearChanges clears that flag while touch sets it without any new value.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProjectTest {

	@Test
	void onlyANewValueChangesTheProject() {
		Project project = new Project();
		project.setTitle("");
		project.setDemoMode(Camera.DISABLED);
		assertFalse(project.hasChanges());
		project.setTitle("Bridge");
		assertTrue(project.hasChanges());
		project.clearChanges();
		assertFalse(project.hasChanges());
		project.touch();
		assertTrue(project.hasChanges());
	}
}
