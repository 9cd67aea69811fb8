/*
 * Builds the read-only about screen: a single text item and an OK command whose listener switches
 * back to the main form.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

public final class AboutForm extends Form {
	public AboutForm(final J2MESafe safe) {
		super("О программе");
		// Set before the listener is created because that listener reads this field when a command
		// fires.
		this.safe = safe;
		this.append("J2MESafeMod v 0.0.1" +
				" testing by Example.Modder" +
				" - хранение заметок под паролем. Модификация программы J2MESafe" +
				" (project.example/j2mesafe)." +
				" Распространяется на условиях Common Public License v 1.0." +
				" Исходный код и более подробная информация о программе доступны" +
				" по адресу mod.example/j2mesafemod.html");

		this.addCommand(new Command("ОК",Command.OK,10));
		this.setCommandListener(new AboutCommandListener(this));
	}

	public J2MESafe safe;
}
