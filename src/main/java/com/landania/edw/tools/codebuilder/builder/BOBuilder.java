/*
 * Generates two Java source files per table: a value-object class extending AbstractVO with one
 * property per column, and a companion Key class extending AbstractPrimaryKey that produces
 * sequential zero-padded key values. build(String) writes the value object first and then the key
 * class, and build(String[]) repeats this for each non-empty table name. Both files are written
 * under path, named after the generated class and declared in pkg, two fields this class inherits
 * from AbstractCodeBuilder.
 */
package com.landania.edw.tools.codebuilder.builder;

import com.landania.edw.tools.codebuilder.AbstractCodeBuilder;
import com.landania.edw.util.FileUtils;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class BOBuilder extends AbstractCodeBuilder {
	protected Logger log = Logger.getLogger(BOBuilder.class);
	
	public	BOBuilder() {
		super();
	}
	
	public void build(String table) throws Exception {
		buildVo(table);
		buildVoPk(table);
	}
	
	public void build(String[] tbls) throws Exception {
		System.out.println(ObjectUtils.toString(tbls));
		// Entries for which StringUtils.hasLength is false are skipped, so blank slots in the
		// array produce no files.
		for (int i = 0 ; i < tbls.length ; i++)
			if (StringUtils.hasLength(tbls[i])) 
				build(tbls[i]);
	}
	
	private void buildVo(String table) throws Exception {
		String classname= buildClassname(table);
		
		String vo = "package "+pkg+" ;";
		vo += "\nimport com.landania.edw.model.AbstractVO;" ;
		vo += "\nimport java.util.Date;" ;
		vo += "\n\npublic class "+ classname + " extends AbstractVO{";
		vo += "\n\n";
		// Each element of the column definition list is cast to String[] and handed whole to
		// buildPropertiy, whose output is appended between the class header and the closing brace.
		List cols = getTableDef(table);
		String[] col;
		for (Iterator it = cols.iterator() ; it.hasNext() ; ) {
			col = (String[])it.next();
			vo+=buildPropertiy(col);
		}
		vo += "\n}";
		System.out.println(vo);
		
		String javaFile = path + classname +".java" ;
		// Any existing file at the target path is deleted first, with the delete result ignored,
		// so rerunning the builder regenerates the class from the current table definition.
		new File(javaFile).delete();
		System.out.println(javaFile);
		
		FileUtils.createFile(javaFile,vo) ;
	}
	
	private void buildVoPk(String table) {
			String classname=buildClassname(table)+"Key";
			String code = "";
			code += "package "+pkg+";";
			code += "\n";
			code += "\nimport java.text.DecimalFormat;";
			code += "\n";
			code += "\nimport com.landania.edw.dao.AbstractPrimaryKey;";
			code += "\n";
						
			
			code += "\npublic class "+ classname +" extends AbstractPrimaryKey {";
			code += "\n";			
			code += "\n  private static String table = \""+ table +"\";";
			// Only the first element returned by getTablePk is used, so the generated key class
			// tracks a single column.
			code += "\n  private static String pk = \""+ getTablePk(table)[0] +"\";";
			code += "\n  private static String format = \"0000000000\";";
			code += "\n  private static int offset = 0;";
			code += "\n";			
			code += "\n  private static "+classname+" instance = null;";
			code += "\n";			
			code += "\n  public static "+classname+" getInstance() {";
			code += "\n    if (instance == null) {";
			code += "\n      instance = new "+classname+"();";
			code += "\n      instance.setWithoutKey(true);";
			code += "\n    }";
			code += "\n    return instance;";
			code += "\n  }";
			code += "\n";			
			code += "\n  protected String buildMaxSql() {";
			code += "\n    return \"select max(\" + pk + \") as CURRENT_VALUE FROM \" + table;";
			code += "\n  }";
			code += "\n";			
			code += "\n  protected String firstValue(String key) {";
			code += "\n    return format;";
			code += "\n  }";
			code += "\n";			
			code += "\n  protected void valueAdd(String org) {";
			// The generated increment parses currentValue from offset onward, adds one and pads
			// back to ten digits: 0000000041 becomes 0000000042.
			code += "\n    currentValue = new DecimalFormat(format).format(Integer.parseInt(currentValue.substring(offset)) + 1);";
			code += "\n  }";
			code += "\n";			
			code += "\n}";
			
	        String javaFile = path + classname +".java" ;
			new File(javaFile).delete();
			System.out.println(javaFile);
			
			FileUtils.createFile(javaFile,code) ;			
		
	}
	
	
	
	
}
