/*
 * Runs the parent class's ILOG rules through a provider built from JNDI settings instead of the
 * simple in-process provider. getProvider reads ilogJndi.properties from the thread's context
 * class loader on every call. A read failure becomes IlrRuleSessionCreationException, which
 * realExecute wraps in IllegalStateException.
 */
package ins.framework.rule;

import ilog.rules.bres.session.IlrRuleSessionCreationException;
import ilog.rules.bres.session.IlrRuleSessionProvider;
import ilog.rules.bres.session.IlrRuleSessionProviderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * ilog规则引擎远程调用实现类
 * 
 * 
 */
public class ILogRuleRemoteServiceImpl extends ILogRuleServiceImpl {

	@Override
	protected IlrRuleSessionProvider getProvider()
			throws IlrRuleSessionCreationException {
		Properties jndiProperties = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream("ilogJndi.properties")) {
			jndiProperties.load(in);
		} catch (IOException e) {
			throw new IlrRuleSessionCreationException(e);
		}
		return new IlrRuleSessionProviderFactory.Builder(jndiProperties)
				.build();
	}

}
