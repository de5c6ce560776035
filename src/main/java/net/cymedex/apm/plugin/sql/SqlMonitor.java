/*
 * Rewrites the MySQL prepared statement class with Javassist so that its three execute methods
 * time themselves and queue a SqlInfo record, keyed by request id, for DataQueue to forward.
 */
package net.cymedex.apm.plugin.sql;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import net.cymedex.apm.common.DataConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlMonitor {

    private static final Logger log = LoggerFactory.getLogger(SqlMonitor.class);

    // Before the driver loads: a prepared statement run in an HTTP request puts a SqlInfo on APM_SEND.
    public static void modify() {
        try {
            // Throws when the driver class is absent; the catch below then only logs a warning and
            // SQL stays unmonitored.
            CtClass ctClass = ClassPool.getDefault().get("com.mysql.cj.jdbc.ClientPreparedStatement");
            for (String name : new String[]{"execute", "executeQuery", "executeUpdate"}) {
                CtMethod ctMethod = ctClass.getDeclaredMethod(name);
                // Declaring apmStart as a method local lets the before and after snippets, which
                // are compiled separately, share the start time.
                ctMethod.addLocalVariable("apmStart", CtClass.longType);
                ctMethod.insertBefore("apmStart = System.currentTimeMillis();");
                // Runs only on a normal return, not when the statement throws. Boxing is spelled
                // out because the Javassist compiler does not autobox. Ms is end minus start, e.g.
                // 1250 - 1200 = 50.
                ctMethod.insertAfter("{cn.hserver.core.server.context.Webkit webKit = cn.hserver.core.server.context.HServerContextHolder.getWebKit();"
                        + "if (webKit != null) {net.cymedex.apm.common.entity.SqlInfo sqlInfo = new net.cymedex.apm.common.entity.SqlInfo();"
                        + "sqlInfo.setAppName(cn.hserver.core.server.context.ConstConfig.APP_NAME);"
                        + "sqlInfo.setChainId(webKit.httpRequest.getRequestId());"
                        + "sqlInfo.setSql(getPreparedSql());"
                        + "sqlInfo.setThreadName(Thread.currentThread().getName());"
                        + "sqlInfo.setTime(Long.valueOf(System.currentTimeMillis()));"
                        + "sqlInfo.setMs(Integer.valueOf((int) (sqlInfo.getTime().longValue() - apmStart)));"
                        + "cn.hserver.core.queue.HServerQueue.sendQueue(\"APM_SEND\", new Object[]{\"" + DataConfig.APM_DATA_SQL_INFO + "\", sqlInfo});}}");
            }
            // Defining the class fails if it is already loaded, and the catch turns that into a
            // warning.
            ctClass.toClass();
        } catch (Exception e) {
            log.warn("SQL is not monitored: {}", e.toString());
        }
    }
}
