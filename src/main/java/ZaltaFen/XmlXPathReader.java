/*
 * Parses an XML string into a DOM Document and keeps a current element that setXPath moves and the
 * getters read. parse must run before setXPath or the getters, because it sets document and places
 * current on the root. XmlElement and setXPath count positions with the same children helper, so
 * text, comment and other non-element nodes never take a position.
 */
package ZaltaFen;

import java.io.StringReader;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an XML document into a tree and moves through it by simple paths: "/Root/" selects the
 * root element and "/Root/[i]" its i-th child element, counting from 1.
 */
public class XmlXPathReader {
    /**
     * An element of the tree.
     */
    public static class XmlElement {
        private final Element element;

        XmlElement(Element element) {
            this.element = element;
        }

        public int childCount() {
            return children(element).size();
        }
    }

    public XmlElement current;

    private Document document;

    public XmlXPathReader(Object owner, Object listener) {
    }

    public void setBuildTree(boolean buildTree) {
        // The tree is always built.
    }

    public void parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refusing DOCTYPE declarations makes parse throw on any document that has one, so no DTD
        // or declared entity is processed.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        current = new XmlElement(document.getDocumentElement());
    }

    public void setXPath(String path) throws Exception {
        Element element = null;
        for (String step : path.split("/")) {
            if (step.isEmpty())
                continue;
            // The first non-empty step must equal the root tag; e.g. "/Root/[2]" checks Root, then
            // takes its second element child.
            if (element == null) {
                element = document.getDocumentElement();
                if (!element.getTagName().equals(step))
                    throw new Exception("No element at " + path);
            } else {
                // Below the root only "[i]" steps are known; any other step finds no element.
                int index = step.startsWith("[") && step.endsWith("]")
                        ? Integer.parseInt(step.substring(1, step.length() - 1)) : 0;
                ArrayList<Element> list = children(element);
                // Positions count from 1, so "[0]" and a position past the last element child
                // throw. A non-number inside brackets makes parseInt throw NumberFormatException.
                if (index < 1 || index > list.size())
                    throw new Exception("No element at " + path);
                element = list.get(index - 1);
            }
        }
        // A path with no non-empty steps, such as "/", puts current back on the root.
        current = new XmlElement(element == null ? document.getDocumentElement() : element);
    }

    public String getElementName() {
        return current.element.getTagName();
    }

    public String getElementText() {
        return current.element.getTextContent();
    }

    private static ArrayList<Element> children(Element element) {
        ArrayList<Element> list = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                list.add((Element) n);
        }
        return list;
    }
}
