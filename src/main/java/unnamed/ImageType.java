package unnamed;

/**
 * The kind of image a station or an image dialog works with: a virtual image, a point of
 * interest, an ultra-high-definition panorama or a panorama.
 */
public enum ImageType {
	VIRTUAL,
	POI,
	UHD,
	PANO
}
