package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import geometry.Point32;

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

	/** Stores the detail in its project as a layer: adds it when it is not there yet. */
	public void save() {
		if (this.project != null && !this.project.getLayers().contains(this)) {
			this.project.addLayer(this);
		}
	}

	/** Stores the detail in its project as a route: adds it when it is not there yet. */
	public void update() {
		if (this.project != null) {
			this.project.addRoute(this);
		}
	}

	/**
	 * Writes the detail as text: a line with its kind, number and name, then a line for each row (starting with a
	 * tab) with its index, position, angle, axis, amount and comment; {@link AppModel#load} reads it back.
	 */
	public void writeTo(OutputWriter writer, String kind) {
		writer.println(String.join("\t", kind, String.valueOf(this.number), this.name));
		for (Element4 element : this.elements) {
			Point32 p = element.getPosition();
			writer.println("\t" + String.join("\t", String.valueOf(element.getIndex()), String.valueOf(p.x),
					String.valueOf(p.y), String.valueOf(p.z), String.valueOf(element.getAngle()),
					Objects.toString(element.getAxis(), ""), String.valueOf(element.getAmount()),
					Objects.toString(element.getComment(), "")));
		}
	}

	@Override
	public String toString() {
		return this.name;
	}
}
