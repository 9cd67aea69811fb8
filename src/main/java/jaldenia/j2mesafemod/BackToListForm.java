/*
 * Base screen that adds a Back command and listens to itself; Back shows the main form, and other
 * commands are ignored here, so subclasses handle their own commands and pass the rest up.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class BackToListForm extends Form implements CommandListener{

	protected J2MESafe safe;
	private Command backCommand = new Command("Назад",Command.BACK,1);

	public BackToListForm(J2MESafe safe,String title) {
		super(title);
		this.safe=safe;
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if(c==backCommand) {
			safe.getDisplay().setCurrent(safe.mainForm);
		}
	}
}
