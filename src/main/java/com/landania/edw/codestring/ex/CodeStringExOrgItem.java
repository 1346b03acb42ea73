/*
 * Organisation entry whose setters mirror org number, short name and management superior into the
 * base item's code, name and upper code. buildJsonSelf renders the base code and name as escaped
 * script fields, isHq and isBr compare the org number and its superior with one fixed code, and
 * buildChildrenCodes lists the item's code with its children's in depth-first order.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeStringItem;

import java.util.Iterator;

/**
 * 机构编码
 * 
 */
public class CodeStringExOrgItem extends CodeStringItem {
    
    private String orgTreeNum;
    private String orgNum;
    private String orgShname;
    private String mgmtSuperOrgNum;
    private String manageLevelCd;
    private String dummyOrgInd;
    /**
     * Kept apart from mgmtSuperOrgNum; only the latter becomes the base upper code.
     */
    private String orgSuperCode;

    protected String buildJsonSelf() {
        String re = "";
        // Reads the base code and name, which the org number and short name setters fill.
        re +=" id:'"+escapeJs(this.getItemCode())+"'";
        re +=",text:'"+escapeJs(this.getItemName())+"'";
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
    
    public CodeStringExOrgItem(){
        super();
        this.setCatCode(CodeStringExOrg.CAT_CODE);
    }
    
    /**
     * Copies the seven org fields through the setters, so the mirrored base code, name and upper
     * code follow; no children are added.
     */
    public Object clone(){
        CodeStringExOrgItem clone = new CodeStringExOrgItem();
        clone.setOrgTreeNum(this.getOrgTreeNum());
        clone.setOrgNum(this.getOrgNum());
        clone.setOrgShname(this.getOrgShname());
        clone.setMgmtSuperOrgNum(this.getMgmtSuperOrgNum());
        clone.setManageLevelCd(this.getManageLevelCd());
        clone.setDummyOrgInd(this.getDummyOrgInd());
        clone.setOrgSuperCode(this.getOrgSuperCode());
        return clone;
    }

    public boolean isHq(){
        return "MS9999".equals(this.getOrgNum());
    }
    
    /**
     * True when the management superior holds the same fixed code that makes isHq true, so the org
     * sits directly under that org.
     */
    public boolean isBr(){
        return "MS9999".equals(this.getMgmtSuperOrgNum());
    }
    
    /**
     * With all true the list is depth-first: A with children A1 (holding A11) and A2 gives
     * A,A1,A11,A2; with all false it gives A,A1,A2.
     */
    public String buildChildrenCodes(boolean all){ 
        String re = this.getItemCode();
        
        Iterator iterator = this.getChildren().iterator();
        while(iterator.hasNext()){
            CodeStringExOrgItem child = (CodeStringExOrgItem)iterator.next();
            re +=("," +child.getItemCode());
            // the child's own list starts with its code, which is already added
            if(all && child.hasChildren())
                re +=child.buildChildrenCodes(all).substring(child.getItemCode().length());
        }
        
        return re;
    }

    public String getOrgTreeNum() {
        return orgTreeNum;
    }

    public void setOrgTreeNum(String orgTreeNum) {
        this.orgTreeNum = orgTreeNum;
    }

    public String getOrgNum() {
        return orgNum;
    }

    public void setOrgNum(String orgNum) {
        this.setItemCode(orgNum);
        this.orgNum = orgNum;
    }

    public String getOrgShname() {
        return orgShname;
    }

    public void setOrgShname(String orgShname) {
        this.setItemName(orgShname);
        this.orgShname = orgShname;
    }

    public String getMgmtSuperOrgNum() {
        return mgmtSuperOrgNum;
    }

    public void setMgmtSuperOrgNum(String mgmtSuperOrgNum) {
        // The management superior becomes the base upper code.
        this.setUpperCode(mgmtSuperOrgNum);
        this.mgmtSuperOrgNum = mgmtSuperOrgNum;
    }

    public String getManageLevelCd() {
        return manageLevelCd;
    }

    public void setManageLevelCd(String manageLevelCd) {
        this.manageLevelCd = manageLevelCd;
    }

    public String getDummyOrgInd() {
        return dummyOrgInd;
    }

    public void setDummyOrgInd(String dummyOrgInd) {
        this.dummyOrgInd = dummyOrgInd;
    }

    public String getOrgSuperCode() {
        return orgSuperCode;
    }

    public void setOrgSuperCode(String orgSuperCode) {
        this.orgSuperCode = orgSuperCode;
    }

}
