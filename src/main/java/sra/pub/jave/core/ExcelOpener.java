/*
 * Opens workbooks in a given Excel COM application and keeps a process-wide map of open file
 * names, so a workbook whose file name is in use waits instead of opening twice. Entries are keyed
 * by bare file name, not full path, and the caller must release them with close. open retries the
 * synchronized realOpenExcel, which checks and records the name as one step.
 */
package sra.pub.jave.core;

import com.landania.edw.util.FileUtils;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import org.apache.log4j.Logger;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 打开Excel文件
 *
 */
public class ExcelOpener {

	/***
	 * 记录
	 */
	private static Logger logger = Logger.getLogger(ExcelOpener.class);
	
	/***
	 * 程序内已打开的文档集合
	 */
	private static ConcurrentHashMap<String, Object> OPEN_EXCELS = new ConcurrentHashMap<String, Object>();
	
	
	/***
	 * 关闭文档
	 */
	public static void close(String file){
		String fileName = FileUtils.getFileName(file);
		OPEN_EXCELS.remove(fileName);
	}
	
	/***
	 * 关闭文档
	 */
	public static void close(String[] files){
		for(String file : files){
			close(file);
		}
	}
	
	/**
	 * 最大等待的时间
	 */
	private static int TIME_OUT_MAX = 3*2000;
	
	/***
	 * 打开Excel文档
	 * @param file 文档
	 * @return
	 */
	public static Dispatch open(String file, boolean visible, 
			boolean readonly, ActiveXComponent xl)
	{
		Dispatch wb = null;
		
		int time = 0; 
		// Retries every 3000 ms. time grows before it is checked against TIME_OUT_MAX of 6000, so
		// attempts run at 0, 3000 and 6000 ms, and the third miss throws.
		while(wb == null){
			wb = realOpenExcel(file, visible, readonly, xl);
			if(wb == null){
				logger.info(file + ":存在同名文件打开， 等待3秒后重新尝试打开！");
				try {
					time = time + 3000;
					if(time> TIME_OUT_MAX){
						throw new RuntimeException("尝试打开[" + file + "]已经等待了["+TIME_OUT_MAX+"]秒。请求超时！");
					}
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
		
		return wb;
	}
	
	/***
	 * 打开Excel文档，同名文档已打开时返回null
	 * @param fullFilePath 文档
	 * @return
	 */
	private static synchronized Dispatch realOpenExcel(String fullFilePath, boolean visible, 
			boolean readonly, ActiveXComponent xl)
	{
		
		String fileName = FileUtils.getFileName(fullFilePath);
		if(OPEN_EXCELS.keySet().contains(fileName)){
			return null;
		}
		
		Dispatch workbooks = null;
		Dispatch wb = null;
		
		try {
			// Initialises COM for the calling thread as a single-threaded apartment before the
			// Workbooks call.
			ComThread.InitSTA();
			
			if (workbooks == null){
				workbooks = xl.getProperty("Workbooks").toDispatch();
			}
			
			wb = Dispatch.invoke(
					workbooks, 
					"Open", Dispatch.Method,
					new Object[] { 
							fullFilePath,
							new Variant(false), 
							new Variant(readonly) },
					new int[1]).toDispatch();
			// The name is recorded only after Open succeeds, so a failed open leaves the name free
			// for another try.
			OPEN_EXCELS.put(fileName, new Date());
			return wb;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void main(String[] args) throws Exception{
		 
	}
	
}
