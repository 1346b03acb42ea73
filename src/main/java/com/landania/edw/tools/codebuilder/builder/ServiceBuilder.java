/*
 * Generates a service interface and an implementation class as Java source for each table, both
 * named from the table's built class name and written under path. The implementation calls
 * mybatis() with statement ids of the form namespace + "." + insert, update, delete, load, query
 * or query...Total + the class name. These match the ids MybatisConfBuilder writes under the same
 * namespace. The interface's SPRING_ID equals the bean id that SpringConfBuilder registers for the
 * implementation.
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
 * 从数据库表结构构造Service类
 */
public class ServiceBuilder extends AbstractCodeBuilder{
  
  protected Logger  log = Logger.getLogger(ServiceBuilder.class);
  
  public void build(String table,List cols) throws Exception{
    String classname = buildClassname(table);
    StringBuffer sbf = new StringBuffer("package "+namespace+".service;");
    sbf.append("\nimport java.util.Map;");
    sbf.append("\nimport com.landania.edw.model.Page;");
    sbf.append("\n");
    sbf.append("\npublic interface "+(classname)+"Service{");
    sbf.append("\n  public final static String SPRING_ID = \""+namespace+"."+(classname)+"Service\";");
    sbf.append("\n");
    sbf.append("\n  public Page query"+(classname)+"(Map<String, String> map, int pageNo, int pageSize);");
    
    sbf.append("\n  public String update"+(classname)+"(Map row);");
    sbf.append("\n  public String add"+(classname)+"(Map row);");
    sbf.append("\n  public String delete"+(classname)+"s(Map[] rows);");
    sbf.append("\n  public Map load"+(classname)+"(Map para);");
    
    sbf.append("\n");
    sbf.append("\n}   ");
    
    String javaFile = path + classname + "Service"  +".java";
    // An existing interface source is removed first so the rerun output replaces it.
    new File(javaFile).delete();
    System.out.println(javaFile);
    FileUtils.createFile(javaFile, sbf.toString());
    //业务对象实现类
    sbf.delete(0, sbf.length());
    sbf.append("package "+namespace+".service.impl;");
    sbf.append("\n");
    sbf.append("\nimport java.util.Map;");
    sbf.append("\nimport "+namespace+".service."+(classname)+"Service;");
    sbf.append("\nimport com.landania.edw.bs.AbstractBizService;");
    sbf.append("\nimport com.landania.edw.model.Page;");
    sbf.append("\n");
    sbf.append("\npublic class "+(classname)+"ServiceImpl extends AbstractBizService implements " +(classname) +"Service {");
    sbf.append("\n");
    sbf.append("\n  public  Page query"+(classname)+"(Map map, int pageNo, int pageSize){");         
    // The generated query passes both the row statement id and its count statement id, with the
    // map and the page number and size, to query4Page.
    sbf.append("\n    return mybatis().query4Page(\""+namespace+".query"+(classname)+"\",\""+namespace+".query"+(classname)+"Total\",map, pageNo, pageSize);");         
    sbf.append("\n  }");
    sbf.append("\n");
    sbf.append("\n  public String add"+(classname)+"(Map row){");         
    sbf.append("\n      mybatis().insert(\"" +namespace+".insert"+(classname)+"\", row);");         
    sbf.append("\n      return  \"新增成功\";");
    sbf.append("\n  }");
    sbf.append("\n");
    sbf.append("\n  public String update"+(classname)+"(Map row){");         
    sbf.append("\n      mybatis().update(\"" +namespace+".update"+(classname)+"\", row);");         
    sbf.append("\n      return  \"更新成功\";");
    sbf.append("\n  }");
    sbf.append("\n");
    sbf.append("\n  public String delete"+(classname)+"s(Map[] rows){");
    // The generated delete runs the single-row delete statement once for each map, which must
    // carry the key values. The message it returns counts the maps passed in, not rows the
    // database actually removed.
    sbf.append("\n      for (int i = 0; i < rows.length; i++) {");
    sbf.append("\n        mybatis().delete(\"" +namespace+".delete"+(classname)+"\", rows[i]);");         
    sbf.append("\n      }");
    sbf.append("\n      return \"共删除 \" + rows.length + \" 条记录。\";");
    sbf.append("\n  }");
    sbf.append("\n");
    sbf.append("\n  public  Map load"+(classname)+"(Map para){");
    // The load result is cast to Map because the matching mapper statement declares resultType
    // map.
    sbf.append("\n      return (Map)mybatis().get(\"" +namespace+".load"+(classname)+"\", para);");
    sbf.append("\n  }");
    sbf.append("\n");
    sbf.append( "\n}");
    String javaImplFile = path + classname + "ServiceImpl"  +".java";
    // An existing implementation source is removed before writing, as with the interface.
    new File(javaImplFile).delete();
    System.out.println(javaImplFile);
    FileUtils.createFile(javaImplFile, sbf.toString());
    
  }
  
  /**
   * 根据表名构建业务对象，主要包括 Service接口类，实现类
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
