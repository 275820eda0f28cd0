/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: describes the session
 * of one request to the rule execution server.
 */
package ilog.rules.bres.session;

public class IlrSessionDescriptor {

	private Object userData;

	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
