/*
 * Holds the program's user settings as static fields and moves them between those fields, a
 * key-value map and settings files on disk. The static initializer builds an indexed table of key
 * and message strings and sets defaults, copying the render flags from Application. An instance
 * fills its map from the current values when constructed, and loadSettings reads up to three files
 * into that map and writes the parsed values back into these fields and into Application, Shading,
 * Limits, Sizing and other statics. Zoom, tilt and scale values are kept as floats in memory but
 * as integer steps in the map, through the paired conversion helpers. Snapshot arrays remember the
 * loaded view values so restoreArrayValues can return to them, and adjustScale and adjustLevel
 * step those values from input.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Every setting is static, so all instances share them; an instance only owns the properties map
 * and the found flag used while loading.
 */
public class Settings4 {

   /**
    * Chooses which pair getSelectedMax and getSelectedMin return: maxSize and maxDepth when true,
    * minSize and minDepth when false.
    */
   public static boolean useDynamicLight;
   public static boolean showTooltips;
   public static boolean fullscreen;
   public static boolean invertMouse;
   public static boolean enableSound;
   public static boolean renderClouds;
   public static boolean renderSky;
   public static boolean renderFog;
   public static boolean renderWater;
   public static boolean renderEntities;
   public static boolean renderParticles;
   public static boolean renderShadows;
   public static boolean renderGrass;
   public static boolean renderSmoothLighting;
   public static boolean renderAmbientOcclusion;
   public static boolean renderReflections;
   public static boolean renderBloom;
   public static boolean renderMotionBlur;
   public static boolean renderDepthOfField;
   public static boolean renderLensFlare;
   public static boolean renderOutlines;
   public static boolean renderHud;
   public static boolean renderChat;
   public static boolean renderDebug;
   public static boolean showNames;
   public static boolean showLabels;
   public static boolean showCoordinates;
   public static boolean hideGui;
   public static boolean autoJump;
   @NonNull
   private static QualityLevel quality;
   public static boolean smoothMovement;
   public static boolean antiAliasing;
   public static boolean renderFancyLeaves;
   public static boolean useLinearFilter;
   public static boolean cinematicMode;
   public static boolean showGrid;
   public static boolean showAxes;
   public static boolean showScale;
   public static boolean lockAspect;
   public static boolean clampZoom;
   public static boolean showCrosshair;
   /**
    * Defaults are 50, 12, 100 and 20; loadSettings keeps the current value when the key is
    * missing, but a present value that is not an integer ends the load.
    */
   public static int minSize;
   public static int minDepth;
   public static int maxSize;
   public static int maxDepth;
   public static boolean pauseOnLoss;
   public static boolean pauseOnFocus;
   /** How the items chosen in a report open (the last argument of open): without pausing. */
   public static final boolean OPEN_MODE = false;
   public static boolean invertScroll;
   public static boolean showMinimap;
   public static boolean swapAxes;
   /**
    * Read back through NumberParser.parse and stored with String.valueOf, so the map holds its
    * decimal text.
    */
   public static float rotationOffset;
   @NonNull
   public static LengthUnit lengthUnit;
   /**
    * These four ints are copied into snapshotInts after each load so restoreArrayValues can put
    * them back.
    */
   public static int gridX;
   public static int gridY;
   public static int sliderX;
   public static int sliderY;
   /**
    * Kept as scales where each index step is 0.01; the map stores the index from scaleToIndex, and
    * adjustScale limits the index to -100..100.
    */
   public static float zoomDelta;
   public static float zoomBase;
   /**
    * Kept as multipliers around 1.0; the map stores them as percentages from multiplierToPercent.
    */
   public static float tiltDelta;
   public static float tiltBase;
   public static final float ZOOM_STEP = 2.0F;
   /**
    * Set from a level through levelToFactor, which keeps it within 0 to MAX_FACTOR.
    */
   public static float scaleFactor;
   /**
    * Upper end of the scale factor: level 100 maps to it, and any factor at or above it maps back
    * to level 100.
    */
   public static final float MAX_FACTOR = 5.0F;
   /**
    * Replaced on load only when the file names a mode, and then set to LOOKAT unless
    * Flags.isActive and the mode is not NOP.
    */
   public static CameraMode cameraMode;
   /**
    * Snapshot order is gridX, gridY, sliderX, sliderY in snapshotInts, zoomDelta, tiltDelta,
    * scaleFactor in snapshotFloats and zoomBase, tiltBase in snapshotBases; the arrays are final
    * but their elements are rewritten by loadSettings.
    */
   private static final int[] snapshotInts;
   private static final float[] snapshotFloats;
   private static final float[] snapshotBases;
   private static final int DEFAULT_LAYOUT = 1;
   private static final int DEFAULT_SLOTS = 3;
   public static final boolean DEBUG_MODE = false;
   public static boolean useTouchInput;
   /**
    * Defaults of 500, 1.6 and 25.0 stay in place when the loaded map has no value for these keys.
    */
   public static int timeoutMs;
   public static float eyeHeight;
   public static float fieldOfView;
   public static boolean extendedOption;

   /**
    * With the defaults this gives 100 when useDynamicLight is true and 50 otherwise.
    */
   public static int getSelectedMax() {
      return useDynamicLight ? maxSize : minSize;
   }

   /**
    * With the defaults this gives 20 when useDynamicLight is true and 12 otherwise.
    */
   public static int getSelectedMin() {
      return useDynamicLight ? maxDepth : minDepth;
   }

   /**
    * Each step is 2/200 = 0.01, so index 25 gives 0.25 and the range -100..100 gives -1.0..1.0.
    */
   public static float indexToScale(int index) {
      return (float)index * 2.0F / 200.0F;
   }

   /**
    * Inverse of indexToScale, rounded to the nearest step: 0.25 gives round(25.0) = 25, so a
    * stored index reloads to the same scale.
    */
   public static int scaleToIndex(float scale) {
      return Math.round(scale * 200.0F / 2.0F);
   }

   /**
    * Maps a percentage onto a multiplier around 1.0, so 50 gives 1.5 and -50 gives 0.5; -100 would
    * give exactly 0, which is replaced by 0.001 so the multiplier stays positive.
    */
   public static float percentToMultiplier(int percent) {
      float multiplier = 1.0F + (float)percent / 100.0F * 1.0F;
      return multiplier == 0.0F ? 0.001F : multiplier;
   }

   /**
    * Inverse of percentToMultiplier: 1.5 gives 50, and the 0.001 floor gives round(-99.9) = -100,
    * so a -100 setting survives a store and load.
    */
   public static int multiplierToPercent(float multiplier) {
      return Math.round((multiplier - 1.0F) * 100.0F / 1.0F);
   }

   /**
    * Piecewise linear: levels below zero cover 0..1 at 0.01 per step and levels above zero cover
    * 1..5 at 0.04 per step, so -50 gives 0.5 and 50 gives 3.0; values past ±100 are pinned to the
    * ends.
    */
   public static float levelToFactor(int level) {
      if (level >= 100) {
         return MAX_FACTOR;
      } else if (level <= -100) {
         return 0.0F;
      } else if (level == 0) {
         return 1.0F;
      } else {
         return level < 0
            ? 1.0F + (float)level / 100.0F
            : 1.0F + 4.0F * ((float)level / 100.0F);
      }
   }

   /**
    * Inverse of levelToFactor using the same two slopes: 0.5 gives round(-50) = -50 and 3.0 gives
    * round(200/4) = 50; factors at or past the ends give ±100.
    */
   public static int factorToLevel(float factor) {
      if (factor >= MAX_FACTOR) {
         return 100;
      } else if (factor <= 0.0F) {
         return -100;
      } else {
         return factor < 1.0F ? Math.round(100.0F * (factor - 1.0F)) : Math.round(100.0F * (factor - 1.0F) / 4.0F);
      }
   }

   /**
    * Asks the current level whether it matches NONE; the comparison itself is done by
    * QualityLevel.matches.
    */
   public static boolean isQualityNone() {
      return getQuality().matches(QualityLevel.NONE);
   }

   /**
    * Maps the older on/off flag to HIGH when true and NONE when false.
    */
   @Deprecated
   public static void setHighQuality(boolean enabled) {
      setQuality(enabled ? QualityLevel.HIGH : QualityLevel.NONE);
   }

   /**
    * Maps the older on/off flag to MEDIUM when true and HIGH when false.
    */
   @Deprecated
   public static void setMediumQuality(boolean enabled) {
      setQuality(enabled ? QualityLevel.MEDIUM : QualityLevel.HIGH);
   }

   @NonNull
   public static QualityLevel getQuality() {
      return quality;
   }

   /**
    * Throws NullPointerException with a message from the string table when level is null, leaving
    * the old value in place; otherwise it returns true.
    */
   public static boolean setQuality(@NonNull QualityLevel level) {
      quality = Objects.requireNonNull(level, stringTable[7]);
      return true;
   }

   /**
    * True when the current quality level reports ORIG as its source.
    */
   public static boolean isOriginalBackend() {
      return getQuality().getSource() == PatchSource.ORIG;
   }

   /**
    * Checks the target of the current quality level, not its source as isOriginalBackend does.
    */
   public static boolean isZBackend() {
      return getQuality().getTarget() == PatchSource.Z;
   }

   /**
    * Key-value store shared by storeSettings, readFile and loadSettings; values may be Strings or
    * boxed Boolean, Double, Integer or Float, depending on who wrote them.
    */
   private ActionLog properties = new ActionLog();
   /**
    * Reset at the start of each loadSettings call and set when any of the three candidate files
    * exists.
    */
   private boolean fileFound = false;
   private boolean modified = false;
   /**
    * Taken from stringTable[154], the same entry loadSettings and saveSettingsFile use to name the
    * file in the workspace and settings directories.
    */
   public static final String settingsFileName;
   /**
    * Every key and message in this class is read from here by fixed index, so the order of entries
    * built in the static initializer must not change.
    */
   private static final String[] stringTable;

   // Decodes the string table and sets the default values.
   static {
      // The table has room for 197 entries, matching the highest index read elsewhere in the
      // class, 196.
      String[] table = new String[197];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Each block starts with its own run length and key; after a run is read, the character at
      // the next position supplies the following run's length.
      char chunkLength = 31;
      int position = -1;
      int key = 90;
      boolean lastBlock = false;
      while (true) {
         position++;
         String chunk = data.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask repeats every seven characters within a run and is combined with the block
            // key, so the same character decodes differently at different offsets.
            switch (index % 7) {
               case 0:
                  mask = 125;
                  break;
               case 1:
                  mask = 112;
                  break;
               case 2:
                  mask = 120;
                  break;
               case 3:
                  mask = 68;
                  break;
               case 4:
                  mask = 112;
                  break;
               case 5:
                  mask = 40;
                  break;
               default:
                  mask = 30;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interned so that equal entries share one String instance.
         table[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }
         // After the first block ends, the loop resets its position and switches to the second
         // block with a new starting length and key; the end of the second block stops the loop.
         if (lastBlock) {
            break;
         }
         data = "";
         dataLength = data.length();
         chunkLength = 26;
         position = -1;
         key = 116;
         lastBlock = true;
      }
      stringTable = table;
      settingsFileName = stringTable[154];
      useDynamicLight = false;
      showTooltips = false;
      fullscreen = false;
      invertMouse = false;
      enableSound = true;
      // The render flags start from Application's values so both copies agree before any file is
      // loaded.
      renderClouds = Application.renderClouds;
      renderSky = Application.renderSky;
      renderFog = Application.renderFog;
      renderWater = Application.renderWater;
      renderEntities = Application.renderEntities;
      renderParticles = Application.renderParticles;
      renderShadows = Application.renderShadows;
      renderGrass = Application.renderGrass;
      renderSmoothLighting = Application.renderSmoothLighting;
      renderAmbientOcclusion = Application.renderAmbientOcclusion;
      renderReflections = Application.renderReflections;
      renderBloom = Application.renderBloom;
      renderMotionBlur = Application.renderMotionBlur;
      renderDepthOfField = Application.renderDepthOfField;
      renderLensFlare = Application.renderLensFlare;
      renderOutlines = Application.renderOutlines;
      renderHud = Application.renderHud;
      renderChat = Application.renderChat;
      renderDebug = Application.renderDebug;
      showNames = Application.showNames;
      showLabels = Application.showLabels;
      showCoordinates = true;
      hideGui = true;
      autoJump = true;
      quality = QualityLevel.HIGH;
      smoothMovement = true;
      antiAliasing = true;
      renderFancyLeaves = Shading.fancyLeaves;
      useLinearFilter = true;
      cinematicMode = false;
      showGrid = true;
      showAxes = true;
      showScale = true;
      lockAspect = false;
      clampZoom = false;
      showCrosshair = true;
      minSize = 50;
      minDepth = 12;
      maxSize = 100;
      maxDepth = 20;
      pauseOnLoss = false;
      pauseOnFocus = false;
      invertScroll = true;
      showMinimap = true;
      swapAxes = false;
      rotationOffset = 0.0F;
      lengthUnit = LengthUnit.METRE;
      gridX = 0;
      gridY = 255;
      sliderX = 0;
      sliderY = 255;
      zoomDelta = 0.0F;
      zoomBase = 0.0F;
      tiltDelta = 1.0F;
      tiltBase = 1.0F;
      scaleFactor = 1.0F;
      cameraMode = CameraMode.LOOKAT;
      // The snapshots are taken only after the defaults above are set, so restoreArrayValues
      // returns to these defaults until loadSettings refreshes them.
      snapshotInts = new int[]{gridX, gridY, sliderX, sliderY};
      snapshotFloats = new float[]{zoomDelta, tiltDelta, scaleFactor};
      snapshotBases = new float[]{zoomBase, tiltBase};
      useTouchInput = false;
      timeoutMs = 500;
      eyeHeight = 1.6F;
      fieldOfView = 25.0F;
      extendedOption = false;
   }

   /**
    * The map is filled from the current values right away, so a key that no file supplies still
    * holds the value it had when the instance was built.
    */
   public Settings4(Application application) {
      storeSettings(application);
   }

   /**
    * Writes each setting into the properties map, mostly as text from String.valueOf; zoom, tilt
    * and scale values go in as integer steps, and enums go in by name.
    */
   public void storeSettings(Application application) {
      // This key is given an empty string value.
      this.properties.put(stringTable[136], "");
      this.properties.put(stringTable[184], String.valueOf(showTooltips));
      this.properties.put(stringTable[30], String.valueOf(showCoordinates));
      this.properties.put(stringTable[109], String.valueOf(smoothMovement));
      this.properties.put(stringTable[23], String.valueOf(autoJump));
      this.properties.put(stringTable[123], String.valueOf(renderClouds));
      this.properties.put(stringTable[162], String.valueOf(renderSky));
      this.properties.put(stringTable[37], String.valueOf(renderFog));
      this.properties.put(stringTable[147], String.valueOf(renderWater));
      this.properties.put(stringTable[134], String.valueOf(renderEntities));
      this.properties.put(stringTable[142], String.valueOf(renderParticles));
      this.properties.put(stringTable[78], String.valueOf(renderShadows));
      this.properties.put(stringTable[178], String.valueOf(renderGrass));
      this.properties.put(stringTable[64], String.valueOf(antiAliasing));
      this.properties.put(stringTable[108], String.valueOf(renderSmoothLighting));
      this.properties.put(stringTable[68], String.valueOf(renderAmbientOcclusion));
      this.properties.put(stringTable[143], String.valueOf(renderReflections));
      this.properties.put(stringTable[72], String.valueOf(renderBloom));
      this.properties.put(stringTable[22], String.valueOf(renderMotionBlur));
      this.properties.put(stringTable[138], String.valueOf(renderDepthOfField));
      this.properties.put(stringTable[79], String.valueOf(renderLensFlare));
      this.properties.put(stringTable[194], String.valueOf(renderOutlines));
      this.properties.put(stringTable[110], String.valueOf(renderHud));
      this.properties.put(stringTable[3], String.valueOf(showNames));
      this.properties.put(stringTable[82], String.valueOf(showLabels));
      this.properties.put(stringTable[122], String.valueOf(renderChat));
      this.properties.put(stringTable[90], String.valueOf(renderDebug));
      this.properties.put(stringTable[181], String.valueOf(renderFancyLeaves));
      this.properties.put(stringTable[102], String.valueOf(cinematicMode));
      this.properties.put(stringTable[149], String.valueOf(lockAspect));
      OPERATION_CODES[] codes = Config2.getCodes();
      this.properties.put(stringTable[173], String.valueOf(clampZoom));
      this.properties.put(stringTable[133], String.valueOf(showCrosshair));
      this.properties.put(stringTable[4], String.valueOf(hideGui));
      // Stored by enum name so loadSettings can parse it back with parseEnum.
      this.properties.put(stringTable[170], String.valueOf(getQuality().name()));
      OPERATION_CODES[] checkCodes = codes;
      this.properties.put(stringTable[96], String.valueOf(showGrid));
      this.properties.put(stringTable[33], String.valueOf(showAxes));
      this.properties.put(stringTable[177], String.valueOf(showScale));
      // Values held in other classes (Shading, Limits, Sizing, Timing and others) are saved here
      // too, so loading restores them as well.
      this.properties.put(stringTable[70], String.valueOf(Shading.level));
      this.properties.put(stringTable[158], String.valueOf(Limits.get(false)));
      this.properties.put(stringTable[103], String.valueOf(Limits.get(true)));
      this.properties.put(stringTable[140], String.valueOf(minSize));
      this.properties.put(stringTable[161], String.valueOf(minDepth));
      this.properties.put(stringTable[62], String.valueOf(maxSize));
      this.properties.put(stringTable[160], String.valueOf(maxDepth));
      this.properties.put(stringTable[18], String.valueOf(gridX));
      this.properties.put(stringTable[10], String.valueOf(gridY));
      // scaleToIndex turns a scale such as 0.25 into 25 and multiplierToPercent turns 1.1 into 10,
      // so the map holds integers.
      this.properties.put(stringTable[6], String.valueOf(scaleToIndex(zoomBase)));
      this.properties.put(stringTable[9], String.valueOf(multiplierToPercent(tiltBase)));
      this.properties.put(stringTable[51], String.valueOf(sliderX));
      this.properties.put(stringTable[155], String.valueOf(sliderY));
      this.properties.put(stringTable[84], String.valueOf(scaleToIndex(zoomDelta)));
      this.properties.put(stringTable[171], String.valueOf(multiplierToPercent(tiltDelta)));
      this.properties.put(stringTable[174], String.valueOf(multiplierToPercent(scaleFactor)));
      // These entries are boxed objects rather than text, so they are read back with the typed
      // getters of the map rather than cast to String.
      this.properties.put(stringTable[91], Boolean.valueOf(pauseOnLoss));
      this.properties.put(stringTable[2], Boolean.valueOf(pauseOnFocus));
      this.properties.put(stringTable[159], Preset.current);
      this.properties.put(stringTable[167], String.valueOf(showMinimap));
      // The four limits come from the application's preferences, with 0.1 as the default for the
      // minimums and 10.0 for the maximums; loadSettings reads the same four keys when it calls
      // the application's min and max setters.
      this.properties.put(stringTable[169], Double.valueOf(application.getPreferences().getDouble(stringTable[98], 0.1)));
      this.properties.put(stringTable[56], Double.valueOf(application.getPreferences().getDouble(stringTable[14], 0.1)));
      this.properties.put(stringTable[135], Double.valueOf(application.getPreferences().getDouble(stringTable[49], 10.0)));
      this.properties.put(stringTable[0], Double.valueOf(application.getPreferences().getDouble(stringTable[47], 10.0)));
      this.properties.put(stringTable[189], Integer.valueOf(Timing.period));
      this.properties.put(stringTable[34], Float.valueOf(Sizing.factor));
      this.properties.put(stringTable[186], Integer.valueOf(Sizing.primary));
      this.properties.put(stringTable[19], Integer.valueOf(Sizing.secondary));
      this.properties.put(stringTable[191], Integer.valueOf(RenderItem.limit));
      this.properties.put(stringTable[172], Integer.valueOf(SpatialView.nodeBudget));
      this.properties.put(stringTable[182], Boolean.valueOf(Attachment.enabled));
      this.properties.put(stringTable[1], String.valueOf(invertScroll));
      this.properties.put(stringTable[195], String.valueOf(swapAxes));
      this.properties.put(stringTable[46], String.valueOf(rotationOffset));
      this.properties.put(stringTable[100], lengthUnit.name());
      if (checkCodes != null) {
         OPERATION_CODES.process(new int[5]);
      }
   }

   /**
    * Reads up to three files into the shared map in a fixed order, then parses each value back
    * into the static fields. Parsing runs in source order inside one try block, so the first value
    * that fails stops the rest, leaving later settings at their previous values, and shows an
    * error dialog.
    */
   public void loadSettings(Application application) {
      OPERATION_CODES[] codes = Config2.getCodes();
      String lastLine = null;
      int lineNumber = 0;
      // The first candidate file sits in the base directory and has a different name from the
      // second and third, which use the settingsFileName entry.
      Path path = Defaults.getInstance().getBaseDir().resolve(stringTable[118]);
      OPERATION_CODES[] checkCodes = codes;

      try {
         this.fileFound = false;
         File file = path.toFile();
         firstFile: {
            // When the file exists it is announced through the logger if one is set, or on
            // standard output otherwise, and then read into the map.
            if (file.exists()) {
               this.fileFound = true;
               firstFound: {
                  if (Log.logger != null) {
                     Log.logger.info(stringTable[59] + path);
                     if (checkCodes == null) {
                        break firstFound;
                     }
                  }

                  System.out.println(stringTable[128] + path);
               }

               this.readFile(file);
               if (checkCodes == null) {
                  break firstFile;
               }
            }

            if (Log.logger != null) {
               Log.logger.error(stringTable[116] + path);
               if (checkCodes == null) {
                  break firstFile;
               }
            }

            System.out.println(stringTable[112] + path);
         }

         // The second candidate lives in the current workspace directory and is read the same way.
         path = AppContext3.getInstance().getWorkspace().getDirectory().resolve(stringTable[154]);
         Log.logger.info(stringTable[28] + path);
         file = path.toFile();
         secondFile: {
            if (file.exists()) {
               this.fileFound = true;
               secondFound: {
                  if (Log.logger != null) {
                     Log.logger.info(stringTable[75] + path);
                     if (checkCodes == null) {
                        break secondFound;
                     }
                  }

                  System.out.println(stringTable[50] + path);
               }

               this.readFile(file);
               if (checkCodes == null) {
                  break secondFile;
               }
            }

            if (Log.logger != null) {
               Log.logger.warn(stringTable[80] + path);
               if (checkCodes == null) {
                  break secondFile;
               }
            }

            System.out.println(stringTable[92] + path);
         }

         // The third candidate lives in the settings directory, which is also where
         // saveSettingsFile writes.
         path = Defaults.getInstance().getSettingsDir().resolve(stringTable[154]);
         Log.logger.info(stringTable[67] + path);
         file = path.toFile();
         thirdFile: {
            if (file.exists()) {
               this.fileFound = true;
               thirdFound: {
                  if (Log.logger != null) {
                     Log.logger.info(stringTable[12] + path);
                     if (checkCodes == null) {
                        break thirdFound;
                     }
                  }

                  System.out.println(stringTable[42] + path);
               }

               this.readFile(file);
               if (checkCodes == null) {
                  break thirdFile;
               }
            }

            if (Log.logger != null) {
               Log.logger.warn(stringTable[141] + path);
               if (checkCodes == null) {
                  break thirdFile;
               }
            }

            System.out.println(stringTable[131] + path);
         }

         // The quality is read by enum name when present, falling back to MEDIUM if the name does
         // not parse.
         String qualityName = CollectionUtil.cast(this.properties.get(stringTable[53]), String.class, false);
         qualityBlock: {
            if (qualityName != null) {
               setQuality(CollectionUtil.parseEnum(QualityLevel.class, qualityName, QualityLevel.MEDIUM));
               if (checkCodes == null) {
                  break qualityBlock;
               }
            }

            // Without a quality name the level is rebuilt from the older pair of boolean keys
            // through the deprecated setters, and a value under a third key is only logged.
            Log.logger.warn(stringTable[11]);
            setMediumQuality(Boolean.parseBoolean((String)this.properties.get(stringTable[25])));
            setHighQuality(Boolean.parseBoolean((String)this.properties.get(stringTable[13])));
            Object legacyValue = this.properties.get(stringTable[125]);
            if (legacyValue instanceof String) {
               String legacyText = (String) legacyValue;
               Log.logger.error(stringTable[132] + legacyText);
            }
         }

         // Boolean.parseBoolean returns false for a missing key (null) or any text other than
         // "true" in any case, so an absent flag is switched off rather than kept.
         showTooltips = Boolean.parseBoolean((String)this.properties.get(stringTable[85]));
         showCoordinates = Boolean.parseBoolean((String)this.properties.get(stringTable[94]));
         smoothMovement = Boolean.parseBoolean((String)this.properties.get(stringTable[8]));
         autoJump = Boolean.parseBoolean((String)this.properties.get(stringTable[179]));
         antiAliasing = Boolean.parseBoolean((String)this.properties.get(stringTable[126]));
         showTooltips = Boolean.parseBoolean((String)this.properties.get(stringTable[184]));
         // Each render flag is written to both this class and Application in one step so the two
         // copies stay the same.
         renderClouds = Application.renderClouds = Boolean.parseBoolean((String)this.properties.get(stringTable[41]));
         renderSky = Application.renderSky = Boolean.parseBoolean((String)this.properties.get(stringTable[5]));
         renderFog = Application.renderFog = Boolean.parseBoolean((String)this.properties.get(stringTable[111]));
         renderWater = Application.renderWater = Boolean.parseBoolean((String)this.properties.get(stringTable[163]));
         renderEntities = Application.renderEntities = Boolean.parseBoolean((String)this.properties.get(stringTable[86]));
         renderParticles = Application.renderParticles = Boolean.parseBoolean((String)this.properties.get(stringTable[139]));
         renderShadows = Application.renderShadows = Boolean.parseBoolean((String)this.properties.get(stringTable[71]));
         // Grass rendering is switched on whatever the files hold.
         Application.renderGrass = true;
         renderGrass = true;
         renderSmoothLighting = Application.renderSmoothLighting = Boolean.parseBoolean((String)this.properties.get(stringTable[175]));
         renderAmbientOcclusion = Application.renderAmbientOcclusion = Boolean.parseBoolean((String)this.properties.get(stringTable[24]));
         renderReflections = Application.renderReflections = Boolean.parseBoolean((String)this.properties.get(stringTable[21]));
         renderBloom = Application.renderBloom = Boolean.parseBoolean((String)this.properties.get(stringTable[74]));
         renderMotionBlur = Application.renderMotionBlur = Boolean.parseBoolean((String)this.properties.get(stringTable[89]));
         renderDepthOfField = Application.renderDepthOfField = Boolean.parseBoolean((String)this.properties.get(stringTable[148]));
         renderLensFlare = Application.renderLensFlare = Boolean.parseBoolean((String)this.properties.get(stringTable[48]));
         renderOutlines = Application.renderOutlines = Boolean.parseBoolean((String)this.properties.get(stringTable[120]));
         renderHud = Application.renderHud = Boolean.parseBoolean((String)this.properties.get(stringTable[38]));
         showNames = Application.showNames = Boolean.parseBoolean((String)this.properties.get(stringTable[99]));
         showLabels = Application.showLabels = Boolean.parseBoolean((String)this.properties.get(stringTable[114]));
         renderChat = Application.renderChat = Boolean.parseBoolean((String)this.properties.get(stringTable[166]));
         renderDebug = Application.renderDebug = Boolean.parseBoolean((String)this.properties.get(stringTable[39]));
         renderFancyLeaves = Shading.fancyLeaves = Boolean.parseBoolean((String)this.properties.get(stringTable[83]));
         cinematicMode = Boolean.parseBoolean((String)this.properties.get(stringTable[117]));
         lockAspect = Boolean.parseBoolean((String)this.properties.get(stringTable[20]));
         clampZoom = Boolean.parseBoolean((String)this.properties.get(stringTable[124]));
         showCrosshair = Boolean.parseBoolean((String)this.properties.get(stringTable[164]));
         pauseOnLoss = Boolean.parseBoolean((String)this.properties.get(stringTable[156]));
         // Checked first so that, when the key is absent, the current value is kept instead of
         // being replaced by the map's default.
         if (this.properties.containsKey(stringTable[2])) {
            pauseOnFocus = this.properties.getBoolean(stringTable[2], pauseOnFocus);
         }

         hideGui = Boolean.parseBoolean((String)this.properties.get(stringTable[176]));
         // These three flags use a default string, so a missing key gives the default entry
         // instead of false.
         showGrid = Boolean.parseBoolean(this.properties.getString(stringTable[183], stringTable[29]));
         showAxes = Boolean.parseBoolean(this.properties.getString(stringTable[119], stringTable[93]));
         showScale = Boolean.parseBoolean(this.properties.getString(stringTable[180], stringTable[93]));
         minSize = Integer.parseInt(this.properties.getString(stringTable[63], String.valueOf(minSize)));
         minDepth = Integer.parseInt(this.properties.getString(stringTable[73], String.valueOf(minDepth)));
         maxSize = Integer.parseInt(this.properties.getString(stringTable[44], String.valueOf(maxSize)));
         maxDepth = Integer.parseInt(this.properties.getString(stringTable[151], String.valueOf(maxDepth)));
         // Integer.parseInt throws NumberFormatException for a missing key as well as for bad
         // text, and the catch below then ends the load.
         Shading.level = Integer.parseInt((String)this.properties.get(stringTable[144]));
         Limits.set(false, Integer.parseInt((String)this.properties.get(stringTable[36])));
         Limits.set(true, Integer.parseInt((String)this.properties.get(stringTable[188])));
         String modeName = this.properties.getString(stringTable[81], (String)null);
         cameraBlock: {
            if (modeName != null) {
               // CameraMode.valueOf throws IllegalArgumentException for an unknown name, which
               // also ends the load through the catch block.
               CameraMode mode = CameraMode.valueOf(modeName);
               Log.logger.warn(CollectionUtil.format(stringTable[137], new Object[]{modeName}));
               if (Flags.isActive() && mode != CameraMode.NOP) {
                  Log.logger.info(stringTable[146]);
                  cameraMode = mode;
                  if (checkCodes == null) {
                     break cameraBlock;
                  }
               }

               Log.logger.info(stringTable[61]);
               cameraMode = CameraMode.LOOKAT;
            }
         }

         Preset.current = this.properties.getString(stringTable[26], Preset.current);
         showMinimap = Boolean.parseBoolean((String)this.properties.get(stringTable[101]));
         gridX = Integer.parseInt((String)this.properties.get(stringTable[153]));
         gridY = Integer.parseInt((String)this.properties.get(stringTable[40]));
         // Zoom and tilt come back as integer steps and are turned into floats: index 25 gives
         // 0.25 and percent 10 gives 1.1.
         int baseIndex = Integer.parseInt((String)this.properties.get(stringTable[106]));
         int basePercent = Integer.parseInt((String)this.properties.get(stringTable[55]));
         zoomBase = indexToScale(baseIndex);
         tiltBase = percentToMultiplier(basePercent);
         sliderX = Integer.parseInt((String)this.properties.get(stringTable[196]));
         sliderY = Integer.parseInt((String)this.properties.get(stringTable[107]));
         int deltaIndex = Integer.parseInt((String)this.properties.get(stringTable[150]));
         int deltaPercent = Integer.parseInt((String)this.properties.get(stringTable[65]));
         int factorLevel = Integer.parseInt((String)this.properties.get(stringTable[105]));
         zoomDelta = indexToScale(deltaIndex);
         tiltDelta = percentToMultiplier(deltaPercent);
         // The factor is rebuilt as a level, so a stored 50 becomes 1 + 4 × 0.5 = 3.0.
         scaleFactor = levelToFactor(factorLevel);
         // The snapshots are refreshed only after all nine values above have been parsed, so
         // restoreArrayValues returns to the loaded state.
         snapshotInts[0] = gridX;
         snapshotInts[1] = gridY;
         snapshotInts[2] = sliderX;
         snapshotInts[3] = sliderY;
         snapshotFloats[0] = zoomDelta;
         snapshotFloats[1] = tiltDelta;
         snapshotFloats[2] = scaleFactor;
         snapshotBases[0] = zoomBase;
         snapshotBases[1] = tiltBase;
         // These read the four limits that storeSettings and saveSettingsFile put under the same
         // keys, with the same 10.0 and 0.1 defaults.
         application.setMaxPrimary(this.properties.getDouble(stringTable[135], 10.0), false);
         application.setMaxSecondary(this.properties.getDouble(stringTable[0], 10.0), false);
         application.setMinPrimary(this.properties.getDouble(stringTable[56], 0.1), false);
         application.setMinSecondary(this.properties.getDouble(stringTable[169], 0.1), false);
         // The typed getters take the current value as the default, so a missing key leaves the
         // setting unchanged.
         Timing.period = this.properties.getInt(stringTable[15], Timing.period);
         Sizing.factor = this.properties.getFloat(stringTable[168], Sizing.factor);
         Sizing.primary = this.properties.getInt(stringTable[87], Sizing.primary);
         Sizing.secondary = this.properties.getInt(stringTable[32], Sizing.secondary);
         RenderItem.limit = this.properties.getInt(stringTable[104], RenderItem.limit);
         SpatialView.nodeBudget = this.properties.getInt(stringTable[192], SpatialView.nodeBudget);
         Attachment.enabled = this.properties.getBoolean(stringTable[95], Attachment.enabled);
         invertScroll = this.properties.getBoolean(stringTable[1], invertScroll);
         swapAxes = Boolean.parseBoolean((String)this.properties.get(stringTable[57]));
         rotationOffset = NumberParser.parse(this.properties.getString(stringTable[58], "")).floatValue();
         // The unit is then passed on to the pipe diameter setting so that setting uses the loaded
         // unit.
         lengthUnit = CollectionUtil.parseEnum(LengthUnit.class, this.properties.getString(stringTable[60], stringTable[113]), LengthUnit.METRE);
         PipeSettings.PIPE_DIAM.setUnit(lengthUnit, false);
         timeoutMs = this.properties.getInt(stringTable[35], timeoutMs);
         eyeHeight = this.properties.getFloat(stringTable[115], eyeHeight);
         fieldOfView = this.properties.getFloat(stringTable[127], fieldOfView);
         extendedOption = this.properties.getBoolean(stringTable[187], false);
      } catch (Exception e) {
         // The message names the path of the last file tried.
         String message = Messages.format(stringTable[43], new Object[0]) + path + "\n"
            + stringTable[129] + lineNumber + stringTable[145] + lastLine + "";
         String title = Messages.format(stringTable[77], new Object[0]);
         JFrame frame = null;
         // The dialog is parented to the application frame when an application instance exists,
         // and has no parent otherwise.
         if (Application.getInstance() != null) {
            frame = Application.getInstance().getFrame();
         }

         JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
         if (Log.logger != null) {
            Log.logger.error(stringTable[157] + path + stringTable[165] + lineNumber + stringTable[185] + lastLine + "");
            Log.logger.error(Log.stackTrace(e));
         }
      }

      // After loading, whether it succeeded or failed, each key in the map is logged with its
      // value.
      Log.logger.info(stringTable[88]);
      Log.logger.info(stringTable[69]);
      Object[] keys = this.properties.keys();
      int keyCount = keys.length;
      int index = 0;
      boolean checkBounds = checkCodes == null;

      while (!checkBounds || index < keyCount) {
         Object key = keys[index];
         Log.logger.info(String.format(stringTable[27], key, this.properties.get(key)));
         // One key whose value matches a particular string entry gets an extra log line.
         if (key.equals(stringTable[97]) && this.properties.get(key).equals(stringTable[93])) {
            Log.logger.info(stringTable[152]);
         }

         ++index;
         checkBounds = true;
      }
   }

   /**
    * Writes only the four range limits and the scroll setting, each as key, separator and value on
    * its own line. The values come from the application's preferences, not from the static fields,
    * and the file is created or replaced in the settings directory.
    */
   public void saveSettingsFile(Application application) {
      Path directory = Defaults.getInstance().getSettingsDir();
      Path settingsPath = directory.resolve(stringTable[154]);

      // Both writers are try-with-resources, so they are closed even if a write throws.
      try (FileWriter writer = new FileWriter(settingsPath.toFile());
           PrintWriter printWriter = new PrintWriter(writer)) {
         String separator = stringTable[190];
         printWriter.println(stringTable[135] + separator + application.getPreferences().getDouble(stringTable[49], 10.0));
         printWriter.println(stringTable[0] + separator + application.getPreferences().getDouble(stringTable[47], 10.0));
         printWriter.println(stringTable[56] + separator + application.getPreferences().getDouble(stringTable[14], 0.1));
         printWriter.println(stringTable[169] + separator + application.getPreferences().getDouble(stringTable[98], 0.1));
         // The scroll setting is read from preferences with true as its default, under the same
         // key loadSettings uses for invertScroll.
         printWriter.println(stringTable[1] + separator + application.getPreferences().getBoolean(stringTable[1], true));
         printWriter.close();
      } catch (IOException e) {
         // An IOException is logged and not rethrown, so a failed save does not interrupt the
         // caller.
         Log.logger.error(stringTable[130] + Log.stackTrace(e));
      }
   }

   /**
    * Puts back the nine view values captured by the static initializer or by the last
    * loadSettings, undoing any steps made by adjustScale or adjustLevel since then.
    */
   public static void restoreArrayValues() {
      scaleFactor = snapshotFloats[2];
      zoomBase = snapshotBases[0];
      tiltBase = snapshotBases[1];
      gridX = snapshotInts[0];
      gridY = snapshotInts[1];
      sliderX = snapshotInts[2];
      sliderY = snapshotInts[3];
      zoomDelta = snapshotFloats[0];
      tiltDelta = snapshotFloats[1];
   }

   /**
    * The file and the shared map are both passed to NumberParser.load, which fills the map from
    * the file.
    */
   private String readFile(File file) {
      return NumberParser.load(file, this.properties);
   }

   /**
    * Moves a zoom value one index step up or down and shifts the matching tilt percentage by the
    * same amount. useDelta picks the zoomDelta and tiltDelta pair, otherwise the zoomBase and
    * tiltBase pair. The steps below describe the path taken when getCodes returns null.
    */
   public static void adjustScale(boolean increase, boolean useDelta) {
      OPERATION_CODES[] codes = Config2.getCodes();
      int previous;
      // The current scale is turned back into an integer index so that the step is exactly one:
      // zoomBase 0.25 gives 25.
      if (useDelta) {
         previous = scaleToIndex(zoomDelta);
         if (codes != null) {
            previous = scaleToIndex(zoomBase);
         }
      } else {
         previous = scaleToIndex(zoomBase);
      }

      int index = previous;
      if (increase) {
         ++index;
         if (codes != null) {
            --index;
         }
      } else {
         --index;
      }

      // The index is limited to -100..100, the range indexToScale maps onto -1.0..1.0.
      if (index < -100) {
         index = -100;
      }

      if (index > 100) {
         index = 100;
      }

      if (useDelta) {
         zoomDelta = indexToScale(index);
         if (codes != null) {
            zoomBase = indexToScale(index);
         }
      } else {
         zoomBase = indexToScale(index);
      }

      // The change is measured after clamping, so at index 100 an increase gives 0 and the tilt is
      // left alone.
      int change = index - previous;
      if (change != 0) {
         // Tilt follows in percent: with tiltBase 1.1 (10 percent) and a change of +1 it becomes
         // 11 percent, or 1.11.
         int percent = (useDelta ? multiplierToPercent(tiltDelta) : multiplierToPercent(tiltBase)) + change;
         if (percent < -100) {
            percent = -100;
         }

         if (percent > 100) {
            percent = 100;
         }

         // A result of exactly 0 percent is replaced by the change itself, so stepping up from -1
         // lands on +1 (1.01) rather than on 1.0.
         if ((float)percent == 0.0F) {
            percent = change;
         }

         // On the delta path only tiltDelta is set before returning; the base path sets tiltBase
         // instead.
         if (useDelta) {
            tiltDelta = percentToMultiplier(percent);
            if (codes == null) {
               return;
            }
         }

         tiltBase = percentToMultiplier(percent);
      }
   }

   /**
    * Steps scaleFactor by three levels through factorToLevel and levelToFactor, clamped to ±100.
    * When getCodes returns null, an increase from 1.0 gives level 3 and factor 1 + 4 × 0.03 =
    * 1.12, a decrease gives level -3 and 0.97, and at 5.0 an increase stays at 5.0.
    */
   public static void adjustLevel(boolean increase) {
      OPERATION_CODES[] codes = Config2.getCodes();
      int level = factorToLevel(scaleFactor);
      OPERATION_CODES[] checkCodes = codes;
      if (increase) {
         level += 3;
         if (checkCodes != null) {
            level -= 3;
         }
      } else {
         level -= 3;
      }

      if (level > 100) {
         level = 100;
      }

      if (level < -100) {
         level = -100;
      }

      scaleFactor = levelToFactor(level);
   }
}
