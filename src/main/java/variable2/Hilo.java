package variable2;

/**
 * Hilo que mueve la simulación: espera mientras el mensaje es STOP, llama a mover() cada dt en
 * EMPIEZA y una sola vez en PASO.
 */
class Hilo extends Thread {
  VariableApplet2 applet;
  int msg;

  public Hilo(VariableApplet2 applet) {
    this.applet=applet;
    msg=applet.STOP;
  }

  /**
   * Guarda el último mensaje y despierta al hilo; vuelve en seguida, también desde mover().
   */
  synchronized void putMsg(int msg) {
    this.msg=msg;
    notify();
  }

  public void run() {
    int m;
    try {
      while (true) {
        synchronized(this) {
          while (msg==applet.STOP)
            wait();
          // Copied under the lock, so a message arriving later affects only the next pass.
          m=msg;
          //un paso y se para
          if (m==applet.PASO)
            msg=applet.STOP;
        }
        // Called outside the lock, so putMsg never waits for a step to finish.
        applet.canvas.mover();
        //dt=0.1 s de simulación por cada 100 ms
        if (m==applet.EMPIEZA)
          sleep(100);
      }
    } catch (InterruptedException e) {}
  }
}//Hilo
