/*
 * Static helpers that turn file paths, sizes and times into display values, and resolve a picked
 * Uri to a filesystem path through the MediaStore DATA column. selectorReader ties these together:
 * it resolves the Uri, fills a new Resource with path, extension and name, then either stores it
 * as a new book through DBOperator or returns the stored record. Each such call also writes the
 * extension into the shared static book_type.
 */
package com.jalvaza.booksbox.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.Resource;

import java.text.SimpleDateFormat;

public class FileUtil {
	  /**
	   * Holds the extension of the file most recently handled by selectorReader with a non-null
	   * uri; it is shared by every caller.
	   */
	  public static String book_type;
	  /**
	   * 根据文件的绝对路径获取文件名
	   * @param filePath
	   * @return
	   */
	  public static String getFileNameFromAbsolutePath(String filePath) {
	    if (filePath == null) {
	      return filePath;
	    }
	    // Returns the text between the last '/' and the last '.', e.g. "/sdcard/books/a.txt" gives
	    // "a". If either character is missing, or the last '.' comes before the last '/', the whole
	    // path is returned unchanged.
	    String fileName = filePath;
	    int i = filePath.lastIndexOf('/');
	    int indexOfpoint = filePath.lastIndexOf(".");
	    if (i > -1 && indexOfpoint > i) {
	      fileName = filePath.substring(i + 1, indexOfpoint);
	    }
	    return fileName;
	 
	  }
	 
	  /**
	   * 根据号段和文件名，合成文件路径
	   * @param partition
	   * @param file_name
	   * @return
	   */
	  public static String getBook_path_name(String partition, String file_name) {
	    return partition + "/" + file_name;
	  }
	 
	  /**
	   * 根据文件路径获取文件的扩展名。如果路径不正确或者没有扩展名，就返回原路径名
	   * @param filePath
	   * @return
	   */
	  public static String getExtensionName(String filePath) {
	    if ((filePath != null) && (filePath.length() > 0)) {
	      int i = filePath.lastIndexOf('.');
	      // The dot must exist and not be the last character: "book.txt" gives "txt", while "book"
	      // and "book." come back unchanged; a dot in a folder name also counts, so "/a.b/c" gives
	      // "b/c".
	      if ((i > -1) && (i < filePath.length() - 1)) {
	        return filePath.substring(i + 1);
	      }
	    }
	    return filePath;
	  }
	 
	  /**
	   * 转换文件大小
	   * @param fileS
	   * @return
	   */
	  public static final String getFileSize(long fileS)
	  {
	    // The thresholds use strict ">", so 1024 bytes prints "1024 B" and 1536 prints "1.50 KB";
	    // the decimal separator follows the default locale.
	    if (fileS > 1073741824l)
	    {
	      return String.format("%.2f", (double) fileS / 1073741824l) + " GB";
	    }
	    else if (fileS > 1024 * 1024)
	    {
	      return String.format("%.2f", (double) fileS / (1024 * 1024)) + " MB";
	    }
	    else if (fileS > 1024)
	    {
	      return String.format("%.2f", (double) fileS / 1024) + " KB";
	    }
	    return fileS + " B";
	 
	  }
	 
	  /**
	   * 转换保存时间
	   * @param fileS
	   * @return
	   */
	  public static final String getFileDate(long fileS)
	  {
	    SimpleDateFormat dataFormat = new SimpleDateFormat("dd MMM yyyy");
	    // fileS is read as epoch milliseconds, since SimpleDateFormat.format accepts a Number; the
	    // month abbreviation follows the default locale.
	    return dataFormat.format(fileS);
	 
	  }
	  public static String getFileNameByUri(ContentResolver cr, Uri uri)
	  {
	      String path = null;
	      if (uri.getScheme().equals("file"))
	      {
	          path = uri.getPath();
	          return path;
	      }
	      // Non-file Uris are resolved from the first row's DATA column, and the cursor is closed
	      // before either the return or the throw.
	      Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
	      if (cursor != null)
	      {
	          if (cursor.moveToFirst())
	          {
	              path = cursor.getString(0);
	              cursor.close();
	              return path;
	          }
	          cursor.close();
	      }
	      // Reached when the query returns no cursor or no rows.
	      throw new RuntimeException("没的找到URI对应的文件路径" + uri.toString());
	  }


public static String retrieve(ContentResolver cr, Uri uri) {

    String path;



    if (uri.getScheme().equals("file")) {

        path = uri.getPath();

    } else {

        Cursor cursor = cr.query(uri,

                new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);

        // Gives the same result as getFileNameByUri; a null cursor or an empty result closes what
        // is open and throws.
        if (cursor == null || !cursor.moveToFirst()) {

            if (cursor != null) cursor.close();

            throw new RuntimeException("Can't retrieve path from uri: " + uri.toString());

        } else {

            path = cursor.getString(0);

            cursor.close();

        }

    }

    return path;

}
	  public static Resource selectorReader(Context con, Resource resource,Uri uri) {
		    // With a null uri, the passed resource is returned unchanged.
		    if("".equals(uri) || null == uri){
		    }else{
		      // An unresolvable Uri makes retrieve throw, and that exception leaves this method.
		      String fileName = FileUtil.retrieve(con.getContentResolver(), uri);
		      // The passed resource is replaced, so the caller's object is never filled in.
		      resource = new Resource();
		      resource.book_path_name = fileName;
		      resource.book_type = FileUtil.getExtensionName(resource.book_path_name);
		      book_type = resource.book_type;
		      resource.resourceName = FileUtil.getFileNameFromAbsolutePath(fileName);
		      // The existence check gets the new resource with its path, type and name already
		      // set.
		      boolean isExist = DBOperator.getInstance(con).queryBookIsExist(resource);
		        if(!isExist){
		          // A new book is stored with the default category text, zeroed page and progress
		          // fields, and an empty icon.
		          resource.superCategoryName = "全部";
		          resource.last_read_time = 0;
		          resource.current_page = 0;
		          resource.view_page = 0;
		          resource.iconUrl = "";
		          resource.progress_value = 0;
		          resource.read_progress = 0;
		          DBOperator.getInstance(con).insertAloneBookDeatil(resource);
		        }else{
		          resource.categoryName = "";
		          resource.current_page = 0;
		          resource.view_page = 0;
		          resource.pic_url = "";
		          resource.read_progress = 0;
		          resource.read_offset = 0;
		          resource.resourceName = "";
		          // For a known book, the object returned by queryBookInfo becomes the result.
		          resource = DBOperator.getInstance(con).queryBookInfo(resource);
		        }
		       
		    }
		return resource;
		  }
		  public static String getFileRelativePathByFilePath(String totalPath) {
		    String relativePath = null;
		    int indexOf = totalPath.lastIndexOf("/");
		    // Keeps the trailing slash: "/sdcard/a.txt" gives "/sdcard/". The result is null when
		    // there is no slash or the slash is the last character.
		    if(indexOf!=-1 && totalPath.length()>indexOf+1){
		      relativePath = totalPath.substring(0, indexOf+1);
		    }
		    return relativePath;
		  }
}
