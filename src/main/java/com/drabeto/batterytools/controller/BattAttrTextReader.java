/*
 * Scans a text file of "name: value" lines for one battery current reading and returns it as a
 * signed number: a value under the charge name is kept as written, and a value under the discharge
 * name is forced negative. The file is read line by line until a usable value is found or the file
 * ends. It returns null when neither name matches a line, when nothing parses, or when the file
 * cannot be read.
 */
package com.drabeto.batterytools.controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BattAttrTextReader {

	public static Long getValue(File battInfoFile, String discharge_item,String charge_item) {
		Long result = null;
		// The reader is closed however the scan ends.
		try (FileReader fr = new FileReader(battInfoFile);
			BufferedReader br = new BufferedReader(fr)) {
		    String line = br.readLine();
		    String chargt_item_colon =charge_item+": "; 
		    String disch_item_colon=discharge_item+": "; 
		    while (line != null){ 
		    	if(line.contains(charge_item)){
		    		// The value is taken as everything after the first "name: " on the line, so
		    		// "current_now: 350" yields 350.
		    		String stringItemValue = line.substring(line.indexOf(chargt_item_colon)+chargt_item_colon.length());
		    		try{
		    			result  =Long.parseLong(stringItemValue);
		    			// A zero reading does not stop the scan, so a later line can still replace
		    			// it, while any nonzero value is returned at once.
		    			if(result!=0){break;}
		    		}catch(NumberFormatException e){  
		    			/*NOOP*/ 
		    		}
		    	}
		    	if(line.contains(discharge_item)){
		    		String stringItemValue = line.substring(line.indexOf(disch_item_colon)+disch_item_colon.length());
		    		try{  
		    			// Math.abs then a negation makes both "120" and "-120" come back as -120.
		    			result = -1*Math.abs(Long.parseLong(stringItemValue)); 
		    		}catch(NumberFormatException e){ 
		    			/*NOOP*/ 
		    		}
		    		// The first line naming the discharge item always ends the scan, even when its
		    		// value fails to parse.
		    		break; 
		    	}
		    	line = br.readLine(); 
		    }
		}catch(Exception ex){
			/*NOOP*/
		}
		return result; 
	}

}
