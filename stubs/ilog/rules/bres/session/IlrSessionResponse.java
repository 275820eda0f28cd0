/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves: the answer to a
 * request, whose execution result holds the ruleset's output parameters.
 */
package ilog.rules.bres.session;

public class IlrSessionResponse {

	private final ExecutionResult executionResult;

	public IlrSessionResponse(IlrSessionParameters outputParameters) {
		this.executionResult = new ExecutionResult(outputParameters);
	}

	public ExecutionResult getExecutionResult() {
		return executionResult;
	}

	public static class ExecutionResult {

		private final IlrSessionParameters outputParameters;

		ExecutionResult(IlrSessionParameters outputParameters) {
			this.outputParameters = outputParameters;
		}

		public IlrSessionParameters getOutputParameters() {
			return outputParameters;
		}
	}
}
