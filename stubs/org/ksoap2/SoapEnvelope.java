// Stand-in for ksoap2's SoapEnvelope (org.ksoap2): version, body in and out.
package org.ksoap2;

/**
 * A SOAP envelope: the object sent in the body and the one read back.
 */
public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	/** The body read from the reply (a SoapObject). */
	public Object bodyIn;
	/** The body to send (a SoapObject). */
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
