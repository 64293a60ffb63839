package unnamed;

import annotations.NonNull;

import geometry.IntPoint;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tile atlas,
 * <p>
 * Maps keys to lists of {@link Tile}s, packs tiles onto shared images
 * and writes image files containing the tile pixels.
 * <p>
 * Utilizes the {@link Packer} class in order to compactly pack tiles.
 */
public class TileAtlas {
    /**
     * Max width and height of tile atlas.
     */
    public static final int MAX_SIZE = 8192;
    public static final String ROOT_KEY;
    public static final String TILE_KEY_PREFIX;
    /**
     * Map of keys to a list of tiles.
     */
    private Map<String, List<Tile>> tilesByKey = new HashMap<String, List<Tile>>();
    /**
     * Map of keys by tiles.
     */
    private Map<Tile, String> keyByTile = new HashMap<Tile, String>();
    /**
     * Atlas image resources keyed by a key for a tile list.
     */
    private Map<String, ImageResource> filesByKey = new HashMap<String, ImageResource>();
    /**
     * Root tile, always packed along with the other tiles.
     */
    private Tile rootTile = Tile.createRoot();

    /**
     * Counter used to build unique tile list keys.
     */
    private int keyCounter = 0;
    /**
     * Output directory for writing tile atlas image files.
     */
    private Path directory;



    // *****************************************************************

    /**
     * Return root tile.
     */
    public Tile getRootTile()
    {
        return rootTile;
    }

    /**
     * Get saved atlas file for tile.
     *
     * @param tile
     * @return the atlas resource, or null if the tile is not registered
     */
    public ImageResource getFileForTile(@NonNull Tile tile)
    {
        ImageResource result = null;

        String key = keyByTile.get(tile);

        if (key != null) {
            result = filesByKey.get(key);
        }

        return result;
    }

    /**
     * Get size of the atlas containing the tile.
     *
     * @param tile
     */
    public IntPoint sizeOfTile(@NonNull Tile tile)
    {
        String key = keyByTile.get(tile);
        return computeSize(key);
    }

    /**
     * Get size of tile list with key.
     *
     * @param key
     * @return the size, or null if there is no list or no valid bounds
     */
    public IntPoint computeSize(@NonNull String key)
    {
        List<Tile> tiles = tilesByKey.get(key);

        if (tiles != null) {
            Bounds bounds = new Bounds();
            bounds.include(0, 0);

            for (Tile tile : tiles) {
                IntPoint tileOffset = tile.getOffset();

                bounds.include(
                        tile.getWidth() + (tileOffset != null ? tileOffset.x : 0),
                        tile.getHeight() + (tileOffset != null ? tileOffset.y : 0)
                );
            }

            return Bounds.isValid(bounds) ?
                    new IntPoint((int) bounds.getWidth(), (int) bounds.getHeight()) : null;
        }

        return null;
    }

    /**
     * Create tile atlas for tiles.
     *
     * @param tiles     Tiles to be packed.
     * @param directory Output directory for image atlas files.
     */
    public TileAtlas(@NonNull Collection<Tile> tiles, @NonNull Path directory)
    {
        pack(tiles, directory);
    }

    /**
     * Pack tiles into tile atlas,
     * <p>
     * Tiles larger than {@link #MAX_SIZE} in either dimension get a tile list
     * of their own; all other tiles, together with the root tile, are packed
     * into as many lists of at most {@link #MAX_SIZE} x {@link #MAX_SIZE} as needed.
     *
     * @param tiles
     * @param directory
     */
    public void pack(@NonNull Collection<Tile> tiles, @NonNull Path directory)
    {
        this.directory = directory;

        List<Placement> totalList = new ArrayList<Placement>();

        for (Tile tile : tiles) {
            int tileWidth = tile.getWidth();
            int tileHeight = tile.getHeight();

            if ((tileWidth > MAX_SIZE || tileHeight > MAX_SIZE)) {
                String key = strings[4] + keyCounter;
                keyCounter++;

                tile.setOffset(0, 0);

                tilesByKey.put(
                    key,
                    CollectionUtil.listOf(
                        new Tile[] {tile}
                    )
                );

                keyByTile.put(tile, key);

                ImageResource file = ImageResource.create(
                    key,
                    true,
                    this.directory.resolve(key + IMAGE_FORMAT.PNG).toString()
                );

                filesByKey.put(key, file);
            } else {
                totalList.add(
                    new Placement(
                        0, 0, tileWidth, tileHeight, tile
                    )
                );
            }
        }

        totalList.add(
            new Placement(
                0, 0, rootTile.getWidth(), rootTile.getHeight(), rootTile
            )
        );

        List<Placement> rotationList = totalList;

        do {
            PackResult result = Packer.pack(
                rotationList, MAX_SIZE, MAX_SIZE
            );

            List<Placement> failedResult;

            if (!CollectionUtil.isEmpty(result.packed)) {
                String key = strings[6] + keyCounter;
                keyCounter++;

                List<Tile> successList = collectTiles(result.packed);
                tilesByKey.put(key, successList);

                if (!CollectionUtil.isEmpty(successList)) {
                    for (Tile tile : successList) {
                        keyByTile.put(tile, key);
                    }
                }

                ImageResource file = ImageResource.create(
                    key,
                    true,
                    this.directory.resolve(key + IMAGE_FORMAT.PNG).toString()
                );

                filesByKey.put(key, file);
            }

            failedResult = result.remaining;

            if (CollectionUtil.isEmpty(failedResult)) {
                break;
            } else {
                rotationList = failedResult;
            }
        } while (true);
    }

    /**
     * Render every tile list and write it to its atlas file.
     *
     * @param scaling
     * @param blurValue
     */
    public void writeTiles(double scaling, double blurValue)
    {
        for (Map.Entry<String, ImageResource> entry : filesByKey.entrySet()) {
            String tileKey = entry.getKey();
            Path filePath = entry.getValue().getFilePath();

            List<Tile> tiles = tilesByKey.get(tileKey);

            if (tiles == null) {
                continue;
            }

            IntPoint dim = computeSize(tileKey);

            if (dim == null) {
                continue;
            }

            BufferedImage image;

            image = render(
                tiles, dim.x, dim.y,
                scaling, blurValue
            );

            if (image == null) {
                continue;
            }

            Bootstrap.writeImage(image, filePath.toFile(), IMAGE_FORMAT.PNG);
        }
    }

    /**
     * Render a tile list to a bitmap image. Pixels outside the image are logged and skipped.
     *
     * @param tiles
     * @param width
     * @param height
     * @param scaling
     * @param blurValue
     */
    private BufferedImage render(
            @NonNull List<Tile> tiles,
            int width,
            int height,
            double scaling,
            double blurValue)
    {
        BufferedImage image = new BufferedImage(
            width, height, BufferedImage.TYPE_INT_RGB
        );

        for (Tile tile : tiles) {
            IntPoint tileOffset = tile.getOffset();

            BufferedImage tileImage = tile.toImage(scaling, blurValue);
            if (tileImage == null) {
                continue;
            }

            for (int x = 0; x < tileImage.getWidth(); x++) {
                if (tileOffset.x + x >= width) {
                    Log.LOGGER.error(
                        strings[2] +
                        String.valueOf(tileOffset.x + x) +
                        strings[0] +
                        width
                    );

                    continue;
                }

                for (int y = 0; y < tileImage.getHeight(); y++) {
                    if (tileOffset.y + y >= height) {
                        Log.LOGGER.error(
                            strings[1] +
                            String.valueOf(tileOffset.y + y) +
                            strings[3] +
                            height
                        );
                    } else {
                        image.setRGB(
                            tileOffset.x + x, tileOffset.y + y, tileImage.getRGB(x, y)
                        );
                    }
                }
            }
        }

        return image;
    }

    private static List<Tile> collectTiles(List<Placement> placements) {
        List<Tile> result = new ArrayList<Tile>();

        for (Placement placement : placements) {
            Tile tile = (Tile) placement.item;
            tile.setOffset(placement.x, placement.y);
            result.add(tile);
        }

        return result;
    }

    //-----------------------------------------------------------------------
    private static final String[] strings;

    /**
     * Mask applied to the character at the given position of an encoded string.
     */
    private static int mask(int index)
    {
        switch (index % 7) {
            case 0:
                return 94;
            case 1:
                return 73;
            case 2:
                return 60;
            case 3:
                return 103;
            case 4:
                return 94;
            case 5:
                return 13;
            default:
                return 17;
        }
    }

    static
    {
        // Two encoded blocks, each a sequence of length-prefixed segments.
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 34;
        int key = 12;
        int position = -1;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;

            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 6;
            key = 52;
            position = -1;
        }

        strings = decoded;
        TILE_KEY_PREFIX = strings[5];
        ROOT_KEY = strings[6];
    }
}
