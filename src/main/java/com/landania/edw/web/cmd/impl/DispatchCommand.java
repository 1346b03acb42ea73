/*
 * Resolves the "invoke" request parameter to a public, no-argument instance method declared in the
 * concrete subclass, calls it, and returns its result. Any exception the handler throws is passed
 * on without the reflection wrapper. The remaining methods are helpers the handler methods call to
 * write the response: raw bytes, strings in the platform default or UTF-8 charset, a JSON envelope
 * of the form {"success":...,"data":...}, or an HTML-wrapped upload result. The request, response,
 * session, log and uploadHelper fields they share come from AbstractCommand.
 */
package com.landania.edw.web.cmd.impl;

import com.landania.edw.app.UserProfile;
import com.landania.edw.ex.CmdException;
import com.landania.edw.util.JSONUtils;
import com.landania.edw.web.cmd.AbstractCommand;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Command类继承本类可实现页面与方法匹配式请求，方法需以业务请求参数——invoke调用匹配方式定义
 * 如请求参数值为"xxxJsp"必须定义为非静态公共方法:public xxJsp(){}
 *
 */
public class DispatchCommand extends AbstractCommand {

    /**
     * Name of the request parameter that selects the handler method; it is public, static and not
     * final, so other code can reassign it.
     */
    public static String INVOKE_PARAM = "invoke";

    /**
     * 取invoke参数
     *
     * @return
     */
    protected String getInvokeMethod() {
        String invoke = request.getParameter(INVOKE_PARAM);
        log.debug("request.getContentType():" + request.getContentType());
        // Plain getParameter does not see multipart form fields, so the upload helper is consulted
        // only when the normal lookup returned null.
        if (isMultipartRequest() && invoke == null) {
            invoke = uploadHelper.getParameter(INVOKE_PARAM);
        }
        return invoke;
    }

    public Object execute() throws Exception {
        try {
            // The method is invoked with no arguments, which matches the zero-parameter rule in
            // isDispatchable. A missing invoke parameter reaches getMethod as null, matches
            // nothing and ends in CmdException.
            return getMethod(getInvokeMethod()).invoke(this);
        } catch (InvocationTargetException e) {
            // the method's own exception, with its message, rather than the reflection wrapper
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            // A cause that is an Error rather than an Exception still propagates inside the
            // InvocationTargetException.
            throw e;
        }
    }

    /**
     * 发现方法
     *
     * @param mName
     * @return
     * @throws NoSuchMethodException
     */
    protected Method getMethod(String mName) throws NoSuchMethodException {
        // getMethods returns every public method, inherited ones included. Their order is
        // unspecified, so two handlers whose names differ only in case would be picked
        // unpredictably.
        Method[] ms = this.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equalsIgnoreCase(mName) && isDispatchable(ms[i])) {
                return ms[i];
            }
        }
        log.error("The method " + mName + " not found in Command " + this.getClass() + ".");
        throw new CmdException("没有定义处理请求的方法：" + mName);
    }

    /**
     * 仅子类中定义的非静态无参公共方法可作为请求处理方法
     *
     * @param m
     * @return
     */
    private static boolean isDispatchable(Method m) {
        Class<?> declaring = m.getDeclaringClass();
        // Example: invoke=getCurrentUser is rejected because that method is declared here, and
        // invoke=toString is rejected because Object is not a DispatchCommand, unless a subclass
        // overrides it.
        return DispatchCommand.class.isAssignableFrom(declaring)
                && declaring != DispatchCommand.class
                && !Modifier.isStatic(m.getModifiers())
                && m.getParameterTypes().length == 0;
    }

    /**
     * 页面设置为附件下载
     *
     * @param filename
     * @throws CmdException
     */
    protected void asAttachment(final String filename) throws CmdException {
        // The filename is appended exactly as given, so any quoting or encoding must be done by
        // the caller.
        response.setHeader("Content-Disposition", "attachment;filename=" + filename);
    }

    /**
     * 直接返回响应字符集编码ContentType
     *
     * @param contentType
     * @throws CmdException
     */
    protected void changeContentType(final String contentType) throws CmdException {
        response.setHeader("ContentType", contentType);
        response.setContentType(contentType);
    }

    /**
     * 输出直接响应内容
     *
     * @param bytes
     * @throws CmdException
     */
    protected void response(final byte[] bytes) throws CmdException {
        try {
            OutputStream os = response.getOutputStream();
            os.write(bytes);
            os.flush();
            // Closing the stream commits the response, so this must be the last write of the
            // request.
            os.close();
            os = null;
        } catch (Exception e) {
            // Only the message is carried over; the original cause is dropped.
            throw new CmdException(e.getMessage());
        }
    }

    /**
     * 输出响应信息，默认为控制台字符集编码
     *
     * @param content
     * @throws CmdException
     */
    protected void response(final String content) throws CmdException {
        // getBytes() with no argument uses the JVM's default charset.
        response(content.getBytes());
    }

    /**
     * 输出响应信息，以UTF8字符集编码
     *
     * @param content
     */
    protected void responseUtf8(final String content) {
        try {
             response(content.getBytes("UTF-8"));
        } catch (Exception e) {
            // The checked encoding exception from getBytes is rethrown as an unchecked
            // CmdException, so callers need no throws clause.
            throw new CmdException(e);
        }
    }


    /**
     * 上传结果返回,以UTF-8输出:
     * chinese char in firefox : response.setHeader("Content-Type", "text/html; charset=UTF-8");
     * chinese char in IE : response.setContentType("text/html; charset=GBK");
     * Firefox 响应的中文文本 需要用java的UTF-8编码输出
     * IE 响应的中文文本 用java中的GBK编码输出
     *
     * @param flag
     * @param data
     */
     protected void resUpload(boolean flag, String data) {
        try {
            response.setContentType("text/html");
            // The encoding must be set before getWriter() so that the writer encodes in UTF-8.
            response.setCharacterEncoding("UTF-8");
            
            PrintWriter out = response.getWriter();
            out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
            out.write("<HTML><HEAD>");
            // Sets document.domain, so another page on the same parent domain can script this
            // response.
            out.write("<SCRIPT>document.domain = 'corp.example';</SCRIPT>");
            out.write("</HEAD>");
            out.write("<BODY>");
            // The body is a JavaScript-style object literal with unquoted keys. Example: flag=true
            // gives {success:true,data:<toJson of data>}.
            out.write("{success:" + flag + ",data:" + JSONUtils.toJson(data) + "}");
            out.write("</BODY></HTML>");
        } catch (Exception e) {
            // Failures are only logged; the caller is not told that the write failed.
            e.printStackTrace();
            log.error(e);
        }
    }


    public UserProfile getCurrentUser() {
        // Reads the same "userProfile" session key that UserAuthenticateFilter checks; it returns
        // null when nobody is logged in.
        return (UserProfile) session.getAttribute("userProfile");
    }
    
    /**
     * @param isSuccess true or false
     * @param re 数据 List或Object
     */
    protected void responseJson(boolean isSuccess, Object re) {
        try {
        	// Example: isSuccess=false and re=null yield {"success":false,"data":null}.
        	String responseText ="{\"success\":" + isSuccess ;
        	// 处理无数据返回
            if (re == null) {
            	responseText += ",\"data\":null";
            } else {
            	responseText += ",\"data\":" + JSONUtils.toJson(re);
            }
            responseText += "}";
            log.info(responseText);
            // The JSON is sent as text/html, not application/json.
            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            PrintWriter out = response.getWriter();
            out.println(responseText);
        } catch (Exception e) {
            // Only the exception message survives; the stack trace and cause are lost.
            throw new CmdException(e.getMessage());
        }
    }
    
    
}
