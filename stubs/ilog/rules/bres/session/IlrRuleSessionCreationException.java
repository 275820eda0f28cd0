/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: a session provider
 * could not be made.
 */
package ilog.rules.bres.session;

public class IlrRuleSessionCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public IlrRuleSessionCreationException(Throwable cause) {
		super(cause);
	}
}
