/*
 * Switches the Swing look and feel among eight JTattoo themes and a NIMBUS entry, and records
 * which one is active. selectTheme matches a string against themeNames first, then
 * themeClassNames, and passes the array position to applyThemeIndex, which turns it into a Theme
 * for applyTheme. applyTheme builds one Properties set, hands it to the chosen JTattoo class,
 * installs the look and feel, updates currentThemeName, refreshes every initialized AppContext2
 * view and then sets UI defaults and tooltip timing. Keys and class names used here come from
 * lookupStrings, which the static block fills once when the class is loaded.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class LookAndFeelManager
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    static final String   defaultKey;
    /**
     * Display names in a fixed order; a name's position is the index passed to Theme.fromIndex,
     * and applyTheme reads this array back by theme.getIndex(), so positions here must match the
     * Theme indices.
     */
    public static final String[]  themeNames        = {
            Theme.AERO.getName(),
            Theme.FAST.getName(),
            Theme.MCWIN.getName(),
            Theme.ALUMINIUM.getName(),
            Theme.GRAPHITE.getName(),
            Theme.HIFI.getName(),
            Theme.NOIRE.getName(),
            Theme.TEXTURE.getName(),
            Theme.NIMBUS.getName(),


    };
    /**
     * Parallel to themeNames: position i holds the class name of the same Theme, so both arrays
     * must keep the same order and length.
     */
    public static final String[]  themeClassNames   = {
            Theme.AERO.getClassName(),
            Theme.FAST.getClassName(),
            Theme.MCWIN.getClassName(),
            Theme.ALUMINIUM.getClassName(),
            Theme.GRAPHITE.getClassName(),
            Theme.HIFI.getClassName(),
            Theme.NOIRE.getClassName(),
            Theme.TEXTURE.getClassName(),
            Theme.NIMBUS.getClassName(),

    };

    /**
     * Starts as the ALUMINIUM name; applyTheme overwrites it once the switch and the sanitize call
     * finish without throwing, even when the switch fell to its default case.
     */
    public static String currentThemeName = Theme.ALUMINIUM.getName();

    /* Variable to hold the current theme override. An empty string means no override. */
    private static String themeOverride    = "";

    //~ Methods --------------------------------------------------------------------------------------------------------

    private static Properties newProperties()
    {
        return new Properties();
    }

    /**
     * Determines the appropriate theme name to use. If an override theme is set,
     * it is used; otherwise, the current default theme is returned.
     *
     * @return The resolved theme name.
     */
    public static String resolveTheme()
    {
        // An empty override falls back to currentThemeName; any other value, even one missing from
        // themeNames, is returned unchanged.
        if ("".equals(themeOverride))
        {
            return getCurrentTheme();
        }
        else
        {
            return themeOverride;
        }
    }

    /**
     * Returns the name of the currently applied theme.
     *
     * @return current theme name
     */
    private static String getCurrentTheme()
    {
        return currentThemeName;
    }

    /**
     * Set a theme by name. Accepts either a theme name or a look-and-feel class name.
     *
     * @param _laf Name of the theme to set.
     */
    public static void selectTheme(String _laf)
    {
        // i follows the position of s, so a matching name converts directly into a theme index.
        int i = 0;

        for (String s : themeNames)
        {
            if (s.equals(_laf))
            {
                // A match by display name logs either success or failure, then returns at once, so
                // the class-name search below is skipped.
                if (applyThemeIndex(i))
                {
                    if (Log.logger != null)
                    {
                        Log.logger.info(Messages2.translate(lookupStrings[33]) + _laf);
                    }
                }
                else
                {
                    if (Log.logger != null)
                    {
                        Log.logger.error(Messages2.translate(lookupStrings[19]) + _laf);
                    }
                }

                return;
            }

            i++;
        }

        // Not found by theme name; look up by class name
        i = 0;

        // Second pass over class names with the index counted again from zero; a failed apply here
        // is not logged, and a string matching neither array leaves the theme unchanged with no
        // log entry.
        for (String s : themeClassNames)
        {
            if (s.equals(_laf))
            {
                if (applyThemeIndex(i))
                {
                    if (Log.logger != null)
                    {
                        Log.logger.info(Messages2.translate(lookupStrings[2]) + _laf);
                    }
                }

                return;
            }

            i++;
        }
    }

    /**
     * Applies the theme selected by Theme
     *
     * @param index {@code Integer} value of theme
     */
    public static boolean applyThemeIndex(int index)
    {
        // Theme.fromIndex turns the array position into its enum constant, and applyTheme's
        // boolean is passed straight back.
        return applyTheme(Theme.fromIndex(index));
    }

    /**
     * Applies the theme specified by the {@link Theme} enum.
     *
     * @param theme The theme to apply.
     */
    public static boolean applyTheme(Theme theme)
    {
        // Stays true unless the switch reaches its default case or an exception is caught below.
        boolean result = true;

        try
        {
            // Create a new Properties object for theme settings

            Properties props = newProperties();

            // Put basic theme properties

            props.put(lookupStrings[3], lookupStrings[32]);
            props.put(lookupStrings[26], "");
            props.put(lookupStrings[7], lookupStrings[11]);
            props.put(lookupStrings[17], lookupStrings[20]);
            props.put(lookupStrings[22], lookupStrings[20]);
            props.put(lookupStrings[1], lookupStrings[13]);
            props.put(lookupStrings[9], lookupStrings[4]);
            props.put(lookupStrings[25], lookupStrings[20]);
            props.put(lookupStrings[28], lookupStrings[16]);
            props.put(lookupStrings[0], lookupStrings[12]);
            props.put(lookupStrings[8], lookupStrings[16]);

            // Apply the look and feel based on the theme
            switch (theme)
            {

                // Each JTattoo case calls setTheme before setLookAndFeel, so the look and feel is
                // installed with these properties already set.
                case AERO:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[5]);
                    break;

                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[10]);
                    break;

                case FAST:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[31]);
                    break;

                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[30]);
                    break;

                case HIFI:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[6]);
                    break;

                case MCWIN:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[29]);
                    break;

                case NOIRE:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[18]);
                    break;

                case TEXTURE:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(lookupStrings[34]);
                    break;

                // NIMBUS gets no props, because no JTattoo setTheme call is made for it.
                case NIMBUS:
                    UIManager.setLookAndFeel(lookupStrings[24]);
                    break;

                // A Theme constant not listed above makes the result false, yet execution
                // continues and still updates currentThemeName and the views.
                default:
                    result = false;
                    break;
            }

            PathSanitizer.sanitize(theme.toString());
            // theme.getIndex() is used as a position in themeNames; an index outside the array
            // throws, is caught below, and turns the result to false.
            currentThemeName = themeNames[theme.getIndex()];

            // Refresh the component trees of initialized contexts

            AppContext2.forEachContext(context ->
            {
                // Only contexts that are at least INITIALIZED and are AppContext2 instances get
                // updateComponentTreeUI, which makes their existing components take on the new
                // look and feel.
                if (context.getLifecycle().isAtLeast(LifecycleState.INITIALIZED)
                    && context instanceof AppContext2)
                {
                    SwingUtilities.updateComponentTreeUI(context
                        .getView().getComponent());
                }
            }
            );

            // Apply UI defaults and tooltip settings

            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(lookupStrings[14], lookupStrings[27]);
            // Tooltip background as a ColorUIResource with RGB 255, 247, 200.
            UIManager.put(lookupStrings[15], new ColorUIResource(255, 247, 200));
            Border border = BorderFactory.createLineBorder(new Color(0x4C4F53));
            UIManager.put(lookupStrings[23], border);
            // Tooltips stay visible for 15000 ms, that is 15 seconds, before hiding.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        }
        catch ( Exception ex )
        {
            // Log any error related to the look and feel

            Log.logger.error(ex.getMessage());
            // Any exception, such as a class that setLookAndFeel cannot load, ends here, is logged
            // with its stack trace at debug level and makes the result false.
            Log.logger.debug(Log.stackTrace(ex));

            result = false;
        }

        return result;
    }

    /**
     * Filled once by the static block below; the fixed indices used in selectTheme and applyTheme
     * refer to positions in this array.
     */
    private static final String[] lookupStrings;

    // Decodes the packed string table: length-prefixed chunks in two blocks, each with its own key
    static
    {
        // Room for 36 entries; slot counts how many have been written so far.
        String[] strings = new String[36];
        int slot = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\n';
        int blockKey = 124;
        boolean secondBlock = false;
        int offset = -1;

        while (true)
        {
            offset++;
            // offset starts at -1 and is raised before each read, which steps past the length
            // character that precedes every chunk after the first.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

            for (int j = 0; j < chars.length; j++)
            {
                // Each char is XORed with blockKey and with a value picked by its position modulo
                // 7, so the per-position pattern repeats every seven characters.
                chars[j] ^= blockKey ^ switch (j % 7)
                {
                    case 0 -> 55;
                    case 1 -> 44;
                    case 2 -> 53;
                    case 3 -> 105;
                    case 4 -> 58;
                    case 5 -> 74;
                    default -> 114;
                };
            }

            // intern makes equal decoded strings share one instance.
            strings[slot++] = new String(chars).intern();

            // If data remains, the char at the new offset holds the next chunk's length.
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }

            // The second block's end finishes the decoding loop.
            if (secondBlock)
            {
                break;
            }

            // Switches to the second block with its own first chunk length and key, and resets
            // offset to -1 so the next increment lands on zero.
            packed = "";
            packedLength = "".length();
            chunkLength = '+';
            offset = -1;
            blockKey = 58;
            secondBlock = true;
        }

        lookupStrings = strings;
        // defaultKey takes entry 21 of the decoded table.
        defaultKey = strings[21];
    }

}
