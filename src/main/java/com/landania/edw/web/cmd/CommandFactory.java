/*
 * Maps request paths to command class names read from the XML files in XML_DIR, and creates a new
 * command object for each lookup. Construction reads every .xml file in that directory and
 * collects the mapping elements found directly under the root and inside each module element. It
 * keys each command attribute by its path, cut just after .do. With CACHE false, getInstance
 * builds a new factory, and so rereads every file, on each call. With CACHE true it builds one
 * only when none exists or after flushInstance.
 */
package com.landania.edw.web.cmd;

import com.landania.edw.ex.CmdException;
import com.landania.edw.util.FileSuffixFilter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 处理请求(Command Pattern)== 高内聚
 * mapping相关的xml文件从配置文件获取
 * <init-param>
 *    <param-name>xmls</param-name>
 *    <param-value>/WEB-INF/classes/conf/cmdmapping</param-value>
 * </init-param>
 */
public class CommandFactory {
    private static Logger log = Logger.getLogger(CommandFactory.class);

    private static CommandFactory instance = null;

    public static boolean CACHE = false;

    public static String XML_DIR = "";

    public static CommandFactory getInstance() {
        if (instance == null || !CACHE) {
            instance = new CommandFactory();
        }
        return instance;
    }

    public static CommandFactory flushInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * The table is static, so each construction replaces it for every holder of an instance, once
     * the new table is complete.
     */
    private static volatile Map mapping = null;

    private CommandFactory() {
        Map table = new HashMap();
        Element elMapping = null;
        List mappings = null;
        try {
            mappings = allMappings();
            Iterator iterator = mappings.iterator();
            while (iterator.hasNext()) {
                elMapping = (Element) iterator.next();
                // For the path /user.do?method=list the key becomes /user.do. A path seen twice
                // keeps the command read last.
                String key = elMapping.getAttributeValue("path");
                String value = elMapping.getAttributeValue("command");
                // key只保留到".do"为止
                table.put(key.substring(0, key.indexOf(".do") + 3), value);
            }
            // On any failure a CmdException propagates and mapping keeps its previous table.
            mapping = table;
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("解析Command与Path映射出错，映射文件：" + XML_DIR + ",err:" + ex);
            throw new CmdException("解析Command与Path映射出错，映射文件：" + XML_DIR + ",err:" + ex);
        }
    }

    private List allMappings() throws Exception {
        List mappings = new Vector();
        File[] files = new File(XML_DIR)
                .listFiles(new FileSuffixFilter(".xml"));
        for (int i = 0; i < files.length; i++) {
            Element root = new SAXBuilder().build(files[i]).getRootElement();
            List tmp = root.getChildren("mapping");
            if (tmp != null) {
                mappings.addAll(tmp);
            }
            tmp = root.getChildren("module");
            if (tmp != null) {
                Iterator iterator = tmp.iterator();
                while (iterator.hasNext()) {
                    Element elModule = (Element) iterator.next();
                    mappings.addAll(elModule.getChildren("mapping"));
                }
            }
        }
        return mappings;
    }

    /**
     * The path is matched exactly as given against the cut keys, and the class is created through
     * its no-argument constructor. An unmapped path yields the class name "null", which fails to
     * load and is reported as a CmdException naming the path.
     */
    public ICommand getCommand(String path) throws Exception {
        String cmdClazz = String.valueOf(mapping.get(path));
        log.debug("action =" + path + ", command=" + cmdClazz + " ");

        ICommand cmd = null;
        try {
            cmd = (ICommand) Class.forName(cmdClazz).newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("没找到处理请求的Command,请求=" + path + ",cmd=" + cmdClazz + ",ex=" + ex);
            throw new CmdException("没找到处理请求的Command,请求=" + path + ",cmd=" + cmdClazz + ",ex=" + ex);
        }
        return cmd;
    }
}
