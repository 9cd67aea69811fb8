/*
 * Base for forms that carry an exit command, which ends the MIDlet. The form listens to itself, so
 * a subclass that overrides commandAction must pass the exit command on to this method for it to
 * work.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class BaseForm extends Form implements CommandListener{

	protected J2MESafe midlet;
	private Command exitCommand = new Command("Выход",Command.EXIT,1);

	public BaseForm(J2MESafe midlet,String title) {
		super(title);
		this.midlet=midlet;
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if(c==exitCommand) {
			midlet.notifyDestroyed();
		}
	}
}
