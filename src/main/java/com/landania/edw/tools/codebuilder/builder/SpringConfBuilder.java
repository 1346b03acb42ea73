/*
 * Keeps a single Spring bean file per namespace at path + namespace + ".bean.xml" and registers
 * one bean for each table's generated service implementation. When the file exists, its text up to
 * the closing beans tag is kept, and the new bean is added before a freshly written closing tag.
 * Otherwise a new file is created with the beans header, lazy init and autowiring by name.
 * build(String[]) adds tables one at a time, so each call reads the file the previous call wrote.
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
 * 构造spring配置 TO [namespace].bean.xml
 */
public class SpringConfBuilder extends AbstractCodeBuilder{
  
  protected Logger  log = Logger.getLogger(SpringConfBuilder.class);
  
  public void build(String table,List<String[]> cols) throws Exception{
    StringBuffer sbf = new StringBuffer();
    String classname = buildClassname(table);
    
    String springFilePath = path +namespace+".bean.xml";
    File springFile = new File(springFilePath);
    if(springFile.exists()){
      String fileText = FileUtils.getFileText(springFile);
      // A table whose bean is already in the file is not added again.
      if(fileText.contains("<bean id=\""+namespace+"."+(classname)+"Service\""))
        return;
      // Everything from the first </beans> onward is dropped; the new bean and a new closing tag
      // are appended after the kept text.
      int pos = fileText.indexOf("</beans>");
      sbf.append(fileText.substring(0, pos));
      // The bean class namespace.service.impl.<Class>ServiceImpl and its id match the package,
      // class and SPRING_ID that ServiceBuilder generates.
      sbf.append("\n  <bean id=\""+namespace+"."+(classname)+"Service\" class=\""+namespace+".service.impl."+(classname)+"ServiceImpl\"></bean>");
      sbf.append("\n\n</beans>");
    }else{
      sbf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      sbf.append("\n<beans xmlns=\"http://www.springframework.org/schema/beans\"");
      sbf.append("\n  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
      sbf.append("\n  xmlns:aop=\"http://www.springframework.org/schema/aop\"");
      sbf.append("\n  xmlns:tx=\"http://www.springframework.org/schema/tx\"");
      sbf.append("\n  xmlns:jdbc=\"http://www.springframework.org/schema/jdbc\"");
      sbf.append("\n  xmlns:context=\"http://www.springframework.org/schema/context\"");
      sbf.append("\n  xsi:schemaLocation=\"");
      sbf.append("\n  http://www.springframework.org/schema/context http://www.springframework.org/schema/context/spring-context-3.0.xsd");
      sbf.append("\n  http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.0.xsd");
      sbf.append("\n  http://www.springframework.org/schema/jdbc http://www.springframework.org/schema/jdbc/spring-jdbc-3.0.xsd");
      sbf.append("\n  http://www.springframework.org/schema/tx http://www.springframework.org/schema/tx/spring-tx-3.0.xsd");
      sbf.append("\n  http://www.springframework.org/schema/aop http://www.springframework.org/schema/aop/spring-aop-3.0.xsd\"");
      sbf.append("\n  ");
      // Beans are created lazily and their properties are wired by bean name, so the generated
      // bean line needs no explicit properties.
      sbf.append("\n  default-lazy-init=\"true\" default-autowire=\"byName\">");
      sbf.append("\n");
      sbf.append("\n  <bean id=\""+namespace+"."+(classname)+"Service\" class=\""+namespace+".service.impl."+(classname)+"ServiceImpl\"></bean>");
      sbf.append("\n</beans>");
    }
    // The file is not deleted first, since its earlier beans have already been copied into the
    // buffer and are written back with the new one.
    FileUtils.createFile(springFilePath, sbf.toString());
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
