/*
 * Renders a CodeString's items as nested HTML markup for a clickable tree. build emits the root
 * icon and category name, then calls buildCodeStringItem for each top item, which recurses into
 * children while the level stays within the build level. Each row gets indent images, an expand
 * icon or leaf connector, an optional input from radioOrCheckBox, a label tied to that input's id,
 * and a span around its children that starts hidden unless the row lies above the open level. Text
 * taken from the CodeString goes through escapeHtml, and values placed inside inline handler calls
 * go through escapeJs first.
 */
package com.landania.edw.codestring;

import java.util.List;

/**
 * 编码树型展现器.
 * 
 */
class CodeStringTreeBuilder {
    /**
     * Supplies the items, levels, selection settings and category code that every method reads; it
     * is assigned only by the constructor.
     */
    private CodeString codeString;
    
    /**生成者*/
    public CodeStringTreeBuilder(CodeString codeString){
        this.codeString = codeString;
    }
    
    /**
     * Relative folder put in front of every icon URL the builder emits.
     */
    private String img = "resource/images/icons";
    
    /**
     * Top items are passed level -1 so that buildCodeStringItem's increment puts them at level 0.
     */
    public String build() {
        String re = buildRootHtmlString();  
        for (int i=0;i<codeString.getItems().size();i++) {
            CodeStringItem item = (CodeStringItem)codeString.getItems().get(i);
            if (item.isBoss()) 
                re += buildCodeStringItem(-1,item);
        }
        return re;
    }

    /** 创建一个编码*/
    private String buildCodeStringItem(int level,CodeStringItem item) {
        // Ends the recursion. With build level 2, items arrive with levels -1, 0 and 1 and render
        // at 0, 1 and 2, while their children arrive with 2 and yield an empty string.
        if (codeString.getBuildLevel()<=level) return "";
        level++;
        
        String re ="<br>";        
        // One indent pair per level, so a level-2 row starts with two I/blank image pairs.
        for (int i=0;i<level;i++) 
            re += indent();
        
        // Rows at the build level get leaf icons even when they have children, since those
        // children are not rendered.
        if (item.hasChildren() && codeString.getBuildLevel()>level) {
            String nodeimg = "LPlus.png";
            if (codeString.getOpenLevel()>level) nodeimg = "LMinus.png";
            re += "<img src=\""+img+"/"+nodeimg+"\" ";
            // The JS escape runs first and the HTML escape second, because the browser decodes the
            // attribute before it parses the script: for O'Hara the attribute holds O\&#39;Hara,
            // which reaches the script as O\'Hara.
            re += " onclick=\"nodeClickHander('"+escapeHtml(escapeJs(codeString.getCatCode()))+"','"+
                  escapeHtml(escapeJs(item.getItemCode()))+"');\">";            
            
            re += radioOrCheckBox(item,level);
            
            String folderimg = "folderClose.png";
            
            if (codeString.getOpenLevel()>level) 
                folderimg = "folderOpen.png";
            
            re += "<img src=\""+img+"/"+folderimg+"\" id=\""+
                  escapeHtml(codeString.getCatCode())+"_img_floder_"+escapeHtml(item.getItemCode())+"\" " + 
                  "align=\"absbottom\">";
        }else{
            //这是叶子;
            if (item.hasMoreSister())
                re += "<img src=\""+img+"/T.png\">";
            else
                re += "<img src=\""+img+"/L.png\">";
            
            
            re += radioOrCheckBox(item,level);
            re += "<img src=\""+img+"/file.png\"  align=\"absbottom\">";
        }
        // The for target matches the input id built by radioOrCheckBox, so clicking the text
        // selects that input.
        re +="<label for='"+escapeHtml(codeString.getCatCode())+"_item_input_"+escapeHtml(item.getItemCode())+"'>";
        re +=escapeHtml(item.getItemCode())+"."+ escapeHtml(item.getItemName())+"</label>";
        
        //当前同级的节点级别;
        String display = "none";
        
        if (codeString.getOpenLevel()>level) display = "";
        // Every row, leaf or not, gets this span; its id is built from the same category and item
        // codes that are passed to nodeClickHander.
        re += "<span id=\""+escapeHtml(codeString.getCatCode())+"_SPAN_NODE_" +escapeHtml(item.getItemCode())+
              "\" style=\"display:"+display+"\">";
        
        List children = item.getChildren();

        for (int i=0;i<children.size();i++) {
            CodeStringItem child = (CodeStringItem)children.get(i);
            // Passes the already incremented level, so each child renders one level deeper.
            re += buildCodeStringItem(level,child);
        }
        re += "</span>";
        
        return re;
    }

    /**单选或多选框*/
    private String radioOrCheckBox(CodeStringItem item,int level) {
        //只读树
        if (codeString.getSelectType()==CodeString.SELECT_TYPE_NONE) return "";
        
        //选择产品
        if (codeString.getTreeStyle()==CodeString.TREE_STYLE_LEAF 
            && !item.isLeaf() && codeString.getBuildLevel()>level) {
            return "";
        }
        // SELECT_TYPE_NONE gives no input. TREE_STYLE_LEAF gives inputs only to leaves and to nodes
        // cut off by the build level.
        String re = "<input ";
        re +=" value=\""+escapeHtml(item.getItemCode())+"\"";
        re +=" text=\""+escapeHtml(item.getItemName())+"\"";
        re +=" class=\"tree_chekcbox_radio\"";
        // All inputs of one category share this name, so radios in the tree exclude each other.
        re +=" name=\"_rcbox_"+escapeHtml(codeString.getCatCode())+"\"";
        re +=" hasChildren=\""+item.hasChildren()+"\"";
        re +=" id=\""+escapeHtml(codeString.getCatCode())+"_item_input_"+escapeHtml(item.getItemCode())+"\"";
        // 多选
        if (codeString.getSelectType()==CodeString.SELECT_TYPE_CHECKBOX) {
            // SELECT_TYPE_CHECKBOX gives checkboxes and passes the linkage. Any other type but
            // SELECT_TYPE_NONE gives radios, whose handler call has one argument fewer.
            re +=" onclick=\"inputClickHander('"+escapeHtml(escapeJs(codeString.getCatCode()))+
                 "','"+escapeHtml(escapeJs(item.getItemCode()))+"','"+codeString.getLinkage()+"',true)\"";
            re +=" type=\"checkbox\"";
        }else{
            re +=" onclick=\"inputClickHander('"+escapeHtml(escapeJs(codeString.getCatCode()))+
                 "','"+escapeHtml(escapeJs(item.getItemCode()))+"',false)\"";
            re +=" type=\"radio\"";
        }
        re += ">";
        return re;
    }

    /**
     * One vertical-line image and one blank image; buildCodeStringItem repeats the pair once per
     * level.
     */
    private String indent() {
        String re ="";
        re +="<img src=\""+img+"/I.png\">";
        re +="<img src=\""+img+"/blank.png\">";
        return re;
    }

    private String buildRootHtmlString() {
        String re ="";
        re +="<img src=\""+img+"/root.png\">";
        re+=escapeHtml(codeString.getCatName());
        return re;
    }

    /**
     * Replaces the five HTML-special characters with entities and passes every other character
     * through; null becomes the text null. For example a<b"c becomes a&lt;b&quot;c.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    static String escapeJs(Object value) {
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



}
