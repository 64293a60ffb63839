/*
 * Holds one shared set of display options (grid, axes, distances, sizes, text and tone values) and
 * moves them to and from an XML DOM tree. The single instance is built in the static block after
 * the element-name table is filled, and getInstance returns it. Each setter, and any load that
 * finds its settings element and parses every value, clears usingDefaults. saveToXml writes
 * nothing while that flag is still set, so settings that were never changed leave no element.
 * loadFromXml reads each value only when it is present, and it maps several numeric values that
 * fall outside their range as percentages of that range.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DisplaySettings {

	/**
	 * loadFromXml treats MIN_DISTANCE and MAX_DISTANCE as centimetres when it checks the viewing
	 * distance, while the field itself holds metres.
	 */
	public static final int MIN_DISTANCE = 20; 
    public static final int MAX_DISTANCE = 250; 
    public static final int MIN_WIDTH = 20; 
    public static final int MAX_WIDTH = 250; 
    public static final int LINE_WIDTH_LIMIT = 10;
    public static final int MAX_SCALE = 300;
    /**
     * loadFromXml treats a stored marker size above this or below 1 as a percentage of the span
     * from 1 to MAX_MARKER_SIZE.
     */
    public static final int MAX_MARKER_SIZE = 30;
    
	/**
	 * Final and assigned as the last step of the static block; getInstance hands out this one
	 * object.
	 */
	private static final DisplaySettings _instance;
	
	public static DisplaySettings getInstance() {
		return _instance;
	}
	
    /**
     * Stays true until a setter runs or a load completes, and saveToXml writes nothing while it is
     * true.
     */
    protected boolean usingDefaults = true;
    
    protected boolean drawGrid = true;
    protected boolean snapToGrid = false;
    protected boolean drawAxes = true;
    protected float viewingDistance = 1;
    protected float stepSize = 0.1f;
    protected float lineWidth = 10;
    protected float lineSpacing = 2;
    /**
     * Kept as a percentage; getScale divides by 100 when it is read.
     */
    protected float scalePercent = 2;
    protected float markerSize = 5f;
    protected float fontSize = 18;
    protected String caption = null;
    protected int sourceId = -1;
    protected float gain = 1.0f;
    protected float zoomFactor = 1.0f;
    protected float spacing = 8f;
    /**
     * The default font name is an entry of the same table that supplies the XML element names.
     */
    protected String fontName = TAG_NAMES[23];
    protected int mode = -1;
    protected float brightness = 1.0f;
    protected int orientation = 0;

    /**
     * Filled once in the static block with 39 entries. saveToXml and loadFromXml index it for
     * element names, and fontName takes its default from it.
     */
    private static final String[] TAG_NAMES;

    // The element names are stored encoded and decoded once when the class is loaded;
    // the singleton is created only after that, since its field initializers use them.
    static {
        // Names are stored in the order they are decoded, counting on across both packed tables.
        // An index into TAG_NAMES therefore depends on segment order.
        String[] strings = new String[39];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment. Each later segment's length is read from the char just
        // before it.
        int segmentLength = '\u001e';
        int key = 3;
        // Starts at -1 because the loop increments it first, so the first segment begins at offset
        // 0 and each later one begins just after its length char.
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles every seven characters and is combined with the table key, so
                // the same char decodes differently at different positions in a segment.
                switch (pos % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so that equal names share one String instance.
            strings[count++] = new String(chars).intern();
            index += segmentLength;
            // After a segment, index points at the next length char; while it is inside the table,
            // that char sets the next segment length and decoding goes on.
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            // A key of 113 marks the second table, so finishing it ends the loop; otherwise the
            // state is reset for the second table with its own first length and key.
            if (key == 113) {
                break;
            }
            // continue with the second packed table
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0017';
            key = 113;
            index = -1;
        }
        // Assigned before the instance is created, so field initializers can read it.
        TAG_NAMES = strings;
        _instance = new DisplaySettings();
    }

    public boolean isDrawGrid() {
        return drawGrid;
    }

    public boolean isSnapToGrid() {
        return snapToGrid;
    }
    
    public boolean isDrawAxes() {
        return drawAxes;
    }

    /**
     * The viewing distance in meters
     */
    public float getViewingDistance() {
        return viewingDistance;
    }

    public float getStepSize() {
        return stepSize;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * The scale percentage as a fraction
     * 
     */
    public float getScale() {
        // Example: the default scalePercent of 2 gives 0.02, and setScalePercent(150) gives 1.5.
        return 0.01f*scalePercent;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    /**
     * The caption, or null if there is none
     * 
     */
    public String getCaption() {
        return caption;
    }

    public int getSourceId() {
		return sourceId;
	}

    /**
     * The size of the markers
     */
    public float getMarkerSize() {
        return markerSize;
    }

    /**
     * get the size of the font
     */
	public float getFontSize() {
		return fontSize;
	}

	public float getGain() {
		return gain;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public float getSpacing() {
		return spacing;
	}
	
	public String getFontName() {
		return fontName;
	}

	public int getMode() {
		return mode;
	}

	public float getBrightness() {
		return brightness;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
        // Every setter clears usingDefaults, so a single change is enough for saveToXml to write
        // the whole set.
        usingDefaults = false;
    }

    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
        usingDefaults = false;
	}

    public void setDrawAxes(boolean drawAxes) {
        this.drawAxes = drawAxes;
        usingDefaults = false;
	}
    
    public void setViewingDistance(float viewingDistance) {
        this.viewingDistance = viewingDistance;
        usingDefaults = false;
	}

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
        usingDefaults = false;
	}

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        usingDefaults = false;
	}

    public void setScalePercent(float scale) {
        this.scalePercent =  scale;
        usingDefaults = false;
	}

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        usingDefaults = false;
	}

    public void setCaption(String caption) {
        this.caption = caption;
        usingDefaults = false;
	}
    
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
        usingDefaults = false;
	}

    public void setMarkerSize(float size) {
        this.markerSize = size;
        usingDefaults = false;
	}

    public void setFontSize(float fontSize) {
    	this.fontSize = fontSize;
        usingDefaults = false;
	}

	public void setGain(float gain) {
		this.gain = gain;
        usingDefaults = false;
	}

	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor = zoomFactor;
		usingDefaults = false;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		usingDefaults = false;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		usingDefaults = false;
	}

	public void setMode(int mode) {
		this.mode = mode;
		usingDefaults = false;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
		usingDefaults = false;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		usingDefaults = false;
	}

	/**
	 * The field initializer already sets this to true, and the constructor sets it again
	 * explicitly.
	 */
	public DisplaySettings() {
        usingDefaults = true;
    }
    
    /**
     * Save the current settings
     */
    public void saveToXml(Element context, String propertyName) {
        // The owner document is needed to create nodes that can be appended under context.
        Document doc = context.getOwnerDocument();
    	// While no setter or load has run, no element is created at all, not even an empty one
    	// named propertyName.
    	if (usingDefaults)
    		return;  // nothing to save
        
    	Element settings = doc.createElement(propertyName);
    	context.appendChild(settings);    	
    	
    	Element drawGrid = doc.createElement(TAG_NAMES[13]);
    	// Booleans are written as "1" or "0", and loadFromXml reads "1" as on.
    	drawGrid.appendChild(doc.createTextNode((this.drawGrid ? "1" : "0")));
    	settings.appendChild(drawGrid);

    	Element snapToGrid = doc.createElement(TAG_NAMES[5]);
    	snapToGrid.appendChild(doc.createTextNode((this.snapToGrid ? "1" : "0")));
    	settings.appendChild(snapToGrid);

    	Element drawAxes = doc.createElement(TAG_NAMES[31]);
    	drawAxes.appendChild(doc.createTextNode((this.drawAxes ? "1" : "0")));
    	settings.appendChild(drawAxes);
    	
    	Element viewingDistance = doc.createElement(TAG_NAMES[35]);
    	// String.valueOf gives Java float text such as "1.0", which Float.parseFloat reads back.
    	viewingDistance.appendChild(doc.createTextNode(String.valueOf(this.viewingDistance)));
    	settings.appendChild(viewingDistance);

    	Element stepSize = doc.createElement(TAG_NAMES[12]);
    	stepSize.appendChild(doc.createTextNode(String.valueOf(this.stepSize)));
    	settings.appendChild(stepSize);

    	Element lineWidth = doc.createElement(TAG_NAMES[11]);
    	lineWidth.appendChild(doc.createTextNode(String.valueOf(this.lineWidth)));
    	settings.appendChild(lineWidth);

    	Element lineSpacing = doc.createElement(TAG_NAMES[15]);
    	lineSpacing.appendChild(doc.createTextNode(String.valueOf(this.lineSpacing)));
    	settings.appendChild(lineSpacing);

    	Element scale = doc.createElement(TAG_NAMES[16]);
    	// The raw percentage is written, not the fraction that getScale returns.
    	scale.appendChild(doc.createTextNode(String.valueOf(this.scalePercent)));
    	settings.appendChild(scale);

    	Element markerSize = doc.createElement(TAG_NAMES[24]);
    	markerSize.appendChild(doc.createTextNode(String.valueOf(this.markerSize)));
    	settings.appendChild(markerSize);

    	Element fontSize = doc.createElement(TAG_NAMES[10]);
    	fontSize.appendChild(doc.createTextNode(String.valueOf(this.fontSize)));
    	settings.appendChild(fontSize);

    	Element orientation = doc.createElement(TAG_NAMES[9]);
    	orientation.appendChild(doc.createTextNode(String.valueOf(this.orientation)));
    	settings.appendChild(orientation);

        // The caption element is left out when caption is null.
        if (this.caption != null) {
        	Element caption = doc.createElement(TAG_NAMES[1]);
        	caption.appendChild(doc.createTextNode(String.valueOf(this.caption)));
        	settings.appendChild(caption);
        }

    	Element sourceId = doc.createElement(TAG_NAMES[20]);
    	// The default of -1 is written as the text "-1".
    	sourceId.appendChild(doc.createTextNode(String.valueOf(this.sourceId)));
    	settings.appendChild(sourceId);
    	
    	Element gain = doc.createElement(TAG_NAMES[7]);
    	gain.appendChild(doc.createTextNode(String.valueOf(this.gain)));
    	settings.appendChild(gain);
    	
    	Element zoomFactor = doc.createElement(TAG_NAMES[21]);
    	zoomFactor.appendChild(doc.createTextNode(String.valueOf(this.zoomFactor)));
    	settings.appendChild(zoomFactor);
    	
    	Element spacing = doc.createElement(TAG_NAMES[38]);
    	spacing.appendChild(doc.createTextNode(String.valueOf(this.spacing)));
    	settings.appendChild(spacing);

        // Left out when fontName is null, like caption.
        if (this.fontName != null) {
        	Element fontName = doc.createElement(TAG_NAMES[27]);
        	fontName.appendChild(doc.createTextNode(String.valueOf(this.fontName)));
        	settings.appendChild(fontName);
        }

    	Element mode = doc.createElement(TAG_NAMES[25]);
    	mode.appendChild(doc.createTextNode(String.valueOf(this.mode)));
    	settings.appendChild(mode);

    	Element brightness = doc.createElement(TAG_NAMES[3]);
    	brightness.appendChild(doc.createTextNode(String.valueOf(this.brightness)));
    	settings.appendChild(brightness);
    }

    /**
     * Loads the settings stored under the given element
     * @param context the parent element the settings are stored in
     * @param propertyName the name of the display setting property
     */
    public void loadFromXml(Element context, String propertyName) {
        // Read once before any element. While it returns true, a grid, snap or axes value of "1"
        // or empty text loads as false.
        boolean readingBeginnerVersion = FeatureFlags.isEnabled();

    	// If context has no element for propertyName, the method returns without touching any
    	// field, and usingDefaults keeps its current value.
    	Element settings = DomUtil.findChild(context, propertyName);
    	if (settings == null)
    		return;
    	
    	String value = DomUtil.getText(settings, TAG_NAMES[2]);
    	// Empty text and "1" both mean on. Any other text, including "0" or "true", turns the flag
    	// off, and a null lookup leaves the field as it was.
    	if (value != null)
    		if (value.equals("") || value.equals("1")) {
    			this.drawGrid = !readingBeginnerVersion;
            } else {
                this.drawGrid = false;
            }

    	value = DomUtil.getText(settings, TAG_NAMES[19]);
    	if (value != null)
    		if (value.equals("") || value.equals("1")) {
    			this.snapToGrid = !readingBeginnerVersion;
            } else {
                this.snapToGrid = false;
            }
    	
    	value = DomUtil.getText(settings, TAG_NAMES[8]);
    	if (value != null) 
    		if (value.equals("") || value.equals("1")) {
    			this.drawAxes = !readingBeginnerVersion;
            } else {
                this.drawAxes = false;
            }
    	
    	value = DomUtil.getText(settings, TAG_NAMES[0]);
    	if (value != null) {
    		// Malformed text makes parseFloat throw NumberFormatException. Fields read before it
    		// keep their new values, and usingDefaults is not cleared.
    		float v = Float.parseFloat(value);
    		// values outside the centimetre range are treated as a percentage of it
    		float m = (float) new Measure<LengthUnit>(LengthUnit.METRE, v).convert(LengthUnit.CENTIMETER).floatValue();
    		if (m < MIN_DISTANCE || m > MAX_DISTANCE)
				v=(float)new Measure<LengthUnit>(LengthUnit.CENTIMETER,MIN_DISTANCE+ (float)
    				(MAX_DISTANCE-MIN_DISTANCE)*(v/100)).convert(LengthUnit.METRE).floatValue();
        	viewingDistance = v;
    	}

    	value = DomUtil.getText(settings, TAG_NAMES[36]);
    	if (value != null) {
    		float v = Float.parseFloat(value);
    		// Values from 0 to 1 are taken as they are. Others are read as a percentage and
    		// clamped to 0.01 to 0.29999998: 5 gives 0.05, and 50 gives 0.5, which is clamped down
    		// to 0.29999998.
    		if (v < 0f || v > 1f) {
				v = v / 100;
    			if (v < 0.01f)
    				v = 0.01f;
    			if (v > 0.29999998f)
    				v = 0.29999998f; 
    		}
    		stepSize = v;
    	}
    	
    	value = DomUtil.getText(settings, TAG_NAMES[28]);
    	if (value != null)
    		lineWidth = (Float.parseFloat(value));
    	
    	value = DomUtil.getText(settings, TAG_NAMES[29]);
    	if (value != null)
    		lineSpacing = (Float.parseFloat(value));

    	value = DomUtil.getText(settings, TAG_NAMES[26]);
    	if (value != null)
    		scalePercent = (Float.parseFloat(value));

    	value = DomUtil.getText(settings, TAG_NAMES[14]);
    	// Goes through setFontSize, which also clears usingDefaults, whereas the other values are
    	// assigned to their fields directly.
    	if (value != null)
    		setFontSize(Float.parseFloat(value));

		value = DomUtil.getText(settings, TAG_NAMES[33]);
		if (value != null) {
			float v = (Float.parseFloat(value));
			// Example: 12 is kept. 50 is out of range and maps to 1 + 29 * 0.5 = 15.5, and 0 maps
			// to 1.
			if (v > MAX_MARKER_SIZE || v < 1) {
				v = (1 + (MAX_MARKER_SIZE - 1) * (v / 100));
			}
			markerSize = v;
		}

    	value = DomUtil.getText(settings, TAG_NAMES[34]);
    	if (value != null)
    		orientation = Integer.parseInt(value);
    	
    	value = DomUtil.getText(settings, TAG_NAMES[17]);
    	// A caption replaces the current one only when its element is found. A save with a null
    	// caption omits it, so loading that output keeps whatever caption was set before.
    	if (value != null)
    		caption = value;
    	
    	value = DomUtil.getText(settings, TAG_NAMES[22]);
    	if (value != null)
    		sourceId = Integer.parseInt(value);
    	
    	value = DomUtil.getText(settings, TAG_NAMES[4]);
    	if (value != null)
    		gain = Float.parseFloat(value);
    	
    	value = DomUtil.getText(settings, TAG_NAMES[30]);
    	if (value != null) {
    		float v = Float.parseFloat(value);
			// Example: 1.2 is kept. 50 maps to 0.19999999 + 2.3 * 0.5, about 1.35, and 0 maps to
			// 0.19999999.
			if(v > 2.5 || v < 0.19999999f){
    			v = (0.19999999f + (2.5f - 0.19999999f) * (v/100));
    		}
    		zoomFactor = v;
    	}
    	
    	value = DomUtil.getText(settings, TAG_NAMES[37]);
    	if (value != null)
    		spacing = Float.parseFloat(value);

    	value = DomUtil.getText(settings, TAG_NAMES[32]);
    	if (value != null)
    		fontName = value;

    	value = DomUtil.getText(settings, TAG_NAMES[18]);
    	if (value != null)
    		mode = Integer.parseInt(value);

    	value = DomUtil.getText(settings, TAG_NAMES[6]);
    	if (value != null)
    		brightness = Float.parseFloat(value);
    	
    	// Reached only when the settings element exists and every present value has parsed, so a
    	// later saveToXml writes the full set.
    	usingDefaults = false;
    }
}
