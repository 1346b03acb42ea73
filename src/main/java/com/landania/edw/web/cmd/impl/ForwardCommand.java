/*
 * Returns the "forward" request parameter as the command result and throws a plain Exception when
 * it is missing; an empty value is returned unchanged.
 */
package com.landania.edw.web.cmd.impl;

import com.landania.edw.web.cmd.AbstractCommand;

public class ForwardCommand extends AbstractCommand {

    public static String FORWARD_PARAM = "forward";

    public String execute() throws Exception {
        String forward = request.getParameter(FORWARD_PARAM);
        if (forward == null) {
            throw new Exception("The parameter " + FORWARD_PARAM + " required.");
        }
        return forward;
    }

}
