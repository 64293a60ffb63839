package graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/**
 * An image file read as a Java3D texture.
 */
public final class TextureImage {

	private final Texture texture;

	private TextureImage(Texture texture) {
		this.texture = texture;
	}

	/** Reads the texture file (resolved against the base folder); null when it can't be read. */
	public static TextureImage load(Path basePath, Path texturePath) {
		if (texturePath == null)
			return null;
		Path file = basePath.resolve(texturePath);
		if (!Files.isRegularFile(file))
			return null;
		try {
			BufferedImage image = ImageIO.read(file.toFile());
			if (image == null)
				return null;
			return new TextureImage(new TextureLoader(image, TextureLoader.GENERATE_MIPMAP).getTexture());
		} catch (IOException e) {
			return null;
		}
	}

	public Texture getTexture() {
		return texture;
	}
}
