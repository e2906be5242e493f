import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

// Runs the sketch against the board's stand-in. "Button N" is key B(N+1) in AmperRaceWheelCTRL.
public class AmperRacingWheelCalTest {

  static AmperRacingWheelCal sketch;

  @BeforeClass
  public static void start() throws InterruptedException {
    // the stand-in reads standard input, which surefire's fork keeps for itself
    System.setIn(new ByteArrayInputStream(new byte[0]));
    System.setProperty("jinput.plugins", "WheelStandIn");
    System.setProperty("jinput.useDefaultPlugin", "false");
    sketch = new AmperRacingWheelCal();
    PApplet.runSketch(new String[] { "AmperRacingWheelCal" }, sketch);
    // Two whole frames so that setup has run and gpad is assigned before any test reads it.
    frames(2);
  }

  @Before
  public void cleanState() throws InterruptedException {
    // let go first: button 15 with 14 and 16 still held enters clutch mode again
    for (int i = 0; i < 19; i++) {
      press(0, i);
    }
    frames(1);
    press(1, 15);
    frames(1);
    press(0, 15);
    frames(1);
  }

  static void press(float value, int... buttons) {
    for (int b : buttons) {
      WheelStandIn.values.put("Button " + b, value);
    }
  }

  // waits until n whole frames have been drawn since the call
  static void frames(int n) throws InterruptedException {
    // The extra frame skips the one in progress at the call: with frameCount 10 and n 1, the loop
    // waits for 12.
    int end = sketch.frameCount + n + 1;
    // Five seconds plus 100 ms per frame, so frames(90) may take up to 14 seconds before it fails.
    long deadline = System.currentTimeMillis() + 5000 + 100L * n;
    while (sketch.frameCount < end) {
      assertTrue("the sketch stopped drawing", System.currentTimeMillis() < deadline);
      Thread.sleep(5);
    }
  }

  // waits up to n frames for ok to hold
  static void within(int n, String what, BooleanSupplier ok) throws InterruptedException {
    // The condition is tested before waiting, so a state that already holds costs no frames.
    for (int i = 0; i < n && !ok.getAsBoolean(); i++) {
      frames(1);
    }
    assertTrue(what, ok.getAsBoolean());
  }

  @Test
  public void findsTheConfiguredBoard() {
    assertNotNull(sketch.gpad);
  }

  @Test
  public void showsTheClutchesAveragedOverFourReadings() throws InterruptedException {
    WheelStandIn.values.put("X Axis", -0.5f);
    WheelStandIn.values.put("Y Axis", 0.1f);
    frames(4);
    within(4, "clutches 38.6 and 84.8", () -> sketch.adc_vx == 38.6f && sketch.adc_vy == 84.8f);
  }

  @Test
  public void colorsTheWindowForAPressedButton() throws InterruptedException {
    press(1, 17);
    within(4, "cyan", () -> sketch.g.backgroundColor == 0xFF00FFFF);
  }

  @Test
  public void entersClutchModeAfterHoldingButtons14And16() throws InterruptedException {
    press(1, 14, 16);
    frames(5);
    assertTrue(sketch.counter < 100);
    press(0, 16);
    // Letting go of either held button puts the countdown back at 100.
    within(2, "countdown restarts on letting go", () -> sketch.counter == 100);
    press(1, 16);
    // Per these asserts, clutch mode needs more than 90 frames of holding but no more than about
    // 110.
    frames(90);
    assertFalse(sketch.clutch);
    within(20, "clutch mode", () -> sketch.clutch && sketch.progmode);
    press(1, 6);
    within(2, "button 6 sets dbl", () -> sketch.dbl);
    press(0, 6);
    press(1, 7);
    within(2, "button 7 clears dbl", () -> !sketch.dbl);
  }

  @Test
  public void entersThresholdModeFromClutchMode() throws InterruptedException {
    press(1, 14, 16);
    within(120, "clutch mode", () -> sketch.clutch);
    press(0, 14, 16);
    press(1, 1, 2);
    within(2, "threshold mode", () -> sketch.thresholdmode);
  }

  @Test
  public void entersSequenceModeAndBlocksClutchMode() throws InterruptedException {
    press(1, 17, 18);
    within(120, "sequence mode", () -> sketch.seq && sketch.progmode);
    press(1, 14, 16);
    frames(3);
    // In sequence mode holding 14 and 16 leaves the countdown untouched.
    assertEquals(100, sketch.counter);
    assertFalse(sketch.clutch);
  }

  @Test
  public void button15LeavesEveryMode() throws InterruptedException {
    press(1, 17, 18);
    within(120, "sequence mode", () -> sketch.seq);
    press(0, 17, 18);
    press(1, 15);
    within(2, "every mode left", () -> !sketch.seq && !sketch.progmode && !sketch.clutch && !sketch.thresholdmode);
    press(0, 15);
    frames(1);
    assertEquals(100, sketch.counter);
    assertEquals(100, sketch.counter2);
  }
}
