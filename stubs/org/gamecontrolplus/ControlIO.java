// A replacement for the Game Control Plus library: matches a game device to a configuration file
// and polls it once a frame, handing on to JInput for the devices.
package org.gamecontrolplus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import processing.core.PApplet;

public class ControlIO {

  // Device types in the order of the filter's bits: UNKNOWN is 1, MOUSE 2, ... WHEEL 1024.
  static final Controller.Type[] TYPES = {
    Controller.Type.UNKNOWN, Controller.Type.MOUSE, Controller.Type.KEYBOARD, Controller.Type.FINGERSTICK,
    Controller.Type.GAMEPAD, Controller.Type.HEADTRACKER, Controller.Type.RUDDER, Controller.Type.STICK,
    Controller.Type.TRACKBALL, Controller.Type.TRACKPAD, Controller.Type.WHEEL
  };

  private static ControlIO instance;

  private final PApplet app;
  private final List<ControlDevice> devices = new ArrayList<>();
  private int filter = -1;

  private ControlIO(PApplet app) {
    this.app = app;
    app.registerMethod("pre", this);
  }

  public static ControlIO getInstance(PApplet app) {
    if (instance == null) {
      instance = new ControlIO(app);
    }
    return instance;
  }

  public ControlIO filter(int filter) {
    this.filter = filter;
    return this;
  }

  public ControlDevice getMatchedDevice(String name) {
    Configuration config = new Configuration(app.loadStrings(name));
    for (Controller controller : ControllerEnvironment.getDefaultEnvironment().getControllers()) {
      int bit = 1 << Arrays.asList(TYPES).indexOf(controller.getType());
      ControlDevice device = new ControlDevice(controller, config);
      if ((filter & bit) != 0 && device.matches()) {
        devices.add(device);
        return device;
      }
    }
    return null;
  }

  public void pre() {
    for (ControlDevice device : devices) {
      device.controller.poll();
    }
  }
}
