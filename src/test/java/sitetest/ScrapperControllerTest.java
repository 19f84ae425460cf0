/*
 * Calls the /test endpoint through MockMvc in a full Spring Boot context. One test starts an
 * in-process HTTPS server with a self-signed certificate, serves a small fixed site from it and
 * compares the JSON report of checked and broken links and images. The other test points the
 * endpoint at a port where nothing listens.
 */
package sitetest;

import static org.hamcrest.Matchers.greaterThan;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

@SpringBootTest
@AutoConfigureMockMvc
class ScrapperControllerTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void crawlsSelfSignedSiteAndReportsBrokenLinksAndImages() throws Exception {
        // Replies are keyed by the decoded request path. The expected count of 6 matches the root,
        // a.html, b c.html, missing.html, ok.png and gone.png, so it leaves out /out.html, the
        // data: image and the second link to /site/.
        Map<String, String> pages = Map.of(
                "/site/", "<a href='a.html'>a</a> <a href='b c.html'>b</a> <a href='missing.html'>m</a> <a href='/out.html'>o</a> <img src='ok.png'>",
                "/site/a.html", "<a href='/site/'>home</a> <img src='gone.png'> <img src='data:image/png;base64,AA=='>",
                "/site/b c.html", "b",
                "/site/ok.png", "PNG");
        // The same password opens the PKCS12 store and the private key inside it.
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/selfsigned.p12"), password);
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are set, so the server presents its certificate and asks nothing of
        // clients.
        ssl.init(managers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back below to build the site URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            // Unknown paths get a 404 with a short body, and every reply is labelled text/html.
            byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String site = "https://127.0.0.1:" + server.getAddress().getPort() + "/site/";
        try {
            // The JSON match is lenient, so exTime is left out there and only checked to be
            // positive, since its value varies.
            mvc.perform(get("/test").param("url", site))
                    .andExpect(content().json("{\"url\":\"" + site + "\",\"checked\":6,"
                            + "\"brokenUrl\":[{\"code\":404,\"url\":\"" + site + "missing.html\"}],"
                            + "\"brokenImg\":[{\"code\":404,\"url\":\"" + site + "gone.png\"}]}"))
                    .andExpect(jsonPath("$.exTime").value(greaterThan(0L), Long.class));
        } finally {
            // Stopping in finally frees the port even when an expectation fails.
            server.stop(0);
        }
    }

    @Test
    void unreachableSiteGivesZeroReport() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The JSON match skips url and needs zero counts and null lists.
        mvc.perform(get("/test").param("url", "http://127.0.0.1:" + port + "/"))
                .andExpect(content().json("{\"checked\":0,\"exTime\":0,\"brokenUrl\":null,\"brokenImg\":null}"));
    }
}
