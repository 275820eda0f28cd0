/*
 * Runs ILogRuleServiceImpl and ILogRuleRemoteServiceImpl on the ruleset "/rules/quote". It checks
 * the three forms a result takes: the changed input object, one named output parameter, or a map
 * keyed by the inputs.
 */
package ins.framework.rule;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Runs the ruleset "/rules/quote" (rules/quote.drl, whose globals are its parameters) through
 * the stand-in rule session in stubs/.
 */
public class ILogRuleServiceImplTest {

    /**
     * JUnit makes a new instance for each test method, so no test shares a service with another.
     */
    private final ILogRuleServiceImpl service = new ILogRuleServiceImpl();

    @Test
    public void returnsTheChangedInput() {
        Quote quote = (Quote) service.executeRules("quote", new Quote(1000), "/rules/quote");
        assertEquals(10, quote.getRate());
    }

    @Test
    public void returnsTheOutputParameter() {
        // "rate" names an output parameter, so its value comes back instead of the quote.
        assertEquals(20, service.executeRules("quote", "rate", new Quote(2000), "/rules/quote"));
    }

    @Test
    public void returnsTheInputKeysWithTheirOutputValues() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("quote", new Quote(1000));
        Map<String, Object> result = service.executeRules(map, "/rules/quote");
        // The ruleset also outputs "rate", but keys that were not inputs are left out.
        assertEquals(Collections.singleton("quote"), result.keySet());
        assertEquals(10, ((Quote) result.get("quote")).getRate());
    }

    @Test
    public void remoteRunsThroughTheProviderFromIlogJndiProperties() {
        Quote quote = (Quote) new ILogRuleRemoteServiceImpl().executeRules("quote", new Quote(3000),
                "/rules/quote");
        assertEquals(30, quote.getRate());
    }

    @Test(expected = IllegalStateException.class)
    public void rulesetWithNoDrl() {
        service.executeRules("quote", new Quote(1000), "/rules/missing");
    }
}
