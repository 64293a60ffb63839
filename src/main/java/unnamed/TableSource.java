package unnamed;

import java.util.List;

/**
 * Gives a table panel its item and the columns of its table (the properties shown).
 */
public interface TableSource {

	Item2 getItem();

	List<PropertyId> getColumns();
}
