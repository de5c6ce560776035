/*
 * Runs the stub APM server and the example app in one JVM, drives HTTP requests, and checks the
 * messages the server prints, plus direct checks of ApmTrack and DataHum.
 */
package net.cymedex.apm;

import apmserver.ApmServer;

import cn.hserver.core.server.context.HumMessage;
import cn.hserver.core.server.handlers.Hum;

import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import javassist.ClassPool;

import net.cymedex.apm.common.DataConfig;
import net.cymedex.apm.example.App;
import net.cymedex.apm.plugin.DataHum;
import net.cymedex.apm.plugin.track.ApmTrack;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class ApmPluginTest {

    @BeforeClass
    public static void start() throws Exception {
        // The server starts first so that UDP 9527 is listening before the app connects.
        ApmServer.main(null);
        App.main(new String[0]);
        // Polls up to 100 times at 100 ms, about 10 s, for the APM-LIVE reply to set
        // DataConfig.hum; setup continues even if it never arrives.
        for (int i = 0; i < 100 && DataConfig.hum == null; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Scans the server's printed lines for one that contains every part, rechecking every 100 ms
     * for about 10 s, then fails with the parts listed.
     */
    private static String await(String... parts) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : ApmServer.PRINTED) {
                if (Arrays.stream(parts).allMatch(line::contains)) {
                    return line;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(Arrays.toString(parts));
    }

    private static String request(String name) throws Exception {
        URLConnection connection = new URL("http://127.0.0.1:8888/hello?name=" + name).openConnection();
        connection.setReadTimeout(10000);
        // Reading a header sends the request; the hRequestId response header is the id the agent
        // uses as chain id.
        return connection.getHeaderField("hRequestId");
    }

    private static String linkLevel(String chainId) throws InterruptedException {
        // The comma after chainId stops an id from matching a longer id that starts with it.
        String line = await("APM-DATA-LINK-INFO LinkInfo(appName=apm-example, chainId=" + chainId + ",",
                "className=net.cymedex.apm.example.HelloController, method=hello, returnType=java.lang.String, parameterType=java.lang.String,");
        // Returns everything from level= to the line's end, so that two calls can be compared.
        return line.substring(line.indexOf("level="));
    }

    @Test
    public void connectCarriesAppName() throws Exception {
        await("APM-CONNECT apm-example");
    }

    @Test
    public void requestsReachApmServerAsLinkInfo() throws Exception {
        // Two separate requests must produce different level tails.
        assertNotEquals(linkLevel(request("Tom")), linkLevel(request("Ann")));
    }

    @Test
    public void sqlReachesApmServerWithChainId() throws Exception {
        String chainId = request("Sql");
        linkLevel(chainId);
        await("APM_DATA_SQL_INFO SqlInfo(appName=apm-example, chainId=" + chainId + ", sql=SELECT CONCAT('Hello ', ?),");
    }

    @Test
    public void methodParJoinsParameterTypes() throws Exception {
        ClassPool pool = ClassPool.getDefault();
        assertEquals("", new ApmTrack().methodPar(pool.getMethod("java.lang.String", "length")));
        assertEquals("int,int", new ApmTrack().methodPar(pool.getMethod("java.lang.Integer", "compare")));
    }

    @Test
    public void dataHumKeepsHumForOtherMessages() {
        Hum live = DataConfig.hum;
        new DataHum().message(new HumMessage(DataConfig.APM_CONNECT, "other"), new Hum(null, null, null));
        assertSame(live, DataConfig.hum);
    }
}
