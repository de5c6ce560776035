/*
 * Runs once at startup and announces this application to the monitoring peer by sending an
 * APM-CONNECT message whose payload is the configured application name.
 */
package net.cymedex.apm.plugin;

import cn.hserver.core.interfaces.InitRunner;
import cn.hserver.core.ioc.annotation.Bean;
import cn.hserver.core.server.HumClient;
import cn.hserver.core.server.context.ConstConfig;
import cn.hserver.core.server.context.HumMessage;

import net.cymedex.apm.common.DataConfig;

@Bean
public class Init implements InitRunner {

    @Override
    public void init(String[] args) {
        //连接
        HumClient.sendMessage(new HumMessage(DataConfig.APM_CONNECT, ConstConfig.APP_NAME));
    }

}
