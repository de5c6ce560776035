package net.cymedex.apm.plugin;

import cn.hserver.core.interfaces.PluginAdapter;
import cn.hserver.core.server.util.PropUtil;

import net.cymedex.apm.plugin.sql.SqlMonitor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApmPlugin implements PluginAdapter {

    private static final Logger log = LoggerFactory.getLogger(ApmPlugin.class);

    @Override
    public void startIocInit() {
        // The apm.sql setting decides whether SqlMonitor.modify runs. It runs in startIocInit,
        // before the IoC container finishes initialising.
        // 如果apm sql为true则调用此方法
        if (PropUtil.getInstance().getBoolean("apm.sql")) {
            SqlMonitor.modify();
        }
    }

    @Override
    public void iocInitEnd() {

    }


    @Override
    public void startInjection() {

    }

    @Override
    public void injectionEnd() {
        log.debug("APM插件加载");
    }
}
