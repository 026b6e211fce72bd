// Stand-in for the merchant backend: one service of its SOAP gateway.
package standin;

import org.json.JSONObject;

/** Answers one call: the request JSON in, the reply {code, message, details} out. */
interface Service {

	JSONObject answer(Call call) throws Exception;
}
