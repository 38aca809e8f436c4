/*
 * Wraps one MySQL connection for simple JDBC calls. Create builds the URL from either the
 * windows_* or the linux_* fields, depending on os.name, and keeps one Connection and one
 * Statement in fields. The executing helpers run through that Statement and CheckTableIsExist
 * through the Connection, so Create must precede them and Close follow. Query failures are printed
 * or ignored and turned into false, null, -1 or an empty list, while Create rethrows its failures
 * unchecked.
 */
package com.welmevex.login;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MySQLInterface {
    //----------------------------------------------数据库数据,建议将数据信息写在此处
    public  String linux_ip="localhost";//linux数据库ip
    public  String linux_port="3306";//linux数据库端口
    public  String linux_user="root";//linux数据库用户名
    public  String linux_password="";//linux数据库密码
    public  String linux_encoding="utf8";//linux数据库字符编码
    public  String windows_ip="localhost";//windows数据库ip
    public  String windows_port="3306";//windows数据库端口
    public  String windows_user="root";//windows数据库用户名
    public  String windows_password="";//windows数据库密码，如果有密码，设置为密码即可
    public  String windows_encoding="utf8";// windows数据库字符编码
    public  String database_name = "test";//数据库名
    //-------------------------------------
    private Connection sql_connect;
    private Statement sql_statement;

    /**
     * Case-insensitive check for "WINDOWS" anywhere in os.name; the result picks which set of
     * connection fields Create uses.
     */
    public static boolean isWindowsOS()
    {
        boolean isWindowsOS = false;
        String osName = System.getProperties().getProperty("os.name").toUpperCase();
        if (osName.indexOf("WINDOWS") != -1)
        {
            isWindowsOS = true;
        }
        return isWindowsOS;
    }
    public MySQLInterface()
	{
	}
    
    public static String ASC = "";//升序排序
    public static String DESC = "DESC";//降序排序
    
    //自动判断Windows环境还是Linxu环境	
    public void Create()
    {	    	
        String driver="com.mysql.jdbc.Driver";
        String url="";
        if(isWindowsOS())
        {	    		
	    	// Both branches build the same shape, host:port/database followed by user, password
	    	// and encoding as query parameters; zeroDateTimeBehavior=convertToNull makes the
	    	// driver return null for MySQL zero dates.
	    	url = "jdbc:mysql://";
	    	url += ""+windows_ip+":"+windows_port+"/"+database_name+"?";
	    	url +="user="+windows_user;//用户名
	    	url +="&password="+windows_password;//密码
	    	url +="&characterEncoding="+windows_encoding;//字符编码
	    	url +="&zeroDateTimeBehavior=convertToNull";
        }
        else
        {	    		
	    	url = "jdbc:mysql://";
	    	url += ""+linux_ip+":"+linux_port+"/"+database_name+"?";
	    	url +="user="+linux_user;
	    	url +="&password="+linux_password;	    	
	    	url +="&characterEncoding="+linux_encoding;	    	
	    	url +="&zeroDateTimeBehavior=convertToNull";
        }
		try {
			// Loading the driver class registers it with DriverManager before the connection is
			// requested.
			Class.forName(driver);//加载驱动
			sql_connect = DriverManager.getConnection(url);//建立连接
			//判断是否连接成功
			if(!sql_connect.isClosed()){			
			    System.out.println("Succeeded connecting to the Database!");
			}	   
			else
			{
				System.out.println("fail to connect to the Database!");
			}
			sql_statement = sql_connect.createStatement();//创建statement用来执行sql语句
			System.out.println(url.substring(0, url.indexOf('?')));//打印不含用户名和密码的连接字串，以输出调试
		} catch (SQLException e1) {
			throw new RuntimeException(e1);
		} catch (ClassNotFoundException e2) {
			throw new RuntimeException(e2);
		}
    }    
    
  //关闭数据库连接
    public void Close()
    {
        try {
			// Requires a prior Create; the Statement is closed before the Connection it belongs
			// to.
			sql_statement.close();
			sql_connect.close();
			System.out.println("Succeeded close Database!");
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    
  //返回ResultSet对象
    public ResultSet executeQuery(String sql)//返回ResultSet对象
    {
    	ResultSet rs = null;
    	try {
			// Returns null when the query fails; GetResultSetCount turns that null into -1.
			rs = sql_statement.executeQuery(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return rs;
    }
    
    //返回是否有记录被修改
    public boolean executeUpdate(String sql)
    {
    	boolean v = false;
    	try {
			try {
				// True only when at least one row changed; a failure prints its trace and returns
				// false.
				v = (sql_statement.executeUpdate(sql) > 0) ? true : false;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
    	return v;
    }
    
  //执行sql语句
    public boolean execute(String sql)
    {
    	boolean v = false;
    	try {
			try {
				ResultSet rs;				
				// execute returns true only when the first result is a ResultSet, so an INSERT
				// like Main's yields false; with no ResultSet, Print fails, and the outer catch of
				// Throwable absorbs that, leaving v as execute set it.
				v = sql_statement.execute(sql);
				rs = sql_statement.getResultSet();
				Print(rs);
				
			} catch (SQLException e) {				
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
    	return v;
    }
    //删除数据库表
    public void DeleteTable(String tablename)
    {
    	String sql = "drop table "+tablename;
    	executeUpdate(sql);
    }
    //清空数据库表内内容
    public void EmptyTableContent(String tablename)
    {
    	String sql = "truncate  table "+tablename;
    	executeUpdate(sql);
    }
    //返回ResultSet对象的长度
    public int GetResultSetCount(ResultSet rs)
    {
    	if(rs==null)
    	{
    		return -1;
    	}
    	int count = 0;
    	try {
    		// Counts by jumping to the last row and reading its number, then returns to the first
    		// row so callers can read row one without next: three rows give 3, and an empty set
    		// gives 0.
    		rs.last();
			count = rs.getRow();
			rs.first();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
    }
    public void Print(ResultSet rs)
    {
    	try {
    		ResultSetMetaData rsmd = rs.getMetaData();
    		int count = rsmd.getColumnCount();//获取列数
    		
    		while(rs.next())
    		{
    			// JDBC column indexes are 1-based, hence i+1; values are tab-separated, with no
    			// line break between rows.
    			for(int i = 0 ; i < count ; i ++)
    		    {
    		        System.out.print(rs.getString(i+1));
    		        System.out.print("\t");
    		    }
    		}
		} catch (SQLException e) {
		}
    }
  //获取表列名
    public List<String> GetColumnNameList(ResultSet rs)
    {
    	List<String> list = new ArrayList<String>();
    	try {
			 ResultSetMetaData rsmd = rs.getMetaData();
			 int colCount = rsmd.getColumnCount();
			 for (int i = 1; i <= colCount; i++) {
			        String colName = rsmd.getColumnName(i);
			        list.add(colName);
			    }
			 return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return list;
    }
    //获取表列注释
    public List<String> GetColumnCommentList(String databasename,String tablename)
    {
    	List<String> list = new ArrayList<String>();
    	String sql = "select column_comment from information_schema.columns where table_name = '"+tablename+"' and table_schema = '"+databasename+"'";
    	ResultSet rs = executeQuery(sql);
    	int num = GetResultSetCount(rs);
    	if(num<=0)
    	{
    		return list;
    	}
		try {
			// A do-while, because GetResultSetCount already left the cursor on the first row;
			// calling next first would skip it.
			do{
	    		list.add(rs.getString(1));
	    	}while(rs.next());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return list;
    }
    //判断表是否存在
    public boolean CheckTableIsExist(String tablename)
    {
    	try {
    		DatabaseMetaData meta;
			meta = sql_connect.getMetaData();
			// The table name is passed as a pattern to DatabaseMetaData.getTables, and any match
			// counts as existing.
			ResultSet rsTables = meta.getTables(null, null, tablename, null);
	        if (rsTables.next()) {
	            System.out.println("The " + tablename + " Table exsits.");
	            return true;
	        }
		} catch (SQLException e) {
			e.printStackTrace();
		}
        return false;
        
    }
    
  //获取上次用increase数据库操作插入，返回生成的id
    public int GetLastID()
    {
    	String sql = "SELECT LAST_INSERT_ID()";
		executeQuery(sql);
		// LAST_INSERT_ID is tracked per connection, so this only sees inserts made through the
		// same Create; only the second ResultSet is read, since re-executing on one Statement
		// closes the first.
		ResultSet rs = executeQuery(sql);
		int num = GetResultSetCount(rs);
    	if(num <=0 )
    	{
    		return -1;
    	}
		try {
			return Integer.parseInt(rs.getString(1));
		} catch (SQLException e) {
			e.printStackTrace();
		}  
    	return -1;
    }
}
