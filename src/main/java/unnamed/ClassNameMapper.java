/*
 * Maps class, method and field names to other names through a table keyed by message digests. A
 * lookup string is hashed with the shared MessageDigest, and the hash is looked up in digestIndex.
 * A hit is unmasked by XOR against a salted digest of the same string. The three public mappers
 * build lookup strings from an owner's internal name, the delimiter, the member name and any
 * parameter types. They fall back to their input when digest is null, nothing matches or anything
 * throws. Missed member lookups retry on each supertype, and results and hierarchies are cached in
 * static maps so repeat calls skip the hashing and reflection.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static and shared by every caller; digest, salt, charsetName, delimiter and the
 * maps must be set before the mappers do anything but return their input.
 */
public class ClassNameMapper {

    private static final boolean verbose = false;

    // Data Field declarations
    private static int lookupCount;
    /**
     * Appended to the lookup string before hashing in unmaskName, so the unmasking bytes differ
     * from the digest used as the index key.
     */
    private static String salt;
    /**
     * Encoding that turns lookup strings into bytes in both lookupMapping and unmaskName, so both
     * hashes see the same bytes.
     */
    private static String charsetName;
    /**
     * One instance reset and reused for every hash; while it is null every public mapper returns
     * its argument unchanged.
     */
    private static MessageDigest digest;
    /**
     * Keys are BigInteger values of lookup-string digests, values are masked names; parseEntries
     * fills a map of this shape from base-36 keys.
     */
    private static ConcurrentHashMap digestIndex;
    /**
     * Keyed by Class; when present, its value replaces the class's internal name as a parameter
     * type in method lookup strings.
     */
    private static ConcurrentHashMap classNames;
    /**
     * Separator written between owner, member name and each parameter type, and after a bare class
     * name, so class, field and method keys cannot collide.
     */
    private static String delimiter;
    /**
     * Lookup string to unmasked result; an empty string marks a string already hashed without a
     * match.
     */
    private static ConcurrentHashMap resultCache;
    /**
     * Class name from getName to the list of its supertypes' internal names, built once by
     * getHierarchy.
     */
    private static ConcurrentHashMap hierarchyCache;

    /**
     * Two encrypted source strings, read by slot index in decodeEntry.
     */
    private static final String dataTable[] = new String[2];
    /**
     * Decrypted, interned copies of dataTable, filled lazily one slot at a time.
     */
    private static final String decodedCache[] = new String[2];

    /**
     * Fills map with the entries held in both decrypted strings; slots are read in the order 1
     * then 0.
     */
    private static void loadFirstChunk(ConcurrentHashMap map) {
        // -1990 is 0xFFFFF83A, which XOR 0xFFFFF83B and a 16-bit mask in decodeEntry turn into
        // slot 1; -1989 on the next line gives slot 0.
        parseEntries(map, decodeEntry(-1990, -14189));
        parseEntries(map, decodeEntry(-1989, 4907));
    }

    private static void loadSecondChunk(ConcurrentHashMap map) {}

    private static void loadThirdChunk(ConcurrentHashMap map) {}

    private static void loadFourthChunk(ConcurrentHashMap map) {}

    private static void loadFifthChunk(ConcurrentHashMap map) {}

    private static void loadSixthChunk(ConcurrentHashMap map) {}

    private static void loadSeventhChunk(ConcurrentHashMap map) {}

    private static void loadEighthChunk(ConcurrentHashMap map) {}

    private static void loadNinthChunk(ConcurrentHashMap map) {}

    private static void loadTenthChunk(ConcurrentHashMap map) {}

    private static void loadEleventhChunk(ConcurrentHashMap map) {}

    // Each entry is a length-prefixed name followed by a length-prefixed base-36 digest key.
    private static void parseEntries(ConcurrentHashMap map, String data) {
        // The do-while reads at least one entry, so an empty data string throws on charAt(0)
        // instead of adding nothing.
        int length = data.length();
        int pos = 0;
        do {
            // Each length is one char, so a name or key can be at most 65535 characters long. For
            // the chars [3]"abc"[2]"10" the loop reads the name "abc", then the key "10", and
            // stores 36 to "abc".
            char nameLength = data.charAt(pos++);
            String name = data.substring(pos, pos + nameLength);
            // substring returned exactly nameLength chars, so keyPos points at the char just after
            // the name, which holds the key's length.
            int keyPos = pos + name.length();
            char keyLength = data.charAt(keyPos++);
            String key = data.substring(keyPos, keyPos + keyLength);
            pos = keyPos + key.length();
            // Base-36 text may carry a leading minus, which matches the negative keys
            // lookupMapping builds from digests whose first byte is 0x80 or more; a repeated key
            // replaces the earlier name.
            map.put(new BigInteger(key, 36), name);
        } while (pos < length);
    }

    // Maps a class name or type descriptor, keeping its array brackets and the L...; wrapper.
    public static String mapTypeName(String typeName) {
        if (digest == null) {
            return typeName;
        }
        try {
            // With no bracket lastIndexOf gives -1, so dims is 0; for "[[Ljava/lang/String;" the
            // last '[' is at index 1, dims is 2 and name becomes "Ljava/lang/String;".
            int dims = typeName.lastIndexOf("[") + 1;
            String name = typeName.substring(dims);
            // An array of a primitive such as "[I" leaves a one-char name and is returned
            // unchanged; a plain one-char name without brackets still goes on to the lookup.
            if (dims > 0 && name.length() == 1) {
                return typeName;
            }
            boolean isDescriptor = false;
            // An empty name, as from "[", throws on charAt(0), and the catch below returns the
            // input.
            if (name.charAt(0) == 'L' && name.charAt(name.length() - 1) == ';') {
                isDescriptor = true;
                name = name.substring(1, name.length() - 1);
            }
            // Dotted names are looked up in slash form and the result is turned back, so "a.B" and
            // "a/B" share one key and each keeps its own separator style.
            boolean dotted = name.indexOf('.') > -1;
            if (dotted) {
                name = name.replace('.', '/');
            }
            // Class keys end with the delimiter, which keeps them apart from member keys, where
            // the delimiter sits between owner and member.
            String mapped = lookupMapping(name + delimiter);
            if (mapped == null) {
                return typeName;
            }
            if (dotted) {
                mapped = mapped.replace('/', '.');
            }
            // Rebuilds the input's shape around the mapped name: "[La/B;" becomes "[L" + mapped +
            // ";", and a bare name gets no brackets or wrapper.
            StringBuilder builder = new StringBuilder();
            for (int dim = 0; dim < dims; dim++) {
                builder.append('[');
            }
            if (isDescriptor) {
                builder.append('L');
            }
            builder.append(mapped);
            if (isDescriptor) {
                builder.append(';');
            }
            return builder.toString();
        } catch (Throwable e) {
            return typeName;
        }
    }

    /**
     * With the delimiter written as |, a method m(String) on a.B is looked up as
     * "a/B|m|java/lang/String|"; a miss on the owner then tries each supertype with the same
     * "|m|java/lang/String|" tail.
     */
    public static String mapMethodName(String methodName, Class owner, Class[] parameterTypes) {
        if (digest != null && owner != null) {
            try {
                String ownerName = owner.getName().replace('.', '/');
                StringBuilder builder = new StringBuilder();
                builder.append(delimiter);
                builder.append(methodName);
                builder.append(delimiter);
                // Null and empty parameter arrays give the same key, which ends right after the
                // second delimiter.
                if (parameterTypes != null && parameterTypes.length > 0) {
                    for (int i = 0; i < parameterTypes.length; i++) {
                        // Parameter types go through mapClassName, so an entry in classNames
                        // changes the key and an array type appears in its getName form with
                        // slashes, such as "[Ljava/lang/String;".
                        builder.append(mapClassName(parameterTypes[i]));
                        builder.append(delimiter);
                    }
                }
                String memberName = builder.toString();
                // A hit on the given class wins; supertypes are only tried on a miss, in
                // getHierarchy's order, and the first hit is returned.
                String mapped = lookupMapping(ownerName + memberName);
                if (mapped != null) {
                    return mapped;
                }
                String inherited = findInheritedMapping(owner, memberName);
                if (inherited == null) {
                    return methodName;
                }
                return inherited;
            } catch (Throwable e) {
                return methodName;
            }
        }
        return methodName;
    }

    /**
     * The field key is owner + delimiter + field name with no trailing delimiter. With delimiter |
     * this gives "a/B|f", while a no-argument method f gives "a/B|f|", so the two are kept apart.
     */
    public static String mapFieldName(Class owner, String fieldName) {
        if (digest != null && owner != null) {
            try {
                String ownerName = owner.getName().replace('.', '/');
                StringBuilder builder = new StringBuilder();
                builder.append(delimiter);
                builder.append(fieldName);
                String memberName = builder.toString();
                String mapped = lookupMapping(ownerName + memberName);
                if (mapped != null) {
                    return mapped;
                }
                String inherited = findInheritedMapping(owner, memberName);
                if (inherited == null) {
                    return fieldName;
                }
                return inherited;
            } catch (Throwable e) {
                return fieldName;
            }
        }
        return fieldName;
    }
    
    private static String lookupMapping(String original) {
        // A cached empty string skips hashing and ends as null at the return; a cached name is
        // returned directly.
        String mapping = (String) resultCache.get(original);
        if (mapping == null && mapping != "") {
            // mapping was not already computed:
            digest.reset();
            try {
                // The bytes use charsetName; if that charset is unsupported the update is skipped
                // and the key becomes the digest of no input.
                digest.update(original.getBytes(charsetName));
            } catch (UnsupportedEncodingException usee) {}
            byte[] d = digest.digest();
            // The byte array is read as signed two's complement, so a digest whose first byte is
            // 0x80 or more gives a negative key.
            BigInteger key = new BigInteger(d);
            mapping = (String) digestIndex.get(key);
            if (mapping != null) { // Did the digest match anything?
                // The table holds masked names, and the mask depends on the original string, so
                // unmasking can only happen here, after the match.
                mapping = unmaskName(original, mapping); // Mapping was found.
                resultCache.put(original, mapping); // cache the fully unmasked result
            } else resultCache.put(original, "");
        }
        // Turns the miss marker back into null, so callers cannot tell a fresh miss from a cached
        // one.
        return mapping == "" ? null : mapping;
    }
    
    /**
     * The mask is the digest of original + salt; each char of encryptedName is XORed with one byte
     * of it, so the same masked text unmasks differently for different originals.
     */
    private static String unmaskName(String original, String encryptedName) {
        digest.reset();
        byte[] saltyBytes = null;
        try {
            saltyBytes = (original + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {}
        // The digest was reset just above, so lookupMapping's earlier hash leaves nothing behind
        // in this one.
        digest.update(saltyBytes);
        byte[] digestBytes = digest.digest();
        char[] encryptedChars = encryptedName.toCharArray();
        StringBuilder unmasked = new StringBuilder(encryptedChars.length);
        for (int i = 0; i < encryptedChars.length; i++) {
            char c = encryptedChars[i];
            // For an n-byte digest, indexes below n - 1 use byte i directly and later ones use i %
            // n. With n = 20, i = 19 gives byte 19 and i = 20 wraps to byte 0, so the mask repeats
            // every n chars.
            byte b = i < digestBytes.length - 1 ? digestBytes[i] : digestBytes[i % digestBytes.length];
            // The byte is signed and sign-extends. For c = 'a' (0x61) and b = (byte) 0x9C, 0x61 ^
            // 0xFFFFFF9C gives 0xFFFFFFFD, and the cast keeps 0xFFFD, so high bytes of masked
            // chars are flipped too.
            unmasked.append((char) (c ^ b));
        }
        return unmasked.toString();
    }
    
    /**
     * Returns the first supertype whose internal name plus memberName has a mapping, or null when
     * none does, including when the class has no supertypes.
     */
    private static String findInheritedMapping(Class clazz, String memberName) {
        ArrayList parentTypes = getHierarchy(clazz);
        int size = parentTypes.size();
        for (int i = 0; i < size; i++) {
        	
            String className = (String) parentTypes.get(i);
            // memberName already starts with the delimiter, so this yields the same shape of key
            // that mapFieldName and mapMethodName build for the owner.
            String  memberHash = className + memberName;
            String mapping = lookupMapping(memberHash);
            if (mapping != null) {
                return mapping;
            }
        }
        return null;
    }
    
    private static String mapClassName(Class clazz) {
        // Classes without an entry in classNames use getName with dots turned to slashes, so an
        // array of a.B becomes "[La/B;".
        return classNames.containsKey(clazz) ? (String) classNames.get(clazz) : clazz.getName().replace('.', '/');
    }
    
    private static ArrayList getHierarchy(Class clazz) {
        // Cached under the dotted getName form, so every later call for a class of that name
        // reuses the first list built.
        String key = clazz.getName();
        ArrayList<String> parents = (ArrayList) hierarchyCache.get(key);
        if (parents == null) {
            // First time, need to build list
            parents = new ArrayList<String>();
            // A fresh typeHash per build keeps duplicate removal local to this one class's
            // hierarchy.
            collectSupertypes(clazz, parents, new ConcurrentHashMap());
            hierarchyCache.put(key, parents); // store the results in a map so that we only have to do this once
        }
        return parents;
    }
    
    private static void collectSupertypes(Class clazz, ArrayList parentTypes, ConcurrentHashMap typeHash) {
        // Get super-class.
        Class sc = clazz.getSuperclass();
        
        // getSuperclass is null for Object, interfaces and primitives, which ends the superclass
        // chain; the typeHash check keeps a type reached twice at its first position only.
        if (sc != null && !typeHash.containsKey(sc)) {
            parentTypes.add(internalName(sc));
            typeHash.put(sc, sc); // remember it so it is not added twice
            collectSupertypes(sc, parentTypes, typeHash); // recursive call
        }
        
        // Interfaces are followed after the whole superclass branch, so an interface also reached
        // through the superclass keeps that earlier place.
        Class[] interfaces = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Class ic = interfaces[i];
            if (!typeHash.containsKey(ic)) {
                parentTypes.add(internalName(ic));
                typeHash.put(ic, ic); // remember it so it is not added twice
                // Recursing into an interface follows only its superinterfaces, because its
                // getSuperclass is null.
                collectSupertypes(ic, parentTypes, typeHash);
            }
        }
    }
    
    /**
     * Dotted binary names become the slash-separated form used in every lookup string.
     */
    private static String internalName(Class type) {
        return type.getName().replace('.', '/');
    }
    
    /**
     * The first argument picks the dataTable slot and the second seeds the two XOR streams. Each
     * slot is decrypted once and interned, so later calls return the cached string no matter what
     * f they pass.
     */
    private static String decodeEntry(int i, int f) {
        
        // The XOR and 16-bit mask turn the argument into a slot index; only results 0 and 1 fit
        // the two-slot arrays, and any other value throws ArrayIndexOutOfBoundsException.
        i = (i ^ 0xFFFFF83B) & 0xFFFF;
        if(decodedCache[i] == null) {
            char[] chars = dataTable[i].toCharArray();
            int enc = 0;
            // The low byte of the string's first char selects enc from a fixed table of 256 byte
            // values, with default taking 0xff; enc is subtracted from both seeds below.
            switch(chars[0] & 0xFF) {
                
                case 0x00:
                    enc = 0xac;
                    break;
                case 0x01:
                    enc = 0x8b;
                    break;
                case 0x02:
                    enc = 0xb6;
                    break;
                case 0x03:
                    enc = 0x48;
                    break;
                case 0x04:
                    enc = 0x1d;
                    break;
                case 0x05:
                    enc = 0xb5;
                    break;
                case 0x06:
                    enc = 0xbf;
                    break;
                case 0x07:
                    enc = 0x76;
                    break;
                case 0x08:
                    enc = 0x8a;
                    break;
                case 0x09:
                    enc = 0x23;
                    break;
                case 0x0a:
                    enc = 0x95;
                    break;
                case 0x0b:
                    enc = 0x4f;
                    break;
                case 0x0c:
                    enc = 0x1e;
                    break;
                case 0x0d:
                    enc = 0xa5;
                    break;
                case 0x0e:
                    enc = 0x86;
                    break;
                case 0x0f:
                    enc = 0x79;
                    break;
                case 0x10:
                    enc = 0xff;
                    break;
                case 0x11:
                    enc = 0xae;
                    break;
                case 0x12:
                    enc = 0x35;
                    break;
                case 0x13:
                    enc = 0x17;
                    break;
                case 0x14:
                    enc = 0xc8;
                    break;
                case 0x15:
                    enc = 0xf4;
                    break;
                case 0x16:
                    enc = 0xed;
                    break;
                case 0x17:
                    enc = 0xec;
                    break;
                case 0x18:
                    enc = 0x91;
                    break;
                case 0x19:
                    enc = 0x3b;
                    break;
                case 0x1a:
                    enc = 0xc1;
                    break;
                case 0x1b:
                    enc = 0xf1;
                    break;
                case 0x1c:
                    enc = 0x38;
                    break;
                case 0x1d:
                    enc = 0x19;
                    break;
                case 0x1e:
                    enc = 0xf5;
                    break;
                case 0x1f:
                    enc = 0xd5;
                    break;
                case 0x20:
                    enc = 0x9c;
                    break;
                case 0x21:
                    enc = 0x52;
                    break;
                case 0x22:
                    enc = 0xb3;
                    break;
                case 0x23:
                    enc = 0xe1;
                    break;
                case 0x24:
                    enc = 0x34;
                    break;
                case 0x25:
                    enc = 0x41;
                    break;
                case 0x26:
                    enc = 0xf7;
                    break;
                case 0x27:
                    enc = 0xc4;
                    break;
                case 0x28:
                    enc = 0x3e;
                    break;
                case 0x29:
                    enc = 0xa4;
                    break;
                case 0x2a:
                    enc = 0x90;
                    break;
                case 0x2b:
                    enc = 0x9e;
                    break;
                case 0x2c:
                    enc = 0x65;
                    break;
                case 0x2d:
                    enc = 0x56;
                    break;
                case 0x2e:
                    enc = 0xa2;
                    break;
                case 0x2f:
                    enc = 0x69;
                    break;
                case 0x30:
                    enc = 0x27;
                    break;
                case 0x31:
                    enc = 0x14;
                    break;
                case 0x32:
                    enc = 0x58;
                    break;
                case 0x33:
                    enc = 0x96;
                    break;
                case 0x34:
                    enc = 0xaf;
                    break;
                case 0x35:
                    enc = 0xe;
                    break;
                case 0x36:
                    enc = 0xe3;
                    break;
                case 0x37:
                    enc = 0x73;
                    break;
                case 0x38:
                    enc = 0x10;
                    break;
                case 0x39:
                    enc = 0xd9;
                    break;
                case 0x3a:
                    enc = 0xd8;
                    break;
                case 0x3b:
                    enc = 0xc3;
                    break;
                case 0x3c:
                    enc = 0x6e;
                    break;
                case 0x3d:
                    enc = 0x4;
                    break;
                case 0x3e:
                    enc = 0xf9;
                    break;
                case 0x3f:
                    enc = 0x67;
                    break;
                case 0x40:
                    enc = 0x8f;
                    break;
                case 0x41:
                    enc = 0x7b;
                    break;
                case 0x42:
                    enc = 0xe0;
                    break;
                case 0x43:
                    enc = 0x2;
                    break;
                case 0x44:
                    enc = 0x18;
                    break;
                case 0x45:
                    enc = 0x6;
                    break;
                case 0x46:
                    enc = 0x3a;
                    break;
                case 0x47:
                    enc = 0x94;
                    break;
                case 0x48:
                    enc = 0x99;
                    break;
                case 0x49:
                    enc = 0x43;
                    break;
                case 0x4a:
                    enc = 0x13;
                    break;
                case 0x4b:
                    enc = 0x29;
                    break;
                case 0x4c:
                    enc = 0x70;
                    break;
                case 0x4d:
                    enc = 0x15;
                    break;
                case 0x4e:
                    enc = 0x85;
                    break;
                case 0x4f:
                    enc = 0x55;
                    break;
                case 0x50:
                    enc = 0xef;
                    break;
                case 0x51:
                    enc = 0x26;
                    break;
                case 0x52:
                    enc = 0x4d;
                    break;
                case 0x53:
                    enc = 0xc;
                    break;
                case 0x54:
                    enc = 0xd;
                    break;
                case 0x55:
                    enc = 0xd2;
                    break;
                case 0x56:
                    enc = 0x7c;
                    break;
                case 0x57:
                    enc = 0xaa;
                    break;
                case 0x58:
                    enc = 0x50;
                    break;
                case 0x59:
                    enc = 0x16;
                    break;
                case 0x5a:
                    enc = 0x46;
                    break;
                case 0x5b:
                    enc = 0xa8;
                    break;
                case 0x5c:
                    enc = 0xa9;
                    break;
                case 0x5d:
                    enc = 0xc5;
                    break;
                case 0x5e:
                    enc = 0x77;
                    break;
                case 0x5f:
                    enc = 0x5;
                    break;
                case 0x60:
                    enc = 0x6c;
                    break;
                case 0x61:
                    enc = 0xf6;
                    break;
                case 0x62:
                    enc = 0xb;
                    break;
                case 0x63:
                    enc = 0xd0;
                    break;
                case 0x64:
                    enc = 0xdc;
                    break;
                case 0x65:
                    enc = 0xbb;
                    break;
                case 0x66:
                    enc = 0x0;
                    break;
                case 0x67:
                    enc = 0x7d;
                    break;
                case 0x68:
                    enc = 0x9;
                    break;
                case 0x69:
                    enc = 0xde;
                    break;
                case 0x6a:
                    enc = 0xb9;
                    break;
                case 0x6b:
                    enc = 0x5d;
                    break;
                case 0x6c:
                    enc = 0x88;
                    break;
                case 0x6d:
                    enc = 0xfe;
                    break;
                case 0x6e:
                    enc = 0xb7;
                    break;
                case 0x6f:
                    enc = 0xb2;
                    break;
                case 0x70:
                    enc = 0x28;
                    break;
                case 0x71:
                    enc = 0xba;
                    break;
                case 0x72:
                    enc = 0x61;
                    break;
                case 0x73:
                    enc = 0x42;
                    break;
                case 0x74:
                    enc = 0x6b;
                    break;
                case 0x75:
                    enc = 0xce;
                    break;
                case 0x76:
                    enc = 0xdb;
                    break;
                case 0x77:
                    enc = 0x11;
                    break;
                case 0x78:
                    enc = 0x36;
                    break;
                case 0x79:
                    enc = 0x6d;
                    break;
                case 0x7a:
                    enc = 0x4b;
                    break;
                case 0x7b:
                    enc = 0x4a;
                    break;
                case 0x7c:
                    enc = 0x6a;
                    break;
                case 0x7d:
                    enc = 0x12;
                    break;
                case 0x7e:
                    enc = 0xd7;
                    break;
                case 0x7f:
                    enc = 0x74;
                    break;
                case 0x80:
                    enc = 0x40;
                    break;
                case 0x81:
                    enc = 0xca;
                    break;
                case 0x82:
                    enc = 0xc0;
                    break;
                case 0x83:
                    enc = 0x8;
                    break;
                case 0x84:
                    enc = 0x44;
                    break;
                case 0x85:
                    enc = 0xe2;
                    break;
                case 0x86:
                    enc = 0x57;
                    break;
                case 0x87:
                    enc = 0x1a;
                    break;
                case 0x88:
                    enc = 0x62;
                    break;
                case 0x89:
                    enc = 0x51;
                    break;
                case 0x8a:
                    enc = 0x47;
                    break;
                case 0x8b:
                    enc = 0xbd;
                    break;
                case 0x8c:
                    enc = 0x83;
                    break;
                case 0x8d:
                    enc = 0xc6;
                    break;
                case 0x8e:
                    enc = 0x2f;
                    break;
                case 0x8f:
                    enc = 0x89;
                    break;
                case 0x90:
                    enc = 0xb1;
                    break;
                case 0x91:
                    enc = 0x3;
                    break;
                case 0x92:
                    enc = 0x80;
                    break;
                case 0x93:
                    enc = 0x5a;
                    break;
                case 0x94:
                    enc = 0xf3;
                    break;
                case 0x95:
                    enc = 0x7;
                    break;
                case 0x96:
                    enc = 0x72;
                    break;
                case 0x97:
                    enc = 0x6f;
                    break;
                case 0x98:
                    enc = 0x3f;
                    break;
                case 0x99:
                    enc = 0xc7;
                    break;
                case 0x9a:
                    enc = 0x7a;
                    break;
                case 0x9b:
                    enc = 0x37;
                    break;
                case 0x9c:
                    enc = 0xcf;
                    break;
                case 0x9d:
                    enc = 0x20;
                    break;
                case 0x9e:
                    enc = 0x3c;
                    break;
                case 0x9f:
                    enc = 0xdf;
                    break;
                case 0xa0:
                    enc = 0xf2;
                    break;
                case 0xa1:
                    enc = 0x1b;
                    break;
                case 0xa2:
                    enc = 0xb8;
                    break;
                case 0xa3:
                    enc = 0x92;
                    break;
                case 0xa4:
                    enc = 0x5c;
                    break;
                case 0xa5:
                    enc = 0x84;
                    break;
                case 0xa6:
                    enc = 0x53;
                    break;
                case 0xa7:
                    enc = 0x60;
                    break;
                case 0xa8:
                    enc = 0x4e;
                    break;
                case 0xa9:
                    enc = 0x1c;
                    break;
                case 0xaa:
                    enc = 0x97;
                    break;
                case 0xab:
                    enc = 0x82;
                    break;
                case 0xac:
                    enc = 0xee;
                    break;
                case 0xad:
                    enc = 0xb4;
                    break;
                case 0xae:
                    enc = 0xa3;
                    break;
                case 0xaf:
                    enc = 0xf0;
                    break;
                case 0xb0:
                    enc = 0x7f;
                    break;
                case 0xb1:
                    enc = 0x45;
                    break;
                case 0xb2:
                    enc = 0x63;
                    break;
                case 0xb3:
                    enc = 0x8c;
                    break;
                case 0xb4:
                    enc = 0x5b;
                    break;
                case 0xb5:
                    enc = 0x3d;
                    break;
                case 0xb6:
                    enc = 0x2e;
                    break;
                case 0xb7:
                    enc = 0xb0;
                    break;
                case 0xb8:
                    enc = 0xd4;
                    break;
                case 0xb9:
                    enc = 0xe5;
                    break;
                case 0xba:
                    enc = 0x5e;
                    break;
                case 0xbb:
                    enc = 0xd6;
                    break;
                case 0xbc:
                    enc = 0xfc;
                    break;
                case 0xbd:
                    enc = 0xbe;
                    break;
                case 0xbe:
                    enc = 0xa;
                    break;
                case 0xbf:
                    enc = 0x9b;
                    break;
                case 0xc0:
                    enc = 0x93;
                    break;
                case 0xc1:
                    enc = 0x54;
                    break;
                case 0xc2:
                    enc = 0xc2;
                    break;
                case 0xc3:
                    enc = 0xf8;
                    break;
                case 0xc4:
                    enc = 0xd3;
                    break;
                case 0xc5:
                    enc = 0xd1;
                    break;
                case 0xc6:
                    enc = 0x24;
                    break;
                case 0xc7:
                    enc = 0x98;
                    break;
                case 0xc8:
                    enc = 0x2d;
                    break;
                case 0xc9:
                    enc = 0x22;
                    break;
                case 0xca:
                    enc = 0x68;
                    break;
                case 0xcb:
                    enc = 0x9f;
                    break;
                case 0xcc:
                    enc = 0xea;
                    break;
                case 0xcd:
                    enc = 0xe7;
                    break;
                case 0xce:
                    enc = 0x71;
                    break;
                case 0xcf:
                    enc = 0x25;
                    break;
                case 0xd0:
                    enc = 0x64;
                    break;
                case 0xd1:
                    enc = 0xfb;
                    break;
                case 0xd2:
                    enc = 0x9d;
                    break;
                case 0xd3:
                    enc = 0xda;
                    break;
                case 0xd4:
                    enc = 0xcd;
                    break;
                case 0xd5:
                    enc = 0xc9;
                    break;
                case 0xd6:
                    enc = 0xad;
                    break;
                case 0xd7:
                    enc = 0x33;
                    break;
                case 0xd8:
                    enc = 0x2a;
                    break;
                case 0xd9:
                    enc = 0x66;
                    break;
                case 0xda:
                    enc = 0xbc;
                    break;
                case 0xdb:
                    enc = 0x4c;
                    break;
                case 0xdc:
                    enc = 0x31;
                    break;
                case 0xdd:
                    enc = 0xdd;
                    break;
                case 0xde:
                    enc = 0x75;
                    break;
                case 0xdf:
                    enc = 0x49;
                    break;
                case 0xe0:
                    enc = 0x5f;
                    break;
                case 0xe1:
                    enc = 0x8d;
                    break;
                case 0xe2:
                    enc = 0xe6;
                    break;
                case 0xe3:
                    enc = 0x21;
                    break;
                case 0xe4:
                    enc = 0xeb;
                    break;
                case 0xe5:
                    enc = 0x8e;
                    break;
                case 0xe6:
                    enc = 0xf;
                    break;
                case 0xe7:
                    enc = 0x81;
                    break;
                case 0xe8:
                    enc = 0xfd;
                    break;
                case 0xe9:
                    enc = 0x59;
                    break;
                case 0xea:
                    enc = 0x87;
                    break;
                case 0xeb:
                    enc = 0xe4;
                    break;
                case 0xec:
                    enc = 0x7e;
                    break;
                case 0xed:
                    enc = 0x9a;
                    break;
                case 0xee:
                    enc = 0x32;
                    break;
                case 0xef:
                    enc = 0x2c;
                    break;
                case 0xf0:
                    enc = 0xa1;
                    break;
                case 0xf1:
                    enc = 0x1;
                    break;
                case 0xf2:
                    enc = 0xa7;
                    break;
                case 0xf3:
                    enc = 0x2b;
                    break;
                case 0xf4:
                    enc = 0x1f;
                    break;
                case 0xf5:
                    enc = 0xe8;
                    break;
                case 0xf6:
                    enc = 0xab;
                    break;
                case 0xf7:
                    enc = 0xa0;
                    break;
                case 0xf8:
                    enc = 0x39;
                    break;
                case 0xf9:
                    enc = 0xcb;
                    break;
                case 0xfa:
                    enc = 0xfa;
                    break;
                case 0xfb:
                    enc = 0xe9;
                    break;
                case 0xfc:
                    enc = 0x78;
                    break;
                case 0xfd:
                    enc = 0xcc;
                    break;
                case 0xfe:
                    enc = 0x30;
                    break;
                default:
                    enc = 0xa6;
                    break;
            }
            
            // now decrypt the string in place
            int key = (f & 0x000000ff) - enc;
            // key is f's low byte minus enc wrapped into 0..255; for a low byte of 0x10 and enc
            // 0x20 the difference -16 becomes 240.
            if(key < 0) key += 256;
            // key2 is the same step for the second byte of f, with bits above 16 dropped by the
            // mask.
            int key2 = ((f & 0x0000ffff) >>> 8) - enc;
            if(key2 < 0) key2 += 256;
            int index = 0;
            // Even positions use key and odd positions use key2, and the first char is decrypted
            // as well as selecting enc, so each of the two streams advances on every second char.
            while(index < chars.length) {
                if(index % 2 == 0) {
                    // key is below 256, so only the low byte of each char changes and any high
                    // byte passes through untouched.
                    chars[index] = (char) (chars[index] ^ key);
                    // The key is rotated left by 5 within 8 bits, then XORed with the char just
                    // decrypted. For key 0x81, (0x81 << 5 | 0x81 >>> 3) is 0x1030, which is then
                    // XORed and masked to the low byte. Each later key therefore depends on all
                    // earlier plaintext in its stream, so chars must be decrypted in order.
                    key = ((key << 5 | (key >>> 3)) ^ chars[index]) & 0xFF;
                } else {
                    chars[index] = (char) (chars[index] ^ key2);
                    key2 = ((key2 << 5 | (key2 >>> 3)) ^ chars[index]) & 0xFF;
                }
                index++;
            }
            // Interning makes this slot's result the same instance as any equal interned string;
            // parseEntries reads it right after this call.
            decodedCache[i] = new String(chars).intern();
        }
        
        return decodedCache[i];
    }
}
