/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves. The rule execution
 * server is not rebuilt: the simple provider and the one built from JNDI properties both give
 * the same in-process session, which runs rulesets with Drools.
 */
package ilog.rules.bres.session;

import java.util.Properties;

public final class IlrRuleSessionProviderFactory {

	public static final String SIMPLE_RULESESSION_PROVIDER = "simple";

	private IlrRuleSessionProviderFactory() {
	}

	public static class Builder {

		public Builder(String providerName) {
		}

		public Builder(Properties jndiProperties) {
		}

		public IlrRuleSessionProvider build() throws IlrRuleSessionCreationException {
			return new IlrRuleSessionProvider();
		}
	}
}
