// A replacement for the Game Control Plus library: one axis of a device, -1 to 1 as JInput gives it.
package org.gamecontrolplus;

import net.java.games.input.Component;

public class ControlSlider {

  private final Component component;

  ControlSlider(Component component) {
    this.component = component;
  }

  public float getValue() {
    return component.getPollData();
  }
}
