/*
 * Module entry in the function-list category holding id, URL, name, description, owner org, parent
 * id and an extra attribute. Its setters mirror id, name, parent id and description into the base
 * item's code, name, upper code and memo, and each constructor sets the category code.
 * buildJsonSelf renders id, name, URL and description as quoted, escaped script fields; owner org
 * and extra attribute are not rendered.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.util.ObjectUtils;

import java.util.Map;

/**
 * 编码的一个项目
 * 
 */
public class CodeStringExModuleItem extends CodeStringItem{
    //ID 主机,ID,URI,名称,描述信息,归属机构号,父ID
    
    private String moduleId;
    private String moduleUrl;
    private String moduleName;
    private String parentModlId;
    private String moduleDesc;
    private String modlOwnerOrgNum;
    private String extAttr;
    
    /**
     * Reads seven fixed keys from the row, converts each with ObjectUtils.toString and stores them
     * through the setters, so the base code, name, upper code and memo are filled too.
     */
    public CodeStringExModuleItem(Map row){
        this.setModuleId(ObjectUtils.toString(row.get("moduleId")));
        this.setModuleUrl(ObjectUtils.toString(row.get("moduleUrl")));
        this.setModuleName(ObjectUtils.toString(row.get("moduleName")));
        this.setModuleDesc(ObjectUtils.toString(row.get("moduleDesc")));
        this.setModlOwnerOrgNum(ObjectUtils.toString(row.get("modlOwnerOrgNum")));
        this.setParentModlId(ObjectUtils.toString(row.get("parentModlId")));
        this.setExtAttr(ObjectUtils.toString(row.get("extAttr")));
        this.setCatCode(CodeStringExModule.CAT_CODE);
    }
    
    
    public CodeStringExModuleItem(){
        this.setCatCode(CodeStringExModule.CAT_CODE);
    }
    
    /**
     * Fills only the base code, name and upper code; the module fields stay null, so buildJsonSelf
     * then prints 'null' for id, text, uri and desc.
     */
    public CodeStringExModuleItem(String code,String name,String upperCode){
        super(code,name,upperCode);
        this.setCatCode(CodeStringExModule.CAT_CODE);
    }
    
    /**
     * Each value sits between single quotes, which escapeJs escapes inside the value.
     */
    protected String buildJsonSelf(){
        String re ="";
        re +=" id:'"+escapeJs(this.getModuleId())+"'";
        re +=",text:'"+escapeJs(this.getModuleName())+"'";
        re +=",uri:'"+escapeJs(this.getModuleUrl())+"'";
        re +=",desc:'"+escapeJs(this.getModuleDesc())+"'";
        re +=",singleClickExpand:true";
        return re;
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
    

    public String getModuleId() {
        return moduleId;
    }


    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
        // The base item code follows the module id.
        this.setItemCode(moduleId);
    }


    public String getModuleUrl() {
        return moduleUrl;
    }


    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }


    public String getModuleName() {
        return moduleName;
    }


    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
        this.setItemName(moduleName);
    }


    public String getParentModlId() {
        return parentModlId;
    }


    public void setParentModlId(String parentModlId) {
        this.parentModlId = parentModlId;
        // The parent module id is also stored as the base upper code.
        this.setUpperCode(parentModlId);
    }


    public String getModuleDesc() {
        return moduleDesc;
    }


    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
        // The description is also stored as the base memo.
        this.setItemMemo(moduleDesc);
    }


    public String getModlOwnerOrgNum() {
        return modlOwnerOrgNum;
    }


    public void setModlOwnerOrgNum(String modlOwnerOrgNum) {
        this.modlOwnerOrgNum = modlOwnerOrgNum;
    }


    public String getExtAttr() {
        return extAttr;
    }


    public void setExtAttr(String extAttr) {
        this.extAttr = extAttr;
    }

}
