/*
 * Starts a hidden Excel COM application and finds its process id by comparing tasklist output
 * taken before and after the launch. The pid is stored in the returned ExcelApplication so the
 * process can later be killed by destory.
 */
package sra.pub.jave.core;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Variant;

import java.io.IOException;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

/**
 * Excel COM 对象创建工厂类 
 */
public class ExcelApplicationFactory {
	
	private static List<String> tasklist(){
		List<String> pids = new Vector<String>();
		 try {
	            Process process = Runtime.getRuntime().exec("tasklist");
	            Scanner in = new Scanner(process.getInputStream());
	            while (in.hasNextLine()) {
	            	String p = in.nextLine(); 
	            	if( p.contains("EXCEL.EXE") ||  p.contains("excel.exe")){
	            		// The pid is the second column of a row such as "EXCEL.EXE   1234 Console ...",
	            		// whatever the session name.
	            		pids.add(p.trim().split("\\s+")[1]);
	            	} 
	            }
	            in.close();
	            return pids;
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		return pids;
	}
	
	/**
	 * 创建EXCEL 进程实例
	 * @return
	 */
	public static synchronized ExcelApplication newInstance(){
		
		 // Snapshot of Excel pids taken before the launch. For example, before [1200] and after
		 // [1200, 3456] gives 3456 as the new pid.
		 List<String> pids = tasklist();
		 ExcelApplication excel = new ExcelApplication();
	     String newID = null;
	     ActiveXComponent xl = new ActiveXComponent("Excel.Application");
	     xl.setProperty("Visible", new Variant(false));
	     excel.setAxc(xl);
		try {
			// Gives the new process time to appear in tasklist before the second snapshot is
			// taken.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		for(String pid : tasklist()){
			if(!pids.contains(pid)){
				newID = pid;
				break;
			}
		}
		// If no new pid was found, Excel is quit and the call fails, because the returned object
		// needs a pid for destory.
		if(newID == null){
			xl.invoke("Quit", new Variant[] {});
			throw new RuntimeException("打开EXCEL.EXE进程失败，请联系系统管理员！");
		}
		excel.setPid(newID);
	    return excel;
	}

	public static void main(String[] args) throws Exception{
		newInstance();
	}
	
}
