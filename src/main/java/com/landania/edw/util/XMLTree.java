/*
 * Wraps a JDOM Document and its root element, offering XPath lookups, path-driven element
 * creation, text and attribute edits, renaming and pretty-printed output. Each constructor and
 * setXmlString parse with a builder from XMLUtil.newSAXBuilder(false), then cache the root element
 * and its name in rootElement and rootname. Parse failures are logged and leave xmlDoc null, which
 * isNull reports. Lookup and edit methods take a parent element that falls back to rootElement
 * when null, so they need a root in place first. Output methods serialize xmlDoc in the ENCODE
 * charset unless one is passed in.
 */
package com.landania.edw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * 
 * <pre>
 * [XMLTree.java]
 * 此类实现了基于jdom.jar的XML处理操作，包含XML读入、节点查找、定制、修改、添加及输出。
 * XMLTree可处理的xml方式有：字符串xml、xml输入流、Document对象。
 * 此类中使用xpath对节点进行操作。
 * 此类中用到了List、Element、Attribute、Document、Text、SAXBuilder、XMLOutputter等对象。
 * </pre>
 * 
 */
public class XMLTree implements Serializable {

    // 日志
    private static Logger log = Logger.getLogger(XMLTree.class);

    // xml文件的编码，默认UTF-8
    protected String ENCODE = "UTF-8";

    // 默认的xml
    protected static final String DEFBUF =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data />";

    // 定义Document使用变量
    protected Document xmlDoc = null;

    // SAXBuilder, made again for each parse, so it is not serialized
    protected transient SAXBuilder sb = null;

    // 根节点对象
    protected Element rootElement = null;

    // 根节点标签(如果xml文件有根节点)
    protected String rootname = null;

    private static final long serialVersionUID = -2270294075300981530L;

    /**
     * XMLTree构造方法
     */
    public XMLTree() {
        /** 默认XML */
        this.setXmlString(DEFBUF);
    }

    /**
     * XMLTree构造方法。
     * 
     * @param xmlString xml的字符串展现形式。
     */
    public XMLTree(String xmlString) {
        // A null or blank string falls back to DEFBUF, a parseable document with a data root, so
        // the tree starts with a root element instead of an empty xmlDoc.
        if (xmlString == null || "".equals(xmlString.trim())) {
            xmlString = DEFBUF;
        }
        this.setXmlString(xmlString);
    }

    /**
     * XMLTree构造方法。
     * 
     * @param document xmldocument对象。
     */
    public XMLTree(Document document) {
        // Only the reference is stored, so later edits through this tree change the caller's
        // Document too; a null document leaves rootElement and rootname null, and isNull then
        // returns true.
        this.xmlDoc = document;

        if (null != xmlDoc) {
            this.rootElement = xmlDoc.getRootElement();
            rootname = this.rootElement.getName();
        }
    }

    /**
     * XMLTree构造方法。
     * 
     * @param inputStream xml的输入流。
     */
    public XMLTree(InputStream inputStream) {
        // The parser reads the bytes itself, so the XML declaration's encoding decodes them.
        try {
            sb = XMLUtil.newSAXBuilder(false);
            xmlDoc = sb.build(inputStream);

        } catch (JDOMException e) {
            // Each failure branch nulls xmlDoc and logs instead of throwing, so callers learn of a
            // bad stream only through isNull.
            this.xmlDoc = null;
            log.error("occur JDOMException when building XML Document.", e);
        } catch (IOException e) {
            this.xmlDoc = null;
            log.error("occur IOException when building XML Document.", e);
        } catch (Exception e) {
            xmlDoc = null;
            log.error("occur Exception when building XML Document.", e);
        }

        if (null != xmlDoc) {
            this.rootElement = xmlDoc.getRootElement();
            rootname = this.rootElement.getName();
        }
    }

    /**
     * XMLTree构造方法。
     * 
     * @param inputStream xml的输入流。
     * @param encoding xml的编码。
     */
    public XMLTree(InputStream inputStream, String encoding) {
        try {
            sb = XMLUtil.newSAXBuilder(false);
            // Wrapping the stream in an InputStreamReader decodes the bytes with the given
            // encoding before parsing, so an encoding named in the XML declaration is not used; an
            // unknown encoding name raises UnsupportedEncodingException, which the IOException
            // branch catches.
            xmlDoc = sb.build(new InputStreamReader(inputStream, encoding));
        } catch (JDOMException e) {
            this.xmlDoc = null;
            log.error("occur JDOMException when building XML Document.", e);
        } catch (IOException e) {
            this.xmlDoc = null;
            log.error("occur IOException when building XML Document.", e);
        } catch (Exception e) {
            xmlDoc = null;
            log.error("occur Exception when building XML Document.", e);
        }

        if (null != xmlDoc) {
            this.rootElement = xmlDoc.getRootElement();
            rootname = this.rootElement.getName();
        }
    }

    /**
     * 设置xml，使用String方式存储的xml。
     * 
     * @param xmlString String。
     */
    public void setXmlString(String xmlString) {
        // rootElement and rootname follow the new document. A failed parse leaves xmlDoc null and
        // keeps their earlier values.
        try {
            sb = XMLUtil.newSAXBuilder(false);
            xmlDoc = sb.build(new StringReader(xmlString));

        } catch (JDOMException e) {
            this.xmlDoc = null;
            log.error("occur JDOMException when building XML Document.", e);
        } catch (IOException e) {
            this.xmlDoc = null;
            log.error("occur IOException when building XML Document.", e);
        } catch (Exception e) {
            this.xmlDoc = null;
            log.error("occur Exception when building XML Document.", e);
        }

        if (null != xmlDoc) {
            this.rootElement = xmlDoc.getRootElement();
            rootname = this.rootElement.getName();
        }
    }

    /**
     * 查询nodePath下所有的元素列表。
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 要查找的目标节点路径。
     * @return List Element对象列表；如果有异常，返回空的列表对象(new ArrayList<Element>())。
     */
    @SuppressWarnings("unchecked")
    public List getNodeList(Element el, String nodePath) {
        // With neither a parent nor a path there is nothing to select, so an empty list comes
        // back; a blank path with a parent becomes "*", which selects every child element of that
        // parent.
        if ((el == null) && ((nodePath == null) || "".equals(nodePath.trim()))) {
            return new ArrayList();
        }
        if (el == null) {
            el = rootElement;
        }
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            nodePath = "*";
        }
        // A bare "/" returns an empty list rather than selecting the document node.
        if ((nodePath != null) && ("/".equals(nodePath.trim()))) {
            return new ArrayList();
        }
        List nodelist = null;
        try {
            // Relative paths are evaluated against el and absolute ones from its document; matches
            // can be Elements, Attributes or Text depending on the path, which getText and
            // getAttribute rely on.
            nodelist = XPath.selectNodes(el, nodePath);
        } catch (JDOMException e) {
            log.error("occur JDOMException when getNodeList(<" + el.getName() + ">, " + nodePath + ").", e);
            // An invalid expression is logged and turned into an empty list, so callers get an
            // empty result instead of an exception.
            nodelist = new ArrayList();
        }
        return nodelist;
    }

    /**
     * 查询nodePath下所有的元素列表。
     * 
     * @param nodePath 要查找的目标节点路径。
     * @return List Element对象列表；如果有异常，返回空的列表对象(new ArrayList<Element>())。
     */
    @SuppressWarnings("unchecked")
    public List getNodeList(String nodePath) {
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            return new ArrayList();
        }
        return getNodeList(null, nodePath);
    }

    /**
     * 查询nodePath下的元素，多个元素则默认取第一个；如需查询元素的多个属性，请使用getNodelist获取。
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 要查找的目标节点路径。
     * @return Element 节点元素。
     */
    public Element getElement(Element el, String nodePath) {
        // A blank path means the parent itself, returned as is, even when null, before the root
        // default applies.
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            return el;
        }

        if (el == null) {
            el = rootElement;
        }

        // The bare "/" and "//" paths return null, because neither selects a child element.
        if ("/".equals(nodePath.trim()) || "//".equals(nodePath.trim())) {
            return null;
        }

        try {
            // selectSingleNode gives the first match in document order; a match that is not an
            // Element yields null, so "A/@id" returns null here.
            Object obj = XPath.selectSingleNode(el, nodePath);
            if ((obj == null) || !(obj instanceof Element)) {
                return null;
            }

            return ((Element) obj);
        } catch (JDOMException e) {
            log.error("occur JDOMException when getElement(<" + el.getName() + ">, " + nodePath + ").", e);
            return null;
        }
    }

    /**
     * 查询nodePath下的元素，多个元素则默认取第一个；如需查询元素的多个属性，请使用getNodelist获取。
     * 
     * @param nodePath 要查找的目标节点路径。
     * @return Element 节点元素。
     */
    public Element getElement(String nodePath) {
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            return null;
        }
        return getElement(null, nodePath);
    }

    /**
     * 取nodePath下的节点内容，多个节点则默认取第一个。
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 要查找的目标节点路径。
     * @return String 返回节点的值。
     */
    @SuppressWarnings("unchecked")
    public String getText(Element el, String nodePath) {
        // A blank path reads the parent's own trimmed text, or gives null when no parent is given.
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            if(el == null){
                return null;
            }
            else{
                return el.getTextTrim();
            }
        }
        if (el == null) {
            el = rootElement;
        }

        if ("/".equals(nodePath.trim()) || "//".equals(nodePath.trim())) {
            return null;
        }

        // Only the first match is read, whether it is a Text node from a text() path or an
        // Element; for <a><b> x </b><b>y</b></a> with root a, the path "b" returns "x".
        List nodelist = getNodeList(el, nodePath);
        if (nodelist.size() <= 0) {
            return null;
        }

        Object obj = nodelist.get(0);
        if (obj instanceof Text) {
            return ((Text) obj).getTextTrim();
        } else if (obj instanceof Element) {
            return ((Element) obj).getTextTrim();
        } else {
            // 不论是何对象都不合适，返回null
            return null;
        }
    }

    /**
     * 取节点el的值，el为null时返回null。
     * 
     * @param el 节点对象。
     * @return String 返回节点el的值。
     */
    public String getText(Element el) {
        return this.getText(el, null);
    }

    /**
     * 取nodePath下的节点内容，多个节点则默认取第一个。
     * 
     * @param nodePath 要查找的目标节点路径。
     * @return String 返回节点的值。
     */
    public String getText(String nodePath) {
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            return null;
        }
        return this.getText(null, nodePath);
    }

    /**
     * 取nodePath下的属性值，多个属性则默认取第一个。
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 要查找的目标节点属性路径。包含@时按xpath查找属性，如SOURCETABLE/@NAME；
     *            不含@时表示el的属性名称。
     * @return String 返回属性的值。
     */
    @SuppressWarnings("unchecked")
    public String getAttribute(Element el, String nodePath) {
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            return null;
        }

        if (el == null) {
            el = rootElement;
        }

        // An "@" anywhere in the path switches to an XPath lookup that takes the first Attribute
        // matched, so "SOURCETABLE/@NAME" reads NAME from the first SOURCETABLE child; any other
        // kind of match gives null.
        if(nodePath.indexOf("@") >= 0){
            List nodelist = getNodeList(el, nodePath);
            if (nodelist.size() <= 0) {
                return null;
            }
            Object obj = nodelist.get(0);
            if (obj instanceof Attribute) {
                return ((Attribute) obj).getValue();
            }
            return null;
        }
        else{
            // Without "@" the whole string is used as an attribute name on el itself and is not
            // treated as a path.
            return el.getAttributeValue(nodePath);
        }
    }

    @SuppressWarnings("unchecked")
    public List getAttributes(Element el) {
        // A null element gives a new empty list; otherwise JDOM's own attribute list of el is
        // returned, so changes to it change the element.
        if (el == null) {
            return new ArrayList();
        }
        return el.getAttributes();
    }

    /**
     * 取nodePath下的属性值，多个属性则默认取第一个。
     * 
     * @param nodePath 要查找的目标节点属性路径。
     * @return String 返回属性的值。
     */
    public String getAttribute(String nodePath) {
        if ((nodePath == null) || "".equals(nodePath.trim())) {
            return null;
        }
        return this.getAttribute(null, nodePath);
    }

    public String getElementName(Element el) {
        if (el == null) {
            return null;
        }
        return el.getName();
    }

    public String getAttributeName(Attribute attr) {
        if (attr == null) {
            return null;
        }
        return attr.getName();
    }

    /**
     * 在节点el下使用路径nodePath创建节点。
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 需要创建的节点路径。
     * @return Element 创建的节点路径nodePath中的最后一个节点。
     */
    public Element addElement(Element el, String nodePath) {
        if (el == null) {
            el = rootElement;
        }

        // Blank and "/" paths create nothing and return null.
        if ((nodePath == null) || "".equals(nodePath.trim()) || "/".equals(nodePath.trim())) {
            return null;
        }

        Element retEl = null;

        // Relative paths are walked from el: each step reuses an existing child of that name, but
        // the last step always appends a new element, so adding "A/B" twice yields one A holding
        // two B children.
        if(!nodePath.startsWith("/")){
            String[] nodes = nodePath.split("/");
            Element parent = el;
            
            for (int i = 0; i < nodes.length; i++) {
                String tmpName = nodes[i].trim();
                // An empty step, such as the middle one in "A//B", ends the walk and returns the
                // element reached so far, here A.
                if ("".equals(tmpName)) {
                    break;
                }
    
                retEl = parent.getChild(tmpName);
    
                // 如果为null则新建节点
                if ((retEl == null) || (i == nodes.length - 1)) {
                    retEl = new Element(tmpName);
                    parent.addContent(retEl);
                }
                parent = parent.getChild(tmpName);
            }
        }
        else{
            // Absolute paths get the root name as their first step, then are walked from
            // rootElement starting at index 2, past the leading empty step and the root name,
            // ignoring el; with root data, "/X/Y" becomes "/data/X/Y" and creates X then Y, while
            // "/data" alone runs no step and returns null.
            nodePath = fixNodePath(nodePath);
            // 父是根节点
            String[] nodes = nodePath.split("/");
            Element parent = this.rootElement;
            
            // 此种形式以/开头的节点，nodes前两个为""和根节点的标签。rootname
            for (int i = 2; i < nodes.length; i++) {
                // 这段代码与上面的正好相反，相当于将parent的路径写成/ROOT/...，然后从i=2开始,
                // 当i在最后一个时认为是自己要创建的节点，如果存在也会添加，这与上面操作一致。
                String tmpName = nodes[i].trim();
                if ("".equals(tmpName)) {
                    break;
                }
    
                retEl = parent.getChild(tmpName);
    
                // 如果为null则新建节点
                if ((retEl == null) || (i == nodes.length - 1)) {
                    retEl = new Element(tmpName);
                    parent.addContent(retEl);
                }
                parent = parent.getChild(tmpName);
            }            
        }

        return retEl;
    }

    /**
     * 创建一个节点元素，并设置该节点内容为text。
     * 
     * @param el 根节点或树中的一个节点，默认为根节点。
     * @param nodePath 创建节点的路径。
     * @param text 节点的内容。
     */
    public void addElementText(Element el, String nodePath, String text) {
        Element addelement = addElement(el, nodePath);
        // Null text is stored as empty and other text is trimmed before it replaces the new
        // element's content.
        text = (text == null) ? "" : text.trim();
        addelement.setText(text);
    }
    
    public void addElementText(String nodePath, String text) {
    	addElementText(rootElement,nodePath,text);
    }
    
    private String fixNodePath(String nodePath){
        // Paths starting with "//" pass through unchanged, so addElement splits them into two
        // empty steps and begins at the third; "//X" therefore creates X directly under the root.
        if(nodePath.startsWith("//")){
            return nodePath;
        }
        else if(nodePath.startsWith("/") && !(nodePath+"/").startsWith("/"+rootname+"/")){
            nodePath = "/"+rootname+nodePath;
        }
        return nodePath;
    }
    
    /**
     * 创建一个节点元素。
     * 
     * @param nodePath 创建节点的路径。
     */
    public Element addElement(String nodePath) {
        return addElement(this.rootElement, nodePath);
    }

    /**
     * 创建一个属性，节点不存在时不做处理；作用于第一节点。
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 节点路径。
     * @param attrName 属性名称。
     * @param attrValue 属性值。
     */
    public void addAttribute(Element el, String nodePath, String attrName, String attrValue) {
        // A blank name or null value makes the call do nothing; an empty value is still set, and
        // setAttribute replaces any earlier value of the same name.
        if ((attrName == null) || "".equals(attrName.trim())) {
            return;
        }
        if (attrValue == null) {
            return;
        }

        // With a parent and no path the attribute goes on the parent itself; otherwise it goes on
        // the first element getElement finds, and a missing target is skipped without notice.
        if((el != null) && ((nodePath==null) || "".equals(nodePath.trim()))){
            el.setAttribute(attrName, attrValue);
            return;
        }
        
        Element e = getElement(el, nodePath);
        if (e != null) {
            e.setAttribute(attrName, attrValue);
        }
    }

    /**
     * 创建一个属性，节点不存在时不做处理；作用于第一节点。
     * 
     * @param nodePath 节点路径。
     * @param attrName 属性名称。
     * @param attrValue 属性值。
     */
    public void addAttribute(String nodePath, String attrName, String attrValue) {
        this.addAttribute(this.rootElement, nodePath, attrName, attrValue);
    }

    /**
     * 为节点el创建一个属性。
     * 
     * @param el 父节点对象。
     * @param attrName 属性名称。
     * @param attrValue 属性值。
     */
    public void addAttribute(Element el, String attrName, String attrValue) {
        this.addAttribute(el, null, attrName, attrValue);
    }

    /**
     * 创建一个文本节点。
     * <tag>tagText</tag>
     * 
     * @param el 父节点对象，如果为null则以this.rootElement为父节点对象。
     * @param nodePath 节点路径。
     * @param text 文本值。
     */
    public void addText(Element el, String nodePath, String text) {
        // setText replaces all content of the element, child elements included, not only its text.
        if ((el != null) && ((nodePath==null) || "".equals(nodePath.trim()))) {
            el.setText(text);
            return ;
        }
        // With neither a parent nor a path there is no target, so nothing changes.
        if ((el == null) && ((nodePath==null) || "".equals(nodePath.trim()))) {
            return ;
        }
        // Only the first element the path matches under el, or under the root when el is null,
        // receives the text.
        Element e = getElement(el, nodePath);
        if (null != e) {
            e.setText(text);
        }
    }

    /**
     * 创建一个文本节点；
     * 作用于第一节点。
     * <tag>tagText</tag>
     * @param nodePath 节点路径。
     * @param text 文本值
     */
    public void addText(String nodePath, String text) {
        this.addText(this.rootElement, nodePath, text);
    }

    /**
     * 创建一个文本节点；
     * 作用于第一节点。
     * <tag>tagText</tag>
     * @param el 父节点对象。
     * @param text 文本值
     */
    public void addText(Element el, String text) {
        this.addText(el, null, text);
    }
    
    /**
     * 取节点el下的所有子节点内容。
     * @param el 父节点对象。
     * @return List
     */
    @SuppressWarnings("unchecked")
	public List getChildren(Element el) {
		// Returns only direct child elements, as JDOM's own list.
		return el.getChildren();
	}
    
    /**
     * 将el下nodePath的名称修改成newName
     * @param newName String
     * @param nodePath String
     */
    public void renameNode(String newName, Element el, String nodePath) {
        // Only the first element matched under el, or under the root when el is null, is renamed.
        Element e = getElement(el, nodePath);
        e.setName(newName);
    }
    
    /**
     * 将nodePath的名称修改成newName
     * @param newName String
     * @param nodePath String
     */
    public void renameNode(String newName, String nodePath) {
        this.renameNode(newName, null, nodePath);
    }

    /**
     * 将el下nodePath的名称修改成newName
     * 该路径下所有的节点都修改
     * @param newName String
     * @param nodePath String
     */
    public void renameNodes(String newName, Element el, String nodePath) {
        // Every match is cast to Element, so the path is expected to select elements only; with a
        // parent given, a blank path renames all its children.
        List elList = getNodeList(el, nodePath);
        for(int i = 0; i < elList.size(); i++){
            Element e = (Element)elList.get(i);
            e.setName(newName);
        }
    }

    /**
     * 将nodePath的名称修改成newName
     * 该路径下所有的节点都修改
     * @param newName String
     * @param nodePath String
     */
    public void renameNodes(String newName, String nodePath) {
        this.renameNodes(newName, (Element)null, nodePath);
    }

    /**
     * 将xml转换成String返回。
     * @return String xml的字符串格式。
     */
    public String toXmlString() {
        // 输出XML
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The pretty format indents each element on its own line and declares ENCODE, and the same
        // charset decodes the bytes back, so the declaration and the String agree.
        Format format = Format.getPrettyFormat();
        format.setEncoding(ENCODE);
        XMLOutputter xmlOutter = new XMLOutputter(format);
        String result = null;
        try {
            // An ENCODE name the JVM does not support fails here as an IOException and is logged,
            // so the method returns null.
            xmlOutter.output(this.xmlDoc, out);
        } catch (IOException e) {
            log.error("occur IOException when output xmlDoc in the method toXmlString().", e);
            return null;
        }
        try {
            result = out.toString(ENCODE);
            out.close();
            return result;
        } catch (UnsupportedEncodingException e) {
            log.error(
                "occur UnsupportedEncodingException when output xmlDoc in the method toXmlString().",
                e);
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    /**
     * 将xml输出到outputStream。
     * @param out outputStream输出流
     * @throws java.io.IOException
     */
    public void output(OutputStream out) throws IOException {
        Format format = Format.getPrettyFormat();
        format.setEncoding(ENCODE);
        XMLOutputter xmlOutter = new XMLOutputter(format);
        // Unlike toXmlString, IO failures reach the caller as exceptions.
        xmlOutter.output(this.xmlDoc, out);
    }

    /**
     * 将xml输出到outputStream。
     * @param out outputStream输出流
     * @param encode 输出编码。
     * @throws java.io.IOException
     */
    public void output(OutputStream out, String encode) throws IOException {
        Format format = Format.getPrettyFormat();
        // The passed encoding applies to this call only; ENCODE is left as it is.
        format.setEncoding(encode);
        XMLOutputter xmlOutter = new XMLOutputter(format);
        xmlOutter.output(this.xmlDoc, out);
    }

    /**
     * xml对象是否为null。
     * @return boolean true:xml对象为null, false:xml对象不为null。
     */
    public boolean isNull() {
        // The tree counts as empty when parsing failed or no root has been cached.
        if (xmlDoc == null) {
            return true;
        }
        if (rootElement == null) {
            return true;
        }
        return false;
    }

    /**
     *@return Returns Document。
     */
    public Document getXmlDoc() {
        return xmlDoc;
    }

    /**
     *@param xmlDoc The xmlDoc to set.
     */
    public void setXmlDoc(Document xmlDoc) {
        this.xmlDoc = xmlDoc;
        // The document's own root is passed through setRootElement so rootElement and rootname
        // follow the new document.
        this.setRootElement(this.xmlDoc.getRootElement());
    }

    /**
     *@return Returns Element.
     */
    public Element getRootElement() {
        return rootElement;
    }

    /**
     * @param root
     * void
     */
    public void setRootElement(Element root) {
        if(root == null){
            return;
        }
        // The element replaces the document's root and the cached fields are updated to match; a
        // null root leaves everything unchanged.
        this.xmlDoc.setRootElement(root);
        this.rootElement = root;
        rootname = this.rootElement.getName();
    }
    
    public void setRootElement(String name) {
        if ((name == null) || "".equals(name.trim())) {
            return;
        }
        
        // A new, empty element replaces the root, so all earlier content under the old root is
        // dropped from the document.
        Element root = new Element(name);
        this.xmlDoc.setRootElement(root);
        this.rootElement = root;
        rootname = this.rootElement.getName();        
    }

    /**
     * 设置输出编码
     * @param encode String
     */
    public void setEncoding(String encode) {
        // Only toXmlString and output(OutputStream) read ENCODE; parsing does not.
        ENCODE = encode;
    }
    
    /**
     * 获取输出编码
     * @return String
     */
    public String getEncoding() {
    	return ENCODE;
    }
    
}
