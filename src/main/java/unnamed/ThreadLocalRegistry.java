/*
 * Gives each thread its own lazily created instance from a factory, and keeps a shared list of
 * every instance created on any thread.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class ThreadLocalRegistry<T> {

	@NonNull
	protected final ThreadLocal<T> local;
	@NonNull
	protected final List<T> instances = new CopyOnWriteArrayList<>();
	ThreadLocalRegistry(Supplier<? extends T> factory) {
		final Supplier<? extends T> finalFactory = Objects.requireNonNull(factory);
		// Runs on each thread's first current() call, which registers that thread's instance.
		local = ThreadLocal.withInitial(() -> {
			final T instance = finalFactory.get();
			instances.add(instance);
			return instance;
		});

	}
	public T current() {
		return local.get();
	}

	@NonNull
	public List<T> getInstances() {
		return instances;
	}
}
