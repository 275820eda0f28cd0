/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: a request to execute
 * the ruleset at a path, with its settings and session descriptor.
 */
package ilog.rules.bres.session;

public class IlrSessionRequest {

	private final String rulesetPath;

	private final IlrSessionExecutionSettings executionSettings = new IlrSessionExecutionSettings();

	private final IlrSessionDescriptor sessionDescriptor = new IlrSessionDescriptor();

	public IlrSessionRequest(String rulesetPath) {
		this.rulesetPath = rulesetPath;
	}

	public String getRulesetPath() {
		return rulesetPath;
	}

	public IlrSessionExecutionSettings getExecutionSettings() {
		return executionSettings;
	}

	public IlrSessionDescriptor getSessionDescriptor() {
		return sessionDescriptor;
	}
}
