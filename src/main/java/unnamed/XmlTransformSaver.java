package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Vector3;
import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTransformSaver {
	private Path file;
	private static final String[] strings;

	// Decodes the string table from two encoded parts; each chunk is prefixed by its length.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0006';
		int offset = -1;
		int seed = 59;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 20;
						break;
					case 1:
						key = 67;
						break;
					case 2:
						key = 21;
						break;
					case 3:
						key = 88;
						break;
					case 4:
						key = 120;
						break;
					case 5:
						key = 48;
						break;
					default:
						key = 76;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
			} else if (lastPart) {
				strings = decoded;
				break;
			} else {
				encoded = "";
				encodedLength = "".length();
				chunkLength = '\u0003';
				offset = -1;
				seed = 85;
				lastPart = true;
			}
		}
	}

	public XmlTransformSaver(Path file) {
		this.file = file;
	}

	public boolean saveTransform(Matrix4 transform) {
		Matrix3 rotation = new Matrix3();
		transform.get(rotation);

		Vector3 translation = new Vector3();
		transform.get(translation);

		return saveTransformToXml(rotation, translation);
	}

	public boolean saveTransformToXml(Matrix3 rotation, Vector3 translation) {
		try {
			File xmlFile = file.toFile();
			XmlFileInfo info = XmlFiles.readInfo(xmlFile);
			Document document = XmlFiles.parse(XmlFiles.openStream(xmlFile, info));
			if (document == null) {
				return false;
			}
			Element root = document.getDocumentElement();
			root.normalize();
			List<Node> targets = DomUtil.toList(root.getElementsByTagName(strings[21]));
			if (CollectionChecks.isEmpty(targets)) {
				// No target elements yet: create one below the expected parent elements
				targets = new ArrayList<>(1);
				Element parent = (Element) root.getElementsByTagName(strings[1]).item(0);
				if (parent == null) {
					throw new IOException(strings[24]);
				}
				Element child = (Element) parent.getElementsByTagName(strings[15]).item(0);
				if (child == null) {
					throw new IOException(strings[10]);
				}
				targets.add(DomUtil.addElement(child, strings[3], ""));
			}
			Quat4f quat = new Quat4f();
			quat.set(rotation);
			for (Node target : targets) {
				Element element = (Element) target;
				element.setAttribute(strings[22], strings[5]);

				// Set the rotation as a quaternion
				Node rotationNode = element.getElementsByTagName(strings[7]).item(0);
				if (!(rotationNode instanceof Element)) {
					rotationNode = DomUtil.addElement(element, strings[13], "");
				}
				Element rotationElement = (Element) rotationNode;
				rotationElement.setTextContent("");
				rotationElement.setAttribute(strings[4], strings[9]);
				DomUtil.addElement(rotationElement, "", String.valueOf(quat.x)).setAttribute(strings[4], strings[23]);
				DomUtil.addElement(rotationElement, "", String.valueOf(quat.y)).setAttribute(strings[4], strings[17]);
				DomUtil.addElement(rotationElement, "", String.valueOf(quat.z)).setAttribute(strings[4], strings[17]);
				DomUtil.addElement(rotationElement, "", String.valueOf(quat.w)).setAttribute(strings[4], strings[17]);

				// Set the translation
				Node translationNode = element.getElementsByTagName(strings[12]).item(0);
				if (!(translationNode instanceof Element)) {
					translationNode = DomUtil.addElement(element, strings[18], "");
				}
				Element translationElement = (Element) translationNode;
				translationElement.setAttribute(strings[4], strings[9]);
				translationElement.setTextContent("");
				DomUtil.addElement(translationElement, "", String.valueOf(translation.x)).setAttribute(strings[4], strings[17]);
				DomUtil.addElement(translationElement, "", String.valueOf(translation.y)).setAttribute(strings[4], strings[17]);
				DomUtil.addElement(translationElement, "", String.valueOf(translation.z)).setAttribute(strings[4], strings[17]);
			}
			root.normalize();
			try (XmlFileOutputStream out = new XmlFileOutputStream(xmlFile, info.prefix, info.options);
				CountingOutputStream countingStream = new CountingOutputStream(out)) {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(strings[26], strings[8]);
				transformer.setOutputProperty(strings[0], strings[6]);
				transformer.setOutputProperty(strings[11], strings[16]);
				transformer.setOutputProperty(strings[19], strings[25]);
				transformer.setOutputProperty(strings[14], "");
				transformer.transform(new DOMSource(root), new StreamResult(countingStream));
				long previousLength = info.contentLength;
				info.contentLength = countingStream.getByteCount();
			}
			info.fileLength = xmlFile.length();
			XmlFiles.writeInfo(xmlFile, info);
			return true;
		} catch (TransformerException e) {
			Log.logger.error(strings[20]);
			Log.logger.error(Log.describe(e));
		} catch (IOException e) {
			Log.logger.error(strings[2]);
			Log.logger.error(Log.describe(e));
		}
		return false;
	}
}
