/*
 * Shows one generated text. OK hands it to the result target and returns to that target's screen;
 * Back returns there without handing it over.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class PasswordResultForm extends Form implements CommandListener {

	private J2MESafe safe;
	private ResultTarget target;
	private String result;
	private Command okCommand = new Command("ОК",Command.OK,1);
	private Command backCommand = new Command("Назад",Command.BACK,2);

	public PasswordResultForm(PasswordGenerator generator, J2MESafe safe, ResultTarget target) {
		super("Случайный текст");
		this.safe=safe;
		this.target=target;
		// The text is drawn once, here, so the value shown is exactly the one OK passes to
		// setText.
		result=generator.generate();
		append(result);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==okCommand) {
			target.setText(result);
			safe.getDisplay().setCurrent(target.getScreen());
		} else if(c==backCommand) {
			safe.getDisplay().setCurrent(target.getScreen());
		}
	}
}
