package it.frb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Legge i file che XmlFileWriter e ExportThread scrivono: il disegno .dtp (bande con altezza e
 * componenti, poi la SQL) e le pagine .frp (page.1, page.2, ... e TotalPage). Ogni errore di
 * lettura diventa IllegalArgumentException.
 */
public class XmlFileReader {
	private Document document;

	public XmlFileReader(String path) {
		this(path, true);
	}

	/** designFile is false for the .frp page files the viewer opens. */
	public XmlFileReader(String path, boolean designFile) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read " + path + ": " + e.getMessage(), e);
		}
	}

	public int getGroupCount() {
		String n = document.getDocumentElement().getAttribute("groupCount");
		return n.equals("") ? 0 : Integer.parseInt(n);
	}

	public int getTotalPage() {
		Element total = first("TotalPage");
		return total == null ? 0 : Integer.parseInt(total.getTextContent().trim());
	}

	/**
	 * For a band: its height as a String, then its components. For "SQL": the SQL text. A tag that
	 * is not in the file gives an empty Vector.
	 */
	public Vector getObjects(String tag) {
		Vector objects = new Vector();
		Element band = first(tag);
		if (band == null)
			return objects;
		if (tag.equals("SQL")) {
			String sql = band.getTextContent();
			// the writer ends the text with one line break of its own
			if (sql.endsWith("\n"))
				sql = sql.substring(0, sql.length() - 1);
			objects.add(sql);
			return objects;
		}
		if (band.hasAttribute("height"))
			objects.add(band.getAttribute("height"));
		Element holder = band;
		for (Element e : children(band))
			if (e.getTagName().equals("Objects"))
				holder = e;
		for (Element e : children(holder))
			objects.add(createComponent(e));
		return objects;
	}

	private Element first(String tag) {
		NodeList list = document.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	/** A no-argument instance of the element's class, then its location and each setter in order. */
	private Component createComponent(Element element) {
		try {
			Component comp = (Component) Class.forName(element.getTagName()).getDeclaredConstructor().newInstance();
			for (Element setter : children(element)) {
				String name = setter.getTagName();
				if (name.equals("location")) {
					comp.setLocation(Integer.parseInt(setter.getAttribute("x")), Integer.parseInt(setter.getAttribute("y")));
					continue;
				}
				List<Element> params = children(setter);
				Class[] types = new Class[params.size()];
				Object[] values = new Object[params.size()];
				for (int i = 0; i < params.size(); i++) {
					Element param = params.get(i);
					String value = param.getAttribute("value");
					if (value.equals("") && !param.getTextContent().equals(""))
						value = param.getTextContent();
					String type = param.getAttribute("class");
					if (type.equals("int")) {
						types[i] = int.class;
						values[i] = Integer.valueOf(value.trim());
					} else if (type.equals("boolean")) {
						types[i] = boolean.class;
						values[i] = Boolean.valueOf(value.trim());
					} else if (type.equals("java.awt.Color")) {
						types[i] = Color.class;
						values[i] = new Color(Integer.parseInt(value.trim()), true);
					} else if (type.equals("javax.swing.Icon")) {
						types[i] = Icon.class;
						values[i] = new ImageIcon(value);
					} else {
						types[i] = String.class;
						values[i] = value;
					}
				}
				if (name.equals("setFont")) {
					comp.setFont(new Font((String) values[0], ((Integer) values[1]).intValue(), ((Integer) values[2]).intValue()));
					continue;
				}
				Method m = comp.getClass().getMethod(name, types);
				m.invoke(comp, values);
			}
			return comp;
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new IllegalArgumentException("Cannot build " + element.getTagName() + ": " + e, e);
		}
	}
}
