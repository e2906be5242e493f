// A replacement for the Game Control Plus library: a JInput controller seen through a configuration.
package org.gamecontrolplus;

import net.java.games.input.Component;
import net.java.games.input.Controller;

public class ControlDevice {

  final Controller controller;
  private final Configuration config;

  ControlDevice(Controller controller, Configuration config) {
    this.controller = controller;
    this.config = config;
  }

  // true when the controller has a component for every input that the configuration names
  boolean matches() {
    for (String key : config.inputs.keySet()) {
      if (component(key) == null) {
        return false;
      }
    }
    return true;
  }

  private Component component(String key) {
    for (Component c : controller.getComponents()) {
      if (c.getName().equals(config.inputs.get(key))) {
        return c;
      }
    }
    return null;
  }

  public ControlButton getButton(String key) {
    return new ControlButton(component(key));
  }

  public ControlSlider getSlider(String key) {
    return new ControlSlider(component(key));
  }
}
