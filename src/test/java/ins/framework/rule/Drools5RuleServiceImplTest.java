package ins.framework.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Runs each rule format that Drools5RuleServiceImpl accepts, from src/test/resources/rules.
 * quote.pkg is quote.drl compiled and written with DroolsStreamUtils.streamOut; table.xls has
 * the sheets SheetA (adds 1 to the rate), which Drools reads of the whole workbook, and SheetB
 * (adds 10); table.xlsx has one sheet that adds 100.
 */
public class Drools5RuleServiceImplTest {

    private Drools5RuleServiceImpl newService() {
        Drools5RuleServiceImpl service = new Drools5RuleServiceImpl();
        service.setUrlPrefix("rules/");
        return service;
    }

    private int rate(String url) {
        Quote quote = (Quote) newService().executeRules("quote", new Quote(1000), url);
        return quote.getRate();
    }

    @Test
    public void drlChangesTheObject() {
        assertEquals(10, rate("quote.drl"));
        Quote quote = new Quote(2000);
        assertSame(quote, newService().executeRules("in", "out", quote, "quote.drl"));
        assertEquals(20, quote.getRate());
    }

    @Test
    public void mapValuesMeetInOneExecution() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("quote", new Quote(1000));
        map.put("bonus", 500);
        assertSame(map, newService().executeRules(map, "quote.drl"));
        assertEquals(15, ((Quote) map.get("quote")).getRate());
    }

    @Test
    public void decisionTables() {
        assertEquals(1, rate("table.xls"));
        assertEquals(10, rate("table.xls!sheetb"));
        assertEquals(100, rate("table.xlsx"));
    }

    @Test
    public void compiledPackageWithOrWithoutExtension() {
        assertEquals(10, rate("quote.pkg"));
        assertEquals(10, rate("quote"));
    }

    @Test
    public void rulesThatDoNotCompile() {
        try {
            rate("broken.drl");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Could not parse knowledge.", e.getCause().getMessage());
        }
    }
}
