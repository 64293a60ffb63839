/*
 * Holds one Java 3D appearance as plain fields: line width, point size, polygon settings,
 * transparency, four material colours, shininess, texture and lighting mode, each optional section
 * marked by a has-flag. Text of key/value lines fills it through the constructor and parseLines,
 * toLines/toText write it back, and createAppearance turns it into a live Appearance. For each
 * section, a non-empty label wins over the numeric values when written. The static parseAppearance
 * reads similar text but resolves each label against caller-supplied attribute maps, and
 * buildDescription produces that text for a selection state by picking map keys. The static lookup
 * table built at class load supplies every key, prefix and separator used in parsing and writing.
 */
package unnamed;

import annotation.MaybeNull;
import texture.TextureResource;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TexCoordGeneration;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

/**
 * The has-flags decide both which lines toLines writes and which attribute objects
 * createAppearance attaches, so a section absent from the flags is never emitted or applied.
 */
public class AppearanceSpec {

	/**
	 * Filled once in the static block below; methods refer to entries only by index, so the table
	 * order must stay fixed.
	 */
	private static final String[] strings;

	/**
	 * Same entry as strings[5], which parseLines and parseAppearance use to split each line into
	 * key and value.
	 */
	private static final String pairSeparator;
	/**
	 * The public constants and blankValues are all taken from the table after it is fully built,
	 * so their order relative to the decoding loop matters.
	 */
	public static final String blankKeyB;
	public static final String blankKeyC;
	public static final String blankKeyD;
	public static final String blankKeyE;
	public static final String blankKeyF;
	public static final String blankKeyG;
	public static final String blankKeyH;
	/**
	 * Seven table entries, each mapped to an empty string, built once at class load.
	 */
	private static final Map<String, String> blankValues;

	/*
	 * Decodes the string table: two packed sources of length-prefixed chunks,
	 * each character masked with the source's key and a seven-step rotating value.
	 */
	static {
		// Sized 61 because indices up to strings[60] are read later; each decoded chunk takes the
		// next slot via count.
		String[] table = new String[61];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Only the first chunk's length comes from this initial value; every later length is read
		// from the character just after the previous chunk.
		int chunkLength = '\003';
		int position = -1;
		int key = 4;
		boolean lastPack = false;
		for (;;) {
			// The pre-increment steps past the length character, so position -1 makes the first
			// chunk start at 0.
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask restarts at index 0 for every chunk and repeats with period 7, so chunk
				// boundaries change the result.
				switch (index % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 107;
					break;
				}
				// XOR with (key ^ mask) is its own inverse, so the same step both encodes and
				// restores a character.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded strings share one instance.
			table[count++] = new String(chars).intern();
			position += chunkLength;
			// More characters remain, so the one at position is the next chunk's length.
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// The first exhausted source switches to the second with a new key and initial length;
			// exhausting the second ends the loop.
			if (lastPack) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\002';
			position = -1;
			key = 83;
			lastPack = true;
		}
		strings = table;

		blankKeyD = strings[33];
		blankKeyF = strings[16];
		blankKeyG = strings[37];
		blankKeyH = strings[42];
		blankKeyE = strings[47];
		blankKeyB = strings[22];
		pairSeparator = strings[5];
		blankKeyC = strings[50];

		// Keys come from the table; the map is not changed after class load.
		blankValues = new HashMap<>();
		blankValues.put(strings[28], "");
		blankValues.put(strings[20], "");
		blankValues.put(strings[52], "");
		blankValues.put(strings[10], "");
		blankValues.put(strings[25], "");
		blankValues.put(strings[44], "");
		blankValues.put(strings[53], "");
	}

	public boolean isTextured() {
		return this.hasTexture;
	}

	public void setGenerateTexCoords(boolean value) {
		this.generateTexCoords = value;
	}

	public boolean isGenerateTexCoords() {
		return this.generateTexCoords;
	}

	/**
	 * Boxed into an Integer so that null can mean "unset", which createAppearance treats as
	 * lighting enabled.
	 */
	public void setLightingMode(int value) {
		this.lightingMode = Integer.valueOf(value);
	}

	public boolean hasLightingMode() {
		if (this.lightingMode != null) {
			return true;
		}
		return false;
	}

	/**
	 * Unboxing throws NullPointerException when no mode was set, so callers check hasLightingMode
	 * first.
	 */
	public int getLightingMode() {
		return this.lightingMode.intValue();
	}

	/**
	 * Marks the line section present; toLines then writes this label in place of the numeric width
	 * when it is non-empty.
	 */
	public void setLineLabel(String value) {
		this.hasLineWidth = true;

		this.lineLabel = value;
	}

	public void setPointLabel(String value) {
		this.hasPointSize = true;

		this.pointLabel = value;
	}

	public void setPolygonLabel(String value) {
		this.hasPolygon = true;

		this.polygonLabel = value;
	}

	public void setTransparencyLabel(String value) {
		this.hasTransparency = true;

		this.transparencyLabel = value;
	}

	/**
	 * A non-null tag makes toLines stop after the tag line, so the material colour line is not
	 * written.
	 */
	public void setTag(String value) {
		this.tag = value;
	}

	/**
	 * Despite its name this stores the texture label, not textureName, and sets the flag, so
	 * toLines writes the label line instead of the name and path pairs.
	 */
	public void setTextureName(String value) {
		this.hasTexture = true;

		this.textureLabel = value;
	}

	public AppearanceSpec() {
	}

	/**
	 * A null text or separator leaves every field at its default; String.split treats the
	 * separator as a regular expression.
	 */
	public AppearanceSpec(String text, boolean generateTexCoords, @MaybeNull Path basePath,
			String separator) {
		if ((text == null) || (separator == null)) {
			return;
		}
		parseArray(text.split(separator), generateTexCoords, basePath);
	}

	/**
	 * Returns before touching basePath when the list is empty; otherwise basePath is set first and
	 * may be replaced by a path field later in the text.
	 */
	private void parseLines(List<String> lines, boolean generateTexCoords,
			@MaybeNull Path basePath) {
		if (CommonUtils.isEmpty(lines)) {
			return;
		}
		this.basePath = basePath;
		for (String line : lines) {
			line = line.trim();
			// Lines that lack strings[34] are ignored without error.
			if ((line == null) || (!line.contains(strings[34]))) {
				continue;
			}
			String[] parts = line.split(strings[5]);

			// Exactly two parts are required, so a value that itself contains the separator causes
			// the whole line to be skipped.
			if (parts.length != 2) {
				continue;
			}
			String key = parts[0].trim();
			String value = parts[1].trim();
			String[] fields = value.split("");

			if ((fields == null) || (fields.length == 0)) {
				continue;
			}
			// keys are matched by hash code first, then by their text
			switch (key.hashCode()) {
			case 3373707:
				if (key.equals(strings[55])) {
					this.name = value;
				}
				break;
			case 76:
				if (key.equals("")) {
					this.hasLineWidth = true;
				}
				break;
			case 80:
				if (key.equals("")) {
					this.hasPointSize = true;
				}
				break;
			case 83:
				if (key.equals("")) {
					this.hasPolygon = true;
				}
				break;
			case 84:
				if (key.equals("")) {
					this.hasTransparency = true;
				}
				break;
			case 73:
				if (key.equals("") && generateTexCoords) {
					this.hasTexture = true;
				}
				break;
			}
			// a single plain field is a label, not a list of pairs
			if ((fields.length == 1) && (!fields[0].contains(""))) {
				String field1 = fields[0];
				switch (key.hashCode()) {
				case 76:
					if (key.equals("")) {
						this.lineLabel = field1;
					}
					break;
				case 80:
					if (key.equals("")) {
						this.pointLabel = field1;
					}
					break;
				case 83:
					if (key.equals("")) {
						this.polygonLabel = field1;
					}
					break;
				case 84:
					if (key.equals("")) {
						this.transparencyLabel = field1;
					}
					break;
				case 73:
					if (key.equals("") && generateTexCoords) {
						this.textureLabel = field1;
					}
					break;
				case 77:
					if (key.equals("")) {
						this.tag = field1;
					}
					break;
				}
				continue;
			}

			// Each field must split into exactly one key and one value; other fields are ignored.
			// Number parsing throws NumberFormatException out of the constructor on bad input.
			for (int i = 0; i < fields.length; i++) {
				String[] pair = fields[i].trim().split("");
				if ((pair == null) || (pair.length != 2)) {
					continue;
				}
				String fieldKey = pair[0].trim();
				String fieldValue = pair[1].trim();
				String[] colors;
				switch (fieldKey.hashCode()) {
				case 119:
					if (!fieldKey.equals("")) {
						break;
					}
					this.lineWidth = Float.parseFloat(fieldValue);
					break;
				case 115:
					if (!fieldKey.equals("")) {
						break;
					}
					this.pointSize = Float.parseFloat(fieldValue);
					break;
				case 3512:
					if (!fieldKey.equals(strings[54])) {
						break;
					}
					// Only the value 1 turns the flip on; any other integer turns it off.
					this.backFaceNormalFlip = (Integer.parseInt(fieldValue) == 1);

					break;
				case 99:
					if (!fieldKey.equals("")) {
						break;
					}
					this.cullFace = Integer.parseInt(fieldValue);
					break;
				case 109:
					if (!fieldKey.equals("")) {
						break;
					}
					this.polygonMode = Integer.parseInt(fieldValue);
					break;
				case 116:
					if (!fieldKey.equals("")) {
						break;
					}
					this.transparency = Float.parseFloat(fieldValue);
					break;
				case 97:
					if (!fieldKey.equals("")) {
						break;
					}
					// Colours need three space-separated integers from 0 to 255; any other count
					// skips this field, and out-of-range values make java.awt.Color throw
					// IllegalArgumentException.
					colors = fieldValue.split(" ");
					if ((colors == null) || (colors.length != 3)) {
						continue;
					}
					this.ambientColor = new Color(Integer.parseInt(
							colors[0].trim()), Integer.parseInt(
									colors[1].trim()), Integer.parseInt(colors[2]
											.trim()));

					break;

				case 100:
					if (!fieldKey.equals("")) {
						break;
					}
					colors = fieldValue.split(" ");
					if ((colors == null) || (colors.length != 3)) {
						continue;
					}
					this.diffuseColor = new Color(
							Integer.parseInt(colors[0].trim()), Integer
							.parseInt(colors[1].trim()), Integer
							.parseInt(colors[2].trim()));

					break;

				case 101:
					if (!fieldKey.equals("")) {
						break;
					}
					colors = fieldValue.split(" ");
					if ((colors == null) || (colors.length != 3)) {
						continue;
					}
					this.emissiveColor = new Color(Integer.parseInt(
							colors[0].trim()), Integer.parseInt(
									colors[1].trim()), Integer.parseInt(colors[2]
											.trim()));

					break;

				case 3677:
					if (!fieldKey.equals(strings[51])) {
						break;
					}
					colors = fieldValue.split(" ");
					if ((colors == null) || (colors.length != 3)) {
						continue;
					}
					this.specularColor = new Color(Integer.parseInt(
							colors[0].trim()), Integer.parseInt(
									colors[1].trim()), Integer.parseInt(colors[2]
											.trim()));

					break;

				case 3669:
					if (!fieldKey.equals(strings[6])) {
						break;
					}
					this.shininess = Float.parseFloat(fieldValue);
					break;
				case 3363:
					if (!fieldKey.equals(strings[43])) {
						break;
					}
					this.lightingMode = Integer.valueOf(Integer
							.parseInt(fieldValue));
					break;
				case 110:
					if (!fieldKey.equals("")) {
						break;
					}
					// Texture fields are ignored unless generateTexCoords was passed, and that
					// parameter is not stored; createAppearance reads the separate
					// generateTexCoords field set by setGenerateTexCoords.
					if (!generateTexCoords) {
						continue;
					}
					this.textureName = fieldValue;

					break;

				case 102:
					if (!fieldKey.equals("")) {
						break;
					}
					if (!generateTexCoords) {
						continue;
					}
					// A non-null basePath argument takes precedence over the path written in the
					// text.
					if (basePath != null) {
						this.basePath = basePath;
					} else {
						this.basePath = Paths.get(fieldValue, new String[0]);
					}

					break;

				case 3284:
					if (!fieldKey.equals(strings[59])) {
						break;
					}
					if (generateTexCoords) {
						this.texturePath = Paths.get(fieldValue, new String[0]);
					}

					break;

				}
			}
		}
	}

	/**
	 * Null or empty input leaves the object unchanged; Arrays.asList wraps the array without
	 * copying it.
	 */
	private void parseArray(String[] lines, boolean generateTexCoords,
			@MaybeNull Path basePath) {
		if (CommonUtils.isNullOrEmpty(lines)) {
			return;
		}
		List<String> lineList = Arrays.asList(lines);

		parseLines(lineList, generateTexCoords, basePath);
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Clearing the label makes toLines write the flip, cull and mode numbers instead of a label.
	 */
	public void setPolygon(boolean backFaceNormalFlip, int cullFace,
			int polygonMode) {
		this.hasPolygon = true;
		this.polygonLabel = null;

		this.backFaceNormalFlip = backFaceNormalFlip;
		this.cullFace = cullFace;
		this.polygonMode = polygonMode;
	}

	/**
	 * Clearing the label makes toLines write the numeric transparency instead.
	 */
	public void setTransparency(float transparency) {
		this.hasTransparency = true;
		this.transparencyLabel = null;

		this.transparency = transparency;
	}

	/**
	 * The float Color constructor takes components from 0 to 1 and rounds them to 8 bits, so 0.5F
	 * is stored as 128 and toLines later writes 128.
	 */
	public void setAmbientColor(float r, float g, float b) {
		this.ambientColor = new Color(r, g, b);
	}

	public void setDiffuseColor(float r, float g, float b) {
		this.diffuseColor = new Color(r, g, b);
	}

	public void setSpecularColor(float r, float g, float b) {
		this.specularColor = new Color(r, g, b);
	}

	public void setShininess(float value) {
		this.shininess = value;
	}

	/**
	 * Sets textureName and both paths but leaves textureLabel alone, so a label set earlier still
	 * wins in toLines.
	 */
	public void setTexture(String textureName, Path basePath,
			Path texturePath) {
		this.hasTexture = true;

		this.textureName = textureName;
		this.basePath = basePath;
		this.texturePath = texturePath;
	}

	private String name;
	private boolean hasLineWidth;
	private float lineWidth;
	private boolean hasPointSize;
	private float pointSize;
	private boolean hasPolygon;
	private boolean backFaceNormalFlip;
	/**
	 * 0 is Java 3D's CULL_NONE and 2 is POLYGON_FILL, the values written when setPolygon was never
	 * called.
	 */
	private int cullFace = 0;
	private int polygonMode = 2;
	private boolean hasTransparency;
	private float transparency;
	/**
	 * These colour and shininess defaults are what toLines writes and createAppearance uses when
	 * the text gave no material values.
	 */
	private Color ambientColor = new Color(51, 51, 51);
	private Color emissiveColor = new Color(0, 0, 0);
	private Color diffuseColor = new Color(255, 255, 255);
	private Color specularColor = new Color(255, 255, 255);
	private float shininess = 64.0F;
	private boolean hasTexture;
	private String textureLabel;
	private String textureName;
	private Path basePath;
	private Path texturePath;
	private boolean generateTexCoords;
	/**
	 * Null means unset; createAppearance then leaves lighting enabled and the specular colour
	 * untouched.
	 */
	private Integer lightingMode;
	private String lineLabel;
	private String pointLabel;
	private String polygonLabel;
	private String transparencyLabel;
	private String tag;

	/**
	 * The name line always comes first, with an empty name when name is null; each flagged section
	 * then adds one line, holding its label if non-empty or else its numeric values.
	 */
	public List<String> toLines() {
		List lines = new ArrayList();

		lines.add(new StringBuilder().append(strings[7])
				.append(this.name != null ? this.name : "").toString());

		if (this.hasLineWidth) {
			if (!CommonUtils.isNullOrEmpty(this.lineLabel)) {
				lines.add(new StringBuilder().append(strings[36])
						.append(this.lineLabel).toString());
			} else {
				lines.add(new StringBuilder().append(strings[60])
						.append(CommonUtils.formatFloat(this.lineWidth)).toString());
			}
		}
		if (this.hasPointSize) {
			if (!CommonUtils.isNullOrEmpty(this.pointLabel)) {
				lines.add(new StringBuilder().append(strings[12])
						.append(this.pointLabel).toString());
			} else {
				lines.add(new StringBuilder().append(strings[57])
						.append(CommonUtils.formatFloat(this.pointSize)).toString());
			}
		}
		if (this.hasPolygon) {
			if (!CommonUtils.isNullOrEmpty(this.polygonLabel)) {
				lines.add(new StringBuilder().append(strings[39])
						.append(this.polygonLabel).toString());
			} else {
				lines.add(new StringBuilder().append(strings[17])
						.append(this.backFaceNormalFlip ? 1 : 0)
						.append(strings[46]).append(this.cullFace)
						.append(strings[0]).append(this.polygonMode)
						.toString());
			}
		}
		if (this.hasTransparency) {
			if (!CommonUtils.isNullOrEmpty(this.transparencyLabel)) {
				lines.add(new StringBuilder().append(strings[40])
						.append(this.transparencyLabel).toString());
			} else {
				lines.add(new StringBuilder().append(strings[41])
						.append(CommonUtils.formatFloat(this.transparency)).toString());
			}
		}
		if (this.hasTexture) {
			if (!CommonUtils.isNullOrEmpty(this.textureLabel)) {
				lines.add(new StringBuilder().append(strings[13])
						.append(this.textureLabel).toString());
			} else {
				String line = strings[14];

				// Records whether a pair has already been appended, so the separator chosen before
				// each pair depends on what precedes it; null name or paths add nothing.
				boolean pairApplied = false;
				if (this.textureName != null) {
					line = new StringBuilder().append(line)
							.append(pairApplied ? "" : "").append(strings[21])
							.append(this.textureName).toString();

					pairApplied = true;
				}
				if (this.basePath != null) {
					line = new StringBuilder().append(line)
							.append(pairApplied ? "" : "").append(strings[24])
							.append(this.basePath.toString()).toString();

					pairApplied = true;
				}
				if (this.texturePath != null) {
					line = new StringBuilder().append(line)
							.append(pairApplied ? "" : "").append(strings[18])
							.append(this.texturePath.toString()).toString();

					pairApplied = true;
				}
				lines.add(line);
			}
		}
		// Returning here means the material line below is written only when no tag is set.
		if (this.tag != null) {
			lines.add(new StringBuilder().append(strings[26])
					.append(this.tag).toString());
			return lines;
		}
		// The material line holds ambient, diffuse, emissive and specular colours, each as three
		// integers joined by spaces, then shininess; with the defaults the ambient part reads 51
		// 51 51.
		String ambientPart = new StringBuilder().append(strings[48])
				.append(strings[1]).append(this.ambientColor.getRed())
				.append(" ").append(this.ambientColor.getGreen())
				.append(" ").append(this.ambientColor.getBlue())
				.toString();

		ambientPart = new StringBuilder().append(ambientPart)
				.append(strings[11]).append(this.diffuseColor.getRed())
				.append(" ").append(this.diffuseColor.getGreen())
				.append(" ").append(this.diffuseColor.getBlue())
				.toString();

		ambientPart = new StringBuilder().append(ambientPart)
				.append(strings[8])
				.append(this.emissiveColor.getRed())
				.append(" ").append(this.emissiveColor.getGreen())
				.append(" ").append(this.emissiveColor.getBlue())
				.toString();

		ambientPart = new StringBuilder().append(ambientPart)
				.append(strings[23])
				.append(this.specularColor.getRed())
				.append(" ").append(this.specularColor.getGreen())
				.append(" ").append(this.specularColor.getBlue())
				.toString();

		ambientPart = new StringBuilder().append(ambientPart)
				.append(strings[56]).append(CommonUtils.formatFloat(this.shininess))
				.toString();

		// Lighting mode is written only when set, matching hasLightingMode.
		if (this.lightingMode != null) {
			ambientPart = new StringBuilder().append(ambientPart)
					.append(strings[35]).append(this.lightingMode).toString();
		}
		lines.add(ambientPart);

		return lines;
	}

	/**
	 * Lines are joined with the given separator; buildDescription passes "\n", which
	 * parseAppearance splits on again.
	 */
	public String toText(String separator) {
		List lines = toLines();

		if (CommonUtils.isEmpty(lines)) {
			return null;
		}
		return String.join(separator, lines);
	}

	/**
	 * A non-null argument overrides the stored basePath for this call only; the stored field is
	 * not changed.
	 */
	public Appearance createAppearance(Settings settings, Path basePath) {
		basePath = basePath != null ? basePath : this.basePath;

		Appearance appearance = new Appearance();
		// Java 3D capabilities must be set before the appearance becomes live or compiled, so
		// every read/write pair is granted here to let attributes change later.
		appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
		appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
		appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);

		if (this.name != null) {
			appearance.setName(this.name);
		}
		if (this.hasLineWidth) {
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineWidth(this.lineWidth);
			appearance.setLineAttributes(lineAttributes);
		}
		if (this.hasPointSize) {
			PointAttributes pointAttributes = new PointAttributes();
			pointAttributes.setPointSize(this.pointSize);
			appearance.setPointAttributes(pointAttributes);
		}
		if (this.hasPolygon) {
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setBackFaceNormalFlip(this.backFaceNormalFlip);
			polygonAttributes.setCullFace(this.cullFace);
			polygonAttributes.setPolygonMode(this.polygonMode);
			appearance.setPolygonAttributes(polygonAttributes);
		}
		if (this.hasTransparency) {
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			// Mode 0 is Java 3D's FASTEST transparency mode.
			transparencyAttributes.setTransparencyMode(0);
			transparencyAttributes.setTransparency(this.transparency);
			appearance.setTransparencyAttributes(transparencyAttributes);
		}
		// Without a base path no texture is loaded; a null TextureResource or texture leaves the
		// appearance untextured without any error.
		if ((this.hasTexture) && (basePath != null)) {
			TextureResource textureResource = TextureResource.load(
					basePath, this.texturePath);

			Texture texture = textureResource != null ? textureResource
					.getTexture() : null;
			if (texture != null) {
				// Reads the field from setGenerateTexCoords, not the flag passed to the parsing
				// constructor.
				if (this.generateTexCoords) {
					TexCoordGeneration texCoordGen = new TexCoordGeneration();
					appearance.setTexCoordGeneration(texCoordGen);
				}
				if (this.textureName != null) {
					texture.setName(this.textureName);
				}
				appearance.setTexture(texture);
			}
		}
		// For modes of 1 or less this overwrites the spec's own specular colour and shininess, so
		// later toLines output shows 0 0 0 and shininess 1.
		if ((this.lightingMode != null) && (this.lightingMode.intValue() <= 1)) {
			setSpecularColor(0.0F, 0.0F, 0.0F);
			setShininess(1.0F);
		}
		Material material = new Material();
		material.setAmbientColor(ColorUtils.toColor3f(this.ambientColor));
		material.setEmissiveColor(ColorUtils.toColor3f(this.emissiveColor));
		material.setDiffuseColor(ColorUtils.toColor3f(this.diffuseColor));
		material.setSpecularColor(ColorUtils.toColor3f(this.specularColor));
		material.setShininess(this.shininess);
		// Trace: mode 0 clears specular and disables lighting, mode 1 clears specular but keeps
		// lighting on, mode 2 or unset keeps both; negative modes also disable lighting.
		material.setLightingEnable((this.lightingMode == null)
				|| (this.lightingMode.intValue() >= 1));
		appearance.setMaterial(material);

		return appearance;
	}

	public void setPaths(Path basePath, Path texturePath) {
		this.basePath = basePath;
		this.texturePath = texturePath;
	}

	/**
	 * Returns null for an empty path, a null directory, a missing source file, or any copy
	 * failure, which is logged; for example "/a/tex.png" into "/out" gives "/out/tex.png".
	 */
	public static Path copyToDirectory(String path, Path directory) {
		if (CommonUtils.isNullOrEmpty(path)) {
			return null;
		}
		if (directory == null) {
			return null;
		}
		File existingFile = new File(path);

		if (!existingFile.exists()) {
			return null;
		}
		Path targetPath = directory.resolve(existingFile.getName());
		try
		{
			// The directory is prepared before copying so a missing target folder does not fail
			// the copy.
			DiskUtil.ensureDirectory(directory);

			FileUtils.copyFile(new File(path), targetPath.toFile());
		} catch (Exception e) {
			AppLog.logger.error(
					new StringBuilder().append(strings[49])
					.append(path).append(strings[19])
					.append(targetPath).toString());

			return null;
		}

		return targetPath;
	}

	/**
	 * Returns null when the key is absent, and callers pass that null straight on to the
	 * appearance setters.
	 */
	private static Object getValue(String key, Map<String, ?> map) {
		return map.get(key);
	}

	/**
	 * Keys are tried in array order; containsKey means a key mapped to null stops the search and
	 * yields null.
	 */
	private static Object getFirstValue(String[] keys, Map<String, ?> map) {
		for (int i = 0; i < keys.length; i++)
			if (map.containsKey(keys[i])) {
				return map.get(keys[i]);
			}
		return null;
	}

	/**
	 * Same order as getFirstValue, so both pick the same key for the same map.
	 */
	private static String getFirstKey(String[] keys, Map<String, ?> map) {
		for (int i = 0; i < keys.length; i++) {
			if (map.containsKey(keys[i])) {
				return keys[i];
			}
		}
		return null;
	}

	/**
	 * Unlike parseLines, a line needs at least two parts and any extra parts are ignored; a null
	 * text throws NullPointerException.
	 */
	public static Appearance parseAppearance(String text,
			Map<String, TransparencyAttributes> transparencyMap,
			Map<String, PolygonAttributes> polygonMap,
			Map<String, LineAttributes> lineMap,
			Map<String, PointAttributes> pointMap,
			Map<String, Material> materialMap, LineAttributes lineAttributes,
			RenderingAttributes renderingAttributes, float selectedLineWidth,
			float editPointSize, float lineWidth, float lineMaterialDiffuse) {
		Appearance result = new Appearance();
		result.setCapability(Appearance.ALLOW_MATERIAL_READ);
		result.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		result.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
		result.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
		result.setCapability(Appearance.ALLOW_TEXTURE_READ);
		result.setCapability(Appearance.ALLOW_TEXTURE_WRITE);

		for (String line : text.split("\n")) {
			String[] parts = line.trim().split(strings[5]);
			if ((parts != null) && (parts.length >= 2)) {
				String key = parts[0].trim();
				String value = parts[1].trim();
				// keys and values are matched by hash code first, then by their text
				switch (key.hashCode()) {
				case 76:
					if (!key.equals("")) {
						break;
					}
					boolean fromTemplate = false;
					boolean skipLine = false;
					// Some values select the line template instead of a map entry, and one value
					// skips the line entirely.
					switch (value.hashCode()) {
					case 100:
						fromTemplate = value.equals("");
						break;
					case 110:
						skipLine = value.equals("");
						break;
					case 3172:
						fromTemplate = value.equals(strings[3]);
						break;
					case 3183:
						fromTemplate = value.equals(strings[38]);
						break;
					}
					if (skipLine) {
						break;
					}
					// The template is deep-cloned so the shared lineAttributes object is never
					// modified; the width comes from editPointSize, lineWidth or selectedLineWidth
					// depending on the value.
					if (fromTemplate) {
						LineAttributes attrs = (LineAttributes) lineAttributes
								.cloneNodeComponent(true);

						if (value.equals(strings[3])) {
							attrs.setLineWidth(editPointSize);
						} else if (value.equals(strings[38])) {
							attrs.setLineWidth(lineWidth);
						} else {
							attrs.setLineWidth(selectedLineWidth);
						}
						result.setLineAttributes(attrs);
					} else {
						// A label missing from lineMap leaves any line attributes already set on
						// the result unchanged.
						LineAttributes la = (LineAttributes) getValue(
								value, lineMap);
						if (la != null) {
							result.setLineAttributes(la);
						}
					}
					break;
				case 80:
					if (!key.equals("")) {
						break;
					}
					boolean reserved;
					switch (value.hashCode()) {
					case 100:
						reserved = value.equals("");
						break;
					case 110:
						reserved = value.equals("");
						break;
					case 3172:
						reserved = value.equals(strings[3]);
						break;
					case 3183:
						reserved = value.equals(strings[38]);
						break;
					case 98759:
						reserved = value.equals(strings[58]);
						break;
					default:
						reserved = false;
					}
					// Values not recognised as reserved are looked up, and a missing key sets null
					// point attributes.
					if (!reserved) {
						PointAttributes pa = (PointAttributes) getValue(
								value, pointMap);
						result.setPointAttributes(pa);
					}

					break;
				case 83:
					if (!key.equals("")) {
						break;
					}
					if (!((value.hashCode() == 110) && value.equals(""))) {
						PolygonAttributes poa = (PolygonAttributes) getValue(
								value, polygonMap);
						result.setPolygonAttributes(poa);
					}

					break;
				case 82:
					if (!key.equals("")) {
						break;
					}
					// The caller's renderingAttributes object is attached as is, so every
					// appearance built here shares it.
					if (!((value.hashCode() == 110) && value.equals(""))) {
						result.setRenderingAttributes(renderingAttributes);
					}

					break;
				case 84:
					if (!key.equals("")) {
						break;
					}
					TransparencyAttributes ta = (TransparencyAttributes) getValue(
							value, transparencyMap);
					// For one reserved value the looked-up attributes apply only if their
					// transparency is exactly 0 or 1; any other value applies the lookup result,
					// possibly null.
					if ((value.hashCode() == 110) && value.equals("")) {
						if ((ta != null)
								&& ((ta.getTransparency() == 0.0F) || (ta
										.getTransparency() == 1.0F))) {
							result.setTransparencyAttributes(ta);
						}
					} else {
						result.setTransparencyAttributes(ta);
					}

					break;
				case 77:
					if (!key.equals("")) {
						break;
					}
					// Otherwise the text after the first strings[31].length() characters must hold
					// three integer fields; fewer fields throw ArrayIndexOutOfBoundsException and
					// non-numbers throw NumberFormatException.
					if (!value.startsWith(strings[32])) {
						Material material = (Material) getValue(
								value, materialMap);
						result.setMaterial(material);
					} else {
						String colorPart = value.substring(
								strings[31].length()).trim();
						String[] fields = colorPart.split("");

						result.setMaterial(ColorUtils.createMaterial(
								Integer.parseInt(fields[0].trim()),
								Integer.parseInt(fields[1].trim()),
								Integer.parseInt(fields[2].trim()),
								lineMaterialDiffuse));
					}

					break;
				}
			}
		}

		return result;
	}

	/**
	 * Builds text for parseAppearance, choosing each section label as the first key found in the
	 * matching map and falling back by selection state.
	 */
	public static String buildDescription(SelectionState selectionState, String hexColor,
			String prefix, String typeName, Color appearanceSpecColor,
			Settings settings, boolean slicedMode,
			Map<String, TransparencyAttributes> transparencyMap,
			Map<String, PolygonAttributes> polygonMap,
			Map<String, LineAttributes> lineMap,
			Map<String, PointAttributes> pointMap,
			Map<String, Material> materialMap) {
		// Keys run from most to least specific: colour with state label and prefix, colour with
		// state label, colour with prefix, then the bare colour.
		String[] keys = {
			new StringBuilder().append(hexColor).append("")
			.append(LabelFactory.labelFor(selectionState)).append("")
			.append(prefix).toString(),

			new StringBuilder().append(hexColor).append("")
			.append(LabelFactory.labelFor(selectionState)).toString(),

			new StringBuilder().append(hexColor).append("")
			.append(prefix).toString(),

			hexColor
		};
		AppearanceSpec spec = new AppearanceSpec();

		String lineLabel = getFirstKey(keys, lineMap);
		if (lineLabel == null) {
			switch (selectionState) {
			case HOVERED:
				lineLabel = strings[2];

				break;
			case SELECTED:
				lineLabel = strings[27];

				break;
			case SELECTED_VERTEX:
				lineLabel = strings[38];

				break;
			default:
				lineLabel = "";
			}
		}
		spec.setLineLabel(lineLabel);

		String pointLabel = getFirstKey(keys, pointMap);
		if (pointLabel == null) {
			switch (selectionState) {
			case HOVERED:
				pointLabel = strings[3];

				break;
			case SELECTED:
				pointLabel = strings[38];

				break;
			case SELECTED_VERTEX:
				pointLabel = strings[30];

				break;
			default:
				pointLabel = "";
			}
		}
		spec.setPointLabel(pointLabel);

		String polygonLabel = getFirstKey(keys, polygonMap);
		if (polygonLabel == null) {
			polygonLabel = "";
		}
		spec.setPolygonLabel(polygonLabel);

		String transparencyLabel = null;
		// Prefix strings[15] bypasses the map and picks a fixed label by whether the state is
		// UNSELECTED.
		if (strings[15].equals(prefix)) {
			if (selectionState == SelectionState.UNSELECTED)
				transparencyLabel = strings[29];
			else
				transparencyLabel = strings[4];
		} else {
			transparencyLabel = getFirstKey(keys, transparencyMap);
		}
		// With setting strings[9] off outside sliced mode, a first matching transparency other
		// than exactly 1.0 replaces the label with an empty one.
		if ((settings != null) && (!settings.isEnabled(strings[9])) && (!slicedMode)) {
			TransparencyAttributes ta = (TransparencyAttributes) getFirstValue(
					keys, transparencyMap);
			if ((ta != null) && (ta.getTransparency() != 1.0F)) {
				transparencyLabel = "";
			}
		}
		if (transparencyLabel == null) {
			transparencyLabel = "";
		}
		spec.setTransparencyLabel(transparencyLabel);

		String tag = getFirstKey(keys, materialMap);
		// SELECTED_VERTEX always uses a computed colour tag; components are scaled by 255 and
		// truncated, so 0.5 becomes 127, not 128.
		if ((tag == null) || (selectionState == SelectionState.SELECTED_VERTEX)) {
			Color3f color = ColorUtils.colorFor(
					selectionState, hexColor, appearanceSpecColor);

			int intRed = (int) (color.x * 255.0F);
			int intGreen = (int) (color.y * 255.0F);
			int intBlue = (int) (color.z * 255.0F);

			tag = new StringBuilder().append(strings[45])
					.append(intRed).append("").append(intGreen)
					.append("").append(intBlue).toString();
		}
		// The tag is never null here, so toLines ends after the tag line and omits the material
		// colour line.
		spec.setTag(tag);

		// Passing an empty name still raises the texture flag, so the output includes a texture
		// line.
		spec.setTextureName("");

		return spec.toText("\n");
	}

	public Path getBasePath() {
		return this.basePath;
	}

	/**
	 * Marks polygons with back-face flip, cull 0 and mode 2, and sets transparency 1.0 only when
	 * asked. The one path string becomes both textureName and basePath, with texturePath left
	 * null; a null texturePath makes Paths.get throw NullPointerException.
	 */
	public static AppearanceSpec create(String materialName,
			boolean transparency, String texturePath) {
		AppearanceSpec appearance = new AppearanceSpec();

		if (transparency) {
			appearance.setTransparency(1.0F);
		}
		appearance.setPolygon(true, 0, 2);

		appearance.setName(materialName);

		Path texturePathObj = Paths.get(texturePath, new String[0]);
		appearance.setTexture(texturePathObj.toString(), texturePathObj, null);

		return appearance;
	}
}
