/*
 * Returns the display to the main form of the application object held by the about form, whichever
 * command is triggered.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AboutCommandListener implements CommandListener {
	private final AboutForm form;

	AboutCommandListener(AboutForm form) {
		this.form=form;
	}

	public final void commandAction(Command c, Displayable d) {
		this.form.safe.getDisplay().setCurrent(this.form.safe.mainForm);
	}
}
