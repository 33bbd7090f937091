/*
 * Scans every .java file under src/main/java for string literals passed to Messages.getString and
 * Mnemonic.getInt, then checks each key against the locale loaded from the settings: a text must
 * not come back as the key wrapped in exclamation marks, and a mnemonic must not be 0. The minimum
 * counts make the test fail when the scan finds nothing, as when it runs from another working
 * directory, since the path is relative.
 */
package org.solvitec.flextat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.solvitec.flextat.main.FXAppSettings;

/** Every text and mnemonic key the code asks for is found in the locale of config.xml. */
public class MessagesTest {

  private static List<String> keys(String call) throws Exception {
    // Group 1 is a quoted literal right after the call and its parenthesis:
    // Messages.getString("FXManageUsers.26") yields FXManageUsers.26; keys built from variables or
    // concatenation are not matched, and duplicates are kept.
    Pattern p = Pattern.compile(call + "\\s*\\(\\s*\"([^\"]+)\"");
    List<String> keys = new ArrayList<String>();
    try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
      for (Path f : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
        // Each file is read whole as UTF-8 and every match in it is collected.
        Matcher m = p.matcher(new String(Files.readAllBytes(f), "UTF-8"));
        while (m.find()) keys.add(m.group(1));
      }
    }
    return keys;
  }

  @Test
  public void everyKeyIsFound() throws Exception {
    FXAppSettings.getReference().initLocalization();
    List<String> texts = keys("Messages\\s*\\.\\s*getString");
    // More than 150 text keys must be found.
    assertTrue(texts.size() > 150);
    for (String key : texts)
      assertNotEquals(key, "!" + key + "!", Messages.getString(key));
    List<String> mnemonics = keys("Mnemonic\\s*\\.\\s*getInt");
    assertTrue(mnemonics.size() >= 6);
    for (String key : mnemonics)
      assertNotEquals(key, 0, Mnemonic.getInt(key));
  }
}
