/*
 * Holds application-wide settings in one instance created when the class is first used. The
 * constructor sets the data and reports directories under the working directory, creates a
 * Repository and parses config.xml from the working directory. The other methods read the locale,
 * connection and ireport elements of the parsed root, so each of them needs that load to have
 * succeeded. initDatabase hands connection parameters and the given user to the shared FXConnect;
 * after that, login opens the connection on demand and logout closes it. setIReport starts iReport
 * from its install directory through a separate class loader.
 */
package org.solvitec.flextat.main;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.solvitec.flextat.database.DBUser;
import org.solvitec.flextat.reportrepository.Repository;
import org.solvitec.flextat.ui.Messages;
import org.solvitec.flextat.ui.Mnemonic;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class FXAppSettings {
  protected final Logger logger = Logger.getLogger(this.getClass().getPackage().getName());
  /**
   * Created during class initialisation, so the constructor and its configuration load run the
   * first time the class is used.
   */
  private static FXAppSettings instance = new FXAppSettings();
  private String dataDir = null;
  private String reportsDir = null;
  private Document document = null;
  /**
   * Document element of config.xml; stays null when reading or parsing fails, and has no access
   * modifier, so classes of this package can read it.
   */
  Element root = null;
  private Repository repository = null;
  /**
   * Set by initDatabase; null until then.
   */
  private DBUser user = null;

  public Repository getRepository() {
    return this.repository;
  }

  private FXAppSettings() {
    // Both paths end with the file separator so file names can be appended directly, as Report
    // does with the data directory; a working directory /opt/fx gives /opt/fx/data/.
    this.dataDir = System.getProperty("user.dir") + System.
        getProperty("file.separator") + "data" +
        System.getProperty("file.separator");
    this.reportsDir = System.getProperty("user.dir") + System.
        getProperty("file.separator") + "reports" +
        System.getProperty("file.separator");
    this.repository = new Repository();
    loadConfigurationFile();
  }

  public static FXAppSettings getReference() {
    return instance;
  }

  public String getDataDir() {
    return this.dataDir;
  }

  public String getReportsDir() {
    return this.reportsDir;
  }
  /**
   * Parses config.xml without validation or namespace handling and with external entities turned
   * off. A root element other than settings ends the process with exit status 1, while parse,
   * configuration and I/O errors are only logged, leaving document and root null.
   */
  private void loadConfigurationFile() {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    factory.setNamespaceAware(false);
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      this.document = builder.parse(new File(System.getProperty("user.dir") +
          System.
          getProperty("file.separator") + "config.xml"));
      this.root = this.document.getDocumentElement();
      if (!this.root.getNodeName().equals("settings")) {
        this.logger.fatal("Cannot read configuration");
        System.exit(1);
      }
      this.logger.info("Configuration file loaded");
    }
    catch (SAXParseException spe) {
      this.logger.error("\n** Parsing error" + ", line " +
                        spe.getLineNumber() + ", uri " + spe.getSystemId());
      this.logger.error(" " + spe.getMessage());
      // Prints the wrapped cause when the parse exception carries one, otherwise the parse
      // exception itself.
      Exception x = spe;
      if (spe.getException() != null) {
        x = spe.getException();
      }
      x.printStackTrace();

    }
    catch (ParserConfigurationException pce) {
      pce.printStackTrace();
      this.logger.error(pce.getMessage());
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
      this.logger.error(ioe.getMessage());
    }
    catch (SAXException sxe) {
      Exception x = sxe;

      if (sxe.getException() != null) {
        x = sxe.getException();
      }
      x.printStackTrace();
      this.logger.error(sxe.getMessage());
    }
  }

  /**
   * Reads the language and country attributes of the first locale element and hands the same pair
   * to both Messages and Mnemonic; a missing element or attribute ends in a NullPointerException.
   */
  public void initLocalization() {
    Messages.setMessages(this.root.getElementsByTagName("locale").item(0).
                         getAttributes().getNamedItem("language").getNodeValue(),
                         this.root.getElementsByTagName("locale").item(0).
                         getAttributes().getNamedItem("country").getNodeValue());
    Mnemonic.setMnemonic(this.root.getElementsByTagName("locale").item(0).
                         getAttributes().getNamedItem("language").getNodeValue(),
                         this.root.getElementsByTagName("locale").item(0).
                         getAttributes().getNamedItem("country").getNodeValue());

  }

  public void initDatabase(DBUser user) {
    FXConnect c = FXConnect.getReference();
    this.user = user;
    c.setConnectionParams("jdbc:postgresql://" +
                          this.root.getElementsByTagName("connection").item(0).
                          getFirstChild().getNodeValue() + "/" +
                          this.root.getElementsByTagName("connection").item(0).
                          getAttributes().getNamedItem("database").getNodeValue(),
                          user.getUserName(),
                          user.getPassword());
  }

  /**
   * getConnection connects on first use, so a failed connect shows up here as false.
   */
  public boolean login() {
    if (FXConnect.getReference().getConnection() != null) {
      return true;
    }
    return false;
  }

  /**
   * getConnection opens a connection when none is held, so with no connection this first tries to
   * connect and then closes what it got; the null check keeps close from being called without a
   * connection.
   */
  public void logout() {
    if (FXConnect.getReference().getConnection() != null) {
      FXConnect.getReference().close();
    }
  }

  public void fillRepository() {
    this.repository.fillRepository();
    this.logger.info("Repository filled");
  }

  /**
   * Loads iReport's main window class through a new URLClassLoader, then calls each public method
   * named main with an empty argument array. URL, missing-class and invocation failures are logged
   * and the method returns.
   */
  public void setIReport() {
    // The "ireport" element of config.xml names the iReport home holding build/ and lib/.
    String home = this.root.getElementsByTagName("ireport").item(0).getFirstChild().getNodeValue();
    File d = new File(home, "lib");
    // Only the jar files of lib/ go on the class path; a missing lib/ lists none.
    File [] jars = d.listFiles(new FilenameFilter() {
      public boolean accept(File dir, String name) {
        return name.endsWith(".jar");
      }
    });
    if (jars == null) {
      this.logger.error("No iReport lib directory: " + d);
      return;
    }
    // Two extra slots hold the build directory and the lib directory; the jar files follow them.
    URL [] urls = new URL[jars.length + 2];
    try {
      File f = new File(home, "build");
      urls[0] = f.toURL();
      urls[1] = d.toURL();
      // Jar i goes to slot i + 2; three jar files fill slots 2, 3 and 4 of a five-slot array.
      for (int i = 0; i < jars.length; i++) {
        urls[i + 2] = jars[i].toURL();
      }
      URLClassLoader ucl = new URLClassLoader(urls);
      Class c = ucl.loadClass("it.businesslogic.ireport.gui.MainFrame");
      Method method = null;
      // Searches all public methods, inherited ones included, and invokes each one named main, so
      // overloaded main methods all run.
      for (int i = 0; i < c.getMethods().length; i++) {
        method = c.getMethods()[i];
        if (method.getName().equals("main")) {
          Class [] params = method.getParameterTypes();
          // Logs the parameter count and types of the matching method at debug level.
          this.logger.debug(new Integer(params.length));
          for (int j = 0; j < params.length; j++) {
            this.logger.debug(params[j]);
          }
          Object [] vals = new Object[1];
          vals[0] = new String[0];
          // vals wraps the empty String array so invoke passes it as the single argument rather
          // than as the argument list; the receiver is ignored when main is static.
          c.getMethods()[i].invoke(c, vals);
        }
      }
    }catch(MalformedURLException mue){
      this.logger.error("Bad URL");
    }
    catch(ClassNotFoundException cnfe){
      this.logger.error("Class doesn't exist") ;
    }
    catch(IllegalAccessException iae){
      this.logger.error("iReport cannot be started: " + iae.getMessage());
    }
    catch(InvocationTargetException ite){
      // getCause gives the exception thrown inside the invoked method.
      this.logger.error("iReport failed: " + ite.getCause());
    }
  }

  public DBUser getUser() {
    return this.user;
  }
}
