/*
 * Turns one source image into a grid of JPG tiles and a preview, then hands the layout to a tile
 * writer. render drives the whole flow. It reads the image whole, or as two halves at or above
 * minWidth. It rescales the image to a 2:1 size that is a whole number of tiles, cuts each tile
 * with saveTile, writes a downscaled preview, then fills a DragState's display options and calls
 * TileWriter. Progress goes to the Task through updateProgress, and also to a child
 * ProgressTracker when the task's tracker has a range. The static level, shared by all instances,
 * changes how progress is summed, when the tile loop checks its bound and whether TileWriter runs.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import unnamed.Mode;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Callers pick one of three constructors and may then change the public fields before calling
 * render.
 */
public class PageTiler {
   /**
    * Passed unchanged to TileWriter as the page argument.
    */
   private int pageIndex;
   /**
    * Folder name under baseDir, and the name used for tile, copy and preview files.
    */
   @NonNull
   private String name;
   /**
    * Set only by the Flags3 constructor; when present, updateProgress copies progress and messages
    * into it, and render takes the saved copy's suffix from its options.
    */
   @Nullable
   private Flags3 metadata;
   /**
    * Parent of the output folder; getOutputDirectory resolves name against it.
    */
   @NonNull
   private Path baseDir;
   /**
    * Read by readImage and measured by getImageSize; its extension picks the image reader and its
    * base name goes into messages and layout.
    */
   @NonNull
   private File sourceFile;
   /**
    * Passed through to TileWriter untouched.
    */
   public ImageType settings;
   /**
    * When false, render cuts no tiles but still writes the preview and the layout.
    */
   public boolean withEdges = true;

   /**
    * Whether a scaled copy of the source image is written into the tile folder.
    */
   public boolean saveCopy = false;
   /**
    * Forwarded to TileWriter as its rotation argument, while the display options and the writer's
    * other rotation slot get 0.
    */
   public int rotation;
   /**
    * label, prefix, author and timestamp are only forwarded to the document and to TileWriter; the
    * document receives prefix wrapped in an Angle.
    */
   public String label;
   public String prefix;
   public String author;
   public Date timestamp;
   /**
    * Null unless the Flags3 constructor sets it to empty; passed into every tile file name.
    */
   private String suffix;
   /**
    * offsetX, scale and alpha are only forwarded to the document and to TileWriter.
    */
   private int offsetX;
   private int scale;
   private int alpha;
   /**
    * -1 until render sets it to twice the number of whole tiles that fit the image height;
    * saveTile uses it as the number of tiles across.
    */
   public int rowCount = -1;
   /**
    * Put between the copy's path and the metadata suffix when saveCopy is set; the Flags3
    * constructor chooses a different table entry than the default.
    */
   private String nameSeparator;
   private int progress;
   /**
    * Source widths at or above this make render read the image as two halves instead of in one
    * piece.
    */
   public int minWidth;
   /**
    * Overlap in pixels around each tile; at 0 no edge strips are cropped and saveTile writes each
    * tile square as cropped.
    */
   private static int tileMargin = 0;
   private static int jpegQuality = 0;
   /**
    * Tile edge length before margins; with margin 0 each tile is 1024 pixels square.
    */
   private static int pageWidth = 1024;
   /**
    * Preview width per tile column when the source is wider than threshold: 16 columns give 2048.
    */
   private static int tileBase = 128;
   /**
    * Width of the saved copy; its height is half of this.
    */
   public int tileSize;
   /**
    * Smallest preview width; a source no wider than this keeps its own width for the preview.
    */
   public int threshold;
   private double skew;
   /**
    * Shared by every instance. Nonzero makes the tile loop test its bound before the first tile,
    * keeps TileWriter from running when a document is set, and stops accumulating updates from
    * adding the increment twice.
    */
   private static int level;
   /**
    * Message and name table filled by the static initializer; lookups use fixed indexes below 49.
    */
   private static final String[] s;
   /**
    * Task progress at the start of the current read or tile pass; accumulating updates are
    * measured from it.
    */
   float progressBase;
   /**
    * Origin combined with the three axes into the layout transform.
    */
   private Point32 position;
   /**
    * Set only by the DragState constructor; render writes the display options and layout into it.
    */
   DragState document;
   /**
    * Axes of the basic transform.
    */
   private Vector3 axisX, axisY, axisZ;

   /**
    * Receives messages and errors.
    */
   @NonNull
   private ProgressListener2 reporter;

   // Decodes the string table.
   static {
      // 49 slots; count moves on by one for each decoded chunk.
      String[] decoded = new String[49];
      int count = 0;
      // Runs when the class loads, so level starts nonzero until something calls setLevel with 0.
      setLevel(60);
      String data = "";
      int length = data.length();
      int chunkLength = 6;
      int pos = -1;
      int key = 86;
      boolean secondPart = false;
      // Each pass decodes the chunk after pos, and the character that follows it gives the next
      // chunk's length. When the first source runs out, the loop switches once to the second
      // source with its own start length and key, and it stops when that one is used up.
      while (true) {
         ++pos;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 117;
               break;
            case 1:
               mask = 74;
               break;
            case 2:
               mask = 121;
               break;
            case 3:
               mask = 66;
               break;
            case 4:
               mask = 17;
               break;
            case 5:
               mask = 52;
               break;
            default:
               mask = 16;
               break;
            }

            // Each character is XORed with the key combined with one of seven masks, chosen by the
            // character's place in the chunk modulo 7.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < length) {
            chunkLength = data.charAt(pos);
         } else if (secondPart) {
            break;
         } else {
            data = "";
            length = data.length();
            chunkLength = 3;
            pos = -1;
            key = 106;
            secondPart = true;
         }
      }

      s = decoded;
   }

   /**
    * Sets the defaults; name, source, base and settings are left to the other constructors, and
    * reporter starts as ExportSettings.DEFAULT.
    */
   protected PageTiler() {
      saveCopy = false;
      tileSize = 4096;
      nameSeparator = s[14];
      progress = 0;
      prefix = "";
      author = "";
      rotation = 0;
      label = "";
      timestamp = new Date();
      offsetX = 0;
      scale = 1;
      alpha = 255;
      minWidth = 35000;
      skew = -1.25D;
      position = new Point32(0.0D, 0.0D, 0.0D);
      axisX = new Vector3(1.0D, 0.0D, 0.0D);
      axisY = new Vector3(0.0D, 1.0D, 0.0D);
      axisZ = new Vector3(0.0D, 0.0D, 1.0D);
      threshold = 5000;
      reporter = ExportSettings.DEFAULT;
   }

   /**
    * Rejects a null name, source, base or type. When App has no context, the shared level rises by
    * one, which every instance sees.
    */
   public PageTiler(int pageIndex, @NonNull String name, @NonNull ImageType type, @NonNull File source, @NonNull Path base) {
      this();
      int level = getLevel();
      this.pageIndex = pageIndex;
      this.name = Objects.requireNonNull(name);
      this.sourceFile = Objects.requireNonNull(source);
      this.baseDir = Objects.requireNonNull(base);
      this.settings = Objects.requireNonNull(type);
      if (App.getContext() == null) {
         ++level;
         setLevel(level);
      }
   }

   /**
    * Takes page, name, type, source file and the parent of the document's folder from the
    * DragState. threshold drops to 4096, so previews are at least 4096 wide, and a null r keeps
    * the default reporter.
    */
   public PageTiler(@NonNull DragState input, @Nullable ProgressListener2 r) {
      this(input.getPageIndex(), input.getName(), input.getImageType(), input.getPath().toFile(), input.getDir().getParent());
      document = input;
      label = DragState.labelOf(input);
      withEdges = true;
      saveCopy = false;
      tileSize = 4096;
      threshold = 4096;
      if (r != null) {
         reporter = r;
      }

      setPosition(input.getPosition());
   }

   /**
    * @param dir Base directory; the output folder is resolved against it by name.
    */
   public PageTiler(@NonNull Flags3 input, @NonNull Path dir) {
      this();
      this.nameSeparator = s[37];
      // getFallbackLevel gives 9 only when level is 0, so App.reset runs exactly when the shared
      // level is clear; level itself stays unchanged.
      int level = getFallbackLevel();
      this.metadata = Objects.requireNonNull(input);
      this.pageIndex = input.getPageIndex();
      this.name = input.getName();
      this.baseDir = Objects.requireNonNull(dir);
      this.settings = input.getSettings();
      this.suffix = "";
      this.sourceFile = metadata.getSourceFile();
      if (level != 0) {
         App.reset(new int[3]);
      }
   }

   public Point32 getPosition() {
      return this.position;
   }

   public void setPosition(Point32 position) {
      this.position = position;
   }

   private double getSkew() {
      return this.skew;
   }

   public Path getOutputDirectory() {
      return baseDir.resolve(getName());
   }

   /**
    * Uses the naming format with true, while render's TileWriter call uses the same format with
    * false under the same folder.
    */
   public Path getTargetPath() {
      return getOutputDirectory().resolve(DragState.NAMING.format(getName(), true));
   }

   public String getBaseName() {
      return FilenameUtils.getBaseName(sourceFile.getName());
   }

   public String getName() {
      return this.name;
   }

   @Nullable
   protected Dimension getImageSize() {
      // Null when the size cannot be read; render then reports an error and stops.
      return Bootstrap.readImageSize(sourceFile);
   }

   /**
    * Without accumulate, progress is added to the task's current value. With accumulate, the
    * result is base plus progress, and progress is added a second time when level is 0: base 30
    * and progress 10 give 50 at level 0 and 40 otherwise. A null task makes this a no-op.
    */
   final void updateProgress(Task task, boolean accumulate, float base, float progress, String reason) {
      boolean looping = level != 0;
      if (task != null) {
         int progressRaw = task.getProgress();
         float next = (float)progressRaw;
         if (accumulate) {
            next = base + progress;
            if (!looping) {
               next += progress;
            }
         } else {
            next += progress;
         }

         // The value is truncated, so a non-accumulating step under one point leaves progress
         // unchanged; it is reported and mirrored only when the integer moves.
         int nextInt = (int)next;
         if (progressRaw != nextInt) {
            task.reportProgress(nextInt);

            if (metadata != null) {
               metadata.setProgress(nextInt);
               if (reason != null) {
                  metadata.setMessage(reason);
               }
            }
         }
      }

   }

   /**
    * Reads image 0 of sourceFile, or only bounds when given, with the first reader registered for
    * the upper-cased extension. Any failure, including no reader for the extension, is logged and
    * returns null. A failing region read is logged at debug level and also yields null.
    */
   public BufferedImage readImage(Task task, float base, Rectangle bounds, boolean includeMetadata) {
      int start = task == null ? 0 : task.getProgress();
      // Records where this read started, for the progress listener and later accumulating updates.
      this.progressBase = (float)start;

      try (FileInputStream stream = new FileInputStream(sourceFile)) {
         ImageReader reader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(sourceFile.toString()).toUpperCase()).next();

         reader.setInput(ImageIO.createImageInputStream(stream), false);
         reader.addIIOReadProgressListener(new ReadProgressListener(this, base, task, includeMetadata, reader));
         BufferedImage image = null;
         if (bounds == null) {
            image = reader.read(0);
         } else {
            ImageReadParam param = reader.getDefaultReadParam();
            param.setSourceRegion(bounds);
            try {
               image = reader.read(0, param);
            } catch (Exception readError) {
               Log.logger.debug(Log.stackTrace(readError));
            }
         }

         // The listener, the input stream and the reader are released before the image is
         // returned.
         reader.removeAllIIOReadProgressListeners();
         if (reader.getInput() != null) {
            if (reader.getInput() instanceof ImageInputStream) {
               ((ImageInputStream)reader.getInput()).close();
            }
         }

         reader.dispose();
         return image;
      } catch (Exception ex) {
         Log.logger.error(Log.stackTrace(ex));
         return null;
      }
   }

   /**
    * Seven back-to-back ranges covering 0 to 100, one per render stage; only the fifth, 30 to 70,
    * has the extra argument 50.
    */
   public static ProgressRange[] createRanges() {
      return new ProgressRange[]{
         new ProgressRange(0.0F, 1.0F),
         new ProgressRange(1.0F, 14.0F), new ProgressRange(14.0F, 20.0F),
         new ProgressRange(20.0F, 30.0F), new ProgressRange(30.0F, 70.0F, 50),
         new ProgressRange(70.0F, 85.0F), new ProgressRange(85.0F, 100.0F)
      };
   }

   /**
    * @return Whether the operation was successful.
    */
   public boolean render(@NonNull Task task) {
      boolean looping = level != 0;
      ProgressTracker tracker = task.getTracker();
      ProgressTracker tracker2 = null;
      float lower;
      // A child tracker exists only when the task has a tracker with a range; it hangs under the
      // cursor's current node, or under the root when the cursor has none.
      if (tracker != null) {
         ProgressRange root = tracker.getRange();
         if (root != null) {
            ProgressCursor cursor = root.getCursor();
            ProgressRange target = cursor.getNode();
            if (target == null) {
               target = root;
            }

            tracker2 = new ProgressTracker(target, createRanges());
         }
      }

      // Fractions of the remaining progress for each stage; with start 0, lower is 100 and the
      // steps are 1, 5 and 10 points.
      float inputStartProgress = 0.01F;
      float splitInputReadProgress = 0.14F;
      float scaledParametersProgress = 0.05F;
      float tilingProgress = 0.1F;
      float tileWriteProgress = 0.69F;
      int start = task == null ? 0 : task.getProgress();
      lower = (float)(100 - start);
      this.updateProgress(task, false, 0.0F, lower * inputStartProgress, s[1]);
      if (tracker2 != null) {
         Binding value = new Binding(s[12]);
         tracker2.report(value);
      }

      // imageSize keeps the source size; the document's tile size gets it now and is replaced by
      // the scaled size later.
      Dimension imageSize = this.getImageSize();
      if (document != null) {
         document.getDisplayOptions().setTileSize(imageSize);
      }

      BufferedImage image = null;
      // An unreadable size reports an error and passes -1 through the non-accumulating path, one
      // point below the current value.
      if (imageSize == null) {
         String message = (new StringBuilder(s[25])).append(sourceFile).toString();
         reporter.setError(message);
         this.updateProgress(task, false, 0.0F, -1.0F, message);
         return false;
      } else {
         // Wide sources are read as two halves and stitched together.
         if (imageSize.width >= minWidth) {
            image = this.readSplitImage(task, splitInputReadProgress, imageSize, image);
         } else {
            image = this.readFullImage(task, splitInputReadProgress, image);
         }

         if (image == null) {
            return false;
         } else {
            if (tracker2 != null) {
               Binding out = new Binding(s[43]);
               tracker2.report(out);
            }

            Path outputDir = this.getOutputDirectory();
            FileUtils2.ensureDir(outputDir);
            Path tileDir = outputDir.resolve(s[15]);
            FileUtils2.ensureDir(tileDir);
            int width = imageSize.width;
            int height = imageSize.height;
            // Copy of the source size; it changes only when the image is rescaled, and the display
            // options and TileWriter receive it.
            Dimension tileSize = new Dimension(imageSize);
            if (saveCopy) {
               Path keepFile = tileDir.resolve(name);
               Log.logger.debug(s[31]);
               // Default tileSize gives a 4096 x 2048 copy; the suffix is empty when metadata is
               // null.
               BufferedImage write = Bootstrap.scale(image, this.tileSize, this.tileSize / 2);
               Log.logger.debug(s[3]);
               boolean result = Bootstrap.save(write, (new StringBuilder(keepFile.toString())).append(nameSeparator).append(metadata != null ? metadata.getOptions().getSuffix() : "").toString(), ImageFormat.JPG);
               Log.logger.debug((new StringBuilder(s[35])).append(result).toString());
            }

            this.updateProgress(task, false, 0.0F, lower * scaledParametersProgress, s[26]);
            if (tracker2 != null) {
               Binding scaledBinding = new Binding(s[22]);
               tracker2.report(scaledBinding);
            }

            // With margin 0, a 20000 x 9000 source gives 9000 / 1024 = 8 rows and rowCount 16, so
            // the target is 16384 x 8192. The image is rescaled to that 2:1 size whenever its
            // width differs.
            int tileIndex = pageWidth - 2 * tileMargin;
            int rowsInImage = height / tileIndex;
            rowCount = rowsInImage * 2;
            int scaledWidth = tileIndex * rowCount;
            int scaledHeight = scaledWidth / 2;
            if (scaledWidth != width) {
               reporter.setMessage(s[45]);
               image = Bootstrap.scale(image, scaledWidth, scaledHeight);
               Log.logger.debug(s[5]);
               // The larger image is replaced, so the pauses and gc request run around the
               // rescale.
               TimeUtils.pause(true);
               Runtime totalMemory = Runtime.getRuntime();
               totalMemory.freeMemory();
               totalMemory.gc();
               Log.logger.debug(s[10]);
               TimeUtils.pause(true);
               width = scaledWidth;
               height = scaledHeight;
               tileSize.setSize(scaledWidth, scaledHeight);
            }

            this.updateProgress(task, false, 0.0F, lower * tilingProgress, s[8]);
            if (tracker2 != null) {
               Binding tilingBinding = new Binding(s[19]);
               tracker2.report(tilingBinding);
            }

            if (withEdges) {
               // Strips are cut only with a nonzero margin: one at the left border, one ending
               // just before the right border.
               BufferedImage edgeLeft = tileMargin == 0 ? null : Bootstrap.crop(image, 0, 0, tileMargin, height);
               BufferedImage edgeRight = tileMargin == 0 ? null : Bootstrap.crop(image, width - 1 - tileMargin, 0, tileMargin, height);
               if (edgeLeft != null) {
                  edgeLeft = Bootstrap.copy(edgeLeft);
               }

               if (edgeRight != null) {
                  edgeRight = Bootstrap.copy(edgeRight);
               }

               Log.logger.debug(s[2]);
               int current = task == null ? 0 : task.getProgress();
               this.progressBase = (float)current;
               lower = (float)(100 - current);
               // rowCount columns by rowsInImage rows, numbered from 0: 16 by 8 gives 128 tiles.
               int tileCount = rowCount * rowsInImage;
               ProgressCursor tilingCursor = null;
               if (tracker2 != null) {
                  ProgressRange progressRange = tracker2.getRange();
                  tilingCursor = progressRange.getCursor();
                  progressRange.getCursor().isValidPosition(tileCount);
               }

               // Without the level flag the first tile is written before the bound is checked.
               int i = 0;
               boolean checkFirst = looping;
               while (!checkFirst || i < tileCount) {
                  this.saveTile(image, tileMargin, rowCount, rowsInImage, i, tileDir, suffix, s[47], getName(), edgeLeft, edgeRight);
                  // Integer division runs first: tile 5 of 40 gives 500 / 40 = 12, times 0.69 =
                  // 8.28 points above progressBase.
                  float tileProgress = i * 100 / tileCount * tileWriteProgress;
                  this.updateProgress(task, true, progressBase, tileProgress, (new StringBuilder(s[13])).append(i).append("").toString());
                  if (tilingCursor != null) {
                     Binding tileBinding = new Binding(String.format(s[46], i + 1, tileCount));
                     tilingCursor.report(tileBinding);
                  }

                  ++i;
                  checkFirst = true;
               }
            }

            this.updateProgress(task, false, 0.0F, lower * tilingProgress, s[33]);
            if (tracker2 != null) {
               Binding previewBinding = new Binding(s[34]);
               tracker2.report(previewBinding);
            }

            // Example with threshold 5000: a 20000-wide source with 16 columns gives 2048, raised
            // to 5000, so the preview is 5000 x 2500.
            int previewWidth = imageSize.width <= threshold ? imageSize.width : tileBase * rowCount;
            if (previewWidth < threshold) {
               previewWidth = threshold;
            }

            int previewHeight = previewWidth / 2;
            TimeUtils.pause(true);
            reporter.setMessage(s[23]);
            image = Bootstrap.scale(image, previewWidth, previewHeight);
            reporter.setMessage(s[36]);
            TimeUtils.pause(true);
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(s[21]);
            TimeUtils.pause(true);
            // The second scale, to the same size, takes jpegQuality as its extra argument.
            BufferedImage preview = Bootstrap.scale(image, previewWidth, previewHeight, jpegQuality);
            File previewFile = tileDir.resolve(DimensionSpec.forFile(sourceFile).formatName(DebugFlags2.formatName(TileNameKind.NAME, name, true), true)).toFile();
            boolean written = Bootstrap.write(preview, previewFile, ImageFormat.forFile(previewFile));
            reporter.setMessage((new StringBuilder(s[4])).append(written).toString());
            // The layout always records rotation 0 here.
            int rotationValue = 0;
            String extra = "";
            // The three axes and position form the transform given to the document and, after
            // conversion, to TileWriter.
            Matrix4 transform = MatrixOps.build(axisX, axisY, axisZ, position);
            // The document gets the source size, the scaled tile size, grid rows, margin and skew,
            // the transform, and the forwarded fields; overwriting is disabled.
            if (document != null) {
               document.setResolution(Resolution.UHD);
               document.setTransform(transform);
               DebugFlags2 options = document.getDisplayOptions();
               options.setImageSize(imageSize);
               options.setTileSize(tileSize);
               options.setRows(rowCount);
               options.setMargin(tileMargin);
               options.setSkew(skew);
               options.setRotation(rotationValue);
               document.setRendering(true);
               options.setLabel(s[29]);
               document.setOffsetX(offsetX);
               document.setScale(scale);
               document.setAlpha(alpha);
               document.setAuthor(author);
               document.setPrefix(new Angle(prefix, Path.class));
               document.setTimestamp(timestamp);
               document.setBaseName(getBaseName());
               document.getAttributes().put(s[0], s[9]);
               document.setAllowOverwrite(false);
            }

            // With a document, the writer only runs while the level flag is clear.
            if (document == null || !looping) {
               transform = CoordinateConverter.convert(transform);
               // The writer's output path resolves the name with the format flag false, under the
               // same output folder as the tiles.
               TileWriter.write(pageIndex, Resolution.UHD, outputDir.resolve(DragState.NAMING.format(getName(), false)), getName(), transform, imageSize, tileSize, rowCount, tileMargin, skew, rotationValue, true, extra, s[24], offsetX, scale, alpha, author, prefix, rotation, label, timestamp, null, settings, getBaseName(), Mode.UNDEFINED, null);
            }

            // Accumulates 100 on top of progressBase to close the run.
            this.updateProgress(task, true, progressBase, 100.0F, s[40]);
            if (tracker2 != null) {
               Binding doneBinding = new Binding(s[6]);
               tracker2.report(doneBinding);
            }

            return true;
         }
      }
   }

   /**
    * On success, reports the base name and returns the whole image; a null read or an exception
    * reports an error and returns null.
    */
   public BufferedImage readFullImage(Task progress, float basePosition, BufferedImage dest) {
      try {
         BufferedImage image = this.readImage(progress, basePosition, null, false);
         if (image != null) {
            reporter.setMessage((new StringBuilder(s[42])).append(getBaseName()).toString());
            return image;
         }
      } catch (Exception ex) {
         Log.logger.error(Log.stackTrace(ex));
      }

      String message = (new StringBuilder(s[17])).append(getBaseName()).toString();
      reporter.setError(message);
      return null;
   }

   /**
    * Reads the left and right halves separately and stitches them together.
    *
    * @see #readFullImage(Task, float, BufferedImage)
    */
   @Deprecated
   public BufferedImage readSplitImage(Task progress, float basePosition, Dimension dimension, BufferedImage dest) {
      // Splits at floor(width / 2): a width of 35001 gives a 17500-wide left half and a 17501-wide
      // right half. A failed half reports its own error and returns null, and any exception
      // reports an error and returns null.
      BufferedImage result;

      try {
         BufferedImage imageLeft = null;
         int width = dimension.width;
         int height = dimension.height;
         int widthLeft = (int)(0.5D * (double)width);
         Rectangle bounds1 = new Rectangle(0, 0, widthLeft, height);
         Log.logger.info(s[27]);
         imageLeft = readImage(progress, basePosition, bounds1, false);
         if (imageLeft == null) {
            result = null;
            reporter.setError(s[28]);
            return result;
         }

         TimeUtils.pause(true);
         BufferedImage imageRight = null;
         Rectangle bounds2 = new Rectangle(widthLeft, 0, width - widthLeft, height);
         Log.logger.debug(s[30]);
         imageRight = readImage(progress, basePosition, bounds2, false);
         if (imageRight == null) {
            reporter.setError(s[32]);
            return null;
         }

         TimeUtils.pause(true);
         Log.logger.debug(s[11]);
         // Type 1 is TYPE_INT_RGB, so the result has no alpha.
         BufferedImage stitchedImage = new BufferedImage(width, height, 1);
         TimeUtils.pause(true);
         Graphics2D graphics = stitchedImage.createGraphics();
         // Rule 2 is SRC, so drawn pixels replace the canvas instead of blending with it.
         graphics.setComposite(AlphaComposite.getInstance(2, 1.0F));
         graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         Log.logger.debug(s[39]);
         graphics.drawImage(imageLeft, 0, 0, widthLeft, height, null);
         TimeUtils.pause(true);
         Log.logger.debug(s[16]);
         graphics.drawImage(imageRight, widthLeft, 0, width - widthLeft, height, null);
         TimeUtils.pause(true);
         graphics.dispose();
         Log.logger.debug(s[41]);
         TimeUtils.pause(true);
         Runtime totalMemory = Runtime.getRuntime();
         totalMemory.freeMemory();
         totalMemory.gc();
         Log.logger.debug(s[21]);
         TimeUtils.pause(true);
         result = stitchedImage;
      } catch (Exception ex) {
         reporter.setError((new StringBuilder(s[48])).append(getBaseName()).toString());
         result = null;
      }

      return result;
   }

   /**
    * Crops one tile out of the image and writes it; edge strips are filled in from the given edge images.
    *
    * @param image The input to slice.
    * @param tileMargin The margin around each tile. May be {@code 0}.
    * @param linear The index of the tile.
    */
   public void saveTile(BufferedImage image, int tileMargin, int tileWidth, int tileHeight, int linear, Path dir, String suffix, String marker, String baseName, BufferedImage edgeLeft, BufferedImage edgeRight) {
      // Tiles count from the bottom-right corner of the image. With width 16384, tileWidth 16 and
      // tileHeight 8, stride is 1024; linear 17 gives colIndex 1 and rowIndex 1, so tileX is 14 *
      // 1024 = 14336 and the top edge is 6 * 1024 = 6144.
      int type = image.getType();
      int stride = image.getWidth() / tileWidth;
      int colIndex = linear / tileWidth;
      int rowIndex = linear - tileWidth * colIndex;
      int tileX = (tileWidth - 1 - rowIndex) * stride;
      int rowIndexY = (tileHeight - 1 - colIndex) * stride;
      Rectangle tileBounds = null;
      int tileSize = stride + 2 * tileMargin;
      boolean didCrop = false;
      boolean didSubcrop = false;
      String mode = "";
      // A tile in the left column (rowIndex tileWidth-1) or right column (rowIndex 0) loses its
      // outer margin and gets a mode. A tile in the bottom row (colIndex 0) loses its lower
      // margin. Tiles in the top row start at y 0.
      boolean hasEdges = tileMargin != 0;
      if (hasEdges) {
         if (rowIndex == tileWidth - 1) {
            didCrop = true;
            mode = s[44];
            if (colIndex == tileHeight - 1) {
               tileBounds = new Rectangle(tileX, rowIndexY, tileSize - tileMargin, tileSize);
            } else if (colIndex == 0) {
               tileBounds = new Rectangle(tileX, rowIndexY - tileMargin, tileSize - tileMargin, tileSize - tileMargin);
               didSubcrop = true;
            } else {
               tileBounds = new Rectangle(tileX, rowIndexY - tileMargin, tileSize - tileMargin, tileSize);
            }
         } else if (rowIndex == 0) {
            didCrop = true;
            mode = s[18];
            if (colIndex == tileHeight - 1) {
               tileBounds = new Rectangle(tileX - tileMargin, rowIndexY, tileSize - tileMargin, tileSize);
            } else if (colIndex == 0) {
               tileBounds = new Rectangle(tileX - tileMargin, rowIndexY - tileMargin, tileSize - tileMargin, tileSize - tileMargin);
               didSubcrop = true;
            } else {
               tileBounds = new Rectangle(tileX - tileMargin, rowIndexY - tileMargin, tileSize - tileMargin, tileSize);
            }
         } else if (colIndex == tileHeight - 1) {
            tileBounds = new Rectangle(tileX - tileMargin, rowIndexY, tileSize, tileSize);
         } else if (colIndex == 0) {
            tileBounds = new Rectangle(tileX - tileMargin, rowIndexY - tileMargin, tileSize, tileSize - tileMargin);
            didSubcrop = true;
         } else {
            tileBounds = new Rectangle(tileX - tileMargin, rowIndexY - tileMargin, tileSize, tileSize);
         }
      } else {
         tileBounds = new Rectangle(tileX, rowIndexY, tileSize, tileSize);
      }

      BufferedImage tileImage = Bootstrap.copy(Bootstrap.crop(image, tileBounds.x, tileBounds.y, tileBounds.width, tileBounds.height));
      BufferedImage composed;
      // Tiles with no trimmed side are written as cropped; the others are redrawn on a full
      // tileSize square.
      if (!didCrop && !didSubcrop) {
         composed = tileImage;
      } else {
         Object tileData = Bootstrap.getRasterData(tileImage);

         composed = new BufferedImage(tileSize, tileSize, type);
         int destinationX = 0;
         // For the table entry 38 mode, the cropped pixels move right by the margin to leave room
         // for the strip.
         if (mode.equals(s[38])) {
            destinationX = tileMargin;
         }

         composed.getRaster().setDataElements(destinationX, 0, tileImage.getWidth(), tileImage.getHeight(), tileData);
         // The strip starts one margin above the tile, except in the top row, where it starts at
         // the tile's own top.
         int heightOffset = rowIndexY - tileMargin;
         if (colIndex == tileHeight - 1) {
            heightOffset = rowIndexY;
         }

         int edgeHeight = tileSize;
         if (colIndex == 0) {
            edgeHeight = tileSize - tileMargin;
         }

         int edgeX = 0;
         BufferedImage edgeImage = null;
         // The hash code only narrows the choice; the equals check still requires an exact match,
         // otherwise no strip is added.
         switch(mode.hashCode()) {
         case 2332679:
            if (mode.equals(s[38])) {
               // The right-border strip fills the left margin.
               edgeImage = Bootstrap.crop(edgeRight, 0, heightOffset, tileMargin, edgeHeight);
               edgeX = 0;
            }
            break;
         case 77974012:
            if (mode.equals(s[7])) {
               // The left-border strip fills the right margin.
               edgeImage = Bootstrap.crop(edgeLeft, 0, heightOffset, tileMargin, edgeHeight);
               edgeX = tileSize - tileMargin;
            }
            break;
         default:
            break;
         }

         if (edgeImage != null) {
            Object edgeData = Bootstrap.getRasterData(edgeImage);
            composed.getRaster().setDataElements(edgeX, 0, tileMargin, edgeHeight, edgeData);
         }
      }

      // Names the file from colIndex and rowIndex, so each linear index maps to one file.
      File outputFile = TileNames.build(colIndex, rowIndex, dir, suffix, marker, baseName, TileNameKind.TILE).toFile();
      Bootstrap.write(composed, outputFile, ImageFormat.JPG);
   }

   /**
    * Counts calls and logs the new count; render does not call it.
    */
   public void incrementProgress() {
      ++progress;
      Log.logger.info((new StringBuilder(s[20])).append(progress).toString());
   }

   public static void setLevel(int i) {
      level = i;
   }

   public static int getLevel() {
      return level;
   }

   /**
    * Returns 9 when level is 0 and 0 otherwise.
    */
   public static int getFallbackLevel() {
      return getLevel() == 0 ? 9 : 0;
   }
}
