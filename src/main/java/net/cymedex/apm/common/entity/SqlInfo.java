/*
 * Lombok-generated getters and setters for one executed SQL statement with its application, chain
 * id, thread, duration and timestamp.
 */
package net.cymedex.apm.common.entity;

import lombok.Data;

@Data
public class SqlInfo {
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 请求的链路ID
     */
    private String chainId;
    /**
     * 执行的SQL
     */
    private String sql;
    /**
     * 线程名称
     */
    private String threadName;
    /**
     * 执行耗时
     */
    private Integer ms;
    /**
     * 时间
     */
    private Long time;
}
