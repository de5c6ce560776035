/*
 * Handles incoming Hum messages by keeping the sender's Hum handle for APM-LIVE messages and
 * ignoring all other types.
 */
package net.cymedex.apm.plugin;

import cn.hserver.core.interfaces.HumAdapter;
import cn.hserver.core.ioc.annotation.Bean;
import cn.hserver.core.server.context.HumMessage;
import cn.hserver.core.server.handlers.Hum;

import net.cymedex.apm.common.DataConfig;

@Bean
public class DataHum implements HumAdapter {
    @Override
    public void message(HumMessage humMessage, Hum hum) {
        // Each new APM-LIVE replaces the handle stored earlier.
        if (DataConfig.APM_LIVE.equals(humMessage.getType())){
            DataConfig.hum=hum;
        }
    }
}
