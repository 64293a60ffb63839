package f;

/** One element of a navigation panel, laid out by its size. */
public class Item {

	private int width;
	private int height;

	public Item(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}
}
