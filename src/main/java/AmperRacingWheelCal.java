/*
 * Polls a game controller matched through Game Control Plus and shows its state in a small
 * resizable window, with pressed buttons changing the background colour. Holding certain button
 * pairs counts down frames and then switches into clutch or sequence programming screens. Each
 * frame also scales four analog sliders against fixed ranges, stores them in ring buffers and
 * prints the averaged left and right clutch values. setup must find the device before draw reads
 * it, and progmode, clutch, seq and thresholdmode stay set across frames until B16 clears them.
 */
import java.awt.Dimension;

import javax.swing.JFrame;

import org.gamecontrolplus.Configuration;
import org.gamecontrolplus.ControlDevice;
import org.gamecontrolplus.ControlIO;

import processing.awt.PSurfaceAWT;
import processing.core.PApplet;

public class AmperRacingWheelCal extends PApplet {

  ControlIO control;
  Configuration config;
  ControlDevice gpad;

  static final int minWidth = 200;
  static final int minHeight = 140;

  /**
   * Each buffer holds 64 entries, but only the first n slots are written and averaged, because
   * ringcnt is reduced modulo n every frame.
   */
  int[] adc_x = new int[64];
  int[] adc_y = new int[64];
  int[] adc_rx = new int[64];
  int[] adc_ry = new int[64];
  float adc_vx = 0.0f;
  float adc_vy;
  float adc_vrx;
  float adc_vry;

  /**
   * These start outside any scaled reading so the first min and max replace them, but draw
   * overwrites all eight with fixed ranges before they are used.
   */
  float adc_minx = 4000;
  float adc_miny = 4000;
  float adc_minrx = 4000;
  float adc_minry = 4000;
  float adc_maxx = -4000;
  float adc_maxy = -4000;
  float adc_maxrx = -4000;
  float adc_maxry = -4000;

  int ringcnt = 0;
  int n = 4;
  /**
   * Frame countdowns for the two hold gestures. Each stays at 100 while its pair is not held, and
   * a mode is entered once it drops below 4, about 97 frames (roughly 5 s at 20 fps).
   */
  int counter = 100;
  int counter2 = 100;

  boolean progmode = false;
  boolean thresholdmode = false;
  boolean dbl = false;
  boolean seq = false;
  boolean clutch = false;


  public void settings() {
    size(220, 140);
  }

  public void setup() {
    // The frame rate sets how long the hold countdowns take.
    frameRate(20);
    surface.setResizable(true);
    surface.setLocation(10, 10);
    // This cast only works with the default Java2D renderer. It is needed because the minimum
    // window size is set on the underlying JFrame.
    PSurfaceAWT.SmoothCanvas sc = (PSurfaceAWT.SmoothCanvas) getSurface().getNative();
    JFrame jf = (JFrame) sc.getFrame();
    jf.setMinimumSize(new Dimension(minWidth, minHeight));
    surface.setTitle("AmperRacingWheel Clutch");

    control = ControlIO.getInstance(this);
    // find a gamepad device that matches the configuration file
    gpad = control.filter(16).getMatchedDevice("AmperRaceWheelCTRL");

    // draw reads gpad every frame without a null check, so the program exits here if no device
    // matched.
    if (gpad == null) {
      println("No suitable device configured");
      System.exit(-1); // End the program NOW!
    }
  }

  public void draw() {
    boolean btn2;
    boolean btn3;
    boolean btn4;
    boolean btn5;
    boolean btn6;

    boolean btn7 = false;
    boolean btn8 = false;

    boolean btn16 = false;
    boolean btn15 = false;
    boolean btn17 = false;
    boolean btn18 = false;
    boolean btn19 = false;
  
    
    // Keeps the ring index in 0..n-1 after the increment at the end of the previous frame.
    ringcnt %= n;
    background(127, 127, 127);
    textSize(14);

    btn2 = gpad.getButton("B2").pressed();
    btn3 = gpad.getButton("B3").pressed();
    btn4 = gpad.getButton("B4").pressed();
    btn5 = gpad.getButton("B5").pressed();
    btn6 = gpad.getButton("B6").pressed();

    btn7 = gpad.getButton("B7").pressed();
    btn8 = gpad.getButton("B8").pressed();

    btn16 = gpad.getButton("B16").pressed();

    btn15 = gpad.getButton("B15").pressed();

    btn17 = gpad.getButton("B17").pressed();
    btn18 = gpad.getButton("B18").pressed();
    btn19 = gpad.getButton("B19").pressed();

    // The background calls run in order, so the last matching one wins, and the mode screens below
    // paint over them again.
    if (btn7) {
      background(255, 127, 127);
      dbl = true;
    }

    if (btn15) {
      background(255, 0, 0);
    }

    if (btn16) {
      background(0, 255, 127);
      counter = 0;
      progmode = false;
      thresholdmode = false;
      seq = false;
      counter2 = 0;
      clutch = false;
    }

    if (btn17) {
      background(0, 0, 255);
    }

    if (btn18) {
      background(0, 255, 255);
    }

    if (btn19) {
      background(255, 255, 0);
    }


    // The !seq guard stops clutch mode from starting while sequence mode is on. Clamping the
    // counter at 4 keeps it below the threshold while the pair stays held. Example: at 100 the
    // prompt shows 1 + 100/17 = 6 seconds, and at 16 it shows 1.
    if ((btn17 && btn15) && !seq) {
      counter--;
      background(255, 0, 255);
      textSize(12);
      text("hold Button 14 & 16 for "  + (1 + counter / 17) + "sec to", 10, height - 40);
      text ("enter Clutch programming mode", 10, height - 28);

      if (counter < 4) {
        counter = 4;
        progmode = true;
        clutch = true;
      }
    } else {
      counter = 100;
    }

    if ((btn18 && btn19) && !clutch) {
      counter2--;
      background(255, 0, 255);
      textSize(12);
      text("hold Button 17 & 18 for "  + (1 + counter2 / 17) + "sec to", 10, height - 40);
      text ("enter Sequence programming mode", 10, height - 28);

      if (counter2 < 4) {
        counter2 = 4;
        progmode = true;
        seq = true;
      }
    } else {
      counter2 = 100;
    }

    textSize(12);


    if (progmode && clutch && !seq) {
      background(255, 127, 127);
      // Once B2 and B3 are pressed together, threshold mode stays on until B16 resets it.
      if (btn2 && btn3) {
        thresholdmode = true;
      }


      if (!thresholdmode) {
        background(255, 50, 255);
        text ("Clutch Programming Mode" , 20, 12);
        text ("Exit with Button 16", 50, 24);

        if (btn7) {
          dbl = true;
        }
        if (btn8) {
          dbl = false;
        }
      } else {
        text ("Threshold Programming Mode" , 40, 12);
      }
    }

    if (progmode && seq && !clutch) {
      background(100, 100, 100);
      text ("Sequence Programming Mode" , 20, 12);
      text ("Exit with Button 16", 50, 24);

      text ("1. select Button to program", 20, height - 53);
      text ("2. press Buttons for sequence", 20, height - 42);
      text ("3. press initial Button to complete", 20, height - 31);
      text ("4. repeat with 1. or exit", 20, height - 20);

    }



    adc_minx = min(adc_minx, 4095*gpad.getSlider("ADC_X").getValue());
    adc_maxx = max(adc_maxx, 4095*gpad.getSlider("ADC_X").getValue());

    adc_minrx = min(adc_minrx, 4000*gpad.getSlider("ADC_RX").getValue());
    adc_maxrx = max(adc_maxrx, 4000*gpad.getSlider("ADC_RX").getValue());

    adc_miny = min(adc_miny, 4095*gpad.getSlider("ADC_Y").getValue());
    adc_maxy = max(adc_maxy, 4095*gpad.getSlider("ADC_Y").getValue());

    adc_minry = min(adc_minry, 4000*gpad.getSlider("ADC_RY").getValue());
    adc_maxry = max(adc_maxry, 4000*gpad.getSlider("ADC_RY").getValue());

    // fixed calibration ranges override the tracked extremes
    adc_minx = -4095;
    adc_maxx = 1215;

    adc_miny = -4095;
    adc_maxy = 1215;

    adc_minrx = -4095;
    adc_maxrx = 3114;

    adc_minry = -4095;
    adc_maxry = 3114;

    // map scales linearly without clamping. Example: a scaled X reading of -1440 with range
    // -4095..1215 gives 2655/5310 = 0.5, so 500.005 rounds to 500.
    adc_x[ringcnt] = round(map(4095*gpad.getSlider("ADC_X").getValue(), adc_minx, adc_maxx, 0, 1000.01f));
    adc_y[ringcnt] = round(map(4095*gpad.getSlider("ADC_Y").getValue(), adc_miny, adc_maxy, 0, 1000.01f));
    adc_rx[ringcnt] = round(map(4095*gpad.getSlider("ADC_RX").getValue(), adc_minrx, adc_maxrx, 0, 1000.01f));
    adc_ry[ringcnt] = round(map(4095*gpad.getSlider("ADC_RY").getValue(), adc_minry, adc_maxry, 0, 1000.01f));

    adc_vx = 0; 
    adc_vy = 0; 
    adc_vrx = 0; 
    adc_vry = 0;

    // average over the last n samples
    for (int i=0;i<n;i++) {
      adc_vx += adc_x[i];
      adc_vy += adc_y[i];
      adc_vrx += adc_rx[i];
      adc_vry += adc_ry[i];
    }

    // Divides the mean by ten and keeps two decimals. Example: samples 500, 500, 500, 503 sum to
    // 2003, and 10*2003/4 = 5007.5 rounds to 5008, giving 50.08.
    adc_vx = round(10*adc_vx/n)/100.0f;
    adc_vy = round(10*adc_vy/n)/100.0f;
    adc_vrx = round(10*adc_vrx/n)/100.0f;
    adc_vry = round(10*adc_vry/n)/100.0f;

    // Only X and Y are rounded again to one decimal, so 50.08 becomes 50.1. The RX and RY averages
    // are not displayed.
    adc_vx = round(10.0f*adc_vx)/10.0f;
    adc_vy = round(10.0f*adc_vy)/10.0f;

    textAlign(LEFT);
    text("Left Clutch", 10, 50);    
    text("Right Clutch", 120, 50);    

    textAlign(RIGHT);

    // The left value is shown only when both averages are between -1 and 4001. The right value is
    // always shown.
    if (adc_vx < 4001 &&   adc_vy < 4001 && 
      adc_vx > -1 &&   adc_vy > -1) {
      text((adc_vx) + " ", 70, 70);
    }
    text((adc_vy) + " ", 180, 70);

    textSize(10);
    textAlign(LEFT);
    text ("powered by GameController+", 10, height-10);

    ringcnt++;
  }

  static public void main(String[] passedArgs) {
    // Passes the sketch class name to PApplet.main and appends any command-line arguments after
    // it.
    String[] appletArgs = new String[] { "AmperRacingWheelCal" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
