/*
 * A frame that shows a message in a read-only, transparent text pane whose content type comes from
 * the string table, next to a text area and a close button placed by BorderLayout keys from the
 * same table. setMessage wraps the given text between two fixed table strings. Closing the window
 * ends the application.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane messageArea;
	/**
	 * Filled once by the static block below and indexed for the content type, layout keys, button
	 * text and the message wrapper.
	 */
	private static final String[] strings;
	static {
	        // Decodes the packed string table: every chunk is XOR-ed with the
	        // key of its part and a seven-entry table, and is followed by the
	        // length of the next chunk.
	        String[] decoded = new String[7];
	        int count = 0;
	        String in = "";
	        int length = in.length();
	        char ch = 6;
	        // Starts at -1 so the first increment lands on the first character; later increments
	        // skip the length character after each chunk.
	        int x = -1;
	        int key = 17;
	        boolean secondPart = false;
	        while (true) {
	            x++;
	            char[] chars = in.substring(x, x + ch).toCharArray();
	            int a = 0;
	            do {
	                char originalChar = chars[a];
	                        // Uses the same seven-entry rotation as DelayFrame but with this
	                        // class's own entries and keys.
	                        switch (a % 7) {
	                        case 0: {
	                            originalChar ^= key ^ '0';
	                            break;
	                        }
	                        case 1: {
	                            originalChar ^= key ^ '>';
	                            break;
	                        }
	                        case 2: {
	                            originalChar ^= key ^ 'o';
	                            break;
	                        }
	                        case 3: {
	                            originalChar ^= key ^ '\b';
	                            break;
	                        }
	                        case 4: {
	                            originalChar ^= key ^ 'D';
	                            break;
	                        }
	                        case 5: {
	                            originalChar ^= key ^ 'c';
	                            break;
	                        }
                                default: {
                                    originalChar ^= key ^ '\b';
                                    break;
                                }
	                        }
	                chars[a] = originalChar;
	                a += 1;
	            } while (a < chars.length);
	            // Seven slots in decoding order; strings[0] to strings[6] are all used below.
	            decoded[count++] = (new String(chars)).intern();
	            if ((x += ch) < length) {
	                ch = in.charAt(x);
	                continue;
	            }
	            // After the first part runs out the loop switches once to the second part, and it
	            // ends when that one runs out too.
	            if (secondPart) {
	                break;
	            }
	            in = "";
	            length = in.length();
	            ch = 5;
	            x = -1;
	            key = 56;
	            secondPart = true;
	        }
	        strings = decoded;
	}

	public static void main(String args[]) {
		EventQueue.invokeLater(new MessageFrameLauncher());
	}

	public MessageFrame() {
		// EXIT_ON_CLOSE ends the whole application when this window closes, unlike DelayFrame,
		// which disposes only itself.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);

		messageArea = new JTextPane();
		// The content type decides how setText interprets the wrapped message.
		messageArea.setContentType(strings[1]);
		messageArea.setEditable(false);
		// Not opaque, so the panel background shows behind the message.
		messageArea.setOpaque(false);
		contentPanel.add(messageArea, strings[0]);
		
		// Kept only as a local variable, so nothing in this class writes to it after it is added.
		final JTextArea longText = new JTextArea();
		contentPanel.add(longText, strings[3]);

		final JButton closeButton = new JButton(strings[2]);
		closeButton.addActionListener(new MessageFrameCloseListener(this));
		contentPanel.add(closeButton, strings[5]);
	}

	/**
	 * Requires a constructed frame and replaces the whole text on each call; a null message is
	 * appended as "null" by string concatenation, and the 100 by 50 maximum size is reapplied
	 * every time.
	 */
	public void setMessage(String message) {
		messageArea.setMaximumSize(new Dimension(100, 50));
		messageArea.setText(strings[6] + message + strings[4]);
	}
}
