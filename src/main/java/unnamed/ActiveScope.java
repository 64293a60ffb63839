package unnamed;

public final class ActiveScope implements AutoCloseable {
        final RunState owner;

        public ActiveScope(RunState owner) {
            this.owner = owner;
        }

        // AutoCloseable form, so it can be used in a try-with-resources block.
        @Override public void close() {
            owner.active.set(false);
        }
    }
