/*
 * Turns label strings into lookup keys for an ActionLog map and reads values back through those
 * keys. A static initializer fills a shared string table that every other method uses for the
 * markers it searches for, strips and appends. The constructor parses one label into a charge, an
 * index and marker flags. The static builders turn such fields back into keys, lookupValue tries
 * several keys in turn, and classifyRange tests the value found against an open interval. A single
 * static flag, set through setFlag, decides whether charge 1 also gets the charge 2 marker in
 * every key builder.
 */
package unnamed;

import geometry.Point2d;

public class LabelParser {
  private static final String[] stringTable;

  static {
    // Decodes the string table chunk by chunk from its two encoded sources
    String[] table = new String[34];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = 3;
    int pos = -1;
    // Runs before any key is built, so the shared flag starts false and charge 1 keys get only one
    // marker.
    setFlag(false);
    int key = 87;
    boolean lastSource = false;

    while (true) {
      pos++;
      // Each chunk is XORed position by position with key XOR a mask that cycles through seven
      // values; the char right after a chunk gives the next chunk's length.
      char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
      int n = 0;
      do {
        int mask;
        switch (n % 7) {
          case 0:
            mask = 38;
            break;
          case 1:
            mask = 80;
            break;
          case 2:
            mask = 107;
            break;
          case 3:
            mask = 109;
            break;
          case 4:
            mask = 34;
            break;
          case 5:
            mask = 30;
            break;
          default:
            mask = 85;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      table[count++] = new String(chars).intern();

      pos += chunkLength;
      if (pos < sourceLength) {
        chunkLength = source.charAt(pos);
        continue;
      }
      if (lastSource) {
        break;
      }
      // Once the first source is used up, decoding moves to the second source with its own key and
      // a first chunk length of 7, then stops when that one ends.
      source = "";
      sourceLength = "".length();
      chunkLength = 7;
      pos = -1;
      key = 108;
      lastSource = true;
    }

    stringTable = table;
  }

  public LabelParser(String label) {
    this.rawLabel = label;
    this.hasModification = this.rawLabel.contains(stringTable[23]);
    this.hasLinker = this.rawLabel.contains(stringTable[30]);
    this.hasAcetyl = this.rawLabel.contains(stringTable[7]);
    // -1 means no charge marker. A label with both markers gets 2 because the second test runs
    // last.
    this.charge = -1;
    if (this.rawLabel.contains(stringTable[5])) {
      this.charge = 1;
    }

    if (this.rawLabel.contains(stringTable[4])) {
      this.charge = 2;
    }

    this.index = parseIndex(this.rawLabel);
    this.hasOxidation = this.rawLabel.contains(stringTable[9]);
    this.hasCarbamyl = this.rawLabel.contains(stringTable[27]);
    this.baseName = cleanBase(this.rawLabel);
    this.fullName = stripLabel(this.rawLabel, true, false);
    this.hasPhospho = this.rawLabel.contains(stringTable[14]);
  }

  /**
   * Returns -1 when the marker is missing. Otherwise the text between the split separators must
   * parse as an int, or Integer.parseInt throws NumberFormatException.
   */
  public static int parseIndex(String label) {
    int result = -1;
    if (label.contains(stringTable[18])) {
      String[] parts = label.split(stringTable[8]);
      String digits = parts[1].split(stringTable[24])[0];
      result = Integer.parseInt(digits);
    }

    return result;
  }

  /**
   * Returns an empty string when the marker is missing, so the callers' replace calls then change
   * nothing.
   */
  public static String extractPrefix(String label) {
    String result = "";
    if (label.contains(stringTable[18])) {
      String[] parts = label.split(stringTable[32]);
      result = stringTable[18] + parts[1].split(stringTable[15])[0] + "";
    }

    return result;
  }

  /**
   * Always removes the two suffix markers. keepCharge and keepPrefix decide whether the charge
   * markers and the extracted prefix survive.
   */
  public static String stripLabel(String label, boolean keepCharge, boolean keepPrefix) {
    String result = label.replace(stringTable[9], "").replace(stringTable[27], "");
    if (!keepCharge) {
      result = result.replace(stringTable[5], "").replace(stringTable[4], "");
    }

    if (!keepPrefix) {
      result = result.replace(extractPrefix(label), "");
    }

    return result;
  }

  public static String cleanBase(String label) {
    String prefix = extractPrefix(label);
    return label.replace(stringTable[17], "").replace(stringTable[12], "").replace(stringTable[33], "")
        .replace(stringTable[3], "").replace(stringTable[31], "").replace(stringTable[22], "")
        .replace(stringTable[6], "").replace(stringTable[21], "").replace(stringTable[29], "")
        .replace(prefix, "");
  }

  public static String buildKey(String name, int charge, int index, boolean acetyl, boolean modified,
      boolean linker, boolean oxidized, boolean carbamyl) {
    boolean unflagged = isUnflagged();

    String prefix = stringTable[25];
    // This name gets a fixed key and marks its index with a different separator than the other
    // branches. Oxidation is ignored here.
    if (stringTable[13].equals(name)) {
      String key = prefix + stringTable[26];
      switch (charge) {
        case 1:
          key += stringTable[5];
          if (unflagged) {
            break;
          }
          // falls through
        case 2:
          key += stringTable[4];
          break;
      }
      if (index != -1)
        key += stringTable[20] + String.valueOf(index) + "";
      return key;
    }
    // Linker keys ignore the name, the acetyl flag and carbamyl, but keep charge, index and
    // oxidation.
    if (linker) {
      String key = prefix + stringTable[11];
      switch (charge) {
        case 1:
          key += stringTable[5];
          if (unflagged) {
            break;
          }
          // falls through
        case 2:
          key += stringTable[4];
          break;
      }
      if (index != -1)
        key += stringTable[18] + String.valueOf(index) + "";
      if (oxidized)
        key += stringTable[9];
      return key;
    }
    if (modified) {
      prefix += stringTable[23];
    }
    String key = prefix + "" + name;
    if (!modified) {
      // The acetyl or non-acetyl marker is added only to unmodified names that contain neither
      // excluded substring, compared in lower case.
      if (!name.toLowerCase().contains(stringTable[19]) && !name.toLowerCase().contains(stringTable[2])) {
        key += acetyl ? stringTable[7] : stringTable[28];
      }
    }
    // With the flag false, charge 1 appends one marker and stops, while charge 2 appends the
    // other. With the flag set, charge 1 falls through and gets both. Any other charge, such as
    // -1, adds nothing.
    switch (charge) {
      case 1:
        key += stringTable[5];
        if (unflagged) {
          break;
        }
        // falls through
      case 2:
        key += stringTable[4];
        break;
    }
    if (index != -1)
      key += stringTable[18] + String.valueOf(index) + "";
    if (oxidized)
      key += stringTable[9];
    if (!modified && carbamyl)
      key += stringTable[27];
    return key;
  }

  /**
   * Uses the same charge rule as buildKey, written with getFlag in place of isUnflagged.
   */
  public static String buildSimpleKey(String name, int charge, int index) {
    boolean flagged = getFlag();

    String key = normalizeName(name);
    switch (charge) {
      case 1:
        key += stringTable[5];
        if (!flagged) {
          break;
        }
        // falls through
      case 2:
        key += stringTable[4];
        break;
    }
    if (index != -1)
      key += stringTable[18] + String.valueOf(index) + "";
    return key;
  }

  public static String normalizeName(String name) {
    // One name, matched without regard to case, maps to a fixed replacement. Every other name gets
    // the two-part prefix.
    if (stringTable[10].equalsIgnoreCase(name)) {
      return stringTable[1];
    }

    String prefix = stringTable[0] + stringTable[16];
    return prefix + "" + name;
  }

  /**
   * The exact key wins. Null comes back only when none of the three keys is present.
   */
  public static Object lookupValue(ActionLog map, String name, int charge, int index, boolean acetyl,
      boolean modified, boolean linker, boolean oxidized, boolean carbamyl) {
    // Falls back to keys without charge, then without charge and index
    String key = buildKey(name, charge, index, acetyl, modified, linker, oxidized, carbamyl);
    if (map.containsKey(key))
      return map.get(key);
    key = buildKey(name, -1, index, acetyl, modified, linker, oxidized, carbamyl);
    if (map.containsKey(key))
      return map.get(key);
    key = buildKey(name, -1, -1, acetyl, modified, linker, oxidized, carbamyl);
    if (map.containsKey(key))
      return map.get(key);
    return null;
  }

  public static Object lookupValueOf(ActionLog map, LabelParser label) {
    // Passes false for oxidation and carbamyl whatever the label parsed, so those markers never
    // reach the lookup key.
    return lookupValue(map, label.baseName, label.charge, label.index, label.hasAcetyl,
        label.hasModification, label.hasLinker, false, false);
  }

  /**
   * Returns -1 for a null argument or a missing value, 1 when the value lies strictly inside
   * (range.x, range.y), and 0 otherwise. A stored value that is not a Double fails the cast.
   */
  public static int classifyRange(ActionLog map, String name, int charge, int index, Point2d range) {
    boolean unflagged = isUnflagged();
    if (map != null && name != null && range != null) {
      Object value = lookupValue(map, name, charge, index, false, false, false, false, false);
      if (value == null) {
        return -1;
      }
      double angle = (Double) value;
      // The marker check uses the exact key only, with no charge or index fallback.
      if (Settings3.containsMarkerC(buildKey(name, charge, index, false, false, false, false, false))) {
        // Angle is only defined modulo pi
        double normalized = angle;
        // With the flag false, -1.0 becomes about 2.1416. With the flag set, the added pi is taken
        // off again and the value stays negative.
        if (normalized < 0.0) {
          normalized += 3.141592653589793;
          if (!unflagged) {
            normalized -= 3.141592653589793;
          }
        }
        while (normalized > 3.141592653589793) {
          normalized -= 3.141592653589793;
        }
        if (normalized > range.x && normalized < range.y) {
          return 1;
        }
        // Also accepts the value shifted down by pi. For example, 2.1416 is tested as -1.0, so a
        // range of (-1.5, -0.5) gives 1.
        if (normalized - 3.141592653589793 > range.x && normalized - 3.141592653589793 < range.y) {
          return 1;
        }
        return 0;
      }
      if (angle > range.x && angle < range.y) {
        return 1;
      }
      return 0;
    }
    return -1;
  }

  public static void setFlag(boolean flag) {
    LabelParser.flag = flag;
  }

  public static boolean getFlag() {
    return flag;
  }

  public static boolean isUnflagged() {
    return !getFlag();
  }

  public String rawLabel;
  public String baseName;
  public String fullName;
  public boolean hasModification;
  public boolean hasAcetyl;
  public boolean hasOxidation;
  public boolean hasCarbamyl;
  public boolean hasPhospho;
  public boolean hasLinker;
  public int charge;
  public int index;
  /**
   * Static, so it is shared by all callers and every instance.
   */
  private static boolean flag;
}
