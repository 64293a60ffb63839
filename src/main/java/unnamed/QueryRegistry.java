package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The views of all the application windows, which the recorder offers as profiles. */
final class QueryRegistry {
	private static final QueryRegistry INSTANCE = new QueryRegistry();

	private QueryRegistry() {
	}

	static QueryRegistry getInstance() {
		return INSTANCE;
	}

	List<Query> getQueries() {
		List<Query> queries = new ArrayList<>();
		AppContext2.forEachContext(context -> queries.addAll(context.getQueries()));
		return queries;
	}
}
