/*
 * Assembles a flat list of map rows into a tree by code and parent code. build picks the root
 * rows, removes them from the caller's list and calls findChildren on each root, which nests
 * matching rows under a children key recursively. main runs this on a sample list.
 */
package com.landania.edw.codestring;

import com.landania.edw.model.AbstractVO;
import com.landania.edw.util.MapUtils;
import com.landania.edw.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 将平铺的行列表按编码与上级编码组装成树.
 *
 */
public class TreeBuilder extends AbstractVO{
    protected static Logger log = Logger.getLogger(TreeBuilder.class);
    /**
     * c and p name the map keys holding a row's code and parent code, and children names the key
     * for child lists. The items list is changed in place: the root rows are removed from it, and
     * the other rows stay.
     */
    public static List build(List items,String c,String p,String children){
        List root = new Vector();
        for(int i=0;i<items.size();i++){
            Map row = (Map)items.get(i);
            String cv = MapUtils.get(row,c);
            String pv = MapUtils.get(row,p);
            // A row is a root when StringUtils.hasText rejects its parent value or the parent
            // value equals its own code.
            if(!StringUtils.hasText(pv)||cv.equals(pv))
                root.add(row);
        }
        for(int i=0;i<root.size();i++){
            Map row = (Map)root.get(i);
            items.remove(row);
        }
        for(int i=0;i<root.size();i++){
            Map row = (Map)root.get(i);
            findChildren(items,row,c,p,children);
        }
        return root;
    }
    
    /**
     * Matched rows stay in items, so a row is attached under every node whose code equals its
     * parent value. A node with no match gets leaf true and checked false instead of a children
     * list.
     */
    private static void findChildren(List items,Map item,String c,String p,String children){
        for(int i=0;i<items.size();i++){
            Map row = (Map)items.get(i);
            if(MapUtils.get(row,p).equals(MapUtils.get(item, c))){
                if(item.get(children)==null)
                    item.put(children,new Vector());
                ((List)item.get(children)).add(row);
                findChildren(items,row,c,p,children);
            }
        }
        if(item.get(children) == null){
            item.put("leaf", true);
            item.put("checked", false);
        }
    }
    
    public static void main(String[] args) throws Exception{
        List items = new Vector();
        
        String c = "code";
        String p = "parentCode";
        
        items.add(newm(c,p,"A",""));
        items.add(newm(c,p,"A1","A"));
        items.add(newm(c,p,"A11","A1"));
        items.add(newm(c,p,"A12","A1"));
        items.add(newm(c,p,"A2","A"));

        // B names itself as parent, so like A and C it becomes a root: the result is A (A1 holding
        // A11 and A12, then A2), B (B1, B2 holding B21, B3) and C as a leaf.
        items.add(newm(c,p,"B","B"));
        items.add(newm(c,p,"B1","B"));
        items.add(newm(c,p,"B2","B"));
        items.add(newm(c,p,"B21","B2"));
        items.add(newm(c,p,"B3","B"));
        
        items.add(newm(c,p,"C",""));
        
        List re = build(items,c,p,"children");
        System.out.println(items);
        System.out.println(re);
    }
    
    private static Map newm(String c,String p,String cv,String pv){
        Map r = new HashMap();
        r.put(c, cv);
        r.put(p, pv);
        return r;
    }
}
