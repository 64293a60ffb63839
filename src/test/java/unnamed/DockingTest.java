package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

class DockingTest {

	@Test
	void titleFactoryKeepsEachListenerOnce() {
		DefaultTitleFactory factory = new DefaultTitleFactory();
		TargetListener listener = new AbstractTargetListener() {
		};
		factory.addListener(listener);
		factory.addListener(listener);
		assertArrayEquals(new TargetListener[] {listener}, factory.getListeners());
		factory.removeListener(listener);
		assertEquals(0, factory.getListeners().length);
	}

	@Test
	void placeholderStrategyNamesThePlaceholderOfAPlaceholderDockable() {
		Path path = new Path("document", "1");
		DockablePanel panel = new DockablePanel(null, path) {
		};
		DefaultPlaceholderStrategy strategy = new DefaultPlaceholderStrategy();
		assertSame(path, strategy.getPlaceholderFor(panel));
		assertNull(strategy.getPlaceholderFor(new DefaultDockable()));
		assertTrue(strategy.isValidPlaceholder(new Path("any")));
	}

	@Test
	void visitableHandsItselfToTheVisitor() {
		Object[] visited = new Object[1];
		AppContext2 visitor = new AppContext2() {
			@Override
			public void visit(Object item) {
				visited[0] = item;
			}
		};
		Visitable visitable = () -> null;
		visitable.accept(visitor);
		assertSame(visitable, visited[0]);
	}
}
