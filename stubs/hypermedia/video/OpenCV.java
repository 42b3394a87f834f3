/*
 * Replacement for the OpenCV library for Processing: hands the work on to OpenCV's own Java
 * bindings (Debian's libopencv-java).
 */
package hypermedia.video;

import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.opencv.core.*;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import processing.core.PApplet;
import processing.core.PImage;

public class OpenCV {

  static {
    System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
  }

  Mat buffer;                    //Graustufenbild
  Mat colour;                    //Farbbild als BGRA
  ByteBuffer bytes;              //Bildpunkte fuer colour
  CascadeClassifier classifier;  //Haar-Kaskade

  public OpenCV(PApplet parent) {
  }

  public void allocate(int w, int h) {
    buffer = new Mat(h, w, CvType.CV_8UC1);
    colour = new Mat(h, w, CvType.CV_8UC4);
    bytes = ByteBuffer.allocate(w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
  }

  //Ein blosser Dateiname liegt im Ordner von opencv-data
  public void cascade(String name) {
    if (name.indexOf('/') < 0) {
      name = "/usr/share/opencv4/haarcascades/" + name;
    }
    classifier = new CascadeClassifier(name);
  }

  //Bild als Graustufen in den Puffer kopieren
  public void copy(PImage img) {
    bytes.asIntBuffer().put(img.pixels);
    colour.put(0, 0, bytes.array());
    Imgproc.cvtColor(colour, buffer, Imgproc.COLOR_BGRA2GRAY);
  }

  //Gesichter ab minWidth x minHeight, in Bildpunkten des Puffers
  public Rectangle[] detect(float scale, int minNeighbors, int flags, int minWidth, int minHeight) {
    MatOfRect found = new MatOfRect();
    classifier.detectMultiScale(buffer, found, scale, minNeighbors, flags, new Size(minWidth, minHeight), new Size());
    Rect[] rects = found.toArray();
    Rectangle[] faces = new Rectangle[rects.length];
    for (int i = 0; i < rects.length; i++) {
      faces[i] = new Rectangle(rects[i].x, rects[i].y, rects[i].width, rects[i].height);
    }
    return faces;
  }

  //Puffer freigeben
  public void stop() {
    buffer.release();
    colour.release();
  }
}
