/*
 * Builds a tree of tagged elements and serializes it recursively: each element keeps a tag name,
 * optional text and an ordered child list, and toString nests each child's output between its own
 * opening and closing tags.
 */
package app.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个XML元素节点
 * 
 */
public final class XmlElement {
	private List<XmlElement> children;
	private String tagName;
	private String text;

	public XmlElement(String tagName) {
		super();
		this.children = new ArrayList<XmlElement>();
		this.tagName = tagName;
	}

	/**
	 * 添加子节点
	 * 
	 * @param child
	 */
	public final void addChild(XmlElement child) {
		this.children.add(child);
	}

	/**
	 * 设置标签文本
	 * 
	 * @param text
	 */
	public final void setText(String text) {
		this.text = text;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		// Non-empty text wins and any children are then ignored; for example, tag t with text "a"
		// gives "\n<t>a</t>\n".
		if (this.text != null && this.text.length() > 0) {
			sb.append("\n<").append(this.tagName).append(">");
			sb.append(this.text);
			sb.append("</").append(this.tagName).append(">\n");
			return sb.toString();
		} else if (this.children.size() > 0) {
			sb.append("\n<").append(this.tagName).append(">");
			for (XmlElement child : this.children) {
				sb.append(child.toString());
			}
			sb.append("</").append(this.tagName).append(">\n");
		} else {
			// With no text and no children, the element renders as a self-closing tag.
			sb.append("\n<").append(this.tagName).append("/>\n");
		}
		return sb.toString();
	}
}
