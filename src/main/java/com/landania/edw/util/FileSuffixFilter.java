/*
 * Accepts file names ending with a given suffix regardless of case, so ".txt" accepts "A.TXT"; a
 * null suffix becomes empty and accepts every name.
 */
package com.landania.edw.util;

import java.io.File;
import java.io.FilenameFilter;

public class FileSuffixFilter implements FilenameFilter {
	
	private String suffix = "";
	
    public FileSuffixFilter (String suffix) {
    	
        if (suffix == null) {
        	
        	suffix = "";
        	
        }
        
        this.suffix = suffix.toUpperCase();
        
    }

    public boolean accept(File dir, String name) {
    	
        return (name.toUpperCase().endsWith(suffix)) ;
        
    }
    
}
