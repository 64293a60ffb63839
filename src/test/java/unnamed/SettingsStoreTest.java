package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.prefs.BackingStoreException;

import javax.swing.ToolTipManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import config.Category;
import settings.Option;

/** The build's preferences live under target/prefs (see the surefire argLine); each test takes out what it wrote. */
class SettingsStoreTest {

	private final java.util.prefs.Preferences store = Preferences.getStore();
	private Set<String> keptKeys;

	@BeforeEach
	void rememberKeys() throws BackingStoreException {
		keptKeys = Set.of(store.keys());
	}

	@AfterEach
	void dropWrittenKeys() throws BackingStoreException {
		for (String key : store.keys()) {
			if (!keptKeys.contains(key)) {
				store.remove(key);
			}
		}
		ToolTipManager.sharedInstance().setEnabled(true);
	}

	@Test
	void defaultBindingsDifferSoTheyCanBeSaved() {
		List<Option> options = new ArrayList<>(ModeSettings.getOptions());
		options.addAll(SpeedSettings.getOptions());
		options.addAll(PhaseSettings.getOptions());
		List<Integer> selections = new ArrayList<>();
		for (Option option : options) {
			Category binding = (Category) option.getSettings().get(0);
			assertFalse(binding.isFirstEnabled() || binding.isSecondEnabled() || binding.isThirdEnabled()
					|| binding.isFourthEnabled());
			assertFalse(selections.contains(binding.getSelection()));
			selections.add(binding.getSelection());
		}
		assertEquals(6, selections.size());
	}

	@Test
	void boundInputComesBackFromItsNode() throws BackingStoreException {
		java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node("test-" + UUID.randomUUID());
		try {
			settings.Preferences binding = new settings.Preferences(node, 2);
			binding.setSelection(5, true, true);
			binding.setThirdEnabled(true);
			settings.Preferences again = new settings.Preferences(node, 2);
			assertEquals(5, again.getSelection());
			assertTrue(again.isThirdEnabled());
		} finally {
			node.removeNode();
		}
	}

	@Test
	void savedPreferencesAreReadBackUnderTheirOwnNames() {
		int limit = ModeSettings.getLimit();
		Preferences.getInstance().setShowTooltips(false);
		PathSanitizer.store(17.0);
		ModeSettings.setLimit(-7);
		PathSanitizer.storeInt((int) SpeedSettings.getSpeedLimit());
		ModeSettings.setLimit(limit);
		SpeedSettings.setPulse(0.5);
		PathSanitizer.store(1);
		PathSanitizer.storeSecondaryState(true);
		InstallContext.setInterfaceMode(AppController.MODE_EXPERT);

		AppController controller = new AppController(null, null);
		assertFalse(PathSanitizer.getInstance().isShowTooltips());
		assertEquals(17, PathSanitizer.getDefaultSpeed());
		assertEquals(-7, PathSanitizer.getDefaultLimit());
		assertEquals(0.5, PathSanitizer.getDefaultPulse());
		assertEquals(1, controller.getDockMode());
		assertTrue(controller.secondaryState);
		assertFalse(controller.primaryState);
		assertTrue(controller.isAdvanced());
		controller.setMainState(true);
		assertTrue(controller.primaryState);
	}

	@Test
	void aListReadUnderAKeyHoldingTextIsKeptThere() {
		// as ConfigLoader2's paths: its defaults put a text under the key, addPath adds to the list read there
		ActionLog settings = new ActionLog();
		settings.put("paths", "]");
		settings.getList("paths", Path.class).add(Path.of("scan"));
		assertEquals(List.of(Path.of("scan")), settings.getList("paths", Path.class));
	}
}
