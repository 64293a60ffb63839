package model;

import java.awt.Color;

/**
 * The patch settings of one camera mode: the patch mode (0 off, 1 virtual, 2 demo patch, 3 demo HQ), two colours,
 * the quantisation range and bias, the map scales along S and T, the depth and the sample count.
 */
public class PatchSettings {

	private final Camera camera;
	private byte mode;
	private Color primaryColor = Color.WHITE;
	private Color secondaryColor = Color.GRAY;
	private float quantMin;
	private float quantMax = 1f;
	private float quantBias;
	private float mapScaleS = 1f;
	private float mapScaleT = 1f;
	private byte depth = 1;
	private int param = 1;

	/** The default settings of a camera mode. */
	public PatchSettings(Camera camera) {
		this.camera = camera;
		this.mode = (byte) Math.min(camera.ordinal(), Camera.DEMO_HQ_FLATTEN.ordinal());
	}

	public PatchSettings(PatchSettings other) {
		this(other.camera);
		mode = other.mode;
		primaryColor = other.primaryColor;
		secondaryColor = other.secondaryColor;
		quantMin = other.quantMin;
		quantMax = other.quantMax;
		quantBias = other.quantBias;
		mapScaleS = other.mapScaleS;
		mapScaleT = other.mapScaleT;
		depth = other.depth;
		param = other.param;
	}

	public Camera getCamera() {
		return camera;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public float getQuantMin() {
		return quantMin;
	}

	public void setQuantMin(float quantMin) {
		this.quantMin = quantMin;
	}

	public float getQuantMax() {
		return quantMax;
	}

	public void setQuantMax(float quantMax) {
		this.quantMax = quantMax;
	}

	public float getQuantBias() {
		return quantBias;
	}

	public void setQuantBias(float quantBias) {
		this.quantBias = quantBias;
	}

	public float getMapScaleS() {
		return mapScaleS;
	}

	public void setMapScaleS(float mapScaleS) {
		this.mapScaleS = mapScaleS;
	}

	public float getMapScaleT() {
		return mapScaleT;
	}

	public void setMapScaleT(float mapScaleT) {
		this.mapScaleT = mapScaleT;
	}

	public byte getDepth() {
		return depth;
	}

	public void setDepth(byte depth) {
		this.depth = depth;
	}

	/** The sample count, 1 to 128. */
	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}
}
