package ins.framework.rule;

import java.util.Map;

/**
 * 规则服务接口
 * 
 */
public interface RuleService {

    /**
     * 调用规则引擎处理相关业务逻辑
     * 
     * @param inputName
     *            规则引擎输入参数名
     * @param outputName
     *            规则引擎输出参数名
     * @param inputObject
     *            规则引擎入参数
     * @param rulesets
     *            规则地址
     * @return outObject
     */
    Object executeRules(String inputName, String outputName, Object inputObject,
            String rulesets);

    /**
     * 调用规则
     * @param name 规则参数
     * @param object 参数内容
     * @param rulesets 规则地址
     * @return outObject
     */
    Object executeRules(String name, Object object, String rulesets);

    /**
     * 调用规则
     * @param map 参数
     * @param rulesets 规则地址
     * @return outObject
     */
    Map<String, Object> executeRules(Map<String, Object> map, String rulesets);

}
