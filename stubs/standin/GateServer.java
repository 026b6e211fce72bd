// Stand-in for the merchant backend: its SOAP gateway (daappgate/GateService) and file server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * POST /daappgate/GateService: SOAP operation "call", arg0 = service name, arg1 = JSON text; the
 * reply JSON {code, message, details} comes back in callResponse/return.
 * GET /daappgate/files/NAME: the store's files.
 * Start: main (port: the argument, else system property standin.port, else a free one) prints
 * the URL; tests call start(port) and stop().
 */
public class GateServer {

	public static final String PATH = "/daappgate";
	static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAME_SPACE = "http://webservice.corp.com/";

	/** The services by name: each area of the backend registers its own here. */
	private static final Map<String, Service> SERVICES = new HashMap<>();
	static {
		Account.register(SERVICES);
		Dashboard.register(SERVICES);
		AppUpdate.register(SERVICES);
		Finance.register(SERVICES);
		OrderDetail.register(SERVICES);
		OrderTabs.register(SERVICES);
		Reviews.register(SERVICES);
		Verify.register(SERVICES);
		OrderImages.register(SERVICES);
		OlderScreens.register(SERVICES);
		OrderLists.register(SERVICES);
	}

	private static HttpServer server;
	private static Store store;

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 0)));
	}

	/** Starts on 127.0.0.1 (port 0: a free one) with a fresh store; returns the URL for merchant.server. */
	public static synchronized String start(int port) throws IOException {
		stop();
		store = Store.load();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH + "/GateService", GateServer::soap);
		server.createContext(PATH + "/files/", GateServer::file);
		server.createContext(PATH + "/upfile/", Verify::upload);
		server.createContext(PATH + "/upfile/uploadMixedImages", OrderImages::upload);
		server.createContext(AppUpdate.PAGES, AppUpdate::page);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The running server's data, for tests to read what the app changed. */
	public static Store store() {
		return store;
	}

	private static void soap(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", new byte[0]);
			return;
		}
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element body = first(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body");
			Element call = first(body, null);
			String service = null;
			String json = "";
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if ("arg0".equals(n.getLocalName())) {
					service = n.getTextContent();
				} else if ("arg1".equals(n.getLocalName())) {
					json = n.getTextContent();
				}
			}
			JSONObject reply = answer(service, json, "http://" + ex.getRequestHeaders().getFirst("Host"));
			send(ex, 200, "text/xml;charset=utf-8",
					envelope(NAME_SPACE, call.getLocalName() + "Response", "return", reply.toString()));
		} catch (Exception e) {
			send(ex, 500, "text/xml;charset=utf-8",
					envelope(SOAP_ENV, "Fault", "faultcode", "soap:Server", "faultstring", String.valueOf(e)));
		}
	}

	private static JSONObject answer(String service, String json, String base) throws Exception {
		Service s = SERVICES.get(service);
		if (s == null) {
			return Call.fail(1, "不支持的服务：" + service);
		}
		synchronized (store) {
			return s.answer(new Call(store, new JSONObject(json.trim().isEmpty() ? "{}" : json), base));
		}
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring((PATH + "/files/").length());
		byte[] data = store.file(name);
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, type == null ? "application/octet-stream" : type, data);
		}
	}

	/** SOAP 1.1 envelope: Body holds element {ns}name with text children (name, text, name, text...). */
	private static byte[] envelope(String ns, String name, String... children) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("soap", "Envelope", SOAP_ENV);
			w.writeNamespace("soap", SOAP_ENV);
			w.writeStartElement("soap", "Body", SOAP_ENV);
			if (SOAP_ENV.equals(ns)) {
				w.writeStartElement("soap", name, ns);
			} else {
				w.writeStartElement("ns2", name, ns);
				w.writeNamespace("ns2", ns);
			}
			for (int i = 0; i < children.length; i += 2) {
				w.writeStartElement(children[i]);
				w.writeCharacters(children[i + 1]);
				w.writeEndElement();
			}
			w.writeEndDocument();
			w.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element first(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no element " + localName + " in " + parent.getLocalName());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
