/*
 * Generates a MyBatis mapper XML for one database table from its column list and primary keys.
 * build(String[]) walks the table names, skips empty ones, loads each table's columns with
 * getTableDef and hands them to build(String, List). That method builds insert, delete, update,
 * load, query and query-count statements into one string and writes it to path + namespace + class
 * name + ".mybatis.xml". In each column array, element 0 is written as the SQL column and element
 * 2 as the parameter name and result alias. Statement ids are the operation name followed by the
 * built class name.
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

/**
 * 从数据库表结构构造mapper文件
 */
public class MybatisConfBuilder extends AbstractCodeBuilder{
  
  protected Logger  log = Logger.getLogger(MybatisConfBuilder.class);
  
  /**
   * Adds one #{...} placeholder per column from element 2, in list order, then cuts the trailing
   * comma; e.g. element 2 values userId and userName give #{userId},#{userName}, and an empty list
   * gives an empty string.
   */
  private String colsValuesInsert(List cols){
    String re = "";
    Iterator it = cols.iterator();
    while(it.hasNext()){
      String[] col = (String[])it.next();
      re += "#{"+col[2]+"},";
    }
    if(re.endsWith(",")){
      re = re.substring(0,re.length()-1);
    }
    return re;
  }
  
  public void build(String table,List<String[]> cols) throws Exception{
    String classname = buildClassname(table);
    String[] pks = getTablePk(table);
    // When the table reports no primary key, every name in the comma-separated colsName result
    // counts as a key, so delete, update and load then match on all of those names.
    if(pks==null||pks.length==0){
      pks = colsName(cols).split(",");
    }
    
    String mapper = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    mapper += "\n<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">";
    mapper += "\n<mapper namespace=\""+namespace+"\">";
    
    mapper += "\n  <insert id=\"insert"+classname+"\" parameterType=\"map\">";
    mapper += "\n     insert into "+table ;
    mapper += "\n       ("+colsName(cols)+") values ";
    mapper += "\n       ("+ colsValuesInsert(cols) + ")";
    mapper += "\n  </insert>";
    
    mapper += "\n  <delete id=\"delete"+classname+"\" parameterType=\"map\">";
    mapper += "\n     delete from "+table +" ";
    for(int i=0;i<pks.length;i++){
      String pref = "   and";
      // The first key condition opens the where clause and each later one joins with and; e.g.
      // keys A and B give "where A = #{..} and B = #{..}".
      if(i==0){pref = "where";}
      mapper += pref+" "+pks[i]+" = #{"+toPropertiy(pks[i])+"} ";    
    }
    mapper += "\n  </delete>";
    
    mapper += "\n  <update id=\"update"+classname+"\" parameterType=\"map\">";
    mapper += "\n     update "+table +" ";
    mapper += "\n       <set>";
    Iterator it = cols.iterator();
    while(it.hasNext()){
      String[] col = (String[])it.next();
      // Key columns stay out of the set block because the where clause binds them. Every other
      // column is set only when its parameter is non-null, and MyBatis's set element drops the
      // trailing comma of the last assignment.
      if(isPk(pks,col[2])){
        continue;
      }
      mapper += "\n       <if test=\""+col[2]+" != null\">"+(col[0])+" = #{"+col[2]+"},</if>";
    }
    mapper += "\n       </set>";
    for(int i=0;i<pks.length;i++){
      String pref = "   and";
      if(i==0){pref = "where";}
      mapper += "\n       "+(pref)+" "+pks[i]+" = #{"+toPropertiy(pks[i])+"} ";    
    }
    mapper += "\n  </update>";
    
    
    mapper += "\n  <select id=\"load"+classname+"\" resultType=\"map\" parameterType=\"map\">";
    mapper += "\n     select ";
    for(int i=0;i<cols.size();i++){
      String[] col = cols.get(i);
      mapper += "\n       "+(col[0])+" as "+(col[2]);
      // A comma follows every select item except the last.
      if(i!=cols.size()-1){
        mapper += ",";
      }
    }
    mapper += "\n     from "+table+" ";
    for(int i=0;i<pks.length;i++){
      String pref = "   and";
      if(i==0){pref = "where";}
      mapper += "\n     "+(pref)+" "+pks[i]+" = #{"+toPropertiy(pks[i])+"} ";    
    }
    mapper += "\n  </select>";
    
    mapper += "\n  <select id=\"query"+classname+"\" resultType=\"map\" parameterType=\"map\">";
    mapper += "\n     select ";
    for(int i=0;i<cols.size();i++){
      String[] col = cols.get(i);
      mapper += "\n       "+(col[0])+" as "+(col[2]);
      if(i!=cols.size()-1){
        mapper += ",";
      }
    }
    // "where 1=1" lets each optional condition start with "and", whether or not an earlier
    // condition was added.
    mapper += "\n     from "+table+" where 1=1 ";
    it = cols.iterator();
    while(it.hasNext()){
      String[] col = (String[])it.next();
      mapper += "\n       <if test=\""+col[2]+" != null\">and "+(col[0])+" = #{"+col[2]+"}</if>";
    }
    mapper += "\n  </select>";
    
    // Uses the same optional filters as the query statement and returns only a row count, which
    // the generated service passes along with the query for paging.
    mapper += "\n  <select id=\"query"+classname+"Total\" resultType=\"map\" parameterType=\"map\">";
    mapper += "\n     select count(1) cnt ";
    mapper += "\n     from "+table+" where 1=1 ";
    it = cols.iterator();
    while(it.hasNext()){
      String[] col = (String[])it.next();
      mapper += "\n       <if test=\""+col[2]+" != null\">and "+(col[0])+" = #{"+col[2]+"}</if>";
    }
    mapper += "\n  </select>";
    
    mapper += "\n</mapper>";
    
    String xmlFile = path+namespace+"."+buildClassname(table)+".mybatis.xml";
    // Deletes any existing mapper for this table before writing, so a rerun replaces it instead of
    // keeping stale statements.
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
