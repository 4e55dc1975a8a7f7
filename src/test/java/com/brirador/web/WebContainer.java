/*
 * Runs the shipped web administration in an embedded Jetty for tests and drives it the way a
 * browser would. The constructor first writes an override descriptor from the given context
 * parameters and LoginServlet dbURL into a temp file. It then layers that file over the webapp's
 * own descriptor, binds an ephemeral loopback port, and builds the base URL only after the server
 * has started. Each Browser from browser() is an inner object that prefixes every path with that
 * base and keeps its own cookies, so two browsers are two separate sessions.
 */
package com.brirador.web;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web administration as shipped (003_brirador/src/main/webapp with its web.xml and pages) in an
 * embedded Jetty on 127.0.0.1, a free port, context /aldavio; an override descriptor changes
 * context parameters and LoginServlet's init parameters for the test. Also a browser session:
 * cookies kept, redirects followed, forms and file uploads posted.
 */
class WebContainer {

    /**
     * Created with no connectors; the constructor adds the only one, so the server is reached
     * solely through the loopback connector.
     */
    private final Server server = new Server();
    /**
     * Read by Browser for every request; set only once the server is running.
     */
    private final String base;

    /**
     * @param contextParams context-param name/value pairs of the override descriptor
     * @param dbURL LoginServlet's dbURL ({0} DB Host field, {1} DB Name field)
     */
    WebContainer(Map<String, String> contextParams, String dbURL) throws Exception {
        // Builds a minimal version 2.5 descriptor; names and values are appended as given, so they
        // must already be text that is valid inside XML elements.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">\n");
        for (Map.Entry<String, String> e : contextParams.entrySet()) {
            xml.append("<context-param><param-name>").append(e.getKey()).append("</param-name><param-value>")
               .append(e.getValue()).append("</param-value></context-param>\n");
        }
        // Only the servlet name and the dbURL init parameter are written; the servlet class has to
        // come from the webapp's own descriptor, which this one overrides.
        xml.append("<servlet><servlet-name>LoginServlet</servlet-name><init-param><param-name>dbURL</param-name>"
            + "<param-value>").append(dbURL).append("</param-value></init-param></servlet>\n</web-app>\n");
        // The temp file is removed when the JVM exits, not at stop(), so it stays readable for the
        // whole life of the context.
        File override = File.createTempFile("override-web", ".xml");
        override.deleteOnExit();
        Files.write(override.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));

        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the OS pick a free port, so parallel runs don't clash; the chosen port is
        // read back after start.
        connector.setPort(0);
        server.addConnector(connector);
        // The resource base is a relative path resolved against the working directory, so tests
        // must run from the folder that holds 003_brirador.
        WebAppContext context = new WebAppContext("003_brirador/src/main/webapp", "/aldavio");
        context.addOverrideDescriptor(override.getPath());
        // Parent-first loading makes the webapp take classes from the test classpath before any of
        // its own.
        context.setParentLoaderPriority(true);
        // JSP support
        context.setAttribute("org.eclipse.jetty.containerInitializers",
            Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        // Jasper reads an InstanceManager from this context attribute when it creates instances
        // for pages.
        context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
        // The starter bean runs the initializers listed above when the context starts, so it has
        // to be added before server.start().
        context.addBean(new ServletContainerInitializersStarter(context), true);
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/aldavio";
    }

    void stop() throws Exception {
        server.stop();
    }

    /**
     * Each call gives a new HttpClient with its own cookie store, that is a fresh session.
     */
    Browser browser() {
        return new Browser();
    }

    class Browser {
        /**
         * The CookieManager carries cookies between calls and NORMAL redirects are followed, so
         * get and post return the body of the page finally reached rather than the redirect.
         */
        private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

        /**
         * Returns the body whatever the status code; an error page comes back as text like any
         * other.
         */
        String get(String path) throws IOException, InterruptedException {
            return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        }

        /** Posts a form: name, value, name, value ... */
        String post(String path, String... fields) throws IOException, InterruptedException {
            // Fields come in name/value pairs and an odd count makes fields[i + 1] run past the
            // array; for "a", "1 2", "b", "&" the body is a=1+2&b=%26.
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            return client.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        }

        /** Posts a multipart form: one file, then name, value, name, value ... */
        String upload(String path, String fileField, String fileName, byte[] content, String... fields)
                throws IOException, InterruptedException {
            // The nanosecond time makes a boundary that is unlikely to occur in the posted bytes.
            String boundary = "----webcontainer" + System.nanoTime();
            StringBuilder head = new StringBuilder();
            // Ordinary fields go first as text parts with their values written raw; the file part
            // comes after them.
            for (int i = 0; i < fields.length; i += 2) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
            }
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // Headers and trailer are UTF-8 while the file bytes are copied unchanged, so binary
            // content arrives exactly; the array is start + content + end long, e.g. 150 + 10 + 40
            // bytes gives 200.
            byte[] start = head.toString().getBytes(StandardCharsets.UTF_8);
            // Ends the file part's line, then closes the multipart body with the boundary followed
            // by two dashes.
            byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            byte[] body = new byte[start.length + content.length + end.length];
            System.arraycopy(start, 0, body, 0, start.length);
            System.arraycopy(content, 0, body, start.length, content.length);
            System.arraycopy(end, 0, body, start.length + content.length, end.length);
            return client.send(HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        }

        /** Logs in on the login page with the given database user and password. */
        String login(String dbName, String user, String password) throws IOException, InterruptedException {
            get("/config/login");
            // The login page is fetched first so any cookie it sets is held before the form is
            // posted; the DB host is always loopback, while name, user and password come from the
            // caller.
            return post("/config/login", "action", "login", "db_host", "127.0.0.1", "db_name", dbName,
                "db_user_name", user, "db_password", password);
        }
    }
}
