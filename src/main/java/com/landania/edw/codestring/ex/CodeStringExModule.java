/*
 * Function-list category code string whose constructors fix its category code and name. getOrgMenu
 * builds a new list of those items that have no owner org or whose owner org equals the given one.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeString;
import com.landania.edw.util.StringUtils;

import java.util.Iterator;

/**
 * 可以使用的功能
 * 
 */

public class CodeStringExModule extends CodeString {
    /**编码规则意义*/
    public static final String CAT_CODE = "URM_MODULE";
    /**编码规则名称*/
    public static final String CAT_NAME = "全功能清单"; 
    
    public CodeStringExModule() {
        super();
        this.setCatCode(CAT_CODE);
        this.setCatName(CAT_NAME);
    }
    
    public CodeStringExModule(String catMemo) {
        this(); 
        this.setCatMemo(catMemo);
    }
    
    /**拿到机构可以使用的功能*/ 
    public CodeStringExModule getOrgMenu(String org){
        CodeStringExModule re = new CodeStringExModule();
        try {
            Iterator iterator = this.getItems().iterator();
            while(iterator.hasNext()){
                CodeStringExModuleItem item = (CodeStringExModuleItem)iterator.next();
                // An item whose owner org has no text is kept for every org, while owner X is
                // skipped for org Y; kept items are added as the same objects, not copies.
                if(StringUtils.hasText(item.getModlOwnerOrgNum())
                        &&
                   !item.getModlOwnerOrgNum().equals(org)){
                    continue;
                }
                    re.addItem(item);
            }
        } catch (Exception e) {
            log.warn("没有供机构["+org+"]使用的功能："+e.getMessage());
        }
        
        return re;
    }

}
