/*
 * Lombok-generated data holder for one traced method call: its app, chain id, duration in ms,
 * signature types, time and span ids.
 */
package net.cymedex.apm.common.entity;

import lombok.Data;

@Data
public class LinkInfo {
    private String appName;
    private String chainId;
    private Integer ms;
    private String className;
    private String method;
    private String returnType;
    private String parameterType;
    private Long time;
    private String pSpanId;
    private String spanId;
    private String level;
}
