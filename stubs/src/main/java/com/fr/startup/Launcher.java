/*
 * Stand-in for the maker's startup (com.fr.startup): the host's part only. Starts embedded Tomcat 9 on the
 * port of the "fine.port" setting (8075 by default) with the context /webroot, and when the context starts,
 * builds the module tree: a root holding the singletons the activators look up, then the project's own
 * activators in the order that the project declares in /decision-activators.txt; every prepare() runs,
 * then the host's services are made, then every start() runs. Stopping the context stops them, the last first;
 * stopping the program (a kill or Ctrl-C) stops the context.
 */
package com.fr.startup;

import com.fr.base.ServerConfig;
import com.fr.config.BaseDBEnv;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.MetricKey;
import com.fr.locale.InterMutableKey;
import com.fr.locale.InterProviderFactory;
import com.fr.module.Activator;
import com.fr.module.Module;
import com.fr.module.ModuleAttribute;
import com.fr.scheduler.QuartzContext;
import com.fr.startup.web.ResourceServlet;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.third.v2.org.quartz.SchedulerException;
import com.fr.workspace.WorkContext;
import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Launcher {

    public static final String PORT_PROPERTY = "fine.port";
    public static final String CONTEXT_PATH = "/webroot";
    public static final String ACTIVATORS = "/decision-activators.txt";
    public static final String VERSION = "10.0";

    private final Tomcat tomcat;
    private Module root;

    private Launcher(Tomcat tomcat) {
        this.tomcat = tomcat;
    }

    public static void main(String[] args) throws Exception {
        final Launcher launcher = start(Integer.parseInt(System.getProperty(PORT_PROPERTY, "8075")), WorkContext.getCurrent().getPath());
        System.out.println("Decision platform started at http://localhost:" + launcher.getPort() + CONTEXT_PATH + "/decision");
        // a kill or Ctrl-C stops the context: the activators stop and FineDB is closed with all its writes
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    launcher.stop();
                } catch (LifecycleException e) {
                    e.printStackTrace();
                }
            }
        }));
        launcher.tomcat.getServer().await();
    }

    /**
     * Starts the program on the port (0 for a free one) with the workspace folder.
     */
    public static Launcher start(int port, String workspace) throws LifecycleException, IOException {
        WorkContext.switchTo(workspace);
        File base = new File(WorkContext.getCurrent().getPath(), "tomcat");
        File docBase = new File(base, "webapp");
        docBase.mkdirs();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(base.getAbsolutePath());
        tomcat.setPort(port);
        tomcat.getConnector();
        final Launcher launcher = new Launcher(tomcat);
        Context context = tomcat.addContext(CONTEXT_PATH, docBase.getAbsolutePath());
        // the web application's threads see the program's classes (e.g. JDBC drivers), also where they are not on the system class path
        context.setParentClassLoader(Launcher.class.getClassLoader());
        context.addServletContainerInitializer(new ServletContainerInitializer() {
            @Override
            public void onStartup(Set<Class<?>> classes, ServletContext servletContext) {
                launcher.root = launcher.buildModules(servletContext);
                servletContext.addListener(new ServletContextListener() {
                    @Override
                    public void contextInitialized(ServletContextEvent event) {
                    }

                    @Override
                    public void contextDestroyed(ServletContextEvent event) {
                        com.fr.stable.web.ServletContext.fireServletStop();
                        launcher.root.stop();
                        stopScheduler();
                        MetricRegistry.getMetric().stop();
                        // the configuration store's FineDB context ends with the program; the next start reads it anew
                        BaseDBEnv.close();
                    }
                });
            }
        }, null);
        tomcat.start();
        AnnotationConfigWebApplicationContext webContext = launcher.root == null ? null
                : (AnnotationConfigWebApplicationContext) launcher.root.getSingleton(AnnotationConfigWebApplicationContext.class);
        if (webContext != null && context.getServletContext().getServletRegistration(ServerConfig.getInstance().getServletName()) != null
                && !webContext.isActive()) {
            launcher.stop();
            throw new IllegalStateException("The platform servlet did not start; see the log");
        }
        return launcher;
    }

    private static void stopScheduler() {
        try {
            QuartzContext.getInstance().shutdown();
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }

    private Module buildModules(ServletContext servletContext) {
        Module root = new Module("root", null);
        root.setAttribute(ModuleAttribute.Version, VERSION);
        root.setAttribute(ModuleAttribute.Level, "1");
        root.setSingleton(ServletContext.class, servletContext);
        // the Spring context of the platform servlet, filled by the activators (see DecisionServletInitializer)
        AnnotationConfigWebApplicationContext webContext = new AnnotationConfigWebApplicationContext();
        // the program's own class loader, where the controllers are, so that their AOP proxies can be defined
        webContext.setClassLoader(Launcher.class.getClassLoader());
        webContext.register(FineWebApplicationConfiguration.class);
        root.setSingleton(AnnotationConfigWebApplicationContext.class, webContext);
        // the front-end files of the web components, at /<servlet>/file (an exact mapping, before the servlet's own)
        servletContext.addServlet("resources", new ResourceServlet())
                .addMapping("/" + ServerConfig.getInstance().getServletName() + "/file");
        for (String className : readActivators()) {
            try {
                Activator activator = (Activator) Class.forName(className).newInstance();
                root.addChild(new Module(className.substring(className.lastIndexOf('.') + 1), activator));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the activator " + className, e);
            }
        }
        root.prepare();
        // the host's services that the activators find on the tree, made from what their prepare() declared
        MetricRegistry.getMetric().start(root.collectMutable(MetricKey.KEY));
        InterProviderFactory.registerMarkers(root.collectMutable(InterMutableKey.Path));
        root.start();
        com.fr.stable.web.ServletContext.fireServletStart();
        return root;
    }

    private static List<String> readActivators() {
        List<String> names = new ArrayList<String>();
        InputStream in = Launcher.class.getResourceAsStream(ACTIVATORS);
        if (in == null) {
            return names;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    names.add(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    public int getPort() {
        return tomcat.getConnector().getLocalPort();
    }

    public Module getRoot() {
        return root;
    }

    public void stop() throws LifecycleException {
        tomcat.stop();
        tomcat.destroy();
    }
}
