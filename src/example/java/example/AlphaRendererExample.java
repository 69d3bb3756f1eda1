/*
 * Draws a sample of every AlphaRenderer call onto one off-screen 240x320 screen image and saves
 * the result as a PNG. startDevice must run before any Image is created, because lcdui images and
 * graphics here come from the MicroEmulator device it registers; AlphaRendererTest reuses it for
 * the same reason. boxes builds the coloured test images, and main draws them all through the
 * single Graphics g of the screen. Finally the screen pixels are copied into a BufferedImage for
 * ImageIO.
 */
package example;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

import util.AlphaRenderer;

/**
 * Draws each AlphaRenderer call on a 240x320 screen image and writes it as a PNG to the path given
 * as the first argument. MicroEmulator, started headless, stands in for the phone.
 */
public class AlphaRendererExample {

    /** Starts MicroEmulator's Java SE device with no window and no input method. */
    public static void startDevice() {
        // Set before the device and display are built, so AWT classes used from here on need no
        // window system.
        System.setProperty("java.awt.headless", "true");
        J2SEDevice device = new J2SEDevice();
        // The device is registered with the factory before init so the lcdui calls that follow
        // find it.
        DeviceFactory.setDevice(device);
        device.init(new EmulatorContext() {
            // Both fields are built when this context object is created, before device.init
            // receives it.
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            // With no display component and no input method nothing is shown on screen and no keys
            // are read.
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return null; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        });
    }

    /** A mutable image with corners, edges and centre in three colours; border is the corner size. */
    static Image boxes(int width, int height, int border, int edge, int corner, int centre) {
        // Fill order gives the layout: edge colour everywhere, then the centre over the inside,
        // then the four corners on top. For boxes(40, 30, 5, ...) the centre is 30x20 at (5, 5)
        // and the corners are 5x5 at x 0 and 35, y 0 and 25. A border above half the width or
        // height gives the centre fill a negative size.
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(edge);
        g.fillRect(0, 0, width, height);
        g.setColor(centre);
        g.fillRect(border, border, width - 2 * border, height - 2 * border);
        g.setColor(corner);
        g.fillRect(0, 0, border, border);
        g.fillRect(width - border, 0, border, border);
        g.fillRect(0, height - border, border, border);
        g.fillRect(width - border, height - border, border, border);
        return image;
    }

    public static void main(String[] args) throws Exception {
        startDevice();
        Image screen = Image.createImage(240, 320);
        Graphics g = screen.getGraphics();
        g.setColor(0x404040);
        // Dark grey background so undrawn areas stand out in the PNG.
        g.fillRect(0, 0, 240, 320);

        Image sprite = boxes(40, 30, 5, 0x00C000, 0xFFFF00, 0x0060FF);
        AlphaRenderer.drawImage(g, sprite, 10, 10, 0);
        AlphaRenderer.drawImageRegion(g, sprite, 60, 10, 0, 0, 20, 15, 0);
        // With the right-bottom anchor the 20x15 bottom-right quarter ends at (130, 40), covering
        // x 110 to 129 and y 25 to 39.
        AlphaRenderer.drawImageRegion(g, sprite, 130, 40, 20, 15, 20, 15, Graphics.RIGHT | Graphics.BOTTOM);
        // Centred on (160, 25), the 20x20 region covers x 150 to 169 and y 15 to 34.
        AlphaRenderer.drawImageRegion(g, sprite, 160, 25, 10, 5, 20, 20, Graphics.HCENTER | Graphics.VCENTER);
        // The region's bottom-right corner goes on the point, so 25x30 from column 15 covers x 205
        // to 229 and y 10 to 39.
        AlphaRenderer.drawImageClipped(g, sprite, 230, 40, 15, 0, 25, 30, 0);

        // Ten-pixel corners and edges leave a 10x10 centre tile.
        Image frame = boxes(30, 30, 10, 0x00C000, 0xFF0000, 0x0060FF);
        AlphaRenderer.drawTiledFrame(g, 0, frame, 10, 60, 100, 75);
        // With no image the 100x75 box at (130, 60) is filled with the colour.
        AlphaRenderer.drawTiledFrame(g, 0xC08000, null, 130, 60, 100, 75);

        // white (opaque) corners, magenta (transparent) edges, grey centre at the faded alpha
        Image face = boxes(40, 40, 8, 0xFF00FF, 0xFFFFFF, 0x808080);
        AlphaRenderer fadeIn = new AlphaRenderer(face, 255, 51);
        boolean done;
        // The loop draws once per step, including the step that returns true; the test sees alpha
        // 204 after the fourth step of 51 and full alpha when the fifth returns true.
        do {
            done = fadeIn.stepFadeIn();
            System.out.println("stepFadeIn: " + done);
            fadeIn.drawFaded(g, Graphics.HCENTER | Graphics.VCENTER, 60, 200);
        } while (!done);

        // Step 85 gives alpha 170, then 85, then 0 on the step that returns true, where nothing is
        // drawn.
        AlphaRenderer fadeOut = new AlphaRenderer(face, 255, 85);
        do {
            done = fadeOut.stepFadeOut();
            System.out.println("stepFadeOut: " + done);
            // A 40x40 face anchored right-bottom at (200, 220) covers x 160 to 199 and y 180 to
            // 219.
            fadeOut.drawFaded(g, Graphics.RIGHT | Graphics.BOTTOM, 200, 220);
        } while (!done);

        int[] pixels = new int[240 * 320];
        screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        // TYPE_INT_RGB ignores the alpha byte of each copied pixel.
        BufferedImage png = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        png.setRGB(0, 0, 240, 320, pixels, 0, 240);
        // The output path is the first program argument; running with none throws
        // ArrayIndexOutOfBoundsException.
        ImageIO.write(png, "png", new File(args[0]));
        System.out.println("wrote " + args[0]);
    }
}
