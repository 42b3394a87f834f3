import JMyron.JMyron;

import hypermedia.video.OpenCV;

import java.awt.Rectangle;

import processing.core.PApplet;
import processing.core.PImage;

/*
 * Halloweenspiegel 
 *  
 * Simple Webcam FeatureDetection
 */


public class Halloweenspiegel extends PApplet {
  
  /* Darstellung */
  
  boolean fullscreen = true;
  
  int winx=800, winy=600;  //Displaygroesse. Wird auf vollbild gesetzt falls fullscreen==true
  int vidx=320, vidy=240;  //Kameraaufloesung
  /**
   * Multiply before dividing so integer division keeps precision; 800*520/1024 gives 406.
   */
  int imgx=winx* 520/1024; //Breite des Kamerabildes
  int imgy=winy* 390/768;  //Hoehe des Kamerabildes
  int xoff=(winx-imgx)/2;  //Horizontaler Versatz des Kamerabildes
  int yoff=(winy-imgy)/2;  //Vertikaler Versatz des Kamerabildes
  
  /* Klassen */
  
  OpenCV opencv;           //Klasse zum analysieren des Bildes
  JMyron cam;              //Klasse zum auslesen der Kamera
  
  /* Bilder */
  
  PImage img;              //Bild aus der Kamera
  PImage rahmen;           //Rahmen-Bild
  /**
   * The size 9 must match the modulo in draw, which shows a new mask every 5 seconds.
   */
  PImage[] halloweenmaske=new PImage[9]; //Maskenbilder
  
  
  public void setup() {
    
    //Anti-Aliasing
    smooth();
    
    //Mauscursor ausblenden
    noCursor();
    
    //Bildwiederholrate
    frameRate(40);
    
    //Bildschirmgroesse auf fullscreen setzen
    if (fullscreen) {
      // The field initializers used 800x600, so all derived sizes are recomputed here before
      // size() is called.
      winx=screen.width;
      winy=screen.height;
      imgx=winx* 520/1024;
      imgy=winy* 390/768;
      xoff=(winx-imgx)/2;
      yoff=(winy-imgy)/2;  
    }  
    //Java2D-Renderer verwenden
    size(winx,winy, JAVA2D);
    
    //Lade Bilder - nicht pruefen ob Bilder existieren
    rahmen=loadImage("rahmen.png");
    halloweenmaske[0]=loadImage("maske0.png");
    halloweenmaske[1]=loadImage("maske1.png");
    halloweenmaske[2]=loadImage("maske2.png");
    halloweenmaske[3]=loadImage("maske3.png");
    halloweenmaske[4]=loadImage("maske4.png");
    halloweenmaske[5]=loadImage("maske5.png");
    halloweenmaske[6]=loadImage("maske6.png");
    halloweenmaske[7]=loadImage("maske7.png");
    halloweenmaske[8]=loadImage("maske8.png");
    
    
    //Kamera beginnen
    cam=new JMyron();
    cam.start(vidx,vidy);
    cam.findGlobs(0);
    
    //Bild aus Cam vorbereiten
    img = createImage(vidx, vidy, ARGB);
    
    //OpenCV Initialisieren
    opencv=new OpenCV(this);
    opencv.allocate(vidx, vidy);
    
    //Feature-Datei einlesen
    opencv.cascade("haarcascade_frontalface_alt.xml");
    
  }

  public void stop() {
    cam.stop();
    opencv.stop();
    super.stop();
  }
  
  public void draw() {
    //Bild einlesen
    cam.update(); 
    img.updatePixels();
    arraycopy(cam.cameraImage(),img.pixels);
    opencv.copy(img);
    // Face rectangles are in camera pixels (320x240), so they are scaled by imgx/vidx and
    // imgy/vidy and shifted by the offset before drawing; faces under 40x40 camera pixels are
    // ignored.
    Rectangle[] faces=opencv.detect(1.2f, 2, 1, 40, 40);  
    
    //Zeichnen
    
    //Hintergrund
    background(255); 
    
    //Bild aus Kamera
    image(img, xoff, yoff,imgx,imgy);
 
    //Features haben eigenes Koordinatensystem:
    
    //Pixelverlauf nicht ausfuellen
    noFill();
    stroke(255,0,0);
    
    //Gegebenen Masken in Abhaengigkeit der Features zeichnen
    int w,h,x,y;
    for( int i=0; i<faces.length; i++ ) {
      // Widen the face box by 2/5 of its size on each side so the mask covers hair and chin; a
      // 100-pixel-wide face gives x shifted left by 40 and w of 180.
      x=faces[i].x-faces[i].width*2/5;
      y=faces[i].y-faces[i].height*2/5;
      w=faces[i].width*9/5;
      h=faces[i].height*9/5;
      //Maskenbild in Abhaengigkeit der gegeben Zeit
      image(halloweenmaske[millis()/5000%9],x*imgx/vidx+xoff,y*imgy/vidy+yoff,w*imgx/vidx,h*imgy/vidy);
    }
    
    //Rahmen
    image(rahmen, 0, 0,winx,winy);   
    
  }
  
  /* Programm als 'ganzer' Applet starten */
  static public void main( String [] args) {
    PApplet.main( new String [] { "--present", "--bgcolor=#666666", "--hide-stop", "Halloweenspiegel" } );
  }
  
}
