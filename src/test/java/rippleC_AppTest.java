/*
 * JUnit tests that start the ripple-lens program once, find its window among the open frames, and
 * drive the shared canvas with synthetic mouse events and direct field changes. Every test uses
 * the same static app and canvas, so each one starts from whatever state earlier tests left.
 * Events go through invokeAndWait, so the fields read afterwards already show the handled event.
 * Two tests build their own canvas or window to check calculateZ and stop without touching the
 * shared ones.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class rippleC_AppTest {
  static rippleC_App app;
  static myCanvas myC;

  @BeforeClass
  public static void startTheProgram() {
    rippleC_App.main(new String[0]);
    for (Frame f : Frame.getFrames())
      if (f instanceof rippleC_App)
        app = (rippleC_App) f;
    // If no frame is a rippleC_App, app stays null, this line throws, and every test fails.
    myC = app.myC;
  }

  // 在事件執行緒上送出滑鼠事件，傳回事件後的 k
  static int send(int id, int x, int y) throws Exception {
    // A one-element array lets the lambda hand the value out, since captured locals must be
    // effectively final.
    int[] k = new int[1];
    SwingUtilities.invokeAndWait(() -> {
      // The arguments are modifiers 0, click count 1 and not a popup trigger; k is read inside the
      // same task, right after dispatch.
      myC.dispatchEvent(new MouseEvent(myC, id, System.currentTimeMillis(), 0, x, y, 1, false));
      k[0] = myC.k;
    });
    return k[0];
  }

  static void waitForFrames() throws Exception {
    // Polls every 50 ms for at most 600 rounds, about 30 seconds, until k passes div.
    for (int i = 0; i < 600 && myC.k <= myC.div; i++)
      Thread.sleep(50);
    assertTrue("all frames drawn", myC.k > myC.div);
  }

  // 邊緣 x = 0、y = 0 不折射，只比較其內
  static int[] pixels(Image img) throws Exception {
    // For a 400 by 300 image, starting at (1,1) with size 399 by 299 leaves out row 0 and column
    // 0.
    PixelGrabber pg = new PixelGrabber(img, 1, 1, 399, 299, true);
    assertTrue(pg.grabPixels(5000));
    return (int[]) pg.getPixels();
  }

  @Test
  public void startShowsPictureOneAndRipplesIt() throws Exception {
    assertEquals("漣 漪 的 透 鏡 效 果 (2024)", app.getTitle());
    assertTrue(app.isShowing());
    assertSame(app.picture[0], myC.picture);
    assertEquals(((BufferedImage) app.picture[0]).getRGB(200, 150), myC.pixXY[200][150]);
    waitForFrames();

    // White 4-pixel columns every 8 pixels, crossed by red 4-pixel rows, so almost any shift of a
    // pixel changes its color.
    BufferedImage stripes = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    Graphics g = stripes.getGraphics();
    g.setColor(Color.white);
    for (int x = 0; x < 400; x += 8)
      g.fillRect(x, 0, 4, 300);
    g.setColor(Color.red);
    for (int y = 0; y < 300; y += 8)
      g.fillRect(0, y, 400, 4);
    // The picture, its pixel table and the frames are replaced together on the event thread, so
    // drawing never mixes old and new data.
    SwingUtilities.invokeAndWait(() -> {
      myC.picture = stripes;
      myC.pixel();
      app.createFrames();
    });
    waitForFrames();

    int[] source = pixels(stripes);
    int[] first = pixels(myC.frames[0]), middle = pixels(myC.frames[myC.div / 2]);
    assertFalse("the ripple moves pixels", Arrays.equals(source, first));
    assertFalse("the frames differ", Arrays.equals(first, middle));
  }

  @Test
  public void pressOnThumbnailPicksThatPicture() throws Exception {
    for (int i = 0; i < 5; i++) {
      // Thumbnails are pressed at x = 40 + 70i, and selectP must land 30 to the left; for example,
      // i = 2 presses at 180 and expects 150.
      int k = send(MouseEvent.MOUSE_PRESSED, 40 + 70 * i, 327);
      assertSame(app.picture[i], myC.picture);
      assertEquals(((BufferedImage) app.picture[i]).getRGB(200, 150), myC.pixXY[200][150]);
      assertEquals(10 + 70 * i, myC.selectP);
      assertEquals("frames restart", 0, k);
    }
  }

  @Test
  public void pressOnShortOrLongSetsWavelength() throws Exception {
    // x = 100 picks wavelength 80 with marker 90, and x = 150 picks 110 with marker 140.
    assertEquals(0, send(MouseEvent.MOUSE_PRESSED, 100, 370));
    assertEquals(80, myC.wavelength);
    assertEquals(90, myC.selectN);
    send(MouseEvent.MOUSE_PRESSED, 150, 370);
    assertEquals(110, myC.wavelength);
    assertEquals(140, myC.selectN);
  }

  @Test
  public void pressOnStraightOrCircularSetsWaveKind() throws Exception {
    assertEquals(0, send(MouseEvent.MOUSE_PRESSED, 340, 370));
    assertFalse(myC.circular);
    assertEquals(310, myC.selectW);
    send(MouseEvent.MOUSE_PRESSED, 240, 370);
    assertTrue(myC.circular);
    assertEquals(215, myC.selectW);
    // After circular is picked, the wave center must fall inside the 400 by 300 picture.
    assertTrue(myC.waveX >= 0 && myC.waveX < 400 && myC.waveY >= 0 && myC.waveY < 300);
  }

  @Test
  public void cursorIsHandOverControlsOnly() throws Exception {
    send(MouseEvent.MOUSE_MOVED, 40, 327);
    assertEquals(Cursor.HAND_CURSOR, myC.getCursor().getType());
    send(MouseEvent.MOUSE_MOVED, 200, 150);
    assertEquals(Cursor.DEFAULT_CURSOR, myC.getCursor().getType());
    send(MouseEvent.MOUSE_MOVED, 100, 370);
    assertEquals(Cursor.HAND_CURSOR, myC.getCursor().getType());
  }

  static Object[] controlsState() {
    return new Object[] { myC.picture, myC.selectP, myC.wavelength, myC.selectN,
                          myC.circular, myC.selectW, myC.waveX, myC.waveY, myC.theta };
  }

  @Test
  public void pressOutsideControlsChangesNothing() throws Exception {
    Object[] before = controlsState();
    send(MouseEvent.MOUSE_PRESSED, 200, 150);
    // x = 75 lies between the first two thumbnail press points, 40 and 110.
    send(MouseEvent.MOUSE_PRESSED, 75, 327);
    assertArrayEquals(before, controlsState());
  }

  @Test
  public void waterHeightFollowsTheWave() throws Exception {
    // A separate canvas keeps these field changes away from the shared one.
    myCanvas c = new myCanvas(app, app.pictureS);
    c.circular = true;
    c.waveX = 100;
    c.waveY = 50;
    c.startk = 0;
    // q is a quarter of the wavelength.
    double q = c.wavelength / 4.0;
    assertEquals(100, c.calculateZ(100, 50, 0), 1e-9);
    // Offsets 0.6q and 0.8q put the point exactly q from the center, like a 3-4-5 triangle.
    assertEquals(101.5, c.calculateZ(100 + q * 0.6, 50 + q * 0.8, 0), 1e-9);
    // The same distance a quarter of div frames later is back at the base height of 100.
    assertEquals(100, c.calculateZ(100, 50 + q, c.div / 4), 1e-9);
    c.circular = false;
    c.theta = 0;
    // With theta 0 the straight wave depends only on x, so y = 0 and y = 250 give the same height.
    assertEquals(101.5, c.calculateZ(q, 0, 0), 1e-9);
    assertEquals(101.5, c.calculateZ(q, 250, 0), 1e-9);
  }

  @Test
  public void stopEndsTheAnimation() throws Exception {
    rippleC_App w = new rippleC_App();
    // The thread is taken before stop so it can still be joined afterward.
    Thread anime = w.pat.anime;
    assertTrue(anime.isAlive());
    w.stop();
    anime.join(5000);
    assertFalse(anime.isAlive());
    w.dispose();
  }
}
