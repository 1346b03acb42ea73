/*
 * Tests XMLTree, which reads and edits a parsed document through paths taken relative to its root
 * or written absolute from it. Reads, additions and renames are checked, then a tree read from a
 * stream in its declared encoding, a tree whose document is replaced, and a tree after Java
 * serialization. The second test covers XMLUtil's static helpers for parsing strings and files,
 * finding an element by attribute, building elements and saving to a file.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.File;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XMLTree and XMLUtil.
 */
public class XmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void xmlTreeReadsAndBuilds() throws Exception {
		XMLTree tree = new XMLTree(new ByteArrayInputStream(
				"<r><a id=\"1\"> x </a><a id=\"2\">y</a></r>".getBytes("UTF-8")), "UTF-8");
		// Text is trimmed. When several elements match the path, the first one is used.
		assertEquals("x", tree.getText("a"));
		// Path indexes start at 1, so a[2] is the element with id 2.
		assertEquals("2", tree.getAttribute("a[2]/@id"));
		assertEquals(2, tree.getNodeList("a").size());
		// A path that matches nothing gives null, not an exception.
		assertNull(tree.getText("b"));

		// b/c does not exist yet, so adding text creates both levels. The absolute path /r/b/c
		// then adds a second c beside the first.
		tree.addElementText("b/c", " z ");
		tree.addAttribute("b/c", "k", "v");
		tree.addElement("/r/b/c");
		assertEquals(2, tree.getNodeList("b/c").size());
		assertEquals("v", tree.getAttribute("b/c/@k"));
		// The new name comes first and the old name second, so every a becomes d.
		tree.renameNodes("d", "a");
		assertEquals("x", tree.getText("d"));
		assertTrue(tree.toXmlString().contains("<c k=\"v\">z</c>"));

		// An empty string gives a default root named data. Text that fails to parse leaves the
		// tree empty instead of throwing.
		assertTrue(new XMLTree("").getRootElement().getName().equals("data"));
		assertTrue(new XMLTree("<broken").isNull());

		// a stream is read in the encoding its declaration names
		tree = new XMLTree(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"GBK\"?><q><a>中文</a></q>".getBytes("GBK")));
		assertEquals("中文", tree.getText("a"));
		// a new document replaces the root that lookups and additions use
		tree.setXmlString("<s><b>1</b></s>");
		assertEquals("1", tree.getText("b"));
		tree.addElementText("/s/c", "2");
		assertTrue(tree.toXmlString().contains("<c>2</c>"));
		// and the tree can be kept in a session
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(tree);
		tree = (XMLTree) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("1", tree.getText("b"));
	}

	@Test
	public void xmlUtilParsesFindsAndSaves() throws Exception {
		Element root = XMLUtil.buildXmlFromString("<r><p name=\"A\">1</p><p name=\"b\">2</p></r>");
		// The attribute value is compared ignoring case, so B finds the element whose name is b.
		assertEquals("2", XMLUtil.fliterElement(root, "p", "name", "B").getText());
		try {
			XMLUtil.fliterElement(root, "p", "name", "c");
			fail();
		} catch (RuntimeException e) {
			assertEquals("错误：没找到节点c", e.getMessage());
		}
		Element el = XMLUtil.createNameElWithText("q", "n", "t");
		el.addContent(XMLUtil.createIdEl("i", "7"));
		String file = new File(tmp.getRoot(), "sub/out.xml").getPath();
		// The folder sub does not exist yet, so saveXml must create it before writing.
		XMLUtil.saveXml(el, file, "UTF-8");
		Element back = XMLUtil.buildXmlFromFile(file);
		assertEquals("n", back.getAttributeValue("name"));
		assertEquals("7", back.getChild("i").getAttributeValue("id"));
		// A null element is rendered as the text null.
		assertEquals("null", XMLUtil.element2str(null));
		assertTrue(XMLUtil.element2str(XMLUtil.createElWithText("e", "v")).contains("<e>v</e>"));
	}
}
