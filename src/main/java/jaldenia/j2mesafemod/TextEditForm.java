/*
 * Full-screen text box for editing a text of up to 999 characters. OK hands the text to the target
 * and shows its screen, while Cancel returns there and discards the edit.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TextEditForm extends TextBox implements CommandListener {

	private Command okCommand = new Command("ОК",Command.OK,1);
	private Command cancelCommand = new Command("Отмена",Command.CANCEL,2);

	private ResultTarget target;
	private J2MESafe safe;
	
	public TextEditForm(J2MESafe safe, String title, String text, ResultTarget target) {
		// A constraint of 0 allows any characters.
		super(title, text, 999, 0);
		this.target=target;
		this.safe=safe;
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==okCommand) {
			target.setText(getString());
			safe.getDisplay().setCurrent(target.getScreen());
		} else if(c==cancelCommand) {
			safe.getDisplay().setCurrent(target.getScreen());
		}
	}

}
