/*
 * Shows image thumbnails decoded from the file paths in the given list, each with a delete button.
 * getView inflates a new thumbnail view, decodes the file through a FileInputStream's descriptor
 * and closes the stream. The delete button asks for confirmation, deletes the file on Yes and
 * broadcasts IMAGEVIEW_SYNC; the path list itself is not changed by this adapter.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tordavan.oye24order.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ImageFileAdapter extends BaseAdapter
{
  private Activity activity;
  View currentView;
  /**
   * Shared by all getView calls; each call opens and closes its own stream through it.
   */
  FileInputStream stream = null;

  /**
   * paths may be null, which getCount treats as an empty list.
   */
  private LayoutInflater inflater;  private List<String> paths;
  public class ImageFileHolder
  {
    ImageButton deleteButton;
    ImageView thumbnail;
  }

  public ImageFileAdapter(Activity activity, List<String> paths)
  {
    this.activity = activity;
    this.paths = paths;
    this.inflater = LayoutInflater.from(this.activity);
  }

  public int getCount()
  {
    if (this.paths != null)
    {
      return this.paths.size();
    }
    else {
      return 0;
    }

  }

  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup paramViewGroup)
  {
    this.currentView = convertView;
    // A new holder and view are made on every call; convertView is not reused and the holder is
    // not stored as a tag.
    ImageFileHolder holder  = new ImageFileHolder();
    this.currentView = this.inflater.inflate(R.layout.gallery_media_thumbnail, null);
    try
    {
      holder.thumbnail = ((ImageView)this.currentView.findViewById(R.id.checkin_media_thumbnail));
      holder.deleteButton = ((ImageButton)this.currentView.findViewById(R.id.button_delete));
      // inTempStorage gives the decoder a 32768-byte scratch buffer; no sample size is set, so the
      // image is decoded at full size.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inDither = false;
      options.inPurgeable = true;
      options.inInputShareable = true;
      options.inTempStorage = new byte[32768];
      try {
        // A missing or unreadable file throws IOException, which is logged and leaves the
        // thumbnail empty while the delete button is still wired.
        stream = new FileInputStream(new File(paths.get(position).toString()));
        if (stream != null) {
          Bitmap bitmap = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, options);
          holder.thumbnail.setImageBitmap(bitmap);
          // The ImageView's id is replaced with the row position.
          holder.thumbnail.setId(position);
        }
      }
      catch (IOException e)
      {
        ErrorLogger.log(e);
      }
      finally
      {
        // Runs whether or not decoding succeeded, so each opened stream is closed.
        if (stream != null) {
          try {
            stream.close();
          }
          catch (IOException e)
          {
            ErrorLogger.log(e);
          }
        }
      }
      holder.deleteButton.setOnClickListener(new View.OnClickListener()  {

        public void onClick(View v) {
          try {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);


            // setCancelable(false) means the dialog closes only through Yes or No.
            localBuilder.setTitle("Attention !!").setMessage("Are you sure you want to delete this image?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  // Deletes the file only if it exists; the result is printed rather than shown,
                  // and the broadcast goes out in either case.
                  File file = new File(paths.get(position).toString().trim());
                  String message;
                  if (file.exists()) {
                    if (file.delete()) {
                      message = "file Deleted :" + paths.get(position).toString().trim();
                      System.out.println(message);
                    } else {
                      message = "file not Deleted :" + paths.get(position).toString().trim();
                      System.out.println(message);
                    }
                  }
                  Intent imageIntent = new Intent("IMAGEVIEW_SYNC");
                  activity.sendBroadcast(imageIntent);
                } catch (Exception localException) {
                  ErrorLogger.log(localException);
                }
              }

            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

              public void onClick(DialogInterface dialog, int which)
              {
                // No only closes the dialog and changes nothing.
                dialog.cancel();
              }
            });
            AlertDialog alertDialog = localBuilder.create();
            alertDialog.show();
          } catch (Exception localException) {
            ErrorLogger.log(localException);
          }
        }
      });
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
    }
    return this.currentView;
  }
}
