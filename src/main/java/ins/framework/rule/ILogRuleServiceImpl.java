/*
 * Passes named parameters to an ILOG stateless rule session for the ruleset path given as url and
 * reads named results back. Each executeRules builds a request carrying the shared USER_DATA tag
 * and the input parameters. realExecute then gets a provider from getProvider, opens a new
 * stateless session and runs the request between the hook's pre- and post-processing. getProvider
 * is the point subclasses override to change how sessions are provided; here it uses the simple
 * in-process provider.
 */
package ins.framework.rule;

import ilog.rules.bres.session.IlrRuleSessionCreationException;
import ilog.rules.bres.session.IlrRuleSessionProvider;
import ilog.rules.bres.session.IlrRuleSessionProviderFactory;
import ilog.rules.bres.session.IlrSessionDescriptor;
import ilog.rules.bres.session.IlrSessionExecutionSettings;
import ilog.rules.bres.session.IlrSessionParameters;
import ilog.rules.bres.session.IlrSessionRequest;
import ilog.rules.bres.session.IlrSessionResponse;
import ilog.rules.bres.session.IlrStatelessRuleSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ilog规则引擎实现类
 * 
 * 
 */
public class ILogRuleServiceImpl implements RuleService {

	// 会话描述中设置的用户数据
	protected static final String USER_DATA = "com.impl.jRuleRunner.executeRule";

	protected IlrRuleSessionProvider getProvider()
			throws IlrRuleSessionCreationException {
		return new IlrRuleSessionProviderFactory.Builder(
				IlrRuleSessionProviderFactory.SIMPLE_RULESESSION_PROVIDER)
				.build();
	}

	@Override
	public Object executeRules(String name, Object object, String url) {
		IlrSessionRequest request = new IlrSessionRequest(url);
		IlrSessionExecutionSettings execSettings = request
				.getExecutionSettings();
		IlrSessionDescriptor desc = request.getSessionDescriptor();
		desc.setUserData(USER_DATA);

		IlrSessionParameters parameters = execSettings.getInputParameters();
		parameters.setParameter(name, object);
		IlrSessionResponse response = realExecute(request);
		// The result is looked up under the same name as the input, so the ruleset is expected to
		// have an in-out parameter of that name.
		return response.getExecutionResult().getOutputParameters()
				.getParameters().get(name);
	}

	@Override
	public Object executeRules(String inputName, String outputName, Object inputObject,
			String url) {
		IlrSessionRequest request = new IlrSessionRequest(url);
		IlrSessionExecutionSettings execSettings = request
				.getExecutionSettings();
		IlrSessionDescriptor desc = request.getSessionDescriptor();
		desc.setUserData(USER_DATA);

		IlrSessionParameters parameters = execSettings.getInputParameters();
		parameters.setParameter(inputName, inputObject);
		IlrSessionResponse response = realExecute(request);
		// Input and output names may differ here, and the result is read with getObjectValue
		// rather than from the parameter map.
		return response.getExecutionResult().getOutputParameters()
				.getObjectValue(outputName);
	}

	@Override
	public Map<String, Object> executeRules(Map<String, Object> map,
			String url) {
		Map<String, Object> mapResult = new HashMap<String, Object>();
		IlrSessionRequest request = new IlrSessionRequest(url);
		IlrSessionExecutionSettings execSettings = request
				.getExecutionSettings();
		IlrSessionDescriptor desc = request.getSessionDescriptor();
		desc.setUserData(USER_DATA);

		IlrSessionParameters parameters = execSettings.getInputParameters();
		for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			parameters.setParameter(key, map.get(key));
		}
		IlrSessionResponse response = realExecute(request);
		// The result map has one entry per input key, each holding the output parameter of that
		// name; output parameters with other names are not returned, and the input map is left
		// unchanged.
		for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();) {
			String key = iter.next();
			mapResult.put(
					key,
					response.getExecutionResult().getOutputParameters()
							.getParameters().get(key));
		}
		return mapResult;

	}

	private IlrSessionResponse realExecute(IlrSessionRequest request) {
		IlrSessionResponse response = null;
		try {
			// 获取会话提供者
			IlrRuleSessionProvider provider = getProvider();
			IlrStatelessRuleSession session = provider
					.createStatelessRuleSession();
			// 调用会话前，设置调用相关属性
			ILogExecutionHook hook = new ILogExecutionHook();
			IlrSessionRequest requestTmp = hook.preProcessing(request);

			// 执行规则
			response = session.executeRules(requestTmp);

			response = hook.postProcessing(requestTmp, response);

		} catch (Exception e) {
			// Any failure in getting the provider, creating the session or running the rules is
			// rethrown as IllegalStateException with the cause kept.
			throw new IllegalStateException(e);
		}
		return response;
	}

}
