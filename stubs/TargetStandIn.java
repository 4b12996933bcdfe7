/*
 * Stand-in for the target program: a small Swing window to load the helper into, with a text field
 * and a button that opens a dialog.
 */

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TargetStandIn {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Target");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setLayout(new FlowLayout());
			frame.add(new JTextField(20));
			JButton button = new JButton("Open dialog");
			button.addActionListener(e -> {
				JDialog dialog = new JDialog(frame, "Dialog");
				dialog.add(new JLabel("A dialog of the target"));
				dialog.pack();
				dialog.setVisible(true);
			});
			frame.add(button);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
