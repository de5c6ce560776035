/*
 * Message type names used for traffic with the monitoring peer, plus one shared static Hum handle
 * through which that peer can later be reached.
 */
package net.cymedex.apm.common;

import cn.hserver.core.server.handlers.Hum;

public class DataConfig {
    public static final String APM_CONNECT = "APM-CONNECT";
    public static final String APM_LIVE = "APM-LIVE";
    public static final String APM_DATA_INFO = "APM-DATA-INFO";
    public static final String APM_DATA_REQUEST_INFO = "APM-DATA-REQUEST-INFO";
    public static final String APM_DATA_LOG_INFO = "APM-DATA-LOG-INFO";
    public static final String APM_DATA_LINK_INFO = "APM-DATA-LINK-INFO";
    // SQL数据类型的常量
    public static final String APM_DATA_SQL_INFO = "APM_DATA_SQL_INFO";
    /**
     * Starts null; DataHum assigns it whenever an APM-LIVE message arrives.
     */
    public static Hum hum;
}
