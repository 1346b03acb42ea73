/*
 * Static JDOM helpers: creating parsers, parsing strings or files into root elements, pretty-print
 * formats, finding a child by attribute value, saving an element to a file, printing an element as
 * text, and making small elements with one attribute or text. The parse, save and print helpers
 * wrap any failure in a RuntimeException carrying the original exception's text.
 */
package com.landania.edw.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLUtil {
  // 不验证时禁止加载外部DTD和实体

  public static SAXBuilder newSAXBuilder(boolean validation) {
    SAXBuilder sb = new SAXBuilder(validation);
    // Validating builders keep JDOM's default entity handling; only non-validating ones get the
    // resolver below.
    if (validation) {
      return sb;
    }
    sb.setEntityResolver(new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // Each lookup is answered from an in-memory byte array, so the publicId and systemId are
        // never opened.
        return new InputSource(new ByteArrayInputStream("".getBytes()));
      }
    });
    return sb;
  }

  public static Format outputFormat(String charset) {
    Format outFmt = Format.getPrettyFormat();
    // A null charset keeps the pretty format's default encoding.
    if (charset != null) {
      outFmt.setEncoding(charset);
    }
    return outFmt;
  }

  public static Element fliterElement(Element parent, String elName, String name, String value) {
    Iterator itea = parent.getChildren(elName).iterator();
    while (itea.hasNext()) {
      Element child = (Element) itea.next();
      // Returns the first child named elName whose attribute equals value ignoring case, so "ABC"
      // matches "abc"; when none matches it throws instead of returning null.
      if (child.getAttributeValue(name).equalsIgnoreCase(value)) {
        return child;
      }
    }
    throw new RuntimeException("错误：没找到节点" + value);
  }

  public static void saveXml(Element el, String file) {
    saveXml(el, file, null);
  }

  public static void saveXml(Element el, String file, String charset) {
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream(2048 + 360);
      Format outFmt = Format.getPrettyFormat();
      if (charset != null) {
        outFmt.setEncoding(charset);
      }
      // The whole output is built in memory first, so a formatting failure leaves the target file
      // untouched.
      new XMLOutputter(outFmt).output(new Document(el), bos);
      byte[] bd = bos.toByteArray();
      // The directory is everything before the last separator; mkdirs also returns false when the
      // directory already exists, so the exists check, not that return value, decides failure.
      File dir = new File(file.substring(0, file.lastIndexOf(File.separator)));
      dir.mkdirs();
      if (!dir.exists()) {
        throw new Exception("错误：保存正文的目录不存在并无法新建。");
      }
      FileOutputStream fos = new FileOutputStream(file);
      try {
        fos.write(bd, 0, bd.length);
        fos.flush();
      } finally {
        fos.close();
      }
      bos.flush();
      bos.close();
      bos = null;
      fos = null;
    } catch (Exception ex) {
      throw new RuntimeException("buildXml: " + ex);
    }
  }
  
  public static String element2str(Element el){
	  if(el == null){
		  // A null element prints as the text "null" rather than throwing.
		  return "null" ;
	  }
	  try {
		StringWriter sw = new StringWriter();
		  Format outFmt = Format.getPrettyFormat();
		  // Only the element is written, so the result carries no XML declaration.
		  new XMLOutputter(outFmt).output(el, sw);
		  return sw.toString() ;
		}
		catch (Exception ex) {
		  throw new RuntimeException("Element to String转换出错:" + ex.getMessage());
		}
	}

  public static Element buildXmlFromString(String src) {
   
    try {
      SAXBuilder builder = XMLUtil.newSAXBuilder(false);
      StringReader sr = new StringReader(src);
      // The returned root stays attached to the Document it was parsed into.
      return builder.build(sr).getRootElement();
    } catch (Exception ex) {
      throw new RuntimeException("buildXml: " + ex);
    }
  }

  public static Element buildXmlFromFile(String file) {

    try {
      SAXBuilder builder = XMLUtil.newSAXBuilder(false);
      return builder.build(new File(file)).getRootElement();
    } catch (Exception ex) {
      throw new RuntimeException("buildXml: " + ex);
    }
  }

  public static Element createDescEl(String elName, String desc) {
    // Builds an element carrying a single desc attribute.
    return createElWithAtt(elName, "desc", desc);
  }

  public static Element createIdEl(String elName, String id) {
    return createElWithAtt(elName, "id", id);
  }

  public static Element createElWithAtt(String elName, String att, String value) {
    Element el = new Element(elName);
    el.setAttribute(att, value);
    return el;
  }

  public static Element createElWithText(String elName, String text) {
    Element el = new Element(elName);
    el.setText(text);
    return el;
  }

  public static Element createNameElWithText(String elName, String name, String text) {
    Element el = new Element(elName);
    // The name attribute and the text are both set on one new element.
    el.setAttribute("name", name);
    el.setText(text);
    return el;
  }

  public static void main(String[] args) throws Exception {

  }
}
