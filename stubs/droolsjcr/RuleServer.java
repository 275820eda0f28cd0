/*
 * Stand-in for the Drools rule server (droolsJcr) that Drools5RuleRemoteServiceImpl downloads
 * compiled packages from; no registry serves it. An HTTP server on loopback: for any path it
 * asks for basic authentication, compiles the DRL file that the "urlPath" query parameter names
 * in its folder, and answers with the KnowledgePackage written by DroolsStreamUtils.streamOut.
 * Run: RuleServer PORT FOLDER USER PASSWORD
 */
package droolsjcr;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.core.util.DroolsStreamUtils;
import org.drools.io.ResourceFactory;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RuleServer {

	public static HttpServer start(int port, final File folder, final String userName,
			final String password) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File drl = null;
				for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
					if (param.startsWith("urlPath=")) {
						drl = new File(folder, param.substring("urlPath=".length()));
					}
				}
				byte[] body = new byte[0];
				int status = 404;
				if (drl != null && drl.isFile()) {
					KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();
					kbuilder.add(ResourceFactory.newFileResource(drl), ResourceType.DRL);
					if (kbuilder.hasErrors()) {
						status = 500;
					} else {
						status = 200;
						body = DroolsStreamUtils.streamOut(kbuilder.getKnowledgePackages().iterator()
								.next());
					}
				}
				boolean head = "HEAD".equals(exchange.getRequestMethod());
				exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				if (!head) {
					out.write(body);
				}
				out.close();
			}
		}).setAuthenticator(new BasicAuthenticator("droolsJcr") {
			public boolean checkCredentials(String user, String pwd) {
				return userName.equals(user) && password.equals(pwd);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
		System.out.println("Rule server on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/droolsJcr/");
	}
}
