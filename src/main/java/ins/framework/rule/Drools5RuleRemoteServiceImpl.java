package ins.framework.rule;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderError;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.ResourceFactory;
import org.drools.io.impl.UrlResource;
import org.drools.runtime.StatefulKnowledgeSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 远程规则引擎Drools5实现类
 * 
 */
public class Drools5RuleRemoteServiceImpl implements RuleService {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(Drools5RuleRemoteServiceImpl.class);

	/**
	 * 远程规则服务的用户名
	 */
	private String userName;

	/**
	 * 远程规则服务的密码
	 */
	private String password;

	/**
	 * 远程规则服务http路径的前缀 （如: http://localhost:8080/droolsJcr/ ） 注意:前后必须有（/）
	 */
	private String urlPrefix;

	/**
	 * 规则服务器路径的后缀 （如：http://localhost:8080/droolsJcr/org.drools.server.
	 * StatelessWebServiceServlet?urlPath=" ）注意:必须包含"?urlPath=" 类似这种格式
	 * org.drools.server.StatelessWebServiceServlet?urlPath=
	 */
	private String urlSuffix;

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the urlPrefix
	 */
	public String getUrlPrefix() {
		return urlPrefix;
	}

	/**
	 * @param urlPrefix the urlPrefix to set
	 */
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	/**
	 * @return the urlSuffix
	 */
	public String getUrlSuffix() {
		return urlSuffix;
	}

	/**
	 * @param urlSuffix the urlSuffix to set
	 */
	public void setUrlSuffix(String urlSuffix) {
		this.urlSuffix = urlSuffix;
	}

	@Override
	public Map<String, Object> executeRules(Map<String, Object> map,
			String url) {
		try {
			// The knowledge base is downloaded and rebuilt on every call; nothing is cached here.
			KnowledgeBase kbase = readKnowledgeBase(url);
			StatefulKnowledgeSession ksession = kbase
					.newStatefulKnowledgeSession();
			// Only the map values are inserted as facts; the keys play no part.
			for (Object object : map.values()) {
				ksession.insert(object);
			}
			ksession.fireAllRules();
			// The same map is returned, so rule results are visible only through changes made to
			// the inserted objects.
			return map;
		} catch (Exception e) {
			// Every failure, including a malformed URL or a parse error, reaches the caller as
			// IllegalStateException with the original message.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public Object executeRules(String name, Object object, String url) {
		try {
			KnowledgeBase kbase = readKnowledgeBase(url);
			StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
			ksession.insert(object);
			ksession.fireAllRules();
			return object;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * inputName and outputName are ignored; the result is inputObject after the rules have fired.
	 */
	@Override
	public Object executeRules(String inputName, String outputName, Object inputObject,
			String url) {
		try {
			KnowledgeBase kbase = readKnowledgeBase(url);
			StatefulKnowledgeSession ksession = kbase
					.newStatefulKnowledgeSession();
			ksession.insert(inputObject);
			ksession.fireAllRules();
			return inputObject;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private KnowledgeBase readKnowledgeBase(String urlPath)
			throws MalformedURLException {
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory
				.newKnowledgeBuilder();
		// The three parts are joined as urlPrefix + urlSuffix + urlPath with no separator, so
		// urlPrefix must end with "/" and urlSuffix with "?urlPath=", which makes urlPath the query
		// value. A null field appears as the text "null".
		URL url = new URL(urlPrefix + urlSuffix + urlPath);
		UrlResource urlResource = (UrlResource)ResourceFactory.newUrlResource(url);
		// Every download sends HTTP basic authentication using the configured userName and
		// password.
		urlResource.setBasicAuthentication("enabled");
        urlResource.setUsername(userName);
        urlResource.setPassword(password);
        // The remote resource is read as a compiled package (PKG), not as rule source.
        kbuilder.add(urlResource, ResourceType.PKG);
		KnowledgeBuilderErrors errors = kbuilder.getErrors();
		// Any builder error stops the build: each error is logged, then one
		// IllegalArgumentException is thrown.
		if (!errors.isEmpty()) {
			for (KnowledgeBuilderError error : errors) {
				LOGGER.error(error.getMessage(), error);
			}
			throw new IllegalArgumentException("Could not parse knowledge.");
		}
		KnowledgeBase kbase = KnowledgeBaseFactory.newKnowledgeBase();
		kbase.addKnowledgePackages(kbuilder.getKnowledgePackages());
		return kbase;
	}

}
