/*
 * Servlet used only at start-up: on init it stores the web app's real root path, and the parameter
 * XML path from the "xml" init parameter or its default, into ParameterManager's static fields.
 */
package com.landania.edw.web.servlet;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.util.ObjectUtils;

import javax.servlet.http.HttpServlet;

public class ParameterManagerInitServlet extends HttpServlet {

    public void init() {
        ParameterManager.APP_WAR_ROOT = this.getServletContext().getRealPath("/");
        ParameterManager.PARAMETER = ObjectUtils.toString(this.getInitParameter("xml"), "/WEB-INF/classes/conf/Parameters.xml");
    }
}
