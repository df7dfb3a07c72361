/*
 * Renders a water-ripple lens effect over a background picture, plus a control bar of thumbnails
 * and labels, on a 400×400 canvas. pixel() copies the current picture into [x][y] grids;
 * paintNewFrame warps that grid through the height field from calculateZ and stores the result in
 * frames; paint draws everything into the off-screen img and copies it out in one step. The
 * counter k is shared with the driver thread and createFrames: the first div paints after a reset
 * each build a frame, and later paints replay the stored ones. pixel() must run before the first
 * paint, since width, height and the grids come from it.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

class myCanvas extends Canvas {
  int div = 20; // 將一個波動週期分成div個frame
  /**
   * startk is a phase offset added to k in calculateZ, so a rebuilt cycle continues from the frame
   * that was showing.
   */
  int k = 0, startk; // 目前frame
  Image img, frames[] = new Image[div]; // 雙重緩衝用影像與各frame影像
  rippleC_App ripp;
  Graphics2D offg, offg1;
  Image[] pictureS = new Image[5];          //  小圖示圖像
  Image picture;  //  背景影像
  /**
   * n enters paintNewFrame as the index in Snell's law; theta is the travel direction of a
   * straight wave, in radians.
   */
  double m, n = 1.33, theta = 0;

  /**
   * pix and pixi are row-major (source and warped output); pixXY and pixiXY hold the same data
   * indexed [x][y].
   */
  int[] pix, pixi;
  int[][] pixXY, pixiXY;
  int wavelength = 110; // 波長
  int width, height;
  boolean circular = true; //圓型或直線波

  // 圖示坐標
  int selectP = 10, selectN = 140, selectW = 215;
  int waveX = 0, waveY = 0; // 圓形波中心
  
  myCanvas(rippleC_App ripp, Image[] pictureS) {
    setBounds(0,0,400,400);
    this.ripp = ripp;

    img = ripp.createImage(400, 400);
    offg = (Graphics2D)img.getGraphics();
    offg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    this.pictureS = pictureS;

    // circular starts true, so this picks a random wave centre.
    randomizeWave();
  }

  //抓取影像像素
  public void pixel() {
    // The caller waits on a MediaTracker first, so the picture is loaded and these sizes are real.
    width = picture.getWidth(this);
    height = picture.getHeight(this);
    pix = new int[width * height];
    pixi = new int[width * height];
    pixXY = new int[width][height];
    pixiXY = new int[width][height];
    PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height, pix, 0, width);
    try {
      pg.grabPixels();
    } catch (InterruptedException e) { }

    // Transposes the row-major pixels to [x][y] so lookups use screen coordinates directly.
    for (int i = 0; i < height; i++)
      for (int j = 0; j < width; j++)
        pixXY[j][i] = pix[i * width + j];
  }


  // 水面高度
  double calculateZ(double x, double y, int k) {
    double z;
    // Phase is distance/wavelength minus frame/div. With wavelength 110, a point 55 px from the
    // centre at k+startk = 0 gives sin(π) = 0. Each frame shifts the phase by 1/20, so frame 20
    // matches frame 0 and only div frames need storing.
    z = Math.sin(Math.PI * 2 * (((Math.sqrt((x-waveX)*(x-waveX)+(y-waveY)*(y-waveY)))/wavelength) - 1.0 * (k+startk) / div));

    if (!circular) {
      // Projects (x, y) onto the direction theta, giving parallel wave crests.
      z = Math.sin(Math.PI * 2 * ((x * Math.cos(theta) + y * Math.sin(theta)) / wavelength - 1.0 * (k+startk) / div));
    }
    // A height of 100 ± 1.5 is used as the depth that scales the displacement.
    return 1.5 * z + 100;
  }

  public void paintNewFrame(Graphics g) {
    double x0, x1, x2, x3, y0, y1, y2, y3, z0, z1, z2, z3, z, Nx0, Ny0, Nz0, cos2, A, B, facter;

    // 150×200 cells of 2×2 px cover the 400×300 picture area; each cell gets one surface normal.
    for (int a = 0; a < 150; a++)
      for (int b = 0; b < 200; b++) {
        // 計算區塊平面四個座標點
        x0 = 2 * b; y0 = 2 * a; z0 = calculateZ(x0, y0, k);
        x1 = 2 * (b + 1); y1 = 2 * a; z1 = calculateZ(x1, y1, k);
        x2 = 2 * b; y2 = 2 * (a + 1); z2 = calculateZ(x2, y2, k);
        x3 = 2 * (b + 1); y3 = 2 * (a + 1); z3 = calculateZ(x3, y3, k);

        // N = (p0−p3)×(p1−p2), the cross product of the cell's diagonals; with the fixed 2 px
        // spacing, Nz0 is always 8.
        Nx0 = -((z0 - z3) * (y1 - y2) - (y0 - y3) * (z1 - z2));
        Ny0 = -((x0 - x3) * (z1 - z2) - (z0 - z3) * (x1 - x2));
        Nz0 = -((y0 - y3) * (x1 - x2) - (x0 - x3) * (y1 - y2));
        // cos2 is cos² of the surface tilt. B is tan of that tilt and A is tan of the refracted
        // angle for index n, so (B−A)/(1+AB) is tan of their difference. Dividing by the
        // horizontal normal length makes −z·facter·(Nx0, Ny0) a shift of z·tan(difference) along
        // the tilt. On a flat cell facter is NaN and casts to 0.
        cos2 = (Nz0 * Nz0) / (Nx0 * Nx0 + Ny0 * Ny0 + Nz0 * Nz0);
        A = Math.sqrt((1 - cos2) / (n * n - 1 + cos2));
        B = Math.sqrt((1 - cos2) / cos2);
        facter = (B - A) / (1 + B * A) / Math.sqrt(Nx0 * Nx0 + Ny0 * Ny0);

        for (int c = 0; c < 2; c++)       //  影像像素坐標化
          for (int d = 0; d < 2; d++) {
            x1 = 2 * b + c; y1 = 2 * a + d; z = calculateZ(x1, y1, k);
            int xs, ys;
            xs = (int)(x1 + facter * (-z * Nx0));
            ys = (int)(y1 + facter * (-z * Ny0));

            // Output pixels whose source falls outside this range are not written, so they keep
            // their last value in pixiXY.
            if (xs > 0 && xs < width && ys > 0 && ys < height) {       //  只計算影像以內部分
              pixiXY[2 * b + c][2 * a + d] = pixXY[xs][ys];
            }
          }

      }

    // 影像陣列平面化
    for (int i = 0; i < height; i++)
      for (int j = 0; j < width; j++)
        pixi[i * width + j] = pixiXY[j][i];

    // Each frame gets its own image so it can be replayed once k passes div.
    frames[k] = ripp.createImage(width, height);
    Image backImg = createImage(new MemoryImageSource(width, height, pixi, 0, width));
    offg1 = (Graphics2D) frames[k].getGraphics();
    offg1.drawImage(backImg, 0, 0, width, height, this);

    // During the build, frames[0] is what appears, with a wait message from the fourth frame on.
    g.drawImage(frames[0], 0, 0, width, height, this);
    g.setFont(new Font("SansSerif", Font.PLAIN, 34));
    g.setColor(Color.white);
    if (k >= 3)
      g.drawString("請稍候...", 150, 190);
  }

  public void paintSavedFrame(Graphics g) {
    // k % div loops through the stored cycle.
    g.drawImage(frames[k % div], 0, 0, width, height, this);
  }

  public void paint(Graphics g) {
    // 前div個frame需計算產生，之後直接循環播放
    if (k < div)
      paintNewFrame(offg);
    else
      paintSavedFrame(offg);

    // White borders are drawn after the frame so they cover its edges.
    offg.setColor(Color.white);
    offg.fillRect(0, 298, 400, 5);
    offg.fillRect(0, 0, 400, 5);
    offg.fillRect(0, 0, 5, 375);
    offg.fillRect(395, 0, 5, 375);

    // On the first paint after a reset this clears the whole buffer, including the frame just
    // drawn. It then draws yellow highlights behind the selected picture, wavelength and wave
    // type, and the labels in gray, redrawing the selected ones in red.
    if (k == 0) {
      offg.setColor(Color.white);
      offg.fillRect(0, 0, getWidth(), getHeight());

      offg.setColor(Color.yellow.brighter());
      offg.fillRect(selectP - 3, 300, 66, 51);
      offg.fillRect(selectN, 364, 38, 20);
      offg.fillRect(selectW - 3, 364, 92, 20);

      offg.setFont(new Font("SansSerif", Font.PLAIN, 18));

      offg.setColor(Color.gray);
      offg.drawString("  短  ", 90, 380);
      offg.drawString("  長  ", 140, 380);
      offg.drawString("   圓   波", 215, 380);
      offg.drawString("   直   波", 310, 380); 
      
      offg.setColor(Color.red);
      offg.drawString("波     長 :", 10, 380);
      if (selectN == 90)
        offg.drawString("  短  ", 90, 380);
      else if (selectN == 140)
        offg.drawString("  長  ", 140, 380);
      if (selectW == 215)
        offg.drawString("   圓   波", 215, 380);
      else if (selectW == 310)
        offg.drawString("   直   波", 310, 380); 
    }

    // Thumbnail positions match the click regions in rippleC_App.mousePressed.
    offg.drawImage(pictureS[0], 10, 305, this);
    offg.drawImage(pictureS[1], 80, 305, this);
    offg.drawImage(pictureS[2], 150, 305, this);
    offg.drawImage(pictureS[3], 220, 305, this);
    offg.drawImage(pictureS[4], 290, 305, this);

    g.drawImage(img, 0, 0, this);
    // Once k reaches div, paint switches to replay, and pattern.run lengthens its sleep.
    k++;
  }

  public void randomizeWave() {
    // waveX falls in [0, 400) and waveY in [0, 300). In straight mode only x1 is used, as an
    // angle.
    double x1 = Math.random(), y1 = Math.random();
    if (circular) {
      waveX = (int)(x1 * 400);
      waveY =(int)(y1 * 300);
    } else
      theta = 2 * Math.PI * x1;
  }

  /**
   * Skips the default background clear so each paint replaces the screen in a single image copy.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
