// Stand-in for the Dahua-style video player SDK (com.mm.android.avplaysdk), which no registry serves:
// colour conversion of a decoded picture, planar YUV 4:2:0 (Y, then U, then V; with vFirst the V
// plane comes first) to 4 bytes a pixel in R, G, B, A order, as Bitmap.copyPixelsFromBuffer reads
// ARGB_8888 (BT.601 video range).
package com.mm.android.avplaysdk.render;

public final class YUV2RGB {

    private YUV2RGB() {
    }

    public static void yuv2ARGB(byte[] yuv, int width, int height, boolean vFirst, byte[] out) {
        int frame = width * height;
        int chroma = ((width + 1) / 2) * ((height + 1) / 2);
        int uBase = vFirst ? frame + chroma : frame;
        int vBase = vFirst ? frame : frame + chroma;
        int cw = (width + 1) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * cw + x / 2;
                int yy = Math.max((yuv[y * width + x] & 0xff) - 16, 0);
                int u = (yuv[uBase + c] & 0xff) - 128;
                int v = (yuv[vBase + c] & 0xff) - 128;
                int o = (y * width + x) * 4;
                out[o] = clamp((298 * yy + 409 * v + 128) >> 8);
                out[o + 1] = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                out[o + 2] = clamp((298 * yy + 516 * u + 128) >> 8);
                out[o + 3] = (byte) 0xff;
            }
        }
    }

    private static byte clamp(int c) {
        return (byte) (c < 0 ? 0 : c > 255 ? 255 : c);
    }
}
