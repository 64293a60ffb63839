package unnamed;

/** Input settings of an install; {@link InstallContext#getSettings()} gives the current one. */
public class Settings2 {

	/** Whether the views take touch input. */
	public static boolean useTouchInput = false;
}
