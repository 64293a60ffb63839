package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ThreadLocalRegistryTest {

	@Test
	void threadsFirstCallingCurrentTogetherAreAllRegistered() throws Exception {
		int threads = 2;
		ExecutorService pool = Executors.newFixedThreadPool(threads);
		try {
			for (int round = 0; round < 5000; round++) {
				AtomicInteger arrived = new AtomicInteger();
				ThreadLocalRegistry<Object> registry = new ThreadLocalRegistry<>(() -> {
					arrived.incrementAndGet();
					while (arrived.get() < threads) {
						Thread.onSpinWait();
					}
					return new Object();
				});
				List<Future<Object>> calls = new ArrayList<>();
				for (int i = 0; i < threads; i++) {
					calls.add(pool.submit(registry::current));
				}
				for (Future<Object> call : calls) {
					call.get();
				}
				assertEquals(threads, registry.getInstances().size(), "round " + round);
			}
		} finally {
			pool.shutdownNow();
		}
	}
}
