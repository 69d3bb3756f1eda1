/*
 * Checks where AlphaRenderer's drawing methods put pixels and what alpha its fades give. Each test
 * draws on a fresh 240x320 screen filled with BACK, so any pixel still equal to BACK was not
 * drawn. coords images encode each pixel's own column and row, so one screen read shows which
 * source pixel landed where. Recorder sits between the renderer and the screen to keep the array
 * handed to drawRGB, letting the fade tests compare exact ARGB values. The emulator device is
 * started once for the class, before any image is made.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import example.AlphaRendererExample;

public class AlphaRendererTest {

    /**
     * Opaque red background value.
     */
    private static final int BACK = 0xFFFF0000;

    private Image screen;
    private Graphics g;

    @BeforeClass
    public static void startDevice() {
        AlphaRendererExample.startDevice();
    }

    @Before
    public void clearScreen() {
        // A new screen per test keeps earlier drawing out of each test's reads.
        screen = Image.createImage(240, 320);
        g = screen.getGraphics();
        g.setColor(BACK);
        g.fillRect(0, 0, 240, 320);
    }

    /** Image pixel (c, r) is 0xFF00ccrr, so every pixel tells where it came from. */
    private static Image coords(int width, int height) {
        int[] data = new int[width * height];
        for (int i = 0; i < data.length; i++) {
            // px(39, 29) is 0xFF00271D; column and row must stay below 256 for values to stay
            // unique.
            data[i] = px(i % width, i / width);
        }
        // processAlpha false makes every pixel opaque.
        return Image.createRGBImage(data, width, height, false);
    }

    private static int px(int c, int r) {
        return 0xFF000000 | c << 8 | r;
    }

    private int at(int x, int y) {
        int[] p = new int[1];
        // Reads the single pixel at (x, y) with a scan length of 1.
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0];
    }

    @Test
    public void drawImagePutsTheWholeImageAtThePoint() {
        AlphaRenderer.drawImage(g, coords(40, 30), 10, 20, 0);
        assertEquals(px(0, 0), at(10, 20));
        // A 40x30 image at (10, 20) spans x 10 to 49 and y 20 to 49.
        assertEquals(px(39, 29), at(49, 49));
        assertEquals(BACK, at(50, 49));
    }

    @Test
    public void drawImageRegionKeepsTheRegionForEachAnchor() {
        Image img = coords(40, 30);
        // anchor 0: pixel (offsetX, offsetY) lands on (x, y), clipped to width and height
        AlphaRenderer.drawImageRegion(g, img, 10, 10, 5, 6, 8, 4, 0);
        assertEquals(px(5, 6), at(10, 10));
        // The 8x4 region covers source columns 5 to 12 and rows 6 to 9, drawn at x 10 to 17 and y
        // 10 to 13.
        assertEquals(px(12, 9), at(17, 13));
        assertEquals(BACK, at(18, 13));
        assertEquals(BACK, at(17, 14));

        // right-bottom: the region ends at (x, y) and still starts at offsetX/offsetY
        AlphaRenderer.drawImageRegion(g, img, 100, 100, 5, 6, 8, 4, Graphics.RIGHT | Graphics.BOTTOM);
        assertEquals(px(5, 6), at(92, 96));
        assertEquals(px(12, 9), at(99, 99));
        assertEquals(BACK, at(100, 99));

        // centre: the region is centred on (x, y)
        AlphaRenderer.drawImageRegion(g, img, 150, 150, 5, 6, 8, 4, Graphics.HCENTER | Graphics.VCENTER);
        // Centring puts the region's left at 150 - 8/2 = 146 and its top at 150 - 4/2 = 148.
        assertEquals(px(5, 6), at(146, 148));
        assertEquals(px(12, 9), at(153, 151));
        assertEquals(BACK, at(154, 151));

        // past the offset only 10 columns and 5 rows are left of the image
        AlphaRenderer.drawImageRegion(g, img, 200, 200, 30, 25, 20, 20, Graphics.RIGHT | Graphics.BOTTOM);
        // The region shrinks to 10x5, so anchored right-bottom at (200, 200) it starts at (190,
        // 195).
        assertEquals(px(30, 25), at(190, 195));
        assertEquals(px(39, 29), at(199, 199));
        assertEquals(BACK, at(189, 195));
    }

    @Test
    public void drawImageClippedPutsTheRegionsBottomRightCornerAtThePoint() {
        AlphaRenderer.drawImageClipped(g, coords(40, 30), 100, 100, 30, 0, 5, 20, 0);
        // Five columns from column 30 end at x 99, and twenty rows end at y 99, so the region
        // starts at (95, 80).
        assertEquals(px(30, 0), at(95, 80));
        assertEquals(px(34, 19), at(99, 99));
        assertEquals(BACK, at(100, 99));
        assertEquals(BACK, at(94, 99));
    }

    @Test
    public void drawTiledFrameDrawsCornersEdgesAndTiledCentre() {
        // 25x25: 10-pixel corners and edges around a 5x5 centre tile
        Image frame = coords(25, 25);
        // The 37x33 box at (10, 20) covers x 10 to 46 and y 20 to 52; the corners take its outer
        // 10 pixels.
        AlphaRenderer.drawTiledFrame(g, 0, frame, 10, 20, 37, 33);
        assertEquals(px(0, 0), at(10, 20));
        assertEquals(px(24, 0), at(46, 20));
        assertEquals(px(0, 24), at(10, 52));
        assertEquals(px(24, 24), at(46, 52));
        assertEquals(BACK, at(47, 52));
        // edges repeat their strip along the side
        assertEquals(px(10, 0), at(25, 20));
        assertEquals(px(0, 10), at(10, 35));
        // y 39 is 9 rows into the edge; 9 mod 5 = 4 gives row 14.
        assertEquals(px(24, 14), at(46, 39));
        assertEquals(px(14, 24), at(34, 52));
        // centre tiles start every 5 pixels; the last, at (35, 40), is cut to 2x3
        assertEquals(px(10, 10), at(20, 30));
        // Offsets 14 and 9 from (20, 30) give 4 mod 5 in both directions, the last pixel of the
        // first tile.
        assertEquals(px(14, 14), at(34, 39));
        assertEquals(px(10, 10), at(35, 40));
        // The centre spans 17 by 13 pixels, three tiles plus 2 columns and two tiles plus 3 rows.
        assertEquals(px(11, 12), at(36, 42));

        // without an image the box is filled with the colour, whatever the clip was
        g.setClip(0, 0, 1, 1);
        AlphaRenderer.drawTiledFrame(g, 0x00FF00, null, 100, 100, 30, 20);
        // The 30x20 box at (100, 100) reads back with alpha FF from x 100 to 129 and y 100 to 119.
        assertEquals(0xFF00FF00, at(100, 100));
        assertEquals(0xFF00FF00, at(129, 119));
        assertEquals(BACK, at(130, 119));
        assertEquals(BACK, at(129, 120));
    }

    /** Passes drawing on to a screen image and keeps the pixel data given to drawRGB. */
    private static class Recorder extends Graphics {
        /**
         * Drawing is passed on so the tests can still read results from the screen image.
         */
        final Graphics screen;
        int[] data;
        /**
         * Stays 0 when the renderer draws nothing.
         */
        int calls;

        Recorder(Graphics screen) {
            this.screen = screen;
        }

        public void setClip(int x, int y, int width, int height) {
            // Clip changes reach the screen Graphics, so they limit the forwarded drawRGB.
            screen.setClip(x, y, width, height);
        }

        public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean alpha) {
            // Cloned, so data keeps the values as given in this call.
            data = rgb.clone();
            calls++;
            screen.drawRGB(rgb, offset, scan, x, y, width, height, alpha);
        }
    }

    /** A 2x2 image of magenta, white and two other colours. */
    private static Image fadeImage() {
        // Row-major: magenta at (0, 0), white at (1, 0), 0x123456 at (0, 1), green at (1, 1).
        return Image.createRGBImage(new int[] {0xFF00FF, 0xFFFFFF, 0x123456, 0x00FF00}, 2, 2, false);
    }

    @Test
    public void fadeInEndsOnTargetAndDrawsAtTheAnchor() {
        AlphaRenderer fade = new AlphaRenderer(fadeImage(), 255, 51);
        Recorder r = new Recorder(g);
        fade.drawFaded(r, 0, 10, 10);
        assertEquals("nothing is drawn at alpha 0", 0, r.calls);

        // Four steps of 51 reach 204, 0xCC, and none of them reports the end.
        for (int i = 1; i < 5; i++) {
            assertEquals(false, fade.stepFadeIn());
        }
        fade.drawFaded(r, 0, 10, 20);
        // Magenta gets alpha 0, white stays opaque, the other two take the faded alpha.
        assertArrayEquals(new int[] {0x00FF00FF, 0xFFFFFFFF, 0xCC123456, 0xCC00FF00}, r.data);
        // Image pixel (0, 1) lands one row below the top-left anchor.
        assertEquals(0xFF123456, at(10, 21));

        assertEquals(true, fade.stepFadeIn());
        // Anchored right-bottom at (50, 50), the 2x2 image covers x and y 48 to 49.
        fade.drawFaded(r, Graphics.RIGHT | Graphics.BOTTOM, 50, 50);
        assertArrayEquals(new int[] {0x00FF00FF, 0xFFFFFFFF, 0xFF123456, 0xFF00FF00}, r.data);
        assertEquals(0xFFFFFFFF, at(49, 48));
        assertEquals(0xFF00FF00, at(49, 49));
        assertEquals(BACK, at(50, 49));
    }

    @Test
    public void fadeOutEndsOnTargetAndDrawsAtTheAnchor() {
        AlphaRenderer fade = new AlphaRenderer(fadeImage(), 255, 85);
        Recorder r = new Recorder(g);
        // One step of 85 down from 255 gives 170, 0xAA.
        assertEquals(false, fade.stepFadeOut());
        fade.drawFaded(r, Graphics.HCENTER | Graphics.VCENTER, 30, 30);
        assertArrayEquals(new int[] {0x00FF00FF, 0xFFFFFFFF, 0xAA123456, 0xAA00FF00}, r.data);
        // The centred 2x2 image covers 29 to 30, so (29, 29) is image pixel (0, 0) and (30, 30) is
        // (1, 1).
        assertEquals(0xFFFF00FF, at(29, 29));
        assertEquals(0xFF00FF00, at(30, 30));

        assertEquals(false, fade.stepFadeOut());
        // The second step gives 85 and the third reaches 0 and reports the end.
        assertEquals(true, fade.stepFadeOut());
        fade.drawFaded(r, 0, 30, 30);
        assertEquals("nothing is drawn at alpha 0", 1, r.calls);
    }
}
