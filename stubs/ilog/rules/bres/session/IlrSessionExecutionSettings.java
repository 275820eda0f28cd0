/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: the settings of one
 * execution, which hold its input parameters.
 */
package ilog.rules.bres.session;

public class IlrSessionExecutionSettings {

	private final IlrSessionParameters inputParameters = new IlrSessionParameters();

	public IlrSessionParameters getInputParameters() {
		return inputParameters;
	}
}
