package unnamed;

/**
 * What a path of names resolves to: the group reached and the element of that name in it (either may be null).
 */
public class PathMatch {

	public Bone bone;
	public Attachment attachment;
}
