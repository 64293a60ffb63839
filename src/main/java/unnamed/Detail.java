package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A numbered, named list of rows ({@link Element4}) of a project: a layer or a route. */
public class Detail {

	private final Project project;
	private final int number;
	private String name;
	public final List<Element4> elements = new ArrayList<>();

	public Detail(Project project, int number, String name) {
		this.project = project;
		this.number = number;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Element4> getElements() {
		return this.elements;
	}

	public void addElement(Element4 element) {
		this.elements.add(element);
	}

	public boolean remove(Element4 element) {
		return this.elements.remove(element);
	}

	/** Stores the detail in its project: adds it when it is not there yet. */
	public void save() {
		if (this.project != null && !this.project.getLayers().contains(this)) {
			this.project.addLayer(this);
		}
	}

	@Override
	public String toString() {
		return this.name;
	}
}
