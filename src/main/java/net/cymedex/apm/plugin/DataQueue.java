/*
 * Drains the APM_SEND queue, wrapping each queued type and data pair in a HumMessage sent over the
 * shared DataConfig.hum connection.
 */
package net.cymedex.apm.plugin;

import cn.hserver.core.ioc.annotation.queue.QueueHandler;
import cn.hserver.core.ioc.annotation.queue.QueueListener;
import cn.hserver.core.server.context.HumMessage;
import cn.hserver.core.server.handlers.Hum;

import net.cymedex.apm.common.DataConfig;

@QueueListener(queueName = "APM_SEND")
public class DataQueue {
    @QueueHandler
    public void send(String type, Object data) {
        // Read once into a local so that the null check and the send use the same Hum.
        Hum hum = DataConfig.hum;
        // Sent to the APM server that answered APM-LIVE; until one has, the record is dropped.
        if (hum != null) {
            hum.sendMessage(new HumMessage(type, data));
        }
    }
}
