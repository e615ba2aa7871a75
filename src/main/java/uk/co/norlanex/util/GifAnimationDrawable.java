/*
 * Reads a whole file into memory, checks the GIF signature, then walks its blocks with a cursor
 * into the byte array. Each image is composited onto one full-size ARGB canvas, and a bitmap of
 * that canvas is added as a frame. The byte array and cursor are instance state used only during
 * construction, and the array is released afterwards; the animation loops. Truncated input does
 * not throw: reads past the end return 0 and decoding stops, so only a bad signature, a too-short
 * file or a file that yields no frames raises IOException.
 */
package uk.co.norlanex.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// An AnimationDrawable holding every frame of a GIF file, each with its own delay.
// The GIF is decoded here (header, colour tables, graphic control extensions, LZW image data).
public class GifAnimationDrawable extends AnimationDrawable {

    /**
     * Raw file bytes; set to null once decoding is done.
     */
    private byte[] in;
    private int pos;

    public GifAnimationDrawable(Context context, File file) throws IOException {
        in = readFile(file);
        // 13 bytes is the 6-byte signature and version plus the 7-byte logical screen descriptor;
        // only the first three bytes are checked.
        if (in.length < 13 || in[0] != 'G' || in[1] != 'I' || in[2] != 'F') {
            throw new IOException("Not a GIF file: " + file);
        }
        // The Resources give each frame's BitmapDrawable the display's density.
        decode(context.getResources());
        in = null;
        if (getNumberOfFrames() == 0) {
            throw new IOException("No frames in GIF file: " + file);
        }
        // false means the frames repeat endlessly instead of stopping after one pass.
        setOneShot(false);
    }

    private void decode(Resources res) {
        // Skips the 6-byte signature and version to reach the screen width and height.
        pos = 6;
        int width = u16();
        int height = u16();
        int packed = u8();
        u8(); // background colour index
        u8(); // pixel aspect ratio
        // The top bit of the packed byte says whether a table is present; the low 3 bits n give 2
        // << n entries, so n = 7 means 256.
        int[] globalTable = (packed & 0x80) != 0 ? readTable(2 << (packed & 7)) : null;
        if (width <= 0 || height <= 0) {
            return;
        }
        // The canvas persists across frames so each image builds on the last; new entries are 0,
        // which is fully transparent.
        int[] canvas = new int[width * height];
        // Per-image settings from the graphic control extension; they apply to the next image only
        // and are reset after it.
        int delay = 0, dispose = 0, transIndex = -1;
        while (pos < in.length) {
            int block = u8();
            if (block == 0x21) { // extension
                int label = u8();
                if (label == 0xF9) { // graphic control extension
                    u8(); // block size (4)
                    int flags = u8();
                    // Disposal is bits 2 to 4. The delay is stored in hundredths of a second, so 5
                    // becomes 50 ms.
                    dispose = (flags >> 2) & 7;
                    delay = u16() * 10;
                    int index = u8();
                    // A transparent index applies only when flag bit 0 is set; −1 matches no
                    // pixel.
                    transIndex = (flags & 1) != 0 ? index : -1;
                    u8(); // block terminator
                } else {
                    // Any other extension is skipped whole by consuming its sub-blocks.
                    readBlocks();
                }
            } else if (block == 0x2C) { // image
                int ix = u16(), iy = u16(), iw = u16(), ih = u16();
                int flags = u8();
                // A local colour table replaces the global one for this image only.
                int[] table = (flags & 0x80) != 0 ? readTable(2 << (flags & 7)) : globalTable;
                int minCodeSize = u8();
                // Decodes exactly iw × ih colour indices, one per pixel, in decoded row order.
                byte[] pixels = decodeLzw(minCodeSize, iw * ih, readBlocks());
                // Flag bit 0x40 marks an interlaced image.
                int[] rows = rowOrder(ih, (flags & 0x40) != 0);
                // Snapshot taken before drawing so disposal method 3 can put the old canvas back.
                int[] previous = dispose == 3 ? canvas.clone() : null;
                for (int i = 0; i < ih; i++) {
                    int y = iy + rows[i];
                    // Parts of the image outside the screen are clipped. Transparent or
                    // out-of-table indices leave the canvas pixel as it was.
                    if (y >= height) {
                        continue;
                    }
                    for (int j = 0; j < iw; j++) {
                        int x = ix + j;
                        int c = pixels[i * iw + j] & 0xff;
                        if (x >= width || c == transIndex || table == null || c >= table.length) {
                            continue;
                        }
                        canvas[y * width + x] = table[c];
                    }
                }
                // The colour array is copied into the bitmap, so later canvas changes do not alter
                // frames already added.
                Bitmap frame = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
                // like browsers, treat missing or tiny delays as 100 ms
                addFrame(new BitmapDrawable(res, frame), delay < 20 ? 100 : delay);
                if (dispose == 2) { // restore the frame's area to the (transparent) background
                    for (int y = iy; y < Math.min(iy + ih, height); y++) {
                        for (int x = ix; x < Math.min(ix + iw, width); x++) {
                            // 0 is fully transparent black, the same value the canvas starts with.
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (dispose == 3) { // restore what was there before the frame
                    // previous was cloned at the start of this image because dispose was 3 then.
                    canvas = previous;
                }
                // Reset so an image without its own control extension gets no delay, no disposal
                // and no transparency.
                delay = 0;
                dispose = 0;
                transIndex = -1;
            } else { // 0x3B trailer, or the end of a truncated file
                break;
            }
        }
    }

    // Row of the image for each decoded row: interlaced images come in four passes.
    private static int[] rowOrder(int height, boolean interlaced) {
        // Each decoded row i is drawn at image row rows[i]. For a height of 10 with interlacing,
        // the four passes give 0, 8, 4, 2, 6, 1, 3, 5, 7, 9, and every row appears exactly once.
        int[] rows = new int[height];
        int n = 0;
        if (interlaced) {
            int[] start = {0, 4, 2, 1};
            int[] step = {8, 8, 4, 2};
            for (int p = 0; p < 4; p++) {
                for (int r = start[p]; r < height; r += step[p]) {
                    rows[n++] = r;
                }
            }
        } else {
            for (; n < height; n++) {
                rows[n] = n;
            }
        }
        return rows;
    }

    // Variable-length-code LZW, as the GIF format uses it; missing data leaves pixels at index 0.
    private static byte[] decodeLzw(int minCodeSize, int count, byte[] data) {
        byte[] out = new byte[count];
        // A code size outside 1 to 11 returns all-zero indices without decoding.
        if (minCodeSize < 1 || minCodeSize > 11) {
            return out;
        }
        // Codes are at most 12 bits, so the table holds 4096 entries; the stack needs one more
        // slot for the extra first byte of a not-yet-defined code.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        // For example, a minimum code size of 8 gives clear 256, end 257, first free code 258 and
        // an initial code width of 9 bits.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int mask = (1 << codeSize) - 1;
        int next = clear + 2;
        int old = -1;
        int first = 0;
        int datum = 0, bits = 0, p = 0, o = 0;
        while (o < count) {
            // Codes are packed least-significant bit first, so whole bytes are shifted in above
            // the bits already held.
            while (bits < codeSize) {
                if (p >= data.length) {
                    return out;
                }
                datum |= (data[p++] & 0xff) << bits;
                bits += 8;
            }
            int code = datum & mask;
            datum >>= codeSize;
            bits -= codeSize;
            // A clear code resets the code width and the free-code counter; the old entries are
            // simply overwritten later.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                mask = (1 << codeSize) - 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear is written out directly; a code at or above clear in
            // that spot is skipped.
            if (old == -1) {
                if (code < clear) {
                    out[o++] = suffix[code];
                    old = code;
                    first = code;
                }
                continue;
            }
            int current = code;
            int sp = 0;
            if (code >= next) { // code not yet in the table: old string + its first byte
                stack[sp++] = (byte) first;
                code = old;
            }
            // Follows the prefix chain back to a root, pushing suffixes, so popping the stack
            // yields the string in order.
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[sp++] = (byte) first;
            // Adds old's string plus this string's first byte. The code width grows when next
            // reaches a power of two, for example from 9 to 10 bits at 512; once 4096 entries
            // exist, nothing more is added.
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if ((next & mask) == 0 && next < 4096) {
                    codeSize++;
                    mask = (1 << codeSize) - 1;
                }
            }
            old = current;
            // Output stops at count even if the string is longer.
            while (sp > 0 && o < count) {
                out[o++] = stack[--sp];
            }
        }
        return out;
    }

    private int u8() {
        // Past the end it returns 0 instead of throwing, so a truncated file decodes as zeros and
        // the block loop stops.
        return pos < in.length ? in[pos++] & 0xff : 0;
    }

    private int u16() {
        // Little-endian: the low byte comes first.
        return u8() | (u8() << 8);
    }

    private int[] readTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            // Each RGB triple becomes an opaque ARGB colour.
            table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return table;
    }

    // Data sub-blocks up to the zero-length terminator, joined.
    private byte[] readBlocks() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int size;
        while ((size = u8()) > 0) {
            // A block length is clamped to the bytes that remain, so a truncated block does not
            // read past the array.
            int n = Math.min(size, in.length - pos);
            bytes.write(in, pos, n);
            pos += n;
        }
        return bytes.toByteArray();
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            // The stream is closed whether reading succeeds or throws.
            is.close();
        }
    }
}
