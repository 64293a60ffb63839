/*
 * Renders SVG images into ARGB BufferedImages with Apache Batik. The URL path parses a document,
 * rewrites one element's text depending on the platform name, then hands it to renderDocument. The
 * resource path opens a configured icon file, edits attributes on the element whose id matches the
 * request, and renders the whole document. Both paths share createDocumentFactory and
 * renderDocument. Every literal they use comes from the strings table, which the static
 * initializer fills once before building config.
 */
package unnamed;

import resource.ResourcePath;
import resource.ResourceProvider;
import resource.ResourceRef;
import resource.ResourceResolver;
import resource.ResourceScope;
import resource.ResourceStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvgImageLoader {
	/**
	 * Settings file named by the last table entry; renderResourceSized reads the icon folder from
	 * it.
	 */
	private static final SettingsFile config;
	
	/**
	 * Table of 29 literals indexed by the methods below; it holds values only after the static
	 * block runs.
	 */
	private static final String[] strings;
	
	static{
		final String[] decoded = new String[29];
		int offset = 0;
		
		// 암호화된 문자열 묶음 두 개를 순서대로 복호화한다
		String string = "";
		
		int length = string.length();
		int next = 7;
		int key = 20;
		boolean lastBlock = false;
		
		int i = -1;
		// Each pass takes a token of length next starting just after index i, transforms it and
		// stores it, then reads the following character as the next token's length. When the first
		// block runs out, the loop reloads for the second block and stops when that one runs out.
		while (true) {
			i++;
			String token = string.substring(i, i + next);
			
			char[] chars = token.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 96;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 108;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 122;
						break;
					default:
						mask = 42;
						break;
				}
				// Each character is XORed with the block key combined with a mask chosen by its
				// position modulo 7, so the mask pattern repeats every seven characters.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// offset keeps advancing across both blocks, so the second block's entries follow the
			// first block's in the same array.
			decoded[offset++] = new String(chars).intern();
			
			i += next;
			if (i < length) {
				next = string.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			
			// 두 번째 묶음
			string = "";
			length = string.length();
			next = '"';
			key = 76;
			i = -1;
			lastBlock = true;
		}
		
		strings = decoded;
		// config depends on strings, so this assignment must stay after the table is filled.
		config = new SettingsFile(strings[28]);
	}
	
	private SvgImageLoader() {
		// 인스턴스 생성 불가
	}
	
	/**
	 * 지정된 URL의 SVG를 긴 쪽이 지정 사이즈를 넘지 않도록 비율을 유지하며 렌더링하고 <code>BufferedImage</code>로 반환한다.
	 * 
	 * @param url SVG 이미지를 가져 올 URL
	 * @param width 리사이즈할 너비
	 * @param height 리사이즈할 높이
	 * @param baseColor 배경을 채울 색상 (null이면 채우지 않음)
	 * @param baseColorFillKeyword 사용되지 않음
	 * @return 렌더링 결과, 실패 시 null
	 */
	public static BufferedImage renderUrl(URL url, int width, int height, Color baseColor, String baseColorFillKeyword) {
		// A null URL yields null without logging.
		if (url == null) {
			return null;
		}

		try {
			// Sets a JVM-wide system property before parsing, so every later reader of that
			// property sees it, not only this call.
			System.setProperty(strings[16], strings[20]);

			SAXSVGDocumentFactory factory = createDocumentFactory();
			if (factory == null) {
				return null;
			}

	        Document document = factory.createDocument(url.toString());
			
			// 특정 요소의 텍스트 내용을 플랫폼에 따라 문자열 치환한다
			String style = "";
			
			// The first strings[25] element serves as a presence test. Only when it exists is the
			// first strings[19] element read and later written back, so documents without it
			// render unchanged.
			Node node = document.getElementsByTagName(strings[25]).item(0);
			if (node != null) {
				style = document.getElementsByTagName(strings[19]).item(0).getTextContent();
			}

			// A null platform name falls back to strings[4], so the contains checks below always
			// have a value to test.
			String platform = PathSanitizer.getPlatformName();
			if (platform == null) {
				platform = strings[4];
			}
			
			// Platforms containing neither marker get one pair of replacements and the others get
			// a different pair. Each replace hits every occurrence, and the second replace works
			// on the output of the first.
			if (!platform.contains(strings[17])
					&& !platform.contains(strings[12]) ) {
				style = style
						.replace(strings[13], strings[3])
						.replace(strings[1], strings[15]);
			} else {
				style = style
						.replace(strings[5], strings[0])
						.replace(strings[26], strings[7]);
			}
			
			if (node != null) {
				document.getElementsByTagName(strings[19]).item(0).setTextContent(style);
			}
			
			return renderDocument(width, height, baseColor, document);
		} catch (IOException e) {
			Log.logger.error(new StringBuilder(strings[11]).append(url).toString());
			Log.logger.error(e);
		}
		
		return null;
	}
	
	private static SAXSVGDocumentFactory createDocumentFactory() {
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        
        // The subclass keeps Batik's entity resolution. When that finds nothing, it gives the
        // parser an empty reader, so the entity resolves to no content instead of the parser
        // opening the system id itself.
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser) {
        	@Override
        	public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
        		InputSource source = super.resolveEntity(publicId, systemId);
        		if (source != null) {
        			return source;
        		}
        		return new InputSource(new StringReader(""));
        	}
        };
        return factory;
	}
	
	private static BufferedImage renderDocument(int width, int height, Color baseColor, Document document) {
		UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
		BridgeContext ctx = new BridgeContext(userAgentAdapter);
		
		// The bridge context reports the document size only after the GVT tree is built, so build
		// must come first.
		GraphicsNode graphicsNode = new GVTBuilder().build(ctx, document);
		
		double documentHeight = ctx.getDocumentSize().getHeight();
		double documentWidth = ctx.getDocumentSize().getWidth();

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) image.getGraphics();
		
		// The fill covers the full target size before any scaling, so it shows behind any area the
		// drawing leaves uncovered; without it those pixels stay transparent.
		if (baseColor != null) {
			g.setColor(baseColor);
			g.fillRect(0, 0, width, height);
		}
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		
		// Scaling uniformly by the smaller ratio keeps the aspect ratio. For example, a 400x100
		// document in a 200x200 image gives min(0.5, 2.0) = 0.5 and draws 200x50 at the top-left
		// corner.
		double scale = Math.min((width / documentWidth), (height / documentHeight)) ;
		
		g.scale(scale, scale);
		g.translate(0, 0);
		
		graphicsNode.paint(g);
		
		g.dispose();
		
		return image;
	}
	
	public static BufferedImage renderUrlSized(URL url, int width, int height) {
		return renderUrl(url, width, height, null, null);
	}
	
	public static BufferedImage renderUrlSquare(URL url, int sidelength) {
		return renderUrl(url, sidelength, sidelength, null, null);
	}
	
	/**
	 * A malformed string is logged and yields null instead of throwing.
	 */
	public static BufferedImage renderUrlStringSquare(String urlString, int sidelength){
		URL url = null;
		
		try{
			url = new URL(urlString);
		}catch(MalformedURLException e1) {
			Log.logger.error(strings[23]);
			return null;
		}
		
		return renderUrl(url, sidelength, sidelength, null, null);
	}
	
	public static BufferedImage renderResource(String requestedResourceName, Color baseColor, String styleString) {
		// Fixes the target at 200x200.
		return renderResourceSized(requestedResourceName, baseColor, styleString, 200, 200);
	}

	public static BufferedImage renderResourceSized(String requestedResourceName, Color baseColor, String styleString, int width, int height) {
		boolean isMarkerNodeVisible = FeatureFlags.isFlagOn();
		
		try {
			// The icon folder path is read from config under key strings[24] and resolved within
			// the application package scope.
			String iconFolder = config.getString(strings[24], false);
			
			Path root = Paths.get(iconFolder);
			ResourcePath path = ResourcePath.of(ResourceScope.APP_PACKAGE, root);

			ResourceResolver resolver = ResourceResolver.DEFAULT;
			ResourceRef resourceRef = resolver.open(path);

			// A null document means parsing failed and was already logged; this adds the resource
			// reference to the log.
			Document document = parseResourceDocument(resourceRef);
			if (document == null) {
				Log.logger.error(strings[22], resourceRef);
				return null;
			}

			// The requested name is matched against element ids. The whole document is rendered
			// either way, so the name chooses which element gets edited, not what is drawn.
			Element targetElement = DomUtil.findById(document.getDocumentElement(), requestedResourceName);
			if (targetElement != null) {
				targetElement.setAttribute(strings[9], strings[6]);
				// With a base color, strings[14] gets its hex form and strings[21] is added only
				// when the flag is on; without a base color, strings[21] is always set.
				if (baseColor != null) {
					targetElement.setAttribute(strings[14], CollectionUtil.toHexString(baseColor));
					if (isMarkerNodeVisible) {
						targetElement.setAttribute(strings[21], strings[2]);
					}
				} else {
					targetElement.setAttribute(strings[21], strings[2]);
				}
				
				if (styleString != null) {
					targetElement.setAttribute(strings[8], styleString);
				}
				// Attribute strings[10] is set empty when no style is given or the flag is on, and
				// with the flag on the strings[18] message is logged even though the element was
				// found.
				if (styleString == null || isMarkerNodeVisible) {
					targetElement.setAttribute(strings[10], "");
					if (isMarkerNodeVisible) {
						Log.logger.error(strings[18], requestedResourceName);
					}
				}
			}
			else {
				Log.logger.error(strings[18], requestedResourceName);
			}
			
			// Any base color is carried by the attribute set above, so no background fill is
			// passed here.
			return renderDocument(width, height, null, document);
		}
		catch(DOMException e) {
			Log.logger.error(Log.describe(e));
		}
		catch(Exception e) {
			Log.logger.error(Log.describe(e));
		}
		
		return null;
	}
	
	private static Document parseResourceDocument(ResourceRef resourceRef) {
		boolean visible = FeatureFlags.isAltFlagOn();
		
		try {
			SAXSVGDocumentFactory factory = createDocumentFactory();
			if (factory == null) {
				return null;
			}
			
			ResourcePath path = resourceRef.getPath();
			
			InputStream stream = null;
			
			// Inline resources are read from their own text as UTF-8 only while the alt flag is
			// on. With it off, the inline stream is replaced by the provider's stream, the same
			// source used for non-inline paths.
			if (path.isInline()) {
				String inlineText = resourceRef.getInlineText();
				byte[] bytes = inlineText.getBytes(StandardCharsets.UTF_8);
				
				stream = new ByteArrayInputStream(bytes);
				
				if (visible == false) {
					ResourceStream rStream = (ResourceStream) ((ResourceProvider) resourceRef.getProvider()).resolve(path).getStream();
					
					stream = rStream.openStream();
				}
			} else {
				ResourceStream rStream = (ResourceStream) ((ResourceProvider) resourceRef.getProvider()).resolve(path).getStream();
				
				stream = rStream.openStream();
			}

			Document document = factory.createDocument(null, stream);
			// normalize merges adjacent text nodes, so later text-content reads see one node per
			// run of text.
			document.normalize();
			
			return document;
		} catch (Exception e) {
			Log.logger.error(strings[27]);
			Log.logger.error(Log.describe(e));
			return null;
		}
	}
}
