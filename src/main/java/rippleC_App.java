/*
 * Builds the window and loads five pictures (P1–P5.jpg) and their thumbnails (P1s–P5s.jpg) from
 * the classpath, then waits for them on a MediaTracker before creating the canvas and the
 * animation thread. Mouse presses on the canvas select a picture, a wavelength or a wave type.
 * Each choice changes fields of myCanvas and calls createFrames, which resets k so the next div
 * paints rebuild the frame cycle. Hovering over those regions shows a hand cursor. Closing the
 * window runs stop, which ends the animation loop and disposes graphics before exiting.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
class rippleC_App extends JFrame implements MouseListener, MouseMotionListener{
  myCanvas myC;
  pattern pat;
  Image[] picture = new Image[5];
  Image[] pictureS = new Image[5];
  MediaTracker mt;

  public static void main(String[] args) {
    System.setProperty("awt.useSystemAAFontSettings","on");
    System.setProperty("swing.aatext", "true");
    
    String title = "漣 漪 的 透 鏡 效 果 (2024)";
    rippleC_App x = new rippleC_App();
    x.pack();
    // If pack leaves the frame shorter than 400 px, a fixed 402×426 size is used instead.
    if (x.getSize().height<400) 
      x.setSize(402, 426);
    x.setVisible(true);
    x.setTitle(title);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the window. A 1920×1080 screen and a 402×426 window give (960−201, 540−213) = (759,
    // 327).
    Point p = new Point((int)d.getWidth()/2, (int)d.getHeight()/2);
    x.setLocation(new Point(p.x-x.getWidth()/2,p.y-x.getHeight()/2));
    x.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  public rippleC_App() {
    this.addWindowListener
      ( new WindowAdapter()
        {
          public void windowClosing(WindowEvent e) {
            stop();
            setVisible(false);
            dispose();
            System.exit(0);
          }
        }
      );
    setVisible(true);

    // Tracker IDs 0–4 are the full pictures and 5–9 the thumbnails, so waitForID(0..9) covers all
    // ten.
    mt = new MediaTracker(this);
    for (int i = 0; i < 5; i++) {
      try {
        picture[i] = ImageIO.read(getClass().getResourceAsStream("P"+(i+1)+".jpg"));
      } catch (IOException e) {}
      mt.addImage(picture[i], i);
    }

    for (int i = 0; i < 5; i++) {
      try {
        pictureS[i] = ImageIO.read(getClass().getResourceAsStream("P"+(i+1)+"s.jpg"));
      } catch (IOException e) {}
      mt.addImage(pictureS[i], i+5);
    }

    // On any load error the constructor returns here, so no canvas, thread or listeners are
    // created.
    for (int i = 0; i < 10; i++) {
      try {
        mt.waitForID(i);
      } catch (InterruptedException e) { }
      if (mt.isErrorID(i))
        return;
    }

    // The first picture is shown at start, and pixel() runs before the thread begins repainting.
    myC = new myCanvas(this, pictureS);
    myC.picture = picture[0];
    myC.pixel();
    pat = new pattern(myC);

    setLayout(new BorderLayout());
    JPanel panel = new JPanel();
    // The panel takes the canvas's 400×400 bounds so pack sizes the frame around it.
    panel.setPreferredSize(myC.getSize());
    panel.setBackground(Color.white);
    panel.add(myC);
    add(panel, BorderLayout.CENTER);

    myC.addMouseListener(this);
    myC.addMouseMotionListener(this);

    createFrames();
    pat.start();
  }

  public void createFrames() {
    // startk keeps the current phase: k = 47 with div = 20 gives startk 7. Setting k = 0 makes
    // paint build new frames. repaint only queues requests, so the frames are computed later, as
    // paint advances k. done is set true here and cleared again on the last pass.
    pat.done = true;
    myC.startk = myC.k % myC.div;
    myC.k = 0;
    for (int i = 0; i < myC.div; i++) {
      myC.repaint();
      if (i == myC.div - 1)
        pat.done = false;
    }
  }

  public void mousePressed(MouseEvent e) {
    // Thumbnail boxes are 60×45 at x = 10, 80, 150, 220, 290, matching the drawImage calls in
    // myCanvas.paint. selectP moves the yellow highlight drawn when k is 0.
    if (e.getX() > 10 && e.getX() < 70 && e.getY() > 305 && e.getY() < 350) {
      myC.picture = picture[0];
      myC.pixel();
      createFrames();
      myC.selectP = 10;

    } else if (e.getX() > 80 && e.getX() < 140 && e.getY() > 305 && e.getY() < 350) {
      myC.picture = picture[1];
      myC.pixel();
      createFrames();
      myC.selectP = 80;

    } else if (e.getX() > 150 && e.getX() < 210 && e.getY() > 305 && e.getY() < 350) {
      myC.picture = picture[2];
      myC.pixel();
      createFrames();
      myC.selectP = 150;

    } else if (e.getX() > 220 && e.getX() < 280 && e.getY() > 305 && e.getY() < 350) {
      myC.picture = picture[3];
      myC.pixel();
      createFrames();
      myC.selectP = 220;

    } else if (e.getX() > 290 && e.getX() < 350 && e.getY() > 305 && e.getY() < 350) {
      myC.picture = picture[4];
      myC.pixel();
      createFrames();
      myC.selectP = 290;

    } else if(e.getX() > 90 && e.getX() < 122 && e.getY() > 365 && e.getY() < 378) {
      // selectN must be 90 or 140 to match the highlight and red-label tests in myCanvas.paint.
      myC.wavelength = 80;
      myC.selectN = 90;
      createFrames();
      
    } else if (e.getX() > 140 && e.getX() < 170 && e.getY() > 365 && e.getY() < 378) {
      myC.wavelength = 110;
      myC.selectN = 140;
      createFrames();
    } else if(e.getX() > 205 && e.getX() < 290 && e.getY() > 365 && e.getY() < 378) {
      // circular is set before randomizeWave, because that method picks a centre or an angle
      // according to it.
      myC.circular = true;
      myC.randomizeWave();
      createFrames();
      myC.selectW = 215;  
    } else if (e.getX() > 305 && e.getX() < 385 && e.getY() > 365 && e.getY() < 378) {
      myC.circular = false;
      myC.randomizeWave();
      createFrames();
      myC.selectW = 310;
    }
  }

  public void mouseReleased(MouseEvent e) { }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }
  public void mouseClicked(MouseEvent e) { }
  public void mouseDragged(MouseEvent e) { }
  public void mouseMoved(MouseEvent e) {
    if ((e.getX() > 10 && e.getX() < 70 || e.getX() > 80 && e.getX() < 140 ||
        e.getX() > 150 && e.getX() < 210 || e.getX() > 220 && e.getX() < 280 ||
        e.getX() > 290 && e.getX() < 350) && e.getY() > 305 && e.getY() < 350)
      myC.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    else if ((e.getX() > 90 && e.getX() < 122 || e.getX() > 140 && e.getX() < 170 || 
             e.getX() > 175 && e.getX() < 193 || e.getX() > 205 && e.getX() < 290 ||
             e.getX() > 290 && e.getX() < 385) && e.getY() > 365 && e.getY() < 378)
      myC.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    else 
      myC.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void stop() {
    // Setting done ends pattern.run's loop; pat.stop only clears the thread reference.
    pat.done = true;
    pat.stop();
    Graphics g = myC.getGraphics();
    if (g != null)
      g.dispose();
    if (myC.offg != null)
      myC.offg.dispose();
    if (myC.offg1 != null)
      myC.offg1.dispose();
    myC = null;
    pat = null;
  }
}
