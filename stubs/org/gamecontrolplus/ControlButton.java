// A replacement for the Game Control Plus library: one button of a device.
package org.gamecontrolplus;

import net.java.games.input.Component;

public class ControlButton {

  private final Component component;

  ControlButton(Component component) {
    this.component = component;
  }

  public boolean pressed() {
    return component.getPollData() != 0;
  }
}
