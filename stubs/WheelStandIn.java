// A stand-in for the wheel's controller board, which is a device and not rebuilt here. JInput loads
// it as a plug-in when started with -Djinput.plugins=WheelStandIn. It offers one gamepad whose
// components carry the input names of AmperRaceWheelCTRL. Each value is the one that a line
// "NAME VALUE" on standard input last set, such as "Button 14 1" or "X Axis -0.5"; all start at 0.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

public class WheelStandIn extends ControllerEnvironment {

  public static final Map<String, Float> values = new ConcurrentHashMap<>();

  private final Controller[] controllers;

  public WheelStandIn() {
    Component[] components = new Component[23];
    for (int i = 0; i < 19; i++) {
      components[i] = new Input("Button " + i, new Component.Identifier.Button(String.valueOf(i)));
    }
    components[19] = new Input("X Axis", Component.Identifier.Axis.X);
    components[20] = new Input("Y Axis", Component.Identifier.Axis.Y);
    components[21] = new Input("X Rotation", Component.Identifier.Axis.RX);
    components[22] = new Input("Y Rotation", Component.Identifier.Axis.RY);
    controllers = new Controller[] { new Board(components) };

    Thread reader = new Thread(() -> {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      try {
        for (String line; (line = in.readLine()) != null; ) {
          line = line.trim();
          int space = line.lastIndexOf(' ');
          try {
            values.put(line.substring(0, space), Float.parseFloat(line.substring(space + 1)));
          } catch (RuntimeException e) {
            System.out.println("type NAME VALUE, such as: Button 14 1");
          }
        }
      } catch (IOException e) {
        // standard input closed: the values stay as they are
      }
    });
    reader.setDaemon(true);
    reader.start();
  }

  public Controller[] getControllers() {
    return controllers;
  }

  public boolean isSupported() {
    return true;
  }

  static class Board extends AbstractController {
    Board(Component[] components) {
      super("Amper racing wheel (stand-in)", components, new Controller[0], new Rumbler[0]);
    }

    public Type getType() {
      return Type.GAMEPAD;
    }

    protected boolean getNextDeviceEvent(Event event) {
      return false;
    }
  }

  static class Input extends AbstractComponent {
    Input(String name, Component.Identifier id) {
      super(name, id);
    }

    public boolean isRelative() {
      return false;
    }

    protected float poll() {
      return values.getOrDefault(getName(), 0f);
    }
  }
}
