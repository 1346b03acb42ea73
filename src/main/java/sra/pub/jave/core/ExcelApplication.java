/*
 * Pairs an Excel COM automation object with the pid of its EXCEL.EXE process, so that destory can
 * both quit it and kill it.
 */
package sra.pub.jave.core;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Variant;

import java.io.IOException;

/**
 * Excel COM 对象 
 */
public class ExcelApplication {

	private String pid;
	private ActiveXComponent axc;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public ActiveXComponent getAxc() {
		return axc;
	}

	public void setAxc(ActiveXComponent axc) {
		this.axc = axc;
	}
	
	/**
	 * 销毁进程
	 */
	public void destory(){
		
		if(axc != null){
			axc.invoke("Quit", new Variant[] {});
			this.axc = null;
		}
		// After Quit, COM is released for the calling thread and the pid is killed. The taskkill
		// form runs only if launching tskill throws IOException.
		ComThread.Release();
		try {
			Runtime.getRuntime().exec("tskill " + pid);
		} catch (IOException e) {
			try {
				Runtime.getRuntime().exec("taskkill /F /PID " + pid + " /T");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
