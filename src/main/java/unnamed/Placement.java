package unnamed;

/**
 * A rectangle to be packed into an atlas, with the item it stands for; the packer sets its
 * position.
 */
public class Placement {
	public int x;
	public int y;
	public final int width;
	public final int height;
	public final Object item;

	public Placement(int x, int y, int width, int height, Object item) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.item = item;
	}
}
