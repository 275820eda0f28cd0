/*
 * Hook around each ILOG rule execution, called by realExecute before and after the session runs;
 * both methods return their argument unchanged.
 */
package ins.framework.rule;

import ilog.rules.bres.session.IlrSessionRequest;
import ilog.rules.bres.session.IlrSessionResponse;

/**
 * ilog规则引擎调用审阅类
 *
 */
public class ILogExecutionHook {

    // 调用执行前处理，原样返回请求
    public IlrSessionRequest preProcessing(IlrSessionRequest request) {
        return request;
    }

   // 调用执行后处理，原样返回结果
    public IlrSessionResponse postProcessing(IlrSessionRequest request,
            IlrSessionResponse response) {
        return response;
    }
}
