/**
 * Repaints the canvas in a loop on its own thread until done is set. It sleeps about 10 ms while
 * frames are built, then wavelength×0.625 ms: 68 ms at 110, 50 ms at 80. stop() only drops the
 * thread reference.
 */
class pattern implements Runnable{
  Thread anime;
  myCanvas c;
  boolean done = false;
  long step;

  pattern(myCanvas c) {
    this.c = c;
  }

  public void start() {
    if (anime == null) {
      anime = new Thread(this);
      anime.start();
    }
  }

  public void stop() {
    anime = null;
  }

  public void run() {
    while (!done) {
      long time = System.currentTimeMillis();
      c.repaint();

      try {
        long tt;

        //若沒畫完新影像就繼續前進下一frame
        if (c.k > c.div)
          tt = (long)(time + c.wavelength * 0.625);
        else
          tt = time + 10;

        Thread.sleep(Math.max(0, tt - System.currentTimeMillis()));

      }
      catch ( InterruptedException e) { }
    }
  }
}
