package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

public class ColorUtil {
    private static final String[] strings;

    // Decodes the encoded string table (two length-prefixed blocks with different keys).
    static {
        String[] decoded = new String[105];
        int count = 0;
        String blob = "";
        int length = blob.length();
        char chunkLength = '\u0015';
        int pos = -1;
        int key = 89;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            blob = "";
            length = blob.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 10;
        }
        strings = decoded;
    }

    // Named colors as AWT Color and Color3f pairs.
    public static final Color whiteColor = NamedColor.COLOR_WHITE.color();
    public static final Color3f whiteRgb = NamedColor.COLOR_WHITE.rgb();
    public static final Color redColor = NamedColor.COLOR_RED.color();
    public static final Color3f redRgb = NamedColor.COLOR_RED.rgb();
    public static final Color greenColor = NamedColor.COLOR_GREEN.color();
    public static final Color3f greenRgb = NamedColor.COLOR_GREEN.rgb();
    public static final Color blueColor = NamedColor.COLOR_BLUE.color();
    public static final Color3f blueRgb = NamedColor.COLOR_BLUE.rgb();
    public static final Color yellowColor = NamedColor.COLOR_YELLOW.color();
    public static final Color3f yellowRgb = NamedColor.COLOR_YELLOW.rgb();
    public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.color();
    public static final Color3f lightGrayRgb = NamedColor.COLOR_LIGHT_GRAY.rgb();
    public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.color();
    public static final Color3f darkGrayRgb = NamedColor.COLOR_DARK_GRAY.rgb();
    public static final Color blackColor = NamedColor.COLOR_BLACK.color();
    public static final Color3f blackRgb = NamedColor.COLOR_BLACK.rgb();

    public static Appearance newAppearance() {
        return new Appearance();
    }

    // Maps a Color3f back to the matching named AWT Color, or converts its channels directly.
    public static Color toAwtColor(Color3f c) {
        for (NamedColor nc : NamedColor.values()) {
            if (nc.rgb().equals(c)) {
                return nc.color();
            }
        }
        int r = (int) (255f * c.x);
        int g = (int) (255f * c.y);
        int b = (int) (255f * c.z);
        return new Color(r, g, b);
    }

    // Text attributes: white foreground and 15pt size.
    public static final Hashtable<TextAttribute, Object> textAttributes =
            new Hashtable<TextAttribute, Object>();

    static {
        textAttributes.put(TextAttribute.FAMILY, strings[80]);
        textAttributes.put(TextAttribute.FOREGROUND, Color.white);
        textAttributes.put(TextAttribute.SIZE, new Float(15));
    }

    public static final int modeFive = 5;
    public static final int modeZero = 0;

    // Shared alpha composites.
    public static final Composite alphaHalf = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);
    public static final Composite alphaFifth = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .2f);
    public static final Composite alphaTenth = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

    private void putMaterial(Material m, String name) {
        materialByName.put(name, (Material) m.cloneNodeComponent(true));
    }

    private void putPointAttributes(PointAttributes pa, String name) {
        pointByName.put(name, (PointAttributes) pa.cloneNodeComponent(true));
    }

    private void putLineAttributes(LineAttributes la, String name) {
        lineByName.put(name, (LineAttributes) la.cloneNodeComponent(true));
    }

    private void putTransparency(TransparencyAttributes ta, String name) {
        transparencyByName.put(name, (TransparencyAttributes) ta.cloneNodeComponent(true));
    }

    private void putPolygonAttributes(PolygonAttributes poly, String name) {
        polygonByName.put(name, (PolygonAttributes) poly.cloneNodeComponent(true));
    }

    // Sets transparency for all stored transparency attributes (bulk alpha update).
    private void setTransparencyAll(float t) {
        for (Map.Entry<String, TransparencyAttributes> entry : transparencyByName.entrySet()) {
            TransparencyAttributes ta = entry.getValue();
            if (ta != null) {
                ta.setTransparency(t);
            }
        }
    }

    private static void putSelectedRgb(Color3f rgb, String key) {
        selectedRgbByName.put(key, rgb);
    }

    public static void putBaseRgb(Color3f rgb, String key) {
        baseRgbByName.put(key, rgb);
    }

    public static Color3f baseRgb(ColorRole role, String name, Color defaultColor, Appearance app) {
        if (app == null || app.getMaterial() == null) {
            Color3f rgb = null;
            if (baseRgbByName.containsKey(name)) {
                rgb = baseRgbByName.get(name);
            }
            if (rgb != null) {
                return rgb;
            }
            // Fall through to default AWT-backed color when table has no entry.
            return new Color3f(
                    defaultColor.getRed() / 255f,
                    defaultColor.getGreen() / 255f,
                    defaultColor.getBlue() / 255f);
        } else {
            Material m = app.getMaterial();
            Color3f dc = new Color3f();
            m.getDiffuseColor(dc);
            return dc;
        }
    }

    // Returns the selected-state Color3f for the given element.
    public static Color3f selectedRgb(ColorRole role, String worldName, Color defaultColor, Appearance appearance) {
        if (role == ColorRole.SELECTED_VERTEX) return selectedVertexRgb;
        if (appearance != null) {
            Material m = appearance.getMaterial();
            if (m != null) {
                Color3f dc = new Color3f();
                m.getDiffuseColor(dc);
                return dc;
            }
        }
        Color3f rgb = null;
        if (selectedRgbByName.containsKey(worldName)) {
            rgb = selectedRgbByName.get(worldName);
        }
        if (rgb != null) {
            return rgb;
        }
        return new Color3f(
                defaultColor.getRed() / 255f,
                defaultColor.getGreen() / 255f,
                defaultColor.getBlue() / 255f);
    }

    // Returns the selected-state AWT Color for the given element.
    public static Color colorFor(ColorRole role, String worldName, Color defaultColor, Appearance appearance) {
        if (role == ColorRole.SELECTED_VERTEX) return selectedVertexColor;
        if (appearance != null) {
            Material m = appearance.getMaterial();
            if (m != null) {
                Color3f dc = new Color3f();
                m.getDiffuseColor(dc);
                return toAwtColor(dc);
            }
        }
        Color3f rgb = null;
        if (selectedRgbByName.containsKey(worldName)) {
            rgb = selectedRgbByName.get(worldName);
        }
        if (rgb != null) {
            return toAwtColor(rgb);
        }
        return defaultColor;
    }

    private static void putOverrideRgb(Color3f rgb, String key) {
        overrideRgbByName.put(key, rgb);
    }

    public static Color toColor(Color3f c3) {
        return new Color((int) (255f * c3.x), (int) (255f * c3.y), (int) (255f * c3.z));
    }

    public static Color3f toRgb(Color c) {
        return new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
    }

    /** The opaque colour of the channels (0 to 255) packed as an ARGB int, as {@link Color#getRGB()} gives it. */
    public static int pack(int red, int green, int blue) {
        return 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    public static Color selectedVertexColor = whiteColor;
    public static Color3f selectedVertexRgb = whiteRgb;
    // Configures rendering properties from the application context; falls back to defaults when absent.
    public static void configure(AppContext ctx) {
        ActionLog props = (ctx == null) ? new ActionLog() : ctx.getProperties();
        if (props.contains(strings[90])) {
            shininess = (float) ((Double) props.get(strings[49])).doubleValue();
        }
        if (props.contains(strings[30])) {
            selectedVertexRgb = (Color3f) props.get(strings[84]);
            selectedVertexColor = toAwtColor(selectedVertexRgb);
        }
        if (props.contains(strings[74])) {
            lineWidth = (float) ((Double) props.get(strings[19])).doubleValue();
            thickLineWidth = lineWidth;
            thinLineWidth = lineWidth;
        }
        if (props.contains(strings[52])) {
            thickLineWidth = (float) ((Double) props.get(strings[8])).doubleValue();
            thinLineWidth = thickLineWidth;
        }
        if (props.contains(strings[36])) {
            thinLineWidth = (float) ((Double) props.get(strings[59])).doubleValue();
        }
        thickLineWidth = 2 * thinLineWidth;
        if (props.contains(strings[24])) {
            pointScale = (float) ((Double) props.get(strings[104])).doubleValue();
            pointScaleShared = pointScale;
            pointScaleFirst = pointScale;
            pointScaleSecond = pointScale;
        }
        if (props.contains(strings[56])) {
            pointScaleShared = (float) ((Double) props.get(strings[57])).doubleValue();
            pointScaleFirst = pointScaleShared;
            pointScaleSecond = pointScaleShared;
        }
        if (props.contains(strings[37])) {
            pointScaleFirst = (float) ((Double) props.get(strings[43])).doubleValue();
        }
        if (props.contains(strings[25])) {
            pointScaleSecond = (float) ((Double) props.get(strings[20])).doubleValue();
        }
        // Alpha-test function/value for the shared RenderingAttributes.
        if (props.contains(strings[77])) {
            alphaTestFunction = (Integer) props.get(strings[28]);
        }
        if (props.contains(strings[99])) {
            alphaTestValue = (float) ((Double) props.get(strings[61])).doubleValue();
        }
        axisXRgb = (Color3f) props.get(strings[101]);
        axisYRgb = (Color3f) props.get(strings[72]);
        axisZRgb = (Color3f) props.get(strings[86]);
        if (axisXRgb == null) {
            axisXRgb = toRgb(Color.red);
        }
        if (axisYRgb == null) {
            axisYRgb = toRgb(Color.green);
        }
        if (axisZRgb == null) {
            axisZRgb = toRgb(Color.blue);
        }
    }

    private ActionLog properties;
    private static Color3f axisXRgb;
    private static Color3f axisYRgb;
    private static Color3f axisZRgb;
    public static Color3f defaultRgb = blueRgb;
    public Appearance defaultAppearance;
    private Map<String, TransparencyAttributes> transparencyByName;
    private Map<String, PolygonAttributes> polygonByName;
    private Map<String, LineAttributes> lineByName;
    private Map<String, PointAttributes> pointByName;
    private Map<String, Material> materialByName;
    private Map<String, Appearance> appearanceByKey;

    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;
    private static float pointScale = 1.0f;
    private static float pointScaleFirst = 1.0f;
    private static float pointScaleShared = 1.0f;
    private static float pointScaleSecond = 1.0f;
    private static float lineWidth = 1f;
    private static float thinLineWidth = 1f;
    private static float thickLineWidth = 1f;
    private static int alphaTestFunction = RenderingAttributes.EQUAL;
    private static float alphaTestValue = 1.0f;
    private static float shininess = 64f;

    public static float sizeSmall = 1.0f;
    public static float sizeMedium = 2.0f;
    public static float sizeLarge = 5.0f;

    public static Map<String, Color3f> selectedRgbByName = new HashMap<String, Color3f>();
    public static Map<String, Color3f> baseRgbByName = new HashMap<String, Color3f>();
    public static Map<String, Color3f> overrideRgbByName = new HashMap<String, Color3f>();

    public ColorUtil() {
        properties = new ActionLog();
        transparencyByName = new HashMap<String, TransparencyAttributes>();
        polygonByName = new HashMap<String, PolygonAttributes>();
        lineByName = new HashMap<String, LineAttributes>();
        pointByName = new HashMap<String, PointAttributes>();
        materialByName = new HashMap<String, Material>();
        appearanceByKey = new HashMap<String, Appearance>();
        {
            lineAttributes = new LineAttributes(1f, LineAttributes.PATTERN_SOLID, true);
            lineAttributes.setLineAntialiasingEnable(true);
            lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);
            material = new Material();
            material.setCapability(Material.ALLOW_COMPONENT_READ);
            material.setCapability(Material.ALLOW_COMPONENT_WRITE);
            material.setLightingEnable(true);
            material.setShininess(shininess);
            coloringAttributes = new ColoringAttributes();
            coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
            renderingAttributes = new RenderingAttributes();
            renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_FUNCTION_WRITE);
            renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_ENABLE_WRITE);
            renderingAttributes.setCapability(RenderingAttributes.ALLOW_ALPHA_TEST_VALUE_WRITE);
            renderingAttributes.setCapability(RenderingAttributes.ALLOW_DEPTH_TEST_FUNCTION_WRITE);
            renderingAttributes.setCapability(RenderingAttributes.ALLOW_IGNORE_VERTEX_COLORS_WRITE);
            renderingAttributes.setAlphaTestFunction(alphaTestFunction);
            renderingAttributes.setAlphaTestValue(alphaTestValue);
            textureAttributes = new TextureAttributes();
            textureAttributes.setTextureMode(TextureAttributes.REPLACE);
            PointAttributes pa = new PointAttributes();
            pa.setPointSize(20);
            pa.setPointAntialiasingEnable(false);
            putPointAttributes(pa, strings[38]);
            putSelectedRgb(redRgb, strings[70]);
            LineAttributes la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(2);
            la.setLinePattern(LineAttributes.PATTERN_DOT);
            putLineAttributes(la, strings[92]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(1.5f);
            putLineAttributes(la, strings[87]);
            putLineAttributes(la, strings[68]);
            putLineAttributes(la, strings[71]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(1);
            la.setLinePattern(LineAttributes.PATTERN_SOLID);
            putLineAttributes(la, strings[94]);
            putLineAttributes(la, strings[75]);
            putLineAttributes(la, strings[48]);
            putLineAttributes(la, strings[15]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(2);
            la.setLinePattern(LineAttributes.PATTERN_SOLID);
            putLineAttributes(la, strings[79]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(2);
            la.setLinePattern(LineAttributes.PATTERN_DOT);
            putLineAttributes(la, strings[26]);
            putLineAttributes(la, strings[31]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(1);
            la.setLinePattern(LineAttributes.PATTERN_DOT);
            putLineAttributes(la, strings[13]);
            putLineAttributes(la, strings[16]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(1f);
            putLineAttributes(la, strings[100]);
            putLineAttributes(la, strings[97]);
            putLineAttributes(la, strings[12]);
            putLineAttributes(la, strings[44]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(3);
            putLineAttributes(la, strings[66]);
            putLineAttributes(la, strings[69]);
            putLineAttributes(la, strings[89]);
            putLineAttributes(la, strings[67]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(2);
            putLineAttributes(la, strings[64]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(6);
            putLineAttributes(la, strings[4]);
            la = new LineAttributes();
            la.setLineAntialiasingEnable(true);
            la.setLineWidth(2);
            putLineAttributes(la, strings[88]);
            putLineAttributes(la, strings[11]);
            PolygonAttributes poly = new PolygonAttributes();
            poly.setPolygonMode(PolygonAttributes.POLYGON_FILL);
            poly.setCullFace(PolygonAttributes.CULL_NONE);
            poly.setBackFaceNormalFlip(true);
            putPolygonAttributes(poly, strings[39]);
            putPolygonAttributes(poly, strings[103]);
            putPolygonAttributes(poly, strings[35]);
            putPolygonAttributes(poly, strings[81]);
            putPolygonAttributes(poly, strings[60]);
            putPolygonAttributes(poly, strings[41]);
            putPolygonAttributes(poly, strings[21]);
            putPolygonAttributes(poly, strings[58]);
            poly = new PolygonAttributes();
            poly.setPolygonMode(PolygonAttributes.POLYGON_FILL);
            poly.setCullFace(PolygonAttributes.CULL_BACK);
            putPolygonAttributes(poly, strings[27]);
            putPolygonAttributes(poly, strings[34]);
            putPolygonAttributes(poly, strings[98]);
            poly = new PolygonAttributes();
            poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            poly.setCullFace(PolygonAttributes.CULL_NONE);
            putPolygonAttributes(poly, strings[10]);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(.1f);
            putTransparency(ta, strings[46]);
            ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(.3f);
            putTransparency(ta, strings[53]);
            putTransparency(ta, strings[83]);
            putTransparency(ta, strings[3]);
            putTransparency(ta, strings[91]);
            putTransparency(ta, strings[63]);
            putTransparency(ta, strings[32]);
            putTransparency(ta, strings[5]);
            putTransparency(ta, strings[45]);
            putTransparency(ta, strings[81]);
            putTransparency(ta, strings[60]);
            putTransparency(ta, strings[41]);
            putTransparency(ta, strings[102]);
            putTransparency(ta, strings[50]);
            putTransparency(ta, strings[93]);
            putTransparency(ta, strings[2]);
            putTransparency(ta, strings[0]);
            putTransparency(ta, strings[95]);
            putTransparency(ta, strings[54]);
            putTransparency(ta, strings[6]);
            putTransparency(ta, strings[17]);
            putTransparency(ta, strings[40]);
            putTransparency(ta, strings[73]);
            ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(.7f);
            putTransparency(ta, strings[33]);
            ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(1.0f);
            putTransparency(ta, strings[85]);
            putTransparency(ta, strings[103]);
            putTransparency(ta, strings[76]);
            putTransparency(ta, strings[42]);
            putOverrideRgb(whiteRgb, strings[46]);
            putOverrideRgb(whiteRgb, strings[62]);
            putOverrideRgb(whiteRgb, strings[55]);
            putOverrideRgb(axisXRgb, strings[78]);
            putOverrideRgb(axisYRgb, strings[82]);
            putOverrideRgb(axisZRgb, strings[22]);
            putOverrideRgb(redRgb, strings[29]);
            putOverrideRgb(blueRgb, strings[23]);
            putOverrideRgb(greenRgb, strings[18]);
            putOverrideRgb(redRgb, strings[65]);
            putOverrideRgb(yellowRgb, strings[14]);
            putOverrideRgb(yellowRgb, strings[47]);
            putOverrideRgb(yellowRgb, strings[103]);
            putOverrideRgb(greenRgb, strings[81]);
            putOverrideRgb(greenRgb, strings[60]);
            putOverrideRgb(redRgb, strings[41]);
            putOverrideRgb(whiteRgb, strings[7]);
            putOverrideRgb(redRgb, strings[96]);
            defaultAppearance = buildAppearance(colorKey(ColorRole.UNSELECTED,
                    strings[9],
                    "",
                    "",
                    yellowColor,
                    null,
                    false));
        }
    }

    // Returns the override Color3f for the element, else the selected-vertex or default color.
    public static Color3f overrideRgb(ColorRole role, String worldName,
                                      Color defaultColor) {
        Color3f rgb = null;
        if (overrideRgbByName.containsKey(worldName)) {
            rgb = overrideRgbByName.get(worldName);
        }
        if (rgb != null) {
            return rgb;
        }
        switch (role) {
            case SELECTED_VERTEX -> {
                return selectedVertexRgb;
            }
            default -> {
            }
        }
        if (defaultColor == null) {
            return defaultRgb;
        }
        return new Color3f(
                defaultColor.getRed() / 255f,
                defaultColor.getGreen() / 255f,
                defaultColor.getBlue() / 255f);
    }

    private String colorKey(ColorRole role, String worldName,
                            String textStyle, String textDescription,
                            Color color, Canvas context,
                            boolean is3D) {
        return AppearanceFactory.buildStyle(role, worldName, textStyle, textDescription, color, context, is3D,
                transparencyByName, polygonByName, lineByName, pointByName, materialByName);
    }

    private Appearance buildAppearance(String colorKey) {
        return AppearanceFactory.parseAppearance(colorKey, transparencyByName, polygonByName, lineByName,
                pointByName, materialByName, lineAttributes, renderingAttributes,
                lineWidth, thinLineWidth, thickLineWidth, shininess);
    }

    public static Material createMaterial(int r, int g, int b, float shine) {
        Color3f c3 = new Color3f(r / 255f, g / 255f, b / 255f);
        Material material = new Material();
        material.setCapability(Material.ALLOW_COMPONENT_READ);
        material.setCapability(Material.ALLOW_COMPONENT_WRITE);
        material.setLightingEnable(true);
        material.setShininess(shine);
        material.setDiffuseColor(c3);
        material.setAmbientColor(new Color3f(0f, 0f, 0f));
        material.setSpecularColor(new Color3f(0.5f, 0.5f, 0.5f));
        return material;
    }

    public static final int countTwelve = 12;
    public static final int countSix = 6;
    public static final int countFour = 4;
    public static final int countTwelveB = 12;

    public Appearance cachedAppearance(ColorRole role, String worldName,
                                       String textStyle, String textDescription,
                                       Color color, Canvas context,
                                       boolean is3D) {
        String key = colorKey(role, worldName, textStyle, textDescription, color, context,
                is3D);
        Appearance appearance = appearanceByKey.get(key);
        if (appearance == null) {
            appearance = buildAppearance(key);
            appearanceByKey.put(key, appearance);
            if (appearanceByKey.size() % 10 == 0) {
                Log.logger.debug(strings[51] + appearanceByKey.size());
            }
        }
        return appearance;
    }

    public Appearance appearanceFor(String worldName, boolean selected,
                                    boolean hovered, float alpha,
                                    String textStyle, String textDescription,
                                    Color color, Canvas context,
                                    boolean is3D) {
        ColorRole role = ColorRole.UNSELECTED;
        if (selected) {
            role = ColorRole.SELECTED;
        }
        if (hovered) {
            role = ColorRole.HOVERED;
        }
        Appearance appearance =
                cachedAppearance(role, worldName, textStyle, null, color, context, is3D);
        boolean isDefaultText = strings[1].equals(textStyle);
        if (!isDefaultText && !selected && !hovered && alpha != -1.0f) {
            Appearance a2 = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(alpha);
            a2.setTransparencyAttributes(ta);
            appearance = a2;
        }
        if (AppContext.current() != null && AppContext.current().isWireframe()) {
            Appearance a2 = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes poly = new PolygonAttributes();
            poly.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            a2.setPolygonAttributes(poly);
            appearance = a2;
        }
        return appearance;
    }
}
