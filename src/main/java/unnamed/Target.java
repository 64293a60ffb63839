package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A job for the shape builder: the items to fit shapes to, the settings of the document and how
 * to name the result.
 */
public class Target {

	public List<Object> items = new ArrayList<>();
	public ElementSettings settings;
	public Object definition;
	public String label;
}
