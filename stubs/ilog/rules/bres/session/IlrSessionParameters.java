/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: the named parameters
 * of a ruleset execution, its input or its output.
 */
package ilog.rules.bres.session;

import java.util.HashMap;
import java.util.Map;

public class IlrSessionParameters {

	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public Object getObjectValue(String name) {
		return parameters.get(name);
	}
}
