/*
 * For each tracked method call the framework reports, builds a LinkInfo holding class, method,
 * return and parameter types, duration and span ids, and puts it on the "APM_SEND" queue tagged
 * APM-DATA-LINK-INFO. This happens only when apm.track was true at class load and the current
 * thread has a Webkit request context, whose request id becomes the chain id. methodPar turns the
 * parameter types into one comma-joined string.
 */
package net.cymedex.apm.plugin.track;

import cn.hserver.core.interfaces.TrackAdapter;
import cn.hserver.core.ioc.annotation.Bean;
import cn.hserver.core.queue.HServerQueue;
import cn.hserver.core.server.context.ConstConfig;
import cn.hserver.core.server.context.HServerContextHolder;
import cn.hserver.core.server.context.Webkit;
import cn.hserver.core.server.util.PropUtil;

import java.util.concurrent.atomic.AtomicLong;

import javassist.CtClass;
import javassist.CtMethod;

import net.cymedex.apm.common.DataConfig;
import net.cymedex.apm.common.entity.LinkInfo;

@Bean
public class ApmTrack implements TrackAdapter {

    private static final AtomicLong LEVEL = new AtomicLong();

    /**
     * The key "apm.track" is read once, when the class loads, so a change made later has no
     * effect.
     */
    private static final Boolean isTrack=PropUtil.getInstance().getBoolean("apm.track");

    @Override
    public void track(Class cls, CtMethod ctMethod, StackTraceElement[] stackTrace, long start, long end, long pSpanId, long spanId) throws Exception {
        if (isTrack) {
            Webkit webKit = HServerContextHolder.getWebKit();
            // Calls made outside an HTTP request have no Webkit and are dropped.
            if (webKit != null) {
                LinkInfo linkInfo = new LinkInfo();
                linkInfo.setAppName(ConstConfig.APP_NAME);
                linkInfo.setChainId(webKit.httpRequest.getRequestId());
                // Duration is end minus start, cast to int; for example, start 1000 and end 1250
                // give 250.
                linkInfo.setMs((int) (end - start));
                linkInfo.setClassName(cls.getName());
                linkInfo.setMethod(ctMethod.getName());
                linkInfo.setReturnType(ctMethod.getReturnType().getName());
                linkInfo.setParameterType(methodPar(ctMethod));
                linkInfo.setTime(System.currentTimeMillis());
                // Span ids are sent as decimal strings.
                linkInfo.setPSpanId(String.valueOf(pSpanId));
                linkInfo.setSpanId(String.valueOf(spanId));
                // The level is one counter shared by all requests and threads, read and incremented
                // in one step, so the first recorded call gets "0" and the next gets "1".
                linkInfo.setLevel(String.valueOf(LEVEL.getAndIncrement()));
                HServerQueue.sendQueue("APM_SEND", DataConfig.APM_DATA_LINK_INFO, linkInfo);
            }
        }
    }

    public String methodPar(CtMethod ctMethod){
        try {
            CtClass[] ctClasses = ctMethod.getParameterTypes();
            // A method with no parameters yields an empty string, the same result as the exception
            // path below.
            if (ctClasses == null || ctClasses.length == 0) {
                return "";
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < ctClasses.length; i++) {
                    stringBuilder.append(ctClasses[i].getName());
                    // The comma goes only between names, so parameters (int, java.lang.String)
                    // give "int,java.lang.String" with no trailing comma.
                    if (i < ctClasses.length - 1) {
                        stringBuilder.append(",");
                    }
                }
                return stringBuilder.toString();
            }
        }catch (Exception e){
            return "";
        }
    }
}
