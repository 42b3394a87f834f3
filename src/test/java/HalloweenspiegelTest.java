/*
 * Runs the Halloweenspiegel sketch in a separate JVM, passing a generated camera picture through
 * the "camera" system property. It then checks single screen pixels read by Robot against the
 * first pixel of PNG resources under /data. Each test calls start first, and end destroys the
 * process afterwards.
 */
import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

/* Startet die Skizze wie ihr main in eigener JVM und liest den Bildschirm (1024x768) */
public class HalloweenspiegelTest {

  Process sketch;
  Robot robot;

  //Kamerabild: camera.jpg auf w x h, schwarz drumherum
  void start(int w, int h) throws Exception {
    // The camera canvas is always 320x240; the picture fills only the top-left w x h, so start(0,
    // 0) gives an all-black camera.
    BufferedImage camera = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
    camera.getGraphics().drawImage(ImageIO.read(new File("stubs/camera.jpg")), 0, 0, w, h, null);
    File file = File.createTempFile("camera", ".png");
    ImageIO.write(camera, "png", file);
    sketch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dcamera=" + file,
        "-cp", System.getProperty("java.class.path"), "Halloweenspiegel").inheritIO().start();
    robot = new Robot();
    // Polls at most 100 times every 200 ms (about 20 s) until the frame colour appears at the
    // corner, then waits one second more.
    for (int i = 0; i < 100 && at(0, 0) != picture("rahmen"); i++) Thread.sleep(200);
    Thread.sleep(1000);
  }

  int at(int x, int y) {
    return robot.getPixelColor(x, y).getRGB();
  }

  int picture(String name) throws Exception {
    return ImageIO.read(getClass().getResource("/data/" + name + ".png")).getRGB(0, 0);
  }

  @After
  public void end() {
    sketch.destroy();
  }

  @Test
  public void startFillsTheScreenUnderTheFrame() throws Exception {
    start(320, 240);
    assertEquals(picture("rahmen"), at(1023, 767));
  }

  @Test
  public void mirrorIsScaledAndCentredOnWhite() throws Exception {
    start(0, 0);
    assertEquals(0xFF000000, at(255, 192));
    assertEquals(0xFF000000, at(768, 575)); //ohne Gesicht keine Maske
    assertEquals(0xFFFFFFFF, at(248, 192));
    assertEquals(0xFFFFFFFF, at(775, 575));
  }

  @Test
  public void faceGetsWidenedMaskChangingEvery5Seconds() throws Exception {
    start(320, 240);
    int i = 0;
    while (i < 9 && at(478, 304) != picture("maske" + i)) i++;
    assertEquals(picture("maske" + i), at(392, 218));
    assertNotEquals(picture("maske" + i), at(374, 304));
    // Waits up to 6 s for the mask to change, then 4 s more, and expects the next index, wrapping
    // from 8 to 0.
    for (int t = 0; t < 60 && at(478, 304) == picture("maske" + i); t++) Thread.sleep(100);
    Thread.sleep(4000);
    assertEquals(picture("maske" + (i + 1) % 9), at(478, 304));
  }

  @Test
  public void faceUnder40PixelsGetsNoMask() throws Exception {
    start(160, 120);
    for (int i = 0; i < 9; i++) assertNotEquals(picture("maske" + i), at(367, 246));
  }

  @Test
  public void escapeStopsTheSketch() throws Exception {
    start(320, 240);
    robot.keyPress(KeyEvent.VK_ESCAPE);
    robot.keyRelease(KeyEvent.VK_ESCAPE);
    // waitFor returns false if the process is still alive after 10 seconds.
    assertTrue(sketch.waitFor(10, TimeUnit.SECONDS));
  }
}
