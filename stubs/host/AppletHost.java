/*
 * A stand-in for the browser's applet host: Java 17 still has java.applet, but no browser or
 * appletviewer runs applets any more. It sets the AppletStub, puts the applet in a JFrame and
 * calls init() and start(), as a browser would.
 *
 * Usage: java host.AppletHost <applet class> [name=value ...]
 * e.g.   java host.AppletHost solver.GUI      or      java host.AppletHost solver.TSP
 * The name=value pairs are the applet parameters that getParameter returns.
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub {

    private final Map<String, String> parameters = new HashMap<>();
    private final JFrame frame = new JFrame();

    /** Builds the applet named, hosts it in a shown frame and returns it. Call it off the event thread. */
    public static Applet open(String className, String... nameValues) throws Exception {
        AppletHost host = new AppletHost();
        for (String nv : nameValues) {
            int eq = nv.indexOf('=');
            host.parameters.put(nv.substring(0, eq), nv.substring(eq + 1));
        }
        Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        applet.setStub(host);
        host.frame.setTitle(className);
        host.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        host.frame.add(applet);
        host.frame.setSize(800, 600);
        applet.init();
        applet.start();
        host.frame.setVisible(true);
        return applet;
    }

    public static void main(String[] args) throws Exception {
        String[] nameValues = new String[args.length - 1];
        System.arraycopy(args, 1, nameValues, 0, nameValues.length);
        open(args[0], nameValues);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return getCodeBase();
    }

    public URL getCodeBase() {
        try {
            return new File(".").getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
        frame.setSize(width, height);
    }
}
