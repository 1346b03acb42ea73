/*
 * Servlet filter that lets a request continue when its servlet path fully matches the login_url
 * regex or any except_urls regex, or when the session holds a "userProfile" attribute. Otherwise
 * it forwards to /common/505.jsp, with a CmdException wrapped in FoolReadableException stored as
 * request attribute "_CommandExecuteException_" for that page. init reads the patterns once, and
 * doFilter reuses them on every request.
 */
package com.landania.edw.web.servlet;

import com.landania.edw.app.UserProfile;
import com.landania.edw.ex.CmdException;
import com.landania.edw.ex.FoolReadableException;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 用户权限验证过滤器
 *
 */
public class UserAuthenticateFilter implements Filter {

    /**
     * Same key that DispatchCommand.getCurrentUser reads.
     */
    private static final String USER_SESSION_KEY = "userProfile";
    private Logger log = Logger.getLogger(UserAuthenticateFilter.class.getName());
    private FilterConfig filterConfig = null;
    private String loginUrl = null;
    private String[] exceptUrl = null;

    public void init(FilterConfig filterConfig)
            throws ServletException {
        this.filterConfig = filterConfig;
        loginUrl = this.filterConfig.getInitParameter("login_url");
        String tmp = this.filterConfig.getInitParameter("except_urls");
        log.info("except_urls="+tmp);
        if(tmp != null){
            // Each ';'-separated piece is a regular expression, not a literal path;
            // "/a.do;/pub/.*" gives two patterns.
            exceptUrl = tmp.split(";") ;
        }
    }

    public void destroy() {
        filterConfig = null;

    }

    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain)
            throws IOException, ServletException {
        //请求上下文
        HttpServletRequest req = (HttpServletRequest) request;
        String reqUrl = req.getServletPath();
        boolean except = false;
        // String.matches must match the whole path, and it needs login_url to be configured,
        // because a null pattern cannot be matched.
        if(reqUrl.matches(loginUrl)){
            except = true;
        }
        // 检查例外Url集合
        if(exceptUrl != null){
            for(int i=0;i<exceptUrl.length;i++){
                if(reqUrl.matches(exceptUrl[i])){
                    except = true;
                }
            }
        }

        boolean login = false;

        // getSession() creates a session when none exists, so an anonymous request still gets one,
        // though it has no profile.
        UserProfile userProfile = (UserProfile) req.getSession().getAttribute(UserAuthenticateFilter.USER_SESSION_KEY);
        if(userProfile != null){
            login = true;
        }
        // 非例外地址且未登录时转到提示页
        if(!except && !login){
            log.info("need login...");
            request.setAttribute("_CommandExecuteException_", new FoolReadableException(new CmdException("未登陆或会话过期,请登陆...")));
            RequestDispatcher disp = filterConfig.getServletContext().getRequestDispatcher("/common/505.jsp");
            // This is a server-side forward, not a redirect, so the browser keeps the original
            // URL.
            disp.forward(request, response);
        }else{
            chain.doFilter(request, response);
        }
    }
}
