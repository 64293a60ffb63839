package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import geometry.Vector4;

class EntryStoreTest {

	@Test
	void storeHoldsEntriesAndPropertiesMadeOnFirstPut() {
		EntryStore store = new EntryStore();
		assertNull(store.getProperty("k"));
		store.putProperty("k", 1);
		store.putProperty("k", 2);
		assertEquals(2, store.getProperty("k"));

		store.addEntry(new Vector4());
		assertEquals(1, store.size());
		store.clear();
		assertEquals(0, store.getEntries().size());
	}
}
