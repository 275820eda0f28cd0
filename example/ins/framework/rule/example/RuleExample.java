package ins.framework.rule.example;

import ins.framework.rule.Drools5RuleServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs discount.drl, which ships beside this class, on an order whose amount is the first
 * argument, and prints the order after the rules have run.
 */
public class RuleExample {

    public static void main(String[] args) {
        Drools5RuleServiceImpl ruleService = new Drools5RuleServiceImpl();
        ruleService.setUrlPrefix("ins/framework/rule/example/");
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("amount", Integer.valueOf(args[0]));
        System.out.println(ruleService.executeRules("order", order, "discount.drl"));
    }
}
