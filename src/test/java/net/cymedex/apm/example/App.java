/*
 * Boots the example HServer application on port 8888, the target of the tests' HTTP requests.
 */
package net.cymedex.apm.example;

import cn.hserver.HServerApplication;
import cn.hserver.core.ioc.annotation.HServerBoot;

@HServerBoot
public class App {
    public static void main(String[] args) {
        HServerApplication.run(App.class, 8888, args);
    }
}
