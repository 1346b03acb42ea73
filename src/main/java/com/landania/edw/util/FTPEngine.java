/*
 * Wraps a Commons Net FTP client for uploading, creating, deleting and checking files on a server.
 * connect is the only way to get an instance: it logs in, switches to binary mode and hands back
 * an engine holding that client. Both upload variants and newFile funnel into the stream upload,
 * which walks or builds the remote path with makeDirectory, then stores the file in the working
 * directory. All methods share that one client and its current directory, so calls that change
 * directories affect later relative paths; close logs out and disconnects.
 */
package com.landania.edw.util;

import com.landania.edw.ex.BizException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class FTPEngine {
	private static Logger log = Logger.getLogger(FTPEngine.class);
	private FTPEngine(){}
	
	private final String[] FILE_TYPES={"文件","目录","符号链接","未知类型"};   
    
	private FTPClient ftpClient = null;
	/**
	 * 连接ftp服务器
	 * @param ip
	 * @param port
	 * @param username
	 * @param password
	 */
	public static FTPEngine connect(String ip,int port,String username,String password){
		try{
			FTPEngine instance = new FTPEngine();
			instance.ftpClient = new FTPClient();
			FTPClientConfig ftpConfig = new FTPClientConfig("UNIX");
			ftpConfig.setServerLanguageCode("ISO-8859-1");
			instance.ftpClient.configure(ftpConfig);
			instance.ftpClient.connect(ip, port); 
			boolean loggedIn = instance.ftpClient.login(username, password);
			instance.ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			log.info("ip:"+ip+";Reply"+instance.ftpClient.getReplyString());
			// The code read here belongs to the last command sent, the binary type switch, not the
			// login.
			int reply = instance.ftpClient.getReplyCode();
			// A refused login or a reply that is not a positive completion disconnects and fails.
			if (!loggedIn || !FTPReply.isPositiveCompletion(reply)) {
				instance.ftpClient.disconnect();
				log.info("FTP server refused connection.");
				throw new IOException("FTP server refused connection.");
			}
			return instance;
		}catch(Exception e){
			// Any failure, including the refusal above, reaches the caller as an unchecked
			// RuntimeException carrying the ip and the cause message.
			throw new RuntimeException("登录ftp服务器 "+ip+" 失败。err:"+e.getMessage());
		}
		
	}
	
	public void upload(String local,String fromName,String remote,String toName){
		log.info(local+","+fromName);
		try {
			// local and fromName are joined directly, so local needs its own trailing separator,
			// e.g. "/data/" + "a.txt".
			upload(new FileInputStream(local+fromName), remote, toName);
		} catch (Exception e) {
			throw new BizException("上传文件失败。err:"+e.getMessage());
		}
	}
	public void newFile(String remote,String toName,String content){
		// The content is encoded with the platform default charset.
		upload(new ByteArrayInputStream(content.getBytes()), remote, toName);
	}
	
	/**
	 * The file is stored as toName under the directory part of remote. A failure throws
	 * BizException, and the given stream is always closed.
	 */
	public void upload(InputStream inputStream,String remote,String toName){
		BufferedInputStream buffIn=null;
		try {
    		if(makeDirectory(remote,ftpClient)){
    			/**
        		 * 切换工作目录
        		 */
    			changeWorkingDirectory(remote);
    			log.info(remote+","+toName);
    			/**
            	 * 上传文件
            	 */
            	buffIn = new BufferedInputStream(inputStream);
            	if(!ftpClient.storeFile(toName, buffIn)){
            		throw new IOException(ftpClient.getReplyString());
            	}
    		}else{
    			throw new IOException("创建目录失败:" + remote);
    		}
        } catch (Exception e) {
        	throw new BizException("上传文件失败。err:"+e.getMessage());
        }finally{
        	try {
	        	if(buffIn!=null){
					buffIn.close();
				}
	        	inputStream.close();
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
     * 删除文件
     * @param filename
     */
    public void delete(String filename) {
        try {
            // IO errors are printed, not rethrown, and the boolean result is not checked.
            ftpClient.deleteFile(filename);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
	
	public void close(){
		try {
			if(ftpClient!=null){
				ftpClient.logout();
				ftpClient.disconnect();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	public String[] getFILE_TYPES() {
		return FILE_TYPES;
	}

	public FTPClient getFtpClient() {
		return ftpClient;
	}

	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	public void changeWorkingDirectory(String path) {
		try {
			ftpClient.changeWorkingDirectory(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 改变目录路径 
	 * @param remote
	 * @param ftpClient
	 * @return
	 * @throws IOException
	 */
	public boolean makeDirectory(String remote,FTPClient ftpClient)throws IOException{
		// Keeps everything up to and including the last slash: "/a/b/f.txt" gives "/a/b/", while a
		// name with no slash gives "" and returns true at once.
		String directory = remote.substring(0, remote.lastIndexOf("/") + 1);  
        // Each UTF-8 byte becomes one ISO-8859-1 char, so a control channel encoding in ISO-8859-1
        // sends the name's original UTF-8 bytes.
        if (directory.length() == 0 || directory.equalsIgnoreCase("/") || ftpClient.changeWorkingDirectory(new String(directory.getBytes("UTF-8"),"iso-8859-1"))) {  
            return true;  
        }
        int start = 0;  
        int end = 0;  
        if (directory.startsWith("/")) {  
            start = 1;  
            // an absolute path is walked from the root, not from the current directory
            ftpClient.changeWorkingDirectory("/");
        }else{
        	start = 0;
        }  
        end = directory.indexOf("/", start);  
        // Trace for "/a/b/": start 1, end 2 gives "a"; start 3, end 4 gives "b"; then indexOf
        // returns -1, which is not above start 5, so the loop stops. Each segment is entered, or
        // created then entered, so the walk ends inside the full path.
        do{
        	String subDirectory = new String(remote.substring(start, end).getBytes("UTF-8"),"iso-8859-1");
            if(!ftpClient.changeWorkingDirectory(subDirectory)){
            	if (ftpClient.makeDirectory(subDirectory)) {  
                    ftpClient.changeWorkingDirectory(subDirectory);  
                } else {  
                    log.error("创建目录失败");  
                    return false;
                }  
            } 
            start = end + 1;  
            end = directory.indexOf("/",  start);  
        }while(end > start);
        return true;
	}
	
	public boolean isExistOnFtp(String path,String fileName) throws Exception{
		//目录不存在
		try {
			// On success this leaves the working directory at path, which affects later relative
			// operations.
			if (!ftpClient.changeWorkingDirectory(path))
				return false;
		} catch (IOException e) {
			log.warn("path not exist on ftp server:"+e.getMessage());
			return false;
		}
		FTPFile[] file = ftpClient.listFiles();
		for (FTPFile f : file) {
			// Names match case-insensitively.
			if(f.getName().equalsIgnoreCase(fileName))
				return true;
		}
		return false;
	}
}
