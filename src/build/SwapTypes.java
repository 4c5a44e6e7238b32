/*
 * Rewrites the apk in place, then the R.java sources. main copies each zip entry into a sibling
 * .tmp zip. It patches resources.arsc through table and tablePackage, and each binary XML through
 * xml, in a little-endian buffer over the entry's own byte array. Every id rewrite ends in swap,
 * which reads the static typeA and typeB that main sets first, so the other methods only work
 * after main has parsed them. Patches only overwrite bytes and never change a length, so chunk
 * sizes and offsets read later stay valid.
 */
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Swaps two resource type ids of the app's package (0x7f) after aapt has linked: in the resource
 * table, in every compiled XML of the apk and in the R.java files. aapt (v1) insists that attr is
 * type 1, while the committed R$ pieces hold anim ids of type 1 and attr ids of type 4: aapt links
 * with the two swapped in public.xml, and this puts them where the R$ pieces read them.
 * Usage: java SwapTypes.java APK TYPE_A TYPE_B R_SOURCE_DIR
 */
public class SwapTypes {
    static int typeA, typeB;

    public static void main(String[] args) throws IOException {
        Path apk = Paths.get(args[0]);
        typeA = Integer.parseInt(args[1]);
        typeB = Integer.parseInt(args[2]);
        // The rewritten zip goes to APK.tmp and replaces the apk only after every entry is
        // written; an exception skips the move and leaves the original apk as it was.
        Path out = Paths.get(args[0] + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile()); ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(entry).readAllBytes();
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc"))
                    table(buffer);
                else if (entry.getName().endsWith(".xml") && data.length > 8 && buffer.getShort(0) == 0x0003)
                    xml(buffer);
                // A fresh entry, so the original's recorded size and CRC, which describe the
                // unpatched bytes, are not carried over.
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                // ZipOutputStream needs the size, compressed size and CRC before a STORED entry is
                // written, so they are computed here from the patched bytes; for deflated entries
                // the stream works them out itself.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        // Only lowercase hex literals with package byte 7f match: group 1 is the type byte and
        // group 2 the entry index.
        Pattern id = Pattern.compile("0x7f([0-9a-f]{2})([0-9a-f]{4})");
        // The paths are collected first, so the walk's stream is closed before any file is
        // rewritten.
        List<Path> sources = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(Paths.get(args[3]))) {
            walk.filter(p -> p.toString().endsWith("R.java")).forEach(sources::add);
        }
        for (Path source : sources) {
            Matcher m = id.matcher(Files.readString(source));
            StringBuilder sb = new StringBuilder();
            while (m.find())
                m.appendReplacement(sb, String.format("0x%08x", swap((int) Long.parseLong(m.group().substring(2), 16))));
            m.appendTail(sb);
            Files.writeString(source, sb.toString());
        }
    }

    /**
     * Example with typeA 1 and typeB 4: 0x7f010005 has type 1, so to is 4 and the result is
     * 0x7f000005 | 0x00040000 = 0x7f040005. Ids whose package byte is not 7f, and types other than
     * A and B, come back unchanged.
     */
    static int swap(int id) {
        if ((id >>> 24) != 0x7f)
            return id;
        int type = (id >> 16) & 0xff;
        int to = type == typeA ? typeB : type == typeB ? typeA : type;
        return (id & 0xff00ffff) | (to << 16);
    }

    static void swapAt(ByteBuffer buffer, int position) {
        buffer.putInt(position, swap(buffer.getInt(position)));
    }

    /** A Res_value: only references and attribute references hold ids. */
    static void value(ByteBuffer buffer, int position) {
        // In a Res_value, byte 3 is the data type and bytes 4 to 7 are the data; types 1, 2, 7 and
        // 8 are reference, attribute, dynamic reference and dynamic attribute.
        int dataType = buffer.get(position + 3) & 0xff;
        if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8)
            swapAt(buffer, position + 4);
    }

    static void table(ByteBuffer buffer) {
        // The first chunk starts after the table header, whose size is at offset 2, and each
        // chunk's total size at offset 4 steps to the next one. Only package chunks (0x0200) are
        // handled, so the global string pool is left alone.
        for (int chunk = buffer.getShort(2); chunk < buffer.limit(); chunk += buffer.getInt(chunk + 4)) {
            if (buffer.getShort(chunk) == 0x0200)
                tablePackage(buffer, chunk);
        }
    }

    static void tablePackage(ByteBuffer buffer, int start) {
        // Offset 8 of a package chunk holds the package id.
        if (buffer.getInt(start + 8) != 0x7f)
            return;
        // type id N is the type string N-1: swap the two strings' offsets
        int pool = start + buffer.getInt(start + 268);
        // The string offset array, one int per string, follows the pool header, whose size is at
        // pool+2; swapping two entries swaps the names without moving any string data.
        int offsets = pool + buffer.getShort(pool + 2);
        int first = buffer.getInt(offsets + 4 * (typeA - 1));
        buffer.putInt(offsets + 4 * (typeA - 1), buffer.getInt(offsets + 4 * (typeB - 1)));
        buffer.putInt(offsets + 4 * (typeB - 1), first);
        // Offset 16 of the pool header holds its flags; bit 0 marks the pool as sorted, which no
        // longer holds once two offsets are swapped.
        buffer.putInt(pool + 16, buffer.getInt(pool + 16) & ~1);

        int end = start + buffer.getInt(start + 4);
        for (int chunk = start + buffer.getShort(start + 2); chunk < end; chunk += buffer.getInt(chunk + 4)) {
            int type = buffer.getShort(chunk);
            // Type spec (0x0202) and type (0x0201) chunks carry their type id at offset 8;
            // swapping it keeps each chunk paired with the type its entries now belong to.
            if (type == 0x0202 || type == 0x0201) {
                int id = buffer.get(chunk + 8) & 0xff;
                buffer.put(chunk + 8, (byte) (id == typeA ? typeB : id == typeB ? typeA : id));
            }
            if (type != 0x0201)
                continue;
            // entryCount is at offset 12 and entriesStart at 16, relative to the chunk; the
            // per-entry offset array follows the chunk header.
            int count = buffer.getInt(chunk + 12);
            int entries = chunk + buffer.getInt(chunk + 16);
            for (int i = 0; i < count; i++) {
                int offset = buffer.getInt(chunk + buffer.getShort(chunk + 2) + 4 * i);
                // An offset of -1 (0xffffffff) means the entry has no value in this configuration.
                if (offset == -1)
                    continue;
                int entry = entries + offset;
                // size is the entry header's own length, and bit 0 of the flags at offset 2 marks
                // a complex (map) entry; a simple entry has one Res_value right after its header.
                int size = buffer.getShort(entry);
                if ((buffer.getShort(entry + 2) & 1) == 0) {
                    value(buffer, entry + size);
                    continue;
                }
                // A map entry holds its parent reference at offset 8 and its map count at 12. Each
                // 12-byte map is a name id, such as an attr id, followed by a Res_value, and both
                // may hold ids of the package.
                swapAt(buffer, entry + 8);
                int maps = buffer.getInt(entry + 12);
                for (int j = 0; j < maps; j++) {
                    int map = entry + size + 12 * j;
                    swapAt(buffer, map);
                    value(buffer, map + 4);
                }
            }
        }
    }

    static void xml(ByteBuffer buffer) {
        for (int chunk = buffer.getShort(2); chunk < buffer.limit(); chunk += buffer.getInt(chunk + 4)) {
            int type = buffer.getShort(chunk);
            int header = buffer.getShort(chunk + 2);
            // 0x0180 is the resource map: one attr id per int, from the end of the header to the
            // end of the chunk, and each is swapped.
            if (type == 0x0180) {
                for (int p = chunk + header; p < chunk + buffer.getInt(chunk + 4); p += 4)
                    swapAt(buffer, p);
            } else if (type == 0x0102) {
                int ext = chunk + header;
                int attributes = ext + (buffer.getShort(ext + 8) & 0xffff);
                int size = buffer.getShort(ext + 10) & 0xffff;
                int count = buffer.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++)
                    value(buffer, attributes + size * i + 12);
            }
        }
    }
}
