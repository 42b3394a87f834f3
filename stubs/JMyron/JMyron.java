/*
 * Stand-in for the JMyron webcam library (a device): its camera picture is the file named by the
 * system property "camera" (default stubs/camera.jpg), read again at every update.
 */
package JMyron;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JMyron {

  int w, h;                //Kameraaufloesung
  int[] pixels;            //Letztes Kamerabild als ARGB
  BufferedImage frame;     //Letztes Kamerabild

  public void start(int w, int h) {
    this.w = w;
    this.h = h;
    pixels = new int[w * h];
    frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
  }

  //Blob-Erkennung gibt es hier nicht
  public void findGlobs(int on) {
  }

  //Bild aus der Datei lesen und auf w x h skalieren
  public void update() {
    try {
      frame.getGraphics().drawImage(ImageIO.read(new File(System.getProperty("camera", "stubs/camera.jpg"))), 0, 0, w, h, null);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    frame.getRGB(0, 0, w, h, pixels, 0, w);
  }

  public int[] cameraImage() {
    return pixels;
  }

  public void stop() {
    pixels = null;
  }
}
