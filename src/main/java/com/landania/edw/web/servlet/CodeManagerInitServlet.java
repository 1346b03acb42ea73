/*
 * Servlet used only at start-up: when the container initialises it, it refreshes the code-string
 * manager's shared instance once.
 */
package com.landania.edw.web.servlet;

import com.landania.edw.codestring.CodeStringManager;

import javax.servlet.http.HttpServlet;

public class CodeManagerInitServlet extends HttpServlet {

    public void init() {
        //刷新码值管理器
        CodeStringManager.flushInstance();
    }
}
