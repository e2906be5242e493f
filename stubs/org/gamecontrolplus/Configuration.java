// A replacement for the Game Control Plus library: a configuration file, one control a line after
// the first: key, description, type number, BUTTON or SLIDER, input name, then three numbers,
// separated by tabs.
package org.gamecontrolplus;

import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {

  // key -> the device's input name
  final Map<String, String> inputs = new LinkedHashMap<>();

  Configuration(String[] lines) {
    for (int i = 1; i < lines.length; i++) {
      String[] fields = lines[i].split("\t");
      if (fields.length > 4) {
        inputs.put(fields[0], fields[4]);
      }
    }
  }
}
