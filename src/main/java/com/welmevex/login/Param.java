/*
 * Holds the run settings and the iOS results in one object. setParam fills the two cookies and two
 * version strings from the first line of four text files in the working directory. The three
 * numeric fields start at -1, meaning not yet parsed, until Main's iOS parser sets them.
 * updateParam writes new text back to one of three of those files, chosen by tag.
 */
package com.welmevex.login;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class Param {
	private String naviCookie = "";
	private String mapCookie = "";
	private String androidSv = "";
	private String iphoneSv = "";
	int crashNum = -1;
	int mapNum = -1;
	double rate = -1;
	public final String NAVICOOKIE = "NaviCookie";
	public final String MAPCOOKIE = "MapCookie";
	public final String SV = "LastestSV";

	public void setcrashNum(int crashNum){
		this.crashNum = crashNum;
	}
	
	public void setrate(double rate){
		this.rate = rate;
	}
	
	public void setmapNum(int mapNum){
		this.mapNum = mapNum;
	}
	public void setParam() throws FileNotFoundException {
		String filepath = "";
		filepath = "NaviCookie.txt";
		naviCookie = read(filepath);
		filepath = "MapCookie.txt";
		mapCookie = read(filepath);
		filepath = "LastestSV.txt";
		androidSv = read(filepath);
		filepath = "IOSSV.txt";
		iphoneSv = read(filepath);
		print("-----set param done-----");
	}

	public String read(String filepath) throws FileNotFoundException {
		File file = new File(filepath);
		String content = "";
		BufferedReader fin = new BufferedReader(new FileReader(file));

		try {
			// Only the first line is read; an empty file gives null, and a missing file throws
			// FileNotFoundException, so setParam stops at the first missing file.
			content = fin.readLine();
			fin.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return content;
	}

	public static void print(Object o) {
		System.out.println(o);
	}
	public String getNaviCookie(){
		return naviCookie;
	}
	
	public String getMapCooike(){
		return mapCookie;
	}
	
	public String getLastSV(){
		return androidSv;
	}
	
	public String getiosSV(){
		return iphoneSv;
	}
	
	public int getcrashNum(){
		return crashNum;
	}
	
	public int getmapNum(){
		return mapNum;
	}
	
	public double getrate(){
		return rate;
	}
	
	public void updateParam(String tag, String content) {
	
	    try {
	        String filepath="";
	        // Tags match Main's constants, and there is no tag for the iOS version file. An
	        // unknown tag leaves the path empty, so opening the stream fails and the IOException
	        // is printed with nothing written.
	        if(tag.equals("NaviCookie")){
	            filepath="NaviCookie.txt";
	        }else if(tag.equals("MapCookie")){
	            filepath="MapCookie.txt";
	        }else if(tag.equals("LastestSV")){
	            filepath="LastestSV.txt";
	        }else {
	            print("no such tag");
	          }
	        File file = new File(filepath);
	        try (FileOutputStream fop = new FileOutputStream(file)) {
	            // if file doesnt exists, then create it
	            if (!file.exists()) {
	            print("file doesn't exist");
	                    file.createNewFile();
	     }
	     
	     // Written without a trailing newline and replacing the old contents, so a single-line
	     // value comes back unchanged from read.
	     byte[] contentInBytes = content.getBytes();
	     
	     fop.write(contentInBytes);
	     fop.flush();
	     fop.close();

	     System.out.println("Done");

	   } catch (IOException e) {
	    e.printStackTrace();
	   } 
	  }finally {


	  
	  }
	 }
}
