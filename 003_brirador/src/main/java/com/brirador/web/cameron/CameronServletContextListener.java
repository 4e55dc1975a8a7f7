/*
 * Reads the web application's context parameters at startup and, only when enableCameron is
 * exactly "true", hands ApplicationSource.init a buy and a sell URL plus a connect flag per side.
 * Otherwise init never runs, and a later getInstance builds both sides unconnected.
 */
package com.brirador.web.cameron;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class CameronServletContextListener implements ServletContextListener {
	public void contextInitialized(ServletContextEvent sce) {
		ServletContext servletContext = sce.getServletContext();

		if ("true".equals(servletContext.getInitParameter("enableCameron"))) {
			String cameronBuyHost = servletContext.getInitParameter("cameronBuyHost");
			String cameronSellHost = servletContext.getInitParameter("cameronSellHost");
			String cameronBuyPort = servletContext.getInitParameter("cameronBuyPort");
			String cameronSellPort = servletContext.getInitParameter("cameronSellPort");

			// Concatenation turns a missing host or port into "null", so the URL is never null;
			// host "fx1" and port "1099" give "//fx1:1099/buy".
			ApplicationSource.init(
			    "//" + cameronBuyHost + ":" + cameronBuyPort + "/buy",
			    "true".equals(servletContext.getInitParameter("enableCameronBuy")),
			    "//" + cameronSellHost + ":" + cameronSellPort + "/sell",
			    "true".equals(servletContext.getInitParameter("enableCameronSell")));
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
