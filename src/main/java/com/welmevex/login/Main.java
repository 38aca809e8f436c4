/*
 * Collects daily crash figures from a crash-statistics web service and stores them. main loads
 * cookies and version strings into the shared Param, picks a day, then runs the Android pass
 * before the iOS pass. The Android pass fetches the map and mapnavi crash pages, pulls one count
 * from each and saves both with their ratio to a text file and a MySQL table. The iOS pass fetches
 * one summary page whose parser leaves crash count, rate and map count in Param, and getIOS reads
 * them back from there and saves them to a file.
 */
package com.welmevex.login;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Main {
	public final static String NAVICOOKIE = "NaviCookie";
	public final static String MAPCOOKIE = "MapCookie";
	public final static String SV = "LastestSV";
	/**
	 * Shared state: setParam must fill it before the getters are used, and parseiOSHtml writes the
	 * results that getIOS reads afterwards.
	 */
	static Param param = new Param();
	static MySQLInterface msql = new MySQLInterface();
	
	public static void main(String[] agrs) throws Exception {
		param.setParam();
		String filepath = "android_navi_crash.txt";
		String date = dateBF();
		// A given first argument replaces the default and goes into URLs, file and SQL as is, so
		// it should match the yyyy-MM-dd form that dateBF produces.
		if(agrs.length != 0) date = agrs[0];
		print("----date: "+date);
		String product = "map";
		String os = "android";
		String androidsv = param.getLastSV();
		String iphonesv = param.getiosSV();
		String MapCookie = param.getMapCooike();
		String NaviCookie = param.getNaviCookie();
		
		getAndroid(filepath, date, androidsv, product, os, MapCookie, NaviCookie);
		getIOS(MapCookie, date, iphonesv);
		
	}
		
	public static void getIOS(String MapCookie, String date, String sv) throws ClientProtocolException, IOException{
		String url = parseiOSUrl(date,sv);
		getHtml(url, MapCookie, "");
		// parseiOSHtml always returns -1, so success is judged by the Param values; one still at
		// -1 means that part was not parsed, and nothing is saved.
		if(param.getcrashNum() != -1 && param.getrate() != -1 && param.getmapNum() != -1){
			String filepath = "ios_navi_crash.txt";
			// The iOS crash count fills the NaviCrash slot and the map count the MapCrash slot,
			// with an empty os field.
			save2file(filepath, date, param.getcrashNum(), param.getmapNum(), param.getrate(), sv, "");
		}
	}
	
	public static void getAndroid(String filepath, String date, String sv, String product, String os, String MapCookie, String NaviCookie) throws ClientProtocolException, IOException{
		String MapUrl = parseURL(date,product,os,sv);
		String NaviUrl = parseURL(date,"mapnavi",os,sv);
		
		int MapCrash = getHtml(MapUrl, MapCookie,"android");
		int NaviCrash = getHtml(NaviUrl, NaviCookie,"android");
		
		// Multiplying by 1.0 forces floating division: 30 navi crashes over 1200 map crashes give
		// 0.025, not 0. The rate is printed even when a count is -1; only the check below keeps
		// such runs out of storage.
		double rate = 1.0* NaviCrash/MapCrash;
		print(NaviCrash);
		print(MapCrash);
		print(rate);
		
		if(NaviCrash != -1 && MapCrash != -1){
			
			save2file(filepath, date, NaviCrash, MapCrash, rate, sv, os);
			save2sql(date, NaviCrash, MapCrash, rate, sv, os);
		}

	}
	
	public static String parseURL(String date, String product, String os, String sv){
		
		// The base address comes from the crashstats.url system property or a built-in default;
		// the parameters are appended as given, without encoding.
		String head = System.getProperty("crashstats.url", "http://crashstats.example")+"/lbspm/apps/crashlog/index.php?r=crashlog/crashQuery&act=crash_query";
		String end = "&ov=&cuid=&mb=&detail=";
		String url = head+"&product="+product+"&os="+os+"&sv="+sv+"&day="+date+end;
		return url;
	}
	
	public static String parseiOSUrl(String date, String sv){
		String head = System.getProperty("crashstats.url", "http://crashstats.example")+"/lbspm/apps/crashlog/index.php?r=crashlog/comCount&act=com_count&product=map";
		String end = "&os=iphone&type=undefined";
		String url = head+"&day="+date+"&sv="+sv+end;
		return url;
	}
	
	public static int getHtml(String url, String cookie, String tag) throws ClientProtocolException, IOException{
	    HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		get.setHeader("Cookie",cookie);
		System.out.println("request line:" + get.getRequestLine());  
		HttpResponse response = httpclient.execute(get);  
		// An empty tag marks the iOS summary page; any other tag sends the response to parseHtml.
		if(tag.equals("")){
			return parseiOSHtml(response);
		}
		else return parseHtml(response);
	}
	
	public static String Response2String(HttpResponse httpResponse) throws ParseException, IOException{
		String responseString = "";
        HttpEntity entity = httpResponse.getEntity();  
        System.out.println("status:" + httpResponse.getStatusLine());  
        System.out.println("headers:");  
        httpResponse.headerIterator();
        // A response with no entity yields an empty string, which both parsers then fail on and
        // report as not found.
        if (entity != null) {  
            responseString = EntityUtils.toString(entity);
        }
        return responseString;
	}
	
	public static void save2sql(String date, int NaviCrash, int MapCrash, double rate, String sv, String os){
		String sql = "INSERT INTO crashdata SET day=\""+date+"\""+",map="+MapCrash+",mapnavi="+NaviCrash+",rate="+rate+",sv=\""+sv+"\",os=\""+os+"\"";
		print(sql);
		// Each save opens and closes its own connection; Create must come first because execute
		// uses the Statement it makes.
		msql.Create();
		msql.execute(sql);
		msql.Close();
	}
	
	public static void print(Object o){
		System.out.println(o);
	}
	
	public static int parseHtml(HttpResponse httpResponse) throws ParseException, IOException{
		Elements contents;
		int CrashNum=-1;
		Document doc;
		String response = Response2String(httpResponse);
    	try {
    		System.out.println("---try to get html----");
			doc = Jsoup.parse(response);
			contents = doc.getElementsByClass("pull-left"); 
			System.out.println("content: "+contents.get(0));
			String content = contents.get(0).toString();
			// 崩溃数位于第6段"&"之后、";"之后的第一个词中
			String[] ampParts = Pattern.compile("&").split(content);
			String[] semicolonParts = ampParts[5].split(";");
			
			String[] spaceParts = semicolonParts[1].split(" ");
			// Drops the token's first character: from a segment "abc;:1234 total", the part after
			// ";" is ":1234 total", its first word is ":1234", and the result is 1234. A missing
			// element, a short split or non-numeric text ends in the catch and leaves -1.
			String numText=spaceParts[0].substring(1, spaceParts[0].length()); 
			CrashNum = Integer.parseInt(numText.trim());
			
		} catch (Exception e) {
			System.out.println("Jsoup connect error "+e);

		}
		return CrashNum;
	}
	
	public static int parseiOSHtml(HttpResponse httpResponse) throws ParseException, IOException{
		Element lastRow;
		Elements contents;
		Document doc;
		String response = Response2String(httpResponse);
    	try {
    		System.out.println("");
			doc = Jsoup.parse(response);
			// Uses the table's last body row; splitting its HTML on "<td>" leaves the text before
			// the first cell at index 0, so index 3 is the third cell (crash count) and index 4 is
			// the fourth (rate, cut at "%").
			contents = doc.select("table>tbody>tr");
			lastRow = contents.get(contents.size()-1);
			String[] cells = lastRow.toString().split("<td>");
			String[] crashParts = cells[3].split("</td>");
			String[] rateParts = cells[4].split("%");
			param.setcrashNum(Integer.parseInt(crashParts[0].trim()));
			param.setrate(Double.parseDouble(rateParts[0]));
			// The map count comes from the raw response: the piece after the ninth "Crash" up to
			// "</div>", then its second "<br>" piece up to a carriage return, minus its first and
			// last characters.
			String[] crashSections = response.split("Crash");
			String[] divParts = crashSections[9].split("</div>");
			String[] pieces = divParts[0].split("<br>");
			String[] lineParts = pieces[1].split("\r");
			String mapText = lineParts[0].substring(1,lineParts[0].length()-1); 
			param.setmapNum(Integer.parseInt(mapText.trim()));

		} catch (Exception e) {
			// Values set before a failure stay in Param; a map count still at -1 keeps getIOS from
			// saving.
			e.printStackTrace();
		}
		return -1;
	}
	
	public static void save2file(String filepath, String date, int NaviCrash, int MapCrash, double rate, String sv, String os){
		try {
			File file = new File(filepath);
			String NaviString = NaviCrash+"";
			String mapString = MapCrash+"";
			String ratString = rate+"";
			// Fields are "$"-separated; NaviCrash 30, MapCrash 1200 and rate 0.025 give the middle
			// fields 30$1200$0.025.
			String content = date+"$"+NaviString+"$"+mapString+"$"+ratString+"$"+sv+"$"+os+"\n";
			// Opening the stream creates or truncates the file, so each call leaves one line in
			// place of the earlier contents.
			try (FileOutputStream fop = new FileOutputStream(file)) {

				// if file doesnt exists, then create it
				if (!file.exists()) {
					print("file doesn't exist");
					file.createNewFile();
				}
				byte[] contentInBytes = content.getBytes();
				fop.write(contentInBytes);
				fop.flush();
				fop.close();

				System.out.println("Done");
	 
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} finally {
			
		}
	}
	
	public static String dateBF() {  
        /*- 
         * 当前日期 
         */  
        Date dNow = new Date();  
        /*- 
         * 当前日期的前两天 
         */  
        Date dBefore = new Date();  
        Calendar calendar = Calendar.getInstance(); // 得到日历  
        calendar.setTime(dNow);// 把当前时间赋给日历  
        // Calendar carries the subtraction across month and year ends in the default time zone, so
        // on the first of a month the result falls in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -2);  // 设置为两天前  
        dBefore = calendar.getTime(); // 得到两天前的Date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // 设置时间格式  
        String defaultStartDate = sdf.format(dBefore);    //格式化两天前的日期  
        return defaultStartDate;
	}  
	
}
