/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: gives the sessions
 * that execute rulesets.
 */
package ilog.rules.bres.session;

public class IlrRuleSessionProvider {

	public IlrStatelessRuleSession createStatelessRuleSession() {
		return new IlrStatelessRuleSession();
	}
}
