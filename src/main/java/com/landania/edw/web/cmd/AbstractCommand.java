/*
 * Base for request commands. init binds the servlet request, response, config and session to the
 * command, prepares an upload helper for multipart POSTs and rejects requests without a logged-in
 * user, and then a subclass's execute runs. Its helpers either put a message, and sometimes
 * script, into request attributes and return the path of a common JSP view, or write the response
 * body directly as a zipped spreadsheet, an XML list or a downloaded file. closeWindow and
 * showMessage both append to whatever JAVA_SCRIPT already holds.
 */
package com.landania.edw.web.cmd;

import com.landania.edw.dao.Pagination;
import com.landania.edw.ex.CmdException;
import com.landania.edw.model.AbstractVO;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.XMLUtil;
import com.landania.edw.web.SmartUploadHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * 处理请求(Command Pattern)== 高内聚
 */
public abstract class AbstractCommand implements ICommand{

	/**
	 * 将操作的消息放在请求中让页面显示
	 */
	public static final String CMD_MESSAGE = "_CMD_MESSAGE_" ;

	/**
	 * 将需要分页的数据放在请求中让页面显示
	 */
	public static final String CMD_PAG_DATA = "_CMD_PAG_DATA_" ;
	
	/**
	 * 操作结果消息,供结果页面显示
	 */
	public static final String CMD_OP_MSG = "_CMD_OP_MSG_" ;

    /**
     * 放置java脚本
     */
	public static final String JAVA_SCRIPT = "JAVA_SCRIPT" ;
	/**
	 * 显示操作结果(操作消息+父窗口中的事件+关闭窗口)
	 */
	protected static final String V_SHOW_MSG = "/common/showmsg.jsp";

	/**
	 * 显示操作结果(操作消息+被父窗口打开到一个新窗口)
	 */
	protected static final String V_MSG_IN_EXT_WIN = "/common/msg4ExtWindow.jsp";
	
	/**
	 * 显示操作结果(操作消息+被父窗口打开到一个新窗口+新窗口关闭)
	 */
	protected static final String V_MSG_IN_EXT_WIN_CLOSE = "/common/msg4ExtWindowClose.jsp";

	protected static final String V_CONFIRM = "/common/confirm.jsp";

    /**
     * 是否是multipart request
     */
	public static final String MULTIPART = "multipart/" ;
	
   /**
    * Built from getClass(), so each subclass logs under its own class name.
    */
   protected Logger log = Logger.getLogger(getClass());
	
   protected HttpServletRequest request ;
   protected HttpServletResponse response ;
   protected ServletConfig servletConfig ;
   protected HttpSession session ;
   /**
    * True only for a POST whose content type starts with multipart/, with both compared in lower
    * case. A POST with multipart/form-data; boundary=x gives true, while a GET with that type or a
    * POST with no content type gives false.
    */
   protected boolean isMultipartRequest(){
	   if(!"post".equals(request.getMethod().toLowerCase())){
		   return false ;
	   }
	   String contentType = request.getContentType() ;
	   if(contentType == null){
		   return false ;
	   }
	   if(contentType.toLowerCase().startsWith(MULTIPART)){
		   return true ;
	   }
	   return false ;
   }
   
   /**
    * multipart请求时用于读取上传的内容
    */
   protected SmartUploadHelper uploadHelper = null ;
   
   public AbstractCommand(){
	   
   }

   public abstract Object execute() throws Exception ;

   /**
    * The fields are assigned first because isMultipartRequest and isSessionValid read them.
    * getSession() with no argument creates a session when none exists, so session is always set.
    * The session check runs last, so a multipart request without a login still has its upload
    * helper built before CmdException is thrown.
    */
   public void init(HttpServletRequest request,HttpServletResponse response,ServletConfig servletConfig)throws Exception{
	   this.request = request ;
	   this.response = response ;
	   this.servletConfig = servletConfig ;
	   this.session = request.getSession() ;
	   // uploadHelper stays null for every other request, so subclasses can use it only after a
	   // multipart request.
	   if(this.isMultipartRequest()){
		   this.uploadHelper = new SmartUploadHelper(servletConfig,request,response) ;
	   }
	   if(!this.isSessionValid()){
		   throw new CmdException("没登陆或会话过期,请登陆。") ;
	   }
   }
   
   /**
    * 当前用户的信息放在session里
    */
   public static final String USER_SESSION_KEY = "userProfile" ;
   /**
    * The servlet path /login.do passes without a user, so logging in is possible. Every other path
    * needs a non-null userProfile attribute in the session, and the match is exact.
    */
   protected boolean isSessionValid() throws Exception {
	   if(this.request.getServletPath().equals("/login.do")){
		   return true ;
	   }
	   if(this.session.getAttribute(USER_SESSION_KEY) != null){
		   return true ;
	   }
	   return false ;
   }

   
	/**
	 * Keeps any script already in JAVA_SCRIPT and appends two steps, each wrapped in try/catch so
	 * that a failure is silent. The first clicks btnFilter in the opener window to refresh it. The
	 * second shows the message in a confirm box and closes the window.
	 */
	protected String closeWindow(String msg){
		this.request.setAttribute(AbstractCommand.CMD_OP_MSG,msg) ;
		String tmp = ObjectUtils.toString(this.request.getAttribute(JAVA_SCRIPT)) ;
		tmp += "try{opener.document.all('btnFilter').click();}catch(e){}" ;
		tmp += "try{confirm('" + msg + "...       ');window.close();}catch(e){}" ;
		this.request.setAttribute(JAVA_SCRIPT , tmp) ;
		return V_SHOW_MSG ;
	}

	/**
	 * Stores the message and the name under extWinName for the page. It differs from
	 * showMsg4InnerExtWindowClose only in the view it returns.
	 */
	protected String showMsg4InnerExtWindow(String msg,String extWinName){
		this.request.setAttribute(AbstractCommand.CMD_OP_MSG,msg) ;
		this.request.setAttribute("extWinName",extWinName) ;
		return V_MSG_IN_EXT_WIN ;
	}
	
	protected String showMsg4InnerExtWindowClose(String msg,String extWinName){
		this.request.setAttribute(AbstractCommand.CMD_OP_MSG,msg) ;
		this.request.setAttribute("extWinName",extWinName) ;
		return V_MSG_IN_EXT_WIN_CLOSE ;
	}
	
	/**
	 * Appends the same opener refresh as closeWindow, but leaves the window open and reports a
	 * failed refresh with alert(e).
	 */
	protected String showMessage(String msg){
		this.request.setAttribute(AbstractCommand.CMD_OP_MSG,msg) ;
		String tmp = ObjectUtils.toString(request.getAttribute(JAVA_SCRIPT)) ;
		this.request.setAttribute(JAVA_SCRIPT , tmp + "try{opener.document.all('btnFilter').click();}catch(e){alert(e);}") ;
		return V_SHOW_MSG;
	}
	
	protected String confirm(String msg) {
		this.request.setAttribute(AbstractCommand.CMD_OP_MSG,msg) ;
		return V_CONFIRM;
	}

	/**
	 * Row 0 of the sheet Data holds the titles. Each map in data becomes the next row, with cell j
	 * set to the map's value for cols[j] as a string, so three maps give rows 0 to 3. titles and
	 * cols are walked separately, so the header and the body may differ in width.
	 */
	protected void exp2excel(String name , List data , String[] titles , String[] cols) throws Exception {
		// Encodes the name with the platform charset and reads those bytes back as ISO-8859-1, one
		// char per byte, so the header carries the raw bytes.
		String attname = new String(name.getBytes(), "ISO-8859-1") + ".zip" ;
		this.response.setHeader("Content-Disposition", "attachment;filename="+attname);
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Data");
		int r = 0 ;
		HSSFRow head = sheet.createRow(r ++) ;
		for(int i = 0 ; i < titles.length ; i++){
			HSSFCell cell = head.createCell(i) ;
			cell.setCellValue(titles[i]) ;
		}
		for(int i = 0 ; i < data.size() ; i++){
			HSSFRow body = sheet.createRow(r ++) ;
			Map row = (Map)data.get(i) ;
			for(int j = 0 ; j < cols.length ; j ++){
				HSSFCell cell = body.createCell(j) ;
				cell.setCellValue(ObjectUtils.toString(row.get(cols[j]))) ;
			}
		}
		// The whole workbook is buffered in memory and then zipped as the single entry data.xls.
		// The response stream is closed at the end, so nothing more can be written to it.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(2048) ;
		wb.write(bos) ;
		
		byte[] bd = bos.toByteArray() ;
		
		ZipOutputStream zos = null;
		OutputStream os = this.response.getOutputStream();
		zos = new ZipOutputStream(os);
		ZipEntry ze = new ZipEntry("data.xls");
		zos.putNextEntry(ze);
		zos.write(bd, 0, bd.length);
		zos.close();
		zos = null;
		bos.flush() ;
		bos.close() ;
		bos = null ;
		os.flush() ;
		os.close() ;
		os = null ;
	}
	
	/**
	 * Sends the current page's rows together with the pagination's total row count.
	 */
	public void result2xml(Pagination pag ){
		this.result2xml(pag.getQueryResult(),pag.getRowSum()) ;
	}
	
	/**
	 * Produces root holding one Item per row, followed by totalRecords. For a page of 20 rows out
	 * of 135, that is 20 Item elements and totalRecords 135. Rows must be AbstractVO or Map. Any
	 * other type throws CmdException when it is reached, before anything is written to the
	 * response.
	 */
	public void result2xml(List rows , int totalRecords){
		Element elRoot = new Element("root") ;
		
		Iterator iterator = rows.iterator();
		while(iterator.hasNext()){
			Object row = iterator.next() ;
			if(row instanceof AbstractVO){
				elRoot.addContent(vo2xml((AbstractVO)row)) ;
			} else if(row instanceof Map){
				elRoot.addContent(map2xml((Map)row)) ;
			} else {
				throw new CmdException("异常：不支持的类型：" + row.getClass()) ;
			}
		}
		
		elRoot.addContent(XMLUtil.createElWithText("totalRecords" , "" + totalRecords)) ;
		
		this.response.setHeader("ContentType","text/xml");
		this.response.setContentType("text/xml; charset=UTF-8");
		
		try{
			new XMLOutputter(XMLUtil.outputFormat("UTF-8")).output(new Document(elRoot) , this.response.getOutputStream()) ;
		}catch(IOException e){
			throw new CmdException(e) ;
		}
	}
	/**
	 * Child elements follow the order of properties(). Each is named after its property and holds
	 * the value as a string.
	 */
	private Element vo2xml(AbstractVO row){
		Element elItem = new Element("Item") ;
		String[] ps = row.properties() ;
		for(int i = 0 ; i < ps.length ; i++){
			elItem.addContent(XMLUtil.createElWithText(ps[i] , ObjectUtils.toString(row.get(ps[i])))) ;
		}
		return elItem ;
	}
	
	/**
	 * Keys must be Strings because of the cast. Child order is whatever order the map iterates its
	 * keys in.
	 */
	private Element map2xml(Map row){
		Element elItem = new Element("Item") ;
		Iterator iterator = row.keySet().iterator();
		while(iterator.hasNext()){
			String key = (String)iterator.next() ;
			elItem.addContent(XMLUtil.createElWithText(key , ObjectUtils.toString(row.get(key)))) ;
		}
		return elItem ;
	}
	
	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public ServletConfig getServletConfig() {
		return servletConfig;
	}
	
	public HttpSession getSession() {
		return session;
	}
	/**
	 * Uses the file's own name as the attachment name.
	 */
	protected void download(File file) throws CmdException {
		this.download(file , file.getName()) ;
	}
	/**
	 * Copies the file to the response one byte at a time through a 1024-byte buffer. Any failure
	 * becomes a CmdException carrying only the message text, and the file is closed in every case.
	 * Exceptions from the gc call are ignored.
	 */
	protected void download(File file, String reName) throws CmdException {
		BufferedInputStream bis = null;
		try {
			String fn = new String(reName.getBytes(), "ISO-8859-1");
			this.response.setHeader("Content-Disposition", "attachment;filename=" + fn);
			OutputStream os = this.response.getOutputStream();
			bis = new BufferedInputStream(new FileInputStream(file), 1024);
			int b = -1;
			while( (b = bis.read()) != -1 ) {
				os.write(b);
			}
			os.flush() ;
			os.close() ;
			os = null ;
			
		} catch (Exception e) {
			throw new CmdException(e.getMessage());
		} finally {
			try {
				if (bis != null) bis.close();
			} catch (IOException e) {
			}
		}
		try {
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			
		}
	}
}
