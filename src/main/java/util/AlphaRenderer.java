/*
 * Fades images and draws clipped parts of them with MIDP Graphics. An AlphaRenderer copies an
 * image's pixels once. stepFadeIn or stepFadeOut then advance a shared progress counter that sets
 * the current alpha, and drawFaded rewrites the copy's alpha bytes only when that alpha has
 * changed. The static helpers show a part of an image by clipping to the target rectangle and
 * shifting the image so the chosen source offset lands inside it; drawTiledFrame builds a bordered
 * panel from these calls. Drawing replaces the caller's clip, which stays set to the last
 * rectangle drawn.
 */
package util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AlphaRenderer {

    /**
     * prevAlpha is the alpha last written into rgbData and alpha is the value set by the step
     * methods. progress grows by step toward targetAlpha, and all of them start at zero.
     */
    private int prevAlpha, alpha, targetAlpha, progress, step;
    private final int width, height;
    /**
     * Row-major pixels, width entries per row; the RGB bits are kept and only the top byte is
     * rewritten.
     */
    private final int[] rgbData;

    public AlphaRenderer(Image image, int targetAlpha, int step) {
        width = image.getWidth();
        height = image.getHeight();
        rgbData = new int[width * height];
        image.getRGB(rgbData, 0, width, 0, 0, width, height);
        this.targetAlpha = targetAlpha;
        this.step = step;
    }

    public final void drawFaded(Graphics g, int anchor, int x, int y) {
        int alphaColor;

        Graphics g1 = g;

        {
            // recompute the ARGB data if alpha has changed
            if (alpha != prevAlpha) {
                int color;
                // -1 >>> 8 is 0x00FFFFFF, so this yields 0xFF000000, a fully opaque alpha byte.
                alphaColor = -1 - (-1 >>> 8);
                for (int i = 0, end = rgbData.length; i < end; i++) {
                    int a = 0x00000000;

                    // Masking to 24 bits drops alpha written on an earlier pass, so each recompute
                    // starts from the original colour. Pure magenta becomes transparent and pure
                    // white stays opaque at every fade level; every other colour takes the current
                    // alpha.
                    if (0x00ff00ff == (color = (rgbData[i] & 0x00ffffff))) {
                        // make fully transparent
                    } else if (0x00ffffff == color) {
                        // make fully opaque
                        a = alphaColor;
                    } else if (alpha > 0) {
                        // compute real alpha value
                        a = alpha << 24;
                    }

                    rgbData[i] = color | a;
                }

                // remember alpha for next time
                prevAlpha = alpha;
            }

        }

        // At alpha zero nothing is drawn, and because prevAlpha also starts at zero, the buffer is
        // first rewritten only after a step raises alpha.
        if (alpha != 0) {
            if (anchor == 0) {
                g1.setClip(x, y, width, height);
                g1.drawRGB(rgbData, 0, width, x, y, width, height, true);
            } else {
                int nx1;
                int ny1;

                int regionWidth, regionHeight;
                nx1 = x;
                ny1 = y;
                regionWidth = width;
                regionHeight = height;
                
                if (0 > 0) {
                    regionWidth = 0 - 0;
                    if (regionWidth > width) {
                        regionWidth = width;
                    }
                }
                if (0 > 0) {
                    regionHeight = 0 - 0;
                    if (regionHeight > height) {
                        regionHeight = height;
                    }
                }

                // Other anchors shift the top-left corner: with width 40 and HCENTER, x = 120
                // gives nx1 = 100, and RIGHT would give 80.
                if ((anchor & Graphics.RIGHT) != 0) {
                    nx1 = x - regionWidth;
                } else if ((anchor & Graphics.HCENTER) != 0) {
                    nx1 = x - (regionWidth >> 1);
                }
                if ((anchor & Graphics.BOTTOM) != 0) {
                    ny1 = y - regionHeight;
                } else if ((anchor & Graphics.VCENTER) != 0) {
                    ny1 = y - (regionHeight >> 1);
                }

                g1.setClip(nx1, ny1, regionWidth, regionHeight);
                g1.drawRGB(rgbData, 0, width, nx1, ny1, regionWidth, regionHeight, true);
            }
        }
    }

    public final boolean stepFadeIn() {
        // The step call that reaches targetAlpha returns true. With step 51 and target 255, calls
        // one to four return false and the fifth returns true.
        progress += step;
        // Clamping keeps alpha at or below the target: with step 60 and target 255, progress runs
        // 60, 120, 180, 240, then 300 is cut to 255.
        if (progress >= targetAlpha) {
            progress = targetAlpha;
            alpha = progress;
            return true;
        }
        alpha = progress;
        return false;
    }

    public final boolean stepFadeOut() {
        // With step 51 and target 255, alpha goes 204, 153, 102, 51 and then 0.
        progress += step;
        // As with fade-in, reaching the target ends the fade; alpha falls from 255 to
        // 255 - targetAlpha.
        if (progress >= targetAlpha) {
            progress = targetAlpha;
            alpha = 255 - progress;
            return true;
        }
        alpha = 255 - progress;
        return false;
    }

    public static final void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        drawImageRegion(g, image, x, y, 0, 0, image.getWidth(), image.getHeight(), anchor);
    }

    /**
     * Places the shown part with its bottom-right corner at (x, y); width and height are first
     * capped at the image size.
     */
    public static final void drawImageClipped(Graphics g, Image img, int x, int y, int offsetX, int offsetY, int width, int height, int anchor) {
        if (width > img.getWidth()) {
            width = img.getWidth();
        }
        if (height > img.getHeight()) {
            height = img.getHeight();
        }

        int nx, ny, nx1, ny1, clipw, cliph;

        {
            nx = x;
            ny = y;
            clipw = width;
            cliph = height;
            nx1 = x - offsetX;
            ny1 = y;

            // A positive offset trims the window at the image's right edge: a 100-wide image at
            // offsetX 30 leaves 70 columns, then capped by width.
            if (offsetX > 0) {
                clipw = img.getWidth() - offsetX;
                if (clipw > width) {
                    clipw = width;
                }
            }
        }

        nx = x - clipw;
        // Drawn with RIGHT|BOTTOM, the image's left edge is nx1 minus its width. Example: a 100x50
        // image, offsetX 30, width 40, height 20 at (200, 100) gives clip (160, 80, 40, 20), and
        // nx1 = 230 puts the image's left at 130, so columns 30 to 69 and rows 0 to 19 show.
        nx1 += img.getWidth() - clipw;

        ny = y - cliph;
        ny1 += img.getHeight() - cliph;

        g.setClip(nx, ny, clipw, cliph);
        g.drawImage(img, nx1, ny1, Graphics.RIGHT | Graphics.BOTTOM);

    }

    /**
     * Shows the source rectangle starting at (offsetX, offsetY) in a clip window placed relative
     * to (x, y) by anchor.
     */
    public static final void drawImageRegion(Graphics g, Image img, int x, int y, int offsetX, int offsetY, int width, int height, int anchor) {
        if (anchor == 0) {
            g.setClip(x, y, width, height);
            g.drawImage(img, x - offsetX, y - offsetY, anchor);
        } else {
            if (width > img.getWidth()) {
                width = img.getWidth();
            }
            if (height > img.getHeight()) {
                height = img.getHeight();
            }

            int nx, ny, nx1, ny1, clipw, cliph;

            {
                nx = x;
                ny = y;
                clipw = width;
                cliph = height;
                nx1 = x - offsetX;
                ny1 = y - offsetY;

                if (offsetX > 0) {
                    clipw = img.getWidth() - offsetX;
                    if (clipw > width) {
                        clipw = width;
                    }
                }
                if (offsetY > 0) {
                    cliph = img.getHeight() - offsetY;
                    if (cliph > height) {
                        cliph = height;
                    }
                }
            }

            // The clip moves left by the window width or half of it, and nx1 moves by the same
            // amount plus the shift the RIGHT or HCENTER anchor applies to the image, so source
            // column offsetX still meets the clip's left edge.
            if ((anchor & Graphics.RIGHT) != 0) {
                nx = x - clipw;
                nx1 += img.getWidth() - clipw;
            } else if ((anchor & Graphics.HCENTER) != 0) {
                nx = x - (clipw >> 1);
                nx1 += (img.getWidth() >> 1) - (clipw >> 1);
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                ny = y - cliph;
                ny1 += img.getHeight() - cliph;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                ny = y - (cliph >> 1);
                ny1 += (img.getHeight() >> 1) - (cliph >> 1);
            }

            g.setClip(nx, ny, clipw, cliph);
            g.drawImage(img, nx1, ny1, anchor);
        }
    }

    /**
     * Builds a panel from a frame image with fixed 10-pixel borders: corners are copied once, and
     * edges and middle are tiled with the last tile trimmed. Without an image it fills the
     * rectangle with centralColor.
     */
    public static void drawTiledFrame(Graphics g, int centralColor, Image img, int x, int y, int width, int height) {
        if (img == null) {
            g.setColor(centralColor);
            // A fixed 240 by 320 clip keeps a smaller clip left by an earlier draw from cutting
            // the fill.
            g.setClip(0, 0, 240, 320);
            g.fillRect(x, y, width, height);
        } else {
            int frameWidth = img.getWidth();
            int frameHeight = img.getHeight();

            // Tiles are the image's middle part; the image must exceed 20 pixels each way so the
            // loop steps are positive.
            final int tlWidth = frameWidth - 20, tlHeight = frameHeight - 20;
            final int endX = x + width;
            final int endY = y + height;

            // Example: width 95 and a 40-wide image give tlWidth 20 and tiles at 10, 30, 50 and
            // 70; the last would end at 90, past 85, so it is cut to 15.
            for (int yy = 10; yy < height - 10; yy += tlHeight) {
                for (int xx = 10; xx < width - 10; xx += tlWidth) {
                    drawImageRegion(g, img, x + xx, y + yy, 10, 10, xx + tlWidth > width - 10 ? (width - 10 - xx) : tlWidth, yy + tlHeight > height - 10 ? (height - 10 - yy) : tlHeight, Graphics.LEFT | Graphics.TOP);
                }
            }

            // Left edge repeats the image's first 10 columns down from row 10.
            for (int yy = 10; yy < height - 10; yy += tlHeight) {
                drawImageRegion(g, img, x, y + yy, 0, 10, 10, yy + tlHeight > height - 10 ? height - 10 - yy : tlHeight, Graphics.LEFT | Graphics.TOP);
            }

            // Right edge uses the last 10 columns, anchored RIGHT so it ends at x + width.
            for (int yy = 10; yy < height - 10; yy += tlHeight) {
                drawImageRegion(g, img, endX, y + yy, frameWidth - 10, 10, 10, yy + tlHeight > height - 10 ? height - 10 - yy : tlHeight, Graphics.RIGHT | Graphics.TOP);
            }

            for (int xx = 10; xx < width - 10; xx += tlWidth) {
                drawImageRegion(g, img, x + xx, y, 10, 0, xx + tlWidth > width - 10 ? width - 10 - xx : tlWidth, 10, Graphics.LEFT | Graphics.TOP);
            }

            for (int xx = 10; xx < width - 10; xx += tlWidth) {
                drawImageRegion(g, img, x + xx, endY, 10, frameHeight - 10, xx + tlWidth > width - 10 ? width - 10 - xx : tlWidth, 10, Graphics.LEFT | Graphics.BOTTOM);
            }

            // Each corner copies the matching 10-by-10 corner of the image, flush with the panel's
            // outer corner.
            drawImageRegion(g, img, x, y, 0, 0, 10, 10, Graphics.LEFT | Graphics.TOP);
            drawImageRegion(g, img, endX, y, frameWidth - 10, 0, 10, 10, Graphics.RIGHT | Graphics.TOP);
            drawImageRegion(g, img, x, endY, 0, frameHeight - 10, 10, 10, Graphics.LEFT | Graphics.BOTTOM);
            drawImageRegion(g, img, endX, endY, frameWidth - 10, frameHeight - 10, 10, 10, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
}
