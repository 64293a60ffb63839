/*
 * Tests of the application state singleton. One test saves a project and expects it to become the
 * active project, to be written to a file next to a registered document, and to hand the publish
 * folder on to that document. The other starts a render on the Swing event thread and stops it
 * from that same thread while waiting. Both tests use AppState.getInstance(), so each undoes what
 * it changed in a finally block and later tests see the singleton as before.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext3;
import unnamed.ElementSettings;

class AppStateTest {

	@TempDir
	Path dir;

	@Test
	void savedProjectIsWrittenBecomesActiveAndItsPublishFolderIsOffered() throws IOException {
		ElementSettings document = new ElementSettings();
		document.setPath(dir.resolve("site.xml"));
		AppContext3.getInstance().register(document);
		Project project = new Project();
		project.setTitle("Bridge");
		AppState state = AppState.getInstance();

		state.saveProjects(List.of(project), false);
		state.setPublishDirectory(dir.resolve("out"));
		try {
			assertSame(project, state.getActiveProject());
			// The project file's name is the title followed by AppState.PROJECT_FILE, in the
			// folder of the registered document's path. Its text holds the title as a key=value
			// pair.
			assertTrue(Files.readString(dir.resolve("Bridge" + AppState.PROJECT_FILE)).contains("title=Bridge"));
			assertEquals(dir.resolve("out").toString(), document.getPublishDirectory());
		} finally {
			state.setPublishDirectory(null);
		}
	}

	@Test
	void stopThatWaitsOnTheEventThreadLetsTheRunDrawItsViewAndEnd() {
		AppState state = AppState.getInstance();
		// This view's printAll throws, so the render cannot write a picture, and the test still
		// expects the run to end.
		JPanel view = new JPanel() {
			@Override
			public void printAll(Graphics g) {
				throw new IllegalStateException("no picture is written");
			}
		};
		try {
			// The whole run happens inside invokeAndWait, so stop(true, true, null) is called on
			// the event thread. The ten-second preemptive timeout fails the test if that waiting
			// stop blocks for good.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> SwingUtilities.invokeAndWait(() -> {
				state.render(Set.of(view));
				try {
					// The half-second pause lets the render get going before it is stopped.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				state.stop(true, true, null);
			}));
			assertFalse(state.isRunning());
		} finally {
			// reset returns the shared state to rest so later tests do not see this run.
			state.reset();
		}
	}
}
