/*
 * Builds an AWT applet around the canvas: the data text area with Gráfica and Borrar on the left,
 * the canvas in the centre, and the diameter field, slider and Inicio/Empieza/Pausa/Paso buttons
 * at the bottom. One Accion listener routes clicks to the handlers here, which post STOP, PASO or
 * EMPIEZA to hilo and change the canvas state. bPausa tracks whether the toggle currently means
 * pause or continue.
 */
package variable2;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class VariableApplet2 extends Applet {
  Panel Panel1=new Panel();
  TextArea taDatos=new TextArea();
  Panel Panel2=new Panel();
  Button btnGrafica=new Button();
  Panel Panel3=new Panel();
  Panel Panel4=new Panel();
  Panel Panel5=new Panel();
  Label label1=new Label();
  Button btnEmpieza=new Button();
  FlowLayout flowLayout2=new FlowLayout();
  BorderLayout borderLayout2=new BorderLayout();
  BorderLayout borderLayout3=new BorderLayout();
  Button btnPausa=new Button();
  Button btnPaso=new Button();
  Panel bevelPanel1=new Panel();
  TextField textDiametro=new TextField();
  Scrollbar sbDiametro=new Scrollbar();
  FlowLayout flowLayout1=new FlowLayout();
  BorderLayout borderLayout1=new BorderLayout();
  BorderLayout borderLayout4=new BorderLayout();
  Button btnInicio=new Button();
  MiCanvas canvas;
  Hilo hilo;
  /**
   * True while the toggle reads "  Pausa  ", so its next click stops the run.
   */
  boolean bPausa=true;
  Image marca;
  FlowLayout flowLayout3=new FlowLayout();
  Button btnBorrar=new Button();

  //mensajes que se envian al hilo
  final int STOP=0;
  final int PASO=1;
  final int EMPIEZA=2;

  /**Construir el applet*/
  public VariableApplet2() {
  }

 /**Inicializar el applet*/
  public void init() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**Inicialización del componente*/
  private void jbInit() throws Exception {
    // WIDTH and HEIGHT must be present integer parameters; otherwise the exception ends jbInit
    // here and init only prints it.
    int ancho=Integer.parseInt(getParameter("WIDTH"));
    int alto=Integer.parseInt(getParameter("HEIGHT"));
    this.setSize(new Dimension(ancho, alto));
    // The canvas and hilo must exist before the listeners and layout below refer to them.
    canvas=new MiCanvas(this);
    hilo=new Hilo(this);
    Panel1.setBackground(Color.lightGray);
    Panel1.setLayout(borderLayout2);
    taDatos.setRows(10);
    taDatos.setColumns(5);
    Panel2.setBackground(Color.gray);
    Panel2.setLayout(flowLayout3);
    btnGrafica.setLabel("Gráfica");
    Panel3.setBackground(Color.lightGray);
    Panel5.setBackground(Color.gray);
    Panel3.setLayout(borderLayout4);
    Panel5.setLayout(flowLayout2);
    Panel4.setLayout(borderLayout1);
    label1.setText("Diámetro (mm)");
    Accion accion=new Accion(this);
    btnEmpieza.addActionListener(accion);
    btnPaso.addActionListener(accion);
    btnPausa.addActionListener(accion);
    btnGrafica.addActionListener(accion);
    btnInicio.addActionListener(accion);
    btnBorrar.addActionListener(accion);
    btnEmpieza.setLabel("Empieza");
    btnPausa.setLabel("  Pausa  ");
    btnPaso.setLabel("Paso");
    bevelPanel1.setLayout(flowLayout1);
    textDiametro.setText("12");
    textDiametro.setColumns(3);
    ValidaDouble valDouble=new ValidaDouble();
    textDiametro.addFocusListener(valDouble);
    sbDiametro.setOrientation(Scrollbar.HORIZONTAL);
    // Slider value 48 maps to 12.1 mm by the formula in sbDiametro_adjustmentValueChanged, close
    // to the field's initial 12.
    sbDiametro.setValue(48);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setVgap(1);
    btnInicio.setLabel("Inicio");
    sbDiametro.addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        VariableApplet2.this.sbDiametro_adjustmentValueChanged(e);
      }
    });
    flowLayout2.setVgap(10);
    this.setLayout(borderLayout3);
    this.add(Panel1, BorderLayout.WEST);
    this.add(canvas, BorderLayout.CENTER);
    Panel1.add(taDatos, BorderLayout.CENTER);
    Panel1.add(Panel2,  BorderLayout.SOUTH);
    Panel2.add(btnGrafica, null);
    Panel2.add(btnBorrar, null);
    this.add(Panel3, BorderLayout.SOUTH);
    Panel3.add(Panel4,  BorderLayout.WEST);
    Panel4.add(bevelPanel1, BorderLayout.CENTER);
    bevelPanel1.add(label1, null);
    bevelPanel1.add(textDiametro, null);
    Panel4.add(sbDiametro, BorderLayout.SOUTH);
    Panel3.add(Panel5, BorderLayout.EAST);
    Panel5.add(btnInicio, null);
    Panel5.add(btnEmpieza, null);
    Panel5.add(btnPausa, null);
    Panel5.add(btnPaso, null);
    btnGrafica.setEnabled(false);
    taDatos.setEditable(false);
    btnPausa.setEnabled(false);
    btnPaso.setEnabled(false);
    hilo.start();
    // Blocks until the marker image has loaded, so the canvas can draw it while the orifice is
    // closed.
    MediaTracker tracker=new MediaTracker(this);
    marca=getImage(getDocumentBase(),"marcaIzq.gif");
    btnBorrar.setLabel("Borrar");
    tracker.addImage(marca,0);
    try {
      tracker.waitForID(0);
    } catch (InterruptedException e) {}
  }

  /**Información sobre el applet*/
  public String getAppletInfo() {
    return "(C) Autor Ficticio. Institución Ejemplo";
  }

  /**
   * Stops the run, allows a new start and resets the canvas to the closed tube at h0.
   */
  void btnInicio_actionPerformed(ActionEvent e) {
    hilo.putMsg(STOP);
    btnEmpieza.setEnabled(true);
    canvas.setNuevo();
  }

  /**
   * Enables the run controls, resets the toggle to pause, opens the orifice with the typed
   * diameter and starts the run. A field that is not a number makes Double.valueOf throw after the
   * buttons are enabled, so setAbre and EMPIEZA are skipped.
   */
  void btnEmpieza_actionPerformed(ActionEvent e) {
    btnPausa.setEnabled(true);
    btnPaso.setEnabled(true);
    btnGrafica.setEnabled(true);
    btnPausa.setLabel("  Pausa  ");
    bPausa=true;
    double diaOrificio=Double.valueOf(textDiametro.getText()).doubleValue();
    canvas.setAbre(diaOrificio);
    hilo.putMsg(EMPIEZA);
  }

  void btnPausa_actionPerformed(ActionEvent e) {
    if (bPausa) {
      hilo.putMsg(STOP);
      btnPausa.setLabel("Continua");
      bPausa=false;
    }
    else {
      btnPausa.setLabel("  Pausa  ");
      hilo.putMsg(EMPIEZA);
      bPausa=true;
    }
  }

  /**
   * Requests a single step and leaves the toggle on "Continua", so its next click resumes
   * continuous running.
   */
  void btnPaso_actionPerformed(ActionEvent e) {
    hilo.putMsg(PASO);
    btnPausa.setLabel("Continua");
    bPausa=false;
  }

  void btnGrafica_actionPerformed(ActionEvent e) {
    // The run is stopped before switching to the results view; the toggle then reads "Continua".
    hilo.putMsg(STOP);
    btnPausa.setLabel("Continua");
    bPausa=false;
    canvas.setGrafica();
  }

  /**
   * Empties the text area and the stored points; nothing is repainted here, so a shown results
   * plot keeps its points until the next redraw.
   */
  void btnBorrar_actionPerformed(ActionEvent e) {
    taDatos.setText("");
    canvas.setBorrar();
  }

  /**
   * Maps the slider value v linearly to a diameter with one decimal, round(30 + v*17/9)/10: 0
   * gives 3.0 and 48 gives 12.1.
   */
  void sbDiametro_adjustmentValueChanged(AdjustmentEvent e) {
    int valor=sbDiametro.getValue();
    textDiametro.setText(String.valueOf((double)Math.round(30+valor*17.0/9)/10));
  }
}//class VariableApplet2
