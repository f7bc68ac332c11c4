/*
 * Handles Android resource ids in four command-line steps that share files rather than state.
 * public reads an R.java and the app's res tree and writes a public.xml plus a type-swap.txt;
 * verify compares two R.java files by value; fixres edits unpacked library XML in place; swapids
 * reads type-swap.txt and exchanges two type ids in an apk and in R sources. parseR and norm give
 * every step the same type to field to decimal-string map, so hex and decimal literals compare
 * equal. The SA and SB statics are set only by swapids and must be set before mapId, patchArsc or
 * patchXml run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Build helper (run as a single-file source program: java tools/RTool.java ...).
 *  public <R.java> <appResDir> <out public.xml> : pin the ids of the shipped R.java found in the app res with a public.xml for aapt 1
 *  verify <shipped R.java> <aapt R.java>        : fail unless every linked shipped field has the same value in aapt's R
 *  fixres <aar dir>                            : rewrite aapt2-era library values XML so aapt 1 accepts it
 *  swapids <type-swap.txt> <apk> <dir|file>... : swap two type ids (package 0x7f) in the apk (resources.arsc
 *                                                and binary XML) and in R.java/R.txt files under the given paths
 */
public class RTool {
    /** type -> field -> value (int or int[] as String) */
    static Map<String, Map<String, String>> parseR(Path p) throws IOException {
        // Comments are removed first so that a commented-out field, or the word class inside a
        // comment, is not taken as a token.
        String s = Files.readString(p).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
        // Group 1 catches each class name, which becomes the type for the fields after it. Groups
        // 3 and 4 are the field name and its initializer up to the semicolon; group 4 is absent
        // for a field without one.
        Pattern tok = Pattern.compile("class\\s+(\\w+)|int(\\[\\])?\\s+(\\w+)\\s*(?:=\\s*([^;]+))?;");
        Matcher m = tok.matcher(s);
        Map<String, Map<String, String>> out = new TreeMap<>();
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            // A field without an initializer is recorded as 0. Whitespace is removed so that "{ 1,
            // 2 }" and "{1,2}" normalize alike.
            String v = m.group(4) == null ? "0" : m.group(4).replaceAll("\\s+", "");
            out.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(3), norm(v));
        }
        return out;
    }
    /**
     * Turns a literal into the signed decimal of its 32-bit value, element by element for arrays.
     * For example, 0x7f010000 gives 2130771968, and {0x7f010000,0x7f010001} gives
     * {2130771968,2130771969}. Long.decode accepts hex, octal and decimal, and intValue keeps the
     * low 32 bits, so 0x80000000 becomes -2147483648.
     */
    static String norm(String v) {
        if (v.startsWith("{")) {
            String in = v.substring(1, v.length() - 1);
            if (in.isEmpty()) return "{}";
            // Empty pieces, such as those left by a trailing comma, are dropped.
            return Arrays.stream(in.split(",")).filter(x -> !x.isEmpty()).map(RTool::norm).collect(Collectors.joining(",", "{", "}"));
        }
        return Long.toString(Long.decode(v).intValue());
    }
    /**
     * Captures the tag and the name attribute of each element in a values file; for example,
     * <string name="app_name"> gives string and app_name.
     */
    static final Pattern NAME = Pattern.compile("<(\\w[\\w-]*)\\b[^>]*?\\bname=\"([^\"]+)\"");
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([\\w.]+)");
    /**
     * Maps a resource name to its R field name, so Theme.App becomes Theme_App.
     */
    static String field(String n) { return n.replaceAll("[.:-]", "_"); }

    public static void main(String[] a) throws Exception {
        // The first argument picks the step, and the rest are that step's paths in the order
        // listed above.
        if (a[0].equals("public")) pub(Path.of(a[1]), Path.of(a[2]), Path.of(a[3]));
        else if (a[0].equals("verify")) verify(Path.of(a[1]), Path.of(a[2]));
        else if (a[0].equals("fixres")) fixres(Path.of(a[1]));
        else if (a[0].equals("swapids")) swapids(Path.of(a[1]), Path.of(a[2]), Arrays.copyOfRange(a, 3, a.length));
        else throw new IllegalArgumentException(a[0]);
    }

    static void pub(Path rJava, Path resDir, Path out) throws IOException {
        // real resource names defined in the app's res/ (R field names replace '.' by '_')
        Map<String, Map<String, String>> names = new HashMap<>();
        try (Stream<Path> files = Files.walk(resDir)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                // The folder name before its first qualifier gives the type, so drawable-xxhdpi
                // and drawable both count as drawable. Values folders are instead read by their
                // content below.
                String type = dir.split("-")[0];
                String fn = f.getFileName().toString();
                // Drops the extension and any nine-patch .9, so bg.9.png gives bg.
                String base = fn.replaceAll("(\\.9)?\\.[^.]+$", "");
                if (!type.equals("values")) names.computeIfAbsent(type, k -> new HashMap<>()).put(field(base), base);
                if (fn.endsWith(".xml")) {
                    String x = Files.readString(f);
                    Matcher pm = PLUS_ID.matcher(x);
                    while (pm.find()) names.computeIfAbsent("id", k -> new HashMap<>()).put(field(pm.group(1)), pm.group(1));
                    if (type.equals("values")) {
                        Matcher nm = NAME.matcher(x);
                        while (nm.find()) {
                            String tag = nm.group(1), n = nm.group(2);
                            // The array flavours share the R type array. Styleable and bookkeeping
                            // tags yield no name here, and item elements are skipped whatever
                            // their type attribute.
                            String t = switch (tag) {
                                case "string-array", "integer-array", "array" -> "array";
                                case "declare-styleable", "public", "java-symbol", "eat-comment" -> null;
                                case "item" -> null;
                                default -> tag;
                            };
                            // Names starting with android: refer to platform attributes, not to
                            // app resources.
                            if (t != null && !n.startsWith("android:")) names.computeIfAbsent(t, k -> new HashMap<>()).put(field(n), n);
                        }
                    }
                }
            }
        }
        Map<String, Map<String, String>> r = parseR(rJava);
        // aapt 1 aborts ("First type is not attr!") unless attr is type 0x01. If the shipped R has attr at 0xTT,
        // swap: attr is pinned at 0x01 and whatever type the shipped R has at 0x01 is pinned at 0xTT
        // (same entry indexes). `swapids` later swaps the two type ids back in the linked apk and R files.
        int attrType = r.containsKey("attr") ? typeId(r.get("attr")) : 1;
        Map<String, Integer> typeIds = new TreeMap<>();
        // The outer R class and styleable are left out, because styleable holds arrays and
        // attribute indexes rather than ids.
        for (var e : r.entrySet()) if (!e.getKey().equals("R") && !e.getKey().equals("styleable")) typeIds.put(e.getKey(), typeId(e.getValue()));
        System.out.println("RTool: shipped type ids " + typeIds + (attrType != 1 ? "; swapping types 0x01 <-> 0x" + Integer.toHexString(attrType) + " for aapt 1" : ""));
        Files.createDirectories(out.getParent());
        // For an out of .../x/res/values/public.xml this writes .../x/type-swap.txt. An empty file
        // tells swapids that no swap is needed.
        Files.writeString(out.getParent().getParent().resolveSibling("type-swap.txt"), attrType == 1 ? "" : "1 " + attrType + "\n");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java by tools/RTool.java -->\n<resources>\n");
        int n = 0, guessed = 0;
        for (var e : r.entrySet()) {
            String type = e.getKey();
            if (type.equals("R") || type.equals("styleable")) continue;
            List<Map.Entry<String, String>> fields = new ArrayList<>(e.getValue().entrySet());
            // Sorting by the unsigned value lists each type's entries in id order.
            fields.sort(Comparator.comparingLong(f -> Integer.toUnsignedLong(Integer.parseInt(f.getValue()))));
            for (var f : fields) {
                String real = names.getOrDefault(type, Map.of()).get(f.getKey());
                // only resources that exist in the app's res are pinned (aapt rejects a public name it cannot find);
                // ids are declared below, so every shipped id is pinned, also those only library layouts use
                if (real == null && type.equals("id")) real = f.getKey();
                // Fields whose name was not found in res are counted and get no public line.
                if (real == null) { guessed++; continue; }
                int id = Integer.parseInt(f.getValue());
                int t = (id >>> 16) & 0xff;
                // With attr at 0x04, an attr id 0x7f040003 is pinned as 0x7f010003 and a field at
                // 0x7f010005 as 0x7f040005. The entry index in the low 16 bits is kept.
                if (attrType != 1 && (t == 1 || t == attrType)) id = (id & 0xff00ffff) | ((t == 1 ? attrType : 1) << 16);
                // aapt 1 checks public ids before it collects @+id/ from layouts: declare ids explicitly
                if (type.equals("id")) sb.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", real));
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, real, id));
                n++;
            }
        }
        sb.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
        System.out.println("RTool: wrote " + n + " public ids (" + guessed + " shipped fields not in app res, skipped) to " + out);
    }

    /**
     * Returns the one type byte used by a type's int fields, skipping array values and zeros.
     * Fields 0x7f040000 and 0x7f04001f give 4, while two different type bytes, or no usable value,
     * throw.
     */
    static int typeId(Map<String, String> fields) {
        Set<Integer> ids = new TreeSet<>();
        for (String v : fields.values()) if (!v.startsWith("{")) { int id = Integer.parseInt(v); if (id != 0) ids.add((id >>> 16) & 0xff); }
        if (ids.size() != 1) throw new IllegalStateException("type ids " + ids);
        return ids.iterator().next();
    }

    static void verify(Path shipped, Path aapt) throws IOException {
        // Both files go through parseR, so hex in one and decimal in the other still match.
        var s = parseR(shipped); var g = parseR(aapt);
        int bad = 0, ok = 0;
        for (var e : s.entrySet()) {
            if (e.getKey().equals("R")) continue;
            for (var f : e.getValue().entrySet()) {
                String got = g.getOrDefault(e.getKey(), Map.of()).get(f.getKey());
                if (got == null) continue; // not in the app's res, so not linked (see pub)
                // Values are compared as normalized strings, so arrays must match element for
                // element and in the same order.
                if (!f.getValue().equals(got)) { bad++; System.err.println("RTool: MISMATCH " + e.getKey() + "." + f.getKey() + " shipped=" + f.getValue() + " aapt=" + got); }
                else ok++;
            }
        }
        System.out.println("RTool: verified " + ok + " shipped R fields against aapt's R, " + bad + " mismatches");
        // The nonzero exit lets a build script stop on any mismatch.
        if (bad > 0) System.exit(1);
    }

    /** aapt 1 rejects some things AAPT2-era AARs contain: fix them in the unpacked copies. */
    static void fixres(Path aarDir) throws IOException {
        List<Path> files;
        try (Stream<Path> w = Files.walk(aarDir)) {
            // Only values XML files under an x/res folder are taken, matched against the path text
            // with forward slashes.
            files = w.filter(f -> f.toString().matches(".*/x/res/values[^/]*/[^/]+\\.xml")).collect(Collectors.toList());
        }
        int changed = 0;
        for (Path f : files) {
            String x = Files.readString(f), y = x;
            // <id name="a"/>  ->  <item type="id" name="a"/>   (aapt 1: "Found tag id where item is expected")
            y = y.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // <attr format="dimension" name="android:x"/> inside a styleable: aapt 1 says "already defined"
            y = y.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            // Applies the same rewrite when name comes before format.
            y = y.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
            // A file is written back only when a replacement changed it.
            if (!y.equals(x)) { Files.writeString(f, y); changed++; }
        }
        // aapt 1 does not allow a forward reference @id/x before the @+id/x that defines it (aapt 2 does)
        List<Path> xmls;
        try (Stream<Path> w = Files.walk(aarDir)) {
            // The negative lookahead keeps values folders out of this pass, which covers layouts
            // and the other XML folders.
            xmls = w.filter(f -> f.toString().matches(".*/x/res/(?!values)[^/]+/[^/]+\\.xml")).collect(Collectors.toList());
        }
        for (Path f : xmls) {
            // Every quoted @id/ reference becomes @+id/, which declares the id if it is not yet
            // known.
            String x = Files.readString(f), y = x.replace("\"@id/", "\"@+id/");
            if (!y.equals(x)) { Files.writeString(f, y); changed++; }
        }
        System.out.println("RTool: fixres rewrote " + changed + " of " + (files.size() + xmls.size()) + " library res files");
    }

    // ---------------------------------------------------------------- type-id swap (binary resources)
    static int SA, SB;
    /**
     * Exchanges the type byte of an app id (package 0x7f) between SA and SB, and returns any other
     * value unchanged. With SA 1 and SB 4, 0x7f010012 becomes 0x7f040012, while 0x01010000 stays
     * as it is.
     */
    static int mapId(int v) {
        if ((v >>> 24) != 0x7f) return v;
        int t = (v >>> 16) & 0xff;
        if (t == SA) return (v & 0xff00ffff) | (SB << 16);
        if (t == SB) return (v & 0xff00ffff) | (SA << 16);
        return v;
    }
    /**
     * These are the Res_value data types whose data is a resource id: reference, attribute,
     * dynamic reference and dynamic attribute. Literals such as integers or colours are never
     * remapped.
     */
    static boolean isRef(int dataType) { return dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08; }
    static int u16(java.nio.ByteBuffer b, int o) { return b.getShort(o) & 0xffff; }
    static void remapAt(java.nio.ByteBuffer b, int o) { b.putInt(o, mapId(b.getInt(o))); }
    static void remapValue(java.nio.ByteBuffer b, int v) { // Res_value at v: size u16, res0 u8, dataType u8, data u32
        if (isRef(b.get(v + 3) & 0xff)) remapAt(b, v + 4);
    }

    /**
     * Edits the resource table in place. In each 0x7f package it exchanges the SA and SB names in
     * the type string pool, the ids of type spec and type chunks, and every id reference in entry
     * values. Each resource thus keeps its entry but moves to the swapped type.
     */
    static void patchArsc(byte[] data) {
        var b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (u16(b, 0) != 0x0002) throw new IllegalStateException("not a resource table");
        // Chunks are walked by the 32-bit size at offset 4, starting right after the table header.
        for (int off = u16(b, 2); off < data.length; off += b.getInt(off + 4)) {
            if (u16(b, off) != 0x0200) continue;               // package
            int pkgEnd = off + b.getInt(off + 4);
            if (b.getInt(off + 8) != 0x7f) continue;
            // Offset 268 in the package header holds the type string pool's offset, after the
            // 4-byte id and the 256-byte name field.
            int typeStrings = off + b.getInt(off + 268);
            for (int c = off + u16(b, off + 2); c < pkgEnd; c += b.getInt(c + 4)) {
                int type = u16(b, c);
                if (type == 0x0001 && c == typeStrings) {          // type name pool: type id N is string N-1
                    int count = b.getInt(c + 8), offs = c + u16(b, c + 2);
                    // Type ids start at 1, so both must lie within the pool's string count.
                    if (Math.max(SA, SB) > count) throw new IllegalStateException("no type " + Math.max(SA, SB));
                    // Swapping two entries of the offset array, which starts at the pool's header
                    // size, exchanges the type names without moving any string data.
                    int x = b.getInt(offs + 4 * (SA - 1)); b.putInt(offs + 4 * (SA - 1), b.getInt(offs + 4 * (SB - 1))); b.putInt(offs + 4 * (SB - 1), x);
                    // The swapped offsets may no longer be in sorted order, so the flag is
                    // dropped.
                    b.putInt(c + 16, b.getInt(c + 16) & ~1);          // clear SORTED_FLAG
                } else if (type == 0x0202) {                          // type spec
                    int id = b.get(c + 8) & 0xff; b.put(c + 8, (byte) (id == SA ? SB : id == SB ? SA : id));
                } else if (type == 0x0201) {                          // type
                    int id = b.get(c + 8) & 0xff; b.put(c + 8, (byte) (id == SA ? SB : id == SB ? SA : id));
                    // Sparse types list entries as index and offset pairs, which the offset loop
                    // below does not read.
                    if ((b.get(c + 9) & 0x01) != 0) throw new IllegalStateException("sparse type not supported");
                    // n is the entry count, entries is the start of entry data, and the offset
                    // array follows the type header.
                    int n = b.getInt(c + 12), entries = c + b.getInt(c + 16), offs = c + u16(b, c + 2);
                    for (int i = 0; i < n; i++) {
                        int eo = b.getInt(offs + 4 * i);
                        // An offset of -1 marks an index with no entry in this configuration.
                        if (eo == -1) continue;
                        int e = entries + eo, size = u16(b, e), flags = u16(b, e + 2);
                        if ((flags & 0x0001) != 0) {                  // map entry: parent, count, maps
                            // The map entry's parent reference sits after the 8-byte entry header.
                            // Each 12-byte map item is a name id followed by a Res_value, and both
                            // are remapped.
                            remapAt(b, e + 8);
                            int cnt = b.getInt(e + 12);
                            for (int m = 0, mp = e + size; m < cnt; m++, mp += 12) { remapAt(b, mp); remapValue(b, mp + 4); }
                        } else remapValue(b, e + size);
                    }
                }
            }
        }
    }

    /**
     * Walks the chunks of a binary XML file after its header, remapping the attribute ids in the
     * resource map and each typed attribute value of every start element. Other chunks are left as
     * they are.
     */
    static void patchXml(byte[] data) {
        var b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int c = u16(b, 2); c < data.length; c += b.getInt(c + 4)) {
            int type = u16(b, c);
            if (type == 0x0180) {                                     // resource map (attr ids)
                for (int o = c + u16(b, c + 2); o < c + b.getInt(c + 4); o += 4) remapAt(b, o);
            } else if (type == 0x0102) {                              // start element
                int ext = c + u16(b, c + 2);
                // The attribute extension after the node header holds attributeStart,
                // attributeSize and attributeCount at offsets 8, 10 and 12. Each attribute's
                // Res_value sits 12 bytes in, after the namespace, name and raw value.
                int start = u16(b, ext + 8), asize = u16(b, ext + 10), count = u16(b, ext + 12);
                for (int i = 0; i < count; i++) remapValue(b, ext + start + i * asize + 12);
            }
        }
    }

    static void swapids(Path swapFile, Path apk, String[] rPaths) throws IOException {
        String sw = Files.readString(swapFile).trim();
        if (sw.isEmpty()) { System.out.println("RTool: no type swap needed"); return; }
        // The file holds "1 TT" as written by pub, so SA is 1 and SB is the attr type from R.java.
        SA = Integer.parseInt(sw.split(" ")[0]); SB = Integer.parseInt(sw.split(" ")[1]);
        // The apk is rebuilt in a sibling .tmp file, which is moved over the apk only after every
        // entry has been copied.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        int xmls = 0;
        try (var zin = new java.util.zip.ZipFile(apk.toFile());
             var zout = new java.util.zip.ZipOutputStream(Files.newOutputStream(tmp))) {
            for (var en : Collections.list(zin.entries())) {
                byte[] d = zin.getInputStream(en).readAllBytes();
                String n = en.getName();
                if (n.equals("resources.arsc")) patchArsc(d);
                else if (n.endsWith(".xml") && d.length > 8 && d[0] == 3 && d[1] == 0) { patchXml(d); xmls++; }
                var ne = new java.util.zip.ZipEntry(n);
                ne.setMethod(en.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC up front for STORED
                // entries. Deflated entries are recompressed and have these computed.
                if (en.getMethod() == java.util.zip.ZipEntry.STORED) {
                    var crc = new java.util.zip.CRC32(); crc.update(d);
                    ne.setSize(d.length); ne.setCompressedSize(d.length); ne.setCrc(crc.getValue());
                }
                zout.putNextEntry(ne); zout.write(d); zout.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        // Matches app-package hex literals such as 0x7F01000A in either case; decimal literals do
        // not match.
        Pattern hex = Pattern.compile("0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})");
        int rfiles = 0;
        for (String rp : rPaths) {
            List<Path> fs;
            try (Stream<Path> w = Files.walk(Path.of(rp))) { fs = w.filter(Files::isRegularFile).collect(Collectors.toList()); }
            for (Path f : fs) {
                String x = Files.readString(f);
                // Each match is rebuilt from 7f plus its two hex groups, passed through mapId and
                // written as eight lowercase hex digits. With SA 1 and SB 4, 0x7F01000A becomes
                // 0x7f04000a.
                String y = hex.matcher(x).replaceAll(m -> String.format("0x%08x", mapId((int) Long.parseLong("7f" + m.group(1) + m.group(2), 16))));
                if (!y.equals(x)) { Files.writeString(f, y); rfiles++; }
            }
        }
        System.out.printf("RTool: swapped type ids 0x%02x <-> 0x%02x in resources.arsc, %d binary XML files, %d R files%n", SA, SB, xmls, rfiles);
    }
}
