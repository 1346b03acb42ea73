/*
 * Menu entry that keeps menu fields and, through its setters, mirrors code, name, parent and
 * description into the base item's code, name, upper code and memo. buildJsonSelf renders the
 * entry as script object fields with text values quoted and escaped. clone copies the menu fields
 * through the same setters, so the mirrored base fields follow.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.util.ObjectUtils;

/**
 * 编码的一个项目
 * 
 */
public class CodeStringExMenuItem extends CodeStringItem{
    private String menuCode;
    private String menuName;
    private String menuUrl;
    private String parentCode;
    private String menuOrder;
    
    /**
     * These four start as empty strings, while code, name, url, parent and order start as null.
     */
    private String menuIcon = "";
    private String menuDesc = "";
    private String extConfig = "";
    private String setCode = "";
    
    /**
     * Gives each item the menu category code, the one CodeStringExMenu sets on itself.
     */
    public CodeStringExMenuItem(){
        this.setCatCode(CodeStringExMenu.CAT_CODE);
    }
    
    protected String buildJsonSelf(){
        String re ="";
        
        // A null code, name, url or set code is printed as 'null', because escapeJs turns null
        // into that text.
        re +=" menuCode:'"+escapeJs(this.getMenuCode())+"'";
        re +=",text:'"+escapeJs(this.getMenuName())+"'";
        re +=",url:'"+escapeJs(this.getMenuUrl())+"'";
        // extConfig goes in unquoted, so its value must already be valid script text;
        // ObjectUtils.toString is given [] as the fallback.
        re +=",extConfig:"+ObjectUtils.toString(this.getExtConfig(),"[]")+"";
        re +=",setCode:'"+escapeJs(this.getSetCode())+"'";
        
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
    
    /**
     * Copies all nine menu fields; since the setters mirror into the base fields, the clone also
     * gets item code, name, upper code and memo. No children are added.
     */
    public Object clone(){
        CodeStringExMenuItem clone = new CodeStringExMenuItem();
        clone.setMenuCode(this.getMenuCode());
        clone.setMenuName(this.getMenuName());
        clone.setParentCode(this.getParentCode());
        clone.setMenuOrder(this.getMenuOrder());
        clone.setMenuUrl(this.getMenuUrl());
        clone.setMenuIcon(this.getMenuIcon());
        clone.setMenuDesc(this.getMenuDesc());
        clone.setExtConfig(this.getExtConfig());
        clone.setSetCode(this.getSetCode());
        return clone;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
        // Keeps the base item code in step with the menu code.
        this.setItemCode(menuCode);
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
        this.setItemName(menuName);
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
        // The parent code is also stored as the base upper code.
        this.setUpperCode(parentCode);
    }

    public String getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(String menuOrder) {
        this.menuOrder = menuOrder;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
        // The description is also stored as the base memo.
        this.setItemMemo(menuDesc);
    }

    public String getExtConfig() {
        return extConfig;
    }

    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }

    public String getSetCode() {
        return setCode;
    }

    public void setSetCode(String setCode) {
        this.setCode = setCode;
    }
}
