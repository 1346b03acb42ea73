/*
 * Menu category code string whose constructors fix its category code and name. getUserMenu copies
 * the items under a given menu code that the role-menu code string grants to the user, and returns
 * them with that menu as root in a new menu.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.app.UserProfile;
import com.landania.edw.codestring.CodeString;
import com.landania.edw.codestring.CodeStringManager;

import java.util.Iterator;

/**
 * 菜单
 * 
 */

public class CodeStringExMenu extends CodeString {
    /**编码规则意义*/
    public static final String CAT_CODE = "URM_MENU";
    /**编码规则名称*/
    public static final String CAT_NAME = "菜单"; 
    
    public CodeStringExMenu() {
        super();
        this.setCatCode(CAT_CODE);
        this.setCatName(CAT_NAME);
    }
    
    public CodeStringExMenu(String catMemo) {
        this(); 
        this.setCatMemo(catMemo);
    }
    
    /**拿到用户的菜单*/ 
    public CodeStringExMenu getUserMenu(UserProfile user,String subMenuRoot){
        CodeStringExMenu re = new CodeStringExMenu();
        try {
            CodeStringExRoleMenu cRoleMenu = 
                    (CodeStringExRoleMenu)CodeStringManager.getCodeString("URM_ROLE_MENU");
            // The root and each kept item are cloned, so the returned menu holds no item objects
            // of this one.
            CodeStringExMenuItem root = (CodeStringExMenuItem)this.getItemByCode(subMenuRoot).clone();
            Iterator iterator = this.getItems().iterator();
            while(iterator.hasNext()){
                CodeStringExMenuItem item = (CodeStringExMenuItem)iterator.next();
                if(root.isChild(item)&&cRoleMenu.hasRight(user, item)){
                    re.addItem((CodeStringExMenuItem)item.clone());
                    
                }
                
            }
            // The cloned root takes its own code as its upper code and is added after its kept
            // children.
            root.setUpperCode(root.getItemCode());
            re.addItem(root);
        } catch (Exception e) {
            log.warn("没有子菜单："+e.getMessage());
        }
        
        log.info(re.getItems());
        return re;
    }

    /**
     * The clone is a new menu with only the category code and name that the constructor sets; no
     * items or memo are copied.
     */
    public Object clone() {
        return new CodeStringExMenu();
    }
}
