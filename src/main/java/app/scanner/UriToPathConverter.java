/*
 * RxJava Function that turns a content Uri into a file path and ignores its input argument. The
 * approach depends on the SDK level: below 11 the _data column is queried directly, below 19
 * through a CursorLoader, and below 24 through AppUtils2.getFilePathFromUri. From 24 on, that
 * helper is tried and then uri.getPath(); if neither gives a readable file, the content is copied
 * into the app's files directory and that copy's path is returned. The result stays null when
 * every step fails.
 */
package app.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.reactivex.functions.Function;

public class UriToPathConverter implements Function<Object, String> {
   public final Context context;
   public final Uri uri;

   @Override
   public String apply(Object arg) {
      // Stays null unless a branch below finds or writes a file.
      String result = null;
      Context context = this.context;
      Uri uri = this.uri;
      int version = Build.VERSION.SDK_INT;
      if (version < 11) {
         String[] projection = new String[]{"_data"};
         Cursor cursor = context.getContentResolver().query(uri, projection, (String)null, (String[])null, (String)null);
         if (null != cursor) {
            // An empty cursor leaves the result null.
            if (cursor.moveToFirst()) {
               result = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            cursor.close();
         }
      } else if (version < 19) {
         String[] loaderProjection = new String[]{"_data"};
         // loadInBackground is called directly, so the query runs on the calling thread.
         Cursor loaderCursor = (new CursorLoader(context, uri, loaderProjection, (String)null, (String[])null, (String)null)).loadInBackground();
         if (null != loaderCursor) {
            if (loaderCursor.moveToFirst()) {
               result = loaderCursor.getString(loaderCursor.getColumnIndex(loaderProjection[0]));
            }
            loaderCursor.close();
         }
      } else if (version < 24) {
         result = AppUtils2.getFilePathFromUri(context, uri);
      } else {
         String path = null;

         try {
            path = AppUtils2.getFilePathFromUri(context, uri);
            // An empty helper result falls back to the Uri's own path, which is a real path for
            // file Uris.
            if (TextUtils.isEmpty(path)) {
               path = uri.getPath();
            }
         } catch (Exception e) {
            // Exceptions leave path null, which sends the code to the copy fallback.
            e.printStackTrace();
         }

         // The path is accepted only if it names an existing, readable regular file.
         if (null != path && (new File(path)).isFile() && (new File(path)).canRead()) {
            result = path;
         } else {
            // no readable file path: copy the content into the app's files dir
            Cursor nameCursor = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
               // A null cursor or missing column throws here; the outer catch then returns null.
               nameCursor = context.getContentResolver().query(uri, (String[])null, (String)null, (String[])null, (String)null);
               int columnIndex = nameCursor.getColumnIndex("_display_name");
               nameCursor.moveToFirst();
               String fileName = nameCursor.getString(columnIndex);
               if (fileName != null) {
                  // Only the last path segment is kept, so a display name like "a/b.pdf" becomes
                  // "b.pdf" and the copy stays directly in the files directory.
                  fileName = (new File(fileName)).getName();
               }

               // An empty name, ".", or ".." is replaced by the current time in milliseconds.
               if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                  fileName = String.valueOf(System.currentTimeMillis());
               }

               File output = new File(context.getFilesDir(), fileName);
               inputStream = context.getContentResolver().openInputStream(uri);
               // An existing file with the same name is replaced, so two Uris with the same
               // display name share one copy.
               if (output.exists()) {
                  output.delete();
               }

               outputStream = new FileOutputStream(output);
               // Copies the stream in 1024-byte chunks until read returns -1.
               byte[] buf = new byte[1024];
               try {
                  int len;
                  while((len = inputStream.read(buf)) != -1) {
                     outputStream.write(buf, 0, len);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  // Rethrowing skips setting the result, so a failed copy returns null.
                  throw e;
               }

               nameCursor.close();
               inputStream.close();
               outputStream.close();
               // The result is set only after the copy has finished and the streams are closed.
               result = output.getPath();
            } catch (Exception e) {
               e.printStackTrace();
            } finally {
               // Releases the cursor and streams when an exception skipped the closes above; after
               // success they are simply closed again.
               if (nameCursor != null) {
                  nameCursor.close();
               }
               try {
                  if (inputStream != null) {
                     inputStream.close();
                  }
               } catch (Exception ignored) {
               }
               try {
                  if (outputStream != null) {
                     outputStream.close();
                  }
               } catch (Exception ignored) {
               }
            }
         }
      }

      return result;
   }

   public UriToPathConverter(Context context, Uri uri) {
      this.context = context;
      this.uri = uri;
   }
}
