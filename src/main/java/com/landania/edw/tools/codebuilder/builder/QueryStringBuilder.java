/*
 * Writes an XML query template for each table. The template is a SELECT of every column from the
 * table under the alias t, followed by one WHERE entry per column holding an "and" condition with
 * a ? placeholder. The result goes to path + namespace + class name + ".xml" and replaces any file
 * already there. build(String[]) runs this for each non-empty table name.
 */
package com.landania.edw.tools.codebuilder.builder;

import com.landania.edw.tools.codebuilder.AbstractCodeBuilder;
import com.landania.edw.util.FileUtils;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.StringUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 从数据库表结构构造QueryString
 * 本方法提供XML结构模板，无法提供全部功能，需要手工修改配置文档
 */
public class QueryStringBuilder extends AbstractCodeBuilder{
  
  protected Logger  log = Logger.getLogger(QueryStringBuilder.class);
  
  public void build(String table,List<String[]> cols) throws Exception{
    String[] pks = getTablePk(table);
    if(pks==null||pks.length==0){
      pks = colsName(cols).split(",");
    }
    
    String mapper = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    mapper += "\n<QUERY_STRING>";
    mapper += "\n  <QUERY_STRING METHOD=\"query"+buildClassname(table)+"\">";
    mapper += "\n    <SELECT><![CDATA[";
    mapper += "\n      SELECT";
    for(int i=0;i<cols.size();i++){
      String[] col = cols.get(i);
      mapper += "\n        t."+(col[0])+" as "+(col[2]);
      if(i!=cols.size()-1){
        mapper += ",";
      }
    }
    mapper += "\n      from "+table+" t ";
    mapper += "\n    ]]></SELECT>";
    mapper += "\n    <PARAMETERS></PARAMETERS>";
    mapper += "\n    <WHERE>";
    for(int i=0;i<cols.size();i++){
      String[] col = cols.get(i);
      // Each column gives a tag named by element 2 that wraps a condition on element 0; e.g.
      // USER_ID with userId gives <userId>and t.USER_ID = ?</userId>.
      mapper += "\n      <"+(col[2])+">and t."+(col[0])+" = ?</"+(col[2])+">";
    }
    mapper += "\n    </WHERE>";
    mapper += "\n  </QUERY_STRING>";
    mapper += "\n</QUERY_STRING>";
    
    String xmlFile = path + namespace+"."+buildClassname(table)  +".xml";
    new File(xmlFile).delete();
    FileUtils.createFile(xmlFile, mapper);
  }
  
  /**
   * 根据表名构建业务对象配置文档
   * @param tbls
   * @throws Exception
   */
  public void build(String[] tbls) throws Exception{
    System.out.println(ObjectUtils.toString(tbls));
    for(int i=0;i<tbls.length;i++){
      if(StringUtils.hasLength(tbls[i])){
        build(tbls[i],super.getTableDef(tbls[i]));
      }
    }
  }
}
