// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2): writes and reads SOAP 1.1 XML.
package org.ksoap2.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes bodyOut as a SOAP 1.1 request, and reads a reply into bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the parameters are qualified by the method's namespace and carry no types. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request: Envelope, Body, the method element and one string element per property. */
	public byte[] write() throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		String ns = method.getNamespace();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("v", "Envelope", ENV);
			w.writeNamespace("i", XSI);
			w.writeNamespace("d", XSD);
			w.writeNamespace("c", ENC);
			w.writeNamespace("v", ENV);
			w.writeEmptyElement("v", "Header", ENV);
			w.writeStartElement("v", "Body", ENV);
			w.writeStartElement("n0", method.getName(), ns);
			w.writeNamespace("n0", ns);
			if (!dotNet) {
				w.writeAttribute("id", "o0");
				w.writeAttribute("c", ENC, "root", "1");
			}
			for (int i = 0; i < method.getPropertyCount(); i++) {
				if (dotNet) {
					w.writeStartElement("n0", method.getPropertyName(i), ns);
				} else {
					w.writeStartElement(method.getPropertyName(i));
					w.writeAttribute("i", XSI, "type", "d:string");
				}
				w.writeCharacters(String.valueOf(method.getProperty(i)));
				w.writeEndElement();
			}
			w.writeEndDocument();
			w.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** Reads a reply: bodyIn = the Body's first element. A SOAP Fault throws with its faultstring. */
	public void parse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			body = first(f.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element reply = body == null ? null : first(body, null);
		if (reply == null) {
			throw new IOException("no SOAP body");
		}
		if ("Fault".equals(reply.getLocalName())) {
			Element fault = first(reply, "faultstring");
			throw new IOException(fault == null ? "SOAP fault" : fault.getTextContent());
		}
		bodyIn = read(reply);
	}

	private static SoapObject read(Element e) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element c = (Element) n;
				o.addProperty(c.getLocalName(), first(c, null) == null ? c.getTextContent() : read(c));
			}
		}
		return o;
	}

	/** The first child element with this local name (any name when null). */
	private static Element first(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
