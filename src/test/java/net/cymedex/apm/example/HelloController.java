/*
 * Serves GET /hello by running one prepared SELECT through JDBC, so each request yields both a
 * traced method call and an instrumented SQL execution.
 */
package net.cymedex.apm.example;

import cn.hserver.core.ioc.annotation.Controller;
import cn.hserver.core.ioc.annotation.GET;
import cn.hserver.core.server.util.PropUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

@Controller
public class HelloController {
    @GET("/hello")
    public String hello(String name) throws Exception {
        try (Connection connection = DriverManager.getConnection(PropUtil.getInstance().get("jdbc.url"))) {
            PreparedStatement statement = connection.prepareStatement("SELECT CONCAT('Hello ', ?)");
            statement.setString(1, name);
            ResultSet resultSet = statement.executeQuery();
            // The SELECT has no FROM, so it returns exactly one row: name Tom gives Hello Tom.
            resultSet.next();
            return resultSet.getString(1);
        }
    }
}
