/*
 * Holds one root element and renders it as text after an XML declaration line; setRoot must run
 * before toString.
 */
package app.xml;

/**
 * 一个XML文档
 *
 */
public final class XmlDocument {
	private XmlElement root;

	/**
	 * 设置XML树的根节点
	 * 
	 * @param tree
	 */
	public final void setRoot(XmlElement tree) {
		this.root = tree;
	}

	@Override
	public final String toString() {
		return "<?xml version=\"1.0\"?>\n" + this.root.toString();
	}
}
