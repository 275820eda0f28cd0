/*
 * Stand-in for the ILOG JRules rule session API, which no registry serves. The rule execution
 * server is not rebuilt: the ruleset at path "/a/b" is the DRL file "a/b.drl" on the classpath,
 * run with Drools. Its parameters are the DRL's globals: each input parameter is set as the
 * global of its name, where the DRL declares one, and inserted as a fact; after the rules fire,
 * the output parameters are the declared globals with their values.
 */
package ilog.rules.bres.session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.drools.KnowledgeBase;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.definition.KnowledgePackage;
import org.drools.definition.rule.Global;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatefulKnowledgeSession;

public class IlrStatelessRuleSession {

	public IlrSessionResponse executeRules(IlrSessionRequest request) {
		String drl = request.getRulesetPath().replaceFirst("^/", "") + ".drl";
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();
		kbuilder.add(ResourceFactory.newClassPathResource(drl), ResourceType.DRL);
		if (kbuilder.hasErrors()) {
			throw new IllegalArgumentException(kbuilder.getErrors().toString());
		}
		KnowledgeBase kbase = kbuilder.newKnowledgeBase();
		List<String> globals = new ArrayList<String>();
		for (KnowledgePackage pkg : kbase.getKnowledgePackages()) {
			for (Global global : pkg.getGlobalVariables()) {
				globals.add(global.getName());
			}
		}
		StatefulKnowledgeSession ksession = kbase.newStatefulKnowledgeSession();
		try {
			for (Map.Entry<String, Object> input : request.getExecutionSettings()
					.getInputParameters().getParameters().entrySet()) {
				if (globals.contains(input.getKey())) {
					ksession.setGlobal(input.getKey(), input.getValue());
				}
				ksession.insert(input.getValue());
			}
			ksession.fireAllRules();
			IlrSessionParameters output = new IlrSessionParameters();
			for (String global : globals) {
				output.setParameter(global, ksession.getGlobal(global));
			}
			return new IlrSessionResponse(output);
		} finally {
			ksession.dispose();
		}
	}
}
