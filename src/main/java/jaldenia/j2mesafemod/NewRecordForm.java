/*
 * Form for entering a new record's label and text. It serves as a result target, so the generator
 * and the separate editor write their text back into the text field and return here. Save stores
 * the entry and refreshes the main list.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class NewRecordForm extends BackToListForm implements ResultTarget {

	private TextField titleField;
	private TextField textField;
	
	private Command saveCommand = new Command("Сохранить",Command.SCREEN,1);
	private Command editCommand = new Command("Редактировать на отдельном экране",Command.SCREEN,5);
	private Command randomCommand = new Command("Случайный текст",Command.SCREEN,10);
	
	public NewRecordForm(J2MESafe safe) {
		super(safe,"Новая запись");
		titleField=new TextField("Метка","",16,TextField.NON_PREDICTIVE);
		textField=new TextField("Текст","",999,TextField.NON_PREDICTIVE);
		
		append(titleField);
		append(textField);
		
		addCommand(saveCommand);
		addCommand(editCommand);
		addCommand(randomCommand);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==saveCommand) {
			String title=titleField.getString();
			// Saving with an empty label is ignored, and the form stays open.
			if(title.length()==0){
				return;
			}
			String text=textField.getString();
			safe.store.createEntry(title,text);
			// The main form is refreshed before it is shown so that the new entry appears in its
			// list.
			safe.mainForm.refresh();
			safe.getDisplay().setCurrent(safe.mainForm);
		} else if(c==randomCommand) {
			GeneratorForm randomForm = new GeneratorForm(safe,this);
			safe.getDisplay().setCurrent(randomForm);
		} else if(c==editCommand) {
			String title=titleField.getString();
			if(title.length()==0){
				// The fallback label only titles the editor screen; the label field itself stays
				// empty.
				title="Новая запись";
			}
			TextEditForm scr=new TextEditForm(safe,title,textField.getString(),this);
			safe.getDisplay().setCurrent(scr);
		} else {
			super.commandAction(c,d);
		}
	}

	public final Displayable getScreen() {
		return this;
	}

	public final void setText(String text) {
		textField.setString(text);
	}

}
