/*
 * Runs the applet inside a visible Frame, with its stub and context built as dynamic proxies, so
 * init reads sizes and loads images from src/main/applet. A fresh applet is set up for each test,
 * and setup waits until the canvas has a positive scale. Tests press buttons by calling their
 * listeners directly, or drive the canvas synchronously with setAbre() and mover(). Tests that
 * depend on the simulation thread poll the canvas clock through espera and reposo. tearDown sends
 * STOP to that thread before disposing the frame.
 */
package variable2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each job of the applet, run in a Frame with the host's stub, as a viewer shows it. */
public class VariableApplet2Test {
  VariableApplet2 applet;
  MiCanvas canvas;
  Frame frame=new Frame();

  @Before
  public void setUp() throws Exception {
    // Directory returned as the document base, so images resolve against the applet's resource
    // folder.
    URL base=new File("src/main/applet/").toURI().toURL();
    // The context answers only getImage, loading the URL through the default toolkit; every other
    // method yields null.
    AppletContext context=proxy(AppletContext.class,(p,m,a) ->
        m.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL)a[0]) : null);
    applet=new VariableApplet2();
    applet.setStub(proxy(AppletStub.class,(p,m,a) -> {
      switch (m.getName()) {
        // WIDTH gives "640" and any other parameter name gives "420".
        case "getParameter": return a[0].equals("WIDTH") ? "640" : "420";
        case "getDocumentBase": return base;
        case "getAppletContext": return context;
        default: return null;
      }
    }));
    frame.add(applet);
    applet.init();
    canvas=applet.canvas;
    frame.setSize(660,460);
    frame.setVisible(true);
    // Blocks until canvas.escala is positive, so later pixel-to-height conversions use a real
    // scale.
    espera(() -> canvas.escala>0);
  }

  @After
  public void tearDown() {
    // Parks the simulation thread in its wait loop so it stops calling mover() once the frame is
    // gone.
    applet.hilo.putMsg(applet.STOP);
    frame.dispose();
  }

  static <T> T proxy(Class<T> tipo,java.lang.reflect.InvocationHandler h) {
    // A proxy implementing just the one interface, routing every call to h.
    return tipo.cast(Proxy.newProxyInstance(tipo.getClassLoader(),new Class<?>[] {tipo},h));
  }

  static void espera(BooleanSupplier condicion) throws InterruptedException {
    // Polls every 10 ms for at most 1000 tries, about 10 s; the final assert makes a condition
    // that never holds fail the test.
    for (int i=0;i<1000 && !condicion.getAsBoolean();i++)
      Thread.sleep(10);
    assertTrue(condicion.getAsBoolean());
  }

  static void pulsa(Button boton) {
    // Listeners run on the test thread, not through the AWT event queue, with the label as action
    // command.
    for (ActionListener l : boton.getActionListeners())
      l.actionPerformed(new ActionEvent(boton,ActionEvent.ACTION_PERFORMED,boton.getLabel()));
  }

  /** Waits until the clock stands still for 300 ms and returns it; fails if it never does. */
  double reposo() throws InterruptedException {
    // Up to 20 checks of 300 ms, about 6 s; 300 ms spans three of the running thread's 100 ms
    // sleeps.
    for (int i=0;i<20;i++) {
      double t=canvas.t;
      Thread.sleep(300);
      if (canvas.t==t)
        return t;
    }
    throw new AssertionError("the clock does not stop");
  }

  void empieza(String diametro) throws InterruptedException {
    applet.textDiametro.setText(diametro);
    pulsa(applet.btnEmpieza);
    // Waits for more than 0.3 s of simulated time, so the thread is surely running.
    espera(() -> canvas.t>0.3);
  }

  void vacia(double diametro) {
    canvas.setAbre(diametro);
    while (!canvas.bVacio)
      canvas.mover();
  }

  /** Presses on the centre of the mark, drags it up by dy pixels and releases it there. */
  void arrastra(int dy) {
    // marcaIzq.x+8 is the horizontal centre of the 16-pixel-wide mark image.
    int y=canvas.marcaIzq.y+4;
    raton(MouseEvent.MOUSE_PRESSED,y);
    raton(MouseEvent.MOUSE_DRAGGED,y-dy);
    raton(MouseEvent.MOUSE_RELEASED,y-dy);
  }

  void raton(int id,int y) {
    canvas.dispatchEvent(new MouseEvent(canvas,id,0,0,canvas.marcaIzq.x+8,y,1,false,MouseEvent.BUTTON1));
  }

  @Test
  public void inicioMuestraElTuboLlenoYLaMarca() {
    assertEquals(16,applet.marca.getWidth(null));
    assertTrue(applet.btnInicio.isEnabled() && applet.btnEmpieza.isEnabled());
    assertFalse(applet.btnPausa.isEnabled() || applet.btnPaso.isEnabled() || applet.btnGrafica.isEnabled());
    assertEquals("12",applet.textDiametro.getText());
    assertEquals(20,canvas.h,0);
  }

  @Test
  public void empiezaVaciaElTuboYAnotaAreaYFlujo() throws Exception {
    empieza("20");
    espera(() -> canvas.bVacio);
    reposo();
    String[] linea=applet.taDatos.getText().trim().split(",");
    // Area for d=20 is π·400/4 = 314.159, printed as 314.2.
    assertEquals("314.2",linea[0]);
    double esperado=2.5*0.533*Math.sqrt(980)*Math.pow(Math.PI,1.25);
    // Accepts the recorded flow within 3% of the expected value.
    assertEquals(esperado,Double.parseDouble(linea[1]),0.03*esperado);
  }

  @Test
  public void pausaParaElRelojYContinuaLoSigue() throws Exception {
    empieza("12");
    pulsa(applet.btnPausa);
    assertEquals("Continua",applet.btnPausa.getLabel());
    double t=reposo();
    pulsa(applet.btnPausa);
    // The label toggles between "Continua" and "  Pausa  ", spaces included.
    assertEquals("  Pausa  ",applet.btnPausa.getLabel());
    espera(() -> canvas.t>t+0.2);
  }

  @Test
  public void pasoAvanzaUnDt() throws Exception {
    empieza("12");
    pulsa(applet.btnPausa);
    double t=reposo(), h=canvas.h;
    pulsa(applet.btnPaso);
    espera(() -> canvas.t>t);
    // One step advances the clock by exactly one dt and leaves the simulation paused.
    assertEquals(t+canvas.dt,reposo(),1e-9);
    assertTrue(canvas.h<h);
    assertEquals("Continua",applet.btnPausa.getLabel());
  }

  @Test
  public void inicioParaYRellena() throws Exception {
    empieza("12");
    pulsa(applet.btnInicio);
    assertEquals(0,reposo(),0);
    assertFalse(canvas.bAbre);
    assertEquals(canvas.h0,canvas.h,0);
  }

  @Test
  public void graficaParaYMuestraResultados() throws Exception {
    empieza("12");
    pulsa(applet.btnGrafica);
    assertTrue(canvas.bGrafica);
    reposo();
  }

  @Test
  public void borrarVaciaLaListaYLosPuntos() {
    vacia(12);
    pulsa(applet.btnBorrar);
    assertEquals("",applet.taDatos.getText());
    assertEquals(0,canvas.nDatos);
  }

  @Test
  public void barraDeDiametroVaDe3A20() {
    // Scroll values 0 and 90 are the two ends, mapping to 3.0 and 20.0.
    for (int valor : new int[] {0,90}) {
      applet.sbDiametro.setValue(valor);
      for (AdjustmentListener l : applet.sbDiametro.getAdjustmentListeners())
        l.adjustmentValueChanged(new AdjustmentEvent(applet.sbDiametro,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.TRACK,valor));
      assertEquals(valor==0 ? "3.0" : "20.0",applet.textDiametro.getText());
    }
  }

  @Test
  public void diametroNoNumericoVuelveAlUltimoValido() {
    FocusListener l=applet.textDiametro.getFocusListeners()[0];
    for (String texto : new String[] {"abc","8"}) {
      l.focusGained(new FocusEvent(applet.textDiametro,FocusEvent.FOCUS_GAINED));
      applet.textDiametro.setText(texto);
      l.focusLost(new FocusEvent(applet.textDiametro,FocusEvent.FOCUS_LOST));
      // "abc" reverts to the initial "12", while "8" is kept.
      assertEquals(texto.equals("8") ? "8" : "12",applet.textDiametro.getText());
    }
  }

  @Test
  public void arrastrarLaMarcaFijaLaAlturaInicial() {
    arrastra(40);
    // Dragging 40 pixels up raises h0 by 40/escala, within one pixel's worth.
    assertEquals(20+40/canvas.escala,canvas.h0,1/canvas.escala);
    arrastra(1000);
    // A 1000-pixel drag is clamped at h0 = 30.
    assertEquals(30,canvas.h0,0);
  }

  @Test
  public void unaCorridaLargaAnotaUnPuntoALos42s() {
    canvas.setAbre(3);
    while (canvas.t<45)
      canvas.mover();
    assertEquals(1,canvas.nDatos);
    // For d=3 the area is π·9/4 = 7.07, printed as 7.1.
    assertTrue(applet.taDatos.getText().startsWith("7.1,"));
  }

  @Test
  public void soloSeGuardanLos10PrimerosPuntos() {
    // Diameters 12 to 22 give eleven runs and eleven listed lines.
    for (int i=0;i<11;i++)
      vacia(12+i);
    assertEquals(11,applet.taDatos.getText().split("\n").length);
    // Slot 9 holds the tenth run (d=21), and slot 10 stays 0.
    assertEquals(Math.PI*21*21/4,canvas.x[9],1e-9);
    assertEquals(0,canvas.x[10],0);
  }
}
