package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class ResetPasswordForm extends BaseForm {
	
	J2MESafe safe;
	
	private Command yesCommand = new Command("Да",Command.SCREEN,1);
	
	public ResetPasswordForm(J2MESafe safe) {
		super(safe,"Сброс пароля");
		this.safe=safe;
		append("При сбросе пароля сохраненная информация будет удалена!"
				+ " Вы уверены?");
		addCommand(yesCommand);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==yesCommand) {
			safe.storage.setKey(null);
			safe.store.clearStore();
			safe.getDisplay().setCurrent(safe.loginForm);
		} else {
			super.commandAction(c,d);
		}
	}
}
