/*
 * Collects password generation settings from a form and turns them into a password generator, or
 * shows an error alert when they are invalid. A valid setup opens a result form with the generator
 * and the same target. Back returns to the target's screen without changes.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class GeneratorForm extends Form implements CommandListener{

	private J2MESafe safe;
	private TextField lengthField;
	private ChoiceGroup charsetGroup;
	private TextField customCharsField;
	private Command okCommand = new Command("ОК",Command.OK,1);
	private Command backCommand = new Command("Назад",Command.BACK,2);

	private ResultTarget target;
	
	public GeneratorForm(J2MESafe safe,ResultTarget target) {
		super("Параметры генерации");
		this.target=target;
		this.safe=safe;
		
		// The stated minimum of 5 must stay in step with the length check in buildSettings.
		append("Длина строки должна быть не менее "+String.valueOf(5)+" символов.");
		// At most three digits, so the largest value that can be typed is 999, the upper bound
		// checked later.
		lengthField=new TextField("Длина строки","8",3,TextField.NUMERIC);
		append(lengthField);
		
		charsetGroup=new ChoiceGroup("Наборы символов",ChoiceGroup.MULTIPLE);
		charsetGroup.append("Маленькие латинские",null);
		charsetGroup.append("Заглавные латинские",null);
		charsetGroup.append("Цифры",null);
		charsetGroup.append("Специальные символы",null);
		// The order of these four items fixes the flag indexes 0 to 3 that buildSettings reads.
		charsetGroup.setSelectedFlags(new boolean[]{true,true,true,true});
		append(charsetGroup);
		
		String symbStr="";
		for(int i=0; i<PasswordGenerator.SYMBOLS.length; i++){
			symbStr+=String.valueOf(PasswordGenerator.SYMBOLS[i]);
		}
		
		customCharsField=new TextField("Специальные символы",symbStr,100,TextField.NON_PREDICTIVE);
		append(customCharsField);
		
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Returns null for any invalid input: no set chosen, a length that is not a number or lies
	 * outside 5 to 999, custom symbols that contain whitespace or end up empty, or a generator
	 * constructor that throws.
	 */
	private PasswordGenerator buildSettings() {
		int options=0;
		boolean[] selectedFlags=new boolean[4];
		
		// one bit per selected character set
		charsetGroup.getSelectedFlags(selectedFlags);
		if(selectedFlags[0]) options|=PasswordGenerator.USE_LOWERCASE;
		if(selectedFlags[1]) options|=PasswordGenerator.USE_UPPERCASE;
		if(selectedFlags[2]) options|=PasswordGenerator.USE_NUMBERS;
		if(selectedFlags[3]) options|=PasswordGenerator.USE_SYMBOLS;
		
		if(options==0) return null;
		
		int length;
		
		try {
			length=Integer.parseInt(lengthField.getString());
			if(length<5 || length>999) return null;
		} catch(Exception e){
			return null;
		}
		
		char[] customChars=null;
		// Custom symbols are read only when the symbol set is ticked; otherwise the generator is
		// built without them.
		if(selectedFlags[3]) {
			String typedChars=customCharsField.getString();
			String uniqueChars="";
			// Keeps the first occurrence of each character, with j counting the unique ones; for
			// example "#!#" becomes "#!". Any space, tab or line break rejects the whole setting.
			for(int i=0,j=0,k,len=typedChars.length(); i<len; i++){
				char ch=typedChars.charAt(i);
				switch(ch){
					case ' ':
					case '\t':
					case '\n':
					case '\r': return null;
				}
				for(k=0; k<j; k++){
					if(ch==uniqueChars.charAt(k)) break;
				}
				if(k==j){
					uniqueChars+=String.valueOf(ch);
					j++;
				}
			}
			if(uniqueChars.length()==0) return null;
			customChars=uniqueChars.toCharArray();
		}
		
		PasswordGenerator result;
		
		try {
			if(customChars==null)
				result=new PasswordGenerator(options,length);
			else
				result=new PasswordGenerator(options,length,customChars);
		} catch(RuntimeException e) {
			result=null;
		}
		
		return result;
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==okCommand) {
			PasswordGenerator generator = buildSettings();
			if(generator==null) {
				Alert alert = new Alert("Ошибка","Неправильные параметры",null,AlertType.ERROR);
				alert.addCommand(okCommand);
				// The alert returns to this form so the user can correct the settings.
				safe.getDisplay().setCurrent(alert,this);
				return;
			}
			PasswordResultForm prf = new PasswordResultForm(generator,safe,target);
			safe.getDisplay().setCurrent(prf);
		} else if(c==backCommand) {
			safe.getDisplay().setCurrent(target.getScreen());
		}
	}
}
