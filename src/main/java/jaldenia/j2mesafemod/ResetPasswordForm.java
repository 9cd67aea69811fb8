/*
 * Confirmation screen for a password reset: Yes clears the stored key and all stored data, then
 * shows the login form; other commands go to the base form.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class ResetPasswordForm extends BaseForm {
	
	private Command yesCommand = new Command("Да",Command.SCREEN,1);
	
	public ResetPasswordForm(J2MESafe safe) {
		super(safe,"Сброс пароля");
		append("При сбросе пароля сохраненная информация будет удалена!"
				+ " Вы уверены?");
		addCommand(yesCommand);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==yesCommand) {
			midlet.storage.setKey(null);
			midlet.store.clearStore();
			midlet.getDisplay().setCurrent(midlet.loginForm);
		} else {
			super.commandAction(c,d);
		}
	}
}
