package org.solvitec.flextat.ui;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the GUI tests (not a test): private members by reflection, and answering the next
 * modal dialog from a helper thread, so no person is needed.
 */
public final class Gui {
  private Gui() {
  }

  public static Object get(Object o, String name) {
    for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (NoSuchFieldException e) {
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new IllegalArgumentException(name);
  }

  /** Calls the declared method of that name on o (a Class for static ones), unwrapping its throw. */
  public static Object call(Object o, String name, Object... args) throws Exception {
    Class c = o instanceof Class ? (Class) o : o.getClass();
    for (Method m : c.getDeclaredMethods()) {
      if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
        m.setAccessible(true);
        try {
          return m.invoke(o instanceof Class ? null : o, args);
        } catch (InvocationTargetException e) {
          if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
          throw (Error) e.getCause();
        }
      }
    }
    throw new NoSuchMethodException(name);
  }

  private static final Set<Window> HANDLED = Collections.synchronizedSet(new HashSet<Window>());

  /**
   * Answers the coming modal dialogs in turn: each act runs on the event thread on the next dialog
   * that shows (again); yields the messages of their option panes.
   */
  @SafeVarargs
  public static FutureTask<List<String>> answer(final Consumer<JDialog>... acts) {
    FutureTask<List<String>> task = new FutureTask<List<String>>(new Callable<List<String>>() {
      public List<String> call() throws Exception {
        List<String> messages = new ArrayList<String>();
        for (final Consumer<JDialog> act : acts) {
          final JDialog d = waitForDialog();
          JOptionPane pane = pane(d);
          messages.add(pane == null ? null : String.valueOf(pane.getMessage()));
          SwingUtilities.invokeLater(() -> act.accept(d));
        }
        return messages;
      }
    });
    Thread t = new Thread(task);
    t.setDaemon(true);
    t.start();
    return task;
  }

  private static JDialog waitForDialog() throws InterruptedException {
    while (true) {
      for (final Window w : Window.getWindows()) {
        if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing() && HANDLED.add(w)) {
          w.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
              w.removeComponentListener(this);
              HANDLED.remove(w);
            }
          });
          return (JDialog) w;
        }
      }
      Thread.sleep(50);
    }
  }

  public static List<String> await(FutureTask<List<String>> task) throws Exception {
    return task.get(60, TimeUnit.SECONDS);
  }

  public static JOptionPane pane(JDialog d) {
    if (d.getContentPane() instanceof JOptionPane) return (JOptionPane) d.getContentPane();
    for (Component c : d.getContentPane().getComponents())
      if (c instanceof JOptionPane) return (JOptionPane) c;
    return null;
  }

  /** Presses OK of a message dialog. */
  public static final Consumer<JDialog> OK = d -> pane(d).setValue(JOptionPane.OK_OPTION);

  /** Closes a dialog with its window's close button. */
  public static final Consumer<JDialog> CLOSE = d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));

  /** Picks option i of an option dialog. */
  public static Consumer<JDialog> option(final int i) {
    return d -> pane(d).setValue(pane(d).getOptions()[i]);
  }

  /** Types s into an input dialog and presses OK. */
  public static Consumer<JDialog> input(final String s) {
    return d -> {
      pane(d).setInputValue(s);
      pane(d).setValue(JOptionPane.OK_OPTION);
    };
  }

  /** Runs r with System.exit trapped and returns the status it asked for, or null. */
  public static Integer exitStatus(Callable<?> r) throws Exception {
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }

      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      r.call();
      return null;
    } catch (SecurityException e) {
      return Integer.valueOf(e.getMessage().substring(5));
    } finally {
      System.setSecurityManager(old);
    }
  }
}
