/*
 * Starts one HTTP rule server for the whole class on loopback, then points
 * Drools5RuleRemoteServiceImpl at it. The URL prefix is built from the bound port, and the suffix
 * names the servlet and the file. Each test runs quote.drl served compiled, and a wrong password
 * must end in IllegalStateException.
 */
package ins.framework.rule;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import droolsjcr.RuleServer;

/**
 * Runs rules/quote.drl, served compiled by the stand-in rule server in stubs/ on loopback.
 */
public class Drools5RuleRemoteServiceImplTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the URL has to be read back from the
        // server's address.
        server = RuleServer.start(0, new File("src/test/resources/rules"), "admin", "secret");
    }

    @AfterClass
    public static void stopServer() {
        // Zero stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    private Drools5RuleRemoteServiceImpl newService(String password) {
        Drools5RuleRemoteServiceImpl service = new Drools5RuleRemoteServiceImpl();
        service.setUserName("admin");
        service.setPassword(password);
        service.setUrlPrefix("http://127.0.0.1:" + server.getAddress().getPort() + "/droolsJcr/");
        service.setUrlSuffix("org.drools.server.StatelessWebServiceServlet?urlPath=");
        return service;
    }

    @Test
    public void runsTheServedRulesOnAnObject() {
        Quote quote = (Quote) newService("secret").executeRules("quote", new Quote(1000),
                "quote.drl");
        assertEquals(10, quote.getRate());
    }

    @Test
    public void runsTheServedRulesOnTheMapValues() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("quote", new Quote(1000));
        map.put("bonus", 500);
        // The returned value is ignored; the test checks that the quote inside the map was
        // changed, to 15 with the bonus present.
        newService("secret").executeRules(map, "quote.drl");
        assertEquals(15, ((Quote) map.get("quote")).getRate());
    }

    @Test(expected = IllegalStateException.class)
    public void wrongPassword() {
        // The server's basic authenticator accepts only admin with secret.
        newService("wrong").executeRules("quote", new Quote(1000), "quote.drl");
    }
}
