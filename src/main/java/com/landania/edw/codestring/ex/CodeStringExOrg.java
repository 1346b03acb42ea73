/*
 * Organisation category code string whose constructors fix its category code and name.
 * buildChildrenCodes expands an underscore-separated list of org codes into the comma-joined codes
 * of each org and its children; assertBranchOrg walks up from an org to the ancestor directly
 * below a top org.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeString;

/**
 *机构
 * 
 */

public class CodeStringExOrg extends CodeString {
    /** 编码规则意义 */
    public static final String CAT_CODE = "CMBC_ORG_BUSINESS";
    /** 编码规则名称 */
    public static final String CAT_NAME = "民生机构";
    
    public CodeStringExOrg() {
        super();
        this.setCatCode(CAT_CODE);
        this.setCatName(CAT_NAME);
    }

    public CodeStringExOrg(String catMemo) {
        this();
        this.setCatMemo(catMemo);
    }

    /**
     * The clone is a new org list with only the constructor's category code and name.
     */
    public Object clone(){
        return new CodeStringExOrg();
    }
    
    /**构造机构的子机构*/
    public String buildChildrenCodes(String businessOrg) {
        // Includes all descendants, not just direct children.
        return buildChildrenCodes(businessOrg,true);
    } 
    
    /**构造机构的子机构*/
    public String buildChildrenCodes(String businessOrg,boolean all) {
        // One leading and one trailing underscore are dropped before splitting, so _A_B_ yields A
        // and B.
        if(businessOrg.startsWith("_"))businessOrg = businessOrg.substring(1);
        if(businessOrg.endsWith("_"))businessOrg = businessOrg.substring(0,businessOrg.length()-1);
        String []orgs = businessOrg.split("_");
        String re="";
        for(int i=0;i<orgs.length;i++){
            // A comma is added whenever the text built so far is longer than one character.
            if(re.length()>1){
                re += ",";
            }
            CodeStringExOrgItem item = (CodeStringExOrgItem)this.getItemByCode(orgs[i]);
            re += item.buildChildrenCodes(all);
        }
        return re;
    }
    
    /**找到机构所属的、直接位于顶级机构之下的机构*/
    public String assertBranchOrg(String org){
        // For Sub under Branch under the top org Top, the walk moves from Sub to Branch and
        // returns Branch, because Branch's parent is a top org; a top org returns its own code.
        CodeStringExOrgItem item = (CodeStringExOrgItem)this.getItemByCode(org);
        if(item.isBoss()) return item.getItemCode();
        while(!item.isBoss()){
            if(item.getParent().isBoss()){
                return item.getItemCode();    
            }
            item = (CodeStringExOrgItem) item.getParent();
        }
        return org;
    }
}
