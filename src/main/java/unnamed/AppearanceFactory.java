/*
 * Turns a textual key/value description into a Java 3D Appearance and writes the same description
 * back out. An instance collects line width, point size, polygon mode, transparency, texture and
 * material colours, either through its setters or by parsing lines in the constructor. toLines and
 * toText serialise that state, and toAppearance builds attribute components and a Material from
 * it. Each has-flag decides whether its component is written and built at all, and a non-empty
 * symbolic value string is written ahead of the numeric fields. The static helpers parseAppearance
 * and buildStyle work against caller-supplied maps of named attribute components, and all key
 * strings and separators come from a table the static initializer fills once.
 */
package unnamed;

import annotations.Nullable;
import graphics.TextureImage;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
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

public class AppearanceFactory
{
	/**
	 * Splits each parsed line into key and value. Like the public separators below, it is assigned
	 * only in the static initializer, after the string table is complete.
	 */
	private static final String keyValueSeparator;
	public static final String listSeparator;
	public static final String entrySeparator;
	public static final String itemSeparator;
	public static final String emptyMarker;
	public static final String fieldSeparator;
	public static final String groupSeparator;
	public static final String pairSeparator;

	/**
	 * Filled by the static initializer with entries whose keys come from the string table.
	 */
	private static final Map<String, String> keywordMap;

	/**
	 * Has 61 slots, so every index used in this class must lie between 0 and 60.
	 */
	private static final String[] decrypted;

	private String name;
	/**
	 * A has-flag says the component is written by toLines and built by toAppearance. The value
	 * setters and parseLines only ever set it to true, and nothing here clears it.
	 */
	private boolean hasLineWidth;
	/**
	 * Symbolic line-width entry. When it is non-empty, toLines writes it, and the numeric
	 * lineWidth line then depends on the flow flag.
	 */
	private String lineWidthValue;
	private float lineWidth;
	private boolean hasPointSize;
	private String pointSizeValue;
	private float pointSize;
	private boolean hasPolygonMode;
	private String polygonModeValue;
	private boolean backFaceNormalFlip;
	/**
	 * These Java 3D constants give no culling and filled polygons until parseLines or
	 * setPolygonAttributes overrides them.
	 */
	private int cullFace = PolygonAttributes.CULL_NONE;
	private int polygonMode = PolygonAttributes.POLYGON_FILL;
	private boolean hasTransparency;
	private String transparencyValue;
	private float transparency;
	private String comment;
	/**
	 * Material defaults. Ambient 51 is 51/255 = 0.2 per channel once ColorUtil converts it,
	 * diffuse and specular are white, and emissive is black.
	 */
	private Color ambientColor = new Color(51, 51, 51);
	private Color emissiveColor = new Color(0, 0, 0);
	private Color diffuseColor = new Color(255, 255, 255);
	private Color specularColor = new Color(255, 255, 255);
	private float shininess = 64f;
	private boolean hasTexture;
	/**
	 * Holds the symbolic texture entry, while textureName is the name later given to the loaded
	 * Texture object.
	 */
	private String textureNameValue;
	private String textureName;
	/**
	 * Fallback directory for texture loading, used when toAppearance receives a null base path.
	 */
	private Path basePath;
	private Path texturePath;
	private boolean texCoordGenerationEnabled;

	/**
	 * Null means no level was set. In that case toLines omits the level and toAppearance keeps
	 * lighting enabled.
	 */
	private Integer lightingLevel;

	public String getName()
	{
		return this.name;
	}

	public boolean isTextured()
	{
		return this.hasTexture;
	}

	public void setTexCoordGenerationEnabled(boolean enabled)
	{
		this.texCoordGenerationEnabled = enabled;
	}

	public boolean isTexCoordGenerationEnabled()
	{
		return this.texCoordGenerationEnabled;
	}

	public void setLightingLevel(int lightingLevel)
	{
		this.lightingLevel = lightingLevel;
	}

	public boolean hasLightingLevel()
	{
		return (this.lightingLevel != null);
	}

	/**
	 * Unboxes the Integer, so calling this while no level is set throws NullPointerException.
	 * Check hasLightingLevel first.
	 */
	public int getLightingLevel()
	{
		return this.lightingLevel;
	}

	/**
	 * Marks line width as present and stores only the symbolic entry. The numeric lineWidth keeps
	 * whatever it held.
	 */
	public void setLineWidthValue(String lineWidthValue)
	{
		this.hasLineWidth = true;
		this.lineWidthValue = lineWidthValue;
	}

	public void setPointSizeValue(String pointSizeValue)
	{
		this.hasPointSize = true;
		this.pointSizeValue = pointSizeValue;
	}

	public void setPolygonModeValue(String polygonModeValue)
	{
		this.hasPolygonMode = true;
		this.polygonModeValue = polygonModeValue;
	}

	public void setTransparencyValue(String transparencyValue)
	{
		this.hasTransparency = true;
		this.transparencyValue = transparencyValue;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * Stores the symbolic entry in textureNameValue. textureName, which names the Texture, is left
	 * unchanged.
	 */
	public void setTextureName(String textureName)
	{
		this.hasTexture = true;
		this.textureNameValue = textureName;
	}

	public AppearanceFactory()
	{
	}

	/**
	 * String.split treats lineSeparator as a regular expression. If either argument is null the
	 * instance keeps its defaults; otherwise the texture-related keys are honoured only when
	 * hasTexture is true.
	 */
	public AppearanceFactory(String text, boolean hasTexture, @Nullable Path basePath, String lineSeparator)
	{
		if (text!=null && lineSeparator!=null)
			parseLines(text.split(lineSeparator),hasTexture,basePath);
	}

	/**
	 * Reads key/value lines into the fields. A line either carries one symbolic entry or a set of
	 * field pairs, and each pair is parsed into a numeric, colour, path or flag field.
	 */
	private void parseLines(List<String> lines, boolean hasTexture, @Nullable Path basePath)
	{
		// Read once, so the whole parse follows one setting of the flow flag.
		boolean enabled = FlowFlags.enabled();
		if (CollectionUtil.isEmptyCollection(lines))
			return;

		this.basePath = basePath;

		Iterator<String> iterator = lines.iterator();
		// The loop condition is checkNext || hasNext. When the flag is off, the first pass starts
		// without asking hasNext; the earlier empty check guarantees next() has an element. From
		// then on checkNext is true and the loop ends when the iterator runs out.
		boolean checkNext = enabled;
		while (!checkNext || iterator.hasNext())
		{
			checkNext = true;
			String line = iterator.next().trim();

			if (line == null || (!line.contains(keyValueSeparator) && enabled))
				continue;

			// A value that itself contains the separator produces more than two parts, and that
			// line is skipped when the flag is set.
			String[] splitLine = line.split(keyValueSeparator);
			if (splitLine.length != 2 && enabled)
				continue;
			String key = splitLine[0].trim();
			String value = splitLine[1].trim();
			String[] entries = value.split("");
			if (entries == null || (entries.length == 0 && enabled))
				continue;

			// hashCode picks a candidate and equals confirms it, so a hash collision alone never
			// selects a case.
			int keyIndex = -1;
			switch (key.hashCode())
			{
				case 73:
					if (key.equals(""))
						keyIndex = 5;
					break;
				case 76:
					if (key.equals(""))
						keyIndex = 1;
					break;
				case 80:
					if (key.equals(""))
						keyIndex = 2;
					break;
				case 83:
					if (key.equals(""))
						keyIndex = 3;
					break;
				case 84:
					if (key.equals(""))
						keyIndex = 4;
					break;
				case 3373707:
					if (key.equals(decrypted[35]))
						keyIndex = 0;
					break;
				default:
			}

			// Each case raises one presence flag. With the flag set it stops after its own
			// assignment; otherwise control runs on into the following cases. The texture case
			// raises hasTexture only if the caller allowed textures.
			switch (keyIndex)
			{
				case 0:
					this.name = value;
					if (enabled)
						break;
				case 1:
					this.hasLineWidth = true;
					if (enabled)
						break;
				case 2:
					this.hasPointSize = true;
					if (enabled)
						break;
				case 3:
					this.hasPolygonMode = true;
					if (enabled)
						break;
				case 4:
					this.hasTransparency = true;
					if (enabled)
						break;
				case 5:
					if (hasTexture)
						this.hasTexture = true;
				default:
			}

			// Single-entry branch: the key chooses which symbolic value field receives the entry.
			// A continue inside these switches moves on to the next input line, not just out of
			// the switch.
			if (entries.length == 1 && !entries[0].contains(""))
			{
				String entry = entries[0];
				int entryIndex = -1;
				switch (key.hashCode())
				{
					case 73:
						if (!key.equals(""))
							continue;
						entryIndex = 5;
						break;
					case 76:
						if (!key.equals(""))
							continue;
						entryIndex = 0;
						break;
					case 77:
						if (!key.equals(""))
							continue;
						entryIndex = 3;
						break;
					case 80:
						if (!key.equals(""))
							continue;
						entryIndex = 1;
						break;
					case 83:
						if (!key.equals(""))
							continue;
						entryIndex = 2;
						break;
					case 84:
						if (!key.equals(""))
							continue;
						entryIndex = 4;
						break;
					default:
				}

				switch (entryIndex)
				{
					case 0:
						this.lineWidthValue = entry;
						if (enabled)
							continue;
					case 1:
						this.pointSizeValue = entry;
						if (enabled)
							continue;
					case 2:
						this.polygonModeValue = entry;
						if (enabled)
							continue;
					case 3:
						this.comment = entry;
						if (enabled)
							continue;
					case 4:
						this.transparencyValue = entry;
						if (enabled)
							continue;
					// The texture entry is kept only when the caller passed hasTexture.
					case 5:
						if (!hasTexture)
							continue;
						this.textureNameValue = entry;
					default:
				}

				// With the flag set, a single-entry line ends here; otherwise the same entry is
				// also tried as field pairs below.
				if (enabled)
					continue;
			}

			// Each entry is split into a field key and value. A continue inside the switches now
			// moves to the next entry of the same line.
			for (int index2 = 0; index2 < entries.length || (index2 == 0 && !enabled); index2++)
			{
				entries[index2] = entries[index2].trim();
				String[] entryFields = entries[index2].split("");
				if (entryFields != null && (entryFields.length == 2 || !enabled))
				{
					key = entryFields[0].trim();
					value = entryFields[1].trim();

					int fieldIndex = -1;
					switch (key.hashCode())
					{
						case 97:
							if (key.equals(""))
								fieldIndex = 6;
							break;
						case 99:
							if (key.equals(""))
								fieldIndex = 3;
							break;
						case 100:
							if (key.equals(""))
								fieldIndex = 7;
							break;
						case 101:
							if (key.equals(""))
								fieldIndex = 8;
							break;
						case 102:
							if (key.equals(""))
								fieldIndex = 13;
							break;
						case 109:
							if (key.equals(""))
								fieldIndex = 4;
							break;
						case 110:
							if (key.equals(""))
								fieldIndex = 12;
							break;
						case 115:
							if (key.equals(""))
								fieldIndex = 1;
							break;
						case 116:
							if (key.equals(""))
								fieldIndex = 5;
							break;
						case 119:
							if (key.equals(""))
								fieldIndex = 0;
							break;
						case 3284:
							if (key.equals(decrypted[31]))
								fieldIndex = 14;
							break;
						case 3363:
							if (key.equals(decrypted[14]))
								fieldIndex = 11;
							break;
						case 3512:
							if (key.equals(decrypted[57]))
								fieldIndex = 2;
							break;
						case 3669:
							if (key.equals(decrypted[36]))
								fieldIndex = 10;
							break;
						case 3677:
							if (key.equals(decrypted[51]))
								fieldIndex = 9;
							break;
						default:
					}

					switch (fieldIndex)
					{
						case 0:
							// Float.parseFloat and Integer.parseInt throw NumberFormatException on
							// malformed text, and nothing here catches it, so the exception leaves
							// the constructor.
							this.lineWidth = Float.parseFloat(value);
							if (enabled)
								continue;
						case 1:
							this.pointSize = Float.parseFloat(value);
							if (enabled)
								continue;
						case 2:
							// Only the integer 1 turns the flip on; any other integer clears it.
							this.backFaceNormalFlip = (Integer.parseInt(value) == 1);
							if (enabled)
								continue;
						case 3:
							// Stored as a raw integer and handed to PolygonAttributes.setCullFace
							// in toAppearance, so it must be one of that class's cull constants.
							this.cullFace = Integer.parseInt(value);
							if (enabled)
								continue;
						case 4:
							this.polygonMode = Integer.parseInt(value);
							if (enabled)
								continue;
						case 5:
							this.transparency = Float.parseFloat(value);
							if (enabled)
								continue;
						case 6:
							// The value must split on single spaces into exactly three integers,
							// for example "51 51 51" for the default ambient. "51  51 51" with a
							// double space splits into four parts and the entry is skipped.
							// java.awt.Color rejects channels outside 0 to 255 with
							// IllegalArgumentException.
							String[] ambElems = value.split(" ");
							if (ambElems == null || ambElems.length != 3)
								continue;
							this.ambientColor = new Color(Integer.parseInt(ambElems[0].trim()), Integer.parseInt(ambElems[1].trim()), Integer.parseInt(ambElems[2].trim()));
							if (enabled)
								continue;
						case 7:
							String[] difElems = value.split(" ");
							if (difElems == null || difElems.length != 3)
								continue;
							this.diffuseColor = new Color(Integer.parseInt(difElems[0].trim()), Integer.parseInt(difElems[1].trim()), Integer.parseInt(difElems[2].trim()));
							if (enabled)
								continue;
						case 8:
							String[] emiElems = value.split(" ");
							if (emiElems == null || emiElems.length != 3)
								continue;
							this.emissiveColor = new Color(Integer.parseInt(emiElems[0].trim()), Integer.parseInt(emiElems[1].trim()), Integer.parseInt(emiElems[2].trim()));
							if (enabled)
								continue;
						case 9:
							String[] specElems = value.split(" ");
							if (specElems == null || specElems.length != 3)
								continue;
							this.specularColor = new Color(Integer.parseInt(specElems[0].trim()), Integer.parseInt(specElems[1].trim()), Integer.parseInt(specElems[2].trim()));
							if (enabled)
								continue;
						case 10:
							this.shininess = Float.parseFloat(value);
							if (enabled)
								continue;
						case 11:
							this.lightingLevel = Integer.parseInt(value);
							if (enabled)
								continue;
						// Texture fields are ignored unless the caller passed hasTexture.
						case 12:
							if (!hasTexture)
								continue;
							this.textureName = value;
							if (enabled)
								continue;
						case 13:
							if (!hasTexture)
								continue;
							// A non-null basePath argument wins over the path written in the text.
							this.basePath = (basePath != null) ? basePath : Paths.get(value);
							if (enabled)
								continue;
						case 14:
							if (hasTexture)
								this.texturePath = Paths.get(value);
						default:
					}
				}
			}
		}
	}

	/**
	 * Guards against an empty array, then parses a fixed-size list view of the same array.
	 */
	private void parseLines(String[] lines, boolean hasTexture, @Nullable Path basePath)
	{
		if (CollectionUtil.isEmptyArray(lines))
			return;

		parseLines(Arrays.asList(lines), hasTexture, basePath);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Clears the symbolic entry so that toLines writes the numeric flip, cull and mode triple.
	 */
	public void setPolygonAttributes(boolean backFaceNormalFlip, int cullFace, int polygonMode)
	{
		this.hasPolygonMode = true;
		this.polygonModeValue = null;
		this.backFaceNormalFlip = backFaceNormalFlip;
		this.cullFace = cullFace;
		this.polygonMode = polygonMode;
	}

	/**
	 * Clears the symbolic entry so that toLines writes this numeric transparency instead.
	 */
	public void setTransparency(float transparency)
	{
		this.hasTransparency = true;
		this.transparencyValue = null;
		this.transparency = transparency;
	}

	/**
	 * java.awt.Color takes floats from 0 to 1 and stores rounded 8-bit channels, so 0.2f becomes
	 * 51.
	 */
	public void setAmbientColor(float r, float g, float b)
	{
		this.ambientColor = new Color(r, g, b);
	}

	public void setDiffuseColor(float r, float g, float b)
	{
		this.diffuseColor = new Color(r, g, b);
	}

	public void setSpecularColor(float r, float g, float b)
	{
		this.specularColor = new Color(r, g, b);
	}

	public void setShininess(float shininess)
	{
		this.shininess = shininess;
	}

	public void setTexture(String textureName, Path basePath, Path texturePath)
	{
		this.hasTexture = true;
		this.textureName = textureName;
		this.basePath = basePath;
		this.texturePath = texturePath;
	}

	/**
	 * Emits the name line first, then one group per raised has-flag in a fixed order, then either
	 * the comment line or the colour line. Within a group, the symbolic value line is written if
	 * present, and the numeric line when it is absent or the flag is off.
	 */
	public List<String> toLines()
	{
		boolean enabled = FlowFlags.enabled();
		List<String> lines = new ArrayList<>();
		// The name line is written in every case, with empty text after the prefix when name is
		// null.
		lines.add(decrypted[59] + ((name != null) ? name : ""));

		if (hasLineWidth)
		{
			boolean lineWidthValuePresent = !CollectionUtil.isEmptyString(lineWidthValue);
			if (lineWidthValuePresent)
				lines.add(decrypted[18] + lineWidthValue);
			if (!lineWidthValuePresent || !enabled)
				lines.add(decrypted[37] + CollectionUtil.formatFloat(lineWidth));
		}

		if (hasPointSize)
		{
			boolean pointSizeValuePresent = !CollectionUtil.isEmptyString(pointSizeValue);
			if (pointSizeValuePresent)
				lines.add(decrypted[12] + pointSizeValue);
			if (!pointSizeValuePresent || !enabled)
				lines.add(decrypted[60] + CollectionUtil.formatFloat(pointSize));
		}

		if (hasPolygonMode)
		{
			boolean polygonModeValuePresent = !CollectionUtil.isEmptyString(polygonModeValue);
			if (polygonModeValuePresent)
				lines.add(decrypted[38] + polygonModeValue);
			if (!polygonModeValuePresent || !enabled)
				lines.add(decrypted[5] + (backFaceNormalFlip ? 1 : 0) + decrypted[23] + cullFace + decrypted[17] + polygonMode);
		}

		if (hasTransparency)
		{
			boolean transparencyValuePresent = !CollectionUtil.isEmptyString(transparencyValue);
			if (transparencyValuePresent)
				lines.add(decrypted[13] + transparencyValue);
			if (!transparencyValuePresent || !enabled)
				lines.add(decrypted[45] + CollectionUtil.formatFloat(transparency));
		}

		if (hasTexture)
		{
			boolean textureNameValuePresent = !CollectionUtil.isEmptyString(textureNameValue);
			if (textureNameValuePresent)
				lines.add(decrypted[16] + textureNameValue);
			// The texture line joins a prefix with optional name, base path and texture path parts
			// in that order, and leaves out any that are null.
			if (!textureNameValuePresent || !enabled)
			{
				String textureAppearanceLine = decrypted[25];

				boolean firstItemPresent = false;
				if (textureName != null)
				{
					textureAppearanceLine += (firstItemPresent ? "" : "") + decrypted[24] + textureName;
					firstItemPresent = true;
				}

				if (basePath != null)
				{
					textureAppearanceLine += (firstItemPresent ? "" : "") + decrypted[44] + basePath.toString();
					firstItemPresent = true;
				}

				if (texturePath != null)
				{
					textureAppearanceLine += (firstItemPresent ? "" : "") + decrypted[52] + texturePath.toString();
					firstItemPresent = true;
				}

				lines.add(textureAppearanceLine);
			}
		}

		if (comment != null)
		{
			lines.add(decrypted[2] + comment);
			// A comment line takes the place of the colour line
			if (enabled)
				return lines;
		}

		// Colours are written as integer R G B triples in the order ambient, diffuse, emissive,
		// specular, followed by shininess and, if set, the lighting level. With the defaults,
		// ambient reads 51 51 51 and diffuse 255 255 255.
		String colors = decrypted[53] + decrypted[1] + this.ambientColor.getRed() + " " + this.ambientColor.getGreen() + " " + this.ambientColor.getBlue();
		colors += decrypted[33] + this.diffuseColor.getRed() + " " + this.diffuseColor.getGreen() + " " + this.diffuseColor.getBlue();
		colors += decrypted[20] + this.emissiveColor.getRed() + " " + this.emissiveColor.getGreen() + " " + this.emissiveColor.getBlue();
		colors += decrypted[7] + this.specularColor.getRed() + " " + this.specularColor.getGreen() + " " + this.specularColor.getBlue();
		colors += decrypted[49] + CollectionUtil.formatFloat(shininess);
		if (this.lightingLevel != null)
		{
			colors += decrypted[48] + this.lightingLevel;
		}

		lines.add(colors);

		return lines;
	}

	/**
	 * Joins the lines with the given separator and adds no trailing separator.
	 */
	public String toText(String lineSeparator)
	{
		List<String> lines = toLines();

		if (CollectionUtil.isEmptyCollection(lines))
			return null;

		return String.join(lineSeparator, lines);
	}

	/**
	 * Every capability is set so that callers can read and replace each component after the
	 * Appearance is live.
	 */
	public Appearance toAppearance(Canvas world, Path basePath)
	{
		Appearance appearance = new Appearance();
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

		// The argument takes priority; the stored base path is only a fallback.
		basePath = (basePath!=null)?basePath:this.basePath;

		if (this.name != null)
			appearance.setName(this.name);

		if (this.hasLineWidth)
		{
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineWidth(this.lineWidth);
			appearance.setLineAttributes(lineAttributes);
		}

		if (this.hasPointSize)
		{
			PointAttributes pointAttributes = new PointAttributes();
			pointAttributes.setPointSize(this.pointSize);
			appearance.setPointAttributes(pointAttributes);
		}

		if (this.hasPolygonMode)
		{
			PolygonAttributes polygonAttributes = new PolygonAttributes();
			polygonAttributes.setBackFaceNormalFlip(this.backFaceNormalFlip);
			polygonAttributes.setCullFace(this.cullFace);
			polygonAttributes.setPolygonMode(this.polygonMode);
			appearance.setPolygonAttributes(polygonAttributes);
		}

		if (this.hasTransparency)
		{
			TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
			transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
			transparencyAttributes.setTransparency(this.transparency);
			appearance.setTransparencyAttributes(transparencyAttributes);
		}

		// A texture is attempted only when a base path is known. If loading yields no image or no
		// Texture, the texture is left out without any error.
		if (this.hasTexture && basePath != null)
		{
			TextureImage textureImage = TextureImage.load(basePath, this.texturePath);
			Texture java3dTexture = (textureImage != null) ? textureImage.getTexture() : null;

			if (java3dTexture != null)
			{
				// Adds a TexCoordGeneration with Java 3D defaults, so texture coordinates are
				// generated rather than taken from the geometry.
				if (this.texCoordGenerationEnabled)
				{
					appearance.setTexCoordGeneration(new TexCoordGeneration());
				}

				if (this.textureName != null)
					java3dTexture.setName(this.textureName);

				appearance.setTexture(java3dTexture);
			}
		}

		// Goes through the setters, so this instance's specular and shininess fields change, and a
		// later toLines writes a black specular and shininess 1.
		if ((this.lightingLevel != null) && this.lightingLevel <= 1)
		{
			// Disable reflections
			this.setSpecularColor(0.0f, 0.0f, 0.0f);
			this.setShininess(1.0f);
		}

		Material material = new Material();
		material.setAmbientColor(ColorUtil.toRgb(this.ambientColor));
		material.setEmissiveColor(ColorUtil.toRgb(this.emissiveColor));
		material.setDiffuseColor(ColorUtil.toRgb(this.diffuseColor));
		material.setSpecularColor(ColorUtil.toRgb(this.specularColor));
		material.setShininess(this.shininess);
		// A null level or a level of 1 or more keeps lighting on. Level 1 therefore lights without
		// highlights, and level 0 or below turns lighting off.
		material.setLightingEnable((this.lightingLevel != null) ? this.lightingLevel >= 1 : true);
		appearance.setMaterial(material);

		return appearance;
	}

	public void setPaths(Path basePath, Path texturePath)
	{
		this.basePath = basePath;
		this.texturePath = texturePath;
	}

	/**
	 * Copies the texture file into basePath under its own file name and returns the new path. For
	 * example, textures/wood.png with base out/tex gives out/tex/wood.png. It returns null for an
	 * empty name, a null base, a missing source file or a failed copy; only the failed copy is
	 * logged.
	 */
	public static Path resolveTexture(String textureFile, Path basePath)
	{
		if (CollectionUtil.isEmptyString(textureFile))
			return null;

		if (basePath == null)
			return null;

		File sourceTextureFile = new File(textureFile);

		if (!sourceTextureFile.exists())
			return null;

		Path targetPath = basePath.resolve(sourceTextureFile.getName());

		try
		{
			// Makes sure the target directory exists before the copy.
			FileFinder.ensureDirectory(basePath);

			File statefulSourceTextureFile = new File(textureFile);
			File statefulTargetTextureFile = targetPath.toFile();

			FileUtils.copyFile(statefulSourceTextureFile, statefulTargetTextureFile);
			return targetPath;
		} catch (Exception e)
		{
			Log.logger.error(decrypted[11] + textureFile + decrypted[15] + targetPath);
		}
		return null;
	}

	/**
	 * Builds a factory with back-face flip on, no culling and filled polygons. twoSided sets
	 * transparency 1.0, which is fully transparent in Java 3D. The texture name and base path both
	 * come from textureFilePath, and Paths.get throws on a null path.
	 */
	public static AppearanceFactory create(String name, boolean twoSided, String textureFilePath)
	{
		AppearanceFactory appearanceFactory = new AppearanceFactory();
		if (twoSided)
			appearanceFactory.setTransparency(1.0f);

		appearanceFactory.setPolygonAttributes(true, PolygonAttributes.CULL_NONE, PolygonAttributes.POLYGON_FILL);
		appearanceFactory.setName(name);
		Path filePath = Paths.get(textureFilePath);
		appearanceFactory.setTexture(filePath.toString(), filePath, null);
		return appearanceFactory;
	}

	/**
	 * A plain map lookup, returning null when the key is absent.
	 */
	private static Object lookupValue(String key, Map<String, ?> map)
	{
		return map.get(key);
	}

	/**
	 * Checks the keys in array order and returns the value for the first one the map contains, so
	 * earlier keys take priority.
	 */
	private static Object findValue(String[] keys, Map<String, ?> map)
	{
		boolean enabled = FlowFlags.enabled();
		for (int index = 0; index < keys.length || (index == 0 && !enabled); index++)
			if (map.containsKey(keys[index]))
				return map.get(keys[index]);

		return null;
	}

	/**
	 * Same search as findValue, but returns the matching key itself.
	 */
	private static String findKey(String[] keys, Map<String, ?> map)
	{
		boolean disabled = FlowFlags.disabled();
		for (int index = 0; index < keys.length || (index == 0 && disabled); index++)
			if (map.containsKey(keys[index]))
				return keys[index];

		return null;
	}

	/**
	 * Each line of the text is split into a key that selects a component type and a value that
	 * names either a special mode or a map key. The value sets that component on a fresh
	 * Appearance, and for a repeated key the last matching line wins.
	 */
	public static Appearance parseAppearance(String arrangementText, Map<String, TransparencyAttributes> transparencyAttributesMap, Map<String, PolygonAttributes> polygonAttributesMap, Map<String, LineAttributes> lineAttributesMap, Map<String, PointAttributes> pointAttributesMap, Map<String, Material> materialAttributesMap, LineAttributes lineAttributesPrototype, RenderingAttributes renderingAttributesPrototype, float selectedLineWidth, float defaultLineWidth, float dashedLineWidth, float oppositeTransparency)
	{
		Appearance currentAppearance = new Appearance();
		currentAppearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
		currentAppearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		boolean disabled = FlowFlags.disabled();
		currentAppearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
		currentAppearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
		currentAppearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
		currentAppearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
		// Splits on newline only. A trailing carriage return is removed by the trim that follows.
		for (String arrangementLine : arrangementText.split("\n"))
		{
			String[] elems = arrangementLine.trim().split(decrypted[22]);
			if (elems == null || (elems.length < 2 && !disabled))
				continue;

			String key = elems[0].trim();
			String value = elems[1].trim();

			int keyIndex = -1;
			switch (key.hashCode())
			{
				case 76:
					if (key.equals(""))
						keyIndex = 0;
					break;
				case 77:
					if (key.equals(""))
						keyIndex = 5;
					break;
				case 80:
					if (key.equals(""))
						keyIndex = 1;
					break;
				case 82:
					if (key.equals(""))
						keyIndex = 3;
					break;
				case 83:
					if (key.equals(""))
						keyIndex = 2;
					break;
				case 84:
					if (key.equals(""))
						keyIndex = 4;
					break;
				default:
			}

			switch (keyIndex)
			{
				case 0:
				{
					// lineMode 0 skips the line, and lineMode 1 builds from the prototype. Any
					// other value is looked up by name in lineAttributesMap, and a missing name
					// leaves the line attributes unchanged.
					int lineMode = -1;
					switch (value.hashCode())
					{
						case 100:
							if (value.equals(""))
								lineMode = 1;
							break;
						case 110:
							if (value.equals(""))
								lineMode = 0;
							break;
						case 3172:
							if (value.equals(decrypted[21]))
								lineMode = 1;
							break;
						case 3183:
							if (value.equals(decrypted[6]))
								lineMode = 1;
							break;
						default:
					}

					if (lineMode == 0)
						continue;

					if (lineMode == 1)
					{
						// Cloning with forced duplication gives each Appearance its own
						// LineAttributes, so setting the width never alters the shared prototype.
						LineAttributes lineAttributes = (LineAttributes) lineAttributesPrototype.cloneNodeComponent(true);
						int widthMode = -1;
						switch (value.hashCode())
						{
							case 3172:
								if (value.equals(decrypted[39]))
									widthMode = 0;
								break;
							case 3183:
								if (value.equals(decrypted[8]))
									widthMode = 1;
								break;
							default:
						}

						// widthMode 0 uses defaultLineWidth and 1 uses dashedLineWidth; any other
						// value in line mode 1 gets selectedLineWidth.
						switch (widthMode)
						{
							case 0:
								lineAttributes.setLineWidth(defaultLineWidth);
								if (!disabled)
									break;
							case 1:
								lineAttributes.setLineWidth(dashedLineWidth);
								if (!disabled)
									break;
							default:
								lineAttributes.setLineWidth(selectedLineWidth);
						}

						currentAppearance.setLineAttributes(lineAttributes);
						if (!disabled)
							continue;
					}

					LineAttributes mappedLineAttributes = (LineAttributes) lookupValue(value, lineAttributesMap);
					if (mappedLineAttributes == null)
						continue;
					currentAppearance.setLineAttributes(mappedLineAttributes);
					if (!disabled)
						continue;
				}
				case 1:
				{
					boolean skipPoints = false;
					switch (value.hashCode())
					{
						case 100:
							skipPoints = value.equals("");
							break;
						case 110:
							skipPoints = value.equals("");
							break;
						case 3172:
							skipPoints = value.equals(decrypted[39]);
							break;
						case 3183:
							skipPoints = value.equals(decrypted[8]);
							break;
						case 98759:
							skipPoints = value.equals(decrypted[50]);
							break;
						default:
					}

					if (skipPoints)
						continue;

					// The named value is passed on even when the lookup misses, so an unknown name
					// sets null point attributes.
					currentAppearance.setPointAttributes((PointAttributes) lookupValue(value, pointAttributesMap));
					if (!disabled)
						continue;
				}
				case 2:
					if (value.hashCode() == 110 && value.equals(""))
						continue;

					currentAppearance.setPolygonAttributes((PolygonAttributes) lookupValue(value, polygonAttributesMap));
					if (!disabled)
						continue;
				case 3:
					if (value.hashCode() == 110 && value.equals(""))
						continue;

					// The same RenderingAttributes instance is shared by every Appearance built
					// here; it is not cloned.
					currentAppearance.setRenderingAttributes(renderingAttributesPrototype);
					if (!disabled)
						continue;
				case 4:
				{
					// For the one special value, the mapped transparency is applied only when it
					// is exactly 0 or exactly 1; otherwise the line is skipped. Any other value
					// applies its lookup directly, even when that lookup is null.
					TransparencyAttributes transparency = (TransparencyAttributes) lookupValue(value, transparencyAttributesMap);
					if (value.hashCode() == 110 && value.equals(""))
					{
						if (transparency != null && (transparency.getTransparency() == 0f || transparency.getTransparency() == 1f))
						{
							currentAppearance.setTransparencyAttributes(transparency);
							if (!disabled)
								continue;
						} else
							continue;
					}

					currentAppearance.setTransparencyAttributes(transparency);
					if (!disabled)
						continue;
				}
				// A prefixed value carries three integer channels after the prefix, which
				// ColorUtil turns into a Material using oppositeTransparency. Any other value is
				// looked up by name.
				case 5:
					if (value.startsWith(decrypted[41]))
					{
						String[] values = value.substring(decrypted[3].length()).trim().split("");

						int red = Integer.parseInt(values[0].trim());
						int green = Integer.parseInt(values[1].trim());
						int blue = Integer.parseInt(values[2].trim());

						Material autoMaterialAttributes = ColorUtil.createMaterial(red, green, blue, oppositeTransparency);
						currentAppearance.setMaterial(autoMaterialAttributes);

						if (disabled)
							currentAppearance.setMaterial((Material) lookupValue(value, materialAttributesMap));
					} else
					{
						Material materialAttributes = (Material) lookupValue(value, materialAttributesMap);
						currentAppearance.setMaterial(materialAttributes);
					}
				default:
			}
		}

		return currentAppearance;
	}

	/**
	 * Builds the text description of a style for one colour role. Four candidate keys run from
	 * most to least specific: base plus role plus transparency, base plus role, base plus
	 * transparency, and base. Each attribute map is searched in that order, and the first key
	 * found becomes that component's symbolic value, with role-based fallbacks when none is found.
	 * The material key ends up as the comment line of the text.
	 */
	public static String buildStyle(ColorRole roleKey, String baseKey, String transparencyKey, String renderModeKey, Color defaultColor, Canvas world, boolean applyTransparency, Map<String, TransparencyAttributes> transparencyAttributesMap, Map<String, PolygonAttributes> polygonAttributesMap, Map<String, LineAttributes> lineAttributesMap, Map<String, PointAttributes> pointAttributesMap, Map<String, Material> materialAttributesMap)
	{
		boolean disabled = FlowFlags.disabled();
		String lineWidthKey = null;
		String pointSizeKey = null;
		String polygonModeKey = null;
		String transparencyModeKey = null;
		String colorKey = null;
		int keyCount = 0;

		String[] keys = new String[4];
		keys[keyCount++] = baseKey + "" + RoleKeys.keyOf(roleKey) + "" + transparencyKey;
		keys[keyCount++] = baseKey + "" + RoleKeys.keyOf(roleKey);
		keys[keyCount++] = baseKey + "" + transparencyKey;
		keys[keyCount++] = baseKey;

		AppearanceFactory appearanceFactory = new AppearanceFactory();

		lineWidthKey = findKey(keys, lineAttributesMap);
		if (lineWidthKey == null)
		{
			switch (roleKey)
			{
				case HOVERED:
					lineWidthKey = decrypted[39];
					if (!disabled)
						break;
				case SELECTED:
				case SELECTED_VERTEX:
					lineWidthKey = decrypted[8];
					if (!disabled)
						break;
				default:
					lineWidthKey = "";
			}
		}

		appearanceFactory.setLineWidthValue(lineWidthKey);

		pointSizeKey = findKey(keys, pointAttributesMap);
		if (pointSizeKey == null)
		{
			switch (roleKey)
			{
				case HOVERED:
					pointSizeKey = decrypted[39];
					if (!disabled)
						break;
				case SELECTED:
					pointSizeKey = decrypted[8];
					if (!disabled)
						break;
				case SELECTED_VERTEX:
					pointSizeKey = decrypted[47];
					if (!disabled)
						break;
				default:
					pointSizeKey = "";
			}
		}

		appearanceFactory.setPointSizeValue(pointSizeKey);

		polygonModeKey = findKey(keys, polygonAttributesMap);
		if (polygonModeKey == null)
			polygonModeKey = "";

		appearanceFactory.setPolygonModeValue(polygonModeKey);

		if (decrypted[46].equals(transparencyKey))
		{
			if (roleKey == ColorRole.UNSELECTED)
				transparencyModeKey = decrypted[29];
			else
				transparencyModeKey = decrypted[56];
		} else
			transparencyModeKey = findKey(keys, transparencyAttributesMap);

		// When a canvas is given, a canvas option is off and applyTransparency is false, any found
		// transparency other than exactly 1 has its key blanked.
		if (world != null && !world.isEnabled(decrypted[10]) && !applyTransparency)
		{
			TransparencyAttributes tempTransparent = (TransparencyAttributes) findValue(keys, transparencyAttributesMap);
			if (tempTransparent != null && tempTransparent.getTransparency() != 1f)
			{
				transparencyModeKey = "";
			}
		}

		if (transparencyModeKey == null)
			transparencyModeKey = "";

		appearanceFactory.setTransparencyValue(transparencyModeKey);

		colorKey = findKey(keys, materialAttributesMap);

		if (colorKey == null || roleKey == ColorRole.SELECTED_VERTEX)
		{
			Color3f baseColor3f = ColorUtil.overrideRgb(roleKey, baseKey, defaultColor);
			// Channels are scaled to 0 to 255 by truncation, so 0.5 becomes 127, not 128.
			int colorRed = (int) (255 * baseColor3f.x);
			int colorGreen = (int) (255 * baseColor3f.y);
			int colorBlue = (int) (255 * baseColor3f.z);

			colorKey = decrypted[30] + colorRed + "" + colorGreen + "" + colorBlue;
		}

		// Because the comment is non-null, toLines stops after the comment line when the flag is
		// set, and the colour line is then not written.
		appearanceFactory.setComment(colorKey);
		appearanceFactory.setTextureName("");

		return appearanceFactory.toText("\n");
	}

	public Path getBasePath()
	{
		return this.basePath;
	}

	// Decodes the string table
	static
	{
		// Each part of the encoded text is preceded by a character holding its length, except the
		// first, whose length starts at 19. position++ steps over that length character, so after
		// a 19-character part at 0 to 18 the length sits at 19 and the next part starts at 20.
		String[] strings = new String[61];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 19;
		int position = -1;
		int key = 127;
		boolean secondBlock = false;
		while (true)
		{
			position++;
			char[] characters = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask cycles with period 7 over a part's characters and restarts at each new
				// part. Each character is XORed with the block key XORed with the mask.
				switch (index % 7)
				{
					case 0:
						mask = 82;
						break;
					case 1:
						mask = 104;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 37;
						break;
				}
				characters[index] = (char) (characters[index] ^ (key ^ mask));
				index++;
			} while (index < characters.length);
			strings[count++] = new String(characters).intern();

			position += partLength;
			if (position < length)
			{
				partLength = encoded.charAt(position);
				continue;
			}

			// After the first block is used up, the second block is read with key 120 and a first
			// part length of 6. The loop ends once that block is exhausted.
			if (secondBlock)
				break;

			encoded = "";
			length = encoded.length();
			partLength = 6;
			position = -1;
			key = 120;
			secondBlock = true;
		}

		// The separators and the map can only be filled once the table is complete. Being static
		// final, each is assigned exactly once, here.
		decrypted = strings;
		listSeparator = decrypted[43];
		itemSeparator = decrypted[54];
		emptyMarker = decrypted[0];
		entrySeparator = decrypted[34];
		fieldSeparator = decrypted[40];
		pairSeparator = decrypted[32];
		groupSeparator = decrypted[26];
		keyValueSeparator = decrypted[55];
		keywordMap = new HashMap<>();
		keywordMap.put(decrypted[27], "");
		keywordMap.put(decrypted[9], "");
		keywordMap.put(decrypted[58], "");
		keywordMap.put(decrypted[42], "");
		keywordMap.put(decrypted[28], "");
		keywordMap.put(decrypted[4], "");
		keywordMap.put(decrypted[19], "");
	}
}
